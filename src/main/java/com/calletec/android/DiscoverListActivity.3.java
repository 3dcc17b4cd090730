package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {

    private FirebaseAnalytics mFirebaseAnalytics;

    FragmentSearchKeyword searchInterfaceFragment;

    ProgressBar mProgressbar;

    AlertDialog internetConnectionAlertDialog;

    private Handler mAppDataHandler;

    ImprintBannerList mImprintBannerList;

    LinearLayout mSearchContainerLayout;

    RelativeLayout mViewContainerLayout;

    RelativeLayout mStickyHeaderLayout;

    ListView discoverSearchListView;

    private boolean mEnableGoogleAnalytics = false;

    private Tracker mTracker = null;

    private boolean mIsTabletApp = false;

    boolean isRetrievingData = false;

    int mDiscoverTabOptionIndex = 0;

    ArrayList<ImprintCoupon> mImprintADBannerList;

    //----------------------------------------------------------------------------------------------
    @Override
    protected void onStart() {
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
    protected void onStop() {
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

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mEnableGoogleAnalytics) {
                mTracker.send((new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click").setLabel("Go Back").build()));     //keycode 4
            }

            if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {

                // when back button is pressed, hide the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
        if (!checkInternetConnection()) {
            try {
                if ((internetConnectionAlertDialog.isShowing() == false) && (this.isFinishing() == false)) {
                    internetConnectionAlertDialog.show();

                    TextView messageView = (TextView) internetConnectionAlertDialog.findViewById(android.R.id.message);
                    if (messageView != null) {
                        messageView.setGravity(Gravity.CENTER);

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageView.getLayoutParams();
                        params.topMargin = (int) (10*MyGlobalApp.mScreenDensity);
                        messageView.setLayoutParams(params);
                    }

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
        new Thread() {
            public void run() {
                try {

                    getResponseSearchResultData(reponseUrl);

                    // Continue to retrieve Banner content from CMS Server if necessary
                    if (null != mImprintADBannerList) {
                        mImprintADBannerList.clear();
                    }
                    mImprintADBannerList = new ArrayList<ImprintCoupon>();

                    int bannerNumbers;
                    int adBannerCnt;
                    ImprintBanner imprintBanner;

                    bannerNumbers =  MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;

                    // get banners chosen in CMS
                    //
                    int listCount = 0;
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
                    mProgressbar.setVisibility(View.INVISIBLE);
                }
            }
        }.start();
    }


}
