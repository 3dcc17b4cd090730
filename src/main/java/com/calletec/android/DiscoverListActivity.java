package com.calletec.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * DiscoverListActivity displays Discover list option.
 *
 * @category Activity
 */
public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener{
    private Handler mAppDataHandler;
    private Handler mGlobalDataHandler = new Handler();

    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean mIsTabletApp = false; 
    private boolean mIsSearchListScrollable = true;

    private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    int mScrollTopPosition = 0;
    int mSelectedImprintIndex = -1; 
    int mPrevScrolledImprintIndex = 0;
    int mSelectAnnotationIndex = -1;
    int dataAnnotationNumber = 0;
    int currentPageNumber = 0;
    int fetchedAnnotationNumber = 0;
    int fetchedPageNumber = 0;
    int mMaxTotalImprintCount;
    DisplayMetrics mScreenMetrics;
    int mBannerIndex = -1;
    int mMaxBannerHeight = 0;
    boolean isRetrievingData = false;
    boolean mInputAnimationTop = false;

    Imprint myImprint;
    LinearLayout mSearchContainerLayout;
    RelativeLayout mViewContainerLayout, mListviewContainer;
    
    LinearLayout mProfileControLayout, mHoursControLayout, mDiscoverEmptyControLayout;
    ImageView mHomeBgImagView, mSkickyLogoImageView,
        mProfilePhotoView, 
        mOverlayImprintLogoView,
        mHourClose, 
        mOverlayProfileClose, mStickySearchSort, mStickyHeaderSearch;

    RelativeLayout mOverlayHourContainerLayout, mOverlayProfileContainerLayout, mOverlaySortContainerLayout;
    LinearLayout mOverlayHourAlphaContainerLayout, mOverlayProfileAlphaContainerLayout,
        mOverlaySortAlphaContainerLayout;
    TextView mDiscoverTitleTextView;
    TextView mDiscoverEmptyInfoTextView;
    ImageView mDiscoverGobackButton;
    TextView mAZSortButton, mNearbySortButton, mDistanceSortButton;
    TextView mBusinessTabButton, mEventTabButton, mPlaceTabButton;

    private InfoPages_ViewFlipper bannerViewFlipper;
    ListView discoverSearchListView, discoverEventListView, discoverPlaceListView;
    DiscoverEventListAdapter islEventAdapter;
    ImprintSearchListAdapter islAdapter;
    FragmentSearchKeyword searchInterfaceFragment;
    ImprintBannerList mImprintBannerList;
    ArrayList<ImprintCoupon> mImprintADBannerList;
    private ImageView bannerImgView1, bannerImgView2, bannerImgView3;
    ArrayList<Imprint> mImprintList;
    ArrayList<DiscoverItem> mDiscoverEventList;
    ArrayList<Imprint> mAdapterImprintList;
    ArrayList<DiscoverItem> mAdapterDiscoverEventList;
    String mDataRetrievedURL;

    ProgressBar mProgressbar;

    RelativeLayout mStickyHeaderLayout;

    int mHeaderHeight = 0;

    SharedPreferences mAppPrefs;
    LayoutInflater mAppInflater;

    boolean mIsListAnimating = false;
    
    AlertDialog internetConnectionAlertDialog, locationAlertDialog, locationNoResultAlertDialog;
    
    int mDiscoverTabOptionIndex = 0;//business-0, event-1, place-2
    int mSortOptionIndex = 0;
    boolean isFirstBound = true;

    final Runnable mBannerUpdateResults = new Runnable() {
        @Override
        public void run() {
            if (mImprintADBannerList != null && mImprintADBannerList.size() > 1) {
                int numBanners = mImprintADBannerList.size();
                if (numBanners == 2 && mBannerIndex > 0) {
                    bannerViewFlipper.showPrevious();
                    mBannerIndex = 0;
                } else {
                    if (numBanners > 3) {
                        DisplayMetrics mMetrics = new DisplayMetrics();
                        DiscoverListActivity.this.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
                        int imageIndex = (bannerViewFlipper.getDisplayedChild() + 2) % 3;
                        int bannerIndex = (mBannerIndex + 2) % numBanners;
                        int targetWidth = 0;
                        if (MyGlobalApp.mBannerImageScaleToFit) {
                            targetWidth = mMetrics.widthPixels;
                        }
                        int targetHeight = mMaxBannerHeight;
                        try {
                            if (imageIndex == 0) {
                                bannerImgView1.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView1, targetWidth, targetHeight, true, null);
                            } else if (imageIndex == 1) {
                                bannerImgView2.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView2, targetWidth, targetHeight, true, null);
                            } else {
                                bannerImgView3.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
                                BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView3, targetWidth, targetHeight, true, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) { // Catch Out Of Memory Error and Free Up Memory
                            System.gc();
                        }
                    }
                    bannerViewFlipper.showNext();
                    mBannerIndex = (mBannerIndex + 1) % numBanners;
                }
                mAppDataHandler.postDelayed(this, 4500);
            }
        }
    };

    final Runnable mPopImprintProfile = new Runnable() {
        @Override
        public void run() {
            Intent ipactivity = new Intent(DiscoverListActivity.this, ProfileActivity.class);
            ArrayList<Imprint> filtererImprintList = new ArrayList<Imprint>();
            filtererImprintList.add(myImprint);

            Bundle extras = new Bundle();
            extras.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null));
            extras.putParcelableArrayList("LSImprintArrayList", filtererImprintList);
            extras.putInt("LSImprintListCurrentIndex", 0);
            extras.putInt("PageSearchType", 0);
            ipactivity.putExtras(extras);
            startActivity(ipactivity);
            
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

    final Runnable mVoiceRecognitionTask = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(Locale.getDefault(), "Example: %s", "Restaurants"));
            startActivityForResult(intent, 1234);

            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

    final Runnable mImprintListFinishUpdateResults = new Runnable() {
        @Override
        public void run() {
            isRetrievingData = false;

            mMaxBannerHeight = 0;
            DisplayMetrics mMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
            RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();

            mBannerIndex = 0;
            bannerImgView1.setImageBitmap(null);
            bannerImgView2.setImageBitmap(null);
            bannerImgView3.setImageBitmap(null);
            if (mImprintADBannerList == null || mImprintADBannerList.size() <= 0) {
                bannerLayoutParams.height = 0;
                bannerViewFlipper.setLayoutParams(bannerLayoutParams);
            } else {
                int targetWidth = 0;
                if (MyGlobalApp.mBannerImageScaleToFit) {
                    targetWidth = mMetrics.widthPixels;
                }
                int bannerHeightLimit = (int) (60.0f * mMetrics.density);
                for (int i = 0; i < mImprintADBannerList.size(); i++) {
                    ImprintCoupon coupon = mImprintADBannerList.get(i);
                    if (coupon.getWidth() > 0 && coupon.getHeight() > 0) {
                        double ratioAD = (coupon.getWidth() * 1.0 / coupon.getHeight());
                        int t2 = (int) (mMetrics.widthPixels / ratioAD);
                        if (t2 > mMaxBannerHeight) {
                            mMaxBannerHeight = t2;
                        }
                    }
                }

                // The banner height is capped at 60dp
                if (mMaxBannerHeight > bannerHeightLimit) {
                    mMaxBannerHeight = bannerHeightLimit;
                }

                for (int i = 0; i < mImprintADBannerList.size(); i++) {
                    try {
                        if (i == 0) {
                            bannerImgView1.setTag(R.id.tag_banner_touch, "b" + 0);
                            BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(), bannerImgView1, targetWidth, mMaxBannerHeight, true, null);
                        } else if (i == 1) {
                            bannerImgView2.setTag(R.id.tag_banner_touch, "b" + 1);
                            BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(), bannerImgView2, targetWidth, mMaxBannerHeight, true, null);
                        } else if (i == 2) {
                            bannerImgView3.setTag(R.id.tag_banner_touch, "b" + 2);
                            BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(i).getCouponURL(), bannerImgView3, targetWidth, mMaxBannerHeight, true, null);
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) { // Catch Out Of Memory Error and Free
                        // Up Memory
                        System.gc();
                    }
                }

                bannerLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                bannerViewFlipper.setLayoutParams(bannerLayoutParams);

                bannerViewFlipper.setInAnimation(null);
                bannerViewFlipper.setOutAnimation(null);
                bannerViewFlipper.setDisplayedChild(mBannerIndex);

                if (2 == MyGlobalApp.mShowBannerAnimationOption) { // fading
                    // effect
                    bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this, R.anim.fade_in));
                    bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this, R.anim.fade_out));
                } else if (1 == MyGlobalApp.mShowBannerAnimationOption) { // slip right
                    // effect
                    bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this, R.anim.slide_right_in));
                    bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this, R.anim.slide_right_out));
                } else { // slip left effect
                    bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this, R.anim.slide_left_in));
                    bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(DiscoverListActivity.this, R.anim.slide_left_out));
                }

                ShowBannerCircularPost();
            }
            
            /*Rebind the imprint search results: discoverSearchListView */
            mAdapterImprintList.clear();
            mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
            islAdapter = new ImprintSearchListAdapter(mAdapterImprintList);
            islAdapter.notifyDataSetChanged();
            discoverSearchListView.setOnItemClickListener(islAdapter);
            discoverSearchListView.setAdapter(islAdapter);
            discoverSearchListView.setOnTouchListener(DiscoverListActivity.this);
            discoverSearchListView.requestLayout();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            discoverSearchListView.setEnabled(true);
            
            if (mImprintList.size() > 0) {
                discoverSearchListView.setVisibility(View.VISIBLE);
                mDiscoverEmptyControLayout.setVisibility(View.GONE);
            } else {
                discoverSearchListView.setVisibility(View.GONE);
                String emptyText = "No Places Available.";
                if (mDiscoverTabOptionIndex == 0) {
                    emptyText = "No Businesses Available.";
                } else if (1 == mDiscoverTabOptionIndex) {
                    emptyText = "No Events Available.";
                }
                mDiscoverEmptyInfoTextView.setText(emptyText);
                mDiscoverEmptyControLayout.setVisibility(View.VISIBLE);
            }
            
            discoverSearchListView.setSelection(mPrevScrolledImprintIndex);
            
            if (MyGlobalApp.mImprintViewModeType == 0 && (mImprintList == null || mImprintList.size() == 0)) {
                mImprintList = new ArrayList<Imprint>();
            }

            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

    final Runnable mEventListFinishUpdateResults = new Runnable() {
        @Override
        public void run() {
            isRetrievingData = false;

            /*Rebind the event results: discoverEventListView */
            mAdapterDiscoverEventList.clear();
            mAdapterDiscoverEventList = new ArrayList<DiscoverItem>(mDiscoverEventList);
            islEventAdapter = new DiscoverEventListAdapter(mAdapterDiscoverEventList);
            islEventAdapter.notifyDataSetChanged();
            discoverEventListView.setOnItemClickListener(islEventAdapter);
            discoverEventListView.setAdapter(islEventAdapter);
            discoverEventListView.setOnTouchListener(DiscoverListActivity.this);
            discoverEventListView.requestLayout();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            discoverEventListView.setEnabled(true);
            
            if (mDiscoverEventList.size() > 0) {
                discoverEventListView.setVisibility(View.VISIBLE);
                mDiscoverEmptyControLayout.setVisibility(View.GONE);
            } else {
                discoverEventListView.setVisibility(View.GONE);
                String emptyText = "No Places Available.";
                if (mDiscoverTabOptionIndex == 0) {
                    emptyText = "No Businesses Available.";
                } else if (1 == mDiscoverTabOptionIndex) {
                    emptyText = "No Events Available.";
                }
                mDiscoverEmptyInfoTextView.setText(emptyText);
                mDiscoverEmptyControLayout.setVisibility(View.VISIBLE);
            }
            
            discoverEventListView.setSelection(mPrevScrolledImprintIndex);
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };


}
