/*
 * Holds one listing's display data as a mutable bean: name, address, coordinates, contact and
 * social links, ratings, and the coupon, element and image lists. It moves this data between
 * Android components in two ways. toBundle writes each field under a fixed string key, and
 * fromBundle reads the same keys back through the full constructor, then restores the two trip
 * advisor values that the constructor resets. writeToParcel and readFromParcel stream the fields
 * in one fixed sequence, with each nested list object guarded by a presence byte, and CREATOR
 * rebuilds instances from a Parcel. Fields nobody sets keep their declared defaults, several of
 * which are -1 or NaN rather than zero.
 */
package com.calletec.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Parcelable through the hand-written writeToParcel and readFromParcel pair below, and
 * also declares Serializable. Every instance field is private and is reached through getters and
 * setters. These store and return the references as given, so lists and nested objects are shared
 * with the caller rather than copied inside this class.
 */
public class Imprint implements Parcelable, Serializable {

  private String          _name;
  private ArrayList<String> _category_list;
  private ArrayList<String> _profile_list;
  private String            _slogan;
  private String            _description;
  private String            _image_logo;
  /**
   * -1 marks a distance that has not been set. The no-argument constructor keeps it, and the
   * Parcel path restores whatever was written. fromBundle reads 0.0 from a bundle that lacks the
   * key, because Bundle.getDouble defaults to 0.0.
   */
  private double            _distance            = -1;
  private int               _premium_level;
  private int               _profile_level;
  private String            _street;
  private String            _city_state_zip;
  private String            _phone;
  /**
   * NaN stands for a coordinate that is not yet known, so callers must test it with Double.isNaN.
   * A comparison such as lat == Double.NaN is false even when the field holds NaN.
   */
  private double            _lat                 = Double.NaN;
  private double            _lng                 = Double.NaN;
  private boolean           _is_website;
  private boolean           _has_coupon;
  private boolean           _has_credit_card;
  private boolean           _has_check_book;
  private ImprintCouponList _coupon_list;
  private ArrayList<String> _pageserver_coupon_list;
  private String            _ad_sentence;
  private ArrayList<String> _ad_imag_list;
  private String            _website_url;
  private String            _email_address;
  private ArrayList<String> _menu_list;
  private String            _video_url;
  private boolean           _is_youtube;
  /**
   * Starts at -1, so an instance that was never given an index can be told apart from one given
   * index 0.
   */
  private int               _geoLocation_index   = -1;
  private ImprintElementList _element_list;
  private ImprintBannerList  _photo_image_list;
  private ImprintBannerList  _flyer_image_list;
  private ImprintBannerList  _pdf_image_list;
  private String            _profile_banner;
  /**
   * -1 means no rating has been supplied. The value is carried unchanged through both the bundle
   * and the parcel paths.
   */
  private double            _average_rating      = -1;
  private String            _listingid;
  private int               _rateReviewCount;
  private boolean _is_verified;
  private String _moboileDescription;
  
  private String            _facebookURL;
  private String            _twitterURL;
  // add linkedin url
  private String            _linkedURL;
  // add instagram url
  private String  _instagramURL;      
	// add googleplus url
  private String _googleplusURL;
  private String _whatsAppURL;  
  /**
   * The explicit null matches the default for a String field. A null value is written to bundles
   * and parcels like any other string.
   */
  private String _mmp_decals = null;
  private int _sectionID = 0;
  private int _imprintID = 0;
  private boolean _hideReview;
  
  private int _open_now;
  
  private String              _trip_advisor_id;
  /**
   * The trip advisor rating and count start at -1 and 0 and can only change through their setters,
   * fromBundle or readFromParcel. The full constructor puts them back to these starting values.
   */
  private double              _trip_advisor_average_rating = -1;
  private int                 _trip_advisor_reviewCount    = 0;
  
  private boolean _is_business_profile_page;
  private boolean _is_mobile_sponsored_ad;
  
  
  private String             _listing_slogan;
  
  
  
  /**
   * Rebuilds instances when the platform reads an Imprint from a Parcel. createFromParcel
   * delegates to the Parcel constructor, which reads the fields in the order writeToParcel wrote
   * them. newArray only allocates an array of nulls of the requested size.
   */
  public static final Parcelable.Creator<Imprint> CREATOR = new Parcelable.Creator<Imprint>() {
    public Imprint createFromParcel(Parcel parcel) {
      return new Imprint(parcel);
    }
    
    public Imprint[] newArray(int size) {
      return new Imprint[size];
    }
  };
  
  
  
  /**
   * Leaves every field at its declared default, for example distance -1, coordinates NaN, lists
   * and nested objects null, and ids 0. It suits callers that fill the object through setters.
   */
  public Imprint() {
    
  }
  
  
  
  /**
   * The Parcel must be positioned at data produced by writeToParcel. readFromParcel consumes the
   * values strictly in sequence, with no keys or length header to recover from a mismatch.
   */
  public Imprint(Parcel in) {
    readFromParcel(in);
  }
  
