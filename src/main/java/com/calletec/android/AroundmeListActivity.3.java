package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

public class AroundmeListActivity extends FragmentActivity implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnBackRestoreListener, OnMapReadyCallback
{	
	LinearLayout mSearchContainerLayout;
	RelativeLayout mViewContainerLayout;
	RelativeLayout mStickyHeaderLayout;
    ProgressBar mProgressbar;	
		
	private Handler mAppDataHandler;
	private FirebaseAnalytics mFirebaseAnalytics;
	private boolean mEnableGoogleAnalytics = false; 
	private Tracker mTracker = null;
	private boolean mIsTabletApp = false;
		
	ImprintBannerList mImprintBannerList = null;
	ArrayList<ImprintCoupon> mImprintADBannerList = null;
	
	RelativeLayout mMapviewContainer;
	
	ListView imprintSearchListView;
	
	int currentPageNumber;
	boolean isRetrievingData = false;
	private boolean mIsFistTabResultNeedUpdate = false;
	
	AlertDialog internetConnectionAlertDialog = null;
	
	FragmentSearchKeyword searchInterfaceFragment;
		
	@Override
    protected void onStart() 
	{
        super.onStart();
        String trackerID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        
        if(trackerID != null && trackerID.length() > 0 && !trackerID.equalsIgnoreCase("UA-00000000-0"))
        {
        	 mEnableGoogleAnalytics = true;
        	 mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        
        if(mEnableGoogleAnalytics)
        {
        	GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();
        if(mEnableGoogleAnalytics)
        {
        	GoogleAnalytics.getInstance(this).reportActivityStop(this);  
        }
    }
    
    /**
     * Called when activity resumed after pause
     */
    @Override
    protected void onResume() 
    {
        super.onResume();
        
        if (checkInternetConnection() == false)
		{
			mMapviewContainer.setVisibility(View.GONE);
		}
		else
		{
			mMapviewContainer.setVisibility(View.VISIBLE);
		}
		
		initilizeMap();
		
		rebrandAppLogo();
		
		if(mIsFistTabResultNeedUpdate)
		{
			MyGlobalApp.mRefreshSearch = false;
			
			searchImprintResult();
			
			mIsFistTabResultNeedUpdate = false;
		}
		else
		{
			if(MyGlobalApp.mRefreshSearch)
			{
				MyGlobalApp.mRefreshSearch = false;
			
				searchImprintResult();
			}
			else
			{
				ShowBannerCircularPost();
			}
		}
		
		try
		{
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AroundmeActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
       	
	        if(mEnableGoogleAnalytics)
	        {
		        // Send the screenname to Google Analytics
		        mTracker.setScreenName("AroundmeActivity");
		        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
    
    
    @Override
    protected void onDestroy() 
    {
    	System.gc();
        super.onDestroy();
    }

    
    public void onWindowFocusChanged (boolean hasFocus)
    {
		super.onWindowFocusChanged(hasFocus);
	}

	
	/**
	 * Called after orientation screen size changed
	 * Hard code the portrait mode for small screen device
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		if(!mIsTabletApp)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		int screenOrientation = getResources().getConfiguration().orientation;

        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) 
        {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } 
        else 
        {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	     
		 if(keyCode == KeyEvent.KEYCODE_BACK) 
	     {
	    	 if (mSearchContainerLayout.getVisibility() == View.VISIBLE)
	    	 {
	    		 InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	 			 inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				 
				 searchInterfaceFragment.goBack();
				 
	    		// Update search view
				 mSearchContainerLayout.setVisibility(View.INVISIBLE);
				 mViewContainerLayout.setVisibility(View.VISIBLE);
				 mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    	 }
	    	 else
	    	 {
	    		 finish();
	    	 }
	    	 
	         return true;            
	     }
	     else if (keyCode == KeyEvent.KEYCODE_SEARCH)
         {
			 searchImprintResult();        	 
         }
	     
	     return super.onKeyDown(keyCode, event);
	}
	
	//get the Status bar height
	 public int getStatusBarHeight() 
	 {
	        int result = 0;
	        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	        if (resourceId > 0) {
	            result = getResources().getDimensionPixelSize(resourceId);
	        } 

	        return result;
	    }

	public void updateResponseSearchResultDataAsyn(final String reponseUrl)
	{
		if (checkInternetConnection() == false)
		{
			try
			{
			    // show alert dialog
			    if(!internetConnectionAlertDialog.isShowing() && !isFinishing())
			    {
			    	internetConnectionAlertDialog.show();
			    	
			    	TextView tv = (TextView)internetConnectionAlertDialog.findViewById(android.R.id.message);
			    	if(tv != null)
			    	{
			    		tv.setGravity(Gravity.CENTER);
			    		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) tv.getLayoutParams();
				    	params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
				    	tv.setLayoutParams(params );
			    	}
			    	
			    	int resourceIdTitleTight = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
			        TextView titleIDText = (TextView) internetConnectionAlertDialog.findViewById(resourceIdTitleTight);
			        if(titleIDText != null)
			        {
			        	titleIDText.setGravity(Gravity.CENTER);
			        }
			    }
			}
			catch(Exception e)
			{}
			
			mProgressbar.setVisibility(View.INVISIBLE);
			imprintSearchListView.setEnabled(true);
			
			return;
		}
		
		isRetrievingData = true;
		
		Thread getRequestServer = new Thread()
		 {
	            @Override
	            public void run() 
	            {        	
	                try 
	                { 
	                	int startPage = currentPageNumber;
						int pageSize = MyGlobalApp.MY_PAGE_SIZE;

	                	getResponseSearchResultData(reponseUrl);
	                	
	                	if(mImprintADBannerList != null)
	            		{
	            			mImprintADBannerList.clear();
	            		}
	            		mImprintADBannerList = new ArrayList<ImprintCoupon>();
	            		
	            		int adBannerNumber = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
	            		
	                	if(mImprintBannerList != null)
	                	{
	                		if(adBannerNumber > 0 && adBannerNumber <= mImprintBannerList.size())
	                		{
	                			adBannerNumber = adBannerNumber;
	                		}
	                		else
	                		{
	                			adBannerNumber = mImprintBannerList.size();
	                		}
	                	}
	                	else
	                	{
	                		adBannerNumber = 0;
	                	}
	                		                	
	                	// first setting the on-the-spot ad coupon, and then showing the ad from CMS
	                	for(int i = 0; i < adBannerNumber; i++)
	                	{
	                		ImprintBanner myImprintBanner = mImprintBannerList.get(i);
	                		
	                		if(myImprintBanner.getBannerID() > 0)
	                		{
	                			getADBannerForID(myImprintBanner.getBannerID());
	                		}    		
	                		else
	                		{
	                			ImprintCoupon spotAdCoupon = new ImprintCoupon(	myImprintBanner.getName(),
	                															null,
	                															null,
	                																null,
	                															null, 
	                															null,
	                															myImprintBanner.getBannerID(), 
	                															-1, 
	                															null,
	                															null,
	                															null,
	                															null, 
	                															(int)myImprintBanner.getWidth(), 
	                															(int)myImprintBanner.getHeight(),
	                															myImprintBanner.getImageUrl(), 
	                															null, false, null, null, false, -1.0, -1, false, -1, -1, -1, -1, 
	            																Double.NaN, Double.NaN, -1, "Go to URL", myImprintBanner.getWebLink(), 0, 0);
	                			mImprintADBannerList.add(spotAdCoupon);
	                		}
	                	}
	                	
	                	adBannerNumber = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
	                	
	                	if(mImprintBannerList != null)
	                	{
	                		adBannerNumber = adBannerNumber - mImprintBannerList.size();
	                	}
	                	
	                	getADBannerFromCMS(adBannerNumber);
	                    
	                	mAppDataHandler.post(mImprintListFinishUpdateResults);
	                }
	                catch (Exception e) 
	                {
	                	mProgressbar.setVisibility(View.INVISIBLE);
	                }		            
	            }
	      };
	      
	      getRequestServer.start();
				
   }
	
   final Runnable mImprintListFinishUpdateResults;
   
   
}
