/*
 * Launches the app from the splash screen with location permission granted and checks where it
 * ends up: the region chosen from the device's place, that region's settings, and whether the home
 * tabs or the login screen come next. The @Before method clears the app ids, the best known
 * location and the settings time stamp, so each launch behaves like a first one.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launch job: splash, settings from the server, the region from the place, then home or log in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    @Before public void firstLaunch() {
        App.server();
        App.allowLocation();
        MyGlobalApp.APP_ID = 0;
        MyGlobalApp.SEARCH_APP_ID = 0;
        MyGlobalApp.mCurrentDefaultBestLocation = null;
        MyGlobalApp.SETTING_LAST_TIME_STAMP = 0;
    }

    /** Starts the app; the device then finds itself at lat, lng (none when null). */
    static Activity launch(double... place) {
        Activity splash = App.start(SplashScreenActivity.class, null);
        // The fix is simulated only after the splash is running. The 8 s of settling then gives
        // the settings and region replies time to arrive before the splash must be finishing.
        if (place.length > 0) App.at(place[0], place[1]);
        App.settle(8000);
        assertTrue(splash.isFinishing());
        // App.next starts whatever the splash started last, either home or login.
        return App.next(splash);
    }

    @Test public void theRegionOfThePlaceAndItsSettingsReachTheHomeScreen() {
        Activity home = launch(19.29, -81.37); // Grand Cayman
        assertEquals(TabActivityMy.class, home.getClass());
        assertEquals("Cayman", MyGlobalApp.START_SEARCH_LOCATION);
        // The Cayman region is expected to set app id 3.
        assertEquals(3, MyGlobalApp.APP_ID);
        assertTrue(App.texts(home).toString(), App.texts(home).contains("Cayman Directory"));
        assertTrue(((TabActivityMy) home).getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
    }

    @Test public void withoutAPlaceTheDefaultRegionIsUsed() {
        // With no fix, the default region must be used, and its name followed by " Directory" must
        // appear on the home screen.
        Activity home = launch();
        assertEquals(TabActivityMy.class, home.getClass());
        assertEquals(MyGlobalApp.DEFAULT_SEARCH_LOCATION, MyGlobalApp.START_SEARCH_LOCATION);
        assertTrue(App.texts(home).contains(MyGlobalApp.DEFAULT_SEARCH_LOCATION + " Directory"));
    }

    @Test public void aRegionWhoseSettingsAskForLoginOpensTheLoginScreen() {
        Activity next = launch(10.65, -61.51); // Port of Spain
        // The Port of Spain region's settings are expected to set the login option to 1, which
        // sends the launch to the login screen.
        assertEquals(1, MyGlobalApp.SETTING_LOGIN_OPTION);
        assertEquals(LoginActivity.class, next.getClass());
    }
}
