package com.calletec.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class AroundmeListActivity extends FragmentActivity implements
		View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection,
		OnBackRestoreListener, OnMapReadyCallback
{
	ArrayList<Imprint> mImprintList;
	
	LayoutInflater mAppInflater;
	LinearLayout mProfileControLayout;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	private boolean mEnableGoogleAnalytics = false;
	/**
	 * Google Analytics tracker
	 */
	private Tracker mTracker = null;

	void addControlsInprofileContainer(final Imprint bImprint, int finalImprintIndex)
	{
		
		mProfileControLayout.removeAllViews();
		
		String name;
		String slogan;
		String addrStreet;
		String addrCity; // (City, State ZIP)
		String fullAddr = "";
		
		View v = mAppInflater.inflate(R.layout.imprint_content_expand, null);

		TextView tv;
		tv = (TextView) v.findViewById(R.id.imprintExpandTitle);
		tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		name = bImprint.getName();
		tv.setText(name);

		tv = (TextView) v.findViewById(R.id.imprintExpandSlogan);
		tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		slogan = bImprint.getSlogan();
		if (slogan != null && slogan.length() > 0)
		{
			tv.setVisibility(View.VISIBLE);
			tv.setText(Html.fromHtml(slogan));
		} // eif
		else
		{
			tv.setVisibility(View.GONE);
		}

		tv = (TextView) v.findViewById(R.id.imprintExpandAddress);
		tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		addrStreet = bImprint.getStreet();
		addrCity = bImprint.getCityStateZip();
		if (addrStreet == null || addrStreet.length() == 0)
		{
			if (addrCity != null && addrCity.length() > 0)
				fullAddr = addrCity;
		} // eif
		else
		{
			if (addrCity != null && addrCity.length() > 0)
				fullAddr = String.format("%s %s", addrStreet, addrCity);
			else
				fullAddr = addrStreet;
		} // eif
		tv.setText(fullAddr);
		
		LinearLayout mRateLayout = (LinearLayout) v.findViewById(R.id.imprint_expand_rate_layout);
		ImageView mRateImage = (ImageView) v.findViewById(R.id.imprint_expand_rate_image);
		TextView mReviewTextView = (TextView) v.findViewById(R.id.imprint_expand_review_text);
		ImageView mTripAdvisorImage = (ImageView) v.findViewById(R.id.imprint_expand_tripadvisor_image);
		TextView mTripAdvisorReviewTextView = (TextView) v.findViewById(R.id.imprint_expand_trip_advisor_review_text);
		double rate = bImprint.getAverageRating();
		int ratersCount = bImprint.getRateReviewCount();
		int resid = 0;
		if(ratersCount > 0) {
			mReviewTextView.setText(String.format("(%d)", ratersCount));
		} else {
			mReviewTextView.setText(null);
		}
		
		if(0.0 == rate) resid = R.drawable.star0;
		else if(rate > 0.0 && rate < 0.9) resid = R.drawable.star0_5;
		else if(rate >= 0.9 && rate < 1.1) resid = R.drawable.star1;
		else if(rate >= 1.1 && rate < 1.9) resid = R.drawable.star1_5;
		else if(rate >= 1.9 && rate < 2.1) resid = R.drawable.star2;
		else if(rate >= 2.1 && rate < 2.9) resid = R.drawable.star2_5;
		else if(rate >= 2.9 && rate < 3.1) resid = R.drawable.star3;
		else if(rate >= 3.1 && rate < 3.9) resid = R.drawable.star3_5;
		else if(rate >= 3.9 && rate < 4.1) resid = R.drawable.star4;
		else if(rate >= 4.1 && rate < 4.9) resid = R.drawable.star4_5;
		else if(rate >= 4.9) resid = R.drawable.star5;
		
		try
		{
			if(rate <= 0.0) mRateImage.setVisibility(View.GONE);
			else {
				mRateImage.setVisibility(View.VISIBLE);
				mRateImage.setImageResource(resid);
			} // fi
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		} // edn
		
		MyGlobalApp.modifyTripAdvisorRateForImprint(bImprint);
		double tripRate = bImprint.getTripAdvisorAverageRating();
		int tripRatersCount = bImprint.getTripAdvisorReviewCount();
		resid = 0;
		if(tripRatersCount > 0) {
			mTripAdvisorReviewTextView.setText(String.format("(%d)", tripRatersCount));
		} else {
			mTripAdvisorReviewTextView.setText(null);
		}
		if(0.0 == tripRate) resid = R.drawable.trip_advisor0;
		else if(tripRate > 0.0 && tripRate < 1.5) resid = R.drawable.trip_advisor1;
		else if(tripRate >= 1.5 && tripRate < 2.5) resid = R.drawable.trip_advisor2;
		else if(tripRate >= 2.5 && tripRate < 3.5) resid = R.drawable.trip_advisor3;
		else if(tripRate >= 3.5 && tripRate < 4.5) resid = R.drawable.trip_advisor4;
		else if(tripRate >= 4.5) resid = R.drawable.trip_advisor5;
		
		try
		{
			if(tripRate <= 0.0) mTripAdvisorImage.setVisibility(View.GONE);
			else {
				mTripAdvisorImage.setVisibility(View.VISIBLE);
				mTripAdvisorImage.setImageResource(resid);
			} // fi
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		} // edn

		if((rate > 0.0 || ratersCount > 0) ||
				(tripRate > 0.0 || tripRatersCount > 0)) {
			if(MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
				mRateLayout.setVisibility(View.GONE);
			} else if(MyGlobalApp.mPageSearchOptionType == 0 || 
					1 == MyGlobalApp.mShowYellowWhiteOption) {
				mRateLayout.setVisibility(View.VISIBLE);
			} else {
				mRateLayout.setVisibility(View.GONE);
			}
			
		} else {
			mRateLayout.setVisibility(View.GONE);
		}
		
		
		
		LinearLayout mSocialLayout = (LinearLayout) v.findViewById(R.id.imprint_expand_social_layout);
		ImageView mFacebookIV = (ImageView) v.findViewById(R.id.social_media_site_facebook_imageview);
		ImageView mTwitterIV = (ImageView) v.findViewById(R.id.social_media_site_twitter_imageview);
		ImageView mGoogleIV = (ImageView) v.findViewById(R.id.social_media_site_google_imageview);
		ImageView mLinkedInIV = (ImageView) v.findViewById(R.id.social_media_site_linkedin_imageview);
		ImageView mInstagramIV = (ImageView) v.findViewById(R.id.social_media_site_instagram_imageview);
		ImageView mVideoIV = (ImageView) v.findViewById(R.id.social_media_site_video_imageview);
		int icon_counter = 0;
		/////////////////////////////////////////////////////////////////
		if(bImprint.getFacebookURL() != null && bImprint.getFacebookURL().length() > 0)
		{
			icon_counter ++;
			mFacebookIV.setVisibility(View.VISIBLE);
			mFacebookIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Bundle param2 = new Bundle();
					param2.putString("business_name", bImprint.getName());
					param2.putString("url", bImprint.getFacebookURL());
					mFirebaseAnalytics.logEvent("web_clicks", param2);
					Bundle param3 = new Bundle();
					param3.putString("business_name", bImprint.getName());
					param3.putString("social_network", "Facebook");
					mFirebaseAnalytics.logEvent("social_clicks", param3);
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getFacebookURL());

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							bImprint.getSectionID(),
							7,
							"159", // For facebook
							Integer.toString(bImprint.getImprintID()),
							bImprint.getFacebookURL());
				}
				
			}
			
			
			);
		}
		else
		{
			mFacebookIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFacebookIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mFacebookIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(bImprint.getTwitterURL() != null && bImprint.getTwitterURL().length() > 0)
		{
			icon_counter ++;
			mTwitterIV.setVisibility(View.VISIBLE);
			mTwitterIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Bundle param2 = new Bundle();
					param2.putString("business_name", bImprint.getName());
					param2.putString("url", bImprint.getTwitterURL());
					mFirebaseAnalytics.logEvent("web_clicks", param2);
					Bundle param3 = new Bundle();
					param3.putString("business_name", bImprint.getName());
					param3.putString("social_network", "Twitter");
					mFirebaseAnalytics.logEvent("social_clicks", param3);
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getTwitterURL());

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);
					LogEvent.log(MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							bImprint.getSectionID(),
							7,
							"140",
							Integer.toString(bImprint.getImprintID()),
							bImprint.getTwitterURL());
				}
			}
			
			
			);
		}
		else
		{
			mTwitterIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTwitterIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mTwitterIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(bImprint.getGooglePlusURL() != null && bImprint.getGooglePlusURL().length() > 0)
		{
			icon_counter ++;
			mGoogleIV.setVisibility(View.VISIBLE);
			mGoogleIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Bundle param2 = new Bundle();
					param2.putString("business_name", bImprint.getName());
					param2.putString("url", bImprint.getGooglePlusURL());
					mFirebaseAnalytics.logEvent("web_clicks", param2);
					Bundle param3 = new Bundle();
					param3.putString("business_name", bImprint.getName());
					param3.putString("social_network", "Google Plus");
					mFirebaseAnalytics.logEvent("social_clicks", param3);
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getGooglePlusURL());

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);
					LogEvent.log(MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							bImprint.getSectionID(),
							7,
							"143",
							Integer.toString(bImprint.getImprintID()),
							bImprint.getGooglePlusURL());
				}				
			}
			);
		}
		else
		{
			mGoogleIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGoogleIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mGoogleIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(bImprint.getLinkedURL() != null && bImprint.getLinkedURL().length() > 0) 
		{
			icon_counter ++;
			mLinkedInIV.setVisibility(View.VISIBLE);
			mLinkedInIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Bundle param2 = new Bundle();
					param2.putString("business_name", bImprint.getName());
					param2.putString("url", bImprint.getLinkedURL());
					mFirebaseAnalytics.logEvent("web_clicks", param2);
					Bundle param3 = new Bundle();
					param3.putString("business_name", bImprint.getName());
					param3.putString("social_network", "Linkedin");
					mFirebaseAnalytics.logEvent("social_clicks", param3);
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getLinkedURL());

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);
					LogEvent.log(MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							bImprint.getSectionID(),
							7,
							"142",
							Integer.toString(bImprint.getImprintID()),
							bImprint.getLinkedURL());
				}
			}
			);
		}
		else
		{
			mLinkedInIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLinkedInIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mLinkedInIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(bImprint.getInstagramURL() != null && bImprint.getInstagramURL().length() > 0) 
		{
			icon_counter ++;
			mInstagramIV.setVisibility(View.VISIBLE);
			mInstagramIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Bundle param2 = new Bundle();
					param2.putString("business_name", bImprint.getName());
					param2.putString("url", bImprint.getInstagramURL());
					mFirebaseAnalytics.logEvent("web_clicks", param2);
					Bundle param3 = new Bundle();
					param3.putString("business_name", bImprint.getName());
					param3.putString("social_network", "Instagram");
					mFirebaseAnalytics.logEvent("social_clicks", param3);
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getInstagramURL());

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);
					LogEvent.log(MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							bImprint.getSectionID(),
							7,
							"145",
							Integer.toString(bImprint.getImprintID()),
							bImprint.getInstagramURL());
				}
			}
			);
		}
		else
		{
			mInstagramIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInstagramIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mInstagramIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(bImprint.getVideoUrl() != null && bImprint.getVideoUrl().length() > 0) 
		{
			icon_counter ++;
			mVideoIV.setVisibility(View.VISIBLE);
			mVideoIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					try
					{
						Bundle param2 = new Bundle();
						param2.putString("business_name", bImprint.getName());
						param2.putString("url", bImprint.getVideoUrl());
						mFirebaseAnalytics.logEvent("video_clicks", param2);
			            if(bImprint.isYouTube())
			            {
			            	startVideo(bImprint.getVideoUrl());
			            }
			            else
			            {			            
				            Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW);
				            mIntent.setDataAndType( Uri.parse( bImprint.getVideoUrl() ), "video/*" );
				            startActivity( mIntent );
			            }
			            
						LogEvent.log(MyGlobalApp.SearchServerURL,
								MyGlobalApp.DomainDeviceID,
								bImprint.getSectionID(),
								7,
								"21",
								Integer.toString(bImprint.getImprintID()),
								bImprint.getVideoUrl());
				
						
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
			);
		}
		else
		{
			mVideoIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVideoIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mVideoIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(0 < icon_counter)
		{
			mSocialLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mSocialLayout.setVisibility(View.GONE);
		}
		
		mProfileControLayout.addView(v);

		v = mAppInflater.inflate(R.layout.imprint_content_expand_bottom, null);

		LinearLayout phoneLayout = (LinearLayout) v.findViewById(R.id.imprintPhoneExpandLayout);
		phoneLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				try
				{
					if(mEnableGoogleAnalytics)
					{
						mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Button Category")
						.setAction("Click")
						.setLabel("Phone Call")
						.build());
					}
    				if (!isFinishing()) {
    		            AlertDialog dialog = new AlertDialog.Builder(AroundmeListActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
    		            dialog.setTitle("Do you want to call ?");
    		            dialog.setMessage(bImprint.getPhone());
    		            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
    		                public void onClick(DialogInterface dialog, int which) {
    		                	dialog.dismiss();
    		                }
    		            });
            			if (1015 == MyGlobalApp.PUB_ID  && MyGlobalApp.APP_ID == 16) {
    	    	            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
    	    	                public void onClick(DialogInterface dialog, int which) {
    	    	                	dialog.dismiss();
    	    	            		try
    	    	            		{
    	    		            		String phone = bImprint.getPhone();
    	    		            		phone = phone.replace("Mobile", "");
    	    		            		phone = phone.replaceAll("[^a-zA-Z0-9]", "");
    	    	            			if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
    	    	            					&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
    	    	            					&& phone.length() == 10 && phone.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
    	    	            				phone = phone.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
    	    	            			} // fi

    	    	            			String mUri = String.format("tel:%s", phone);
    		            				Intent mCallApp = Intent.parseUri(mUri, 0);
    		            				startActivityForResult(mCallApp, 3456);
    		            	
    		            				Bundle param2 = new Bundle();
    		            				param2.putString("business_name", bImprint.getName());
    		            				param2.putString("phone_number", bImprint.getPhone());
    		            				mFirebaseAnalytics.logEvent("click_to_call", param2);
    		            				LogEvent.log(MyGlobalApp.SearchServerURL,
    		        									MyGlobalApp.DomainDeviceID,
    		        									bImprint.getSectionID(),
    		        									7,
    		        									"8",
    		        									Integer.toString(bImprint.getImprintID()),
    		        									bImprint.getPhone());
    	    	            		}
    	    	            		catch(Exception ex)
    	    	            		{
    	    	            			
    	    	            		}
    	    	                }
    	    	            });
    	    	            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
    	    	                public void onClick(DialogInterface dialog, int which) {
    	    	                	dialog.dismiss();
    	    	            		try
    	    	            		{
    	    		            		String phone = bImprint.getPhone();
    	    		            		phone = phone.replace("Mobile", "");
    	    		            		phone = phone.replaceAll("[^a-zA-Z0-9]", "");
    	    		            		
    	    	            			if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
    	    	            					&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
    	    	            					&& phone.length() < 9 && !phone.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
    	    	            				phone = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phone);
    	    	            			} // fi

    	    	            			String mUri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phone);
    		            				Intent mCallApp = Intent.parseUri(mUri, 0);
    		            				startActivityForResult(mCallApp, 3456);
    		            	
    		            				Bundle param2 = new Bundle();
    		            				param2.putString("business_name", bImprint.getName());
    		            				param2.putString("phone_number", bImprint.getPhone());
    		            				mFirebaseAnalytics.logEvent("click_to_call", param2);
    		            				LogEvent.log(MyGlobalApp.SearchServerURL,
    		        									MyGlobalApp.DomainDeviceID,
    		        									bImprint.getSectionID(),
    		        									7,
    		        									"8",
    		        									Integer.toString(bImprint.getImprintID()),
    		        									bImprint.getPhone());
    	    	            		}
    	    	            		catch(Exception ex)
    	    	            		{
    	    	            			
    	    	            		}
    	    	                }
    	    	            });
            			
            			} // fi
            			else {
    	    	            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
    	    	                public void onClick(DialogInterface dialog, int which) {
    	    	                	dialog.dismiss();
    	        	        		try
    	    	            		{
    	    		            		String phone = bImprint.getPhone();
    	    		            		phone = phone.replace("Mobile", "");
    	    		            		phone = phone.replaceAll("[^a-zA-Z0-9]", "");
    	    		            		// Prefix 10-digit numbers with "1" except for these apps
    	    		            		if(MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18 && MyGlobalApp.APP_ID != 19) {
    	    		            			if(10 == phone.length())
    	    		            				phone = String.format("1%s", phone);
    	    		            		} // fi
    	    	            			String mUri = String.format("tel:%s", phone);
    	    	            			if(MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phone.length() >= 10) {
    	    		            			if(MyGlobalApp.APP_ID == 19 && phone.startsWith("0"))
    	    		            				phone = phone.substring(1);
    	    	            				mUri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phone);
    	    	            			} // fi
    	    	        				
    	    	            			Intent mCallApp = Intent.parseUri(mUri, 0);
    	    	        				startActivityForResult(mCallApp, 3456);
    	    	        	
    	    	        				Bundle param2 = new Bundle();
    	    	        				param2.putString("business_name", bImprint.getName());
    	    	        				param2.putString("phone_number", bImprint.getPhone());
    	    	        				mFirebaseAnalytics.logEvent("click_to_call", param2);
    	    	        				LogEvent.log(MyGlobalApp.SearchServerURL,
    	    	        									MyGlobalApp.DomainDeviceID,
    	    	        									bImprint.getSectionID(),
    	    	        									7,
    	    	        									"8",
    	    	        									Integer.toString(bImprint.getImprintID()),
    	    	        									bImprint.getPhone());
    	    	        				
    	    	            		}
    	    	            		catch(Exception ex)
    	    	            		{
    	    	            			
    	    	            		}
    	    	                }
    	    	            });
            			}
    		                       
    		            dialog.show();
			            TextView msgTxt = (TextView) dialog.findViewById(android.R.id.message);
			            
			            if(msgTxt != null)
			            {
			            	msgTxt.setGravity(Gravity.CENTER);
							
				            FrameLayout.LayoutParams mLP = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
							mLP.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
							
							msgTxt.setLayoutParams(mLP);
			            }
			            
			            int identifier = getApplicationContext().getResources().
			            		getIdentifier("alertTitle", "id", "android");
			            
			            TextView ttlTxt = (TextView) dialog.findViewById(identifier);
			            
			            if(ttlTxt != null)
			            {
			            	ttlTxt.setGravity(Gravity.CENTER);
			            }
    				}
				}
				catch(Exception ex)
				{

				}
			}

		});

		TextView tv3 = (TextView) v
				.findViewById(R.id.imprintExpandPhoneNumber);
		tv3.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		String phone = bImprint.getPhone();

		if (phone != null && phone.length() > 0) {
			phone = phone.replace("Mobile", "");
			phoneLayout.setVisibility(View.VISIBLE);
			tv3.setText(phone);
		} // eif
		else
		{
			phoneLayout.setVisibility(View.GONE);
		}
		
		LinearLayout directionLayout = (LinearLayout) v
				.findViewById(R.id.imprintDirectionExpandLayout);
		directionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {

				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button")
					.setAction("Click")
					.setLabel("Driving Directions")
					.build());
				}
				
				String mdstAddr;
				String mdstAddr2;
				mdstAddr = bImprint.getStreet();
				mdstAddr2 = bImprint.getCityStateZip();
				mdstAddr = (mdstAddr == null ? "" : mdstAddr);
				if (mdstAddr.trim().length() == 0) {
					mdstAddr = (mdstAddr2 == null ? "" : mdstAddr2);
				} // eif
				else {
					mdstAddr = mdstAddr.trim();
					if (mdstAddr.contains(",")) {
						int idx = mdstAddr.lastIndexOf(",");
						if (idx == mdstAddr.length() - 1) {
							mdstAddr = mdstAddr.substring(0, idx);
						} // fi
					} // fi
					if (mdstAddr2 != null && mdstAddr2.length() > 0) {
						mdstAddr += ", " + mdstAddr2;
					} // eif
				} // else

				String srcAddr = MyGlobalApp.mDefaultHomeLocationString;
				String newString = srcAddr;
				if(MyGlobalApp.mDefaultStreetLocationString != null) {
					newString = MyGlobalApp.mDefaultStreetLocationString + ", " + srcAddr;
				} // fi

				try {
					newString = URLEncoder.encode(newString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
					mdstAddr = URLEncoder.encode(mdstAddr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
				} catch (Exception e) {
				} // edn

				String postFix = String.format(Locale.US, "@%f,%f",
						((double) MyGlobalApp.mDefaultHomeLocationLatitudeE6)/(1000000),
						((double) MyGlobalApp.mDefaultHomeLocationLongitudeE6)/(1000000));

				String url = String.format(Locale.getDefault(),
						"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d",
						postFix, mdstAddr);
				
				if(!Double.isNaN(bImprint.getLat()) && !Double.isNaN(bImprint.getLng()))
				{
					String dstPostFix = String.format(Locale.US, "@%f,%f", 
							bImprint.getLat(), bImprint.getLng());
					url = String.format(Locale.getDefault(),
							"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d",
							postFix, mdstAddr, dstPostFix);
				}
				
				Bundle param2 = new Bundle();
				param2.putString("business_name", bImprint.getName());
				param2.putString("url", url);
				mFirebaseAnalytics.logEvent("web_clicks", param2);
				Bundle param3 = new Bundle();
				param3.putString("business_name", bImprint.getName());
				mFirebaseAnalytics.logEvent("get_directions", param3);
				if(MyGlobalApp.mShowGoogleDirectionInside)
				{
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							"Driving Directions",
							0,
							"profile_web",
							"profile_option_bg",
							url);

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);
				}
				else
				{
					try {
	
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW, Uri
										.parse(url));
	
						intent.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
						startActivity(intent);
	
					} catch (Exception ex) {
						ex.printStackTrace();
						if (!isFinishing()) {
				            AlertDialog dialog = new AlertDialog.Builder(AroundmeListActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
				            dialog.setMessage("Google Maps is missing and you have to install it.");
				            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	dialog.dismiss();
				                }
				            });
				            dialog.show();
				            TextView msgTxt = (TextView) dialog.findViewById(android.R.id.message);
				            
				            if(msgTxt != null)
				            {
				            	msgTxt.setGravity(Gravity.CENTER);
								
					            FrameLayout.LayoutParams mLP = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
								mLP.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
								
								msgTxt.setLayoutParams(mLP);
				            }
				            
				            int identifier = getApplicationContext().getResources().
				            		getIdentifier("alertTitle", "id", "android");
				            
				            TextView ttlTxt = (TextView) dialog.findViewById(identifier);
				            
				            if(ttlTxt != null)
				            {
				            	ttlTxt.setGravity(Gravity.CENTER);
				            }
						}
					} // edn
				}
				LogEvent.log(MyGlobalApp.SearchServerURL,
						MyGlobalApp.DomainDeviceID,
						bImprint.getSectionID(),
						7,
						"3",
						Integer.toString(bImprint.getImprintID()),
						mdstAddr.replace("%20", " ")
					);
			}

		});

		TextView tv2 = (TextView) v
				.findViewById(R.id.imprintExpandDrivingDirection);
		tv2.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		tv2 = (TextView) v.findViewById(R.id.iViewBusinessActionButton);
		tv2.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		tv2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button")
					.setAction("Click")
					.setLabel("View Business")
					.build());
				}
				Intent intent = new Intent(AroundmeListActivity.this, ProfileActivity.class);
				Bundle bundle = new Bundle();
				String profileURL = MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(), null);
				bundle.putString("LoadingImprintCategoryList", profileURL);
				bundle.putParcelableArrayList("LSImprintArrayList", mImprintList);
				bundle.putInt("LSImprintListCurrentIndex",finalImprintIndex);
				
				intent.putExtras(bundle);
				startActivity(intent);

			}
			

		});

		mProfileControLayout.addView(v);

	}


}
