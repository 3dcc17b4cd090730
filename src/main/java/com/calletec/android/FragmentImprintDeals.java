/*
 * Builds a collapsible panel of deal cards for one imprint. newInstance packs an Imprint and a
 * coupon list into the fragment's arguments, and onCreate unpacks them. onCreateView wires the
 * header to show or hide the card area. It uses the inner adapter only as a row factory: each
 * coupon row comes from getView, is added directly to a LinearLayout, and gets a click handler
 * that logs analytics and opens a web page or the redeem screen. Each row's save button writes the
 * coupon into the app-wide favorites list and persists it, and a missing or empty coupon list
 * hides the whole panel.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class FragmentImprintDeals extends Fragment {

    /**
     * myImprint and myImprintCoupons are filled only in onCreate from the arguments and stay null
     * if none were set. The row click handlers read both later, looking up coupons by index.
     */
    Imprint myImprint = null;
	ImageView imprintDealOpenImageView;
	TextView imprintDealTextView;
	ArrayList<ImprintCoupon>myImprintCoupons;

    /**
     * The container wraps the whole panel and is hidden when there are no coupons. The header
     * toggles the deal layout, which holds one row view per coupon.
     */
    LinearLayout mImprintDealContainerLayout;
    LinearLayout mImprintDealHeaderLayout;
    LinearLayout mImprintDealLayout;

    /**
     * Puts the imprint's own bundle fields and the coupon list, under the key
     * "imprintDealCouponList", into one arguments Bundle. onCreate reads the list back with the
     * same key, so the two must change together.
     */
    public static FragmentImprintDeals newInstance(Imprint imprint, ArrayList<ImprintCoupon> myImprintCoupons) {

        FragmentImprintDeals f = new FragmentImprintDeals();

        Bundle args = imprint.toBundle();
        args.putParcelableArrayList("imprintDealCouponList", myImprintCoupons);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle imageBundle = this.getArguments();
        // Without arguments both fields stay null, which onCreateView treats the same as an empty
        // coupon list.
        if (imageBundle != null) {
            myImprint  = Imprint.fromBundle(imageBundle);
            myImprintCoupons  = imageBundle.getParcelableArrayList("imprintDealCouponList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view;
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view to container itself.
        view = inflater.inflate(R.layout.fragment_imprint_deal, container, false);

        mImprintDealContainerLayout = (LinearLayout) view.findViewById(R.id.imprint_deal_container_layout);
        mImprintDealHeaderLayout = (LinearLayout) view.findViewById(R.id.imprint_deal_header_layout);
        mImprintDealLayout = (LinearLayout) view.findViewById(R.id.imprint_deal_layout);

        imprintDealOpenImageView = (ImageView) view.findViewById(R.id.imprintDealOpenButton);
        imprintDealTextView = (TextView) view.findViewById(R.id.imprintDealText);
        imprintDealTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        // default to expanded
        mImprintDealLayout.setVisibility(View.VISIBLE);
        // The layout was just made visible, so the first branch runs here: the close icon, and a
        // header rounded only on top so it joins the open card area below. The else branch holds
        // the collapsed styling, a fully rounded header with the open icon.
        if (mImprintDealLayout.getVisibility() == View.VISIBLE)
        {
            imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_close);
            mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner );
        }
        else
        {
            imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_open);
            mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner );
        }

        mImprintDealHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View e) {
                // Each tap flips the card area between VISIBLE and GONE and swaps the header
                // background and icon to match. It keeps the same pairing of icon and background
                // that is set up above.
                if (mImprintDealLayout.getVisibility() == View.VISIBLE)
                {
                    mImprintDealLayout.setVisibility(View.GONE);
                    mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_round_corner );
                    imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_open);
                }
                else
                {
                    mImprintDealLayout.setVisibility(View.VISIBLE);
                    mImprintDealHeaderLayout.setBackgroundResource(R.drawable.gray_top_round_corner );
                    imprintDealOpenImageView.setImageResource(R.drawable.profile_tab_close);

                }
            }
        });
        
        // Cleared first so that any views already in the deal layout are not kept ahead of the
        // coupon rows added below.
        mImprintDealLayout.removeAllViews();
        if (myImprintCoupons != null && myImprintCoupons.size() > 0)
        {
            mImprintDealContainerLayout.setVisibility(View.VISIBLE);
            // The adapter is never attached to a list view and only supplies getCount and getView.
            // Each row is requested with a null convertView, so every row is freshly inflated and
            // gets its own holder.
            CouponSearchListAdapter couponSearchListAdapter = new CouponSearchListAdapter(myImprintCoupons);
            for (int ii = 0; ii < couponSearchListAdapter.getCount(); ii++)
            {
                View v = couponSearchListAdapter.getView(ii, null, mImprintDealLayout);

                // Copied into a final local so the click handler captures this row's index. The
                // handler looks the coupon up by that index only when the row is tapped.
                final int indexOFElement = ii;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole click path sits inside one try block. Any exception, for
                        // example from startActivity or from missing coupon data, is printed and
                        // the tap has no visible effect.
                        try {
                            ImprintCoupon coupon = myImprintCoupons.get(indexOFElement);

                            // Logs one "banner_clicks" event per tap, carrying the coupon name,
                            // before deciding where to go.
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                            Bundle eventParams = new Bundle();
                            eventParams.putString("banner_clicks", coupon.getName());
                            firebaseAnalytics.logEvent("banner_clicks", eventParams);

                            // log analytics
                            LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "191", Integer.toString(myImprint.getImprintID()), coupon.getName());
                            // The URL branch needs the action to equal "Go to URL", ignoring case,
                            // and a non-empty weblink. A URL action with an empty or null weblink
                            // falls through to the redeem screen instead.
                            if (coupon.getAction() != null
                                    && coupon.getAction().equalsIgnoreCase("Go to URL")
                                    && coupon.getWeblink() != null && coupon.getWeblink().length() > 0)
                            {
                                Bundle eventParams1 = new Bundle();
                                eventParams1.putString("business_name", coupon.getName());
                                eventParams1.putString("url", coupon.getWeblink());
                                firebaseAnalytics.logEvent("web_clicks", eventParams1);

                                // This setting chooses between an in-app web view and the external
                                // browser. Both paths have already logged "web_clicks" with the
                                // name and URL.
                                if (MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME)
                                {
                                    // The page title falls back from name to headline to the
                                    // weblink itself. For example, a coupon with an empty name and
                                    // headline shows its URL as the title.
                                    String displayname = coupon.getName();
                                    if (displayname == null || displayname.length() == 0)
                                    {
                                        displayname = coupon.getHeadline();
                                    }
                                    if (displayname == null || displayname.length() == 0)
                                    {
                                        displayname = coupon.getWeblink();
                                    }

                                    ImprintAccessory website = new ImprintAccessory("Online", displayname, 0, "profile_web", "profile_option_bg", coupon.getWeblink());

                                    Intent nIntent = new Intent(getActivity(), ImprintWebsiteViewActivity.class);
                                    Bundle pageBundle = website.toBundle();
                                    // Puts an explicit null list under "WebFileURLList" in the
                                    // page bundle passed to the web view activity.
                                    pageBundle.putStringArrayList("WebFileURLList", null);
                                    nIntent.putExtras(pageBundle);
                                    getActivity().startActivity(nIntent);
                                }
                                else {
                                    // Hands the weblink to whatever app handles ACTION_VIEW. If
                                    // none does, the resulting exception lands in the catch below.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(coupon.getWeblink()));
                                    getActivity().startActivity(browserIntent);
                                }
                            }
                            else
                            {
                                // Any other coupon opens the redeem screen, with the coupon's full
                                // bundle as intent extras.
                                Intent nIntent = new Intent(getActivity(), DealRedeemActivity.class);
                                nIntent.putExtras(coupon.toBundle());

                                getActivity().startActivity(nIntent);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Rows are added in list order, so the on-screen order matches myImprintCoupons.
                mImprintDealLayout.addView(v);
            }
        }
        else
        {
            mImprintDealContainerLayout.setVisibility(View.GONE);
        }
        return view;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    // clear the support library's child fragment manager on detach
    @Override
    public void onDetach() {
        super.onDetach();

        // After the normal detach, uses reflection to set the support Fragment's private
        // mChildFragmentManager field to null. If that field name is absent or access is refused,
        // the checked exception is rethrown unchecked, so detach crashes instead of going on.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Row factory for coupon cards that holds the list it was given and inflates deal_list_row
     * views. Its constructor calls getActivity(), so it can only be created while the fragment is
     * attached.
     */
    class CouponSearchListAdapter extends BaseAdapter {
        private final ArrayList<ImprintCoupon> mItems;
        private final LayoutInflater mInflater;

        public CouponSearchListAdapter(ArrayList<ImprintCoupon> items) {

            mItems = items;
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so callers can loop over getCount without their own
            // null check.
            if (mItems == null) {
                return 0;
            }
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer, not the coupon at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final IP_Classes.ViewCouponListHolder holder;
            // Uses the holder pattern. A new row is inflated and its child views are looked up
            // once, then stored under the tag key R.id.tag_coupon; a recycled row reuses that
            // holder. Because the row is inflated with a null parent, the layout params on the
            // row's XML root are not applied.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.deal_list_row, null);

                holder = new IP_Classes.ViewCouponListHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.imprint_Title_TextView);
                holder.headlineView = (TextView) convertView.findViewById(R.id.coupon_headline);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.coupon_description);
                holder.expirationDateView = (TextView) convertView.findViewById(R.id.coupon_expirationdate);
                holder.imprintDistanceView = (TextView) convertView.findViewById(R.id.imprint_Distance_TextView);
                holder.categoryView = (TextView) convertView.findViewById(R.id.imprint_category);
                holder.couponView = (ImageView) convertView.findViewById(R.id.imprint_coupon);
                holder.saveButton = (ImageView) convertView.findViewById(R.id.imprint_coupon_save);

                convertView.setTag(R.id.tag_coupon, holder);
            } else {
                holder = (IP_Classes.ViewCouponListHolder) convertView.getTag(R.id.tag_coupon);
            }

            // Positions outside the list return the row unfilled instead of throwing.
            if (position >= 0 && position < mItems.size()) {
                final ImprintCoupon imprintCoupon = mItems.get(position);

                holder.headlineView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                String s = imprintCoupon.getHeadline();
                // The headline is collapsed by setting its height to 0 rather than GONE, and
                // restored to WRAP_CONTENT when there is text. The changed params object is set
                // back so the new height takes effect.
                ViewGroup.LayoutParams cp = (ViewGroup.LayoutParams) holder.headlineView.getLayoutParams();
                if (s != null && s.length() > 0) {
                    holder.headlineView.setText(s);
                    cp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    cp.height = 0;
                }
                holder.headlineView.setLayoutParams(cp);

                holder.descriptionView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                String strDescription = imprintCoupon.getDescription();
                if (strDescription != null && strDescription.length() > 0) {
                    holder.descriptionView.setText(strDescription);
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    holder.descriptionView.requestLayout();
                } else {
                    holder.descriptionView.setVisibility(View.GONE);
                }

                holder.expirationDateView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                String strExpireDate = imprintCoupon.getExpireDate();
                // A "yyyy-MM-dd" value is reformatted as "Expires MMM dd, yyyy", with the month
                // abbreviated in the device's default locale. If parsing fails, the raw string is
                // shown without the "Expires" prefix.
                if (strExpireDate != null && strExpireDate.length() > 0) {
                    try {
                        SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd");
                        SimpleDateFormat newDateFormat = new SimpleDateFormat("MMM dd, yyyy");
                        String newDateStr = newDateFormat.format(postFormater.parse(strExpireDate));
                        strExpireDate = String.format("Expires %s", newDateStr);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    holder.expirationDateView.setText(strExpireDate);
                    holder.expirationDateView.setVisibility(View.VISIBLE);
                } else {
                    holder.expirationDateView.setVisibility(View.GONE);
                }

                holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                if (imprintCoupon.getName() != null && imprintCoupon.getName().length() > 0) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(imprintCoupon.getName());
                } else {
                    holder.titleView.setVisibility(View.GONE);
                }

                // The category is collapsed the same way as the headline, by height 0 instead of
                // GONE.
                String category = imprintCoupon.getHeading();
                holder.categoryView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                ViewGroup.LayoutParams cp1 = (ViewGroup.LayoutParams) holder.categoryView.getLayoutParams();
                if (category != null && category.length() > 0) {
                    holder.categoryView.setText(category);
                    cp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    cp1.height = 0;
                }
                holder.categoryView.setLayoutParams(cp1);

                holder.imprintDistanceView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                double distance = imprintCoupon.getDistance();
                // A negative distance hides the label. Adding .005 before formatting to two places
                // rounds values upward: 1.234 becomes 1.239 and prints as "1.24 mi". The caps are
                // 5000 miles and 8046.72 km, which is 5000 miles in kilometres; the value itself
                // is not converted here, only the cap and the suffix change.
                if (distance >= 0) {
                    String strDistance = "";
                    if (MyGlobalApp.mShowDistanceMile) {
                        if (distance < 5000.00) {
                            strDistance = String.format("%.2f mi", distance + .005);
                        } else {
                            strDistance = "5000+ mi";
                        }
                    } else {
                        if (distance < 8046.72) {
                            strDistance = String.format("%.2f km", distance + .005);
                        } else {
                            strDistance = "8046+ km";
                        }

                    }
                    holder.imprintDistanceView.setText(strDistance);
                    holder.imprintDistanceView.setVisibility(View.VISIBLE);
                } else {
                    holder.imprintDistanceView.setVisibility(View.GONE);
                }

                holder.saveButton.setVisibility(View.VISIBLE);
                holder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Walks the shared favorites list backwards so that removing an entry does
                        // not shift the indexes still to be visited. Every entry with this coupon
                        // ID for the logged-in user is dropped, so saving twice leaves one copy.
                        for (int i = MyGlobalApp.mFavoriteImprintCouponList.size() - 1; i >= 0; i--){

                            FavoriteImprintCoupon foo = MyGlobalApp.mFavoriteImprintCouponList.get(i);

                            if (foo.getCouponID() == imprintCoupon.getCouponID() &&
                                    foo.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID())
                                MyGlobalApp.mFavoriteImprintCouponList.remove(i);
                        }

                        FavoriteImprintCoupon favoriteCoupon = null;
                        // Copies every coupon field, plus the app ID and the logged-in user's ID,
                        // into the favorite. mLoginGlobalUser is dereferenced here and in the loop
                        // above, so it must be set before the button is tapped.
                        favoriteCoupon = new FavoriteImprintCoupon(
                                imprintCoupon.getName(), imprintCoupon.getHeading(), imprintCoupon.getPhone(), imprintCoupon.getStreet(),
                                imprintCoupon.getCityState(), imprintCoupon.getGeoLocation(), imprintCoupon.getCouponID(), imprintCoupon.getCoupontypeID(),
                                imprintCoupon.getHeadline(), imprintCoupon.getDescription(), imprintCoupon.getStartDate(), imprintCoupon.getExpireDate(),
                                imprintCoupon.getWidth(), imprintCoupon.getHeight(), imprintCoupon.getCouponURL(), imprintCoupon.getCouponType(),
                                imprintCoupon.isHasQR(), imprintCoupon.getSearchcity(), imprintCoupon.getLastmodified(),
                                imprintCoupon.isSponsored(), imprintCoupon.getDistance(), imprintCoupon.getSubLevel(),
                                imprintCoupon.isLoginRequired(), imprintCoupon.getRedeemedLevel(), imprintCoupon.getLatitude(), imprintCoupon.getLongitude(),
                                imprintCoupon.getGeoLocationIndex(), imprintCoupon.getAction(), imprintCoupon.getWeblink(), MyGlobalApp.APP_ID,
                                MyGlobalApp.mLoginGlobalUser.getUserID(), imprintCoupon.getAverage(), imprintCoupon.getTotal(),
                                imprintCoupon.getBusinessID(), imprintCoupon.getHeadingID(), imprintCoupon.getBookID());

                        // The newest save goes to the front of the list, and then the whole list
                        // is persisted.
                        MyGlobalApp.mFavoriteImprintCouponList.add(0, favoriteCoupon);
                        MyGlobalApp.saveFavoriteCouponList(MyGlobalApp.mFavoriteImprintCouponList);

                        // The confirmation dialog is skipped while the activity is finishing; the
                        // save itself has already happened by then.
                        if (!getActivity().isFinishing()) {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
                            alertDialog.setMessage("Saved successfully!");
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();

                            //  Customize Message Box's Text View
                            TextView messageTextView = (TextView) alertDialog.findViewById(android.R.id.message);
                            // The message view is looked up after show(), once the dialog has
                            // built its views. It is centered and given a 10dp top margin scaled
                            // by screen density, for example 30 px at density 3.
                            if (messageTextView != null) {
                                messageTextView.setGravity(Gravity.CENTER);
                                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) messageTextView.getLayoutParams();
                                params1.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
                                messageTextView.setLayoutParams(params1);
                            }

                            //  Customize Message Box's Title

                            int divierId = getActivity().getResources().
                                    getIdentifier("alertTitle", "id", "android");
                            // The title id is looked up by the name "alertTitle" in the android
                            // package, and the null check covers a title view that was not found.
                            TextView titleTextView = (TextView) alertDialog.findViewById(divierId);
                            if (titleTextView != null) {
                                titleTextView.setGravity(Gravity.CENTER);
                            }
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
