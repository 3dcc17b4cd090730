package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

public class DiscoverListActivity extends FragmentActivity 	implements View.OnTouchListener,OnBackRestoreListener {

	RelativeLayout					mViewContainerLayout;
	LinearLayout					mSearchContainerLayout;
	RelativeLayout 					mListviewContainer;

	ListView						discoverSearchListView;
	ListView						discoverEventListView;
	ListView						discoverPlaceListView;

	RelativeLayout					mOverlayHourContainerLayout;
	LinearLayout					mOverlayHourAlphaContainerLayout;
	LinearLayout					mHoursControLayout;
	ImageView						mHourClose;

	RelativeLayout					mOverlayProfileContainerLayout;
	LinearLayout					mOverlayProfileAlphaContainerLayout;
	LinearLayout					mProfileControLayout;
	ImageView						mProfilePhotoView;
	ImageView						mOverlayImprintLogoView;
	ImageView						mOverlayProfileClose;

	LayoutInflater 			mAppInflater;
	SharedPreferences 		mAppPrefs;
	private Handler   		mAppDataHandler ;
	LinearLayout 					mDiscoverEmptyControLayout;
	TextView 						mDiscoverEmptyInfoTextView;
	private FirebaseAnalytics mFirebaseAnalytics;

	DisplayMetrics 		mScreenMetrics;
	private boolean                 mIsTabletApp = false;

	private boolean					mIsSearchListScrollable = true;

	ArrayList<Imprint>				mImprintList;
	ArrayList<Imprint> 				mAdapterImprintList;
	ArrayList<ImprintCoupon>		mImprintADBannerList;

	ArrayList<DiscoverItem> 		mDiscoverEventList;
	ArrayList<DiscoverItem> mAdapterDiscoverEventList;

	int 							mPrevScrolledImprintIndex = 0;
	int 							mSelectAnnotationIndex = -1;

	ProgressBar mProgressbar;
	ImageView						mSkickyLogoImageView;
	int 							currentPageNumber = 0;
	int								fetchedAnnotationNumber = 0;
	int								fetchedPageNumber = 0;
	int								mMaxTotalImprintCount;
	String 							mDataRetrievedURL;
	boolean 						isRetrievingData = false;
	// the part for the header
	TextView 				mDiscoverTitleTextView;
	ImageView			mDiscoverGobackButton;
	TextView			mBusinessTabButton;
	TextView 			mEventTabButton;
	TextView 			mPlaceTabButton;
	int 				mDiscoverTabOptionIndex = 0;
	ImageView			mStickyHeaderSearch;
	RelativeLayout			mStickyHeaderLayout;
	FragmentSearchKeyword	searchInterfaceFragment;

	RelativeLayout			mOverlaySortContainerLayout;
	LinearLayout			mOverlaySortAlphaContainerLayout;
	TextView				mDistanceSortButton;
	TextView				mNearbySortButton;
	TextView				mAZSortButton;
	ImageView 				mStickySearchSort;

	boolean 				mIsListAnimating = false;

	private InfoPages_ViewFlipper bannerViewFlipper;
	private ImageView bannerImgView1;
	private ImageView bannerImgView2;
	private ImageView bannerImgView3;

	// Dialogs are defined here and instantiated in the onCreate method.
	AlertDialog        	 internetConnectionAlertDialog;

	int					mSortOptionIndex = 0; // Distance=1, Alphabetical=2

