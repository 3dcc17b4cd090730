package com.calletec.android;
import android.content.Context;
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
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection,
        OnBackRestoreListener, OnMapReadyCallback {

        int mSelectedImprintIndex;

        DisplayMetrics mScreenMetrics;

        RelativeLayout mOverlayProfileContainerLayout, mOverlayHourContainerLayout;

        private FirebaseAnalytics mFirebaseAnalytics;

        ImageView mProfilePhotoView, mOverlayImprintLogoView;

    int mHeaderbannerheight;


    class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final LayoutInflater mInflater;
        private final ArrayList<Imprint> mItems;

        ImprintSearchListAdapter(ArrayList<Imprint> items) {
            mItems = items;
            mInflater = (LayoutInflater) AroundmeListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {
        }

        @Override
        public int getCount() {
            if (mItems != null) return mItems.size();
            else return 0;
        }

        @Override
        public Object getItem(final int pos) {
            return mItems.get(pos);
        }

        @Override
        public long getItemId(final int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            View holder = convertView;
            IP_Classes.ViewListViewHolder viewHolder;

            if (holder == null) {
                holder = mInflater.inflate(R.layout.imprint_list_row, null);

                viewHolder = new IP_Classes.ViewListViewHolder();

                viewHolder.listCellContainer = (LinearLayout) holder.findViewById(R.id.iListCellContainer);
                viewHolder.listEnhancedLayout = (LinearLayout) holder.findViewById(R.id.iListEnhancedLayout);

                viewHolder.logoView = (ImageView) holder.findViewById(R.id.imprint_image_logo);
                viewHolder.titleView = (TextView) holder.findViewById(R.id.imprint_title);
                viewHolder.imprintListSloganView = (TextView) holder.findViewById(R.id.imprint_list_slogan);
                viewHolder.addressView = (TextView) holder.findViewById(R.id.imprint_address);
                viewHolder.distanceView = (TextView) holder.findViewById(R.id.imprint_distance);

                viewHolder.expandView = (ImageView) holder.findViewById(R.id.imprint_expand);

                viewHolder.rateLayout = (LinearLayout) holder.findViewById(R.id.imprint_rate_layout);
                viewHolder.rateView = (ImageView) holder.findViewById(R.id.imprint_rate_image);
                viewHolder.reviewView = (TextView) holder.findViewById(R.id.imprint_review_text);

                viewHolder.phoneView = (ImageView) holder.findViewById(R.id.imprint_phone);
                viewHolder.drvingDirectionView = (ImageView) holder.findViewById(R.id.imprint_driving_imageview);
                viewHolder.ADView = (ImageView) holder.findViewById(R.id.imprint_ads);
                viewHolder.dealView = (ImageView) holder.findViewById(R.id.imprint_deal);
                viewHolder.globeView = (ImageView) holder.findViewById(R.id.imprint_globe);
                viewHolder.emailView = (ImageView) holder.findViewById(R.id.imprint_email);
                viewHolder.menuView = (ImageView) holder.findViewById(R.id.imprint_menu);
                viewHolder.videoView = (ImageView) holder.findViewById(R.id.imprint_video);

                viewHolder.facebookView = (ImageView) holder.findViewById(R.id.imprint_facebook);
                viewHolder.twitterView = (ImageView) holder.findViewById(R.id.imprint_twitter);
                viewHolder.linkedView = (ImageView) holder.findViewById(R.id.imprint_linkedin);
                viewHolder.googlePlusView = (ImageView) holder.findViewById(R.id.imprint_googleplus);
                viewHolder.instagramView = (ImageView) holder.findViewById(R.id.imprint_instagram);
                viewHolder.whatsappView = (ImageView) holder.findViewById(R.id.imprint_whatsapp);

                viewHolder.openNowLayout = (LinearLayout) (LinearLayout) holder.findViewById(R.id.openNow_layout);
                viewHolder.openNowView = (TextView) holder.findViewById(R.id.iOpenCloseButton);

                viewHolder.mobileLayout = (LinearLayout) holder.findViewById(R.id.imprint_mobile_layout);
                viewHolder.mobileADView = (TextView) holder.findViewById(R.id.imprint_mobile_AD);
                viewHolder.mobileSponsoredView = (TextView) holder.findViewById(R.id.imprint_mobile_sponsored);

                holder.setTag(R.id.tag_listview, viewHolder);

            } else {
                viewHolder = (IP_Classes.ViewListViewHolder) convertView.getTag(R.id.tag_listview);
            }

            if (position >= 0 && position < mItems.size()) {



                final Imprint cImprint = mItems.get(position);


                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                String imageLogo = cImprint.getImageLogo();
                if (imageLogo != null && imageLogo.length() > 0) {
                    viewHolder.logoView.setVisibility(View.VISIBLE);

                    try {
                        final int borderwidth = (int) (1.0f * metrics.density);
                        MyGlobalApp.circleImage(viewHolder.logoView, imageLogo, borderwidth, "#cccccc");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }

                } else {
                    viewHolder.logoView.setVisibility(View.GONE);
                }

                viewHolder.expandView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        Bundle bundle  = new Bundle();
                        bundle.putString("business_name",cImprint.getName());
                        mFirebaseAnalytics.logEvent("profile_views",bundle);
                        mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);

                        ImprintBannerList photoImageList = cImprint.getPhotoImageList();
                        if (photoImageList != null && photoImageList.size() > 0) {
                            try {
                                String photoURL = photoImageList.get(0).getImageUrl();

                                Glide.with(AroundmeListActivity.this)
                                        .load(photoURL)
                                        .apply(new RequestOptions()
                                                .transform(
                                                new RoundedCorners((int)(metrics.density*4.0f)))
                                        )
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(mProfilePhotoView);



                                mProfilePhotoView.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                mProfilePhotoView.setVisibility(View.INVISIBLE);
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                mProfilePhotoView.setVisibility(View.INVISIBLE);
                                System.gc();
                            }
                        } else {
                            mProfilePhotoView.setVisibility(View.INVISIBLE);
                        }

                        String profileLogo = cImprint.getImageLogo();
                        if (profileLogo != null && profileLogo.length() > 0) {
                            mOverlayImprintLogoView.setVisibility(View.VISIBLE);

                            try {
                                final int borderwidth = (int) (1.0f * metrics.density);
                                MyGlobalApp.circleImage(mOverlayImprintLogoView, profileLogo, borderwidth, "#cccccc");
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                System.gc();
                            }

                        } else {
                            mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
                        }

                        addControlsInprofileContainer(cImprint, position);
                    }
                });

                int premiumTag = cImprint.getPremiumLevel();
                if (premiumTag > 2) premiumTag = 3;

                if (premiumTag > 0) {
                    if (position == mSelectedImprintIndex) {
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
                    } else {
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.yellow_shallow_round_corner);
                    }

                    viewHolder.listEnhancedLayout.setVisibility(View.VISIBLE);
                } else {
                    if (position == mSelectedImprintIndex) {
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
                    } else {
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.white_round_corner);
                    }

                    viewHolder.listEnhancedLayout.setVisibility(View.GONE);
                }


                viewHolder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                viewHolder.imprintListSloganView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                viewHolder.addressView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                viewHolder.distanceView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                viewHolder.reviewView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                viewHolder.openNowView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                String contents = cImprint.getName();
                viewHolder.titleView.setText(contents);

                viewHolder.imprintListSloganView.setVisibility(View.GONE);
                contents = cImprint.getListingSlogan();
                if (contents != null && contents.length() > 0) {
                    viewHolder.imprintListSloganView.setVisibility(View.VISIBLE);
                    viewHolder.imprintListSloganView.setText(contents);
                }

                contents = cImprint.getStreet();
                if (contents == null || contents.length() == 0) {
                    contents = cImprint.getCityStateZip();
                } else {
                    if (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0) {
                        contents = String.format("%s %s", contents, cImprint.getCityStateZip());
                    }
                }

                viewHolder.addressView.setText(contents);

                final double distance = cImprint.getDistance();
                if (distance >= 0) {
                    if (MyGlobalApp.mShowDistanceMile) {
                        if (distance < 5000.0)
                            contents = String.format("%.1f MI", 0.05 + distance);
                        else
                            contents = "5000+ MI";
                    } else {
                        if (distance < 8046.72)
                            contents = String.format("%.1f KM", 0.05 + distance);
                        else
                            contents = "8046+ KM";
                    }

                    viewHolder.distanceView.setText(contents);
                    viewHolder.distanceView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.distanceView.setVisibility(View.GONE);
                }

                ViewGroup.LayoutParams lp = null;

                contents = cImprint.getPhone();
                lp = viewHolder.phoneView.getLayoutParams();
                if (contents != null && contents.length() > 0) {
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.height = 0;
                    lp.width = 0;
                }

                viewHolder.phoneView.setLayoutParams(lp);


                final double rating = cImprint.getAverageRating();
                final int review = cImprint.getRateReviewCount();


                if (review > 0) {
                    if (!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
                        final String reviewText = String.format("(%d)", review);
                        viewHolder.reviewView.setText(reviewText);
                    } else {
                        viewHolder.reviewView.setText(null);
                    }
                } else {
                    viewHolder.reviewView.setText(null);
                }

                int ratingImageId = R.drawable.star0;
                if (rating > 0) {
                    if (rating < 0.9) {
                        ratingImageId = R.drawable.star0_5;
                    } else if (rating >= 0.9 && rating < 1.1) {
                        ratingImageId = R.drawable.star1;
                    } else if (rating >= 1.1 && rating < 1.9) {
                        ratingImageId = R.drawable.star1_5;
                    } else if (rating >= 1.9 && rating < 2.1) {
                        ratingImageId = R.drawable.star2;
                    } else if (rating >= 2.1 && rating < 2.9) {
                        ratingImageId = R.drawable.star2_5;
                    } else if (rating >= 2.9 && rating < 3.1) {
                        ratingImageId = R.drawable.star3;
                    } else if (rating >= 3.1 && rating < 3.9) {
                        ratingImageId = R.drawable.star3_5;
                    } else if (rating >= 3.9 && rating < 4.1) {
                        ratingImageId = R.drawable.star4;
                    } else if (rating >= 4.1 && rating < 4.9) {
                        ratingImageId = R.drawable.star4_5;
                    } else if (rating >= 4.9) {
                        ratingImageId = R.drawable.star5;
                    }
                }
                try {
                    if (!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW && rating > 0) {
                        viewHolder.rateView.setVisibility(View.VISIBLE);
                        viewHolder.rateView.setImageResource(ratingImageId);
                    } else {
                        viewHolder.rateView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (distance < 0 && (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW || (rating <= 0 && review <= 0))) {
                    viewHolder.rateLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.rateLayout.setVisibility(View.VISIBLE);
                }

                // dynamically adjust icon size which depends on the availibility of icons
                lp = viewHolder.drvingDirectionView.getLayoutParams();

                ViewGroup.LayoutParams lpADView = viewHolder.ADView.getLayoutParams();
                ViewGroup.LayoutParams lpDealView = viewHolder.dealView.getLayoutParams();
                ViewGroup.LayoutParams lpGlobeView = viewHolder.globeView.getLayoutParams();
                ViewGroup.LayoutParams lpEmailView = viewHolder.emailView.getLayoutParams();
                ViewGroup.LayoutParams lpMenuView = viewHolder.menuView.getLayoutParams();
                ViewGroup.LayoutParams lpVideoView = viewHolder.videoView.getLayoutParams();

                if (cImprint.isWebsite()) {
                    lpGlobeView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpGlobeView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpGlobeView.height = 0;
                    lpGlobeView.width = 0;
                }


                if (cImprint.getADImageList() != null && cImprint.getADImageList().size() > 0) {
                    lpADView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpADView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpADView.height = 0;
                    lpADView.width = 0;
                }

                if (cImprint.hasCoupon()) {
                    lpDealView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpDealView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpDealView.height = 0;
                    lpDealView.width = 0;
                }

                ArrayList<String> menuUrlList = cImprint.getMenuList();
                if (menuUrlList != null && menuUrlList.size() > 0) {
                    lpMenuView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpMenuView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpMenuView.height = 0;
                    lpMenuView.width = 0;
                }

                final String videoUrl = cImprint.getVideoUrl();
                if (videoUrl != null && videoUrl.length() > 0) {

                    lpVideoView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpVideoView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpVideoView.height = 0;
                    lpVideoView.width = 0;
                }

                final String emailAddress = cImprint.getEmailAddress();
                if (emailAddress != null && emailAddress.length() != 0) {
                    lpEmailView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpEmailView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpEmailView.height = 0;
                    lpEmailView.width = 0;
                }

                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                if (distance >= 0 || (cImprint.getStreet() != null && cImprint.getStreet().length() > 0) ||
                        (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0) ||
                        (cImprint.getGeoLocationIndex() > -1)) {
                } else {
                    lp.height = 0;
                    lp.width = 0;
                }

                viewHolder.globeView.setLayoutParams(lpGlobeView);
                viewHolder.ADView.setLayoutParams(lpADView);
                viewHolder.dealView.setLayoutParams(lpDealView);
                viewHolder.menuView.setLayoutParams(lpMenuView);
                viewHolder.videoView.setLayoutParams(lpVideoView);
                viewHolder.emailView.setLayoutParams(lpEmailView);
                viewHolder.drvingDirectionView.setLayoutParams(lp);

                ViewGroup.LayoutParams lpFacebook = viewHolder.facebookView.getLayoutParams();
                ViewGroup.LayoutParams lpTwitter = viewHolder.twitterView.getLayoutParams();
                ViewGroup.LayoutParams lpLinkedin = viewHolder.linkedView.getLayoutParams();
                ViewGroup.LayoutParams lpInstargam = viewHolder.instagramView.getLayoutParams();
                ViewGroup.LayoutParams lpGoogle = viewHolder.googlePlusView.getLayoutParams();
                ViewGroup.LayoutParams lpWhatsapp = viewHolder.whatsappView.getLayoutParams();

                lpFacebook.height = 0;
                lpFacebook.width = 0;
                lpTwitter.height = 0;
                lpTwitter.width = 0;
                lpLinkedin.height = 0;
                lpLinkedin.width = 0;
                lpInstargam.height = 0;
                lpInstargam.width = 0;
                lpGoogle.height = 0;
                lpGoogle.width = 0;
                lpWhatsapp.height = 0;
                lpWhatsapp.width = 0;

                ArrayList<String> socialMediaList = cImprint.getProfileList();
                if (socialMediaList != null && socialMediaList.size() > 0) {
                    for (int i = 0; i < socialMediaList.size(); i++) {
                        String curText = socialMediaList.get(i);

                        int colIndex = curText.indexOf(":");
                        if (colIndex >= 0) {

                            String leftText = curText.substring(0, colIndex).trim();
                            String rightText = curText.substring(colIndex + 1).trim();
                            if (rightText.endsWith(";"))
                                rightText = rightText.substring(0, rightText.length() - 1).trim();

                            rightText = rightText.replaceAll(";", " | ");

                            if (rightText != null && rightText.length() > 0) {


                                String[] contentsArray = rightText.split("[|\n]");

                                if (leftText.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {

                                    for (int j = 0; j < contentsArray.length; j++) {
                                        String fragment = contentsArray[j].replaceAll("&nbsp;", " ").trim();
                                        if (fragment != null && fragment.length() > 0) {
                                            if (fragment.contains("facebook")) {
                                                lpFacebook.height = (int) (20 * mScreenMetrics.density);
                                                lpFacebook.width = (int) (20 * mScreenMetrics.density);
                                            } else if (fragment.contains("twitter")) {
                                                lpTwitter.height = (int) (20 * mScreenMetrics.density);
                                                lpTwitter.width = (int) (20 * mScreenMetrics.density);
                                            } else if (fragment.contains("linkedin")) {
                                                lpLinkedin.height = (int) (20 * mScreenMetrics.density);
                                                lpLinkedin.width = (int) (20 * mScreenMetrics.density);
                                            } else if (fragment.contains("instagram")) {
                                                lpInstargam.height = (int) (20 * mScreenMetrics.density);
                                                lpInstargam.width = (int) (20 * mScreenMetrics.density);
                                            } else if (fragment.contains("google")) {
                                                lpGoogle.height = (int) (20 * mScreenMetrics.density);
                                                lpGoogle.width = (int) (20 * mScreenMetrics.density);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }


                viewHolder.facebookView.setLayoutParams(lpFacebook);
                viewHolder.twitterView.setLayoutParams(lpTwitter);
                viewHolder.linkedView.setLayoutParams(lpLinkedin);
                viewHolder.instagramView.setLayoutParams(lpInstargam);
                viewHolder.googlePlusView.setLayoutParams(lpGoogle);
                viewHolder.whatsappView.setLayoutParams(lpWhatsapp);

                ViewGroup.LayoutParams lpHour = viewHolder.openNowLayout.getLayoutParams();
                int openNow = cImprint.getOpenNow();

                if (openNow > 0) {
                    viewHolder.openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
                    viewHolder.openNowView.setText("OPEN NOW");
                    lpHour.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpHour.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (openNow == 0) {
                    viewHolder.openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
                    viewHolder.openNowView.setText("CLOSED NOW");
                    lpHour.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpHour.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpHour.width = 0;
                    lpHour.height = 0;
                }

                viewHolder.openNowLayout.setLayoutParams(lpHour);


                viewHolder.openNowLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        mOverlayHourContainerLayout.setVisibility(View.VISIBLE);

                        addControlsInHourContainer(cImprint);
                    }
                });

                int topPadding = 0;
                if (position == 0) {
                    topPadding += mHeaderbannerheight;
                }

                holder.setPadding(0, topPadding, 0, 0);

                holder.setOnTouchListener(AroundmeListActivity.this);
                holder.setTag(R.id.tag_touch, "q" + position);

            }

            return holder;
        }
    }
}
