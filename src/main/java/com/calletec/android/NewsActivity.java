/*
 * Shows a news list under a branded sticky header, with a promotional banner that can be laid over
 * it and a search panel that can replace it. onCreate builds the views and starts
 * mGetNewsBannerTask, whose onPostExecute fills mNewsADBanner and posts mNewsBannerUpdateResults.
 * That runnable picks a feed by location and publisher, starts mGetNewsTask,
 * mGetGuamFoodieNewsTask or mGetGoogleNewsTask, then positions and sizes the banner and schedules
 * mHideADWithAnimation. Each feed task rebuilds mNewsList and posts mNewsUpdateResults, which
 * binds NewsListAdapter or shows an overlay when nothing came back. The news request therefore
 * starts only after the banner request has finished, whether it succeeded or not.
 */
package com.calletec.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements OnBackRestoreListener through restoreViewStates, which returns the screen to the list
 * state; the OnTouchListener method never consumes a touch.
 */
public class NewsActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {


	/**
	 * Set true in onStart only when the tracker ID looked up for START_SEARCH_LOCATION is
	 * non-empty and differs from the literal ID compared there; it gates every Google Analytics
	 * call in onStart, onStop and onResume.
	 */
	private boolean mEnableGoogleAnalytics = false;
	/**
	 * Assigned from the application in the same onStart branch that sets mEnableGoogleAnalytics,
	 * so it is only read once that flag is true.
	 */
	private Tracker mTracker = null;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyHeaderSearch;
	ImageView mGoBackButton;
	ImageView mSkickyLogoImageView;
	
    /**
     * Background image: onCreate sets a locally blurred bundled image when no remote background is
     * configured, and rebrandAppLogo replaces it with a blurred download when one is.
     */
    ImageView mHomeBgImagView;
    
	LinearLayout mSearchContainerLayout;
	RelativeLayout mNewsListContainer;
	TextView mArticleTitleTextView;
	ListView mNewsListView;
	ProgressBar mProgressbar;
	
	RelativeLayout mOverlayNewsLayout;
	LinearLayout mOverlayAlphaNewsLayout;
	LinearLayout mNewsConfirmControLayout;
	TextView mNewsInfoTextView;
	TextView mNewsOKButton;
	
	/**
	 * Looked up in the layout in onCreate; restoreViewStates and the back key call its goBack, and
	 * the header search icon calls AddFocus.
	 */
	FragmentSearchKeyword searchInterfaceFragment;

	/**
	 * Replaced with a new list by each feed task's onPostExecute before mNewsUpdateResults reads
	 * it; the adapter built from it holds that same list.
	 */
	ArrayList<NewsItem> mNewsList;
	
	LinearLayout mSubBannerLayoutView;
	
	/**
	 * First entry of the banner response, or null when the request or the parse failed; null keeps
	 * the banner container hidden and turns mHideADWithAnimation into a no-op.
	 */
	ImprintCoupon mNewsADBanner = null;
	/**
	 * True while the hide animation runs, so a second run of mHideADWithAnimation cannot start
	 * another animation; cleared when the animation ends and when a new banner is laid out.
	 */
	boolean mIsAnimating = false;
	
	/**
	 * Pixel height computed for the banner in mNewsBannerUpdateResults; NewsListAdapter adds it as
	 * bottom padding to the last row so the final items can scroll clear of the banner.
	 */
	int mNewsBannerheight = 0;
	
