/*
 * Shows one coupon passed in through the launching intent's extras and lets the user save, share
 * or redeem it. onCreate binds the views and click handlers. onResume checks the login state and
 * calls initDealInfo, which fills the texts and loads the coupon image. For QR coupons with a
 * logged-in user, initDealInfo also starts a chain of two background tasks: the first downloads
 * and decodes a QR image, and the second long-polls a server with the session ID read from that
 * image, marking the deal redeemed on success. Sharing builds a text summary, may first download
 * the coupon image to storage, and then opens a chooser of send targets. Much of the state is read
 * from and written to static MyGlobalApp fields, such as the login user, the favorites list and
 * the settings.
 */
package com.calletec.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DealRedeemActivity extends FragmentActivity implements
		GestureDetector.OnGestureListener, OnTouchListener, OnBackRestoreListener {
	/**
	 * Set true only by the polling task after the server confirms the redemption; onCreate resets
	 * it to false.
	 */
	public boolean isDealRedeemed;
	ImageView mDealQRImgView, mDealCouponImageView;
	private LinearLayout mDealContainerLayout;
	LinearLayout mShareContainerLayout,mSearchContainerLayout;
	private TextView mRedeemdealButton, mDealExpirationTextView,mDealDistanceTextView, mDealHeadlineTextView,mDealDescriptionTextView;
	TextView mDealRedeemTitle;
    private TextView  mImprintTitle, msavuButton;
    TextView mShareTitleTextView;
    ImageView  mImprintRedeemedImage;
    RelativeLayout mDealRedeemContainerLayout;
    /**
     * Sentinel returned by getCouponPulingInformation for any non-200 reply or exception. The
     * polling task treats every value other than an empty string as a failure.
     */
    public static final String TIME_OUT = "time_out_error";
	/**
	 * The coupon shown on this screen, rebuilt from the intent extras in onCreate. Most methods
	 * read it without a null check, so they rely on fromBundle returning an object.
	 */
	ImprintCoupon currentADCoupon;
	/**
	 * Created anew by each poll and kept in a field so that onStop can shut down its connection
	 * manager. It is null before any poll runs and again after onStop.
	 */
	DefaultHttpClient mDefHttpClient;
	LayoutInflater mJamaicaInflater;
	private GestureDetector mGestureDetector;
	ProgressBar mProgressbar;
	/**
	 * Turned on in onStart only when a usable tracker ID exists. Every mTracker call is guarded by
	 * this flag, because mTracker stays null otherwise.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	/**
	 * Holds the coupon image and its downloaded bitmap for sharing. It is created in
	 * shareCurrentCoupon and read again in the permission callback, so shareCurrentCoupon must
	 * have run first.
	 */
	private ImprintAccessory mImprintAccessory = null;
	/**
	 * Created on the main thread when the activity is constructed. Runnables posted to it from the
	 * download threads therefore run on the UI thread, where views may be touched.
	 */
	private Handler mAppDataHandler = new Handler();
    private ScrollView mDealRedeemScrollView;
	private ImageView mBackButton;
	ImageView mStickyHeaderSearch,mSkickyLogoImageView,mHomeBgImagView;
	RelativeLayout mStickyHeaderLayout;
	FragmentSearchKeyword searchInterfaceFragment;
	private FirebaseAnalytics mFirebaseAnalytics;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen is used only in landscape. onConfigurationChanged repeats the same toggle,
		// and the end of this method locks the screen to portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.activity_deal_redeem);
		// Sets a thread policy that permits everything, so disk and network calls made on the main
		// thread are not flagged by StrictMode.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Progress bar View
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		// Stays hidden until initDealInfo shows it while loading.
		mProgressbar.setVisibility(View.INVISIBLE);
		
		// Firebase analytics
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		mJamaicaInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGestureDetector = new GestureDetector(this,this);
		
		// Current AD object
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		currentADCoupon = ImprintCoupon.fromBundle(bundle);

		// Redeem information
		mDealRedeemTitle = (TextView)findViewById(R.id.deal_redeem_title);
		mDealRedeemTitle.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
		}
		
		// Home background image
		mHomeBgImagView = (ImageView)findViewById(R.id.imageViewBa);
		// When no background image is configured, the bundled background is decoded and blurred.
		// An OutOfMemoryError from decoding is caught and only a garbage collection is requested,
		// which leaves the view without an image.
		if(MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			Bitmap bm;
			try {
					bm = BitmapFactory.decodeResource(getResources(),R.drawable.home_background);
		          	bm = BlurBuilder.fastblur(bm);
		          	mHomeBgImagView.setImageBitmap(bm);
			} catch (Exception e) {
					e.printStackTrace();
			} catch (OutOfMemoryError e) {
					System.gc();
			}
		}
		
		// Sticky header : back button
		mBackButton = (ImageView)findViewById(R.id.StickybackButton);
		
		// Sticky header : sticky layout
		mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse. The empty
		// catch keeps the layout's own background in that case, and the search panel below follows
		// the same rule.
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception ex) {
			}
		}
		
		// Sticky header : search container layout
		mSearchContainerLayout = (LinearLayout)findViewById(R.id.search_container_layout);
		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
			try {
				mSearchContainerLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch (Exception ex) {
			}
		}
		
		// Sticky header : search interface
		searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		
		// Sticky header : search icon view
		mStickyHeaderSearch = (ImageView)findViewById(R.id.StickyimageViewSearch);
		
		// Sticky header : sticky header logo
		mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo);
		
		// Sticky header : search header listener
		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View etailerImageButton) {
				// Opening search swaps the scroll content and sticky header out for the search
				// panel. onKeyDown and restoreViewStates swap them back, so these three
				// visibilities must always change together.
				mSearchContainerLayout.setVisibility(View.VISIBLE);
				mDealRedeemScrollView.setVisibility(View.INVISIBLE);
				mStickyHeaderLayout.setVisibility(View.INVISIBLE);
				searchInterfaceFragment.AddFocus();
			}
		});
		
		// Deal container layout
		mDealContainerLayout = (LinearLayout)findViewById(R.id.detail_container_layout);
		
		// Deal scroll view
		mDealRedeemScrollView = (ScrollView)findViewById(R.id.dealRedeemScrollView);
		// Sets the starting state: search panel hidden, deal content and header visible.
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mDealRedeemScrollView.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
		
		
		// Deal coupon image view
		mDealCouponImageView = (ImageView)findViewById(R.id.deal_coupon_image);
		
		// Deal business name title
		mImprintTitle = (TextView)findViewById(R.id.imprint_business_title);
		mImprintTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		// Deal redeem image
		mImprintRedeemedImage = (ImageView)findViewById(R.id.imprint_redeemed_image);
		
		// Deal redeem QR info
		mDealRedeemContainerLayout = (RelativeLayout)findViewById(R.id.deal_redeem_layout);
		
		// Deal QR image
		mDealQRImgView = (ImageView)findViewById(R.id.imprint_redeem_QR_Image);
		
		// Coupon headline
		mDealHeadlineTextView = (TextView)findViewById(R.id.coupon_headline);
		mDealHeadlineTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		// Coupon description
		mDealDescriptionTextView = (TextView)findViewById(R.id.coupon_description);
		mDealDescriptionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		// Coupon expiration date
		mDealExpirationTextView = (TextView)findViewById(R.id.coupon_expiration_date);
		
		// Coupon distance 
		mDealDistanceTextView = (TextView)findViewById(R.id.imprint_distance);
		mDealExpirationTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		mDealDistanceTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		// Coupon share container layout
		mShareContainerLayout = (LinearLayout)findViewById(R.id.share_container_layout);
		
		// Share title
		mShareTitleTextView = (TextView)findViewById(R.id.share_title_TextView);
		mShareTitleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		// Redeem deal button
		mRedeemdealButton =  (TextView)findViewById(R.id.imprint_redeem_deal_button);
		mRedeemdealButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		// Save deal button
		msavuButton =  (TextView)findViewById(R.id.imprint_save_deal_button);
		msavuButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		
		// Back button onclick listener
		mBackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Every Google Analytics send is guarded by mEnableGoogleAnalytics, because
				// mTracker is only assigned in onStart when a tracker ID is configured.
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Go Back").build());
				}
				mProgressbar.setVisibility(View.INVISIBLE);
				finish();
			}
		});
		
		// Back button Ontouch listener
		mBackButton.setOnTouchListener(this);
		
		// Redeem button onclick listener
		mRedeemdealButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Redeem Deal").build());
				}
				
				// onResume makes the redeem button visible only for a QR coupon with no logged-in
				// user, so tapping it asks for a login. Dialogs are built only while the activity
				// is not finishing, because showing one on a finishing activity can fail with a
				// window error.
				if (!(DealRedeemActivity.this).isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setMessage("User Account Required");
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							finish();
						}
					});
					// Login opens MainContainerActivity in log-in mode. Request code 7890 ties the
					// result to onActivityResult, which reloads the deal on success. Cancel closes
					// this screen instead.
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Login",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							Intent myIntent = new Intent(DealRedeemActivity.this,MainContainerActivity.class);
							myIntent.putExtra("DefaultFragmentMode", "Log In");
							startActivityForResult(myIntent, 7890);
						}
					});
					// The views inside the dialog exist only after show(), so the centering below
					// has to come after this call.
					alertDialog.show();

					TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
					if (messageText != null) {
						messageText.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)messageText.getLayoutParams();
						// Converts 10 density-independent pixels to pixels; for example, a density
						// of 3.0 gives a 30 px top margin. The cast assumes the message's parent
						// uses FrameLayout parameters.
						params.topMargin = (int)(MyGlobalApp.mScreenDensity * 10);
						messageText.setLayoutParams(params);
					}

					Resources resources = getApplicationContext().getResources();
					// The dialog title ID is not in the public R class, so it is looked up by
					// name. getIdentifier returns 0 when the ID is absent, and the null check then
					// skips the centering.
					int alertTitleId = resources.getIdentifier("alertTitle","id", "android");
					TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
					if (alertTitle != null) {
						alertTitle.setGravity(Gravity.CENTER);
					}
				}
			}
		});
		
		// Redeem button Ontouch listener
		mRedeemdealButton.setOnTouchListener(this);
		
		// Save button onclick listener
		msavuButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Save Deal").build());
				}
				
				// Walks the favorites list backwards so that each removal does not shift the
				// indexes still to be visited. Any favorite with the same coupon ID, app ID and
				// user ID is removed, so saving twice leaves one copy. For example, in a list of
				// three with matches at 0 and 2, index 2 is removed first, then index 0.
				for (int i=MyGlobalApp.mFavoriteImprintCouponList.size()-1; i >= 0; --i) {
					FavoriteImprintCoupon tmpCoupon = MyGlobalApp.mFavoriteImprintCouponList.get(i);
					if (tmpCoupon.getCouponID() == currentADCoupon.getCouponID() && 
						tmpCoupon.getAppID() == MyGlobalApp.APP_ID &&
						tmpCoupon.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID())
					{
						// remove it
						MyGlobalApp.mFavoriteImprintCouponList.remove(i);
					}
				}

				// The favorite copies every coupon field, plus the current app ID and the
				// logged-in user ID that the duplicate check above matches on.
				FavoriteImprintCoupon newCoupon = new FavoriteImprintCoupon(currentADCoupon.getName(),
						currentADCoupon.getHeading(),
						currentADCoupon.getPhone(),
						currentADCoupon.getStreet(),
						currentADCoupon.getCityState(),
						currentADCoupon.getGeoLocation(),
						currentADCoupon.getCouponID(),
						currentADCoupon.getCoupontypeID(),
						currentADCoupon.getHeadline(),
						currentADCoupon.getDescription(),
						currentADCoupon.getStartDate(),
						currentADCoupon.getExpireDate(),
						currentADCoupon.getWidth(),
						currentADCoupon.getHeight(),
						currentADCoupon.getCouponURL(),
						currentADCoupon.getCouponType(),
						currentADCoupon.isHasQR(), 
						currentADCoupon.getSearchcity(), 
						currentADCoupon.getLastmodified(), 
						currentADCoupon.isSponsored(), 
						currentADCoupon.getDistance(), 
						currentADCoupon.getSubLevel(), 
						currentADCoupon.isLoginRequired(), 
						currentADCoupon.getRedeemedLevel(), 
						currentADCoupon.getLatitude(),
						currentADCoupon.getLongitude(), 
						currentADCoupon.getGeoLocationIndex(),
						currentADCoupon.getAction(),
						currentADCoupon.getWeblink(),
						MyGlobalApp.APP_ID,
						MyGlobalApp.mLoginGlobalUser.getUserID()
						,currentADCoupon.getAverage(),
						currentADCoupon.getTotal()
						,currentADCoupon.getBusinessID()
						,currentADCoupon.getHeadingID()
						,currentADCoupon.getBookID()
						);

				// always add at the top
				MyGlobalApp.mFavoriteImprintCouponList.add(0,newCoupon);
				// The list is saved right after the change, so the stored copy includes the new
				// entry at position 0.
				MyGlobalApp.saveFavoriteCouponList(MyGlobalApp.mFavoriteImprintCouponList);
				
				// Confirmation dialog with the same centering as the others. Its OK button only
				// dismisses, unlike the login dialog's Cancel, which finishes the screen.
				if (!(DealRedeemActivity.this).isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setMessage("Saved successfully!");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();

					TextView messageText = (TextView) alertDialog
							.findViewById(android.R.id.message);
					if (messageText != null) {
						messageText.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText
								.getLayoutParams();
						params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
						messageText.setLayoutParams(params);
					}

					Resources resources = getApplicationContext()
							.getResources();
					int alertTitleId = resources.getIdentifier("alertTitle",
							"id", "android");
					TextView alertTitle = (TextView) alertDialog
							.findViewById(alertTitleId);
					if (alertTitle != null) {
						alertTitle.setGravity(Gravity.CENTER);
					}
				}
			}
		});
		
		// Save button Ontouch listener
		msavuButton.setOnTouchListener(this);
		mShareTitleTextView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category").setAction("Click").setLabel("Share Deal").build());
				}
				// The analytics event is sent before sharing starts, because the share itself may
				// wait on a permission prompt or an image download.
				shareCurrentCoupon();
			}
		});
		// Scrolls to the top, then locks portrait; onConfigurationChanged reapplies the lock if a
		// configuration change still arrives.
		mDealRedeemScrollView.fullScroll(ScrollView.FOCUS_UP);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The redeemed stamp stays hidden until the polling task reports success.
		isDealRedeemed = false;
		mImprintRedeemedImage.setVisibility(View.GONE);
	}
	
	// Start view: google analytics 
	@Override
	protected void onStart() {
		super.onStart();
		// The tracker ID is looked up by the start search location. Analytics is enabled only when
		// the ID is non-empty and differs, ignoring case, from the fixed ID compared here. Nothing
		// resets the flag to false, so once set it stays set for this activity instance.
		String tracker_ua_id = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
		if (tracker_ua_id != null && tracker_ua_id.length() > 0 && !tracker_ua_id.equalsIgnoreCase("UA-00000000-0")) {
			mEnableGoogleAnalytics = true;
			mTracker = ((MyGlobalApp) this.getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
		}
		// reportActivityStart here pairs with reportActivityStop in onStop, and both are guarded
		// by the same flag.
		if (mEnableGoogleAnalytics) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
	}
	
	// On resume
	@Override
	protected void onResume() {
		super.onResume();

        // On every resume, logs a view_item event with category "screen" to Firebase, and a screen
        // view to Google Analytics when it is enabled. Any exception from either is printed and
        // ignored so that it cannot stop the rest of onResume.
        try {
            // Firebase analytics
			Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "DealRedeemActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

			// Google analytics
			if (mEnableGoogleAnalytics)
            {
                mTracker.setScreenName("DealRedeemActivity");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// There are three cases. A coupon without a QR code hides the redeem button. A QR coupon
		// with a logged-in user (ID above 0) also hides it, because initDealInfo then shows the QR
		// code and starts polling. A QR coupon with no user shows the button and opens the login
		// dialog again on every resume.
		if (currentADCoupon.isHasQR()) {
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				mRedeemdealButton.setVisibility(View.GONE);
			} else {
				mRedeemdealButton.setVisibility(View.VISIBLE);
				if (!(DealRedeemActivity.this).isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setMessage("User Account Required");
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							dialog.dismiss();
							finish();
						}
					});
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Login",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							dialog.dismiss();
							Intent myIntent = new Intent(DealRedeemActivity.this,MainContainerActivity.class);
							myIntent.putExtra("DefaultFragmentMode", "Log In");
							startActivityForResult(myIntent, 7890);
						}
					});
					alertDialog.show();

					TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
					if (messageText != null) {
						messageText.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText.getLayoutParams();
						params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
						messageText.setLayoutParams(params);
					}

					Resources resources = getApplicationContext().getResources();
					int alertTitleId = resources.getIdentifier("alertTitle","id", "android");
					TextView alertTitle = (TextView) alertDialog.findViewById(alertTitleId);
					if (alertTitle != null) {
						alertTitle.setGravity(Gravity.CENTER);
					}
				}
			}
		} else {
			mRedeemdealButton.setVisibility(View.GONE);
		}

		// Runs on every resume, so the texts are refilled and, for QR coupons with a user, a new
		// QR download and poll start each time.
		initDealInfo();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Picks the header logo each time the window gains focus. The company image is used only
		// when APP_ID equals SEARCH_APP_ID and that setting is non-empty. A name found in
		// GLOBAL_BAKEDIN_IMAGES uses the bundled resource; otherwise Glide loads the setting's
		// value. Every other case uses the default logo for the start search location.
		if (hasFocus) {
			if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
				if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
					// Check in baked in images
					if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					}
					else {
						// Glide delivers the bitmap asynchronously, so the logo may change some
						// time after focus is gained.
						Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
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
		}
	}
	
	// Configuration change
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reasserts portrait before applying the fullscreen rule, as onCreate does. super is
		// called last, after the window flags are set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onConfigurationChanged(newConfig);
	}

	// On activity result 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the login request (7890) with a RESULT_OK outcome is handled. Success is judged by
		// the global user ID, not by the returned data. An ID above 0 hides the redeem button and
		// reloads the deal so the QR code is fetched; otherwise the button stays visible.
		if (requestCode == 7890) {
			if (resultCode == RESULT_OK) {
				// Reload data
				if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
					mRedeemdealButton.setVisibility(View.GONE);
					initDealInfo();
				} else {
					mRedeemdealButton.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	// On stop
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the analytics activity tracking that onStart began.
		if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
		// Shuts down the client created by the last poll and clears the field, so its connections
		// are released once the screen is no longer visible.
		if(mDefHttpClient != null) {
			mDefHttpClient.getConnectionManager().shutdown();
			mDefHttpClient = null;
		}
	}
	
	// On touch event
	@Override
	public boolean onTouchEvent(MotionEvent me) {	 
	    // Touches on the activity and on the three buttons (through onTouch) feed the same
	    // detector, so a fling that starts over a button can also close the screen.
	    return this.mGestureDetector.onTouchEvent(me); 
	}
	
	// On fling event
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// Swipes with more than 250 px of vertical travel are ignored. Only a left-to-right
			// swipe of more than 120 px with a horizontal speed above 100 px/s acts, and it closes
			// the screen. For example, x moving from 100 to 300 at 400 px/s gives 200 > 120, so
			// finish() runs. The other branches do nothing. Any exception, such as one from a null
			// start event, is swallowed and false is returned.
			if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;

			// right to left swipe
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 100) {
				// Nothing to do
				
			}

			// left to right swipe
			else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 100) {
				// go back to the main page
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder().setCategory("GestureDetector Category").setAction("onFling").setLabel("Go Back").build());
				}
				finish();
				return true;
			} else if (e1.getY() - e2.getY() > 120 && Math.abs(velocityX) > 100) {
				// Nothing to do
			} else if (e2.getY() - e1.getY() > 120 && Math.abs(velocityX) <= 100) {
				// Nothing to do
			}
		} catch (Exception e) {
			// nothing
		}

		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the search panel is open, Back closes it first: it hides the keyboard when a view has
		// focus, lets the fragment step back, restores the deal views and consumes the key.
		// Otherwise it resets the views and finishes. Other keys get the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (mEnableGoogleAnalytics) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Keycode Category").setAction("Click").setLabel("Go Back").build());
			}
			
			// Check if it is searching status
			if (mSearchContainerLayout.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				searchInterfaceFragment.goBack();
				mSearchContainerLayout.setVisibility(View.INVISIBLE);
				mDealRedeemScrollView.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				return true;
			} else {
				restoreViewStates();
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	// On touch event
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			// Returns the detector's result, which is false for a touch-down because onDown
			// returns false. Button clicks therefore still reach their click listeners.
			return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Fills the deal views from currentADCoupon and starts the asynchronous loads. Both onResume
	 * and a successful login result call it.
	 */
	protected void initDealInfo() {
		// The progress bar is shown at the start and hidden at the end of this synchronous pass.
		// The image and QR loads started here finish later and do not touch it.
		mProgressbar.setVisibility(View.VISIBLE);
		mDealCouponImageView.setVisibility(View.GONE);
		//Ad Image Load
		if (currentADCoupon.getCouponURL() != null && currentADCoupon.getCouponURL().length() > 0) {
			// Glide loads the coupon image as a bitmap. The view stays GONE when the URL is empty
			// or the load fails, because only onResourceReady makes it visible.
			Glide.with(this).asBitmap().load(currentADCoupon.getCouponURL()).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
							try {
									mDealCouponImageView.setVisibility(View.VISIBLE);
									mDealCouponImageView.setImageBitmap(bitmap);
									// Keeps the image's aspect ratio at full screen width: ratio =
									// width / height, then height = screen width / ratio. For
									// example, a 600×300 bitmap gives a ratio of 2.0, so on a 1080
									// px wide screen the view becomes 1080×540.
									int width = bitmap.getWidth();
									double ratio = width * 1.0;
									int height = bitmap.getHeight();
									ratio = ratio / height;
									try {
                                        DisplayMetrics displayMetrics = new DisplayMetrics();
                                        (DealRedeemActivity.this).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                                        // Load
                                        ViewGroup.LayoutParams param = mDealCouponImageView.getLayoutParams();
                                        param.width = displayMetrics.widthPixels;
                                        param.height = (int)(displayMetrics.widthPixels / ratio);
                                        mDealCouponImageView.setLayoutParams(param);
									} catch(Exception e1) {
										e1.printStackTrace();
									}
									catch(OutOfMemoryError ex) {
										System.gc();
									}
								}
								catch(Exception e1) {
										e1.printStackTrace();
								}
								catch(OutOfMemoryError ex) {
										System.gc();
								}
					}
			});

		}
			mImprintTitle.setText(currentADCoupon.getName());
			mDealHeadlineTextView.setText(currentADCoupon.getHeadline());

			// The description and expiry rows are hidden when their value is null or empty, so no
			// blank labels are left on screen.
			if (currentADCoupon.getDescription() != null
					&& currentADCoupon.getDescription().length() > 0) {
				mDealDescriptionTextView.setText(currentADCoupon.getDescription());
				mDealDescriptionTextView.setVisibility(View.VISIBLE);
			} else {
				mDealDescriptionTextView.setVisibility(View.GONE);
			}
			
			if (currentADCoupon.getExpireDate() != null
					&& currentADCoupon.getExpireDate().length() > 0) {
				mDealExpirationTextView.setVisibility(View.VISIBLE);
				mDealExpirationTextView.setText(String.format("Expiration date: %s", currentADCoupon.getExpireDate()));
			} else {
				mDealExpirationTextView.setVisibility(View.GONE);
			}
			
			// A negative distance hides the row. Adding 0.05 before %.1f formatting lifts the
			// value: 2.34 becomes 2.39 and prints "2.4". Values at or above the cap print the
			// fixed "5000+ mi" or "8046+ km"; 8046.72 is 5000 × 1.609344.
			if (currentADCoupon.getDistance() >= 0) {
				String distanceString = null;
				if (MyGlobalApp.mShowDistanceMile) {
					if (currentADCoupon.getDistance() < 5000.0) {
                        distanceString = String.format("Distance: %.1f mi", currentADCoupon.getDistance() + 0.05);
                    } else
						distanceString = "Distance: 5000+ mi";
				} else {
					if (currentADCoupon.getDistance() < 8046.72) {
                        distanceString = String.format("Distance: %.1f km", currentADCoupon.getDistance() + 0.05);
                    } else
						distanceString = "Distance: 8046+ km";
				}
				mDealDistanceTextView.setText(distanceString);
				mDealDistanceTextView.setVisibility(View.VISIBLE);
			} else {
				mDealDistanceTextView.setVisibility(View.GONE);
			}
			
			// The QR block is shown only for a QR coupon with a logged-in user (ID above 0).
			// Otherwise both QR views are hidden and no request is made.
			if (currentADCoupon.isHasQR() &&
				MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
					mDealRedeemContainerLayout.setVisibility(View.VISIBLE);
					mDealQRImgView.setVisibility(View.VISIBLE);
					try {
									// The device's ANDROID_ID is sent as deviceid. URLEncoder uses
									// form encoding, which turns spaces into '+', so each '+' is
									// rewritten to %20. Locale.US keeps the %d output in ASCII
									// digits whatever the device language.
									String developer_id_android = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
									String http_url = null;
									String tmpSearchKey = MyGlobalApp.mDealSearchKey;
									int new_pubID = MyGlobalApp.PUB_ID;
									int new_appID = MyGlobalApp.SEARCH_APP_ID;
									
									// For the publisher and app ID combinations tested here, the
									// request uses publisher 1042, app 1 and the fixed search key
									// instead of the global values. All other cases send PUB_ID,
									// SEARCH_APP_ID and mDealSearchKey unchanged.
									if (1042 == MyGlobalApp.PUB_ID ||
										(1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {
										tmpSearchKey = "YOUR_DEAL_SEARCH_KEY";
										new_pubID = 1042;
										new_appID = 1;
									}
									
									http_url = String.format(Locale.US, "%s?action=qr&pubid=%d&appid=%d&adid=%d&userid=%d&deviceid=%s&devicetype=21&key=%s",
															"https://api.listings.example/api/ads/index.php", 
															new_pubID,
															new_appID,
															currentADCoupon.getCouponID(),
															MyGlobalApp.mLoginGlobalUser.getUserID(),
															URLEncoder.encode(developer_id_android, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
															tmpSearchKey);
									// Starts the chain: the download task decodes the returned QR
									// image and, if the image carries a session ID, starts the
									// polling task.
									new mImageDownloadTask().execute(http_url);
					} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
					}
			} else {
					mDealQRImgView.setVisibility(View.GONE);
					mDealRedeemContainerLayout.setVisibility(View.GONE);
			};
			mProgressbar.setVisibility(View.GONE);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	// Image downloading task
	private class mImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Downloads the QR image on a background thread. On the UI thread it then decodes the
		 * image and decides whether to start polling or show an error. It returns null when the
		 * URL cannot be opened.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				Log.e("Image downloading:", params[0]);
				String url = params[0];
				Bitmap mIcon11 = null;
				try {
					// FirebasePerfUrlConnection.openStream opens the URL with performance
					// monitoring. decodeStream returns null for data it cannot decode, and that
					// null is passed on like any other failure.
					InputStream is = (InputStream) FirebasePerfUrlConnection.openStream(new URL(url));
					mIcon11 = BitmapFactory.decodeStream(is);
				} catch (Exception e) {
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}
				return mIcon11;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The bitmap is displayed even when decoding fails. A null bitmap makes decodeQRImage
			// return null.
			String decode_string = decodeQRImage(result);
			mDealQRImgView.setImageBitmap(result);
			
			if (decode_string == null)
				decode_string = ""; // not read: the error below tells so

			// Parse decode_string
			String[] sessionInfoStrings = decode_string.split("\\|");
			String serverSessionID = "";
			int deal_or_store_id = 0;

			// Get deal_or_store_id
			if (sessionInfoStrings != null && sessionInfoStrings.length > 4)
				deal_or_store_id = Integer.parseInt(sessionInfoStrings[4]);

			// Get server session id
			if (sessionInfoStrings != null && sessionInfoStrings.length > 5)
				serverSessionID = sessionInfoStrings[5];

			// Start the polling
			if (decode_string != null && serverSessionID.length() > 0) {
				try {
					new makePollingTask().execute(String.format(
							"%s?action=request&pt=%s",
							"http://cms.listings.example:8787/push-notification.js",
							URLEncoder.encode(serverSessionID,
									MyGlobalApp.ENCODING_CHARSET).replaceAll(
									"\\+", "%20")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Without a session ID, an error dialog is shown, and its OK button closes the
				// screen.
				if (!(DealRedeemActivity.this).isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
					alertDialog.setMessage("Error in decoding QR image. please go back and try it again");
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							finish();
						}
					});
					alertDialog.show();

					TextView messageText = (TextView) alertDialog
							.findViewById(android.R.id.message);
					if (messageText != null) {
						messageText.setGravity(Gravity.CENTER);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText
								.getLayoutParams();
						params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
						messageText.setLayoutParams(params);
					}

					Resources resources = getApplicationContext()
							.getResources();
					int alertTitleId = resources.getIdentifier("alertTitle",
							"id", "android");
					TextView alertTitle = (TextView) alertDialog
							.findViewById(alertTitleId);
					if (alertTitle != null) {
						alertTitle.setGravity(Gravity.CENTER);
					}
				}
			}
		}
	}

	// Decode QR image to get session key
	private String decodeQRImage(Bitmap bMap) {
		// Returns null for a null bitmap or on any decode failure, including an image with no QR
		// code in it. The caller treats null as "not read".
		if (bMap == null)
			return null;

		try {
			int width = bMap.getWidth();
			int height = bMap.getHeight();
			// Copies the ARGB pixels row by row (stride = width) into one array of width × height
			// ints; a 300×300 image gives 90,000 entries. RGBLuminanceSource turns these into grey
			// levels for the binarizer and the QR reader.
			int[] pixels = new int[width * height];
			bMap.getPixels(pixels, 0, width, 0, 0, width, height);
			LuminanceSource source = new RGBLuminanceSource(width, height,
					pixels);
			BinaryBitmap binBitmap = new BinaryBitmap(new HybridBinarizer(
					source));
			return new QRCodeReader().decode(binBitmap).getText();
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			return null;
		}
	}

	// Make Polling task
	private class makePollingTask extends AsyncTask<String, Void, String> {
		/**
		 * Runs the blocking POST off the main thread.
		 */
		@Override
		protected String doInBackground(String... params) {
			return getCouponPulingInformation(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Only an empty-string result counts as success: it sets isDealRedeemed, raises the
			// global REFRESH_REDEEM_DEAL flag and shows the redeemed stamp. TIME_OUT, or any other
			// value, closes the screen.
			if (result != null && result.equals("")) {
				isDealRedeemed = true;
				MyGlobalApp.REFRESH_REDEEM_DEAL = true;
				mImprintRedeemedImage.setVisibility(View.VISIBLE);
			} else {
				// return when error occurs
				finish();
			}
		}
	}

	// Get polling information
	public String getCouponPulingInformation(String url) {
		// A new client is created for each call and stored in the field so that onStop can shut it
		// down. A later call replaces the reference to an earlier client.
		mDefHttpClient = new DefaultHttpClient();
		final HttpParams httpParams = mDefHttpClient.getParams();
		// Both the connection timeout and the wait for a pooled connection are 600000 ms (ten
		// minutes), so the call may block that long in either phase.
		HttpConnectionParams.setConnectionTimeout(httpParams, 600000);
		ConnManagerParams.setTimeout(httpParams, 600000);

		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("Accept", "application/json");
		try {

			// The request runs through FirebasePerfHttpClient for timing. Only status 200 gives
			// the empty-string success; any other status, and any exception, falls through to
			// TIME_OUT. The log lines print the protocol version and the content stream object,
			// not the response text.
			HttpResponse response = FirebasePerfHttpClient.execute(mDefHttpClient, httpPost);
			Log.e("AndroidPolling", "");
			Log.e("AndroidPolling", String.valueOf(response.getProtocolVersion()));
			Log.e("AndroidPolling", String.valueOf(response.getEntity().getContent()));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return "";
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Time out;
		return TIME_OUT;
	}
	
	/**
	 * With a coupon image URL, the image is wrapped in an ImprintAccessory. Once storage write
	 * permission is held, it is downloaded to MyGlobalApp.mFilePhysicalDir before the share
	 * runnable runs. Without a URL, the runnable is posted at once and shares text only. Without
	 * permission, the method requests it under code 42, and onRequestPermissionsResult resumes the
	 * same flow.
	 */
	void shareCurrentCoupon() {
		if (currentADCoupon.getCouponURL() != null
				&& currentADCoupon.getCouponURL().length() > 0) {

			// Get image width
			int couponWidth = ImprintAccessory.getBitmapImageWidth(currentADCoupon.getCouponURL());
			mImprintAccessory = new ImprintAccessory(
					getApplicationContext().getString(R.string.Coupon),
					currentADCoupon.getCouponURL(), 
					couponWidth,
					"profile_coupon",
					"profile_option_bg",
					currentADCoupon.getCouponURL());
			
			if (ContextCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
				// A bitmap that is already set means the image was downloaded earlier, so sharing
				// goes straight ahead.
				if (mImprintAccessory.getBitmap() == null) {
					mProgressbar.setVisibility(View.VISIBLE);
					// The download runs on a plain thread. The share runnable is posted to
					// mAppDataHandler because it touches views and starts activities on the UI
					// thread. An exception during the download is swallowed and nothing is posted,
					// so no share sheet opens.
					new Thread() {
						public void run() {
							try {
									String fileNameString = URLDecoder.decode(
																					currentADCoupon.getCouponURL(),
																					MyGlobalApp.ENCODING_CHARSET);
									// The file name is the text after the last '/' of the decoded
									// URL; for example, ".../deals/big%20sale.png" decodes to "big
									// sale.png". With no '/', lastIndexOf gives -1, the index
									// becomes 0 and the whole string is used. The share runnable
									// rebuilds the same name, so the two derivations must stay in
									// step.
									int startIndex = fileNameString.lastIndexOf("/") + 1;
									if (startIndex < 0)
										startIndex = 0;
									fileNameString = fileNameString.substring(startIndex);

									// Download image
									mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(
																			currentADCoupon.getCouponURL(),
																			fileNameString,
																			MyGlobalApp.mFilePhysicalDir));
									mAppDataHandler.post(mSendingEmailUpdateTask);
							} catch (Exception ex) {
							}

						}
					}.start();
				}
				else {
					mAppDataHandler.post(mSendingEmailUpdateTask);
				}
			} else {
                {
                    // Request code 42 is the code that onRequestPermissionsResult handles, and
                    // that callback continues the share if the permission is granted.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 42);
                    }
                }
			}
		} else {
			// No image URL means there is nothing to download, so the share goes out at once as
			// text.
			mAppDataHandler.post(mSendingEmailUpdateTask);
		}

	}
	/**
	 * Builds and launches the share sheet. It is posted through mAppDataHandler, so it runs on the
	 * UI thread.
	 */
	private Runnable mSendingEmailUpdateTask = new Runnable() {
			@Override
			public void run() {
				ArrayList<String> imprintAccessoryList = new ArrayList<String>();
				
				// Define picture link 
				try {
					// The attachment path is mFilePhysicalDir + "/" + the same file name that
					// shareCurrentCoupon downloaded to. A decoding failure leaves the list empty,
					// and the share then goes out as plain text.
					if (currentADCoupon.getCouponURL() != null && currentADCoupon.getCouponURL().length() > 0) {
							String fileNameString = URLDecoder.decode(currentADCoupon.getCouponURL(), MyGlobalApp.ENCODING_CHARSET);
							int startIndex = fileNameString.lastIndexOf("/") + 1;
							if (startIndex < 0)
								startIndex = 0;
							fileNameString = fileNameString.substring(startIndex);
							imprintAccessoryList.add(MyGlobalApp.mFilePhysicalDir + "/" + fileNameString);
					}
				} catch (Exception ex) {
				}

				// Build send email information
				String sendEmailInformationString = currentADCoupon.getName();
				// Address rule: the trimmed street, followed by ", " and the city-state when the
				// city-state has non-blank text. An empty street uses the city-state alone, and
				// null parts count as empty.
				String addString = currentADCoupon.getStreet();
				if (addString == null)
					addString = "";
				addString = addString.trim();
				String tmpAddString = currentADCoupon.getCityState();
				if (tmpAddString == null)
					tmpAddString = "";
				if (addString.length() == 0)
					addString = tmpAddString;
				else {
					if (tmpAddString.trim().length() > 0) {
						addString = addString + ", " + tmpAddString;
					}
				}
				if (addString.trim().length() > 0) {
					sendEmailInformationString = sendEmailInformationString + "\n" + addString;
				}

				// The message lines run in this order: name, address, phone, headline,
				// description, distance and expiry, each added only when present. Distance is
				// added only when it is above 0, whereas the screen also shows 0.
				String phone = currentADCoupon.getPhone();
				if (phone != null && phone.length() > 0) {
					sendEmailInformationString = sendEmailInformationString + "\n" + phone;
				}

				if (currentADCoupon.getHeadline() != null)
					sendEmailInformationString = sendEmailInformationString +  "\n" + currentADCoupon.getHeadline();
					
				if (currentADCoupon.getDescription() != null
						&& currentADCoupon.getDescription().length() > 0) {
					sendEmailInformationString = sendEmailInformationString +  "\n" + currentADCoupon.getDescription();
				}
				if (currentADCoupon.getDistance() > 0) {
					sendEmailInformationString = sendEmailInformationString + "\n" + String.format("Distance: %.1f", currentADCoupon.getDistance());
				}
				if (currentADCoupon.getExpireDate() != null
						&& currentADCoupon.getExpireDate().length() > 0) {
					sendEmailInformationString = sendEmailInformationString + "\n" + String.format("Expiration date: %s",
								currentADCoupon.getExpireDate());
				}

				// Four blank lines separate the details from the fixed signature line.
				sendEmailInformationString = sendEmailInformationString + "\n\n\n\n\n" + "Sent from the Yellow Pages App";

				// Share by email
				Intent emailIntent;
				// The send action follows the attachment count: more than one uses
				// ACTION_SEND_MULTIPLE, otherwise ACTION_SEND. The per-app intents below apply the
				// same rule.
				if (imprintAccessoryList.size() > 1) {
					emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
				} else {
					emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				}
				// Empty To and Cc arrays let the receiving app start with no recipients.
				// "sms_body" carries the same text for messaging apps that read that extra instead
				// of EXTRA_TEXT.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});
				emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] {});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, currentADCoupon.getName());
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sendEmailInformationString);
				emailIntent.putExtra("sms_body", sendEmailInformationString);

				if (imprintAccessoryList.size() == 1) {
					Uri uriAttachment = null;
					if (Build.VERSION.SDK_INT >= 24)
					{
						uriAttachment = FileProvider.getUriForFile(DealRedeemActivity.this,
								getApplicationContext().getPackageName() + ".fileprovider",
								new File(imprintAccessoryList.get(0)));
						List<ResolveInfo> resInfoList = getPackageManager()
								.queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);

						for (ResolveInfo resolveInfo : resInfoList)
						{
							grantUriPermission(resolveInfo.activityInfo.packageName, uriAttachment, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						}
					}
					else
						uriAttachment = Uri.fromFile(new File(imprintAccessoryList.get(0)));
					emailIntent.putExtra(Intent.EXTRA_STREAM, uriAttachment);
					emailIntent.setType("image/*");
				} else if (imprintAccessoryList.size() > 1) {
					ArrayList<Uri> uriList = new ArrayList<Uri>();
					for (String imagePath : imprintAccessoryList) {

						Uri uriAttachment = null;
						File tmpFile = new File(imagePath);
						if (Build.VERSION.SDK_INT >= 24)
						{
							uriAttachment = FileProvider.getUriForFile(DealRedeemActivity.this,
									getApplicationContext().getPackageName() + ".fileprovider",
									tmpFile);
							List<ResolveInfo> resInfoList = getPackageManager()
									.queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);

							for (ResolveInfo resolveInfo : resInfoList)
							{
								grantUriPermission(resolveInfo.activityInfo.packageName, uriAttachment, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							}
						}
						else
							uriAttachment = Uri.fromFile(tmpFile);
						uriList.add(uriAttachment);
					}
					emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
					emailIntent.setType("image/*");
				} else
					emailIntent.setType("text/plain");

				// Builds one explicit intent per resolving activity so the chooser can list each
				// of them, skipping any class whose name contains "google.zxing". Each copy
				// carries the same text, subject and attachment rules as emailIntent and is pinned
				// to its package.
				List<Intent> galleryAccessIntentList = new ArrayList<Intent>();
				List<ResolveInfo> galleryAccessList = (DealRedeemActivity.this)
																	.getPackageManager()
																	.queryIntentActivities(emailIntent, 0);
				if (!galleryAccessList.isEmpty()) {
					// Take all
					for (ResolveInfo res : galleryAccessList) {
						String packageName = res.activityInfo.packageName;
						String className = res.activityInfo.name;

						// Skip the QR scanner activities
						if (className.contains("google.zxing"))
							continue;

						Intent intent = new Intent();
						intent.setComponent(new ComponentName(packageName,className));
						if (imprintAccessoryList.size() > 1) {
							intent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
						} else {
							intent.setAction(android.content.Intent.ACTION_SEND);
						}
						intent.putExtra(android.content.Intent.EXTRA_EMAIL,	new String[] {});
						intent.putExtra(android.content.Intent.EXTRA_CC, new String[] {});

						intent.putExtra(android.content.Intent.EXTRA_TEXT,sendEmailInformationString);
						intent.putExtra("sms_body", sendEmailInformationString);

						intent.putExtra(android.content.Intent.EXTRA_SUBJECT,currentADCoupon.getName());

						// Attachment handling mirrors the emailIntent branch above, but the URI
						// grants are computed against this explicit intent.
						if (imprintAccessoryList.size() == 1) {
							Uri uriAttachment = null;
							if (Build.VERSION.SDK_INT >= 24)
							{
								uriAttachment = FileProvider.getUriForFile(DealRedeemActivity.this,
										getApplicationContext().getPackageName() + ".fileprovider",
										new File(imprintAccessoryList.get(0)));
								List<ResolveInfo> resInfoList = getPackageManager()
										.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

								for (ResolveInfo resolveInfo : resInfoList)
								{
									grantUriPermission(resolveInfo.activityInfo.packageName, uriAttachment, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								}
							}
							else
								uriAttachment = Uri.fromFile(new File(imprintAccessoryList.get(0)));
							intent.putExtra(Intent.EXTRA_STREAM, uriAttachment);
							intent.setType("image/*");
						} else if (imprintAccessoryList.size() > 1) {
							ArrayList<Uri> uriList = new ArrayList<Uri>();
							for (String imagePath : imprintAccessoryList) {
								Uri uriAttachment = null;
								File tmpFile = new File(imagePath);
								if (Build.VERSION.SDK_INT >= 24)
								{
									uriAttachment = FileProvider.getUriForFile(DealRedeemActivity.this,
											getApplicationContext().getPackageName() + ".fileprovider",
											tmpFile);
									List<ResolveInfo> resInfoList = getPackageManager()
											.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

									for (ResolveInfo resolveInfo : resInfoList)
									{
										grantUriPermission(resolveInfo.activityInfo.packageName, uriAttachment, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
									}
								}
								else
									uriAttachment = Uri.fromFile(tmpFile);
								uriList.add(uriAttachment);
							}
							intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,	uriList);
							intent.setType("image/*");
						} else {
							intent.setType("text/plain");
						}

						intent.setPackage(packageName);
						galleryAccessIntentList.add(intent);
					}
				}

				if (!galleryAccessIntentList.isEmpty()) {
					// The first explicit intent becomes the chooser's main target and the rest go
					// into EXTRA_INITIAL_INTENTS, so all of them appear. remove(0) runs before
					// toArray, so the first intent is not listed twice. If no target was found,
					// the chooser is built over emailIntent itself.
					Intent chooser = Intent.createChooser(
											galleryAccessIntentList.remove(0),
											getApplicationContext().getString(R.string.ShareBusinessProfile));

					// Add the rest of the intent
					chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						galleryAccessIntentList.toArray(new Parcelable[] {}));

					startActivity(chooser);
				} else {
					// User option
					startActivity(Intent.createChooser(emailIntent,
										(DealRedeemActivity.this) .getApplicationContext()
										.getString(R.string.ShareBusinessProfile)));
				}

				// Hides the progress bar that was shown before the download.
				mProgressbar.setVisibility(View.GONE);
			} // run()
			};
			
	// Permission request result
	@Override
	public void onRequestPermissionsResult(int requestCode, 
			String permissions[], int[] grantResults) {
        // Code 42 is the storage request from shareCurrentCoupon. A grant repeats its
        // download-then-share steps and relies on the mImprintAccessory set there. An empty result
        // array means the request was cancelled, which counts as a denial and shows a dialog.
        switch (requestCode) {
            case 42: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (mImprintAccessory.getBitmap() == null) {
                        mProgressbar.setVisibility(View.VISIBLE);
                        new Thread() {
                            public void run() {
                                try {
                                    // Same file-name rule as shareCurrentCoupon; both must produce
                                    // the name that the share runnable expects to find on disk.
                                    String fileNameString = URLDecoder
                                            .decode(currentADCoupon.getCouponURL(),
                                                    MyGlobalApp.ENCODING_CHARSET);
                                    int startIndex = fileNameString
                                            .lastIndexOf("/") + 1;
                                    if (startIndex < 0)
                                        startIndex = 0;
                                    fileNameString = fileNameString
                                            .substring(startIndex);

                                    // Download image
                                    mImprintAccessory
                                            .setBitmap(ImprintAccessory.DownloadImage(
                                                    currentADCoupon.getCouponURL(),
                                                    fileNameString,
                                                    MyGlobalApp.mFilePhysicalDir));
                                    mAppDataHandler.post(mSendingEmailUpdateTask);
                                } catch (Exception ex) {
                                }

                            }
                        }.start();
                    } else {
                        mAppDataHandler.post(mSendingEmailUpdateTask);
                    }
                }
                else
                {
                    if (!(DealRedeemActivity.this).isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(DealRedeemActivity.this,AlertDialog.THEME_HOLO_LIGHT).create();
                        alertDialog.setMessage("You are not allowed to access to external storage");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();

                        TextView messageText = (TextView) alertDialog
                                .findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageText
                                    .getLayoutParams();
                            params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
                            messageText.setLayoutParams(params);
                        }

                        Resources resources = getApplicationContext()
                                .getResources();
                        int alertTitleId = resources.getIdentifier("alertTitle",
                                "id", "android");
                        TextView alertTitle = (TextView) alertDialog
                                .findViewById(alertTitleId);
                        if (alertTitle != null) {
                            alertTitle.setGravity(Gravity.CENTER);
                        }
                    }
                }

                break;
            }
            case 45: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
        }
	}
	
	/**
	 * Comes from OnBackRestoreListener. It closes search in the fragment and shows the deal
	 * content and header again, the same reset that onKeyDown performs for an open search panel.
	 */
	@Override
	public void restoreViewStates() {
        searchInterfaceFragment.goBack();
        mSearchContainerLayout.setVisibility(View.INVISIBLE);
        mDealRedeemScrollView.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
	}
}
