package com.calletec.android;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.Locale;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback
{
    // My profile imprint
    Imprint myImprint = null;

    // Firebase analytics
	private FirebaseAnalytics mFirebaseAnalytics;

    class ImprintRecommendedListAdapter extends BaseAdapter {
        private final ArrayList<Imprint> mItems;
        private final LayoutInflater mInflater;

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int finalposition, View convertView, ViewGroup viewGroup) {
            int position = finalposition;
            View view = convertView;
            IP_Classes.ViewRecommListHolder viewholder;
            if (view == null) {
                view = mInflater.inflate(R.layout.imprint_list_row_old, null);

                viewholder = new IP_Classes.ViewRecommListHolder();
                viewholder.rateView = (ImageView)view.findViewById(R.id.imprint_rate);
                viewholder.titleView = (TextView)view.findViewById(R.id.imprint_title);
                viewholder.imprintExtralineView = (TextView)view.findViewById(R.id.imprint_extraline_directory);

                viewholder.imprintListSloganView = (TextView)view.findViewById(R.id.imprint_list_slogan);

                viewholder.imprintStreetView = (TextView)view.findViewById(R.id.imprint_street);
                viewholder.imprintCityView = (TextView)view.findViewById(R.id.imprint_city);
                viewholder.imprintPhoneButton = (Button)view.findViewById(R.id.imprint_phone);
                viewholder.imprintMoreView = (TextView)view.findViewById(R.id.imprint_more);
                viewholder.imprintDistanceView = (TextView)view.findViewById(R.id.imprint_distance);
                viewholder.globeView = (ImageView)view.findViewById(R.id.imprint_globe);
                viewholder.adView = (ImageView)view.findViewById(R.id.imprint_ad);
                viewholder.couponView = (ImageView)view.findViewById(R.id.imprint_coupon);
                viewholder.menuView = (ImageView)view.findViewById(R.id.imprint_menu);
                viewholder.videoView = (ImageView)view.findViewById(R.id.imprint_video);

                viewholder.emailView = (ImageView)view.findViewById(R.id.imprint_email);
                viewholder.iconView = (ImageView)view.findViewById(R.id.imprint_image_logo);

                viewholder.facebookView = (ImageView)view.findViewById(R.id.imprint_facebook);
                viewholder.twitterView = (ImageView)view.findViewById(R.id.imprint_twitter);
                viewholder.linkedView = (ImageView)view.findViewById(R.id.imprint_linkedin);
                viewholder.instagramView = (ImageView)view.findViewById(R.id.imprint_instagram);
                viewholder.googlePlusView = (ImageView)view.findViewById(R.id.imprint_googleplus);
                viewholder.whatsappView = (ImageView)view.findViewById(R.id.imprint_whatsapp);

                viewholder.dailySpecialView = (ImageView)view.findViewById(R.id.imprint_daily_special);
                viewholder.happyHourView = (ImageView)view.findViewById(R.id.imprint_happy_hour);

                viewholder.drvingDirectionView = (ImageView)view.findViewById(R.id.imprint_driving_imageview);

                viewholder.decalView = (TextView)view.findViewById(R.id.imprint_decal_view);

                viewholder.firstLineDescription = (TextView)view.findViewById(R.id.imprint_first_line_description);

                viewholder.mobileLayout = (LinearLayout) view.findViewById(R.id.imprint_mobile_layout);
                viewholder.mobileADView = (TextView)view.findViewById(R.id.imprint_mobile_AD);
                viewholder.mobileSponsoredView = (TextView)view.findViewById(R.id.imprint_mobile_sponsored);

                view.setTag(R.id.tag_recommend, viewholder);
            } else {
                viewholder = (IP_Classes.ViewRecommListHolder)view.getTag(R.id.tag_recommend);
            }
            if (position < 0  || position >= mItems.size()) {
                return view;
            }
            Imprint imprint = mItems.get(position);

            DisplayMetrics metrics = new DisplayMetrics();
            ProfileActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            String imgUrl = imprint.getImageLogo();
            ViewGroup.LayoutParams params = viewholder.iconView.getLayoutParams();
            params.width = 0;
            params.height = 0;
            if (MyGlobalApp.mShowIconInList && null != imgUrl && imgUrl.length() > 0) {
                try {
                    Glide.with(ProfileActivity.this).load(imgUrl).into(viewholder.iconView);
                    viewholder.iconView.setTag(R.id.tag_touch, imgUrl);
                    params.width = (int) (48 * metrics.density);
                    params.height = (int) (48 * metrics.density);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    System.gc();
                }
            }
            viewholder.iconView.setLayoutParams(params);


            // 4. set imprint look based on VIP level
            int vipLevel = imprint.getPremiumLevel();
            if (vipLevel > 2) {
                vipLevel = 3;
            }
            if (vipLevel > 0) {
                String bgName = String.format(Locale.getDefault(), "premium_bg%d", vipLevel);
                int resId = getResources().getIdentifier(bgName, "drawable", getPackageName());
                view.setBackgroundResource(resId);
            } else {
                    view.setBackgroundResource(0);
                    view.setBackgroundColor(Color.WHITE);
            }

            // 1. set font
            viewholder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

            viewholder.imprintExtralineView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

            viewholder.imprintListSloganView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

            if (1020 == MyGlobalApp.PUB_ID) {
                viewholder.imprintStreetView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                viewholder.imprintCityView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            } else {
                viewholder.imprintStreetView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                viewholder.imprintCityView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            }
            viewholder.imprintPhoneButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            viewholder.imprintDistanceView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            viewholder.imprintMoreView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            viewholder.firstLineDescription.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            // 2. set font color
            try {
                viewholder.titleView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                viewholder.imprintStreetView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                viewholder.imprintCityView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                viewholder.imprintPhoneButton.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                viewholder.imprintDistanceView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
                viewholder.imprintMoreView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));
                viewholder.firstLineDescription.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
            } catch (Exception ex) {
            }

            // 4. text
            {
                String titletext = imprint.getName();
                viewholder.titleView.setText(titletext);
                ViewGroup.LayoutParams params_title = viewholder.titleView.getLayoutParams();

                Paint paint = new Paint();
                paint.setTextSize(14 * metrics.density);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setARGB(0xff,0x33,0x33,0x33);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                float fTextWidth = paint.measureText(titletext, 0, titletext.length());
                if(fTextWidth > 264*metrics.density) {
                    params_title.width = (int) (264*metrics.density);
                } else {
                    params_title.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                viewholder.titleView.setLayoutParams(params_title);

                if (imprint.is_verified()) {
                    viewholder.verifiedView.setVisibility(View.VISIBLE);
                    if (ProfileActivity.this.getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
                        viewholder.verifiedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String webURL = "http://search.directory.example/sys/images/1016/verified.htm";
                                    ImprintAccessory acc = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web", "profile_option_bg", webURL);
                                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle extras = acc.toBundle();
                                    extras.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(extras);
                                    startActivity(intent);
                                    //Log event
                                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), webURL);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else {
                    viewholder.verifiedView.setVisibility(View.GONE);
                }

                viewholder.imprintExtralineView.setVisibility(View.GONE);
                if (imprint.getElementList() != null && imprint.getElementList().size() > 0) {
                    ImprintElement element = imprint.getElementList().get(0);
                    if (element.getExtraLineList() != null && element.getExtraLineList().size() > 0) {
                        String supporter = element.getExtraLineList().get(0);
                        if (supporter != null && supporter.length() > 0) {
                            if (supporter.toLowerCase().contains("supporter of this directory") == true) {
                                viewholder.imprintExtralineView.setVisibility(View.VISIBLE);
                                viewholder.imprintExtralineView.setText(supporter);
                            }
                        }
                    }
                }

                String text = imprint.getListingSlogan();
                ViewGroup.LayoutParams paramsSlogan = viewholder.imprintListSloganView.getLayoutParams();
                if (text == null || text.length() <= 0) {
                    paramsSlogan.width = 0;
                    paramsSlogan.height = 0;
                } else {
                    viewholder.imprintListSloganView.setText(text);
                    if (MyGlobalApp.mShowIconInList && null != imgUrl && imgUrl.length() > 0) {
                        paramsSlogan.width = (int) (210 * metrics.density);
                    } else {
                        paramsSlogan.width = (int) (258*metrics.density);
                    }
                    paramsSlogan.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                viewholder.imprintListSloganView.setLayoutParams(paramsSlogan);

                text = imprint.getStreet();
                ViewGroup.LayoutParams paramsStreet = viewholder.imprintStreetView.getLayoutParams();
                if (text == null || text.length() <= 0) {
                    paramsStreet.width = 0;
                    paramsStreet.height = 0;
                } else {
                    viewholder.imprintStreetView.setText(text);
                    if (MyGlobalApp.mShowIconInList && null != imgUrl && imgUrl.length() > 0) {
                        paramsStreet.width = (int) (210 * metrics.density);
                    } else {
                        paramsStreet.width = (int) (258*metrics.density);
                    }
                    paramsStreet.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                viewholder.imprintStreetView.setLayoutParams(paramsStreet);

                text = imprint.getCityStateZip();
                ViewGroup.LayoutParams paramsCity = viewholder.imprintCityView.getLayoutParams();
                if (text == null || text.length() <= 0) {
                    paramsCity.height = 0;
                } else {
                    viewholder.imprintCityView.setText(text);
                    paramsCity.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                viewholder.imprintCityView.setLayoutParams(paramsCity);

                text = imprint.getPhone();
                final String phoneNumber = text;
                viewholder.imprintPhoneButton.setOnTouchListener(ProfileActivity.this);
                String _tag_touch = "q"+finalposition;
                viewholder.imprintPhoneButton.setTag(R.id.tag_touch, _tag_touch);

                params = viewholder.imprintPhoneButton.getLayoutParams();
                if (text == null || text.length() <= 0) {
                    params.height = 0;
                } else {
                    viewholder.imprintPhoneButton.setText(text);
                    if (text.startsWith("Fax:")) {
                        viewholder.imprintPhoneButton.setTextColor(Color.BLACK);
                        viewholder.imprintPhoneButton.setTypeface(null, Typeface.NORMAL);
                    } else {
                        viewholder.imprintPhoneButton.setTextColor(Color.BLUE);
                        viewholder.imprintPhoneButton.setTypeface(null, Typeface.BOLD);
                        viewholder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    if (!isFinishing()) {
                                        final AlertDialog dialog = new AlertDialog.Builder(ProfileActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT).create();
                                        dialog.setTitle("Do you want to call ?");
                                        dialog.setMessage(phoneNumber);

                                        dialog.setButton(dialog.BUTTON_NEGATIVE, "Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                        //Local, international, cancel
                                        if (1015 == MyGlobalApp.PUB_ID && 16 == MyGlobalApp.APP_ID) {
                                            dialog.setButton(dialog.BUTTON_POSITIVE, "Local",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            try {
                                                                String phoneNumberAlter = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                                                // drop the country code from a 10 digit number
                                                                if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
                                                                        && phoneNumberAlter.length() == 10 && phoneNumberAlter.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                                    phoneNumberAlter = phoneNumberAlter.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
                                                                }
                                                                String uri = String.format("tel:%s", phoneNumberAlter);
                                                                Intent intent = Intent.parseUri(uri, 0);
                                                                startActivityForResult(intent, 3456);
                                                                // Track clicking via Firebase
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("business_name", myImprint.getName());
                                                                bundle.putString("phone_number", myImprint.getPhone());
                                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), phoneNumber);
                                                            } catch (Exception exception) {
                                                            }
                                                        }
                                                    });
                                            dialog.setButton(dialog.BUTTON_NEUTRAL, "International",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            try {
                                                                String phoneNumberAlter = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                                                // add the country code to a short number
                                                                if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
                                                                        && phoneNumberAlter.length() < 9 && !phoneNumberAlter.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                                    phoneNumberAlter = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phoneNumberAlter);
                                                                }
                                                                String uri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneNumberAlter);
                                                                Intent intent = Intent.parseUri(uri, 0);
                                                                startActivityForResult(intent, 3456);
                                                                // Track clicking via Firebase
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("business_name", myImprint.getName());
                                                                bundle.putString("phone_number", myImprint.getPhone());
                                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), phoneNumber);
                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                    });
                                        } else {
                                            dialog.setButton(dialog.BUTTON_POSITIVE, "Call",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            try {
                                                                String phoneNumberAlter = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                                                if ((1015 == MyGlobalApp.PUB_ID && (5 == MyGlobalApp.APP_ID || 2 == MyGlobalApp.APP_ID || 18 == MyGlobalApp.APP_ID || 19 == MyGlobalApp.APP_ID)) || (phoneNumberAlter.length() != 10)) {
                                                                } else {
                                                                    phoneNumberAlter = String.format("1%s", phoneNumberAlter);
                                                                }
                                                                String uri;
                                                                if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phoneNumberAlter.length() >= 10) {
                                                                    if (MyGlobalApp.APP_ID == 19 && phoneNumberAlter.startsWith("0")) {
                                                                        phoneNumberAlter = phoneNumberAlter.substring(1);
                                                                    }
                                                                    uri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneNumberAlter);
                                                                } else {
                                                                    uri = String.format("tel:%s", phoneNumberAlter);
                                                                }
                                                                Intent intent = Intent.parseUri(uri, 0);
                                                                startActivityForResult(intent, 3456);
                                                                // Track clicking via Firebase
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("business_name", myImprint.getName());
                                                                bundle.putString("phone_number", myImprint.getPhone());
                                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), phoneNumber);
                                                            } catch (Exception exception) {
                                                            }
                                                        }
                                                    });
                                        }

                                        dialog.show();

                                        TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
                                        if (dialogMessage != null) {
                                            dialogMessage.setGravity(Gravity.CENTER);
                                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogMessage.getLayoutParams();
                                            params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                            dialogMessage.setLayoutParams(params);
                                        }

                                        int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                                        TextView alertTitle = (TextView) dialog.findViewById(alertTitleId);
                                        if (alertTitle != null) {
                                            alertTitle.setGravity(Gravity.CENTER);
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        });// end for call
                    } // end for phone number
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }// end for show phone number
                viewholder.imprintPhoneButton.setLayoutParams(params);

                // more than one element as MUTIPLE LOCATION
                params = viewholder.imprintMoreView.getLayoutParams();
                {
                    String morelabel = "";
                    int numberOfEmLocations=0;
                    for (int i=0; i<imprint.getElementList().size(); i++){
                        ImprintElement element = imprint.getElementList().get(i);
                        if ((element.getStreet() == null || element.getStreet().length() <=0 )
                                && (element.getCityStateZip() == null || element.getCityStateZip().length()<=0)
                                && (element.getGeoLocationIndex()<=-1) ) {

                        } else {
                            numberOfEmLocations++;
                        }
                    }
                    if (numberOfEmLocations>1){
                        morelabel= String.format("[+] %s (%d)", ProfileActivity.this.getApplicationContext().getString(R.string.MutipleLocations), imprint.getElementList().size());
                    } else if (imprint.getElementList().size() > 1){
                        morelabel= String.format("[+] %s (%d)", ProfileActivity.this.getApplicationContext().getString(R.string.MoreDetails), imprint.getElementList().size());
                    } else {
                        morelabel= "[+] More";
                    }
                    viewholder.imprintMoreView.setText(morelabel);
                }
                if (imprint.getElementList().size() > 1){
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else {
                    params.height = 0;
                }
                viewholder.imprintMoreView.setLayoutParams(params);

                // hide the annotation
                params = viewholder.imprintAnnotationView.getLayoutParams();
                params.width = 0;
                viewholder.imprintAnnotationView.setLayoutParams(params);

                String distanceAll = "";
                double distance = imprint.getDistance();
                if (MyGlobalApp.mShowDistanceMile == false) {
                    if(distance>=0&&distance<8046.72) {
                        distanceAll = String.format(Locale.getDefault(), "%.1f km", distance+0.005);
                    }
                    else {
                        distanceAll = "8046+ km";
                    }
                } else{
                    if(distance>=0&&distance<5000) {
                        distanceAll = String.format(Locale.getDefault(), "%.1f mi", distance+0.005);
                    }
                    else {
                        distanceAll = "5000+ mi";
                    }
                }

                if (distance < 0) {
                    viewholder.imprintDistanceView.setText("");
                } else {
                    viewholder.imprintDistanceView.setText(distanceAll);
                    viewholder.imprintDistanceView.setTextAppearance(ProfileActivity.this, R.style.Text12Appearance);
                }

                //showRating
                params = viewholder.rateView.getLayoutParams();
                int mId = R.drawable.star0;

                double rating = imprint.getAverageRating();
                if (rating <= 0.0) {
                    params.height = 0;
                    params.width = 0;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (rating < 0.9) {
                        mId = R.drawable.star0_5;
                    } else if (rating >=0.9 && rating < 1.1) {
                        mId = R.drawable.star1;
                    } else if (rating >=1.1 && rating <1.9) {
                        mId = R.drawable.star1_5;
                    } else if (rating >=1.9 && rating <2.1) {
                        mId = R.drawable.star2;
                    } else if (rating >=2.1 && rating <2.9) {
                        mId = R.drawable.star2_5;
                    } else if (rating >=2.9 && rating <3.1) {
                        mId = R.drawable.star3;
                    } else if (rating >=3.1 && rating <3.9) {
                        mId = R.drawable.star3_5;
                    } else if (rating >=3.9 && rating <4.1) {
                        mId = R.drawable.star4;
                    } else if (rating >=4.1 && rating <4.9) {
                        mId = R.drawable.star4_5;
                    } else if (rating >=4.9) {
                        mId = R.drawable.star5;
                    }
                }

                try {
                    viewholder.rateView.setImageResource(mId);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    System.gc();
                }
                viewholder.rateView.setLayoutParams(params);

                //Show icon
                ViewGroup.LayoutParams paramwebsite = viewholder.globeView.getLayoutParams();
                ViewGroup.LayoutParams paramad = viewholder.adView.getLayoutParams();
                ViewGroup.LayoutParams paramcoupon = viewholder.couponView.getLayoutParams();
                ViewGroup.LayoutParams parammenu = viewholder.menuView.getLayoutParams();
                ViewGroup.LayoutParams paramvideo = viewholder.videoView.getLayoutParams();

                ViewGroup.LayoutParams paramemail = viewholder.emailView.getLayoutParams();

                // daily_specials and happy_hour icon in listview
                ViewGroup.LayoutParams paramdaily_specials = viewholder.dailySpecialView.getLayoutParams();
                ViewGroup.LayoutParams paramhappy_hour = viewholder.happyHourView.getLayoutParams();

                // URL
                //WebsiteAccessoryList
                if(imprint.isWebsite()){
                    paramwebsite.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramwebsite.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    paramwebsite.height = 0;
                    paramwebsite.width = 0;
                }

                // Coupon
                //CouponAccessoryList
                if(imprint.hasCoupon()){
                    paramcoupon.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramcoupon.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    paramcoupon.height = 0;
                    paramcoupon.width = 0 ;
                }

                // Menu
                //MenuAccessoryList
                ArrayList<String> menuList = imprint.getMenuList();
                if (menuList != null && menuList.size() > 0) {
                    parammenu.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    parammenu.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    parammenu.height = 0;
                    parammenu.width = 0;
                }

                // Video
                //VideoAccessoryList
                String videoURL = imprint.getVideoUrl();
                if (videoURL != null && videoURL.length() > 0){
                    paramvideo.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramvideo.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    paramvideo.height = 0;
                    paramvideo.width = 0;
                }

                // Advertisement
                //ADList
                ArrayList<String> imprintADList = imprint.getADImageList();
                if(imprintADList==null||imprintADList.size()==0){
                    paramad.height = 0;
                    paramad.width=0;
                }else{
                    paramad.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramad.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // email
                String emailAddress = imprint.getEmailAddress();
                if (emailAddress == null || emailAddress.length() == 0) {
                    paramemail.height = 0;
                    paramemail.width = 0;
                }else{
                    paramemail.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramemail.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // driving
                ViewGroup.LayoutParams paramdrvingDirection = viewholder.drvingDirectionView.getLayoutParams();
                paramdrvingDirection.width = 0;
                paramdrvingDirection.height = 0;
                if (MyGlobalApp.mShowDrivingCarInListView) {
                    String street = imprint.getStreet();
                    String cityStatezip = imprint.getCityStateZip();
                    if ((street != null && street.length() > 0) || (cityStatezip != null && cityStatezip.length() > 0) || (imprint.getGeoLocationIndex() > -1)) {
                        paramdrvingDirection.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        paramdrvingDirection.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }

                viewholder.globeView.setLayoutParams(paramwebsite);
                viewholder.couponView.setLayoutParams(paramcoupon);
                viewholder.menuView.setLayoutParams(parammenu);
                viewholder.videoView.setLayoutParams(paramvideo);
                viewholder.adView.setLayoutParams(paramad);
                viewholder.emailView.setLayoutParams(paramemail);
                viewholder.drvingDirectionView.setLayoutParams(paramdrvingDirection);

                // daily_specials and happy_hour icon in listview
                paramdaily_specials.width = 0;
                paramdaily_specials.height = 0;
                paramhappy_hour.width = 0;
                paramhappy_hour.height = 0;

                ViewGroup.LayoutParams paramFacebook = viewholder.facebookView.getLayoutParams();
                ViewGroup.LayoutParams paramTwitter = viewholder.twitterView.getLayoutParams();
                ViewGroup.LayoutParams paramLinkedIn = viewholder.linkedView.getLayoutParams();
                ViewGroup.LayoutParams paramInstagram = viewholder.instagramView.getLayoutParams();
                ViewGroup.LayoutParams paramGooglePlus = viewholder.googlePlusView.getLayoutParams();
                ViewGroup.LayoutParams paramWhatsApp = viewholder.whatsappView.getLayoutParams();
                paramFacebook.height = 0;
                paramFacebook.width = 0;
                paramTwitter.height = 0;
                paramTwitter.width = 0;
                paramLinkedIn.height = 0;
                paramLinkedIn.width = 0;
                paramInstagram.height = 0;
                paramInstagram.width = 0;
                paramGooglePlus.height = 0;
                paramGooglePlus.width = 0;
                paramWhatsApp.height = 0;
                paramWhatsApp.width = 0;

                ArrayList<String> descriptionLIST = imprint.getProfileList();
                if (descriptionLIST != null && descriptionLIST.size() > 0) {
                    for (int K = 0; K < descriptionLIST.size(); K++) {
                        String strDescription = descriptionLIST.get(K);
                        int nameindex = strDescription.indexOf(":");
                        if (nameindex >= 0) {
                            String name = strDescription.substring(0, nameindex).trim();
                            String content = strDescription.substring(nameindex + 1).trim();

                            if (content.endsWith(";") == true) {
                                content = content.substring(0, content.length()-1).trim();
                            }

                            content = content.replaceAll(";", " | ");

                            if (content != null && content.length() > 0) {
                                if (name.equalsIgnoreCase("daily specials")) {
                                    paramdaily_specials.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    paramdaily_specials.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    continue;
                                } else if (name.equalsIgnoreCase("happy hour")) {
                                    paramhappy_hour.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    paramhappy_hour.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    continue;
                                } else if (name.equalsIgnoreCase(ProfileActivity.this.getApplicationContext().getString(R.string.SocialMediaSites))==true) {
                                    String[] Socialset = content.split("[|\n]");
                                    for (int m = 0; m < Socialset.length; m++) {
                                        String tempSocial = Socialset[m].replaceAll("&nbsp;", " ").trim();
                                        if (tempSocial != null && tempSocial.length() > 0) {
                                            if (tempSocial.contains("facebook")) {
                                                paramFacebook.height = (int) (20 * metrics.density);
                                                paramFacebook.width = (int) (20 * metrics.density);
                                            } else if (tempSocial.contains("twitter")) {
                                                paramTwitter.height = (int) (20 * metrics.density);
                                                paramTwitter.width = (int) (20 * metrics.density);
                                            } else if (tempSocial.contains("linkedin")) {
	                                            paramLinkedIn.height = (int)(20*metrics.density);
	                                            paramLinkedIn.width = (int)(20*metrics.density);
                                            } else if (tempSocial.contains("instagram")) {
	                                            paramInstagram.height = (int)(20*metrics.density);
	                                            paramInstagram.width = (int)(20*metrics.density);
                                            } else if (tempSocial.contains("google")) {
	                                            paramGooglePlus.height = (int) (20 * metrics.density);
	                                            paramGooglePlus.width = (int) (20 * metrics.density);
                                            }
                                        }//end for each element
                                    }// end for each line in social
                                }// end for social
                            }// content is not empty
                        }//end for :
                    }//end for KEY
                }//end for profile list

                viewholder.facebookView.setLayoutParams(paramFacebook);
                viewholder.twitterView.setLayoutParams(paramTwitter);
                viewholder.linkedView.setLayoutParams(paramLinkedIn);
                viewholder.instagramView.setLayoutParams(paramInstagram);
                viewholder.googlePlusView.setLayoutParams(paramGooglePlus);
                viewholder.whatsappView.setLayoutParams(paramWhatsApp);

                // daily_specials and happy_hour icon in listview
                viewholder.dailySpecialView.setLayoutParams(paramdaily_specials);
                viewholder.happyHourView.setLayoutParams(paramhappy_hour);

                //MMP-Decal
                ViewGroup.LayoutParams paramMMPDecal = viewholder.decalView.getLayoutParams();

                String text_mmp_decals = imprint.getMMPDecals();
                if (text_mmp_decals != null && text_mmp_decals.length() > 0) {
                    paramMMPDecal.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramMMPDecal.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    paramMMPDecal.width = 0;
                    paramMMPDecal.height = 0;
                }
                viewholder.decalView.setLayoutParams(paramMMPDecal);
                // end for MMP-Decal

                // first line of the description
                String fld_desc = imprint.getDescription();
                ViewGroup.LayoutParams paramFLDesc = viewholder.firstLineDescription.getLayoutParams();
				if (MyGlobalApp.mIncludeFirstLineDescriptionInList && vipLevel>0 && null!=fld_desc && fld_desc.length()>0) {
					viewholder.firstLineDescription.setText(fld_desc);
					paramFLDesc.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					paramFLDesc.height = 0;
				}
				viewholder.firstLineDescription.setLayoutParams(paramFLDesc);
				// set event
                view.setOnTouchListener(ProfileActivity.this);
                view.setTag(R.id.tag_touch, _tag_touch);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Imprint imp = mItems.get(finalposition);
                    }
                });

                // left padding of the row
                int imprintRefHeight = 0;
                view.setPadding((int) (5 * metrics.density), imprintRefHeight, 0, 0);
            }
            return view;
        }
    } // end for ImprintRecommendedListAdapter
}
