package com.calletec.android;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {
    private FirebaseAnalytics mFirebaseAnalytics;

    DisplayMetrics mScreenMetrics;

    RelativeLayout mOverlayProfileContainerLayout;

    ImageView mOverlayImprintLogoView;

    ImageView mProfilePhotoView;
    RelativeLayout mOverlayHourContainerLayout;

    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;

    int mSelectedImprintIndex = -1;
    int mSelectAnnotationIndex = -1;

    /**********************************************************
     * Define the Imprint Search List Adapter
     ***********************************************************/
    class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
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

        public ImprintSearchListAdapter(final Context context, ArrayList<Imprint> objects) {
            super();
            mInflater = LayoutInflater.from(context);
            mItems = objects;
        }

        @Override
        public int getCount() { return mItems.size(); }

        @Override
        public Object getItem(int i) { return i; }

        @Override
        public long getItemId(int i) { return i; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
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

            if (position >= 0 && position < mItems.size()) {
                // Get a copy of this Imprint
                final Imprint cImprint = mItems.get(position);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                final String imageLogo = cImprint.getImageLogo();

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

                if (imageLogo == null || imageLogo.length()<=0) {
                    if (dist >= 0) {
                        String distTitle;

                        // 0.05 is added to round to .x digit place
                        if (MyGlobalApp.mShowDistanceMile) {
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

                viewHolder.openNowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOverlayHourContainerLayout.setVisibility(View.VISIBLE);
                        addControlsInHourContainer(cImprint);
                    }
                });

                v.setOnTouchListener(DiscoverListActivity.this);
                v.setTag(R.id.tag_touch, "q"+position);
            }

            return v;
        }
    }
}
