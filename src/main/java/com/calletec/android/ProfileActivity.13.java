package com.calletec.android;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {
	private ArrayList<ImprintAccessory> mAccessoryList;
	private Handler mAppDataHandler;
	
    private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null; // Google Analytics
	
	ProgressBar mProgressbar;
	ImprintElement mTempImprintElement;
	
	Imprint myImprint = null;
	ImprintElementList currentImprintElementList = null;
	private ImprintAccessory mImprintAccessory = null;
	private ImprintElement mImprintElement = null;
	private FirebaseAnalytics mFirebaseAnalytics;

	class ImprintElementListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final ImprintElementList mItems;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = mInflater.inflate(R.layout.imprint_element_row, null);
			}
			
			final ImprintElement m = mItems.get(position);
			final LinearLayout extraLineLayout = (LinearLayout) row.findViewById(R.id.imprint_element_extraline_layout);
			RelativeLayout.LayoutParams extralineParams = (RelativeLayout.LayoutParams) extraLineLayout.getLayoutParams();
			ArrayList<String> theExtraLineList = m.getExtraLineList();
			extraLineLayout.removeAllViews();
			if (theExtraLineList != null && theExtraLineList.size() > 0) {
				for (int i=0; i<theExtraLineList.size(); i++) {
					TextView tvExtraLine = new TextView(ProfileActivity.this);
					final String extraline = theExtraLineList.get(i);
					tvExtraLine.setText(extraline);
					if (extraline.toLowerCase().contains("supporter of this directory"))                            tvExtraLine.setTextAppearance(ProfileActivity.this, R.style.ListRedBoldText14Appearance);
					else                            tvExtraLine.setTextAppearance(ProfileActivity.this, R.style.ListText14Appearance);
					extraLineLayout.addView(tvExtraLine);
				}
				
				extralineParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				extralineParams.height = 0;
			}
			extraLineLayout.setLayoutParams(extralineParams);
			
			
			LinearLayout phoneContainer = (LinearLayout) row.findViewById(R.id.imprint_element_phone_container);
			
			LinearLayout.LayoutParams phoneParams = (LinearLayout.LayoutParams) phoneContainer.getLayoutParams();
			phoneContainer.removeAllViews();
			ArrayList<String> thePhoneList = m.getPhoneList();
			if (thePhoneList != null && thePhoneList.size() > 0) {
                for (int i=0; i<thePhoneList.size(); i++) {
                    View phoneRow = mInflater.inflate(R.layout.phone_element_row, null);
                    TextView phoneTag = (TextView) phoneRow.findViewById(R.id.phone_tag_textview);
                    phoneTag.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                    String tagName = m.getPhoneTagList().get(i);
                    phoneTag.setText(tagName);
                    TextView phoneNumber = (TextView) phoneRow.findViewById(R.id.phone_number_textview);
                    phoneNumber.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                    phoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    phoneNumber.setGravity(Gravity.RIGHT);
                    final String phone = thePhoneList.get(i);
                    phoneNumber.setText(phone);

                    if (tagName != null && tagName.equalsIgnoreCase("Fax")) {
                        phoneNumber.setTextColor(Color.parseColor("#333333"));
                    } else {
                        phoneNumber.setTextColor(Color.BLUE);
                        phoneNumber.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("Button Category")
                                                .setAction("Click")
                                                .setLabel("Phone Call")
                                                .build());
                                    }
                                    if (!isFinishing()) {
                                        AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                                        alertDialog.setTitle("Do you want to call ?");
                                        alertDialog.setMessage(phone);
                                       
                                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        
                                        if (1015 == MyGlobalApp.PUB_ID && 16 == MyGlobalApp.APP_ID) {
                                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                
                                                    try {
                                                        String phoneCall = phone.replace("Mobile","").replaceAll("[^a-zA-Z0-9]","");                    
                                                        String dialNumber = null;
                                                        if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()>0 && phoneCall.length()==10 && phoneCall.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                            dialNumber = phoneCall.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
                                                        } else {
                                                            dialNumber = phoneCall;
                                                        }
                                                        String uri = String.format("tel:%s", dialNumber);
                
                                                        Intent intent = Intent.parseUri(uri, 0);
                                                        startActivityForResult(intent, 3456);

                                                        Bundle params = new Bundle();
                                                        params.putString("business_name", myImprint.getName());
                                                        params.putString("phone_number", myImprint.getPhone());
                
                                                        mFirebaseAnalytics.logEvent("click_to_call", params);
                
                                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
                                                                    7, "8",
                                                                    Integer.toString(myImprint.getImprintID()), phone);
                                                    } catch (Exception e) {}
                                                }
                                            });
                                            
                                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                
                                                    try {
                                                        String phoneCall = phone.replace("Mobile","").replaceAll("[^a-zA-Z0-9]","");                        
                                                        String dialNumber = null;
                                                        if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()>0 && phoneCall.length()<9 && !phoneCall.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                            dialNumber = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phoneCall);
                                                        } else {
                                                            dialNumber = phoneCall;
                                                        }
                                                        
                                                        String uri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, dialNumber);
                
                                                        Intent intent = Intent.parseUri(uri, 0);
                                                        startActivityForResult(intent, 3456);

                                                        Bundle params = new Bundle();
                                                        params.putString("business_name", myImprint.getName());
                                                        params.putString("phone_number", myImprint.getPhone());
                
                                                        mFirebaseAnalytics.logEvent("click_to_call", params);
                
                                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
                                                                    7, "8",
                                                                    Integer.toString(myImprint.getImprintID()), phone);
                                                    } catch (Exception e) {}
                                                }
                                            });
                                        } else {
                                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                
                                                    try {
                                                        String phoneCall = phone.replaceAll("[^a-zA-Z0-9]","");
                                                        if (1015 == MyGlobalApp.PUB_ID && (5 == MyGlobalApp.APP_ID || 2 == MyGlobalApp.APP_ID || 18 == MyGlobalApp.APP_ID || 19 == MyGlobalApp.APP_ID)) {
                                                        } else {                        
                                                            if (phoneCall.length()==10)
                                                                phoneCall = String.format("1%s", phoneCall);
                                                        }
                
                                                        String uri = null;
                                                        if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phoneCall.length()>=10) {
                                                            String dialNumber = phoneCall;
                                                            if (19 == MyGlobalApp.APP_ID) {
                                                                if (dialNumber.startsWith("0")) {
                                                                   dialNumber = dialNumber.substring(1);     
                                                                }                                                            
                                                            }
                                                            
                                                            uri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, dialNumber);
                                                        } else {
                                                            uri = String.format("tel:%s", phoneCall);
                                                        }
                
                                                        Intent intent = Intent.parseUri(uri, 0);
                                                        startActivity(intent);
                
                                                        Bundle params = new Bundle();
                                                        params.putString("business_name", myImprint.getName());
                                                        params.putString("phone_number", myImprint.getPhone());
                
                                                        mFirebaseAnalytics.logEvent("click_to_call", params);
                
                                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
                                                                7, "8",
                                                                Integer.toString(myImprint.getImprintID()), phone);
                                                    } catch (Exception e) {}
                                                }
                                            });
                                        }
                
                                        alertDialog.show();
                
                                        TextView alertMessage = (TextView)alertDialog.findViewById(android.R.id.message);
                                        if (alertMessage!=null) {
                                            alertMessage.setGravity(Gravity.CENTER);
                
                                            FrameLayout.LayoutParams alertMessageLayoutParams = (FrameLayout.LayoutParams) alertMessage.getLayoutParams();
                                            alertMessageLayoutParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                                            alertMessage.setLayoutParams(alertMessageLayoutParams);
                                        }
                
                                        int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                                        TextView alertTitle = (TextView) alertDialog.findViewById(titleId);
                                        if (alertTitle!=null)                alertTitle.setGravity(Gravity.CENTER);
                                    }
                                } catch (Exception e) {}
                            }
                        });
                    }

                    phoneContainer.addView(phoneRow);
                }
				
				phoneParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;				 
			} else {
				phoneParams.height = 0;
				phoneParams.leftMargin = 0;
			}
			phoneContainer.setLayoutParams(phoneParams);
			phoneContainer.setOnTouchListener(ProfileActivity.this);
			phoneContainer.setTag(R.id.tag_touch, "p"+position);

			
			ImageView annotationbutton = (ImageView) row.findViewById(R.id.imprintelement_annotation_button);
			annotationbutton.setOnTouchListener(ProfileActivity.this);
			annotationbutton.setTag(R.id.tag_touch, "p"+position);

			ViewGroup.LayoutParams annotationparams = annotationbutton.getLayoutParams();
			int index = m.getGeoLocationIndex();
			if (index < 0) {
				annotationparams.width = 0;
				annotationparams.height = 0;
			} else {
				annotationparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				annotationparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				
				if (index > 25) {
					//26 letters from A to Z	
					index = index % 26;
				}
				index += 97;
				char c = (char)index;
				
				try {
					String fileName = String.format("noarrow_%c", c);
					int resId = getResources().getIdentifier(fileName, "drawable", getPackageName());
					
					Bitmap bitmap = BitmapManager.decodeResource(getResources(), resId);
                    annotationbutton.setImageBitmap(bitmap);					
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
                    System.gc();
                }
				
				annotationbutton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {							
					}
				});
			}

			annotationbutton.setLayoutParams(annotationparams);
			
			

			final LinearLayout layout = (LinearLayout) row.findViewById(R.id.imprint_element_address_layout);
			layout.setOnTouchListener(ProfileActivity.this);
			layout.setTag(R.id.tag_touch, "p"+position);
			boolean shouldShowDisclosure = (m.getDistance() > -1);
			if (shouldShowDisclosure) {
				layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}

			
			
			TextView street = (TextView) row.findViewById(R.id.imprint_element_street);
			street.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			street.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			
			String streetLocation = m.getStreet();
			ViewGroup.LayoutParams streetparams = street.getLayoutParams(); 
			if (streetLocation==null || streetLocation.length()==0) {
				streetparams.height = 0;
			} else {
				street.setText(streetLocation);
				streetparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			street.setLayoutParams(streetparams);

			String cityStateZip = m.getCityStateZip();

			TextView city = (TextView) row.findViewById(R.id.imprint_element_city);
			city.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			city.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			ViewGroup.LayoutParams cityparams = city.getLayoutParams();
			if (cityStateZip==null || cityStateZip.length()==0) {
				cityparams.height = 0;
			} else {
				city.setText(cityStateZip);
				cityparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			city.setLayoutParams(cityparams);
			
			ImageView addContactbutton = (ImageView) row.findViewById(R.id.imprintelement_add_contact);
			addContactbutton.setVisibility(View.VISIBLE);
			addContactbutton.setOnTouchListener(ProfileActivity.this);
			addContactbutton.setTag(R.id.tag_touch, "p"+position);
			addContactbutton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTempImprintElement = m;
					if (checkAndRequestContactPermissions()) {
						createContactEntry(m);
					} else {
						ActivityCompat.requestPermissions(ProfileActivity.this,
						        new String[]{
						                Manifest.permission.WRITE_CONTACTS,
						                Manifest.permission.READ_CONTACTS
						        },
						        45);
					}
				}
			});

			
			boolean hasGeoLocation = ((MyGlobalApp.mDefaultHomeLocationLatitudeE6 != 0 || MyGlobalApp.mDefaultHomeLocationLongitudeE6 != 0) && currentImprintElementList.size() > 0 && currentImprintElementList.get(position).getGeoLocationIndex() > -1);				   
			ImageView navigatonbutton = (ImageView) row.findViewById(R.id.imprintelement_navigation);
			if (!IP_Methods.isLocationEnabled(ProfileActivity.this)) {
 				MyGlobalApp.mHasShownNoLocationAlert = true;
 			} else {
 				MyGlobalApp.mHasShownNoLocationAlert = false;
 			}
			if (MyGlobalApp.mHasShownNoLocationAlert) {
				navigatonbutton.setVisibility(View.GONE);
			} else {
				if (hasGeoLocation) navigatonbutton.setVisibility(View.VISIBLE);
				else                navigatonbutton.setVisibility(View.GONE);

				if (MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON) {
					navigatonbutton.setOnTouchListener(ProfileActivity.this);
					navigatonbutton.setTag(R.id.tag_touch, "p"+position);

					navigatonbutton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String navLocation = null;
							if (!Double.isNaN(m.getLat()) && !Double.isNaN(m.getLng()) && m.getLat() != (double)0 && m.getLng() != (double)0) {
								navLocation = String.format(Locale.US, "%f,%f", m.getLat(), m.getLng());
							} else {
								String streetLocation = m.getStreet();
								if (streetLocation == null) streetLocation = "";
								String cityStateZip = m.getCityStateZip();
								
								if (streetLocation.trim().length()==0)
									navLocation = (cityStateZip==null ? "" : cityStateZip);
								else {
									streetLocation = streetLocation.trim();
									if (streetLocation.contains(",")) {
										int comIndex = streetLocation.lastIndexOf(",");
										if (comIndex == streetLocation.length()-1) {
											streetLocation = streetLocation.substring(0, comIndex);
										}
									}
									navLocation = streetLocation;
									if (cityStateZip != null && cityStateZip.length()>0)
										navLocation += (", " + cityStateZip);
								}
			                    
			                    try {
									navLocation = URLEncoder.encode(navLocation, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
			                    } catch (Exception e) {
			                    }
							}

							String startLocation = MyGlobalApp.mDefaultHomeLocationString;
							if (MyGlobalApp.mDefaultStreetLocationString != null)
								startLocation = MyGlobalApp.mDefaultStreetLocationString + ", " + startLocation;
							
		                    try {
		                		startLocation = URLEncoder.encode(startLocation, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
		                    } catch (Exception e) {
		                    }

		                    
							String navigateURL = String.format("google.navigation:q=%s", navLocation);
							Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(navigateURL));
							startActivity(navigation);

							LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
									7, "3",
									Integer.toString(myImprint.getImprintID()), navLocation.replace("%20", " ") );
						}
					});
				} else {
					navigatonbutton.setVisibility(View.GONE);
				}
			}

			ImageView drivingdirection = (ImageView) row.findViewById(R.id.imprintelement_drivingdirections);
			if (MyGlobalApp.mHasShownNoLocationAlert) {
				drivingdirection.setVisibility(View.GONE);
			} else {
				if (hasGeoLocation) drivingdirection.setVisibility(View.VISIBLE);
				else                drivingdirection.setVisibility(View.GONE);
				
				
				drivingdirection.setOnTouchListener(ProfileActivity.this);
				drivingdirection.setTag(R.id.tag_touch, "p"+position);
				drivingdirection.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String streetLocation = m.getStreet();
						if (streetLocation == null) streetLocation = "";
						
						String cityStateZip = m.getCityStateZip();
						String endLocation = null;
						if (streetLocation.trim().length()==0)
							endLocation = (cityStateZip==null ? "" : cityStateZip);
						else {
							streetLocation = streetLocation.trim();
							if (streetLocation.contains(",")) {
								int comIndex = streetLocation.lastIndexOf(",");
								if (comIndex == streetLocation.length()-1) {
									streetLocation = streetLocation.substring(0, comIndex);
								}
							}
							endLocation = streetLocation;
							if (cityStateZip != null && cityStateZip.length()>0)
								endLocation += (", " + cityStateZip);
						}

						String startLocation = MyGlobalApp.mDefaultHomeLocationString;
						if (MyGlobalApp.mDefaultStreetLocationString != null)
							startLocation = MyGlobalApp.mDefaultStreetLocationString + ", " + startLocation;
						
	                    try {
	                		startLocation = URLEncoder.encode(startLocation, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
	                		endLocation = URLEncoder.encode(endLocation, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
	                    } catch (Exception e) {
	                    }

						
		                // GOOGLE MAP
						String currentLocation = String.format(Locale.US, "@%f,%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6/((double)1E6), MyGlobalApp.mDefaultHomeLocationLongitudeE6/((double)1E6));
		                String mapURL = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", currentLocation, endLocation);
		                if (!Double.isNaN(m.getLat()) && !Double.isNaN(m.getLng())) {
		                	String endLocationPos = String.format(Locale.US, "@%f,%f", m.getLat(), m.getLng());
			                mapURL = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", currentLocation, endLocation, endLocationPos);
		                }

						Log.e("WebcURL", mapURL);

			            Bundle params = new Bundle();
			            params.putString("business_name", m.getName());
			            params.putString("url", mapURL);

			            mFirebaseAnalytics.logEvent("web_clicks", params);
			            

			            Bundle params1 = new Bundle();
			            params1.putString("business_name", m.getName());
			            mFirebaseAnalytics.logEvent("get_directions", params1);

						if (MyGlobalApp.mShowGoogleDirectionInside) {
							String resType = "profile_web";
							ImprintAccessory ia = new ImprintAccessory("Online", "Driving Directions", 0, resType, "profile_option_bg", mapURL);
							
							Intent myIntent =  new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
							Bundle bundle = ia.toBundle();
							bundle.putStringArrayList("WebFileURLList", null);
							myIntent.putExtras(bundle);
							startActivity(myIntent); 
						} else {
							try {
								// GOOGLE MAP
				                Intent driving = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mapURL));
								driving.setClassName("com.google.android.apps.maps" , "com.google.android.maps.MapsActivity");
								
								startActivity(driving);
							} catch (Exception e) {
								e.printStackTrace();

								if (!isFinishing()) {
									AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
									alertDialog.setMessage("Google Maps is missing and you have to install it.");
									                
									alertDialog.setButton(DialogInterface.BUTTON_POSITIVE , "OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									
									alertDialog.show();

									TextView alertMessage = (TextView)alertDialog.findViewById(android.R.id.message);
									if (alertMessage!=null) {
										alertMessage.setGravity(Gravity.CENTER);
										
										FrameLayout.LayoutParams alertMessageLayoutParams = (FrameLayout.LayoutParams) alertMessage.getLayoutParams();
										alertMessageLayoutParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
										alertMessage.setLayoutParams(alertMessageLayoutParams);
									}

									int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
									TextView alertTitle = (TextView) alertDialog.findViewById(titleId);
									if (alertTitle!=null)                alertTitle.setGravity(Gravity.CENTER);
								}
							}
						}

						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
								7, "3",
								Integer.toString(myImprint.getImprintID()), endLocation.replace("%20", " ") );
					}
				});
			} 

			
			ImageView emailButton = (ImageView) row.findViewById(R.id.imprintelement_share);
			
			emailButton.setVisibility(View.VISIBLE);

			emailButton.setOnTouchListener(ProfileActivity.this);
			emailButton.setTag(R.id.tag_touch, "p"+position);
		        emailButton.setOnClickListener(new OnClickListener() {
		            
		            @Override
		            public void onClick(View v) {
		                mImprintElement = m;
		             
		                if (myImprint.getADImageList()==null || myImprint.getADImageList().size()==0) {
		                    mAppDataHandler.post(mSendingEmailUpdateTask);
		                } else {
		            		ImprintAccessory selfAccessory = new ImprintAccessory();
		            		// falls back to the last accessory when none is titled as advertisement
		            		for (int n=0; n<mAccessoryList.size(); n++) {
		            			ImprintAccessory ia = mAccessoryList.get(n);
		            			selfAccessory = ia;
		            			if (ia.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
		            				break;
		            			}
		            		}
		                    
		            		mImprintAccessory = selfAccessory;

		                    if (ContextCompat.checkSelfPermission(ProfileActivity.this,
		                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
		                        if (mImprintAccessory.getBitmap() == null) {
		                            mProgressbar.setVisibility(View.VISIBLE);
		                            
		                            Thread thread = new Thread() {
		                                @Override
		                                public void run() {
		                                    try {
		                                        if (myImprint.getADImageList().size()==2) {
		                                            String imageFile0 = URLDecoder.decode(myImprint.getADImageList().get(0), MyGlobalApp.ENCODING_CHARSET);
		                                            String imageFile1 = URLDecoder.decode(myImprint.getADImageList().get(1), MyGlobalApp.ENCODING_CHARSET);
		                                            String fileNameOnly = "advertisement.png";
		                                            if (imageFile0.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
		                                                fileNameOnly = "advertisement.jpg";
		                                                    
		                                            mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + fileNameOnly);
		                                            
														
		                                            Bitmap bitmap = ImprintAccessory.DownloadImage(imageFile0, imageFile1, fileNameOnly, MyGlobalApp.mFilePhysicalDir);
		                                            mImprintAccessory.setBitmap(bitmap);
		                                        } else {
		                                            for (int n=0; n<myImprint.getADImageList().size(); n++) {
		                                                String imageURL = URLDecoder.decode(myImprint.getADImageList().get(n), MyGlobalApp.ENCODING_CHARSET);
		                                                int encodedIndex = imageURL.lastIndexOf("/");
		                                                if (encodedIndex<0) encodedIndex = 0;
		                                                else                encodedIndex += 1;
		                                                String fileNameOnly = imageURL.substring(encodedIndex);
		                                                    
														
		                                                Bitmap bitmap = ImprintAccessory.DownloadImage(myImprint.getADImageList().get(n), fileNameOnly, MyGlobalApp.mFilePhysicalDir);
		                                                mImprintAccessory.setBitmap(bitmap);
		                                            }
		                                        }

		                                        mAppDataHandler.post(mSendingEmailUpdateTask);
		                                    } catch (Exception e) {}
		                                }
		                            };
		                            
		                            thread.start();
		                        } else {
		                            mAppDataHandler.post(mSendingEmailUpdateTask);
		                        }
		                    }
		                    else {
		                        // RequestPermissionを表示する
		                        if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
		                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		                            //do nothing.
		                        } else {
		                            //do nothing.
		                        }
		                        ActivityCompat.requestPermissions(ProfileActivity.this,
		                                new String[]{
		                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
		                                },
		                                42);
		                    }
		                }
		            }
		        });

			
			return row;
		}

		@Override
		public long getItemId(int position) { return position; }
	}
	
	class ImprintRecommendedListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final ArrayList<Imprint> mItems;

		@Override
		public int getCount() { return (mItems == null ? 0 : mItems.size()); }

		@Override
		public Object getItem(int position) { return position; }

		public ImprintRecommendedListAdapter(ArrayList<Imprint> importCark) { 
			mItems = importCark;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}
	}

}
