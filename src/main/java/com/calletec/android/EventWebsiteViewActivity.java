/*
 * Shows an accessory item (an online page, a PDF, or content scaled to a known width) in a WebView
 * under a sticky header, with an optional banner and an email-share action. onCreate reads the
 * launching intent's extras into an ImprintAccessory, a file URL list and a banner URL. It then
 * either loads the accessory URL directly or runs mImageSearchTask to pick an initial zoom before
 * loading. mGetWebsiteBannerTask fetches JSON in the background, builds mWebsiteADBanner from the
 * first ad, and posts mUpdateWebsiteBannerTask through mInfoPagesDataHandler to size and show the
 * banner. Sharing downloads files on a worker thread once storage permission is held, from the
 * email button or from onRequestPermissionsResult, then posts mSendingEmailUpdateTask to build the
 * share intent on the main thread. AccessoryWebViewClient sends mail, phone, message and PDF links
 * out of the page; the back key, the header back button and a rightward fling can each blank the
 * WebView and finish.
 */
package com.calletec.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.View.OnClickListener;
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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the gesture listener so that onTouchEvent can feed mGestureDetector and onFling can
 * close the screen. restoreViewStates comes from OnBackRestoreListener and is also called directly
 * by both back paths.
 */
public class EventWebsiteViewActivity  extends FragmentActivity implements GestureDetector.OnGestureListener, OnBackRestoreListener {
	/**
	 * Created in onCreate with this activity as its listener; every touch the activity receives
	 * goes through it.
	 */
	private GestureDetector 							mGestureDetector;
	private FirebaseAnalytics                           mFirebaseAnalytics;
	
	/**
	 * Shows "PDF", the accessory subtitle or the accessory title, depending on which branch of
	 * onCreate runs.
	 */
	TextView						mWebsitesTitleTextView;
	private WebView							        myWebsiteView;
	ProgressBar									    mProgressbar;
	LayoutInflater										mInfoPagesInflater;						   
	LinearLayout 										mSearchContainerLayout;
	/**
	 * Search fragment from the layout. It is given focus when search opens and told goBack
	 * whenever search is closed.
	 */
	FragmentSearchKeyword 								searchInterfaceFragment;
	LinearLayout 										mBannerBottomPanel;
	
	private ImageView 									mSndEmail;
	ImageView 											mHomeBgImagView;
	RelativeLayout          							mStickyHeaderLayout;
	ImageView 											mStickyHeaderSearch;
	ImageView 											mSkickyLogoImageView;
	ImageView 											mGoBackButton;

	/**
	 * Created in onCreate on the main thread, so it is bound to the main looper. Runnables posted
	 * from the download threads and the banner task therefore touch views on the UI thread.
	 */
	private Handler										mInfoPagesDataHandler;
	
	/**
	 * Charset for URLDecoder when turning file URLs into file names. A string resource named
	 * encodeCharsetName replaces it when that resource exists.
	 */
	private String 										mEncodeCharsetName = "ISO-8859-1";

	/**
	 * Set to false here and not changed by the code in this class.
	 */
	boolean 											mIsStickyHeader = false;
	/**
	 * Read from the extras. When true, a rightward fling sets RESULT_OK before finishing, so the
	 * calling screen gets a result.
	 */
	boolean												IsFromMapListView = false;
	
	//Google analytics
	private boolean 								 	mEnableGoogleAnalytics = false;
	/**
	 * Assigned in onStart only when mEnableGoogleAnalytics becomes true; every send in this class
	 * checks that flag first.
	 */
	private Tracker 								 	mTracker = null;
	
	//Imprint Accessory 
	private ImprintAccessory							myImprintAccessory;
	/**
	 * File URLs from the extras. A list of exactly two means both URLs feed one download saved
	 * under a title-based name. Any other size downloads each URL under its own last path segment.
	 * Both the download code and mSendingEmailUpdateTask rely on this rule.
	 */
	private ArrayList<String> 							mWebFileURLList;

	
	/**
	 * Keeps mHideADWithAnimation from starting a second hide animation while one is running. It is
	 * cleared when the animation ends.
	 */
	boolean 											mIsAnimating = false;
	//for separate Website Banner URL
	String												mWebsiteBannerURL;
	/**
	 * Null until mGetWebsiteBannerTask parses an ad. Null means the banner stays hidden and the
	 * hide animation does nothing.
	 */
	ImprintCoupon 										mWebsiteADBanner = null;
	/**
	 * Pixel height worked out by mUpdateWebsiteBannerTask from the banner image plus its headline
	 * and description text.
	 */
	int 												mMovieBannerheight = 0;
	ViewStub  											vsADBannerLayoutContainer;
	LinearLayout 										mSubBannerLayoutView;
	
	/**
	 * Compared with "english" in mSendingEmailUpdateTask to choose the subject and body wording.
	 */
	String												mLanguageCode = "English";
	Imprint 											myBannerImprint;
	/**
	 * Falls back to "US" when the CountryIncluded resource is empty.
	 */
	String												mCountryIncluded="US";
		
	/**
	 * MIME type for image shares, read from the ShareMimeType string resource in onCreate; PDFs
	 * and text-only shares use fixed types instead.
	 */
	String												mShareMimeType = "image/*";
	Drawable 		 									headerDrawableTop = null; 
	int	                                                headerDrawableTopID;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Full screen only in landscape. onConfigurationChanged repeats the same check, and the
		// portrait lock at the end of onCreate normally keeps the screen out of landscape.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation ==  Configuration.ORIENTATION_LANDSCAPE){
			 getWindow().setFlags(
				        WindowManager.LayoutParams.FLAG_FULLSCREEN,
				        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.website_view);
		
		// Handler() with no arguments binds to the calling thread's looper. onCreate runs on the
		// main thread, so posts from background threads land on the UI thread.
		mInfoPagesDataHandler = new Handler();
		
		mCountryIncluded = getApplicationContext().getString(R.string.CountryIncluded);
		if(mCountryIncluded == null || mCountryIncluded.length()==0) {
			mCountryIncluded ="US";
		}
		mLanguageCode = getApplicationContext().getString(R.string.Language);
		// The resource ID is looked up by name through IP_Methods.getResId rather than through an
		// R constant.
		mShareMimeType = getResources().getString(IP_Methods.getResId(this, "string", "ShareMimeType"));
		
		int encoding_id = IP_Methods.getResId(this, "string", "encodeCharsetName");
		// An ID above zero means the resource exists; otherwise the ISO-8859-1 default stays in
		// place.
		if(encoding_id > 0) {
			mEncodeCharsetName = getApplicationContext().getString(encoding_id);
		}
		
		mInfoPagesInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (android.os.Build.VERSION. SDK_INT > 9 ){   
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();    
			StrictMode.setThreadPolicy(policy); 
	    }
		
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.VISIBLE);
		
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// The blurred built-in background is used only when no home image is configured; otherwise
		// rebrandAppLogo loads and blurs the configured image on resume. After an OutOfMemoryError
		// it only requests garbage collection and leaves the image view empty.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() ==0){
			 try {
				Bitmap originalImage = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);			 
				Bitmap imagedBlurred  = BlurBuilder.fastblur(originalImage);
		        mHomeBgImagView.setImageBitmap(imagedBlurred);
			} catch (Exception e) {
				e.printStackTrace();
			}catch(OutOfMemoryError e )   
			{                
				System.gc();
			} 
		} 
		
		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		searchInterfaceFragment= (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		mBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel);
		
		mStickyHeaderLayout =(RelativeLayout)findViewById(R.id.StickyheaderLayout);
		// The configured header colour is parsed as a colour string. An unparsable value is
		// ignored and the layout's own background stays.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() >0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch(Exception ignored) {}
		}
		
		mStickyHeaderSearch =(ImageView)findViewById(R.id.StickyimageViewSearch);
		// Swaps the page for the search UI: hides the WebView and header, shows the search
		// container and focuses the fragment. restoreViewStates and the back key undo this.
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 mProgressbar.setVisibility(View.INVISIBLE);
				 mSearchContainerLayout.setVisibility(View.VISIBLE);
				 myWebsiteView.setVisibility(View.INVISIBLE);
				 mStickyHeaderLayout.setVisibility(View.GONE);
	             searchInterfaceFragment.AddFocus();
			}
		});
	
		mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo);
		
		mGoBackButton =(ImageView)findViewById(R.id.StickybackButton);
		// Loading about:blank and stopping the load before finish halts the page's scripts and
		// media. The closing order here matches the back key in onKeyDown.
		mGoBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mEnableGoogleAnalytics) {
				      mTracker.send(new HitBuilders.EventBuilder()
				              .setCategory("Button Category")
				              .setAction("Click")
				              .setLabel("Go Back")
				              .build());
				  }
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				restoreViewStates();
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();
			}
		});

		vsADBannerLayoutContainer = (ViewStub) findViewById(R.id.vsBannerLayoutView);
		// The stub is inflated at once so the banner view exists before mUpdateWebsiteBannerTask
		// can run; it stays GONE until an ad arrives.
		mSubBannerLayoutView = (LinearLayout) vsADBannerLayoutContainer.inflate();
		mSubBannerLayoutView.setVisibility(View.GONE);
		// Logs the banner click, then opens the banner with MyGlobalApp.searchImprintBanner.
		// Logging is inside its own try, so an exception while logging (for example a null banner
		// or user) is printed and the banner is still opened.
		mSubBannerLayoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					int PubID = MyGlobalApp.PUB_ID;
					int SearchAppID = MyGlobalApp.SEARCH_APP_ID;
					String mySearchKey =  MyGlobalApp.mDealSearchKey;
					// Certain publisher and app combinations are logged under publisher 1042 and
					// app 1 with a fixed search key. For example, PUB_ID 1015 with SEARCH_APP_ID
					// 17 is logged as 1042/1; PUB_ID 1015 with app 3 keeps its own values.
					if((1042 == MyGlobalApp.PUB_ID) 
							|| ((1015 == MyGlobalApp.PUB_ID) && 
								((14 == MyGlobalApp.SEARCH_APP_ID)
									|| (17 == MyGlobalApp.SEARCH_APP_ID)))) {
						mySearchKey = "YOUR_DEAL_SEARCH_KEY";
						PubID = 1042;
						SearchAppID = 1;
					}
					// The device's ANDROID_ID goes into the click log.
					String deviceID = Settings.Secure.getString(getContentResolver(), 
				              			Settings.Secure.ANDROID_ID);
					
					
					BannerEvent.logClick(mySearchKey,
							PubID, 
							mWebsiteADBanner.getCouponID(),
							12,
							deviceID,
							MyGlobalApp.mLoginGlobalUser.getUserID(),
							SearchAppID
					);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				MyGlobalApp.searchImprintBanner(mWebsiteADBanner, EventWebsiteViewActivity.this);
			}
		});
		
		mIsAnimating = false;
		
		// The extras are used without a null check, so this activity must be started with a bundle
		// ImprintAccessory.fromBundle can read.
		Bundle extras = getIntent().getExtras();
		
		myImprintAccessory = ImprintAccessory.fromBundle(extras); 
		mWebFileURLList = extras.getStringArrayList("WebFileURLList");
		
		IsFromMapListView =  extras.getBoolean("IsFromMapListView",false);
		mWebsiteBannerURL = extras.getString("WebsiteBottomBannerURL","");
		
		mGestureDetector = new GestureDetector(this, this);
							
		// On API 11 and above, executeOnExecutor with the thread pool lets the banner fetch run at
		// the same time as other AsyncTasks instead of queuing behind them on the serial executor.
		if(mWebsiteBannerURL != null && mWebsiteBannerURL.length()>0){ 
			if ( Build.VERSION.SDK_INT >= 11)  {
				new mGetWebsiteBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,mWebsiteBannerURL);
			}else {
				new mGetWebsiteBannerTask().execute(mWebsiteBannerURL);
			} 
		}
		
		// These four accessory values decide which branch below runs and what gets loaded.
		String ACCSSORY_URL = myImprintAccessory.getAccssoryUrl(); 
		String accessoryTitle = myImprintAccessory.getTitle();
		String ACCSSORY_SUB_TITLE = myImprintAccessory.getSubTitle();
		int accessoryWidth = myImprintAccessory.getWidth();
	
		mWebsitesTitleTextView = (TextView)findViewById(R.id.websiteview_title);
		mWebsitesTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
	
		
		myWebsiteView = (WebView) findViewById(R.id.websiteview_webview);
		 // Enable Javascript
        WebSettings webSettings = myWebsiteView.getSettings();
        // JavaScript and DOM storage are on for the pages shown. A wide viewport with overview
        // mode lays pages out at full width and then zooms out to fit the screen.
        webSettings.setJavaScriptEnabled(true);  
		webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= 16) {
		     webSettings.setAllowFileAccessFromFileURLs(true);
		     webSettings.setAllowUniversalAccessFromFileURLs(true); 
		}      
		
		// The plugin setting is applied only below API 19.
		if(Build.VERSION.SDK_INT < 19) {
			webSettings.setPluginState(WebSettings.PluginState.ON);
		}
		// Hardware layers on API 19 and above; API 11 to 18 use a software layer; older versions
		// get no layer type call.
		if(Build.VERSION.SDK_INT >= 19) {
			myWebsiteView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}else if(Build.VERSION.SDK_INT >= 11){
			myWebsiteView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		myWebsiteView.setWebChromeClient(new WebChromeClient()); 
		// AccessoryWebViewClient decides how every link is handled and drives the progress bar.
		myWebsiteView.setWebViewClient(new AccessoryWebViewClient());

	      
		// Starting state: page and header shown, search hidden. This matches the state
		// restoreViewStates returns to.
		mSearchContainerLayout.setVisibility(View.GONE);
		myWebsiteView.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
			
		mSndEmail = (ImageView)findViewById(R.id.send_email);
		mSndEmail.setVisibility(View.INVISIBLE);
		mSndEmail.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(mEnableGoogleAnalytics) {
				      mTracker.send(new HitBuilders.EventBuilder()
				              .setCategory("Button Category")
				              .setAction("Click")
				              .setLabel("Send Email")
				              .build());
				  }
				mProgressbar.setVisibility(View.VISIBLE);
				
				// With storage permission already granted the files are downloaded at once.
				// Otherwise permission is requested, and onRequestPermissionsResult runs the same
				// download once it is granted.
				if(ContextCompat.checkSelfPermission(EventWebsiteViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)  == PackageManager.PERMISSION_GRANTED) {
					if(mWebFileURLList == null ){
						return;
					}
					// Downloads are network work, so they run on a plain thread. The share intent
					// is built afterwards on the UI thread through mInfoPagesDataHandler.
					Thread downloadImageThread = new Thread() {
						@Override
						public void run() {							
							try {
								String fileName;
								mProgressbar.setVisibility(View.VISIBLE);
								
								// Two URLs give one file named after the title, with spaces
								// removed and lower-cased, ending .jpg when the decoded first URL
								// ends in .jpg and .png otherwise. For example, title "Menu Card"
								// with a first URL ending ".JPG" gives "menucard.jpg".
								if(mWebFileURLList.size() ==2) {
									String imageUrl_line1 = URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
									String imageUrl_line2 = URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);
									
									fileName=myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".png";
									if(imageUrl_line1.toLowerCase(Locale.getDefault()).endsWith(".jpg")){
										fileName=myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".jpg";
									}
									// The full path is stored on the accessory because
									// mSendingEmailUpdateTask attaches exactly this path in the
									// two-URL case.
									myImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir+"/"+fileName);
									
									ImprintAccessory.DownloadImage(imageUrl_line1,
											imageUrl_line2, fileName,
											MyGlobalApp.mFilePhysicalDir);
								
								} else {
									// Each file is named after the last path segment of its
									// decoded URL: ".../img/photo%201.png" becomes "photo 1.png".
									// The undecoded URL is what gets downloaded.
									for(int i=0; i< mWebFileURLList.size();i++) {
										String imageUrl = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
										int pos = imageUrl.lastIndexOf("/")+1;
										if(pos < 0) {
											pos =0;
										}
										fileName= imageUrl.substring(pos);
										
										ImprintAccessory.DownloadImage(mWebFileURLList.get(i),
												fileName, 
												MyGlobalApp.mFilePhysicalDir);
									}
								}
									
								// Posted only after every download call returns. Any exception
								// skips the share step, since the catch does nothing.
								mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
							}catch(Exception e) {}	
						}
					};
					downloadImageThread.start();
					   
				} else {
					// Both branches request the permission with request code 0x2A, and
					// onRequestPermissionsResult handles that code.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(EventWebsiteViewActivity .this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						// No explanation needed, we can request the permission.
						ActivityCompat.requestPermissions(EventWebsiteViewActivity .this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0x2A);
					} else {
						ActivityCompat.requestPermissions(EventWebsiteViewActivity .this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0x2A);
					}
				}
				
				
			}
		});
		
		
		// Titles "Online" and "PDF", in any case, load the accessory URL straight into the
		// WebView. "Online" hides the email button and shows the subtitle; "PDF" shows "PDF" as
		// the heading.
		if(accessoryTitle.equalsIgnoreCase("Online") || accessoryTitle.equalsIgnoreCase("PDF") ){
			if(accessoryTitle.equalsIgnoreCase("PDF")) {
				mWebsitesTitleTextView.setText("PDF");
			}else{
				mSndEmail.setVisibility(View.GONE);
				mWebsitesTitleTextView.setText(ACCSSORY_SUB_TITLE);
			}
	   
			setTitle("Online View");
			
			// With no URL, onCreate returns here, before the portrait lock at its end is applied.
			if(ACCSSORY_URL == null || ACCSSORY_URL.length()==0){
				return;
			} else {
				
				String finalWebUrl;
				
				if(ACCSSORY_URL.startsWith("https://") || ACCSSORY_URL.startsWith("http://")) {
					finalWebUrl = ACCSSORY_URL;
				} else {
					finalWebUrl=String.format(Locale.getDefault(),"http://%s", ACCSSORY_URL);
				}

				runOnUiThread(new Runnable() {
					public void run() {   
						myWebsiteView.loadUrl(finalWebUrl);
					}
				});
			}
		} else{
			// Every other title shows the title and lets mImageSearchTask find a content width to
			// scale the page before loading.
			mWebsitesTitleTextView.setText(accessoryTitle);
			setTitle(accessoryTitle);
			
			// A known width goes in as a digit string such as "800"; otherwise the subtitle goes
			// in, and the task treats it as an image URL and measures that image.
			if(accessoryWidth > 0 ) {
				new mImageSearchTask().execute(""+accessoryWidth);
			}else {
				new mImageSearchTask().execute(ACCSSORY_SUB_TITLE);
			}
		}
		
		// Locks portrait once setup is done; onConfigurationChanged applies the lock again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics are switched on only when the current search location maps to a non-empty
		// tracker ID other than the one excluded here. The tracker is then fetched from the
		// application object.
		String tracker_ID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if(tracker_ID != null && tracker_ID.length() >0 && !tracker_ID.equalsIgnoreCase("UA-00000000-0")){
			mEnableGoogleAnalytics = true;
			mTracker = ((MyGlobalApp)getApplication()).
	                getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		if(mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// rebrandAppLogo runs on every resume, so the header logo and background follow the
		// current global settings. The WebView is resumed here and paused in onPause.
		rebrandAppLogo();
		myWebsiteView.onResume();	
		
		try {
			// A view-item event is logged to Firebase and, when enabled, a screen view to Google
			// Analytics. Any failure is printed and does not stop the resume.
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "ImprintWebsiteViewActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
			
			if(mEnableGoogleAnalytics) {
		        mTracker.setScreenName("ImprintWebsiteViewActivity");
		        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			    }
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		// Pausing the WebView stops its timers and media while the activity is not in front.
		myWebsiteView.onPause();
	}
	 @Override
	  protected void onStop() {
	    super.onStop();
	    if(mEnableGoogleAnalytics) {
	    	// Matches reportActivityStart in onStart and runs under the same flag.
	    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    }
	  }
	 @Override
	 protected void onDestroy() {
	   try {
			// Deletes everything in the shared download directory, which removes the files fetched
			// for sharing. Any error is ignored so super.onDestroy still runs.
			MyGlobalApp.deleteFilesInDirecory( MyGlobalApp.mFilePhysicalDir);
		}catch(Exception e) {}
	   System.gc();
		
		super.onDestroy();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Applies the portrait lock again and re-checks the full-screen flag with the same rule as
		// onCreate. An OutOfMemoryError only triggers a garbage-collection request.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try{
			int orientation = getResources().getConfiguration().orientation;
			if (orientation ==  Configuration.ORIENTATION_LANDSCAPE){
				 getWindow().setFlags(
					        WindowManager.LayoutParams.FLAG_FULLSCREEN,
					        WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}else{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(OutOfMemoryError e )   
		{                
			System.gc();
		} 
		
		super.onConfigurationChanged(newConfig);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the search UI if it is open: it hides the keyboard, sends the fragment
		// back, and shows the page and header again. Only when search is already closed does it
		// blank the page and finish. Returning true consumes the key in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if(mSearchContainerLayout.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            	searchInterfaceFragment.goBack();
			  	mSearchContainerLayout.setVisibility(View.GONE);
			  	myWebsiteView.setVisibility(View.VISIBLE);	
			  	mStickyHeaderLayout.setVisibility(View.VISIBLE);
            	return true;
			}
			
			myWebsiteView.loadUrl("about:blank");
		  	myWebsiteView.stopLoading();
			restoreViewStates();
			mProgressbar.setVisibility(View.INVISIBLE);
			finish();

        	return true;
        } else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
      		MyGlobalApp.mRefreshSearch=true;
			Intent newIntent = new Intent(EventWebsiteViewActivity.this, ListMapActivity.class);
			startActivity(newIntent );
			return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
/**
 * Sends the user to the home screen with an ACTION_MAIN / CATEGORY_HOME intent;
 * FLAG_ACTIVITY_NEW_TASK puts the launcher in its own task.
 */
public void minimizeApp() {
    Intent startMain = new Intent(Intent.ACTION_MAIN);
    startMain.addCategory(Intent.CATEGORY_HOME);
    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(startMain);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's answer is returned, so touches are consumed only when a listener method
		// returns true, which in practice means a rightward fling that closes the screen.
		return mGestureDetector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		try {
			// A fling that drifts more than 250 px vertically is ignored. Horizontal swipes must
			// cover a quarter of the screen width at over 200 px/s. On a 1080 px wide screen the
			// threshold is 270 px, so a 300 px rightward fling at 500 px/s closes the screen and
			// the same fling leftward returns false.
			if (Math.abs(e1.getY() - e2.getY()) > 250 ) return false;
	
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int swipe_min_distance = metrics.widthPixels/4;
			
			if((e1.getX() - e2.getX() > swipe_min_distance) && (Math.abs(velocityX) > 200)) {
				return false;
			}else if((e2.getX() - e1.getX() > swipe_min_distance) && (Math.abs(velocityX) > 200)) {
				if(mEnableGoogleAnalytics) {
				      mTracker.send(new HitBuilders.EventBuilder()
				              .setCategory("GestureDetector Category")
				              .setAction("onFling")
				              .setLabel("Go Back")
				              .build());
				  }
				// Only a screen opened from the map list view reports RESULT_OK.
				if(IsFromMapListView == true){
					setResult(RESULT_OK, new Intent());
				}
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				// Unlike the back key and header button, this path does not call restoreViewStates
				// before finishing.
				finish();

				return true;	
			} else if((e1.getY() - e2.getY() > swipe_min_distance) && (Math.abs(velocityX) > 200)) {
			} else if((e2.getY() - e1.getY() > swipe_min_distance) && (Math.abs(velocityX) > 200)) {
			}
		} catch (Exception e) { }
		return false;
	}
	
	@Override
	public void restoreViewStates() {
		mSearchContainerLayout.setVisibility(View.GONE);
		myWebsiteView.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		searchInterfaceFragment.goBack();
	}
	public  void rebrandAppLogo(){
		try {
			
			// When APP_ID equals SEARCH_APP_ID and a company image is set, a baked-in drawable
			// with that key is used if present, and otherwise the value is loaded as an image with
			// Glide. All other cases use the default header logo for the current search location.
			if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
				if( MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() >0) {
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));  
					}
					else {
						Glide.with(this)
								.asBitmap()
								.load( MyGlobalApp.SETTING_COMPANY_IMAGE)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
										mSkickyLogoImageView.setImageBitmap(resource);
									}
								});

					}
				} else{
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
			}else{
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
			// With no configured home image nothing changes, so the blurred built-in background
			// from onCreate stays. A configured image is loaded with Glide and blurred before it
			// is shown.
			if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() ==0){
			}else{
				Glide.with(this)
						.asBitmap()
						.load( MyGlobalApp.SETTING_HOME_BG_IMAGE)
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								try {
									Bitmap imagedBlurred  = BlurBuilder.fastblur(resource);
									mHomeBgImagView.setImageBitmap(imagedBlurred);
								} catch (Exception e) {
									e.printStackTrace();
								} catch(OutOfMemoryError e )   {
									System.gc();
								}
							}
						});

			}
		  } catch (Exception e) {
			e.printStackTrace();
		  }
	}
	/**
	 * Builds a label such as "Android SDK: 28 (9)" from the SDK level and release name; it goes
	 * into mailto message bodies.
	 */
	public String getAndroidVersion() {
	    String release = Build.VERSION.RELEASE;
	    int sdkVersion = Build.VERSION.SDK_INT;
	    return "Android SDK: " + sdkVersion + " (" + release +")";
	}
	/**
	 * Avoids repeating the maker when the model already starts with it. Maker "acme" with model
	 * "X1" gives "Acme X1"; model "acme X1" gives "Acme X1".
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
	 * Upper-cases only the first character and returns "" for null or empty input. The rest of the
	 * string is kept, so "aBC" becomes "ABC".
	 */
	private String capitalize(String s) {
	  if (s == null || s.length() == 0) {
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
	 * Turns a width string or an image URL into a content width in the background, then sets the
	 * WebView's initial zoom so that width fits the screen before loading the accessory.
	 */
	private class mImageSearchTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... urls) { 
			// Only a string of plain digits is used as a width; anything else is treated as an
			// image URL and measured.
			if(urls[0].matches("^\\d+$")){
				return urls[0];
			} else {
			
				int width = ImprintAccessory.getBitmapImageWidth(urls[0]);
				return ""+width;
			}
		}				        
	    @Override 
	    protected void onPostExecute(String result) {
	    	DisplayMetrics metrics = new DisplayMetrics();           
	 		EventWebsiteViewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	 		
	 		int screenWidth = metrics.widthPixels;
	 		int bitmapwidth = Integer.parseInt(result);
	 		if(bitmapwidth >0) {
				// Scale is a percentage of the screen width over the content width, in integer
				// arithmetic: 1080 px screen and 720 px content give 150, and 2160 px content
				// gives 50. A width of zero or less falls back to 60.
				myWebsiteView.setInitialScale(100*screenWidth/bitmapwidth);
	 		} else {
				myWebsiteView.setInitialScale(60);
	 		}
	 		
			final String ACCSSORY_URL = myImprintAccessory.getAccssoryUrl();
		
			// An http or https accessory is loaded as a URL; anything else is rendered as HTML
			// markup with no base URL.
			if(ACCSSORY_URL.startsWith("https://") || ACCSSORY_URL.startsWith("http://")) {
				EventWebsiteViewActivity.this.runOnUiThread(new Runnable() { 
					public void run() {      	    			
			  			myWebsiteView.loadUrl(ACCSSORY_URL);
			  		}
		       });
			}else{
				EventWebsiteViewActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						myWebsiteView.loadDataWithBaseURL(null, ACCSSORY_URL, "text/html", "UTF-8", null);
					}
				});
			}
		}
	}
	/**
	 * Fetches the banner feed with a GET request using the global timeouts, reads the body in the
	 * global charset and parses it as JSON. Any failure gives a null result. onPostExecute builds
	 * mWebsiteADBanner from the first ad and always posts the layout runnable, so the banner is
	 * shown or hidden either way.
	 */
	private class mGetWebsiteBannerTask extends AsyncTask<String, Void, JSONObject>{

        @Override
        protected JSONObject doInBackground(String... params) {


            try {
                URL url = new URL(params[0]);
                Log.e("mGetWebsiteBannerTask",  params[0]);
                // The connection is wrapped by Firebase Performance so the request is timed.
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");
                connection.connect();
                InputStream instream = connection.getInputStream();
                String result = IP_Methods.convertStreamToString(instream,MyGlobalApp.ENCODING_CHARSET);

                JSONObject jobject = new JSONObject(result);

                return jobject;
            }catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Reset first so that a missing or unparsable ad leaves the banner null and
            // mUpdateWebsiteBannerTask hides the view.
            mWebsiteADBanner = null;
            int adId = 0;
            if(result == null) {
                mInfoPagesDataHandler.post( mUpdateWebsiteBannerTask);
                return ;
            }
            try {

                JSONArray responseArray = result.getJSONArray("ads");

                // Only the first entry of "ads" is used; an empty array leaves the banner null.
                if(responseArray != null && responseArray.length() >0 ) {
                    JSONObject resultObj = responseArray.getJSONObject(0);

                    int id = resultObj.has("id") ? resultObj.getInt("id") : 0;
                    int headingid = resultObj.has("headingid") ? resultObj.getInt("headingid") : 0;
                    int bookid = resultObj.has("bookid") ? resultObj.getInt("bookid") : 0;
                    // "&nbsp;" entities are removed before trimming so names and headings have no
                    // stray spacing.
                    String name = resultObj.has("name") ? resultObj.getString("name").replaceAll("&nbsp;","").trim() : null;
                    String displayHeading = resultObj.has("heading") ? resultObj.getString("heading").replaceAll("&nbsp;", "").trim() : null;
                    String phoneNumber = resultObj.has("phone") ? resultObj.getString("phone") : null;

                    final String couponHeadline = resultObj.has("headline") ? resultObj.getString("headline") : null;
                    String couponDescription = null;
                    if (resultObj.has("copytext")) {
                        couponDescription = resultObj.getString("copytext");
                        // getString on a JSON null gives the text "null", so that text is treated
                        // as no description.
                        if (couponDescription != null && couponDescription.equalsIgnoreCase("null")) {
                            couponDescription = null;
                        }
                    }
                    String couponBegin = resultObj.has("startdate") ? resultObj.getString("startdate") : null;
                    String couponEnd = resultObj.has("enddate") ? resultObj.getString("enddate") : null;
                    // "adid", "adtype" and "lastmodified" are read without has() checks. If any is
                    // missing an exception is thrown, caught below, and the banner stays null.
                    adId = resultObj.getInt("adid");
                    int adTypeId = resultObj.has("adtypeid") ? resultObj.getInt("adtypeid") : -1;
                    String adType = resultObj.getString("adtype");
                    boolean hasQr = resultObj.has("hasqr") ? (resultObj.getInt("hasqr") > 0) : false;
                    boolean isSponsored = resultObj.has("sponsored") ? (resultObj.getInt("sponsored") > 0) : false;
                    String searchCities = null;
                    if (resultObj.has("searchcities")) {
                        searchCities = resultObj.getString("searchcities");
                    }
                    // When "searchcities" is missing or empty, "book" is used instead, and a value
                    // of "NONE" in any case counts as no cities.
                    if (searchCities == null || searchCities.length() == 0) {
                        if (resultObj.has("book")) {
                            searchCities = resultObj.getString("book");
                            if (searchCities != null)
                                if (searchCities.equalsIgnoreCase("NONE"))
                                    searchCities = null;
                        }
                    }
                    String lastModified = resultObj.getString("lastmodified");

                    double distance = resultObj.has("distance") ? resultObj.getDouble("distance") : -1;

                    String address = resultObj.has("address") ? resultObj.getString("address") : null;

                    String city = resultObj.has("city") ? resultObj.getString("city") : null;
                    String state = resultObj.has("state") ? resultObj.getString("state") : null;

                    // City and state combine as "Springfield IL"; a city alone stays as it is, and
                    // with no city the state (possibly null) is used.
                    String cityState = null;
                    if(city != null && city.length() != 0) {
                        if(state == null || state.length() <=0) {
                            cityState = city;
                        }else {
                            cityState = String.format("%s %s", city, state);
                        }
                    } else {
                        cityState = state;
                    }

                    double latitude = resultObj.has("lat") ? resultObj.getDouble("lat") : Double.NaN;
                    double longitude = resultObj.has("lng") ? resultObj.getDouble("lng") : Double.NaN;

                    String coord = null;
                    // Coordinates are kept only when a distance is present and both lat and lng
                    // were given. Locale.US keeps the decimal point, giving text such as
                    // "40.712800,-74.006000".
                    if (distance >= 0 && !Double.isNaN(latitude) && !Double.isNaN(longitude))
                        coord = String.format(Locale.US, "%f,%f", latitude, longitude);


                    boolean mLoginRequired = resultObj.has("loginrequired") ? resultObj.getInt("loginrequired") > 0 : false;
                    // With no "level" key the level defaults to 1, but the source listing level
                    // defaults to 0.
                    int mLevel = resultObj.has("level") ? resultObj.getInt("level") : 1;
                    int src_listing_level = resultObj.has("level") ? resultObj.getInt("level") : 0;

                    String website_banner_URL = null;
                    if (resultObj.has("imagehref")) {
                        String hrefValue = resultObj.getString("imagehref");
                        // Absolute hrefs have three host spellings rewritten to the https API
                        // host, and other absolute URLs pass through unchanged. A relative value
                        // such as "img/ad.png" becomes a path on that API host.
                        if (hrefValue.startsWith("https://") || hrefValue.startsWith("http://")) {
                            website_banner_URL = hrefValue.replace("http://www.nearbyfinder.example", "https://apiv2.directory.example")
                                    .replace("https://www.nearbyfinder.example", "https://apiv2.directory.example")
                                    .replace("http://nearbyfinder.example", "https://apiv2.directory.example");
                        } else {
                            website_banner_URL = String.format("https://apiv2.directory.example/%s", hrefValue);
                        }
                    }
                    int couponWidth = resultObj.has("width") ? resultObj.getInt("width") : -1;
                    int couponHeight = resultObj.has("height") ? resultObj.getInt("height") : -1;

                    String action = resultObj.has("action") ? resultObj.getString("action") : null;
                    String actionUrl = resultObj.has("url") ? resultObj.getString("url") : null;
                    int position = resultObj.has("position") ? resultObj.getInt("position") : 0;
                    int app_id = resultObj.has("appid") ? resultObj.getInt("appid") : 0;

                    mWebsiteADBanner = new ImprintCoupon(name, displayHeading, phoneNumber, address, cityState, coord, adId, adTypeId, couponHeadline, couponDescription, couponBegin, couponEnd, couponWidth, couponHeight, website_banner_URL, adType, hasQr, searchCities, lastModified, isSponsored,
                            distance, mLevel, mLoginRequired, src_listing_level, id, headingid, bookid, latitude, longitude, -1, action, actionUrl, position, app_id);
                }
            }catch(Exception ex) {
                ex.printStackTrace();
            }
            // Posted even after a parsing exception, so the view always ends up matching whether
            // mWebsiteADBanner is null.
            mInfoPagesDataHandler.post( mUpdateWebsiteBannerTask);
        }
    }
	/**
	 * Hides the progress bar. onLoadResource re-arms it with a delay so the bar clears after
	 * resource loading goes quiet.
	 */
	final Runnable   			mResourceFinishLoaded = new Runnable() {
		public void run() {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Positions and sizes the banner on the UI thread. Position 5 centres it, position 1 pins it
	 * to the top, and any other value pins it to the bottom. addRule with 0 removes a rule and -1
	 * (RelativeLayout.TRUE) sets it, so each branch clears the other two rules.
	 */
	final Runnable   			mUpdateWebsiteBannerTask = new Runnable()
	{
		public void run()
		{
			if(mWebsiteADBanner == null) {
				mSubBannerLayoutView.setVisibility(View.GONE);
				
				return;
			}
			mSubBannerLayoutView.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mSubBannerLayoutView.getLayoutParams();
			if(mWebsiteADBanner.getPosition() == 5) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
			} else if(mWebsiteADBanner.getPosition() == 1) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			}else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			}
			mSubBannerLayoutView.setLayoutParams(layoutParams);
			
			
			ImageView horizontalBannerImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
			ImageView verticalBannerImageView = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
				
			DisplayMetrics metrics = new DisplayMetrics();           
			EventWebsiteViewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float screenDensity = metrics.density;
	
			// Base height in dp for the side-image layout; it is multiplied by screen density
			// below.
			int filesHeight = 60;
			// Without an image URL both image views are hidden and only the text is shown.
			if(mWebsiteADBanner.getCouponURL() == null || mWebsiteADBanner.getCouponURL().length() == 0  ) {
				
				 horizontalBannerImageView.setVisibility(View.GONE);
				 verticalBannerImageView.setVisibility(View.GONE);
			}else{
				// A width-to-height ratio above 1.5 counts as wide. For example, a 728x90 image
				// has ratio 8.09, and on a 1080x1920 screen it is drawn 1080 px wide and 133 px
				// tall in the horizontal image view.
				double ratio = 1.0* mWebsiteADBanner.getWidth()/ mWebsiteADBanner.getHeight();
				
				if(ratio >1.5) {
					 
					int width = metrics.widthPixels;
					// Uses the shorter screen side so a wide banner is not sized for the landscape
					// width.
					if(metrics.widthPixels > metrics.heightPixels) {
						width = metrics.heightPixels;
					}
					mMovieBannerheight =(int)(width/ratio);
					
					horizontalBannerImageView.setVisibility(View.VISIBLE);
					verticalBannerImageView.setVisibility(View.GONE);
					
					LinearLayout.LayoutParams linearParams;
		            linearParams = (LinearLayout.LayoutParams)horizontalBannerImageView.getLayoutParams();
					linearParams.height = mMovieBannerheight;
					linearParams.topMargin=0;;
					horizontalBannerImageView.setLayoutParams(linearParams);
					
					Glide.with(EventWebsiteViewActivity.this)
							.load(mWebsiteADBanner.getCouponURL())
							.into(horizontalBannerImageView);

				}else {
					// Non-wide images get the side image view, capped at 60 dp. At density 3 the
					// cap is 180 px: ratio 1.0 gives 180, and ratio 0.5 would give 360 and is cut
					// to 180.
					int maxBannerHeight = (int)(filesHeight*screenDensity);
					mMovieBannerheight = (int)(maxBannerHeight/ratio);
					if(mMovieBannerheight > maxBannerHeight) {
						mMovieBannerheight = maxBannerHeight;
					}
					
					horizontalBannerImageView.setVisibility(View.GONE);
					verticalBannerImageView.setVisibility(View.VISIBLE);
					
					LinearLayout.LayoutParams linearParams;
		            linearParams = (LinearLayout.LayoutParams)verticalBannerImageView.getLayoutParams();
					linearParams.height = mMovieBannerheight;
					verticalBannerImageView.setLayoutParams(linearParams);
					
					Glide.with(EventWebsiteViewActivity.this)
							.load(mWebsiteADBanner.getCouponURL() )
							.into(verticalBannerImageView);
				}
			}
			mMovieBannerheight += 0;

			TextView mCouponHeadlineTextView = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_headline);
			TextView mCouponDescriptionTextView = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_description);
			mCouponHeadlineTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			mCouponDescriptionTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			
			mCouponHeadlineTextView.setText(mWebsiteADBanner.getHeadline());
			mCouponDescriptionTextView.setText(mWebsiteADBanner.getDescription());
				
			// The texts are measured with the screen width as the limit and unbounded height, so
			// wrapped lines are counted.
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				
			mCouponHeadlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
			mCouponDescriptionTextView.measure(widthMeasureSpec, heightMeasureSpec);
				
			int headlineHeight = mCouponHeadlineTextView.getMeasuredHeight();
			// A text view whose measured width is 0 counts as zero height, so an empty headline or
			// description adds nothing.
			headlineHeight = mCouponHeadlineTextView.getMeasuredWidth() == 0 ? 0 : headlineHeight ; 
			
			int desHeight = mCouponDescriptionTextView.getMeasuredHeight();
			desHeight = mCouponDescriptionTextView.getMeasuredWidth() == 0 ? 0 : desHeight ; 
			
			// The side banner only grows to fit the text; otherwise the text is stacked below
			if(verticalBannerImageView.getVisibility() == View.VISIBLE) {
				// With a 180 px side image and 120 px of text the height stays 180; with 240 px of
				// text it becomes 240. In the stacked case a 133 px image plus 120 px of text
				// gives 253.
				if(mMovieBannerheight < headlineHeight+desHeight) {
					mMovieBannerheight = headlineHeight+desHeight;
				}
			}else {
				mMovieBannerheight += headlineHeight+desHeight;
			}

			LinearLayout.LayoutParams linearParams;
		    linearParams = (LinearLayout.LayoutParams)mCouponHeadlineTextView.getLayoutParams();
			// Fixing each text view to its measured height collapses empty ones to 0 instead of
			// leaving blank space.
			linearParams.height = headlineHeight;
			mCouponHeadlineTextView.setLayoutParams(linearParams);
			
			linearParams = (LinearLayout.LayoutParams)mCouponDescriptionTextView.getLayoutParams();
			linearParams.height = desHeight;
			mCouponDescriptionTextView.setLayoutParams(linearParams);
		}
	};
	
	/**
	 * Hides the banner with an animation matching its position: a fade for the centre (5), a
	 * bottom-to-top slide for the top (1), and a top-to-bottom slide otherwise. It runs only when
	 * the banner is visible and no hide is in progress.
	 */
	final Runnable   			mHideADWithAnimation = new Runnable()
	{
		public void run()
		{
			if(mWebsiteADBanner == null) {
				return;
			}
			mProgressbar.setVisibility(View.INVISIBLE);
	
			// mIsAnimating is set before the animation starts and cleared only in onAnimationEnd,
			// so repeated posts during the animation do nothing.
			if (mSubBannerLayoutView.getVisibility() != View.GONE && mIsAnimating ==false )
			{
				mIsAnimating = true;
				android.view.animation.Animation anim = null;
				if(mWebsiteADBanner.getPosition() == 5){
					anim = AnimationUtils.loadAnimation(EventWebsiteViewActivity.this, R.anim.fade_out);
				}else if(mWebsiteADBanner.getPosition() == 1){
					anim = AnimationUtils.loadAnimation(EventWebsiteViewActivity.this, R.anim.slide_bottom_top);
				}else {
					anim = AnimationUtils.loadAnimation(EventWebsiteViewActivity.this, R.anim.slide_top_bottom);
				}
				
				
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(android.view.animation.Animation animation) {}
					
					@Override
					public void onAnimationRepeat(android.view.animation.Animation animation) {}
		 
					@Override
					public void onAnimationEnd(android.view.animation.Animation animation) {
		 
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The view becomes GONE only after the animation finishes, so the
								// slide or fade stays visible to the end.
								mSubBannerLayoutView.setVisibility(View.GONE);
								mIsAnimating = false;
							}
						});
					}
				});
		 
				mSubBannerLayoutView.startAnimation(anim);
		
			}
		}
	};
	
	/**
	 * Builds and launches the share chooser after the downloads. It rebuilds the same file paths
	 * the download thread wrote, picks the subject and body by language, and chooses the action,
	 * stream extras and MIME type from the accessory title and file count.
	 */
	private Runnable mSendingEmailUpdateTask = new Runnable() {
	
	  public void run()
	  {
		 Intent sendIntent=null;
		 ArrayList<String> imageUris = new ArrayList<String>();
		 String myfile_Url;
		 try {
			if(mWebFileURLList != null ) {
				String fileName;
				// In the two-URL case the single combined file is attached from the path stored on
				// the accessory; otherwise each URL maps to the download directory plus its
				// decoded last path segment.
				if(mWebFileURLList.size() ==2) {
					imageUris.add(myImprintAccessory.getPhysicalPath());
				}else{
					for(int i=0; i< mWebFileURLList.size();i++) {
						String imageUrl = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
				
						int pos = imageUrl.lastIndexOf("/")+1;
						if(pos < 0) {
							pos =0;
						}
						fileName= imageUrl.substring(pos);
						imageUris.add(MyGlobalApp.mFilePhysicalDir+"/"+fileName);
					}
				}
			}
			
			// The chooser title defaults to "<title> View", or "PDF View" for PDFs. It is replaced
			// by a "Sending ..." label below and becomes "" if building the list fails.
			if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")){
				myfile_Url="PDF View";
			}else{
				myfile_Url=myImprintAccessory.getTitle()+" View";
			}
		 }catch (Exception e) {	
				e.printStackTrace();
				myfile_Url="";
		}
		
		String myfileBody;
		String fileSub="";
		
		// English builds the subject and body around the publisher name from resources.
		// Html.fromHtml turns the <p> tags into plain line breaks, so the body is plain text. Any
		// other language code gets the fixed strings in the else branch.
		if(mLanguageCode.equalsIgnoreCase("english")){
			
			// One specific package name gets its own subject and body text with a download link;
			// every other package uses the app_pub_name resource.
			if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
				fileSub=myfile_Url+" Info sourced from AreaGuide Mobile App";
				myfileBody=myImprintAccessory.getTitle().equalsIgnoreCase("PDF") ?"PDF attached" : myImprintAccessory.getTitle()+" View attached";
				
				myfileBody +="<p><p><p><p><p><p> Info sourced from AreaGuide Mobile App. to download go to: http://www.areaguide.example/about-us/mobile";
				Spanned result_myfileBody = Html.fromHtml(myfileBody);
				myfileBody=result_myfileBody.toString();
				myfile_Url="Sending "+	myImprintAccessory.getTitle();
			
			}else{
			
				fileSub = myfile_Url+" sourced from "+getApplicationContext().getString(R.string.app_pub_name) + " Mobile App";
				myfileBody=myImprintAccessory.getTitle().equalsIgnoreCase("PDF") ?"PDF attached" : myImprintAccessory.getTitle()+" View attached";
				
				myfileBody +="<p><p><p><p><p><p> Info sourced from "+getApplicationContext().getString(R.string.app_pub_name) + " Mobile App.";
				
				Spanned result_myfileBody = Html.fromHtml(myfileBody);
				myfileBody=result_myfileBody.toString();
				myfile_Url="Sending "+	myImprintAccessory.getTitle();
			}
		}else{
	    	fileSub="Ver "+myImprintAccessory.getTitle();
	    	myfileBody="Ver "+myImprintAccessory.getTitle()+" adjunta";
	    	myfile_Url="Enviando "+myImprintAccessory.getTitle();
		}	
		
		 // More than one file needs ACTION_SEND_MULTIPLE, because EXTRA_STREAM then holds a list
		 // of URIs instead of one.
		 if (imageUris.size() > 1){
		     sendIntent= new Intent(Intent.ACTION_SEND_MULTIPLE);
		 }else{
		     sendIntent = new Intent(Intent.ACTION_SEND);
		 }
		 
		 // Empty recipient and CC arrays leave the addresses for the user to enter in the chosen
		 // app.
		 sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
		 sendIntent.putExtra(Intent.EXTRA_CC, new String[] {});
		 sendIntent.putExtra(Intent.EXTRA_SUBJECT, fileSub);
		 sendIntent.putExtra(Intent.EXTRA_TEXT, myfileBody);
		
		 if(myImprintAccessory.getTitle().equalsIgnoreCase("PDF")) { 
		    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+imageUris.get(0))); 
		    sendIntent.setType("application/pdf");
		    
		 } else if (imageUris.size()==1) {
			Uri uriImage = null;
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				File in = new File(imageUris.get(0));
				uriImage = FileProvider.getUriForFile(
						EventWebsiteViewActivity.this,
						EventWebsiteViewActivity.this.getApplicationContext().getPackageName() + ".fileprovider",
						in);

				// Read and write access to the URI is granted to every activity that resolves the
				// send intent, so whichever app the user picks can open the file.
				for (ResolveInfo resolveInfo : EventWebsiteViewActivity.this.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
					String packageName = resolveInfo.activityInfo.packageName;
					EventWebsiteViewActivity.this.grantUriPermission(packageName, uriImage, (Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION));
				}
			} else {
				uriImage = Uri.fromFile(new File(imageUris.get(0)));
			}

			sendIntent.putExtra(Intent.EXTRA_STREAM, uriImage);
			sendIntent.setType(mShareMimeType);
		 }else if (imageUris.size()>1)	 { 
		  	ArrayList<Uri> imageUrisArray= new ArrayList<Uri>();
		  	Uri uriImage;
		    for ( String uri : imageUris  )
		    {
		        File in = new File(uri);
				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uriImage = FileProvider.getUriForFile(
							EventWebsiteViewActivity.this,
							EventWebsiteViewActivity.this.getApplicationContext().getPackageName() + ".fileprovider",
							in);
					for (ResolveInfo resolveInfo : EventWebsiteViewActivity.this.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
						String packageName = resolveInfo.activityInfo.packageName;
						EventWebsiteViewActivity.this.grantUriPermission(packageName, uriImage, (Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION));
					}
				}else{
						uriImage = Uri.fromFile(in);
				}
		        imageUrisArray.add(uriImage);
		    }
			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUrisArray);
			sendIntent.setType(mShareMimeType);
		 }else{
				// With no files, a plain text share with only subject and body is sent.
				sendIntent.setType("text/plain");
		 }
		 
		 // The chooser is titled with the "Sending ..." label; the progress bar shown when the
		 // email button was tapped is hidden once the chooser is launched.
		 startActivity(Intent.createChooser(sendIntent, myfile_Url));
		 mProgressbar.setVisibility(View.INVISIBLE);
       }	
	};

	/**
	 * Handles links inside the page. It turns mailto, tel, sms and some app schemes into intents,
	 * hands PDFs to a viewer, and loads everything else in the same WebView. It also drives the
	 * progress bar from page and resource events.
	 */
	private class AccessoryWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				
			if(url.startsWith("mailto:")){
				String mailMessage="";
				String skype_subject="";
				String mailsendTo="";
				String strTO = "";
				String strCC = "";
				String strSUB = "";
				String strBody = "";
				
				// Splits the mailto address from its query. For "mailto:desk?subject=Hi&cc=team"
				// the recipient is "desk", the subject "Hi" and the CC "team". Each value runs to
				// the next "&" or to the end, and values are not URL-decoded.
				mailsendTo = url.replaceFirst("mailto:", "");
				int strPos = -1;
				strPos = mailsendTo.indexOf("?");
				
				if(strPos >=0) {
					strTO = mailsendTo.substring(0,strPos);
					if(mailsendTo.contains("subject=")) {
						strPos = mailsendTo.indexOf("subject=") ;
						int strEnd = mailsendTo.indexOf("&",strPos+8);
			            strSUB = mailsendTo.substring(strPos+8, (-1==strEnd? mailsendTo.length(): strEnd));
					}
					// A "to=" parameter replaces the address taken from before the "?".
					if(mailsendTo.contains("to=")) {
						strPos = mailsendTo.indexOf("to=") ;
						int strEnd = mailsendTo.indexOf("&",strPos+3);
			            strTO = mailsendTo.substring(strPos+3, (-1==strEnd? mailsendTo.length(): strEnd));
					}
					if(mailsendTo.contains("cc=")) {
						strPos = mailsendTo.indexOf("cc=") ;
						int strEnd = mailsendTo.indexOf("&",strPos+3);
			            strCC = mailsendTo.substring(strPos+3, (-1==strEnd? mailsendTo.length(): strEnd));
					}
					if(mailsendTo.contains("body=")) {
						strPos = mailsendTo.indexOf("body=") ;
						int strEnd = mailsendTo.indexOf("&",strPos+5);
			            strBody = mailsendTo.substring(strPos+5, (-1==strEnd? mailsendTo.length(): strEnd));
					}
				}else {
					strTO = mailsendTo;
				}
		
				// The subject always begins with the current search location, for example
				// "Location: Hi", or is just the location when no subject was given.
				if(strSUB != null && strSUB.length() !=0) {
					skype_subject  = String.format("%s: %s", MyGlobalApp.START_SEARCH_LOCATION, strSUB);
					
				} else {
					skype_subject = MyGlobalApp.START_SEARCH_LOCATION;
				}
				
				// The body starts with the device name and Android version, then the supplied body
				// or a prompt to enter a question, then a fixed sign-off.
				if(strBody != null && strBody.length() >0 ) {
					 mailMessage =  String.format("%s\n%s\n\n%s\n\n\n\n\nSent from PageHopper Mobile App", 
						  getDeviceName(), getAndroidVersion(), strBody);
				} else {
					 mailMessage =  String.format("%s\n%s\n\nEnter your Question, Enquiry or Feedback below:\n\n\n\n\nSent from PageHopper Mobile App", 
						  getDeviceName(), getAndroidVersion());
				}
				Intent skype_shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				// message/rfc822 limits the chooser to apps that handle email.
				skype_shareIntent.setType("message/rfc822");
				skype_shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {strTO});
				if(strCC != null && strCC.length() >0 ) {
					skype_shareIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] {strCC});
				}
				
				skype_shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, skype_subject);
				skype_shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailMessage);
				startActivity(Intent.createChooser(skype_shareIntent, "Send Email")); 
				return true;
			}
			
			// tel: and sms: links are turned into intents with Intent.parseUri. If parsing or
			// launching throws, the link falls through and is loaded in the WebView.
			if(url.toLowerCase().startsWith("tel:")){
				try {
		        	Intent i = Intent.parseUri(url, 0);
		        	startActivity(i);
		        	return true;
		        } catch (Exception e) {}
			}else if(url.toLowerCase().startsWith("sms:")){
				try {
		        	Intent i = Intent.parseUri(url, 0);
		        	startActivity(i);
		        	return true;
		        } catch (Exception e) {}
			}else if(url.toLowerCase().startsWith("pinterest:")){
				// Returning false lets the WebView handle this scheme itself.
				return false;
			}else if(url.toLowerCase().startsWith("whatsapp:")){
				// Opens the link only when that package is installed. It returns true either way,
				// so the WebView never tries to load the scheme.
				if(MyGlobalApp.appInstalledOrNot("com.whatsapp")) {
					try {
						Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

						sendIntent.setPackage("com.whatsapp");
						startActivity(sendIntent);
					} catch (ActivityNotFoundException ex){}
				}
				return true;
	        }else if(url.toLowerCase().contains(".pdf")){
				try {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "application/pdf");
					webview.getContext().startActivity(intent);
					return true;
				} catch(Exception ex) {
					FileOutputStream fileOS = null;
					Uri pdfUri = Uri.parse(url);
					InputStream pdfViewerIS = null;
					try {
						pdfViewerIS = getAssets().open("pdfviewer/index.html");
						String indexHTML = IP_Methods.convertStreamToString(pdfViewerIS, MyGlobalApp.ENCODING_CHARSET);
						if (indexHTML.contains("THE_FILE")) {
							indexHTML = indexHTML.replace("THE_FILE", IP_Methods.escapeUrlForPage(pdfUri.toString()));
							// MODE_PRIVATE overwrites any earlier index.html, so each PDF link
							// replaces the last generated viewer page.
							fileOS = openFileOutput("index.html", Context.MODE_PRIVATE);
							fileOS.write(indexHTML.getBytes());
							fileOS.close();
							webview.loadUrl("file://" + getFilesDir() + "/index.html");  
							return true;
						}
					} catch(Exception e) {
					} finally {
						try {
							if (pdfViewerIS != null) {
								pdfViewerIS.close();
							}
							if (fileOS != null) {
								fileOS.close();
							}
						} catch(Exception e) {}
					}
				}
			}
			// All other URLs stay inside this WebView; returning true means the loadUrl call here
			// is what loads the page.
			webview.loadUrl(url);	
			return true;
		}

		@Override 
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressbar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// Each resource load shows the progress bar and restarts a 5-second timer. The bar is
			// hidden by onPageFinished or 5 s after the last resource, whichever comes first.
			mInfoPagesDataHandler.removeCallbacks(mResourceFinishLoaded);
			mInfoPagesDataHandler.postDelayed(mResourceFinishLoaded, 5000);
			mProgressbar.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			// Load errors are only logged; the page shows whatever the WebView displays for the
			// error.
			Log.e("onReceivedError ======",description);
		}

		 
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {

			// 0x2A is the request code used when the email button asks for storage permission. A
			// grant runs the same download and share steps as the button's granted path; a denial
			// or empty result shows a dialog.
			case 0x2A:
				// If request is cancelled, the result arrays are empty
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted
					if(mWebFileURLList == null ) {
						return;
					}
					// Same download rules as the email button: two URLs become one title-named
					// file with its path stored on the accessory, and other counts are saved by
					// last path segment. mSendingEmailUpdateTask is posted afterwards.
					Thread downloadImageThread = new Thread() {
						@Override
						public void run() {
							try {
								String fileName;
								if(mWebFileURLList.size() ==2) {
									String imageUrl_line1 = URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
									String imageUrl_line2 = URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);

									fileName=myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".png";
									if(imageUrl_line1.toLowerCase(Locale.getDefault()).endsWith(".jpg")){
										fileName=myImprintAccessory.getTitle().replaceAll(" ", "").toLowerCase(Locale.getDefault())+".jpg";
									}
									myImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir+"/"+fileName);
									ImprintAccessory.DownloadImage(imageUrl_line1,
											imageUrl_line2, fileName,
											MyGlobalApp.mFilePhysicalDir);

								} else {
									for(int i=0; i< mWebFileURLList.size();i++) {
										String imageUrl = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);

										int pos = imageUrl.lastIndexOf("/")+1;
										if(pos < 0) {
											pos =0;
										}
										fileName= imageUrl.substring(pos);
										ImprintAccessory.DownloadImage(mWebFileURLList.get(i),
												fileName,
												MyGlobalApp.mFilePhysicalDir);
									}
								}

								mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
							}catch(Exception e) {}
						}
					};
					downloadImageThread.start();

				} else {
					// The dialog is shown only while the activity is not finishing.
					if(!isFinishing()) {
						AlertDialog alert = new AlertDialog.Builder( EventWebsiteViewActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alert.setMessage("You are not allowed to access to external storage");
						alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alert.show();
						// The message and title views are found only after show() creates the
						// dialog's views. Null checks cover layouts where these IDs are missing.
						TextView messageText = (TextView) alert.findViewById(android.R.id.message);
						if(messageText != null) {
							messageText.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText.getLayoutParams();
							// A 10 dp top margin scaled by the global density: 20 px at density
							// 2.0.
							params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
							messageText.setLayoutParams(params);
						}
						// The dialog title has no public ID, so the platform's "alertTitle" ID is
						// looked up by name; 0 or a missing view leaves the title unchanged.
						int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						TextView alertTitle = (TextView) alert.findViewById(titleId);
						if (alertTitle != null) {
							alertTitle.setGravity(Gravity.CENTER);
						}
					}
				}
				return;
		}
	}
}
