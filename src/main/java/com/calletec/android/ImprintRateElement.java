/*
 * Holds one review record as mutable fields with getters and setters: its text, numeric rate,
 * reviewer, business, social account IDs, owner response, flags and vote counts. It also converts
 * the record to and from an Android Bundle. toBundle writes every field under a fixed string key,
 * and fromBundle reads the same keys back. fromBundle passes most values through the full
 * constructor, then sets the owner image URL separately because the constructor has no parameter
 * for it. The two methods must be kept in step: a key renamed or added on one side only is read
 * back as the Bundle's default for that type.
 */
package com.calletec.android;

import android.os.Bundle;

public class ImprintRateElement {
	private String _text;
	/**
	 * Starts as NaN rather than 0 until setRate or the full constructor assigns it; test it with
	 * Double.isNaN, since NaN == NaN is false.
	 */
	private double _value = java.lang.Double.NaN;
	private String _submitdate;
	private String _reviewer;
	private String _summary;
	private String _city;
	private String _businessName;
	private String _businessPhone;
	private String _profileImageURL;
	private int _reviewID;
	private String _facebookUserID;	
	private String _googleUserID;	
	private String _twitterUserID;
	private String _ownerResponseDate;
	private String _ownerResponseText;
	private String _ownerResponseEmail;
	/**
	 * The only field the full constructor leaves unset, so it stays null unless setOwnerImageURL
	 * is called, as fromBundle does after construction.
	 */
	private String _ownerImageURL;
	private boolean _isAdvertiser;
	private boolean _isTopReview;
	private boolean _isPromoted;
	private boolean _isApproved;	
	private int _thumbUps;	
	private int _thumbDowns;
	private int _stateID;
	private boolean _isExpanded;		
	
	/**
	 * Leaves reference fields null, ints 0, booleans false and the rate NaN; callers fill the
	 * element through the setters.
	 */
	public ImprintRateElement() {
	}

	/**
	 * Parameter order differs from field order: reviewID and stateID come before isApproved, and
	 * the social IDs follow it. fromBundle relies on this exact order, and because many
	 * neighbouring parameters share a type, swapped arguments still compile and silently land in
	 * the wrong fields.
	 */
	public ImprintRateElement(String _text, double _value, String _submitdate, String _reviewer, String _summary, String _city,
			String _businessName, String businessPhone, String profileImageURL, int reviewID, int stateID, boolean isApproved, String facebookUserID,
			String googleUserID, String twitterUserID, String ownerResponseDate, String ownerResponseText, String ownerResponseEmail, boolean isAdvertiser, boolean isTopReview, boolean isPromoted, int thumbUps, int thumbDowns, boolean isExpanded) {
		this._text = _text;
		this._value = _value;
		this._submitdate = _submitdate;
		this._reviewer = _reviewer;
		this._summary = _summary;
		this._city = _city;
		this._businessName = _businessName;
		this._businessPhone = businessPhone;
		this._profileImageURL = profileImageURL;
		this._isApproved = isApproved;
		this._facebookUserID = facebookUserID;
		this._googleUserID = googleUserID;
		this._twitterUserID = twitterUserID;		
		this._ownerResponseDate = ownerResponseDate;
		this._ownerResponseText = ownerResponseText;
		this._ownerResponseEmail = ownerResponseEmail;
		this._isAdvertiser = isAdvertiser;
		this._isTopReview = isTopReview;
		this._isPromoted = isPromoted;
		this._reviewID = reviewID;
		this._thumbUps = thumbUps;
		this._thumbDowns = thumbDowns;
		this._stateID = stateID;
		this._isExpanded = isExpanded;						
	}

	public String getText() {
		return _text;
	}

	public void setText(String text) {
		this._text = text;
	}

	/**
	 * Returns NaN when the rate was never assigned, and 0.0 when the element came from a Bundle
	 * lacking the rate key.
	 */
	public double getRate() {
		return _value;
	}

	public void setRate(double value) {
		this._value = value;
	}

	public String getSubmitDate() {
		return _submitdate;
	}

	public void setSubmitDate(String submitdate) {
		this._submitdate = submitdate;
	}

	public void setReviewer(String _reviewer) {
		this._reviewer = _reviewer;
	}
	
	public String getReviewer() {
		return this._reviewer;
	}
		
	public void setSummary(String _summary) {
		this._summary = _summary;
	}
	
	public String getSummary() {
		return this._summary;
	}	
	
	public String getCity() {
		return _city;
	}

	public void setCity(String city) {
		this._city = city;
	}
		
