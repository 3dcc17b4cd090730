package com.calletec.android;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AroundmeListActivity extends FragmentActivity implements
		View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection,
		OnBackRestoreListener, OnMapReadyCallback {

	GoogleMap googleMapView = null;
	ListView imprintSearchListView;

	HashMap<Marker, Integer> marker2ImprintMap;
	SparseArray<Marker> imprintIndexMarkerMap;

	TextView mAroundMeNOResulttextView;
	int mSelectedImprintIndex;
	int mSelectAnnotationIndex;

	RelativeLayout mMapviewContainer;
	ProgressBar mProgressbar;

	int mMapcenterLatitudeE6;
	int mMapcenterLongitudeE6;

	String mDataRetrievedURL;
	ArrayList<Imprint> mImprintList;

	int dataAnnotationNumber;
	int currentPageNumber;
	boolean isRetrievingData;
	boolean mIsListAnimating;

	Marker lastOpened;

	private FirebaseAnalytics mFirebaseAnalytics;



	public void modifyDealsImrpintList(ArrayList<Imprint> listOfImprints, int startIndex) {
		try {

			String strDeals = "";
			for (int i = startIndex; i < listOfImprints.size(); i++) {

				Imprint imprint = listOfImprints.get(i);
				if (strDeals.length() == 0) {
					strDeals = URLEncoder.encode(imprint.getName(),MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
				} else {
					strDeals = String.format("%s;%s", strDeals, URLEncoder.encode(imprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				}
			}

			String data = String.format("names=%s", strDeals);// encode each name
 
 			int publisherId = MyGlobalApp.PUB_ID;
			int searchApId = MyGlobalApp.SEARCH_APP_ID;
			String key = MyGlobalApp.mDealSearchKey;

			if ( ( 1042 == MyGlobalApp.PUB_ID )   )
			{
				publisherId = 1042;
				searchApId = 1;
				key = "YOUR_DEAL_SEARCH_KEY";
			}
			
			if( (1015 == MyGlobalApp.PUB_ID ) &&  ( (14 == MyGlobalApp.SEARCH_APP_ID ) || (17 == MyGlobalApp.SEARCH_APP_ID) ) )
			{
				publisherId = 1042;
				searchApId = 1;
				key = "YOUR_DEAL_SEARCH_KEY";
			}
			
			String searchURL = String.format(
					Locale.US,
					"%s?action=get&adtypeid=2&pubid=%d&appid=%d&userid=%d&lat=%f&lng=%f&key=%s&n=%d",
					"https://api.listings.example/api/ads/index.php",
					publisherId,
					searchApId,
					MyGlobalApp.mLoginGlobalUser.getUserID(),
					MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6,
					MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6, 
					 key, 
					 100000
					);
			
			new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
			
			// POST
			URL url = new URL(searchURL);
			HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConnection
					.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection
					.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setDoOutput(true);

			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConnection.setRequestMethod("POST");
			// send the POST out
			OutputStreamWriter out;

			out = new OutputStreamWriter(urlConnection.getOutputStream());
			out.write(data);

			out.flush();
			out.close();

			String responseData = IP_Methods.convertStreamToString(
					urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

			JSONObject jsonObject = new JSONObject(responseData);
			String status = jsonObject.getString("status");

			if (status.equalsIgnoreCase("success")) {
				JSONArray result = jsonObject.getJSONArray("result");
				// parse the json
				if (result.length() > 0) {
					for (int i = 0; i < result.length(); i++)
					{
						Imprint imprint = listOfImprints.get(i + startIndex);
						ImprintCouponList couponList = new ImprintCouponList();
						JSONArray couponDataArray = result.getJSONArray(i);
						for (int n = 0; n < couponDataArray.length(); n++) {

							JSONObject couponJSONObject = couponDataArray.getJSONObject(n);

							int couponId = 0;
							if (couponJSONObject.has("id")) {
								couponId = couponJSONObject.getInt("id");
							}

							int headingid = 0;
							if (couponJSONObject.has("headingid")) {
								headingid = couponJSONObject.getInt("headingid");
							}

							int bookid = 0;
							if (couponJSONObject.has("bookid")) {
								bookid = couponJSONObject.getInt("bookid");
							}

							String name = null;
							if (couponJSONObject.has("name")) {
								name = couponJSONObject.getString("name");
								name = name.replaceAll("&nbsp;", "").trim();
							}

							String heading = null;
							if (couponJSONObject.has("heading")) {
								heading = couponJSONObject.getString("heading");
								heading = heading.replaceAll("&nbsp;", "").trim();
							}

							String phone = null;
							if (couponJSONObject.has("phone")) {
								phone = couponJSONObject.getString("phone");
							}

							String headline = null;
							if (couponJSONObject.has("headline")) {
								headline = couponJSONObject.getString("headline");
							}

							String copyText = null;
							if (couponJSONObject.has("copytext")) {
								copyText = couponJSONObject
										.getString("copytext");
								if (copyText != null) { 
									if (copyText.equalsIgnoreCase("null")) {
										copyText = null;
									}
								}
							}

							String startDate = null;
							if (couponJSONObject.has("startdate")) {
								startDate = couponJSONObject.getString("startdate");
							}

							String endDate = null;
							if (couponJSONObject.has("enddate")) {
								endDate = couponJSONObject.getString("enddate");
							}

							int adId = couponJSONObject.getInt("adid");
							int adTypeId = -1;
							if (couponJSONObject.has("adtypeid")) {
								adTypeId = couponJSONObject.getInt("adtypeid");
							}

							String adType = couponJSONObject.getString("adtype");
							boolean hasQR = false;
							if (couponJSONObject.has("hasqr")) {
								hasQR = (couponJSONObject.getInt("hasqr") > 0) ? true
										: false;
							}

							boolean sponsored = false;
							if (couponJSONObject.has("sponsored")) {
								sponsored = (couponJSONObject.getInt("sponsored") > 0) ? true
										: false;
							}

							String searchCities = null;
							if (couponJSONObject.has("searchcities")) {
								searchCities = couponJSONObject
										.getString("searchcities");
							}

							if (searchCities == null || searchCities.length() == 0) {
								if (couponJSONObject.has("book")) {
									searchCities = couponJSONObject.getString("book");
									if (searchCities != null) {
										if (searchCities.equalsIgnoreCase("NONE")) {
											searchCities = null;
										}
									}
								}

							}

							String lastModified = couponJSONObject.getString("lastmodified");

							double distance = -1.0;
							if (couponJSONObject.has("distance")) {
								distance = couponJSONObject.getDouble("distance");
							}

							String address = null;
							if (couponJSONObject.has("address")) {
								address = couponJSONObject.getString("address");
							}

							String city = null;
							if (couponJSONObject.has("city")) {
								city = couponJSONObject.getString("city");
							}

							String state = null;
							if (couponJSONObject.has("state")) {
								state = couponJSONObject.getString("state");
							}

							if ((city == null) || (city.length() == 0)) {
								city = state;
							} else {
								if (state != null && state.length() > 0) {
									city = String.format("%s %s", city, state);
								}
							}

							double coord_lat = Double.NaN;
							if (couponJSONObject.has("lat")) {
								coord_lat = couponJSONObject.getDouble("lat");
							}

							double coord_lng = Double.NaN;
							if (couponJSONObject.has("lng")) {
								coord_lng = couponJSONObject.getDouble("lng");
							}

							int dataAnnotationId = -1;
							String productLocation = null;
							if (distance >= 0.0 && !Double.isNaN(coord_lat) && !Double.isNaN(coord_lng)) {
								productLocation = String.format(Locale.US,"%f,%f",coord_lat, coord_lng);
								dataAnnotationId = dataAnnotationNumber++;
							}

							// Is  login required?
							boolean loginRequired = false;
							if (couponJSONObject.has("loginrequired")) {
								loginRequired = (couponJSONObject.getInt("loginrequired") > 0) ? true: false;
							}
							int mAdlevel = 1;
							if (couponJSONObject.has("level")) {
								mAdlevel = couponJSONObject.getInt("level");
							}
							else
							{ 
								mAdlevel = 1;
							}
							int mCouponlevel = 0;
							if (couponJSONObject.has("level")) {
								mCouponlevel = couponJSONObject.getInt("level");
							}

							else
							{ 
								mCouponlevel = 0;
							}
							String imageURLString = null;
							if (couponJSONObject.has("imagehref")) {
								imageURLString = couponJSONObject.getString("imagehref");
								if (!imageURLString.startsWith("https://")
										&& !imageURLString.startsWith("http://")) {
									imageURLString = String.format("https://api.listings.example/%s",imageURLString);

								} else {
									imageURLString = imageURLString.replace(
											"http://www.legacy-directory.example",
											"https://api.listings.example");
									imageURLString = imageURLString.replace(
											"https://www.legacy-directory.example",
											"https://api.listings.example");
									imageURLString = imageURLString.replace(
											"http://legacy-directory.example",
											"https://api.listings.example");
								}
							}

							int width = -1;
							if (couponJSONObject.has("width")) {
								width = couponJSONObject.getInt("width");
							}

							int height = -1;
							if (couponJSONObject.has("height")) {
								height = couponJSONObject.getInt("height");
							}

							String adAction = null;
							if (couponJSONObject.has("action")) {
								adAction = couponJSONObject.getString("action");
							}

							String defalutURL = null;
							if (couponJSONObject.has("url")) {
								defalutURL = couponJSONObject.getString("url");
							}

							int adPosition = 0;
							if (couponJSONObject.has("position")) {
								adPosition = couponJSONObject.getInt("position");
							}

							int appId = 0;
							if (couponJSONObject.has("appid")) {
								appId = couponJSONObject.getInt("appid");
							}
							ImprintCoupon imprintCoupon = new ImprintCoupon(
									name, heading, phone, address, city,
									productLocation, adId, adTypeId, headline,
									copyText, startDate, endDate, width, height,
									imageURLString, adType, hasQR, searchCities,
									lastModified, sponsored, distance, mAdlevel,
									loginRequired, mCouponlevel, couponId,
									headingid, bookid, coord_lat, coord_lng,
									dataAnnotationId, adAction, defalutURL,
									adPosition, appId);
							couponList.add(imprintCoupon);
						}
						if (couponList.size() > 0) {
							imprint.setHasCoupon(true);
						}
						imprint.setCouponList(couponList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void searchImprintResult() {
		try {
			mProgressbar.setVisibility(View.VISIBLE);

			restoreViewStates();

			currentPageNumber = 0;
			dataAnnotationNumber = 0;
			mIsListAnimating = false;

			if (mImprintList != null)
				mImprintList.clear();

			mImprintList = new ArrayList<Imprint>();

			String sectionString = "";
			if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION
					.length() > 0)
				sectionString = String.format("/%s",
						MyGlobalApp.APP_SEARCH_SECTION);

			String searchContent = "findnearbybusinesses";

			if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
				searchContent = "ATM";
			} else if (2 == MyGlobalApp.mAroundmeSortOptionIndex) {
				searchContent = "Gas Stations";
			} else if (3 == MyGlobalApp.mAroundmeSortOptionIndex) {
				searchContent = "Restaurants";
			}

			mMapviewContainer.setVisibility(View.VISIBLE);
			imprintSearchListView.setVisibility(View.INVISIBLE);

			int tmpMapLat = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
			int tmpMapLon = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

			if (MyGlobalApp.ONE_APP_SETTING) {

				if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {
					String locationString = MyGlobalApp.START_SEARCH_LOCATION;
					locationString = MyGlobalApp.START_SEARCH_LOCATION;
					if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
						locationString = MyGlobalApp.SUB_SEARCH_LOCATION;

					if (locationString.equals("Cayman")) {
						locationString = "Cayman-Islands";
					}
					mDataRetrievedURL = String.format(Locale.US,"%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:6;", 
						MyGlobalApp.SearchServerURL,
						MyGlobalApp.DomainDeviceID,
						MyGlobalApp.MY_PAGE_SIZE,
						locationString.replace(" ", "-"), 
						sectionString,
						URLEncoder.encode(searchContent,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						MyGlobalApp.mDefaultHomeLocationLatitudeE6,
						MyGlobalApp.mDefaultHomeLocationLongitudeE6,
						MyGlobalApp.aroundmesearchradius);

				} else {
					mDataRetrievedURL = String.format(Locale.US,"%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:6;",
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.MY_PAGE_SIZE,
									sectionString, 
									URLEncoder.encode(searchContent,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
									MyGlobalApp.mDefaultHomeLocationLatitudeE6,
									MyGlobalApp.mDefaultHomeLocationLongitudeE6,
									MyGlobalApp.aroundmesearchradius);
				}

			} else {
				String searchLocation = MyGlobalApp.mDefaultHomeLocationString;
				mDataRetrievedURL = String.format(Locale.US,"%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:6;",
								MyGlobalApp.SearchServerURL,
								MyGlobalApp.DomainDeviceID,
								MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mDefaultHomeLocationString, 
								sectionString, URLEncoder.encode(searchContent,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								MyGlobalApp.mDefaultHomeLocationLatitudeE6,
								MyGlobalApp.mDefaultHomeLocationLongitudeE6,
								MyGlobalApp.aroundmesearchradius);
			}
			if(searchContent.length() > 0)
			{
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchContent);
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);
			}

			Log.e("Find URl", mDataRetrievedURL);
			if (isRetrievingData == false) {

				imprintSearchListView.setVisibility(View.GONE);
				mAroundMeNOResulttextView.setVisibility(View.GONE);
				imprintSearchListView.setEnabled(false);

				updateResponseSearchResultDataAsyn(mDataRetrievedURL);

			} else {
				mProgressbar.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	private boolean checkInternetConnection() {
		ConnectivityManager lCManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		try {
			if (lCManager.getActiveNetworkInfo() != null && lCManager.getActiveNetworkInfo().isAvailable()
					&& lCManager.getActiveNetworkInfo().isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (NullPointerException e) {
			return false;
		}
	}

	private void createMap() {
		try {
			googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMapView.clear();
			marker2ImprintMap.clear();
			imprintIndexMarkerMap.clear();
			googleMapView.setMyLocationEnabled(true);
			googleMapView.getUiSettings().setZoomControlsEnabled(false);
			googleMapView.getUiSettings().setMyLocationButtonEnabled(false);
			googleMapView.getUiSettings().setCompassEnabled(true);
			googleMapView.getUiSettings().setRotateGesturesEnabled(false);
			googleMapView.getUiSettings().setZoomGesturesEnabled(true);
			
			CameraPosition.Builder builder = new CameraPosition.Builder();
			CameraPosition cameraPosition = builder.target(new LatLng(mMapcenterLatitudeE6 / 1E6, mMapcenterLongitudeE6 / 1E6))
					.zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();
			googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			googleMapView.setOnCameraChangeListener(getCameraChangeListener());
			googleMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					if (lastOpened != null) {
						// Close the info window
						lastOpened.hideInfoWindow();

						// Is the marker the same marker that was already open
						if (lastOpened.equals(marker)) {
							// Nullify the lastOpened object
							lastOpened = null;
							// Return so that the info window isn't opened again
							return true;
						}
					}

					if (marker2ImprintMap.get(marker) != null) {
						mSelectedImprintIndex = marker2ImprintMap.get(marker);
					}
					Log.e("googleMapView OnMarker","mSelectedImprintIndex: "+mSelectedImprintIndex);

					toggleExpandToDisplayRow();

					lastOpened = marker;
					return true;
				}
			});

			googleMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					if (1 == MyGlobalApp.mPageSearchOptionType
							&& MyGlobalApp.mShowYellowWhiteOption == 0)
						return;

					mSelectedImprintIndex = marker2ImprintMap.get(marker);
					Imprint imprint = mImprintList.get(mSelectedImprintIndex);
					mSelectAnnotationIndex = -1;

					if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
						HideBannerCircularPost();
					}

					Intent intent = new Intent(AroundmeListActivity.this, ProfileActivity.class);
					Bundle extras = new Bundle();

					extras.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(imprint.getName(), null));
					extras.putParcelableArrayList("LSImprintArrayList",
							mImprintList);
					extras.putInt("LSImprintListCurrentIndex",
							mSelectedImprintIndex);

					intent.putExtras(extras);
					startActivity(intent);
				}
			});
		} catch (Error e) {

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