  /**
   * Assigns each argument to its field in one pass. Arguments are positional, and many
   * neighbouring ones share a type, such as the run of six String URLs and the trailing booleans.
   * Swapping two of them still compiles, so fromBundle must pass values in exactly this order.
   */
  public Imprint(String name,
      ArrayList<String> category_list,
      String slogan,
      String description,
      String image_logo,
      double distance,
      int premium_level,
      int profile_level,
      String street,
      String city_state_zip,
      String phone,
      double lat,
      double lng,
      boolean is_website,
      boolean has_coupon, 
      boolean has_credit_card,
      boolean has_check_book,
      ImprintCouponList coupon_list,
      ArrayList<String> pageserver_coupon_list,
      String ad_sentence,
      ArrayList<String> ad_imag_list,
      String website_url,
      String email_address,
      ArrayList<String> menu_list,
      String video_url,
      boolean is_youtube,
      int geoLocation_index,
      ImprintElementList element_list,
      ArrayList<String> profile_list,
      ImprintBannerList photo_image_list,
      ImprintBannerList flyer_image_list,
      ImprintBannerList pdf_image_list,
      String profile_banner,
      String listingid,
      String mmp_decals,
      boolean is_verified,
      String moboileDescription,
      String facebookURL,
      String twitterURL,
      String linkedURL,
      String instagramURL,
      String googleplusURL,
      String whatsAppURL,
      int sectionID,
      int imprintID,
      boolean hide_review,
      double average_rating,
      int rateReviewCount,
      int open_now,
      String trip_advisor_id,
      boolean is_business_profile_page,
      boolean is_mobile_sponsored_ad,
      String listing_slogan
      
      ) {
    this._name = name;
    this._category_list = category_list;
    this._slogan = slogan;
    this._description = description;
    this._image_logo = image_logo;
    // Distance, latitude and longitude are stored as given, so passing -1 or NaN keeps the unset
    // markers described on the fields.
    this._distance = distance;
    this._premium_level = premium_level;
    this._profile_level = profile_level;
    this._street = street;
    this._city_state_zip = city_state_zip;
    this._phone = phone;
    this._lat = lat;
    this._lng = lng;
    this._is_website = is_website;
    this._has_coupon = has_coupon;
    this._has_credit_card = has_credit_card;
    this._has_check_book = has_check_book;
    this._coupon_list = coupon_list;
    this._pageserver_coupon_list = pageserver_coupon_list;
    this._ad_sentence = ad_sentence;
    this._ad_imag_list = ad_imag_list;
    this._website_url = website_url;
    this._email_address = email_address;
    this._menu_list = menu_list;
    this._video_url = video_url;
    this._is_youtube = is_youtube;
    this._geoLocation_index = geoLocation_index;
    this._element_list = element_list;
    // The profile list is taken after the element list here, not beside the category list where it
    // is declared. writeToParcel and readFromParcel follow the same order.
    this._profile_list = profile_list;
    this._photo_image_list = photo_image_list;
    this._flyer_image_list = flyer_image_list;
    this._pdf_image_list = pdf_image_list;
    this._profile_banner = profile_banner;
    this._listingid = listingid;
    this._mmp_decals = mmp_decals;
    this._is_verified = is_verified;
    this._moboileDescription =moboileDescription;
     
    this._facebookURL =facebookURL;
    this._twitterURL =twitterURL;
    
    _linkedURL=linkedURL;
    _instagramURL=instagramURL;
    _googleplusURL=googleplusURL;
    _whatsAppURL=whatsAppURL;
    
   this._sectionID = sectionID;
   this._imprintID = imprintID;
   this._hideReview = hide_review;   

   // -1 passed here keeps the no-rating marker. fromBundle passes 0.0 when the bundle has no
   // imprintAverageRating key.
   this._average_rating=average_rating;
   
   this._rateReviewCount=rateReviewCount;
   
    _open_now = open_now;
   
    this._trip_advisor_id = trip_advisor_id;

    // trip advisor rating and review count are not taken here; they start unset
    this._trip_advisor_average_rating = -1;
    this._trip_advisor_reviewCount = 0;
    
    this._is_business_profile_page =  is_business_profile_page;
    this._is_mobile_sponsored_ad =  is_mobile_sponsored_ad;
    
    // The listing slogan is a separate field from the plain slogan, and each has its own bundle
    // key and parcel slot.
    this._listing_slogan = listing_slogan;
    
  }
  
  // GETTERS AND SETTERS
  public String getName() {
    return this._name;
  }
  
  public void setName(String name) {
    this._name = name;
  }
  
  public String getSlogan() {
    return this._slogan;
  }
  
  public void setSlogan(String slogan) {
    this._slogan = slogan;
  }
  
  public String getDescription() {
    return this._description;
  }
  
  public void setDescription(String description) {
    this._description = description;
  }
  
  public String getImageLogo() {
    return this._image_logo;
  }
  
  public void setImageLogo(String image_logo) {
    this._image_logo = image_logo;
  }
  
  /**
   * Returns -1 when no distance was ever set. It returns 0.0 when the instance came from a bundle
   * that lacked the distance key.
   */
  public double getDistance() {
    return this._distance;
  }
  
  public void setDistance(double distance) {
    this._distance = distance;
  }
  
  /**
   * Returns NaN until a latitude is set or read in. Check it with Double.isNaN before using it in
   * distance or map calculations.
   */
  public double getLat() {
    return this._lat;
  }
  
  public void setLat(double lat) {
    this._lat = lat;
  }
  
  public double getLng() {
    return this._lng;
  }
  
  public void setLng(double lng) {
    this._lng = lng;
  }
  
  public void setPremiumLevel(int premium_level) {
    this._premium_level = premium_level;
  }
  
  public int getPremiumLevel() {
    return this._premium_level;
  }
  
  public int getProfileLevel() {
    return this._profile_level;
  }
  
  public void setProfileLevel(int profile_level) {
    this._profile_level = profile_level;
  }
  
  public void setStreet(String street) {
    this._street = street;
  }
  
  public String getStreet() {
    return this._street;
  }
  
  public void setCityStateZip(String city_state_zip) {
    this._city_state_zip = city_state_zip;
  }
  