	public String getBusinessName() {
		return _businessName;
	}

	public void setBusinessName(String businessname) {
		this._businessName = businessname;
	}	

	/**
	 * Reads _businessPhone, which toBundle stores under the key ending in PhoneHash; both sides of
	 * the round trip use that key.
	 */
	public String getPhone() {
		return _businessPhone;
	}

	public void setPhone(String businessPhone) {
		this._businessPhone = businessPhone;
	}	
	
	public int getReviewID() {
		return _reviewID;
	}

	public int getStateID() {
		return this._stateID;
	}	
	
	public boolean isApproved() {
		return _isApproved;
	}

	public void setApproved(boolean approved) {
		this._isApproved = approved;
	}		
	
	public boolean isExpanded() {
		return _isExpanded;
	}

	public void setExpanded(boolean expanded) {
		this._isExpanded = expanded;
	}
	

	public void setStateID(int _stateID) {
		this._stateID = _stateID;
	}	
		
	public void setReviewID(int _reviewID) {
		this._reviewID = _reviewID;
	}
	
	public String getProfileImageURL() {
		return _profileImageURL;
	}

	public void setProfileImageURL(String profileImageURL) {
		this._profileImageURL = profileImageURL;
	}	
	
	public String getFacebookUserID() {
		return _facebookUserID;
	}

	public void setFacebookUserID(String facebookUserID) {
		this._facebookUserID = facebookUserID;
	}
	
	public String getGoogleUserID() {
		return _googleUserID;
	}

	public void setGoogleUserID(String googleUserID) {
		this._googleUserID = googleUserID;
	}
	
	public String getTwitterUserID() {
		return this._twitterUserID;
	}

	public void setTwitterUserID(String _twitterUserID) {
		this._twitterUserID = _twitterUserID;
	}	
	
	public String getOwnerResponseDate() {
		return this._ownerResponseDate;
	}

	public void setOwnerResponseDate(String _ownerResponseDate) {
		this._ownerResponseDate = _ownerResponseDate;
	}	
	
	public String getOwnerResponseText() {
		return this._ownerResponseText;
	}

	public void setOwnerResponseText(String _ownerResponseText) {
		this._ownerResponseText = _ownerResponseText;
	}	
	
	public String getOwnerResponseEmail() {
		return this._ownerResponseEmail;
	}

	public void setOwnerResponseEmail(String _ownerResponseEmail) {
		this._ownerResponseEmail = _ownerResponseEmail;
	}	
	
	public String getOwnerImageURL() {
		return _ownerImageURL;
	}

	public void setOwnerImageURL(String ownerImageURL) {
		this._ownerImageURL = ownerImageURL;
	}		
	
	public boolean isAdvertiser() {
		return _isAdvertiser;
	}

	public void setAdvertiser(boolean advertiser) {
		this._isAdvertiser = advertiser;
	}	
	
	public boolean isTopReview() {
		return _isTopReview;
	}
	
	public void setTopReview(boolean topReview) {
		this._isTopReview = topReview;
	}
	
	public boolean isPromoted() {
		return _isPromoted;
	}

	public void setPromoted(boolean promoted) {
		this._isPromoted = promoted;
	}	
	
	public int getThumbUps() {
		return _thumbUps;
	}
	
	public void setThumbUps(int thumpUps) {
		this._thumbUps = thumpUps;
	}
	
	public int getThumbDowns() {
		return _thumbDowns;
	}

	public void setThumbDowns(int thumbDowns) {
		this._thumbDowns = thumbDowns;
	}		
	
