/*
 * Backs a tab-hosted settings screen where the user toggles deal notifications, opens the profile
 * editor, clears search history, picks metric or English units and picks a region. Almost all
 * state is shared through static MyGlobalApp fields, which other screens read. Picking a new
 * region rewrites those fields and posts mRebrandUpdateTask. That task starts PrefetchSettingData,
 * which fetches a JSON settings document on a worker thread, copies its fields into MyGlobalApp
 * and stores them. Its onPostExecute then refreshes the header logo and blurred background on the
 * UI thread and warms Glide's cache with the configured images. A search fragment can cover the
 * settings scroll view; the back key, the sticky back button and restoreViewStates hide it again
 * and return the tab host to tab 0.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.parse.ParseFacebookUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * restoreViewStates fulfils OnBackRestoreListener. onTouch always returns false, so touches routed
 * here are never consumed.
 */
public class SettingsActivity extends FragmentActivity implements OnTouchListener, OnBackRestoreListener {
	/**
	 * Built once in onCreate and reused. It is shown only by the connectivity check at the end of
	 * onCreate, not again when the network drops later.
	 */
	AlertDialog 			internetConnectionAlertDialog;
	
	/**
	 * Kept invisible. The region row opens it through performClick, and its selection drives the
	 * whole rebrand and refetch path.
	 */
	private Spinner	mOneApplocationSpinner;
	
	LinearLayout mBannerBottomPanel;
	ProgressBar mProgressbar;
	
	/**
	 * Becomes true in onStart only when a tracker id is configured for the current location. Every
	 * use of mTracker is guarded by this flag because mTracker stays null otherwise.
	 */
	private boolean mEnableGoogleAnalytics = false;;
	private Tracker mTracker=null;
	private FirebaseAnalytics mFirebaseAnalytics;
	
	ImageView mHomeBgImagView;
	
	LayoutInflater mAppInflater;
	SharedPreferences mAppPrefs;
	/**
	 * Created on the UI thread in onCreate, so runnables posted to it, the rebrand and
	 * hide-progress tasks, run on the UI thread after the current callback returns.
	 */
	private Handler  mAppDataHandler;
	 
	LinearLayout mSearchContainerLayout;
	ScrollView mSsettingsScrollView;
	/**
	 * Views of the sticky header. mSkickyLogoImageView is refreshed from the company logo setting
	 * both after a fetch and on every window focus gain.
	 */
	ImageView mStickyBackButton, mStickyHeaderSearch, mSkickyLogoImageView;
	RelativeLayout mStickyHeaderLayout;
	TextView mSettingsTitleTextView;
	//Deals Notification setting
	TextView mSettingDealNotifitionTextView, mNotificationInfoTextView;
	ImageView mNotificationImageView;
	
	//Edit Profile
	LinearLayout mEditProfilePageLayout;
	TextView mEditProfilePageTextView;
	
	//Clear History
	LinearLayout mClerHistoryLayout;
	TextView mClerHistoryTextView;
	
	// Scrolled down to select Unit
	LinearLayout mSettingsUnitContainer;
	TextView mSettingUnitTextView;
	RadioGroup radioUnitGroup;
	
	
	//Region Selection
	LinearLayout mRegionSelectionLayout;
	TextView mRegionTitleTextView;
	TextView mRegionLocationTextView;
	
	// Logout
	private ImageView mLogoutButton, mDealAlertButton, mContactAdminButton;
	/**
	 * Looked up from the layout in onCreate and used without null checks by the search button, the
	 * back key and restoreViewStates, so the layout must contain R.id.searchFragment.
	 */
	FragmentSearchKeyword searchInterfaceFragment;
	
	/**
	 * Lets the spinner listener skip the callback Android delivers for the spinner's initial
	 * selection. Without it, opening the screen would rebrand and refetch settings with no user
	 * action.
	 */
	private boolean isFirstBound = true; 
	
	DisplayMetrics mScreenMetrics;

