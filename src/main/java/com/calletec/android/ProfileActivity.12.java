package com.calletec.android;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends FragmentActivity
									implements View.OnTouchListener, OnBackRestoreListener,
											OnMapReadyCallback {

	RelativeLayout mOverlayMainLayout;
	ProgressBar mProgressbar;
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	private FirebaseAnalytics mFirebaseAnalytics;
	Imprint myImprint = null;

	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private View view;

		public CustomInfoWindowAdapter() {
			view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			String title = marker.getTitle();
			final TextView textViewTitle = ((TextView)view.findViewById(R.id.title));
			textViewTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			if (title != null) {
				textViewTitle.setText(title);
			} else {
				textViewTitle.setText("");
			}
			
			String snippet = marker.getSnippet();
			final TextView textViewSnippet = ((TextView)view.findViewById(R.id.snippet));
			textViewSnippet.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			if (snippet != null) {
				textViewSnippet.setText(snippet);
			} else {
				textViewSnippet.setText("");
			}

			return view;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}
	}

	private class mFavoriteSubmitTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String...urls){
			return submitFavoriteData(urls[0]);
		}

		@Override
		protected void onPostExecute(JSONObject item){
			try {
				int iStatus = item.getInt("status");
				JSONArray errArr = item.getJSONArray("errors");
				if (iStatus == 0) {
					if (isFinishing() == false) {
						AlertDialog alert = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alert.setTitle("Favorite Error");
						alert.setMessage(errArr.getString(0));
						alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								return;
							}
						});
						alert.show();
						TextView textTemp = (TextView)alert.findViewById(android.R.id.message);
						if (textTemp != null) {
							textTemp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)textTemp.getLayoutParams();
							layoutParams.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
							textTemp.setLayoutParams(layoutParams);
						}
						int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						textTemp = (TextView)alert.findViewById(titleId);
						if (textTemp != null) {
							textTemp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						}
					}
				} else {
					modifyFavoriteList();
				}
			} catch(Exception e) { }
			mProgressbar.setVisibility(View.INVISIBLE);
			return;
		}
	}

	private class mFavoriteGetTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String...urls){
			try {
				URL sourceUrl = new URL(urls[0]);
				URLConnection urlConnection = (URLConnection)FirebasePerfUrlConnection.instrument(sourceUrl.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				InputStream inputStream = urlConnection.getInputStream();
				String JSonString = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
				JSONObject jsonRet = new JSONObject(JSonString);
		        return jsonRet;
			} catch(Exception e) { }                       
            return null;
		}

		@Override
		protected void onPostExecute(JSONObject item){
			try {
				int iStatus = item != null ? item.getInt("status") : 0;
				if (1 == iStatus) {
					JSONArray sessionResults = item.getJSONArray("favorites");
					if (sessionResults.length() > 0) {
						for (int k = 0; k < sessionResults.length(); k++) {
							JSONObject favData = sessionResults.getJSONObject(k);
							int iFavoriteID = Integer.parseInt(favData.getString("favoriteid"));
							String favName = favData.getString("name");
							favName = favName.replaceAll("&nbsp;","");
							favName = favName.trim();
							String favAddress = favData.getString("address");
							favAddress = favAddress.replaceAll("&nbsp;","");
							favAddress = favAddress.trim();
							String favStreet1 = null;
							String favStreet2 = null;
							if (favAddress != null && favAddress.length() > 0) {
								String splitAddress[] = favAddress.split("\\|");
								if (splitAddress != null && splitAddress.length > 0) {
									if (splitAddress.length == 1) {
										favStreet1 = splitAddress[0].trim();
									} else {
										favStreet1 = splitAddress[0].trim();
										favStreet2 = splitAddress[1].trim();
									}
								}
							}
							String phoneNo = favData.getString("phone");
							String strUserProfile = favData.getString("profile");
							long datestamp = Long.parseLong(favData.getString("datestamp"));
							FavoriteItem oneFavorite = new FavoriteItem(favName, favStreet1, favStreet2, phoneNo, -1.0, null,
																		0, null, datestamp, MyGlobalApp.mLoginGlobalUser.getUserID(),
																		iFavoriteID, strUserProfile);
							MyGlobalApp.mFavoriteList.add(oneFavorite);
						}
					}

				}
				String street = myImprint.getStreet();
				if (street == null)
					street = "";
				String cityStateZip = myImprint.getCityStateZip();
				if (cityStateZip != null && cityStateZip.length() > 0)
					street = String.format("%s | %s", street, myImprint.getCityStateZip());
				String strPhone = myImprint.getPhone();
				if (strPhone == null)
					strPhone = "";

				String imprintCategories = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null);
				imprintCategories = URLEncoder.encode(imprintCategories, MyGlobalApp.ENCODING_CHARSET);
				String addFavoriteURL = String.format("%s?action=add&userid=%d&name=%s&address=%s&phone=%s&pubid=%d&appid=%d&profile=%s",
																	"https://api.listings.example/ywusers/favorites.php",
																	MyGlobalApp.mLoginGlobalUser.getUserID(),
																	URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
																	URLEncoder.encode(street, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
																	URLEncoder.encode(strPhone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
																	MyGlobalApp.PUB_ID,
																	MyGlobalApp.APP_ID,
																	URLEncoder.encode(imprintCategories, MyGlobalApp.ENCODING_CHARSET));
				new mFavoriteSubmitTask().execute(addFavoriteURL);
			} catch(Exception e) { }
			return;
		}
	}

	class PhoneListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private final LayoutInflater mInflater;

		public PhoneListAdapter() {
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			ArrayList<ImprintElement> elementList = myImprint.getElementList();
			ImprintElement element = elementList.get(0);	// get ... from top section
			ArrayList<String> phoneList = element.getPhoneList();
			if (phoneList == null)
				return 0;
			return phoneList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			IP_Classes.PhoneGridHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.phone_table_cell, null);
				holder = new IP_Classes.PhoneGridHolder();

				holder.phoneTagLabel = (TextView)convertView.findViewById(R.id.phone_tag_textview);
				holder.phoneNumberLabel = (TextView)convertView.findViewById(R.id.phone_number_textview);
				holder.phoneContainer = (RelativeLayout)convertView.findViewById(R.id.phone_cell_layout);
				convertView.setTag(R.id.tag_phone_grid, holder);
			} else {
				holder = (IP_Classes.PhoneGridHolder)convertView.getTag(R.id.tag_phone_grid);
			}
			holder.phoneTagLabel.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			holder.phoneNumberLabel.setTypeface(MyGlobalApp.mSofiaProRegulartf);

			ArrayList<ImprintElement> elementList = myImprint.getElementList();
			ImprintElement element = elementList.get(0);	// get ... from top section
			ArrayList<String> phoneList = element.getPhoneList();
			ArrayList<String> phoneTagList = element.getPhoneTagList();
			if (phoneList != null) {
				if (position < phoneList.size()) {
					String onePhoneNumber = phoneList.get(position);
					String oneTag = phoneTagList.get(position);
					if (oneTag == null || oneTag.length() == 0) {
						if (position == 0)
							oneTag = "PRIMARY PHONE";
						else
							oneTag = "OR";
					}
					oneTag = oneTag.toUpperCase();
					holder.phoneTagLabel.setText(oneTag);
					holder.phoneNumberLabel.setText(onePhoneNumber);
					if (position == 0) {
						holder.phoneContainer.setBackgroundResource(R.drawable.yellow_round_corner);
					} else {
						holder.phoneContainer.setBackgroundResource(R.drawable.white_shallow_gray_round_corner);
					}
				}
			}
			return convertView;
		}

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			final FrameLayout.LayoutParams params;
			TextView textTemp;

			mOverlayMainLayout.setVisibility(View.GONE);
			final ArrayList<String> phoneList = myImprint.getElementList().get(0).getPhoneList();
			if (phoneList == null)
				return;
			final String onePhoneNumber = phoneList.get(position);
			try {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
														.setCategory("Button Category")
														.setAction("Click")
														.setLabel("Phone Call")
														.build());
				}
				if (isFinishing() == false) {
					final AlertDialog alert = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
					alert.setTitle("Do you want to call ?");
					alert.setMessage(onePhoneNumber);
					alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					if (MyGlobalApp.PUB_ID == 1015 && MyGlobalApp.APP_ID == 16) {
						alert.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									String strTel = onePhoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
									if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && strTel.length() == 10) {
										if (strTel.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
											strTel = strTel.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
									}
									strTel = String.format("tel:%s", strTel);
									startActivityForResult(Intent.parseUri(strTel, 0), 3456);
									Bundle bundle = new Bundle();
									bundle.putString("business_name", myImprint.getName());
									bundle.putString("phone_number", myImprint.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", bundle);
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);
								} catch(Exception e) { }
							}
						});
						alert.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									String strTel = onePhoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
									if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && strTel.length() < 9 && strTel.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE) == false)
										strTel = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, strTel);
									strTel = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, strTel);
									startActivityForResult(Intent.parseUri(strTel, 0), 3456);
									Bundle bundle = new Bundle();
									bundle.putString("business_name", myImprint.getName());
									bundle.putString("phone_number", myImprint.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", bundle);
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);
								} catch(Exception e) { }
							}
						});
					} else {
						alert.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									String strTel = onePhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
									if (1015 == MyGlobalApp.PUB_ID &&
													(MyGlobalApp.APP_ID == 5 ||
													MyGlobalApp.APP_ID == 2 ||
													MyGlobalApp.APP_ID == 18 ||
													MyGlobalApp.APP_ID == 19)) {
										// these apps dial the number without a leading 1
									} else {
										if (strTel.length() == 10)
											strTel = String.format("1%s", strTel);
									}
									if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL) {
										// International
										if (strTel.length() >= 10) {
											if (MyGlobalApp.APP_ID == 19) {
												if (strTel.startsWith("0"))
													strTel = strTel.substring(1);
											}
											strTel = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, strTel);
										} else {
											strTel = String.format("tel:%s", strTel);
										}
									} else {
										strTel = String.format("tel:%s", strTel);
									}
									startActivity(Intent.parseUri(strTel, 0));
									Bundle bundle = new Bundle();
									bundle.putString("business_name", myImprint.getName());
									bundle.putString("phone_number", myImprint.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", bundle);
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);
								} catch(Exception e) { }
							}
						});
					}
					alert.show();

					textTemp = (TextView)alert.findViewById(android.R.id.message);
					if (textTemp != null) {
						textTemp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						params = (FrameLayout.LayoutParams)textTemp.getLayoutParams();
						params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
						textTemp.setLayoutParams(params);
					}
					int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
					textTemp = (TextView)alert.findViewById(titleId);
					if (textTemp != null) {
						textTemp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					}
				}
			} catch(Exception e) { }
		}
	}

	class ImprintElementListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final ImprintElementList mItems;
		private int iShowNumbers = 0;

		public ImprintElementListAdapter(int iNumbers, ImprintElementList items) {
			mItems = items;
			iShowNumbers = iNumbers;
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			if (mItems == null)
				return 0;
			return iShowNumbers;
		}

		public Object getItem(int position) {
			return position;
		}
	}
}
