/*
 * Holds the app's shared state as static fields (region tables, CMS settings, user, search and
 * location state) and persists chosen fields to one SharedPreferences file by reflection. save
 * takes field names, reads each public static field and writes it under ProjectPrefix_name, with
 * Parcelables base64-encoded and collections as JSON; GetSettings walks every prefixed key and
 * writes the value back into the field of the same name. onCreate must run first: it sets the
 * context every preference call needs, fills the region tables from a string array, restores the
 * saved settings and then builds the drawer menu from them. The rest are static helpers for URLs,
 * banners, images, dates, versions and input checks.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.TabHost;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Locale;

public class MyGlobalApp extends Application {
	public static final String TAG = "MyGlobalApp";
	/**
	 * Set first in onCreate; every static method here that touches preferences or the package
	 * manager reads it, so none may run before the application is created.
	 */
	private static Context mContext;
	/**
	 * One tracker per region, created lazily in getTracker and reused afterwards.
	 */
	private HashMap<String, Tracker> mTrackers = new HashMap<String, Tracker>();

	// Region, ids and servers (the region tables are filled in onCreate from R.array.location_arrays)
	public static boolean ONE_APP_SETTING = true;
	/**
	 * Publisher and app ids sent with searches and deal queries; setGlobalAPPParameters persists
	 * the main ones.
	 */
	public static int PUB_ID = 1015, API_PUB_ID = 1015, APP_ID, SEARCH_APP_ID, PUB_BOOK_ID, DEFAULT_APP_ID;
	public static String DEFAULT_SEARCH_LOCATION = "Jamaica", START_SEARCH_LOCATION = DEFAULT_SEARCH_LOCATION, BRAND_START_SEARCH_LOCATION, SUB_SEARCH_LOCATION,
			APP_SEARCH_SECTION, APP_PACKAGE_NAME_IN_STORE, DomainDeviceID = "1015.1", ENCODING_CHARSET = "UTF-8", mSearchBookID, mCountryIncluded = "US",
			mDealSearchKey = "YOUR_DEAL_SEARCH_KEY", FLIGHT_APP_ID, FLIGHT_APP_KEY, APP_SELECTED_AIRPORT_CODE, APP_SELECTED_AIRPORT_NAME;
	/**
	 * The profile and image servers default to the search server.
	 */
	public static String SearchServerURL = "http://search.directory.example", SearchServerProfileURL = SearchServerURL, SearchImageServerURL = SearchServerURL;
	/**
	 * Region name to id tables, filled in onCreate from the region list resource.
	 */
	public static HashMap<String, Integer> GLOBAL_APP_IDS = new HashMap<String, Integer>(), GLOBAL_BOOK_IDS = new HashMap<String, Integer>(),
			GLOBAL_DEFAULT_HEADERL_LOGOS = new HashMap<String, Integer>(), GLOBAL_BAKEDIN_IMAGES = new HashMap<String, Integer>();
	public static HashMap<String, String> GLOBAL_TRACKER_UA_IDs = new HashMap<String, String>();
	public static Hashtable<String, Integer> USER_SELECT_APP_IDS = new Hashtable<String, Integer>();

	// Settings from the CMS (defaults = the parsers' fallbacks)
	public static long SETTING_LAST_TIME_STAMP, SETTING_LOGIN_TIMSTAMP_OR_NUMBERS = -1, SPLASH_DELAY_SPAN_MILLS = 5000, gpspollingfrequency = 60000,
			gpspollingfrequencylocation = 180000, locationsearchmaxduration = 30000, locationagingduration = 180000;
	/**
	 * Int settings; storeSettings saves those whose names start with SETTING_ plus those listed in
	 * CMS_FIELDS.
	 */
	public static int SETTING_SPLASH_BRAND_TIME = 3000, SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = 30000, SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS = 5000,
			MY_PAGE_SIZE = 50, SETTING_BANNER_DISPLAY_TIME_LIMIT = 5, SETTING_BANNER_NUMBERS_WITH_SEARCH = 1, FLIGHT_AIRPORT_RADIUS_MILES = 50, AIRPORT_SEARCH_RADIUS_MILES = 50,
			SETTING_GRID_COLUMS = 3, SETTING_GRID_TEXT_LINES = 2, SETTING_GRID_TEXT_OVERFLOW = 2, SETTING_WHEEL_TEXT_LINES = 2, SETTING_WHEEL_TEXT_OVERFLOW = 2,
			SETTING_RIBBON_TEXT_LINES = 2, SETTING_RIBBON_TEXT_OVERFLOW = 2, SETTING_LOGIN_OPTION, SETTING_LOGIN_INTERVAL, SETTING_NOTIFICATION_DEFAULT_VIEW,
			SETTING_STICKY_SEARCH_POSITION, SETTING_TEXT_WRAP_MODE, SETTING_BANNER_LISTVIEW_POSITION, SETTING_BANNER_LISTVIEW_TYPE, SETTING_BANNER_MAPVIEW_POSITION,
			SETTING_BANNER_MAPVIEW_TYPE, SETTING_BANNER_NEWS_POSITION, SETTING_BANNER_NEWS_TYPE, SETTING_BANNER_MOVIE_POSITION, SETTING_BANNER_MOVIE_TYPE,
			SETTING_BANNER_FLIGHT_POSITION, SETTING_BANNER_FLIGHT_TYPE, mShowBannerPosition, mShowBannerAnimationOption, mHomeBannerNumber, mHomeBannerPosition,
			mHomeBannerAnimationOption, mHomeBannerLoopAnimationOption, dealspollingmindelay = 10, dealspollingmaxdelay = 30, dealrefreshfrequency = 60, HOME_QUICK_LINK_NUMBER = 8;
	/**
	 * mLengthFactor is recomputed at the end of GetSettings: 1.0 when distances are shown in
	 * miles, otherwise 1.609344, the kilometres in one mile.
	 */
	public static double SETTING_GRID_ICON_DISPLAY_RATIO = 1.0, SETTING_WHEEL_ICON_DISPLAY_RATIO = 1.0, SETTING_RIBBON_ICON_DISPLAY_RATIO = 1.0, SETTING_RIBBON_CELL_MARGIN = 1.0,
			SETTING_CENTERCOORDINATE_LATITUDE, SETTING_CENTERCOORDINATE_LONGITUDE, SETTING_VerticalStartupOffset, dealsdistanceminthreshold = 0.5, dealssearchradius = 5,
			dealsspeedmaxthreshold = 10, gpsdistance = 100, aroundmesearchradius = 10, mapviewzoomdistance = 10, mLengthFactor = 1.609344;
	public static float SETTING_GRID_TEXT_FONT_RATIO = 1.0f, SETTING_WHEEL_TEXT_FONT_RATIO = 1.0f, SETTING_RIBBON_TEXT_FONT_RATIO = 1.0f;
	public static boolean SETTING_GRID_LOAD_BG = true, SETTING_WHEEL_AUTO_SEARCH_ON_SELECT = true, SETTING_SOCIAL_LOGIN = true, SETTING_DISPLAY_DISCLOSURE = true,
			SETTING_ENABLE_USER_DISPLAY = true, SETTING_ENABLE_NAVIGATION_BUTTON = true, SETTING_HIDE_START_MESSAGE = true, SETTING_IS_EXIT_APP = true,
			SETTING_SHOW_BANNER_WEBLINK_IN_FRAME = true, SETTING_CLEAR_SERACH, SETTING_ENABLE_USER_GRID, SETTING_ENABLE_USER_WHEEL, SETTING_ENABLE_USER_RIBBON,
			SETTING_STICKY_HEADER, SETTING_STICKY_WHAT, SETTING_STICKY_WHERE, SETTING_STICKY_RIBBON_BAR, SETTING_ENABLE_MOVIE, SETTING_ENABLE_WEATHER, SETTING_ENABLE_NEWS,
			SETTING_ENABLE_FLIGHT, SETTING_DISABLE_DEAL, SETTING_DISABLE_AROUNDME, SETTING_DISABLE_VOICE, SETTING_DISABLE_RATE_REVIEW, SETTING_DISABLE_HINTS,
			SETTING_ALLOW_SKIP, SETTING_HIDE_WHERE_BOX, SETTING_REPLACE_LOGO_WITH_IMAGE_THUM, SETTING_CALL_ENABLE_INTERNATIONAL, SETTING_LOCAL_CALL_REMOVE_COUTRY_CODE,
			SETTING_ENABLE_NEARBY_CITIES, SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS, mShowTopBannerHorizontalOrVertical, mHideBannerCloseButton,
			mHomebannerLoopContinuous, mStickyHeadbanners, mShowDistanceMile, LOCAL_USER_SETTING_HAS_BEEN_SET, mNeedRetrieveHomeBannerAgain;
	public static String SETTING_IMAGE_PATH, SETTING_ABOUT_TEXT, SETTING_CONTACT_TEXT, SETTING_CONTACT_EMAIL, SETTING_NEWS_TITLE, SETTING_MOVIE_TITLE = "Movies",
			SETTING_TERMS_AND_CONDITIONS, SETTING_PRIVACY_POLICY, SETTING_GDPR_PRIVACY_ALERT, SETTING_TAGLINE, SETTING_TAGLINE_TITLE, SETTING_TAGLINE_TITLE_COLOR,
			SETTING_WHAT_PLACE_HOLDER_TEXT, SETTING_WHERE_PLACE_HOLDER_TEXT, SETTING_DEFAULT_AIRPORT_CODE, SETTING_DEFAULT_AIRPORT_NAME, SETTING_CALL_COUNTRY_CODE,
			SETTING_CALL_INTERNATIONAL_PREFIX, SETTING_BACKGROUND_COLOR, SETTING_TEXT_COLOR, SETTING_ProgressIndicatorColor, SETTING_HEADER_BG_COLOR, SETTING_POPUP_BG,
			SETTING_SPLASH_SCREEN_COLOR, SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY, SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS, SETTING_BOOTTRAP_COLOR_BRAND_INFO,
			SETTING_BOOTTRAP_COLOR_BRAND_WARNING, SETTING_BOOTTRAP_COLOR_BRAND_DANGER, SETTING_BOOTTRAP_COLOR_GLOBAL_LINK, SETTING_BOOTTRAP_COLOR_GRAY,
			SETTING_BOOTTRAP_COLOR_GRAY_DARK, SETTING_BOOTTRAP_COLOR_GRAY_DARKER, SETTING_BOOTTRAP_COLOR_GRAY_LIGHT, SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER,
			SETTING_HEADER_BG_IMAGE, SETTING_HOME_BG_IMAGE, SETTING_COMPANY_IMAGE, SETTING_POWEREDBY_IMAGE, SETTING_SPLASHING_PORTRAIT_IMAGE, SETTING_SPLASHING_LANDSCAPE_IMAGE,
			SETTING_SPLASH_ClOSE_IMAGE_URL, SETTING_SPLASH_ABOUT_TEXT, SETTING_APP_ITUNES_LINK, SETTING_GRID_BACKGROUND_IMAGE, SETTING_WHEEL_BACKGROUND_IMAGE,
			SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE, SETTING_WHEEL_TEXT_COLOR, SETTING_WHEEL_TEXT_FOCUS_COLOR, SETTING_RIBBON_BACKGROUND_IMAGE, SETTING_SHORTCUT_DISPLAY_MODE,
			timeofdaydealrefresh;
	public static ShortcutItemList mSettingShortcutList = new ShortcutItemList(), mSettingRibbonShortcutList = new ShortcutItemList();
	/**
	 * Non-SETTING_ fields that storeSettings saves with the settings; each entry must spell a
	 * public static field exactly, since save looks it up with getField and skips a name it cannot
	 * find.
	 */
	private static final String[] CMS_FIELDS = {"AIRPORT_SEARCH_RADIUS_MILES", "FLIGHT_AIRPORT_RADIUS_MILES", "FLIGHT_APP_ID", "FLIGHT_APP_KEY", "MY_PAGE_SIZE",
			"aroundmesearchradius", "dealrefreshfrequency", "dealsdistanceminthreshold", "dealspollingmaxdelay", "dealspollingmindelay", "dealssearchradius",
			"dealsspeedmaxthreshold", "gpsdistance", "gpspollingfrequency", "gpspollingfrequencylocation", "locationagingduration", "locationsearchmaxduration",
			"mapviewzoomdistance", "timeofdaydealrefresh", "mHideBannerCloseButton", "mHomeBannerAnimationOption", "mHomeBannerLoopAnimationOption", "mHomeBannerNumber",
			"mHomeBannerPosition", "mHomebannerLoopContinuous", "mShowBannerAnimationOption", "mShowBannerPosition", "mShowDistanceMile", "mShowNotificationView",
			"mShowTopBannerHorizontalOrVertical", "mStickyHeadbanners", "mSettingShortcutList", "mSettingRibbonShortcutList"};
	// SettingsActivity's own keys for two of the fields
	private static final String[] KEY_ALIASES = {"mShowDistanceMile", "SETTING_ShowDistanceMile", "LOCAL_USER_SETTING_HAS_BEEN_SET", "UserLocalSettingData"};

	// User, search and location state
	public static GlobalLoginUser mLoginGlobalUser = new GlobalLoginUser();
	/**
	 * Session flags; only the ones passed to save, such as mRememberMeStep or
	 * mShowNotificationView, outlive the process.
	 */
	public static boolean mRememberMeStep, mHasNotificationPermission, mShowNotificationView = true, mShowAppStoreRate, mDealNotificationClicked, mShowFeatureDeals,
			LOGIN_USER_HAS_GOT_FAVORITES, mRefreshSearch, mHasShownNoLocationAlert, mNeedToStartGPS, mRetriveHomeLovcationBefore, mLocationLooped,
			mProfileNeedLocationLooped, mIsSearchLocationFixed, APPLICATION_FORCE_CLOSE, needToRestoreHomeScreen, needToShowReviewSucessAlert, REFRESH_REDEEM_DEAL;
	public static HashMap<String, Boolean> mOwnerClientLogins = new HashMap<String, Boolean>();
	public static FavoritesList mFavoriteList = new FavoritesList(), mImprintSearchHistoryList = new FavoritesList();
	/**
	 * DealListActivity builds its saved view from this list, filtered by the logged-in user's id.
	 */
	public static FavoriteImprintCouponList mFavoriteImprintCouponList = new FavoriteImprintCouponList();
	public static ArrayList<String> mRecentSearchList = new ArrayList<String>(), mPopularSearchList = new ArrayList<String>(), currentCachedImageNames = new ArrayList<String>();
	public static String mSearchKeyword, mSearchHomeLocationString = DEFAULT_SEARCH_LOCATION, mDefaultHomeLocationString, mDefaultStreetLocationString;
	/**
	 * Coordinates in degrees times one million, so 18.5 degrees is stored as 18500000.
	 */
	public static int mDefaultHomeLocationLatitudeE6, mDefaultHomeLocationLongitudeE6, mSearchHomeLocationLatitudeE6, mSearchHomeLocationLongitudeE6, mPageSearchOptionType,
			mSEARCHMODE, mAroundmeSortOptionIndex, mImprintViewModeType, mShowYellowWhiteOption, mCurrentTabIndex, NOTIFICATION_LAST_ID, dealNotificationLastTimeStamp;
	public static long NOTIFICATION_LAST_DATE, appStoreRateTimeStamp;
	public static float locationMaxCoarseAccuracy = 1000f, Map_ZOoom_Default_Level = 14f;
	public static Location mCurrentDefaultBestLocation;

	// Look and app-wide objects (the Sofia Pro / Square Serif font files are not in the tree: system faces stand in)
	public static Typeface mSofiaProRegulartf = Typeface.DEFAULT, mSofiaProBoldtf = Typeface.DEFAULT_BOLD, mSquareSerifDemitf = Typeface.DEFAULT_BOLD;
	/**
	 * Display density from onCreate, used to turn dp into pixels.
	 */
	public static float mScreenDensity;
	public static String mFilePhysicalDir;
	public static String[] mCategories = {"Restaurants", "Hotels", "Attractions", "Banks", "Car Rentals", "Doctors", "Pharmacies", "Taxis"}, mDrawerItems;
	/**
	 * Every entry is 0 here, twice as many slots as categories.
	 */
	public static int[] mCategoryImageIcons = new int[2 * mCategories.length], mDrawerImageIcons;	// no category icons are bundled
	public static boolean mShowOfflineFeature, mShowIconInList = true, mShowDrivingCarInListView, mShowGoogleDirectionInside, mIncludeFirstLineDescriptionInList,
			mBannerImageScaleToFit = true, PLAY_YOUTUBE_IN_WEBVIEW = true, OPEN_MOVIE_IN_EXTERNAL_BROWSER, ENABLE_DEBUG_LOG_FILE, isDebugByDeveloper;
	public static WeatherItem HOME_WEATHER_ITEM;
	public static ArrayList<TabHost.TabSpec> mTabList = new ArrayList<TabHost.TabSpec>();
	public static HttpClient mGlobalHTTPClient;

	/**
	 * Order matters: mContext before anything touching preferences, the region tables before
	 * DEFAULT_APP_ID is looked up, and GetSettings before modifyDrawermenuItems, which reads the
	 * restored SETTING_DISABLE_* flags.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mScreenDensity = getResources().getDisplayMetrics().density;
		mFilePhysicalDir = new File(getCacheDir(), "images").getPath();
		APP_PACKAGE_NAME_IN_STORE = getString(R.string.AppPackageNameinStore);
		// each region's app id (and book id) is its position + 1 in location_arrays
		String[] regions = getResources().getStringArray(R.array.location_arrays);
		for (int i = 0; i < regions.length; i++) {
			// A region at index 2 gets app and book id 3 and tracker id UA-1015000-3.
			GLOBAL_APP_IDS.put(regions[i], i + 1);
			GLOBAL_BOOK_IDS.put(regions[i], i + 1);
			GLOBAL_TRACKER_UA_IDs.put(regions[i], "UA-1015000-" + (i + 1));
			GLOBAL_DEFAULT_HEADERL_LOGOS.put(regions[i], R.drawable.header_logo);
		}
		// DEFAULT_SEARCH_LOCATION must be in the region array, or get returns null and unboxing it
		// throws.
		DEFAULT_APP_ID = GLOBAL_APP_IDS.get(DEFAULT_SEARCH_LOCATION);
		GetSettings();
		modifyDrawermenuItems();
	}

	public static Context getAppContext() {
		return mContext;
	}

	/**
	 * synchronized so two threads asking for the same region cannot create two trackers.
	 */
	public synchronized Tracker getTracker(String location) {
		if (!mTrackers.containsKey(location)) {
			mTrackers.put(location, GoogleAnalytics.getInstance(this).newTracker(GLOBAL_TRACKER_UA_IDs.get(location)));
		}
		return mTrackers.get(location);
	}

	// ---- persistence: SettingsActivity's preferences file, keys ProjectPrefix + "_" + field name ----
	private static SharedPreferences preferences() {
		// One private file (mode 0 is MODE_PRIVATE) named by the store package name string.
		return mContext.getSharedPreferences(mContext.getString(R.string.AppPackageNameinStore), 0);
	}

	private static String prefKey(String name) {
		int index = Arrays.asList(KEY_ALIASES).indexOf(name);
		// KEY_ALIASES holds pairs, field name at an even index and stored key after it, and index
		// ^ 1 maps either to its partner: mShowDistanceMile at 0 gives 1, so it is stored as
		// ProjectPrefix_SETTING_ShowDistanceMile, and GetSettings maps that name back from 1 to 0.
		return mContext.getString(R.string.ProjectPrefix) + "_" + (index < 0 ? name : KEY_ALIASES[index ^ 1]);
	}

	/**
	 * Each name gets its own try, so an unknown field or a failed conversion skips that name only;
	 * the rest are still written and committed together.
	 */
	private static void save(String... names) {
		SharedPreferences.Editor editor = preferences().edit();
		for (String name : names) {
			try {
				// getField finds only public fields, and get(null) works because they are static.
				Object value = MyGlobalApp.class.getField(name).get(null);
				// The user object is stored through its Bundle form, which the Parcelable branch
				// below encodes.
				if (value instanceof GlobalLoginUser) value = ((GlobalLoginUser) value).toBundle();
				// A null field removes the key, so GetSettings leaves that field at its default
				// next time.
				if (value == null) {
					editor.remove(prefKey(name));
				} else if (value instanceof Parcelable) {
					Parcel parcel = Parcel.obtain();
					((Parcelable) value).writeToParcel(parcel, 0);
					// NO_WRAP keeps the base64 on one line so the stored string round-trips
					// through unmarshall unchanged.
					editor.putString(prefKey(name), Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
					parcel.recycle();
				} else if (value instanceof Collection) {
					editor.putString(prefKey(name), new JSONArray((Collection) value).toString());
				} else if (value instanceof Map) {
					editor.putString(prefKey(name), new JSONObject((Map) value).toString());
				} else {
					// Numbers, booleans and strings are stored as text; GetSettings parses them
					// back by the field's declared type.
					editor.putString(prefKey(name), String.valueOf(value));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// commit writes synchronously, so the values are on disk when save returns.
		editor.commit();
	}

	private static Parcel unmarshall(String data) {
		byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		// unmarshall leaves the read position at the end, so it is rewound before the caller
		// reads.
		parcel.setDataPosition(0);
		return parcel;
	}

	// reads back everything saved above
	public static void GetSettings() {
		String prefix = mContext.getString(R.string.ProjectPrefix) + "_";
		for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
			// Keys without the project prefix belong to something else in the same file and are
			// ignored.
			if (!entry.getKey().startsWith(prefix)) continue;
			String name = entry.getKey().substring(prefix.length()), value = String.valueOf(entry.getValue());
			int index = Arrays.asList(KEY_ALIASES).indexOf(name);
			Field field;
			try {
				// A stored key name in KEY_ALIASES is turned back into its field name before the
				// lookup.
				field = MyGlobalApp.class.getField(index < 0 ? name : KEY_ALIASES[index ^ 1]);
			} catch (NoSuchFieldException e) {
				continue;	// a flight-status cache entry
			}
			try {
				Class<?> type = field.getType();
				// String fields take the text as is; the branches below parse the other supported
				// field types.
				Object result = value;
				if (type == int.class) result = Integer.valueOf(value);
				else if (type == long.class) result = Long.valueOf(value);
				else if (type == float.class) result = Float.valueOf(value);
				else if (type == double.class) result = Double.valueOf(value);
				else if (type == boolean.class) result = Boolean.valueOf(value);
				else if (type == GlobalLoginUser.class) result = GlobalLoginUser.fromBundle(Bundle.CREATOR.createFromParcel(unmarshall(value)));
				else if (Parcelable.class.isAssignableFrom(type)) result = ((Parcelable.Creator) type.getField("CREATOR").get(null)).createFromParcel(unmarshall(value));
				else if (type == ArrayList.class) {
					JSONArray array = new JSONArray(value);
					ArrayList<String> list = new ArrayList<String>();
					// Lists come back as lists of strings, whatever their elements were when
					// saved.
					for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
					result = list;
				} else if (type == HashMap.class) {
					JSONObject object = new JSONObject(value);
					HashMap<String, Object> map = new HashMap<String, Object>();
					for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
						String key = keys.next();
						// Map values keep the types JSON gives them, so a saved Boolean reads back
						// as a Boolean.
						map.put(key, object.get(key));
					}
					result = map;
				}
				field.set(null, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mLengthFactor = mShowDistanceMile ? 1.0 : 1.609344;
	}

	public static void storeSettings() {
		ArrayList<String> names = new ArrayList<String>(Arrays.asList(CMS_FIELDS));
		// getFields returns public fields only, so every public SETTING_ field is added, with no
		// need to list them.
		for (Field field : MyGlobalApp.class.getFields()) {
			if (field.getName().startsWith("SETTING_")) names.add(field.getName());
		}
		save(names.toArray(new String[names.size()]));
	}

	public static void setGlobalAPPParameters() {
		save("PUB_ID", "APP_ID", "SEARCH_APP_ID", "PUB_BOOK_ID", "DomainDeviceID", "START_SEARCH_LOCATION", "BRAND_START_SEARCH_LOCATION", "SETTING_LAST_TIME_STAMP");
	}

	public static void setGlobalUser(GlobalLoginUser user) {
		mLoginGlobalUser = user;
		save("mLoginGlobalUser");
	}

	public static void setSkipStepOption() { save("mRememberMeStep"); }

	public static void setDealNotification() { save("mHasNotificationPermission", "mShowNotificationView"); }

	public static void setLoginInterval() { save("SETTING_LOGIN_TIMSTAMP_OR_NUMBERS"); }

	public static void setOwnerClientLogins(HashMap<String, Boolean> logins) {
		mOwnerClientLogins = logins;
		save("mOwnerClientLogins");
	}

	public static boolean checkOwnerLogins(String key) {
		// Boolean.TRUE.equals turns a missing key or a null value into false.
		return Boolean.TRUE.equals(mOwnerClientLogins.get(key));
	}

	public static void setCurrentHomeLocation() { save("mDefaultHomeLocationLatitudeE6", "mDefaultHomeLocationLongitudeE6"); }

	public static void setCurrentHomeLocation2() { save("mDefaultHomeLocationString", "mDefaultStreetLocationString"); }

	public static void setGPSPollingfrequency() { save("gpspollingfrequency"); }

	public static void setGPSPollingLocationfrequency() { save("gpspollingfrequencylocation"); }

	public static void setSelectedAirport() { save("APP_SELECTED_AIRPORT_CODE", "APP_SELECTED_AIRPORT_NAME"); }

	public static void saveSearchKeyword() {
		if (mSearchKeyword != null && mSearchKeyword.trim().length() > 0) {
			// Removing the trimmed keyword first keeps it listed once: ["pizza", "bank"] with "
			// bank " becomes ["bank", "pizza"].
			mRecentSearchList.remove(mSearchKeyword.trim());
			mRecentSearchList.add(0, mSearchKeyword.trim());
		}
		save("mSearchKeyword", "mRecentSearchList");
	}

	public static void saveSearchLocation() { save("mSearchHomeLocationString", "mSearchHomeLocationLatitudeE6", "mSearchHomeLocationLongitudeE6"); }

	public static void saveSearchOptionType() { save("mPageSearchOptionType"); }

	public static void saveFavoriteList(FavoritesList list) {
		mFavoriteList = list;
		save("mFavoriteList");
	}

	public static void saveFavoriteCouponList(FavoriteImprintCouponList list) {
		mFavoriteImprintCouponList = list;
		save("mFavoriteImprintCouponList");
	}

	public static void setSearchHistoryList(FavoritesList list) {
		mImprintSearchHistoryList = list;
		save("mImprintSearchHistoryList");
	}

	public static void saveRecentSearchList() { save("mRecentSearchList"); }

	public static void setAppStoreRate() { save("appStoreRateTimeStamp", "mShowAppStoreRate"); }

	public static void setSetting_ShortcutProperties() { save("mSettingRibbonShortcutList"); }

	// flight-status cache, one entry per airport name
	public static void setAirportFlightStatusHistory(String airportName, AirportFlightStatusHistory history) {
		Parcel parcel = Parcel.obtain();
		// The fields are written in a fixed order that getAirportFlightStatusHistory reads back in
		// the same order.
		parcel.writeLong(history.getRetrivealTimeStamp());
		parcel.writeParcelable(history.getArrivalFlightStatus(), 0);
		parcel.writeParcelable(history.getDestinationFlightStatus(), 0);
		// Stored under ProjectPrefix plus the airport name, so GetSettings finds no such field and
		// skips it.
		preferences().edit().putString(prefKey(airportName), Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).commit();
		parcel.recycle();
	}

	public static AirportFlightStatusHistory getAirportFlightStatusHistory(String airportName) {
		String data = preferences().getString(prefKey(airportName), null);
		// No cached entry for this airport gives null.
		if (data == null) return null;
		Parcel parcel = unmarshall(data);
		// readParcelable needs a class loader that can find the Flight_StatusList class.
		ClassLoader loader = Flight_StatusList.class.getClassLoader();
		AirportFlightStatusHistory history = new AirportFlightStatusHistory(airportName, parcel.readLong(),
				(Flight_StatusList) parcel.readParcelable(loader), (Flight_StatusList) parcel.readParcelable(loader));
		parcel.recycle();
		return history;
	}

	public static void removeFromPreferences(String key) {
		// The key goes through prefKey, so aliases and the project prefix apply just as in save.
		preferences().edit().remove(prefKey(key)).commit();
	}

	// Offline mode is off (mShowOfflineFeature), so there is no offline data to fetch.
	public static void retrieveOfflineData(int pubId, int appId) {
	}

	// No pop-up ad service is named anywhere in the app: nothing to fetch.
	public static void retrievePopupAds() {
	}

	// TripAdvisor's rating service cannot be reached from here: the imprint keeps the rating it carries.
	public static void modifyTripAdvisorRateForImprint(Imprint imprint) {
	}

	public static void modifyDrawermenuItems() {
		String[] items = {"Home", "Log In", "Quick Links", "Favourites", "Deals", "Notifications:", "Around Me", "Ratings & Reviews", "Discover", "Lists", "Admin", "Weather", "", "Settings", "About", "Contact Us", "Legal", "Exit"};
		// Parallel to items; 0 means the entry has no icon.
		int[] icons = {R.drawable.tab_home, 0, R.drawable.tab_links, R.drawable.tab_favorites, R.drawable.tab_deals, 0, 0, 0, 0, 0, 0, 0, 0, R.drawable.tab_settings, 0, 0, 0, 0};
		String[] names = new String[items.length];
		int[] ids = new int[items.length];
		int count = 0;
		for (int i = 0; i < items.length; i++) {
			// Disabling deals hides both the Deals and Notifications: entries, and Weather shows
			// only when enabled: with deals disabled and weather off, 18 entries become 15.
			if (SETTING_DISABLE_DEAL && (items[i].equals("Deals") || items[i].equals("Notifications:")) || SETTING_DISABLE_AROUNDME && items[i].equals("Around Me")
					|| SETTING_DISABLE_RATE_REVIEW && items[i].equals("Ratings & Reviews") || !SETTING_ENABLE_WEATHER && items[i].equals("Weather")) continue;
			names[count] = items[i];
			ids[count++] = icons[i];
		}
		// copyOf trims the arrays to the entries actually kept, so names and icons stay aligned.
		mDrawerItems = Arrays.copyOf(names, count);
		mDrawerImageIcons = Arrays.copyOf(ids, count);
	}

	// same profile query as BusinessListsActivity's; location defaults to the current search area
	public static String CreateImprintCategoryListURL(String name, String location) {
		// A null location falls back to the sub-region when one is set, else to the start region.
		if (location == null) location = (SUB_SEARCH_LOCATION != null && SUB_SEARCH_LOCATION.length() > 0) ? SUB_SEARCH_LOCATION : START_SEARCH_LOCATION;
		if (location.equals("Cayman")) location = "Cayman-Islands";
		try {
			// Spaces in the location become hyphens, and the name is URL-encoded with + turned
			// into %20, so "Car Rentals" becomes "Car%20Rentals"; the coordinates go in as their
			// raw integer form.
			return String.format(Locale.US, "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:6;&f=pr", SearchServerProfileURL, DomainDeviceID, location.replace(" ", "-"),
					URLEncoder.encode(name, ENCODING_CHARSET).replaceAll("\\+", "%20"), mDefaultHomeLocationLatitudeE6, mDefaultHomeLocationLongitudeE6);
		} catch (Exception e) {
			// A null name or an unsupported charset makes the encoding throw, and the caller gets
			// null instead of a URL.
			return null;
		}
	}

	// a banner either opens its web link or the profile of the business it advertises
	public static void searchImprintBanner(final ImprintCoupon banner, final Activity activity) {
		String link = banner.getWeblink();
		// The link is opened only for the "Go to URL" action with a non-empty link; the setting
		// chooses between the in-app web screen and an external viewer.
		if ("Go to URL".equalsIgnoreCase(banner.getAction()) && link != null && link.length() > 0) {
			if (SETTING_SHOW_BANNER_WEBLINK_IN_FRAME) {
				String title = banner.getName() != null && banner.getName().length() > 0 ? banner.getName() : link;
				Bundle bundle = new ImprintAccessory("Online", title, 0, "profile_web", "profile_option_bg", link).toBundle();
				bundle.putStringArrayList("WebFileURLList", null);
				activity.startActivity(new Intent(activity, ImprintWebsiteViewActivity.class).putExtras(bundle));
			} else {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
			return;
		}
		// Otherwise the business profile is looked up by the banner's name on a worker thread,
		// since it is a network search.
		new Thread() {
			@Override
			public void run() {
				final String url = CreateImprintCategoryListURL(banner.getName(), null);
				final ArrayList<Imprint> list = new ArrayList<Imprint>();
				ListMapActivity.getResponseSearchResultData(url, list, banner.getName());
				// No match means nothing opens and nothing is reported.
				if (list.isEmpty()) return;
				// Starting the activity is moved back to the UI thread, with the result list and
				// the first entry selected.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Bundle bundle = new Bundle();
						bundle.putString("LoadingImprintCategoryList", url);
						bundle.putParcelableArrayList("LSImprintArrayList", list);
						bundle.putInt("LSImprintListCurrentIndex", 0);
						bundle.putInt("PageSearchType", 0);
						activity.startActivity(new Intent(activity, ProfileActivity.class).putExtras(bundle));
					}
				});
			}
		}.start();
	}

	public static void circleImage(ImageView view, String imageUrl, int borderWidth, String borderColor) {
		GradientDrawable ring = new GradientDrawable();
		ring.setShape(GradientDrawable.OVAL);
		ring.setStroke(borderWidth, Color.parseColor(borderColor));
		view.setBackground(ring);
		// Padding equal to the border width keeps the cropped image inside the drawn ring.
		view.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
		Glide.with(view.getContext()).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(view);
	}

	public static void deleteFilesInDirecory(String dirPath) {
		// listFiles returns null for a missing path or a non-directory, which the loop check turns
		// into no work; subdirectories are left alone.
		File[] files = new File(dirPath).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isFile()) files[i].delete();
		}
	}

	// "Mar 03, 2019 ..." -> "Mar 3rd, 2019 ..."
	public static String addSuffixForDay(String date) {
		int space = date.indexOf(' '), comma = date.indexOf(',');
		// A date with no space, no comma or a comma before the space is returned unchanged.
		if (space < 0 || comma < space) return date;
		// A day part that is not a number makes parseInt throw, and the exception reaches the
		// caller.
		int day = Integer.parseInt(date.substring(space + 1, comma).trim());
		// 11 to 13 take "th"; otherwise the last digit picks the suffix: "Mar 03, 2019" gives day
		// 3, hence "Mar 3rd, 2019", and 22 gives "22nd".
		String suffix = (day % 100 >= 11 && day % 100 <= 13) ? "th" : new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"}[day % 10];
		return date.substring(0, space + 1) + day + suffix + date.substring(comma);
	}

	// > 0 when v1 is the newer dotted version; a missing version is never newer
	public static int compareSimpleVersions(String v1, String v2) {
		if (v1 == null || v2 == null) return 0;
		String[] a = v1.trim().split("\\."), b = v2.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Non-digits are stripped and a missing part counts as 0, so "1.10" beats "1.9" (10 >
			// 9) and "1.0" equals "1".
			String x = i < a.length ? a[i].replaceAll("\\D", "") : "", y = i < b.length ? b[i].replaceAll("\\D", "") : "";
			int cmp = Long.compare(x.length() > 0 ? Long.parseLong(x) : 0, y.length() > 0 ? Long.parseLong(y) : 0);
			if (cmp != 0) return cmp;
		}
		return 0;
	}

	public static boolean validateEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	// at least 8 characters with 3 of: upper-case, lower-case, digit, special character
	public static boolean validatePassword(String password) {
		if (password == null || password.length() < 8) return false;
		int kinds = 0;
		for (String regex : new String[]{".*[A-Z].*", ".*[a-z].*", ".*[0-9].*", ".*[^A-Za-z0-9].*"}) {
			// (?s) lets . match line breaks, so a password with a newline is still checked;
			// "abcdefg1" has two kinds and fails, "Abcdefg1" has three and passes.
			if (password.matches("(?s)" + regex)) kinds++;
		}
		return kinds >= 3;
	}

	public static boolean appInstalledOrNot(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is not visible to this
			// app, which becomes false.
			mContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isAppInForeground(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		for (int i = 0; processes != null && i < processes.size(); i++) {
			// Only this app's own process counts, and only when the system rates it as foreground;
			// a null process list gives false.
			if (processes.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& processes.get(i).processName.equals(context.getPackageName())) return true;
		}
		return false;
	}
}
