package com.calletec.android;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.util.ArrayList;

public class AroundmeListActivity extends FragmentActivity implements
        View.OnTouchListener,
        TouchableWrapper.UpdateMapAfterUserInterection,
        OnBackRestoreListener,
        OnMapReadyCallback
    {

    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker;

    int mSelectedImprintIndex;
    int mSelectAnnotationIndex;


    class ImprintSearchListAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        private final ArrayList<Imprint> mItems;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if ((MyGlobalApp.mPageSearchOptionType == 1) &&
                    (MyGlobalApp.mShowYellowWhiteOption == 0)) {
                return;
            }
            if ((MyGlobalApp.mShowBannerPosition >= 2) &&
                    (!MyGlobalApp.mShowTopBannerHorizontalOrVertical)) {
            } else {
                HideBannerCircularPost();
            }
            if (mEnableGoogleAnalytics) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AdapterView Category")
                        .setAction("onItemClick")
                        .setLabel("SearchListView")
                        .build());
            }
            Imprint tempImprint = mItems.get(position);
            mSelectedImprintIndex = position;
            mSelectAnnotationIndex = -1;
            Intent intent = new Intent(AroundmeListActivity.this, ProfileActivity.class);

            Bundle bundle = new Bundle();
            String url = MyGlobalApp.CreateImprintCategoryListURL(tempImprint.getName(), null);
            bundle.putString("LoadingImprintCategoryList", url);

            bundle.putParcelableArrayList("LSImprintArrayList", mItems);  //Transfer Current Search List
            bundle.putInt("LSImprintListCurrentIndex", position);

            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }    /////////////////////// End class ImprintSearchListAdapter //////////////////////


}  //End Class
