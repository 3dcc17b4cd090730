package com.calletec.android;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;
import java.util.Locale;

public class DiscoverListActivity extends FragmentActivity implements
        View.OnTouchListener,
        OnBackRestoreListener{
    //---------------------------------------------------------------
    // Auto-fading banner rotation

    private void ShowBannerCircularPost() {

        if (mImprintADBannerList != null)
            if (mImprintADBannerList.size() > 1)
            {
                HideBannerCircularPost();
                mAppDataHandler.postDelayed(mBannerUpdateResults, 4500); // 4.5 seconds pause between each call
            }
    }

    private void HideBannerCircularPost() {
        mAppDataHandler.removeCallbacks(mBannerUpdateResults);
    }
    //---------------------------------------------------------------

    //########################################################################################
    ArrayList<ImprintCoupon> mImprintADBannerList;

    private Handler mAppDataHandler;

    int mSelectedImprintIndex=-1;
    int mSelectAnnotationIndex = -1;

    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;

    //#################################################################

    class ImprintSearchListAdapter
            extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final ArrayList<Imprint> mItems;
        private final LayoutInflater mInflater;
        public ImprintSearchListAdapter(ArrayList<Imprint> items) {
            this.mItems = items;
            this.mInflater = (LayoutInflater) DiscoverListActivity.this.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override public int getCount() {
            if (mItems == null) return 0;
            else return mItems.size();
        }
        @Override public Object getItem(int position) {
            return position;
        }
        @Override public long getItemId(int position) {
            return position;
        }
        @Override public View getView(int position, View itemView, ViewGroup parent) {
            return itemView;
        }
        @Override public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        }
    }

    //##########################################################################
    class DiscoverEventListAdapter
            extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final ArrayList<DiscoverItem> mItems;
        private final LayoutInflater mInflater;
        public DiscoverEventListAdapter(ArrayList<DiscoverItem> items) {
            this.mItems = items;
            this.mInflater = (LayoutInflater) DiscoverListActivity.this.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override public int getCount() {
            if (mItems == null) return 0;
            else return mItems.size();
        }
        @Override public Object getItem(int position) {
            return position;
        }
        @Override public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            View v = itemView;
            IP_Classes.EventListViewHolder holder;
            if (v == null) {
                v = mInflater.inflate(R.layout.discover_event_list_cell, null);
                holder = new IP_Classes.EventListViewHolder();
                holder.listCellContainer = (RelativeLayout)v.findViewById(R.id.iDiscoverListCellContainer);
                holder.backgroundView = (ImageView) v.findViewById(R.id.imageViewBackground);
                holder.titleView = (TextView) v.findViewById(R.id.event_Title_TextView);
                holder.timeView = (TextView) v.findViewById(R.id.event_date_TextView);
                holder.learnMoreLayout = (LinearLayout) v.findViewById(R.id.learnMore_layout);
                holder.learnMoreView = (TextView)v.findViewById(R.id.iLearnMoreButton);
                v.setTag(R.id.tag_eventview, holder);
            } else {
                holder = (IP_Classes.EventListViewHolder)v.getTag(R.id.tag_eventview);
            }

            if (position >= 0 && position < mItems.size()) {
                final DiscoverItem cDiscoverEvent = mItems.get(position);
                String imgURL = cDiscoverEvent.getImageLogo();
                try {
                    if (imgURL != null) {
                        if (imgURL.length() > 0)
                            Glide.with(DiscoverListActivity.this)
                                    .load(imgURL)
                                    .into(holder.backgroundView);
                        else
                            holder.backgroundView.setImageResource(R.drawable.home_background);
                    } else
                        holder.backgroundView.setImageResource(R.drawable.home_background);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                catch (OutOfMemoryError err) {
                    System.gc();
                }

                holder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.timeView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                holder.learnMoreView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                String imprintName = cDiscoverEvent.getName();
                holder.titleView.setText(imprintName);

                String openHours = cDiscoverEvent.getStartTime();
                if (cDiscoverEvent.getStartTime() == null ||
                        cDiscoverEvent.getStartTime().length() == 0) {
                    openHours = cDiscoverEvent.getEndTime();
                } else {
                    if (cDiscoverEvent.getEndTime() != null) {
                        if (cDiscoverEvent.getEndTime().length() > 0)
                            openHours = String.format("%s ~ %s", openHours,
                                    cDiscoverEvent.getEndTime());
                    }
                }
                holder.timeView.setText(openHours);

                holder.learnMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String url = String.format(
                                    Locale.US,
                                    "%s?pubid=%d&appid=%d&action=content&contentid=%d",
                                    "https://cms.directory.example/api/cms/cms.php",
                                    MyGlobalApp.PUB_ID,
                                    MyGlobalApp.APP_ID,
                                    cDiscoverEvent.getContentID());

                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            int webViewWidth = dm.widthPixels;

                            ImprintAccessory accessory = new ImprintAccessory(
                                    cDiscoverEvent.getName(),
                                    "Event",
                                    webViewWidth,
                                    "profile_web",
                                    "profile_option_bg",
                                    url);
                            Intent intent;
                            intent = new Intent(DiscoverListActivity.this,
                                    ImprintWebsiteViewActivity.class);
                            Bundle bundle = accessory.toBundle();
                            bundle.putStringArrayList("WebFileURLList",
                                    null);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                v.setOnTouchListener(DiscoverListActivity.this);

                v.setTag(R.id.tag_touch, "q" + position);
            }
            return v;
        }
        @Override public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            if (mEnableGoogleAnalytics) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AdapterView Category")
                        .setAction("onItemClick")
                        .setLabel("EventListView")
                        .build());
            }

            mSelectedImprintIndex = position;
            mSelectAnnotationIndex = -1;
            DiscoverItem cDiscoverEvent =  mItems.get(position);
        }
    }
    //##########################################################################
    private void startVideo(String videoId) {
        if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW) {
            if (videoId.startsWith("http://") ||
                    videoId.startsWith("https://")) {
            }
            else {
                videoId = String.format(
                        Locale.getDefault(),
                        "http://m.youtube.com/watch?v=%s",
                        videoId);
            }
            ImprintAccessory accessory = new ImprintAccessory(
                    "Online",
                    "youtube.com",
                    0,
                    "profile_web",
                    "profile_option_bg",
                    videoId);

            Intent intent;
            intent = new Intent(DiscoverListActivity.this, WebsiteViewWithRotationActivity.class);
            Bundle bundle = accessory.toBundle();
            bundle.putStringArrayList("WebFileURLList", null);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        else {
            Intent i = new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:" + videoId));
            if (this.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
                // No app handles the YouTube intent, fall back to the built-in player
                Uri uri = Uri.parse("ytv://" + videoId);
                i = new Intent(null, uri, this, IntroVideoActivity.class);
            }
            i.putExtra("VIDEO_ID", videoId);
            startActivity(i);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
