package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Forgot Password activity class.
 */
public class ForgotPasswordActivity extends Activity {
	SharedPreferences mGlobalPrefs = null;
	TextView mForgotPasswordTitleView = null;
	private ImageView mBackButton = null;
	TextView mSendEmailButton = null;
	TextView mEmailTitleTextView = null;
	TextView mInfoTextView = null;
	EditText mSigninEmailTxtField = null;
	EditText mNewPasswordTxtField = null;
	ProgressBar mProgressbar = null;

	public Drawable mEditTextDrawablRight = null;

	// Analytics objects
	private FirebaseAnalytics mFirebaseAnalytics = null;
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	RelativeLayout mStickyHeaderLayout = null;
	
	/**
	 * Do the initial things when the activity is created.
	 * @param savedInstanceState
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Leave fullscreen mode.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_forgotpassword);
		
		this.mGlobalPrefs = this.getPreferences(Context.MODE_PRIVATE);

		mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());

        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);

        // Widgets specific Style Colors
        if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0){
        }

        // Sticky Header Layout Click Listener; swallows clicks on the header.
	    this.mStickyHeaderLayout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        }
	    });

        this.mForgotPasswordTitleView = (TextView)findViewById(R.id.forgotPassword_title);
        this.mForgotPasswordTitleView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
        }

        this.mBackButton = (ImageView)findViewById(R.id.StickybackButton);
        this.mBackButton.setOnClickListener(new View.OnClickListener() {

        	/**
        	 * Hides the keyboard and closes the activity.
        	 * @param view
        	 */
			public void onClick(View view) {
				mProgressbar.setVisibility(View.INVISIBLE);
				
				mSigninEmailTxtField.clearFocus();
				mNewPasswordTxtField.clearFocus();

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

				finish();
			}
        });

        mSigninEmailTxtField = (EditText)findViewById(R.id.signin_email_textfield);
        mSigninEmailTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        mNewPasswordTxtField = (EditText)findViewById(R.id.signin_new_password_textfield);
        mNewPasswordTxtField.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mSendEmailButton = (TextView)findViewById(R.id.send_button);
        mSendEmailButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        mEmailTitleTextView = (TextView)findViewById(R.id.EmailTitleTextView);
        mEmailTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mInfoTextView = (TextView)findViewById(R.id.infoTextView);
        mInfoTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        mNewPasswordTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
        		if (hasFocus){
        			mNewPasswordTxtField.selectAll();
        		}
        	}
        });

        mSigninEmailTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
        		if (hasFocus){
        			mSigninEmailTxtField.selectAll();
        		}
        	}
        });

	    // Validates the input and sends the forgot-password request.
        this.mSendEmailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String _strEmailToValidate = mSigninEmailTxtField.getText().toString().trim();
					String _strNewPasswordToValidate = mNewPasswordTxtField.getText().toString().trim();

					if (_strEmailToValidate == null ||  _strEmailToValidate.length() == 0){
						AlertDialog alert = new AlertDialog.Builder(ForgotPasswordActivity.this, 3).create();
						alert.setMessage("Email is empty");
						alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alert.show();

						// Make sure the message will be centered.
						// Get it's view.
						TextView textView = (TextView)alert.findViewById(android.R.id.message);
						// Set it's text gravity to center.
						if (textView != null){
							textView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
							params.topMargin = (int)(10  * MyGlobalApp.mScreenDensity); 
							textView.setLayoutParams(params);
						}

						// Make sure the title will be centered.
						int iTextViewResId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						// Get it's view.
						textView = (TextView)alert.findViewById(iTextViewResId);
						if (textView != null){
							textView.setGravity(Gravity.CENTER);
						}

						return;
					}
					else if (!MyGlobalApp.validateEmail(_strEmailToValidate)){
						AlertDialog alert = new AlertDialog.Builder(ForgotPasswordActivity.this, 3).create();
						alert.setMessage("Invalid Email");
						alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alert.show();

						// Make sure the message will be centered.
						// Get it's view.
						TextView textView = (TextView)alert.findViewById(android.R.id.message);
						// Set it's text gravity to center.
						if (textView != null){
							textView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
							params.topMargin = (int)(10  * MyGlobalApp.mScreenDensity); 
							textView.setLayoutParams(params);
						}

						// Make sure the title will be centered.
						int iTextViewResId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						// Get it's view.
						textView = (TextView)alert.findViewById(iTextViewResId);
						if (textView != null){
							textView.setGravity(Gravity.CENTER);
						}

						return;
					}
					else if (_strNewPasswordToValidate != null && _strNewPasswordToValidate.length() > 0 && !MyGlobalApp.validatePassword(_strNewPasswordToValidate) && !isFinishing()){
						AlertDialog.Builder alertBox = new AlertDialog.Builder(ForgotPasswordActivity.this);
						AlertDialog alert = alertBox.create();

						alert.setTitle("Invalid Password");
						alert.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");

						alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alert.show();
						
						// Make sure the message will be centered.
						// Get it's view.
						TextView textView = (TextView)alert.findViewById(android.R.id.message);
						// Set it's text gravity to center.
						if (textView != null){
							textView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
							params.topMargin = (int)(10  * MyGlobalApp.mScreenDensity); 
							textView.setLayoutParams(params);
						}

						// Make sure the title will be centered.
						int iTextViewResId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						// Get it's view.
						textView = (TextView)alert.findViewById(iTextViewResId);
						if (textView != null){
							textView.setGravity(Gravity.CENTER);
						}

						return;
					}
					
					String token = "";
					if (MyGlobalApp.mLoginGlobalUser != null){
						token = MyGlobalApp.mLoginGlobalUser.getLoginToken();
					}
					
					String login_url = String.format(Locale.US, "%s?action=forgotpassword&pubid=%d&appid=%d&email=%s&password=%s&token=%s",
							"https://sso.publisher.example/api/sso/user.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID,
							URLEncoder.encode(_strEmailToValidate, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
							URLEncoder.encode(_strNewPasswordToValidate, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
							token);

					mUserForgotPasswordTask UserForgotPasswordTask = new mUserForgotPasswordTask();
					UserForgotPasswordTask.execute(new String[] { login_url});

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				mSigninEmailTxtField.clearFocus();
				mNewPasswordTxtField.clearFocus();

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSigninEmailTxtField.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			}
        });

	    // Set Rotation.
        // Use this method when your activity is fixed in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

	/**
	 * Event for this activity when a user is resuming an activity.
	 * Logs the screen view to the analytics services.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			Bundle itemToTrack = new Bundle();
			itemToTrack.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			itemToTrack.putString(FirebaseAnalytics.Param.ITEM_NAME, "ForgotPasswordActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, itemToTrack);
			
			// Set screen name.
			// Where path is a String representing the screen name recorded by any emitted hits.   
			if (this.mEnableGoogleAnalytics){
				this.mTracker.setScreenName("ForgotPasswordActivity");
				// Send a screen view.
				this.mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Get Tracker UA ID's.
	 * Start Google Analytics.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		String strTrackingID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if (strTrackingID != null && strTrackingID.length() > 0 && !strTrackingID.equalsIgnoreCase("UA-00000000-0")){
			// Enable Google Analytics.
			this.mEnableGoogleAnalytics = true;
			
			// Get tracker.
			this.mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		
		if (this.mEnableGoogleAnalytics){
			// Start GoogleAnalytics.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	/**
	 * Stop Google Analytics.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (this.mEnableGoogleAnalytics){
			// Stop GoogleAnalytics.
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
    
	/**
	 * It is being called whenever there is a change in screen orientation or if the keyboard is exposed or hidden.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// ignore orientation change because we set it manually
		
		// Leave fullscreen mode.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onConfigurationChanged(newConfig);
	}

	/**
     * Menu handler.
     * @param menu
     * @return boolean
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	return true;
    }

    /**
	 * Handles the BACK button.
	 * Overrides the default onKeyDown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			this.setResult(RESULT_OK, new Intent());
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Background task that sends the forgot-password request and shows the result.
     */
	private class mUserForgotPasswordTask extends AsyncTask<String, Void, String> {
		@Override
        protected String doInBackground(String... params) {
			return getUserLoginData(params[0]);
        }

        /**
         * Shows the error message, or the success message and closes the activity.
         */
        @Override
        protected void onPostExecute(String result)
        {
        	if (result != null && result.length() > 0){
            	if (!isFinishing()){
            		AlertDialog alert = new AlertDialog.Builder(ForgotPasswordActivity.this, 3).create();
					alert.setMessage(result);
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alert.show();
					
					// Make sure the message will be centered.
					// Get it's view.
					TextView textView = (TextView)alert.findViewById(android.R.id.message);
					// Set it's text gravity to center.
					if (textView != null){
						textView.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
						params.topMargin = (int)(10  * MyGlobalApp.mScreenDensity); 
						textView.setLayoutParams(params);
					}

					// Make sure the title will be centered.
					int iTextViewResId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
					// Get it's view.
					textView = (TextView)alert.findViewById(iTextViewResId);
					if (textView != null){
						textView.setGravity(Gravity.CENTER);
					}
            	}
            }
            else{
					if (!isFinishing()){
						AlertDialog alert = new AlertDialog.Builder(ForgotPasswordActivity.this, 3).create();
						alert.setMessage("Sent sucessfully!");
						alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alert.show();

						// Make sure the message will be centered.
						// Get it's view.
						TextView textView = (TextView)alert.findViewById(android.R.id.message);
						// Set it's text gravity to center.
						if (textView != null){
							textView.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)textView.getLayoutParams();
							params.topMargin = (int)(10  * MyGlobalApp.mScreenDensity); 
							textView.setLayoutParams(params);
						}

						// Make sure the title will be centered.
						int iTextViewResId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						// Get it's view.
						textView = (TextView)alert.findViewById(iTextViewResId);
						if (textView != null){
							textView.setGravity(Gravity.CENTER);
						}
	            	}

            	try {
            		Intent intent = new Intent();
					ForgotPasswordActivity.this.setResult(RESULT_OK, intent);
					ForgotPasswordActivity.this.finish();
            	}
            	catch(Exception ex) {
            	}
            }
            
        	mProgressbar.setVisibility(View.INVISIBLE);
        }
	}

    /**
     * Gets the data from URL.
     * @param url The value of type String.
     * @return String empty on success, otherwise the first error message.
     */
    public String getUserLoginData(String url){
    	String jSonData = null;
    	InputStream in = null; 
    	URLConnection URLcon = null;
    	String strReturnMessage = "General Error";
    	
        try {
        	URL _url = new URL(url.substring(0, url.indexOf('?')));
    		URLcon = (URLConnection) FirebasePerfUrlConnection.instrument(_url.openConnection());
    		
    		//Set timeout to expire while establishing a connection
    		URLcon.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		
    		//Set timeout for reading InputStream
    		URLcon.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	
    		IP_Methods.postQuery(URLcon, url);
    		//Get Response 
    		in = URLcon.getInputStream();
    		
    		// convert stream to string
    		jSonData = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);

    		JSONObject jsonObj = new JSONObject(jSonData);

    		int iStatus = jsonObj.getInt("status");
    		if (iStatus > 0){
    			strReturnMessage = "";
    		}
    		else{
    			JSONArray errors = jsonObj.getJSONArray("errors");
    			if (errors.length() > 0){
    				strReturnMessage = errors.getString(0);
				}
    		}
    	} catch (Exception e) {
    	}
    	
    	return strReturnMessage;
    }
}
