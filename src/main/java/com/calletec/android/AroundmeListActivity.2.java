package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;

public class AroundmeListActivity extends FragmentActivity implements
		View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener,OnMapReadyCallback {
	LayoutInflater mAppInflater;
	DisplayMetrics mScreenMetrics;
	SharedPreferences mAppPrefs;
	private Handler mAppDataHandler;
	ArrayList<Imprint> mImprintList;
    ArrayList<Imprint> mAdapterImprintList;
	ArrayList<ImprintCoupon> mImprintADBannerList;
	ProgressBar mProgressbar;
	HashMap<Marker, Integer> marker2ImprintMap;
	SparseArray<Marker> imprintIndexMarkerMap;
	AlertDialog internetConnectionAlertDialog;
	String mDataRetrievedURL;
	
	ListView imprintSearchListView;
	TextView mNearbySortButton, mATMSortButton, mGasSortButton,mRestaurantsSortButton, mAroundmeTitleTextView, mAroundMeNOResulttextView;
	LinearLayout mSearchContainerLayout,
			mOverlayHourAlphaContainerLayout, mOverlaySortAlphaContainerLayout,
			mOverlayProfileAlphaContainerLayout, mHoursControLayout,
			mProfileControLayout, mMapviewFragmentContainer;
	RelativeLayout mListviewContainer, mMapviewContainer,mStickyHeaderLayout, mViewContainerLayout,mOverlaySortContainerLayout,
			mOverlayHourContainerLayout, mOverlayProfileContainerLayout;
	ImageView mHomeBgImagView, mStickyHeaderSearch, mStickyBackButton,mStickySearchSort, mSkickyLogoImageView, mHourClose,mProfilePhotoView, mOverlayProfileClose;
	FragmentSearchKeyword searchInterfaceFragment;
	private ImageView bannerImgView1, bannerImgView2, bannerImgView3;
	ImageView mOverlayImprintLogoView;
	private LinearLayout mBannerLayoutContainer;
	private InfoPages_ViewFlipper bannerViewFlipper;
	RelativeLayout subTopBannerMenuView;
	private boolean mIsTabletApp = false;

	int mScrollTopPosition;
	int mPrevScrolledImprintIndex;

	LinearLayout mOneRowImprintContainer;
	ImageView mMapToggleExpandButton;
	int mMapcenterLatitudeE6, mMapcenterLongitudeE6;
	boolean isGooglemapFullyExpand = false;
	int mMaxTotalImprintCount;
	int mSelectAnnotationIndex;

	int currentPageNumber, fetchedAnnotationNumber,fetchedPageNumber;
	boolean isRetrievingData, mIsSearchListScrollable = true;
	int mSearchLocationLatitudeE6,mSearchLocationLongitudeE6;
	int mHeaderbannerheight;
	boolean mIsListAnimating;
	private FirebaseAnalytics mFirebaseAnalytics;
	private boolean mIsFistTabResultNeedUpdate;

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		mScreenMetrics = new DisplayMetrics();
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		window.getDefaultDisplay().getMetrics(mScreenMetrics);
		mAppInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		mAppPrefs = this.getPreferences(MODE_PRIVATE);
		mAppDataHandler = new Handler();
		marker2ImprintMap = new HashMap<Marker, Integer>();
		imprintIndexMarkerMap = new SparseArray<Marker>();
		mImprintList = new ArrayList<Imprint>();
		mAdapterImprintList = new ArrayList<Imprint>();
		mImprintADBannerList = new ArrayList<ImprintCoupon>();
		this.setContentView(R.layout.activity_aroundme);
		
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		mIsTabletApp = IP_Methods.isTablet(AroundmeListActivity.this);
		mProgressbar = (ProgressBar) this.findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.VISIBLE);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		internetConnectionAlertDialog = new AlertDialog.Builder(this, ProgressDialog.THEME_HOLO_DARK)
				.setTitle(R.string.NetworkConnectionRequired)
				.setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
				.setIcon(R.drawable.ic_bullet_key_permission)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).create();

		ViewStub layoutStub = (ViewStub) this.findViewById(R.id.vsTopBannerMenuView);
		subTopBannerMenuView = (RelativeLayout) layoutStub.inflate();
		mBannerLayoutContainer = (LinearLayout) subTopBannerMenuView.findViewById(R.id.banner_layout_container);
		
		mOverlaySortContainerLayout = (RelativeLayout) this.findViewById(R.id.overlaySortLayout);
		mOverlaySortContainerLayout.setVisibility(View.GONE);
		mOverlaySortAlphaContainerLayout = (LinearLayout) this
				.findViewById(R.id.overlayAlphaSortLayout);
		mATMSortButton = (TextView) this.findViewById(R.id.iSortATMButton);
		mNearbySortButton = (TextView) this.findViewById(R.id.iSortNearbyButton);
		mGasSortButton = (TextView) this.findViewById(R.id.iSortGasButton);
		mRestaurantsSortButton = (TextView) this.findViewById(R.id.iSortRestaurantsButton);

		mATMSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mNearbySortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mGasSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mRestaurantsSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		mOverlaySortAlphaContainerLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
        });
		
		mATMSortButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
							mOverlaySortContainerLayout.setVisibility(View.GONE);
							return;
						}
						MyGlobalApp.mAroundmeSortOptionIndex = 1;
						try {
							mATMSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
							mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
						} catch (Exception e) {
						}
						mOverlaySortContainerLayout.setVisibility(View.GONE);
						searchImprintResult();
					}
				});
		mNearbySortButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (0 == MyGlobalApp.mAroundmeSortOptionIndex) {
							mOverlaySortContainerLayout.setVisibility(View.GONE);
							return;
						}
						MyGlobalApp.mAroundmeSortOptionIndex = 0;
						try {
							mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
							mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
							mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
						} catch (Exception e) {
						}
						mOverlaySortContainerLayout.setVisibility(View.GONE);
						searchImprintResult();
					}
				});
		mGasSortButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (2 == MyGlobalApp.mAroundmeSortOptionIndex) {
							mOverlaySortContainerLayout.setVisibility(View.GONE);
							return;
						}
						MyGlobalApp.mAroundmeSortOptionIndex = 2;
						try {
							mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
							mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mGasSortButton.setBackgroundColor(Color.parseColor("#0098a9"));
							mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
						} catch (Exception e) {
						}
						mOverlaySortContainerLayout.setVisibility(View.GONE);
						searchImprintResult();
					}
				});
		mRestaurantsSortButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (3 == MyGlobalApp.mAroundmeSortOptionIndex) {
							mOverlaySortContainerLayout.setVisibility(View.GONE);
							return;
						}
						MyGlobalApp.mAroundmeSortOptionIndex = 3;
						try {
							mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
							mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mRestaurantsSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
						} catch (Exception e) {
						}
						mOverlaySortContainerLayout.setVisibility(View.GONE);
						searchImprintResult();
					}
				});

		// google map hours layout
		mOverlayHourContainerLayout = (RelativeLayout) this
				.findViewById(R.id.overlayHoursLayout);
		mOverlayHourContainerLayout.setVisibility(View.GONE);
		mOverlayHourAlphaContainerLayout = (LinearLayout) this
				.findViewById(R.id.overlayAlphaHoursLayout);
		mOverlayHourAlphaContainerLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
        });
		mHoursControLayout = (LinearLayout) findViewById(R.id.hoursControLayout);
		mHourClose = (ImageView) findViewById(R.id.hours_close_button);
		mHourClose.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mOverlayHourContainerLayout.setVisibility(View.GONE);
					}
				});

		// google map profile
		mOverlayProfileContainerLayout = (RelativeLayout) this
				.findViewById(R.id.overlayProfileLayout);
		mOverlayProfileContainerLayout.setVisibility(View.GONE);
		mOverlayProfileAlphaContainerLayout = (LinearLayout) this
				.findViewById(R.id.overlayAlphaProfileLayout);
		mOverlayProfileAlphaContainerLayout
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					}
                });
		mProfilePhotoView = (ImageView) this.findViewById(R.id.profile_photo_view);
		mOverlayImprintLogoView = (ImageView) this.findViewById(R.id.imprint_logo_view);
		mOverlayProfileClose = (ImageView) findViewById(R.id.profile_close_button);
		mOverlayProfileClose.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mOverlayProfileContainerLayout.setVisibility(View.GONE);
					}
				});
		mProfileControLayout = (LinearLayout) findViewById(R.id.profileControLayout);

		if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
			if (MyGlobalApp.mShowBannerPosition < 2) {
				ViewStub bannerViewStub;
				bannerViewStub = (ViewStub) this.findViewById(R.id.vsBannerViewFlipperBottom);
				bannerViewFlipper = (InfoPages_ViewFlipper) bannerViewStub.inflate();
			} else {
				ViewStub bannerViewStub;
				bannerViewStub = (ViewStub) subTopBannerMenuView.findViewById(R.id.vsBannerViewFlipperTop);
				bannerViewFlipper = (InfoPages_ViewFlipper) bannerViewStub.inflate();
			}
			bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
			bannerViewFlipper.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                }
            });
			bannerImgView1 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView1);
			bannerImgView2 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView2);
			bannerImgView3 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView3);
			RelativeLayout.LayoutParams bottomlayoutParams;
			bottomlayoutParams = ((RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams());
			bottomlayoutParams.height = 0;
			bannerViewFlipper.setLayoutParams(bottomlayoutParams);
			bannerImgView1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int int_touch_points = 0;
                    try {
                        String tag_banner_touch = bannerImgView1.getTag(
                                R.id.tag_banner_touch).toString();
                        if (tag_banner_touch.startsWith("b"))
                            int_touch_points = Integer.parseInt(tag_banner_touch
                                    .substring(1));
                    } catch (NumberFormatException e) {
                    }
                    ImprintCoupon bannerItem = mImprintADBannerList
                            .get(int_touch_points);
                    try {
                        int final_pub_id = MyGlobalApp.PUB_ID;
                        int final_search_app_id = MyGlobalApp.SEARCH_APP_ID;
                        String final_search_key = MyGlobalApp.mDealSearchKey;
                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {
                            final_search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
                            final_pub_id = 1042;
                            final_search_app_id = 1;
                        }
                        String ANDROID_ID = Settings.Secure.getString(
                                getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        BannerEvent.logClick(final_search_key,
                                final_pub_id,
                                bannerItem.getCouponID(),
                                MyGlobalApp.mImprintViewModeType + 2,
                                ANDROID_ID,
                                MyGlobalApp.mLoginGlobalUser.getUserID(),
                                final_search_app_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MyGlobalApp.mShowBannerPosition < 2
                            || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                        HideBannerCircularPost();
                    }
                    MyGlobalApp.searchImprintBanner(bannerItem,
                            AroundmeListActivity.this);

                }
            });

			bannerImgView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int int_touch_points = 1;
                    try {
                        String tag_banner_touch = bannerImgView2
                                .getTag(R.id.tag_banner_touch).toString();
                        if (tag_banner_touch.startsWith("b"))
                            int_touch_points = Integer.parseInt(tag_banner_touch
                                    .substring(1));
                    } catch (NumberFormatException e) {
                    }
                    ImprintCoupon bannerItem = mImprintADBannerList
                            .get(int_touch_points);
                    try {
                        int final_pub_id = MyGlobalApp.PUB_ID;
                        int final_search_app_id = MyGlobalApp.SEARCH_APP_ID;
                        String final_search_key = MyGlobalApp.mDealSearchKey;
                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {
                            final_search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
                            final_pub_id = 1042;
                            final_search_app_id = 1;
                        }
                        String ANDROID_ID = Settings.Secure.getString(
                                getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        BannerEvent.logClick(final_search_key,
                                final_pub_id,
                                bannerItem.getCouponID(),
                                MyGlobalApp.mImprintViewModeType + 2,
                                ANDROID_ID,
                                MyGlobalApp.mLoginGlobalUser.getUserID(),
                                final_search_app_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MyGlobalApp.mShowBannerPosition < 2
                            || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                        HideBannerCircularPost();
                    }
                    MyGlobalApp.searchImprintBanner(bannerItem,
                            AroundmeListActivity.this);

                }
            });

			bannerImgView3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int int_touch_points = 2;
                    try {
                        String tag_banner_touch = bannerImgView3
                                .getTag(R.id.tag_banner_touch).toString();
                        if (tag_banner_touch.startsWith("b"))
                            int_touch_points = Integer.parseInt(tag_banner_touch
                                    .substring(1));
                    } catch (NumberFormatException e) {
                    }
                    ImprintCoupon bannerItem = mImprintADBannerList
                            .get(int_touch_points);
                    try {
                        int final_pub_id = MyGlobalApp.PUB_ID;
                        int final_search_app_id = MyGlobalApp.SEARCH_APP_ID;
                        String final_search_key = MyGlobalApp.mDealSearchKey;
                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {
                            final_search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
                            final_pub_id = 1042;
                            final_search_app_id = 1;
                        }
                        String ANDROID_ID = Settings.Secure.getString(
                                getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        BannerEvent.logClick(final_search_key,
                                final_pub_id,
                                bannerItem.getCouponID(),
                                MyGlobalApp.mImprintViewModeType + 2,
                                ANDROID_ID,
                                MyGlobalApp.mLoginGlobalUser.getUserID(),
                                final_search_app_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MyGlobalApp.mShowBannerPosition < 2
                            || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                        HideBannerCircularPost();
                    }
                    MyGlobalApp.searchImprintBanner(bannerItem,
                            AroundmeListActivity.this);

                }
            });
		}
		mSearchContainerLayout = (LinearLayout) this.findViewById(R.id.search_container_layout);
		mViewContainerLayout = (RelativeLayout) this.findViewById(R.id.imprintSearchView);
		mMapviewContainer = (RelativeLayout) this.findViewById(R.id.mapviewcontainer);
		mMapToggleExpandButton = (ImageView) this.findViewById(R.id.mapToggleExpandButton);
		mMapviewFragmentContainer = (LinearLayout) this.findViewById(R.id.mapviewFragmentContainer);
		mOneRowImprintContainer = (LinearLayout) this.findViewById(R.id.oneRowImprintContainer);
		isGooglemapFullyExpand = false;
		mOneRowImprintContainer.setVisibility(View.GONE);
		mMapToggleExpandButton.setImageResource(R.drawable.map_expand);
		try{
		final View mapFragmentView = mAppInflater.inflate(R.layout.fragment_googlemap, null);
		
			mMapviewFragmentContainer.addView(mapFragmentView);
			
	}catch (Error e) {
	} catch (Exception e) {
		e.printStackTrace();

	}
		mMapToggleExpandButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
							RelativeLayout.LayoutParams mapviewcontainerParams = (RelativeLayout.LayoutParams) mMapviewContainer
									.getLayoutParams();
							isGooglemapFullyExpand = !isGooglemapFullyExpand;
							if (isGooglemapFullyExpand) {
								mapviewcontainerParams.height = mScreenMetrics.heightPixels
										- mStickyHeaderLayout.getHeight()
										-  mHeaderbannerheight
										- (int) (16 * mScreenMetrics.density);
								mMapToggleExpandButton.setImageResource(R.drawable.map_shrink);
								mOneRowImprintContainer.setVisibility(View.VISIBLE);
							} else {
								mapviewcontainerParams.height = (int) (180 * mScreenMetrics.density);
								mMapToggleExpandButton.setImageResource(R.drawable.map_expand);
								mOneRowImprintContainer.setVisibility(View.GONE);
							}
							mMapviewContainer.setLayoutParams(mapviewcontainerParams);
							toggleExpandToDisplayRow();
					}
				});

		searchInterfaceFragment = (FragmentSearchKeyword) this
				.getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		mListviewContainer = (RelativeLayout) this.findViewById(R.id.listviewContainer);
        mAroundMeNOResulttextView = (TextView) this.findViewById(R.id.aroundme_no_result);
        mAroundMeNOResulttextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        imprintSearchListView = (ListView) this.findViewById(R.id.imprint_listView);

        MyGlobalApp.mImprintViewModeType = 0;
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			try {
				Bitmap bitmap_bg = BitmapFactory.decodeResource(
						getResources(),R.drawable.home_background);
				bitmap_bg = BlurBuilder.fastblur(bitmap_bg);
				mHomeBgImagView.setImageBitmap(bitmap_bg);

			} catch (Exception e) {
				e.printStackTrace();
			}catch (OutOfMemoryError i) {
				System.gc();
			}
		}
		mStickyHeaderLayout = (RelativeLayout) this.findViewById(R.id.StickyheaderLayout);
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception e) {
            }
        }
		mAroundmeTitleTextView = (TextView) this.findViewById(R.id.aroundmeTitleTextView);
		mAroundmeTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		mStickyHeaderSearch = (ImageView) this.findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView) this.findViewById(R.id.StickyimageViewLogo);
		mStickySearchSort = (ImageView) this.findViewById(R.id.StickyimageViewSort);
		mStickySearchSort.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mOverlaySortContainerLayout.setVisibility(View.VISIBLE);
						try {
							if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
								mATMSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
								mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
							} else if (2 == MyGlobalApp.mAroundmeSortOptionIndex) {
								mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
								mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mGasSortButton.setBackgroundColor(Color.parseColor("#0098a9"));
								mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
							} else if (3 == MyGlobalApp.mAroundmeSortOptionIndex) {
								mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
								mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mRestaurantsSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
							} else {
								mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
								mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
								mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
							}
						} catch (Exception e) {
						}
					}
				});

		mStickyBackButton = (ImageView) this.findViewById(R.id.StickybackButton);
		mStickyBackButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (isGooglemapFullyExpand) {
							mMapToggleExpandButton.performClick();
						} else
							AroundmeListActivity.this.finish();
					}
				});
		mIsListAnimating = false;
        imprintSearchListView.setOnScrollListener(new OnScrollListener() {
            private int priorFirst = -1;
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                int previousImprintIndex = 0;
                if (!mIsSearchListScrollable) {
                    mIsSearchListScrollable = true;
                    return;
                }
                if (visibleItemCount < 1
                        || visibleItemCount > totalItemCount) return;
                try {
                    view.getChildAt(0).getTop();
                } catch (Exception e) {
                }
                try {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager()
                            .getDefaultDisplay().getMetrics(metrics);
                    final float scale_density = metrics.density;
                    previousImprintIndex = mPrevScrolledImprintIndex = firstVisibleItem;
                    Log.e("Scroll ....first ", " : "
                            + mPrevScrolledImprintIndex);
                    if (!MyGlobalApp.mStickyHeadbanners) {
                        int new_pos = getScroll();
                        int delta = new_pos - mScrollTopPosition;
                        int offset = (int) (-20f * scale_density);

                        if (previousImprintIndex > 0) {
                            if (delta > 0) {
                                mScrollTopPosition = new_pos;
                                if (subTopBannerMenuView
                                        .getVisibility() != View.GONE) {
                                    if (!mIsListAnimating) {

                                        mIsListAnimating = true;
                                        Animation animation_top_bottom_in = AnimationUtils
                                                .loadAnimation(
                                                        AroundmeListActivity.this,
                                                        R.anim.slide_bottom_top);
                                        animation_top_bottom_in
                                                .setAnimationListener(new AnimationListener() {

                                                    public void onAnimationStart(
                                                            Animation animation_top_bottom_out) {

                                                    }

                                                    public void onAnimationRepeat(
                                                            Animation animation) {

                                                    }

                                                    public void onAnimationEnd(
                                                            Animation animation) {
                                                        AroundmeListActivity.this
                                                                .runOnUiThread(new Runnable() {

                                                                    public void run() {

                                                                        subTopBannerMenuView
                                                                                .setVisibility(View.GONE);
                                                                        mOverlaySortContainerLayout
                                                                                .setVisibility(View.GONE);
                                                                        mIsListAnimating = false;
                                                                    }
                                                                });
                                                    }
                                                });

                                        subTopBannerMenuView
                                                .startAnimation(animation_top_bottom_in);

                                    }

                                }
                            } else if (delta <= offset) {
                                // handle banner display
                                mScrollTopPosition = new_pos;
                                if (subTopBannerMenuView
                                        .getVisibility() != View.VISIBLE) {
                                    if (!mIsListAnimating) {
                                        mIsListAnimating = true;
                                        Animation animation_bottom_top_out = AnimationUtils
                                                .loadAnimation(
                                                        AroundmeListActivity.this,
                                                        R.anim.slide_top_bottom);
                                        animation_bottom_top_out
                                                .setAnimationListener(new AnimationListener() {

                                                    public void onAnimationStart(
                                                            Animation animation_top_bottom_out) {

                                                    }

                                                    public void onAnimationRepeat(
                                                            Animation animation) {

                                                    }

                                                    public void onAnimationEnd(
                                                            Animation animation) {
                                                        AroundmeListActivity.this
                                                                .runOnUiThread(new Runnable() {

                                                                    public void run() {
                                                                        subTopBannerMenuView
                                                                                .setVisibility(View.VISIBLE);
                                                                        mOverlaySortContainerLayout
                                                                                .setVisibility(View.GONE);
                                                                        mIsListAnimating = false;
                                                                    }
                                                                });

                                                    }
                                                });
                                        subTopBannerMenuView
                                                .startAnimation(animation_bottom_top_out);

                                    }

                                }

                            }

                        } else {
                            // handle banner display
                            mScrollTopPosition = new_pos;
                            if (subTopBannerMenuView
                                    .getVisibility() != View.VISIBLE) {
                                if (!mIsListAnimating) {
                                    mIsListAnimating = true;
                                    Animation animation_bottom_top_out = AnimationUtils
                                            .loadAnimation(
                                                    AroundmeListActivity.this,
                                                    R.anim.slide_top_bottom);
                                    animation_bottom_top_out
                                            .setAnimationListener(new AnimationListener() {

                                                public void onAnimationStart(
                                                        Animation animation_top_bottom_out) {

                                                }

                                                public void onAnimationRepeat(
                                                        Animation animation) {

                                                }

                                                public void onAnimationEnd(
                                                        Animation animation) {
                                                    AroundmeListActivity.this
                                                            .runOnUiThread(new Runnable() {

                                                                public void run() {
                                                                    subTopBannerMenuView
                                                                            .setVisibility(View.VISIBLE);
                                                                    mOverlaySortContainerLayout
                                                                            .setVisibility(View.GONE);
                                                                    mIsListAnimating = false;
                                                                }
                                                            });

                                                }
                                            });
                                    subTopBannerMenuView
                                            .startAnimation(animation_bottom_top_out);
                                }

                            } else {
                                subTopBannerMenuView.clearAnimation();
                            }
                        }
                    }
                    mSelectAnnotationIndex = -1;

                    mMapviewContainer.setVisibility(View.VISIBLE);
                    // 防止重复拉取同一页的数据
                    if (mMaxTotalImprintCount > mImprintList
                            .size()
                            && visibleItemCount + firstVisibleItem >= totalItemCount
                            && firstVisibleItem != priorFirst
                            && !isRetrievingData) {
                        priorFirst = firstVisibleItem;
                        mProgressbar.setVisibility(View.VISIBLE);

                        String increment_fetch = "&p="
                                + (currentPageNumber);
                        currentPageNumber++;
                        fetchedAnnotationNumber = 0;
                        fetchedPageNumber = 0;
                        String updated_fetch = "&p=" + (currentPageNumber);
                        mDataRetrievedURL = mDataRetrievedURL.replaceAll(
                                increment_fetch, updated_fetch);
                        imprintSearchListView.setEnabled(false);
                        updateResponseSearchResultDataAsyn(mDataRetrievedURL);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        createMapView(mImprintList,
                                mPrevScrolledImprintIndex);
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    default:
                        break;
                }
            }
        });

		try{
			if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
				mATMSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
			} else if(2 == MyGlobalApp.mAroundmeSortOptionIndex){
				mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#0098a9"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
			}else if(3 == MyGlobalApp.mAroundmeSortOptionIndex){
				mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
			} else {
				mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
			}
		}catch(Exception e){	
		}
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);

		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						mSearchContainerLayout.setVisibility(View.VISIBLE);
						mViewContainerLayout.setVisibility(View.INVISIBLE);
						mStickyHeaderLayout.setVisibility(View.INVISIBLE);
						searchInterfaceFragment.AddFocus();
					}
				});

			mMapcenterLatitudeE6 = mMapcenterLongitudeE6 = mSearchLocationLatitudeE6 = mSearchLocationLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
			mIsFistTabResultNeedUpdate = true;
		
		if(mIsTabletApp){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		MyGlobalApp.retrievePopupAds();
	}

}
