/*
 * Runs a login screen that signs a user in to one account service by email and password or through
 * Facebook, Twitter or Google, and that can register a new account. Every path ends by building a
 * request URL on SSO_USER_URL and starting mUserLoginTask or mUserRegisterTask, whose background
 * step calls getUserLoginData or registerUser. Four panels share one view, and click handlers and
 * task callbacks switch which one is visible. The social flows chain async tasks and activity
 * results, handing state along through fields and the activity's SharedPreferences. A successful
 * login is stored in MyGlobalApp and ends the activity with RESULT_OK, either at once or after a
 * notification consent panel.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Hosts the main chooser, the sign-up form, the sign-in form and the deal notification panel in
 * one layout. Navigation only flips their visibility and plays a fade, so all view fields stay
 * valid for the life of the created view, and any task callback may touch them.
 */
public class FragmentLogin extends Fragment {
    /**
     * Base of every account request built here. The login and register helpers connect only to the
     * part before '?', so every URL built from this constant must keep its query after a '?'.
     */
    private static final String SSO_USER_URL = "https://accounts.directory-app.example/api/sso/user.php";

    /**
     * Read from the fragment arguments in onCreate. When true, the skip button and the remember-me
     * box are hidden, and a successful login finishes at once instead of offering the notification
     * panel.
     */
    boolean isPureSignMode = false;

    private ImageView mBackButton;
    ImageView mSkipButton;
    CheckBox chkRememberMe;

    ScrollView mLoginMainLayout;
    ImageView mFacebookLoginButton;
    ImageView mTwitterLoginButton;
    ImageView mGoogleLoginButton; // Google login
    ImageView mEmailSignupButton;
    ImageView mSigninButton;


    ScrollView mLoginSignupScroll;
    EditText mSignupUsernameTxtField;
    EditText mSignupPasswordField;
    EditText mSignupConfirmPasswordField;
    EditText mSignupEmailTxtField;
    ImageView mLoginSignupButton;
    ImageView mLoginSignupCancelButton;

    ScrollView mLoginSigninScroll;
    EditText mSigninEmailTxtField;
    EditText mSigninpasswordField;
    ImageView mLoginSigninButton;
    ImageView mLoginSigninCancelButton;


    LinearLayout dealNotificationLayout;
    TextView dealNotificationTitleTextView;
    TextView dealNotificationTextView;
    Button dealNotificationNoButton;
    Button dealNotificationYesButton;

    /**
     * Set by the Twitter click handler and used by both Twitter tasks. The request token must come
     * from the same client instance that later exchanges the verifier.
     */
    private Twitter mTwitter;
    private RequestToken mRequestToken;
    /**
     * Loaded from preferences when the view is created and overwritten by accessTokenConnection.
     * When both this and the secret are non-null, the Twitter button skips OAuth and logs in with
     * the saved user data.
     */
    private String twitterAccessToken;
    private String TwitterAccessTokenSecret;

    LayoutInflater mGlobalInflater;
    /**
     * Holds the saved Twitter keys and the Google authorization code under "Code", so tasks can
     * read values that other steps wrote.
     */
    SharedPreferences mGlobalPrefs;

    public Drawable mEditTextDrawablRight;
    /**
     * Created only in the Facebook login branch. It is dismissed in the login callback, and again
     * in onDetach if it is still showing.
     */
    private Dialog progressDialog;

    /**
     * Built when the fragment is constructed, so it posts to that thread's looper. The deal
     * buttons use it to hide the progress bar one second after they finish the activity.
     */
    private Handler mGlobalDataHandler = new Handler();

    TextView mSettingTitle;
    LinearLayout mRefineMenuLayout;

    /**
     * Stores the flag under "LoginWithOnlySignIn", the key that onCreate reads back. Passing true
     * gives a sign-in-only screen with no skip option.
     */
    public static FragmentLogin newInstance(boolean loginWithOnlySignIn) {
        FragmentLogin fragment = new FragmentLogin();
        Bundle args = new Bundle();
        args.putBoolean("LoginWithOnlySignIn", loginWithOnlySignIn);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept empty and public because the framework re-creates fragments through this constructor
     * and restores state only from the arguments bundle.
     */
    public FragmentLogin() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor directly, and then
        // isPureSignMode keeps its default of false.
        Bundle args = getArguments();
        if (args != null) {
            isPureSignMode = args.getBoolean("LoginWithOnlySignIn");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Wires every panel and listener. Several listeners use fields that are assigned further
        // down this method, which works because clicks only arrive after the method has returned
        // and all fields are set.
        View v = inflater.inflate(R.layout.login_interface, container, false);

        // getPreferences keys the file to the hosting activity's class, so the Twitter and Google
        // values saved here are seen only by code using the same activity.
        mGlobalPrefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        mGlobalInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        mProgressbar = (ProgressBar) v.findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);

        // Both values are null until an earlier Twitter login committed them. That null-or-not
        // state is the only thing the Twitter button checks to choose its path.
        twitterAccessToken = mGlobalPrefs.getString("twitter_access_token", null);
        TwitterAccessTokenSecret = mGlobalPrefs.getString("twitter_access_token_secret", null);


        mEditTextDrawablRight = ContextCompat.getDrawable(getActivity(), R.drawable.cross_x);
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());

        mRefineMenuLayout = (LinearLayout) v.findViewById(R.id.refineMenuLayout);

