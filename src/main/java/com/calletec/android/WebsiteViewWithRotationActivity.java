/*
 * Shows one web page or HTML snippet in a WebView beneath a sticky header, with an optional advert
 * banner that is fetched, parsed and laid out over the page. onCreate reads the launching intent's
 * extras into an ImprintAccessory and picks between loading the URL directly and first working out
 * an initial zoom through mImageSearchTask. mGetWebsiteBannerTask fetches banner JSON off the main
 * thread and hands the parsed coupon to mUpdateWebsiteBannerTask through the shared Handler. The
 * email button, once storage permission is granted, downloads attachment files on a worker thread
 * and then posts mSendingEmailUpdateTask to build the share intent. Leaving happens through the
 * back key, the header back button or a right swipe, and each of them blanks the WebView before
 * finishing.
 */
package com.calletec.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that also acts as its own gesture listener, so swipes reach onFling, and as the
 * OnBackRestoreListener whose restoreViewStates closes the search panel.
 */
public class WebsiteViewWithRotationActivity extends FragmentActivity implements GestureDetector.OnGestureListener, OnBackRestoreListener
{
	/**
	 * Large spinner shown while the page or attachments load; it is hidden by onPageFinished, by
	 * the resource timeout, or after the share chooser opens.
	 */
	ProgressBar mProgressbar;
	
	/**
	 * Created in onCreate on the main thread, so the Runnables posted to it from worker threads or
	 * AsyncTask callbacks touch views on the main thread.
	 */
	private Handler mInfoPagesDataHandler;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Turned on in onStart only when a usable tracker id exists; every mTracker use is guarded by
	 * this flag, since mTracker stays null otherwise.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	//
	// ui management
	//
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyHeaderSearch;
	ImageView mSkickyLogoImageView;
	ImageView mHomeBgImagView;
	ImageView mGoBackButton;
	boolean mIsStickyHeader = false;

	LinearLayout mSearchContainerLayout;
	FragmentSearchKeyword searchInterfaceFragment;

	LinearLayout mBannerBottomPanel;
	ViewStub vsADBannerLayoutContainer;
	//
	// animation
	//
	boolean IsFromMapListView = false;
	/**
	 * Guards mHideADWithAnimation so a second hide request during a running animation is ignored
	 * until onAnimationEnd clears it.
	 */
	boolean mIsAnimating = false;
	
	// ads
	ImprintCoupon mWebsiteADBanner = null;
	/**
	 * Pixel height worked out for the banner: the image height, plus or at least the measured text
	 * height, set in mUpdateWebsiteBannerTask.
	 */
	int mMovieBannerheight = 0;

	String mWebsiteBannerURL;
	String mLanguageCode = "English";
	String mCountryIncluded = "US";
	/**
	 * Charset passed to URLDecoder for the attachment URLs; onCreate replaces it only when the
	 * encodeCharsetName string resource resolves to a positive id.
	 */
	private String mEncodeCharsetName = "ISO-8859-1";
	
	/**
	 * MIME type set on share intents carrying image attachments; onCreate overwrites this default
	 * from the ShareMimeType string resource.
	 */
	String mShareMimeType = "image/*";
	
	private boolean mIsDrawableTop = true;
	private boolean mIsDrawableLeft = false;
	private boolean mHasWhiteButtonSet = false;
	
	Drawable headerDrawableTop = null;
	int headerDrawableTopID;
	
	LayoutInflater mInfoPagesInflater;
	
	TextView mWebsitesTitleTextView;

	private WebView myWebsiteView;

	private GestureDetector mGestureDetector;

	private ImprintAccessory myImprintAccessory;
	Imprint myBannerImprint;

	private ImageView mSndEmail;
	/**
	 * URLs of files to attach when emailing; exactly two entries are treated as a large/small
	 * image pair saved under one title-based name, any other count as separate files named after
	 * their last path segment.
	 */
	private ArrayList<String> mWebFileURLList;
	

	/**
	 * Hides the spinner; onLoadResource re-posts it 5 seconds ahead on every resource, so it only
	 * fires once resources stop arriving for that long.
	 */
	final Runnable mResourceFinishLoaded = new Runnable()
	{
		@Override
		public void run()
		{
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
		}
	};

