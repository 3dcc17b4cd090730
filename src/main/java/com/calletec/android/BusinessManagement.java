/*
 * Shows a form for writing a review of the business passed in the launching intent and sends it to
 * a review server. onCreate wires the text fields, six image slots, the consent text and the
 * buttons. Picked images come back through onActivityResult, which keeps uploadedFileNames at one
 * path per slot. Submitting checks the form, puts the form fields, logged-in user and business
 * details into the query string, and hands the review text to mReviewSubmitTask, which posts it
 * off the UI thread and shows the server's answer in a dialog. The back key or a left-to-right
 * fling closes the screen, while onStart, onResume and onStop handle analytics, logo branding and
 * prefilled user details.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that is also its own gesture and touch listener, so swipes on the background and on the
 * buttons go through the same mGestureDetector.
 */
public class BusinessManagement extends Activity implements OnGestureListener, OnTouchListener
{
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyHeaderSearch,	mSkickyLogoImageView;
	LayoutInflater mSaverCouponInflater;
	
	private Handler mSaveCouponDataHandler = new Handler();
	
	/**
	 * Created in onCreate and fed by both onTouchEvent and onTouch; only its fling callback acts.
	 */
	private GestureDetector mGestureDetector = null;
	
	private ScrollView mReviewScrollView;
	private LinearLayout mReviewContainerLayout;
	RelativeLayout mRefineMenuLayout;
	
	private ImageView mBackButton,mReviewSubmitButton;
	
	private Button mReviewSignButton;
	
	RatingBar mReviewRatingBar;
	
	ProgressBar mProgressbar;
	
	/**
	 * Review form inputs; the name, subject and city values go into the request URL, and the
	 * review text goes into the POST body.
	 */
	EditText mReviewUsernameTxtField,mReviewEmailTxtField,mReviewSubjectField,mReviewCityField,mReviewTextField; 

	boolean mIsStickyHeader=false;
	/**
	 * Google Analytics variables
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * Request codes 10 to 15 map one to one onto the six image slots, so onActivityResult can tell
	 * which slot a picked image belongs to.
	 */
	private static int INTENT_CODE_SELECT_PICTURE_1 = 10;
	private static int INTENT_CODE_SELECT_PICTURE_2 = 11;
	private static int INTENT_CODE_SELECT_PICTURE_3 = 12;
	private static int INTENT_CODE_SELECT_PICTURE_4 = 13;
	private static int INTENT_CODE_SELECT_PICTURE_5 = 14;
	private static int INTENT_CODE_SELECT_PICTURE_6 = 15;
	
	// Multipart boundary used when uploading review images
	private static String HTTP_FIELD_BOUNDARY = "==================================";
	
	/**
	 * Absolute paths of the picked images in pick order; each slot's current path is also kept as
	 * its name view's tag, so a re-pick can remove the old entry.
	 */
	ArrayList<String> uploadedFileNames;
	
	TextView mImprintWriteReviewTitle,mReviewChooserTitle;
	
	/**
	 * Six image slot rows, each with its own picker button and file name label; all start hidden
	 * and are revealed one at a time by mAddAnotherImageButton.
	 */
	LinearLayout mReviewFileContainer1,mReviewFileContainer2,mReviewFileContainer3,mReviewFileContainer4,
	mReviewFileContainer5,mReviewFileContainer6;
	Button mChooseFileButton1,mChooseFileButton2,mChooseFileButton3,mChooseFileButton4,mChooseFileButton5,
	mChooseFileButton6;
	TextView mChooseFileNameView1,mChooseFileNameView2,mChooseFileNameView3,mChooseFileNameView4,mChooseFileNameView5,
	mChooseFileNameView6;
	Button mAddAnotherImageButton;
	/**
	 * Count of "add another image" clicks; it picks the slot to reveal next and stops at 5.
	 */
	int currentFileContainerIndex;
	/**
	 * Consent box that must be checked before a review is sent; the clickable consent text can
	 * also toggle it.
	 */
	CheckBox chkVerifyGeninue;
	TextView verifyIndicatorText;
	/**
	 * Cross icon loaded in onCreate with its bounds set to its intrinsic size, which
	 * setCompoundDrawables needs before it can draw a drawable.
	 */
	public Drawable mEditTextDrawablRight;
	/**
	 * Business being reviewed, built from the intent extras; it supplies the name, phone, profile
	 * level and section id sent with the review.
	 */
	private Imprint myImprint;
	
	
	/**
	 * Builds the screen: sets fullscreen by orientation, applies the configured header colours,
	 * finds and wires every view, fills the city from the current search location, then locks the
	 * screen to portrait.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Landscape hides the status bar and portrait shows it; onConfigurationChanged repeats the
		// same check later.
		Configuration config = getResources().getConfiguration();
		// check screen orientation
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} 
		else 
		{
			// We are in Portrait 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.imprint_business_listing);
		
		//-------------- Set up firebase analytics ---------------------//
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		mStickyHeaderLayout=(RelativeLayout)findViewById(R.id.StickyheaderLayout);
		// Colour strings from settings are parsed inside try blocks, so an empty or malformed
		// value leaves the layout's own colour in place.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR!=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)
		{
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
			}
		}
		mStickyHeaderSearch = (ImageView)findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo);
		
		mSaverCouponInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mProgressbar=(ProgressBar)findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);
		
		// The activity is both the context and the listener, so onFling below receives the
		// detected flings.
		mGestureDetector = new GestureDetector(this, this);
		
		/**
		 * Retrieve intent data
		 */
		Bundle extras = getIntent().getExtras();
		
