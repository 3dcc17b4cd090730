package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {

	AlertDialog internetConnectionAlertDialog;
	FragmentSearchKeyword searchInterfaceFragment;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	private Handler mAppDataHandler;
	
	// UI components
	ListView discoverSearchListView, discoverEventListView;
	ImageView mHomeBgImagView,  mSkickyLogoImageView;
    ProgressBar mProgressbar;
    LinearLayout mSearchContainerLayout;
    RelativeLayout mStickyHeaderLayout, mViewContainerLayout;
    private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
    
	ArrayList<Imprint> mImprintList;
	ArrayList<DiscoverItem> mDiscoverEventList;
	
	int mSelectedImprintIndex = -1, mPrevScrolledImprintIndex = 0;
	int dataAnnotationNumber = 0, currentPageNumber = 0, fetchedAnnotationNumber = 0, fetchedPageNumber = 0, mMaxTotalImprintCount;
	
	boolean isRetrievingData = false, mIsListAnimating = false;
	
	String mDataRetrievedURL;
	
	public void updateResponseEventResultDataAsyn(final String reponseUrl) {
		if(checkInternetConnection() == false) {
			try {
				if(!internetConnectionAlertDialog.isShowing() && !isFinishing()) {
					internetConnectionAlertDialog.show();
					TextView textView = (TextView) internetConnectionAlertDialog.findViewById(android.R.id.message);
			        if (textView != null) {
			        	textView.setGravity(Gravity.CENTER);
				      	FrameLayout.LayoutParams mParam =  (FrameLayout.LayoutParams)textView.getLayoutParams();
				      	mParam.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
						textView.setLayoutParams(mParam);
			        }
			        textView = (TextView) internetConnectionAlertDialog.findViewById(this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if (textView != null) {
					  textView.setGravity(Gravity.CENTER);
					}
				}
			} catch (Exception e) {
			}
			
			mProgressbar.setVisibility(View.INVISIBLE);
			discoverEventListView.setEnabled(true);

			return;
		}
		isRetrievingData = true;
		
		// assign new data retrieving - downloading thread
		Thread dataRetrievedThread = new Thread() {
			@Override
			public void run() {
				try{
					getResponseEventResultData(reponseUrl);
					
					// post from the downloading thread to the main thread through handler            
					mAppDataHandler.post(mEventListFinishUpdateResults);       
				} catch (Exception e) {
					mProgressbar.setVisibility(View.INVISIBLE);
				}
	      }
		};
		
		dataRetrievedThread.start();
	}
    
	public void getResponseEventResultData(String reponseUrl){
		try {
			URL url = new URL(reponseUrl);
			String strResponse = null;
			
    		HttpURLConnection httpConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
    		httpConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		httpConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		httpConnection.setRequestMethod("GET");
    		
        	httpConnection.connect();
        	
        	InputStream inputStream = httpConnection.getInputStream();
        	strResponse = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
        	
        	Log.e(reponseUrl, strResponse);
        	
        	// update with the response data
        	JSONArray jsonBusinessArray = new JSONArray(strResponse);
        	
        	mMaxTotalImprintCount = 0;
        	if(currentPageNumber == 0) {
        		if(mDiscoverEventList != null ) 
        			mDiscoverEventList.clear();
        		
        		mDiscoverEventList = new ArrayList<DiscoverItem>();
        		dataAnnotationNumber = 0;
        		
        		fetchedAnnotationNumber = 0;
    			fetchedPageNumber = 0;
    			mSelectedImprintIndex = -1;
    			mPrevScrolledImprintIndex = 0;
        	}
        	
        	if(jsonBusinessArray.length() > 0) {
        		for (int i = 0; i < jsonBusinessArray.length(); i++) {
        			 JSONObject jsonEventObject = jsonBusinessArray.getJSONObject(i);
        			
        			 if(jsonEventObject.has("total")) {
        				 mMaxTotalImprintCount = jsonEventObject.getInt("total");
        			 }
        			 
        			 String name = null;
        			 if(jsonEventObject.has( "name" ))
        			 {
        				 name = jsonEventObject.getString( "name" ).replaceAll("&nbsp;", " ").trim();
        			 }
        			 
        			 String title = null;
        			 if(jsonEventObject.has( "title" ))
        				 title = jsonEventObject.getString( "title" );
        			 
        			 int contentid = 0;
        			 if(jsonEventObject.has( "contentid" ))
        				 contentid = jsonEventObject.getInt("contentid");
        			 
        			 String mainimage = null;
        			 if(jsonEventObject.has( "mainimage" ))
        				 mainimage = jsonEventObject.getString( "mainimage" );
        			 
        			 if(mainimage != null && mainimage.length() > 0) {
        				 if(!mainimage.startsWith("http://") && !mainimage.startsWith("https://")) {
        					 mainimage = String.format("http://api.listings.example%s%s", (mainimage.startsWith("/") ? "" : "/"), mainimage);
        				 }
        			 }
        			 
        			 String startdate = null;
        			 if(jsonEventObject.has( "startdate" ))
        				 startdate = jsonEventObject.getString( "startdate" );
        			 
        			 String enddate = null;
        			 if(jsonEventObject.has( "enddate" ))
        				 enddate = jsonEventObject.getString( "enddate" );
        			 
        			 String place = null;
        			 if(jsonEventObject.has( "place" ))
        				 place = jsonEventObject.getString( "place" );
        			 
        			 String street = null;
        			 if(jsonEventObject.has( "street" ))
        				 street = jsonEventObject.getString( "street" );
        			 
        			 String city = null;
        			 if(jsonEventObject.has( "city" ))
        				 city = jsonEventObject.getString( "city" );
        			 
        			 String state = null;
        			 if(jsonEventObject.has( "state" ))
        				 state = jsonEventObject.getString( "state" );
        			 
        			 String country = null;
        			 if(jsonEventObject.has( "country" ))
        				 country = jsonEventObject.getString( "country" );
        			 
        			 String zip = null;
        			 if(jsonEventObject.has( "zip" ))
        				 zip = jsonEventObject.getString( "zip" );
        			 
        			 String categories = null;
        			 if(jsonEventObject.has( "categories" ))
        				 categories = jsonEventObject.getString( "categories" );
        			 
        			 ArrayList<String> categoryList = new ArrayList<String>();
        			 if(categories != null && categories.length() > 0) {
        				String[] tempStr = categories.split(",");
        				categoryList = new ArrayList<String>(Arrays.asList(tempStr));
        			 }
        			 
        			 String phone = null;
        			 if(jsonEventObject.has( "phone" ))
        				 phone = jsonEventObject.getString( "phone" );
        			 
        			 String web = null;
        			 if(jsonEventObject.has( "web" ))
        				 web = jsonEventObject.getString( "web" );
        			 
        			 String email = null;
        			 if(jsonEventObject.has( "email" ))
        				 email = jsonEventObject.getString( "email" );
        			 
        			 String metadescription = null;
        			 if(jsonEventObject.has( "metadescription" ))
        				 metadescription = jsonEventObject.getString( "metadescription" );
        			 
        			 int createdbyid = 0;
        			 if(jsonEventObject.has( "createdbyid" ))
        				 createdbyid = jsonEventObject.getInt("createdbyid");
        			 
        			 DiscoverItem discoverItem = new DiscoverItem(contentid, name, title, categoryList, metadescription, startdate, enddate, mainimage, place, street, city, state, country, zip, phone, web, email, createdbyid);
        			 mDiscoverEventList.add(discoverItem);
        		 }
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void searchDiscoverListResult() {
		try {
			mProgressbar.setVisibility(View.VISIBLE);
			
			currentPageNumber = 0; dataAnnotationNumber = 0; mIsListAnimating = false;
			if(mImprintList != null) mImprintList.clear();
			mImprintList = new ArrayList<Imprint>();
			
			String sectionString = "";
			if(MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0)
				sectionString = "/" + MyGlobalApp.APP_SEARCH_SECTION;
			
			int zeroLatitude = MyGlobalApp.mDefaultHomeLocationLatitudeE6, zeroLongitude = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
			
			if(MyGlobalApp.ONE_APP_SETTING) {
				if(MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {					
					String myVenueLocation = MyGlobalApp.START_SEARCH_LOCATION;
					String myVenueLocationName = myVenueLocation;
					
					if(MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
						myVenueLocationName = MyGlobalApp.SUB_SEARCH_LOCATION;
					if(myVenueLocationName.equals("Cayman")) myVenueLocationName = "Cayman-Islands";
					
					mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f;ver:6;", MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							MyGlobalApp.MY_PAGE_SIZE,
							myVenueLocationName.replace(" ", "-"),
                            sectionString,
                            URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            currentPageNumber,
                            MyGlobalApp.mDefaultHomeLocationLatitudeE6,
                            MyGlobalApp.mDefaultHomeLocationLongitudeE6,
                            MyGlobalApp.aroundmesearchradius);
				} else {
					mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f;ver:6;", MyGlobalApp.SearchServerURL,
							MyGlobalApp.MY_PAGE_SIZE, 
							sectionString,
                            URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            currentPageNumber,
                            MyGlobalApp.mDefaultHomeLocationLatitudeE6,
                            MyGlobalApp.mDefaultHomeLocationLongitudeE6,
                            MyGlobalApp.aroundmesearchradius
					);	
				}
			} else {
				String myVenueLocation = MyGlobalApp.mDefaultHomeLocationString;
				mDataRetrievedURL = String.format(Locale.US, "%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f;ver:6;", MyGlobalApp.SearchServerURL,
						MyGlobalApp.DomainDeviceID,
						MyGlobalApp.MY_PAGE_SIZE,
						MyGlobalApp.mDefaultHomeLocationString,
                        sectionString,
                        URLEncoder.encode("discoverbusinesses", MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        currentPageNumber,
                        MyGlobalApp.mDefaultHomeLocationLatitudeE6,
                        MyGlobalApp.mDefaultHomeLocationLongitudeE6,
                        MyGlobalApp.aroundmesearchradius);
			}
			
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, "discoverbusinesses");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
            
            Log.e("Find URl", mDataRetrievedURL);
            
            if(isRetrievingData == false) {
            	discoverSearchListView.setVisibility(View.GONE);
            	discoverSearchListView.setEnabled(false);
            	updateResponseSearchResultDataAsyn(mDataRetrievedURL);
            } else {
            	mProgressbar.setVisibility(View.INVISIBLE);
            }
		} catch (Exception e) {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	
	public void searchDiscoverEventResult() {
		try {
			mProgressbar.setVisibility(View.VISIBLE);
			
			currentPageNumber = 0; dataAnnotationNumber = 0; mIsListAnimating = false;
			if(mDiscoverEventList != null) mDiscoverEventList.clear();
			mDiscoverEventList = new ArrayList<DiscoverItem>();
			
			mDataRetrievedURL = String.format(Locale.US, "%s?pubid=%d&appid=%d&action=search&limit=%d&page=%d", "https://cm3.listings.example/api/cms/cms.php",
					MyGlobalApp.PUB_ID,
					MyGlobalApp.APP_ID,
					MyGlobalApp.MY_PAGE_SIZE, 
					currentPageNumber);
			
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, "Event");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
            
            Log.e("Find URl", mDataRetrievedURL);
            
            if(isRetrievingData == false) {
            	discoverEventListView.setVisibility(View.GONE);
            	discoverEventListView.setEnabled(false);
            	updateResponseEventResultDataAsyn(mDataRetrievedURL);
            } else {
            	mProgressbar.setVisibility(View.INVISIBLE);
            }
		} catch (Exception e) {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
         
        // Check for network connections
        try{
	        if ( cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && 
	             cm.getActiveNetworkInfo().isConnected() ) {
	        	return true;
	        } else {
	        	return false;
	        }
        }catch(NullPointerException ex){
        	return false;
        }
	}
	
	public void rebrandAppLogo() {
		try {
			// re-brand logo image
			
			if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
				if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
					
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					}
					else {
						
						Glide.with(DiscoverListActivity.this)
								.asBitmap()
								.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
										mSkickyLogoImageView.setImageBitmap(resource);
									}
								});
					}
				} else { // no setting image
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
			} else { // other apps use the default header logo
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
			
			// re-brand home view background image
			
			if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
				Glide.with(this)
						.asBitmap()
						.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								try {
									Bitmap bitmap = BlurBuilder.fastblur(resource);
									mHomeBgImagView.setImageBitmap(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}catch(OutOfMemoryError e) {
									System.gc();
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private int getScroll() {
	    View c = discoverSearchListView.getChildAt(0); //this is the first visible row
	    int scrollY = -c.getTop();
	    listViewItemHeights.put(discoverSearchListView.getFirstVisiblePosition(), c.getHeight());
	    for (int i = 0; i < discoverSearchListView.getFirstVisiblePosition(); ++i) {
	        if (listViewItemHeights.get(i) != null) // (this is a sanity check)
	            scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
	    }
	    return scrollY;
	}
	
	private void hideKeyboard() {   
	    // Check if no view has focus:
	    View view = this.getCurrentFocus();
	    if (view != null) {  
	        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);      
	    }
	}
	
	@Override
	public void restoreViewStates() {
		if(TabActivityMy.tabHost != null)
			TabActivityMy.tabHost.getTabWidget().setVisibility(View.VISIBLE);
		
		searchInterfaceFragment.goBack();
		
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	}
}
