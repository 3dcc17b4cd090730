/*
 * Checks ads and deal alerts end to end. home() opens MainActivity in a chosen region, after a
 * single splash-screen run per JVM, and can switch alerts on from the drawer; service() runs the
 * BackgroundLocationService the app asked to start; fix() moves the main looper on a minute and
 * feeds a GPS location. The tests then wait for the banner panel, a notification or an entry in
 * the server's click log. freshStart clears the static ad manager, the location client and the
 * alert time before each test, and places the device at Kingston with location allowed. ago()
 * moves the last fetch time back, so the fetch limits can be crossed without waiting.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** Ads (IxsaTro banners and popups, banners in the search feed) and deal alerts (BackgroundLocationService, LocationReceiver). */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * Static, so every test in this class after the first skips the splash.
     */
    static boolean splashed; // the splash (settings from the server) runs once per JVM
    /**
     * Each pair is latitude then longitude, in degrees; fix() and north() read index 0 and index 1
     * that way.
     */
    static final double[] KINGSTON = {18.0079, -76.7850}, MOBAY = {18.4805, -77.9196}, OCHO_RIOS = {18.4075, -77.1030}, PORT_OF_SPAIN = {10.6650, -61.5170};

    /** Each test is a fresh start of the app: Robolectric keeps static fields between tests, a new process would not. */
    @Before public void freshStart() throws Exception {
        App.server();
        // The ads manager sits in a private static field, so it is reached by reflection and set
        // to null; otherwise each test would reuse the previous test's manager.
        Field seen = ixsatro.IxsaTro.class.getDeclaredField("sAdsManager");
        seen.setAccessible(true);
        seen.set(null, null);
        BackgroundLocationService.mLocationClient = null;
        // 0 makes the first fix old enough to fetch deals at once.
        MyGlobalApp.NOTIFICATION_LAST_DATE = 0;
        MyGlobalApp.mRetriveHomeLovcationBefore = false;
        MyGlobalApp.mHasNotificationPermission = false;
        App.allowLocation();
        App.at(KINGSTON[0], KINGSTON[1]);
    }

    /** The home screen in the region chosen on it, deal alerts switched on in its drawer if asked. */
    static ActivityController<MainActivity> home(String region, boolean alerts) {
        if (!splashed) {
            Activity a = App.start(SplashScreenActivity.class, null);
            // At most 40 waits of 250 ms, about 10 s, for the splash to finish.
            for (int i = 0; i < 40 && !a.isFinishing(); i++) App.settle(250);
            // The splash's own next-screen intent is dropped, so that tests reading started
            // activities see only what happens after home().
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            splashed = true;
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        Spinner regions = (Spinner) m.findViewById(R.id.llocationSpinner);
        // The region is picked by its label; if none matches, the selection stays where it was.
        for (int i = 0; i < regions.getCount(); i++) if (regions.getItemAtPosition(i).equals(region)) regions.setSelection(i);
        App.settle(300);
        if (alerts) drawer(m, "Notifications:");
        // Pausing and resuming lets the screen act on the alert setting;
        // serviceRunsWhileAlertsAreOn expects the service to be requested only after such a
        // resume.
        c.pause().resume();
        return c;
    }

    static void drawer(MainActivity m, String item) {
        int pos = Arrays.asList(MyGlobalApp.mDrawerItems).indexOf(item);
        ((ListView) m.mDrawer.getMenuView()).performItemClick(null, pos, pos);
        App.settle(300);
    }

    static String row(MainActivity m, String item) {
        int pos = Arrays.asList(MyGlobalApp.mDrawerItems).indexOf(item);
        ListView list = (ListView) m.mDrawer.getMenuView();
        // The row is rendered fresh from the adapter, so the label reflects the current state,
        // such as "Exit" turning into "Minimize".
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.iDrawerItemLabel)).getText().toString();
    }

    /** Runs the service the app started, if it started one. */
    static ServiceController<BackgroundLocationService> service() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // null when the app started no service, as happens with alerts off.
        if (i == null) return null;
        // Created and given the app's own intent as start command 1, with flags 0.
        ServiceController<BackgroundLocationService> s = Robolectric.buildService(BackgroundLocationService.class, i).create().startCommand(0, 1);
        App.settle(200);
        return s;
    }

    /** A fix a minute after the last one (the service asks for one a minute). */
    static void fix(double[] at, float speed, float accuracy) {
        // 61 s, not 60, so a full minute has surely passed since the last fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(at[0]); l.setLongitude(at[1]); l.setAccuracy(accuracy); l.setSpeed(speed); l.setTime(System.currentTimeMillis());
        // Elapsed-realtime nanos are set from the same clock that the looper advanced, so the fix
        // is current rather than stale.
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
        App.settle(400);
    }

    /**
     * Still, with 20 m accuracy; pollingLimitsAndRotation passes 40 for a fast-moving fix and 2000
     * for a coarse one.
     */
    static void fix(double[] at) { fix(at, 0, 20); }

    /** The last deal fetch happened that many minutes ago (the app counts real time). */
    static void ago(int minutes) { MyGlobalApp.NOTIFICATION_LAST_DATE -= minutes * 60000L; }

    /**
     * A degree of latitude is about 69.172 miles; north(MOBAY, 0.1) adds about 0.00145 degrees and
     * keeps the longitude.
     */
    static double[] north(double[] at, double miles) { return new double[] {at[0] + miles / 69.172, at[1]}; }

    /** Runs the panel's animation to its end, as the screen's frames would (Robolectric draws none). */
    static void animate(View panel) {
        Animation a = panel.getAnimation();
        if (a == null || a.hasEnded()) return;
        // A panel's animation is initialized with the panel's size and a 480×800 parent if the
        // view has not done it.
        if (!a.isInitialized()) a.initialize(panel.getWidth(), panel.getHeight(), 480, 800);
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The first call fixes the start time at now, and the second lands one millisecond past
        // start plus duration, so the animation reaches its end state.
        a.getTransformation(now, new Transformation());
        a.getTransformation(now + a.computeDurationHint() + 1, new Transformation());
    }

    /** Waits until the condition holds. */
    static void until(java.util.function.BooleanSupplier done) {
        assertTrue(App.until(done));
    }

    /** Waits until the panel shows or hides (at the end of its animation). */
    static void until(View panel, int visibility) {
        // The animation is driven on every poll, since the visibility the test waits for is set
        // only when the animation ends.
        until(() -> { animate(panel); return panel.getVisibility() == visibility; });
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Whether the server stored (within 3 s) a log entry with all these key/value pairs. */
    static boolean logged(String... kv) throws Exception {
        // Up to 30 reads, with 100 ms between them, about 3 s, because the click is logged
        // asynchronously.
        for (int tries = 0; tries < 30; tries++, App.settle(100)) {
            JSONArray logs = new JSONArray(new String(new java.net.URL("https://ads.api.example/stub/logs").openStream().readAllBytes()));
            for (int i = 0; i < logs.length(); i++) {
                boolean all = true;
                // Keys and values alternate; an entry matches when every key's value equals the
                // given one, and a missing key gives null, which never matches.
                for (int k = 0; k < kv.length; k += 2) all &= kv[k + 1].equals(logs.getJSONObject(i).optString(kv[k], null));
                if (all) return true;
            }
        }
        return false;
    }

    /** The activity that the given one starts (within 6 s), started in turn. */
    static Activity opened(Activity from) {
        // peek leaves the intent queued, so App.next can still take it.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return App.next(from);
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * A RelativeLayout rule is 0 when unset, and nonzero when set to TRUE or to an anchor's id.
     */
    static boolean placed(View panel, int verb) { return ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRules()[verb] != 0; }

    @Test public void dealAlertNotificationOpensTheDealList() {
        home("Trinidad", true);
        service();
        fix(PORT_OF_SPAIN);
        until(() -> notifications().size() == 1);
        Notification n = notifications().get(0);
        assertEquals("1 New Notification!", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1 Notification Nearby", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("1 Notification Nearby\nQueen's Park Roti Shop: Free dou ...", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(BackgroundLocationService.NOTIFICATION_CHANNEL_ID, n.getChannelId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DealListActivity.class.getName(), open.getComponent().getClassName());
        DealListActivity deals = App.start(DealListActivity.class, open);
        assertEquals(0xff333333, ((TextView) deals.findViewById(R.id.dealSortNewestTextView)).getCurrentTextColor()); // sorted by date
    }

    @Test public void homeBannerShowsClosesAndItsClickIsLoggedAndOpensTheDeal() throws Exception {
        MainActivity m = home("Trinidad", true).get();
        service();
        fix(PORT_OF_SPAIN);
        View panel = m.findViewById(R.id.banner_bottom_panel_main);
        until(panel, View.VISIBLE);
        assertEquals("Free doubles with a roti", text(m, R.id.banner_bottom_main_headlinetext));
        assertEquals("Weekdays before noon.", text(m, R.id.banner_bottom_main_copytext));
        // A headline and copy text from the Trinidad deal fill the home banner.
        assertTrue(placed(panel, RelativeLayout.CENTER_VERTICAL)); // position 5
        m.findViewById(R.id.banner_bottom_image_main).performClick();
        // Clicks on the home banner are logged with view 1; on the listing and search screens with
        // view 2; on the profile with view 4.
        assertTrue(logged("action", "log-click", "adid", "601", "view", "1", "appid", "6"));
        Activity deal = opened(m);
        assertTrue(deal instanceof DealRedeemActivity);
        assertTrue(App.texts(deal).contains("Free doubles with a roti"));
        assertEquals("https://api.adserver.example/img/deal-601-600x300.png", deal.getIntent().getStringExtra("imprintDealLogo")); // moved off the legacy ad host
        m.findViewById(R.id.banner_bottom_close_button_main).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test public void popupAdOpensItsBusinessWhoseProfileShowsBannersToo() throws Exception {
        MainActivity m = home("Jamaica", true).get();
        service();
        fix(MOBAY); // the deal 102 and the popup 104, in random order
        View panel = m.findViewById(R.id.banner_bottom_panel_main);
        until(panel, View.VISIBLE);
        m.findViewById(R.id.banner_bottom_close_button_main).performClick();
        until(panel, View.GONE);
        ago(16);
        // 16 minutes puts both fetch limits behind; since the deal has been seen, only the popup
        // is left to show.
        fix(north(MOBAY, 0.1)); // the deal was seen: the popup alone
        until(panel, View.VISIBLE);
        assertEquals("Jerk festival this weekend", text(m, R.id.banner_bottom_main_headlinetext));
        assertTrue(placed(panel, RelativeLayout.CENTER_VERTICAL));
        // A popup is placed with no left margin, where a type-3 banner gets 8.
        assertEquals(0, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).leftMargin);
        m.findViewById(R.id.banner_bottom_image_main).performClick();
        assertTrue(logged("action", "log-click", "adid", "104", "view", "1"));
        Activity profile = opened(m);
        assertTrue(profile instanceof ProfileActivity);
        assertTrue(App.texts(profile).contains("Island Jerk Centre"));
        ago(16);
        fix(MOBAY);
        // The profile screen has its own banner panel, filled from the same fix.
        until(profile.findViewById(R.id.banner_bottom_panel_profile), View.VISIBLE);
        assertEquals("Jerk festival this weekend", text(profile, R.id.banner_bottom_profile_headlinetext));
        profile.findViewById(R.id.banner_bottom_image_profile).performClick();
        assertTrue(logged("action", "log-click", "adid", "104", "view", "4"));
    }

    @Test public void listingScreenShowsBannersToo() throws Exception {
        MainActivity m = home("Jamaica", true).get();
        service();
        // The search key opens the listing screen from home.
        m.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        Activity list = opened(m);
        fix(KINGSTON); // the deal 101 and the banner 103, in random order
        until(list.findViewById(R.id.banner_bottom_panel_list), View.VISIBLE);
        // Which of the two ads is showing is read from its headline, since they come in random
        // order.
        String shown = text(list, R.id.banner_bottom_list_headlinetext).equals("Stay 3 nights, pay 2") ? "103" : "101";
        list.findViewById(R.id.banner_bottom_image_list).performClick();
        assertTrue(logged("action", "log-click", "adid", shown, "view", "2"));
    }

    @Test public void searchFeedBannersRotateAndTheirClickIsLogged() throws Exception {
        MainActivity m = home("Jamaica", true).get();
        service();
        fix(KINGSTON); // the place is known
        drawer(m, "Around Me");
        Activity around = opened(m);
        // The flipper is the banner image's parent; its height stays 0 until banners arrive.
        ViewFlipper flipper = (ViewFlipper) around.findViewById(R.id.bannerImageView1).getParent();
        until(() -> flipper.getLayoutParams().height != 0); // the banners came
        int shown = flipper.getDisplayedChild();
        // 4600 ms on the main looper lets the flipper turn; with two banners, 1 - shown moves 0 to
        // 1 and 1 to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4600));
        assertEquals(1 - shown, flipper.getDisplayedChild()); // two banners: the listing's (103) and the search banner (108)
        around.findViewById(R.id.bannerImageView2).performClick();
        assertTrue(logged("action", "log-click", "adid", "108", "view", "2"));
        Activity profile = opened(around);
        assertTrue(profile instanceof ProfileActivity);
        assertTrue(App.texts(profile).contains("Courtleigh Hotel"));
    }

    @Test public void onAPhoneWithArabicDigitsTheBannerClickIsLoggedWithItsId() throws Exception {
        Locale locale = Locale.getDefault();
        // The ad id must still be logged as "108" when the default locale formats numbers in
        // Arabic digits; the locale is restored in finally even if the test fails.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try { searchFeedBannersRotateAndTheirClickIsLogged(); } finally { Locale.setDefault(locale); }
    }

    @Test public void serviceRunsWhileAlertsAreOnAndStopsOnItsStopAction() {
        ActivityController<MainActivity> c = home("Trinidad", false);
        // With alerts off the home screen asks for no service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        drawer(c.get(), "Notifications:");
        c.pause().resume();
        ServiceController<BackgroundLocationService> s = service();
        assertEquals(BackgroundLocationService.STARTFOREGROUND_ACTION, s.getIntent().getAction());
        // Each accepted fix sends exactly one broadcast, so the count is taken before the fix.
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        fix(PORT_OF_SPAIN);
        assertEquals(sent + 1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        until(() -> notifications().size() == 1);
        // The stop action arrives as start command 2; the service stops itself, and once it is
        // destroyed its notification is gone.
        s.withIntent(new Intent(s.get(), BackgroundLocationService.class).setAction(BackgroundLocationService.STOPFOREGROUND_ACTION)).startCommand(0, 2);
        assertTrue(shadowOf(s.get()).isStoppedBySelf());
        s.destroy();
        assertEquals(0, notifications().size());
        // After destroy a new fix sends no broadcast, so the count stays at sent + 1.
        fix(PORT_OF_SPAIN);
        assertEquals(sent + 1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test public void aServiceTheSystemRestartsWithoutAnIntentSendsFixesAgain() {
        ServiceController<BackgroundLocationService> s = Robolectric.buildService(BackgroundLocationService.class).create();
        // A null intent is what a sticky service gets when the system restarts it, and it must
        // still send fixes.
        s.get().onStartCommand(null, 0, 1); // a sticky service's restart
        App.settle(200);
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        fix(PORT_OF_SPAIN);
        assertEquals(sent + 1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    /** Deals are fetched at most every 5 minutes, 15 near the last fix; not while moving fast or on a coarse fix; a deal seen is left out for 15 minutes. */
    @Test public void pollingLimitsAndRotation() {
        MainActivity m = home("Jamaica", true).get();
        service();
        fix(KINGSTON); // the deal 101 and the banner 103, in random order
        View panel = m.findViewById(R.id.banner_bottom_panel_main);
        until(panel, View.VISIBLE);
        m.findViewById(R.id.banner_bottom_close_button_main).performClick();
        int alerts = notifications().size();
        ago(6);
        // Six minutes passes the 5-minute limit, but 0.2 miles is near the last fix, so the
        // 15-minute limit applies and nothing shows.
        fix(north(KINGSTON, 0.2));
        assertEquals(View.GONE, panel.getVisibility());
        // Twelve minutes now; a fix at 40 m/s and one with 2000 m accuracy are both ignored.
        ago(6);
        fix(north(KINGSTON, 2), 40, 20);
        fix(north(KINGSTON, 4), 0, 2000);
        assertEquals(View.GONE, panel.getVisibility());
        // A still, precise fix 4 miles away fetches again, and the banner 103 is shown.
        fix(north(KINGSTON, 4));
        until(panel, View.VISIBLE);
        assertEquals("Stay 3 nights, pay 2", text(m, R.id.banner_bottom_main_headlinetext));
        assertTrue(placed(panel, RelativeLayout.ALIGN_PARENT_BOTTOM)); // position 3
        // leftMargin 8 marks a type-3 banner, and a banner raises no alert.
        assertEquals(8, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).leftMargin); // a banner (type 3)
        assertEquals(alerts, notifications().size()); // not a deal: no alert
    }

    @Test public void noAdsNearAndNoLocationShowNothing() {
        MainActivity m = home("Jamaica", true).get();
        ServiceController<BackgroundLocationService> s = service();
        fix(OCHO_RIOS);
        App.settle(1000); // the reply: no ads
        assertEquals(View.GONE, m.findViewById(R.id.banner_bottom_panel_main).getVisibility());
        assertEquals(0, notifications().size());
        s.destroy();
        // With fine location denied, the rerun home screen sends no broadcast for the fix and
        // shows no banner.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> c = home("Jamaica", false);
        service();
        int sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        fix(KINGSTON);
        assertEquals(sent, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertEquals(View.GONE, c.get().findViewById(R.id.banner_bottom_panel_main).getVisibility());
    }

    @Test public void drawerSwitchesAlertsMinimizesAndLogsItsPages() throws Exception {
        MainActivity m = home("Jamaica", false).get();
        // With alerts off, the last drawer row reads "Exit"; switching alerts on turns it into
        // "Minimize".
        assertEquals("Exit", row(m, "Exit"));
        drawer(m, "Notifications:");
        assertTrue(MyGlobalApp.mHasNotificationPermission);
        assertEquals("Minimize", row(m, "Exit"));
        // With alerts on, this click sends the app to the home screen rather than closing it.
        drawer(m, "Exit");
        assertTrue(shadowOf(m).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        drawer(m, "Legal");
        // Opening Legal from the drawer is logged as a page event with these values.
        assertTrue(logged("f", "e7", "go", "16|0|Legal Content", "gp", "1015.1"));
    }
}