  public String getCityStateZip() {
    return this._city_state_zip;
  }
  
  public void setPhone(String phone) {
    this._phone = phone;
  }
  
  public String getPhone() {
    return this._phone;
  }
  
  public void setIsWebsite(boolean is_website) {
    this._is_website = is_website;
  }
  
  public boolean isWebsite() {
    return this._is_website;
  }
  
  public void setHasCoupon(boolean has_coupon) {
    this._has_coupon = has_coupon;
  }

  public boolean hasCoupon() {
    return this._has_coupon;
  }
  
  public void setHasCreditCard(boolean has_credit_card) {
    this._has_credit_card = has_credit_card;
  }
  
  public boolean hasCreditCard() {
    return this._has_credit_card;
  }

  public void setHasCheckBook(boolean has_check_book) {
    this._has_check_book = has_check_book;
  }

  public boolean hasCheckBook() {
    return this._has_check_book;
  }

  public void setCouponList(ImprintCouponList coupon_list) {
    this._coupon_list = coupon_list;
  }
  
  /**
   * Returns the stored object itself. Changes the caller makes to it show up in this Imprint and
   * in any later toBundle or writeToParcel output.
   */
  public ImprintCouponList getCouponList() {
    return this._coupon_list;
  }
  
  public void setPageserverCouponList(ArrayList<String> pageserver_coupon_list) {
    this._pageserver_coupon_list = pageserver_coupon_list;
  }
  
  /**
   * After readFromParcel this is a non-null, possibly empty list. Through the constructors or
   * setters it can still be null.
   */
  public ArrayList<String> getPageserverCouponList() {
    return this._pageserver_coupon_list;
  }
  
  public void setADSentence(String ad_sentence) {
    this._ad_sentence = ad_sentence;
  }

  public String getADSentence() {
    return this._ad_sentence;
  }
  
  public void setADImageList(ArrayList<String> ad_imag_list) {
    this._ad_imag_list = ad_imag_list;
  }
  
  public ArrayList<String> getADImageList() {
    return this._ad_imag_list;
  }
  
  public void setWebSiteUrl(String website_url) {
    this._website_url = website_url;
  }
  
  public String getWebSiteUrl() {
    return this._website_url;
  }
  
  public void setEmailAddress(String email_address) {
    this._email_address = email_address;
  }
  
  public String getEmailAddress() {
    return this._email_address;
  }
  
  public void setMenuList(ArrayList<String> menu_list) {
    this._menu_list = menu_list;
  }
  
  public ArrayList<String> getMenuList() {
    return this._menu_list;
  }
  
  public void setVideoUrl(String video_url) {
    this._video_url = video_url;
  }
  
  public String getVideoUrl() {
    return this._video_url;
  }

  public void setIsYouTube(boolean is_youtube) {
    this._is_youtube = is_youtube;
  }

  public boolean isYouTube() {
    return this._is_youtube;
  }
  
  public void setGeoLocationIndex(int geoLocation_index) {
    this._geoLocation_index = geoLocation_index;
  }
  
  public int getGeoLocationIndex() {
    return this._geoLocation_index;
  }
  
  public void setElementList(ImprintElementList element_list) {
    this._element_list = element_list;
  }
  
  public ImprintElementList getElementList() {
    return this._element_list;
  }
  
  public void setProfileList(ArrayList<String> profile_list) {
    this._profile_list = profile_list;
  }
  
  public ArrayList<String> getProfileList() {
    return this._profile_list;
  }
  
  public void setCategoryList(ArrayList<String> category_list) {
    this._category_list = category_list;
  }
  
  /**
   * Returns the same list reference that was stored, so adding or removing entries changes this
   * Imprint's category list directly.
   */
  public ArrayList<String> getCategoryList() {
    return this._category_list;
  }
  
  public void setMMPDecals(String mmp_decals) {
    this._mmp_decals = mmp_decals;
  }
  
  public String getMMPDecals() {
    return this._mmp_decals;
  }
  
  public int getSectionID() {
    return this._sectionID;
  }
  
  
  public void setSectionID(int sectionID){
    this._sectionID = sectionID;
  }
  
  public int getImprintID() {
    return this._imprintID;
  }

  
  public void setImprintID(int imprintID){
    _imprintID = imprintID;
  }
  
  public boolean isHideReview(){
    return this._hideReview;
  }
  
