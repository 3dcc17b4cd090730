/*
 * Lets a business owner sign in and then post, replace or delete the owner reply to one review, or
 * ask for that review to be made the top one. The review comes from the launching intent's extras.
 * Sign-in state is kept in MyGlobalApp.mOwnerClientLogins under a key built from the business name
 * and phone with every non-alphanumeric character removed, and onResume uses that key to show
 * either the login panel or the response panel. Each server action runs in its own AsyncTask,
 * which shows the progress spinner while the request is out. On success the task returns an
 * "actionMode" extra (plus reply text and date for edits) through setResult and finishes; on
 * failure it shows a centred alert instead.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OwnerSigninActivity extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Starts false and is only switched on in onStart when a tracking id is configured. Every
	 * mTracker call in this class is guarded by it, so mTracker is touched only after onStart has
	 * set it.
	 */
	private boolean mEnableGoogleAnalytics=false;
	private GestureDetector mGestureDetector;
	
	private LinearLayout mLoginContainerLayout, mResponseContainerLayout;
	private Button mOwnerLoginButton, mOwnerLogoutButton;
	private ScrollView mLoginScrollView, mResponseScrollView;
	private ImageView mBackButton;
	private FirebaseAnalytics mFirebaseAnalytics;
	
	private String mDefaultHomeLocation;
	
	
	EditText mUsernameTxtField, mPasswordTxtField, mResponseReplyTxtField;
	Button mResponseTopViewButton, mResponseDeleteButton, mResponseReplyButton;
	/**
	 * Built from the intent extras in onCreate. Its business name and phone form the login key,
	 * and its review id goes into every action URL. The tasks write the new reply text and date
	 * (or nulls) back into it before finishing.
	 */
	ImprintRateElement myImprintRateElement;
	RelativeLayout mRefineMenuLayout;	
	TextView mImprintOwnerReviewTitle;
	LayoutInflater mLocalSearchInflater;	
	private Tracker mTracker=null;
	ProgressBar mProgressbar;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
    	// Landscape gets the fullscreen flag and portrait clears it. The same check is repeated in
    	// onConfigurationChanged.
    	if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}else{
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	} 
    	setContentView(R.layout.owner_signin_review_view);
    	
		mLocalSearchInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The spinner layout is laid over the whole screen as a second content view, so it sits
		// above owner_signin_review_view rather than inside it.
		addContentView(mLocalSearchInflater.inflate(R.layout.progressbar_spin_center, null), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);
		// Stays hidden until a request starts. Handlers set it back to INVISIBLE, and the tasks do
		// the same on completion.
		mProgressbar.setVisibility(View.GONE);
		
		// Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	 
        // This activity is its own listener, so touches passed to the detector in onTouchEvent and
        // onTouch end up in onFling.
        mGestureDetector = new GestureDetector(this,this);

        Bundle extras = getIntent().getExtras();  
           
        mEditTextDrawablRight = ContextCompat.getDrawable(OwnerSigninActivity.this, R.drawable.cross_x);
        // Gives the drawable explicit bounds at its intrinsic size. A Drawable has empty bounds
        // until they are set, so it would not draw without this.
        mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());        
        
        // extras is used without a null check, so the activity expects to be started with extras
        // that hold the review.
        myImprintRateElement = ImprintRateElement.fromBundle(extras);
        mDefaultHomeLocation = extras.getString("SearchHomeUserCity");
        

        mRefineMenuLayout = (RelativeLayout)findViewById(R.id.owner_review_headerview);
        // The colour string is parsed only when non-empty. If Color.parseColor rejects it, the
        // exception is swallowed and the layout keeps its XML background.
        if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0){
	        try {
	        	mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
	        }catch (Exception e) {}
        }
        // An empty click listener makes the header clickable, so taps on it are consumed there and
        // do not reach views beneath it.
        mRefineMenuLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { }
		});
        
        mImprintOwnerReviewTitle = (TextView)findViewById(R.id.imprint_ownerreview_Title);    
        mImprintOwnerReviewTitle.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
	        try {
	        	mImprintOwnerReviewTitle.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
	        }catch (Exception e) {}
        }
    	mBackButton = (ImageView)findViewById(R.id.owner_review_back);        
        
    	mOwnerLoginButton = (Button)findViewById(R.id.imprint_owner_login);
    	
    	mLoginScrollView = (ScrollView)findViewById(R.id.loginScrollView);
    	mLoginContainerLayout = (LinearLayout)findViewById(R.id.login_container_layout);    	
    	
    	mUsernameTxtField = (EditText)findViewById(R.id.owner_username_textfield);
    	mPasswordTxtField = (EditText)findViewById(R.id.owner_password_textfield);   
    	 
    	
    	mResponseScrollView = (ScrollView)findViewById(R.id.responseScrollView);
    	mResponseContainerLayout = (LinearLayout)findViewById(R.id.response_container_layout);    	

    	mResponseReplyTxtField = (EditText)findViewById(R.id.owner_response_textfield);     
    	
    	
    	mOwnerLogoutButton = (Button)findViewById(R.id.btn_owner_logout);
    	mResponseTopViewButton = (Button)findViewById(R.id.btn_response_top_review);
    	mResponseDeleteButton = (Button)findViewById(R.id.btn_response_delete);
    	mResponseReplyButton = (Button)findViewById(R.id.btn_response_reply);
    	
    	// Selecting all text on focus means typing replaces a previous entry instead of appending
    	// to it. The next two listeners do the same for the other fields.
    	mUsernameTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)mUsernameTxtField.selectAll(); 
			}    		    		
    	});
    	mPasswordTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)mPasswordTxtField.selectAll(); 
			}    		    		
    	});
    	mResponseReplyTxtField.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)mResponseReplyTxtField.selectAll(); 
			}    		    		
    	});    	
 
    	// Prefills the reply box with any existing owner response, so the reply button edits it
    	// rather than starting from blank.
    	if(myImprintRateElement.getOwnerResponseText()!=null && myImprintRateElement.getOwnerResponseText().length()>0){
    		mResponseReplyTxtField.setText(myImprintRateElement.getOwnerResponseText());    		
    	} 
    	
    	// Leaving by the back arrow returns RESULT_OK with an empty actionMode, the same result as
    	// the back key and the left-to-right fling, so the caller sees no change.
    	mBackButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view){
				if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Go Back").build());				
				mProgressbar.setVisibility(ProgressBar.INVISIBLE);				
	        	Intent intent = new Intent();
	        	intent.putExtra("actionMode", "");	        	
	        	setResult(RESULT_OK, intent);
	        	finish();    		    			    			    			    			
    		}   
    	});
    	
    
    	// Checks the trimmed username and password, then builds the login URL and starts
    	// mOwnerLoginSubmitTask. Each failed check shows a dialog and returns before any request
    	// is made.
    	mOwnerLoginButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view){  
    			if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Owner Login").build());				
    			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
    			String username = mUsernameTxtField.getText().toString().trim();  
    			String password = mPasswordTxtField.getText().toString().trim();

    			// Trimming comes first, so a username of only spaces counts as empty.
    			if(username==null || username.length()==0) {   
    				if(!OwnerSigninActivity.this.isFinishing()){
	    				AlertDialog alertDialog;
	    				alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();  	    	    	    		
	    	    		alertDialog.setMessage("User name cannot be empty.");	    	    		 
	    	    		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
	    	    	        new DialogInterface.OnClickListener() {
	    	    	            public void onClick(DialogInterface dialog, int which) {    	    	            		    	    	            			    	    	            			
	    	    	                dialog.dismiss();
	    	    	            }
	    	    	        });  
	    	    		alertDialog.show();    
		    			// Centres the message and pushes it down by 10 density-scaled units. For
		    			// example, a density of 2.0 gives a 20 px top margin. The cast assumes the
		    			// message sits in a FrameLayout.
		    			TextView sv = (TextView) alertDialog.findViewById(android.R.id.message);  
		    	        if(sv !=null){       
		    	        	sv.setGravity(Gravity.CENTER);             	
		    	        	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sv.getLayoutParams();	    	        	
		    	        	params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10.0f);  	    	        	
		    	        	sv.setLayoutParams(params);
		    	        }	    	 	    	        
		    			// Looks up the platform's internal alertTitle id at run time, since it has
		    			// no public constant. If the lookup fails, title is null and centring is
		    			// skipped.
		    			TextView title = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
		    			if(title != null)title.setGravity(Gravity.CENTER);
    				}
	    	        return;
    			}
    			
    			// The rule itself lives in MyGlobalApp.validatePassword. The message below
    			// describes it as at least 8 characters from at least 3 of the 4 character
    			// classes.
    			Boolean passwordValidate = MyGlobalApp.validatePassword(password);
    			if(!passwordValidate && !OwnerSigninActivity.this.isFinishing()){
	    				AlertDialog alertDialog;
	    				alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this).create();
	    	    		alertDialog.setTitle("Invalid Password");
	    	    		alertDialog.setMessage("The password should have at least 8 characters, and the password must include at least 3 out of the 4 categories of characters (upper-case letters, lower-case letters, numbers, and special characters)");
	    	    		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
	    	    	        new DialogInterface.OnClickListener() {
	    	    	            public void onClick(DialogInterface dialog, int which) {
	    	    	            	dialog.dismiss();
	    	    	            }
	    	    	        });    	    			    	    		
	    	    		alertDialog.show();
	    	    		TextView sv = (TextView) alertDialog.findViewById(android.R.id.message);  
	    	        
	    	        	if(sv !=null){       
		    	        	sv.setGravity(Gravity.CENTER);             	
		    	        	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sv.getLayoutParams();	    	        	
		    	        	params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10.0f);  	    	        	
		    	        	sv.setLayoutParams(params);
	    	        	}	    	 	    	        
	    			
	    	        TextView title = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
	    	        if(title != null)title.setGravity(Gravity.CENTER);
	    			return;
    			}

    			// Focus is cleared and the keyboard hidden before the spinner shows, so the
    			// keyboard does not cover the result.
    			hideKeyboard();
    			
				try {
					mProgressbar.setVisibility(ProgressBar.VISIBLE);
					// Business name and phone are stripped to letters and digits; for example,
					// "Joe's Cafe" becomes "JoesCafe" and "(12) 34-56" becomes "123456". The
					// username and password are URL-encoded, and the '+' that URLEncoder produces
					// for a space is turned into %20. Any exception here, such as an unsupported
					// charset, hides the spinner and sends nothing.
					String url = String.format(Locale.US, "%sbusiness-login.php?pubid=%d&appid=%d&name=%s&phone=%s&ywreviews_username=%s&ywreviews_password=%s", 
								"https://api.listings.example/reviews/",
								MyGlobalApp.PUB_ID,
								MyGlobalApp.SEARCH_APP_ID,
								myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""),
								myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", ""),
								URLEncoder.encode(username, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(password, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
								);
					
					// The full URL, query included, is passed as the task's only argument.
					new mOwnerLoginSubmitTask().execute(new String[]{url});
				} catch (Exception e) {
					e.printStackTrace();
					mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				}
         	        	        	    			    			    			    			
    		}
    	});
    	
    	// Logout is local only. It stores false under the login key, persists the map, swaps back
    	// to the login panel and makes no server call.
    	mOwnerLogoutButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view){
    			if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Owner Logout").build());				
    			hideKeyboard();
    			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
    			// Same key as in onResume and the login task. For example, "Joe's Cafe" with phone
    			// "(12) 34-56" gives "JoesCafe123456", so all three places must build it
    			// identically.
    			String logins = String.format("%s%s", myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""), myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", ""));
    			MyGlobalApp.mOwnerClientLogins.put(logins, false);
    			MyGlobalApp.setOwnerClientLogins(MyGlobalApp.mOwnerClientLogins);
    			mLoginScrollView.setVisibility(View.VISIBLE);
    			mOwnerLogoutButton.setVisibility(View.GONE);
    			mResponseScrollView.setVisibility(View.GONE);
    									
		    	// Slides the login panel in from the left, the reverse of the slide used after a
		    	// successful login.
		    	Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_right_fast_in);
		    	mLoginScrollView.startAnimation(anim); 
		    	
    		}
    	});
    	
    	// Sends a GET with the review id to the make-top endpoint. The result is handled in
    	// mResponseTopViewTask.
    	mResponseTopViewButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view){  
    			if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Make Top").build());				
    			hideKeyboard();
    			try {
					mProgressbar.setVisibility(ProgressBar.VISIBLE);
					String url = String.format(Locale.US, "%smake-top-review.php?pubid=%d&appid=%d&reviewid=%d", 
								"https://api.listings.example/reviews/",
								MyGlobalApp.PUB_ID,
								MyGlobalApp.SEARCH_APP_ID,
								myImprintRateElement.getReviewID()
								);
					
					new mResponseTopViewTask().execute(new String[]{url});
				} catch (Exception e) {
					e.printStackTrace();
					mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				}
    		}
    	});
    	
    	// Deleting asks for confirmation first. The request starts only from the Yes button;
    	// Cancel just dismisses the dialog.
    	mResponseDeleteButton.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View view){
    			if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Delete").build());				
    			hideKeyboard();    			
    			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				if(!OwnerSigninActivity.this.isFinishing()){
					AlertDialog alertDialog;
			    	            	
					alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();  	    	    	    		
					alertDialog.setMessage("Are you sure to delete this response?");	    	    		 
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
						new DialogInterface.OnClickListener() {
					        // Shows the spinner and starts mResponseDeleteTask. If building the
					        // URL throws, the error is printed, the spinner stays visible, and the
					        // dialog is still dismissed.
					        public void onClick(DialogInterface dialog, int which) {
					        	try {
									mProgressbar.setVisibility(ProgressBar.VISIBLE);
									String url = String.format(Locale.US, "%sdelete-response.php?pubid=%d&appid=%d&reviewid=%d", 
												"https://api.listings.example/reviews/",
												MyGlobalApp.PUB_ID,
												MyGlobalApp.SEARCH_APP_ID,
												myImprintRateElement.getReviewID()
												);
									
									new mResponseDeleteTask().execute(new String[]{url});
								} catch (Exception e) {
									e.printStackTrace();
								}
					            dialog.dismiss();
					        }
					    });
					alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {				            		    	    	            			    	    	            			
				                dialog.dismiss();
				            }
				        });  
					
					alertDialog.show(); 		
					TextView sv = (TextView) alertDialog.findViewById(android.R.id.message);  
					if(sv !=null){       
		    	        sv.setGravity(Gravity.CENTER);             	
		    	        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sv.getLayoutParams();	    	        	
		    	        params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10.0f);  	    	        	
		    	        sv.setLayoutParams(params);
			        }	    	 	    	        
			    			
			        TextView title = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
			        if(title !=null)title.setGravity(Gravity.CENTER);
				}
        
    		}
    	});   
    	
    	
    	// Sends the trimmed reply text for this review. Success closes the activity with
    	// actionMode "edit" and the new text and date.
    	mResponseReplyButton.setOnClickListener(new View.OnClickListener(){
    		
    		public void onClick(View view){
    			if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Edit Response Reply").build());				
    			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
    			hideKeyboard();
    			String responseText = mResponseReplyTxtField.getText().toString().trim();    			
    			// The text is trimmed before this check, so a reply of only whitespace is rejected
    			// with a dialog and nothing is sent.
    			if(responseText==null || responseText.length()==0) {    
    				if(!OwnerSigninActivity.this.isFinishing()){
	    				AlertDialog alertDialog;
	    				alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();  	    	    	    		
	    	    		alertDialog.setMessage("Response cannot be empty.");	    	    		 
	    	    		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
	    	    	        new DialogInterface.OnClickListener() {
	    	    	            public void onClick(DialogInterface dialog, int which) {    	    	            		    	    	            			    	    	            			
	    	    	                dialog.dismiss();
	    	    	            }
	    	    	        });    	    			    	    		
	    	    		alertDialog.show();
	    	    		TextView sv = (TextView) alertDialog.findViewById(android.R.id.message);  
	    	        
	    	        	if(sv !=null){       
		    	        	sv.setGravity(Gravity.CENTER);             	
		    	        	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sv.getLayoutParams();	    	        	
		    	        	params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10.0f);  	    	        	
		    	        	sv.setLayoutParams(params);
	    	        	}	    	 	    	        
	    			
	    	        TextView title = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
	    	        if(title !=null)title.setGravity(Gravity.CENTER);
    				}    				
	    	        return;
    			}
    			    			
				try {
					mProgressbar.setVisibility(ProgressBar.VISIBLE);
					// The URL carries only ids and doupdate=0. The reply text travels as the
					// second task argument and is posted in the request body, not the query
					// string.
					String url = String.format(Locale.US, "%sbusiness_response.php?pubid=%d&appid=%d&reviewid=%d&doupdate=%d", 
								"https://api.listings.example/reviews/",
								MyGlobalApp.PUB_ID,
								MyGlobalApp.SEARCH_APP_ID,
								myImprintRateElement.getReviewID(),
								0
								);
					
					new mResponseRelySubmitTask().execute(new String[]{url, responseText});
				} catch (Exception e) {
					mProgressbar.setVisibility(ProgressBar.INVISIBLE);
					e.printStackTrace();
				}							    			    			    			
    		}
    	});
    	
    	// Shows the login form from its top. Orientation is locked to portrait after layout setup,
    	// so the landscape fullscreen branch above applies only if the activity starts in
    	// landscape.
    	mLoginScrollView.fullScroll(ScrollView.FOCUS_UP);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();		
		// Looks up the tracking id for the start location. Analytics is enabled only when the id
		// is non-null, non-empty, and not equal (ignoring case) to the literal excluded id.
		String tmpString = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);    		     		
		if(tmpString !=null && tmpString.length()>0 && !tmpString.equalsIgnoreCase("UA-00000000-0")){
			mEnableGoogleAnalytics = true;
			mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		// Activity start and stop are reported only when tracking was enabled above, keeping the
		// two reports paired.
		if(mEnableGoogleAnalytics)GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		// Uses the flag as it was left by the most recent onStart.
		if(mEnableGoogleAnalytics)GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	protected void onResume() { 
		try{	
			// Rebuilds the login key on every resume. A stored true shows the response panel and
			// logout button; anything else shows the login form, so the panel matches the
			// persisted state after returning to this screen.
			String logins = String.format("%s%s", myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""), myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", ""));
			if(MyGlobalApp.checkOwnerLogins(logins)==true){
				mLoginScrollView.setVisibility(View.GONE);
				mOwnerLogoutButton.setVisibility(View.VISIBLE);
				mResponseScrollView.setVisibility(View.VISIBLE);
			}else{
				mLoginScrollView.setVisibility(View.VISIBLE);
				mOwnerLogoutButton.setVisibility(View.GONE);
				mResponseScrollView.setVisibility(View.GONE);
			}		
		
			Bundle viewBundle = new Bundle();
			viewBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			viewBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "OwnerSigninActivity");	
			// A Firebase view_item event is logged on each resume, and a screen view is sent to
			// the tracker when enabled.
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, viewBundle);
			if(mEnableGoogleAnalytics){
				mTracker.setScreenName("OwnerSigninActivity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}		
		}catch (Exception e) {/**/}	
	    // super.onResume is called outside the try, so it runs even when the block above throws.
	    super.onResume();  
	}	
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		  // Portrait is re-requested on every configuration change, and the fullscreen flag
		  // follows the reported orientation as it does in onCreate.
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		  if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
		    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		    	   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    }else{
		    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  }
		  super.onConfigurationChanged(newConfig);
	}
		
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {          
		super.onActivityResult(requestCode, resultCode, data);     
		
	}
	
	//******************** Begin Gesture Wiping ***************************************
	@Override
	public boolean onTouchEvent(MotionEvent me) {
        // All activity-level touches go to the gesture detector, so its return value (from onFling
        // and the other callbacks) decides whether the event is consumed.
        return mGestureDetector.onTouchEvent(me);
	}

     // A left to right swipe goes back
	@Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {                                             
            try {
                 // A fling with more than 250 px of vertical travel is ignored outright. Otherwise
                 // at least 120 px of travel in one direction and a horizontal speed above 200
                 // px/s are needed. For example, start x=100, end x=300, vertical travel 40 and
                 // velocityX 800 goes back.
                 if (Math.abs(e1.getY() - e2.getY()) > 250){ // too much vertical movement
             		return false; 
                 }                                              
                 if(e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200){    // right to left swipe
                	 return false;
                 }else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {    //left to right swipe
                	// Only the left-to-right fling acts. It finishes with an empty actionMode,
                	// just like the back arrow and back key, and returns true to consume the
                	// event.
                	if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder().setCategory("GestureDetector Category").setAction("onFling").setLabel("Go Back").build());
 					Intent intent = new Intent();
 					intent.putExtra("actionMode", ""); 					
 					setResult(RESULT_OK, intent);
 					finish();                 	       			                   	       			
  	                return true;          
	                 }else if(e1.getY() - e2.getY() > 120 && Math.abs(velocityX) > 200){ //bottom to up swipe
	                	 return false;	                                    	
	                 }else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityX) > 200) { // up to bottom swipe    	    
	                	 return false;	                 	
	                 }
         } catch (Exception e) {}          
         return false;
    }
	@Override
	public boolean onDown(MotionEvent e) { return false; }
	@Override
	public void onLongPress(MotionEvent e) {}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
	@Override
	public void onShowPress(MotionEvent e) {}
	@Override
	public boolean onSingleTapUp(MotionEvent e) { return false; }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same empty-actionMode result as the back arrow and is consumed.
		// All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mEnableGoogleAnalytics)mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click").setLabel("Go Back").build());
			
			Intent intent = new Intent();
        	intent.putExtra("actionMode", "");        	
        	setResult(RESULT_OK, intent);
        	finish();        			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
	}
	//******************** End Gesture Wiping ***************************************
	private void hideKeyboard(){
		// Clears focus from all three text fields, then hides the soft keyboard using the window
		// token of whatever view holds focus now. If no view has focus, the keyboard is not
		// explicitly hidden.
		mResponseReplyTxtField.clearFocus();
		mUsernameTxtField.clearFocus();
		mPasswordTxtField.clearFocus();
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
	}
	
	/**
	 * Loaded and given bounds in onCreate.
	 */
	public Drawable mEditTextDrawablRight;	
	/**
	 * Posts the reply text for one review. Argument 0 is the URL and argument 1 is the raw reply
	 * text. The result is a JSON array, or null on any failure.
	 */
	private class mResponseRelySubmitTask extends AsyncTask<String, Void, JSONArray>{					
		@Override
		protected JSONArray doInBackground(String... arrayInput) {
			try{
			    // Opens a connection wrapped by Firebase performance monitoring, applies the
			    // shared timeout to both connect and read, and sends a form-encoded POST.
			    URL url = new URL(arrayInput[0]);   
			    // The body is a single field. For example, "great service" becomes
			    // "response=great%20service", because the '+' that URLEncoder uses for a space is
			    // replaced with %20; a literal '+' is already %2B and is left alone.
			    String data = String.format("response=%s", URLEncoder.encode(arrayInput[1], MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));	    
			    URLConnection conn = null;
			    conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());	
			      
			    conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			    
			    conn.setDoOutput(true);
			    conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			    ((HttpURLConnection) conn).setRequestMethod("POST");
			    // Get the output stream of the URLConnection
			    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			    // Write out the bytes of the content string to the stream.
			    wr.write(data);
			    // The writer is flushed and closed before getInputStream is called, so the full
			    // body is sent before the response is read.
			    wr.flush();
			    wr.close();
			  
			    // Read response from the input stream.
			    String responseString = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			    // The reply must parse as a JSON array. Any I/O or parse exception is swallowed,
			    // and null is returned.
			    JSONArray responseJSONArray = new JSONArray(responseString);
			    return responseJSONArray; 	
			    }catch(Exception e){}
		return null;
		}
		@Override
		protected void onPostExecute(JSONArray responseJSONArray) {
			try{
				mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				// Success needs a non-empty array, and its first object must hold a "timestamp"
				// string. A null or empty array falls through to the error dialog.
				if(responseJSONArray != null && responseJSONArray.length()>0){
					String res = responseJSONArray.getJSONObject(0).getString("timestamp");					
					String responseOwnerDate;
					// The AM/PM marker is read from the second-to-last character, and the last six
					// characters are dropped. For example, "...10:15:42 pm" becomes "...10:15 PM".
					// A timestamp shorter than this throws, and the exception is swallowed.
					if(res.charAt(res.length()-2) == 'p' || res.charAt(res.length()-2) == 'P'){
						responseOwnerDate = String.format("%s PM", res.substring(0, res.length()-6));
					}else {
						responseOwnerDate = String.format("%s AM", res.substring(0, res.length()-6));
					}					
					
					// The text is re-read from the field rather than taken from the task input. It
					// is stored on the review and returned with actionMode "edit" and the
					// formatted date.
					myImprintRateElement.setOwnerResponseText(mResponseReplyTxtField.getText().toString().trim());
					myImprintRateElement.setOwnerResponseDate(responseOwnerDate);
					
		        	Intent intent = new Intent();
		        	intent.putExtra("actionMode", "edit");
		        	intent.putExtra("ownerText", mResponseReplyTxtField.getText().toString().trim());
		        	intent.putExtra("ownerdate", responseOwnerDate);
		        	setResult(RESULT_OK, intent);
		        	finish();					
					return;		   
				}
				// The dialog is only shown while the activity is still running, since showing one
				// on a finishing activity can fail.
				if(!OwnerSigninActivity.this.isFinishing()){
					AlertDialog alertDialog;	    				
					alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();  	    	    	    		
					alertDialog.setMessage("Error in processing data. please try it again.");	    	    		 
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {    	    	            		    	    	            			    	    	            			
						        dialog.dismiss();
						    }
						});    	    			    	    		
					alertDialog.show();
					TextView sv = (TextView) alertDialog.findViewById(android.R.id.message);  
		    	        
					if(sv !=null){       
					    sv.setGravity(Gravity.CENTER);             	
					    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sv.getLayoutParams();	    	        	
					    params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10.0f);  	    	        	
					    sv.setLayoutParams(params);
					}	    	 	    	        
						
					TextView title = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if(title !=null)title.setGravity(Gravity.CENTER);
				}
				
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Logs the owner in for this business. Argument 0 is the full login URL, and the result is the
	 * server's JSON object, or null on any failure.
	 */
	private class mOwnerLoginSubmitTask extends AsyncTask<String, Void, JSONObject>{					
		@Override
		protected JSONObject doInBackground(String... arrayInput) {
			try{	
				// Only the part before '?' is opened as the connection URL. The whole string,
				// query included, is then passed to IP_Methods.postQuery along with the
				// connection.
				URL url = new URL(arrayInput[0].substring(0, arrayInput[0].indexOf('?')));               
			    URLConnection conn = null;
			    conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());	
			                	
			    conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);  
			       			        
			    IP_Methods.postQuery(conn, arrayInput[0]);
			    // Read response from the input stream.
			    String responseString = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			    // The reply must be a JSON object. Any exception along the way returns null.
			    JSONObject responseJSONArray = new JSONObject(responseString);
			    return responseJSONArray; 	
			    }catch(Exception e){}
			return null;
		}
		@Override
		protected void onPostExecute(JSONObject responseArray) {			
			try{	
				// Expects "status" and a "result" array. If the task returned null or a key is
				// missing, the exception is swallowed and only the spinner is hidden below.
				String strResponseStatus = responseArray.getString("status");
				JSONArray jarrayResult = responseArray.getJSONArray("result");
				if(strResponseStatus.equalsIgnoreCase("error")){					
					if(!OwnerSigninActivity.this.isFinishing()){
	    				AlertDialog alertDialog;	    				
			        	alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();  	    	    	    		
			        	alertDialog.setTitle("Login Error");	 
	    	    		// On status "error", the first element of "result" is shown as the dialog
	    	    		// message.
	    	    		alertDialog.setMessage(jarrayResult.getString(0));	    	    		 
	    	    		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
	    	    	        new DialogInterface.OnClickListener() {
	    	    	            public void onClick(DialogInterface dialog, int which) {    	    	            		    	    	            			    	    	            			
	    	    	                dialog.dismiss();
	    	    	            }
	    	    	        });    	    			    	    		
	    	    		alertDialog.show();
	    	    		TextView sv = (TextView) alertDialog.findViewById(android.R.id.message);  
	    	        
	    	        	if(sv !=null){       
		    	        	sv.setGravity(Gravity.CENTER);             	
		    	        	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sv.getLayoutParams();	    	        	
		    	        	params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10.0f);  	    	        	
		    	        	sv.setLayoutParams(params);
	    	        	}	    	 	    	        
	    			
	    	        TextView title = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
	    	        if(title !=null)title.setGravity(Gravity.CENTER);
	    	        
					}	    			
				}else{
					// Any status other than "error" counts as success. The login key is stored as
					// true and persisted, so onResume keeps showing the response panel, and the
					// panel slides in.
					String logins = String.format("%s%s", myImprintRateElement.getBusinessName().replaceAll("[^a-zA-Z0-9]", ""), myImprintRateElement.getPhone().replaceAll("[^a-zA-Z0-9]", ""));
					MyGlobalApp.mOwnerClientLogins.put(logins, true);
					MyGlobalApp.setOwnerClientLogins(MyGlobalApp.mOwnerClientLogins);
					mLoginScrollView.setVisibility(View.GONE);
	    			mOwnerLogoutButton.setVisibility(View.VISIBLE);
	    			mResponseScrollView.setVisibility(View.VISIBLE);
	    			
	    	    	Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_left_fast_in);
	    	    	mResponseScrollView.startAnimation(anim); 					
				}														
			}catch (Exception e) {}
			// Runs on every path, including the swallowed exceptions, so the spinner never stays
			// up after a login attempt.
			mProgressbar.setVisibility(ProgressBar.INVISIBLE);
		}
	}
	
	/**
	 * Deletes the owner reply with a GET request. The result is the response body with newlines
	 * removed, or null on failure.
	 */
	private class mResponseDeleteTask extends AsyncTask<String, Void, String>{					
		@Override
		protected String doInBackground(String... arrayInput) {
			try{
				URL url = new URL(arrayInput[0]);               
			    URLConnection conn = null;
			    conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());	
			                	
			    conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);  
			       
			    // No method or body is set, so the request is a plain read of the URL. Newlines
			    // are removed so that a body like "1\n" compares equal to "1".
			    String responseString = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			    return responseString.replaceAll("\n", "");	   	
			    }catch(Exception e){}
		return null;
		}
		@Override
		protected void onPostExecute(String responseString) {
			try{
				mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				// Only an exact "1" is success. Anything else, including null from a failed
				// request, shows the error dialog.
				if(responseString != null && responseString.equals("1")){				
					myImprintRateElement.setOwnerResponseText(null);
					myImprintRateElement.setOwnerResponseDate(null);
					
		        	Intent intent = new Intent();
		        	// The local reply text and date are cleared before returning, and the caller
		        	// gets actionMode "delete".
		        	intent.putExtra("actionMode", "delete");
		        	setResult(RESULT_OK, intent);
		        	finish();
		    		return;
				}
				if(!OwnerSigninActivity.this.isFinishing()){
					AlertDialog alertDialog;	    				
					alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();  	    	    	    		
					alertDialog.setMessage("Error in processing data. please try it again.");	    	    		 
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {    	    	            		    	    	            			    	    	            			
						        dialog.dismiss();
						    }
						});    	    			    	    		
					alertDialog.show();
					TextView sv = (TextView) alertDialog.findViewById(android.R.id.message);  
		    	        
					if(sv !=null){       
					    sv.setGravity(Gravity.CENTER);             	
					    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sv.getLayoutParams();	    	        	
					    params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10.0f);  	    	        	
					    sv.setLayoutParams(params);
					}	    	 	    	        
						
					TextView title = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if(title !=null)title.setGravity(Gravity.CENTER);
				}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Asks the server to make this review the top one, using the same GET and "1"-means-success
	 * handling as mResponseDeleteTask.
	 */
	private class mResponseTopViewTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected String doInBackground(String... arrayInput) {
			try{
				URL url = new URL(arrayInput[0]);               
			    URLConnection conn = null;
			    conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());	
			    
		       
			    conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);  
			       
			    String responseString = IP_Methods.convertStreamToString(conn.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			    return responseString.replaceAll("\n", "");	   	
			    }catch(Exception e){}
		return null;
		}
		@Override
		protected void onPostExecute(String responseString) {
			try{
				mProgressbar.setVisibility(ProgressBar.INVISIBLE);
				if(responseString != null && responseString.equals("1")){				
					myImprintRateElement.setOwnerResponseText(null);
					myImprintRateElement.setOwnerResponseDate(null);
					
		        	Intent intent = new Intent();
		        	// On success the caller gets actionMode "top". The reply text and date on the
		        	// review are set to null just before, as in the delete task.
		        	intent.putExtra("actionMode", "top");
		        	setResult(RESULT_OK, intent);
		        	finish();
		    		return;
				}
				if(!OwnerSigninActivity.this.isFinishing()){
					AlertDialog alertDialog;	    				
					alertDialog = new AlertDialog.Builder(OwnerSigninActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();  	    	    	    		
					alertDialog.setMessage("Error in processing data. please try it again.");	    	    		 
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {    	    	            		    	    	            			    	    	            			
						        dialog.dismiss();
						    }
						});    	    			    	    		
					alertDialog.show();
					TextView sv = (TextView) alertDialog.findViewById(android.R.id.message);  
		    	        
					if(sv !=null){       
					    sv.setGravity(Gravity.CENTER);             	
					    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sv.getLayoutParams();	    	        	
					    params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10.0f);  	    	        	
					    sv.setLayoutParams(params);
					}	    	 	    	        
						
					TextView title = (TextView) alertDialog.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if(title !=null)title.setGravity(Gravity.CENTER);
				}
			} catch (Exception e) {}
		}
	}
}
