/*
 * Shows flight departures and arrivals for a selected airport and the airports near it, topped by
 * a single sponsored banner. onCreate wires the views and starts two network tasks: one for the
 * banner and one for the airport list. When the airport list arrives it either reuses flight data
 * cached for that airport within the last ten minutes, or starts two status requests, one for
 * departures and one for arrivals. Those two requests merge their results into two lists kept
 * sorted by time, and once both have finished the lists are cached and a runnable rebuilds the
 * list adapter. The adapter draws the tables for each expanded row from that cache. State is
 * shared through MyGlobalApp statics (the selected airport, settings, fonts), the two in-process
 * flags and mFlightbannerheight, which pads the last list row. Every result is applied on the main
 * thread, either in onPostExecute or through runnables posted to mAppDataHandler.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnTouchListener with a handler that never consumes touches, and
 * OnBackRestoreListener through restoreViewStates, which both the back paths and onResume call to
 * return to the list view.
 */
public class FlightStatusActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener
{
	/**
	 * Inflater taken in onCreate; fillTableLayout uses it to inflate each table row.
	 */
	LayoutInflater mAppInflater;
	/**
	 * Main-thread Handler created in onCreate. The banner and airport-list updates are posted
	 * through it, so they run after the current callback returns rather than inside it.
	 */
	Handler mAppDataHandler;
	
	/**
	 * Holds one expanded-or-collapsed flag for each entry of mNearbyAirports, at the same index.
	 * It is allocated only when the airport list arrives and stays null before that. getView reads
	 * it and the row header click toggles it.
	 */
	boolean[] isExpandableAirport;
	
	//Google Analytics Tracking
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Set to true in onStart only when a usable tracker id exists; it gates every use of mTracker
	 * and the GoogleAnalytics start and stop reports.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	/****************************************************
	 *  View components.
	 ****************************************************/
	ImageView mHomeBgImagView;
	/**
	 * Header logo, replaced on every resume by rebrandAppLogo with either a configured image or a
	 * default one.
	 */
	ImageView mSkickyLogoImageView;	
	LinearLayout mSearchContainerLayout;
	/**
	 * Search fragment inside mSearchContainerLayout; it is focused when search opens and told to
	 * goBack whenever the view is restored.
	 */
	FragmentSearchKeyword searchInterfaceFragment;
	
	
	/**
	 * Sticky header; it is hidden while search is open and shown again by restoreViewStates.
	 */
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyHeaderSearch;
	ImageView mGoBackButton;
	
	TextView mFlghtStatusTitleTextView;
	
	
	/**
	 * Large spinner, shown from onCreate and while a status fetch runs; the banner and list update
	 * runnables hide it.
	 */
	ProgressBar mProgressbar;
	//Top Banner view
	ViewStub vsADBannerLayoutContainer;
	/**
	 * Root of the inflated banner stub. It stays GONE until a banner has been parsed, and the
	 * update runnable then shows and positions it.
	 */
	LinearLayout mSubBannerLayoutView;
	
	//Business Banner
	Imprint myBannerImprint;
	
	
	/**
	 * Main body holding the airport list; it is swapped for the search container when search
	 * opens.
	 */
	RelativeLayout mFlightMainLayout;
	
	ScrollView mFlightScrollContainer;
	
	/**
	 * Overlay shown by the list update runnable when no airports were found; its OK button hides
	 * it again.
	 */
	RelativeLayout mOverlayFlightLayout;
	LinearLayout mOverlayAlphaFlightLayout;
	
	LinearLayout mFlightConfirmControLayout;
	
	TextView mFlightInfoTextView;
	TextView mFlightOKButton;
	/**
	 * Parsed banner, or null when none was received or parsing failed. The banner task resets it
	 * on each response, and the click, update and hide code all check it.
	 */
	ImprintCoupon mFlightADBanner = null;
	/**
	 * Pixel height of the banner, image plus text, computed in mUpdateFlightStatusBannerTask. The
	 * adapter adds it as bottom padding to the last airport row.
	 */
	int mFlightbannerheight = 0;
	ListView mAirportListView;
	/**
	 * These two flags are true while the arrival or departure request is outstanding. Each status
	 * task clears its own flag, and only when both are false are the results cached and the list
	 * refreshed.
	 */
	boolean flightStatusArrivalInProcess = false;
	boolean flightStatusDepartureInProcess = false;
	
	//Results
	ArrayList<Flight_Airport> mNearbyAirports;
	
