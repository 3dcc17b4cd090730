/*
 * Shows the phone numbers of one business in a two-column grid, with a sticky header that can swap
 * the page for an embedded search fragment. The business is an Imprint built once from the
 * launching intent's extras and read by the title, the grid adapter and the call logging. onCreate
 * wires the views and builds a two-colour title. onResume re-applies logo and background branding
 * from MyGlobalApp's static settings, logs a screen view and returns to grid mode through
 * restoreViewStates. Tapping a grid row opens a confirmation dialog whose buttons turn the number
 * into a tel: URI, with rules that depend on MyGlobalApp's publisher, app and call settings.
 * Google Analytics calls run only when onStart found a usable tracker id.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * restoreViewStates fulfils OnBackRestoreListener, and onTouch returns false so a touch this
 * listener sees is never consumed.
 */
public class PhoneNumberActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener
{
	/**
	 * Set only in onStart and never reset. Every use of mTracker checks it first, because mTracker
	 * stays null while the flag is false.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	LinearLayout 	mMainContainerLayout;
	LinearLayout 	mSearchContainerLayout;
	ImageView       mHomeBgImagView;
	RelativeLayout 	mStickyHeaderLayout;
	ExpandableHeightGridView shortcutGridView;
	TextView 		mArticleTitleTextView,mBusinessPhoneTitleTextView;
	ImageView 		mSkickyLogoImageView;
	private Imprint myImprint;
	ImageView       mStickyHeaderSearch, mGoBackButton;
	LayoutInflater  mAppInflater ;
	ProgressBar 	mProgressbar;
	Handler         mAppDataHandler;
	/**
	 * Declared in the layout and looked up in onCreate. AddFocus is called when the search panel
	 * opens and goBack when it closes.
	 */
	FragmentSearchKeyword searchInterfaceFragment;
	private FirebaseAnalytics mFirebaseAnalytics;	
	ShortcutGridAdapter mShortcutGridAdapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been added to the window.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set up the window layout
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// This is your 'landscape' code
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else {
			// This is your 'portrait' code
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

		setContentView(R.layout.activity_phone_number_list);
		mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppDataHandler = new Handler();
		// Portrait is locked after the fullscreen choice above. onConfigurationChanged requests
		// portrait again whenever a change reaches this activity.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (Build.VERSION.SDK_INT > 9) 
		{
			// permitAll lifts every StrictMode thread check for the main thread, so disk or
			// network work on it is not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Later code calls getName and getElementList().get(0) without checks, so the extras must
		// yield an imprint with a name and at least one element.
		myImprint = Imprint.fromBundle(extras);
		
		mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		mHomeBgImagView   = (ImageView)findViewById(R.id.imageViewBa);
		// The built-in background is blurred only when no remote background is set. Otherwise
		// rebrandAppLogo loads and blurs the remote image on each resume.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			try {
				Bitmap mBmpForBlurSource = BitmapFactory.decodeResource(getResources(),
						R.drawable.home_background);
				Bitmap mBmpForBlurImg = BlurBuilder.fastblur(mBmpForBlurSource);
				mHomeBgImagView.setImageBitmap(mBmpForBlurImg);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError o) {
				System.gc();
			}
		}
		
