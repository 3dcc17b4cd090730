package com.calletec.android;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.URLEncoder;
import java.util.Locale;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {
	private FirebaseAnalytics     mFirebaseAnalytics;

	LinearLayout                  mProfileActionFirstLayout;		//Layout for First row in action items
	LinearLayout                  mProfileActionFirstItem;

	LinearLayout                  mProfileActionSecondLayout;		//Layout for Second row in action items
	LinearLayout                  mProfileActionSecondItem;

	LinearLayout                  mProfileActionThirdItem;
	LinearLayout                  mProfileActionFourthItem;

	boolean                       isImprintDescriptionExapanded;	//For inprint business description

	int                           mMapcenterLatitudeE6;
	int                           mMapcenterLongitudeE6;

	LinearLayout  mMenuControLayout;
	RelativeLayout  mOverlayMainLayout;
	ListView  overlayPhoneListView;
	LinearLayout  overlayPhoneControLayout;
	TextView  mBusinessPhoneTitleTextView;

	ProgressBar mProgressbar;

	LayoutInflater  mAppInflater;

	private boolean               mEnableGoogleAnalytics = false;//Set to true to send Google Analytics events
	private Tracker               mTracker = null;

	Imprint                       myImprint = null;

	ImprintElementList            currentImprintElementList = null;

	TextView imprintDescReadMoreTextView;
	TextView imprintBusinessDescTextView;

	int loadingCategoryPageNumber=0;


	void updateWithCurrentImprint()
	{
		if(myImprint!=null)
		{
			currentImprintElementList = myImprint.getElementList();

			//Map center
			if(!Double.isNaN(myImprint.getLat()) && !Double.isNaN(myImprint.getLng()) && myImprint.getLat()!=0 && myImprint.getLng()!=0  )
			{
				int mapcenterLatitudeE6 = (int)(myImprint.getLat() * 1E6);
				int mapcenterLongitudeE6 = (int)(myImprint.getLng() * 1E6);
				mMapcenterLatitudeE6 = mapcenterLatitudeE6;
				mMapcenterLongitudeE6 = mapcenterLongitudeE6;
			}

			isImprintDescriptionExapanded = false;
			if(isImprintDescriptionExapanded)
			{
				imprintDescReadMoreTextView.setText("Read less");
				imprintBusinessDescTextView.setMaxLines(Integer.MAX_VALUE);			//This keeps you from having to know all possible lines
				imprintBusinessDescTextView.setEllipsize(null);
			}
			else
			{
				imprintDescReadMoreTextView.setText("Read more");
				imprintBusinessDescTextView.setMaxLines(3);
				imprintBusinessDescTextView.setEllipsize(TextUtils.TruncateAt .END);
			}

			mProfileActionFirstItem.removeAllViews();
			mProfileActionFirstItem.setOnClickListener(null);

			mProfileActionSecondItem.removeAllViews();
			mProfileActionSecondItem.setOnClickListener(null);

			mProfileActionThirdItem.removeAllViews();
			mProfileActionThirdItem.setOnClickListener(null);

			mProfileActionFourthItem.removeAllViews();
			mProfileActionFourthItem.setOnClickListener(null);

			ImageView imprintExpandImageView;

			//Automatic action based on imprint data
			TextView imageDescriptionTextView;
			int calAction = 0;

			//Phone
			final String imprintPhone = myImprint.getPhone();
			if(imprintPhone != null && imprintPhone.length()>0)
			{
				calAction ++;
				LinearLayout aItem = (LinearLayout)mProfileActionFirstItem;

				View actionItemRLayout = mAppInflater.inflate(R.layout.profile_action_item, null);
				imprintExpandImageView = (ImageView) actionItemRLayout.findViewById(R.id.imprint_expand_image);
				imprintExpandImageView.setImageResource(R.drawable.profile_phone);

				imageDescriptionTextView = (TextView) actionItemRLayout.findViewById(R.id.imprintExpandTextView);
				imageDescriptionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

				ImprintElement myLocalElement = myImprint.getElementList().get(0);
				if( ( myLocalElement.getPhoneList() != null ) && ( myLocalElement.getPhoneList().size() > 1 ) )
				{
					imageDescriptionTextView.setText("PHONE NUMBERS");
				}
				else
				{
					imageDescriptionTextView.setText(imprintPhone);
				}

				aItem.addView(actionItemRLayout);
				aItem.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						ImprintElement myLocalElement = myImprint.getElementList().get(0);
						if( ( myLocalElement.getPhoneList() != null ) && ( myLocalElement.getPhoneList().size() > 1 ) )
						{
							mOverlayMainLayout.setVisibility(View.VISIBLE);
							mMenuControLayout.setVisibility(View.GONE);
							overlayPhoneControLayout.setVisibility(View.VISIBLE);

							//Set Business Name
							String businessPhoneText = String.format("%s\nPhone Numbers:", myImprint.getName() );
							mBusinessPhoneTitleTextView.setText(businessPhoneText);

							PhoneListAdapter aPhoneAdapter = new PhoneListAdapter();
							aPhoneAdapter.notifyDataSetChanged();
							overlayPhoneListView.setOnItemClickListener(aPhoneAdapter);
							overlayPhoneListView.setAdapter(aPhoneAdapter);
							overlayPhoneListView.requestLayout();

						}
						else
						{
							mProgressbar.setVisibility(View.INVISIBLE);
							try
							{
								if(mEnableGoogleAnalytics)
								{
									// Build and send an Event.
									mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category")
											.setAction("Click")
											.setLabel("Phone Call")
											.build());
								}

								if( !isFinishing() )
								{
									//Create Alert dialog
									AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
									alertDialog.setTitle("Do you want to call ?");
									alertDialog.setMessage(imprintPhone);

									alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});

									if((MyGlobalApp.PUB_ID == 1015) && ( MyGlobalApp.APP_ID == 16) )
									{
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();

												Intent localPhoneCallIntent;
												try {

													//Strip out all non alphanumeric characters
													StringBuilder stringBuilder = new StringBuilder();
													stringBuilder.append("tel:");
													String phoneNumberText = imprintPhone;
													phoneNumberText = phoneNumberText.replace("Mobile", "");
													phoneNumberText = phoneNumberText.replaceAll("[^a-zA-Z0-9]", "");

													if( ( MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null ) &&
															( MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 ) &&
															( phoneNumberText.length() == 10 ) &&
															( phoneNumberText.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE) ) ) {
														phoneNumberText = phoneNumberText.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
													}

													stringBuilder.append(phoneNumberText);

													localPhoneCallIntent = Intent.parseUri(stringBuilder.toString(), 0);
													startActivityForResult(localPhoneCallIntent, 3456);

													//Firebase add params
													Bundle bundle = new Bundle();
													bundle.putString("business_name", myImprint.getName());
													bundle.putString("phone_number", myImprint.getPhone());
													mFirebaseAnalytics.logEvent("click_to_call", bundle);

													LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone );
												} catch (Exception e) {
												}
											}
										});
										alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();

												Intent internationalPhoneCallIntent;
												try {

													//Strip out all non alphanumeric characters
													StringBuilder stringBuilder = new StringBuilder();
													stringBuilder.append("tel:");
													String phoneNumberText = imprintPhone;
													phoneNumberText = phoneNumberText.replace("Mobile", "");
													phoneNumberText = phoneNumberText.replaceAll("[^a-zA-Z0-9]", "");

													if( ( MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null ) &&
															( MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 ) &&
															( phoneNumberText.length() < 9 ) &&
															( ! phoneNumberText.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE) ) ) {
														phoneNumberText = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phoneNumberText);
													}

													stringBuilder.append(MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX);
													stringBuilder.append(phoneNumberText);

													internationalPhoneCallIntent = Intent.parseUri(stringBuilder.toString(), 0);
													startActivityForResult(internationalPhoneCallIntent, 3456);

													//Firebase add params
													Bundle bundle = new Bundle();
													bundle.putString("business_name", myImprint.getName());
													bundle.putString("phone_number", myImprint.getPhone());
													mFirebaseAnalytics.logEvent("click_to_call", bundle);

													LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone );
												} catch (Exception e) {
												}
											}
										});
									}

									else
									{
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();

												Intent localPhoneCallIntent;

												try
												{
													//Strip out all non alphanumeric characters
													String phoneNumberText = imprintPhone;
													phoneNumberText = phoneNumberText.replace("Mobile", "");
													phoneNumberText = phoneNumberText.replaceAll("[^a-zA-Z0-9]", "");	//extract phone number

													if( ( MyGlobalApp.APP_ID != 5 ) && ( MyGlobalApp.APP_ID != 2 ) && ( MyGlobalApp.APP_ID != 18 ) && ( MyGlobalApp.APP_ID != 19 ) )
													{
														if ( phoneNumberText.length() == 10 )
														{
															//Prefix 1 to 10-digit numbers
															phoneNumberText = String.format("1%s", phoneNumberText);
														}
													}

													if( ( MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL ) && ( phoneNumberText.length() >= 10 ) )
													{
														//Strip leading 0
														if ( ( MyGlobalApp.APP_ID == 19 ) && ( phoneNumberText.startsWith("0") ) ) {
															phoneNumberText = phoneNumberText.substring(1);
														}

														phoneNumberText = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneNumberText);
													}

													else
													{
														//Add phone number
														phoneNumberText = String.format("tel:%s", phoneNumberText);
													}

													localPhoneCallIntent = Intent.parseUri(phoneNumberText, 0);
													startActivityForResult(localPhoneCallIntent, 3456);

													//Firebase add params
													Bundle bundle = new Bundle();
													bundle.putString("business_name", myImprint.getName());
													bundle.putString("phone_number", myImprint.getPhone());
													mFirebaseAnalytics.logEvent("click_to_call", bundle);

													LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone );
												}
												catch (Exception e)
												{
												}
											}
										});

									}

									alertDialog.show();
									//get alert message and change alignment
									TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
									if (messageText != null)
									{
										messageText.setGravity(Gravity.CENTER);
										FrameLayout.LayoutParams messageLayoutParams = (FrameLayout.LayoutParams) messageText.getLayoutParams();
										messageLayoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
										messageText.setLayoutParams(messageLayoutParams);
									}

									//get alert title and change title alignment
									final int alertDialogTitleId = ProfileActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
									TextView titleText = (TextView) alertDialog.findViewById(alertDialogTitleId);
									if (titleText != null)
									{
										titleText.setGravity(Gravity.CENTER);
									}
								}

							}
							catch(Exception ex)
							{
							}
						}
					}
				});
			}

			//Direction
			if( ( myImprint.getDistance() > 0) || ( myImprint.getGeoLocationIndex() >= 0 ) || ( (myImprint.getStreet() != null) && (myImprint.getStreet().length() > 0) ) || ( (myImprint.getCityStateZip() != null) && (myImprint.getCityStateZip().length() > 0) ) )
			{
				LinearLayout aItem = mProfileActionSecondItem;
				calAction ++;

				if(1 ==  calAction)
				{
					aItem = (LinearLayout)mProfileActionFirstItem;
				}

				View aRLayout = mAppInflater.inflate(R.layout.profile_action_item, null);
				imprintExpandImageView = (ImageView) aRLayout.findViewById(R.id.imprint_expand_image);
				imprintExpandImageView.setImageResource(R.drawable.profile_direction);

				imageDescriptionTextView = (TextView) aRLayout.findViewById(R.id.imprintExpandTextView);
				imageDescriptionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				imageDescriptionTextView.setText("GET DIRECTIONS");

				aItem.addView(aRLayout);
				aItem.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						if(mEnableGoogleAnalytics)
						{
							mTracker.send(new HitBuilders.EventBuilder().setCategory("Button")
									.setAction("Click")
									.setLabel("Driving Directions")
									.build());

						}

						String myStreet = myImprint.getStreet();
						String myCityStateZip = myImprint.getCityStateZip();
						if (myStreet == null) {
							myStreet = "";
						}
						myStreet = myStreet.trim();
						if (myStreet.length() == 0) {
							if (myCityStateZip == null) {
								myCityStateZip = "";
							}
						}
						else {
							if (myStreet.contains(",")) {
								int cLoc = myStreet.lastIndexOf(",");
								if (cLoc == (myStreet.length()-1)) {
									myStreet = myStreet.substring(0, cLoc);
								}
							}
							if ((myCityStateZip != null) && (myCityStateZip.length() > 0)) {
								myCityStateZip = myStreet + ", " + myCityStateZip;
							}
							else {
								myCityStateZip = myStreet;
							}
						}

						String currentLocation = MyGlobalApp.mDefaultHomeLocationString;
						if(MyGlobalApp.mDefaultStreetLocationString!=null)
							currentLocation = MyGlobalApp.mDefaultStreetLocationString + ", " + currentLocation;            //Add street to current location


						try {
							currentLocation = URLEncoder.encode(currentLocation, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
							myCityStateZip = URLEncoder.encode(myCityStateZip, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
						}
						catch (Exception ex) {
						}

						String myFullLocation = String.format(Locale.US, "@%f,%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6);

						String geoCode = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", myFullLocation, myCityStateZip);

						if ( (! Double.isNaN(myImprint.getLat())) && (! Double.isNaN(myImprint.getLng())) ) {
							String myFullLocation2 = String.format(Locale.US, "@%f,%f", myImprint.getLat(), myImprint.getLng());
							geoCode = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", myFullLocation, myCityStateZip, myFullLocation2);
						}


						Bundle bundle = new Bundle();
						bundle.putString("business_name", myImprint.getName());
						bundle.putString("url", geoCode);
						mFirebaseAnalytics.logEvent("web_clicks", bundle);

						bundle = new Bundle();
						bundle.putString("business_name", myImprint.getName());
						mFirebaseAnalytics.logEvent("get_directions", bundle);

						if(MyGlobalApp.mShowGoogleDirectionInside)
						{
							// Launching new Activity on selecting single List Item
							ImprintAccessory anAccessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web","profile_option_bg", geoCode);
							Intent i = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
							// sending data to new activity
							Bundle startUpParam;
							startUpParam = anAccessory.toBundle();
							startUpParam.putStringArrayList("WebFileURLList", null);
							i.putExtras(startUpParam);
							startActivity(i);
						}
						else
						{
							Intent i;
							try
							{
								i = new Intent(Intent.ACTION_VIEW, Uri.parse(geoCode));
								i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
								startActivity(i);
							}
							catch (Exception e)
							{
								e.printStackTrace();

								if( !isFinishing() )
								{
									//Show alert as Google Maps is missing
									AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
									alertDialog.setMessage("Google Maps is missing and you have to install it.");

									alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									alertDialog.show();

									//get alert message and change alignment
									TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
									if (messageText != null)
									{
										messageText.setGravity(Gravity.CENTER);
										FrameLayout.LayoutParams messageLayoutParams = (FrameLayout.LayoutParams) messageText.getLayoutParams();
										messageLayoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
										messageText.setLayoutParams(messageLayoutParams);
									}

									//get alert title and change title alignment
									final int alertDialogTitleId = ProfileActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
									TextView titleText = (TextView) alertDialog.findViewById(alertDialogTitleId);
									if (titleText != null)
									{
										titleText.setGravity(Gravity.CENTER);
									}
								}
							}
						}

						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "3", Integer.toString(myImprint.getImprintID()), myCityStateZip.replace("%20", " ") );
					}
				});
			}

			//Email
			if(  ( myImprint.getEmailAddress() != null ) && ( myImprint.getEmailAddress().length() > 0 ) )
			{
				LinearLayout aItem = mProfileActionThirdItem;
				calAction ++;

				if(1 ==  calAction)
				{
					aItem = mProfileActionFirstItem;
				}
				else if( 2 == calAction )
				{
					aItem = mProfileActionSecondItem;
				}

				View aRLayout = mAppInflater.inflate(R.layout.profile_action_item, null);
				imprintExpandImageView = (ImageView) aRLayout.findViewById(R.id.imprint_expand_image);
				imprintExpandImageView.setImageResource(R.drawable.profile_email);

				imageDescriptionTextView = (TextView) aRLayout.findViewById(R.id.imprintExpandTextView);
				imageDescriptionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				imageDescriptionTextView.setText("EMAIL ADDRESS");

				aItem.addView(aRLayout);
				aItem.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						if(mEnableGoogleAnalytics)
						{
							mTracker.send(new HitBuilders.EventBuilder().setCategory("Button")
									.setAction("Click")
									.setLabel("Email")
									.build());

						}

						Bundle bundle = new Bundle();
						bundle.putString("business_name", myImprint.getName());
						bundle.putString("address", myImprint.getEmailAddress());
						mFirebaseAnalytics.logEvent("email_clicks", bundle);

						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {myImprint.getEmailAddress()});
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\n\n\nSent from the Yellow Pages App");
						emailIntent.setType("text/html");
						startActivity(Intent.createChooser(emailIntent, getApplicationContext().getString(R.string.emailSend)));

						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "15", Integer.toString(myImprint.getImprintID()), myImprint.getEmailAddress() );
					}
				});
			}

			//Website
			if( (myImprint.getWebSiteUrl() != null) && (myImprint.getWebSiteUrl().length()>0) )
			{
				LinearLayout aItem = mProfileActionFourthItem;
				calAction ++;

				if(1 ==  calAction)
				{
					aItem = mProfileActionFirstItem;
				}
				else if( 2 == calAction )
				{
					aItem = mProfileActionSecondItem;
				}
				else if( 3 == calAction )
				{
					aItem = mProfileActionThirdItem;
				}

				View aRLayout = mAppInflater.inflate(R.layout.profile_action_item, null);
				imprintExpandImageView = (ImageView) aRLayout.findViewById(R.id.imprint_expand_image);
				imprintExpandImageView.setImageResource(R.drawable.profile_web);

				imageDescriptionTextView = (TextView) aRLayout.findViewById(R.id.imprintExpandTextView);
				imageDescriptionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				imageDescriptionTextView.setText("WEB");

				aItem.addView(aRLayout);
				aItem.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {

						if(mEnableGoogleAnalytics)
						{
							mTracker.send(new HitBuilders.EventBuilder().setCategory("Button")
									.setAction("Click")
									.setLabel("Web")
									.build());

						}

						Bundle bundle = new Bundle();
						bundle.putString("business_name", myImprint.getName());
						bundle.putString("url", myImprint.getWebSiteUrl());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);

						// Launching new Activity on selecting single List Item
						ImprintAccessory anAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web","profile_option_bg", myImprint.getWebSiteUrl());

						Intent i = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						// sending data to new activity
						Bundle startUpParam;
						startUpParam = anAccessory.toBundle();
						startUpParam.putStringArrayList("WebFileURLList", null);
						i.putExtras(startUpParam);
						startActivity(i);

						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), myImprint.getWebSiteUrl() );
					}
				});
			}

			//Hide icon if no action
			if(calAction == 0)
			{
				mProfileActionFirstLayout.setVisibility(View.GONE);
				mProfileActionSecondLayout.setVisibility(View.GONE);
			}
			else if(1 == calAction)
			{
				mProfileActionFirstLayout.setVisibility(View.VISIBLE);
				mProfileActionSecondLayout.setVisibility(View.GONE);

				mProfileActionFirstItem.setVisibility(View.VISIBLE);
				mProfileActionSecondItem.setVisibility(View.GONE);
				mProfileActionThirdItem.setVisibility(View.GONE);
				mProfileActionFourthItem.setVisibility(View.GONE);
			}
			else if(2 == calAction)
			{
				mProfileActionFirstLayout.setVisibility(View.VISIBLE);
				mProfileActionSecondLayout.setVisibility(View.GONE);

				mProfileActionFirstItem.setVisibility(View.VISIBLE);
				mProfileActionSecondItem.setVisibility(View.VISIBLE);
				mProfileActionThirdItem.setVisibility(View.GONE);
				mProfileActionFourthItem.setVisibility(View.GONE);
			}
			else if(3 == calAction)
			{
				mProfileActionFirstLayout.setVisibility(View.VISIBLE);
				mProfileActionSecondLayout.setVisibility(View.VISIBLE);

				mProfileActionFirstItem.setVisibility(View.VISIBLE);
				mProfileActionSecondItem.setVisibility(View.VISIBLE);
				mProfileActionThirdItem.setVisibility(View.VISIBLE);
				mProfileActionFourthItem.setVisibility(View.GONE);
			}
			else
			{
				mProfileActionFirstLayout.setVisibility(View.VISIBLE);
				mProfileActionSecondLayout.setVisibility(View.VISIBLE);

				mProfileActionFirstItem.setVisibility(View.VISIBLE);
				mProfileActionSecondItem.setVisibility(View.VISIBLE);
				mProfileActionThirdItem.setVisibility(View.VISIBLE);
				mProfileActionFourthItem.setVisibility(View.VISIBLE);
			}


			//Business Category
			loadingCategoryPageNumber = 0;  //Reset to Load first page for category
			searchImprintCategoryList();
		}

	}

}
