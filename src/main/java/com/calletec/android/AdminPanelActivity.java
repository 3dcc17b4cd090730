/*
 * Lists the signed-in owner's business names and lets the owner open one of them in another
 * screen. onResume refills mBusinessNameList from MyGlobalApp.mLoginGlobalUser and refreshes
 * BusinessListAdapter, which draws the rows and handles taps. A tap shows three actions, and each
 * one calls openBusiness with a target activity. openBusiness fetches the matching listings on a
 * worker thread, hands the result back through mAppDataHandler, and starts the target with the
 * first listing. The sticky header switches between this list and the search fragment, and
 * restoreViewStates or the back key switch back.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.simonvt.menudrawer.MenuDrawer;

import java.util.ArrayList;

/**
 * The business owner's panel: the owner's listings, each opening its listing management or its phone numbers.
 */
public class AdminPanelActivity extends FragmentActivity implements OnBackRestoreListener {

    /**
     * Created in onCreate and used in onResume to log a screen view event on every resume.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    //Track Users
    private boolean mEnableGoogleAnalytics = false;
    /**
     * Stays null until onStart finds a usable tracker id. Read only while mEnableGoogleAnalytics
     * is true. onStart only ever sets that flag to true, so once set it stays set for the life of
     * the activity.
     */
    private Tracker mTracker = null;

    /**
     * Wraps the activity's content. Because the layout is set through the drawer, every
     * findViewById below searches the drawer's content view.
     */
    MenuDrawer mDrawer;
    DrawerListAdapter mDrawerListAdapter;

    ImageView mHomeBgImagView, mSkickyLogoImageView, mGoBackButton, mStickyHeaderSearch;
    RelativeLayout mStickyHeaderLayout;
    LinearLayout mSearchContainerLayout, mPanelContainerLayout;
    FragmentSearchKeyword searchInterfaceFragment;
    TextView mPanelTitleTextView, mEmptyInfoTextView;
    ListView mBusinessListView;
    ProgressBar mProgressbar;
    /**
     * Built on the main thread in onCreate, so runnables that openBusiness posts from its worker
     * thread run on the UI thread.
     */
    Handler mAppDataHandler;

