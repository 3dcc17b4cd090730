/*
 * Builds and runs the app's home screen. onCreate wraps the home layout in a MenuDrawer whose menu
 * is a ListView fed by DrawerListAdapter, wires up the views and hands the bottom banner views to
 * IxsaTro. Static settings in MyGlobalApp drive the header colour, taglines, logo and background.
 * onResume reapplies them on each return, so changes made on other screens appear here. onStart
 * decides whether Google Analytics tracking is on, and onResume and onKeyDown send hits only when
 * it is.
 */
package com.calletec.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.simonvt.menudrawer.MenuDrawer;

import ixsatro.IxsaTro;

/**
 * Home screen: tab 0 of TabActivityMy, and the screen the sign-in screens open.
 * Holds the slide menu, the what/where search and the home banner of the ad client.
 */
public class MainActivity extends FragmentActivity {

    private FirebaseAnalytics mFirebaseAnalytics;

    //Track Users
    private boolean mEnableGoogleAnalytics = false;
    /**
     * Set in onStart only when a usable tracker ID exists. Every use is guarded by
     * mEnableGoogleAnalytics, so it is never read while null.
     */
    private Tracker mTracker = null;

    MenuDrawer mDrawer;
    DrawerListAdapter mDrawerListAdapter;

    ImageView mHomeBgImagView, mSkickyLogoImageView, mMenuButton;
    RelativeLayout mStickyHeaderLayout;
    TextView mTaglineTitleTextView, mTaglineTextView;
    LinearLayout mHomeBannerBottomPanel;
    /**
     * Called back through goBack when the screen is restored in onResume and when Back is pressed
     * with an EditText focused.
     */
    FragmentSearchInterface homeSearchFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the main thread do disk or network work without StrictMode flagging it. This
        // applies only above API level 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Slide menu around the home screen
        mDrawer = MenuDrawer.attach(this);
        // The content view goes through the drawer instead of setContentView, so every
        // findViewById below depends on this line running first.
        mDrawer.setContentView(R.layout.activity_main_home);
        ListView drawerListView = new ListView(this);
        drawerListView.setBackgroundColor(Color.parseColor("#222222"));
        // One adapter object serves as both the list's data source and its item click listener,
        // and it is given the drawer.
        mDrawerListAdapter = new DrawerListAdapter(this, mDrawer);
        drawerListView.setAdapter(mDrawerListAdapter);
        drawerListView.setOnItemClickListener(mDrawerListAdapter);
        mDrawer.setMenuView(drawerListView);

        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
        // The built-in background is blurred only when no remote background is set. Otherwise
        // rebrandAppLogo loads and blurs SETTING_HOME_BG_IMAGE on each resume.
        if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
            try {
                Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
                mHomeBgImagView.setImageBitmap(BlurBuilder.fastblur(originalBitmap));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError ex) {
                // Decoding and blurring a full-size bitmap can run out of memory. The error is
                // caught so the screen still opens, just without a background.
                System.gc();
            }
        }

        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                // Color.parseColor throws on a malformed string. The empty catch then leaves the
                // layout's own colour in place.
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception e) {
            }
        }
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        mMenuButton = (ImageView) findViewById(R.id.homeMenuButton);
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.toggleMenu();
            }
        });

        mTaglineTitleTextView = (TextView) findViewById(R.id.homeTaglineTitleTextView);
        mTaglineTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        mTaglineTextView = (TextView) findViewById(R.id.homeTaglineTextView);
        mTaglineTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        // The layout's fragment must implement FragmentSearchInterface, or this cast throws
        // ClassCastException.
        homeSearchFragment = (FragmentSearchInterface) getSupportFragmentManager().findFragmentById(R.id.homeSearchFragment);

        //Home banner of the ad client
        mHomeBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel_main);
        findViewById(R.id.banner_bottom_close_button_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IxsaTro.hideBannerAnimation(MainActivity.this, mHomeBannerBottomPanel);
            }
        });
        // IxsaTro receives this activity plus the banner's image button, panel, copy and headline
        // views. The close button above also goes through IxsaTro.
        IxsaTro.setMainActivity(this);
        IxsaTro.setMainImageButton((ImageButton) findViewById(R.id.banner_bottom_image_main));
        IxsaTro.setMainBannerBottom(mHomeBannerBottomPanel);
        IxsaTro.setMainCopyText((TextView) findViewById(R.id.banner_bottom_main_copytext));
        IxsaTro.setMainHeadlineText((TextView) findViewById(R.id.banner_bottom_main_headlinetext));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tracker ID is looked up per START_SEARCH_LOCATION. Tracking turns on only for a
        // non-empty ID that differs from the excluded literal. Once true, the flag is never
        // cleared while this activity lives.
        String currentUADID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if (currentUADID != null && currentUADID.length() > 0 && !currentUADID.equalsIgnoreCase("UA-00000000-0")) {
            mEnableGoogleAnalytics = true;
            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        // Paired with reportActivityStop in onStop, which uses the same flag.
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
        // Checked first, so the process ends before any view is touched. The flag is cleared
        // before the process is killed.
        if (MyGlobalApp.APPLICATION_FORCE_CLOSE) {
            //Exit was chosen on another screen: close the application here
            MyGlobalApp.APPLICATION_FORCE_CLOSE = false;
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        // Puts the home screen back to its start state: the menu closes without animation, the
        // search fragment steps back, and tab 0 is selected if the tab host exists.
        if (MyGlobalApp.needToRestoreHomeScreen) {
            MyGlobalApp.needToRestoreHomeScreen = false;
            mDrawer.closeMenu(false);
            homeSearchFragment.goBack();
            if (TabActivityMy.tabHost != null) {
                TabActivityMy.tabHost.setCurrentTab(0);
            }
        }

        // Runs on every resume, so the logo, drawer items and taglines pick up settings changed
        // elsewhere.
        IxsaTro.setIsOnHomeScreen();
        rebrandAppLogo();
        mDrawerListAdapter.notifyDataSetChanged();

        // Only the title's colour is configurable. A colour string that fails to parse is ignored.
        mTaglineTitleTextView.setText(MyGlobalApp.SETTING_TAGLINE_TITLE);
        if (MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR != null && MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR.length() > 0) {
            try {
                mTaglineTitleTextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR));
            } catch (Exception e) {
            }
        }
        mTaglineTextView.setText(MyGlobalApp.SETTING_TAGLINE);

        //Deal alerts need the location updates of the background service
        if (MyGlobalApp.mHasNotificationPermission) {
            Intent serviceIntent = new Intent(this, BackgroundLocationService.class);
            serviceIntent.setAction(BackgroundLocationService.STARTFOREGROUND_ACTION);
            try {
                startService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Firebase logs every resume. The screen view hit is sent only when onStart enabled
        // tracking, which also guarantees mTracker is set.
        try {
            Bundle eventParams = new Bundle();
            eventParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "MainActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventParams);
            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName("Home Screen");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-requests portrait before the default handling, so the screen stays locked after any
        // configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in order: an open drawer closes first, then a focused EditText makes the
        // search fragment go back, and otherwise the app is sent to the launcher. For example,
        // with the drawer closed and the cursor in a search field, only goBack runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mEnableGoogleAnalytics) {
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click").setLabel("Go Back").build());
            }
            if (mDrawer.isMenuVisible()) {
                mDrawer.closeMenu();
            } else if (getCurrentFocus() instanceof EditText) {
                homeSearchFragment.goBack();
            } else {
                minimizeApp();
            }
            // Returning true consumes the key, so the default Back handling never runs.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            mDrawer.toggleMenu();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            MyGlobalApp.mRefreshSearch = true;
            startActivity(new Intent(this, ListMapActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Brings the launcher to the front without finishing anything. When the user returns, this
     * activity resumes and onResume reapplies the settings.
     */
    public void minimizeApp() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * For the search app with a non-empty SETTING_COMPANY_IMAGE, a key found in
     * GLOBAL_BAKEDIN_IMAGES selects a bundled resource and any other value is loaded through
     * Glide. All other cases show the default logo for START_SEARCH_LOCATION.
     */
    public void rebrandAppLogo() {
        try {
            if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID && MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
                if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
                    mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                } else {
                    // Glide delivers the bitmap later through this callback, so the logo keeps its
                    // previous image until loading completes. A failed load leaves it unchanged.
                    Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap b, Transition<? super Bitmap> transition) {
                            mSkickyLogoImageView.setImageBitmap(b);
                        }
                    });
                }
            } else {
                // If the location has no entry, the null cannot serve as an int resource id. The
                // outer catch logs that exception and the current logo stays.
                mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            }

            if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
                // The remote background is reloaded and blurred on every resume. If the blur fails
                // or memory runs out in the callback, the previous background stays.
                Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap b, Transition<? super Bitmap> transition) {
                        try {
                            mHomeBgImagView.setImageBitmap(BlurBuilder.fastblur(b));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError ex) {
                            System.gc();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
