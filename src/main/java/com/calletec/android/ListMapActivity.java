/*
 * Runs a keyword search and shows the results both as a list and as map pins. onResume calls
 * searchImprintResult when a refresh is flagged or nothing is loaded yet. That method builds the
 * query URL from MyGlobalApp settings and hands it to retrieveImprintPage. retrieveImprintPage
 * runs getResponseSearchResultData on a worker thread and posts the parsed listings back through
 * mAppDataHandler. Page 0 replaces mImprintList and rebuilds the adapter and the map, while later
 * pages, requested when the list is scrolled to its end, are appended. isRetrievingData blocks
 * overlapping fetches. marker2ImprintMap and mSelectedImprintIndex tie map pins to list rows.
 */
package com.calletec.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ixsatro.IxsaTro;

/**
 * Keyword search results: the businesses found for MyGlobalApp.mSearchKeyword, as a list and on a map.
 */
public class ListMapActivity extends FragmentActivity implements OnBackRestoreListener, OnMapReadyCallback {

    /**
     * Logs a screen view on each resume and the keyword on each search.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    //Track Users
    private boolean mEnableGoogleAnalytics = false;
    /**
     * Null until onStart finds a usable tracker id. It is used only while mEnableGoogleAnalytics
     * is true.
     */
    private Tracker mTracker = null;

    ImageView mHomeBgImagView, mSkickyLogoImageView, mGoBackButton, mStickyHeaderSearch;
    RelativeLayout mStickyHeaderLayout;
    LinearLayout mSearchContainerLayout, mListMapContainerLayout, mListingsBannerBottomPanel;
    FragmentSearchKeyword searchInterfaceFragment;
    TextView mListTitleTextView, mNoResultTextView;
    ListView mImprintListView;
    ProgressBar mProgressbar;
    Handler mAppDataHandler;

    /**
     * Null until onMapReady. createMapView does nothing until both this map and mImprintList
     * exist. It is called both from onMapReady and after results arrive, so whichever comes last
     * draws the pins.
     */
    GoogleMap googleMapView;
    /**
     * Maps each pin to its row index in mImprintList. It is cleared together with the map on every
     * redraw, so no pin keeps an index from an earlier list.
     */
    HashMap<Marker, Integer> marker2ImprintMap = new HashMap<Marker, Integer>();

