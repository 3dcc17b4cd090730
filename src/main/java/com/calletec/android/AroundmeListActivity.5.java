package com.calletec.android;

import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AroundmeListActivity extends FragmentActivity implements
																	View.OnTouchListener,
																	TouchableWrapper.UpdateMapAfterUserInterection,
																	OnBackRestoreListener,
																	OnMapReadyCallback
{
	ArrayList<ImprintCoupon> mImprintADBannerList;
	
	int dataAnnotationNumber;
	
	
	public void getADBannerForID(int adID
								){
		
		try{
			String mURL;
			String lADBannerDataURL;
			
			// This is to identify the mobile device.
			String droidID =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String userIDParam;
			
			mURL = "https://api.adservice.example/api/ads/index.php";
			
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
				
				userIDParam = String.format("&userid=%d", 
										MyGlobalApp.mLoginGlobalUser.getUserID());
			}else{
				
				userIDParam = "";
			}
			
			
			int tPubID = MyGlobalApp.PUB_ID;
			int tSearchAppID = MyGlobalApp.SEARCH_APP_ID;
	    	String tDealKey = MyGlobalApp.mDealSearchKey;
	    	
	    	// Some publisher/app combinations query the ads with a fixed publisher, app and key.
	    	if ( (1042 == tPubID) || (1015 == tPubID && (14 == tSearchAppID || 17 == tSearchAppID)) ) {

	    		tDealKey = "YOUR_DEAL_SEARCH_KEY";
	    		tSearchAppID = 1;
	    		tPubID = 1042;
			}
			
			mURL += String.format("?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d",
					 								tPubID, 
					 								tSearchAppID, 
					 								adID,
					 								tDealKey,
			                                        droidID,
					 								userIDParam,
					 						        MyGlobalApp.mImprintViewModeType + 2);
			
	    	
			//----------------------------------------------------------------------------------------------------------------
			// Two-way communications with Web Server
	    	// Connect to attain JSON object
			//----------------------------------------------------------------------------------------------------------------
			URL url = new URL(mURL);
			HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

			// Set HTTP method to GET.
			connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestMethod("GET");

			// Open communication link (network traffic occurs here).
			connection.connect();

			// Retrieve the response from server
			InputStream is = connection.getInputStream();
			
			lADBannerDataURL = IP_Methods.convertStreamToString(is,MyGlobalApp.ENCODING_CHARSET);
			
					JSONObject lADBannerDataURLJSON = new JSONObject(lADBannerDataURL);
					
					JSONArray arrayADBanner = lADBannerDataURLJSON.getJSONArray("ads");

					if (arrayADBanner != null && arrayADBanner.length() > 0){
						
						JSONObject placeObj = arrayADBanner.getJSONObject(0);
											
						// ID
						int adBannerID = ( placeObj.has("id")) ? placeObj.getInt("id") : 0;

						// Headingid
						int headingID = (placeObj.has("headingid")) ? placeObj.getInt("headingid") : 0;

						// Bookid
						int bookID = (placeObj.has("bookid")) ? placeObj.getInt("bookid") : 0;
						
						// Name
						String adSpaceName = (placeObj.has("name")) ? placeObj.getString("name").replaceAll("&nbsp;","").trim() 
									                                : null;

						
						// Heading
						String heading = (placeObj.has("heading")) ? placeObj.getString("heading").replaceAll("&nbsp;","").trim() 
									                                : null;
						
						// Phone
						String phone = (placeObj.has("phone")) ? placeObj.getString("phone") 
								                               : null;
						
						// Headline
						String headline = (placeObj.has("headline")) ? placeObj.getString("headline") 
								                               : null;
						
						
						// Copytext
						String copytext = (placeObj.has("copytext")) ? placeObj.getString("copytext") 
								                               : null;
						
						if ( copytext != null && copytext.equalsIgnoreCase("null") )
							copytext = null;
						
						// Start Date
						String startDate = (placeObj.has("startdate")) ? placeObj.getString("startdate") 
								                               : null;
						
						// End Date
						String endDate = (placeObj.has("enddate")) ? placeObj.getString("enddate") 
								                               : null;
						
						// adID
						int adBannerAdID = placeObj.getInt("adid");
												
						// adtypeid
						int adBannerAdTypeID = (placeObj.has("adtypeid")) ? placeObj.getInt("adtypeid") 
								                                     : -1;
                        
						// AdType
						String adType = placeObj.getString("adtype");
						
						// hasqr
						boolean bannerHasQR = (placeObj.has("hasqr")) ? (placeObj.getInt("hasqr") > 0) 
								                                       : false;
						
						// sponsored
						boolean bannerSponsored = (placeObj.has("sponsored")) ? (placeObj.getInt("sponsored") > 0) 
								                                               : false;
						
						// Searchcities
						String searchCities = (placeObj.has("searchcities")) ? placeObj.getString("searchcities") 
								                                             : null;
						
						// Without search cities, fall back to the book; "NONE" stands for no book
						if ( (null == searchCities || searchCities.length() == 0) && placeObj.has("book")) {
							
							searchCities = placeObj.getString("book");
							if ( null != searchCities && searchCities.equalsIgnoreCase("NONE") ) {
								
								searchCities = null;
							}
						}
						
						// Lastmodified
						String lastmodified = placeObj.getString("lastmodified");
						
						// Distance
						double bannerDistance = (placeObj.has("distance")) ? placeObj.getDouble("distance") 
								                                           : -1;
												
						// Address
						String bannerAddress = (placeObj.has("address")) ? placeObj.getString("address") 
								                               : null;
												
						// Banner City
						String bannerCity = (placeObj.has("city")) ? placeObj.getString("city") 
								                               : null;
						
						// Banner State
						String bannerState = (placeObj.has("state")) ? placeObj.getString("state") 
								                               : null;
						
						String bannerCityState = null;
						if ( bannerCity == null || bannerCity.length() == 0) {
							
							bannerCityState = bannerState;
							
						} else {
							
							bannerCityState = bannerCity;
							
							if (bannerState != null && bannerState.length() > 0) {
								
								bannerCityState = String.format("%s %s", bannerCity,
																		 bannerState);
							} 
						}
						
						// Banner Latitude
						double latitude = ( placeObj.has("lat")) ? placeObj.getDouble("lat") 
												                           : Double.NaN;
						
						// Banner Longitude
						double longitude = ( placeObj.has("lng")) ? placeObj.getDouble("lng") 
				                           : Double.NaN;
						
						String latLongString = null;
						int dataAnnotationID = -1;
						
						if (bannerDistance >= 0 && !Double.isNaN(latitude) && !Double.isNaN(longitude)){
							
							latLongString = String.format(Locale.US, "%f,%f",
								                      latitude, 
								                      longitude);
							dataAnnotationID = dataAnnotationNumber++;
						}
						
						// Login Required
						boolean loginrequired = (placeObj.has("loginrequired")) ? placeObj.getInt("loginrequired") > 0 
								                                                : false;
						
						// Banner Level
						int adBannerLevel = (placeObj.has("level")) ? placeObj.getInt("level") 
								                                   : 1;
						
						// Banner Level for search
						int adBannerLevelForSearch = (placeObj.has("level")) ? placeObj.getInt("level") 
								                                                   : 0;						
						
                         // IMAGE LINK
						String imageHREF = ( placeObj.has("imagehref") ) ? placeObj.getString("imagehref") : null;
						
						//Check Whether Http or https...
						if (null != imageHREF && !(imageHREF.startsWith("https://") || imageHREF.startsWith("http://"))) {
							
							imageHREF = String.format("https://api.adservice.example/%s", imageHREF);
						} else {
						
							if (null != imageHREF) {
								
								imageHREF = imageHREF.replace("http://www.nearbyguide.example", "https://api.adservice.example");
								imageHREF = imageHREF.replace("https://www.nearbyguide.example", "https://api.adservice.example");
								imageHREF = imageHREF.replace("http://nearbyguide.example", "https://api.adservice.example");
							}
						}
						
						// WIDTH
						int Width = ( placeObj.has("width") ) ? placeObj.getInt("width") : -1;
						
						// HEIGHT
						int Height = ( placeObj.has("height") ) ? placeObj.getInt("height") : -1;
						
						// ACTION
						String bannerAction = ( placeObj.has("action") ) ? placeObj.getString("action") : null;
						
						// URL
						String bannerURL = ( placeObj.has("url") ) ? placeObj.getString("url") : null;
						
						// POSITION
						int bannerPosition = ( placeObj.has("position") ) ? placeObj.getInt("position") : 0;
						
						// APPID
						int bannerAppID = ( placeObj.has("appid") ) ? placeObj.getInt("appid") : 0;
						
						ImprintCoupon myCoupon = new ImprintCoupon( adSpaceName,
								                                      heading,
								                                      phone,
								                                      bannerAddress,
								                                      bannerCityState,
								                                      latLongString,
								                                      
								                                      adBannerAdID,
								                                      
								                                      adBannerAdTypeID,
								                                      
								                                      headline,
								                                      copytext,
								                                      startDate,
								                                      endDate,								                                      
								                                      Width,
								                                      Height,
								                                      imageHREF,
								                                      adType,
								                                      bannerHasQR,
								                                      searchCities,
								                                      lastmodified,
								                                      bannerSponsored,
								                                      bannerDistance,
	                                                                  adBannerLevel,
	                                                                  loginrequired,
	                                                                  adBannerLevelForSearch,
	                                                                  adBannerID,
	                                                                  headingID,
	                                                                  bookID,
	                                                                  latitude,
	                                                                  longitude,
	                                                                  dataAnnotationID,
                                                                      bannerAction,
                                                                      bannerURL,
                                                                      bannerPosition,
                                                                      bannerAppID
																      );
						
						mImprintADBannerList.add(myCoupon);
					}
		}catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	
	public void getADBannerFromCMS(int numberOfItemsForCMSSearch
			                       )
	{
        if (MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS == false){
			
			return;
		}
		
		if (numberOfItemsForCMSSearch < 0)
			return;
		
		try{
			String mURL;
			String lADBannerDataURL;
			
			// This is to identify the mobile device.
			String droidID =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String userIDParam;
			
			mURL = "https://api.adservice.example/api/ads/index.php";
			
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
				
				userIDParam = String.format("&userid=%d", 
										MyGlobalApp.mLoginGlobalUser.getUserID());
			}else{
				
				userIDParam = "";
			}
			
			String bookIDParam = "";
			if (MyGlobalApp.PUB_BOOK_ID > 0){
				
				bookIDParam = String.format("&bookid=%d", MyGlobalApp.PUB_BOOK_ID);
			}
				
			int tPubID = MyGlobalApp.PUB_ID;
			int tSearchAppID = MyGlobalApp.SEARCH_APP_ID;
	    	String tDealKey = MyGlobalApp.mDealSearchKey;
	    	
	    	// Some publisher/app combinations query the ads with a fixed publisher, app and key.
	    	if ( (1042 == tPubID) || (1015 == tPubID && (14 == tSearchAppID || 17 == tSearchAppID)) ) {

	    		tDealKey = "YOUR_DEAL_SEARCH_KEY";
	    		tPubID = 1042;
	    		tSearchAppID = 1;
			}
			
			mURL += String.format("?action=get&pubid=%d&appid=%d&adtypeid=15&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d%s",
					 								tPubID, 
					 								tSearchAppID, 
					 								tDealKey,
			                                        droidID,
					 								userIDParam,
					 						        numberOfItemsForCMSSearch,
					 						        bookIDParam);
					 						        
			
	    	// The key is masked in the log output.
	    	Log.e("getADBannerFromCMS", mURL.replace("key=" + tDealKey, "key=***"));
			//----------------------------------------------------------------------------------------------------------------
			// Two-way communications with Web Server
	    	// Connect to attain JSON object
			//----------------------------------------------------------------------------------------------------------------
			URL url = new URL(mURL);
			HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

			// Set HTTP method to GET.
			connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestMethod("GET");

			// Open communication link (network traffic occurs here).
			connection.connect();

			// Retrieve the response from server
			InputStream is = connection.getInputStream();
			
			lADBannerDataURL = IP_Methods.convertStreamToString(is,MyGlobalApp.ENCODING_CHARSET);
			
					JSONObject lADBannerDataURLJSON = new JSONObject(lADBannerDataURL);
					
					
					JSONArray arrayADBanner = lADBannerDataURLJSON.getJSONArray("ads");
                    
					if (arrayADBanner != null){
						
						for (int i = 0; i < arrayADBanner.length(); i++) {

							JSONObject placeObj = arrayADBanner.getJSONObject(i);
												
							// ID
							int adBannerID = ( placeObj.has("id")) ? placeObj.getInt("id") : 0;
	
							// Headingid
							int headingID = (placeObj.has("headingid")) ? placeObj.getInt("headingid") : 0;
	
							// Bookid
							int bookID = (placeObj.has("bookid")) ? placeObj.getInt("bookid") : 0;
							
							// Name
							String adSpaceName = (placeObj.has("name")) ? placeObj.getString("name").replaceAll("&nbsp;","").trim() 
										                                : null;
	
							
							// Heading
							String heading = (placeObj.has("heading")) ? placeObj.getString("heading").replaceAll("&nbsp;","").trim() 
										                                : null;
							
							// Phone
							String phone = (placeObj.has("phone")) ? placeObj.getString("phone") 
									                               : null;
							
							// Headline
							String headline = (placeObj.has("headline")) ? placeObj.getString("headline") 
									                               : null;
							
							
							// Copytext
							String copytext = (placeObj.has("copytext")) ? placeObj.getString("copytext") 
									                               : null;
							
							if ( copytext != null && copytext.equalsIgnoreCase("null") )
								copytext = null;
							
							// Start Date
							String startDate = (placeObj.has("startdate")) ? placeObj.getString("startdate") 
									                               : null;
							
							// End Date
							String endDate = (placeObj.has("enddate")) ? placeObj.getString("enddate") 
									                               : null;
							
							// adID
							int adBannerAdID = placeObj.getInt("adid");
													
							// adtypeid
							int adBannerAdTypeID = (placeObj.has("adtypeid")) ? placeObj.getInt("adtypeid") 
									                                     : -1;
	                        
							// AdType
							String adType = placeObj.getString("adtype");
							
							// hasqr
							boolean bannerHasQR = (placeObj.has("hasqr")) ? (placeObj.getInt("hasqr") > 0) 
									                                       : false;
							
							// sponsored
							boolean bannerSponsored = (placeObj.has("sponsored")) ? (placeObj.getInt("sponsored") > 0) 
									                                               : false;
							
							// Searchcities
							String searchCities = (placeObj.has("searchcities")) ? placeObj.getString("searchcities") 
									                                             : null;
							
							// Without search cities, fall back to the book; "NONE" stands for no book
							if ( (null == searchCities || searchCities.length() == 0) && placeObj.has("book")) {
								
								searchCities = placeObj.getString("book");
								if ( null != searchCities && searchCities.equalsIgnoreCase("NONE") ) {
									
									searchCities = null;
								}
							}
							
							// Lastmodified
							String lastmodified = placeObj.getString("lastmodified");
							
							// Distance
							double bannerDistance = (placeObj.has("distance")) ? placeObj.getDouble("distance") 
									                                           : -1;
													
							// Address
							String bannerAddress = (placeObj.has("address")) ? placeObj.getString("address") 
									                               : null;
													
							// Banner City
							String bannerCity = (placeObj.has("city")) ? placeObj.getString("city") 
									                               : null;
							
							// Banner State
							String bannerState = (placeObj.has("state")) ? placeObj.getString("state") 
									                               : null;
							
							String bannerCityState = null;
							if ( bannerCity == null || bannerCity.length() == 0) {
								
								bannerCityState = bannerState;
								
							} else {
								
								bannerCityState = bannerCity;
								
								if (bannerState != null && bannerState.length() > 0) {
									
									bannerCityState = String.format("%s %s", bannerCity,
																			 bannerState);
								} 
							}
							
							// Banner Latitude
							double latitude = ( placeObj.has("lat")) ? placeObj.getDouble("lat") 
													                           : Double.NaN;
							
							// Banner Longitude
							double longitude = ( placeObj.has("lng")) ? placeObj.getDouble("lng") 
					                           : Double.NaN;
							
							String latLongString = null;
							int dataAnnotationID = -1;
							
							if (bannerDistance >= 0 && !Double.isNaN(latitude) && !Double.isNaN(longitude)){
								
								latLongString = String.format(Locale.US, "%f,%f",
									                      latitude, 
									                      longitude);
								dataAnnotationID = dataAnnotationNumber++;
							}
							
							// Login Required
							boolean loginrequired = (placeObj.has("loginrequired")) ? placeObj.getInt("loginrequired") > 0 
									                                                : false;
							
							// Banner Level
							int adBannerLevel = (placeObj.has("level")) ? placeObj.getInt("level") 
									                                   : 1;
							
							// Banner Level for search
							int adBannerLevelForSearch = (placeObj.has("level")) ? placeObj.getInt("level") 
									                                                   : 0;						
							
	                         // IMAGE LINK
							String imageHREF = ( placeObj.has("imagehref") ) ? placeObj.getString("imagehref") : null;
							
							//Check Whether Http or https...
							if (null != imageHREF && !(imageHREF.startsWith("https://") || imageHREF.startsWith("http://"))) {
								
								imageHREF = String.format("https://api.adservice.example/%s", imageHREF);
							} else {
							
								if (null != imageHREF) {
									
									imageHREF = imageHREF.replace("http://www.nearbyguide.example", "https://api.adservice.example");
									imageHREF = imageHREF.replace("https://www.nearbyguide.example", "https://api.adservice.example");
									imageHREF = imageHREF.replace("http://nearbyguide.example", "https://api.adservice.example");
								}
							}
							
							// WIDTH
							int Width = ( placeObj.has("width") ) ? placeObj.getInt("width") : -1;
							
							// HEIGHT
							int Height = ( placeObj.has("height") ) ? placeObj.getInt("height") : -1;
							
							// ACTION
							String bannerAction = ( placeObj.has("action") ) ? placeObj.getString("action") : null;
							
							// URL
							String bannerURL = ( placeObj.has("url") ) ? placeObj.getString("url") : null;
							
							// POSITION
							int bannerPosition = ( placeObj.has("position") ) ? placeObj.getInt("position") : 0;
							
							// APPID
							int bannerAppID = ( placeObj.has("appid") ) ? placeObj.getInt("appid") : 0;
	
							ImprintCoupon myCoupon = new ImprintCoupon( adSpaceName,
									                                      heading,
									                                      phone,
									                                      bannerAddress,
									                                      bannerCityState,
									                                      latLongString,
									                                      
									                                      adBannerAdID,
									                                      
									                                      adBannerAdTypeID,
									                                      
									                                      headline,
									                                      copytext,
									                                      startDate,
									                                      endDate,								                                      
									                                      Width,
									                                      Height,
									                                      imageHREF,
									                                      adType,
									                                      bannerHasQR,
									                                      searchCities,
									                                      lastmodified,
									                                      bannerSponsored,
									                                      bannerDistance,
		                                                                  adBannerLevel,
		                                                                  loginrequired,
		                                                                  adBannerLevelForSearch,
		                                                                  adBannerID,
		                                                                  headingID,
		                                                                  bookID,
		                                                                  latitude,
		                                                                  longitude,
		                                                                  dataAnnotationID,
	                                                                      bannerAction,
	                                                                      bannerURL,
	                                                                      bannerPosition,
	                                                                      bannerAppID
																	      );
							
							mImprintADBannerList.add(myCoupon);
						}
					
					}
		}catch (Exception e) {
			
			e.printStackTrace();
		}
	}
}
