/*
 * Shows the reviews written about the signed-in user's businesses, taken from the user's own
 * listing names and from favourites saved under the same user ID. Each time the screen resumes,
 * searchRateReviewResult builds the name and phone lists on the main thread. A worker thread
 * fetches and parses each business's reviews, then posts the combined list back through
 * mAppDataHandler to replace mRateElementList and refresh the adapter. The inner adapter reads
 * mRateElementList for every row. A row click resolves the business by name in the background
 * before opening ProfileActivity. A search fragment shares the screen, and restoreViewStates
 * switches back from it to the review list.
 */
package com.calletec.android;

import android.content.Context;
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
import android.view.Window;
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
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ratings and reviews of the user's businesses: the listings the user owns and the user's favourites.
 */
public class RateReviewListActivity extends FragmentActivity implements OnBackRestoreListener {

    /**
     * Logs a screen-view event on every resume.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    //Track Users
    private boolean mEnableGoogleAnalytics = false;
    /**
     * Stays null and is never touched unless onStart finds a usable tracking ID for the current
     * search location.
     */
    private Tracker mTracker = null;

    /**
     * Header views; the search icon swaps the screen to the search fragment, and the back icon
     * leaves the activity.
     */
    ImageView mHomeBgImagView, mSkickyLogoImageView, mGoBackButton, mStickyHeaderSearch;
    RelativeLayout mStickyHeaderLayout;
    LinearLayout mSearchContainerLayout, mReviewContainerLayout;
    FragmentSearchKeyword searchInterfaceFragment;
    TextView mReviewTitleTextView, mEmptyReviewTextView;
    ListView mReviewListView;
    ProgressBar mProgressbar;
    /**
     * Created in onCreate on the main thread, so work posted to it from the loader threads runs
     * where views may be changed.
     */
    Handler mAppDataHandler;

    /**
     * Starts empty so getCount returns 0 before the first load finishes. It is only ever replaced
     * as a whole, on the main thread, and never changed in place.
     */
    ImprintRateElementList mRateElementList = new ImprintRateElementList();
    /**
     * Set before a load thread starts and cleared in the posted result, so repeated resumes while
     * a load is running do not start a second load.
     */
    boolean isRetrievingData = false;

