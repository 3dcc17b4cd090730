package com.calletec.android;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class AroundmeListActivity extends FragmentActivity implements
	android.view.View.OnTouchListener,
	TouchableWrapper.UpdateMapAfterUserInterection,
	OnBackRestoreListener, OnMapReadyCallback {

	private FirebaseAnalytics mFirebaseAnalytics;
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	LayoutInflater mAppInflater = null;

	SharedPreferences mAppPrefs; //General Persistent prefs
	ProgressBar mProgressbar;

	String mDataRetrievedURL;
	String mBannerDataRetrievedURL;

	private boolean mIsTabletApp = false;

	private static final int MAP_HEIGHT_DPI = 180;
	private static final int STATUS_BAR_HEIGHT_DPI = 24;

	RelativeLayout subTopBannerMenuView;

	ArrayList<ImprintCoupon> mImprintADBannerList;
	ImprintBannerList mImprintBannerList;

	private InfoPages_ViewFlipper bannerViewFlipper;
	private ImageView bannerImgView1;
	private ImageView bannerImgView2;
	private ImageView bannerImgView3;

	LinearLayout mSearchContainerLayout;
	FragmentSearchKeyword searchInterfaceFragment;	

	private LinearLayout mBannerLayoutContainer;
	LinearLayout mMapviewFragmentContainer;


	RelativeLayout mStickyHeaderLayout;

	LinearLayout mOneRowImprintContainer;
	LinearLayout mProfileControLayout;
	LinearLayout mHoursControLayout;

	RelativeLayout mMapviewContainer;
	RelativeLayout mListviewContainer;


	DisplayMetrics mScreenMetrics;
	boolean isGooglemapFullyExpand = false;
	ImageView mMapToggleExpandButton;

	GoogleMap googleMapView = null;
	HashMap<Marker, Integer> marker2ImprintMap;
	SparseArray<Marker> imprintIndexMarkerMap; 

	LatLng gMapCenterPosition = null;

	ListView imprintSearchListView;
	ImprintSearchListAdapter islAdapter;

	ArrayList<Imprint> mImprintList;
	ArrayList<Imprint> mAdapterImprintList;

	int mMapcenterLatitudeE6;
	int mMapcenterLongitudeE6;

	int mTopRightLatitudeE6;
	int mTopRightLongitudeE6;

	int mBottomLeftLatitudeE6;
	int mBottomLeftLongitudeE6;

	int mSearchLocationLatitudeE6;
	int mSearchLocationLongitudeE6;

	int mMaxTotalImprintCount;

	boolean mIsSearchListScrollable=true;	

	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

	final int OFFSET_Y_DELTA = 20;
	int mScrollTopPosition = 0;
	int mSelectedImprintIndex = -1;
	int mPrevScrolledImprintIndex = 0;
	int mSelectAnnotationIndex=-1;

	int mFlingImprintListIndex = -1;
	int mFlingBannerListIndex = -1;

	int dataAnnotationNumber = 0;
	int currentPageNumber = 0;

	int fetchedAnnotationNumber = 0;
	int fetchedPageNumber = 0;

	int mBannerIndex = -1;
	boolean isRetrievingData=false;

	TextView mAroundmeTitleTextView;

	private Handler mAppDataHandler;

	TextView mNearbySortButton;
	TextView mATMSortButton;
	TextView mGasSortButton;
	TextView mRestaurantsSortButton;

	RelativeLayout mOverlayHourContainerLayout;
	TextView		 mAroundMeNOResulttextView;
	ImageView mHourClose;
	LinearLayout mOverlayHourAlphaContainerLayout;


	RelativeLayout mOverlayProfileContainerLayout;

	ImageView mOverlayProfileClose;
	ImageView mOverlayImprintLogoView;
	ImageView mProfilePhotoView;


	LinearLayout mOverlayProfileAlphaContainerLayout;
	RelativeLayout mOverlaySortContainerLayout;
	LinearLayout mOverlaySortAlphaContainerLayout;
	ImageView mSkickyLogoImageView;
	ImageView mHomeBgImagView;

	//for Sticky header

	ImageView mStickySearchSort;
	ImageView mStickyHeaderSearch;

	boolean mInputAnimationTop = false;

	int mHeaderHeight = 0;
	int mHeaderbannerheight = 0;
	int mMaxBannerHeight=0;

	boolean mIsListAnimating=false;

	ImageView  mStickyBackButton;
	RelativeLayout mViewContainerLayout;

	AlertDialog locationAlertDialog;
	AlertDialog locationNoResultAlertDialog;
	AlertDialog internetConnectionAlertDialog;

	private boolean mIsFistTabResultNeedUpdate = true;
	Marker lastOpened = null;
	private float previousZoomLevel = -1.0f;
	private boolean isZooming = false;


	final Runnable mBannerUpdateResults = new Runnable() {
		public void run() {
			if (mImprintADBannerList != null && mImprintADBannerList.size() > 1) {
				int aBannerSize = mImprintADBannerList.size();
				if (aBannerSize == 2 && mBannerIndex>0) {
					bannerViewFlipper.showPrevious();
					mBannerIndex = 0;
				} else {
					// the flipper has three views; reload the one that comes two steps ahead
					if(aBannerSize > 3) {
						DisplayMetrics displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );

						int childIndex = (bannerViewFlipper.getDisplayedChild()+2)%3;
						int bannerIndex = (mBannerIndex + 2)%(aBannerSize);
						int mImgScaleFit=0;
						if(MyGlobalApp.mBannerImageScaleToFit) {
							mImgScaleFit = displayMetrics.widthPixels;

						}
						int mBHeight = mMaxBannerHeight;

						try{
							if(childIndex==0) {
								//banner
								bannerImgView1.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView1, mImgScaleFit, mBHeight,true,null);
							}else if(childIndex==1){
								//banner
								bannerImgView2.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView2, mImgScaleFit, mBHeight,true,null);
							}else{
								bannerImgView3.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView3, mImgScaleFit, mBHeight,true,null);
							}
						}catch(Exception e){
							e.printStackTrace();
						}catch(OutOfMemoryError e){
							System.gc(); //GC memory when OOM
						}

					}
					bannerViewFlipper.showNext();
					mBannerIndex++;
					mBannerIndex = mBannerIndex %(aBannerSize);
				}
				mAppDataHandler.postDelayed(this, 4500);
			}

		}
	};

	final Runnable mImprintListFinishUpdateResults = new Runnable() {
		public void run() {
			if (googleMapView != null) {
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(mMapcenterLatitudeE6 / 1E6, mMapcenterLongitudeE6 / 1E6))
						.zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();
				googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
			isRetrievingData = false;
			mHeaderbannerheight = 0;
			mMaxBannerHeight = 0;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
			mBannerLayoutContainer.removeAllViews();
			if (MyGlobalApp.mShowBannerPosition >= 2 && !MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
				// banners stacked vertically in the list header
				SearchBannerListAdapter bannerAdapter = new SearchBannerListAdapter(mImprintADBannerList);
				for (int position = 0; position < bannerAdapter.getCount(); position++) {
					final ImprintCoupon cImprintADBanner = (ImprintCoupon) bannerAdapter.getItem(position);
					mHeaderbannerheight += getADBannerHight(cImprintADBanner);
					View bannerView = bannerAdapter.getView(position, null, mBannerLayoutContainer);
					bannerView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								int pubId = MyGlobalApp.PUB_ID;
								int appId = MyGlobalApp.SEARCH_APP_ID;
								String dealSearchKey = MyGlobalApp.mDealSearchKey;
								if (1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID
										&& (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)) {
									dealSearchKey = "DEAL_SEARCH_KEY_PLACEHOLDER";
									pubId = 1042;
									appId = 1;
								}
								String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
								BannerEvent.logClick(dealSearchKey, pubId, cImprintADBanner.getCouponID(),
										MyGlobalApp.mImprintViewModeType + 2, androidId,
										MyGlobalApp.mLoginGlobalUser.getUserID(), appId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(MyGlobalApp.mShowBannerPosition<2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
								HideBannerCircularPost();
							}
							MyGlobalApp.searchImprintBanner(cImprintADBanner, AroundmeListActivity.this);
						}
					});
					mBannerLayoutContainer.addView(bannerView);
				}
			} else {
				RelativeLayout.LayoutParams flipperParams = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
				mBannerIndex = 0;
				bannerImgView1.setImageBitmap(null);
				bannerImgView2.setImageBitmap(null);
				bannerImgView3.setImageBitmap(null);
				if (mImprintADBannerList != null && mImprintADBannerList.size() > 0) {
					int mImgScaleFit = 0;
					if(MyGlobalApp.mBannerImageScaleToFit) {
						mImgScaleFit = displayMetrics.widthPixels;
					}
					int mBHeight = (int) (displayMetrics.density * 60.0f);
					for (int bannerIndex = 0; bannerIndex < mImprintADBannerList.size(); bannerIndex++) {
						ImprintCoupon cImprintADBanner = mImprintADBannerList.get(bannerIndex);
						if (cImprintADBanner.getWidth() > 0 && cImprintADBanner.getHeight() > 0) {
							double aspectRatio = (double) cImprintADBanner.getWidth() * 1.0 / (double) cImprintADBanner.getHeight();
							int scaledHeight = (int) (displayMetrics.widthPixels / aspectRatio);
							if (scaledHeight > mMaxBannerHeight) {
								mMaxBannerHeight = scaledHeight;
							}
						}
					}
					// banner height is capped at 60dp
					if (mMaxBannerHeight < mBHeight) {
						mBHeight = mMaxBannerHeight;
					}
					mMaxBannerHeight = mBHeight;
					if (MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
						mHeaderbannerheight = mBHeight;
					}
					// only the first three banners are loaded into the flipper views here
					for (int bannerIndex = 0; bannerIndex < mImprintADBannerList.size(); bannerIndex++) {
						try {
							if (bannerIndex == 0) {
								bannerImgView1.setTag(R.id.tag_banner_touch, "b0");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView1, mImgScaleFit, mBHeight,true,null);
							} else if (bannerIndex == 1) {
								bannerImgView2.setTag(R.id.tag_banner_touch, "b1");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView2, mImgScaleFit, mBHeight,true,null);
							} else if (bannerIndex == 2) {
								bannerImgView3.setTag(R.id.tag_banner_touch, "b2");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView3, mImgScaleFit, mBHeight,true,null);
							} else {
								break;
							}
						}catch(Exception e){
							e.printStackTrace();
						}catch(OutOfMemoryError e){
							System.gc(); //GC memory when OOM
						}
					}
					flipperParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					bannerViewFlipper.setLayoutParams(flipperParams);
					bannerViewFlipper.setInAnimation(null);
					bannerViewFlipper.setOutAnimation(null);
					bannerViewFlipper.setDisplayedChild(mBannerIndex);
					if (2 == MyGlobalApp.mShowBannerAnimationOption) {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.fade_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.fade_out));
					} else if (1 == MyGlobalApp.mShowBannerAnimationOption) {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_right_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_right_out));
					} else {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_left_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_left_out));
					}
					ShowBannerCircularPost();
				} else {
					flipperParams.height = 0;
					bannerViewFlipper.setLayoutParams(flipperParams);
				}
			}
			createMapView(mImprintList, mPrevScrolledImprintIndex);

			boolean hasBusinessIcon = false;
			if (MyGlobalApp.mShowIconInList) {
				for (Imprint cImprint : mImprintList) {
					if (cImprint.getImageLogo() != null && cImprint.getImageLogo().length() > 0) {
						hasBusinessIcon = true;
						break;
					}
				}
			}
			mAdapterImprintList.clear();
			mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
			islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, hasBusinessIcon);
			islAdapter.notifyDataSetChanged();
			imprintSearchListView.setOnItemClickListener(islAdapter);
			imprintSearchListView.setAdapter(islAdapter);
			imprintSearchListView.setOnTouchListener(AroundmeListActivity.this);
			imprintSearchListView.requestLayout();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			imprintSearchListView.setEnabled(true);
			if (mImprintList.size() > 0) {
				imprintSearchListView.setVisibility(View.VISIBLE);
				mAroundMeNOResulttextView.setVisibility(View.GONE);
			} else {
				imprintSearchListView.setVisibility(View.GONE);
				mAroundMeNOResulttextView.setVisibility(View.VISIBLE);
			}
			imprintSearchListView.setSelection(mPrevScrolledImprintIndex);
			if (MyGlobalApp.mImprintViewModeType == 0 && (mImprintList == null || mImprintList.size() == 0)) {
				mImprintList = new ArrayList<Imprint>();
			}
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};


}
