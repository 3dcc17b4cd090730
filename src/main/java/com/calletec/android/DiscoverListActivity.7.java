package com.calletec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {

    private FirebaseAnalytics mFirebaseAnalytics;
    LinearLayout mProfileControLayout;
    LayoutInflater mAppInflater;
    ArrayList<Imprint> mImprintList;
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;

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
            tv.setText(Html.fromHtml(Slogan));
        } else {
            tv.setVisibility(View.GONE);
        }

        tv = (TextView) contentview.findViewById(R.id.imprintExpandAddress);
        tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        String street = bImprint.getStreet();
        String cityStateZip = bImprint.getCityStateZip();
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

        if (socialMediaCount > 0) {
            socialMediaLayout.setVisibility(View.VISIBLE);
        } else {
            socialMediaLayout.setVisibility(View.GONE);
        }

        mProfileControLayout.addView(contentview);

        View bottomview = mAppInflater.inflate(R.layout.imprint_content_expand_bottom, null);

        LinearLayout layout = (LinearLayout) bottomview.findViewById(R.id.imprintPhoneExpandLayout);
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
        if (null != phone && phone.length() > 0) {
            phone = phone.replace("Mobile", "");
            layout.setVisibility(View.VISIBLE);
            tv.setText(phone);
        } else {
            layout.setVisibility(View.GONE);
        }

        layout = (LinearLayout) bottomview.findViewById(R.id.imprintDirectionExpandLayout);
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
                String coordinate = String.format(Locale.US, "@%f,%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1000000.0, MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1000000.0);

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

            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, bImprint.getSectionID(), 7, "3", Integer.toString(bImprint.getImprintID()), address.replace("%20", " "));
        }
    });

        tv = (TextView) bottomview.findViewById(R.id.imprintExpandDrivingDirection);
        tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        // View Business Action Button
        TextView viewbusinessbutton = (TextView) bottomview.findViewById(R.id.iViewBusinessActionButton);
        viewbusinessbutton.setTypeface(MyGlobalApp.mSofiaProRegulartf);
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
}
