/*
 * Holds the logged-in user's profile, login token, social login data and business ID, plus two
 * string lists. It round-trips them through an Android Bundle using fixed string keys. toBundle
 * writes every field, and fromBundle rebuilds the object through the full constructor, then sets
 * the extra field separately because the constructor does not take it. The two list getters create
 * an empty list when the field is null, so callers always get a list back.
 */
package com.calletec.android;

import android.os.Bundle;

import java.util.ArrayList;

public class GlobalLoginUser
{
	private String _name;
	private String _display_name;
	private String _logo_image;
	private String _email;
	private String _location;
	private String _login_token;
	/**
	 * _userID, _social_login_id and _login_type_id are package-private, so code in this package
	 * can reach them without the getters.
	 */
	int _userID;
	String _social_login_id;
	int _login_type_id;
	private String _login_type;
	private String _extra;
	private int _businessID;
	private ArrayList<String>_userImprintIDList;
	private ArrayList<String>_userImprintNameList;
	public GlobalLoginUser() 
	{
		
	}
	/**
	 * Stores the two list arguments as the very objects the caller passed, so later changes
	 * through either reference are seen by both. _extra is not set here and stays null until
	 * setExtra is called.
	 */
	public GlobalLoginUser(String name, String display_name, String logo_image, String email, String location, String token, int userID, String socailLoginID, int loginTypeID, String loginType, int businessID, ArrayList<String>userImpintIDList, ArrayList<String>userImprintNameList) 
	{
		_name = name;
		_display_name = display_name;
		_logo_image = logo_image;
		_email = email;
		_location = location;
		_login_token = token;
		_userID = userID;
		_social_login_id = socailLoginID;
		_login_type_id = loginTypeID;
		_login_type = loginType;
		_businessID = businessID;
		_userImprintIDList = userImpintIDList;
		_userImprintNameList = userImprintNameList;
	}
	public String getName() {		return _name;	}
	public void setName(String name) { _name = name; }
	public String getDisplayName() {		return _display_name;	}
	public void setDisplayName(String displayName) { _display_name = displayName; }
	public String getLogoImage() {		return _logo_image;	}
	public void setLogoImage(String logo) { _logo_image = logo; }
	public String getEmail() {		return _email;	}
	public void setEmail(String email) { _email = email; }
	public String getLocation() {		return _location;	}
	public void setLocation(String location) { _location = location; }
	public String getLoginToken() {		return _login_token;	}
	public void setLoginToken(String token) { _login_token = token; }
	public int getUserID() {		return _userID;	}
	public void setUserID(int userID) { _userID = userID; }
	public String getSocialLoginID() {		return _social_login_id;	}
	public void setSocialLoginID(String socialLoginID) { _social_login_id = socialLoginID; }
	public int getLoginTypeId() {		return _login_type_id;	}
	public void setLoginTypeId(int loginTypeId) { _login_type_id = loginTypeId; }
	public String getLoginType() {		return _login_type;	}
	public void setLoginType(String loginType) { _login_type = loginType; }
	public String getExtra() {		return _extra;	}
	public void setExtra(String extra) { _extra = extra; }
	public int getBusinessID() {		return _businessID;	}
	public void setBusinessID(int businessID) { _businessID = businessID; }
	
	/**
	 * Writes every field under its own key, including null strings and lists. fromBundle must use
	 * identical key strings, so renaming a key on one side breaks the round trip.
	 */
	public Bundle toBundle() {

        Bundle bundle = new Bundle();

        bundle.putString("GlobalUserName", _name);
        bundle.putString("GlobalUserDisPlayName", _display_name);
        bundle.putString("GlobalUserLogo", _logo_image);
        bundle.putString("GlobalUserEmail", _email);
        bundle.putString("GlobalUserLocation", _location);
        bundle.putString("GlobalUserToken", _login_token);
        bundle.putInt("GlobalUserID", _userID);
        bundle.putString("UserSocialLoginID", _social_login_id);
        bundle.putInt("UserSocialTypeID", _login_type_id);
        bundle.putString("UserSocialType", _login_type);
        bundle.putString("UserExtraInfo", _extra);
        bundle.putInt("GlobalBusinessID", _businessID);
        bundle.putStringArrayList("GlobalUserImprintIDList", _userImprintIDList);
        bundle.putStringArrayList("GlobalUserImprintNameList", _userImprintNameList);
        return bundle;
    }

    /**
     * Missing int keys read back as 0, and missing strings or lists as null. So a bundle without
     * these keys yields a user with ID 0, and a null bundle throws NullPointerException.
     */
    public static GlobalLoginUser fromBundle(Bundle bundle) {
        GlobalLoginUser result = new GlobalLoginUser(bundle.getString("GlobalUserName"),
        		                                     bundle.getString("GlobalUserDisPlayName"),
        		                                     bundle.getString("GlobalUserLogo"),
        		                                     bundle.getString("GlobalUserEmail"),
        		                                     bundle.getString("GlobalUserLocation"),
        		                                     bundle.getString("GlobalUserToken"),
        		                                     bundle.getInt("GlobalUserID"),
        		                                     bundle.getString("UserSocialLoginID"),
        		                                     bundle.getInt("UserSocialTypeID"),
        		                                     bundle.getString("UserSocialType"),
        		                                     bundle.getInt("GlobalBusinessID"),
        		                                     bundle.getStringArrayList("GlobalUserImprintIDList"), 
        		                                     bundle.getStringArrayList("GlobalUserImprintNameList"));
        result.setExtra(bundle.getString("UserExtraInfo"));
        return result;
    }
	public ArrayList<String> getUserImprintIDList() 
	{
		// Creates an empty list once and keeps it in the field. Items the caller appends to the
		// returned list therefore stay with this user.
		if (_userImprintIDList == null)
		{
			_userImprintIDList = new ArrayList<String>();
		}
		return _userImprintIDList; 
	}
	public void setUserImprintIDList(ArrayList<String> userImprintIDList) {		_userImprintIDList = userImprintIDList; 	}
	public ArrayList<String> getUserImprintNameList() 
	{
		if (_userImprintNameList == null)
		{
			_userImprintNameList = new ArrayList<String>();
		}
		return _userImprintNameList;
	}
	public void setUserImprintNameList(ArrayList<String> userImprintNameList) {		_userImprintNameList = userImprintNameList;}
}