  public void setHideReview(boolean hideReview){
    _hideReview = hideReview;
   }
  
  
  // BUNDLE METHODS
  public Bundle toBundle() {
    
    // Builds a new Bundle holding every field under the keys that fromBundle reads. This includes
    // the trip advisor rating and count, which the constructor cannot take. Key strings are
    // matched exactly, case included, so a key renamed here must be renamed in the other toBundle
    // overload and in fromBundle as well.
    Bundle imprint_bundle = new Bundle();
    
    imprint_bundle.putString("imprintName", _name);
    imprint_bundle.putStringArrayList("imprintCategoryList", _category_list);
    imprint_bundle.putString("imprintSlogan", _slogan);
    imprint_bundle.putString("imprintDescription", _description);
    imprint_bundle.putString("imprintLogo", _image_logo);
    imprint_bundle.putDouble("imprintDistance", _distance);
    imprint_bundle.putInt("imprintPremiumlevel", _premium_level);
    imprint_bundle.putInt("imprintProfilelevel", _profile_level);
    imprint_bundle.putDouble("imprintLatitude", _lat);
    imprint_bundle.putDouble("imprintLongitude", _lng);
    imprint_bundle.putString("imprintStreet", _street);
    // The combined city, state and zip string is kept under the key imprintCity. fromBundle passes
    // it back as the city_state_zip argument.
    imprint_bundle.putString("imprintCity", _city_state_zip);
    imprint_bundle.putString("imprintPhone", _phone);
    imprint_bundle.putBoolean("imprintIsWebsite", _is_website);
    imprint_bundle.putBoolean("imprintHasCoupon", _has_coupon);
    imprint_bundle.putBoolean("imprintHasCredit", _has_credit_card);
    imprint_bundle.putBoolean("imprintHasCheck", _has_check_book);
    // The nested list objects are stored with putParcelable, and fromBundle casts each one back to
    // its own class.
    imprint_bundle.putParcelable("imprintCouponList", _coupon_list);
    imprint_bundle.putStringArrayList("imprintPageserverCouponList", _pageserver_coupon_list);
    imprint_bundle.putString("imprintAdDescrip", _ad_sentence);
    // The ad image list lives under imprintAdUrlList and the profile list under
    // imprintProfileElementList. These key names differ from the field names, so match keys by the
    // strings, not by the fields.
    imprint_bundle.putStringArrayList("imprintAdUrlList", _ad_imag_list);
    imprint_bundle.putString("imprintWebsiteUrl", _website_url);
    imprint_bundle.putString("imprintEmailAddress", _email_address);
    imprint_bundle.putStringArrayList("imprintMenuList", _menu_list);
    imprint_bundle.putString("imprintVideoUrl", _video_url);
    imprint_bundle.putBoolean("imprintIsYouTube", _is_youtube);
    imprint_bundle.putInt("imprintGeoIndex", _geoLocation_index);
    imprint_bundle.putParcelable("imprintElementList", _element_list);
    imprint_bundle.putStringArrayList("imprintProfileElementList", _profile_list);
    imprint_bundle.putParcelable("imprintPhotoImageList", _photo_image_list);
    // This key starts with a lower-case f in all three methods that use it. It must stay identical
    // in each, or the flyer list comes back null.
    imprint_bundle.putParcelable("imprintflyerImageList", _flyer_image_list);
    imprint_bundle.putParcelable("imprintPDFImageList", _pdf_image_list);
    imprint_bundle.putString("imprintProfileBanner", _profile_banner);
    imprint_bundle.putString("imprintListingID", _listingid);
    imprint_bundle.putString("imprintMMPDecals", _mmp_decals);
    imprint_bundle.putBoolean("imprintIsVerified", _is_verified);
    imprint_bundle.putString("imprintMobileDescription", _moboileDescription);
   
    imprint_bundle.putString("imprintFacebookURL", _facebookURL);
    imprint_bundle.putString("imprintTwitterURL", _twitterURL);
    
    imprint_bundle.putString("imprintLinkedinURL",_linkedURL);
    imprint_bundle.putString("imprintInstagramURL",_instagramURL);
    imprint_bundle.putString("imprintGooglePlusURL",_googleplusURL);
    imprint_bundle.putString("imprintWhatsAppURL",_whatsAppURL);
    
    imprint_bundle.putDouble("imprintAverageRating", _average_rating);
    
    imprint_bundle.putInt("imprintRateReviewCount", _rateReviewCount);
    
    imprint_bundle.putInt("imprintSectionID", _sectionID);
    imprint_bundle.putBoolean("imprintHideReview", _hideReview);
    imprint_bundle.putInt("imprintID", _imprintID);
    
    imprint_bundle.putInt("imprintOpenNow", _open_now);
    
    
    imprint_bundle.putString("imprintTripAdvisorID", _trip_advisor_id);
    // Stored even though the constructor ignores it, because fromBundle restores the rating and
    // count with setters after construction.
    imprint_bundle.putDouble("imprintTripAdvisorAverageRating", _trip_advisor_average_rating);
    imprint_bundle.putInt("imprintTripAdvisorReviewCount", _trip_advisor_reviewCount);
    imprint_bundle.putBoolean("imprintIsBusinessProfilePage", _is_business_profile_page);
    imprint_bundle.putBoolean("imprintIsMobileSponsoredAD", _is_mobile_sponsored_ad);
    imprint_bundle.putString("imprintListingSlogan", _listing_slogan);
    
    return imprint_bundle;

  }

