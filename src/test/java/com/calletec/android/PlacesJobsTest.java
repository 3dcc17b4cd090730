package com.calletec.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {
    @Test public void explore() {
        App.server(); App.allowLocation(); App.at(18.015, -76.78);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        long t0 = System.currentTimeMillis();
        MainActivity m = App.start(MainActivity.class, null);
        System.out.println("XX main " + (System.currentTimeMillis() - t0) + " loc " + MyGlobalApp.mDefaultHomeLocationLatitudeE6 + "," + MyGlobalApp.mDefaultHomeLocationLongitudeE6 + " app " + MyGlobalApp.APP_ID);
        ListView dl = (ListView) m.mDrawer.getMenuView();
        System.out.println("XX drawer " + dl + " " + java.util.Arrays.toString(MyGlobalApp.mDrawerItems));
        int i = java.util.Arrays.asList(MyGlobalApp.mDrawerItems).indexOf("Around Me");
        dl.performItemClick(null, i, 0);
        Activity a = App.next(m);
        App.settle(3000);
        System.out.println("XX around " + a + " " + App.texts(a));
    }
}