    /**
     * Null until the first page arrives. onResume reads null as "never searched", and
     * refreshContent only searches again when this is non-null.
     */
    ArrayList<Imprint> mImprintList;
    ImprintSearchListAdapter islAdapter;
    /**
     * -1 means no row is highlighted. A pin tap or a row tap sets it, and a fresh first page
     * resets it.
     */
    int mSelectedImprintIndex = -1;
    /**
     * Set on the UI thread before a fetch starts and cleared on the UI thread when its result is
     * applied. While it is set, searchImprintResult and the scroll listener do not start another
     * fetch.
     */
    boolean isRetrievingData = false;
    /**
     * The URL of the current search. Paging rewrites its "&p=N&" part in place.
     */
    String mDataRetrievedURL;
    /**
     * mMaxTotalImprintCount is the server's total result count, or 0 after an empty page.
     * currentPageNumber is the page last requested.
     */
    int mMaxTotalImprintCount, currentPageNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window features cannot be requested afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_list_map);
        // Created on the main thread, so runnables posted from worker threads run on the UI
        // thread.
        mAppDataHandler = new Handler();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);

        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
        // Draws the built-in blurred background only when no remote background is configured.
        // Otherwise rebrandAppLogo loads the remote one on resume.
        if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
            try {
                Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
                mHomeBgImagView.setImageBitmap(BlurBuilder.fastblur(originalBitmap));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError ex) {
                System.gc();
            }
        }

        mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
        searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);

        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception e) {
            }
        }
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
        mGoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreViewStates();
                // Hides the spinner before finishing, even if a fetch is still running.
                mProgressbar.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListMapContainerLayout is assigned further down in onCreate, but it is set by
                // the time any click can arrive.
                mSearchContainerLayout.setVisibility(View.VISIBLE);
                mListMapContainerLayout.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.GONE);
                searchInterfaceFragment.AddFocus();
            }
        });

        mListMapContainerLayout = (LinearLayout) findViewById(R.id.listMapContainerLayout);
        mListTitleTextView = (TextView) findViewById(R.id.listMapTitleTextView);
        mListTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        mNoResultTextView = (TextView) findViewById(R.id.listMapNoResultTextView);
        mNoResultTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mImprintListView = (ListView) findViewById(R.id.listMapListView);
        mImprintListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // the next page once the last row shows
                if (mImprintList != null && mMaxTotalImprintCount > mImprintList.size() && visibleItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount && !isRetrievingData) {
                    // Loads more only when fewer rows are loaded than the server reported, the
                    // last row is on screen, and no fetch is running. For example, with 45 results
                    // and 20 loaded, "&p=0&" becomes "&p=1&". The replace only works if the URL
                    // still contains the exact old page marker.
                    String increment_fetch = "&p=" + currentPageNumber + "&";
                    currentPageNumber++;
                    mDataRetrievedURL = mDataRetrievedURL.replace(increment_fetch, "&p=" + currentPageNumber + "&");
                    // The title text serves as the keyword, but it is only used for the no-results
                    // message, which is written only for page 0.
                    retrieveImprintPage(mDataRetrievedURL, mListTitleTextView.getText().toString());
                }
            }
        });

        //Listing banner of the ad client
        mListingsBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel_list);
        // The close button hides the bottom banner by calling IxsaTro.hideBannerAnimation.
        findViewById(R.id.banner_bottom_close_button_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IxsaTro.hideBannerAnimation(ListMapActivity.this, mListingsBannerBottomPanel);
            }
        });
        // Hands this activity and the banner's views to IxsaTro.
        IxsaTro.setListingActivity(this);
        IxsaTro.setListingImageButton((ImageButton) findViewById(R.id.banner_bottom_image_list));
        IxsaTro.setListingsBannerBottom(mListingsBannerBottomPanel);
        IxsaTro.setListingCopyText((TextView) findViewById(R.id.banner_bottom_list_copytext));
        IxsaTro.setListingHeadlineText((TextView) findViewById(R.id.banner_bottom_list_headlinetext));

        // Asks for the map without blocking. onMapReady runs later with the GoogleMap.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.listMapFragment);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        // Starting state: the list and map are shown and search is hidden.
        mSearchContainerLayout.setVisibility(View.GONE);
        mListMapContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics is turned on only when the tracker id for START_SEARCH_LOCATION is non-empty
        // and differs, ignoring case, from the fixed id in the check.
        String currentUADID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if (currentUADID != null && currentUADID.length() > 0 && !currentUADID.equalsIgnoreCase("UA-00000000-0")) {
            mEnableGoogleAnalytics = true;
            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        // Paired with reportActivityStop in onStop under the same flag.
        if (mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a logo or background setting changed elsewhere takes effect on
        // return.
        rebrandAppLogo();
        IxsaTro.setIsOnListingScreen();

        try {
            Bundle eventParams = new Bundle();
            eventParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "ListMapActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventParams);
            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName("Search Result Activity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is cleared before searching, so each request runs exactly one search. Coming
        // back from a profile with the flag unset keeps the loaded list as it was.
        if (MyGlobalApp.mRefreshSearch || mImprintList == null) {
            MyGlobalApp.mRefreshSearch = false;
            searchImprintResult();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. If search mode is showing, it hides the keyboard and
        // returns to the results. Otherwise it hides the spinner and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mEnableGoogleAnalytics) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click").setLabel("Go Back").build());
            }
            if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                restoreViewStates();
            } else {
                mProgressbar.setVisibility(View.INVISIBLE);
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key reruns the current keyword search.
            searchImprintResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void restoreViewStates() {
        // Lets the search fragment undo its own state, then shows the results and header again.
        // This is the OnBackRestoreListener callback.
        searchInterfaceFragment.goBack();
        mSearchContainerLayout.setVisibility(View.GONE);
        mListMapContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called by TabActivityMy when the location changes (true) or is lost (false).
     */
    public void refreshContent(boolean hasLocation) {
        // With a location and loaded results, it searches again. Otherwise it only redraws the
        // rows, which recomputes the distance text from the global flags.
        if (hasLocation && mImprintList != null) {
            searchImprintResult();
        } else if (islAdapter != null) {
            islAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Searches the server for MyGlobalApp.mSearchKeyword in the current search area.
     */
    public void searchImprintResult() {
        // Ignored while a fetch is running, so pages from two searches never mix.
        if (isRetrievingData) {
            return;
        }
        try {
            String sectionString = "";
            // Picks the section path. Option type 1 gives "/White-Pages" when
            // mShowYellowWhiteOption is 1 and "/Residential" otherwise. Type 2 gives
            // "/Government". Any other type uses APP_SEARCH_SECTION when it is set, and no section
            // when it is not.
            if (1 == MyGlobalApp.mPageSearchOptionType) {
                sectionString = (1 == MyGlobalApp.mShowYellowWhiteOption) ? "/White-Pages" : "/Residential";
            } else if (2 == MyGlobalApp.mPageSearchOptionType) {
                sectionString = "/Government";
            } else if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {
                sectionString = "/" + MyGlobalApp.APP_SEARCH_SECTION;
            }

            String gatewayString = MyGlobalApp.DomainDeviceID;
            String searchArea;
            if (MyGlobalApp.ONE_APP_SETTING) {
                // The sub location overrides the start location, and spaces become hyphens. For
                // example, "Grand Cayman" becomes "Grand-Cayman", and the bare name "Cayman"
                // becomes "Cayman-Islands".
                if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {
                    searchArea = MyGlobalApp.START_SEARCH_LOCATION;
                    if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) {
                        searchArea = MyGlobalApp.SUB_SEARCH_LOCATION;
                    }
                    if (searchArea.equals("Cayman")) {
                        searchArea = "Cayman-Islands";
                    }
                    searchArea = searchArea.replace(" ", "-");
                } else {
                    // Without a start location, both the gateway and the area fall back to the
                    // fixed values here.
                    gatewayString = "1015.1";
                    searchArea = "Jamaica";
                }
            } else {
                String location = MyGlobalApp.mSearchHomeLocationString;
                if (location == null || location.length() == 0) {
                    location = MyGlobalApp.mDefaultHomeLocationString;
                }
                // The home location, or the default one when it is empty, is URL-encoded with "+"
                // turned into "%20", so a space is sent as %20.
                searchArea = URLEncoder.encode(location, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
            }

            // A null keyword becomes "", so the title, the URL and the no-results message never
            // show "null".
            final String keyword = (MyGlobalApp.mSearchKeyword == null) ? "" : MyGlobalApp.mSearchKeyword;
            mListTitleTextView.setText(keyword);
            // Locale.US keeps the numbers in ASCII digits. The URL starts at "&p=0&", which the
            // scroll listener rewrites for later pages. The keyword is encoded the same way as the
            // area, and the coordinates are the default home location as integer E6 values.
            mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:6;",
                    MyGlobalApp.SearchServerURL, gatewayString, MyGlobalApp.MY_PAGE_SIZE, searchArea, sectionString,
                    URLEncoder.encode(keyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                    MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
            Log.e("Find URl", mDataRetrievedURL);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, keyword);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);

            // The page is reset before fetching, so the posted result is treated as page 0 and
            // replaces the list.
            currentPageNumber = 0;
            retrieveImprintPage(mDataRetrievedURL, keyword);
        } catch (Exception e) {
            // Clears the flag and the spinner after a failure such as an encoding error, so a
            // later search can still run.
            isRetrievingData = false;
            mProgressbar.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Fetches a page of results: the first page replaces the list, the next ones are added to it.
     */
    void retrieveImprintPage(final String urlString, final String keyword) {
        // Set here on the UI thread before the worker starts, so a second call from the scroll
        // listener is blocked at once.
        isRetrievingData = true;
        mProgressbar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                final ArrayList<Imprint> imprintList = new ArrayList<Imprint>();
                // The network call and the parsing run on this worker thread. Only the posted
                // runnable touches views or fields.
                final int totalCount = getResponseSearchResultData(urlString, imprintList, null);
                mAppDataHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isRetrievingData = false;
                        // An empty page sets the total to 0, which stops paging. For example, if
                        // the server reports 45 but page 3 comes back empty, no further page is
                        // requested.
                        mMaxTotalImprintCount = imprintList.isEmpty() ? 0 : totalCount;
                        // currentPageNumber was set before this fetch began, and isRetrievingData
                        // prevents it from changing until this runnable has run.
                        if (currentPageNumber == 0) {
                            mImprintList = imprintList;
                            updateImprintList(keyword);
                        } else {
                            // The adapter keeps the same list object, so appending and notifying
                            // is enough. createMapView then redraws every pin, old and new.
                            mImprintList.addAll(imprintList);
                            mProgressbar.setVisibility(View.INVISIBLE);
                            islAdapter.notifyDataSetChanged();
                            createMapView();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Reads the listings of a search reply into imprintList: name, address and location, phones, website, e-mail, distance, logo, photos, Facebook and rating.
     * With a name, only the listings of that name (compared as the app keeps owners' business names: letters and digits only).
     * Returns the number of listings found in all (0 when none or on a failed reply).
     */
    public static int getResponseSearchResultData(String urlString, ArrayList<Imprint> imprintList, String onlyName) {
        // A static, blocking call used off the UI thread by this activity and by
        // AdminPanelActivity. Connect and read share one timeout setting.
        try {
            URL url = new URL(urlString);
            HttpURLConnection httpConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            httpConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            // The whole response body is read as a string in ENCODING_CHARSET before JSON parsing.
            JSONObject rootObject = new JSONObject(IP_Methods.convertStreamToString(httpConn.getInputStream(), MyGlobalApp.ENCODING_CHARSET));
            // A non-null "notfound" or a missing "l" array returns 0 and leaves imprintList
            // untouched.
            if (!rootObject.isNull("notfound") || !rootObject.has("l")) {
                return 0;
            }
            // A white-pages search whose reply has "nowhite" set to true counts as no results.
            if (MyGlobalApp.mPageSearchOptionType == 1 && MyGlobalApp.mShowYellowWhiteOption == 1 && rootObject.optBoolean("nowhite")) {
                return 0;
            }

            JSONArray listingsJSONArray = rootObject.getJSONArray("l");
            // Counts only the listings that have coordinates, so pin indexes run 0, 1, 2… over
            // mapped listings. Skipped listings do not advance it.
            int geoLocationNumber = 0;
            for (int index = 0; index < listingsJSONArray.length(); ++index) {
                JSONObject listing = listingsJSONArray.getJSONObject(index);
                String name = listing.getString("n").replaceAll("&nbsp;", " ").trim();
                // The name filter strips every character except ASCII letters and digits from both
                // sides and ignores case. For example, "Joe's Bar & Grill" matches "JOES BAR
                // GRILL".
                if (onlyName != null && !name.replaceAll("[^a-zA-Z0-9]", "").equalsIgnoreCase(onlyName.replaceAll("[^a-zA-Z0-9]", ""))) {
                    continue;
                }
                String street = null, cityStateZip = null, phoneTag = null, webAddress = null, emailAddress = null, facebook = null;
                ImprintBannerList photos = new ImprintBannerList();
                double lat = Double.NaN, lng = Double.NaN;
                ArrayList<String> phoneNumberList = new ArrayList<String>(), phoneTagList = new ArrayList<String>();

                JSONArray elements = listing.optJSONArray("el");
                // the last entry is not read, it only closes the elements of the listing
                for (int index2 = 0; elements != null && index2 < elements.length() - 1; ++index2) {
                    JSONObject element = elements.getJSONObject(index2);
                    // "d" gives the element's type, and each branch below reads the fields that
                    // type uses.
                    int eType = element.getInt("d");
                    if (eType == 2) {
                        // A type-2 text becomes the label for unlabelled numbers in the next
                        // type-8 element, and is then cleared at the end of that element.
                        phoneTag = element.optString("t", null);
                    } else if (eType == 3 && street == null) {
                        street = element.optString("t").replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
                        cityStateZip = element.optString("c").replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
                        // "g" holds "lat,lng" with spaces removed. For example, "18.0, -76.8"
                        // gives 18.0 and -76.8. Fewer than two parts keeps NaN, and a bad number
                        // resets both to NaN, which means no map pin.
                        String[] coordinates = element.optString("g", "").replaceAll(" ", "").split(",");
                        if (coordinates.length > 1) {
                            try {
                                lat = Double.parseDouble(coordinates[0]);
                                lng = Double.parseDouble(coordinates[1]);
                            } catch (Exception exception) {
                                lat = lng = Double.NaN;
                            }
                        }
                    } else if (eType == 8) {
                        // Splits on commas and semicolons. Text before a colon becomes that
                        // number's label. For example, "111-2222; Office: 333-4444" after a type-2
                        // "Main" gives the numbers [111-2222, 333-4444] with the labels [Main,
                        // Office]. A label stays null when no type-2 element came before.
                        for (String t : element.optString("t", "").split("[,;]")) {
                            String elt = phoneTag;
                            int indexCopy = t.indexOf(":");
                            if (indexCopy > -1) {
                                elt = t.substring(0, indexCopy).trim();
                                t = t.substring(indexCopy + 1);
                            }
                            t = t.trim();
                            // Empty pieces, such as the part after a trailing comma, are dropped.
                            // This keeps the number and label lists the same length.
                            if (t.length() > 0) {
                                phoneNumberList.add(t);
                                phoneTagList.add(elt);
                            }
                        }
                        phoneTag = null;
                    } else if (eType == 15 && emailAddress == null) {
                        emailAddress = element.optString("t", null);
                    } else if (eType == 16 && webAddress == null) {
                        webAddress = element.optString("t", null);
                    } else if (eType == 137 || eType == 159) {
                        facebook = element.optString("t").replaceFirst("^facebook:", "").trim();
                        facebook = facebook.startsWith("http") ? facebook : "http://www.facebook.com/" + facebook;
                    } else if (eType == 13 || eType == 154 || eType == 157 || eType == 228) {
                        // Each photo URL is the image server plus "/sys/" plus the encoded "s"
                        // value. optDouble yields NaN when "w" or "h" is missing.
                        photos.add(new ImprintBanner(-1, element.optString("t", null), -1, String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL,
                                URLEncoder.encode(element.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")), element.optDouble("w"), element.optDouble("h"), null, null));
                    }
                }

                // -1 means the distance is unknown, and the list rows hide it. Otherwise "d" has
                // any "+" removed and is scaled by mLengthFactor. For example, "12.5+" gives 12.5
                // × mLengthFactor.
                double distance = -1;
                if (listing.has("d")) {
                    try {
                        distance = Double.parseDouble(listing.getString("d").replace("+", "")) * MyGlobalApp.mLengthFactor;
                    } catch (Exception exception) {
                    }
                }

                String logoString = null;
                // A leading slash is dropped. A relative path is then encoded whole onto the image
                // server. For example, "/logos/a b.png" becomes ".../sys/logos%2Fa%20b.png",
                // because URLEncoder also encodes "/".
                if (listing.has("logo")) {
                    logoString = listing.getString("logo");
                    if (logoString.startsWith("/")) {
                        logoString = logoString.substring(1);
                    }
                    if (!logoString.startsWith("http://") && !logoString.startsWith("https://")) {
                        logoString = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(logoString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                    }
                }

                // Only listings with both coordinates get a pin index. createMapView skips any
                // listing whose index is negative.
                int geoLocationIndex = -1;
                if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                    geoLocationIndex = geoLocationNumber++;
                }
                ImprintElementList elementList = new ImprintElementList();
                elementList.add(new ImprintElement(name, street, cityStateZip, new ArrayList<String>(), phoneNumberList, phoneTagList,
                        distance, lat, lng, logoString, geoLocationIndex));

                // "e" defaults to -1 when absent. The value is passed to the Imprint constructor
                // twice, and a positive level selects the premium pin and row colour.
                int premiumLevel = listing.optInt("e", -1);
                // A "tripadvisor" value starting with "d" has that letter removed. For example,
                // "d12345" becomes "12345".
                String tripAdvisor = listing.optString("tripadvisor", null);
                String slogan = listing.optString("slogan", null);
                // Defaults for absent keys: rating -1, "open" -1, "s", "id" and "reviews" 0.
                // "verified" counts as true only for the string "1". "noreviews" becomes true when
                // it is above 0.
                imprintList.add(new Imprint(name, new ArrayList<String>(), slogan, listing.optString("desc", null), logoString, distance,
                        premiumLevel, premiumLevel, street, cityStateZip, phoneNumberList.size() > 0 ? phoneNumberList.get(0) : null,
                        lat, lng, webAddress != null, false, false, false, new ImprintCouponList(), new ArrayList<String>(),
                        null, new ArrayList<String>(), webAddress, emailAddress, new ArrayList<String>(), null,
                        false, geoLocationIndex, elementList, new ArrayList<String>(), photos,
                        new ImprintBannerList(), new ImprintBannerList(), null, listing.optString("listingid", null), null,
                        "1".equals(listing.optString("verified")), null, facebook, null, null, null, null, null,
                        listing.optInt("s"), listing.optInt("id"), listing.optInt("noreviews") > 0, listing.optDouble("rating", -1),
                        listing.optInt("reviews"), listing.optInt("open", -1), tripAdvisor != null && tripAdvisor.startsWith("d") ? tripAdvisor.substring(1) : tripAdvisor,
                        false, false, slogan));
            }
            // "lct" is the total the server reports for the whole search, not the number of
            // listings kept by the name filter. It defaults to 0.
            return rootObject.optInt("lct");
        } catch (Exception exception) {
            // After any failure the method returns 0. Listings parsed before the failure stay in
            // imprintList.
            exception.printStackTrace();
        }
        return 0;
    }

    void updateImprintList(String keyword) {
        // Every first page gets a fresh adapter and clears the highlight. An empty result shows a
        // message with the keyword in quotes.
        mProgressbar.setVisibility(View.INVISIBLE);
        mSelectedImprintIndex = -1;
        islAdapter = new ImprintSearchListAdapter(mImprintList);
        mImprintListView.setAdapter(islAdapter);
        mImprintListView.setOnItemClickListener(islAdapter);
        if (mImprintList.size() == 0) {
            mNoResultTextView.setText(String.format("No results found for \"%s\".", keyword));
            mNoResultTextView.setVisibility(View.VISIBLE);
        } else {
            mNoResultTextView.setVisibility(View.GONE);
        }
        createMapView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map may arrive before or after the first results. createMapView draws only once both
        // are present.
        googleMapView = googleMap;
        createMapView();
    }

    private void createMapView() {
        // Without the map or the results there is nothing to draw yet. The other callback will
        // call this again.
        if (googleMapView == null || mImprintList == null) {
            return;
        }
        try {
            // The map and the marker index table are cleared together, so no old pin keeps
            // pointing at a row of the new list.
            googleMapView.clear();
            marker2ImprintMap.clear();
            LatLngBounds bounds = null;
            for (int i = 0; i < mImprintList.size(); i++) {
                Imprint currentImprint = mImprintList.get(i);
                if (currentImprint.getGeoLocationIndex() < 0) {
                    continue;
                }
                LatLng position = new LatLng(currentImprint.getLat(), currentImprint.getLng());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(position).title(currentImprint.getName()).snippet(currentImprint.getStreet());
                // Listings with a premium level above 0 get the map_pin icon. All others get
                // map_pin_free.
                markerOptions.icon(BitmapDescriptorFactory.fromResource(currentImprint.getPremiumLevel() > 0 ? R.drawable.map_pin : R.drawable.map_pin_free));
                marker2ImprintMap.put(googleMapView.addMarker(markerOptions), i);
                bounds = (bounds == null) ? new LatLngBounds(position, position) : bounds.including(position);
            }

            googleMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Highlights the pin's row and scrolls the list to it. Returning false keeps
                    // the map's default marker behaviour, which shows the info window and centres
                    // the camera.
                    Integer index = marker2ImprintMap.get(marker);
                    if (index != null) {
                        mSelectedImprintIndex = index;
                        islAdapter.notifyDataSetChanged();
                        mImprintListView.setSelection(index);
                    }
                    return false;
                }
            });

            if (bounds != null) {
                final LatLngBounds cameraBounds = bounds;
                // The camera moves only after the map has loaded, since fitting bounds with
                // padding needs the map's size.
                googleMapView.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        float[] results = new float[1];
                        Location.distanceBetween(cameraBounds.northeast.latitude, cameraBounds.northeast.longitude,
                                cameraBounds.southwest.latitude, cameraBounds.southwest.longitude, results);
                        CameraUpdate cameraUpdate;
                        // Bounds whose diagonal is under 1000 m are shown at zoom 15 around their
                        // centre. For example, a single pin has a 0 m diagonal. Wider bounds are
                        // fitted with 50 px of padding.
                        if (results[0] < 1000) {
                            cameraUpdate = CameraUpdateFactory.newLatLngZoom(cameraBounds.getCenter(), 15);
                        } else {
                            cameraUpdate = CameraUpdateFactory.newLatLngBounds(cameraBounds, 50);
                        }
                        googleMapView.moveCamera(cameraUpdate);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rebrandAppLogo() {
        try {
            // The custom company logo is used only when APP_ID equals SEARCH_APP_ID and an image
            // is set. A value found in GLOBAL_BAKEDIN_IMAGES uses that resource, and any other
            // value is loaded with Glide. Otherwise the location's default logo is used.
            if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID && MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
                if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                } else {
                    Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap b, Transition<? super Bitmap> transition) {
                            mSkickyLogoImageView.setImageBitmap(b);
                        }
                    });
                }
            } else {
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }

            // A remote background replaces the built-in one and is blurred the same way.
            // Out-of-memory errors are caught, so the old image stays.
            if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
                Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap b, Transition<? super Bitmap> transition) {
                        try {
                            mHomeBgImagView.setImageBitmap(BlurBuilder.fastblur(b));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError ex) {
                            System.gc();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * The same list object as mImprintList, so pages appended there show here after
         * notifyDataSetChanged.
         */
        private final ArrayList<Imprint> mItems;
        private final LayoutInflater mInflater;

        public ImprintSearchListAdapter(ArrayList<Imprint> items) {
            mItems = items;
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            return mItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IP_Classes.ViewListViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.imprint_list_row, null);
                viewHolder = new IP_Classes.ViewListViewHolder();
                viewHolder.listCellContainer = (LinearLayout) convertView.findViewById(R.id.iListCellContainer);
                viewHolder.logoView = (ImageView) convertView.findViewById(R.id.imprint_image_logo);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.imprint_title);
                viewHolder.imprintListSloganView = (TextView) convertView.findViewById(R.id.imprint_list_slogan);
                viewHolder.addressView = (TextView) convertView.findViewById(R.id.imprint_address);
                viewHolder.distanceView = (TextView) convertView.findViewById(R.id.imprint_distance);
                viewHolder.rateView = (ImageView) convertView.findViewById(R.id.imprint_rate_image);
                viewHolder.reviewView = (TextView) convertView.findViewById(R.id.imprint_review_text);
                viewHolder.phoneView = (ImageView) convertView.findViewById(R.id.imprint_phone);

                // the row's other actions belong to the around-me list
                int[] unusedViewIds = {R.id.iListEnhancedLayout, R.id.imprint_expand, R.id.imprint_driving_imageview, R.id.imprint_ads,
                        R.id.imprint_deal, R.id.imprint_globe, R.id.imprint_email, R.id.imprint_menu, R.id.imprint_video,
                        R.id.imprint_facebook, R.id.imprint_twitter, R.id.imprint_linkedin, R.id.imprint_googleplus,
                        R.id.imprint_instagram, R.id.imprint_whatsapp, R.id.openNow_layout, R.id.imprint_mobile_layout};
                // findViewById returns null for an id the row layout lacks. The check skips those
                // ids.
                for (int viewId : unusedViewIds) {
                    View unusedView = convertView.findViewById(viewId);
                    if (unusedView != null) {
                        unusedView.setVisibility(View.GONE);
                    }
                }
                // The holder is stored under R.id.tag_listview, so a recycled row reuses its
                // looked-up views.
                convertView.setTag(R.id.tag_listview, viewHolder);
            } else {
                viewHolder = (IP_Classes.ViewListViewHolder) convertView.getTag(R.id.tag_listview);
            }

            final Imprint cImprint = mItems.get(position);
            // Background priority: the highlighted row first, then a premium listing, then the
            // plain white background.
            if (position == mSelectedImprintIndex) {
                viewHolder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
            } else if (cImprint.getPremiumLevel() > 0) {
                viewHolder.listCellContainer.setBackgroundResource(R.drawable.yellow_shallow_round_corner);
            } else {
                viewHolder.listCellContainer.setBackgroundResource(R.drawable.white_round_corner);
            }

            String imageLogo = cImprint.getImageLogo();
            if (imageLogo != null && imageLogo.length() > 0) {
                viewHolder.logoView.setVisibility(View.VISIBLE);
                try {
                    // Draws the logo as a circle. The width passed is one unit times the screen
                    // density, with a grey colour.
                    MyGlobalApp.circleImage(viewHolder.logoView, imageLogo, (int) (1.0f * MyGlobalApp.mScreenDensity), "#cccccc");
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }
            } else {
                viewHolder.logoView.setVisibility(View.GONE);
            }

            viewHolder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            viewHolder.titleView.setText(cImprint.getName());

            String contents = cImprint.getListingSlogan();
            if (contents != null && contents.length() > 0) {
                viewHolder.imprintListSloganView.setText(contents);
                viewHolder.imprintListSloganView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imprintListSloganView.setVisibility(View.GONE);
            }

            // Shows the street followed by city/state/zip. The city line alone is used when there
            // is no street.
            contents = cImprint.getStreet();
            if (contents == null || contents.length() == 0) {
                contents = cImprint.getCityStateZip();
            } else if (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0) {
                contents = String.format("%s %s", contents, cImprint.getCityStateZip());
            }
            viewHolder.addressView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            viewHolder.addressView.setText(contents);

            double distance = cImprint.getDistance();
            // The distance shows only when it is known and mHasShownNoLocationAlert is not set.
            // Adding 0.05 before %.1f rounds up: 2.34 becomes 2.39 and prints "2.4". 8046.72 km
            // equals 5000 miles, so both units cap at the same distance.
            if (distance >= 0 && !MyGlobalApp.mHasShownNoLocationAlert) {
                if (MyGlobalApp.mShowDistanceMile) {
                    contents = (distance < 5000.0) ? String.format("%.1f MI", 0.05 + distance) : "5000+ MI";
                } else {
                    contents = (distance < 8046.72) ? String.format("%.1f KM", 0.05 + distance) : "8046+ KM";
                }
                viewHolder.distanceView.setText(contents);
                viewHolder.distanceView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.distanceView.setVisibility(View.GONE);
            }

            final double rating = cImprint.getAverageRating();
            int review = cImprint.getRateReviewCount();
            // The review count shows as "(n)" when above 0, and the star image shows when the
            // rating is above 0. The rate-review setting hides both.
            viewHolder.reviewView.setText((review > 0 && !MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) ? String.format("(%d)", review) : null);
            if (!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW && rating > 0) {
                viewHolder.rateView.setImageResource(getRatingImageId(rating));
                viewHolder.rateView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rateView.setVisibility(View.GONE);
            }

            final String phone = cImprint.getPhone();
            if (phone != null && phone.length() > 0) {
                viewHolder.phoneView.setVisibility(View.VISIBLE);
                viewHolder.phoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the call before opening the dialler. Only digits and "+" are kept,
                        // so "(111) 222-3333" dials 1112223333. ACTION_DIAL only fills in the
                        // number and needs no call permission.
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, cImprint.getSectionID(), 7, "8", Integer.toString(cImprint.getImprintID()), phone);
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replaceAll("[^0-9+]", ""))));
                    }
                });
            } else {
                viewHolder.phoneView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Row taps do nothing for option type 1 with mShowYellowWhiteOption 0, which is the
            // "/Residential" search in searchImprintResult.
            if ((MyGlobalApp.mPageSearchOptionType == 1) && (MyGlobalApp.mShowYellowWhiteOption == 0)) {
                return;
            }
            if (mEnableGoogleAnalytics) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("AdapterView Category").setAction("onItemClick").setLabel("SearchListView").build());
            }
            // The tapped row stays highlighted when the user returns from the profile.
            mSelectedImprintIndex = position;
            Intent intent = new Intent(ListMapActivity.this, ProfileActivity.class);
            Bundle bundle = new Bundle();
            // ProfileActivity receives the whole result list and the tapped position, so it can
            // start at that listing within the list.
            bundle.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(mItems.get(position).getName(), null));
            bundle.putParcelableArrayList("LSImprintArrayList", mItems);
            bundle.putInt("LSImprintListCurrentIndex", position);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Maps a rating to the nearest half-star image: values within 0.1 of a whole number count as
     * that whole number, and everything else counts as the half step. For example, 3.5 gives
     * star3_5, 3.95 gives star4 and 4.95 gives star5.
     */
    static int getRatingImageId(double rating) {
        if (rating <= 0) return R.drawable.star0;
        if (rating < 0.9) return R.drawable.star0_5;
        if (rating < 1.1) return R.drawable.star1;
        if (rating < 1.9) return R.drawable.star1_5;
        if (rating < 2.1) return R.drawable.star2;
        if (rating < 2.9) return R.drawable.star2_5;
        if (rating < 3.1) return R.drawable.star3;
        if (rating < 3.9) return R.drawable.star3_5;
        if (rating < 4.1) return R.drawable.star4;
        if (rating < 4.9) return R.drawable.star4_5;
        return R.drawable.star5;
    }
}
