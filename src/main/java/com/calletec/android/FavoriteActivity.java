/*
 * Shows the signed-in user's saved favorite businesses in a list, lets the user remove one through
 * an in-screen confirm overlay, and opens a business profile when a row is tapped. On resume the
 * list comes either from a one-time server fetch (mFavoriteGetTask, guarded by the global
 * LOGIN_USER_HAS_GOT_FAVORITES flag) or from the list already held in MyGlobalApp.mFavoriteList.
 * Both paths bind a fresh ImprintFavoriteListAdapter to that same list object. A row tap starts a
 * worker thread that downloads the business's search result and parses it in
 * getBusinessImprintData into myImprint, then posts mPopImprintProfile to the main thread to start
 * ProfileActivity. The header search icon swaps the list for a search fragment; the back key, the
 * back button, a right fling and restoreViewStates all return to the list and select host tab 0,
 * and most settings and state come from static MyGlobalApp fields shared with other screens.
 */
package com.calletec.android;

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
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own gesture listener and its own touch listener, so flings over the list
 * view and over the window both reach one GestureDetector. OnBackRestoreListener supplies
 * restoreViewStates, which every back path below uses to return the screen to its list state.
 */
public class FavoriteActivity extends FragmentActivity implements GestureDetector.OnGestureListener, View.OnTouchListener, OnBackRestoreListener {

	/**
	 * Set to true in onStart only when a usable tracker ID is configured. Every Google Analytics
	 * call in this class checks it first, because mTracker stays null while it is false.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker =  null;
	
	LayoutInflater mGlobalInflater;
	SharedPreferences mGlobalPrefs;

	/**
	 * Created in onInitialization with this activity as the listener. It is fed from onTouch for
	 * the list view and from onTouchEvent for the rest of the window.
	 */
	private GestureDetector mGestureDetector;
	
	LinearLayout  mBannerBottomPanel;
	ImageView mHomeBgImagView;
	/**
	 * Made visible when a row is tapped. It is hidden again by mPopImprintProfile, by both
	 * AsyncTasks' onPostExecute, by the back key and on the offline path in onCreate.
	 */
	ProgressBar mProgressbar;	
	
	//pop up it
	LinearLayout mOverlayAlphaLayout;
	/**
	 * Confirmation overlay for unfavoriting. A row's delete button shows it; the confirm button,
	 * the cancel button and restoreViewStates hide it again.
	 */
	RelativeLayout mOverlayMainLayout;

	/**
	 * Built once in onCreate and shown only when no network is active at creation time. Its only
	 * button just dismisses it.
	 */
	AlertDialog internetConnectionAlertDialog;
	
	/**
	 * Row position waiting for unfavorite confirmation, where -1 means none. It is set by a row's
	 * delete button, then read and reset by the confirm button, so it indexes mUserFavoriteList as
	 * the list stood when the overlay opened.
	 */
	int selectedFavoriteIndex=-1;
	boolean isRetrievingData = false;
	String mDataRetrievedURL;
	/**
	 * Logs a view_item event on every resume and click_to_call events from the phone dialog.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);	
		
		// The thread policy is relaxed to permit everything on API levels above 9, so StrictMode
		// does not flag disk or network work done on the main thread by this screen.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);
		}
		
		mGlobalPrefs = this.getPreferences(MODE_PRIVATE);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		// The dialog is built before onInitialization so that it exists on the early-return path
		// below. Its title, message and icon are fixed.
		internetConnectionAlertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setTitle("Network Connection Required")
		.setMessage("Ensure that airplane mode is turned off or Wi-Fi is enabled.")
		.setIcon(R.drawable.ic_bullet_key_permission)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		}).create();
	
		// Looks up every view and installs its listener. It must run before the connectivity check
		// and before onResume, because both use the views it stores in fields.
		onInitialization();
		
		// With no active connection the dialog is shown and onCreate returns before portrait is
		// requested. onResume still runs afterwards and may start the favorites fetch anyway.
		if(!checkInternetConnection()){
			
			try{
				// Skips showing when the dialog is already up or the activity is finishing.
				// Showing a dialog on a finishing activity can throw, and the empty catch below
				// also absorbs that.
				if (!internetConnectionAlertDialog.isShowing()
						&& !FavoriteActivity.this.isFinishing()) {
					internetConnectionAlertDialog.show();

					// The message and title views are looked up only after show(), because the
					// dialog creates its content views then. The message is centered and gets a
					// top margin of 10 density-scaled units, for example 20 px at density 2.0.
					TextView textView = (TextView) internetConnectionAlertDialog
							.findViewById(android.R.id.message);
					if (textView != null) {
						textView.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView
								.getLayoutParams();
						params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
						textView.setLayoutParams(params);
					}

					// The dialog title has no public ID, so it is resolved by name from the
					// platform package. If that lookup finds nothing, alertTitle is null and the
					// title simply stays uncentered.
					int titleId = this.getApplicationContext().getResources()
							.getIdentifier("alertTitle", "id", "android");
					TextView alertTitle = (TextView) internetConnectionAlertDialog
							.findViewById(titleId);
					if (alertTitle != null) {
						alertTitle.setGravity(Gravity.CENTER);
					}
				}
			}
			catch(Exception ex){
			}
			
			// The bar was already hidden in onInitialization; setting it again keeps the offline
			// screen free of a spinner.
			mProgressbar.setVisibility(View.INVISIBLE);
			
			return;
		}	
		
		// Reached only when a connection exists. onConfigurationChanged requests portrait again on
		// every configuration change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}
	
	  @Override
	  protected void onStart () {
	    super.onStart();
	    
	    // Tracker IDs are kept per start-search location in a global map. A null or empty ID, or
	    // one equal (ignoring case) to the single fixed ID compared here, leaves analytics off for
	    // this screen.
	    final String trackID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
	    
	    if(trackID != null && trackID.length() > 0 && !trackID.equalsIgnoreCase("UA-00000000-0")){
	    	mEnableGoogleAnalytics = true;
	    	
	        // Get tracker.
	    	mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
	    }
	    
		  // reportActivityStart here and reportActivityStop in onStop check the same flag, so the
		  // two calls stay paired.
		  if(mEnableGoogleAnalytics){
			  GoogleAnalytics.getInstance(this).reportActivityStart(this);
		  }
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    if(mEnableGoogleAnalytics){
	    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    }
	  }	
	  
	@Override
	protected void onPause() {		
		super.onPause();
	}
	
	/**
	 * Logs the screen view, then fills the list. The first resume after a login with no fetch yet
	 * starts a server fetch, while later resumes reuse the global list. The background image, list
	 * visibility and empty-state panel are set after that, and super.onResume is called last.
	 */
	@Override
	protected void onResume() {
		try{
			// The Firebase event carries a fixed category and item name. Any exception here is
			// only printed, so list setup below always runs.
			Bundle params = new Bundle();
			   params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			   params.putString(FirebaseAnalytics.Param.ITEM_NAME, "FavoriteActivity");
			   mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
			// mTracker is non-null whenever this flag is true, because onStart sets both together.
			if(mEnableGoogleAnalytics){
				mTracker.setScreenName("FavoriteActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		  // The flag is set before the request starts, so repeated resumes do not launch duplicate
		  // fetches. mFavoriteGetTask clears it again when the server does not answer with status
		  // 1, and the next resume then retries.
		  if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0 && !MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES){

			  MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;
			  // The global list is replaced by an empty one, and the task fills it in
			  // onPostExecute. Until then the screen keeps whatever adapter and list it had
			  // before, which is none on a first resume.
			  MyGlobalApp.mFavoriteList = new FavoritesList();
			  // The query is formatted with Locale.US so the integer IDs use ASCII digits whatever
			  // the device locale. The user ID must be above zero to reach this branch.
			  String urlString = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&userid=%d","https://api.directory-service.example/ywusers/favorites.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,MyGlobalApp.mLoginGlobalUser.getUserID());
			  
			  mFavoriteGetTask favoriteGetTask = new mFavoriteGetTask();
				favoriteGetTask.execute(urlString);
			}
			else{
				
				// This shares the global list object instead of copying it. Removals made by the
				// confirm handler, and the adapter built next, therefore all work on the same
				// items.
				mUserFavoriteList = MyGlobalApp.mFavoriteList;
				if(null==mUserFavoriteList || 0 == mUserFavoriteList.size()){
					mEmptyFavoriteControLayout.setVisibility(View.VISIBLE);
				}
				else{
					mEmptyFavoriteControLayout.setVisibility(View.GONE);
				}

				// A new adapter is built on every resume so the rows reflect changes other screens
				// made to the shared list. The same adapter object also serves as the list's
				// item-click listener.
				isImprintListAdapter = new ImprintFavoriteListAdapter(mUserFavoriteList);
				isImprintListAdapter.notifyDataSetChanged();
				favoriteBusinessListView.setOnItemClickListener(isImprintListAdapter);
				favoriteBusinessListView.setAdapter(isImprintListAdapter);
				
				// List touches are routed through the gesture detector, so a right fling over the
				// list also goes back to tab 0.
				favoriteBusinessListView.setOnTouchListener(this);
				favoriteBusinessListView.requestLayout();
			
			}
		  
		  // A configured custom background URL is loaded with Glide and blurred. Without one,
		  // onInitialization has already blurred the bundled background image.
		  if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0){
				
				Glide.with(this).asBitmap()
				.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
						
						
						try {
							Bitmap bg_imprint_profile = resource;

							// An OutOfMemoryError while blurring is caught, so a very large image
							// only leaves the current background unchanged.
							Bitmap albumArt = BlurBuilder.fastblur(bg_imprint_profile);
							mHomeBgImagView.setImageBitmap(albumArt);

						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
						
					}});				
			}
		  
		  // This runs after both branches. On the fetch path mUserFavoriteList may still be null
		  // here, which shows the empty panel until onPostExecute repeats this check with real
		  // data.
		  favoriteBusinessListView.setVisibility(View.VISIBLE);
			
			if(null==mUserFavoriteList || 0 == mUserFavoriteList.size()){
				mEmptyFavoriteControLayout.setVisibility(View.VISIBLE);
			}
			else{
				mEmptyFavoriteControLayout.setVisibility(View.GONE);
			}
		  
		  // The shared flag is reset every time this screen resumes.
		  if(MyGlobalApp.mProfileNeedLocationLooped){
			  MyGlobalApp.mProfileNeedLocationLooped = false;
		  }
		  
