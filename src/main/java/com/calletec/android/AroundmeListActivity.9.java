package com.calletec.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener,
TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback{

	ListView imprintSearchListView;
	ImprintSearchListAdapter islAdapter;
	int mSelectedImprintIndex;
	ArrayList<Imprint> mAdapterImprintList;
	DisplayMetrics mScreenMetrics;
	LinearLayout mOneRowImprintContainer;
	private boolean mIsTabletApp = false;
	boolean isGooglemapFullyExpand=false;
	GoogleMap 	  	  googleMapView = null;


	@Override
	public void onMapReady(GoogleMap googleMap) {

		googleMapView= googleMap;

		if (googleMapView == null) {
			Toast.makeText(getApplicationContext(),
					"Sorry! unable to create maps", Toast.LENGTH_SHORT)
					.show();
		}
		createMap();

	}


	private void toggleExpandToDisplayRow(){
		try{
			islAdapter.notifyDataSetChanged();
			if(mSelectedImprintIndex<0){
				mSelectedImprintIndex = 0;
			}
			if(isGooglemapFullyExpand){
				ImprintSearchListAdapter adpter=new ImprintSearchListAdapter(mAdapterImprintList,false);
				View v=adpter.getView(mSelectedImprintIndex, null, mOneRowImprintContainer);
				mOneRowImprintContainer.removeAllViews();
				mOneRowImprintContainer.addView(v);
			}
			View v1 = islAdapter.getView(mSelectedImprintIndex,null, imprintSearchListView);
			int totalHeight=(int) (mScreenMetrics.heightPixels - ( mScreenMetrics.density * 274.0F));
			v1.measure(View.MeasureSpec.makeMeasureSpec((int) (mScreenMetrics.widthPixels - ( mScreenMetrics.density * 16.0F)),View.MeasureSpec.AT_MOST),0);
			totalHeight = totalHeight - v1.getMeasuredHeight();
			Log.e("Height === ", totalHeight+" :"+imprintSearchListView.getHeight() +" >> "+v1.getMeasuredHeight()+":"+v1.getHeight());

			imprintSearchListView.setSelectionFromTop(mSelectedImprintIndex, totalHeight);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;
		private boolean isImageLogoBefore;


		public ImprintSearchListAdapter(
				ArrayList<Imprint> items,boolean isImageLogoBefore)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.isImageLogoBefore = isImageLogoBefore;
		}

		@Override
		public int getCount()
		{
			return (mItems == null) ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

	}

	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
	{
		private View view;

		public CustomInfoWindowAdapter()
		{
			view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			String title = marker.getTitle();
			TextView titleUi = ((TextView) view.findViewById(R.id.title));
			titleUi.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			if (title != null)
			{
				titleUi.setText(title);
			} else
			{
				titleUi.setText("");
			}

			String snippet = marker.getSnippet();
			TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
			snippetUi.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			if (snippet != null)
			{
				snippetUi.setText(snippet);
			} else
			{
				snippetUi.setText("");
			}

			return view;
		}
		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

	}

	public void refreshContent(boolean isRevert) {
	}

	private void startVideo(String videoId) {
		if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW) {
			if (!videoId.startsWith("http://")
					&& !videoId.startsWith("https://")) {
				videoId = String.format(Locale.getDefault(),
						"http://m.youtube.com/watch?v=%s", videoId);
			}
			ImprintAccessory accessory = new ImprintAccessory("Online",
					"youtube.com", 0, "profile_web",
					"profile_option_bg", videoId);
			Intent intent = new Intent(this,
					WebsiteViewWithRotationActivity.class);
			Bundle mbundle = accessory.toBundle();
			mbundle.putStringArrayList("WebFileURLList", null);
			intent.putExtras(mbundle);
			startActivity(intent);
		} else {
			String vID=videoId;
			videoId = "vnd.youtube:" + videoId;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoId));
			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> resList = packageManager.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			// No YouTube app installed: fall back to the in-app player
			if (resList.size() == 0) {
				videoId = "ytv://" + vID;
				intent = new Intent(null, Uri.parse(videoId), this,
						IntroVideoActivity.class);
			}
			intent.putExtra("VIDEO_ID", vID);
			startActivity(intent);
		}
	}


	class SearchBannerListAdapter extends BaseAdapter{

		private final ArrayList<ImprintCoupon> mItems;
		private final LayoutInflater mInflater;

		public SearchBannerListAdapter(ArrayList<ImprintCoupon> items)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return (mItems == null) ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			View listItem = view;
			if (view == null) {
				listItem = mInflater.inflate(R.layout.ad_banner_view_layout, null);
			}
			if(position>=0 && position<mItems.size()){
				ImprintCoupon item= (ImprintCoupon) getItem(position);
				ImageView mAdBImageView=(ImageView)listItem.findViewById(R.id.ADBannerImageView);
				ImageView mAdHBImageView=(ImageView)listItem.findViewById(R.id.ADHBannerImageView);
				TextView mPagerHeadlineText=(TextView)listItem.findViewById(R.id.coupon_headline);
				TextView mPagerDescText=(TextView)listItem.findViewById(R.id.coupon_description);
				mPagerHeadlineText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				mPagerDescText.setTypeface(MyGlobalApp.mSofiaProRegulartf);

				int iWidth=0,iHeight=0;
				DisplayMetrics metrics=new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				if(item.getCouponURL()==null || item.getCouponURL().length()==0){
					mAdBImageView.setVisibility(View.GONE);
					mAdHBImageView.setVisibility(View.GONE);
				}else{

					double ratio= (item.getWidth() * 1.0) / item.getHeight();
					float byDencity = metrics.density;
					LinearLayout.LayoutParams layoutParams;
					// Wide banners fill the row width, others are shown as a small header image
					if(ratio > 2.0){
						mAdBImageView.setVisibility(View.VISIBLE);
						mAdHBImageView.setVisibility(View.GONE);
						double mWidth=metrics.widthPixels;
						if(mIsTabletApp) mWidth = metrics.density * 300;
						else if(metrics.widthPixels>metrics.heightPixels ) mWidth = metrics.heightPixels;
						iHeight=(int) (mWidth/ratio);
						layoutParams=(LinearLayout.LayoutParams) mAdBImageView.getLayoutParams();
						layoutParams.height=iHeight;
						layoutParams.topMargin=0;
						mAdBImageView.setLayoutParams(layoutParams);
						Glide.with(AroundmeListActivity.this).load(item.getCouponURL()).into(mAdBImageView);
					}else{

						iHeight=  (int) (byDencity*60);
						iWidth = (int) (iHeight/ratio);
						if(iWidth <= iHeight)
							iHeight=iWidth;

						mAdBImageView.setVisibility(View.GONE);
						mAdHBImageView.setVisibility(View.VISIBLE);
						layoutParams=(LinearLayout.LayoutParams) mAdHBImageView.getLayoutParams();
						layoutParams.height=iHeight;
						mAdHBImageView.setLayoutParams(layoutParams);
						Glide.with(AroundmeListActivity.this).load(item.getCouponURL()).into(mAdHBImageView);
					}
				}

				mPagerHeadlineText.setText(item.getHeadline());
				mPagerDescText.setText(item.getDescription());


				//Measure headline and desc View
				int widthSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels,View.MeasureSpec.AT_MOST);
				int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
				mPagerHeadlineText.measure(widthSpec, heightSpec);
				mPagerDescText.measure(widthSpec, heightSpec);

				int mHeadlineHeight = mPagerHeadlineText.getMeasuredHeight();
				if(mPagerHeadlineText.getMeasuredWidth()==0){
					mHeadlineHeight=0;
				}
				int mDescHeight = mPagerDescText.getMeasuredHeight();
				if(mPagerDescText.getMeasuredWidth()==0){
					mDescHeight=0;
				}

				//Make cell visually adjustable
				LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) mPagerHeadlineText.getLayoutParams();
				layoutParams.height=mHeadlineHeight;
				mPagerHeadlineText.setLayoutParams(layoutParams);
				layoutParams=(LinearLayout.LayoutParams) mPagerDescText.getLayoutParams();
				layoutParams.height=mDescHeight;
				mPagerDescText.setLayoutParams(layoutParams);
			}
			return listItem;
		}
	}


	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
