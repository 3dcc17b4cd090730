/*
 * Runs the sign-in screen. It offers email/password sign-in, email registration, and social login
 * through Facebook (via Parse), Twitter (twitter4j OAuth with a separate web-view activity) and
 * Google (OAuth code flow in an embedded WebView). Every login path ends in mUserLoginTask, which
 * runs getUserLoginData off the UI thread against one SSO endpoint and publishes the resulting
 * GlobalLoginUser through MyGlobalApp. Registration goes through mUserRegisterTask and
 * registerUser instead. Four stacked panels (main buttons, sign-up, sign-in, notification
 * disclosure) are switched purely by visibility. After a successful login or a skip, the activity
 * either shows the disclosure panel or finishes with RESULT_OK, also starting MainActivity when it
 * was launched with extras.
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
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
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

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * View fields are looked up once in onCreate and then shared by the click listeners. Listeners may
 * reference views that onCreate assigns further down, because clicks can only arrive after
 * onCreate returns.
 */
public class LoginActivity extends Activity{
    public Drawable mEditTextDrawablRight;

    ImageView mFacebookLoginButton;
    ImageView mTwitterLoginButton;

    ImageView mGoogleLoginButton;
    WebView googleWebView;
    /**
     * These Google OAuth values are concatenated unencoded into the authorization URL, so the
     * scope list is already joined with '+'. REDIRECT_URI is sent both in that URL and in
     * TokenGet's token request; OAuth 2.0 requires the two to match. The WebView client recognises
     * the redirect by its "?code=" query.
     */
    static private String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
    static private String OAUTH_SCOPE = "https://www.googleapis.com/auth/userinfo.profile+https://www.googleapis.com/auth/userinfo.email";
    private static String REDIRECT_URI = "http://localhost";
    private static String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
    private static String USER_TOKEN_URL = "https://www.googleapis.com/oauth2/v1/userinfo";
    private static String GRANT_TYPE = "authorization_code";
    ImageView mEmailSignupButton;
    ImageView mSkipButton;
    CheckBox chkRememberMe;

    LinearLayout mRefineMenuLayout;
    ScrollView mLoginSignupScroll;
    EditText mSignupUsernameTxtField;
    EditText mSignupEmailTxtField;
    EditText mSignupPasswordField;
    EditText mSignupConfirmPasswordField;
    ImageView mLoginSignupButton;
    ImageView mLoginSignupCancelButton;

    ScrollView mLoginSigninScroll;
    EditText mSigninEmailTxtField;
    EditText mSigninpasswordField;
    ImageView mLoginSigninButton;
    ImageView mLoginSigninCancelButton;

    LinearLayout dealNotificationLayout;
    TextView dealNotificationTextView;
    TextView dealNotificationTitleTextView;
    Button dealNotificationNoButton;
    Button dealNotificationYesButton;

    ProgressBar mProgressbar;

    ScrollView mLoginMainLayout;
    TextView mSettingTitle;
    ImageView mSigninButton;
    private ImageView mBackButton;


    LayoutInflater mGlobalInflater;
    SharedPreferences mGlobalPrefs;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The Twitter access token pair is loaded from this activity's preferences in onCreate and
     * overwritten by accessTokenConnection. When both values are non-null, the Twitter button
     * skips OAuth entirely and logs in with the cached profile.
     */
    private String twitterAccessToken;
    private String TwitterAccessTokenSecret;


    /**
     * Set to true in onStart only when a usable tracker id exists, and only there; nothing in this
     * class sets it back to false. onResume and onStop check it before touching the tracker.
     */
    private boolean		mEnableGoogleAnalytics	= false;
    private Tracker		mTracker				= null;

    boolean isPureSignMode = false;
    /**
     * True whenever the launching intent carried any extras at all. In that case each exit after a
     * login, a skip or a disclosure answer also starts MainActivity; the hardware back key does
     * not.
     */
    boolean ifFromSpalshActivty = false;
    
    /**
     * Used only by the Facebook Parse login path; the LogInCallback dismisses it unless the
     * activity is finishing.
     */
    private Dialog progressDialog;

    /**
     * Builds the whole screen: finds every view, installs the listeners for the four panels and
     * the three social flows, applies optional theme colours, then sets the initial panel
     * visibility and locks portrait orientation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);	

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	

        setContentView(R.layout.login_interface);

        // getPreferences returns a file private to this activity class. The cached Twitter
        // credentials and profile, and the Google authorization code under "Code", therefore live
        // only in this file.
        mGlobalPrefs = getPreferences(MODE_PRIVATE);
        mGlobalInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only the presence of a Bundle is tested; its contents are never read. Any extras make
        // the later exits launch MainActivity.
        if(getIntent().getExtras() != null){
            ifFromSpalshActivty = true;
        }

        // Shown by the Twitter, Facebook and disclosure-answer paths. It is hidden again by
        // mUserLoginTask.onPostExecute, requestTokenConnection.onPostExecute, the back arrow, and
        // the delayed mHideProgressUpdateTask.
        mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);	
        mProgressbar.setVisibility(View.INVISIBLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        twitterAccessToken = mGlobalPrefs.getString("twitter_access_token", null);
        TwitterAccessTokenSecret = mGlobalPrefs.getString("twitter_access_token_secret", null);

      /*
		 * Set up the editText's right drawable
		 */
        mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
        mEditTextDrawablRight.setBounds(0,
                0,
		    	 	mEditTextDrawablRight.getIntrinsicWidth(),
		    	 	mEditTextDrawablRight.getIntrinsicHeight());  


