/*
 * Shows the Coupons tab: deals fetched from the ads service around the saved home location,
 * ordered by distance or newest first, or the current user's saved deals, under a sticky header
 * that can swap the list for a search panel. The chosen view lives in mCouponSortOptionIndex (0
 * nearby, 1 newest, 2 saved), and every path that changes it (the sort labels, the launching
 * intent, onResume, refreshContent) ends in showDealList. Fetched deals are cached in
 * mDealCouponList; nulling it makes the next showDealList refetch on a worker thread, whose result
 * returns through mAppDataHandler on the main thread.
 */
package com.calletec.android;

import android.content.Context;
import android.content.Intent;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ixsatro.YwAd;

/**
 * The Coupons tab: the deals around the user, sorted by distance (0) or by date (1), and the saved deals (2).
 */
public class DealListActivity extends FragmentActivity implements OnBackRestoreListener {

    /**
     * Obtained in onCreate and used on every onResume to log a view_item event naming this screen.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    //Track Users
    private boolean mEnableGoogleAnalytics = false;
    /**
     * Only non-null once onStart has set mEnableGoogleAnalytics, and every use below is guarded by
     * that flag.
     */
    private Tracker mTracker = null;

    ImageView mHomeBgImagView, mSkickyLogoImageView, mGoBackButton, mStickyHeaderSearch;
    RelativeLayout mStickyHeaderLayout;
    LinearLayout mSearchContainerLayout, mDealListContainerLayout;
    FragmentSearchKeyword searchInterfaceFragment;
    TextView mDealListTitleTextView, mEmptyDealTextView;
    /**
     * Position in this array equals the sort option index, so the label at mCouponSortOptionIndex
     * is the one drawn highlighted.
     */
    TextView[] mSortTextViews;
    ProgressBar mProgressbar;
    /**
     * Created in onCreate on the main thread, so runnables posted from the fetch thread run where
     * views may be touched.
     */
    Handler mAppDataHandler;