	boolean isRetrievingData = false;
	/**
	 * Builds the whole screen in one pass: window flags, views, listeners, spinner syncing and the
	 * offline dialog. Listener registration order matters for the spinner, and the last step locks
	 * the screen to portrait.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView. Android throws if a window feature
		// is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full screen is set only when created in landscape. The screen is forced to portrait at
		// the end of onCreate, so this mostly covers the first frame before rotation.
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE){
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }else{
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	    	
	    }
		
		mAppInflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
		// Activity-private preferences. The unit choice is saved to a separate named preferences
		// file in the radio listener, not here.
		mAppPrefs =  this.getPreferences(MODE_PRIVATE);	
		
		mAppDataHandler = new Handler();
		
		setContentView(R.layout.activity_settings);

        // A permit-all thread policy lets disk and network calls run on the main thread without
        // StrictMode penalties. Offline data retrieval in mRebrandUpdateTask is called from the
        // main thread.
        if(Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

		// The OK button only dismisses. The message and title are centred after show(), because
		// their views do not exist until the dialog is shown.
		internetConnectionAlertDialog  = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.NetworkConnectionRequired).setMessage(this.getApplicationContext().getString(R.string.EnsureWiFi)).setIcon(R.drawable.ic_bullet_key_permission).setPositiveButton("OK", new DialogInterface.OnClickListener() {public void onClick(DialogInterface di, int i) {di.dismiss();}}).create();
		
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// With no configured home background, the bundled image is decoded and blurred. An
		// OutOfMemoryError is caught and only prompts System.gc(), leaving the view without an
		// image.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			try {
				Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
				Bitmap blurredBitmap = BlurBuilder.fastblur(original);
				mHomeBgImagView.setImageBitmap(blurredBitmap);
			} catch(Exception ex) { ex.printStackTrace();} catch(OutOfMemoryError err) {System.gc();}
		}
		
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
			// Glide loads the remote image asynchronously. Blurring happens in onResourceReady on
			// the main thread, and a failed load leaves whatever image the view already had.
			Glide.with(this)
						.asBitmap()
						.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
						.into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
												try {
													Bitmap blurredBitmap = BlurBuilder.fastblur(resource);
													mHomeBgImagView.setImageBitmap(blurredBitmap);
	                                            } catch(Exception ex) { ex.printStackTrace();} catch(OutOfMemoryError err) {System.gc();}
											}
										});
		} else {
			try {
				Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
				Bitmap blurredBitmap = BlurBuilder.fastblur(original);
				mHomeBgImagView.setImageBitmap(blurredBitmap);
			} catch(Exception ex) { ex.printStackTrace();} catch(OutOfMemoryError err) {System.gc();}
		}
		
		
		mBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel);

		
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		mSsettingsScrollView = (ScrollView) findViewById(R.id.profileSettingScrollView);
		// This is a support fragment defined in the layout, so it exists as soon as setContentView
		// has run.
		searchInterfaceFragment = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		
		
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws IllegalArgumentException for a string it cannot read. The empty
		// catch then keeps the layout's default header colour.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch(Exception e) {}			
		}
		
		mSettingsTitleTextView = (TextView) findViewById(R.id.settingsTitleTextView);
		mSettingsTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		
        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
       	mStickyBackButton = (ImageView) findViewById(R.id.StickybackButton);
		// Shares its behaviour with the back key: it restores the settings views and switches the
		// tab host to the first tab. tabHost is static and may be null.
		mStickyBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				restoreViewStates();
				if(TabActivityMy.tabHost != null) {
					TabActivityMy.tabHost.setCurrentTab(0);
				}								
			}
		});

		// Swaps to the search overlay by showing the fragment container and hiding the scroll view
		// and header. It then slides the tab widget down and sets it to GONE; restoreViewStates
		// makes it visible again.
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {			
  			@Override
  			public void onClick(View v) {
  				mSearchContainerLayout.setVisibility(View.VISIBLE);
  				mSsettingsScrollView.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
  				searchInterfaceFragment.AddFocus();

				if(TabActivityMy.tabHost != null) {
    				Animation outBottomBarAnim = AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.slide_bottom_down);
    				TabActivityMy.tabHost.getTabWidget().startAnimation(outBottomBarAnim);
    				TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);
				}

  			}
  		});
		
		// Sets the initial visibility: settings shown and search hidden. This is the same state
		// that restoreViewStates and the back key return to.
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mSsettingsScrollView.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
		//Deals Notification
		mSettingDealNotifitionTextView = (TextView) findViewById(R.id.profile_setting_deal_notification);
		mSettingDealNotifitionTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		mNotificationInfoTextView = (TextView) findViewById(R.id.iNotificationInfo);
		mNotificationInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		mNotificationImageView = (ImageView) findViewById(R.id.iNotificationImage);
		// Flips the global notification flag, then calls setDealNotification and sets
		// mProfileNeedLocationLooped so other code sees the change. The icon is set from the new
		// flag value, and onResume re-derives it from the same flag.
		mNotificationImageView.setOnClickListener(new OnClickListener() {			
  			@Override
  			public void onClick(View v) {
  				MyGlobalApp.mHasNotificationPermission = !MyGlobalApp.mHasNotificationPermission;
  				MyGlobalApp.setDealNotification();
  				
    			MyGlobalApp.mProfileNeedLocationLooped = true;
    			

    			if(MyGlobalApp.mHasNotificationPermission) {  	
	      	    	mNotificationImageView.setImageResource(R.drawable.notifications_on);
	    		} else {   //OFF
	      	    	mNotificationImageView.setImageResource(R.drawable.notifications_off);
	    		}
  			}
  		});
	
		//Edit Profile
		mEditProfilePageLayout = (LinearLayout) findViewById(R.id.profile_setting_edit_my_profile_layout);
		mEditProfilePageTextView = (TextView) findViewById(R.id.profile_setting_edit_my_profile);
		mEditProfilePageTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		// Starts EditProfileActivity without a request code, so no result comes back to
		// onActivityResult.
		mEditProfilePageLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent editProfileIntent = new Intent(SettingsActivity.this,EditProfileActivity.class);
				startActivity(editProfileIntent);
			}
		});
		
		
		//Clear Search
		mClerHistoryLayout = (LinearLayout) findViewById(R.id.profile_setting_clear_history_layout);
		mClerHistoryTextView = (TextView) findViewById(R.id.profile_setting_clear_search_history);
		mClerHistoryTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		
		//Region Selection
		mRegionSelectionLayout = (LinearLayout) findViewById(R.id.profile_setting_region_selection_layout);
		mRegionTitleTextView = (TextView) findViewById(R.id.profile_setting_region_title);
		mRegionTitleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		mRegionLocationTextView = (TextView) findViewById(R.id.profile_setting_region_location);
		mRegionLocationTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		// Forwards the tap on the region row to the hidden spinner so its dropdown opens.
		// mOneApplocationSpinner is assigned a few lines below; that works because this runs only
		// later, on a click.
		mRegionSelectionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOneApplocationSpinner.performClick();
				
			}
		});
		
		
		// The spinner is kept invisible; only its popup is ever shown.
		mOneApplocationSpinner = (Spinner) findViewById(R.id.llocationSpinner);	
		mOneApplocationSpinner.setVisibility(View.INVISIBLE);

		// The same layout is used for the closed view and the dropdown rows. The entries come from
		// R.array.location_arrays, whose strings are also the keys into the GLOBAL_ maps in the
		// listener.
		ArrayAdapter<CharSequence> descriptions = ArrayAdapter.createFromResource(this, R.array.location_arrays,
				R.layout.custom_spinner_text_view_layout);        
		descriptions.setDropDownViewResource(R.layout.custom_spinner_text_view_layout);
		mOneApplocationSpinner.setAdapter(descriptions);
		
		// Matches the stored location to an array entry ignoring case, for example "north"
		// matching "North". If nothing matches, the spinner stays at position 0. setSelection runs
		// before the listener is attached.
		if(MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() > 0) {
			String[] allComments = this.getResources().getStringArray(R.array.location_arrays);

    		for(int k = 0; k < allComments.length; k++){
    			if(allComments[k].equalsIgnoreCase(MyGlobalApp.START_SEARCH_LOCATION)){
    				mOneApplocationSpinner.setSelection(k);
                    break;
    			}
    		}
		
		}

		// Reacts only to real user choices. The first callback is skipped through isFirstBound,
		// and every later one applies the new region's ids and starts a refetch.
		mOneApplocationSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {		
				// Example: the stored region is at index 2, and the first layout fires with
				// position 2 while isFirstBound is true, so nothing runs. A later user pick of
				// index 4 takes this branch.
				if (!isFirstBound) {
					String strSelectedLocation = (String)mOneApplocationSpinner.getSelectedItem();
					// PUB_ID and DomainDeviceID are fixed values whatever the region.
					// SEARCH_APP_ID and PUB_BOOK_ID change only when the maps contain the chosen
					// name; otherwise the previous ids stay.
					MyGlobalApp.PUB_ID = 1015;
					if(MyGlobalApp.GLOBAL_APP_IDS.containsKey(strSelectedLocation)) {
						MyGlobalApp.SEARCH_APP_ID = MyGlobalApp.GLOBAL_APP_IDS.get(strSelectedLocation);
					}
					
					if(MyGlobalApp.GLOBAL_BOOK_IDS.containsKey(strSelectedLocation)) {
						MyGlobalApp.PUB_BOOK_ID = MyGlobalApp.GLOBAL_BOOK_IDS.get(strSelectedLocation);
					}

					MyGlobalApp.DomainDeviceID = "1015.1";
					
					MyGlobalApp.START_SEARCH_LOCATION = strSelectedLocation;
					// Runs after START_SEARCH_LOCATION is updated, so it sees the new region.
					MyGlobalApp.setGlobalAPPParameters();
	        		Bundle bundle = new Bundle();
	        		bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
	    			// This logs country_select here. mRebrandUpdateTask logs the same event again
	    			// when it runs, so each change records two events.
	    			mFirebaseAnalytics.logEvent("country_select", bundle);
	                
    				mRegionLocationTextView.setText(strSelectedLocation);
    				// Posting instead of running directly delays the fetch until this callback
    				// returns. mRebrandUpdateTask then copies SEARCH_APP_ID into APP_ID and starts
    				// PrefetchSettingData.
    				mAppDataHandler.post(mRebrandUpdateTask);
    			
				}	
				// Cleared after every callback, including the skipped initial one, so every
				// selection after it is treated as user input.
				isFirstBound = false;		    	
		    }
			
			@Override
		    public void onNothingSelected(AdapterView<?> parent) {
				
		    }
		});
		// Resetting to true after the listener is attached makes sure the initial selection
		// callback from the first layout is still swallowed.
		isFirstBound = true;

		//Unit value
		mSettingsUnitContainer = (LinearLayout) findViewById(R.id.settings_unit_container);
		mSettingUnitTextView = (TextView) findViewById(R.id.profile_setting_unit);	
		mSettingUnitTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
	    radioUnitGroup = (RadioGroup) findViewById(R.id.radioUnitMode);
	    RadioButton radioMetricUnitButton = (RadioButton) findViewById(R.id.radioMetric);
	    RadioButton radioEnglishUnitButton = (RadioButton) findViewById(R.id.radioEnglish);
	    radioMetricUnitButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    radioEnglishUnitButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    // Metric sets mLengthFactor to 1.609344 (kilometres per mile); English sets it to 1.0.
	    // Both set LOCAL_USER_SETTING_HAS_BEEN_SET, which stops later fetches from overwriting
	    // units, clear-search and display mode. The values are committed synchronously to the
	    // preferences file named by AppPackageNameinStore, under keys prefixed with ProjectPrefix.
	    radioUnitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	      @Override
	      public void onCheckedChanged(RadioGroup group, int checkedId) {
	        // find which radio button is selected
	    	  if(checkedId == R.id.radioMetric) {
	    		  MyGlobalApp.mShowDistanceMile = false;
	    		  MyGlobalApp.mLengthFactor = 1.609344;
	          } else if(checkedId == R.id.radioEnglish) {
	        	  MyGlobalApp.mShowDistanceMile = true;
	        	  MyGlobalApp.mLengthFactor = 1.0;
	          }
	    	  MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET = true;
	    	  
	    	  SharedPreferences preferences = SettingsActivity.this.getSharedPreferences(SettingsActivity.this.getString(R.string.AppPackageNameinStore), 0);
	    	  SharedPreferences.Editor editor = preferences.edit();
	    	  
				editor.putBoolean(SettingsActivity.this.getString(R.string.ProjectPrefix)+"_SETTING_ShowDistanceMile", MyGlobalApp.mShowDistanceMile);
				editor.putBoolean(SettingsActivity.this.getString(R.string.ProjectPrefix)+"_UserLocalSettingData", MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET);
			 
				editor.commit();

            	
	      }
	    });
	
	    //Clear History
	    mClerHistoryLayout.setOnClickListener(new OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
				// mTracker exists only when mEnableGoogleAnalytics is true, so this guard keeps
				// send() from running on null.
				if(mEnableGoogleAnalytics) {
                	mTracker.send(new HitBuilders.EventBuilder()
                	    .setCategory("Button")
                	    .setAction("Click")
                	    .setLabel("Clear History")
                	    .build());
				}
            	 // Walks backwards so that removing an entry does not shift the indices still to
            	 // be visited. Example: with entries at 0 to 3 all matching, the loop removes 3,
            	 // 2, 1 and then 0.
            	 for(int index = MyGlobalApp.mImprintSearchHistoryList.size() -1; index >= 0; index--) {
            		 if(MyGlobalApp.mImprintSearchHistoryList.get(index).getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
            			 MyGlobalApp.mImprintSearchHistoryList.remove(index);
            		 }
            	 }
            	 // Saves the filtered history. The recent list is then replaced by a new empty
            	 // list and saved as well.
            	 MyGlobalApp.setSearchHistoryList(MyGlobalApp.mImprintSearchHistoryList);
            	 MyGlobalApp.mRecentSearchList = new ArrayList<>();           	
            	 MyGlobalApp.saveRecentSearchList();
            	
            	 // The list was just replaced by an empty one, so the size test gives 0 and search
            	 // mode becomes 0.
            	 if(MyGlobalApp.mRecentSearchList.size() == 0) {
            		 MyGlobalApp.mSEARCHMODE = 0;
            	 } else {            		
            		 MyGlobalApp.mSEARCHMODE = 1;
            	 }

				// Showing a dialog from an activity that is finishing can throw a
				// BadTokenException, so the confirmation is skipped then.
				if(!isFinishing()) {
	            	 AlertDialog alertDlg = new AlertDialog.Builder(SettingsActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
	            	 alertDlg.setMessage("History is cleared successfully!");

	            	 alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
	
	            		 public void onClick(DialogInterface dialog, int which) {
	            			 dialog.dismiss();
	            		 } });
	            	 alertDlg.show();

	            	    // Looked up after show(), when the view exists. The cast assumes the
	            	    // message's parent uses FrameLayout params. The top margin is 10 times
	            	    // mScreenDensity; at density 2.0 that is 20 px.
	            	    TextView txt = (TextView)alertDlg.findViewById(android.R.id.message);
	            	    if(txt != null) {
		            	    txt.setGravity(Gravity.CENTER); 
		            	    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) txt.getLayoutParams();
		    			    lp.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
		    			    txt.setLayoutParams(lp);
	            	    }

			    	     // alertTitle is resolved by name from the platform's ids. If it is
			    	     // absent, getIdentifier gives 0, findViewById returns null and the null
			    	     // check skips centring.
			    	     int titleId = SettingsActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
			    	     TextView alertTitle = (TextView) alertDlg.findViewById(titleId);
			    	     if(alertTitle != null) {
			    	    	 alertTitle.setGravity(Gravity.CENTER);
			    	     }
				}

  			}

  		});
	    // Checked once at creation. Any exception while showing or styling the dialog is
	    // swallowed, so a styling failure never blocks the screen.
	    if(checkInternetConnection() == false) {
	    	try {if(internetConnectionAlertDialog.isShowing() == false && !SettingsActivity.this.isFinishing()) {
	    		internetConnectionAlertDialog.show();
	    	    TextView txt = (TextView)internetConnectionAlertDialog.findViewById(android.R.id.message);
	    	    if(txt != null) {
		    	    txt.setGravity(Gravity.CENTER); 
		    	    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) txt.getLayoutParams();
				    lp.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
				    txt.setLayoutParams(lp);
	    	    }
	    	    
	   	    	 int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
	   	         TextView alertTitle = (TextView) internetConnectionAlertDialog.findViewById(titleId);
	   	         if(alertTitle != null) {
	   	        	 alertTitle.setGravity(Gravity.CENTER);
	   	         }
	    	}} catch(Exception e){}
	    }
		// Locks the screen to portrait after setup. onConfigurationChanged requests portrait again
		// before passing the change on.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	
	/**
	 * Runs on the UI thread via mAppDataHandler. It commits the region's app id into APP_ID, which
	 * onWindowFocusChanged compares with SEARCH_APP_ID to choose the header logo, then logs the
	 * region again. If offline mode is on, it retrieves offline data synchronously, then starts a
	 * new fetch. Each run creates a new PrefetchSettingData, because an AsyncTask instance
	 * executes only once.
	 */
	final Runnable mRebrandUpdateTask = new Runnable() {
		public void run() {
			MyGlobalApp.APP_ID = MyGlobalApp.SEARCH_APP_ID;
		 	
    		Bundle bundle = new Bundle();
    		bundle.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
			mFirebaseAnalytics.logEvent("country_select", bundle);
			if(MyGlobalApp.mShowOfflineFeature) {
				MyGlobalApp.retrieveOfflineData(MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID);	    		
			}
			new PrefetchSettingData().execute();

        }
	};
	
	/**
	 * Posted from onPostExecute so the progress bar is hidden after every fetch, whether or not it
	 * succeeded.
	 */
	final Runnable mHideProgressTask = new Runnable() {
		public void run() {
			mProgressbar.setVisibility(View.INVISIBLE);
        }
	};
	
	
	/**
	 * doInBackground writes the static MyGlobalApp fields on a worker thread. onPostExecute reads
	 * them on the UI thread, and AsyncTask orders the two.
	 */
	private class PrefetchSettingData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			HttpURLConnection urlc = null;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
				
				String strUrlUsersEventsFormat = "%sindex.php?publisherid=%d&t=%d&appid=%d";
				// Example: PUB_ID 1015 and SEARCH_APP_ID 7 give a query of
				// publisherid=1015&t=0&appid=7 on the fixed settings base. The t parameter is
				// always 0.
				String requestUrl = String.format(strUrlUsersEventsFormat, "https://api.settings-host.example/ywsettings/", MyGlobalApp.PUB_ID, 0, MyGlobalApp.SEARCH_APP_ID);
				
				Log.e("Search Setting:", requestUrl);
				URL url = new URL(requestUrl);
				