		super.onResume();
	}
	
	  
	  @Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			
			if(hasFocus){
				if(MyGlobalApp.APP_ID==MyGlobalApp.SEARCH_APP_ID){
					if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0){
						// The setting value doubles as a key into the bundled-image map, so a
						// known name avoids a network load.
						if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
							mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
						}
						else{
							Glide.with(this).asBitmap()
							.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {

									mSkickyLogoImageView.setImageBitmap(resource);
								}});														
						}						
					}
					else{
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
					}
				}
				else{
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
			}
		}
	
	@Override
	protected void onDestroy() {
		System.gc();

		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Portrait is requested again on every configuration change. The fullscreen flag is set
		// only if the current configuration still reports landscape, and is cleared otherwise.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mEnableGoogleAnalytics){
                mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Keycode Category")
                .setAction("Click").setLabel("Go Back").build());
            }
			if(mSearchContainerLayout.getVisibility()==View.VISIBLE){
				// The keyboard is hidden only when some view has focus, since a null focus has no
				// window token to pass.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		        if (getCurrentFocus() != null)
		        	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		        
				// The fragment is told to go back before its container is hidden, then the list
				// and sticky header reappear.
				searchInterfaceFragment.goBack();
				mSearchContainerLayout.setVisibility(View.INVISIBLE);
				mFavoriteViewContainerLayout.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				return true;
			}
			mProgressbar.setVisibility(View.INVISIBLE);
			
			this.restoreViewStates();
			
			
			if(TabActivityMy.tabHost != null){
				TabActivityMy.tabHost.setCurrentTab(0);
			}
			
			return true;

			} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			
			// The shared refresh flag is set before the list/map screen is started, and the key is
			// consumed.
			MyGlobalApp.mRefreshSearch = true;
			
			final Intent i = new Intent(this, ListMapActivity.class);
			startActivity(i);
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
		
	/**
	 * Looks up all views, installs their click listeners and puts the screen into its list state:
	 * search container hidden, list and header visible, empty panel and overlay gone. It is called
	 * once, from onCreate, before the connectivity check.
	 */
	private void onInitialization(){
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		mGlobalInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);
								
		mGestureDetector = new GestureDetector(this,this);
		
		
		// Starts with no row selected for unfavoriting.
		selectedFavoriteIndex=-1;
		mBannerBottomPanel = (LinearLayout)findViewById(R.id.banner_bottom_panel);
		
		mHomeBgImagView =  (ImageView)findViewById(R.id.imageViewBa);
		
		// Without a custom background, the bundled image is decoded and blurred synchronously on
		// the main thread. With one, onResume loads and blurs it asynchronously instead.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0){
			try {
				Bitmap bg_imprint_profile = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
				Bitmap albumArt = BlurBuilder.fastblur(bg_imprint_profile);
				mHomeBgImagView.setImageBitmap(albumArt);

			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}
		
		mSearchContainerLayout = (LinearLayout)findViewById(R.id.search_container_layout);
		mFavoriteViewContainerLayout = (RelativeLayout)findViewById(R.id.detail_favorite_layout);
		
		// The header back button does what the back key's non-search branch does, but without the
		// analytics event or the progress-bar reset.
		favoritebackbutton = (ImageView)findViewById(R.id.favoritebackbutton);
		favoritebackbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				restoreViewStates();
				
				if(TabActivityMy.tabHost != null){
					TabActivityMy.tabHost.setCurrentTab(0);
				}
				
			}
		});
		
		mFavoriteTitleTextView = (TextView)findViewById(R.id.imprint_favorite_Title);

		mFavoriteTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		
		
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR!=null){
			MyGlobalApp.SETTING_HEADER_BG_COLOR.length();
		}
		
		mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
		// The header color comes from a configured string such as #1A2B3C. Color.parseColor throws
		// on an unknown format, and the catch then leaves the layout's own color.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
			try{
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}
			catch(Exception ex){}
		}
		
		// The search fragment is looked up by ID. goBack and AddFocus are later called on it
		// without a null check, so it must be found here.
		searchInterfaceFragment = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		mStickyHeaderSearch = (ImageView)findViewById(R.id.StickyimageViewSearch);
		mStickySearchSort = (ImageView)findViewById(R.id.StickyimageViewSort);
		mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo);
		
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mFavoriteViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
		// Swaps the list and header for the search container and asks the fragment to focus its
		// input. The back key and restoreViewStates reverse this swap.
		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mFavoriteViewContainerLayout.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
				
				searchInterfaceFragment.AddFocus();
			}});
		
		mStickySearchSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
			}});
		
		
		favoriteBusinessListView =  (ListView)findViewById(R.id.favorite_listView);
		
		mEmptyFavoriteControLayout = (LinearLayout) findViewById(R.id.emptyFavoriteControLayout);
		mEmptyFavoriteInfoTextView = (TextView)findViewById(R.id.emptyFavoriteInfoTextView);
		mEmptyFavoriteInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// The empty-state panel starts hidden; onResume and the fetch task decide later whether to
		// show it.
		mEmptyFavoriteControLayout.setVisibility(View.GONE);
		
		mOverlayMainLayout = (RelativeLayout)findViewById(R.id.overlayMainLayout);
		mOverlayMainLayout.setVisibility(View.GONE);
		
		mOverlayAlphaLayout = (LinearLayout)findViewById(R.id.overlayAlphaLayout);
		// Giving the dimmed backdrop a click listener makes it clickable, so taps on it are
		// consumed instead of reaching the list rows beneath the overlay.
		mOverlayAlphaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	
		mUnfavoriteInfoTextView = (TextView) findViewById(R.id.unfavoriteInfoTextView);
		mUnfavoriteInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			
		mUnfavoriteActionButton = (TextView) findViewById(R.id.iUnFavoriteActionButton);
		mUnfavoriteActionButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// Confirm removes the selected favorite. It first removes it from the global list by
		// matching user ID, name and phone (ignoring case) and saves that list. For a logged-in
		// user it then sends a server delete. An out-of-range index means nothing is selected, and
		// the overlay just closes.
		mUnfavoriteActionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Guards against a reset or stale index, for example -1 after an earlier
					// confirm, or a list that shrank after the row was tapped.
					if(selectedFavoriteIndex < 0 || selectedFavoriteIndex >= mUserFavoriteList.size()){
						return;
					}
					
					FavoriteItem unFavoriteItem = mUserFavoriteList.get(selectedFavoriteIndex);
					
					boolean isDeletedOnLocal = false;
					FavoriteItem favoriteItem;
					// The entry is matched by content rather than position, so the right one goes
					// even if the global order differs. Only the first match is removed.
					for (int i = 0; i < MyGlobalApp.mFavoriteList.size(); i++) {
						 favoriteItem = MyGlobalApp.mFavoriteList.get(i);
						if(favoriteItem.getUserID() == unFavoriteItem.getUserID() && favoriteItem.getName().equalsIgnoreCase(unFavoriteItem.getName())
								&& favoriteItem.getPhone().equalsIgnoreCase(unFavoriteItem.getPhone())){
							
							isDeletedOnLocal = true;
							
							// The list is saved right after removal so the stored copy matches
							// memory.
							MyGlobalApp.mFavoriteList.remove(i);
							MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
							break;
						}
						
					}
					
					// The server delete runs only for a user ID above zero and uses the item's
					// server favorite ID. mFavoriteDeleteTask shows the result dialog.
					if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
						
						String urlString = String.format(Locale.US, "%s?pubid=%d&appid=%d&action=delete&userid=%d&favoriteid=%d","https://api.directory-service.example/ywusers/favorites.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
								MyGlobalApp.mLoginGlobalUser.getUserID(), unFavoriteItem.getFavoriteID());

						mFavoriteDeleteTask favoriteDeleteTask = new mFavoriteDeleteTask();
						favoriteDeleteTask.execute(urlString);
						
						// When mUserFavoriteList is the global list object, as onResume and the
						// fetch task make it, the earlier removal already took the item out. Only
						// when no local match was found is the row removed here by position.
						if(!isDeletedOnLocal){
							mUserFavoriteList.remove(selectedFavoriteIndex);
						}
					}
					
					// The selection is cleared so a second confirm cannot remove another row.
					selectedFavoriteIndex=-1;
					
					if(null==mUserFavoriteList || 0 == mUserFavoriteList.size()){
						mEmptyFavoriteControLayout.setVisibility(View.VISIBLE);
					}
					else{
						mEmptyFavoriteControLayout.setVisibility(View.GONE);
					}
					
					// The adapter reads the shared list directly, so this refresh is enough to
					// drop the removed row.
					isImprintListAdapter.notifyDataSetChanged();
						
				}
				catch(Exception ex){
					Log.e("Error", ex.toString());
				}

				// This runs even after an exception, so the overlay always closes and the tab bar
				// comes back.
				mOverlayMainLayout.setVisibility(View.GONE);
				if(TabActivityMy.tabHost != null){
					TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		mUnfavoriteCancelButton = (TextView) findViewById(R.id.iUnfavoriteCancelButton);
		mUnfavoriteCancelButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// Cancel only closes the overlay and restores the tab bar. selectedFavoriteIndex keeps its
		// value until the next delete tap overwrites it.
		mUnfavoriteCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOverlayMainLayout.setVisibility(View.GONE);
				if(TabActivityMy.tabHost != null){
					TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
				}
			}
		});
		
		mUnfavoriteControLayout = (LinearLayout) findViewById(R.id.replaceControLayout);
	}
	
	/**
	 * Downloads a search result from categoryURL and builds an Imprint for the first listing whose
	 * cleaned name equals searchKeyword (ignoring case) and yields at least one address or phone
	 * element. It returns null when the match count is zero or less, when no listing qualifies, or
	 * on any network or parse error. It blocks on network I/O, so onItemClick calls it from a
	 * worker thread.
	 */
	public Imprint getBusinessImprintData(String searchKeyword, String categoryURL){

		try {
			URL url = new URL(categoryURL);
			// The connection is wrapped for Firebase Performance monitoring. The same configured
			// timeout applies to both connecting and reading.
			URLConnection urlConn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			InputStream in = urlConn.getInputStream();
			String nullableString = IP_Methods.convertStreamToString(
					in, MyGlobalApp.ENCODING_CHARSET);

			JSONObject categoryJSON = new JSONObject(nullableString);

			// lct holds the match count. A value of zero or less ends the parse before the l array
			// is read, and a missing field throws, which also returns null.
			int matches = categoryJSON.getInt("lct");
			if (matches <= 0) {
				return null;
			}

			JSONArray matchesArray = categoryJSON.getJSONArray("l");

			for (int index = 0; index < matchesArray.length(); index++) {
				JSONObject business = matchesArray.getJSONObject(index);

				String name = business.getString("n");
				// &nbsp; entities are removed and the name trimmed before the comparison, so the
				// stored favorite name must match this cleaned form.
				name = name.replaceAll("&nbsp;", "").trim();

				// Listings are matched by name only. The first match that produces elements is
				// returned, and later ones are never examined.
				if (!(searchKeyword.equalsIgnoreCase(name))) {
					continue;
				}
				
				String headingids = business.getString("h");
				headingids = headingids.replaceAll("&nbsp;", "").trim();
				
				boolean isVerified = false;
				// The listing counts as verified only when the field is exactly the string 1.
				if(business.has("verified")){
					String verified = business.getString("verified");
					if(verified != null && verified.equals("1")){
						isVerified = true;
					}					
				}
				String listingID = null;
				if(business.has("listingid")){
					listingID = business.getString("listingid");
				}
				
				// Missing numeric fields fall back to defaults: section -1, sort 0, ID 0, rating
				// -1, review count 0 and open state -1.
				int sectionID = business.has("e") ? business.getInt("e") : -1;
				int sortNumber = business.has("s") ? business.getInt("s")
						: 0;
				int imprintID = business.has("id") ? business.getInt("id")
						: 0;
				// The flag is true only for a noreviews value above zero.
				boolean isFranchinse = business.has("noreviews") ? (business.getInt("noreviews")>0) : false;
				double rating = business.has("rating") ? business.getDouble("rating") : -1;
				int userRating = business.has("reviews") ? business.getInt("reviews") : 0;
				int isOpened = business.has("open") ? business.getInt("open") : -1;
				// Taken from the tripadvisor field with one leading d removed, so d12345 becomes
				// 12345.
				String YelpID = null;
				if(business.has("tripadvisor")){
					YelpID = business.getString("tripadvisor");
					if(YelpID.startsWith("d")){
						YelpID = YelpID.substring(1);
					}
				}
				
				double distance = -1;
				
				if(business.has("d")){
					String distanceString = business.getString("d");
					
					// A trailing + is dropped before parsing, so 25+ reads as 25, which is then
					// multiplied by the app's length factor. A non-numeric value throws, and the
					// whole parse returns null.
					if(distanceString.endsWith("+")){
						distanceString = distanceString.substring(0,	distanceString.length() - 1);
					}
					
					distance = Double.parseDouble(distanceString) * MyGlobalApp.mLengthFactor;
				}
				
				ImprintCouponList CouponList = new ImprintCouponList();
				
				String homeImageURL = null;
				
				// A relative logo path loses one leading slash and is URL-encoded, with + turned
				// into %20, before it is joined to an image host. An absolute http or https logo
				// gives no home image at all.
				if(business.has("logo")){
					
					String logo = business.getString("logo");
					if(logo != null){
						if(logo.startsWith("/")){
							logo = logo.substring(1);
						}

						if(logo.startsWith("http://") || logo.startsWith("https://")){
							homeImageURL = null;
						}
						else{
							// Publisher IDs 3 and 1030, and one package name, use a separate fixed
							// image host. All other apps use the configured SearchImageServerURL.
							if(3==MyGlobalApp.PUB_ID || 1030==MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.myyp.www")){
								homeImageURL = String.format("http://www.listing-images.example/profileimages/%s", URLEncoder.encode(logo, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							}
							else{
								homeImageURL = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(logo, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							}
						}
					}

				}
				
				// The cpns array takes priority over the single cpn field. Absolute URLs are
				// URL-encoded whole, relative paths are encoded and given the image-server prefix,
				// and null entries are skipped.
				ArrayList<String> couponImages = new ArrayList<String>();
				
				if(business.has("cpns")){
					JSONArray couponsArray = business.getJSONArray("cpns");
					
					for (int indexX = 0; indexX < couponsArray.length(); indexX++) {
						String coupon = couponsArray.getString(indexX);
						
						if(coupon != null){
							if (coupon.startsWith("http://")
									|| coupon.startsWith("https://")) {
								coupon = URLEncoder.encode(coupon, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
								couponImages.add(coupon);
							} else {
								couponImages.add(String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,
										URLEncoder.encode(coupon, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
							}
						}
						
					}
				}
				else if(business.has("cpn")){
					String coupon = business.getString("cpn");
					if(coupon != null){
						if(coupon.startsWith("http://") || coupon.startsWith("https://")){
							coupon = URLEncoder.encode(coupon, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
						}
						else{
							coupon = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,
									URLEncoder.encode(coupon, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						}
						
						couponImages.add(coupon);
					}
				}

				// True as soon as either coupon field yielded at least one entry.
				boolean hasCoupons = (couponImages.size() > 0) ? true : false;
				
				//add menus
				ArrayList<String> menuImages = null;
				if(business.has("menus")){
					
					JSONArray menuArray = business.getJSONArray("menus");
					menuImages = new ArrayList<String>();
					for (int indexX = 0; indexX < menuArray.length(); indexX++) {
						String menu = menuArray.getString(indexX);
						
						if(menu != null){
							if (menu.indexOf("http://") > -1) {
								menu = URLEncoder.encode(menu, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
								menuImages.add(menu);
							} else {
								menuImages.add(String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,
										URLEncoder.encode(menu, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
							}
						}
						
					}
				}
				else if(business.has("menu")){
					String menu = business.getString("menu");
					if(menu != null){
						menuImages = new ArrayList<String>();

						if (menu.indexOf("http://") > -1) {
							menu = URLEncoder.encode(menu, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
							menuImages.add(menu);
						} else {
							menuImages.add(String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,
									URLEncoder.encode(menu, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));				
						}
						
					}
				}
				//end menus
				
				//add video but only have one youtube video
				String videoURL = null;
				// The video field takes priority over youtube. Only a youtube value sets the
				// embedded flag, and that value is passed on URL-encoded rather than prefixed.
				Boolean isIsEmeddedYouTubeVideo = false;
				if(business.has("video")){
					String video = business.getString("video");
					
					videoURL = (video.startsWith("http://") || video.startsWith("https://")) ? video : String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(video,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				}
				else if(business.has("youtube")){
					String youtube = business.getString("youtube");
					
					isIsEmeddedYouTubeVideo = true;
					videoURL = URLEncoder.encode(youtube, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");			
				}
				//add advertisements
				ArrayList<String> adImages = null;
				if(business.has("ads")){
					
					JSONArray adsArray = business.getJSONArray("ads");
					adImages = new ArrayList<String>();
					for (int indexX = 0; indexX < adsArray.length(); indexX++) {
						String ad = adsArray.getString(indexX);
						
						if(ad != null){
							if (ad.startsWith("http://") || ad.startsWith("https://")) {
								ad = URLEncoder.encode(ad, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
								adImages.add(ad);
							} else {
								adImages.add(String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,
										URLEncoder.encode(ad, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));		
							}
						}
						
					}
				}
				else if(business.has("a")){
					String ad = business.getString("a");
					if(ad != null){
						adImages = new ArrayList<String>();

						if (ad.startsWith("http://") || ad.startsWith("https://")) {
							ad = URLEncoder.encode(ad, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
							adImages.add(ad);
						} else {
							adImages.add(String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,
									URLEncoder.encode(ad, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));		
						}
					}
					
					if(business.has("a2")){
						ad = business.getString("a2");
						if(ad != null){
							if(null==adImages){
								adImages = new ArrayList<String>();
							}
							
							if (ad.startsWith("http://") || ad.startsWith("https://")) {
								ad = URLEncoder.encode(ad, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								adImages.add(ad);
							} else {
								adImages.add(String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,
										URLEncoder.encode(ad, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));		
							}
						}
					}
				}
				
				String description = null;
				String detailDescription = null;
				String slogan = null;
				String pdfDocumentURL = null;
				String socialSites = null;

				String facebook = null;
				String twitter = null;
				String linkedin = null;
				String instagram = null;
				String googleplus = null;
				String whatsapp = null;
				
				// Newlines become <br> and &nbsp; becomes a space, producing HTML text. A type-153
				// entry in el later overrides both description fields.
				if(business.has("desc")){
					
					description = business.getString("desc");
					description = description.replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
					detailDescription = description;
				}
				
				if(business.has("slogan")){
					slogan = business.getString("slogan");
					slogan = slogan.replaceAll("&nbsp;", "");
				}
				
				// The mmp document link follows the same encoding rule as coupons: absolute links
				// are encoded whole, relative ones are encoded and prefixed with the image server.
				if(business.has("mmp")){
					pdfDocumentURL = business.getString("mmp");
					if (pdfDocumentURL.startsWith("http://") || pdfDocumentURL.startsWith("https://")) {
						pdfDocumentURL = URLEncoder.encode(pdfDocumentURL, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
					} else {
						pdfDocumentURL = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,
								URLEncoder.encode(pdfDocumentURL, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));		
					}
				}
				
				if(business.has("facebook")){
					String facebookString = business.getString("facebook");
					if(facebookString != null){
						if(facebookString.startsWith("http://") || facebookString.startsWith("https://")){
							
						}
						else{
							if(facebookString.contains("facebook.com")){
								facebookString = String.format(Locale.getDefault(), "http://%s", facebookString);
							}
							else{
								facebookString = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookString);
							}
						}
					}
					
						
					socialSites = facebookString;
				}

				if(business.has("twitter")){
					String twitterString = business.getString("twitter");
					if(twitterString != null){
						if(twitterString.startsWith("http://") || twitterString.startsWith("https://")){
							
						}
						else{
							if(twitterString.contains("twitter.com")){
								twitterString = String.format(Locale.getDefault(), "http://%s", twitterString);
							}
							else{
								twitterString = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterString);
							}
						}
						
						if(socialSites == null){
							socialSites = twitterString;
						}
						else{
							// Entries are appended with a | separator, so a facebook link followed
							// by a twitter link gives two entries joined by one |.
							socialSites = String.format(Locale.getDefault(), "%s|%s", socialSites,twitterString);
						}
					}
				}
				if(business.has("linkedin")){
					String linkedinString = business.getString("linkedin");
					if(linkedinString != null){
						if(linkedinString.startsWith("http://") || linkedinString.startsWith("https://")){

						}
						else{
							if(linkedinString.contains("linkedin.com")){
								linkedinString = String.format(Locale.getDefault(), "http://%s", linkedinString);
							}
							else{
								linkedinString = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinString);
							}
						}

						if(socialSites == null){
							socialSites = linkedinString;
						}
						else{
							socialSites = String.format(Locale.getDefault(), "%s|%s", socialSites,linkedinString);
						}
					}
				}
				
				if(business.has("instagram")){
					String instagramString = business.getString("instagram");
					if(instagramString != null) {
						if(instagramString.startsWith("http://") || instagramString.startsWith("https://")){

						}
						else{
							if(instagramString.contains("instagram.com")){
								instagramString = String.format(Locale.getDefault(), "http://%s", instagramString);
							}
							else{
								instagramString = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramString);
							}
						}

						if(socialSites == null){
							socialSites = instagramString;
						}
						else{
							socialSites = String.format(Locale.getDefault(), "%s|%s", socialSites,instagramString);
						}
					}
				}
				
				if(business.has("myspace")){
					String myspaceString = business.getString("myspace");
					if(myspaceString != null) {
						if(myspaceString.startsWith("http://") || myspaceString.startsWith("https://")){

						}
						else{
							if(myspaceString.contains("myspace.com")){
								myspaceString = String.format(Locale.getDefault(), "http://%s", myspaceString);
							}
							else{
								myspaceString = String.format(Locale.getDefault(), "http://www.myspace.com/%s", myspaceString);
							}
						}

						if(socialSites == null){
							socialSites = myspaceString;
						}
						else{
							socialSites = String.format(Locale.getDefault(), "%s|%s", socialSites,myspaceString);
						}
					}
				}
				
				// socialSites is normalized to an empty string so the el cases below can call
				// contains and length on it without null checks.
				if(null==socialSites){
					 socialSites = "";
				}
				
				 // These collect the element currently being built from el. They are replaced with
				 // new lists whenever an element is closed, so each ImprintElement keeps its own
				 // lists.
				 ArrayList<String> phoneList = new ArrayList<String>();
				 ArrayList<String> phoneTagList = new ArrayList<String>();
				 ArrayList<String> extraLineList = new ArrayList<String>();
				 
				 ImprintElementList elementList = new ImprintElementList();
				 
				 ArrayList<String> headList = new ArrayList<String>();
				 
				 ImprintBannerList headerBannerList = new ImprintBannerList();
				 ImprintBannerList squareBannerList = new ImprintBannerList();
				 ImprintBannerList footerBannerList = new ImprintBannerList();
				 
				String webAddresses = null;
				String emailAddresses = null;
				String website = null;
				String email = null;
				String keywords = null;
				String headline = null;
				boolean hasWebsite = false;
				boolean isEnhancedListing = false;
				boolean isFeaturedListing = false;
				
				// Walks the el array as a stream of typed entries, grouping consecutive address,
				// phone and extra-line entries into ImprintElements. An element is closed when a
				// new address follows an address or pending phones, when an extra line follows
				// phones that came after an address or extra line, or at the last entry. Other
				// types fill listing-wide fields.
				if(business.has("el")){
					JSONArray elArray = business.getJSONArray("el");
					
					String street = null;
					String cityStateZip = null;
					String phoneLabel = null;
					double elementDistance = -1;
					double elementLat = Double.NaN;
					double elementLng = Double.NaN;
					// Position of the element inserted most recently, so that trailing extra lines
					// can be attached to it at the end.
					int lastElementIndex = -1;
					boolean hasAddress = false;
					// Set when phones follow an address or an extra line, meaning the collectors
					// now hold a complete element waiting to be closed.
					boolean pendingElement = false;
					boolean hasExtraLine = false;
					
					for (int indexL = 0; indexL < elArray.length(); indexL++) {
						
						// the last entry only closes the element being collected
						if(indexL == elArray.length() - 1){
							// With any street, city line or phone collected, the element is
							// inserted in distance order. With only extra lines, they are merged
							// after the previous element's own lines. With nothing collected but
							// an array of two or more entries, an empty element is still added, so
							// a one-entry array yields no element.
							if(street != null && street.trim().length() != 0
									|| cityStateZip != null && cityStateZip.trim().length() != 0
									|| phoneList.size() != 0){
								
								ImprintElement imprintElement = new ImprintElement(name, street, cityStateZip, 
										extraLineList, phoneList, phoneTagList, 
										elementDistance, elementLat, elementLng, homeImageURL, -1);
								
								// keep the elements ordered by distance, unknown distances last
								lastElementIndex = elementList.size();
								// Scans for the first existing element whose distance is unknown
								// (-1) or larger. For example, distances [2.0, 5.0, -1] and a new
								// 3.0 give index 1, while a new -1 skips the scan and goes to the
								// end.
								if(elementDistance > -1){
									for(int x = 0; x < elementList.size(); x++){
										double eachDistance = elementList.get(x).getDistance();
										if(eachDistance == -1 || eachDistance > elementDistance){
											lastElementIndex = x;
											break;
										}
									}
								}
								elementList.add(lastElementIndex, imprintElement);
							}
							else if(extraLineList.size() > 0){
								if(lastElementIndex > -1){
									ImprintElement lastElement = elementList.get(lastElementIndex);
									ArrayList<String> previousExtraLines = lastElement.getExtraLineList();
									if(previousExtraLines != null){
										// Iterating backwards and inserting at 0 keeps the earlier
										// lines first, in their order: previous [a, b] plus new
										// [c] becomes [a, b, c].
										for(int y = previousExtraLines.size() - 1; y >= 0; y--){
											extraLineList.add(0, previousExtraLines.get(y));
										}
									}
									lastElement.setExtraLineList(extraLineList);
								}
							}
							else if(indexL > 0){
								elementList.add(new ImprintElement(name, street, cityStateZip, 
										extraLineList, phoneList, phoneTagList, 
										elementDistance, elementLat, elementLng, homeImageURL, -1));
							}
							continue;
						}
						
						JSONObject element = elArray.getJSONObject(indexL);
						// The d field selects the entry type, and unknown types fall through to
						// default. A missing d throws, which makes the whole parse return null.
						switch(element.getInt("d"))
						{
						case 2: //phone label
							phoneLabel = element.getString("t");
							break;
							
						case 3: //address
							// A second address closes the element collected so far and resets the
							// collectors. street is not reset because it is overwritten just
							// below, and hasAddress stays true.
							if(hasAddress || pendingElement){
								ImprintElement imprintElement = new ImprintElement(name, street, cityStateZip, 
										extraLineList, phoneList, phoneTagList, 
										elementDistance, elementLat, elementLng, homeImageURL, -1);
								
								lastElementIndex = elementList.size();
								if(elementDistance > -1){
									for(int x = 0; x < elementList.size(); x++){
										double eachDistance = elementList.get(x).getDistance();
										if(eachDistance == -1 || eachDistance > elementDistance){
											lastElementIndex = x;
											break;
										}
									}
								}
								elementList.add(lastElementIndex, imprintElement);
								
								extraLineList = new ArrayList<String>();
								phoneList = new ArrayList<String>();
								phoneTagList = new ArrayList<String>();
								elementLat = Double.NaN;
								elementLng = Double.NaN;
								elementDistance = -1;
								pendingElement = false;
								cityStateZip = null;
								hasExtraLine = false;
							}
							
							street = element.getString("t");
							if (street != null) {
								// The pattern replaces <br> and <BR> in any letter case with a
								// space; &nbsp; is removed and the result trimmed.
								street = street.replaceAll("<[B|b][R|r]>", " ").replaceAll("&nbsp;", "").trim();
							}
							
							if(element.has("c")){
								cityStateZip = element.getString("c")
										.replaceAll("<[B|b][R|r]>", " ")
										.replaceAll("&nbsp;", "").trim();
							}
							
							// Coordinates arrive as "lat,lng" or "lat lng". The comma form has its
							// spaces stripped, and the space form has its first space turned into
							// a comma, so "40.5 -73.9" becomes "40.5,-73.9".
							if(element.has("g")){
								String mSource = element.getString("g").trim();
								if (mSource.indexOf(",") > -1) {
									mSource = mSource.replaceAll(" ", "");
								} else if (mSource.indexOf(" ") > -1) {
									mSource = mSource.replaceFirst(" ", ",");
									mSource = mSource.replaceAll(" ", "");
								}
								
								String[] latlngArray = mSource.split(",");
								if (latlngArray.length > 1) {
									try {
										elementLat = Double.parseDouble(latlngArray[0]);
										elementLng = Double.parseDouble(latlngArray[1]);

										// Zero or out-of-range coordinates are kept but give no
										// distance, so the element stays at -1 and sorts last. The
										// home location is stored in millionths of a degree, hence
										// the division by 1E6.
										if (elementLat != 0 && elementLng != 0 && elementLat <= 90
												&& elementLat >= -90 && elementLng <= 180
												&& elementLng >= -180) {
											elementDistance = calculateDistance(MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6, elementLat, elementLng);
										}
									} catch (Exception e) {
									}
								}
							}
							
							hasAddress = true;
							break;
							
						case 8: //phone numbers
							// Phones after an address or extra line only mark the element as
							// complete. It is closed when the next address or extra line arrives,
							// or at the last entry.
							if(hasAddress || hasExtraLine){
								pendingElement = true;
							}
							
							String phoneString = element.getString("t");
							if(phoneString != null){
								phoneString = phoneString.trim();
								if(phoneString.length() > 0){
									// Splits on commas and semicolons, and each part may carry a
									// tag before a colon. "Fax: 1-555-0100; 555-0101" gives phones
									// 555-0100 and 555-0101, tagged Fax and the pending label. If
									// splitting leaves no parts, as for a string of only
									// separators, x starts at -1 and the whole string is used
									// once.
									String[] phoneArray = phoneString.split("[,;]");
									
									for(int x = (phoneArray.length > 0) ? 0 : -1; x < phoneArray.length; x++){
										String phone = (x == -1) ? phoneString : phoneArray[x].trim();
										
										String phoneTag;
										int indexOf = phone.indexOf(":");
										if(indexOf > -1){
											phoneTag = phone.substring(0, indexOf);
											phone = phone.substring(indexOf + 1).trim();
										}
										else{
											phoneTag = phoneLabel;
										}
										
										if(phone.length() > 0){
											if(phone.startsWith("1-") || phone.startsWith("1 ")){
												phone = phone.substring(2).trim();
											}
											phoneList.add(phone);
											phoneTagList.add(phoneTag);
										}
									}
								}
							}
							
							// A label applies only to the phone entry that directly follows it.
							phoneLabel = null;
							break;
							
						case 12: //extra line
							// An extra line after pending phones closes that element. Unlike the
							// address case, it also clears street and hasAddress, because the next
							// element starts without an address.
							if(pendingElement){
								ImprintElement imprintElement = new ImprintElement(name, street, cityStateZip, 
										extraLineList, phoneList, phoneTagList, 
										elementDistance, elementLat, elementLng, homeImageURL, -1);
								
								lastElementIndex = elementList.size();
								if(elementDistance > -1){
									for(int x = 0; x < elementList.size(); x++){
										double eachDistance = elementList.get(x).getDistance();
										if(eachDistance == -1 || eachDistance > elementDistance){
											lastElementIndex = x;
											break;
										}
									}
								}
								elementList.add(lastElementIndex, imprintElement);
								
								extraLineList = new ArrayList<String>();
								phoneList = new ArrayList<String>();
								phoneTagList = new ArrayList<String>();
								elementLat = Double.NaN;
								elementLng = Double.NaN;
								elementDistance = -1;
								street = null;
								hasAddress = false;
								pendingElement = false;
								cityStateZip = null;
							}
							
							String extraLine = element.getString("t");
							if(extraLine != null){
								extraLine = extraLine.replaceAll("<[B|b][R|r]>", " ").replaceAll("&nbsp;", "").trim();
								if(extraLine.length() > 0){
									extraLineList.add(extraLine);
								}
							}
							
							// Marks that an extra line was seen, so phones that follow it make a
							// pending element.
							hasExtraLine = true;
							break;
							
						// Types 13, 154, 157 and 228 go to the header banner list, 229 to the
						// square list and 230 to the footer list. Each needs s, w and h, and a
						// missing one throws and fails the whole parse.
						case 13:
						case 154:
						case 157:
						case 228: // banners/images
							String string = (element.has("t")) ? element.getString("t") : null;
							
							String bannerURL = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,
									URLEncoder.encode(element.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							
							double iw = element.getDouble("w");
							double ih = element.getDouble("h");
							
							headerBannerList.add(new ImprintBanner(-1, string,  -1, bannerURL,
									iw, ih, null, null));
							break;
							
						case 229:
							string = (element.has("t")) ? element.getString("t") : null;
							
							bannerURL = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,
									URLEncoder.encode(element.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							
							iw = element.getDouble("w");
							ih = element.getDouble("h");
							
							squareBannerList.add(new ImprintBanner(-1, string,  -1, bannerURL,
									iw, ih, null, null));
							break;
							
						case 230:
							string = (element.has("t")) ? element.getString("t") : null;
							
							bannerURL = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,
									URLEncoder.encode(element.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							
							iw = element.getDouble("w");
							ih = element.getDouble("h");
							
							footerBannerList.add(new ImprintBanner(-1, string,  -1, bannerURL,
									iw, ih, null, null));
							break;
							
						case 15: //email
							// The first address becomes email, and every address is joined with
							// newlines into emailAddresses for the Email: head line.
							if(email == null){
								email = element.getString("t");
							}
							
							if(emailAddresses == null){
								emailAddresses = email;
							}
							else{
								emailAddresses = String.format("%s\n%s", emailAddresses, element.getString("t"));
							}
							break;
							
						case 16: //website
							// Links to a known social service found among the websites go to that
							// service's field. Only the remaining URLs count as websites: the
							// first sets website and hasWebsite, and all are joined with newlines
							// into webAddresses.
							if(element.has("t")){
								String website_url = element.getString("t");
								if(website_url != null && website_url.length() > 0){
									if(website_url.contains("facebook.com")){
										if(!website_url.startsWith("http://") && !website_url.startsWith("https://")){
											facebook = String.format("http://%s", website_url);
										}
										else{
											facebook = website_url;
										}
									}
									else if(website_url.contains("twitter.com") ){
										if(!website_url.startsWith("http://") && !website_url.startsWith("https://")){
											twitter = String.format("http://%s", website_url);
										}
										else{
											twitter = website_url;
										}
									}
									else if(website_url.contains("linkedin.com")){
										if(!website_url.startsWith("http://") && !website_url.startsWith("https://")){
											linkedin = String.format("http://%s", website_url);
										}
										else{
											linkedin = website_url;
										}
									}
									else if(website_url.contains("instagram.com") ){
										if(!website_url.startsWith("http://") && !website_url.startsWith("https://")){
											instagram = String.format("http://%s", website_url);
										}
										else{
											instagram = website_url;
										}
									}
									else if(website_url.contains("whatsapp.com") || website_url.contains("wa.me")){
										if(!website_url.startsWith("http://") && !website_url.startsWith("https://")){
											whatsapp = String.format("http://%s", website_url);
										}
										else{
											whatsapp = website_url;
										}
									}
									else if(website_url.contains("plus.google.com") ){
										if(!website_url.startsWith("http://") && !website_url.startsWith("https://")){
											googleplus = String.format("http://%s", website_url);
										}
										else{
											googleplus = website_url;
										}
									}
									else{
										if(website == null){
											website = element.getString("t");
											hasWebsite = true;
										}
										
										if(webAddresses == null){
											webAddresses = website;
										}
										else{
											webAddresses = String.format("%s\n%s", webAddresses, element.getString("t"));
										}
									}
								}
							}
							break;
							
						case 30: //keywords
							// Keywords are joined with "; ", skipping one already contained as a
							// substring, so pizza is dropped after pizza delivery.
							String keyword = element.getString("t");
							if(keywords == null){
								keywords = keyword;
							}
							else if(!keywords.contains(keyword)){
								keywords = String.format(Locale.getDefault(), "%s; %s", keywords, keyword);
							}
							break;
							
						case 31: //slogan or heading line
							// A "Slogan:" heading sets slogan to the text after the colon, with
							// one trailing semicolon removed. Any other heading goes to headList
							// with one fixed label rewritten to "Specialties:".
							String headingText = element.getString("t").trim();
							if(headingText.startsWith("Slogan:") ){
								slogan = headingText.substring(headingText.indexOf(":")+1).trim();
								if(slogan.endsWith(";")){
									slogan = slogan.substring(0, slogan.length()-1).trim();
								}
							}
							else {
								headList.add(headingText.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:","Specialties:"));
							}
							break;
							
						case 137:
						case 159: //Facebook 
							String facebook_url = element.getString("t");
							if(facebook_url != null && facebook_url.length() > 0){
								// Each social entry strips its own "name:" prefix and completes
								// the URL the way the top-level fields do. It is added to
								// socialSites only if no link for that service is there yet. The
								// per-service field is assigned even when the value is empty.
								if(facebook_url.startsWith("facebook:")){
									facebook_url = facebook_url.substring("facebook:".length()).trim();
								}
								if(facebook_url.startsWith("http://") || facebook_url.startsWith("https://")){
									
								}
								else{
									if(facebook_url.startsWith("www.") || facebook_url.startsWith("facebook.com")){
										facebook_url = String.format("http://%s", facebook_url);
									}
									else{
										facebook_url = String.format("http://www.facebook.com/%s", facebook_url);
									}
								}
								
								if(socialSites.contains("facebook.com") ){
								}
								else if(socialSites.length() == 0){
									socialSites = facebook_url;
								}
								else{
									socialSites = String.format(Locale.getDefault(), "%s|%s", socialSites,facebook_url);
								}
							}
							facebook = facebook_url;
							break;
							
						case 138:
						case 140: //Twitter 
							String twitter_url = element.getString("t");
							if(twitter_url != null && twitter_url.length() > 0){
								if(twitter_url.startsWith("twitter:")){
									twitter_url = twitter_url.substring("twitter:".length()).trim();
								}
								if(twitter_url.startsWith("http://") || twitter_url.startsWith("https://")){
									
								}
								else{
									if(twitter_url.startsWith("www.") || twitter_url.startsWith("twitter.com")){
										twitter_url = String.format("http://%s", twitter_url);
									}
									else{
										twitter_url = String.format("http://www.twitter.com/%s", twitter_url);
									}
								}
								
								if(socialSites.contains("twitter.com") ){
								}
								else if(socialSites.length() == 0){
									socialSites = twitter_url;
								}
								else{
									socialSites = String.format(Locale.getDefault(), "%s|%s", socialSites,twitter_url);
								}
							}
							twitter = twitter_url;
							break;
							
						case 142: //Linkedin
							String linkedin_url = element.getString("t");
							if(linkedin_url != null && linkedin_url.length() > 0){
								if(linkedin_url.startsWith("linkedin:")){
									linkedin_url = linkedin_url.substring("linkedin:".length()).trim();
								}
								if(linkedin_url.startsWith("http://") || linkedin_url.startsWith("https://")){
									
								}
								else{
									if(linkedin_url.contains("linkedin.com")){
										linkedin_url = String.format("http://%s", linkedin_url);
									}
									else{
										linkedin_url = String.format("http://www.linkedin.com/%s", linkedin_url);
									}
								}
								
								if(socialSites.contains("linkedin.com")){
								}
								else if(socialSites.length() == 0){
									socialSites = linkedin_url;
								}
								else{
									socialSites = String.format(Locale.getDefault(), "%s|%s", socialSites,linkedin_url);
								}
							}
							linkedin = linkedin_url;
							break;
							
						case 143: //Google plus
							String googleplus_url = element.getString("t");
							if(googleplus_url != null && googleplus_url.length() > 0){
								if(googleplus_url.startsWith("googleplus:")){
									googleplus_url = googleplus_url.substring("googleplus:".length()).trim();
								}
								
								if(googleplus_url.startsWith("http://") || googleplus_url.startsWith("https://")){
									
								}
								else{
									if(googleplus_url.contains("plus.google.com") || googleplus_url.contains("google.plus.com")){
										googleplus_url = String.format("http://%s", googleplus_url);
									}
									else{
										googleplus_url = String.format("http://www.plus.google.com/%s", googleplus_url);
									}
								}
								
								if(socialSites.contains("plus.google.com") || socialSites.contains("google.plus.com")){
								}
								else if(socialSites.length() == 0){
									socialSites = googleplus_url;
								}
								else{
									socialSites = String.format(Locale.getDefault(), "%s|%s", socialSites,googleplus_url);
								}
							}
							googleplus = googleplus_url;
							break;
							
						case 145: //Instagram
							String instagram_url = element.getString("t");
							if(instagram_url != null && instagram_url.length() > 0){
								if(instagram_url.startsWith("instagram:")){
									instagram_url = instagram_url.substring("instagram:".length()).trim();
								}
								if(instagram_url.startsWith("http://") || instagram_url.startsWith("https://")){
									
								}
								else{
									if(instagram_url.contains("instagram.com")){
										instagram_url = String.format("http://%s", instagram_url);
									}
									else{
										instagram_url = String.format("http://www.instagram.com/%s", instagram_url);
									}
								}
								
								if(socialSites.contains("instagram.com")){
								}
								else if(socialSites.length() == 0){
									socialSites = instagram_url;
								}
								else{
									socialSites = String.format(Locale.getDefault(), "%s|%s", socialSites,instagram_url);
								}
							}
							instagram = instagram_url;
							break;
							
						case 147: //WhatsApp
							String whatsapp_url = element.getString("t");
							if(whatsapp_url != null && whatsapp_url.length() > 0){
								if(whatsapp_url.startsWith("whatsapp:")){
									whatsapp_url = whatsapp_url.substring("whatsapp:".length()).trim();
								}
								if(whatsapp_url.startsWith("http://") || whatsapp_url.startsWith("https://")){
									
								}
								else{
									if(whatsapp_url.contains("wa.me") || whatsapp_url.contains("whatsapp.com")){
										whatsapp_url = String.format("http://%s", whatsapp_url);
									}
									else{
										whatsapp_url = String.format("http://wa.me/%s", whatsapp_url);
									}
								}
								
								if(socialSites.contains("wa.me") || socialSites.contains("whatsapp.com")){
								}
								else if(socialSites.length() == 0){
									socialSites = whatsapp_url;
								}
								else{
									socialSites = String.format(Locale.getDefault(), "%s|%s", socialSites,whatsapp_url);
								}
							}
							whatsapp = whatsapp_url;
							break;
							
						case 153: //description
							if(element.has("t")){
								description = element.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
								detailDescription = description;
							}
							break;
							
						// Types 203 and 204 only set flags; 203 later decides whether social sites
						// and keywords become head lines and whether rich content is kept.
						case 203:
							isEnhancedListing = true;
							break;
							
						case 204:
							isFeaturedListing = true;
							break;
							
						case 214:
							if(element.has("t")){
								// The headline is converted to HTML the same way as the
								// description, and is later preferred over the slogan.
								headline = element.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
							}
							break;
							
						default:
							
							break;
						}
						
					}
				}
				
				// Web addresses go to the front of headList and email after the headings. Social
				// sites and keywords are added only for listings flagged by a type-203 entry, and
				// the label switches to plural when the text contains a semicolon.
				if(webAddresses != null && webAddresses.length() > 0){
					headList.add(0, String.format(Locale.getDefault(), "Web: %s", webAddresses));
				}
				if(emailAddresses != null && emailAddresses.length() > 0){
					headList.add(String.format("Email: %s", emailAddresses));
				}
				if(isEnhancedListing){
					if(socialSites != null && socialSites.length() > 0){
						headList.add(String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), socialSites));
					}
					if(keywords != null && keywords.length() > 0){
						headList.add(keywords.contains(";") ? String.format(Locale.getDefault(), "Keywords: %s", keywords)
								: String.format(Locale.getDefault(), "Keyword: %s", keywords));
					}
				}
				
				if(business.has("facebook")){
					facebook = business.getString("facebook");
					if(facebook != null && facebook.length() > 0){
						if(facebook.startsWith("facebook:")){
							facebook = facebook.substring("facebook:".length()).trim();
						}
						if(!facebook.startsWith("http://") && !facebook.startsWith("https://")){
							if(!facebook.startsWith("www.") && !facebook.startsWith("facebook.com")){
								facebook = String.format("http://www.facebook.com/%s", facebook);
							}
							else{
								facebook = String.format("http://%s", facebook);
							}
						}
					}
				}
				if(business.has("twitter")){
					twitter = business.getString("twitter");
					if(twitter != null && twitter.length() > 0){
						if(twitter.startsWith("twitter:")){
							twitter = twitter.substring("twitter:".length()).trim();
						}
						if(!twitter.startsWith("http://") && !twitter.startsWith("https://")){
							if(!twitter.startsWith("www.") && !twitter.startsWith("twitter.com")){
								twitter = String.format("http://www.twitter.com/%s", twitter);
							}
							else{
								twitter = String.format("http://%s", twitter);
							}
						}
					}
				}
				if(business.has("linkedin")){
					linkedin = business.getString("linkedin");
					if(linkedin != null && linkedin.length() > 0){
						if(linkedin.startsWith("linkedin:")){
							linkedin = linkedin.substring("linkedin:".length()).trim();
						}
						if(!linkedin.startsWith("http://") && !linkedin.startsWith("https://")){
							if(!linkedin.startsWith("www.") && !linkedin.startsWith("linkedin.com")){
								linkedin = String.format("http://www.linkedin.com/%s", linkedin);
							}
							else{
								linkedin = String.format("http://%s", linkedin);
							}
						}
					}
				}
				if(business.has("instagram")){
					instagram = business.getString("instagram");
					if(instagram != null && instagram.length() > 0){
						if(instagram.startsWith("instagram:")){
							instagram = instagram.substring("instagram:".length()).trim();
						}
						if(!instagram.startsWith("http://") && !instagram.startsWith("https://")){
							if(!instagram.startsWith("www.") && !instagram.startsWith("instagram.com")){
								instagram = String.format("http://www.instagram.com/%s", instagram);
							}
							else{
								instagram = String.format("http://%s", instagram);
							}
						}
					}
				}
				if(business.has("whatsapp")){
					whatsapp = business.getString("whatsapp");
					if(whatsapp != null && whatsapp.length() > 0){
						if(whatsapp.startsWith("whatsapp:")){
							whatsapp = whatsapp.substring("whatsapp:".length()).trim();
						}
						if(!whatsapp.startsWith("http://") && !whatsapp.startsWith("https://")){
							if(!whatsapp.startsWith("api.whatsapp.com") && !whatsapp.startsWith("wa.me")){
								whatsapp = String.format("http://wa.me/%s", whatsapp);
							}
							else{
								whatsapp = String.format("http://%s", whatsapp);
							}
						}
					}
				}
				if(business.has("googleplus")){
					googleplus = business.getString("googleplus");
					if(googleplus != null && googleplus.length() > 0){
						if(googleplus.startsWith("googleplus:")){
							googleplus = googleplus.substring("googleplus:".length()).trim();
						}
						if(!googleplus.startsWith("http://") && !googleplus.startsWith("https://")){
							if(!googleplus.startsWith("www.") && !googleplus.startsWith("plus.google.com") && !googleplus.startsWith("google.plus.com")){
								googleplus = String.format("http://www.plus.google.com/%s", googleplus);
							}
							else{
								googleplus = String.format("http://%s", googleplus);
							}
						}
					}
				}
				
				// Elements with a positive distance are numbered 0, 1, 2 and so on in their sorted
				// order; elements with distance 0 or less are skipped.
				int geoLocationIndex = 0;
				for (int sortIndexX = 0; sortIndexX < elementList.size(); sortIndexX++) {
					ImprintElement jumpingElement = elementList.get(sortIndexX);
					
					if(jumpingElement.getDistance() > 0){
						jumpingElement.setGeoLocationIndex(geoLocationIndex);
						geoLocationIndex++;
					}
				}
				
				// A matching name whose el gives no elements is skipped, and the search continues
				// with the next listing.
				if(elementList.size() <= 0){
					continue;
				}
				
				// The first element after sorting is the nearest known one, and it supplies the
				// summary address, phone and coordinates.
				ImprintElement mElement = elementList.get(0);
				
				String address = mElement.getStreet();
				String city_state = mElement.getCityStateZip();
				String address_phone = null;
				
				ArrayList<String> firstPhoneList = mElement.getPhoneList();
				if(firstPhoneList != null && firstPhoneList.size() > 0){
					
					String phoneString = null;
					String phoneTagString = null;
					
					// Picks the first phone whose tag is not Fax. If every phone is tagged Fax,
					// the loop ends on the last one, which is shown with a "Fax: " prefix. Tags
					// [Fax, null] give the second phone untagged; [Fax, Fax] give the second
					// number as a fax.
					for(int phone_index = 0; phone_index < firstPhoneList.size(); phone_index++){
						phoneString = firstPhoneList.get(phone_index);
						
						phoneTagString = (String) mElement.getPhoneTagList().get(phone_index);
						if(phoneTagString == null || !phoneTagString.equalsIgnoreCase("Fax")){
							
							break;
						}
					}
					
					//add fax only
					if(phoneTagString != null && phoneTagString.equalsIgnoreCase("Fax")){
						address_phone =  String.format("Fax: %s", phoneString);
					}
					else{

						address_phone = phoneString;
					}
				}
				
				double lat = Double.NaN;
				double lon = Double.NaN;
				// Coordinates are passed on only when the element has a known distance; otherwise
				// both stay NaN.
				if(mElement.getDistance() > -1){
					lat = mElement.getLat();
					lon = mElement.getLng();
				}
				// The listing-level distance parsed from d is replaced here by the first element's
				// distance.
				distance = mElement.getDistance();
				
				// Starts with the cleaned h value, then adds entries from ha and heads that are
				// not already present, ignoring case.
				ArrayList<String> headingKeywords = new ArrayList<String>();
				 
				if(headingids!=null && headingids.length() > 0){
					headingKeywords.add(headingids);
				}
				if (business.has("ha")) {//headings
					JSONArray tagHeadingArray=business.getJSONArray("ha");

					for (int y = 0; y < tagHeadingArray.length(); y++) {

						String keyword = tagHeadingArray.getString(y);
						keyword = keyword.replaceAll("&nbsp;", " ");
						keyword = keyword.trim();
						
						boolean findsame = false;
						for(String temp :headingKeywords){
							if(keyword.equalsIgnoreCase(temp)){
								findsame = true;
								break;
							}
						}
						
						if(!findsame){
							headingKeywords.add(keyword);
						}
					}
				}
				 
				if (business.has("heads")) {//headings
					JSONArray tagHeadingArray=business.getJSONArray("heads");

					for (int y = 0; y < tagHeadingArray.length(); y++) {

						String keyword = tagHeadingArray.getString(y);
						keyword = keyword.replaceAll("&nbsp;", " ");
						keyword = keyword.trim();
						
						boolean findsame = false;
						for(String temp :headingKeywords){
							if(keyword.equalsIgnoreCase(temp)){
								findsame = true;
								break;
							}
						}
						
						if(!findsame){
							headingKeywords.add(keyword);
						}
					}
				}
				
				// Listings without the enhanced flag lose coupons, banners, description, home
				// image, video and social links before the Imprint is built. Slogan, headings, ads
				// and detailDescription are kept.
				if (!isEnhancedListing) {
					couponImages = new ArrayList<String>();
					headerBannerList = new ImprintBannerList();
					squareBannerList = new ImprintBannerList();
					footerBannerList = new ImprintBannerList();
					
					twitter = null; linkedin = null; description = null; homeImageURL = null; videoURL = null;
					facebook = null; instagram = null; googleplus = null; whatsapp = null;
				}
				
				// A non-empty headline is preferred over the slogan.
				String profileHeadline = (headline != null && headline.length() != 0) ? headline : slogan;
				
				return new Imprint(name, 
						headingKeywords, slogan, description, 
						homeImageURL, 
						distance,
						sectionID, sectionID, 
						address, city_state, address_phone, 
						lat, lon, hasWebsite,
						hasCoupons,
						false, 
						false,
						CouponList, couponImages, detailDescription, adImages, website, email, menuImages, videoURL,
						isIsEmeddedYouTubeVideo,
						-1, 
						elementList, headList, 
						headerBannerList, 
						squareBannerList, 
						footerBannerList, null, 
						listingID, pdfDocumentURL, isVerified, null,
						facebook,
						twitter,
						linkedin,
						instagram,
						googleplus,
						whatsapp,
						sortNumber,
						imprintID, 
						isFranchinse, rating, userRating, isOpened, YelpID,
						isEnhancedListing, isFeaturedListing, profileHeadline);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Reached when no listing qualifies or after any exception.
		return null;
	}
	
	/**
	 * A flat approximation: the longitude difference is scaled by the cosine of the goal latitude,
	 * combined with the latitude difference by Pythagoras, then multiplied by 69.172 and the
	 * length factor. Two points 1 degree of latitude apart on the same meridian give 69.172 times
	 * the factor. The float casts limit the precision.
	 */
	private double calculateDistance(double latCurrent, double lonCurrent, double latGoal, double lonGoal){
		final double dlon = (lonCurrent - lonGoal);
		final double dlat = (latCurrent - latGoal);
		double distance = Math.cos((float)(latGoal * Math.PI / 180.0f)) * dlon;		// e(x)
		distance = distance*distance + dlat*dlat;	// Square of magnitude of x and y
		distance = Math.sqrt((float)distance);		// Magnitude of vector(x,y)
		distance =  distance* (69.172) * MyGlobalApp.mLengthFactor;
		return 	distance;
	}
	
	/**
	 * This and the favorite container below are swapped against each other by the search icon, the
	 * back key and restoreViewStates.
	 */
	LinearLayout  mSearchContainerLayout;	
	RelativeLayout  mFavoriteViewContainerLayout;
	
	ImageView favoritebackbutton;
	TextView mFavoriteTitleTextView;
	
	RelativeLayout  mStickyHeaderLayout;	
	FragmentSearchKeyword searchInterfaceFragment;
	ImageView mStickyHeaderSearch;
	ImageView mStickySearchSort;
	ImageView mSkickyLogoImageView;
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	private ListView favoriteBusinessListView;
	
	/**
	 * After onResume or the fetch task this is the same object as MyGlobalApp.mFavoriteList;
	 * before either runs it is null.
	 */
	public FavoritesList mUserFavoriteList; 
	LinearLayout mEmptyFavoriteControLayout;
	TextView mEmptyFavoriteInfoTextView;
	
	TextView mUnfavoriteInfoTextView;
	TextView mUnfavoriteActionButton;
	TextView mUnfavoriteCancelButton;
	LinearLayout mUnfavoriteControLayout;

	ImprintFavoriteListAdapter isImprintListAdapter ;
	
	/**
	 * Renders favorites from the list it was built with and handles row taps. It holds that list
	 * by reference, so changes to it appear after notifyDataSetChanged.
	 */
	class ImprintFavoriteListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

		private final ArrayList<FavoriteItem> mItems ;
		private final LayoutInflater mInflater;

		public ImprintFavoriteListAdapter(final ArrayList<FavoriteItem> items) {
			mItems = items;
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override public int getCount() { 
			if(null == mItems){
				return 0;
			}
			return mItems.size();
			
		}

		@Override public Object getItem(int position) { return position; }

		@Override public long getItemId(int position) { return position; }

		/**
		 * Reuses rows through a holder stored under a dedicated tag ID. The address and phone
		 * views collapse to zero height when empty. Listeners are attached again on every bind, so
		 * a recycled row acts on its current position.
		 */
		@Override public View getView(final int cPosition,  View convertView, final ViewGroup parent) {
			 IP_Classes.ViewFavoriteListHolder holder;
			 
			 if (convertView == null) {
				 convertView = mInflater.inflate(R.layout.favorire_list_row, null);
				 
				 holder = new IP_Classes.ViewFavoriteListHolder();
				 holder.titleView = (TextView) convertView.findViewById(R.id.imprint_title);				
				 holder.addressView = (TextView) convertView.findViewById(R.id.imprint_address);
				 holder.phoneView = (TextView) convertView.findViewById(R.id.imprint_phone);
				holder.expandButton = (ImageView) convertView.findViewById(R.id.favorite_expand);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.favorite_delete);
				
				 convertView.setTag(R.id.tag_favorite, holder);
			}
			 else {
				holder = (IP_Classes.ViewFavoriteListHolder) convertView.getTag(R.id.tag_favorite);
			}
			 
			 // Positions outside the list leave the recycled row's old content in place.
			 if(cPosition >= 0 && cPosition < mItems.size()){
				 final FavoriteItem cFavoriteItem = mItems.get(cPosition); 

					final String title = cFavoriteItem.getName();
					holder.titleView.setText(title);
					
					String address = "";
					
					// Without a street the city line is shown alone. With a street, the two are
					// joined by a space, so "12 Oak St" and "Springfield IL" give "12 Oak St
					// Springfield IL".
					if(null == cFavoriteItem.getStreet() || cFavoriteItem.getStreet().length() ==0 ){
						address = cFavoriteItem.getCityStateZip();	
						
						ViewGroup.LayoutParams addressTextParams = holder.addressView.getLayoutParams();
						if(null != address && address.length() >0){

							holder.addressView.setText(address);
							addressTextParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							
						}
						else{
							addressTextParams.height = 0;
						}
						
						holder.addressView.setLayoutParams(addressTextParams);
					}
					else{
						address = cFavoriteItem.getStreet();
						

						if(cFavoriteItem.getCityStateZip() != null && cFavoriteItem.getCityStateZip().length() > 0){
							address = String.format("%s %s", address, cFavoriteItem.getCityStateZip());						
						}
						
						ViewGroup.LayoutParams addressTextParams = holder.addressView.getLayoutParams();

						if(null != address && address.length() >0){

							holder.addressView.setText(address);
							addressTextParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							
						}
						else{
							addressTextParams.height = 0;
						}
						holder.addressView.setLayoutParams(addressTextParams);
					}
					
					final String phoneNumber = cFavoriteItem.getPhone();
					ViewGroup.LayoutParams phoneTextParams = holder.phoneView.getLayoutParams();

					if(phoneNumber != null && phoneNumber.length() > 0){

						holder.phoneView.setText(phoneNumber);
						phoneTextParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						// Tapping the phone asks for confirmation in a dialog. Publisher 1015 with
						// app 16 gets Local and International buttons; every other app gets a
						// single Call button.
						holder.phoneView.setOnClickListener(	new View.OnClickListener() {

																@Override
																public void onClick(
																		View arg0) { 

																	try {
																		if (mEnableGoogleAnalytics) {
																			mTracker.send(new HitBuilders.EventBuilder()
													                        .setCategory("Button Category")
													                        .setAction("Click").setLabel("Phone Call").build());
																		}
																		if (!FavoriteActivity.this
																				.isFinishing()) {
																			AlertDialog  phoneCallMenu = new AlertDialog.Builder(FavoriteActivity.this,AlertDialog.THEME_HOLO_LIGHT)
																			.create();
																			phoneCallMenu.setTitle("Do you want to call ?");
																			phoneCallMenu.setMessage(phoneNumber);

																			phoneCallMenu.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel",new DialogInterface.OnClickListener() {
																				@Override
																				public void onClick(final DialogInterface dialog,final int which) {
																					dialog.dismiss();
																				}
																			});
																			
																			if(1015==MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID==16){
																				phoneCallMenu.setButton(DialogInterface.BUTTON_POSITIVE,"Local",new DialogInterface.OnClickListener() {

																					@Override
																					public void onClick(	final DialogInterface dialog,
																							final int which) {
																						dialog.dismiss();
																		
																						try {
																							
																							// The word Mobile and every non-alphanumeric
																							// character are removed. A 10-character result that
																							// starts with the configured country code loses that
																							// code, so code 1 and 1555012345 give 555012345.
																							String phoneDigits = phoneNumber.replace("Mobile","").replaceAll("[^a-zA-Z0-9]","");
																							phoneDigits = (MyGlobalApp.SETTING_CALL_COUNTRY_CODE!= null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && phoneDigits.length() == 10 && phoneDigits.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))?phoneDigits.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()):phoneDigits;
																							final String urlString = String.format("tel:%s", phoneDigits);
																							final Intent intent = Intent.parseUri(urlString, 0);
																							startActivityForResult(intent,3456);
																							
																							Bundle params = new Bundle();
																							params.putString("business_name", myImprint.getName());
																							params.putString("phone_number", phoneNumber);
															
																							mFirebaseAnalytics.logEvent("click_to_call", params);
																								
																							LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()),phoneNumber);
																							
																							
																						} catch (Exception e) {
																						}

																					}
																				});

																				phoneCallMenu.setButton(DialogInterface.BUTTON_NEUTRAL,"International",new DialogInterface.OnClickListener() {

																							@Override	public void onClick(final DialogInterface dialog,int which) {
																								dialog.dismiss();

																								try {
																									String phoneDigits = phoneNumber.replace("Mobile","").replaceAll("[^a-zA-Z0-9]","");
																									// A number shorter than 9 characters that does not
																									// already start with the country code gets that code
																									// prepended. The international prefix is then put in
																									// front of the whole number.
																									phoneDigits = (MyGlobalApp.SETTING_CALL_COUNTRY_CODE!= null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && phoneDigits.length() < 9 && !phoneDigits.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))? String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phoneDigits):phoneDigits;
																									
																									final String urlString = String.format("tel:%s%s",MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneDigits);
																									final Intent intent = Intent.parseUri(urlString, 0);
																									startActivityForResult(intent,3456);
																									
																									Bundle params = new Bundle();
																									params.putString("business_name", myImprint.getName());
																									params.putString("phone_number", phoneNumber);
																					
																									mFirebaseAnalytics.logEvent("click_to_call", params);
																										
																									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,myImprint.getSectionID(), 7, "8",Integer.toString(myImprint.getImprintID()),phoneNumber);
																									
																								} catch (Exception e) {
																								}

																							}


																						});
																			}
																			else{
																				phoneCallMenu.setButton(DialogInterface.BUTTON_POSITIVE,"Call",new DialogInterface.OnClickListener() {

																					@Override
																					public void onClick(	final DialogInterface dialog,
																							final int which) {
																						dialog.dismiss();
																		
																						try {
																							
																							String phoneDigits = phoneNumber.replace("Mobile","").replaceAll("[^a-zA-Z0-9]","");
																							
																							// The listed app IDs under publisher 1015 dial the
																							// digits as given. Elsewhere a 10-digit number gets
																							// a leading 1, so 5550123456 becomes 15550123456.
																							if(1015 == MyGlobalApp.PUB_ID && (MyGlobalApp.APP_ID == 5|| MyGlobalApp.APP_ID == 2||MyGlobalApp.APP_ID == 18||MyGlobalApp.APP_ID == 19)){
																								
																							}
																							else if(phoneDigits.length() == 10){														
																								phoneDigits = String.format("1%s", phoneDigits);
																							}
																							
																							// With international calling enabled and at least 10
																							// digits, the international prefix is prepended, and
																							// app 19 drops one leading 0 first. Otherwise a
																							// plain tel: URI is used.
																							final String urlString = (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phoneDigits.length() >= 10)?String.format("tel:%s%s",MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, (MyGlobalApp.APP_ID==19 && phoneDigits.startsWith("0"))?phoneDigits.substring(1):phoneDigits):String.format("tel:%s", phoneDigits);
																							final Intent intent = Intent.parseUri(urlString, 0);
																							startActivityForResult(intent,3456);
																							
																							Bundle params = new Bundle();
																							params.putString("business_name", myImprint.getName());
																							params.putString("phone_number", phoneNumber);
															
																							mFirebaseAnalytics.logEvent("click_to_call", params);
																								
																							LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()),phoneNumber);
																							
																							
																						} catch (Exception e) {
																						}

																					}
																				});
																			}

																			// The dialog is styled after show() for the same
																			// reason as the network dialog in onCreate: its
																			// views exist only then.
																			phoneCallMenu.show();
																			TextView textView = (TextView) phoneCallMenu.findViewById(android.R.id.message);
																			if (textView != null) {
																				textView.setGravity(Gravity.CENTER);
																				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
																				params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
																				textView.setLayoutParams(params);
																			}

																			int titleId = FavoriteActivity.this.getApplicationContext().getResources()
																							.getIdentifier("alertTitle","id", "android");
																			TextView alertTitle = (TextView) phoneCallMenu.findViewById(titleId);
																			if (alertTitle != null) {
																				alertTitle.setGravity(Gravity.CENTER);
																			}
																		}

																	} catch (Exception ex) {
																	}
																}
															});
					}
					else{
						phoneTextParams.height = 0;
					}
					holder.phoneView.setLayoutParams(phoneTextParams);
					
					// Records this row's position and opens the confirm overlay with the business
					// name in bold black. The tab bar stays hidden until confirm or cancel.
					holder.deleteButton.setOnClickListener(	new View.OnClickListener() {

																@Override
																public void onClick(
																		View arg0) { 
					if (mEnableGoogleAnalytics) {
						mTracker.send(new HitBuilders.EventBuilder()
						        .setCategory("Button Category")
						        .setAction("Click").setLabel("Unfavorite  Business").build());
					}
					
					selectedFavoriteIndex = cPosition;
					
					String businessTextInfo = String.format("Would you like to unfavorite \n%s?",title);
					
					final SpannableString tempSpanntext = new SpannableString(businessTextInfo);
					// indexOf finds the first occurrence, which is the inserted name unless the
					// name also appears in the fixed text before it.
					int startIndex = businessTextInfo.indexOf(title); 
					tempSpanntext.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex, startIndex + title.length(), 0 );
					tempSpanntext.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),  startIndex, startIndex+title.length(), 0);
					mUnfavoriteInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
					mUnfavoriteInfoTextView.setText(tempSpanntext, TextView.BufferType.SPANNABLE);
					mUnfavoriteInfoTextView.setSelected(true);
					
					mOverlayMainLayout.setVisibility(View.VISIBLE);
					
					if(TabActivityMy.tabHost != null){
						TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);
					}
				}
					});
					
			 }
			 
		return convertView;
		}
		
		
		/**
		 * Shows the progress bar and loads the tapped favorite's profile on a new thread. The
		 * stored search URL is URL-decoded first, and the favorite's name is the match key. The
		 * result reaches the UI through mGlobalDataHandler, which opens the profile or just hides
		 * the progress bar.
		 */
		public void onItemClick(final AdapterView<?> parent,  View cView, int position,	long id) {
			mProgressbar.setVisibility(View.VISIBLE);
			final FavoriteItem bImprintBusiness = mItems.get(position);
			
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("AdapterView Category")
                .setAction("ItemClick").setLabel("SearchFavoriteListView").build());
			}
			Thread searchThread = new Thread() {

				@Override
				public void run() {
					try {
						final String url = URLDecoder.decode(
								bImprintBusiness.getSearchUrl(),
								MyGlobalApp.ENCODING_CHARSET);
						// myImprint and myImprintCategoryURL are written on the worker thread and
						// read by mPopImprintProfile after the post below.
						myImprint = getBusinessImprintData(bImprintBusiness.getName(), url);
						
						myImprintCategoryURL = url;
						
						if(null==myImprint && !FavoriteActivity.this.isFinishing()){						
							runOnUiThread(new Runnable() { public void run() { // a dialog needs the UI thread
							AlertDialog OtherErrorsAlert = new AlertDialog.Builder(FavoriteActivity.this,AlertDialog.THEME_HOLO_LIGHT)
							.create();
							OtherErrorsAlert.setMessage("This Imprint does not exist any more!");
							OtherErrorsAlert.setButton(DialogInterface.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(	final DialogInterface dialog,
														final int which) {
									dialog.dismiss();
								}
							});
							OtherErrorsAlert.show();
							
							TextView textView = (TextView)OtherErrorsAlert.findViewById(android.R.id.message);
							if(textView != null){
								textView.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
								params.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
								textView.setLayoutParams(params);
							}
							
							int  titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
							TextView alertTitle = (TextView) OtherErrorsAlert.findViewById(titleId);
							if(alertTitle != null){
								alertTitle.setGravity(Gravity.CENTER);
							}
							}});
						}
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					// Posted after both success and failure, so the progress bar is hidden either
					// way.
					mGlobalDataHandler.post(mPopImprintProfile);
				}
			};
			searchThread.start();
		}

	}
	
	
	@Override
	public boolean onDown(MotionEvent e) {
		
		return false;
	}
	
	/**
	 * Vertical travel over 250 px cancels the fling. A rightward swipe of more than 120 px with a
	 * horizontal speed above 100 px/s goes back to tab 0 and returns true; for example, x 100 to
	 * 300 at 800 px/s qualifies. Leftward and vertical swipes do nothing, and any exception only
	 * yields false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try{
			if(Math.abs(e1.getY()-e2.getY()) > 250){
				
				return false;
			}
			if(e1.getX()-e2.getX()> 120 && Math.abs(velocityX) > 100){
			}
			else if(e2.getX()-e1.getX()> 120 && Math.abs(velocityX) > 100){
				
				if(mEnableGoogleAnalytics){
		            mTracker.send(new HitBuilders.EventBuilder()
		            .setCategory("GestureDetector Category")
		            .setAction("onFling").setLabel("Go Back").build());
		        }
				
				this.restoreViewStates();
				
				if(TabActivityMy.tabHost != null){
					TabActivityMy.tabHost.setCurrentTab(0);
				}
				
				return true;
			}
			else if(e1.getY()-e2.getY()> 120 && Math.abs(velocityX) > 100){
				
			}
			else if(e2.getY()-e1.getY()> 120 && Math.abs(velocityX) > 100){
				
			}

		}
		catch(Exception ex ){
			
		}
	
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards list touches to the shared detector and reports whether it consumed them.
		return mGestureDetector.onTouchEvent(event);
	}
	

	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Touches not consumed by child views reach the same detector, so a fling outside the list
		// also works.
		return this.mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * True only when an active network exists, is available and is connected. The network info is
	 * fetched again for each of the three tests.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return (cManager.getActiveNetworkInfo() != null
				&& cManager.getActiveNetworkInfo().isAvailable() && cManager
					.getActiveNetworkInfo().isConnected()) ? true : false;
	}
	
	/**
	 * Fetches one ad by ID from the ads API and maps the first entry of its ads array to an
	 * ImprintCoupon. It returns null when the array is empty or on any error, and it blocks on
	 * network I/O.
	 */
	public ImprintCoupon getADBannerForID(int adID){
		try {
			// The platform's ANDROID_ID is sent as the device ID. A userid parameter is added only
			// for a logged-in user.
			String deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String userParameter = (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) ? String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID()) : "";
			int pubID = MyGlobalApp.PUB_ID;
			int appID = MyGlobalApp.SEARCH_APP_ID;
			String dealSearchKey = MyGlobalApp.mDealSearchKey;
			// For publisher 1042, or publisher 1015 with search app 14 or 17, the request uses a
			// fixed key, app 1 and publisher 1042 instead of the configured values.
			if(1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)){
				dealSearchKey = "DEAL_SEARCH_KEY_PLACEHOLDER";
				appID = 1;
				pubID = 1042;
			}
			// view is sent as mImprintViewModeType plus 2, so mode 0 sends 2. The device type is
			// fixed, and the query uses Locale.US formatting.
			String urlString = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d",
					"https://apiv2.directory-service.example/api/ads/index.php", pubID, appID, adID, dealSearchKey, deviceID, userParameter,
					MyGlobalApp.mImprintViewModeType + 2);
			
			URL url = new URL(urlString);
			HttpURLConnection urlConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConn.setRequestMethod("GET");
			urlConn.connect();
			
			InputStream in = urlConn.getInputStream();
			String nullableString = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);
			
			JSONArray adsArray = new JSONObject(nullableString).getJSONArray("ads");
			if(adsArray != null && adsArray.length() > 0){
				JSONObject ad = adsArray.getJSONObject(0);
				
				int id = ad.has("id") ? ad.getInt("id") : 0;
				int headingID = ad.has("headingid") ? ad.getInt("headingid") : 0;
				int bookID = ad.has("bookid") ? ad.getInt("bookid") : 0;
				String name = ad.has("name") ? ad.getString("name").replaceAll("&nbsp;", "").trim() : null;
				String heading = ad.has("heading") ? ad.getString("heading").replaceAll("&nbsp;", "").trim() : null;
				String phone = ad.has("phone") ? ad.getString("phone") : null;
				String headline = ad.has("headline") ? ad.getString("headline") : null;
				
				String copyText = null;
				if(ad.has("copytext")){
					copyText = ad.getString("copytext");
					// A literal "null" string from the server is treated as no copy text.
					if(copyText != null && copyText.equalsIgnoreCase("null")){
						copyText = null;
					}
				}
				
				String startDate = ad.has("startdate") ? ad.getString("startdate") : null;
				String endDate = ad.has("enddate") ? ad.getString("enddate") : null;
				// adid, adtype, searchcities and lastmodified are required; a missing one throws,
				// and the method returns null.
				int bannerAdID = ad.getInt("adid");
				int adTypeID = ad.has("adtypeid") ? ad.getInt("adtypeid") : -1;
				String adType = ad.getString("adtype");
				boolean hasQR = ad.has("hasqr") ? (ad.getInt("hasqr") > 0) : false;
				boolean isSponsored = ad.has("sponsored") ? (ad.getInt("sponsored") > 0) : false;
				String searchCities = ad.getString("searchcities");
				String lastModified = ad.getString("lastmodified");
				double distance = ad.has("distance") ? ad.getDouble("distance") : -1;
				String address = ad.has("address") ? ad.getString("address") : null;
				String city = ad.has("city") ? ad.getString("city") : null;
				String state = ad.has("state") ? ad.getString("state") : null;
				
				// City and state are joined with a space. A city without a state is used alone,
				// and with no city the state is used, which may be null.
				String cityState = (city != null && city.length() != 0)
						? ((state != null && state.length() > 0) ? String.format("%s %s", city, state) : city)
						: state;
				
				double lat = ad.has("lat") ? ad.getDouble("lat") : Double.NaN;
				double lng = ad.has("lng") ? ad.getDouble("lng") : Double.NaN;
				
				String geoLocation = null;
				int geoLocationIndex = -1;
				// A geolocation string and index 0 are set only when the distance is non-negative
				// and both coordinates are present.
				if(distance >= 0 && !Double.isNaN(lat) && !Double.isNaN(lng)){
					geoLocation = String.format(Locale.US, "%f,%f", lat, lng);
					geoLocationIndex = 0;
				}
				
				boolean loginRequired = ad.has("loginrequired") ? (ad.getInt("loginrequired") > 0) : false;
				// Both values read the same level field, but they default differently when it is
				// missing: 1 and 0.
				int level = ad.has("level") ? ad.getInt("level") : 1;
				int levelValue = ad.has("level") ? ad.getInt("level") : 0;
				
				String imageURL = null;
				// A relative image path is joined to the API host. An absolute one has its known
				// older hosts rewritten to the API host over https.
				if(ad.has("imagehref")){
					String imageHref = ad.getString("imagehref");
					if(!imageHref.startsWith("https://") && !imageHref.startsWith("http://")){
						imageURL = String.format("https://apiv2.directory-service.example/%s", imageHref);
					}
					else{
						imageURL = imageHref.replace("http://www.legacy-ads.example", "https://apiv2.directory-service.example")
								.replace("https://www.legacy-ads.example", "https://apiv2.directory-service.example")
								.replace("http://legacy-ads.example", "https://apiv2.directory-service.example");
					}
				}
				
				int width = ad.has("width") ? ad.getInt("width") : -1;
				int height = ad.has("height") ? ad.getInt("height") : -1;
				String action = ad.has("action") ? ad.getString("action") : null;
				String adURL = ad.has("url") ? ad.getString("url") : null;
				int position = ad.has("position") ? ad.getInt("position") : 0;
				int adAppID = ad.has("appid") ? ad.getInt("appid") : 0;
				
				return new ImprintCoupon(name, heading, phone, address, cityState, geoLocation, bannerAdID, adTypeID,
						headline, copyText, startDate, endDate, width, height, imageURL, adType, hasQR, searchCities,
						lastModified, isSponsored, distance, level, loginRequired, levelValue, id, headingID, bookID,
						lat, lng, geoLocationIndex, action, adURL, position, adAppID);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	Imprint myImprint;
	String myImprintCategoryURL;
	/**
	 * Created during the activity's construction on the main thread, so runnables posted from the
	 * worker thread run there.
	 */
	private Handler mGlobalDataHandler = new Handler();
	
	/**
	 * Opens ProfileActivity with a one-item list holding myImprint at index 0, the category URL
	 * and search type 0. The progress bar is hidden whether or not a profile opens.
	 */
	final Runnable mPopImprintProfile = new Runnable() {
		public void run() {
			if(myImprint != null){
				Intent bProfileIntent = new Intent(FavoriteActivity.this, ProfileActivity.class);
				
				final ArrayList<Imprint> specialImprintsToDisplay = new ArrayList<Imprint>();
				specialImprintsToDisplay.add(myImprint);
				
				Bundle searchConditionBundle = new Bundle();		
				searchConditionBundle.putString("LoadingImprintCategoryList", myImprintCategoryURL);
				
				searchConditionBundle.putParcelableArrayList("LSImprintArrayList", specialImprintsToDisplay);	
				searchConditionBundle.putInt("LSImprintListCurrentIndex", 0);	
				searchConditionBundle.putInt("PageSearchType", 0);	
				
				bProfileIntent.putExtras(searchConditionBundle);
	
				FavoriteActivity.this.startActivity(bProfileIntent);
			}
		
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};

    /**
     * Fetches the user's favorites as JSON off the main thread. Any network or parse failure gives
     * null, which onPostExecute treats as status 0.
     */
    private class mFavoriteGetTask extends AsyncTask<String, Void,  JSONObject> {
        @Override
        protected JSONObject doInBackground(String ...request ) {
       	 
       	 JSONObject resultObj = null; 
       	 
       	try {
	           URL url = new URL(request[0]);
	          
	           URLConnection urlConn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
	           urlConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	           urlConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	         	          
	           InputStream in = urlConn.getInputStream();
	           String nullableString = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);
	           
	           resultObj = new JSONObject(nullableString);
	           
       	}
      	catch (Exception ex){
       		 return null;
       	}
		 
	   return resultObj;
       	
       } 

       @Override
       protected void onPostExecute(JSONObject result) {

      	 int status = 0;
      	 
      	 try{
      	 status = (result != null)?result.getInt("status"):0;
      	 
      	 // With status 1, each favorites entry becomes a FavoriteItem appended to the global list.
      	 // favoriteid and datestamp arrive as strings and are parsed as numbers; a bad value ends
      	 // the loop through the outer catch.
      	 if(1==status){
      		 
      		 JSONArray favoriteJSONArray = result.getJSONArray("favorites");
      		 
      		 if(favoriteJSONArray.length() > 0){
      			 for(int indexS = 0; indexS < favoriteJSONArray.length(); indexS++){
      				 
      				 final JSONObject favoriteitem = favoriteJSONArray.getJSONObject(indexS);
      				 int favorite_id = Integer.parseInt(favoriteitem.getString("favoriteid")); 
      			 		String business_name = favoriteitem.getString("name").replaceAll("&nbsp;", "").trim();
      			 		String business_address = favoriteitem.getString("address").replaceAll("&nbsp;", "").trim();
      			 		String street = null;
      			 		String city_state = null;
      			 		
      			 		// "12 Oak St|Springfield IL" gives a street and a city line. A value
      			 		// without | gives only a street, and parts beyond the second are ignored.
      			 		if (business_address != null && business_address.length() > 0) {
      			 			String[] slashArrays = business_address.split("\\|");
      			 			if(null!=slashArrays && slashArrays.length>0){
      			 				 if(slashArrays.length==1){
      			 					street = slashArrays[0].trim(); 
      			 				}
      			 				else{
      			 					street = slashArrays[0].trim();
      			 					city_state = slashArrays[1].trim();
      			 				}
      			 			}
      			 			
      			 		 }
      			 		String phone_contact = favoriteitem.getString("phone");
      			 		String search_url = favoriteitem.getString("profile");
      			 		long stamp;
      			 		stamp = Long.parseLong(favoriteitem.getString("datestamp"));
      			 		FavoriteItem core_favoriteItem = new FavoriteItem(business_name,  street,  city_state, phone_contact,  -1, null, 0, null, stamp, MyGlobalApp.mLoginGlobalUser.getUserID(), favorite_id, search_url);
      				 
      			 		MyGlobalApp.mFavoriteList.add(core_favoriteItem);
      			 }
      		 }
      	 }
      	 
      	 // A successful fetch is saved. Any other status clears the flag, so the next resume
      	 // fetches again.
      	 if(1==status){
      		 MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
      	 }
      	 else{
      		 MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = false;
      	 }
      	 // The adapter is rebuilt on the now-filled global list, just as onResume's non-fetch
      	 // branch does.
      	 mUserFavoriteList = MyGlobalApp.mFavoriteList;

			if(null==mUserFavoriteList || 0 == mUserFavoriteList.size()){
				mEmptyFavoriteControLayout.setVisibility(View.VISIBLE);
			}
			else{
				mEmptyFavoriteControLayout.setVisibility(View.GONE);
			}

			isImprintListAdapter = new ImprintFavoriteListAdapter(mUserFavoriteList);
			isImprintListAdapter.notifyDataSetChanged();
			favoriteBusinessListView.setOnItemClickListener(isImprintListAdapter);
			favoriteBusinessListView.setAdapter(isImprintListAdapter);
			
			favoriteBusinessListView.setOnTouchListener(FavoriteActivity.this);
			favoriteBusinessListView.requestLayout();
      	 }
      	 catch(Exception ex){
      		 
      	 }
      	 
      	// This runs even when the body threw, so the spinner never stays up.
      	mProgressbar.setVisibility(View.INVISIBLE);
       }
    }


    /**
     * Sends the delete request off the main thread and shows a result dialog. Any network or parse
     * failure gives null.
     */
    private class mFavoriteDeleteTask extends AsyncTask<String, Void,  JSONObject> {
        @Override
        protected JSONObject doInBackground(String ...request ) {
       	 
       	 JSONObject resultObj = null; 
       	 
       	try {
	           URL url = new URL(request[0]);
	            
	           URLConnection urlConn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
	           urlConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	           urlConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	         	          
	           InputStream in = urlConn.getInputStream();
	           String nullableString = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);
	           resultObj = new JSONObject(nullableString);

	           
       	}
      	catch (Exception ex){
       		 return null;
       	}
		 
	   return resultObj;
       	
       } 

       @Override
       protected void onPostExecute(JSONObject result) {

      	 int status = 0;
      	 
      	 try{
      	 // On status 0 the first entry of the errors array is shown; otherwise a success message
      	 // appears. errors is read before the status check, so when it is absent, or the result is
      	 // null, the lookup throws and no dialog appears.
      	 status = (result != null)?result.getInt("status"):0;
      	 
      	 JSONArray errors = result.getJSONArray("errors");	
      	 
      	 if(status == 0){
      		if(!FavoriteActivity.this.isFinishing()){
				AlertDialog  OtherErrorsAlert = new AlertDialog.Builder(FavoriteActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
				OtherErrorsAlert.setTitle("Delete Error");
				OtherErrorsAlert.setMessage(errors.getString(0));
				OtherErrorsAlert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(	final DialogInterface dialog,	final int which) {
						dialog.dismiss();
					}
				});
				
				OtherErrorsAlert.show();
				
				TextView textView = (TextView)OtherErrorsAlert.findViewById(android.R.id.message);
				if(textView != null){
					textView.setGravity(Gravity.CENTER);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
					params.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
					textView.setLayoutParams(params);
				}
				
				int  titleId = FavoriteActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				TextView alertTitle = (TextView) OtherErrorsAlert.findViewById(titleId);
				if(alertTitle != null){
					alertTitle.setGravity(Gravity.CENTER);
				}
				
			}
      	 }
      	 else{
      		if(!FavoriteActivity.this.isFinishing()){
				AlertDialog  OtherErrorsAlert = new AlertDialog.Builder(FavoriteActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
				
				OtherErrorsAlert.setMessage("Deleted successfully!");
				OtherErrorsAlert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					public void onClick(	final DialogInterface dialog,	final int which) {
						dialog.dismiss();
					}
				});
				
				OtherErrorsAlert.show();
				
				TextView textView = (TextView)OtherErrorsAlert.findViewById(android.R.id.message);
				if(textView != null){
					textView.setGravity(Gravity.CENTER);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
					params.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
					textView.setLayoutParams(params);
				}
				
				int  titleId = FavoriteActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
				TextView alertTitle = (TextView) OtherErrorsAlert.findViewById(titleId);
				if(alertTitle != null){
					alertTitle.setGravity(Gravity.CENTER);
				}
				
			}
      		
      	 }
      	 
      	
      	 }
      	 catch(Exception ex){
      		 
      	 }
      	 
      	mProgressbar.setVisibility(View.INVISIBLE);
       }
    }
	
	/**
	 * Resets to the list state: tab bar shown, search container hidden, list and header visible,
	 * overlay closed, and the search fragment told to go back. The back key's non-search branch,
	 * the header back button and a right fling all call it.
	 */
	@Override
	public void restoreViewStates(){
		
		if(TabActivityMy.tabHost != null){
			TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
		}
		
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mFavoriteViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
		//pop up
		mOverlayMainLayout.setVisibility(View.GONE);
		
		searchInterfaceFragment.goBack();
	}

}
