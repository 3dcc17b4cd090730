// Stand-in for Google Analytics (Play services): a tracker that logs the hits it is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) { this.trackingId = trackingId; }

    public void setScreenName(String screenName) { this.screenName = screenName; }

    public void send(Map<String, String> hit) { Log.i("GoogleAnalytics", trackingId + " screen=" + screenName + " " + hit); }
}
