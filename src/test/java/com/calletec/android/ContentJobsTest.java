/*
 * Drives the content screens through Robolectric against the stub server started by App.server,
 * with every test beginning from a Jamaica region set in MyGlobalApp's static fields. Helpers
 * start an activity, run the main looper until a readiness check holds, and then read the visible
 * texts or a web view's last loaded URL to check what the screen fetched and showed. Region,
 * airport and flight keys are static fields of MyGlobalApp, so they must be set before a screen is
 * opened. Tests that change them partway through open the screen again afterwards.
 */
package com.calletec.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** Flights, movies, news, events, the in-app web views and the intro video, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
    /**
     * The history cache is keyed by this exact airport name, not by the code KIN, so tests read
     * and seed the history under it.
     */
    static final String KIN = "Norman Manley International";

    /** The region as the settings reply for Jamaica leaves it (stubs/data/settings.tsv, airports.tsv). */
    @Before public void jamaica() {
        // Sets every static field the screens are checked against before each test, so that a
        // changed airport choice or flight key from one test does not carry into the next.
        App.server();
        // Pub id 1015 and app id 1 are the pair that later steps pass back to region() to return
        // to Jamaica.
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
        // Both app ids get the same value, and the sub-region is cleared, so any caller that wants
        // a sub-region must set SUB_SEARCH_LOCATION after calling this.
        MyGlobalApp.PUB_ID = pub;
        MyGlobalApp.APP_ID = MyGlobalApp.SEARCH_APP_ID = app;
        MyGlobalApp.START_SEARCH_LOCATION = name;
        MyGlobalApp.SUB_SEARCH_LOCATION = null;
    }

    /** Starts the screen and runs it until it is ready (8 s at most). */
    static <T extends Activity> T open(Class<T> type, Intent i, Predicate<T> ready) {
        // App.start has already set up the activity and settled it for 300 ms; the readiness check
        // then covers work that finishes later, such as a server reply.
        T a = App.start(type, i);
        until(() -> ready.test(a));
        return a;
    }

    static void until(BooleanSupplier done) {
        // Fails with "timed out" when done never holds within App.until's 80 rounds of
        // App.settle(100), about 8 s. The extra 200 ms lets views changed in the last round update
        // before they are read.
        assertTrue("timed out", App.until(done));
        App.settle(200);
    }

    /** The screen's list is filled, or its overlay says there is nothing. */
    static boolean listed(Activity a, int list, int overlay) { return ((ListView) a.findViewById(list)).getAdapter() != null || visible(a, overlay); }

    /**
     * Counts as ready once the airport list has an adapter or the flight overlay is visible, so an
     * empty or failed reply that shows only the overlay does not time out.
     */
    static FlightStatusActivity flights() { return open(FlightStatusActivity.class, null, a -> listed(a, R.id.airport_listView, R.id.overlayFlightLayout)); }

    static MovieListActivity movies() { return open(MovieListActivity.class, null, a -> listed(a, R.id.movie_listView, R.id.overlayMovieLayout)); }

    static NewsActivity news() { return open(NewsActivity.class, null, a -> listed(a, R.id.news_listView, R.id.overlayNewsLayout)); }

    static boolean shows(Activity a, String part) {
        // Matches part of any visible text rather than a whole text, so "Departure" also matches
        // longer labels that contain it.
        for (String t : App.texts(a)) if (t.contains(part)) return true;
        return false;
    }

    /**
     * Checks only the view's own flag, so a view inside a hidden parent still counts as visible.
     */
    static boolean visible(Activity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }

    /** Taps the header of the airport row at the given place. */
    static void tapAirport(FlightStatusActivity a, int row) {
        ListView l = a.findViewById(R.id.airport_listView);
        // Asks the adapter for a new view for the row instead of a laid-out child, so the tap does
        // not depend on the list having drawn its rows.
        l.getAdapter().getView(row, null, l).findViewById(R.id.flightAirportHeaderLayout).performClick();
        // Waits for both in-process flags to clear, so the arrival and departure requests have
        // both finished before anything is read.
        until(() -> !a.flightStatusArrivalInProcess && !a.flightStatusDepartureInProcess);
    }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Returns the URL that Robolectric's shadow recorded as last loaded, or null before any load;
     * aMissingEventShowsABlankPage uses that null to wait.
     */
    static String url(Activity a) { return shadowOf((WebView) a.findViewById(R.id.websiteview_webview)).getLastLoadedUrl(); }

    static Intent page(String title, String subTitle, int width, String url) {
        Intent i = new Intent();
        // The intent has no component because App.start names the activity class; the extras come
        // from ImprintAccessory's bundle, with fixed "profile_web" and "profile_option_bg" names.
        i.putExtras(new ImprintAccessory(title, subTitle, width, "profile_web", "profile_option_bg", url).toBundle());
        return i;
    }

    @Test public void flightsListAirportsNearTheChosenOneAndItsDeparturesAndArrivals() {
        // Before any tap, only airport names may show. Tapping the first row must load flights,
        // fill the history under KIN, and open a dialog that starts with the row's flight name and
        // a newline and names the row's airport as destination.
        FlightStatusActivity a = flights();
        List<String> t = App.texts(a);
        assertTrue(t.toString(), t.contains(KIN) && t.contains("Sangster International") && !t.contains("Departure"));
        tapAirport(a, 0);
        assertTrue(App.texts(a).toString(), shows(a, "Departure") && shows(a, "Arrival") && shows(a, "Montego Bay (MBJ)") && shows(a, "Caribbean Airlines"));
        assertTrue(MyGlobalApp.getAirportFlightStatusHistory(KIN).getDestinationFlightStatus().size() > 0);
        View row = ((ViewGroup) a.findViewById(R.id.flight_departure_layout)).getChildAt(1);
        row.findViewById(R.id.flightContainerLayout).performClick();
        // getLatestAlertDialog gives the last dialog shown, so the click must already have opened
        // one; if none opened, reading its message fails the test.
        String detail = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(detail, detail.startsWith(text(row, R.id.flightNameText) + "\n") && detail.contains("Destination: " + text(row, R.id.airportNameText)));
    }

    @Test public void flightsKeepTheirHistoryTenMinutesThenAskAgainAndARefusedReplyShowsNoFlights() {
        // The selected airport is KIN, and its history holds one departure, KA1, and no arrivals.
        // The key "wrong" makes any fresh request fail, so KA1 can only come from the cache.
        MyGlobalApp.APP_SELECTED_AIRPORT_CODE = "KIN";
        MyGlobalApp.APP_SELECTED_AIRPORT_NAME = KIN;
        Flight_StatusList dep = new Flight_StatusList();
        dep.add(new Flight_Status("Kept Air", "KA1", "Kingston (KIN)", "9:00 AM", "Nassau (NAS)", "10:00 AM", "dep", "On Time", false, 0, null));
        MyGlobalApp.FLIGHT_APP_KEY = "wrong"; // the flight status service refuses this key
        // 9 * 60000 ms is nine minutes old, so this history is expected to be used as is without a
        // new request.
        MyGlobalApp.setAirportFlightStatusHistory(KIN, new AirportFlightStatusHistory(KIN, System.currentTimeMillis() - 9 * 60000, new Flight_StatusList(), dep));
        FlightStatusActivity a = flights();
        tapAirport(a, 0);
        assertTrue(App.texts(a).toString(), shows(a, "KA1") && shows(a, "Sorry, there are no arrivals at this time."));
        // At eleven minutes old the history is past ten minutes, so the refused fresh request is
        // expected to replace it, leaving both lists empty.
        MyGlobalApp.setAirportFlightStatusHistory(KIN, new AirportFlightStatusHistory(KIN, System.currentTimeMillis() - 11 * 60000, new Flight_StatusList(), dep));
        // A new screen is opened so that the older history is read from the start.
        a = flights();
        tapAirport(a, 0);
        assertTrue(App.texts(a).toString(), !shows(a, "KA1") && shows(a, "Sorry, there are no departures at this time."));
    }

    @Test public void flightsWithoutAChosenAirportTakeTheOnesAroundHomeOrSayThereAreNone() {
        // With no default airport, the screen is expected to use the home location. A point in the
        // mid-Atlantic is expected to find no airport within the 100-mile radius, and the
        // overlay's OK button must hide the overlay again.
        MyGlobalApp.SETTING_DEFAULT_AIRPORT_CODE = MyGlobalApp.SETTING_DEFAULT_AIRPORT_NAME = "";
        MyGlobalApp.mDefaultHomeLocationLatitudeE6 = 30000000; // mid-Atlantic
        MyGlobalApp.mDefaultHomeLocationLongitudeE6 = -40000000;
        FlightStatusActivity a = flights();
        assertTrue(shows(a, "Sorry, there are no airports near you"));
        a.findViewById(R.id.iFlightOKButton).performClick();
        assertFalse(visible(a, R.id.overlayFlightLayout));
        // Coordinates are in millionths of a degree, so 6801300 is 6.8013°. With one airport near
        // this point, the screen is expected to choose it as GEO and show its flights without a
        // tap.
        MyGlobalApp.mDefaultHomeLocationLatitudeE6 = 6801300; // Georgetown: one airport near, chosen and shown at once
        MyGlobalApp.mDefaultHomeLocationLongitudeE6 = -58155100;
        a = flights();
        assertEquals("GEO", MyGlobalApp.APP_SELECTED_AIRPORT_CODE);
        assertTrue(App.texts(a).toString(), shows(a, "Cheddi Jagan International") && shows(a, "Departure") && shows(a, "Arrival"));
        // The history is looked up by the airport's name, not its code GEO.
        assertNotNull(MyGlobalApp.getAirportFlightStatusHistory("Cheddi Jagan International"));
    }

    @Test public void moviesShowTheRegionsFilmsAndShowTimesAndOpenThePoster() {
        MovieListActivity a = movies();
        // Jamaica's feed is expected to list exactly two films. The poster tap starts another
        // activity, and App.next starts it in turn so its web view URL can be read.
        assertEquals(2, ((ListView) a.findViewById(R.id.movie_listView)).getAdapter().getCount());
        assertTrue(App.texts(a).toString(), shows(a, "The Island Quest") && shows(a, "Adventure")
                && shows(a, "Palace Cineplex, Kingston: Show Date: ") && shows(a, "; Time: 12:30, 15:45, 19:00"));
        ((ListView) a.findViewById(R.id.movie_listView)).getChildAt(0).findViewById(R.id.moviePosterContainer).performClick();
        assertEquals("http://movies.listings.example/img/poster-theislandquest-300x450.png", url(App.next(a)));
    }

    @Test public void moviesOfTobagoAreTrinidadsByNameAndAnEmptyFeedSaysSo() {
        // Tobago, app id 6, is expected to list Trinidad's film.
        region("Tobago", 1015, 6);
        assertTrue(shows(movies(), "Carnival Nights"));
        region("Jamaica", 1015, 1);
        // This is set after region(), because region() clears it. The sub-region's own feed is
        // empty, so the overlay message shows and none of Jamaica's films appear.
        MyGlobalApp.SUB_SEARCH_LOCATION = "Negril"; // a sub-region: its own feed, empty
        MovieListActivity a = movies();
        assertTrue(shows(a, "Sorry, there are no movie times"));
        assertFalse(shows(a, "The Island Quest"));
    }

    @Test public void newsShowTheRegionsJsonNewsAndOpenTheArticle() {
        NewsActivity a = news();
        // The texts must not contain "<div", so any markup in the feed is expected to be removed
        // before display. Tapping the first item opens the article URL in a web view screen.
        assertTrue(App.texts(a).toString(), shows(a, "New terminal opens at Norman Manley") && shows(a, "Jamaica Daily")
                && shows(a, "The new arrivals hall opened") && !shows(a, "<div"));
        ListView l = a.findViewById(R.id.news_listView);
        l.performItemClick(l.getChildAt(0), 0, 0);
        assertEquals("http://apis.news-directory.example/App/News/Jamaica/1.html", url(App.next(a)));
    }

    /** The dates of the RSS feeds are English whatever the device's language. */
    @Test public void newsReadGuyanasPostsAndTheRssFeedsWithTheirDates() {
        // The default locale is restored in finally, even when an assertion fails, so later tests
        // in the same JVM keep their own locale.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("es", "ES"));
        try {
            // Each entry is a region, a pub id, an expected headline and an expected body part.
            // Guyana uses pub 1015, and the other two use 1042.
            String[][] feeds = {{"Guyana", "1015", "Demerara bridge repairs finish", "The crossing reopened"},
                    {"GuamFoodie", "1042", "Five new cafes in Hagatna", "Our pick of the island"}, {"Mason", "1042", "Town meeting set for Tuesday", "Residents will vote"}};
            for (String[] f : feeds) {
                region(f[0], Integer.parseInt(f[1]), 1);
                NewsActivity a = news();
                View row = ((ListView) a.findViewById(R.id.news_listView)).getChildAt(0);
                // A null row means the list drew no item for this feed; the region name is given
                // as the failure message.
                assertNotNull(f[0], row);
                assertTrue(App.texts(a).toString(), shows(a, f[2]) && shows(a, f[3]) && !shows(a, "<div"));
                // Each feed's first row must show a non-empty publication date.
                assertTrue(f[0], row.findViewById(R.id.newspubdateView).getVisibility() == View.VISIBLE && text(row, R.id.newspubdateView).length() > 0);
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test public void newsSayThereIsNoneForAnEmptyFeedOrAFailedReply() {
        // St Kitts, app id 8, has an empty feed.
        region("St Kitts", 1015, 8);
        assertTrue(shows(news(), "Sorry, there is no news"));
        // With pub 1042 the request goes to a service that gets no answer, so a failed reply must
        // end in the same message as an empty feed.
        region("Jamaica", 1042, 1); // other publishers read Google News, which does not answer here
        MyGlobalApp.mSearchHomeLocationString = "Kingston, Jamaica";
        assertTrue(shows(news(), "Sorry, there is no news"));
    }

    @Test public void aMissingEventShowsABlankPage() {
        String cms = "https://cms.directory.example/api/cms/cms.php?pubid=1015&appid=1&action=content&contentid=";
        // Content id 99 has no event in the CMS reply, and the page is expected to load
        // about:blank. The readiness check waits for any load at all.
        assertEquals("about:blank", url(open(ImprintWebsiteViewActivity.class, page("Gone", "Event", 480, cms + 99), w -> url(w) != null)));
    }

    @Test public void webViewsOpenThePageAndHandMailPhoneSmsAndFileLinksOn() {
        for (Class<? extends Activity> c : List.of(ImprintWebsiteViewActivity.class, WebsiteViewWithRotationActivity.class, EventWebsiteViewActivity.class)) {
            Activity w = App.start(c, page("Online", "Kingston Food Festival", 0, "www.kingstonfood.example"));
            WebView v = w.findViewById(R.id.websiteview_webview);
            ShadowWebView sv = shadowOf(v);
            assertEquals(c.getName(), "http://www.kingstonfood.example", sv.getLastLoadedUrl());
            // Each link is passed straight to the web view client, and the activity it starts is
            // read back. The started intent wraps the mail intent under EXTRA_INTENT, and the
            // subject is expected to carry the region name as a "Jamaica: " prefix.
            assertTrue(sv.getWebViewClient().shouldOverrideUrlLoading(v, "mailto:info@kingstonfood.example?subject=Tickets&body=Two please"));
            Intent mail = shadowOf(w).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals("info@kingstonfood.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals("Jamaica: Tickets", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Two please"));
            for (String link : new String[] {"tel:8765550300", "sms:8765550300"}) {
                // Phone and SMS links must be handled, and each must start an activity whose data
                // is the link unchanged.
                assertTrue(sv.getWebViewClient().shouldOverrideUrlLoading(v, link));
                assertEquals(link, shadowOf(w).getNextStartedActivity().getData().toString());
            }
            // Only the type of the started intent is checked here, not the return value.
            sv.getWebViewClient().shouldOverrideUrlLoading(v, "http://www.kingstonfood.example/menu.pdf");
            Intent pdf = shadowOf(w).getNextStartedActivity();
            assertEquals("application/pdf", pdf.getType());
            // A plain web link is expected to load in the same view rather than start an activity.
            sv.getWebViewClient().shouldOverrideUrlLoading(v, "http://www.kingstonfood.example/tickets");
            assertEquals("http://www.kingstonfood.example/tickets", sv.getLastLoadedUrl());
        }
    }

    @Test public void introVideoPlaysTheVideoItIsGiven() {
        Intent i = new Intent(null, android.net.Uri.parse("ytv://dQw4w9WgXcQ"), org.robolectric.RuntimeEnvironment.getApplication(), IntroVideoActivity.class);
        i.putExtra("VIDEO_ID", "dQw4w9WgXcQ");
        IntroVideoActivity a = App.start(IntroVideoActivity.class, i);
        assertEquals("https://www.youtube.com/embed/dQw4w9WgXcQ?autoplay=1&rel=0", shadowOf((WebView) a.findViewById(R.id.webPanelWebView)).getLastLoadedUrl());
    }
}
