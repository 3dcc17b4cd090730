/*
 * Hosts one screen whose content is picked by a mode string from the launching intent, under a
 * sticky header with back button, title, logo and search button. onCreate reads the mode and an
 * optional imprint bundle, wires the header, shows an offline dialog when no network is active,
 * and passes the mode to replaceFragments. replaceFragments either swaps a fragment into the
 * container or starts another activity or web page. The header search button, the back key and
 * restoreViewStates switch between the search panel and the content container by flipping the same
 * three views together. Lifecycle callbacks send analytics screen hits and load the blurred
 * background and the header logo from global app settings.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calletec.android.TouchableWrapper.UpdateMapAfterUserInterection;
import com.parse.ParseFacebookUtils;

public class MainContainerActivity extends FragmentActivity implements
		OnTouchListener, UpdateMapAfterUserInterection, OnBackRestoreListener {
	/**
	 * Mode last applied by replaceFragments, or set by setFragmentsTitle. The repeat guard in
	 * replaceFragments compares against it, so it must hold a value before any non-initial call.
	 */
	public String fragmentMode;
	LayoutInflater mAppInflater;
	SharedPreferences mAppPrefs;
	DisplayMetrics mScreenMetrics;
	// UI components
	LinearLayout mBannerBottomPanel;
	FrameLayout mViewContainerLayout;
	ImageView mHomeBgImagView;
	LinearLayout mSearchContainerLayout;
	/**
	 * Taken from the layout by id, not created here. Its goBack and AddFocus calls drive the
	 * search panel.
	 */
	FragmentSearchKeyword searchInterfaceFragment;
	// UI Header Components
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyHeaderSearch;
	TextView mContainerTitleTextView;
	ImageView mStickyBackButton;
	ImageView mSkickyLogoImageView;

	boolean isRetrievingData = false;
	boolean mIsStickyHeader = false;
	/**
	 * Set true only in onStart, in the same branch that assigns mTracker. Nothing in this class
	 * sets it back to false, so once enabled it stays enabled for this instance.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	/**
	 * Filled only when the intent carries the "ProfileCurrentImprint" bundle, otherwise left null.
	 * The Claim branch and most logging calls in replaceFragments read it.
	 */
	public Imprint myImprint = null;
	/**
	 * Built once in onCreate and reused; the isShowing check keeps it from being shown twice.
	 */
	AlertDialog internetConnectionAlertDialog;
	private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView further down, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen only when the activity starts in landscape. Portrait is forced at the end of
		// onCreate and again in onConfigurationChanged.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		Intent activityIntent = getIntent();
		// May be null when the extra is absent. It is used unchanged as the header title and as
		// the first mode passed to replaceFragments.
		fragmentMode = activityIntent.getStringExtra("DefaultFragmentMode");
		if (activityIntent.getBundleExtra("ProfileCurrentImprint") != null) {
			myImprint = Imprint.fromBundle(activityIntent
					.getBundleExtra("ProfileCurrentImprint"));
		}
		
		mAppInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getPreferences reads this activity's own private preferences file, not the app-wide one.
		mAppPrefs = getPreferences(MODE_PRIVATE);
		setContentView(R.layout.activity_container);

		if (Build.VERSION.SDK_INT > 9) {
			// permitAll removes StrictMode thread checks, so disk or network work on the main
			// thread is not flagged.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// Set up Offline Dialog Here
		internetConnectionAlertDialog = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(R.string.NetworkConnectionRequired)
				.setMessage(
						getApplicationContext().getString(
								R.string.EnsureWiFi))
				.setIcon(R.drawable.ic_bullet_key_permission)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();

		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// The bundled background is blurred here only when no remote image is configured; when one
		// is, onResume loads and blurs it. OutOfMemoryError needs its own catch because it is an
		// Error, not an Exception.
		if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null
				|| MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			try {
				Bitmap bitmap = BlurBuilder.fastblur(BitmapFactory.decodeResource(getResources(), R.drawable.home_background));
				mHomeBgImagView.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}

		mBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel);
		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		mViewContainerLayout = (FrameLayout) findViewById(R.id.fragment_container);
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);

		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws on a malformed string. The empty catch leaves the layout's own
		// background colour.
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {}
		}

		mContainerTitleTextView = (TextView) findViewById(R.id.mainTitleTextView);
		mContainerTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		mContainerTitleTextView.setText(fragmentMode);
		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);
		mStickyBackButton = (ImageView) findViewById(R.id.StickybackButton);
		mStickyBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Shows the search panel and hides the content and header, then asks the search fragment
		// to take focus. INVISIBLE keeps each view's space in the layout, so nothing shifts.
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mSearchContainerLayout.setVisibility(LinearLayout.VISIBLE);
				mViewContainerLayout.setVisibility(FrameLayout.INVISIBLE);
				mStickyHeaderLayout.setVisibility(RelativeLayout.INVISIBLE);
				searchInterfaceFragment.AddFocus();
			}
		});

		// Start state: search hidden, content and header visible. The back key and
		// restoreViewStates return to this same three-view state.
		mSearchContainerLayout.setVisibility(LinearLayout.INVISIBLE);
		mViewContainerLayout.setVisibility(FrameLayout.VISIBLE);
		mStickyHeaderLayout.setVisibility(RelativeLayout.VISIBLE);

		// Only shown when it isn't already up and the activity isn't finishing, because a dialog
		// cannot be shown for a finishing activity. Any exception while restyling it is swallowed.
		if (!checkInternetConnection()){
			// Show Offline Dialog
			try{
				if(!internetConnectionAlertDialog.isShowing() && !isFinishing()){
					internetConnectionAlertDialog.show();
	
					// Dialog child views can be found only after show() has built them. The cast
					// assumes a FrameLayout parent; a failure is caught below. With density 2.0
					// the top margin is 10 × 2.0 = 20 px.
					TextView userTxt = (TextView) internetConnectionAlertDialog.findViewById(android.R.id.message);
					if (userTxt != null){
						userTxt.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams userTxtParams = (FrameLayout.LayoutParams) userTxt
								.getLayoutParams();
						userTxtParams.topMargin = (int) (10.0f
								* MyGlobalApp.mScreenDensity);
						userTxt.setLayoutParams(userTxtParams);
					}
	
					// The title id is looked up by name because it isn't public in android.R.
					// getIdentifier returns 0 when the name is missing, which gives a null view,
					// hence the null check.
					TextView alertTextView = (TextView) internetConnectionAlertDialog
							.findViewById(getApplicationContext()
									.getResources().getIdentifier("alertTitle",
											"id", "android"));
	
					if (alertTextView != null)
						alertTextView.setGravity(Gravity.CENTER);
				}
			}catch (Exception ex){
				
			}
		}

		// isInitFragment true skips the repeat guard and keeps the first fragment off the back
		// stack.
		replaceFragments(fragmentMode, true);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The tracker ID is keyed by the current start search location. Analytics is enabled only
		// when that ID is non-empty and not equal to the listed excluded value.
		String strSearchLocation = MyGlobalApp.GLOBAL_TRACKER_UA_IDs
				.get(MyGlobalApp.START_SEARCH_LOCATION);
		if (strSearchLocation != null && strSearchLocation.length() > 0
				&& !strSearchLocation.equalsIgnoreCase("UA-00000000-0")) {
			mEnableGoogleAnalytics = true;
			mTracker = ((MyGlobalApp) getApplication())
					.getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}

		// Start and stop reports are both gated on the same flag, so they stay paired.
		if (mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mEnableGoogleAnalytics)
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A Firebase view_item event is logged on every resume. The older tracker hit is sent only
		// when onStart enabled it.
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "ContainerActivity");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
		if (mEnableGoogleAnalytics) {
			mTracker.setScreenName("MainContainerActivity");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		// Reloaded on each resume; Glide hands over the Bitmap on the main thread, where it is
		// blurred and set. Errors leave the previous image in place.
		if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null
				&& MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
			Glide.with(this).asBitmap()
					.load(MyGlobalApp.SETTING_HOME_BG_IMAGE)
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
							try {
								Bitmap blurredBitmap = BlurBuilder
										.fastblur(resource);
								mHomeBgImagView.setImageBitmap(blurredBitmap);
							} catch (Exception e) {
								e.printStackTrace();
							} catch (OutOfMemoryError e) {
								System.gc();
							}
						}
					});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The logo is re-chosen each time the window gains focus. The baked-in resource map or a
		// URL load is used only when the app id matches SEARCH_APP_ID and a company image is set;
		// every other case uses the default header logo for the start location.
		if (hasFocus) {
			if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
				if (MyGlobalApp.SETTING_COMPANY_IMAGE != null
						&& MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
					// A company image value that is a key in the baked-in map resolves to a local
					// resource id; any other value is loaded as a URL.
					if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES
							.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						int lookupResourceLogoId = MyGlobalApp.GLOBAL_BAKEDIN_IMAGES
								.get(MyGlobalApp.SETTING_COMPANY_IMAGE);
						mSkickyLogoImageView
								.setImageResource(lookupResourceLogoId);
					} else {
						Glide.with(this)
								.asBitmap()
								.load(MyGlobalApp.SETTING_COMPANY_IMAGE)
								.into(new SimpleTarget<Bitmap>() {
									@Override
									public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
										mSkickyLogoImageView
												.setImageBitmap(resource);
									}
								});
					}
				} else {
					int lookupResourceLogoId = MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS
							.get(MyGlobalApp.START_SEARCH_LOCATION);
					mSkickyLogoImageView
							.setImageResource(lookupResourceLogoId);
				}
			} else {
				int lookupResourceLogoId = MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS
						.get(MyGlobalApp.START_SEARCH_LOCATION);
				mSkickyLogoImageView.setImageResource(lookupResourceLogoId);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-asserts the portrait lock before normal configuration handling.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent moreData) {
		// Codes 7890 (with RESULT_OK) and 49374 do nothing here. Only 6789 goes to Parse's
		// Facebook authentication, and its failures are swallowed. Every code then reaches super,
		// so fragments still get their results.
		if (requestCode == 7890 && resultCode == RESULT_OK) {
		} else if (requestCode == 49374) {
		} else if (requestCode == 6789) {
			try {
				ParseFacebookUtils.finishAuthentication(requestCode, resultCode,
						moreData);
			} catch (Exception e) {
			}
		}

		super.onActivityResult(requestCode, resultCode, moreData);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so default back handling does not run. Content
		// back-stack entries are not popped here: if search is hidden, the activity finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// The keyboard can be hidden only with the token of a focused view; if nothing has
				// focus, this step is skipped.
				if (this.getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
				searchInterfaceFragment.goBack();
				mSearchContainerLayout.setVisibility(LinearLayout.INVISIBLE);
				mViewContainerLayout.setVisibility(FrameLayout.VISIBLE);
				mStickyHeaderLayout.setVisibility(RelativeLayout.VISIBLE);
			} else {
				this.finish();
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * The value is treated as dp and converted for all four margins. The view's layout params must
	 * be MarginLayoutParams or the cast throws.
	 */
	private void setAllMargin(View view, int pixel) {
		MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
		lp.leftMargin = this.dipsToPixels(pixel);
		lp.rightMargin = this.dipsToPixels(pixel);
		lp.topMargin = this.dipsToPixels(pixel);
		lp.bottomMargin = this.dipsToPixels(pixel);
		view.requestLayout();
	}

	/**
	 * Like setAllMargin but changes only the left and right margins, leaving top and bottom as
	 * they were.
	 */
	private void setLeftRightMargin(View view, int pixel) {
		MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
		lp.leftMargin = this.dipsToPixels(pixel);
		lp.rightMargin = this.dipsToPixels(pixel);
		view.requestLayout();
	}

	/**
	 * Only the bottom margin changes; requestLayout makes the new margin take effect.
	 */
	private void setBottomMargin(View view, int pixel) {
		MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
		lp.bottomMargin = this.dipsToPixels(pixel);
		view.requestLayout();
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 5 dp at density 1.5
	 * gives 7.5 + 0.5 = 8.0, so 8 px.
	 */
	private int dipsToPixels(int dips) {
		float scale = this.getResources().getDisplayMetrics().density;
		int pixels = (int) (dips * scale + 0.5f);
		return pixels;
	}

	/**
	 * Reads the system status_bar_height dimension. Returns 0 when the resource id is not found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * True only when an active network exists, is available and is connected. getActiveNetworkInfo
	 * is called three times and can return null between calls; that NullPointerException is caught
	 * and gives false.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			// ARE WE CONNECTED TO THE NET
			if (conMgr.getActiveNetworkInfo() != null
					&& conMgr.getActiveNetworkInfo().isAvailable()
					&& conMgr.getActiveNetworkInfo().isConnected()) {
				return true;
			}
		} catch (NullPointerException e) {
		}

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unhandled, so it passes on to other handlers.
		return false;
	}

	@Override
	public void onUpdateMapAfterUserInterection() {
		Fragment currentFragment = getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		if (currentFragment instanceof UpdateMapAfterUserInterection)
			((UpdateMapAfterUserInterection) currentFragment)
					.onUpdateMapAfterUserInterection();
	}

	/**
	 * Matches the mode case-insensitively against fixed labels; the first match runs and unmatched
	 * modes do nothing. Only the Log In (not logged in) and Claim branches store the new mode; the
	 * others leave it unchanged, so the repeat guard never blocks them.
	 */
	public void replaceFragments(String fragmentMode, boolean isInitFragment) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow((new View(MainContainerActivity.this)).getWindowToken(), 0);
		// The guard uses case-sensitive equals. Example: current "Claim" and a call with "Claim"
		// returns at once, but "claim" passes the guard and reloads the claim fragment through
		// equalsIgnoreCase.
		if(!isInitFragment && this.fragmentMode.equals(fragmentMode)) return;
		// CLEAR_TOP returns to an existing MainActivity by finishing the activities above it. Home
		// also sets the global restore flag; Search does not.
		if (fragmentMode.equalsIgnoreCase("Home")) {
			MyGlobalApp.needToRestoreHomeScreen = true;
			Intent parentIntent = new Intent(MainContainerActivity.this, MainActivity.class);
			parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(parentIntent);
		} else if (fragmentMode.equalsIgnoreCase("Search")) {
			Intent parentIntent = new Intent(MainContainerActivity.this, MainActivity.class);
			parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(parentIntent);
		} else if (fragmentMode.equalsIgnoreCase("Log In")) {
			// Acts as a toggle. A user ID above 0 counts as logged in, so the global user is
			// replaced by a new one with ID 0 and saved. Otherwise the login fragment is shown.
			if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				Toast.makeText(MainContainerActivity.this, "Logout successful!", Toast.LENGTH_LONG).show();
				GlobalLoginUser gtemp = new GlobalLoginUser();
				gtemp.setUserID(0);
				MyGlobalApp.mLoginGlobalUser = gtemp;
				MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);
			}else{
				FragmentLogin loginFragment = FragmentLogin.newInstance(true);
				FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_container, loginFragment);
				// Only non-initial swaps go on the back stack, so popping cannot empty the
				// container of its first fragment.
				if (!isInitFragment)
					ft.addToBackStack(null);
				ft.commit();
				this.fragmentMode = fragmentMode;
			}
		} else if (fragmentMode.equalsIgnoreCase("Notifications")) {
			Intent goToDeals = new Intent(MainContainerActivity.this, DealListActivity.class);
			startActivity(goToDeals);
		} else if (fragmentMode.equalsIgnoreCase("Around Me")) {
			// Offline with the offline-feature flag set shows a notice and stops before any
			// location check.
			if (!checkInternetConnection()&& MyGlobalApp.mShowOfflineFeature) {
				if(!isFinishing()){
					AlertDialog eventAlert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
					eventAlert.setMessage("This feature has been turned off in offline mode. Check the status of network connection.");

					eventAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",	new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,	int which) {
									dialog.dismiss();
								}
							});
		
					eventAlert.show();
					TextView userTxt = (TextView) eventAlert.findViewById(android.R.id.message);
					if (userTxt != null){
						userTxt.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams userTxtParams = (FrameLayout.LayoutParams) userTxt.getLayoutParams();
						userTxtParams.topMargin = (int) (10.0f * MyGlobalApp.mScreenDensity);
						userTxt.setLayoutParams(userTxtParams);
					}
		
					TextView alertTextView = (TextView) eventAlert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
					if (alertTextView != null)
						alertTextView.setGravity(Gravity.CENTER);
				}
				return;
			}

			// This method sets the no-location flag but never clears it, so once set the location
			// alert appears on every later Around Me call and the list is not opened.
			if (!IP_Methods.isLocationEnabled(MainContainerActivity.this)) {
				MyGlobalApp.mHasShownNoLocationAlert = true;
			}

			if (MyGlobalApp.mHasShownNoLocationAlert) {
				if(!isFinishing()){
					AlertDialog eventAlert = new AlertDialog.Builder(this,
							AlertDialog.THEME_HOLO_LIGHT).create();
					eventAlert
							.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
	
					eventAlert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
	
					eventAlert.show();
	
					TextView userTxt = (TextView) eventAlert
							.findViewById(android.R.id.message);
					if (userTxt != null){
						userTxt.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams userTxtParams = (FrameLayout.LayoutParams) userTxt
								.getLayoutParams();
						userTxtParams.topMargin = (int) (10.0f
								* MyGlobalApp.mScreenDensity);
						userTxt.setLayoutParams(userTxtParams);
					}
	
					TextView alertTextView = (TextView) eventAlert
							.findViewById(getApplicationContext()
									.getResources().getIdentifier("alertTitle",
											"id", "android"));
					if (alertTextView != null)
						alertTextView.setGravity(Gravity.CENTER);
				}
				return;
			}

			Intent goToNearbyList = new Intent(MainContainerActivity.this, AroundmeListActivity.class);
			startActivity(goToNearbyList);
		} else if (fragmentMode.equalsIgnoreCase("Claim")) {
			// Built from myImprint, which is null when the intent had no imprint bundle.
			FragmentClaimView claimFragment = FragmentClaimView
					.newInstance(myImprint);
			FragmentTransaction ft = this.getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.fragment_container, claimFragment);
			if (!isInitFragment)
				ft.addToBackStack(null);
			ft.commit();
			this.fragmentMode = fragmentMode;
		} else if (fragmentMode.equalsIgnoreCase("Favourites")) {
			Intent gotoFavorites = new Intent(MainContainerActivity.this, FavoriteActivity.class);
			startActivity(gotoFavorites);
		} else if (fragmentMode.equalsIgnoreCase("Facebook")) {
			// The web-page branches share one pattern: wrap a fixed URL in an ImprintAccessory,
			// add a null WebFileURLList, open ImprintWebsiteViewActivity, then log the URL with
			// category 7, a branch-specific code and the imprint's section and imprint IDs.
			String socialMediaUrl = "https://www.facebook.com/SampleDirectory";
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online",
					socialMediaUrl, 0, "profile_web", "profile_option_bg",
					socialMediaUrl);
			Intent profileWebBrowserIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_normal = imprintAccessory.toBundle();
			bundle_normal.putStringArrayList("WebFileURLList", null);
			profileWebBrowserIntent.putExtras(bundle_normal);
			startActivity(profileWebBrowserIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "159",
					Integer.toString(myImprint.getImprintID()), socialMediaUrl);

		} else if (fragmentMode.equalsIgnoreCase("Twitter")) {
			// Same pattern, with its own URL and log code.
			String socialMediaUrl = "https://twitter.com/SampleDirectory";
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online",
					socialMediaUrl, 0, "profile_web", "profile_option_bg",
					socialMediaUrl);
			Intent profileVideoIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_buy = imprintAccessory.toBundle();
			bundle_buy.putStringArrayList("WebFileURLList", null);
			profileVideoIntent.putExtras(bundle_buy);
			startActivity(profileVideoIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "140",
					Integer.toString(myImprint.getImprintID()), socialMediaUrl);

		} else if (fragmentMode.equalsIgnoreCase("YouTube")) {
			// Here the second accessory argument is a display label rather than the URL.
			String socialMediaUrl = "https://www.youtube.com/channel/UCsampledirectory0000000";
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online",
					"SampleDirectory", 0, "profile_web", "profile_option_bg",
					socialMediaUrl);
			Intent profileVideoIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_buy = imprintAccessory.toBundle();
			bundle_buy.putStringArrayList("WebFileURLList", null);
			profileVideoIntent.putExtras(bundle_buy);
			startActivity(profileVideoIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "21",
					Integer.toString(myImprint.getImprintID()), socialMediaUrl);

		} else if (fragmentMode.equalsIgnoreCase("Pinterest")) {
			String socialMediaUrl = "https://www.pinterest.com/SampleDirectory/";
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online",
					socialMediaUrl, 0, "profile_web", "profile_option_bg",
					socialMediaUrl);
			Intent profileVideoIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_buy = imprintAccessory.toBundle();
			bundle_buy.putStringArrayList("WebFileURLList", null);
			profileVideoIntent.putExtras(bundle_buy);
			startActivity(profileVideoIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "144",
					Integer.toString(myImprint.getImprintID()), socialMediaUrl);

		} else if (fragmentMode.equalsIgnoreCase("Instagram")) {
			String socialMediaUrl = "https://www.instagram.com/SampleDirectory/";
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online",
					socialMediaUrl, 0, "profile_web", "profile_option_bg",
					socialMediaUrl);
			Intent profileVideoIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_buy = imprintAccessory.toBundle();
			bundle_buy.putStringArrayList("WebFileURLList", null);
			profileVideoIntent.putExtras(bundle_buy);
			startActivity(profileVideoIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "145",
					Integer.toString(myImprint.getImprintID()), socialMediaUrl);
		} else if (fragmentMode.equalsIgnoreCase("Hot Guys!")) {
			// Several branches from here on share log code "16" and differ only in URL and label.
			String socialMediaUrl = "https://www.pinterest.com/SampleDirectory/sexy-guys/";
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online",
					"SampleDirectory Hot Guys!", 0, "profile_web", "profile_option_bg",
					socialMediaUrl);
			Intent profileVideoIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_buy = imprintAccessory.toBundle();
			bundle_buy.putStringArrayList("WebFileURLList", null);
			profileVideoIntent.putExtras(bundle_buy);
			startActivity(profileVideoIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "16",
					Integer.toString(myImprint.getImprintID()), socialMediaUrl);
		} else if (fragmentMode.equalsIgnoreCase("Pet Forum")) {
			String socialMediaUrl = "http://community.sampledirectory.example/welcometothepetforum";
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online",
					"SampleDirectory Pet Forum", 0, "profile_web",
					"profile_option_bg", socialMediaUrl);
			Intent profileVideoIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_buy = imprintAccessory.toBundle();
			bundle_buy.putStringArrayList("WebFileURLList", null);
			profileVideoIntent.putExtras(bundle_buy);
			startActivity(profileVideoIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "16",
					Integer.toString(myImprint.getImprintID()), socialMediaUrl);
		} else if (fragmentMode.equalsIgnoreCase("Wedding Forum")) {
			String socialMediaUrl = "http://community.sampledirectory.example/shareyourweddingphotos2";
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online",
					"SampleDirectory Wedding Forum", 0, "profile_web",
					"profile_option_bg", socialMediaUrl);
			Intent profileVideoIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_buy = imprintAccessory.toBundle();
			bundle_buy.putStringArrayList("WebFileURLList", null);
			profileVideoIntent.putExtras(bundle_buy);
			startActivity(profileVideoIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "16",
					Integer.toString(myImprint.getImprintID()), socialMediaUrl);
		} else if (fragmentMode.equalsIgnoreCase("GLPages Things To Do")) {
			String socialMediaUrl = "http://community.sampledirectory.example/thingstodo";
			ImprintAccessory imprintAccessory = new ImprintAccessory("Online",
					"SampleDirectory Things To Do", 0, "profile_web",
					"profile_option_bg", socialMediaUrl);
			Intent profileVideoIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_buy = imprintAccessory.toBundle();
			bundle_buy.putStringArrayList("WebFileURLList", null);
			profileVideoIntent.putExtras(bundle_buy);
			startActivity(profileVideoIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "16",
					Integer.toString(myImprint.getImprintID()), socialMediaUrl);
		} else if (fragmentMode.equalsIgnoreCase("Gay Events")) {
			// Same web-page pattern; the URL adds an app query parameter.
			String eventContent = "http://www.sampledirectory.example/gay-events?app=1";
			ImprintAccessory eventsIntermediateAccessory = new ImprintAccessory(
					"Online", "SampleDirectory Gay Events", 0, "profile_web",
					"profile_option_bg", eventContent);
			Intent eventBrowserIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_event = eventsIntermediateAccessory.toBundle();
			bundle_event.putStringArrayList("WebFileURLList", null);
			eventBrowserIntent.putExtras(bundle_event);
			startActivity(eventBrowserIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "16",
					Integer.toString(myImprint.getImprintID()), eventContent);
		} else if (fragmentMode.equalsIgnoreCase("Privacy Policy")) {
			String privacyContent = "http://www.sampledirectory.example/privacy-policy?app=1";
			ImprintAccessory privacyIntermediateAccessory = new ImprintAccessory(
					"Online", "SampleDirectory Privacy Policy", 0, "profile_web",
					"profile_option_bg", privacyContent);
			Intent privacyBrowserIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_event = privacyIntermediateAccessory.toBundle();
			bundle_event.putStringArrayList("WebFileURLList", null);
			privacyBrowserIntent.putExtras(bundle_event);
			startActivity(privacyBrowserIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "16",
					Integer.toString(myImprint.getImprintID()), privacyContent);
		} else if (fragmentMode.equalsIgnoreCase("About Us")) {
			// Empty text falls back to a default. Text without a literal "<html>" or "<HTML>" is
			// wrapped in a page template, so mixed case such as "<Html>" still gets wrapped. In
			// the format string %% becomes %, giving "100%25".
			if (MyGlobalApp.SETTING_ABOUT_TEXT == null
					|| MyGlobalApp.SETTING_ABOUT_TEXT.length() == 0)
				MyGlobalApp.SETTING_ABOUT_TEXT = "About Us";

			String aboutContent = MyGlobalApp.SETTING_ABOUT_TEXT;
			if (!aboutContent.contains("<html>")
					&& !aboutContent.contains("<HTML>"))
				aboutContent = String
						.format("<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\"><body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>",
								aboutContent);

			// The screen width in pixels goes to the accessory, unlike the URL branches, which
			// pass 0.
			int widthScreen = getResources().getDisplayMetrics().widthPixels;

			ImprintAccessory imprintAccessory = new ImprintAccessory("About Us",
					null, widthScreen, "profile_web", "profile_option_bg",
					aboutContent);
			Intent profileWebBrowserIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_normal = imprintAccessory.toBundle();
			bundle_normal.putStringArrayList("WebFileURLList", null);
			// CLEAR_TOP reuses an existing web-view activity in the task and finishes the ones
			// above it.
			profileWebBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			profileWebBrowserIntent.putExtras(bundle_normal);
			startActivity(profileWebBrowserIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "16",
					Integer.toString(myImprint.getImprintID()), "About Content");
		} else if (fragmentMode.equalsIgnoreCase("Contact Us")) {
			// email link
			if (MyGlobalApp.SETTING_CONTACT_EMAIL != null
					&& MyGlobalApp.SETTING_CONTACT_EMAIL.length() > 0) {
				// When a contact address is set, an email chooser opens and the log uses section 0
				// and imprint "0", so this path does not read myImprint.
				final Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { MyGlobalApp.SETTING_CONTACT_EMAIL });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "About Mobile App");
				emailIntent.setType("text/html");
				startActivity(Intent.createChooser(
						emailIntent,
						getApplicationContext().getString(
								R.string.emailSend)));

				LogEvent.log(MyGlobalApp.SearchServerURL,
						MyGlobalApp.DomainDeviceID, 0,
						7, "15", "0",
						MyGlobalApp.SETTING_CONTACT_EMAIL);
			} else {
				// With no address, the contact text is shown as an HTML page, using the same
				// defaulting and wrapping as About Us.
				if (MyGlobalApp.SETTING_CONTACT_TEXT == null
						|| MyGlobalApp.SETTING_CONTACT_TEXT.length() == 0)
					MyGlobalApp.SETTING_CONTACT_TEXT = "Contact Us";

				String contactContent = MyGlobalApp.SETTING_CONTACT_TEXT;
				if (!contactContent.contains("<html>")
						&& !contactContent.contains("<HTML>"))
					contactContent = String
							.format("<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\"><body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>",
									contactContent);

				int widthScreen = getResources().getDisplayMetrics().widthPixels;

				ImprintAccessory imprintAccessory = new ImprintAccessory(
						"Contact Us", null, widthScreen, "profile_web",
						"profile_option_bg", contactContent);
				Intent profileWebBrowserIntent = new Intent(MainContainerActivity.this,
						ImprintWebsiteViewActivity.class);
				Bundle bundle_normal = imprintAccessory.toBundle();
				bundle_normal.putStringArrayList("WebFileURLList", null);
				profileWebBrowserIntent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				profileWebBrowserIntent.putExtras(bundle_normal);
				startActivity(profileWebBrowserIntent);

				LogEvent.log(MyGlobalApp.SearchServerURL,
						MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
						7, "16",
						Integer.toString(myImprint.getImprintID()), "Contact Content");
			}
		} else if (fragmentMode.equalsIgnoreCase("Legal")) {
			// Terms text gets the same fallback and HTML wrapping as About Us, and is logged under
			// a fixed label instead of a URL.
			if (MyGlobalApp.SETTING_TERMS_AND_CONDITIONS == null
					|| MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.length() == 0)
				MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = "Legal";

			String legalContent = MyGlobalApp.SETTING_TERMS_AND_CONDITIONS;
			if (!legalContent.contains("<html>")
					&& !legalContent.contains("<HTML>"))
				legalContent = String
						.format("<!DOCTYPE html><html><meta name=\"viewport\" content=\"width=device-width\"><body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\"><div style=\"margin:10px; text-align:justify;\">%s</div></body></html>",
								legalContent);

			int widthScreen = getResources().getDisplayMetrics().widthPixels;

			ImprintAccessory imprintAccessory = new ImprintAccessory("Legal",
					null, widthScreen, "profile_web", "profile_option_bg",
					legalContent);
			Intent profileWebBrowserIntent = new Intent(MainContainerActivity.this,
					ImprintWebsiteViewActivity.class);
			Bundle bundle_normal = imprintAccessory.toBundle();
			bundle_normal.putStringArrayList("WebFileURLList", null);
			profileWebBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			profileWebBrowserIntent.putExtras(bundle_normal);
			startActivity(profileWebBrowserIntent);

			LogEvent.log(MyGlobalApp.SearchServerURL,
					MyGlobalApp.DomainDeviceID, myImprint.getSectionID(),
					7, "16",
					Integer.toString(myImprint.getImprintID()), "Legal Content");
		} else if (fragmentMode.equalsIgnoreCase("Exit")) {
			// if notifications are off, force close through the main screen
			// otherwise just minimize
			if (!MyGlobalApp.mHasNotificationPermission) {
				// Without notification permission, the selected airport is cleared and saved, the
				// force-close flag is set and MainActivity is brought forward. With permission,
				// the app is only sent to the background.
				MyGlobalApp.APP_SELECTED_AIRPORT_CODE = "";
				MyGlobalApp.APP_SELECTED_AIRPORT_NAME = "";
				MyGlobalApp.setSelectedAirport();
				MyGlobalApp.APPLICATION_FORCE_CLOSE = true;
				Intent parentIntent = new Intent(MainContainerActivity.this,
						com.calletec.android.MainActivity.class);
				parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(parentIntent);
			} else
				this.minimizeApp();
		} else if (fragmentMode.equalsIgnoreCase("Notifications:")) {
			// "Notifications:" with the colon flips the permission flag, saves it and sets the
			// location loop flag. Plain "Notifications" opens the deal list; the two labels never
			// collide because both checks are whole-string matches.
			MyGlobalApp.mHasNotificationPermission = !MyGlobalApp.mHasNotificationPermission;
			MyGlobalApp.setDealNotification();
			MyGlobalApp.mProfileNeedLocationLooped = true;
		} else if (fragmentMode.equalsIgnoreCase("Admin")) {				
			Intent goToAdmin = new Intent(MainContainerActivity.this, AdminPanelActivity.class);
			startActivity(goToAdmin);
		}
	}

	/**
	 * Changes only the mode the repeat guard compares against; the header title text is set only
	 * in onCreate.
	 */
	public void setFragmentsTitle(String fragmentMode) {
		this.fragmentMode = fragmentMode;
	}

	public void minimizeApp() {
		// Starts the home screen in a new task, sending the app to the background without
		// finishing this activity.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	/**
	 * Works depth first: detaches each background's callback, then visits every child before
	 * removeAllViews. Removing first would leave no children to visit.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public void restoreViewStates(){
		// Same restoration as the back key while search is shown, but it does not hide the soft
		// keyboard.
		searchInterfaceFragment.goBack();
		mSearchContainerLayout.setVisibility(LinearLayout.INVISIBLE);
		mViewContainerLayout.setVisibility(FrameLayout.VISIBLE);
		mStickyHeaderLayout.setVisibility(RelativeLayout.VISIBLE);
		return;
	}
}