    /**
     * Builds the screen and wires the header buttons and the review list. The list itself is
     * filled later from onResume, not here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_panel_list);
        mAppDataHandler = new Handler();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Lifts StrictMode thread restrictions on any API level above 9.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);

        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
        // The background is a blurred copy of a drawable. Any failure leaves the view without that
        // image; an OutOfMemoryError only triggers a collection request and is not rethrown.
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
        // The header colour comes from a global setting string. If it is empty, missing or
        // unparseable, the layout's own background stays.
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception e) {
            }
        }
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mGoBackButton = (ImageView) findViewById(R.id.StickybackButton);
        mGoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from search mode first, which resets the search fragment, then closes
                // the activity.
                restoreViewStates();
                finish();
            }
        });
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters search mode. The review container is made INVISIBLE rather than GONE, so
                // it keeps its layout space while hidden, and restoreViewStates undoes all three
                // changes.
                mSearchContainerLayout.setVisibility(View.VISIBLE);
                mReviewContainerLayout.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.GONE);
                searchInterfaceFragment.AddFocus();
            }
        });

        mReviewContainerLayout = (LinearLayout) findViewById(R.id.panelListContainerLayout);
        mReviewTitleTextView = (TextView) findViewById(R.id.panelListTitleTextView);
        mReviewTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        mReviewTitleTextView.setText(R.string.RateReviewTitle);
        mEmptyReviewTextView = (TextView) findViewById(R.id.panelListEmptyTextView);
        mEmptyReviewTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mEmptyReviewTextView.setText(R.string.RateReviewEmpty);

        mReviewListView = (ListView) findViewById(R.id.panelListView);
        RateReviewListAdapter rateReviewListAdapter = new RateReviewListAdapter();
        mReviewListView.setAdapter(rateReviewListAdapter);
        // The same adapter object serves rows and handles clicks, so both read the same
        // mRateElementList.
        mReviewListView.setOnItemClickListener(rateReviewListAdapter);

        // Opens in list mode: search hidden, reviews and header shown.
        mSearchContainerLayout.setVisibility(View.GONE);
        mReviewContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns tracking on only when the current search location has a non-empty ID that is not the
     * fixed excluded value. Once true, the flag is not reset by this class, and the same flag also
     * governs onStop and onResume.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String currentUADID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if (currentUADID != null && currentUADID.length() > 0 && !currentUADID.equalsIgnoreCase("UA-00000000-0")) {
            mEnableGoogleAnalytics = true;
            mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        if (mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Sets the header logo and logs the screen view; a failure here is printed and does not stop
     * the review reload that follows. Reloading on every resume refreshes the list after returning
     * from a profile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
            Bundle eventParams = new Bundle();
            eventParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "RateReviewListActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventParams);
            if (mEnableGoogleAnalytics) {
                mTracker.setScreenName("Rate Review List Activity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchRateReviewResult();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Locks the screen to portrait again on any configuration change before passing the change
        // on.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Back first leaves search mode if it is showing: it hides the soft keyboard and restores the
     * list. Otherwise Back closes the activity. The search key opens ListMapActivity with a
     * refresh flag set. Both keys are consumed by returning true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    // Only a focused view has a window token to hide the keyboard from; without
                    // focus the keyboard is left alone.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                restoreViewStates();
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            MyGlobalApp.mRefreshSearch = true;
            startActivity(new Intent(this, ListMapActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets the search fragment and shows the list and header again. It is used by the header
     * back button, the Back key, and callers of OnBackRestoreListener.
     */
    @Override
    public void restoreViewStates() {
        searchInterfaceFragment.goBack();
        mSearchContainerLayout.setVisibility(View.GONE);
        mReviewContainerLayout.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the reviews of the owner's listings and of the favourite businesses.
     */
    private void searchRateReviewResult() {
        // A load already in flight wins; this call is simply dropped, not queued.
        if (isRetrievingData) {
            return;
        }
        // The two lists run in parallel by index: phone i belongs to name i.
        final ArrayList<String> businessNames = new ArrayList<String>(), businessPhones = new ArrayList<String>();
        int userID = MyGlobalApp.mLoginGlobalUser.getUserID();
        // Owner listings are included only for a logged-in user (ID above 0). They get a null
        // phone, so their request carries no phone parameter, and they are not de-duplicated among
        // themselves.
        if (userID > 0 && MyGlobalApp.mLoginGlobalUser.getUserImprintNameList() != null) {
            for (Object name : MyGlobalApp.mLoginGlobalUser.getUserImprintNameList()) {
                businessNames.add((String) name);
                businessPhones.add(null);
            }
        }
        for (int i = 0; MyGlobalApp.mFavoriteList != null && i < MyGlobalApp.mFavoriteList.size(); i++) {
            FavoriteItem favoriteItem = MyGlobalApp.mFavoriteList.get(i);
            // A favourite counts only if it was saved by this same user ID and its name is not
            // already in the list. So an owner listing and a favourite with the same name yield
            // one request, using the owner entry's null phone.
            if (favoriteItem.getUserID() == userID && !businessNames.contains(favoriteItem.getName())) {
                businessNames.add(favoriteItem.getName());
                businessPhones.add(favoriteItem.getPhone());
            }
        }

        isRetrievingData = true;
        mProgressbar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                // Results collect in a new list private to this thread, so the adapter never sees
                // a half-filled list.
                final ImprintRateElementList rateElementList = new ImprintRateElementList();
                for (int i = 0; i < businessNames.size(); i++) {
                    String name = businessNames.get(i), phone = businessPhones.get(i);
                    try {
                        // Everything but ASCII letters and digits is stripped from the name, so a
                        // name like "Joe's Café & Bar" is sent as "JoesCafBar". A phone such as
                        // "(555) 123-4567" becomes "5551234567".
                        String imprintRateUrl = String.format(Locale.US, "%sreviews.php?pubid=%d&appid=%d&name=%s",
                                "https://api.listings.example/ratings/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, name.replaceAll("[^a-zA-Z0-9]", ""));
                        if (phone != null && phone.length() > 0) {
                            imprintRateUrl = String.format("%s&phone=%s", imprintRateUrl, phone.replaceAll("[^a-zA-Z0-9]", ""));
                        }
                        // The connection is wrapped by Firebase Performance for network timing.
                        // Connect and read share one global timeout value.
                        HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(imprintRateUrl).openConnection());
                        c.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                        c.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                        c.setRequestMethod("GET");
                        c.connect();
                        // The body must be a JSON array of review objects; anything else throws
                        // and is handled by the catch below.
                        JSONArray jsonObjs = new JSONArray(IP_Methods.convertStreamToString(c.getInputStream(), MyGlobalApp.ENCODING_CHARSET));
                        for (int j = 0; j < jsonObjs.length(); j++) {
                            JSONObject entry = jsonObjs.getJSONObject(j);
                            // Line-break tags in their common forms become newlines,
                            // non-breaking-space entities become spaces, and outer whitespace is
                            // trimmed.
                            String review = entry.optString("review", "").replaceAll("<[Bb][Rr]>|<[Bb][Rr] >|<[Bb][Rr] />|<[Bb][Rr]/>", "\n").replaceAll("&nbsp;", " ").trim();
                            // A missing rating defaults to -1.0, which later hides the star image.
                            // A missing businessname falls back to the name that was queried, and
                            // approved is true only for a positive value.
                            rateElementList.add(new ImprintRateElement(review, entry.optDouble("rating", -1.0), entry.optString("date", null),
                                    entry.optString("name", null), entry.optString("subject", null), entry.optString("city", null), entry.optString("businessname", name), phone,
                                    null, entry.optInt("reviewid"), entry.optInt("stateid"), entry.optInt("approved") > 0, null, null, null,
                                    null, null, null, false, false, false, entry.optInt("thumbsup"), entry.optInt("thumbsdown"), false));
                        }
                    } catch (Exception e) {
                        // A failure for one business drops the rest of that business's reviews,
                        // though entries already added from its array stay. The loop then moves on
                        // to the next business.
                        e.printStackTrace();
                    }
                }
                // The finished list is handed to the main thread, where the flag, spinner, list
                // swap and adapter refresh happen together.
                mAppDataHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isRetrievingData = false;
                        mProgressbar.setVisibility(View.INVISIBLE);
                        mRateElementList = rateElementList;
                        // The empty-state text shows only when no business returned any review,
                        // including when every request failed.
                        mEmptyReviewTextView.setVisibility(mRateElementList.size() == 0 ? View.VISIBLE : View.GONE);
                        ((BaseAdapter) mReviewListView.getAdapter()).notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Renders each review row from mRateElementList and, on a click, opens the reviewed business's
     * profile.
     */
    class RateReviewListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return mRateElementList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the review element.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IP_Classes.ViewReviewListHolder holder;
            // A new row is inflated only when there is no recycled view. Views that this screen
            // does not use are hidden once here and stay hidden when the row is recycled. The
            // holder is stored under a keyed tag so other tags on the view are left alone.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.rate_review_view_item, null);
                holder = new IP_Classes.ViewReviewListHolder();
                holder.userView = (TextView) convertView.findViewById(R.id.review_user_name);
                holder.cityView = (TextView) convertView.findViewById(R.id.review_city);
                holder.dateView = (TextView) convertView.findViewById(R.id.review_date);
                holder.summaryView = (TextView) convertView.findViewById(R.id.review_summary);
                holder.reviewTextView = (TextView) convertView.findViewById(R.id.review_text);
                holder.rateImageView = (ImageView) convertView.findViewById(R.id.review_rate_image);
                // replying, flagging and voting are done on the business profile
                int[] unusedViewIds = {R.id.expand_user_review_image, R.id.review_action_layout, R.id.owner_menu_option_container,
                        R.id.owner_response_container, R.id.imprint_review_replay_owner, R.id.review_owner_indicator};
                for (int viewId : unusedViewIds) {
                    View unusedView = convertView.findViewById(viewId);
                    if (unusedView != null) {
                        unusedView.setVisibility(View.GONE);
                    }
                }
                convertView.setTag(R.id.tag_review, holder);
            } else {
                holder = (IP_Classes.ViewReviewListHolder) convertView.getTag(R.id.tag_review);
            }

            ImprintRateElement rateElement = mRateElementList.get(position);
            holder.userView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            holder.userView.setText(rateElement.getReviewer());
            holder.cityView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            // The city slot shows the business name, while the reviewer's city moves into the date
            // line.
            holder.cityView.setText(rateElement.getBusinessName());
            // The date line is "From <city> on <date>". With no city it becomes " on <date>",
            // which trim turns into "on <date>". With no date it is just "From <city>", and with
            // neither it is empty.
            String dateText = "";
            if (rateElement.getCity() != null && rateElement.getCity().length() > 0) {
                dateText = String.format("From %s", rateElement.getCity());
            }
            String reviewDate = rateElement.getSubmitDate();
            if (reviewDate != null && reviewDate.length() > 0) {
                try {
                    // A yyyy-MM-dd date is shown as "MMM dd, yyyy". If parsing fails, the raw
                    // string is shown as-is. Both formats use the device's default locale.
                    reviewDate = new SimpleDateFormat("MMM dd, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(reviewDate));
                } catch (Exception e) {
                }
                dateText = String.format("%s on %s", dateText, reviewDate);
            }
            holder.dateView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            holder.dateView.setText(dateText.trim());
            holder.summaryView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            holder.summaryView.setText(rateElement.getSummary());
            holder.reviewTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            holder.reviewTextView.setText(rateElement.getText());
            // Only positive ratings get a star image. The -1.0 default and a zero rating hide it,
            // so recycled rows do not keep a stale image.
            if (rateElement.getRate() > 0) {
                holder.rateImageView.setImageResource(ListMapActivity.getRatingImageId(rateElement.getRate()));
                holder.rateImageView.setVisibility(View.VISIBLE);
            } else {
                holder.rateImageView.setVisibility(View.GONE);
            }
            return convertView;
        }

        //Opens the profile of the reviewed business, where reviews are written and answered
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The name is read on the main thread before the thread starts, so a later list swap
            // cannot change which business is looked up.
            final String businessName = mRateElementList.get(position).getBusinessName();
            mProgressbar.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    final ArrayList<Imprint> imprintList = new ArrayList<Imprint>();
                    // Fills imprintList synchronously on this worker thread using a category-list
                    // URL built from the business name.
                    ListMapActivity.getResponseSearchResultData(MyGlobalApp.CreateImprintCategoryListURL(businessName, null), imprintList, businessName);
                    mAppDataHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mProgressbar.setVisibility(View.INVISIBLE);
                            // If no business matched the name, the click ends quietly with the
                            // spinner hidden and no profile opened.
                            if (imprintList.isEmpty()) {
                                return;
                            }
                            Intent intent = new Intent(RateReviewListActivity.this, ProfileActivity.class);
                            // The profile receives the same lookup URL, the matched list and a
                            // start index of 0, so the first match is shown.
                            intent.putExtra("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(businessName, null));
                            intent.putParcelableArrayListExtra("LSImprintArrayList", imprintList);
                            intent.putExtra("LSImprintListCurrentIndex", 0);
                            startActivity(intent);
                        }
                    });
                }
            }.start();
        }
    }
}
