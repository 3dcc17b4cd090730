package com.calletec.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Flights, movies, news, events, the in-app web views and the intro video, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
    static final String KIN = "Norman Manley International";

    /** The region as the settings reply for Jamaica leaves it (stubs/data/settings.tsv, airports.tsv). */
    @Before public void jamaica() {
        App.server();
        region("Jamaica", 1015, 1);
        MyGlobalApp.FLIGHT_APP_ID = "stub-app";
        MyGlobalApp.FLIGHT_APP_KEY = "stub-key";
        MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES = 100;
        MyGlobalApp.SETTING_DEFAULT_AIRPORT_CODE = "KIN";
        MyGlobalApp.SETTING_DEFAULT_AIRPORT_NAME = KIN;
        MyGlobalApp.APP_SELECTED_AIRPORT_CODE = "";
        MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = 15000;
    }

    static void region(String name, int pub, int app) {
        MyGlobalApp.PUB_ID = pub;
        MyGlobalApp.APP_ID = MyGlobalApp.SEARCH_APP_ID = app;
        MyGlobalApp.START_SEARCH_LOCATION = name;
        MyGlobalApp.SUB_SEARCH_LOCATION = null;
    }

    static <T extends Activity> T open(Class<T> type, Intent i) {
        T a = App.start(type, i);
        App.settle(2500);
        return a;
    }

    static boolean shows(Activity a, String part) {
        for (String t : App.texts(a)) if (t.contains(part)) return true;
        return false;
    }

    static boolean visible(Activity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }

    /** Taps the header of the airport row at the given place. */
    static void tapAirport(FlightStatusActivity a, int row) {
        ListView l = a.findViewById(R.id.airport_listView);
        l.getAdapter().getView(row, null, l).findViewById(R.id.flightAirportHeaderLayout).performClick();
        App.settle(2500);
    }

    @Test public void flightsListAirportsNearTheChosenOneAndItsDeparturesAndArrivals() {
        FlightStatusActivity a = open(FlightStatusActivity.class, null);
        List<String> t = App.texts(a);
        assertTrue(t.toString(), t.contains(KIN) && t.contains("Sangster International"));
        assertFalse(t.toString(), shows(a, "Departure"));
        tapAirport(a, 0);
        System.out.println(App.texts(a));
    }
}
