/*
 * Lets the user choose which shortcut categories appear on a home-screen ribbon, and opens the
 * feature behind a ribbon shortcut when it is tapped. A vertical list backed by QuickLinkAdapter
 * shows every entry of MyGlobalApp.mSettingShortcutList. Two horizontal TwoWayViews backed by
 * MyTwoWayAdapter both show MyGlobalApp.mSettingRibbonShortcutList: one inline, and a sticky copy
 * that onScrollChanged reveals once the inline ribbon scrolls away; their scroll listeners mirror
 * each other. Tapping a list item that is not yet on the ribbon parks it in mShortQuickLinkItem
 * and opens an overlay that appends it or replaces a spinner-chosen ribbon entry. The overlay then
 * persists the shared list and notifies all three adapters, because they read the same static
 * lists. onResume rebrands the header, may ask for a store rating and resets the view state.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.calletec.android.twoway.TwoWayView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class QuickLinkActivity extends FragmentActivity implements ScrollViewListener, OnTouchListener, OnBackRestoreListener {
	
	//My layout and views declare
	ObservableScrollView containerScrollview;
	/**
	 * Container of the sticky ribbon (mTwoWayView2); onScrollChanged toggles it between VISIBLE
	 * and GONE.
	 */
	ScrollView mStickyTwoWayViewContainer;
	RelativeLayout mStickyHeaderLayout;
	RelativeLayout mPickerviewLayout;
	LinearLayout mReplaceControLayout;
	LinearLayout mAddControLayout;
	LinearLayout mConfirmControLayout;
	LinearLayout mNewsConfirmControLayout;
	LinearLayout mMovieConfirmControLayout;
	LinearLayout mSearchContainerLayout;
	RelativeLayout mOverlayMainLayout;
	LinearLayout mOverlayAlphaLayout;
	RelativeLayout mOverlayNewsLayout;
	LinearLayout mOverlayAlphaNewsLayout;
	RelativeLayout mOverlayMovieLayout;
	LinearLayout mOverlayAlphaMovieLayout;
	LinearLayout mRibbonControlerLayout;
	ImageView mGoBackButton;
	ImageView mSkickyLogoImageView;
	ImageView mStickyHeaderSearch;
	ImageView mHomeBgImagView;
	TextView mQuickLinkTextView;
	TextView mHomeTopInfo_textview;
	TextView mHomeScreen_textview;
	TextView mAllCategories_textview;
	TextView mReplaceInfoTextView;
	TextView mReplaceActionButton;
	TextView mReplaceCancelButton;
	TextView mReplaceTitleTextView;
	TextView mAddInfoTextView;
	TextView mAddActionButton;
	TextView mAddCancelButton;
	TextView mConfirmInfoTextView;
	TextView mNewsInfoTextView;
	TextView mNewsOKButton;
	TextView mMovieInfoTextView;
	TextView mMovieOKButton;
	/**
	 * Inline ribbon adapter; mTwoWayAdapter2 serves the sticky ribbon. Both read the same global
	 * ribbon list, so every edit must notify both.
	 */
	MyTwoWayAdapter mTwoWayAdapter;
	MyTwoWayAdapter mTwoWayAdapter2;
	Spinner mHomeLinkSpinner;
	TwoWayView mTwoWayView;
	TwoWayView mTwoWayView2;
	ListView mAllcategories_listView;
	QuickLinkAdapter mQuickLinkAdapter;
	/**
	 * Item picked in the category list and waiting for Add or Replace; set in
	 * QuickLinkAdapter.onItemClick, cleared when saved or cancelled, and the save buttons change
	 * nothing while it is null.
	 */
	ShortcutItem mShortQuickLinkItem;
	ProgressBar mProgressbar;
	/**
	 * Status bar height in pixels, taken from getStatusBarHeight during onCreate.
	 */
	int mStatusBarHeight;
	LayoutInflater mAppInflater;
	/**
	 * Main-thread handler created in onCreate; the add and replace buttons post
	 * mHideConfirmationTask on it with a 2000 ms delay.
	 */
	private Handler mAppDataHandler;
	//My class objects define
	FragmentSearchKeyword searchInterfaceFragment;//fragment that implement the search functions
	
	//Global class variables
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Turned on in onStart only when a tracker ID exists for the current location; every mTracker
	 * call is guarded by it, so mTracker is non-null whenever it is used. Once set it stays true
	 * for the life of the activity.
	 */
	private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    /**
     * Position of the last tapped ribbon cell, written by MyTwoWayAdapter.onItemClick.
     */
    private int mTwowayIndex = -1;  
	boolean isRetrievingData=false;
	boolean mInputAnimationTop = false;
	/**
	 * The spinner fires onItemSelected once when it is first bound; this flag makes that first
	 * callback leave the replace title alone, and only later selections copy the chosen label into
	 * mReplaceTitleTextView.
	 */
	private boolean isFirstBound = true;
	private boolean isRebrandAppOrRefreshing = false;
	/**
	 * Fallback density; onCreate overwrites it with the real display density, e.g. 2.0 where one
	 * dp is two pixels.
	 */
	double mDeviceDensity = 1.5;
	
	/**
	 * Builds the screen and wires every listener. Views are looked up before any listener that
	 * uses them can fire, and the adapters read the global lists directly, so those lists must be
	 * loaded before this activity starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
		// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE; landscape gets a full-screen
		// window, portrait keeps the status bar.
		if(this.getResources().getConfiguration().orientation==2) {//this is landscape
            //Cover status bar for landscape
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		setContentView(R.layout.activity_quicklink);
		//initiate global variables
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mDeviceDensity = displayMetrics.density;
		mStatusBarHeight = getStatusBarHeight();
		mAppInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);//initialize My LayoutInflater();
		mAppDataHandler = new Handler();//initialize my message handler;
		// Locks the activity to portrait; onConfigurationChanged repeats the request.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (android.os.Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		//GUI Layout and views initialization
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		// The large spinner stays visible until onResume finishes restoring the view state.
		mProgressbar.setVisibility(View.VISIBLE);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// Only when no remote home background is configured is the bundled drawable blurred here;
		// otherwise rebrandAppLogo loads and blurs the remote image on every resume. Catching
		// OutOfMemoryError leaves the background empty instead of crashing on a large bitmap.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length()==0) {
			try {
				Bitmap bmpOriginal  = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
				Bitmap bmpBlurred = BlurBuilder.fastblur(bmpOriginal);
				mHomeBgImagView.setImageBitmap(bmpBlurred);
			}catch(Exception e) {
				e.printStackTrace();
			}catch(java.lang.OutOfMemoryError outOfMemoryError){
				System.gc();
			}
		}
		containerScrollview = (ObservableScrollView) findViewById(R.id.scrollContainerLayout);
		// Scroll changes of the outer container arrive in onScrollChanged, which decides when the
		// sticky ribbon shows.
		containerScrollview.setScrollViewListener(this);
		// Returning false lets the scroll view keep handling every touch itself.
		containerScrollview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		// The search fragment is declared in the layout; restoreViewStates, the search icon and
		// the back key all call it without a null check.
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		isFirstBound = true;
		isRebrandAppOrRefreshing = false;
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws IllegalArgumentException on a malformed colour string; the empty
		// catch then keeps the layout's own background.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR!=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}catch(Exception e) {
				
			}
		}
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
		// The back arrow resets the screen to its default state and, when a tab host exists,
		// switches to its first tab.
		mGoBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				restoreViewStates();
				if(TabActivityMy.tabHost !=null) TabActivityMy.tabHost.setCurrentTab(0);
			}
		});
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
		mQuickLinkTextView = (TextView) findViewById(R.id.quickLinkTextView);
		mQuickLinkTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		mHomeTopInfo_textview= (TextView) findViewById(R.id.homeTopInfo_textview);
		mHomeTopInfo_textview.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// With HOME_QUICK_LINK_NUMBER 5 this gives "5 categories"; inside "Select the 5 categories
		// you..." indexOf returns 11, so the black bold spans cover characters 11 to 23.
		String numbersStr = String.format("%d categories", MyGlobalApp.HOME_QUICK_LINK_NUMBER);
		String dayAlertStr = String.format("Select the %s you\n would like on your home screen.", numbersStr);
		Spannable spanPartyInfo = new SpannableString(dayAlertStr);
        int numberIndex = dayAlertStr.indexOf(numbersStr);
        //highlight the number of categories in bold black
        spanPartyInfo.setSpan(new ForegroundColorSpan(Color.BLACK), numberIndex, numberIndex + numbersStr.length(), 0);

        spanPartyInfo.setSpan(new StyleSpan(Typeface.BOLD), numberIndex, numberIndex + numbersStr.length(), 0);
        // A LinkMovementMethod is set before the spannable text so the TextView can handle
        // clickable spans.
        mHomeTopInfo_textview.setMovementMethod(LinkMovementMethod.getInstance());
        mHomeTopInfo_textview.setText(spanPartyInfo, BufferType.SPANNABLE);
        mHomeTopInfo_textview.setSelected(true);
		mHomeScreen_textview = (TextView) findViewById(R.id.homeScreen_textview);
		mHomeScreen_textview.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mTwoWayView2 = (TwoWayView) findViewById(R.id.mTwoWayView2);
		// Each ribbon copies its first visible position and that cell's left pixel offset onto the
		// other, so the sticky copy appears exactly aligned with the inline one. getChildAt(0) is
		// null while the ribbon has no cells; the resulting exception is swallowed.
		mTwoWayView2.setOnScrollListener(new TwoWayView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(TwoWayView view, int scrollState) {
				}
				
				@Override
				public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					try {						
						int offset = view.getChildAt(0).getLeft();
						//keep the other ribbon in sync
						mTwoWayView.setSelectionFromOffset(firstVisibleItem, offset);
					} catch (Exception e) {
					}
				}
			});
		// Each ribbon adapter is also the ribbon's click listener, so the cell order and the click
		// dispatch read the same list.
		mTwoWayAdapter2 = new MyTwoWayAdapter();
		mTwoWayView2.setAdapter(mTwoWayAdapter2);
		mTwoWayView2.setOnItemClickListener(mTwoWayAdapter2);
		mTwoWayView = (TwoWayView) findViewById(R.id.mTwoWayView);
		mTwoWayView.setOnScrollListener(new TwoWayView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(TwoWayView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					try {						
						int offset = view.getChildAt(0).getLeft();
						//keep the sticky ribbon in sync
						mTwoWayView2.setSelectionFromOffset(firstVisibleItem, offset);
					} catch (Exception e) {
					}
				}
			});
		mTwoWayAdapter = new MyTwoWayAdapter();
		mTwoWayView.setAdapter(mTwoWayAdapter);
		mTwoWayView.setOnItemClickListener(mTwoWayAdapter);
		mStickyTwoWayViewContainer = (ScrollView) findViewById(R.id.stickyTwoWayViewContainer);

		mHomeLinkSpinner = (Spinner) findViewById(R.id.homeLinkSpinner);
		// The spinner stays invisible; tapping mPickerviewLayout opens its drop-down through
		// performClick, and the chosen label is shown in mReplaceTitleTextView.
		mHomeLinkSpinner.setVisibility(View.INVISIBLE);
		mHomeLinkSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				if(!isFirstBound) {
					isRebrandAppOrRefreshing = true;
					String selectedShortcut = (String) mHomeLinkSpinner.getSelectedItem();
					mReplaceTitleTextView.setText(selectedShortcut);
				}
				isFirstBound = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mAllCategories_textview= (TextView) findViewById(R.id.allCategories_textview);
		mAllCategories_textview.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mAllcategories_listView= (ListView) findViewById(R.id.allCategories_listView);
		
		//size the list to its children once it has been laid out
	    mAllcategories_listView.getViewTreeObserver().addOnGlobalLayoutListener(
	    		   new ViewTreeObserver.OnGlobalLayoutListener() { 
	    		        @Override
	    		        public void onGlobalLayout() {
	    		        	// removeOnGlobalLayoutListener exists only from API 16; older devices
	    		        	// need the older removeGlobalOnLayoutListener name.
	    		        	if(Build.VERSION.SDK_INT>=16) {
	    		        		mAllcategories_listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	    		    		}else{
	    		    			mAllcategories_listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	    		    		} 

	    		        	IP_Methods.setListViewHeightBasedOnChildren(mAllcategories_listView);
	    		        }
	    		    });
		
		mQuickLinkAdapter = new QuickLinkAdapter();
		mAllcategories_listView.setOnItemClickListener(mQuickLinkAdapter);
		mAllcategories_listView.setAdapter(mQuickLinkAdapter);
		mAllcategories_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				try {
					view.getChildAt(0).getTop();
				}catch(Exception e) {
					
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
		});
		// Start state: search panel hidden, scrollable content and sticky header shown, the same
		// state restoreViewStates restores.
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		containerScrollview.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		// Search icon swaps the content for the search fragment, gives it focus, and slides the
		// tab bar down and removes it; restoreViewStates or the back key brings the bar back.
		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				containerScrollview.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
				searchInterfaceFragment.AddFocus();
				if(TabActivityMy.tabHost != null) {
					Animation bottomDown = AnimationUtils.loadAnimation(QuickLinkActivity.this,
							R.anim.slide_bottom_down);
					TabActivityMy.tabHost.getTabWidget().startAnimation(bottomDown);
					TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);
				}
			}
		});
		mRibbonControlerLayout = (LinearLayout) findViewById(R.id.ribbonControlerLayout);
		
		//add/replace shortcut dialog
		mOverlayMainLayout = (RelativeLayout) findViewById(R.id.overlayMainLayout);
		mOverlayMainLayout.setVisibility(View.GONE);
		mOverlayAlphaLayout = (LinearLayout) findViewById(R.id.overlayAlphaLayout);
		// A click listener on the dimmed layer makes it clickable, so taps on it are consumed and
		// do not reach the views underneath.
		mOverlayAlphaLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mReplaceInfoTextView = (TextView) findViewById(R.id.replaceInfoTextView);
		mReplaceInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mReplaceActionButton = (TextView) findViewById(R.id.iReplaceActionButton);
		mReplaceActionButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// Replace swaps the ribbon entry at the spinner's position, which matches the ribbon index
		// because the spinner is built from the ribbon in order. For example, ribbon [A, B, C]
		// with spinner position 1 and pending X becomes [A, X, C]. The list is persisted, all
		// three adapters refresh, and the overlay closes after 2000 ms.
		mReplaceActionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mShortQuickLinkItem != null) {//call save method here
					mConfirmControLayout.setVisibility(View.VISIBLE);
					mAddControLayout.setVisibility(View.GONE);
					mReplaceControLayout.setVisibility(View.GONE);
					int selectedPosition = mHomeLinkSpinner.getSelectedItemPosition();
					// The bounds check keeps remove and add away from an index past the end of the
					// ribbon list.
					if(selectedPosition < MyGlobalApp.mSettingRibbonShortcutList.size() ) {
						MyGlobalApp.mSettingRibbonShortcutList.remove(selectedPosition);
						MyGlobalApp.mSettingRibbonShortcutList.add(selectedPosition, mShortQuickLinkItem);
						//save the updated shortcut settings
						mShortQuickLinkItem = null;
						MyGlobalApp.setSetting_ShortcutProperties();
					}
				}
				mQuickLinkAdapter.notifyDataSetChanged();
				mTwoWayAdapter.notifyDataSetChanged();
				mTwoWayAdapter2.notifyDataSetChanged();
				mAppDataHandler.postDelayed(mHideConfirmationTask, 2000);
			}
		});
		mReplaceCancelButton = (TextView) findViewById(R.id.iReplaceCancelButton);
		mReplaceCancelButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// Cancel closes the overlay and forgets the pending item, so a later Add or Replace tap
		// cannot save it.
		mReplaceCancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOverlayMainLayout.setVisibility(View.GONE);
				mShortQuickLinkItem = null;
			}
		});
		mReplaceTitleTextView = (TextView) findViewById(R.id.replaceTitleTextView);
		mReplaceTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mPickerviewLayout = (RelativeLayout) findViewById(R.id.pickerviewLayout);
		// The whole picker row opens the hidden spinner's drop-down.
		mPickerviewLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHomeLinkSpinner.performClick();
			}
		});
		
		mReplaceControLayout = (LinearLayout) findViewById(R.id.replaceControLayout);
		mAddInfoTextView = (TextView) findViewById(R.id.addInfoTextView);
		mAddInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mAddActionButton = (TextView) findViewById(R.id.iAddActionButton);
		mAddActionButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// Add appends the pending item only while the ribbon is below HOME_QUICK_LINK_NUMBER. With
		// a limit of 5 and 4 entries, the item becomes the fifth; at 5 nothing is added, though
		// the confirm panel still shows.
		mAddActionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mShortQuickLinkItem != null) {//call add method here
					mConfirmControLayout.setVisibility(View.VISIBLE);
					mAddControLayout.setVisibility(View.GONE);
					mReplaceControLayout.setVisibility(View.GONE);
					if(MyGlobalApp.mSettingRibbonShortcutList!=null && MyGlobalApp.mSettingRibbonShortcutList.size()<MyGlobalApp.HOME_QUICK_LINK_NUMBER) {
						MyGlobalApp.mSettingRibbonShortcutList.add(mShortQuickLinkItem);
						//save the updated shortcut settings
						mShortQuickLinkItem = null;
						MyGlobalApp.setSetting_ShortcutProperties();
					}
				}
				mQuickLinkAdapter.notifyDataSetChanged();
				mTwoWayAdapter.notifyDataSetChanged();
				mTwoWayAdapter2.notifyDataSetChanged();
				mAppDataHandler.postDelayed(mHideConfirmationTask, 2000);
			}
		});
		mAddCancelButton = (TextView) findViewById(R.id.iAddCancelButton);
		mAddCancelButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mAddCancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOverlayMainLayout.setVisibility(View.GONE);
				mShortQuickLinkItem = null;
			}
		});
		
		mAddControLayout = (LinearLayout) findViewById(R.id.addControLayout);
		mConfirmInfoTextView = (TextView) findViewById(R.id.confirmInfoTextView);
		mConfirmInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mConfirmControLayout = (LinearLayout) findViewById(R.id.confirmControLayout);
		
		// The news overlay appears when news is unavailable for the current location; its OK
		// button and dimmed layer work like the main overlay's.
		mOverlayNewsLayout = (RelativeLayout) findViewById(R.id.overlayNewsLayout);
		mOverlayAlphaNewsLayout = (LinearLayout) findViewById(R.id.overlayAlphaNewsLayout);
		mOverlayAlphaNewsLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		mNewsConfirmControLayout = (LinearLayout) findViewById(R.id.newsConfirmControLayout);
		mNewsInfoTextView = (TextView) findViewById(R.id.newsInfoTextView);
		mNewsOKButton =  (TextView) findViewById(R.id.iNewsOKButton);
		mNewsInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mNewsOKButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mNewsOKButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOverlayNewsLayout.setVisibility(View.GONE);
			}
		});
		
		// The movie overlay appears when no movie source exists; only OK closes it.
		mOverlayMovieLayout = (RelativeLayout) findViewById(R.id.overlayMovieLayout);
		mOverlayAlphaMovieLayout = (LinearLayout) findViewById(R.id.overlayAlphaMovieLayout);
		mOverlayAlphaMovieLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		mMovieConfirmControLayout = (LinearLayout) findViewById(R.id.movieConfirmControLayout);
		mMovieInfoTextView = (TextView) findViewById(R.id.movieInfoTextView);
		mMovieOKButton =  (TextView) findViewById(R.id.imovieOKButton);
		mMovieInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mMovieOKButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mMovieOKButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOverlayMovieLayout.setVisibility(View.GONE);
			}
		});
	}
	
	
	/**
	 * Enables analytics only when GLOBAL_TRACKER_UA_IDs has an entry for START_SEARCH_LOCATION
	 * that is non-empty and differs, ignoring case, from the one literal excluded here; it then
	 * fetches the tracker for that location and reports the activity start.
	 */
	@Override
    protected void onStart() {
        super.onStart();	
        String uaValue = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if(uaValue!=null && uaValue.length()>0 && !uaValue.equalsIgnoreCase("UA-00000000-0")) {
        	mEnableGoogleAnalytics=true;
        	mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        if(mEnableGoogleAnalytics)com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
 
    /**
     * Reports the stop only when onStart enabled analytics, keeping start and stop reports paired.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mEnableGoogleAnalytics)com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
	/**
	 * Runs on every return to the screen: an optional forced exit, then analytics, header
	 * rebranding, a possible rating prompt, a screen-view hit, and finally the reset of the view
	 * state.
	 */
	@Override
	protected void onResume() {
        super.onResume();
        // When the shared force-close flag is set, the flag is cleared and the process ends
        // itself; nothing else in this method runs.
        if(MyGlobalApp.APPLICATION_FORCE_CLOSE) {
			//Should restart the application
			MyGlobalApp.APPLICATION_FORCE_CLOSE = false;
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			return;
		}
		// Logs a Firebase VIEW_ITEM event that names this screen with category "screen".
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "QuickLinkActivity");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
		rebrandAppLogo();
		// The rating prompt is considered only while mShowAppStoreRate is false. The first check
		// stores the current time, so the dialog appears on the first resume at least 604,800,000
		// ms (seven days) later. Cancel restarts that week, and Rate sets mShowAppStoreRate so the
		// prompt never returns; both buttons save the new state.
		if(!MyGlobalApp.mShowAppStoreRate) {
			long currentTimeStamp = System.currentTimeMillis();
			if(MyGlobalApp.appStoreRateTimeStamp == 0) MyGlobalApp.appStoreRateTimeStamp = System.currentTimeMillis();
			long timePassed = currentTimeStamp - MyGlobalApp.appStoreRateTimeStamp;
			// 7*24*60*60*1000 is 604,800,000, which still fits in an int before the comparison
			// with the long difference; isFinishing stops a dialog being shown on a closing
			// activity.
			if(timePassed >= 7*24*60*60*1000 && !isFinishing()) { // one week in milliseconds
				AlertDialog alertDialog = new AlertDialog.Builder(QuickLinkActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
				alertDialog.setMessage("We hope you enjoy our app. would you mind taking a moment "+
							"to rate it ? it won't take more than a minute. Thanks for your support!");
				
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MyGlobalApp.appStoreRateTimeStamp = System.currentTimeMillis();//update
						MyGlobalApp.setAppStoreRate();
						dialog.dismiss();
					    
					} }); 
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MyGlobalApp.appStoreRateTimeStamp = System.currentTimeMillis();//update
						MyGlobalApp.mShowAppStoreRate = true;
						MyGlobalApp.setAppStoreRate();
						dialog.dismiss();
						//open the store app first, then fall back to the web store page
						Intent myAppIntent = new Intent(Intent.ACTION_VIEW);
						myAppIntent.setData(Uri.parse(String.format("market://details?id=%s", MyGlobalApp.APP_PACKAGE_NAME_IN_STORE)));
						if (!MyStartGooglePlayActivity(myAppIntent)) {
							myAppIntent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", MyGlobalApp.APP_PACKAGE_NAME_IN_STORE)));
							if (!MyStartGooglePlayActivity(myAppIntent)) {
								Toast.makeText(QuickLinkActivity.this, "Could not open Android market, please install the market app.",
						                Toast.LENGTH_SHORT).show();
							}
						}
				}
				});
						
				alertDialog.show();
					
				// The dialog's views exist only after show(), so styling happens afterwards: the
				// message is centred and gets a top margin of 10 dp in pixels, e.g. 30 px at
				// density 3. The cast assumes the message sits in a FrameLayout, and the title is
				// found through the platform's "alertTitle" id.
				TextView myMsg = (TextView) alertDialog.findViewById(android.R.id.message);
				if(myMsg != null) {
					myMsg.setGravity(Gravity.CENTER);
					FrameLayout.LayoutParams lP = (android.widget.FrameLayout.LayoutParams) myMsg.getLayoutParams();
					lP.topMargin = (int) (10f*MyGlobalApp.mScreenDensity);
					myMsg.setLayoutParams(lP);
				}
				TextView myTitle = (TextView) alertDialog.findViewById( getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
				if(myTitle != null) {
					myTitle.setGravity(Gravity.CENTER);
				}
			}
				
		}
		// Sends the Google Analytics screen view; the try/catch keeps a tracker failure from
		// stopping the resume.
		try{
			if(mEnableGoogleAnalytics) {
				mTracker.setScreenName("Quick Link Activity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		// Every resume returns to the default state, scrolled to the top with search closed,
		// before the loading spinner is hidden.
		restoreViewStates();
		mProgressbar.setVisibility(View.INVISIBLE);
	}
	
    /**
     * Repeats the portrait lock when a configuration change reaches the activity.
     */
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
		super.onActivityResult(requestCode, resultCode, data);
	}	

	/**
	 * Looks up the platform's status_bar_height dimension; getIdentifier returns 0 when no such
	 * resource exists, and the app's own twenty_five_dp dimension is used instead.
	 */
	public int getStatusBarHeight() {
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      }else{
	    	  result = getResources().getDimensionPixelSize(R.dimen.twenty_five_dp);
	      }
	      return result;
	}
	
	//hide the confirmation after the add/replace has been saved
	final Runnable mHideConfirmationTask = new Runnable() {			
		public void run() {
			mConfirmControLayout.setVisibility(View.GONE);
			mOverlayMainLayout.setVisibility(View.GONE);
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};
	
	final Runnable mHideProgressTask = new Runnable() {			
		public void run() {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};
		
	/**
	 * The sticky ribbon appears once the scroll offset passes the bottom of the "home screen"
	 * label plus 8 dp. For example, with a label top of 400, height 60 and density 2 the threshold
	 * is 400+60+16 = 476, so at y 476 and above the sticky copy shows and below it is GONE.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,
			int oldy) {
		scrollView.scrollTo(x, y);
		
		//show the sticky ribbon once the home screen ribbon has scrolled out of view
		if(y>=(mHomeScreen_textview.getTop()+mHomeScreen_textview.getHeight()+ dipsToPixels(8))) {
			mStickyTwoWayViewContainer.setVisibility(View.VISIBLE);
		}else{
			mStickyTwoWayViewContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Adds 0.5 before the int cast to round to the nearest pixel instead of truncating: 5 dp at
	 * density 1.5 gives 7.5+0.5 = 8 px.
	 */
	private int dipsToPixels(int dips) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dips*scale + 0.5f);
	}
	
	private class mPublisherIDForCityTask extends AsyncTask<String, Void, Integer> {
		int mRetrivedPubIDForVan = 0;
		
		@Override
		protected Integer doInBackground(String... input) {
			try{
				String urlString = input[0];
				URL servlerUrl = new URL(urlString);
				
				try
				{
				    HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(servlerUrl.openConnection());
				    urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				    urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				    urlConnection.setRequestMethod("GET");
				    urlConnection.connect();
				    InputStream in = urlConnection.getInputStream();
				    String retrivedJSON = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);
				    JSONObject publisherDict = new JSONObject(retrivedJSON);
				    if(publisherDict.has("pubid") && !publisherDict.isNull("pubid")  )
				    {				    	
				    	mRetrivedPubIDForVan = publisherDict.getInt("pubid");			    	
				    }
				}catch(Exception e) {
					e.printStackTrace();
				}			
			}catch(Exception e) {
				e.printStackTrace();
			}
			return mRetrivedPubIDForVan;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(result >0) {
				if(result < 1000) {
					MyGlobalApp.API_PUB_ID = 1015;
				}else{
					MyGlobalApp.API_PUB_ID = result;
				}
				
			}else{
				MyGlobalApp.API_PUB_ID = 1015;
			}
		}		
	}
	
	/**
	 * Starts the given intent and reports false only when no installed activity can handle it
	 * (ActivityNotFoundException); the rating flow uses this to fall back from the store link to
	 * the web link.
	 */
	private boolean MyStartGooglePlayActivity( Intent myAppIntent) {
	    try {
	    	startActivity(myAppIntent);
	    } catch (android.content.ActivityNotFoundException anfe) {
	        return false;
	    }
	    return true;
	}
	/**
	 * Backs the category list. Every call reads MyGlobalApp.mSettingShortcutList directly, so
	 * notifyDataSetChanged is enough to show changes. Item ids are positions, and tapping a row
	 * starts the add-or-replace flow.
	 */
	class QuickLinkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		LayoutInflater inflater;
		public QuickLinkAdapter()
		{
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return MyGlobalApp.mSettingShortcutList.size();
		}

		@Override
		public Object getItem(int position) {
			return MyGlobalApp.mSettingShortcutList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their view holder under the tag key R.id.tag_quicklink, so
			// findViewById runs only when a row is first inflated.
			IP_Classes.QuickLinkHolder holder;
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.quicklink_item, parent, false);
				holder=new IP_Classes.QuickLinkHolder();
				holder.CellContainer = (RelativeLayout) convertView.findViewById(R.id.iQuickLinkCellLayout);
				holder.titleLabel= (TextView) convertView.findViewById(R.id.iLinkItemLabel);
				holder.iconImage = (ImageView) convertView.findViewById(R.id.iLinkItemIconImage);
				holder.indicatorImage = (ImageView) convertView.findViewById(R.id.iIndicatorImage);
				convertView.setTag(R.id.tag_quicklink, holder);
			}else{
				holder= (IP_Classes.QuickLinkHolder) convertView.getTag(R.id.tag_quicklink);		
			}
			holder.titleLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			// The bounds check leaves a row unfilled instead of throwing if the list shrank before
			// the row was drawn.
			if(position >=0 && position < MyGlobalApp.mSettingShortcutList.size()) {
				ShortcutItem item = (ShortcutItem) getItem(position);				
				DisplayMetrics displayMatrix = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(displayMatrix);
				holder.titleLabel.setText(item.getLabel());
				try {
					// An image value containing "/" is treated as a URL and loaded asynchronously
					// by Glide; any other value uses the item's bundled resource id.
					if(item.getImageUrl()!=null && item.getImageUrl().contains("/")) {
						Glide.with(QuickLinkActivity.this).load(item.getImageUrl()).into(holder.iconImage);
					}else{
						holder.iconImage.setImageResource(item.getRourceID());
					}
				}catch(Exception e) {
					e.printStackTrace();
				}catch(java.lang.OutOfMemoryError outOfMemoryError){
					System.gc();
				}
				// A check mark marks categories already on the ribbon, matched by label ignoring
				// case; every other row gets a plus sign.
				if(CheckInHomeCategory(item.getLabel())) {
					holder.indicatorImage.setImageResource(R.drawable.check_mark);
				}else{
					holder.indicatorImage.setImageResource(R.drawable.plus_sign);
				}
			}
			return convertView;
		}

		/**
		 * Taps on categories already on the ribbon are ignored. Otherwise the item becomes pending
		 * and the spinner is rebuilt from the ribbon labels in ribbon order, so a spinner position
		 * equals a ribbon index, which the replace button relies on.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int selectedIndex,
				long arg3) {
			ShortcutItem selectedItem = (ShortcutItem) getItem(selectedIndex);
			if(CheckInHomeCategory(selectedItem.getLabel())) {
				return;
			}
			mShortQuickLinkItem = selectedItem;
			String addedtemTitle = selectedItem.getLabel();
			ArrayList<String> shortcutCategoryList = new ArrayList<String>();
			for(int i=0;i< MyGlobalApp.mSettingRibbonShortcutList.size();i++) {
				shortcutCategoryList.add(MyGlobalApp.mSettingRibbonShortcutList.get(i).getLabel());
			}
			//create a ArrayAdapter array for the spinner
			ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(QuickLinkActivity.this,
	                R.layout.custom_spinner_text_view_layout, shortcutCategoryList);
			mArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_text_view_layout);	    
			mHomeLinkSpinner.setAdapter(mArrayAdapter);
			// Replace defaults to the first ribbon entry, and the title shows that label until the
			// user picks another.
			mHomeLinkSpinner.setSelection(0);
			mReplaceTitleTextView.setText((String) mHomeLinkSpinner.getSelectedItem());
			String ReplaceInfoText =String.format("Which category would you like to replace with %s?",addedtemTitle);
			String AddInfoText =String.format("Would you like to add %s to your home screen?",addedtemTitle);
			String confirmInfoText =String.format("%s\nhas been added to your\nhome screen.",addedtemTitle);
			Spannable replaceInfoStringWithBold = new SpannableString(ReplaceInfoText);
	        // Bolds the category name where it appears in the question: for "Banks", "Which
	        // category would you like to replace with " is 46 characters, so the span runs from 46
	        // to 51.
	        int numberIndex = ReplaceInfoText.indexOf(addedtemTitle);
	        replaceInfoStringWithBold.setSpan(new ForegroundColorSpan(Color.BLACK), numberIndex, numberIndex + addedtemTitle.length(), 0);
	        replaceInfoStringWithBold.setSpan(new StyleSpan(Typeface.BOLD), numberIndex, numberIndex + addedtemTitle.length(), 0);
	        mReplaceInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
	        mReplaceInfoTextView.setText(replaceInfoStringWithBold, BufferType.SPANNABLE);
	        mReplaceInfoTextView.setSelected(true);
	        
	        Spannable addInfoStringWithBold = new SpannableString(AddInfoText);
	        int addIndex = AddInfoText.indexOf(addedtemTitle);
	        addInfoStringWithBold.setSpan(new ForegroundColorSpan(Color.BLACK), addIndex, addIndex + addedtemTitle.length(), 0);
	        addInfoStringWithBold.setSpan(new StyleSpan(Typeface.BOLD), addIndex, addIndex + addedtemTitle.length(), 0);
	        mAddInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
	        mAddInfoTextView.setText(addInfoStringWithBold, BufferType.SPANNABLE);
	        mAddInfoTextView.setSelected(true);
	        
	        Spannable confirmInfoStringWithBold = new SpannableString(confirmInfoText);
	        // The confirmation text starts with the title, so its bold span always starts at 0.
	        int confirmIndex = 0; //the title starts the confirmation text
	        confirmInfoStringWithBold.setSpan(new ForegroundColorSpan(Color.BLACK), confirmIndex, confirmIndex + addedtemTitle.length(), 0);
	        confirmInfoStringWithBold.setSpan(new StyleSpan(Typeface.BOLD), confirmIndex, confirmIndex + addedtemTitle.length(), 0);
	        mConfirmInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
	        mConfirmInfoTextView.setText(confirmInfoStringWithBold, BufferType.SPANNABLE);
	        mConfirmInfoTextView.setSelected(true);
	        
			// Shows the overlay with only one panel: add while the ribbon holds fewer than
			// HOME_QUICK_LINK_NUMBER entries, replace once it is full.
			mOverlayMainLayout.setVisibility(View.VISIBLE);
			mAddControLayout.setVisibility(View.GONE);
			mConfirmControLayout.setVisibility(View.GONE);
			mReplaceControLayout.setVisibility(View.GONE);
			if(MyGlobalApp.mSettingRibbonShortcutList.size() < MyGlobalApp.HOME_QUICK_LINK_NUMBER) {
				mAddControLayout.setVisibility(View.VISIBLE);
			}else{
				mReplaceControLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Backs both ribbons from MyGlobalApp.mSettingRibbonShortcutList. Each cell is one fifth of
	 * the screen wide and its label is shrunk to fit a single line; a tap dispatches on the item's
	 * action category.
	 */
	class MyTwoWayAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		LayoutInflater inflater;
		public MyTwoWayAdapter()
		{
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return MyGlobalApp.mSettingRibbonShortcutList.size();
		}
		@Override
		public Object getItem(int position) {
			return MyGlobalApp.mSettingRibbonShortcutList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IP_Classes.TwoWayGridHolder holder;
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.grid_item_gray, parent, false);
				holder=new IP_Classes.TwoWayGridHolder();
				holder.gridItemLabel= (TextView) convertView.findViewById(R.id.iGridItemLabel);
				holder.gridItemImage = (ImageView) convertView.findViewById(R.id.iGridItemImage);
				convertView.setTag(R.id.tag_q_twoaway, holder);
			}else{
				holder= (IP_Classes.TwoWayGridHolder) convertView.getTag(R.id.tag_q_twoaway);		
			}
			
			holder.gridItemLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			if(position >=0 && position < MyGlobalApp.mSettingRibbonShortcutList.size()) {
				ShortcutItem item = (ShortcutItem) getItem(position);				
				DisplayMetrics displayMatrix = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(displayMatrix);
				String label = item.getLabel();
				// Splits the screen width minus 8 dp into five cells, leaving the text 8 dp
				// narrower. At 1080 px and density 3: (1080-24)/5 = 211 px per cell, with 187 px
				// for text.
				int oneBlockWidth = (int) ((displayMatrix.widthPixels - 8*displayMatrix.density )/5);
				int textWidth = (int) (oneBlockWidth - 8*displayMatrix.density );
				// Asks for the largest size, starting from 12 sp, that fits the label on one line;
				// the returned list holds the size in pixels, the line count and the widest line.
				ArrayList<Float> result = getAdjustTextSize(label, textWidth, 1, 12f, 1f, holder.gridItemLabel.getPaint());
				float determineTextSize= result.get(0);
				float mainFinalLineNumber = result.get(1);
				float maxPixelsPerLine = result.get(2);
				
				// The text size is applied in raw pixels because getAdjustTextSize already
				// converted sp to px.
				holder.gridItemLabel.setLines((int)mainFinalLineNumber);
				holder.gridItemLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, determineTextSize);
				
				holder.gridItemLabel.setEllipsize(null);
				holder.gridItemLabel.setText(label);
				// Items can hide their label and show only the icon.
				if(item.isShowTitleLabel()) {
					holder.gridItemLabel.setVisibility(View.VISIBLE);
				}else{
					holder.gridItemLabel.setVisibility(View.GONE);
				}
				
				try {
					if(item.getImageUrl()!=null && item.getImageUrl().contains("/")) {
						Glide.with(QuickLinkActivity.this).load(item.getImageUrl()).into(holder.gridItemImage);
					}else{
						holder.gridItemImage.setImageResource(item.getRourceID());
					}
				}catch(Exception e) {
					e.printStackTrace();
				}catch(java.lang.OutOfMemoryError outOfMemoryError){
					System.gc();
				}
				// Fixes the cell width on the inflated layout params so five cells fill the
				// screen.
				ViewGroup.LayoutParams currentParams = convertView.getLayoutParams();
	        	currentParams.width = oneBlockWidth;
	        	convertView.setLayoutParams(currentParams);
			}
			return convertView;
		}
		/**
		 * Dispatches on getActionCategory: 4 opens the location screen, 2 picks a special feature
		 * by alias (news, movie times, flight times, around me), and any other value runs a
		 * keyword search with the alias.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int selectedIndex,
				long arg3) {
			mTwowayIndex = selectedIndex;
			ShortcutItem selectedItem = (ShortcutItem) getItem(selectedIndex);
			String selectedLabel = selectedItem.getAlias();
			if(4 == selectedItem.getActionCategory()) {//current location shortcut
				// Location being off sets the shared flag. While the flag is true the alert is
				// shown (unless the activity is finishing) and the tap goes no further.
				if(!IP_Methods.isLocationEnabled(QuickLinkActivity.this)) {
        			MyGlobalApp.mHasShownNoLocationAlert = true;
        		}       		
        		if(MyGlobalApp.mHasShownNoLocationAlert) {
        			if(!isFinishing()) {
		        		AlertDialog alertDialog = new AlertDialog.Builder(QuickLinkActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int which) {
						      dialog.dismiss();
						   } });
						alertDialog.show();
						
						TextView myMsg = (TextView) alertDialog.findViewById(android.R.id.message);
						if(myMsg != null) {
							myMsg.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams lP = (android.widget.FrameLayout.LayoutParams) myMsg.getLayoutParams();
							lP.topMargin = (int) (10f*MyGlobalApp.mScreenDensity);
							myMsg.setLayoutParams(lP);
						}
						TextView myTitle = (TextView) alertDialog.findViewById( getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
						if(myTitle != null) {
							myTitle.setGravity(Gravity.CENTER);
						}
        			}
        			
						return;
        		}
				Intent intent = new Intent(QuickLinkActivity.this, MainActivity.class);
				startActivity(intent);
			}else if(2 == selectedItem.getActionCategory()){//special option shortcuts
				if(selectedLabel.equalsIgnoreCase("news")) {
					// Each special feature logs its own Firebase click event with the current
					// location before any offline check.
					Bundle params1 = new Bundle();
					params1.putString("news_clicks", "1");
					params1.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
					mFirebaseAnalytics.logEvent("news_clicks", params1);
					// When offline-feature gating is on and no connection exists, an alert
					// replaces the feature.
					if(!checkInternetConnection() && MyGlobalApp.mShowOfflineFeature) {
						if(!isFinishing()) {
							AlertDialog alertDialog = new AlertDialog.Builder(QuickLinkActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
							alertDialog.setMessage("This feature has been turned off in offline mode. Check the status of network connection.");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int which) {
							      dialog.dismiss();
							   } });
							alertDialog.show();
							TextView myMsg = (TextView) alertDialog.findViewById(android.R.id.message);
							if(myMsg != null) {
								myMsg.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams lP = (android.widget.FrameLayout.LayoutParams) myMsg.getLayoutParams();
								lP.topMargin = (int) (10f*MyGlobalApp.mScreenDensity);
								myMsg.setLayoutParams(lP);
							}
							TextView myTitle = (TextView) alertDialog.findViewById( getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
							if(myTitle != null) {
								myTitle.setGravity(Gravity.CENTER);
							}
						}
						
						return;
					}
					// News is shown as unavailable when the setting disables it or the location is
					// one of the three listed here; otherwise NewsActivity opens.
					if(!MyGlobalApp.SETTING_ENABLE_NEWS || MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("St Kitts") 
							|| MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Turks Caicos")
							|| MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Tobago"))  {
						mOverlayNewsLayout.setVisibility(View.VISIBLE);
					}else{						
						Intent intent = new Intent(QuickLinkActivity.this, NewsActivity.class);
						startActivity(intent);
					}
				}else if(selectedLabel.equalsIgnoreCase("Movie Times")) {
					Bundle params1 = new Bundle();
					params1.putString("movie_time_click", "1");
					params1.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
					mFirebaseAnalytics.logEvent("movie_time_click", params1);
					if(!checkInternetConnection() && MyGlobalApp.mShowOfflineFeature) {
						if(!isFinishing()) {
							AlertDialog alertDialog = new AlertDialog.Builder(QuickLinkActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
							alertDialog.setMessage("This feature has been turned off in offline mode. Check the status of network connection.");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int which) {
							      dialog.dismiss();
							   } });
							alertDialog.show();
							TextView myMsg = (TextView) alertDialog.findViewById(android.R.id.message);
							if(myMsg != null) {
								myMsg.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams lP = (android.widget.FrameLayout.LayoutParams) myMsg.getLayoutParams();
								lP.topMargin = (int) (10f*MyGlobalApp.mScreenDensity);
								myMsg.setLayoutParams(lP);
							}
							TextView myTitle = (TextView) alertDialog.findViewById( getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
							if(myTitle != null) {
								myTitle.setGravity(Gravity.CENTER);
							}
						}

						return;
					}
					// With movies disabled the movie overlay is shown. Four locations use the
					// native MovieListActivity; all others map to a movie web page by city.
					if(!MyGlobalApp.SETTING_ENABLE_MOVIE) {
						mOverlayMovieLayout.setVisibility(View.VISIBLE);
					}else{
						if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Trinidad")
								|| MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Tobago")
								|| MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Aruba")
								|| MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Jamaica")) {
							Intent intent = new Intent(QuickLinkActivity.this, MovieListActivity.class);						
							startActivity(intent);
						}else{
							// A non-empty sub-location overrides the main location, and hyphens
							// become spaces, so "Cayman-Islands" matches the "Cayman Islands"
							// branch below.
							String currentCity = MyGlobalApp.START_SEARCH_LOCATION;
							if(MyGlobalApp.SUB_SEARCH_LOCATION!=null && MyGlobalApp.SUB_SEARCH_LOCATION.length()>0) {
								currentCity = MyGlobalApp.SUB_SEARCH_LOCATION;
							}
							currentCity = currentCity.replaceAll("-", " ");
							String movieUrlString = "";
							String imprintBarBottomUrlString = "";
							// This branch also builds a bottom-banner ad URL for the web view. A
							// logged-in user ID above 0, e.g. 42, adds "&userid=42" just before
							// "&view=12". Some publisher and app combinations swap in a fixed
							// publisher, app ID and key.
							if(currentCity.equalsIgnoreCase("Cayman Islands") || currentCity.equalsIgnoreCase("Cayman") ) {
								String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
								if(MyGlobalApp.mLoginGlobalUser.getUserID()>0) {
									imprintBarBottomUrlString =String.format(Locale.US, "&userid=%d",MyGlobalApp.mLoginGlobalUser.getUserID());
								}
								int pubID = MyGlobalApp.PUB_ID;
								int appID = MyGlobalApp.SEARCH_APP_ID;
								String keyStringCode = MyGlobalApp.mDealSearchKey;
								if(1042 == MyGlobalApp.PUB_ID || ((1015 == MyGlobalApp.PUB_ID) 
										&& (MyGlobalApp.SEARCH_APP_ID == 14 ||MyGlobalApp.SEARCH_APP_ID == 17 )))  {//use the ads publisher id, app id and key
									pubID = 1042;
									keyStringCode = "YOUR_ADS_API_KEY";
									appID = 1;
								}
								imprintBarBottomUrlString = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=12&key=%s&deviceid=%s&devicetype=21%s&view=12",
										"https://api.directory.example/api/ads/index.php",pubID,appID,keyStringCode,android_id,imprintBarBottomUrlString);
								movieUrlString = "https://mobile.fandango.com/camana-bay-cinema-aawgb/theater-page";
					    		
					    	}else if(currentCity.equalsIgnoreCase("St Kitts")) {
					    		movieUrlString = "http://caribbeancinemas.com/stkitts_en/now-showing/";
					    	}else if(currentCity.equalsIgnoreCase("St Lucia")) {
					    		movieUrlString = "http://caribbeancinemas.com/stlucia_en/now-showing/";
					    	}else if(currentCity.equalsIgnoreCase("Guyana")) {
					    		movieUrlString = "http://caribbeancinemas.com/guyana_en/now-showing/";
					    	}else if(currentCity.equalsIgnoreCase("Barbados")) {
					    		movieUrlString = "http://m.olympus.bb";
					    	}else if(currentCity.equalsIgnoreCase("Aruba")) {
					    		movieUrlString = "http://mobile.thecinemas.aw";
					    	}
							// An empty URL means no source exists for this city, and the movie
							// overlay is shown instead.
							if(movieUrlString.length() > 0) {
								if(!MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER) {
									ImprintAccessory imprintAccess = new ImprintAccessory("Online", 
											MyGlobalApp.SETTING_MOVIE_TITLE, 
											0, 
											"profile_web", 
											"profile_option_bg", 
											movieUrlString);
									Intent intent = new Intent(QuickLinkActivity.this, ImprintWebsiteViewActivity.class);	
									Bundle myBundle =imprintAccess.toBundle();
									myBundle.putStringArrayList("WebFileURLList", null);
									myBundle.putString("WebsiteBottomBannerURL", imprintBarBottomUrlString);
								 	intent.putExtras(myBundle);
								    QuickLinkActivity.this.startActivity(intent);
								}else{
									String url = movieUrlString;									
									if(!(movieUrlString.startsWith("http://") || movieUrlString.startsWith("https://") )) {
										url = "http://"+movieUrlString;
									}
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									QuickLinkActivity.this.startActivity(i);
								}								
								// Logs the movie page open with LogEvent after either path.
								LogEvent.log(MyGlobalApp.SearchServerURL,
										MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", movieUrlString);
							}else{
								mOverlayMovieLayout.setVisibility(View.VISIBLE);
							}
						}						
					}
				}else if(selectedLabel.equalsIgnoreCase("Flight Times") || selectedLabel.equalsIgnoreCase("Airline Flight Status")) {
					Bundle params = new Bundle();
					params.putString("flight_times_click", "1");
					params.putString("country", MyGlobalApp.START_SEARCH_LOCATION);
					mFirebaseAnalytics.logEvent("flight_times_click", params);
					
					if(!checkInternetConnection() && MyGlobalApp.mShowOfflineFeature) {
						if(!isFinishing()) {
							AlertDialog alertDialog = new AlertDialog.Builder(QuickLinkActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
							alertDialog.setMessage("This feature has been turned off in offline mode. Check the status of network connection.");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int which) {
							      dialog.dismiss();
							   } });
							alertDialog.show();	
							TextView myMsg = (TextView) alertDialog.findViewById(android.R.id.message);
							if(myMsg != null) {
								myMsg.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams lP = (android.widget.FrameLayout.LayoutParams) myMsg.getLayoutParams();
								lP.topMargin = (int) (10f*MyGlobalApp.mScreenDensity);
								myMsg.setLayoutParams(lP);
							}
							TextView myTitle = (TextView) alertDialog.findViewById( getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
							if(myTitle != null) {
								myTitle.setGravity(Gravity.CENTER);
							}
						}
						
						return;
					}
					// With flights disabled the tap does nothing.
					if(!MyGlobalApp.SETTING_ENABLE_FLIGHT) {
						return;
					}
					Intent intent = new Intent(QuickLinkActivity.this, FlightStatusActivity.class);
					startActivity(intent);
				}else if(selectedLabel.equalsIgnoreCase("Around Me")){//Around me
					// "Around Me" uses the same location-flag rule as category 4 before it opens
					// MainActivity.
					if(!IP_Methods.isLocationEnabled(QuickLinkActivity.this)) {
	        			MyGlobalApp.mHasShownNoLocationAlert = true;
	        		}       		
	        		if(MyGlobalApp.mHasShownNoLocationAlert) {
		        		AlertDialog alertDialog = null;
	        			if(!isFinishing()) {
		        			alertDialog = new AlertDialog.Builder(QuickLinkActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int which) {
						      dialog.dismiss();
						   } });
						alertDialog.show();
						TextView myMsg = (TextView) alertDialog.findViewById(android.R.id.message);
							if(myMsg != null) {
								myMsg.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams lP = (android.widget.FrameLayout.LayoutParams) myMsg.getLayoutParams();
								lP.topMargin = (int) (10f*MyGlobalApp.mScreenDensity);
								myMsg.setLayoutParams(lP);
							}
							TextView myTitle = (TextView) alertDialog.findViewById( getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
							if(myTitle != null) {
								myTitle.setGravity(Gravity.CENTER);
							}
	        			}
		        		
							return;
	        		}
					Intent intent = new Intent(QuickLinkActivity.this, MainActivity.class);
					startActivity(intent); 
				}
			}else{//search directly as a keyword form the text settings
				// Any other shortcut becomes a keyword search: option type 0 and the alias are
				// saved, the screen is reset, and the refresh flag tells ListMapActivity to run
				// the search.
				MyGlobalApp.mPageSearchOptionType = 0;
	        	MyGlobalApp.saveSearchOptionType();
	        	MyGlobalApp.mSearchKeyword = selectedLabel;
	        	MyGlobalApp.saveSearchKeyword();
	        	restoreViewStates();
				MyGlobalApp.mRefreshSearch=true;
				Intent intent= new Intent(QuickLinkActivity.this, ListMapActivity.class);
				Bundle mBundle = new Bundle();
				intent.putExtras(mBundle);
	        	startActivity(intent);
	        	return;
			}			
		}
	}
	
	/**
	 * Linear, case-insensitive search of the ribbon labels; returns false when the ribbon list is
	 * null or empty. Both the row indicator and the click guard depend on it.
	 */
	boolean CheckInHomeCategory(String sourceLabel)
	{
		boolean result=false;
		if(MyGlobalApp.mSettingRibbonShortcutList!=null)
		{
			for(int i=0;i<MyGlobalApp.mSettingRibbonShortcutList.size();i++)
			{
				if(MyGlobalApp.mSettingRibbonShortcutList.get(i).getLabel().equalsIgnoreCase(sourceLabel))
				{
					result=true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Counts as connected only when an active network exists that is both available and connected;
	 * getActiveNetworkInfo is called again for each check, and a null seen in between lands in the
	 * catch as false.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// ARE WE CONNECTED TO THE NET
		try  {
			if (conMgr.getActiveNetworkInfo() != null
					&& conMgr.getActiveNetworkInfo().isAvailable()
					&& conMgr.getActiveNetworkInfo().isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch(NullPointerException e) {
			return false;
		}
	}
	
	/**
	 * Returns the screen to its default state: tab bar visible, search fragment closed and hidden,
	 * content and sticky header shown, scrolled to the top, ribbon controls visible. Called by
	 * onResume, the back arrow, the back key and keyword search.
	 */
	@Override
	public void restoreViewStates() {//show the header
		if(TabActivityMy.tabHost != null) {
			TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
		}
		
		searchInterfaceFragment.goBack();
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		containerScrollview.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		containerScrollview.scrollTo(0, 0);
		mRibbonControlerLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The search key opens ListMapActivity with a refresh. Back first closes an open search panel
	 * and hides the keyboard; otherwise it resets the screen and moves to the first tab. Both
	 * cases return true, so back never finishes this activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		    MyGlobalApp.mRefreshSearch = true;
            startActivity(new Intent(this, ListMapActivity.class));
           return true;
       }else if(keyCode == KeyEvent.KEYCODE_BACK) {
    	   if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click").setLabel("Go Back").build());
    	   if(mSearchContainerLayout.getVisibility()==View.VISIBLE) {
    		   InputMethodManager inputMethodManager =(InputMethodManager)  getSystemService(Activity.INPUT_METHOD_SERVICE);
			   if (getCurrentFocus() != null)
			   	inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    		   searchInterfaceFragment.goBack();
    		   mSearchContainerLayout.setVisibility(View.INVISIBLE);
    		   containerScrollview.setVisibility(View.VISIBLE);
    		   mStickyHeaderLayout.setVisibility(View.VISIBLE);
    		   return true;
    	   }else{
    		   restoreViewStates();
    		   if(TabActivityMy.tabHost !=null) TabActivityMy.tabHost.setCurrentTab(0);
    		   return true;
    	   }
       }
       return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		return false;
	}
	/**
	 * Picks the header logo. When APP_ID equals SEARCH_APP_ID and a company image is set, a name
	 * found in GLOBAL_BAKEDIN_IMAGES gives a bundled resource; any other name is loaded as a
	 * bitmap by Glide. Otherwise the default logo for the current location is used. A configured
	 * home background is loaded, blurred and shown.
	 */
	public void rebrandAppLogo() {
        try{
        	if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {//rebrand with the company image when one is set
	        	if(MyGlobalApp.SETTING_COMPANY_IMAGE!=null && MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0) {
	        		if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
	        			mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
	        		}else{
	    			// Glide delivers the bitmap later on the main thread, outside this try block,
	    			// so the callback only sets the image.
	    			Glide.with(this)
	                .asBitmap()
	                .load(MyGlobalApp.SETTING_COMPANY_IMAGE)
	                .into(new SimpleTarget<Bitmap>() {
	                    @Override
	                    public void onResourceReady(@NonNull Bitmap resMappingMaskerap, @Nullable Transition<? super Bitmap> transition) {
	                    	mSkickyLogoImageView.setImageBitmap(resMappingMaskerap);	                     
	                    }
	                    
	                });
	        	}
	        	}else{
	        		mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
	        	}
        	}else{        		
        		int sourceIOSID = MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION);
        		mSkickyLogoImageView.setImageResource(sourceIOSID);
        	}         		
	        if(MyGlobalApp.SETTING_HOME_BG_IMAGE!=null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length()>0) {
			  Glide.with(this)
	          .asBitmap()
	          .load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
	          .into(new SimpleTarget<Bitmap>() {
	              @Override
	              public void onResourceReady(@NonNull Bitmap resBitmap, @Nullable Transition<? super Bitmap> transition) {
	             	 // This callback runs after rebrandAppLogo has returned, so it needs its own
	             	 // catch for blur failures and OutOfMemoryError.
	             	 Bitmap bmpBlurred;
	 				try {
	 					bmpBlurred = BlurBuilder.fastblur(resBitmap);
	 				   mHomeBgImagView.setImageBitmap(bmpBlurred);
	 				} catch (Exception e) {
	 					
	 					e.printStackTrace();
	 				} catch(java.lang.OutOfMemoryError outOfMemoryError){
	 					System.gc();
	 				}
	              }
	              
	          });
	        } 
        }catch(Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Shrinks the text 1 sp at a time, starting at baseSize*sizeScale sp, until originalWord wraps
	 * into 1 to maxNumberOfLines lines within areaWidth. It returns [size in px, line count,
	 * widest line in px] for the first size that fits, or an empty list if none does. The paint's
	 * text size is left at the last size tried.
	 */
	public ArrayList<Float> getAdjustTextSize(String originalWord, int areaWidth, int maxNumberOfLines, float baseSize, float sizeScale, TextPaint paint) {
		ArrayList<Float> result = new ArrayList<Float>();
		// Sizes are converted to pixels: with a 3.0 scaled density, 12 sp is 36 px and each step
		// removes 3 px.
		float determinedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, baseSize*sizeScale, getResources().getDisplayMetrics());
		float decValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1.0f, getResources().getDisplayMetrics());
		//shrink the text size until the word fits within the allowed number of lines
		for(;determinedTextSize>0;determinedTextSize-=decValue) {
			paint.setTextSize(determinedTextSize);
		     int allLen = originalWord.length();
		     int mCurrentLineNumber = 0;				     
		    float maxPixelsPerLine = 0f;
		    int nextStartPos;
		  	for(int currentTextStartPos = 0; currentTextStartPos<allLen; currentTextStartPos = nextStartPos) {
		    	// Each line holds the number of characters that
		    	// IP_Methods.getCharacterNumbersWithinWidth reports will fit in areaWidth from
		    	// currentTextStartPos.
		    	int collectedNumberCharacterWidth = IP_Methods.getCharacterNumbersWithinWidth(originalWord, currentTextStartPos, areaWidth, paint);
		    	int currentTextEndPos = currentTextStartPos+collectedNumberCharacterWidth;
		    	String mLineText;
		    	// Wrap mode 0 breaks only at spaces. For "Flight Times" too wide for one line, the
		    	// break is the space at 6, so the first line is "Flight " and the next starts at
		    	// 7. That makes two lines, which fails a one-line limit, and the next smaller size
		    	// is tried.
		    	if(MyGlobalApp.SETTING_TEXT_WRAP_MODE==0 && currentTextEndPos<allLen) {
		    		//break the line after the last space that fits
		    		nextStartPos = originalWord.lastIndexOf(" ", currentTextEndPos);
		    		// A line with no space to break at marks this size as failed (-1 lines) so a
		    		// smaller size is tried; other wrap modes split words at the width limit
		    		// instead.
		    		if(nextStartPos<currentTextStartPos) {//no word separator within the line
		    			mCurrentLineNumber = -1;
		    			break;
		    		}
		    		nextStartPos++;
		    		mLineText = originalWord.substring(currentTextStartPos, nextStartPos);
		    		while(nextStartPos<allLen && ' ' == originalWord.charAt(nextStartPos)) {//skip the spaces starting the next line
		    			nextStartPos++;
		    		}
		    	}else{
		    		nextStartPos = currentTextEndPos;
		    		mLineText = originalWord.substring(currentTextStartPos, nextStartPos);
		    	}
				mCurrentLineNumber++;
		    	float linePixelsLen = paint.measureText(mLineText);
		    	if(linePixelsLen > maxPixelsPerLine) {
		    		maxPixelsPerLine = linePixelsLen;
		    	}		    	
		    }
		  	// Zero lines (empty word) or a failed break never counts as a fit, so an empty string
		  	// always yields an empty list.
		  	if((mCurrentLineNumber > 0) && (mCurrentLineNumber<=maxNumberOfLines)){
		  		result.add( determinedTextSize );
		  		result.add((float) mCurrentLineNumber);
		  		result.add(maxPixelsPerLine);
		  		return result;
		  	}
		}		
		return result;
	}

	/**
	 * Sends the user to the device home screen in a new task, leaving this activity in the
	 * background without finishing it.
	 */
	public void minimizeApp() {
		   Intent mIntent;
	       mIntent = new Intent(Intent.ACTION_MAIN);
		   mIntent.addCategory(Intent.CATEGORY_HOME);
		   mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		   
		   startActivity(mIntent);  
	}
	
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
	
}
