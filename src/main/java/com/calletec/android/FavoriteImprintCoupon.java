/*
 * Mutable record for one favorited coupon. It combines the business listing (name, heading, phone,
 * street, city/state, location text and coordinates), the coupon itself (headline, description,
 * image URL and size, start and expire dates, type, QR flag) and per-user values such as redeemed
 * level, an average and a count. The full constructor sets all 36 fields at once. The no-argument
 * constructor leaves defaults, which FavoriteImprintCouponList.readFromParcel then replaces one
 * setter at a time. Values are only stored and returned, never derived, so a new field must also
 * be written and read in matching positions by that list's parcel code.
 */
package com.calletec.android;

public class FavoriteImprintCoupon
{
    private String _name;
    private String _heading;
    private String _phone;
    private String _street;
    private String _cityState;
    private String _geoLocation;
    private String _headline;
    private String _description;
    private String _start_date;
    private String _expire_date;    
    private String _couponURL;
    private String _coupontype;
    private String _searchcity;
    private String _lastmodified;
    private boolean _has_QR;
    private boolean _isSponsored;
    private double _distance;
    private int _couponID;
    private int _coupontypeID;
    /**
     * -1 means no width or height was supplied. Both the full constructor and parcel reading
     * overwrite these with whatever the source holds, -1 included.
     */
    private int _width = -1;
    private int _height = -1;
    private int _subLevel;
    private int _redeemedLevel;
    private int _appID;
    private int _userID;
    /**
     * Defaults to -1 when no index is supplied, like the size fields above.
     */
    private int _geoLocation_index = -1;
    private boolean _loginRequired;
    private double _latitude;
    private double _longitude;
    private String _action;
    private String _weblink;
    private int _businessID;
    private int _headingID;
    private int _bookID;
    /**
     * Exposed through getAverage/setAverage and defaults to -1. The _count field below is exposed
     * through getTotal/setTotal and defaults to 0.
     */
    private double _avgrate = -1;
    private int _count = 0;
        
    public FavoriteImprintCoupon()
    {}
    
    /**
     * Parameter order differs from both field declaration order and the parcel order in
     * FavoriteImprintCouponList. For example, width and height come right after expire_date and
     * before couponURL, and the IDs for app, user, business, heading and book are split around
     * avgrate and count. Callers must follow this exact signature.
     */
    public FavoriteImprintCoupon(String name, String heading, String phone,
            String street, String city_state, String geoLocation,
            int couponID, int coupontypeID, String headline, String description, 
            String start_date, String expire_date, int width, int height, String couponURL, String couponType, 
            boolean hasQR, String searchcity, String lastmodified, boolean isSponsored, double distance, 
            int subLevel, boolean loginRequired, int redeemedLevel,
            double latitude, double longitude, int geoLocation_index, String action, String weblink,
            int appID, int userID, double avgrate, int count, int businessID, int headingID, int bookID)
    {
        this._name = name;
        this._heading = heading;
        this._phone = phone;
        this._street = street;
        this._cityState = city_state;
        this._geoLocation = geoLocation;
        this._couponID = couponID;
        this._coupontypeID = coupontypeID;
        this._headline = headline;
        this._description = description;
        this._start_date = start_date;
        this._expire_date = expire_date;
        this._width = width;
        this._height = height;
        this._couponURL = couponURL;        
        this._has_QR = hasQR;
        this._coupontype = couponType;
        this._searchcity = searchcity;
        this._lastmodified = lastmodified;
        this._isSponsored = isSponsored;
        this._distance = distance;
        this._subLevel = subLevel;
        this._loginRequired = loginRequired;
        this._redeemedLevel = redeemedLevel;        
        this._latitude = latitude;
        this._longitude = longitude;        
        this._geoLocation_index = geoLocation_index;
        this._action = action;
        this._weblink = weblink;
        this._appID = appID;
        this._userID = userID;
        this._avgrate = avgrate;
        this._count = count;
        this._businessID = businessID;
        this._headingID = headingID;
        this._bookID = bookID;        
    }
        
    public String getHeadline()
    {
        return _headline;
    }

    public void setHeadline(String headline)
    {
        this._headline = headline;
    }
    
    public String getCouponURL()
    {
        return _couponURL;
    }
    
    public void setCouponURL(String couponURL)
    {
        this._couponURL = couponURL;
    }
    
    /**
     * Returns -1 when neither the constructor nor setWidth supplied a width.
     */
    public int getWidth()
    {
        return this._width;
    }
    
    public void setWidth(int width)
    {
        _width = width;
    }
    
    public int getHeight()
    {
        return this._height;
    }
    
    public void setHeight(int height)
    {
        _height = height;
    }
    
    public void setDescription (String description)
    {
        this._description = description;
    }
    
    public String getDescription ()
    {
        return _description;
    }
    
    public void setStartDate(String start_date)
    {
        this._start_date = start_date;
    }
    
    public String getStartDate()
    {
        return _start_date;
    }
    
    public String getExpireDate()
    {
        return this._expire_date;
    }
    
    public void setExpireDate(String expire_date)
    {
        this._expire_date = expire_date;
    }
    
    public void setCouponType(String couponType)
    {
        this._coupontype = couponType;
    }

    public String getCouponType()
    {
        return this._coupontype;
    }
    
