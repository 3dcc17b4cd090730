/*
 * Mutable record for one saved favorite. It holds a listing's name, street, city/state/zip and
 * phone, plus the search city, type, headline and URL tied to it, a distance, an owner user ID, a
 * favorite ID and a submit timestamp. The class only stores and returns values. FavoritesList
 * carries its 12 fields through a Parcel and rebuilds each item with the no-argument constructor
 * and setters.
 */
package com.calletec.android;

public class FavoriteItem
{
    private String _name;
    private String _street;
    private String _city_state_zip;
    /**
     * An explicit null here matches the default for reference fields. The headline and search URL
     * below behave the same way.
     */
    private String _phone = null;
    private String _search_city;
    private String _headline = null;
    private String _search_url = null;
    private double _distance;
    private int _search_type;
    private int _userID;
    private int _favoriteid;
    /**
     * A long exposed as getSubmitDate/setSubmitDate. This class gives it no unit or time zone.
     */
    private long _submit_timestamp;
    
    public FavoriteItem(){}
    
    /**
     * Parameters reuse the field names, so this. is needed to reach the fields. The _city argument
     * fills _search_city, not the address field _city_state_zip.
     */
    public FavoriteItem(String _name, String _street, String _city_state_zip,
            String _phone, double _distance, String _city, int _search_type,
            String headline, long timestamp, int userID, int favoriteID, String searchUrl)
    {
        this._name = _name;
        this._street = _street;
        this._city_state_zip = _city_state_zip;
        this._phone = _phone;
        this._distance = _distance;
        this._search_city = _city;
        this._search_type = _search_type;
        this._headline = headline;
        this._submit_timestamp = timestamp;
        this._userID = userID;
        this._favoriteid = favoriteID;
        this._search_url = searchUrl;
    }
    
    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        this._name = name;
    }
    
    public double getDistance()
    {
        return _distance;
    }

    public void setDistance(double distance)
    {
        this._distance = distance;
    }
    
    public void setStreet(String street)
    {
        this._street = street;
    }
    
    public String getStreet()
    {
        return  this._street;
    }
    
    public void setCityStateZip(String cityStateZip)
    {
        this._city_state_zip = cityStateZip;
    }
    
    public String getCityStateZip()
    {
        return this._city_state_zip;
    }
    
    public void setPhone(String phone)
    {
        this._phone = phone;
    }
    
    public String getPhone()
    {
        return _phone;
    }
    
    public String getSearchCity()
    {
        return this._search_city;
    }
    
    public void setSearchCity(String searchCity)
    {
        this._search_city = searchCity;
    }
    
    public void setSearchType(int searchType)
    {
        this._search_type = searchType;
    }
    
    public int getSearchType()
    {
        return this._search_type;
    }
    
    public String getHeadline()
    {
        return this._headline;
    }
    
    public void setHeadline(String headline)
    {
        this._headline = headline;
    }
    
    /**
     * Returns the raw timestamp stored by the constructor or setSubmitDate, and 0 in a no-argument
     * instance that was never set.
     */
    public long getSubmitDate()
    {
        return this._submit_timestamp;
    }
    
    public void setSubmitDate(long timestamp)
    {
        this._submit_timestamp = timestamp;
    }
    
    public int getUserID()
    {
        return this._userID;
    }
    
    public void setUserID(int userID)
    {
        this._userID = userID;
    }
    
    public String getSearchUrl()
    {
        return this._search_url;
    }
    
    public void setSearchUrl(String searchUrl)
    {
        this._search_url = searchUrl;
    }
    
    public int getFavoriteID()
    {
        return this._favoriteid;
    }
    
    public void setFavoriteID(int favoriteID)
    {
        this._favoriteid = favoriteID;
    }
}
