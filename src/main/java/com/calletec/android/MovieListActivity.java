/*
 * Shows movie listings for the current search region under a sticky header, with an optional
 * sponsored banner and a search panel. The work runs as a chain. onCreate builds the views and
 * starts the banner request. When that request ends, whether it worked or not,
 * mUpdateMovieBannerTask starts the movie list request and lays out the banner, recording its
 * height in mMovieBannerheight. The list task fills mMovieList and posts mMovieUpdateResults,
 * which binds MovieListAdapter or shows the empty-list overlay. The adapter pads its last row by
 * mMovieBannerheight, so the banner has to be measured before the list is bound.
 */
package com.calletec.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as a touch listener and as an OnBackRestoreListener. restoreViewStates is the public
 * entry point that puts the screen back into its list state.
 */
public class MovieListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {

    /**
     * Gets screen views and link clicks. It is created in onCreate and used in onResume and in the
     * click handlers.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    //Track Users
    private boolean mEnableGoogleAnalytics = false;
    /**
     * Set in onStart only when a usable tracker ID exists for the current region. It is read only
     * when mEnableGoogleAnalytics is true.
     */
    private Tracker mTracker = null;

    /**
     * Holds a blurred background. In onCreate it comes from the bundled drawable; in
     * rebrandAppLogo it comes from the configured remote image.
     */
    ImageView mHomeBgImagView = null;
    LayoutInflater mAppInflater = null;

    RelativeLayout mStickyHeaderLayout,mOverlayMovieLayout;
    LinearLayout mSearchContainerLayout,mSubBannerLayoutView,mOverlayAlphaMovieLayout,mMovieConfirmControLayout;
    ImageView mSkickyLogoImageView,mGoBackButton,mStickyHeaderSearch;
    /**
     * Embedded search fragment. goBack and AddFocus are called on it when the search panel is
     * closed or opened.
     */
    FragmentSearchKeyword searchInterfaceFragment;

    /**
     * Keeps the banner exit animation from starting again while a previous one is still running;
     * it is cleared when the animation ends.
     */
    boolean mIsAnimating = false;
    /**
     * Created on the main thread, so every runnable posted to it runs on the UI thread.
     */
    Handler mAppDataHandler;
    Imprint myBannerImprint;
    /**
     * The one banner parsed from the ads response. It is reset to null before each parse and stays
     * null when the response is missing or unreadable.
     */
    ImprintCoupon mMovieADBanner = null;
    /**
     * Shown from the start of onCreate. It is hidden once the list is ready, when leaving, or when
     * the banner is hidden.
     */
    ProgressBar mProgressbar;


    //MOVIE
    RelativeLayout mMovieListContainer;
    ListView mMovieListView;


    /**
     * Replaced with a new list in each list-task result. The adapter keeps a reference to
     * whichever list was current when it was built.
     */
    ArrayList<MovieItem> mMovieList;
    TextView mMovieTimesTitleTextView, mMovieInfoTextView,mMovieOKButton;

    ViewStub vsADBannerLayoutContainer;

    /**
     * Pixel height of the banner area, computed in mUpdateMovieBannerTask and used as bottom
     * padding for the last list row. It stays 0 when there is no banner.
     */
    int mMovieBannerheight = 0;
    