  /**
   * Writes the same keys and values as the no-argument toBundle, but into a Bundle the caller
   * supplies. Existing values under these keys are replaced, and other keys are left as they were.
   * A null bundle throws NullPointerException at the first put. Keep this key list identical to
   * the other overload by hand, because fromBundle reads the output of either one.
   */
  public void toBundle(Bundle imprint_bundle) {
    
    imprint_bundle.putString("imprintName", _name);
    imprint_bundle.putStringArrayList("imprintCategoryList", _category_list);
    imprint_bundle.putString("imprintSlogan", _slogan);
    imprint_bundle.putString("imprintDescription", _description);
    imprint_bundle.putString("imprintLogo", _image_logo);
    imprint_bundle.putDouble("imprintDistance", _distance);
    imprint_bundle.putInt("imprintPremiumlevel", _premium_level);
    imprint_bundle.putInt("imprintProfilelevel", _profile_level);
    imprint_bundle.putDouble("imprintLatitude", _lat);
    imprint_bundle.putDouble("imprintLongitude", _lng);
    imprint_bundle.putString("imprintStreet", _street);
    imprint_bundle.putString("imprintCity", _city_state_zip);
    imprint_bundle.putString("imprintPhone", _phone);
    imprint_bundle.putBoolean("imprintIsWebsite", _is_website);
    imprint_bundle.putBoolean("imprintHasCoupon", _has_coupon);
    imprint_bundle.putBoolean("imprintHasCredit", _has_credit_card);
    imprint_bundle.putBoolean("imprintHasCheck", _has_check_book);
    imprint_bundle.putParcelable("imprintCouponList", _coupon_list);
    imprint_bundle.putStringArrayList("imprintPageserverCouponList", _pageserver_coupon_list);
    imprint_bundle.putString("imprintAdDescrip", _ad_sentence);
    imprint_bundle.putStringArrayList("imprintAdUrlList", _ad_imag_list);
    imprint_bundle.putString("imprintWebsiteUrl", _website_url);
    imprint_bundle.putString("imprintEmailAddress", _email_address);
    imprint_bundle.putStringArrayList("imprintMenuList", _menu_list);
    imprint_bundle.putString("imprintVideoUrl", _video_url);
    imprint_bundle.putBoolean("imprintIsYouTube", _is_youtube);
    imprint_bundle.putInt("imprintGeoIndex", _geoLocation_index);
    imprint_bundle.putParcelable("imprintElementList", _element_list);
    imprint_bundle.putStringArrayList("imprintProfileElementList", _profile_list);
    imprint_bundle.putParcelable("imprintPhotoImageList", _photo_image_list);
    imprint_bundle.putParcelable("imprintflyerImageList", _flyer_image_list);
    imprint_bundle.putParcelable("imprintPDFImageList", _pdf_image_list);
    imprint_bundle.putString("imprintProfileBanner", _profile_banner);
    imprint_bundle.putString("imprintListingID", _listingid);
    imprint_bundle.putString("imprintMMPDecals", _mmp_decals);
    imprint_bundle.putBoolean("imprintIsVerified", _is_verified);
    imprint_bundle.putString("imprintMobileDescription", _moboileDescription);
   
    imprint_bundle.putString("imprintFacebookURL", _facebookURL);
    imprint_bundle.putString("imprintTwitterURL", _twitterURL);
    
    imprint_bundle.putString("imprintLinkedinURL",_linkedURL);
    imprint_bundle.putString("imprintInstagramURL",_instagramURL);
    imprint_bundle.putString("imprintGooglePlusURL",_googleplusURL);
    imprint_bundle.putString("imprintWhatsAppURL", _whatsAppURL);

    imprint_bundle.putDouble("imprintAverageRating", _average_rating);
    
    imprint_bundle.putInt("imprintRateReviewCount", _rateReviewCount);
    
    imprint_bundle.putInt("imprintSectionID", _sectionID);
    imprint_bundle.putBoolean("imprintHideReview", _hideReview);
    imprint_bundle.putInt("imprintID", _imprintID);
   
    imprint_bundle.putInt("imprintOpenNow", _open_now);
    
    imprint_bundle.putString("imprintTripAdvisorID", _trip_advisor_id);
    imprint_bundle.putDouble("imprintTripAdvisorAverageRating", _trip_advisor_average_rating);
    imprint_bundle.putInt("imprintTripAdvisorReviewCount", _trip_advisor_reviewCount);
    imprint_bundle.putBoolean("imprintIsBusinessProfilePage", _is_business_profile_page);
    imprint_bundle.putBoolean("imprintIsMobileSponsoredAD", _is_mobile_sponsored_ad);
    imprint_bundle.putString("imprintListingSlogan", _listing_slogan);
    

  }