	/**
	 * Copies all 25 fields into a new Bundle, one key per field. putDouble keeps a NaN rate as
	 * NaN, and null strings are stored as null values under their keys, so fromBundle gets null
	 * back for them.
	 */
	public Bundle toBundle(){
		
		Bundle mBundle = new Bundle();		
		
		mBundle.putString("imprintRateElementReviewText", this._text);
		mBundle.putDouble("imprintRateElementRateValue", this._value);
		mBundle.putString("imprintRateElementReviewDate", this._submitdate);
		mBundle.putString("imprintRateElementReviewer", this._reviewer);		
		mBundle.putString("imprintRateElementSummary", this._summary);
		mBundle.putString("imprintRateElementCity", this._city);
		mBundle.putString("imprintRateElementBusinessname", this._businessName);
		mBundle.putString("imprintRateElementPhoneHash", this._businessPhone);
		mBundle.putString("imprintRateElementProfileImage", this._profileImageURL);
		mBundle.putInt("imprintRateElementReviewID", this._reviewID);
		mBundle.putInt("imprintRateElementStateID", this._stateID);
		mBundle.putBoolean("imprintRateElementIsApproved", this._isApproved);	
		mBundle.putString("imprintRateElementFacebookID", this._facebookUserID);
		mBundle.putString("imprintRateElementGoogleID", this._googleUserID);
		mBundle.putString("imprintRateElementTwitter", this._twitterUserID);
		mBundle.putString("imprintRateElementResponseDate", this._ownerResponseDate);
		mBundle.putString("imprintRateElementResponseText", this._ownerResponseText);
		mBundle.putString("imprintRateElementResponseEmail", this._ownerResponseEmail);		
		mBundle.putBoolean("imprintRateElementIsAdvertiser", this._isAdvertiser);
		mBundle.putBoolean("imprintRateElementIsTopReview", this._isTopReview);
		mBundle.putBoolean("imprintRateElementIsPromoted", this._isPromoted);
		mBundle.putInt("imprintRateElementThumbUps", this._thumbUps);
		mBundle.putInt("imprintRateElementThumbDowns", this._thumbDowns);
		mBundle.putBoolean("imprintRateElementIsExpanded", this._isExpanded);
		// This key is not passed through the constructor on the way back; fromBundle applies it
		// with setOwnerImageURL after building the element.
		mBundle.putString("imprintRateElementOwnerImage", this._ownerImageURL);
											
		return mBundle;		
	}
	
	/**
	 * Rebuilds an element from a Bundle shaped like toBundle's output. Missing keys fall back to
	 * Bundle defaults: null for strings, 0 for ints, false for booleans and 0.0 for the rate. The
	 * rate therefore comes back as 0.0, not NaN, when its key is absent. A null mBundle throws
	 * NullPointerException on the first read.
	 */
	public static ImprintRateElement fromBundle(Bundle mBundle){
		
		String text = mBundle.getString("imprintRateElementReviewText");
		double value = mBundle.getDouble("imprintRateElementRateValue");
		String submitdate = mBundle.getString("imprintRateElementReviewDate");
		String reviewer = mBundle.getString("imprintRateElementReviewer");
		String summary = mBundle.getString("imprintRateElementSummary");
		String city = mBundle.getString("imprintRateElementCity");	
		String businessname = mBundle.getString("imprintRateElementBusinessname");
		String businessphone = mBundle.getString("imprintRateElementPhoneHash");
		String profileimageurl = mBundle.getString("imprintRateElementProfileImage");
		int reviewid = mBundle.getInt("imprintRateElementReviewID");
		int stateid = mBundle.getInt("imprintRateElementStateID");
		boolean isapproved = mBundle.getBoolean("imprintRateElementIsApproved");	
		String facebookid = mBundle.getString("imprintRateElementFacebookID");
		String googleid = mBundle.getString("imprintRateElementGoogleID");
		String twitterid = mBundle.getString("imprintRateElementTwitter");
		String revoesedate = mBundle.getString("imprintRateElementResponseDate");
		String ownerResponseText = mBundle.getString("imprintRateElementResponseText");
		String ownerResponseEmail = mBundle.getString("imprintRateElementResponseEmail");	
		boolean isadvertiser = mBundle.getBoolean("imprintRateElementIsAdvertiser");	
		boolean istopreview = mBundle.getBoolean("imprintRateElementIsTopReview");		
		boolean ispromoted = mBundle.getBoolean("imprintRateElementIsPromoted");	
		int thumbups = mBundle.getInt("imprintRateElementThumbUps");
		int thumpdowns = mBundle.getInt("imprintRateElementThumbDowns");	
		boolean isExpanded = mBundle.getBoolean("imprintRateElementIsExpanded");
		
		// The locals are read in the constructor's parameter order, so each one lines up with the
		// argument in the same position; for example, reviewid and stateid precede isapproved.
		ImprintRateElement mElement = new ImprintRateElement(text, value, submitdate, reviewer, summary, city, businessname, businessphone, profileimageurl, reviewid, stateid, isapproved, facebookid, googleid, twitterid, revoesedate, ownerResponseText, ownerResponseEmail, isadvertiser, istopreview, ispromoted, thumbups, thumpdowns, isExpanded);										
		// Without this line the owner image URL would be null after every round trip, since the
		// constructor never sets it.
		mElement.setOwnerImageURL(mBundle.getString("imprintRateElementOwnerImage"));
		return mElement;		
	}
}