    /**
     * The QR flag crosses a Parcel as a byte: writeToParcel stores 1 or 0, and readFromParcel
     * treats any non-zero byte as true.
     */
    public boolean isHasQR()
    {
        return _has_QR;
    }
    
    public void setHasQR(boolean bFlag)
    {
        this._has_QR = bFlag;
    }    
    
    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        this._name = name;
    }
    
    public String getHeading()
    {
        return _heading;
    }

    public void setHeading(String heading)
    {
        this._heading = heading;
    }
    
    public String getPhone()
    {
        return _phone;
    }
    
    public void setPhone(String phone)
    {
        this._phone = phone;
    }
    
    public String getStreet()
    {
        return this._street;
    }
    
    public void setStreet(String street)
    {
        this._street = street;
    }
    
    public String getCityState()
    {
        return this._cityState;
    }
    
    public void setCityState(String cityState)
    {
        this._cityState = cityState;
    }
    
    public String getGeoLocation()
    {
        return this._geoLocation;
    }
    
    public void setGeoLocation(String geoLocation)
    {
        this._geoLocation = geoLocation;
    }
    
    public int getCouponID()
    {
        return this._couponID;
    }
    
    public void setCouponID(int couponID)
    {
        this._couponID = couponID;
    }
    
    public int getCoupontypeID()
    {
        return this._coupontypeID;
    }
    
    public void setCoupontypeID(int coupontypeID)
    {
        this._coupontypeID = coupontypeID;
    }
    
    public String getSearchcity()
    {
        return this._searchcity;
    }
    
    public void setSearchcity(String searchcity)
    {
        this._searchcity = searchcity;
    }
    
    public String getLastmodified()
    {
        return this._lastmodified;
    }
    
    public void setLastmodified(String lastmodified)
    {
        this._lastmodified = lastmodified;
    }
    
    /**
     * Travels through the parcel as a byte, the same way as the QR flag.
     */
    public boolean isSponsored()
    {
        return this._isSponsored;
    }
    
    public void setSponsored(boolean bFlag)
    {
        this._isSponsored = bFlag;
    }       
    
    /**
     * Returned exactly as stored; this class applies no unit or calculation to it.
     */
    public double getDistance()
    {
        return this._distance;
    }
    
    public void setDistance(double distance)
    {
        this._distance = distance;
    }
    
    public int getSubLevel()
    {
        return this._subLevel;
    }
    
    public void setSubLevel(int sublevel)
    {
        this._subLevel = sublevel;
    }    
    
    /**
     * The third boolean carried as a 1/0 byte in the parcel, alongside the QR and sponsored flags.
     */
    public boolean isLoginRequired()
    {
        return this._loginRequired;
    }
    
    public void setLoginRequired(boolean loginRequired)
    {
        this._loginRequired = loginRequired;
    }
    
    public int getRedeemedLevel()
    {
        return this._redeemedLevel;
    }
    
    public void setRedeemedLevel(int redeemedLevel)
    {
        this._redeemedLevel = redeemedLevel;
    }
    
    public int getUserID()
    {
        return this._userID;
    }
    
    public void setUserID(int userID)
    {
        this._userID = userID;
    }
    
    public int getAppID()
    {
        return this._appID;
    }
    
    public void setAppID(int appID)
    {
        this._appID = appID;
    }
    
    /**
     * Reads _avgrate. The value is -1 unless the full constructor, setAverage or parcel reading
     * supplied one.
     */
    public double getAverage()
    {
        return this._avgrate;
    }
    
    public void setAverage(double rating)
    {
        this._avgrate = rating;
    }
    
    /**
     * Writes _count, the field behind getTotal. It starts at 0 in a no-argument instance.
     */
    public void setTotal(int count)
    {
        this._count = count;
    }
    
    public int getTotal()
    {
        return this._count;
    }
    
    public int getBusinessID()
    {
        return this._businessID;
    }
    
    public void setBusinessID(int businessID)
    {
        this._businessID = businessID;
    }
    
    public int getHeadingID()
    {
        return this._headingID;
    }
    
    public void setHeadingID(int headingID)
    {
        this._headingID = headingID;
    }
    
    public int getBookID()
    {
        return this._bookID;
    }
    
    public void setBookID(int bookID)
    {
        this._bookID = bookID;
    }
    
    /**
     * Latitude and longitude start at 0.0 in a no-argument instance. No marker separates an unset
     * position from a real one at 0,0.
     */
    public double getLatitude()
    {
        return this._latitude;
    }
    
    public void setLatitude(double dLatitude)
    {
        this._latitude = dLatitude;
    }
    
    public double getLongitude()
    {
        return this._longitude;
    }
    
    public void setLongitude(double dLongitude)
    {
        this._longitude = dLongitude;
    }    
    
    public void setGeoLocationIndex(int geoLocationIndex)
    {
        this._geoLocation_index = geoLocationIndex;
    }
    
    /**
     * Returns -1 unless an index was supplied through the constructor, setGeoLocationIndex or
     * parcel reading.
     */
    public int getGeoLocationIndex()
    {
        return this._geoLocation_index;
    }    
    
    public String getAction()
    {
        return this._action;
    }
    
    public void setAction(String action)
    {
        this._action = action;
    }
    
    public String getWeblink()
    {
        return this._weblink;
    }
    
    public void setWeblink(String weblink)
    {
        this._weblink = weblink;
    }
}
