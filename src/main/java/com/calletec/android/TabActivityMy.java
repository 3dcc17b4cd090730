/*
 * Hosts a five-tab screen and drives location acquisition for the app by running three sources on
 * one main-thread Handler: GPS and network through LocationManager, and the fused provider through
 * Google Play services. Self-reposting runnables start each source, and onLocationAction merges
 * each accepted fix into MyGlobalApp's shared best location, then refreshes the visible tab.
 * Lifecycle methods and the permission callback start and stop the sources, and two public flags
 * record what is running so the sources are not started twice. Five seconds after creation, a
 * background task fetches JSON settings that overwrite MyGlobalApp's tuning values (polling
 * periods, aging and search durations, radii) read by the location code. A stale-location timer is
 * rearmed by every fix and disables distance features if no fix arrives in time; debug text goes
 * to a file on external storage when logging is enabled.
 */
package com.calletec.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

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

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity is its own callback target for the Play services client and for fused updates, so
 * the same instance is passed to the client builder and to FusedLocationApi, and removing fused
 * updates always passes this.
 */
public class TabActivityMy extends TabActivity implements TabHost.OnTabChangeListener, 
				GoogleApiClient.ConnectionCallbacks,
				GoogleApiClient.OnConnectionFailedListener,
				LocationListener{

	/**
	 * Index of the tab selected in onCreate: 0 by default, or 4 when the launching intent's extras
	 * carry DealTab equal to 4.
	 */
	int mInitialTabIndex = 0;
    SharedPreferences mGlobalPrefs;

    /**
     * Static, so it always holds the host of the most recently created instance; onTabChanged,
     * onNewIntent and the tab-count log read it.
     */
    public static	TabHost	tabHost;

	/**
	 * Assigned inside onCreate's catch-all block; if an earlier statement there throws, this stays
	 * null and later location calls fail.
	 */
	public LocationManager mLocationManager;
	
	/**
	 * Both listeners only forward fixes to onLocationAction with a provider tag ("gps" or
	 * "network"), which decides which registration is removed; the status and enable/disable
	 * callbacks are empty.
	 */
	public android.location.LocationListener mLocationGPSListener;
	public android.location.LocationListener mLocationNetworkListener;

    /**
     * Fused request settings: balanced power accuracy, a 5 s preferred interval and a 2 s fastest
     * interval, used by mStartLocationFusedResults.
     */
    private LocationRequest mLocationRequest;
	/**
	 * Built in onCreate but only connected by onResume, startLocationRequest or the permission
	 * callback; a successful connect reaches onConnected, which schedules the fused runnable.
	 */
	private GoogleApiClient mLocationClient;
	
    /**
     * Builds the location listeners and the Play services client, resets the shared running flags,
     * builds the tabs, selects the first tab, and schedules the settings fetch. Exceptions in the
     * location setup are swallowed, so tab creation still runs even when that setup fails partway.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because the platform rejects window feature requests after
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tab);

	    mGlobalPrefs = getPreferences(MODE_PRIVATE);
    	try {
    		// mFirebaseAnalytics is read unguarded in onResume, so this assignment must succeed
    		// before anything else in the block is relied on.
    		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    		
        	mLocationGPSListener = new android.location.LocationListener() {
    			@Override
    			public void onLocationChanged(Location location) {
    				onLocationAction(location, "gps");
    			}
    			@Override
    			public void onStatusChanged(String provider, int status, Bundle extras) {}
    			@Override
    			public void onProviderEnabled(String provider) {}
    			@Override
    			public void onProviderDisabled(String provider) {}
    	    };

    	    mLocationNetworkListener = new android.location.LocationListener() {
    			@Override
    			public void onLocationChanged(Location location) {
    				onLocationAction(location, "network");
    			}
    			@Override
    			public void onStatusChanged(String provider, int status, Bundle extras) {}
    			@Override
    			public void onProviderEnabled(String provider) {}
    			@Override
    			public void onProviderDisabled(String provider) {}
    	    };
    		mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    		
            // The fused request is configured before the client is built so it is ready when
            // onConnected schedules fused updates two seconds after connecting.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // Set the update interval
            mLocationRequest.setInterval(5000);

            // Set the fastest update interval
            mLocationRequest.setFastestInterval(2000);
            // Records whether Play services reports SUCCESS; the client below is built whichever
            // answer comes back.
            servicesAvailable = servicesConnected();		
    		/*
    		 * Create a new location client, using the enclosing class to
    		 * handle callbacks.
    		 */
    		mLocationClient = new GoogleApiClient.Builder(this)
    		        .addApi(LocationServices.API)
    		        .addConnectionCallbacks(this)
    		        .addOnConnectionFailedListener(this)
    		        .build();

    	} catch (Exception e) {
    	}

		// appendLog returns at once unless MyGlobalApp.ENABLE_DEBUG_LOG_FILE is set, so every log
		// call in this class costs only the string formatting when logging is off.
		appendLog(String.format("\nStart App and retieve Location: %s",
				new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis()))),
				"debug_location.logfile");
		
		// Clearing the flags here lets onResume start every source fresh, and clearing
		// hasDisplayedNoLocationAlert allows this instance to show the no-location dialog once.
		MyGlobalApp.mNeedToStartGPS = false;
		isNONGPSLocationRetrievalRunning = false;
		isGPSLocationRetrievalRunning = false;
		removeInorderAvailable = false;
		hasDisplayedNoLocationAlert = false;
    	
    	// TabActivity requires the host to carry the android.R.id.tabhost id; the listener set
    	// next keeps MyGlobalApp.mCurrentTabIndex in step with the selection.
    	tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setOnTabChangedListener(this);

    	// Call order fixes the tab indices used by setCurrentTab: Home 0, Links 1, Favorites 2,
    	// Coupons 3, Settings 4.
    	addTab ("Home", 		R.drawable.tab_home, 		MainActivity.class);
    	addTab ("Links",    	R.drawable.tab_links, 	QuickLinkActivity.class);
    	addTab ("Favorites",	R.drawable.tab_favorites,FavoriteActivity.class);
    	addTab ("Coupons",    	R.drawable.tab_deals, 	DealListActivity.class);
    	addTab ("Settings",    	R.drawable.tab_settings, SettingsActivity.class);
    	
    	mInitialTabIndex = 0;
		try {			
			Bundle extras = getIntent().getExtras();
			if (extras!= null) {
				// getInt returns 0 when the key is absent, so only an explicit value of 4 changes
				// the starting tab and sets the deal flags.
				int DealTab = extras.getInt("DealTab");
				if (DealTab == 4) {
					MyGlobalApp.mDealNotificationClicked = true;
					mInitialTabIndex = DealTab;
					MyGlobalApp.mShowFeatureDeals = true;
				}
			}
		} catch (Exception e)	{
		}
		
	    tabHost.setCurrentTab(mInitialTabIndex);

        // Delays the settings fetch by 5000 ms; the task is removed by no stop method, so it runs
        // even if the activity is finishing by then.
        mGlobalDataHandler.postDelayed(mInitialGlobalSearchTask, 5000);
	}

    /**
     * Builds the settings endpoint from the publisher and app IDs, formatted with Locale.US so the
     * numbers use ASCII digits, and starts the AsyncTask from the main-thread Handler as AsyncTask
     * requires.
     */
    final Runnable mInitialGlobalSearchTask = new Runnable() {
        public void run() {
        		
            /*
             * Global Settings Search Task
             */
        	String endPoint = String.format(Locale.US, "%s?publisherid=%d&appid=%d&t=0",
        			"https://api.directory.example/ywsettings/",
        			MyGlobalApp.PUB_ID,
        			MyGlobalApp.APP_ID);
        	new mGlobalSettingsTask().execute(new String[] {endPoint});

        }
    };
    

	/**
	 * Assigned in onCreate's try block and used without a null check in onResume, where a null
	 * reference is caught and logged as an onResume exception.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set to true only by onStart and never reset, so once tracking is enabled it stays on for
     * this instance.
     */
    private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
    /**
     * Enables Google Analytics only when the tracking ID mapped to START_SEARCH_LOCATION is
     * non-null, non-empty and not equal to the excluded literal ID, then fetches the tracker and
     * reports the activity start; any failure leaves tracking off.
     */
    @Override
    protected void onStart() {
        super.onStart();
        
        try {
            String Tracking_ID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
            if(Tracking_ID!=null){
                if(Tracking_ID.length()>0 && !Tracking_ID.equalsIgnoreCase("UA-00000000-0")){
    	        	mEnableGoogleAnalytics = true;
    	            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
                }
            }
    	    if(mEnableGoogleAnalytics){
                GoogleAnalytics.getInstance(this).reportActivityStart(this);
    	    }

		} catch (Exception e){
		}

    }
    
    /**
     * True while GPS polling is scheduled; set by startGPSLocationRequest and the GPS runnable,
     * cleared by both stop methods.
     */
    public boolean isGPSLocationRetrievalRunning = false;
    /**
     * True once network polling has been posted and the fused client connect requested; cleared
     * only by stopLocationRequest.
     */
    public boolean isNONGPSLocationRetrievalRunning = false;
    /**
     * Ensures the fine-location permission request is issued at most once per activity instance.
     */
    private Boolean	showPermissionOnlyOnce = false;
	/**
	 * Logs the screen view, then starts the location sources that are not yet running if fine
	 * location is granted, or otherwise asks for the permission once. Every failure is caught and
	 * logged, and super.onResume runs after all of this work.
	 */
	@Override
	protected void onResume() {
        SimpleDateFormat dateFormater = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

    	try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "TabHomeActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            if(mEnableGoogleAnalytics){
            	mTracker.setScreenName("TabActivity");
            	mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

			appendLog(String.format("\nonResume: %s",
					dateFormater.format(new Date(System.currentTimeMillis()))),
					"debug_location.logfile");
            
           	// Only ACCESS_FINE_LOCATION is checked here, whereas onConnected accepts either fine
           	// or coarse permission.
           	if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
	                if(!isNONGPSLocationRetrievalRunning){
	        			appendLog(String.format("\nBegin to get network & Fused: %s",
	        					dateFormater.format(new Date(System.currentTimeMillis()))),
	        					"debug_location.logfile");
	
	                	// The network runnable is posted at once, while fused updates start only
	                	// after connect succeeds and onConnected posts mStartLocationFusedResults
	                	// two seconds later.
	                	mGlobalDataHandler.post(mStartLocationNetworkResults);
	            		mLocationClient.connect();
	            		isNONGPSLocationRetrievalRunning = true;
	                    
	                }else{
	        			appendLog(String.format("\nNetwork & Fused is running: %s",
	        					dateFormater.format(new Date(System.currentTimeMillis()))),
	        					"debug_location.logfile");
	                }
	                
	                //GPS
	                if(!isGPSLocationRetrievalRunning){
	        			appendLog(String.format("\nBegin to get GPS: %s",
	        					dateFormater.format(new Date(System.currentTimeMillis()))),
	        					"debug_location.logfile");
	                	// startGPSLocationRequest sets isGPSLocationRetrievalRunning before
	                	// posting, so a later resume skips this branch until a stop method clears
	                	// the flag.
	                	startGPSLocationRequest();
	                }
           	} else{
           		// Permission Deny
                if (!showPermissionOnlyOnce) {
                	// Set before the request because the permission dialog pauses and resumes the
                	// activity, and without this flag each resume would ask again.
                	showPermissionOnlyOnce = true;
                    // 44 is the request code handled in onRequestPermissionsResult
                    if (ActivityCompat.shouldShowRequestPermissionRationale(TabActivityMy.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Both branches make the same request, so whether a rationale should be
                        // shown changes nothing here; the answer arrives in
                        // onRequestPermissionsResult with request code 44.
                        ActivityCompat.requestPermissions(TabActivityMy.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                44);
                    } else {
                        ActivityCompat.requestPermissions(TabActivityMy.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                44);
                    }
                }
           	}

        	hideKeyboard();

			}catch (Exception e){
				appendLog(String.format("\nOnResume exception: %s  ==> %s",
						dateFormater.format(new Date(System.currentTimeMillis())),
						e.toString()),
						"debug_location.logfile");
        	}
		super.onResume();
    }
    
	/**
	 * Reports the analytics stop, then stops GPS only, leaving network and fused polling
	 * scheduled. When MyGlobalApp.mNeedToStartGPS is set, the flag is cleared and GPS polling is
	 * restarted, so GPS keeps running after the activity is stopped.
	 */
	@Override
	protected void onStop() {
        try {
        	if(mEnableGoogleAnalytics){
                GoogleAnalytics.getInstance(this).reportActivityStop(this);
        	}
		} catch (Exception e){}

        SimpleDateFormat dateFormater = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

		try {
			if(isGPSLocationRetrievalRunning){
	       		stopGPSLocationRequest();
			}
			
			if(MyGlobalApp.mNeedToStartGPS){
				MyGlobalApp.mNeedToStartGPS = false;
				startGPSLocationRequest();
			}
			appendLog(String.format("\nOnStop: %s",
					dateFormater.format(new Date(System.currentTimeMillis()))),
					"debug_location.logfile");

		} catch (Exception e){
			appendLog(String.format("\nonStop exception: %s  ==> %s",
					dateFormater.format(new Date(System.currentTimeMillis())),
					e.toString()),
					"debug_location.logfile");
		}
		super.onStop();
		
	}
	
	/**
	 * stopLocationRequest removes every registration and pending location runnable before the
	 * activity goes away.
	 */
	@Override
    protected void onDestroy() {
		stopLocationRequest();

		appendLog(String.format("\nonDestroy: %s",
				new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis()))),
				"debug_location.logfile");
		super.onDestroy();
	}
	
	/**
	 * Handles a re-delivered intent: the same DealTab == 4 check as onCreate, but the tab switches
	 * immediately on the static host; any other value leaves the current tab unchanged.
	 */
	@Override
    public void onNewIntent (Intent intent)	{
		try {	
			Bundle extras = intent.getExtras();
	        if (extras!= null) {
	            int DealTab = extras.getInt("DealTab");
	            if (DealTab == 4){
	            	MyGlobalApp.mDealNotificationClicked = true;
					tabHost.setCurrentTab(DealTab);
					MyGlobalApp.mShowFeatureDeals = true;
	            }
	    	}
		} catch (Exception e)	{
		}
	}
	
	/**
	 * Runs only for configuration changes the activity handles itself; each time, it forces
	 * portrait, clears fullscreen and resets the window background before the superclass processes
	 * the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().setBackgroundDrawableResource(R.drawable.intro);
    	super.onConfigurationChanged(newConfig);
	}
	
    /**
     * Builds one tab with an inflated icon indicator and the given activity as its content, then
     * records the spec in MyGlobalApp.mTabList as well as the host. The icon is one fifth of the
     * screen width so five tabs fill the bar, and 47 dp tall; for example, 1080 px wide at density
     * 3 gives 216 by 141 px.
     */
    private void addTab(String Labelname, int drawable, Class<?> Activitybase)	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Intent intent = new Intent(this, Activitybase);
		// The tab tag is "tab" plus the label, for example "tabHome".
		TabHost.TabSpec spec  = tabHost.newTabSpec("tab" + Labelname);
    	LayoutInflater	inflater = 	LayoutInflater.from(TabActivityMy.this);
       	// Inflating against the tab widget without attaching still lets the inflater build layout
       	// params, but the icon's params are cast to RelativeLayout.LayoutParams, so tab_indicator
       	// must hold the icon directly in a RelativeLayout.
       	View	tabIndicator = inflater.inflate(R.layout.tab_indicator, getTabWidget(), false);
       	
       	ImageView	tabIcon = (ImageView) tabIndicator.findViewById(R.id.icon);
       	tabIcon.setAdjustViewBounds(true);
       	tabIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

       	RelativeLayout.LayoutParams	iconLayoutParams = (RelativeLayout.LayoutParams) tabIcon.getLayoutParams();
       	iconLayoutParams.width = metrics.widthPixels/5;
       	iconLayoutParams.height = (int)(47 * metrics.density);

       	tabIcon.setLayoutParams(iconLayoutParams);
       	tabIcon.setImageResource(drawable);
       	
        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        tabHost.addTab(spec);
        MyGlobalApp.mTabList.add(spec);
	}
	
	/**
	 * On return from a started activity, re-checks the location providers and shows the matching
	 * enable dialog. If no alert has been flagged and the shared fix is still fresh, it only logs;
	 * otherwise it flags the alert and shows the no-location dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 0 (both providers off) shows the location dialog and flags the alert; result 1
		// (GPS off) shows the GPS dialog; results 2 and 4 show nothing.
		int isLocationAvailable = isCheckLocationService();
		if(isLocationAvailable == 0){
	      	MyGlobalApp.mHasShownNoLocationAlert = true;
			buildAlertMessageNoLocation();
		}else if (1 == isLocationAvailable) {
			buildAlertMessageNoGps();
		}

        SimpleDateFormat dateFormater = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
		
	    // Fresh means the fix's age is at most locationagingduration; with 600000 ms, a fix taken
	    // 5 minutes ago passes and one taken 11 minutes ago fails.
	    if(!MyGlobalApp.mHasShownNoLocationAlert && MyGlobalApp.mCurrentDefaultBestLocation!=null
	    		&& (System.currentTimeMillis() - MyGlobalApp.mCurrentDefaultBestLocation.getTime()) <= MyGlobalApp.locationagingduration){
			appendLog(String.format("\nUser Login: %s",
					dateFormater.format(new Date(System.currentTimeMillis()))),
					"debug_location.logfile");
	    }else{
    		appendLog(String.format("\nUser login: Check location is expired or no location Before: Disable all distance features: %s",
    				dateFormater.format(new Date(System.currentTimeMillis()))),
    				"debug_location.logfile");

    		MyGlobalApp.mHasShownNoLocationAlert = true;
    		setNoLocationAlert();
	    }
	    
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// Keeps the selected index in shared state so other screens can read the current tab.
		MyGlobalApp.mCurrentTabIndex = tabHost.getCurrentTab();
	}
	
	public void enableAroundMeTab(boolean IsEnable){
	}
	
	/**
	 * Shows a non-cancelable dialog whose positive button opens the system location settings,
	 * skipped when the activity is finishing. The message is centered and given a 10 dp top margin
	 * scaled by MyGlobalApp.mScreenDensity; the title is found through the platform's "alertTitle"
	 * id.
	 */
	private void buildAlertMessageNoGps() {
		if(!isFinishing()){
		    AlertDialog.Builder builder = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
		    builder.setMessage("GPS is disabled in your device. Would you like to enable it?")
		           .setCancelable(false)
		           .setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {       
		               public void onClick(final DialogInterface dialog, final int id) {
		                   Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		                   startActivity(callGPSSettingIntent);
		               }
		           });
		    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		               public void onClick(final DialogInterface dialog, final int id) {
		                    dialog.cancel();
		               }
		    });
		    AlertDialog alert = builder.create();
		    alert.show();
			// findViewById on the dialog returns views only after show() has built them, so these
			// adjustments must follow show().
			TextView vSysAlertTitleView = (TextView)alert.findViewById(android.R.id.message);
			if(vSysAlertTitleView!=null){
				vSysAlertTitleView.setGravity(Gravity.CENTER);
				FrameLayout.LayoutParams param = (	FrameLayout.LayoutParams)vSysAlertTitleView.getLayoutParams();
				param.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
				vSysAlertTitleView.setLayoutParams(param);
			}

			int titleAlertDialogId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
			TextView vSysAlertMessageView = (TextView)alert.findViewById(titleAlertDialogId);
			if (vSysAlertMessageView != null) {
				vSysAlertMessageView.setGravity(Gravity.CENTER);
			}
		}
	}

	/**
	 * Same dialog as buildAlertMessageNoGps except for its message and button text; it is the one
	 * shown when both providers are off.
	 */
	private void buildAlertMessageNoLocation() {
		if(!isFinishing()){
		    AlertDialog.Builder builder = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
		    builder.setMessage("Location service is disabled in your device. Would you like to enable it?")
		           .setCancelable(false)
		           .setPositiveButton("Enable Location", new DialogInterface.OnClickListener() {       
		               public void onClick(final DialogInterface dialog, final int id) {
		                   Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		                   startActivity(callGPSSettingIntent);
		               }
		           });
		    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		               public void onClick(final DialogInterface dialog, final int id) {
		                    dialog.cancel();
		               }
		    });
		    AlertDialog alert = builder.create();
		    alert.show();
			TextView vSysAlertTitleView = (TextView)alert.findViewById(android.R.id.message);
			if(vSysAlertTitleView!=null){
				vSysAlertTitleView.setGravity(Gravity.CENTER);
				FrameLayout.LayoutParams param = (	FrameLayout.LayoutParams)vSysAlertTitleView.getLayoutParams();
				param.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
				vSysAlertTitleView.setLayoutParams(param);
			}

			int titleAlertDialogId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
			TextView vSysAlertMessageView = (TextView)alert.findViewById(titleAlertDialogId);
			if (vSysAlertMessageView != null) {
				vSysAlertMessageView.setGravity(Gravity.CENTER);
			}
		}
	}

	/**
	 * Stops every source: it clears mLocationLooped, removes fused updates and disconnects the
	 * client if connected, unregisters both LocationManager listeners, removes the four location
	 * runnables from the Handler, and clears both running flags. Any exception ends the sequence
	 * early without a report, leaving the remaining steps undone.
	 */
	public void stopLocationRequest(){
		
		MyGlobalApp.mLocationLooped = false;
		try {
			if(mLocationClient.isConnected()){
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
		} catch (Exception e){
		}
  
	}

	/**
	 * Stops GPS only: it unregisters the GPS listener, cancels the pending kill timer and the next
	 * GPS cycle, and clears the GPS flag, leaving network and fused polling running.
	 */
	public void stopGPSLocationRequest(){
		
		mLocationManager.removeUpdates(mLocationGPSListener);
		mGlobalDataHandler.removeCallbacks(mKillLocationResults);
		mGlobalDataHandler.removeCallbacks(mStartLocationGPSResults);
		isGPSLocationRetrievalRunning = false;

		appendLog(String.format("\nstopGPSLocationRequest: %s",
				new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis()))),
				"debug_location.logfile");

	}

	/**
	 * Restarts all three sources. Stopping first clears any queued runnables, so the reposting
	 * chains are not doubled. Fused updates begin only once onConnected runs after connect
	 * succeeds.
	 */
	public void startLocationRequest(){
		stopLocationRequest();

		mGlobalDataHandler.post(mStartLocationNetworkResults);
    	mLocationClient.connect();

		mGlobalDataHandler.post(mStartLocationGPSResults);

		
		isGPSLocationRetrievalRunning = true;
		isNONGPSLocationRetrievalRunning = true;
	}
	
	/**
	 * Sets the GPS flag before the runnable runs, so callers that test it (onResume and the
	 * permission callback) do not post a second GPS chain.
	 */
	public void startGPSLocationRequest(){

		appendLog(String.format("\nstartGPSLocationRequest: %s",
				new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis()))),
				"debug_location.logfile");

		isGPSLocationRetrievalRunning = true;
    	mGlobalDataHandler.post(mStartLocationGPSResults);

	}

    /**
     * Created at field initialization on the main thread, so this Handler and every runnable it
     * posts run on the main looper.
     */
    private Handler mGlobalDataHandler = new Handler();
    /**
     * The stale-location timer. onLocationAction rearms it with locationagingduration on every
     * non-null fix, so it fires only after a full aging period with no fix, and then shows the
     * no-location alert.
     */
    final Runnable mLocationDisableResults = new Runnable() {
        public void run() {
    		appendLog(String.format("\nDisable all distance features: %s",
    				new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis()))),
    				"debug_location.logfile");

    		MyGlobalApp.mHasShownNoLocationAlert = true;
    		setNoLocationAlert();
        }
    };

	/**
	 * One GPS polling cycle: if the device has a "gps" provider, it registers for updates with
	 * zero minimum time and distance, may arm the kill timer, and reposts itself after
	 * gpspollingfrequencylocation. Without a GPS provider, it logs and does not repost, which ends
	 * the chain.
	 */
	final Runnable mStartLocationGPSResults = new Runnable() {
        public void run() {
            SimpleDateFormat dateFormater = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");

            if(mLocationManager.getAllProviders().contains("gps")){

        		isGPSLocationRetrievalRunning = true;

        		appendLog(String.format("\nBegin GPS Location: %s ==> GPS Provider Enabled : %b",
        				dateFormater.format(new Date(System.currentTimeMillis())),
        				mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)),
        				"debug_location.logfile");

				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationGPSListener);
				// Arms the kill timer only when a nonzero maximum search duration is shorter than
				// the polling period; for example, 60000 against 300000 listens for at most 60 s
				// per 5-minute cycle, unless an earlier fix removes the listener and cancels the
				// timer.
				if(MyGlobalApp.locationsearchmaxduration!=0 && (MyGlobalApp.locationsearchmaxduration < MyGlobalApp.gpspollingfrequencylocation)){
            		appendLog(String.format("\nInit GPS Killer Timer: %s",
            				dateFormater.format(new Date(System.currentTimeMillis()))),
            				"debug_location.logfile");

            		mGlobalDataHandler.postDelayed(mKillLocationResults, MyGlobalApp.locationsearchmaxduration);
				}

            	// The next cycle registers the same listener again, whether or not the previous
            	// cycle produced a fix.
            	mGlobalDataHandler.postDelayed(this, MyGlobalApp.gpspollingfrequencylocation);
			}else{
				appendLog(String.format("\nNo GPS Provider: %s",
        				dateFormater.format(new Date(System.currentTimeMillis()))),
        				"debug_location.logfile");
				
			}

        }
	};

	/**
	 * One network polling cycle: if a "network" provider exists, it registers for updates and
	 * reposts after gpspollingfrequencylocation minus 60000 ms, for example 240000 ms for a 300000
	 * ms period. A result of zero or less reposts with no delay, and a device without the provider
	 * ends the chain.
	 */
	final Runnable mStartLocationNetworkResults = new Runnable() {
        public void run() {
            if(mLocationManager.getAllProviders().contains("network")){

				appendLog(String.format("\nBegin Network Location: %s ==> Network Provider Enabled : %b",
						new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis())),
						mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)),
						"debug_location.logfile");

				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);
            	mGlobalDataHandler.postDelayed(this, MyGlobalApp.gpspollingfrequencylocation-60000);
			}
        }
    };


	/**
	 * One fused polling cycle: it requests fused updates only while the client is connected, but
	 * reposts itself every gpspollingfrequencylocation minus 10000 ms (290000 for 300000) even
	 * when disconnected, so the chain runs until a stop method removes it.
	 */
	final Runnable mStartLocationFusedResults = new Runnable() {
        public void run() {

			appendLog(String.format("\nBegin Fused Location: %s ",
					new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis()))),
					"debug_location.logfile");
	            try {
                    if(mLocationClient!=null && mLocationClient.isConnected()){
                		LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, TabActivityMy.this);
                    }
	            }catch(Exception e){}
            
    		mGlobalDataHandler.postDelayed(this, MyGlobalApp.gpspollingfrequencylocation-10000);
        }
    };
    
	/**
	 * Ends a GPS cycle that produced no fix by unregistering the GPS listener; the GPS runnable is
	 * left queued, so the next cycle starts listening again.
	 */
	final Runnable mKillLocationResults = new Runnable() {
        public void run() {

            SimpleDateFormat dateFormater = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    		appendLog(String.format("\nKill GPS Location: %s",
    				dateFormater.format(new Date(System.currentTimeMillis()))),
    				"debug_location.logfile");

    		mLocationManager.removeUpdates(mLocationGPSListener);
    		Log.e("Kill GPS Location", "========================");

        }
    };

    /**
     * Picks between two fixes: either one alone if the other is null; the new one if it is more
     * than locationagingduration newer, the current one if it is that much older; otherwise the
     * more accurate one, or the newer one when it is not over 500 m less accurate. Example: new
     * fix at 40 m, 30 s newer, current at 20 m; the accuracy delta is 20, which is under 500, so
     * the new fix wins.
     */
    protected Location chooseBetterLocation(Location newLocation, Location currentBestLocation){
    	
    	if (currentBestLocation == null) {
    		return newLocation;
    	}
    	
    	if(newLocation == null){
    		return currentBestLocation;
    	}

    	long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > MyGlobalApp.locationagingduration;
        boolean isSignificantlyOlder = timeDelta < -MyGlobalApp.locationagingduration;
        boolean isNewer = timeDelta > 0;

        if(isSignificantlyNewer){
        	return newLocation;
        } else if (isSignificantlyOlder) {
            return currentBestLocation;        
        }
        
        // The float difference is truncated toward zero, so a gap under 1 m counts as equal
        // accuracy.
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 500;
        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                currentBestLocation.getProvider());

        if(isMoreAccurate){
        	return newLocation;
        }else if (isNewer && !isLessAccurate){
        	return newLocation;
        } else if (isNewer && !isSignificantlyLessAccurate){
        	return newLocation;
        }
        
        return currentBestLocation;        
    }


    /**
     * Null-tolerant equality: two null providers match, and one null against a name does not.
     */
    private boolean isSameProvider(String provider1, String provider2){
        if (provider1 == null){
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Per-instance guard so the no-location dialog appears at most once until onCreate resets it.
     */
    Boolean hasDisplayedNoLocationAlert = false;
    /**
     * Shows the no-location dialog once per instance, skipping it when the activity is finishing.
     * Whether or not the dialog is shown, it then asks the current tab's activity to refresh
     * without location, if that activity is a ListMapActivity or a DealListActivity.
     */
    public void setNoLocationAlert(){
    	if(!isFinishing()){
    		if(!hasDisplayedNoLocationAlert){
    			hasDisplayedNoLocationAlert = true;
    			
    			AlertDialog alertDialog = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT).create();
    			alertDialog.setMessage("Your location was not found. Distances will not be shown and all distance-based features have been disabled. Please ensure that your device has location services enabled.");
    			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
    				public void    onClick(DialogInterface    dialog, int    which)   {
    					dialog.dismiss();
    				}
    			});
    			alertDialog.show();

    			TextView vSysAlertTitleView = (TextView)alertDialog.findViewById(android.R.id.message);
    			if(vSysAlertTitleView!=null){
    				vSysAlertTitleView.setGravity(Gravity.CENTER);
    				FrameLayout.LayoutParams param = (	FrameLayout.LayoutParams)vSysAlertTitleView.getLayoutParams();
    				param.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
    				vSysAlertTitleView.setLayoutParams(param);
    			}

    			int titleAlertDialogId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
    			TextView vSysAlertMessageView = (TextView)alertDialog.findViewById(titleAlertDialogId);
    			if (vSysAlertMessageView != null) {
    				vSysAlertMessageView.setGravity(Gravity.CENTER);
    			}
    		}
		}
		
		// getCurrentActivity returns the activity running in the selected tab, so only the visible
		// screen is refreshed.
		Activity vCurrrentActivity = getCurrentActivity();
		if(vCurrrentActivity instanceof ListMapActivity){
			((ListMapActivity)vCurrrentActivity).refreshContent(false);
		} else if (vCurrrentActivity instanceof DealListActivity){
			((DealListActivity)vCurrrentActivity).refreshContent(false);
		}

    }
    
	// Returns 0 if no provider is enabled, 1 if GPS is disabled, 2 if network is disabled, 4 if both are enabled
	public int isCheckLocationService(){
		boolean isNetworkEnabled = false;
		boolean isGPSEnabled = false;
		isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Both-off is tested first, so 1 means GPS off with network on and 2 means network off
		// with GPS on; 3 is never returned.
		if(!isNetworkEnabled && !isGPSEnabled){
			return 0;
		}else if(!isGPSEnabled){
			return 1;
		}else if(!isNetworkEnabled){
			return 2;
		}
		return 4;
	}

    /**
     * Stores the Play services check made in onCreate.
     */
    private Boolean servicesAvailable = false;
	/**
	 * Reset in onCreate, then set true and tested at once in onLocationAction, so the stale-timer
	 * block there runs for every non-null fix.
	 */
	private Boolean removeInorderAvailable = false;
	/**
	 * True only when Play services reports ConnectionResult.SUCCESS; any other code, including one
	 * that could be resolved by the user, gives false.
	 */
	private boolean servicesConnected() {

        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            return false;
        }
    }
	
	/**
	 * Returns without acting unless fine or coarse location is granted. It then overwrites the
	 * shared best location with the client's last known fix, which can be null, and starts the
	 * fused polling chain two seconds later.
	 */
	@Override
    public void onConnected(Bundle dataBundle) {
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ){
			return ;
		}

		if (mLocationClient!=null && mLocationClient.isConnected()) {
    		MyGlobalApp.mCurrentDefaultBestLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
			mGlobalDataHandler.postDelayed(mStartLocationFusedResults, 2000);
		}
    }

    /**
     * Fused fixes share the pipeline of the other two sources, tagged "fused", which routes their
     * removal to FusedLocationApi.
     */
    @Override
    public void onLocationChanged(Location location) {
		onLocationAction(location, "fused");
    }
		
	@Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
		// The return value is discarded, so a failed connection leaves fused updates off until the
		// next connect call.
		connectionResult.hasResolution();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

	/**
	 * Central handler for fixes from all three sources. It removes the reporting source's
	 * registration so each polling cycle takes one fix per source, rearms the stale timer, and
	 * logs the fix. It then drops fixes coarser than locationMaxCoarseAccuracy, blends a fresh
	 * shared fix with readjustLocation, stores the result and its micro-degree coordinates in
	 * MyGlobalApp, and refreshes the visible tab with location enabled.
	 */
	private void onLocationAction(Location location, String iLocationProvider){
		
    	if (location!=null){
    		removeInorderAvailable = true;
    		// A GPS fix also cancels the kill timer, because the listener it would remove is
    		// unregistered here.
    		if(iLocationProvider.equalsIgnoreCase("gps")){
    			mGlobalDataHandler.removeCallbacks(mKillLocationResults);
				mLocationManager.removeUpdates(mLocationGPSListener);
    		}else if(iLocationProvider.equalsIgnoreCase("network")){
				mLocationManager.removeUpdates(mLocationNetworkListener);
    		} else {
    			// Any tag other than "gps" or "network" is treated as fused, and removal is
    			// attempted only while the client is connected.
    			if (mLocationClient.isConnected()) {
    				LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
    			}
    		}
    		
            SimpleDateFormat dateFormater = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    		// Always true at this point, so the stale timer is cancelled and rearmed for every
    		// non-null fix, including fixes rejected below.
    		if(removeInorderAvailable){
    			removeInorderAvailable = false;
	    		Log.e("Disable", String.format("\nClean Disable timmer: %s",
    				dateFormater.format(new Date(System.currentTimeMillis()))));

				appendLog(String.format("\nClean disabled timer: %s",
						new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis()))),
						"debug_location.logfile");

	    		mGlobalDataHandler.removeCallbacks(mLocationDisableResults);
	    		Log.e("Disable", String.format("\nStart timer: %s",
    				dateFormater.format(new Date(System.currentTimeMillis()))));

				appendLog(String.format("\nStart timer to disable: %s ==> %d",
						new SimpleDateFormat("MM/dd/yyyy hh:mm:ss").format(new Date(System.currentTimeMillis())),
						MyGlobalApp.locationagingduration),
						"debug_location.logfile");

	    		// Rearming restarts the full aging period; for example, with 600000 ms and a fix
	    		// every 5 minutes, the no-location alert never fires.
	    		mGlobalDataHandler.postDelayed(mLocationDisableResults, MyGlobalApp.locationagingduration);
    		}
    		
    		// Handle testing debug
			String locdate = dateFormater.format(new Date(location.getTime()));
    		String	position = String.format (
    				"Provider: %s\nDate: %s\nLat: %.6f\nLon: %.6f\nAccuracy(meters): %.1f",
    				location.getProvider(),
    				locdate,
    				location.getLatitude(),
					location.getLongitude(),
					location.getAccuracy());

			appendLog(String.format("Get Location: %s\n%s",
    				dateFormater.format(new Date(System.currentTimeMillis())),
    				position),
    				"debug_location.logfile");

    		// Debug mode shows each raw fix in a dialog before the accuracy filter, so rejected
    		// fixes appear too.
    		if(MyGlobalApp.isDebugByDeveloper){
    			if(!isFinishing()){
					AlertDialog alertDialog = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setTitle("Current Location");
					alertDialog.setMessage(position);
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void    onClick(DialogInterface    dialog, int    which)   {
							dialog.dismiss();
						}
					});
					alertDialog.show();
					TextView vSysAlertTitleView = (TextView)alertDialog.findViewById(android.R.id.message);
					if(vSysAlertTitleView!=null){
						vSysAlertTitleView.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams param = (	FrameLayout.LayoutParams)vSysAlertTitleView.getLayoutParams();
						param.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
						vSysAlertTitleView.setLayoutParams(param);
					}

					int titleAlertDialogId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
					TextView vSysAlertMessageView = (TextView)alertDialog.findViewById(titleAlertDialogId);
					if (vSysAlertMessageView != null) {
						vSysAlertMessageView.setGravity(Gravity.CENTER);
					}
    			}
				
    		}
    		
    		// Ignore fixes coarser than the configured maximum accuracy
			if(location.getAccuracy()>MyGlobalApp.locationMaxCoarseAccuracy){
    			// This return happens after the provider registration was removed and the stale
    			// timer rearmed, so a coarse-only fix postpones the no-location alert without
    			// updating the position.
    			appendLog("Location is ignored because of Coarse Accuracy",
        				"debug_location.logfile");

    			return;
    		}
    		
    		Location chooseLocation = location;
    		// Blending happens only when the shared fix is within locationagingduration of now;
    		// otherwise the new fix replaces it as is.
    		if(MyGlobalApp.mCurrentDefaultBestLocation!=null && System.currentTimeMillis()-MyGlobalApp.mCurrentDefaultBestLocation.getTime()<= MyGlobalApp.locationagingduration){
        		chooseLocation = readjustLocation(location, MyGlobalApp.mCurrentDefaultBestLocation);
    		}

			String chooseDate = dateFormater.format(new Date(chooseLocation.getTime()));
    		String	choosePosition = String.format (
    				"Provider: %s\nDate: %s\nLat: %.6f\nLon: %.6f\nAccuracy(meters): %.1f",
    				chooseLocation.getProvider(),
    				chooseDate,
    				chooseLocation.getLatitude(),
					chooseLocation.getLongitude(),
					chooseLocation.getAccuracy());

			appendLog(String.format("\nChoose Better Location: %s\n%s",
    				dateFormater.format(new Date(System.currentTimeMillis())),
    				choosePosition),
    				"debug_location.logfile");

			Log.e("Search Location:", String.format("%s", location +" ==> "+ MyGlobalApp.mCurrentDefaultBestLocation));

			// The shared best location always takes the chosen fix, which is either the raw fix or
			// a blended one with provider "adjusted" and the current time.
			MyGlobalApp.mCurrentDefaultBestLocation = chooseLocation;
			double dLat = chooseLocation.getLatitude();
			double dLong = chooseLocation.getLongitude();
			// The (int) cast truncates toward zero: 37.7749295 becomes 37774929 and -122.4194155
			// becomes -122419415.
			MyGlobalApp.mDefaultHomeLocationLatitudeE6 = (int) (dLat *1E6);
		    MyGlobalApp.mDefaultHomeLocationLongitudeE6 = (int) (dLong *1E6);
		    MyGlobalApp.setCurrentHomeLocation();
		    
		    // Clearing the flag re-enables the fresh-location branches in onActivityResult and the
		    // settings task after a fix arrives.
		    MyGlobalApp.mHasShownNoLocationAlert = false;
			appendLog(String.format("\nTab numbers %d",tabHost.getTabWidget().getChildCount()),
    				"debug_location.logfile");

    		// Refreshing with true asks a list/map or deal screen to reload using the new
    		// position.
    		Activity vCurrrentActivity = getCurrentActivity();
    		if(vCurrrentActivity instanceof ListMapActivity){
    			((ListMapActivity)vCurrrentActivity).refreshContent(true);
    		} else if (vCurrrentActivity instanceof DealListActivity){
    			((DealListActivity)vCurrrentActivity).refreshContent(true);
    		}
		}
	}

	//Handle Location below
    protected Location readjustLocation(Location location1, Location location2) {
        // Blends a new fix with the previous best one using a gain built from squared accuracies,
        // each multiplied by 4, and the squared distance between the fixes. The result takes
        // provider "adjusted", the current time, and a weighted accuracy; other fields such as
        // altitude or speed are not carried over.
        Location adjustedLocation = new Location("adjusted");

        double distanceInMeters = calculateDistanceinMeters(
        		location1.getLatitude(),
        		location1.getLongitude(),
        		location2.getLatitude(),
        		location2.getLongitude());
        // The squared distance enters both sides of the gain, so the farther apart the fixes are,
        // the closer the gain gets to 1 and the more the new fix dominates.
        double rDistanceInMeters = distanceInMeters*distanceInMeters;
        double rAccuracy1 = location1.getAccuracy()*location1.getAccuracy()*4;
        double rAccuracy2 = location2.getAccuracy()*location2.getAccuracy()*4;

         /*
         * calculate the weighted average of the two location providers using
          * a Kalman filter.
          */
        double KalmanGain = (rAccuracy2+rDistanceInMeters)/(rAccuracy1+rAccuracy2+rDistanceInMeters);
        // Example: new accuracy 10 m, old accuracy 30 m, same point. The gain is 3600/(400+3600) =
        // 0.9, so the result is 90% the new fix, with accuracy 10*0.9+30*0.1 = 12. At 100 m apart,
        // the gain rises to 13600/14000, about 0.971.
        double a = location1.getLatitude()*KalmanGain + location2.getLatitude()*(1-KalmanGain);
        double b = location1.getLongitude()*KalmanGain + location2.getLongitude()*(1-KalmanGain);
        double c = location1.getAccuracy()*KalmanGain+ location2.getAccuracy()*(1-KalmanGain);
        adjustedLocation.setAccuracy((float)c);
        adjustedLocation.setLatitude(a);
        adjustedLocation.setLongitude(b);
        adjustedLocation.setTime(System.currentTimeMillis());
        return adjustedLocation;
    }

    /**
     * Flat-earth approximation: the longitude difference is scaled by the cosine of the second
     * latitude, the degree distance is taken as a Euclidean length, then converted to miles and on
     * to meters. Example: 0.001 degrees of latitude gives 0.069172 miles, about 111.3 m.
     */
    private double calculateDistanceinMeters(double lat1, double long1,
            double lat2, double long2) {
        double latDistanceinDegrees = lat2 - lat1;
        double longDistanceinDegrees = (long2 - long1) * Math.cos(lat2 * Math.PI / 180.0);

        // One degree of latitude is taken as 69.172 miles
        double distanceinMiles = Math.sqrt((float) ((latDistanceinDegrees
                * latDistanceinDegrees) + (longDistanceinDegrees * longDistanceinDegrees))) * 69.172;
        return distanceinMiles * 1.609344 * 1000.0;
    }
	
	//////////////////////////////////
	//Get Global Settings
	//////////////////////////////////
	private class mGlobalSettingsTask extends AsyncTask<String, Void, JSONObject> {
		
	    /**
	     * Runs off the main thread: it opens the first URL with Firebase Performance
	     * instrumentation, reads the body with MyGlobalApp.ENCODING_CHARSET and parses it as a
	     * JSON object. Any network, read or parse failure gives null.
	     */
	    @Override
	    protected JSONObject doInBackground(String... endPoint) {
	    	
	    	try {
		        URL url = new URL(endPoint[0]);
		        URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
		 		InputStream in = connection.getInputStream();
		 		String responseString = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);
		 
		 		return new JSONObject(responseString);
		 		
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		return null;
	        } 
	    }
	    
	    /**
	     * Runs on the main thread. It copies each optional key of the "a" object into MyGlobalApp,
	     * converting strings to numbers and units, then runs the location checks whether or not
	     * the fetch succeeded. One try block covers all keys, so the first bad value silently
	     * skips every key after it.
	     */
	    @Override
	    protected void onPostExecute(JSONObject result) { 
	    	
	    	if (result != null){
	    		try {
	    			// getJSONObject throws when "a" is missing or not an object, which skips all
	    			// settings; the null check after it does not decide that case.
	    			JSONObject arrAttr = result.getJSONObject("a");
	    			if(arrAttr != null) {
	    				
	    				if(arrAttr.has("dealsdistanceminthreshold")) {
	    					MyGlobalApp.dealsdistanceminthreshold = Double.parseDouble(arrAttr.getString("dealsdistanceminthreshold"));
	    				}
	    				
	    				if(arrAttr.has("dealssearchradius")) {
	    					MyGlobalApp.dealssearchradius = Double.parseDouble(arrAttr.getString("dealssearchradius"));
	    					// The radius arrives in miles and is stored in km: 5 becomes 8.04672.
	    					MyGlobalApp.dealssearchradius = MyGlobalApp.dealssearchradius*1.609344;
	    				}
	    				
	    				if(arrAttr.has("dealsspeedmaxthreshold")) {
	    					MyGlobalApp.dealsspeedmaxthreshold = Double.parseDouble(arrAttr.getString("dealsspeedmaxthreshold"));
	    					// The speed arrives in mph and is stored in m/s, via km/h divided by
	    					// 3.6: 30 becomes 13.4112.
	    					MyGlobalApp.dealsspeedmaxthreshold = MyGlobalApp.dealsspeedmaxthreshold * 1.609344 / 3.6;
	    				}

	    				if(arrAttr.has("dealspollingminrate")) {
	    					// The "rate" keys are stored unconverted as the minimum and maximum
	    					// polling delays.
	    					MyGlobalApp.dealspollingmindelay = Integer.parseInt(arrAttr.getString("dealspollingminrate"));
	    				}

	    				if(arrAttr.has("dealspollingmaxrate")) {
	    					MyGlobalApp.dealspollingmaxdelay = Integer.parseInt(arrAttr.getString("dealspollingmaxrate"));
	    				}

	    				if(arrAttr.has("dealrefreshfrequency")) {
	    					MyGlobalApp.dealrefreshfrequency = Integer.parseInt(arrAttr.getString("dealrefreshfrequency"));
	    				}

	    				if(arrAttr.has("gpsdistance")) {
	    					MyGlobalApp.gpsdistance = Double.parseDouble(arrAttr.getString("gpsdistance"));
	    				}

	    				if(arrAttr.has("gpspollingfrequency")) {
	    					// Seconds become milliseconds, so "300" gives 300000; the setter call
	    					// follows the field assignment, so it sees the new value.
	    					MyGlobalApp.gpspollingfrequency = Long.parseLong(arrAttr.getString("gpspollingfrequency"))*1000;
	    					MyGlobalApp.setGPSPollingfrequency();
	    				}

	    				if(arrAttr.has("timeofdaydealrefresh")) {
	    					MyGlobalApp.timeofdaydealrefresh = arrAttr.getString("timeofdaydealrefresh");
	    				}

	    				if(arrAttr.has("aroundmesearchradius")) {
	    					MyGlobalApp.aroundmesearchradius = Double.parseDouble(arrAttr.getString("aroundmesearchradius"));
	    				}

	    				if(arrAttr.has("gpspollingfrequencylocation")) {
	    					// This period sets the repost delays of the GPS, network and fused
	    					// runnables, so a new value takes effect at each chain's next repost.
	    					MyGlobalApp.gpspollingfrequencylocation = Long.parseLong(arrAttr.getString("gpspollingfrequencylocation"))*1000;
	    					MyGlobalApp.setGPSPollingLocationfrequency();
	    				}

	    				if(arrAttr.has("locationsearchmaxduration")) {
	    					// Seconds become milliseconds; 0 disables the GPS kill timer, per the
	    					// check in mStartLocationGPSResults.
	    					MyGlobalApp.locationsearchmaxduration = Long.parseLong(arrAttr.getString("locationsearchmaxduration"))*1000;
	    				}

	    				if(arrAttr.has("locationagingduration")) {
	    					// One value serves as the stale-timer delay, the freshness window for
	    					// the shared fix, and the significance threshold in
	    					// chooseBetterLocation.
	    					MyGlobalApp.locationagingduration = Long.parseLong(arrAttr.getString("locationagingduration"))*1000;
	    				}

	    				if(arrAttr.has("mapviewzoomdistance")) {
	    					MyGlobalApp.mapviewzoomdistance = Double.parseDouble(arrAttr.getString("mapviewzoomdistance"));
	    					MyGlobalApp.mapviewzoomdistance = MyGlobalApp.mapviewzoomdistance*1.609344;
	    				}
	    			}
	    		} catch (Exception e){

	    		}
	    	}
	    	
			// Provider checks run even when the fetch returned null, and only for remember-me
			// sessions or logged-in users with an ID of at least 1; other users see no dialogs
			// here.
			int isLocationAvailable = isCheckLocationService();
    		if(MyGlobalApp.mRememberMeStep){
            	if(isLocationAvailable == 0){
    		      	MyGlobalApp.mHasShownNoLocationAlert = true;
            		buildAlertMessageNoLocation();
            	}else if (1 == isLocationAvailable) {
            		buildAlertMessageNoGps();
            	}

                SimpleDateFormat dateFormater = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        	    if(!MyGlobalApp.mHasShownNoLocationAlert && MyGlobalApp.mCurrentDefaultBestLocation!=null
        	    		&& (System.currentTimeMillis() - MyGlobalApp.mCurrentDefaultBestLocation.getTime()) <= MyGlobalApp.locationagingduration){
    				appendLog(String.format("\nUser Remember me: %s",
    						dateFormater.format(new Date(System.currentTimeMillis()))),
    						"debug_location.logfile");
        	    }else{
    				appendLog(String.format("\nRemember me. Disable all distance features: %s",
    						dateFormater.format(new Date(System.currentTimeMillis()))),
    						"debug_location.logfile");

        	        MyGlobalApp.mHasShownNoLocationAlert = true;
    	    		setNoLocationAlert();
        	    }
            	
    		}else if(MyGlobalApp.mLoginGlobalUser != null && MyGlobalApp.mLoginGlobalUser.getUserID() >= 1){
            	// Same provider dialogs and freshness test as the remember-me branch, differing
            	// only in the log text.
            	if(isLocationAvailable == 0){
    		      	MyGlobalApp.mHasShownNoLocationAlert = true;
            		buildAlertMessageNoLocation();
            	}else if (1 == isLocationAvailable) {
            		buildAlertMessageNoGps();
            	}

                SimpleDateFormat dateFormater = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        	    if(!MyGlobalApp.mHasShownNoLocationAlert && MyGlobalApp.mCurrentDefaultBestLocation!=null
        	    		&& (System.currentTimeMillis() - MyGlobalApp.mCurrentDefaultBestLocation.getTime()) <= MyGlobalApp.locationagingduration){
       				appendLog(String.format("\nUser Login Before: %s",
    						dateFormater.format(new Date(System.currentTimeMillis()))),
    						"debug_location.logfile");
        	    }else{
    				appendLog(String.format("\nLoged in Before. Disable all distance features: %s",
    						dateFormater.format(new Date(System.currentTimeMillis()))),
    						"debug_location.logfile");

        	        MyGlobalApp.mHasShownNoLocationAlert = true;
    	    		setNoLocationAlert();
        	    }
    		}

	    }
	}
	
	//////////////////////////////////
	
	public static void appendLog(String text, String filename)
    {
		// Logging is a no-op unless the global flag is set, so callers need no guard of their own.
		if(!MyGlobalApp.ENABLE_DEBUG_LOG_FILE)
			return;

        // Each call creates the folder if needed, opens the file in append mode, writes the text
        // followed by two line breaks, and closes it, so entries are separated by a blank line.
        // I/O failures are only printed, and the writes happen on the caller's thread, often the
        // main one.
        String PATH = Environment.getExternalStorageDirectory() + "/infopages/";
        File folder = new File(PATH);
        folder.mkdirs();

        File logFile = new File(folder, filename);
        if (!logFile.exists())
        {
            try
            {
                logFile.createNewFile();
            } 
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
            buf.append(text);
            buf.newLine();
            buf.newLine();
            buf.flush();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * Deletes only "debug.logfile" in the same folder; the location log written by this class,
	 * "debug_location.logfile", is left in place.
	 */
	public void cleanLogFile(){
        String PATH = Environment.getExternalStorageDirectory() + "/infopages/";
        File folder = new File(PATH);
        folder.mkdirs();

        File logFile = new File(folder, "debug.logfile");
        
        if(logFile.exists())
        	logFile.delete();
	}
	
//Request Permission
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 44 is handled. On a grant, and only if IP_Methods reports location as
        // enabled, it starts the sources not yet running, as onResume does. A denial or an empty
        // result does nothing, and showPermissionOnlyOnce keeps onResume from asking again.
        switch (requestCode) {
            case 44: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try{
                        if(IP_Methods.isLocationEnabled(TabActivityMy.this)) {
                            if(!isNONGPSLocationRetrievalRunning){

                                mGlobalDataHandler.post(mStartLocationNetworkResults);
                                mLocationClient.connect();
                                isNONGPSLocationRetrievalRunning = true;
                            }

                            //GPS
                            if(!isGPSLocationRetrievalRunning){
                                startGPSLocationRequest();
                            }
                        }
                    }catch (Exception e){}
                }
                return;
            }
        }
    }

    /**
     * Hides the soft keyboard only when some view has focus, since the window token comes from
     * that view.
     */
    private void hideKeyboard(){
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
