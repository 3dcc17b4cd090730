/*
 * Shows a scrolling list of deals with two tabs, a search panel and an overlay business profile,
 * and sends taps on to deal, web, video, call and directions screens. Deal pages are downloaded on
 * a worker thread by updateResponseSearchResultDataAsyn, which parses JSON into mImprintCouponList
 * and fetches ratings in one batch. It then posts mDealListFinishUpdateResults to the main thread,
 * which rebuilds CouponSearchListAdapter over a copy of that list. The scroll listener asks for
 * the next page when the last row comes into view, guarded by isRetrievingData and the server's
 * total count, by raising the "&p=" number in mDataRetrievedURL. searchBusinessListResult, run
 * from onResume, the tab buttons and the search key, resets paging and the list and shows the
 * empty-state text, while tapping a row's content looks up the business and fills the profile
 * overlay through addControlsInprofileContainer.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnTouchListener only so it can attach itself to the list, where onTouch returns
 * false and normal list touch handling goes on; restoreViewStates is the OnBackRestoreListener
 * hook.
 */
public class BusinessListsActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {

	/**
	 * Set in onStart when a usable tracker id exists for START_SEARCH_LOCATION; every use of
	 * mTracker in this class is gated on this flag, since mTracker stays null otherwise.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
    private FirebaseAnalytics mFirebaseAnalytics;

	private ListView listSearchListView;
	private Handler mAppDataHandler;
	ImageView mDealGobackButton;

	DisplayMetrics mScreenMetrics;
	SharedPreferences mAppPrefs;
	FragmentSearchKeyword searchInterfaceFragment;
	TextView mListEmptyInfoTextView;
	LinearLayout mListEmptyControLayout, mSearchContainerLayout;
	RelativeLayout mViewContainerLayout;
	ImageView mSkickyLogoImageView, mStickyHeaderSearch, mHomeBgImagView;
	RelativeLayout mStickyHeaderLayout;
	LayoutInflater mAppInflater;
	ImageView mOverlayProfileClose;
	LinearLayout mOverlayProfileAlphaContainerLayout, mProfileControLayout;
	RelativeLayout mOverlayProfileContainerLayout;
	ImageView mProfilePhotoView, mOverlayImprintLogoView;
	/**
	 * One-shot switch: when false, the next onScroll call is skipped and sets it back to true.
	 */
	private boolean mIsSearchListScrollable = true;
	CouponSearchListAdapter islAdapter;
	/**
	 * Row heights keyed by adapter position, filled lazily by getScroll as each row becomes the
	 * first visible one.
	 */
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
	int mScrollTopPosition = 0;
	int mSelectedCouponIndex = -1;
	/**
	 * Row to return to after a reload: onScroll updates it, mDealListFinishUpdateResults passes it
	 * to setSelection, and searchBusinessListResult resets it to 0.
	 */
	int mPrevScrolledDealIndex = 0;
	int mSelectAnnotationIndex = -1;
	TextView mListTitleTextView, mListTabButton, mItineraryTabButton;

	/**
	 * dataAnnotationNumber numbers the geolocated coupons in parse order; mMaxTotalDealCount holds
	 * the server's "numads" total and decides whether onScroll may fetch another page.
	 */
	int dataAnnotationNumber = 0, mMaxTotalDealCount;
	/**
	 * currentPageNumber is the value after "&p=" in mDataRetrievedURL; onScroll raises it before
	 * each next-page request and searchBusinessListResult puts it back to 0.
	 */
	int currentPageNumber = 0, fetchedAnnotationNumber = 0, fetchedPageNumber = 0;
	String mDataRetrievedURL;
	/**
	 * True from the start of a background fetch until mDealListFinishUpdateResults runs; onScroll
	 * will not request another page while it is set.
	 */
	boolean isRetrievingData = false;

	/**
	 * mImprintCouponList is written by the download thread; mAdapterImprintCouponList is the copy
	 * the adapter reads, so after a load the two are separate lists.
	 */
	ArrayList<ImprintCoupon> mImprintCouponList;
	ArrayList<ImprintCoupon> mAdapterImprintCouponList;
	ProgressBar mProgressbar;
	boolean mInputAnimationTop = false;
	int mHeaderHeight = 0;
	AlertDialog internetConnectionAlertDialog, locationAlertDialog, locationNoResultAlertDialog;
	boolean mIsListAnimating = false;
	/**
	 * 0 selects the first (list) tab and 1 the second (itinerary) tab; the value picks the
	 * empty-state text and whether rows show a distance or the coupon icon.
	 */
	int mListTabOptionIndex = 0;

	boolean isFirstBound = true;
	Imprint myImprint;

	private Handler mGlobalDataHandler = new Handler();


	/**
	 * Opens ProfileActivity for myImprint alone, passing a one-element list at index 0 and a
	 * category-list URL built from its name; it reads myImprint when it runs, so that field must
	 * be set first.
	 */
	final Runnable mPopImprintProfile = new Runnable() {
		public void run() {
			Intent iProfile = new Intent(BusinessListsActivity.this, ProfileActivity.class);
			ArrayList<Imprint> mLSImprintArrayList = new ArrayList<Imprint>();
			mLSImprintArrayList.add(myImprint);
			Bundle bundle = new Bundle();
			bundle.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null));
			bundle.putParcelableArrayList("LSImprintArrayList", mLSImprintArrayList);
			bundle.putInt("LSImprintListCurrentIndex", 0);
			bundle.putInt("PageSearchType", 0);
			iProfile.putExtras(bundle);
			startActivity(iProfile);
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Starts the platform speech recognizer in free-form mode under request code 1234, with a
	 * sample phrase as the prompt.
	 */
	final Runnable mVoiceRecognitionTask = new Runnable() {
		public void run() {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// Display an hint to the user about what he should say.
			String s = "Restaurants";
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
					String.format(Locale.getDefault(), "Example: %s", s));

			startActivityForResult(intent, 1234);
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};

