// Stand-in for Google Analytics (Play services): plain, logs what it is given.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) { return new Tracker(trackingId); }

    /**
     * Only logs, whereas the library's version feeds automatic activity tracking to its trackers.
     */
    public void reportActivityStart(Activity activity) { Log.i("GoogleAnalytics", "start " + activity.getClass().getSimpleName()); }

    public void reportActivityStop(Activity activity) { Log.i("GoogleAnalytics", "stop " + activity.getClass().getSimpleName()); }
}