    int mCouponSortOptionIndex = 0;
    /**
     * Deals from the last successful fetch; null means none yet or invalidated, and showDealList
     * then fetches again.
     */
    ArrayList<ImprintCoupon> mDealCouponList;
    /**
     * True while a fetch is in flight; set before the thread starts and cleared in the posted
     * runnable, both on the main thread.
     */
    boolean isRetrievingData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deal_list);
        mAppDataHandler = new Handler();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);

        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
        // The blurred bundled picture is used only when no home background image is configured.
        if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
            try {
                Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
                mHomeBgImagView.setImageBitmap(BlurBuilder.fastblur(originalBitmap));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError ex) {
                System.gc();
            }
        }

        mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
        searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);

        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                // An unparsable colour string makes parseColor throw; the empty catch keeps the
                // layout's own background.
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception e) {
            }
        }
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
        mGoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // mDealListContainerLayout is assigned further down, but the listener reads the field only
        // when clicked, after onCreate has finished.
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchContainerLayout.setVisibility(View.VISIBLE);
                mDealListContainerLayout.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.GONE);
                searchInterfaceFragment.AddFocus();
            }
        });

        mDealListContainerLayout = (LinearLayout) findViewById(R.id.dealListContainerLayout);
        mDealListTitleTextView = (TextView) findViewById(R.id.dealListTitleTextView);
        mDealListTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        mEmptyDealTextView = (TextView) findViewById(R.id.dealListEmptyTextView);
        mEmptyDealTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mSortTextViews = new TextView[]{(TextView) findViewById(R.id.dealSortNearbyTextView),
                (TextView) findViewById(R.id.dealSortNewestTextView), (TextView) findViewById(R.id.dealSortSavedTextView)};
        for (int i = 0; i < mSortTextViews.length; i++) {
            // A final copy of the loop index is needed so each anonymous listener keeps its own
            // value.
            final int sortOptionIndex = i;
            mSortTextViews[i].setTypeface(MyGlobalApp.mSofiaProBoldtf);
            mSortTextViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCouponSortOptionIndex = sortOptionIndex;
                    showDealList();
                }
            });
        }

        // The configured default view is set first so that a sort index carried by the launching
        // intent can override it.
        mCouponSortOptionIndex = MyGlobalApp.SETTING_NOTIFICATION_DEFAULT_VIEW;
        readSortOption(getIntent());

        mSearchContainerLayout.setVisibility(View.GONE);
        mDealListContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the first one.
        setIntent(intent);
        readSortOption(intent);
    }

    /**
     * Only an intent carrying the extra changes anything; clearing the cache then makes the
     * notification open onto freshly fetched deals.
     */
    private void readSortOption(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey("CouponSortOptionIndex")) {
            //Opened from the deal notification
            mCouponSortOptionIndex = extras.getInt("CouponSortOptionIndex");
            MyGlobalApp.mDealNotificationClicked = true;
            mDealCouponList = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Trackers are per region: the id is looked up under the current search location, and
        // analytics stays off when it is missing, empty or equal to the excluded id.
        String currentUADID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if (currentUADID != null && currentUADID.length() > 0 && !currentUADID.equalsIgnoreCase("UA-00000000-0")) {
            mEnableGoogleAnalytics = true;
            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        // Paired with reportActivityStop in onStop under the same flag.
        if (mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redone on every resume so the header logo follows settings changed elsewhere.
        rebrandAppLogo();

        try {
            Bundle eventParams = new Bundle();
            eventParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "DealListActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventParams);
            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName("Deal List Activity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A one-shot request: the flag is cleared at once so only this resume jumps to the
        // newest-first view.
        if (MyGlobalApp.mShowFeatureDeals) {
            MyGlobalApp.mShowFeatureDeals = false;
            mCouponSortOptionIndex = 1;
        }
        // One-shot as well: dropping the cache after a redeem makes showDealList refetch.
        if (MyGlobalApp.REFRESH_REDEEM_DEAL) {
            MyGlobalApp.REFRESH_REDEEM_DEAL = false;
            mDealCouponList = null;
        }
        showDealList();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-locks portrait on every configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mEnableGoogleAnalytics) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click").setLabel("Go Back").build());
            }
            // While the search panel is open, Back closes it (and the keyboard) instead of leaving
            // the screen.
            if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                restoreViewStates();
            } else {
                goBack();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key sets the global refresh flag and opens the list/map search screen.
            MyGlobalApp.mRefreshSearch = true;
            startActivity(new Intent(this, ListMapActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //As the Coupons tab go back to the Home tab, otherwise close the screen
    private void goBack() {
        restoreViewStates();
        mProgressbar.setVisibility(View.INVISIBLE);
        // getParent is non-null only when this activity is hosted inside a tab activity, and the
        // static tab host must also exist.
        if (getParent() != null && TabActivityMy.tabHost != null) {
            TabActivityMy.tabHost.setCurrentTab(0);
        } else {
            finish();
        }
    }

    /**
     * Resets the search fragment, then shows the list and header again; goBack also runs it, so
     * leaving never keeps the search panel open.
     */
    @Override
    public void restoreViewStates() {
        searchInterfaceFragment.goBack();
        mSearchContainerLayout.setVisibility(View.GONE);
        mDealListContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called by TabActivityMy when the location changes (true) or is lost (false).
     */
    public void refreshContent(boolean hasLocation) {
        // false keeps the cached deals and only redraws, since they cannot be refreshed without a
        // location.
        if (hasLocation) {
            mDealCouponList = null;
        }
        showDealList();
    }

    private void showDealList() {
        for (int i = 0; i < mSortTextViews.length; i++) {
            // Highlights the selected label dark grey and greys the other two.
            mSortTextViews[i].setTextColor(Color.parseColor(i == mCouponSortOptionIndex ? "#333333" : "#999999"));
        }
        if (mCouponSortOptionIndex == 2) {
            //Saved deals of the current user
            ArrayList<ImprintCoupon> savedCoupons = new ArrayList<ImprintCoupon>();
            // A null favourites list yields an empty saved view; only entries whose user id
            // matches the logged-in user are copied into ImprintCoupon objects so the fragment
            // gets one type, and they are not sorted.
            for (int i = 0; MyGlobalApp.mFavoriteImprintCouponList != null && i < MyGlobalApp.mFavoriteImprintCouponList.size(); i++) {
                FavoriteImprintCoupon c = MyGlobalApp.mFavoriteImprintCouponList.get(i);
                if (c.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
                    ImprintCoupon coupon = new ImprintCoupon(c.getName(), c.getHeading(), c.getPhone(), c.getStreet(), c.getCityState(), c.getGeoLocation(),
                            c.getCouponID(), c.getCoupontypeID(), c.getHeadline(), c.getDescription(), c.getStartDate(), c.getExpireDate(),
                            c.getWidth(), c.getHeight(), c.getCouponURL(), c.getCouponType(), c.isHasQR(), c.getSearchcity(), c.getLastmodified(),
                            c.isSponsored(), c.getDistance(), c.getSubLevel(), c.isLoginRequired(), c.getRedeemedLevel(), c.getBusinessID(),
                            c.getHeadingID(), c.getBookID(), c.getLatitude(), c.getLongitude(), c.getGeoLocationIndex(), c.getAction(),
                            c.getWeblink(), 0, c.getAppID());
                    savedCoupons.add(coupon);
                }
            }
            showDealFragment(savedCoupons);
        } else if (mDealCouponList == null) {
            // Nothing is redrawn here; the fragment is replaced only when the fetch result is
            // posted back.
            searchDealResult();
        } else {
            // Re-sorted on every call, since switching between options 0 and 1 reuses the cached
            // list without refetching.
            sortDealList(mDealCouponList);
            showDealFragment(mDealCouponList);
        }
    }

    private void sortDealList(ArrayList<ImprintCoupon> coupons) {
        if (mCouponSortOptionIndex == 1) {
            // newest first ("yyyy-MM-dd HH:mm:ss" sorts as text)
            Collections.sort(coupons, new Comparator<ImprintCoupon>() {
                @Override
                public int compare(ImprintCoupon a, ImprintCoupon b) {
                    // b is compared with a, so larger timestamps come first; String.valueOf turns
                    // a null date into the text "null" instead of throwing.
                    return String.valueOf(b.getLastmodified()).compareTo(String.valueOf(a.getLastmodified()));
                }
            });
        } else {
            Collections.sort(coupons, new Comparator<ImprintCoupon>() {
                @Override
                public int compare(ImprintCoupon a, ImprintCoupon b) {
                    // Ascending distance, so the nearest deal is first.
                    return Double.compare(a.getDistance(), b.getDistance());
                }
            });
        }
    }

    private void showDealFragment(ArrayList<ImprintCoupon> coupons) {
        // An empty list shows the empty-state text but the fragment is still replaced, clearing
        // old deals.
        mEmptyDealTextView.setVisibility(coupons.size() == 0 ? View.VISIBLE : View.GONE);
        Imprint dealImprint = new Imprint();
        dealImprint.setName(getString(R.string.DealsTitle));
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, where commit would throw; that can happen when the fetch result arrives late.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dealListFragmentContainer, FragmentImprintDeals.newInstance(dealImprint, coupons))
                .commitAllowingStateLoss();
    }

    /**
     * Retrieves the deals (ad type 2) within the deal search radius of the current location.
     */
    private void searchDealResult() {
        // A second request while one is running is dropped; the running one's result will redraw
        // the list.
        if (isRetrievingData) {
            return;
        }
        int pubId = MyGlobalApp.PUB_ID;
        int appId = MyGlobalApp.SEARCH_APP_ID;
        String searchKey = MyGlobalApp.mDealSearchKey;
        // && binds tighter than ||, so this holds for publisher 1042 with any app, or for
        // publisher 1015 only with app 14 or 17.
        if (1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)) {
            searchKey = "YOUR_DEAL_SEARCH_KEY";
            pubId = 1042;
            appId = 1;
        }
        // A final copy so the worker thread can stamp each coupon with the app id used in the
        // query.
        final int dealAppId = appId;
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Coordinates are stored as integers times one million, so 18123456 / 1E6 gives 18.123456;
        // Locale.US keeps a dot as the decimal separator in the URL.
        final String urlString = String.format(Locale.US, "https://apiv2.ads-service.example/api/ads/index.php?action=get&adtypeid=2&pubid=%d&appid=%d&key=%s&sort=random&app=1&lat=%f&lng=%f&radius=%f&userid=%d&deviceid=%s&devicetype=21&view=2&noads=",
                pubId, appId, searchKey, MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6,
                MyGlobalApp.dealssearchradius, MyGlobalApp.mLoginGlobalUser.getUserID(), android_id);
        Log.e("Deal URL", urlString);

        isRetrievingData = true;
        mProgressbar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                final ArrayList<ImprintCoupon> coupons = new ArrayList<ImprintCoupon>();
                // A one-element array because a local captured by the inner classes must be final,
                // yet the catch has to set it.
                final boolean[] failed = {false};
                try {
                    HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(urlString).openConnection());
                    c.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                    c.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                    c.setRequestMethod("GET");
                    c.connect();
                    // The body must be a JSON object whose "ads" array holds one deal per element,
                    // each wrapped in YwAd and copied into an ImprintCoupon.
                    JSONArray jArray = new JSONObject(IP_Methods.convertStreamToString(c.getInputStream(), MyGlobalApp.ENCODING_CHARSET)).getJSONArray("ads");
                    for (int i = 0; i < jArray.length(); i++) {
                        YwAd ad = new YwAd(jArray.getJSONObject(i));
                        coupons.add(new ImprintCoupon(ad.getName(), ad.getHeading(), "", "", "", "", ad.getAdId(), ad.getAdTypeId(),
                                ad.getHeadline(), ad.getCopyText(), ad.getStartDate(), ad.getEndDate(), 0, 0, ad.getImageHref(),
                                ad.getAdType(), ad.getHasQR(), ad.getSearchCities(), ad.getLastModified(), ad.getIsSponsored(),
                                ad.getDistance(), 0, ad.getDoesRequireLogin(), 0, ad.getId(), ad.getHeadingId(), ad.getBookId(),
                                ad.getLat(), ad.getLng(), 0, ad.getAction(), ad.getOnClickURL(), ad.getPosition(), dealAppId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed[0] = true;
                }
                mAppDataHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isRetrievingData = false;
                        mProgressbar.setVisibility(View.INVISIBLE);
                        // A failure is not cached, so the next showDealList tries again; the deals
                        // parsed before the error are still shown below.
                        mDealCouponList = failed[0] ? null : coupons;
                        // If the user switched to saved deals meanwhile, the result is only cached
                        // and the saved view stays on screen.
                        if (mCouponSortOptionIndex != 2) {
                            sortDealList(coupons);
                            showDealFragment(coupons);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * A custom company logo is used only when the app is the search app itself and a company image
     * is set: a name found in the baked-in table maps to a bundled drawable, anything else is
     * loaded by Glide; otherwise the region's default header logo is shown.
     */
    public void rebrandAppLogo() {
        try {
            if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID && MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
                if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                } else {
                    // Glide decodes asynchronously and sets the bitmap on the main thread when
                    // ready, so the previous logo stays until then.
                    Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap b, Transition<? super Bitmap> transition) {
                            mSkickyLogoImageView.setImageBitmap(b);
                        }
                    });
                }
            } else {
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