        // Color.parseColor throws IllegalArgumentException for text it cannot read. A value such
        // as "#333333" is applied, and any bad value is swallowed so the layout keeps its default
        // background.
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
            try {
                mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
            } catch (Exception e) {
            }
        }

        // Setting any click listener makes the header clickable, and that is what stops touches
        // from falling through to the views beneath it.
        mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swallow clicks on the header bar
            }
        });

        mRefineMenuLayout.setVisibility(View.VISIBLE);

        mSettingTitle = (TextView) v.findViewById(R.id.login_title);
        mSettingTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        // Same guarded parse as the header background. An empty or unreadable setting leaves the
        // title in its layout color.
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mSettingTitle.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception e) {
            }
        }

        mBackButton = (ImageView) v.findViewById(R.id.login_back);
        // Back works in three cases: from the sign-up form or the sign-in form it returns to the
        // main panel, clears focus and hides the keyboard, and from anywhere else it closes the
        // activity.
        mBackButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress bar is hidden on every back press, so a request still running at
                // that point no longer shows that it is busy.
                mProgressbar.setVisibility(View.INVISIBLE);
                if (mLoginSignupScroll.getVisibility() == View.VISIBLE) {
                    mLoginMainLayout.setVisibility(View.VISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);

                    // The fade is played on the panel that was just made invisible, so the leaving
                    // form still animates out over the main panel.
                    Animation aniFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

                    mLoginSignupScroll.startAnimation(aniFadeIn);

                    mSignupUsernameTxtField.clearFocus();
                    mSignupEmailTxtField.clearFocus();
                    mSignupPasswordField.clearFocus();
                    mSignupConfirmPasswordField.clearFocus();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow only needs a token from the window. Any field of the
                    // form that was open gives the same one.
                    imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
                } else if (mLoginSigninScroll.getVisibility() == View.VISIBLE) {
                    mLoginMainLayout.setVisibility(View.VISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);

                    Animation aniFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

                    mLoginSigninScroll.startAnimation(aniFadeIn);

                    mSigninEmailTxtField.clearFocus();
                    mSigninpasswordField.clearFocus();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
                } else {
                    // No result is set on this path, so the caller gets RESULT_CANCELED unless an
                    // earlier step on this screen already called setResult.
                    getActivity().finish();
                }
            }
        });

        mLoginMainLayout = (ScrollView) v.findViewById(R.id.login_main);

        mFacebookLoginButton = (ImageView) v.findViewById(R.id.login_facebook_button);
        mFacebookLoginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v1) {
                onLoginButtonClicked();
            }
        });

        mTwitterLoginButton = (ImageView) v.findViewById(R.id.login_twitter_button);
        mTwitterLoginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bar is hidden again by mUserLoginTask on the saved-token path, or by
                // requestTokenConnection on the OAuth path.
                mProgressbar.setVisibility(View.VISIBLE);

                if (twitterAccessToken != null && TwitterAccessTokenSecret != null) {
                    try {
                        String urlString = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s", SSO_USER_URL, MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
                                mGlobalPrefs.getLong("twitter_userID", 0L),
                                URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        mUserLoginTask mtask1 = new mUserLoginTask();
                        // The three arguments are always the URL, the display name and the image
                        // URL, in that order, because mUserLoginTask passes them by position to
                        // getUserLoginData.
                        mtask1.execute(urlString, mGlobalPrefs.getString("twitter_userName", ""), mGlobalPrefs.getString("twitter_userImage", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A fresh client is built and the old request token cleared on each attempt,
                    // so the verifier that comes back is exchanged against this attempt's token
                    // only.
                    mTwitter = new TwitterFactory().getInstance();
                    mRequestToken = null;

                    mTwitter.setOAuthConsumer(getResources().getString(R.string.twitterOAuthConsumerKey), getResources().getString(R.string.twitterOAuthConsumerSecret));
                    String callBackUrl = getResources().getString(R.string.twitter_callback);

                    // code for twitter oauth running in AsyncTask
                    requestTokenConnection mRequestTokenConnection = new requestTokenConnection();
                    // Getting a request token is a network call, so it runs in the task. The task
                    // then opens TwitterWebviewActivity, whose result comes back through
                    // onActivityResult.
                    mRequestTokenConnection.execute(callBackUrl);
                }
            }
        });

        mGoogleLoginButton = (ImageView) v.findViewById(R.id.login_google_button);
        mGoogleLoginButton.setOnClickListener(new OnClickListener() {

            // Kept as a field of the listener so the WebViewClient created below can dismiss the
            // same dialog after the redirect.
            Dialog auth_dialog;

            @Override
            public void onClick(View v) {


                auth_dialog = new Dialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                auth_dialog.setContentView(R.layout.google_auth_dialog);
                // The WebView is saved in the fragment field and replaced on each Google click.
                // Each click builds a new dialog and a new client with fresh state.
                webView = (WebView) auth_dialog.findViewById(R.id.webv);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
                // The scope string is put into the URL as is. Its '+' joins the two scopes, since
                // a '+' in a query means a space once decoded.
                webView.loadUrl(OAUTH_URL + "?redirect_uri=" + REDIRECT_URI +
                        "&response_type=code&client_id=" + getResources().getString(R.string.GOOGLE_CLIENT_ID) + "&scope=" + OAUTH_SCOPE);
                webView.setWebViewClient(new WebViewClient() {
                    // Guards against handling the redirect twice, because onPageFinished can fire
                    // more than once for the same URL, and a second run would start a second token
                    // exchange.
                    boolean authComplete = false;
                    Intent resultIntent = new Intent();

                    String authCode;


                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // This method is called when the loading of the page
                        // starts.
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (url.contains("?code=") && authComplete != true) {
                            Uri uri = Uri.parse(url);
                            authCode = uri.getQueryParameter("code");
                            Log.i("", "CODE : " + authCode);
                            authComplete = true;
                            resultIntent.putExtra("code", authCode);
                            getActivity().setResult(Activity.RESULT_OK, resultIntent);
                            getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);

                            // TokenGet takes no arguments and reads the code from preferences in
                            // onPreExecute, so it must be stored first. commit writes it
                            // synchronously, before the task is created.
                            SharedPreferences.Editor edit = mGlobalPrefs.edit();
                            edit.putString("Code", authCode);
                            edit.commit();


                            auth_dialog.dismiss();
                            new TokenGet().execute();
                        } else if (url.contains("error=access_denied")) {
                            Log.i("", "ACCESS_DENIED_HERE");
                            resultIntent.putExtra("code", authCode);
                            authComplete = true;
                            getActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
                            auth_dialog.dismiss();
                        }
                    }
                });
                // Cancelable lets the back key close the dialog without any result, which leaves
                // the login screen as it was.
                auth_dialog.show();
                auth_dialog.setTitle("Authorize " + MyGlobalApp.START_SEARCH_LOCATION);
                auth_dialog.setCancelable(true);

            }
        });
        // Google login end

        if (MyGlobalApp.SETTING_SOCIAL_LOGIN) {
            mFacebookLoginButton.setVisibility(View.VISIBLE);
            mTwitterLoginButton.setVisibility(View.VISIBLE);
            mGoogleLoginButton.setVisibility(View.VISIBLE); // Google login
        } else {
            mFacebookLoginButton.setVisibility(View.GONE);
            mTwitterLoginButton.setVisibility(View.GONE);
            mGoogleLoginButton.setVisibility(View.GONE); // Google login
        }

        mEmailSignupButton = (ImageView) v.findViewById(R.id.login_email_button);
        // Opens the sign-up form. Exactly one of the main, sign-up and sign-in panels is visible
        // after each of these switches.
        mEmailSignupButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoginMainLayout.setVisibility(View.INVISIBLE);
                mLoginSignupScroll.setVisibility(View.VISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation aniFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

                mLoginSignupScroll.startAnimation(aniFadeIn);
            }
        });

        mSigninButton = (ImageView) v.findViewById(R.id.login_signin_button);
        mSigninButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoginMainLayout.setVisibility(View.INVISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.VISIBLE);

                Animation aniFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

                mLoginSigninScroll.startAnimation(aniFadeIn);
            }
        });

        mSkipButton = (ImageView) v.findViewById(R.id.login_skip_button);

        chkRememberMe = (CheckBox) v.findViewById(R.id.cbRemeberMe);


        // Pure sign mode overrides SETTING_ALLOW_SKIP. The skip button and the remember-me box are
        // always shown or hidden together, since skipping is the only action that reads the box.
        if (isPureSignMode) {
            mSkipButton.setVisibility(View.GONE);
            chkRememberMe.setVisibility(View.GONE);
        } else {
            if (MyGlobalApp.SETTING_ALLOW_SKIP) {
                mSkipButton.setVisibility(View.VISIBLE);
                chkRememberMe.setVisibility(View.VISIBLE);
            } else {
                mSkipButton.setVisibility(View.GONE);
                chkRememberMe.setVisibility(View.GONE);
            }
        }

        mSkipButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box is read at click time, and MyGlobalApp.setSkipStepOption is called after
                // the value is stored so that it sees the new choice.
                MyGlobalApp.mRememberMeStep = chkRememberMe.isChecked();

                MyGlobalApp.setSkipStepOption();

                // The consent panel is offered only when both global settings allow it. Otherwise
                // skipping returns RESULT_OK at once, the same result a login gives.
                if (MyGlobalApp.SETTING_DISPLAY_DISCLOSURE && MyGlobalApp.mShowNotificationView) {
                    mLoginMainLayout.setVisibility(View.INVISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);
                    dealNotificationLayout.setVisibility(View.VISIBLE);

                    Animation aniFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

                    dealNotificationLayout.startAnimation(aniFadeIn);
                } else {
                    Intent returnIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            }
        });

        mLoginSignupScroll = (ScrollView) v.findViewById(R.id.signup_interface);
        mSignupUsernameTxtField = (EditText) v.findViewById(R.id.signup_username_textfield);
        mSignupEmailTxtField = (EditText) v.findViewById(R.id.signup_email_textfield);
        mSignupPasswordField = (EditText) v.findViewById(R.id.signup_password_textfield);
        mSignupConfirmPasswordField = (EditText) v.findViewById(R.id.signup_confirmpassword_textfield);


        mLoginSignupButton = (ImageView) v.findViewById(R.id.signup_button);
        mLoginSignupCancelButton = (ImageView) v.findViewById(R.id.signup_cancelbutton);

        // Each form field selects all its text on focus, so typing replaces earlier input instead
        // of adding to it.
        mSignupUsernameTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    mSignupUsernameTxtField.selectAll();
                }
            }
        });

        mSignupEmailTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    mSignupEmailTxtField.selectAll();
                }
            }
        });

        mSignupPasswordField.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    mSignupPasswordField.selectAll();
                }
            }
        });

        mSignupConfirmPasswordField.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    mSignupConfirmPasswordField.selectAll();
                }
            }
        });

        // Does the same as the back button's sign-up branch, so cancelling and pressing back leave
        // the screen in the same state.
        mLoginSignupCancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoginMainLayout.setVisibility(View.VISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation aniFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

                mLoginSignupScroll.startAnimation(aniFadeIn);

                mSignupUsernameTxtField.clearFocus();
                mSignupEmailTxtField.clearFocus();
                mSignupPasswordField.clearFocus();
                mSignupConfirmPasswordField.clearFocus();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
            }
        });

        // Checks run in a fixed order: empty name or email, email format, password rules, then the
        // match with the confirmation. The first failure shows an alert and returns, and only
        // input that passes all four is sent.
        mLoginSignupButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Values are trimmed first, so a name of only spaces counts as empty and the
                    // passwords are compared without surrounding spaces.
                    String username = mSignupUsernameTxtField.getText().toString().trim();
                    String email = mSignupEmailTxtField.getText().toString().trim();

                    String password = mSignupPasswordField.getText().toString().trim();
                    String retypePassword = mSignupConfirmPasswordField.getText().toString().trim();

                    Boolean isUserNameEmpty = false;
                    Boolean isEmailEmpty = false;

                    if ((username == null) || (username.length() == 0)) {
                        isUserNameEmpty = true;
                    }

                    if ((email == null) || (email.length() == 0)) {
                        isEmailEmpty = true;
                    }

                    if (isUserNameEmpty || isEmailEmpty) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                                .create();

                        alertDialog.setMessage("User name or Email are empty");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        // The message view exists only after show(), so it is looked up
                        // afterwards. It is centered and given a top margin of 10 scaled by screen
                        // density, e.g. 20 pixels at density 2.0.
                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);

                            // The cast assumes the message sits inside a FrameLayout in the
                            // dialog's layout, and the surrounding try turns a ClassCastException
                            // into a printed stack trace.
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                            messageText.setLayoutParams(lp);
                        }
                        // The title id is looked up by name at runtime. getIdentifier returns 0 if
                        // the name is unknown, findViewById then gives null, and the null check
                        // skips the centering.
                        TextView alertTitle = (TextView) alertDialog.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }

                        return;
                    }

                    if (!MyGlobalApp.validateEmail(email)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                                .create();

                        alertDialog.setMessage("Invalid Email");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);

                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                            messageText.setLayoutParams(lp);
                        }
                        TextView alertTitle = (TextView) alertDialog.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }

                        return;
                    }

                    // Sign-up and sign-in both use this check, and its alert uses the default
                    // dialog theme with a title, unlike the other alerts on this screen.
                    if (!MyGlobalApp.validatePassword(password)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                .create();
                        alertDialog.setTitle("Invalid Password");
                        alertDialog
                                .setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();

                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);

                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                            messageText.setLayoutParams(lp);
                        }
                        TextView alertTitle = (TextView) alertDialog.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }

                        return;
                    }

                    // Both sides were trimmed, so "Abcdef1!" and "Abcdef1! " count as a match.
                    if ((retypePassword == null) || (!retypePassword.equals(password))) {
                        AlertDialog alertDialog = new
                                AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();

                        alertDialog.setMessage("Password does not match the confirm password");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);

                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                            messageText.setLayoutParams(lp);
                        }
                        TextView alertTitle = (TextView) alertDialog.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }

                        return;
                    }

                    // The username is sent as both the username and the display name, with
                    // verifyregistration fixed at 0. Each value gets the same encoding and '+' to
                    // "%20" swap as the other requests.
                    String urlString = String.format(
                            Locale.US, "%s?action=register&pubid=%d&username=%s&password=%s&email=%s&displayname=%s&verifyregistration=0",
                            SSO_USER_URL,
                            MyGlobalApp.PUB_ID,
                            URLEncoder.encode(username,
                                    MyGlobalApp.ENCODING_CHARSET).replaceAll(
                                    "\\+", "%20"),
                            URLEncoder.encode(password,
                                    MyGlobalApp.ENCODING_CHARSET).replaceAll(
                                    "\\+", "%20"),
                            URLEncoder.encode(email,
                                    MyGlobalApp.ENCODING_CHARSET).replaceAll(
                                    "\\+", "%20"),
                            URLEncoder.encode(username,
                                    MyGlobalApp.ENCODING_CHARSET).replaceAll(
                                    "\\+", "%20"));

                    // Registration runs on a background thread, and the task's onPostExecute
                    // decides which panel to show from the returned message.
                    mUserRegisterTask mregister = new mUserRegisterTask();
                    mregister.execute(urlString);
                } catch (Exception e) {
                    // A failure while encoding is only printed. Control then goes on to clear
                    // focus and hide the keyboard, while a validation failure returns earlier and
                    // leaves the keyboard up for editing.
                    e.printStackTrace();
                }

                mSignupUsernameTxtField.clearFocus();
                mSignupEmailTxtField.clearFocus();
                mSignupPasswordField.clearFocus();
                mSignupConfirmPasswordField.clearFocus();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
            }
        });

        mLoginSigninScroll = (ScrollView) v.findViewById(R.id.signin_interface);
        mSigninEmailTxtField = (EditText) v.findViewById(R.id.signin_email_textfield);
        mSigninpasswordField = (EditText) v.findViewById(R.id.signin_password_textfield);


        mLoginSigninButton = (ImageView) v.findViewById(R.id.signin_button);
        mLoginSigninCancelButton = (ImageView) v.findViewById(R.id.signin_cancelbutton);

        mSigninEmailTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    mSigninEmailTxtField.selectAll();
                }
            }
        });

        mSigninpasswordField.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    mSigninpasswordField.selectAll();
                }
            }
        });

        mLoginSigninCancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoginMainLayout.setVisibility(View.VISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation aniFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);

                mLoginSigninScroll.startAnimation(aniFadeIn);

                mSigninEmailTxtField.clearFocus();
                mSigninpasswordField.clearFocus();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
            }
        });

        // Sign-in checks only for an empty name and the password rules. The field accepts a
        // username or an email, so no email format check is made.
        mLoginSigninButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String username = mSigninEmailTxtField.getText().toString().trim();
                    String password = mSigninpasswordField.getText().toString().trim();

                    Boolean isUserNameEmpty = false;

                    if ((username == null) || (username.length() == 0)) {
                        isUserNameEmpty = true;
                    }

                    if (isUserNameEmpty) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                                .create();

                        alertDialog.setMessage("User name/Email is empty");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);

                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                            messageText.setLayoutParams(lp);
                        }
                        TextView alertTitle = (TextView) alertDialog.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }

                        return;
                    }

                    if (!MyGlobalApp.validatePassword(password)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                .create();
                        alertDialog.setTitle("Invalid Password");
                        alertDialog
                                .setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();

                        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);

                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                            lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                            messageText.setLayoutParams(lp);
                        }
                        TextView alertTitle = (TextView) alertDialog.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }

                        return;
                    }

                    String urlString = String.format(
                            Locale.US, "%s?action=login&pubid=%d&appid=%d&username=%s&password=%s",
                            SSO_USER_URL,
                            MyGlobalApp.PUB_ID,
                            MyGlobalApp.APP_ID,
                            URLEncoder.encode(username,
                                    MyGlobalApp.ENCODING_CHARSET).replaceAll(
                                    "\\+", "%20"),
                            URLEncoder.encode(password,
                                    MyGlobalApp.ENCODING_CHARSET).replaceAll(
                                    "\\+", "%20"));
                    mUserLoginTask muser = new mUserLoginTask();
                    // The typed name is the display name and the image is an empty string, not
                    // null, because mUserLoginTask logs both values.
                    muser.execute(urlString, username, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mSigninEmailTxtField.clearFocus();
                mSigninpasswordField.clearFocus();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
            }
        });

        // Consent panel, shown after a skip or a login when the disclosure settings ask for it.
        // Both answers finish the activity with RESULT_OK.
        dealNotificationLayout = (LinearLayout) v.findViewById(R.id.deal_notification_layout);
        dealNotificationTitleTextView = (TextView) v.findViewById(R.id.deal_notification_titleView);
        dealNotificationTextView = (TextView) v.findViewById(R.id.deal_notification);
        dealNotificationNoButton = (Button) v.findViewById(R.id.notificationNObutton);
        dealNotificationYesButton = (Button) v.findViewById(R.id.notificationYESbutton);

        dealNotificationTitleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationYesButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationNoButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        dealNotificationTextView.setText("Would you like us to notify you when offers or alerts are available near you? \n\n\nIf you accept, your device will occasionally send us your location (even when the app is closed) so we can notify you of the best deals near you.  Deal notifications can be enabled or disabled at any time by toggling the ON/OFF switch on the slide-out menu.");

        dealNotificationNoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Yes and No differ only in the permission value handed to
                // MyGlobalApp.setDealNotification. Each clears mShowNotificationView so the panel
                // is not offered again.
                mProgressbar.setVisibility(View.VISIBLE);

                MyGlobalApp.mShowNotificationView = false;
                MyGlobalApp.mHasNotificationPermission = false;
                MyGlobalApp.setDealNotification();

                Intent returnIntent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();

                // The runnable hides the bar one second later, after finish has been requested.
                mGlobalDataHandler.postDelayed(mHideProgressUpdateTask, 1 * 1000);
            }
        });

        dealNotificationYesButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mProgressbar.setVisibility(View.VISIBLE);

                MyGlobalApp.mShowNotificationView = false;
                MyGlobalApp.mHasNotificationPermission = true;
                MyGlobalApp.setDealNotification();

                Intent returnIntent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();

                mGlobalDataHandler.postDelayed(mHideProgressUpdateTask, 1 * 1000);
            }
        });

        // Sets the starting state. INVISIBLE keeps the hidden panels' layout space, so switching
        // panels causes no re-layout jump.
        mLoginMainLayout.setVisibility(View.VISIBLE);
        mLoginSignupScroll.setVisibility(View.INVISIBLE);
        mLoginSigninScroll.setVisibility(View.INVISIBLE);
        dealNotificationLayout.setVisibility(View.INVISIBLE);

        return v;
    }

    /**
     * A single shared runnable that only hides the progress bar. Posting it more than once just
     * hides the bar again.
     */
    private Runnable mHideProgressUpdateTask = new Runnable() {
        public void run() {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    };


    /**
     * Shared busy indicator. It is shown when a network flow starts and hidden by mUserLoginTask,
     * requestTokenConnection, the back button or the delayed runnable.
     */
    ProgressBar mProgressbar;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears the support Fragment's private child manager through reflection after the normal
     * detach, then closes the Facebook progress dialog if it is still up. A failed field lookup or
     * access is rethrown as RuntimeException, so detach then fails.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2345 is the request code used when starting TwitterWebviewActivity. Only an OK result
        // goes on, reading the "oauth_verifier" extra and swapping it for an access token in the
        // background.
        if (requestCode == 2345) {
            if (resultCode == Activity.RESULT_OK) {
                mProgressbar.setVisibility(View.VISIBLE);

                String verifier = (String) data.getExtras().get("oauth_verifier");
                accessTokenConnection mAccessTokenConnection = new accessTokenConnection();
                mAccessTokenConnection.execute(verifier);
            }
            return;
        } else if (requestCode == 6789) {
            try {
                ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
            } catch (Exception e) {
            }
        }
    }

    // ---------------------------------------------------------------------------

    private void onLoginButtonClicked() {
        // Fast path: a Parse user already linked to Facebook with a saved "profile" skips the
        // Facebook dialog and logs in straight away with the stored facebookId as login type 1.
        // Any other case runs the full Facebook login.
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null && user.get("profile") != null && ParseFacebookUtils.isLinked(user)) {
            JSONObject userProfile = user.getJSONObject("profile");
            try {
                mProgressbar.setVisibility(View.VISIBLE);

                String email = "";
                if (userProfile.has("email"))
                    email = userProfile.getString("email");

                // Only a non-empty email is encoded. A profile with no email sends "email=" with
                // an empty value.
                if (email != null && email.length() > 0) {
                    email = URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                }

                String urlString = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s", SSO_USER_URL, MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
                        URLEncoder.encode(userProfile.getString("facebookId"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        email);

                mUserLoginTask muser = new mUserLoginTask();
                muser.execute(urlString, userProfile.getString("displayName"),
                        userProfile.getString("userImage"));
            } catch (Exception e) {
                Log.d(MyGlobalApp.TAG,
                        "Error parsing returned user data.");
            }
        } else {
            // Asks only for the email permission. The blocking dialog is closed in the callback,
            // but only while the activity is not finishing, and any error there is ignored.
            progressDialog = ProgressDialog.show(getActivity(),
                    "", "Logging in...", true);

            List<String> permissions = Arrays.asList("email");

            ParseFacebookUtils.logIn(permissions, getActivity(), 6789, new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException err) {
                    try {
                        if (!getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                    }

                    // A null user means the login did not complete, and nothing else happens. New
                    // and returning users both go on to fetch Facebook profile data.
                    if (user == null) {
                        Log.d(MyGlobalApp.TAG,
                                "Uh oh. The user cancelled the Facebook login.");
                    } else if (user.isNew()) {
                        Log.d(MyGlobalApp.TAG,
                                "User signed up and logged in through Facebook!");
                        showUserDetailsActivity();
                    } else {
                        Log.d(MyGlobalApp.TAG,
                                "User logged in through Facebook!");
                        showUserDetailsActivity();
                    }
                }
            });
        }
    }

    /**
     * Goes on only with an open session. A closed or missing session stops the flow silently, with
     * no message to the user.
     */
    private void showUserDetailsActivity() {
        Session session = ParseFacebookUtils.getSession();
        if (session != null && session.isOpened()) {
            Log.e("Token:", "Expire:  " + session.getExpirationDate());
            makeMeRequest();
        }
    }

    /**
     * Asks Facebook for the signed-in user, builds a profile JSON and saves it on the Parse user
     * under "profile", which is what the fast path reads on later taps. It then logs in with login
     * type 1.
     */
    private void makeMeRequest() {
        Request request = Request.newMeRequest(ParseFacebookUtils.getSession(),
                new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser guser,
                                            Response response) {
                        if (guser != null) {
                            JSONObject userProfile = new JSONObject();

                            try {
                                userProfile.put("facebookId", guser.getId());
                                userProfile.put("name", guser.getName());

                                if (guser.getProperty("email") != null) {
                                    userProfile.put("email", (String) guser.asMap().get("email"));
                                }

                                if (guser.getProperty("gender") != null) {
                                    userProfile.put("gender", (String) guser.getProperty("gender"));
                                }

                                // Facebook photo URL
                                String fb_pic_big = String.format("https://graph.facebook.com/%s/picture?type=small", guser.getId());
                                userProfile.put("userImage", fb_pic_big);

                                String displayName = guser.getName();
                                // First and last name are preferred when both exist, so "Ana" and
                                // "Li" give "Ana Li". Otherwise the full name from getName is
                                // kept.
                                if ((guser.getProperty("first_name") != null) && (guser.getProperty("last_name") != null)) {
                                    displayName = String.format("%s %s", (String) guser.getProperty("first_name"), (String) guser.getProperty("last_name"));
                                }
                                userProfile.put("displayName", displayName);

                                if (guser.getBirthday() != null) {
                                    userProfile.put("birthday",
                                            guser.getBirthday());
                                }

                                if (guser.getProperty("relationship_status") != null) {
                                    userProfile.put("relationship_status",
                                            (String) guser
                                                    .getProperty("relationship_status"));
                                }

                                // Save the user profile info in a user property
                                ParseUser currentUser = ParseUser
                                        .getCurrentUser();
                                // The save runs in the background and the account request below
                                // does not wait for it. A save that has not finished does not
                                // delay login.
                                currentUser.put("profile", userProfile);
                                currentUser.saveInBackground();

                                String email = "";
                                if (userProfile.has("email"))
                                    email = userProfile.getString("email");

                                if (email != null && email.length() > 0) {
                                    email = URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                }

                                String urlString = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s", SSO_USER_URL, MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
                                        URLEncoder.encode(guser.getId(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                        email);

                                mUserLoginTask muser = new mUserLoginTask();
                                muser.execute(urlString, displayName, fb_pic_big);
                            } catch (Exception e) {
                                Log.d(MyGlobalApp.TAG,
                                        "Error parsing returned user data.");
                            }
                        } else if (response.getError() != null) {
                            // After an authentication error the Parse user is deleted, the session
                            // token cleared and the user logged out. The next tap then finds no
                            // linked user and runs the full Facebook login again.
                            if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
                                    || (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
                                Log.d(MyGlobalApp.TAG,
                                        "The facebook session was invalidated.");

                                ParseUser currentUser = ParseUser
                                        .getCurrentUser();
                                if (currentUser != null) {
                                    currentUser.deleteInBackground();
                                }

                                if (ParseFacebookUtils.getSession() != null) {
                                    ParseFacebookUtils.getSession()
                                            .closeAndClearTokenInformation();
                                }
                                ParseUser.logOut();
                            } else {
                                Log.d(MyGlobalApp.TAG, "Some other error: "
                                        + response.getError()
                                        .getErrorMessage());
                            }
                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Called from mUserLoginTask's background thread. It starts with user ID 0 and the caller's
     * name and image, and ID 0 is the failure marker that mUserLoginTask checks. Every error,
     * including a URL with no '?', lands in the catch as "Login Error".
     */
    public GlobalLoginUser getUserLoginData(String requestURL,
                                            String displayName, String logoImage) {
        GlobalLoginUser loginUser = new GlobalLoginUser();
        loginUser.setUserID(0);
        loginUser.setDisplayName(displayName);
        loginUser.setLogoImage(logoImage);
        try {
            // The connection targets the URL before '?', and the full string is handed to
            // IP_Methods.postQuery. If there is no '?', indexOf returns -1 and substring throws.
            URL url = new URL(requestURL.substring(0, requestURL.indexOf('?')));

            URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

            IP_Methods.postQuery(conn, requestURL);
            String result = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject json = new JSONObject(result);
            int loginStatus = (int) json.getInt("status");
            // A status above 0 counts as success. Zero or a negative value takes the error branch.
            if (loginStatus > 0) {
                Object objUser = json.get("user");
                JSONObject user = null;
                // "user" may be an array or a single object. An array gives its first element, and
                // an empty array leaves user null, so the next read throws and the result becomes
                // "Login Error".
                if (objUser instanceof JSONArray) {
                    JSONArray aryUser = (JSONArray) objUser;
                    if (aryUser != null && aryUser.length() > 0) {
                        user = aryUser.getJSONObject(0);
                    }
                } else {
                    user = (JSONObject) objUser;
                }

                int loginTypeID = Integer.parseInt(user.getString("logintypeid"));
                loginUser.setLoginTypeId(loginTypeID);

                // Only login type 0 takes the server's display name and image. Social types keep
                // the name and picture that came from the provider.
                if (loginTypeID == 0) {
                    loginUser.setDisplayName(user.getString("displayname"));
                    if (user.has("userimage"))
                        loginUser.setLogoImage(user.getString("userimage"));
                }

                // Uses the username when the server sends one, and the display name as the
                // fallback.
                if (user.has("username")) {
                    loginUser.setName(user.getString("username"));
                } else {
                    loginUser.setName(user.getString("displayname"));
                }
                loginUser.setLoginToken(user.getString("token"));
                loginUser.setEmail(user.getString("email"));
                loginUser.setLocation(user.getString("location"));
                loginUser.setUserID(Integer.parseInt(user.getString("userid")));
                loginUser.setSocialLoginID(user.getString("loginid"));
                loginUser.setLoginType(user.getString("logintype"));
                loginUser.setExtra("Login Success");
                loginUser.setBusinessID(Integer.parseInt(user.getString("businessadmin")));


                // loop businessAdminNames
                ArrayList<String> arrImprintIDList = new ArrayList<String>();
                ArrayList<String> arrImprintNameList = new ArrayList<String>();


                // Each business admin entry keeps only ASCII letters and digits, so a name like
                // "Joe's Cafe #2" is stored as "JoesCafe2". The ID and name lists stay parallel by
                // index.
                JSONArray arrBusinessAdminNames = (JSONArray) user.getJSONArray("businessadminnames");
                if (arrBusinessAdminNames != null) {
                    for (int i = 0; i < arrBusinessAdminNames.length(); i++) {
                        JSONObject businessAdmin = arrBusinessAdminNames.getJSONObject(i);
                        String businessAdminID = businessAdmin.getString("id").replaceAll("[^a-zA-Z0-9]", "");
                        String businessAdminName = businessAdmin.getString("name").replaceAll("[^a-zA-Z0-9]", "");

                        arrImprintIDList.add(businessAdminID);
                        arrImprintNameList.add(businessAdminName);
                    }
                }

                loginUser.setUserImprintIDList(arrImprintIDList);
                loginUser.setUserImprintNameList(arrImprintNameList);

            } else {
                // On failure the first server error becomes the message shown by mUserLoginTask.
                // An empty list gives "Login Error", and a missing "errors" key throws into the
                // catch with the same text.
                JSONArray errors = json.getJSONArray("errors");
                loginUser.setUserID(0);
                if (errors.length() > 0) {
                    loginUser.setExtra(errors.getString(0));
                } else {
                    loginUser.setExtra("Login Error");
                }
            }
        } catch (Exception e) {
            loginUser.setExtra("Login Error");
        }

        return loginUser;
    }

    /**
     * Returns an empty string for success with no verification, a verification notice, the
     * server's first error, or "Signup Error" for any exception or an empty error list.
     * mUserRegisterTask treats only an empty result as success.
     */
    public String registerUser(String requestURL) {
        String returnMessage = "Signup Error";

        try {
            URL url = new URL(requestURL.substring(0, requestURL.indexOf('?')));

            URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

            IP_Methods.postQuery(conn, requestURL);
            String result = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            JSONObject json = new JSONObject(result);
            int loginStatus = (int) json.getInt("status");
            if (loginStatus > 0) {
                Object objUser = json.get("user");
                JSONObject user = null;
                if (objUser instanceof JSONArray) {
                    JSONArray aryUser = (JSONArray) objUser;
                    if (aryUser != null && aryUser.length() > 0) {
                        user = aryUser.getJSONObject(0);
                    }
                } else {
                    user = (JSONObject) objUser;
                }
                // The user ID is parsed even though only the flag below decides the message. A
                // non-numeric ID throws and falls back to "Signup Error".
                int UserID = Integer.parseInt(user.getString("userid"));
                // A requiresverification value such as "1" gives the notice that mUserRegisterTask
                // later finds by the phrase "verification request", while "0" gives the empty
                // success result.
                boolean requiresverification = (Integer.parseInt(user.getString("requiresverification")) > 0 ? true : false);

                if (requiresverification) {
                    returnMessage = "A verification request has been sent. Please check your email.";
                } else {
                    returnMessage = "";
                }
            } else {
                JSONArray errors = json.getJSONArray("errors");
                if (errors.length() > 0) {
                    returnMessage = errors.getString(0);
                }
            }
        } catch (Exception e) {
        }

        return returnMessage;
    }


    // Google login
    private static String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
    /**
     * The two scopes are joined with '+' and placed in the URL unencoded, so the server reads them
     * as a space-separated list.
     */
    private static String OAUTH_SCOPE = "https://www.googleapis.com/auth/userinfo.profile+https://www.googleapis.com/auth/userinfo.email";
    /**
     * Must be the same in the authorization URL and the token exchange. The WebView only inspects
     * URLs that start with this address and does not need any page to load from it.
     */
    private static String REDIRECT_URI = "http://localhost";
    private static String GRANT_TYPE = "authorization_code";
    private static String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
    private static String USER_TOKEN_URL = "https://www.googleapis.com/oauth2/v1/userinfo";
    WebView webView;

    /**
     * Exchanges the authorization code for tokens. The code comes from preferences in onPreExecute
     * on the main thread, the POST runs in the background, and null stands for any failure.
     */
    private class TokenGet extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;
        String Code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            Code = mGlobalPrefs.getString("Code", "");


            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // The form body is built with plain formatting. The values are placed in it as
                // they are, with no URL encoding.
                String postData = String.format("code=%s&client_id=%s&client_secret=%s&redirect_uri=%s&grant_type=%s",
                        Code,
                        getResources().getString(R.string.GOOGLE_CLIENT_ID),
                        getResources().getString(R.string.GOOGLE_CLIENT_SECRET),
                        REDIRECT_URI, GRANT_TYPE
                );

                // The cast to HttpURLConnection is what allows setRequestMethod. Output and
                // headers must be set before getOutputStream opens the connection.
                HttpURLConnection urlConnection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(new URL(TOKEN_URL).openConnection());
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestMethod("POST");

                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(postData);
                wr.flush();
                wr.close();

                String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                return new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The dialog is dismissed only while the activity is not finishing. A null result then
            // stops the Google flow, with only a stack trace printed.
            if (!getActivity().isFinishing()) {
                pDialog.dismiss();
            }

            if (json != null) {
                try {
                    // getString throws if any of the three keys is missing, so a response without
                    // a refresh token ends the flow in the catch and never fetches user info.
                    String tok = json.getString("access_token");
                    String expire = json.getString("expires_in");
                    String refresh = json.getString("refresh_token");
                    Log.d("Expire", expire);
                    new UserInformationGet().execute(new String[] { tok });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (!getActivity().isFinishing()) {
                    pDialog.dismiss();
                }
            }
        }

    }

    /**
     * Fetches the Google profile with the access token in the query string. The result then
     * becomes a login request of type 2 with the Google ID, the encoded email, the name and the
     * picture.
     */
    private class UserInformationGet extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);

            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            String getUrl = String.format("%s?access_token=%s", USER_TOKEN_URL, args[0]);
            try {
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(getUrl).openConnection());
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

                String result = IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                return new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (!getActivity().isFinishing()) {
                pDialog.dismiss();
            }

            if (json != null) {
                try {
                    String id = json.getString("id");
                    String email = json.getString("email");
                    String presentName = json.getString("name");
                    String firstName = json.getString("given_name");
                    String lastName = json.getString("family_name");

                    // getString never returns null and throws on a missing key, so this check
                    // always passes. "Ana" and "Li" become "Ana Li".
                    if ((firstName != null && lastName != null)) {
                        presentName = String.format("%s %s", firstName, lastName);
                    }
                    String Picture = json.getString("picture");

                    // The Google ID is inserted as is, while the email gets the same '+' to "%20"
                    // swap as the other requests.
                    String urlString = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=2&email=%s", SSO_USER_URL, MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, id,
                            URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                    mUserLoginTask muser1 = new mUserLoginTask();
                    muser1.execute(urlString, presentName, Picture);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                if (!getActivity().isFinishing()) {
                    pDialog.dismiss();
                }
            }
        }

    }

    // Google login ends

    private class mUserLoginTask extends AsyncTask<String, Void, GlobalLoginUser> {
        // request a JSON response from the provided URL
        protected GlobalLoginUser doInBackground(String... urls) {
            // Log.e throws on a null message, so every caller passes an empty string rather than
            // null for a missing name or image.
            Log.e("user display name", urls[1]);
            Log.e("user image", urls[2]);
            return getUserLoginData(urls[0], urls[1], urls[2]);
        }

        protected void onPostExecute(GlobalLoginUser result) {
            // The result is stored globally and passed to setGlobalUser before the ID is checked,
            // so a failed login with ID 0 is stored as well.
            MyGlobalApp.mLoginGlobalUser = result;
            MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);

            // ID 0 marks failure, and the alert shows the text placed in the result's extra field
            // by getUserLoginData. The alert is skipped if the activity is already finishing.
            if (result.getUserID() == 0) {
                if (!getActivity().isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();

                    alertDialog.setMessage(result.getExtra());
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                    TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setGravity(Gravity.CENTER);

                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText.getLayoutParams();
                        lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                        messageText.setLayoutParams(lp);
                    }
                    TextView alertTitle = (TextView) alertDialog.findViewById(getActivity().getResources().getIdentifier("alertTitle", "id", "android"));
                    if (alertTitle != null) {
                        alertTitle.setGravity(Gravity.CENTER);
                    }
                }
            } else {
                try {
                    // A normal login can offer the consent panel before finishing, and
                    // sign-in-only mode always finishes at once with a toast.
                    if (!isPureSignMode && MyGlobalApp.SETTING_DISPLAY_DISCLOSURE && MyGlobalApp.mShowNotificationView) {
                        mLoginMainLayout.setVisibility(View.INVISIBLE);
                        mLoginSignupScroll.setVisibility(View.INVISIBLE);
                        mLoginSigninScroll.setVisibility(View.INVISIBLE);
                        dealNotificationLayout.setVisibility(View.VISIBLE);

                        Animation aniFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

                        dealNotificationLayout.startAnimation(aniFadeIn);
                    } else {
                        Intent returnIntent = new Intent();
                        getActivity().setResult(Activity.RESULT_OK, returnIntent);
                        getActivity().finish();

                        Toast.makeText(getActivity().getApplicationContext(),
                                "Login successful!", Toast.LENGTH_LONG).show();
                    }
                } catch (NumberFormatException ex) {
                }
            }

            // Runs for both success and failure, so every login path clears the busy indicator
            // here.
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs registerUser in the background. An empty result shows success and returns to the main
     * panel, and any other text is shown as an alert.
     */
    private class mUserRegisterTask extends AsyncTask<String, Void, String> {
        // request a JSON response from the provided URL
        protected String doInBackground(String... urls) {
            return registerUser(urls[0]);
        }

        // display the results of the request
        protected void onPostExecute(String result) {
            if (result == null || result.length() <= 0) {
                AlertDialog alertDialog = new AlertDialog.Builder(
                        getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                        .create();
                alertDialog.setMessage("Signup Success !");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                TextView messageText = (TextView) alertDialog
                        .findViewById(android.R.id.message);
                if (messageText != null) {
                    messageText.setGravity(Gravity.CENTER);

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText
                            .getLayoutParams();
                    lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                    messageText.setLayoutParams(lp);
                }
                TextView alertTitle = (TextView) alertDialog.findViewById(
                        getActivity().getResources().getIdentifier(
                                "alertTitle", "id", "android"));
                if (alertTitle != null) {
                    alertTitle.setGravity(Gravity.CENTER);
                }

                // After a successful sign-up the user is sent to the main panel and must sign in
                // separately, since registration logs no one in.
                mLoginMainLayout.setVisibility(View.VISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);
                dealNotificationLayout.setVisibility(View.INVISIBLE);
            } else {
                if (!getActivity().isFinishing()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                            .create();
                    alertDialog.setMessage(result);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                    TextView messageText = (TextView) alertDialog
                            .findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setGravity(Gravity.CENTER);

                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) messageText
                                .getLayoutParams();
                        lp.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                        messageText.setLayoutParams(lp);
                    }
                    TextView alertTitle = (TextView) alertDialog.findViewById(
                            getActivity().getResources().getIdentifier(
                                    "alertTitle", "id", "android"));
                    if (alertTitle != null) {
                        alertTitle.setGravity(Gravity.CENTER);
                    }
                }

                // The verification notice also returns to the main panel, while server errors
                // leave the sign-up form open so the input can be corrected.
                if (result.contains("verification request")) {
                    mLoginMainLayout.setVisibility(View.VISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);
                    dealNotificationLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Twitter login requestion token
    private class requestTokenConnection extends
            AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            try {
                // A TwitterException is only printed and leaves mRequestToken null, which
                // onPostExecute then runs into.
                mRequestToken = mTwitter.getOAuthRequestToken(urls[0]);
            } catch (TwitterException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null request token makes getAuthenticationURL throw, which is caught, so no web
            // page opens and only the progress bar is hidden.
            try {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(),
                            TwitterWebviewActivity.class);
                    intent.putExtra("URL", mRequestToken.getAuthenticationURL());
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult with code 2345.
                    startActivityForResult(intent, 2345);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    // Twitter access token
    private class accessTokenConnection extends AsyncTask<String, Void, Long> {
        /**
         * Exchanges the verifier for an access token, builds a second client with those
         * credentials and email access to load the profile, then saves everything to preferences.
         * Returns the Twitter user ID, or 0 on any exception.
         */
        @Override
        protected Long doInBackground(String... urls) {
            try {
                AccessToken token = mTwitter.getOAuthAccessToken(urls[0]);
                long userID = token.getUserId();

                // These fields are written on the background thread and read later on the main
                // thread by the Twitter button to pick the saved-token path.
                twitterAccessToken = token.getToken();
                TwitterAccessTokenSecret = token.getTokenSecret();

                ConfigurationBuilder conf = new ConfigurationBuilder();
                conf.setOAuthConsumerKey(getResources().getString(R.string.twitterOAuthConsumerKey));
                conf.setOAuthConsumerSecret(getResources().getString(R.string.twitterOAuthConsumerSecret));
                conf.setOAuthAccessToken(twitterAccessToken);
                conf.setOAuthAccessTokenSecret(TwitterAccessTokenSecret);
                conf.setIncludeEmailEnabled(true);
                twitter4j.conf.Configuration conff = conf.build();
                User tData = new TwitterFactory(conff).getInstance()
                        .showUser(userID);

                String twitterName = tData.getName();
                String screenName = tData.getScreenName();
                String screen_userEmail = tData.getEmail();

                // Remember this AccessToken in app Preferences
                // return it the next time we run
                // so the user can be logged in automatically

                SharedPreferences.Editor edit = mGlobalPrefs.edit();
                edit.putString("twitter_access_token", twitterAccessToken);
                edit.putString("twitter_access_token_secret",
                        TwitterAccessTokenSecret);
                edit.putLong("twitter_userID", userID);
                edit.putString("twitter_userName", twitterName);
                edit.putString("twitter_screen_userName", screenName);
                edit.putString("twitter_userEmail", screen_userEmail);
                edit.putString("twitter_userImage",
                        tData.getProfileImageURL());

                // commit writes synchronously before returning, so onPostExecute reads these same
                // values back from preferences.
                edit.commit();

                return userID;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0L;
        }

        /**
         * Builds a login request of type 3 from the returned ID and the saved email, matching the
         * URL the Twitter button builds on its saved-token path.
         */
        @Override
        protected void onPostExecute(Long userID) {
            try {
                String urlString = String.format(
                        Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
                        SSO_USER_URL,
                        MyGlobalApp.PUB_ID,
                        MyGlobalApp.APP_ID,
                        userID,
                        URLEncoder.encode(
                                mGlobalPrefs.getString("twitter_userEmail", ""),
                                MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+",
                                "%20"));

                // Reads back the values doInBackground just saved. The empty defaults keep the
                // logging in mUserLoginTask from getting null.
                String twit_name = mGlobalPrefs.getString("twitter_userName","");
                String twit_userImage = mGlobalPrefs.getString("twitter_userImage", "");

                mUserLoginTask muser = new mUserLoginTask();
                muser.execute(urlString, twit_name, twit_userImage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
