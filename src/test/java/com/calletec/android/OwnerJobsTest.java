/*
 * Drives the deal, claim and business-owner flows end to end through the app's real screens, with
 * the test server behind them. Each test starts from setUp, which resets the shared static state
 * on MyGlobalApp and the home location, because every test in the JVM shares that state. The
 * helpers open screens the way a person would, through App, and wait with App.until, which only
 * reports whether its condition held. The waits are therefore followed by assertions, or by
 * lookups that fail if nothing arrived. The server's stored records are read back over HTTP to
 * check what the app sent.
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
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Deals, claims and the business owner's screens, through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OwnerJobsTest {
    /**
     * Headlines and business names as the test server lists them; the cafe is near the setUp
     * location and the jerk centre is not.
     */
    static final String CAFE = "Blue Mountain Cafe", JERK = "Island Jerk Centre", PASTRY = "Free pastry with any coffee", PLATTERS = "10% off jerk platters";

    /**
     * Runs before every test, so no test depends on the sign-in, owner logins or redeem flag that
     * an earlier test left behind.
     */
    @Before public void setUp() {
        // Starting the server again is harmless, since App.server starts it once per JVM.
        App.server();
        // A fresh GlobalLoginUser means nobody is signed in; signIn waits for its user ID to
        // become positive.
        MyGlobalApp.mLoginGlobalUser = new GlobalLoginUser();
        MyGlobalApp.mOwnerClientLogins.clear();
        MyGlobalApp.REFRESH_REDEEM_DEAL = false;
        MyGlobalApp.APP_ID = MyGlobalApp.SEARCH_APP_ID = MyGlobalApp.DEFAULT_APP_ID; // as the start screen sets them (Jamaica)
        // This sets the app's home location, not the device's GPS fix, because this class's own
        // at() hides App.at.
        at(18.0201, -76.7780); // Kingston, by the cafe
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef"); // every device has one
    }

    // ---- helpers
    static void at(double lat, double lng) {
        // Degrees become whole millionths, truncated toward zero by the cast, so 18.0201 gives
        // about 18020100 and -76.7780 about -76778000.
        MyGlobalApp.mDefaultHomeLocationLatitudeE6 = (int) (lat * 1e6);
        MyGlobalApp.mDefaultHomeLocationLongitudeE6 = (int) (lng * 1e6);
    }
    /**
     * Reads the whole response body as UTF-8, and try-with-resources closes the stream even when
     * reading fails.
     */
    static String get(String url) throws Exception {
        try (java.io.InputStream in = new URL(url).openStream()) { return new String(in.readAllBytes(), "UTF-8"); }
    }
    /**
     * Gives the server's stored records of one kind, for example sessions or claims, as a JSON
     * array that grows as the app posts to it.
     */
    static JSONArray stored(String what) throws Exception { return new JSONArray(get("http://api.listings.example/stub/" + what)); }
    /**
     * Returns a dialog only while it is showing, so a dismissed dialog reads as no alert.
     */
    static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : d;
    }
    /**
     * String.valueOf on a null message gives the text "null", so only a missing dialog gives a
     * null result.
     */
    static String alert() { return dialog() == null ? null : String.valueOf(shadowOf(dialog()).getMessage()); }
    /**
     * until may give up after its rounds, so the assertEquals that follows turns a timeout into a
     * failure showing the last alert seen.
     */
    static void awaitAlert(String text) { until(() -> text.equals(alert())); assertEquals(text, alert()); }
    /**
     * Sets the field's text directly, with no key events, which is enough for screens that read
     * the field on submit.
     */
    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }
    /**
     * Takes the recorded intent off the queue, so a second call returns the next one, or null.
     */
    static ShadowActivity.IntentForResult forResult(Activity a) { return shadowOf(a).getNextStartedActivityForResult(); }
    /**
     * Waits without taking the intent, then takes it; if nothing was started within the wait, the
     * result is null.
     */
    static Intent started(Activity a) {
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Signs in through the sign-in screen. */
    static void signIn(String user, String password) {
        // A null intent starts the sign-in screen as a launch would.
        Activity s = App.start(SigninActivity.class, null);
        type(s, R.id.signin_email_textfield, user);
        type(s, R.id.signin_password_textfield, password);
        s.findViewById(R.id.signin_button).performClick();
        // The sign-in runs in the background, so a positive user ID on the shared login user is
        // the sign that the server accepted it.
        until(() -> MyGlobalApp.mLoginGlobalUser.getUserID() > 0);
    }

    /** The Coupons screen with the deal of this headline shown. */
    static DealListActivity deals(String headline) {
        // Deals load after the screen starts, so the wait ends once the wanted row has been added.
        DealListActivity d = App.start(DealListActivity.class, null);
        until(() -> deal(d, headline) != null);
        return d;
    }
    /**
     * Searches the rows of the deal list by each row's headline text and returns the first match,
     * or null when the list is not laid out yet.
     */
    static View deal(Activity a, String headline) {
        LinearLayout l = a.findViewById(R.id.imprint_deal_layout);
        for (int i = 0; l != null && i < l.getChildCount(); i++)
            if (headline.contentEquals(((TextView) l.getChildAt(i).findViewById(R.id.coupon_headline)).getText())) return l.getChildAt(i);
        return null;
    }
    /** The deal's redeem screen, opened from the Coupons screen. */
    static DealRedeemActivity redeem(String headline) {
        // Opening the screen through the list keeps the intent extras the list adds, rather than
        // building them here.
        DealListActivity d = deals(headline);
        deal(d, headline).performClick();
        // App.next starts whatever the tap recorded, because Robolectric records started
        // activities instead of launching them.
        return (DealRedeemActivity) App.next(d);
    }

    /** The row of the given reviewer's review, opened. */
    static View row(ProfileActivity p, String who) {
        // Reviews arrive after the profile opens, so the search waits until at least one row
        // exists.
        until(() -> ((LinearLayout) p.findViewById(R.id.imprint_reviews_List_layout)).getChildCount() > 0);
        LinearLayout l = p.findViewById(R.id.imprint_reviews_List_layout);
        for (int i = 0; i < l.getChildCount(); i++) {
            View r = l.getChildAt(i);
            if (!who.contentEquals(((TextView) r.findViewById(R.id.review_user_name)).getText())) continue;
            // A row's action buttons only show once the row is expanded, so a collapsed row is
            // opened before it is returned.
            if (r.findViewById(R.id.review_action_layout).getVisibility() != View.VISIBLE) r.findViewById(R.id.expand_user_review_image).performClick();
            return r;
        }
        return null;
    }
    /** The owner screen, opened by the signed-in owner from a review of the cafe. */
    static Activity ownerScreen() {
        // The profile screen comes from the review tests' helper, so both classes reach it the
        // same way.
        ProfileActivity p = ReviewJobsTest.profile(CAFE);
        row(p, "Alice Brown").findViewById(R.id.imprint_review_replay_owner).performClick();
        // The reply tap starts the owner sign-in for a result, and the recorded intent is started
        // here by hand with the same extras.
        return App.start(OwnerSigninActivity.class, forResult(p).intent);
    }

    /** The admin panel with the signed-in owner's listing picked and the given action chosen. */
    static Activity adminPanel(int action) {
        // The panel lists the listings of the owner signed in by the test.
        AdminPanelActivity a = App.start(AdminPanelActivity.class, null);
        ListView l = a.findViewById(R.id.panelListView);
        // The first row must be the cafe's listing, so the item index chosen later acts on that
        // listing.
        assertEquals("BlueMountainCafe", ((TextView) l.getChildAt(0).findViewById(R.id.aboutItemText)).getText().toString());
        l.performItemClick(l.getChildAt(0), 0, 0);
        // The item tap opens a choice dialog, and action is the index in it: the tests use 0 for
        // listing management and 1 for phone numbers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        // The chosen action starts its screen asynchronously, so the helper waits before starting
        // it with App.next.
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return App.next(a);
    }

    // ---- the jobs
    @Test public void listsTheDealsNearbyAndOpensOne() {
        // At the Kingston home location only the cafe's deal falls inside the search radius.
        DealListActivity d = deals(PASTRY);
        assertNull(deal(d, PLATTERS)); // Montego Bay is outside the deal search radius
        assertTrue(App.texts(d).containsAll(List.of(CAFE, "Show this deal at the counter before you pay.")));
        deal(d, PASTRY).performClick();
        DealRedeemActivity r = (DealRedeemActivity) App.next(d);
        assertTrue(App.texts(r).containsAll(List.of(CAFE, PASTRY, "Show this deal at the counter before you pay.")));
        // a QR deal needs an account: the Login button asks for one
        assertEquals("User Account Required", alert());
        // Pressing the dialog's positive button must start the sign-in screen for a result with
        // the code that the redeem screen checks.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle(100);
        ShadowActivity.IntentForResult login = forResult(r);
        assertEquals(7890, login.requestCode);
        assertEquals(MainContainerActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals("Log In", login.intent.getStringExtra("DefaultFragmentMode"));
    }

    /**
     * Native graphics give the QR drawable real pixels, which the plain shadow graphics mode would
     * not draw.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the QR is read from the picture's pixels
    @Test public void redeemsAQrDealWhenTheMerchantScansIt() throws Exception {
        signIn("alice", "Passw0rd!");
        // The count taken before the redeem marks where the new session will be appended.
        int before = stored("sessions").length();
        DealRedeemActivity r = redeem(PASTRY);
        until(() -> { try { return stored("sessions").length() > before; } catch (Exception e) { return false; } });
        // The session opened by this redeem is the record at the old count.
        JSONObject s = stored("sessions").getJSONObject(before);
        assertEquals("1", s.getString("userid"));
        assertEquals("101", s.getString("adid"));
        assertNotNull(((ImageView) r.findViewById(R.id.imprint_redeem_QR_Image)).getDrawable());
        App.settle(500); // the screen waits on its long poll
        assertEquals(View.GONE, r.findViewById(R.id.imprint_redeemed_image).getVisibility());
        get("http://cms.listings.example:8787/push-notification.js?action=redeem&pt=" + s.getString("pt")); // the merchant scans the QR
        until(() -> r.findViewById(R.id.imprint_redeemed_image).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, r.findViewById(R.id.imprint_redeemed_image).getVisibility());
        // A successful redeem sets the flag that tells the deal list to refresh, and it keeps the
        // screen open.
        assertTrue(r.isDealRedeemed);
        assertTrue(MyGlobalApp.REFRESH_REDEEM_DEAL);
        assertFalse(r.isFinishing());
    }

    @Test public void sharesTheDealWithItsPicture() {
        // Granting storage lets the share path write the deal picture to a file before it builds
        // the share intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Moving the home location to Montego Bay brings the platters deal within the search
        // radius.
        at(18.4805, -77.9196); // Montego Bay
        DealRedeemActivity r = redeem(PLATTERS);
        r.findViewById(R.id.share_title_TextView).performClick();
        Intent chooser = started(r);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, which carries the subject, text and picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(JERK, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith(JERK + "\n" + PLATTERS + "\nMonday to Thursday, dine in only."));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.calletec.android.fileprovider", picture.getAuthority());
        // The picture is saved under the app's file directory, with the deal's ID and size in its
        // name.
        assertTrue(new File(MyGlobalApp.mFilePhysicalDir, "deal-102-600x300.png").length() > 0);
    }

    @Test public void claimsABusinessFromItsProfile() throws Exception {
        // The old count marks the index where the new claim record will appear.
        int before = stored("claims").length();
        ProfileActivity p = ReviewJobsTest.profile(JERK);
        p.findViewById(R.id.imprint_claim_textview).performClick();
        Activity c = App.next(p);
        // The claim form opens filled with the business's name and phone, and the name field is
        // then overwritten with the claimant's name.
        assertEquals(JERK, ((EditText) c.findViewById(R.id.claim_name_textfield)).getText().toString());
        assertEquals("876-555-0120", ((EditText) c.findViewById(R.id.claim_phone_textfield)).getText().toString());
        type(c, R.id.claim_name_textfield, "Dwayne Campbell");
        type(c, R.id.claim_email_textfield, "dwayne@islandjerk.example");
        c.findViewById(R.id.imprint_claim_submit).performClick();
        awaitAlert("Thanks! You'll be contacted soon to complete the verification process.");
        JSONObject claim = stored("claims").getJSONObject(before);
        assertEquals(JERK, claim.getString("businessname"));
        assertEquals("876-555-0120", claim.getString("businessphone"));
        assertEquals("Dwayne Campbell", claim.getString("name"));
        assertEquals("dwayne@islandjerk.example", claim.getString("email"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle(100);
        // Dismissing the thank-you alert closes the claim screen.
        assertTrue(c.isFinishing());
    }

    @Test public void ownerSignsOutOfTheBusiness() {
        signIn("owner", "Owner#2024");
        // Marks the cafe as signed in under its name-plus-phone key, so the owner screen opens on
        // the response view.
        MyGlobalApp.mOwnerClientLogins.put("BlueMountainCafe8765550101", true); // as the owner sign-in leaves it (ReviewJobsTest)
        Activity o = ownerScreen();
        assertEquals(View.VISIBLE, o.findViewById(R.id.responseScrollView).getVisibility());
        o.findViewById(R.id.btn_owner_logout).performClick();
        assertEquals(View.VISIBLE, o.findViewById(R.id.loginScrollView).getVisibility());
        assertEquals(View.GONE, o.findViewById(R.id.responseScrollView).getVisibility());
        // Signing out must clear the same key, not only hide the view.
        assertFalse(MyGlobalApp.checkOwnerLogins("BlueMountainCafe8765550101"));
    }

    @Test public void adminPanelShowsTheListingsPhoneNumbers() {
        signIn("owner", "Owner#2024");
        Activity n = adminPanel(1);
        assertEquals(PhoneNumberActivity.class, n.getClass());
        // The header and each number's label and value are all visible texts on the phone numbers
        // screen.
        assertTrue(App.texts(n).containsAll(List.of(CAFE + ": Phone Numbers", "MAIN", "876-555-0101", "FAX", "876-555-0102")));
    }

    @Test public void adminPanelManagesTheListing() throws Exception {
        signIn("owner", "Owner#2024");
        Activity m = adminPanel(0);
        assertEquals(BusinessManagement.class, m.getClass());
        ((RatingBar) m.findViewById(R.id.imprint_ratingbar)).setRating(5);
        type(m, R.id.review_subject_textfield, "From the owner");
        type(m, R.id.search_review_textfield, "New opening hours from next week.");
        ((CheckBox) m.findViewById(R.id.cbverifygenuine)).setChecked(true);
        m.findViewById(R.id.imprint_review_submit).performClick();
        awaitAlert("Thank you! Your review was posted.");
        // The posted review must be readable back from the server's review list for the cafe.
        assertTrue(get("http://api.listings.example/ratings/reviews.php?name=BlueMountainCafe&phone=8765550101").contains("New opening hours from next week."));
    }

    @Test public void listsScreenHasNoListsYet() {
        // No lists exist for this user, so both tabs show their empty messages.
        BusinessListsActivity b = App.start(BusinessListsActivity.class, null);
        assertTrue(App.texts(b).contains("No Lists Available."));
        // Tapping the itinerary tab switches the shown message within the same activity.
        b.findViewById(R.id.list_itinerary_textview).performClick();
        assertTrue(App.texts(b).contains("No Itineraries Available."));
    }

    @Test public void ownerSharesAReviewByEmail() {
        signIn("owner", "Owner#2024");
        ProfileActivity p = ReviewJobsTest.profile(CAFE);
        // Only an expanded row shows the share button, which is why row() expands it.
        row(p, "Alice Brown").findViewById(R.id.imprint_review_share).performClick();
        Activity s = App.next(p);
        s.findViewById(R.id.share_via_email).performClick();
        // The email option starts a chooser around a send intent; started() waits for it and takes
        // it off the queue.
        Intent send = started(s).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Best coffee in town", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        // The email body is HTML, with the review's fields joined by line breaks.
        assertTrue(body, body.contains("Review for: " + CAFE + "<br/>Subject: Best coffee in town<br/>Rating: 5.0 / 5.0 stars<br/><br/>Great coffee and friendly staff."));
    }

    // ---- rules and error paths
    @Test public void aQrTheServerWillNotMakeEndsTheRedeem() {
        // A user ID is set without signing in, so the app believes it has a session that the
        // server does not know.
        MyGlobalApp.mLoginGlobalUser.setUserID(99); // a sign-in whose account the server no longer has
        DealRedeemActivity r = redeem(PASTRY);
        awaitAlert("Error in decoding QR image. please go back and try it again");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle(100);
        // Confirming the error closes the redeem screen rather than leaving it on a broken QR.
        assertTrue(r.isFinishing());
    }

    @Test public void sharingWithoutStorageAccessAsksAndTellsWhenRefused() {
        // Denying storage makes the share tap request the permission instead of building the
        // share.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        at(18.4805, -77.9196);
        DealRedeemActivity r = redeem(PLATTERS);
        r.findViewById(R.id.share_title_TextView).performClick();
        assertEquals(42, shadowOf(r).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests, so the refusal is delivered by calling
        // the callback directly with the request code checked above.
        r.onRequestPermissionsResult(42, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("You are not allowed to access to external storage", alert());
        // The first queued intent belongs to the permission request; with it removed, nothing else
        // should have started, which means no share chooser appeared.
        shadowOf(r).getNextStartedActivity(); // the permission request
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test public void aClaimNeedsNameEmailAndPhone() throws Exception {
        int before = stored("claims").length();
        ArrayList<Imprint> jerk = new ArrayList<>();
        // Loads the jerk centre's record through the search call, so the claim screen can be
        // opened with it directly.
        ListMapActivity.getResponseSearchResultData(MyGlobalApp.CreateImprintCategoryListURL(JERK, null), jerk, JERK);
        Activity c = App.start(MainContainerActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainContainerActivity.class)
                .putExtra("DefaultFragmentMode", "Claim").putExtra("ProfileCurrentImprint", jerk.get(0).toBundle()));
        // The form is submitted with the e-mail left empty, although the name and phone are filled
        // in from the record.
        c.findViewById(R.id.imprint_claim_submit).performClick();
        assertEquals("Name, Email or phone is empty", alert());
        App.settle(300);
        // After a settle, the claim count must still be unchanged, so the check on the client
        // stopped the request.
        assertEquals(before, stored("claims").length());
    }

    @Test public void ownerSignInRefusesOtherAccounts() {
        signIn("owner", "Owner#2024");
        Activity o = ownerScreen();
        // Each attempt checks one rule in turn: empty user name, short password, wrong password,
        // then an account that does not own the cafe.
        o.findViewById(R.id.imprint_owner_login).performClick();
        assertEquals("User name cannot be empty.", alert());
        type(o, R.id.owner_username_textfield, "owner");
        type(o, R.id.owner_password_textfield, "short");
        o.findViewById(R.id.imprint_owner_login).performClick(); // the app's Holo dialog: its message sits in a FrameLayout
        // Only the start of the message is checked, because the dialog's text goes on past the
        // rule.
        assertTrue(alert().startsWith("The password should have at least 8 characters"));
        type(o, R.id.owner_password_textfield, "Wrong#2024");
        o.findViewById(R.id.imprint_owner_login).performClick();
        awaitAlert("Invalid user name or password");
        type(o, R.id.owner_username_textfield, "alice");
        type(o, R.id.owner_password_textfield, "Passw0rd!");
        o.findViewById(R.id.imprint_owner_login).performClick();
        awaitAlert("This account does not manage " + CAFE);
        assertEquals(View.GONE, o.findViewById(R.id.responseScrollView).getVisibility());
        assertFalse(MyGlobalApp.checkOwnerLogins("BlueMountainCafe8765550101"));
        // App.addresses collects every URI opened on the app's threads, so this assertion holds
        // only if no request put the password in a query string.
        assertFalse(App.addresses.toString(), App.addresses.toString().contains("password="));
    }

    @Test public void adminPanelAsksToSignInWithoutAnOwnerAccount() {
        // With nobody signed in as an owner, the panel has no listings to show.
        AdminPanelActivity a = App.start(AdminPanelActivity.class, null);
        TextView empty = a.findViewById(R.id.panelListEmptyTextView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, ((ListView) a.findViewById(R.id.panelListView)).getAdapter().getCount());
        // Tapping the empty message asks for a sign-in: the panel starts the container screen in
        // its log-in mode.
        empty.performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Log In", login.getStringExtra("DefaultFragmentMode"));
    }
}
