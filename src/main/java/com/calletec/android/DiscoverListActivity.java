/*
 * Shows a discover screen with three tabs (businesses, events, places), a paged result list for
 * each and a rotating banner strip. Tab, sort and search-key actions call searchDiscoverListResult
 * or searchDiscoverEventResult. Each builds mDataRetrievedURL for page 0 and passes it to an
 * update...Asyn method, which downloads and parses on a new thread into mImprintList or
 * mDiscoverEventList (plus the banner list for businesses), then posts a finish Runnable to
 * mAppDataHandler to rebind the list on the main thread. The shared scroll listener loads later
 * pages by rewriting the page parameter in mDataRetrievedURL and calling the same async methods,
 * with isRetrievingData keeping two fetches from overlapping. Banner rotation is a Runnable that
 * re-posts itself; ShowBannerCircularPost starts it and HideBannerCircularPost stops it. Row
 * buttons open overlays filled by addControlsInprofileContainer and addControlsInHourContainer.
 */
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
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import android.util.Log;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.json.JSONArray;
import org.json.JSONObject;
import android.net.ConnectivityManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import java.io.InputStream;
import java.util.Arrays;
import java.io.OutputStreamWriter;
import android.net.Uri;
import android.text.Html;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * DiscoverListActivity displays Discover list option.
 *
 * @category Activity
 */
