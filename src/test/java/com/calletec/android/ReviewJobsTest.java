/*
 * Drives the app's profile, review-writing, favourites, deal and rate-review screens under
 * Robolectric, then checks both the widgets and the JSON the server returns afterwards. The
 * screens read shared static state in MyGlobalApp rather than arguments, so setUp resets the
 * signed-in user, favourites lists and owner logins before each test, and tearDown signs out and
 * restores the home location. Helpers read server JSON over plain URL fetches, find review and
 * deal rows inside the layouts, and pull started-for-result requests from the activity shadow.
 * That lets a launched screen be started by hand and its result fed back to the screen that asked
 * for it. Most waits on App.until are followed by an assertion of the same condition, so the test
 * checks the state itself.
 */
package com.calletec.android;

import static org.junit.Assert.*;
import static com.calletec.android.App.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Favourites, reviews and the rate-review list, through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {
    /**
     * The business every test searches for, and the endpoint listing that business's reviews as a
     * JSON array, which review() scans.
     */
    static final String CAFE = "Blue Mountain Cafe", REVIEWS = "http://api.listings.example/ratings/reviews.php?name=BlueMountainCafe&phone=8765550101";

    /**
     * Home location as it was before the test, kept so tearDown can undo the change made by the
     * deal test.
     */
    int lat, lng;

    /**
     * App.server() is called before any state is touched, so each screen started afterwards talks
     * to the server. The favourites flag is set to false so a favourites screen does not take
     * earlier state as already fetched.
     */
    @Before public void setUp() {
        App.server();
        lat = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
        lng = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
        MyGlobalApp.mLoginGlobalUser = new GlobalLoginUser();
        MyGlobalApp.mFavoriteList = new FavoritesList();
        MyGlobalApp.mFavoriteImprintCouponList = new FavoriteImprintCouponList();
        MyGlobalApp.mOwnerClientLogins.clear();
        MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = false;
        MyGlobalApp.APP_ID = MyGlobalApp.SEARCH_APP_ID = 1; // Jamaica, the region the app starts in
    }

    /**
     * Leaves the app signed out and puts back the home coordinates that
     * savesDealsAsFavouriteCoupons overwrites.
     */
    @After public void tearDown() {
        MyGlobalApp.mLoginGlobalUser = new GlobalLoginUser();
        MyGlobalApp.mDefaultHomeLocationLatitudeE6 = lat;
        MyGlobalApp.mDefaultHomeLocationLongitudeE6 = lng;
    }

    // ---- helpers
    static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8. Any connection or HTTP failure surfaces as an
        // exception and fails the calling test.
        try (java.io.InputStream in = new URL(url).openStream()) { return new String(in.readAllBytes(), "UTF-8"); }
    }
    static JSONArray favorites(int user) throws Exception {
        // Uses the current APP_ID, so it sees the same region's favourites as the screens. A
        // response without a "favorites" key throws JSONException.
        return new JSONObject(get("http://api.directory-service.example/ywusers/favorites.php?action=get&appid=" + MyGlobalApp.APP_ID + "&userid=" + user)).getJSONArray("favorites");
    }
    /** The cafe's review by this reviewer or with this title, as the server has it. */
    static JSONObject review(String whoOrTitle) throws Exception {
        // Fetches the list fresh on each call, so it reflects what the screens last sent rather
        // than anything cached in the app.
        JSONArray a = new JSONArray(get(REVIEWS));
        // The first review whose name or subject matches wins. optString keeps a review without a
        // subject from throwing.
        for (int i = 0; i < a.length(); i++) if (whoOrTitle.equals(a.getJSONObject(i).getString("name")) || whoOrTitle.equals(a.getJSONObject(i).optString("subject"))) return a.getJSONObject(i);
        // Callers that read fields straight off the result fail with NullPointerException here,
        // which is how a missing review shows up.
        return null;
    }
    static String alert() {
        // Only the most recent dialog is looked at, so an older dialog still on screen is ignored.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as no alert, so awaitAlert keeps waiting until the expected
        // message is actually showing.
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }
    static void awaitAlert(String text) { until(() -> text.equals(alert())); assertEquals(text, alert()); }
    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    /** Signs in through the sign-in screen. */
    static void signIn(String user, String password) {
        Activity s = App.start(SigninActivity.class, null);
        type(s, R.id.signin_email_textfield, user);
        type(s, R.id.signin_password_textfield, password);
        s.findViewById(R.id.signin_button).performClick();
        // A user id above zero is the sign-in signal; until then the global user is the empty one
        // set by setUp.
        until(() -> MyGlobalApp.mLoginGlobalUser.getUserID() > 0);
        // The sign-in screen finishes itself after a successful sign-in, which this checks.
        assertTrue(s.isFinishing());
    }

    /** The business's profile as a result list opens it, on its ratings and reviews tab. */
    static ProfileActivity profile(String name) {
        ArrayList<Imprint> l = new ArrayList<>();
        // Runs the same search a result list runs, so the profile receives exactly the imprint
        // list and index it would get from the list screen.
        ListMapActivity.getResponseSearchResultData(MyGlobalApp.CreateImprintCategoryListURL(name, null), l, name);
        // Index 0 makes the profile show the first search hit, which is the cafe.
        ProfileActivity p = App.start(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(name, null))
                .putParcelableArrayListExtra("LSImprintArrayList", l).putExtra("LSImprintListCurrentIndex", 0));
        // The reviews layout exists only once the profile has loaded, and the ratings tab is
        // clicked after that so the review rows are built.
        until(() -> p.findViewById(R.id.imprint_reviews_List_layout) != null);
        p.findViewById(R.id.profile_rating_review_textview).performClick();
        return p;
    }

    /** The row of the given reviewer's review, opened. */
    static View row(ProfileActivity p, String who) {
        // Two passes are needed. A matching row whose action bar is hidden gets its expand image
        // clicked on the first pass, and the second pass then finds it expanded and returns it.
        for (int k = 0; k < 2; k++) {
            LinearLayout l = p.findViewById(R.id.imprint_reviews_List_layout);
            for (int i = 0; i < l.getChildCount(); i++) {
                View r = l.getChildAt(i);
                if (!who.equals(((TextView) r.findViewById(R.id.review_user_name)).getText().toString())) continue;
                if (r.findViewById(R.id.review_action_layout).getVisibility() == View.VISIBLE) return r;
                r.findViewById(R.id.expand_user_review_image).performClick();
            }
        }
        // Null when no row has this reviewer; callers use the result at once, so the test fails
        // there.
        return null;
    }

    /**
     * Each call removes one request from the shadow's queue, so calling it twice gives two
     * different requests.
     */
    static ShadowActivity.IntentForResult next(Activity a) { return shadowOf(a).getNextStartedActivityForResult(); }
    /** The request the given screen made to start a screen of the given type (passing over the others it started). */
    static ShadowActivity.IntentForResult started(Activity from, Class<?> type) {
        // A one-element array holds the match because the lambda can only capture effectively
        // final locals.
        ShadowActivity.IntentForResult[] r = {null};
        until(() -> {
            // Drains queued requests until one targets the wanted class and discards the others on
            // the way. Checking r[0] first stops the loop once a match is found, so requests
            // queued after it stay for later calls.
            for (ShadowActivity.IntentForResult i; r[0] == null && (i = next(from)) != null; ) if (i.intent.getComponent().getClassName().equals(type.getName())) r[0] = i;
            return r[0] != null;
        });
        assertNotNull(type.getSimpleName() + " not started", r[0]);
        return r[0];
    }

    // ---- the jobs
    @Test public void readsTheReviewsOnTheProfile() {
        ProfileActivity p = profile(CAFE);
        assertTrue(App.texts(p).containsAll(java.util.List.of("Mark Thompson", "Alice Brown", "Best coffee in town",
                "Great coffee and friendly staff. The pastries are fresh every morning.")));
        // The owner's reply menu stays hidden for a visitor who is not signed in as the owner.
        assertEquals(View.GONE, row(p, "Alice Brown").findViewById(R.id.owner_menu_option_container).getVisibility()); // only the owner replies
    }

    @Test public void writesAReviewWithAPhoto() throws Exception {
        File photo = new File("target/review-photo.jpg").getAbsoluteFile();
        // The bytes hold a CRLF followed by two dashes, as a multipart boundary line would. The
        // last assertion fetches the stored image and checks these bytes come back unchanged.
        Files.write(photo.toPath(), "photo bytes \r\n--not a boundary".getBytes("UTF-8"));
        signIn("alice", "Passw0rd!");
        ProfileActivity p = profile(CAFE);
        p.findViewById(R.id.imprint_reviews_textview).performClick();
        WriteAReviewActivity w = (WriteAReviewActivity) App.next(p);
        // The name field is filled in from the signed-in account before anything is typed.
        assertEquals("alice", ((EditText) w.findViewById(R.id.review_name_textfield)).getText().toString());
        ((RatingBar) w.findViewById(R.id.imprint_ratingbar)).setRating(4);
        type(w, R.id.review_subject_textfield, "Good espresso");
        type(w, R.id.search_review_textfield, "Strong espresso and quick service.");
        ((CheckBox) w.findViewById(R.id.cbverifygenuine)).setChecked(true);
        // Reveals the second image slot, whose picker buttons are used below.
        w.findViewById(R.id.imprint_add_another_Image).performClick();
        File first = new File("target/first-pick.jpg").getAbsoluteFile(); // picked, then replaced by another in the same slot
        Files.write(first.toPath(), "first pick".getBytes("UTF-8"));
        w.findViewById(R.id.imprint_choose_file2).performClick();
        // Each click on the slot starts a picker for a result. Handing the result back with a file
        // URI stands in for the user's choice.
        shadowOf(w).receiveResult(next(w).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(first)));
        w.findViewById(R.id.imprint_choose_file2).performClick();
        shadowOf(w).receiveResult(next(w).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The slot shows the last pick's file name, proving the second pick replaced the first
        // rather than adding to it.
        assertEquals("review-photo.jpg", ((TextView) w.findViewById(R.id.imprint_choose_file_name2)).getText().toString());
        w.findViewById(R.id.imprint_review_submit).performClick();
        // The screen finishes only after the server accepts the upload, so the review exists once
        // this returns.
        until(w::isFinishing);
        assertTrue(w.isFinishing());
        JSONObject r = review("Good espresso");
        assertEquals("alice", r.getString("name"));
        assertEquals(4.0, r.getDouble("rating"), 0);
        assertEquals("Strong espresso and quick service.", r.getString("review"));
        // The uploaded image is fetched by the new review's id, which ties the photo to that
        // review.
        assertEquals("photo bytes \r\n--not a boundary", get("http://api.listings.example/img/review-" + r.getInt("reviewid") + "-1.jpg"));
        // Set by the write screen so a success alert can be shown after it closes.
        assertTrue(MyGlobalApp.needToShowReviewSucessAlert);
    }

    @Test public void flagsAReview() throws Exception {
        ProfileActivity p = profile(CAFE);
        TextView flag = row(p, "Mark Thompson").findViewById(R.id.imprint_review_flag);
        flag.performClick();
        // The label changes on the click itself, before the confirmation alert appears.
        assertEquals("Flagged", flag.getText().toString());
        awaitAlert("Thank you, we rely on Global community members to flag content that they find inappropriate. Global staff will investigate if this review is inappropriate or if it violates our guidelines.");
        // The server records the flag as a change of the review's stateid to 2.
        assertEquals(2, review("Mark Thompson").getInt("stateid"));
    }

    @Test public void agreesWithAReview() throws Exception {
        // The count is read from the server first, so the test holds whatever earlier runs left
        // behind.
        int ups = review("Alice Brown").getInt("thumbsup");
        ProfileActivity p = profile(CAFE);
        TextView agree = row(p, "Alice Brown").findViewById(R.id.imprint_review_agree);
        assertEquals("(" + ups + ") Agree", agree.getText().toString());
        agree.performClick();
        // The label is rewritten from the server's answer, so the test waits for it rather than
        // reading it at once.
        until(() -> agree.getText().toString().equals("(" + (ups + 1) + ") Agree"));
        assertEquals("(" + (ups + 1) + ") Agree", agree.getText().toString());
        assertEquals(ups + 1, review("Alice Brown").getInt("thumbsup"));
    }

    /** The owner opens the owner screen from a review of the business; returns it with its request. */
    static Object[] ownerScreen(ProfileActivity p, String who) {
        row(p, who).findViewById(R.id.imprint_review_replay_owner).performClick();
        ShadowActivity.IntentForResult r = started(p, OwnerSigninActivity.class);
        return new Object[] {App.start(OwnerSigninActivity.class, r.intent), r.intent};
    }
    static void back(ProfileActivity p, Object[] o) {
        Activity a = (Activity) o[0];
        // Mirrors what Android does when a screen started for a result finishes: its result code
        // and data go back to the starter.
        until(a::isFinishing);
        shadowOf(p).receiveResult((Intent) o[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test public void ownerRepliesPutsOnTopAndDeletesTheReply() throws Exception {
        signIn("owner", "Owner#2024");
        ProfileActivity p = profile(CAFE);
        Object[] o = ownerScreen(p, "Mark Thompson");
        Activity a = (Activity) o[0];
        type(a, R.id.owner_username_textfield, "owner");
        type(a, R.id.owner_password_textfield, "Owner#2024");
        a.findViewById(R.id.imprint_owner_login).performClick();
        until(() -> a.findViewById(R.id.responseScrollView).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btn_response_reply).performClick();
        // Empty text is rejected on the screen, with an alert and no request sent.
        assertEquals("Response cannot be empty.", alert());
        type(a, R.id.owner_response_textfield, "Thanks Mark, we have more staff on Sundays now.");
        a.findViewById(R.id.btn_response_reply).performClick();
        back(p, o);
        assertEquals("Thanks Mark, we have more staff on Sundays now.", review("Mark Thompson").getString("response"));
        View r = row(p, "Mark Thompson");
        assertEquals("Thanks Mark, we have more staff on Sundays now.", ((TextView) r.findViewById(R.id.review_owner_response_text)).getText().toString());
        // Once a reply exists, the button offers editing instead of replying.
        assertEquals("Edit as owner", ((TextView) r.findViewById(R.id.imprint_review_replay_owner)).getText().toString());

        o = ownerScreen(p, "Mark Thompson"); // still signed in as the owner of this business
        ((Activity) o[0]).findViewById(R.id.btn_response_top_review).performClick();
        back(p, o);
        assertEquals(1, review("Mark Thompson").getInt("topreview"));
        LinearLayout l = p.findViewById(R.id.imprint_reviews_List_layout);
        // A review marked as top moves to the first row when the profile rebuilds the list.
        assertEquals("Mark Thompson", ((TextView) l.getChildAt(0).findViewById(R.id.review_user_name)).getText().toString());

        o = ownerScreen(p, "Mark Thompson");
        ((Activity) o[0]).findViewById(R.id.btn_response_delete).performClick();
        // Deleting asks for confirmation; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        back(p, o);
        assertFalse(review("Mark Thompson").has("response"));
        // With the reply gone, the button goes back to offering a reply.
        assertEquals("Reply as owner", ((TextView) row(p, "Mark Thompson").findViewById(R.id.imprint_review_replay_owner)).getText().toString());
    }

    @Test public void addsAFavouriteFromTheProfile() throws Exception {
        signIn("alice", "Passw0rd!");
        ProfileActivity p = profile(CAFE);
        p.findViewById(R.id.imageMenuOption).performClick();
        ListView menu = p.findViewById(R.id.profile_menu_listView);
        // Position 1 of the profile menu is the add-to-favourites entry. Its view argument is null
        // because only the position is used.
        menu.performItemClick(null, 1, 1);
        awaitAlert("Inserted successfully!");
        JSONArray f = favorites(1);
        assertEquals(CAFE, f.getJSONObject(0).getString("name"));
        assertEquals(CAFE, MyGlobalApp.mFavoriteList.get(0).getName());
        assertEquals(f.getJSONObject(0).getInt("favoriteid"), MyGlobalApp.mFavoriteList.get(0).getFavoriteID()); // so the list can remove it
    }

    @Test public void listsOpensAndRemovesFavourites() throws Exception {
        signIn("alice", "Passw0rd!");
        // Clears this account's favourites first and adds one directly on the server, so the
        // screen fetches exactly one row.
        removeAllOnServer();
        addOnServer(CAFE);
        FavoriteActivity f = App.start(FavoriteActivity.class, null);
        ListView list = f.findViewById(R.id.favorite_listView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View r = list.getChildAt(0);
        assertEquals(CAFE, ((TextView) r.findViewById(R.id.imprint_title)).getText().toString());
        // The server's address is stored with a pipe between its parts, and the row shows it
        // without that separator.
        assertEquals("12 Hope Road Kingston", ((TextView) r.findViewById(R.id.imprint_address)).getText().toString());
        list.performItemClick(r, 0, 0);
        until(() -> shadowOf(f).peekNextStartedActivity() != null);
        ProfileActivity p = (ProfileActivity) App.next(f);
        until(() -> p.findViewById(R.id.imprint_reviews_List_layout) != null);
        p.findViewById(R.id.profile_rating_review_textview).performClick();
        assertTrue(App.texts(p).containsAll(java.util.List.of(CAFE, "Alice Brown"))); // the profile loads from the favourite's query
        r.findViewById(R.id.favorite_delete).performClick();
        // The confirmation text puts the business name on its own line.
        assertTrue(App.texts(f).contains("Would you like to unfavorite \n" + CAFE + "?"));
        f.findViewById(R.id.iUnFavoriteActionButton).performClick();
        awaitAlert("Deleted successfully!");
        assertEquals(0, favorites(1).length());
        // The adapter drops the row locally as well as on the server, and the empty-list panel
        // then appears.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, f.findViewById(R.id.emptyFavoriteControLayout).getVisibility());
    }

    static void removeAllOnServer() throws Exception {
        // Uses the signed-in user's id, so a test must sign in before calling it.
        JSONArray f = favorites(MyGlobalApp.mLoginGlobalUser.getUserID());
        for (int i = 0; i < f.length(); i++) get("http://api.directory-service.example/ywusers/favorites.php?action=delete&appid=1&userid="
                + MyGlobalApp.mLoginGlobalUser.getUserID() + "&favoriteid=" + f.getJSONObject(i).getString("favoriteid"));
    }

    static void addOnServer(String name) throws Exception {
        // The profile query is encoded twice, so that after the server decodes the request once,
        // the stored profile is still the encoded search URL the favourites screen reopens.
        String profile = URLEncoder.encode(URLEncoder.encode(MyGlobalApp.CreateImprintCategoryListURL(name, null), "UTF-8"), "UTF-8");
        get("http://api.directory-service.example/ywusers/favorites.php?action=add&appid=" + MyGlobalApp.APP_ID + "&userid=" + MyGlobalApp.mLoginGlobalUser.getUserID()
                + "&name=" + URLEncoder.encode(name, "UTF-8") + "&address=12%20Hope%20Road%20%7C%20Kingston&phone=876-555-0101&profile=" + profile);
    }

    @Test public void savesDealsAsFavouriteCoupons() {
        signIn("alice", "Passw0rd!");
        // The home location is set before the deal list starts.
        MyGlobalApp.mDefaultHomeLocationLatitudeE6 = 18020100;
        MyGlobalApp.mDefaultHomeLocationLongitudeE6 = -76778000;
        DealListActivity d = App.start(DealListActivity.class, null);
        until(() -> deal(d, "Free pastry with any coffee") != null);
        deal(d, "Free pastry with any coffee").findViewById(R.id.imprint_coupon_save).performClick();
        awaitAlert("Saved successfully!");
        d.findViewById(R.id.dealSortSavedTextView).performClick();
        // App.settle gives the filter time to rebuild the deal rows.
        App.settle(300);
        LinearLayout l = d.findViewById(R.id.imprint_deal_layout);
        assertEquals(1, l.getChildCount());
        assertNotNull(deal(d, "Free pastry with any coffee"));
        // Signing out and filtering again shows that saved deals are listed per signed-in user.
        MyGlobalApp.mLoginGlobalUser = new GlobalLoginUser(); // another user's saved deals are not shown
        d.findViewById(R.id.dealSortSavedTextView).performClick();
        App.settle(300);
        assertEquals(0, ((LinearLayout) d.findViewById(R.id.imprint_deal_layout)).getChildCount());
    }

    static View deal(Activity a, String headline) {
        LinearLayout l = a.findViewById(R.id.imprint_deal_layout);
        // A missing layout counts as no deal, so until can poll before the screen has built it.
        for (int i = 0; l != null && i < l.getChildCount(); i++)
            if (headline.contentEquals(((TextView) l.getChildAt(i).findViewById(R.id.coupon_headline)).getText())) return l.getChildAt(i);
        return null;
    }

    @Test public void listsTheReviewsOfTheOwnersBusinessesAndOpensThem() {
        Activity a = App.start(RateReviewListActivity.class, null);
        until(() -> a.findViewById(R.id.panelListEmptyTextView).getVisibility() == View.VISIBLE);
        // Signed out with no favourites, the list has nothing to show and says so.
        assertTrue(App.texts(a).contains("No ratings or reviews yet.")); // signed out, no favourites
        signIn("owner", "Owner#2024");
        Activity b = App.start(RateReviewListActivity.class, null);
        ListView l = b.findViewById(R.id.panelListView);
        until(() -> l.getAdapter().getCount() > 0);
        assertTrue(App.texts(b).containsAll(java.util.List.of(CAFE, "Mark Thompson", "Alice Brown", "Best coffee in town")));
        l.performItemClick(l.getChildAt(0), 0, 0);
        until(() -> shadowOf(b).peekNextStartedActivity() != null);
        // Opening the first row starts a profile loaded for the cafe.
        assertEquals(CAFE, ((ProfileActivity) App.next(b)).myImprint.getName());
    }

    // ---- rules and error paths
    @Test public void asksToSignInFirstAndGoesOnAfterIt() throws Exception {
        ProfileActivity p = profile(CAFE);
        p.findViewById(R.id.imprint_reviews_textview).performClick();
        // Writing a review while signed out asks for an account first. The positive button then
        // starts the sign-in screen for a result.
        assertEquals("User Account Required", alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        signInOn(p);
        // After the sign-in result arrives, the profile goes on and starts the write screen
        // without a second tap.
        started(p, WriteAReviewActivity.class);

        // Runs before signing out, because it needs the signed-in user's id. It also makes the
        // later insert a fresh favourite.
        removeAllOnServer();
        MyGlobalApp.mLoginGlobalUser = new GlobalLoginUser(); // signed out again
        p.findViewById(R.id.imageMenuOption).performClick();
        ((ListView) p.findViewById(R.id.profile_menu_listView)).performItemClick(null, 1, 1);
        assertEquals("User Account Required", alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        signInOn(p);
        // Adding a favourite follows the same path: the sign-in result resumes the add and the
        // server confirms it.
        awaitAlert("Inserted successfully!");
    }

    /** Signs in on the sign-in screen the given one asked for, and hands the result back. */
    static void signInOn(Activity from) {
        ShadowActivity.IntentForResult r = started(from, SigninActivity.class);
        Activity s = App.start(SigninActivity.class, r.intent);
        type(s, R.id.signin_email_textfield, "alice");
        type(s, R.id.signin_password_textfield, "Passw0rd!");
        s.findViewById(R.id.signin_button).performClick();
        until(s::isFinishing);
        // The result is delivered to the same request the screen made, which is what lets it
        // resume its pending action.
        shadowOf(from).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // Gives the resumed action time to start before the caller checks for it.
        App.settle(300);
    }

    @Test public void aReviewNeedsNameTitleRatingConsentAndText() throws Exception {
        signIn("alice", "Passw0rd!");
        ArrayList<Imprint> cafe = new ArrayList<>();
        ListMapActivity.getResponseSearchResultData(MyGlobalApp.CreateImprintCategoryListURL(CAFE, null), cafe, CAFE);
        // Starts the write screen straight from the imprint's bundle, skipping the profile, so
        // only the form's checks are exercised.
        WriteAReviewActivity w = App.start(WriteAReviewActivity.class, new Intent().putExtras(cafe.get(0).toBundle()));
        type(w, R.id.review_name_textfield, "");
        w.findViewById(R.id.imprint_review_submit).performClick();
        // An empty name fails first, on the screen itself.
        assertEquals("Name or review title or rating star is empty", alert());
        type(w, R.id.review_name_textfield, "alice");
        type(w, R.id.review_subject_textfield, "No words");
        ((RatingBar) w.findViewById(R.id.imprint_ratingbar)).setRating(2);
        w.findViewById(R.id.imprint_review_submit).performClick();
        // Consent is checked after the fields and before anything is sent.
        assertEquals("You must verify that this review is genuine!", alert());
        ((CheckBox) w.findViewById(R.id.cbverifygenuine)).setChecked(true);
        w.findViewById(R.id.imprint_review_submit).performClick();
        // Missing review text is refused by the server, not the screen. The screen stays open and
        // nothing is stored.
        awaitAlert("Name, rating and review are required");
        assertFalse(w.isFinishing());
        assertNull(review("No words"));
    }

    @Test public void favouritesRemovedOrGoneElsewhereShowTheServersError() throws Exception {
        signIn("alice", "Passw0rd!");
        removeAllOnServer();
        // The diner is added as a favourite although the search finds no such business, so opening
        // it fails.
        addOnServer("Closed Down Diner");
        addOnServer(CAFE);
        FavoriteActivity f = App.start(FavoriteActivity.class, null);
        ListView list = f.findViewById(R.id.favorite_listView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The row at position 1 is expected to be the diner; opening it shows the server's error
        // and starts no profile.
        list.performItemClick(list.getChildAt(1), 1, 1);
        awaitAlert("This Imprint does not exist any more!");
        assertNull(shadowOf(f).peekNextStartedActivity());
        // Removing everything behind the screen's back means the next delete finds nothing and
        // reports the server's error.
        removeAllOnServer();
        list.getChildAt(0).findViewById(R.id.favorite_delete).performClick();
        f.findViewById(R.id.iUnFavoriteActionButton).performClick();
        awaitAlert("This favorite was already removed");
    }

    @Test public void aFavouritesFetchThatFailsKeepsTheSavedFavourites() throws Exception {
        signIn("alice", "Passw0rd!");
        removeAllOnServer();
        addOnServer(CAFE);
        ListView list = App.start(FavoriteActivity.class, null).findViewById(R.id.favorite_listView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1); // fetched and saved
        // Clearing the flag and pointing the user at an id the server does not know forces a fresh
        // fetch that fails.
        MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = false;
        MyGlobalApp.mLoginGlobalUser.setUserID(99); // a sign-in whose account the server no longer has: the fetch fails
        ListView again = App.start(FavoriteActivity.class, null).findViewById(R.id.favorite_listView);
        until(() -> again.getAdapter() != null);
        // A failed fetch leaves the flag false, so the next visit tries again.
        assertFalse(MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES); // asked again next time
        // Reloading the saved settings shows the failed fetch did not overwrite the favourites
        // saved after the first fetch.
        MyGlobalApp.GetSettings();
        assertEquals(CAFE, MyGlobalApp.mFavoriteList.get(0).getName());
    }
}