	// Create runnable for posting
	final Runnable mDealListFinishUpdateResults = new Runnable() {
		// Runs on the main thread through mAppDataHandler after a download; clearing
		// isRetrievingData first lets onScroll page again.
		public void run() {
			isRetrievingData = false;

			// The adapter gets its own copy so the next download, which clears and refills
			// mImprintCouponList on another thread, cannot change the rows being shown.
			mAdapterImprintCouponList.clear();
			mAdapterImprintCouponList = new ArrayList<ImprintCoupon>(
					mImprintCouponList);

			islAdapter = new CouponSearchListAdapter(mAdapterImprintCouponList);
			islAdapter.notifyDataSetChanged();
			// The same adapter object serves as item-click listener, so onItemClick reads the very
			// list this adapter was built with.
			listSearchListView.setOnItemClickListener(islAdapter);
			listSearchListView.setAdapter(islAdapter);
			listSearchListView.setOnTouchListener(BusinessListsActivity.this);
			listSearchListView.requestLayout();
			
			// Undoes the setEnabled(false) that onScroll applies while a page is loading.
			listSearchListView.setEnabled(true);
			listSearchListView.setVisibility(View.VISIBLE);

			// Jumps back to the row onScroll recorded, since a newly set adapter starts at the
			// top.
			listSearchListView.setSelection(mPrevScrolledDealIndex);

			// The empty-state text depends on the tab: index 0 says no saved deals, any other
			// index says no nearby deals.
			if (mImprintCouponList == null || mImprintCouponList.size() == 0) {
				String mShowMessage = "No nearby deals available!\nPlease try it again.";
				if (mListTabOptionIndex == 0)
					mShowMessage = "No saved deals available.";
				mListEmptyInfoTextView.setText(mShowMessage);
				mListEmptyControLayout.setVisibility(View.VISIBLE);
			}
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: requestWindowFeature must run before setContentView, and every
		// findViewById lookup below depends on the layout set there.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full screen only in landscape; onConfigurationChanged applies the same rule, and the
		// screen is locked to portrait at the end of onCreate.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// get application display parameter once time
		mScreenMetrics = new DisplayMetrics();
		// Screen metrics are read once; their density later scales the rounded photo corners and
		// the logo border in the profile overlay.
		WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(mScreenMetrics);

		mAppInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mAppPrefs = getPreferences(MODE_PRIVATE);

		mAppDataHandler = new Handler();
		mImprintCouponList = new ArrayList<ImprintCoupon>();
		mAdapterImprintCouponList = new ArrayList<ImprintCoupon>();

		setContentView(R.layout.activity_business_lists);
		
		// permitAll turns off every StrictMode thread check, so network and disk work on the main
		// thread, as in the row-tap lookup, are not flagged.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Built once and reused by updateResponseSearchResultDataAsyn whenever no network is
		// found; OK only dismisses it.
		internetConnectionAlertDialog = new AlertDialog.Builder(BusinessListsActivity.this, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.NetworkConnectionRequired)
				.setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
				.setIcon(R.drawable.ic_bullet_key_permission)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();

		isFirstBound = true;

		mHomeBgImagView = (ImageView)findViewById(R.id.imageViewBa);
		// With no configured background URL the bundled image is blurred here; otherwise
		// rebrandAppLogo loads and blurs the remote image on each resume. Out-of-memory is caught,
		// so a bitmap too large to blur only leaves the background empty.
		if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			try {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
				Bitmap scaledBitmap = BlurBuilder.fastblur(bitmap);
				mHomeBgImagView.setImageBitmap(scaledBitmap);
			}  catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}

		mDealGobackButton = (ImageView) findViewById(R.id.StickybackButton);
		// Closes the search panel and shows the host tab bar before finishing, so the host screen
		// is left in its normal state.
		mDealGobackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				restoreViewStates();
				finish();
			}
		});

		mListTitleTextView = (TextView) findViewById(R.id.listTitleTextView);
		mListTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);

		// The header colour comes from a setting string; Color.parseColor throws on a bad value,
		// and that is ignored so the layout's own colour stays.
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
			}
		}

		// The search UI lives in a fragment declared in the layout; AddFocus and goBack are the
		// calls that open and close it.
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);

		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);

		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		// Opening search swaps the list container and sticky header for the search panel and
		// slides the host tab bar away; the back key's search branch and restoreViewStates reverse
		// this.
		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mViewContainerLayout.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
				searchInterfaceFragment.AddFocus();
				// TabActivityMy.tabHost is a static that may be null when this activity runs
				// outside the tab host, so each use in this class checks it first.
				if(null != TabActivityMy.tabHost){
					Animation slide_bottom_down = AnimationUtils.loadAnimation(BusinessListsActivity.this, R.anim.slide_bottom_down);
					TabActivityMy.tabHost.getTabWidget().startAnimation(slide_bottom_down);
					TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);
				}
			}
		});

		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
			try {
				mSearchContainerLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch (Exception e) {
			}
		}

		mViewContainerLayout = (RelativeLayout) findViewById(R.id.listMainContainerView);
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);

		mListEmptyControLayout = (LinearLayout) findViewById(R.id.listEmptyControLayout);
		mListEmptyInfoTextView = (TextView) findViewById(R.id.listEmptyInfoTextView);
		mListEmptyInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mListEmptyControLayout.setVisibility(View.GONE);

		listSearchListView = (ListView) findViewById(R.id.list_listView);
		listSearchListView.setVisibility(View.VISIBLE);
		mListTabOptionIndex = 0;
		mListTabButton = (TextView) findViewById(R.id.list_list_textview);
		mItineraryTabButton = (TextView) findViewById(R.id.list_itinerary_textview);
		mListTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mItineraryTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		// mListTabOptionIndex was just set to 0, so the first branch runs here; the styling
		// mirrors the two tab click listeners below.
		if (mListTabOptionIndex == 0) {
			mListTabButton.setBackgroundResource(R.drawable.bottom_line_black);
			mListTabButton.setTextColor(Color.BLACK);

			mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
			mItineraryTabButton.setTextColor(Color.parseColor("#939598"));
		} else {
			mListTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
			mListTabButton.setTextColor(Color.parseColor("#939598"));

			mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_black);
			mItineraryTabButton.setTextColor(Color.BLACK);
		}

		// Tab switch: a tap on the tab already selected is ignored; otherwise both tabs are
		// restyled and the list is reset through searchBusinessListResult.
		mListTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mListTabOptionIndex == 0)
					return; // already selected
				mListTabOptionIndex = 0;
				if (mListTabOptionIndex == 0) {
					mListTabButton.setBackgroundResource(R.drawable.bottom_line_black);
					mListTabButton.setTextColor(Color.BLACK);

					mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
					mItineraryTabButton.setTextColor(Color.parseColor("#939598"));
				} else {
					mListTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
					mListTabButton.setTextColor(Color.parseColor("#939598"));

					mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_black);
					mItineraryTabButton.setTextColor(Color.BLACK);
				}
				searchBusinessListResult();
			}
		});

		// Same pattern as the list tab, selecting index 1.
		mItineraryTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (1 == mListTabOptionIndex)
					return; // already selected
				mListTabOptionIndex = 1;
				if (mListTabOptionIndex == 0) {
					mListTabButton.setBackgroundResource(R.drawable.bottom_line_black);
					mListTabButton.setTextColor(Color.BLACK);

					mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
					mItineraryTabButton.setTextColor(Color.parseColor("#939598"));
				} else {
					mListTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
					mListTabButton.setTextColor(Color.parseColor("#939598"));

					mItineraryTabButton.setBackgroundResource(R.drawable.bottom_line_black);
					mItineraryTabButton.setTextColor(Color.BLACK);
				}
				searchBusinessListResult();
			}
		});

		mOverlayProfileContainerLayout = (RelativeLayout) findViewById(R.id.overlayProfileLayout);
		mOverlayProfileContainerLayout.setVisibility(View.GONE);
		mOverlayProfileAlphaContainerLayout = (LinearLayout) findViewById(R.id.overlayAlphaProfileLayout);
		// An empty click listener makes the dim overlay consume taps so they do not reach the list
		// beneath it.
		mOverlayProfileAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		mProfilePhotoView = (ImageView) findViewById(R.id.profile_photo_view);
		mOverlayImprintLogoView = (ImageView) findViewById(R.id.imprint_logo_view);
		mOverlayProfileClose = (ImageView) findViewById(R.id.profile_close_button);
		// Closing the profile overlay brings back the host tab bar that the row tap hid.
		mOverlayProfileClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mOverlayProfileContainerLayout.setVisibility(View.GONE);
				if(null != TabActivityMy.tabHost){
					TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
				}
			}
		});
		mProfileControLayout = (LinearLayout) findViewById(R.id.profileControLayout);

		mIsListAnimating = false;
		// Tracks the row to restore after reloads and starts paging; priorFirst keeps the first
		// visible row of the last page request so the same position cannot fire twice.
		listSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int priorFirst = -1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				if (false == mIsSearchListScrollable) {
					mIsSearchListScrollable = true;
					return;
				}

				// Skips layout passes with no rows or with more visible rows than the adapter
				// holds, as can happen while the adapter is being replaced.
				if (visibleItemCount < 1 || visibleItemCount > totalItemCount) {
					return;
				}

				int firstVisibleTop = 0;
				try {
					// getChildAt(0) is null when the list has no children; the catch then leaves
					// the offset at 0.
					firstVisibleTop = view.getChildAt(0).getTop();
				} catch (Exception ex) {
				}
				try {
					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// If more than 10 dp of the first row is scrolled off, the next row counts as
					// current. Example at density 2: the threshold is -20 px, so a top of -25
					// picks firstVisibleItem + 1 and a top of -15 keeps firstVisibleItem.
					if (firstVisibleTop < ((int) (metrics.density * -10))) {
						// adust to show selected deal view next time
						mSelectedCouponIndex = firstVisibleItem + 1;
					} else {
						// show the deal view same as last time
						mSelectedCouponIndex = firstVisibleItem;
					}
					// assign coupon index select map index.

					mPrevScrolledDealIndex = mSelectedCouponIndex;
					mSelectAnnotationIndex = -1;

					// Asks for the next page only when the server reports more deals than are
					// loaded, the last row is visible, the first row differs from the last
					// request's, and no fetch is running. Example: numads 45, 20 loaded, rows 15
					// to 19 visible of 20 gives 15 + 5 >= 20, so a request fires.
					if (mMaxTotalDealCount > mImprintCouponList.size() && ((visibleItemCount + firstVisibleItem) >= totalItemCount)
							&& (firstVisibleItem != priorFirst) && !isRetrievingData) {
						priorFirst = firstVisibleItem;
						mProgressbar.setVisibility(View.VISIBLE);
						// update the next page
						// steps are as follows:
						// 1. get the URL
						// 2. replace the current page number by by one (+1)
						// 3. send the request and refresh the data
						String tempPageText = "&p=" + currentPageNumber;
						currentPageNumber++;
						fetchedAnnotationNumber = 0;
						fetchedPageNumber = 0;
						String newPageText = "&p=" + currentPageNumber;
						mDataRetrievedURL = mDataRetrievedURL.replaceAll(tempPageText, newPageText);

						// lock the list view since we are updating the list
						listSearchListView.setEnabled(false);
						// refresh the data with latest network data
						updateResponseSearchResultDataAsyn(mDataRetrievedURL);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		MyGlobalApp.REFRESH_REDEEM_DEAL = true;
		// Locks the activity to portrait once the layout is built.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		try {
			Intent intent = getIntent();
			intent.getExtras();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics are turned on only for a non-empty tracker id mapped to START_SEARCH_LOCATION
		// that differs from the fixed id compared here; nothing in this class turns the flag off
		// again.
		String trackerId = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if (trackerId != null && trackerId.length() > 0 && !trackerId.equalsIgnoreCase("UA-00000000-0")) {
			mEnableGoogleAnalytics = true;
			MyGlobalApp application = (MyGlobalApp) getApplication();
			mTracker = application.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}

		if (mEnableGoogleAnalytics) {
			GoogleAnalytics gaInstance = GoogleAnalytics.getInstance(this);
			gaInstance.reportActivityStart(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Logo and background are reapplied on every resume, so changed global settings show when
		// the user comes back to this screen.
		rebrandAppLogo();

        // Logs the screen view to Firebase and, when enabled, to the Analytics tracker; a failure
        // is printed and does not stop the list reset below.
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "BusinessListActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
			// [START analytics track page view ]
			if (mEnableGoogleAnalytics) {
				mTracker.setScreenName("BusinessListActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
			// [END track page view ]
        } catch (Exception ex) {
            ex.printStackTrace();
        }

		// Each resume clears the loaded deals and shows the empty-state text for the current tab.
		searchBusinessListResult();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStop() {
		// Pairs with reportActivityStart in onStart under the same flag.
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics gaInstance = GoogleAnalytics.getInstance(this);
			gaInstance.reportActivityStop(this);
		}
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-requests portrait, then applies the same landscape full-screen rule as onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: with the search panel open it only closes search; otherwise it
		// restores the views and switches the host to its first tab instead of finishing this
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Keycode Category")
						.setAction("Click")
						.setLabel("Go Back").build());
			}
			if(mSearchContainerLayout.getVisibility() == View.VISIBLE){
				// The soft keyboard is hidden before goBack so it does not stay over the list.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				searchInterfaceFragment.goBack();
				mSearchContainerLayout.setVisibility(View.INVISIBLE);
				mViewContainerLayout.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				return true;
			}
			restoreViewStates();

			if (null != TabActivityMy.tabHost) {
				TabActivityMy.tabHost.setCurrentTab(0);
			}
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// The search key reruns the reset and still passes the event on to super.
			searchBusinessListResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
	 * is missing, and the result stays 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	// Loads the deal data from the given URL on a background thread
	public void updateResponseSearchResultDataAsyn(final String reponseUrl) {
		// Offline, the list is left as it is: the alert is shown unless it is already showing or
		// the activity is finishing, then the spinner is hidden and the list re-enabled so a later
		// scroll can retry.
		if (!checkInternetConnection()) {
			// alert out
			try {
				if (!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
					internetConnectionAlertDialog.show();
					// Message and title views are looked up after show(), because the dialog
					// creates its views then; alertTitle is found by name among the platform ids.
					TextView messageView = (TextView) internetConnectionAlertDialog.findViewById(android.R.id.message);
					if (messageView != null) {
						messageView.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams messageLayoutParams = (FrameLayout.LayoutParams) messageView.getLayoutParams();
						messageLayoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
						messageView.setLayoutParams(messageLayoutParams);
					}
					TextView titleView = (TextView) internetConnectionAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if (titleView != null) {
						titleView.setGravity(Gravity.CENTER);
					}
				}
			} catch (Exception e) {
			}

			mProgressbar.setVisibility(View.INVISIBLE);
			listSearchListView.setEnabled(true);
		} else {
			// Set before the thread starts so onScroll cannot begin a second fetch during the
			// download.
			isRetrievingData = true;
			Thread thread = new Thread() {
				@Override
				public void run() {
					// Download, parsing and the rating lookup all run on this worker thread; only
					// the final UI update is posted to the main thread through mAppDataHandler.
					try {
						// retrieve data
						getResponseDealResultData(reponseUrl);
						// update coupon with rating review data
						modifyRateDealList(mImprintCouponList, 0);
						mAppDataHandler.post(mDealListFinishUpdateResults);
					} catch (Exception e) {
						mProgressbar.setVisibility(View.INVISIBLE);
					}
				}
			};

			thread.start();
		}
	}

	/**
	 * Blocking GET of one page of deals, parsed into mImprintCouponList; any error, including a
	 * missing required key, is printed and leaves the list holding the coupons added so far.
	 */
	public void getResponseDealResultData(String responseUrl) {
		try {
			URL url = new URL(responseUrl);
			// FirebasePerfUrlConnection.instrument wraps the connection for performance
			// monitoring; connect and read timeouts both use
			// SETTING_HTTP_TIME_OUT_IN_MILLISECONDS.
			HttpURLConnection c = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
			c.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			c.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			c.setRequestMethod("GET");
			c.connect();
			InputStream inStream = c.getInputStream();
			// The body must be a JSON object with "numads" and "ads"; if it does not parse, the
			// catch is reached before the list is touched.
			String tempString = IP_Methods.convertStreamToString(inStream, MyGlobalApp.ENCODING_CHARSET);

			JSONObject jObject = new JSONObject(tempString);
			// numads is the server's total across all pages, not this page's count; onScroll
			// compares it with the list size to decide whether more pages exist.
			mMaxTotalDealCount = jObject.getInt("numads");
			JSONArray jArray = jObject.getJSONArray("ads");
			// The list is cleared only when this page has at least one ad, so an empty ads array
			// keeps the previous contents, and each non-empty page replaces them rather than
			// appending.
			if (jArray != null && jArray.length() > 0) {
				if (mImprintCouponList != null)
					mImprintCouponList.clear();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject c1 = jArray.getJSONObject(i);

					// Optional keys fall back to defaults (0, null, -1 or NaN); adid, adtype and
					// lastmodified are read without a has() check, so a missing one throws and
					// ends parsing.
					int bID = 0;
					if (c1.has("id")) {
						bID = c1.getInt("id");
					}

					int bHeadingID = 0;
					if (c1.has("headingid")) {
						bHeadingID = c1.getInt("headingid");
					}

					int bBookID = 0;
					if (c1.has("bookid")) {
						bBookID = c1.getInt("bookid");
					}

					String bTitle = null;
					if (c1.has("name")) {
						// The &nbsp; entity is removed and the result trimmed: "Cafe&nbsp;9 "
						// becomes "Cafe9".
						bTitle = c1.getString("name").replaceAll("&nbsp;", "").trim();
					}

					String bHeadingTitle = null;
					if (c1.has("heading")) {
						bHeadingTitle = c1.getString("heading").replaceAll("&nbsp;", "").trim();
					}

					String bPhone = null;
					if (c1.has("phone")) {
						bPhone = c1.getString("phone");
					}

					String bHeadline = null;
					if (c1.has("headline")) {
						bHeadline = c1.getString("headline");
					}

					String bCopyText = null;
					if (c1.has("copytext")) {
						bCopyText = c1.getString("copytext");
						// The literal text "null", in any case, counts as no copy text.
						if (bCopyText != null && bCopyText.equalsIgnoreCase("null")) {
							bCopyText = null;
						}
					}

					String bStartDate = null;
					if (c1.has("startdate")) {
						bStartDate = c1.getString("startdate");
					}

					String bEndDate = null;
					if (c1.has("enddate")) {
						bEndDate = c1.getString("enddate");
					}

					int bCouponID = c1.getInt("adid");

					int bAdTypeID = -1;
					if (c1.has("adtypeid")) {
						bAdTypeID = c1.getInt("adtypeid");
					}

					String bAdType = c1.getString("adtype");

					boolean bHasQR = false;
					if (c1.has("hasqr")) {
						// Flags arrive as integers; any value above 0 counts as true.
						bHasQR = c1.getInt("hasqr") > 0 ? true : false;
					}

					boolean bHasCreditCard = false;
					if (c1.has("sponsored")) {
						bHasCreditCard = c1.getInt("sponsored") > 0 ? true : false;
					}

					String bSearchCities = null;
					if (c1.has("searchcities")) {
						bSearchCities = c1.getString("searchcities");
					}

					// When searchcities is absent or empty, book is used instead, except that a
					// book of "NONE" in any case leaves it null.
					if (bSearchCities == null || bSearchCities.length() == 0) {
						if (c1.has("book")) {
							bSearchCities = c1.getString("book");
							if (bSearchCities != null && bSearchCities.equalsIgnoreCase("NONE")) {
								bSearchCities = null;
							}
						}
					}

					String bLastModified = c1.getString("lastmodified");

					double bDistance = -1;
					if (c1.has("distance")) {
						bDistance = c1.getDouble("distance");
					}

					String bAddress = null;
					if (c1.has("address")) {
						bAddress = c1.getString("address");
					}

					String bCity = null;
					if (c1.has("city")) {
						bCity = c1.getString("city");
					}

					String bState = null;
					if (c1.has("state")) {
						bState = c1.getString("state");
					}

					// Builds the location line: city and state give "City State" (for example
					// "George Town GC"), a city alone gives the city, and with no city it stays
					// the state value, possibly null.
					String bStreetAndPostalCode = bState;
					if (bCity != null && bCity.length() != 0) {
						if (bState != null && bState.length() > 0) {
							bStreetAndPostalCode = String.format("%s %s", bCity, bState);
						} else {
							bStreetAndPostalCode = bCity;
						}
					}

					double bLatitude = Double.NaN;
					if (c1.has("lat")) {
						bLatitude = c1.getDouble("lat");
					}

					double bLongitude = Double.NaN;
					if (c1.has("lng")) {
						bLongitude = c1.getDouble("lng");
					}

					String bGeoLocation = null;
					int bAnnotationIndex = -1;
					// Only coupons with a non-negative distance and both coordinates get a
					// "lat,lng" string and the next annotation number; the others keep index -1.
					// Example: the third geolocated coupon since the last reset gets index 2.
					if ((bDistance >= 0.0) && !(Double.isNaN(bLatitude)) && !(Double.isNaN(bLongitude))) {
						// Locale.US keeps a dot as the decimal separator whatever the device
						// locale.
						bGeoLocation = String.format(Locale.US, "%f,%f", bLatitude, bLongitude);
						bAnnotationIndex = dataAnnotationNumber++;
					}

					boolean bLoginRequired = false;
					if (c1.has("loginrequired")) {
						bLoginRequired = c1.getInt("loginrequired") > 0 ? true : false;
					}

					// level is read twice: bLevel falls back to 1 and bLevelValue to 0 when the
					// key is absent.
					int bLevel = 1;
					if (c1.has("level")) {
						bLevel = c1.getInt("level");
					}

					int bLevelValue = 0;
					if (c1.has("level")) {
						bLevelValue = c1.getInt("level");
					}

					String bImage = null;
					if (c1.has("imagehref")) {
						bImage = c1.getString("imagehref");
						// A relative image path is prefixed with the image host, and absolute
						// links on the hosts listed below are rewritten to that host over https;
						// other absolute links are kept as they are.
						if (!(bImage.startsWith("https://")) && !(bImage.startsWith("http://"))) {
							bImage = String.format("https://apiv2.listings-api.example/%s", bImage);
						} else {
							bImage = bImage.replace("http://www.local-guide.example", "https://apiv2.listings-api.example");
							bImage = bImage.replace("https://www.local-guide.example", "https://apiv2.listings-api.example");
							bImage = bImage.replace("http://local-guide.example", "https://apiv2.listings-api.example");
						}
					}

					int bWidth = -1;
					if (c1.has("width")) {
						bWidth = c1.getInt("width");
					}

					int bHeight = -1;
					if (c1.has("height")) {
						bHeight = c1.getInt("height");
					}

					String bAction = null;
					if (c1.has("action")) {
						bAction = c1.getString("action");
					}

					String bWeblink = null;
					if (c1.has("url")) {
						bWeblink = c1.getString("url");
					}

					int bPosition = 0;
					if (c1.has("position")) {
						bPosition = c1.getInt("position");
					}

					int bAppID = 0;
					if (c1.has("appid")) {
						bAppID = c1.getInt("appid");
					}

					// create our coupon with these data
					ImprintCoupon tmpCoupon = new ImprintCoupon(bTitle,
							bHeadingTitle,
							bPhone,
							bAddress,
							bStreetAndPostalCode,
							bGeoLocation,
							bCouponID,
							bAdTypeID,
							bHeadline,
							bCopyText,
							bStartDate,
							bEndDate,
							bWidth,
							bHeight,
							bImage,
							bAdType,
							bHasQR,
							bSearchCities,
							bLastModified,
							bHasCreditCard,
							bDistance,
							bLevel,
							bLoginRequired,
							bLevelValue,
							bID,
							bHeadingID,
							bBookID,
							bLatitude,
							bLongitude,
							bAnnotationIndex,
							bAction,
							bWeblink,
							bPosition,
							bAppID);
					mImprintCouponList.add(tmpCoupon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void restoreViewStates() {
		// Returns the screen to its resting state: host tab bar shown, search fragment closed,
		// list and header visible.
		if (null != TabActivityMy.tabHost) {
			TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
		}
		searchInterfaceFragment.goBack();
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches rating averages and counts for the coupons from index onward with one POST and
	 * matches reply entries to coupons by position. A null list returns at once; any error is
	 * printed and leaves the coupons not yet updated unchanged.
	 */
	public void modifyRateDealList(ArrayList<ImprintCoupon> searchDealList, int index) {
		if (searchDealList == null)
			return;

		try {
			String imprintName = "";
			for (int i = index; i < searchDealList.size(); i++) {
				ImprintCoupon tmpCoupon = (ImprintCoupon) searchDealList.get(i);
				// Each coupon becomes "name:phone" with every non-alphanumeric character stripped,
				// joined with ";". Example: "Cafe 9" with "(345) 555-1234" gives
				// "Cafe9:3455551234". A null name throws here, which ends the pass before any
				// request.
				String reviewName = tmpCoupon.getName().replaceAll("[^a-zA-Z0-9]", "");
				String reviewPhone = tmpCoupon.getPhone();
				if (reviewPhone == null || reviewPhone.length() == 0) {
					reviewPhone = "0000000000";// dummy value
				} else {
					reviewPhone = reviewPhone.replaceAll("[^a-zA-Z0-9]", "");
				}
				if (imprintName.length() == 0) {
					imprintName = String.format(Locale.getDefault(), "%s:%s", reviewName, reviewPhone);
				} else {
					imprintName = String.format(Locale.getDefault(), "%s;%s:%s",
							imprintName, reviewName, reviewPhone);
				}
			}

			if (imprintName.length() > 0) {
				// The joined text is sent as form field q in the POST body without URL encoding;
				// after the stripping above it holds only letters, digits, ':' and ';'.
				imprintName = String.format("q=%s", imprintName);
				String myRateUrl = String.format(Locale.US, "%sindex.php?pubid=%d&appid=%d",
						"https://api.listings-api.example/reviews/", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID);
				URL url = new URL(myRateUrl);
				HttpURLConnection conn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestMethod("POST");
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(imprintName);
				wr.flush();
				wr.close();

				InputStream inStream = conn.getInputStream();
				// The reply is decoded with MyGlobalApp.ENCODING_CHARSET and must be a top-level
				// JSON array; anything else throws into the catch.
				String tempString = IP_Methods.convertStreamToString(inStream, MyGlobalApp.ENCODING_CHARSET);
				JSONArray rateArray = new JSONArray(tempString);
				for (int i = 0; i < rateArray.length(); i++) {
					double averageRating = -1.0;
					int reviewCount = 0;
					// Each reply element is either an [average, count] array or something else,
					// such as null; the latter leaves the coupon at average -1.0 and count 0,
					// which the adapter treats as unrated.
					if (!rateArray.isNull(i) && rateArray.get(i).getClass().getName().equalsIgnoreCase(JSONArray.class.getName())) {
						JSONArray rAverageArray = rateArray.getJSONArray(i);
						averageRating = rAverageArray.getDouble(0);
						reviewCount = rAverageArray.getInt(1);
					}

					// Reply position i maps to coupon i + index, so the reply has to keep the
					// request order.
					ImprintCoupon tmpCoupon = (ImprintCoupon) searchDealList.get(i + index);
					tmpCoupon.setAverage(averageRating);
					tmpCoupon.setTotal(reviewCount);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets paging and scroll state and replaces mImprintCouponList with an empty list, then
	 * shows the empty-state text for the tab; it starts no download and does not change the
	 * adapter's copy.
	 */
	public void searchBusinessListResult(){
		try {
			mProgressbar.setVisibility(View.VISIBLE);
			currentPageNumber = 0;
			dataAnnotationNumber = 0;
			mIsListAnimating = false;
			mSelectedCouponIndex = -1;
			mPrevScrolledDealIndex = 0;
			if (mImprintCouponList != null) {
				mImprintCouponList.clear();
			}
			mImprintCouponList = new ArrayList<ImprintCoupon>();

			String mShowMessage = "No Lists Available.";
			if (mListTabOptionIndex != 0)
				mShowMessage = "No Itineraries Available.";
			mListEmptyInfoTextView.setText(mShowMessage);
			mListEmptyControLayout.setVisibility(View.VISIBLE);
			mProgressbar.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}

	public void searchImprintResultForBox(int upLatitudeE6, int upLongitudeE6, int downLatitudeE6, int downLongitudeE6){}
	public void refreshContent(boolean locationChanged){}

	/**
	 * Adapter over a fixed list of coupons that also acts as the list's item-click listener; rows
	 * bind a title, optional headline, a distance or coupon icon, and a star rating filled in by
	 * modifyRateDealList.
	 */
	class CouponSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private final ArrayList<ImprintCoupon> mItems;
		private final LayoutInflater mInflater;

		public CouponSearchListAdapter(ArrayList<ImprintCoupon> mItems) {
			this.mItems = mItems;
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// A null list counts as empty.
			return mItems == null ? 0 : mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = convertView;
			IP_Classes.ViewCouponListCellHolder dealCellHolder;
			// View-holder pattern: lookups run only when a row is inflated, and the holder is
			// stored under the tag_deal key so recycled rows reuse it.
			if (convertView == null) {
				mView = mInflater.inflate(R.layout.deal_list_cell, null);
				dealCellHolder = new IP_Classes.ViewCouponListCellHolder();

				dealCellHolder.listCellContainer = (LinearLayout) mView.findViewById(R.id.iDealListCellContainer);
				dealCellHolder.imprintContentLayout = (RelativeLayout) mView.findViewById(R.id.imprint_content_layout);

				dealCellHolder.titleView = (TextView) mView.findViewById(R.id.imprint_Title_TextView);
				dealCellHolder.imprintRateLayout = (LinearLayout) mView.findViewById(R.id.imprint_rate_layout);
				dealCellHolder.rateImageView = (ImageView) mView.findViewById(R.id.imprint_rate_image);
				dealCellHolder.reviewCountView = (TextView) mView.findViewById(R.id.imprint_review_text);
				dealCellHolder.headlineView = (TextView) mView.findViewById(R.id.coupon_headline);
				dealCellHolder.imprintDistanceView = (TextView) mView.findViewById(R.id.imprint_Distance_TextView);
				dealCellHolder.couponView = (ImageView) mView.findViewById(R.id.imprint_coupon);
				mView.setTag(R.id.tag_deal, dealCellHolder);
			} else {
				dealCellHolder = (IP_Classes.ViewCouponListCellHolder) convertView.getTag(R.id.tag_deal);
			}

			// Positions out of range return the view without binding it.
			if ((position >= 0) && (position < mItems.size())) {
				final ImprintCoupon cImprintCoupon = mItems.get(position);
				dealCellHolder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				dealCellHolder.imprintDistanceView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				dealCellHolder.headlineView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				dealCellHolder.reviewCountView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

				String cHeadline = cImprintCoupon.getHeadline();
				ViewGroup.LayoutParams hLayoutParams = dealCellHolder.headlineView.getLayoutParams();
				// An empty headline collapses the view to height 0 rather than hiding it, so any
				// text left from a recycled row takes no space.
				if (cHeadline != null && cHeadline.length() > 0) {
					dealCellHolder.headlineView.setText(cHeadline);
					hLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					hLayoutParams.height = 0;
				}
				dealCellHolder.headlineView.setLayoutParams(hLayoutParams);

				if (cImprintCoupon.getName() != null && cImprintCoupon.getName().length() > 0) {
					dealCellHolder.titleView.setVisibility(View.VISIBLE);
					dealCellHolder.titleView.setText(cImprintCoupon.getName());
				} else {
					dealCellHolder.titleView.setVisibility(View.GONE);
				}

				double dis = cImprintCoupon.getDistance();
				// On tab 0 every row shows the coupon icon; on the other tab a row with a known,
				// non-negative distance shows the distance instead. The capped labels start at
				// 5000 miles or 5000 × 1.609344 = 8046.72 km.
				if (dis >= 0.0) {
					if (mListTabOptionIndex == 0) {
						dealCellHolder.imprintDistanceView.setVisibility(View.GONE);
						dealCellHolder.couponView.setVisibility(View.VISIBLE);
					} else {
						dealCellHolder.imprintDistanceView.setVisibility(View.VISIBLE);
						dealCellHolder.couponView.setVisibility(View.GONE);
						String distanceString;
						if (MyGlobalApp.mShowDistanceMile) {
							// Adding 0.05 before %.1f pushes values upward: 2.34 becomes 2.39 and
							// shows "2.4 MI".
							if (dis < 5000)
								distanceString = String.format("%.1f MI", dis + 0.05);
							else
								distanceString = "5000+ MI";
						} else {
							if (dis < (5000 * 1.609344))
								distanceString = String.format("%.1f KM", dis + 0.05);
							else
								distanceString = "8046+ KM";
						}
						dealCellHolder.imprintDistanceView.setText(distanceString);
					}
				} else {
					dealCellHolder.imprintDistanceView.setVisibility(View.GONE);
					dealCellHolder.couponView.setVisibility(View.VISIBLE);
				}

				// Tapping the content area hides the host tab bar, looks the business up by name
				// through ListMapActivity.getResponseSearchResultData inside this click handler,
				// and fills the profile overlay with the first match; with no match the overlay
				// stays closed.
				dealCellHolder.imprintContentLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if(TabActivityMy.tabHost != null){
							TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);
						}
						try {
							String newSearchURL;
							// The lookup URL depends on the global mode: with ONE_APP_SETTING, a
							// set START_SEARCH_LOCATION (or SUB_SEARCH_LOCATION when present)
							// picks the region and spaces in it become "-", otherwise fixed gp and
							// pa values are used; without ONE_APP_SETTING the home location string
							// is used.
							if (MyGlobalApp.ONE_APP_SETTING) {
								if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {
									String tempLocation = MyGlobalApp.START_SEARCH_LOCATION;
									if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) {
										tempLocation = MyGlobalApp.SUB_SEARCH_LOCATION;
									}
									if (tempLocation.equals("Cayman"))
										tempLocation = "Cayman-Islands";
									// URLEncoder writes spaces as "+", which is turned into "%20":
									// "Cafe 9" becomes "Cafe%209". The coordinates are the integer
									// E6 home values.
									newSearchURL = String.format(Locale.US, "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:6;&f=pr",
											MyGlobalApp.SearchServerProfileURL, MyGlobalApp.DomainDeviceID
											, tempLocation.replace(" ", "-")
											, URLEncoder.encode(cImprintCoupon.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
											, MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
								}else{
									newSearchURL = String.format(Locale.US, "%s/callback?gp=1015.1&pa=Jamaica&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:6;&f=pr",
											MyGlobalApp.SearchServerProfileURL, URLEncoder.encode(cImprintCoupon.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
											, MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
								}
							} else {
								newSearchURL = String.format(Locale.US, "%s/callback?gp=%s&pa=%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;ver:6;&f=pr",
										MyGlobalApp.SearchServerProfileURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.mSearchHomeLocationString
										, URLEncoder.encode(cImprintCoupon.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
										, MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
							}

							// getResponseSearchResultData fills found; only its first entry is
							// shown.
							ArrayList<Imprint> found = new ArrayList<Imprint>();
							ListMapActivity.getResponseSearchResultData(newSearchURL, found, cImprintCoupon.getName());
							if (found.isEmpty())
								return;
							Imprint tmpImprint = found.get(0);
							mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);

							ImprintBannerList bannerList = tmpImprint.getPhotoImageList();
							if (bannerList != null && bannerList.size() > 0) {
								try {
									String bannerImageURLData = bannerList.get(0).getImageUrl();
									// Glide loads the first banner photo asynchronously with
									// corners rounded by 4 dp; an exception or low memory hides
									// the photo view.
									Glide.with(BusinessListsActivity.this)
											.load(bannerImageURLData)
											.apply(new RequestOptions()
													.transform(new RoundedCorners((int)(mScreenMetrics.density * 4))))
											.transition(DrawableTransitionOptions.withCrossFade())
											.into(mProfilePhotoView);
									mProfilePhotoView.setVisibility(View.VISIBLE);
								} catch (Exception e) {
									mProfilePhotoView.setVisibility(View.INVISIBLE);
									e.printStackTrace();
								} catch (OutOfMemoryError oe) {
									mProfilePhotoView.setVisibility(View.INVISIBLE);
									System.gc();
								}
							} else {
								mProfilePhotoView.setVisibility(View.INVISIBLE);
							}

							String logoUrl = tmpImprint.getImageLogo();
							if (logoUrl != null && logoUrl.length() > 0) {
								mOverlayImprintLogoView.setVisibility(View.VISIBLE);
								try {
									// The logo is drawn as a circle with a 1 dp border in the
									// colour given.
									MyGlobalApp.circleImage(mOverlayImprintLogoView, logoUrl, (int)(mScreenMetrics.density * 1), "#cccccc");
								} catch (Exception e) {
									e.printStackTrace();
								} catch (OutOfMemoryError oe) {
									System.gc();
								}
							} else {
								mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
							}

							addControlsInprofileContainer(tmpImprint);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// getAverage is -1.0 for coupons the rating reply skipped; the bracketed count is
				// shown only when above 0.
				double dRateAverage = cImprintCoupon.getAverage();
				int dRateTotal = cImprintCoupon.getTotal();
				if (dRateTotal > 0) {
					dealCellHolder.reviewCountView.setText(String.format("(%d)", dRateTotal));
				} else {
					dealCellHolder.reviewCountView.setText(null);
				}

				// Star buckets: whole stars cover 0.1 either side of each integer and half stars
				// the gaps between. Example: 3.5 falls in [3.1, 3.9) and shows star3_5, while 3.95
				// shows star4. Values at or below 0 hide the image below.
				int rateResID = R.drawable.star0;
				if (dRateAverage == 0) {
					rateResID = R.drawable.star0;
				} else if (dRateAverage > 0 && dRateAverage < 0.9) {
					rateResID = R.drawable.star0_5;
				} else if (dRateAverage >= 0.9 && dRateAverage < 1.1) {
					rateResID = R.drawable.star1;
				} else if (dRateAverage >= 1.1 && dRateAverage < 1.9) {
					rateResID = R.drawable.star1_5;
				} else if (dRateAverage >= 1.9 && dRateAverage < 2.1) {
					rateResID = R.drawable.star2;
				} else if (dRateAverage >= 2.1 && dRateAverage < 2.9) {
					rateResID = R.drawable.star2_5;
				} else if (dRateAverage >= 2.9 && dRateAverage < 3.1) {
					rateResID = R.drawable.star3;
				} else if (dRateAverage >= 3.1 && dRateAverage < 3.9) {
					rateResID = R.drawable.star3_5;
				} else if (dRateAverage >= 3.9 && dRateAverage < 4.1) {
					rateResID = R.drawable.star4;
				} else if (dRateAverage >= 4.1 && dRateAverage < 4.9) {
					rateResID = R.drawable.star4_5;
				} else if (dRateAverage >= 4.9) {
					rateResID = R.drawable.star5;
				}
				try {
					if (dRateAverage <= 0) {
						dealCellHolder.rateImageView.setVisibility(View.GONE);
					} else {
						dealCellHolder.rateImageView.setVisibility(View.VISIBLE);
						dealCellHolder.rateImageView.setImageResource(rateResID);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The rating row is hidden when there is neither a positive average nor a positive
				// count, or when SETTING_DISABLE_RATE_REVIEW is set.
				if (dRateAverage <= 0 && dRateTotal <= 0) {
					dealCellHolder.imprintRateLayout.setVisibility(View.GONE);
				} else {
					if (!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
						dealCellHolder.imprintRateLayout.setVisibility(View.VISIBLE);
					} else {
						dealCellHolder.imprintRateLayout.setVisibility(View.GONE);
					}
				}

			}
			return mView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Logs a view and a click for the coupon and sends analytics, then either opens its
			// web link (action "Go to URL" with a non-empty link) and returns, or opens
			// DealRedeemActivity with the coupon's bundle.
			ImprintCoupon cImprintCoupon = mItems.get(position);
			try {
				int pubID = MyGlobalApp.PUB_ID;
				int appID = MyGlobalApp.SEARCH_APP_ID;
				String devKey = MyGlobalApp.mDealSearchKey;
				// For the publisher and app combinations listed, both events are logged with
				// publisher 1042, app 1 and a fixed developer key instead of the global values.
				if (MyGlobalApp.PUB_ID == 1042
						|| (MyGlobalApp.PUB_ID == 1015 && (MyGlobalApp.SEARCH_APP_ID == 14 || MyGlobalApp.SEARCH_APP_ID == 17))) {
					appID = 1;
					devKey = "YOUR_DEAL_SEARCH_KEY";
					pubID = 1042;
				}
				// The device's ANDROID_ID goes into both events; an exception while logging is
				// printed and the click goes on.
				String myID = Settings.Secure.getString(BusinessListsActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
				BannerEvent.log(devKey, pubID, cImprintCoupon.getCouponID()
						, "log-view"
						, 2
						, myID
						, MyGlobalApp.mLoginGlobalUser.getUserID(), appID);
				BannerEvent.logClick(devKey, pubID, cImprintCoupon.getCouponID()
						, 2
						, myID
						, MyGlobalApp.mLoginGlobalUser.getUserID(), appID);
			} catch (Exception e) {
				e.printStackTrace();
			}

            Bundle params = new Bundle();
            params.putString("banner_clicks", cImprintCoupon.getName());
            mFirebaseAnalytics.logEvent("banner_clicks", params);

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7,
                    "191", Integer.toString(myImprint.getImprintID()), cImprintCoupon.getName());
			if (cImprintCoupon.getAction() != null && cImprintCoupon.getAction().equalsIgnoreCase("Go to URL")) {
				if (cImprintCoupon.getWeblink() != null && cImprintCoupon.getWeblink().length() > 0) {
					String eventLabel = cImprintCoupon.getName();
                    Bundle mEventBundle = new Bundle();
                    mEventBundle.putString("business_name", eventLabel);
                    mEventBundle.putString("url", cImprintCoupon.getWeblink());
                    mFirebaseAnalytics.logEvent("web_clicks", mEventBundle);

					// SETTING_SHOW_BANNER_WEBLINK_IN_FRAME picks the in-app web screen, whose
					// title falls back from the name to the headline to the link itself.
					if(MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME){
						String accessoryURL = cImprintCoupon.getName();
						if (accessoryURL == null || accessoryURL.length() == 0) {
							accessoryURL = cImprintCoupon.getHeadline();
						}
						if (accessoryURL == null || accessoryURL.length() == 0) {
							accessoryURL = cImprintCoupon.getWeblink();
						}

						ImprintAccessory mImprintAccessory = new ImprintAccessory("Online",
								accessoryURL,
								0,
								"profile_web",
								"profile_option_bg",
								cImprintCoupon.getWeblink());
						Intent intent = new Intent(BusinessListsActivity.this,  ImprintWebsiteViewActivity.class);
						Bundle bundle = mImprintAccessory.toBundle();
						bundle.putStringArrayList("WebFileURLList", null);
						intent.putExtras(bundle);
						BusinessListsActivity.this.startActivity(intent);
					}else{
						// Otherwise the link goes to whichever app handles ACTION_VIEW for that
						// URI.
						Intent implicitIntent = new Intent(android.content.Intent.ACTION_VIEW,
								Uri.parse(cImprintCoupon.getWeblink()));
						startActivity(implicitIntent);
					}
					return;
				}
			}

			// Reached for any coupon without a "Go to URL" action and a non-empty link.
			Intent redeemIntent = new Intent(BusinessListsActivity.this,  DealRedeemActivity.class);
			redeemIntent.putExtras(cImprintCoupon.toBundle());
			BusinessListsActivity.this.startActivity(redeemIntent);
		}
	}

	/**
	 * Returning false leaves each touch unconsumed, so the list scrolls and takes clicks as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * True only when an active network exists and reports itself both available and connected; a
	 * NullPointerException from the service counts as offline.
	 */
	private boolean checkInternetConnection() {
		NetworkInfo activeNetInfo;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			activeNetInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mConnectivityManager.getActiveNetworkInfo() != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
				return true;
			} else {
				return false;
			}

		} catch (NullPointerException e) {
			return false;
		}
	}

	/**
	 * Header logo: when APP_ID equals SEARCH_APP_ID and a company image is set, a bundled drawable
	 * under that key is preferred, else Glide downloads it; every other case uses the default logo
	 * for START_SEARCH_LOCATION. A remote background image is blurred on arrival.
	 */
	public void rebrandAppLogo() {
		try {

			if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
				if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
					if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					} else {
						// Glide delivers the decoded bitmap to the target on the main thread; no
						// placeholder is set, so the earlier logo stays until it arrives.
						Glide.with(this)
								.asBitmap()
								.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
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
				Glide.with(this)
						.asBitmap()
						.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								try {
									Bitmap scaledBitmap = BlurBuilder.fastblur(resource);
									mHomeBgImagView.setImageBitmap(scaledBitmap);
								} catch (Exception e) {
									e.printStackTrace();
								} catch (OutOfMemoryError oe){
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
	 * Estimates the list's scroll offset in pixels: the hidden part of the first visible row plus
	 * the cached heights of rows above it. Example: rows 0 and 1 cached at 120 and 80 px and row 2
	 * first with top -30 give 30 + 120 + 80 = 230. Rows never cached add nothing; an empty list
	 * makes getChildAt(0) null and throws.
	 */
	private int getScroll() {
		View c = listSearchListView.getChildAt(0); // this is the first visible row
		int scrollY = -c.getTop();
		listViewItemHeights.put(listSearchListView.getFirstVisiblePosition(), c.getHeight());
		for (int i = 0; i < listSearchListView.getFirstVisiblePosition(); ++i) {
			if (listViewItemHeights.get(i) != null) // (this is a sanity check)
				scrollY += listViewItemHeights.get(i); // add all heights of the views that are gone
		}
		return scrollY;
	}

	/**
	 * Does nothing when no view has focus.
	 */
	private void hideKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// Flat approximation: degree differences scaled by 69.172 miles per degree
	private double calculateDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
		// The longitude difference is scaled by cos(latitude2) so east-west degrees count for less
		// away from the equator. Example: (0,0) to (1,0) gives x = 1, y = 0 and a distance of
		// 69.172 × mLengthFactor; the float casts keep single precision only.
		double x = latitude2 - latitude1;
		double y = (longitude2 - longitude1) * Math.cos((float) (latitude2 * Math.PI / 180));
		double distance = Math.sqrt((float) (x * x + y * y)) * 69.172 * MyGlobalApp.mLengthFactor;
		return distance;
	}

	/**
	 * Fills the profile overlay for one business: clears mProfileControLayout, then adds a top
	 * view (name, slogan, address, two rating rows, link icons) and a bottom view (call,
	 * directions, view-business). Every listener captures bImprint, so taps act on the business
	 * shown when the overlay was built.
	 */
	void addControlsInprofileContainer(final Imprint bImprint) {
		mProfileControLayout.removeAllViews();
		View cView = mAppInflater.inflate(R.layout.imprint_content_expand, null);
		TextView cExpandTitleTextView = (TextView) cView.findViewById(R.id.imprintExpandTitle);
		cExpandTitleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		cExpandTitleTextView.setText(bImprint.getName());

		TextView cExpandSloganTextView = (TextView) cView.findViewById(R.id.imprintExpandSlogan);
		cExpandSloganTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		String tmpSlogan = bImprint.getSlogan();
		if (tmpSlogan != null && tmpSlogan.length() > 0) {
			cExpandSloganTextView.setVisibility(View.VISIBLE);
			// The slogan may hold HTML markup, rendered through Html.fromHtml.
			cExpandSloganTextView.setText(Html.fromHtml(tmpSlogan));
		} else {
			cExpandSloganTextView.setVisibility(View.GONE);
		}

		TextView imprintExpandAddress = (TextView) cView.findViewById(R.id.imprintExpandAddress);
		imprintExpandAddress.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		String addressStr = bImprint.getStreet();
		String cityStateZipStr = bImprint.getCityStateZip();
		// The address joins street and city/state/zip with a space, or uses whichever one is
		// non-empty; with both empty it may be empty or null.
		if (addressStr == null || addressStr.length() == 0) {
			addressStr = cityStateZipStr;
		} else if (cityStateZipStr != null && cityStateZipStr.length() > 0) {
			addressStr = String.format("%s %s", addressStr, cityStateZipStr);
		}
		imprintExpandAddress.setText(addressStr);
		int socialMediaCount = 0;

		LinearLayout pRateContainerLayout = (LinearLayout) cView.findViewById(R.id.imprint_expand_rate_layout);

		ImageView imageRate = (ImageView) cView.findViewById(R.id.imprint_expand_rate_image);
		TextView textRate = (TextView) cView.findViewById(R.id.imprint_expand_review_text);
		ImageView imageTripAdvisorRate = (ImageView) cView.findViewById(R.id.imprint_expand_tripadvisor_image);
		TextView textTripAdvisorRate = (TextView) cView.findViewById(R.id.imprint_expand_trip_advisor_review_text);

		double averageRating = bImprint.getAverageRating();
		int reviewCount = bImprint.getRateReviewCount();
		if (reviewCount > 0) {
			textRate.setText(String.format("(%d)", reviewCount));
		} else {
			textRate.setText(null);
		}

		// Same star buckets as the list rows.
		int rateResID = 0;
		if (0.0 == averageRating) {
			rateResID = R.drawable.star0;
		} else if (averageRating > 0 && averageRating < 0.9) {
			rateResID = R.drawable.star0_5;
		} else if (averageRating >= 0.9 && averageRating < 1.1) {
			rateResID = R.drawable.star1;
		} else if (averageRating >= 1.1 && averageRating < 1.9) {
			rateResID = R.drawable.star1_5;
		} else if (averageRating >= 1.9 && averageRating < 2.1) {
			rateResID = R.drawable.star2;
		} else if (averageRating >= 2.1 && averageRating < 2.9) {
			rateResID = R.drawable.star2_5;
		} else if (averageRating >= 2.9 && averageRating < 3.1) {
			rateResID = R.drawable.star3;
		} else if (averageRating >= 3.1 && averageRating < 3.9) {
			rateResID = R.drawable.star3_5;
		} else if (averageRating >= 3.9 && averageRating < 4.1) {
			rateResID = R.drawable.star4;
		} else if (averageRating >= 4.1 && averageRating < 4.9) {
			rateResID = R.drawable.star4_5;
		} else if (averageRating >= 4.9) {
			rateResID = R.drawable.star5;
		}
		try {
			if (averageRating <= 0) {
				imageRate.setVisibility(View.GONE);
			} else {
				imageRate.setVisibility(View.VISIBLE);
				imageRate.setImageResource(rateResID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// MyGlobalApp fills the imprint's second rating and its count before they are read below.
		MyGlobalApp.modifyTripAdvisorRateForImprint(bImprint);

		double advisorAverageRating = bImprint.getTripAdvisorAverageRating();
		int tripAdvisorReviewCount = bImprint.getTripAdvisorReviewCount();
		if (tripAdvisorReviewCount > 0) {
			textTripAdvisorRate.setText(String.format("(%d)", tripAdvisorReviewCount));
		} else {
			textTripAdvisorRate.setText(null);
		}

		rateResID = 0;
		// The second rating uses whole-step images split at .5: 3.7 falls in [3.5, 4.5) and shows
		// level 4; 0 or less hides the image.
		if (0.0 == advisorAverageRating) {
			rateResID = R.drawable.trip_advisor0;
		} else if (advisorAverageRating > 0 && advisorAverageRating < 1.5) {
			rateResID = R.drawable.trip_advisor1;
		} else if (advisorAverageRating >= 1.5 && advisorAverageRating < 2.5) {
			rateResID = R.drawable.trip_advisor2;
		} else if (advisorAverageRating >= 2.5 && advisorAverageRating < 3.5) {
			rateResID = R.drawable.trip_advisor3;
		} else if (advisorAverageRating >= 3.5 && advisorAverageRating < 4.5) {
			rateResID = R.drawable.trip_advisor4;
		} else if (advisorAverageRating >= 4.5) {
			rateResID = R.drawable.trip_advisor5;
		}
		try {
			if (advisorAverageRating <= 0) {
				imageTripAdvisorRate.setVisibility(View.GONE);
			} else {
				imageTripAdvisorRate.setVisibility(View.VISIBLE);
				imageTripAdvisorRate.setImageResource(rateResID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The rating container shows when any rating or count is positive,
		// SETTING_DISABLE_RATE_REVIEW is off, and either mPageSearchOptionType is 0 or
		// mShowYellowWhiteOption is 1.
		if (averageRating <= 0 && reviewCount <= 0 && advisorAverageRating <= 0 && tripAdvisorReviewCount <= 0) {
			pRateContainerLayout.setVisibility(View.GONE);
		} else {
			if (!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
				if (MyGlobalApp.mPageSearchOptionType == 0 || 1 == MyGlobalApp.mShowYellowWhiteOption) {
					pRateContainerLayout.setVisibility(View.VISIBLE);
				} else {
					pRateContainerLayout.setVisibility(View.GONE);
				}
			} else {
				pRateContainerLayout.setVisibility(View.GONE);
			}
		}

		final LinearLayout ImprintExpandSocialLayout = (LinearLayout) cView.findViewById(R.id.imprint_expand_social_layout);
		ImageView facebookImageicon = (ImageView) cView.findViewById(R.id.social_media_site_facebook_imageview);
		ImageView twitterImageicon = (ImageView) cView.findViewById(R.id.social_media_site_twitter_imageview);
		ImageView googleImageicon = (ImageView) cView.findViewById(R.id.social_media_site_google_imageview);
		ImageView linkedinImageicon = (ImageView) cView.findViewById(R.id.social_media_site_linkedin_imageview);
		ImageView instagramImageicon = (ImageView) cView.findViewById(R.id.social_media_site_instagram_imageview);
		ImageView videoSiteImageicon = (ImageView) cView.findViewById(R.id.social_media_site_video_imageview);

		// Each link follows one pattern: a non-empty URL counts toward socialMediaCount and gets a
		// handler that logs two analytics events, opens the URL in ImprintWebsiteViewActivity and
		// logs a server event with its own code; an empty URL hides the icon with zero size and
		// margins.
		if (bImprint.getFacebookURL() != null && bImprint.getFacebookURL().length() > 0) {
			socialMediaCount++;
			facebookImageicon.setVisibility(View.VISIBLE);
			facebookImageicon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
                    Bundle mEventBundle = new Bundle();
                    mEventBundle.putString("business_name", bImprint.getName());
                    mEventBundle.putString("url", bImprint.getFacebookURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mEventBundle);

                    Bundle params = new Bundle();
                    params.putString("business_name", bImprint.getName());
                    params.putString("social_network", "Facebook");
                    mFirebaseAnalytics.logEvent("social_clicks", params);

					ImprintAccessory mImprintAccessory = new ImprintAccessory("Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getFacebookURL());
					Intent intent = new Intent(BusinessListsActivity.this,  ImprintWebsiteViewActivity.class);
					Bundle bundle = mImprintAccessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					BusinessListsActivity.this.startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"159", Integer.toString(bImprint.getImprintID()), bImprint.getFacebookURL());
				}
			});// facebook
		} else {
			facebookImageicon.setVisibility(View.GONE);
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) facebookImageicon.getLayoutParams();
			imageLayoutParams.width = 0;
			imageLayoutParams.height = 0;
			imageLayoutParams.setMargins(0, 0, 0, 0);
			facebookImageicon.setLayoutParams(imageLayoutParams);
		}
		if (bImprint.getTwitterURL() != null && bImprint.getTwitterURL().length() > 0) {
			socialMediaCount++;
			twitterImageicon.setVisibility(View.VISIBLE);
			twitterImageicon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
                    Bundle mEventBundle = new Bundle();
                    mEventBundle.putString("business_name", bImprint.getName());
                    mEventBundle.putString("url", bImprint.getTwitterURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mEventBundle);

                    Bundle params = new Bundle();
                    params.putString("business_name", bImprint.getName());
                    params.putString("social_network", "Twitter");
                    mFirebaseAnalytics.logEvent("social_clicks", params);

					ImprintAccessory mImprintAccessory = new ImprintAccessory("Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getTwitterURL());
					Intent intent = new Intent(BusinessListsActivity.this,  ImprintWebsiteViewActivity.class);
					Bundle bundle = mImprintAccessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					BusinessListsActivity.this.startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"140", Integer.toString(bImprint.getImprintID()), bImprint.getTwitterURL());
				}
			});
		} else {
			twitterImageicon.setVisibility(View.GONE);
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) twitterImageicon.getLayoutParams();
			imageLayoutParams.width = 0;
			imageLayoutParams.height = 0;
			imageLayoutParams.setMargins(0, 0, 0, 0);
			twitterImageicon.setLayoutParams(imageLayoutParams);
		}

		if (bImprint.getGooglePlusURL() != null && bImprint.getGooglePlusURL().length() > 0) {
			socialMediaCount++;
			googleImageicon.setVisibility(View.VISIBLE);
			googleImageicon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
                    Bundle mEventBundle = new Bundle();
                    mEventBundle.putString("business_name", bImprint.getName());
                    mEventBundle.putString("url", bImprint.getGooglePlusURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mEventBundle);

                    Bundle params = new Bundle();
                    params.putString("business_name", bImprint.getName());
                    params.putString("social_network", "Google Plus");
                    mFirebaseAnalytics.logEvent("social_clicks", params);

					ImprintAccessory mImprintAccessory = new ImprintAccessory("Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getGooglePlusURL());
					Intent intent = new Intent(BusinessListsActivity.this,  ImprintWebsiteViewActivity.class);
					Bundle bundle = mImprintAccessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					BusinessListsActivity.this.startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"143", Integer.toString(bImprint.getImprintID()), bImprint.getGooglePlusURL());
				}
			});
		} else {
			googleImageicon.setVisibility(View.GONE);
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) googleImageicon.getLayoutParams();
			imageLayoutParams.width = 0;
			imageLayoutParams.height = 0;
			imageLayoutParams.setMargins(0, 0, 0, 0);
			googleImageicon.setLayoutParams(imageLayoutParams);
		}

		if (bImprint.getLinkedURL() != null && bImprint.getLinkedURL().length() > 0) {
			socialMediaCount++;
			linkedinImageicon.setVisibility(View.VISIBLE);
			linkedinImageicon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
                    Bundle mEventBundle = new Bundle();
                    mEventBundle.putString("business_name", bImprint.getName());
                    mEventBundle.putString("url", bImprint.getLinkedURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mEventBundle);

                    Bundle params = new Bundle();
                    params.putString("business_name", bImprint.getName());
                    params.putString("social_network", "Linkedin");
                    mFirebaseAnalytics.logEvent("social_clicks", params);

					ImprintAccessory mImprintAccessory = new ImprintAccessory("Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getLinkedURL());
					Intent intent = new Intent(BusinessListsActivity.this,  ImprintWebsiteViewActivity.class);
					Bundle bundle = mImprintAccessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					BusinessListsActivity.this.startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"142", Integer.toString(bImprint.getImprintID()), bImprint.getLinkedURL());
				}
			});
		} else {
			linkedinImageicon.setVisibility(View.GONE);
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) linkedinImageicon.getLayoutParams();
			imageLayoutParams.width = 0;
			imageLayoutParams.height = 0;
			imageLayoutParams.setMargins(0, 0, 0, 0);
			linkedinImageicon.setLayoutParams(imageLayoutParams);
		}

		if (bImprint.getInstagramURL() != null && bImprint.getInstagramURL().length() > 0) {
			socialMediaCount++;
			instagramImageicon.setVisibility(View.VISIBLE);
			instagramImageicon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
                    Bundle mEventBundle = new Bundle();
                    mEventBundle.putString("business_name", bImprint.getName());
                    mEventBundle.putString("url", bImprint.getInstagramURL());
                    mFirebaseAnalytics.logEvent("web_clicks", mEventBundle);

                    Bundle params = new Bundle();
                    params.putString("business_name", bImprint.getName());
                    params.putString("social_network", "Instagram");
                    mFirebaseAnalytics.logEvent("social_clicks", params);

					ImprintAccessory mImprintAccessory = new ImprintAccessory("Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getInstagramURL());
					Intent intent = new Intent(BusinessListsActivity.this,  ImprintWebsiteViewActivity.class);
					Bundle bundle = mImprintAccessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					BusinessListsActivity.this.startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
							"145", Integer.toString(bImprint.getImprintID()), bImprint.getInstagramURL());
				}
			});
		} else {
			instagramImageicon.setVisibility(View.GONE);
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) instagramImageicon.getLayoutParams();
			imageLayoutParams.width = 0;
			imageLayoutParams.height = 0;
			imageLayoutParams.setMargins(0, 0, 0, 0);
			instagramImageicon.setLayoutParams(imageLayoutParams);
		}

		if (bImprint.getVideoUrl() != null && bImprint.getVideoUrl().length() > 0) {
			socialMediaCount ++;
			videoSiteImageicon.setVisibility(View.VISIBLE);
			videoSiteImageicon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
                        Bundle mEventBundle = new Bundle();
                        mEventBundle.putString("business_name", bImprint.getName());
                        mEventBundle.putString("url", bImprint.getVideoUrl());
                        mFirebaseAnalytics.logEvent("video_clicks", mEventBundle);

						if (bImprint.isYouTube()) {
							startVideo(bImprint.getVideoUrl());
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bImprint.getVideoUrl()));
							intent.setDataAndType(Uri.parse(bImprint.getVideoUrl()), "video/*");
							startActivity(intent);
						}

						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
								"21", Integer.toString(bImprint.getImprintID()), bImprint.getVideoUrl());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			videoSiteImageicon.setVisibility(View.GONE);
			LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) videoSiteImageicon.getLayoutParams();
			imageLayoutParams.width = 0;
			imageLayoutParams.height = 0;
			imageLayoutParams.setMargins(0, 0, 0, 0);
			videoSiteImageicon.setLayoutParams(imageLayoutParams);
		}

		// The whole link row is hidden when no icon was shown.
		if (socialMediaCount > 0) {
			ImprintExpandSocialLayout.setVisibility(View.VISIBLE);
		} else {
			ImprintExpandSocialLayout.setVisibility(View.GONE);
		}

		mProfileControLayout.addView(cView);

		View cExpandView2 = mAppInflater.inflate(R.layout.imprint_content_expand_bottom, null);
		LinearLayout imprintPhoneExpandLayout = (LinearLayout) cExpandView2.findViewById(R.id.imprintPhoneExpandLayout);
		// The call action shows a confirmation dialog whose buttons depend on the publisher and
		// app ids; each dialing path strips "Mobile" and every non-alphanumeric character, starts
		// a tel: intent with request code 3456, and logs the call.
		imprintPhoneExpandLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (mEnableGoogleAnalytics) {
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Button Category")
								.setAction("Click")
								.setLabel("Phone Call").build());
					}

					if (!isFinishing()) {
						AlertDialog phoneCallAlertDialog = new AlertDialog.Builder(BusinessListsActivity.this, AlertDialog.THEME_HOLO_LIGHT)
								.setTitle("Do you want to call ?")
								.setMessage(bImprint.getPhone())
								.create();
						phoneCallAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						if (MyGlobalApp.PUB_ID == 1015 && MyGlobalApp.APP_ID == 16) {
							phoneCallAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									try {
										String phoneNumberString = bImprint.getPhone();
										String replaceFormatString = phoneNumberString.replace("Mobile", "");
										String filterString = replaceFormatString.replaceAll("[^a-zA-Z0-9]", "");
										// Local dialing drops the country code from a 10-character
										// number that starts with it. Example with code "345":
										// "345-555-1234" becomes "3455551234", then "5551234".
										if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
												&& filterString.length() == 10 && filterString.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
											filterString = filterString.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
										}
										String realPhoneCallURL = String.format("tel:%s", filterString);
										startActivityForResult(Intent.parseUri(realPhoneCallURL, 0), 3456);

                                        Bundle params = new Bundle();
                                        params.putString("business_name", bImprint.getName());
                                        params.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", params);

										LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
												"8", Integer.toString(bImprint.getImprintID()), bImprint.getPhone());

									} catch (Exception e) {
									}
								}
							});
							phoneCallAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									try {
										String phoneNumberString = bImprint.getPhone();
										String replaceFormatString = phoneNumberString.replace("Mobile", "");
										String filterString = replaceFormatString.replaceAll("[^a-zA-Z0-9]", "");
										// International dialing adds the country code to numbers
										// shorter than 9 that lack it, then puts
										// SETTING_CALL_INTERNATIONAL_PREFIX in front. Example with
										// code "345": "555-1234" becomes "5551234", then
										// "3455551234" behind the prefix.
										if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
												&& filterString.length() <9 && !filterString.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
											filterString = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, filterString);
										}
										String realPhoneCallURL = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, filterString);
										startActivityForResult(Intent.parseUri(realPhoneCallURL, 0), 3456);

                                        Bundle params = new Bundle();
                                        params.putString("business_name", bImprint.getName());
                                        params.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", params);

										LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
												"8", Integer.toString(bImprint.getImprintID()), bImprint.getPhone());
									} catch (Exception e) {
									}
								}
							});
						} else {
							phoneCallAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									try {
										String phoneNumberString = bImprint.getPhone();
										String replaceFormatString = phoneNumberString.replace("Mobile", "");
										String filterString = replaceFormatString.replaceAll("[^a-zA-Z0-9]", "");
										// Outside apps 5, 2, 18 and 19 a 10-character number gets
										// a leading "1": "555-123-4567" becomes "15551234567".
										if (MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18 && MyGlobalApp.APP_ID != 19) {
											if (filterString.length() == 10) {
												filterString = String.format("1%s", filterString);
											}
										}
										String realPhoneCallURL;
										// With international calling on, numbers of 10 or more
										// characters get the international prefix, and app 19
										// first drops one leading "0"; shorter numbers are dialed
										// as they are.
										if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && filterString.length() >= 10) {
											if (MyGlobalApp.APP_ID == 19) {
												realPhoneCallURL = filterString.startsWith("0") ? filterString.substring(1) : filterString;
											} else {
												realPhoneCallURL = filterString;
											}
											realPhoneCallURL = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, realPhoneCallURL);
										} else {
											realPhoneCallURL = String.format("tel:%s", filterString);
										}
										startActivityForResult(Intent.parseUri(realPhoneCallURL, 0), 3456);

                                        Bundle params = new Bundle();
                                        params.putString("business_name", bImprint.getName());
                                        params.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", params);

										LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
												"8", Integer.toString(bImprint.getImprintID()), bImprint.getPhone());
									} catch (Exception e) {
									}
								}
							});
						}
						phoneCallAlertDialog.show();
						// Centres message and title after show(), the same way as the network
						// alert.
						TextView messageView = (TextView) phoneCallAlertDialog.findViewById(android.R.id.message);
						if(messageView != null){
							messageView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams messageLayoutParams = (FrameLayout.LayoutParams) messageView.getLayoutParams();
							messageLayoutParams.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
							messageView.setLayoutParams(messageLayoutParams);
						}
						TextView titleView = (TextView) phoneCallAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
						if(titleView != null){
							titleView.setGravity(Gravity.CENTER);
						}
					}
				} catch (Exception e) {
				}
			}
		});
		TextView imprintExpandPhoneNumberTextView = (TextView) cExpandView2.findViewById(R.id.imprintExpandPhoneNumber);
		imprintExpandPhoneNumberTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		String imprintExpandPhoneNumberStr = bImprint.getPhone();
		// The number is shown without the "Mobile" label; with no number the call row is hidden.
		if (imprintExpandPhoneNumberStr != null && imprintExpandPhoneNumberStr.length() > 0) {
			String replaceFormatString = imprintExpandPhoneNumberStr.replace("Mobile", "");
			imprintPhoneExpandLayout.setVisibility(View.VISIBLE);
			imprintExpandPhoneNumberTextView.setText(replaceFormatString);
		} else {
			imprintPhoneExpandLayout.setVisibility(View.GONE);
		}

		LinearLayout imprintDirectionExpandLayout = (LinearLayout) cExpandView2.findViewById(R.id.imprintDirectionExpandLayout);
		imprintDirectionExpandLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button")
							.setAction("Click")
							.setLabel("Driving Directions").build());
				}

				// Destination text: the trimmed street with one trailing comma removed, joined to
				// city/state/zip with ", ". Example: "1 Main St," and "George Town" give "1 Main
				// St, George Town". With no street, city/state/zip alone is used, or "" when it is
				// null.
				String sLoc = bImprint.getStreet();
				String eLoc = bImprint.getCityStateZip();
				if (sLoc == null) {
					sLoc = "";
				}
				if (sLoc.trim().length() == 0) {
					if (eLoc == null) {
						eLoc = "";
					}
				} else {
					sLoc = sLoc.trim();
					if (sLoc.contains(",")) {
						int tempLocIndex = sLoc.lastIndexOf(",");
						if (tempLocIndex == (sLoc.length() - 1)) {
							//end with "," make it right
							sLoc = sLoc.substring(0, tempLocIndex);
						}
					}
					if (eLoc != null && eLoc.length() > 0) {
						eLoc = String.format("%s, %s", sLoc, eLoc);
					} else {
						eLoc = sLoc;
					}
				}

				String sHomeLocString = MyGlobalApp.mDefaultHomeLocationString;
				if (MyGlobalApp.mDefaultStreetLocationString != null) {
					sHomeLocString = String.format("%s, %s", MyGlobalApp.mDefaultStreetLocationString, MyGlobalApp.mDefaultHomeLocationString);
				}

				try {
					sHomeLocString = URLEncoder.encode(sHomeLocString, MyGlobalApp.ENCODING_CHARSET);
					sHomeLocString = sHomeLocString.replaceAll("\\+", "%20");
					eLoc = URLEncoder.encode(eLoc, MyGlobalApp.ENCODING_CHARSET);
					eLoc = eLoc.replaceAll("\\+", "%20");
				} catch (Exception e) {
				}
				// Home coordinates are stored as integer millionths; dividing by 1E6 turns
				// 18123456 into "@18.123456".
				String homeLocation = String.format(Locale.US, "@%f,%f", (MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6),
						(MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6));
				// %% writes a literal percent so the URL holds "Current%20Location"; when the
				// business has coordinates, "@lat,lng" is appended to the destination.
				String myDirectionUrl = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", homeLocation, eLoc);
				if (!Double.isNaN(bImprint.getLat()) && !Double.isNaN(bImprint.getLng())) {
					String zoomLevel = String.format(Locale.US, "@%f,%f", bImprint.getLat(), bImprint.getLng());
					myDirectionUrl = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", homeLocation,
							eLoc, zoomLevel);
				}

                Bundle mEventBundle = new Bundle();
                mEventBundle.putString("business_name", bImprint.getName());
                mEventBundle.putString("url", myDirectionUrl);
                mFirebaseAnalytics.logEvent("web_clicks", mEventBundle);

                Bundle params = new Bundle();
                params.putString("business_name", bImprint.getName());
                mFirebaseAnalytics.logEvent("get_directions", params);

				// mShowGoogleDirectionInside opens the directions URL in the in-app web screen;
				// otherwise it targets the maps app's activity by class name, and if that fails an
				// alert asks the user to install the app.
				if (MyGlobalApp.mShowGoogleDirectionInside) {
					ImprintAccessory mImprintAccessory = new ImprintAccessory("Online",
							"Driving Directions",
							0,
							"profile_web",
							"profile_option_bg",
							myDirectionUrl);
					Intent intent = new Intent(BusinessListsActivity.this,  ImprintWebsiteViewActivity.class);
					Bundle bundle = mImprintAccessory.toBundle();
					bundle.putStringArrayList("WebFileURLList", null);
					intent.putExtras(bundle);
					BusinessListsActivity.this.startActivity(intent);
				} else {
					try {
						Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(myDirectionUrl));
						i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
						if (!isFinishing()) {
							AlertDialog phoneCallAlertDialog = new AlertDialog.Builder(BusinessListsActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
							phoneCallAlertDialog.setMessage("Google Maps is missing and you have to install it.");
							phoneCallAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							phoneCallAlertDialog.show();
							TextView messageView = (TextView) phoneCallAlertDialog.findViewById(android.R.id.message);
							if(messageView != null){
								messageView.setGravity(Gravity.CENTER);
								FrameLayout.LayoutParams messageLayoutParams = (FrameLayout.LayoutParams) messageView.getLayoutParams();
								messageLayoutParams.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
								messageView.setLayoutParams(messageLayoutParams);
							}
							TextView titleView = (TextView) phoneCallAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
							if(titleView != null){
								titleView.setGravity(Gravity.CENTER);
							}
						}
					}
				}

				// Logged after either path, with the destination turned back to plain spaces.
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7,
						"3", Integer.toString(bImprint.getImprintID()), eLoc.replace("%20", " "));
			}
		});

		TextView imprintExpandDrivingDirectionTextView = (TextView) cExpandView2.findViewById(R.id.imprintExpandDrivingDirection);
		imprintExpandDrivingDirectionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		TextView iViewBusinessActionButton = (TextView) cExpandView2.findViewById(R.id.iViewBusinessActionButton);
		iViewBusinessActionButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// Opens ProfileActivity for this business alone, as a one-element list at index 0.
		iViewBusinessActionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button")
							.setAction("Click")
							.setLabel("View Business").build());
				}

				ArrayList<Imprint> mLSImprintArrayList = new ArrayList<Imprint>();
				mLSImprintArrayList.add(bImprint);
				Intent iProfile = new Intent(BusinessListsActivity.this, ProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(), null));
				bundle.putParcelableArrayList("LSImprintArrayList", mLSImprintArrayList);
				bundle.putInt("LSImprintListCurrentIndex", 0);
				iProfile.putExtras(bundle);

				startActivity(iProfile);
			}
		});
		mProfileControLayout.addView(cExpandView2);
	}

	/**
	 * Plays a video from an id or URL: with PLAY_YOUTUBE_IN_WEBVIEW a bare id becomes a mobile
	 * watch-page URL opened in WebsiteViewWithRotationActivity; otherwise a vnd.youtube: intent is
	 * used, falling back to IntroVideoActivity with a ytv: URI when no app resolves it, and
	 * VIDEO_ID carries the raw value.
	 */
	private void startVideo(String videoURL) {
		if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW) {
			if (!(videoURL.startsWith("http://")) && !(videoURL.startsWith("https://"))) {
				videoURL = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", videoURL);
			}
			ImprintAccessory mImprintAccessory = new ImprintAccessory("Online",
					"youtube.com",
					0,
					"profile_web",
					"profile_option_bg",
					videoURL);
			Intent intent = new Intent(BusinessListsActivity.this,  WebsiteViewWithRotationActivity.class);
			Bundle bundle = mImprintAccessory.toBundle();
			bundle.putStringArrayList("WebFileURLList", null);
			intent.putExtras(bundle);
			BusinessListsActivity.this.startActivity(intent);
		} else {
			String embeddedVideoURL = String.format("vnd.youtube:%s", videoURL);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(embeddedVideoURL));
			final PackageManager packageManager = getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() == 0) { // No youtube app installed. Will play the video in standalone
				String youtubeStandaloneUrl = String.format("ytv://%s", videoURL);
				intent = new Intent(null, Uri.parse(youtubeStandaloneUrl), this, IntroVideoActivity.class);
			}
			intent.putExtra("VIDEO_ID", videoURL);
			startActivity(intent);
		}
	}
}
