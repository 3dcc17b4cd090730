package com.calletec.android;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {

	ArrayList<ImprintCoupon> myImprintCoupons;
	Imprint myImprint = null;
	ImprintRateAndReview myImprintRate = null;
	int loadingCategoryPageNumber = 0;

	// Loads the listings of this business and merges their categories, ad images and coupons into myImprint
	public void getResponseCategoryListData(String aPageURLString) {
		if (!checkInternetConnection())
			return;

		HttpURLConnection conn = null;
		try {

			URL url = new URL(aPageURLString);
			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setRequestMethod("GET");

			conn.connect();
			InputStream isr = conn.getInputStream();
			String jsonString = IP_Methods.convertStreamToString(isr, MyGlobalApp.ENCODING_CHARSET);

			JSONObject superObject = null;

			superObject = new JSONObject(jsonString);
			if (!superObject.isNull("notfound"))
				return;

			int lctValue = 0;
			int jsonArraySize = 0;

			JSONArray jsonArray = null;
			JSONObject embeddedObject = null;
			lctValue = superObject.getInt("lct");

			if (lctValue > 0) {
				jsonArray = superObject.getJSONArray("l");
				if (jsonArray != null) {
					jsonArraySize = jsonArray.length();
					if (jsonArraySize > 0) {
						if (myImprint.getCategoryList() == null)
							myImprint.setCategoryList(new ArrayList<String>());
						if (myImprint.getADImageList() == null)
							myImprint.setADImageList(new ArrayList<String>());
					}
				}

				String elementNameString = null;
				boolean isFoundX = false;
				int listNameMatchCount = 0;

				for (int idx = 0; idx < jsonArraySize; idx++) {
					embeddedObject = jsonArray.getJSONObject(idx);


					elementNameString = embeddedObject.getString("n").replaceAll("&nbsp;", "").trim();
					if (elementNameString.equalsIgnoreCase(myImprint.getName()))
					{
						listNameMatchCount = listNameMatchCount + 1;

						String stringValue = null;
						JSONArray jsonArrayValue = null;
						JSONArray jsonArrayValueHeads = null;
						if (embeddedObject.has("h"))
							stringValue = embeddedObject.getString("h").replaceAll("&nbsp;", "").trim();

						if (embeddedObject.has("ha"))
							jsonArrayValue = embeddedObject.getJSONArray("ha");
						if (embeddedObject.has("heads"))
							jsonArrayValueHeads = embeddedObject.getJSONArray("heads");
						isFoundX = false;
						if (stringValue != null) for(int i=0;i<myImprint.getCategoryList().size();i++)
						{
							if (stringValue.equalsIgnoreCase(myImprint.getCategoryList().get(i)))
							{
								isFoundX = true;
								break;
							}
						}
						if ((stringValue != null) && (isFoundX == false))
							myImprint.getCategoryList().add(stringValue);

						if (jsonArrayValue != null)
						{
							for(int idxJ = 0; idxJ < jsonArrayValue.length(); idxJ++)
							{
								stringValue = jsonArrayValue.getString(idxJ).replaceAll("&nbsp;", "").trim();
								isFoundX = false;
								for(int i=0;i<myImprint.getCategoryList().size();i++)
								{
									if (stringValue.equalsIgnoreCase(myImprint.getCategoryList().get(i)))
									{
										isFoundX = true;
										break;
									}
								}
								if (isFoundX == false)
									myImprint.getCategoryList().add(stringValue);
							}
						}
						if (jsonArrayValueHeads != null)
						{
							for(int idxJ = 0; idxJ < jsonArrayValueHeads.length(); idxJ++)
							{
								stringValue = jsonArrayValueHeads.getString(idxJ).replaceAll("&nbsp;", "").trim();
								isFoundX = false;
								for(int i=0;i<myImprint.getCategoryList().size();i++)
								{
									if (stringValue.equalsIgnoreCase(myImprint.getCategoryList().get(i)))
									{
										isFoundX = true;
										break;
									}
								}
								if (isFoundX == false)
									myImprint.getCategoryList().add(stringValue);
							}
						}


						ArrayList<String> stringListArray = null;
						if (embeddedObject.has("ads"))
						{
							jsonArrayValue = embeddedObject.getJSONArray("ads");
							stringListArray = new ArrayList<String>();
							for (int idxJ = 0; idxJ < jsonArrayValue.length(); idxJ++)
							{
								stringValue = jsonArrayValue.getString(idxJ);
								if (stringValue != null)
								{
									boolean isStartString = stringValue.startsWith("http://") || stringValue.startsWith("https://");
									if (isStartString == true)
										stringListArray.add(URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
									else
										stringListArray.add(String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
								}
							}
						}
						else
						if (embeddedObject.has("a"))
						{//only one file
							stringValue = embeddedObject.getString("a");
							if (stringValue != null)
							{
								stringListArray = new ArrayList<String>();
								boolean isStartString = stringValue.startsWith("http://") || stringValue.startsWith("https://");
								if (isStartString == true)
									stringListArray.add(URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								else
									stringListArray.add(String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));

								if (embeddedObject.has("a2"))
								{//only one file
									stringValue = embeddedObject.getString("a2");
									if (stringValue != null)
									{
										isStartString = stringValue.startsWith("http://") || stringValue.startsWith("https://");
										if (isStartString == true)
											stringListArray.add(URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
										else
											stringListArray.add(String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
									}
								}
							}
						}

						if (stringListArray != null) for(int i=0;i<stringListArray.size();i++)
						{
							String strItem = stringListArray.get(i);
							isFoundX = false;
							for(int idxK=0;idxK<myImprint.getADImageList().size();idxK++) if (strItem.equalsIgnoreCase(myImprint.getADImageList().get(idxK)))
							{
								isFoundX = true;
								break;
							}
							if (isFoundX == false)
								myImprint.getADImageList().add(strItem);
						}

						// profile level is read from the "e" JSON parameter
						int theProfileLevel = embeddedObject.has("e") ? embeddedObject.getInt("e") : 0;
						myImprint.setProfileLevel(theProfileLevel);

						if (embeddedObject.has("desc"))
						{
							stringValue = embeddedObject.getString("desc").replaceAll("&nbsp;", " ");
							stringValue = stringValue.replaceAll("\n", "<br>");
							myImprint.setDescription(stringValue);
						}

						ArrayList<String> stringListArrayCoupon = new ArrayList<String>();
						if (embeddedObject.has("cpns"))
						{
							jsonArrayValue = embeddedObject.getJSONArray("cpns");
							int len = jsonArrayValue.length();
							for (int idxJ = 0; idxJ < len; idxJ++)
							{
								stringValue = jsonArrayValue.getString(idxJ);
								if (stringValue != null)
								{
									boolean isStartString = stringValue.startsWith("http://") || stringValue.startsWith("https://");
									if (isStartString == true)
										stringListArrayCoupon.add(URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
									else
										stringListArrayCoupon.add(String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
								}
							}
						}
						else
						if (embeddedObject.has("cpn"))
						{//only one file
							stringValue = embeddedObject.getString("cpn");
							if (stringValue != null)
							{
								boolean isStartString = stringValue.startsWith("http://") || stringValue.startsWith("https://");
								if (isStartString == true)
									stringListArrayCoupon.add(URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								else
									stringListArrayCoupon.add(String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
							}
						}

						for(int i=0;i<stringListArrayCoupon.size();i++)
						{
							String strItem = stringListArrayCoupon.get(i);
							isFoundX = false;
							for(int idxK=0;idxK<myImprint.getPageserverCouponList().size();idxK++) if (strItem.equalsIgnoreCase(myImprint.getPageserverCouponList().get(idxK)))
							{
								isFoundX = true;
								break;
							}
							if (isFoundX == false)
								myImprint.getPageserverCouponList().add(strItem);
						}

						if ((myImprint.getPageserverCouponList() != null) && (myImprint.getPageserverCouponList().size() > 0))
							myImprint.setHasCoupon(true);
					}//if (elementNameString.equalsIgnoreCase(myImprint.getName()))
				}//for(int idx=0;idx<jsonArraySize;idx++)

				// a full page of matching entries: load the next page as well
				if ((listNameMatchCount > 0) && (listNameMatchCount == jsonArray.length()))
				{
					String oldPageString = "&p=" + loadingCategoryPageNumber;
					loadingCategoryPageNumber = loadingCategoryPageNumber + 1;
					String newURLString = aPageURLString.replaceAll(oldPageString, "&p=" + loadingCategoryPageNumber);
					getResponseCategoryListData(newURLString);
					return;
				}

				if (myImprint.isBusinessProfilePage())
					modifyDealsForCurrentImrpint();

				myImprintRate = null;
				if ((MyGlobalApp.SETTING_DISABLE_RATE_REVIEW == false) && (myImprint.isHideReview() == false))
				{
					String ImprintPhoneString = myImprint.getPhone();
					if (ImprintPhoneString == null) ImprintPhoneString = "";
					getImprintRateAndReview(myImprint.getName(), ImprintPhoneString, myImprint.getImageLogo());
				}
				if (myImprintRate == null)
					myImprintRate = new ImprintRateAndReview(-1.0, 0, new ImprintRateElementList());

			}//if ((lctValue > 0))
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Downloads the deals published under the current imprint's name
	public void modifyDealsForCurrentImrpint()
	{
		try
		{
			myImprintCoupons.clear();
			myImprintCoupons = new ArrayList<ImprintCoupon>();

			String imprintName = URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
			String userIDPart = "";
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
				userIDPart = String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());

			String part1PageURLString = String.format(Locale.US, "&lat=%f&lng=%f", (double)MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6, (double)MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6);
			int PubID = MyGlobalApp.PUB_ID;
			int searchKey = MyGlobalApp.SEARCH_APP_ID;
			String part1EndPageURLString = MyGlobalApp.mDealSearchKey;
			if ((1042 == MyGlobalApp.PUB_ID) || ((1015 == MyGlobalApp.PUB_ID) &&
					(((14 == MyGlobalApp.SEARCH_APP_ID) || (17 == MyGlobalApp.SEARCH_APP_ID)))))
			{
				part1EndPageURLString = "YOUR_DEAL_SEARCH_KEY";
				searchKey = 1;
				PubID = 1042;
			}

			String pageURLString = String.format(Locale.getDefault(), "%s?action=get&adtypeid=2&pubid=%d&appid=%d&key=%s%s&name=%s%s&n=100000",
					"https://api.listings-service.example/api/ads/index.php", PubID, searchKey, part1EndPageURLString, part1PageURLString, imprintName, userIDPart);
			URL url = new URL(pageURLString);
			HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setRequestMethod("GET");

			conn.connect();
			InputStream isr = conn.getInputStream();
			String jsonString = IP_Methods.convertStreamToString(isr, MyGlobalApp.ENCODING_CHARSET);
			JSONObject superObject = null;
			superObject = new JSONObject(jsonString);//parse JSON string
			if (superObject.getString("status").equalsIgnoreCase("success"))
			{
				JSONArray jsonArray = null;
				JSONObject embeddedObject = null;
				int lastIndexLatLng = -1;
				jsonArray = superObject.getJSONArray("ads");
				if (jsonArray != null && jsonArray.length() > 0)
				{
					int ID = 0;
					int headingID = 0;
					int bookID = 0;
					String deal_name = null;
					String deal_heading = null;
					String deal_phnNmber = null;
					String deal_headline = null;
					String deal_copyText = null;
					String deal_startDate = null;
					String deal_endDate = null;
					int adID = 0;
					int adTypeID = -1;
					String adType = null;
					boolean isHasQRCode = false;
					boolean isSponsored = false;
					String searchCities = null;
					String deal_lastModifiedDateTime = null;
					double deal_distance = -1.0;
					String deal_address = null;
					String city = null;
					String state = null;
					String deal_latlng = null;
					String deal_imageHref = null;
					int deal_width = -1;
					int deal_height = -1;
					int level = 1;
					double deal_lat = Double.NaN;
					double deal_lng = Double.NaN;
					boolean isLoginRequired = false;
					int localImprintLevel = 0;
					int latlngIndex = -1;
					String deal_action = null;
					String deal_url = null;
					int deal_position = 0;
					int deal_appid = 0;
					for(int idx=0;idx<jsonArray.length();idx++)
					{
						embeddedObject = jsonArray.getJSONObject(idx);
						ID = 0;
						headingID = 0;
						bookID = 0;
						deal_heading = null;
						deal_headline = null;
						deal_copyText = null;
						deal_startDate = null;
						deal_endDate = null;
						deal_width = -1;
						deal_height = -1;
						adID = 0;
						adType = null;
						searchCities = null;
						deal_lastModifiedDateTime = null;
						deal_distance = -1.0;
						deal_address = null;
						city = null;
						state = null;
						deal_latlng = null;
						deal_lat = Double.NaN;
						deal_lng = Double.NaN;
						latlngIndex = -1;
						isLoginRequired = false;
						adTypeID = -1;
						level = 1;
						localImprintLevel = 0;
						deal_action = null;
						deal_url = null;
						deal_position = 0;
						deal_appid = 0;
						if (embeddedObject.has("id"))
							ID = embeddedObject.getInt("id");
						if (embeddedObject.has("headingid"))
							headingID = embeddedObject.getInt("headingid");
						if (embeddedObject.has("bookid"))
							bookID = embeddedObject.getInt("bookid");

						deal_name = embeddedObject.has("name") ? embeddedObject.getString("name").replaceAll("&nbsp;", "").trim() : null;
						deal_heading = embeddedObject.has("heading") ? embeddedObject.getString("heading").replaceAll("&nbsp;", "").trim() : null;
						deal_phnNmber = embeddedObject.has("phone") ? embeddedObject.getString("phone") : null;
						deal_headline = embeddedObject.has("headline") ? embeddedObject.getString("headline") : null;
						deal_copyText = embeddedObject.has("copytext") ? embeddedObject.getString("copytext") : null;
						if ((deal_copyText != null) && deal_copyText.equalsIgnoreCase("null"))
							deal_copyText = null;

						deal_startDate = embeddedObject.has("startdate") ? embeddedObject.getString("startdate") : null;
						deal_endDate = embeddedObject.has("enddate") ? embeddedObject.getString("enddate") : null;

						adID = embeddedObject.getInt("adid");
						if (embeddedObject.has("adtypeid"))
							adTypeID = embeddedObject.getInt("adtypeid");
						adType = embeddedObject.getString("adtype");
						isHasQRCode = embeddedObject.has("hasqr") ? embeddedObject.getInt("hasqr") > 0 : false;
						isSponsored = embeddedObject.has("sponsored") ? embeddedObject.getInt("sponsored") > 0 : false;
						searchCities = embeddedObject.has("searchcities") ? embeddedObject.getString("searchcities") : null;
						if (((searchCities == null) || (searchCities.length() == 0)) && embeddedObject.has("book"))
						{
							searchCities = embeddedObject.getString("book");
							if ((searchCities != null) && searchCities.equalsIgnoreCase("NONE"))
								searchCities = null;
						}
						deal_lastModifiedDateTime = embeddedObject.getString("lastmodified");

						if (embeddedObject.has("distance"))
							deal_distance = embeddedObject.getDouble("distance");
						deal_address = embeddedObject.has("address") ? embeddedObject.getString("address") : null;
						city = embeddedObject.has("city") ? embeddedObject.getString("city") : null;
						state = embeddedObject.has("state") ? embeddedObject.getString("state") : null;
						if ((city != null) && (city.length() != 0))
						{
							if ((state != null) && (state.length() > 0))
								state = String.format("%s %s", city, state);
							else
								state = city;
						}
						if (embeddedObject.has("lat"))
							deal_lat = embeddedObject.getDouble("lat");
						if (embeddedObject.has("lng"))
							deal_lng = embeddedObject.getDouble("lng");

						if ((deal_distance >= 0) && !Double.isNaN(deal_lat) && !Double.isNaN(deal_lng))
						{
							latlngIndex = lastIndexLatLng + 1;
							lastIndexLatLng = latlngIndex;
							deal_latlng = String.format(Locale.US, "%f,%f", deal_lat, deal_lng);//latitude,longitude value

						}
						isLoginRequired = embeddedObject.has("loginrequired") ? embeddedObject.getInt("loginrequired") > 0 : false;
						level = embeddedObject.has("level") ? embeddedObject.getInt("level") : 1;
						localImprintLevel = embeddedObject.has("level") ? embeddedObject.getInt("level") : 0;
						deal_imageHref = embeddedObject.has("imagehref") ? embeddedObject.getString("imagehref") : null;
						if (deal_imageHref != null)
						{
							if (deal_imageHref.startsWith("https://") ||  deal_imageHref.startsWith("http://"))
								deal_imageHref = deal_imageHref.replace("http://www.legacy-listings.example", "https://api.listings-service.example").replace("https://www.legacy-listings.example", "https://api.listings-service.example").replace("http://legacy-listings.example", "https://api.listings-service.example");
							else
								deal_imageHref = String.format("https://api.listings-service.example/%s", deal_imageHref);
						}
						deal_width = embeddedObject.has("width") ? embeddedObject.getInt("width") : -1;
						deal_height = embeddedObject.has("height") ? embeddedObject.getInt("height") : -1;
						deal_action = embeddedObject.has("action") ? embeddedObject.getString("action") : null;
						deal_url = embeddedObject.has("url") ? embeddedObject.getString("url") : null;
						deal_position = embeddedObject.has("position") ? embeddedObject.getInt("position") : 0;
						deal_appid = embeddedObject.has("appid") ? embeddedObject.getInt("appid") : 0;

						ImprintCoupon coupon = new ImprintCoupon(deal_name, deal_heading, deal_phnNmber, deal_address, state, deal_latlng, adID, adTypeID, deal_headline, deal_copyText, deal_startDate, deal_endDate,
								deal_width, deal_height, deal_imageHref, adType, isHasQRCode, searchCities, deal_lastModifiedDateTime, isSponsored, deal_distance,
								level, isLoginRequired, localImprintLevel, ID, headingID, bookID, deal_lat, deal_lng, latlngIndex, deal_action, deal_url, deal_position, deal_appid);
						myImprintCoupons.add(coupon);
					}
					if (myImprintCoupons.size() > 0)
						myImprint.setHasCoupon(true);
				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return;
	}
}