  /**
   * Rebuilds an Imprint by reading each key and passing the values positionally to the full
   * constructor. Missing keys give null for strings, lists and parcelables, 0 or 0.0 for numbers,
   * and false for booleans. For example, an empty Bundle yields distance 0.0, latitude 0.0 and geo
   * index 0, not the -1 and NaN defaults of the no-argument constructor.
   */
  public static Imprint fromBundle(Bundle imprint_bundle) {
    
    // The getParcelable casts are unchecked until run time. A value of another type stored under
    // one of these keys throws ClassCastException here. The argument order must mirror the
    // constructor's parameters: latitude and longitude come after phone, and the profile list
    // comes after the element list.
    Imprint this_imprint = new Imprint(imprint_bundle.getString("imprintName"),
                                       imprint_bundle.getStringArrayList("imprintCategoryList"),
                                       imprint_bundle.getString("imprintSlogan"),
                                       imprint_bundle.getString("imprintDescription"),
                                       imprint_bundle.getString("imprintLogo"),
                                       imprint_bundle.getDouble("imprintDistance"),
                                       imprint_bundle.getInt("imprintPremiumlevel"),
                                       imprint_bundle.getInt("imprintProfilelevel"),
                                       imprint_bundle.getString("imprintStreet"),
                                       imprint_bundle.getString("imprintCity"),
                                       imprint_bundle.getString("imprintPhone"),
                                       imprint_bundle.getDouble("imprintLatitude"),
                                       imprint_bundle.getDouble("imprintLongitude"),
                                       imprint_bundle.getBoolean("imprintIsWebsite"),
                                       imprint_bundle.getBoolean("imprintHasCoupon"),
                                       imprint_bundle.getBoolean("imprintHasCredit"),
                                       imprint_bundle.getBoolean("imprintHasCheck"),
                                       (ImprintCouponList)imprint_bundle.getParcelable("imprintCouponList"),
                                       imprint_bundle.getStringArrayList("imprintPageserverCouponList"),
                                       imprint_bundle.getString("imprintAdDescrip"),
                                       imprint_bundle.getStringArrayList("imprintAdUrlList"),
                                       imprint_bundle.getString("imprintWebsiteUrl"),
                                       imprint_bundle.getString("imprintEmailAddress"),
                                       imprint_bundle.getStringArrayList("imprintMenuList"),
                                       imprint_bundle.getString("imprintVideoUrl"),
                                       imprint_bundle.getBoolean("imprintIsYouTube"),
                                       imprint_bundle.getInt("imprintGeoIndex"),
                                       (ImprintElementList)imprint_bundle.getParcelable("imprintElementList"),
                                       imprint_bundle.getStringArrayList("imprintProfileElementList"),
                                       (ImprintBannerList)imprint_bundle.getParcelable("imprintPhotoImageList"),
                                       (ImprintBannerList)imprint_bundle.getParcelable("imprintflyerImageList"),
                                       (ImprintBannerList)imprint_bundle.getParcelable("imprintPDFImageList"),
                                       imprint_bundle.getString("imprintProfileBanner"),
                                       imprint_bundle.getString("imprintListingID"),
                                       imprint_bundle.getString("imprintMMPDecals"),
                                       imprint_bundle.getBoolean("imprintIsVerified"),
                                       imprint_bundle.getString("imprintMobileDescription"),
                                       
                                       imprint_bundle.getString("imprintFacebookURL"),
                                       imprint_bundle.getString("imprintTwitterURL"),
                                       imprint_bundle.getString("imprintLinkedinURL"),
                                       imprint_bundle.getString("imprintInstagramURL"),
                                       imprint_bundle.getString("imprintGooglePlusURL"),
                                       imprint_bundle.getString("imprintWhatsAppURL"),
                                       
                                       imprint_bundle.getInt("imprintSectionID"),
                                       imprint_bundle.getInt("imprintID"),
                                       imprint_bundle.getBoolean("imprintHideReview"),
                                      
                                       imprint_bundle.getDouble("imprintAverageRating"),
                                       
                                       imprint_bundle.getInt("imprintRateReviewCount"),
                                       
                                       imprint_bundle.getInt("imprintOpenNow"),
                                      
                                       imprint_bundle.getString("imprintTripAdvisorID"),
                                       imprint_bundle.getBoolean("imprintIsBusinessProfilePage"),
                                       imprint_bundle.getBoolean("imprintIsMobileSponsoredAD"),
                                       imprint_bundle.getString("imprintListingSlogan")
                                       );
                                       
    // Must come after construction, because the constructor resets the trip advisor rating to -1
    // and the count to 0. If both keys are absent, these setters store 0.0 and 0.
    this_imprint.setTripAdvisorAverageRating(imprint_bundle.getDouble("imprintTripAdvisorAverageRating"));
    this_imprint.setTripAdvisorReviewCount(imprint_bundle.getInt("imprintTripAdvisorReviewCount"));
    return this_imprint;

  }
  
  // GETTER / SETTER FOR BANNER IMAGE LIST
  public void setPhotoImageList(ImprintBannerList photo_image_list) {
    this._photo_image_list = photo_image_list;
  }
  
  public ImprintBannerList getPhotoImageList() {
    return this._photo_image_list;
  }
  
  // GETTER / SETTER FOR FLYER IMAGE LIST
  public void setFlyerImageList(ImprintBannerList flyer_image_list) {
    this._flyer_image_list = flyer_image_list;
  }
  
  public ImprintBannerList getFlyerImageList() {
    return this._flyer_image_list;
  }
  
  // GETTER / SETTER FOR PDF IMAGE LIST
  public void setPdfImageList(ImprintBannerList pdf_image_list) {
    this._pdf_image_list = pdf_image_list;
  }
  
  public ImprintBannerList getPdfImageList() {
    return this._pdf_image_list;
  }
  
  //GETTER AND SETTER FOR PROFILE BANNER
  public void setProfileBanner(String profileBanner) {
    this._profile_banner = profileBanner;
  }
  
  public String getProfileBanner() {
    return this._profile_banner;
  }

  /**
   * Any double is accepted. -1 is the value the rest of the class treats as no rating.
   */
  public void setAverageRating(double averageRating) {
    this._average_rating = averageRating;
  }
  
  public double getAverageRating() {
    return this._average_rating;
  }
  
  
  public void setListingid(String listingid) {
    this._listingid = listingid;
  }
  
  public String getListingid() {
    return this._listingid;
  }
  
 
  
  public void  setRateReviewCount(int rateReviewCount) {
    _rateReviewCount = rateReviewCount;
  }
  
  public int getRateReviewCount() {
    return _rateReviewCount;
  }
  
  
  public boolean is_verified() {
    return _is_verified;
  }
  
  public void setVerified(boolean is_verified) {
    this._is_verified = is_verified;
  }
  
  public String getMoboileDescription() {
    return _moboileDescription;
  }
  
  public void setMoboileDescription(String moboileDescription) {
    this._moboileDescription = moboileDescription;
  }

  public String getFacebookURL() {
    return _facebookURL;
  }
  
  public void setFacebookURL(String facebookURL) {
    this._facebookURL = facebookURL;
  }

  public String getTwitterURL(){
    return _twitterURL;
  }
public void setTwitterURL(String twitterURL){
  this._twitterURL= twitterURL;
  }

// add linkedin url
public String getLinkedURL(){
  return _linkedURL;
}

public void setLinkedURL(String linkedURL){
  this._linkedURL= linkedURL;
}

// add instagram url
public String getInstagramURL(){
  return _instagramURL;
}

public void setInstagramURL(String instagramURL){
   this._instagramURL= instagramURL;
}

// add googleplus url

public String getGooglePlusURL(){
  return _googleplusURL;
}

public void setGooglePlusURL(String googleplusURL){
  this._googleplusURL= googleplusURL;
}

//add whatapp url
public String getWhatsAppURL(){
  return _whatsAppURL;
}

public void setWhatsAppURL(String whatsAppURL){
  this._whatsAppURL= whatsAppURL;
}


// GETTER AND SETTER FOR NOWOPEN
public int getOpenNow() {
  return _open_now;
}

public void setOpenNow(int open_now) {
   this._open_now = open_now;
  }
  
  
  
  
  public String getTripAdvisorID() {
	  
	  return this._trip_advisor_id;
	  
  }
  