    /**
     * Backing list for BusinessListAdapter, which reads it directly. Change it only on the UI
     * thread and follow each change with notifyDataSetChanged.
     */
    ArrayList<String> mBusinessNameList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created here on the main thread, because a Handler with no argument binds to the
        // looper of the thread that creates it.
        mAppDataHandler = new Handler();
        // Locks the screen to portrait. onConfigurationChanged applies the same lock again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //Slide menu, as on the home screen
        mDrawer = MenuDrawer.attach(this);
        // Must run before the findViewById calls below, which look up views in this layout.
        mDrawer.setContentView(R.layout.activity_panel_list);
        // The slide menu is a plain ListView built in code. Its adapter also acts as its click
        // listener.
        ListView drawerListView = new ListView(this);
        drawerListView.setBackgroundColor(Color.parseColor("#222222"));
        mDrawerListAdapter = new DrawerListAdapter(this, mDrawer);
        drawerListView.setAdapter(mDrawerListAdapter);
        drawerListView.setOnItemClickListener(mDrawerListAdapter);
        mDrawer.setMenuView(drawerListView);

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        // Stays hidden until openBusiness starts a fetch.
        mProgressbar.setVisibility(View.INVISIBLE);

        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
        // Decoding or blurring can fail or run out of memory. Either way the catches let the
        // screen open without a background image.
        try {
            Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_background);
            mHomeBgImagView.setImageBitmap(BlurBuilder.fastblur(originalBitmap));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ex) {
            System.gc();
        }

        mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
        searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);

        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        // Applies the header colour only when one is set. A colour string that fails to parse is
        // ignored, and the layout's own background stays.
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception e) {
            }
        }
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        mSkickyLogoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo doubles as the drawer toggle.
                mDrawer.toggleMenu();
            }
        });
        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
        mGoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the search views back to their resting state before leaving.
                restoreViewStates();
                finish();
            }
        });
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to search mode. mPanelContainerLayout is assigned further down in
                // onCreate, but clicks only arrive after onCreate returns, so it is set by then.
                mSearchContainerLayout.setVisibility(View.VISIBLE);
                mPanelContainerLayout.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.GONE);
                searchInterfaceFragment.AddFocus();
            }
        });

        mPanelContainerLayout = (LinearLayout) findViewById(R.id.panelListContainerLayout);
        mPanelTitleTextView = (TextView) findViewById(R.id.panelListTitleTextView);
        mPanelTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        mPanelTitleTextView.setText(R.string.AdminPanelTitle);
        mEmptyInfoTextView = (TextView) findViewById(R.id.panelListEmptyTextView);
        mEmptyInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mEmptyInfoTextView.setText(R.string.AdminPanelEmpty);
        mEmptyInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This text only shows when the list is empty, and tapping it opens the log-in
                // screen.
                Intent intent = new Intent(AdminPanelActivity.this, MainContainerActivity.class);
                intent.putExtra("DefaultFragmentMode", "Log In");
                startActivity(intent);
            }
        });

        mBusinessListView = (ListView) findViewById(R.id.panelListView);
        // One adapter instance serves as both the row source and the tap handler.
        BusinessListAdapter businessListAdapter = new BusinessListAdapter();
        mBusinessListView.setAdapter(businessListAdapter);
        mBusinessListView.setOnItemClickListener(businessListAdapter);

        // Starting state: the panel list and header are shown and search is hidden.
        mSearchContainerLayout.setVisibility(View.GONE);
        mPanelContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics depends on the tracker id stored for the current START_SEARCH_LOCATION. It is
        // turned on only when that id is non-empty and differs, ignoring case, from the fixed id
        // in the check.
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
        try {
            // Everything in this try shares one catch. If setting the logo throws, the Firebase
            // and tracker logging below are skipped as well.
            mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            Bundle eventParams = new Bundle();
            eventParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "AdminPanelActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventParams);
            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName("Admin Panel Activity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //The listings of the signed-in business owner
        mBusinessNameList.clear();
        // A user id of 0 or less, or a null name list, leaves the list empty. The empty text then
        // shows and offers the log-in screen.
        if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0 && MyGlobalApp.mLoginGlobalUser.getUserImprintNameList() != null) {
            mBusinessNameList.addAll(MyGlobalApp.mLoginGlobalUser.getUserImprintNameList());
        }
        // Visibility follows the refill, so an owner whose last listing is gone sees the empty
        // text on the next resume.
        mEmptyInfoTextView.setVisibility(mBusinessNameList.size() == 0 ? View.VISIBLE : View.GONE);
        ((BaseAdapter) mBusinessListView.getAdapter()).notifyDataSetChanged();
        // Redraws the drawer menu on every resume, the same as the business list.
        mDrawerListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reasserts the portrait lock set in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. It closes an open drawer first. If search mode is
        // showing, it hides the keyboard and returns to the list. Only otherwise does it finish
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawer.isMenuVisible()) {
                mDrawer.closeMenu();
            } else if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus can be null when no view holds focus, and its window token is
                // needed to hide the keyboard.
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                restoreViewStates();
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The hardware menu key does the same as tapping the logo.
            mDrawer.toggleMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void restoreViewStates() {
        // Lets the search fragment undo its own state first, then shows the panel and header
        // again. This is the OnBackRestoreListener callback, and the back button and back key also
        // use it.
        searchInterfaceFragment.goBack();
        mSearchContainerLayout.setVisibility(View.GONE);
        mPanelContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
    }

    //Loads the listing, then opens the chosen management screen with it
    private void openBusiness(final String businessName, final Class<?> targetActivity) {
        // The spinner stays up until the posted runnable below hides it, on both the success path
        // and the not-found path.
        mProgressbar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                final ArrayList<Imprint> imprintList = new ArrayList<Imprint>();
                // Blocks on the network, which is why it runs here. Passing businessName keeps
                // only listings whose letters and digits match it, ignoring case. For example,
                // "Joe's Bar & Grill" and "joes bar grill" both reduce to "joesbargrill".
                ListMapActivity.getResponseSearchResultData(MyGlobalApp.CreateImprintCategoryListURL(businessName, null), imprintList, businessName);
                // Posting back through mAppDataHandler puts the view updates, the dialog and
                // startActivity on the UI thread.
                mAppDataHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressbar.setVisibility(View.INVISIBLE);
                        // No matching listing means nothing can be opened. A dialog is shown, but
                        // only if the activity is not already closing.
                        if (imprintList.isEmpty()) {
                            if (!isFinishing()) {
                                new AlertDialog.Builder(AdminPanelActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                                        .setMessage(String.format("%s was not found.", businessName))
                                        .setPositiveButton("OK", null).show();
                            }
                            return;
                        }
                        // ProfileActivity receives the whole list, index 0 and a category URL
                        // built from the first listing's name. The other two targets receive only
                        // the first listing, as the Bundle from toBundle.
                        Intent intent = new Intent(AdminPanelActivity.this, targetActivity);
                        if (targetActivity == ProfileActivity.class) {
                            intent.putExtra("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(imprintList.get(0).getName(), null));
                            intent.putParcelableArrayListExtra("LSImprintArrayList", imprintList);
                            intent.putExtra("LSImprintListCurrentIndex", 0);
                        } else {
                            intent.putExtras(imprintList.get(0).toBundle());
                        }
                        startActivity(intent);
                    }
                });
            }
        }.start();
    }

    /**
     * Rows are drawn straight from mBusinessNameList, so its size is the row count.
     */
    class BusinessListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * Fetched when the adapter is built, which happens inside onCreate after super.onCreate,
         * so the system service is available.
         */
        private final LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return mBusinessNameList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the name. Callers read names from mBusinessNameList
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored under the R.id.tag_about key, so a recycled row reuses its
            // looked-up views instead of searching for them again.
            IP_Classes.ViewAboutListHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.about_cell_row, null);
                holder = new IP_Classes.ViewAboutListHolder();
                holder.titleTextView = (TextView) convertView.findViewById(R.id.aboutItemText);
                holder.rightActionButton = (ImageView) convertView.findViewById(R.id.rightActionIndicator);
                convertView.setTag(R.id.tag_about, holder);
            } else {
                holder = (IP_Classes.ViewAboutListHolder) convertView.getTag(R.id.tag_about);
            }
            holder.titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            // Only the name is set per row. The action indicator keeps whatever the layout gives
            // it.
            holder.titleTextView.setText(mBusinessNameList.get(position));
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final String businessName = mBusinessNameList.get(position);
            // Skips showing a dialog on an activity that is already closing.
            if (isFinishing()) {
                return;
            }
            new AlertDialog.Builder(AdminPanelActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(businessName)
                    .setItems(new String[]{"Manage Listing", "Phone Numbers", "View Business"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The order must match the item labels in setItems. For example, which
                            // = 1 ("Phone Numbers") picks PhoneNumberActivity.
                            Class<?>[] targets = {BusinessManagement.class, PhoneNumberActivity.class, ProfileActivity.class};
                            openBusiness(businessName, targets[which]);
                        }
                    }).show();
        }
    }
}
