package com.calletec.android;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;

/*
 * Profile screen for an imprint: the accessory buttons, the ad and banner images,
 * the location list, the recommended businesses, the detail fragments, the deals
 * and the photo area.
 */
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {
    Imprint myImprint = null;
    ImprintElementList currentImprintElementList = null;
    ImprintRateAndReview myImprintRate = null;
    private ArrayList<ImprintAccessory> mAccessoryList;
    
    ArrayList<Imprint> mImprintRecommendedList = null;
    private int mShowListNumber = 1;
    
    private TextView mMultipleLocationText;
    private ImageView mImprintLogoImage;
    private ImageView mImprintProfilePageBannerImage;
    private ImageView mImprintADImage;
    private ImageView mImprintADImage2;
    
    private LinearLayout mImprintDetailLayout;
    private LinearLayout mImprintElementLayout;
    private RelativeLayout mMultipleLocationLayout;
    private LinearLayout mImprintADContainer;
    private LinearLayout mImprintRecommendedLayout;
    
    ProgressBar mProgressbar;
    private ImprintAccessory mImprintAccessory = null;
    
    LinearLayout mImprintAccessoryLayout, mImprintAccessoryLayout2;
    ImageView mProfilePhotoView;
    
    // Deal list
    ArrayList<ImprintCoupon> myImprintCoupons;
    LayoutInflater mAppInflater;
    RelativeLayout mPhotoControLayout;
    
    LinearLayout mProfileDealLayout;
    
    private FirebaseAnalytics mFirebaseAnalytics;
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    
    protected void initImprintDetail()
	{    
	    if(myImprintRate == null)
	     {
		 myImprintRate = new ImprintRateAndReview(-1, 0, new ImprintRateElementList());
	     }
	    
	    int i;
	    // View size
	    DisplayMetrics mymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(mymetrics);
	    int width = mymetrics.widthPixels;
	    int height = mymetrics.heightPixels;
	    if (width > height)
	    {
	    	width = height;
	    }
	    float density  = mymetrics.density;
	    int paddingSize = 20;
	    
	    width = (int) (width - paddingSize*density);
	     
		// Imprint detail Layout
	
		 mProgressbar.setVisibility(View.VISIBLE);
		 mImprintAccessoryLayout.removeAllViews();
		 mImprintAccessoryLayout2.removeAllViews();
		 
		LinearLayout.LayoutParams accessoryParam;
		ImageView buttonImageview = null;
		int accessoryCount = 0;
		int accessoryIconSpace = (int) (getResources().getDisplayMetrics().density * 6.0f);
		 
		 ArrayList<String> menuList = myImprint.getMenuList();
		 if (menuList != null && menuList.size() > 0)
		 {
		    	buttonImageview = new ImageView(this);
		    	buttonImageview.setImageResource(R.drawable.profile_menu_icon);
		    	buttonImageview.setBackgroundResource(0);
		    	
		    	buttonImageview.setOnClickListener(new View.OnClickListener() {
		    	 	public void onClick(View v) {
		    	 		ImprintAccessory imprintAccessory = new ImprintAccessory();
		    	    	for(int i = 0; i < mAccessoryList.size(); i++)
		    	    	{
		    	    		imprintAccessory = mAccessoryList.get(i);
		    	    		if (imprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu)))
		    	    		{
		    	    			break;
		    	    		}
		    	    	}	
		    	        mImprintAccessory = imprintAccessory;
		    	        
		    	        Bundle bundle = new Bundle();
		    	        bundle.putString("business_name", myImprint.getName());
		    	        mFirebaseAnalytics.logEvent("ad_clicks", bundle);
		    	        
						Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundleWebView = imprintAccessory.toBundle();
						bundleWebView.putStringArrayList("WebFileURLList", myImprint.getMenuList());
						passBundleIntent.putExtras(bundleWebView);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "157", Integer.toString(myImprint.getImprintID()), "Menu List");
		    	 	}
		    	});
		    	
		    	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
		    	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
		    	
		    	accessoryCount++;
		    }
		 
		 String videoUrl = myImprint.getVideoUrl();
		 if (videoUrl != null && videoUrl.length() > 0)
		 {
		     	buttonImageview = new ImageView(this);
		     	buttonImageview.setImageResource(R.drawable.profile_video_icon);
	    	
		     	buttonImageview.setBackgroundResource(0);
		     	buttonImageview.setOnClickListener(new View.OnClickListener() {
		     		String imprintVideoUrl;
		     		
			    	public void onClick(View v) {
				    	try 
				    	{
				        	Bundle bundle = new Bundle();
				        	bundle.putString("business_name", myImprint.getName());
				        	bundle.putString("url", imprintVideoUrl);
				        	mFirebaseAnalytics.logEvent("video_clicks", bundle);
				        	
					    	if (myImprint.isYouTube())
					    	{
					    		startVideo(imprintVideoUrl);
					    	}	
					    	else
					    	{
						    	Intent intent = new Intent(Intent.ACTION_VIEW);
						    	intent.setDataAndType(Uri.parse(imprintVideoUrl), "video/*");
						    	startActivity(intent);
					    	}
					    	
					    	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "21", Integer.toString(myImprint.getImprintID()), imprintVideoUrl);
		    	        	
				    	} catch (Exception e)
				    	{
				    		e.printStackTrace();
				    	}
				 	}
			    	
			    	public View.OnClickListener init(String videoUrl)
			    	{
			    		imprintVideoUrl = videoUrl;
			    		return this;
			    	}
		     	}.init(videoUrl));
		     	
		     	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		     	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
		     	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
		     	
		     	accessoryCount++;
		}
	
		 if (myImprint.getFacebookURL() != null && myImprint.getFacebookURL().length() > 0)
	     {
	     	buttonImageview = new ImageView(this);
	     	buttonImageview.setImageResource(R.drawable.profile_facebook_icon);
	     	buttonImageview.setBackgroundResource(0);
	     	
	     	buttonImageview.setOnClickListener(new View.OnClickListener() {
	     		
		     		public void onClick(View v) {
		     			
	    				Bundle bundle = new Bundle();
	    	        	bundle.putString("business_name", myImprint.getName());
	    	        	bundle.putString("url", myImprint.getFacebookURL());
	    	        	mFirebaseAnalytics.logEvent("web_clicks", bundle);
	    	        	
	    	        	Bundle bundle2 = new Bundle();
						bundle2.putString("business_name", myImprint.getName());
						bundle2.putString("social_network", "Facebook");
						mFirebaseAnalytics.logEvent("social_clicks", bundle2);

				 		ImprintAccessory imprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getFacebookURL());

				 		Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundleWebView = imprintAccessory.toBundle();
						bundleWebView.putStringArrayList("WebFileURLList", null);
						passBundleIntent.putExtras(bundleWebView);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "159", Integer.toString(myImprint.getImprintID()), myImprint.getFacebookURL());
		                	
				 	}
	     	});
	     	
	     	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	     	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	     	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	     	accessoryCount++;
	     }
		 
		 
		 if (myImprint.getTwitterURL() != null && myImprint.getTwitterURL().length() > 0)
	     {
	     	buttonImageview = new ImageView(this);
	     	buttonImageview.setImageResource(R.drawable.profile_twitter_icon);
	     	 
	     	buttonImageview.setBackgroundResource(0);
	     	buttonImageview.setOnClickListener(new View.OnClickListener() {
	     		
		     		public void onClick(View v) {
		     			
	    				Bundle bundle = new Bundle();
	    	        	bundle.putString("business_name", myImprint.getName());
	    	        	bundle.putString("url", myImprint.getTwitterURL());
	    	        	mFirebaseAnalytics.logEvent("web_clicks", bundle);

	    	        	Bundle bundle2 = new Bundle();
	    	        	bundle2.putString("business_name", myImprint.getName());
	    	        	bundle2.putString("social_network", "Twitter");
	    	        	mFirebaseAnalytics.logEvent("social_clicks", bundle2);

	    	        	ImprintAccessory imprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getTwitterURL());

				 		Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundleWebView = imprintAccessory.toBundle();
						bundleWebView.putStringArrayList("WebFileURLList", null);
						passBundleIntent.putExtras(bundleWebView);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "140", Integer.toString(myImprint.getImprintID()), myImprint.getTwitterURL());
		                	
				 	}
	     	});
	     	
	     	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	     	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	     	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	     	accessoryCount++;
	     }
		 
		 
		 if (myImprint.getLinkedURL() != null && myImprint.getLinkedURL().length() > 0)
	     {
	     	buttonImageview = new ImageView(this);
	     	buttonImageview.setImageResource(R.drawable.profile_linkedin_icon);
	     	buttonImageview.setBackgroundResource(0);
	     	
	     	buttonImageview.setOnClickListener(new View.OnClickListener() {
	     		
		     		public void onClick(View v) {
		     			Bundle bundle = new Bundle();
	    	        	bundle.putString("business_name", myImprint.getName());
	    	        	bundle.putString("url", myImprint.getLinkedURL());
	    	        	mFirebaseAnalytics.logEvent("web_clicks", bundle);
	    	        	
	    	        	Bundle bundle2 = new Bundle();
						bundle2.putString("business_name", myImprint.getName());
						bundle2.putString("social_network", "LinkedIn");
						mFirebaseAnalytics.logEvent("social_clicks", bundle2);
	    	        	
				 		ImprintAccessory imprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getLinkedURL());
				 		
				 		Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundleWebView = imprintAccessory.toBundle();
						bundleWebView.putStringArrayList("WebFileURLList", null);
						passBundleIntent.putExtras(bundleWebView);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "142", Integer.toString(myImprint.getImprintID()), myImprint.getLinkedURL());
		                	
				 	}
	     	});
	     	
	     	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	     	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	     	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	     	accessoryCount++;
	     }
		 
		
		 if (myImprint.getInstagramURL() != null && myImprint.getInstagramURL().length() > 0)
	     {
	     	buttonImageview = new ImageView(this);
	     	buttonImageview.setImageResource(R.drawable.profile_instagram_icon);
	     	 
	     	buttonImageview.setBackgroundResource(0);
	     	
	     	buttonImageview.setOnClickListener(new View.OnClickListener() {
	     		
		     		public void onClick(View v) {
		     			
	    				Bundle bundle = new Bundle();
	    	        	bundle.putString("business_name", myImprint.getName());
	    	        	bundle.putString("url", myImprint.getInstagramURL());
	    	        	mFirebaseAnalytics.logEvent("web_clicks", bundle);

	    	        	Bundle bundle2 = new Bundle();
	    	        	bundle2.putString("business_name", myImprint.getName());
	    	        	bundle2.putString("social_network", "Instagram");
	    	        	mFirebaseAnalytics.logEvent("social_clicks", bundle2);
	    	        	
				 		ImprintAccessory imprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getInstagramURL());
				 		Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundleWebView = imprintAccessory.toBundle();
						bundleWebView.putStringArrayList("WebFileURLList", null);
						passBundleIntent.putExtras(bundleWebView);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "145", Integer.toString(myImprint.getImprintID()), myImprint.getInstagramURL());
		                	
				 	}
	     	});
	     	
	     	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	     	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	     	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	     	accessoryCount++;
	     }
		
		 if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0)
		 {
			 buttonImageview = new ImageView(this);
		     buttonImageview.setImageResource(R.drawable.profile_ad_icon);
	    	 
	    	 buttonImageview.setBackgroundResource(0);
	    	 buttonImageview.setOnClickListener(new View.OnClickListener() {
	    		 
	    	 public void onClick(View v) {
	    	 		
    	    		ImprintAccessory imprintAccessory = new ImprintAccessory();
    	    		for(int i = 0; i < mAccessoryList.size(); i++)
    	    		{
    	    			imprintAccessory = mAccessoryList.get(i);
    	    			if (imprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
    	    				break;
    	    		}
    	    		
					Bundle bundle = new Bundle();
    	        	bundle.putString("business_name", myImprint.getName());
    	        	mFirebaseAnalytics.logEvent("ad_clicks", bundle);

    	        	mImprintAccessory = imprintAccessory;
    	    		Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle bundle2 = imprintAccessory.toBundle();
					bundle2.putStringArrayList("WebFileURLList", myImprint.getADImageList());
					passBundleIntent.putExtras(bundle2);
					
					startActivity(passBundleIntent);
					
					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
	    	        		myImprint.getSectionID(), 7, "161", Integer.toString(myImprint.getImprintID()), "AD List");
	    	 		
	    	 	}
	    	});
	    	 
	    	 accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	 accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	    	 mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	    	 
	    	 accessoryCount++;
		 }
		 
		if (myImprint.getPageserverCouponList() != null && myImprint.getPageserverCouponList().size() > 0)
		{
			buttonImageview = new ImageView(this);
		    buttonImageview.setImageResource(R.drawable.profile_coupon_icon);
	    	 
	    	buttonImageview.setBackgroundResource(0);
	    	buttonImageview.setOnClickListener(new View.OnClickListener() {
    	 		public void onClick(View v) {
    	 		
	    	 		ImprintAccessory imprintAccessory = new ImprintAccessory();
	    	    	for(int i = 0; i < mAccessoryList.size(); i++)
	    	    	{
	    	    		imprintAccessory = mAccessoryList.get(i);
		    	    	if (imprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon)))
	    	    			break;
	    	    		}
	    	    		
	    			mImprintAccessory = imprintAccessory;
	    			Bundle bundle = new Bundle();
	    	        bundle.putString("business_name", myImprint.getName());
	    	        mFirebaseAnalytics.logEvent("ad_clicks", bundle);
	    	        
	    	    	Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle bundle2 = imprintAccessory.toBundle();
					bundle2.putStringArrayList("WebFileURLList", myImprint.getPageserverCouponList());
					passBundleIntent.putExtras(bundle2);
					
					startActivity(passBundleIntent);
					
					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
			        	        		myImprint.getSectionID(), 7, "169", Integer.toString(myImprint.getImprintID()), "Coupon List");
	    	 		
	    	 		}
	    	});
	    	 
	    		accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	    		mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	    	 
	    		accessoryCount++;
		}
		
		// With more than five icons the favorite icon goes to the second row
		LinearLayout favoriteLayout;
		if (accessoryCount > 5)
		{
			mImprintAccessoryLayout2.setVisibility(View.VISIBLE);
			favoriteLayout = mImprintAccessoryLayout2;
		}
		else
		{
			mImprintAccessoryLayout2.setVisibility(View.GONE);
			favoriteLayout = mImprintAccessoryLayout;
		}
		mImprintAccessoryLayout.setVisibility(View.GONE);
		mImprintAccessoryLayout2.setVisibility(View.GONE);
		
		buttonImageview = new ImageView(this);
		buttonImageview.setImageResource(R.drawable.profile_favorites_icon);
		buttonImageview.setBackgroundResource(0);
		buttonImageview.setOnClickListener(new View.OnClickListener() {
		 	public void onClick(View v) {
		 		
		 		saveImprintFavorite();
		 		
		 	}
		});
		accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
		favoriteLayout.addView(buttonImageview, accessoryParam);
		 	
		 
		 // Images
		ViewGroup.LayoutParams imageParam, imageParam2;
		String imageUrl, imageUrl2;
		 
		 imageParam = mImprintADImage.getLayoutParams(); 
		 imageParam2 = mImprintADImage2.getLayoutParams(); 
		 ArrayList<String> imprintADImageList = myImprint.getADImageList();
		 if (imprintADImageList != null && imprintADImageList.size() > 0)
		 {
			 imageParam.width = 0;
			 imageParam.height = 0;
			 imageParam2.width = 0;
			 imageParam2.height = 0;
			 
			 imageUrl = imprintADImageList.get(0);
			 if (imprintADImageList.size() > 1)
			 {
				 imageUrl2 = imprintADImageList.get(1);
			 }
			 else
			 {
				 imageUrl2 = null;
			 }
			 
			 if (imageUrl != null && imageUrl.length() > 0)
			 {
				 mImprintADContainer.setOnClickListener(new View.OnClickListener() {
					 public void onClick(View v) {
						
			    		ImprintAccessory imprintAccessory = new ImprintAccessory();
			    		for(int i = 0; i < mAccessoryList.size(); i++)
			    		{
			    			imprintAccessory = mAccessoryList.get(i);
			    			if (imprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
			    				break;
			    		}
			    		
			    		mImprintAccessory = imprintAccessory;
						Bundle bundle = new Bundle();
			        	bundle.putString("business_name", myImprint.getName());
			        	mFirebaseAnalytics.logEvent("ad_clicks", bundle);
			    		
			        	Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundle2 = imprintAccessory.toBundle();
						bundle2.putStringArrayList("WebFileURLList", myImprint.getADImageList());
						passBundleIntent.putExtras(bundle2);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
				        	        		myImprint.getSectionID(), 7, "161", Integer.toString(myImprint.getImprintID()), "AD List");
				 		
			    		
			 		}
			    });
			    try
				{
					if (imageUrl2 != null)
					{
						Glide.with(this).load(imageUrl).into(mImprintADImage);
						Glide.with(this).load(imageUrl2).into(mImprintADImage2);
						imageParam2.width = width/2;
						imageParam2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						imageParam.width = width/2;
					}
					else
					{
			            Glide.with(this).load(imageUrl).into(mImprintADImage);
			            imageParam.width = width;
					}
					imageParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			        
				}catch(Exception e) {
					e.printStackTrace();				
				}catch (OutOfMemoryError e) {  
					System.gc();
				}
			 }
		 }
		 else
		 {
			 imageParam.width = 0;
			 imageParam.height = 0;
			 imageParam2.width = 0;
			 imageParam2.height = 0;
		 }
			 
		 mImprintADImage.setLayoutParams(imageParam);
		 mImprintADImage2.setLayoutParams(imageParam2);
		 
		 // Imprint Multiple location
		 
		 ViewGroup.LayoutParams layoutParams = mMultipleLocationLayout.getLayoutParams();
		 if (currentImprintElementList != null && currentImprintElementList.size() > 1)
		 {
			int address_count = 0;
			layoutParams.height = 0;
		    for (i=0; i<currentImprintElementList.size(); i++)
		    {
		    	ImprintElement imprintElement = currentImprintElementList.get(i);
		    	
		    	if ((   imprintElement.getStreet() != null &&
		    			imprintElement.getStreet().length() > 0) || 
		    		(   imprintElement.getCityStateZip() != null &&
		    			imprintElement.getCityStateZip().length() > 0 ) ||
		    			imprintElement.getGeoLocationIndex() > -1)
		    	{
		    		address_count ++;
		    	}
		    }
		    String titleMessage;
		    if (address_count > 1)
		    {
		    	titleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MutipleLocations), currentImprintElementList.size());
		    }	
		    else if (currentImprintElementList.size() > 1)
		    {
		    	titleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MoreDetails), currentImprintElementList.size());
		    }
		    else
		    {
		    	titleMessage = "[+] " + "More";
		    }
		    
		    mMultipleLocationText.setText(titleMessage);
		    final String finalMoreTitleMessage = titleMessage;
		    mMultipleLocationLayout.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		try 
			    	{
					    if (mShowListNumber == 1) {
				        	mMultipleLocationText.setText("[-] Less");
				        	mShowListNumber = currentImprintElementList.size();
					    }
					    else
					    {
						    mShowListNumber = 1;
				        	mMultipleLocationText.setText(finalMoreTitleMessage);
					    }
	                
			    	}catch(Exception e) {
						e.printStackTrace();				
					}catch (OutOfMemoryError e) {  
						System.gc();
					}
    				
    				if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size())
    				{
    					new ImprintElementListAdapter(mShowListNumber, currentImprintElementList);
    					
    					mImprintElementLayout.removeAllViews();
            	    }
    				
		    	}
		    });
			
		 }
		 else
		 {
			 layoutParams.height = 0;
		 }
		 
		 mMultipleLocationLayout.setLayoutParams(layoutParams);
		 
		 // Imprint Element list
		    
		try
		{
			mShowListNumber = 1;
		}catch(Exception e) {
			e.printStackTrace();				
		}catch (OutOfMemoryError e) {  
			System.gc();
		}
		
		if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size())
		{
			new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
			
			mImprintElementLayout.removeAllViews();
	    }
	    
	    
		// Imprint Business Recommendation banner
		boolean isSetBusinessRecommendation = false;
		ArrayList<String> imprintCategoryList = myImprint.getCategoryList();
		 if(imprintCategoryList != null)
		 {
			for(i = 0; i < imprintCategoryList.size(); i++)
		    {
		    	String category_index = imprintCategoryList.get(i);
		    	if (category_index != null && category_index.length() >= 2)
		    	{
		    		isSetBusinessRecommendation = true;
		    		break;
		    	}
		    }
		 }
		 ViewGroup.LayoutParams imgviewParam;

		 String imageUrlBanner;
		 imageUrlBanner = myImprint.getProfileBanner();

		imgviewParam = mImprintProfilePageBannerImage.getLayoutParams(); 
		if (isSetBusinessRecommendation && myImprint.getProfileLevel() < 1 && 
			imageUrlBanner != null && imageUrlBanner.length() > 0)
		{
			imgviewParam.height = 0;
			mImprintProfilePageBannerImage.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					
				 }
		    });
			
			try
			{
				Glide.with(this).load(imageUrlBanner).into(mImprintProfilePageBannerImage);
				imgviewParam.width = width;
		        imgviewParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		        
			}catch(Exception e) {
				e.printStackTrace();				
			}catch (OutOfMemoryError e) {  
				System.gc();
			}
		}
		else
		{
			imgviewParam.height = 0;
		}
		
		mImprintProfilePageBannerImage.setLayoutParams(imgviewParam);
		
		
		if (mImprintRecommendedList == null || 
			mImprintRecommendedList.size() == 0)
		{
			mImprintRecommendedLayout.setVisibility(View.GONE);
		}
		else
		{
			mImprintRecommendedLayout.setVisibility(View.VISIBLE);
			ImprintRecommendedListAdapter adapter = new ImprintRecommendedListAdapter(mImprintRecommendedList);
			mImprintRecommendedLayout.removeAllViews();
			
			int businessRecommendationBannerID = R.string.OtherRecommendedBusinesses;
			if (mImprintRecommendedList.size() == 1)
			{
				businessRecommendationBannerID = R.string.OtherRecommendedBusiness;
			}
			
			TextView textView = new TextView(this);
			textView.setText(businessRecommendationBannerID);
			textView.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
			textView.setPadding(0, 0, 0, 8);
			
			mImprintRecommendedLayout.addView(textView);
			// Add the views to the layout
			for(int n = 0; n < adapter.getCount(); n++){
				mImprintRecommendedLayout.addView(adapter.getView(n, null, mImprintRecommendedLayout));
				
				ImageView divider = new ImageView(this);
				divider.setBackgroundColor(Color.parseColor("#333333"));
				divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				mImprintRecommendedLayout.addView(divider);
	        }
		}
		 
		
		 if (!isFinishing()) {
			FragmentManager  mFragmentManager = getSupportFragmentManager();
			FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
			
			Fragment myFragmentDetail = mFragmentManager.findFragmentByTag("myFragmentDetail");
			if (myFragmentDetail != null) {
				mFragmentTransaction.remove(myFragmentDetail);
			}
			
			Fragment myFragmentDeal = mFragmentManager.findFragmentByTag("myFragmentDeal");
			if (myFragmentDeal != null) {
				mFragmentTransaction.remove(myFragmentDeal);
			}
			
			Fragment  myFragmentReview = mFragmentManager.findFragmentByTag("myFragmentReview");
			if (myFragmentReview != null) {
				mFragmentTransaction.remove(myFragmentReview);
			}
			 
			// Create a new Fragment to be placed in the activity layout
			Fragment mFragmentDetail = FragmentImprintDetails.newInstance(myImprint);
			mFragmentTransaction.add(R.id.imprintProfileFragment, mFragmentDetail, "myFragmentDetail");
			 
			Fragment mFragmentReview = FragmentImprintReviews.newInstance(myImprint, myImprintRate);
			mFragmentTransaction.add(R.id.imprint_write_review_layout, mFragmentReview, "myFragmentReview");
			
			mFragmentTransaction.commitAllowingStateLoss();
			 
		}
		 
		 try
		 {
			 
			mImprintDetailLayout.setVisibility(View.VISIBLE);
		 	String imprintLogoImageURL = myImprint.getImageLogo();
		 	int logoLineSize = (int) (1.0 * density);
		 	if (imprintLogoImageURL != null && imprintLogoImageURL.length() > 0)
		 	{
		 		mImprintLogoImage.setVisibility(View.VISIBLE);
		 		
		 		String logoColor = "#cccccc";			// Silver
		 		MyGlobalApp.circleImage(mImprintLogoImage, imprintLogoImageURL, logoLineSize, logoColor);
		 		
		 	}
		 	else
		 	{
		 		mImprintLogoImage.setVisibility(View.INVISIBLE);
		 	}
		 	
		 	addControlsInprofileContainer(myImprint);
		 }catch(Exception e) {
			e.printStackTrace();				
		}catch (OutOfMemoryError e) {  
			System.gc();
		}
		 
		// Deal List
		if(myImprintCoupons != null && myImprintCoupons.size() > 0){
			mProfileDealLayout.setVisibility(View.VISIBLE);
			
			mProfileDealLayout.removeAllViews();
		    View row; row = mAppInflater.inflate(R.layout.deal_list_row_item, null);
		    
		    TextView tv; tv = (TextView) row.findViewById(R.id.deal_name_textview);
		    tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		    
		    tv = (TextView) row.findViewById(R.id.coupon_headline);
		    tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		    
		     // Set values in row
	         final ImprintCoupon currentFirstCoupon = myImprintCoupons.get(0);
	         
	         tv.setText(currentFirstCoupon.getHeadline());
	         
		     RelativeLayout couponHeadLayout = (RelativeLayout) row.findViewById(R.id.deal_headline_layout);
		     couponHeadLayout.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 
					 if(mEnableGoogleAnalytics) {
					 	mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Banner").build());					
					 }
					 try {
						 int pubId = MyGlobalApp.PUB_ID;
						 int appId = MyGlobalApp.SEARCH_APP_ID;
						 String searchKey = MyGlobalApp.mDealSearchKey;
						 
						 if (1042 == MyGlobalApp.PUB_ID ||
							(1015 == MyGlobalApp.PUB_ID && 
							 (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)))
						 {
							 searchKey = "5a298e4178497";
							 pubId = 1042;
							 appId = 1;
						 }
						 
						 String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
						 BannerEvent.log(searchKey, pubId, currentFirstCoupon.getCouponID(), "log-view", 2, deviceId, MyGlobalApp.mLoginGlobalUser.getUserID(), appId);
						 BannerEvent.logClick(searchKey, pubId, currentFirstCoupon.getCouponID(), 2,  deviceId, MyGlobalApp.mLoginGlobalUser.getUserID(), appId);
					 } catch (Exception e)
					 {
						 e.printStackTrace();
					 }

					 Bundle bundle = new Bundle();
					 bundle.putString("banner_clicks", currentFirstCoupon.getName());
					 mFirebaseAnalytics.logEvent("banner_clicks", bundle);
					 
					 LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
							 myImprint.getSectionID(),
							 7, "191", Integer.toString(myImprint.getImprintID()),
							 currentFirstCoupon.getName());

					 if(currentFirstCoupon.getAction() != null && currentFirstCoupon.getAction().equalsIgnoreCase("Go to URL")
							 && currentFirstCoupon.getWeblink() != null && currentFirstCoupon.getWeblink().length() > 0) {
						 

						 Bundle bundle2 = new Bundle();
						 bundle2.putString("business_name", currentFirstCoupon.getName());
						 bundle2.putString("url", currentFirstCoupon.getWeblink());
						 mFirebaseAnalytics.logEvent("web_clicks", bundle2);

						 if (MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME) {
							 
							 ImprintAccessory imprintAccessory = new ImprintAccessory("Online", currentFirstCoupon.getWeblink(), 0, "profile_web", "profile_option_bg", currentFirstCoupon.getWeblink());
							 Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
							 Bundle bundle3 = imprintAccessory.toBundle();
							 bundle3.putStringArrayList("WebFileURLList", null);
							 passBundleIntent.putExtras(bundle3);

							 startActivity(passBundleIntent);

						 } else {
							 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentFirstCoupon.getWeblink()));
							 startActivity(browserIntent);
						 }


						 
					 } else {
					 Intent intent = new Intent(ProfileActivity.this, DealRedeemActivity.class);
				     intent.putExtras(currentFirstCoupon.toBundle());
				     startActivity(intent);
					 }
				  }
			  });
			  mProfileDealLayout.addView(row);
        
		}else{
			mProfileDealLayout.setVisibility(View.GONE);
		}
		
		addControlsInHourContainer(myImprint);
		
		if (myImprint.getPhotoImageList() != null && 
			myImprint.getPhotoImageList().size() > 0)
		{
			mPhotoControLayout.setVisibility(View.VISIBLE);
			
			 try
			 {
				 String mainPhotoUri = myImprint.getPhotoImageList().get(0).getImageUrl();
				 Glide.with(this).load(mainPhotoUri).into(mProfilePhotoView);
		     }catch(Exception e) {
		 		e.printStackTrace();				
		     }catch (OutOfMemoryError e) {  
				System.gc();
			 }
		}
		else
		{
			mPhotoControLayout.setVisibility(View.GONE);
		}
		
		 
		 // End Layout
		 mProgressbar.setVisibility(View.GONE);
	}
}