		mSearchContainerLayout = (LinearLayout)findViewById(R.id.search_container_layout);
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		
		mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				// Color.parseColor throws on text it cannot parse. The exception is dropped and
				// the header keeps the background from the layout.
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch(Exception e) {
			}

		}
		
		mStickyHeaderSearch = (ImageView)findViewById(R.id.StickyimageViewSearch);
		mGoBackButton = (ImageView)findViewById(R.id.StickybackButton);
		mGoBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				restoreViewStates();
				mProgressbar.setVisibility(View.INVISIBLE);
				
				finish();
			}
		});
		
		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Enters search mode. mMainContainerLayout is assigned further down in onCreate,
				// but this listener only runs on a click after onCreate has finished, so the field
				// is set by then.
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mMainContainerLayout.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.GONE);
				searchInterfaceFragment.AddFocus();
			}
		});

		mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo);
		
		mArticleTitleTextView = (TextView)findViewById(R.id.articlesTextView);
		mArticleTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);

		
		/* Two-column grid of the business phone numbers */
		shortcutGridView = (ExpandableHeightGridView) findViewById(R.id.shortcutgridview);
		shortcutGridView.setExpanded(true);
		shortcutGridView.setNumColumns(2);

		// The adapter is also the click listener, so rows and clicks look up numbers in the same
		// list by the same position.
		mShortcutGridAdapter = new ShortcutGridAdapter(this);
		shortcutGridView.setAdapter(mShortcutGridAdapter);
		shortcutGridView.setOnItemClickListener(mShortcutGridAdapter);

		mShortcutGridAdapter.notifyDataSetChanged();

		mBusinessPhoneTitleTextView = (TextView)findViewById(R.id.business_phone_textview);
		

		mMainContainerLayout = (LinearLayout)findViewById(R.id.about_main_container);
		// The screen opens in grid mode: search hidden, content and header shown.
		mSearchContainerLayout.setVisibility(View.GONE);
		mMainContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);

		// The title is "<name>: Phone Numbers". For name "Cafe" (4 chars) the title is 19 chars,
		// with bold black on [0,4) and grey on [4,19).
		String completeTitle = String.format("%s: Phone Numbers", myImprint.getName());
		// Always 0, because the name leads the format string.
		int start = 0;
		SpannableString str = new SpannableString(completeTitle);
		
		final int black = 0xff000000;
		final String name = myImprint.getName();
		ForegroundColorSpan fcs_black = new ForegroundColorSpan(black);
		int color = Color.parseColor("#909193");
		ForegroundColorSpan fcs_grey = new ForegroundColorSpan(color);
		str.setSpan(fcs_black, start, start+name.length(), 0);
		str.setSpan(new StyleSpan(Typeface.BOLD), start, start+name.length(), 0);
		str.setSpan(fcs_grey, start+name.length(), completeTitle.length(), 0);
		mBusinessPhoneTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
		mBusinessPhoneTitleTextView.setText(str, TextView.BufferType.SPANNABLE);
		mBusinessPhoneTitleTextView.setSelected(true);


	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The tracker id is looked up by the start search location. Analytics turns on only for an
		// id that is non-null, non-empty and not equal to "UA-00000000-0", compared
		// case-insensitively.
		String ua = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);				
		if(ua != null && ua.length() > 0 && !ua.equalsIgnoreCase("UA-00000000-0")) {
			mEnableGoogleAnalytics = true;	
			MyGlobalApp applicationContext = (MyGlobalApp)this.getApplication();
			mTracker = applicationContext.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		// Pairs with reportActivityStop in onStop. Both are gated by the same flag, so start and
		// stop are reported together or not at all.
		if(mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		if(mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// A non-empty global search keyword takes the header title in place of the business name.
		if(MyGlobalApp.mSearchKeyword != null && MyGlobalApp.mSearchKeyword.length() != 0) {
			mArticleTitleTextView.setText(MyGlobalApp.mSearchKeyword);
			
		}else {
			mArticleTitleTextView.setText(myImprint.getName());
		}
		// Runs on every resume, so branding settings changed while the activity was in the
		// background are shown when it returns.
		rebrandAppLogo();
		try {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PhoneNumberActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
			if (mEnableGoogleAnalytics)
			{
				// A Tracker keeps its screen name for later hits, so the name is set again before
				// each screen view.
				mTracker.setScreenName("News Activity");
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
			
		} catch (Exception e) {
			// Logging failures are swallowed here so that restoreViewStates below still runs.
			e.printStackTrace();
		}

		// Every resume returns to grid mode, closing any search panel left open.
		restoreViewStates();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first leaves search mode if it is showing. Only when the grid is already visible
		// does it finish the activity. Both cases consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			
			
			if(mSearchContainerLayout.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus can be null, so the keyboard is hidden only when some view holds
				// focus.
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				
				// Does the same reset as restoreViewStates, plus hiding the keyboard. Returning
				// true keeps the activity open.
				searchInterfaceFragment.goBack();
		    	mSearchContainerLayout.setVisibility(View.GONE);
		    	mMainContainerLayout.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				return true;
			}
			else {
				restoreViewStates();
				mProgressbar.setVisibility(View.INVISIBLE);
				
				finish();
				return true;
			}
	
		
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// The global refresh flag is raised before ListMapActivity starts. This activity is
			// not finished, so it stays on the back stack.
			MyGlobalApp.mRefreshSearch = true;
			Intent myIntent = new Intent(this, ListMapActivity.class);
			startActivity(myIntent);
        	return true;
	    }
		return super.onKeyDown(keyCode, event);
	}

	public void minimizeApp()
	{
		// Brings the home screen forward without finishing this activity. FLAG_ACTIVITY_NEW_TASK
		// lets the launcher run in its own task.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	@Override
	public void restoreViewStates() {
		// A shared reset used by the back button, the back key and onResume. It always ends in
		// grid mode and tells the fragment to go back.
		mSearchContainerLayout.setVisibility(View.GONE);
		mMainContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		searchInterfaceFragment.goBack();
		
	}

	public void rebrandAppLogo(){
		try{


			// Logo choice: in the search app with a company image set, a baked-in drawable is used
			// if its name is known, otherwise the image is loaded remotely. In every other case
			// the default logo for the start location is used.
			if(MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {

				if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {	
					// The baked-in map is checked first, so a known image name never causes a
					// network load.
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
	
	
					}
					else {										
						// Glide decodes the image off the calling thread and calls onResourceReady
						// later. The logo keeps its previous image until then.
						Glide.with(this)
								.asBitmap()
								.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
										mSkickyLogoImageView.setImageBitmap(resource);

									}


								});
					}	
				}
				else {
					// Map.get returns an Integer. A missing entry unboxes null and throws
					// NullPointerException, which the outer catch logs, leaving the logo
					// unchanged.
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}
			}
			else {
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}	

			// The remote background replaces the blurred built-in one. Blur and OutOfMemoryError
			// are handled inside the callback, because the outer try has already ended when Glide
			// delivers the bitmap.
			if(MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
				Glide.with(this)
						.asBitmap()
						.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
								try {
									Bitmap mBmpForBlurImg = BlurBuilder.fastblur(resource);
									mHomeBgImagView.setImageBitmap(mBmpForBlurImg);
								} catch (Exception e) {
									e.printStackTrace();
								} catch (OutOfMemoryError o) {
									System.gc();
								}
							}


						});
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	} 


	/**
	 * An inner class, so it reads myImprint and uses the activity's getSystemService and
	 * getWindowManager directly.
	 */
	class ShortcutGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{

		private final Context mContext;
		private final LayoutInflater mInflater;

		public ShortcutGridAdapter(Context context)
		{
			super();

			mContext = context;
			// Uses the activity's getSystemService rather than mContext. The two refer to the same
			// activity, because the adapter is built with this.
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

	 	public int getCount() 
	 	{
	 		// Rows come from the first imprint element's phone list and are re-read on each call.
	 		// A null list gives 0 rows.
	 		ImprintElement mImpElement = myImprint.getElementList().get(0);
	 		ArrayList<String> mList = mImpElement.getPhoneList();
	 		if (mList == null)
	 			return 0;
	 		else
	 			return mList.size();
	 	}
	 	 
	 	public Object getItem(int position) 
	 	{
	 		// Item and id are both just the position. Rows fetch their data by position from the
	 		// imprint.
	 		return position;
	 	}
	 	 
	 	public long getItemId(int position) 
	 	{
	 		return position;
	 	}

	 	public View getView(int position, View convertView, ViewGroup parent)
	 	{
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			IP_Classes.PhoneGridHolder holder;
			// New row views keep their holder under the R.id.tag_phone_grid tag key. Recycled
			// views read it back from the same key.
			if (convertView == null)
			{
				final View newView = new View(mContext);
				convertView = mInflater.inflate(R.layout.phone_grid_element, null);

				holder = new IP_Classes.PhoneGridHolder();
				holder.phoneTagLabel = (TextView) convertView.findViewById(R.id.phone_tag_textview);
				holder.phoneNumberLabel = (TextView) convertView.findViewById(R.id.phone_number_textview);

				convertView.setTag(R.id.tag_phone_grid, holder);
				
			}
			else
			{
				holder = (IP_Classes.PhoneGridHolder) convertView.getTag(R.id.tag_phone_grid);
			}

			holder.phoneTagLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			holder.phoneNumberLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			
			ImprintElement mImpElement = myImprint.getElementList().get(0);
			ArrayList<String> mPhoneList = mImpElement.getPhoneList();
			ArrayList<String> mPhoneTagList = mImpElement.getPhoneTagList();
			
			String phoneNumber;
			String phoneNumberTag;
			if(mPhoneList != null) {

				// The tag list is read at the same position, so it must be at least as long as the
				// phone list.
				if(position < mPhoneList.size()) {
	
					phoneNumber    = mPhoneList.get(position);
					phoneNumberTag = mPhoneTagList.get(position);
					// A blank tag falls back to "PRIMARY PHONE" at position 0 and "OR" elsewhere,
					// then is uppercased. For tags ["", "fax", null] the rows show PRIMARY PHONE,
					// FAX, OR.
					if(phoneNumberTag == null || phoneNumberTag.length()== 0) {
						if(position == 0) {
							phoneNumberTag = "PRIMARY PHONE";
						}else {
							phoneNumberTag = "OR";
						}
					}
					
					holder.phoneTagLabel.setText(phoneNumberTag.toUpperCase());
					holder.phoneNumberLabel.setText(phoneNumber);
				}
			}	


			return (convertView);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
		{
			ImprintElement mImpElement = myImprint.getElementList().get(0);
			ArrayList<String> mPhoneList = mImpElement.getPhoneList();
			if (mPhoneList == null)
				return;
			// The number is kept as displayed. It is the dialog message and the value passed to
			// LogEvent, while each button strips it separately.
			final String onePhoneNumber = mPhoneList.get(position);



			try {
				// The event is sent on the tap itself, whether or not a call follows.
				if (mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Button Category")
							.setAction("Click")
							.setLabel("Phone Call")
							.build());
				}

				// The dialog is only built and shown while the activity is not finishing.
				if(isFinishing() == false) {
					AlertDialog helpDialog = new AlertDialog.Builder(PhoneNumberActivity.this, 3).create();
					helpDialog.setTitle("Do you want to call ?");
					helpDialog.setMessage(onePhoneNumber);

					helpDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
							(dialog, which) -> dialog.dismiss());

					// One publisher and app pairing gets Local and International buttons. Every
					// other pairing gets a single Call button.
					if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID  == 16) {
						helpDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Local",
								(dialog, which) -> {
									dialog.dismiss();
									try {
										// Local: "Mobile" is removed and then every
										// non-alphanumeric character. With country code "61",
										// "Mobile 61 2345 6789" becomes "6123456789", which has 10
										// chars and starts with "61", so the call is
										// "tel:23456789".
										String phoneNumber = onePhoneNumber.replace("Mobile","");
										String mDialPhoneNumber = phoneNumber.replaceAll("[^a-zA-Z0-9]", "");
										String number;
										if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0) {
											if(mDialPhoneNumber.length() == 10 && mDialPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
												number = String.format("tel:%s", mDialPhoneNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()));
											else
												number = String.format("tel:%s", mDialPhoneNumber);
										} else {
											number = String.format("tel:%s" , mDialPhoneNumber);
										}

										// Intent.parseUri on a plain tel: string returns an
										// ACTION_VIEW intent with that URI as data.
										startActivityForResult(Intent.parseUri(number, 0), 3456);

										Bundle mLogParams = new Bundle();
										mLogParams.putString("business_name", myImprint.getName());
										// Firebase records the imprint's own phone, while LogEvent
										// below receives the tapped number.
										mLogParams.putString("phone_number", myImprint.getPhone());
										mFirebaseAnalytics.logEvent("click_to_call", mLogParams);
										LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);

									} catch (Exception e) {

									}
								});

						helpDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "International",
								(dialog, which) -> {
									dialog.dismiss();
									try {

										String phoneNumber = onePhoneNumber.replace("Mobile","");
										String mDialPhoneNumber = phoneNumber.replaceAll("[^a-zA-Z0-9]", "");
										String number;
										if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0) {
											// International: with code "61", "12345678" (8 chars,
											// no "61") becomes "6112345678". Numbers of 9 or more
											// chars, or ones already starting with the code, stay
											// as they are. The international prefix is then put in
											// front.
											if(mDialPhoneNumber.length() < 9 && !mDialPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
												number = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, mDialPhoneNumber);
											else
												number = mDialPhoneNumber;
										} else {
											number = mDialPhoneNumber;
										}

										String mStartCallString = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, number);
										startActivityForResult(Intent.parseUri(mStartCallString, 0), 3456);

										Bundle mLogParams = new Bundle();
										mLogParams.putString("business_name", myImprint.getName());
										mLogParams.putString("phone_number", myImprint.getPhone());
										mFirebaseAnalytics.logEvent("click_to_call", mLogParams);
										LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);

									} catch (Exception e) {

									}

								});


					} else {
						helpDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Call",
								(dialog, which) -> {
									dialog.dismiss();
									try {
										String number;
										String phoneNumber = onePhoneNumber;
										String mDialPhoneNumber = phoneNumber.replaceAll("[^a-zA-Z0-9]", "");
										// A 10-character number gets a leading "1" unless PUB_ID
										// is 1015 and APP_ID is 5, 2, 18 or 19. For example,
										// "(555) 123-4567" becomes "5551234567", then
										// "15551234567".
										if (((1015 != MyGlobalApp.PUB_ID || (MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18 && MyGlobalApp.APP_ID != 19))) && mDialPhoneNumber.length() == 10) {
											mDialPhoneNumber = String.format("1%s", mDialPhoneNumber);
										}

										// With international calling enabled, numbers of 10 or
										// more chars get the prefix. APP_ID 19 first drops a
										// leading "0", so "0412345678" is dialled as prefix plus
										// "412345678".
										if(MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && mDialPhoneNumber.length() >= 10) {
											String mDialPhoneInternationalNumber;
											if(MyGlobalApp.APP_ID == 19 && mDialPhoneNumber.startsWith("0"))
												mDialPhoneInternationalNumber = mDialPhoneNumber.substring(1);
											else
												mDialPhoneInternationalNumber = mDialPhoneNumber;

											number = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, mDialPhoneInternationalNumber);
										} else {

											number = String.format("tel:%s" , mDialPhoneNumber);
										}
										// This branch uses startActivity, where the Local and
										// International branches use startActivityForResult.
										startActivity(Intent.parseUri(number, 0));

										Bundle mLogParams = new Bundle();
										mLogParams.putString("business_name", myImprint.getName());
										mLogParams.putString("phone_number", myImprint.getPhone());
										mFirebaseAnalytics.logEvent("click_to_call", mLogParams);
										LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);

									} catch (Exception e) {

									}
								});
					}
					// The dialog's internal views only exist once it is shown, so the lookups
					// below must come after show.
					helpDialog.show();

					TextView textView = (TextView) helpDialog.findViewById(android.R.id.message);
					if(textView != null) {
						textView.setGravity(Gravity.CENTER);

						// The cast expects a FrameLayout parent. A ClassCastException lands in the
						// outer catch after the dialog is already on screen.
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)textView.getLayoutParams();
						// 10 dp converted to pixels: at density 2.0 the margin is 20 px.
						layoutParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
						textView.setLayoutParams(layoutParams);
					}

					// The title view is found by its framework resource name. getIdentifier
					// returns 0 when no such id exists, and the null check below then skips
					// centring.
					int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
					TextView alertTitle = (TextView) helpDialog.findViewById(alertTitleId);

					if (alertTitle != null)
					{
						alertTitle.setGravity(Gravity.CENTER);
					}
				}
			}
			catch(Exception e)
			{
			}
		}
	
	}
	
	
}
