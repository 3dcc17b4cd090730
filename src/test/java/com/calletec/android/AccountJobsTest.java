/*
 * Drives the account, settings and about screens under Robolectric the way a user would. Helpers
 * open an activity, type into its fields, click, and then wait with until() for the screen to
 * finish or an alert to show. Each test then reads the signed-in user from
 * MyGlobalApp.mLoginGlobalUser, and where a value must outlast the process it calls restart() to
 * wipe the statics and rerun the application's onCreate. setUp clears that static state, the
 * Facebook session, the Parse user and the recorded addresses before each test, and the @After
 * check scans the addresses recorded since then. Accounts that a test changes or deletes are made
 * fresh at the server under time-based names, so they never collide with the shared "alice"
 * account.
 */
package com.calletec.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.parse.ParseUser;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts (sign in, sign up, forgotten password, profile, sign out, social sign-in), settings and about, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * PW passes the app's password rules, while the error tests show "Pw0!" and "short1!" rejected
     * as invalid. SSO is the base of the direct account calls and ends in "&", so an action and
     * its parameters can be appended straight after it.
     */
    static final String PW = "Passw0rd!", SSO = "http://sso.example/api/sso/user.php?pubid=1015&";

    /**
     * Robolectric runs every test in one JVM, so a user, session or Parse login left over from the
     * previous test would otherwise be seen as already signed in.
     */
    @Before public void setUp() {
        App.server();
        reset();
        Session.setActiveSession(null);
        ParseUser.logOut();
        // Only requests made during this test then reach the @After scan.
        App.addresses.clear();
    }

    /** Passwords go in the requests' bodies, never in an address that servers and proxies log. */
    @After public void noPasswordInAnAddress() {
        // The address itself is the failure message, so a failing run shows which request carried
        // the parameter.
        for (String address : App.addresses) assertFalse(address, address.contains("password="));
    }

    /** What a new process starts with, for the state these jobs keep. */
    static void reset() {
        // A fresh GlobalLoginUser has user id 0, which the tests read as nobody signed in.
        MyGlobalApp.mLoginGlobalUser = new GlobalLoginUser();
        MyGlobalApp.mRememberMeStep = MyGlobalApp.mHasNotificationPermission = MyGlobalApp.mShowDistanceMile = MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET = false;
        MyGlobalApp.mShowNotificationView = true;
        // Kilometres per mile, so distances start out in kilometres; unitsAreKept expects 1.0
        // after the switch to miles.
        MyGlobalApp.mLengthFactor = 1.609344;
        MyGlobalApp.START_SEARCH_LOCATION = "Jamaica";
        MyGlobalApp.SEARCH_APP_ID = 0;
        MyGlobalApp.mRecentSearchList = new java.util.ArrayList<>();
    }

    /** The app is closed and started again: only what it saved comes back. */
    static void restart() {
        // reset() runs first, so after the onCreate below every field the app did not restore from
        // its saved data keeps its start value, and an assertion after restart() can only pass
        // through what was saved.
        reset();
        ((MyGlobalApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    static void until(BooleanSupplier done) {
        // Fails the test with "timed out" when App.until reports that the condition never held.
        assertTrue("timed out", App.until(done));
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so its
     * views are laid out and its click listeners are set.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) { return Robolectric.buildActivity(type, intent).setup().get(); }

    /** The activity the given one started, started in turn. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be followed only once. The class is loaded from the intent's component name, and the
        // same intent is passed on so that its extras reach the new screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        return open((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
    }

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    static AlertDialog shownAlert() {
        // The latest alert may be one that an earlier step has already dismissed, so the wait also
        // needs it to be showing.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the alert shown (its title if it has one), then closes it. */
    static String alert() {
        // Waits for an alert to show, so an alert that opens after a server reply is still caught.
        AlertDialog d = shownAlert();
        CharSequence title = shadowOf(d).getTitle();
        // The dialog is dismissed before returning, so the next shownAlert() waits for a new alert
        // instead of returning this one.
        d.dismiss();
        // An empty title counts as none; for example an alert with a title and a message yields
        // the title, and one with only a message yields the message.
        return String.valueOf(title != null && title.length() > 0 ? title : shadowOf(d).getMessage());
    }

    static GlobalLoginUser user() { return MyGlobalApp.mLoginGlobalUser; }

    static String get(String url) throws Exception {
        // The whole response body is read and decoded as UTF-8; the stream is closed by
        // try-with-resources.
        try (InputStream in = new URL(url).openStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    static boolean canSignIn(String name, String password) throws Exception {
        // A status above 0 counts as signed in. The password goes into the query unencoded, so
        // callers must pass it encoded; editProfile passes "N3w%23Passw0rd" because a raw '#'
        // would begin the URL fragment and cut the password short.
        return new JSONObject(get(SSO + "action=login&username=" + name + "&password=" + password)).getInt("status") > 0;
    }

    /** A new account (name, name@mail.example, PW) made at the server. */
    static String account() throws Exception {
        // nanoTime in base 36 gives a short name that differs on every call, so an account made
        // here is new to the server each time.
        String name = "u" + Long.toString(System.nanoTime(), 36);
        get(SSO + "action=register&username=" + name + "&password=" + PW + "&email=" + name + "%40mail.example&verifyregistration=0");
        // The server's reply is ignored; whether the account exists is seen only through a later
        // sign-in.
        return name;
    }

    /** Signs in through the sign-in screen. */
    static void signIn(String name, String password) {
        SigninActivity a = open(SigninActivity.class, null);
        type(a, R.id.signin_email_textfield, name);
        type(a, R.id.signin_password_textfield, password);
        click(a, R.id.signin_button);
        // Only a successful sign-in finishes the screen, as the rejection test shows, so this wait
        // fails the test when the credentials are refused.
        until(a::isFinishing);
    }

    static SigninActivity signinScreen() { return open(SigninActivity.class, null); }

    static MainContainerActivity loginFromDrawer() throws Exception {
        MainActivity home = open(MainActivity.class, null);
        // The position comes from the "Log In" entry of MyGlobalApp.mDrawerItems, so the test does
        // not depend on the drawer's order; the click starts MainContainerActivity.
        home.mDrawerListAdapter.onItemClick(null, null, Arrays.asList(MyGlobalApp.mDrawerItems).indexOf("Log In"), 0);
        return (MainContainerActivity) next(home);
    }

    // ---- one test a job

    @Test public void signInKeepsTheUserAcrossARestart() throws Exception {
        SigninActivity a = signinScreen();
        type(a, R.id.signin_email_textfield, "alice");
        type(a, R.id.signin_password_textfield, PW);
        ((android.widget.CheckBox) a.findViewById(R.id.cbSigninKeepLogged)).setChecked(true);
        click(a, R.id.signin_button);
        until(a::isFinishing);
        // RESULT_OK is what the screen hands back to its caller on success.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // From here on, the user's id, name, email and token can only come from what the app
        // saved.
        restart();
        assertEquals(1, user().getUserID());
        assertEquals("Alice Brown", user().getDisplayName());
        assertEquals("alice@mail.example", user().getEmail());
        assertFalse(user().getLoginToken().isEmpty());
        assertTrue(MyGlobalApp.mRememberMeStep);
    }

    @Test public void loginScreenFromTheStartSignsInAsksForDealAlertsAndGoesHome() throws Exception {
        // Opened with an empty Bundle of extras, where loginScreenSignsUpWithoutSigningIn opens
        // the screen with no intent. After this sign-in the screen shows the deal-alerts question
        // and does not finish.
        LoginActivity a = open(LoginActivity.class, new Intent().putExtras(new Bundle()));
        click(a, R.id.login_signin_button);
        type(a, R.id.signin_email_textfield, "owner@bluemountaincafe.example");
        type(a, R.id.signin_password_textfield, "Owner#2024");
        click(a, R.id.signin_button);
        // The wait is for the deal-alerts question to become visible, the point at which this flow
        // has signed the owner in.
        until(() -> a.findViewById(R.id.deal_notification_layout).getVisibility() == View.VISIBLE);
        assertEquals(2, user().getUserID());
        // The owner's account carries one imprint name, taken from the server's reply.
        assertEquals(List.of("BlueMountainCafe"), user().getUserImprintNameList());
        // Answering yes finishes the screen and starts MainActivity; the alert choice is then
        // expected to survive restart().
        click(a, R.id.notificationYESbutton);
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        restart();
        assertTrue(MyGlobalApp.mHasNotificationPermission);
        assertFalse(MyGlobalApp.mShowNotificationView);
    }

    @Test public void loginScreenSignsUpWithoutSigningIn() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.login_email_button);
        String name = "l" + Long.toString(System.nanoTime(), 36);
        type(a, R.id.signup_username_textfield, name);
        type(a, R.id.signup_email_textfield, name + "@mail.example");
        type(a, R.id.signup_password_textfield, PW);
        type(a, R.id.signup_confirmpassword_textfield, PW);
        click(a, R.id.signup_button);
        // Sign-up from this screen shows its alert and returns to the main login panel, but leaves
        // user id 0.
        assertEquals("Signup Success !", alert());
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_main).getVisibility());
        assertEquals(0, user().getUserID());
        // The account still exists at the server, so signing up here registers without signing in.
        assertTrue(canSignIn(name, PW));
    }

    @Test public void drawerLogInSignsInThroughTheLoginPanel() throws Exception {
        MainContainerActivity a = loginFromDrawer();
        // The skip button is hidden when the login panel is reached from the drawer.
        assertEquals(View.GONE, a.findViewById(R.id.login_skip_button).getVisibility());
        click(a, R.id.login_signin_button);
        type(a, R.id.signin_email_textfield, "alice@mail.example");
        type(a, R.id.signin_password_textfield, PW);
        click(a, R.id.signin_button);
        until(a::isFinishing);
        assertEquals("Login successful!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user().getUserID());
    }

    @Test public void signUpScreenSignsTheNewMemberIn() throws Exception {
        SigninActivity s = signinScreen();
        TextView link = s.findViewById(R.id.signupOptionTextView);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        SignupActivity a = (SignupActivity) next(s);
        String name = "s" + Long.toString(System.nanoTime(), 36);
        type(a, R.id.signup_firstname_textfield, "Ann");
        type(a, R.id.signup_lastname_textfield, "Lee");
        type(a, R.id.signup_username_textfield, name);
        type(a, R.id.signup_email_textfield, name + "@mail.example");
        type(a, R.id.signup_password_textfield, PW);
        type(a, R.id.signup_confirmpassword_textfield, PW);
        click(a, R.id.signup_button);
        assertEquals("Signup Success !", alert());
        // Unlike the login screen's sign-up, this screen finishes and leaves the new member signed
        // in, with a token, a user name and a display name made from the first and last names.
        assertTrue(a.isFinishing());
        assertTrue(user().getUserID() > 0);
        assertEquals(name, user().getName());
        assertEquals("Ann Lee", user().getDisplayName());
        assertFalse(user().getLoginToken().isEmpty());
    }

    @Test public void forgotPasswordSendsTheResetMail() throws Exception {
        SigninActivity s = signinScreen();
        click(s, R.id.forgotpaswordTextView);
        ForgotPasswordActivity a = (ForgotPasswordActivity) next(s);
        type(a, R.id.signin_email_textfield, "alice@mail.example");
        type(a, R.id.signin_new_password_textfield, "N3w#Passw0rd");
        click(a, R.id.send_button);
        assertEquals("Sent sucessfully!", alert());
        // The server's list of sent mail, read as raw text, must contain an entry addressed to
        // alice.
        assertTrue(get("http://sso.example/stub/mails").contains("\"to\":\"alice@mail.example\""));
    }

    @Test public void editProfileSavesChangesAndResetsThePassword() throws Exception {
        String name = account();
        signIn(name, PW);
        SettingsActivity settings = open(SettingsActivity.class, null);
        click(settings, R.id.profile_setting_edit_my_profile_layout);
        EditProfileActivity a = (EditProfileActivity) next(settings);
        // The profile screen starts filled in from the signed-in user, here the address that
        // account() registered.
        assertEquals(name + "@mail.example", ((EditText) a.findViewById(R.id.profile_email_textfield)).getText().toString());
        type(a, R.id.display_name_textfield, "Nia Cole");
        type(a, R.id.profile_email_textfield, name + "@new.example");
        click(a, R.id.save_button);
        // A saved profile updates the signed-in user in memory as well, with the new email and
        // display name.
        assertEquals("Update Success!", alert());
        assertEquals(name + "@new.example", user().getEmail());
        assertEquals("Nia Cole", user().getDisplayName());
        type(a, R.id.profile_old_password_textfield, PW);
        type(a, R.id.profile_password_textfield, "N3w#Passw0rd");
        type(a, R.id.profile_confirmpassword_textfield, "N3w#Passw0rd");
        click(a, R.id.resetpassword_button);
        assertEquals("Reset Password Success!", alert());
        // "%23" is '#', encoded as canSignIn needs, so this signs in with N3w#Passw0rd.
        assertTrue(canSignIn(name, "N3w%23Passw0rd"));
    }

    @Test public void deleteAccountRemovesItAndSignsOut() throws Exception {
        String name = account();
        signIn(name, PW);
        EditProfileActivity a = open(EditProfileActivity.class, null);
        click(a, R.id.delete_me_button);
        AlertDialog confirm = shownAlert();
        // The test waits for the confirmation to close before calling alert(), otherwise
        // shownAlert() could return the confirmation itself while it still shows.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> !confirm.isShowing());
        assertEquals("The user has been deleted successfully!", alert());
        // Deleting signs the user out locally, and the server then refuses the old credentials.
        assertEquals(0, user().getUserID());
        assertFalse(canSignIn(name, PW));
    }

    @Test public void drawerLogOutSignsOutForGood() throws Exception {
        signIn("alice", PW);
        MainActivity home = open(MainActivity.class, null);
        // Looked up by the "Log In" entry as in loginFromDrawer; with a user signed in, this
        // drawer click signs out and shows the logout toast.
        home.mDrawerListAdapter.onItemClick(null, null, Arrays.asList(MyGlobalApp.mDrawerItems).indexOf("Log In"), 0);
        assertEquals("Logout successful!", ShadowToast.getTextOfLatestToast());
        // After restart() user id 0 shows that the sign-out was saved, not only applied in memory.
        restart();
        assertEquals(0, user().getUserID());
    }

    @Test public void facebookSignInUsesTheFacebookProfile() throws Exception {
        String id = "fb" + System.nanoTime();
        // A session wrapping a profile map is made active before the screen opens. The id is
        // unique on each run, so the account found or made for it is new.
        Session.setActiveSession(new Session(new GraphUser(Map.of("id", id, "name", "Fay B", "first_name", "Fay", "last_name", "Bee", "email", id + "@mail.example"))));
        SigninActivity a = signinScreen();
        click(a, R.id.login_facebook_button);
        until(a::isFinishing);
        // Login type 1 is what a Facebook sign-in records.
        assertEquals(1, user().getLoginTypeId());
        assertTrue(user().getUserID() > 0);
        assertEquals("Fay Bee", user().getDisplayName());
        // The logo is the Graph picture address built from the Facebook id.
        assertEquals("https://graph.facebook.com/" + id + "/picture?type=small", user().getLogoImage());
        // The Facebook email is also stored on the current Parse user's "profile" object.
        assertEquals(id + "@mail.example", ParseUser.getCurrentUser().getJSONObject("profile").getString("email"));
    }

    @Test public void twitterUnreachableStopsThereButASavedTwitterAccountSignsIn() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.login_twitter_button);
        // With no saved Twitter token the attempt ends with the progress bar hidden, nothing
        // started and nobody signed in.
        until(() -> a.findViewById(R.id.progressbar_large).getVisibility() != View.VISIBLE);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, user().getUserID());
        // getPreferences(0) is the activity's private preferences, shared by every LoginActivity,
        // so the new screen opened next finds this saved token, secret and profile. commit()
        // writes them at once, before that screen reads them.
        a.getPreferences(0).edit().putString("twitter_access_token", "t").putString("twitter_access_token_secret", "s").putLong("twitter_userID", 4242)
                .putString("twitter_userName", "Tom Tweet").putString("twitter_userEmail", "tom@mail.example").commit();
        LoginActivity again = open(LoginActivity.class, null);
        click(again, R.id.login_twitter_button);
        until(() -> user().getUserID() > 0);
        assertEquals(3, user().getLoginTypeId());
        // The id saved as a long comes back as the string "4242", with login type 3.
        assertEquals("4242", user().getSocialLoginID());
        assertEquals("Tom Tweet", user().getDisplayName());
    }

    @Test public void googleSignInOpensItsPageAndStopsWhenGoogleCannotBeReached() throws Exception {
        MainContainerActivity a = loginFromDrawer();
        click(a, R.id.login_google_button);
        Dialog page = ShadowDialog.getLatestDialog();
        WebView web = page.findViewById(R.id.webv);
        // The sign-in page is a WebView in a dialog, loaded with Google's OAuth address, the
        // redirect to localhost and the app's client id.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://accounts.google.com/o/oauth2/auth?redirect_uri=http://localhost&response_type=code&client_id="
                + a.getString(R.string.GOOGLE_CLIENT_ID)));
        // Finishing a load on the localhost redirect with a code closes the page and shows a
        // waiting dialog in its place.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/?code=4abc");
        assertFalse(page.isShowing());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        until(() -> !wait.isShowing());
        // When the waiting dialog closes nobody is signed in and the screen stays open, as the
        // test expects when Google cannot be reached.
        assertEquals(0, user().getUserID());
        assertFalse(a.isFinishing());
    }

    @Test public void backClosesTheSearchPanelWhenNoViewHasFocus() throws Exception {
        MainContainerActivity a = loginFromDrawer();
        click(a, R.id.StickyimageViewSearch);
        // Focus is cleared so that the case under test, back with no focused view, is the one
        // exercised.
        if (a.getCurrentFocus() != null) a.getCurrentFocus().clearFocus();
        assertNull(a.getCurrentFocus());
        // onKeyDown returning true means the key was consumed; the panel is closed and the screen
        // does not finish.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.search_container_layout).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test public void regionChoiceLoadsItsSettingsAndIsKept() throws Exception {
        SettingsActivity a = open(SettingsActivity.class, null);
        ((Spinner) a.findViewById(R.id.llocationSpinner)).setSelection(2);
        // The null check comes first because SETTING_ABOUT_TEXT is only set once the region's
        // settings reply arrives.
        until(() -> MyGlobalApp.SETTING_ABOUT_TEXT != null && MyGlobalApp.SETTING_ABOUT_TEXT.contains("Cayman"));
        assertEquals("Cayman", ((TextView) a.findViewById(R.id.profile_setting_region_location)).getText().toString());
        restart();
        assertEquals("Cayman", MyGlobalApp.START_SEARCH_LOCATION);
        assertEquals(3, MyGlobalApp.SEARCH_APP_ID);
    }

    @Test public void unitsAreKept() throws Exception {
        SettingsActivity a = open(SettingsActivity.class, null);
        // The English-units radio button switches distances to miles, with factor 1.0, and the
        // choice is saved.
        click(a, R.id.radioEnglish);
        restart();
        assertTrue(MyGlobalApp.mShowDistanceMile);
        assertEquals(1.0, MyGlobalApp.mLengthFactor, 0);
    }

    @Test public void dealAlertsSwitchIsKept() throws Exception {
        SettingsActivity a = open(SettingsActivity.class, null);
        // Tapping the image switches deal alerts on from the default false that reset() sets.
        click(a, R.id.iNotificationImage);
        restart();
        assertTrue(MyGlobalApp.mHasNotificationPermission);
    }

    @Test public void clearedHistoryStaysCleared() throws Exception {
        MyGlobalApp.mSearchKeyword = "jerk chicken";
        // One keyword is saved first, so that clearing has a stored history to remove.
        MyGlobalApp.saveSearchKeyword();
        SettingsActivity a = open(SettingsActivity.class, null);
        click(a, R.id.profile_setting_clear_history_layout);
        assertEquals("History is cleared successfully!", alert());
        restart();
        // An empty list after restart() shows that the clearing was saved, not only made in
        // memory.
        assertEquals(List.of(), MyGlobalApp.mRecentSearchList);
    }

    @Test public void aboutContactAndLegalShowTheRegionsSettingsTexts() throws Exception {
        SettingsActivity s = open(SettingsActivity.class, null);
        String[] drawer = MyGlobalApp.mDrawerItems;
        ((Spinner) s.findViewById(R.id.llocationSpinner)).setSelection(4); // Guyana
        // != compares identity: the array is expected to be replaced, not changed in place.
        until(() -> MyGlobalApp.mDrawerItems != drawer); // its settings reply is in: the drawer is made again from it
        AboutAppActivity a = open(AboutAppActivity.class, null);
        ListView list = a.findViewById(R.id.about_listView);
        String[][] items = {{"About the App", "The Guyana business directory"}, {"Contact Us", "Write to us any time"}, {"Legal", "terms of use"}};
        for (String[] item : items) {
            int at = -1;
            // Each item is found by its label, so the order of the list does not matter; if
            // several rows match, the last one wins.
            for (int i = 0; i < list.getCount(); i++) if (item[0].equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.aboutItemText)).getText().toString())) at = i;
            // Each item opens ImprintWebsiteViewActivity with its title and an address holding the
            // region's text.
            list.performItemClick(null, at, at);
            Intent shown = shadowOf(a).getNextStartedActivity();
            assertEquals(ImprintWebsiteViewActivity.class.getName(), shown.getComponent().getClassName());
            assertEquals(item[0], shown.getStringExtra("imprintAccessoryTitle"));
            assertTrue(shown.getStringExtra("imprintAccessoryUrl").contains(item[1]));
        }
    }

    // ---- checks and error paths

    @Test public void signInRejectsEmptyNameShortAndWrongPasswords() throws Exception {
        SigninActivity a = signinScreen();
        // Each attempt reuses the same screen and shows one alert; alert() dismisses it before the
        // next click.
        click(a, R.id.signin_button);
        assertEquals("User Name/Email is empty", alert());
        type(a, R.id.signin_email_textfield, "alice");
        type(a, R.id.signin_password_textfield, "Pw0!");
        click(a, R.id.signin_button);
        assertEquals("Invalid Password", alert());
        // Long enough to pass the length check, so the rejection now comes from the credentials.
        type(a, R.id.signin_password_textfield, "Wrong#Passw0rd");
        click(a, R.id.signin_button);
        assertEquals("Invalid user name or password", alert());
        assertEquals(0, user().getUserID());
        assertFalse(a.isFinishing());
    }

    @Test public void signUpRejectsEmptyFieldsBadEmailShortOrUnmatchedPasswordAndATakenEmail() throws Exception {
        SignupActivity a = open(SignupActivity.class, null);
        // The checks run in a fixed order and show one alert per click: empty fields, email form,
        // password rules, confirmation, and last a name or email already taken.
        click(a, R.id.signup_button);
        assertEquals("USERNAME or EMAIL are empty", alert());
        type(a, R.id.signup_username_textfield, "newbie");
        type(a, R.id.signup_email_textfield, "newbie@mail");
        click(a, R.id.signup_button);
        assertEquals("Invalid Email", alert());
        type(a, R.id.signup_email_textfield, "alice@mail.example");
        type(a, R.id.signup_password_textfield, "short1!");
        click(a, R.id.signup_button);
        assertEquals("Invalid Password", alert());
        type(a, R.id.signup_password_textfield, PW);
        type(a, R.id.signup_confirmpassword_textfield, "Passw0rd?");
        click(a, R.id.signup_button);
        assertEquals("Password does not match the confirm password", alert());
        type(a, R.id.signup_confirmpassword_textfield, PW);
        click(a, R.id.signup_button);
        // Every field is valid now, and the reply rejects the email because alice already owns it.
        assertEquals("This user name or email is already registered", alert());
        assertEquals(0, user().getUserID());
    }

    @Test public void forgotPasswordRejectsEmptyBadAndUnknownEmail() throws Exception {
        ForgotPasswordActivity a = open(ForgotPasswordActivity.class, null);
        // The checks go from empty to malformed to an address no account uses.
        click(a, R.id.send_button);
        assertEquals("Email is empty", alert());
        type(a, R.id.signin_email_textfield, "nobody");
        click(a, R.id.send_button);
        assertEquals("Invalid Email", alert());
        type(a, R.id.signin_email_textfield, "nobody@mail.example");
        click(a, R.id.send_button);
        assertEquals("No account uses this email address", alert());
    }

    @Test public void editProfileRejectsEmptyFieldsATakenEmailAndAWrongPassword() throws Exception {
        String name = account();
        signIn(name, PW);
        EditProfileActivity a = open(EditProfileActivity.class, null);
        // The name is emptied because the screen opens with the account's own values filled in.
        type(a, R.id.profile_username_textfield, "");
        click(a, R.id.save_button);
        assertEquals("USERNAME or EMAIL are empty", alert());
        type(a, R.id.profile_username_textfield, name);
        type(a, R.id.profile_email_textfield, "alice@mail.example");
        click(a, R.id.save_button);
        assertEquals("This user name or email is already registered", alert());
        // With the password fields empty, the reset stops at the first check.
        click(a, R.id.resetpassword_button);
        assertEquals("PASSWORD is empty", alert());
        type(a, R.id.profile_old_password_textfield, "Wrong#Passw0rd");
        type(a, R.id.profile_password_textfield, "short");
        click(a, R.id.resetpassword_button);
        assertEquals("Invalid New Password", alert());
        type(a, R.id.profile_password_textfield, "N3w#Passw0rd");
        type(a, R.id.profile_confirmpassword_textfield, "N3w#Passw0rd");
        click(a, R.id.resetpassword_button);
        assertEquals("The current password is not correct", alert());
        // None of the rejected steps changed anything at the server, so the original password
        // still works.
        assertTrue(canSignIn(name, PW));
    }

    @Test public void facebookWithoutASignedInUserSignsNobodyIn() throws Exception {
        SigninActivity a = signinScreen();
        click(a, R.id.login_facebook_button);
        // With no active session, the click only shows a progress dialog, which is expected closed
        // after the wait.
        App.settle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity()); // the sign-in screen stays, nothing else opens
        assertEquals(0, user().getUserID());
    }
}
