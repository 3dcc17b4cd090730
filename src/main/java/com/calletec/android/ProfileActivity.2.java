package com.calletec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.Locale;

import ixsatro.IxsaTro;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {

    //Google Analytics
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;

    //XML elements
    LinearLayout mProfileControLayout;
    LinearLayout mHoursControLayout;
    RelativeLayout mPhotoControLayout;

    TextView imprintClaimBusinessTextView;
    TextView imprintBusinessDescTextView;
    TextView imprintDescReadMoreTextView;

    boolean isImprintDescriptionExapanded;

    LinearLayout mImprintAccessoryLayout, mImprintAccessoryLayout2;
    private RelativeLayout mMultipleLocationLayout;
    private TextView mMultipleLocationText;
    private RelativeLayout mShowAllLayout;
    private ImageView mExpandCollapseImage;
    private LinearLayout mImprintDetailLayout;
    private LinearLayout mImprintElementLayout;
    private LinearLayout mImprintRecommendedLayout;
    private ImageView mImprintLogoImage;
    private ImageView mImprintADImage;
    private ImageView mImprintADImage2;
    private LinearLayout mImprintADContainer;
    private ImageView mImprintProfilePageBannerImage;

    LinearLayout mProfileAboutContainer, mProfileRateReviewContainer, mProfileDetailContainer;
    TextView profileMenuAboutTextView;
    TextView profileMenuRatingTextView;
    TextView profileMenuDetailTextView;


    //The image navigation  buttons
    ImageView mImprintPrevImageView;
    ImageView mImprintNextImageView;

    TextView mPhotoVideoTextView, mPhotoViewAllTextView;
    ImageView mProfilePhotoView;

    LinearLayout mProfileActionFirstLayout, mProfileActionSecondLayout;
    LinearLayout mProfileActionFirstItem, mProfileActionSecondItem, mProfileActionThirdItem, mProfileActionFourthItem;

    LinearLayout mProfileDealLayout;

    // List our accessories we'll parse and store for the imprint of the user's choice
    private ArrayList<ImprintAccessory> mAccessoryList;

    // A handler to pass between the UI thread and this background one
    private Handler mAppDataHandler;

    // a layout inflater so we can make views programmatically
    LayoutInflater mAppInflater;

    // a preferences file so we can store settings between sessions
    SharedPreferences mAppPrefs;

    //Retrieved data URL
    String mDataRetrievedURL;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Need to fullscreen the window
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // hold onto the inflater (mAppInflater), the preferences (mAppPrefs) and the handler (mAppDataHandler)
        mAppInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mAppPrefs = getPreferences(MODE_PRIVATE);
        mAppDataHandler = new Handler();
        mImprintRecommendedList = new ArrayList<Imprint>();
        myImprintCoupons = new ArrayList<>();
        mAccessoryList = new ArrayList<>();


        //The data array for the profile menu
        mMenuDataArrayList = new ArrayList<>();
        mMenuDataArrayList.add(new ProfileMenuItem("ADD CONTACT", R.drawable.profile_menu_contact));
        mMenuDataArrayList.add(new ProfileMenuItem("FAVORITE", R.drawable.profile_menu_favorite));
        mMenuDataArrayList.add(new ProfileMenuItem("SHARE", R.drawable.profile_menu_share));
        mMenuDataArrayList.add(new ProfileMenuItem("SMS TEXT", R.drawable.profile_menu_sms));


        Bundle bundle = getIntent().getExtras();
        currentImprintIndex = bundle.getInt("LSImprintListCurrentIndex", 0);  //The default index is 0
        mImprintArrayList = bundle.getParcelableArrayList("LSImprintArrayList");

        //The URL the data was retrieved from
        mDataRetrievedURL = bundle.getString("LoadingImprintCategoryList");

        if (mImprintArrayList == null) {
            mImprintArrayList = new ArrayList<Imprint>();

        }

        if (currentImprintIndex < mImprintArrayList.size())
            myImprint = mImprintArrayList.get(currentImprintIndex);


        mMapcenterLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
        mMapcenterLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;

        setContentView(R.layout.activity_profile);


        // permit all operations (such as network access) on the main thread
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //Firebase user analytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (myImprint != null) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("business_name", myImprint.getName());
            mFirebaseAnalytics.logEvent("profile_views", bundle1);

            if (myImprint.getPremiumLevel() > 0) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("business_name", myImprint.getName());
                bundle2.putString("sponsored_listing_clicks", "1");
                mFirebaseAnalytics.logEvent("sponsored_listing_clicks", bundle2);
            }
        }


        //Wait for synch UI updating progress bar
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);


        //The app network alert dialog
        internetConnectionAlertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.NetworkConnectionRequired)
                .setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
                .setIcon(R.drawable.ic_bullet_key_permission)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                })
                .create();


        mProfileControLayout = (LinearLayout) findViewById(R.id.profileControLayout);

        imprintClaimBusinessTextView = (TextView) findViewById(R.id.imprint_claim_textview);
        imprintClaimBusinessTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        imprintClaimBusinessTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, MainContainerActivity.class);

                intent.putExtra("DefaultFragmentMode", "Claim");

                intent.putExtra("ProfileCurrentImprint", myImprint.toBundle());

                startActivity(intent);
            }
        });

        imprintBusinessDescTextView = (TextView) findViewById(R.id.imprint_description_textview);
        imprintBusinessDescTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        imprintDescReadMoreTextView = (TextView) findViewById(R.id.description_read_more_textview);
        imprintDescReadMoreTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        imprintDescReadMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isImprintDescriptionExapanded = !isImprintDescriptionExapanded;
                if (isImprintDescriptionExapanded) {
                    imprintDescReadMoreTextView.setText("Read less");
                    imprintBusinessDescTextView.setMaxLines(2147483647);
                    imprintBusinessDescTextView.setEllipsize(null);
                } else {
                    imprintDescReadMoreTextView.setText("Read more");
                    imprintBusinessDescTextView.setMaxLines(3);
                    imprintBusinessDescTextView.setEllipsize(TextUtils.TruncateAt.END);
                }

            }
        });


        mOverlayMainLayout = (RelativeLayout) findViewById(R.id.overlayMainLayout);
        mOverlayMainLayout.setVisibility(View.GONE);

        mOverlayAlphaLayout = (LinearLayout) findViewById(R.id.overlayAlphaLayout);
        // Swallow clicks on the overlay background
        mOverlayAlphaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mMenuControLayout = (LinearLayout) findViewById(R.id.menuControLayout);
        menuOptionListView = (ListView) findViewById(R.id.profile_menu_listView);

        MenuListAdapter mAdapter = new MenuListAdapter(mMenuDataArrayList);
        mAdapter.notifyDataSetChanged();
        menuOptionListView.setOnItemClickListener(mAdapter);
        menuOptionListView.setAdapter(mAdapter);
        menuOptionListView.requestLayout();


        menuCloseImageView = (ImageView) findViewById(R.id.menu_close_button);
        menuCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Close Menu")
                                .build());
                    }

                    mOverlayMainLayout.setVisibility(View.GONE);
                } catch (Exception ex) {

                }
            }
        });
        //overlay phone controls
        overlayPhoneControLayout = (LinearLayout) findViewById(R.id.phoneControLayout);
        overlayPhoneControLayout.setVisibility(View.GONE);

        mBusinessPhoneTitleTextView = (TextView) findViewById(R.id.business_phone_textview);
        mBusinessPhoneTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        overlayPhoneListView = (ListView) findViewById(R.id.phonenUmbers_listView);
        overlayPhoneCloseView = (TextView) findViewById(R.id.iPhoneCancelButton);
        overlayPhoneCloseView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        overlayPhoneCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Close Phone Overlay")
                                .build());
                    }

                    mOverlayMainLayout.setVisibility(View.GONE);
                } catch (Exception ex) {

                }

            }

        });

        //The imprint detail container
        mProfileAboutContainer = (LinearLayout) findViewById(R.id.Profile_About_Container);
        mProfileRateReviewContainer = (LinearLayout) findViewById(R.id.Profile_Review_Container);
        mProfileDetailContainer = (LinearLayout) findViewById(R.id.Profile_Detail_Container);


        //The previous and next imprint image buttons
        mImprintPrevImageView = (ImageView) findViewById(R.id.imprint_left_arrow);
        mImprintNextImageView = (ImageView) findViewById(R.id.imprint_right_arrow);

        mImprintPrevImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentImprintIndex <= 0)
                    return;     //Already at the first imprint

                currentImprintIndex--;
                //The navigation buttons must change as well
                if (currentImprintIndex == 0) {
                    mImprintPrevImageView.setVisibility(View.GONE);
                    mImprintNextImageView.setVisibility(View.VISIBLE);
                } else if (currentImprintIndex == mImprintArrayList.size() - 1) {
                    mImprintPrevImageView.setVisibility(View.VISIBLE);
                    mImprintNextImageView.setVisibility(View.GONE);
                } else {
                    mImprintPrevImageView.setVisibility(View.VISIBLE);
                    mImprintNextImageView.setVisibility(View.VISIBLE);
                }

                //Get the current imprint
                myImprint = mImprintArrayList.get(currentImprintIndex);
                //Firebase user analytics instance
                Bundle bundle6 = new Bundle();
                bundle6.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("listing_views", bundle6);
                if (myImprint.getPremiumLevel() > 0) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", myImprint.getName());
                    bundle1.putString("sponsored_listing_clicks", "1");
                    mFirebaseAnalytics.logEvent("sponsored_listing_clicks", bundle1);
                }
                mDataRetrievedURL = "";
                updateWithCurrentImprint();
            }
        });

        mImprintNextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentImprintIndex >= mImprintArrayList.size() - 1)
                    return;     //Already at the last imprint

                currentImprintIndex++;
                //The navigation buttons must change as well
                if (currentImprintIndex == 0) {
                    mImprintPrevImageView.setVisibility(View.GONE);
                    mImprintNextImageView.setVisibility(View.VISIBLE);
                } else if (currentImprintIndex == mImprintArrayList.size() - 1) {
                    mImprintPrevImageView.setVisibility(View.VISIBLE);
                    mImprintNextImageView.setVisibility(View.GONE);
                } else {
                    mImprintPrevImageView.setVisibility(View.VISIBLE);
                    mImprintNextImageView.setVisibility(View.VISIBLE);

                }

                //Get the current imprint
                myImprint = mImprintArrayList.get(currentImprintIndex);

                //Firebase user analytics instance
                Bundle bundle7 = new Bundle();
                bundle7.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("listing_views", bundle7);
                if (myImprint.getPremiumLevel() > 0) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", myImprint.getName());
                    bundle1.putString("sponsored_listing_clicks", "1");
                    mFirebaseAnalytics.logEvent("sponsored_listing_clicks", bundle1);
                }
                mDataRetrievedURL = "";
                updateWithCurrentImprint();
            }
        });


        if (mImprintArrayList == null || mImprintArrayList.size() < 2) {
            //If multiple search list does not exist or only one element
            mImprintPrevImageView.setVisibility(View.GONE);
            mImprintNextImageView.setVisibility(View.GONE);
        } else {
            if (currentImprintIndex <= 0) {
                mImprintPrevImageView.setVisibility(View.GONE);
                mImprintNextImageView.setVisibility(View.VISIBLE);
            } else if (currentImprintIndex >= mImprintArrayList.size() - 1) {
                mImprintPrevImageView.setVisibility(View.VISIBLE);
                mImprintNextImageView.setVisibility(View.GONE);
            } else {
                mImprintPrevImageView.setVisibility(View.VISIBLE);
                mImprintNextImageView.setVisibility(View.VISIBLE);
            }
        }


        //The menu options about, rating/review, & details
        this.profileMenuAboutTextView = (TextView) findViewById(R.id.profile_about_textview);
        this.profileMenuAboutTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        this.profileMenuAboutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle5 = new Bundle();
                bundle5.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("about_views", bundle5);

                profileMenuOption = 0;      //About
                profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_green);
                profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
                profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);

                mProfileAboutContainer.setVisibility(View.VISIBLE);
                mProfileRateReviewContainer.setVisibility(View.GONE);
                mProfileDetailContainer.setVisibility(View.GONE);
            }

        });

        this.profileMenuRatingTextView = (TextView) findViewById(R.id.profile_rating_review_textview);
        this.profileMenuRatingTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        this.profileMenuRatingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("ratings_views", bundle);

                profileMenuOption = 1;        //Rating/Review

                profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
                profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_green);
                profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);

                mProfileAboutContainer.setVisibility(View.GONE);
                mProfileRateReviewContainer.setVisibility(View.VISIBLE);
                mProfileDetailContainer.setVisibility(View.GONE);


            }

        });

        this.profileMenuDetailTextView = (TextView) findViewById(R.id.profile_detail_textview);
        this.profileMenuDetailTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        this.profileMenuDetailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("details_views", bundle);

                profileMenuOption = 2;        //Details

                profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
                profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
                profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_green);

                mProfileAboutContainer.setVisibility(View.GONE);
                mProfileRateReviewContainer.setVisibility(View.GONE);
                mProfileDetailContainer.setVisibility(View.VISIBLE);

            }

        });

        //When the profile page initiate, it requires to update the UI
        if (0 == profileMenuOption) {
            profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_green);
            profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
            profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);

            mProfileAboutContainer.setVisibility(View.VISIBLE);
            mProfileRateReviewContainer.setVisibility(View.GONE);
            mProfileDetailContainer.setVisibility(View.GONE);


        } else if (1 == profileMenuOption) {
            profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
            profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_green);
            profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);

            mProfileAboutContainer.setVisibility(View.GONE);
            mProfileRateReviewContainer.setVisibility(View.VISIBLE);
            mProfileDetailContainer.setVisibility(View.GONE);
        } else {        //2
            profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
            profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
            profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_green);

            mProfileAboutContainer.setVisibility(View.GONE);
            mProfileRateReviewContainer.setVisibility(View.GONE);
            mProfileDetailContainer.setVisibility(View.VISIBLE);
        }

        mProfileActionFirstLayout = (LinearLayout) findViewById(R.id.profile_action_first_layout);
        mProfileActionSecondLayout = (LinearLayout) findViewById(R.id.profile_action_second_layout);

        mProfileActionFirstItem = (LinearLayout) findViewById(R.id.profile_action_first_item);
        mProfileActionSecondItem = (LinearLayout) findViewById(R.id.profile_action_second_item);
        mProfileActionThirdItem = (LinearLayout) findViewById(R.id.profile_action_third_item);
        mProfileActionFourthItem = (LinearLayout) findViewById(R.id.profile_action_fourth_item);

        mProfileActionFirstItem.removeAllViews();
        mProfileActionSecondItem.removeAllViews();
        mProfileActionThirdItem.removeAllViews();
        mProfileActionFourthItem.removeAllViews();


        mProfileDealLayout = (LinearLayout) findViewById(R.id.profile_business_deal_layout);
        mHoursControLayout = (LinearLayout) findViewById(R.id.hoursControLayout);
        mPhotoControLayout = (RelativeLayout) findViewById(R.id.photosControLayout);

        mProfilePhotoView = (ImageView) findViewById(R.id.profile_photo_view);
        mPhotoVideoTextView = (TextView) findViewById(R.id.photo_title_textview);
        mPhotoViewAllTextView = (TextView) findViewById(R.id.photo_view_all_textview);
        mPhotoVideoTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        mPhotoViewAllTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        //The photo control listener
        mPhotoControLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImprintBannerList bannerList = myImprint.getPhotoImageList();
                if (bannerList == null || bannerList.size() <= 0)
                    return; //Nothing to display

                String urlString = null;

                if (myImprint.getVideoUrl() != null && myImprint.getVideoUrl().length() > 0) {
                    String urlSource = myImprint.getVideoUrl();
                    urlString = String.format("<div style=\"margin:10px\"><a href=\"%s\" style=\"text-decoration: none; color: blue; font-size: 24px; font-style:bold;\">Click here to play video</a></div>", (urlSource.startsWith("http://") || urlSource.startsWith("https://")) ? urlSource : String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", urlSource));
                }

                int maxBitmapImageWidth = 0;
                for (int i = 0; i < bannerList.size(); i++) {
                    ImprintBanner bannnerTile = bannerList.get(i);
                    String imageUrl = bannnerTile.getImageUrl();

                    int bitmapImageWidth = ImprintAccessory.getBitmapImageWidth(imageUrl);
                    if (bitmapImageWidth > maxBitmapImageWidth)
                        maxBitmapImageWidth = bitmapImageWidth;

                    if (urlString == null) {
                        urlString = String.format(Locale.getDefault(), "<div style=\"margin-bottom:5px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", imageUrl);
                    } else
                        urlString = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:5px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", urlString, imageUrl);

                }

                ImprintAccessory avatarAccessory = new ImprintAccessory(getApplicationContext().getString(R.string.Photo_Image), "Photo Images", maxBitmapImageWidth, "profile_coupon", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>", urlString));


                Bundle bundle = new Bundle();
                bundle.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("gallery_clicks", bundle);


                final Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                Bundle bundleAccessory = avatarAccessory.toBundle();
                bundleAccessory.putStringArrayList("WebFileURLList", null);

                intent.putExtras(bundleAccessory);
                startActivity(intent);

                //Log the gallery view to the search server
                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "13", Integer.toString(myImprint.getImprintID()), "Gallery List");


            }
        });

        //The menu options control
        mProfileMenuOptionImageView = (ImageView) findViewById(R.id.imageMenuOption);
        mProfileMenuOptionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mEnableGoogleAnalytics) {

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Show Menu")
                                .build());
                    }
                    mOverlayMainLayout.setVisibility(View.VISIBLE);
                    mMenuControLayout.setVisibility(View.VISIBLE);
                    overlayPhoneControLayout.setVisibility(View.GONE);
                } catch (Exception ex) {

                }
            }
        });

        mImprintAccessoryLayout = (LinearLayout) findViewById(R.id.imprint_accessory_layout);
        mImprintAccessoryLayout2 = (LinearLayout) findViewById(R.id.imprint_accessory_layout2);

        mMultipleLocationLayout = (RelativeLayout) findViewById(R.id.multiple_location_layout);
        mMultipleLocationText = (TextView) findViewById(R.id.multiple_locations);
        mShowAllLayout = (RelativeLayout) findViewById(R.id.show_all_layout);
        mExpandCollapseImage = (ImageView) findViewById(R.id.expand_collapse_button);
        mImprintLogoImage = (ImageView) findViewById(R.id.imprint_logo_view);
        mImprintADImage = (ImageView) findViewById(R.id.imprint_ad_view);
        mImprintADImage2 = (ImageView) findViewById(R.id.imprint_ad_view2);
        mImprintADContainer = (LinearLayout) findViewById(R.id.imprint_AD_Container);
        mImprintProfilePageBannerImage = (ImageView) findViewById(R.id.imprint_profile_banner);


        //The layout of the elements list - it may change depends on the imprint, deal, sales, events, etc.
        mImprintElementLayout = (LinearLayout) findViewById(R.id.imprintElement_layout);
        //The layout of the recommended imprints list
        mImprintRecommendedLayout = (LinearLayout) findViewById(R.id.imprint_recommended_layout);
        //The layout the entire details list
        mImprintDetailLayout = (LinearLayout) findViewById(R.id.detail_imprint_layout);


        //The scroll view for the entire content of profile page
        mProfiletScrollView = (ScrollView) findViewById(R.id.profileScrollView);


        //The fragment container of GoogleMap fragment
        mMapviewFragmentContainer = (LinearLayout) findViewById(R.id.mapviewFragmentContainer);

        View googleMapView;
        //Supress error
        try {
            googleMapView = mAppInflater.inflate(R.layout.fragment_googlemap, null);
            mMapviewFragmentContainer.addView(googleMapView);
        } catch (Error err) {
        }
        //Suppress exception
        catch (Exception ex) {
            ex.printStackTrace();
        }


        //Sticky header Layout
        //The search interface
        mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);

        //The fragment for search interface
        searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);


        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
        if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
            try {
                Bitmap bluredBitmap = BlurBuilder.fastblur(BitmapFactory.decodeResource(getResources(), R.drawable.home_background));
                mHomeBgImagView.setImageBitmap(bluredBitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }// It may fail if home absence bg image
            catch (OutOfMemoryError errOutofMemory) {
                System.gc();
            }
        }


        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception ex) {

            }
        }

        mKeywordTitleTextView = (TextView) findViewById(R.id.searchKeywordTextView);
        mKeywordTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        if (MyGlobalApp.mSearchKeyword != null && MyGlobalApp.mSearchKeyword.length() > 0)
            mKeywordTitleTextView.setText(MyGlobalApp.mSearchKeyword);
        else
            mKeywordTitleTextView.setText(myImprint.getName());


        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);

        //Back button : Back to MainActivity
        mStickyBackButton = (ImageView) findViewById(R.id.StickybackButton);
        mStickyBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mProgressbar.setVisibility(View.INVISIBLE);
                restoreViewStates();
                finish();
            }
        });

        mIsListAnimating = false;


        //Event span : search
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSearchContainerLayout.setVisibility(View.VISIBLE);
                mProfiletScrollView.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.INVISIBLE);
                searchInterfaceFragment.AddFocus();

            }
        });

        mSearchContainerLayout.setVisibility(View.GONE);
        mProfiletScrollView.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
        updateWithCurrentImprint();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        mListingsBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel_profile);
        mbannerBottomCloseButton = (ImageButton) findViewById(R.id.banner_bottom_close_button_profile);
        mbannerBottomCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IxsaTro.hideBannerAnimation(ProfileActivity.this, mListingsBannerBottomPanel);
            }
        });

        IxsaTro.setProfileActivity(this);
        IxsaTro.setProfileImageButton((ImageButton) findViewById(R.id.banner_bottom_image_profile));
        IxsaTro.setProfileBannerBottom(mListingsBannerBottomPanel);
        IxsaTro.setProfileCopyText((TextView)findViewById(R.id.banner_bottom_profile_copytext));
        IxsaTro.setProfileHeadlineText((TextView)findViewById(R.id.banner_bottom_profile_headlinetext));
        IxsaTro.setIsOnProfileScreen();
        MyGlobalApp.retrievePopupAds();


    }

    int currentImprintIndex = 0;
    ArrayList<Imprint> mImprintArrayList = null;
    Imprint myImprint = null;
    ListView menuOptionListView;
    ArrayList<ProfileMenuItem> mMenuDataArrayList = null;

    TextView mBusinessPhoneTitleTextView;
    ListView overlayPhoneListView;
    TextView overlayPhoneCloseView;


    RelativeLayout mOverlayMainLayout;
    LinearLayout mOverlayAlphaLayout;

    ImageView menuCloseImageView;

    LinearLayout mMenuControLayout;
    LinearLayout overlayPhoneControLayout;

    ImageView mProfileMenuOptionImageView;
    LinearLayout mListingsBannerBottomPanel;
    ImageButton mbannerBottomCloseButton;
    int profileMenuOption = 0;      //0 : about, 1 : rating, 2 : details

    //Google map
    int mMapcenterLatitudeE6;
    int mMapcenterLongitudeE6;
    LinearLayout mMapviewFragmentContainer;

    //Sticky header Layout
    RelativeLayout mStickyHeaderLayout;

    //Search area
    FragmentSearchKeyword searchInterfaceFragment;
    LinearLayout mSearchContainerLayout;

    TextView mKeywordTitleTextView;      //The text view indicating current keyword
    ImageView mSkickyLogoImageView;
    ImageView mStickyHeaderSearch;
    ImageView mStickyBackButton;

    private boolean mIsListAnimating = false;

    ImageView mHomeBgImagView;
    ProgressBar mProgressbar;
    ScrollView mProfiletScrollView;
    // We have a reference to the app's alert dialog
    AlertDialog internetConnectionAlertDialog;
    ArrayList<Imprint> mImprintRecommendedList = null;
    ArrayList<ImprintCoupon> myImprintCoupons;



}