	/**
	 * Builds the whole screen in order: window flags, resources, header and banner views, intent
	 * extras, banner fetch, WebView settings, email button, then the first page load. Reading the
	 * extras must come before any use of myImprintAccessory or mWebFileURLList, and the WebView
	 * must be configured before loadUrl or mImageSearchTask runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// handle rotating of display
		int orientationFlag;
		// Landscape gets a fullscreen window and sets orientationFlag to 0, which makes the end of
		// onCreate hide the sticky header; portrait clears fullscreen and keeps the header, the
		// same rule onConfigurationChanged applies later.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			orientationFlag = 0;
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			orientationFlag = 1;
		}
		setContentView(R.layout.website_view);
		mInfoPagesDataHandler = new Handler();

		// An empty CountryIncluded resource falls back to "US".
		mCountryIncluded = getApplicationContext().getString(R.string.CountryIncluded);
		if ((mCountryIncluded == null) || mCountryIncluded.length() == 0)
		{
			mCountryIncluded = "US";
		}
		mLanguageCode = getApplicationContext().getString(R.string.Language);
		mShareMimeType = getResources().getString(IP_Methods.getResId(this, "string", "ShareMimeType"));
		
		// Resources are looked up by name through IP_Methods.getResId; only a positive id
		// overrides the ISO-8859-1 default.
		int resCharEncodeID =  IP_Methods.getResId(this, "string", "encodeCharsetName");
		if( resCharEncodeID > 0){
			mEncodeCharsetName = getApplicationContext().getString(resCharEncodeID);
		}

		mInfoPagesInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A permitAll thread policy means StrictMode raises no penalty for disk or network work
		// done on the main thread from here on.
		if (android.os.Build.VERSION.SDK_INT > 9) 
		{
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}

		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(ProgressBar.VISIBLE);
		
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		// With no home background image configured, the bundled home_background drawable is
		// blurred and shown; an OutOfMemoryError while decoding or blurring only triggers a gc and
		// leaves the view unset.
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		if( MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0){
			try{
				Bitmap srcBmp = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
				Bitmap BlurredImage = BlurBuilder.fastblur(srcBmp);
				mHomeBgImagView.setImageBitmap(BlurredImage);
			}catch(Exception e){
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				System.gc();
			}
		}

		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		
		mBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel);

		// StickyheaderLayout
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// A malformed header colour string makes Color.parseColor throw, which is swallowed so the
		// layout keeps its default background.
		if( MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0)
		{
			try
			{
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}catch(Exception e){}
		}
		
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		// Search button swaps the WebView and header for the search panel; the back key or
		// restoreViewStates reverses this swap.
		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				mSearchContainerLayout.setVisibility(View.VISIBLE);

				myWebsiteView.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.GONE);
				
				searchInterfaceFragment.AddFocus();
			}
		});
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
		mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
		// Header back button: logs an analytics event, closes the search panel, then loads
		// about:blank and stops loading so the page stops running before finish().
		mGoBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(mEnableGoogleAnalytics){
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Button Category")
				.setAction("Click")
				.setLabel("Go Back")
				.build());
				}

				mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				restoreViewStates();
				
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				finish();
			}
		});
		
		
		vsADBannerLayoutContainer = (ViewStub) findViewById(R.id.vsBannerLayoutView);
		// The ViewStub is inflated right away and the banner container kept hidden until
		// mUpdateWebsiteBannerTask has a coupon to show.
		mSubBannerLayoutView = (LinearLayout) vsADBannerLayoutContainer.inflate();
		mSubBannerLayoutView.setVisibility(View.GONE);
		// Banner tap: logs the click, then opens the coupon through
		// MyGlobalApp.searchImprintBanner; a logging failure (for example a null coupon or user)
		// is printed and the open still runs.
		mSubBannerLayoutView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// log clicking of banner
				try{
					int pubID = MyGlobalApp.PUB_ID;
					int searchAppID = MyGlobalApp.SEARCH_APP_ID;
					String localScoutStgKey = MyGlobalApp.mDealSearchKey;
					// For the publisher and search-app id combinations tested here, the click is
					// logged with a replaced key, publisher id and app id instead of the global
					// ones.
					if( 1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID
							&& (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))){
						localScoutStgKey = "YOUR_DEAL_SEARCH_KEY";
						pubID = 1042;
						searchAppID = 1;
					}
					String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
					
					BannerEvent.logClick(localScoutStgKey, pubID, mWebsiteADBanner.getCouponID(), 12, 
							androidId, MyGlobalApp.mLoginGlobalUser.getUserID(), searchAppID);
				}catch(Exception e){e.printStackTrace();}
				
				MyGlobalApp.searchImprintBanner(mWebsiteADBanner, WebsiteViewWithRotationActivity.this);
				
			}
		});
		
		mIsAnimating = false;

		// The extras must hold the accessory and the WebFileURLList key; getStringArrayList
		// returns null when the key is absent, which leaves the email button without work to do.
		Bundle mBundle = getIntent().getExtras();
		myImprintAccessory = ImprintAccessory.fromBundle(mBundle);
		mWebFileURLList = mBundle.getStringArrayList("WebFileURLList");
		IsFromMapListView = mBundle.getBoolean("IsFromMapListView", false);
		mWebsiteBannerURL = mBundle.getString("WebsiteBottomBannerURL","");
		
		// Header drawable flags and button set come from optional bool and drawable resources; any
		// lookup failure leaves the field defaults unchanged.
		try{
			mIsDrawableTop = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableTop"));
			mIsDrawableLeft = getResources().getBoolean(IP_Methods.getResId(this, "bool", "isHeaderDrawableLeft"));
			headerDrawableTopID =  IP_Methods.getResId(this, "drawable", "header_logo");
					
			mHasWhiteButtonSet = getResources().getBoolean(IP_Methods.getResId(this, "bool", "hasWhiteButtonSet"));
		}catch(Exception e){}

		// The activity is its own listener, so flings are handled by onFling below.
		mGestureDetector = new GestureDetector(this, this);
		
		// call as task if we have a valide URL
		if (mWebsiteBannerURL != null && mWebsiteBannerURL.length() > 0)
		{
			// From Honeycomb on, the banner fetch uses the thread-pool executor so it can run at
			// the same time as mImageSearchTask instead of queuing behind it on the serial
			// executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				new mGetWebsiteBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mWebsiteBannerURL);
			}
			else
			{
				new mGetWebsiteBannerTask().execute(mWebsiteBannerURL);
			}
		}
		
		String urlPath = myImprintAccessory.getAccssoryUrl();

		String title = myImprintAccessory.getTitle();
		String subTitle = myImprintAccessory.getSubTitle();
		// The accessory's width field serves as the page's reference width for zooming; when it is
		// 0 or less, the subtitle is passed to mImageSearchTask instead.
		int linkTo = myImprintAccessory.getWidth();
		mWebsitesTitleTextView = (TextView) findViewById(R.id.websiteview_title);
		mWebsitesTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

		myWebsiteView = (WebView) findViewById(R.id.websiteview_webview);
		myWebsiteView.getSettings().setJavaScriptEnabled(true);
		myWebsiteView.getSettings().setDomStorageEnabled(true);
		myWebsiteView.getSettings().setUseWideViewPort(true);

		myWebsiteView.getSettings().setLoadWithOverviewMode(true);
		myWebsiteView.getSettings().setLoadsImagesAutomatically(true);

		myWebsiteView.getSettings().setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			myWebsiteView.getSettings().setAllowFileAccessFromFileURLs(true);
			myWebsiteView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		
		// The plugin setting is applied only below KitKat; the layer type is hardware from KitKat
		// on and software on Honeycomb up to KitKat.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			myWebsiteView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			myWebsiteView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			myWebsiteView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		myWebsiteView.setWebChromeClient(new WebChromeClient());
		myWebsiteView.setWebViewClient(new AccessoryWebViewClient());
		

		mSndEmail = (ImageView) findViewById(R.id.send_email);
		mSndEmail.setVisibility(View.INVISIBLE);
		
		ArrayList<String>urlStringList = mWebFileURLList;
		
		// Email button: with storage permission it downloads the attachments on a background
		// thread and then posts mSendingEmailUpdateTask; without it, it asks for permission with
		// request code 42, and onRequestPermissionsResult runs the same download.
		mSndEmail.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				if(mEnableGoogleAnalytics){
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Button Category")
				.setAction("Click")
				.setLabel("Send Email")
				.build());
				}

				int WRITE_EXTERNAL_STORAGE_permission = ContextCompat.checkSelfPermission(WebsiteViewWithRotationActivity.this,
			            Manifest.permission.WRITE_EXTERNAL_STORAGE);
				
				if (WRITE_EXTERNAL_STORAGE_permission == PackageManager.PERMISSION_GRANTED) {
			        // We have permission, do the thing!
			        
					if( mWebFileURLList != null){
						mProgressbar.setVisibility(View.VISIBLE);
						new Thread() {
							public void run() {
								try {
									
									// Two URLs are a large/small pair saved under one name built
									// from the title: for the title "Street Map" and a large URL
									// ending in .JPG the file is streetmap.jpg, otherwise
									// streetmap.png. The path is stored on the accessory so the
									// share step can find it.
									if( mWebFileURLList.size() == 2)
									{
										String largeImageURL = URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
										String smallImageURL = URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);
										String imageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault()) + ".png";
										if( largeImageURL.toLowerCase(Locale.getDefault()).endsWith(".jpg")){
											imageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault()) + ".jpg";
										}
										myImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + imageFileName);
										ImprintAccessory.DownloadImage(largeImageURL, smallImageURL, imageFileName, MyGlobalApp.mFilePhysicalDir);
									}else{
										// Each other URL is saved under its last path segment;
										// lastIndexOf gives -1 when there is no slash, so adding 1
										// yields 0 and the whole string is used.
										for(int i = 0; i < mWebFileURLList.size(); i++){
											String imageUrlString = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
											int nStartPos = imageUrlString.lastIndexOf("/") + 1;
											nStartPos = nStartPos < 0 ? 0 : nStartPos;
											String imageFileName = imageUrlString.substring(nStartPos);
											ImprintAccessory.DownloadImage(mWebFileURLList.get(i), imageFileName, MyGlobalApp.mFilePhysicalDir);
										}
									}
									// Posting to the main-thread handler lets the share intent and
									// spinner change happen off the download thread; any download
									// exception is swallowed, so then no share dialog appears and
									// the spinner stays visible.
									mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
									
								}catch(Exception e){
								}
							}
						}.start();
					}
				} else {
					 ActivityCompat.requestPermissions(WebsiteViewWithRotationActivity.this,
				                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);
				}
			}
		});
		
		// The titles "Online" and "PDF" load the accessory URL straight away; PDF keeps the email
		// button and shows "PDF", while Online hides the button and shows the subtitle.
		if (title.equalsIgnoreCase("Online") || title.equalsIgnoreCase("PDF"))
		{
			if( title.equalsIgnoreCase("PDF")){
				this.mWebsitesTitleTextView.setText("PDF");
			}else{
				mSndEmail.setVisibility(View.GONE);
				this.mWebsitesTitleTextView.setText(subTitle);
			}
			setTitle("Online View");
			
			if (urlPath == null || urlPath.length() == 0)
			{
				return;
			}
			
			String finalWebUrl = urlPath;
			if( !urlPath.startsWith("https://") && !urlPath.startsWith("http://") ){
				finalWebUrl = String.format(Locale.getDefault(), "http://%s", urlPath);
			}
			final String finalURL = finalWebUrl; 
			
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					myWebsiteView.loadUrl(finalURL);
				}
			});
		}
		else
		{
			this.mWebsitesTitleTextView.setText(title);
			setTitle(title);
			
			// Other titles first resolve a reference width in mImageSearchTask, which then sets
			// the initial zoom and loads the URL or inline HTML.
			if (linkTo > 0)
			{
				new mImageSearchTask().execute("" + linkTo);
			}
			else
			{
				new mImageSearchTask().execute(subTitle);
			}
		}
		
		// orientationFlag 0 means landscape, where the header stays hidden to keep the page
		// fullscreen.
		if(orientationFlag != 0){
			mStickyHeaderLayout.setVisibility(View.VISIBLE);
		}else{
			mStickyHeaderLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Enables Google Analytics only when the tracker id for the start location is non-empty and
	 * differs from the excluded value tested here, then reports the activity start.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Google Analytics
		String startTrackingId = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if(startTrackingId != null && startTrackingId.length() > 0 && !startTrackingId.equalsIgnoreCase("UA-00000000-0"))
		{
			mEnableGoogleAnalytics = true;
			mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		if(mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the header logo and background on every resume, so changed global settings
		// show up on return, and resumes WebView timers paused in onPause.
		rebrandAppLogo();
		
		myWebsiteView.onResume();
		try{
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "WebsiteViewWithRotationActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
			
			if(mEnableGoogleAnalytics){
				mTracker.setScreenName("WebsiteViewWithRotationActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		myWebsiteView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Google Analytics
		if(mEnableGoogleAnalytics){
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
	
	/**
	 * Deletes everything in the shared download directory, including attachments saved for email,
	 * before normal teardown; failures are ignored.
	 */
	@Override
	protected void onDestroy()
	{
		try
		{
			MyGlobalApp.deleteFilesInDirecory(MyGlobalApp.mFilePhysicalDir);
		}catch(Exception e){
		}
		System.gc();
		
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Same orientation rule as onCreate: landscape goes fullscreen and hides the header, portrait
	 * clears fullscreen and shows it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		try
		{
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mStickyHeaderLayout.setVisibility(View.GONE);
			}
			else
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			System.gc();
		}
	}

	//
	// onKeyDown pressed for back button by default
	//
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed: with the search panel open it only closes the panel; otherwise
		// it leaves the screen the same way as the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mSearchContainerLayout.getVisibility() == View.VISIBLE)
			{
				// The keyboard is hidden before the search panel disappears; getCurrentFocus can
				// be null when no view has focus, hence the check.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				
				searchInterfaceFragment.goBack();
				mSearchContainerLayout.setVisibility(View.GONE);
				myWebsiteView.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				
			}
			else
			{
				mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				
				restoreViewStates();
				
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				finish();
			}
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// The search key flags a refresh for ListMapActivity and starts it, leaving this
			// activity on the back stack.
			MyGlobalApp.mRefreshSearch = true;
			startActivity(new Intent(this, ListMapActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sends the user to the home screen by starting the HOME intent in a new task; this activity
	 * is not finished.
	 */
	public void minimizeApp(){
	    Intent i = new Intent(Intent.ACTION_MAIN);
	    i.addCategory(Intent.CATEGORY_HOME);
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(i);
	}

	/**
	 * Touches that reach the activity go to the gesture detector, whose return value tells whether
	 * the event was used.
	 */
	public boolean onTouchEvent(MotionEvent me)
	{
		return mGestureDetector.onTouchEvent(me);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		try
		{
			// Flings drifting more than 250 px vertically are not treated as horizontal swipes.
			if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;
			
			DisplayMetrics om = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(om);
			int screenWidth = om.widthPixels;
			
			// A right swipe must cover over a quarter of the screen width (270 px on a 1080 px
			// screen) at more than 200 px/s; any exception, such as a null start event, ends as
			// "not handled".
			final int DeltaX = screenWidth / 4;
			
			// swipe to the right goes back
			if (e2.getX() - e1.getX() > DeltaX && Math.abs(velocityX) > 200)
			{
				if(mEnableGoogleAnalytics){
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("GestureDetector Category")
						.setAction("onFling")
						.setLabel("Go Back")
						.build());
				}

				// When opened from the map/list screen, RESULT_OK is returned so the caller can
				// react to a swipe back.
				if (IsFromMapListView)
				{
					Intent i = new Intent();
					setResult(RESULT_OK,i);
				}
				
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				finish();
				return true;
			}
		}catch(Exception e){}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Resolves a reference width off the main thread and, on the main thread, uses it to set the
	 * WebView's initial zoom before loading the accessory content.
	 */
	private class mImageSearchTask extends AsyncTask<String, Void, String>
	{
		public mImageSearchTask()
		{
		}

		@Override
		protected String doInBackground(String... querystr)
		{
			// An all-digit string is already a width and is returned as is; anything else is
			// passed to ImprintAccessory.getBitmapImageWidth.
			if (querystr[0].matches("^\\d+$"))
			{
				return querystr[0];
			}
			else
			{
				int imgWidth = ImprintAccessory.getBitmapImageWidth(querystr[0]);
				return "" + imgWidth;
			}
		}

		protected void onPostExecute(String res)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int screenWidth = metrics.widthPixels;
			// parseInt throws if the result is not numeric, which would end onPostExecute before
			// the page loads.
			final int linkWidth = Integer.parseInt(res);
			
			if (linkWidth > 0)
			{
				// Zoom percent scales the reference width to the screen: a 1080 px screen and a
				// 720 px width give 100 * 1080 / 720 = 150.
				int zoomSize = 100 * screenWidth / linkWidth;
				myWebsiteView.setInitialScale(zoomSize);
			}
			else
			{
				// With no usable width the page opens at 60 percent.
				myWebsiteView.setInitialScale(60);
			}
			
  		    final String webURLorData = myImprintAccessory.getAccssoryUrl();
  		    // The accessory "URL" may hold HTML text: only http(s) values are loaded as URLs,
  		    // anything else is rendered as inline HTML with no base URL.
  		    if( webURLorData.startsWith("https://") || webURLorData.startsWith("http://") )
  		    {
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						myWebsiteView.loadUrl(webURLorData);
					}
				});
  		    }
  		    else
  		    {
  				runOnUiThread(new Runnable()
				{
					public void run()
					{
						myWebsiteView.loadDataWithBaseURL(null, webURLorData, "text/html", "UTF-8", null);
					}
				});
  		    }
		}
	}

	/**
	 * Routes links the WebView cannot show itself to other apps (mail, phone, SMS, the messaging
	 * app checked below, PDF viewers) and loads every other link in this same WebView.
	 */
	private class AccessoryWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.e("Web URl ======",url);
			// mailto links are parsed by hand into address, subject, to, cc and body; for the text
			// after "mailto:" of R?subject=Hi&cc=C the result is recipient R, subject Hi, cc C and
			// an empty body.
			if (url.startsWith("mailto:"))
			{
				String mailto = url.replaceFirst("mailto:", "");
				int qPosition = mailto.indexOf("?");
				String emailAddress = mailto;
				String subjectString = "";
				String ccString = "";
				String bodyString = "";

				// Each query value runs from just after its "key=" to the next '&' or to the end
				// of the string; a to= value replaces the address found before the '?'.
				if (qPosition >= 0)
				{
					emailAddress = mailto.substring(0, qPosition);
					if (mailto.contains("subject="))
					{
						int subjectPosition = mailto.indexOf("subject=");
						int subjectPosition2 = mailto.indexOf("&", subjectPosition + 8);
						if (-1 == subjectPosition2)
							subjectPosition2 = mailto.length();
						subjectString = mailto.substring(subjectPosition + 8, subjectPosition2);
					}
					if (mailto.contains("to="))
					{
						int toPosition = mailto.indexOf("to=");
						int toPosition2 = mailto.indexOf("&", toPosition + 3);
						if (-1 == toPosition2)
							toPosition2 = mailto.length();
						emailAddress = mailto.substring(toPosition + 3, toPosition2);
					}
					if (mailto.contains("cc="))
					{
						int ccPosition = mailto.indexOf("cc=");
						int ccPosition2 = mailto.indexOf("&", ccPosition + 3);
						if (-1 == ccPosition2)
							ccPosition2 = mailto.length();
						ccString = mailto.substring(ccPosition + 3, ccPosition2);
					}
					if (mailto.contains("body="))
					{
						int bodyPosition = mailto.indexOf("body=");
						int bodyPosition2 = mailto.indexOf("&", bodyPosition + 5);
						if (-1 == bodyPosition2)
							bodyPosition2 = mailto.length();
						bodyString = mailto.substring(bodyPosition + 5, bodyPosition2);
					}
				}
				
				// The subject is always prefixed with the start search location, as in "Location:
				// Hi"; without a subject it is the location alone.
				String mailSubject = MyGlobalApp.START_SEARCH_LOCATION;
				if (subjectString != null && subjectString.length() != 0)
				{
					mailSubject = String.format("%s: %s", MyGlobalApp.START_SEARCH_LOCATION, subjectString);
				}
				
				// The body always starts with the device name and Android version; a body from the
				// link replaces the default prompt text.
				String mailBody = String.format("%s\n%s\n\nEnter your Question, Enquiry or Feedback below:\n\n\n\n\nSent from FindYello Mobile App", getDeviceName(), getAndroidVersion());
				if (bodyString != null && bodyString.length() > 0)
				{
					mailBody = String.format("%s\n%s\n\n%s\n\n\n\n\nSent from FindYello Mobile App", getDeviceName(), getAndroidVersion(), bodyString);
				}
				
				// message/rfc822 narrows the chooser to mail apps; the link is consumed whether or
				// not an app is picked.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ emailAddress });
				if( ccString != null && ccString.length() > 0){
					intent.putExtra(Intent.EXTRA_CC, new String[]{ ccString });
				}
				intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
				intent.putExtra(Intent.EXTRA_TEXT, mailBody);
				startActivity(Intent.createChooser(intent, "Send Email"));

				return true;
			}
			else if( (url.toLowerCase()).startsWith("tel:") )
			{
				// tel: and sms: links are turned into intents; if parsing or starting fails,
				// control falls through and the WebView loads the link itself.
				try{
					startActivity(Intent.parseUri(url, 0));
					return true;
				}catch(Exception e){
				}
			}
			else if( (url.toLowerCase()).startsWith("sms:") )
			{
				try{
					startActivity(Intent.parseUri(url, 0));
					return true;
				}catch(Exception e){
				}
			}
			else if( (url.toLowerCase()).startsWith("pinterest:") )
			{
				// Returning false lets the WebView handle these links itself.
				return false;
			}else if((url.toLowerCase()).startsWith("whatsapp:") ){
				// This scheme opens in the named app package only when it is installed; either way
				// the WebView never loads it.
				if(MyGlobalApp.appInstalledOrNot("com.whatsapp")){
					try{
						Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						whatsappIntent.setPackage("com.whatsapp");
						startActivity(whatsappIntent);
					}catch (ActivityNotFoundException ex){
					}
				}
				return true;
			}
			else if( (url.toLowerCase()).contains(".pdf") )
			{
				// A URL containing ".pdf" is first offered to an external PDF viewer.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "application/pdf");
				
				try {
					view.getContext().startActivity(intent);
					return true;
					
				} catch (Exception e) {
					
					// no PDF viewer installed: fall back to the bundled web viewer
					Uri uri = Uri.parse(url);
		            InputStream in = null;
		            FileOutputStream fos = null;
		            try {
		            	in = getAssets().open("pdfviewer/index.html");
		            	String str = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);
		            	if( str.contains("THE_FILE"))
		            	{
		            		str = str.replace("THE_FILE", IP_Methods.escapeUrlForPage(uri.toString()));
		            		String outputFileName = "index.html";
		                	fos = openFileOutput(outputFileName, Context.MODE_PRIVATE);
		            		fos.write(str.getBytes());
		            		fos.close();
		            		String loadUrl = "file://" + getFilesDir() + File.separator + outputFileName;
		            		view.loadUrl(loadUrl);
		            		return true;
		            	}
		            }catch (Exception e2) {
					}finally {
		            	try
		                {
		                    if (in != null)
		                    {
		                        in.close();
		                    }
		                    if (fos != null)
		                    {
		                        fos.close();
		                    }
		                } catch (Exception e3)
		                {
		                }
		            }
				}
			}

			// Every link not handled above stays inside this WebView.
			view.loadUrl(url);
			return true;
		}

		/**
		 * A finished page hides the spinner at once, without waiting for the 5-second resource
		 * timeout.
		 */
		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
		}

		@Override
		public void onLoadResource(WebView view, String url)
		{
			// Removing the pending hide before re-posting means only the latest resource's
			// 5-second timer can hide the spinner.
			mInfoPagesDataHandler.removeCallbacks(mResourceFinishLoaded);
			mInfoPagesDataHandler.postDelayed(mResourceFinishLoaded, 5000);
			
			mProgressbar.setVisibility(ProgressBar.VISIBLE);
		}

		/**
		 * Load errors are only logged; the spinner is left to onPageFinished or the timeout.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			Log.e("onReceivedError:", description);
		}

	}
	
	/**
	 * Container inflated from the banner ViewStub; shown, placed and sized by
	 * mUpdateWebsiteBannerTask.
	 */
	LinearLayout mSubBannerLayoutView;
	
	/**
	 * Fetches the banner JSON with a GET and turns the first entry of its "ads" array into
	 * mWebsiteADBanner; either way it then posts mUpdateWebsiteBannerTask, which shows or hides
	 * the banner.
	 */
	private class mGetWebsiteBannerTask extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... urls)
		{
			try
			{
			    URL updateURL = new URL(urls[0]);
			    Log.e("mGetWebsiteBannerTask",urls[0]);
			    // The connection is wrapped for Firebase Performance tracing, with the same global
			    // timeout used for connecting and reading.
			    URLConnection urlConn = FirebasePerfUrlConnection.instrument( updateURL.openConnection() );
		        urlConn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
		        urlConn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

		        HttpURLConnection httpConn = (HttpURLConnection)urlConn;
		        httpConn.setRequestMethod("GET");
		        httpConn.connect();

		        // Read a message from the server
		        InputStream inputStream = httpConn.getInputStream();
		        // Any network, status or JSON failure returns null, which onPostExecute treats as
		        // "no banner".
		        String configServerResponse = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
		        
		        JSONObject jObject = new JSONObject(configServerResponse);
				return jObject;
		    } catch (Exception e) { e.printStackTrace();}
		    return null;
		}

		/**
		 * Clears the previous banner first, so a failed parse leaves it null and the update task
		 * hides the container.
		 */
		@Override
		protected void onPostExecute(JSONObject result)
		{
			mWebsiteADBanner = null;
			if  (result == null)
			{
				mInfoPagesDataHandler.post(mUpdateWebsiteBannerTask);
				return;
			}

			try
			{
				// Only the first ad is used; an empty array leaves no banner.
				JSONArray jArray = result.getJSONArray("ads");
				if ( null != jArray && jArray.length() > 0)
				{
					if (jArray != null && jArray.length() > 0)
					{
						JSONObject jCompany = jArray.getJSONObject(0);
						
						int companyID = 0;
						if ( jCompany.has("id"))
						{
							companyID = jCompany.getInt("id");
						}
						
						int TypeHeadingID = 0;
						if ( jCompany.has("headingid"))
						{
							TypeHeadingID = jCompany.getInt("headingid");
						}
						int recordID = 0;
						if ( jCompany.has("bookid"))
						{
							recordID = jCompany.getInt("bookid");
						}
						
						String companyName = null;
						if ( jCompany.has("name"))
						{
							// Names and headings have "&nbsp;" entities removed and are trimmed.
							companyName = jCompany.getString("name").replaceAll("&nbsp;", "").trim();
						}
						String TypeHeading = null;
						if ( jCompany.has("heading"))
						{
							TypeHeading = jCompany.getString("heading").replaceAll("&nbsp;", "").trim();
						}
						
						String phoneNumber = null;
						if ( jCompany.has("phone"))
						{
							phoneNumber = jCompany.getString("phone");
						}
						String headline = null;
						if ( jCompany.has("headline"))
						{
							headline = jCompany.getString("headline");
						}
						String description = null;
						if ( jCompany.has("copytext"))
						{
							description = jCompany.getString("copytext");
							// The literal text "null" in copytext means no description.
							if( null != description && description.equalsIgnoreCase("null") ){
								description = null;
							}
						}
						String validDateFrom = null;
						if ( jCompany.has("startdate"))
						{
							validDateFrom = jCompany.getString("startdate");
						}
						String validDateTo = null;
						if ( jCompany.has("enddate"))
						{
							validDateTo = jCompany.getString("enddate");
						}
						// adid, adtype and lastmodified are read without has() checks; if one is
						// missing getInt/getString throws and no banner is built.
						int couponID = jCompany.getInt("adid");
						int couponTypeCode = -1;
						if ( jCompany.has("adtypeid"))
						{
							couponTypeCode = jCompany.getInt("adtypeid");
						}
						String couponTypeDescription = jCompany.getString("adtype");
						
						boolean hasQRCode = false;
						if ( jCompany.has("hasqr"))
						{
							hasQRCode = (jCompany.getInt("hasqr") > 0);
						}
						boolean isSponsored = false;
						if ( jCompany.has("sponsored"))
						{
							isSponsored = (jCompany.getInt("sponsored") > 0);
						}
						
						String searchCities = null;
						if ( jCompany.has("searchcities"))
						{
							searchCities = jCompany.getString("searchcities");
						}
						// Without searchcities, the book value is used, and "NONE" there means no
						// cities.
						if ((null == searchCities) || (searchCities.length() == 0))
						{
							if ( jCompany.has("book"))
							{
								searchCities = jCompany.getString("book");
								if( null != searchCities && searchCities.equalsIgnoreCase("NONE")){
									searchCities = null;
								}
							}
						}
						
						String lastmodified = jCompany.getString("lastmodified");
						double distance = -1;
						if ( jCompany.has("distance"))
						{
							distance = jCompany.getDouble("distance");
						}
						String address = null;
						if ( jCompany.has("address"))
						{
							address = jCompany.getString("address");
						}
						
						String city = null;
						if ( jCompany.has("city"))
						{
							city = jCompany.getString("city");
						}
						String stateAbbr = null;
						if ( jCompany.has("state"))
						{
							stateAbbr = jCompany.getString("state");
						}
						
						// Combines city and state: both give "City ST", only one gives that one,
						// neither gives null.
						String cityState = city;
						if ( (city == null) || (city.length() == 0))
						{
							cityState = stateAbbr;
						}
						else if ( (stateAbbr != null) && (stateAbbr.length() > 0) )
						{
							cityState = String.format("%s %s", city, stateAbbr);
						}

						double lattitude = Double.NaN;
						if ( jCompany.has("lat"))
						{
							lattitude = jCompany.getDouble("lat");
						}
						double longtitude = Double.NaN;
						if ( jCompany.has("lng"))
						{
							longtitude = jCompany.getDouble("lng");
						}
						
						// A map location is built only when a distance is given and both
						// coordinates are present; Locale.US keeps the decimal point a dot, as in
						// "40.712800,-74.006000".
						String termsMap = null;
						if( distance >= 0 && !Double.isNaN(lattitude) && !Double.isNaN(longtitude)){
							termsMap = String.format(Locale.US, "%f,%f", lattitude, longtitude);
						}
						
						boolean loginRequired = false;
						if ( jCompany.has("loginrequired"))
						{
							loginRequired = (jCompany.getInt("loginrequired") > 0);
						}
						
						// Both commercial mode and landing page rule take the "level" value when
						// it is present; otherwise they default to 1 and 0.
						int commercialMode = 1;
						if ( jCompany.has("level"))
						{
							commercialMode = jCompany.getInt("level");
						}
						
						int landingPageRule = 0;
						if ( jCompany.has("level"))
						{
							landingPageRule = jCompany.getInt("level");
						}
						String imageURL = null;
						if ( jCompany.has("imagehref"))
						{
							imageURL = jCompany.getString("imagehref");
							// Relative image paths get the fixed API host prefixed; absolute URLs
							// on the listed hosts are rewritten to that host over https.
							if( !imageURL.startsWith("https://") && !imageURL.startsWith("http://") ){
								imageURL = String.format("https://api.directory.example/%s", imageURL);
							}else{
								imageURL = imageURL.replace("http://www.listings.example", "https://api.directory.example");
								imageURL = imageURL.replace("https://www.listings.example", "https://api.directory.example");
								imageURL = imageURL.replace("http://listings.example", "https://api.directory.example");
							}
						}
						int imageWidth = -1;
						if ( jCompany.has("width"))
						{
							imageWidth = jCompany.getInt("width");
						}
						int imageHeight = -1;
						if ( jCompany.has("height"))
						{
							imageHeight = jCompany.getInt("height");
						}
						String action = null;
						if ( jCompany.has("action"))
						{
							action = jCompany.getString("action");
						}
						String url = null;
						if( jCompany.has("url") ){
							url = jCompany.getString("url");
						}
						int placementPosition = 0;
						if( jCompany.has("position") ){
							placementPosition = jCompany.getInt("position");
						}
						int appID = 0;
						if( jCompany.has("appid") ){
							appID = jCompany.getInt("appid");
						}
						
						// Coordinates stay NaN and width, height and distance stay -1 when the
						// JSON lacks them.
						mWebsiteADBanner = new ImprintCoupon(companyName, TypeHeading, phoneNumber, address, cityState, termsMap, couponID, couponTypeCode, headline, description,
								validDateFrom, validDateTo, imageWidth, imageHeight, imageURL, couponTypeDescription,hasQRCode, searchCities, lastmodified, isSponsored, distance, commercialMode, loginRequired, landingPageRule,
								companyID, TypeHeadingID, recordID, lattitude, longtitude, -1, action, url, placementPosition, appID);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Posting rather than running the update directly queues it behind any pending UI work
			// on the same handler.
			mInfoPagesDataHandler.post(mUpdateWebsiteBannerTask);
		}
	}


	/**
	 * Lays out the banner on the main thread: hides it if there is no coupon, otherwise places it
	 * by position, loads its image with Glide and sizes the image and text views.
	 */
	final Runnable mUpdateWebsiteBannerTask = new Runnable()
	{
		@Override
		public void run()
		{
			boolean isImageBanner = true;
			if (mWebsiteADBanner == null)
			{
				mSubBannerLayoutView.setVisibility(View.GONE);
				return;
			}
			
			mSubBannerLayoutView.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams subbannerParams = (RelativeLayout.LayoutParams) mSubBannerLayoutView.getLayoutParams();
			// Position 5 centres the banner, position 1 pins it to the top, and any other value
			// pins it to the bottom; passing 0 clears the rules that do not apply, since the
			// params object is reused.
			if ( mWebsiteADBanner.getPosition() == 5){
				subbannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				subbannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				subbannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			}else if( mWebsiteADBanner.getPosition() == 1){
				subbannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				subbannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				subbannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			}else{
				subbannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				subbannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				subbannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			}
			mSubBannerLayoutView.setLayoutParams(subbannerParams);
			
			ImageView bannerImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
			ImageView bannerHorizontalImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float scaleFactor = metrics.density;
			// Without an image URL both image views are hidden and only the text panel is shown.
			if( mWebsiteADBanner.getCouponURL() != null && mWebsiteADBanner.getCouponURL().length() != 0)
			{
				// Aspect ratio from the coupon's pixel size; 1.0 forces floating-point division.
				double wdiv = 1.0 * mWebsiteADBanner.getWidth() / mWebsiteADBanner.getHeight();
				// Wide images (ratio above 1.5) span the shorter screen side: 600x100 on a
				// 1080x1920 screen gives 1080 / 6 = 180 px high.
				if (wdiv > 1.5)
				{
					int scalewidth = metrics.widthPixels;
					if (metrics.widthPixels > metrics.heightPixels) {
						scalewidth = metrics.heightPixels;
					}
					mMovieBannerheight = (int) (1.0 * scalewidth / wdiv);
					
					bannerImageView.setVisibility(View.VISIBLE);
					bannerHorizontalImageView.setVisibility(View.GONE);
					
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerImageView.getLayoutParams();
					lp.height = mMovieBannerheight;
					lp.topMargin = 0;
					bannerImageView.setLayoutParams(lp);
					Glide.with(WebsiteViewWithRotationActivity.this).load(mWebsiteADBanner.getCouponURL()).into(bannerImageView);
					isImageBanner = true;
				}
				else
				{
					// Narrower images sit in the horizontal view, capped at 60 dp: at density 3
					// the cap is 180 px, and a 300x200 image gives 180 / 1.5 = 120 px.
					int maxHeight = (int) (60 * scaleFactor);
					mMovieBannerheight = (int) (1.0 * maxHeight / wdiv);
					if (mMovieBannerheight > maxHeight)
						mMovieBannerheight = maxHeight;
					
					bannerImageView.setVisibility(View.GONE);
					bannerHorizontalImageView.setVisibility(View.VISIBLE);
					
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerHorizontalImageView.getLayoutParams();
					lp.height = mMovieBannerheight;
					bannerHorizontalImageView.setLayoutParams(lp);
					Glide.with(WebsiteViewWithRotationActivity.this).load(mWebsiteADBanner.getCouponURL()).into(bannerHorizontalImageView);
					isImageBanner = false;
				}
			}
			else
			{
				bannerImageView.setVisibility(View.GONE);
				bannerHorizontalImageView.setVisibility(View.GONE);
			}
			
			// text panel
			TextView headline_textview = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_headline);
			TextView description_textview = (TextView) mSubBannerLayoutView.findViewById(R.id.coupon_description);
			headline_textview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			description_textview.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			headline_textview.setText(mWebsiteADBanner.getHeadline());
			description_textview.setText(mWebsiteADBanner.getDescription());
			
			// Text views are measured against the screen width with no height limit; a zero
			// measured width, as with empty text, forces that view's height to 0.
			int specWidth = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST);
			int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			headline_textview.measure(specWidth, specHeight);
			description_textview.measure(specWidth, specHeight);
			int headline_height = headline_textview.getMeasuredHeight();
			int headline_width = headline_textview.getMeasuredWidth();
			if (0 == headline_width)
				headline_height = 0;
			int description_height = description_textview.getMeasuredHeight();
			int description_width = description_textview.getMeasuredWidth();
			if (0 == description_width)
				description_height = 0;
			
			// Wide image banners stack image and text, so the heights add; horizontal banners sit
			// beside the text, so the taller of the two wins.
			if( isImageBanner)
				mMovieBannerheight += (headline_height + description_height);
			else{
				if( mMovieBannerheight < (headline_height + description_height))
				mMovieBannerheight = headline_height + description_height;
			}
			
			LinearLayout.LayoutParams textlp = null;
			textlp = (LinearLayout.LayoutParams) headline_textview.getLayoutParams();
			textlp.height = headline_height;
			headline_textview.setLayoutParams(textlp);
			textlp = (LinearLayout.LayoutParams) description_textview.getLayoutParams();
			textlp.height = description_height;
			description_textview.setLayoutParams(textlp);
			
		}
	};

	/**
	 * Plays the exit animation that matches the banner position (fade for position 5, slide up for
	 * 1, slide down otherwise) and hides the container when the animation ends.
	 */
	final Runnable mHideADWithAnimation = new Runnable()
	{
		@Override
		public void run()
		{
			if(mWebsiteADBanner == null)
			{	return;}
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
			
			// Nothing happens when the banner is already hidden or an animation is running.
			if (mSubBannerLayoutView.getVisibility() == View.GONE || mIsAnimating)
				return;
			mIsAnimating = true;
			
			Animation animation = null;
			if ( mWebsiteADBanner.getPosition() == 5){
				animation = AnimationUtils.loadAnimation(WebsiteViewWithRotationActivity.this, R.anim.fade_out);
			}else if(mWebsiteADBanner.getPosition() == 1 ){
				animation = AnimationUtils.loadAnimation(WebsiteViewWithRotationActivity.this, R.anim.slide_bottom_top);
			}else{
				animation = AnimationUtils.loadAnimation(WebsiteViewWithRotationActivity.this, R.anim.slide_top_bottom);
			}
			
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				public void onAnimationEnd(Animation animation)
				{
					// GONE is set on the UI thread when the animation ends and mIsAnimating is
					// cleared, so a later hide request is allowed again.
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							mSubBannerLayoutView.setVisibility(View.GONE);
							mIsAnimating = false;
						}
					});
				}

				public void onAnimationRepeat(Animation animation)
				{
				}

				public void onAnimationStart(Animation animation)
				{
				}
			});
			mSubBannerLayoutView.startAnimation(animation);
		}
	};
	
	/**
	 * Returns text such as "Android SDK: 28 (9)", used in mail bodies.
	 */
	public String getAndroidVersion() {
	    String release = Build.VERSION.RELEASE;
	    int sdkVersion = Build.VERSION.SDK_INT;
	    return "Android SDK: " + sdkVersion + " (" + release +")";
	}

	/**
	 * Avoids a repeated brand: with manufacturer "acme" and model "acme X1" it returns "Acme X1";
	 * with model "X1" it returns "Acme X1" too.
	 */
	public String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    if (model.startsWith(manufacturer)) {
	        return capitalize(model);
	    } else {
	        return capitalize(manufacturer) + " " + model;
	    }
	}
	/**
	 * Upper-cases only the first character; null or empty input gives "".
	 */
	private String capitalize(String s) {
	    if (s == null || s.length()==0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	} 

	/**
	 * Runs on the main thread after the downloads finish: rebuilds the attachment paths with the
	 * same naming as the download code, builds the subject and body, and opens a share chooser.
	 */
	private Runnable mSendingEmailUpdateTask = new Runnable()
	{
		@Override
		public void run()
		{
			String mailSubject = "";
			String mailBody = "";
			String chooserTitle = "";
			String accessorytitle;
			ArrayList<String> attachmentFileNames = new ArrayList<String>();
			
			try
			{
				// The two-URL case uses the single path stored on the accessory by the download
				// thread; other counts rebuild each file name from its last URL segment.
				if( mWebFileURLList != null)
				{
					if (mWebFileURLList.size() == 2){
						attachmentFileNames.add(myImprintAccessory.getPhysicalPath());
					}else{
						for(int i = 0; i < mWebFileURLList.size(); i++)
						{
							String imageUrlString = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
							int nStartPos = imageUrlString.lastIndexOf("/") + 1;
							nStartPos = nStartPos < 0 ? 0 : nStartPos;
							String imageFileName = imageUrlString.substring(nStartPos);
							
							attachmentFileNames.add(MyGlobalApp.mFilePhysicalDir + "/" + imageFileName);
						}
					}
				}
				// PDF becomes "PDF View", any other title gets " View" appended; any failure here
				// leaves an empty title.
				accessorytitle = myImprintAccessory.getTitle();
				if( accessorytitle.equalsIgnoreCase("PDF")){
					accessorytitle = "PDF View";
				}
				else{
					accessorytitle = accessorytitle + " View";
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				accessorytitle = "";
			}
			
			// English builds an attribution subject and body, with text chosen by package name,
			// run through Html.fromHtml and flattened back to plain text; every other language
			// gets short fixed texts.
			if (mLanguageCode.equalsIgnoreCase("english"))
			{
				mailBody = myImprintAccessory.getTitle().equalsIgnoreCase("PDF")? "PDF attached" : myImprintAccessory.getTitle() + " View attached";
				if (getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
					mailSubject = accessorytitle + " Info sourced from LocalSearch Mobile App";
					Spanned bodyMsg = Html.fromHtml(mailBody + "<p><p><p><p><p><p> Info sourced from LocalSearch Mobile App. to download go to: "
							+ "http://www.mobileapp.example/about-us/mobile");
					mailBody = bodyMsg.toString();
					
					chooserTitle = "Sending " + myImprintAccessory.getTitle();
				}else{
					mailSubject = accessorytitle + " sourced from " + getApplicationContext().getString(R.string.app_pub_name) + " Mobile App";
					Spanned bodyMsg = Html.fromHtml(mailBody + "<p><p><p><p><p><p> Info sourced from " + getApplicationContext().getString(R.string.app_pub_name) 
							+ " Mobile App." + "");	
					mailBody = bodyMsg.toString();
					chooserTitle = "Sending " + myImprintAccessory.getTitle();
				}
			}
			else
			{
				mailSubject = "Ver " + myImprintAccessory.getTitle();
				mailBody = "Ver " + myImprintAccessory.getTitle() + " adjunta";
				chooserTitle = "Enviando " + myImprintAccessory.getTitle();
			}
			
			Intent emailIntent = null;
			// More than one attachment needs ACTION_SEND_MULTIPLE with a URI list; zero or one
			// uses ACTION_SEND.
			if (attachmentFileNames.size() > 1)
			{
				emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			}
			else
			{
				emailIntent = new Intent(Intent.ACTION_SEND);
			}
			
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
			emailIntent.putExtra(Intent.EXTRA_CC, new String[0]);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
			emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
			
			if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF"))
			{
				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + attachmentFileNames.get(0)));
				emailIntent.setType("application/pdf");
			}
			else if (attachmentFileNames.size() == 1)
			{
				File filelocation = new File(attachmentFileNames.get(0));
				Uri filePath = null;
				
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				{
					filePath = FileProvider.getUriForFile(WebsiteViewWithRotationActivity.this, getApplicationContext().getPackageName() + ".fileprovider", filelocation);
					
					List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList)
					{
						WebsiteViewWithRotationActivity.this.grantUriPermission(resolveInfo.activityInfo.packageName, filePath, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}
				}
				else
				{
					filePath = Uri.fromFile(filelocation);
				}
				
				emailIntent.putExtra(Intent.EXTRA_STREAM, filePath);
				emailIntent.setType(mShareMimeType);
			}
			else if (attachmentFileNames.size() > 1)
			{
				// Each path gets its own URI and grants before all of them are attached together.
				ArrayList<Uri> fileNames = new ArrayList<Uri>();
				for (String name : attachmentFileNames)
				{
					File filelocation = new File(name);
					Uri filePath = null;
					
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					{
						filePath = FileProvider.getUriForFile(WebsiteViewWithRotationActivity.this, getApplicationContext().getPackageName() + ".fileprovider", filelocation);
						List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
						for (ResolveInfo resolveInfo : resInfoList)
						{
							WebsiteViewWithRotationActivity.this.grantUriPermission(resolveInfo.activityInfo.packageName, filePath, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						}
					}
					else
					{
						filePath = Uri.fromFile(filelocation);
					}
					
					fileNames.add(filePath);
				}
				
				emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileNames);
				emailIntent.setType(mShareMimeType);
			}
			else
			{
				// With no attachments only the subject and body are sent, as plain text.
				emailIntent.setType("text/plain");
			}
			
			// The spinner shown when the download began is hidden once the chooser has been
			// started.
			startActivity(Intent.createChooser(emailIntent, chooserTitle));
			
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
		}
	};
	
	/**
	 * Sets the header logo and blurred background from the global settings; it runs on each
	 * resume, and any exception is printed and ignored.
	 */
	public void rebrandAppLogo(){
		try{
			// A company image is used only when APP_ID equals SEARCH_APP_ID: a built-in drawable
			// if the image key is in the baked-in map, otherwise loaded from its URL; all other
			// cases use the default logo for the start location.
			if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID)
			{
				if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0 )
				{
					if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					} else {
						Glide.with(WebsiteViewWithRotationActivity.this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
								mSkickyLogoImageView.setImageBitmap(resource);
							}
						});
					}
				} else {
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
				
			}else{
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
			// A configured background URL is loaded, blurred and swapped in when Glide delivers
			// it; out-of-memory errors while blurring keep the old image.
			if( MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0){
				Glide.with(WebsiteViewWithRotationActivity.this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
						try{
							Bitmap BlurredImage = BlurBuilder.fastblur(resource);
							mHomeBgImagView.setImageBitmap(BlurredImage);
						}catch(Exception e){
							e.printStackTrace();
						}catch (OutOfMemoryError e) {
							System.gc();
						}
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Closes the search panel and brings back the WebView and header; called before leaving the
	 * screen.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void restoreViewStates()
	{
		mSearchContainerLayout.setVisibility(View.GONE);
		myWebsiteView.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		searchInterfaceFragment.goBack();
	}

	/**
	 * Handles the answer to the storage request made by the email button with code 42; an empty
	 * result means the request was cancelled and is treated like a denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, 
		    int[] grantResults) {
	    switch (requestCode) {
	    case 42: {
	        // If request is cancelled, the result arrays are empty.
	        if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
	        	// On grant this repeats the email button's download and then posts
	        	// mSendingEmailUpdateTask, but does not show the spinner.
	        	if( mWebFileURLList != null){
					new Thread() {
						public void run() {
							try{
								if( mWebFileURLList.size() == 2)
								{
									String largeImageURL = URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
									String smallImageURL = URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);
									String imageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault()) + ".png";
									if( largeImageURL.toLowerCase(Locale.getDefault()).endsWith(".jpg")){
										imageFileName = myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault()) + ".jpg";
									}
									myImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + imageFileName);
									ImprintAccessory.DownloadImage(largeImageURL, smallImageURL, imageFileName, MyGlobalApp.mFilePhysicalDir);
								}else{
									for(int i = 0; i < mWebFileURLList.size(); i++){
										String imageUrlString = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
										int nStartPos = imageUrlString.lastIndexOf("/") + 1;
										nStartPos = nStartPos < 0 ? 0 : nStartPos;
										String imageFileName = imageUrlString.substring(nStartPos);
										ImprintAccessory.DownloadImage(mWebFileURLList.get(i), imageFileName, MyGlobalApp.mFilePhysicalDir);
									}
								}
								mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
							}catch(Exception e){}
						}
					}.start();
				}
		    } else {
				// On denial a centred OK dialog explains that storage is not allowed, unless the
				// activity is already finishing.
				if( !isFinishing() ){
					AlertDialog dialog = new AlertDialog.Builder(WebsiteViewWithRotationActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
					dialog.setMessage("You are not allowed to access to external storage");
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					dialog.show();
					
					// center the message
					TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
					if( null != messageView ){
						messageView.setGravity(Gravity.CENTER);
						// The message's top margin is 10 dp, using the stored screen density; the
						// platform title view is looked up by name and centred if it exists.
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageView.getLayoutParams();
						params.topMargin = (int) (10.0f*MyGlobalApp.mScreenDensity);
						messageView.setLayoutParams(params);
					}
					// center title 
					int mAlertTitleResId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");     
					TextView dialogTitle = (TextView) dialog.findViewById(mAlertTitleResId);   
					if( null != dialogTitle){
						dialogTitle.setGravity(Gravity.CENTER);
					}
				}
		    }
	        return;
	    }
	}
	}
}
