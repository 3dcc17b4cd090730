/*
 * Collects sign-up details or runs a Facebook, Twitter or Google sign-in, then ends each path by
 * calling a remote user endpoint from a background task. Email sign-up validates the form and
 * sends an action=register request through mUserRegisterTask and registerUser. Each social path
 * sends an action=login request through mUserLoginTask and getUserLoginData, with logintypeid 1
 * for Facebook, 2 for Google and 3 for Twitter. On success the returned GlobalLoginUser is passed
 * to setGlobalUser and the activity finishes with RESULT_OK, first starting MainActivity if it was
 * launched with extras. The Google and Twitter paths chain several tasks and pass codes and tokens
 * through this activity's private preferences, so each step depends on the one before it having
 * stored its value.
 */
package com.calletec.android;

import static com.calletec.android.MyGlobalApp.*;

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
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class SignupActivity extends Activity {
	/**
	 * Set in onStart only when a tracker ID is configured for START_SEARCH_LOCATION. onResume and
	 * onStop read this flag before touching mTracker, which stays null when the flag is false.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	LayoutInflater mGlobalInflater;
	/**
	 * Preferences from getPreferences, so they belong to this activity alone. They hold the Google
	 * authorization code under "Code" and the stored Twitter tokens and profile fields.
	 */
	SharedPreferences mGlobalPrefs;
	private Handler mGlobalDataHandler = new Handler();
	CheckBox chkKeepMe;
	boolean isPureSignMode = false;
	/**
	 * Set to true in onCreate whenever the launching intent carries any extras, whatever they are.
	 * After a successful sign-up or login it makes the activity start MainActivity before it
	 * finishes.
	 */
	boolean ifFromSpalshActivty = false;

	public Drawable mEditTextDrawablRight;
	/**
	 * Shown while a social login is in progress. mUserLoginTask.onPostExecute,
	 * requestTokenConnection.onPostExecute and the back button hide it again.
	 */
	ProgressBar mProgressbar;
	// Facebook
	private Dialog progressDialog;
	// Twitter
	private String twitterAccessToken;
	/**
	 * Loaded from preferences in onCreate and overwritten by accessTokenConnection. When this and
	 * twitterAccessToken are both non-null, the Twitter button skips OAuth and logs in with the
	 * stored profile.
	 */
	private String TwitterAccessTokenSecret;
	/**
	 * Created by the Twitter button before requestTokenConnection runs. accessTokenConnection
	 * needs this same instance, because it holds the consumer credentials and the request token
	 * state for the exchange.
	 */
	private Twitter mTwitter;
	/**
	 * Filled on a worker thread by requestTokenConnection and read in its onPostExecute to get the
	 * authentication page address. It stays null if that request fails.
	 */
	private RequestToken mRequestToken;

	// google
	private static String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
	/**
	 * OAUTH_URL is loaded in the sign-in WebView, TOKEN_URL is where TokenGet exchanges the code,
	 * and USER_TOKEN_URL is fetched by UserInformationGet with the access token.
	 */
	private static String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
	private static String OAUTH_SCOPE = "https://www.googleapis.com/auth/userinfo.profile+https://www.googleapis.com/auth/userinfo.email";
	private static String USER_TOKEN_URL = "https://www.googleapis.com/oauth2/v1/userinfo";
	private static String GRANT_TYPE="authorization_code";
	/**
	 * Sent both in the authorization URL and in the token exchange, and the two values must match.
	 * The WebView client detects the redirect by the code query in the URL, not by this host.
	 */
	private static String REDIRECT_URI = "http://localhost";

	/**
	 * Assigned afresh on every Google button tap, together with the dialog that holds it.
	 */
	WebView googleWebView;

	/**
	 * The submit control of the email sign-up form.
	 */
	TextView mLoginSignupButton;


	RelativeLayout mStickyHeaderLayout;
	ScrollView mLoginSignupScroll;
	TextView mSignUpTitleTextView;
	TextView mSigninOptionTextView;
	TextView mSignupWithEmailTextView;
	TextView mSocialMediaTitle;
	ImageView mFacebookLoginButton;

	ImageView mTwitterLoginButton;

	ImageView mGoogleLoginButton;

	private ImageView mBackButton;



	/**
	 * The six form inputs. The back button and the submit handler clear their focus before hiding
	 * the keyboard.
	 */
	EditText mSignupUsernameTxtField;
	EditText mSignupEmailTxtField;
	EditText mSignupPasswordField;
	EditText mSignupConfirmPasswordField;

	EditText mSignupFirstNameTxtField;
	EditText mSignupLastNameTxtField;

	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Wires every control. Listeners that refer to fields assigned later in this method are safe,
	 * because no click can arrive before onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_signup);
		// Must be set before the Twitter tokens are read below and before any task that reads or
		// writes preferences.
		mGlobalPrefs = this.getPreferences(MODE_PRIVATE);
		mGlobalInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Bundle signupExtras = getIntent().getExtras();

		// Any extras at all count as coming from the splash screen. Their contents are not read.
		if (signupExtras != null) {
			ifFromSpalshActivty = true;
		}

		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		// Kept invisible until a social login starts.
		mProgressbar.setVisibility(View.INVISIBLE);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		//Twitter
		twitterAccessToken = mGlobalPrefs.getString("twitter_access_token", null);
		// A token that has never been saved comes back as null, which sends the Twitter button
		// through the full OAuth flow.
		TwitterAccessTokenSecret = mGlobalPrefs.getString("twitter_access_token_secret", null);

		//text clear
		mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
		mEditTextDrawablRight.setBounds(0, 0,
				mEditTextDrawablRight.getIntrinsicWidth(),
				mEditTextDrawablRight.getIntrinsicHeight());

		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		if (null != SETTING_BOOTTRAP_COLOR_GRAY_DARK && SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
		}
		// An empty click listener makes the header clickable, so taps on it are consumed there and
		// do not reach views beneath it.
		mStickyHeaderLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// consume clicks on the header
			}
		});
		this.mSignUpTitleTextView = (TextView)findViewById(R.id.login_title);
		this.mSignUpTitleTextView.setTypeface(mSquareSerifDemitf);
		if (null != SETTING_HEADER_BG_COLOR && SETTING_HEADER_BG_COLOR.length() > 0) {
		}

		// back button
		mBackButton = (ImageView) findViewById(R.id.StickybackButton);

		// Clears focus on every field and hides the keyboard before finishing. Any view in the
		// window supplies a valid window token. No result is set here, unlike the hardware back
		// key in onKeyDown.
		mBackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mProgressbar.setVisibility(View.INVISIBLE);
				mSignupFirstNameTxtField.clearFocus();
				mSignupLastNameTxtField.clearFocus();
				mSignupUsernameTxtField.clearFocus();
				mSignupEmailTxtField.clearFocus();
				mSignupPasswordField.clearFocus();
				mSignupConfirmPasswordField.clearFocus();

				InputMethodManager imm = (InputMethodManager) SignupActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSignupFirstNameTxtField.getWindowToken(), 0);
				finish();
			}
		});


		// Facebook Login
		mFacebookLoginButton = (ImageView) findViewById(R.id.login_facebook_button);
		// Delegates to onLoginButtonClicked, which either reuses a linked Facebook profile or
		// starts a new Facebook login.
		mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onLoginButtonClicked();
			}
		});

		// Twitter Login
		mTwitterLoginButton = (ImageView) findViewById(R.id.login_twitter_button);
		mTwitterLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
	          	// The bar stays visible until mUserLoginTask or requestTokenConnection hides it.
	          	mProgressbar.setVisibility(View.VISIBLE);
	          	// Fast path that uses stored credentials. It reads the user ID, name, email and
	          	// image saved by accessTokenConnection, and twitter_userID defaults to 0 if it is
	          	// missing.
	          	if (twitterAccessToken != null && TwitterAccessTokenSecret != null) {
		          	try {
		          		new mUserLoginTask().execute(new String[] { String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
		      	        		  "https://sso.example/api/sso/user.php", 
		      	        		  PUB_ID,
		      	        		  APP_ID,
		      	        		  mGlobalPrefs.getLong("twitter_userID", 0),
		      	        		  URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), ENCODING_CHARSET).replaceAll("\\+", "%20")),
		          				  mGlobalPrefs.getString("twitter_userName", ""),
		          				  mGlobalPrefs.getString("twitter_userImage", ""),
		          				  });
		      		}
		      	    catch( Exception e ) {
		      	      // An encoding failure is only printed, so no login starts and the progress
		      	      // bar stays visible.
		      	      e.printStackTrace();
		      	    }	             		
	          	} else {
	          		// Full OAuth path: a fresh Twitter instance with the consumer key and secret
	          		// from resources, and the previous request token cleared.
	          		mTwitter = new TwitterFactory().getInstance();
	          		mRequestToken = null;
	          		mTwitter.setOAuthConsumer(
	                      getResources().getString(R.string.twitterOAuthConsumerKey),
	                      getResources().getString(R.string.twitterOAuthConsumerSecret));
	
	                  String callback = getResources().getString(R.string.twitter_callback);
	
	                  // The request token needs network access, so requestTokenConnection fetches
	                  // it off the main thread and then opens the authentication page.
	                  new requestTokenConnection().execute(callback);
	          	}
				
			}
		});
		
		// Google Login
		mGoogleLoginButton = (ImageView) findViewById(R.id.login_google_button);
		mGoogleLoginButton.setOnClickListener(new View.OnClickListener() {
			// Belongs to this listener. Each tap replaces it, and the WebView client created below
			// dismisses whichever dialog was current when that client was made.
			Dialog auth_dialog;

			@Override
			public void onClick(View view) {
				auth_dialog = new Dialog(SignupActivity.this,
						AlertDialog.THEME_HOLO_LIGHT);
				auth_dialog.setContentView(R.layout.google_auth_dialog);
				googleWebView = (WebView) auth_dialog.findViewById(R.id.webv);
	
				// JavaScript is turned on for the sign-in pages, and the user agent is set to a
				// desktop browser string.
				googleWebView .getSettings().setJavaScriptEnabled(true);
	
				googleWebView .getSettings().setUserAgentString(
						"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 "
								+ "(KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");

				// The authorization request asks for a code (response_type=code) for this client
				// ID and the two profile and email scopes, which are already joined with "+".
				googleWebView .loadUrl(OAUTH_URL + "?redirect_uri=" + REDIRECT_URI
								+ "&response_type=code&client_id="
								+ getResources().getString(R.string.GOOGLE_CLIENT_ID) + "&scope="
								+ OAUTH_SCOPE);
				googleWebView .setWebViewClient(new WebViewClient() {
					// Makes sure the code is handled only once per dialog, even if onPageFinished
					// fires again for a URL that still carries it.
					boolean authComplete = false;
					String authCode;
	
					Intent resultIntent =  new Intent();
	
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// A redirect whose query is "?code=abc" yields authCode "abc" through
						// getQueryParameter. The denied branch below is checked only when no code
						// is present.
						if (url.contains("?code=") && authComplete != true) {
							Uri uri = Uri.parse(url);
							authCode = uri.getQueryParameter("code");
							Log.i("", "CODE received");
							authComplete = true;
							resultIntent.putExtra("code", authCode);
							SignupActivity.this.setResult(Activity.RESULT_OK, resultIntent);
							SignupActivity.this.setResult(Activity.RESULT_CANCELED, resultIntent);
	
	
							// commit writes synchronously, so the code is in place before
							// TokenGet.onPreExecute reads it back from "Code".
							SharedPreferences.Editor edit = mGlobalPrefs.edit();
							edit.putString("Code", authCode);
							edit.commit();
							auth_dialog.dismiss();
							// First link of the Google chain: TokenGet exchanges the code, then
							// UserInformationGet fetches the profile, then mUserLoginTask logs in.
							new TokenGet().execute();
	
						} else if (url.contains("error=access_denied")) {
							Log.i("", "ACCESS_DENIED_HERE");
							resultIntent.putExtra("code", authCode);
							authComplete = true;
							SignupActivity.this.setResult(Activity.RESULT_CANCELED, resultIntent);
							auth_dialog.dismiss();

						}
					}
				});
				// The title is set after show, and the dialog can be cancelled with back, which
				// leaves no result.
				auth_dialog.show();
				auth_dialog.setTitle("Authorize " + START_SEARCH_LOCATION);
				auth_dialog.setCancelable(true);

			}
		});
		// A single global switch shows or hides all three social buttons together.
		if (SETTING_SOCIAL_LOGIN) {
			mFacebookLoginButton.setVisibility(View.VISIBLE);
			mTwitterLoginButton.setVisibility(View.VISIBLE);
			mGoogleLoginButton.setVisibility(View.VISIBLE);
		} else {
			mFacebookLoginButton.setVisibility(View.GONE);
			mTwitterLoginButton.setVisibility(View.GONE);
			mGoogleLoginButton.setVisibility(View.GONE);
		}

		//organize controls
		mLoginSignupScroll = (ScrollView) findViewById(R.id.signup_interface);

		// Each field and label gets its typeface from statically imported globals.
		mSignupUsernameTxtField = (EditText) findViewById(R.id.signup_username_textfield);
		mSignupUsernameTxtField.setTypeface(mSofiaProRegulartf);

		mSignupEmailTxtField = (EditText) findViewById(R.id.signup_email_textfield);
		mSignupEmailTxtField.setTypeface(mSofiaProRegulartf);

		mSignupPasswordField = (EditText) findViewById(R.id.signup_password_textfield);
		mSignupPasswordField.setTypeface(mSofiaProRegulartf);

		mSignupConfirmPasswordField = (EditText) findViewById(R.id.signup_confirmpassword_textfield);
		mSignupConfirmPasswordField.setTypeface(mSofiaProRegulartf);

		mLoginSignupButton = (TextView)findViewById(R.id.signup_button);
		mLoginSignupButton.setTypeface(mSofiaProBoldtf);

		mSignupFirstNameTxtField = (EditText) findViewById(R.id.signup_firstname_textfield);
		mSignupFirstNameTxtField.setTypeface(mSofiaProRegulartf);

		mSignupLastNameTxtField = (EditText) findViewById(R.id.signup_lastname_textfield);
		mSignupLastNameTxtField.setTypeface(mSofiaProRegulartf);

		mSignupWithEmailTextView = (TextView)findViewById(R.id.signupWithEmailTextView);
		mSignupWithEmailTextView.setTypeface(mSofiaProRegulartf);
		// "Sign up with email:" is 19 characters long, so 19 - 6 = 13: characters 0 to 12 ("Sign
		// up with ") are gray and 13 to 18 ("email:") are black. The third span has zero length.
		SpannableString span = new SpannableString("Sign up with email:");
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), 0, "Sign up with email:".length() - 6, 0);
		span.setSpan(new ForegroundColorSpan(Color.BLACK), "Sign up with email:".length() - 6, "Sign up with email:".length(), 0);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), "Sign up with email:".length(), "Sign up with email:".length(), 0);
		mSignupWithEmailTextView.setTextColor(Color.parseColor("#939598"));
		mSignupWithEmailTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mSignupWithEmailTextView.setText(span, TextView.BufferType.SPANNABLE);
		mSignupWithEmailTextView.setSelected(true);

		chkKeepMe = (CheckBox) findViewById(R.id.cbSignupKeepLogged);
		chkKeepMe.setTypeface(mSofiaProBoldtf);

		// The checkbox starts from the global mRememberMeStep, and the submit handler writes it
		// back.
		chkKeepMe.setChecked(mRememberMeStep);

		mSigninOptionTextView = (TextView)findViewById(R.id.signinOptionTextView);
		mSigninOptionTextView.setTypeface(mSofiaProBoldtf);
		// The prefix "ALREADY HAVE AN ACCOUNT? " is 25 characters and the full text is 37, so
		// characters 0 to 24 are black and 25 to 36 ("SIGN IN HERE") form the link.
		SpannableString spansignin = new SpannableString("ALREADY HAVE AN ACCOUNT? SIGN IN HERE");
		spansignin.setSpan(new ForegroundColorSpan(Color.BLACK), 0, "ALREADY HAVE AN ACCOUNT? ".length(), 0);

		// Opens SigninActivity with request code 7890. onActivityResult then finishes this
		// activity with RESULT_OK, whatever result the sign-in screen returns.
		ClickableSpan clickableSpan = new ClickableSpan()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(SignupActivity.this, SigninActivity.class);
				startActivityForResult(intent, 7890);
			}
			// Draws the link text in the given color with no underline.
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(Color.parseColor("#0098a9"));
			}
		};
		spansignin.setSpan(clickableSpan, "ALREADY HAVE AN ACCOUNT? ".length(),"ALREADY HAVE AN ACCOUNT? SIGN IN HERE".length(), 0);
		spansignin.setSpan(new ForegroundColorSpan(Color.BLACK), "ALREADY HAVE AN ACCOUNT? SIGN IN HERE".length(), "ALREADY HAVE AN ACCOUNT? SIGN IN HERE".length(), 0);
		mSigninOptionTextView.setTextColor(Color.BLACK);
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		mSigninOptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mSigninOptionTextView.setText(spansignin, TextView.BufferType.SPANNABLE);
		mSigninOptionTextView.setSelected(true);

		mSocialMediaTitle = (TextView)findViewById(R.id.socialMediaTitle);
		mSocialMediaTitle.setTypeface(mSofiaProRegulartf);
		// "Connect with " is 13 characters and the full text is 26, so "social media:" occupies
		// characters 13 to 25 in black.
		SpannableString socialSpan = new SpannableString("Connect with social media:");
		socialSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), 0, "Connect with ".length(), 0);
		socialSpan.setSpan(new ForegroundColorSpan(Color.BLACK), "Connect with ".length(), "Connect with social media:".length(), 0);
		socialSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), "Connect with social media:".length(), "Connect with social media:".length(), 0);
		mSocialMediaTitle.setTextColor(Color.parseColor("#939598"));
		mSocialMediaTitle.setMovementMethod(LinkMovementMethod.getInstance());
		mSocialMediaTitle.setText(socialSpan, TextView.BufferType.SPANNABLE);
		mSocialMediaTitle.setSelected(true);

		//focus change
		mSignupFirstNameTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus==true){
					mSignupFirstNameTxtField.selectAll();

				}
			}
		});
		mSignupLastNameTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus==true){
					mSignupLastNameTxtField.selectAll();

				}
			}
		});
		mSignupUsernameTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus==true){
					mSignupUsernameTxtField.selectAll();

				}
			}
		});
		mSignupEmailTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus==true){
					mSignupEmailTxtField.selectAll();

				}
			}
		});
		mSignupPasswordField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus==true){
					mSignupPasswordField.selectAll();

				}
			}
		});
		mSignupConfirmPasswordField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus==true){
					mSignupConfirmPasswordField.selectAll();

				}
			}
		});

		// Checks the form in a fixed order: username and email present, email format, password
		// rule, then the confirmation matches. The first failure shows an alert and stops. If all
		// pass, it builds a display name and starts the register request.
		mLoginSignupButton.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				try {
					String signupFirstName = mSignupFirstNameTxtField.getText().toString().trim();
					String signupLastName = mSignupLastNameTxtField.getText().toString().trim();
					String signupUserName = mSignupUsernameTxtField.getText().toString().trim();
					String signupEmail = mSignupEmailTxtField.getText().toString().trim();
					// The password is trimmed too, so leading and trailing spaces are removed
					// before it is validated and sent.
					String signupPassword = mSignupPasswordField.getText().toString().trim();
					String signupConfirmpassword = mSignupConfirmPasswordField.getText().toString().trim();

					Boolean isInvalid = false;
					// check if the email and username are empty
					if (signupUserName == null || signupUserName.length() == 0) {
						isInvalid = true;
					}
					if (signupEmail == null || signupEmail.length() == 0) {
						isInvalid = true;
					}

					// One combined alert covers an empty username, an empty email, or both.
					if (isInvalid == true) {
						AlertDialog alertDialog = new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();

						alertDialog.setMessage("USERNAME or EMAIL are empty");

						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						alertDialog.show();
						// The message and title views exist only after show(), so they are looked
						// up and centred afterwards. The top margin is 10 times the screen density
						// in pixels, for example 20 px at density 2.0.
						TextView textView = (TextView) alertDialog
								.findViewById(android.R.id.message);
						if (textView != null) {
							textView.setGravity(Gravity.CENTER);

							FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) textView
									.getLayoutParams();

							parms.topMargin = (int) (mScreenDensity * 10);

							textView.setLayoutParams(parms);
						}

						// The title is looked up by name in the platform package. If no such id
						// exists, getIdentifier returns 0, findViewById gives null, and the check
						// below skips it.
						int dividerID = getApplicationContext().getResources().getIdentifier(
								"alertTitle", "id", "android");
						TextView titleTV = (TextView) alertDialog.findViewById(dividerID);
						if (titleTV != null) {
							titleTV.setGravity(Gravity.CENTER);
						}

						// Returning inside the try also skips the focus clearing and keyboard
						// hiding after it, so the keyboard stays up behind the alert.
						return;

					} else {

						// validateEmail and validatePassword are statically imported helpers. The
						// alert text states the password rule, but validatePassword decides which
						// passwords pass.
						if (!validateEmail(signupEmail)) {
							AlertDialog alertDialog = new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
							alertDialog.setMessage("Invalid Email");

							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

							alertDialog.show();
							TextView textView = (TextView) alertDialog
									.findViewById(android.R.id.message);
							if (textView != null) {
								textView.setGravity(Gravity.CENTER);

								FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) textView
										.getLayoutParams();

								parms.topMargin = (int) (mScreenDensity * 10);

								textView.setLayoutParams(parms);
							}

							int dividerID = getApplicationContext().getResources().getIdentifier(
									"alertTitle", "id", "android");
							TextView titleTV = (TextView) alertDialog.findViewById(dividerID);
							if (titleTV != null) {
								titleTV.setGravity(Gravity.CENTER);
							}


							return;
						}
						if (!validatePassword(signupPassword)) {
							// Unlike the other alerts, this one uses the default theme and has a
							// title.
							AlertDialog alertDialog = new AlertDialog.Builder(SignupActivity.this).create();

							alertDialog.setTitle("Invalid Password");
							alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");

							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

							alertDialog.show();
							TextView textView = (TextView) alertDialog
									.findViewById(android.R.id.message);
							if (textView != null) {
								textView.setGravity(Gravity.CENTER);

								FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) textView
										.getLayoutParams();

								parms.topMargin = (int) (mScreenDensity * 10);

								textView.setLayoutParams(parms);
							}

							int dividerID = getApplicationContext().getResources().getIdentifier(
									"alertTitle", "id", "android");
							TextView titleTV = (TextView) alertDialog.findViewById(dividerID);
							if (titleTV != null) {
								titleTV.setGravity(Gravity.CENTER);
							}


							return;
						}

						// The match is exact and case-sensitive, and both values are compared
						// after trimming.
						if ( signupConfirmpassword == null || signupConfirmpassword.equals(signupPassword) == false) {
							AlertDialog alertDialog = new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();

							alertDialog.setMessage("Password does not match the confirm password");

							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

							alertDialog.show();
							TextView textView = (TextView) alertDialog
									.findViewById(android.R.id.message);
							if (textView != null) {
								textView.setGravity(Gravity.CENTER);

								FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) textView
										.getLayoutParams();

								parms.topMargin = (int) (mScreenDensity * 10);

								textView.setLayoutParams(parms);
							}

							int dividerID = getApplicationContext().getResources().getIdentifier(
									"alertTitle", "id", "android");
							TextView titleTV = (TextView) alertDialog.findViewById(dividerID);
							if (titleTV != null) {
								titleTV.setGravity(Gravity.CENTER);
							}



							return;
						}

						// Display name: first "Ann" and last "Lee" give "Ann Lee", only last "Lee"
						// gives "Lee", and both empty fall back to the username.
						String displayName = null;
						if (signupFirstName != null && signupFirstName.length() != 0) {
							displayName = signupFirstName;
							if (signupLastName != null && signupLastName.length() > 0) {
								displayName = String.format("%s %s", displayName, signupLastName);
							}
						} else {
							displayName = signupLastName;
						}
						if (displayName == null || displayName.length() == 0) {
							displayName = signupUserName;
						}

						// The global remember-me flag is saved from the checkbox before the
						// request, so it is stored even if the sign-up then fails.
						mRememberMeStep = chkKeepMe.isChecked();
						setSkipStepOption();

						// Each value is percent-encoded with spaces as %20. registerUser takes the
						// part before '?' as the endpoint and hands the whole string to
						// IP_Methods.postQuery. verifyregistration=0 is fixed.
						new mUserRegisterTask().execute(new String[] { String.format(Locale.US, "%s?action=register&pubid=%d&username=%s&password=%s&email=%s&displayname=%s&verifyregistration=0",
		      	        		  "https://sso.example/api/sso/user.php", 
		      	        		  PUB_ID, 
		      	        		  URLEncoder.encode(signupUserName, ENCODING_CHARSET).replaceAll("\\+", "%20"),
		          				  URLEncoder.encode(signupPassword, ENCODING_CHARSET).replaceAll("\\+", "%20"),
		          				  URLEncoder.encode(signupEmail, ENCODING_CHARSET).replaceAll("\\+", "%20"),
		          				  URLEncoder.encode(displayName, ENCODING_CHARSET).replaceAll("\\+", "%20")
		          				  ) });

					}
				} catch(Exception e) {
					// A failure while encoding or starting the task is only printed. The focus
					// clearing below still runs.
					e.printStackTrace();
				}
				mSignupUsernameTxtField.clearFocus();
				mSignupEmailTxtField.clearFocus();
				mSignupPasswordField.clearFocus();
				mSignupConfirmPasswordField.clearFocus();

				InputMethodManager imm = (InputMethodManager) SignupActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSignupUsernameTxtField.getWindowToken(), 0);
			}
		});

		// Portrait is requested here and again in onConfigurationChanged.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Logs a Firebase VIEW_ITEM event on every resume. onStart runs before onResume, so
	 * mEnableGoogleAnalytics is already decided when it is read here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SignupActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
			if (mEnableGoogleAnalytics) {
				mTracker.setScreenName("SignupActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// The tracker ID is looked up by START_SEARCH_LOCATION. A null ID, an empty ID, or one
		// equal to the literal compared here (ignoring case) leaves analytics off.
		String trackUA = GLOBAL_TRACKER_UA_IDs.get(START_SEARCH_LOCATION);
		if (trackUA != null && trackUA.length() > 0 && trackUA.equalsIgnoreCase("UA-00000000-0") == false) {
			mEnableGoogleAnalytics = true;
			mTracker = ((MyGlobalApp) getApplication()).getTracker(START_SEARCH_LOCATION);
		}
		if (mEnableGoogleAnalytics) {
            // Starts Google Analytics activity tracking. onStop ends it only when the same flag is
            // set.
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	/**
	 * Clears fullscreen and requests portrait again before the framework handles the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back sets RESULT_OK and finishes. Search is consumed and does nothing. Every other key goes
	 * to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// exit
			Intent result = new Intent();
			setResult(Activity.RESULT_OK, result);

			finish();
			return true;
		} else
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
	}

	/**
	 * Routes results by request code. 7890 (sign-in) and 7891 both finish this activity with
	 * RESULT_OK. 2345 is the Twitter web view. Any other code is passed to ParseFacebookUtils to
	 * finish a pending Facebook login.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 7890) {
			Intent result = new Intent();
			setResult(Activity.RESULT_OK, result);

			finish();
		}
		else if (requestCode == 7891) {
			Intent result = new Intent();
			setResult(Activity.RESULT_OK, result);

			finish();
		}
		else if (requestCode == 2345) {
		    // The Twitter web view returns the oauth_verifier in its extras, and
		    // accessTokenConnection trades it for an access token. Any other result code leaves
		    // the flow where it is.
		    if (resultCode == Activity.RESULT_OK) {
		    	mProgressbar.setVisibility(View.VISIBLE);
		  		String verifier = (String)intent.getExtras().get("oauth_verifier");

		  		new accessTokenConnection().execute(verifier);
		     }
		     return;
		}
		try {
			// Finishes the login started by ParseFacebookUtils.logIn and leads to its
			// LogInCallback. Failures here are ignored.
			ParseFacebookUtils.finishAuthentication(requestCode, resultCode, intent);
		} catch(Exception e) {
			// do nothing
		}
	}


	/**
	 * When a Parse user already exists, is linked to Facebook and has a saved "profile", that
	 * profile is reused and the login request is sent at once. Otherwise a Facebook login with the
	 * email permission starts. Its callback runs showUserDetailsActivity, which leads to
	 * makeMeRequest and then the same login request.
	 */
	private void onLoginButtonClicked() {
		ParseUser cuser = ParseUser.getCurrentUser();
		if (cuser != null && cuser.get("profile") != null && ParseFacebookUtils.isLinked(cuser)) {
			JSONObject userProfile = cuser.getJSONObject("profile");
			try {
				mProgressbar.setVisibility(View.VISIBLE);
				String userEmail = "";
				// The profile must hold facebookId, displayName and userImage. A missing one
				// throws JSONException, which is only logged, and the progress bar stays visible.
				if (userProfile.has("email")) {
					userEmail = userProfile.getString("email");
				}
				// An empty email is sent as an empty "email=" value.
				if (userEmail != null && userEmail.length() > 0) {
					userEmail = URLEncoder.encode(userEmail, ENCODING_CHARSET).replaceAll("\\+", "%20");
				}
				new mUserLoginTask().execute(new String[] { String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s",
		      	        		  "https://sso.example/api/sso/user.php", 
		      	        		  PUB_ID,
		      	        		  APP_ID,
		      	        		  URLEncoder.encode(userProfile.getString("facebookId"), ENCODING_CHARSET).replaceAll("\\+", "%20"),
		      	        		  userEmail),
			  				  userProfile.getString("displayName"),
							  userProfile.getString("userImage")
		  				  });
			} catch (Exception e) {
				Log.d(TAG,
						"Error parsing returned user data.");
			}
		} else {
        	// Modal progress while Facebook and Parse authenticate. It is dismissed in the
        	// callback only if the activity is not finishing, and dismissal errors are ignored.
        	progressDialog = ProgressDialog.show(this, "", "Logging in...", true);

			// The permissions to request from the user
			List<String> permissions = Arrays.asList("email");

			ParseFacebookUtils.logIn(permissions, this, new LogInCallback() {
				@Override
				public void done(ParseUser user, ParseException err) {
					try {
						if (!SignupActivity.this.isFinishing()) {
							progressDialog.dismiss();
						}
					} catch (Exception ex) {

					}
					// A null user means the login did not complete. New and returning users take
					// the same path.
					if (user == null) {
						Log.d(TAG,
								"Uh oh. The user cancelled the Facebook login.");
					} else if (user.isNew()) {
						Log.d(TAG,
								"User signed up and logged in through Facebook!");
						showUserDetailsActivity();
					} else {
						Log.d(TAG,
								"User logged in through Facebook!");
						showUserDetailsActivity();
					}
				}
			});
		}
	}
	
	/**
	 * Continues only when the Parse Facebook session is open, otherwise it does nothing.
	 */
	private void showUserDetailsActivity() {
		Session session = ParseFacebookUtils.getSession();
	    if (session != null && session.isOpened()) {

	    	Log.e("Token:", "Expire:  "  + session.getExpirationDate());
	    	makeMeRequest();
	        }
	    }

	// Make a Me request to Facebook
	private void makeMeRequest() {
		Session mSession = ParseFacebookUtils.getSession();
	    // Builds a profile object from the Graph user, saves it on the current Parse user in the
	    // background so onLoginButtonClicked can reuse it next time, then starts the login
	    // request.
	    Request request = Request.newMeRequest(mSession, new Request.GraphUserCallback() {

	      @Override
	      public void onCompleted(GraphUser user, Response response) {
	        if (user != null) {
				JSONObject loginFbObj = new JSONObject();
	          try {
	        	  loginFbObj.put("facebookId", user.getId());
	        	  loginFbObj.put("name", user.getName());
	        	  if (user.getProperty("email") != null) {
	        		  loginFbObj.put("email", (String)user.asMap().get("email"));
	        	  }
	        	  if(user.getProperty("gender") != null) {
	        		  loginFbObj.put("gender", (String)user.getProperty("gender"));
	        	  }
	        	  // The image URL is built from the user's Facebook ID rather than read from the
	        	  // response.
	        	  String userImage = String.format("https://graph.facebook.com/%s/picture?type=small", user.getId() );
	        	  loginFbObj.put("userImage", userImage);
					String displayName = user.getName();
					// Prefers "first last" when both parts are present, otherwise the Graph name.
					if (user.getProperty("first_name") != null && user.getProperty("last_name") != null) {
						displayName = String.format("%s %s", (String)user.getProperty("first_name"), (String)user.getProperty("last_name"));
					}
					loginFbObj.put("displayName", displayName );
					if (user.getBirthday() != null) {
	        		  loginFbObj.put("birthday", user.getBirthday());
	        	  }
	        	  if(user.getProperty("relationship_status") != null) {
	        		  loginFbObj.put("relationship_status", (String)user.getProperty("relationship_status"));
	        	  }
	        	  
	        	  //add facebook object
	        	  ParseUser cuser = ParseUser.getCurrentUser();
	        	  cuser.put("profile", loginFbObj);
	        	  cuser.saveInBackground();

					String userEmail = "";
					if (loginFbObj.has("email")) {
						userEmail = loginFbObj.getString("email");
					}
					if (userEmail != null && userEmail.length() > 0) {
						userEmail = URLEncoder.encode(userEmail, ENCODING_CHARSET).replaceAll("\\+", "%20");
					}

					new mUserLoginTask().execute(new String[] { String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s",
		      	        		  "https://sso.example/api/sso/user.php",
		      	        		  PUB_ID,
		      	        		  APP_ID,
		      	        		  URLEncoder.encode(user.getId(), ENCODING_CHARSET).replaceAll("\\+", "%20"),
		      	        		  userEmail),
		  				  displayName,
		  				  userImage
		  				  });

	          } catch(Exception e) {
          		Log.d(TAG,
              			  "Error parsing returned user data.");
	          }
	          
	        } else if (response.getError() != null) {
	          // When the session needs a retry or reopen, the Parse user is deleted, the token
	          // information is cleared and the user is logged out, so the next tap starts a fresh
	          // Facebook login. Other errors are only logged.
	          if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
	              || (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
	            Log.d(TAG, "The facebook session was invalidated.");
	            
	        		ParseUser cuser = ParseUser.getCurrentUser();
	        		if (cuser != null) {
	        			cuser.deleteInBackground();
	        		}
	        		
	        		if (ParseFacebookUtils.getSession() != null) {
	        			ParseFacebookUtils.getSession().closeAndClearTokenInformation();
	        		}
	        		ParseUser.logOut();
	            
	          } else {
	            Log.d(TAG, 
	                "Some other error: " + response.getError().getErrorMessage());
	          }
	        }
	      }
	    });
	    // Runs the request asynchronously, and the callback above runs when it completes.
	    request.executeAsync();
	} 	

	/**
	 * Makes a blocking GET, so it must run off the main thread, as it does from mUserLoginTask.
	 * The result starts with userID 0 and the caller's name and image. A status above 0 fills it
	 * from the first "user" entry. Otherwise it carries the first server error or "Login Error".
	 * Callers judge success by userID alone.
	 */
	public GlobalLoginUser getUserLoginData(String urlStr, String dispName, String imageURL) {
		GlobalLoginUser logingbuser = new GlobalLoginUser();
		try {
			logingbuser.setUserID(0);
			logingbuser.setDisplayName(dispName);
			logingbuser.setLogoImage(imageURL);
			
			URL url = new URL(urlStr);
			URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			connection.setConnectTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setReadTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
  			String rstr = IP_Methods
  		            .convertStreamToString(connection.getInputStream(), ENCODING_CHARSET);
			
			JSONObject jObj = new JSONObject(rstr);
			int status = jObj.getInt("status");
			if (status > 0) {
				JSONObject itemObj = null;
				Object userObj = jObj.get("user");
				// "user" may be an array, of which the first element is used, or a single object.
				// An empty array leaves itemObj null, the next line then throws, and the catch
				// turns that into "Login Error".
				if (userObj instanceof JSONArray) {
        			JSONArray usersObjs = (JSONArray)userObj;
        			if (usersObjs != null && usersObjs.length() > 0) {
        				itemObj = usersObjs.getJSONObject(0);
        			}
				} else {
					itemObj = (JSONObject)userObj;
				}
				int loginType = Integer.parseInt(itemObj.getString("logintypeid"));
				logingbuser.setLoginTypeId(loginType);
				// The server's display name and image replace the social ones only when
				// logintypeid is 0.
				if (loginType == 0) {
					logingbuser.setDisplayName(itemObj.getString("displayname"));
					if (itemObj.has("userimage")) {
						logingbuser.setLogoImage(itemObj.getString("userimage"));
					}
				}
				// The login name falls back to displayname when no username is returned.
				if (itemObj.has("username")) {
					logingbuser.setName(itemObj.getString("username"));
				} else {
					logingbuser.setName(itemObj.getString("displayname"));
				}
				logingbuser.setLoginToken(itemObj.getString("token"));
				logingbuser.setEmail(itemObj.getString("email"));
				logingbuser.setLocation(itemObj.getString("location"));
				logingbuser.setUserID(Integer.parseInt(itemObj.getString("userid")));
				logingbuser.setSocialLoginID(itemObj.getString("loginid"));
				logingbuser.setLoginType(itemObj.getString("logintype"));
				logingbuser.setExtra("Login Success");
				logingbuser.setBusinessID(Integer.parseInt(itemObj.getString("businessadmin")));

				ArrayList<String> userImprintIDsArray = new ArrayList<String>();
				ArrayList<String> userImprintNameArray = new ArrayList<String>();
				//Get Imprint List for this user
				JSONArray jUserImprint = itemObj.getJSONArray("businessadminnames");
		        if (jUserImprint != null) {
		        	for (int i = 0; i < jUserImprint.length(); i++) {
		        		JSONObject ifObj = jUserImprint.getJSONObject(i);
		        		// Every character outside ASCII letters and digits is stripped, so an id
		        		// "id-12 " becomes "id12" and a name "My Shop!" becomes "MyShop".
		        		String userImprintid = ifObj.getString("id").replaceAll("[^a-zA-Z0-9]", "");
		        		String userImprintName = ifObj.getString("name").replaceAll("[^a-zA-Z0-9]", "");
		        		
						userImprintIDsArray.add(userImprintid);
						userImprintNameArray.add(userImprintName);
		        	}
		        }
				logingbuser.setUserImprintIDList(userImprintIDsArray);
				logingbuser.setUserImprintNameList(userImprintNameArray);
			} else {
				JSONArray meses = jObj.getJSONArray("errors");
				logingbuser.setUserID(0);
				if (meses.length() > 0) {
					logingbuser.setExtra(meses.getString(0));
				} else {
					logingbuser.setExtra("Login Error");
				}
			}			
		} catch(Exception ex) {

			// Any parse or network failure keeps whatever was set before it and marks the result
			// "Login Error".
			logingbuser.setExtra("Login Error");
		}
		
		return logingbuser;
	}

	/**
	 * Blocking register call. The endpoint is the text before the first '?', and the connection
	 * plus the full string go to IP_Methods.postQuery. A string with no '?' makes substring throw,
	 * which ends as "Signup Error". Success means userID is set and the message is empty.
	 */
	public GlobalLoginUser registerUser(String urlStr) {
		GlobalLoginUser logingbuser = new GlobalLoginUser();
		logingbuser.setUserID(0);
		String strMeg = "Signup Error";
		try {
			URL url = new URL(urlStr.substring(0, urlStr.indexOf('?')));
			URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			connection.setConnectTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setReadTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			IP_Methods.postQuery(connection, urlStr);
			String rstr = IP_Methods
					.convertStreamToString(connection.getInputStream(), ENCODING_CHARSET);
			JSONObject jObj = new JSONObject(rstr);
			int status = jObj.getInt("status");
			if (status > 0) {
				JSONObject itemObj = null;
				Object userObj = jObj.get("user");
				if (userObj instanceof JSONArray) {
					JSONArray usersObjs = (JSONArray)userObj;
					if (usersObjs != null && usersObjs.length() > 0) {
						itemObj = usersObjs.getJSONObject(0);
					}
				} else {
					itemObj = (JSONObject)userObj;
				}
				// When verification is required, userID stays 0 and the message asks the user to
				// check their email, so onPostExecute shows it as an alert instead of reporting
				// success.
				int requiresverificationLink = Integer.parseInt(itemObj.getString("requiresverification"));
				if (requiresverificationLink > 0) {
					strMeg = "A verification request has been sent. Please check your email.";
				} else {
					strMeg = "";
					if (itemObj.has("username")) {
						logingbuser.setName(itemObj.getString("username"));
					} else {
						logingbuser.setName(itemObj.getString("displayname"));
					}
					int loginType = Integer.parseInt(itemObj.getString("logintypeid"));
					logingbuser.setLoginTypeId(loginType);
					if (loginType == 0) {
						logingbuser.setDisplayName(itemObj.getString("displayname"));
						if (itemObj.has("userimage")) {
							logingbuser.setLogoImage(itemObj.getString("userimage"));
						}
					}
					logingbuser.setLoginToken(itemObj.getString("token"));
					logingbuser.setEmail(itemObj.getString("email"));
					logingbuser.setLocation(itemObj.getString("location"));
					logingbuser.setUserID(Integer.parseInt(itemObj.getString("userid")));
					logingbuser.setSocialLoginID(itemObj.getString("loginid"));
					logingbuser.setLoginType(itemObj.getString("logintype"));
					logingbuser.setBusinessID(Integer.parseInt(itemObj.getString("businessadmin")));

					ArrayList<String> userImprintIDsArray = new ArrayList<String>();
					ArrayList<String> userImprintNameArray = new ArrayList<String>();
					//Get Imprint List for this user
					JSONArray jUserImprint = itemObj.getJSONArray("businessadminnames");
					if (jUserImprint != null) {
						for (int i = 0; i < jUserImprint.length(); i++) {
							JSONObject ifObj = jUserImprint.getJSONObject(i);
							String userImprintid = ifObj.getString("id").replaceAll("[^a-zA-Z0-9]", "");
							String userImprintName = ifObj.getString("name").replaceAll("[^a-zA-Z0-9]", "");

							userImprintIDsArray.add(userImprintid);
							userImprintNameArray.add(userImprintName);
						}
					}
					logingbuser.setUserImprintIDList(userImprintIDsArray);
					logingbuser.setUserImprintNameList(userImprintNameArray);
				}
			} else {
				JSONArray meses = jObj.getJSONArray("errors");
				if (meses.length() > 0) {
					// With status 0 and an empty errors array, the message stays "Signup Error".
					strMeg = meses.getString(0);

				}
			}
		} catch(Exception ex) {
		}

		// Set after the try, so an exception part-way through still leaves the last message that
		// was assigned.
		logingbuser.setExtra(strMeg);

		return logingbuser;
	}

	// registerUser
	private class mUserRegisterTask extends AsyncTask<String, Void, GlobalLoginUser> {
		/**
		 * Only urls[0] is used, and it carries the whole register URL with its query.
		 */
		@Override
		protected GlobalLoginUser doInBackground( String... urls) {
			return registerUser(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(GlobalLoginUser result) {
			// userID 0 covers server errors, verification pending and exceptions alike. The alert
			// shows the message only while the activity is not finishing.
			if (result.getUserID() == 0) {
				if (!SignupActivity.this.isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setMessage(result.getExtra());

					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					alertDialog.show();
					TextView textView = (TextView) alertDialog
							.findViewById(android.R.id.message);
					if (textView != null) {
						textView.setGravity(Gravity.CENTER);

						FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) textView
								.getLayoutParams();

						parms.topMargin = (int) (mScreenDensity * 10);

						textView.setLayoutParams(parms);
					}

					int dividerID = getApplicationContext().getResources().getIdentifier(
							"alertTitle", "id", "android");
					TextView titleTV = (TextView) alertDialog.findViewById(dividerID);
					if (titleTV != null) {
						titleTV.setGravity(Gravity.CENTER);
					}


				}
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
				alertDialog.setMessage("Signup Success !");

				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alertDialog.show();
				TextView textView = (TextView) alertDialog
						.findViewById(android.R.id.message);
				if (textView != null) {
					textView.setGravity(Gravity.CENTER);

					FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) textView
							.getLayoutParams();

					parms.topMargin = (int) (mScreenDensity * 10);

					textView.setLayoutParams(parms);
				}

				int dividerID = getApplicationContext().getResources().getIdentifier(
						"alertTitle", "id", "android");
				TextView titleTV = (TextView) alertDialog.findViewById(dividerID);
				if (titleTV != null) {
					titleTV.setGravity(Gravity.CENTER);
				}


				// The global user is replaced only on success here, whereas mUserLoginTask
				// replaces it before checking the result.
				mLoginGlobalUser = result;

				setGlobalUser( mLoginGlobalUser);



				try {
					// Success close dialog
					Intent intent = new Intent();
					SignupActivity.this.setResult(Activity.RESULT_OK, intent);

					// The success alert has already been shown, then the result is set and the
					// activity finishes, after first starting MainActivity when it was launched
					// with extras.
					if (ifFromSpalshActivty) {
						Intent loginIntent = new Intent(SignupActivity.this, MainActivity.class);
						startActivity(loginIntent);			
					}
					finish();
				}
				catch(Exception e) {
				}


			}
		}
	}
	// social login at the SSO service
	private class mUserLoginTask extends AsyncTask<String, Void, GlobalLoginUser> {
		/**
		 * Expects exactly three parameters, the URL, display name and image URL, in that order.
		 */
		@Override
		protected GlobalLoginUser doInBackground(String... params) {
			Log.e("user info", params[0]);
			Log.e("user display name", params[1]);
			Log.e("user Image", params[2]);
			return getUserLoginData(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(GlobalLoginUser result) {
			// A failed login also becomes the global user, as an object with userID 0.
			mLoginGlobalUser = result;

			setGlobalUser(mLoginGlobalUser);

			if (mLoginGlobalUser.getUserID() == 0) {
				if (!SignupActivity.this.isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(SignupActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setMessage(result.getExtra());

					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					alertDialog.show();
					TextView textView = (TextView) alertDialog
							.findViewById(android.R.id.message);
					if (textView != null) {
						textView.setGravity(Gravity.CENTER);

						FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) textView
								.getLayoutParams();

						parms.topMargin = (int) (mScreenDensity * 10);

						textView.setLayoutParams(parms);
					}

					int dividerID = getApplicationContext().getResources().getIdentifier(
							"alertTitle", "id", "android");
					TextView titleTV = (TextView) alertDialog.findViewById(dividerID);
					if (titleTV != null) {
						titleTV.setGravity(Gravity.CENTER);
					}


				}
			} else {
				// Only NumberFormatException is caught around the result and navigation code.
				try {
					// Success close dialog
					Intent intent = new Intent();
					SignupActivity.this.setResult(Activity.RESULT_OK, intent);

					if (ifFromSpalshActivty) {
						Intent loginIntent = new Intent(SignupActivity.this, MainActivity.class);
						startActivity(loginIntent);			
					}
					finish();
				}
				catch(NumberFormatException e) {
				}
			}

			// Hidden in both branches once the login finishes.
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	// google async
	private class UserInformationGet extends AsyncTask<String, String, JSONObject> {
		/**
		 * Progress dialog shown for the profile request. It is created in onPreExecute, so it
		 * exists before onPostExecute runs.
		 */
		private ProgressDialog pDialog;

		public UserInformationGet() {
		}

		// display google loading dialog
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SignupActivity.this,AlertDialog.THEME_HOLO_LIGHT);
			pDialog.setMessage("Contacting Google ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		// prepare user data
		@Override
		protected JSONObject doInBackground(String... args) {
			// args[0] is the access token from TokenGet. Any failure returns null, and
			// onPostExecute then only dismisses the dialog.
			String url = String.format("%s?access_token=%s", USER_TOKEN_URL, args[0]);
			try {
				URL userURL = new URL(url);
				URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(userURL.openConnection());
				connection.setConnectTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	  			String rstr = IP_Methods
	  		            .convertStreamToString(connection.getInputStream(), ENCODING_CHARSET);
				JSONObject item = new JSONObject(rstr);
				return item;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			if (!SignupActivity.this.isFinishing()) {
				pDialog.dismiss();
			}
			if (json != null) {
				try {
					// id, email, name, given_name, family_name and picture are all required.
					// getString throws on any missing key, so the login is skipped and the error
					// is only printed.
					String id = json.getString("id");
					String email = json.getString("email");
					String name = json.getString("name");

					String displayName = name;
					String given_name = json.getString("given_name");
					String family_name = json.getString("family_name");
					// getString does not return null, so when both parts are present the display
					// name is "given family", for example "Ann Lee", rather than name.
					if (given_name != null && family_name!= null) {
						displayName = String.format("%s %s", given_name, family_name);
					}

					String picture = json.getString("picture");

					// Google login uses logintypeid=2. The id goes in as it is and the email is
					// encoded with spaces as %20.
					new mUserLoginTask().execute(new String[] { String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=2&email=%s",
		      	        		  "https://sso.example/api/sso/user.php", 
		      	        		  PUB_ID,
		      	        		  APP_ID,
		      	        		  id,
		      	        		  URLEncoder.encode(email, ENCODING_CHARSET).replaceAll("\\+", "%20")
		      	        		  ),
		  				  displayName,
		  				  picture
		  				  });

				}catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				if (!SignupActivity.this.isFinishing()) {
					pDialog.dismiss();
				}
			}
		}
	}
	
	// Token get by code async
	private class TokenGet extends AsyncTask<String, String, JSONObject> {
		/**
		 * Progress dialog shown during the token exchange, dismissed in onPostExecute unless the
		 * activity is finishing.
		 */
		private ProgressDialog pDialog;
		/**
		 * Read from preferences in onPreExecute on the main thread. The WebView client commits it
		 * just before starting this task.
		 */
		String Code;

		public TokenGet() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SignupActivity.this,AlertDialog.THEME_HOLO_LIGHT);
			pDialog.setMessage("Contacting Google ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			Code = mGlobalPrefs.getString("Code", "");
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			try {
				// Form body for the code exchange, in the standard OAuth field order, with the
				// values inserted as they are.
				String data = String.format("code=%s&client_id=%s&client_secret=%s&redirect_uri=%s&grant_type=%s",
						Code, getResources().getString(R.string.GOOGLE_CLIENT_ID),
						getResources().getString(R.string.GOOGLE_CLIENT_SECRET),
						REDIRECT_URI, GRANT_TYPE);
				
				URL url = new URL(TOKEN_URL);
				HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				conn.setConnectTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				conn.setReadTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				// setDoOutput must be set before getOutputStream for the POST body to be sent.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestMethod("POST");

				OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
				//Writing data to outputstream and sending the request
				osw.write(data);
				osw.flush();
				// The body is flushed and closed before reading the response, so the request is
				// complete when getInputStream is called.
				osw.close();
				//Fetching the data from the urlconnection
	  			String rstr = IP_Methods
	  		            .convertStreamToString(conn.getInputStream(), ENCODING_CHARSET);
				JSONObject item = new JSONObject(rstr);

				return item;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			if (!SignupActivity.this.isFinishing()) {
				pDialog.dismiss();
			}
			if (json != null) {
				try {
					// access_token, expires_in and refresh_token must all be present. A missing
					// one throws before UserInformationGet starts.
					String token = json.getString("access_token");
					String expire = json.getString("expires_in");
					// the response must carry a refresh token
					json.getString("refresh_token");
					Log.d("Expire", expire);


					// Next link of the Google chain: the access token is used to fetch the user's
					// profile.
					new UserInformationGet().execute(new String[] { token });
				}catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				if (!SignupActivity.this.isFinishing()) {
					pDialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Trades the verifier for an access token on the same mTwitter that made the request token. It
	 * then reads the profile through a second client with email enabled and saves tokens and
	 * profile to preferences for the quick login path. It returns the Twitter user ID, or 0 on any
	 * failure.
	 */
	private class accessTokenConnection extends AsyncTask<String, Void, Long> {
	  protected Long doInBackground(String... oauth_verifier) {
		  try {
	  		    AccessToken accessToken = mTwitter.getOAuthAccessToken(oauth_verifier[0]); 
		  		long twitterUID = accessToken.getUserId();
		  		twitterAccessToken = accessToken.getToken();
		  		TwitterAccessTokenSecret = accessToken.getTokenSecret();
		  		
		  		ConfigurationBuilder cb = new ConfigurationBuilder();
		        cb.setOAuthConsumerKey(getResources().getString(R.string.twitterOAuthConsumerKey));
		        cb.setOAuthConsumerSecret(getResources().getString(R.string.twitterOAuthConsumerSecret));
		        cb.setOAuthAccessToken(twitterAccessToken);
		        cb.setOAuthAccessTokenSecret(TwitterAccessTokenSecret);
		        // Asks for the email with the profile. getEmail may still come back empty or null,
		        // and the login request then sends an empty email.
		        cb.setIncludeEmailEnabled(true);
		        
		        twitter4j.conf.Configuration cfg = cb.build();
		        TwitterFactory tw = new TwitterFactory(cfg);
		        twitter4j.Twitter twitter = tw.getInstance();
		        
		        User user = twitter.showUser(twitterUID);
		        String twitter_userName = user.getName();
		        String twitter_screen_userName = user.getScreenName();
		        String twitter_userEmail = user.getEmail();
		        
		        SharedPreferences.Editor edit = mGlobalPrefs.edit();
            	edit.putString("twitter_access_token", twitterAccessToken);
            	edit.putString("twitter_access_token_secret", TwitterAccessTokenSecret);
            	edit.putLong("twitter_userID", twitterUID);
            	edit.putString("twitter_userName", twitter_userName);
            	edit.putString("twitter_screen_userName", twitter_screen_userName);
            	edit.putString("twitter_userEmail", twitter_userEmail);
            	edit.putString("twitter_userImage", user.getProfileImageURL());
            	
		        // commit is synchronous, so onPostExecute reads the new values back from
		        // preferences.
		        edit.commit();
		        return twitterUID;
		  	} catch(Exception e ) {
		  		e.printStackTrace();
		  	}
	    	return (long) 0;
	  }

	  protected void onPostExecute(Long userID) {
		  try {
			// Runs whether or not the exchange worked, so a failure sends loginid=0 along with
			// whatever profile values were saved before.
			new mUserLoginTask().execute(new String[] { String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
	      	        		  "https://sso.example/api/sso/user.php", 
	      	        		  PUB_ID,
	      	        		  APP_ID,
	      	        		  userID,
	      	        		  URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), ENCODING_CHARSET).replaceAll("\\+", "%20")),
	          				  mGlobalPrefs.getString("twitter_userName", ""),
	          				  mGlobalPrefs.getString("twitter_userImage", ""),
	          				  });
		  } catch(Exception ex) {
			  ex.printStackTrace(); 
		  }
	  }
	}
	
	/**
	 * First step of the Twitter OAuth flow: it gets a request token with the callback from
	 * resources, then opens TwitterWebviewActivity on the authentication page.
	 */
	private class requestTokenConnection extends AsyncTask<String, Void, Void> {
	
	  protected Void doInBackground(String... callback) {
	  	  try {
	  		    // A TwitterException leaves mRequestToken null. onPostExecute then throws while
	  		    // building the intent, prints the error and only hides the progress bar.
	  		    mRequestToken = mTwitter.getOAuthRequestToken(callback[0]);
      	  	} catch( TwitterException e ) {
      	  		e.printStackTrace();
      	  	}
	    	  
	      return null;
	  }  
	
	  protected void onPostExecute(Void v) {
		  try {
			final Intent intent = new Intent(SignupActivity.this, TwitterWebviewActivity.class);
		    intent.putExtra("URL", mRequestToken.getAuthenticationURL());
		    // Request code 2345 is matched in onActivityResult, which continues the flow with
		    // accessTokenConnection.
		    startActivityForResult(intent, 2345);
		  } catch(Exception ex) {
			  ex.printStackTrace(); 
		  }
		  mProgressbar.setVisibility(View.INVISIBLE);   
	  }
	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