	boolean				isFirstBound = true;
	ImageView mHomeBgImagView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);    	 // call the superclass method first

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		/* Create the Screen Metrics object and read the settings */
		mScreenMetrics = new DisplayMetrics();
		WindowManager w = (WindowManager) getSystemService (Context.WINDOW_SERVICE);
		w.getDefaultDisplay().getMetrics(mScreenMetrics);

		/* Create the handler, inflater and preferences */
		mAppInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		mAppPrefs = (SharedPreferences)getPreferences(MODE_PRIVATE);
		mAppDataHandler 	= new Handler();


		mImprintList = new ArrayList<Imprint>();
		mAdapterImprintList = new ArrayList<Imprint>();

		mImprintADBannerList = new ArrayList<ImprintCoupon>();

		mDiscoverEventList = new ArrayList<DiscoverItem>();
		mAdapterDiscoverEventList = new ArrayList<DiscoverItem>();


		setContentView(R.layout.activity_discovery);

		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		mSortOptionIndex = 1;

        mIsTabletApp = IP_Methods.isTablet(this);

		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);


		// Firebase Analytics setup
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


		/* Inflate and build the "No Internet Connection" warning dialog */

		AlertDialog.Builder internetBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		internetBuilder
		.setTitle(R.string.NetworkConnectionRequired)
		.setMessage(getApplicationContext()
		.getString(R.string.EnsureWiFi))
		.setIcon(R.drawable.ic_bullet_key_permission)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
		internetConnectionAlertDialog = internetBuilder.create();


		isFirstBound = true;

		mHomeBgImagView = (ImageView)findViewById(R.id.imageViewBa);

		//set fast blur on home background image
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length()==0) {

			try {
			     Bitmap homePhoto =BitmapFactory.decodeResource(getResources(),
				            R.drawable.home_background);
				 Bitmap blurFhoto = BlurBuilder.fastblur(homePhoto);
				 mHomeBgImagView.setImageBitmap(blurFhoto);
	        } catch(Exception e){
				e.printStackTrace();
			} 
		        catch (OutOfMemoryError e) {
				System.gc();
			}   
		}

		mDiscoverGobackButton = (ImageView)findViewById(R.id.StickybackButton);

		mDiscoverGobackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				restoreViewStates();

				if (TabActivityMy.tabHost != null) {
					TabActivityMy.tabHost.setCurrentTab(0);
				}

			}
		});

		mDiscoverTitleTextView = (TextView)findViewById(R.id.discoverTitleTextView);
		mDiscoverTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null) {
			MyGlobalApp.SETTING_HEADER_BG_COLOR.length();
		}
		mStickyHeaderLayout =(RelativeLayout)findViewById(R.id.StickyheaderLayout);

		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {

			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR)); //i.e. "#0098a9"
			} catch(Exception e) {

			}
		}


		// implemented fragments
		searchInterfaceFragment = (FragmentSearchKeyword)getSupportFragmentManager().findFragmentById(R.id.searchFragment);

		mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo);

		mStickyHeaderSearch = (ImageView)findViewById(R.id.StickyimageViewSearch);
		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mViewContainerLayout.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
				searchInterfaceFragment.AddFocus();

				if (TabActivityMy.tabHost != null) {

					// hide the tab bar while the search is visible
					Animation slideDown = AnimationUtils.loadAnimation(DiscoverListActivity.this, R.anim.slide_bottom_down);
					TabActivityMy.tabHost.getTabWidget().startAnimation(slideDown);
					TabActivityMy.tabHost.getTabWidget().setVisibility(View.GONE);
				}

			}
		});

		mStickySearchSort= (ImageView)findViewById(R.id.StickyimageViewSort);
		mStickySearchSort.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mOverlaySortContainerLayout.setVisibility(View.VISIBLE);

				try {
					if (mSortOptionIndex == 0) {
						mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
						mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
						mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
					} else if (2 == mSortOptionIndex) {
						mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
						mAZSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
					} else { // default is 1 - distance
						mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mDistanceSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
						mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
					}
				} catch (Exception e){

				}

			}
		});
		mSearchContainerLayout =(LinearLayout)findViewById(R.id.search_container_layout);
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
			try {
			mSearchContainerLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch(Exception e){

			}
		}
		mViewContainerLayout = (RelativeLayout)findViewById(R.id.discoverMainContainerView);
		// always start search bar as hidden even before the screen is fully initialized.
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);


		mDiscoverEmptyControLayout = (LinearLayout)findViewById(R.id.dealEmptyControLayout);
		mDiscoverEmptyInfoTextView = (TextView)findViewById(R.id.dealEmptyInfoTextView);
		mDiscoverEmptyInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mDiscoverEmptyControLayout.setVisibility(View.GONE);


		mListviewContainer = (RelativeLayout)findViewById(R.id.listviewContainer);
		discoverSearchListView = (ListView) findViewById(R.id.discover_business_listView);
		discoverEventListView = (ListView) findViewById(R.id.discover_event_listView);
		discoverPlaceListView = (ListView) findViewById(R.id.discover_place_listView);


		bannerViewFlipper = (InfoPages_ViewFlipper) ((ViewStub) findViewById(R.id.vsBannerViewFlipperBottom)).inflate();

		bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		bannerViewFlipper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		bannerImgView1 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView1);
		bannerImgView2 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView2);
		bannerImgView3 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView3);

		// banner starts collapsed
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
		layoutParams.height = 0;
		bannerViewFlipper.setLayoutParams(layoutParams);

		bannerImgView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Object num = bannerImgView1.getTag(R.id.tag_banner_touch);
				int idx = 0;
				try{
					String str = num.toString();
					if(str.startsWith("b")) {
						idx = Integer.parseInt(str.substring(1));
					}
				}catch (NumberFormatException e){}

				final ImprintCoupon bannerCoupon = mImprintADBannerList.get(idx);
				// log the click
				try {
					// demo publisher/app IDs are logged with fixed IDs and key
					int localPubID = MyGlobalApp.PUB_ID;
					int localSearchKey = MyGlobalApp.SEARCH_APP_ID;
					String localDeviceKey = MyGlobalApp.mDealSearchKey;

					if (
							(1042 == MyGlobalApp.PUB_ID)
									|| (
									(1015 == MyGlobalApp.PUB_ID)
											&&
											(	
													(14 == MyGlobalApp.SEARCH_APP_ID)
															|| (17 == MyGlobalApp.SEARCH_APP_ID)
											)
									)
					) {
						localSearchKey = 1;
						localPubID = 1042;
						localDeviceKey = "YOUR_DEAL_SEARCH_KEY";
					}

					String androidId = Settings.Secure.getString(DiscoverListActivity.this.getContentResolver(),
							Settings.Secure.ANDROID_ID);


					BannerEvent.logClick(localDeviceKey, localPubID, bannerCoupon.getCouponID(), MyGlobalApp.mImprintViewModeType+2, androidId, MyGlobalApp.mLoginGlobalUser.getUserID(), localSearchKey);

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
					HideBannerCircularPost();
				}


				MyGlobalApp.searchImprintBanner(bannerCoupon, DiscoverListActivity.this);

			}
		});

		bannerImgView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				Object num = bannerImgView2.getTag(R.id.tag_banner_touch);
				int idx = 1;
				try{
					String str = num.toString();
					if(str.startsWith("b")) {
						idx = Integer.parseInt(str.substring(1));
					}
				}catch (NumberFormatException e){}

				final ImprintCoupon bannerCoupon = mImprintADBannerList.get(idx);
				// log the click
				try {
					// demo publisher/app IDs are logged with fixed IDs and key
					int localPubID = MyGlobalApp.PUB_ID;
					int localSearchKey = MyGlobalApp.SEARCH_APP_ID;
					String localDeviceKey = MyGlobalApp.mDealSearchKey;

					if (
							(1042 == MyGlobalApp.PUB_ID)
									|| (
									(1015 == MyGlobalApp.PUB_ID)
											&&
											(
													(14 == MyGlobalApp.SEARCH_APP_ID)
															|| (17 == MyGlobalApp.SEARCH_APP_ID)
											)
									)
					) {
						localSearchKey = 1;
						localPubID = 1042;
						localDeviceKey = "YOUR_DEAL_SEARCH_KEY";
					}

					String androidId = Settings.Secure.getString(DiscoverListActivity.this.getContentResolver(),
							Settings.Secure.ANDROID_ID);


					BannerEvent.logClick(localDeviceKey, localPubID, bannerCoupon.getCouponID(), MyGlobalApp.mImprintViewModeType+2, androidId, MyGlobalApp.mLoginGlobalUser.getUserID(), localSearchKey);

				} catch (Exception e) {
					e.printStackTrace();
				}


				if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
					HideBannerCircularPost();
				}


				MyGlobalApp.searchImprintBanner(bannerCoupon, DiscoverListActivity.this);
			}
		});

		bannerImgView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Object num = bannerImgView3.getTag(R.id.tag_banner_touch);

				int idx = 2;
				try{
					String str = num.toString();
					if(str.startsWith("b")) {
						idx = Integer.parseInt(str.substring(1));
					}
				}catch (NumberFormatException e){}

				final ImprintCoupon bannerCoupon = mImprintADBannerList.get(idx);

				// log the click
				try {
					// demo publisher/app IDs are logged with fixed IDs and key
					int localPubID = MyGlobalApp.PUB_ID;
					int localSearchKey = MyGlobalApp.SEARCH_APP_ID;
					String localDeviceKey = MyGlobalApp.mDealSearchKey;

					if (
							(1042 == MyGlobalApp.PUB_ID)
									|| (
									(1015 == MyGlobalApp.PUB_ID)
											&&
											(
													(14 == MyGlobalApp.SEARCH_APP_ID)
															|| (17 == MyGlobalApp.SEARCH_APP_ID)
											)
									)
					) {
						localSearchKey = 1;
						localPubID = 1042;
						localDeviceKey = "YOUR_DEAL_SEARCH_KEY";
					}

					String androidId = Settings.Secure.getString(DiscoverListActivity.this.getContentResolver(),
							Settings.Secure.ANDROID_ID);


					BannerEvent.logClick(localDeviceKey, localPubID, bannerCoupon.getCouponID(), MyGlobalApp.mImprintViewModeType+2, androidId, MyGlobalApp.mLoginGlobalUser.getUserID(), localSearchKey);

				} catch (Exception e) {
					e.printStackTrace();
				}


				if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {

					HideBannerCircularPost();
				}

				MyGlobalApp.searchImprintBanner(bannerCoupon, DiscoverListActivity.this);
			}
		});

		 
        this.mDiscoverTabOptionIndex = 0;

		mBusinessTabButton = (TextView) findViewById(R.id.business_discover_textview);
		mEventTabButton = (TextView) findViewById(R.id.event_discover_textview);
		mPlaceTabButton = (TextView) findViewById(R.id.place_discover_textview);
		
		mBusinessTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mEventTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mPlaceTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		if (0 == mDiscoverTabOptionIndex) {

			mListviewContainer.setVisibility(View.VISIBLE);

			discoverEventListView.setVisibility(View.GONE);

			discoverPlaceListView.setVisibility(View.GONE);

			mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
			mBusinessTabButton.setTextColor(Color.parseColor("#000000"));
			mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
			mEventTabButton.setTextColor(Color.parseColor("#939598"));
			mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
			mPlaceTabButton.setTextColor(Color.parseColor("#939598"));

		} else if( 1==mDiscoverTabOptionIndex) {

			mListviewContainer.setVisibility(View.GONE);

			discoverEventListView.setVisibility(View.VISIBLE);

			discoverPlaceListView.setVisibility(View.GONE);

			mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
			mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
			mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
			mEventTabButton.setTextColor(Color.parseColor("#000000"));
			mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
			mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
		} else {

			mListviewContainer.setVisibility(View.GONE);

			discoverEventListView.setVisibility(View.GONE);

			discoverPlaceListView.setVisibility(View.VISIBLE);

			mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
			mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
			mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
			mEventTabButton.setTextColor(Color.parseColor("#939598"));
			mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
			mPlaceTabButton.setTextColor(Color.parseColor("#000000"));
		}


        mBusinessTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (DiscoverListActivity.this.mDiscoverTabOptionIndex == 0) {
					return;
				} else {

                    mListviewContainer.setVisibility(View.VISIBLE);

					discoverEventListView.setVisibility(View.GONE);

					discoverPlaceListView.setVisibility(View.GONE);
                    DiscoverListActivity.this.mDiscoverTabOptionIndex = 0;

					if (DiscoverListActivity.this.mDiscoverTabOptionIndex == 0) {
						DiscoverListActivity.this.mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
						DiscoverListActivity.this.mBusinessTabButton.setTextColor(Color.parseColor("#000000"));
						DiscoverListActivity.this.mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mEventTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
					} else if( 1== DiscoverListActivity.this.mDiscoverTabOptionIndex) {
						DiscoverListActivity.this.mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
						DiscoverListActivity.this.mEventTabButton.setTextColor(Color.parseColor("#000000"));
						DiscoverListActivity.this.mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
					} else {
						DiscoverListActivity.this.mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mEventTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
						DiscoverListActivity.this.mPlaceTabButton.setTextColor(Color.parseColor("#000000"));
					}
				}

                searchDiscoverListResult();

			}
		});

		mEventTabButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (1 == DiscoverListActivity.this.mDiscoverTabOptionIndex) {
					return;
				} else {
					DiscoverListActivity.this.mDiscoverTabOptionIndex = 1;

					mListviewContainer.setVisibility(View.GONE);

					discoverEventListView.setVisibility(View.VISIBLE);

					discoverPlaceListView.setVisibility(View.GONE);
					if (DiscoverListActivity.this.mDiscoverTabOptionIndex == 0) {
						DiscoverListActivity.this.mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
						DiscoverListActivity.this.mBusinessTabButton.setTextColor(Color.parseColor("#000000"));
						DiscoverListActivity.this.mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mEventTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
					} else if (1 == DiscoverListActivity.this.mDiscoverTabOptionIndex) {
						DiscoverListActivity.this.mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
						DiscoverListActivity.this.mEventTabButton.setTextColor(Color.parseColor("#000000"));
						DiscoverListActivity.this.mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
					} else {
						DiscoverListActivity.this.mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mEventTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
						DiscoverListActivity.this.mPlaceTabButton.setTextColor(Color.parseColor("#000000"));
					}				}

				searchDiscoverEventResult();
			}
		});

		mPlaceTabButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (2 == DiscoverListActivity.this.mDiscoverTabOptionIndex) {
					return;
				} else {
					DiscoverListActivity.this.mDiscoverTabOptionIndex = 2;

					mListviewContainer.setVisibility(View.GONE);

					discoverEventListView.setVisibility(View.GONE);

					discoverPlaceListView.setVisibility(View.VISIBLE);

					if (DiscoverListActivity.this.mDiscoverTabOptionIndex == 0) {
						DiscoverListActivity.this.mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_black);
						DiscoverListActivity.this.mBusinessTabButton.setTextColor(Color.parseColor("#000000"));
						DiscoverListActivity.this.mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mEventTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
					} else if (1 == DiscoverListActivity.this.mDiscoverTabOptionIndex) {
						DiscoverListActivity.this.mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mEventTabButton.setBackgroundResource(R.drawable.bottom_line_black);
						DiscoverListActivity.this.mEventTabButton.setTextColor(Color.parseColor("#000000"));
						DiscoverListActivity.this.mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mPlaceTabButton.setTextColor(Color.parseColor("#939598"));
					} else {
						DiscoverListActivity.this.mBusinessTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mBusinessTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mEventTabButton.setBackgroundResource(R.drawable.bottom_line_gray);
						DiscoverListActivity.this.mEventTabButton.setTextColor(Color.parseColor("#939598"));
						DiscoverListActivity.this.mPlaceTabButton.setBackgroundResource(R.drawable.bottom_line_black);
						DiscoverListActivity.this.mPlaceTabButton.setTextColor(Color.parseColor("#000000"));
					}
				}

                searchDiscoverListResult();
			}
		});

		mOverlaySortContainerLayout = (RelativeLayout)findViewById(R.id.overlaySortLayout);
		mOverlaySortContainerLayout.setVisibility(View.GONE);

		mOverlaySortAlphaContainerLayout = (LinearLayout)findViewById(R.id.overlayAlphaSortLayout);
		mDistanceSortButton = (TextView)findViewById(R.id.iSortDistanceButton);
		mNearbySortButton = (TextView)findViewById(R.id.iSortNearbyButton);
		mAZSortButton = (TextView)findViewById(R.id.iSortAlphaButton);

		mDistanceSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mNearbySortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mAZSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);



		mOverlaySortAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}

		});

		mNearbySortButton.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				if (mSortOptionIndex == 0) {

					mOverlaySortContainerLayout.setVisibility(View.GONE);

				} else {

					mSortOptionIndex = 0;


					try {
						mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
						mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
						mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
					}catch (Exception e){

					}

					mOverlaySortContainerLayout.setVisibility(View.GONE);
					searchDiscoverListResult();
				}

			}
		});

		mDistanceSortButton.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				if (mSortOptionIndex == 1) {

					mOverlaySortContainerLayout.setVisibility(View.GONE);

				} else {

					mSortOptionIndex = 1;


					try {
						mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mDistanceSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
						mAZSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
					}catch (Exception e){

					}

					mOverlaySortContainerLayout.setVisibility(View.GONE);
					searchDiscoverListResult();
				}

			}
		});



		mAZSortButton.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
				if (mSortOptionIndex == 2) {

					mOverlaySortContainerLayout.setVisibility(View.GONE);

				} else {

					mSortOptionIndex = 2;

					try {

						mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
						mDistanceSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
						mAZSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
					}catch(Exception e){

					}
					mOverlaySortContainerLayout.setVisibility(View.GONE);

					searchDiscoverListResult();
				}

			}
		});

		mOverlayHourContainerLayout = (RelativeLayout)findViewById(R.id.overlayHoursLayout);
		mOverlayHourContainerLayout.setVisibility(View.GONE);
		mOverlayHourAlphaContainerLayout = (LinearLayout)findViewById(R.id.overlayAlphaHoursLayout);


		mOverlayHourAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});

		mHoursControLayout = (LinearLayout)findViewById(R.id.hoursControLayout);

		mHourClose = (ImageView)findViewById(R.id.hours_close_button);
		mHourClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mOverlayHourContainerLayout.setVisibility(View.GONE);
			}
		});


		mOverlayProfileContainerLayout = (RelativeLayout)findViewById(R.id.overlayProfileLayout);
		mOverlayProfileContainerLayout.setVisibility(View.GONE);
		mOverlayProfileAlphaContainerLayout = (LinearLayout)findViewById(R.id.overlayAlphaProfileLayout);
		mOverlayProfileAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
			}

		});

		mProfilePhotoView = (ImageView)findViewById(R.id.profile_photo_view);
		mOverlayImprintLogoView = (ImageView)findViewById(R.id.imprint_logo_view);
		mOverlayProfileClose = (ImageView)findViewById(R.id.profile_close_button);
		mOverlayProfileClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mOverlayProfileContainerLayout.setVisibility(View.GONE);

				if (TabActivityMy.tabHost != null) {

					TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
				}

			}
		});

		mProfileControLayout = (LinearLayout)findViewById(R.id.profileControLayout);

		mIsListAnimating = false;

		// load the next page when the list is scrolled to its end
		discoverSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int priorFirst = -1;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!DiscoverListActivity.this.mIsSearchListScrollable) {
					DiscoverListActivity.this.mIsSearchListScrollable = true;
					return;
				}

				if (visibleItemCount < 1 || visibleItemCount > totalItemCount) {
					return;
				}

				View v = view.getChildAt(0);
				{

					try {
						v.getTop();
					} catch (Exception e) {

					}


					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					float density = metrics.density;	  
					// remember the first visible index
					DiscoverListActivity.this.mPrevScrolledImprintIndex = firstVisibleItem;
					DiscoverListActivity.this.mSelectAnnotationIndex = -1;

					try {

						String annGetToken = "&p=";
						int nPrevImprints = DiscoverListActivity.this.mImprintList.size();
						if (1 == mDiscoverTabOptionIndex) {
							annGetToken = "&page=";
							nPrevImprints = DiscoverListActivity.this.mDiscoverEventList.size();

						}	           			

						if(DiscoverListActivity.this.mMaxTotalImprintCount > nPrevImprints 
								&& firstVisibleItem+visibleItemCount >= totalItemCount
								&& firstVisibleItem != priorFirst
								&& !isRetrievingData) {
							priorFirst =firstVisibleItem;
							DiscoverListActivity.this.mProgressbar.setVisibility(View.VISIBLE);
							String annGetParamBefore = annGetToken + DiscoverListActivity.this.currentPageNumber;
							DiscoverListActivity.this.currentPageNumber++;	// on scrolling down last element increase it by one
							DiscoverListActivity.this.fetchedAnnotationNumber = 0;
							DiscoverListActivity.this.fetchedPageNumber = 0;
							String annGetParamAfter = annGetToken + DiscoverListActivity.this.currentPageNumber;
							DiscoverListActivity.this.mDataRetrievedURL = DiscoverListActivity.this.mDataRetrievedURL.replaceAll(annGetParamBefore, annGetParamAfter);

							// Call the Async task here to update the result list view.
							if (1 == mDiscoverTabOptionIndex) {
								DiscoverListActivity.this.discoverEventListView.setEnabled(false);
								updateResponseEventResultDataAsyn(DiscoverListActivity.this.mDataRetrievedURL);
							} else if (0 == mDiscoverTabOptionIndex) {
								DiscoverListActivity.this.discoverSearchListView.setEnabled(false);
								updateResponseSearchResultDataAsyn(DiscoverListActivity.this.mDataRetrievedURL);
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

		});


		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		if (mIsTabletApp) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

		if (0 == mDiscoverTabOptionIndex) {
			this.searchDiscoverListResult();
		} else if (1 == mDiscoverTabOptionIndex) {
			this.searchDiscoverEventResult();
		}
	}

}