  public void setTripAdvisorID(String trip_advisor_id) {
	  
	  this._trip_advisor_id = trip_advisor_id;
	  
  }
  
  public void setTripAdvisorAverageRating(double trip_advisor_average_rating) {
	  
	  this._trip_advisor_average_rating = trip_advisor_average_rating;
	  
  }
  
  /**
   * Returns -1 until a value arrives through the setter, fromBundle or a Parcel. The full
   * constructor on its own always leaves it at -1.
   */
  public double getTripAdvisorAverageRating() {
	  
	  return this._trip_advisor_average_rating;
	  
  }
  
  public void setTripAdvisorReviewCount(int trip_advisor_reviewCount) {
	  
	  this._trip_advisor_reviewCount = trip_advisor_reviewCount;
	  
  }
  
  /**
   * Returns 0 until set. As with the rating, the full constructor gives no way to pass a count in.
   */
  public int getTripAdvisorReviewCount() {
	  
	  return this._trip_advisor_reviewCount;
	  
  }
  
  
  public boolean isBusinessProfilePage() {
		return this._is_business_profile_page;
	}
	
	public void setBusinessProfilePage(boolean is_business_profile_page) {
		this._is_business_profile_page = is_business_profile_page;
	}
	
	public boolean isMobileSponsoredAD() {
		return this._is_mobile_sponsored_ad;
	}
	
	public void setMobileSponsoredAD(boolean is_mobile_sponsored_ad) {
		this._is_mobile_sponsored_ad = is_mobile_sponsored_ad;
	}

	public String getListingSlogan() {
			return _listing_slogan;
	}
	
	public void setListingSlogan(String listing_slogan) {
			this._listing_slogan = listing_slogan;
	}
  
  
  @Override
  public int describeContents() {
    // 0 declares that none of the values written by writeToParcel is a file descriptor.
    return 0;
  }
  
  /**
   * Reads fields in exactly the sequence writeToParcel writes them. Parcel values carry no names,
   * so an extra, missing or reordered read shifts every later value into the wrong field. It is
   * public and overwrites every field, so it can also reload an existing instance, not only one
   * made by CREATOR.
   */
  public void readFromParcel(Parcel _in) {
    
    this._name = _in.readString();
    // A fresh list is created and then filled in place, so after this step the field is a non-null
    // list. The same holds for the pageserver coupon, ad image, menu and profile lists below.
    this._category_list = new ArrayList<String>();
    _in.readStringList(this._category_list);
    this._slogan = _in.readString();
    this._description = _in.readString();
    this._image_logo = _in.readString();
    this._distance = _in.readDouble();
    this._premium_level = _in.readInt();
    this._lat = _in.readDouble();
    this._lng = _in.readDouble();
    this._street = _in.readString();
    this._city_state_zip = _in.readString();
    this._phone = _in.readString();
    // Each boolean takes one byte. Any non-zero byte reads as true, matching the 1 or 0 that
    // writeToParcel stores.
    this._is_website = (_in.readByte() != 0);
    this._has_coupon = (_in.readByte() != 0);
    this._has_credit_card = (_in.readByte() != 0);
    this._has_check_book = (_in.readByte() != 0);
    // A presence byte comes before each nested object. A 0 means the object was null and nothing
    // more follows, so the field stays null. Otherwise the nested class's Parcel constructor reads
    // its own data from the current position. The element list and the three banner lists follow
    // the same pattern.
    this._coupon_list = (_in.readByte() != 0) ? new ImprintCouponList(_in) : null;
    this._pageserver_coupon_list = new ArrayList<String>();
    _in.readStringList(this._pageserver_coupon_list);
    this._ad_sentence = _in.readString();
    this._ad_imag_list = new ArrayList<String>();
    _in.readStringList(this._ad_imag_list);
    this._website_url = _in.readString();
    this._email_address = _in.readString();
    this._menu_list = new ArrayList<String>();
    _in.readStringList(this._menu_list);
    this._video_url = _in.readString();
    this._is_youtube = (_in.readByte() != 0);
    // Read as a plain int, so -1 written for an unset index comes back as -1, unlike the bundle
    // path with a missing key.
    this._geoLocation_index = _in.readInt();
    this._element_list = (_in.readByte() != 0) ? new ImprintElementList(_in) : null;
    this._profile_list = new ArrayList<String>();
    _in.readStringList(this._profile_list);
    this._photo_image_list = (_in.readByte() != 0) ? new ImprintBannerList(_in) : null;
    this._flyer_image_list = (_in.readByte() != 0) ? new ImprintBannerList(_in) : null;
    this._pdf_image_list = (_in.readByte() != 0) ? new ImprintBannerList(_in) : null;
    this._profile_banner = _in.readString();
    this._listingid = _in.readString();
    this._mmp_decals = _in.readString();
    this._is_verified = (_in.readByte() != 0);
    this._moboileDescription = _in.readString();
    
    this._facebookURL =_in.readString();
    this._twitterURL =_in.readString();
    
    _linkedURL=_in.readString();
    _instagramURL=_in.readString();
    _googleplusURL=_in.readString();
    _whatsAppURL= _in.readString();
    
    this._average_rating=_in.readDouble();
    
    this._rateReviewCount=_in.readInt();
    
    this._sectionID = _in.readInt();
    this._hideReview =  (_in.readByte() != 0);
    this._imprintID = _in.readInt();
    
    this._open_now =  _in.readInt();
    this._trip_advisor_id =    _in.readString();
    // Unlike the constructor, the Parcel path carries the trip advisor rating and count through
    // unchanged. A written rating of 4.5 with count 12 reads back as 4.5 and 12, not -1 and 0.
    this._trip_advisor_average_rating = _in.readDouble();
    this._trip_advisor_reviewCount = _in.readInt();
    this._is_business_profile_page = (_in.readByte() != 0);
    this._is_mobile_sponsored_ad = (_in.readByte() != 0);
    this._listing_slogan   = _in.readString();
    // The profile level is read last because writeToParcel writes it last. Its place here follows
    // the stream order, not the field declaration beside the premium level.
    this._profile_level = _in.readInt();
  }
 
