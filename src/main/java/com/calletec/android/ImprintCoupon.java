/*
 * Holds one deal from a business listing: the business's contact and address data, the deal's
 * text, dates, image size and location, several flags, and a rating summary. An instance is filled
 * by the long constructor, by setters, by fromBundle, or from a Parcel through CREATOR, and it
 * leaves as a Bundle through toBundle or as a Parcel through writeToParcel. toBundle and
 * fromBundle share key strings, while writeToParcel and readFromParcel share a fixed field order
 * with no keys. ImprintCouponList reuses readFromParcel and writeToParcel to pack many coupons
 * into one Parcel.
 */
package com.calletec.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImprintCoupon implements Parcelable, Serializable {
  private double _distance;
  /**
   * Width and height stay at -1 only on instances built with the no-argument constructor; the long
   * constructor and readFromParcel both overwrite them.
   */
  private int _width = -1;
  private int _height = -1;
  private String _headline;
  private String _description;
  private String _action;
  private String _weblink;
  private String _start_date;
  private String _expire_date;
  private int _subLevel;
  private int _redeemedLevel;

  private double _latitude;
  private double _longitude;

  /**
   * -1 is the index left on a coupon whose location index was never set.
   */
  private int _geoLocation_index = -1;

  private int _position;

  private String _couponURL;

  private int _businessID;
  private int _headingID;
  private int _bookID;
  private String _name;
  private String _phone;
  private String _heading;
  private String _street;
  private String _cityState;
  private String _geoLocation;

  private int _appID;

  private int _couponID;
  private int _coupontypeID;
  private String _coupontype;
  private String _searchcity;
  private String _lastmodified;

  /**
   * An average of -1 and a count of 0 are the starting rating values; the long constructor resets
   * them to these same values, so any real rating must be set after construction.
   */
  private double _avgrate = -1;
  private int _count = 0;

  private boolean _has_QR;
  private boolean _isSponsored;

  private boolean _loginRequired;

  public ImprintCoupon() {
  }

  /**
   * Reads every field from the Parcel's current position; CREATOR uses this to rebuild a coupon
   * written by writeToParcel.
   */
  public ImprintCoupon(Parcel in) {
    readFromParcel(in);
  }

  /**
   * Parameter order differs from field order, and some parameters land in fields of another name:
   * couponsubID goes to _coupontypeID, city to _cityState, geo to _geoLocation and url to
   * _couponURL. Many neighbouring parameters share a type, so swapping two String or int arguments
   * still compiles but stores values in the wrong fields.
   */
  public ImprintCoupon(String name, String heading, String phone, String street, String city, String geo, int couponID, int couponsubID, String headline, String description
                       , String start_date, String expire_date, int width, int height, String url,
                       String couponType, boolean has_QR, String searchcity, String lastmodified, boolean isSponsored, double distance,
                       int subLevel, boolean loginRequired, int redeemedLevel, int businessID, int headingID, int bookID, double latitude, double longitude, int geoLocation_index, String action, String weblink, int position, int appID) {
    this._name = name;
    this._heading = heading;
    this._phone = phone;
    this._street = street;
    this._cityState = city;
    this._geoLocation = geo;
    this._couponID = couponID;
    this._coupontypeID = couponsubID;
    this._headline = headline;
    this._description = description;
    this._start_date = start_date;
    this._expire_date = expire_date;
    this._width = width;
    this._height = height;
    this._couponURL = url;
    this._coupontype = couponType;
    this._has_QR = has_QR;
    this._searchcity = searchcity;
    this._lastmodified = lastmodified;

    this._isSponsored = isSponsored;
    this._distance = distance;
    this._subLevel = subLevel;
    this._loginRequired = loginRequired;
    this._redeemedLevel = redeemedLevel;

    this._businessID = businessID;
    this._headingID = headingID;
    this._bookID = bookID;

    this._latitude = latitude;
    this._longitude = longitude;
    this._geoLocation_index = geoLocation_index;

    this._action = action;
    this._weblink = weblink;

    this._position = position;
    this._appID = appID;

    // Average and count are not parameters, so callers such as fromBundle must call setAverage and
    // setTotal after construction.
    this._avgrate = -1;
    this._count = 0;
  }

  public String getHeadline() {
    return this._headline;
  }

  public void setHeadline(String headline) {
    this._headline = headline;
  }

  public String getCouponURL() {
    return this._couponURL;
  }

  /**
   * The value stored here is the one toBundle writes under imprintDealLogo.
   */
  public void setCouponURL(String logourl) {
    this._couponURL = logourl;
  }

  public int getWidth() {
    return _width;
  }

  public void setWidth(int _width) {
    this._width = _width;
  }

  public int getHeight() {
    return _height;
  }

  public void setHeight(int _height) {
    this._height = _height;
  }

  public void setDescription(String description) {
    this._description = description;
  }

  public String getDescription() {
    return _description;
  }

  public void setStartDate(String startDate) {
    this._start_date = startDate;
  }

  public String getStartDate() {
    return this._start_date;
  }

  public String getExpireDate() {
    return this._expire_date;
  }

  public void setExpireDate(String expirelDate) {
    this._expire_date = expirelDate;
  }

  public void setCouponType(String type) {
    this._coupontype = type;
  }

  public String getCouponType() {
    return this._coupontype;
  }

  public boolean isHasQR() {
    return _has_QR;
  }

  public void setHasQR(boolean hasQR) {
    this._has_QR = hasQR;
  }

  public String getName() {
    return _name;
  }

  public void setName(String _bookName) {
    this._name = _bookName;
  }

  public String getHeading() {
    return _heading;
  }

  public void setHeading(String _heading) {
    this._heading = _heading;
  }

  public String getPhone() {
    return _phone;
  }

  public void setPhone(String _phone) {
    this._phone = _phone;
  }

  public String getStreet() {
    return _street;
  }

  public void setStreet(String street) {
    this._street = street;
  }

  public String getCityState() {
    return _cityState;
  }

  public void setCityState(String cityState) {
    this._cityState = cityState;
  }

  public String getGeoLocation() {
    return _geoLocation;
  }

  public void setGeoLocation(String geo) {
    this._geoLocation = geo;
  }

  public int getCouponID() {
    return _couponID;
  }

  public void setCouponID(int couponID) {
    this._couponID = couponID;
  }

  public int getCoupontypeID() {
    return _coupontypeID;
  }

  public void setCoupontypeID(int _couponsubID) {
    this._coupontypeID = _couponsubID;
  }

  public String getSearchcity() {
    return _searchcity;
  }

  public void setSearchcity(String _searchcity) {
    this._searchcity = _searchcity;
  }

  public String getLastmodified() {
    return _lastmodified;
  }

  public void setLastmodified(String _lastmodified) {
    this._lastmodified = _lastmodified;
  }

  public boolean isSponsored() {
    return _isSponsored;
  }

  public void setSponsored(boolean sponsored) {
    this._isSponsored = sponsored;
  }

  public double getDistance() {
    return _distance;
  }

  public void setDistance(double distance) {
    this._distance = distance;
  }

  public int getSubLevel() {
    return _subLevel;
  }

  public void setSubLevel(int _subLevel) {
    this._subLevel = _subLevel;
  }

  public boolean isLoginRequired() {
    return _loginRequired;
  }

  public void setLoginRequired(boolean loginRequired) {
    this._loginRequired = loginRequired;
  }

  public int getRedeemedLevel() {
    return _redeemedLevel;
  }

  public void setRedeemedLevel(int redeemedLevel) {
    this._redeemedLevel = redeemedLevel;
  }

  public int getBusinessID() {
    return _businessID;
  }

  public void setBusinessID(int businessID) {
    this._businessID = businessID;
  }

  public int getHeadingID() {
    return _headingID;
  }

  public void setHeadingID(int headingID) {
    this._headingID = headingID;
  }

  public int getBookID() {
    return _bookID;
  }

  public void setBookID(int bookID) {
    this._bookID = bookID;
  }

  public double getLatitude() {
    return _latitude;
  }

  public void setLatitude(double latitude) {
    _latitude = latitude;
  }

  public double getLongitude() {
    return _longitude;
  }

  public void setLongitude(double longitude) {
    _longitude = longitude;
  }

  public void setGeoLocationIndex(int idx) {
    _geoLocation_index = idx;
  }

  public int getGeoLocationIndex() {
    return _geoLocation_index;
  }


  public String getAction() {
    return _action;
  }

  public void setAction(String action) {
    _action = action;
  }

  public String getWeblink() {
    return _weblink;
  }

  public void setWeblink(String weblink) {
    _weblink = weblink;
  }

  public int getPosition() {
    return _position;
  }

  public void setPosition(int position) {
    _position = position;
  }

  public int getAppID() {
    return _appID;
  }

  public void setAppID(int appID) {
    this._appID = appID;
  }

  public double getAverage() {
    return _avgrate;
  }

  public void setAverage(double rate) {
    _avgrate = rate;
  }

  /**
   * The argument is stored as the review count, the value toBundle writes under
   * imprintReviewTotalCount.
   */
  public void setTotal(int rate) {
    _count = rate;
  }

  public int getTotal() {
    return _count;
  }

  /**
   * Puts each field under its own key, so fromBundle can rebuild the coupon. Renaming a key on
   * only one side loses that value silently, because Bundle getters return a default (0, 0.0,
   * false or null) for a missing key.
   */
  public Bundle toBundle() {
    Bundle bundle = new Bundle();

    bundle.putInt("imprintBookID", _bookID);

    bundle.putString("imprintBusinessName", _name);
    bundle.putInt("imprintBusinessID", _businessID);
    bundle.putInt("imprintHeadingID", _headingID);
    bundle.putString("imprintHeading", _heading);
    bundle.putString("imprintPhone", _phone);
    bundle.putString("imprintDealStreet", _street);
    bundle.putString("imprintDealCity", _cityState);
    bundle.putString("imprintDealHeadLine", _headline);

    bundle.putString("imprintDealDescription", _description);
    bundle.putString("imprintDealStartDate", _start_date);
    bundle.putString("imprintDealEndDate", _expire_date);
    bundle.putString("imprintDealLogo", _couponURL);
    bundle.putInt("imprintDealWidth", _width);
    bundle.putInt("imprintDealHeight", _height);
    bundle.putDouble("imprintDealDistance", _distance);

    bundle.putInt("imprintGeoLocationIndex", _geoLocation_index);
    bundle.putString("imprintDealGeoLocation", _geoLocation);
    bundle.putDouble("imprintDealLatitude", _latitude);
    bundle.putDouble("imprintDealLongitude", _longitude);
    bundle.putBoolean("imprintDealHasQR", _has_QR);
    bundle.putBoolean("imprintDealIsSponsored", _isSponsored);
    bundle.putBoolean("imprintDealLoginrequired", _loginRequired);
    bundle.putInt("imprintDealID", _couponID);

    bundle.putInt("imprintDealTypeID", _coupontypeID);
    bundle.putString("imprintDealType", _coupontype);

    bundle.putInt("imprintDealSubLevel", _subLevel);

    bundle.putInt("imprintDealredeemLevel", _redeemedLevel);
    bundle.putString("imprintdealSearchCity", _searchcity);
    bundle.putString("imprintdealLastmodified", _lastmodified);
    bundle.putString("imprintdealAction", _action);
    bundle.putString("imprintdealWebLink", _weblink);
    bundle.putInt("imprintDealPostion", _position);
    bundle.putInt("imprintDealAppID", _appID);
    bundle.putDouble("imprintAverageRate", _avgrate);
    bundle.putInt("imprintReviewTotalCount", _count);

    return bundle;
  }

  /**
   * Reads each key and passes the values positionally to the long constructor, so the order of the
   * arguments here must follow that constructor's parameter list. A Bundle without
   * imprintDealWidth yields width 0, not -1, because getInt defaults to 0.
   */
  public static ImprintCoupon fromBundle(Bundle bundle) {
    ImprintCoupon coupon = new ImprintCoupon(bundle.getString("imprintBusinessName"), bundle.getString("imprintHeading"), bundle
        .getString("imprintPhone"), bundle.getString("imprintDealStreet"), bundle.getString("imprintDealCity"),
        bundle.getString("imprintDealGeoLocation"), bundle.getInt("imprintDealID"),
        bundle.getInt("imprintDealTypeID"), bundle.getString("imprintDealHeadLine"), bundle.getString("imprintDealDescription"), bundle
        .getString("imprintDealStartDate"), bundle.getString("imprintDealEndDate"), bundle.getInt("imprintDealWidth"),
        bundle.getInt("imprintDealHeight"), bundle.getString("imprintDealLogo"),
        bundle.getString("imprintDealType"),
        bundle.getBoolean("imprintDealHasQR"), bundle.getString("imprintdealSearchCity"),
        bundle.getString("imprintdealLastmodified"), bundle.getBoolean("imprintDealIsSponsored"),
        bundle.getDouble("imprintDealDistance"), bundle.getInt("imprintDealSubLevel"), bundle
        .getBoolean("imprintDealLoginrequired"), bundle.getInt("imprintDealredeemLevel"), bundle
        .getInt("imprintBusinessID"), bundle.getInt("imprintHeadingID"), bundle.getInt("imprintBookID"),
        bundle.getDouble("imprintDealLatitude"), bundle.getDouble("imprintDealLongitude"), bundle
        .getInt("imprintGeoLocationIndex"), bundle.getString("imprintdealAction"), bundle.getString("imprintdealWebLink"),
        bundle.getInt("imprintDealPostion"), bundle.getInt("imprintDealAppID"));
    // These two calls must come after the constructor, which resets average to -1 and count to 0.
    coupon.setAverage(bundle.getDouble("imprintAverageRate"));
    coupon.setTotal(bundle.getInt("imprintReviewTotalCount"));
    return coupon;
  }


  // Field order must match writeToParcel
  public void readFromParcel(Parcel in) {
    // Reads from the Parcel's current position without rewinding, so ImprintCouponList can call
    // this repeatedly to read coupons stored back to back.
    _businessID = in.readInt();
    _headingID = in.readInt();
    _bookID = in.readInt();

    _name = in.readString();
    _heading = in.readString();
    _phone = in.readString();

    _street = in.readString();
    _cityState = in.readString();
    _geoLocation = in.readString();

    _headline = in.readString();
    _description = in.readString();

    _couponURL = in.readString();

    _start_date = in.readString();
    _expire_date = in.readString();
    _width = in.readInt();
    _height = in.readInt();
    // A boolean takes one byte; any nonzero byte reads as true, matching the 1 or 0 that
    // writeToParcel writes.
    _has_QR = in.readByte() != 0;

    _couponID = in.readInt();
    _coupontypeID = in.readInt();
    _coupontype = in.readString();
    _searchcity = in.readString();
    _lastmodified = in.readString();

    _isSponsored = in.readByte() != 0;
    _distance = in.readDouble();
    _subLevel = in.readInt();
    _loginRequired = in.readByte() != 0;
    _redeemedLevel = in.readInt();

    _latitude = in.readDouble();
    _longitude = in.readDouble();
    _geoLocation_index = in.readInt();

    _action = in.readString();
    _weblink = in.readString();
    _position = in.readInt();
    _appID = in.readInt();
    // The rating average and count come last here and in writeToParcel, after all the other
    // fields.
    _avgrate = in.readDouble();
    _count = in.readInt();
  }

  @Override
  public int describeContents() {
    // Returns 0 because no field holds a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(_businessID);
    dest.writeInt(_headingID);
    dest.writeInt(_bookID);
    dest.writeString(_name);
    dest.writeString(_heading);
    dest.writeString(_phone);
    dest.writeString(_street);
    dest.writeString(_cityState);
    dest.writeString(_geoLocation);
    dest.writeString(_headline);
    dest.writeString(_description);
    dest.writeString(_couponURL);
    dest.writeString(_start_date);
    dest.writeString(_expire_date);
    dest.writeInt(_width);
    dest.writeInt(_height);
    // Booleans are written as a single byte, 1 for true and 0 for false, and read back by
    // comparing with zero.
    dest.writeByte((byte) (_has_QR ? 1 : 0));
    dest.writeInt(_couponID);
    dest.writeInt(_coupontypeID);
    dest.writeString(_coupontype);
    dest.writeString(_searchcity);
    dest.writeString(_lastmodified);
    dest.writeByte((byte) (_isSponsored ? 1 : 0));
    dest.writeDouble(_distance);
    dest.writeInt(_subLevel);
    dest.writeByte((byte) (_loginRequired ? 1 : 0));
    dest.writeInt(_redeemedLevel);
    dest.writeDouble(_latitude);
    dest.writeDouble(_longitude);
    dest.writeInt(_geoLocation_index);
    dest.writeString(_action);
    dest.writeString(_weblink);
    dest.writeInt(_position);
    dest.writeInt(_appID);
    dest.writeDouble(_avgrate);
    dest.writeInt(_count);
  }

  /**
   * Android looks up this static field by the name CREATOR to unparcel a coupon; createFromParcel
   * goes through the Parcel constructor, and newArray returns an array of the given size whose
   * slots are all null.
   */
  public static final Parcelable.Creator<ImprintCoupon> CREATOR = new Parcelable.Creator<ImprintCoupon>() {
    public ImprintCoupon createFromParcel(Parcel in) {
      return new ImprintCoupon(in);
    }

    public ImprintCoupon[] newArray(int size) {
      return new ImprintCoupon[size];
    }
  };


}