    /**
     * Builds the whole screen, wires the header, overlay and banner click handlers, and starts the
     * banner request that begins the data chain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Fullscreen is set or cleared from the orientation the activity was created in, before
        // portrait is forced below.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_movie_list);
        mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAppDataHandler = new Handler();
        // Locks the screen to portrait. onConfigurationChanged asks for portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Lifts StrictMode limits for the main thread on API levels above 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.VISIBLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
        // The bundled background is blurred here only when no remote background is configured.
        // Otherwise rebrandAppLogo loads and blurs the remote image in onResume.
        if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
            try {
                Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
                Bitmap largeBitmap = BlurBuilder.fastblur(originalBitmap);
                mHomeBgImagView.setImageBitmap(largeBitmap);
            }catch (Exception e){
                e.printStackTrace();
            }catch (OutOfMemoryError ex) {
                System.gc();
            }
        }
        mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
        searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);

        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        // An invalid color string makes parseColor throw. The exception is ignored, so the header
        // keeps its layout color.
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            }catch(Exception e){

            }
        }

        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
        // Header back button: puts the views back into the list state, hides the spinner and
        // closes the activity, as the back key does.
        mGoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreViewStates();
                mProgressbar.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        // Header search icon: shows the search panel, hides the list and header, and gives focus
        // to the search fragment.
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchContainerLayout.setVisibility(View.VISIBLE);
                mMovieListContainer.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.GONE);

                // Asks the search fragment to take focus once its container is visible.
                searchInterfaceFragment.AddFocus();
            }
        });
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);

        mMovieTimesTitleTextView = (TextView)findViewById(R.id.movieTitleTextView);
        mMovieTimesTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

        // Overlay shown when no movies are available. The OK button hides it.
        mOverlayMovieLayout = (RelativeLayout) findViewById(R.id.overlayMovieLayout);
        mOverlayAlphaMovieLayout = (LinearLayout) findViewById(R.id.overlayAlphaMovieLayout);
        // Swallows clicks so they do not reach the views below the overlay
        mOverlayAlphaMovieLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The confirm controls and message of the empty-list overlay take the app's regular font.
        mMovieConfirmControLayout = (LinearLayout) findViewById(R.id.movieConfirmControLayout);
        mMovieInfoTextView = (TextView) findViewById(R.id.movieInfoTextView);
        mMovieOKButton = (TextView) findViewById(R.id.imovieOKButton);
        mMovieInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mMovieOKButton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mMovieOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOverlayMovieLayout.setVisibility(View.GONE);
            }
        });


        mMovieList = new ArrayList<>();
        mMovieListContainer = (RelativeLayout) findViewById(R.id.movielistContainer);
        mMovieListView = (ListView) findViewById(R.id.movie_listView);

        // The ViewStub is inflated right away so the banner layout exists before any banner data
        // arrives. It stays GONE until mUpdateMovieBannerTask decides to show it.
        vsADBannerLayoutContainer = (ViewStub) findViewById(R.id.vsBannerLayoutView);
        mSubBannerLayoutView = (LinearLayout) vsADBannerLayoutContainer.inflate();
        mSubBannerLayoutView.setVisibility(View.GONE);
        // A banner tap logs a click and then hands the banner to MyGlobalApp.searchImprintBanner.
        // If logging throws, for example when no banner was parsed, the handoff still runs.
        mSubBannerLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int tempPubID = MyGlobalApp.PUB_ID;
                    int tempAppID = MyGlobalApp.SEARCH_APP_ID;
                    String tempSearchKey = MyGlobalApp.mDealSearchKey;
                    // && binds tighter than ||, so the override applies when PUB_ID is 1042, or
                    // when PUB_ID is 1015 and SEARCH_APP_ID is 14 or 17. For example PUB_ID 1015
                    // with app 3 keeps its own values. This is the same test used for the ad
                    // request URL.
                    if (1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)) {
                        tempPubID = 1042;
                        tempAppID = 1;
                        tempSearchKey = "DEAL_SEARCH_KEY_PLACEHOLDER";
                    }

                    // The click is logged with the device ANDROID_ID, the logged-in user ID and ad
                    // type 12, the same ad type requested in the ad URL.
                    String android_id = Settings.Secure.getString(MovieListActivity.this.getContentResolver(),Settings.Secure.ANDROID_ID);
                    BannerEvent.logClick(tempSearchKey, tempPubID, mMovieADBanner.getCouponID(), 12, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), tempAppID);
                }catch (Exception e){
                    e.printStackTrace();
                }

                MyGlobalApp.searchImprintBanner(mMovieADBanner,MovieListActivity.this);
            }
        });
        // Starts with no exit animation running, so mHideADWithAnimation can act on its first
        // call.
        mIsAnimating = false;

        //BackRestore
        mSearchContainerLayout.setVisibility(View.GONE);
        mMovieListContainer.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);

        // The next statements build the ad request URL from the device ID, the optional user ID
        // and the publisher, app and key values.
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
        String strUserID = "";
        // The user parameter is added only for IDs above 0. For ID 57 the string is "&userid=57";
        // it lands right after devicetype=21, giving "...devicetype=21&userid=57&view=12".
        if(MyGlobalApp.mLoginGlobalUser.getUserID()>0)strUserID = String.format(Locale.US, "&userid=%d",MyGlobalApp.mLoginGlobalUser.getUserID());
        int tempPubID = MyGlobalApp.PUB_ID;
        int tempAppID = MyGlobalApp.SEARCH_APP_ID;
        String tempSearchKey = MyGlobalApp.mDealSearchKey;
        // Same override as the banner click handler: PUB_ID 1042, or PUB_ID 1015 with app 14 or
        // 17, switches to pub 1042, app 1 and the fixed key.
        if (1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)){
            tempPubID = 1042;
            tempAppID = 1;
            tempSearchKey = "DEAL_SEARCH_KEY_PLACEHOLDER";
        }


        String baseURL = "https://api.directory.example/api/ads/index.php";
        // Requests ads of type 12. The placeholders are filled in order: base URL, pub ID, app ID,
        // key, device ID, then the optional user parameter.
        String urlString = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=12&key=%s&deviceid=%s&devicetype=21%s&view=12", baseURL, tempPubID, tempAppID,tempSearchKey, android_id, strUserID);

        // From Honeycomb on, the thread pool executor is used so this task can run alongside other
        // AsyncTasks instead of waiting behind them on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new mGetMovieBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlString);
        } else {
            new mGetMovieBannerTask().execute(urlString);
        }

    }

    /**
     * Asks for portrait again on every configuration change, so a rotation handled here keeps the
     * portrait layout.
     */
    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onConfigurationChanged(_newConfig);
    }

    /**
     * Turns on Google Analytics only when the region's tracker ID is non-empty and not the literal
     * excluded below, then reports the activity start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String currentUADID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        // The ID is looked up in GLOBAL_TRACKER_UA_IDs by START_SEARCH_LOCATION. A null, empty or
        // excluded value leaves tracking off.
        if(currentUADID != null && currentUADID.length()>0 && !currentUADID.equalsIgnoreCase("UA-00000000-0")){
            mEnableGoogleAnalytics = true;
            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        // Start and stop reports are sent only while tracking is enabled, so they stay paired.
        if(mEnableGoogleAnalytics)GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /**
     * Reports the activity stop to Google Analytics, matching the start report sent in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mEnableGoogleAnalytics)GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Refreshes branding, logs a screen view to Firebase and, when enabled, to Google Analytics,
     * then returns to the list state each time the activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a changed logo or background setting is picked up when the user
        // comes back to the screen.
        rebrandAppLogo();

        try {
            // Logs a Firebase view_item event with category "screen" and this activity's name.
            Bundle eventParams = new Bundle();
            eventParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "MovieListActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventParams);
            // mTracker is only non-null after onStart enabled tracking, so the send is guarded by
            // the same flag.
            if(mEnableGoogleAnalytics) {
                mTracker.setScreenName("Movie Times Activity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A search panel left open when the activity was paused is closed on resume.
        restoreViewStates();
    }

    /**
     * Back closes the search panel if it is open, and otherwise leaves the activity. The search
     * key opens ListMapActivity. Any other key goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean isConsummed = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // While searching, back hides the soft keyboard, resets the search fragment and shows
            // the list and header again without leaving the activity.
            if(mSearchContainerLayout.getVisibility() == View.VISIBLE){
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard can only be hidden through a focused view's window token, so this
                // step is skipped when nothing has focus.
                if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                searchInterfaceFragment.goBack();
                mSearchContainerLayout.setVisibility(View.GONE);
                mMovieListContainer.setVisibility(View.VISIBLE);
                mStickyHeaderLayout.setVisibility(View.VISIBLE);

                isConsummed = true;
            }else {
                // Back from the list view resets the views, hides the spinner and finishes the
                // activity.
                restoreViewStates();
                mProgressbar.setVisibility(View.INVISIBLE);
                finish();

                isConsummed = true;
            }
        }else if(keyCode ==KeyEvent.KEYCODE_SEARCH){
            // The search key sets the global refresh flag before opening ListMapActivity and
            // always consumes the key.
            MyGlobalApp.mRefreshSearch = true;
            Intent displayRoutesIntent = new Intent(this, ListMapActivity.class);
            startActivity(displayRoutesIntent);
            return true;
        }

        // Keys handled above return true; all others fall through to the superclass.
        return (isConsummed?true:super.onKeyDown(keyCode, msg));
    }

    /**
     * Starts the home screen as a new task, which sends the app to the background without
     * finishing this activity.
     */
    public void minimizeApp(){
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Shows the list and header, hides the search panel and resets the search fragment. It is
     * called on resume, on back and from the header back button.
     */
    public void restoreViewStates(){
        mSearchContainerLayout.setVisibility(View.GONE);
        mMovieListContainer.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);

        // The fragment is reset after the views are switched, so any text it held is cleared for
        // the next search.
        searchInterfaceFragment.goBack();
    }

    /**
     * Sets the header logo and the remote background. Any exception is caught and logged, so a bad
     * setting never stops the screen from showing.
     */
    public void rebrandAppLogo(){
        try {
            // Custom branding applies only when APP_ID equals SEARCH_APP_ID. Other apps always get
            // the default logo for the region.
            if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
                if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0) {
                    // A company image setting that matches a key in GLOBAL_BAKEDIN_IMAGES uses a
                    // bundled resource. Any other value is loaded as a remote image through Glide.
                    if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
                        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    }else{
                        // Glide delivers the bitmap later on the main thread, so the logo is set
                        // only once the load finishes. A failed load leaves the current logo in
                        // place.
                        Glide.with(this)
                                .asBitmap()
                                .load(MyGlobalApp.SETTING_COMPANY_IMAGE)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap b, Transition<? super Bitmap> transition) {
                                        mSkickyLogoImageView.setImageBitmap(b);
                                    }
                                });
                    }
                }else{
                    // With no company image configured, the logo comes from the default logo map
                    // keyed by the start region.
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
                }

                // The remote background is blurred after download. An OutOfMemoryError in the blur
                // is caught, and the unblurred image is never shown.
                if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length()> 0) {
                    Glide.with(this)
                            .asBitmap()
                            .load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap b, Transition<? super Bitmap> transition) {
                                    try {
                                        Bitmap blurBitmap = BlurBuilder.fastblur(b);
                                        mHomeBgImagView.setImageBitmap(blurBitmap);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }catch (OutOfMemoryError ex) {
                                        System.gc();
                                    }
                                }
                            });
                }
            }else{
                // Apps other than the search app always use the region's default header logo.
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the banner with an exit animation chosen by its position, then sets it to GONE. It
     * does nothing when there is no banner, when the banner is already hidden, or while an exit
     * animation is running.
     */
    final Runnable mHideADWithAnimation = new Runnable() {
        @Override
        public void run() {
            // With no parsed banner there is nothing to hide, and the spinner is left as it is.
            if(mMovieADBanner == null)return;

            mProgressbar.setVisibility(View.INVISIBLE);
            // The mIsAnimating guard keeps a second call from restarting the animation on the same
            // view.
            if(mSubBannerLayoutView.getVisibility() == View.GONE || mIsAnimating)return;

            Animation bannerExitAnimation;
            mIsAnimating = true;
            // The exit animation matches the placement from mUpdateMovieBannerTask: position 5 is
            // centered and fades out, position 1 is at the top and slides upward, and any other
            // position is at the bottom and slides downward.
            if(mMovieADBanner.getPosition() == 5){
                bannerExitAnimation = AnimationUtils.loadAnimation(MovieListActivity.this, R.anim.fade_out);
            }else if(mMovieADBanner.getPosition() == 1){
                bannerExitAnimation = AnimationUtils.loadAnimation(MovieListActivity.this, R.anim.slide_bottom_top);
            }else{
                bannerExitAnimation = AnimationUtils.loadAnimation(MovieListActivity.this, R.anim.slide_top_bottom);
            }

            bannerExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE and the cleared flag are set only once the animation ends. Setting them
                    // earlier would cut the animation short.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mSubBannerLayoutView.setVisibility(View.GONE);
                            mIsAnimating = false;
                        }
                    });
                }
            });
            mSubBannerLayoutView.startAnimation(bannerExitAnimation);
        }
    };

    /**
     * Posted after the list task finishes. It hides the spinner, then shows the empty overlay when
     * there are no movies, or binds a new adapter.
     */
    final Runnable mMovieUpdateResults = new Runnable() {
        @Override
        public void run() {
            mProgressbar.setVisibility(View.INVISIBLE);
            // An empty or null list opens the overlay that explains there is nothing to show. Its
            // OK button closes it again.
            if (mMovieList == null || mMovieList.size() == 0) {
                mOverlayMovieLayout.setVisibility(View.VISIBLE);
            }else{
                // The adapter also handles item clicks, so the same object is the click listener
                // and the data source.
                MovieListAdapter movieTimesAdapter = new MovieListAdapter(mMovieList);
                mMovieListView.setOnItemClickListener(movieTimesAdapter);
                mMovieListView.setAdapter(movieTimesAdapter);
                // Both scroll callbacks are empty, so scrolling has no extra effect.
                mMovieListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            }

        }
    };

    /**
     * Downloads the movie JSON array for the region. onPostExecute then turns it, or fixed
     * per-region entries, into mMovieList.
     */
    private class mGetMovieListTask extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... urls) {
            try {
                // For Aruba no request is made. onPostExecute adds fixed entries for that region
                // instead.
                if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("aruba") ){

                    return null;
                }else{
                    URL mApiEndpoint = new URL(urls[0]);
                    // Wraps the connection for Firebase performance monitoring. Connect and read
                    // both use the global HTTP timeout.
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(mApiEndpoint.openConnection());
                    conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                    conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                    conn.setRequestMethod("GET");
                    conn.connect();

                    InputStream responseStream = conn.getInputStream();
                    // The response is read as UTF-8 and must be a top-level JSON array. Any
                    // network, HTTP or parse error is logged and gives null.
                    String string = IP_Methods.convertStreamToString(responseStream,"UTF-8");
                    return new JSONArray(string);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Builds the new movie list on the main thread. Listed regions get fixed link entries and
         * skip the JSON; all other regions parse the downloaded array.
         */
        @Override
        protected void onPostExecute(JSONArray json) {
            // A fresh list is made for each result, so an adapter bound earlier keeps its old
            // data.
            mMovieList = new ArrayList<>();

            // The fixed-entry regions come first. For these regions any downloaded JSON is
            // ignored, even when the download worked.
            if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Cayman Islands") || MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Cayman")) {
                MovieItem movie = new MovieItem("Regal Camana Bay Stadium 6", "https://mobile.fandango.com/camana-bay-cinema-aawgb/theater-page", "Fandango", "https://mobile.fandango.com/camana-bay-cinema-aawgb/theater-page", "", null, null, null, null, null, null, null);
                mMovieList.add(movie);
            }else if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Aruba")) {
                MovieItem movie2 = new MovieItem("", "", "The Cinemas - Mobile", "http://mobile.thecinemas.aw", "", null, null, null, null, null, null, null);
                mMovieList.add(movie2);
                movie2 = new MovieItem("", "", "Caribbean Cinemas | Aruba", "http://caribbeancinemas.com/aruba_en/now-showing/", "", null, null, null, null, null, null, null);
                mMovieList.add(movie2);
            }else if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Barbados")) {
                MovieItem movie = new MovieItem("", "", "Olympus Theatres", "http://m.olympus.bb", "", null, null, null, null, null, null, null);
                mMovieList.add(movie);
            }else if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Guyana")) {
                MovieItem movie = new MovieItem("", "", "Caribbean Cinemas", "http://caribbeancinemas.com/guyana_en/now-showing/", "", null, null, null, null, null, null, null);
                mMovieList.add(movie);
            }else if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("St Lucia")) {
                MovieItem movie = new MovieItem("", "", "Caribbean Cinemas", "http://caribbeancinemas.com/stlucia_en/now-showing/", "", null, null, null, null, null, null, null);
                mMovieList.add(movie);
            }else if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("St Kitts")) {
                MovieItem movie = new MovieItem("", "", "Caribbean Cinemas", "http://caribbeancinemas.com/stkitts_en/now-showing/", "", null, null, null, null, null, null, null);
                mMovieList.add(movie);
            }else if(json != null && json.length()>0) {
                JSONObject jTemp;
                JSONArray jaTimeShowing;
                try {
                    jTemp = null;
                    for (int ii = 0; ii < json.length(); ii++) {
                        jTemp = json.getJSONObject(ii);
                        // The "timeShowing" array is optional. Without it a movie gets an empty
                        // show list, and its show container is hidden in the adapter.
                        boolean hasShowLocation = jTemp.has("timeShowing");
                        jaTimeShowing = null;
                        if(hasShowLocation){
                            jaTimeShowing = jTemp.getJSONArray("timeShowing");
                        }

                        ArrayList<MovieLocationShow> locationShowList = new ArrayList<>();
                        // Each show entry reads optional location, date and time fields. A missing
                        // field stays null and is skipped when the adapter formats the line.
                        if(jaTimeShowing != null && jaTimeShowing.length()>0) {
                            for (int jj = 0; jj < jaTimeShowing.length(); jj++) {
                                JSONObject jTmpLocationShow = jaTimeShowing.getJSONObject(jj);
                                //location
                                String location = null;
                                if (jTmpLocationShow.has("location")) {
                                    location = jTmpLocationShow.getString("location");
                                }

                                String showDate = null;
                                if (jTmpLocationShow.has("date")) {
                                    showDate = jTmpLocationShow.getString("date");
                                }

                                // Uses the "normal" value when present and otherwise falls back to
                                // "time". With both present, "time" is ignored.
                                String normal = null;
                                if (jTmpLocationShow.has("normal")) {
                                    normal = jTmpLocationShow.getString("normal");
                                }else if (jTmpLocationShow.has("time")) {
                                    normal = jTmpLocationShow.getString("time");
                                }

                                String custom = null;
                                if (jTmpLocationShow.has("custom")) {
                                    custom = jTmpLocationShow.getString("custom");
                                }

                                String early = null;
                                if (jTmpLocationShow.has("early")) {
                                    early = jTmpLocationShow.getString("early");
                                }

                                String late = null;
                                if (jTmpLocationShow.has("late")) {
                                    late = jTmpLocationShow.getString("late");
                                }

                                // Show lists keep the order of the JSON array.
                                MovieLocationShow locationShow = new MovieLocationShow(location, showDate, normal, custom,early, late);
                                locationShowList.add(locationShow);
                            }
                        }

                        String title = null;
                        // Trinidad and Tobago feeds name the movie in "name"; all other regions
                        // use "title".
                        if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Trinidad") || MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Tobago")) {
                            if (jTemp.has("name")) title = jTemp.getString("name");
                        }else{
                            if (jTemp.has("title")) title = jTemp.getString("title");
                        }


                        String titleLink = null;
                        if (jTemp.has("link")) titleLink = jTemp.getString("link");

                        String description = null;
                        // Only the description is trimmed. The other fields keep their text
                        // exactly as in the JSON.
                        if (jTemp.has("description")) description = jTemp.getString("description").trim();

                        String genrer = null;
                        if (jTemp.has("genre")) genrer = jTemp.getString("genre");

                        String rating = null;
                        if (jTemp.has("rating")) rating = jTemp.getString("rating");

                        String posterLink = null;
                        if (jTemp.has("poster")) posterLink = jTemp.getString("poster");

                        String trailerLink = null;
                        if (jTemp.has("trailer")) trailerLink = jTemp.getString("trailer");

                        // The poster link is passed twice, once as the image URL shown in the row
                        // thumbnail and once as the poster link row. A failure anywhere in the
                        // loop stops the parse but keeps the movies added so far.
                        MovieItem movie = new MovieItem(null, null, title, titleLink, description, posterLink, null, genrer, rating, posterLink, trailerLink, locationShowList);
                        mMovieList.add(movie);
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // The result is posted rather than applied directly, so mMovieUpdateResults runs as a
            // separate step on the main thread.
            mAppDataHandler.post(mMovieUpdateResults);
        }
    }

    /**
     * Adapter for the movie rows. Each row can show a thumbnail, title, source, date, rating,
     * genre, poster and trailer links, and a block of show times.
     */
    class MovieListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final ArrayList<MovieItem> mItems;
        private final LayoutInflater mInflater;

        public MovieListAdapter(ArrayList<MovieItem> items) {
            mItems = items;
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return (mItems == null) ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row position, not the MovieItem. onItemClick reads mItems directly and
            // does not use this value.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its holder when one is given. It then fills or hides each field
         * depending on whether the current MovieItem has a value for it.
         */
        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            View view = null;
            IP_Classes.ViewMovieListHolder holder;
            // A new row is inflated and its holder is stored under R.id.tag_movies. A recycled row
            // gets its holder back from that tag.
            if (cv == null) {
                view = mInflater.inflate(R.layout.movie_cell_row, null);
                holder = new IP_Classes.ViewMovieListHolder();
                holder.logoView = (ImageView) view.findViewById(R.id.movieImageView);
                holder.titleTextView = (TextView) view.findViewById(R.id.movieTitleText);
                holder.sourceTextView = (TextView) view.findViewById(R.id.movieSourceText);
                holder.pubDateTextView = (TextView) view.findViewById(R.id.moviepubdateView);
                holder.nextActionButton = (ImageView) view.findViewById(R.id.movieNextAction);
                holder.descriptionView = (TextView) view.findViewById(R.id.movieDescriptionText);
                holder.ratingView = (TextView) view.findViewById(R.id.movieRatingText);
                holder.genrerView = (TextView) view.findViewById(R.id.movieGenrerText);

                holder.posterTitleView = (TextView) view.findViewById(R.id.moviePosterLinkTitle);
                holder.posterView = (TextView) view.findViewById(R.id.moviePosterLinkText);
                holder.posterContainer = (LinearLayout) view.findViewById(R.id.moviePosterContainer);

                holder.trailerTitleView = (TextView) view.findViewById(R.id.movieTrailertitle);
                holder.trailerView = (TextView) view.findViewById(R.id.movieTrailerText);
                holder.trailerContainer = (LinearLayout) view.findViewById(R.id.movieTrailerContainer);

                holder.locationShowContainer = (LinearLayout) view.findViewById(R.id.movieLocationContainer);

                view.setTag(R.id.tag_movies, holder);
            } else {
                view = cv;
                holder = (IP_Classes.ViewMovieListHolder) view.getTag(R.id.tag_movies);
            }

            // A position past the end of the list gets the row view back unfilled.
            if (position >= mItems.size()) {
                return view;
            }

            final MovieItem currentMovie = mItems.get(position);
            try {
                // The thumbnail is sized only when an image URL exists, and is hidden otherwise,
                // so a recycled row never shows an older image.
                if(currentMovie.getImageURL()!= null && currentMovie.getImageURL().length() > 0) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.logoView.getLayoutParams();
                    // The default thumbnail is 64dp square. At density 2 that is 128 by 128
                    // pixels.
                    int imageWidth=(int)(64*metrics.density);
                    int imageHeight=(int)(64*metrics.density);
                    // In GuamFoodie the thumbnail is 80dp wide and 160/3dp high. At density 2 that
                    // is 160 by 106 pixels, after the integer cast.
                    if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie") ){
                        imageWidth=(int)(80*metrics.density);
                        imageHeight=(int)(160*metrics.density/3);
                    }
                    lp.width = imageWidth;
                    lp.height = imageHeight;

                    holder.logoView.setLayoutParams(lp);
                    holder.logoView.setVisibility(View.VISIBLE);
                    // Draws the image as a circle with a 1dp border in the given color.
                    MyGlobalApp.circleImage(holder.logoView, currentMovie.getImageURL(),(int)(1*metrics.density),"#cccccc");
                }else {
                    holder.logoView.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }catch(OutOfMemoryError e){
                System.gc();
            }

            holder.titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            holder.sourceTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            holder.pubDateTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            // The row shows the next-action arrow only when a title link exists or, failing that,
            // a trailer link. onItemClick uses the same fallback.
            String strClikableTitle = currentMovie.getTitleLink();
            if (strClikableTitle == null || strClikableTitle.length() == 0) strClikableTitle = currentMovie.getTrailerLink();

            if (strClikableTitle != null && strClikableTitle.length() != 0) {
                holder.nextActionButton.setVisibility(View.VISIBLE);
            } else {
                holder.nextActionButton.setVisibility(View.GONE);
            }

            holder.descriptionView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            holder.ratingView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            holder.genrerView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            holder.posterView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            holder.posterTitleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

            holder.trailerView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            holder.trailerTitleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

            // A non-empty link color is applied to both the poster and trailer texts. A value
            // parseColor cannot read throws, and the existing colors are kept.
            try {
                if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK.length() > 0) {
                    holder.posterView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                    holder.trailerView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                }
            } catch (Exception e) {

            }

            // The title is read as HTML. A null title becomes an empty string, so fromHtml always
            // gets a value.
            holder.titleTextView.setText(Html.fromHtml(currentMovie.getTitle() == null ? "" : currentMovie.getTitle()));
            if (currentMovie.getSource() == null || currentMovie.getSource().length() == 0) {
                holder.sourceTextView.setVisibility(View.GONE);
            } else {
                holder.sourceTextView.setVisibility(View.VISIBLE);
                holder.sourceTextView.setText(currentMovie.getSource());
            }

            // The publication date is shown with a full weekday, month, day, year and 12-hour time
            // in the default locale. A row with no date hides the field.
            if(currentMovie.getPubDate()!= null){
                try {
                    holder.pubDateTextView.setVisibility(View.VISIBLE);
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm:ss a");
                    String strDateFormat = sdf.format(currentMovie.getPubDate());
                    holder.pubDateTextView.setText(strDateFormat);
                }catch (Exception e){

                }
            }else{
                holder.pubDateTextView.setVisibility(View.GONE);
            }

            if (currentMovie.getDescription() == null || currentMovie.getDescription().length() == 0) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(Html.fromHtml(currentMovie.getDescription()));

                // The HTML description can change the row height, so another layout pass is
                // requested.
                holder.descriptionView.requestLayout();
            }

            if (currentMovie.getRating() == null || currentMovie.getRating().length() == 0) {
                holder.ratingView.setVisibility(View.GONE);
            } else {
                holder.ratingView.setVisibility(View.VISIBLE);
                holder.ratingView.setText(currentMovie.getRating());
            }

            if (currentMovie.getGenrer() == null || currentMovie.getGenrer().length() == 0) {
                holder.genrerView.setVisibility(View.GONE);
            } else {
                holder.genrerView.setVisibility(View.VISIBLE);
                holder.genrerView.setText(currentMovie.getGenrer());
            }

            // The poster row appears only for a non-empty poster link. Tapping it logs the click
            // and opens the link in ImprintWebsiteViewActivity.
            if (currentMovie.getPosterLink() == null || currentMovie.getPosterLink().length() == 0) {
                holder.posterContainer.setVisibility(View.GONE);
            } else {
                holder.posterContainer.setVisibility(View.VISIBLE);
                holder.posterView.setText(currentMovie.getPosterLink());
                // A new listener is set on each bind, so a recycled row always opens the link of
                // the movie it now shows.
                holder.posterContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle websiteBundle = new Bundle();
                        websiteBundle.putString("business_name", MyGlobalApp.SETTING_MOVIE_TITLE);
                        websiteBundle.putString("url", currentMovie.getPosterLink());
                        mFirebaseAnalytics.logEvent("web_clicks", websiteBundle);

                        ImprintAccessory newImprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE, 0, "profile_web", "profile_option_bg", currentMovie.getPosterLink());
                        Intent displayWebIntent = new Intent(MovieListActivity.this, ImprintWebsiteViewActivity.class);
                        Bundle informationBundle = newImprintAccessory.toBundle();
                        informationBundle.putStringArrayList("WebFileURLList", null);
                        displayWebIntent.putExtras(informationBundle);
                        startActivity(displayWebIntent);

                        String strLogAppID = "16";
                        String strLogVal = "0";
                        // The click is also sent to the search server with app ID "16", value "0"
                        // and the opened URL.
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, strLogAppID, strLogVal, currentMovie.getPosterLink());
                    }
                });
            }

            // The trailer row works like the poster row, but uses the trailer link for display,
            // analytics and the web view.
            if (currentMovie.getTrailerLink() == null || currentMovie.getTrailerLink().length() == 0) {
                holder.trailerContainer.setVisibility(View.GONE);
            } else {
                holder.trailerContainer.setVisibility(View.VISIBLE);
                holder.trailerView.setText(currentMovie.getTrailerLink());
                holder.trailerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle websiteBundle = new Bundle();
                        websiteBundle.putString("business_name", MyGlobalApp.SETTING_MOVIE_TITLE);
                        websiteBundle.putString("url", currentMovie.getTrailerLink());
                        mFirebaseAnalytics.logEvent("web_clicks", websiteBundle);

                        ImprintAccessory newImprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE, 0, "profile_web", "profile_option_bg", currentMovie.getTrailerLink());
                        Intent displayWebIntent = new Intent(MovieListActivity.this, ImprintWebsiteViewActivity.class);
                        Bundle informationBundle = newImprintAccessory.toBundle();
                        informationBundle.putStringArrayList("WebFileURLList", null);
                        displayWebIntent.putExtras(informationBundle);
                        startActivity(displayWebIntent);

                        String strLogAppID = "16";
                        String strLogVal = "0";
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, strLogAppID, strLogVal,currentMovie.getTrailerLink());
                    }
                });
            }

            // The show-time block is cleared first, so a recycled row never keeps lines from the
            // movie it showed before.
            holder.locationShowContainer.removeAllViews();
            if (currentMovie.getLocationShowList() == null || currentMovie.getLocationShowList().size() == 0) {
                holder.locationShowContainer.setVisibility(View.GONE);
            } else {
                holder.locationShowContainer.setVisibility(View.VISIBLE);

                // Each show becomes one line: date, then a custom time or else a normal time, then
                // early and late times, all joined by "; ", with the location added in front.
                for (int ii = 0; ii < currentMovie.getLocationShowList().size(); ii++) {
                    MovieLocationShow locationShow = (MovieLocationShow) currentMovie.getLocationShowList().get(ii);
                    String strInfo = null;
                    // The date starts the line when it has a value. Later parts are joined with ";
                    // ".
                    if(locationShow.getShowDate() != null && locationShow.getShowDate().length()> 0){
                        strInfo = String.format("Show Date: %s", locationShow.getShowDate());
                    }
                    // A custom time takes the place of the normal time. When both are set, only
                    // "Custom Time" appears.
                    if(locationShow.getCustomTime() != null && locationShow.getCustomTime().length()> 0){
                        if(strInfo == null || strInfo.length() == 0){
                            strInfo = String.format("Custom Time: %s", locationShow.getCustomTime());
                        }else{
                            strInfo = String.format("%s; Custom Time: %s", strInfo, locationShow.getCustomTime());
                        }
                    }else if(locationShow.getNormalTime() != null && locationShow.getNormalTime().length()> 0){
                        if(strInfo == null || strInfo.length() == 0) {
                            strInfo = String.format("Time: %s", locationShow.getNormalTime());
                        }else {
                            strInfo = String.format("%s; Time: %s", strInfo, locationShow.getNormalTime());
                        }
                    }
                    // Early and late times are added after the custom or normal time. Either may
                    // be the first part when nothing before it was set.
                    if(locationShow.getEarlyTime() != null && locationShow.getEarlyTime().length()> 0){
                        if(strInfo == null || strInfo.length() == 0) {
                            strInfo = String.format("Early Time: %s", locationShow.getEarlyTime());
                        }else {
                            strInfo = String.format("%s; Early Time: %s", strInfo, locationShow.getEarlyTime());
                        }
                    }
                    if(locationShow.getLateTime() != null && locationShow.getLateTime().length()> 0){
                        if(strInfo == null || strInfo.length() == 0) {
                            strInfo = String.format("Late Time: %s", locationShow.getLateTime());
                        }else {
                            strInfo = String.format("%s; Late Time: %s", strInfo, locationShow.getLateTime());
                        }
                    }

                    // The location goes in front with a colon. For example location "Hall A", date
                    // "Fri" and normal "7pm" give "Hall A: Show Date: Fri; Time: 7pm". With no
                    // other parts the line is the location alone.
                    if(locationShow.getLocation() != null && locationShow.getLocation().length()> 0){
                        if(strInfo == null || strInfo.length() == 0) {
                            strInfo = locationShow.getLocation();
                        }else{
                            strInfo = String.format("%s: %s", locationShow.getLocation(), strInfo);
                        }
                    }
                    // A show with no usable fields adds no line.
                    if(strInfo == null || strInfo.length() == 0)continue;

                    // Every show after the first gets a leading newline, even when the shows
                    // before it produced no line.
                    if(ii>0)strInfo = String.format("\n%s", strInfo);
                    SpannableString setttingSS = new SpannableString(strInfo);
                    //Set font format
                    int index = strInfo.indexOf(":");
                    // Makes bold everything before the first colon. That is the location when
                    // there is one, or the first label such as "Show Date". An index of 0 or none
                    // leaves the line plain.
                    if (index > 0) setttingSS.setSpan(new StyleSpan(Typeface.BOLD), 0, index, 0);

                    TextView addAccountTextView = new TextView(MovieListActivity.this);
                    addAccountTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                    // LinkMovementMethod lets links inside the text be tapped. Focus is turned off
                    // so the row itself still gets the item click.
                    addAccountTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    addAccountTextView.setText(setttingSS, TextView.BufferType.SPANNABLE);
                    addAccountTextView.setSelected(false);
                    addAccountTextView.setFocusable(false);
                    addAccountTextView.setFocusableInTouchMode(false);
                    addAccountTextView.setPadding(0, 0, 0, 5);
                    addAccountTextView.setGravity(Gravity.LEFT);

                    addAccountTextView.setTextAppearance(MovieListActivity.this, R.style.MovieDescriptionAppearance);
                    holder.locationShowContainer.addView(addAccountTextView);
                }
            }

            // Every row gets 6dp of top padding. The last row also gets bottom padding equal to
            // mMovieBannerheight, so a banner at the bottom does not cover it.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int topPadding = (int) (6 * metrics.density);
            int bottomPadding = 0;
            // Position 0 takes the first branch. In a one-row list the only row therefore gets no
            // banner padding.
            if (position == 0) topPadding = (int) (6 * metrics.density);
            else if (position == mItems.size() - 1){
                bottomPadding = (int) (mMovieBannerheight + 0);
            }
            view.setPadding(0, topPadding, 0, bottomPadding);

            return view;
        }

        /**
         * Opens the row's title link, or the trailer link when there is no title link. Rows with
         * neither do nothing. Each click is logged to Firebase and the search server.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            MovieItem currentMovie = mItems.get(position);
            String strClikableTitle = currentMovie.getTitleLink();
            // Same fallback as getView, so a row that shows the next-action arrow always has a
            // link to open.
            if (strClikableTitle == null || strClikableTitle.length() == 0) strClikableTitle = currentMovie.getTrailerLink();
            if (strClikableTitle != null && strClikableTitle.length()>0) {
                Bundle websiteBundle = new Bundle();
                websiteBundle.putString("business_name", MyGlobalApp.SETTING_MOVIE_TITLE);
                websiteBundle.putString("url", strClikableTitle);
                mFirebaseAnalytics.logEvent("web_clicks", websiteBundle);

                Bundle movie_Time_clicks = new Bundle();
                movie_Time_clicks.putString("movie_Time_clicks", "1");
                mFirebaseAnalytics.logEvent("movie_Time_clicks", movie_Time_clicks);

                // The setting chooses between the device's browser and
                // WebsiteViewWithRotationActivity inside the app.
                if(MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER) {
                    String strBrowserURL = strClikableTitle;
                    if (!(strClikableTitle.startsWith("http://") || strClikableTitle.startsWith("https://"))) {
                        strBrowserURL = String.format("%s%s", "http://", strClikableTitle);
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strBrowserURL));
                    startActivity(browserIntent);
                }else{
                    // The in-app path passes the link unchanged inside an ImprintAccessory bundle
                    // with a null file list.
                    ImprintAccessory newImprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE, 0, "profile_web", "profile_option_bg", strClikableTitle);
                    Intent displayWebIntent = new Intent(MovieListActivity.this, WebsiteViewWithRotationActivity.class);
                    Bundle informationBundle = newImprintAccessory.toBundle();
                    informationBundle.putStringArrayList("WebFileURLList", null);
                    displayWebIntent.putExtras(informationBundle);
                    startActivity(displayWebIntent);
                }

                String strLogAppID = "16";
                String strLogVal = "0";
                // Sent to the search server with app ID "16", value "0" and the link as selected,
                // before any scheme is added.
                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, strLogAppID, strLogVal,strClikableTitle);
            }
        }
    }


    /**
     * Returns false, so touches go on to the view's normal handling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Downloads the ad response. onPostExecute parses the first ad into mMovieADBanner and then
     * posts mUpdateMovieBannerTask in every case.
     */
    private class mGetMovieBannerTask extends AsyncTask<String, Void,  JSONObject> {
        @Override
        protected JSONObject doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                conn.setRequestMethod("GET");
                conn.connect();

                InputStream responseStream = conn.getInputStream();
                // The response is decoded with MyGlobalApp.ENCODING_CHARSET and must be a JSON
                // object. Any failure is logged and gives null.
                String string = IP_Methods.convertStreamToString(responseStream, MyGlobalApp.ENCODING_CHARSET);
                return new JSONObject(string);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jObject) {
            // The old banner is cleared first, so any failed parse ends with no banner and the
            // banner view is hidden.
            mMovieADBanner = null;
            // A failed request still posts mUpdateMovieBannerTask, because that runnable also
            // starts the movie list request. Returning without posting would leave the screen with
            // no listings.
            if (jObject == null) {
                mAppDataHandler.post(mUpdateMovieBannerTask);
                return;
            }

            JSONArray jaAD;
            try {
                String areaName, headingName, phoneNumber,strHeadline,strCopytext,strStartDate,strEndDate;
                int adImageWidth, adImageHeight;
                int adID, adTypeID,adPosition;
                int adAppID=0;
                double distance;


                // The "ads" array must be present, or getJSONArray throws and the outer catch
                // leaves the banner null. An empty array also leaves it null.
                jaAD = jObject.getJSONArray("ads");
                if (jaAD != null && jaAD.length() > 0) {

                    try {
                        String strImageHref = null;
                        String strAction = null;
                        String strURL = null;

                        // Only the first ad is used. Any others in the array are ignored.
                        JSONObject jAd = jaAD.getJSONObject(0);
                        int levelID = 0;
                        if (jAd.has("id")) levelID = jAd.getInt("id");

                        int headingID = 0;
                        if (jAd.has("headingid")) headingID = jAd.getInt("headingid");

                        int bookID = 0;
                        if (jAd.has("bookid")) bookID = jAd.getInt("bookid");

                        areaName = null;
                        // The name and heading have "&nbsp;" entities removed before trimming.
                        if (jAd.has("name")) areaName = jAd.getString("name").replaceAll("&nbsp;", "").trim();

                        headingName = null;
                        if (jAd.has("heading")) headingName = jAd.getString("heading").replaceAll("&nbsp;", "").trim();

                        phoneNumber = null;
                        if (jAd.has("phone")) phoneNumber = jAd.getString("phone");

                        strHeadline = null;
                        if (jAd.has("headline")) strHeadline = jAd.getString("headline");

                        strCopytext = null;
                        // The literal text "null" in copytext counts as no copy text.
                        if (jAd.has("copytext")) {
                            strCopytext = jAd.getString("copytext");
                            if(strCopytext != null && strCopytext.equalsIgnoreCase("null"))strCopytext = null;
                        }

                        strStartDate = null;
                        if (jAd.has("startdate")) strStartDate = jAd.getString("startdate");

                        strEndDate = null;
                        if (jAd.has("enddate")) strEndDate = jAd.getString("enddate");

                        // "adid", "adtype" and "lastmodified" are read without a has() check, so
                        // if any is missing the inner catch ends the parse with the banner still
                        // null.
                        adID = jAd.getInt("adid");
                        adTypeID = -1;
                        if (jAd.has("adtypeid")) adTypeID = jAd.getInt("adtypeid");

                        String strAdtype = jAd.getString("adtype");

                        boolean hasQR = false;
                        if (jAd.has("hasqr")) hasQR = (jAd.getInt("hasqr")>0?true:false);

                        boolean isSponsored = false;
                        if (jAd.has("sponsored")) isSponsored = (jAd.getInt("sponsored") > 0 ? true : false);

                        String strSearchCities = null;
                        if (jAd.has("searchcities")) strSearchCities = jAd.getString("searchcities");
                        // When "searchcities" is missing or empty, "book" is used instead, unless
                        // it is "NONE", which counts as no value.
                        if (strSearchCities == null || strSearchCities.length() == 0) {
                            if (jAd.has("book")) {
                                strSearchCities = jAd.getString("book");
                                if(strSearchCities != null && strSearchCities.equalsIgnoreCase("NONE"))strSearchCities = null;
                            }
                        }
                        String strLastModified = jAd.getString("lastmodified");

                        distance = -1;
                        if (jAd.has("distance")) distance = jAd.getDouble("distance");

                        String strAddress = null;
                        if (jAd.has("address")) strAddress = jAd.getString("address");

                        String strCity = null;
                        if (jAd.has("city")) strCity = jAd.getString("city");

                        String strState = null;
                        if (jAd.has("state")) strState = jAd.getString("state");

                        String strAddressLine2 = null;
                        // Builds the second address line. City "X" and state "Y" give "X Y". A
                        // city alone gives "X". With no city the state is used, and it may be
                        // null.
                        if ((strCity != null && strCity.length() != 0)) {
                            if (strState != null && strState.length() > 0) {
                                strAddressLine2 = String.format("%s %s", strCity, strState);
                            } else {
                                strAddressLine2 = strCity;
                            }
                        } else {
                            strAddressLine2 = strState;
                        }

                        double iLatitude = Double.NaN;
                        if (jAd.has("lat")) iLatitude = jAd.getDouble("lat");

                        double iLongtitude = Double.NaN;
                        if (jAd.has("lng")) iLongtitude = jAd.getDouble("lng");

                        String myLatitude = null;
                        // The coordinate string is built only with a non-negative distance and
                        // both coordinates. For example 12.5 and -70 give "12.500000,-70.000000".
                        // The US locale keeps the decimal separator a dot.
                        if (distance>= 0 && !Double.isNaN(iLatitude) && !Double.isNaN(iLongtitude)) {
                            myLatitude = String.format(Locale.US, "%f,%f", iLatitude, iLongtitude);
                        }

                        boolean loginRequired = false;
                        if (jAd.has("loginrequired")) loginRequired = (jAd.getInt("loginrequired")>0?true:false);

                        int level = 1;
                        if (jAd.has("level")) level = jAd.getInt("level");

                        // The image resource ID takes the same "level" value and stays 0 when
                        // there is none.
                        int imageResID = 0;
                        if (jAd.has("level")) imageResID = jAd.getInt("level");

                        // A relative imagehref gets the ad host prefixed. Absolute URLs that point
                        // at the older host names, over either scheme, are rewritten to the ad
                        // host.
                        if (jAd.has("imagehref")) {
                            strImageHref = jAd.getString("imagehref");
                            if (!strImageHref.startsWith("https://") && !strImageHref.startsWith("http://")){
                                strImageHref = String.format("https://api.directory.example/%s", strImageHref);
                            } else {
                                strImageHref = strImageHref.replace("http://www.legacy-ads.example","https://api.directory.example");
                                strImageHref = strImageHref.replace("https://www.legacy-ads.example","https://api.directory.example");
                                strImageHref = strImageHref.replace("http://legacy-ads.example","https://api.directory.example");
                            }
                        }

                        // -1 stands for an unknown width or height. The banner ratio in
                        // mUpdateMovieBannerTask is computed from these two values.
                        adImageWidth = -1;
                        if (jAd.has("width")) adImageWidth = jAd.getInt("width");

                        adImageHeight = -1;
                        if (jAd.has("height")) adImageHeight = jAd.getInt("height");

                        if (jAd.has("action")) strAction = jAd.getString("action");

                        if (jAd.has("url")) strURL = jAd.getString("url");

                        // Position picks the placement and exit animation: 5 is centered, 1 is at
                        // the top, and any other value, including the default 0, is at the bottom.
                        adPosition = 0;
                        if (jAd.has("position")) adPosition = jAd.getInt("position");

                        if (jAd.has("appid")) adAppID = jAd.getInt("appid");


                        // The banner is assigned only after every field above has been read, so a
                        // partial parse never leaves a half-built banner.
                        mMovieADBanner = new ImprintCoupon(areaName, headingName, phoneNumber,strAddress, strAddressLine2, myLatitude, adID, adTypeID, strHeadline, strCopytext,strStartDate, strEndDate,adImageWidth, adImageHeight, strImageHref, strAdtype,hasQR, strSearchCities, strLastModified,isSponsored,distance,level,loginRequired,imageResID,levelID,headingID,bookID,iLatitude,iLongtitude,-1,strAction,strURL,adPosition,adAppID);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // Posted after a parse that worked or failed, so the list request below always starts.
            mAppDataHandler.post(mUpdateMovieBannerTask);
        }
    }

    /**
     * Works out the movie region and starts the list request, then shows, places and sizes the
     * banner and stores its total height in mMovieBannerheight.
     */
    final Runnable mUpdateMovieBannerTask = new Runnable() {
        public void run() {
            String strRegion = MyGlobalApp.START_SEARCH_LOCATION;
            // A non-empty sub-location takes the place of the start location.
            if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0) strRegion = MyGlobalApp.SUB_SEARCH_LOCATION;

            // The exact "Cayman" name is widened first. All characters other than letters and
            // digits are then removed, so "Cayman" becomes "CaymanIslands" and "St Lucia" becomes
            // "StLucia".
            if (strRegion.equals("Cayman")) strRegion = "Cayman-Islands";
            strRegion = strRegion.replaceAll("[^a-zA-Z0-9]","");
            // Tobago shares Trinidad's listings.
            if (strRegion.equalsIgnoreCase("Tobago")) {
                strRegion = "Trinidad";
            }

            // The cleaned region name is a path segment of the listings URL.
            String titleURL = String.format("http://movies.listings.example/App/Movies/%s/", strRegion);
            // The list task starts before the banner layout code, but its result is handled on
            // this same main thread after this runnable ends. mMovieBannerheight is therefore set
            // before the adapter reads it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new mGetMovieListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, titleURL);
            } else {
                new mGetMovieListTask().execute(titleURL);
            }

            // With no banner the view stays GONE and mMovieBannerheight keeps its value, 0 unless
            // set earlier.
            if(mMovieADBanner == null ){
                mSubBannerLayoutView.setVisibility(View.GONE);
            }else{
                mSubBannerLayoutView.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams lpBanner = (RelativeLayout.LayoutParams)mSubBannerLayoutView.getLayoutParams();

                // addRule with 0 removes a rule and -1 turns it on. Each branch clears the other
                // two placements, so only one of centered, top or bottom is active.
                if(mMovieADBanner.getPosition() == 5){
                    lpBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                    lpBanner.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
                    lpBanner.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                }else if(mMovieADBanner.getPosition() == 1){
                    lpBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                    lpBanner.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
                    lpBanner.addRule(RelativeLayout.CENTER_IN_PARENT,0);
                }else{
                    lpBanner.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
                    lpBanner.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
                    lpBanner.addRule(RelativeLayout.CENTER_IN_PARENT,0);
                }

                mSubBannerLayoutView.setLayoutParams(lpBanner);


                ImageView adImageView = (ImageView)mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
                ImageView adSmallImageView = (ImageView)mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
                int shortScreenSize;
                boolean isBannerOnSide = false;
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // A banner without an image URL hides both image views and is sized only by its
                // text below.
                if(mMovieADBanner.getCouponURL() == null || mMovieADBanner.getCouponURL().length() == 0){
                    adImageView.setVisibility(View.GONE);
                    adSmallImageView.setVisibility(View.GONE);
                }else {
                    // The 1.0 factor forces floating-point division. A 320 by 50 banner gives 6.4;
                    // integer division would give 6.
                    double bannerRatio = 1.0 * mMovieADBanner.getWidth() / mMovieADBanner.getHeight();
                    // Wide banners, with a ratio above 1.5, fill the short screen side in the
                    // large image view. Narrower ones use the small side image.
                    if (bannerRatio > 1.5) {
                        shortScreenSize = metrics.widthPixels;
                        // The screen's short side is used, so the banner height does not depend on
                        // orientation.
                        if (metrics.widthPixels > metrics.heightPixels) {
                            shortScreenSize =  metrics.heightPixels;
                        }

                        // Example: a 1080 pixel short side and a ratio of 6.4 give a banner height
                        // of 168 pixels.
                        mMovieBannerheight = (int) (shortScreenSize / bannerRatio);
                        adImageView.setVisibility(View.VISIBLE);
                        adSmallImageView.setVisibility(View.GONE);
                        isBannerOnSide = false;
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)adImageView.getLayoutParams();
                        lp.height = mMovieBannerheight;
                        lp.topMargin = 0;

                        adImageView.setLayoutParams(lp);

                        Glide.with(MovieListActivity.this)
                                .load(mMovieADBanner.getCouponURL())
                                .into(adImageView);
                    } else {
                        // The side image is at most 60dp. At density 2, maxWidth is 120 pixels: a
                        // ratio of 1.0 gives 120, and a ratio of 0.5 gives 240, which is cut back
                        // to 120.
                        int maxWidth = (int) (60 * metrics.density);
                        mMovieBannerheight = (int) (maxWidth / bannerRatio);
                        if (mMovieBannerheight > maxWidth) mMovieBannerheight = maxWidth;

                        adImageView.setVisibility(View.GONE);
                        adSmallImageView.setVisibility(View.VISIBLE);

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)adSmallImageView.getLayoutParams();
                        lp.height = mMovieBannerheight;
                        adSmallImageView.setLayoutParams(lp);
                        Glide.with(MovieListActivity.this)
                                .load(mMovieADBanner.getCouponURL())
                                .into(adSmallImageView);
                        // Marks the banner as a side layout, so the text height below is compared
                        // with the image height instead of added to it.
                        isBannerOnSide = true;
                    }

                }

                int bottomPadding = 0;
                mMovieBannerheight += bottomPadding;

                TextView heading = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_headline);
                TextView detail = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_description);
                heading.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                detail.setTypeface(MyGlobalApp.mSofiaProBoldtf);

                // Headline and description are set before measuring, so the measured sizes match
                // the banner's text.
                heading.setText(mMovieADBanner.getHeadline());
                detail.setText(mMovieADBanner.getDescription());
                // The first spec limits width to the screen width, and the second leaves height
                // unbounded. measure takes width then height, so each text view reports its
                // natural wrapped height.
                int hMeasure = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST);
                int wMeasure = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); // Any
                // size
                heading.measure(hMeasure, wMeasure);
                detail.measure(hMeasure, wMeasure);

                int mHeadlineHeight = heading.getMeasuredHeight();
                // A zero measured width means no text, so the headline's height is counted as 0.
                if (heading.getMeasuredWidth() == 0) mHeadlineHeight = 0;

                int mDescriptionWidth = detail.getMeasuredWidth();
                int mDescriptionHeight = detail.getMeasuredHeight();
                // An empty description also adds no height.
                if (mDescriptionWidth == 0) mDescriptionHeight = 0;

                // Side banner: the height is whichever is larger, the image or the two text
                // blocks. Wide banner: the text sits under the image, so its height is added. For
                // example, 168 plus 40 plus 60 gives 268.
                if(isBannerOnSide){
                    if(mMovieBannerheight < (mHeadlineHeight+mDescriptionHeight)){
                        mMovieBannerheight = mHeadlineHeight+mDescriptionHeight;
                    }
                }else{
                    mMovieBannerheight += (mHeadlineHeight+mDescriptionHeight);
                }

                // The measured heights are fixed on the text views, so the banner's laid-out
                // height matches the mMovieBannerheight used as padding for the last list row.
                LinearLayout.LayoutParams imglayoutheadline = (LinearLayout.LayoutParams) heading.getLayoutParams();
                imglayoutheadline.height = mHeadlineHeight;
                heading.setLayoutParams(imglayoutheadline);

                LinearLayout.LayoutParams imglayoutDescription = (LinearLayout.LayoutParams) detail.getLayoutParams();
                imglayoutDescription.height = mDescriptionHeight;
                detail.setLayoutParams(imglayoutDescription);


            }
        }
    };

}
