/*
 * Walks the location-based screens end to end under Robolectric. These are Around Me with its
 * list, sort overlay, quick profile and map; Discover with businesses and events; and the full
 * business profile with its call, directions, mail, contact and share actions. setUp places the
 * person in New Kingston and fills the MyGlobalApp statics the start screens would set, including
 * a home location string looked up through IP_Methods.findCityAddress. The helpers wait for each
 * screen's adapter or fragment before tests read rows. started() drains the application's queue of
 * started intents, so each check sees only the latest one.
 */
package com.calletec.android;

import static org.junit.Assert.*;
import static com.calletec.android.App.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import com.google.android.gms.maps.model.LatLng;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Around me, discover and the business profile, through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {
    static final String CAFE = "Blue Mountain Cafe";

    /** The person is in New Kingston, Jamaica, and lets the app use the location (as the start screens record it). */
    @Before public void setUp() {
        App.server();
        App.allowLocation();
        // The device is placed at the same point as the home location, so distances and the
        // directions' start are measured from here.
        App.at(18.015, -76.78);
        // 18.015 and -76.78 written as micro-degrees by hand.
        MyGlobalApp.mDefaultHomeLocationLatitudeE6 = 18015000;
        MyGlobalApp.mDefaultHomeLocationLongitudeE6 = -76780000;
        MyGlobalApp.APP_ID = MyGlobalApp.SEARCH_APP_ID = 1;
        MyGlobalApp.START_SEARCH_LOCATION = "Jamaica";
        // The home location text comes from the app's own reverse lookup of these coordinates.
        MyGlobalApp.mDefaultHomeLocationString = IP_Methods.findCityAddress(18.015, -76.78, RuntimeEnvironment.getApplication(), "Jamaica", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID);
        // Sort index and call settings are reset because tests change them; profileCallRules turns
        // international calling on.
        MyGlobalApp.mAroundmeSortOptionIndex = 0;
        // Cleared so that the no-location dialog can show again in the test that expects it.
        MyGlobalApp.mHasShownNoLocationAlert = false;
        MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = false;
        MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX = "011";
    }

    // ---- helpers
    static List<String> texts(View v) { return App.texts(v, false); }
    static List<String> names(Adapter a) {
        List<String> l = new ArrayList<>();
        // Each adapter item is cast to Imprint to read its name.
        for (int i = 0; i < a.getCount(); i++) l.add(((Imprint) a.getItem(i)).getName());
        return l;
    }
    /** The last screen or app the app asked to start since the last call. */
    static Intent started() {
        Intent last = null;
        // Pops queued starts until none is left and keeps the last, so the queue is empty
        // afterwards. Returns null when nothing was started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) last = i;
        return last;
    }
    /** The dialog showing now, checked to say the given title (unless null) and message. */
    static AlertDialog dialog(String title, String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless a dialog is on screen. A null title skips the title check.
        assertTrue(d != null && d.isShowing());
        if (title != null) assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
        assertEquals(message, String.valueOf(shadowOf(d).getMessage()));
        return d;
    }
    /**
     * The settle after the click lets any intent the button starts reach the queue before
     * started() is read.
     */
    static void press(AlertDialog d, int button) { d.getButton(button).performClick(); App.settle(100); }

    /** Around Me, as the drawer opens it, once its list is in. */
    static AroundmeListActivity aroundMe() {
        AroundmeListActivity a = App.start(AroundmeListActivity.class, null);
        // islAdapter is only read after it turns non-null, which marks the search results as
        // loaded.
        until(() -> a.islAdapter != null);
        return a;
    }
    /** Runs the action on the Around Me screen and waits for the new list. */
    static void reload(AroundmeListActivity a, Runnable action) {
        Object before = a.islAdapter;
        action.run();
        // Compares by reference, so the action must replace the adapter object for the wait to
        // end.
        until(() -> a.islAdapter != before);
    }
    /** The profile of the given row of Around Me, as a tap on the row opens it, once its details are in. */
    static ProfileActivity profile(AroundmeListActivity a, int row) {
        // performItemClick with a null view still goes to the list's item click listener.
        a.imprintSearchListView.performItemClick(null, row, row);
        ProfileActivity p = (ProfileActivity) App.next(a);
        // The profile fragment appearing marks the business details as loaded.
        until(() -> p.getSupportFragmentManager().findFragmentById(R.id.imprintProfileFragment) != null);
        return p;
    }
    static void tap(View v, Point p) {
        long t = SystemClock.uptimeMillis();
        // A down and then an up 50 ms later at the same pixel, sent to the map view as a tap at
        // that point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    // ---- around me
    @Test public void aroundMeListsWhatIsNearestOnTheListAndTheMap() {
        MainActivity m = App.start(MainActivity.class, null);
        ((ListView) m.mDrawer.getMenuView()).performItemClick(null, Arrays.asList(MyGlobalApp.mDrawerItems).indexOf("Around Me"), 0);
        AroundmeListActivity a = (AroundmeListActivity) App.next(m);
        until(() -> a.islAdapter != null);
        // Rows come nearest first, and the first row shows its address and distance.
        assertEquals(List.of(CAFE, "Courtleigh Hotel", "National Commerce Bank ATM", "Total Half Way Tree"), names(a.islAdapter));
        assertTrue(texts(a.imprintSearchListView.getChildAt(0)).containsAll(List.of(CAFE, "12 Hope Road Kingston, JM", "0.7 KM")));
        // the map fits the businesses found; a tap on a pin shows its business on the full map
        LatLng c = a.googleMapView.getCameraPosition().target;
        // The camera is fitted to the businesses found, not to the person, hence the 0.01-degree
        // tolerance.
        assertEquals(18.014, c.latitude, 0.01);
        assertEquals(-76.7875, c.longitude, 0.01);
        a.findViewById(R.id.mapToggleExpandButton).performClick();
        View map = a.getSupportFragmentManager().findFragmentById(R.id.googlemapview).getView();
        // Projects the fourth business's coordinates to screen pixels on the expanded map. A tap
        // there shows that business in the one-row card.
        tap(map, a.googleMapView.getProjection().toScreenLocation(new LatLng(18.0130, -76.7970)));
        App.settle(200);
        assertTrue(texts(a.findViewById(R.id.oneRowImprintContainer)).contains("Total Half Way Tree"));
    }

    @Test public void aroundMeCategoriesSearchAgain() {
        AroundmeListActivity a = aroundMe();
        a.findViewById(R.id.StickyimageViewSort).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.overlaySortLayout).getVisibility());
        // Choosing a category from the sort overlay runs a new search, closes the overlay and
        // leaves only the businesses of that category.
        reload(a, () -> App.withText(a.findViewById(R.id.overlaySortLayout), "Gas Stations").performClick());
        assertEquals(View.GONE, a.findViewById(R.id.overlaySortLayout).getVisibility());
        assertEquals(List.of("Total Half Way Tree"), names(a.islAdapter));
    }

    @Test public void quickProfileCallsGuidesAndOpensTheBusiness() {
        AroundmeListActivity a = aroundMe();
        a.imprintSearchListView.getChildAt(0).findViewById(R.id.imprint_expand).performClick();
        View overlay = a.findViewById(R.id.overlayProfileLayout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(texts(overlay).containsAll(List.of(CAFE, "Fresh from the hills", "876-555-0101")));
        a.findViewById(R.id.imprintPhoneExpandLayout).performClick();
        // The call dialog shows the number as its message. Confirming starts a dial URI of the
        // digits without dashes, with a 1 in front.
        press(dialog("Do you want to call ?", "876-555-0101"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("tel:18765550101", started().getDataString());
        a.findViewById(R.id.imprintDirectionExpandLayout).performClick();
        // Directions are a maps URL from the person's coordinates to the URL-encoded business
        // address at its coordinates, each given to six decimals.
        assertEquals("http://maps.google.com/maps?saddr=Current%20Location@18.015000,-76.780000&daddr=12%20Hope%20Road%2C%20Kingston%2C%20JM@18.020100,-76.778000&dirflg=d",
                started().getDataString());
        a.findViewById(R.id.iViewBusinessActionButton).performClick();
        Intent i = started();
        assertEquals(ProfileActivity.class.getName(), i.getComponent().getClassName());
        // The profile opens at the row's index in the list, 0 here.
        assertEquals(0, i.getIntExtra("LSImprintListCurrentIndex", -1));
    }

    /** Around Me rests on the location, the network and the search reply. */
    @Test public void aroundMeWithoutLocationNetworkOrResults() {
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLocationEnabled(false);
        MainActivity m = App.start(MainActivity.class, null);
        ((ListView) m.mDrawer.getMenuView()).performItemClick(null, Arrays.asList(MyGlobalApp.mDrawerItems).indexOf("Around Me"), 0);
        // With location services off, choosing Around Me only shows this dialog and starts no
        // screen.
        dialog(null, "Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
        assertNull(started());
        // a place the search server does not serve: no rows, the no-result line
        MyGlobalApp.START_SEARCH_LOCATION = "Atlantis";
        AroundmeListActivity a = aroundMe();
        assertEquals(0, a.islAdapter.getCount());
        assertTrue(App.texts(a).contains("Sorry, nothing was found around you."));
        // With nothing found, the map stays on the person's own place.
        LatLng c = a.googleMapView.getCameraPosition().target; // the map stays on the person's place
        assertEquals(18.015, c.latitude, 1e-6);
        assertEquals(-76.78, c.longitude, 1e-6);
        // offline: the search is not sent and the app says why
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // KEYCODE_SEARCH asks for a new search. With no active network the app shows the
        // EnsureWiFi message instead and leaves the large progress bar hidden.
        a.onKeyDown(android.view.KeyEvent.KEYCODE_SEARCH, null);
        assertEquals(a.getString(R.string.EnsureWiFi), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.progressbar_large).getVisibility());
    }

    // ---- discover
    @Test public void discoverListsTheRegionsBusinesses() {
        DiscoverListActivity d = App.start(DiscoverListActivity.class, null);
        until(() -> d.islAdapter != null);
        // Discover lists the region's businesses in the server's order, including one outside
        // Kingston. Tapping row 1 then opens its profile at index 1.
        assertEquals(List.of("Island Jerk Centre", CAFE, "Courtleigh Hotel", "National Commerce Bank ATM", "Total Half Way Tree", "Ocho Rios Pharmacy"), d.mAdapterImprintList.stream().map(Imprint::getName).collect(java.util.stream.Collectors.toList()));
        ((ListView) d.findViewById(R.id.discover_business_listView)).performItemClick(null, 1, 1);
        Intent i = started();
        assertEquals(ProfileActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("LSImprintListCurrentIndex", -1));
    }

    @Test public void discoverEventsOpenTheirPage() {
        DiscoverListActivity d = App.start(DiscoverListActivity.class, null);
        App.withText(d.getWindow().getDecorView(), "Events").performClick();
        ListView events = d.findViewById(R.id.discover_event_listView);
        until(() -> events.getAdapter() != null);
        assertTrue(events.isShown());
        assertEquals(2, events.getAdapter().getCount()); // the hike is over
        View row = events.getChildAt(0);
        // Dates are computed from today, so the check holds whatever day it runs: the start is at
        // 12:00 six days on and the end is seven days on.
        assertEquals(List.of("Kingston Food Festival", LocalDate.now().plusDays(6) + " 12:00 ~ " + LocalDate.now().plusDays(7)), texts(row).subList(0, 2));
        row.findViewById(R.id.learnMore_layout).performClick();
        Activity page = App.next(d);
        // The event page's WebView is found by walking the view tree, and the shadow records the
        // HTML given to loadDataWithBaseURL.
        WebView web = (WebView) find(page.getWindow().getDecorView(), WebView.class);
        until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>Kingston Food Festival</h2>"));
        // a region whose CMS has no events
        MyGlobalApp.APP_ID = 5;
        Object before = d.islAdapter;
        d.findViewById(R.id.business_discover_textview).performClick();
        until(() -> d.islAdapter != before);
        d.findViewById(R.id.event_discover_textview).performClick();
        until(() -> events.getAdapter().getCount() == 0);
        assertEquals("No Events Available.", ((android.widget.TextView) d.findViewById(R.id.dealEmptyInfoTextView)).getText().toString());
    }
    /**
     * Depth-first search of the view tree, root included, returning the first view of the class or
     * null.
     */
    static View find(View v, Class<?> c) {
        if (c.isInstance(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = find(((ViewGroup) v).getChildAt(i), c); if (f != null) return f; }
        return null;
    }

    // ---- the business profile
    @Test public void profileShowsTheBusinessItsHoursMapAndDetailsAndWalksTheList() {
        ProfileActivity p = profile(aroundMe(), 0);
        assertTrue(App.texts(p).containsAll(List.of(CAFE, "Fresh from the hills", "12 Hope Road Kingston, JM", "PHONE NUMBERS", "GET DIRECTIONS", "EMAIL ADDRESS", "WEB",
                "Coffee roasted in the Blue Mountains, served with breakfast and lunch.", "HOURS", "Mon-Sat", "07:00-21:00", "Sun", "08:00-16:00")));
        LatLng c = p.googleMapView.getCameraPosition().target;
        // The profile map centres on the business itself, to within 1e-4 degrees.
        assertEquals(18.0201, c.latitude, 1e-4);
        assertEquals(-76.778, c.longitude, 1e-4);
        p.findViewById(R.id.profile_detail_textview).performClick();
        App.settle(100);
        // The details tab joins each field's several values with newlines.
        assertTrue(texts(p.findViewById(R.id.imprintProfileFragment)).containsAll(List.of("Category", "Restaurants\nCafes", "Keywords", "coffee\nbreakfast\npastries")));
        // the arrows go through the list the profile was opened from
        assertEquals(View.GONE, p.findViewById(R.id.imprint_left_arrow).getVisibility());
        p.findViewById(R.id.imprint_right_arrow).performClick();
        until(() -> App.texts(p).contains("85 Knutsford Boulevard Kingston, JM"));
        assertTrue(App.texts(p).contains("Courtleigh Hotel"));
        assertEquals(View.VISIBLE, p.findViewById(R.id.imprint_left_arrow).getVisibility());
        p.findViewById(R.id.imprint_left_arrow).performClick();
        until(() -> App.texts(p).contains("12 Hope Road Kingston, JM"));
        assertEquals(View.GONE, p.findViewById(R.id.imprint_left_arrow).getVisibility());
    }

    @Test public void profileActionsOpenDirectionsMailWebsiteAndPhotos() {
        ProfileActivity p = profile(aroundMe(), 0);
        p.findViewById(R.id.profile_action_second_item).performClick();
        assertEquals("http://maps.google.com/maps?saddr=Current%20Location@18.015000,-76.780000&daddr=12%20Hope%20Road%2C%20Kingston%2C%20JM@18.020100,-76.778000&dirflg=d", started().getDataString());
        p.findViewById(R.id.profile_action_third_item).performClick();
        // The mail action goes through a chooser, so the address sits on the wrapped intent.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"info@bluemountaincafe.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        p.findViewById(R.id.profile_action_fourth_item).performClick();
        Intent web = started();
        assertEquals(ImprintWebsiteViewActivity.class.getName(), web.getComponent().getClassName());
        // The website opens inside the app, with the address passed as given, without a scheme.
        assertEquals("www.bluemountaincafe.example", web.getStringExtra("imprintAccessoryUrl"));
        p.findViewById(R.id.photosControLayout).performClick();
        String gallery = started().getStringExtra("imprintAccessoryUrl");
        // The gallery URL names each of the business's photo files.
        assertTrue(gallery.contains("/sys/photo-1-1-640x480.png") && gallery.contains("/sys/photo-1-2-640x480.png"));
    }

    /** The call rules: a fax is not called; a 10-digit number gets the leading 1, and the international prefix when the settings ask for it; several numbers are offered in a list. */
    @Test public void profileCallRules() {
        ProfileActivity p = profile(aroundMe(), 0);
        View location = p.findViewById(R.id.imprintElement_layout);
        // The location block lists the address lines, then each phone's label and number.
        assertEquals(List.of("12 Hope Road", "Kingston, JM", "Main", "876-555-0101", "Fax", "876-555-0102"), texts(location));
        // Clearing the recorded dialogs makes the following null check prove that tapping the fax
        // showed none.
        ShadowAlertDialog.reset();
        App.withText(location, "876-555-0102").performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        App.withText(location, "876-555-0101").performClick();
        press(dialog("Do you want to call ?", "876-555-0101"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("tel:18765550101", started().getDataString());
        p.findViewById(R.id.profile_action_first_item).performClick();
        ListView numbers = p.findViewById(R.id.phonenUmbers_listView);
        // getView is called directly so that each row's text can be read whether or not it is laid
        // out.
        assertEquals(List.of("MAIN", "876-555-0101"), texts(numbers.getAdapter().getView(0, null, numbers)));
        assertEquals(List.of("FAX", "876-555-0102"), texts(numbers.getAdapter().getView(1, null, numbers)));
        numbers.performItemClick(null, 0, 0);
        press(dialog("Do you want to call ?", "876-555-0101"), AlertDialog.BUTTON_NEGATIVE);
        // Cancelling the call dialog starts nothing.
        assertNull(started());
        MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = true;
        numbers.performItemClick(null, 0, 0);
        press(dialog("Do you want to call ?", "876-555-0101"), AlertDialog.BUTTON_POSITIVE);
        // With international calling on, the 011 prefix set in setUp goes before the 1 and the ten
        // digits.
        assertEquals("tel:01118765550101", started().getDataString());
    }

    @Test public void profileMenuAddsTheContactAndShares() {
        ProfileActivity p = profile(aroundMe(), 0);
        ListView menu = p.findViewById(R.id.profile_menu_listView);
        p.findViewById(R.id.imageMenuOption).performClick();
        menu.performItemClick(null, 0, 0); // ADD CONTACT, first asks for the contacts
        // Without contacts permission, the app requests it and writes no contact yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        assertTrue(shadowOf(p.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        // The grant is set and the result is delivered directly with request code 45, after which
        // the contact is created.
        p.onRequestPermissionsResult(45, new String[] {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        App.settle(200);
        dialog("New Contact", "New contact created successfully !");
        String ops = shadowOf(p.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
        // The contact batch holds the name, address, both phones (with spaces in place of dashes),
        // email and website as data1 values.
        for (String s : new String[] {"data1=Blue Mountain Cafe", "data1=12 Hope Road Kingston, JM", "data1=876 555 0101", "data1=876 555 0102", "data1=info@bluemountaincafe.example", "data1=www.bluemountaincafe.example"})
            assertTrue(s, ops.contains(s));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage is granted for sharing, and this drains the queue so the wait below sees only
        // the share chooser.
        started();
        p.findViewById(R.id.imageMenuOption).performClick();
        menu.performItemClick(null, 2, 2); // SHARE
        // A one-element array lets the lambda keep the intent it pops, since a captured local must
        // be effectively final.
        Intent[] share = {null};
        until(() -> (share[0] = started()) != null);
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(CAFE, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text starts with the name, a comma-separated address, both numbers and the
        // email, one per line.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(CAFE + "\n12 Hope Road, Kingston, JM\n876-555-0101\n876-555-0102\ninfo@bluemountaincafe.example"));
    }
}