  /**
   * Writes every field in one fixed order that readFromParcel mirrors step for step. A new field
   * must go into the same position in both methods, and appending at the end is the least
   * disruptive choice. flags is only passed on to the nested objects' own writeToParcel calls.
   */
  @Override
  public void writeToParcel(Parcel _out, int flags) {
    
    _out.writeString(this._name);
    _out.writeStringList(this._category_list);
    _out.writeString(this._slogan);
    _out.writeString(this._description);
    _out.writeString(this._image_logo);
    // Doubles are written raw, so the -1 distance and NaN coordinate markers survive the round
    // trip exactly.
    _out.writeDouble(this._distance);
    _out.writeInt(this._premium_level);
    _out.writeDouble(this._lat);
    _out.writeDouble(this._lng);
    _out.writeString(this._street);
    _out.writeString(this._city_state_zip);
    _out.writeString(this._phone);
    _out.writeByte((byte) (this._is_website ? 1 : 0));     //if myBoolean == true, byte == 1
    _out.writeByte((byte) (this._has_coupon ? 1 : 0));     //if myBoolean == true, byte == 1
    _out.writeByte((byte) (this._has_credit_card ? 1 : 0));     //if myBoolean == true, byte == 1
    _out.writeByte((byte) (this._has_check_book ? 1 : 0));     //if myBoolean == true, byte == 1
    // The presence byte is written first, and the nested data only when the object is non-null. A
    // null coupon list therefore takes one byte and reads back as null.
    _out.writeByte((byte) (this._coupon_list != null ? 1 : 0));
    if (this._coupon_list != null) this._coupon_list.writeToParcel(_out, flags);
    _out.writeStringList(this._pageserver_coupon_list);
    _out.writeString(this._ad_sentence);
    _out.writeStringList(this._ad_imag_list);
    _out.writeString(this._website_url);
    _out.writeString(this._email_address);
    _out.writeStringList(this._menu_list);
    _out.writeString(this._video_url);
    _out.writeByte((byte) (this._is_youtube ? 1 : 0));     //if myBoolean == true, byte == 1
    _out.writeInt(this._geoLocation_index);
    _out.writeByte((byte) (this._element_list != null ? 1 : 0));
    if (this._element_list != null) this._element_list.writeToParcel(_out, flags);
    // Written right after the element list, matching both the read order and the constructor's
    // parameter order rather than the declaration order.
    _out.writeStringList(this._profile_list);
    _out.writeByte((byte) (this._photo_image_list != null ? 1 : 0));
    if (this._photo_image_list != null) this._photo_image_list.writeToParcel(_out, flags);
    _out.writeByte((byte) (this._flyer_image_list != null ? 1 : 0));
    if (this._flyer_image_list != null) this._flyer_image_list.writeToParcel(_out, flags);
    _out.writeByte((byte) (this._pdf_image_list != null ? 1 : 0));
    if (this._pdf_image_list != null) this._pdf_image_list.writeToParcel(_out, flags);
    _out.writeString(this._profile_banner);
    _out.writeString(this._listingid);
    _out.writeString(this._mmp_decals);
    _out.writeByte((byte) (this._is_verified ? 1 : 0)); 
    _out.writeString(this._moboileDescription);
    
    _out.writeString(this._facebookURL);
    _out.writeString(this._twitterURL);
    
    _out.writeString(this._linkedURL);
    _out.writeString(this._instagramURL);
    _out.writeString(this._googleplusURL);
    _out.writeString(this._whatsAppURL);
    
    // An average rating of -1 for unset is written as is, and readFromParcel restores it without
    // translation.
    _out.writeDouble(this._average_rating);
    
    _out.writeInt(this._rateReviewCount);
    
    
    _out.writeInt(this._sectionID);
    _out.writeByte((byte) (this._hideReview ? 1 : 0));     //if myBoolean == true, byte == 1
    _out.writeInt(this._imprintID);
    _out.writeInt(this._open_now);
   
    // The trip advisor block is written after the open-now value, in the same order readFromParcel
    // consumes it: id, rating, count, then the two booleans.
    _out.writeString(this._trip_advisor_id);
    _out.writeDouble(this._trip_advisor_average_rating);
    _out.writeInt(this._trip_advisor_reviewCount);
    _out.writeByte((byte) (this._is_business_profile_page ? 1 : 0));
    _out.writeByte((byte) (this._is_mobile_sponsored_ad ? 1 : 0));
    _out.writeString(this._listing_slogan); 
    // Appended after the listing slogan as the final value. readFromParcel ends with the matching
    // readInt, so both methods must keep it in the last slot.
    _out.writeInt(this._profile_level);
  }

}