    LayoutInflater mAppInflater;
    /**
     * Created on the UI thread in onCreate, so every runnable posted through it, including the
     * delayed banner hide, runs on that thread.
     */
    Handler mAppDataHandler;
    /**
     * Inflated once in onCreate into mSubBannerLayoutView; a ViewStub removes itself on inflation
     * and cannot be inflated a second time.
     */
    ViewStub vsADBannerLayoutContainer;
	/**
	 * Builds every view and listener, then sends only the banner request; the news feed request is
	 * started later from mNewsBannerUpdateResults.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
       // Must come before setContentView, because window features cannot be requested once content
       // has been added.
       requestWindowFeature(Window.FEATURE_NO_TITLE);
	   
		
		Configuration config = getResources().getConfiguration();
	    // Hides the status bar in landscape and restores it otherwise; the portrait lock is
	    // applied only after the content view is set.
	    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	getWindow().setFlags(
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    } else {
	    	getWindow().clearFlags(
	    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }

		setContentView(R.layout.activity_news_list);
		
        mAppInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAppDataHandler = new Handler();
       
		// Locks the screen to portrait; onConfigurationChanged reapplies the same lock.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// StrictMode exists from API 9; from API 10 upward this policy permits every operation on
		// the UI thread instead of flagging it.
		if (android.os.Build.VERSION.SDK_INT > 9) 
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
		
	    mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);
	    // Stays visible until a feed task or mNewsUpdateResults hides it.
	    mProgressbar.setVisibility(View.VISIBLE);

	    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	    
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// With no remote background configured, the bundled image is decoded and blurred here; an
		// OutOfMemoryError while doing so leaves the background unset and requests a collection
		// instead of ending the activity.
		if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			try {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
				Bitmap blurredBitmap = BlurBuilder.fastblur(bitmap);
				mHomeBgImagView.setImageBitmap(blurredBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}
		
		mSearchContainerLayout = (LinearLayout)findViewById(R.id.search_container_layout);
		
	    searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);
	    
		mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws IllegalArgumentException on text it cannot parse; the empty
		// catch then keeps the color from the layout.
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception err) {
			}
		}
		
		mStickyHeaderSearch = (ImageView)findViewById(R.id.StickyimageViewSearch);
		mGoBackButton = (ImageView)findViewById(R.id.StickybackButton);
		// Resets the search panel and fragment before finishing, the same steps the back key takes
		// when search is closed.
		mGoBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				restoreViewStates();
				
				mProgressbar.setVisibility(View.INVISIBLE);
				NewsActivity.this.finish();
			}
		});
		
		
		// Swaps the list and header for the search panel and asks the fragment to take focus; the
		// back key, onResume and restoreViewStates reverse this.
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mNewsListContainer.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.GONE);
				
				searchInterfaceFragment.AddFocus();
			}
		});
		
		mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo);
		
		mArticleTitleTextView = (TextView)findViewById(R.id.articlesTextView);
		mArticleTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		
	    mOverlayNewsLayout = (RelativeLayout)findViewById(R.id.overlayNewsLayout);
		mOverlayAlphaNewsLayout = (LinearLayout)findViewById(R.id.overlayAlphaNewsLayout);
		// An empty click listener makes the translucent layer consume taps, so touches on the
		// overlay do not reach the list beneath it.
		mOverlayAlphaNewsLayout.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	 		
	    	}	
	    });
	    
	    mNewsConfirmControLayout = (LinearLayout)findViewById(R.id.newsConfirmControLayout);
		mNewsInfoTextView = (TextView)findViewById(R.id.newsInfoTextView);
	    mNewsOKButton = (TextView)findViewById(R.id.iNewsOKButton);
	    
	    mNewsInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    mNewsOKButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	    
	    // Dismisses the empty-result overlay that mNewsUpdateResults shows.
	    mNewsOKButton.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	 
	    		mOverlayNewsLayout.setVisibility(View.GONE);
	    	}	
	    });
		
	    mNewsList = new ArrayList<NewsItem>();
	    mNewsListContainer = (RelativeLayout)findViewById(R.id.newslistContainer);
	    mNewsListView = (ListView) findViewById(R.id.news_listView);
	   
        vsADBannerLayoutContainer = (ViewStub)findViewById(R.id.vsBannerLayoutView);
        	
        // Inflated eagerly and hidden; mNewsBannerUpdateResults shows it only when a banner was
        // parsed.
        mSubBannerLayoutView = (LinearLayout)vsADBannerLayoutContainer.inflate();
        mSubBannerLayoutView.setVisibility(View.GONE);
        // A tap logs the click and then hands the banner to MyGlobalApp.searchImprintBanner; an
        // exception while logging is printed and the hand-off still happens.
        mSubBannerLayoutView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				try {
					
					int[] ADBannerPassesTypes = { 3, 13 };
					
					int user_pub_id = MyGlobalApp.PUB_ID;
					int user_app_id = MyGlobalApp.SEARCH_APP_ID;
					String user_key = MyGlobalApp.mDealSearchKey;
					
					// For publisher 1042, or publisher 1015 with app 14 or 17, the logged identity
					// becomes publisher 1042, app 1 and a fixed key, the same override onCreate
					// applies to the banner request.
					if ((1042 == MyGlobalApp.PUB_ID)
							|| (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID
								|| 17 == MyGlobalApp.SEARCH_APP_ID))) {
						
						user_pub_id = 1042;
						user_app_id = 1;
						user_key = "YOUR_DEAL_SEARCH_KEY";
					}
					
					String DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
					// Logs ad type 10, the same adtypeid the request URL carries, together with
					// the secure Android ID of the device.
					BannerEvent.logClick(user_key, user_pub_id, mNewsADBanner.getCouponID(), 10, DeviceID, MyGlobalApp.mLoginGlobalUser.getUserID(), user_app_id);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				MyGlobalApp.searchImprintBanner(mNewsADBanner, NewsActivity.this);
				
			}
		});
		// Starting state: list and header shown, search panel hidden, the same state
		// restoreViewStates sets.
		mSearchContainerLayout.setVisibility(View.GONE);
		mNewsListContainer.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
			
		String DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Adds a userid parameter only for a logged-in user with a positive ID; e.g. ID 57 gives
		// "&userid=57" and ID 0 gives an empty string.
		String UserID = MyGlobalApp.mLoginGlobalUser.getUserID() > 0 ? String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID()) : "";
		
		int user_pub_id = MyGlobalApp.PUB_ID;
		int user_app_id = MyGlobalApp.SEARCH_APP_ID;
		String user_key = MyGlobalApp.mDealSearchKey;
		
		// Same identity override as the banner click handler: publisher 1042, or publisher 1015
		// with app 14 or 17, sends publisher 1042, app 1 and the fixed key.
		if ((1042 == MyGlobalApp.PUB_ID)
				|| (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID
					|| 17 == MyGlobalApp.SEARCH_APP_ID))) {
				
				user_pub_id = 1042;
				user_app_id = 1;
				user_key = "YOUR_DEAL_SEARCH_KEY";
		}
		
		// The key and device ID are inserted as they are, with no URL encoding, and UserID
		// supplies its own leading ampersand; e.g. publisher 1042 with no user ends in
		// "&devicetype=21&view=10".
		String NewsApiServerURL = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=10&key=%s&deviceid=%s&devicetype=21%s&view=10", 
				"https://api.directory-service.example/api/ads/index.php",
				user_pub_id,
				user_app_id,
				user_key,
				DeviceID,
				UserID);
		
		// From Honeycomb on, execute runs tasks one at a time on a shared serial executor, so the
		// thread pool lets this request run alongside other tasks; older releases use execute
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new mGetNewsBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
					NewsApiServerURL);
		} else {
			new mGetNewsBannerTask().execute(NewsApiServerURL);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Tracker IDs are kept per location, so whether analytics run depends on
		// START_SEARCH_LOCATION at the time onStart runs.
		String UA_ANALYTICS_ID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
    	if (UA_ANALYTICS_ID != null && UA_ANALYTICS_ID.length() > 0
    			&& UA_ANALYTICS_ID.equalsIgnoreCase("UA-00000000-0") == false) {
    		mEnableGoogleAnalytics = true;
    		mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
    	}
       
        if (mEnableGoogleAnalytics) {
        	// reportActivityStart here and reportActivityStop in onStop run under the same flag,
        	// so they stay paired.
        	GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		
        if (mEnableGoogleAnalytics) {
        	GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		
        rebrandAppLogo();
        try {
        	
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "NewssActivity");
			
			// The screen is recorded as a VIEW_ITEM event with the category "screen"; an exception
			// while logging is printed, and the view reset below still runs.
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

        	// onStart assigns mTracker in the same branch that sets this flag.
        	if (mEnableGoogleAnalytics == true) {
        		mTracker.setScreenName("News Activity");
        		mTracker.send(new HitBuilders.ScreenViewBuilder().build());       	
        	}
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        restoreViewStates();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// If the search panel is open, close it
			if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {

				// The keyboard is hidden through the focused view's window token; with nothing
				// focused there is no token, so the hide is skipped.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				
				searchInterfaceFragment.goBack();
				
				mSearchContainerLayout.setVisibility(View.GONE);
				mNewsListContainer.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				
			} else {
				restoreViewStates();
				
				mProgressbar.setVisibility(View.INVISIBLE);
				
				finish();
			}

			return true;

		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

			// Sets the shared refresh flag before opening ListMapActivity; this activity is not
			// finished and stays on the back stack.
			MyGlobalApp.mRefreshSearch = true;
			Intent call = new Intent(NewsActivity.this, ListMapActivity.class);
			startActivity(call);
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Starts the home launcher in a new task, which moves the app to the background without
	 * finishing this activity.
	 */
	public void minimizeApp() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		startActivity(i);
	}
	
    @Override
    public void restoreViewStates() {
    	mSearchContainerLayout.setVisibility(View.GONE);
		mNewsListContainer.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
        searchInterfaceFragment.goBack();
    }
    
    /**
     * The header logo comes from the configured company image only when APP_ID equals
     * SEARCH_APP_ID and that setting is non-empty; a name found in GLOBAL_BAKEDIN_IMAGES uses the
     * local drawable, any other value is loaded through Glide, and all other cases use the
     * location's default logo. A configured remote background is also reloaded and blurred.
     */
    public void rebrandAppLogo(){
		
    	try {

        	if ((MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID)) {                                                                                               
        		
        		if (null != MyGlobalApp.SETTING_COMPANY_IMAGE && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
        			
        			// GLOBAL_BAKEDIN_IMAGES maps setting values to drawable IDs, so a matching
        			// name needs no network load.
        			if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
        				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
        			} else {
        				
        				// Glide delivers the bitmap to this target on the main thread after the
        				// load finishes, which is after this method has returned.
        				Glide.with(NewsActivity.this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                mSkickyLogoImageView.setImageBitmap(bitmap);
                            }
                        });
        			}
        			
        		} else {
        		
        			mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
        		}
        		
        	}else{
        		
        		mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
        	}
        	
        	if (null != MyGlobalApp.SETTING_HOME_BG_IMAGE && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
				
        		// The downloaded background is blurred in the callback; an exception or an
        		// OutOfMemoryError there leaves the current background in place.
        		Glide.with(NewsActivity.this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    	try {
                    		Bitmap blurredBitmap = BlurBuilder.fastblur(bitmap);
                    		mHomeBgImagView.setImageBitmap(blurredBitmap);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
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
	 * Fetches the banner JSON off the UI thread and turns the first entry of its "ads" array into
	 * mNewsADBanner; onPostExecute posts mNewsBannerUpdateResults after either outcome.
	 */
	private class mGetNewsBannerTask extends AsyncTask <String, Void, JSONObject> {
		
		@Override
		protected JSONObject doInBackground(String... urls) {
			
            try {
            	URL APIURL = new URL(urls[0]);
            	HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(APIURL.openConnection());
            	connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");	                
                connection.connect();
                // Decodes the body with the configured ENCODING_CHARSET, while mGetNewsTask always
                // uses UTF-8.
                String JSONContent = IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                return new JSONObject(JSONContent);
	            
            } catch (Exception e) {
               e.printStackTrace();
               return null;
            }
	     }
	   
	     @Override
	     protected void onPostExecute(JSONObject jsonObject) {	    	 
	    	 
	    	 // Cleared first so a failed, empty or unparseable response leaves no earlier banner
	    	 // behind.
	    	 mNewsADBanner = null;
				if (jsonObject != null) {
					
					try {
						
							// getJSONArray throws when "ads" is missing; the catch below then
							// leaves mNewsADBanner null.
							JSONArray jsonArray = jsonObject.getJSONArray("ads");
							if (jsonArray != null && jsonArray.length() > 0) {
								
								if (jsonArray.length() > 0) {
									
										// Only the first ad is used
										int i = 0;
										
										String Name = null;
										
										// Optional numeric fields default to 0 when absent; getInt
										// still throws on a present value that is not numeric,
										// which abandons the whole banner.
										int ID = jsonArray.getJSONObject(i).has("id")
												? jsonArray.getJSONObject(i).getInt("id") : 0;
										int HeadingID = jsonArray.getJSONObject(i).has("headingid")
												? jsonArray.getJSONObject(i).getInt("headingid") : 0;
										int BookID = jsonArray.getJSONObject(i).has("bookid")
												? jsonArray.getJSONObject(i).getInt("bookid") : 0;
										String Heading = null;
										
										if (jsonArray.getJSONObject(i).has("name") == true) {
											
											Name = jsonArray.getJSONObject(i).getString("name");
											
											// Removes literal &nbsp; entities and surrounding
											// whitespace; e.g. "&nbsp;Cafe " becomes "Cafe".
											Name = Name.replaceAll("&nbsp;", "");
											Name = Name.trim();
										}
														
										if (jsonArray.getJSONObject(i).has("heading") == true) {
											
											Heading = jsonArray.getJSONObject(i).getString("heading");
										
											Heading = Heading.replaceAll("&nbsp;", "");
											Heading = Heading.trim();
										}
										
										String Phone = jsonArray.getJSONObject(i).has("phone") == true 
												? jsonArray.getJSONObject(i).getString("phone") : null;
										
										String CouponHeadline = jsonArray.getJSONObject(i).has("headline") == true 
												? jsonArray.getJSONObject(i).getString("headline") : null;
										
										String CouponDescription = null;
										if (jsonArray.getJSONObject(i).has("copytext") == true) {
											
											CouponDescription = jsonArray.getJSONObject(i).getString("copytext");
											
											// The text "null", in any case, is treated the same as
											// a missing copytext.
											if (CouponDescription != null && CouponDescription.equalsIgnoreCase("null") == true) {
												CouponDescription = null;
											}
										}
										
										String StartDate = jsonArray.getJSONObject(i).has("startdate") == true 
												? jsonArray.getJSONObject(i).getString("startdate") : null;
										
										String EndDate = jsonArray.getJSONObject(i).has("enddate") == true 
												? jsonArray.getJSONObject(i).getString("enddate") : null;
										
										// adid, adtype and lastmodified are read without a has
										// check, so a response lacking any of them throws and no
										// banner is built.
										int AdID = jsonArray.getJSONObject(i).getInt("adid");
										
										int AdTypeID = jsonArray.getJSONObject(i).has("adtypeid") == true 
												? jsonArray.getJSONObject(i).getInt("adtypeid") : -1;
												
										String AdType = jsonArray.getJSONObject(i).getString("adtype");
										// Flags arrive as integers: any value above 0 counts as
										// true, and a missing key counts as false.
										boolean HasQR = jsonArray.getJSONObject(i).has("hasqr") == true ?
												jsonArray.getJSONObject(i).getInt("hasqr") > 0 : false;
										
										boolean Sponsored = jsonArray.getJSONObject(i).has("sponsored") == true ?
												jsonArray.getJSONObject(i).getInt("sponsored") > 0 : false;
										
										String SearchCities = null;
										if (jsonArray.getJSONObject(i).has("searchcities") == true) {
											SearchCities = jsonArray.getJSONObject(i).getString("searchcities");
										}
										
										// Falls back to the book field when searchcities is
										// missing or empty; a book value of "NONE", in any case,
										// means no cities.
										if ((null == SearchCities || SearchCities.length() == 0) 
												&& jsonArray.getJSONObject(i).has("book") == true) {
											
											SearchCities = jsonArray.getJSONObject(i).getString("book");
											
											if (SearchCities != null && SearchCities.equalsIgnoreCase("NONE") == true) {
												SearchCities = null;
											}
											
										}
										
										String LastModified = jsonArray.getJSONObject(i).getString("lastmodified");
										
										double Distance = jsonArray.getJSONObject(i).has("distance") == true ? 
												jsonArray.getJSONObject(i).getDouble("distance") : -1.00;
										
										String Address = jsonArray.getJSONObject(i).has("address") == true ? jsonArray.getJSONObject(i).getString("address") : null;

										String City = jsonArray.getJSONObject(i).has("city") == true ? jsonArray.getJSONObject(i).getString("city") : null;
										String State = jsonArray.getJSONObject(i).has("state") == true ? jsonArray.getJSONObject(i).getString("state") : null;
										
										String Location = null;
										
										// Joins city and state with a space when both are present;
										// e.g. "Hagatna" and "GU" give "Hagatna GU", while a
										// missing city gives the state alone, which may itself be
										// null.
										if (null == City || City.length() == 0) {
											Location = State;
										} else {
											
											if (State != null && State.length() > 0) {
												Location = String.format("%s %s", City, State);
											} else {
												Location = City;
											}
										}

										double Latitude = jsonArray.getJSONObject(i).has("lat") == true ? jsonArray.getJSONObject(i).getDouble("lat") : Double.NaN;
										double Longitude = jsonArray.getJSONObject(i).has("lng") == true ? jsonArray.getJSONObject(i).getDouble("lng") : Double.NaN;
										
										String LatLng = null;
										// LatLng is set only when a non-negative distance came
										// with both coordinates; a missing distance defaults to -1
										// and suppresses it. Example: lat 13.47 and lng 144.75
										// give "13.470000,144.750000".
										if (Distance >= 0 && Double.isNaN(Latitude) == false && Double.isNaN(Longitude) == false)
											LatLng = String.format(Locale.US, "%f,%f", Latitude, Longitude);
										
										boolean LoginRequired = jsonArray.getJSONObject(i).has("loginrequired") == true 
												? jsonArray.getJSONObject(i).getInt("loginrequired") > 0 : false;
											
										// Both levels read the same "level" field and differ only
										// in their default: 1 here and 0 for ContentLevel2.
										int ContentLevel = jsonArray.getJSONObject(i).has("level") == true 
												? jsonArray.getJSONObject(i).getInt("level") : 1;
												
										int ContentLevel2 = jsonArray.getJSONObject(i).has("level") == true 
												? jsonArray.getJSONObject(i).getInt("level") : 0;
										
										String ImageURL = null;
										
										if (jsonArray.getJSONObject(i).has("imagehref") == true) {
											
											String ImageHref = jsonArray.getJSONObject(i).getString("imagehref");
											
											// Absolute links on the listings-site hosts are
											// rewritten to the https API host; a relative href is
											// appended to the API host, e.g. "img/a.jpg" becomes
											// the API host followed by "/img/a.jpg".
											if (ImageHref.startsWith("https://") == true
													|| ImageHref.startsWith("http://") == true) {
												ImageURL = ImageHref;
												
												ImageURL = ImageURL.replace("http://www.listings-site.example", "https://api.directory-service.example");
												ImageURL = ImageURL.replace("https://www.listings-site.example", "https://api.directory-service.example");
												ImageURL = ImageURL.replace("http://listings-site.example", "https://api.directory-service.example");
											} else {
												
												ImageURL = String.format("https://api.directory-service.example/%s", ImageHref);
											}
										}
										
										// Width and height default to -1 when missing;
										// mNewsBannerUpdateResults divides them to get the image
										// aspect ratio.
										int imageWidth = jsonArray.getJSONObject(i).has("width") == true ? jsonArray.getJSONObject(i).getInt("width") : -1;
										int imageHeight = jsonArray.getJSONObject(i).has("height") == true ? jsonArray.getJSONObject(i).getInt("height") : -1;
										
										String CouponAction = jsonArray.getJSONObject(i).has("action") == true 
												? jsonArray.getJSONObject(i).getString("action") : null;
										
										String CouponURL = jsonArray.getJSONObject(i).has("url") == true 
												? jsonArray.getJSONObject(i).getString("url") : null;
										
										int couponPosition = jsonArray.getJSONObject(i).has("position") == true 
												? jsonArray.getJSONObject(i).getInt("position") : 0;
										
										int couponAppID = jsonArray.getJSONObject(i).has("appid") == true 
												? jsonArray.getJSONObject(i).getInt("appid") : 0;
												
										mNewsADBanner = new ImprintCoupon(Name, Heading, Phone, Address, Location,
												LatLng, AdID, AdTypeID, CouponHeadline, CouponDescription,
												StartDate, EndDate, imageWidth, imageHeight, ImageURL,
												AdType, HasQR, SearchCities, LastModified, Sponsored,
												Distance, ContentLevel, LoginRequired, ContentLevel2,
												ID, HeadingID, BookID, Latitude, Longitude, -1, CouponAction, CouponURL, couponPosition, couponAppID);
									
								}
								
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	    	
	    	 // onPostExecute already runs on the UI thread, so posting only defers the banner
	    	 // layout and feed start to the next message.
	    	 mAppDataHandler.post(mNewsBannerUpdateResults);
	     }	    
	}
	
	/**
	 * Parses an RSS feed with a pull parser; for each item element, the title, the
	 * feedburner-prefixed origLink, the enclosure image, the description and pubDate fill one
	 * NewsItem, and the description is cut at a fixed div marker when the item closes.
	 */
	private class mGetGuamFoodieNewsTask extends AsyncTask<String, Void, ArrayList <NewsItem>> {
		
		/**
		 * Carries state between parser events: a START_TAG chooses which field the following TEXT
		 * events append to, and any END_TAG other than item resets it to IGNORETAG.
		 */
		private RSSXMLTag currentTag;
		
		@Override
		protected ArrayList <NewsItem> doInBackground(String... urls) {
			
			try {
				URL APIURL = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(APIURL.openConnection());
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod("GET");
				connection.connect();
				// Reading the response code completes the request before the input stream is
				// handed to the parser.
				connection.getResponseCode();
				
				ArrayList <NewsItem> mTempNewsItems = new ArrayList <NewsItem>();
				
				NewsItem currentItem = null;
				
				XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
				// Namespace awareness is what lets getPrefix report the feedburner prefix on
				// origLink.
				parserFactory.setNamespaceAware(true);
				XmlPullParser xpp = parserFactory.newPullParser();
				// A null encoding lets the parser detect the charset from the XML declaration.
				xpp.setInput(connection.getInputStream(), null);
				
				int eventType = xpp.getEventType();

		        while (eventType != XmlPullParser.END_DOCUMENT) {

		        	if(eventType == XmlPullParser.START_DOCUMENT) {
		                

		        	} 
		        	else if(eventType == XmlPullParser.END_DOCUMENT) {
		                
		        	} 
		        	else if(eventType == XmlPullParser.START_TAG) {
		                
		    	        // Tags met before the first item, such as the channel title, still set
		    	        // currentTag, but their text is ignored because currentItem is still null.
		    	        if (xpp.getName().equals("item") == true) {
		    	        	 currentItem = new NewsItem();
		    	        	 currentTag = RSSXMLTag.IGNORETAG;

		    	        } else if (xpp.getName().equals("title") == true) {
		    	        	 currentTag = RSSXMLTag.TITLE;

		    	        } else if (xpp.getName().equals("origLink") == true
		    	        		&& xpp.getPrefix().equals("feedburner") == true) {
		    	        	
		    	        	currentTag = RSSXMLTag.LINK;

		    	        } else if (xpp.getName().equals("enclosure") == true) {
		    	        	
		    	        	currentTag = RSSXMLTag.IMAGE;
		    	        	
		    	        	// The enclosure URL is kept only for JPEG, PNG or GIF types, compared
		    	        	// case-insensitively; any other type sets the image to null.
		    	        	String type = xpp.getAttributeValue(null, "type");
		    	        	boolean isImage = (type.equalsIgnoreCase("image/jpeg") == true ||
		    	        					   type.equalsIgnoreCase("image/png") == true ||
		    	        					   type.equalsIgnoreCase("image/gif") == true);
		    	        	
		    	        	currentItem.setImageURL(isImage == true ? xpp.getAttributeValue(null, "url") : null);

		    	        } else if (xpp.getName().equals("description") == true) {
		    	        	currentTag = RSSXMLTag.CONTENT;
		    	        	
		    	        } else if (xpp.getName().equals("pubDate") == true) {
		    	        	currentTag = RSSXMLTag.DATE;

		    	        }
		                
		        	} 
		        	else if(eventType == XmlPullParser.END_TAG) {
		                
		        		if (xpp.getName().equals("item") == true) {
			    	        if (null != currentItem) {
			    	            
			    	            try {
									
			    	            	// Keeps only the text before the first clear-left div; if the
			    	            	// marker is absent, indexOf gives -1, substring throws, and
			    	            	// the empty catch leaves the full description in place.
			    	            	String content = currentItem.getDescription();

			    	            	if (null != content && content.length() > 0) {
			    	            		int imageTagStart = 0;
				    	            	int imageTagEnd = content.indexOf("<div style=\"clear:left\">");
				    	            	
				    	            	String contentText = content.substring(imageTagStart, imageTagEnd);
				    	            	
				    	            	currentItem.setDescription(contentText);
			    	            	}

								} catch (Exception e) {
								}
			    	            
			    	            // The item is added whether or not the description cut succeeded.
			    	            mTempNewsItems.add(currentItem);
			    	        }
		    	        }
		    	        else{
		    	        	// Closing any other tag stops text capture until the next recognised
		    	        	// start tag.
		    	        	currentTag = RSSXMLTag.IGNORETAG;
		    	        }  
		        	
		        	} 
		        	else if(eventType == XmlPullParser.TEXT) {
			        	
		                // Text is trimmed and appended rather than assigned, because one element's
		                // content can arrive as several TEXT events; whitespace-only runs between
		                // tags add nothing.
		                String valueString = xpp.getText();

		                if (null != valueString) {
		                    valueString = valueString.trim();
		                }

		                if (null != currentItem) {
		                	
		                    switch (currentTag) {
		                        case TITLE:
		                            if (null != valueString && valueString.length() != 0) {
		                                if (null != currentItem.getTitle()) {
		                                    currentItem.setTitle(currentItem.getTitle() + valueString);
		                                } else {
		                                    currentItem.setTitle(valueString);
		                                }
		                            }
		                            break;
		                        case LINK:
		                            if (null != valueString && valueString.length() != 0) {
		                                if (null != currentItem.getTitleLink()) {
		                                    currentItem.setTitleLink(currentItem.getTitleLink() + valueString);
		                                } else {
		                                    currentItem.setTitleLink(valueString);
		                                }
		                            }
		                            break;
		                        case CONTENT:
		                            if (null != valueString && valueString.length() != 0) {
		                                if (null != currentItem.getDescription()) {
		                                	currentItem.setDescription(currentItem.getDescription() + valueString);
		                                } else {
		                                	currentItem.setDescription(valueString);
		                                }
		                            }
		                            break;
		                        case DATE:
		                            if (null != valueString && valueString.length() != 0) {
		                                try {
		                                    // ZZZ expects a numeric RFC 822 zone such as +1000,
		                                    // and Locale.US makes English day and month names
		                                    // parse on any device locale; text that fails to parse
		                                    // leaves the date unset.
		                                    SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ", Locale.US);
		                                    Date date = formatter.parse(valueString);
		                                    currentItem.setPubDate(date);
		                                } catch (Exception e) {
		                                }
		                            }
		                            break;
		                        default:
		                            break;
		                    }
		                }
		            }

		            eventType = xpp.next();
		        }
				
		        // A feed that parses but holds no item elements yields an empty list; any
		        // exception yields null.
		        return mTempNewsItems;
		        
			} catch (Exception e) {

				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList <NewsItem> mFeeds) {
			
			mNewsList = new ArrayList <NewsItem>();
			 
			if (mFeeds != null && mFeeds.size() > 0) {
				
				try {
					
					for (int i = 0; i < mFeeds.size(); i++) {
						NewsItem newsItem = mFeeds.get(i);
						mNewsList.add(newsItem);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			mAppDataHandler.post(mNewsUpdateResults);
			// The progress bar is hidden here and again inside mNewsUpdateResults.
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Same pull-parser loop as mGetGuamFoodieNewsTask, but reads plain link elements, takes the
	 * image from the first img tag in the description, trims the description to the lh div's
	 * contents with anchors unwrapped, and skips items whose title is a deprecation notice.
	 */
	private class mGetGoogleNewsTask extends AsyncTask<String, Void, ArrayList <NewsItem>> {
		
		private RSSXMLTag currentTag;
		
		@Override
		protected ArrayList <NewsItem> doInBackground(String... urls) {
			
			try {
				URL APIURL = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(APIURL.openConnection());
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod("GET");
				connection.connect();
				connection.getResponseCode();
				
				ArrayList <NewsItem> mTempNewsItems = new ArrayList <NewsItem>();
				
				NewsItem currentItem = null;
				
				XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
				parserFactory.setNamespaceAware(true);
				XmlPullParser xpp = parserFactory.newPullParser();
				xpp.setInput(connection.getInputStream(), null);
				
				int eventType = xpp.getEventType();

		        while (eventType != XmlPullParser.END_DOCUMENT) {

		        	if(eventType == XmlPullParser.START_DOCUMENT) {
		                
		        	} 
		        	else if(eventType == XmlPullParser.END_DOCUMENT) {
		                
		        	} 
		        	else if(eventType == XmlPullParser.START_TAG) {
		                
		    	        if (xpp.getName().equals("item") == true) {
		    	        	 currentItem = new NewsItem();
		    	        	 currentTag = RSSXMLTag.IGNORETAG;

		    	        } else if (xpp.getName().equals("title") == true) {
		    	        	 currentTag = RSSXMLTag.TITLE;

		    	        } else if (xpp.getName().equals("link") == true) {
		    	        	 currentTag = RSSXMLTag.LINK;

		    	        } else if (xpp.getName().equals("description") == true) {
		    	        	currentTag = RSSXMLTag.CONTENT;
		    	        	
		    	        } else if (xpp.getName().equals("pubDate") == true) {
		    	        	currentTag = RSSXMLTag.DATE;
		    	        	
		    	        }
		                
		        	} 
		        	else if(eventType == XmlPullParser.END_TAG) {
		                
		        		if (xpp.getName().equals("item") == true) {
			    	        if (null != currentItem) {
			    	            
			    	            try {
									
			    	            	String content = currentItem.getDescription();
			    	            	
			    	            	// Captures the src of the first img tag, with single or double
			    	            	// quotes; e.g. "<img class=x src='//host/a.jpg'>" captures
			    	            	// "//host/a.jpg". A null description throws at the matcher,
			    	            	// and the catch skips all cleanup for that item.
			    	            	Pattern pattern = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
			    	            	Matcher matcher = pattern.matcher(content);
		    	    			
			    	            	if (matcher.find()) {
			    	        		  String src = matcher.group(1);
			    	        		  
			    	        		  if (null != src && src.length() > 0) {
											
											if (src.startsWith("http://") == true
													|| src.startsWith("https://") == true) {
												
												currentItem.setImageURL(src);
												
											} else if (true == src.startsWith("//")) {
												
												//Add http on all URL links where they have no protocol.
												currentItem.setImageURL(String.format("http:%s", src));
												
											} else {
												
												currentItem.setImageURL(String.format("http://%s", src));
											}				
										}
			    	        		}
			    	            	
			    	            	String startTag = "<div class=\"lh\">";
			    	            	String endTag = "</div>";
			    	            	
			    	            	// Keeps the text from the end of the first lh div opening tag
			    	            	// up to the last closing div; e.g. a description ending in
			    	            	// "<div class=\"lh\">Text <a href=x>Src</a></div>" becomes
			    	            	// "Text Src" after the anchor step.
			    	            	int imageTagStart = content.indexOf(startTag);
			    	            	int imageStartIndex = imageTagStart + startTag.length();
			    	            	int imageTagEnd = content.lastIndexOf(endTag);
			    	            	
			    	            	String contentText = content.substring(imageStartIndex, imageTagEnd);
			    	            	
			    	            	// The non-greedy match replaces each anchor with its inner
			    	            	// text, keeping link labels and dropping the markup.
			    	            	contentText = contentText.replaceAll("<a[^>]*>(.*?)</a>", "$1");

			    	            	currentItem.setDescription(contentText);

								} catch (Exception e) {
								}
			    	            
			    	            // The deprecation title is compared case-insensitively; every
			    	            // other item is added whether or not the cleanup above succeeded.
			    	            if (false == currentItem.getTitle().equalsIgnoreCase("This RSS feed URL is deprecated")) {
			    	            	mTempNewsItems.add(currentItem);
								}
			    	        }
		    	        }
		    	        else{
		    	        	currentTag = RSSXMLTag.IGNORETAG;
		    	        }  
		        	
		        	} 
		        	else if(eventType == XmlPullParser.TEXT) {
			        	
		                String valueString = xpp.getText();

		                if (null != valueString) {
		                    valueString = valueString.trim();
		                }

		                if (null != currentItem) {
		                	
		                    switch (currentTag) {
		                        case TITLE:
		                            if (null != valueString && valueString.length() != 0) {
		                                if (null != currentItem.getTitle()) {
		                                    currentItem.setTitle(currentItem.getTitle() + valueString);
		                                } else {
		                                    currentItem.setTitle(valueString);
		                                }
		                            }
		                            break;
		                        case LINK:
		                            if (null != valueString && valueString.length() != 0) {
		                                if (null != currentItem.getTitleLink()) {
		                                    currentItem.setTitleLink(currentItem.getTitleLink() + valueString);
		                                } else {
		                                    currentItem.setTitleLink(valueString);
		                                }
		                            }
		                            break;
		                        case CONTENT:
		                            if (null != valueString && valueString.length() != 0) {
		                                if (null != currentItem.getDescription()) {
		                                	currentItem.setDescription(currentItem.getDescription() + valueString);
		                                } else {
		                                	currentItem.setDescription(valueString);
		                                }
		                            }
		                            break;
		                        case DATE:
		                            if (null != valueString && valueString.length() != 0) {
		                                try {
		                                    // Lowercase zzz also accepts zone names such as GMT,
		                                    // which the numeric-zone pattern in
		                                    // mGetGuamFoodieNewsTask does not target.
		                                    SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		                                    Date date = formatter.parse(valueString);
		                                    currentItem.setPubDate(date);
		                                } catch (Exception e) {
		                                }
		                            }
		                            break;
		                        default:
		                            break;
		                    }
		                }
		            }

		            eventType = xpp.next();
		        }
				
		        return mTempNewsItems;
		        
			} catch (Exception e) {

				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList <NewsItem> mFeeds) {
			
			mNewsList = new ArrayList <NewsItem>();
			 
			if (mFeeds != null && mFeeds.size() > 0) {
				
				try {
					
					for (int i = 0; i < mFeeds.size(); i++) {
						NewsItem newsItem = mFeeds.get(i);
						mNewsList.add(newsItem);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			mAppDataHandler.post(mNewsUpdateResults);
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Fetches a JSON array of posts and maps each entry to a NewsItem; it is started only for
	 * publisher 1015, and Guyana entries use a different shape, so onPostExecute reads two
	 * layouts.
	 */
	private class mGetNewsTask extends AsyncTask<String, Void, JSONArray> {
		
		@Override
		protected JSONArray doInBackground(String... urls) {
			
            try {
            	URL APIURL = new URL(urls[0]);
            	HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(APIURL.openConnection());
            	connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");	               
                connection.connect();
                // Decodes with UTF-8 regardless of the ENCODING_CHARSET setting; a body that is
                // not a JSON array returns null.
                String JSONContent = IP_Methods.convertStreamToString(connection.getInputStream(), "UTF-8");
                return new JSONArray(JSONContent);
	            
            } catch (Exception e) {
               e.printStackTrace();
               return null;
            }
	     }
	   
	     @Override
	     protected void onPostExecute(JSONArray jsonArray) {
	    	 
	    	 mNewsList = new ArrayList <NewsItem>();
	    	 
	    	 if (jsonArray != null && jsonArray.length() > 0) {
					
    				try {
    					
    					boolean isGuyana = false;
    					// Punctuation and spaces are stripped before comparing, so the location
    					// matches Guyana whatever separators it carries.
    					String locationName = MyGlobalApp.START_SEARCH_LOCATION.replaceAll("[^a-zA-Z0-9]", "");
    					if (locationName.equalsIgnoreCase("Guyana") == true) {
    						isGuyana = true;
    					}

    					for (int i = 0; i < jsonArray.length(); i ++) {
    						
							String Source = null;
							String URL = null;
							String Title = null;
							String TitleLink = null;
							String Description = null;
							String ImageURL = null;
							Date PubDate = null;
    						
    						if (true == isGuyana) {
    							
    							// In the Guyana layout every field is optional, and title and
    							// content are nested objects whose "rendered" strings hold the
    							// HTML.
    							Source = jsonArray.getJSONObject(i).has("source") 
    									? jsonArray.getJSONObject(i).getString("source") : null;
    							
    							URL = jsonArray.getJSONObject(i).has("url") 
    									? jsonArray.getJSONObject(i).getString("url") : null;

    							Title = jsonArray.getJSONObject(i).has("title") ?
    									jsonArray.getJSONObject(i).getJSONObject("title")
    									.getString("rendered") : null;
    							
    							TitleLink = jsonArray.getJSONObject(i).has("link") 
    									? jsonArray.getJSONObject(i).getString("link") : null;
    									 
    							if (jsonArray.getJSONObject(i).has("content")) {
									
    								Description = jsonArray.getJSONObject(i).getJSONObject("content")
	    		        			.getString("rendered");
    								
								
		    		        		// When the HTML holds an img tag, the first double-quoted src
		    		        		// becomes the image, every img tag is removed, opening divs
		    		        		// become spaces and closing divs vanish; e.g. "<div><img
		    		        		// src=\"a.jpg\">Hi</div>" becomes "Hi". Without an img tag the
		    		        		// HTML is kept as it is.
		    		        		if(Description.contains("<img") == true ) {
		                                Pattern p = Pattern.compile("<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>");
		                                Matcher m = p.matcher(Description);
		                                
		                                if (m.find() == true) {
		                        		  	ImageURL = m.group(1);
		                        		}
		                                
		                                Description = Description.replaceAll("<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>", "");
		    		        			Description = Description.replaceAll("<div[^>]*>", " ");
		    		        			Description = Description.replaceAll("</div>", "");
		    		        			Description = Description.trim();
		    		        		}
    								
								}
    									 
								if (jsonArray.getJSONObject(i).has("date")) {
									
									String pubDate = jsonArray.getJSONObject(i).getString("date");
									
									if (pubDate != null && pubDate.length() != 0) {
			                              try {
			                                  // The pattern carries no zone, so the date is read
			                                  // in the device's default locale and time zone; a
			                                  // parse failure leaves PubDate null.
			                                  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			                                  PubDate = formatter.parse(pubDate);
			                              } catch (Exception e) {
			                              }
			                          }
								}
								
    						} else {

    							// In this layout description, source, url, title and link are
    							// required; a missing one throws, and the catch ends the loop,
    							// keeping the entries already added.
    							Description = jsonArray.getJSONObject(i).getString("description");
			        			
    							if(Description.contains("<img") == true ) {
                                    Pattern p = Pattern.compile("<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>");
                                    Matcher m = p.matcher(Description);
                                    
                                    if (m.find() == true) {
                            		  	ImageURL = m.group(1);
                            		}
                                    
                                    Description = Description.replaceAll("<img\\s+[^>]*src=\"([^\"]*)\"[^>]*>", "");
				        			Description = Description.replaceAll("<div[^>]*>", " ");
				        			Description = Description.replaceAll("</div>", "");
				        			Description = Description.trim();
				        		}
                                
                                Source = jsonArray.getJSONObject(i).getString("source");
                                URL = jsonArray.getJSONObject(i).getString("url");
                                Title = jsonArray.getJSONObject(i).getString("title");
                                TitleLink = jsonArray.getJSONObject(i).getString("link");
    						}
						
							// Non-Guyana entries never get a publication date, so their rows hide
							// the date line.
							mNewsList.add(new NewsItem(Source, URL, 
									Title, TitleLink, 
									Description, ImageURL, PubDate));
    					}
			  	
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
	    	 }
	    	 
			mAppDataHandler.post(mNewsUpdateResults);
			mProgressbar.setVisibility(View.INVISIBLE);
	     }
	}
	
	/**
	 * Binds mNewsList to a new NewsListAdapter, which also handles item clicks; a null or empty
	 * list shows the overlay instead and leaves any earlier adapter in place.
	 */
	final Runnable mNewsUpdateResults = new Runnable(){
    	   
	       public void run(){
		         
	    	   mProgressbar.setVisibility(View.INVISIBLE);
		         
		         if (null != mNewsList && mNewsList.size() != 0) {

		        	 NewsListAdapter mAdapter = new NewsListAdapter(mNewsList);
		     		 
		        	 mNewsListView.setOnItemClickListener(mAdapter);
		        	 mNewsListView.setAdapter(mAdapter);
		        	 
		     		mNewsListView.setOnScrollListener(new OnScrollListener() {
		     		
		     			@Override
		     			public void onScrollStateChanged(AbsListView view, int scrollState) {
		     				
		     				
		     			}
		     		
		     			@Override
		     			public void onScroll(AbsListView view, int firstVisibleItem,
		     					int visibleItemCount, int totalItemCount) {
 
		     			}
		     		});
		        	 
		         } else {
		        	 mOverlayNewsLayout.setVisibility(View.VISIBLE);
		         }
	       }
	};
	
	/**
	 * Chooses and starts the news feed for the current location, then, when a banner was parsed,
	 * positions it, sizes its image and text, and schedules its automatic hide.
	 */
	final Runnable mNewsBannerUpdateResults = new Runnable(){
    	   
	       public void run(){
	      	 
	    	         // Cleared before a new banner is shown, so an earlier interrupted hide cannot
	    	         // block the next one.
	    	         mIsAnimating = false;
	    	         
	    	         String startSearchLocation = MyGlobalApp.START_SEARCH_LOCATION;

		             // A non-empty sub-location takes precedence over the start location.
		             if (null != MyGlobalApp.SUB_SEARCH_LOCATION && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) {
		                 startSearchLocation = MyGlobalApp.SUB_SEARCH_LOCATION;
		             }
		             
		             // Cayman is expanded first so that stripping non-alphanumerics gives
		             // "CaymanIslands"; e.g. "British Virgin Islands" becomes
		             // "BritishVirginIslands".
		             if (startSearchLocation.equals("Cayman") == true) {
		            	 startSearchLocation = "Cayman-Islands";
		             }
		             startSearchLocation = startSearchLocation.replaceAll("[^a-zA-Z0-9]", "");
		             
		             String engineHostURL = "http://apis.news-directory.example/App/News/%s/";
		             
		             // For publisher 1015, the long island names become short codes, e.g.
		             // CaymanIslands becomes Cayman and BritishVirginIslands becomes BVI; Guyana
		             // uses its own posts endpoint, and any other name fills the %s in the default
		             // host pattern.
		             if ((1015 == MyGlobalApp.PUB_ID)) {

		            	 if (startSearchLocation.equalsIgnoreCase("CaymanIslands") == true) { 

		                	 startSearchLocation = "Cayman";
		                 }else if (startSearchLocation.equalsIgnoreCase("BritishVirginIslands") == true) {
		                	 
		                	 startSearchLocation = "BVI";
		                 }
		            	 
		            	 if (startSearchLocation.equalsIgnoreCase("Guyana") == true){
	            			 engineHostURL = "http://guyanachronicle.com/wp-json/wp/v2/posts";
	            		 }else{
	            			 engineHostURL = String.format(engineHostURL, startSearchLocation);
	            		 }

		            	 // Started with execute, so from Honeycomb on it runs on the serial
		            	 // executor, unlike the banner task.
		            	 new mGetNewsTask().execute(engineHostURL);
		            	 
	                 } else {
                
	                      try {
	                    	  
	                    	  // For other publishers, GuamFoodie and Mason use fixed RSS feeds;
	                    	  // any other location builds a feed URL from
	                    	  // mSearchHomeLocationString.
	                    	  if (startSearchLocation.equalsIgnoreCase("GuamFoodie") == true) {
	                    		  
	                    		  engineHostURL = "https://feeds.feedblitz.com/guam/lifestyle/guam-foodie";
									
	                    		  new mGetGuamFoodieNewsTask().execute(engineHostURL);
	                    		  
	 		            	 } else if (startSearchLocation.equalsIgnoreCase("Mason") == true) {
	 	  	                    
	 		            		 engineHostURL = "https://www.vnews.com/SpecialPages/RSSHeadlines";
	 								
	 		            		new mGetGoogleNewsTask().execute(engineHostURL);
	 		            		 
		            		  } else {
		            		 
	                    		  String starkSearchHomeLocationString = MyGlobalApp.mSearchHomeLocationString;
                            
	                    		  String feedURI = String.format("https://news.google.com/news?geo=%s&output=rss",
	                    				  URLEncoder.encode(starkSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

	                    		  new mGetGoogleNewsTask().execute(feedURI);
		            		  }
	                      } catch (Exception e) {
	                    	  e.printStackTrace();
						}
	              	 }
	    	         
	    	         // Without a banner only the container is hidden; the feed request above has
	    	         // already been started.
	    	         if (null == mNewsADBanner) {
	    	        	 mSubBannerLayoutView.setVisibility(View.GONE);
	    	        	 return;
	    	         }
	    	         
	    	         mSubBannerLayoutView.setVisibility(View.VISIBLE);
	    	         
	    	         // Schedules the automatic hide after SETTING_BANNER_DISPLAY_TIME_LIMIT
	    	         // seconds; e.g. a limit of 8 posts it 8000 ms later. The close button cancels
	    	         // it.
	    	         mAppDataHandler.postDelayed(mHideADWithAnimation, MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT * 1000);
	    	         
	    	         RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams)mSubBannerLayoutView.getLayoutParams();
	    	         
	    	         // Position 5 is centered full screen, position 1 is at the top
	    	         if (mNewsADBanner.getPosition() == 5) {
	    	        	 
	    	        	 // addRule with 0 clears a rule, so each branch leaves exactly one
	    	        	 // alignment rule active and a reused layout keeps no rule from an earlier
	    	        	 // banner.
	    	        	 pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
	    	        	 pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
	    	        	 pLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    	         } else if (mNewsADBanner.getPosition() == 1) {
	    	        	 
	    	        	 pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
	    	        	 pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	    	        	 pLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
	    	         }else{
	    	        	 
	    	        	 // Any other position, including the 0 used when the field is missing,
	    	        	 // aligns the banner to the bottom.
	    	        	 pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		    	         pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		    	         pLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
	    	         }
	    	         
	    	         mSubBannerLayoutView.setLayoutParams(pLayoutParams);
	    	         
	    	         boolean showIDBanner = true;
	    	         
	    	         ImageView mADBannerImageView = (ImageView)mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
	    	         ImageView mADHBannerImageView = (ImageView)mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
	    	         
	    	         ImageView pop_close_button = (ImageView)mSubBannerLayoutView.findViewById(R.id.pop_close_button);
	    	         pop_close_button.setOnClickListener(new View.OnClickListener() {			
	    	        	@Override
	    	        	public void onClick(View v) {
	    	        		
	    	        		// Removing the pending hide first keeps it from later animating a
	    	        		// banner that is already closed.
	    	        		mAppDataHandler.removeCallbacks(mHideADWithAnimation);
	    	        		mSubBannerLayoutView.setVisibility(View.GONE);
	    	        	}
	    	         });
	    	         
	    	         DisplayMetrics mDisplayMetrics = new DisplayMetrics();
  		  		 	 getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
  		  		 	 
	    	         // With no coupon URL both image views are hidden and the banner height comes
	    	         // from the text alone.
	    	         if (null != mNewsADBanner.getCouponURL() && mNewsADBanner.getCouponURL().length() != 0) {
	    	        	 
	    	        	 float screenDensity = mDisplayMetrics.density;
	    	        	 // Width over height as a double; e.g. 640 by 100 gives 6.4, and two
	    	        	 // missing dimensions, -1 each, give 1.0.
	    	        	 double imageAspectRatio = 1.00 * mNewsADBanner.getWidth() / (double)mNewsADBanner.getHeight();
	    	        	 
	    	        	 // Ratios above 1.5 use the full-width view, sized from the shorter screen
	    	        	 // side; e.g. 6.4 on a 1080-pixel-wide portrait screen gives a height of
	    	        	 // 168 pixels.
	    	        	 if (imageAspectRatio > 1.5) {
	    	        		 
	    	        		 int srcWidth = mDisplayMetrics.widthPixels;
	    	        		 
	    	        		 if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) {
								
	    	        			 srcWidth = mDisplayMetrics.heightPixels;
							}
	    	        		 
	    	        		 mNewsBannerheight = (int)(srcWidth / imageAspectRatio);
								
							mADBannerImageView.setVisibility(View.VISIBLE);
							mADHBannerImageView.setVisibility(View.GONE);

		                	 LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams)mADBannerImageView.getLayoutParams();
		                	 mLayoutParams.height = mNewsBannerheight;
		                	 mLayoutParams.topMargin = 0;
		                	 mADBannerImageView.setLayoutParams(mLayoutParams);
		                	 
		                	 Glide.with(NewsActivity.this).load(mNewsADBanner.getCouponURL()).into(mADBannerImageView);
							
						} else {
	
							// Narrower images use the second view with the height capped at 60 dp;
							// e.g. at density 3 a ratio of 1.0 gives 180 pixels, while 0.5 would
							// give 360 and is capped to 180.
							showIDBanner = false;
							
							int srcMaxHeight = (int) (60 * screenDensity);
							mNewsBannerheight = (int)(srcMaxHeight / imageAspectRatio);
							
							if (mNewsBannerheight > srcMaxHeight) {
								mNewsBannerheight = srcMaxHeight;
							}
								
							mADBannerImageView.setVisibility(View.GONE);
							mADHBannerImageView.setVisibility(View.VISIBLE);

		                	 LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams)mADHBannerImageView.getLayoutParams();
		                	 mLayoutParams.height = mNewsBannerheight;
		                	 mADHBannerImageView.setLayoutParams(mLayoutParams);
		                	 
		                	 Glide.with(NewsActivity.this).load(mNewsADBanner.getCouponURL()).into(mADHBannerImageView);
							
						}
	    	         }else{
	    	        	 
	    	        	 mADBannerImageView.setVisibility(View.GONE);
	    	        	 mADHBannerImageView.setVisibility(View.GONE);
					}
					
					TextView headlineTextView = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_headline);
					TextView descriptionTextView = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_description);
					
					headlineTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	                descriptionTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
					
	                headlineTextView.setText(mNewsADBanner.getHeadline());
					descriptionTextView.setText(mNewsADBanner.getDescription());
					
					// Measures both text views against the screen width with unbounded height to
					// learn their wrapped heights before layout.
					int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mDisplayMetrics.widthPixels, View.MeasureSpec.AT_MOST);
		            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		            headlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
		            descriptionTextView.measure(widthMeasureSpec, heightMeasureSpec);
		            
		            int headlineHeight = headlineTextView.getMeasuredHeight();
		            // A measured width of 0 is treated as no text, so that view gets zero height.
		            if (headlineTextView.getMeasuredWidth() == 0) {
		            	headlineHeight = 0;
					}
		            
		            int descriptionHeight = descriptionTextView.getMeasuredHeight();
		            if (descriptionTextView.getMeasuredWidth() == 0) {
		            	descriptionHeight = 0;
					}
		            
		            // With the wide image the text heights are added to the image height, e.g. 168
		            // plus 40 and 60 gives 268; otherwise the banner takes the larger of the image
		            // height and the combined text height.
		            if (true == showIDBanner) {
		            	mNewsBannerheight += (headlineHeight + descriptionHeight);
					} else {
						if (mNewsBannerheight < (headlineHeight + descriptionHeight)) {
							mNewsBannerheight = (headlineHeight + descriptionHeight);
						}
					}
		            
	        		// Fixing each text view to its measured height keeps the laid-out banner
	        		// matching the mNewsBannerheight the list padding uses.
	        		LinearLayout.LayoutParams mHLayoutParams = (LinearLayout.LayoutParams)headlineTextView.getLayoutParams();
	        		mHLayoutParams.height = headlineHeight;
	        		headlineTextView.setLayoutParams(mHLayoutParams);
	        		
	        		LinearLayout.LayoutParams mDLayoutParams = (LinearLayout.LayoutParams)descriptionTextView.getLayoutParams();
	        		mDLayoutParams.height = descriptionHeight;
	        		descriptionTextView.setLayoutParams(mDLayoutParams);
				
	       }
	};
	
	/**
	 * Animates the banner out and then hides it, choosing the animation by position: fade for 5,
	 * upward slide for 1, downward slide otherwise. Does nothing when there is no banner, the
	 * container is already gone, or an animation is running.
	 */
	final Runnable mHideADWithAnimation = new Runnable(){
   	   
	       public void run(){

	           if (null == mNewsADBanner) {
	        	   return;
	           }

		         mProgressbar.setVisibility(View.INVISIBLE);
		         
		         if (mSubBannerLayoutView.getVisibility() == View.GONE || mIsAnimating == true) {
		      	   
				}else{
					
		    	 	mIsAnimating = true;
		    	 	
		    	 	Animation hideADBannerAnimation = null;
		    	 	
		    	 	if (mNewsADBanner.getPosition() == 5) {
		    	 		
		    	 		hideADBannerAnimation = AnimationUtils.loadAnimation(NewsActivity.this,
							      R.anim.fade_out);
		    	 	} else if (mNewsADBanner.getPosition() == 1) {
		    	 		
		    	 		hideADBannerAnimation = AnimationUtils.loadAnimation(NewsActivity.this,
							      R.anim.slide_bottom_top);
		    	 	}else{
		    	 		
		    	 		hideADBannerAnimation = AnimationUtils.loadAnimation(NewsActivity.this,
							      R.anim.slide_top_bottom);
		    	 	}

		    	 	hideADBannerAnimation.setAnimationListener(new AnimationListener() {
		    	 	    @Override
		    	 	    public void onAnimationStart(Animation arg0) {}

		    	 	    @Override
		    	 	    public void onAnimationRepeat(Animation arg0) {}
	
		    	 	    @Override 
		    	 	    public void onAnimationEnd(Animation arg0) {
		    	 	    	
		    	 	       // The end callback already runs on the UI thread, so runOnUiThread
		    	 	       // executes this at once.
		    	 	       runOnUiThread(new Runnable(){
		    	 	    	   
		    					@Override
		    					public void run() {

		    						mSubBannerLayoutView.setVisibility(View.GONE);
		    	    	            mIsAnimating = false;
		    	    	            
		    					}
		    	    	   });
		    	 	    }
		    	 	});  	 
		    	 
		    	 	mSubBannerLayoutView.startAnimation(hideADBannerAnimation);
		    	 	
		         } 
	       }
	};
	
	/**
	 * Returns false so this activity never consumes a touch event.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		return false;
	}

	/**
	 * Adapter over a fixed item list that is also the list's click listener; each row's holder is
	 * stored under R.id.tag_news, so recycled rows skip the findViewById calls.
	 */
	class NewsListAdapter extends BaseAdapter implements OnItemClickListener {
		
		private final LayoutInflater mInflater;
		private final ArrayList<NewsItem> mItems;

		public NewsListAdapter(ArrayList<NewsItem> items) {

			mItems = items;
			mInflater = (LayoutInflater) NewsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			
			if (null == mItems) {
				return 0;
			}
			
			return mItems.size();
		}

		/**
		 * Returns the position itself rather than a NewsItem; onItemClick reads mItems directly
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			IP_Classes.ViewNewsListHolder holder = null;
			
			if (convertView == null) {
				
				// Inflated with a null parent, so the layout_ attributes on the row's root element
				// are not applied.
				convertView = mInflater.inflate(R.layout.news_cell_row, null);

				holder = new IP_Classes.ViewNewsListHolder();
				
				holder.logoView = (ImageView) convertView.findViewById(R.id.newsImageView);
				holder.titleTextView = (TextView) convertView.findViewById(R.id.NewsTitleText);
				holder.sourceTextView = (TextView) convertView.findViewById(R.id.NewsSourceText);
				holder.pubDateTextView = (TextView) convertView.findViewById(R.id.newspubdateView);
				holder.descriptionView = (TextView) convertView.findViewById(R.id.newsDescriptionText);
				holder.nextActionButton = (ImageView) convertView.findViewById(R.id.newsNextAction);
				
				convertView.setTag(R.id.tag_news, holder);
			}
			else {
			
				holder = (IP_Classes.ViewNewsListHolder) convertView.getTag(R.id.tag_news);
			}
			
			// Out-of-range positions return the row unchanged instead of throwing.
			if (position < 0 || position >= mItems.size()) {
				return convertView;
			}

			NewsItem item = mItems.get(position);
			
			try {
				
				if (null != item.getImageURL() && item.getImageURL().length() > 0) {
					
					DisplayMetrics mDisplayMetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
					
					LinearLayout.LayoutParams logoImageLayoutParams = (LinearLayout.LayoutParams) holder.logoView.getLayoutParams();
					
					float density = mDisplayMetrics.density;
					// Thumbnails are 64 dp square; for GuamFoodie they are 80 dp wide and 160/3 dp
					// high, e.g. 240 by 160 pixels at density 3.
					int imageWidth = (int) (64 * density);
					int imageHeight = (int) (64 * density);
					
					int borderWidth = (int)(1 * density);
					
					if (true == MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie")) {
						
						imageWidth = (int) (80 * density);
						imageHeight = (int) (160 * density / 3);
					}
					
					logoImageLayoutParams.width = imageWidth;
					logoImageLayoutParams.height = imageHeight;

					holder.logoView.setLayoutParams(logoImageLayoutParams);
					holder.logoView.setVisibility(View.VISIBLE);
					
					// The border width is passed in pixels, e.g. 3 at density 3, with a grey
					// border color.
					MyGlobalApp.circleImage(holder.logoView, item.getImageURL(), borderWidth, "#cccccc");
				} else {
					
					holder.logoView.setVisibility(View.GONE);
				}

			} catch (Exception e) {

				e.printStackTrace();

			} catch (OutOfMemoryError e) {

				System.gc();
			}

			holder.titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			
			// One fixed package name gets a blue title color; every other package keeps the
			// layout's color.
			if (true == getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
				
				holder.titleTextView.setTextColor(Color.parseColor("#3399ff"));
			}
			
			holder.sourceTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			holder.pubDateTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			holder.descriptionView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			
			// Titles may carry HTML entities or tags, so they are rendered through Html.fromHtml.
			holder.titleTextView.setText(Html.fromHtml(item.getTitle()));
			if (null != item.getSource() && item.getSource().length() != 0) {

				holder.sourceTextView.setVisibility(View.VISIBLE);
				holder.sourceTextView.setText(item.getSource());
			} else {
				holder.sourceTextView.setVisibility(View.GONE);
			}
			
			if (null != item.getPubDate()) {
				try {
					holder.pubDateTextView.setVisibility(View.VISIBLE);
					// Uses the device's default locale, showing the full weekday and month names
					// with 12-hour time and an AM/PM marker.
					SimpleDateFormat stf = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm:ss a");
					holder.pubDateTextView.setText(stf.format(item.getPubDate()));
				} catch (Exception e) {
				}
			} else {
				holder.pubDateTextView.setVisibility(View.GONE);
			}
			
			if (null != item.getDescription() && item.getDescription().length() != 0) {
				
				holder.descriptionView.setVisibility(View.VISIBLE);
				holder.descriptionView.setText(Html.fromHtml(item.getDescription()));
				holder.descriptionView.requestLayout();
			} else {
				holder.descriptionView.setVisibility(View.GONE);
			}
			
			String titleLink = item.getTitleLink();
			// The arrow shows only for items with a link, matching ConfirmAction, which does
			// nothing without one.
			if (null != titleLink && titleLink.length() != 0) {
				
				holder.nextActionButton.setVisibility(View.VISIBLE);
			} else {
				holder.nextActionButton.setVisibility(View.GONE);
			}
			
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
 		 	getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

 		 	int detailListViewPaddingBottom = 0;
 		 	
 		 	// Leave room below the last row for the banner
 		 	if (position == 0) {
				
			} else if (position == mItems.size() - 1) {
				
				// Only the last row gets bottom padding equal to mNewsBannerheight; a single-item
				// list gets none, because position 0 is checked first.
				detailListViewPaddingBottom += mNewsBannerheight;
			}

 		 	// Padding is reset on every bind, so a recycled row that used to be last does not keep
 		 	// the extra space.
 		 	convertView.setPadding(0, 0, 0, detailListViewPaddingBottom);
			
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

			// Passes the item's link on; a null or empty link makes ConfirmAction do nothing.
			ConfirmAction(mItems.get(position).getTitleLink());
		}
	}
	
	/**
	 * For a non-empty URL, logs two Firebase events, opens the link in ImprintWebsiteViewActivity
	 * with an accessory bundle titled SETTING_NEWS_TITLE, then logs the click through LogEvent; a
	 * null or empty URL skips all of it.
	 */
	private void ConfirmAction(final String url) {

		if (null != url && url.length() > 0) {
			
			Bundle params = new Bundle();
			params.putString("business_name", MyGlobalApp.SETTING_NEWS_TITLE);
			params.putString("url", url);
			mFirebaseAnalytics.logEvent("web_clicks", params);
			
			Bundle params2 = new Bundle();
			params2.putString("news_clicks", "1");
			mFirebaseAnalytics.logEvent("news_clicks", params2);
			
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_NEWS_TITLE, 0, "profile_web",
					"profile_option_bg", url);
			
			Intent i = new Intent(NewsActivity.this, ImprintWebsiteViewActivity.class);
			Bundle args = imprintAccessory.toBundle();

			ArrayList<String> WebFileURLList = null;
			// The WebFileURLList key is put into the extras with a null value.
			args.putStringArrayList("WebFileURLList", WebFileURLList);
			
			i.putExtras(args);
			startActivity(i);
			
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", url);
			
		}
	}
	
	/**
	 * Selects which NewsItem field TEXT events go to; IMAGE is set on enclosure tags but has no
	 * text case, so enclosure text is ignored just as with IGNORETAG.
	 */
	private enum RSSXMLTag {
		TITLE, DATE, LINK, CONTENT, GUID, IMAGE, IGNORETAG
	}
}