        mRefineMenuLayout = (LinearLayout)findViewById(R.id.refineMenuLayout);
        // Color.parseColor throws IllegalArgumentException on a malformed string. The empty catch
        // then leaves the layout's default background, and the title colour below is handled the
        // same way.
        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && 
                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0){
            try{mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));}catch (Exception e){}
        }
        // An empty click listener makes the layout clickable, so touches on it are consumed
        // instead of reaching views stacked underneath.
        mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {			
            @Override
            public void onClick(View v) {
                //DO nothing
            }
        });
        mRefineMenuLayout.setVisibility(View.INVISIBLE);
        // title
        mSettingTitle = (TextView) findViewById(R.id.login_title);
        mSettingTitle.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
            try{mSettingTitle.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));}catch (Exception e){}
        }

        mBackButton = (ImageView)findViewById(R.id.login_back);
        // The arrow acts only when the sign-up or sign-in panel is showing: it returns to the main
        // panel, clears focus and hides the keyboard. On the main or disclosure panel it only
        // hides the progress bar and never finishes the activity.
        mBackButton.setOnClickListener(new View.OnClickListener()
        {			
            public void onClick(View v) {				
                mProgressbar.setVisibility(View.INVISIBLE);
                //process the click
                if(mLoginSignupScroll.getVisibility() == View.VISIBLE)
                {
                    mRefineMenuLayout.setVisibility(View.INVISIBLE);
                    mLoginMainLayout.setVisibility(View.VISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);
                    Animation aniFade = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_out);
                    mLoginSignupScroll.startAnimation(aniFade);

                    mSignupUsernameTxtField.clearFocus();
                    mSignupEmailTxtField.clearFocus();
                    mSignupPasswordField.clearFocus();
                    mSignupConfirmPasswordField.clearFocus();

                    // Any view's window token identifies the same window, so hiding the soft
                    // keyboard through one field covers every field in the panel.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);

                }else if(mLoginSigninScroll.getVisibility() == View.VISIBLE)
                {
                    mRefineMenuLayout.setVisibility(View.INVISIBLE);
                    mLoginMainLayout.setVisibility(View.VISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);
                    Animation aniFade = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_out);
                    mLoginSigninScroll.startAnimation(aniFade);

                    mSigninEmailTxtField.clearFocus();
                    mSigninpasswordField.clearFocus();

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);

                }
            }
        });

        mLoginMainLayout = (ScrollView)findViewById(R.id.login_main);
        mFacebookLoginButton = (ImageView)findViewById(R.id.login_facebook_button);
        mFacebookLoginButton.setOnClickListener( new View.OnClickListener() {

            public void onClick(View view) {
                onLoginButtonClicked();
            }
        });

        mTwitterLoginButton = (ImageView)findViewById(R.id.login_twitter_button);
        mTwitterLoginButton.setOnClickListener( new View.OnClickListener() {

            public void onClick(View view) {
                mProgressbar.setVisibility(View.VISIBLE);

                if(twitterAccessToken != null && TwitterAccessTokenSecret != null)
                {
                    try
                    {
                        mUserLoginTask auth = new mUserLoginTask();
                        auth.execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s", 
                                "https://sso.directory-service.example/api/sso/user.php",
                                MyGlobalApp.PUB_ID,
                                MyGlobalApp.APP_ID,
                                mGlobalPrefs.getLong("twitter_userID", 0),
                                URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")),
                                mGlobalPrefs.getString("twitter_userName", ""),
                                mGlobalPrefs.getString("twitter_userImage", ""));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {

                    // A fresh Twitter instance is created on each click, and mRequestToken is
                    // cleared before requestTokenConnection fills it. The flow continues in
                    // onActivityResult under request code 2345, where accessTokenConnection reuses
                    // this same mTwitter to trade the verifier.
                    mTwitter = new TwitterFactory().getInstance();
                    mRequestToken = null;	
                    mTwitter.setOAuthConsumer(getResources().getString(R.string.twitterOAuthConsumerKey), getResources().getString(R.string.twitterOAuthConsumerSecret));
                    String callbackUrl = getResources().getString(R.string.twitter_callback);
                    requestTokenConnection rt = new requestTokenConnection();
                    rt.execute(callbackUrl);


                }
            }});

        mGoogleLoginButton = (ImageView)findViewById(R.id.login_google_button);
        mGoogleLoginButton.setOnClickListener( new View.OnClickListener() {

            public void onClick(View view) {
                final Dialog auth_dialog;
                // The Google flow shows the consent page inside a dialog-hosted WebView with
                // JavaScript enabled and a desktop user-agent string. The client id comes from
                // string resources.
                auth_dialog = new Dialog(LoginActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                auth_dialog.setContentView(R.layout.google_auth_dialog);
                googleWebView = (WebView)auth_dialog.findViewById(R.id.webv);
                googleWebView.getSettings().setJavaScriptEnabled(true);
                googleWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");

                googleWebView.loadUrl("" + OAUTH_URL + "?redirect_uri=" + REDIRECT_URI + "&response_type=code&client_id=" + getResources().getString(R.string.GOOGLE_CLIENT_ID) + "&scope=" + OAUTH_SCOPE);

                googleWebView.setWebViewClient(new WebViewClient() {
                    // Per-client state: authComplete keeps a redirect that finishes loading more
                    // than once from starting a second token exchange.
                    boolean authComplete = false;
                    Intent resultIntent = new Intent();
                    String authCode;
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);


                    }
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        super.onPageFinished(view, url);

                        if (url.contains("?code=") && authComplete != true)
                        {
                            Uri uri = Uri.parse(url);
                            authCode = uri.getQueryParameter("code");
                            authComplete = true;
                            resultIntent.putExtra("code", authCode);

                            setResult(Activity.RESULT_OK, resultIntent);
                            setResult(Activity.RESULT_CANCELED, resultIntent);
                            // The code reaches TokenGet through the "Code" preference, which
                            // TokenGet reads in onPreExecute. commit() writes synchronously, so
                            // the value is stored before execute() runs.
                            SharedPreferences.Editor edit = mGlobalPrefs.edit();
                            edit.putString("Code", authCode);
                            edit.commit();
                            auth_dialog.dismiss();
                            new TokenGet().execute();
                        }else if(url.contains("error=access_denied")){
                            Log.i("", "ACCESS_DENIED_HERE");
                            resultIntent.putExtra("code", authCode);
                            authComplete = true;
                            setResult(Activity.RESULT_CANCELED, resultIntent);

                            auth_dialog.dismiss();
                        }
                    }
                });
                auth_dialog.show();
                auth_dialog.setTitle("Authorize " + MyGlobalApp.START_SEARCH_LOCATION);
                auth_dialog.setCancelable(true);
            }});
        // One flag shows or hides all three social login buttons together.
        if(MyGlobalApp.SETTING_SOCIAL_LOGIN)
        {
            mFacebookLoginButton.setVisibility(View.VISIBLE);
            mTwitterLoginButton.setVisibility(View.VISIBLE);
            mGoogleLoginButton.setVisibility(View.VISIBLE);
        }
        else
        {
            mFacebookLoginButton.setVisibility(View.GONE);
            mTwitterLoginButton.setVisibility(View.GONE);
            mGoogleLoginButton.setVisibility(View.GONE);
        }

        mEmailSignupButton = (ImageView)findViewById(R.id.login_email_button);
        mEmailSignupButton.setOnClickListener(new View.OnClickListener()
        {		
            public void onClick(View v) {				
                //process the click
                mRefineMenuLayout.setVisibility(View.VISIBLE);

                mLoginMainLayout.setVisibility(View.INVISIBLE);
                mLoginSignupScroll.setVisibility(View.VISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation aniFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                mLoginSignupScroll.startAnimation(aniFade);
            }
        });

        mSigninButton = (ImageView)findViewById(R.id.login_signin_button);
        mSigninButton.setOnClickListener(new View.OnClickListener()
        {		
            public void onClick(View v) {				
                //process the click
                mRefineMenuLayout.setVisibility(View.VISIBLE);

                mLoginMainLayout.setVisibility(View.INVISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.VISIBLE);

                Animation aniFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                mLoginSigninScroll.startAnimation(aniFade);
            }
        });

        mSkipButton = (ImageView)findViewById(R.id.login_skip_button);
        chkRememberMe = (CheckBox)findViewById(R.id.cbRemeberMe);
        // The skip button and the remember-me checkbox share a single visibility flag.
        if(MyGlobalApp.SETTING_ALLOW_SKIP)
        {
            mSkipButton.setVisibility(View.VISIBLE);
            chkRememberMe.setVisibility(View.VISIBLE);
        }
        else
        {
            mSkipButton.setVisibility(View.GONE);
            chkRememberMe.setVisibility(View.GONE);
        }

        mSkipButton.setOnClickListener(new View.OnClickListener()
        {		
            // Copies the checkbox state into MyGlobalApp before setSkipStepOption runs, then
            // follows the same exit as a successful login. The disclosure panel appears when it is
            // enabled and not yet answered; otherwise the activity finishes with RESULT_OK.
            public void onClick(View v) {				
                //process the click
                MyGlobalApp.mRememberMeStep = chkRememberMe.isChecked();

                MyGlobalApp.setSkipStepOption(); 

                if(MyGlobalApp.SETTING_DISPLAY_DISCLOSURE && MyGlobalApp.mShowNotificationView)
                {
                    mLoginMainLayout.setVisibility(View.INVISIBLE);
                    mLoginSignupScroll.setVisibility(View.INVISIBLE);
                    mLoginSigninScroll.setVisibility(View.INVISIBLE);
                    dealNotificationLayout.setVisibility(View.VISIBLE);
                    Animation aniFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                    dealNotificationLayout.startAnimation(aniFade);
                }else{
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK,returnIntent);
                    if(ifFromSpalshActivty){
                        Intent mainInt = new Intent(LoginActivity.this,MainActivity.class);
                        startActivity(mainInt);
                    }
                    finish();	
                }
            }
        });

        mLoginSignupScroll = (ScrollView)findViewById(R.id.signup_interface);
        mSignupUsernameTxtField = (EditText) findViewById(R.id.signup_username_textfield);
        mSignupEmailTxtField = (EditText) findViewById(R.id.signup_email_textfield);
        mSignupPasswordField = (EditText) findViewById(R.id.signup_password_textfield);
        mSignupConfirmPasswordField = (EditText) findViewById(R.id.signup_confirmpassword_textfield);
        mLoginSignupButton = (ImageView)findViewById(R.id.signup_button);
        mLoginSignupCancelButton = (ImageView)findViewById(R.id.signup_cancelbutton);

        // Selecting all text on focus means the next keystroke replaces whatever the field held.
        // Every input field on both panels gets the same listener.
        mSignupUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {			
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mSignupUsernameTxtField.selectAll();
                }
            }
        });

        mSignupEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {			
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mSignupEmailTxtField.selectAll();
                }
            }
        });

        mSignupPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {			
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mSignupPasswordField.selectAll();
                }
            }
        });

        mSignupConfirmPasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {			
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mSignupConfirmPasswordField.selectAll();
                }
            }
        });

        // Returns to the main panel from sign-up without clearing the typed values, so they are
        // still there if the user opens sign-up again.
        mLoginSignupCancelButton.setOnClickListener(new View.OnClickListener()
        {		
            public void onClick(View v) {				
                //process the click
                mLoginMainLayout.setVisibility(View.VISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation aniFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                mLoginSignupScroll.startAnimation(aniFade);

                mSignupUsernameTxtField.clearFocus();
                mSignupEmailTxtField.clearFocus();
                mSignupPasswordField.clearFocus();
                mSignupConfirmPasswordField.clearFocus();

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
            }
        });
        mLoginSignupButton.setOnClickListener(new View.OnClickListener()
        {		
            // Validation runs in a fixed order: empty username or email, then email format, then
            // password strength, then confirmation match. Each failure shows one dialog and
            // returns early, which also skips the focus clearing and keyboard hiding at the end of
            // the method. Values are trimmed first, so spaces around a password are neither
            // checked nor sent.
            public void onClick(View v) {				
                //process the click
                try{
                    String username = mSignupUsernameTxtField.getText().toString().trim();
                    String email = mSignupEmailTxtField.getText().toString().trim();
                    String password = mSignupPasswordField.getText().toString().trim();
                    String confirmpassword = mSignupConfirmPasswordField.getText().toString().trim();

                    Boolean hasUserName = false;
                    Boolean hasEmail = false;

                    if (username == null || username.length() == 0) {
                        hasUserName = true;
                    }
                    if (email == null || email.length() == 0) {
                        hasEmail = true;
                    }

                    if (hasUserName || hasEmail) {
                        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                        alertDialog.setMessage("User name or Email are empty");
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {							                    	   
                                    dialog.dismiss();
                                }
                            });                 
                        alertDialog.show();

                        // Reformats the dialog after show(), once its views exist. If the
                        // message's layout params are not FrameLayout.LayoutParams, the cast
                        // throws ClassCastException; the surrounding catch handles it and the
                        // dialog stays up unformatted.
                        TextView mResultMsg = (TextView)alertDialog.findViewById(android.R.id.message);

                        if(mResultMsg != null){
                            mResultMsg.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                            FrameLayout.LayoutParams milayoutParam = (FrameLayout.LayoutParams)mResultMsg.getLayoutParams();
                            // A top margin of 10 density-independent pixels is converted to
                            // pixels; at a screen density of 2.0 this gives 20 px.
                            milayoutParam.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                            mResultMsg.setLayoutParams(milayoutParam);
                        }

                        int titleId = 0;
                        // "alertTitle" is not exposed in android.R, so its id is resolved by name
                        // at runtime. If no such view is found, findViewById returns null and the
                        // null check skips the gravity change.
                        titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");

                        TextView alertTitle = (TextView) alertDialog.findViewById(titleId);

                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                        }
                        return;
                    }
                    if (!MyGlobalApp.validateEmail(email)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                        alertDialog.setMessage("Invalid Email");
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {							                    	   
                                    dialog.dismiss();
                                }
                            });                 
                        alertDialog.show();

                        TextView mResultMsg = (TextView)alertDialog.findViewById(android.R.id.message);

                        if(mResultMsg != null){
                            mResultMsg.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                            FrameLayout.LayoutParams milayoutParam = (FrameLayout.LayoutParams)mResultMsg.getLayoutParams();
                            milayoutParam.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                            mResultMsg.setLayoutParams(milayoutParam);
                        }

                        int titleId = 0;
                        titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");

                        TextView alertTitle = (TextView) alertDialog.findViewById(titleId);

                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                        }
                        return;
                    }
                    if (!MyGlobalApp.validatePassword(password)) {
                        // Unlike the other validation dialogs, this one uses the default theme and
                        // sets a title. The rule text in the message describes
                        // MyGlobalApp.validatePassword, which does the actual checking.
                        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                        alertDialog.setTitle("Invalid Password");
                        alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");

                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {							                    	   
                                    dialog.dismiss();
                                }
                            });                 
                        alertDialog.show();

                        TextView mResultMsg = (TextView)alertDialog.findViewById(android.R.id.message);

                        if(mResultMsg != null){
                            mResultMsg.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                            FrameLayout.LayoutParams milayoutParam = (FrameLayout.LayoutParams)mResultMsg.getLayoutParams();
                            milayoutParam.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                            mResultMsg.setLayoutParams(milayoutParam);
                        }

                        int titleId = 0;
                        titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");

                        TextView alertTitle = (TextView) alertDialog.findViewById(titleId);

                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                        }
                        return;
                    }
                    // Compares case-sensitively after both values have been trimmed, so
                    // "Abc12345!" and "abc12345!" do not match.
                    if (confirmpassword == null || !confirmpassword.equals(password)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();

                        alertDialog.setMessage("Password does not match the confirm password");

                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {							                    	   
                                    dialog.dismiss();
                                }
                            });                 
                        alertDialog.show();

                        TextView mResultMsg = (TextView)alertDialog.findViewById(android.R.id.message);

                        if(mResultMsg != null){
                            mResultMsg.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                            FrameLayout.LayoutParams milayoutParam = (FrameLayout.LayoutParams)mResultMsg.getLayoutParams();
                            milayoutParam.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                            mResultMsg.setLayoutParams(milayoutParam);
                        }

                        int titleId = 0;
                        titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");

                        TextView alertTitle = (TextView) alertDialog.findViewById(titleId);

                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                        }
                        return;
                    }
                    // Registration sends the username both as username and as displayname, with
                    // verifyregistration fixed at 0. Every value is URL-encoded with spaces as
                    // %20. registerUser later splits this full URL at the first '?'.
                    mUserRegisterTask auth = new mUserRegisterTask();

                    auth.execute(String.format(Locale.US, "%s?action=register&pubid=%d&username=%s&password=%s&email=%s&displayname=%s&verifyregistration=%d", 
                            "https://sso.directory-service.example/api/sso/user.php", 
                            MyGlobalApp.PUB_ID,
                            URLEncoder.encode(username, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 
                            URLEncoder.encode(password, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 
                            URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            URLEncoder.encode(username, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                            0));
                }catch (Exception e) {
                    e.printStackTrace();
                }

                mSignupUsernameTxtField.clearFocus();				       				    				
                mSignupEmailTxtField.clearFocus();
                mSignupPasswordField.clearFocus();
                mSignupConfirmPasswordField.clearFocus();

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
            }
        });

        mLoginSigninScroll = (ScrollView)findViewById(R.id.signin_interface);
        mSigninEmailTxtField = (EditText) findViewById(R.id.signin_email_textfield);
        mSigninpasswordField = (EditText) findViewById(R.id.signin_password_textfield);
        mLoginSigninButton = (ImageView)findViewById(R.id.signin_button);
        mLoginSigninCancelButton = (ImageView)findViewById(R.id.signin_cancelbutton);


        mSigninEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {			
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mSigninEmailTxtField.selectAll();
                }
            }
        });

        mSigninpasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {			
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mSigninpasswordField.selectAll();
                }
            }
        });

        mLoginSigninCancelButton.setOnClickListener(new View.OnClickListener()
        {		
            public void onClick(View v) {				
                //process the click
                mLoginMainLayout.setVisibility(View.VISIBLE);
                mLoginSignupScroll.setVisibility(View.INVISIBLE);
                mLoginSigninScroll.setVisibility(View.INVISIBLE);

                Animation aniFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                mLoginSigninScroll.startAnimation(aniFade);

                mSigninEmailTxtField.clearFocus();
                mSigninpasswordField.clearFocus();

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
            }
        });

        // Sign-in checks only that the email is non-empty and that the password passes
        // validatePassword. The email field is sent as the username parameter and also used as the
        // display name, with an empty image.
        mLoginSigninButton.setOnClickListener(new View.OnClickListener()
        {		
            public void onClick(View v) {				
                //process the click
                try{
                    String email = mSigninEmailTxtField.getText().toString().trim();
                    String password = mSigninpasswordField.getText().toString().trim();

                    Boolean hasEmail = false;

                    if (email == null || email.length() == 0) {
                        hasEmail = true;    
                    }

                    if ( hasEmail) {
                        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                        alertDialog.setMessage("User name/Email is empty");
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {							                    	   
                                    dialog.dismiss();
                                }
                            });                 
                        alertDialog.show();


                        TextView mResultMsg = (TextView)alertDialog.findViewById(android.R.id.message);

                        if(mResultMsg != null){
                            mResultMsg.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                            FrameLayout.LayoutParams milayoutParam = (FrameLayout.LayoutParams)mResultMsg.getLayoutParams();
                            milayoutParam.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                            mResultMsg.setLayoutParams(milayoutParam);
                        }

                        int titleId = 0;
                        titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");

                        TextView alertTitle = (TextView) alertDialog.findViewById(titleId);

                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                        }
                        return;
                    }
                    if (!MyGlobalApp.validatePassword(password)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                        alertDialog.setTitle("Invalid Password");
                        alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");

                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {							                    	   
                                    dialog.dismiss();
                                }
                            });                 
                        alertDialog.show();


                        TextView mResultMsg = (TextView)alertDialog.findViewById(android.R.id.message);

                        if(mResultMsg != null){
                            mResultMsg.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                            FrameLayout.LayoutParams milayoutParam = (FrameLayout.LayoutParams)mResultMsg.getLayoutParams();
                            milayoutParam.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                            mResultMsg.setLayoutParams(milayoutParam);
                        }

                        int titleId = 0;
                        titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");

                        TextView alertTitle = (TextView) alertDialog.findViewById(titleId);

                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                        }
                        return;
                    }
                    mUserLoginTask auth = new mUserLoginTask();

                    // The second and third execute arguments become the initial display name and
                    // image in getUserLoginData. The server's values replace them when it reports
                    // logintypeid 0.
                    auth.execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&username=%s&password=%s", 
                            "https://sso.directory-service.example/api/sso/user.php",
                            MyGlobalApp.PUB_ID,
                            MyGlobalApp.APP_ID,
                            URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 
                            URLEncoder.encode(password, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")),
                            email, "");	
                }catch (Exception e) {
                    e.printStackTrace();
                }

                mSigninEmailTxtField.clearFocus();
                mSigninpasswordField.clearFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
            }
        });

        dealNotificationLayout	= (LinearLayout)findViewById(R.id.deal_notification_layout);
        dealNotificationTitleTextView = (TextView)findViewById(R.id.deal_notification_titleView);
        dealNotificationTextView = (TextView)findViewById(R.id.deal_notification);
        dealNotificationNoButton = (Button)findViewById(R.id.notificationNObutton);
        dealNotificationYesButton = (Button)findViewById(R.id.notificationYESbutton);
        dealNotificationTitleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationYesButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationNoButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        dealNotificationTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        // The disclosure text is set in code rather than from resources, and both disclosure
        // buttons use the same typefaces.
        String notificationTxt = "Would you like us to notify you when offers or alerts are available near you? \n" +
                "\n\n" +
                "If you accept, your device will occasionally send us your location (even when the app is closed) so we can notify you of the best deals near you.  Deal notifications can be enabled or disabled at any time by toggling the ON/OFF switch on the slide-out menu.";

        dealNotificationTextView.setText(notificationTxt);
        dealNotificationNoButton.setOnClickListener( new View.OnClickListener() {

            // Records the refusal in MyGlobalApp and persists it with setDealNotification, then
            // exits like a successful login. The Yes handler below differs only in storing true.
            // The hide task is posted 1000 ms after finish(), so the bar stays visible until then.
            public void onClick(View view) {
                mProgressbar.setVisibility(View.VISIBLE);
                MyGlobalApp.mShowNotificationView = false;
                MyGlobalApp.mHasNotificationPermission = false;

                MyGlobalApp.setDealNotification();
                Intent returnIntent = new Intent();
                setResult(RESULT_OK,returnIntent);

                if(ifFromSpalshActivty){
                    Intent mainInt = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(mainInt);
                }
                finish();
                // mGlobalDataHandler is created in a field initializer while the activity is built
                // on the main thread, so it is bound to the main looper and
                // mHideProgressUpdateTask runs on the UI thread.
                mGlobalDataHandler.postDelayed(mHideProgressUpdateTask, 1000);
            }});

        dealNotificationYesButton.setOnClickListener( new View.OnClickListener() {

            public void onClick(View view) {
                mProgressbar.setVisibility(View.VISIBLE);
                MyGlobalApp.mShowNotificationView = false;
                MyGlobalApp.mHasNotificationPermission = true;

                MyGlobalApp.setDealNotification();
                Intent returnIntent = new Intent();
                setResult(RESULT_OK,returnIntent);
                if(ifFromSpalshActivty){
                    Intent mainInt = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(mainInt);
                }
                finish();
                mGlobalDataHandler.postDelayed(mHideProgressUpdateTask, 1000);
            }});
        // Starting state: only the main panel is visible, and the sign-up, sign-in and disclosure
        // panels wait underneath until their buttons reveal them.
        mLoginMainLayout.setVisibility(View.VISIBLE);
        mLoginSignupScroll.setVisibility(View.INVISIBLE);
        mLoginSigninScroll.setVisibility(View.INVISIBLE);
        dealNotificationLayout.setVisibility(View.INVISIBLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /**
     * Logs a Firebase view_item event named after this screen on every resume, and a Google
     * Analytics screen view when a tracker was enabled in onStart. Any exception is only printed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try{
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,
                    "screen");
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "LoginActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

            if(mEnableGoogleAnalytics)
            {
                mTracker.setScreenName("LoginActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }catch(Exception exception){
            exception.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The tracker id is looked up by START_SEARCH_LOCATION. A missing, empty, or
        // case-insensitively equal-to-the-literal id leaves analytics off; otherwise the
        // application supplies the tracker and the activity start is reported.
        String trackerId = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        if(trackerId != null && trackerId.length() > 0 && !trackerId.equalsIgnoreCase("UA-00000000-0"))
        {
            mEnableGoogleAnalytics = true;
            mTracker			   = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        if(mEnableGoogleAnalytics)
        {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mEnableGoogleAnalytics)
        {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
    }

    /**
     * The platform calls this only for configuration changes the manifest declares as handled.
     * Each call clears fullscreen again and re-requests portrait before passing the change on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onConfigurationChanged(newConfig);		
    }

    /**
     * Back always finishes with RESULT_OK from any panel, without starting MainActivity even when
     * launched from the splash screen. The search key is swallowed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK,returnIntent);
            finish();	        	
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_SEARCH){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Request code 2345 is the one requestTokenConnection uses to open the Twitter web view. On
     * RESULT_OK the "oauth_verifier" extra is exchanged by accessTokenConnection; any other result
     * ends silently. Every other request code is passed to ParseFacebookUtils.finishAuthentication
     * to complete a Facebook login, and its exceptions are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(requestCode == 2345)
        {
            if(resultCode == Activity.RESULT_OK)
            {
            	mProgressbar.setVisibility(View.VISIBLE);
                String oauthVerifier = (String) intent.getExtras().get("oauth_verifier");
                accessTokenConnection at = new accessTokenConnection();
                at.execute(oauthVerifier);
            }
            return;
        }
        try {
            ParseFacebookUtils.finishAuthentication(requestCode, resultCode,intent);
        } catch (Exception e) {

        }
    }

    /**
     * With a current Parse user linked to Facebook and holding a saved "profile", the SSO login
     * reuses that profile and skips Facebook entirely. It needs the facebookId, displayName and
     * userImage keys written by makeMeRequest; a missing key throws and is only logged. Otherwise
     * a Parse Facebook login requesting "email" runs, and its callback continues in
     * showUserDetailsActivity.
     */
    private void onLoginButtonClicked() {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null && user.get("profile") != null && ParseFacebookUtils.isLinked(user)) {
            JSONObject userProfile = user.getJSONObject("profile");
            try {
            	mProgressbar.setVisibility(View.VISIBLE);
                String userEmail = "";
                // The email is optional; when the profile has none, an empty email parameter is
                // sent.
                if (userProfile.has("email")) {
                    userEmail = userProfile.getString("email");
                }
                if (userEmail != null && userEmail.length() > 0) {
                    userEmail = URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                }
                mUserLoginTask auth = new mUserLoginTask();

                auth.execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s", 
                        "https://sso.directory-service.example/api/sso/user.php",
                        MyGlobalApp.PUB_ID,
                        MyGlobalApp.APP_ID,
                        URLEncoder.encode(userProfile.getString("facebookId"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                        userEmail),
                        userProfile.getString("displayName"),
                        userProfile.getString("userImage"));


            } catch (Exception e) {
                Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
            }

        } else {

            progressDialog = ProgressDialog.show(LoginActivity.this, "", "Logging in...", true);
            List<String> permissions = Arrays.asList("email");
            // Attempt to authorize the user with the requested permissions.
            ParseFacebookUtils.logIn(permissions, this, new LogInCallback()
            {
                @Override
                public void done(ParseUser user, ParseException err) {
                    try{
                        if(!LoginActivity.this.isFinishing()){
                            progressDialog.dismiss();
                        }
                    }catch(Exception exception){

                    }
                    // A null user covers both cancellation and failure, and err is not inspected.
                    // New and returning users take the same path.
                    if (user == null) {
                        Log.d(MyGlobalApp.TAG, "Uh oh. The user cancelled the Facebook login.");
                    } else if (user.isNew()) {
                        Log.d(MyGlobalApp.TAG, "User signed up and logged in through Facebook!");
                        showUserDetailsActivity();
                    } else {
                        Log.d(MyGlobalApp.TAG, "User logged in through Facebook!");
                        showUserDetailsActivity();
                    }
                }
            });
        }
    }
    /**
     * Continues to the Graph "me" request only when the Parse-held Facebook session is open;
     * otherwise the click ends here with no message.
     */
    private void showUserDetailsActivity() 
    {
        Session session = ParseFacebookUtils.getSession();
        if (session != null && session.isOpened()) {
            Log.e("Token:", "Expire:  " + session.getExpirationDate());
            makeMeRequest();
           
        }
    }

    /**
     * <p>
     * Create a request to obtain Facebook user's public profile.
     * </p>
     */
    private void makeMeRequest() {
        // Asks the Graph API for the signed-in user and builds a profile JSON with the keys
        // onLoginButtonClicked reads on later clicks. The profile is saved on the Parse user in
        // the background, then the SSO login starts with logintypeid=1.
        Request request = Request.newMeRequest(ParseFacebookUtils.getSession(),
                new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        if (user != null) {
                            JSONObject userProfile = new JSONObject();
                            try {
                                // Populate the JSON object
                                userProfile.put("facebookId", user.getId());
                                userProfile.put("name", user.getName());
                                if (user.getProperty("email") != null) {
                                    userProfile.put("email",
                                            (String) user.asMap().get("email"));
                                }

                                if (user.getProperty("gender") != null) {
                                    userProfile.put("gender", (String) user
                                            .getProperty("gender"));
                                }
                                // The avatar URL is built from the Graph id at small size, not
                                // taken from the response.
                                String image_url = String.format("https://graph.facebook.com/%s/picture?type=small", user.getId());
                                userProfile.put("userImage", image_url);
                                
                                // The display name is first and last name joined by a space when
                                // both are present, so "Ann" and "Lee" give "Ann Lee"; otherwise
                                // it is the Graph name. The same value is stored in the profile
                                // and passed to mUserLoginTask.
                                String userName = user.getName();
                                if (user.getProperty("first_name") != null
                                        && user.getProperty("last_name") != null) {
                                    userProfile.put("displayName", 
                                    	String.format("%s %s", (String) user.getProperty("first_name"), (String) user.getProperty("last_name")));
                                    
                                    userName = String.format("%s %s",
                                            (String) user.getProperty("first_name"), (String) user.getProperty("last_name"));
                                }
                                else
                                {
                                	userProfile.put("displayName", userName);                                	
                                }

                                if (user.getBirthday() != null) {
                                    userProfile.put("birthday",
                                            user.getBirthday());
                                }

                                if (user.getProperty("relationship_status") != null) {
                                    userProfile
                                            .put("relationship_status",
                                                    (String) user
                                                            .getProperty("relationship_status"));
                                }

                                // Save the user profile info in a user property

                                ParseUser currentUser = ParseUser
                                        .getCurrentUser();
                                // saveInBackground does not block, so the SSO request below starts
                                // whether or not the Parse save succeeds.
                                currentUser.put("profile", userProfile);
                                currentUser.saveInBackground();

                                String userEmail = "";

                                if (userProfile.has("email")) {
                                    userEmail = userProfile.getString("email");
                                }
                                if (userEmail != null && userEmail.length() > 0) {
                                    userEmail = URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                }

                                mUserLoginTask auth = new mUserLoginTask();

                                auth.execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s", 
                                        "https://sso.directory-service.example/api/sso/user.php",
                                        MyGlobalApp.PUB_ID,
                                        MyGlobalApp.APP_ID,
                                        URLEncoder.encode(user.getId(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
                                        userEmail),
                                        userName,
                                        image_url);

                            } catch (Exception e) {
                                Log.d(MyGlobalApp.TAG,
                                        "Error parsing returned user data.");
                            }

                        } else if (response.getError() != null) {
                            // On retry or reopen-session authentication errors, the Parse user is
                            // deleted, the Facebook token is cleared and Parse logs out. The next
                            // click therefore fails the linked-profile check and starts a fresh
                            // login. Other errors are only logged.
                            if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
                                    || (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
                                Log.d(MyGlobalApp.TAG,
                                        "The facebook session was invalidated.");
                                ParseUser currentUser = ParseUser
                                        .getCurrentUser();
                                if(currentUser != null){
                                    currentUser.deleteInBackground();
                                }
                                if(ParseFacebookUtils.getSession() != null){
                                    ParseFacebookUtils.getSession().closeAndClearTokenInformation();
                                }

                                ParseUser.logOut();
                            } else {
                                Log.d(MyGlobalApp.TAG,
                                        "Some other error: "
                                                + response.getError()
                                                .getErrorMessage());
                            }
                        }
                    }
                });
        request.executeAsync();
    }
    /**
     * Called on mUserLoginTask's background thread. The result starts with userID 0 and the
     * caller's name and image, so any failure before the userid line leaves id 0, which
     * onPostExecute treats as a failed login. A failure after that line leaves a nonzero id with
     * extra "Login Error", and the caller checks only the id.
     */
    public GlobalLoginUser getUserLoginData(String userUrl, String userDisplayname, String userImage){
    	GlobalLoginUser loginuser = new GlobalLoginUser();
    	
    	loginuser.setUserID(0);
    	loginuser.setDisplayName(userDisplayname);    	
    	loginuser.setLogoImage(userImage);
    	try{    		    				
    		// Only the part before the first '?' is opened, and the full URL goes to
    		// IP_Methods.postQuery, so "base?action=login&pubid=3" opens "base". A URL without '?'
    		// gives indexOf -1; substring then throws, ending in "Login Error".
    		URL mURL = new URL(userUrl.substring(0, userUrl.indexOf('?')));
    		URLConnection connection = (URLConnection)FirebasePerfUrlConnection.instrument(mURL.openConnection());
    		connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		IP_Methods.postQuery(connection, userUrl);
    		String response=IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
    		
    		JSONObject jObject = new JSONObject(response);
    		
			//active or not
			int tempActive = jObject.getInt("status");
			// A positive status means success. "user" may be a JSON array, of which the first
			// element is used, or a single object. An empty array leaves current null, and the
			// next read throws into the catch.
			if(tempActive > 0)
			{
				Object tempJO = jObject.get("user");
				JSONObject tempAObj = null;
				if(tempJO instanceof JSONArray)
				{
					JSONArray tempAJArray = (JSONArray)tempJO;
					if(tempAJArray != null && tempAJArray.length() > 0)
						tempAObj = tempAJArray.getJSONObject(0);
				}
				else
				{					
					tempAObj = (JSONObject)tempJO;
				}
				
				JSONObject current = tempAObj;
				
				// logintypeid arrives as a string. Only type 0 replaces the caller-supplied
				// display name, and the image too when "userimage" is present.
				int loginTypeID =  Integer.parseInt(current.getString("logintypeid"));
				loginuser.setLoginTypeId(loginTypeID);
				if(loginTypeID == 0)
				{
					loginuser.setDisplayName(current.getString("displayname"));                                    
					if(current.has("userimage"))
					{
						loginuser.setLogoImage(current.getString("userimage"));
					}
				}
            	// The login name prefers "username" and falls back to "displayname".
            	if(current.has("username"))
            	{	
            		loginuser.setName(current.getString("username"));
            	}
            	else
            	{
            		loginuser.setName(current.getString("displayname"));
            	}
            	loginuser.setLoginToken(current.getString("token"));
            	loginuser.setEmail(current.getString("email"));
            	loginuser.setLocation(current.getString("location"));
            	loginuser.setUserID(Integer.parseInt(current.getString("userid")));
            	loginuser.setSocialLoginID(current.getString("loginid"));
            	loginuser.setLoginType(current.getString("logintype"));
            	loginuser.setExtra("Login Success");
            	
            	loginuser.setBusinessID(Integer.parseInt(current.getString("businessadmin")));
            	
            	ArrayList<String> businessIDList = new ArrayList<String>();
            	ArrayList<String> businessNameList = new ArrayList<String>();
            	
            	JSONArray adminBusinessArray = current.getJSONArray("businessadminnames");
            	if(adminBusinessArray != null)
            	{
            		for(int j=0; j<adminBusinessArray.length(); j++)
            		{
            			JSONObject currentObj = adminBusinessArray.getJSONObject(j);
            			// Every non-alphanumeric character is stripped from ids and names, so
            			// "Joe's Cafe" is stored as "JoesCafe". The two lists stay index-aligned,
            			// one entry each per array element.
            			String Id = currentObj.getString("id").replaceAll("[^a-zA-Z0-9]", "");					            			
            			String name = currentObj.getString("name").replaceAll("[^a-zA-Z0-9]", "");
            			
    					businessIDList.add(Id);
    					businessNameList.add(name);    					

            		}	
            	}

            	loginuser.setUserImprintIDList(businessIDList);
            	loginuser.setUserImprintNameList(businessNameList);
            }
            else
            {
            	// On failure, the first server error message becomes the text shown to the user,
            	// or "Login Error" when the array is empty.
            	JSONArray errorArray = jObject.getJSONArray("errors");
            	
            	loginuser.setUserID(0);
            	if(errorArray.length() > 0)
            		loginuser.setExtra(errorArray.getString(0));
            	else
            		loginuser.setExtra("Login Error");	
            }
		} catch (Exception e ) {
			loginuser.setExtra("Login Error");
		}
		return loginuser;
    }
    /**
     * Returns an empty string for an immediate success, the verification notice when
     * requiresverification parses above 0 (for example "1"), a server error, or "Signup Error".
     * mUserRegisterTask treats only the empty string as success. Exceptions, including a URL
     * without '?', keep the default "Signup Error".
     */
    public String registerUser(String userUrl){
    	String regResult = "Signup Error";
    	try{    		    				
    		URL mURL = new URL(userUrl.substring(0, userUrl.indexOf('?')));
    		URLConnection connection = (URLConnection)FirebasePerfUrlConnection.instrument(mURL.openConnection());
    		connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		IP_Methods.postQuery(connection, userUrl);
    		String response=IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
    		
    		JSONObject jObject = new JSONObject(response);
    		
			//active or not
			int tempActive = jObject.getInt("status");
			if(tempActive > 0)
			{
				Object tempJO = jObject.get("user");
				JSONObject tempAObj = null;
				if(tempJO instanceof JSONArray)
				{
					JSONArray tempAJArray = (JSONArray)tempJO;
					if(tempAJArray != null && tempAJArray.length() > 0)
						tempAObj = tempAJArray.getJSONObject(0);
				}
				else
				{					
					tempAObj = (JSONObject)tempJO;
				}
				//Check the status
				JSONObject current = tempAObj;
				int userID =  Integer.parseInt(current.getString("userid"));
				int requiresVerification = Integer.parseInt(current.getString("requiresverification"));
				
				if(requiresVerification > 0){
					regResult = "A verification request has been sent. Please check your email.";
				}else{
					regResult = "";
				}
	            	            
            }
            else
            {
            	JSONArray errorArray = jObject.getJSONArray("errors");
            	
            	if(errorArray.length() > 0)
            		regResult = errorArray.getString(0);	
            	else
            		regResult = "Signup Error";	
            }
		} catch (Exception e ) {
			
		}
		return regResult;
    }
    
    /**
     * Exchanges the Google authorization code for tokens with a form-encoded POST to TOKEN_URL.
     * The code is read from preferences in onPreExecute on the UI thread. Any failure returns
     * null, and onPostExecute then only closes the progress dialog.
     */
    private class TokenGet extends AsyncTask<String, String, JSONObject> {
        String Code;
        private ProgressDialog pDialog;
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this,AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            Code = mGlobalPrefs.getString("Code", "");
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                String urlParameters =
                    "code=" + Code +
                        "&client_id=" + getResources().getString(R.string.GOOGLE_CLIENT_ID) +
                        "&client_secret=" + getResources().getString(R.string.GOOGLE_CLIENT_SECRET) +
                        "&redirect_uri=" + REDIRECT_URI +
                        "&grant_type=" + GRANT_TYPE;

                URL url = null;
                String response = "";
                try {
                    url = new URL(TOKEN_URL);

                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                    conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    conn.setRequestMethod("POST");

                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());

                    writer.write(urlParameters);
                    writer.flush();
                    writer.close();
                    response = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                    return new JSONObject(response);

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Only access_token is passed on, to UserInformationGet. getString throws when
         * access_token or expires_in is missing; the catch then ends the flow without a message.
         */
        protected void onPostExecute(JSONObject result) {
            if (!LoginActivity.this.isFinishing()){
                pDialog.dismiss();
            }
            //Get Access Token
            if (result != null) {
                String access_token = null;
                String expires = null;
                String refresh_token = null;

                try {
                    access_token = result.getString("access_token");
                    expires = result.getString("expires_in");
                    refresh_token = result.optString("refresh_token", null);

                    Log.d("Expire", expires);
                    new UserInformationGet().execute(access_token);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!LoginActivity.this.isFinishing()){
                    pDialog.dismiss();
                }

            }
        }
    }
    /**
     * Fetches the Google profile with a GET carrying the access token as a query parameter, then
     * starts the SSO login with logintypeid=2. The Google id is inserted as-is, while the email is
     * URL-encoded with spaces as %20.
     */
    private class UserInformationGet extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this,AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage("Contacting Google ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            //args[0] is Access_token
            String url = String.format("%s?access_token=%s", USER_TOKEN_URL, args[0]);
            try {
                URL userurl = new URL(url);
                URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(userurl.openConnection());
                conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

                String response = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                return new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        protected void onPostExecute(JSONObject result) {
            if (!LoginActivity.this.isFinishing()){
                pDialog.dismiss();
            }
            String displayname = null;
            String email = null;
            String userstring = null;
            String user_image_url = null;
            String user_last_name = null;
            String user_first_name = null;
            String user_id;
            if (result != null) {
                try {
                    // Every field is read with getString, which throws when the key is absent. A
                    // missing id, email, name, given_name, family_name or picture therefore stops
                    // the login and only prints the stack trace.
                    user_id = result.getString("id");
                    email = result.getString("email");
                    userstring = result.getString("name");
                    user_first_name = result.getString("given_name");
                    user_last_name = result.getString("family_name");
                    if (user_first_name != null && user_last_name != null) {
                        displayname = String.format("%s %s", user_first_name, user_last_name);
                    } else {
                        displayname = userstring;
                    }
                    user_image_url = result.getString("picture");
                    
                    mUserLoginTask auth = new mUserLoginTask();
                    auth.execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=2&email=%s", 
                            "https://sso.directory-service.example/api/sso/user.php",
                            MyGlobalApp.PUB_ID,
                            MyGlobalApp.APP_ID,
                            user_id,
                            URLEncoder.encode(email, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")),
                            displayname,
                            user_image_url);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (!LoginActivity.this.isFinishing()){
                    pDialog.dismiss();
                }

            }
        }
    }
    
    /**
     * Runs after the Twitter web view returns a verifier. mTwitter, still holding the request
     * token from requestTokenConnection, trades it for an access token. A second client built with
     * email inclusion then fetches the profile. Token and profile are committed to preferences so
     * later clicks take the cached path. Any exception returns 0L.
     */
    private class accessTokenConnection extends AsyncTask<String, Void, Long> {
        @Override
        protected Long doInBackground(String... params) {
        	try
        	{
	            AccessToken accessToken = mTwitter.getOAuthAccessToken(params[0]);
	            long user_id = accessToken.getUserId();
	            twitterAccessToken = accessToken.getToken(); 
	            TwitterAccessTokenSecret = accessToken.getTokenSecret();
	
	            ConfigurationBuilder builder = new ConfigurationBuilder();
	            builder.setOAuthConsumerKey(getResources().getString(R.string.twitterOAuthConsumerKey));
	            builder.setOAuthConsumerSecret(getResources().getString(R.string.twitterOAuthConsumerSecret));
	            builder.setOAuthAccessToken(twitterAccessToken);
	            builder.setOAuthAccessTokenSecret(TwitterAccessTokenSecret);
	            builder.setIncludeEmailEnabled(true);
	            
	
	            twitter4j.conf.Configuration configuration = builder.build();            
	            // Instantiate a new Twitter instance
	            User user = new TwitterFactory(configuration).getInstance().showUser(user_id);
	            String user_name = user.getName();
	            String display_name = user.getScreenName();
	            String screen_userEmail = user.getEmail();
	    		
	    		SharedPreferences.Editor edit = mGlobalPrefs.edit();
	    		edit.putString("twitter_access_token", twitterAccessToken);
	    		edit.putString("twitter_access_token_secret", TwitterAccessTokenSecret);
	    		edit.putLong("twitter_userID", user_id);
	    		edit.putString("twitter_userName", user_name);
	    		edit.putString("twitter_screen_userName", display_name);
	    		edit.putString("twitter_userEmail", screen_userEmail);
	    		edit.putString("twitter_userImage", user.getProfileImageURL());
	    		edit.commit();
	    		        	
				return user_id;
			}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	
			return 0L;
        }

        @Override
        protected void onPostExecute(Long user_id) {
        	// The login request reads the name, email and image back from the preferences that
        	// doInBackground just committed, and uses the returned id as loginid.
        	try{
	            mUserLoginTask auth = new mUserLoginTask();
	            auth.execute(String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s", 
	                            "https://sso.directory-service.example/api/sso/user.php", 
	                            MyGlobalApp.PUB_ID,
	                            MyGlobalApp.APP_ID,
	                            user_id,
	                            URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")), 
	                            mGlobalPrefs.getString("twitter_userName", ""),
	                            mGlobalPrefs.getString("twitter_userImage", ""));
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	
        }

    }
    
    /**
     * Shared between the Twitter click handler, requestTokenConnection and accessTokenConnection.
     * Each Twitter OAuth attempt overwrites both.
     */
    private Twitter mTwitter;
    private RequestToken mRequestToken;
    /**
     * Fetches a request token for the callback URL off the UI thread. onPostExecute opens
     * TwitterWebviewActivity with the authentication URL under request code 2345. If the token
     * request failed, mRequestToken is null, the URL call throws, and the catch leaves only the
     * progress bar hidden.
     */
    private class requestTokenConnection extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
        	try {
				mRequestToken = mTwitter.getOAuthRequestToken(params[0]);
			} catch (TwitterException e) {				
				e.printStackTrace();
			}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) 
        {
        	try
        	{
	        	Intent intentTwitter = new Intent(LoginActivity.this, TwitterWebviewActivity.class);
	        	intentTwitter.putExtra("URL", mRequestToken.getAuthenticationURL());
	            startActivityForResult(intentTwitter, 2345);
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        	
        	mProgressbar.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    /**
     * Runs registerUser off the UI thread. A non-empty result is shown as a dialog, skipped if the
     * activity is finishing. The main panel is restored only when the text contains "verification
     * request", which matches registerUser's notice. An empty result shows a success dialog and
     * always returns to the main panel.
     */
    private class mUserRegisterTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {        	
    		return registerUser(params[0]);	           	
        }

        @Override
        protected void onPostExecute(String regResult) {
        	if(regResult != null && regResult.length() > 0){
        		if(!isFinishing()){
            		AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
            		
            		alertDialog.setMessage(regResult);
    				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
    						"OK",
    						new DialogInterface.OnClickListener() {
    							public void onClick(DialogInterface dialog, int which) {							                    	   
    								dialog.dismiss();
    							}
    						});                 
    				alertDialog.show();
    				
    				TextView mResultMsg = (TextView)alertDialog.findViewById(android.R.id.message);
    				if(mResultMsg != null){
        				mResultMsg.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        				FrameLayout.LayoutParams milayoutParam = (FrameLayout.LayoutParams)mResultMsg.getLayoutParams();
        				milayoutParam.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
        				mResultMsg.setLayoutParams(milayoutParam);
    				}
    				
        			int titleId = 0;
        			titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
        			
        			TextView alertTitle = (TextView) alertDialog.findViewById(titleId);
        			
        			if (alertTitle != null) {
        				alertTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        			}
        		}
        		if(regResult.contains("verification request")){
        			mLoginMainLayout.setVisibility(View.VISIBLE);
					mLoginSignupScroll.setVisibility(View.INVISIBLE);
					mLoginSigninScroll.setVisibility(View.INVISIBLE);
					dealNotificationLayout.setVisibility(View.INVISIBLE);
        		}
        	}else{
    			AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
    			
    			alertDialog.setMessage("Signup Success !");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
						"OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {							                    	   
								dialog.dismiss();
							}
						});                 
				alertDialog.show();
				
				TextView mResultMsg = (TextView)alertDialog.findViewById(android.R.id.message);
				
				if(mResultMsg != null){
    				mResultMsg.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    				FrameLayout.LayoutParams milayoutParam = (FrameLayout.LayoutParams)mResultMsg.getLayoutParams();
    				milayoutParam.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
    				mResultMsg.setLayoutParams(milayoutParam);
				}
				
    			int titleId = 0;
    			titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
    			
    			TextView alertTitle = (TextView) alertDialog.findViewById(titleId);
    			
    			if (alertTitle != null) {
    				alertTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    			}
                mLoginMainLayout.setVisibility(View.VISIBLE);
				mLoginSignupScroll.setVisibility(View.INVISIBLE);
				mLoginSigninScroll.setVisibility(View.INVISIBLE);
				dealNotificationLayout.setVisibility(View.INVISIBLE); 				
        	}
        }
    }
    /**
     * Expects three arguments: the request URL, the initial display name and the initial image
     * URL. Every login path passes all three.
     */
    private class mUserLoginTask extends AsyncTask<String, Void, GlobalLoginUser> {
        @Override
        protected GlobalLoginUser doInBackground(String... params) {
        	Log.e("user display name",params[1]);
        	Log.e("user Image",params[2]);
    		return getUserLoginData(params[0], params[1],params[2]);	           	
        }

        @Override
        protected void onPostExecute(GlobalLoginUser mLoginGlobalUser) {
        	
        	// The result is published to MyGlobalApp before its outcome is checked, so a failed
        	// attempt replaces the global user with one whose id is 0.
        	MyGlobalApp.mLoginGlobalUser = mLoginGlobalUser;
        	MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);        	
            
        	// An id of 0 means failure: the user sees getExtra(), either a server message or
        	// "Login Error", and the panels stay as they are. Any other id follows the same exit
        	// as the skip button.
        	if(mLoginGlobalUser.getUserID() == 0)
        	{
        		if(!isFinishing()){
            		AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
            		
    				alertDialog.setMessage(mLoginGlobalUser.getExtra());
    				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
    						"OK",
    						new DialogInterface.OnClickListener() {
    							public void onClick(DialogInterface dialog, int which) {							                    	   
    								dialog.dismiss();
    							}
    						});                 
    				alertDialog.show();
    				
    				TextView mResultMsg = (TextView)alertDialog.findViewById(android.R.id.message);
    				if(mResultMsg != null){
        				mResultMsg.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        				FrameLayout.LayoutParams milayoutParam = (FrameLayout.LayoutParams)mResultMsg.getLayoutParams();
        				milayoutParam.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
        				mResultMsg.setLayoutParams(milayoutParam);
    				}
    				
        			int titleId = 0;
        			titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
        			
        			TextView alertTitle = (TextView) alertDialog.findViewById(titleId);
        			
        			if (alertTitle != null) {
        				alertTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        			}
        		}
        	}
        	else
        	{
            	try
            	{
                	if(MyGlobalApp.SETTING_DISPLAY_DISCLOSURE && 
                			MyGlobalApp.mShowNotificationView){
                		mLoginMainLayout.setVisibility(View.INVISIBLE);
                		mLoginSignupScroll.setVisibility(View.INVISIBLE);
                		mLoginSigninScroll.setVisibility(View.INVISIBLE);
                		dealNotificationLayout.setVisibility(View.VISIBLE);
                		Animation aniFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                		dealNotificationLayout.startAnimation(aniFade);
                		
                	}else{
                	
	            		Intent returnIntent = new Intent();
	            		setResult(RESULT_OK,returnIntent);
	            		if(ifFromSpalshActivty){
	            			Intent mainInt = new Intent(LoginActivity.this,MainActivity.class);
	            			startActivity(mainInt);
	            		}            
	            		finish();	
                	}
            	}catch(NumberFormatException nfe){	            		
            	}            	
        	}
        	
        	// Runs for both outcomes, so every path that reaches the login task ends with the
        	// spinner hidden.
        	mProgressbar.setVisibility(View.INVISIBLE);
        }
    } 
    /**
     * Posts the delayed progress-bar hide that the disclosure buttons schedule after finish().
     */
    private Handler mGlobalDataHandler = new Handler();
    private Runnable mHideProgressUpdateTask = new Runnable(){
        @Override
        public void run() 
        {
        	mProgressbar.setVisibility(View.INVISIBLE);
        }
    };
}
