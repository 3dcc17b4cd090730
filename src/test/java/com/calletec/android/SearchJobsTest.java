/*
 * Exercises the search screens under Robolectric: the home screen's keyword box and region
 * spinner; the results screen's list, map markers, paging and in-place search; and the quick-link
 * ribbon and category list. The first setUp runs the splash screen once, with location allowed at
 * a fixed point, and keeps the ribbon shortcuts and search server URL it loaded in static fields.
 * Every setUp then restores those, resets region, search type, keyword, recent searches, alert
 * flag and page size, and drains activities that earlier screens started. Helpers type into the
 * keyword field and settle, read list items as names or keyword text, and wait for a results
 * screen's first page.
 */
package com.calletec.android;

import static org.junit.Assert.*;
import static com.calletec.android.App.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Keyword and place search (home's what/where box, the results' search box), results as list and map with paging, quick links. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Static, so the shortcuts the splash loaded survive from one test instance to the next. null
     * means the splash has not run yet.
     */
    static ShortcutItemList ribbon;
    /**
     * Holds the search server URL the splash produced. It is restored every test because
     * noResultsAndFailedReply points the global elsewhere.
     */
    static String server;

    /** The app starts once (settings, shortcuts); each test begins in Jamaica, business search, no keyword. */
    @Before public void setUp() {
        App.server();
        if (ribbon == null) {
            App.allowLocation();
            App.at(18.0079, -76.7850);
            App.start(SplashScreenActivity.class, null);
            // Settles up to 40 rounds of 250 until the splash starts its next screen. The ribbon
            // is copied rather than kept live, because categoryReplacesARibbonShortcut changes the
            // global list.
            for (int i = 0; i < 40 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) App.settle(250); // until it opens the tabs
            ribbon = new ShortcutItemList();
            ribbon.addAll(MyGlobalApp.mSettingRibbonShortcutList);
            server = MyGlobalApp.SearchServerURL;
        }
        MyGlobalApp.mSettingRibbonShortcutList.clear();
        MyGlobalApp.mSettingRibbonShortcutList.addAll(ribbon);
        MyGlobalApp.SearchServerURL = server;
        MyGlobalApp.START_SEARCH_LOCATION = "Jamaica";
        MyGlobalApp.SEARCH_APP_ID = 1;
        MyGlobalApp.mPageSearchOptionType = 0;
        MyGlobalApp.mSearchKeyword = null;
        MyGlobalApp.mRecentSearchList.clear();
        MyGlobalApp.mHasShownNoLocationAlert = false;
        // The page size is 50 unless a test lowers it to force paging.
        MyGlobalApp.MY_PAGE_SIZE = 50;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // what earlier screens opened
    }

    // ---- helpers
    static MainActivity home() { MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get(); App.settle(300); return m; }
    /**
     * Focuses the field before setting its text, then settles, so suggestions can arrive before a
     * test reads them.
     */
    static void type(Activity a, String text) {
        EditText e = (EditText) a.findViewById(R.id.search_keyword_textfield);
        e.requestFocus();
        e.setText(text);
        App.settle(600);
    }
    static ListView suggestions(Activity a) { return (ListView) a.findViewById(R.id.keyword_listView); }
    /**
     * Imprint items contribute their name. Any other item is rendered through getView and its
     * keyword text read, so the same helper serves both results and keyword suggestions.
     */
    static List<String> items(ListView l) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            Object o = l.getAdapter().getItem(i);
            out.add(o instanceof Imprint ? ((Imprint) o).getName() : ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.keywordSearchText)).getText().toString());
        }
        return out;
    }
    /** The results screen the given one opened, once its first page is in. */
    static ListMapActivity results(Activity from) {
        // Takes the ListMapActivity the given screen started and waits until its list exists and
        // no fetch is running.
        ListMapActivity l = (ListMapActivity) App.next(from);
        until(() -> l.mImprintList != null && !l.isRetrievingData);
        return l;
    }
    static List<String> names(ListMapActivity l) { return items((ListView) l.findViewById(R.id.listMapListView)); }
    /**
     * Joins title and message with a pipe so tests can check both in one string. Returns null when
     * no dialog is showing.
     */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
    }
    /**
     * Searches the first child of the two-way view for a grid item with the given label. Returns
     * null if there is none.
     */
    static View ribbon(QuickLinkActivity q, String label) {
        ViewGroup row = (ViewGroup) ((ViewGroup) q.findViewById(R.id.mTwoWayView)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++)
            if (label.equals(((TextView) row.getChildAt(i).findViewById(R.id.iGridItemLabel)).getText().toString())) return row.getChildAt(i);
        return null;
    }

    // ---- jobs

    /** Typing on the home screen brings the server's suggestions; a tapped one opens its results as list and map, a row opens its profile. */
    @Test public void keywordSuggestionOpensItsResultsAndProfile() {
        MainActivity m = home();
        type(m, "jerk");
        ListView s = suggestions(m);
        assertTrue(items(s).contains("jerk pork"));
        // Picks the suggestion by its index in the adapter. The results must show it as the title,
        // with one row and one map marker, and it becomes the newest recent search.
        s.performItemClick(null, items(s).indexOf("jerk pork"), 0);
        App.settle(300);
        ListMapActivity l = results(m);
        assertEquals("jerk pork", ((TextView) l.findViewById(R.id.listMapTitleTextView)).getText().toString());
        assertEquals(List.of("Island Jerk Centre"), names(l));
        assertEquals(1, l.marker2ImprintMap.size());
        assertEquals("jerk pork", MyGlobalApp.mRecentSearchList.get(0));
        ListView list = (ListView) l.findViewById(R.id.listMapListView);
        // The profile intent carries the result list and an index, so the Imprint read back from
        // them shows the email and website the search parsed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent p = shadowOf(l).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), p.getComponent().getClassName());
        Imprint jerk = (Imprint) p.getParcelableArrayListExtra("LSImprintArrayList").get(p.getIntExtra("LSImprintListCurrentIndex", -1));
        assertEquals("Island Jerk Centre", jerk.getName());
        assertEquals("orders@islandjerk.example", jerk.getEmailAddress());
        assertEquals("www.islandjerk.example", jerk.getWebSiteUrl());
    }

    /** The Go button searches what is typed, not the keyword searched before. */
    @Test public void goButtonSearchesTheTypedKeyword() {
        // An earlier keyword left in the global must not override the typed text.
        MyGlobalApp.mSearchKeyword = "coffee";
        MainActivity m = home();
        type(m, "hotel");
        m.findViewById(R.id.btnStickysearchgoIcon3).performClick();
        App.settle(300);
        assertEquals(List.of("Courtleigh Hotel"), names(results(m)));
    }

    /** A region picked on the home screen is where the search looks. */
    @Test public void regionPickSearchesThatRegion() {
        MainActivity m = home();
        Spinner regions = (Spinner) m.findViewById(R.id.llocationSpinner);
        // Selects the spinner entry by its label. The pick must change the global region before
        // any typing.
        for (int i = 0; i < regions.getCount(); i++) if (regions.getItemAtPosition(i).equals("Cayman")) regions.setSelection(i);
        App.settle(300);
        assertEquals("Cayman", MyGlobalApp.START_SEARCH_LOCATION);
        type(m, "ATM");
        m.findViewById(R.id.btnStickysearchgoIcon3).performClick();
        App.settle(300);
        assertEquals(List.of("Cayman National Bank ATM"), names(results(m)));
    }

    /** The results fetch their next page as the list's end shows, and the map follows. */
    @Test public void resultsPageAsTheListEndShows() {
        MyGlobalApp.MY_PAGE_SIZE = 1; // pages of one listing
        MyGlobalApp.mSearchKeyword = "Restaurants";
        MyGlobalApp.mRefreshSearch = true;
        ListMapActivity l = App.start(ListMapActivity.class, null);
        // With one listing per page, two listings need a second fetch. The last URL fetched
        // carries p=1, and the map holds one marker per listing.
        until(() -> l.mImprintList != null && l.mImprintList.size() == 2 && !l.isRetrievingData);
        assertEquals(List.of("Blue Mountain Cafe", "Island Jerk Centre"), names(l));
        assertTrue(l.mDataRetrievedURL.contains("&p=1&"));
        assertEquals(2, l.marker2ImprintMap.size());
    }

    /** The search box of the results screen searches again in place, without opening another screen. */
    @Test public void resultsSearchBoxSearchesInPlace() {
        MyGlobalApp.mSearchKeyword = "coffee";
        MyGlobalApp.mRefreshSearch = true;
        ListMapActivity l = App.start(ListMapActivity.class, null);
        until(() -> l.mImprintList != null && !l.isRetrievingData);
        l.findViewById(R.id.StickyimageViewSearch).performClick();
        type(l, "pharmacy");
        EditText e = (EditText) l.findViewById(R.id.search_keyword_textfield);
        // Enter on the field runs the search. The results replace the list in place, no activity
        // is started and the list container stays visible.
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        until(() -> !l.isRetrievingData && names(l).contains("Ocho Rios Pharmacy"));
        assertEquals(List.of("Ocho Rios Pharmacy"), names(l));
        assertNull(shadowOf(l).getNextStartedActivity());
        assertEquals(View.VISIBLE, l.findViewById(R.id.listMapContainerLayout).getVisibility());
    }

    /** A keyword shortcut of the quick-link ribbon opens its results; Around Me opens the home screen. */
    @Test public void ribbonShortcutsOpenTheirSearchAndScreen() {
        QuickLinkActivity q = App.start(QuickLinkActivity.class, null);
        ribbon(q, "Restaurants").performClick();
        assertEquals(List.of("Blue Mountain Cafe", "Island Jerk Centre"), names(results(q)));
        ribbon(q, "Around Me").performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
    }

    /** A category picked from the quick-link list replaces the ribbon shortcut chosen for it. */
    @Test public void categoryReplacesARibbonShortcut() {
        QuickLinkActivity q = App.start(QuickLinkActivity.class, null);
        ListView all = (ListView) q.findViewById(R.id.allCategories_listView);
        int hotels = 0;
        while (!MyGlobalApp.mSettingShortcutList.get(hotels).getLabel().equals("Hotels")) hotels++;
        all.performItemClick(null, hotels, hotels);
        assertEquals(View.VISIBLE, q.findViewById(R.id.replaceControLayout).getVisibility());
        Spinner which = (Spinner) q.findViewById(R.id.homeLinkSpinner);
        // Replacing slot 7 keeps the ribbon at 8 entries with Hotels at index 7. Cafes, which held
        // that slot, is no longer shown.
        which.setSelection(7);
        q.findViewById(R.id.iReplaceActionButton).performClick();
        assertEquals("Hotels", MyGlobalApp.mSettingRibbonShortcutList.get(7).getLabel());
        assertEquals(8, MyGlobalApp.mSettingRibbonShortcutList.size());
        assertNotNull(ribbon(q, "Hotels"));
        assertNull(ribbon(q, "Cafes"));
    }

    // ---- rules and error paths

    /** An empty keyword field lists the recent searches instead of asking the server; with none, it says so. */
    @Test public void emptyKeywordShowsRecentSearches() {
        MyGlobalApp.mSearchKeyword = "coffee";
        MyGlobalApp.mRefreshSearch = true;
        ListMapActivity l = App.start(ListMapActivity.class, null);
        until(() -> l.mImprintList != null && !l.isRetrievingData);
        l.findViewById(R.id.StickyimageViewSearch).performClick();
        // A cleared field fetches nothing and the suggestion list is empty. After a recent search
        // is added, the recent-search label lists it.
        type(l, "");
        assertEquals(0, suggestions(l).getAdapter().getCount());
        MyGlobalApp.mRecentSearchList.add("jerk pork");
        l.findViewById(R.id.recent_search_textview).performClick();
        App.settle(300);
        assertEquals(List.of("jerk pork"), items(suggestions(l)));
    }

    /** No listing found and a failed reply both end on the no-results line with an empty map; the next search still runs. */
    @Test public void noResultsAndFailedReply() {
        // Runs three searches. A keyword with no listing shows the no-results line. An unreachable
        // URL shows the same line with the new keyword, no markers and the large spinner hidden.
        // The restored URL then finds one listing and hides the line.
        MyGlobalApp.mSearchKeyword = "zzzz";
        MyGlobalApp.mRefreshSearch = true;
        ListMapActivity l = App.start(ListMapActivity.class, null);
        until(() -> l.mImprintList != null && !l.isRetrievingData);
        TextView none = (TextView) l.findViewById(R.id.listMapNoResultTextView);
        assertEquals("No results found for \"zzzz\".", none.getText().toString());
        assertEquals(View.VISIBLE, none.getVisibility());
        MyGlobalApp.mSearchKeyword = "coffee";
        MyGlobalApp.SearchServerURL = "http://search.unreachable.example";
        l.searchImprintResult();
        until(() -> !l.isRetrievingData);
        assertEquals("No results found for \"coffee\".", none.getText().toString());
        assertEquals(0, l.marker2ImprintMap.size());
        assertEquals(View.INVISIBLE, l.findViewById(R.id.progressbar_large).getVisibility());
        MyGlobalApp.SearchServerURL = server;
        l.searchImprintResult();
        until(() -> !l.isRetrievingData && !l.mImprintList.isEmpty());
        assertEquals(List.of("Blue Mountain Cafe"), names(l));
        assertEquals(View.GONE, none.getVisibility());
    }

    /** Residential search: the suggestions and results are the place's people, a row shows the address and phone; a place without white pages says so and finds nobody. */
    @Test public void residentialSearchFindsAPerson() {
        MainActivity m = home();
        // The residential option sets search type 1, and the second suggestion is picked. Results
        // use the region's residential path, and row 0 shows address and phone.
        m.findViewById(R.id.residential_textview).performClick();
        assertEquals(1, MyGlobalApp.mPageSearchOptionType);
        type(m, "smith");
        ListView s = suggestions(m);
        assertEquals(List.of("Desmond Smith", "Marcia Smith"), items(s));
        s.performItemClick(null, 1, 0);
        App.settle(300);
        ListMapActivity l = results(m);
        assertTrue(l.mDataRetrievedURL.contains("pa=Jamaica/Residential"));
        assertEquals(List.of("Marcia Smith"), names(l));
        assertEquals("14 Lady Musgrave Road Kingston, JM", ((TextView) l.islAdapter.getView(0, null, null).findViewById(R.id.imprint_address)).getText().toString());
        assertEquals("876-555-0201", l.mImprintList.get(0).getPhone());
        // With the region switched to Cayman, typing brings an alert with a title and an empty
        // message. A new search uses the Cayman-Islands residential path and returns no rows.
        MyGlobalApp.START_SEARCH_LOCATION = "Cayman";
        type(m, "smit");
        assertEquals("No white pages in this area|", alert());
        l.searchImprintResult();
        until(() -> !l.isRetrievingData);
        assertTrue(l.mDataRetrievedURL.contains("pa=Cayman-Islands/Residential"));
        assertEquals(List.of(), names(l));
    }

    /** With Location off, the Around Me shortcut says the location was not found and opens nothing. */
    @Test public void aroundMeShortcutWithoutLocation() {
        // Location mode is off for this test only; finally sets it back to high accuracy so later
        // tests in the same JVM have location.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        try {
            QuickLinkActivity q = App.start(QuickLinkActivity.class, null);
            ribbon(q, "Around Me").performClick();
            assertEquals("|Your location was not found. All distance-based features have been turned off. Please turn Location Services on!", alert());
            assertNull(shadowOf(q).getNextStartedActivity());
        } finally {
            Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        }
    }
}
