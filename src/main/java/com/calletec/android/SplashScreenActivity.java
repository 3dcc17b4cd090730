/*
 * Runs the launch screen. It plays an intro video and decides which app configuration (APP_ID) to
 * use, from saved state, a location-picker spinner, or a device position sent to a lookup service.
 * It then downloads that configuration's settings, warms the image cache and moves on to the login
 * or main tab screen. Almost all shared state is in static MyGlobalApp fields, which this activity
 * reads and rewrites, so the order of assignments before setGlobalAPPParameters and
 * PrefetchSettingData matters. Positions flow from the platform listeners into onLocationAction,
 * then mGetGlobalTask, then PrefetchSettingData, and every path ends in mActivityTransitResults.
 * Timeouts and the no-location dialogs fall back to retrieveDefaultAppSettings so startup
 * continues without a position.
 */
package com.calletec.android;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the settings-result receiver and the Google API location callbacks so it can pass
 * itself to GoogleApiClient.Builder and FusedLocationApi. The positions that actually drive
 * startup arrive through the two platform LocationListener fields created in onCreate, which both
 * forward to onLocationAction with a provider tag.
 */
public class SplashScreenActivity extends Activity implements CMSSettingsResultReceiver.Receiver, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    ImageView mAppLogoImageView;
    /**
     * Static frames layered over the video: the first covers the VideoView until playback has run
     * for 500 ms, and the last is revealed when playback completes so the screen keeps showing the
     * final picture while the next step loads.
     */
    ImageView mFirstVideoFrameImage;
    ImageView mLastVideoFrameImage;
    VideoView mVideoView;
    /**
     * Spinner from the overlay layout added with addContentView in onCreate; shown while the
     * transition is pending after the video ends, while default settings load, and while the about
     * WebView fetches resources.
     */
    ProgressBar mProgressbar;

    LayoutInflater mLocalSearchInflater;
    private FirebaseAnalytics mFirebaseAnalytics;

    TextView mSplashTextView;
    TextView mSplashDebugTextView;
    ScrollView mSplashDebugScrollView;
    /**
     * Location picker backed by R.array.location_arrays; every selection after the initial bind
     * callback switches the whole app configuration through the listener set in onCreate.
     */
    private MyDefaultSpinner mOneApplocationSpinner;

    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    /**
     * Swallows the onItemSelected callback the spinner delivers after its adapter is first laid
     * out, so startup doesn't treat the default row as a user choice. The listener clears it after
     * each callback, and onCreate sets it to true again once setup is done.
     */
    private boolean isFirstBound = true;

    /**
     * Latched true by showPopupAboutWindow and never cleared in this class, so the about dialog is
     * built at most once per activity instance.
     */
    boolean mShowAboutPopup = false;
    AlertDialog myAboutPopupDialog = null;

    /**
     * Set when mActivityTransitResults runs; the video completion listener reads it so that the
     * end of playback starts the transition only if nothing has done so already.
     */
    public boolean isTransitHasBeenPassed = false;
    /**
     * True until either onCreate finds an app id already chosen or onLocationAction handles its
     * first position; only that first position is allowed to trigger the app-id lookup.
     */
    public boolean isAppFirstTimeLoad = true;

    /**
     * Gate for the settings prefetch at the end of mGetGlobalTask.onPostExecute; every assignment
     * to it in this class sets it false, so that prefetch runs.
     */
    public boolean mNeedPopupAlertChangeApp = false;

    public LocationManager mLocationManager;
    public android.location.LocationListener mLocationGPSListener;
    public android.location.LocationListener mLocationNetworkListener;
    private GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;
    /**
     * Guards against starting a second polling loop: onResume and onRequestPermissionsResult start
     * the network or GPS cycle only while the matching flag is false, and stopGPSLocationRequest
     * and stopLocationRequest clear them.
     */
    public boolean isGPSLocationRetrievalRunning = false;
    public boolean isNONGPSLocationRetrievalRunning = false;
    private Boolean servicesAvailable = false;
    private Boolean isGetLocationFirstResult = false;

    /**
     * Together with mPassImageLoading, this decides what PrefetchSettingData.onPostExecute does
     * once settings arrive. When mPassImageLoading is true, the transition was already scheduled
     * elsewhere, so image warming and scheduling are skipped. Otherwise images are warmed, and
     * this flag then chooses between a transition delayed by the brand time (true) and an
     * immediate one (false).
     */
    private Boolean onlyNeedRetrieveSplashImageFiles = true;
    private Boolean mPassImageLoading = false;

    /**
     * Set once a no-location outcome has been handled, whether a dialog was shown or the timeout
     * fired. mLocationnonCoverResults checks it so the default-settings fallback isn't started a
     * second time.
     */
    private Boolean isOnlyOneLocationPopAlert = false;
    /**
     * Per-instance latches so each permission-request path in onResume asks at most once, even
     * though onResume runs again when the permission dialog closes.
     */
    private Boolean showLocationAccessOnlyOnce = false;
    private Boolean showPermissionOnlyOnce = false;

    /**
     * Created during construction on the main thread, so every runnable posted to it runs on the
     * main looper and may touch views. This covers the polling cycles, the timeouts and the
     * transition.
     */
    private Handler mGlobalDataHandler = new Handler();

    /**
     * Nothing in this class reassigns it, so onCreate always takes the portrait frames and the
     * portrait video.
     */
    Boolean isPortraitMode = true;

    /**
     * Builds the screen, the location plumbing, the video and the spinner, then picks a startup
     * path from the static configuration: ONE_APP_SETTING, APP_ID and SEARCH_APP_ID. Every path
     * but one starts PrefetchSettingData right away. The exception is single-app-off mode with no
     * app id yet, which waits for a position, a timeout or the no-location dialog to supply one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When this activity isn't the root of its task, another activity already started the
        // task, so this instance closes at once. Returning before setContentView keeps the rest of
        // onCreate from touching views that were never inflated.
        if(!isTaskRoot()){
            finish();
            return;
        }


        // requestWindowFeature has to run before setContentView, which is why it comes first.
        // Landscape goes full screen, and portrait clears the flag so the status bar stays
        // visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_splash);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        isAppFirstTimeLoad = true;

        try {
            // One platform listener per provider, each tagging its position with a provider name
            // so onLocationAction knows which listener to unregister. Status and provider
            // enable/disable callbacks are ignored.
            mLocationGPSListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    SplashScreenActivity.this.onLocationAction(location, "gps");
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };
            mLocationNetworkListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    SplashScreenActivity.this.onLocationAction(location, "network");
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };

            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // Fused request settings: balanced power, a 5000 ms interval and a 2000 ms fastest
            // interval. They are passed along whenever fused updates are requested through
            // mLocationClient.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            mLocationRequest.setInterval(5 * 1000);
            mLocationRequest.setFastestInterval(2 * 1000);

            servicesAvailable = servicesConnected();
            // Fused-location client with this activity as its connection callbacks. onResume and
            // onRequestPermissionsResult connect it, and stopLocationRequest disconnects it.
            // Exceptions anywhere in this block are swallowed, so fields assigned after the
            // failing call stay null.
            mLocationClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

            if (servicesAvailable) {
            }

        }catch (Exception exc){
        }

        mLocalSearchInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The spinner overlay is inflated without a parent and stacked on top of the splash layout
        // with addContentView, so it can appear above the video.
        View localListResultsView= mLocalSearchInflater.inflate(R.layout.progressbar_spin_center, null);

        if (Build.VERSION.SDK_INT > 9) {
            // Relaxes the main thread's StrictMode policy to permit everything, including the file
            // writes appendLog makes from UI callbacks; the check only skips API level 9 and
            // below.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        addContentView(localListResultsView, new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);


        mAppLogoImageView = (ImageView) findViewById(R.id.imgAppLogo);

        mFirstVideoFrameImage = (ImageView) findViewById(R.id.firstVideoFrameImage);
        mLastVideoFrameImage = (ImageView) findViewById(R.id.lastVideoFrameImage);
        if(isPortraitMode){
            mFirstVideoFrameImage.setImageResource(R.drawable.intro);
            mLastVideoFrameImage.setImageResource(R.drawable.intro_last);
        }else{
            mFirstVideoFrameImage.setImageResource(R.drawable.intro_horiz);
            mLastVideoFrameImage.setImageResource(R.drawable.intro_horiz_last);
        }
        // The first-frame image covers the VideoView while the media prepares; the last-frame
        // image stays gone until playback completes.
        mFirstVideoFrameImage.setVisibility(View.VISIBLE);
        mLastVideoFrameImage.setVisibility(View.GONE);

        isTransitHasBeenPassed = false;

        mVideoView = (VideoView) findViewById(R.id.waterVideoView);
        MediaController controller = new MediaController(this);
        controller.setVisibility(View.GONE);
        mVideoView.setMediaController(controller);

        String filename = "android.resource://" + getPackageName() + "/raw/water_video";
        if(!isPortraitMode){
            filename = "android.resource://" + getPackageName() + "/raw/water_video_horiz";
        }

        mVideoView.setVideoURI(Uri.parse(filename));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the player is prepared, and the first-frame cover is
                // removed 500 ms later, giving the video time to render its first picture
                // underneath.
                mp.start();

                mGlobalDataHandler.postDelayed(new Runnable() {
                    public void run() {
                        mFirstVideoFrameImage.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Freezes on the last-frame image. If no transition has run yet, it shows the
                // spinner and runs mActivityTransitResults now, first removing any delayed copy
                // still queued from onCreate so the runnable can't run twice.
                mLastVideoFrameImage.setVisibility(View.VISIBLE);
                mProgressbar.setVisibility(View.INVISIBLE);

                if(!isTransitHasBeenPassed){
                    mProgressbar.setVisibility(View.VISIBLE);
                    mGlobalDataHandler.removeCallbacks(mActivityTransitResults);
                    mGlobalDataHandler.post(mActivityTransitResults);
                }

            }
        });

        mSplashTextView = (TextView) findViewById(R.id.iSplashTextView);
        mSplashDebugTextView = (TextView) findViewById(R.id.iSplashDebugTextView);
        mSplashDebugScrollView = (ScrollView) findViewById(R.id.iSplashDebugScrollView);
        // The debug log view is visible only when MyGlobalApp.isDebugByDeveloper is set; the
        // timestamps appended to it elsewhere are written either way.
        if(MyGlobalApp.isDebugByDeveloper){
            mSplashDebugScrollView.setVisibility(View.VISIBLE);
        }else{
            mSplashDebugScrollView.setVisibility(View.GONE);
        }
        mOneApplocationSpinner = (MyDefaultSpinner) findViewById(R.id.llocationSpinner);
        mOneApplocationSpinner.setVisibility(View.INVISIBLE);
        // Rows come from R.array.location_arrays; the selected text is the key looked up in
        // GLOBAL_APP_IDS and GLOBAL_BOOK_IDS.
        ArrayAdapter<CharSequence> spinnerFreshnessAdapter = ArrayAdapter.createFromResource(this, R.array.location_arrays, R.layout.custom_spinner_text_view_layout);
        spinnerFreshnessAdapter.setDropDownViewResource(R.layout.custom_spinner_text_view_layout);
        mOneApplocationSpinner.setAdapter(spinnerFreshnessAdapter);

        // Defaults for the startup paths below: fetch splash images only, and do warm images.
        // Branches that need a full reload or an already-scheduled transition override them.
        onlyNeedRetrieveSplashImageFiles = true;
        mPassImageLoading = false;
        mOneApplocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips the automatic first callback. Later selections switch apps: the app id and
                // book id for the name become current when present in their maps, publisher fields
                // are reset, and parameters are re-derived. A full settings fetch then follows.
                if(!isFirstBound){
                    String locationname = (String) mOneApplocationSpinner.getSelectedItem();
                    // A name missing from GLOBAL_APP_IDS leaves APP_ID unchanged, so the fetch
                    // below runs for the previously selected app while START_SEARCH_LOCATION
                    // already names the new one.
                    if (MyGlobalApp.GLOBAL_APP_IDS.containsKey(locationname)) {
                        MyGlobalApp.APP_ID = MyGlobalApp.GLOBAL_APP_IDS.get(locationname).intValue();
                    }
                    if (MyGlobalApp.GLOBAL_BOOK_IDS.containsKey(locationname)) {
                        MyGlobalApp.PUB_BOOK_ID = MyGlobalApp.GLOBAL_BOOK_IDS.get(locationname).intValue();
                    }
                    MyGlobalApp.SEARCH_APP_ID = MyGlobalApp.APP_ID;
                    MyGlobalApp.PUB_ID = 1015;
                    MyGlobalApp.DomainDeviceID = "1015.1";
                    MyGlobalApp.START_SEARCH_LOCATION = locationname;
                    MyGlobalApp.BRAND_START_SEARCH_LOCATION = locationname;
                    MyGlobalApp.setGlobalAPPParameters();
                    Bundle bundle = new Bundle();
                    bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
                    mFirebaseAnalytics.logEvent("country_select", bundle);

                    // Both false: PrefetchSettingData.onPostExecute warms images and then posts
                    // the transition immediately instead of after the brand time.
                    onlyNeedRetrieveSplashImageFiles = false;
                    mPassImageLoading = false;

                    if(MyGlobalApp.mShowOfflineFeature){
                        MyGlobalApp.retrieveOfflineData(MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID);
                    }

                    new PrefetchSettingData().execute();
                }
                isFirstBound = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Re-armed after setAdapter so the first onItemSelected, which the spinner delivers after
        // layout, is ignored.
        isFirstBound = true;
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

        // In ONE_APP_SETTING mode the app id comes from saved state or a location lookup rather
        // than being forced to DEFAULT_APP_ID.
        if (MyGlobalApp.ONE_APP_SETTING) {
            appendLog(String.format("\nBegin to run splashing screen: %s", sdf.format(new Date(System.currentTimeMillis()))), "debug_search.logfile");
            mSplashDebugTextView.setText(String.format("%s\nBegin to run splashing screen: %s", mSplashDebugTextView.getText(), sdf.format(new Date(System.currentTimeMillis()))));
            // An app id is already known: the waiting text is hidden, and clearing
            // isAppFirstTimeLoad keeps onLocationAction from searching for another one.
            if(MyGlobalApp.APP_ID > 0){
                isAppFirstTimeLoad = false;
                mSplashTextView.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
                mFirebaseAnalytics.logEvent("country_select", bundle);
                // A pending SEARCH_APP_ID that differs from the current app switches to it.
                // Resetting SETTING_LAST_TIME_STAMP sends t=0 in the settings request instead of
                // the stamp from the last response. Clearing both flags makes onPostExecute warm
                // images and transit at once.
                if((MyGlobalApp.SEARCH_APP_ID > 0)&&(MyGlobalApp.APP_ID != MyGlobalApp.SEARCH_APP_ID)){
                    onlyNeedRetrieveSplashImageFiles = false;
                    mPassImageLoading = false;
                    MyGlobalApp.PUB_ID = 1015;
                    MyGlobalApp.DomainDeviceID = "1015.1";
                    MyGlobalApp.APP_ID = MyGlobalApp.SEARCH_APP_ID;
                    MyGlobalApp.BRAND_START_SEARCH_LOCATION = MyGlobalApp.START_SEARCH_LOCATION;
                    MyGlobalApp.SETTING_LAST_TIME_STAMP = 0;
                    MyGlobalApp.setGlobalAPPParameters();
                }else{
                    // Same app as before: the transition is scheduled here after
                    // SETTING_SPLASH_BRAND_TIME milliseconds (3000 gives three seconds), using the
                    // brand time already in memory rather than the one about to be fetched.
                    // mPassImageLoading makes onPostExecute return early so no second transition
                    // is scheduled.
                    onlyNeedRetrieveSplashImageFiles = true;
                    mPassImageLoading = true;
                    mGlobalDataHandler.postDelayed(mActivityTransitResults, MyGlobalApp.SETTING_SPLASH_BRAND_TIME);
                }
                if(MyGlobalApp.mShowOfflineFeature){
                    MyGlobalApp.retrieveOfflineData(MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID);
                }

                new PrefetchSettingData().execute();
                mSplashDebugTextView.setText(String.format("%s\nBegin to Prefetch App Settings: %s", mSplashDebugTextView.getText(), sdf.format(new Date(System.currentTimeMillis()))));
            }else{
                // No app id yet: the waiting text stays visible and nothing is fetched until
                // onLocationAction, the mLocationNotFound timeout or the no-location dialog
                // supplies one.
                mSplashTextView.setVisibility(View.VISIBLE);
            }
        } else {
            // Without ONE_APP_SETTING the app always starts from DEFAULT_APP_ID, whatever was
            // saved.
            MyGlobalApp.APP_ID = MyGlobalApp.DEFAULT_APP_ID;

            onlyNeedRetrieveSplashImageFiles = true;
            Bundle bundle = new Bundle();
            bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
            mFirebaseAnalytics.logEvent("country_select", bundle);
            // If an earlier search app exists, this takes the same delayed-transition route as a
            // known app, with t=0 so the fetch is full. Otherwise every location field is reset to
            // its default, and onPostExecute, finding only-splash-images set, schedules the
            // transition after warming images.
            if((MyGlobalApp.SEARCH_APP_ID > 0)){
                onlyNeedRetrieveSplashImageFiles = true;
                mPassImageLoading = true;
                isAppFirstTimeLoad = false;
                MyGlobalApp.SETTING_LAST_TIME_STAMP = 0;
                mSplashTextView.setVisibility(View.GONE);
                mGlobalDataHandler.postDelayed(mActivityTransitResults, MyGlobalApp.SETTING_SPLASH_BRAND_TIME);
            }else{
                MyGlobalApp.PUB_ID = 1015;
                MyGlobalApp.DomainDeviceID = "1015.1";
                MyGlobalApp.START_SEARCH_LOCATION = MyGlobalApp.DEFAULT_SEARCH_LOCATION;
                MyGlobalApp.SEARCH_APP_ID = MyGlobalApp.DEFAULT_APP_ID;
                MyGlobalApp.BRAND_START_SEARCH_LOCATION = MyGlobalApp.DEFAULT_SEARCH_LOCATION;
                MyGlobalApp.SETTING_LAST_TIME_STAMP = 0;
                MyGlobalApp.setGlobalAPPParameters();

                mSplashDebugTextView.setText(String.format("%s\nBegin to Prefetch App Settings: %s", mSplashDebugTextView.getText(), sdf.format(new Date(System.currentTimeMillis()))));
            }
            if(MyGlobalApp.mShowOfflineFeature){
                MyGlobalApp.retrieveOfflineData(MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID);
            }

            new PrefetchSettingData().execute();
        }
    }

    /**
     * Pins the activity to portrait whenever a configuration change handled by the activity itself
     * arrives, before the base class applies the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Analytics turns on only when GLOBAL_TRACKER_UA_IDs maps the current START_SEARCH_LOCATION to
     * a non-empty code other than the single literal it excludes. Nothing in this class turns
     * mEnableGoogleAnalytics off again, so once set it stays set for this instance.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        String google_analytics_code = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if((google_analytics_code != null)&&(google_analytics_code.length() > 0)&&(!google_analytics_code.equalsIgnoreCase("UA-00000000-0"))){
            mEnableGoogleAnalytics = true;
            MyGlobalApp application = (MyGlobalApp) getApplication();
            mTracker = application.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }

        if(mEnableGoogleAnalytics){
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }

    }

    /**
     * With fine-location permission and location enabled, starts the network, fused and GPS
     * sources. Without the permission it requests it under code 44, which
     * onRequestPermissionsResult answers. Either way it finishes by reporting a screen view when
     * analytics is on.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try{
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SplashScreenActivity");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
                if (IP_Methods.isLocationEnabled(SplashScreenActivity.this)) {
                    // The first-result flag is reset and the mLocationNotFound timeout armed only
                    // when nothing is polling yet, so repeated resumes don't stack extra timeouts.
                    // For example, with SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS at 5000
                    // and no position within five seconds, the timeout runs.
                    if ((!isNONGPSLocationRetrievalRunning) && (!isGPSLocationRetrievalRunning)) {
                        isGetLocationFirstResult = false;
                        isOnlyOneLocationPopAlert = false;
                        mGlobalDataHandler.postDelayed(mLocationNotFound, MyGlobalApp.SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS);
                    }

                    // Starts the network cycle and connects the fused client once; the flag set
                    // afterwards stops the next resume from repeating either.
                    if (!isNONGPSLocationRetrievalRunning) {
                        mGlobalDataHandler.post(mStartLocationNetworkResults);
                        mLocationClient.connect();
                        isNONGPSLocationRetrievalRunning = true;
                    }

                    if (!isGPSLocationRetrievalRunning) {
                        startGPSLocationRequest();
                    }
                } else {
                    // Location services off: the no-location state is recorded. The dialog appears
                    // only while no app id exists; with one, startup goes on through the prefetch
                    // already started in onCreate.
                    MyGlobalApp.mHasShownNoLocationAlert = true;
                    isOnlyOneLocationPopAlert = true;
                    if(MyGlobalApp.APP_ID <= 0){
                        buildAlertMessageNoLocationService();
                    }
                }
            }catch (Exception loc_exception1) {
            }
        }else
        {
            // shouldShowRequestPermissionRationale is false before the first request and after a
            // permanent denial, and true after an ordinary denial. Each branch asks at most once
            // per instance through its own latch.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if(!SplashScreenActivity.this.isFinishing()){
                    try {
                        if (!showLocationAccessOnlyOnce) {
                            showLocationAccessOnlyOnce = true;
                            String[] permissionString = {Manifest.permission.ACCESS_FINE_LOCATION};
                            ActivityCompat.requestPermissions(SplashScreenActivity.this, permissionString, 44);
                        }
                    }catch (Exception exc){

                    }
                }
            }else{
                if(!showPermissionOnlyOnce){
                    showPermissionOnlyOnce = true;
                    String[] permissionString = {Manifest.permission.ACCESS_FINE_LOCATION};
                    ActivityCompat.requestPermissions(SplashScreenActivity.this, permissionString, 44);
                }
            }
        }


        // Screen-view hit through the Tracker obtained in onStart; mTracker is only set when
        // analytics is enabled, which this check mirrors.
        if(mEnableGoogleAnalytics){
            mTracker.setScreenName("SplashScreenActivity");

            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Leaves the screen: stops analytics activity reporting, shuts down the shared HTTP client in
     * MyGlobalApp and sets it to null, and stops GPS polling. It then handles a pending GPS start
     * and tears down every location source. All of it runs inside one try block whose exceptions
     * are ignored.
     */
    @Override
    protected void onStop() {
        try {
            if (mEnableGoogleAnalytics) {
                GoogleAnalytics.getInstance(this).reportActivityStop(this);
            }

            if (MyGlobalApp.mGlobalHTTPClient != null) {
                MyGlobalApp.mGlobalHTTPClient.getConnectionManager().shutdown();
                MyGlobalApp.mGlobalHTTPClient = null;
            }

            if (isGPSLocationRetrievalRunning) {
                stopGPSLocationRequest();
            }

            // A GPS start requested elsewhere through MyGlobalApp.mNeedToStartGPS is consumed
            // here: the flag is cleared before startGPSLocationRequest posts a cycle.
            if (MyGlobalApp.mNeedToStartGPS) {
                MyGlobalApp.mNeedToStartGPS = false;
                startGPSLocationRequest();
            }
            stopLocationRequest();
            super.onStop();
        }catch(Exception ex){

        }
    }

    @Override
    protected void onDestroy()
    {
        // Asks for a garbage collection before the base teardown; System.gc is only a hint to the
        // runtime.
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back kills this process and calls System.exit instead of letting the base class finish
        // the activity; every other key goes to the base handler.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean servicesConnected() {
        // True only when Play services reports SUCCESS; any other result code, such as a missing
        // or out-of-date install, yields false.
        int resultCode =
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        return ConnectionResult.SUCCESS == resultCode;
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle dataBundle) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }


    /**
     * One GPS polling cycle. When the device has a GPS provider, it listens with no minimum time
     * or distance, may arm mKillLocationResults to stop early, and reposts itself. With a 180000
     * ms period and 30000 ms max duration, GPS listens at most 30 s per three minutes. A max
     * duration of 0, or one not below the period, arms no kill timer. Without a GPS provider
     * nothing is requested and no next cycle is posted.
     */
    final Runnable mStartLocationGPSResults = new Runnable()
    {
        @Override
        public void run()
        {
            if(mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)){
                isGPSLocationRetrievalRunning = true;
                // Zero minimum time and distance ask for every update the provider produces;
                // onLocationAction unregisters the listener after the first one, so each cycle
                // yields at most one position.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationGPSListener);
                if((MyGlobalApp.locationsearchmaxduration != 0)&&(MyGlobalApp.locationsearchmaxduration < MyGlobalApp.gpspollingfrequencylocation)){
                    mGlobalDataHandler.postDelayed(mKillLocationResults, MyGlobalApp.locationsearchmaxduration);
                }
                mGlobalDataHandler.postDelayed(this, MyGlobalApp.gpspollingfrequencylocation);
            }
        }
    };

    /**
     * Network-provider counterpart of the GPS cycle, without a kill timer, repeating one minute
     * sooner than GPS: a period of 180000 ms reposts after 120000 ms. Without a network provider
     * the cycle isn't rescheduled.
     */
    final Runnable mStartLocationNetworkResults = new Runnable()
    {
        @Override
        public void run()
        {
            if(mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)){
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);
                mGlobalDataHandler.postDelayed(this, MyGlobalApp.gpspollingfrequencylocation - (long)(1000 * 60));
            }
        }
    };

    final Runnable mStartLocationFusedResults = new Runnable()
    {
        @Override
        public void run()
        {
            if(mLocationClient != null){
                if(mLocationClient.isConnected()){
                    LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, SplashScreenActivity.this);
                }
            }
            mGlobalDataHandler.postDelayed(this, MyGlobalApp.gpspollingfrequencylocation - (long)(1000 * 10));
        }
    };

    /**
     * Handles each position from either platform listener. It unregisters that provider until its
     * next cycle, merges the position with a recent best one, publishes the result to MyGlobalApp,
     * and may start the app-id lookup. It then re-arms the staleness timeout and starts a
     * background reverse-geocode.
     */
    private void onLocationAction(Location location, String providername){
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        // A null position is ignored entirely, leaving listeners and timers exactly as they were.
        if(location != null) {
            appendLog(String.format("\nGet Location: %s \n %s", sdf.format(new Date(System.currentTimeMillis())), location.toString()), "debug_search.logfile");
            mSplashDebugTextView.setText(String.format("%s\nGet Location: %s", mSplashDebugTextView.getText(), sdf.format(new Date(System.currentTimeMillis()))));
            // A GPS position also cancels the pending kill timer, since the listener is removed
            // here anyway. Any provider name other than gps or network is treated as a fused
            // update.
            if(providername.equalsIgnoreCase("gps")) {
                mGlobalDataHandler.removeCallbacks(mKillLocationResults);
                mLocationManager.removeUpdates(mLocationGPSListener);
            }else if(providername.equalsIgnoreCase("network")) {
                mLocationManager.removeUpdates(mLocationNetworkListener);
            }else{
                if(mLocationClient != null){
                    if(mLocationClient.isConnected()){
                        LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, SplashScreenActivity.this);
                    }
                }
            }

            Location currentLocation = null;
            // A previous best position no older than locationagingduration is blended with the new
            // one by readjustLocation, and an older or missing one is replaced outright. With
            // 180000 ms, a best position from two minutes ago is blended and one from four minutes
            // ago is discarded.
            if ((MyGlobalApp.mCurrentDefaultBestLocation != null)&&(System.currentTimeMillis() - MyGlobalApp.mCurrentDefaultBestLocation.getTime() <= MyGlobalApp.locationagingduration)) {
                currentLocation = readjustLocation(location, MyGlobalApp.mCurrentDefaultBestLocation);
            }else{
                currentLocation = location;
            }
            MyGlobalApp.mCurrentDefaultBestLocation = currentLocation;


            double latit = (currentLocation.getLatitude());
            double longt = (currentLocation.getLongitude());

            // Coordinates become integer micro-degrees, and the cast truncates toward zero:
            // 40.1234567 becomes 40123456, and -3.75 becomes -3750000.
            int anGeo1E6 = (int)(latit * 1E6);
            int anGeo2E6 = (int)(longt * 1E6);
            if(MyGlobalApp.ONE_APP_SETTING) {
                boolean neededToSearch = false;
                // Only the first position handled after launch can request the app-id lookup
                // below; later positions go through the other branch, and mNeedPopupAlertChangeApp
                // ends false either way.
                if (isAppFirstTimeLoad) {
                    neededToSearch = true;
                    isAppFirstTimeLoad = false;
                    mNeedPopupAlertChangeApp = false;
                } else {
                    IP_Methods.calculateDistance(latit, longt, (double) MyGlobalApp.mDefaultHomeLocationLatitudeE6 / (double) 1E6, (double) MyGlobalApp.mDefaultHomeLocationLongitudeE6 / (double) 1E6, 1);
                    mNeedPopupAlertChangeApp = false;
                }
                // The lookup is sent only while no app id is set. The query carries latitude and
                // longitude in micro-degrees plus the publisher id, and Locale.US keeps the digits
                // ASCII. For example, 40123456, -3750000 and PUB_ID p give
                // callback?f=N40123456,-3750000,120000,-p,1 after the server URL.
                if (neededToSearch && (MyGlobalApp.APP_ID <= 0)) {
                    appendLog(String.format("\nBegin to get APP ID from location: %s ", sdf.format(new Date(System.currentTimeMillis()))), "debug_search.logfile");
                    mSplashDebugTextView.setText(String.format("%s\nBegin to get APP ID from location: %s", mSplashDebugTextView.getText(), sdf.format(new Date(System.currentTimeMillis()))));

                    // From API 11, plain execute runs AsyncTasks one at a time on a shared serial
                    // executor, so the thread pool lets the lookup run alongside a settings fetch
                    // already in progress.
                    if (android.os.Build.VERSION.SDK_INT >= 11) {
                        new mGetGlobalTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.format(Locale.US, "%s/callback?f=N%d,%d,120000,-%d,1", MyGlobalApp.SearchServerURL, anGeo1E6, anGeo2E6, MyGlobalApp.PUB_ID));
                    } else {
                        new mGetGlobalTask().execute(String.format(Locale.US, "%s/callback?f=N%d,%d,120000,-%d,1", MyGlobalApp.SearchServerURL, anGeo1E6, anGeo2E6, MyGlobalApp.PUB_ID));
                    }
                }
            }

            // A position clears the no-location state and replaces the startup timeout with one of
            // locationagingduration. mLocationNotFound therefore runs only if no newer position
            // arrives within the aging window.
            MyGlobalApp.mHasShownNoLocationAlert = false;
            mGlobalDataHandler.removeCallbacks(mLocationNotFound);
            appendLog(String.format("\nStart timer to disable: %s ==> %d", sdf.format(new Date(System.currentTimeMillis())), MyGlobalApp.locationagingduration), "debug_location.logfile");
            mGlobalDataHandler.postDelayed(mLocationNotFound, MyGlobalApp.locationagingduration);

            // The blended position becomes the home location before the reverse-geocode thread
            // starts, so readers of MyGlobalApp see the new coordinates even if the city lookup
            // fails.
            MyGlobalApp.mDefaultHomeLocationLatitudeE6 = anGeo1E6;
            MyGlobalApp.mDefaultHomeLocationLongitudeE6 = anGeo2E6;
            MyGlobalApp.setCurrentHomeLocation();

            // Reverse geocoding runs on a plain thread that prepares a Looper before the lookup
            // and quits it afterwards. The lookup uses SUB_SEARCH_LOCATION instead of
            // START_SEARCH_LOCATION whenever a non-empty one is set.
            new Thread(){
                @Override
                public void run() {
                    Looper.prepare();
                    try{

                        String tempLocationString = MyGlobalApp.START_SEARCH_LOCATION;
                        if((MyGlobalApp.SUB_SEARCH_LOCATION != null)&&(MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)){
                            tempLocationString = MyGlobalApp.SUB_SEARCH_LOCATION;
                        }
                        String citystring = IP_Methods.findCityAddress(latit, longt, SplashScreenActivity.this.getApplicationContext(), tempLocationString,MyGlobalApp.SearchServerURL, (MyGlobalApp.DomainDeviceID));

                        // A result containing "~~" splits into the street before it and the city
                        // after it, so "12 Main St~~Springfield" gives street "12 Main St" and
                        // city "Springfield". Without the separator the whole string is the city
                        // and the street is cleared. A null or empty result changes nothing.
                        if ((citystring != null) && (citystring.length() > 0)) {
                            int indexnumber = citystring.indexOf("~~");
                            if (indexnumber < 0) {
                                MyGlobalApp.mDefaultHomeLocationString = citystring;
                                MyGlobalApp.mDefaultStreetLocationString = null;
                            } else {
                                MyGlobalApp.mDefaultHomeLocationString = citystring.substring(indexnumber + 2);
                                MyGlobalApp.mDefaultStreetLocationString = citystring.substring(0, indexnumber);
                            }

                            MyGlobalApp.setCurrentHomeLocation2();
                        }

                        Log.e("Splash Location City:", MyGlobalApp.mDefaultHomeLocationString + " == >" + MyGlobalApp.mSearchHomeLocationString);
                    }catch (Exception ex){
                        Log.e("Location Exception:", ex.toString());
                    }
                    Looper.myLooper().quit();
                }
            }.start();


        }
    }

    // Blends the new fix with the previous best one, weighting each by its accuracy.
    protected Location readjustLocation(Location currentLocation, Location previousBestLocation){
        // The result is a fresh Location with provider name "adjusted" and the current time, so
        // its age restarts at every blend and the aging check in onLocationAction measures from
        // the latest merge.
        Location bestlocation = new Location("adjusted");

        double distance = calculateDistanceinMeters(currentLocation.getLatitude(), currentLocation.getLongitude(), previousBestLocation.getLatitude(), previousBestLocation.getLongitude());

        // factor is the weight given to the new position: (d²+4p²)/(d²+4p²+4c²), where d is the
        // distance in meters and p and c are the previous and current accuracies. Equal accuracies
        // at the same spot give 0.5. With d=0, p=5 and c=20, factor is 100/1700 ≈ 0.059, so a much
        // vaguer new position barely moves the estimate. A jump far larger than both accuracies
        // pushes factor toward 1 and the new position wins.
        double factor = (double)(distance * distance + 4 * previousBestLocation.getAccuracy() * previousBestLocation.getAccuracy()) / (double)(distance * distance + 4 * previousBestLocation.getAccuracy() * previousBestLocation.getAccuracy() + 4 * currentLocation.getAccuracy() * currentLocation.getAccuracy());

        double adjusted_latitude = factor * currentLocation.getLatitude() + (1.0 - factor) * previousBestLocation.getLatitude();
        double adjusted_longitude = factor * currentLocation.getLongitude() + (1.0 - factor) * previousBestLocation.getLongitude();
        // Accuracy blends with the same weight; for d=0, p=5 and c=20 that gives 0.059×20 +
        // 0.941×5 ≈ 5.88 m, close to the sharper previous value.
        float adjusted_accuracy = (float)(factor * currentLocation.getAccuracy() + (1.0 - factor) * previousBestLocation.getAccuracy());

        bestlocation.setAccuracy(adjusted_accuracy);
        bestlocation.setLatitude(adjusted_latitude);
        bestlocation.setLongitude(adjusted_longitude);

        bestlocation.setTime(System.currentTimeMillis());
        return bestlocation;
    }

    // Flat approximation: degree offsets converted through miles per degree, then to meters.
    private double calculateDistanceinMeters(double lat1, double long1, double lat2, double long2) {
        // R holds miles per degree of arc, not an earth radius; it is applied after the degree
        // offsets are combined.
        double R = 69.172;
        double dLat = (lat2-lat1);
        double dLong = (long2-long1);
        // Longitude degrees shrink with latitude, so dLong is scaled by the cosine of the second
        // point's latitude: at 60° a 0.01° step counts as 0.005°.
        dLong = dLong * Math.cos((float)((lat2/180.0) * Math.PI));

        // The float casts keep about seven significant digits. A dLat of 0.01° with no dLong gives
        // 0.01 × 69.172 = 0.69172 miles, which × 1.609344 × 1000 is about 1113.2 m.
        double d = Math.sqrt((float)((dLat*dLat) + (dLong*dLong)));
        d = d * R * 1.609344 * 1000.0;
        return d;
    }

    /**
     * Posted by mGetGlobalTask when the lookup returns nothing usable or a name with no app id. It
     * loads default settings, with the spinner showing, unless a no-location outcome has already
     * been handled.
     */
    final Runnable mLocationnonCoverResults = new Runnable(){
        @Override
        public void run() {
            if(!isOnlyOneLocationPopAlert) {
                mProgressbar.setVisibility(View.VISIBLE);
                retrieveDefaultAppSettings();
            }
        }
    };

    /**
     * Timeout armed by onResume, by onRequestPermissionsResult and again by every position. It
     * logs and marks the no-location state, then falls back to default settings while no app id
     * exists; with an app id it only updates the flags.
     */
    final Runnable mLocationNotFound = new Runnable(){
        @Override
        public void run() {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
            appendLog(String.format("\nLocation cannot be found: %s", sdf.format(new Date(System.currentTimeMillis()))), "debug_location.logfile");

            MyGlobalApp.mHasShownNoLocationAlert = true;
            isOnlyOneLocationPopAlert = true;
            if(MyGlobalApp.APP_ID > 0) {
            }else{
                retrieveDefaultAppSettings();
            }
        }
    };

    /**
     * The flag is set before the cycle is posted, so a caller checking it later in the same pass
     * sees polling as started; the first cycle runs on the handler's next turn.
     */
    public void startGPSLocationRequest() {

        isGPSLocationRetrievalRunning = true;
        mGlobalDataHandler.post(mStartLocationGPSResults);
    }

    /**
     * Unregisters the GPS listener and cancels both the kill timer and the next queued cycle,
     * which together end the GPS loop; the network cycle and fused client keep running.
     */
    public void stopGPSLocationRequest() {

        mLocationManager.removeUpdates(mLocationGPSListener);

        mGlobalDataHandler.removeCallbacks(mKillLocationResults);
        mGlobalDataHandler.removeCallbacks(mStartLocationGPSResults);
        isGPSLocationRetrievalRunning = false;
    }

    /**
     * Ends the current GPS listen window early without cancelling the next cycle that
     * mStartLocationGPSResults has already queued.
     */
    final Runnable mKillLocationResults = new Runnable()
    {
        @Override
        public void run()
        {
            mLocationManager.removeUpdates(mLocationGPSListener);
        }
    };

    public void startLocationRequest() {
        stopLocationRequest();
        mGlobalDataHandler.post(mStartLocationNetworkResults);
        mLocationClient.connect();
        mGlobalDataHandler.post(mStartLocationGPSResults);

        isGPSLocationRetrievalRunning = true;
        isNONGPSLocationRetrievalRunning = true;
    }

    /**
     * Stops every source: fused updates and the client connection when connected, both platform
     * listeners, and all four location runnables. It then clears both running flags so a later
     * onResume can start polling again. An exception partway through skips the remaining steps,
     * flags included.
     */
    public void stopLocationRequest() {
        MyGlobalApp.mLocationLooped = false;
        try{
            if (mLocationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
                mLocationClient.disconnect();
            }

            mLocationManager.removeUpdates(mLocationGPSListener);
            mLocationManager.removeUpdates(mLocationNetworkListener);

            mGlobalDataHandler.removeCallbacks(mKillLocationResults);
            mGlobalDataHandler.removeCallbacks(mStartLocationNetworkResults);
            mGlobalDataHandler.removeCallbacks(mStartLocationGPSResults);
            mGlobalDataHandler.removeCallbacks(mStartLocationFusedResults);

            isGPSLocationRetrievalRunning = false;
            isNONGPSLocationRetrievalRunning = false;
        }catch(Exception exc){
        }

    }

    /**
     * Two-step dialog for disabled location services. The first dialog explains the consequence,
     * and its OK opens a second asking whether to open settings. YES opens the system location
     * settings and leaves startup waiting; returning runs onResume again, which re-checks
     * isLocationEnabled. NO loads default settings. Nothing is shown once the activity is
     * finishing.
     */
    private void buildAlertMessageNoLocationService() {
        if(!SplashScreenActivity.this.isFinishing()){
            AlertDialog alertDialogNoLocation = new AlertDialog.Builder(SplashScreenActivity.this, 3).create();
            alertDialogNoLocation.setMessage("Location Services are turned off in your device. Distances will not be shown and all distance-based features have been disabled.");

            alertDialogNoLocation.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this, 3);
                    // The question can't be cancelled by back or an outside tap, so the user has
                    // to take one of the two paths.
                    builder.setMessage("Would you like to enable your location services?")
                            .setCancelable(false)
                            .setPositiveButton("YES",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int id) {
                                            Intent intent = new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton("NO",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog,
                                                final int id) {
                                            retrieveDefaultAppSettings();
                                            dialog.cancel();
                                        }
                                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                    // The message and title views exist only after show(), so they are adjusted
                    // afterwards. The title id is looked up by name because it isn't in the public
                    // android.R.id set.
                    TextView textView = (TextView) alert
                            .findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView
                                .getLayoutParams();
                        params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                        textView.setLayoutParams(params);
                    }

                    TextView textView1 = (TextView) alert
                            .findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                    if (textView1 != null) {
                        textView1.setGravity(Gravity.CENTER);
                    }
                }
            });

            alertDialogNoLocation.show();

            // A 10 dp top margin converted with the screen density: a density of 2.0 gives 20 px.
            // The title lookup and centering repeat the pattern used for the second dialog.
            TextView textView = (TextView) alertDialogNoLocation.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView
                        .getLayoutParams();
                params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                textView.setLayoutParams(params);
            }

            TextView textView1 = (TextView) alertDialogNoLocation.findViewById(this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
            if (textView1 != null) {
                textView1.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Falls back to the default app. Every app and location global is reset to its DEFAULT_ value
     * or fixed publisher value, parameters are re-derived, and a settings fetch starts with both
     * flags false so onPostExecute warms images and transits at once. It is reached from the NO
     * button, the mLocationNotFound timeout and the lookup fallback.
     */
    public void retrieveDefaultAppSettings(){
        MyGlobalApp.APP_ID = MyGlobalApp.DEFAULT_APP_ID;
        MyGlobalApp.SEARCH_APP_ID = MyGlobalApp.APP_ID;
        MyGlobalApp.PUB_ID = 1015;
        MyGlobalApp.DomainDeviceID = "1015.1";
        MyGlobalApp.START_SEARCH_LOCATION = MyGlobalApp.DEFAULT_SEARCH_LOCATION;
        MyGlobalApp.BRAND_START_SEARCH_LOCATION = MyGlobalApp.DEFAULT_SEARCH_LOCATION;
        MyGlobalApp.setGlobalAPPParameters();
        Bundle bundle = new Bundle();
        bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
        mFirebaseAnalytics.logEvent("country_select", bundle);
        
        onlyNeedRetrieveSplashImageFiles = false;
        mPassImageLoading = false;
        if(MyGlobalApp.mShowOfflineFeature){
            MyGlobalApp.retrieveOfflineData(MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID);
        }
        new PrefetchSettingData().execute();
    }

    public void setWaitingLocationAlert(){
        if (!SplashScreenActivity.this.isFinishing()) {
            AlertDialog alertDlg = new AlertDialog.Builder(SplashScreenActivity.this, 3).create();
            alertDlg.setMessage("Configure app settings");
            alertDlg.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDlg.show();

            TextView textView = (TextView) alertDlg.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView
                        .getLayoutParams();
                params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                textView.setLayoutParams(params);
            }

            TextView textView1 = (TextView) alertDlg.findViewById(this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
            if (textView1 != null) {
                textView1.setGravity(Gravity.CENTER);
            }
        }
    }



    public void showPopupAboutWindow(){
        if(mShowAboutPopup){
            return;
        }
        mShowAboutPopup = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this, 3);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.splashing_about_view, null);

        final WebView final_aboutWebView = (WebView)dialoglayout.findViewById(R.id.about_webview);

        // JavaScript and DOM storage are enabled, and the wide viewport with overview mode fits
        // the page to the dialog width, starting at 100 percent scale.
        final_aboutWebView.getSettings().setJavaScriptEnabled(true);
        final_aboutWebView.getSettings().setDomStorageEnabled(true);
        final_aboutWebView.getSettings().setUseWideViewPort(true);
        final_aboutWebView.getSettings().setLoadWithOverviewMode(true);
        final_aboutWebView.getSettings().setLoadsImagesAutomatically(true);
        final_aboutWebView.setWebChromeClient(new WebChromeClient());
        final_aboutWebView.setWebViewClient(new AccessoryWebViewClient());
        final_aboutWebView.setInitialScale(100);
        if(MyGlobalApp.SETTING_SPLASH_ABOUT_TEXT.startsWith("https://") || MyGlobalApp.SETTING_SPLASH_ABOUT_TEXT.startsWith("http://")){
            // This method is only called on the UI thread, so runOnUiThread runs the load
            // immediately rather than queueing it.
            SplashScreenActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final_aboutWebView.loadUrl(MyGlobalApp.SETTING_SPLASH_ABOUT_TEXT);
                }
            });
        }else{
            SplashScreenActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The head is formatted first with only the background colour, so %% becomes a
                    // literal percent in the CSS. The about text is inserted afterwards as a %s
                    // argument, so percent signs inside it are never read as format specifiers.
                    // The colour falls back to #f3f3f3 when SETTING_POPUP_BG is null or empty.
                    String wholeString = String.format("<!DOCTYPE html><html><head><style>img{max-width: 100%%; max-height: 100%%;}</style> <meta name=\"viewport\" content=\"initial-scale=1.0\" /> </head><body style=\"padding: 0px 8px; background-color:%s; text-align: center; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\";\">", (MyGlobalApp.SETTING_POPUP_BG != null) && (MyGlobalApp.SETTING_POPUP_BG.length() > 0) ? MyGlobalApp.SETTING_POPUP_BG : "#f3f3f3");
                    wholeString = String.format("%s%s</body></html>", wholeString, MyGlobalApp.SETTING_SPLASH_ABOUT_TEXT);
                    // With a null base URL, relative links or image paths in the about text have
                    // no page address to resolve against.
                    final_aboutWebView.loadDataWithBaseURL(null,wholeString, "text/html", "UTF-8", null);
                }
            });
        }


        ImageView aboutCloseImageView = (ImageView)dialoglayout.findViewById(R.id.aboutCloseImageView);
        aboutCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mEnableGoogleAnalytics){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button Category")
                            .setAction("Click")
                            .setLabel("Close About Popup Windows")
                            .build());
                }

                // The dialog is dismissed before finishing or navigating so no dialog window stays
                // attached to a finishing activity.
                if(myAboutPopupDialog != null){
                    if(myAboutPopupDialog.isShowing()){
                        myAboutPopupDialog.dismiss();
                    }
                }

                if(MyGlobalApp.SETTING_IS_EXIT_APP){
                    SplashScreenActivity.this.finish();
                }else{
                    continueToNextActivity();
                }

            }
        });
        builder.setView(dialoglayout);
        // Any dialog already held in myAboutPopupDialog is dismissed before the new one replaces
        // it and is shown.
        if(myAboutPopupDialog != null){
            if(myAboutPopupDialog.isShowing()) {
                myAboutPopupDialog.dismiss();
            }
        }
        myAboutPopupDialog = null;
        myAboutPopupDialog = builder.create();
        myAboutPopupDialog.show();


    }

    /**
     * Sends every link tap out of the WebView to an external ACTION_VIEW activity, and toggles the
     * activity's spinner while resources load.
     */
    private class AccessoryWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String[] results = url.split("\\|");
            if((results != null)&&(results.length==2)){
                String putString = null;
                if(results[0].startsWith("https://itunes.apple.com/") && results[1].startsWith("https://play.google.com/store/apps/")){
                    putString = results[1];
                }else if(results[1].startsWith("https://itunes.apple.com/") && results[0].startsWith("https://play.google.com/store/apps/")){
                    putString = results[0];
                }
                if((putString != null)&&(putString.length()>0)) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(putString));
                    SplashScreenActivity.this.startActivity(browserIntent);

                    return true;
                }
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            SplashScreenActivity.this.startActivity(browserIntent);

            // Returning true tells the WebView the navigation was handled, so the popup never
            // leaves the about content.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressbar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Every resource load shows the spinner; onPageFinished hides it again once the page
            // completes.
            mProgressbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("onReceivedError ",description);
        }
    }

    /**
     * Fetches the store listing for this package in the background and compares it with the
     * installed versionName. A newer store version shows the about popup; otherwise startup
     * continues. Exceptions in onPostExecute are swallowed.
     */
    public class GooglePlayAppVersion extends AsyncTask<String, Void, String> {
        private final String packageName;

        public GooglePlayAppVersion(String packageName) {
            this.packageName = packageName;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The listing URL is built from the package name passed to the constructor; the
            // execute arguments are ignored.
            return getPlayStoreAppVersion(String.format("https://play.google.com/store/apps/details?id=%s", packageName));
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                String currentAppVersionName = SplashScreenActivity.this.getPackageManager().getPackageInfo(SplashScreenActivity.this.getPackageName(), 0).versionName;
                Log.e("app version", String.format("version: %s; google store version: %s", currentAppVersionName, s));

                // compareSimpleVersions(store, installed) above zero means the store copy is newer
                // than the installed one.
                if (MyGlobalApp.compareSimpleVersions(s, currentAppVersionName) > 0) {
                    showPopupAboutWindow();
                } else {
                    continueToNextActivity();
                }


            }catch (Exception e) {
            }
        }

        /**
         * Downloads the whole page into one string, dropping line breaks, then narrows it in two
         * steps. Group 1 of regex1 takes the markup after a "Current Version" label, and regex2
         * takes the text after htlgb"> up to the next tag inside that. Any failure or missing
         * match returns null.
         */
        String getPlayStoreAppVersion(String url) {

            try {
                StringBuilder buffer = new StringBuilder();

                URL connectURL = new URL(url);
                URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(connectURL.openConnection());
                if (urlConnection == null) {
                    return null;
                } else {
                    // The page is requested with a desktop browser User-Agent, so the markup the
                    // regexes expect is the one served to that agent.
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                }

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String nextLine;
                while ((nextLine = bufferedReader.readLine()) != null) {
                    buffer.append(nextLine);
                }

                String regex1 = "<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>";
                String regex2 = "htlgb\">([^<]*)</s";
                String foundPlayStoreVersionRaw = getAppVersion(regex1, buffer.toString());
                if (foundPlayStoreVersionRaw == null) return null;
                return getAppVersion(regex2, foundPlayStoreVersionRaw);
            } catch (Exception ioe) {
            }
            return null;
        }

        /**
         * Returns group 1 of the first match, or null when nothing matches or the pattern fails to
         * compile.
         */
        private String getAppVersion(String regex, String text) {
            Pattern pattern = null;
            String version = null;
            Matcher m = null;
            try {
                pattern = Pattern.compile(regex);
                if (pattern == null) return null;
                m = pattern.matcher(text);
                if ((m != null) && (m.find())) {
                    version = m.group(1);
                } else {
                    version = null;
                }
            } catch (PatternSyntaxException ex) {
                ex.printStackTrace();
            }

            return version;
        }
    }
    /**
     * Routes to the next screen and finishes this one. A logged-in user (id ≥ 1) or remember-me
     * goes to TabActivityMy. Otherwise SETTING_LOGIN_OPTION decides: 0 means no login, 1 login
     * every launch, negative login once, 2 login after an interval in milliseconds, and 3 login
     * every interval-th launch. Other values go to the tabs. It returns early once finishing,
     * which blocks a second call from opening a second screen.
     */
    private void continueToNextActivity(){
        if (this.isFinishing())
        {
            return;
        }

        if((MyGlobalApp.mLoginGlobalUser != null)&&(MyGlobalApp.mLoginGlobalUser.getUserID() >= 1)){
            startActivity(new Intent(this, TabActivityMy.class));
        }else if (MyGlobalApp.mRememberMeStep) {
            startActivity(new Intent(this, TabActivityMy.class));
        } else if (MyGlobalApp.SETTING_LOGIN_OPTION == 0) {
            MyGlobalApp.mShowNotificationView = false;
            startActivity(new Intent(this, TabActivityMy.class));
        } else if (1 == (MyGlobalApp.SETTING_LOGIN_OPTION)) {
            Bundle bundle = new Bundle();
            Intent login_intent = new Intent(this, LoginActivity.class);
            login_intent.putExtras(bundle);
            startActivity(login_intent);
        } else if (MyGlobalApp.SETTING_LOGIN_OPTION < 0){
            // A negative counter means the one-time login hasn't happened. It is set to 0 and
            // passed to setLoginInterval, so later checks in this process see 0 and go straight to
            // the tabs.
            if (MyGlobalApp.SETTING_LOGIN_TIMSTAMP_OR_NUMBERS < 0) {
                MyGlobalApp.SETTING_LOGIN_TIMSTAMP_OR_NUMBERS = 0;
                MyGlobalApp.setLoginInterval();
                Bundle bundle = new Bundle();
                Intent login_intent = new Intent(this, LoginActivity.class);
                login_intent.putExtras(bundle);
                startActivity(login_intent);
            } else {
                startActivity(new Intent(this, TabActivityMy.class));
            }
        } else if (2 == (MyGlobalApp.SETTING_LOGIN_OPTION)) {
            long now = System.currentTimeMillis();
            // Example: with an interval of 86400000 and a last login 25 hours ago, the elapsed
            // 90000000 ms passes the check, so now is stored and the login screen opens; at 23
            // hours the tabs open.
            if ((now - MyGlobalApp.SETTING_LOGIN_TIMSTAMP_OR_NUMBERS) >= MyGlobalApp.SETTING_LOGIN_INTERVAL) {
                MyGlobalApp.SETTING_LOGIN_TIMSTAMP_OR_NUMBERS = now;
                MyGlobalApp.setLoginInterval();
                Bundle bundle = new Bundle();
                Intent login_intent = new Intent(this, LoginActivity.class);
                login_intent.putExtras(bundle);
                startActivity(login_intent);
            } else {
                Intent myIntent = new Intent(this, TabActivityMy.class);
                startActivity(myIntent);
            }
        } else if (3 == (MyGlobalApp.SETTING_LOGIN_OPTION)) {
            // The counter is incremented before the check. With interval 3, counter 5 becomes 6, 6
            // % 3 == 0, and login opens; launches 7 and 8 then go to the tabs.
            ++MyGlobalApp.SETTING_LOGIN_TIMSTAMP_OR_NUMBERS;
            MyGlobalApp.setLoginInterval();
            if (0 == (MyGlobalApp.SETTING_LOGIN_TIMSTAMP_OR_NUMBERS % MyGlobalApp.SETTING_LOGIN_INTERVAL)) {
                Bundle bundle = new Bundle();
                Intent login_intent = new Intent(this, LoginActivity.class);
                login_intent.putExtras(bundle);
                startActivity(login_intent);
            } else {
                Intent myIntent = new Intent(this, TabActivityMy.class);
                startActivity(myIntent);
            }
        } else {
            Intent myIntent = new Intent(this, TabActivityMy.class);
            startActivity(myIntent);
        }
        SplashScreenActivity.this.finish();
    }
    /**
     * Downloads the app's settings and copies them into MyGlobalApp statics on the background
     * thread, saving them with storeSettings. Then, on the UI thread, it warms the image cache and
     * schedules the transition as the two flags dictate.
     */
    private class PrefetchSettingData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                // The query carries the publisher id, the stamp from the last settings response (0
                // after a reset), and the app id, with Locale.US keeping the digits ASCII.
                String request = String.format(Locale.US, "%sindex.php?publisherid=%d&t=%d&appid=%d", "https://api.settings-host.example/ywsettings/", MyGlobalApp.PUB_ID, MyGlobalApp.SETTING_LAST_TIME_STAMP, MyGlobalApp.APP_ID);
                appendLog(String.format("\nBegin to prefetch setting data: %s \n%s", sdf.format(new Date(System.currentTimeMillis())), request), "debug_search.logfile");


                // Wrapped by FirebasePerfUrlConnection so the request is timed by Firebase
                // Performance Monitoring.
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(((HttpURLConnection)(new URL(request)).openConnection()));
                // Connect and read timeouts both reuse SETTING_SPLASH_BRAND_TIME in milliseconds;
                // a value of 0 there would mean HttpURLConnection waits without limit.
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_SPLASH_BRAND_TIME);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_SPLASH_BRAND_TIME);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                String responseString = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);


                // An empty body skips parsing but returns normally, so onPostExecute still runs
                // with whatever settings are already in memory.
                if((responseString != null)&&(responseString.length() > 0)){
                    JSONObject jObj = new JSONObject(responseString);
                    int maxsize = jObj.length();
                    // "l" is the stamp to send back on the next request; when it is missing the
                    // stamp returns to 0.
                    if(jObj.has("l"))
                    {
                        MyGlobalApp.SETTING_LAST_TIME_STAMP = jObj.getLong("l");
                    }else{
                        MyGlobalApp.SETTING_LAST_TIME_STAMP = 0;
                    }
                    // Everything under "a" overwrites statics one key at a time. Absent keys
                    // mostly keep their previous values, but fields reset just before their check
                    // become null or empty. A JSONException from an unguarded nested read jumps to
                    // the outer catch, skipping every later key and storeSettings.
                    if(jObj.has("a")){
                        JSONObject tempjson = jObj.getJSONObject("a");


                        MyGlobalApp.SETTING_IMAGE_PATH = "";
                        if(tempjson.has("path")){
                            String returnedPath = tempjson.getString("path");
                            if((returnedPath != null)&&(returnedPath.length()>0)){
                                if(!(returnedPath.startsWith("http://")||returnedPath.startsWith("https://"))){
                                    returnedPath = String.format("http://%s", returnedPath);
                                }
                                if(!returnedPath.endsWith("/")){
                                    returnedPath = String.format("%s/", returnedPath);
                                }
                                MyGlobalApp.SETTING_IMAGE_PATH = returnedPath.replace("http://www.legacy-images.example", "https://apiv2.settings-host.example").replace("https://www.legacy-images.example", "https://apiv2.settings-host.example").replace("http://legacy-images.example", "https://apiv2.settings-host.example");
                            }
                        }
                        if(tempjson.has("notificationsdefaultsort")){
                            try{
                                MyGlobalApp.SETTING_NOTIFICATION_DEFAULT_VIEW = tempjson.getInt("notificationsdefaultsort");
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_NOTIFICATION_DEFAULT_VIEW = 0;
                            }
                        }

                        // Applied only while the user hasn't set local preferences. The keyword is
                        // cleared whenever SETTING_CLEAR_SERACH is true, even if the key was
                        // absent and the flag kept an earlier value.
                        if(!MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET){
                            if(tempjson.has("clearsearch")){
                                try{
                                    MyGlobalApp.SETTING_CLEAR_SERACH = (tempjson.getInt("clearsearch") > 0 ? true: false);
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_CLEAR_SERACH = false;
                                }
                            }

                            if(MyGlobalApp.SETTING_CLEAR_SERACH){
                                MyGlobalApp.mSearchKeyword = "";
                            }
                        }

                        if(tempjson.has("numresults")){
                            try{
                                MyGlobalApp.MY_PAGE_SIZE = tempjson.getInt("numresults");
                            }catch(Exception exc){
                                MyGlobalApp.MY_PAGE_SIZE = 15;
                            }
                        }
                        // Anything below 50 is raised to 50, including the 15 used on a parse
                        // error, so MY_PAGE_SIZE is at least 50 after this: 20 becomes 50, while
                        // 80 stays 80.
                        if(MyGlobalApp.MY_PAGE_SIZE < 50){
                            MyGlobalApp.MY_PAGE_SIZE = 50;
                        }

                        // Each scale ratio falls back to 1.0 when present but unparsable and keeps
                        // its old value when absent.
                        if(tempjson.has("globalscale")){
                            JSONObject onelevel = tempjson.getJSONObject("globalscale");
                            if(onelevel.has("gridscale")){
                                try{
                                    MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO = onelevel.getDouble("gridscale");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO = 1.0;
                                }
                            }
                            if(onelevel.has("piescale")){
                                try{
                                    MyGlobalApp.SETTING_WHEEL_ICON_DISPLAY_RATIO = onelevel.getDouble("piescale");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_WHEEL_ICON_DISPLAY_RATIO = 1.0;
                                }
                            }
                            if(onelevel.has("ribbonscale")){
                                try{
                                    MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO = onelevel.getDouble("ribbonscale");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO = 1.0;
                                }
                            }
                        }
                        MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE = null;
                        if(tempjson.has("tiledview")){
                            JSONObject onelevel = tempjson.getJSONObject("tiledview");
                            if(onelevel.has("numcolumns")){
                                try{
                                    MyGlobalApp.SETTING_GRID_COLUMS = onelevel.getInt("numcolumns");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_GRID_COLUMS = 3;
                                }
                            }
                            // Column counts outside 3..5 are reset to 3, so 2 becomes 3, 4 stays
                            // 4, and 6 becomes 3. The check runs whenever tiledview exists, even
                            // without numcolumns.
                            if(MyGlobalApp.SETTING_GRID_COLUMS < 3){
                                MyGlobalApp.SETTING_GRID_COLUMS = 3;
                            }else if(MyGlobalApp.SETTING_GRID_COLUMS > 5){
                                MyGlobalApp.SETTING_GRID_COLUMS = 3;
                            }

                            if(onelevel.has("image")){
                                String background_image = onelevel.getString("image");
                                if((background_image != null)&&(background_image.length()>0)){
                                    MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + background_image;
                                }
                            }

                            // Loading the grid background defaults to true both when the key is
                            // absent and when it can't be parsed.
                            if(onelevel.has("loadbackgroundimage")){
                                try{
                                    MyGlobalApp.SETTING_GRID_LOAD_BG = (onelevel.getInt("loadbackgroundimage") > 0 ? true: false);
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_GRID_LOAD_BG = true;
                                }
                            }else{
                                MyGlobalApp.SETTING_GRID_LOAD_BG = true;
                            }

                            if(onelevel.has("enabled")){
                                try{
                                    MyGlobalApp.SETTING_ENABLE_USER_GRID = (onelevel.getInt("enabled") > 0 ? true: false);
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_ENABLE_USER_GRID = false;
                                }
                            }

                            if(onelevel.has("fontsize")){
                                try{
                                    MyGlobalApp.SETTING_GRID_TEXT_FONT_RATIO = (float)onelevel.getDouble("fontsize");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_GRID_TEXT_FONT_RATIO = 1.0f;
                                }
                            }
                            if(onelevel.has("textoverflow")){
                                try{
                                    MyGlobalApp.SETTING_GRID_TEXT_OVERFLOW = onelevel.getInt("textoverflow");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_GRID_TEXT_OVERFLOW = 2;
                                }
                            }

                            if(onelevel.has("numlines")){
                                try{
                                    MyGlobalApp.SETTING_GRID_TEXT_LINES = onelevel.getInt("numlines");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_GRID_TEXT_LINES = 2;
                                }
                            }
                        }
                        MyGlobalApp.SETTING_WHEEL_BACKGROUND_IMAGE = null;
                        if(tempjson.has("pieview")){
                            JSONObject onelevel = tempjson.getJSONObject("pieview");

                            if(onelevel.has("image")){
                                String background_image = onelevel.getString("image");
                                if((background_image != null)&&(background_image.length()>0)){
                                    MyGlobalApp.SETTING_WHEEL_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + background_image;
                                }
                            }

                            if(onelevel.has("automaticsearchonselected")){
                                try{
                                    MyGlobalApp.SETTING_WHEEL_AUTO_SEARCH_ON_SELECT = (onelevel.getInt("automaticsearchonselected") > 0 ? true: false);
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_WHEEL_AUTO_SEARCH_ON_SELECT = true;
                                }
                            }

                            if(onelevel.has("enabled")){
                                try{
                                    MyGlobalApp.SETTING_ENABLE_USER_WHEEL = (onelevel.getInt("enabled") > 0 ? true: false);
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_ENABLE_USER_WHEEL = false;
                                }
                            }

                            if(onelevel.has("fontsize")){
                                try{
                                    MyGlobalApp.SETTING_WHEEL_TEXT_FONT_RATIO = (float)onelevel.getDouble("fontsize");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_WHEEL_TEXT_FONT_RATIO = 1.0f;
                                }
                            }
                            if(onelevel.has("textoverflow")){
                                try{
                                    MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW = onelevel.getInt("textoverflow");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW = 2;
                                }
                            }
                            if(onelevel.has("numlines")){
                                try{
                                    MyGlobalApp.SETTING_WHEEL_TEXT_LINES = onelevel.getInt("numlines");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_WHEEL_TEXT_LINES = 2;
                                }
                            }
                            // Colours gain a leading # when missing, and pure black is swapped for
                            // a fixed substitute colour. So "000000" becomes "#000000" and then
                            // the substitute, while "FF0000" becomes "#FF0000".
                            if(onelevel.has("textcolor")){
                                String textcolor = onelevel.getString("textcolor");
                                if(!textcolor.startsWith("#")){
                                    textcolor = String.format("#%s", textcolor);
                                }

                                if(textcolor.equals("#000000")){
                                    textcolor = String.format("#%s", "6B6969");
                                }

                                MyGlobalApp.SETTING_WHEEL_TEXT_COLOR = textcolor;
                            }
                            if(onelevel.has("highlightcolor")){
                                String textcolor = onelevel.getString("highlightcolor");
                                if(!textcolor.startsWith("#")){
                                    textcolor = String.format("#%s", textcolor);
                                }
                                MyGlobalApp.SETTING_WHEEL_TEXT_FOCUS_COLOR = textcolor;
                            }

                            MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE = null;
                            if(onelevel.has("backgroundimage")){
                                String background_image = onelevel.getString("backgroundimage");
                                if((background_image != null)&&(background_image.length()>0)){
                                    MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + background_image;
                                }
                            }
                        }
                        MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE = null;
                        if(tempjson.has("ribbonview")){
                            JSONObject onelevel = tempjson.getJSONObject("ribbonview");

                            if(onelevel.has("image")){
                                String background_image = onelevel.getString("image");
                                if((background_image != null)&&(background_image.length()>0)){
                                    MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + background_image;
                                }
                            }

                            // These sticky flags are read without has() checks, so a missing key
                            // throws inside its own try and that flag becomes false.
                            try{
                                MyGlobalApp.SETTING_STICKY_HEADER = (onelevel.getInt("header") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_STICKY_HEADER = false;
                            }
                            try{
                                MyGlobalApp.SETTING_STICKY_WHAT = (onelevel.getInt("whatline") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_STICKY_WHAT = false;
                            }
                            try{
                                MyGlobalApp.SETTING_STICKY_WHERE = (onelevel.getInt("whereline") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_STICKY_WHERE = false;
                            }
                            try{
                                MyGlobalApp.SETTING_STICKY_SEARCH_POSITION = onelevel.getInt("searchbutton");
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_STICKY_SEARCH_POSITION = 0;
                            }
                            try{
                                MyGlobalApp.SETTING_STICKY_RIBBON_BAR = (onelevel.getInt("ribbonbar") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_STICKY_RIBBON_BAR = false;
                            }
                            // If none of the what-line, where-line or ribbon bar is sticky, the
                            // header is forced sticky so at least one sticky element remains.
                            if((!MyGlobalApp.SETTING_STICKY_WHAT)&&(!MyGlobalApp.SETTING_STICKY_WHERE)&&(!MyGlobalApp.SETTING_STICKY_RIBBON_BAR)){
                                MyGlobalApp.SETTING_STICKY_HEADER = true;
                            }

                            if(onelevel.has("enabled")){
                                try{
                                    MyGlobalApp.SETTING_ENABLE_USER_RIBBON = (onelevel.getInt("enabled") > 0 ? true: false);
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_ENABLE_USER_RIBBON = false;
                                }
                            }

                            if(onelevel.has("fontsize")){
                                try{
                                    MyGlobalApp.SETTING_RIBBON_TEXT_FONT_RATIO = (float)onelevel.getDouble("fontsize");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_RIBBON_TEXT_FONT_RATIO = 1.0f;
                                }
                            }
                            if(onelevel.has("textoverflow")){
                                try{
                                    MyGlobalApp.SETTING_RIBBON_TEXT_OVERFLOW = onelevel.getInt("textoverflow");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_RIBBON_TEXT_OVERFLOW = 2;
                                }
                            }

                            if(onelevel.has("numlines")){
                                try{
                                    MyGlobalApp.SETTING_RIBBON_TEXT_LINES = onelevel.getInt("numlines");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_RIBBON_TEXT_LINES = 2;
                                }
                            }
                            if(onelevel.has("margin")){
                                try{
                                    MyGlobalApp.SETTING_RIBBON_CELL_MARGIN = onelevel.getDouble("margin");
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_RIBBON_CELL_MARGIN = 1.0;
                                }
                            }
                        }
                        if(tempjson.has("about")){
                            MyGlobalApp.SETTING_ABOUT_TEXT = tempjson.getString("about");
                        }
                        if(tempjson.has("contact")){
                            MyGlobalApp.SETTING_CONTACT_TEXT = tempjson.getString("contact");
                        }
                        if(tempjson.has("contactemail")){
                            MyGlobalApp.SETTING_CONTACT_EMAIL = tempjson.getString("contactemail");
                            // An address that fails Patterns.EMAIL_ADDRESS is stored as null
                            // rather than kept.
                            if(!Patterns.EMAIL_ADDRESS.matcher(MyGlobalApp.SETTING_CONTACT_EMAIL).matches()){
                                MyGlobalApp.SETTING_CONTACT_EMAIL = null;
                            }
                        }

                        try{
                            // The three page-banner keys share one try, so a bad value stops the
                            // rest of that group; the two groups below behave the same way.
                            if(tempjson.has("pageserverbannerposition")){
                                MyGlobalApp.mShowBannerPosition = tempjson.getInt("pageserverbannerposition");
                            }
                            if(tempjson.has("pageserverbanneranimation")){
                                MyGlobalApp.mShowBannerAnimationOption = tempjson.getInt("pageserverbanneranimation");
                            }
                            if(tempjson.has("pageserverbannerscroll")){
                                MyGlobalApp.mShowTopBannerHorizontalOrVertical = (tempjson.getInt("pageserverbannerscroll") > 0 ? true : false);
                            }
                        }catch(Exception exc){

                        }
                        // A banner position below 2 always clears the horizontal/vertical scroll
                        // flag, whatever the response said.
                        if(MyGlobalApp.mShowBannerPosition < 2){
                            MyGlobalApp.mShowTopBannerHorizontalOrVertical = false;
                        }
                        try{
                            if(tempjson.has("homebannernumber")){
                                MyGlobalApp.mHomeBannerNumber = tempjson.getInt("homebannernumber");
                            }
                            if(tempjson.has("homebannerposition")){
                                MyGlobalApp.mHomeBannerPosition = tempjson.getInt("homebannerposition");
                            }
                            if(tempjson.has("homebanneranimationoption")){
                                MyGlobalApp.mHomeBannerAnimationOption = tempjson.getInt("homebanneranimationoption");
                            }
                            if(tempjson.has("homebannerloopanimationoption")){
                                MyGlobalApp.mHomeBannerLoopAnimationOption = tempjson.getInt("homebannerloopanimationoption");
                            }
                        }catch(Exception exc){
                        }

                        try {
                            if (tempjson.has("hidebannerclosebutton")) {
                                MyGlobalApp.mHideBannerCloseButton = (tempjson.getInt("hidebannerclosebutton") > 0 ? true : false);
                            }

                            if (tempjson.has("bannerloopcontinuous")) {
                                MyGlobalApp.mHomebannerLoopContinuous = (tempjson.getInt("bannerloopcontinuous") > 0 ? true : false);
                            }

                            if (tempjson.has("stickyheadingbanners")) {
                                MyGlobalApp.mStickyHeadbanners = (tempjson.getInt("stickyheadingbanners") > 0 ? true : false);
                            }
                        }catch(Exception exc){
                        }


                        if(tempjson.has("localnewstitle")){
                            String tempString = tempjson.getString("localnewstitle");
                            if((tempString != null)&&(tempString.length()>0)){
                                MyGlobalApp.SETTING_NEWS_TITLE = tempString;
                            }
                        }
                        // Terms, privacy policy and privacy prompt are cleared before their
                        // checks, so a response without them removes any earlier text.
                        MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = null;
                        if(tempjson.has("termsandconditions")){
                            MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = tempjson.getString("termsandconditions");
                        }

                        MyGlobalApp.SETTING_PRIVACY_POLICY = null;
                        if(tempjson.has("privacypolicy")){
                            MyGlobalApp.SETTING_PRIVACY_POLICY = tempjson.getString("privacypolicy");
                        }

                        MyGlobalApp.SETTING_GDPR_PRIVACY_ALERT = null;
                        if(tempjson.has("privacyprompt-app")){
                            MyGlobalApp.SETTING_GDPR_PRIVACY_ALERT = tempjson.getString("privacyprompt-app");
                        }

                        if(tempjson.has("movietimesfeed")){
                            JSONObject onelevel = tempjson.getJSONObject("movietimesfeed");
                            if(onelevel.has("enabled")){
                                try{
                                    MyGlobalApp.SETTING_ENABLE_MOVIE = (onelevel.getInt("enabled") > 0 ? true: false);
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_ENABLE_MOVIE = false;
                                }
                            }
                        }
                        if(tempjson.has("weather")){
                            JSONObject onelevel = tempjson.getJSONObject("weather");
                            if(onelevel.has("enabled")){
                                try{
                                    MyGlobalApp.SETTING_ENABLE_WEATHER = (onelevel.getInt("enabled") > 0 ? true: false);
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_ENABLE_WEATHER = false;
                                }
                            }
                        }

                        if(tempjson.has("newsfeed")){
                            JSONObject onelevel = tempjson.getJSONObject("newsfeed");
                            if(onelevel.has("enabled")){
                                try{
                                    MyGlobalApp.SETTING_ENABLE_NEWS = (onelevel.getInt("enabled") > 0 ? true: false);
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_ENABLE_NEWS = false;
                                }
                            }
                        }

                        if(tempjson.has("airlinefeed")){
                            JSONObject onelevel = tempjson.getJSONObject("airlinefeed");
                            if(onelevel.has("enabled")){
                                try{
                                    MyGlobalApp.SETTING_ENABLE_FLIGHT = (onelevel.getInt("enabled") > 0 ? true: false);
                                }catch(Exception exc){
                                    MyGlobalApp.SETTING_ENABLE_FLIGHT = false;
                                }
                            }
                            if(onelevel.has("radius")){
                                try{
                                    MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES = onelevel.getInt("radius");
                                }catch(Exception exc){
                                    MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES = 50;
                                }
                            }
                        }

                        if(tempjson.has("airportsearchradius")){
                            try{
                                MyGlobalApp.AIRPORT_SEARCH_RADIUS_MILES = (tempjson.getInt("airportsearchradius"));
                            }catch(Exception exc){
                                MyGlobalApp.AIRPORT_SEARCH_RADIUS_MILES = 50;
                            }
                        }

                        if(tempjson.has("defaultairportcode")){
                            try{
                                String tempstring = tempjson.getString("defaultairportcode");
                                // Expects "CODE|Name", so "XYZ|Some Field" gives code XYZ and name
                                // Some Field. Without a | the code is set from the whole string,
                                // and reading index 1 throws, leaving the name as it was.
                                String[] tempArray = tempstring.split("\\|");
                                MyGlobalApp.SETTING_DEFAULT_AIRPORT_CODE = tempArray[0];
                                MyGlobalApp.SETTING_DEFAULT_AIRPORT_NAME = tempArray[1];
                            }catch(Exception exc){

                            }
                        }


                        if(tempjson.has("brandingtime")){
                            try{
                                // Seconds become milliseconds, so 2.5 becomes 2500. Negative
                                // values are ignored and 0 is accepted; a non-numeric value resets
                                // to 3000.
                                int tempint = (int)(tempjson.getDouble("brandingtime") * 1000);
                                if(tempint >= 0){
                                    MyGlobalApp.SETTING_SPLASH_BRAND_TIME = tempint;
                                }
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_SPLASH_BRAND_TIME = 3 * 1000;
                            }
                        }
                        // The option resets to 0 before parsing, so a response without
                        // logininterval means no login screen and the tabs open directly. The
                        // interval is read whenever the outer object exists, and a failed read
                        // keeps the old value.
                        MyGlobalApp.SETTING_LOGIN_OPTION = 0;
                        if(tempjson.has("logininterval")){
                            JSONObject onelevel = tempjson.getJSONObject("logininterval");
                            if(onelevel.has("logininterval")){
                                try{
                                    MyGlobalApp.SETTING_LOGIN_OPTION = (onelevel.getInt("logininterval"));
                                }catch(Exception exc){

                                }
                                if(MyGlobalApp.SETTING_LOGIN_OPTION == 0){
                                    MyGlobalApp.mShowNotificationView = false;
                                }
                            }

                            try{
                                MyGlobalApp.SETTING_LOGIN_INTERVAL = (onelevel.getInt("interval"));
                            }catch(Exception exc){

                            }
                        }

                        // Each N_adTypeId object sets the position and display type for one
                        // screen. If only displaytype fails, the position is already updated while
                        // the type keeps its old value.
                        if(tempjson.has("adpositions")){
                            JSONObject onelevel = tempjson.getJSONObject("adpositions");
                            if(onelevel.has("2_adTypeId")){
                                JSONObject twolevel = onelevel.getJSONObject("2_adTypeId");
                                try{
                                    MyGlobalApp.SETTING_BANNER_LISTVIEW_POSITION = (twolevel.getInt("position"));
                                    MyGlobalApp.SETTING_BANNER_LISTVIEW_TYPE = (twolevel.getInt("displaytype"));
                                }catch(Exception exc){

                                }
                            }
                            if(onelevel.has("3_adTypeId")){
                                JSONObject twolevel = onelevel.getJSONObject("3_adTypeId");
                                try{
                                    MyGlobalApp.SETTING_BANNER_MAPVIEW_POSITION = (twolevel.getInt("position"));
                                    MyGlobalApp.SETTING_BANNER_MAPVIEW_TYPE = (twolevel.getInt("displaytype"));
                                }catch(Exception exc){

                                }
                            }
                            if(onelevel.has("10_adTypeId")){
                                JSONObject twolevel = onelevel.getJSONObject("10_adTypeId");
                                try{
                                    MyGlobalApp.SETTING_BANNER_NEWS_POSITION = (twolevel.getInt("position"));
                                    MyGlobalApp.SETTING_BANNER_NEWS_TYPE = (twolevel.getInt("displaytype"));
                                }catch(Exception exc){

                                }
                            }
                            if(onelevel.has("11_adTypeId")){
                                JSONObject twolevel = onelevel.getJSONObject("11_adTypeId");
                                try{
                                    MyGlobalApp.SETTING_BANNER_MOVIE_POSITION = (twolevel.getInt("position"));
                                    MyGlobalApp.SETTING_BANNER_MOVIE_TYPE = (twolevel.getInt("displaytype"));
                                }catch(Exception exc){

                                }
                            }
                            if(onelevel.has("12_adTypeId")){
                                JSONObject twolevel = onelevel.getJSONObject("12_adTypeId");
                                try{
                                    MyGlobalApp.SETTING_BANNER_FLIGHT_POSITION = (twolevel.getInt("position"));
                                    MyGlobalApp.SETTING_BANNER_FLIGHT_TYPE = (twolevel.getInt("displaytype"));
                                }catch(Exception exc){

                                }
                            }
                        }
                        if(tempjson.has("numbanners")){
                            try{
                                MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH = (tempjson.getInt("numbanners"));
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH = 1;
                            }
                        }
                        if(tempjson.has("mergebanners")){
                            try{
                                MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS = (tempjson.getInt("mergebanners") > 0? true : false);
                            }catch(Exception exc){

                            }
                        }

                        if(tempjson.has("requesttimeout")){
                            try{
                                int tempint = (int)(tempjson.getDouble("requesttimeout") * 1000);
                                // Only positive timeouts are accepted, so 0 or negative keeps the
                                // old value, while a parse error resets to 30000; startuptimeout
                                // below also accepts 0.
                                if(tempint > 0){
                                    MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = tempint;
                                }
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = 30 * 1000;
                            }
                        }

                        if(tempjson.has("startuptimeout")){
                            try{
                                long tempint = (long)(tempjson.getDouble("startuptimeout") * 1000);
                                if(tempint >= 0){
                                    MyGlobalApp.SPLASH_DELAY_SPAN_MILLS = tempint;
                                }
                            }catch(Exception exc){
                                MyGlobalApp.SPLASH_DELAY_SPAN_MILLS = 5 * 1000;
                            }
                        }
                        if(tempjson.has("locationservicestimeout")){
                            try{
                                int tempint = (int)(tempjson.getDouble("locationservicestimeout") * 1000);
                                if(tempint > 0){
                                    MyGlobalApp.SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS = tempint;
                                }
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS = 5 * 1000;
                            }
                        }

                        if(tempjson.has("disabledeals")){
                            try{
                                MyGlobalApp.SETTING_DISABLE_DEAL = (tempjson.getInt("disabledeals") > 0? true : false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_DISABLE_DEAL = false;
                            }
                        }

                        if(tempjson.has("disablearoundme")){
                            try{
                                MyGlobalApp.SETTING_DISABLE_AROUNDME = (tempjson.getInt("disablearoundme") > 0? true : false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_DISABLE_AROUNDME = false;
                            }
                        }

                        if(tempjson.has("centercoordinate")){
                            try{
                                // Expects "lat,lon", so "40.5,-3.7" gives 40.5 and -3.7; any split
                                // or parse failure sets both to 0.0.
                                String[] values = tempjson.getString("centercoordinate").split(",");
                                MyGlobalApp.SETTING_CENTERCOORDINATE_LATITUDE = Double.parseDouble(values[0]);
                                MyGlobalApp.SETTING_CENTERCOORDINATE_LONGITUDE = Double.parseDouble(values[1]);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_CENTERCOORDINATE_LATITUDE = 0.0;
                                MyGlobalApp.SETTING_CENTERCOORDINATE_LONGITUDE = 0.0;
                            }
                        }

                        if(tempjson.has("allowskipbutton")){
                            try{
                                MyGlobalApp.SETTING_ALLOW_SKIP = (tempjson.getInt("allowskipbutton") > 0? true : false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_ALLOW_SKIP = false;
                            }
                        }

                        if(tempjson.has("allowsociallogins")){
                            try{
                                MyGlobalApp.SETTING_SOCIAL_LOGIN = (tempjson.getInt("allowsociallogins") > 0? true : false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_SOCIAL_LOGIN = true;
                            }
                        }

                        if(tempjson.has("showdisclosure")){
                            try{
                                MyGlobalApp.SETTING_DISPLAY_DISCLOSURE = (tempjson.getInt("showdisclosure") > 0? true : false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_DISPLAY_DISCLOSURE = true;
                            }
                        }
                        if(tempjson.has("flightstatappid")){
                            String temp = tempjson.getString("flightstatappid");
                            if(temp != null && temp.length() > 0){
                                MyGlobalApp.FLIGHT_APP_ID = temp;
                            }
                        }
                        if(tempjson.has("flightstatauthcode")){
                            String temp = tempjson.getString("flightstatauthcode");
                            if(temp != null && temp.length() > 0){
                                MyGlobalApp.FLIGHT_APP_KEY = temp;
                            }
                        }

                        if(tempjson.has("tagline")){
                            MyGlobalApp.SETTING_TAGLINE = tempjson.getString("tagline");
                        }
                        if(tempjson.has("taglinetitle")){
                            MyGlobalApp.SETTING_TAGLINE_TITLE = tempjson.getString("taglinetitle");
                        }

                        if(tempjson.has("taglinetitlecolor")){
                            String text = tempjson.getString("taglinetitlecolor");
                            if(!text.startsWith("#")){
                                text = String.format("#%s", text);
                            }
                            MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR = text;
                        }else{
                            MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR = null;
                        }


                        if(tempjson.has("whatplaceholder")){
                            MyGlobalApp.SETTING_WHAT_PLACE_HOLDER_TEXT = tempjson.getString("whatplaceholder");
                        }

                        if(tempjson.has("whereplaceholder")){
                            MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT = tempjson.getString("whereplaceholder");
                        }

                        if(tempjson.has("hidewherebox")){
                            try{
                                MyGlobalApp.SETTING_HIDE_WHERE_BOX = (tempjson.getInt("hidewherebox") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_HIDE_WHERE_BOX = false;
                            }
                        }

                        if(tempjson.has("replacelogoswithimagethumbnails")){
                            try{
                                MyGlobalApp.SETTING_REPLACE_LOGO_WITH_IMAGE_THUM = (tempjson.getInt("replacelogoswithimagethumbnails") > 0 ? true : false);
                            }catch (Exception exc){
                                MyGlobalApp.SETTING_REPLACE_LOGO_WITH_IMAGE_THUM = false;
                            }
                        }

                        if(tempjson.has("disablevoice")){
                            try{
                                MyGlobalApp.SETTING_DISABLE_VOICE = (tempjson.getInt("disablevoice") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_DISABLE_VOICE = false;
                            }
                        }

                        if(tempjson.has("disablereviews")){
                            try{
                                MyGlobalApp.SETTING_DISABLE_RATE_REVIEW = (tempjson.getInt("disablereviews") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_DISABLE_RATE_REVIEW = false;
                            }
                        }

                        if(tempjson.has("disablehints")){
                            try{
                                MyGlobalApp.SETTING_DISABLE_HINTS = (tempjson.getInt("disablehints") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_DISABLE_HINTS = false;
                            }
                        }

                        if(tempjson.has("allowinternationalcalling")){
                            try{
                                MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = (tempjson.getInt("allowinternationalcalling") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = false;
                            }
                        }
                        if(tempjson.has("localcallremovecoutrycode")){
                            try{
                                MyGlobalApp.SETTING_LOCAL_CALL_REMOVE_COUTRY_CODE = (tempjson.getInt("localcallremovecoutrycode") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_LOCAL_CALL_REMOVE_COUTRY_CODE = false;
                            }
                        }
                        if(tempjson.has("countrycode")){
                            MyGlobalApp.SETTING_CALL_COUNTRY_CODE = tempjson.getString("countrycode");
                        }
                        if(tempjson.has("internationalprefix")){
                            MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX = tempjson.getString("internationalprefix");
                        }

                        if(tempjson.has("nearbycities")){
                            try{
                                MyGlobalApp.SETTING_ENABLE_NEARBY_CITIES = (tempjson.getInt("nearbycities") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_ENABLE_NEARBY_CITIES = false;
                            }
                        }
                        if(tempjson.has("dealsdistanceminthreshold")){
                            try{
                                MyGlobalApp.dealsdistanceminthreshold = Double.parseDouble(tempjson.getString("dealsdistanceminthreshold"));
                            }catch(Exception exc){
                                MyGlobalApp.dealsdistanceminthreshold = 0.5;
                            }
                        }

                        if(tempjson.has("dealssearchradius")){
                            try{
                                // Scaled by 1.609344, so 5 becomes 8.04672; the fallback of 5.0 is
                                // stored unscaled.
                                MyGlobalApp.dealssearchradius = Double.parseDouble(tempjson.getString("dealssearchradius")) * 1.609344;
                            }catch(Exception exc){
                                MyGlobalApp.dealssearchradius = 5.0;
                            }
                        }

                        if(tempjson.has("dealsspeedmaxthreshold")){
                            try{
                                // Multiplying by 1.609344 and dividing by 3.6 turns 10 into
                                // 4.4704; the fallback 10 is stored without that conversion.
                                MyGlobalApp.dealsspeedmaxthreshold = Double.parseDouble(tempjson.getString("dealsspeedmaxthreshold")) * 1.609344 / 3.6;
                            }catch(Exception exc){
                                MyGlobalApp.dealsspeedmaxthreshold = 10;
                            }
                        }

                        if(tempjson.has("dealspollingminrate")){
                            try{
                                MyGlobalApp.dealspollingmindelay = Integer.parseInt(tempjson.getString("dealspollingminrate"));
                            }catch(Exception exc){
                                MyGlobalApp.dealspollingmindelay = 10;
                            }
                        }
                        if(tempjson.has("dealspollingmaxrate")){
                            try{
                                MyGlobalApp.dealspollingmaxdelay = Integer.parseInt(tempjson.getString("dealspollingmaxrate"));
                            }catch(Exception exc){
                                MyGlobalApp.dealspollingmaxdelay = 30;
                            }
                        }
                        if(tempjson.has("dealrefreshfrequency")){
                            try{
                                MyGlobalApp.dealrefreshfrequency = Integer.parseInt(tempjson.getString("dealrefreshfrequency"));
                            }catch(Exception exc){
                                MyGlobalApp.dealrefreshfrequency = 60;
                            }
                        }
                        if(tempjson.has("gpsdistance")){
                            try{
                                MyGlobalApp.gpsdistance = Double.parseDouble(tempjson.getString("gpsdistance"));
                            }catch(Exception exc){
                                MyGlobalApp.gpsdistance = 100;
                            }
                        }

                        if(tempjson.has("gpspollingfrequency")){
                            try{
                                // Seconds become milliseconds. setGPSPollingfrequency runs
                                // whenever the key is present, including after the 60000 fallback.
                                MyGlobalApp.gpspollingfrequency = Long.parseLong(tempjson.getString("gpspollingfrequency")) * 1000;
                            }catch(Exception exc){
                                MyGlobalApp.gpspollingfrequency = 60 * 1000;
                            }
                            MyGlobalApp.setGPSPollingfrequency();
                        }

                        if(tempjson.has("timeofdaydealrefresh")){
                            MyGlobalApp.timeofdaydealrefresh = tempjson.getString("timeofdaydealrefresh");
                        }


                        if(tempjson.has("aroundmesearchradius")){
                            try{
                                MyGlobalApp.aroundmesearchradius = Double.parseDouble(tempjson.getString("aroundmesearchradius"));
                            }catch(Exception exc){
                                MyGlobalApp.aroundmesearchradius = 10;
                            }
                        }

                        if(tempjson.has("gpspollingfrequencylocation")){
                            try{
                                // Drives the GPS and network cycles above. 180 seconds becomes
                                // 180000 ms, so the network cycle repeats every 120000 ms.
                                MyGlobalApp.gpspollingfrequencylocation = Long.parseLong(tempjson.getString("gpspollingfrequencylocation")) * 1000;
                            }catch(Exception exc){
                                MyGlobalApp.gpspollingfrequencylocation = 3 * 60 * 1000;
                            }
                            MyGlobalApp.setGPSPollingLocationfrequency();
                        }

                        if(tempjson.has("locationsearchmaxduration")){
                            try{
                                // Both durations arrive in seconds: locationsearchmaxduration caps
                                // each GPS listen window, and locationagingduration below decides
                                // how long a best position can still be blended.
                                MyGlobalApp.locationsearchmaxduration = Long.parseLong(tempjson.getString("locationsearchmaxduration")) * 1000;
                            }catch(Exception exc){
                                MyGlobalApp.locationsearchmaxduration = 30 * 1000;
                            }
                        }

                        if(tempjson.has("locationagingduration")){
                            try{
                                MyGlobalApp.locationagingduration = Long.parseLong(tempjson.getString("locationagingduration")) * 1000;
                            }catch(Exception exc){
                                MyGlobalApp.locationagingduration = 3 * 60 * 1000;
                            }
                        }

                        if(tempjson.has("bannerdisplaytimelimit")){
                            try{
                                MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT = Integer.parseInt(tempjson.getString("bannerdisplaytimelimit"));
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT = 5;
                            }
                        }

                        if(tempjson.has("mapviewzoomdistance")){
                            try{
                                MyGlobalApp.mapviewzoomdistance = Double.parseDouble(tempjson.getString("mapviewzoomdistance")) * 1.609344;
                            }catch(Exception exc){
                                MyGlobalApp.mapviewzoomdistance = 10.0;
                            }
                        }

                        if(tempjson.has("backgroundcolor")){
                            String text = tempjson.getString("backgroundcolor");
                            if(!text.startsWith("#")){
                                text = String.format("#%s", text);
                            }
                            MyGlobalApp.SETTING_BACKGROUND_COLOR = text;
                        }

                        if(tempjson.has("textcolor")){
                            String text = tempjson.getString("textcolor");
                            if(!text.startsWith("#")){
                                text = String.format("#%s", text);
                            }
                            MyGlobalApp.SETTING_TEXT_COLOR = text;
                        }else{
                            MyGlobalApp.SETTING_TEXT_COLOR = null;
                        }

                        if(tempjson.has("progressindicatorcolor")){
                            String text = tempjson.getString("progressindicatorcolor");
                            if(!text.startsWith("#")){
                                text = String.format("#%s", text);
                            }
                            MyGlobalApp.SETTING_ProgressIndicatorColor = text;
                        }

                        if(tempjson.has("verticalstartupoffset")){
                            try{
                                MyGlobalApp.SETTING_VerticalStartupOffset = (tempjson.getDouble("verticalstartupoffset"));
                            }catch(Exception exc){
                            }
                        }

                        if(tempjson.has("startupmsg")){
                            try{
                                MyGlobalApp.SETTING_HIDE_START_MESSAGE = (tempjson.getInt("startupmsg") > 0? true : false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_HIDE_START_MESSAGE = true;
                            }
                        }

                        if(tempjson.has("units")){
                            String units = tempjson.getString("units");
                            // "Metric", in any case, selects kilometres with factor 1.609344, and
                            // any other value selects miles with factor 1.0. A missing key also
                            // means metric.
                            if((units != null)&&(units.equalsIgnoreCase("Metric"))){
                                MyGlobalApp.mShowDistanceMile = false;
                                MyGlobalApp.mLengthFactor = 1.609344;
                            }else{
                                MyGlobalApp.mShowDistanceMile = true;
                                MyGlobalApp.mLengthFactor = 1.0;
                            }
                        }else{
                            MyGlobalApp.mShowDistanceMile = false;
                            MyGlobalApp.mLengthFactor = 1.609344;
                        }

                        // Inside bootstrap each missing colour becomes null, but when the whole
                        // object is absent every bootstrap colour keeps its previous value.
                        if(tempjson.has("bootstrap")){
                            JSONObject onelevel = tempjson.getJSONObject("bootstrap");
                            if(onelevel.has("brand-primary")){
                                String text = onelevel.getString("brand-primary");
                                if(!text.startsWith("#")){
                                    text = String.format("#%s", text);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY = text;
                            }else{
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY = null;
                            }
                            if(onelevel.has("brand-success")){
                                String text = onelevel.getString("brand-success");
                                if(!text.startsWith("#")){
                                    text = String.format("#%s", text);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS = text;
                            }else{
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS = null;
                            }
                            if(onelevel.has("brand-info")){
                                String text = onelevel.getString("brand-info");
                                if(!text.startsWith("#")){
                                    text = String.format("#%s", text);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_INFO = text;
                            }else{
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_INFO = null;
                            }
                            if(onelevel.has("brand-warning")){
                                String text = onelevel.getString("brand-warning");
                                if(!text.startsWith("#")){
                                    text = String.format("#%s", text);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING = text;
                            }else{
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING = null;
                            }
                            if(onelevel.has("brand-danger")){
                                String text = onelevel.getString("brand-danger");
                                if(!text.startsWith("#")){
                                    text = String.format("#%s", text);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_DANGER = text;
                            }else{
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_DANGER = null;
                            }
                            if(onelevel.has("link-color")){
                                String text = onelevel.getString("link-color");
                                if(!text.startsWith("#")){
                                    text = String.format("#%s", text);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK = text;
                            }else{
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK = null;
                            }
                            if(onelevel.has("gray")){
                                String text = onelevel.getString("gray");
                                if(!text.startsWith("#")){
                                    text = String.format("#%s", text);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY = text;
                            }else{
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY = null;
                            }
                            if(onelevel.has("gray-dark")){
                                String text = onelevel.getString("gray-dark");
                                if(!text.startsWith("#")){
                                    text = String.format("#%s", text);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK = text;
                            }else{
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK = null;
                            }
                            if(onelevel.has("gray-darker")){
                                String text = onelevel.getString("gray-darker");
                                if(!text.startsWith("#")){
                                    text = String.format("#%s", text);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER = text;
                            }else{
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER = null;
                            }
                            if(onelevel.has("gray-light")){
                                String text = onelevel.getString("gray-light");
                                if(!text.startsWith("#")){
                                    text = String.format("#%s", text);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT = text;
                            }else{
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT = null;
                            }
                            if(onelevel.has("gray-lighter")){
                                String text = onelevel.getString("gray-lighter");
                                if(!text.startsWith("#")){
                                    text = String.format("#%s", text);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER = text;
                            }else{
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER = null;
                            }
                        }

                        if(tempjson.has("enableuserselection")){
                            try{
                                MyGlobalApp.SETTING_ENABLE_USER_DISPLAY = (tempjson.getInt("enableuserselection") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_ENABLE_USER_DISPLAY = true;
                            }
                        }

                        if(tempjson.has("enablenavigation")){
                            try{
                                MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON = (tempjson.getInt("enablenavigation") > 0 ? true: false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON = true;
                            }
                        }
                        if(tempjson.has("headerbgcolor")){
                            String text = tempjson.getString("headerbgcolor");
                            if(!text.startsWith("#")){
                                text = String.format("#%s", text);
                            }
                            MyGlobalApp.SETTING_HEADER_BG_COLOR = text;
                        }
                        // The table is rebuilt on every fetch from "Name|id,Name2|id2", and
                        // entries without a | are skipped: "A|12,B" stores A → 12 only. A
                        // non-numeric id throws NumberFormatException to the outer catch, skipping
                        // every later key and storeSettings.
                        MyGlobalApp.USER_SELECT_APP_IDS = new Hashtable<>();
                        if(tempjson.has("userselectlist")){
                            String result = tempjson.getString("userselectlist");
                            if((result != null)&&(result.length() > 0)){
                                String selectArray[] = result.split(",");
                                for(int i = 0; i < selectArray.length; ++i){
                                    String selecttempArray[] = selectArray[i].split("\\|");
                                    if((selecttempArray != null)&&(selecttempArray.length > 1)){
                                        MyGlobalApp.USER_SELECT_APP_IDS.put(selecttempArray[0], Integer.parseInt(selecttempArray[1]));
                                    }
                                }
                            }
                        }

                        MyGlobalApp.SETTING_HEADER_BG_IMAGE = null;
                        if(tempjson.has("headerbgimage")){
                            String headerimage = tempjson.getString("headerbgimage");
                            if((headerimage != null)&&(headerimage.length() > 0)){
                                MyGlobalApp.SETTING_HEADER_BG_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + headerimage;
                            }
                        }

                        MyGlobalApp.SETTING_HOME_BG_IMAGE = null;
                        if(tempjson.has("homebgimage")){
                            String header_image = tempjson.getString("homebgimage");
                            if((header_image != null)&&(header_image.length() > 0)){
                                MyGlobalApp.SETTING_HOME_BG_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + header_image;
                            }
                        }

                        if(tempjson.has("splashscreencolor")){
                            String text = tempjson.getString("splashscreencolor");
                            if(!text.startsWith("#")){
                                text = String.format("#%s", text);
                            }
                            MyGlobalApp.SETTING_SPLASH_SCREEN_COLOR = text;
                        }

                        MyGlobalApp.SETTING_COMPANY_IMAGE = null;
                        if(tempjson.has("companylogolandscape")){
                            String segment_image = tempjson.getString("companylogolandscape");
                            if((segment_image != null)&&(segment_image.length() > 0)){
                                MyGlobalApp.SETTING_COMPANY_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + segment_image;
                            }
                        }
                        MyGlobalApp.SETTING_POWEREDBY_IMAGE = null;
                        if(tempjson.has("poweredbyimage")){
                            String poweredbyimage = tempjson.getString("poweredbyimage");
                            if((poweredbyimage != null)&&(poweredbyimage.length() > 0)){
                                MyGlobalApp.SETTING_POWEREDBY_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + poweredbyimage;
                            }
                        }
                        MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE = null;
                        if(tempjson.has("splash-p")){
                            String segment_image = tempjson.getString("splash-p");
                            if((segment_image != null)&&(segment_image.length() > 0)){
                                MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + segment_image;
                            }
                        }

                        MyGlobalApp.SETTING_SPLASHING_LANDSCAPE_IMAGE = null;
                        if(tempjson.has("splash-l")){
                            String segment_image = tempjson.getString("splash-l");
                            if((segment_image != null)&&(segment_image.length() > 0)){
                                MyGlobalApp.SETTING_SPLASHING_LANDSCAPE_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + segment_image;
                            }
                        }

                        // The about text is trimmed and becomes null when absent; null or empty
                        // makes mActivityTransitResults continue without the popup.
                        MyGlobalApp.SETTING_SPLASH_ABOUT_TEXT = null;
                        if(tempjson.has("splash-about")){
                            String text = tempjson.getString("splash-about");
                            if(text != null){
                                MyGlobalApp.SETTING_SPLASH_ABOUT_TEXT = text.trim();
                            }
                        }

                        // A non-empty link makes mActivityTransitResults check the store version
                        // before deciding whether to show the about popup.
                        MyGlobalApp.SETTING_APP_ITUNES_LINK = null;
                        if(tempjson.has("istoredownloadlink")){
                            String text = tempjson.getString("istoredownloadlink");
                            if(text != null){
                                MyGlobalApp.SETTING_APP_ITUNES_LINK = text.trim();
                            }
                        }
                        MyGlobalApp.SETTING_SPLASH_ClOSE_IMAGE_URL = null;
                        if(tempjson.has("closeimage")){
                            String close_image = tempjson.getString("closeimage");
                            if((close_image != null)&&(close_image.length() > 0)){
                                // Absolute close-image URLs are kept as they are; relative names
                                // are appended to SETTING_IMAGE_PATH.
                                if(close_image.startsWith("http://") || close_image.startsWith("https://")){
                                    MyGlobalApp.SETTING_SPLASH_ClOSE_IMAGE_URL = close_image;
                                }else{
                                    MyGlobalApp.SETTING_SPLASH_ClOSE_IMAGE_URL = MyGlobalApp.SETTING_IMAGE_PATH + close_image;
                                }
                            }
                        }

                        // True unless the response says otherwise, so by default the about popup's
                        // close button finishes the activity instead of continuing.
                        MyGlobalApp.SETTING_IS_EXIT_APP = true;
                        if(tempjson.has("splashexit")){
                            try{
                                MyGlobalApp.SETTING_IS_EXIT_APP = (tempjson.getInt("splashexit") > 0 ? true : false);
                            }catch(Exception exc){
                                MyGlobalApp.SETTING_IS_EXIT_APP = true;
                            }
                        }
                        String poupbg = "#f3f3f3";
                        if(tempjson.has("splashbgcolor")){
                            poupbg = tempjson.getString("splashbgcolor");
                            if(!poupbg.startsWith("#")){
                                poupbg = String.format("#%s", poupbg);
                            }
                        }
                        // "abc123" becomes "#ABC123", and the default becomes "#F3F3F3".
                        MyGlobalApp.SETTING_POPUP_BG = poupbg.toUpperCase();
                        // The shortcut list is rebuilt on every fetch. The ribbon list is seeded
                        // only if it was empty beforehand, and seeding stops at
                        // HOME_QUICK_LINK_NUMBER items; needinitialize is fixed before the loop,
                        // so the cap, not emptiness, limits it.
                        MyGlobalApp.mSettingShortcutList = new ShortcutItemList();
                        if(MyGlobalApp.mSettingRibbonShortcutList == null){
                            MyGlobalApp.mSettingRibbonShortcutList = new ShortcutItemList();
                        }
                        boolean needinitialize = (MyGlobalApp.mSettingRibbonShortcutList.size() == 0 ? true : false);
                        if(tempjson.has("shortcuts")){
                            JSONArray shortlistArray = tempjson.getJSONArray("shortcuts");
                            JSONObject oneshortcut;
                            for(int i = 0; i < shortlistArray.length(); ++i){
                                oneshortcut = shortlistArray.getJSONObject(i);
                                String imageurl = null, highlighticon = null, background_image = null, title = "", value = "";
                                int action = 1;
                                boolean hideback = false;
                                boolean showtitle = true;
                                float scale = 0.0f;
                                float background_scale = 0.0f;

                                if(oneshortcut.has("icon")){
                                    imageurl = oneshortcut.getString("icon");
                                    if((imageurl != null)&&(imageurl.length() > 0)){
                                        imageurl = MyGlobalApp.SETTING_IMAGE_PATH + imageurl;
                                    }
                                }
                                if(oneshortcut.has("highlighticon")){
                                    highlighticon = oneshortcut.getString("highlighticon");
                                    if((highlighticon != null)&&(highlighticon.length() > 0)){
                                        highlighticon = MyGlobalApp.SETTING_IMAGE_PATH + highlighticon;
                                    }
                                }

                                if(oneshortcut.has("shortcutbackground")){
                                    background_image = oneshortcut.getString("shortcutbackground");
                                    if((background_image != null)&&(background_image.length() > 0)){
                                        background_image = MyGlobalApp.SETTING_IMAGE_PATH + background_image;
                                    }
                                }

                                if(oneshortcut.has("title")){
                                    // "&amp;" is unescaped to "&" and the text trimmed. Title and
                                    // value default to empty strings, action to 1, and both scales
                                    // to 0.0 when missing or unparsable.
                                    title = oneshortcut.getString("title").replace("&amp;", "&").trim();
                                }

                                if(oneshortcut.has("value")){
                                    value = oneshortcut.getString("value").replace("&amp;", "&").trim();
                                }

                                if(oneshortcut.has("action")){
                                    try{
                                        action = oneshortcut.getInt("action");
                                    }catch(Exception exc){
                                        action = 1;
                                    }
                                }
                                if(oneshortcut.has("hidebackground")){
                                    try{
                                        hideback = (oneshortcut.getInt("hidebackground") > 0 ? true : false);
                                    }catch(Exception exc){
                                        hideback = false;
                                    }
                                }
                                if(oneshortcut.has("showtitle")){
                                    try{
                                        showtitle = (oneshortcut.getInt("showtitle") > 0 ? true : false);
                                    }catch(Exception exc){
                                        showtitle = true;
                                    }
                                }

                                if(oneshortcut.has("shortcutscale")){
                                    try{
                                        scale = (float)oneshortcut.getDouble("shortcutscale");
                                    }catch(Exception exc){

                                    }
                                }

                                if(oneshortcut.has("backgroundscale")){
                                    try{
                                        background_scale = (float)oneshortcut.getDouble("backgroundscale");
                                    }catch(Exception exc){

                                    }
                                }

                                ShortcutItem oneitem = new ShortcutItem(title, value, imageurl, highlighticon, background_image, action, hideback, showtitle, scale, background_scale, 0, 0);
                                MyGlobalApp.mSettingShortcutList.add(oneitem);
                                if(needinitialize){
                                    if(MyGlobalApp.mSettingRibbonShortcutList.size() < MyGlobalApp.HOME_QUICK_LINK_NUMBER){
                                        MyGlobalApp.mSettingRibbonShortcutList.add(oneitem);
                                    }
                                }
                            }
                        }

                        // With no shortcuts in the response, one item per entry in mCategories is
                        // built. mCategoryImageIcons holds two entries per category, so category i
                        // uses entries 2i+1 and 2i, and category 0 uses 1 and 0.
                        if(MyGlobalApp.mSettingShortcutList.size() == 0){
                            for(int i = 0; i < MyGlobalApp.mCategories.length; ++i){
                                ShortcutItem oneitem = new ShortcutItem(MyGlobalApp.mCategories[i], MyGlobalApp.mCategories[i], null, null, null, 1, false, true,  0.0f, 0.0f, MyGlobalApp.mCategoryImageIcons[2 * i + 1], MyGlobalApp.mCategoryImageIcons[2 * i]);
                                MyGlobalApp.mSettingShortcutList.add(oneitem);
                            }
                        }

                        // These two are fixed after parsing, overriding any ribbonview enabled
                        // value. storeSettings is reached only when parsing got this far without
                        // an exception.
                        MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = "3";
                        MyGlobalApp.SETTING_ENABLE_USER_RIBBON = true;
                        MyGlobalApp.storeSettings();

                    }

                }

            } catch (Exception e) {
                // Network, HTTP and JSON failures end here. doInBackground still returns null, so
                // onPostExecute runs and startup goes on with the settings already in memory.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Back on the UI thread: drawer items are refreshed for every outcome. Then, unless
         * mPassImageLoading is set, Glide's cache is warmed for the background, company and
         * shortcut images and mActivityTransitResults is scheduled.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            MyGlobalApp.modifyDrawermenuItems();

            if(mPassImageLoading){
                return;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
            appendLog(String.format("\nResponse back from Prefteching settins. \nDownload images and cache them: %s", sdf.format(new Date(System.currentTimeMillis()))), "debug_search.logfile");

            // Each image loads into a SimpleTarget that ignores the bitmap, so Glide's cache ends
            // up holding it. currentCachedImageNames stops the same URL being requested twice, and
            // URLs in GLOBAL_BAKEDIN_IMAGES are skipped. The grid and home backgrounds bypass one
            // or both checks.
            if((MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE != null)&&(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE.length() > 0)){
                MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE);

                Glide.with(SplashScreenActivity.this).asBitmap().load(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    }
                });
            }
            if((MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE != null)&&(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE.length() > 0)&& !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE)){
                if(MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE)){
                }else{
                    MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE);

                    Glide.with(SplashScreenActivity.this).asBitmap().load(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        }
                    });
                }
            }
            if((MyGlobalApp.SETTING_HOME_BG_IMAGE != null)&&(MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0)){
                Glide.with(SplashScreenActivity.this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    }
                });
            }

            if((MyGlobalApp.SETTING_COMPANY_IMAGE != null)&&(MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0)&& !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
                if(MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_COMPANY_IMAGE)){
                }else{
                    MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_COMPANY_IMAGE);
                    Glide.with(SplashScreenActivity.this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        }
                    });
                }
            }

            ShortcutItem oneShortcutItem;
            // Each shortcut can contribute up to three URLs. Its background is checked only
            // against the cached names, while the icon and focus icon also skip baked-in images.
            for(int i = 0; i < MyGlobalApp.mSettingShortcutList.size(); ++i) {
                oneShortcutItem = MyGlobalApp.mSettingShortcutList.get(i);

                if((oneShortcutItem.getBackground() != null)&&(oneShortcutItem.getBackground().length() > 0)) {
                    if(MyGlobalApp.currentCachedImageNames.contains(oneShortcutItem.getBackground())){
                    }else {
                        MyGlobalApp.currentCachedImageNames.add(oneShortcutItem.getBackground());
                        Glide.with(SplashScreenActivity.this).asBitmap().load(oneShortcutItem.getBackground()).into(
                                new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    }
                                });
                    }
                }
                if((oneShortcutItem.getImageUrl() != null)&&(oneShortcutItem.getImageUrl().length() > 0)&& !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(oneShortcutItem.getImageUrl())) {
                    if(MyGlobalApp.currentCachedImageNames.contains(oneShortcutItem.getImageUrl())){
                    }else {
                        MyGlobalApp.currentCachedImageNames.add(oneShortcutItem.getImageUrl());
                        Glide.with(SplashScreenActivity.this).asBitmap().load(oneShortcutItem.getImageUrl()).into(
                                new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    }
                                });
                    }
                }
                if((oneShortcutItem.getFocusImageUrl() != null)&&(oneShortcutItem.getFocusImageUrl().length() > 0)&& !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(oneShortcutItem.getFocusImageUrl())) {
                    if(MyGlobalApp.currentCachedImageNames.contains(oneShortcutItem.getFocusImageUrl())){
                    }else {
                        MyGlobalApp.currentCachedImageNames.add(oneShortcutItem.getFocusImageUrl());
                        Glide.with(SplashScreenActivity.this).asBitmap().load(oneShortcutItem.getFocusImageUrl()).into(
                                new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    }
                                });
                    }
                }
            }

             // With only-splash-images set and ONE_APP_SETTING off, the text is hidden and the
             // transition waits for the freshly fetched brand time. With ONE_APP_SETTING on
             // nothing is scheduled here. A full fetch transits immediately.
             if(onlyNeedRetrieveSplashImageFiles){
                 if(MyGlobalApp.ONE_APP_SETTING){
                 }else {
                     mSplashTextView.setVisibility(View.GONE);
                     mGlobalDataHandler.postDelayed(mActivityTransitResults, MyGlobalApp.SETTING_SPLASH_BRAND_TIME);
                 }
             }else{
                 mGlobalDataHandler.post(mActivityTransitResults);
             }

        }
    }


    /**
     * Leads out of the splash. It marks the transition as done, then continues directly when there
     * is no about text. With an iTunes link configured it checks the store version first;
     * otherwise it shows the about popup. Repeat runs are absorbed by continueToNextActivity's
     * isFinishing check and the popup's own latch.
     */
    final Runnable mActivityTransitResults = new Runnable()
    {
        @Override
        public void run()
        {
            isTransitHasBeenPassed = true;
            if(MyGlobalApp.SETTING_SPLASH_ABOUT_TEXT == null || MyGlobalApp.SETTING_SPLASH_ABOUT_TEXT.length() <= 0){
                continueToNextActivity();
            }else{
                if (MyGlobalApp.SETTING_APP_ITUNES_LINK != null && !MyGlobalApp.SETTING_APP_ITUNES_LINK.isEmpty()){
                    new GooglePlayAppVersion(getPackageName()).execute();
                }else {
                    showPopupAboutWindow();
                }
            }

        }
    };

    /**
     * Answers the code-44 request from onResume with the same start-or-fallback logic onResume
     * uses. A denial, or an empty result when the request was interrupted, marks the no-location
     * state and shows the dialog while there is no app id. Since onResume also runs after the
     * dialog closes, the running flags stop polling from starting twice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 44: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try{
                        if (IP_Methods.isLocationEnabled(SplashScreenActivity.this)) {
                            if ((!isNONGPSLocationRetrievalRunning) && (!isGPSLocationRetrievalRunning)) {
                                isGetLocationFirstResult = false;
                                isOnlyOneLocationPopAlert = false;
                                mGlobalDataHandler.postDelayed(mLocationNotFound, MyGlobalApp.SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS);
                            }

                            if (!isNONGPSLocationRetrievalRunning) {
                                mGlobalDataHandler.post(mStartLocationNetworkResults);
                                mLocationClient.connect();
                                isNONGPSLocationRetrievalRunning = true;
                            }

                            if (!isGPSLocationRetrievalRunning) {
                                startGPSLocationRequest();
                            }
                        } else {
                            MyGlobalApp.mHasShownNoLocationAlert = true;
                            isOnlyOneLocationPopAlert = true;
                            if(MyGlobalApp.APP_ID <= 0){
                                buildAlertMessageNoLocationService();
                            }
                        }
                    }catch (Exception loc_exception2) {
                    }

                } else {
                    MyGlobalApp.mHasShownNoLocationAlert = true;
                    isOnlyOneLocationPopAlert = true;
                    if(MyGlobalApp.APP_ID <= 0){
                        buildAlertMessageNoLocationService();
                    }
                }
                return;
            }

        }
    }

    /**
     * Code 1 reloads settings into MyGlobalApp and refreshes drawer items unless the activity is
     * finishing; 0 and any other code are ignored.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 0:{
                break;
            }
            case 1:{

                if(!isFinishing()){
                    MyGlobalApp.GetSettings();
                    MyGlobalApp.modifyDrawermenuItems();
                }
                break;
            }
            default:
                break;
        }
    }

    public void cleanLogFile(String logfilename) {

        // Creates the infopages folder on external storage if needed, then deletes the named log;
        // a missing file leaves nothing to delete.
        String path = Environment.getExternalStorageDirectory()+"/infopages/";
        File dir = null;
        dir = new File(path);
        dir.mkdirs();
        File file = new File(dir, logfilename);
        if (file.exists()) file.delete();
    }

    public static void appendLog(String text, String logfilename) {
        // Static, and called both from UI callbacks and from the background settings task; it does
        // nothing unless ENABLE_DEBUG_LOG_FILE is set. Each call opens the file in append mode,
        // writes the text plus two line separators and closes it, so entries are separated by a
        // blank line. I/O errors are printed and otherwise ignored.
        if (!MyGlobalApp.ENABLE_DEBUG_LOG_FILE) return;

        String path = Environment.getExternalStorageDirectory()+"/infopages/";
        File dir = null;
        dir = new File(path);
        dir.mkdirs();
        File logFile = new File(dir, logfilename);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.newLine();
            buf.flush();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Replaces each \\uXXXX escape sequence with the character it encodes.
    final String decode(final String in) {
        String working = in;
        int index;
        index = working.indexOf("\\u");
        while (index > -1) {
            int length = working.length();
            if (index > (length-6))
                break;
            int numStart = index + 2;
            int numFinish = numStart + 4;
            String substring = working.substring(numStart, numFinish);
            int number = Integer.parseInt(substring, 16);
            String stringStart = working.substring(0, index);
            String stringEnd   = working.substring(numFinish);
            working = stringStart + ((char) number) + stringEnd;
            index = working.indexOf("\\u");
        }
        return working;
    }

    /**
     * Sends the lookup built in onLocationAction and parses the body as a JSON array; any failure
     * yields null, which onPostExecute treats like an empty answer.
     */
    private class mGetGlobalTask extends  AsyncTask<String, Void, JSONArray>{

        @Override
        protected JSONArray doInBackground(String... getRequest) {
            JSONArray array = null;
            URL url = null;
            try {
                url = new URL(getRequest[0]);
                Log.e("mGetGlobalTask", getRequest[0]);
                HttpURLConnection urlConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument((url.openConnection()));

                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                String response = IP_Methods.convertStreamToString(urlConnection.getInputStream(), "UTF-8");
                array = new JSONArray(response);

            } catch (Exception e) {

                e.printStackTrace();
                Log.e("Error : mGetGlobalTask", e.toString());

                array = null;
            }

            return array;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
            appendLog(String.format("\nResponse back from Get app id: %s", sdf.format(new Date(System.currentTimeMillis()))), "debug_search.logfile");
            mSplashDebugTextView.setText(String.format("%s\nResponse back from Get app id: %s", mSplashDebugTextView.getText(), sdf.format(new Date(System.currentTimeMillis()))));
            try {
                if ((result != null)&&(result.length() > 0)) {
                    // The first array element is a location name, and one name is rewritten to the
                    // shorter key used in GLOBAL_APP_IDS. A name missing from that map gives app
                    // id 0.
                    String city = result.getString(0);
                    if(city.equals("Cayman Islands")){
                        city = "Cayman";
                    }
                    int appid = (MyGlobalApp.GLOBAL_APP_IDS.containsKey(city) ? MyGlobalApp.GLOBAL_APP_IDS.get(city).intValue() : 0);
                    // A known name takes effect only if no app id was chosen meanwhile, for
                    // example by the spinner or the default fallback. Clearing both flags makes
                    // the following fetch warm images and transit immediately.
                    if(appid > 0){
                        if(MyGlobalApp.APP_ID <= 0){
                            MyGlobalApp.PUB_ID = 1015;
                            MyGlobalApp.DomainDeviceID = "1015.1";
                            MyGlobalApp.START_SEARCH_LOCATION = city;
                            MyGlobalApp.APP_ID = appid;
                            if (MyGlobalApp.GLOBAL_BOOK_IDS.containsKey(city)) {
                                MyGlobalApp.PUB_BOOK_ID = MyGlobalApp.GLOBAL_BOOK_IDS.get(city).intValue();
                            }
                            MyGlobalApp.SEARCH_APP_ID = MyGlobalApp.APP_ID;
                            MyGlobalApp.BRAND_START_SEARCH_LOCATION = MyGlobalApp.START_SEARCH_LOCATION;

                            Bundle bundle = new Bundle();
                            bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
                            mFirebaseAnalytics.logEvent("country_select", bundle);

                            onlyNeedRetrieveSplashImageFiles = false;
                            mPassImageLoading = false;
                            MyGlobalApp.setGlobalAPPParameters();
                        }

                    }else{
                        // No coverage and still no app id: the fallback loads defaults, and
                        // returning skips the prefetch below, because retrieveDefaultAppSettings
                        // starts its own whenever the fallback reaches it.
                        if(appid == 0){
                            if (MyGlobalApp.APP_ID <= 0){
                                mGlobalDataHandler.post(mLocationnonCoverResults);
                                return;
                            }
                        }
                    }

                } else {
                    if (MyGlobalApp.APP_ID <= 0){
                        mGlobalDataHandler.post(mLocationnonCoverResults);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached when an app id was found, one already existed, or parsing threw. The
            // settings fetch runs for whatever APP_ID is current, and mNeedPopupAlertChangeApp is
            // false on every path in this class.
            if(!mNeedPopupAlertChangeApp) {
                mSplashDebugTextView.setText(String.format("%s\nBegin to Prefetch App Settings: %s", mSplashDebugTextView.getText(), sdf.format(new Date(System.currentTimeMillis()))));
                if(MyGlobalApp.mShowOfflineFeature){
                    MyGlobalApp.retrieveOfflineData(MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID);
                }
                new PrefetchSettingData().execute();
            }
        }
    }
}
