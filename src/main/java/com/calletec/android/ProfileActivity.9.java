package com.calletec.android;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {
    LinearLayout mProfileControLayout;
    LayoutInflater mAppInflater;
    private FirebaseAnalytics mFirebaseAnalytics;
    LinearLayout mHoursControLayout;

    void addControlsInprofileContainer(final Imprint imprint) {
        mProfileControLayout.removeAllViews();

        View view = mAppInflater.inflate(R.layout.imprint_content_expand, null);

        // Get all controls
        TextView appNameTextView = (TextView) view.findViewById(R.id.imprintExpandTitle);
        appNameTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        appNameTextView.setText(imprint.getName());

        TextView appSloganTextView = (TextView) view.findViewById(R.id.imprintExpandSlogan);
        appSloganTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        String slogan = imprint.getSlogan();
        if (slogan != null && slogan.length() > 0) {
            appSloganTextView.setVisibility(View.VISIBLE);
            appSloganTextView.setText(Html.fromHtml(slogan));
        } else {
            appSloganTextView.setVisibility(View.GONE);
        }

        TextView addressTextView = (TextView)view.findViewById(R.id.imprintExpandAddress);
        addressTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        String addressText =  imprint.getStreet();
        String cityStateZip = imprint.getCityStateZip();
        if ( null == addressText || addressText.length() == 0 ) {
            addressText = cityStateZip;
        } else {
            if ( null != cityStateZip && cityStateZip.length() > 0 ) {
                addressText = String.format("%s %s",addressText, cityStateZip);
            }
        }
        addressTextView.setText(addressText);

        // review layout
        LinearLayout rateLayout = (LinearLayout) view.findViewById(R.id.imprint_expand_rate_layout);
        ImageView ratingImage = (ImageView)view.findViewById(R.id.imprint_expand_rate_image);
        TextView reviewText = (TextView)view.findViewById(R.id.imprint_expand_review_text);
        ImageView tripAdvisorImage = (ImageView )view.findViewById(R.id.imprint_expand_tripadvisor_image);
        TextView tripAdvisorReviewText = (TextView)view.findViewById(R.id.imprint_expand_trip_advisor_review_text);

        //rate review
        double avg_rate = imprint.getAverageRating();
        int rate_total = imprint.getRateReviewCount();
        if ( rate_total > 0 )
            reviewText.setText(String.format("(%d)", rate_total));
        else
            reviewText.setText(null);

        int iImgRes = 0;
        if ( 0.0 == avg_rate )
            iImgRes = R.drawable.star0;
        else if ( avg_rate > 0 && avg_rate < 0.9 )
            iImgRes = R.drawable.star0_5;
        else if ( avg_rate >= 0.9 && avg_rate < 1.1 )
            iImgRes = R.drawable.star1;
        else if ( avg_rate >= 1.1 && avg_rate < 1.9 )
            iImgRes = R.drawable.star1_5;
        else if ( avg_rate >= 1.9 && avg_rate < 2.1 )
            iImgRes = R.drawable.star2;
        else if ( avg_rate >= 2.1 && avg_rate < 2.9 )
            iImgRes = R.drawable.star2_5;
        else if ( avg_rate >= 2.9 && avg_rate < 3.1 )
            iImgRes = R.drawable.star3;
        else if ( avg_rate >= 3.1 && avg_rate < 3.9 )
            iImgRes = R.drawable.star3_5;
        else if ( avg_rate >= 3.9 && avg_rate < 4.1 )
            iImgRes = R.drawable.star4;
        else if ( avg_rate >= 4.1 && avg_rate < 4.9 )
            iImgRes = R.drawable.star4_5;
        else if ( avg_rate >= 4.9 )
            iImgRes = R.drawable.star5;

        try {
            if ( avg_rate <= 0 ) {
                ratingImage.setVisibility(View.GONE);
            }
            else{
                ratingImage.setVisibility(View.VISIBLE);
                ratingImage.setImageResource(iImgRes);
            }
        }
        catch (Exception e){
            e.printStackTrace ();
        }

        //trip advisor review
        double tripAdvisorAvgRate = imprint.getTripAdvisorAverageRating();
        int tripAdvisorTotal = imprint.getTripAdvisorReviewCount();
        if ( tripAdvisorTotal > 0 )
            tripAdvisorReviewText.setText(String.format("(%d)", tripAdvisorTotal));
        else
            tripAdvisorReviewText.setText(null);

        iImgRes = 0;
        if ( 0.0 == tripAdvisorAvgRate )
            iImgRes = R.drawable.trip_advisor0;
        else if ( tripAdvisorAvgRate > 0 &&  tripAdvisorAvgRate < 1.5 )
            iImgRes = R.drawable.trip_advisor1;
        else if ( tripAdvisorAvgRate >= 1.5 &&  tripAdvisorAvgRate < 2.5 )
            iImgRes = R.drawable.trip_advisor2;
        else if ( tripAdvisorAvgRate >= 2.5 &&  tripAdvisorAvgRate < 3.5 )
            iImgRes = R.drawable.trip_advisor3;
        else if ( tripAdvisorAvgRate >= 3.5 &&  tripAdvisorAvgRate < 4.5 )
            iImgRes = R.drawable.trip_advisor4;
        else if ( tripAdvisorAvgRate >= 4.5 )
            iImgRes = R.drawable.trip_advisor5;

        try {
            if ( tripAdvisorAvgRate <= 0 ) {
                tripAdvisorImage.setVisibility(View.GONE);
            }
            else{
                tripAdvisorImage.setVisibility(View.VISIBLE);
                tripAdvisorImage.setImageResource(iImgRes);
            }
        }
        catch (Exception e){
            e.printStackTrace ();
        }

        if ( avg_rate <= 0 && rate_total <= 0 && tripAdvisorAvgRate <= 0 && tripAdvisorTotal <= 0)
            rateLayout.setVisibility(View.GONE);
        else{
            if(MyGlobalApp.SETTING_DISABLE_RATE_REVIEW)
                rateLayout.setVisibility(View.GONE);
            else {
                if (MyGlobalApp.mPageSearchOptionType == 0 || 1 == MyGlobalApp.mShowYellowWhiteOption)
                    rateLayout.setVisibility(View.VISIBLE);
                else
                    rateLayout.setVisibility(View.GONE);
            }
        }

        // social network
        int iConutOfSocialControl = 0;
        LinearLayout socialLayout = (LinearLayout) view.findViewById(R.id.imprint_expand_social_layout);
        final ImageView mFacebookImageView = (ImageView )view.findViewById(R.id.social_media_site_facebook_imageview);
        final ImageView mTwitterImageView = (ImageView )view.findViewById(R.id.social_media_site_twitter_imageview);
        final ImageView mGoogleImageView = (ImageView )view.findViewById(R.id.social_media_site_google_imageview);
        final ImageView mLinkedinImageView = (ImageView )view.findViewById(R.id.social_media_site_linkedin_imageview);
        final ImageView mInstagramImageView = (ImageView )view.findViewById(R.id.social_media_site_instagram_imageview);
        final ImageView mVideoImageView = (ImageView ) view.findViewById(R.id.social_media_site_video_imageview);
        if ( imprint.getFacebookURL() != null && imprint.getFacebookURL().length() > 0){
            iConutOfSocialControl++;
            mFacebookImageView.setVisibility(View.VISIBLE);
            mFacebookImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("business_name", imprint.getName());
                    urlBundle.putString("url", imprint.getFacebookURL());
                    mFirebaseAnalytics.logEvent("web_clicks", urlBundle);

                    Bundle socialBundle = new Bundle();
                    socialBundle.putString("business_name", imprint.getName());
                    socialBundle.putString("social_network", "Facebook");
                    mFirebaseAnalytics.logEvent("social_clicks", socialBundle);


                    ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getFacebookURL());
                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle = accessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "159", Integer.toString(imprint.getImprintID()), imprint.getFacebookURL());
                }
            });
        }
        else {
            mFacebookImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mFacebookImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mFacebookImageView.setLayoutParams(layoutParams);
        }

        if ( imprint.getTwitterURL() != null && imprint.getTwitterURL().length() > 0){
            iConutOfSocialControl++;
            mTwitterImageView.setVisibility(View.VISIBLE);
            mTwitterImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("business_name", imprint.getName());
                    urlBundle.putString("url", imprint.getTwitterURL());
                    mFirebaseAnalytics.logEvent("web_clicks", urlBundle);

                    Bundle socialBundle = new Bundle();
                    socialBundle.putString("business_name", imprint.getName());
                    socialBundle.putString("social_network", "Twitter");
                    mFirebaseAnalytics.logEvent("social_clicks", socialBundle);


                    ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getTwitterURL());
                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle = accessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "140", Integer.toString(imprint.getImprintID()), imprint.getTwitterURL());
                }
            });
        }
        else {
            mTwitterImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mTwitterImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mTwitterImageView.setLayoutParams(layoutParams);

        }

        if ( imprint.getGooglePlusURL() != null && imprint.getGooglePlusURL().length() > 0){
            iConutOfSocialControl++;
            mGoogleImageView.setVisibility(View.VISIBLE);
            mGoogleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("business_name", imprint.getName());
                    urlBundle.putString("url", imprint.getGooglePlusURL());
                    mFirebaseAnalytics.logEvent("web_clicks", urlBundle);

                    Bundle socialBundle = new Bundle();
                    socialBundle.putString("business_name", imprint.getName());
                    socialBundle.putString("social_network", "Google Plus");
                    mFirebaseAnalytics.logEvent("social_clicks", socialBundle);


                    ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getGooglePlusURL());
                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle = accessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "143", Integer.toString(imprint.getImprintID()), imprint.getGooglePlusURL());
                }
            });
        }
        else {
            mGoogleImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mGoogleImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mGoogleImageView.setLayoutParams(layoutParams);
        }

        if ( imprint.getLinkedURL() != null && imprint.getLinkedURL().length() > 0){
            iConutOfSocialControl++;
            mLinkedinImageView.setVisibility(View.VISIBLE);
            mLinkedinImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("business_name", imprint.getName());
                    urlBundle.putString("url", imprint.getLinkedURL());
                    mFirebaseAnalytics.logEvent("web_clicks", urlBundle);

                    Bundle socialBundle = new Bundle();
                    socialBundle.putString("business_name", imprint.getName());
                    socialBundle.putString("social_network", "Linkedin");
                    mFirebaseAnalytics.logEvent("social_clicks", socialBundle);


                    ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getLinkedURL());
                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle = accessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "142", Integer.toString(imprint.getImprintID()), imprint.getLinkedURL());
                }
            });
        }
        else {
            mLinkedinImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mLinkedinImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mLinkedinImageView.setLayoutParams(layoutParams);
        }

        if ( imprint.getInstagramURL() != null && imprint.getInstagramURL().length() > 0){
            iConutOfSocialControl++;
            mInstagramImageView.setVisibility(View.VISIBLE);
            mInstagramImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("business_name", imprint.getName());
                    urlBundle.putString("url", imprint.getInstagramURL());
                    mFirebaseAnalytics.logEvent("web_clicks", urlBundle);

                    Bundle socialBundle = new Bundle();
                    socialBundle.putString("business_name", imprint.getName());
                    socialBundle.putString("social_network", "Instagram");
                    mFirebaseAnalytics.logEvent("social_clicks", socialBundle);

                    ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getInstagramURL());
                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle = accessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "145", Integer.toString(imprint.getImprintID()), imprint.getInstagramURL());
                }
            });
        }
        else {
            mInstagramImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mInstagramImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mInstagramImageView.setLayoutParams(layoutParams);
        }

        if ( imprint.getVideoUrl() != null && imprint.getVideoUrl().length() > 0){
            iConutOfSocialControl++;
            mVideoImageView.setVisibility(View.VISIBLE);
            mVideoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle urlBundle = new Bundle();
                        urlBundle.putString("business_name", imprint.getName());
                        urlBundle.putString("url", imprint.getVideoUrl());
                        mFirebaseAnalytics.logEvent("video_clicks", urlBundle);

                        if (imprint.isYouTube()) {
                            startVideo(imprint.getVideoUrl());
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(imprint.getVideoUrl());
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        }
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "21", Integer.toString(imprint.getImprintID()), imprint.getVideoUrl());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        else {
            mVideoImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mVideoImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mVideoImageView.setLayoutParams(layoutParams);
        }

        if ( iConutOfSocialControl > 0 )
            socialLayout.setVisibility(View.VISIBLE);
        else
            socialLayout.setVisibility(View.GONE);

        mProfileControLayout.addView(view);
    }

    void addControlsInHourContainer(Imprint imprint){
        mHoursControLayout.removeAllViews();
        ArrayList<String> profileList = imprint.getProfileList();
        boolean hasHours = false;
        boolean bOpenNowTitleFound = true;
        if(null != profileList && profileList.size() > 0)
        {
            for (int profileNum = 0; profileNum < profileList.size(); profileNum++) {
                String item = profileList.get(profileNum);
                String parsedItem;
                String title = "";
                String content = "";
                String SEP = ":";
                int givenSepIndex = item.indexOf(SEP);
                if(givenSepIndex < 0)
                    continue;
                title = item.substring(0,givenSepIndex).trim();
                content = item.substring(givenSepIndex+1).trim();
                if(content.endsWith(";"))
                    content = content.substring(0,content.length()-1).trim();
                String str = content.replaceAll(";", " | ");

                if(null != str && str.length() > 0 && title.toLowerCase().contains("hours"))
                {
                    hasHours = true;
                    View view = mAppInflater.inflate(R.layout.hour_top_heading, null);
                    TextView titleTextView = (TextView) view.findViewById(R.id.hourTitleTextView);
                    titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                    titleTextView.setText(title.toUpperCase());

                    LinearLayout openNowLayout = (LinearLayout)view.findViewById(R.id.hour_openNow_layout);
                    // only the first hours heading shows the open/closed badge
                    if ( bOpenNowTitleFound ) {
                        openNowLayout.setVisibility(View.VISIBLE);
                        TextView openNowStringTextView = (TextView) view.findViewById(R.id.hour_penCloseButton);
                        openNowStringTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                        ViewGroup.LayoutParams layoutParams = openNowLayout.getLayoutParams();
                        int nOpenNow = imprint.getOpenNow();
                        if ( nOpenNow > 0 ){
                            openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
                            openNowStringTextView.setText("OPEN NOW");
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        else if ( 0 == nOpenNow){
                            openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
                            openNowStringTextView.setText("CLOSED NOW");
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        else{
                            layoutParams.width = 0;
                            layoutParams.height = 0;
                        }
                        bOpenNowTitleFound = false;
                        openNowLayout.setLayoutParams(layoutParams);
                    }
                    else
                        openNowLayout.setVisibility(View.GONE);

                    mHoursControLayout.addView(view);

                    String sep = "[|\n]";
                    String[] itemArray = str.split(sep);
                    for (int i = 0; i < itemArray.length; i++) {
                        String itemStr = itemArray[i];

                        itemStr = itemStr.replaceAll("&nbsp;", " ").trim();
                        if(null == itemStr || itemStr.length() == 0)
                            continue;

                        parsedItem = itemStr;

                        View view2 = mAppInflater.inflate(R.layout.hour_content_list_item, null);
                        TextView titleItemTextView = (TextView) view2.findViewById(R.id.hourContentTitleTextView);
                        TextView contentTextView = (TextView) view2.findViewById(R.id.hourContentTextView);
                        titleItemTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                        contentTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                        int sepIndex = parsedItem.indexOf(SEP);

                        if(sepIndex < 0)
                        {
                            titleItemTextView.setText(parsedItem);
                            contentTextView.setText(null);
                        }
                        else
                        {
                            title = parsedItem.substring(0,sepIndex).trim();
                            content = parsedItem.substring(sepIndex + 1).trim();
                            titleItemTextView.setText(title);
                            contentTextView.setText(content);
                        }

                        mHoursControLayout.addView(view2);
                    }
                }
            }
        }
        if ( hasHours )
            mHoursControLayout.setVisibility(View.VISIBLE);
        else
            mHoursControLayout.setVisibility(View.GONE);
    }

}