		// Throws on a missing drawable, so this must stay before any use of the field.
		mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
		mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());
		/**
		 * Setup Object from the intent data
		 */
		myImprint = Imprint.fromBundle(extras);
		
		// An OnClickListener makes this header clickable, so taps on it are taken here and don't
		// fall through to views beneath; the listener itself does nothing.
		mRefineMenuLayout=(RelativeLayout)findViewById(R.id.review_write_headerview);
		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK!=null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length()>0)
		{
			try {
				mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch (Exception e) {
			}
		}
		mRefineMenuLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mImprintWriteReviewTitle=(TextView)findViewById(R.id.imprint_writereview_Title);
		mImprintWriteReviewTitle.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR!=null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)
		{
			try {
				mImprintWriteReviewTitle.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
			}
		}
		mBackButton=(ImageView)findViewById(R.id.write_review_back);
		mReviewSubmitButton=(ImageView)findViewById(R.id.imprint_review_submit);
		mReviewSignButton=(Button)findViewById(R.id.imprint_review_signin);
		
		mReviewScrollView=(ScrollView)findViewById(R.id.reviewScrollView);
		mReviewContainerLayout=(LinearLayout)findViewById(R.id.review_container_layout);
		
		mReviewRatingBar=(RatingBar)findViewById(R.id.imprint_ratingbar);
		mReviewRatingBar.setRating(0);
		
		mReviewUsernameTxtField=(EditText)findViewById(R.id.review_name_textfield);
		mReviewEmailTxtField=(EditText)findViewById(R.id.review_email_textfield);
		mReviewSubjectField=(EditText)findViewById(R.id.review_subject_textfield);
		mReviewCityField=(EditText)findViewById(R.id.search_city_textfield);
		mReviewTextField=(EditText)findViewById(R.id.search_review_textfield);
		
		// All five text fields select their whole content on focus, so one keystroke replaces a
		// prefilled value such as the logged-in name or the default city.
		mReviewUsernameTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mReviewUsernameTxtField.selectAll();
				}
			}
		});
		
		mReviewEmailTxtField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mReviewEmailTxtField.selectAll();
				}
			}
		});
		
		mReviewSubjectField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mReviewSubjectField.selectAll();
				}
			}
		});
		
		mReviewCityField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mReviewCityField.selectAll();
				}
			}
		});
		
		mReviewTextField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mReviewTextField.selectAll();
				}
			}
		});
		
		// Starts with no picked images and the slot counter at 0; both feed the add-image button
		// and onActivityResult.
		uploadedFileNames=new ArrayList<String>();
		currentFileContainerIndex=0;
		mReviewChooserTitle=(TextView)findViewById(R.id.review_choose_file_Title);
		mReviewChooserTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
	
		mReviewFileContainer1=(LinearLayout)findViewById(R.id.review_file_container1);
		mChooseFileButton1=(Button)findViewById(R.id.imprint_choose_file1);
		// Each picker button opens the system chooser for any image type and tags the request with
		// its slot's code; the result lands in onActivityResult.
		mChooseFileButton1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("image for","1");//-- Tag
				startActivityForResult(Intent.createChooser(intent, "Choose Image"),
						INTENT_CODE_SELECT_PICTURE_1);
			}
		});
		mChooseFileNameView1=(TextView)findViewById(R.id.imprint_choose_file_name1);
		mChooseFileNameView1.setTypeface(MyGlobalApp.mSofiaProRegulartf);
	
		mReviewFileContainer2=(LinearLayout)findViewById(R.id.review_file_container2);
		mChooseFileButton2=(Button)findViewById(R.id.imprint_choose_file2);
		mChooseFileButton2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("image for","2");//-- Tag
				startActivityForResult(Intent.createChooser(intent, "Choose Image"),
						INTENT_CODE_SELECT_PICTURE_2);
			}
		});
		mChooseFileNameView2=(TextView)findViewById(R.id.imprint_choose_file_name2);
		mChooseFileNameView2.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		mReviewFileContainer3=(LinearLayout)findViewById(R.id.review_file_container3);
		mChooseFileButton3=(Button)findViewById(R.id.imprint_choose_file3);
		mChooseFileButton3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("image for","3");//-- Tag
				startActivityForResult(Intent.createChooser(intent, "Choose Image"),
						INTENT_CODE_SELECT_PICTURE_3);
			}
		});
		mChooseFileNameView3=(TextView)findViewById(R.id.imprint_choose_file_name3);
		mChooseFileNameView3.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		mReviewFileContainer4=(LinearLayout)findViewById(R.id.review_file_container4);
		mChooseFileButton4=(Button)findViewById(R.id.imprint_choose_file4);
		mChooseFileButton4.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("image for","4");//-- Tag
				startActivityForResult(Intent.createChooser(intent, "Choose Image"),
						INTENT_CODE_SELECT_PICTURE_4);
			}
		});
		mChooseFileNameView4=(TextView)findViewById(R.id.imprint_choose_file_name4);
		mChooseFileNameView4.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		mReviewFileContainer5=(LinearLayout)findViewById(R.id.review_file_container5);
		mChooseFileButton5=(Button)findViewById(R.id.imprint_choose_file5);
		mChooseFileButton5.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("image for","5");//-- Tag
				startActivityForResult(Intent.createChooser(intent, "Choose Image"),
						INTENT_CODE_SELECT_PICTURE_5);
			}
		});
		mChooseFileNameView5=(TextView)findViewById(R.id.imprint_choose_file_name5);
		mChooseFileNameView5.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		mReviewFileContainer6=(LinearLayout)findViewById(R.id.review_file_container6);
		mChooseFileButton6=(Button)findViewById(R.id.imprint_choose_file6);
		mChooseFileButton6.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("image for","6");//-- Tag
				startActivityForResult(Intent.createChooser(intent, "Choose Image"),
						INTENT_CODE_SELECT_PICTURE_6);
			}
		});
		mChooseFileNameView6=(TextView)findViewById(R.id.imprint_choose_file_name6);
		mChooseFileNameView6.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		// Each click reveals the slot numbered one above the new count: the first click shows
		// container 2, the fifth shows container 6.
		mAddAnotherImageButton=(Button)findViewById(R.id.imprint_add_another_Image);
		mAddAnotherImageButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				mProgressbar.setVisibility(View.INVISIBLE);
				currentFileContainerIndex++;
				
				if(1==currentFileContainerIndex)
					mReviewFileContainer2.setVisibility(View.VISIBLE);
				else if(2==currentFileContainerIndex)
					mReviewFileContainer3.setVisibility(View.VISIBLE);
				else if(3==currentFileContainerIndex)
					mReviewFileContainer4.setVisibility(View.VISIBLE);
				else if(4==currentFileContainerIndex)
					mReviewFileContainer5.setVisibility(View.VISIBLE);
				else if(5==currentFileContainerIndex)
					mReviewFileContainer6.setVisibility(View.VISIBLE);
				
				// Once the count reaches 5 the button hides, so no sixth click can push the count
				// past the last slot.
				if(currentFileContainerIndex<5)
					mAddAnotherImageButton.setVisibility(View.VISIBLE);
				else
					mAddAnotherImageButton.setVisibility(View.GONE);
			}
		});
		mAddAnotherImageButton.setOnTouchListener(this);
		
		// Every slot, including the first, starts hidden; the add-image button only ever reveals
		// containers 2 to 6.
		mReviewFileContainer1.setVisibility(View.GONE);
		mReviewFileContainer2.setVisibility(View.GONE);
		mReviewFileContainer3.setVisibility(View.GONE);
		mReviewFileContainer4.setVisibility(View.GONE);
		mReviewFileContainer5.setVisibility(View.GONE);
		mReviewFileContainer6.setVisibility(View.GONE);
		
		chkVerifyGeninue=(CheckBox)findViewById(R.id.cbverifygenuine);
		verifyIndicatorText =(TextView)findViewById(R.id.imprint_verify_indicator);

		// The offsets used below depend on this exact wording: characters 0 to 69 are the opening
		// clause through "and ", 69 to 104 are "agree with all terms and conditions", and 104 to
		// 224 run to the end of the 224-character text.
		String displayText="I verify that this review is my genuine opinion of this business and " +
				"agree with all terms and conditions of this app. " +
				"I understand that by submitting this review that I am " +
				"not communicating directly with the business itself.";

		// Three clickable spans over three ranges: the outer two toggle the consent box when
		// tapped, and the middle one contains "terms and conditions", so tapping it changes
		// nothing.
		SpannableString tempSpannableStr =new SpannableString(displayText);
		tempSpannableStr.setSpan(new MyClickableSpan(displayText.substring(0,69)), 0,69, 0);
		tempSpannableStr.setSpan(new MyClickableSpan(displayText.substring(69,104)),69, 104, 0);
		tempSpannableStr.setSpan(new MyClickableSpan(displayText.substring(104)), 104, 224, 0);
		// The middle range is blue and the outer ranges black; with underlines turned off in
		// MyClickableSpan, colour alone marks the middle phrase.
		tempSpannableStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0,69, 0);
		tempSpannableStr.setSpan(new ForegroundColorSpan(Color.BLUE),69,104, 0);
		tempSpannableStr.setSpan(new ForegroundColorSpan(Color.BLACK), 104, 224, 0);
		// LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
		verifyIndicatorText.setMovementMethod(LinkMovementMethod.getInstance());
		verifyIndicatorText.setText(tempSpannableStr, TextView.BufferType.SPANNABLE);
		verifyIndicatorText.setSelected(true);
		// The city defaults to the current search location; the user can edit it before
		// submitting.
		mReviewCityField.setText(MyGlobalApp.START_SEARCH_LOCATION);
		
		mBackButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				mProgressbar.setVisibility(View.INVISIBLE);
				/**
				 * Close calling activity
				 */
				finish();
			}
		});
		mBackButton.setOnTouchListener(this);
		
		// Opens the main container in its log-in mode; code 7890 lets onActivityResult fill name
		// and email from the logged-in user when it returns RESULT_OK.
		mReviewSignButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mProgressbar.setVisibility(View.INVISIBLE);
				
				Intent logIntent = new Intent(BusinessManagement.this, MainContainerActivity.class);
				logIntent.putExtra("DefaultFragmentMode", "Log In");
				startActivityForResult(logIntent, 7890);
			}
		});
		mReviewSignButton.setOnTouchListener(this);
		
		// Checks the form, builds the request URL, and starts the upload task; every failure path
		// shows a dialog or stops quietly, and nothing is sent until all checks pass.
		mReviewSubmitButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Boolean isUsernameEmpty = false;
				Boolean isSubjectEmpty = false;
				
				// Trimmed values, so a field holding only spaces counts as empty.
				String userName = mReviewUsernameTxtField.getText().toString().trim();
				String subject = mReviewSubjectField.getText().toString().trim();
				
				if(userName!=null && userName.length()!=0)
					isUsernameEmpty = false;
				else
					isUsernameEmpty = true;
				
				if(subject!=null && subject.length()!=0)
					isSubjectEmpty = false;
				else
					isSubjectEmpty = true;

				// A rating of 0 counts as missing, just like an empty name or title; the email and
				// city fields are optional here.
				if(isUsernameEmpty||isSubjectEmpty||(0==mReviewRatingBar.getRating()))
				{
					// Name, review title and rating are required
					if(!isFinishing())
					{
						final AlertDialog myNullNameDialog = new AlertDialog.Builder(BusinessManagement.this,AlertDialog.THEME_HOLO_LIGHT).create();
						myNullNameDialog.setMessage("Name or review title or rating star is empty");
						myNullNameDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						myNullNameDialog.show();
						// After show(), the message view is centred and pushed down by 10
						// density-independent units, for example 20 px at a density of 2.0.
						TextView messageText = (TextView)myNullNameDialog.findViewById(android.R.id.message);
						if(messageText!=null){
							messageText.setGravity(Gravity.CENTER);
							FrameLayout.LayoutParams framelayout = (FrameLayout.LayoutParams) messageText.getLayoutParams();
							framelayout.topMargin = (int) (MyGlobalApp.mScreenDensity*10);
							messageText.setLayoutParams(framelayout);
						}

						// The dialog title view is looked up by its framework id name; a null
						// result skips centring it.
						int alertTitleId =BusinessManagement.this.getApplicationContext().getResources()
								.getIdentifier("alertTitle", "id", "android");
						TextView alertTitle = (TextView) myNullNameDialog.findViewById(alertTitleId);
						if(alertTitle!=null)
							alertTitle.setGravity(Gravity.CENTER);
					}
					return;
				}
				// check if the user checked the I verify this is genuine box
				if(!chkVerifyGeninue.isChecked())
				{
					// The consent check runs only after the required fields pass, so the user sees
					// at most one dialog per tap.
					if(!isFinishing())
					{
						final AlertDialog myVerifyGenuineDialog = new AlertDialog.Builder(BusinessManagement.this,AlertDialog.THEME_HOLO_LIGHT).create();
						myVerifyGenuineDialog.setMessage("You must verify that this review is genuine!");
						myVerifyGenuineDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			        	myVerifyGenuineDialog.show();
			        	TextView messageText = (TextView)myVerifyGenuineDialog.findViewById(android.R.id.message);
			        	if(messageText!=null){
			        		messageText.setGravity(Gravity.CENTER);
			        		FrameLayout.LayoutParams framelayout = (FrameLayout.LayoutParams) messageText.getLayoutParams();
			        		framelayout.topMargin = (int) (MyGlobalApp.mScreenDensity*10);
			        		messageText.setLayoutParams(framelayout);
			        	}

		        		int alertTitleId =BusinessManagement.this.getApplicationContext().getResources()
		        				.getIdentifier("alertTitle", "id", "android");
		        		TextView alertTitle = (TextView) myVerifyGenuineDialog.findViewById(alertTitleId);
			        	if(alertTitle!=null)
		        			alertTitle.setGravity(Gravity.CENTER);
					}
					return;
				}
					// With no logged-in user or no login type, loginProvider stays empty and all
					// three social ids are sent as empty strings.
					String loginProvider = "";
					if(MyGlobalApp.mLoginGlobalUser != null && MyGlobalApp.mLoginGlobalUser.getLoginType()!=null)
						loginProvider=MyGlobalApp.mLoginGlobalUser.getLoginType();
	
					String facebookId ="";
					String googleId = "";
					String twitterId = "";
					// Only the id matching the login type is filled; the other two stay empty in
					// the URL.
					if(loginProvider.equalsIgnoreCase("facebook"))
						facebookId=MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
					else if(loginProvider.equalsIgnoreCase("google"))
						googleId=MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
					else if(loginProvider.equalsIgnoreCase("twitter"))
						twitterId=MyGlobalApp.mLoginGlobalUser.getSocialLoginID();
					// A business counts as paid when its profile level is above 0.
					boolean isPaidUser =  (myImprint.getProfileLevel() > 0);
					try{
						String phoneNumber = myImprint.getPhone();
						if(phoneNumber==null)
							phoneNumber ="";
						// The rating is formatted with US locale, so 3.5 stars becomes
						// "&rating=3.500000" with a dot on every device; this fragment is inserted
						// whole by the second %s below.
						String ratingString = String.format(Locale.US, "&rating=%f",mReviewRatingBar.getRating());
	
						// Text values are URL-encoded and each "+" produced for a space is turned
						// into "%20", so "Good food" becomes "Good%20food"; a literal plus is
						// encoded as "%2B" and is untouched. The phone is stripped to letters and
						// digits, so "+1 (20) 30-40" becomes "1203040".
						String requestUrl=String.format(Locale.US,"%swrite-review.php?pubid=%d&appid=%d&reviewername=%s" +
								"&subject=%s&city=%s&email=%s%s&facebookuserid=%s&googleuserid=%s&twitteruserid=%s" +
								"&name=%s&phone=%s&ispaid=%b&sectionid=%d",
								"https://api.reviews-service.example/wyldreviews/",
								MyGlobalApp.API_PUB_ID,
								MyGlobalApp.SEARCH_APP_ID,
								URLEncoder.encode(userName, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(subject, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(mReviewCityField.getText().toString().trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(mReviewEmailTxtField.getText().toString().trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								ratingString,
								URLEncoder.encode(facebookId, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(googleId.trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(twitterId.trim(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								phoneNumber.replaceAll("[^a-zA-Z0-9]", ""),
								isPaidUser,
								myImprint.getSectionID()
								); 
												
						// The URL and the trimmed review text go to the background task as params
						// 0 and 1; the review text is sent in the POST body, not in the URL.
						new mReviewSubmitTask().execute(requestUrl, 
								mReviewTextField.getText().toString().trim());
					}
					catch(Exception e){
						e.printStackTrace();
					}
				
				
			}
		});
		mReviewSubmitButton.setOnTouchListener(this);
		
		/**
		 * Scroll to top
		 */
		mReviewScrollView.fullScroll(ScrollView.FOCUS_UP);
		// Fixed to portrait after setup, which is why onConfigurationChanged also forces portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Clickable part of the consent text that stores its own substring to decide what a tap does.
	 */
	class MyClickableSpan extends ClickableSpan{
	      String clicked;
	 
	    public MyClickableSpan(String clickedString) {
	         clicked =  clickedString;
	   }
	   /**
	    * Taps on any span whose text lacks "terms and conditions" flip the consent box, so tapping
	    * the sentence acts like tapping the box.
	    */
	   @Override
	   public void onClick(View widget) 
	   {
	         //set checked if not the terms and conditions string
		      if(!clicked.contains("terms and conditions"))
		    	  chkVerifyGeninue.setChecked(!chkVerifyGeninue.isChecked());
	   }
	   /**
	    * Turns off underlining so the spans look like plain text, coloured only by their
	    * ForegroundColorSpans.
	    */
	   @Override
	   public void updateDrawState(TextPaint ds) {
	      ds.setUnderlineText(false);
	   }
	}
	
	/**
	 * Refreshes the logo, sends a screen view, and refills name and email from the logged-in user
	 * each time the screen comes back, which overwrites any edits made to those fields.
	 */
	@Override
	protected void onResume() 
	{
		try 
		{
			rebrandAppLogo();
			
			/**
			 *----------------------------------------------------------------------------
			 * Setting google analytics screen name for current search location
			 * Send a screen view.
			 *-------------------------------------------------------------------------
			 */
			try{
				// mTracker is still null when onStart found no usable tracker id; the exception
				// that follows is caught here so the rest of onResume still runs.
				mTracker.setScreenName("BusinessManagement");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			// Null name or email values leave the field's current text as it is.
			if(MyGlobalApp.mLoginGlobalUser!= null)
			{
				if(MyGlobalApp.mLoginGlobalUser.getName()!= null)
					mReviewUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
				if(MyGlobalApp.mLoginGlobalUser.getEmail()!= null)
					mReviewEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());
			}
		} 
		catch (Exception e) 
		{}
		
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged (hasFocus);
	}
	
	/**
	 * Turns analytics on only when the current search location maps to a non-empty tracker id that
	 * is not the one excluded value, and then reports the activity start.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		/**
		 * Checking if the current search location was setup for google analytics
		 */
		String uaStr=MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if(uaStr!=null&&uaStr.length()>0&&!uaStr.equalsIgnoreCase("UA-00000000-0")){
			mEnableGoogleAnalytics = true;
			/**
			 * Get the google analytics tracker for the current search location
			 */
			mTracker = ((MyGlobalApp) this.getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		
		/**
		 * Start activity
		 */
		if(mEnableGoogleAnalytics){
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
	
	/**
	 * Reports the stop only when onStart turned analytics on, so starts and stops stay paired.
	 */
	@Override
	protected void onStop(){
		super.onStop();
		/**
		 * Stop activity
		 */
		if(mEnableGoogleAnalytics){
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}
	/**
	 * Keeps the portrait lock and the fullscreen rule from onCreate after a configuration change.
	 */
	@Override
	  public void onConfigurationChanged(Configuration config) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			// We are in Portrait 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onConfigurationChanged(config);

    }
	
	/**
	 * Only RESULT_OK results are handled: 7890 refills the user details, and codes 10 to 15 store
	 * the picked image for their slot.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode==RESULT_OK)//-- Check result
		{
			if(requestCode==7890)//-- Returned from a successful login
			{
				if(MyGlobalApp.mLoginGlobalUser != null)
				{
					if(MyGlobalApp.mLoginGlobalUser.getName()!= null)
						mReviewUsernameTxtField.setText(MyGlobalApp.mLoginGlobalUser.getName());
					if(MyGlobalApp.mLoginGlobalUser.getEmail()!= null)
						mReviewEmailTxtField.setText(MyGlobalApp.mLoginGlobalUser.getEmail());
				}
			}
			else if(requestCode==INTENT_CODE_SELECT_PICTURE_1)
			{
				// The picked content URI is turned into a file path, which the multipart upload
				// later opens directly.
				Uri selectedImageUri = data.getData();
				String selectedImagePath = getPath(selectedImageUri);
				// a slot holds one picture: a new pick replaces the one it had
				uploadedFileNames.remove(mChooseFileNameView1.getTag());
				// Dropping the slot's old path before storing the new one keeps one entry per
				// slot; on a first pick the tag is null and the remove leaves the list unchanged.
				mChooseFileNameView1.setTag(selectedImagePath);
				uploadedFileNames.add(selectedImagePath);
				// Only the file name is shown: "/storage/pics/photo.jpg" shows "photo.jpg", and a
				// path with no slash shows whole because lastIndexOf returns -1.
				int index = selectedImagePath.lastIndexOf("/");
				mChooseFileNameView1.setText(selectedImagePath.substring(index+1));
			}
			else if(requestCode==INTENT_CODE_SELECT_PICTURE_2)
			{
				Uri selectedImageUri = data.getData();
				String selectedImagePath = getPath(selectedImageUri);
				uploadedFileNames.remove(mChooseFileNameView2.getTag());
				mChooseFileNameView2.setTag(selectedImagePath);
				uploadedFileNames.add(selectedImagePath);
				int index = selectedImagePath.lastIndexOf("/");
				mChooseFileNameView2.setText(selectedImagePath.substring(index+1));
			}
			else if(requestCode==INTENT_CODE_SELECT_PICTURE_3)
			{
				Uri selectedImageUri = data.getData();
				String selectedImagePath = getPath(selectedImageUri);
				uploadedFileNames.remove(mChooseFileNameView3.getTag());
				mChooseFileNameView3.setTag(selectedImagePath);
				uploadedFileNames.add(selectedImagePath);
				int index = selectedImagePath.lastIndexOf("/");
				mChooseFileNameView3.setText(selectedImagePath.substring(index+1));
			}
			else if(requestCode==INTENT_CODE_SELECT_PICTURE_4)
			{
				Uri selectedImageUri = data.getData();
				String selectedImagePath = getPath(selectedImageUri);
				uploadedFileNames.remove(mChooseFileNameView4.getTag());
				mChooseFileNameView4.setTag(selectedImagePath);
				uploadedFileNames.add(selectedImagePath);
				int index = selectedImagePath.lastIndexOf("/");
				mChooseFileNameView4.setText(selectedImagePath.substring(index+1));
			}
			else if(requestCode==INTENT_CODE_SELECT_PICTURE_5)
			{
				Uri selectedImageUri = data.getData();
				String selectedImagePath = getPath(selectedImageUri);
				uploadedFileNames.remove(mChooseFileNameView5.getTag());
				mChooseFileNameView5.setTag(selectedImagePath);
				uploadedFileNames.add(selectedImagePath);
				int index = selectedImagePath.lastIndexOf("/");
				mChooseFileNameView5.setText(selectedImagePath.substring(index+1));
			}
			else if(requestCode==INTENT_CODE_SELECT_PICTURE_6)
			{
				Uri selectedImageUri = data.getData();
				String selectedImagePath = getPath(selectedImageUri);
				uploadedFileNames.remove(mChooseFileNameView6.getTag());
				mChooseFileNameView6.setTag(selectedImagePath);
				uploadedFileNames.add(selectedImagePath);
				int index = selectedImagePath.lastIndexOf("/");
				mChooseFileNameView6.setText(selectedImagePath.substring(index+1));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
				
	/**
	 * Runs on the task's background thread and returns the server's parsed JSON reply, or null on
	 * any failure; with picked images it sends a multipart body, otherwise a URL-encoded form.
	 */
	public JSONObject submitReviewData(String requestUrl,String reviewText) 
	{
		try
		{
			/**
			 * 1- Form a POST message
			 * 2- Push the message to server
			 * 3- Receiving messages
			 */
			if(uploadedFileNames!=null 
					&& (uploadedFileNames.size()>0))
			{
				// Multipart branch: the connection is wrapped by Firebase Performance for network
				// timing, and both connect and read use the configured timeout.
				URL url = new URL(requestUrl);
				HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
	
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				// The same boundary string must open every part and close the body, or the server
				// cannot split the parts.
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="
							+ HTTP_FIELD_BOUNDARY);
				
				// The text fields "review" and "submit" go first, built by HttpUtil, then one part
				// per picked image.
				DataOutputStream request = new DataOutputStream(connection.getOutputStream());
				request.writeBytes(HttpUtil.getRequestParameter(HTTP_FIELD_BOUNDARY, "review", reviewText));
				request.writeBytes(HttpUtil.getRequestParameter(HTTP_FIELD_BOUNDARY, "submit", "submit"));
				
				// Each image is sent as a "reviewimage[]" part carrying its absolute path as
				// filename and declared as image/jpeg, whatever the actual file type.
				for(int i=0;i<uploadedFileNames.size();i++)
				{
					File file = new File(uploadedFileNames.get(i));
					request.writeBytes("--" + HTTP_FIELD_BOUNDARY + "\r\n");
					request.writeBytes("Content-Disposition: form-data; name=\"reviewimage[]\"; filename=\"" 
								+ file.getAbsoluteFile()
								+ "\";\r\n");
					request.writeBytes("Content-Type: image/jpeg\r\n");
					request.writeBytes("\r\n");
				
					// Each chunk is sized by available() and capped at 1 MiB; the loop ends when a
					// read returns 0 or -1, which happens once available() reaches 0.
					FileInputStream fileInputStream = new FileInputStream(file);
					int bytesAvailable = fileInputStream.available();
					int maxBufferSize = 1024 * 1024;
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];
					int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					
					while (bytesRead > 0) 
					{
						request.write(buffer, 0, bufferSize);
						bytesAvailable = fileInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
						bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					}
					
					request.writeBytes("\r\n");
					fileInputStream.close();
				}
				// The closing boundary with its trailing "--" ends the multipart body before the
				// response is read.
				request.writeBytes("--" + HTTP_FIELD_BOUNDARY + "--\r\n");
				request.writeBytes("\r\n");
				request.flush();
				request.close();
				
				// In this branch only an HTTP 200 reply is parsed; any other status returns null,
				// which onPostExecute reports as a failed submission.
				if (200 == connection.getResponseCode()) 
				{
					String jsonString = IP_Methods.convertStreamToString(connection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
					JSONObject jToken = new JSONObject(jsonString);
					return jToken;
				}
				else
				{
					//----UnSuccessful------//
					return null;
				}
			}
			else
			{
				// Form branch: the review text is URL-encoded with spaces as "%20" and sent as the
				// single "review" field.
				String postString = String.format("review=%s", 
						URLEncoder.encode(reviewText, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
			    URL url = new URL(requestUrl);
			    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			    connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setDoOutput(true);
				
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestMethod("POST");
			    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
			        
			    out.write(postString);
				out.flush();
				out.close();
				
				// The response is read without a status check; an error status makes
				// getInputStream throw, and the catch below turns that into null.
				String jsonString = IP_Methods.convertStreamToString(connection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
				
				JSONObject jToken = new JSONObject(jsonString);
				
				return jToken;
			}
		}
		catch(Exception ex)
		{}
		// Reached only after an exception, so callers get null for network, file and JSON errors
		// alike.
		return null;
	}
	
	/**
	 * Sends the review off the UI thread and shows the outcome on it; params are the request URL
	 * and the review text, in that order.
	 */
	private class mReviewSubmitTask extends AsyncTask<String, Void, JSONObject> 
	{
		@Override
		protected JSONObject doInBackground(String... params) 
		{
			return submitReviewData(params[0],params[1]);
		}

		/**
		 * A null reply, a missing "status" or "result", or an empty result array all throw and
		 * fall to the generic error dialog in the catch.
		 */
		@Override
		protected void onPostExecute(JSONObject jToken) 
		{
			try 
			{
				// The reply must carry a "status" string and a "result" array; the first array
				// entry is the message shown to the user.
				String status=jToken.getString("status");
				JSONArray jArrayResult=jToken.getJSONArray("result");
				// Only the status "error", in any letter case, is treated as failure; any other
				// status shows the success dialog.
				if(status.equalsIgnoreCase("error"))
				{
					if(!isFinishing()){
						final AlertDialog myErrorMsgDialog = new AlertDialog.Builder(BusinessManagement.this,
								AlertDialog.THEME_HOLO_LIGHT).create();
						myErrorMsgDialog.setTitle("Review Error");
						myErrorMsgDialog.setMessage(jArrayResult.getString(0));
			        	myErrorMsgDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new 
			        			DialogInterface.OnClickListener() {
			        		@Override
			        		public void onClick(DialogInterface dialog, int which) {
			        			dialog.dismiss();
			        		}
			        	});
			        	myErrorMsgDialog.show();
			        	TextView messageText = (TextView)myErrorMsgDialog.findViewById(android.R.id.message);
			        	if(messageText!=null){
			        		messageText.setGravity(Gravity.CENTER);
			        		FrameLayout.LayoutParams framelayout = (FrameLayout.LayoutParams) messageText.getLayoutParams();
			        		framelayout.topMargin = (int) (MyGlobalApp.mScreenDensity*10);
			        		messageText.setLayoutParams(framelayout);
			        	}

		        		int alertTitleId =BusinessManagement.this.getApplicationContext().getResources()
		        				.getIdentifier("alertTitle", "id", "android");
		        		TextView alertTitle = (TextView) myErrorMsgDialog.findViewById(alertTitleId);
			        	if(alertTitle!=null)
		        			alertTitle.setGravity(Gravity.CENTER);
					}
					
				}
				else
				{
					if(!isFinishing()){
						final AlertDialog myErrorMsgDialog = new AlertDialog.Builder(BusinessManagement.this,
								AlertDialog.THEME_HOLO_LIGHT).create();
						myErrorMsgDialog.setTitle("Review Success");
						myErrorMsgDialog.setMessage(jArrayResult.getString(0));
			        	myErrorMsgDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new 
			        			DialogInterface.OnClickListener() {
			        		@Override
			        		public void onClick(DialogInterface dialog, int which) {
			        			dialog.dismiss();
			        			// Closing the success dialog also closes the review screen; the
			        			// error dialog leaves the form open for another try.
			        			finish();
			        		}
			        	});
			        	myErrorMsgDialog.show();
			        	TextView messageText = (TextView)myErrorMsgDialog.findViewById(android.R.id.message);
			        	if(messageText!=null){
			        		messageText.setGravity(Gravity.CENTER);
			        		FrameLayout.LayoutParams framelayout = (FrameLayout.LayoutParams) messageText.getLayoutParams();
			        		framelayout.topMargin = (int) (MyGlobalApp.mScreenDensity*10);
			        		messageText.setLayoutParams(framelayout);
			        	}

		        		int alertTitleId =BusinessManagement.this.getApplicationContext().getResources()
		        				.getIdentifier("alertTitle", "id", "android");
		        		TextView alertTitle = (TextView) myErrorMsgDialog.findViewById(alertTitleId);
			        	if(alertTitle!=null)
		        			alertTitle.setGravity(Gravity.CENTER);
					}
					
				}
			} 
			catch (Exception e) 
			{
				if(!isFinishing())
					new AlertDialog.Builder(BusinessManagement.this, AlertDialog.THEME_HOLO_LIGHT).setTitle("Review Error")
							.setMessage("Unable to submit review. Please try again.").setPositiveButton("OK", null).show();
			}
				// Runs after every outcome, including the catch path.
				mProgressbar.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Touches on the activity's own views go to the gesture detector, whose result is returned as
	 * handled or not.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
        return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Ignores flings that drift more than 250 px vertically; a left-to-right fling over 120 px
	 * with horizontal speed above 100 closes the screen, for example x from 50 to 300 at 400 px/s.
	 * Other directions are matched but take no action and return false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		try 
		{
			//--Check Y Distance--//
			if(Math.abs(e1.getY()-e2.getY())>250)
				return false;
			//--Check from right to Left  X distance--//
			if(((e1.getX()-e2.getX())>120) && Math.abs(velocityX)>100)
			{
			}
			//--Check from left to right X distance--//
			else if(((e2.getX()-e1.getX())>120) &&  Math.abs(velocityX)>100)
			{
				BusinessManagement.this.finish();
				return true;
			}
			//--Check from Up to down Y distance--//
			if(((e1.getY()-e2.getY())>120) && Math.abs(velocityX)>100)
			{}
			//--Check from down to Up Y distance--//
			else if(((e2.getY()-e1.getY())>120) && Math.abs(velocityX)>100)
			{}
		} 
		catch (Exception e) {}
	    return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Handling the back press key
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key closes the screen and is consumed; other keys go to the default handling.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				finish();
			return true;
		
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Buttons pass their touches to the same detector, so a swipe that starts on a button can
	 * still close the screen.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Resolves a content URI to a file path from the media store's data column, falling back to
	 * the URI's own path when the query returns no cursor, no such column or no row.
	 */
	public String getPath(Uri uri) 
	{
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		String path = null;
		if (cursor != null) 
		{
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// columnIndex is -1 when the provider lacks the column, and moveToFirst fails on an
			// empty result; either way path stays null for the fallback.
			if (columnIndex >= 0 && cursor.moveToFirst())
				path = cursor.getString(columnIndex);
			cursor.close();
		}
		if (path == null) 
		{
			path = uri.getPath();
		}
		return path;
	}
	
	/**
	 * Sets the header logo: when APP_ID equals SEARCH_APP_ID and a company image is configured, a
	 * bundled resource is used if the image key is known, else the value is loaded with Glide;
	 * otherwise the default logo for the current search location is used.
	 */
	public void rebrandAppLogo()
	{
		try
		{
			// In both default branches a location with no logo entry makes unboxing throw; the
			// catch prints the error and leaves the current logo.
			if(MyGlobalApp.APP_ID==MyGlobalApp.SEARCH_APP_ID){
				if((MyGlobalApp.SETTING_COMPANY_IMAGE!=null) && (MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0)){
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
						int companyImageId=MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE);
						mSkickyLogoImageView.setImageResource(companyImageId);
					}
					else{
						// Glide loads the image asynchronously and sets the bitmap when it is
						// ready, so the old logo stays visible until then.
						Glide.with(this)
								.asBitmap()
								.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
										mSkickyLogoImageView.setImageBitmap(bitmap);
									}
								});
					}
		        }
				else{
					/**
					 * Rebrand app logo based on current search location
					 */
					int defaultLogoImageId=MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION);
					mSkickyLogoImageView.setImageResource(defaultLogoImageId);
		        }							
				
			}
			else{
				/**
				 * Rebrand app logo based on current search location
				 */
				int defaultLogoImageId=MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION);
				mSkickyLogoImageView.setImageResource(defaultLogoImageId);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
