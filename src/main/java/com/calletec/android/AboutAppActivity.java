/*
 * Shows an About screen: a fixed list of six titles leads to HTML content pages, the store listing
 * or a social share overlay, under a sticky header with search and back buttons. onCreate wires
 * every view, click handler and the list adapter once. onStart decides whether analytics tracking
 * is on, and onResume reloads the header logo and background, logs a screen view and resets the
 * layout to its list state. The search container, main list container and sticky header share one
 * visibility state, which the search button, the back key and restoreViewStates switch between.
 * Texts and images come from static settings in MyGlobalApp, and each HTML page is wrapped and
 * handed to ImprintWebsiteViewActivity in an ImprintAccessory bundle.
 */
package com.calletec.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Handles touches with a callback that never consumes them; screen behaviour is driven by the
 * click listeners set up in onCreate and by the key handler.
 */
public class AboutAppActivity extends FragmentActivity implements OnTouchListener, OnBackRestoreListener {
	
	/**
	 * Obtained in onCreate and used in onResume to log a view event each time the screen comes to
	 * the front.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * Search fragment looked up from the layout by id; its AddFocus and goBack calls open and
	 * close search together with the container visibilities.
	 */
	FragmentSearchKeyword searchInterfaceFragment;
	
	Handler mAppDataHandler;
	/**
	 * Backing list for the about list; the adapter keeps this same ArrayList reference, and
	 * onItemClick picks its action by matching these strings.
	 */
	ArrayList<String> mAboutList;
	ListView mAboutListView;
	
	RelativeLayout mStickyHeaderLayout;
	
	ImageView mSkickyLogoImageView;
	ImageView mHomeBgImagView;
	ImageView mCloseShareOverlay;
	ImageView mStickyHeaderSearch;
	ImageView mGoBackButton;
	
	LinearLayout mMainContainerLayout;
	LinearLayout mShareControLayout;
	LinearLayout mOverlayAlphaShareLayout;
	
	/**
	 * Root of the share overlay; hidden at start, shown by the "Share the App" item and hidden
	 * again by its close button.
	 */
	RelativeLayout mOverlayShareLayout;
	
	/**
	 * Search container, main container and sticky header switch as a set: with search open the
	 * search container is visible, the main list invisible and the header gone; in list state the
	 * search container is gone and the other two are visible.
	 */
	LinearLayout mSearchContainerLayout;
	
	ProgressBar mProgressbar;
	
	TextView mTwitterTextView, mGoogleTextView, mFacebookTextView, mEmailTextView, mArticleTitleTextView;
	
	/* whether to enable Google analytics */
	private boolean mEnableGoogleAnalytics = false;
	LayoutInflater mAppInflater;
	/**
	 * -------------------------------------------------------------------------
	 * GOOGLE ANALYTICS PROPERTY
	 * -------------------------------------------------------------------------
	 */
    private Tracker mTracker = null;

	/**
	 * Builds the screen in a fixed order: window feature and flags, then the content view, then
	 * view lookups, handlers and the adapter. Handlers may use fields assigned further down here,
	 * such as mMainContainerLayout, because clicks only arrive after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView; the framework throws if a window feature is requested
		// after the content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// full screen view in landscape
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Reads the orientation current at creation, before the portrait lock below is
			// requested; in landscape the status bar is hidden, otherwise the full-screen flag is
			// cleared.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		/* set content view */
		setContentView(com.calletec.android.R.layout.activity_about_list);
		
		mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppDataHandler = new Handler();
		
