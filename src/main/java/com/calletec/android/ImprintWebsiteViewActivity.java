/*
 * Shows one listing accessory in a WebView, picking the path from the accessory's title: "Online"
 * and "PDF" load its URL directly, and any other title first runs mImageSearchTask to work out an
 * initial zoom, then loads a URL, inline HTML, or event content fetched as JSON. If the intent
 * carries a banner URL, mGetWebsiteBannerTask downloads one ad, turns it into an ImprintCoupon in
 * mWebsiteADBanner, and posts mUpdateWebsiteBannerTask to lay out the banner panel. The email
 * button needs storage permission, downloads the files listed in mWebFileURLList on a worker
 * thread, then posts mSendingEmailUpdateTask through mInfoPagesDataHandler to build the share
 * intent on the main thread. The back key, the header back button and a rightward fling each blank
 * the page and finish the activity.
 */
package com.calletec.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own gestures so that touches reaching the activity feed mGestureDetector, and
 * implements OnBackRestoreListener, whose restoreViewStates swaps the search panel back out for
 * the page.
 */
public class ImprintWebsiteViewActivity extends FragmentActivity implements  GestureDetector.OnGestureListener,OnBackRestoreListener {
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set only in onStart, and only when a tracking ID is configured; every use of mTracker is
     * guarded by this flag because mTracker stays null while it is false.
     */
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    private GestureDetector mGestureDetector;
    boolean mIsStickyHeader=false;
    ProgressBar mProgressbar;
    LinearLayout mSearchContainerLayout;
    FragmentSearchKeyword searchInterfaceFragment;
    /**
     * Read from the launching extras; when true, a rightward fling sets RESULT_OK before finishing
     * so the caller receives a result.
     */
    boolean IsFromMapListView = false;
    private WebView myWebsiteView;
    LinearLayout mSubBannerLayoutView;
    LinearLayout mBannerBottomPanel;
    ViewStub vsADBannerLayoutContainer;
    LayoutInflater mInfoPagesInflater;
    RelativeLayout mStickyHeaderLayout;
    /**
     * Keeps mHideADWithAnimation from starting a second hide animation while one is running; it is
     * cleared in that animation's end callback.
     */
    boolean mIsAnimating = false;
    Imprint myBannerImprint;
    /**
     * Null until mGetWebsiteBannerTask parses an ad; the layout runnable hides the banner panel
     * while it is null, and the panel's click handler reads its coupon ID.
     */
    ImprintCoupon mWebsiteADBanner = null;
    TextView mWebsitesTitleTextView;
    /**
     * Banner panel height in pixels, rebuilt by mUpdateWebsiteBannerTask from the image height
     * plus, or the larger of, the measured text heights.
     */
    int mMovieBannerheight= 0;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from download threads or
     * async tasks run on the UI thread.
     */
    private Handler mInfoPagesDataHandler;
    private ImprintAccessory myImprintAccessory;
    /**
     * Encoded file URLs from the intent extras; a list of exactly two means a cover image URL and
     * its server path, and any other size means one file per entry, each downloaded and attached.
     */
    private ArrayList<String> mWebFileURLList;
    ImageView mStickyHeaderSearch;
    ImageView mGoBackButton;
    ImageView mSkickyLogoImageView; 
    String mWebsiteBannerURL;
    String mLanguageCode ="English";
    String mCountryIncluded = "US";
    /**
     * Used to URL-decode every entry of mWebFileURLList; onCreate replaces this default only when
     * an encodeCharsetName string resource exists.
     */
    private String mEncodeCharsetName="ISO-8859-1";
    private ImageView mSndEmail;
    /**
     * MIME type set on the share intent for non-PDF attachments; onCreate overwrites it from the
     * ShareMimeType resource.
     */
    String mShareMimeType="image/*";
    int headerDrawableTopID;
    Drawable headerDrawableTop = null;
    ImageView mHomeBgImagView;
    /**
     * Hides the spinner; onLoadResource removes and reposts it with a 5 second delay, so the
     * spinner disappears 5 seconds after the last resource load even if onPageFinished never
     * fires.
     */
    final Runnable mResourceFinishLoaded = new Runnable() {
        public void run() {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Lays out the banner panel from mWebsiteADBanner: it anchors the panel, sizes and loads the
     * image, measures the headline and description, and fixes their heights; it always runs on the
     * UI thread through mInfoPagesDataHandler.
     */
    final Runnable mUpdateWebsiteBannerTask = new Runnable() {
        public void run() {
            if(mWebsiteADBanner == null){
            	
                mSubBannerLayoutView.setVisibility(View.GONE);
                return;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            mSubBannerLayoutView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mSubBannerLayoutView.getLayoutParams();
            int mWebsiteBannerPosition = mWebsiteADBanner.getPosition();
            // false when the text sits beside the small banner image instead of below the wide one
            boolean stackTextHeights = true;
            // The layout params are reused from the last run, so each branch clears the other two
            // anchors with 0 and sets one: position 5 centres the panel, 1 pins it to the top, and
            // any other value, including the parser's default 0, pins it to the bottom.
            if(mWebsiteBannerPosition == 5){
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }else{
                if(mWebsiteADBanner.getPosition() == 1){
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                }else{
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                }
            }
            mSubBannerLayoutView.setLayoutParams(params);

            ImageView adBannerImage = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADBannerImageView);
            ImageView adHBannerImage = (ImageView) mSubBannerLayoutView.findViewById(R.id.ADHBannerImageView);
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mBannerBottomPanelHeight = 0;
            // An image is shown only when the coupon has a non-empty image URL; otherwise both
            // image views are hidden and the panel height comes from the text alone.
            if(mWebsiteADBanner.getCouponURL()!= null && mWebsiteADBanner.getCouponURL().length() != 0)
            {
                float scale = metrics.density;
                int bannerWdith = mWebsiteADBanner.getWidth();
                int bannerHeight = mWebsiteADBanner.getHeight();
                // Width over height decides the layout: a 600 by 100 banner gives 6.0, above 1.5,
                // so it takes the wide full-width image; 100 by 100 gives 1.0 and takes the small
                // image. A missing width and height both default to -1 in the parser, which also
                // gives 1.0.
                double aspectRatio = ((double)bannerWdith*(1.0))/((double)bannerHeight);
                if(aspectRatio > 1.5){
                    // Uses the shorter screen side, so the wide banner is sized as in portrait
                    // even in landscape; on 1080 by 1920 pixels a ratio of 6.0 gives a height of
                    // 1080 / 6 = 180.
                    int maxWidth = metrics.widthPixels;
                    if(metrics.widthPixels > metrics.heightPixels){
                        maxWidth = metrics.heightPixels;
                    }
                        mMovieBannerheight = (int) ((maxWidth * (1.0)) / aspectRatio);
                        adBannerImage.setVisibility(View.VISIBLE);
                        adHBannerImage.setVisibility(View.GONE);
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)adBannerImage.getLayoutParams();
                        linearParams.height = mMovieBannerheight;
                        linearParams.topMargin = 0;
                        adBannerImage.setLayoutParams(linearParams);
                        Glide.with(ImprintWebsiteViewActivity.this).load(mWebsiteADBanner.getCouponURL()).into(adBannerImage);
                } else{
                    // The small image starts at 60 dp and shrinks for wide images but never grows:
                    // at density 3 the base is 180 px, a ratio of 1.2 gives 150, and a tall image
                    // with ratio 0.5 would give 360 and is capped back to 180.
                    mMovieBannerheight = (int) (60 * scale);
                    int newbannerHeight = mMovieBannerheight;
                        mMovieBannerheight = (int) ((newbannerHeight *(1.0))/aspectRatio);
                        if(mMovieBannerheight > newbannerHeight){
                            mMovieBannerheight = newbannerHeight;
                        }
                        adBannerImage.setVisibility(View.GONE);
                        adHBannerImage.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)adHBannerImage.getLayoutParams();
                       linearParams.height = mMovieBannerheight ;
                        adHBannerImage.setLayoutParams(linearParams);
                        Glide.with(ImprintWebsiteViewActivity.this).load(mWebsiteADBanner.getCouponURL()).into(adHBannerImage);
                        stackTextHeights = false;

                }

            }else{
                adBannerImage.setVisibility(View.GONE);
                adHBannerImage.setVisibility(View.GONE);
            }
            mMovieBannerheight += mBannerBottomPanelHeight;
            int maxWidth = metrics.widthPixels;
            TextView headlineView = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_headline);
            TextView descriptionView = (TextView)mSubBannerLayoutView.findViewById(R.id.coupon_description);
            headlineView.setTypeface(MyGlobalApp.mSofiaProBoldtf);


            descriptionView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

            headlineView.setText(mWebsiteADBanner.getHeadline());
            descriptionView.setText(mWebsiteADBanner.getDescription());

            // Measures both text views at most the screen width with unbounded height to learn
            // their wrapped heights before layout; a measured width of 0 means no visible text,
            // and its height is then counted as 0.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            headlineView.measure(widthMeasureSpec, heightMeasureSpec);
            descriptionView.measure(widthMeasureSpec, heightMeasureSpec);
            int headlineViewHeight = headlineView.getMeasuredHeight();
            if(headlineView.getMeasuredWidth() == 0){
                headlineViewHeight = 0;
            }
            int descriptionViewWidth = descriptionView.getMeasuredWidth();
            int descriptionViewHeight = descriptionView.getMeasuredHeight();
            if(descriptionViewWidth == 0){
                descriptionViewHeight = 0;
            }
            // Wide banners stack image and text, so the heights add: 180 plus 60 and 90 gives 330.
            // Small banners sit beside the text, so the larger wins: an image of 180 against text
            // of 150 keeps 180.
            if(stackTextHeights){
                mMovieBannerheight += descriptionViewHeight + headlineViewHeight;
            }else if(mMovieBannerheight < descriptionViewHeight + headlineViewHeight){
                mMovieBannerheight = descriptionViewHeight + headlineViewHeight;
            }
            // Pins both text views to their measured heights, so an empty headline or description
            // takes no vertical space in the panel.
            LinearLayout.LayoutParams linearParamsHeadline = (LinearLayout.LayoutParams)headlineView.getLayoutParams();
            linearParamsHeadline.height = headlineViewHeight;
            headlineView.setLayoutParams(linearParamsHeadline);



            LinearLayout.LayoutParams linearParamsDesc = (LinearLayout.LayoutParams)descriptionView.getLayoutParams();
            linearParamsDesc.height =descriptionViewHeight;
            descriptionView.setLayoutParams(linearParamsDesc);


        }
    };

    /**
     * Hides the banner panel with an animation matching its anchor: position 5 fades out, 1 uses
     * slide_bottom_top, and anything else uses slide_top_bottom; it does nothing when no banner
     * has been parsed.
     */
    final  Runnable mHideADWithAnimation = new Runnable() {
        public void run() {
            if(mWebsiteADBanner == null){
                return;

            }
            mProgressbar.setVisibility(View.INVISIBLE);
            // Skips when the panel is already gone or an animation is running, so repeated posts
            // do not restart the animation.
            if(mSubBannerLayoutView.getVisibility() != View.GONE && !mIsAnimating){
                mIsAnimating = true;
                Animation animationToUse = null;
                if(mWebsiteADBanner.getPosition() == 5){
                    animationToUse=AnimationUtils.loadAnimation(ImprintWebsiteViewActivity.this, R.anim.fade_out);
                }else{
                    if(mWebsiteADBanner.getPosition() == 1){
                        animationToUse=AnimationUtils.loadAnimation(ImprintWebsiteViewActivity.this, R.anim.slide_bottom_top);
                    }else{
                        animationToUse=AnimationUtils.loadAnimation(ImprintWebsiteViewActivity.this, R.anim.slide_top_bottom);
                    }
                }
                Animation.AnimationListener fadeListener= new Animation.AnimationListener() {
                    @Override public void onAnimationEnd(Animation animation) {
                        // The end callback marks the panel GONE on the UI thread and clears
                        // mIsAnimating, which lets a later call animate again.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mSubBannerLayoutView.setVisibility(View.GONE);
                                mIsAnimating = false;

                            }
                        });

                    }
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                };

                animationToUse.setAnimationListener(fadeListener);
                mSubBannerLayoutView.startAnimation(animationToUse);
            }

        }
    };

    /**
     * Reads the intent extras, builds the header, banner panel and WebView, starts the banner
     * fetch, and chooses how the accessory content is loaded; the extras must be present because
     * the accessory and file list are read from them unguarded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matches the fullscreen flag to the starting orientation, the same rule
        // onConfigurationChanged applies on later changes.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.website_view);

        mInfoPagesDataHandler = new Handler();
        // An empty CountryIncluded resource falls back to "US".
        mCountryIncluded  = getApplicationContext().getString(R.string.CountryIncluded);
        if (mCountryIncluded== null || mCountryIncluded.length()==0){
            mCountryIncluded="US";
        }
        mLanguageCode  = getApplicationContext().getString(R.string.Language);

        mShareMimeType =  getResources().getString(IP_Methods.getResId(this, "string", "ShareMimeType"));
        // The charset resource is optional: only a positive resource ID from getResId replaces the
        // ISO-8859-1 default.
        int encoderResourceId = IP_Methods.getResId(this, "string", "encodeCharsetName");
        if (encoderResourceId >0)
            mEncodeCharsetName = getApplicationContext().getString(encoderResourceId);
        mInfoPagesInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (Build.VERSION.SDK_INT > 9)
        {
            // permitAll turns off StrictMode checks on this thread, so disk or network work on the
            // main thread raises no policy violation.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        mProgressbar=(ProgressBar)findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.VISIBLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
        // The bundled background is blurred only when no remote home image is configured;
        // rebrandAppLogo loads and blurs the remote one otherwise. OutOfMemoryError is caught so a
        // decode that runs out of memory leaves the background empty instead of crashing.
        if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0 ){
            try {
                    Bitmap mHomeBgImageBitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
                    mHomeBgImageBitmap = BlurBuilder.fastblur(mHomeBgImageBitmap);
                    mHomeBgImagView.setImageBitmap(mHomeBgImageBitmap);
            }catch (Exception e){
                e.printStackTrace();
            }catch (OutOfMemoryError e) {
                System.gc();
            }
        }

        mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
        searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);
        mBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel);
        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
            try {
                // Color.parseColor throws on a malformed value; the empty catch keeps the layout's
                // own header colour in that case.
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            }catch (Exception e){
            }
        }

        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        // Swaps the page for the search fragment: the WebView is hidden rather than removed, so
        // restoreViewStates or the back key can bring back the same page without a reload.
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mProgressbar.setVisibility(View.INVISIBLE);
                mSearchContainerLayout.setVisibility(View.VISIBLE);
                myWebsiteView.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.GONE);
                searchInterfaceFragment.AddFocus();
            }
        });

        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
        mGoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(mEnableGoogleAnalytics){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button Category")
                            .setAction("Click")
                            .setLabel("Go Back")
                            .build()
                    );
                }
                // Loading about:blank replaces the current page before finishing, and stopLoading
                // ends any load still in progress.
                myWebsiteView.loadUrl("about:blank");
                myWebsiteView.stopLoading();
                restoreViewStates();
                mProgressbar.setVisibility(View.INVISIBLE);
                finish();
            }
        });

        vsADBannerLayoutContainer = (ViewStub) findViewById(R.id.vsBannerLayoutView);
        // A ViewStub can be inflated only once; the returned root is kept, and the panel starts
        // hidden until mUpdateWebsiteBannerTask shows it.
        mSubBannerLayoutView = (LinearLayout) vsADBannerLayoutContainer.inflate();
        mSubBannerLayoutView.setVisibility(View.GONE);
        mSubBannerLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    int bannerPubID = MyGlobalApp.PUB_ID;
                    int bannerSearchAppID = MyGlobalApp.SEARCH_APP_ID;
                    String dealSearchKey = MyGlobalApp.mDealSearchKey;
                    // Because && binds tighter than ||, the override applies to publisher 1042
                    // with any app, or to publisher 1015 only with app 14 or 17; the key,
                    // publisher and app ID sent with the click are then replaced.
                    if(1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)){
                        dealSearchKey = "YOUR_DEAL_SEARCH_KEY";
                        bannerPubID = 1042;
                        bannerSearchAppID = 1;
                    }
                    String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Any exception while logging the click is caught here, so searchImprintBanner
                    // below still opens the banner.
                    BannerEvent.logClick(dealSearchKey, bannerPubID, mWebsiteADBanner.getCouponID(), 12, androidID, MyGlobalApp.mLoginGlobalUser.getUserID(), bannerSearchAppID);
                }catch (Exception e){
                    e.printStackTrace();
                }
                MyGlobalApp.searchImprintBanner(mWebsiteADBanner, ImprintWebsiteViewActivity.this);
            }
        });


        mIsAnimating = false;


        Bundle extras = getIntent().getExtras();


        myImprintAccessory = ImprintAccessory.fromBundle(extras);

        mWebFileURLList = extras.getStringArrayList("WebFileURLList");
        IsFromMapListView = extras.getBoolean("IsFromMapListView",false);
        // A missing key yields an empty string, which skips the banner fetch below.
        mWebsiteBannerURL = extras.getString("WebsiteBottomBannerURL","");

        mGestureDetector = new GestureDetector(this,this);

        if (mWebsiteBannerURL != null && mWebsiteBannerURL.length() > 0)
        {
            // On API 11 and later the banner fetch runs on the thread pool, so it is not queued
            // behind mImageSearchTask and mGetEventContentTask, which use the default serial
            // execute.
            if (Build.VERSION.SDK_INT >= 11)
                new mGetWebsiteBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mWebsiteBannerURL);
            else
                new mGetWebsiteBannerTask().execute(mWebsiteBannerURL);
        }


        String myWidthString = "";
        String myContent = myImprintAccessory.getAccssoryUrl();
        final String title = myImprintAccessory.getTitle();
        final String subTitle = myImprintAccessory.getSubTitle();
        int myWidth = myImprintAccessory.getWidth();
        mWebsitesTitleTextView = (TextView)findViewById(R.id.websiteview_title);
        mWebsitesTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        myWebsiteView = (WebView) findViewById(R.id.websiteview_webview);
        myWebsiteView.getSettings().setJavaScriptEnabled(true);
        myWebsiteView.getSettings().setDomStorageEnabled(true);
        myWebsiteView.getSettings().setUseWideViewPort(true);

        myWebsiteView.getSettings().setLoadWithOverviewMode(true);
        myWebsiteView.getSettings().setLoadsImagesAutomatically(true);
        myWebsiteView.getSettings().setBuiltInZoomControls(true);
        if(Build.VERSION.SDK_INT >= 16 ){
            myWebsiteView.getSettings().setAllowFileAccessFromFileURLs(true);
            myWebsiteView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        if(Build.VERSION.SDK_INT < 19 ){
            myWebsiteView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // API 19 and later render the WebView with a hardware layer; API 11 to 18 use a software
        // layer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
            myWebsiteView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
            myWebsiteView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        myWebsiteView.setWebChromeClient(new WebChromeClient());
        // AccessoryWebViewClient decides which links leave the app and which load in this WebView.
        myWebsiteView.setWebViewClient(new AccessoryWebViewClient());
        mSearchContainerLayout.setVisibility(View.GONE);
        myWebsiteView.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
        mSndEmail = (ImageView) findViewById(R.id.send_email);
        mSndEmail.setVisibility(View.INVISIBLE);
        // The email button starts invisible; the Online branch below hides it completely.
        final ArrayList<String> webFileURLlist =  mWebFileURLList;
        mSndEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if(mEnableGoogleAnalytics){
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Button Category")
                            .setAction("Click")
                            .setLabel("Send Email")
                            .build()
                    );
                }
                mProgressbar.setVisibility(View.VISIBLE);
                // Downloads go to external storage, so the click first checks the write
                // permission; without it the download flow runs later from
                // onRequestPermissionsResult.
                int permissionCheck = ContextCompat.checkSelfPermission(ImprintWebsiteViewActivity.this,  Manifest.permission.WRITE_EXTERNAL_STORAGE);


                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    if(mWebFileURLList  != null){
                        Thread DownLoadImage = new Thread() {
                            public void run() {
                                try {
                                    mProgressbar.setVisibility(View.VISIBLE);
                                    // With exactly two entries, the first is the cover image URL
                                    // and the second its server path; both are decoded with
                                    // mEncodeCharsetName.
                                    if(mWebFileURLList.size() == 2){
                                        String urlpacover = URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
                                        String urlpacoverphysicalpath = URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);
                                        // The local file name is the accessory title with spaces
                                        // removed and lowercased, for example "Price List" gives
                                        // "pricelist.png", or "pricelist.jpg" when the decoded
                                        // cover URL ends in .jpg.
                                        String pacoverFilename=myImprintAccessory.getTitle().replaceAll(" ","").toLowerCase(Locale.getDefault())+".png";
                                        if (urlpacover.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
                                            pacoverFilename=myImprintAccessory.getTitle().replaceAll(" ","").toLowerCase(Locale.getDefault())+".jpg";
                                        }
                                        // The physical path is stored on the accessory before
                                        // downloading because mSendingEmailUpdateTask attaches
                                        // exactly that path in the two-entry case.
                                        myImprintAccessory.setPhysicalPath((MyGlobalApp.mFilePhysicalDir + "/" + pacoverFilename));
                                        ImprintAccessory.DownloadImage(urlpacover,urlpacoverphysicalpath,pacoverFilename,MyGlobalApp.mFilePhysicalDir);
                                    }else{
                                        for(int i = 0; i < mWebFileURLList.size(); i++){
                                            String personalURL = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
                                            // Each file is named after the text following the last
                                            // slash in its decoded URL, for example a decoded URL
                                            // ending in "files/menu.jpg" gives "menu.jpg";
                                            // mSendingEmailUpdateTask rebuilds the same names to
                                            // find the files.
                                            int personalFileName_marker= personalURL.lastIndexOf("/")+1;
                                            if (personalFileName_marker < 0){
                                                personalFileName_marker = 0;
                                            }
                                            String personalPhysicalPath =personalURL.substring(personalFileName_marker);
                                            ImprintAccessory.DownloadImage(mWebFileURLList.get(i), personalPhysicalPath ,MyGlobalApp.mFilePhysicalDir);
                                        }

                                    }
                                    // Posting through the main-thread handler builds the share
                                    // intent on the UI thread after every download returns; an
                                    // exception in any step skips the post, and no share intent
                                    // opens.
                                    mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
                                } catch (Exception e) {
                                }
                            }
                        };
                        DownLoadImage.start();
                    }
                } else {
                    // Both branches request the same permission with request code 42, which
                    // onRequestPermissionsResult checks before downloading.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(ImprintWebsiteViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(ImprintWebsiteViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);
                    } else{
                        ActivityCompat.requestPermissions(ImprintWebsiteViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);
                    }
                }

            }
        });


        // "Online" and "PDF" titles load the accessory URL straight away; any other title goes
        // through mImageSearchTask, which sets the initial zoom before loading.
        if(title.equalsIgnoreCase("Online") ||title.equalsIgnoreCase("PDF") ){
            if(title.equalsIgnoreCase("PDF")){
                mWebsitesTitleTextView.setText("PDF");
            } else{
                mSndEmail.setVisibility(View.GONE);
                mWebsitesTitleTextView.setText(subTitle);
            }
            setTitle("Online View");

            // With no content the method returns here, which also skips the portrait lock at the
            // end of onCreate.
            if(myContent == null || myContent.length() == 0){
                return;
            }



            final String trimmedHTML =  myContent;
            final String final_html;
            if(trimmedHTML.startsWith("https://") || trimmedHTML.startsWith("http://"))
            {
                final_html = trimmedHTML;
            }else{
                final_html = String.format(Locale.getDefault(),"http://%s",trimmedHTML);
            }
            // onCreate already runs on the UI thread, so runOnUiThread executes this load at once
            // rather than queueing it.
            runOnUiThread(new Runnable() {
                public void run() {
                    myWebsiteView.loadUrl(final_html);


                }
            });


        }else{
            mWebsitesTitleTextView.setText(title);
            setTitle(title);
            // A known width is passed as a digit string, for example 800 becomes "800"; otherwise
            // the subtitle is passed and mImageSearchTask treats it as an image URL whose width it
            // looks up.
            if(myWidth > 0){
                myWidthString += myWidth;
                new mImageSearchTask().execute(myWidthString);
            }else{
                new mImageSearchTask().execute(subTitle);
            }
        }

        // Locks the screen to portrait; onConfigurationChanged applies the same lock again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Tracking is enabled only for a non-empty ID that differs from the UA-00000000-0 literal;
        // mTracker is fetched for the same start location used to look up the ID.
        String TrackingID =  MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if(TrackingID != null && TrackingID.length() > 0 && !TrackingID.equalsIgnoreCase("UA-00000000-0"))
        {
            mEnableGoogleAnalytics = true;
            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);

        }
        if(mEnableGoogleAnalytics)
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /**
     * Rebrands the header on every resume, resumes the WebView paused in onPause, and logs a
     * screen view to Firebase and, when enabled, to the analytics tracker; logging errors are only
     * printed.
     */
    protected void onResume() {

        super.onResume();
        rebrandAppLogo();
        myWebsiteView.onResume();
        try{
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ImprintWebsiteViewActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            if(mEnableGoogleAnalytics){
                mTracker.setScreenName("ImprintWebsiteViewActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pauses the WebView alongside the activity; onResume resumes it.
     */
    public void onPause() {
        super.onPause();
        myWebsiteView.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if(mEnableGoogleAnalytics)
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Deletes every file in the shared download directory, which includes the attachments written
     * for email; any exception is ignored so destruction always continues.
     */
    @Override
    protected void onDestroy() {
        try {
            MyGlobalApp.deleteFilesInDirecory(MyGlobalApp.mFilePhysicalDir);
        } catch (Exception e) {
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Forces portrait again and mirrors the fullscreen rule from onCreate; errors, including
     * OutOfMemoryError, are caught so the superclass call below still runs.
     */
    @Override
    public void onConfigurationChanged(Configuration  newConfig){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        try{
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }else{
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }catch (Exception e){
            e.printStackTrace();
        }catch (OutOfMemoryError e) {
            System.gc();
        }

        super.onConfigurationChanged(newConfig);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the search panel, hiding the keyboard and returning the page; only
        // when search is not showing does it blank the page and finish. Both paths consume the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mSearchContainerLayout.getVisibility()==View.VISIBLE){
                InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
                if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0 );
                searchInterfaceFragment.goBack();
                mSearchContainerLayout.setVisibility(View.GONE);
                myWebsiteView.setVisibility(View.VISIBLE);
                mStickyHeaderLayout.setVisibility(View.VISIBLE);
                return true;
            }else{
                myWebsiteView.loadUrl("about:blank");
                myWebsiteView.stopLoading();
                restoreViewStates();
                mProgressbar.setVisibility(View.INVISIBLE);
                finish();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key sets the global refresh flag and opens ListMapActivity on top,
            // leaving this activity in the back stack.
            MyGlobalApp.mRefreshSearch = true;

            Intent intent = new Intent(ImprintWebsiteViewActivity.this, ListMapActivity.class);
            startActivity(intent);

            return true;

        } else {

            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Sends the user to the home screen with a new-task home intent; this activity is not
     * finished.
     */
    public void minimizeApp(){
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Only touches that no view in the window consumed reach this method; they go to
     * mGestureDetector, whose result is returned.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
    	
    	return mGestureDetector.onTouchEvent(event);
   }
    
    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	
    	try{
			// A fling that drifts more than 250 pixels vertically is not treated as a swipe and
			// returns false.
			if (java.lang.Math.abs(e1.getY() - e2.getY()) > 250) return false;
			
			DisplayMetrics metrics = new DisplayMetrics();
			ImprintWebsiteViewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The horizontal threshold is a quarter of the screen width: on a 1080 pixel wide
			// screen a swipe must travel over 270 pixels, with horizontal speed above 200, to
			// count.
			final int SWIPE_MIN_DISTANCE = (int) metrics.widthPixels/4;
			
			// only a left-to-right swipe closes the page
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200){
			}
			else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200){
				
   			 	// Only a rightward swipe acts: it logs the gesture, sets a result for the map list
   			 	// caller, blanks the page and finishes; the other directions match but do nothing,
   			 	// and the method then returns false.
   			 	if(mEnableGoogleAnalytics)
   				    mTracker.send(new HitBuilders.EventBuilder()
   						    .setCategory("GestureDetector Category")
						    .setAction("onFling")
						    .setLabel("Go Back")
						    .build());
				if(IsFromMapListView){
					ImprintWebsiteViewActivity.this.setResult(RESULT_OK,new Intent());
				}
				
				myWebsiteView.loadUrl("about:blank");
				myWebsiteView.stopLoading();
				ImprintWebsiteViewActivity.this.finish();
				return true;
			}
			else if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200){
			}
			else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > 200){
			}
    	}catch(Exception e){
    		
    	}
    
		return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	
    	return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    	
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
    	return false;
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
    	return false;
    }

    /**
     * Hides the search panel, shows the page and header, and tells the search fragment to go back;
     * the header back button and the back key call it before finishing.
     */
    @Override
    public void restoreViewStates(){
        mSearchContainerLayout.setVisibility(View.GONE);
        myWebsiteView.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
        searchInterfaceFragment.goBack();
    }

    /**
     * Picks the header logo: when this app is the search app and a company image is set, a
     * baked-in drawable with that name wins over loading the image by Glide; otherwise the default
     * logo for the start location is used. Any exception is printed and leaves the current logo.
     */
    public void rebrandAppLogo(){
    	try{
            if(MyGlobalApp.APP_ID==MyGlobalApp.SEARCH_APP_ID){
                if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0){
                    if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
                        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    }else{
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
                }else{
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
                }
            }else{
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }
            // A configured remote background is loaded as a bitmap and blurred like the bundled
            // one in onCreate; OutOfMemoryError from the blur is caught so the old background
            // stays.
            if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length()>0){
                Glide.with(this)
                        .asBitmap()
                        .load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                try {
                                    Bitmap mHomeBgImageBitmap =  resource;
                                    mHomeBgImageBitmap = BlurBuilder.fastblur(mHomeBgImageBitmap);
                                    mHomeBgImagView.setImageBitmap(mHomeBgImageBitmap);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }catch (OutOfMemoryError e) {
                                    System.gc();
                                }
                            }
                        });

            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Formats the SDK level and release name as "Android SDK: level (release)" for the email body
     * built in AccessoryWebViewClient.
     */
    public String getAndroidVersion() {

		String versionRelease = Build.VERSION.RELEASE;
		int versionSDK = Build.VERSION.SDK_INT;
		return "Android SDK: " + versionSDK + " (" + versionRelease +")";
	}

	/**
	 * Avoids repeating the maker: a model that already starts with the manufacturer is used alone,
	 * otherwise the two are joined, so manufacturer "zeta" with model "Z2" gives "Zeta Z2".
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return this.capitalize(model);
		} else {
			return this.capitalize(manufacturer) + " " + model;
		}
	}
	/**
	 * Uppercases only the first character and returns the string unchanged when it already starts
	 * uppercase; null or empty input returns an empty string.
	 */
	private String capitalize(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		char first = str.charAt(0);
		if (Character.isUpperCase(first)) {
			return str;
		} else {
			return Character.toUpperCase(first) + str.substring(1);
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 42, sent by the email button, is handled here; other results are
        // ignored.
        if(requestCode != 42){
            return;
        }
        // When granted, runs the same download flow as the email button and then posts
        // mSendingEmailUpdateTask; a denial shows an alert unless the activity is already
        // finishing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(mWebFileURLList  != null){
                Thread DownLoadImage = new Thread() {
                    public void run() {
                        try {
                            if(mWebFileURLList.size() == 2){
                                String urlpacover = URLDecoder.decode(mWebFileURLList.get(0), mEncodeCharsetName);
                                String urlpacoverphysicalpath = URLDecoder.decode(mWebFileURLList.get(1), mEncodeCharsetName);
                                String pacoverFilename=myImprintAccessory.getTitle().replaceAll(" ","").toLowerCase(Locale.getDefault())+".png";
                                if (urlpacover.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
                                    pacoverFilename=myImprintAccessory.getTitle().replaceAll(" ","").toLowerCase(Locale.getDefault())+".jpg";
                                }
                                myImprintAccessory.setPhysicalPath((MyGlobalApp.mFilePhysicalDir + "/" + pacoverFilename));
                                ImprintAccessory.DownloadImage(urlpacover,urlpacoverphysicalpath,pacoverFilename,MyGlobalApp.mFilePhysicalDir);
                            }else{
                                for(int i = 0; i < mWebFileURLList.size(); i++){
                                    String personalURL = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
                                    int personalFileName_marker= personalURL.lastIndexOf("/")+1;
                                    if (personalFileName_marker < 0){
                                        personalFileName_marker = 0;
                                    }
                                    String personalPhysicalPath =personalURL.substring(personalFileName_marker);
                                    ImprintAccessory.DownloadImage(mWebFileURLList.get(i), personalPhysicalPath ,MyGlobalApp.mFilePhysicalDir);
                                }

                            }
                            mInfoPagesDataHandler.post(mSendingEmailUpdateTask);
                        } catch (Exception e) {
                        }
                    }
                };
                DownLoadImage.start();
            }
        } else if (!isFinishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
            alertDialog.setMessage("You are not allowed to access to external storage");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
            // The dialog's message and title views are found only after show() builds the layout;
            // either may be absent, so each is null-checked before it is centred and the message
            // gets a 10 dp top margin.
            TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
            if(messageView != null){
                messageView.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams messageParams = (FrameLayout.LayoutParams) messageView.getLayoutParams();
                messageParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10.0F);
                messageView.setLayoutParams(messageParams);
            }
            TextView titleView = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
            if(titleView != null){
                titleView.setGravity(Gravity.CENTER);
            }
        }
    }


    /**
     * Routes links from the page: mailto opens an email chooser, tel and sms open their apps, the
     * pinterest scheme stays with the WebView, the whatsapp scheme goes to that app when
     * installed, PDF links open an external viewer or the bundled viewer page, and every other URL
     * loads in this WebView.
     */
    private class AccessoryWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The scheme is stripped and the address runs up to the first '?'; each of subject,
            // to, cc and body then runs to the next '&' or the end, so
            // "mailto:user?subject=Hi&body=Text" gives recipient "user", subject "Hi" and body
            // "Text". Values are used as they appear in the URL.
            if(url.startsWith("mailto:")){
                String profileBody = "";
                String profileEmailTo = "";
                String profileEmailCC = "";
                String profileSubject = "";
                String mailURI = url.replaceFirst("mailto:","");
                int mailURIQueryIndex = mailURI.indexOf("?");
                if(mailURIQueryIndex>=0){
                    profileEmailTo = mailURI.substring(0, mailURIQueryIndex);
                    if(mailURI.contains("subject=")){
                        int subjectIdex = mailURI.indexOf("subject=")+8;
                        int subjectIdexEndIndex = mailURI.indexOf("&",subjectIdex);
                        profileSubject = mailURI.substring(subjectIdex,(-1 == subjectIdexEndIndex ? mailURI.length():subjectIdexEndIndex));
                    }
                    if(mailURI.contains("to=")){
                        int bodyIdex = mailURI.indexOf("to=")+3;
                        int bodyIdexEndIndex = mailURI.indexOf("&",bodyIdex);
                        profileEmailTo = mailURI.substring(bodyIdex,(-1 == bodyIdexEndIndex ? mailURI.length():bodyIdexEndIndex));
                    }
                    if(mailURI.contains("cc=")){
                        int bodyIdex = mailURI.indexOf("cc=")+3;

                        int bodyIdexEndIndex = mailURI.indexOf("&",bodyIdex);
                        profileEmailCC = mailURI.substring(bodyIdex,(-1 == bodyIdexEndIndex ? mailURI.length():bodyIdexEndIndex));
                    }
                    if(mailURI.contains("body=")){
                        int bodyIdex = mailURI.indexOf("body=")+ 5;
                        int bodyIdexEndIndex = mailURI.indexOf("&",bodyIdex);
                        profileBody = mailURI.substring(bodyIdex,(-1 == bodyIdexEndIndex ? mailURI.length():bodyIdexEndIndex));
                    }

                }else{
                    profileEmailTo = mailURI;
                }
                // The subject always starts with the start search location, and a subject found in
                // the link is appended after a colon, for example "Location: Hi".
                String emailSubject  = MyGlobalApp.START_SEARCH_LOCATION;
                if(profileSubject != null && profileSubject.length()!= 0){
                    emailSubject  = String.format("%s: %s", MyGlobalApp.START_SEARCH_LOCATION,profileSubject);
                }
                // The body opens with the device name and Android version, followed by the link's
                // body text when present, or by a prompt for the user's question otherwise.
                String emailBody = String.format(
                        "%s\n%s\n\nEnter your Question, Enquiry or Feedback below:\n\n\n\n\nSent from Directory Finder Mobile App",
                        getDeviceName(), getAndroidVersion());
                if(profileBody != null && profileBody.length() > 0){
                    emailBody = String.format(
                            "%s\n%s\n\n%s\n\n\n\n\nSent from Directory Finder Mobile App", getDeviceName(),
                            getAndroidVersion(), profileBody);
                }
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                i.setType("message/rfc822");

                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { profileEmailTo });
                if(profileEmailCC != null && profileEmailCC.length()>0){
                    i.putExtra(android.content.Intent.EXTRA_CC, new String[] { profileEmailCC });
                }

                i.putExtra(android.content.Intent.EXTRA_SUBJECT,emailSubject);
                i.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
                startActivity(Intent.createChooser(i, "Send Email"));
                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", profileEmailTo);
                return true;
            }else if(url.toLowerCase().startsWith("tel:")){
                try{
                    // tel and sms links are turned into intents as written; if parsing or starting
                    // fails, the empty catch falls through to loading the URL in this WebView.
                    Intent intent = Intent.parseUri(url, 0);
                    startActivity(intent);
                    return true;
                }catch (Exception e){
                }

            }else if(url.toLowerCase().startsWith("sms:")){
                try{
                    Intent intent = Intent.parseUri(url, 0);
                    startActivity(intent);
                    return true;
                }catch (Exception e){
                }

            }else if(url.toLowerCase().startsWith("pinterest:")){
                // Returning false lets the WebView handle this scheme itself instead of this
                // client.
                return false;
            }else if(url.toLowerCase().startsWith("whatsapp:")){
                // The link is handed only to the installed app, named by package; in every case
                // true is returned, so the WebView never tries to load this scheme.
                if(MyGlobalApp.appInstalledOrNot("com.whatsapp")){
                        try {

                            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            whatsappIntent.setPackage("com.whatsapp");
                            startActivity(whatsappIntent);
                        }
                        catch(ActivityNotFoundException e) {
                        }
                }
                return true;
            }else if (url.toLowerCase().contains(".pdf")) {
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
                try{
                    view.getContext().startActivity(pdfIntent);
                    return true;
                }catch(Exception e){
                    // no PDF app installed: show the file through the bundled viewer page
                    Uri uri = Uri.parse(url);
                    InputStream inputstream = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        inputstream = getAssets().open("pdfviewer/index.html");
                        String output = IP_Methods.convertStreamToString(inputstream, MyGlobalApp.ENCODING_CHARSET);
                        if(output.contains("THE_FILE")){
                            output = output.replace("THE_FILE", IP_Methods.escapeUrlForPage(uri.toString()));
                            fileOutputStream = openFileOutput("index.html", Context.MODE_PRIVATE);
                            fileOutputStream.write(output.getBytes());
                            fileOutputStream.close();
                            view.loadUrl("file://"+ getFilesDir() + "/index.html");
                            return true;
                        }

                    } catch (Exception ex) {
                    }finally{
                        try {
                            if(inputstream != null)
                                inputstream.close();
                            if(fileOutputStream != null)
                                fileOutputStream.close();
                        } catch (Exception ex) {
                        }
                    }
                }
            }

			// Every URL not handled above loads in this same WebView, and returning true stops the
			// WebView from also loading it on its own.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressbar.setVisibility(View.INVISIBLE);
		}

        @Override
        public void onLoadResource(WebView view, String url) {
            // Each resource load shows the spinner and restarts the 5 second timer that hides it,
            // so the spinner stays up while resources keep arriving.
            mInfoPagesDataHandler.removeCallbacks(mResourceFinishLoaded);
            mInfoPagesDataHandler.postDelayed(mResourceFinishLoaded, 5000);
            mProgressbar.setVisibility(View.VISIBLE);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
            // Load errors are only logged; the page and spinner are left as they are.
            Log.e("onReceivedError ======", description);
        }

	}
    
    /**
     * Works out the content's pixel width in the background, then sets the WebView's initial zoom
     * and loads the accessory as a URL, an event feed, or inline HTML.
     */
    private class mImageSearchTask extends AsyncTask<String, Void, String>{
		@Override
		protected String  doInBackground(String... urls) {
			String support="";
			// A digits-only argument is already the width; anything else is looked up by
			// ImprintAccessory.getBitmapImageWidth and appended to the empty string so parseInt
			// can read it.
			if(urls[0].matches("^\\d+$")){
				support = urls[0];
			}else{
				support += ImprintAccessory.getBitmapImageWidth(urls[0]);
			}
			return support;
		}
		@Override
		protected void onPostExecute(String support)
		{
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mScreenWidth = metrics.widthPixels;

			// The initial scale is a percentage that makes the content fill the screen: a 1080
			// pixel screen and a 1600 pixel image give 1080 * 100 / 1600 = 67; a width of 0 or
			// less falls back to 60.
			int pictureWidth = Integer.parseInt(support);
			if(pictureWidth > 0){
				myWebsiteView.setInitialScale(mScreenWidth * 100 / pictureWidth);
			}else{
				myWebsiteView.setInitialScale(60);
			}
            final String webURLorData =myImprintAccessory.getAccssoryUrl();
            // An http or https value whose subtitle is "Event" is fetched as JSON by
            // mGetEventContentTask; any other http or https value loads as a page, and anything
            // else is treated as HTML markup and loaded as data.
            if(webURLorData.startsWith("https://") || webURLorData.startsWith("http://")){
                String webSubTitle =  myImprintAccessory.getSubTitle();
                if(webSubTitle != null && webSubTitle.equals("Event")){
                    new  mGetEventContentTask().execute(webURLorData);
                }else{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            myWebsiteView.loadUrl(webURLorData);
                        }
                    });

                }
            }else{
                runOnUiThread(new Runnable() {
                    public void run() {
                    	myWebsiteView.loadDataWithBaseURL(null, webURLorData, "text/html", "UTF-8", null);
                    }
                });


            }

		}
    }

    /**
     * Fetches a JSON array from the event URL and renders the content field of its first element
     * as HTML; an empty URL, a network or parse error, or an empty array all produce null.
     */
    public class mGetEventContentTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            if(params[0] == null || params[0].length() == 0){
                return null;
            }
            try {

                URL payUrl = new URL(params[0]);
                // The connection is wrapped by Firebase Performance for network metrics, and both
                // connect and read time out after the configured number of milliseconds.
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(payUrl.openConnection());
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");
                connection.connect();

                InputStream is = connection.getInputStream();
                String response = IP_Methods.convertStreamToString(is, MyGlobalApp.ENCODING_CHARSET);

                JSONArray adsJSONArray = new JSONArray(response);
                if (adsJSONArray == null || adsJSONArray.length() == 0) {
                    return null;
                }
                return adsJSONArray.getJSONObject(0);

            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // A null result blanks the WebView, so nothing is left of an earlier page.
            mProgressbar.setVisibility(View.INVISIBLE);
            if (result == null) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        myWebsiteView.loadUrl("about:blank");

                    }
                });
                return;
            }

            try {
                String eventName  = result.has("name")? String.format("%s",result.getString("name").replaceAll("&nbsp;"," ").trim()):null;
                String eventTitle = result.has("title")?String.format("%s",result.getString("title")):null;
                int contentid = result.has("contentid")? result.getInt("contentid"):-1;
                String contentsring  = result.has("content")? String.format("%s",result.getString("content")):null;
                // The content is wrapped in a page that limits images to the viewport width and
                // sets the device-width viewport; the doubled percent signs print a literal
                // percent through String.format.
                String final_eventContent = String.format("<!DOCTYPE html><html><head><style>img{max-width: 100%%; max-height: 100%%;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0 \"></head><body style=\"background-color:transparent; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" >%s</body></html>" , contentsring);

                runOnUiThread(new Runnable() {
                    public void run() {
                        myWebsiteView.loadDataWithBaseURL(null, final_eventContent, "text/html", "UTF-8", null);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        myWebsiteView.loadUrl("about:blank");

                    }
                });

            }

        }
    }

    /**
     * Builds and opens the share intent after the downloads: it rebuilds the local paths of the
     * downloaded files, chooses subject, body and chooser title by language, attaches the files as
     * streams, and clears the spinner.
     */
    private Runnable mSendingEmailUpdateTask = new Runnable() {
			public void run() {
				ArrayList<String> filepaths = new ArrayList<String>();;
				String chooserProTitle = "";
				String emailBody="";
				String emalSubject="";
				String emailType;
                try {
                    if(mWebFileURLList  != null){
                        // In the two-entry case the only attachment is the path stored on the
                        // accessory before download; otherwise each path is the download directory
                        // plus the name after the last slash, rebuilt exactly as the download
                        // named it.
                        if(mWebFileURLList.size() == 2){
                            filepaths.add(myImprintAccessory.getPhysicalPath());
                        }else{
                            for(int i = 0; i < mWebFileURLList.size(); i++){
                                String personalURL = URLDecoder.decode(mWebFileURLList.get(i), mEncodeCharsetName);
                                int personalFileName_marker= personalURL.lastIndexOf("/")+1;
                                if (personalFileName_marker < 0){
                                    personalFileName_marker = 0;
                                }
                                String personalPhysicalPath =personalURL.substring(personalFileName_marker);
                                personalPhysicalPath = MyGlobalApp.mFilePhysicalDir + "/"+ personalPhysicalPath;
                                filepaths.add(personalPhysicalPath);
                            }

                        }
                    }
					// The email type is "PDF View" for PDFs and the title plus " View" otherwise;
					// an exception here empties it, and the later steps still run.
					if(myImprintAccessory.getTitle().equalsIgnoreCase("PDF")){
						emailType="PDF View";
					}else{
						emailType = myImprintAccessory.getTitle() + " View";
					}
                } catch (Exception e) {
                    e.printStackTrace();
                    emailType = "";
                }

				// English builds use publisher wording: one package name gets its own fixed text,
				// and every other English build names the publisher from the app_pub_name
				// resource; any other language gets Spanish text.
				if(mLanguageCode.equalsIgnoreCase("english")){
					if(getPackageName().equalsIgnoreCase("au.com.localdirectories.www")){
						emalSubject=emailType+ " Info sourced from Regional Listings Mobile App";

						chooserProTitle = "Sending "+myImprintAccessory.getTitle();
						// Html.fromHtml turns the run of paragraph tags into blank lines, giving a
						// plain-text body with spacing before the closing line.
						emailBody = Html.fromHtml(myImprintAccessory.getTitle() +" View attached<p><p><p><p><p><p> Info sourced from Regional Listings Mobile App. to download go to: http://www.regional-listings.example/about-us/mobile").toString();

						if(myImprintAccessory.getTitle().equalsIgnoreCase("PDF")){
							emailBody = Html.fromHtml("PDF attached<p><p><p><p><p><p> Info sourced from Regional Listings Mobile App. to download go to: http://www.regional-listings.example/about-us/mobile").toString();
						}

					}else{
						emalSubject=emailType+ " sourced from "+getApplicationContext().getString(R.string.app_pub_name)+" Mobile App";
						emailBody = Html.fromHtml(myImprintAccessory.getTitle() +" View attached<p><p><p><p><p><p> Info sourced from "+getApplicationContext().getString(R.string.app_pub_name)+" Mobile App.").toString();
						if(myImprintAccessory.getTitle().equalsIgnoreCase("PDF")){
							emailBody = Html.fromHtml("PDF attached<p><p><p><p><p><p> Info sourced from "+getApplicationContext().getString(R.string.app_pub_name)+" Mobile App.").toString();
						}
						chooserProTitle = "Sending "+myImprintAccessory.getTitle();
					}

				}else{
					chooserProTitle = "Enviando " + myImprintAccessory.getTitle();
					emalSubject = "Ver " + myImprintAccessory.getTitle();
					emailBody = "Ver " + myImprintAccessory.getTitle() +" adjunta";
				}
				Intent emailIntent;
				// More than one file needs ACTION_SEND_MULTIPLE with a list of streams; one file
				// or none uses ACTION_SEND.
				if (filepaths.size() > 1){
					emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
				}else{
					emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				}
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});
				emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] {});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,emalSubject );
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
				if (myImprintAccessory.getTitle().equalsIgnoreCase("PDF")){
					if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
						Uri pdfUri = FileProvider.getUriForFile(ImprintWebsiteViewActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(filepaths.get(0)));
						emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, pdfUri);
					}else{
						emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + filepaths.get(0)));
					}
					emailIntent.setType("application/pdf");
			    }else{
			    		// For a single non-PDF file on Android N and later, read and write access
			    		// to the content URI is granted to every package whose activities resolve
			    		// the intent, since the receiving app is picked later in the chooser.
			    		if (filepaths.size() == 1) {
				    		Uri filepathUri;
                            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                                File newFile = new File(filepaths.get(0));
                                filepathUri = FileProvider.getUriForFile(ImprintWebsiteViewActivity.this, getApplicationContext().getPackageName() + ".fileprovider", newFile);
                                List<ResolveInfo> resolvedIntentActivities = getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                                    grantUriPermission(packageName, filepathUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                            }else{
                                filepathUri = Uri.fromFile(new File(filepaths.get(0)));
                            }
                            emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, filepathUri);
							emailIntent.setType(mShareMimeType);
					  	} else if (filepaths.size() > 1) {
					  		// Several files are each converted to a URI in the same way, with the
					  		// same per-package grants on Android N and later, and attached as one
					  		// list.
					  		ArrayList<Uri> uris = new ArrayList<Uri>();
                            for (String file : filepaths)
                            {
                                File fileIn = new File(file);
                                Uri filepath_u = null;
                                if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
                                    filepath_u = FileProvider.getUriForFile(ImprintWebsiteViewActivity.this, getApplicationContext().getPackageName() + ".fileprovider", fileIn);
                                    List<ResolveInfo> resolvedIntentActivities = getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
                                    for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                                        String packageName = resolvedIntentInfo.activityInfo.packageName;
                                        grantUriPermission(packageName, filepath_u, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }
                                }else{
                                    filepath_u = Uri.fromFile(fileIn);
                                }

                                uris.add(filepath_u);
                            }
                            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            emailIntent.setType(mShareMimeType);

				    	} else {
							// With no files at all, the intent is sent as plain text with only
							// subject and body.
							emailIntent.setType("text/plain");
				    }

					}

				// The chooser opens before the event is logged; the spinner shown by the email
				// button is hidden only here.
				startActivity(Intent.createChooser(emailIntent, chooserProTitle));
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", "Sending Email");
				mProgressbar.setVisibility(View.INVISIBLE);
		}
	};

    /**
     * Fetches the banner JSON for this page, turns the first ad into an ImprintCoupon, and always
     * posts mUpdateWebsiteBannerTask so the panel matches the result.
     */
    private class mGetWebsiteBannerTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... webBannerURL) {
            try {
                // Any failure to connect, read or parse returns null, which onPostExecute treats
                // as no banner.
                URL payUrl = new URL(webBannerURL[0]);
                Log.e("mGetWebsiteBannerTask",webBannerURL[0]);
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(payUrl.openConnection());
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setRequestMethod("GET");
                connection.connect();

                InputStream is = connection.getInputStream();
                String response = IP_Methods.convertStreamToString(is, MyGlobalApp.ENCODING_CHARSET);
                return new JSONObject(response);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressWarnings("static-access")
        @Override
        protected void onPostExecute(JSONObject result) {
            // The banner is cleared first, so a failed fetch or a parse error leaves it null and
            // the layout runnable hides the panel.
            mWebsiteADBanner = null;

            if (result == null)
            {
                mInfoPagesDataHandler.post(mUpdateWebsiteBannerTask);
                return;
            }

            JSONArray adsJSONArray = null;
            JSONObject adobject = null;

            try
            {


                int adID;
                int couponWidth;
                int couponHeight;
                String couponURL;
                String couponAction ;
                String couponActionContent;
                int couponPosition;
                int couponAppId;

                int Addrid=0;
                int catid=0;
                int bookid=0;
                String name=null;
                String category=null;
                String headline=null;
                String copytext=null;
                String address=null;
                String state=null;
                String phone=null;
                String searchCities = null;
                boolean loginRequired=false;
                int adID3rdP=0;
                String adTypeStr;
                boolean hasQR=false;
                boolean Priority=false;
                String LastModified=null;
                double Distance=-1;
                double Latitude = Double.NaN;
                double Longitude= Double.NaN;
                String latlngFormat = null;
                String startDate = null;
                String endDate = null;
                String city  = null;
                String locationStr = null;
                int Level;
                int couponLevel;

                // Only the first ad in the "ads" array is used; a missing "ads" key throws, and
                // the catch below leaves the banner null.
                adsJSONArray = result.getJSONArray("ads");
                if(adsJSONArray != null && adsJSONArray.length() > 0 && adsJSONArray.length() >  0){
                    adobject = adsJSONArray.getJSONObject(0);
                    Addrid = adobject.has("id")?adobject.getInt("id"):0;
                    catid = adobject.has("headingid")?adobject.getInt("headingid"):0;
                    bookid = adobject.has("bookid")?adobject.getInt("bookid"):0;
                    // Non-breaking space entities are removed from name and heading before
                    // trimming.
                    name = adobject.has("name")? adobject.getString("name").replaceAll("&nbsp;", "").trim():null;
                    category = adobject.has("heading")? adobject.getString("heading").replaceAll("&nbsp;", "").trim():null;
                    phone = adobject.has("phone")? adobject.getString("phone"):null;
                    headline = adobject.has("headline")? adobject.getString("headline"):null;
                    copytext = adobject.has("copytext")? adobject.getString("copytext"):null;
                    // A copytext that arrives as the literal string "null" is treated as absent.
                    if(copytext != null && copytext.equalsIgnoreCase("null")){
                        copytext = null;
                    }
                    startDate = adobject.has("startdate")? adobject.getString("startdate"):null;
                    endDate = adobject.has("enddate")? adobject.getString("enddate"):null;
                    // adid, adtype and lastmodified are read without a has() check, so an ad
                    // missing any of them throws and no banner is built.
                    adID = adobject.getInt("adid");
                    adID3rdP = adobject.has("adtypeid")? adobject.getInt("adtypeid"):-1;
                    adTypeStr = adobject.getString("adtype");
                    hasQR = adobject.has("hasqr")? (adobject.getInt("hasqr") > 0 ? true : false):false;
                    Priority = adobject.has("sponsored") ? (adobject.getInt("sponsored") > 0 ? true : false) : false;
                    searchCities = adobject.has("searchcities")? adobject.getString("searchcities"):null;
                    // When searchcities is missing or empty, the book field is used instead, and a
                    // book of "NONE" means no cities.
                    if((searchCities==null||searchCities.length()==0)&& adobject.has("book")){
                        searchCities =adobject.getString("book");

                        if(searchCities != null && searchCities.equalsIgnoreCase("NONE")){
                            searchCities = null;
                        }
                    }
                    LastModified = adobject.getString("lastmodified");
                    Distance = adobject.has("distance")? adobject.getDouble("distance"): -1 ;
                    address =  adobject.has("address")? adobject.getString("address") : null;
                    city  = adobject.has("city")? adobject.getString("city"): null;
                    state  = adobject.has("state")? adobject.getString("state"): null;
                    // The location text is the city and state joined by a space, for example "A"
                    // and "B" give "A B"; when either is missing or empty, the other is used
                    // alone.
                    if(city == null || city.length() == 0){
                        locationStr = state ;
                    }else if (state == null || state.length() <= 0) {
                        locationStr = city;
                    }else{
                        locationStr = String.format("%s %s", city, state);
                    }
                    Latitude = adobject.has("lat")?adobject.getDouble("lat"):Double.NaN;
                    Longitude = adobject.has("lng")?adobject.getDouble("lng"):Double.NaN;
                    // The coordinate string is built only when the distance is non-negative and
                    // both coordinates are present; Locale.US keeps a dot as the decimal separator
                    // whatever the device locale.
                    if(Distance >= 0 && !Double.isNaN(Latitude) && !Double.isNaN(Longitude)){
                        latlngFormat = String.format(Locale.US,"%f,%f",Latitude,Longitude);
                    }
                    loginRequired = adobject.has("loginrequired") ? (adobject.getInt("loginrequired") >0?true:false):false;
                    // The same level field feeds two values with different defaults when it is
                    // missing: 1 for Level and 0 for couponLevel.
                    Level = adobject.has("level")? adobject.getInt("level"):1;
                    couponLevel = adobject.has("level")? adobject.getInt("level"):0;

                    couponURL = adobject.has("imagehref")?adobject.getString("imagehref"):null;


                    // Absolute image URLs on the older host forms are rewritten to the HTTPS API
                    // host; relative ones are appended to that host's base URL. A missing image
                    // leaves the URL null, and the panel then shows text only.
                    if(couponURL != null){
                        if(couponURL.startsWith("https://") || couponURL.startsWith("http://")){
                            if(couponURL != null){
                                couponURL = couponURL.replace("http://www.listings-legacy.example", "https://api.directory-publisher.example");
                                couponURL = couponURL.replace("https://www.listings-legacy.example", "https://api.directory-publisher.example");
                                couponURL = couponURL.replace("http://listings-legacy.example", "https://api.directory-publisher.example");
                            }

                        }else{
                            couponURL = String.format("https://api.directory-publisher.example/%s",couponURL);
                        }
                    }

                    // A missing width or height defaults to -1; with both missing the layout
                    // runnable's aspect ratio comes out as 1.0.
                    couponWidth = adobject.has("width")? adobject.getInt("width"):-1;
                    couponHeight = adobject.has("height")? adobject.getInt("height"):-1;



                    couponAction = adobject.has("action")? adobject.getString("action"):null;
                    couponActionContent = adobject.has("url")? adobject.getString("url"):null;
                    // A missing position defaults to 0, which the layout and hide runnables treat
                    // like any value other than 1 or 5: anchored at the bottom.
                    couponPosition = adobject.has("position")? adobject.getInt("position"):0;
                    couponAppId = adobject.has("appid")? adobject.getInt("appid"):0;
                    mWebsiteADBanner =   new ImprintCoupon(name,category,phone,address,locationStr,latlngFormat,adID,adID3rdP,
                            headline,copytext,startDate,endDate,couponWidth,couponHeight,couponURL,
                            adTypeStr,hasQR,searchCities,LastModified,Priority,
                            Distance,Level,loginRequired,couponLevel,Addrid,catid,bookid,Latitude, Longitude,-1,couponAction,
                            couponActionContent,couponPosition,couponAppId
                    );




                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Posted on every path that reaches here, including after a caught parse error, so the
            // panel is shown or hidden to match mWebsiteADBanner.
            mInfoPagesDataHandler.post(mUpdateWebsiteBannerTask);

        }

    }
}