	/**
	 * Rows from the "arr" request go into mArrivalFlightStatus and rows from the "dep" request
	 * into mDestinationFlightStatus. Each list is kept ascending by the timestamp the task
	 * computes.
	 */
	Flight_StatusList mArrivalFlightStatus = new Flight_StatusList();
	Flight_StatusList mDestinationFlightStatus = new Flight_StatusList();
	/**
	 * Time at which the current status fetch started, or the cached fetch time. It is saved with
	 * the history and measured against the ten-minute freshness window.
	 */
	long mFlightStatusRetrivealTimeStamp = 0;
	
	
	/**
	 * Builds the whole screen, then starts the banner request and the airport lookup. Everything
	 * else follows from those two tasks' results.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature, just below, must run before setContentView, which otherwise
		// throws.
		super.onCreate(savedInstanceState);
		
		//Initialize overlay view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen is applied only when the activity is created in landscape; the portrait
		// request further down then rotates it.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}			
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}		
		
		//Set layout
		setContentView(R.layout.activity_flight_status);
		
		// Kept for fillTableLayout, which inflates its rows with it.
		mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppDataHandler = new Handler();

		// Pinned to portrait here and again in onConfigurationChanged.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// On API 10 and later this allows every operation on the main thread under StrictMode, so
		// disk or network work there is not flagged.
		if (Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		
		//Get progress bar
		mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);
		// Visible from the start; the banner update or the list update turns it off.
		mProgressbar.setVisibility(View.VISIBLE);	
		
		//Firebase Analytics
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		//Get background image
		mHomeBgImagView =(ImageView) findViewById(R.id.imageViewBa);
		
		// The bundled background is blurred here only when no background image is configured. A
		// configured one is loaded by rebrandAppLogo on resume instead.
		if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0)
		{
			try
			{
				Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_background);
				// Blurs the decoded bitmap through BlurBuilder before it is shown.
				Bitmap processedbmp = BlurBuilder.fastblur(bmp);
				mHomeBgImagView.setImageBitmap(processedbmp);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		    catch (OutOfMemoryError e)
		    {
				// If memory runs out while decoding or blurring, the background is left unset and
				// a collection is requested.
				System.gc();
		    }
			
		}			
		
		//Search Input
		mSearchContainerLayout = (LinearLayout)findViewById(R.id.search_container_layout);
		// The fragment is looked up by its layout id, so it must be declared in
		// activity_flight_status.
		searchInterfaceFragment = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		
		
		mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws IllegalArgumentException on an unparseable string; the empty
		// catch keeps the layout's own background in that case.
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0)
		{
			try
			{
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}
			catch (Exception ex)
			{
				
			}					
		}
		
		mStickyHeaderSearch = (ImageView)findViewById(R.id.StickyimageViewSearch); 
		
		mGoBackButton = (ImageView)findViewById(R.id.StickybackButton);
		
		// Back arrow: resets the view, hides the spinner and closes the activity, the same as the
		// hardware back key when search is closed.
		mGoBackButton.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View v)
			{
				//Restore View to initial States
				restoreViewStates();
				
				//Dismiss Spinner
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();
			}
		});
		
		// Opens search by hiding the body and the header and showing the search container. Back,
		// the back arrow and onResume reverse this.
		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{						
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mFlightMainLayout.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.GONE);				
				
				searchInterfaceFragment.AddFocus();
			}
		});
		

		mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo);
		mFlghtStatusTitleTextView = (TextView)findViewById(R.id.flightStatusTextView);
		mFlghtStatusTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		

		//Get Top Banner LayoutView
		vsADBannerLayoutContainer = (ViewStub)findViewById(R.id.vsBannerLayoutView);
		// ViewStub.inflate can be called only once; it returns the inflated root, which is kept
		// hidden until a banner arrives.
		mSubBannerLayoutView = (LinearLayout)vsADBannerLayoutContainer.inflate();	
		mSubBannerLayoutView.setVisibility(View.GONE);
		
		// Banner tap: logs the click, then opens the banner through
		// MyGlobalApp.searchImprintBanner.
		mSubBannerLayoutView.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{		
				//Send logClick				
				try
				{
					int mTypePubId = MyGlobalApp.PUB_ID;
					int mTypeAppId = MyGlobalApp.SEARCH_APP_ID;
					// These start from the app's own publisher, app id and search key. When PUB_ID
					// is 1042, or is 1015 with SEARCH_APP_ID 14 or 17, the block below replaces
					// all three with fixed values, the same rule the banner request in onCreate
					// uses.
					String mTypeDealSearchKey = MyGlobalApp.mDealSearchKey;
					
					//Partner publisher override
					if (1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)))
					{
						mTypePubId  = 1042;
						mTypeAppId = 1;
						mTypeDealSearchKey = "DEAL_SEARCH_KEY_PLACEHOLDER";
					}
					
					// ANDROID_ID identifies the device in the click log, sent together with the
					// banner's coupon id, type 11 and the logged-in user id.
					String mDeviceId = Settings.Secure.getString(FlightStatusActivity.this.getContentResolver(),Settings.Secure.ANDROID_ID);					
					//internal
					BannerEvent.logClick(mTypeDealSearchKey,mTypePubId,mFlightADBanner.getCouponID(),11,mDeviceId,MyGlobalApp.mLoginGlobalUser.getUserID(),mTypeAppId);
				}
				catch (Exception ex)
				{
					// A failed click log only prints its trace; the banner is still opened below.
					ex.printStackTrace();
				}						
						
				//Launch Maps
				MyGlobalApp.searchImprintBanner(mFlightADBanner,FlightStatusActivity.this);					
			}
		});	
	    
	    
	    //Flight View 
	    flightStatusArrivalInProcess = false;
	    // Both status flags start false, so the first completed fetch is not held back.
	    flightStatusDepartureInProcess = false;
	    
	    //Activity Body View for Banner overlay
	    mFlightMainLayout = (RelativeLayout)findViewById(R.id.flightMainLayout);
	    mFlightScrollContainer = (ScrollView)findViewById(R.id.flightScrollContainer);
	    //Results
	    mAirportListView = (ListView)findViewById(R.id.airport_listView);

	    
	   mOverlayFlightLayout = (RelativeLayout)findViewById(R.id.overlayFlightLayout);
	   mOverlayFlightLayout.setVisibility(View.GONE);
	   mOverlayAlphaFlightLayout = (LinearLayout)findViewById(R.id.overlayAlphaFlightLayout);
	   // This empty listener makes the alpha layer clickable, so taps on it are consumed instead
	   // of reaching the list underneath the overlay.
	   mOverlayAlphaFlightLayout.setOnClickListener(new View.OnClickListener()
	   {
			
			@Override
			public void onClick(View v)
			{
				
			}
		});
	   
	   //Control Views
	   
		mFlightConfirmControLayout = (LinearLayout)findViewById(R.id.iFlightConfirmControLayout);
		mFlightInfoTextView = (TextView)findViewById(R.id.iFlightInfoTextView);	
		mFlightOKButton = (TextView)findViewById(R.id.iFlightOKButton);  

		mFlightInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mFlightOKButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	   
	   
	   
	    // OK on the no-airports overlay only hides it; the list stays empty.
	    mFlightOKButton.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				mOverlayFlightLayout.setVisibility(View.GONE);
			}
		});
	    
	    //Turn Off Search
	    mSearchContainerLayout.setVisibility(View.GONE);
	  	// Start on the list view with search hidden, the same state restoreViewStates sets.
	  	mFlightMainLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);		
	
		//Request the top banner
		mFlightbannerheight = 0;
	    // The banner request reuses the device id; the user segment is added only when someone is
	    // logged in, for example user 42 gives "&userid=42", and is otherwise empty.
	    String mDeviceId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
	    String mLoginSegment = "";
	    if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
	    	mLoginSegment = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
	    
	    
	    // Same publisher override as in the banner click handler, so the request and the click log
	    // are sent with the same ids and key.
	    int mTypePubId = MyGlobalApp.PUB_ID;
		int mTypeAppId = MyGlobalApp.SEARCH_APP_ID;
		String mTypeDealSearchKey = MyGlobalApp.mDealSearchKey;
		
		//Partner publisher override
		if (1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)))
		{
			mTypePubId  = 1042;
			mTypeAppId = 1;
			mTypeDealSearchKey = "DEAL_SEARCH_KEY_PLACEHOLDER";
		}
	    
	    // The query fills pubid, appid and key from the override above, adtypeid and view both as
	    // 11, the device id, and the login segment placed right after devicetype=21.
	    String mGetBusinessSlideBannerUrl 	= String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d",
				"https://apiv2.directory-host.example/api/ads/index.php",
				mTypePubId,mTypeAppId,11,mTypeDealSearchKey,mDeviceId,mLoginSegment,11);
	    // Plain execute puts the banner task on AsyncTask's serial executor.
	    new mGetFlightBannerTask().execute(mGetBusinessSlideBannerUrl);
	    
	    
	    //Display Airports and set the selected airport
	    mNearbyAirports = new ArrayList<Flight_Airport>();
	    mArrivalFlightStatus = new Flight_StatusList();
	    mDestinationFlightStatus = new Flight_StatusList();
	    
	    mFlightStatusRetrivealTimeStamp = 0;
	    
	    
	    //If Selected airport is not set use default
	    if (MyGlobalApp.APP_SELECTED_AIRPORT_CODE == null || MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() == 0)
	    {
	    	// Falls back to the default airport and saves it through setSelectedAirport, so the
	    	// airport branch below normally runs.
	    	MyGlobalApp.APP_SELECTED_AIRPORT_CODE = MyGlobalApp.SETTING_DEFAULT_AIRPORT_CODE;
	    	MyGlobalApp.APP_SELECTED_AIRPORT_NAME = MyGlobalApp.SETTING_DEFAULT_AIRPORT_NAME;
	    	MyGlobalApp.setSelectedAirport();
	    }
	    
	    
	    //Get nearby airports around the selected airport
		if (MyGlobalApp.APP_SELECTED_AIRPORT_CODE != null && MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() > 0)
		{	
			// The radius is cast to int, so 25.9 miles is sent as 25. At most 50 airports are
			// requested around the selected code.
			String mGetFlightStatusAirportUrl 	= String.format(Locale.US, "%s?s=airports&code=%s&radius=%d&n=%d","https://api.directory-host.example/ywservices/index.php",MyGlobalApp.APP_SELECTED_AIRPORT_CODE,
																				(int)MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES,50);
			
			// On API 11 and later the thread-pool executor lets this lookup run alongside the
			// banner task instead of queuing behind it on the serial executor.
			if (Build.VERSION.SDK_INT >= 11)
				new mGetAirportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mGetFlightStatusAirportUrl);
			else
				new mGetAirportTask().execute(mGetFlightStatusAirportUrl);
		}
		else
		{
			//Get nearby airports around the default home location
			String mGetNearbyAirportsUrl = String.format(Locale.US,"%s?s=airports&lat=%f&lng=%f&n=%d","https://api.directory-host.example/ywservices/index.php",
					MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6,MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6,50);				
			// Reached only when both the selected and the default airport codes are empty. The E6
			// home coordinates are divided by 1E6, so 40712776 is sent as 40.712776.
			if (Build.VERSION.SDK_INT >= 11)
				new mGetAirportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mGetNearbyAirportsUrl);
			else
				new mGetAirportTask().execute(mGetNearbyAirportsUrl);			
		}
	}
	
	/**
	 * Re-requests portrait on every configuration change the activity handles itself, then lets
	 * the superclass apply the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		//Force portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Looks up the tracker id for START_SEARCH_LOCATION. Google Analytics is enabled only when
	 * that id is non-empty and is not the one fixed id this check excludes.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		
		//Create Google Analytics tracker
		//Get tracker
        String mAnaliticsTrackerId = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        // The flag is never reset here once set, so a later start with a missing id keeps it from
        // an earlier start.
        if (mAnaliticsTrackerId != null && mAnaliticsTrackerId.length()> 0 && !mAnaliticsTrackerId.equalsIgnoreCase("UA-00000000-0"))
        {
	        mEnableGoogleAnalytics = true;
	        mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
	    }
        
        if (mEnableGoogleAnalytics)
        	GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Reports the stop only when the start was reported, matching onStart.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		
		//Turn Google Analytics Off
	     if (mEnableGoogleAnalytics)
	     	GoogleAnalytics.getInstance(this).reportActivityStop(this);	     
	}
		
	
	/**
	 * Each resume re-applies the branding, records a screen view, then resets to the list view
	 * with search closed.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		//Rebrand App Logo from Setting
    	rebrandAppLogo();
    	
    	//Google Analytics screen record
		try
		{
			// Firebase records the screen as a VIEW_ITEM event with category "screen"; this
			// happens whether or not Google Analytics is enabled.
			Bundle params = new Bundle();
	        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
	        params.putString(FirebaseAnalytics.Param.ITEM_NAME,"FlightStatusActivity");
	        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
			
			// Only sent when onStart found a tracker; a failure in either analytics call is caught
			// so the view restore below still runs.
			if (mEnableGoogleAnalytics)
			{
				mTracker.setScreenName("Flight Status Activity");		
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	    
		//Restore View to initial States
		restoreViewStates();
		
        
	}
	

    // Handle pressing the back and search buttons.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Back while search is open only closes search and returns true, so the activity stays.
    	// Back otherwise resets the view and finishes. The search key opens the map list with a
    	// refresh flag and is always consumed.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		if (mSearchContainerLayout.getVisibility() == View.VISIBLE)
    		{
	    		//Backout of search
    			
    			
    			InputMethodManager inputManagerS =(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE); 
	    		
	  	        // getCurrentFocus can be null when nothing has focus; the keyboard is hidden only
	  	        // when a focused window token exists.
	  	        if (this.getCurrentFocus() != null)
	  	        	inputManagerS.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);
	  	        
	  	        // The fragment is told to goBack before its container is hidden, the same order
	  	        // restoreViewStates uses.
	  	        searchInterfaceFragment.goBack();
	    		mSearchContainerLayout.setVisibility(View.GONE);
	    		mFlightMainLayout.setVisibility(View.VISIBLE);
	    		
	    		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    		
	    		return true;
    		}
    		else
    		{
    			//Restore View to initial States
    			restoreViewStates();
    			
    			//Dismiss Spinner
    			mProgressbar.setVisibility(View.INVISIBLE);
    			// The spinner is hidden before finishing so it is not left spinning while the
    			// activity closes.
    			finish(); 
	    		return true;
    		} 		
    	}
    	else if(keyCode == KeyEvent.KEYCODE_SEARCH)
    	{
    		// MyGlobalApp.mRefreshSearch is set before the launch so ListMapActivity sees it when
    		// it starts.
    		Intent switchActivityIntent = new Intent(this, ListMapActivity.class);
    		MyGlobalApp.mRefreshSearch = true;
    		startActivity(switchActivityIntent);
    		return true; //always eat it!
    	} 
    	
        return super.onKeyDown(keyCode, event);
    }    
    
    /**
     * Sends the home screen intent in a new task, putting this app in the background without
     * finishing the activity.
     */
    public void minimizeApp()
    {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
 
	/**
	 * Returns to the list view: search container gone, body and header visible, and the search
	 * fragment told to goBack. Called by both back paths and by onResume.
	 */
	@Override
	public void restoreViewStates()
	{    	
		//Turn Off Search
  		mSearchContainerLayout.setVisibility(View.GONE);
  		mFlightMainLayout.setVisibility(View.VISIBLE);
  		
  		mStickyHeaderLayout.setVisibility(View.VISIBLE);
  		
  		
  		searchInterfaceFragment.goBack();  		
	}
    
    /**
     * Sets the header logo and background from settings, and is called on every resume. Any
     * exception is caught and printed, leaving the views as they were.
     */
    public void rebrandAppLogo()
	{
		try
		{
			// A custom logo is considered only when APP_ID equals SEARCH_APP_ID; otherwise the
			// default logo for START_SEARCH_LOCATION is always used.
			if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID)
			{
				//Rebrand app logo image
				if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0 )
				{
					// A setting that names a baked-in image uses its bundled resource id; any
					// other value is loaded by Glide as an image source.
					if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE))
					{
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					}
					else
					{
						// Glide loads asynchronously and calls onResourceReady on the main thread,
						// so the logo changes only after the load completes.
						Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>()
								{
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
							{
								mSkickyLogoImageView.setImageBitmap(resource);
							}
						});
					}
				}
				else
				{
					// The default logo is looked up by START_SEARCH_LOCATION in
					// GLOBAL_DEFAULT_HEADERL_LOGOS.
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION)); 
				}				
			}
			else
			{
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			} 
			
			
			
			//Rebrand Background
			//Get background image
			if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0)
			{
				//Set the background image if loaded from URL's
				Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>()
			    {
            	    // The downloaded background is blurred the same way as the bundled one in
            	    // onCreate. If the blur runs out of memory the old background stays and a
            	    // collection is requested.
            	    @Override
                	public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                	{ 
		            	try
            	        {
		               		Bitmap processedbmp = BlurBuilder.fastblur(resource);
            		   		mHomeBgImagView.setImageBitmap(processedbmp);
	            		}
		   				catch (Exception ex)
		   				{
		        			ex.printStackTrace();
		   				} 
	        		   	catch (OutOfMemoryError e)
        		   		{
		           			System.gc();
		   				}
		       		}
		 		});
			}
			
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}	
    }
    
    //Final Task
  	final Runnable mHideADWithAnimation = new Runnable()
  	{
  		// Hides the banner with an animation matching its position: a fade when it is centred (5),
  		// a bottom-to-top slide for position 1, and a top-to-bottom slide otherwise. It returns
  		// early when there is no banner or the banner is already GONE.
  		@Override
  		public void run()
  		{
  			if (mFlightADBanner == null)
  				return;

  			// The spinner is hidden even when the banner itself is already gone.
  			mProgressbar.setVisibility(View.INVISIBLE);
  			
  			if (mSubBannerLayoutView.getVisibility() == View.GONE)
  				return;

  			if (mFlightADBanner.getPosition() == 5)
  			{
  				Animation myFadeAnimation = AnimationUtils.loadAnimation(FlightStatusActivity.this,R.anim.fade_out);
  				myFadeAnimation.setAnimationListener(new AnimationListener()
  				{
  					// Animation ended close the layout
  					public void onAnimationEnd(Animation animation)
  					{
  						// The animation only moves the drawing; setting GONE when it ends is what
  						// removes the banner from layout. The runOnUiThread wrapper makes sure
  						// that happens on the main thread.
  						FlightStatusActivity.this.runOnUiThread(new Runnable()
  						{
  							@Override
  							public void run()
  							{			
  								mSubBannerLayoutView.setVisibility(View.GONE);	
  							}
  						});						
  					}
  					public void onAnimationRepeat(Animation animation){}
  					public void onAnimationStart(Animation animation){}
  				});
  				mSubBannerLayoutView.startAnimation(myFadeAnimation);
  			}
  			else
  			{	
  				Animation mSlideTopBottomAnimation = null;
  				// Position 1 is the top placement in mUpdateFlightStatusBannerTask, so that banner
  				// leaves by sliding the opposite way from a bottom banner.
  				if (mFlightADBanner.getPosition() == 1)
  					mSlideTopBottomAnimation = AnimationUtils.loadAnimation(FlightStatusActivity.this,R.anim.slide_bottom_top);
  				else
  					mSlideTopBottomAnimation = AnimationUtils.loadAnimation(FlightStatusActivity.this,R.anim.slide_top_bottom);

  				// Animation listener
  				mSlideTopBottomAnimation.setAnimationListener(new AnimationListener()
  				{
  					// Animation ended close the layout
  					public void onAnimationEnd(Animation animation)
  					{
  						FlightStatusActivity.this.runOnUiThread(new Runnable()
  						{
  							@Override
  							public void run()
  							{			
  								//close the player view
  								mSubBannerLayoutView.setVisibility(View.GONE);
  								
  							}
  						});					
  					}
  					public void onAnimationRepeat(Animation animation){}
  					public void onAnimationStart(Animation animation){}
  				});
  				//Start the transition
  				mSubBannerLayoutView.startAnimation(mSlideTopBottomAnimation);
  			}
  		}
  	};

  	
  	/**
  	 * Fetches the banner JSON in the background, parses only the first ad into mFlightADBanner,
  	 * then posts mUpdateFlightStatusBannerTask whether or not parsing succeeded.
  	 */
  	private class mGetFlightBannerTask extends AsyncTask<String,Void,JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... urls)
		{
			try
			{
				
				// A malformed URL, network failure or invalid JSON all end in the catch below, and
				// the task returns null.
				URL url = new URL(urls[0]);
				//Log the endpoint without the query, which carries the key
				Log.e("Flight Banner",urls[0].split("\\?")[0]);
				
				/* Open a new http connection to the url */
				HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				// The same configured timeout applies to connecting and to reading.
				con.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				con.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				con.setRequestMethod("GET");
				con.connect();
				
				// The body is decoded with MyGlobalApp.ENCODING_CHARSET and must be a JSON object;
				// a top-level array would throw.
				return new JSONObject(IP_Methods.convertStreamToString(con.getInputStream(),MyGlobalApp.ENCODING_CHARSET));
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the main thread. The banner is cleared first, so a failed or empty response
		 * hides any banner left from an earlier load.
		 */
		@Override
		protected void onPostExecute(JSONObject result)
		{
			// Index into "ads"; 0 means only the first ad is ever used and any others are ignored.
			int mCatId = 0;
			//Reset the Global Object
			mFlightADBanner = null;			
			// A null result means the request failed; posting the update still hides the banner
			// and the spinner.
			if (result == null)
			{
				//Update the banner view
				mAppDataHandler.post(mUpdateFlightStatusBannerTask);
				return;
			}
			
			//Get the Json container
			try
			{
				// getJSONArray throws when "ads" is missing, which skips to the catch and leaves
				// the banner null.
				JSONArray advertisements = result.getJSONArray("ads");
				if (advertisements != null && advertisements.length() > 0)
				{
					if (advertisements.length() > 0)
					{
						JSONObject e = advertisements.getJSONObject(mCatId);
						
						int _couponid				= 0;
						if(e.has("id"))
							_couponid = e.getInt("id");
						
						int _heading_id				= 0;
						if(e.has("headingid"))
							_heading_id = e.getInt("headingid");
						
						int _businessid 		    = 0;
						if(e.has("bookid"))
							_businessid = e.getInt("bookid");
						
						// Non-breaking-space entities are removed and the text trimmed, so
						// "&nbsp;Cafe " becomes "Cafe".
						String _businessname   	 	    = null;		        
						if(e.has("name"))
							_businessname = e.getString("name").replaceAll("&nbsp;", "").trim();
						
						String _heading   	 		= null;
						if(e.has("heading"))
							_heading = e.getString("heading").replaceAll("&nbsp;", "").trim();
						
						String _phone      		    = null;
						if(e.has("phone"))
							_phone = e.getString("phone");
						
						
						
						String _headline      		= null;	
						if(e.has("headline"))
							_headline = e.getString("headline");
						
						
						String _description		    = null;	
						if(e.has("copytext"))
						{
							_description = e.getString("copytext");
							// The literal text "null" in any letter case is treated the same as a
							// missing description.
							if (_description != null && _description.equalsIgnoreCase("null"))
								_description = null;
						}
					
						
						String _startdate      		    = null;	
						if(e.has("startdate"))
							_startdate = e.getString("startdate");
						
						
						String _enddate      		    = null;	
						if(e.has("enddate"))
							_enddate = e.getString("enddate");
						
						
						
						
						// Unlike most fields, adid, adtype and lastmodified are read without a has
						// check. A missing one throws, and the banner stays null.
						int _adid = e.getInt("adid");

						int _adtypeid 			= -1;
						if(e.has("adtypeid"))
							_adtypeid = e.getInt("adtypeid");

						String _adtype = e.getString("adtype");
						
						boolean _hasqr = false;
						if(e.has("hasqr"))
						{
							if (e.getInt("hasqr") > 0)
								_hasqr = true;
						}
						
						boolean _sponsored = false;
						if(e.has("sponsored"))
						{
							if (e.getInt("sponsored") > 0)
								_sponsored = true;
						}
						
						String _searchcities = null;	
						if(e.has("searchcities"))
							_searchcities = e.getString("searchcities");
						
						// When searchcities is missing or empty, "book" is used instead, unless
						// its value is "NONE" in any case.
						if ((_searchcities == null || _searchcities.length() == 0) && e.has("book"))
						{
							_searchcities = e.getString("book");
							if (_searchcities != null && _searchcities.equalsIgnoreCase("NONE"))
								_searchcities = null;
						}	
						
						String _lastmodified = e.getString("lastmodified");
						
						
						double _distance		= -1;
						if(e.has("distance"))
						{
							_distance = e.getDouble("distance");
						}
						
						String _address 				= null;
						if(e.has("address"))
						{
							_address= e.getString("address");
						}
						
						String _city               	= null;		        
						if(e.has("city"))
							_city = e.getString("city");
						
						String _state               	= null;		        
						if(e.has("state"))
							_state = e.getString("state");
						
						String _address_query           = null;		
						
						// Builds the address query from city and state: "Austin" and "TX" give
						// "Austin TX", a city alone gives just the city, and with no city the
						// state is used, which may be null.
						if (_city != null && _city.length() != 0)
						{
							if (_state != null && _state.length() > 0)
								_address_query = String.format("%s %s",_city,_state);
							else
								_address_query = _city;
						}
						else
						{
							_address_query = _state;
						}						

						
						double _latitude				= Double.NaN;
						if(e.has("lat"))
						{
							_latitude = e.getDouble("lat");
						}
						
						double _longitude				= Double.NaN;
						if(e.has("lng"))
						{
							_longitude = e.getDouble("lng");
						}
						
						String _coordinates = null;
						// Coordinates are formatted only when a distance of zero or more was given
						// and both lat and lng parsed. Locale.US keeps the decimal point, as in
						// "30.267153,-97.743057".
						if (_distance >= 0 && !Double.isNaN(_latitude) && !Double.isNaN(_longitude))
							_coordinates = String.format(Locale.US,"%f,%f",_latitude,_longitude);
						
						
						boolean _loginrequired			= false;
						if(e.has("loginrequired"))
						{
							if (e.getInt("loginrequired") > 0)
								_loginrequired = true;
						}
						
						
						// Both _level and _levelcode come from "level". Without it they fall back
						// to different defaults, 1 and 0.
						int _level 					= 1;
						if(e.has("level"))
						{
							_level = e.getInt("level");
						}
						
						int _levelcode 					= 0;
						if(e.has("level"))
						{
							_levelcode = e.getInt("level");
						}
						
						String _imagehref      = null;
						if(e.has("imagehref"))
						{
							_imagehref = e.getString("imagehref");
							if (!_imagehref.startsWith("https://") && !_imagehref.startsWith("http://"))
								_imagehref = String.format("https://apiv2.directory-host.example/%s",_imagehref);
							else
							{
								_imagehref = _imagehref.replace("http://www.area-guide.example","https://apiv2.directory-host.example");
								_imagehref = _imagehref.replace("https://www.area-guide.example","https://apiv2.directory-host.example");
								_imagehref = _imagehref.replace("http://area-guide.example","https://apiv2.directory-host.example");
							}
						}
						
						
						int _width	= -1;
						if(e.has("width"))
						{
							_width = e.getInt("width");
						}
						
						int _height	= -1;
						if(e.has("height"))
						{
							_height = e.getInt("height");
						}
						
						
						String _action      = null;
						if(e.has("action"))
							_action = e.getString("action");
						
						String _url      = null;
						if(e.has("url"))
							_url = e.getString("url");
						
						// Position decides placement: 5 is centred, 1 is top and any other value
						// is bottom, both when the banner is shown and when it is hidden.
						int _position	= 0;
						if(e.has("position"))
						{
							_position = e.getInt("position");
						}
						
						// The JSON "appid" field fills the value passed as the last constructor
						// argument.
						int _pubid	= 0;
						if(e.has("appid"))
						{
							_pubid = e.getInt("appid");
						}
						

						// The fixed -1 and the order of the arguments must follow the
						// ImprintCoupon constructor exactly.
						mFlightADBanner = new ImprintCoupon(_businessname,_heading,_phone,_address,_address_query,_coordinates,_adid,_adtypeid,_headline,_description,_startdate,_enddate,
																_width,_height,_imagehref,_adtype,_hasqr,_searchcities,
																_lastmodified,_sponsored,_distance,_level,_loginrequired,_levelcode,
																_couponid,_heading_id,_businessid,_latitude,_longitude,-1,_action,_url,_position, _pubid);
						
					}
				}
					

			}
			catch (Exception ex)
			{
				// A parse failure after the required fields leaves the banner null, because
				// mFlightADBanner is only assigned at the very end.
				ex.printStackTrace();
			}

			//Update the banner view
			mAppDataHandler.post(mUpdateFlightStatusBannerTask);
		}		
	}
  	
  	//Final Task
  	final Runnable mUpdateFlightStatusBannerTask = new Runnable()
  	{
  		// Lays out the banner. It hides the spinner, places the banner by position, sizes the
  		// image, measures the headline and description, and stores the total height in
  		// mFlightbannerheight.
  		@Override
  		public void run()
  		{
  			mProgressbar.setVisibility(View.INVISIBLE);
  			if (mFlightADBanner == null)
  			{
  				mSubBannerLayoutView.setVisibility(View.GONE);
  				return;
  			}
  			
  			//Display Metrics
  			DisplayMetrics displayMetrics = new DisplayMetrics();
  	  	    // Screen metrics drive the image width and the text measuring width below.
  	  	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
  	  	    
  	  	  	
  			mSubBannerLayoutView.setVisibility(View.VISIBLE);
  			
  			RelativeLayout.LayoutParams bblayoutParams = (RelativeLayout.LayoutParams)mSubBannerLayoutView.getLayoutParams();
  			
  			
  			// The layout params are reused across updates. Each branch therefore clears the other
  			// two rules by setting them to 0, so a new position cannot combine with an old rule.
  			if (mFlightADBanner.getPosition() == 5)
  			{
  				bblayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
  				bblayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
  				bblayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
  				
  			}
  			else if (mFlightADBanner.getPosition() == 1)
  			{
  				
  				bblayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
  				bblayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
  				bblayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
  				
  			}
  			else
  			{
  				bblayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
  				bblayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
  				bblayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
  			}
  			
  			
  			mSubBannerLayoutView.setLayoutParams(bblayoutParams);
  			//Display the image
  			ImageView bb_image_view = (ImageView)mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
  			ImageView bb_image_h_view = (ImageView)mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
  			
  			LinearLayout.LayoutParams imgParams = null;
  			double aspectRatio= 1;
  			boolean mIsWideImage = true;
  			// Without an image URL both image views are hidden, and the height comes from the text
  			// alone.
  			if (mFlightADBanner.getCouponURL() != null && mFlightADBanner.getCouponURL().length() != 0)
  			{
  				float mDensity = displayMetrics.density;
	  		 	int mWScreenWidth = displayMetrics.widthPixels;
	  		 	
	  		 	//Get Height & Width
		         double intrinsicH = mFlightADBanner.getWidth();
		         double intrinsicW = mFlightADBanner.getHeight();
		         
		         // The ratio is the banner's width divided by its height. For 600 x 100 it is 6.0,
		         // and a ratio above 1.5 counts as a wide image.
		         aspectRatio = intrinsicH * 1.0 / intrinsicW; 
		         if (aspectRatio > 1.5)
		         {
		        	 mIsWideImage = true;
		        	 
		        	 
		        	 // A wide image spans the shorter screen side. On a 1080-pixel-wide portrait
		        	 // screen, 1080 / 6.0 gives a height of 180 px.
		        	 mWScreenWidth = (displayMetrics.widthPixels >  displayMetrics.heightPixels) ? displayMetrics.heightPixels : mWScreenWidth;
		        	 mFlightbannerheight =  (int) (mWScreenWidth/aspectRatio);
		        	 
		        	 
		        	//Wide image				        	 
			         bb_image_view.setVisibility(View.VISIBLE);
			         bb_image_h_view.setVisibility(View.GONE);  
					 
			         Log.e("Movie banner 1 ====",mFlightADBanner.getCouponURL());
			         //Intialize image size parameters
			         imgParams = (LinearLayout.LayoutParams)bb_image_view.getLayoutParams();
		             imgParams.height = mFlightbannerheight;
			         imgParams.topMargin = 0; 
			         
			         
			         bb_image_view.setLayoutParams(imgParams);
			         //Load image
			         Glide.with(FlightStatusActivity.this).load(mFlightADBanner.getCouponURL()).into(bb_image_view);	
			         
		         }
		         else
		         {
		        	 mIsWideImage = false;
		        	 
		        	 // A narrow image is capped at 60 dp. At density 3 the cap is 180 px: a 300 x
		        	 // 250 image (ratio 1.2) gets 150 px, and a 100 x 200 one (ratio 0.5) would
		        	 // need 360 px and is cut to 180.
		        	 int miHBannerImageHeight = (int) (60 * mDensity);
		        	 mFlightbannerheight =  (int) (miHBannerImageHeight/aspectRatio);
		        	 if (mFlightbannerheight > miHBannerImageHeight)
		        	 {
		        		 mFlightbannerheight = miHBannerImageHeight; 
		        	 }
		        	 
		        	//Horizontal image				        	 
			         bb_image_view.setVisibility(View.GONE);
			         bb_image_h_view.setVisibility(View.VISIBLE);  
					 
			         //Intialize image size parameters
			         imgParams = (LinearLayout.LayoutParams)bb_image_h_view.getLayoutParams();
		             imgParams.height = mFlightbannerheight;
		             bb_image_h_view.setLayoutParams(imgParams);
		             //Load image
		             Glide.with(FlightStatusActivity.this).load(mFlightADBanner.getCouponURL()).into(bb_image_h_view);		             
		         }
  			}
  			else
  			{
  				// With no image the height stays at the 0 set before this runnable, or at whatever
  				// an earlier run left in mFlightbannerheight.
  				bb_image_view.setVisibility(View.GONE);
  				bb_image_h_view.setVisibility(View.GONE);
  			}
  			
  			mFlightbannerheight = mFlightbannerheight + 0;
  			
  			//Set headline and description
  			TextView headlineBusiness = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_headline);
  			TextView descriptionBusiness = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_description);
  			headlineBusiness.setTypeface(MyGlobalApp.mSofiaProBoldtf);
  			descriptionBusiness.setTypeface(MyGlobalApp.mSofiaProBoldtf);
  			
  			
  			headlineBusiness.setText(mFlightADBanner.getHeadline());
  			descriptionBusiness.setText(mFlightADBanner.getDescription());
  			
  			int iAdBannerWidth = displayMetrics.widthPixels;
  			
  			
  			// Text is measured against the full screen width, with AT_MOST width and unbounded
  			// height, to get the height it needs when wrapped.
  			int widthMeasureSpec = MeasureSpec.makeMeasureSpec(iAdBannerWidth, MeasureSpec.AT_MOST);
  			int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
  			headlineBusiness.measure(widthMeasureSpec, heightMeasureSpec);
  			
  			descriptionBusiness.measure(widthMeasureSpec, heightMeasureSpec);
  			
  			int headlineHeight = headlineBusiness.getMeasuredHeight();
  			// A measured width of 0 means empty text, so its height is forced to 0 and the view
  			// takes no space.
  			headlineHeight = (headlineBusiness.getMeasuredWidth() ==0) ? 0 : headlineHeight;
  			
  			int descriptionWidth = descriptionBusiness.getMeasuredWidth();
  			int descriptionHeight = descriptionBusiness.getMeasuredHeight();
  			descriptionHeight = (descriptionWidth ==0) ? 0 : descriptionHeight;
  			
  			// Wide banners stack the image above the text, so the heights add up. Narrow banners
  			// take the larger of image height and text height, so a 150 px image with 90 px of
  			// text stays 150.
  			if (mIsWideImage)
  			{
  				mFlightbannerheight = mFlightbannerheight + headlineHeight + descriptionHeight;
  			}
  			else
  			{
  				int miTotalBannerHeight = headlineHeight + descriptionHeight;
  				if (mFlightbannerheight < miTotalBannerHeight)
  				{
  					mFlightbannerheight = miTotalBannerHeight;
  				}
  			}
  			
  			//Set Headline
			LinearLayout.LayoutParams txtLayoutParams = (LinearLayout.LayoutParams)headlineBusiness.getLayoutParams();
      		// Fixing the measured heights on the text views keeps them at the size that went into
      		// mFlightbannerheight.
      		txtLayoutParams.height = headlineHeight;	      		
      		headlineBusiness.setLayoutParams(txtLayoutParams);
      		
      		
      		//Set Description
      		txtLayoutParams = (LinearLayout.LayoutParams)descriptionBusiness.getLayoutParams();
      		txtLayoutParams.height = descriptionHeight;	
      		descriptionBusiness.setLayoutParams(txtLayoutParams);
  			
  		}

  	};    
    
    
    
    /**
     * Makes the tapped airport the selected one, then either reuses its cached flight data or
     * starts fresh departure and arrival requests. In both cases the list is rebuilt afterwards.
     */
    void getUpdatedFlightStatusInfo(Flight_Airport mFlightAir)
    {
    	boolean mIsAirportFlightStatusRefreshNeeded = true;
		
    	
    	//set defaults
    	MyGlobalApp.APP_SELECTED_AIRPORT_CODE = mFlightAir.getFSCode();
		MyGlobalApp.APP_SELECTED_AIRPORT_NAME = mFlightAir.getName();
		MyGlobalApp.setSelectedAirport();

		//Get stored history
		AirportFlightStatusHistory mAirportFlightStatusHistory = MyGlobalApp.getAirportFlightStatusHistory(MyGlobalApp.APP_SELECTED_AIRPORT_NAME);
		// History is keyed by airport name, not code, so two airports with the same name share one
		// cache entry.
		if (mAirportFlightStatusHistory != null)
		{
			//Check it expires within 10 minutes
			long lTimePassed = System.currentTimeMillis() - mAirportFlightStatusHistory.getRetrivealTimeStamp();
			// Ten minutes is 600,000 ms. Data fetched 9 minutes ago (540,000 ms) is reused, while
			// data 11 minutes old is removed from preferences and fetched again.
			if (lTimePassed <= (1000 * 60 * 10))
			{
				flightStatusArrivalInProcess = false;
				flightStatusDepartureInProcess = false;
		    	
		    	
				mIsAirportFlightStatusRefreshNeeded = false;
				mFlightStatusRetrivealTimeStamp = mAirportFlightStatusHistory.getRetrivealTimeStamp();
				mArrivalFlightStatus = mAirportFlightStatusHistory.getArrivalFlightStatus();
				mDestinationFlightStatus = mAirportFlightStatusHistory.getDestinationFlightStatus();
			}
			else
			{
				//Remove from preference
				MyGlobalApp.removeFromPreferences(mAirportFlightStatusHistory.getAirportName());
							
			}				
		}
		
		//If history expired reteieve a new batch
		if (mIsAirportFlightStatusRefreshNeeded)
		{
			//Turn on Spinner
			mProgressbar.setVisibility(View.VISIBLE);
	    	// Both flags go up before either request starts, so the first task to finish cannot
	    	// cache or draw half the data.
	    	flightStatusArrivalInProcess = true;
			flightStatusDepartureInProcess = true;
			
	    	mArrivalFlightStatus.clear();
	    	mArrivalFlightStatus = new Flight_StatusList();
	    	mDestinationFlightStatus.clear();
	    	mDestinationFlightStatus = new Flight_StatusList();
	    	// The fetch time is taken when the requests start, and that is the time the cache
	    	// freshness is measured from.
	    	mFlightStatusRetrivealTimeStamp = System.currentTimeMillis();
			
			// Months from Calendar start at 0, hence the +1. Departures are requested from the
			// current GMT hour.
			Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		    int mYear = mCalendar.get(Calendar.YEAR);	
		    int mMonth = mCalendar.get(Calendar.MONTH) + 1;
		    int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		    int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		    
		    // Arrivals start one hour earlier. Calendar.add rolls day, month and year, so at 00:30
		    // GMT the arrival query falls on the previous day's 23rd hour.
		    mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		    mCalendar.add(Calendar.HOUR_OF_DAY,-1);
		    
		    int mYearArr = mCalendar.get(Calendar.YEAR);	
		    int mMonthArr = mCalendar.get(Calendar.MONTH) + 1;
		    int mDayArr = mCalendar.get(Calendar.DAY_OF_MONTH);
		    int mHourArr = mCalendar.get(Calendar.HOUR_OF_DAY);
		    
		    
		    
		    // Requests up to 15 departures over 6 hours with utc=true. The second argument tells
		    // the task to store them as "dep".
		    String mFlightStatusServicesUrl = String.format(Locale.US, "https://api.flightstats.com/flex/flightstatus/rest/v2/json/airport/status/%s/dep/%d/%d/%d/%d?appId=%s&appKey=%s&utc=%s&numHours=%d&maxFlights=%d",MyGlobalApp.APP_SELECTED_AIRPORT_CODE, mYear,mMonth,mDay,mHour,MyGlobalApp.FLIGHT_APP_ID,MyGlobalApp.FLIGHT_APP_KEY,"true",6,15);
		    new mGetFlightStatusTask().execute(mFlightStatusServicesUrl,"dep");
		    
		    // Both requests use plain execute, so they run one after the other on the serial
		    // executor, in this order.
		    String mFlightStatusArrivalServicesUrl = String.format(Locale.US, "https://api.flightstats.com/flex/flightstatus/rest/v2/json/airport/status/%s/arr/%d/%d/%d/%d?appId=%s&appKey=%s&utc=%s&numHours=%d&maxFlights=%d",MyGlobalApp.APP_SELECTED_AIRPORT_CODE, mYearArr,mMonthArr,mDayArr,mHourArr,MyGlobalApp.FLIGHT_APP_ID,MyGlobalApp.FLIGHT_APP_KEY,"true",6,15);
		    new mGetFlightStatusTask().execute(mFlightStatusArrivalServicesUrl,"arr");
		    
		}
		else
		{
			//Refresh the airport list
			mAppDataHandler.post(mUpdateAirpottFlightStatusTask);
		}
    }    
	/**
	 * One row per airport, each with a header that toggles a detail area holding the departure and
	 * arrival tables. It is rebuilt from scratch each time the list updates.
	 */
	class AirportFlightListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		LayoutInflater		inflater = (LayoutInflater)FlightStatusActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ArrayList<Flight_Airport> 	mItems;


		//Constructor
		public AirportFlightListAdapter(ArrayList<Flight_Airport> mItems)
		{
			this.mItems = mItems;
		}

		@Override
		public int getCount()
		{
			// A null list shows no rows.
			if (mItems == null)
				return 0;
			else
				return mItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			// getItem does no bounds check; getView checks the position before calling it.
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as the id.
			return position;
		}		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{			
			// Reuses the cached view holder when a view is recycled. It sets the airport name,
			// expands the detail tables only for flagged rows, and sets the bottom padding.
			View view = convertView;
			
			IP_Classes.FlightStatusViewHolder holder;

			//Build the view
			if (convertView == null)
			{
				view			= inflater.inflate(R.layout.flight_cell_row, parent, false);

				holder						= new IP_Classes.FlightStatusViewHolder();
				holder.headerContainerView 	= (LinearLayout)view.findViewById(R.id.flightAirportHeaderLayout);
				holder.airportNameView		= (TextView)view.findViewById(R.id.flightAirportText);
				holder.toggleAction  		= (ImageView)view.findViewById(R.id.flightToggleAction);				
				holder.detailContainerView 	= (LinearLayout)view.findViewById(R.id.FlightDetailsLayoutView);
				holder.departureTitleText	= (TextView)view.findViewById(R.id.flightDepartureTitleText);
				holder.departureTableLayout	= (TableLayout)view.findViewById(R.id.flight_departure_layout);
				holder.arrivalTitleText		= (TextView)view.findViewById(R.id.flightArrivalTitleText);
				holder.arrivalTableLayout	= (TableLayout)view.findViewById(R.id.flight_arrival_layout);
				
				// The holder is stored under a dedicated tag id, so any other tag on the same view
				// is left alone.
				view.setTag(R.id.tag_flight_status, holder);
			}
			else
			{
				holder = (IP_Classes.FlightStatusViewHolder) view.getTag(R.id.tag_flight_status);
			}

			holder.airportNameView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			holder.departureTitleText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			holder.arrivalTitleText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			
			// Positions outside the list leave the recycled view unchanged and return it as it is.
			if (position >= 0 && position < mItems.size())
			{
				Flight_Airport currentQuery = (Flight_Airport)getItem(position);
				holder.airportNameView.setText(currentQuery.getName());
				
				//Get Display properties
		  	    DisplayMetrics displayMetrics = new DisplayMetrics();
		  	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				// The expansion flags live outside the adapter, so a rebuilt adapter shows the
				// same rows open. Only open rows pay for building the tables.
				if (isExpandableAirport[position])
				{
					holder.toggleAction.setImageResource(R.drawable.arrow_up);
					holder.detailContainerView.setVisibility(View.VISIBLE);
					fillTableLayout(position,holder.departureTableLayout,holder.arrivalTableLayout);
				}
				else
				{
					holder.toggleAction.setImageResource(R.drawable.arrow_down);
					holder.detailContainerView.setVisibility(View.GONE);
				}
				
				// A new listener is attached on every bind, so a recycled view always acts on the
				// position it currently shows.
				holder.headerContainerView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Flight_Airport selectedFlightAirport	= (Flight_Airport)getItem(position);
						Log.e("myFlightAirport",selectedFlightAirport.getName());
						
						// The flag flips before the fetch, and the list rebuild after the fetch or
						// cache hit draws the new state. Collapsing a row also makes it the
						// selected airport and refreshes its data.
						isExpandableAirport[position]	= !isExpandableAirport[position];
						
						
						//Get Updated Flight Status for Airport
						getUpdatedFlightStatusInfo(selectedFlightAirport);
						
					}
				});
				
				
				//Adjust Background based on Position
				int iScrollBottomHeight = 0;
				// Only the last row gets extra bottom padding, equal to the banner height. Every
				// other row, including the first, has its padding reset to 0, which also clears
				// padding left on a recycled view.
				if (position == 0)
		        	iScrollBottomHeight = 0;
		        else if (position == (mItems.size() - 1))
		        	iScrollBottomHeight = 0 + mFlightbannerheight;
		        

				view.setPadding(0, 0, 0,iScrollBottomHeight);
			}

			return view;
		}
		
		/**
		 * Rows handle taps through their header listeners instead, so this item click does
		 * nothing.
		 */
		@Override
		public void onItemClick(AdapterView<?> parentView, View itemView, int position,
				long id) {
			
		}
	}
	
	
	/**
	 * Rebuilds both tables for one airport row. Each table gets a header row, then one row per
	 * cached flight or a single "Sorry" row. The data comes only from the stored history for that
	 * airport's name.
	 */
	void fillTableLayout(int airportRowNumber,TableLayout departureLayout, TableLayout arrivalLayout)
	{
		
	  //Get Display properties
  	    DisplayMetrics displayMetrics = new DisplayMetrics();
  	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
  	    // Screens below density 1.8 count as small: at 1.5 every data cell drops to 9 sp, at 2.0
  	    // the layout's sizes are kept.
  	    boolean IsSmallScreen = (displayMetrics.density < 1.8) ? true: false;
		
		
		// Each table is cleared first, so redraws after recycling or refreshing never pile up
		// rows.
		departureLayout.removeAllViews();
		
		// The header row uses the same row layout as the data rows, with the carrier image hidden
		// and column titles written in.
		TableRow headerRow = (TableRow)mAppInflater.inflate(R.layout.table_row_flight_status,null);		
		//Get Header Columns
		LinearLayout roundContainerlayout = (LinearLayout)headerRow.findViewById(R.id.flightContainerLayout);
		ImageView mCarrierImageView = (ImageView)headerRow.findViewById(R.id.carrierImage);
		mCarrierImageView.setVisibility(View.GONE);
		
		TextView flightName = (TextView)headerRow.findViewById(R.id.flightNameText);
		TextView carrrierName = (TextView)headerRow.findViewById(R.id.CarrierNameText);
		TextView airportName = (TextView)headerRow.findViewById(R.id.airportNameText);
		TextView flightTime = (TextView)headerRow.findViewById(R.id.flightTimeText);
		TextView flightStatus = (TextView)headerRow.findViewById(R.id.flightStatusText);
		
		flightName.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		carrrierName.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		airportName.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		flightTime.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		flightStatus.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		flightName.setText("Flight");
		carrrierName.setText("Carrier");
		airportName.setText("Destination");
		flightTime.setText("Departure");
		flightStatus.setText("Status");
		
		departureLayout.addView(headerRow);
		
		
		// These locals hide the fields of the same names. An airport with no stored history
		// therefore shows both "Sorry" rows, even when the fields hold data.
		AirportFlightStatusHistory mAirportFlightStatusHistory = MyGlobalApp.getAirportFlightStatusHistory(mNearbyAirports.get(airportRowNumber).getName());
		Flight_StatusList mArrivalFlightStatus = new Flight_StatusList();
		Flight_StatusList mDestinationFlightStatus = new Flight_StatusList();
		
		if (mAirportFlightStatusHistory != null)
		{
			mArrivalFlightStatus = mAirportFlightStatusHistory.getArrivalFlightStatus();
			mDestinationFlightStatus = mAirportFlightStatusHistory.getDestinationFlightStatus();
		}
		
		// Departure rows come from the "dep" list, already ordered by departure time.
		if (mDestinationFlightStatus != null && mDestinationFlightStatus.size() > 0)
		{
			// Create rows dynamically and populate table
			for (int i = 0; i < mDestinationFlightStatus.size(); i++)
			{
				
				Flight_Status indobtainView = mDestinationFlightStatus.get(i);
				//Get Colors
				int roundBottom = R.drawable.table_cell_left_bottom_shape;
				int cellRowColor = R.drawable.table_cell_hide_top_shape;
				
				// Even rows use the plain cell shapes and odd rows the gray ones, giving
				// alternating shading.
				if(i % 2 == 0)
				{
					roundBottom = R.drawable.table_cell_left_bottom_shape;
					cellRowColor = R.drawable.table_cell_hide_top_shape;
				}
				else
				{
					roundBottom = R.drawable.table_cell_gray_left_bottom_shape;
					cellRowColor = R.drawable.table_cell_gray_hide_top_shape;
				}
				
				//Create the row
				TableRow obtainView = (TableRow)mAppInflater.inflate(R.layout.table_row_flight_status,null);
				
				//Get Header Columns
				LinearLayout flightContainerlayout = (LinearLayout)obtainView.findViewById(R.id.flightContainerLayout);
				
				ImageView mCarrierImage = (ImageView)obtainView.findViewById(R.id.carrierImage);
				
				// The logo name is "a_" plus the first two characters of the flight code in lower
				// case, so "AA123" looks up "a_aa". getIdentifier returns 0 when no drawable has
				// that name, and a flight string shorter than two characters throws.
				String mImageCode = String.format("a_%s", indobtainView.getFlight().substring(0,2).toLowerCase());
				mCarrierImage.setImageResource(getResources().getIdentifier(mImageCode, "drawable", getPackageName()));
				
				
				//Flight Name
				TextView flightNameIndobtain = (TextView)obtainView.findViewById(R.id.flightNameText);
				flightNameIndobtain.setTextColor(Color.BLUE);
				// Flight names are blue unless a link color is configured; an unparseable color
				// keeps the blue.
				if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() > 0)
				{
					try
					{
						flightNameIndobtain.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
					}
					catch (Exception ex)
					{
						
					}					
				}
				
				flightNameIndobtain.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				flightContainerlayout.setBackgroundResource(roundBottom);
				
				final Flight_Status currentFlightStatus = indobtainView;
				
				// Tapping the flight cell opens a dialog with the flight, carrier, destination,
				// departure time, status and any code shares. The isFinishing check stops a dialog
				// being shown on a closing activity.
				flightContainerlayout.setOnClickListener(new View.OnClickListener()
				{									
					@Override
					public void onClick(View v)
					{
						if (FlightStatusActivity.this.isFinishing() == false)
					    {
							//Set code share
							String mCodeShareText = "";							
							// The code-share line is added only when there are code shares, for
							// example "\nCode Share: BA1234; IB567".
							if (currentFlightStatus.getCodeShares() != null && currentFlightStatus.getCodeShares().length() > 0)
							{
								mCodeShareText = String.format("\nCode Share: %s",currentFlightStatus.getCodeShares());
							}
							
							String mDisplayText = String.format("%s\n%s\nDestination: %s\nDeparture: %s\n%s%s"
																,currentFlightStatus.getFlight(),currentFlightStatus.getCarrier(),
																currentFlightStatus.getDestinationAirport(),currentFlightStatus.getOriginTime(),
																currentFlightStatus.getStatus(),mCodeShareText);
							
							// THEME_HOLO_LIGHT is passed as the dialog theme. The message and
							// title views exist only after show, so they are looked up afterwards.
							AlertDialog alertDialog = new AlertDialog.Builder(FlightStatusActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
							alertDialog.setMessage(mDisplayText);
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{				              
									dialog.dismiss();				           
								}
							});
							
							alertDialog.show();
							
							// The message is centred and pushed down by 10 dp using the app's
							// stored screen density.
							TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
							if (messageText != null)
							{
								messageText.setGravity(Gravity.CENTER);	
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
								params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
						        messageText.setLayoutParams(params);								
							}
							
							
							// The title view is found by its framework name. getIdentifier returns
							// 0 when there is no such id, so the null check covers a missing
							// title.
							int titleDividerId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
							TextView titleDivider = (TextView)alertDialog.findViewById(titleDividerId);
							if(titleDivider != null)
								
								titleDivider.setGravity(Gravity.CENTER);			    

					    }
					}
				});
				
				//Carrrier Name
				TextView CarrierNameIndobtain = (TextView)obtainView.findViewById(R.id.CarrierNameText);
				CarrierNameIndobtain.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				CarrierNameIndobtain.setBackgroundResource(roundBottom);
				
				//Airport Name
				TextView AirportNameIndobtain = (TextView)obtainView.findViewById(R.id.airportNameText);
				TextView AirportTimeIndobtain = (TextView)obtainView.findViewById(R.id.flightTimeText);
				
				AirportNameIndobtain.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				AirportTimeIndobtain.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				
				AirportNameIndobtain.setBackgroundResource(roundBottom);
				AirportTimeIndobtain.setBackgroundResource(roundBottom);
							
				
				
				// Status text is gray by default and red for any flight the status task marked as
				// delayed.
				int mStatusTextRowColor = Color.parseColor("#939598");
				
				
				if (indobtainView.isDelayed())
				{
					mStatusTextRowColor = Color.RED; 
				}
				
				//Status
				TextView StatusIndobtain = (TextView)obtainView.findViewById(R.id.flightStatusText);
				StatusIndobtain.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				StatusIndobtain.setTextColor(mStatusTextRowColor);
				StatusIndobtain.setBackgroundResource(cellRowColor);
				
				//Adjust the screen text size
				if (IsSmallScreen)
				{
					flightNameIndobtain.setTextSize(TypedValue.COMPLEX_UNIT_SP  , 9);
					CarrierNameIndobtain.setTextSize(TypedValue.COMPLEX_UNIT_SP  , 9);
			        AirportNameIndobtain.setTextSize(TypedValue.COMPLEX_UNIT_SP  , 9);
			        AirportTimeIndobtain.setTextSize(TypedValue.COMPLEX_UNIT_SP  , 9);
			        StatusIndobtain.setTextSize(TypedValue.COMPLEX_UNIT_SP  , 9);
				}
						
				
				
				
				//Set the data
				flightNameIndobtain.setText(indobtainView.getFlight());
		        CarrierNameIndobtain.setText(indobtainView.getCarrier());
		        AirportNameIndobtain.setText(indobtainView.getDestinationAirport());
		        
		        
		        
		        AirportTimeIndobtain.setText(indobtainView.getOriginTime());
		        StatusIndobtain.setText(indobtainView.getStatus());
		        
		        //Append table
		        departureLayout.addView(obtainView);
		        
			}    	
		}
		else
		{
			
			// With no departures, one centred gray message row stands in for the data.
			TableRow obtainView = new TableRow(this);
			//Name View
	        TextView text = new TextView(this);
	        text.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	        text.setText("Sorry, there are no departures at this time.");
	        text.setTextColor(Color.parseColor("#939598"));
	        text.setBackgroundResource(R.drawable.table_cell_gray_hide_top_shape);
	        
	        text.setGravity(Gravity.CENTER_HORIZONTAL);
	        
	        TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
	        // A span of 5 stretches the message across all five columns.
	        params.span = 5;
	        text.setLayoutParams(params);
	        
	        obtainView.addView(text);
	        departureLayout.addView(obtainView);
		}
		
		// The arrival table repeats the departure steps with different titles and columns, and its
		// data comes from the "arr" list.
		arrivalLayout.removeAllViews();
		
		headerRow = (TableRow)mAppInflater.inflate(R.layout.table_row_flight_status,null);		
		//Get Header Columns
		roundContainerlayout = (LinearLayout)headerRow.findViewById(R.id.flightContainerLayout);
		mCarrierImageView = (ImageView)headerRow.findViewById(R.id.carrierImage);
		mCarrierImageView.setVisibility(View.GONE);
		
		flightName = (TextView)headerRow.findViewById(R.id.flightNameText);
		carrrierName = (TextView)headerRow.findViewById(R.id.CarrierNameText);
		airportName = (TextView)headerRow.findViewById(R.id.airportNameText);
		flightTime = (TextView)headerRow.findViewById(R.id.flightTimeText);
		flightStatus = (TextView)headerRow.findViewById(R.id.flightStatusText);

		
		flightName.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		carrrierName.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		airportName.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		flightTime.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		flightStatus.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		flightName.setText("Flight");
		carrrierName.setText("Carrier");
		// Arrival tables label the airport column "Origin" and the time column "Arrival".
		airportName.setText("Origin");
		flightTime.setText("Arrival");
		flightStatus.setText("Status");
		
		arrivalLayout.addView(headerRow);
		
		
		
		if (mArrivalFlightStatus != null && mArrivalFlightStatus.size() > 0)
		{
			// Create rows dynamically and populate table
			for (int i = 0; i < mArrivalFlightStatus.size(); i++)
			{
				
				Flight_Status indobtainView = mArrivalFlightStatus.get(i);
				//Get Colors
				int roundBottom = R.drawable.table_cell_left_bottom_shape;
				int cellRowColor = R.drawable.table_cell_hide_top_shape;
				
				if(i % 2 == 0)
				{
					roundBottom = R.drawable.table_cell_left_bottom_shape;
					cellRowColor = R.drawable.table_cell_hide_top_shape;
				}
				else
				{
					roundBottom = R.drawable.table_cell_gray_left_bottom_shape;
					cellRowColor = R.drawable.table_cell_gray_hide_top_shape;
				}
				
				//Create the row
				TableRow obtainView = (TableRow)mAppInflater.inflate(R.layout.table_row_flight_status,null);
				
				//Get Header Columns
				LinearLayout flightContainerlayout = (LinearLayout)obtainView.findViewById(R.id.flightContainerLayout);
				
				ImageView mCarrierImage = (ImageView)obtainView.findViewById(R.id.carrierImage);
				
				// Same carrier logo lookup as for departures, with the same rule for flight
				// strings shorter than two characters.
				String mImageCode = String.format("a_%s", indobtainView.getFlight().substring(0,2).toLowerCase());
				mCarrierImage.setImageResource(getResources().getIdentifier(mImageCode, "drawable", getPackageName()));
				
				
				//Flight Name
				TextView flightNameIndobtain = (TextView)obtainView.findViewById(R.id.flightNameText);
				flightNameIndobtain.setTextColor(Color.BLUE);
				if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() > 0)
				{
					try
					{
						flightNameIndobtain.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
					}
					catch (Exception ex)
					{
						
					}					
				}
				
				flightNameIndobtain.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				flightContainerlayout.setBackgroundResource(roundBottom);
				
				final Flight_Status currentFlightStatus = indobtainView;
				
				flightContainerlayout.setOnClickListener(new View.OnClickListener()
				{									
					@Override
					public void onClick(View v)
					{
						if (FlightStatusActivity.this.isFinishing() == false)
					    {
							//Set code share
							String mCodeShareText = "";							
							if (currentFlightStatus.getCodeShares() != null && currentFlightStatus.getCodeShares().length() > 0)
							{
								mCodeShareText = String.format("\nCode Share: %s",currentFlightStatus.getCodeShares());
							}
							
							// The arrival dialog uses the origin airport and the destination time
							// in place of the departure fields.
							String mDisplayText = String.format("%s\n%s\nOrigin: %s\nArrival: %s\n%s%s"
																,currentFlightStatus.getFlight(),currentFlightStatus.getCarrier(),
																currentFlightStatus.getOriginAirport(),currentFlightStatus.getDestinationTime(),
																currentFlightStatus.getStatus(),mCodeShareText);
							
							AlertDialog alertDialog = new AlertDialog.Builder(FlightStatusActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
							alertDialog.setMessage(mDisplayText);
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{				              
									dialog.dismiss();				           
								}
							});
							
							alertDialog.show();
							
							TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
							if (messageText != null)
							{
								messageText.setGravity(Gravity.CENTER);	
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
								params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
						        messageText.setLayoutParams(params);								
							}
							
							
							int titleDividerId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
							TextView titleDivider = (TextView)alertDialog.findViewById(titleDividerId);
							if(titleDivider != null)
								
								titleDivider.setGravity(Gravity.CENTER);			    

					    }
					}
				});
				
				//Carrrier Name
				TextView CarrierNameIndobtain = (TextView)obtainView.findViewById(R.id.CarrierNameText);
				CarrierNameIndobtain.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				CarrierNameIndobtain.setBackgroundResource(roundBottom);
				
				//Airport Name
				TextView AirportNameIndobtain = (TextView)obtainView.findViewById(R.id.airportNameText);
				TextView AirportTimeIndobtain = (TextView)obtainView.findViewById(R.id.flightTimeText);
				
				AirportNameIndobtain.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				AirportTimeIndobtain.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				
				AirportNameIndobtain.setBackgroundResource(roundBottom);
				AirportTimeIndobtain.setBackgroundResource(roundBottom);
							
				
				int mStatusTextRowColor = Color.parseColor("#939598");				
				if (indobtainView.isDelayed())
				    mStatusTextRowColor = Color.RED; 
				
				//Status
				TextView StatusIndobtain = (TextView)obtainView.findViewById(R.id.flightStatusText);
				StatusIndobtain.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				StatusIndobtain.setTextColor(mStatusTextRowColor);
				StatusIndobtain.setBackgroundResource(cellRowColor);
				
				//Adjust the screen text size
				if (IsSmallScreen)
				{
					flightNameIndobtain.setTextSize(TypedValue.COMPLEX_UNIT_SP  , 9);
					CarrierNameIndobtain.setTextSize(TypedValue.COMPLEX_UNIT_SP  , 9);
			        AirportNameIndobtain.setTextSize(TypedValue.COMPLEX_UNIT_SP  , 9);
			        AirportTimeIndobtain.setTextSize(TypedValue.COMPLEX_UNIT_SP  , 9);
			        StatusIndobtain.setTextSize(TypedValue.COMPLEX_UNIT_SP  , 9);
				}
						
				
				
				
				//Set the data
				flightNameIndobtain.setText(indobtainView.getFlight());
		        CarrierNameIndobtain.setText(indobtainView.getCarrier());
		        // Arrival cells show getOriginAirport and getDestinationTime, where departure
		        // cells show getDestinationAirport and getOriginTime.
		        AirportNameIndobtain.setText(indobtainView.getOriginAirport());
		        
		        
		        AirportTimeIndobtain.setText(indobtainView.getDestinationTime());
		        StatusIndobtain.setText(indobtainView.getStatus());
		        
		        //Append table
		        arrivalLayout.addView(obtainView);
		        
			} 
		}
		else
		{
			
			TableRow obtainView = new TableRow(this);
			//Name View
	        TextView text = new TextView(this);
	        text.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	        text.setText("Sorry, there are no arrivals at this time.");
	        text.setTextColor(Color.parseColor("#939598"));
	        text.setBackgroundResource(R.drawable.table_cell_gray_hide_top_shape);
	        
	        text.setGravity(Gravity.CENTER_HORIZONTAL);
	        
	        TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
	        params.span = 5;
	        text.setLayoutParams(params);
	        
	        obtainView.addView(text);
	        arrivalLayout.addView(obtainView);
		}
		
        
	}
	
	
	/**
	 * Fetches one direction of flight status, parses it on the main thread into Flight_Status
	 * rows, and inserts them in time order into the matching shared list. The last of the pair to
	 * finish caches both lists and posts the list refresh.
	 */
	private class mGetFlightStatusTask extends AsyncTask<String,Void,JSONObject>
	{
		/**
		 * The direction defaults to "dep" and is replaced by the second execute argument. It is
		 * set in doInBackground and read in onPostExecute, which AsyncTask runs in that order.
		 */
		private String flightType = "dep";
		@Override
		protected JSONObject doInBackground(String... urls)
		{
			try
			{
				// Only the first URL is fetched; the second argument just selects the direction.
				if(urls.length > 1)
				{
					flightType= urls[1];
				}
				//Log the endpoint without the query, which carries the app key
				Log.e("Flight URL",urls[0].split("\\?")[0]);
				URL url = new URL(urls[0]);
				/* Open a new http connection to the url */
				HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				con.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				con.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				con.setRequestMethod("GET");
				con.connect();
				
					String responseString = IP_Methods.convertStreamToString(con.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
					JSONObject result = new JSONObject(responseString);
					return result;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Clears this direction's flag first, even on a failed request, so a failure still lets
		 * the pair complete and the possibly partial data get cached.
		 */
		@Override
		protected void onPostExecute(JSONObject result)
		{
			//Reset Indicator
			if (flightType.equals("arr"))
				flightStatusArrivalInProcess = false;
			else
				flightStatusDepartureInProcess = false;				
			
			 
			
			if (result != null)
			{
				// Lookup tables built from the response's appendix: airline code to airline name,
				// and airport code to "City (CODE)".
				Hashtable<String, String> mQueryAirline	= new Hashtable<String, String>();
				Hashtable<String, String> mQueryCities	= new Hashtable<String, String>();
				
				try
				{
					JSONObject appendix    = result.getJSONObject("appendix");
					
					//Carriers
					if (appendix.has("airlines"))
					{
						JSONArray resultsArrray = appendix.getJSONArray("airlines");
						
						for (int c=0; c< resultsArrray.length(); c++)
						{
							JSONObject appItem  	= resultsArrray.getJSONObject(c);
							// getString throws when "fs" or "name" is missing, which stops parsing
							// this response.
							String fsCode	= appItem.getString("fs");
							String name    	= appItem.getString("name"); 
							mQueryAirline.put(fsCode,name);
						}
					}
					
					//Airport
					if (appendix.has("airports"))
					{						
						JSONArray resultsArrray = appendix.getJSONArray("airports");
						
						for (int c=0; c< resultsArrray.length(); c++)
						{
							JSONObject appItem  	= resultsArrray.getJSONObject(c);
							String fsCode	= appItem.getString("fs");
							String name    	= appItem.getString("city"); 
							// For example city "Denver" and code "DEN" give "Denver (DEN)". A code
							// missing from the appendix later yields null.
							mQueryCities.put(fsCode,String.format("%s (%s)",name,fsCode));
						}
					}
					
					
					if (result.has("flightStatuses"))
					{
						DisplayMetrics displayMetrics = new DisplayMetrics();
				  	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);		  	   
						
				  	  
						
						// An empty or missing "flightStatuses" array adds no rows, but the
						// completion logic below still runs.
						JSONArray data = result.getJSONArray("flightStatuses");
						
						if (data != null && data.length() > 0)
						{
						 	for (int i = 0; i < data.length(); i++)
						 	{
						 		JSONObject e = data.getJSONObject(i);
						 		
						 		//Build the flight
						 		String mFlightCarrierCode = String.format("%s%s",e.getString("carrierFsCode"),e.getString("flightNumber"));
						 		// The flight code is carrier plus number, such as "UA" and "123"
						 		// giving "UA123". The carrier name may be null when the appendix
						 		// lacks that airline.
						 		String mFlightCarrier = mQueryAirline.get(e.getString("carrierFsCode"));
						 		
						 		// mFlightOriginAirport gets the arrival airport's city and
						 		// mFlightDestiationAirport the departure airport's city.
						 		String mFlightOriginAirport = mQueryCities.get(e.getString("arrivalAirportFsCode"));
						 		String mFlightDestiationAirport = mQueryCities.get(e.getString("departureAirportFsCode"));
						 		
						 		//Parsing the date
						 		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
						 		// The parser reads local times such as "2024-05-01T14:05:00.000"
						 		// in the device's default zone. Both sides of each comparison go
						 		// through it the same way, and the formatter writes the result as
						 		// "2:05 PM".
						 		SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
						 		
						 		//Set Arrivals				 		
						 		String mLocalArrival = e.getJSONObject("arrivalDate").getString("dateLocal");				 		
						 		// A ParseException here aborts the rest of the response in the
						 		// catch below; rows added earlier stay in the list.
						 		String mFlightOriginTime = formatter.format(parser.parse(mLocalArrival));
						 		
						 		//Set Departures
						 		String mLocalDeparture = e.getJSONObject("departureDate").getString("dateLocal");
						 		String mFlightDestiationTime = formatter.format(parser.parse(mLocalDeparture));
						 		
						 		// mTimeStamp is always the scheduled arrival, used by the arrival
						 		// and "L" comparisons. timestamp is arrival or departure by
						 		// direction, and is the value the list is sorted by.
						 		long mTimeStamp = parser.parse(mLocalArrival).getTime();
						 		
						 		long timestamp = parser.parse(mLocalArrival).getTime();
						 		if (flightType.equals("arr"))
						 			timestamp = parser.parse(mLocalArrival).getTime();
						 		else
						 			timestamp = parser.parse(mLocalDeparture).getTime();
						 		
						 		//Set Status
						 		String mFlightStatus = e.getString("status");
						 		//Unrecognised codes are shown as received
						 		String mFlightStatusStr = mFlightStatus;
						 		String mCodeShareStr	= null;				 		
						 		
						 		boolean mDelayed	= false;
						 		// Active or scheduled flights start as "On Time". Then the best
						 		// available time replaces it: the actual gate time first, the
						 		// estimated gate time next, and the estimated runway time only
						 		// when there is no gate estimate.
						 		if (mFlightStatus.equalsIgnoreCase("A") || mFlightStatus.equalsIgnoreCase("S"))
						 		{
						 			//"A" - Active, "S" - Scheduled
						 			mFlightStatusStr = "On Time";
						 			
						 			// getJSONObject throws when "operationalTimes" is missing,
						 			// which ends parsing of this response.
						 			JSONObject operationalTimes = e.getJSONObject("operationalTimes");
						 			if (flightType.equals("arr"))
						 			{
						 				String actualArrivalGateTime = null;
						 				if (operationalTimes.has("actualGateArrival"))
						 					actualArrivalGateTime = operationalTimes.getJSONObject("actualGateArrival").getString("dateLocal");
						 				
						 				String estimatedArrivalGateTime = null;				 			
						 				if (operationalTimes.has("estimatedGateArrival"))
						 					estimatedArrivalGateTime = operationalTimes.getJSONObject("estimatedGateArrival").getString("dateLocal");
						 				
						 				String estimatedArrivalRunwayTime = null;
						 				if (operationalTimes.has("estimatedRunwayArrival"))
						 					estimatedArrivalRunwayTime = operationalTimes.getJSONObject("estimatedRunwayArrival").getString("dateLocal");
						 				
						 				// Later than scheduled gives "Now <time>" in red, and
						 				// earlier gives "Now <time>" in gray. For example,
						 				// scheduled 2:00 PM with an actual 2:25 PM shows "Now 2:25
						 				// PM" as delayed. An exact match keeps "On Time".
						 				if (actualArrivalGateTime != null)
						 				{
						 					Date actualGateDate = parser.parse(actualArrivalGateTime);
						 					if (actualGateDate.getTime() > mTimeStamp)
						 					{
						 						mFlightStatusStr = String.format("Now %s",formatter.format(actualGateDate));
						 						mDelayed	= true;
						 					}
							 				else if (actualGateDate.getTime() == mTimeStamp)
							 				{
							 					mDelayed = false;
							 				}
						 					else
						 					{
						 						mFlightStatusStr = String.format("Now %s",formatter.format(actualGateDate));
							 					mDelayed	= false;
						 					}
						 				}
						 				else if (estimatedArrivalGateTime == null)
						 				{				 					
						 					// With no gate estimate, the runway estimate is
						 					// compared the same way; with neither time the status
						 					// stays "On Time".
						 					if (estimatedArrivalRunwayTime != null)
						 					{
						 						Date arrivalRunwayDate = parser.parse(estimatedArrivalRunwayTime);						 						
						 						if (arrivalRunwayDate.getTime() > mTimeStamp)
						 						{
						 							mFlightStatusStr = String.format("Now %s",formatter.format(arrivalRunwayDate));
						 							mDelayed	= true;
						 						}
						 						else if (arrivalRunwayDate.getTime() == mTimeStamp)
						 						{
						 							mDelayed	= false;
						 						}
						 						else
						 						{
						 							mFlightStatusStr = String.format("Now %s",formatter.format(arrivalRunwayDate));
						 							mDelayed	= false;
						 						}
						 					}
						 					else
						 					{
						 						mDelayed	= false;
						 					}
						 				}					 				
						 				else
						 				{
						 					Date estimatedGateDate = parser.parse(estimatedArrivalGateTime);				 				
						 					if (estimatedGateDate.getTime() > mTimeStamp)
						 					{
						 						mFlightStatusStr = String.format("Now %s",formatter.format(estimatedGateDate));
						 						mDelayed	= true;
						 					}
						 					else if (estimatedGateDate.getTime() == mTimeStamp)
							 				{
						 						mDelayed	= false;
							 				}
						 					else
						 					{
						 						mFlightStatusStr = String.format("Now %s",formatter.format(estimatedGateDate));
						 						mDelayed	= false;
						 					}
						 				}
						 				
						 			}
						 			else
						 			{
						 				//Get departure data if it exists
						 				String actualDepartureGateTime = null;
						 				if (operationalTimes.has("actualGateDeparture"))
						 					actualDepartureGateTime = operationalTimes.getJSONObject("actualGateDeparture").getString("dateLocal");
						 				
						 				String estimatedDepartureGateTime = null;
						 				if (operationalTimes.has("estimatedGateDeparture"))
						 					estimatedDepartureGateTime = operationalTimes.getJSONObject("estimatedGateDeparture").getString("dateLocal");
						 				
						 				String estimatedDepartureRunwayTime = null;
						 				if (operationalTimes.has("estimatedRunwayDeparture"))
						 					estimatedDepartureRunwayTime = operationalTimes.getJSONObject("estimatedRunwayDeparture").getString("dateLocal");
						 				
						 				
						 				// Departures compare against the scheduled departure time.
						 				// A gate estimate of 10:25 AM against a 10:00 AM schedule
						 				// shows "Now 10:25 AM" in red.
						 				if (actualDepartureGateTime != null)
						 				{
						 					Date departureGate = parser.parse(actualDepartureGateTime);
						 					if (departureGate.getTime() > timestamp)
						 					{
						 						mFlightStatusStr = String.format("Now %s",formatter.format(departureGate));
						 						mDelayed	= true;
						 					}
						 					else if (departureGate.getTime() == timestamp)
							 				{
						 						mDelayed	= false;
							 				}
						 					else
						 					{
						 						mFlightStatusStr = String.format("Now %s",formatter.format(departureGate));
						 						mDelayed	= false;
						 					}
						 				}
						 				else if (estimatedDepartureGateTime == null)
						 				{
						 					//Get Runway data
						 					if (estimatedDepartureRunwayTime != null)
						 					{
						 						Date departureGate = parser.parse(estimatedDepartureRunwayTime);
						 						if (departureGate.getTime() > timestamp)
						 						{
						 							mFlightStatusStr = String.format("Now %s",formatter.format(departureGate));
						 							mDelayed	= true;
						 						}
						 						else if (departureGate.getTime() == timestamp)
							 					{
						 							mDelayed	= false;
							 					}
						 						else
						 						{
						 							mFlightStatusStr = String.format("Now %s",formatter.format(departureGate));
						 							mDelayed	= false;
						 						}	
						 					}
						 					else
						 					{
						 						mDelayed	= false;
						 					}
						 					 					
						 				}
						 				else
						 				{
						 					Date departureGate = parser.parse(estimatedDepartureGateTime);
						 					if (departureGate.getTime() > timestamp)
						 					{
						 						mFlightStatusStr = String.format("Now %s",formatter.format(departureGate));
						 						mDelayed	= true;
						 					}
						 					else if (departureGate.getTime() == timestamp)
							 				{
						 						mDelayed	= false;
							 				}
						 					else
						 					{
						 						mFlightStatusStr = String.format("Now %s",formatter.format(departureGate));
						 						mDelayed	= false;
						 					}
						 				}
						 				
						 			}
						 		}
						 		else if (mFlightStatus.equalsIgnoreCase("C"))
						 		{				 			
						 			//"C" - Canceled
						 			mFlightStatusStr = "Canceled";
						 			// Canceled, diverted, redirected, unknown, not operational and
						 			// data source needed all show fixed text and are marked
						 			// delayed, so they appear red.
						 			mDelayed	= true;
						 		}
						 		else if (mFlightStatus.equalsIgnoreCase("D"))
						 		{
						 			//"D" - Diverted
						 			mFlightStatusStr = "Diverted";
						 			mDelayed	= true;
						 		}
						 		else if (mFlightStatus.equalsIgnoreCase("L"))
						 		{
						 			//"L" - Landed
						 			JSONObject operationalTimesObj = e.getJSONObject("operationalTimes");
									// Landed flights compare arrival times against the scheduled
									// arrival in both directions, with the same priority as above:
									// actual gate, then estimated gate, then runway estimate.
									String actualArrivalGateTime = null;
									if (operationalTimesObj.has("actualGateArrival"))
										actualArrivalGateTime = operationalTimesObj.getJSONObject("actualGateArrival").getString("dateLocal");
									
									String estimatedArrivalGateTime = null;				 			
									if (operationalTimesObj.has("estimatedGateArrival"))
										estimatedArrivalGateTime = operationalTimesObj.getJSONObject("estimatedGateArrival").getString("dateLocal");
									
									String estimatedRunwayArrivalTime = null;
									if (operationalTimesObj.has("estimatedRunwayArrival"))
										estimatedRunwayArrivalTime = operationalTimesObj.getJSONObject("estimatedRunwayArrival").getString("dateLocal");
									
									
									
									
			 						// The default is "Landed On Time", kept when the chosen time
			 						// equals the schedule. A later time gives "Landed <time>" in
			 						// red, an earlier one "Landed <time>" in gray.
			 						mFlightStatusStr = "Landed On Time";
									if (actualArrivalGateTime != null)
									{
										Date actualDate = parser.parse(actualArrivalGateTime);						 						
						 						
										if (actualDate.getTime() > mTimeStamp)
										{
											mFlightStatusStr = String.format("Landed %s",formatter.format(actualDate));
											mDelayed = true;
										}
										else if (actualDate.getTime() == mTimeStamp)
										{
											 mDelayed	= false;
										}
										else
										{
											//Set the arrival time
											mFlightStatusStr = String.format("Landed %s",formatter.format(actualDate));
											mDelayed	= false;
										}		
									}
									else if (estimatedArrivalGateTime == null)
									{
										//Get Runway data
										if (estimatedRunwayArrivalTime != null)
										{
											Date arrivalGate = parser.parse(estimatedRunwayArrivalTime);
											if (arrivalGate.getTime() > mTimeStamp)
											{
												mFlightStatusStr = String.format("Landed %s",formatter.format(arrivalGate));
												mDelayed	= true;
											}
											else if (arrivalGate.getTime() == mTimeStamp)
										 	{
												mDelayed	= false;
										 	}
											else
											{
												mFlightStatusStr = String.format("Landed %s",formatter.format(arrivalGate));
												mDelayed	= false;
											}	
										}
										else
										{
											// With no arrival times at all the text is just
											// "Landed", not delayed.
											mFlightStatusStr = "Landed";
											mDelayed	= false;
										}
									}
									else
									{									
										Date arrivalGate = parser.parse(estimatedArrivalGateTime);
										if (arrivalGate.getTime() > mTimeStamp)
										{
											mFlightStatusStr = String.format("Landed %s",formatter.format(arrivalGate));
											mDelayed = true;
										}
										else if (arrivalGate.getTime() == mTimeStamp)
										{
											 mDelayed	= false;
										}
	 									else
	 									{
	 										mFlightStatusStr = String.format("Landed %s",formatter.format(arrivalGate));
	 										mDelayed	= false;
	 									}
									}				 			
									
						 		}
						 		else if (mFlightStatus.equalsIgnoreCase("R"))
						 		{
						 			//"R" - Redirected
						 			mFlightStatusStr = "Redirected";
						 			mDelayed	= true;
						 		}
						 		else if (mFlightStatus.equalsIgnoreCase("U"))
						 		{
						 			//"U" - Unknown
						 			mFlightStatusStr = "Unknown";
						 			mDelayed	= true;
						 		}
						 		else if (mFlightStatus.equalsIgnoreCase("NO"))
						 		{
						 			//"NO" - Not Operational
						 			mFlightStatusStr = "Not Operational";
						 			mDelayed	= true;
						 		}
						 		else if (mFlightStatus.equalsIgnoreCase("DN"))
						 		{
						 			//"DN"- Data source needed
						 			mFlightStatusStr = "Data source needed";
						 			mDelayed	= true;
						 		}
						 		
						 		//Build code share
						 		if (e.has("codeshares"))
						 		{
						 			// Code shares are joined as fsCode plus flightNumber with "; "
						 			// between them, for example "BA1234; IB567".
						 			JSONArray codeShares = e.getJSONArray("codeshares");
						 			if (codeShares != null)
						 			{
						 				for (int csc=0; csc < codeShares.length(); csc++)
						 				{
						 					JSONObject csEntry = codeShares.getJSONObject(csc);
						 					if (mCodeShareStr == null || mCodeShareStr.length() == 0)
						 						mCodeShareStr = String.format("%s%s",csEntry.getString("fsCode"),csEntry.getString("flightNumber"));
						 					else
						 						mCodeShareStr = String.format("%s; %s%s",mCodeShareStr,csEntry.getString("fsCode"),csEntry.getString("flightNumber"));
						 				}
						 			}
						 		}
						 		
						 		// The constructor receives the arrival city as
						 		// mFlightOriginAirport, the departure city as
						 		// mFlightDestiationAirport, each with its formatted time, plus the
						 		// sort timestamp.
						 		Flight_Status newStatus = new Flight_Status(mFlightCarrier,mFlightCarrierCode,mFlightDestiationAirport,mFlightDestiationTime,
						 																	mFlightOriginAirport,mFlightOriginTime,flightType,
						 																	mFlightStatusStr,mDelayed,timestamp,mCodeShareStr);
						 		
						 		// Insertion keeps the list ascending: the new row goes before the
						 		// first entry with a strictly later timestamp. With [100, 200,
						 		// 200, 300], a new 200 lands at index 3, after the existing 200s.
						 		if (flightType.equals("arr"))
						 		{
						 			boolean addToEnd = true;
						 			//Sort the array based on time stamp
						 			int currentPos =0;
						 			while (currentPos < mArrivalFlightStatus.size() && addToEnd)
						 			{
						 				if (mArrivalFlightStatus.get(currentPos).getSorteddateTimeStamp() > timestamp)
						 				{
						 					//Add the value at the current pos
						 					mArrivalFlightStatus.add(currentPos, newStatus);
						 					addToEnd = false;
						 				}				 				
						 				else
						 					currentPos++;
						 				
						 			}
						 			
						 			if (addToEnd)
						 				mArrivalFlightStatus.add(newStatus);
						 		}
						 		else
						 		{
						 			boolean addToEnd = true;
						 			//Sort the array based on time stamp
						 			int currentPos =0;
						 			while (currentPos < mDestinationFlightStatus.size() && addToEnd)
						 			{
						 				if (mDestinationFlightStatus.get(currentPos).getSorteddateTimeStamp() > timestamp)
						 				{
						 					//Add the value at the current pos
						 					mDestinationFlightStatus.add(currentPos, newStatus);
						 					addToEnd = false;
						 				}				 				
						 				else
						 					currentPos++;
						 				
						 			}
						 			
						 			if (addToEnd)
						 				mDestinationFlightStatus.add(newStatus);
						 		}						 		
						 	}
						}
					}				
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}

			// The first task of the pair to finish stops here. Only the second caches the data and
			// refreshes the list.
			if (flightStatusArrivalInProcess == true || flightStatusDepartureInProcess == true)
				return;
			
			//Store Airport information
			AirportFlightStatusHistory mAirportHistory = new AirportFlightStatusHistory(MyGlobalApp.APP_SELECTED_AIRPORT_NAME,mFlightStatusRetrivealTimeStamp,mArrivalFlightStatus,mDestinationFlightStatus);
			// The cache is stored under the currently selected airport's name, with the fetch
			// start time, for the ten-minute reuse check.
			MyGlobalApp.setAirportFlightStatusHistory(MyGlobalApp.APP_SELECTED_AIRPORT_NAME, mAirportHistory);
			
			//Update the table
			mAppDataHandler.post(mUpdateAirpottFlightStatusTask);
			
		}	
	}
	

	/**
	 * Loads the airports near the selected airport or the home location. It puts the selected
	 * airport first, allocates the expansion flags, and then either fetches status for a lone
	 * airport or refreshes the list.
	 */
	private class mGetAirportTask extends AsyncTask<String,Void,JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... urls)
		{
			try
			{
				URL url = new URL(urls[0]);
				/* Open a new http connection to the url */
				HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				con.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				con.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				con.setRequestMethod("GET");
				con.connect();
				
					// This response is always decoded as UTF-8, unlike the other two tasks, which
					// use the configured charset.
					String responseString = IP_Methods.convertStreamToString(con.getInputStream(),"UTF-8");
					JSONObject result = new JSONObject(responseString);
					return result;
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result)
		{
			// Rebuilt from scratch each time, so a repeat load does not duplicate airports.
			mNearbyAirports.clear();
			
			//Need to add the prefered airport information
			if (MyGlobalApp.APP_SELECTED_AIRPORT_CODE != null && MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() > 0)
			{				
				// The selected airport is always entry 0 when one is set, even if the service also
				// returns it.
				Flight_Airport preferedAirport = new Flight_Airport(MyGlobalApp.APP_SELECTED_AIRPORT_NAME,MyGlobalApp.APP_SELECTED_AIRPORT_CODE);
				mNearbyAirports.add(preferedAirport);
			}
			
			if(result != null)
			{
				if (result.has("airports"))
				{ 
			      
			       try
			       {
			           
			           JSONArray resultsArrray = result.getJSONArray("airports");
			           for (int c=0; c< resultsArrray.length(); c++)
			           {
			               JSONObject appItem  	= resultsArrray.getJSONObject(c);
			               // A bad entry stops the loop in the catch, keeping only the airports
			               // added before it.
			               Flight_Airport newQuery = new Flight_Airport(appItem.getString("airportname"),appItem.getString("airportcode"));
			               mNearbyAirports.add(newQuery);
			           }
			       }
			       catch (Exception e)
			       {
			           e.printStackTrace();
			       }				   
				}
			}
			
			// One false flag per airport; any rows expanded earlier are reset here.
			isExpandableAirport	= new boolean[mNearbyAirports.size()];
			
			//Update the table if the selected airport is not set
			if (MyGlobalApp.APP_SELECTED_AIRPORT_CODE == null || MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length() == 0)
			{
				// Only when no airport was selected does the first list entry become the selection
				// and get saved.
				if (mNearbyAirports != null && mNearbyAirports.size() > 0)
				{
					MyGlobalApp.APP_SELECTED_AIRPORT_CODE = mNearbyAirports.get(0).getFSCode();
					MyGlobalApp.APP_SELECTED_AIRPORT_NAME = mNearbyAirports.get(0).getName();
					MyGlobalApp.setSelectedAirport();
				}
			}
			
		
			// Same ten-minute cache check as getUpdatedFlightStatusInfo, applied to the selected
			// airport's name.
			boolean mIsAirportFlightStatusRefreshNeeded = true;
			AirportFlightStatusHistory mAirportFlightStatusHistory = MyGlobalApp.getAirportFlightStatusHistory(MyGlobalApp.APP_SELECTED_AIRPORT_NAME);
			if (mAirportFlightStatusHistory != null)
			{
				//Check it expires within 10 minutes
				long lTimePassed = System.currentTimeMillis() - mAirportFlightStatusHistory.getRetrivealTimeStamp();
				if (lTimePassed <= (1000 * 60 * 10))
				{
					flightStatusArrivalInProcess = false;
					flightStatusDepartureInProcess = false;
			    	
			    	
					mIsAirportFlightStatusRefreshNeeded = false;
					mFlightStatusRetrivealTimeStamp = mAirportFlightStatusHistory.getRetrivealTimeStamp();
					mArrivalFlightStatus = mAirportFlightStatusHistory.getArrivalFlightStatus();
					mDestinationFlightStatus = mAirportFlightStatusHistory.getDestinationFlightStatus();
				}
				else
				{
					//Remove from preference
					MyGlobalApp.removeFromPreferences(mAirportFlightStatusHistory.getAirportName());
								
				}				
			}
			
			//Expand view if there is only one selected airport
			if (mNearbyAirports.size() == 1)
			{
				// A list holding only the selected airport opens that row, so its tables show at
				// once.
				isExpandableAirport[0]	= true;
			}
			
			//If history expired reteieve a new batch
			if (mIsAirportFlightStatusRefreshNeeded && mNearbyAirports.size() <= 1)
			{
				//Turn on Spinner
				mProgressbar.setVisibility(View.VISIBLE);
		    	// Status is fetched automatically only when the list has at most one airport and
		    	// its cache is stale. With several airports the list appears collapsed and waits
		    	// for a tap.
		    	flightStatusArrivalInProcess = true;
				flightStatusDepartureInProcess = true;
				
		    	mArrivalFlightStatus.clear();
		    	mArrivalFlightStatus = new Flight_StatusList();
		    	mDestinationFlightStatus.clear();
		    	mDestinationFlightStatus = new Flight_StatusList();
		    	mFlightStatusRetrivealTimeStamp = System.currentTimeMillis();
				
				Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			    int mYear = mCalendar.get(Calendar.YEAR);	
			    int mMonth = mCalendar.get(Calendar.MONTH) + 1;
			    int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			    int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
			    
			    mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			    mCalendar.add(Calendar.HOUR_OF_DAY,-1);
			    
			    int mYearArr = mCalendar.get(Calendar.YEAR);	
			    int mMonthArr = mCalendar.get(Calendar.MONTH) + 1;
			    int mDayArr = mCalendar.get(Calendar.DAY_OF_MONTH);
			    int mHourArr = mCalendar.get(Calendar.HOUR_OF_DAY);
			    
			    
			    
			    // Same request pair as getUpdatedFlightStatusInfo: departures from the current GMT
			    // hour and arrivals from one hour before it.
			    String mFlightStatusServicesUrl = String.format(Locale.US, "https://api.flightstats.com/flex/flightstatus/rest/v2/json/airport/status/%s/dep/%d/%d/%d/%d?appId=%s&appKey=%s&utc=%s&numHours=%d&maxFlights=%d",MyGlobalApp.APP_SELECTED_AIRPORT_CODE, mYear,mMonth,mDay,mHour,MyGlobalApp.FLIGHT_APP_ID,MyGlobalApp.FLIGHT_APP_KEY,"true",6,15);
			    new mGetFlightStatusTask().execute(mFlightStatusServicesUrl,"dep");
			    
			    String mFlightStatusArrivalServicesUrl = String.format(Locale.US, "https://api.flightstats.com/flex/flightstatus/rest/v2/json/airport/status/%s/arr/%d/%d/%d/%d?appId=%s&appKey=%s&utc=%s&numHours=%d&maxFlights=%d",MyGlobalApp.APP_SELECTED_AIRPORT_CODE, mYearArr,mMonthArr,mDayArr,mHourArr,MyGlobalApp.FLIGHT_APP_ID,MyGlobalApp.FLIGHT_APP_KEY,"true",6,15);
			    new mGetFlightStatusTask().execute(mFlightStatusArrivalServicesUrl,"arr");
			    
			}
			else
			{
				//Refresh the airport list
				mAppDataHandler.post(mUpdateAirpottFlightStatusTask);
			}
		}	
	}
	
	/**
	 * Redraws the airport list on the main thread. It hides the spinner, shows the not-found
	 * overlay when there are no airports, and otherwise attaches a new adapter over
	 * mNearbyAirports.
	 */
	final Runnable mUpdateAirpottFlightStatusTask = new Runnable()
  	{
  		@Override
  		public void run()
  		{			
  			//Turn off spinner
  			mProgressbar.setVisibility(View.INVISIBLE);			
			
			// An empty or null list shows the overlay and leaves the old adapter in place.
			if (mNearbyAirports == null || mNearbyAirports.size() == 0)
			{
				//Show airport not found
				mOverlayFlightLayout.setVisibility(View.VISIBLE);
				return;
			}
			

			AirportFlightListAdapter adapter = new AirportFlightListAdapter(mNearbyAirports);
	   	  	  	
	   	  	//Set adapter
	   	    mAirportListView.setOnItemClickListener(adapter);
	   	    // The adapter is also set as the item click listener, but its onItemClick does
	   	    // nothing; rows react through their header listeners.
	   	    mAirportListView.setAdapter(adapter);
	   	    
		    // Both scroll callbacks are empty, so scrolling triggers no work.
		    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
		    {
		        @Override
		        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) 
		        {

		        }

		        @Override
		        public void onScrollStateChanged(final AbsListView view, final int scrollState)
		        {
		        	
		        }
		    };
		    //Set listener
		    mAirportListView.setOnScrollListener(onScrollListener);
		    
		    // The list is passed to IP_Methods.setListViewHeightBasedOnChildren once the adapter
		    // is set.
		    IP_Methods.setListViewHeightBasedOnChildren(mAirportListView);
		  
  		}
  			
  	};
		
    /**
     * Returns true only when an active network exists, is available and is connected. A
     * NullPointerException while checking is treated as no connection.
     */
    private boolean checkInternetConnection()
    {
    	ConnectivityManager connMgr = (ConnectivityManager)
        getSystemService(Context.CONNECTIVITY_SERVICE);
        try
        {
	        if ((connMgr.getActiveNetworkInfo()!= null) && 
	            connMgr.getActiveNetworkInfo().isAvailable() &&
	            connMgr.getActiveNetworkInfo().isConnected())
	        {
	            return true;
	        }
	        else
	        {
	            return false;
	        }
        }
        catch(NullPointerException ex)
        {
        	return false;
        }

    }

	/**
	 * Returning false leaves every touch for other handlers to process.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