				// Wrapped by Firebase Performance. Both timeouts come from
				// SETTING_HTTP_TIME_OUT_IN_MILLISECONDS, which this response can change further
				// down, so a change takes effect from the next request.
				urlc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				urlc.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlc.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlc.setRequestMethod("GET");
				urlc.connect();

				// A null body returns with nothing changed. An HTTP error status makes
				// getInputStream throw an IOException, which the outer catch logs, again leaving
				// settings untouched.
				String responseContent = IP_Methods.convertStreamToString(urlc.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
				if(responseContent == null) {
					return null;
				}
				
				JSONObject jsonResponse = new JSONObject(responseContent);

				// The timestamp is read before the check for "a", so a response with "l" but no
				// settings object still updates it. A missing "l" stores 0.
				if(jsonResponse.has("l")) {
					MyGlobalApp.SETTING_LAST_TIME_STAMP = jsonResponse.getLong("l");
				} else {
					MyGlobalApp.SETTING_LAST_TIME_STAMP = 0;
				}
				
				
				// Without "a", the method returns before storeSettings. Only the timestamp above
				// has changed.
				if(!jsonResponse.has("a")) {
					return null;
				}
				
				JSONObject jsonSettings = jsonResponse.getJSONObject("a");
				// One scratch string reused for several string settings below. Each use assigns it
				// before reading it.
				String domainName = "";
				
				
				// Cleared first, so when the server sends no path, relative image names below are
				// stored without any base. Every image field below that prepends
				// SETTING_IMAGE_PATH depends on this block running first.
				MyGlobalApp.SETTING_IMAGE_PATH = "";

				if(jsonSettings.has("path")){
					domainName = jsonSettings.getString("path");
					if(domainName != null && domainName.length() > 0) {
						if(!domainName.startsWith("http://") && !domainName.startsWith("https://")) {
							domainName = String.format("http://%s", domainName);
						}
						if(!domainName.endsWith("/")) {
							domainName = String.format("%s/", domainName);
						} 

						//For New domain change
						domainName = domainName.replace("http://www.legacy-listings.example", "https://apiv2.settings-host.example");
						domainName = domainName.replace("https://www.legacy-listings.example", "https://apiv2.settings-host.example");
						domainName = domainName.replace("http://legacy-listings.example", "https://apiv2.settings-host.example");
						
						MyGlobalApp.SETTING_IMAGE_PATH = domainName;
					}
				}
				

				// The server's clear-search flag applies only until the user has chosen units
				// locally. When it is on, it blanks the current search keyword.
				if(!MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET) {
					if(jsonSettings.has("clearsearch")){
						try {MyGlobalApp.SETTING_CLEAR_SERACH = (jsonSettings.getInt("clearsearch") > 0);} catch(Exception e){MyGlobalApp.SETTING_CLEAR_SERACH = false;}
					}

					if(MyGlobalApp.SETTING_CLEAR_SERACH) {
						MyGlobalApp.mSearchKeyword = "";
					}
				} 
				
				// Page size is kept at 50 or more. Example: a server value of 20 becomes 50 and 80
				// stays 80. A value that will not parse first falls back to 15, which is then
				// raised to 50.
				if(jsonSettings.has("numresults")){
					try {MyGlobalApp.MY_PAGE_SIZE = jsonSettings.getInt("numresults");} catch(Exception e){MyGlobalApp.MY_PAGE_SIZE = 15;}
					
				} 
				if(MyGlobalApp.MY_PAGE_SIZE < 50) {
					MyGlobalApp.MY_PAGE_SIZE = 50;
				}

				// Scale ratios change only for keys that are present. A value that cannot be read
				// as a double falls back to 1.00.
				if(jsonSettings.has("globalscale")){
					JSONObject globalscale = jsonSettings.getJSONObject("globalscale");
					
					if(globalscale.has("gridscale")){
						try {MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO = globalscale.getDouble("gridscale");} catch(Exception e){MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO = 1.00;}
					}
					
					if(globalscale.has("piescale")){
						try {MyGlobalApp.SETTING_WHEEL_ICON_DISPLAY_RATIO = globalscale.getDouble("piescale");} catch(Exception e){MyGlobalApp.SETTING_WHEEL_ICON_DISPLAY_RATIO = 1.00;}
					}
					
					if(globalscale.has("ribbonscale")){
						try {MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO = globalscale.getDouble("ribbonscale");} catch(Exception e){MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO = 1.00;}
					}					
				} 
				
				// Handle Grid
				MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE = null; 
				// The grid background is nulled before this block, so a missing image clears it.
				// Columns outside 3 to 5 become 3: 2 gives 3, 4 stays 4, 6 gives 3. The clamp runs
				// only when tiledview is present.
				if(jsonSettings.has("tiledview")){				
					JSONObject tiledview = jsonSettings.getJSONObject("tiledview");
					if(tiledview.has("numcolumns")){
						try {MyGlobalApp.SETTING_GRID_COLUMS = tiledview.getInt("numcolumns");} catch(Exception e){MyGlobalApp.SETTING_GRID_COLUMS = 3;}
					}
					
					if(MyGlobalApp.SETTING_GRID_COLUMS < 3) {
						MyGlobalApp.SETTING_GRID_COLUMS = 3;
					} else if(MyGlobalApp.SETTING_GRID_COLUMS > 5) {
						MyGlobalApp.SETTING_GRID_COLUMS = 3;
					}
					
					// The image name is appended to the base resolved above. An empty name leaves
					// the field null.
					if(tiledview.has("image")){
						String img = tiledview.getString("image");
						if(img != null && img.length() > 0) {
							MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + img;
						}
					}
					
					// Absent or unparsable values both count as true. Present values count as true
					// only when greater than 0.
					if(tiledview.has("loadbackgroundimage")){
						try {MyGlobalApp.SETTING_GRID_LOAD_BG = (tiledview.getInt("loadbackgroundimage") > 0);} catch(Exception e){MyGlobalApp.SETTING_GRID_LOAD_BG = true;}
					} else {
						MyGlobalApp.SETTING_GRID_LOAD_BG = true;
					}
					
					if(tiledview.has("enabled")){
						try {MyGlobalApp.SETTING_ENABLE_USER_GRID = (tiledview.getInt("enabled") > 0);} catch(Exception e){MyGlobalApp.SETTING_ENABLE_USER_GRID = false;}
					}
					
							
					if(tiledview.has("fontsize")){
						try {MyGlobalApp.SETTING_GRID_TEXT_FONT_RATIO = (float) (tiledview.getDouble("fontsize"));} catch(Exception e){MyGlobalApp.SETTING_GRID_TEXT_FONT_RATIO = 1.0f;}
					}
					
					if(tiledview.has("textoverflow")){
						try {MyGlobalApp.SETTING_GRID_TEXT_OVERFLOW = tiledview.getInt("textoverflow");} catch(Exception e){MyGlobalApp.SETTING_GRID_TEXT_OVERFLOW = 2;}
					}
					
					if(tiledview.has("numlines")){
						try {MyGlobalApp.SETTING_GRID_TEXT_LINES = tiledview.getInt("numlines");} catch(Exception e){MyGlobalApp.SETTING_GRID_TEXT_LINES = 2;}
					}				
				} 

				//Handle Wheel
				MyGlobalApp.SETTING_WHEEL_BACKGROUND_IMAGE = null; 
				// Wheel settings follow the same pattern as the grid: present keys overwrite,
				// parse failures fall back to fixed defaults, and absent keys keep old values.
				if(jsonSettings.has("pieview")){				
					JSONObject pieview = jsonSettings.getJSONObject("pieview");		
					if(pieview.has("image")){
						String img = pieview.getString("image");
						if(img != null && img.length() > 0) {
							MyGlobalApp.SETTING_WHEEL_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + img;
						} 
					}					

					if(pieview.has("automaticsearchonselected")){
						try {MyGlobalApp.SETTING_WHEEL_AUTO_SEARCH_ON_SELECT = (pieview.getInt("automaticsearchonselected") > 0);} catch(Exception e){MyGlobalApp.SETTING_WHEEL_AUTO_SEARCH_ON_SELECT = true;}
					} 
					
					if(pieview.has("enabled")){
						try {MyGlobalApp.SETTING_ENABLE_USER_WHEEL = (pieview.getInt("enabled") > 0);} catch(Exception e){MyGlobalApp.SETTING_ENABLE_USER_WHEEL = false;}
					}
					
					//Font Size
					if(pieview.has("fontsize")){
						try {MyGlobalApp.SETTING_WHEEL_TEXT_FONT_RATIO = (float) (pieview.getDouble("fontsize"));} catch(Exception e){MyGlobalApp.SETTING_WHEEL_TEXT_FONT_RATIO = 1.0f;}
					}
					
					//Text Over Flow
					if(pieview.has("textoverflow")){
						try {MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW = pieview.getInt("textoverflow");} catch(Exception e){MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW = 2;}
					}
					
					//Number of Lines
					if(pieview.has("numlines")){
						try {MyGlobalApp.SETTING_WHEEL_TEXT_LINES = pieview.getInt("numlines");} catch(Exception e){MyGlobalApp.SETTING_WHEEL_TEXT_LINES = 2;}
					}
					
					// A colour missing its hash gets one. Exactly "#000000" after that step is
					// replaced by "#6B6969"; for example "000000" becomes "#000000" and then
					// "#6B6969". The comparison is case-sensitive, so "#000000" with other casing
					// or length passes unchanged.
					if(pieview.has("textcolor")){
						domainName = pieview.getString("textcolor");
						if(!domainName.startsWith("#")) {
							domainName = String.format("#%s", domainName);
						}
						if(domainName.equals("#000000")) {
							domainName = "#6B6969";
						}
						MyGlobalApp.SETTING_WHEEL_TEXT_COLOR = domainName;
					}					
										
					
					if(pieview.has("highlightcolor")){
						domainName = pieview.getString("highlightcolor");
						if(!domainName.startsWith("#")) {
							domainName = String.format("#%s", domainName);
						}
						MyGlobalApp.SETTING_WHEEL_TEXT_FOCUS_COLOR = domainName;
					}
					
					// Reset only inside the pieview block, so when pieview is absent the previous
					// whole-wheel background stays.
					MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE = null; 
					if(pieview.has("backgroundimage")){
						String img = pieview.getString("backgroundimage");
						if(img != null && img.length() > 0) {
							MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + img;
						}  
					}				
				} 

				
				//Handle Ribbon
				MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE = null; 
				if(jsonSettings.has("ribbonview")){				
					JSONObject ribbonview = jsonSettings.getJSONObject("ribbonview");		
					if(ribbonview.has("image")){
						String img = ribbonview.getString("image");
						if(img != null && img.length() > 0) {
							MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + img;
						}  
					}					
				
					// These five keys are read without has(). A missing key makes getInt throw,
					// which sets the flag to false, or the position to 0.
					try {MyGlobalApp.SETTING_STICKY_HEADER = (ribbonview.getInt("header") > 0);} catch(Exception e){MyGlobalApp.SETTING_STICKY_HEADER = false;}
					
					try {MyGlobalApp.SETTING_STICKY_WHAT = (ribbonview.getInt("whatline") > 0);} catch(Exception e){MyGlobalApp.SETTING_STICKY_WHAT = false;}
					
					try {MyGlobalApp.SETTING_STICKY_WHERE = (ribbonview.getInt("whereline") > 0);} catch(Exception e){MyGlobalApp.SETTING_STICKY_WHERE = false;}
					
					try {MyGlobalApp.SETTING_STICKY_SEARCH_POSITION = ribbonview.getInt("searchbutton");} catch(Exception e){MyGlobalApp.SETTING_STICKY_SEARCH_POSITION = 0;}
					
					try {MyGlobalApp.SETTING_STICKY_RIBBON_BAR = (ribbonview.getInt("ribbonbar") > 0);} catch(Exception e){MyGlobalApp.SETTING_STICKY_RIBBON_BAR = false;}
					
					
					// At least one sticky element stays on. Example: whatline 0, whereline 0 and
					// ribbonbar 0 force the header on even when the server sent header 0.
					if(MyGlobalApp.SETTING_STICKY_WHAT == false && MyGlobalApp.SETTING_STICKY_WHERE == false && MyGlobalApp.SETTING_STICKY_RIBBON_BAR == false) {
						MyGlobalApp.SETTING_STICKY_HEADER = true;
					}
					
					if(ribbonview.has("enabled")){
						try {MyGlobalApp.SETTING_ENABLE_USER_RIBBON = (ribbonview.getInt("enabled") > 0);} catch(Exception e){MyGlobalApp.SETTING_ENABLE_USER_RIBBON = false;}
					}
					
							
					if(ribbonview.has("fontsize")){
						try {MyGlobalApp.SETTING_RIBBON_TEXT_FONT_RATIO = (float) (ribbonview.getDouble("fontsize"));} catch(Exception e){MyGlobalApp.SETTING_RIBBON_TEXT_FONT_RATIO = 1.0f;}
					}
					
					if(ribbonview.has("textoverflow")){
						try {MyGlobalApp.SETTING_RIBBON_TEXT_OVERFLOW = ribbonview.getInt("textoverflow");} catch(Exception e){MyGlobalApp.SETTING_RIBBON_TEXT_OVERFLOW = 2;}
					}
					
					if(ribbonview.has("numlines")){
						try {MyGlobalApp.SETTING_RIBBON_TEXT_LINES = ribbonview.getInt("numlines");} catch(Exception e){MyGlobalApp.SETTING_RIBBON_TEXT_LINES = 2;}
					}
					
					if(ribbonview.has("margin")){
						try {MyGlobalApp.SETTING_RIBBON_CELL_MARGIN = ribbonview.getDouble("margin");} catch(Exception e){MyGlobalApp.SETTING_RIBBON_CELL_MARGIN = 1.00;}
					}					
				} 
				
				// About and contact text keep their previous values when the keys are absent.
				if(jsonSettings.has("about")){
					MyGlobalApp.SETTING_ABOUT_TEXT = jsonSettings.getString("about");
				} 
				
				if(jsonSettings.has("contact")){
					MyGlobalApp.SETTING_CONTACT_TEXT = jsonSettings.getString("contact");
				} 
				
				// The server address is kept only if it matches the platform's email pattern;
				// anything else becomes null.
				if(jsonSettings.has("contactemail")){
					MyGlobalApp.SETTING_CONTACT_EMAIL = jsonSettings.getString("contactemail");
					if(!Patterns.EMAIL_ADDRESS.matcher(MyGlobalApp.SETTING_CONTACT_EMAIL).matches()) {
						MyGlobalApp.SETTING_CONTACT_EMAIL = null;
					}				
				} 
				
				//Honor web setting
				try {
					// The three banner keys share one try. A bad value stops the keys after it,
					// while keys already read keep their new values.
					if(jsonSettings.has("pageserverbannerposition")){
						MyGlobalApp.mShowBannerPosition = jsonSettings.getInt("pageserverbannerposition");
					} 
					
					if(jsonSettings.has("pageserverbanneranimation")){
						MyGlobalApp.mShowBannerAnimationOption = jsonSettings.getInt("pageserverbanneranimation");
					}	
					
					
					if(jsonSettings.has("pageserverbannerscroll")){
						MyGlobalApp.mShowTopBannerHorizontalOrVertical = (jsonSettings.getInt("pageserverbannerscroll") > 0);
					}
				} catch(Exception ex){};
				
				// Runs even when the keys are absent. With a banner position below 2, the
				// horizontal-or-vertical flag is always false; for example position 1 with scroll
				// 1 still stores false.
				if(MyGlobalApp.mShowBannerPosition < 2) {
					MyGlobalApp.mShowTopBannerHorizontalOrVertical = false;
				}
				
				// Same grouping as above: one unreadable value skips the rest of this group.
				try {
					if(jsonSettings.has("homebannernumber")){
						MyGlobalApp.mHomeBannerNumber = jsonSettings.getInt("homebannernumber");
					} 
					
					if(jsonSettings.has("homebannerposition")){
						MyGlobalApp.mHomeBannerPosition= jsonSettings.getInt("homebannerposition");
					} 
					
					if(jsonSettings.has("homebanneranimationoption")){
						MyGlobalApp.mHomeBannerAnimationOption = jsonSettings.getInt("homebanneranimationoption");
					}
					
					if(jsonSettings.has("homebannerloopanimationoption")){
						MyGlobalApp.mHomeBannerLoopAnimationOption = jsonSettings.getInt("homebannerloopanimationoption");
					}
				} catch(Exception ex){};
				
				try {
					if(jsonSettings.has("hidebannerclosebutton")){
						MyGlobalApp.mHideBannerCloseButton = (jsonSettings.getInt("hidebannerclosebutton") > 0);
					}
					
					if(jsonSettings.has("bannerloopcontinuous")){
						MyGlobalApp.mHomebannerLoopContinuous = (jsonSettings.getInt("bannerloopcontinuous") > 0);
					}
					
					if(jsonSettings.has("stickyheadingbanners")){
						MyGlobalApp.mStickyHeadbanners = (jsonSettings.getInt("stickyheadingbanners") > 0);
					}
				} catch(Exception ex){};

				
				
				// An empty title is ignored and the previous title kept.
				if(jsonSettings.has("localnewstitle")){				
					domainName = jsonSettings.getString("localnewstitle");
					if(domainName != null && domainName.length() > 0) {
						MyGlobalApp.SETTING_NEWS_TITLE = domainName;		
					}
				} 
				
				// These three texts are reset on every fetch, so an absent key clears them. About
				// and contact above keep their old values instead.
				MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = null;
				if(jsonSettings.has("termsandconditions")){				
					MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = jsonSettings.getString("termsandconditions");
				} 
				
				MyGlobalApp.SETTING_PRIVACY_POLICY = null;
				if(jsonSettings.has("privacypolicy")){				
					MyGlobalApp.SETTING_PRIVACY_POLICY = jsonSettings.getString("privacypolicy");
				} 

				MyGlobalApp.SETTING_GDPR_PRIVACY_ALERT = null;
				if(jsonSettings.has("privacyprompt-app")){				
					MyGlobalApp.SETTING_GDPR_PRIVACY_ALERT = jsonSettings.getString("privacyprompt-app");
				} 
				
				//movietimesfeed
				if(jsonSettings.has("movietimesfeed")){				
					// Only the enabled flag is read. A parse failure turns the feature off.
					JSONObject movietimesfeed = jsonSettings.getJSONObject("movietimesfeed");
					if(movietimesfeed.has("enabled")){
						try {MyGlobalApp.SETTING_ENABLE_MOVIE = (movietimesfeed.getInt("enabled") > 0);} catch(Exception e){MyGlobalApp.SETTING_ENABLE_MOVIE = false;}
					}
				} 

				//Enable Weather
				if(jsonSettings.has("weather")){				
					JSONObject weather = jsonSettings.getJSONObject("weather");
					
					if(weather.has("enabled")){
						try {MyGlobalApp.SETTING_ENABLE_WEATHER = (weather.getInt("enabled") > 0);} catch(Exception e){MyGlobalApp.SETTING_ENABLE_WEATHER = false;}
					}
				} 
				
				//Enable News
				if(jsonSettings.has("newsfeed")){				
					JSONObject newsfeed = jsonSettings.getJSONObject("newsfeed");
					
					if(newsfeed.has("enabled")){
						try {MyGlobalApp.SETTING_ENABLE_NEWS = (newsfeed.getInt("enabled") > 0);} catch(Exception e){MyGlobalApp.SETTING_ENABLE_NEWS = false;}
					}
				} 
				
				//Enable Flight
				if(jsonSettings.has("airlinefeed")){
					JSONObject airlinefeed = jsonSettings.getJSONObject("airlinefeed");
					if(airlinefeed.has("enabled")){
						try {MyGlobalApp.SETTING_ENABLE_FLIGHT = (airlinefeed.getInt("enabled") > 0);} catch(Exception e){MyGlobalApp.SETTING_ENABLE_FLIGHT = false;}
					}
					
					// Radius is in miles and falls back to 50 on a parse failure.
					if(airlinefeed.has("radius")){
						try {MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES = airlinefeed.getInt("radius");} catch(Exception e){MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES = 50;}
					}					
				} 
				
				if(jsonSettings.has("airportsearchradius")){
					try {MyGlobalApp.AIRPORT_SEARCH_RADIUS_MILES = jsonSettings.getInt("airportsearchradius");} catch(Exception e){MyGlobalApp.AIRPORT_SEARCH_RADIUS_MILES = 50;}
				} 
				
				if(jsonSettings.has("defaultairportcode")){
					try {
						String strDefaultAirport = jsonSettings.getString("defaultairportcode");
						// The value is "code|name", split on a literal pipe. Example: "XYZ|Sample
						// Field" gives code "XYZ" and name "Sample Field". With no pipe, the code
						// is set and then the index error is swallowed, so the old name stays.
						String[] airportSetting = strDefaultAirport.split("\\|");
						MyGlobalApp.SETTING_DEFAULT_AIRPORT_CODE = airportSetting[0];
						MyGlobalApp.SETTING_DEFAULT_AIRPORT_NAME = airportSetting[1];
					} catch(Exception e){}
				} 

				//Time Before Brading	
				if(jsonSettings.has("brandingtime")) {
					try {
						// Seconds become milliseconds and the fraction is truncated. Example: 2.5
						// gives 2500. A negative value is ignored, 0 is accepted, and an
						// unreadable value gives 3000.
						int btt = (int) (1000 * (jsonSettings.getDouble("brandingtime")));
						if(btt >= 0) {
							MyGlobalApp.SETTING_SPLASH_BRAND_TIME = btt;		
						}
					} catch(Exception e){MyGlobalApp.SETTING_SPLASH_BRAND_TIME = 3000;}
				} 
				
				//Login option
				MyGlobalApp.SETTING_LOGIN_OPTION = 0;	
				// SETTING_LOGIN_OPTION is zeroed just before this block, so an absent block or
				// inner key means option 0. The inner key shares the outer object's name. The
				// notification view is hidden only when the inner key is present and yields 0.
				if(jsonSettings.has("logininterval")) {
					JSONObject loginOption = jsonSettings.getJSONObject("logininterval");
					if(loginOption.has("logininterval")) {
						try {MyGlobalApp.SETTING_LOGIN_OPTION = loginOption.getInt("logininterval");} catch(Exception e){}				
						if(MyGlobalApp.SETTING_LOGIN_OPTION == 0) {
							MyGlobalApp.mShowNotificationView = false;
						}
					}
					
					if(loginOption.has("interval")) {
						try {MyGlobalApp.SETTING_LOGIN_INTERVAL = loginOption.getInt("interval");} catch(Exception e){}
					}
				} 
				
				//Banner Position
						//	    banner 2		listview
						//	    banner 3		mapview
						//	    banner 10		news
						//	    banner 11		movie
						//	    banner 12		flight
				if(jsonSettings.has("adpositions")) {	
					// Keys are "<type>_adTypeId" objects for the screens listed above. Position is
					// read before displaytype, so a bad displaytype still keeps the new position.
					JSONObject adpositions = jsonSettings.getJSONObject("adpositions");
					
					if(adpositions.has("2_adTypeId")) {
						JSONObject listScreenOption = adpositions.getJSONObject("2_adTypeId");					
						try {
							MyGlobalApp.SETTING_BANNER_LISTVIEW_POSITION = listScreenOption.getInt("position");
							MyGlobalApp.SETTING_BANNER_LISTVIEW_TYPE = listScreenOption.getInt("displaytype");						
						} catch(Exception e){}
					}
					
					if(adpositions.has("3_adTypeId")) {
						JSONObject mapScreenOption = adpositions.getJSONObject("3_adTypeId");				
						try {
							MyGlobalApp.SETTING_BANNER_MAPVIEW_POSITION = mapScreenOption.getInt("position");
							MyGlobalApp.SETTING_BANNER_MAPVIEW_TYPE = mapScreenOption.getInt("displaytype");					
						} catch(Exception e){}
					}
					
					if(adpositions.has("10_adTypeId")) {
						JSONObject newsScreenOption = adpositions.getJSONObject("10_adTypeId");					
						try {
							MyGlobalApp.SETTING_BANNER_NEWS_POSITION = newsScreenOption.getInt("position");
							MyGlobalApp.SETTING_BANNER_NEWS_TYPE = newsScreenOption.getInt("displaytype");						
						} catch(Exception e){}
					}
					
					if(adpositions.has("11_adTypeId")) {
						JSONObject movieScreenOption = adpositions.getJSONObject("11_adTypeId");					
						try {
							MyGlobalApp.SETTING_BANNER_MOVIE_POSITION = movieScreenOption.getInt("position");
							MyGlobalApp.SETTING_BANNER_MOVIE_TYPE = movieScreenOption.getInt("displaytype");						
						} catch(Exception e){}
					}

					if(adpositions.has("12_adTypeId")) {
						JSONObject flightScreenOption = adpositions.getJSONObject("12_adTypeId");					
						try {
							MyGlobalApp.SETTING_BANNER_FLIGHT_POSITION = flightScreenOption.getInt("position");
							MyGlobalApp.SETTING_BANNER_FLIGHT_TYPE = flightScreenOption.getInt("displaytype");						
						} catch(Exception e){}
					}					
				}
				
				
				// Show Bannser with Search results
				if(jsonSettings.has("numbanners")){
					// Number of banners shown with search results. An unreadable value gives 1.
					try {MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH = jsonSettings.getInt("numbanners");} catch(Exception e){MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH = 1;}
				} 
				

				if(jsonSettings.has("mergebanners")){
					// A parse failure leaves the previous merge flag unchanged.
					try {MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS = (jsonSettings.getInt("mergebanners") > 0);} catch(Exception e){}
				} 
				
				
				//Request time out
				if(jsonSettings.has("requesttimeout")) {
					try {
						// Seconds become milliseconds. It must be above 0, so 0 is ignored here
						// while brandingtime accepts 0. Example: 12.5 gives 12500. The new value
						// governs the timeouts of the next settings request.
						int defaulttime = (int) (1000 * (jsonSettings.getDouble("requesttimeout")));
						if(defaulttime > 0) {
							MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = defaulttime;		
						}
					} catch(Exception e){MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = 30000;}
				} 				
				//Splash delay
				if(jsonSettings.has("startuptimeout")) {
					try {
						// Held as a long. 0 is accepted, a negative value is ignored and an
						// unreadable value gives 5000.
						long defaultTime = (long) (1000 * (jsonSettings.getDouble("startuptimeout")));
						if(defaultTime >= 0) {
							MyGlobalApp.SPLASH_DELAY_SPAN_MILLS = defaultTime;		
						}
					} catch(Exception e){MyGlobalApp.SPLASH_DELAY_SPAN_MILLS = 5000;}
				} 
				
				
				//Time out of locaiton services
				if(jsonSettings.has("locationservicestimeout")) {
					try {
						// Must be above 0. Example: 7 gives 7000 ms. An unreadable value gives
						// 5000.
						int time_out = (int) (1000 * (jsonSettings.getDouble("locationservicestimeout")));
						if(time_out > 0) {
							MyGlobalApp.SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS = time_out;		
						}
					} catch(Exception e){MyGlobalApp.SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS = 5000;}
				} 
				
				if(jsonSettings.has("disabledeals")){				
					// Here a parse failure disables the feature, the opposite of most enabled
					// flags above.
					try {MyGlobalApp.SETTING_DISABLE_DEAL = (jsonSettings.getInt("disabledeals") > 0);} catch(Exception e){MyGlobalApp.SETTING_DISABLE_DEAL = true;}
				}				
				
				if(jsonSettings.has("disablearoundme")){				
					try {MyGlobalApp.SETTING_DISABLE_AROUNDME = (jsonSettings.getInt("disablearoundme") > 0);} catch(Exception e){MyGlobalApp.SETTING_DISABLE_AROUNDME = true;}
				}
				
				
				//centercoordinate as "latitude,longitude"
				if(jsonSettings.has("centercoordinate")){				
					try {
						String strCoordinate = jsonSettings.getString("centercoordinate");
						// The value is "latitude,longitude". A missing second part or a non-number
						// sets both to 0.
						String[] lonLat = strCoordinate.split(",");
						MyGlobalApp.SETTING_CENTERCOORDINATE_LATITUDE =  Double.parseDouble(lonLat[0]);
						MyGlobalApp.SETTING_CENTERCOORDINATE_LONGITUDE = Double.parseDouble(lonLat[1]);
					} catch(Exception e){
						MyGlobalApp.SETTING_CENTERCOORDINATE_LATITUDE = 0;
						MyGlobalApp.SETTING_CENTERCOORDINATE_LONGITUDE = 0;
					}
				}
				
				if(jsonSettings.has("allowskipbutton")){				
					try {MyGlobalApp.SETTING_ALLOW_SKIP = (jsonSettings.getInt("allowskipbutton") > 0);} catch(Exception e){MyGlobalApp.SETTING_ALLOW_SKIP = false;}
				}
				
				if(jsonSettings.has("allowsociallogins")){				
					// Social login and disclosure default to on when their values cannot be
					// parsed.
					try {MyGlobalApp.SETTING_SOCIAL_LOGIN = (jsonSettings.getInt("allowsociallogins") > 0);} catch(Exception e){MyGlobalApp.SETTING_SOCIAL_LOGIN = true;}
				}
				
				if(jsonSettings.has("showdisclosure")){				
					try {MyGlobalApp.SETTING_DISPLAY_DISCLOSURE = (jsonSettings.getInt("showdisclosure") > 0);} catch(Exception e){MyGlobalApp.SETTING_DISPLAY_DISCLOSURE = true;}
				}
				
				// Empty strings are ignored, so the previous flight credentials stay.
				if(jsonSettings.has("flightstatappid")){				
					domainName = jsonSettings.getString("flightstatappid");
					if(domainName != null && domainName.length() > 0) {
						MyGlobalApp.FLIGHT_APP_ID = domainName;		
					}
				}
				
				if(jsonSettings.has("flightstatauthcode")){				
					domainName = jsonSettings.getString("flightstatauthcode");
					if(domainName != null && domainName.length() > 0) {
						MyGlobalApp.FLIGHT_APP_KEY = domainName;		
					}
				}

				if(jsonSettings.has("tagline")){				
					MyGlobalApp.SETTING_TAGLINE = jsonSettings.getString("tagline");
				}
				
				if(jsonSettings.has("taglinetitle")){				
					MyGlobalApp.SETTING_TAGLINE_TITLE = jsonSettings.getString("taglinetitle");
				}
				
				// An absent tagline colour becomes null. A present one gets a hash added if it
				// lacks one.
				if(jsonSettings.has("taglinetitlecolor")){				
					MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR = jsonSettings.getString("taglinetitlecolor");
					if(!MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR.startsWith("#")) {
						MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR = String.format("#%s", MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR);
					}
				} else {
					MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR = null;
				}
				
				if(jsonSettings.has("whatplaceholder")){				
					MyGlobalApp.SETTING_WHAT_PLACE_HOLDER_TEXT = jsonSettings.getString("whatplaceholder");
				}
				
				if(jsonSettings.has("whereplaceholder")){				
					MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT = jsonSettings.getString("whereplaceholder");
				}

				
				if(jsonSettings.has("hidewherebox")){				
					// The flags below turn on only for values greater than 0. Unreadable values
					// leave them off.
					try {MyGlobalApp.SETTING_HIDE_WHERE_BOX = (jsonSettings.getInt("hidewherebox") > 0);} catch(Exception e){MyGlobalApp.SETTING_HIDE_WHERE_BOX = false;}				
				}
				
				if(jsonSettings.has("replacelogoswithimagethumbnails")){				
					try {MyGlobalApp.SETTING_REPLACE_LOGO_WITH_IMAGE_THUM = (jsonSettings.getInt("replacelogoswithimagethumbnails") > 0);} catch(Exception e){MyGlobalApp.SETTING_REPLACE_LOGO_WITH_IMAGE_THUM = false;}				
				}
				
				if(jsonSettings.has("disablevoice")){				
					try {MyGlobalApp.SETTING_DISABLE_VOICE = (jsonSettings.getInt("disablevoice") > 0);} catch(Exception e){MyGlobalApp.SETTING_DISABLE_VOICE = false;}				
				}
				
				if(jsonSettings.has("disablereviews")){				
					try {MyGlobalApp.SETTING_DISABLE_RATE_REVIEW = (jsonSettings.getInt("disablereviews") > 0);} catch(Exception e){MyGlobalApp.SETTING_DISABLE_RATE_REVIEW = false;}				
				}
				
				if(jsonSettings.has("disablehints")){				
					try {MyGlobalApp.SETTING_DISABLE_HINTS = (jsonSettings.getInt("disablehints") > 0);} catch(Exception e){MyGlobalApp.SETTING_DISABLE_HINTS = false;}				
				}
				
				if(jsonSettings.has("allowinternationalcalling")){				
					try {MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = (jsonSettings.getInt("allowinternationalcalling") > 0);} catch(Exception e){MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = false;}				
				}
								
				if(jsonSettings.has("localcallremovecoutrycode")){				
					try {MyGlobalApp.SETTING_LOCAL_CALL_REMOVE_COUTRY_CODE = (jsonSettings.getInt("localcallremovecoutrycode") > 0);} catch(Exception e){MyGlobalApp.SETTING_LOCAL_CALL_REMOVE_COUTRY_CODE = false;}				
				}
				
				// Stored as sent, with no trimming or checking.
				if(jsonSettings.has("countrycode")){				
					MyGlobalApp.SETTING_CALL_COUNTRY_CODE = jsonSettings.getString("countrycode");
				}
				
				if(jsonSettings.has("internationalprefix")){				
					MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX = jsonSettings.getString("internationalprefix");
				}
				
				if(jsonSettings.has("nearbycities")){				
					try {MyGlobalApp.SETTING_ENABLE_NEARBY_CITIES = (jsonSettings.getInt("nearbycities") > 0);} catch(Exception e){MyGlobalApp.SETTING_ENABLE_NEARBY_CITIES = false;}				
				}				
				
				//Consumer Threshold
				if(jsonSettings.has("dealsdistanceminthreshold")){				
					try {
						// The deal values below go through getString and are then parsed. org.json
						// turns numbers into strings, so both JSON numbers and numeric strings
						// work.
						MyGlobalApp.dealsdistanceminthreshold = Double.parseDouble(jsonSettings.getString("dealsdistanceminthreshold"));
					} catch(Exception e){MyGlobalApp.dealsdistanceminthreshold = 0.5;}	
				}
				
				if(jsonSettings.has("dealssearchradius")){				
					try {
						// Miles become kilometres. Example: 3 gives 4.828032. An unreadable value
						// stores 5 without conversion.
						MyGlobalApp.dealssearchradius = Double.parseDouble(jsonSettings.getString("dealssearchradius")) * 1.609344;
					} catch(Exception e){MyGlobalApp.dealssearchradius = 5;}	
				}
				
				//Consumer Threshold
				if(jsonSettings.has("dealsspeedmaxthreshold")){				
					try {
						// Miles per hour become metres per second: multiply by 1.609344 for km/h,
						// then divide by 3.6. Example: 10 gives 16.09344 km/h, which is 4.4704
						// m/s.
						MyGlobalApp.dealsspeedmaxthreshold = Double.parseDouble(jsonSettings.getString("dealsspeedmaxthreshold")) * 1.609344 / 3.6;
					} catch(Exception e){MyGlobalApp.dealsspeedmaxthreshold = 10;}	
				}
				//Polling Minimum threashold
				if(jsonSettings.has("dealspollingminrate")){				
					try {
						// The minimum and maximum polling delays are parsed independently. Nothing
						// checks that the minimum stays at or below the maximum.
						MyGlobalApp.dealspollingmindelay = Integer.parseInt(jsonSettings.getString("dealspollingminrate"));
					} catch(Exception e){MyGlobalApp.dealspollingmindelay = 10;}	
				} 
				
				//Polling maximum threasholdd
				if(jsonSettings.has("dealspollingmaxrate")){				
					try {
						MyGlobalApp.dealspollingmaxdelay = Integer.parseInt(jsonSettings.getString("dealspollingmaxrate"));
					} catch(Exception e){MyGlobalApp.dealspollingmaxdelay = 30;}	
				}
				
				//PollingFrequency
				if(jsonSettings.has("dealrefreshfrequency")){				
					try {
						// An unreadable refresh frequency gives 60.
						MyGlobalApp.dealrefreshfrequency = Integer.parseInt(jsonSettings.getString("dealrefreshfrequency"));
					} catch(Exception e){MyGlobalApp.dealrefreshfrequency = 60;}	
				} 
				
				//Distance change 
				if(jsonSettings.has("gpsdistance")){				
					try {
						// Stored as sent, with no unit conversion.
						MyGlobalApp.gpsdistance = Double.parseDouble(jsonSettings.getString("gpsdistance"));
					} catch(Exception e){MyGlobalApp.gpsdistance = 100;}	
				}
				
				
				//Get Location frequency
				if(jsonSettings.has("gpspollingfrequency")){				
					try {
						// Seconds become milliseconds. Example: 45 gives 45000.
						// setGPSPollingfrequency is called after both the parsed value and the
						// 60000 fallback.
						MyGlobalApp.gpspollingfrequency = Long.parseLong(jsonSettings.getString("gpspollingfrequency")) * 1000;
					} catch(Exception e){MyGlobalApp.gpspollingfrequency = 60000;}	
					MyGlobalApp.setGPSPollingfrequency();
				}
				
				if(jsonSettings.has("timeofdaydealrefresh")){					
					// Kept as the raw string; no format is checked here.
					MyGlobalApp.timeofdaydealrefresh = jsonSettings.getString("timeofdaydealrefresh");
				}
				//Aerial Threasholdd
				if(jsonSettings.has("aroundmesearchradius")){				
					try {
						MyGlobalApp.aroundmesearchradius = Double.parseDouble(jsonSettings.getString("aroundmesearchradius"));
					} catch(Exception e){MyGlobalApp.aroundmesearchradius = 10;}	
				}
				
				
				//Get Location frequency
				if(jsonSettings.has("gpspollingfrequencylocation")){				
					try {
						// Same pattern as above: seconds to milliseconds, 180000 on failure, then
						// the setter is called.
						MyGlobalApp.gpspollingfrequencylocation = Long.parseLong(jsonSettings.getString("gpspollingfrequencylocation")) * 1000;
					} catch(Exception e){MyGlobalApp.gpspollingfrequencylocation = 180000;}	
					MyGlobalApp.setGPSPollingLocationfrequency();
				}
				
				if(jsonSettings.has("locationsearchmaxduration")){				
					try {
						// Both durations are seconds turned into milliseconds, for example 30
						// gives 30000.
						MyGlobalApp.locationsearchmaxduration = Long.parseLong(jsonSettings.getString("locationsearchmaxduration")) * 1000;
					} catch(Exception e){MyGlobalApp.locationsearchmaxduration = 30000;}	
				}

		
				if(jsonSettings.has("locationagingduration")){				
					try {
						MyGlobalApp.locationagingduration = Long.parseLong(jsonSettings.getString("locationagingduration")) * 1000;
					} catch(Exception e){MyGlobalApp.locationagingduration = 180000;}	
				}
				
				if(jsonSettings.has("bannerdisplaytimelimit")){				
					try {
						// An unreadable limit gives 5.
						MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT = Integer.parseInt(jsonSettings.getString("bannerdisplaytimelimit"));
					} catch(Exception e){MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT = 5;}	
				}
				
				//Setting the distance for zoom : distance 
				
				if(jsonSettings.has("mapviewzoomdistance")){				
					try {
						// Miles become kilometres. Example: 2 gives 3.218688. An unreadable value
						// stores 10 unconverted.
						MyGlobalApp.mapviewzoomdistance = Double.parseDouble(jsonSettings.getString("mapviewzoomdistance")) * 1.609344;
					} catch(Exception e){MyGlobalApp.mapviewzoomdistance = 10;}	
				}
				
				// The background and progress colours keep old values when absent. Text colour is
				// nulled when absent.
				if(jsonSettings.has("backgroundcolor")){				
					MyGlobalApp.SETTING_BACKGROUND_COLOR =  jsonSettings.getString("backgroundcolor");
					if(!MyGlobalApp.SETTING_BACKGROUND_COLOR.startsWith("#")) {
						MyGlobalApp.SETTING_BACKGROUND_COLOR = String.format("#%s", MyGlobalApp.SETTING_BACKGROUND_COLOR);
					}
				}

				
				if(jsonSettings.has("textcolor")){				
					MyGlobalApp.SETTING_TEXT_COLOR =  jsonSettings.getString("textcolor");
					if(!MyGlobalApp.SETTING_TEXT_COLOR.startsWith("#")) {
						MyGlobalApp.SETTING_TEXT_COLOR = String.format("#%s", MyGlobalApp.SETTING_TEXT_COLOR);
					}
				} else {
					MyGlobalApp.SETTING_TEXT_COLOR = null;
				}
				
				if(jsonSettings.has("progressindicatorcolor")){				
					MyGlobalApp.SETTING_ProgressIndicatorColor =  jsonSettings.getString("progressindicatorcolor");
					if(!MyGlobalApp.SETTING_ProgressIndicatorColor.startsWith("#")) {
						MyGlobalApp.SETTING_ProgressIndicatorColor = String.format("#%s", MyGlobalApp.SETTING_ProgressIndicatorColor);
					}
				}
				
				if(jsonSettings.has("verticalstartupoffset")){				
					// An unreadable offset leaves the previous value.
					try {MyGlobalApp.SETTING_VerticalStartupOffset = jsonSettings.getDouble("verticalstartupoffset");} catch(Exception e){}	
				} 

				if(jsonSettings.has("startupmsg")){				
					try {MyGlobalApp.SETTING_HIDE_START_MESSAGE = (jsonSettings.getInt("startupmsg") > 0);} catch(Exception e){MyGlobalApp.SETTING_HIDE_START_MESSAGE = true;}	
				} 
				
				// Applies only before the user picks units locally. "Metric" in any case gives
				// metric, and any other present value gives English. An absent key also gives
				// metric.
				if(!MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET) {
					if(jsonSettings.has("units")){				
						domainName = jsonSettings.getString("units");
						if(domainName != null && domainName.equalsIgnoreCase("Metric")) {
							MyGlobalApp.mShowDistanceMile = false;
							MyGlobalApp.mLengthFactor = 1.609344;
						} else {
							MyGlobalApp.mShowDistanceMile = true;
							MyGlobalApp.mLengthFactor = 1.0;
						}					
					
					} else {
						MyGlobalApp.mShowDistanceMile = false;
						MyGlobalApp.mLengthFactor = 1.609344;
					}
				}
				
				//Boostrap Colors
				if(jsonSettings.has("bootstrap")){			
					// Each colour present gets a hash added if it lacks one, and each missing key
					// becomes null. If bootstrap itself is absent, every colour keeps its old
					// value.
					JSONObject bootstrap = jsonSettings.getJSONObject("bootstrap");	
					if(bootstrap.has("brand-primary")){
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY =  bootstrap.getString("brand-primary");
						if(!MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY.startsWith("#")) {
							MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY = String.format("#%s", MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY);
						}
					} else {
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY = null;
					}
					
					if(bootstrap.has("brand-success")){
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS =  bootstrap.getString("brand-success");
						if(!MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS.startsWith("#")) {
							MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS = String.format("#%s", MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS);
						}
					} else {
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS = null;
					}
					
					if(bootstrap.has("brand-info")){
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_INFO =  bootstrap.getString("brand-info");
						if(!MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_INFO.startsWith("#")) {
							MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_INFO = String.format("#%s", MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_INFO);
						}
					} else {
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_INFO = null;
					}
					
					if(bootstrap.has("brand-warning")){
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING =  bootstrap.getString("brand-warning");
						if(!MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING.startsWith("#")) {
							MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING = String.format("#%s", MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING);
						}
					} else {
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING = null;
					}
					
					if(bootstrap.has("brand-danger")){
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_DANGER =  bootstrap.getString("brand-danger");
						if(!MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_DANGER.startsWith("#")) {
							MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_DANGER = String.format("#%s", MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_DANGER);
						}
					} else {
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_DANGER = null;
					}
					
					if(bootstrap.has("link-color")){
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK =  bootstrap.getString("link-color");
						if(!MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.startsWith("#")) {
							MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK = String.format("#%s", MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK);
						}
					} else {
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK = null;
					}
					
					if(bootstrap.has("gray")){
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY =  bootstrap.getString("gray");
						if(!MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.startsWith("#")) {
							MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY = String.format("#%s", MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY);
						}
					} else {
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY = null;
					}
					
					if(bootstrap.has("gray-dark")){
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK =  bootstrap.getString("gray-dark");
						if(!MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.startsWith("#")) {
							MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK = String.format("#%s", MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK);
						}
					} else {
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK = null;
					}
					
					if(bootstrap.has("gray-darker")){
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER =  bootstrap.getString("gray-darker");
						if(!MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.startsWith("#")) {
							MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER = String.format("#%s", MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER);
						}
					} else {
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER = null;
					}
					
					if(bootstrap.has("gray-light")){
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT =  bootstrap.getString("gray-light");
						if(!MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT.startsWith("#")) {
							MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT = String.format("#%s", MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT);
						}
					} else {
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT = null;
					}
					
					if(bootstrap.has("gray-lighter")){
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER =  bootstrap.getString("gray-lighter");
						if(!MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER.startsWith("#")) {
							MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER = String.format("#%s", MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER);
						}
					} else {
						MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER = null;
					}
				}
				
				// Adopted only when the user has not set local preferences and no mode is stored
				// yet. An absent key stores null, so a later fetch can still fill it.
				if(!MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET && (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE == null || MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.length() == 0)) {
					if(jsonSettings.has("displaymode")){				
						MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE =  jsonSettings.getString("displaymode");
					} else {
						MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = null;
					}
				}

				//Enable User Selection
				if(jsonSettings.has("enableuserselection")){				
					// Both flags default to on when their values cannot be parsed.
					try {MyGlobalApp.SETTING_ENABLE_USER_DISPLAY = (jsonSettings.getInt("enableuserselection") > 0);} catch(Exception e){MyGlobalApp.SETTING_ENABLE_USER_DISPLAY = true;}	
				} 
				
				//SETTING_ENABLE_NAVIGATION_BUTTON
				if(jsonSettings.has("enablenavigation")){				
					try {MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON = (jsonSettings.getInt("enablenavigation") > 0);} catch(Exception e){MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON = true;}	
				} 

				//Header background color
				if(jsonSettings.has("headerbgcolor")){				
					// The header colour keeps its old value when absent. onCreate applies it on
					// the next screen creation.
					MyGlobalApp.SETTING_HEADER_BG_COLOR = jsonSettings.getString("headerbgcolor");
					if(!MyGlobalApp.SETTING_HEADER_BG_COLOR.startsWith("#")) {
						MyGlobalApp.SETTING_HEADER_BG_COLOR = String.format("#%s", MyGlobalApp.SETTING_HEADER_BG_COLOR);
					}
				} 

				// Rebuilt on every fetch from "name|id,name|id". Example: "North|12,South|34"
				// gives {North=12, South=34}. Items without a pipe are skipped, and a repeated
				// name keeps the last id. A non-numeric id throws into the outer catch, which
				// skips everything after this point, including storeSettings.
				MyGlobalApp.USER_SELECT_APP_IDS = new Hashtable <String, Integer> ();
				if(jsonSettings.has("userselectlist")){				
					domainName = jsonSettings.getString("userselectlist");
					if(domainName != null && domainName.length() > 0) {
						String[] appItems = domainName.split(",");
						String[] appFields = null;
						for(int index = 0; index < appItems.length; index++) {
							appFields = appItems[index].split("\\|");
							if(appFields != null && appFields.length > 1) {
								MyGlobalApp.USER_SELECT_APP_IDS.put(appFields[0], Integer.parseInt(appFields[1]));
							}
						}
					}
				}

				// Each image field below is nulled first, so an absent or empty key clears it. A
				// present name is appended to SETTING_IMAGE_PATH.
				MyGlobalApp.SETTING_HEADER_BG_IMAGE = null; 
				if(jsonSettings.has("headerbgimage")){				
					domainName = jsonSettings.getString("headerbgimage");
					if(domainName != null && domainName.length() > 0) {
						MyGlobalApp.SETTING_HEADER_BG_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + domainName;
					}
				} 
				
				MyGlobalApp.SETTING_HOME_BG_IMAGE = null; 
				if(jsonSettings.has("homebgimage")){				
					domainName = jsonSettings.getString("homebgimage");
					if(domainName != null && domainName.length() > 0) {
						MyGlobalApp.SETTING_HOME_BG_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + domainName;
					}
				} 

				//Splash color
				if(jsonSettings.has("splashscreencolor")){				
					MyGlobalApp.SETTING_SPLASH_SCREEN_COLOR = jsonSettings.getString("splashscreencolor");
					if(!MyGlobalApp.SETTING_SPLASH_SCREEN_COLOR.startsWith("#")) {
						MyGlobalApp.SETTING_SPLASH_SCREEN_COLOR = String.format("#%s", MyGlobalApp.SETTING_SPLASH_SCREEN_COLOR);
					}				
				} 

				MyGlobalApp.SETTING_COMPANY_IMAGE = null; 
				if(jsonSettings.has("companylogolandscape")){				
					domainName = jsonSettings.getString("companylogolandscape");
					if(domainName != null && domainName.length() > 0) {
						MyGlobalApp.SETTING_COMPANY_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + domainName;
					}
				} 
				
				MyGlobalApp.SETTING_POWEREDBY_IMAGE = null; 
				if(jsonSettings.has("poweredbyimage")){				
					domainName = jsonSettings.getString("poweredbyimage");
					if(domainName != null && domainName.length() > 0) {
						MyGlobalApp.SETTING_POWEREDBY_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + domainName;
					}
				} 
				
				MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE = null; 
				if(jsonSettings.has("splash-p")){				
					domainName = jsonSettings.getString("splash-p");
					if(domainName != null && domainName.length() > 0) {
						MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + domainName;
					}
				} 
				
				MyGlobalApp.SETTING_SPLASHING_LANDSCAPE_IMAGE = null; 
				if(jsonSettings.has("splash-l")){				
					domainName = jsonSettings.getString("splash-l");
					if(domainName != null && domainName.length() > 0) {
						MyGlobalApp.SETTING_SPLASHING_LANDSCAPE_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + domainName;
					}
				} 
				
				//Splash About Text
				MyGlobalApp.SETTING_SPLASH_ABOUT_TEXT =  null;
				// Trimmed but kept even when it trims to empty, unlike the image fields.
				if(jsonSettings.has("splash-about")){				
					domainName = jsonSettings.getString("splash-about");
					if(domainName != null) {
						MyGlobalApp.SETTING_SPLASH_ABOUT_TEXT = domainName.trim();
					}
				} 
				
				
				//App store download link
				MyGlobalApp.SETTING_APP_ITUNES_LINK =  null;
				if(jsonSettings.has("istoredownloadlink")){				
					domainName = jsonSettings.getString("istoredownloadlink");
					if(domainName != null) {
						MyGlobalApp.SETTING_APP_ITUNES_LINK = domainName.trim();
					}
				} 

				//Splash ClOSE IMAGE
				MyGlobalApp.SETTING_SPLASH_ClOSE_IMAGE_URL = null; 
				// Absolute http or https values are kept as they are. Anything else is treated as
				// relative to SETTING_IMAGE_PATH.
				if(jsonSettings.has("closeimage")){				
					domainName = jsonSettings.getString("closeimage");
					if(domainName != null && domainName.length() > 0) {
						if(domainName.startsWith("http://") || domainName.startsWith("https://")) {
							MyGlobalApp.SETTING_SPLASH_ClOSE_IMAGE_URL = domainName;
						} else {
							MyGlobalApp.SETTING_SPLASH_ClOSE_IMAGE_URL = MyGlobalApp.SETTING_IMAGE_PATH + domainName;
						}
					}
				} 
				
				// Exiting the app defaults to true on each fetch. An unreadable splashexit leaves
				// that default.
				MyGlobalApp.SETTING_IS_EXIT_APP = true;
				if(jsonSettings.has("splashexit")){				
					try {MyGlobalApp.SETTING_IS_EXIT_APP = (jsonSettings.getInt("splashexit") > 0);} catch(Exception e){}	
				} 
				
				// Defaults to "#f3f3f3". The result is always upper-cased, so the default is
				// stored as "#F3F3F3" and "abcdef" becomes "#ABCDEF".
				domainName = "#f3f3f3";
				if(jsonSettings.has("splashbgcolor")){				
					domainName =  jsonSettings.getString("splashbgcolor");
					
					if(!domainName.startsWith("#")) {
						domainName = String.format("#%s", domainName);
					}
				}
				MyGlobalApp.SETTING_POPUP_BG = domainName.toUpperCase();
				
				// The full shortcut list is rebuilt on each fetch. The ribbon list is created only
				// if null and filled only when it was empty before this fetch, up to
				// HOME_QUICK_LINK_NUMBER items, so an existing ribbon is kept.
				MyGlobalApp.mSettingShortcutList = new ShortcutItemList();
				if(MyGlobalApp.mSettingRibbonShortcutList == null) {
					MyGlobalApp.mSettingRibbonShortcutList = new ShortcutItemList();
				}
				
				boolean canAddToRibbon = (MyGlobalApp.mSettingRibbonShortcutList.size() == 0);
				
				if(jsonSettings.has("shortcuts")){
					JSONArray shortcuts = jsonSettings.getJSONArray("shortcuts");				
					for(int index = 0; index < shortcuts.length(); index++) {
						// Per-shortcut defaults: action 1, title shown, background shown, scales
						// 0. Title and value turn "&amp;" into "&" and are trimmed. Non-empty icon
						// names are prefixed with the image base.
						JSONObject  shortcutSettings = shortcuts.getJSONObject(index);
						
						
						String icon = null;
						if(shortcutSettings.has("icon")){
							icon = shortcutSettings.getString("icon");
							if(icon != null && icon.length() > 0) {
								icon = MyGlobalApp.SETTING_IMAGE_PATH + icon;
							}
						}
						
						String focusIcon = null;
						if(shortcutSettings.has("highlighticon")){
							focusIcon = shortcutSettings.getString("highlighticon");
							if(focusIcon != null && focusIcon.length() > 0) {
								focusIcon = MyGlobalApp.SETTING_IMAGE_PATH + focusIcon;
							}
						}
						
						String backgroundIcon = null;
						if(shortcutSettings.has("shortcutbackground")){
							backgroundIcon = shortcutSettings.getString("shortcutbackground");
							if(backgroundIcon != null && backgroundIcon.length() > 0) {
								backgroundIcon = MyGlobalApp.SETTING_IMAGE_PATH + backgroundIcon;
							}
						}

						String title = "";
						if(shortcutSettings.has("title")){
							title = shortcutSettings.getString("title").replace("&amp;", "&").trim();
						}
						
						String value = "";
						if(shortcutSettings.has("value")){
							value = shortcutSettings.getString("value").replace("&amp;", "&").trim();						
						}

						int action = 1;
						if(shortcutSettings.has("action")){
							try {action = shortcutSettings.getInt("action");} catch(Exception e){}						
						}

						boolean hidebackground = false;
						if(shortcutSettings.has("hidebackground")){
							try {hidebackground = (shortcutSettings.getInt("hidebackground") > 0);} catch(Exception e){}						
						}
						
						boolean showtitle = true;
						if(shortcutSettings.has("showtitle")){
							try {showtitle = (shortcutSettings.getInt("showtitle") > 0);} catch(Exception e){}						
						}
						
						
						float iscale = 0;
						if(shortcutSettings.has("shortcutscale")){
							try {iscale = (float)shortcutSettings.getDouble("shortcutscale");} catch(Exception e){}						
						}
						
						float bscale = 0;
						if(shortcutSettings.has("backgroundscale")){
							try {bscale = (float)shortcutSettings.getDouble("backgroundscale");} catch(Exception e){}						
						}

						// Server shortcuts pass 0 for the last two arguments. The category
						// fallback below passes icon resources there instead.
						ShortcutItem schortcutObj = new ShortcutItem(title, value, icon, focusIcon, backgroundIcon, action, hidebackground, showtitle, iscale, bscale, 0, 0);
						MyGlobalApp.mSettingShortcutList.add(schortcutObj);
						
						if(canAddToRibbon && MyGlobalApp.mSettingRibbonShortcutList.size() < MyGlobalApp.HOME_QUICK_LINK_NUMBER) {
							MyGlobalApp.mSettingRibbonShortcutList.add(schortcutObj);
						}
					}	
				}
				
				// With no server shortcuts, one shortcut is made per category. Icons come in
				// pairs: category 2 uses entries 5 and 4, the odd one passed before the even one.
				// mCategoryImageIcons must hold twice as many entries as mCategories.
				if(MyGlobalApp.mSettingShortcutList.size() == 0) {
					String categroy = "";
					for(int index = 0; index < MyGlobalApp.mCategories.length; index++) {
						categroy = MyGlobalApp.mCategories[index];
						ShortcutItem schortcutObj = new ShortcutItem(categroy, categroy, null, null, null, 1, false, true, 0, 0, MyGlobalApp.mCategoryImageIcons[index*2+1], MyGlobalApp.mCategoryImageIcons[index*2]);
						MyGlobalApp.mSettingShortcutList.add(schortcutObj);
					}
				}
				
				
				// Runs after the server's enabled flags, so display mode "1", "2" or "3" turns on
				// the grid, wheel or ribbon even when the server disabled it. Other values change
				// nothing.
				if(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE != null) {
					if("1".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
						MyGlobalApp.SETTING_ENABLE_USER_GRID = true;
					} else if("2".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
						MyGlobalApp.SETTING_ENABLE_USER_WHEEL = true;
					} else if("3".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
						MyGlobalApp.SETTING_ENABLE_USER_RIBBON = true;
					}
				}


				
				// Reached only when every step above succeeded. Any exception jumps to the catch
				// below and skips persistence, while fields already written stay changed in
				// memory.
				MyGlobalApp.storeSettings();
				
			} catch (Exception e) {
				Log.e("+++++++++++++", e + "");
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			MyGlobalApp.modifyDrawermenuItems();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
			// A baked-in image keyed by this URL gives a drawable resource id. Otherwise the URL
			// is recorded once in currentCachedImageNames and loaded with Glide into the sticky
			// logo.
			if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
				if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
				} else {	 

					if(!MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_COMPANY_IMAGE);	 
					}
					Glide.with(SettingsActivity.this)
							.asBitmap()
							.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
									mSkickyLogoImageView.setImageBitmap(resource);
								}
							});
				}
			}

			// Reloads and blurs the home background in case the fetch changed it. The blur runs on
			// the main thread in the Glide callback.
			if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
				Glide.with(SettingsActivity.this)
							.asBitmap()
							.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
							.into(new SimpleTarget<Bitmap>() {
												@Override
												public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
													try {
														Bitmap blurredBitmap = BlurBuilder.fastblur(resource);
														mHomeBgImagView.setImageBitmap(blurredBitmap);
	                                                } catch(Exception ex) { ex.printStackTrace();} catch(OutOfMemoryError err) {System.gc();}
												}
											});
			}
			
			// Loaded into an empty target only to warm Glide's cache. The name is added without a
			// duplicate check, so repeated fetches can record it more than once.
			if(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE != null && MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE.length() > 0) {
				MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE);	 
				
				Glide.with(SettingsActivity.this)
						.asBitmap()
						.load(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE)
						.into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {}
										});
			}
			
			// Loaded only if the URL is neither baked in nor already recorded. The throwaway
			// ImageView exists only so Glide fetches and caches the image.
			if(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE != null && MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE.length() > 0) {
				if(!(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE) || MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE))) {
					MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE);	 
					Glide.with(SettingsActivity.this).load(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE).into(new ImageView(SettingsActivity.this));
				}
			}
			
			ShortcutItem shortcutAtAnIndex = null;			
			// Warms the cache for each shortcut's background, icon and highlight icon. Icons that
			// are baked in are skipped; backgrounds are always loaded.
			for(int index = 0; index < MyGlobalApp.mSettingShortcutList.size(); index++) {
				shortcutAtAnIndex = MyGlobalApp.mSettingShortcutList.get(index);
				
				if(shortcutAtAnIndex.getBackground() != null && shortcutAtAnIndex.getBackground().length() > 0) {
					MyGlobalApp.currentCachedImageNames.add(shortcutAtAnIndex.getBackground());	 
					
					Glide.with(SettingsActivity.this)
					.asBitmap()
					.load(shortcutAtAnIndex.getBackground())
					.into(new SimpleTarget<Bitmap>() {
										@Override
										public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {}
									});
				}
				
				if(shortcutAtAnIndex.getImageUrl() != null && shortcutAtAnIndex.getImageUrl().length() > 0) {
					if(!MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(shortcutAtAnIndex.getImageUrl())) {	
						MyGlobalApp.currentCachedImageNames.add(shortcutAtAnIndex.getImageUrl());	 
						
						Glide.with(SettingsActivity.this)
						.asBitmap()
						.load(shortcutAtAnIndex.getImageUrl())
						.into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {}
										});
							
					}				
				}
				
				if(shortcutAtAnIndex.getFocusImageUrl() != null && shortcutAtAnIndex.getFocusImageUrl().length() > 0) {
					if(!MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(shortcutAtAnIndex.getFocusImageUrl())) {
						MyGlobalApp.currentCachedImageNames.add(shortcutAtAnIndex.getFocusImageUrl());	 
						
						Glide.with(SettingsActivity.this)
						.asBitmap()
						.load(shortcutAtAnIndex.getFocusImageUrl())
						.into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {}
										});
							
					}
				}
			}
			
			// Same rule as the wheel background: preload only images not yet known.
			if(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE != null && MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE.length() > 0) {
				if(!(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE) || MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE))) {
					MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE);
					Glide.with(SettingsActivity.this).load(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE).into(new ImageView(SettingsActivity.this));
				}
			}
			
			// Posted even though this already runs on the UI thread, so the bar is hidden after
			// the current message finishes.
			mAppDataHandler.post(mHideProgressTask);
			
			// Tells other code to fetch home banners again, since the new settings may change
			// them.
			MyGlobalApp.mNeedRetrieveHomeBannerAgain = true;
		}
	}


	
	@Override
	protected void onStart() {
	    super.onStart();
	    
        String trackerId = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if(trackerId != null && trackerId.length() > 0 && !trackerId.equalsIgnoreCase("UA-00000000-0")) {
        	mEnableGoogleAnalytics = true;

    		// Get tracker.
    		mTracker = ((MyGlobalApp) SettingsActivity.this.getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        } 
        
		if(mEnableGoogleAnalytics) {
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    	}
	  }	
	
	
	@Override
	protected void onStop() {
	    super.onStop();
		if(mEnableGoogleAnalytics) {
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    	}
	  }
	
	@Override
	protected void onResume() {
		super.onResume();
		try {		
			if(MyGlobalApp.mHasNotificationPermission) {  	
      	    	mNotificationImageView.setImageResource(R.drawable.notifications_on);
    		} else {   
      	    	mNotificationImageView.setImageResource(R.drawable.notifications_off);
    		}			
			
			mRegionLocationTextView.setText(MyGlobalApp.START_SEARCH_LOCATION);
			if(MyGlobalApp.mShowDistanceMile) {
				// RadioGroup.check calls the change listener when the checked button actually
				// changes. So this can run the unit listener, which saves the unit and marks it as
				// user-set.
				radioUnitGroup.check(R.id.radioEnglish);
			} else {
				radioUnitGroup.check(R.id.radioMetric);
			}

    		Bundle bundle = new Bundle();
    		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
  	      	bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SettingsActivity");
	  	  	mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

			if(mEnableGoogleAnalytics) {
    		    mTracker.setScreenName("SettingsActivity");
    		    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
	  	  	
		} catch(Exception e){}

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
      		if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
     			if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
    				if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
    					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
    				} else {	 
    					 Glide.with(SettingsActivity.this)
    								.asBitmap()
									.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
    								.into(new SimpleTarget<Bitmap>() {
    													@Override
    													public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
    														mSkickyLogoImageView.setImageBitmap(resource);
    													}
    												});
    				}
    			} else {
    				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
    			}
     		} else {
     			mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
     		}

     		if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
     			
     			 Glide.with(SettingsActivity.this)
     						.asBitmap()
     						.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
							.into(new SimpleTarget<Bitmap>() {
												@Override
												public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
													try {
														Bitmap blurredBitmap = BlurBuilder.fastblur(resource);
														mHomeBgImagView.setImageBitmap(blurredBitmap);
                                                    } catch(Exception ex) {ex.printStackTrace();} catch(OutOfMemoryError err) {System.gc();}
												}
											});

     		}
		}
 	}
	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) { 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig); 
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == 7890 && resultCode == RESULT_OK) {
                //facebook
				
			} else if (requestCode == 49374) {
				//Onedrive
				
			} else if (requestCode == 6789) {
				
				//Facebook
				try {
					ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
				} catch(Exception ex) {}
			}
    	super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(mSearchContainerLayout.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    if (getCurrentFocus() != null)
			    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				searchInterfaceFragment.goBack();
				mSearchContainerLayout.setVisibility(View.INVISIBLE);
  				mSsettingsScrollView.setVisibility(View.VISIBLE);
  				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				return true;
			}
			restoreViewStates();			
			if(TabActivityMy.tabHost != null) {
				TabActivityMy.tabHost.setCurrentTab(0);
			}
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The view's layout params must be MarginLayoutParams or the cast throws. All four margins get
	 * the same dp value converted to pixels, then a relayout is requested.
	 */
	private void setAllMargin(View view, int margin) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	    params.leftMargin = dipsToPixels(margin);
	    params.rightMargin = dipsToPixels(margin);
	    params.topMargin = dipsToPixels(margin);
	    params.bottomMargin = dipsToPixels(margin);
	    view.requestLayout();
	}

	/**
	 * Same as setAllMargin, but only left and right.
	 */
	private void setLeftRightMargin(View view, int margin) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	    params.leftMargin = dipsToPixels(margin);
	    params.rightMargin = dipsToPixels(margin);
	    view.requestLayout();
	}

	/**
	 * Same as setAllMargin, but only the bottom margin.
	 */
	private void setBottomMargin(View view, int margin) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	    params.bottomMargin = dipsToPixels(margin);
	    view.requestLayout();
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 10 dp at density 2.75
	 * is 27.5, plus 0.5 is 28 px.
	 */
	private int dipsToPixels(int dips) {
		final float scale = getResources().getDisplayMetrics().density;
		int  pixels = (int) (dips * scale + 0.5f);
		return pixels;
	}
	
	/**
	 * Reads the platform's status_bar_height dimension by name. It returns 0 when the resource is
	 * not found.
	 */
	public int getStatusBarHeight() { 
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}
	
	/**
	 * Counts as online only when an active network exists and is both available and connected. A
	 * NullPointerException from the connectivity service is treated as offline.
	 */
	private boolean checkInternetConnection() {
		boolean result = false;
		final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
				result = true;
			}
		} catch (NullPointerException ne) {
			result = false;
		}
		
		return result;
		 
	}
	
	/**
	 * Depth-first: each child is visited before its parent's children are removed. Background
	 * drawable callbacks are cleared along the way, so drawables stop referring back to their
	 * views.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }

	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	        }
	}
	/**
	 * The shared exit from search mode. It shows the tab widget again, which the search button
	 * hid, steps the fragment back and restores the settings views.
	 */
	@Override
	public void restoreViewStates() {
		if(TabActivityMy.tabHost != null) {
			TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
		}

		searchInterfaceFragment.goBack();
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mSsettingsScrollView.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returning false leaves the touch to the view's normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
