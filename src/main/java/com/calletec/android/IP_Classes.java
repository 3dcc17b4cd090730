package com.calletec.android;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public class IP_Classes {

    public static class ViewAboutListHolder {
        public TextView titleTextView;
        public ImageView rightActionButton;
    }

    public static class EventListViewHolder {
        public ImageView backgroundView;
        public TextView titleView;
        public TextView timeView;
        public TextView learnMoreView;

        public LinearLayout learnMoreLayout;
        public RelativeLayout listCellContainer;
    }

    public static class ViewMovieListHolder {
        public ImageView logoView;
        public TextView titleTextView;
        public TextView descriptionView;
        public TextView ratingView;
        public TextView sourceTextView;
        public TextView pubDateTextView;
        public TextView posterTitleView;
        public TextView genrerView;
        public LinearLayout posterContainer;
        public TextView posterView;
        public TextView trailerTitleView;
        public LinearLayout trailerContainer;
        public TextView trailerView;
        public LinearLayout locationShowContainer;
        public ImageView nextActionButton;
    }

    public static class ViewNewsListHolder {
        public ImageView logoView;
        public TextView titleTextView;
        public TextView descriptionView;
        public TextView sourceTextView;
        public TextView pubDateTextView;
        public ImageView nextActionButton;
    }

    public static class ViewFavoriteListHolder {
        public ImageView expandButton, deleteButton;
        public TextView titleView;
        public TextView phoneView;
        public TextView addressView;
    }

    public static class ViewReviewListHolder {
        public ImageView reviewerImageView;
        public TextView userView, dateView, summaryView, reviewTextView, ownerView, replyOwnerView;
        public ImageView rateImageView, reviewExpandImageView;
        public LinearLayout reviewActionContainer, ownerMenuContainer, ownerResponseContainer;
        public TextView cityView, ownerResponseTextView, ownerResponseDateView, ownerResponseTitleView;
    }

    public static class ViewCouponListHolder{
        public ImageView couponView, deleteButton, saveButton;
        public TextView categoryView, titleView, headlineView, imprintDistanceView, expirationDateView, descriptionView;
    }

    public static class ViewCouponListCellHolder{
        public LinearLayout listCellContainer;
        public RelativeLayout imprintContentLayout;
        public LinearLayout imprintRateLayout;
        public ImageView couponView;
        public TextView headlineView, titleView, imprintDistanceView, reviewCountView;
        public ImageView rateImageView;
    }

    public static class ViewRecommListHolder {
        public ImageView imprintAnnotationView, rateView, iconView, happyHourView;
        public TextView titleView, decalView, firstLineDescription, imprintMoreView, mobileSponsoredView, mobileADView, imprintListSloganView;
        public Button imprintPhoneButton;
        public LinearLayout mobileLayout, ImprintAnnotationContainer;

        public ImageView menuView, verifiedView, dailySpecialView, drvingDirectionView, adView, couponView, globeView, videoView, linkedView, googlePlusView, instagramView,
                facebookView, twitterView, emailView, myspaceView, whatsappView;

        public TextView imprintCityView, imprintStreetView, imprintDistanceView, imprintExtralineView;
    }

    public static class ViewSearchListHolder {
        public ImageView imprintAnnotationView, rateView, iconView, happyHourView;
        public TextView titleView, decalView, firstLineDescription, imprintMoreView, mobileSponsoredView, mobileADView, imprintListSloganView;
        public Button imprintPhoneButton;
        public LinearLayout mobileLayout, ImprintAnnotationContainer;

        public ImageView menuView, verifiedView, dailySpecialView, drvingDirectionView, adView, couponView, globeView, videoView, linkedView, googlePlusView, instagramView,
        facebookView, twitterView, emailView, myspaceView, whatsappView;

        public TextView imprintCityView, imprintStreetView, imprintDistanceView, imprintExtralineView;
    }

    public static class ViewListViewHolder {
        public TextView titleView, addressView, imprintListSloganView, reviewView;
        public TextView mobileSponsoredView, mobileADView, distanceView;
        public LinearLayout mobileLayout, rateLayout, openNowLayout, listEnhancedLayout, listCellContainer;
        public TextView openNowView;
        public ImageView expandView, logoView, rateView, ADView, dealView, phoneView, drvingDirectionView, menuView, videoView, linkedView, googlePlusView, instagramView,
                facebookView, twitterView, emailView, whatsappView, globeView;
    }

    public static class FlightStatusViewHolder {
        public ImageView toggleAction;
        public TextView airportNameView, departureTitleText, arrivalTitleText;
        public TableLayout departureTableLayout, arrivalTableLayout;
        public LinearLayout headerContainerView, detailContainerView;
    }

    public static class ViewKeywordHolder{
        public TextView st;
    }

    public static class ViewLocationHolder{
        public TextView tt, st;
        public ImageView ccimage;
    }

    public static class DrawerMenuHolder {
        public TextView ItemLabel, ItemCityLabel;
        public ImageView ItemImage, ItemExtraImage, ItemDividorImage;
    }

    public static class ViewHistoryListHolder {
        public TextView dateView, keywordView, addressView;
    }

    public static class RefineGridHolder {
        public TextView gridItemLabel;
    }

    public static class TwoWayGridHolder {
        public TextView gridItemLabel;
        public ImageView gridItemImage, gridItemBackgroundImage;
        public LinearLayout gridCellContainer;
    }

    public static class QuickLinkHolder {
        public TextView titleLabel;
        public ImageView iconImage, indicatorImage;
        public RelativeLayout CellContainer;
    }

    public static class PhoneGridHolder {
        public TextView phoneTagLabel, phoneNumberLabel;
        public RelativeLayout phoneContainer;
    }

    public static class ShortcutGridHolder {
        public TextView gridItemLabel;
        public ImageView gridItemImage, gridItemBackgroundImage;
    }
}