		/* Lock the screen orientation--Portrait */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// allow network access on the main thread
		if (android.os.Build.VERSION.SDK_INT > 9) {
			// permitAll removes every StrictMode check on the main thread, so network operations
			// started from it are not rejected with NetworkOnMainThreadException.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		mProgressbar = (ProgressBar) findViewById(com.calletec.android.R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);
		
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mHomeBgImagView = (ImageView) findViewById(com.calletec.android.R.id.imageViewBa);
		
		// The bundled drawable is decoded and blurred here only when no remote background is
		// configured; when one is set, rebrandAppLogo downloads and blurs it on every resume
		// instead.
		if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			try {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), com.calletec.android.R.drawable.home_background);
				Bitmap bm = BlurBuilder.fastblur(bmp);
				mHomeBgImagView.setImageBitmap(bm);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				// An OutOfMemoryError from decoding or blurring is absorbed: a collection is
				// requested and the image view keeps its layout default.
				System.gc();
			}
		}

		mSearchContainerLayout = (LinearLayout) findViewById(com.calletec.android.R.id.search_container_layout);
		
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(com.calletec.android.R.id.searchFragment);
		
		mStickyHeaderLayout = (RelativeLayout) findViewById(com.calletec.android.R.id.StickyheaderLayout);

		// change background color (if needed)
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				// Color.parseColor throws IllegalArgumentException for a string it does not
				// recognise; the empty catch keeps the header colour from the layout.
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
			}
		}
		/* header search and back buttons */
		mStickyHeaderSearch = (ImageView) findViewById(com.calletec.android.R.id.StickyimageViewSearch);
		mGoBackButton = (ImageView) findViewById(com.calletec.android.R.id.StickybackButton);
		
		mGoBackButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Same steps as the back key when search is closed: reset the containers, close
				// the search fragment, hide the progress bar, finish.
				restoreViewStates();
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();
			}
		});
		
		/* search button settings */
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Switches to search state; AddFocus is called only after the search container has
				// been made visible.
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mMainContainerLayout.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.GONE);
				searchInterfaceFragment.AddFocus();
			}
		});

		/* Sticky header logo image view */
		mSkickyLogoImageView = (ImageView) findViewById(com.calletec.android.R.id.StickyimageViewLogo);
		
		mArticleTitleTextView = (TextView) findViewById(com.calletec.android.R.id.articlesTextView);
		mArticleTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		
		/* initialize overlay */
		mOverlayShareLayout = (RelativeLayout) findViewById(com.calletec.android.R.id.overlayShareLayout);
		// Hidden at start so the list is usable until the share item is tapped.
		mOverlayShareLayout.setVisibility(View.GONE);
		
		mOverlayAlphaShareLayout = (LinearLayout) findViewById(com.calletec.android.R.id.overlayAlphaShareLayout);
		// A click listener, even an empty one, makes the translucent backdrop clickable, so taps
		// on it are consumed instead of reaching the list beneath the overlay.
		mOverlayAlphaShareLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// swallow clicks on the overlay background
			}
		});
		
		/* social share overlays heirarchial view elements */
		mShareControLayout = (LinearLayout) findViewById(com.calletec.android.R.id.newsConfirmControLayout);
		
		mGoogleTextView = (TextView) findViewById(com.calletec.android.R.id.share_via_google_plus);
		mFacebookTextView = (TextView) findViewById(com.calletec.android.R.id.share_via_face_book);
		mTwitterTextView = (TextView) findViewById(com.calletec.android.R.id.share_via_twitter);
		mEmailTextView = (TextView) findViewById(com.calletec.android.R.id.share_via_email);
		mCloseShareOverlay = (ImageView) findViewById(com.calletec.android.R.id.menu_close_button);
		
		/* set fonts */
		mGoogleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mFacebookTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mTwitterTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mEmailTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mCloseShareOverlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Hides the overlay only; the activity and list state stay as they are.
				mOverlayShareLayout.setVisibility(View.GONE);
				return;
			}
		});
		
		mFacebookTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				// mTracker is assigned in onStart in the same branch that sets this flag, so the
				// flag keeps every tracker call from reaching a null tracker.
				if (mEnableGoogleAnalytics ) {
					// Build and send an Event.
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Share via Facebook").build());
				}

				try {
					/* URL-encode with spaces as %20 */
					String encodedURL = String.format("https://play.google.com/store/apps/details?id=%s", getPackageName());
					String encodedIMG = "https://www.directory-app.example/images/icons/Logo.png";

					// URLEncoder turns spaces into "+", which the replace changes to %20. For a
					// package a.b the store link becomes
					// https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Da.b, so it
					// fits inside one query parameter.
					encodedURL = URLEncoder.encode(encodedURL, "UTF-8").replaceAll("\\+", "%20");
					encodedIMG = URLEncoder.encode(encodedIMG, "UTF-8").replaceAll("\\+", "%20");

					// Both encoded values become query parameters of the sharer link. ACTION_VIEW
					// hands it to a browser or to an app that claims the link, and any failure to
					// start it, such as no handler, is printed and ignored.
					String href = String.format("https://www.facebook.com/sharer/sharer.php?u=%s&profileimage=%s", encodedURL, encodedIMG);

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				mProgressbar.setVisibility(View.INVISIBLE);
			}
		});

		mTwitterTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {

				if (mEnableGoogleAnalytics ) {
					// Build and send an Event.
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Share via Twitter").build());
				}

				try {
					/* URL-encode with spaces as %20 */
					String referral = String.format("https://play.google.com/store/apps/details?id=%s", getPackageName());
					// The message embeds the raw store link; encoding happens afterwards, so the
					// link inside the text is escaped along with it.
					String twitterText = String.format("Check out FindYello in %s", referral);

					referral = URLEncoder.encode(referral, "UTF-8").replaceAll("\\+", "%20");
					// Each space in the message becomes %20 rather than "+".
					twitterText = URLEncoder.encode(twitterText, "UTF-8").replaceAll("\\+", "%20");

					// The encoded store link fills both original_referer and url, while text
					// carries the message that already contains the link.
					String href = String.format("http://twitter.com/intent/tweet?original_referer=%s&text=%s&url=%s", referral, twitterText, referral);

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				mProgressbar.setVisibility(View.INVISIBLE);
				// This share handler also finishes the activity after launching the tweet page;
				// the Facebook, Google and email handlers leave it open.
				finish();
			}
		});

		mGoogleTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				if (mEnableGoogleAnalytics ) {
					// Build and send an Event.
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Share via Google Plus").build());
				}

				try {

					String encodedURL = String.format("https://play.google.com/store/apps/details?id=%s", getPackageName());
					String encodedIMG = "https://www.directory-app.example/images/icons/Logo.png";

					encodedURL = URLEncoder.encode(encodedURL, "UTF-8").replaceAll("\\+", "%20");
					encodedIMG = URLEncoder.encode(encodedIMG, "UTF-8").replaceAll("\\+", "%20");

					// Same encoding and parameters as the Facebook share, sent to the Google share
					// endpoint.
					String href = String.format("https://plus.google.com/share?url=%s&profileimage=%s", encodedURL, encodedIMG);

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				mProgressbar.setVisibility(View.INVISIBLE);
			}
		});

		mEmailTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				if (mEnableGoogleAnalytics ) {
					// Build and send an Event.
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Sign In").build());
				}

				try {
					/* compose app download link */
					String referral = String.format("https://play.google.com/store/apps/details?id=%s", getPackageName());
					// The body uses <br/> line breaks because the intent type is text/html.
					String emailText = "Check out FindYello in <br/> " + referral + "<br/><br/>sent from the Yellow Pages app";

					Intent mailIntent = new Intent(Intent.ACTION_SEND);
					// An empty recipient array leaves the To field blank for the user to fill.
					mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
					mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Share FindYello Mobile App");
					mailIntent.setType("text/html");
					mailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
					// The same text is also put under sms_body, so messaging apps that read that
					// extra receive it too.
					mailIntent.putExtra("sms_body", emailText);

					// The chooser lets the user pick the sending app, with a title from the string
					// resources; the server log call below runs only if this start did not throw.
					startActivity(Intent.createChooser(mailIntent, getApplicationContext().getString(R.string.emailSend)));

					/* server logging */
					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", "Share Email");
				} catch (Exception e) {
					e.printStackTrace();
				}

				mProgressbar.setVisibility(View.INVISIBLE);
			}
		});
		
		// initialize data model
		mAboutList = new ArrayList<String>();
		
		// add default list
		mAboutList.add("About the App");
		// Order here is the on-screen order, and each string must equal (ignoring case) a title
		// tested in AboutListAdapter.onItemClick, or tapping it does nothing.
		mAboutList.add("App Tour");
		mAboutList.add("Share the App");
		mAboutList.add("Rate the App");
		mAboutList.add("Legal");
		mAboutList.add("Contact Us");
		
		mMainContainerLayout = (LinearLayout) findViewById(com.calletec.android.R.id.about_main_container);
		mAboutListView = (ListView) findViewById(com.calletec.android.R.id.about_listView);
		
		// One adapter object serves as both the list's data source and its item click handler.
		AboutListAdapter aboutAdapter = new AboutListAdapter(mAboutList);
		mAboutListView.setOnItemClickListener(aboutAdapter);
		mAboutListView.setAdapter(aboutAdapter);
		mAboutListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	
		// Starts in list state; onResume applies the same state again through restoreViewStates.
		mSearchContainerLayout.setVisibility(View.GONE);
		mMainContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Runs when the system passes a configuration change to this activity instead of
		// recreating it; requesting portrait again keeps the screen locked after a rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onConfigurationChanged(newConfig);
	}

	/* Google analytics support */
	@Override
	protected void onStart() {
		super.onStart();

    	// Get tracker for the start location if configured.
    	String googleURL = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		// Analytics is turned on only when the tracker id map has a non-empty entry for the start
		// location that differs from the one fixed id excluded here; mTracker is then fetched from
		// the application for that location.
		if (googleURL != null && googleURL.length() > 0 && !googleURL.equalsIgnoreCase("UA-00000000-0")) {
			mEnableGoogleAnalytics = true;
			mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		
		// reportActivityStart here is paired with reportActivityStop in onStop under the same
		// flag.
		if (mEnableGoogleAnalytics ) {
			// Google analytics support
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mEnableGoogleAnalytics ) {
			// Stop the analytics tracking
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
	}

	@Override
	protected void onResume() {
		// Logo and background are reapplied on every resume, so setting changes made while another
		// screen was in front show up on return.
		super.onResume();

		/* rebrand company logo and background */
		rebrandAppLogo();
		
		try {
			// Logs a Firebase VIEW_ITEM event with category "screen" and this activity's name;
			// failures in either analytics path are printed and do not block the view reset below.
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, "AboutAppActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
			
	        if (mEnableGoogleAnalytics ) {
	        	// Set screen name.
	            mTracker.setScreenName("About App Activity");
	    		// Send a screen view.
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		/* restore default views */
		restoreViewStates();
	}

	/**
	 * Back either closes search or closes the screen; the search key opens the list/map screen.
	 * Returning true marks the key as handled, so the default back behaviour does not run as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		/* close this activity when back button is pressed */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/* intercept back button to close expanded search view */
			if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
				
				// getCurrentFocus can be null when no view holds focus, so the keyboard is hidden
				// only when there is a focused window token to use.
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				
				// The fragment is told to go back before the containers return to list state.
				searchInterfaceFragment.goBack();
				
				mSearchContainerLayout.setVisibility(View.GONE);
				mMainContainerLayout.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				
				return true;
			}

			// With search already closed, back resets the views and finishes this activity.
			restoreViewStates();
			mProgressbar.setVisibility(View.INVISIBLE);
			finish();
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Sets the global refresh flag before starting ListMapActivity, so that screen can
			// tell a new search was requested.
			MyGlobalApp.mRefreshSearch = true;
			startActivity(new Intent(AboutAppActivity.this, ListMapActivity.class));
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Launches the home screen as a new task, sending the app to the background while this
	 * activity stays on its back stack.
	 */
	public void minimizeApp() {

		/* bring app to background quickly */
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public boolean onTouch(View view, MotionEvent arg1) {
		// Returning false leaves every touch unconsumed, so views still receive their normal touch
		// and click handling.
		return false;
	}

	/**
	 * Puts the screen in list state and closes the search fragment; called from onResume, the
	 * header back button and the back key.
	 */
	public void restoreViewStates() {
		mSearchContainerLayout.setVisibility(View.GONE);
		mMainContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
		searchInterfaceFragment.goBack();
	}

	public void rebrandAppLogo() {

		/* rebrand company logo (baked-in image, remote image or default header logo) */
		try {
			// Logo source: when APP_ID equals SEARCH_APP_ID and a company image is set, a baked-in
			// resource matching that key is used, otherwise the image is downloaded; in every
			// other case the default header logo for the start location is shown.
			if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
				if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
					
					// The company image setting doubles as a key into the map of bundled images,
					// checked before any network load.
					if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
						
					} else {
						
						// load the company logo into ImageView
						Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
								// Glide delivers the bitmap on the main thread when the load
								// completes; until then the logo already in the view stays
								// visible.
								mSkickyLogoImageView.setImageBitmap(resource);
							}
						});
					}

				} else {
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				}

			} else {
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
			}
			
			
			// A remote background replaces the one set in onCreate each time the screen resumes.
			if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
				
				// load the blurred background image into ImageView
				Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
						try {
							// Blurring happens in the callback, so it runs once per completed
							// download; an OutOfMemoryError leaves the previous background in
							// place.
							Bitmap bm = BlurBuilder.fastblur(resource);
							mHomeBgImagView.setImageBitmap(bm);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							System.gc();
						}
					}
				});
			}
		} catch (Exception e) {
			// Any exception while choosing or loading images is printed, and the views keep
			// whatever they showed before.
			e.printStackTrace();
		}
	}

	// custom adapter for the about list
	class AboutListAdapter extends BaseAdapter implements OnItemClickListener {

		/**
		 * Obtained from the activity's layout inflater service in the constructor.
		 */
		private final LayoutInflater mInflater;
		/**
		 * Same list object as mAboutList in the activity, not a copy.
		 */
		private final ArrayList<String> mItems;
		
		public AboutListAdapter(ArrayList<String> itemList) {
			this.mItems = itemList;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * A null list is reported as zero rows rather than throwing.
		 */
		public int getCount() {
			if (null == mItems) {
				return 0;
			}
			return mItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Row views are reused: a new row is inflated and its holder stored only when convertView
		 * is null; recycled rows get their holder back from the tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			IP_Classes.ViewAboutListHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(com.calletec.android.R.layout.about_cell_row, null);
				holder = new IP_Classes.ViewAboutListHolder();
				
				holder.titleTextView = (TextView) convertView.findViewById(com.calletec.android.R.id.aboutItemText);
				holder.rightActionButton = (ImageView) convertView.findViewById(com.calletec.android.R.id.rightActionIndicator);
				
				// Stored under a keyed tag id, so the holder does not occupy the view's plain tag
				// slot.
				convertView.setTag(com.calletec.android.R.id.tag_about, holder);
			} else {
				holder = (IP_Classes.ViewAboutListHolder) convertView.getTag(com.calletec.android.R.id.tag_about);
			}
			
			// Rows outside the list's range keep the text they already have.
			if (position >= 0 && position < mItems.size()) {
				
				String title = mItems.get(position);
				holder.titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				holder.titleTextView.setText(title);
			}

			return convertView;
		}

		/**
		 * Chooses the action by the tapped row's title, compared case-insensitively; a title with
		 * no matching branch does nothing.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			String itemTitle = mItems.get(position);
			Uri uri;
			Intent intent;
			
			// use mItems.get(position) to identify the item selected
			if (itemTitle.equalsIgnoreCase("About the App")) {
				
				// if the requested content has no value, use default
				if (MyGlobalApp.SETTING_ABOUT_TEXT == null || MyGlobalApp.SETTING_ABOUT_TEXT.length() == 0) {
					// The fallback is written back into the global setting, so later reads of
					// SETTING_ABOUT_TEXT anywhere in the app also see this default.
					MyGlobalApp.SETTING_ABOUT_TEXT = "About the App";
				}
				
				// format the html content for processing
				String HTMLText = (MyGlobalApp.SETTING_ABOUT_TEXT.contains("<html>") || MyGlobalApp.SETTING_ABOUT_TEXT.contains("<HTML>")) ? MyGlobalApp.SETTING_ABOUT_TEXT
						: String.format("<!DOCTYPE html>" +
								"<html>" + 
								"<meta name=\"viewport\" content=\"width=device-width\">" + 
								"<body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\">"
								+"<div style=\"margin:10px; text-align:justify;\">%s</div>" + 
								"</body>"  + 
								"</html>", MyGlobalApp.SETTING_ABOUT_TEXT);

				// screen width for the content view
				int screenWidth  = getResources().getDisplayMetrics().widthPixels;
				
				// HTMLText is the setting unchanged when it contains "<html>" or "<HTML>", and
				// otherwise the setting placed in a fixed page template. Since the setting is a
				// format argument, percent signs in it are not read as specifiers. Example:
				// "Hello" becomes a page whose justified div holds Hello, while text containing
				// "<Html>" in mixed case matches neither test and is wrapped.
				ImprintAccessory accessory = new ImprintAccessory("About the App", null, screenWidth, "profile_web", "profile_option_bg", HTMLText);

				intent = new Intent(AboutAppActivity.this, ImprintWebsiteViewActivity.class);
				Bundle extras = accessory.toBundle();
				// The web file list extra is explicitly set to null alongside the accessory's own
				// extras.
				extras.putStringArrayList("WebFileURLList", null);
				// With FLAG_ACTIVITY_CLEAR_TOP, an ImprintWebsiteViewActivity already in the task
				// is reused and the activities above it are cleared, instead of stacking another
				// copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(extras);
				startActivity(intent);
				
				/* server logging */
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "About the App");
				
			} else if (itemTitle.equalsIgnoreCase("App Tour")) {
				
				// no action for the app tour
				
			} else if (itemTitle.equalsIgnoreCase("Share the App")) {
				// show share app overlay
				mOverlayShareLayout.setVisibility(View.VISIBLE);
				
			} else if (itemTitle.equalsIgnoreCase("Rate the App")) {
				
				uri = Uri.parse("market://details?id=" + getPackageName());
				intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (Exception e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				}
			
			} else if (itemTitle.equalsIgnoreCase("Legal")) {
				
				// if the requested content has no value, use default
				if (MyGlobalApp.SETTING_TERMS_AND_CONDITIONS == null || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.length() == 0) {
					// As with the about text, the default is stored back into the shared terms
					// setting.
					MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = "Legal";
				}
				
				// format the html content for processing
				String HTMLText = (MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<html>") || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<HTML>")) ? MyGlobalApp.SETTING_TERMS_AND_CONDITIONS
						: String.format("<!DOCTYPE html>" +
								"<html>" + 
								"<meta name=\"viewport\" content=\"width=device-width\">" + 
								"<body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\">"
								+"<div style=\"margin:10px; text-align:justify;\">%s</div>" + 
								"</body>"  + 
								"</html>", MyGlobalApp.SETTING_TERMS_AND_CONDITIONS);

				// screen width for the content view
				int screenWidth  = getResources().getDisplayMetrics().widthPixels;
				
				// Legal content goes through the same template rule and web view screen as the
				// about text, titled "Legal".
				ImprintAccessory accessory = new ImprintAccessory("Legal", null, screenWidth, "profile_web", "profile_option_bg", HTMLText);

				intent = new Intent(AboutAppActivity.this, ImprintWebsiteViewActivity.class);
				Bundle extras = accessory.toBundle();
				extras.putStringArrayList("WebFileURLList", null);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(extras);
				startActivity(intent);
				
				/* server logging */
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "Legal Content");
			
			} else if (itemTitle.equalsIgnoreCase("Privacy")) {
				
				// if the requested content has no value, use default
				if (MyGlobalApp.SETTING_TERMS_AND_CONDITIONS == null || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.length() == 0) {
					MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = "Privacy";
				}
				
				// format the html content for processing
				String HTMLText = (MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<html>") || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<HTML>")) ? MyGlobalApp.SETTING_TERMS_AND_CONDITIONS
						: String.format("<!DOCTYPE html>" +
								"<html>" + 
								"<meta name=\"viewport\" content=\"width=device-width\">" + 
								"<body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\">"
								+"<div style=\"margin:10px; text-align:justify;\">%s</div>" + 
								"</body>"  + 
								"</html>", MyGlobalApp.SETTING_TERMS_AND_CONDITIONS);

				// screen width for the content view
				int screenWidth  = getResources().getDisplayMetrics().widthPixels;
				
				ImprintAccessory accessory = new ImprintAccessory("Privacy", null, screenWidth, "profile_web", "profile_option_bg", HTMLText);

				intent = new Intent(AboutAppActivity.this, ImprintWebsiteViewActivity.class);
				Bundle extras = accessory.toBundle();
				extras.putStringArrayList("WebFileURLList", null);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(extras);
				startActivity(intent);
				
				/* server logging */
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "Privacy Content");
			
			} else if (itemTitle.equalsIgnoreCase("Terms and Conditions")) {
				
				// if the requested content has no value, use default
				if (MyGlobalApp.SETTING_TERMS_AND_CONDITIONS == null || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.length() == 0) {
					MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = "Terms and Conditions";
				}
				
				// format the html content for processing
				String HTMLText = (MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<html>") || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.contains("<HTML>")) ? MyGlobalApp.SETTING_TERMS_AND_CONDITIONS
						: String.format("<!DOCTYPE html>" +
								"<html>" + 
								"<meta name=\"viewport\" content=\"width=device-width\">" + 
								"<body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\">"
								+"<div style=\"margin:10px; text-align:justify;\">%s</div>" + 
								"</body>"  + 
								"</html>", MyGlobalApp.SETTING_TERMS_AND_CONDITIONS);

				// screen width for the content view
				int screenWidth  = getResources().getDisplayMetrics().widthPixels;
				
				ImprintAccessory accessory = new ImprintAccessory("Terms and Conditions", null, screenWidth, "profile_web", "profile_option_bg", HTMLText);

				intent = new Intent(AboutAppActivity.this, ImprintWebsiteViewActivity.class);
				Bundle extras = accessory.toBundle();
				extras.putStringArrayList("WebFileURLList", null);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(extras);
				startActivity(intent);
				
				/* server logging */
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "Terms and Conditions");
			
			} else if (itemTitle.equalsIgnoreCase("Contact Us")) {
				
					// if the requested content has no value, use default
					if (MyGlobalApp.SETTING_CONTACT_TEXT == null || MyGlobalApp.SETTING_CONTACT_TEXT.length() == 0) {
						// The contact text gets the same default-and-store treatment, so an empty
						// setting becomes "Contact Us" for the rest of the app.
						MyGlobalApp.SETTING_CONTACT_TEXT = "Contact Us";
					}
					
					// format the html content for processing
					String HTMLText = (MyGlobalApp.SETTING_CONTACT_TEXT.contains("<html>") || MyGlobalApp.SETTING_CONTACT_TEXT.contains("<HTML>")) ? MyGlobalApp.SETTING_CONTACT_TEXT
							: String.format("<!DOCTYPE html>" +
									"<html>" + 
									"<meta name=\"viewport\" content=\"width=device-width\">" + 
									"<body style=\"font-size:medium; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica, Arial, \"Lucida Grande\", sans-serif; \" width:100%%25;\">"
									+"<div style=\"margin:10px; text-align:justify;\">%s</div>" + 
									"</body>"  + 
									"</html>", MyGlobalApp.SETTING_CONTACT_TEXT);

					// screen width for the content view
					int screenWidth  = getResources().getDisplayMetrics().widthPixels;
					
					// Same ImprintAccessory setup as the other content pages, with the contact
					// title and HTML.
					ImprintAccessory accessory = new ImprintAccessory("Contact Us", null, screenWidth, "profile_web", "profile_option_bg", HTMLText);

					intent = new Intent(AboutAppActivity.this, ImprintWebsiteViewActivity.class);
					Bundle extras = accessory.toBundle();
					extras.putStringArrayList("WebFileURLList", null);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(extras);
					// Started with CLEAR_TOP like the other content pages, and logged to the
					// server afterwards under its own label.
					startActivity(intent);
					
					/* server logging */
					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "Contact Content");
			}
		}
	}
}
