/*
 * Reports one ad banner event to a remote endpoint on its own background thread. The static log
 * methods build a BannerEvent holding the event fields and start it. run then formats those fields
 * into a GET query string, sends the request with a five-second connect timeout and reads only the
 * response code. Any failure is printed and dropped, so callers never get a result or an error.
 */
package com.calletec.android;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class BannerEvent extends Thread {
    private String _apiKey = "";
    private int _pubID = 0;
    private int _adID = 0;
    private String _action = "";
    private int _view = 0;
    private int _deviceType = 0;
    private String _deviceID = "";
    private int _userID = 0;
    private int _appID = 0;

    public BannerEvent() {
    }

    /**
     * The device type is always set to 21, since no parameter supplies it.
     */
    public BannerEvent(String apiKey, int pubID, int adID, String action, int view, String deviceID, int userID, int _appID){
        this._apiKey = apiKey;
        this._pubID = pubID;
        this._adID = adID;
        this._action = action;
        this._view = view;
        this._deviceType = 21;
        this._deviceID = deviceID;
        this._userID = userID;
        this._appID = _appID;
    }

    /**
     * A click is the generic log call with the action fixed to "log-click".
     */
    public static  void logClick(String apiKey, int pubID, int adID, int view, String deviceID, int userID, int _appID){
        BannerEvent.log(apiKey, pubID, adID, "log-click", view, deviceID, userID, _appID);
    }

    public static void log(String apiKey, int pubID, int adID, String action, int view, String deviceID, int userID, int appID){
        BannerEvent be = new BannerEvent(apiKey, pubID, adID, action, view, deviceID, userID, appID);
        be.start();
    }

    /**
     * Stores user ID 0, which makes run leave the userid parameter out of the query.
     */
    public static void log(String apiKey, int pubID, int adID, String action, int view, String deviceID, int appID){
        BannerEvent be = new BannerEvent(apiKey, pubID, adID, action, view, deviceID, 0, appID);
        be.start();
    }

    @Override
    public void run(){
        try {
            String urlStr = "";
            // A user ID of 0 means no user, so the query omits userid. Locale.US keeps the %d
            // values in ASCII digits.
            if(this._userID == 0){
                urlStr = String.format(Locale.US,"%s?action=%s&adid=%d&deviceid=%s&devicetype=%d&view=%d&pubid=%d&key=%s&appid=%d", "https://ads.api.example/api/ads/index.php", this._action, this._adID, this._deviceID, this._deviceType, this._view, this._pubID, this._apiKey, this._appID);
            }
            else{
                urlStr = String.format(Locale.US,"%s?action=%s&adid=%d&userid=%d&deviceid=%s&devicetype=%d&view=%d&pubid=%d&key=%s&appid=%d", "https://ads.api.example/api/ads/index.php", this._action, this._adID, this._userID, this._deviceID, this._deviceType, this._view, this._pubID, this._apiKey, this._appID);
            }
            URL url = new URL(urlStr);
            // The Firebase Performance instrument call wraps the connection so the request can be
            // measured.
            HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            urlConnection.connect();
            // Asking for the response code makes the request complete; the body is never read.
            urlConnection.getResponseCode();
            urlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
