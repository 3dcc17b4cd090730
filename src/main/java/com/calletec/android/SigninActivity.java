/*
 * Signs a user in with email and password or through Facebook (via Parse), Twitter (via twitter4j)
 * or Google (OAuth in a WebView dialog). Each path ends the same way: it builds a login request
 * URL and passes it, with a display name and image URL, to mUserLoginTask. That task calls
 * getUserLoginData on a background thread, stores the result in MyGlobalApp, and then either shows
 * the server's error or finishes with RESULT_OK. The Google path is a chain: the WebView captures
 * the authorization code, then TokenGet, then UserInformationGet, then mUserLoginTask. The Twitter
 * path caches tokens and profile fields in this activity's preferences, so later taps skip OAuth.
 * Analytics hits are sent from onStart and onResume.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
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

/**
 * Holds all sign-in views and social-login state. The private AsyncTask classes below read and
 * write its fields, such as mTwitter, mRequestToken and the Twitter token strings, and they touch
 * its views in onPostExecute.
 */
@SuppressWarnings("deprecation")
public class SigninActivity extends Activity {

	TextView mSignTitleTextView;
	LayoutInflater mGlobalInflater;
	private ImageView mBackButton;

	/**
	 * Per-activity preferences from getPreferences(MODE_PRIVATE). They hold the cached Twitter
	 * tokens and profile, written by accessTokenConnection and read by the Twitter button. They
	 * also hold the Google authorization code, which TokenGet reads back.
	 */
	SharedPreferences mGlobalPrefs;
	EditText mSigninEmailTxtField;
	EditText mSigninpasswordField;

	CheckBox chkKeepMe;

	ImageView mFacebookLoginButton;
	ImageView mTwitterLoginButton;
	ImageView mGoogleLoginButton;

	ProgressBar mProgressbar;

	TextView mLoginSigninButton;
	TextView mSignWithEamilTextView;

	TextView mForgotPasswordTextView;
	TextView mSignupOptionTextView;
	TextView mSocialMediaTitle;

	ScrollView mLoginSigninScroll;
	RelativeLayout mStickyHeaderLayout;

	/**
	 * Loaded in onCreate, with its bounds set to the drawable's intrinsic size; a drawable needs
	 * bounds before it can be drawn.
	 */
	public Drawable mEditTextDrawablRight;

	// Google Login
	private static String OAUTH_URL = "https://accounts.google.com/o/oauth2/auth";
	/**
	 * Google's profile endpoint; UserInformationGet calls it with the access token as a query
	 * parameter.
	 */
	private static String USER_TOKEN_URL = "https://www.googleapis.com/oauth2/v1/userinfo";
	/**
	 * The two scopes are joined with a literal '+', which a query string reads as a space, so both
	 * scopes are requested in one parameter.
	 */
	private static String OAUTH_SCOPE = "https://www.googleapis.com/auth/userinfo.profile"
			+ "+https://www.googleapis.com/auth/userinfo.email";
	/**
	 * Sent both in the authorization URL and in TokenGet's POST body; the two values have to match
	 * for the code exchange.
	 */
	private static String REDIRECT_URI = "http://localhost";
	private static String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
	/**
	 * Grant type for exchanging the captured authorization code at TOKEN_URL in TokenGet.
	 */
	private static String GRANT_TYPE = "authorization_code";

	/**
	 * A new WebView is taken from a freshly inflated dialog each time the Google button is tapped.
	 */
	WebView googleWebView;

	// Twitter
	private Twitter mTwitter;

	/**
	 * Starts as the cached value from preferences (null if never stored). accessTokenConnection
	 * overwrites it from its background thread. When this and the secret are both non-null, the
	 * Twitter button logs in without OAuth.
	 */
	private String twitterAccessToken;
	private String TwitterAccessTokenSecret;
	/**
	 * Reset to null before each request, set by requestTokenConnection on its background thread,
	 * and read in that task's onPostExecute. If fetching fails it stays null; the exception from
	 * getAuthenticationURL is caught and no web view is started.
	 */
	private RequestToken mRequestToken;

	/**
	 * Used only by the Facebook path in onLoginButtonClicked.
	 */
	private Dialog progressDialog;

	// Google Analtytics Tracker
	private boolean mEnableGoogleAnalytics = false;
	/**
	 * Only assigned in onStart when a tracking ID is configured; onResume checks
	 * mEnableGoogleAnalytics before touching it, so the null default is never dereferenced there.
	 */
	private Tracker mTracker = null;

	// Firebase Analytics
	private FirebaseAnalytics mFirebaseAnalytics;

	boolean isPureSignMode = false;

	/**
	 * Set whenever the launching intent carries any extras at all. After a successful login,
	 * MainActivity is then started before this activity finishes.
	 */
	boolean ifFromSpalshActivty = false;

	private Handler mGlobalDataHandler = new Handler();

