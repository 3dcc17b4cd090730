package com.calletec.android;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverListActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener {

    LinearLayout mHoursControLayout;

    // for HOURS SECTION
    LayoutInflater mAppInflater;

    // ADs +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    int dataAnnotationNumber = 0;
    ArrayList<ImprintCoupon> mImprintADBannerList; 




    public void getADBannerForID(int adID) {
        try {
            String device_uuid = Settings.Secure.getString(getContentResolver(),  Settings.Secure.ANDROID_ID);


            String suserid = "";
            if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
                suserid = String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());


            // GET ADS
            int pubID = MyGlobalApp.PUB_ID;
            int appID = MyGlobalApp.SEARCH_APP_ID;
            String savedDealSearchKey = MyGlobalApp.mDealSearchKey;
            if(pubID == 1042)
            {
                pubID = 1042;
                appID = 1;
                savedDealSearchKey = "YOUR_DEAL_SEARCH_KEY";
            }
            else if(pubID == 1015 && (appID == 17 || appID == 14))
            {
                pubID = 1042;
                appID = 1;
                savedDealSearchKey = "YOUR_DEAL_SEARCH_KEY";
            }

                String urlString = String.format("%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d", 
                        "https://apiv2.listings.example/api/ads/index.php", 
                        pubID,
                        appID,
                        adID,
                        savedDealSearchKey,
                        device_uuid,
                        suserid,
                        MyGlobalApp.mImprintViewModeType+2);               


                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());		      
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");		      
                urlConnection.setRequestMethod("GET");		      
                urlConnection.connect();	 
                String json = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                JSONObject myjson = new JSONObject(json);
                JSONArray root = myjson.getJSONArray("ads");

                if(root != null && root.length() > 0)
                {	            	
                    JSONObject jo_inside = root.getJSONObject(0);

                    int businessID = 0;
                    int headingID = 0;
                    int bookID = 0;
                    String businessName = null;
                    String headingName = null;
                    String phone = null;
                    String headline = null;
                    String copy = null;
                    String startdate = null;
                    String enddate = null;
                    int adid = 0;
                    int adtypeID = -1;
                    String adtype = null;
                    boolean hasQR = false;
                    boolean sponsored = false;
                    String hisBooks = null;
                    String lastupdated = null;
                    double distance = -1.0;
                    String address = null;
                    String city = null;
                    String state = null;
                    String cityState = null;
                    double lat = 0.0;
                    double lng = 0.0;
                    String annot = null;
                    int originatingAnnotationNumber = -1;
                    int pin_number = -1;
                    boolean loginRequired = false;
                    int imprintLevel = 0;
                    int adLevel = 0;
                    String mAdTypeClickAction = null;
                    String mAdTypeClickURL = null;
                    int mAdPosition = 0;
                    int mAppID_forAdJSON = 0;

                    if(jo_inside.has("id"))
                    {
                        businessID = jo_inside.getInt("id");
                    }
                    if(jo_inside.has("headingid"))
                    {
                        headingID = jo_inside.getInt("headingid");
                    }
                    if(jo_inside.has("bookid"))
                    {
                        bookID = jo_inside.getInt("bookid");
                    }
                    if(jo_inside.has("name"))
                    {
                        businessName = jo_inside.getString("name");
                        businessName = businessName.replaceAll("&nbsp;", "").trim();
                    }
                    if(jo_inside.has("heading"))
                    {
                        headingName = jo_inside.getString("heading");
                        headingName = headingName.replaceAll("&nbsp;", "").trim();
                    }
                    if(jo_inside.has("phone"))
                    {
                        phone = jo_inside.getString("phone");
                    }
                    if(jo_inside.has("headline"))
                    {
                        headline = jo_inside.getString("headline");
                    }
                    if(jo_inside.has("copytext"))
                    {
                        copy = jo_inside.getString("copytext");

                        if(copy != null && copy.equalsIgnoreCase("null"))
                        {
                            copy = null;
                        }
                    }
                    if(jo_inside.has("startdate"))
                    {
                        startdate = jo_inside.getString("startdate");
                    }
                    if(jo_inside.has("enddate"))
                    {
                        enddate = jo_inside.getString("enddate");
                    }
                    adid = jo_inside.getInt("adid");
                    if(jo_inside.has("adtypeid"))
                    {
                        adtypeID = jo_inside.getInt("adtypeid");
                    }
                    adtype = jo_inside.getString("adtype");
                    if(jo_inside.has("hasqr"))
                    {
                        hasQR = jo_inside.getInt("hasqr") > 0;
                    }
                    if(jo_inside.has("sponsored"))
                    {
                        sponsored = jo_inside.getInt("sponsored") > 0;
                    }
                    if(jo_inside.has("searchcities"))
                    {
                        hisBooks = jo_inside.getString("searchcities");
                    }
                    // OVERRITE
                    if((hisBooks == null || hisBooks.length() == 0) && jo_inside.has("book"))
                    {
                        hisBooks = jo_inside.getString("book");
                        if(hisBooks != null && hisBooks.equalsIgnoreCase("NONE"))
                        {
                            hisBooks = null;
                        }
                    }
                    lastupdated = jo_inside.getString("lastmodified");
                    if(jo_inside.has("distance"))
                    {
                        distance = jo_inside.getDouble("distance");
                    }
                    if(jo_inside.has("address"))
                    {
                        address = jo_inside.getString("address");
                    }
                    if(jo_inside.has("city"))
                    {
                        city = jo_inside.getString("city");
                    }
                    if(jo_inside.has("state"))
                    {
                        state = jo_inside.getString("state");
                    }                            
                    if(city != null && city.length() != 0)
                    {	 
                        cityState = city;
                        if(state != null && state.length() > 0)
                        {
                            cityState = String.format("%s %s", city, state);
                        }
                    }
                    else
                    {
                        cityState = state;
                    }

                    if(jo_inside.has("lat"))
                    {
                        lat = jo_inside.getDouble("lat");
                    }
                    else
                    {
                        lat = Double.NaN;
                    }
                    if(jo_inside.has("lng"))
                    {
                        lng = jo_inside.getDouble("lng");
                    }
                    else
                    {
                        lng = Double.NaN;
                    }
                    if(distance >= 0 && !Double.isNaN(lat) && !Double.isNaN(lng))
                    {
                        annot = String.format(Locale.US, "%f,%f", lat, lng);
                        pin_number = this.dataAnnotationNumber++;
                        originatingAnnotationNumber = pin_number;
                    }


                    // check for loginrequired
                    if(jo_inside.has("loginrequired"))
                    {
                        loginRequired = jo_inside.getInt("loginrequired") > 0;
                    }
                    // check for imprintLevel
                    if(jo_inside.has("level"))
                        imprintLevel = jo_inside.getInt("level");
                    else
                        imprintLevel = 1;

                    // same level value, defaulting to 0
                    if(jo_inside.has("level"))
                        adLevel = jo_inside.getInt("level");
                    else
                        adLevel = 0;



                    String imageURL = null;
                    String imageHref = null;
                    // get imagehref
                    if(jo_inside.has("imagehref"))
                    {
                        imageHref = jo_inside.getString("imagehref");
                    }

                    if(imageHref != null)
                    {
                        if(!imageHref.startsWith("https://") && !imageHref.startsWith("http://"))
                            imageURL = String.format("https://apiv2.listings.example/%s", imageHref);
                        else
                        {
                            imageURL = imageHref.replace("http://www.cityfinder.example", "https://apiv2.listings.example");
                            imageURL = imageURL.replace("https://www.cityfinder.example", "https://apiv2.listings.example");
                            imageURL = imageURL.replace("http://cityfinder.example", "https://apiv2.listings.example");
                        }
                    }


                    int imageWidth = -1, imageHeight = -1;
                    if(jo_inside.has("width"))
                        imageWidth = jo_inside.getInt("width");

                    if(jo_inside.has("height"))
                        imageHeight = jo_inside.getInt("height");

                    if(jo_inside.has("action"))
                        mAdTypeClickAction = jo_inside.getString("action");

                    if(jo_inside.has("url"))
                        mAdTypeClickURL = jo_inside.getString("url");

                    if(jo_inside.has("position"))
                        mAdPosition = jo_inside.getInt("position");

                    if(jo_inside.has("appid"))
                        mAppID_forAdJSON = jo_inside.getInt("appid");


                    // MAKE OBJECT
                    ImprintCoupon imprintCouponData = new ImprintCoupon(businessName, headingName, phone, address, cityState, annot, adid, adtypeID, headline, copy, startdate, enddate, imageWidth,imageHeight,
                            imageURL, adtype, hasQR, hisBooks, lastupdated, sponsored, distance, imprintLevel, loginRequired, adLevel, businessID,
                            headingID, bookID, lat, lng, originatingAnnotationNumber, mAdTypeClickAction, mAdTypeClickURL, mAdPosition, mAppID_forAdJSON);


                    // ADD TO LIST
                    mImprintADBannerList.add(imprintCouponData);	            	
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getADBannerFromCMS(int numberOfAD) {
        if(!MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS)
            return;

        if(numberOfAD < 0)             
            return;


        try {
            String device_uuid = Settings.Secure.getString(getContentResolver(),  Settings.Secure.ANDROID_ID);

            String suserid = "";
            if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
                suserid = String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());


            // GET ADS
            int pubID = MyGlobalApp.PUB_ID;
            int appID = MyGlobalApp.SEARCH_APP_ID;
            String savedDealSearchKey = MyGlobalApp.mDealSearchKey;
            if(pubID == 1042)
            {
                pubID = 1042;
                appID = 1;
                savedDealSearchKey = "YOUR_DEAL_SEARCH_KEY";
            }
            else if(pubID == 1015 && (appID == 17 || appID == 14))
            {
                pubID = 1042;
                appID = 1;
                savedDealSearchKey = "YOUR_DEAL_SEARCH_KEY";
            }


                String urlString = String.format("%s?action=get&pubid=%d&appid=%d&adtypeid=15&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d", 
                        "https://apiv2.listings.example/api/ads/index.php", 
                        pubID, 
                        appID,
                        savedDealSearchKey,
                        device_uuid,
                        suserid,
                        numberOfAD); 

                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());		      
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");		      
                urlConnection.setRequestMethod("GET");		      
                urlConnection.connect();	 
                String json = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                JSONObject myjson = new JSONObject(json);
                JSONArray root = myjson.getJSONArray("ads");

                if(root != null)
                    for(int n = 0; n < root.length(); ++n)
                    {	            	
                        JSONObject jo_inside = root.getJSONObject(n);

                        int businessID = 0;
                        int headingID = 0;
                        int bookID = 0;
                        String businessName = null;
                        String headingName = null;
                        String phone = null;
                        String headline = null;
                        String copy = null;
                        String startdate = null;
                        String enddate = null;
                        int adid = 0;
                        int adtypeID = -1;
                        String adtype = null;
                        boolean hasQR = false;
                        boolean sponsored = false;
                        String hisBooks = null;
                        String lastupdated = null;
                        double distance = -1.0;
                        String address = null;
                        String city = null;
                        String state = null;
                        String cityState = null;
                        double lat = 0.0;
                        double lng = 0.0;
                        String annot = null;
                        int originatingAnnotationNumber = -1;
                        int pin_number = -1;
                        boolean loginRequired = false;
                        int imprintLevel = 0;
                        int adLevel = 0;
                        String mAdTypeClickAction = null;
                        String mAdTypeClickURL = null;
                        int mAdPosition = 0;
                        int mAppID_forAdJSON = 0;


                        if(jo_inside.has("id"))
                        {
                            businessID = jo_inside.getInt("id");
                        }
                        if(jo_inside.has("headingid"))
                        {
                            headingID = jo_inside.getInt("headingid");
                        }
                        if(jo_inside.has("bookid"))
                        {
                            bookID = jo_inside.getInt("bookid");
                        }
                        if(jo_inside.has("name"))
                        {
                            businessName = jo_inside.getString("name");
                            businessName = businessName.replaceAll("&nbsp;", "").trim();
                        }
                        if(jo_inside.has("heading"))
                        {
                            headingName = jo_inside.getString("heading");
                            headingName = headingName.replaceAll("&nbsp;", "").trim();
                        }
                        if(jo_inside.has("phone"))
                        {
                            phone = jo_inside.getString("phone");
                        }
                        if(jo_inside.has("headline"))
                        {
                            headline = jo_inside.getString("headline");
                        }
                        if(jo_inside.has("copytext"))
                        {
                            copy = jo_inside.getString("copytext");

                            if(copy != null && copy.equalsIgnoreCase("null"))
                            {
                                copy = null;
                            }
                        }
                        if(jo_inside.has("startdate"))
                        {
                            startdate = jo_inside.getString("startdate");
                        }
                        if(jo_inside.has("enddate"))
                        {
                            enddate = jo_inside.getString("enddate");
                        }
                        adid = jo_inside.getInt("adid");
                        if(jo_inside.has("adtypeid"))
                        {
                            adtypeID = jo_inside.getInt("adtypeid");
                        }
                        adtype = jo_inside.getString("adtype");
                        if(jo_inside.has("hasqr"))
                        {
                            hasQR = jo_inside.getInt("hasqr") > 0;
                        }
                        if(jo_inside.has("sponsored"))
                        {
                            sponsored = jo_inside.getInt("sponsored") > 0;
                        }
                        if(jo_inside.has("searchcities"))
                        {
                            hisBooks = jo_inside.getString("searchcities");
                        }
                        // OVERRITE
                        if((hisBooks == null || hisBooks.length() == 0) && jo_inside.has("book"))
                        {
                            hisBooks = jo_inside.getString("book");
                            if(hisBooks != null && hisBooks.equalsIgnoreCase("NONE"))
                            {
                                hisBooks = null;
                            }
                        }
                        lastupdated = jo_inside.getString("lastmodified");
                        if(jo_inside.has("distance"))
                        {
                            distance = jo_inside.getDouble("distance");
                        }
                        if(jo_inside.has("address"))
                        {
                            address = jo_inside.getString("address");
                        }
                        if(jo_inside.has("city"))
                        {
                            city = jo_inside.getString("city");
                        }
                        if(jo_inside.has("state"))
                        {
                            state = jo_inside.getString("state");
                        }                            
                        if(city != null && city.length() != 0)
                        {	 
                            cityState = city;
                            if(state != null && state.length() > 0)
                            {
                                cityState = String.format("%s %s", city, state);
                            }
                        }
                        else
                        {
                            cityState = state;
                        }

                        if(jo_inside.has("lat"))
                        {
                            lat = jo_inside.getDouble("lat");
                        }
                        else
                        {
                            lat = Double.NaN;
                        }
                        if(jo_inside.has("lng"))
                        {
                            lng = jo_inside.getDouble("lng");
                        }
                        else
                        {
                            lng = Double.NaN;
                        }
                        if(distance >= 0 && !Double.isNaN(lat) && !Double.isNaN(lng))
                        {
                            annot = String.format(Locale.US, "%f,%f", lat, lng);
                            pin_number = this.dataAnnotationNumber++;
                            originatingAnnotationNumber = pin_number;
                        }

                        // check for loginrequired
                        if(jo_inside.has("loginrequired"))
                        {
                            loginRequired = jo_inside.getInt("loginrequired") > 0;
                        }
                        // check for imprintLevel
                        if(jo_inside.has("level"))
                            imprintLevel = jo_inside.getInt("level");
                        else
                            imprintLevel = 1;

                        // same level value, defaulting to 0
                        if(jo_inside.has("level"))
                            adLevel = jo_inside.getInt("level");
                        else
                            adLevel = 0;


                        String imageURL = null;
                        String imageHref = null;
                        // get image
                        if(jo_inside.has("imagehref"))
                        {
                            imageHref = jo_inside.getString("imagehref");
                        }

                        if(imageHref != null)
                        {
                            if(!imageHref.startsWith("https://") && !imageHref.startsWith("http://"))
                                imageURL = String.format("https://apiv2.listings.example/%s", imageHref);
                            else
                            {
                                imageURL = imageHref.replace("http://www.cityfinder.example", "https://apiv2.listings.example");
                                imageURL = imageURL.replace("https://www.cityfinder.example", "https://apiv2.listings.example");
                                imageURL = imageURL.replace("http://cityfinder.example", "https://apiv2.listings.example");
                            }
                        }

                        int imageWidth = -1, imageHeight = -1;
                        if(jo_inside.has("width"))
                            imageWidth = jo_inside.getInt("width");

                        if(jo_inside.has("height"))
                            imageHeight = jo_inside.getInt("height");

                        if(jo_inside.has("action"))
                            mAdTypeClickAction = jo_inside.getString("action");

                        if(jo_inside.has("url"))
                            mAdTypeClickURL = jo_inside.getString("url");

                        if(jo_inside.has("position"))
                            mAdPosition = jo_inside.getInt("position");

                        if(jo_inside.has("appid"))
                            mAppID_forAdJSON = jo_inside.getInt("appid");


                        // MAKE OBJECT
                        ImprintCoupon imprintCouponData = new ImprintCoupon(businessName, headingName, phone, address, cityState, annot, adid, adtypeID, headline, copy, startdate, enddate, imageWidth,imageHeight,
                                imageURL, adtype, hasQR, hisBooks, lastupdated, sponsored, distance, imprintLevel, loginRequired, adLevel, businessID,
                                headingID, bookID, lat, lng, originatingAnnotationNumber, mAdTypeClickAction, mAdTypeClickURL, mAdPosition, mAppID_forAdJSON);

                        // ADD TO LIST
                        mImprintADBannerList.add(imprintCouponData);	            	
                    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void modifyRateDealList(ArrayList<ImprintCoupon> tmpList, int startIndex)
    {
        if(tmpList == null)
            return;

        try
        {
            String qString = "";
            for(int n = startIndex; n < tmpList.size(); ++n)
            {
                ImprintCoupon imprint = tmpList.get(n);

                String name = imprint.getName().replaceAll("[^a-zA-Z0-9]", "");
                String phone = imprint.getPhone();

                if(phone == null || phone.length() == 0)
                    phone = "0000000000";
                else
                    phone = phone.replaceAll("[^a-zA-Z0-9]", "");


                if(qString.length() == 0)
                    qString = String.format(Locale.getDefault(), "%s:%s", name, phone);
                else
                    qString = String.format(Locale.getDefault(), "%s;%s:%s", qString, name, phone);
            }

            if(qString.length() > 0)
            {
                qString = String.format("q=%s", qString);

                String urlString = String.format(Locale.getDefault(), "%sindex.php?pubid=%d&appid=%d", 
                        "https://api.listings.example/ratings/", 
                        MyGlobalApp.PUB_ID, 
                        MyGlobalApp.APP_ID); 

                URL url = new URL(urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestMethod("POST");	    	      		         

                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(qString);            
                wr.flush();
                wr.close();

                String json = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                JSONArray jArray = new JSONArray(json);

                for(int n = 0; n < jArray.length(); ++n)
                {
                    double vote = -1.0;
                    int count = 0;

                    if(jArray.isNull(n) == false && jArray.get(n).getClass().getName().equalsIgnoreCase(JSONArray.class.getName()))
                    {
                        JSONArray jData = jArray.getJSONArray(n);

                        vote = jData.getDouble(0);
                        count = jData.getInt(1);
                    }

                    ImprintCoupon imprint = tmpList.get(n + startIndex);

                    imprint.setAverage(vote);
                    imprint.setTotal(count);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    ///// ADDING CONTROLS FOR HOURS
    void addControlsInHourContainer(Imprint tmpImprint) {
        mHoursControLayout.removeAllViews();

        // HOURS ++++++++
        ArrayList<String> hoursList = tmpImprint.getProfileList();



        if (hoursList != null) {
            if (hoursList.size() > 0) {

                boolean topHeaderOnce = true;
                String hourTitle=  "";


                for (int j = 0; j < hoursList.size(); j++) {

                    String tmp = hoursList.get(j);

                    int pos = tmp.indexOf(":");
                    if (pos >= 0) {
                        hourTitle = tmp.substring(0, pos);
                        hourTitle = hourTitle.trim();

                        String hourContent = tmp.substring(pos + 1);
                        hourContent = hourContent.trim();
                        if (hourContent.endsWith(";")) {
                            hourContent = hourContent.substring(0, hourContent.length() - 1);
                            hourContent = hourContent.trim();
                        }
                        hourContent = hourContent.replaceAll(";", " | ");

                        if(hourContent != null && hourContent.length() > 0)
                        {
                            if (hourTitle.toLowerCase().contains("hours")) {// only for hours
                                View headerView = mAppInflater.inflate(R.layout.hour_top_heading, null);
                                TextView title = (TextView) headerView.findViewById(R.id.hourTitleTextView);
                                title.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                                title.setText(hourTitle.toUpperCase());

                                LinearLayout closedNowLayout = (LinearLayout) headerView.findViewById(R.id.hour_openNow_layout);
                                if(topHeaderOnce)
                                {
                                    topHeaderOnce = false;
                                    closedNowLayout.setVisibility(View.VISIBLE);

                                    // add Open/Closed now
                                    TextView openClosedTextView = (TextView) headerView.findViewById(R.id.hour_penCloseButton);
                                    openClosedTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);



                                    ViewGroup.LayoutParams param = closedNowLayout.getLayoutParams();


                                    int openNow = tmpImprint.getOpenNow();

                                    if(openNow > 0)
                                    {	// open
                                        closedNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
                                        openClosedTextView.setText("OPEN NOW");							
                                        param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    }
                                    else
                                    {	
                                        if(openNow == 0)
                                        {	// closed
                                            closedNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
                                            openClosedTextView.setText("CLOSED NOW");
                                            param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        }
                                        else
                                        {	// unknown
                                            param.width = 0;
                                            param.height = 0;
                                        }
                                    }

                                    closedNowLayout.setLayoutParams(param);
                                }
                                else
                                    closedNowLayout.setVisibility(View.GONE);	                        	    

                                mHoursControLayout.addView(headerView);	




                                // split hoursContent
                                String[] children = hourContent.split("[|\n]");
                                if (children != null) {
                                    for (int segt = 0; segt < children.length; segt++) {
                                        String dayInfo = children[segt];        
                                        dayInfo = dayInfo.replaceAll("&nbsp;", " ");
                                        dayInfo = dayInfo.trim();

                                        if (dayInfo != null && dayInfo.length() > 0) {
                                            View itemView = mAppInflater.inflate(R.layout.hour_content_list_item, null);
                                            TextView itemTitle = (TextView) itemView.findViewById(R.id.hourContentTitleTextView);
                                            TextView itemContent = (TextView) itemView.findViewById(R.id.hourContentTextView);

                                            itemTitle.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                                            itemContent.setTypeface(MyGlobalApp.mSofiaProRegulartf);


                                            int posContent = dayInfo.indexOf(":");
                                            if (posContent < 0) {
                                                itemTitle.setText(dayInfo);
                                                itemContent.setText(null);
                                            } else {
                                                itemTitle.setText(dayInfo.substring(0, posContent).trim());
                                                itemContent.setText(dayInfo.substring(posContent + 1).trim());
                                            }
                                            mHoursControLayout.addView(itemView);	                        	                        					                        	    
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }                                                    	  	      
    }
}