public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener{
    /**
     * Created in onCreate on the main thread. Fetch threads post their finish Runnables here and
     * the banner rotation re-posts itself here, so every list and banner update runs on the main
     * thread.
     */
    private Handler mAppDataHandler;
    private Handler mGlobalDataHandler = new Handler();

    /**
     * Set to true in onStart only when a tracker ID is configured for the start location. mTracker
     * stays null otherwise, so every tracker call in this class is guarded by this flag.
     */
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean mIsTabletApp = false; 
    /**
     * A one-shot skip flag for the scroll listener. When it is false, the next onScroll only sets
     * it back to true and returns, so that one scroll event triggers no bookkeeping and no page
     * load.
     */
    private boolean mIsSearchListScrollable = true;

    /**
     * Row heights keyed by adapter position. getScroll stores the height of each row when it is
     * the first visible row and later adds up the stored heights of rows above the current first
     * row.
     */
    private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    /**
     * Paging and selection state shared by the scroll listener, the parsers and the finish
     * Runnables. mSelectedImprintIndex is the last tapped row (-1 for none) and getView highlights
     * that row. mPrevScrolledImprintIndex is the first visible row recorded while scrolling; the
     * finish Runnables scroll back to it after rebinding, and a page-0 parse resets it to 0.
     */
    int mScrollTopPosition = 0;
    int mSelectedImprintIndex = -1; 
    int mPrevScrolledImprintIndex = 0;
    int mSelectAnnotationIndex = -1;
    /**
     * Running counter of map pin numbers. Each parsed listing whose first address has a distance,
     * and each ad with a distance and coordinates, takes the current value as its annotation index
     * and then increments it. A new search resets it to 0.
     */
    int dataAnnotationNumber = 0;
    /**
     * Page number in the feed URL. 0 means a fresh search that replaces the list. The scroll
     * listener increments it before it rewrites the page parameter in mDataRetrievedURL.
     */
    int currentPageNumber = 0;
    int fetchedAnnotationNumber = 0;
    int fetchedPageNumber = 0;
    /**
     * Total item count reported by the server ("lct" for businesses, the last "total" for events).
     * The scroll listener only requests another page while the loaded list is shorter than this
     * value.
     */
    int mMaxTotalImprintCount;
    DisplayMetrics mScreenMetrics;
    /**
     * Position in mImprintADBannerList of the banner now shown in the flipper. The banner bind
     * resets it to 0 and each rotation step advances it modulo the banner count.
     */
    int mBannerIndex = -1;
    /**
     * Tallest banner height at full screen width, capped at 60dp. It is computed in
     * mImprintListFinishUpdateResults and used as the target height whenever a banner bitmap is
     * loaded.
     */
    int mMaxBannerHeight = 0;
    /**
     * True from the start of a background fetch until its finish Runnable runs. While it is true,
     * new searches do not start a fetch and the scroll listener loads no further page.
     */
    boolean isRetrievingData = false;
    boolean mInputAnimationTop = false;

    /**
     * The listing that mPopImprintProfile opens; it must be set before that Runnable is posted.
     */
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

    /**
     * Holds three image children that are reused in turn, so any number of banners can be shown
     * with only three views.
     */
    private InfoPages_ViewFlipper bannerViewFlipper;
    ListView discoverSearchListView, discoverEventListView, discoverPlaceListView;
    DiscoverEventListAdapter islEventAdapter;
    ImprintSearchListAdapter islAdapter;
    FragmentSearchKeyword searchInterfaceFragment;
    ImprintBannerList mImprintBannerList;
    ArrayList<ImprintCoupon> mImprintADBannerList;
    private ImageView bannerImgView1, bannerImgView2, bannerImgView3;
    /**
     * mImprintList and mDiscoverEventList are written by the fetch thread. The adapters get their
     * own copies (mAdapterImprintList, mAdapterDiscoverEventList) made in the finish Runnables, so
     * a page being filled in is never seen by the adapter. mDataRetrievedURL is the last search
     * URL, including its page parameter.
     */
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
    /**
     * Sort choice: 0 nearby, 1 distance (set in onCreate), 2 A-Z. The sort overlay highlights the
     * matching button, and choosing another option starts a new business search.
     */
    int mSortOptionIndex = 0;
    boolean isFirstBound = true;

    /**
     * Moves the banner strip forward by one and re-posts itself every 4.5 seconds while there is
     * more than one banner. Because only three image views exist, each step reloads the view that
     * is shown two flips later with the banner two places ahead.
     */
    final Runnable mBannerUpdateResults = new Runnable() {
        @Override
        public void run() {
            if (mImprintADBannerList != null && mImprintADBannerList.size() > 1) {
                int numBanners = mImprintADBannerList.size();
                // With exactly two banners only children 0 and 1 hold images. Once the second
                // banner is shown, the flipper goes back with showPrevious instead of moving on to
                // the empty third child. It then moves forward again on the next call, when
                // mBannerIndex is 0.
                if (numBanners == 2 && mBannerIndex > 0) {
                    bannerViewFlipper.showPrevious();
                    mBannerIndex = 0;
                } else {
                    // More than three banners: reload before flipping. Example with 5 banners: the
                    // bind puts banners 0, 1 and 2 into children 0 to 2. While child 1 shows
                    // banner 1, imageIndex = (1+2)%3 = 0 and bannerIndex = (1+2)%5 = 3. Child 0,
                    // just left behind, gets banner 3 and is shown two flips later. With exactly
                    // three banners no reload is needed and showNext simply cycles.
                    if (numBanners > 3) {
                        DisplayMetrics mMetrics = new DisplayMetrics();
                        DiscoverListActivity.this.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
                        int imageIndex = (bannerViewFlipper.getDisplayedChild() + 2) % 3;
                        int bannerIndex = (mBannerIndex + 2) % numBanners;
                        int targetWidth = 0;
                        // Width 0 is passed when scale-to-fit is off; otherwise the screen width
                        // is passed, with the shared capped height.
                        if (MyGlobalApp.mBannerImageScaleToFit) {
                            targetWidth = mMetrics.widthPixels;
                        }
                        int targetHeight = mMaxBannerHeight;
                        try {
                            if (imageIndex == 0) {
                                // The tag "b<index>" tells the banner click handler which entry of
                                // mImprintADBannerList this view now shows.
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
                    // The index advances modulo the count, so after the last banner it returns to
                    // 0.
                    bannerViewFlipper.showNext();
                    mBannerIndex = (mBannerIndex + 1) % numBanners;
                }
                // Re-posting keeps the rotation going. HideBannerCircularPost removes the pending
                // post to stop it.
                mAppDataHandler.postDelayed(this, 4500);
            }
        }
    };

    /**
     * Opens ProfileActivity for myImprint alone, passed as a one-element list at index 0, and
     * hides the spinner. It runs on whichever handler it is posted to.
     */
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

    /**
     * Opens the platform speech recognizer in free-form mode with request code 1234 and hides the
     * spinner. The result comes back to onActivityResult under that request code.
     */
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

    /**
     * Runs on the main thread after the business fetch thread has filled mImprintList and
     * mImprintADBannerList. It clears the fetch flag, sizes and loads the banner strip, then
     * rebinds the business list from a fresh copy of mImprintList and scrolls it back to the saved
     * row.
     */
    final Runnable mImprintListFinishUpdateResults = new Runnable() {
        @Override
        public void run() {
            isRetrievingData = false;

            // Recomputed on every bind so that a smaller banner set shrinks the strip again.
            mMaxBannerHeight = 0;
            DisplayMetrics mMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
            RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();

            mBannerIndex = 0;
            // Clearing all three views first means views with no banner this time show nothing
            // instead of a banner from the last search.
            bannerImgView1.setImageBitmap(null);
            bannerImgView2.setImageBitmap(null);
            bannerImgView3.setImageBitmap(null);
            // With no banners the strip is collapsed to height 0, so the list gets the space.
            if (mImprintADBannerList == null || mImprintADBannerList.size() <= 0) {
                bannerLayoutParams.height = 0;
                bannerViewFlipper.setLayoutParams(bannerLayoutParams);
            } else {
                int targetWidth = 0;
                if (MyGlobalApp.mBannerImageScaleToFit) {
                    targetWidth = mMetrics.widthPixels;
                }
                // Each banner with a known size is scaled to the screen width. Its height is
                // widthPixels divided by width/height. Example: a 1080 px wide screen and a 320x50
                // banner give a ratio of 6.4 and a height of 168 px. With the cap at 60dp and
                // density 2.75 the limit is 165 px, so 165 is used.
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

                // Only the first three banners get a view here (children 0 to 2, tagged b0 to b2).
                // Banners beyond the third are loaded by mBannerUpdateResults as the strip
                // rotates.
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

                // Restores the strip to wrap its content after it may have been collapsed to 0 by
                // an earlier empty result.
                bannerLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                bannerViewFlipper.setLayoutParams(bannerLayoutParams);

                // Animations are cleared before jumping back to child 0, so the reset is not
                // animated. They are then set from mShowBannerAnimationOption: 2 fades, 1 slides
                // right, any other value slides left.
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

                // Restarts the rotation that updateResponseSearchResultDataAsyn stopped. It only
                // posts when there are at least two banners.
                ShowBannerCircularPost();
            }
            
            /*Rebind the imprint search results: discoverSearchListView */
            mAdapterImprintList.clear();
            // The adapter gets its own copy, separate from mImprintList, which the next fetch
            // thread rewrites.
            mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
            // A new adapter is built on every bind. It is also the item click listener, so clicks
            // resolve against this copy of the list.
            islAdapter = new ImprintSearchListAdapter(mAdapterImprintList);
            islAdapter.notifyDataSetChanged();
            discoverSearchListView.setOnItemClickListener(islAdapter);
            discoverSearchListView.setAdapter(islAdapter);
            discoverSearchListView.setOnTouchListener(DiscoverListActivity.this);
            discoverSearchListView.requestLayout();
            discoverSearchListView.setEnabled(true);
            
            // With no results the list is hidden and the empty panel text follows the tab: 0
            // businesses, 1 events, any other value places.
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
            
            // For page 0 the parser reset the saved row to 0. For later pages this keeps the user
            // where they were instead of jumping to the top of the longer list.
            discoverSearchListView.setSelection(mPrevScrolledImprintIndex);
            
            if (MyGlobalApp.mImprintViewModeType == 0 && (mImprintList == null || mImprintList.size() == 0)) {
                mImprintList = new ArrayList<Imprint>();
            }

            // The spinner shown when the fetch started, or when a page load began, is hidden only
            // here or on a fetch error.
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Main-thread counterpart of mImprintListFinishUpdateResults for the event tab. It clears the
     * fetch flag, rebinds discoverEventListView from a fresh copy of mDiscoverEventList, shows the
     * list or the empty panel, and restores the saved row. No banner work is done for events.
     */
    final Runnable mEventListFinishUpdateResults = new Runnable() {
        @Override
        public void run() {
            isRetrievingData = false;

            /*Rebind the event results: discoverEventListView */
            mAdapterDiscoverEventList.clear();
            // The copy keeps the adapter separate from the list that the next event fetch
            // rewrites.
            mAdapterDiscoverEventList = new ArrayList<DiscoverItem>(mDiscoverEventList);
            islEventAdapter = new DiscoverEventListAdapter(mAdapterDiscoverEventList);
            islEventAdapter.notifyDataSetChanged();
            discoverEventListView.setOnItemClickListener(islEventAdapter);
            discoverEventListView.setAdapter(islEventAdapter);
            discoverEventListView.setOnTouchListener(DiscoverListActivity.this);
            discoverEventListView.requestLayout();
            discoverEventListView.setEnabled(true);
            
            // Uses the same empty-panel text choice by tab as the business bind.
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





	/**
	 * Builds the whole screen in order: window flags, metrics, data lists, the offline dialog,
	 * header and search controls, the banner strip and its click handlers, the tab buttons, sort
	 * and overlay panels, and the shared paging scroll listener. It then starts the first search
	 * for the default tab. Several click listeners read fields assigned further down; that works
	 * because they only run after onCreate has finished.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);    	 // call the superclass method first

		// The platform requires window features to be requested before setContentView, which is
		// called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Landscape runs fullscreen and portrait keeps the status bar; onConfigurationChanged
		// applies the same rule later.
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


		// The lists start empty and non-null, so the scroll listener and the finish Runnables can
		// call size and clear before the first fetch completes.
		mImprintList = new ArrayList<Imprint>();
		mAdapterImprintList = new ArrayList<Imprint>();

		mImprintADBannerList = new ArrayList<ImprintCoupon>();

		mDiscoverEventList = new ArrayList<DiscoverItem>();
		mAdapterDiscoverEventList = new ArrayList<DiscoverItem>();


		setContentView(R.layout.activity_discovery);

		// A thread policy that permits everything stops StrictMode from flagging disk or network
		// access made on this thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Distance sort (1) is the starting option; the sort overlay highlights it until the user
		// picks another.
		mSortOptionIndex = 1;

        mIsTabletApp = IP_Methods.isTablet(this);

		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		// The spinner starts hidden; each search shows it and the finish Runnables hide it.
		mProgressbar.setVisibility(View.INVISIBLE);


		// Firebase Analytics setup
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


		/* Inflate and build the "No Internet Connection" warning dialog */

		AlertDialog.Builder internetBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

		// The offline dialog is built once and reused. updateResponseSearchResultDataAsyn and
		// updateResponseEventResultDataAsyn show it when checkInternetConnection fails.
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

		// The header back button does the same as the hardware back key when search is closed: it
		// resets the search state and switches the host tab bar to tab 0.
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

		// An unparsable color string makes Color.parseColor throw; the catch keeps the layout's
		// own header color.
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
		// Opening search swaps the main container and header for the search container, focuses the
		// search fragment and slides the host tab bar out. restoreViewStates and the back key undo
		// this.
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
		// The sort overlay opens with the current option highlighted: nearby gets a solid color,
		// distance and A-Z switch between blue and white rounded backgrounds.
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
		// Same rule as the header color: an invalid configured color leaves the layout's
		// background.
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


		// The business list sits inside mListviewContainer, so the tabs show or hide the container
		// rather than the list itself.
		mListviewContainer = (RelativeLayout)findViewById(R.id.listviewContainer);
		discoverSearchListView = (ListView) findViewById(R.id.discover_business_listView);
		discoverEventListView = (ListView) findViewById(R.id.discover_event_listView);
		discoverPlaceListView = (ListView) findViewById(R.id.discover_place_listView);


		// ViewStub.inflate replaces the stub with the flipper layout and returns it. A stub can
		// only be inflated once, which is why this runs only in onCreate.
		bannerViewFlipper = (InfoPages_ViewFlipper) ((ViewStub) findViewById(R.id.vsBannerViewFlipperBottom)).inflate();

		bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		bannerViewFlipper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// These three views are the only banner slots. Banner indexes go into their tags so clicks
		// map back to list entries.
		bannerImgView1 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView1);
		bannerImgView2 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView2);
		bannerImgView3 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView3);

		// banner starts collapsed
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
		layoutParams.height = 0;
		bannerViewFlipper.setLayoutParams(layoutParams);

		// Resolves the banner shown by this view from its tag. "b4" gives index 4; a tag in
		// another form keeps the default 0, which is the banner the initial bind puts in this
		// view. It then logs the click, may stop the rotation, and passes the coupon to
		// MyGlobalApp.searchImprintBanner.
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

					// This is the same ID substitution that getADBannerForID and
					// getADBannerFromCMS apply when fetching ads, so a click is logged under the
					// publisher, app and key that were used to load the ad.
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

					// The device's ANDROID_ID identifies the device in the click log.
					String androidId = Settings.Secure.getString(DiscoverListActivity.this.getContentResolver(),
							Settings.Secure.ANDROID_ID);


					// The view type is sent as mImprintViewModeType+2, the same value
					// getADBannerForID sends as its view parameter.
					BannerEvent.logClick(localDeviceKey, localPubID, bannerCoupon.getCouponID(), MyGlobalApp.mImprintViewModeType+2, androidId, MyGlobalApp.mLoginGlobalUser.getUserID(), localSearchKey);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Stops the rotation when the banner position setting is below 2 or the
				// horizontal/vertical flag is set. onResume restarts it.
				if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
					HideBannerCircularPost();
				}


				MyGlobalApp.searchImprintBanner(bannerCoupon, DiscoverListActivity.this);

			}
		});

		// Same flow as the first banner view; its default index 1 matches the banner the initial
		// bind places here.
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

		// Same flow as the first banner view; its default index 2 matches the banner the initial
		// bind places here.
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

		 
        // Business is the starting tab, so the styling below always takes its first branch when
        // run from here.
        this.mDiscoverTabOptionIndex = 0;

		mBusinessTabButton = (TextView) findViewById(R.id.business_discover_textview);
		mEventTabButton = (TextView) findViewById(R.id.event_discover_textview);
		mPlaceTabButton = (TextView) findViewById(R.id.place_discover_textview);
		
		mBusinessTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mEventTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mPlaceTabButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		// The selected tab gets a black underline and black text and the others a gray underline
		// and gray text. The business tab shows the list container, the event tab shows the event
		// list, and any other value shows the place list.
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


        // Tapping the active tab does nothing, so it does not reload. Otherwise the business
        // container is shown and the index set to 0. Only the first branch of the styling chain
        // below can run, because the index was just set. A new business search follows.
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

		// Switches to the event list and starts a fresh event search. Tapping the tab while it is
		// already active returns early, and because the index was just set to 1 only the middle
		// styling branch runs.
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

		// Switches to the place list and then runs searchDiscoverListResult, the same business
		// feed request the business tab makes, whose results are bound to discoverSearchListView.
		// Tapping the tab while active returns early.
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

		// Sort, hours and profile overlays all start hidden and are opened by their own buttons.
		mOverlaySortContainerLayout = (RelativeLayout)findViewById(R.id.overlaySortLayout);
		mOverlaySortContainerLayout.setVisibility(View.GONE);

		mOverlaySortAlphaContainerLayout = (LinearLayout)findViewById(R.id.overlayAlphaSortLayout);
		mDistanceSortButton = (TextView)findViewById(R.id.iSortDistanceButton);
		mNearbySortButton = (TextView)findViewById(R.id.iSortNearbyButton);
		mAZSortButton = (TextView)findViewById(R.id.iSortAlphaButton);

		mDistanceSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mNearbySortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mAZSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);



		// Giving the overlay panel a click listener makes it clickable, so taps on it are consumed
		// instead of reaching the list underneath.
		mOverlaySortAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}

		});

		// Tapping the current option only closes the overlay. Another option updates
		// mSortOptionIndex, re-highlights the buttons, closes the overlay and starts a new
		// business search. The distance and A-Z buttons below follow the same pattern with 1 and
		// 2.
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


		// Consumes taps on the hours panel, like the sort panel above.
		mOverlayHourAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});

		mHoursControLayout = (LinearLayout)findViewById(R.id.hoursControLayout);

		mHourClose = (ImageView)findViewById(R.id.hours_close_button);
		// Closing the hours overlay only hides it; the rows stay until addControlsInHourContainer
		// clears them on the next open.
		mHourClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				mOverlayHourContainerLayout.setVisibility(View.GONE);
			}
		});


		mOverlayProfileContainerLayout = (RelativeLayout)findViewById(R.id.overlayProfileLayout);
		mOverlayProfileContainerLayout.setVisibility(View.GONE);
		mOverlayProfileAlphaContainerLayout = (LinearLayout)findViewById(R.id.overlayAlphaProfileLayout);
		// Consumes taps on the profile panel so they do not reach the list underneath.
		mOverlayProfileAlphaContainerLayout.setOnClickListener(new View.OnClickListener() {


			public void onClick(View v) {
			}

		});

		mProfilePhotoView = (ImageView)findViewById(R.id.profile_photo_view);
		mOverlayImprintLogoView = (ImageView)findViewById(R.id.imprint_logo_view);
		mOverlayProfileClose = (ImageView)findViewById(R.id.profile_close_button);
		// Closing the profile overlay also shows the host tab bar again, if there is one.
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
		AbsListView.OnScrollListener discoverScrollListener = new AbsListView.OnScrollListener() {

			// One listener instance serves both the business and the event list, so this field is
			// shared by them. It holds the first visible position at which the last page load
			// fired, so the same position cannot trigger a second load while the first is pending.
			private int priorFirst = -1;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!DiscoverListActivity.this.mIsSearchListScrollable) {
					DiscoverListActivity.this.mIsSearchListScrollable = true;
					return;
				}

				// No visible rows, or a count larger than the total, means the list is not laid
				// out for its data yet.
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
					// Scrolling clears any map pin selection.
					DiscoverListActivity.this.mSelectAnnotationIndex = -1;

					try {

						// The business feed uses "&p=" for its page and the event feed "&page=".
						// nPrevImprints counts the loaded items of whichever tab is active.
						String annGetToken = "&p=";
						int nPrevImprints = DiscoverListActivity.this.mImprintList.size();
						if (1 == mDiscoverTabOptionIndex) {
							annGetToken = "&page=";
							nPrevImprints = DiscoverListActivity.this.mDiscoverEventList.size();

						}	           			

						// A page loads only when all four hold: the server reported more items
						// than are loaded, the last row is visible, the first visible row changed
						// since the last load, and no fetch is running. Example: total 45 with 20
						// loaded, first visible 12 and 8 visible gives 12+8 >= 20, so page 1 is
						// requested.
						if(DiscoverListActivity.this.mMaxTotalImprintCount > nPrevImprints 
								&& firstVisibleItem+visibleItemCount >= totalItemCount
								&& firstVisibleItem != priorFirst
								&& !isRetrievingData) {
							priorFirst =firstVisibleItem;
							DiscoverListActivity.this.mProgressbar.setVisibility(View.VISIBLE);
							// The page parameter is rewritten in place, for example "&p=0" becomes
							// "&p=1". The rest of the URL stays unchanged and the counters for the
							// new page start at 0.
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

		};
		discoverSearchListView.setOnScrollListener(discoverScrollListener);
		discoverEventListView.setOnScrollListener(discoverScrollListener);


		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Tablets may rotate freely; phones are held in portrait, and onConfigurationChanged
		// enforces portrait again.
		if (mIsTabletApp) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

		// Starts the first load for the starting tab. The place tab has no branch here.
		if (0 == mDiscoverTabOptionIndex) {
			this.searchDiscoverListResult();
		} else if (1 == mDiscoverTabOptionIndex) {
			this.searchDiscoverEventResult();
		}
	}


    //----------------------------------------------------------------------------------------------
    @Override
    protected void onStart() {
        // Google Analytics is enabled only when a tracker ID is configured for
        // START_SEARCH_LOCATION, is non-empty and is not the excluded constant. Activity start is
        // reported only when it is enabled; onStop reports the matching stop.
        super.onStart();
        String GoogleAnalyticsID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if (GoogleAnalyticsID != null && GoogleAnalyticsID.length() > 0 && !GoogleAnalyticsID.equalsIgnoreCase("UA-00000000-0")) {
            mEnableGoogleAnalytics = true;
            MyGlobalApp application = (MyGlobalApp) getApplication();
            mTracker = application.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }

        if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }


    //-----------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        // Each time the screen comes forward, the logo and background are refreshed, the screen
        // view is logged to Firebase (and to Google Analytics when enabled), and the banner
        // rotation stopped in onPause is restarted.
        super.onResume();

        rebrandAppLogo();

        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, DiscoverListActivity.class.getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName(DiscoverListActivity.class.getSimpleName());
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            ShowBannerCircularPost();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //----------------------------------------------------------------------------------------------
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    //----------------------------------------------------------------------------------------------
    @Override
    protected void onPause() {
        // Stops the banner rotation so the self-posting Runnable does not keep running while the
        // screen is paused.
        HideBannerCircularPost();
        super.onPause();
    }


    //----------------------------------------------------------------------------------------------
    @Override
    protected void onStop() {
        // Reports the stop only when onStart reported the start.
        if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
        super.onStop();
    }


    //----------------------------------------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // change the screen orientation
        //
        if (!mIsTabletApp) {
            // Phones are put back to portrait after a configuration change. The fullscreen flag
            // then follows the current orientation, the same rule as onCreate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Hide the status bar in landscape, show it otherwise
        //
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onConfigurationChanged(newConfig);
    }


    //----------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

    }


    //----------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the search panel if it is open: it hides the keyboard, resets the fragment
        // and restores the main views. Otherwise it resets the views and switches the host tab bar
        // to tab 0. In both cases it returns true, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mEnableGoogleAnalytics) {
                mTracker.send((new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click").setLabel("Go Back").build()));     //keycode 4
            }

            if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {

                // when back button is pressed, hide the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                searchInterfaceFragment.goBack();

                mSearchContainerLayout.setVisibility(View.INVISIBLE);
                mViewContainerLayout.setVisibility(View.VISIBLE);
                mStickyHeaderLayout.setVisibility(View.VISIBLE);

                return true;
            } else {

                restoreViewStates();

                if (TabActivityMy.tabHost != null) {
                    TabActivityMy.tabHost.setCurrentTab(0);
                }

                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) // press search button on android
        {
            // The hardware search key reruns the search for the current tab, then falls through to
            // the default key handling.
            if (mDiscoverTabOptionIndex == 0) {
                searchDiscoverListResult();
            } else if (1 == mDiscoverTabOptionIndex) {
                searchDiscoverEventResult();
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    //----------------------------------------------------------------------------------------------
    public int getStatusBarHeight() {
        // Looks up the platform's status bar height dimension by name and returns 0 if the
        // resource is not found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }


    //--------------------------------------------------------------------------
    // Retrieve search data from the internet in the background,
    // or show the no-connection dialog when offline
    //
    public void updateResponseSearchResultDataAsyn(final String reponseUrl) {
        // Offline: shows the dialog once (not while it is already showing or while the activity is
        // finishing), hides the spinner, re-enables the list and returns without fetching. Online:
        // sets the fetch flag, stops the banner rotation and starts a thread that parses the feed,
        // rebuilds the banner list and posts mImprintListFinishUpdateResults.
        if (!checkInternetConnection()) {
            try {
                if ((internetConnectionAlertDialog.isShowing() == false) && (this.isFinishing() == false)) {
                    internetConnectionAlertDialog.show();

                    TextView messageView = (TextView) internetConnectionAlertDialog.findViewById(android.R.id.message);
                    if (messageView != null) {
                        messageView.setGravity(Gravity.CENTER);

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageView.getLayoutParams();
                        // The message is centered with a 10dp top margin in pixels; mScreenDensity
                        // converts dp to px.
                        params.topMargin = (int) (10*MyGlobalApp.mScreenDensity);
                        messageView.setLayoutParams(params);
                    }

                    // The platform dialog's title view is found by its resource name "alertTitle",
                    // because its id is not a public constant.
                    int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView titleView = (TextView) internetConnectionAlertDialog.findViewById(titleId);
                    if (titleView != null) {
                        titleView.setGravity(Gravity.CENTER);
                    }
                }

            } catch (Exception e) {
            }

            mProgressbar.setVisibility(View.INVISIBLE);
            discoverSearchListView.setEnabled(true);

            return;
        }

        isRetrievingData = true;

        // launch a separate thread to retrieve content from server
        //
        HideBannerCircularPost();
        new Thread() {
            public void run() {
                try {

                    getResponseSearchResultData(reponseUrl);

                    // Continue to retrieve Banner content from CMS Server if necessary
                    if (null != mImprintADBannerList) {
                        mImprintADBannerList.clear();
                    }
                    // A new list is built for each fetch, including later pages, so the banners
                    // always come from the latest response.
                    mImprintADBannerList = new ArrayList<ImprintCoupon>();

                    int bannerNumbers;
                    int adBannerCnt;
                    ImprintBanner imprintBanner;

                    bannerNumbers =  MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;

                    // get banners chosen in CMS
                    //
                    int listCount = 0;
                    // Feed banners are capped at SETTING_BANNER_NUMBERS_WITH_SEARCH when that is
                    // positive and not above the feed count; otherwise all of them are used.
                    // Example: setting 3 and 5 feed banners uses 3; setting 0 uses 5; setting 8
                    // with 5 feed banners uses 5.
                    if(mImprintBannerList != null) {
                        if(bannerNumbers > 0 && bannerNumbers <= mImprintBannerList.size()) {
                            listCount = bannerNumbers;
                        } else {
                            listCount = mImprintBannerList.size();
                        }
                    }

                    //----------------------------------------------------------------------------------------------
                    for(adBannerCnt=0; adBannerCnt<listCount; adBannerCnt++) {
                        imprintBanner = mImprintBannerList.get(adBannerCnt);

                        // A positive banner ID is fetched as a full ad through getADBannerForID.
                        // Other feed banners become image-only coupons carrying the feed size,
                        // image and web link, with the click action "Go to URL".
                        if(imprintBanner.getBannerID() > 0) {
                            // copy the banner linked from founded Banner to local banner list
                            getADBannerForID(imprintBanner.getBannerID());
                        }
                        else {
                            // create a pure image banner which does not link to any Posts
                            //
                            ImprintCoupon simpleImprintBanner = new ImprintCoupon(  imprintBanner.getName(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    imprintBanner.getBannerID(),
                                    -1,
                                    null,
                                    null,
                                    null,
                                    null,
                                    (int)imprintBanner.getWidth(),
                                    (int)(imprintBanner.getHeight()),
                                    imprintBanner.getImageUrl(),
                                    null,
                                    false,
                                    null,
                                    null,
                                    false,
                                    -1.0,
                                    -1,
                                    false,
                                    -1,
                                    -1,
                                    -1,
                                    -1,
                                    Double.NaN,
                                    Double.NaN,
                                    -1,
                                    "Go to URL",
                                    imprintBanner.getWebLink(),
                                    0,
                                    0);
                            mImprintADBannerList.add(simpleImprintBanner);
                        }
                    }
                    //----------------------------------------------------------------------------------------------

                    // retrieve the remaining number of banners from CMS
                    //

                    int bannerLeftoverNumbers = 0;
                    // The remaining slots are requested from the ad server: the setting minus the
                    // number of feed banners (the whole feed list, not the capped count). Example:
                    // setting 5 and 2 feed banners requests 3; setting 3 and 5 feed banners gives
                    // -2, and getADBannerFromCMS then returns without a request.
                    bannerNumbers =  MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
                    if(mImprintBannerList != null) {
                        bannerLeftoverNumbers = bannerNumbers - mImprintBannerList.size();
                    }
                    else {
                        bannerLeftoverNumbers = bannerNumbers;
                    }

                    getADBannerFromCMS(bannerLeftoverNumbers);

                    // Notify the handler that the data has been read
                    //
                    mAppDataHandler.post(mImprintListFinishUpdateResults);

                } catch (Exception e) {
                    // Parsing errors are caught inside the called methods; this catch only covers
                    // the rest, and then the finish Runnable is not posted.
                    mProgressbar.setVisibility(View.INVISIBLE);
                }
            }
        }.start();
    }


	/**
	 * Downloads the search result feed at the given URL and rebuilds the feed banner list
	 * and the imprint list from it. Any error stops the parsing.
	 */
	public void getResponseSearchResultData(String urlin){
		try {
			URL url = new URL(urlin);
			// The connection is wrapped by Firebase Performance so that request timing is
			// recorded; connect and read use the configured timeout.
			HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			
			String responseString = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			Log.e(urlin, responseString);

			JSONObject json = new JSONObject(responseString);
			// A non-null "notfound" ends parsing with the lists unchanged, so
			// mMaxTotalImprintCount keeps its earlier value.
			if (!json.isNull("notfound")){
				
				return;
			}

			// "lct" is the total listing count across pages. If it is missing, getInt throws, the
			// catch below ends parsing, and nothing from this response is used.
			mMaxTotalImprintCount = json.getInt("lct");

			// In search option 1 with yellow/white option 1, a true "nowhite" empties the list and
			// sets the total to 0, so the scroll listener asks for no more pages.
			if (1 == MyGlobalApp.mPageSearchOptionType && 1 == MyGlobalApp.mShowYellowWhiteOption) {
				if (json.has("nowhite") && !json.isNull("nowhite")) {
					if (json.getBoolean("nowhite")) {
						mMaxTotalImprintCount = 0;
						dataAnnotationNumber =0;
						fetchedAnnotationNumber = 0;
						fetchedPageNumber = 0;
						mSelectedImprintIndex = -1;
						mImprintList = new ArrayList<Imprint>();
						
						return;
					}
				}
			}
			
			// Feed banners are rebuilt from every response, so a later page's banners replace
			// those of the first page.
			if (mImprintBannerList != null) mImprintBannerList.clear();
			else mImprintBannerList = new ImprintBannerList();
			// The key of the banner array is read from a string resource, so it can vary per
			// build.
			String strBannerName = getApplicationContext().getString(R.string.bannerNameInFeed);
			if (json.has(strBannerName)) {
				JSONArray sba = json.getJSONArray(strBannerName);
				for (int i = 0; i < sba.length(); i++) {
					JSONObject sbo = sba.getJSONObject(i);
					
					String bannerName = null;
					if(sbo.has("name")) {
						bannerName = sbo.getString("name");
						if (bannerName != null) bannerName = bannerName.replaceAll("&nbsp;", " ").trim();
					}
					
					int bannerId = -1;
					if (sbo.has("id")) bannerId = sbo.getInt("id");
					
					String bannerImage = null;
					if (sbo.has("ban")) {
						// A banner image is a file name appended to the image server's /sys/ path.
						// URLEncoder uses form encoding, where spaces become '+', so '+' is
						// replaced by "%20" afterwards. Example: "ad 1.png" becomes "ad%201.png";
						// a '/' inside the value becomes %2F as well.
						bannerImage = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(sbo.getString("ban"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
					}
					
					// A banner without an image is skipped entirely.
					if (bannerImage == null || bannerImage.length() == 0) {
						continue;
					}
					
					double bannerW = -1, bannerH = -1;
					if (sbo.has("w")) bannerW = sbo.getDouble("w");
					if (sbo.has("h")) bannerH = sbo.getDouble("h");
					
					String bannerLinkTo = null;
					if (sbo.has("link")) {
						bannerLinkTo = sbo.getString("link");
						// Links without an http or https scheme are resolved against the image
						// server the same way as images.
						boolean hasHttpPrefix = bannerLinkTo.startsWith("http://") || bannerLinkTo.startsWith("https://");
						if (!hasHttpPrefix) {
							bannerLinkTo = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(bannerLinkTo, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						}
					}
					
					String bannerListingId = null;
					if (sbo.has("listingid")) bannerListingId = sbo.getString("listingid");
					
					mImprintBannerList.add(new ImprintBanner(bannerId, bannerName, -1, bannerImage, bannerW, bannerH, bannerLinkTo, bannerListingId));
				}
			}
			
			json.has("pubid");

			if (json.has("city")) {
				JSONArray ca = json.getJSONArray("city");
                if(ca != null)
                    ca.length();

			}

			// Page 0 replaces the listing list and resets every counter; later pages append to
			// what is already loaded.
			if(currentPageNumber == 0) {
				if(mImprintList!=null) {
					mImprintList.clear();
					mImprintList = null;
				}
				mImprintList = new ArrayList<Imprint>(); //reset the list
				dataAnnotationNumber =0;
				fetchedAnnotationNumber = 0;
				fetchedPageNumber = 0;
				mSelectedImprintIndex = -1;
				mPrevScrolledImprintIndex = 0;
			}

			if (mMaxTotalImprintCount > 0) {

				// "l" is read only when the total is positive; a missing "l" then throws and ends
				// parsing.
				JSONArray jarr = json.getJSONArray("l");

				if (jarr == null || jarr.length() == 0) {
					// An empty page sets the total to what is already loaded, so the scroll
					// listener stops asking for more.
					mMaxTotalImprintCount = mImprintList.size();
				}

				// True when the previously added listing had a one-character headline. A following
				// listing with the same name then replaces it instead of counting as a duplicate.
				boolean hasHeadOnly = false;

				for(int j=0; j<jarr.length(); j++){
					JSONObject jo = jarr.getJSONObject(j);

					String imprintName = jo.getString("n").replaceAll("&nbsp;", " ").trim();

					// Only the last added listing is compared, by name and ignoring case. If that
					// entry was head-only it is removed and replaced by this one, with its pin
					// number given back when its geo index is non-negative; otherwise this entry
					// is marked as a duplicate.
					boolean isDup = false;
					if (mImprintList.size() > 0) {
						Imprint lastImp = mImprintList.get(mImprintList.size() - 1);
						if (lastImp.getName().equalsIgnoreCase(imprintName)) {
							if (hasHeadOnly) {
								// the previous entry only carried a one-letter headline, so it is replaced by this one
								if (lastImp.getGeoLocationIndex() >= 0) {
									dataAnnotationNumber--;
								}
								mImprintList.remove(mImprintList.size() - 1);
							} else {
								isDup = true;
							}
						}
					}

					String imprintHeadline = null;
					if (jo.has("h")) {
						imprintHeadline = jo.getString("h").replaceAll("&nbsp;", " ").trim();
						// A duplicate is skipped only when its own headline is a single character;
						// a duplicate with a longer or missing headline is still added. A
						// single-character headline on a new name marks it as head-only for the
						// next entry.
						if (imprintHeadline.length() == 1) {
							if (isDup) {
								hasHeadOnly = false;
								continue;
							}
							hasHeadOnly = true;
						} else {
							hasHeadOnly = false;
						}
					}

					boolean imprintVerified = false;
					if (jo.has("verified")) {
						String verified = jo.getString("verified");
						// Only the string "1" marks a listing as verified.
						if (verified != null && verified.equals("1")) {
							imprintVerified = true;
						}
					}

					String imprintlistingid = null;
					if (jo.has("listingid")) {
						imprintlistingid = jo.getString("listingid");
					}
					int imprintemployees = -1;
					if (jo.has("e")) {
						imprintemployees = jo.getInt("e");
					}
					int imprintsort = 0;
					if (jo.has("s")) {
						imprintsort = jo.getInt("s");
					}
					int imprintid = 0;
					if (jo.has("id")) {
						imprintid = jo.getInt("id");
					}
					boolean imprintNoreviews = false;
					if (jo.has("noreviews")) {
						imprintNoreviews = jo.getInt("noreviews") > 0;
					}
					double imprintrating = -1;
					if (jo.has("rating")) {
						imprintrating = jo.getDouble("rating");
					}
					int imprintreviews = 0;
					if (jo.has("reviews")) {
						imprintreviews = jo.getInt("reviews");
					}
					int imprintopenstatus = -1;
					if (jo.has("open")) {
						imprintopenstatus = jo.getInt("open");
					}
					String tripadvisor = null;
					if (jo.has("tripadvisor")) {
						tripadvisor = jo.getString("tripadvisor");
						// A leading "d" is removed from the id, so "d12345" becomes "12345".
						if (tripadvisor.startsWith("d")) {
							tripadvisor = tripadvisor.substring(1);
						}
					}

					double imprintdistance = -1;
					if (jo.has("d")) {
						// A trailing "+" is dropped and the value is multiplied by mLengthFactor.
						// Example: "12.5+" becomes 12.5 × mLengthFactor. A value that will not
						// parse leaves -1, meaning unknown.
						String dis = jo.getString("d");
						if (dis.endsWith("+")) dis = dis.substring(0, dis.length() -1);
						try {
							imprintdistance = (Double.parseDouble(dis)) * MyGlobalApp.mLengthFactor;
						} catch (Exception e) {
						}
					}

					ImprintCouponList imprintCouponSplashList = new ImprintCouponList();

					String imprintLogoImage = null;
					// A leading "/" is dropped from a relative logo path, and the path is joined
					// to a host chosen by PUB_ID or the package name, or to the image server's
					// /sys/ path. A logo value with an http or https scheme results in no logo.
					if (jo.has("logo")) {
						String logosrc = jo.getString("logo");
						if (logosrc.startsWith("/")) logosrc = logosrc.substring(1);
						boolean hasHttpPrefix = logosrc.startsWith("http://") || logosrc.startsWith("https://");

						if (!hasHttpPrefix) {
							if (3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.myyp.www")) {
								imprintLogoImage = String.format("http://www.directory.example/profileimages/%s", URLEncoder.encode(logosrc, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							} else {
								imprintLogoImage = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(logosrc, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							}
						} else {
							imprintLogoImage = null;
						}
					}

					ArrayList<String> imprintCouponLinks = new ArrayList<String>();

					// Coupon images come from the "cpns" array or, failing that, the single "cpn".
					// Values with an http or https scheme go through URLEncoder whole; other
					// values are encoded and appended to the image server's /sys/ path. Any entry
					// at all sets hasCoupon.
					if (jo.has("cpns")) {
						JSONArray cpnsJA = jo.getJSONArray("cpns");
						for (int j1 = 0; j1 < cpnsJA.length(); j1++) {
							String cpnstr = cpnsJA.getString(j1);
							if (cpnstr != null) {
								boolean hasPrefix = cpnstr.startsWith("http://") || cpnstr.startsWith("https://");
								String resultUrl = hasPrefix ? URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								imprintCouponLinks.add(resultUrl);
							}
						}
					} else if (jo.has("cpn")) {
						String cpnstr = jo.getString("cpn");
						if (cpnstr != null) {
							boolean hasPrefix = cpnstr.startsWith("http://") || cpnstr.startsWith("https://");
							String resultUrl = hasPrefix ? URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							imprintCouponLinks.add(resultUrl);
						}
					}
					boolean hasCoupon = imprintCouponLinks.size() > 0;

					ArrayList<String> imprintMenuLinks = null;

					// Menus follow the same array-or-single rule as coupons; the list stays null
					// when neither key is present.
					if (jo.has("menus")) {
						JSONArray cpnsJA = jo.getJSONArray("menus");
						imprintMenuLinks = new ArrayList<String>();
						for (int j1 = 0; j1 < cpnsJA.length(); j1++) {
							String cpnstr = cpnsJA.getString(j1);
							if (cpnstr != null) {
								boolean hasPrefix = cpnstr.startsWith("http://") || cpnstr.startsWith("https://");
								String resultUrl = hasPrefix ? URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(cpnstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								imprintMenuLinks.add(resultUrl);
							}
						}
					} else if (jo.has("menu")) {
						String menustr = jo.getString("menu");
						if (menustr != null) {
							imprintMenuLinks = new ArrayList<String>();
							boolean hasPrefix = menustr.startsWith("http://") || menustr.startsWith("https://");
							String resultUrl = hasPrefix ? URLEncoder.encode(menustr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(menustr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							imprintMenuLinks.add(resultUrl);
						}
					}
					String strImprintVideoLink = null;
					boolean isYoutube = true;
					// A "youtube" value is kept as an encoded id and isYoutube stays true. A
					// "video" value is a file or URL, resolved against the image server when it
					// has no scheme.
					if (jo.has("youtube")) {
						strImprintVideoLink = URLEncoder.encode(jo.getString("youtube"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
					} else if (jo.has("video")) {
						isYoutube = false;
						strImprintVideoLink = jo.getString("video");
						boolean hasPrefix = strImprintVideoLink.startsWith("http://") || strImprintVideoLink.startsWith("https://");
						if (!hasPrefix) {
							strImprintVideoLink = String.format(Locale.getDefault(),"%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(strImprintVideoLink, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						}
					}

					ArrayList<String> imprintAdLinks = null;
					// Ads come from the "ads" array or from the single key named in resources,
					// plus an optional "a2" when that single key is present.
					String strAdKey = getApplicationContext().getString(R.string.adInFeed);
					if (jo.has("ads")) {
						JSONArray adsJA = jo.getJSONArray("ads");
						imprintAdLinks = new ArrayList<String>();
						for (int j1 = 0; j1 < adsJA.length(); j1++) {
							String adstr = adsJA.getString(j1);
							if (adstr != null) {
								boolean hasPrefix = adstr.startsWith("http://") || adstr.startsWith("https://");
								String resultUrl = hasPrefix ? URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								imprintAdLinks.add(resultUrl);
							}
						}
					} else if (jo.has(strAdKey)) {
						String adstr = jo.getString(strAdKey);
						if (adstr != null) {
							imprintAdLinks = new ArrayList<String>();
							boolean hasPrefix = adstr.startsWith("http://") || adstr.startsWith("https://");
							String resultUrl = hasPrefix ? URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							imprintAdLinks.add(resultUrl);
						}
						if (jo.has("a2")) {
							adstr = jo.getString("a2");
							if (adstr != null) {
								if (imprintAdLinks == null) imprintAdLinks = new ArrayList<String>();
								boolean hasPrefix = adstr.startsWith("http://") || adstr.startsWith("https://");
								String resultUrl = hasPrefix ? URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adstr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								imprintAdLinks.add(resultUrl);
							}
						}
					}

					String imprintDescription = null;
					if (jo.has("desc")) {
						// &nbsp; becomes a space and line breaks become <br>, because the text is
						// later shown through Html.fromHtml.
						imprintDescription = jo.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
					}

					String imprintSlogan = null;
					if (jo.has("slogan")) {
						imprintSlogan = jo.getString("slogan");
						imprintSlogan = imprintSlogan.replaceAll("&nbsp;", " ");
					}

					String imprintMenuMoreProfile = null;
					if (jo.has("mmp")) {
						imprintMenuMoreProfile = jo.getString("mmp");
						boolean hasPrefix = imprintMenuMoreProfile.startsWith("http://") || imprintMenuMoreProfile.startsWith("https://");
						String resultUrl = hasPrefix ? URLEncoder.encode(imprintMenuMoreProfile, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20") : String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintMenuMoreProfile, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						imprintMenuMoreProfile = resultUrl;
					}

					// description shown on the profile; cleared below unless the listing has the full profile
					String strImprintDescription = imprintDescription;

					// all social media links of the listing joined by "|"
					String strImprintSocialLinks = null;
					if (jo.has("facebook")) {
						String facebooklink = jo.getString("facebook");
						if (facebooklink != null) {
							boolean hasHttpPrefix = (facebooklink.startsWith("http://") || facebooklink.startsWith("https://"));
							if (!hasHttpPrefix) {
								if (!facebooklink.contains("facebook.com")) {
									facebooklink = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebooklink);
								} else {
									facebooklink = String.format(Locale.getDefault(), "http://%s", facebooklink);
								}
							}
							strImprintSocialLinks = facebooklink;
						}
					}
					if (jo.has("twitter")) {
						String siteurl = jo.getString("twitter");
						if (siteurl != null) {
							if (!siteurl.startsWith("http://") && !siteurl.startsWith("https://")) {
								if (siteurl.contains("twitter.com")) {
									siteurl = String.format(Locale.getDefault(), "http://%s", siteurl);
								} else {
									siteurl = String.format(Locale.getDefault(), "http://www.twitter.com/%s", siteurl);
								}
							}
							if (strImprintSocialLinks == null) strImprintSocialLinks = siteurl;
							else strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
						}
					}
					if (jo.has("linkedin")) {
						String siteurl = jo.getString("linkedin");
						if (siteurl != null) {
							if (!siteurl.startsWith("http://") && !siteurl.startsWith("https://")) {
								if (siteurl.contains("linkedin.com")) {
									siteurl = String.format(Locale.getDefault(), "http://%s", siteurl);
								} else {
									siteurl = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", siteurl);
								}
							}
							if (strImprintSocialLinks == null) strImprintSocialLinks = siteurl;
							else strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
						}
					}
					if (jo.has("instagram")) {
						String siteurl = jo.getString("instagram");
						if (siteurl != null) {
							if (!siteurl.startsWith("http://") && !siteurl.startsWith("https://")) {
								if (siteurl.contains("instagram.com")) {
									siteurl = String.format(Locale.getDefault(), "http://%s", siteurl);
								} else {
									siteurl = String.format(Locale.getDefault(), "http://www.instagram.com/%s", siteurl);
								}
							}
							if (strImprintSocialLinks == null) strImprintSocialLinks = siteurl;
							else strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
						}
					}
					if (jo.has("myspace")) {
						String siteurl = jo.getString("myspace");
						if (siteurl != null) {
							if (!siteurl.startsWith("http://") && !siteurl.startsWith("https://")) {
								if (siteurl.contains("myspace.com")) {
									siteurl = String.format(Locale.getDefault(), "http://%s", siteurl);
								} else {
									siteurl = String.format(Locale.getDefault(), "http://www.myspace.com/%s", siteurl);
								}
							}
							if (strImprintSocialLinks == null) strImprintSocialLinks = siteurl;
							else strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
						}
					}
					// Set to "" so that the element loop below can call contains and length on it
					// without a null check.
					if (strImprintSocialLinks == null) strImprintSocialLinks = "";

					String strImprintFacebookLink = null, strImprintTwitterLink = null, strImprintLinkedinLink = null, strImprintInstagramLink = null, strImprintGooglePlusLink = null, strImprintWhatsappLink = null;

					String strImprintKeywords = null;

					String strImprintHeadline = null;

					// first web site / e-mail and all of them joined by new lines
					String strImprintWebLink = null, strImprintWebLinks = null;
					String strImprintEmailLink = null, strImprintEmailLinks = null;
					boolean hasWebLink = false;

					// Set by element types 203 and 204. A listing that is not a full profile has
					// its media, social links and logo cleared before it is stored.
					boolean isFullProfile = false, isSpecialProfile = false;

					ArrayList<String> extraLineList = new ArrayList<String>();

					// One ImprintElement per address block, kept sorted by distance, with unknown
					// distances at the end.
					ImprintElementList elements = new ImprintElementList();

					ImprintBannerList bannerList = new ImprintBannerList();
					ImprintBannerList bannerList2 = new ImprintBannerList();
					ImprintBannerList bannerList3 = new ImprintBannerList();

					// Walks the typed entries of "el". Address, phone and extra-line entries build
					// up a pending block; an entry that starts a new block first stores the
					// pending one. Other types fill listing-level fields.
					if (jo.has("el")) {
						JSONArray jArr = jo.getJSONArray("el");

						String street = null, cityStateZip = null, headTitle = null;
						ArrayList<String> elementLineList = new ArrayList<String>();
						ArrayList<String> phoneList = new ArrayList<String>(), phoneTagList = new ArrayList<String>();
						double lat = Double.NaN, lng = Double.NaN;
						double tempDistance = -1;
						int lastElementIndex = -1;
						// addressFound means the pending block has an address. phoneAfterAddress
						// means phones followed an address or a line, so the next address or line
						// starts a new block. lineFound records that an extra line was seen.
						boolean addressFound = false, phoneAfterAddress = false, lineFound = false;

						for(int i2=0; i2<jArr.length(); i2++){
							if (i2 == jArr.length() - 1) {
								// the last entry is not read; it only closes the pending address
								if ((street != null && street.trim().length() != 0) || (cityStateZip != null && cityStateZip.trim().length() != 0) || phoneList.size() != 0) {
									// A block with a street, city or phone is stored as its own
									// element.
									ImprintElement imprintElement = new ImprintElement(imprintName, street, cityStateZip, elementLineList, phoneList, phoneTagList, tempDistance, lat, lng, imprintLogoImage, -1);
									lastElementIndex = elements.size();
									// Insertion keeps elements sorted: the new element goes before
									// the first one whose distance is -1 or larger. Unknown
									// distance (-1) appends at the end. Example: [1.2, 3.5, -1]
									// plus 2.0 gives index 1 and [1.2, 2.0, 3.5, -1].
									if (tempDistance > -1) {
										for (int h = 0; h < elements.size(); h++) {
											double dis = elements.get(h).getDistance();
											if (dis == -1 || dis > tempDistance) {
												lastElementIndex = h;
												break;
											}
										}
									}
									elements.add(lastElementIndex, imprintElement);
								} else if (elementLineList.size() > 0) {
									// Lines with no address of their own are added to the last
									// stored element, placed after its earlier lines.
									if (lastElementIndex > -1) {
										// the remaining lines are appended to the last added address
										ImprintElement lastElement = elements.get(lastElementIndex);
										ArrayList<String> previousLines = lastElement.getExtraLineList();
										if (previousLines != null) {
											// Inserting from the end at index 0 keeps the earlier
											// lines in their order. Example: previous [a, b] and
											// pending [c] give [a, b, c].
											for (int k = previousLines.size() - 1; k >= 0; k--) {
												elementLineList.add(0, previousLines.get(k));
											}
										}
										lastElement.setExtraLineList(elementLineList);
									}
								} else if (i2 > 0) {
									// With nothing pending and at least one earlier entry, an
									// element with whatever is left is still added.
									elements.add(new ImprintElement(imprintName, street, cityStateZip, elementLineList, phoneList, phoneTagList, tempDistance, lat, lng, imprintLogoImage, -1));
								}
								continue;
							}

							JSONObject jo1 = jArr.getJSONObject(i2);
							// "d" is the entry type code. A missing "d" throws, and the outer
							// catch ends parsing of the whole response.
							int disType = jo1.getInt("d");

							if (disType == 2) {//category title, used as the tag of the following phones
								// The title becomes the tag of the phones in the next phone entry,
								// which then clears it.
								headTitle = jo1.getString("t");
								continue;
							}

							if (disType == 3) {//address
								// A second address, or an address after phones, stores the pending
								// block and starts a new one. street is not cleared here because
								// the next lines overwrite it.
								if (addressFound || phoneAfterAddress) {
									ImprintElement imprintElement = new ImprintElement(imprintName, street, cityStateZip, elementLineList, phoneList, phoneTagList, tempDistance, lat, lng, imprintLogoImage, -1);
									lastElementIndex = elements.size();
									if (tempDistance > -1) {
										for (int h = 0; h < elements.size(); h++) {
											double dis = elements.get(h).getDistance();
											if (dis == -1 || dis > tempDistance) {
												lastElementIndex = h;
												break;
											}
										}
									}
									elements.add(lastElementIndex, imprintElement);

									elementLineList = new ArrayList<String>();
									phoneList = new ArrayList<String>();
									phoneTagList = new ArrayList<String>();
									lat = lng = Double.NaN;
									cityStateZip = null;
									phoneAfterAddress = false;
									lineFound = false;
									tempDistance = -1;
								}

								street = jo1.getString("t");
								if (street != null) {
									street = street.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
								}
								if (jo1.has("c")) {
									cityStateZip = jo1.getString("c").replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
								}

								if (jo1.has("g")) {
									// Accepts "lat,lng" with spaces removed, or "lat lng" where
									// the first space becomes the comma. Example: "18.0 -76.8"
									// becomes "18.0,-76.8". When both numbers parse, tempDistance
									// is set by IP_Methods.calculateDistance from the home
									// location (E6 integers divided by 1E6) to this point.
									String latLng = jo1.getString("g").trim();
									if (latLng.indexOf(",") > -1) {
										latLng = latLng.replaceAll(" ", "");
									} else if (latLng.indexOf(" ") > -1) {
										latLng = latLng.replaceFirst(" ", ",").replaceAll(" ", "");
									}
									boolean hasLatLng = false;
									try {
										String[] latLngAry = latLng.split(",");
										if (latLngAry.length > 1) {
											lat = Double.parseDouble(latLngAry[0]);
											lng = Double.parseDouble(latLngAry[1]);
											hasLatLng = true;
										}
									} catch (Exception eLatLng) {
									}
									if (hasLatLng) {
										double latCent = MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6;
										double lngCent = MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6;
										try {
											tempDistance = IP_Methods.calculateDistance(latCent, lngCent, lat, lng, MyGlobalApp.mLengthFactor);
										} catch (Exception eDistance) {
										}
									}
								}
								addressFound = true;
								continue;
							}

							if (disType == 8) {//phones, split by "," or ";", each optionally "tag: number"
								// Phones after an address or a line mean the next address or line
								// belongs to a new block.
								if (addressFound || lineFound) phoneAfterAddress = true;
								String phones = jo1.getString("t");
								if (phones != null) {
									String trimmedPhones = phones.trim();
									if (trimmedPhones.length() > 0) {
										String[] acs = trimmedPhones.split("[,;]");
										// The phone text is split on ',' or ';'. If the split
										// yields no parts, the loop starts at -1 and treats the
										// whole trimmed text as one phone.
										for (int n = acs.length > 0 ? 0 : -1; n < acs.length; n++) {
											String t = (n == -1) ? trimmedPhones : acs[n].trim();

											// "Fax: 555 1234" gives tag "Fax" and number "555
											// 1234"; without a colon the pending category title is
											// the tag. A leading "1-" or "1 " is removed, so
											// "1-876-555" becomes "876-555".
											int p = t.indexOf(":");
											String x;
											if (p > -1) {
												x = t.substring(0, p);
												t = t.substring(p + 1).trim();
											} else {
												x = headTitle;
											}
											if (t.length() > 0) {
												if (t.startsWith("1-") || t.startsWith("1 ")) t = t.substring(2).trim();
												phoneList.add(t);
												phoneTagList.add(x);
											}
										}
									}
								}
								headTitle = null;
								continue;
							}

							if (disType == 12) {//extra line of the current address
								// An extra line after phones stores the pending block and starts a
								// new one, clearing the street as well, so the line belongs to the
								// next block.
								if (phoneAfterAddress) {
									ImprintElement imprintElement = new ImprintElement(imprintName, street, cityStateZip, elementLineList, phoneList, phoneTagList, tempDistance, lat, lng, imprintLogoImage, -1);
									lastElementIndex = elements.size();
									if (tempDistance > -1) {
										for (int h = 0; h < elements.size(); h++) {
											double dis = elements.get(h).getDistance();
											if (dis == -1 || dis > tempDistance) {
												lastElementIndex = h;
												break;
											}
										}
									}
									elements.add(lastElementIndex, imprintElement);

									elementLineList = new ArrayList<String>();
									phoneList = new ArrayList<String>();
									phoneTagList = new ArrayList<String>();
									lat = lng = Double.NaN;
									street = cityStateZip = null;
									addressFound = false;
									phoneAfterAddress = false;
									tempDistance = -1;
								}

								String ts = jo1.getString("t");
								if (ts != null) {
									String record = ts.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
									if (record.length() > 0) elementLineList.add(record);
								}
								lineFound = true;
								continue;
							}

							// Type 214 gives the listing's headline text, prepared for HTML like
							// the description; it is used by the Imprint constructor's last
							// argument.
							if (disType == 214) {
								if (jo1.has("t"))
									strImprintHeadline = jo1.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
								continue;
							}

							if (disType == 15) {//it is possible to have multiple email
								// The first e-mail is kept on its own and all e-mails are joined
								// by new lines for the "Email:" extra line.
								if (strImprintEmailLink == null) strImprintEmailLink = jo1.getString("t");
								if (strImprintEmailLinks != null)
									strImprintEmailLinks = String.format(Locale.getDefault(), "%s\n%s", strImprintEmailLinks, jo1.getString("t"));
								else strImprintEmailLinks = strImprintEmailLink;

								continue;
							}
							if (disType == 16) {//it is possible to have multiple web site with social media links among them
								if (!jo1.has("t")) continue;
								String siteurl = jo1.getString("t");
								if (siteurl != null && siteurl.length() > 0) {
									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (siteurl.contains("facebook.com")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintFacebookLink = siteurl;
									} else if (siteurl.contains("twitter.com")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintTwitterLink = siteurl;
									} else if (siteurl.contains("linkedin.com")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintLinkedinLink = siteurl;
									} else if (siteurl.contains("instagram.com")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintInstagramLink = siteurl;
									} else if (siteurl.contains("whatsapp.com") || siteurl.contains("wa.me")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintWhatsappLink = siteurl;
									} else if (siteurl.contains("plus.google.com")) {
										if (!hasHttpPrefix) siteurl = String.format("http://%s", siteurl);
										strImprintGooglePlusLink = siteurl;
									} else {//as non-social media web site
										if (strImprintWebLink == null) {
											strImprintWebLink = jo1.getString("t");
											hasWebLink = true;
										}
										if (strImprintWebLinks == null) strImprintWebLinks = strImprintWebLink;
										else strImprintWebLinks = String.format("%s\n%s", strImprintWebLinks, jo1.getString("t"));
									}
								}
								continue;
							}

							if (disType == 30) {//keyword
								String keyword = jo1.getString("t");
								// Keywords are joined with "; ", and a keyword already contained
								// in the joined text is skipped. Example: "pizza", "pizza
								// delivery", "pizza" gives "pizza; pizza delivery".
								if (strImprintKeywords == null) strImprintKeywords = keyword;
								else {
									if (!strImprintKeywords.contains(keyword)) {
										strImprintKeywords = String.format(Locale.getDefault(), "%s; %s", strImprintKeywords, keyword);
									}
								}
								continue;
							}
							if (disType == 31) {//slogan or unique selling proposition
								String tt = jo1.getString("t").trim();
								// "Slogan:" text becomes the slogan without a trailing ';'. Other
								// text becomes an extra line, with a leading "Unique Selling
								// Proposition:" in any of the matched spellings relabelled
								// "Specialties:".
								if (tt.startsWith("Slogan:")) {
									imprintSlogan = tt.substring(tt.indexOf(":") + 1).trim();
									if (imprintSlogan.endsWith(";"))
										imprintSlogan = imprintSlogan.substring(0, imprintSlogan.length() - 1).trim();
								} else {
									String regexp = "[U|u]nique [S|s]elling [P|p]roposition:";
									tt = tt.replaceFirst(regexp, "Specialties:");
									extraLineList.add(tt);
								}
								continue;
							}
							if (disType == 153) {//description
								if (jo1.has("t")) {
									// The element's description replaces the listing-level one, in
									// both the shown and the raw field.
									strImprintDescription = jo1.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
									imprintDescription = strImprintDescription;
								}
								continue;
							}
							if (disType == 203) {
								isFullProfile = true;
								continue;
							}
							if (disType == 204) {
								isSpecialProfile = true;
								continue;
							}
							if (disType == 138 || disType == 140) {//twitter plain text
								String siteurl = jo1.getString("t");
								strImprintTwitterLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("twitter:")) siteurl = siteurl.substring(8).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.startsWith("www.") || siteurl.startsWith("twitter.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://www.twitter.com/%s", siteurl);
										}
									}
									strImprintTwitterLink = siteurl;
									if (!strImprintSocialLinks.contains("twitter.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}
							if (disType == 137 || disType == 159) {//facebook plain text
								String siteurl = jo1.getString("t");
								strImprintFacebookLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("facebook:")) siteurl = siteurl.substring(9).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.startsWith("www.") || siteurl.startsWith("facebook.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://www.facebook.com/%s", siteurl);
										}
									}
									strImprintFacebookLink = siteurl;
									if (!strImprintSocialLinks.contains("facebook.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}
							if (disType == 142) {//linkedin plain text
								String siteurl = jo1.getString("t");
								strImprintLinkedinLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("linkedin:")) siteurl = siteurl.substring(9).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.contains("linkedin.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://www.linkedin.com/%s", siteurl);
										}
									}
									strImprintLinkedinLink = siteurl;
									if (!strImprintSocialLinks.contains("linkedin.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}
							if (disType == 143) {//google plus plain text
								String siteurl = jo1.getString("t");
								strImprintGooglePlusLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("googleplus:")) siteurl = siteurl.substring(11).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.contains("plus.google.com") || siteurl.contains("google.plus.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://www.plus.google.com/%s", siteurl);
										}
									}
									strImprintGooglePlusLink = siteurl;

									if (!strImprintSocialLinks.contains("plus.google.com") && !strImprintSocialLinks.contains("google.plus.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}
							if (disType == 147) {//whatsapp plain text
								String siteurl = jo1.getString("t");
								strImprintWhatsappLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("whatsapp:")) siteurl = siteurl.substring(9).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.contains("wa.me") || siteurl.contains("whatsapp.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://wa.me/%s", siteurl);
										}
									}
									strImprintWhatsappLink = siteurl;

									if (!strImprintSocialLinks.contains("wa.me") && !strImprintSocialLinks.contains("whatsapp.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}
							if (disType == 145) {//instagram plain text
								String siteurl = jo1.getString("t");
								strImprintInstagramLink = siteurl;
								if (siteurl != null && siteurl.length() > 0) {
									if (siteurl.startsWith("instagram:")) siteurl = siteurl.substring(10).trim();

									boolean hasHttpPrefix = (siteurl.startsWith("http://") || siteurl.startsWith("https://"));
									if (!hasHttpPrefix) {
										boolean hasDomain = (siteurl.contains("instagram.com"));
										if (hasDomain) {
											siteurl = String.format("http://%s", siteurl);
										} else {
											siteurl = String.format("http://www.instagram.com/%s", siteurl);
										}
									}
									strImprintInstagramLink = siteurl;
									if (!strImprintSocialLinks.contains("instagram.com")) {
										if (strImprintSocialLinks.length() == 0) {
											strImprintSocialLinks = siteurl;
										} else {
											strImprintSocialLinks = String.format(Locale.getDefault(), "%s|%s", strImprintSocialLinks, siteurl);
										}
									}
								}
								continue;
							}

							// Banner entries of the listing: type 229 goes to the second list, 230
							// to the third and the others to the first. "s", "w" and "h" must all
							// be present, or the whole parse ends.
							if (disType == 13 || disType == 154 || disType == 157 || disType == 228 || disType == 229 || disType == 230) {//banners of the listing
								String bannerName = jo1.has("t") ? jo1.getString("t") : null;
								String bannerImage = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(jo1.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								double bannerW = jo1.getDouble("w");
								double bannerH = jo1.getDouble("h");

								if (disType == 229) {
									bannerList2.add(new ImprintBanner(-1, bannerName, -1, bannerImage, bannerW, bannerH, null, null));
								} else if (disType == 230) {
									bannerList3.add(new ImprintBanner(-1, bannerName, -1, bannerImage, bannerW, bannerH, null, null));
								} else {
									bannerList.add(new ImprintBanner(-1, bannerName, -1, bannerImage, bannerW, bannerH, null, null));
								}
								continue;
							}
						} //end of for
					}//end of if "el" exists


					//add to the list

					if (strImprintWebLinks != null && strImprintWebLinks.length() > 0) {
						// The "Web:" line goes first among the extra lines and the "Email:" line
						// at the end.
						extraLineList.add(0, String.format(Locale.getDefault(), "Web: %s", strImprintWebLinks));
					}

					if (strImprintEmailLinks != null && strImprintEmailLinks.length() > 0) {
						extraLineList.add(String.format(Locale.getDefault(), "Email: %s", strImprintEmailLinks));
					}


					// Social-site and keyword lines are added only for full profiles; "Keywords"
					// is plural when the text holds a ';'.
					if (isFullProfile) {
						if (strImprintSocialLinks != null && strImprintSocialLinks.length() > 0) {
							extraLineList.add(String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), strImprintSocialLinks));
						}
						if (strImprintKeywords != null && strImprintKeywords.length() > 0) {
							if (strImprintKeywords.contains(";")) {
								extraLineList.add(String.format(Locale.getDefault(), "Keywords: %s", strImprintKeywords));
							} else {
								extraLineList.add(String.format(Locale.getDefault(), "Keyword: %s", strImprintKeywords));
							}
						}

					}

					// links given directly on the listing replace the ones found in its elements
					if (jo.has("facebook")) {
						// Values given on the listing itself replace links found among its
						// elements, using the same prefix and scheme rules.
						strImprintFacebookLink = jo.getString("facebook");
						if (strImprintFacebookLink != null && strImprintFacebookLink.length() > 0) {
							if (strImprintFacebookLink.startsWith("facebook:")) strImprintFacebookLink = strImprintFacebookLink.substring(9).trim();

							boolean hasHttpPrefix = (strImprintFacebookLink.startsWith("http://") || strImprintFacebookLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintFacebookLink.startsWith("www.") || strImprintFacebookLink.startsWith("facebook.com"));
								if (hasDomain) {
									strImprintFacebookLink = String.format("http://%s", strImprintFacebookLink);
								} else {
									strImprintFacebookLink = String.format("http://www.facebook.com/%s", strImprintFacebookLink);
								}
							}
						}
					}

					if (jo.has("twitter")) {
						strImprintTwitterLink = jo.getString("twitter");
						if (strImprintTwitterLink != null && strImprintTwitterLink.length() > 0) {
							if (strImprintTwitterLink.startsWith("twitter:")) strImprintTwitterLink = strImprintTwitterLink.substring(8).trim();

							boolean hasHttpPrefix = (strImprintTwitterLink.startsWith("http://") || strImprintTwitterLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintTwitterLink.startsWith("www.") || strImprintTwitterLink.startsWith("twitter.com"));
								if (hasDomain) {
									strImprintTwitterLink = String.format("http://%s", strImprintTwitterLink);
								} else {
									strImprintTwitterLink = String.format("http://www.twitter.com/%s", strImprintTwitterLink);
								}
							}
						}
					}

					if (jo.has("linkedin")) {
						strImprintLinkedinLink = jo.getString("linkedin");
						if (strImprintLinkedinLink != null && strImprintLinkedinLink.length() > 0) {
							if (strImprintLinkedinLink.startsWith("linkedin:")) strImprintLinkedinLink = strImprintLinkedinLink.substring(9).trim();

							boolean hasHttpPrefix = (strImprintLinkedinLink.startsWith("http://") || strImprintLinkedinLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintLinkedinLink.startsWith("www.") || strImprintLinkedinLink.startsWith("linkedin.com"));
								if (hasDomain) {
									strImprintLinkedinLink = String.format("http://%s", strImprintLinkedinLink);
								} else {
									strImprintLinkedinLink = String.format("http://www.linkedin.com/%s", strImprintLinkedinLink);
								}
							}
						}
					}


					if (jo.has("instagram")) {
						strImprintInstagramLink = jo.getString("instagram");
						if (strImprintInstagramLink != null && strImprintInstagramLink.length() > 0) {
							if (strImprintInstagramLink.startsWith("instagram:")) strImprintInstagramLink = strImprintInstagramLink.substring(10).trim();

							boolean hasHttpPrefix = (strImprintInstagramLink.startsWith("http://") || strImprintInstagramLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintInstagramLink.startsWith("www.") || strImprintInstagramLink.startsWith("instagram.com"));
								if (hasDomain) {
									strImprintInstagramLink = String.format("http://%s", strImprintInstagramLink);
								} else {
									strImprintInstagramLink = String.format("http://www.instagram.com/%s", strImprintInstagramLink);
								}
							}
						}
					}

					if (jo.has("whatsapp")) {
						strImprintWhatsappLink = jo.getString("whatsapp");
						if (strImprintWhatsappLink != null && strImprintWhatsappLink.length() > 0) {
							if (strImprintWhatsappLink.startsWith("whatsapp:")) strImprintWhatsappLink = strImprintWhatsappLink.substring(9).trim();

							boolean hasHttpPrefix = (strImprintWhatsappLink.startsWith("http://") || strImprintWhatsappLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintWhatsappLink.startsWith("api.whatsapp.com") || strImprintWhatsappLink.startsWith("wa.me"));
								if (hasDomain) {
									strImprintWhatsappLink = String.format("http://%s", strImprintWhatsappLink);
								} else {
									strImprintWhatsappLink = String.format("http://wa.me/%s", strImprintWhatsappLink);
								}
							}
						}
					}

					if (jo.has("googleplus")) {
						strImprintGooglePlusLink = jo.getString("googleplus");
						if (strImprintGooglePlusLink != null && strImprintGooglePlusLink.length() > 0) {
							if (strImprintGooglePlusLink.startsWith("googleplus:")) strImprintGooglePlusLink = strImprintGooglePlusLink.substring(11).trim();

							boolean hasHttpPrefix = (strImprintGooglePlusLink.startsWith("http://") || strImprintGooglePlusLink.startsWith("https://"));
							if (!hasHttpPrefix) {
								boolean hasDomain = (strImprintGooglePlusLink.startsWith("www.") || strImprintGooglePlusLink.startsWith("plus.google.com") || strImprintGooglePlusLink.startsWith("google.plus.com"));
								if (hasDomain) {
									strImprintGooglePlusLink = String.format("http://%s", strImprintGooglePlusLink);
								} else {
									strImprintGooglePlusLink = String.format("http://www.plus.google.com/%s", strImprintGooglePlusLink);
								}
							}
						}
					}

					// Elements with a positive distance get 0, 1, 2 and so on in list order; the
					// others keep the -1 they were built with.
					int geoLocationIndex = 0;
					for (int k=0; k<elements.size(); k++) {
						ImprintElement ie = elements.get(k);
						if (ie.getDistance() > 0) {
							ie.setGeoLocationIndex(geoLocationIndex);
							geoLocationIndex++;
						}
					}

					// a listing without any address is not shown
					if (elements.size() <= 0) {
						continue;
					}

					// The first element is the nearest after sorting, so its street, city and
					// phones stand for the listing in the list row.
					ImprintElement ie = elements.get(0);

					String street = ie.getStreet();
					String cityStateZip = ie.getCityStateZip();

					// first phone that is not a fax; a fax only when there is nothing else
					String imprintPhone = null;
					// Picks the first phone whose tag is not "Fax". If every phone is a fax, the
					// last one is used, prefixed with "Fax: ". Example: [Fax 1, Main 2] gives "2";
					// [Fax 1] gives "Fax: 1".
					ArrayList<String> pl = ie.getPhoneList();
					if (pl != null && pl.size() > 0) {
						String tag = null;
						for (int h = 0; h < pl.size(); h++) {
							imprintPhone = pl.get(h);
							tag = (String) ie.getPhoneTagList().get(h);
							if (tag == null || !tag.equalsIgnoreCase("Fax")) {
								break;
							}
						}
						if (tag != null && tag.equalsIgnoreCase("Fax")) {
							imprintPhone = String.format("Fax: %s", imprintPhone);
						}
					}

					double lat = Double.NaN, lng = Double.NaN;
					int annotationIndex = -1;
					// Only a listing whose first element has a known distance gets coordinates and
					// a pin number, which also advances both pin counters.
					if (ie.getDistance() > -1) {
						lat = ie.getLat();
						lng = ie.getLng();
						annotationIndex = dataAnnotationNumber;
						dataAnnotationNumber++;
						fetchedAnnotationNumber++;
					}

					// The "h" headline comes first, then entries from "ha" and "heads", skipping
					// any already present when compared ignoring case.
					ArrayList<String> headlineList = new ArrayList<String>();
					if (imprintHeadline != null && imprintHeadline.length() > 0) {
						headlineList.add(imprintHeadline);
					}
					for (String headKey : new String[] {"ha", "heads"}) {
						if (jo.has(headKey)) {
							JSONArray headArr = jo.getJSONArray(headKey);
							for (int h = 0; h < headArr.length(); h++) {
								String head = headArr.getString(h).replaceAll("&nbsp;", " ").trim();
								boolean found = false;
								for (String existing : headlineList) {
									if (head.equalsIgnoreCase(existing)) {
										found = true;
										break;
									}
								}
								if (!found) headlineList.add(head);
							}
						}
					}

					// A listing that is not a full profile loses coupons, banners, logo, video,
					// social links and the shown description. The raw imprintDescription is still
					// passed to the constructor.
					if (!isFullProfile) {
						imprintCouponLinks = new ArrayList<String>();
						bannerList = new ImprintBannerList();
						bannerList2 = new ImprintBannerList();
						bannerList3 = new ImprintBannerList();
						strImprintDescription = null;
						imprintLogoImage = null;
						strImprintVideoLink = null;

						strImprintFacebookLink = null;
						strImprintTwitterLink = null;
						strImprintLinkedinLink = null;
						strImprintInstagramLink = null;
						strImprintGooglePlusLink = null;
						strImprintWhatsappLink = null;
					}

					// With no headline of its own, the slogan is used as the headline.
					if (strImprintHeadline == null || strImprintHeadline.length() == 0) {
						strImprintHeadline = imprintSlogan;
					}

					Imprint imprint = new Imprint(imprintName, headlineList, imprintSlogan, strImprintDescription, imprintLogoImage, imprintdistance, imprintemployees, imprintemployees, street, cityStateZip, imprintPhone, lat, lng, hasWebLink, hasCoupon, false, false, imprintCouponSplashList, imprintCouponLinks, imprintDescription, imprintAdLinks, strImprintWebLink, strImprintEmailLink, imprintMenuLinks, strImprintVideoLink, isYoutube, annotationIndex, elements, extraLineList, bannerList, bannerList2, bannerList3, null, imprintlistingid, imprintMenuMoreProfile, imprintVerified, null, strImprintFacebookLink, strImprintTwitterLink, strImprintLinkedinLink, strImprintInstagramLink, strImprintGooglePlusLink, strImprintWhatsappLink, imprintsort, imprintid, imprintNoreviews, imprintrating, imprintreviews, imprintopenstatus, tripadvisor, isFullProfile, isSpecialProfile, strImprintHeadline);

					mImprintList.add(imprint);
				}//end of for jarr

			}
			if(mImprintList != null)
				mImprintList.size();

		} catch (Exception e) {
			// Any exception ends parsing; listings added before it stay in mImprintList.
			e.printStackTrace();
		}
	}

	
	/**
	 * Same offline handling as the business fetch, but it re-enables the event list. Online, it
	 * sets the fetch flag and starts a thread that fills mDiscoverEventList through
	 * getResponseEventResultData and then posts mEventListFinishUpdateResults. No banners are
	 * fetched for events.
	 */
	public void updateResponseEventResultDataAsyn(final String reponseUrl) {
		if(checkInternetConnection() == false) {
			try {
				if(!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
					internetConnectionAlertDialog.show();
					TextView textView = (TextView) internetConnectionAlertDialog.findViewById(android.R.id.message);
			        if (textView != null) {
			        	textView.setGravity(Gravity.CENTER);
				      	FrameLayout.LayoutParams mParam =  (FrameLayout.LayoutParams)textView.getLayoutParams();
				      	mParam.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
						textView.setLayoutParams(mParam);
			        }
			        textView = (TextView) internetConnectionAlertDialog.findViewById(this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if (textView != null) {
					  textView.setGravity(Gravity.CENTER);
					}
				}
			} catch (Exception e) {
			}
			
			mProgressbar.setVisibility(View.INVISIBLE);
			discoverEventListView.setEnabled(true);

			return;
		}
		isRetrievingData = true;
		
		// assign new data retrieving - downloading thread
		Thread dataRetrievedThread = new Thread() {
			@Override
			public void run() {
				try{
					getResponseEventResultData(reponseUrl);
					
					// post from the downloading thread to the main thread through handler            
					mAppDataHandler.post(mEventListFinishUpdateResults);       
				} catch (Exception e) {
					mProgressbar.setVisibility(View.INVISIBLE);
				}
	      }
		};
		
		dataRetrievedThread.start();
	}

    
	/**
	 * Downloads the event page at the given URL and appends one DiscoverItem per object to
	 * mDiscoverEventList; page 0 first replaces the list and resets the counters.
	 */
	public void getResponseEventResultData(String reponseUrl){
		try {
			URL url = new URL(reponseUrl);
			String strResponse = null;
			
    		HttpURLConnection httpConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
    		httpConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		httpConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		httpConnection.setRequestMethod("GET");
    		
        	httpConnection.connect();
        	
        	InputStream inputStream = httpConnection.getInputStream();
        	// The body must be a JSON array; anything else throws and is caught below, leaving the
        	// list as it was.
        	strResponse = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
        	
        	Log.e(reponseUrl, strResponse);
        	
        	// update with the response data
        	JSONArray jsonBusinessArray = new JSONArray(strResponse);
        	
        	// The total is reset to 0 before parsing and then taken from the last object that has
        	// "total". An empty page therefore leaves 0 and stops further paging.
        	mMaxTotalImprintCount = 0;
        	if(currentPageNumber == 0) {
        		if(mDiscoverEventList != null ) 
        			mDiscoverEventList.clear();
        		
        		mDiscoverEventList = new ArrayList<DiscoverItem>();
        		dataAnnotationNumber = 0;
        		
        		fetchedAnnotationNumber = 0;
    			fetchedPageNumber = 0;
    			mSelectedImprintIndex = -1;
    			mPrevScrolledImprintIndex = 0;
        	}
        	
        	if(jsonBusinessArray.length() > 0) {
        		for (int i = 0; i < jsonBusinessArray.length(); i++) {
        			 JSONObject jsonEventObject = jsonBusinessArray.getJSONObject(i);
        			
        			 if(jsonEventObject.has("total")) {
        				 mMaxTotalImprintCount = jsonEventObject.getInt("total");
        			 }
        			 
        			 String name = null;
        			 if(jsonEventObject.has( "name" ))
        			 {
        				 name = jsonEventObject.getString( "name" ).replaceAll("&nbsp;", " ").trim();
        			 }
        			 
        			 String title = null;
        			 if(jsonEventObject.has( "title" ))
        				 title = jsonEventObject.getString( "title" );
        			 
        			 int contentid = 0;
        			 if(jsonEventObject.has( "contentid" ))
        				 contentid = jsonEventObject.getInt("contentid");
        			 
        			 String mainimage = null;
        			 if(jsonEventObject.has( "mainimage" ))
        				 mainimage = jsonEventObject.getString( "mainimage" );
        			 
        			 // A relative image path is joined to a fixed host, with a '/' added between
        			 // them only when the path lacks one.
        			 if(mainimage != null && mainimage.length() > 0) {
        				 if(!mainimage.startsWith("http://") && !mainimage.startsWith("https://")) {
        					 mainimage = String.format("http://api.listings.example%s%s", (mainimage.startsWith("/") ? "" : "/"), mainimage);
        				 }
        			 }
        			 
        			 String startdate = null;
        			 if(jsonEventObject.has( "startdate" ))
        				 startdate = jsonEventObject.getString( "startdate" );
        			 
        			 String enddate = null;
        			 if(jsonEventObject.has( "enddate" ))
        				 enddate = jsonEventObject.getString( "enddate" );
        			 
        			 String place = null;
        			 if(jsonEventObject.has( "place" ))
        				 place = jsonEventObject.getString( "place" );
        			 
        			 String street = null;
        			 if(jsonEventObject.has( "street" ))
        				 street = jsonEventObject.getString( "street" );
        			 
        			 String city = null;
        			 if(jsonEventObject.has( "city" ))
        				 city = jsonEventObject.getString( "city" );
        			 
        			 String state = null;
        			 if(jsonEventObject.has( "state" ))
        				 state = jsonEventObject.getString( "state" );
        			 
        			 String country = null;
        			 if(jsonEventObject.has( "country" ))
        				 country = jsonEventObject.getString( "country" );
        			 
        			 String zip = null;
        			 if(jsonEventObject.has( "zip" ))
        				 zip = jsonEventObject.getString( "zip" );
        			 
        			 String categories = null;
        			 if(jsonEventObject.has( "categories" ))
        				 categories = jsonEventObject.getString( "categories" );
        			 
        			 ArrayList<String> categoryList = new ArrayList<String>();
        			 // Categories are split on commas without trimming, so "Music, Art" gives
        			 // "Music" and " Art".
        			 if(categories != null && categories.length() > 0) {
        				String[] tempStr = categories.split(",");
        				categoryList = new ArrayList<String>(Arrays.asList(tempStr));
        			 }
        			 
        			 String phone = null;
        			 if(jsonEventObject.has( "phone" ))
        				 phone = jsonEventObject.getString( "phone" );
        			 
        			 String web = null;
        			 if(jsonEventObject.has( "web" ))
        				 web = jsonEventObject.getString( "web" );
        			 
        			 String email = null;
        			 if(jsonEventObject.has( "email" ))
        				 email = jsonEventObject.getString( "email" );
        			 
        			 String metadescription = null;
        			 if(jsonEventObject.has( "metadescription" ))
        				 metadescription = jsonEventObject.getString( "metadescription" );
        			 
        			 int createdbyid = 0;
        			 if(jsonEventObject.has( "createdbyid" ))
        				 createdbyid = jsonEventObject.getInt("createdbyid");
        			 
        			 // Missing string fields stay null and missing numbers stay 0.
        			 DiscoverItem discoverItem = new DiscoverItem(contentid, name, title, categoryList, metadescription, startdate, enddate, mainimage, place, street, city, state, country, zip, phone, web, email, createdbyid);
        			 mDiscoverEventList.add(discoverItem);
        		 }
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Starts a new business search: the spinner is shown, the page, pin counter and list are
	 * reset, a feed URL for page 0 is built, the search is logged, and a fetch starts unless one
	 * is already running.
	 */
	public void searchDiscoverListResult() {
		try {
			mProgressbar.setVisibility(View.VISIBLE);
			
			currentPageNumber = 0; dataAnnotationNumber = 0; mIsListAnimating = false;
			if(mImprintList != null) mImprintList.clear();
			mImprintList = new ArrayList<Imprint>();
			
			String sectionString = "";
			if(MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0)
				sectionString = "/" + MyGlobalApp.APP_SEARCH_SECTION;
			
			int zeroLatitude = MyGlobalApp.mDefaultHomeLocationLatitudeE6, zeroLongitude = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
			
			// The URL has three forms. With ONE_APP_SETTING and a start location, the location
			// name (or SUB_SEARCH_LOCATION when set) is used with spaces turned into '-', and one
			// name is mapped to a longer form. With ONE_APP_SETTING and no location, a fixed group
			// and place are used. Otherwise the encoded home location string is used.
			if(MyGlobalApp.ONE_APP_SETTING) {
				if(MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {					
					String myVenueLocation = MyGlobalApp.START_SEARCH_LOCATION;
					String myVenueLocationName = myVenueLocation;
					
					if(MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
						myVenueLocationName = MyGlobalApp.SUB_SEARCH_LOCATION;
					if(myVenueLocationName.equals("Cayman")) myVenueLocationName = "Cayman-Islands";
					
					// Locale.US keeps '.' as the decimal mark in the radius. "p=%d" carries the
					// page number that the scroll listener rewrites, and "k" carries the home
					// latitude and longitude as E6 integers plus the radius.
					mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f;ver:6;", MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							MyGlobalApp.MY_PAGE_SIZE,
							myVenueLocationName.replace(" ", "-"),
                            sectionString,
                            URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            currentPageNumber,
                            MyGlobalApp.mDefaultHomeLocationLatitudeE6,
                            MyGlobalApp.mDefaultHomeLocationLongitudeE6,
                            MyGlobalApp.aroundmesearchradius);
				} else {
					mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f;ver:6;", MyGlobalApp.SearchServerURL,
							MyGlobalApp.MY_PAGE_SIZE, 
							sectionString,
                            URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            currentPageNumber,
                            MyGlobalApp.mDefaultHomeLocationLatitudeE6,
                            MyGlobalApp.mDefaultHomeLocationLongitudeE6,
                            MyGlobalApp.aroundmesearchradius
					);	
				}
			} else {
				String myVenueLocation = MyGlobalApp.mDefaultHomeLocationString;
				mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f;ver:6;", MyGlobalApp.SearchServerURL,
						MyGlobalApp.DomainDeviceID,
						MyGlobalApp.MY_PAGE_SIZE,
						URLEncoder.encode(MyGlobalApp.mDefaultHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        sectionString,
                        URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        currentPageNumber,
                        MyGlobalApp.mDefaultHomeLocationLatitudeE6,
                        MyGlobalApp.mDefaultHomeLocationLongitudeE6,
                        MyGlobalApp.aroundmesearchradius);
			}
			
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, "discoverbusinesses");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
            
            Log.e("Find URl", mDataRetrievedURL);
            
            // If a fetch is already running, no new request is made and the spinner is hidden
            // again. Otherwise the list is hidden and disabled until the finish Runnable rebinds
            // it.
            if(isRetrievingData == false) {
            	discoverSearchListView.setVisibility(View.GONE);
            	discoverSearchListView.setEnabled(false);
            	updateResponseSearchResultDataAsyn(mDataRetrievedURL);
            } else {
            	mProgressbar.setVisibility(View.INVISIBLE);
            }
		} catch (Exception e) {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * Starts a new event search at page 0, built the same way as the business search but against
	 * the content API with page size and page number. The scroll listener later rewrites "&page=".
	 */
	public void searchDiscoverEventResult() {
		try {
			mProgressbar.setVisibility(View.VISIBLE);
			
			currentPageNumber = 0; dataAnnotationNumber = 0; mIsListAnimating = false;
			if(mDiscoverEventList != null) mDiscoverEventList.clear();
			mDiscoverEventList = new ArrayList<DiscoverItem>();
			
			mDataRetrievedURL = String.format(Locale.US, "%s?pubid=%d&appid=%d&action=search&limit=%d&page=%d", "https://cm3.listings.example/api/cms/cms.php",
					MyGlobalApp.PUB_ID,
					MyGlobalApp.APP_ID,
					MyGlobalApp.MY_PAGE_SIZE, 
					currentPageNumber);
			
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, "Event");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
            
            Log.e("Find URl", mDataRetrievedURL);
            
            if(isRetrievingData == false) {
            	discoverEventListView.setVisibility(View.GONE);
            	discoverEventListView.setEnabled(false);
            	updateResponseEventResultDataAsyn(mDataRetrievedURL);
            } else {
            	mProgressbar.setVisibility(View.INVISIBLE);
            }
		} catch (Exception e) {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected. A NullPointerException while checking counts as offline.
	 */
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
         
        // Check for network connections
        try{
	        if ( cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && 
	             cm.getActiveNetworkInfo().isConnected() ) {
	        	return true;
	        } else {
	        	return false;
	        }
        }catch(NullPointerException ex){
        	return false;
        }
	}

	
	/**
	 * In the search app with a configured company image, the header logo uses a baked-in resource
	 * when the image key names one, or else a Glide download. Without a configured image, or in
	 * other apps, the default logo for START_SEARCH_LOCATION is used. A configured background
	 * image is downloaded and passed through BlurBuilder.fastblur.
	 */
	public void rebrandAppLogo() {
		try {
			// re-brand logo image
			
			if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
				if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
					
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					}
					else {
						
						Glide.with(DiscoverListActivity.this)
								.asBitmap()
								.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
										mSkickyLogoImageView.setImageBitmap(resource);
									}
								});
					}
				} else { // no setting image
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
			} else { // other apps use the default header logo
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
			
			// re-brand home view background image
			
			if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
				Glide.with(this)
						.asBitmap()
						.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								try {
									Bitmap bitmap = BlurBuilder.fastblur(resource);
									mHomeBgImagView.setImageBitmap(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}catch(OutOfMemoryError e) {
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
	 * Estimates how far the business list has scrolled in pixels: minus the top of the first
	 * visible row plus the stored heights of all rows above it. Example: first visible row 3 at
	 * top -40, with stored heights 100, 120 and 100, gives 40 + 320 = 360. Rows never stored add
	 * nothing. The list must have at least one child.
	 */
	private int getScroll() {
	    View c = discoverSearchListView.getChildAt(0); //this is the first visible row
	    int scrollY = -c.getTop();
	    listViewItemHeights.put(discoverSearchListView.getFirstVisiblePosition(), c.getHeight());
	    for (int i = 0; i < discoverSearchListView.getFirstVisiblePosition(); ++i) {
	        if (listViewItemHeights.get(i) != null) // (this is a sanity check)
	            scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
	    }
	    return scrollY;
	}

	
	/**
	 * Hides the soft keyboard only when some view has focus, since its window token is needed.
	 */
	private void hideKeyboard() {   
	    // Check if no view has focus:
	    View view = this.getCurrentFocus();
	    if (view != null) {  
	        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);      
	    }
	}

	
	/**
	 * Listener callback that undoes the search state: it shows the host tab bar, resets the search
	 * fragment and shows the main container and header again.
	 */
	@Override
	public void restoreViewStates() {
		if(TabActivityMy.tabHost != null)
			TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
		
		searchInterfaceFragment.goBack();
		
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	}





    /**
     * Fetches one ad by its ID from the ads API and appends the first entry of "ads" to
     * mImprintADBannerList. It is called on the business fetch thread for each feed banner with a
     * positive ID, and any failure drops only that ad.
     */
    public void getADBannerForID(int adID) {
        try {
            String device_uuid = Settings.Secure.getString(getContentResolver(),  Settings.Secure.ANDROID_ID);


            String suserid = "";
            // The user ID is added only for a signed-in user, that is, when the ID is positive.
            if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
                suserid = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());


            // GET ADS
            int pubID = MyGlobalApp.PUB_ID;
            int appID = MyGlobalApp.SEARCH_APP_ID;
            String savedDealSearchKey = MyGlobalApp.mDealSearchKey;
            // Same publisher, app and key substitution as the banner click logging, so fetch and
            // click use the same IDs.
            if(pubID == 1042)
            {
                pubID = 1042;
                appID = 1;
                savedDealSearchKey = "YOUR_DEAL_SEARCH_KEY";
            }
            else if(pubID == 1015 && (appID == 17 || appID == 14))
            {
                pubID = 1042;
                appID = 1;
                savedDealSearchKey = "YOUR_DEAL_SEARCH_KEY";
            }

                String urlString = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d", 
                        "https://apiv2.listings.example/api/ads/index.php", 
                        pubID,
                        appID,
                        adID,
                        savedDealSearchKey,
                        device_uuid,
                        suserid,
                        MyGlobalApp.mImprintViewModeType+2);               


                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());		      
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");		      
                urlConnection.setRequestMethod("GET");		      
                urlConnection.connect();	 
                String json = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                JSONObject myjson = new JSONObject(json);
                JSONArray root = myjson.getJSONArray("ads");

                if(root != null && root.length() > 0)
                {	            	
                    JSONObject jo_inside = root.getJSONObject(0);

                    int businessID = 0;
                    int headingID = 0;
                    int bookID = 0;
                    String businessName = null;
                    String headingName = null;
                    String phone = null;
                    String headline = null;
                    String copy = null;
                    String startdate = null;
                    String enddate = null;
                    int adid = 0;
                    int adtypeID = -1;
                    String adtype = null;
                    boolean hasQR = false;
                    boolean sponsored = false;
                    String hisBooks = null;
                    String lastupdated = null;
                    double distance = -1.0;
                    String address = null;
                    String city = null;
                    String state = null;
                    String cityState = null;
                    double lat = 0.0;
                    double lng = 0.0;
                    String annot = null;
                    int originatingAnnotationNumber = -1;
                    int pin_number = -1;
                    boolean loginRequired = false;
                    int imprintLevel = 0;
                    int adLevel = 0;
                    String mAdTypeClickAction = null;
                    String mAdTypeClickURL = null;
                    int mAdPosition = 0;
                    int mAppID_forAdJSON = 0;

                    if(jo_inside.has("id"))
                    {
                        businessID = jo_inside.getInt("id");
                    }
                    if(jo_inside.has("headingid"))
                    {
                        headingID = jo_inside.getInt("headingid");
                    }
                    if(jo_inside.has("bookid"))
                    {
                        bookID = jo_inside.getInt("bookid");
                    }
                    if(jo_inside.has("name"))
                    {
                        businessName = jo_inside.getString("name");
                        businessName = businessName.replaceAll("&nbsp;", "").trim();
                    }
                    if(jo_inside.has("heading"))
                    {
                        headingName = jo_inside.getString("heading");
                        headingName = headingName.replaceAll("&nbsp;", "").trim();
                    }
                    if(jo_inside.has("phone"))
                    {
                        phone = jo_inside.getString("phone");
                    }
                    if(jo_inside.has("headline"))
                    {
                        headline = jo_inside.getString("headline");
                    }
                    if(jo_inside.has("copytext"))
                    {
                        copy = jo_inside.getString("copytext");

                        // The literal string "null" in the copy text is treated as no copy.
                        if(copy != null && copy.equalsIgnoreCase("null"))
                        {
                            copy = null;
                        }
                    }
                    if(jo_inside.has("startdate"))
                    {
                        startdate = jo_inside.getString("startdate");
                    }
                    if(jo_inside.has("enddate"))
                    {
                        enddate = jo_inside.getString("enddate");
                    }
                    // "adid", "adtype" and "lastmodified" are read without a has check; if one is
                    // missing, getInt or getString throws and the ad is not added.
                    adid = jo_inside.getInt("adid");
                    if(jo_inside.has("adtypeid"))
                    {
                        adtypeID = jo_inside.getInt("adtypeid");
                    }
                    adtype = jo_inside.getString("adtype");
                    if(jo_inside.has("hasqr"))
                    {
                        hasQR = jo_inside.getInt("hasqr") > 0;
                    }
                    if(jo_inside.has("sponsored"))
                    {
                        sponsored = jo_inside.getInt("sponsored") > 0;
                    }
                    if(jo_inside.has("searchcities"))
                    {
                        hisBooks = jo_inside.getString("searchcities");
                    }
                    // OVERRITE
                    if((hisBooks == null || hisBooks.length() == 0) && jo_inside.has("book"))
                    {
                        // "book" is used only when "searchcities" gave nothing, and the value
                        // "NONE" means no book.
                        hisBooks = jo_inside.getString("book");
                        if(hisBooks != null && hisBooks.equalsIgnoreCase("NONE"))
                        {
                            hisBooks = null;
                        }
                    }
                    lastupdated = jo_inside.getString("lastmodified");
                    if(jo_inside.has("distance"))
                    {
                        distance = jo_inside.getDouble("distance");
                    }
                    if(jo_inside.has("address"))
                    {
                        address = jo_inside.getString("address");
                    }
                    if(jo_inside.has("city"))
                    {
                        city = jo_inside.getString("city");
                    }
                    if(jo_inside.has("state"))
                    {
                        state = jo_inside.getString("state");
                    }                            
                    // cityState is "city state" when both are present, the city alone without a
                    // state, and the state alone without a city.
                    if(city != null && city.length() != 0)
                    {	 
                        cityState = city;
                        if(state != null && state.length() > 0)
                        {
                            cityState = String.format("%s %s", city, state);
                        }
                    }
                    else
                    {
                        cityState = state;
                    }

                    if(jo_inside.has("lat"))
                    {
                        lat = jo_inside.getDouble("lat");
                    }
                    else
                    {
                        lat = Double.NaN;
                    }
                    if(jo_inside.has("lng"))
                    {
                        lng = jo_inside.getDouble("lng");
                    }
                    else
                    {
                        lng = Double.NaN;
                    }
                    // A pin number is taken from the shared counter only when the ad has a
                    // non-negative distance and both coordinates; annot is then "lat,lng".
                    if(distance >= 0 && !Double.isNaN(lat) && !Double.isNaN(lng))
                    {
                        annot = String.format(Locale.US, "%f,%f", lat, lng);
                        pin_number = this.dataAnnotationNumber++;
                        originatingAnnotationNumber = pin_number;
                    }


                    // check for loginrequired
                    if(jo_inside.has("loginrequired"))
                    {
                        loginRequired = jo_inside.getInt("loginrequired") > 0;
                    }
                    // check for imprintLevel
                    if(jo_inside.has("level"))
                        imprintLevel = jo_inside.getInt("level");
                    else
                        imprintLevel = 1;

                    // same level value, defaulting to 0
                    if(jo_inside.has("level"))
                        adLevel = jo_inside.getInt("level");
                    else
                        adLevel = 0;



                    String imageURL = null;
                    String imageHref = null;
                    // get imagehref
                    if(jo_inside.has("imagehref"))
                    {
                        imageHref = jo_inside.getString("imagehref");
                    }

                    // A relative image href is joined to the API host; an absolute one has the
                    // listed hosts replaced by the API host.
                    if(imageHref != null)
                    {
                        if(!imageHref.startsWith("https://") && !imageHref.startsWith("http://"))
                            imageURL = String.format("https://apiv2.listings.example/%s", imageHref);
                        else
                        {
                            imageURL = imageHref.replace("http://www.cityfinder.example", "https://apiv2.listings.example");
                            imageURL = imageURL.replace("https://www.cityfinder.example", "https://apiv2.listings.example");
                            imageURL = imageURL.replace("http://cityfinder.example", "https://apiv2.listings.example");
                        }
                    }


                    int imageWidth = -1, imageHeight = -1;
                    if(jo_inside.has("width"))
                        imageWidth = jo_inside.getInt("width");

                    if(jo_inside.has("height"))
                        imageHeight = jo_inside.getInt("height");

                    if(jo_inside.has("action"))
                        mAdTypeClickAction = jo_inside.getString("action");

                    if(jo_inside.has("url"))
                        mAdTypeClickURL = jo_inside.getString("url");

                    if(jo_inside.has("position"))
                        mAdPosition = jo_inside.getInt("position");

                    if(jo_inside.has("appid"))
                        mAppID_forAdJSON = jo_inside.getInt("appid");


                    // MAKE OBJECT
                    ImprintCoupon imprintCouponData = new ImprintCoupon(businessName, headingName, phone, address, cityState, annot, adid, adtypeID, headline, copy, startdate, enddate, imageWidth,imageHeight,
                            imageURL, adtype, hasQR, hisBooks, lastupdated, sponsored, distance, imprintLevel, loginRequired, adLevel, businessID,
                            headingID, bookID, lat, lng, originatingAnnotationNumber, mAdTypeClickAction, mAdTypeClickURL, mAdPosition, mAppID_forAdJSON);


                    // ADD TO LIST
                    mImprintADBannerList.add(imprintCouponData);	            	
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Requests up to numberOfAD banner ads from the ads API and appends every entry of "ads" to
     * mImprintADBannerList, parsed the same way as getADBannerForID. Nothing is requested when the
     * CMS banner setting is off or the count is negative; a count of 0 is still sent.
     */
    public void getADBannerFromCMS(int numberOfAD) {
        if(!MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS)
            return;

        if(numberOfAD < 0)             
            return;


        try {
            String device_uuid = Settings.Secure.getString(getContentResolver(),  Settings.Secure.ANDROID_ID);

            String suserid = "";
            if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
                suserid = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());


            // GET ADS
            int pubID = MyGlobalApp.PUB_ID;
            int appID = MyGlobalApp.SEARCH_APP_ID;
            // Same ID substitution as getADBannerForID and the banner click logging.
            String savedDealSearchKey = MyGlobalApp.mDealSearchKey;
            if(pubID == 1042)
            {
                pubID = 1042;
                appID = 1;
                savedDealSearchKey = "YOUR_DEAL_SEARCH_KEY";
            }
            else if(pubID == 1015 && (appID == 17 || appID == 14))
            {
                pubID = 1042;
                appID = 1;
                savedDealSearchKey = "YOUR_DEAL_SEARCH_KEY";
            }


                String urlString = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=15&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d", 
                        "https://apiv2.listings.example/api/ads/index.php", 
                        pubID, 
                        appID,
                        savedDealSearchKey,
                        device_uuid,
                        suserid,
                        numberOfAD); 

                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());		      
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");		      
                urlConnection.setRequestMethod("GET");		      
                urlConnection.connect();	 
                String json = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                JSONObject myjson = new JSONObject(json);
                JSONArray root = myjson.getJSONArray("ads");

                if(root != null)
                    for(int n = 0; n < root.length(); ++n)
                    {	            	
                        JSONObject jo_inside = root.getJSONObject(n);

                        int businessID = 0;
                        int headingID = 0;
                        int bookID = 0;
                        String businessName = null;
                        String headingName = null;
                        String phone = null;
                        String headline = null;
                        String copy = null;
                        String startdate = null;
                        String enddate = null;
                        int adid = 0;
                        int adtypeID = -1;
                        String adtype = null;
                        boolean hasQR = false;
                        boolean sponsored = false;
                        String hisBooks = null;
                        String lastupdated = null;
                        double distance = -1.0;
                        String address = null;
                        String city = null;
                        String state = null;
                        String cityState = null;
                        double lat = 0.0;
                        double lng = 0.0;
                        String annot = null;
                        int originatingAnnotationNumber = -1;
                        int pin_number = -1;
                        boolean loginRequired = false;
                        int imprintLevel = 0;
                        int adLevel = 0;
                        String mAdTypeClickAction = null;
                        String mAdTypeClickURL = null;
                        int mAdPosition = 0;
                        int mAppID_forAdJSON = 0;


                        if(jo_inside.has("id"))
                        {
                            businessID = jo_inside.getInt("id");
                        }
                        if(jo_inside.has("headingid"))
                        {
                            headingID = jo_inside.getInt("headingid");
                        }
                        if(jo_inside.has("bookid"))
                        {
                            bookID = jo_inside.getInt("bookid");
                        }
                        if(jo_inside.has("name"))
                        {
                            businessName = jo_inside.getString("name");
                            businessName = businessName.replaceAll("&nbsp;", "").trim();
                        }
                        if(jo_inside.has("heading"))
                        {
                            headingName = jo_inside.getString("heading");
                            headingName = headingName.replaceAll("&nbsp;", "").trim();
                        }
                        if(jo_inside.has("phone"))
                        {
                            phone = jo_inside.getString("phone");
                        }
                        if(jo_inside.has("headline"))
                        {
                            headline = jo_inside.getString("headline");
                        }
                        if(jo_inside.has("copytext"))
                        {
                            copy = jo_inside.getString("copytext");

                            if(copy != null && copy.equalsIgnoreCase("null"))
                            {
                                copy = null;
                            }
                        }
                        if(jo_inside.has("startdate"))
                        {
                            startdate = jo_inside.getString("startdate");
                        }
                        if(jo_inside.has("enddate"))
                        {
                            enddate = jo_inside.getString("enddate");
                        }
                        adid = jo_inside.getInt("adid");
                        if(jo_inside.has("adtypeid"))
                        {
                            adtypeID = jo_inside.getInt("adtypeid");
                        }
                        adtype = jo_inside.getString("adtype");
                        if(jo_inside.has("hasqr"))
                        {
                            hasQR = jo_inside.getInt("hasqr") > 0;
                        }
                        if(jo_inside.has("sponsored"))
                        {
                            sponsored = jo_inside.getInt("sponsored") > 0;
                        }
                        if(jo_inside.has("searchcities"))
                        {
                            hisBooks = jo_inside.getString("searchcities");
                        }
                        // OVERRITE
                        if((hisBooks == null || hisBooks.length() == 0) && jo_inside.has("book"))
                        {
                            hisBooks = jo_inside.getString("book");
                            if(hisBooks != null && hisBooks.equalsIgnoreCase("NONE"))
                            {
                                hisBooks = null;
                            }
                        }
                        lastupdated = jo_inside.getString("lastmodified");
                        if(jo_inside.has("distance"))
                        {
                            distance = jo_inside.getDouble("distance");
                        }
                        if(jo_inside.has("address"))
                        {
                            address = jo_inside.getString("address");
                        }
                        if(jo_inside.has("city"))
                        {
                            city = jo_inside.getString("city");
                        }
                        if(jo_inside.has("state"))
                        {
                            state = jo_inside.getString("state");
                        }                            
                        if(city != null && city.length() != 0)
                        {	 
                            cityState = city;
                            if(state != null && state.length() > 0)
                            {
                                cityState = String.format("%s %s", city, state);
                            }
                        }
                        else
                        {
                            cityState = state;
                        }

                        if(jo_inside.has("lat"))
                        {
                            lat = jo_inside.getDouble("lat");
                        }
                        else
                        {
                            lat = Double.NaN;
                        }
                        if(jo_inside.has("lng"))
                        {
                            lng = jo_inside.getDouble("lng");
                        }
                        else
                        {
                            lng = Double.NaN;
                        }
                        if(distance >= 0 && !Double.isNaN(lat) && !Double.isNaN(lng))
                        {
                            annot = String.format(Locale.US, "%f,%f", lat, lng);
                            // Ads with a distance and coordinates take pin numbers from the same
                            // counter as listings, so numbering continues across both.
                            pin_number = this.dataAnnotationNumber++;
                            originatingAnnotationNumber = pin_number;
                        }

                        // check for loginrequired
                        if(jo_inside.has("loginrequired"))
                        {
                            loginRequired = jo_inside.getInt("loginrequired") > 0;
                        }
                        // check for imprintLevel
                        if(jo_inside.has("level"))
                            imprintLevel = jo_inside.getInt("level");
                        else
                            imprintLevel = 1;

                        // same level value, defaulting to 0
                        if(jo_inside.has("level"))
                            adLevel = jo_inside.getInt("level");
                        else
                            adLevel = 0;


                        String imageURL = null;
                        String imageHref = null;
                        // get image
                        if(jo_inside.has("imagehref"))
                        {
                            imageHref = jo_inside.getString("imagehref");
                        }

                        if(imageHref != null)
                        {
                            if(!imageHref.startsWith("https://") && !imageHref.startsWith("http://"))
                                imageURL = String.format("https://apiv2.listings.example/%s", imageHref);
                            else
                            {
                                imageURL = imageHref.replace("http://www.cityfinder.example", "https://apiv2.listings.example");
                                imageURL = imageURL.replace("https://www.cityfinder.example", "https://apiv2.listings.example");
                                imageURL = imageURL.replace("http://cityfinder.example", "https://apiv2.listings.example");
                            }
                        }

                        int imageWidth = -1, imageHeight = -1;
                        if(jo_inside.has("width"))
                            imageWidth = jo_inside.getInt("width");

                        if(jo_inside.has("height"))
                            imageHeight = jo_inside.getInt("height");

                        if(jo_inside.has("action"))
                            mAdTypeClickAction = jo_inside.getString("action");

                        if(jo_inside.has("url"))
                            mAdTypeClickURL = jo_inside.getString("url");

                        if(jo_inside.has("position"))
                            mAdPosition = jo_inside.getInt("position");

                        if(jo_inside.has("appid"))
                            mAppID_forAdJSON = jo_inside.getInt("appid");


                        // MAKE OBJECT
                        ImprintCoupon imprintCouponData = new ImprintCoupon(businessName, headingName, phone, address, cityState, annot, adid, adtypeID, headline, copy, startdate, enddate, imageWidth,imageHeight,
                                imageURL, adtype, hasQR, hisBooks, lastupdated, sponsored, distance, imprintLevel, loginRequired, adLevel, businessID,
                                headingID, bookID, lat, lng, originatingAnnotationNumber, mAdTypeClickAction, mAdTypeClickURL, mAdPosition, mAppID_forAdJSON);

                        // ADD TO LIST
                        mImprintADBannerList.add(imprintCouponData);	            	
                    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Fetches ratings for tmpList from startIndex onward. Each item becomes "name:phone" with
     * everything but letters and digits removed; a missing phone becomes ten zeros. The pairs are
     * joined with ';' and posted as "q=". Example: a name with an apostrophe and accented letter
     * loses both, and "(876) 555-1234" becomes "8765551234". Each response entry is matched by
     * position: an array gives [average, count], anything else -1 and 0.
     */
    public void modifyRateDealList(ArrayList<ImprintCoupon> tmpList, int startIndex)
    {
        if(tmpList == null)
            return;

        try
        {
            String qString = "";
            for(int n = startIndex; n < tmpList.size(); ++n)
            {
                ImprintCoupon imprint = tmpList.get(n);

                String name = imprint.getName().replaceAll("[^a-zA-Z0-9]", "");
                String phone = imprint.getPhone();

                if(phone == null || phone.length() == 0)
                    phone = "0000000000";
                else
                    phone = phone.replaceAll("[^a-zA-Z0-9]", "");


                if(qString.length() == 0)
                    qString = String.format(Locale.getDefault(), "%s:%s", name, phone);
                else
                    qString = String.format(Locale.getDefault(), "%s;%s:%s", qString, name, phone);
            }

            if(qString.length() > 0)
            {
                qString = String.format("q=%s", qString);

                String urlString = String.format(Locale.US, "%sindex.php?pubid=%d&appid=%d", 
                        "https://api.listings.example/ratings/", 
                        MyGlobalApp.PUB_ID, 
                        MyGlobalApp.APP_ID); 

                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestMethod("POST");	    	      		         

                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(qString);            
                wr.flush();
                wr.close();

                String json = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                JSONArray jArray = new JSONArray(json);

                for(int n = 0; n < jArray.length(); ++n)
                {
                    double vote = -1.0;
                    int count = 0;

                    if(jArray.isNull(n) == false && jArray.get(n).getClass().getName().equalsIgnoreCase(JSONArray.class.getName()))
                    {
                        JSONArray jData = jArray.getJSONArray(n);

                        vote = jData.getDouble(0);
                        count = jData.getInt(1);
                    }

                    // Response entry n belongs to list item n + startIndex; a response longer than
                    // the list throws and the catch ends the update.
                    ImprintCoupon imprint = tmpList.get(n + startIndex);

                    imprint.setAverage(vote);
                    imprint.setTotal(count);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    ///// ADDING CONTROLS FOR HOURS
    void addControlsInHourContainer(Imprint tmpImprint) {
        // Rebuilds the hours overlay from the listing's profile lines, each "Title: content". Only
        // titles containing "hours" (any case) are shown: a header view, then one row per "Day:
        // time" part. Example: "Hours: Mon: 9-5; Tue: 9-5;" gives header "HOURS" and rows Mon /
        // 9-5 and Tue / 9-5.
        mHoursControLayout.removeAllViews();

        // HOURS ++++++++
        ArrayList<String> hoursList = tmpImprint.getProfileList();



        if (hoursList != null) {
            if (hoursList.size() > 0) {

                boolean topHeaderOnce = true;
                String hourTitle=  "";


                for (int j = 0; j < hoursList.size(); j++) {

                    String tmp = hoursList.get(j);

                    // The title ends at the first ':', so colons inside the times stay in the
                    // content.
                    int pos = tmp.indexOf(":");
                    if (pos >= 0) {
                        hourTitle = tmp.substring(0, pos);
                        hourTitle = hourTitle.trim();

                        String hourContent = tmp.substring(pos + 1);
                        hourContent = hourContent.trim();
                        if (hourContent.endsWith(";")) {
                            hourContent = hourContent.substring(0, hourContent.length() - 1);
                            hourContent = hourContent.trim();
                        }
                        // A trailing ';' is dropped and the remaining ones become " | ", which the
                        // split below uses together with new lines.
                        hourContent = hourContent.replaceAll(";", " | ");

                        if(hourContent != null && hourContent.length() > 0)
                        {
                            if (hourTitle.toLowerCase().contains("hours")) {// only for hours
                                View headerView = mAppInflater.inflate(R.layout.hour_top_heading, null);
                                TextView title = (TextView) headerView.findViewById(R.id.hourTitleTextView);
                                title.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                                title.setText(hourTitle.toUpperCase());

                                LinearLayout closedNowLayout = (LinearLayout) headerView.findViewById(R.id.hour_openNow_layout);
                                // Only the first hours header gets the open/closed badge; later
                                // headers hide it.
                                if(topHeaderOnce)
                                {
                                    topHeaderOnce = false;
                                    closedNowLayout.setVisibility(View.VISIBLE);

                                    // add Open/Closed now
                                    TextView openClosedTextView = (TextView) headerView.findViewById(R.id.hour_penCloseButton);
                                    openClosedTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);



                                    ViewGroup.LayoutParams param = closedNowLayout.getLayoutParams();


                                    // openNow above 0 shows "OPEN NOW" and exactly 0 shows "CLOSED
                                    // NOW". A negative value means unknown and shrinks the badge
                                    // to zero size.
                                    int openNow = tmpImprint.getOpenNow();

                                    if(openNow > 0)
                                    {	// open
                                        closedNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
                                        openClosedTextView.setText("OPEN NOW");							
                                        param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    }
                                    else
                                    {	
                                        if(openNow == 0)
                                        {	// closed
                                            closedNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
                                            openClosedTextView.setText("CLOSED NOW");
                                            param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        }
                                        else
                                        {	// unknown
                                            param.width = 0;
                                            param.height = 0;
                                        }
                                    }

                                    closedNowLayout.setLayoutParams(param);
                                }
                                else
                                    closedNowLayout.setVisibility(View.GONE);	                        	    

                                mHoursControLayout.addView(headerView);	




                                // split hoursContent
                                String[] children = hourContent.split("[|\n]");
                                if (children != null) {
                                    for (int segt = 0; segt < children.length; segt++) {
                                        String dayInfo = children[segt];        
                                        dayInfo = dayInfo.replaceAll("&nbsp;", " ");
                                        dayInfo = dayInfo.trim();

                                        if (dayInfo != null && dayInfo.length() > 0) {
                                            View itemView = mAppInflater.inflate(R.layout.hour_content_list_item, null);
                                            TextView itemTitle = (TextView) itemView.findViewById(R.id.hourContentTitleTextView);
                                            TextView itemContent = (TextView) itemView.findViewById(R.id.hourContentTextView);

                                            itemTitle.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                                            itemContent.setTypeface(MyGlobalApp.mSofiaProRegulartf);


                                            // A part without ':' is shown as a title with empty
                                            // content.
                                            int posContent = dayInfo.indexOf(":");
                                            if (posContent < 0) {
                                                itemTitle.setText(dayInfo);
                                                itemContent.setText(null);
                                            } else {
                                                itemTitle.setText(dayInfo.substring(0, posContent).trim());
                                                itemContent.setText(dayInfo.substring(posContent + 1).trim());
                                            }
                                            mHoursControLayout.addView(itemView);	                        	                        					                        	    
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }                                                    	  	      
    }


    /**
     * Fills the profile overlay for bImprint: a header with name, slogan, address, ratings and
     * social icons, then a bottom part with phone, directions and a button that opens
     * ProfileActivity with mImprintList at finalImprintIndex.
     */
    void addControlsInprofileContainer(final Imprint bImprint, final int finalImprintIndex) {

        mProfileControLayout.removeAllViews();

        View contentview = mAppInflater.inflate(R.layout.imprint_content_expand, null);

        TextView tv = (TextView) contentview.findViewById(R.id.imprintExpandTitle);
        tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        tv.setText(bImprint.getName());

        tv = (TextView) contentview.findViewById(R.id.imprintExpandSlogan);
        tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        String Slogan = bImprint.getSlogan();
        if (null != Slogan && Slogan.length() > 0) {
            tv.setVisibility(View.VISIBLE);
            // The slogan is HTML-prepared during parsing, so it is shown through Html.fromHtml.
            tv.setText(Html.fromHtml(Slogan));
        } else {
            tv.setVisibility(View.GONE);
        }

        tv = (TextView) contentview.findViewById(R.id.imprintExpandAddress);
        tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        String street = bImprint.getStreet();
        String cityStateZip = bImprint.getCityStateZip();
        // The address is "street city" when both exist, else whichever one is present.
        if (null != street && street.length() != 0) {
            if (null != cityStateZip && cityStateZip.length() > 0) {
                street = String.format("%s %s", street, cityStateZip);
            }
        } else {
            street = cityStateZip;
        }
        tv.setText(street);

        LinearLayout rateAndReviewLayout = (LinearLayout) contentview.findViewById(R.id.imprint_expand_rate_layout);
        ImageView averageRatesImage = (ImageView) contentview.findViewById(R.id.imprint_expand_rate_image);
        TextView averageRatesTextView = (TextView) contentview.findViewById(R.id.imprint_expand_review_text);

        ImageView tripAdvisorRatesImage = (ImageView) contentview.findViewById(R.id.imprint_expand_tripadvisor_image);
        TextView tripAdvisorRatesTextView = (TextView) contentview.findViewById(R.id.imprint_expand_trip_advisor_review_text);

        double rateAverageRating = bImprint.getAverageRating();
        int rateReviewCount = bImprint.getRateReviewCount();

        if (rateReviewCount > 0) {
            averageRatesTextView.setText(String.format("(%d)", rateReviewCount));
        } else {
            averageRatesTextView.setText(null);
        }

        // Determine the rate image by rate scores
        int rateImageResId = 0 == rateAverageRating ? R.drawable.star0 :
                             0.0 < rateAverageRating && rateAverageRating < 0.9 ? R.drawable.star0_5 :
                             0.9 <= rateAverageRating && rateAverageRating < 1.1 ? R.drawable.star1 :
                             1.1 <= rateAverageRating && rateAverageRating < 1.9 ? R.drawable.star1_5 :
                             1.9 <= rateAverageRating && rateAverageRating < 2.1 ? R.drawable.star2 :
                             2.1 <= rateAverageRating && rateAverageRating < 2.9 ? R.drawable.star2_5 :
                             2.9 <= rateAverageRating && rateAverageRating < 3.1 ? R.drawable.star3 :
                             3.1 <= rateAverageRating && rateAverageRating < 3.9 ? R.drawable.star3_5 :
                             3.9 <= rateAverageRating && rateAverageRating < 4.1 ? R.drawable.star4 :
                             4.1 <= rateAverageRating && rateAverageRating < 4.9 ? R.drawable.star4_5 :
                             4.9 <= rateAverageRating ? R.drawable.star5 : 0;

        try {
            if (rateAverageRating <= 0.0) {
                averageRatesImage.setVisibility(View.GONE);
            } else {
                averageRatesImage.setVisibility(View.VISIBLE);
                averageRatesImage.setImageResource(rateImageResId);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Called before the TripAdvisor rating and count are read below.
        MyGlobalApp.modifyTripAdvisorRateForImprint(bImprint);

        double tripAdvisorRating = bImprint.getTripAdvisorAverageRating();
        int tripAdvisorReviewCount = bImprint.getTripAdvisorReviewCount();

        if (tripAdvisorReviewCount > 0) {
            tripAdvisorRatesTextView.setText(String.format("(%d)", tripAdvisorReviewCount));
        } else {
            tripAdvisorRatesTextView.setText(null);
        }

        // Determine the TripAdvisor rate image by rating
        int tripAdvisorImageResId = 0 == tripAdvisorRating ? R.drawable.trip_advisor0 :
                                    0.0 < tripAdvisorRating && tripAdvisorRating < 1.5 ? R.drawable.trip_advisor1 :
                                    1.5 <= tripAdvisorRating && tripAdvisorRating < 2.5 ? R.drawable.trip_advisor2 :
                                    2.5 <= tripAdvisorRating && tripAdvisorRating < 3.5 ? R.drawable.trip_advisor3 :
                                    3.5 <= tripAdvisorRating && tripAdvisorRating < 4.5 ? R.drawable.trip_advisor4 :
                                    4.5 <= tripAdvisorRating ? R.drawable.trip_advisor5 : 0;
        try {
            if (tripAdvisorRating <= 0.0) {
                tripAdvisorRatesImage.setVisibility(View.GONE);
            } else {
                tripAdvisorRatesImage.setVisibility(View.VISIBLE);
                tripAdvisorRatesImage.setImageResource(tripAdvisorImageResId);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // The ratings row is hidden when there is no rating data at all or ratings are disabled.
        // Otherwise it shows only in search option 0 or with yellow/white option 1.
        if (rateAverageRating <= 0.0 && rateReviewCount <= 0 && tripAdvisorRating <= 0.0 && tripAdvisorReviewCount <= 0) {
            rateAndReviewLayout.setVisibility(View.GONE);
        } else {
            if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
                rateAndReviewLayout.setVisibility(View.GONE);
            } else {
                if (0 == MyGlobalApp.mPageSearchOptionType || 1 == MyGlobalApp.mShowYellowWhiteOption) {
                    rateAndReviewLayout.setVisibility(View.VISIBLE);
                } else {
                    rateAndReviewLayout.setVisibility(View.GONE);
                }
            }
        }

        LinearLayout socialMediaLayout = (LinearLayout) contentview.findViewById(R.id.imprint_expand_social_layout);
        ImageView facebookImage = (ImageView) contentview.findViewById(R.id.social_media_site_facebook_imageview);
        ImageView twitterImage = (ImageView) contentview.findViewById(R.id.social_media_site_twitter_imageview);
        ImageView googleplusImage = (ImageView) contentview.findViewById(R.id.social_media_site_google_imageview);
        ImageView linkedinImage = (ImageView) contentview.findViewById(R.id.social_media_site_linkedin_imageview);
        ImageView instagramImage = (ImageView) contentview.findViewById(R.id.social_media_site_instagram_imageview);
        ImageView videoImage = (ImageView) contentview.findViewById(R.id.social_media_site_video_imageview);

        int socialMediaCount = 0;

        // Each social site with a URL shows its icon. A tap logs web and social clicks to
        // Firebase, opens the URL in ImprintWebsiteViewActivity and sends a LogEvent with the
        // site's type code. A site without a URL has its icon hidden and its size and margins set
        // to 0, so the row leaves no gap.
        if (null != bImprint.getFacebookURL() && bImprint.getFacebookURL().length() > 0) {

            socialMediaCount++;
            facebookImage.setVisibility(View.VISIBLE);
            facebookImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle webClick = new Bundle();
                    webClick.putString("business_name", bImprint.getName());
                    webClick.putString("url", bImprint.getFacebookURL());
                    mFirebaseAnalytics.logEvent("web_clicks", webClick);

                    Bundle socialClick = new Bundle();
                    socialClick.putString("business_name", bImprint.getName());
                    socialClick.putString("social_network", "Facebook");
                    mFirebaseAnalytics.logEvent("social_clicks", socialClick);

                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getFacebookURL());

                    Intent bIntent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);

                    Bundle bundle = bImprintAccessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);   // For initializing the multiple web files
                    bIntent.putExtras(bundle);
                    startActivity(bIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "159", Integer.toString(bImprint.getImprintID()), bImprint.getFacebookURL());

                }
            });

        } else {

            facebookImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams imgvParams = (LinearLayout.LayoutParams) facebookImage.getLayoutParams();
            imgvParams.width = 0;
            imgvParams.height = 0;
            imgvParams.setMargins(0, 0, 0, 0);
            facebookImage.setLayoutParams(imgvParams);

        }

        /////////////////////////////////////////////
        // Twitter
        /////////////////////////////////////////////

        if (null != bImprint.getTwitterURL() && bImprint.getTwitterURL().length() > 0) {

            socialMediaCount++;
            twitterImage.setVisibility(View.VISIBLE);
            twitterImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle webClick = new Bundle();
                    webClick.putString("business_name", bImprint.getName());
                    webClick.putString("url", bImprint.getTwitterURL());
                    mFirebaseAnalytics.logEvent("web_clicks", webClick);

                    Bundle socialClick = new Bundle();
                    socialClick.putString("business_name", bImprint.getName());
                    socialClick.putString("social_network", "Twitter");
                    mFirebaseAnalytics.logEvent("social_clicks", socialClick);

                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getTwitterURL());

                    Intent bIntent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);

                    Bundle bundle = bImprintAccessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);   // For initializing the multiple web files
                    bIntent.putExtras(bundle);
                    startActivity(bIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "140", Integer.toString(bImprint.getImprintID()), bImprint.getTwitterURL());

                }
            });

        } else {

            twitterImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams imgvParams = (LinearLayout.LayoutParams) twitterImage.getLayoutParams();
            imgvParams.width = 0;
            imgvParams.height = 0;
            imgvParams.setMargins(0, 0, 0, 0);
            twitterImage.setLayoutParams(imgvParams);
        }

        /////////////////////////////////////////////
        // Google
        /////////////////////////////////////////////

        if (null != bImprint.getGooglePlusURL() && bImprint.getGooglePlusURL().length() > 0) {

            socialMediaCount++;
            googleplusImage.setVisibility(View.VISIBLE);
            googleplusImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle webClick = new Bundle();
                    webClick.putString("business_name", bImprint.getName());
                    webClick.putString("url", bImprint.getGooglePlusURL());
                    mFirebaseAnalytics.logEvent("web_clicks", webClick);

                    Bundle socialClick = new Bundle();
                    socialClick.putString("business_name", bImprint.getName());
                    socialClick.putString("social_network", "Google Plus");
                    mFirebaseAnalytics.logEvent("social_clicks", socialClick);

                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getGooglePlusURL());

                    Intent bIntent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);

                    Bundle bundle = bImprintAccessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);   // For initializing the multiple web files
                    bIntent.putExtras(bundle);
                    startActivity(bIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "143", Integer.toString(bImprint.getImprintID()), bImprint.getGooglePlusURL());
                }
            });

        } else {
            googleplusImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams imgvParams = (LinearLayout.LayoutParams) googleplusImage.getLayoutParams();
            imgvParams.width = 0;
            imgvParams.height = 0;
            imgvParams.setMargins(0, 0, 0, 0);
            googleplusImage.setLayoutParams(imgvParams);
        }

        /////////////////////////////////////////////
        // LinkedIn
        /////////////////////////////////////////////

        if (null != bImprint.getLinkedURL() && bImprint.getLinkedURL().length() > 0) {

            socialMediaCount++;
            linkedinImage.setVisibility(View.VISIBLE);
            linkedinImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle webClick = new Bundle();
                    webClick.putString("business_name", bImprint.getName());
                    webClick.putString("url", bImprint.getLinkedURL());
                    mFirebaseAnalytics.logEvent("web_clicks", webClick);

                    Bundle socialClick = new Bundle();
                    socialClick.putString("business_name", bImprint.getName());
                    socialClick.putString("social_network", "Linkedin");
                    mFirebaseAnalytics.logEvent("social_clicks", socialClick);

                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getLinkedURL());

                    Intent bIntent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);

                    Bundle bundle = bImprintAccessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);   // For initializing the multiple web files
                    bIntent.putExtras(bundle);
                    startActivity(bIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "142", Integer.toString(bImprint.getImprintID()), bImprint.getLinkedURL());
                }
            });

        } else {
            linkedinImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams imgvParams = (LinearLayout.LayoutParams) linkedinImage.getLayoutParams();
            imgvParams.width = 0;
            imgvParams.height = 0;
            imgvParams.setMargins(0, 0, 0, 0);
            linkedinImage.setLayoutParams(imgvParams);
        }

        /////////////////////////////////////////////
        // Instagram
        /////////////////////////////////////////////

        if (null != bImprint.getInstagramURL() && bImprint.getInstagramURL().length() > 0) {

            socialMediaCount++;
            instagramImage.setVisibility(View.VISIBLE);
            instagramImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle webClick = new Bundle();
                    webClick.putString("business_name", bImprint.getName());
                    webClick.putString("url", bImprint.getInstagramURL());
                    mFirebaseAnalytics.logEvent("web_clicks", webClick);

                    Bundle socialClick = new Bundle();
                    socialClick.putString("business_name", bImprint.getName());
                    socialClick.putString("social_network", "Instagram");
                    mFirebaseAnalytics.logEvent("social_clicks", socialClick);

                    ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", bImprint.getName(), 0, "profile_web", "profile_option_bg", bImprint.getInstagramURL());

                    Intent bIntent = new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);

                    Bundle bundle = bImprintAccessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);   // For initializing the multiple web files
                    bIntent.putExtras(bundle);
                    startActivity(bIntent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "145", Integer.toString(bImprint.getImprintID()), bImprint.getInstagramURL());
                }
            });

        } else {
            instagramImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams imgvParams = (LinearLayout.LayoutParams) instagramImage.getLayoutParams();
            imgvParams.width = 0;
            imgvParams.height = 0;
            imgvParams.setMargins(0, 0, 0, 0);
            instagramImage.setLayoutParams(imgvParams);
        }

        /////////////////////////////////////////////
        // Video
        /////////////////////////////////////////////

        if (null != bImprint.getVideoUrl() && bImprint.getVideoUrl().length() > 0) {

            socialMediaCount++;
            videoImage.setVisibility(View.VISIBLE);
            videoImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        Bundle videoClick = new Bundle();
                        videoClick.putString("business_name", bImprint.getName());
                        videoClick.putString("url", bImprint.getVideoUrl());
                        mFirebaseAnalytics.logEvent("video_clicks", videoClick);

                        if (bImprint.isYouTube()) {

                            startVideo(bImprint.getVideoUrl());

                        } else {

                            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                            videoIntent.setDataAndType(Uri.parse(bImprint.getVideoUrl()), "video/*");
                            startActivity(videoIntent);

                        }

                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "21", Integer.toString(bImprint.getImprintID()), bImprint.getVideoUrl());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            videoImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams imgvParams = (LinearLayout.LayoutParams) videoImage.getLayoutParams();
            imgvParams.width = 0;
            imgvParams.height = 0;
            imgvParams.setMargins(0, 0, 0, 0);
            videoImage.setLayoutParams(imgvParams);

        }

        // The whole social row is hidden when no icon was shown.
        if (socialMediaCount > 0) {
            socialMediaLayout.setVisibility(View.VISIBLE);
        } else {
            socialMediaLayout.setVisibility(View.GONE);
        }

        mProfileControLayout.addView(contentview);

        View bottomview = mAppInflater.inflate(R.layout.imprint_content_expand_bottom, null);

        LinearLayout layout = (LinearLayout) bottomview.findViewById(R.id.imprintPhoneExpandLayout);
        // Tapping the phone asks for confirmation in a dialog. In one publisher/app combination
        // the dialog has Local and International buttons; otherwise it has a single Call button.
        // Each builds a tel: URI and starts the dialer with request code 3456.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Phone Call").build());
                    }

                    if (DiscoverListActivity.this.isFinishing()) {
                        return;
                    }

                    AlertDialog alertDialog = new AlertDialog.Builder(DiscoverListActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                    alertDialog.setTitle("Do you want to call ?");
                    alertDialog.setMessage(bImprint.getPhone());

                    // Setting cancel button
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // Set call buttons
                    if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {

                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                try {

                                    String phoneString = bImprint.getPhone();
                                    if (null != phoneString) {
                                        // Local: "Mobile" and every character but letters and
                                        // digits are removed. A 10-digit number that starts with
                                        // the configured country code loses it. Example: code "44"
                                        // and "4412345678" give "tel:12345678".
                                        phoneString = phoneString.replace("Mobile", "");
                                        phoneString = phoneString.replaceAll("[^a-zA-Z0-9]", "");
                                        if (null != MyGlobalApp.SETTING_CALL_COUNTRY_CODE && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0) {
                                            if (phoneString.length() == 10 && phoneString.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                phoneString = phoneString.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
                                            }
                                        }

                                        phoneString = String.format("tel:%s", phoneString);

                                        Intent callIntent = Intent.parseUri(phoneString, 0);
                                        startActivityForResult(callIntent, 3456);

                                        Bundle clickToCall = new Bundle();
                                        clickToCall.putString("business_name", bImprint.getName());
                                        clickToCall.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", clickToCall);

                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "8", Integer.toString(bImprint.getImprintID()), bImprint.getPhone());
                                    }

                                } catch (Exception e) {
                                }
                            }
                        });

                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                try {

                                    String phoneString = bImprint.getPhone();
                                    if (null != phoneString) {
                                        phoneString = phoneString.replace("Mobile", "");
                                        phoneString = phoneString.replaceAll("[^a-zA-Z0-9]", "");
                                        if (null != MyGlobalApp.SETTING_CALL_COUNTRY_CODE && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0) {
                                            // International: a number shorter than 9 digits that
                                            // does not start with the country code gets it in
                                            // front, then the international prefix. Example: code
                                            // "44", prefix "00" and "1234567" give
                                            // "tel:00441234567".
                                            if (phoneString.length() < 9 && !phoneString.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                phoneString = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phoneString);
                                            }
                                        }

                                        phoneString = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneString);

                                        Intent callIntent = Intent.parseUri(phoneString, 0);
                                        startActivityForResult(callIntent, 3456);

                                        Bundle clickToCall = new Bundle();
                                        clickToCall.putString("business_name", bImprint.getName());
                                        clickToCall.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", clickToCall);

                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "8", Integer.toString(bImprint.getImprintID()), bImprint.getPhone());
                                    }

                                } catch (Exception e) {
                                }
                            }
                        });

                    } else {

                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                try {

                                    String phoneString = bImprint.getPhone();
                                    if (null != phoneString) {

                                        phoneString = phoneString.replace("Mobile", "");
                                        phoneString = phoneString.replaceAll("[^a-zA-Z0-9]", "");
                                        // Call: outside the listed app IDs, a 10-digit number gets
                                        // a leading "1". With international calling on and at
                                        // least 10 digits, the international prefix goes in front,
                                        // and app 19 first drops a leading "0". Example: "(876)
                                        // 555-1234" becomes "18765551234" and, with prefix "+",
                                        // "tel:+18765551234".
                                        if (MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18 && MyGlobalApp.APP_ID != 19 && phoneString.length() == 10) {
                                            phoneString = String.format("1%s", phoneString);
                                        }

                                        if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phoneString.length() >= 10) {

                                            if (MyGlobalApp.APP_ID == 19 && phoneString.startsWith("0")) {
                                                phoneString = phoneString.substring(1);
                                            }

                                            phoneString = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneString);
                                        } else {
                                            phoneString = String.format("tel:%s", phoneString);
                                        }

                                        Intent callIntent = Intent.parseUri(phoneString, 0);
                                        startActivityForResult(callIntent, 3456);

                                        Bundle clickToCall = new Bundle();
                                        clickToCall.putString("business_name", bImprint.getName());
                                        clickToCall.putString("phone_number", bImprint.getPhone());
                                        mFirebaseAnalytics.logEvent("click_to_call", clickToCall);

                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "8", Integer.toString(bImprint.getImprintID()), bImprint.getPhone());
                                    }

                                } catch (Exception e) {
                                }
                            }
                        });
                    }

                    // The dialog's message and title views exist only after show, so the centering
                    // below has to follow it.
                    alertDialog.show();

                    TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                    if (null != textView) {
                        textView.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams texViewParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                        texViewParams.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
                        textView.setLayoutParams(texViewParams);
                    }

                    int alertTitleId = DiscoverListActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);

                    if (null != alertTitle) {
                        alertTitle.setGravity(Gravity.CENTER);
                    }

                } catch (Exception e) {
                }
            }
        });

        tv = (TextView) bottomview.findViewById(R.id.imprintExpandPhoneNumber);
        tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        String phone = bImprint.getPhone();
        // The phone row is hidden when there is no phone; otherwise "Mobile" is removed from the
        // shown text.
        if (null != phone && phone.length() > 0) {
            phone = phone.replace("Mobile", "");
            layout.setVisibility(View.VISIBLE);
            tv.setText(phone);
        } else {
            layout.setVisibility(View.GONE);
        }

        layout = (LinearLayout) bottomview.findViewById(R.id.imprintDirectionExpandLayout);
        // Directions: the destination is the street without a trailing comma, then ", " and the
        // city, or the city alone when the street is blank. The start is "Current Location" plus
        // the home coordinates. When the listing has coordinates they follow the address as
        // "@lat,lng". The URL opens in the in-app web view or in the Maps app, and a missing Maps
        // app shows an alert.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button")
                            .setAction("Click")
                            .setLabel("Driving Directions").build());
                }

                String street = bImprint.getStreet();
                String cityStateZip = bImprint.getCityStateZip();

                if (null == street) {
                    street = "";
                }

                String address = "";
                if (street.trim().length() == 0) {

                    address = cityStateZip;
                    if (null == address) {
                        address = "";
                    }

                } else {

                    // Strip a trailing comma from the street address
                    address = street.trim();
                    if (address.contains(",")) {

                        int index = address.lastIndexOf(",");
                        if (index == address.length() - 1) {
                            address = address.substring(0, index);
                        }
                    }

                    if (null != cityStateZip && cityStateZip.length() > 0) {
                        address = String.format("%s, %s", address, cityStateZip);
                    }
                }

                String currentlocationname = MyGlobalApp.mDefaultHomeLocationString;
                if (null != MyGlobalApp.mDefaultStreetLocationString) {
                    currentlocationname = String.format("%s, %s", MyGlobalApp.mDefaultStreetLocationString, currentlocationname);
                }

                String currentLocationAddress = null;
                try {
                    currentLocationAddress = URLEncoder.encode(currentlocationname, MyGlobalApp.ENCODING_CHARSET);
                    currentLocationAddress = currentLocationAddress.replaceAll("\\+", "%20");
                    address = URLEncoder.encode(address, MyGlobalApp.ENCODING_CHARSET);
                    address = address.replaceAll("\\+", "%20");
                } catch (Exception e) {

                }

                String description = null;
                // Home coordinates are stored as E6 integers, so dividing by 1,000,000 gives
                // degrees, formatted with Locale.US for a '.' decimal mark.
                String coordinate = String.format(Locale.US, "@%f,%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1000000.0, MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1000000.0);

                // "%%" in the format produces a literal '%', so "Current%20Location" keeps its
                // encoded space.
                String url = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", coordinate, address);
                if (!(Double.isNaN(bImprint.getLat()) || Double.isNaN(bImprint.getLng()))) {

                    description = String.format(Locale.US, "@%f,%f", bImprint.getLat(), bImprint.getLng());
                    url = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", coordinate, address, description);
                }

                Bundle websiteClick = new Bundle();
                websiteClick.putString("business_name", bImprint.getName());
                websiteClick.putString("url", url);
                mFirebaseAnalytics.logEvent("web_clicks", websiteClick);

                Bundle directionClick = new Bundle();
                directionClick.putString("business_name", bImprint.getName());
                mFirebaseAnalytics.logEvent("get_directions", directionClick);

                if (MyGlobalApp.mShowGoogleDirectionInside) {

                ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web", "profile_option_bg", url);
                Intent activity2Intent= new Intent(DiscoverListActivity.this, ImprintWebsiteViewActivity.class);
                Bundle bundle = bImprintAccessory.toBundle();
                bundle.putStringArrayList("WebFileURLList", null);
                activity2Intent.putExtras(bundle);
                startActivity(activity2Intent);

            } else {

                try {

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    startActivity(i);

                } catch (Exception e) {

                    e.printStackTrace();

                    if (!DiscoverListActivity.this.isFinishing()) {

                    AlertDialog alertDialog = new AlertDialog.Builder(DiscoverListActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                    alertDialog.setMessage("Google Maps is missing and you have to install it.");

                    // Set OK Button
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

                    alertDialog.show();

                    TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
                    if (null != textView) {
                        textView.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams texViewParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                        texViewParams.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
                        textView.setLayoutParams(texViewParams);
                    }

                    int alertTitleId = DiscoverListActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);

                    if (null != alertTitle) {
                        alertTitle.setGravity(Gravity.CENTER);
                    }
                    }
                }
            }

            // The click is logged with the destination address after turning "%20" back into
            // spaces.
            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "3", Integer.toString(bImprint.getImprintID()), address.replace("%20", " "));
        }
    });

        tv = (TextView) bottomview.findViewById(R.id.imprintExpandDrivingDirection);
        tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        // View Business Action Button
        TextView viewbusinessbutton = (TextView) bottomview.findViewById(R.id.iViewBusinessActionButton);
        viewbusinessbutton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        // Opens ProfileActivity with the whole mImprintList and the row's index, so the profile
        // can page through the loaded listings.
        viewbusinessbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mEnableGoogleAnalytics) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button")
                            .setAction("Click")
                            .setLabel("View Business").build());
                }

                Intent thisIntent= new Intent(DiscoverListActivity.this, ProfileActivity.class);

                Bundle b = new Bundle();

                b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(), null));
                b.putParcelableArrayList("LSImprintArrayList", mImprintList);
                b.putInt("LSImprintListCurrentIndex", finalImprintIndex);

                thisIntent.putExtras(b);

                startActivity(thisIntent);
            }
        });

        mProfileControLayout.addView(bottomview);
    }

    //---------------------------------------------------------------
    // Auto-fading banner rotation

    private void ShowBannerCircularPost() {

        // Removes any pending post before adding one, so at most one rotation step is ever queued.
        // Nothing is posted with fewer than two banners.
        if (mImprintADBannerList != null)
            if (mImprintADBannerList.size() > 1)
            {
                HideBannerCircularPost();
                mAppDataHandler.postDelayed(mBannerUpdateResults, 4500); // 4.5 seconds pause between each call
            }
    }


    /**
     * Removing the callbacks stops the rotation, because mBannerUpdateResults only continues by
     * re-posting itself.
     */
    private void HideBannerCircularPost() {
        mAppDataHandler.removeCallbacks(mBannerUpdateResults);
    }


    //##########################################################################
    class DiscoverEventListAdapter
            extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * Event list adapter: getView reuses rows through a holder stored in a view tag, shows the
         * event image or a default, the name and a time line, and wires "learn more" to open the
         * event's content page in ImprintWebsiteViewActivity.
         */
        private final ArrayList<DiscoverItem> mItems;
        private final LayoutInflater mInflater;
        public DiscoverEventListAdapter(ArrayList<DiscoverItem> items) {
            this.mItems = items;
            this.mInflater = (LayoutInflater) DiscoverListActivity.this.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override public int getCount() {
            if (mItems == null) return 0;
            else return mItems.size();
        }
        /**
         * The item and its id are both just the position; rows read their data straight from
         * mItems.
         */
        @Override public Object getItem(int position) {
            return position;
        }
        @Override public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            View v = itemView;
            IP_Classes.EventListViewHolder holder;
            if (v == null) {
                v = mInflater.inflate(R.layout.discover_event_list_cell, null);
                holder = new IP_Classes.EventListViewHolder();
                holder.listCellContainer = (RelativeLayout)v.findViewById(R.id.iDiscoverListCellContainer);
                holder.backgroundView = (ImageView) v.findViewById(R.id.imageViewBackground);
                holder.titleView = (TextView) v.findViewById(R.id.event_Title_TextView);
                holder.timeView = (TextView) v.findViewById(R.id.event_date_TextView);
                holder.learnMoreLayout = (LinearLayout) v.findViewById(R.id.learnMore_layout);
                holder.learnMoreView = (TextView)v.findViewById(R.id.iLearnMoreButton);
                v.setTag(R.id.tag_eventview, holder);
            } else {
                holder = (IP_Classes.EventListViewHolder)v.getTag(R.id.tag_eventview);
            }

            // Positions outside the list leave the reused row as it was.
            if (position >= 0 && position < mItems.size()) {
                final DiscoverItem cDiscoverEvent = mItems.get(position);
                String imgURL = cDiscoverEvent.getImageLogo();
                try {
                    // An event with no image, or an empty image URL, shows the bundled background
                    // image instead.
                    if (imgURL != null) {
                        if (imgURL.length() > 0)
                            Glide.with(DiscoverListActivity.this)
                                    .load(imgURL)
                                    .into(holder.backgroundView);
                        else
                            holder.backgroundView.setImageResource(R.drawable.home_background);
                    } else
                        holder.backgroundView.setImageResource(R.drawable.home_background);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                catch (OutOfMemoryError err) {
                    System.gc();
                }

                holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.timeView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                holder.learnMoreView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                String imprintName = cDiscoverEvent.getName();
                holder.titleView.setText(imprintName);

                // The time line is "start ~ end" when both are present, the start alone without an
                // end, and the end alone when the start is missing or empty.
                String openHours = cDiscoverEvent.getStartTime();
                if (cDiscoverEvent.getStartTime() == null ||
                        cDiscoverEvent.getStartTime().length() == 0) {
                    openHours = cDiscoverEvent.getEndTime();
                } else {
                    if (cDiscoverEvent.getEndTime() != null) {
                        if (cDiscoverEvent.getEndTime().length() > 0)
                            openHours = String.format("%s ~ %s", openHours,
                                    cDiscoverEvent.getEndTime());
                    }
                }
                holder.timeView.setText(openHours);

                holder.learnMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The content page URL is built from the publisher, app and event
                            // content ID. FLAG_ACTIVITY_CLEAR_TOP brings back an existing web view
                            // activity in the task instead of stacking a new one on top.
                            String url = String.format(
                                    Locale.US,
                                    "%s?pubid=%d&appid=%d&action=content&contentid=%d",
                                    "https://cms.directory.example/api/cms/cms.php",
                                    MyGlobalApp.PUB_ID,
                                    MyGlobalApp.APP_ID,
                                    cDiscoverEvent.getContentID());

                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            int webViewWidth = dm.widthPixels;

                            ImprintAccessory accessory = new ImprintAccessory(
                                    cDiscoverEvent.getName(),
                                    "Event",
                                    webViewWidth,
                                    "profile_web",
                                    "profile_option_bg",
                                    url);
                            Intent intent;
                            intent = new Intent(DiscoverListActivity.this,
                                    ImprintWebsiteViewActivity.class);
                            Bundle bundle = accessory.toBundle();
                            bundle.putStringArrayList("WebFileURLList",
                                    null);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                v.setOnTouchListener(DiscoverListActivity.this);

                // The tag "q<position>" records which row this view currently shows.
                v.setTag(R.id.tag_touch, "q" + position);
            }
            return v;
        }
        /**
         * Records the tapped row and clears any pin selection; the event tap itself opens nothing
         * here.
         */
        @Override public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            if (mEnableGoogleAnalytics) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AdapterView Category")
                        .setAction("onItemClick")
                        .setLabel("EventListView")
                        .build());
            }

            mSelectedImprintIndex = position;
            mSelectAnnotationIndex = -1;
            DiscoverItem cDiscoverEvent =  mItems.get(position);
        }
    }

    //##########################################################################
    private void startVideo(String videoId) {
        if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW) {
            if (videoId.startsWith("http://") ||
                    videoId.startsWith("https://")) {
            }
            else {
                videoId = String.format(
                        Locale.getDefault(),
                        "http://m.youtube.com/watch?v=%s",
                        videoId);
            }
            ImprintAccessory accessory = new ImprintAccessory(
                    "Online",
                    "youtube.com",
                    0,
                    "profile_web",
                    "profile_option_bg",
                    videoId);

            Intent intent;
            intent = new Intent(DiscoverListActivity.this, WebsiteViewWithRotationActivity.class);
            Bundle bundle = accessory.toBundle();
            bundle.putStringArrayList("WebFileURLList", null);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        else {
            Intent i = new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:" + videoId));
            if (this.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
                // No app handles the YouTube intent, fall back to the built-in player
                Uri uri = Uri.parse("ytv://" + videoId);
                i = new Intent(null, uri, this, IntroVideoActivity.class);
            }
            i.putExtra("VIDEO_ID", videoId);
            startActivity(i);
        }
    }


    /**
     * Returning false leaves every touch to the views' normal click and scroll handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**********************************************************
     * Define the Imprint Search List Adapter
     ***********************************************************/
    class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
        /**
         * Business list adapter: getView fills each row from an Imprint (logo, name, distance,
         * rating, action buttons, social icons and an open/closed badge) and wires buttons that
         * open the profile and hours overlays. A row tap opens ProfileActivity with this adapter's
         * list.
         */
        private final LayoutInflater mInflater;
        private final ArrayList<Imprint> mItems;
        /**
         * Called when a view has been clicked.
         *
         * @param parent   The AdapterView where the click happened.
         * @param clickedView The view that was clicked within the AdapterView.
         * @param position The position of the view in the adapter.
         * @param id       The row id of the item that was clicked.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {

            // Listings are not clickable in this search option
            if (1 == MyGlobalApp.mPageSearchOptionType &&
                    MyGlobalApp.mShowYellowWhiteOption == 0)
                return;

            // Stops the banner rotation before leaving for the profile screen; onResume restarts
            // it on return.
            HideBannerCircularPost();

            if ( mEnableGoogleAnalytics ) {
                // Build and send an Event.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AdapterView Category")
                        .setAction("onItemClick")
                        .setLabel("SearchListView").build());
            }

            // Get the Imprint of the current selected cell
            final Imprint imprint = mItems.get(position);

            // The tapped row becomes the highlighted one when the list is redrawn.
            mSelectedImprintIndex = position;
            mSelectAnnotationIndex = -1;

            Intent intent = new Intent(DiscoverListActivity.this, ProfileActivity.class);
            Bundle bundle = new Bundle();

            String cmd = MyGlobalApp.CreateImprintCategoryListURL( imprint.getName(), null);
            bundle.putString("LoadingImprintCategoryList", cmd);
            // Pass the whole list and the selected index
            bundle.putParcelableArrayList("LSImprintArrayList", mItems);
            bundle.putInt("LSImprintListCurrentIndex", position);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * Both constructors keep the given list, not a copy; the activity passes it a fresh copy
         * on each bind.
         */
        public ImprintSearchListAdapter(final Context context, ArrayList<Imprint> objects) {
            super();
            mInflater = LayoutInflater.from(context);
            mItems = objects;
        }
        public ImprintSearchListAdapter(ArrayList<Imprint> items) {
            this.mItems = items;
            this.mInflater = (LayoutInflater) DiscoverListActivity.this.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The item and its id are both just the position; callers read mItems directly.
         */
        @Override
        public int getCount() { return mItems.size(); }

        @Override
        public Object getItem(int i) { return i; }

        @Override
        public long getItemId(int i) { return i; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through a holder stored under R.id.tag_listview, so views are looked
            // up once per inflated row.
            View v = convertView;
            IP_Classes.ViewListViewHolder viewHolder;

            if (convertView == null) {
                v = mInflater.inflate(R.layout.discover_business_list_cell, null);
                viewHolder = new IP_Classes.ViewListViewHolder();

                viewHolder.listCellContainer = (LinearLayout)v.findViewById(R.id.iDiscoverListCellContainer);

                viewHolder.logoView = (ImageView) v.findViewById(R.id.imprint_coupon);
                viewHolder.titleView = (TextView) v.findViewById(R.id.imprint_Title_TextView);
                viewHolder.distanceView = (TextView) v.findViewById(R.id.imprint_Distance_TextView);

                viewHolder.expandView = (ImageView) v.findViewById(R.id.imprint_expand);

                viewHolder.rateLayout = (LinearLayout)v.findViewById(R.id.imprint_rate_layout);
                viewHolder.rateView = (ImageView) v.findViewById(R.id.imprint_rate_image);
                viewHolder.reviewView = (TextView) v.findViewById(R.id.imprint_review_text);

                viewHolder.phoneView = (ImageView) v.findViewById(R.id.imprint_phone);
                viewHolder.drvingDirectionView = (ImageView) v.findViewById(R.id.imprint_driving_imageview);
                viewHolder.ADView = (ImageView)v.findViewById(R.id.imprint_ads);
                viewHolder.dealView = (ImageView)v.findViewById(R.id.imprint_deal);
                viewHolder.globeView = (ImageView)v.findViewById(R.id.imprint_globe);
                viewHolder.emailView = (ImageView)v.findViewById(R.id.imprint_email);
                viewHolder.menuView = (ImageView)v.findViewById(R.id.imprint_menu);
                viewHolder.videoView = (ImageView)v.findViewById(R.id.imprint_video);
                viewHolder.facebookView = (ImageView)v.findViewById(R.id.imprint_facebook);
                viewHolder.twitterView = (ImageView)v.findViewById(R.id.imprint_twitter);
                viewHolder.linkedView = (ImageView)v.findViewById(R.id.imprint_linkedin);
                viewHolder.googlePlusView = (ImageView)v.findViewById(R.id.imprint_googleplus);
                viewHolder.instagramView = (ImageView)v.findViewById(R.id.imprint_instagram);
                viewHolder.whatsappView = (ImageView)v.findViewById(R.id.imprint_whatsapp);
                viewHolder.openNowLayout = (LinearLayout)v.findViewById(R.id.openNow_layout);
                viewHolder.openNowView = (TextView)v.findViewById(R.id.iOpenCloseButton);

                viewHolder.mobileLayout = (LinearLayout)v.findViewById(R.id.imprint_mobile_layout);
                viewHolder.mobileADView = (TextView)v.findViewById(R.id.imprint_mobile_AD);
                viewHolder.mobileSponsoredView = (TextView)v.findViewById(R.id.imprint_mobile_sponsored);

                v.setTag(R.id.tag_listview, viewHolder);
            }
            else {
                viewHolder = (IP_Classes.ViewListViewHolder) convertView.getTag(R.id.tag_listview);
            }

            // Positions outside the list leave the reused row unchanged.
            if (position >= 0 && position < mItems.size()) {
                // Get a copy of this Imprint
                final Imprint cImprint = mItems.get(position);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                final String imageLogo = cImprint.getImageLogo();

                // A logo is drawn round through MyGlobalApp.circleImage with a border width of one
                // density unit; a row without a logo hides the view.
                if (imageLogo != null && imageLogo.length()>0){
                    viewHolder.logoView.setVisibility(View.VISIBLE);

                    try {
                        MyGlobalApp.circleImage(viewHolder.logoView, imageLogo, (int) (metrics.density * 1.0f), "#cccccc");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }catch (OutOfMemoryError e) {
                        System.gc();
                    }
                }
                else {
                    // Make the logo view hidden
                    viewHolder.logoView.setVisibility(View.GONE);
                }

                // The expand button logs a profile view and opens the profile overlay. The first
                // photo of the listing is loaded with rounded corners and a cross-fade, the logo
                // is redrawn, and addControlsInprofileContainer fills the panel.
                viewHolder.expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle selectedContent = new Bundle();
                        selectedContent.putString("business_name", cImprint.getName());

                        mFirebaseAnalytics.logEvent("profile_views", selectedContent);

                        mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);

                        // Get list cell photo image
                        ImprintBannerList adImageList = cImprint.getPhotoImageList();

                        if (adImageList !=null && adImageList.size()>0){

                            try {
                                String photoUrl = adImageList.get(0).getImageUrl(); // 0 is for the first one

                                Glide.with(DiscoverListActivity.this).load(photoUrl)
                                        .apply(new RequestOptions()
                                                .transform(new RoundedCorners((int) (metrics.density * 4))))
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(mProfilePhotoView);

                                mProfilePhotoView.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                mProfilePhotoView.setVisibility(View.INVISIBLE);
                                e.printStackTrace();
                            }catch (OutOfMemoryError e) {
                                mProfilePhotoView.setVisibility(View.INVISIBLE);
                                System.gc();
                            }
                        }
                        else {
                            mProfilePhotoView.setVisibility(View.INVISIBLE);
                        }

                        if (imageLogo != null && imageLogo.length()>0){
                            mOverlayImprintLogoView.setVisibility(View.VISIBLE);

                            try {
                                MyGlobalApp.circleImage(mOverlayImprintLogoView, imageLogo, (int) (mScreenMetrics.density * 1.0f), "#cccccc");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }catch (OutOfMemoryError e) {
                                System.gc();
                            }
                        }
                        else {
                            // Make the logo view hidden
                            mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
                        }

                        addControlsInprofileContainer(cImprint, position);
                    }
                });


                // Cell background image
                int premiumLevel = cImprint.getPremiumLevel();
                // Levels above 2 are capped at 3; the row then uses the premium background for any
                // level above 0 and the plain one otherwise. The selected row uses the highlight
                // background either way.
                if (premiumLevel>2)
                    premiumLevel = 3;

                if (premiumLevel>0) {
                    if (position == mSelectedImprintIndex)
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
                    else
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.yellow_shallow_round_corner);

                }
                else {
                    if (position == mSelectedImprintIndex)
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
                    else
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.white_round_corner);
                }

                // Set Font from TTF file
                viewHolder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                viewHolder.distanceView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                viewHolder.reviewView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                viewHolder.openNowView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                // Set Text
                String imprintTitle = cImprint.getName();
                viewHolder.titleView.setText(imprintTitle);

                // Set visibility of distance
                double dist = cImprint.getDistance();

                // Distance shows only on rows without a logo and with a known, non-negative
                // distance.
                if (imageLogo == null || imageLogo.length()<=0) {
                    if (dist >= 0) {
                        String distTitle;

                        // 0.05 is added to round to .x digit place
                        if (MyGlobalApp.mShowDistanceMile) {
                            // Distances are capped at 5000 miles, or 8046.72 km (5000 × 1.609344),
                            // above which a fixed "5000+ MI" or "8046+ KM" label is shown.
                            if (dist < 5000.0)
                                distTitle = String.format("%.1f MI", dist + 0.05);
                            else
                                distTitle = "5000+ MI";
                        } else {
                            if (dist < 8046.72)
                                distTitle = String.format("%.1f KM", dist + 0.05);
                            else
                                distTitle = "8046+ KM";
                        }

                        viewHolder.distanceView.setText(distTitle);

                        viewHolder.distanceView.setVisibility(View.VISIBLE);
                    }
                    else
                        viewHolder.distanceView.setVisibility(View.GONE);
                }
                else {
                    // Listings with a logo don't show the distance
                    viewHolder.distanceView.setVisibility(View.GONE);
                }

                double averageRate = cImprint.getAverageRating();
                int reviewCount = cImprint.getRateReviewCount();
                if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW)
                    viewHolder.reviewView.setText(null);
                else if (reviewCount>0)
                    viewHolder.reviewView.setText(String.format("(%d)", reviewCount));
                else
                    viewHolder.reviewView.setText(null);

                // Same half-star bands as the profile overlay. Example: 2.95 falls in [2.9, 3.1)
                // and gives star3.
                int imageResource = R.drawable.star0;
                if (averageRate>0){
                    if (averageRate<0.9)
                        imageResource = R.drawable.star0_5;
                    else if (averageRate>=0.9 && averageRate<1.1)
                        imageResource = R.drawable.star1;
                    else if (averageRate>=1.1 && averageRate<1.9)
                        imageResource = R.drawable.star1_5;
                    else if (averageRate>=1.9 && averageRate<2.1)
                        imageResource = R.drawable.star2;
                    else if (averageRate>=2.1 && averageRate<2.9)
                        imageResource = R.drawable.star2_5;
                    else if (averageRate>=2.9 && averageRate<3.1)
                        imageResource = R.drawable.star3;
                    else if (averageRate>=3.1 && averageRate<3.9)
                        imageResource = R.drawable.star3_5;
                    else if (averageRate>=3.9 && averageRate<4.1)
                        imageResource = R.drawable.star4;
                    else if (averageRate>=4.1 && averageRate<4.9)
                        imageResource = R.drawable.star4_5;
                    else if (averageRate>=4.9)
                        imageResource = R.drawable.star5;
                }

                try {
                    if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW ||
                            averageRate <= 0)
                        viewHolder.rateView.setVisibility(View.GONE);
                    else {
                        viewHolder.rateView.setVisibility(View.VISIBLE);
                        viewHolder.rateView.setImageResource(imageResource);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The rating row is hidden when ratings are disabled or when there is neither a
                // rating nor a review count.
                if (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW ||
                        (averageRate<=0 && reviewCount<=0))
                    viewHolder.rateLayout.setVisibility(View.GONE);
                else {
                    viewHolder.rateLayout.setVisibility(View.VISIBLE);
                }

                // Check button visibility - Driving, AD, deal, website, email, menu and video
                ViewGroup.LayoutParams drvingDirectionParam = viewHolder.drvingDirectionView.getLayoutParams();
                ViewGroup.LayoutParams leadParam = viewHolder.ADView.getLayoutParams();
                ViewGroup.LayoutParams couponParam = viewHolder.dealView.getLayoutParams();
                ViewGroup.LayoutParams webSiteParam = viewHolder.globeView.getLayoutParams();
                ViewGroup.LayoutParams emailParam = viewHolder.emailView.getLayoutParams();
                ViewGroup.LayoutParams menuParam = viewHolder.menuView.getLayoutParams();
                ViewGroup.LayoutParams videoParam = viewHolder.videoView.getLayoutParams();

                if (cImprint.isWebsite()){
                    webSiteParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    webSiteParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else {
                    webSiteParam.height = 0;
                    webSiteParam.width = 0;
                }

                // Set AD button
                if (cImprint.getADImageList() != null && cImprint.getADImageList().size()>0) {
                    leadParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    leadParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else {
                    leadParam.height = 0;
                    leadParam.width = 0;
                }

                if (cImprint.hasCoupon()){
                    couponParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    couponParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else {
                    couponParam.height = 0;
                    couponParam.width = 0;
                }

                ArrayList<String> menuList = cImprint.getMenuList();
                if (menuList != null && menuList.size()>0){
                    menuParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    menuParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else {
                    menuParam.height = 0;
                    menuParam.width = 0;
                }

                String videoUrl = cImprint.getVideoUrl();
                if (videoUrl != null && videoUrl.length()>0){
                    videoParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    videoParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else {
                    videoParam.height = 0;
                    videoParam.width = 0;
                }

                String email = cImprint.getEmailAddress();
                if (email != null && email.length()!=0) {
                    emailParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    emailParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else {
                    emailParam.height = 0;
                    emailParam.width = 0;
                }

                // Check the map point button based on if the listing has address or valid GPS location
                drvingDirectionParam.height = 0;
                drvingDirectionParam.width = 0;

                // The directions button shows when the listing has a distance, a street, a city or
                // a geo index above -1.
                if (dist >= 0 ||
                        (cImprint.getStreet() != null && cImprint.getStreet().length()>0 ||
                        cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length()>0)
                        || cImprint.getGeoLocationIndex() > -1) {
                    drvingDirectionParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    drvingDirectionParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // Set the buttons
                viewHolder.globeView.setLayoutParams(webSiteParam);
                viewHolder.ADView.setLayoutParams(leadParam);
                viewHolder.dealView.setLayoutParams(couponParam);
                viewHolder.menuView.setLayoutParams(menuParam);
                viewHolder.videoView.setLayoutParams(videoParam);
                viewHolder.emailView.setLayoutParams(emailParam);

                viewHolder.drvingDirectionView.setLayoutParams(drvingDirectionParam);

                ViewGroup.LayoutParams facebookParam = viewHolder.facebookView.getLayoutParams();
                ViewGroup.LayoutParams twitterParam = viewHolder.twitterView.getLayoutParams();
                ViewGroup.LayoutParams linkedInParam = viewHolder.linkedView.getLayoutParams();
                ViewGroup.LayoutParams instagramParam = viewHolder.instagramView.getLayoutParams();
                ViewGroup.LayoutParams googlePlusParam = viewHolder.googlePlusView.getLayoutParams();
                ViewGroup.LayoutParams whatsAppParam = viewHolder.whatsappView.getLayoutParams();

                // Hide all social media sites
                facebookParam.height=0;
                facebookParam.width=0;
                twitterParam.height=0;
                twitterParam.width=0;
                linkedInParam.height=0;
                linkedInParam.width=0;
                instagramParam.height=0;
                instagramParam.width=0;
                googlePlusParam.height=0;
                googlePlusParam.width=0;
                whatsAppParam.height=0;
                whatsAppParam.width=0;

                // Enable the social media sites based on the profile list
                ArrayList<String> profileList = cImprint.getProfileList();
                if (profileList != null && profileList.size()>0) {
                    for (int i=0; i<profileList.size(); i++) {
                        String profileItem = profileList.get(i);

                        int delimiterIndex = profileItem.indexOf(":");
                        if (delimiterIndex >= 0) {
                            String profileName = profileItem.substring(0, delimiterIndex).trim();
                            String profileRealItem = profileItem.substring(delimiterIndex+1).trim();
                            if (profileRealItem.endsWith(";"))
                                profileRealItem = profileRealItem.substring(0, profileRealItem.length()-1).trim();

                            // Convert ";" to |
                            profileRealItem = profileRealItem.replaceAll(";", " | ");

                            if (profileRealItem != null && profileRealItem.length() > 0) {
                                // The social-media line is split on '|' or a new line. Each link
                                // enables the first site whose name it contains, at 20dp square,
                                // converted with the screen density.
                                if (profileName.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {
                                    String[] labelLinkArray = profileRealItem.split("[|\n]");

                                    int iLoop;
                                    for (iLoop=0; iLoop<labelLinkArray.length; iLoop++ ){
                                        String link = labelLinkArray[iLoop].replaceAll("&nbsp;", " ");
                                        link = link.trim();

                                        if (link != null && link.length()>0) {

                                            if (link.contains("facebook")) {
                                                facebookParam.height = (int) (20 * mScreenMetrics.density);
                                                facebookParam.width = (int) (20 * mScreenMetrics.density);
                                            } else if (link.contains("twitter")) {
                                                twitterParam.height = (int) (20 * mScreenMetrics.density);
                                                twitterParam.width = (int) (20 * mScreenMetrics.density);
                                            } else if (link.contains("linkedin")) {
                                                linkedInParam.height = (int) (20 * mScreenMetrics.density);
                                                linkedInParam.width = (int) (20 * mScreenMetrics.density);
                                            } else if (link.contains("instagram")) {
                                                instagramParam.height = (int) (20 * mScreenMetrics.density);
                                                instagramParam.width = (int) (20 * mScreenMetrics.density);
                                            } else if (link.contains("google")) {
                                                googlePlusParam.height = (int) (20 * mScreenMetrics.density);
                                                googlePlusParam.width = (int) (20 * mScreenMetrics.density);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Set the social media sites enabled
                viewHolder.facebookView.setLayoutParams(facebookParam);
                viewHolder.twitterView.setLayoutParams(twitterParam);
                viewHolder.linkedView.setLayoutParams(linkedInParam);
                viewHolder.instagramView.setLayoutParams(instagramParam);
                viewHolder.googlePlusView.setLayoutParams(googlePlusParam);
                viewHolder.whatsappView.setLayoutParams(whatsAppParam);

                // Set openNow layout parameters
                ViewGroup.LayoutParams openNowParam = viewHolder.openNowLayout.getLayoutParams();

                // Same open/closed rule as the hours overlay: above 0 open, exactly 0 closed,
                // negative collapses the badge.
                int openNow = cImprint.getOpenNow();
                if (openNow > 0){
                    viewHolder.openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);

                    viewHolder.openNowView.setText("OPEN NOW");

                    openNowParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    openNowParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else if (openNow==0) {
                    viewHolder.openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);

                    viewHolder.openNowView.setText("CLOSED NOW");

                    openNowParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    openNowParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else {
                    openNowParam.width = 0;
                    openNowParam.height = 0;
                }

                viewHolder.openNowLayout.setLayoutParams(openNowParam);

                // Tapping the badge opens the hours overlay filled from this listing's profile
                // lines.
                viewHolder.openNowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOverlayHourContainerLayout.setVisibility(View.VISIBLE);
                        addControlsInHourContainer(cImprint);
                    }
                });

                v.setOnTouchListener(DiscoverListActivity.this);
                // The tag "q<position>" records which row this view currently shows.
                v.setTag(R.id.tag_touch, "q"+position);
            }

            return v;
        }
    }
}