	/**
	 * Wires every view and listener; network work only starts from the button and span listeners.
	 * The social buttons are shown only when MyGlobalApp.SETTING_SOCIAL_LOGIN is set, and
	 * orientation is locked to portrait last.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_signin);
		mGlobalPrefs = getPreferences(MODE_PRIVATE);
		mGlobalInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Extras are only tested for presence; their contents are never read here.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			ifFromSpalshActivty = true;
		}

		mProgressbar = (ProgressBar) this.findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Cached Twitter credentials from an earlier OAuth exchange; both are null until
		// accessTokenConnection has committed them once.
		twitterAccessToken = mGlobalPrefs.getString("twitter_access_token",
				null);
		TwitterAccessTokenSecret = mGlobalPrefs.getString(
				"twitter_access_token_secret", null);

		mEditTextDrawablRight = ContextCompat.getDrawable(this,
				R.drawable.cross_x);
		mEditTextDrawablRight.setBounds(0, 0,
				mEditTextDrawablRight.getIntrinsicWidth(),
				mEditTextDrawablRight.getIntrinsicHeight());

		mStickyHeaderLayout = (RelativeLayout) this
				.findViewById(R.id.StickyheaderLayout);
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null
				&& MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0){

		}
		// The empty listener makes the header clickable, so taps on it are consumed instead of
		// reaching views behind it.
		mStickyHeaderLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		mSignTitleTextView = (TextView) this.findViewById(R.id.login_title);
		mSignTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){

		}

		mBackButton = (ImageView) this.findViewById(R.id.StickybackButton);
		// The keyboard is hidden before finish(). No setResult call is made here, so the caller
		// gets whatever result was last set, RESULT_CANCELED by default. The hardware back key in
		// onKeyDown reports RESULT_OK instead.
		mBackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mProgressbar.setVisibility(View.INVISIBLE);

				mSigninEmailTxtField.clearFocus();
				mSigninpasswordField.clearFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), 0);
				finish();
			}
		});

		mFacebookLoginButton = (ImageView) this.findViewById(R.id.login_facebook_button);
		mFacebookLoginButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onLoginButtonClicked();
			}
		});

		mTwitterLoginButton = (ImageView) this.findViewById(R.id.login_twitter_button);
		// With cached tokens, logs in directly using the stored Twitter user ID and email.
		// Otherwise it starts OAuth: requestTokenConnection, then TwitterWebviewActivity (request
		// 2345), then accessTokenConnection.
		mTwitterLoginButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mProgressbar.setVisibility(View.VISIBLE);
				if (twitterAccessToken != null
						&& TwitterAccessTokenSecret != null) {
					String detailurl = "";
					try {
						detailurl = String
								.format("%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
										"https://cm3.sso-login.example/api/sso/user.php",
										MyGlobalApp.PUB_ID,
										MyGlobalApp.APP_ID,
										mGlobalPrefs.getLong("twitter_userID", 0),
										URLEncoder
												.encode(mGlobalPrefs
														.getString("twitter_userEmail",
																""),
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20"));

						// mUserLoginTask reads its params by position: 0 is the request URL, 1 is
						// the display name, 2 is the image URL.
						new mUserLoginTask()
								.execute(detailurl,
										mGlobalPrefs.getString(
												"twitter_userName", ""),
										mGlobalPrefs.getString(
												"twitter_userImage", ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A fresh Twitter instance per attempt, with consumer key and secret from
					// string resources. accessTokenConnection later uses this same instance, so it
					// must not be replaced between the request-token and access-token steps.
					mTwitter = new TwitterFactory().getInstance();
					mRequestToken = null;

					mTwitter.setOAuthConsumer(getResources().getString(
							R.string.twitterOAuthConsumerKey),
							getResources().getString(
									R.string.twitterOAuthConsumerSecret));

					String callbackURL = getResources().getString(
							R.string.twitter_callback);

					// The request token is fetched off the main thread because
					// getOAuthRequestToken makes a network call.
					new requestTokenConnection().execute(callbackURL);
				}
			}
		});

		mGoogleLoginButton = (ImageView) this.findViewById(R.id.login_google_button);
		mGoogleLoginButton.setOnClickListener(new OnClickListener() {
			// Kept as a field of the listener so the WebViewClient below can dismiss the dialog
			// once the redirect is seen.
			Dialog auth_dialog;

			public void onClick(View v) {
				auth_dialog = new Dialog(SigninActivity.this, 3);
				auth_dialog.setContentView(R.layout.google_auth_dialog);
				googleWebView = (WebView) auth_dialog.findViewById(R.id.webv);
				googleWebView.getSettings().setJavaScriptEnabled(true);
				googleWebView
						.getSettings()
						.setUserAgentString(
								"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");

				// The authorization URL is built by plain concatenation: redirect URI,
				// response_type=code, client ID from resources, and the two-part scope. The values
				// are not encoded.
				googleWebView.loadUrl(OAUTH_URL + "?redirect_uri="
						+ REDIRECT_URI + "&response_type=code&client_id="
						+ getResources().getString(R.string.GOOGLE_CLIENT_ID)
						+ "&scope=" + OAUTH_SCOPE);

				// loadUrl returns before the page loads, so the client installed here still
				// receives the page callbacks for that load.
				googleWebView.setWebViewClient(new WebViewClient() {
					// Once true, later page loads are ignored, so one captured code never starts a
					// second TokenGet.
					boolean authComplete = false;
					Intent resultIntent = new Intent();

					String authCode;

					@Override
					public void onPageStarted(WebView view, String url,
											  Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);

						// The redirect to REDIRECT_URI is recognised by "?code=" in the finished
						// URL. For example, a URL ending in "?code=XYZ" gives authCode "XYZ".
						if (url.contains("?code=") && authComplete != true) {
							Uri uri = Uri.parse(url);
							authCode = uri.getQueryParameter("code");
							authComplete = true;
							resultIntent.putExtra("code", authCode);
							SigninActivity.this.setResult(Activity.RESULT_OK,
									resultIntent);
							SigninActivity.this.setResult(Activity.RESULT_CANCELED,
									resultIntent);

							// TokenGet takes no arguments; it reads the code back from preferences
							// in onPreExecute. commit() writes synchronously, so the value is
							// stored before that task is created.
							SharedPreferences.Editor edit = mGlobalPrefs.edit();
							edit.putString("Code", authCode);
							edit.commit();
							auth_dialog.dismiss();
							new TokenGet().execute();

						} else if (url.contains("error=access_denied")) {
							Log.i("", "ACCESS_DENIED_HERE");
							resultIntent.putExtra("code", authCode);
							authComplete = true;
							SigninActivity.this.setResult(Activity.RESULT_CANCELED,
									resultIntent);
							auth_dialog.dismiss();
						}
					}
				});
				auth_dialog.show();
				auth_dialog.setTitle("Authorize "
						+ MyGlobalApp.START_SEARCH_LOCATION);
				auth_dialog.setCancelable(true);
			}
		});

		if (MyGlobalApp.SETTING_SOCIAL_LOGIN) {
			mFacebookLoginButton.setVisibility(View.VISIBLE);
			mTwitterLoginButton.setVisibility(View.VISIBLE);
			mGoogleLoginButton.setVisibility(View.VISIBLE);
		} else {
			mFacebookLoginButton.setVisibility(View.GONE);
			mTwitterLoginButton.setVisibility(View.GONE);
			mGoogleLoginButton.setVisibility(View.GONE);
		}

		mLoginSigninScroll = (ScrollView) this.findViewById(R.id.signin_interface);
		mSigninEmailTxtField = (EditText) this.findViewById(R.id.signin_email_textfield);
		mSigninEmailTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mSigninpasswordField = (EditText) this.findViewById(R.id.signin_password_textfield);
		mSigninpasswordField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		mLoginSigninButton = (TextView) this.findViewById(R.id.signin_button);
		mLoginSigninButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		mSignWithEamilTextView = (TextView) this.findViewById(R.id.signinWithEmailTextView);
		mSignWithEamilTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

		// "Sign in with email:" has 19 characters. length-6 is 13, so characters 0–13 ("Sign in
		// with ") are gray and 13–19 ("email:") are black.
		String initialSignTitle = "Sign in with email:";
		SpannableString mSignTitle = new SpannableString(initialSignTitle);
		mSignTitle.setSpan(new ForegroundColorSpan(
						Color.parseColor("#939598"))
				, 0, initialSignTitle.length() - 6, 0);
		mSignTitle
				.setSpan(
						new ForegroundColorSpan(Color.BLACK), initialSignTitle.length() - 6, initialSignTitle.length(), 0);
		mSignTitle
				.setSpan(
						new ForegroundColorSpan(Color
								.parseColor("#939598")), initialSignTitle.length(), initialSignTitle.length(), 0);

		mSignWithEamilTextView
				.setTextColor(Color.parseColor("#939598"));
		mSignWithEamilTextView.setMovementMethod(LinkMovementMethod.getInstance());

		mSignWithEamilTextView.setText(mSignTitle, TextView.BufferType.SPANNABLE);
		mSignWithEamilTextView.setSelected(true);

		// Starts from MyGlobalApp.mRememberMeStep; the box's state is written back only when an
		// email login passes validation.
		chkKeepMe = (CheckBox) findViewById(R.id.cbSigninKeepLogged);
		chkKeepMe.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		chkKeepMe.setChecked(MyGlobalApp.mRememberMeStep);

		mForgotPasswordTextView = (TextView) this.findViewById(R.id.forgotpaswordTextView);
		mForgotPasswordTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mForgotPasswordTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent mIntent = new Intent(SigninActivity.this, ForgotPasswordActivity.class);
				startActivity(mIntent);
			}
		});

		mSignupOptionTextView = (TextView) this.findViewById(R.id.signupOptionTextView);
		mSignupOptionTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		// This string is 30 characters long. Characters 0–18 ("NOT A MEMBER YET? ") are black, and
		// 18–30 ("SIGN UP HERE") form the clickable link. Changing the text means changing these
		// offsets.
		String ClickHereTosignup = "NOT A MEMBER YET? SIGN UP HERE";
		SpannableString ClickHereString = new SpannableString(
				ClickHereTosignup);
		ClickHereString.setSpan(new ForegroundColorSpan(Color.BLACK)
				, 0, 18, 0);
		ClickHereString.setSpan(new ClickableSpan() {
			public void onClick(View widget) {
				Intent mIntent = new Intent(SigninActivity.this, SignupActivity.class);
				// Request code 7890 makes onActivityResult finish this activity with RESULT_OK,
				// whatever result SignupActivity returns.
				startActivityForResult(mIntent, 7890);
			}

			@Override
			public void updateDrawState(TextPaint ds) // styling of the textview
			{
				// Removes the default link underline and applies the span's own colour.
				ds.setUnderlineText(false);
				ds.setColor(Color
						.parseColor("#0098a9"));
			}
		}, 18, 30, 0);

		ClickHereString.setSpan(new ForegroundColorSpan(Color.BLACK), 30, 30, 0);
		mSignupOptionTextView.setTextColor(Color.BLACK);
		// LinkMovementMethod is what delivers taps to the ClickableSpan; without it the "SIGN UP
		// HERE" text would not respond.
		mSignupOptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mSignupOptionTextView.setText(ClickHereString, TextView.BufferType.SPANNABLE);
		mSignupOptionTextView.setSelected(true);

		mSocialMediaTitle = (TextView) this.findViewById(R.id.socialMediaTitle);
		mSocialMediaTitle.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// "Connect with social media:" has 26 characters. length-13 is 13, so "Connect with " is
		// gray and "social media:" is black.
		String initialHint = "Connect with social media:";
		SpannableString mSocialMediaString = new SpannableString(initialHint);
		mSocialMediaString.setSpan(new ForegroundColorSpan(Color.parseColor("#939598"))
				, 0, initialHint.length() - 13, 0);
		mSocialMediaString.setSpan(new ForegroundColorSpan(
						Color.BLACK), initialHint.length() - 13, initialHint.length(), 0);
		mSocialMediaString.setSpan(new ForegroundColorSpan(Color.parseColor("#939598")), initialHint.length(), initialHint.length(), 0);

		mSocialMediaTitle.setTextColor(Color
				.parseColor("#939598"));
		mSocialMediaTitle.setMovementMethod(LinkMovementMethod.getInstance());
		mSocialMediaTitle.setText(mSocialMediaString, TextView.BufferType.SPANNABLE);
		mSocialMediaTitle.setSelected(true);

		// Selecting all text on focus means typing replaces the previous entry instead of
		// appending to it.
		mSigninEmailTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mSigninEmailTxtField.selectAll();
				}
			}
		});

		mSigninpasswordField.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mSigninpasswordField.selectAll();
				}
			}
		});

		// Validates the username first, then the password using MyGlobalApp.validatePassword, then
		// starts mUserLoginTask. Either validation failure shows a centred alert and returns
		// early, which skips the focus-clearing and keyboard-hiding at the end.
		mLoginSigninButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					String sUserName = mSigninEmailTxtField.getText().toString().trim();
					String sPassword = mSigninpasswordField.getText().toString().trim();
					// Set only when the trimmed username is empty; it selects the "empty" alert
					// branch.
					Boolean inFullValid = false;

					if (sUserName == null || sUserName.length() == 0) {
						inFullValid = true;
					}

					if (inFullValid) {
						AlertDialog mAlertDialog = new AlertDialog.Builder(SigninActivity.this, 3).create();
						mAlertDialog.setMessage("User Name/Email is empty");
						mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						mAlertDialog.show();
						TextView textView = (TextView) mAlertDialog.findViewById(android.R.id.message);
						if (textView != null) {
							textView.setGravity(Gravity.CENTER);

							// The cast assumes the message view's parent uses FrameLayout params.
							// Any other type throws ClassCastException, which the outer catch
							// absorbs after the dialog is already showing.
							FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
							// A 10dp top margin converted to pixels; for example, density 2.0
							// gives 20px.
							lp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);

							textView.setLayoutParams(lp);
						}
						// getIdentifier looks up the platform's alertTitle id by name. If the id
						// does not exist it returns 0, findViewById then returns null, and
						// centring is skipped.
						TextView title = (TextView) mAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
						if (title != null)
							title.setGravity(Gravity.CENTER);
						return;
					} else {
						if (MyGlobalApp.validatePassword(sPassword)) {
							//Check if keep me logged in is checked
							MyGlobalApp.mRememberMeStep = chkKeepMe.isChecked();
							MyGlobalApp.setSkipStepOption();

							// Locale.US keeps %d as ASCII digits. Username and password are
							// URL-encoded with '+' replaced by "%20". No loginid or logintypeid is
							// included, which marks this as an email login.
							String detailurl = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&username=%s&password=%s", "https://cm3.sso-login.example/api/sso/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, URLEncoder.encode(sUserName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), URLEncoder.encode(sPassword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

							// The image argument is empty; for email logins getUserLoginData takes
							// the display name and image from the server response.
							new mUserLoginTask().execute(detailurl, sUserName, "");
						} else {
							AlertDialog mAlertDialog = new AlertDialog.Builder(SigninActivity.this).create();
							mAlertDialog.setTitle("Invalid Password");
							mAlertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
							mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

							mAlertDialog.show();
							TextView textView = (TextView) mAlertDialog.findViewById(android.R.id.message);
							if (textView != null) {
								textView.setGravity(Gravity.CENTER);

								FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
								lp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);

								textView.setLayoutParams(lp);
							}
							TextView title = (TextView) mAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
							if (title != null)
								title.setGravity(Gravity.CENTER);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reached after a login task has started or after a caught exception; it drops
				// focus and hides the keyboard.
				mSigninEmailTxtField.clearFocus();
				mSigninpasswordField.clearFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(),0);
			}
		});

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		// Sends a Firebase VIEW_ITEM event on every resume. A Google Analytics screen view is sent
		// only when onStart enabled the tracker.
		super.onResume();
		try {

			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "SigninActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

			if (mEnableGoogleAnalytics) {
				mTracker.setScreenName("SigninActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The tracking ID is chosen by MyGlobalApp.START_SEARCH_LOCATION. A missing, empty or
		// "UA-00000000-0" ID leaves analytics disabled. Once enabled, the flag is never reset to
		// false.
		String mTrackingID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs
				.get(MyGlobalApp.START_SEARCH_LOCATION);
		if (mTrackingID != null && mTrackingID.length() > 0
				&& !mTrackingID.equalsIgnoreCase("UA-00000000-0")) {
			mEnableGoogleAnalytics = true;
			MyGlobalApp application = (MyGlobalApp) getApplication();
			mTracker = application.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}

		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Mirrors onStart: reportActivityStop is called only when reportActivityStart was.
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Stay out of fullscreen and locked to portrait
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key always reports RESULT_OK, whether or not a login happened.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent resultIntent = new Intent();
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		super.onActivityResult(requestCode, resultCode, mIntent);

		// Requests 7890 and 7891 both end this activity with RESULT_OK and ignore resultCode.
		// Request 2345 is the Twitter web view. All other request codes are passed to
		// ParseFacebookUtils.finishAuthentication to complete a Facebook login, with any failure
		// ignored.
		if (requestCode == 7890) {
			Intent resultIntent = new Intent();
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		} else if (requestCode == 7891) {
			Intent resultIntent = new Intent();
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		} else if (requestCode == 2345) {
			if (resultCode == Activity.RESULT_OK) {
				mProgressbar.setVisibility(View.VISIBLE);

				// Only reached when resultCode is RESULT_OK, and it expects an "oauth_verifier"
				// extra. accessTokenConnection then exchanges the verifier using the same mTwitter
				// instance.
				String verifier = (String) mIntent.getExtras().get("oauth_verifier");
				new accessTokenConnection().execute(verifier);
			}
			return;
		}

		try {
			ParseFacebookUtils.finishAuthentication(requestCode, resultCode, mIntent);
		} catch (Exception e) { }
	}

	/**
	 * Runs a full Facebook login, asking only for the email permission, when there is no current
	 * Parse user, no saved "profile", or no Facebook link. Otherwise it reuses the profile JSON
	 * that makeMeRequest saved and goes straight to mUserLoginTask.
	 */
	@SuppressWarnings({"deprecation"})
	private void onLoginButtonClicked() {

		ParseUser mCurrentUser = ParseUser.getCurrentUser();
		if (mCurrentUser == null || mCurrentUser.get("profile") == null || !ParseFacebookUtils.isLinked(mCurrentUser)) {
			progressDialog = ProgressDialog.show(SigninActivity.this, "", "Logging in...", true);
			List<String> permissions = Arrays.asList("email");
			ParseFacebookUtils.logIn(permissions, this, new LogInCallback() {
				@Override
				public void done(ParseUser user, ParseException err) {
					try {
						// The dialog is dismissed only while the activity is alive; any exception
						// from dismissing is swallowed.
						if (!SigninActivity.this.isFinishing())
							progressDialog.dismiss();
					} catch (Exception e) { }

					// A null user ends the flow with just a log entry, and err is not examined.
					// New and returning users both continue to showUserDetailsActivity.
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
		} else {
			try {
				mProgressbar.setVisibility(View.VISIBLE);

				// Reads the profile stored by makeMeRequest. The facebookId, displayName and
				// userImage keys are required; getString throws for a missing key, and the catch
				// only logs it.
				JSONObject mObj = mCurrentUser.getJSONObject("profile");

				String sEmail = "";
				if (mObj.has("email"))
					sEmail = mObj.getString("email");

				// Only a non-empty email is encoded. An empty one leaves "email=" with no value in
				// the URL.
				if (sEmail != null && sEmail.length() > 0)
					sEmail = URLEncoder.encode(sEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");

				String detailurl = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s",
						"https://cm3.sso-login.example/api/sso/user.php",
						MyGlobalApp.PUB_ID,
						MyGlobalApp.APP_ID,
						URLEncoder.encode(mObj.getString("facebookId"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), sEmail);
				new mUserLoginTask().execute(detailurl, mObj.getString("displayName"), mObj.getString("userImage"));

			} catch (Exception e) {
				Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
			}
		}
	}

	/**
	 * Proceeds only with an open Facebook session; otherwise nothing further happens and no
	 * message is shown.
	 */
	private void showUserDetailsActivity() {
		Session session = ParseFacebookUtils.getSession();
		if (session != null && session.isOpened()) {
			Log.e("Token:", "Expire:  " + session.getExpirationDate());
			makeMeRequest();
		}
	}

	/**
	 * Fetches the Facebook user asynchronously, saves a profile JSON on the current Parse user,
	 * and logs in with logintypeid=1. An authentication-category error deletes the Parse user,
	 * clears the session token and logs out. The next tap in onLoginButtonClicked then finds no
	 * current user and starts a fresh Facebook login.
	 */
	private void makeMeRequest() {
		Request request = Request.newMeRequest(ParseFacebookUtils.getSession(),
				new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							// Create a JSON object to hold the profile info
							JSONObject mObj = new JSONObject();
							try {
								// Populate the JSON object
								mObj.put("facebookId", user.getId());
								mObj.put("name", user.getName());

								if (user.getProperty("email") != null)
									mObj.put("email", (String) user.asMap().get("email"));

								if (user.getProperty("gender") != null)
									mObj.put("gender", (String) user.getProperty("gender"));

								// Get the user's profile picture
								String userImage = String.format("https://graph.facebook.com/%s/picture?type=small", user.getId());
								mObj.put("userImage", userImage);

								// Uses "first last" when both name parts are present; otherwise it
								// keeps getName().
								String display_Name = user.getName();
								if (user.getProperty("first_name") != null && user.getProperty("last_name") != null)
									display_Name = String.format("%s %s", (String) user.getProperty("first_name"), (String) user.getProperty("last_name"));

								mObj.put("displayName", display_Name);

								if (user.getBirthday() != null)
									mObj.put("birthday", user.getBirthday());

								if (user.getProperty("relationship_status") != null)
									mObj.put("relationship_status", (String) user.getProperty("relationship_status"));

								// Saves in the background. onLoginButtonClicked's shortcut branch
								// depends on this "profile" property on later taps.
								ParseUser mCurrentUser = ParseUser.getCurrentUser();
								// Save the user profile info in a user property
								mCurrentUser.put("profile", mObj);
								// Save the changes
								mCurrentUser.saveInBackground();

								String sEmail = "";
								if (mObj.has("email"))
									sEmail = mObj.getString("email");

								if (sEmail != null && sEmail.length() > 0)
									sEmail = URLEncoder.encode(sEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");

								String detailurl = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=1&email=%s", "https://cm3.sso-login.example/api/sso/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, URLEncoder.encode(user.getId(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), sEmail);
								new mUserLoginTask().execute(detailurl, display_Name, userImage);
							} catch (Exception e) {
								Log.d(MyGlobalApp.TAG, "Error parsing returned user data.");
							}
						} else if (response.getError() != null) {
							if ((response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_RETRY)
									|| (response.getError().getCategory() == FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION)) {
								Log.d(MyGlobalApp.TAG, "The facebook session was invalidated.");

								ParseUser currentUser = ParseUser.getCurrentUser();
								if (currentUser != null)
									currentUser.deleteInBackground();

								if (ParseFacebookUtils.getSession() != null)
									ParseFacebookUtils.getSession().closeAndClearTokenInformation();

								ParseUser.logOut();

							} else {
								Log.d(MyGlobalApp.TAG, "Some other error: " + response.getError().getErrorMessage());
							}
						}
					}
				});
		request.executeAsync();
	}

	/**
	 * Exchanges the verifier for an access token. It relies on mTwitter still holding the request
	 * token from requestTokenConnection, so the two tasks must run in that order on the same
	 * instance. A second client, built with those tokens and email inclusion enabled, then looks
	 * up the user, and everything is cached in preferences.
	 */
	private class accessTokenConnection extends AsyncTask<String, Void, Long> {
		long userID = 0;

		@Override
		protected Long doInBackground(String... oauth_Verifier) {
			try {
				AccessToken accessToken = mTwitter.getOAuthAccessToken(oauth_Verifier[0]);
				userID = accessToken.getUserId();

				twitterAccessToken = accessToken.getToken();
				TwitterAccessTokenSecret = accessToken.getTokenSecret();

				ConfigurationBuilder cb = new ConfigurationBuilder();
				cb.setOAuthConsumerKey(getResources().getString(R.string.twitterOAuthConsumerKey));
				cb.setOAuthConsumerSecret(getResources().getString(R.string.twitterOAuthConsumerSecret));
				cb.setOAuthAccessToken(twitterAccessToken);
				cb.setOAuthAccessTokenSecret(TwitterAccessTokenSecret);
				cb.setIncludeEmailEnabled(true);

				twitter4j.conf.Configuration mTwitterConf = cb.build();
				TwitterFactory tf = new TwitterFactory(mTwitterConf);
				// showUser needs the access token set on this new configuration; the consumer-only
				// mTwitter instance is not used for this lookup.
				User mCustomerUser = tf.getInstance().showUser(userID);

				String userName = mCustomerUser.getName();
				String screenName = mCustomerUser.getScreenName();
				String userEmail = mCustomerUser.getEmail();

				SharedPreferences.Editor edit = mGlobalPrefs.edit();
				edit.putString("twitter_access_token", twitterAccessToken);
				edit.putString("twitter_access_token_secret",
						TwitterAccessTokenSecret);

				edit.putLong("twitter_userID", userID);
				edit.putString("twitter_userName", userName);
				edit.putString("twitter_screen_userName", screenName);
				edit.putString("twitter_userEmail", userEmail);
				edit.putString("twitter_userImage", mCustomerUser.getProfileImageURL());

				// commit() is synchronous, so onPostExecute, which reads name, email and image
				// back from preferences, sees the new values.
				edit.commit();
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure this returns 0. onPostExecute still runs and sends loginid=0 with
				// whatever email is cached.
				return 0l;
			}

			return userID;
		}

		@Override
		protected void onPostExecute(Long userID) {
			try {
				String detailurl = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%d&logintypeid=3&email=%s",
						"https://cm3.sso-login.example/api/sso/user.php",
						MyGlobalApp.PUB_ID,
						MyGlobalApp.APP_ID,
						userID,
						URLEncoder.encode(mGlobalPrefs.getString("twitter_userEmail", ""), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				new mUserLoginTask().execute(detailurl, mGlobalPrefs.getString("twitter_userName", ""), mGlobalPrefs.getString("twitter_userImage", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class requestTokenConnection extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... callbackURL) {
			try {
				mRequestToken = mTwitter.getOAuthRequestToken(callbackURL[0]);
			} catch (TwitterException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				Intent mIntent = new Intent(SigninActivity.this, TwitterWebviewActivity.class);
				// Request code 2345 routes the web view's result back to onActivityResult, which
				// reads "oauth_verifier" from it.
				mIntent.putExtra("URL", mRequestToken.getAuthenticationURL());

				startActivityForResult(mIntent, 2345);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The progress bar is hidden here in every case; onActivityResult shows it again only
			// when the web view returns RESULT_OK.
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Blocking network call, invoked from mUserLoginTask.doInBackground. userID starts at 0, so
	 * any path that fails before a user ID is parsed leaves 0, and mUserLoginTask treats that as
	 * failure. The extra text carries "Login Success", the server's first error message, or "Login
	 * Error".
	 */
	public GlobalLoginUser getUserLoginData(String location, String name,String userImage) {
		GlobalLoginUser mLoginUser = new GlobalLoginUser();
		mLoginUser.setUserID(0);
		mLoginUser.setDisplayName(name);
		mLoginUser.setLogoImage(userImage);

		URLConnection feedconn;
		try {
			// The connection targets the part before '?', and the full string, query included,
			// goes to IP_Methods.postQuery. A string without '?' makes substring throw, which ends
			// in "Login Error".
			URL url = new URL(location.substring(0, location.indexOf('?')));
			feedconn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			feedconn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			feedconn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

			IP_Methods.postQuery(feedconn, location);
			String stringResult = IP_Methods.convertStreamToString(feedconn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			JSONObject mBusinessJSONObject = new JSONObject(stringResult);
			// A status above 0 means success. "user" may be an array, in which case the first
			// element is used, or a single object. An empty array leaves jobj null; the resulting
			// exception is caught as "Login Error".
			if (mBusinessJSONObject.getInt("status") > 0) {
				Object mUserObj = mBusinessJSONObject.get("user");

				JSONObject jobj = null;
				if (mUserObj instanceof JSONArray) {
					JSONArray mUserJsonArray = (JSONArray) mUserObj;
					if (mUserJsonArray != null && mUserJsonArray.length() > 0) {
						jobj = mUserJsonArray.getJSONObject(0);
					}
				} else
					jobj = (JSONObject) mUserObj;

				// logintypeid 0 (an email login) takes the display name and, if present, the image
				// from the server. Other types keep the display name and image passed in by the
				// caller.
				int mLoginType = Integer.parseInt(jobj.getString("logintypeid"));
				mLoginUser.setLoginTypeId(mLoginType);

				if (mLoginType == 0) {
					mLoginUser.setName(name);
					mLoginUser.setDisplayName(jobj.getString("displayname"));

					if (jobj.has("userimage"))
						mLoginUser.setLogoImage(jobj.getString("userimage"));
				}

				// Runs for every login type and overrides the name set above: "username" if
				// present, otherwise "email".
				if (jobj.has("username"))
					mLoginUser.setName(jobj.getString("username"));
				else
					mLoginUser.setName(jobj.getString("email"));

				mLoginUser.setLoginToken(jobj.getString("token"));
				mLoginUser.setEmail(jobj.getString("email"));
				mLoginUser.setLocation(jobj.getString("location"));
				mLoginUser.setUserID(Integer.parseInt(jobj.getString("userid")));
				mLoginUser.setSocialLoginID(jobj.getString("loginid"));
				mLoginUser.setLoginType(jobj.getString("logintype"));
				mLoginUser.setExtra("Login Success");
                mLoginUser.setBusinessID(Integer.parseInt(jobj.getString("businessadmin")));

                // loop through userImprintsJsonArray, append the imprintID and
				// imprint name to the array list
				ArrayList<String> userImprintsIDArrayList = new ArrayList<>();
				ArrayList<String> userImprintsNameArrayList = new ArrayList<>();

				// get all user's imprints
				JSONArray userImprintsJsonArray = jobj.getJSONArray("businessadminnames");
				if (userImprintsJsonArray != null) {
					for (int y = 0; y < userImprintsJsonArray.length(); y++) {
						JSONObject mImprintJsonObj = userImprintsJsonArray.getJSONObject(y);

						// remove symbol
						String imprintIDStr = mImprintJsonObj.getString("id").replaceAll("[^a-zA-Z0-9]", "");
						String imprintNameStr = mImprintJsonObj.getString("name").replaceAll("[^a-zA-Z0-9]", "");

						userImprintsIDArrayList.add(imprintIDStr);
						userImprintsNameArrayList.add(imprintNameStr);
					}
				}
				mLoginUser.setUserImprintIDList(userImprintsIDArrayList);
				mLoginUser.setUserImprintNameList(userImprintsNameArrayList);
			} else {
				// Failure path: the first server error is shown to the user, or "Login Error" when
				// the errors array is empty.
				JSONArray mJSONArrayErrors = mBusinessJSONObject.getJSONArray("errors");

				mLoginUser.setUserID(0);
				if (mJSONArrayErrors.length() > 0) {
					mLoginUser.setExtra(mJSONArrayErrors.getString(0));
				} else
					mLoginUser.setExtra("Login Error");
			}
		} catch (Exception e) {
			mLoginUser.setExtra("Login Error");
		}

		return mLoginUser;
	}

	/**
	 * params[0] is the request URL, params[1] the display name and params[2] the image URL. The
	 * result is stored globally before the outcome is checked.
	 */
	private class mUserLoginTask extends AsyncTask<String, Void, GlobalLoginUser> {

		@Override
		protected GlobalLoginUser doInBackground(String... params) {
			Log.e("user display name", params[1]);
			Log.e("user Image", params[2]);
			return getUserLoginData(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(GlobalLoginUser mLoginGlobalUser) {
			// Assigned even on failure, so a failed attempt replaces any earlier global user with
			// one whose userID is 0.
			MyGlobalApp.mLoginGlobalUser = mLoginGlobalUser;
			MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);

			if (mLoginGlobalUser.getUserID() == 0) {
				// The alert is shown only while the activity is alive, so a dialog is never
				// attached to a finishing window.
				if (!SigninActivity.this.isFinishing()) {
					AlertDialog mAlertDialog = new AlertDialog.Builder(SigninActivity.this, 3).create();
					mAlertDialog.setMessage(mLoginGlobalUser.getExtra());
					mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					mAlertDialog.show();
					TextView textView = (TextView) mAlertDialog
							.findViewById(android.R.id.message);
					if (textView != null) {
						textView.setGravity(Gravity.CENTER);

						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView
								.getLayoutParams();
						lp.topMargin = (int) (MyGlobalApp.mScreenDensity * 10f);

						textView.setLayoutParams(lp);
					}
					TextView title = (TextView) mAlertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if (title != null)
						title.setGravity(Gravity.CENTER);
				}
			} else {
				try {
					Intent resultIntent = new Intent();
					// RESULT_OK is set before finish(); when launched with extras, MainActivity is
					// started first.
					SigninActivity.this.setResult(Activity.RESULT_OK, resultIntent);

					if (ifFromSpalshActivty) {
						Intent mainIntent = new Intent(SigninActivity.this,
								MainActivity.class);
						startActivity(mainIntent);
					}
					SigninActivity.this.finish();
				} catch (Exception e) {
				}
			}

			// Runs after both outcomes; on success the activity is already finishing.
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Calls Google's userinfo endpoint with the access token from TokenGet. It returns the parsed
	 * JSON, or null on any failure, and onPostExecute turns the result into a logintypeid=2 login.
	 */
	private class UserInformationGet extends AsyncTask<String, String, JSONObject> {

		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SigninActivity.this,3);
			pDialog.setMessage("Contacting Google ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			URL url;
			try {
				String accessToek = args[0];
				String tokenInfoUrl = String.format("%s?access_token=%s",
						USER_TOKEN_URL, accessToek);
				url = new URL(tokenInfoUrl);
				URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

				String stringResult = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

				JSONObject object = new JSONObject(stringResult);

				return object;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject object) {
			if (!SigninActivity.this.isFinishing())
				pDialog.dismiss();

			String mGoogleUserId = "", displayName = "", userImage = "";

			if (object != null) {
				try {
					// The id, email, name, given_name, family_name and picture fields must all be
					// present. getString throws for a missing key, and the catch ends the Google
					// login without a message.
					mGoogleUserId = object.getString("id");
					String userEmail = object.getString("email");

					String userName = object.getString("name");
					String userFirstName = object.getString("given_name");
					String userFamilyName = object.getString("family_name");

					displayName = userName;
					if (userFirstName != null && userFamilyName != null)
						displayName = String.format("%s %s", userFirstName, userFamilyName);

					userImage = object.getString("picture");

					String detailurl = String.format(Locale.US, "%s?action=login&pubid=%d&appid=%d&loginid=%s&logintypeid=2&email=%s",
							"https://cm3.sso-login.example/api/sso/user.php",
							MyGlobalApp.PUB_ID,
							MyGlobalApp.APP_ID,
							mGoogleUserId,
							URLEncoder.encode(userEmail, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

					new mUserLoginTask().execute(detailurl, displayName, userImage);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (!SigninActivity.this.isFinishing())
					pDialog.dismiss();
			}
		}
	}

	/**
	 * Exchanges the authorization code for tokens. It reads the code from preferences in
	 * onPreExecute, on the main thread, and POSTs a form body to TOKEN_URL. The access token is
	 * then passed on to UserInformationGet.
	 */
	private class TokenGet extends AsyncTask<String, String, JSONObject> {

		private ProgressDialog pDialog;

		String Code;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SigninActivity.this,3);
			pDialog.setMessage("Contacting Google ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);

			Code = mGlobalPrefs.getString("Code", "");
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			try {
				String urlParameters = String.format(
						"code=%s&client_id=%s&client_secret=%s"
								+ "&redirect_uri=%s&grant_type=%s", Code,
						getResources().getString(R.string.GOOGLE_CLIENT_ID),
						getResources().getString(R.string.GOOGLE_CLIENT_SECRET),
						REDIRECT_URI, GRANT_TYPE);
				URL url = new URL(TOKEN_URL);
				HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

				conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

				// Output must be enabled and the method set before getOutputStream. The body is
				// written and closed before the response is read.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.setRequestMethod("POST");

				OutputStreamWriter wr = new OutputStreamWriter(conn
						.getOutputStream());
				wr.write(urlParameters);
				wr.flush();
				wr.close();

				String stringResult = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
				JSONObject object = new JSONObject(stringResult);

				return object;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject object) {
			if (!SigninActivity.this.isFinishing())
				pDialog.dismiss();

			String token = "", expire = "", refresh = "";

			if (object != null) {
				try {
					// access_token, expires_in and refresh_token are all read before
					// UserInformationGet starts. A response lacking any of them ends the flow in
					// the catch.
					token = object.getString("access_token");
					expire = object.getString("expires_in");
					refresh = object.getString("refresh_token");

					Log.d("Expire", expire);

					new UserInformationGet().execute(token);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (!SigninActivity.this.isFinishing())
					pDialog.dismiss();
			}
		}
	}

	/**
	 * Returns true without adding any items, so the options menu has no entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
