package com.calletec.android;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import ixsatro.IxsaTro;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Profile screen for an imprint: the accessory buttons, the ad and banner images,
 * the location list, the recommended businesses, the detail fragments, the deals
 * and the photo area.
 */
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnBackRestoreListener, OnMapReadyCallback {

	private Handler mAppDataHandler;

	AlertDialog locationAlertDialog;
	AlertDialog locationNoResultAlertDialog;
	AlertDialog internetConnectionAlertDialog;

	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	private FirebaseAnalytics mFirebaseAnalytics;

	LinearLayout mListingsBannerBottomPanel;
	ImageButton mbannerBottomCloseButton;

	GoogleMap googleMapView = null;

	/**
	 * Map centre in millionths of a degree.
	 */
	int mMapcenterLatitudeE6;
	int mMapcenterLongitudeE6;

	LatLng gMapCenterPosition = null;

	RelativeLayout mPhotoControLayout;
	ImageView mProfilePhotoView;
	ProgressBar mProgressbar;

	ScrollView mProfiletScrollView;

	LinearLayout mSearchContainerLayout;
	FragmentSearchKeyword searchInterfaceFragment;
	ImageView mStickyBackButton;


	ImageView mProfileMenuOptionImageView;

	SharedPreferences mAppPrefs;

	// home and category related controls
	LayoutInflater mAppInflater;
	TextView mKeywordTitleTextView;

	TextView mPhotoViewAllTextView;
	TextView mPhotoVideoTextView;
	LinearLayout mMapviewFragmentContainer;
	LinearLayout mProfileActionFirstLayout;


	TextView profileMenuDetailTextView;
	TextView profileMenuAboutTextView;
	TextView profileMenuRatingTextView;

	//alpha layer controls
	RelativeLayout mOverlayMainLayout;
	ListView menuOptionListView;
	ImageView menuCloseImageView;
	LinearLayout mOverlayAlphaLayout;
	LinearLayout mMenuControLayout;

	/**
	 * Index of myImprint in mImprintArrayList.
	 */
	int currentImprintIndex = 0;
	ArrayList<Imprint> mImprintArrayList = null;

	Imprint myImprint = null;

	ArrayList<ProfileMenuItem> mMenuDataArrayList = null;

	ListView overlayPhoneListView;
	TextView mBusinessPhoneTitleTextView;
	LinearLayout overlayPhoneControLayout;
	TextView overlayPhoneCloseView;

	/**
	 * Selected tab: 0 About, 1 Rating/Review, 2 Details.
	 */
	int profileMenuOption = 0;

	ImprintElementList currentImprintElementList = null;

	ImprintRateAndReview myImprintRate = null;

	ArrayList<ImprintCoupon> myImprintCoupons;

	LinearLayout mProfileControLayout;
	LinearLayout mProfileDetailContainer;

	ArrayList<Imprint> mImprintRecommendedList = null;

	// **** Home Screen GUI elements and animation settings ****//
	private int mShowListNumber = 1;
	private boolean mIsTabletApp = false;

	/**
	 * True while the loader thread runs; set and cleared on the UI thread.
	 */
	boolean isRetrievingData = false;

	boolean mInputAnimationTop = false;
	int mHeaderHeight = 0;
	private boolean mIsListAnimating = false;


	boolean isImprintDescriptionExapanded;

	//accessory related
	private ArrayList<ImprintAccessory> mAccessoryList;
	private LinearLayout mImprintElementLayout;
	private ImageView mImprintADImage;
	private ImageView mImprintADImage2;
	private ImageView mImprintLogoImage;
	private ImageView mImprintProfilePageBannerImage;
	ImageView mSkickyLogoImageView;
	private LinearLayout mImprintDetailLayout;
	private TextView mMultipleLocationText;
	private RelativeLayout mShowAllLayout;
	RelativeLayout mStickyHeaderLayout;
	private RelativeLayout mMultipleLocationLayout;

	//accessory related
	LinearLayout mImprintAccessoryLayout;
	LinearLayout mImprintAccessoryLayout2;
	private ImprintAccessory mImprintAccessory = null;
	private ImprintElement mImprintElement = null;
	/**
	 * Element waiting for the contact permission; used when code 45 is granted.
	 */
	ImprintElement mTempImprintElement;

	//imprint elemnt related
	private LinearLayout mImprintRecommendedLayout;
	private LinearLayout mImprintADContainer;
	LinearLayout mProfileAboutContainer;
	LinearLayout mProfileRateReviewContainer;
	TextView imprintClaimBusinessTextView;

	private ImageView mExpandCollapseImage;

	TextView imprintDescReadMoreTextView;
	TextView imprintBusinessDescTextView;

	//pager related controls
	ImageView mImprintPrevImageView, mImprintNextImageView;
	LinearLayout mProfileActionSecondLayout;
	LinearLayout mProfileActionFirstItem, mProfileActionSecondItem, mProfileActionThirdItem, mProfileActionFourthItem;
	String mLoadingImprintCategoryUrl;
	String mDataRetrievedURL;
	/**
	 * Page of the category list being loaded; starts at 0 for each imprint.
	 */
	int loadingCategoryPageNumber = 0;
	boolean isFirstBound = true;
	LinearLayout mProfileDealLayout;
	ImageView mStickyHeaderSearch;
	ImageView mHomeBgImagView;
	LinearLayout mHoursControLayout;


/**
 * Shares the current business profile (name, address, phones, e-mail, web site and ad images)
 * through a chooser of sending apps.
 */
private Runnable mSendingEmailUpdateTask = new Runnable() {
	public void run() {

		// Reads myImprint and mImprintElement, and, for two ad images, mImprintAccessory; all of
		// them must be set before this task is posted.
		ArrayList<String> imageFullPath = new ArrayList<String>();
		try {

			//inserting adImage list
			if (myImprint.getADImageList() != null) {

				if(myImprint.getADImageList().size() == 2){ // two ad images: attach the accessory image only
					// A list of exactly two ad images is downloaded as one image, in full and low
					// size, under the name advertisement.png or advertisement.jpg. Only that path
					// is recorded on the accessory, so it is the single attachment here.
					imageFullPath.add(mImprintAccessory.getPhysicalPath());
				}else {

					for (int i = 0; i < myImprint.getADImageList().size(); i++) {
						// The stored ad URLs were URL-encoded whole in
						// getResponseCategoryListData, slashes included, so they are decoded
						// before the last "/" can be found. The file name after it must match what
						// DownloadImage wrote into mFilePhysicalDir.
						String fileName = URLDecoder.decode(myImprint.getADImageList().get(i), MyGlobalApp.ENCODING_CHARSET);
						int saperatorIndex = fileName.lastIndexOf("/") + 1;
						if (saperatorIndex < 0) {
							saperatorIndex = 0;
						}
						fileName = fileName.substring(saperatorIndex);
						imageFullPath.add(MyGlobalApp.mFilePhysicalDir + "/" + fileName);
					}
				}

			}

		} catch (Exception e) {
		}


		String message = mImprintElement.getName();
		String address = mImprintElement.getStreet();
		if (address == null) address = "";
		address = address.trim();

		String zipCode = mImprintElement.getCityStateZip();
		if (zipCode == null) zipCode = "";
		if (address.length() == 0) {
			address = zipCode;
		} else if (zipCode.trim().length() > 0) {
			address += ", " + zipCode;
		}
		if (address.trim().length() > 0) {
			message = message + "\n" + address;
		}
		ArrayList<String> dPhoneList = mImprintElement.getPhoneList();
		if (dPhoneList != null) {
			for (int j = 0; j < dPhoneList.size(); j++) {
				message = message + "\n" + dPhoneList.get(j);
			}
		}

		if (myImprint.getEmailAddress() != null) {
			message = message + "\n" + myImprint.getEmailAddress();
		}

		message = message + "\n\n";// spacing
		if (myImprint.isWebsite()) { // append the web site url
			message = message + "\n" + myImprint.getWebSiteUrl() + "\n\n";
		}


		message += "\n\n\n\n\nSent from the Yellow Pages App";

		Intent sharingIntent = null;
		// Several attachments need ACTION_SEND_MULTIPLE with an ArrayList of URIs in EXTRA_STREAM;
		// one attachment or none uses ACTION_SEND.
		if(imageFullPath.size() > 1){
		 sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		 }else {
			 sharingIntent = new Intent(Intent.ACTION_SEND);
		 }

		Bundle bundle = new Bundle();
		bundle.putString("business_name", mImprintElement.getName());
		bundle.putString("address", "");
		mFirebaseAnalytics.logEvent("email_clicks", bundle);

		sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
		sharingIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{});
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mImprintElement.getName());
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		// "sms_body" carries the same text for messaging apps that read it instead of EXTRA_TEXT.
		sharingIntent.putExtra("sms_body", message);

		//adding the AD image as attachment
		if (imageFullPath.size() == 1) {
			Uri myUri = null;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				myUri = FileProvider.getUriForFile(ProfileActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imageFullPath.get(0)));
				// The receiving app is not known until the user picks one, so read and write
				// access is granted to every activity that can handle the intent.
				List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo resolveInfo : resInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					grantUriPermission(packageName, myUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
			} else {
				myUri = Uri.fromFile(new File(imageFullPath.get(0)));
			}
			sharingIntent.putExtra(Intent.EXTRA_STREAM, myUri);

			sharingIntent.setType("image/*");
		}else if (imageFullPath.size() > 1) {

			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (String filePath :imageFullPath) {
				Uri myUri = null;
				File fileIn = new File(filePath);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					myUri = FileProvider.getUriForFile(ProfileActivity.this, getApplicationContext().getPackageName() + ".fileprovider", fileIn);
					List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						grantUriPermission(packageName, myUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}

				} else {
					myUri = Uri.fromFile(fileIn);
				}
				uris.add(myUri);
			}
			sharingIntent.putParcelableArrayListExtra(
					Intent.EXTRA_STREAM, uris);

			sharingIntent.setType("image/*");




		} else{

			sharingIntent.setType("text/plain");

		}


		// One explicit intent is built per handler so that handlers can be filtered out (QR code
		// sharing is skipped). Each copy needs its own extras, type and URI grants.
		List<Intent> targetShareIntents = new ArrayList<Intent>();
		List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sharingIntent, 0);
		if (!resInfos.isEmpty()) {

			for (ResolveInfo resolveInfo : resInfos) {
				Intent targetIntent = new Intent();
				String packageName = resolveInfo.activityInfo.packageName;
				String className = resolveInfo.activityInfo.name;

				if (className.contains("google.zxing")) continue; //excluding QR code sharing

				targetIntent.setComponent(new ComponentName(packageName, className));

				if (imageFullPath.size() > 1) {
					targetIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

				}else {
					targetIntent.setAction(Intent.ACTION_SEND);

				}

				targetIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{});
				targetIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{});
				targetIntent.putExtra(Intent.EXTRA_TEXT, message);
				targetIntent.putExtra("sms_body", message);
				targetIntent.putExtra(Intent.EXTRA_SUBJECT, mImprintElement.getName());

				if (imageFullPath.size() == 1) {
					Uri myUri = null;
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						myUri = FileProvider.getUriForFile(ProfileActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imageFullPath.get(0)));
						List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(targetIntent, PackageManager.MATCH_DEFAULT_ONLY);
						for (ResolveInfo psinfo : resInfoList) {
							String psPackageName = psinfo.activityInfo.packageName;
							grantUriPermission(psPackageName, myUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						}
					} else {
						myUri = Uri.fromFile(new File(imageFullPath.get(0)));
					}
					targetIntent.putExtra(Intent.EXTRA_STREAM, myUri);

					targetIntent.setType("image/*");
				}else if (imageFullPath.size() > 1) {

					ArrayList<Uri> uris = new ArrayList<Uri>();
					for (String filePath :imageFullPath) {
						Uri myUri = null;
						File fileIn = new File(filePath);
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							myUri = FileProvider.getUriForFile(ProfileActivity.this, getApplicationContext().getPackageName() + ".fileprovider", fileIn);
							List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(targetIntent, PackageManager.MATCH_DEFAULT_ONLY);
							for (ResolveInfo psinfo : resInfoList) {
								String psPackageName = psinfo.activityInfo.packageName;
								grantUriPermission(psPackageName, myUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}

						} else {
							myUri = Uri.fromFile(fileIn);
						}
						uris.add(myUri);
					}
					targetIntent.putParcelableArrayListExtra(
							Intent.EXTRA_STREAM, uris);

					targetIntent.setType("image/*");




				} else{

					targetIntent.setType("text/plain");

				}

				targetIntent.setPackage(packageName);


				targetShareIntents.add(targetIntent);
			}
		}

		if (!targetShareIntents.isEmpty()) {

			// The first remaining target becomes the chooser's main intent and the rest are
			// offered through EXTRA_INITIAL_INTENTS. When every handler was filtered out, the
			// generic intent is shown instead.
			Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getApplicationContext().getString(R.string.ShareBusinessProfile));
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[0]));
			startActivity(chooserIntent);

		} else {

			startActivity(Intent.createChooser(sharingIntent, getApplicationContext().getString(R.string.ShareBusinessProfile)));
		}



		// send tracking
		LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "15", Integer.toString(myImprint.getImprintID()), "Share Email");
		// This task runs on the UI thread through mAppDataHandler, after any background download,
		// so it hides the spinner that the download showed.
		mProgressbar.setVisibility(View.GONE);

	}

};


/**
 * Runs when the imprint category data has been retrieved;
 * rebuilds the profile detail view and scrolls back to the top.
 */
final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
	public void run() {

		// Clearing the flag lets the next searchImprintCategoryList call start a new load.
		isRetrievingData = false;

		// Runs on the UI thread after the loader thread has filled myImprint, mAccessoryList,
		// myImprintCoupons and myImprintRate.
		initImprintDetail();

		// scroll to top
		mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);

	}
};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Need to fullscreen the window
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // hold onto the inflater (mAppInflater), the preferences (mAppPrefs) and the handler (mAppDataHandler)
        mAppInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mAppPrefs = getPreferences(MODE_PRIVATE);
        mAppDataHandler = new Handler();
        mImprintRecommendedList = new ArrayList<Imprint>();
        myImprintCoupons = new ArrayList<>();
        mAccessoryList = new ArrayList<>();


        //The data array for the profile menu
        mMenuDataArrayList = new ArrayList<>();
        mMenuDataArrayList.add(new ProfileMenuItem("ADD CONTACT", R.drawable.profile_menu_contact));
        mMenuDataArrayList.add(new ProfileMenuItem("FAVORITE", R.drawable.profile_menu_favorite));
        mMenuDataArrayList.add(new ProfileMenuItem("SHARE", R.drawable.profile_menu_share));
        mMenuDataArrayList.add(new ProfileMenuItem("SMS TEXT", R.drawable.profile_menu_sms));


        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras() returns null otherwise.
        currentImprintIndex = bundle.getInt("LSImprintListCurrentIndex", 0);  //The default index is 0
        mImprintArrayList = bundle.getParcelableArrayList("LSImprintArrayList");

        //The URL the data was retrieved from
        mDataRetrievedURL = bundle.getString("LoadingImprintCategoryList");

        if (mImprintArrayList == null) {
            mImprintArrayList = new ArrayList<Imprint>();

        }

        // An index outside the list leaves myImprint null.
        if (currentImprintIndex < mImprintArrayList.size())
            myImprint = mImprintArrayList.get(currentImprintIndex);


        // The map centre is kept in millionths of a degree. updateWithCurrentImprint replaces it
        // with the imprint's own position when it has one.
        mMapcenterLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
        mMapcenterLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

        setContentView(R.layout.activity_profile);


        // permit all operations (such as network access) on the main thread
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        //Firebase user analytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (myImprint != null) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("business_name", myImprint.getName());
            mFirebaseAnalytics.logEvent("profile_views", bundle1);

            if (myImprint.getPremiumLevel() > 0) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("business_name", myImprint.getName());
                bundle2.putString("sponsored_listing_clicks", "1");
                mFirebaseAnalytics.logEvent("sponsored_listing_clicks", bundle2);
            }
        }


        //Wait for synch UI updating progress bar
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
        mProgressbar.setVisibility(View.INVISIBLE);


        //The app network alert dialog
        internetConnectionAlertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle(R.string.NetworkConnectionRequired)
                .setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
                .setIcon(R.drawable.ic_bullet_key_permission)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                })
                .create();


        mProfileControLayout = (LinearLayout) findViewById(R.id.profileControLayout);

        imprintClaimBusinessTextView = (TextView) findViewById(R.id.imprint_claim_textview);
        imprintClaimBusinessTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        imprintClaimBusinessTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, MainContainerActivity.class);

                intent.putExtra("DefaultFragmentMode", "Claim");

                intent.putExtra("ProfileCurrentImprint", myImprint.toBundle());

                startActivity(intent);
            }
        });

        imprintBusinessDescTextView = (TextView) findViewById(R.id.imprint_description_textview);
        imprintBusinessDescTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        imprintDescReadMoreTextView = (TextView) findViewById(R.id.description_read_more_textview);
        imprintDescReadMoreTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        imprintDescReadMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isImprintDescriptionExapanded = !isImprintDescriptionExapanded;
                if (isImprintDescriptionExapanded) {
                    imprintDescReadMoreTextView.setText("Read less");
                    // 2147483647 is Integer.MAX_VALUE, so the whole description is shown.
                    imprintBusinessDescTextView.setMaxLines(2147483647);
                    imprintBusinessDescTextView.setEllipsize(null);
                } else {
                    imprintDescReadMoreTextView.setText("Read more");
                    imprintBusinessDescTextView.setMaxLines(3);
                    imprintBusinessDescTextView.setEllipsize(TextUtils.TruncateAt.END);
                }

            }
        });


        mOverlayMainLayout = (RelativeLayout) findViewById(R.id.overlayMainLayout);
        mOverlayMainLayout.setVisibility(View.GONE);

        mOverlayAlphaLayout = (LinearLayout) findViewById(R.id.overlayAlphaLayout);
        // Swallow clicks on the overlay background
        mOverlayAlphaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mMenuControLayout = (LinearLayout) findViewById(R.id.menuControLayout);
        menuOptionListView = (ListView) findViewById(R.id.profile_menu_listView);

        MenuListAdapter mAdapter = new MenuListAdapter(mMenuDataArrayList);
        mAdapter.notifyDataSetChanged();
        menuOptionListView.setOnItemClickListener(mAdapter);
        menuOptionListView.setAdapter(mAdapter);
        menuOptionListView.requestLayout();


        menuCloseImageView = (ImageView) findViewById(R.id.menu_close_button);
        menuCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Close Menu")
                                .build());
                    }

                    mOverlayMainLayout.setVisibility(View.GONE);
                } catch (Exception ex) {

                }
            }
        });
        //overlay phone controls
        overlayPhoneControLayout = (LinearLayout) findViewById(R.id.phoneControLayout);
        overlayPhoneControLayout.setVisibility(View.GONE);

        mBusinessPhoneTitleTextView = (TextView) findViewById(R.id.business_phone_textview);
        mBusinessPhoneTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        overlayPhoneListView = (ListView) findViewById(R.id.phonenUmbers_listView);
        overlayPhoneCloseView = (TextView) findViewById(R.id.iPhoneCancelButton);
        overlayPhoneCloseView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

        overlayPhoneCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mEnableGoogleAnalytics) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Close Phone Overlay")
                                .build());
                    }

                    mOverlayMainLayout.setVisibility(View.GONE);
                } catch (Exception ex) {

                }

            }

        });

        //The imprint detail container
        mProfileAboutContainer = (LinearLayout) findViewById(R.id.Profile_About_Container);
        mProfileRateReviewContainer = (LinearLayout) findViewById(R.id.Profile_Review_Container);
        mProfileDetailContainer = (LinearLayout) findViewById(R.id.Profile_Detail_Container);


        //The previous and next imprint image buttons
        mImprintPrevImageView = (ImageView) findViewById(R.id.imprint_left_arrow);
        mImprintNextImageView = (ImageView) findViewById(R.id.imprint_right_arrow);

        mImprintPrevImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrow rule: "previous" is hidden at index 0, "next" at the last index, and both
                // are shown in between.
                if (currentImprintIndex <= 0)
                    return;     //Already at the first imprint

                currentImprintIndex--;
                //The navigation buttons must change as well
                if (currentImprintIndex == 0) {
                    mImprintPrevImageView.setVisibility(View.GONE);
                    mImprintNextImageView.setVisibility(View.VISIBLE);
                } else if (currentImprintIndex == mImprintArrayList.size() - 1) {
                    mImprintPrevImageView.setVisibility(View.VISIBLE);
                    mImprintNextImageView.setVisibility(View.GONE);
                } else {
                    mImprintPrevImageView.setVisibility(View.VISIBLE);
                    mImprintNextImageView.setVisibility(View.VISIBLE);
                }

                //Get the current imprint
                myImprint = mImprintArrayList.get(currentImprintIndex);
                //Firebase user analytics instance
                Bundle bundle6 = new Bundle();
                bundle6.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("listing_views", bundle6);
                if (myImprint.getPremiumLevel() > 0) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", myImprint.getName());
                    bundle1.putString("sponsored_listing_clicks", "1");
                    mFirebaseAnalytics.logEvent("sponsored_listing_clicks", bundle1);
                }
                // Clearing the URL makes searchImprintCategoryList build a new one from this
                // imprint's name, instead of reusing the list URL the screen was opened with.
                mDataRetrievedURL = "";
                updateWithCurrentImprint();
            }
        });

        mImprintNextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentImprintIndex >= mImprintArrayList.size() - 1)
                    return;     //Already at the last imprint

                currentImprintIndex++;
                //The navigation buttons must change as well
                if (currentImprintIndex == 0) {
                    mImprintPrevImageView.setVisibility(View.GONE);
                    mImprintNextImageView.setVisibility(View.VISIBLE);
                } else if (currentImprintIndex == mImprintArrayList.size() - 1) {
                    mImprintPrevImageView.setVisibility(View.VISIBLE);
                    mImprintNextImageView.setVisibility(View.GONE);
                } else {
                    mImprintPrevImageView.setVisibility(View.VISIBLE);
                    mImprintNextImageView.setVisibility(View.VISIBLE);

                }

                //Get the current imprint
                myImprint = mImprintArrayList.get(currentImprintIndex);

                //Firebase user analytics instance
                Bundle bundle7 = new Bundle();
                bundle7.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("listing_views", bundle7);
                if (myImprint.getPremiumLevel() > 0) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("business_name", myImprint.getName());
                    bundle1.putString("sponsored_listing_clicks", "1");
                    mFirebaseAnalytics.logEvent("sponsored_listing_clicks", bundle1);
                }
                mDataRetrievedURL = "";
                updateWithCurrentImprint();
            }
        });


        // mImprintArrayList is never null here; fewer than two imprints hide both arrows.
        if (mImprintArrayList == null || mImprintArrayList.size() < 2) {
            //If multiple search list does not exist or only one element
            mImprintPrevImageView.setVisibility(View.GONE);
            mImprintNextImageView.setVisibility(View.GONE);
        } else {
            if (currentImprintIndex <= 0) {
                mImprintPrevImageView.setVisibility(View.GONE);
                mImprintNextImageView.setVisibility(View.VISIBLE);
            } else if (currentImprintIndex >= mImprintArrayList.size() - 1) {
                mImprintPrevImageView.setVisibility(View.VISIBLE);
                mImprintNextImageView.setVisibility(View.GONE);
            } else {
                mImprintPrevImageView.setVisibility(View.VISIBLE);
                mImprintNextImageView.setVisibility(View.VISIBLE);
            }
        }


        //The menu options about, rating/review, & details
        this.profileMenuAboutTextView = (TextView) findViewById(R.id.profile_about_textview);
        this.profileMenuAboutTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        this.profileMenuAboutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle5 = new Bundle();
                bundle5.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("about_views", bundle5);

                profileMenuOption = 0;      //About
                profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_green);
                profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
                profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);

                mProfileAboutContainer.setVisibility(View.VISIBLE);
                mProfileRateReviewContainer.setVisibility(View.GONE);
                mProfileDetailContainer.setVisibility(View.GONE);
            }

        });

        this.profileMenuRatingTextView = (TextView) findViewById(R.id.profile_rating_review_textview);
        this.profileMenuRatingTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        this.profileMenuRatingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("ratings_views", bundle);

                profileMenuOption = 1;        //Rating/Review

                profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
                profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_green);
                profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);

                mProfileAboutContainer.setVisibility(View.GONE);
                mProfileRateReviewContainer.setVisibility(View.VISIBLE);
                mProfileDetailContainer.setVisibility(View.GONE);


            }

        });

        this.profileMenuDetailTextView = (TextView) findViewById(R.id.profile_detail_textview);
        this.profileMenuDetailTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        this.profileMenuDetailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("details_views", bundle);

                profileMenuOption = 2;        //Details

                profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
                profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
                profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_green);

                mProfileAboutContainer.setVisibility(View.GONE);
                mProfileRateReviewContainer.setVisibility(View.GONE);
                mProfileDetailContainer.setVisibility(View.VISIBLE);

            }

        });

        //When the profile page initiate, it requires to update the UI
        if (0 == profileMenuOption) {
            profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_green);
            profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
            profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);

            mProfileAboutContainer.setVisibility(View.VISIBLE);
            mProfileRateReviewContainer.setVisibility(View.GONE);
            mProfileDetailContainer.setVisibility(View.GONE);


        } else if (1 == profileMenuOption) {
            profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
            profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_green);
            profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_gray);

            mProfileAboutContainer.setVisibility(View.GONE);
            mProfileRateReviewContainer.setVisibility(View.VISIBLE);
            mProfileDetailContainer.setVisibility(View.GONE);
        } else {        //2
            profileMenuAboutTextView.setBackgroundResource(R.drawable.bottom_line_gray);
            profileMenuRatingTextView.setBackgroundResource(R.drawable.bottom_line_gray);
            profileMenuDetailTextView.setBackgroundResource(R.drawable.bottom_line_green);

            mProfileAboutContainer.setVisibility(View.GONE);
            mProfileRateReviewContainer.setVisibility(View.GONE);
            mProfileDetailContainer.setVisibility(View.VISIBLE);
        }

        mProfileActionFirstLayout = (LinearLayout) findViewById(R.id.profile_action_first_layout);
        mProfileActionSecondLayout = (LinearLayout) findViewById(R.id.profile_action_second_layout);

        mProfileActionFirstItem = (LinearLayout) findViewById(R.id.profile_action_first_item);
        mProfileActionSecondItem = (LinearLayout) findViewById(R.id.profile_action_second_item);
        mProfileActionThirdItem = (LinearLayout) findViewById(R.id.profile_action_third_item);
        mProfileActionFourthItem = (LinearLayout) findViewById(R.id.profile_action_fourth_item);

        // The slots are emptied here and refilled by updateWithCurrentImprint.
        mProfileActionFirstItem.removeAllViews();
        mProfileActionSecondItem.removeAllViews();
        mProfileActionThirdItem.removeAllViews();
        mProfileActionFourthItem.removeAllViews();


        mProfileDealLayout = (LinearLayout) findViewById(R.id.profile_business_deal_layout);
        mHoursControLayout = (LinearLayout) findViewById(R.id.hoursControLayout);
        mPhotoControLayout = (RelativeLayout) findViewById(R.id.photosControLayout);

        mProfilePhotoView = (ImageView) findViewById(R.id.profile_photo_view);
        mPhotoVideoTextView = (TextView) findViewById(R.id.photo_title_textview);
        mPhotoViewAllTextView = (TextView) findViewById(R.id.photo_view_all_textview);
        mPhotoVideoTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        mPhotoViewAllTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

        //The photo control listener
        mPhotoControLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImprintBannerList bannerList = myImprint.getPhotoImageList();
                if (bannerList == null || bannerList.size() <= 0)
                    return; //Nothing to display

                String urlString = null;

                if (myImprint.getVideoUrl() != null && myImprint.getVideoUrl().length() > 0) {
                    String urlSource = myImprint.getVideoUrl();
                    urlString = String.format("<div style=\"margin:10px\"><a href=\"%s\" style=\"text-decoration: none; color: blue; font-size: 24px; font-style:bold;\">Click here to play video</a></div>", (urlSource.startsWith("http://") || urlSource.startsWith("https://")) ? urlSource : String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", urlSource));
                }

                // The widest image width is handed to the accessory together with the HTML.
                int maxBitmapImageWidth = 0;
                for (int i = 0; i < bannerList.size(); i++) {
                    ImprintBanner bannnerTile = bannerList.get(i);
                    String imageUrl = bannnerTile.getImageUrl();

                    int bitmapImageWidth = ImprintAccessory.getBitmapImageWidth(imageUrl);
                    if (bitmapImageWidth > maxBitmapImageWidth)
                        maxBitmapImageWidth = bitmapImageWidth;

                    if (urlString == null) {
                        // "%%" in the format emits a single "%", so the HTML carries "100%25", the
                        // percent-encoded form of "100%".
                        urlString = String.format(Locale.getDefault(), "<div style=\"margin-bottom:5px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", imageUrl);
                    } else
                        urlString = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:5px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", urlString, imageUrl);

                }

                ImprintAccessory avatarAccessory = new ImprintAccessory(getApplicationContext().getString(R.string.Photo_Image), "Photo Images", maxBitmapImageWidth, "profile_coupon", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>", urlString));


                Bundle bundle = new Bundle();
                bundle.putString("business_name", myImprint.getName());
                mFirebaseAnalytics.logEvent("gallery_clicks", bundle);


                final Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);

                Bundle bundleAccessory = avatarAccessory.toBundle();
                bundleAccessory.putStringArrayList("WebFileURLList", null);

                intent.putExtras(bundleAccessory);
                startActivity(intent);

                //Log the gallery view to the search server
                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "13", Integer.toString(myImprint.getImprintID()), "Gallery List");


            }
        });

        //The menu options control
        mProfileMenuOptionImageView = (ImageView) findViewById(R.id.imageMenuOption);
        mProfileMenuOptionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mEnableGoogleAnalytics) {

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Button Category")
                                .setAction("Click")
                                .setLabel("Show Menu")
                                .build());
                    }
                    mOverlayMainLayout.setVisibility(View.VISIBLE);
                    mMenuControLayout.setVisibility(View.VISIBLE);
                    overlayPhoneControLayout.setVisibility(View.GONE);
                } catch (Exception ex) {

                }
            }
        });

        mImprintAccessoryLayout = (LinearLayout) findViewById(R.id.imprint_accessory_layout);
        mImprintAccessoryLayout2 = (LinearLayout) findViewById(R.id.imprint_accessory_layout2);

        mMultipleLocationLayout = (RelativeLayout) findViewById(R.id.multiple_location_layout);
        mMultipleLocationText = (TextView) findViewById(R.id.multiple_locations);
        mShowAllLayout = (RelativeLayout) findViewById(R.id.show_all_layout);
        mExpandCollapseImage = (ImageView) findViewById(R.id.expand_collapse_button);
        mImprintLogoImage = (ImageView) findViewById(R.id.imprint_logo_view);
        mImprintADImage = (ImageView) findViewById(R.id.imprint_ad_view);
        mImprintADImage2 = (ImageView) findViewById(R.id.imprint_ad_view2);
        mImprintADContainer = (LinearLayout) findViewById(R.id.imprint_AD_Container);
        mImprintProfilePageBannerImage = (ImageView) findViewById(R.id.imprint_profile_banner);


        //The layout of the elements list - it may change depends on the imprint, deal, sales, events, etc.
        mImprintElementLayout = (LinearLayout) findViewById(R.id.imprintElement_layout);
        //The layout of the recommended imprints list
        mImprintRecommendedLayout = (LinearLayout) findViewById(R.id.imprint_recommended_layout);
        //The layout the entire details list
        mImprintDetailLayout = (LinearLayout) findViewById(R.id.detail_imprint_layout);


        //The scroll view for the entire content of profile page
        mProfiletScrollView = (ScrollView) findViewById(R.id.profileScrollView);


        //The fragment container of GoogleMap fragment
        mMapviewFragmentContainer = (LinearLayout) findViewById(R.id.mapviewFragmentContainer);

        View googleMapView;
        //Supress error
        try {
            // Errors as well as Exceptions are caught, so a map layout that fails to inflate
            // leaves the rest of the profile usable.
            googleMapView = mAppInflater.inflate(R.layout.fragment_googlemap, null);
            mMapviewFragmentContainer.addView(googleMapView);
        } catch (Error err) {
        }
        //Suppress exception
        catch (Exception ex) {
            ex.printStackTrace();
        }


        //Sticky header Layout
        //The search interface
        mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);

        //The fragment for search interface
        searchInterfaceFragment = (FragmentSearchKeyword) getSupportFragmentManager().findFragmentById(R.id.searchFragment);


        mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
        if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
            try {
                Bitmap bluredBitmap = BlurBuilder.fastblur(BitmapFactory.decodeResource(getResources(), R.drawable.home_background));
                mHomeBgImagView.setImageBitmap(bluredBitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }// It may fail if home absence bg image
            catch (OutOfMemoryError errOutofMemory) {
                System.gc();
            }
        }


        mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                // parseColor throws on a malformed colour; the exception is ignored and the layout
                // keeps its own colour.
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception ex) {

            }
        }

        mKeywordTitleTextView = (TextView) findViewById(R.id.searchKeywordTextView);
        mKeywordTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
        if (MyGlobalApp.mSearchKeyword != null && MyGlobalApp.mSearchKeyword.length() > 0)
            mKeywordTitleTextView.setText(MyGlobalApp.mSearchKeyword);
        else
            mKeywordTitleTextView.setText(myImprint.getName());


        mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
        mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);

        //Back button : Back to MainActivity
        mStickyBackButton = (ImageView) findViewById(R.id.StickybackButton);
        mStickyBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mProgressbar.setVisibility(View.INVISIBLE);
                restoreViewStates();
                finish();
            }
        });

        mIsListAnimating = false;


        //Event span : search
        mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSearchContainerLayout.setVisibility(View.VISIBLE);
                mProfiletScrollView.setVisibility(View.INVISIBLE);
                mStickyHeaderLayout.setVisibility(View.INVISIBLE);
                searchInterfaceFragment.AddFocus();

            }
        });

        mSearchContainerLayout.setVisibility(View.GONE);
        mProfiletScrollView.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);
        updateWithCurrentImprint();

        // Portrait is requested here and again in onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        mListingsBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel_profile);
        mbannerBottomCloseButton = (ImageButton) findViewById(R.id.banner_bottom_close_button_profile);
        mbannerBottomCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IxsaTro.hideBannerAnimation(ProfileActivity.this, mListingsBannerBottomPanel);
            }
        });

        IxsaTro.setProfileActivity(this);
        IxsaTro.setProfileImageButton((ImageButton) findViewById(R.id.banner_bottom_image_profile));
        IxsaTro.setProfileBannerBottom(mListingsBannerBottomPanel);
        IxsaTro.setProfileCopyText((TextView)findViewById(R.id.banner_bottom_profile_copytext));
        IxsaTro.setProfileHeadlineText((TextView)findViewById(R.id.banner_bottom_profile_headlinetext));
        IxsaTro.setIsOnProfileScreen();
        MyGlobalApp.retrievePopupAds();


    }

	@Override
	protected void onStart() {
		super.onStart();

        String uaTrackId = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        // mTracker is set only when a usable tracking id exists. Every use checks
        // mEnableGoogleAnalytics first, because mTracker stays null otherwise.
        if (uaTrackId!=null && uaTrackId.length()>0 && !uaTrackId.equalsIgnoreCase("UA-00000000-0")) {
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
		if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
	}

		
	@Override
	protected void onDestroy() {
		try{
			// Deletes the ad images downloaded for sharing, so they last only as long as this
			// screen; errors are ignored.
			MyGlobalApp.deleteFilesInDirecory(MyGlobalApp.mFilePhysicalDir);	
		}catch(Exception e){}
		
		System.gc();

		super.onDestroy();

	}	
	
	@Override
	protected void onResume(){
		super.onResume();

        // The map container is hidden while offline, but the map is still initialised.
        boolean isOnline = checkInternetConnection();
        if (!isOnline) {
            mMapviewFragmentContainer.setVisibility(View.INVISIBLE);
        } else{
            mMapviewFragmentContainer.setVisibility(View.VISIBLE);
        }

        //Initialize map
        initilizeMap();

        IxsaTro.setIsOnProfileScreen();

		try{
            if (MyGlobalApp.needToShowReviewSucessAlert) {
                // The flag is cleared before the alert is shown, so the review alert appears once.
                MyGlobalApp.needToShowReviewSucessAlert = false;

                if(!isFinishing()){
                    AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT).create();
                    alertDialog.setTitle("Review Success");
                    alertDialog.setMessage("Thank you for submitting your review! Once it is approved within 24--48 hours, it should be up on the profile page.");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();


                    TextView tv1 = (TextView) alertDialog.findViewById(android.R.id.message);
                    if(tv1!=null) {
                        tv1.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams lParam = (FrameLayout.LayoutParams) tv1.getLayoutParams();
                        lParam.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                        tv1.setLayoutParams(lParam);
                    }

                    // "alertTitle" is not a public android.R id, so it is looked up by name. An id
                    // of 0 finds no view, and the null check skips it.
                    int textViewId = getApplicationContext().getResources().getIdentifier( "alertTitle", "id", "android" );
                    TextView tvTitle = (TextView)alertDialog.findViewById(textViewId);
                    if(tvTitle!=null) {
                        tvTitle.setGravity(Gravity.CENTER);
                    }
                }
            }

            Bundle viewItemsParams = new Bundle();
            viewItemsParams.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            viewItemsParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "ProfileActivity");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, viewItemsParams);

            if (mEnableGoogleAnalytics) {
                // Set screen name.
                String screenName = "ProfileActivity";
                mTracker.setScreenName(screenName);

                // Send a screen view.
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            if (MyGlobalApp.SETTING_HOME_BG_IMAGE !=null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length()>0) {
                // The remote background image is loaded on every resume and blurred when it
                // arrives.
                Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {
                            Bitmap blurBitmap = BlurBuilder.fastblur(resource);
                            mHomeBgImagView.setImageBitmap(blurBitmap);
                        } catch (Exception e){
                            e.printStackTrace();
                        } catch (OutOfMemoryError e1) {
                            System.gc();
                        }
                    }
                });
            }
		}catch(Exception e){
			e.printStackTrace();
		}

	}	

	
	@Override
	 public void onWindowFocusChanged(boolean hasFocus) {
	     super.onWindowFocusChanged(hasFocus);

	     if (hasFocus) {
            // The logo is a baked-in drawable when its name is known, a downloaded image
            // otherwise, or else the default logo for the start location. It is set again on every
            // focus gain.
            if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {
                if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {
                    if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
                        mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
                    } else {
                        Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_COMPANY_IMAGE).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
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
		

	
	  @Override
      public void onConfigurationChanged(Configuration newConfig) {
        // Portrait is requested again on every configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          super.onConfigurationChanged(newConfig);
      }	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 8901, 49374 and 45 are left to the default handling.
		if (resultCode == RESULT_OK && (requestCode != 8901 && requestCode != 49374 && requestCode != 45)) {
				
			// 7890 with a logged-in user opens the review writer for this imprint.
			if (requestCode == 7890) {
				if(MyGlobalApp.mLoginGlobalUser.getUserID()>0){
					Bundle viewItemsParams = new Bundle();
                    viewItemsParams.putString("business_name", myImprint.getName());
                    mFirebaseAnalytics.logEvent("ratings_views", viewItemsParams);

					Intent iFav = new Intent(this, WriteAReviewActivity.class);
					// pass ImprintProfile to review review activity
					iFav.putExtras(myImprint.toBundle());
					startActivity(iFav);
				}
			} else {
				//If user get login, get favorites if there is any.
				try{
					// 7891 comes from the Login button in saveImprintFavorite. The favorites are
					// fetched, and mFavoriteGetTask then adds this imprint.
					if(requestCode==7891 && MyGlobalApp.mLoginGlobalUser.getUserID()>0){
						MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;
						MyGlobalApp.mFavoriteList = new FavoritesList();
				        String urlLandingPage = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&userid=%d", "https://api.directory-service.example/ywusers/favorites.php", MyGlobalApp.PUB_ID, MyGlobalApp.APP_ID, MyGlobalApp.mLoginGlobalUser.getUserID());
				       
				        mFavoriteGetTask mCallGetFavoritesTask = new mFavoriteGetTask();
				        mCallGetFavoritesTask.execute(new String[]{urlLandingPage});
						
					}
				}catch(Exception e){}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);		
	}

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    		// Back first closes the search overlay; only a second back leaves the screen.
	    		if(mSearchContainerLayout.getVisibility()==View.VISIBLE){
	    			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	    			if (getCurrentFocus() != null)
	    				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	    			searchInterfaceFragment.goBack();
	    			mSearchContainerLayout.setVisibility(View.GONE);
	    			mProfiletScrollView.setVisibility(View.VISIBLE);
	    			mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    			return true;
	    		}else{
					mProgressbar.setVisibility(View.INVISIBLE);
					restoreViewStates();
			    	finish();
			        return true;  	
	    		}
	          }else  if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				  MyGlobalApp.mRefreshSearch = true;
					Intent iConfig = new Intent(this, ListMapActivity.class);
					startActivity(iConfig);
				  return true;
			}
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    
	    public void minimizeApp(){
	    	// Sends the user to the home screen without finishing this activity.
	    	Intent startMain = new Intent(Intent.ACTION_MAIN);
	    	startMain.addCategory(Intent.CATEGORY_HOME);
	    	startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	startActivity(startMain);		
	    }
	      
			
		  private void setAllMargin(View viewTof, int pixel){
			   ViewGroup.MarginLayoutParams layoutParams = 
				    (ViewGroup.MarginLayoutParams) viewTof.getLayoutParams();
				layoutParams.leftMargin = 
				    dipsToPixels(pixel); 
				layoutParams.rightMargin = 
					dipsToPixels(pixel); 
				layoutParams.topMargin = 
					dipsToPixels(pixel); 
				layoutParams.bottomMargin = 
					dipsToPixels(pixel); 
				viewTof.requestLayout();  
			}
		  
		  private void setLeftRightMargin(View viewTof, int pixel){
			   ViewGroup.MarginLayoutParams layoutParams = 
				    (ViewGroup.MarginLayoutParams) viewTof.getLayoutParams();
				layoutParams.leftMargin = 
				    dipsToPixels(pixel); 
				layoutParams.rightMargin = 
					dipsToPixels(pixel); 
				viewTof.requestLayout();
			}
		  
		  private void setBottomMargin(View viewTof, int pixel){
			   ViewGroup.MarginLayoutParams layoutParams = 
				    (ViewGroup.MarginLayoutParams) viewTof.getLayoutParams();
				layoutParams.bottomMargin = 
				    dipsToPixels(pixel); 
				viewTof.requestLayout();
			}
			  
		  
			private int dipsToPixels(int dips) {
				float scale = getResources().getDisplayMetrics().density;		
				// Rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
				int pixels = (int) (dips * scale + 0.5f);
				return pixels;
			}
		  
			
		public int getStatusBarHeight() {
		      int result = 0;
		      // The system dimension is looked up by name; the result is 0 when the platform has
		      // none.
		      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		      if (resourceId > 0) {
		          result = getResources().getDimensionPixelSize(resourceId);
		      } 
		      return result;
		}
		
		
		  
		  private boolean checkInternetConnection(){		 
			  ConnectivityManager cm = (ConnectivityManager) 
			   getSystemService(Context.CONNECTIVITY_SERVICE); 
		    try{
		    	if ((cm.getActiveNetworkInfo() != null) && cm.getActiveNetworkInfo().isAvailable() 
		 			&& cm.getActiveNetworkInfo().isConnected()){ 		   
		    		return true; 
		    	}else{ 
		    		return false;
		    		}    	
		    }catch(NullPointerException e){
		    	return false;
		    }
		}

    public void searchImprintCategoryList() {
        try {
            BitmapManager.INSTANCE.ShutDown();

            // Nothing is loaded for an imprint without a name, and the spinner is not shown.
            if (myImprint == null || myImprint.getName() == null || myImprint.getName().length() < 1) {
                return;
            } else {

                if (myImprint.getDescription() == null || myImprint.getDescription().length() == 0) {
                    imprintBusinessDescTextView.setVisibility(View.GONE);
                    imprintDescReadMoreTextView.setVisibility(View.GONE);
                } else {
                    imprintBusinessDescTextView.setVisibility(View.VISIBLE);
                    imprintDescReadMoreTextView.setVisibility(View.VISIBLE);
                    String displayContentString = myImprint.getDescription();

                    // The description holds <br> tags (newlines are converted in
                    // getResponseCategoryListData), so it is rendered as HTML.
                    imprintBusinessDescTextView.setText(Html.fromHtml(displayContentString));
                }

                mProgressbar.setVisibility(View.VISIBLE);

                // An empty URL means the imprint changed or no list URL was passed; the URL is
                // then built from the business name.
                if (mDataRetrievedURL == null || mDataRetrievedURL.length() == 0) {
                    mDataRetrievedURL = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null);
                }

                // Only one load runs at a time; a call while one is running just hides the
                // spinner. The flag is cleared by mImprintCategoryListFinishUpdateResults.
                if (!isRetrievingData) {
                    isRetrievingData = true;
                    // Load the category list off the UI thread, then post the result back
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                getResponseCategoryListData(mDataRetrievedURL);
                                // The accessory list reads the ad, coupon and menu lists filled by
                                // the call above, so the order matters.
                                mAccessoryList = createAccesoryList();
                                // Posted only when both steps above finish without an exception.
                                mAppDataHandler.post(mImprintCategoryListFinishUpdateResults);
                            } catch (Exception e) {

                            }
                        }
                    };
                    thread.start();
                } else {
                    mProgressbar.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

	// Loads the listings of this business and merges their categories, ad images and coupons into myImprint
	public void getResponseCategoryListData(String aPageURLString) {
		// Offline, the method returns without touching myImprint.
		if (!checkInternetConnection())
			return;

		HttpURLConnection conn = null;
		try {

			URL url = new URL(aPageURLString);
			conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setRequestMethod("GET");

			conn.connect();
			InputStream isr = conn.getInputStream();
			String jsonString = IP_Methods.convertStreamToString(isr, MyGlobalApp.ENCODING_CHARSET);

			JSONObject superObject = null;

			superObject = new JSONObject(jsonString);
			// A non-null "notfound" value means no listing matched.
			if (!superObject.isNull("notfound"))
				return;

			int lctValue = 0;
			int jsonArraySize = 0;

			JSONArray jsonArray = null;
			JSONObject embeddedObject = null;
			// getInt throws when "lct" is missing, and the catch below then ends the parse with
			// myImprint unchanged.
			lctValue = superObject.getInt("lct");

			if (lctValue > 0) {
				jsonArray = superObject.getJSONArray("l");
				if (jsonArray != null) {
					jsonArraySize = jsonArray.length();
					if (jsonArraySize > 0) {
						// The lists are created only when the page has entries, so the merging
						// below can add to them.
						if (myImprint.getCategoryList() == null)
							myImprint.setCategoryList(new ArrayList<String>());
						if (myImprint.getADImageList() == null)
							myImprint.setADImageList(new ArrayList<String>());
					}
				}

				String elementNameString = null;
				boolean isFoundX = false;
				int listNameMatchCount = 0;

				for (int idx = 0; idx < jsonArraySize; idx++) {
					embeddedObject = jsonArray.getJSONObject(idx);


					// Only entries whose name, with &nbsp; removed and trimmed, equals the imprint
					// name ignoring case are merged; the rest of the page is ignored.
					elementNameString = embeddedObject.getString("n").replaceAll("&nbsp;", "").trim();
					if (elementNameString.equalsIgnoreCase(myImprint.getName()))
					{
						listNameMatchCount = listNameMatchCount + 1;

						String stringValue = null;
						JSONArray jsonArrayValue = null;
						JSONArray jsonArrayValueHeads = null;
						if (embeddedObject.has("h"))
							stringValue = embeddedObject.getString("h").replaceAll("&nbsp;", "").trim();

						if (embeddedObject.has("ha"))
							jsonArrayValue = embeddedObject.getJSONArray("ha");
						if (embeddedObject.has("heads"))
							jsonArrayValueHeads = embeddedObject.getJSONArray("heads");
						isFoundX = false;
						// Categories from "h", "ha" and "heads" are merged without duplicates,
						// compared ignoring case; the first spelling seen is kept.
						if (stringValue != null) for(int i=0;i<myImprint.getCategoryList().size();i++)
						{
							if (stringValue.equalsIgnoreCase(myImprint.getCategoryList().get(i)))
							{
								isFoundX = true;
								break;
							}
						}
						if ((stringValue != null) && (isFoundX == false))
							myImprint.getCategoryList().add(stringValue);

						if (jsonArrayValue != null)
						{
							for(int idxJ = 0; idxJ < jsonArrayValue.length(); idxJ++)
							{
								stringValue = jsonArrayValue.getString(idxJ).replaceAll("&nbsp;", "").trim();
								isFoundX = false;
								for(int i=0;i<myImprint.getCategoryList().size();i++)
								{
									if (stringValue.equalsIgnoreCase(myImprint.getCategoryList().get(i)))
									{
										isFoundX = true;
										break;
									}
								}
								if (isFoundX == false)
									myImprint.getCategoryList().add(stringValue);
							}
						}
						if (jsonArrayValueHeads != null)
						{
							for(int idxJ = 0; idxJ < jsonArrayValueHeads.length(); idxJ++)
							{
								stringValue = jsonArrayValueHeads.getString(idxJ).replaceAll("&nbsp;", "").trim();
								isFoundX = false;
								for(int i=0;i<myImprint.getCategoryList().size();i++)
								{
									if (stringValue.equalsIgnoreCase(myImprint.getCategoryList().get(i)))
									{
										isFoundX = true;
										break;
									}
								}
								if (isFoundX == false)
									myImprint.getCategoryList().add(stringValue);
							}
						}


						ArrayList<String> stringListArray = null;
						// An "ads" array wins over the single "a" and "a2" keys.
						if (embeddedObject.has("ads"))
						{
							jsonArrayValue = embeddedObject.getJSONArray("ads");
							stringListArray = new ArrayList<String>();
							for (int idxJ = 0; idxJ < jsonArrayValue.length(); idxJ++)
							{
								stringValue = jsonArrayValue.getString(idxJ);
								if (stringValue != null)
								{
									// Absolute URLs are encoded whole; relative paths are encoded
									// and placed under SearchImageServerURL + "/sys/". For example
									// "ads/x y.jpg" becomes "<server>/sys/ads%2Fx%20y.jpg":
									// URLEncoder writes "/" as %2F and a space as "+", and that
									// "+" is then turned into %20. A literal "+" has already
									// become %2B and is left alone.
									boolean isStartString = stringValue.startsWith("http://") || stringValue.startsWith("https://");
									if (isStartString == true)
										stringListArray.add(URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
									else
										stringListArray.add(String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
								}
							}
						}
						else
						if (embeddedObject.has("a"))
						{//only one file
							stringValue = embeddedObject.getString("a");
							if (stringValue != null)
							{
								stringListArray = new ArrayList<String>();
								boolean isStartString = stringValue.startsWith("http://") || stringValue.startsWith("https://");
								if (isStartString == true)
									stringListArray.add(URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								else
									stringListArray.add(String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));

								// With "a" and "a2" the list holds two entries, which the share
								// code reads as one image in full and low size.
								if (embeddedObject.has("a2"))
								{//only one file
									stringValue = embeddedObject.getString("a2");
									if (stringValue != null)
									{
										isStartString = stringValue.startsWith("http://") || stringValue.startsWith("https://");
										if (isStartString == true)
											stringListArray.add(URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
										else
											stringListArray.add(String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
									}
								}
							}
						}

						// Ad URLs are added once each, compared ignoring case, in server order.
						if (stringListArray != null) for(int i=0;i<stringListArray.size();i++)
						{
							String strItem = stringListArray.get(i);
							isFoundX = false;
							for(int idxK=0;idxK<myImprint.getADImageList().size();idxK++) if (strItem.equalsIgnoreCase(myImprint.getADImageList().get(idxK)))
							{
								isFoundX = true;
								break;
							}
							if (isFoundX == false)
								myImprint.getADImageList().add(strItem);
						}

						// profile level is read from the "e" JSON parameter
						int theProfileLevel = embeddedObject.has("e") ? embeddedObject.getInt("e") : 0;
						// Every matching entry sets the profile level again, so the last match
						// wins; a missing "e" sets 0.
						myImprint.setProfileLevel(theProfileLevel);

						if (embeddedObject.has("desc"))
						{
							// &nbsp; becomes a space and newlines become <br>, so Html.fromHtml
							// keeps the line breaks.
							stringValue = embeddedObject.getString("desc").replaceAll("&nbsp;", " ");
							stringValue = stringValue.replaceAll("\n", "<br>");
							myImprint.setDescription(stringValue);
						}

						ArrayList<String> stringListArrayCoupon = new ArrayList<String>();
						// Coupons follow the same rules as ads: a "cpns" array wins over a single
						// "cpn".
						if (embeddedObject.has("cpns"))
						{
							jsonArrayValue = embeddedObject.getJSONArray("cpns");
							int len = jsonArrayValue.length();
							for (int idxJ = 0; idxJ < len; idxJ++)
							{
								stringValue = jsonArrayValue.getString(idxJ);
								if (stringValue != null)
								{
									boolean isStartString = stringValue.startsWith("http://") || stringValue.startsWith("https://");
									if (isStartString == true)
										stringListArrayCoupon.add(URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
									else
										stringListArrayCoupon.add(String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
								}
							}
						}
						else
						if (embeddedObject.has("cpn"))
						{//only one file
							stringValue = embeddedObject.getString("cpn");
							if (stringValue != null)
							{
								boolean isStartString = stringValue.startsWith("http://") || stringValue.startsWith("https://");
								if (isStartString == true)
									stringListArrayCoupon.add(URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								else
									stringListArrayCoupon.add(String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(stringValue, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
							}
						}

						for(int i=0;i<stringListArrayCoupon.size();i++)
						{
							String strItem = stringListArrayCoupon.get(i);
							isFoundX = false;
							for(int idxK=0;idxK<myImprint.getPageserverCouponList().size();idxK++) if (strItem.equalsIgnoreCase(myImprint.getPageserverCouponList().get(idxK)))
							{
								isFoundX = true;
								break;
							}
							if (isFoundX == false)
								myImprint.getPageserverCouponList().add(strItem);
						}

						if ((myImprint.getPageserverCouponList() != null) && (myImprint.getPageserverCouponList().size() > 0))
							myImprint.setHasCoupon(true);
					}//if (elementNameString.equalsIgnoreCase(myImprint.getName()))
				}//for(int idx=0;idx<jsonArraySize;idx++)

				// a full page of matching entries: load the next page as well
				if ((listNameMatchCount > 0) && (listNameMatchCount == jsonArray.length()))
				{
					// Every entry on this page matched the name, so the same business may go on
					// over the next page. "&p=N" in the URL becomes "&p=N+1" (for example "&p=0"
					// becomes "&p=1") and the method calls itself. loadingCategoryPageNumber is
					// reset to 0 in updateWithCurrentImprint before the first page.
					String oldPageString = "&p=" + loadingCategoryPageNumber;
					loadingCategoryPageNumber = loadingCategoryPageNumber + 1;
					String newURLString = aPageURLString.replaceAll(oldPageString, "&p=" + loadingCategoryPageNumber);
					getResponseCategoryListData(newURLString);
					// Returning here means the deals and the rate-and-review download below run
					// only once, after the last page has been merged.
					return;
				}

				// Deals are fetched only for business profile pages.
				if (myImprint.isBusinessProfilePage())
					modifyDealsForCurrentImrpint();

				// Reset so a previous imprint's reviews are not shown. The fallback below applies
				// when reviews are disabled, hidden or fail to load.
				myImprintRate = null;
				if ((MyGlobalApp.SETTING_DISABLE_RATE_REVIEW == false) && (myImprint.isHideReview() == false))
				{
					String ImprintPhoneString = myImprint.getPhone();
					if (ImprintPhoneString == null) ImprintPhoneString = "";
					// The phone is passed as "" rather than null, so the request always carries a
					// phone parameter.
					getImprintRateAndReview(myImprint.getName(), ImprintPhoneString, myImprint.getImageLogo());
				}
				if (myImprintRate == null)
					myImprintRate = new ImprintRateAndReview(-1.0, 0, new ImprintRateElementList());

			}//if ((lctValue > 0))
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Downloads the deals published under the current imprint's name
	public void modifyDealsForCurrentImrpint()
	{
		try
		{
			myImprintCoupons.clear();
			myImprintCoupons = new ArrayList<ImprintCoupon>();

			// Spaces are encoded as %20, not "+".
			String imprintName = URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
			String userIDPart = "";
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
				userIDPart = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());

			// The home position is converted from millionths of a degree, e.g. 40712345 becomes
			// 40.712345; Locale.US keeps a dot as the decimal separator.
			String part1PageURLString = String.format(Locale.US, "&lat=%f&lng=%f", (double)MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6, (double)MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6);
			int PubID = MyGlobalApp.PUB_ID;
			int searchKey = MyGlobalApp.SEARCH_APP_ID;
			String part1EndPageURLString = MyGlobalApp.mDealSearchKey;
			// For publisher 1042, and for publisher 1015 with app 14 or 17, deals are requested
			// under publisher 1042, app 1 and a fixed key.
			if ((1042 == MyGlobalApp.PUB_ID) || ((1015 == MyGlobalApp.PUB_ID) &&
					(((14 == MyGlobalApp.SEARCH_APP_ID) || (17 == MyGlobalApp.SEARCH_APP_ID)))))
			{
				part1EndPageURLString = "YOUR_DEAL_SEARCH_KEY";
				searchKey = 1;
				PubID = 1042;
			}

			String pageURLString = String.format(Locale.US, "%s?action=get&adtypeid=2&pubid=%d&appid=%d&key=%s%s&name=%s%s&n=100000",
					"https://api.listings-service.example/api/ads/index.php", PubID, searchKey, part1EndPageURLString, part1PageURLString, imprintName, userIDPart);
			URL url = new URL(pageURLString);
			HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setRequestMethod("GET");

			conn.connect();
			InputStream isr = conn.getInputStream();
			String jsonString = IP_Methods.convertStreamToString(isr, MyGlobalApp.ENCODING_CHARSET);
			JSONObject superObject = null;
			superObject = new JSONObject(jsonString);//parse JSON string
			if (superObject.getString("status").equalsIgnoreCase("success"))
			{
				JSONArray jsonArray = null;
				JSONObject embeddedObject = null;
				int lastIndexLatLng = -1;
				jsonArray = superObject.getJSONArray("ads");
				if (jsonArray != null && jsonArray.length() > 0)
				{
					int ID = 0;
					int headingID = 0;
					int bookID = 0;
					String deal_name = null;
					String deal_heading = null;
					String deal_phnNmber = null;
					String deal_headline = null;
					String deal_copyText = null;
					String deal_startDate = null;
					String deal_endDate = null;
					int adID = 0;
					int adTypeID = -1;
					String adType = null;
					boolean isHasQRCode = false;
					boolean isSponsored = false;
					String searchCities = null;
					String deal_lastModifiedDateTime = null;
					double deal_distance = -1.0;
					String deal_address = null;
					String city = null;
					String state = null;
					String deal_latlng = null;
					String deal_imageHref = null;
					int deal_width = -1;
					int deal_height = -1;
					int level = 1;
					double deal_lat = Double.NaN;
					double deal_lng = Double.NaN;
					boolean isLoginRequired = false;
					int localImprintLevel = 0;
					int latlngIndex = -1;
					String deal_action = null;
					String deal_url = null;
					int deal_position = 0;
					int deal_appid = 0;
					for(int idx=0;idx<jsonArray.length();idx++)
					{
						embeddedObject = jsonArray.getJSONObject(idx);
						// Every field is reset for each ad, so a key missing from one ad does not
						// inherit the previous ad's value. Fields assigned on every pass below
						// need no reset.
						ID = 0;
						headingID = 0;
						bookID = 0;
						deal_heading = null;
						deal_headline = null;
						deal_copyText = null;
						deal_startDate = null;
						deal_endDate = null;
						deal_width = -1;
						deal_height = -1;
						adID = 0;
						adType = null;
						searchCities = null;
						deal_lastModifiedDateTime = null;
						deal_distance = -1.0;
						deal_address = null;
						city = null;
						state = null;
						deal_latlng = null;
						deal_lat = Double.NaN;
						deal_lng = Double.NaN;
						latlngIndex = -1;
						isLoginRequired = false;
						adTypeID = -1;
						level = 1;
						localImprintLevel = 0;
						deal_action = null;
						deal_url = null;
						deal_position = 0;
						deal_appid = 0;
						if (embeddedObject.has("id"))
							ID = embeddedObject.getInt("id");
						if (embeddedObject.has("headingid"))
							headingID = embeddedObject.getInt("headingid");
						if (embeddedObject.has("bookid"))
							bookID = embeddedObject.getInt("bookid");

						deal_name = embeddedObject.has("name") ? embeddedObject.getString("name").replaceAll("&nbsp;", "").trim() : null;
						deal_heading = embeddedObject.has("heading") ? embeddedObject.getString("heading").replaceAll("&nbsp;", "").trim() : null;
						deal_phnNmber = embeddedObject.has("phone") ? embeddedObject.getString("phone") : null;
						deal_headline = embeddedObject.has("headline") ? embeddedObject.getString("headline") : null;
						deal_copyText = embeddedObject.has("copytext") ? embeddedObject.getString("copytext") : null;
						// The literal text "null" counts as no copy text.
						if ((deal_copyText != null) && deal_copyText.equalsIgnoreCase("null"))
							deal_copyText = null;

						deal_startDate = embeddedObject.has("startdate") ? embeddedObject.getString("startdate") : null;
						deal_endDate = embeddedObject.has("enddate") ? embeddedObject.getString("enddate") : null;

						// "adid", "adtype" and "lastmodified" are required. A missing one throws
						// and ends the loop; the ads parsed before it stay in myImprintCoupons,
						// but hasCoupon is not set for them.
						adID = embeddedObject.getInt("adid");
						if (embeddedObject.has("adtypeid"))
							adTypeID = embeddedObject.getInt("adtypeid");
						adType = embeddedObject.getString("adtype");
						isHasQRCode = embeddedObject.has("hasqr") ? embeddedObject.getInt("hasqr") > 0 : false;
						isSponsored = embeddedObject.has("sponsored") ? embeddedObject.getInt("sponsored") > 0 : false;
						searchCities = embeddedObject.has("searchcities") ? embeddedObject.getString("searchcities") : null;
						// Without "searchcities" the "book" value is used, and "NONE" means no
						// city.
						if (((searchCities == null) || (searchCities.length() == 0)) && embeddedObject.has("book"))
						{
							searchCities = embeddedObject.getString("book");
							if ((searchCities != null) && searchCities.equalsIgnoreCase("NONE"))
								searchCities = null;
						}
						deal_lastModifiedDateTime = embeddedObject.getString("lastmodified");

						if (embeddedObject.has("distance"))
							deal_distance = embeddedObject.getDouble("distance");
						deal_address = embeddedObject.has("address") ? embeddedObject.getString("address") : null;
						city = embeddedObject.has("city") ? embeddedObject.getString("city") : null;
						state = embeddedObject.has("state") ? embeddedObject.getString("state") : null;
						// City and state are joined as "City State", or the city alone when there
						// is no state.
						if ((city != null) && (city.length() != 0))
						{
							if ((state != null) && (state.length() > 0))
								state = String.format("%s %s", city, state);
							else
								state = city;
						}
						if (embeddedObject.has("lat"))
							deal_lat = embeddedObject.getDouble("lat");
						if (embeddedObject.has("lng"))
							deal_lng = embeddedObject.getDouble("lng");

						// Only ads with a distance and both coordinates get a position.
						// latlngIndex numbers those ads 0, 1, 2 and so on in list order, skipping
						// ads without one.
						if ((deal_distance >= 0) && !Double.isNaN(deal_lat) && !Double.isNaN(deal_lng))
						{
							latlngIndex = lastIndexLatLng + 1;
							lastIndexLatLng = latlngIndex;
							deal_latlng = String.format(Locale.US, "%f,%f", deal_lat, deal_lng);//latitude,longitude value

						}
						isLoginRequired = embeddedObject.has("loginrequired") ? embeddedObject.getInt("loginrequired") > 0 : false;
						// The same "level" key defaults to 1 for level and to 0 for
						// localImprintLevel when absent.
						level = embeddedObject.has("level") ? embeddedObject.getInt("level") : 1;
						localImprintLevel = embeddedObject.has("level") ? embeddedObject.getInt("level") : 0;
						deal_imageHref = embeddedObject.has("imagehref") ? embeddedObject.getString("imagehref") : null;
						if (deal_imageHref != null)
						{
							// Absolute image URLs on the old listing hosts are moved to the HTTPS
							// API host; relative paths are placed under that host.
							if (deal_imageHref.startsWith("https://") ||  deal_imageHref.startsWith("http://"))
								deal_imageHref = deal_imageHref.replace("http://www.legacy-listings.example", "https://api.listings-service.example").replace("https://www.legacy-listings.example", "https://api.listings-service.example").replace("http://legacy-listings.example", "https://api.listings-service.example");
							else
								deal_imageHref = String.format("https://api.listings-service.example/%s", deal_imageHref);
						}
						deal_width = embeddedObject.has("width") ? embeddedObject.getInt("width") : -1;
						deal_height = embeddedObject.has("height") ? embeddedObject.getInt("height") : -1;
						deal_action = embeddedObject.has("action") ? embeddedObject.getString("action") : null;
						deal_url = embeddedObject.has("url") ? embeddedObject.getString("url") : null;
						deal_position = embeddedObject.has("position") ? embeddedObject.getInt("position") : 0;
						deal_appid = embeddedObject.has("appid") ? embeddedObject.getInt("appid") : 0;

						ImprintCoupon coupon = new ImprintCoupon(deal_name, deal_heading, deal_phnNmber, deal_address, state, deal_latlng, adID, adTypeID, deal_headline, deal_copyText, deal_startDate, deal_endDate,
								deal_width, deal_height, deal_imageHref, adType, isHasQRCode, searchCities, deal_lastModifiedDateTime, isSponsored, deal_distance,
								level, isLoginRequired, localImprintLevel, ID, headingID, bookID, deal_lat, deal_lng, latlngIndex, deal_action, deal_url, deal_position, deal_appid);
						myImprintCoupons.add(coupon);
					}
					if (myImprintCoupons.size() > 0)
						myImprint.setHasCoupon(true);
				}
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return;
	}

	private void getImprintRateAndReview(String imprintname, String imprintphonenumber, String imprintid)
	{
		try {
			String imprintRateUrl = null;

			// Name and phone are reduced to ASCII letters and digits, e.g. "Joe's Café" becomes
			// "JoesCaf". The only caller passes "" for a missing phone, so this branch is never
			// the one taken.
			if (imprintphonenumber == null) {
				imprintRateUrl = String.format(Locale.US, "%sreviews.php?pubid=%d&appid=%d&name=%s",
						"https://api.listings.example/ratings/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID,
						imprintname.replaceAll("[^a-zA-Z0-9]", ""));
			} else {
				imprintRateUrl = String.format(Locale.US, "%sreviews.php?pubid=%d&appid=%d&name=%s&phone=%s",
						"https://api.listings.example/ratings/", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID,
						imprintname.replaceAll("[^a-zA-Z0-9]", ""), imprintphonenumber.replaceAll("[^a-zA-Z0-9]", ""));
			}

			URL url = new URL(imprintRateUrl);
			URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			((HttpURLConnection) urlConnection).setRequestMethod("GET");
			urlConnection.connect();

			// call RESTful API using GET method
			InputStream is = urlConnection.getInputStream();
			String response = IP_Methods.convertStreamToString(is, MyGlobalApp.ENCODING_CHARSET);

			// Neither format sets a locale, so the month name and the AM/PM marker follow the
			// device language.
			SimpleDateFormat acceptedDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");

			// The reviews endpoint must return a JSON array; anything else throws into the catch,
			// and myImprintRate stays as it was.
			JSONArray jsonObjs = new JSONArray(response);
			int len = jsonObjs.length();

			ImprintRateElementList arrayList = new ImprintRateElementList();
			String name = null;
			String city = null;
			String review = null;
			String subject = null;
			String reviewdate = null;
			double rating = -1.0;
			String businessname = null;
			String businessphone = null;
			int reviewid = 0;
			int stateid = 0;
			boolean approved = false;
			String facebookuserid = null;
			String googleuserid = null;
			String twitteruserid = null;
			boolean isadvertiser = false;
			String responsetimestamp = null;
			String response2 = null;
			String responseemail = null;
			boolean topreview = false;
			boolean promoted = false;
			int thumbsup = 0;
			int thumbsdown = 0;

			int ratingcount = 0;

			if (len > 0) {
				for (int i = 0; i < jsonObjs.length(); i++) {
					JSONObject entry = jsonObjs.getJSONObject(i);

					if (entry.has("rating")) {
						rating = entry.getDouble("rating");
						if (rating > 0.0) {
							ratingcount++;
						}
					} else {
						rating = -1.0;
					}

					if (entry.has("review")) {
						review = entry.getString("review");
						if (review != null && review.length() > 0) {
							// All <br> spellings, in any case, become newlines.
							review = review.replaceAll("<[Bb][Rr]>|<[Bb][Rr] >|<[Bb][Rr] />|<[Bb][Rr]/>", "\n");
							review = review.replaceAll("&nbsp;", " ");
							review = review.trim();
						}
					} else {
						review = null;
					}

					if (entry.has("date")) {
						reviewdate = entry.getString("date");
						// Only timestamps of exactly 19 characters (yyyy-MM-dd HH:mm:ss) are
						// reformatted. Others are shown as received, and a parse failure keeps the
						// raw text.
						if (reviewdate != null && reviewdate.length() == 19) {
							try {
								Date reviewDate = acceptedDateFormat.parse(reviewdate);
								reviewdate = MyGlobalApp.addSuffixForDay(dateFormat.format(reviewDate));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else {
						reviewdate = null;
					}

					if (entry.has("city")) {
						city = entry.getString("city");
					} else {
						city = null;
					}

					if (entry.has("subject")) {
						subject = entry.getString("subject");
					} else {
						subject = null;
					}

					if (entry.has("name")) {
						name = entry.getString("name");
					} else {
						name = null;
					}

					if (entry.has("businessname")) {
						businessname = entry.getString("businessname");
						if (businessname == null || businessname.length() == 0) {
							// A present but empty value takes the searched name; an absent key
							// gives null.
							businessname = imprintname;
						}
					} else {
						businessname = null;
					}

					if (entry.has("businessphone")) {
						businessphone = entry.getString("businessphone");
						if (businessphone == null || businessphone.length() == 0) {
							businessphone = imprintphonenumber;
						}
					} else {
						businessphone = null;
					}

					if (entry.has("reviewid")) {
						reviewid = entry.getInt("reviewid");
					} else {
						reviewid = 0;
					}

					if (entry.has("stateid")) {
						stateid = entry.getInt("stateid");
					} else {
						stateid = 0;
					}

					if (entry.has("approved")) {
						approved = entry.getInt("approved") > 0;
					} else {
						approved = false;
					}

					if (entry.has("facebookuserid")) {
						facebookuserid = entry.getString("facebookuserid");
					} else {
						facebookuserid = null;
					}

					if (entry.has("googleuserid")) {
						googleuserid = entry.getString("googleuserid");
					} else {
						googleuserid = null;
					}

					if (entry.has("twitteruserid")) {
						twitteruserid = entry.getString("twitteruserid");
					} else {
						twitteruserid = null;
					}

					if (entry.has("responsetimestamp")) {
						responsetimestamp = entry.getString("responsetimestamp");
						if (responsetimestamp != null && responsetimestamp.length() == 19) {
							try {
								Date responseDate = acceptedDateFormat.parse(responsetimestamp);
								responsetimestamp = MyGlobalApp.addSuffixForDay(
										dateFormat.format(responseDate));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else {
						responsetimestamp = null;
					}

					if (entry.has("response")) {
						response2 = entry.getString("response");
					} else {
						response2 = null;
					}

					if (entry.has("responseemail")) {
						responseemail = entry.getString("responseemail");
					} else {
						responseemail = null;
					}

					if (entry.has("isadvertiser")) {
						isadvertiser = entry.getInt("isadvertiser") > 0;
					} else {
						isadvertiser = false;
					}

					if (entry.has("topreview")) {
						topreview = entry.getInt("topreview") > 0;
					} else {
						topreview = false;
					}

					if (entry.has("promoted")) {
						promoted = entry.getInt("promoted") > 0;
					} else {
						promoted = false;
					}

					if (entry.has("thumbsup")) {
						thumbsup = entry.getInt("thumbsup");
					} else {
						thumbsup = 0;
					}

					if (entry.has("thumbsdown")) {
						thumbsdown = entry.getInt("thumbsdown");
					} else {
						thumbsdown = 0;
					}

					ImprintRateElement rateElement = new ImprintRateElement(
							review,
							rating,
							reviewdate,
							name,
							subject,
							city,
							businessname,
							businessphone,
							imprintid,
							reviewid,
							stateid,
							approved,
							facebookuserid,
							googleuserid,
							twitteruserid,
							responsetimestamp,
							response2,
							responseemail,
							isadvertiser,
							topreview,
							promoted,
							thumbsup,
							thumbsdown,
							false);

					arrayList.add(rateElement);
				}
			}

			// The average and the count come from myImprint, not from the downloaded reviews.
			myImprintRate = new ImprintRateAndReview(myImprint.getAverageRating(), myImprint.getRateReviewCount(), arrayList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the accessories in a fixed order: coupon, web, email, ad, menu, video, decals. The
	 * icon handlers find entries by title, so the Coupon, Advertisement and Menu titles must stay
	 * the string resources used there.
	 */
	private ArrayList<ImprintAccessory> createAccesoryList()
	{
		String imageurl = null;
		int imagewidth = 0;

		ArrayList<ImprintAccessory> arrayList = new ArrayList<>();
		if (myImprint.hasCoupon()) {
			ArrayList<String> couponlist = myImprint.getPageserverCouponList();
			if (couponlist != null && couponlist.size() > 0) {
				if (couponlist.size() == 1) {
					imagewidth = ImprintAccessory.getBitmapImageWidth(couponlist.get(0));
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon),
							couponlist.get(0), imagewidth, "profile_coupon", "profile_option_bg", couponlist.get(0)));
				} else {
					imageurl = null;
					// Several images become one HTML page of stacked images, and the accessory
					// width is the widest image.
					for (int i = 0; i < couponlist.size(); i++) {
						int width = ImprintAccessory.getBitmapImageWidth(couponlist.get(i));
						if (width > imagewidth) {
							imagewidth = width;
						}
						if (imageurl == null) {
							imageurl = String.format(Locale.getDefault(),
									"<div style=\"margin-bottom:10px;\"><img src=\"%s\" " +
											"style=\"border:0;width:100%%25;\" "
											+ "/></div>", couponlist.get(i));
						} else {
							imageurl = String.format(Locale.getDefault(),
									"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" "
											+ "style=\"border:0;width:100%%25;\"/></div>",
									imageurl, couponlist.get(i));
						}
					}
					imageurl = String.format(Locale.getDefault(), "<!DOCTYPE html>" +
							"<html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>", imageurl);
					// The first URL is kept as the accessory's second value; the page is the
					// content.
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon),
							couponlist.get(0), imagewidth, "profile_coupon", "profile_option_bg", imageurl));
				}
			}
		}

		if (myImprint.isWebsite()) {
			arrayList.add(new ImprintAccessory("Online", myImprint.getWebSiteUrl(),
					0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl()));
		}

		if (myImprint.getEmailAddress() != null) {
			arrayList.add(new ImprintAccessory("Email", "Send now!",
					0, "profile_mail", "profile_option_bg", myImprint.getEmailAddress()));
		}

		if (myImprint.getADImageList() != null) {
			ArrayList<String> adlist = myImprint.getADImageList();
			if (adlist != null && adlist.size() > 0) {
				if (adlist.size() == 1) {
					imagewidth = ImprintAccessory.getBitmapImageWidth(adlist.get(0));
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),
							adlist.get(0), imagewidth, "profile_ad", "profile_option_bg", adlist.get(0)));
				} else {
					imageurl = null;
					imagewidth = 0;
					for (int i = 0; i < adlist.size(); i++) {
						int width = ImprintAccessory.getBitmapImageWidth(adlist.get(i));
						if (width > imagewidth) {
							imagewidth = width;
						}
						if (imageurl == null) {
							imageurl = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\">" +
									"<img src=\"%s\" " +
									"style=\"border:0; width:100%%25;\" " + "/></div>", adlist.get(i));
						} else {
							imageurl = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\">"
											+
											"<img src=\"%s\" " + "style=\"border:0; width:100%%25;\"/></div>",
									imageurl, adlist.get(i));
						}
					}
					imageurl = String.format(Locale.getDefault(), "<!DOCTYPE html>" +
							"<html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", imageurl);
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement),
							adlist.get(0), imagewidth, "profile_ad", "profile_option_bg", imageurl));
				}
			}
		}

		if (myImprint.getMenuList() != null) {
			ArrayList<String> menulist = myImprint.getMenuList();
			if (menulist != null && menulist.size() > 0) {
				if (menulist.size() == 1) {
					imagewidth = ImprintAccessory.getBitmapImageWidth(menulist.get(0));
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu),
							menulist.get(0), imagewidth, "profile_menu", "profile_option_bg", menulist.get(0)));
				} else {
					// Exactly two menu pages sit side by side, so the width is their sum, e.g. 400
					// + 300 = 700.
					if (menulist.size() == 2) {
						imagewidth = ImprintAccessory.getBitmapImageWidth(menulist.get(0));
						imagewidth += ImprintAccessory.getBitmapImageWidth(menulist.get(1));
						imageurl = String.format(Locale.getDefault(), "<table style=\"margin-bottom:10px;\"><tr>" +
										"<td><img src=\"%s\" " + "style=\"border:0;width:100%%25;  \" /></td>" +
										"<td><img src=\"%s\" " + "style=\"border:0;width:100%%25;\"/></td></tr></table>",
								menulist.get(0), menulist.get(1));
					} else {
						imageurl = null;
						imagewidth = 0;
						for (int i = 0; i < menulist.size(); i++) {
							int width = ImprintAccessory.getBitmapImageWidth(menulist.get(i));
							if (width > imagewidth) {
								imagewidth = width;
							}
							if (imageurl == null) {
								imageurl = String.format(Locale.getDefault(),
										"<div style=\"margin-bottom:10px;\"><img src=\"%s\" " +

												"style=\"border:0;width:100%%25;\" "
												+ "/></div>", menulist.get(i));
							} else {
								imageurl = String.format(Locale.getDefault(),
										"%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" " +

												"style=\"border:0;width:100%%25;\"/></div>",
										imageurl, menulist.get(i));
							}
						}
					}
					imageurl = String.format(Locale.getDefault(), "<!DOCTYPE html>" +
							"<html><body style=\"margin:0; padding:0;width:100%%25; \">%s</body></html>", imageurl);
					arrayList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), menulist.get(0),
							imagewidth, "profile_menu", "profile_option_bg", imageurl));
				}
			}
		}

		if (myImprint.getVideoUrl() != null) {
			arrayList.add(new ImprintAccessory("Video", "Play now!",
					0, "profile_video", "profile_option_bg", myImprint.getVideoUrl()));
		}

		if (myImprint.getMMPDecals() != null &&
				myImprint.getMMPDecals().length() > 0) {
			imagewidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());
			imageurl = String.format("<div style=\"margin-bottom:10px;\"><img src=\"%s\" " +
					"style=\"border:0;width:100%%25;\" "
					+ "/></div>", myImprint.getMMPDecals());
			imageurl = String.format("<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>",
					imageurl);
			arrayList.add(new ImprintAccessory("Decals",
					"Decals", imagewidth, "profile_menu", "profile_option_bg", imageurl));
		}

		return arrayList;
	}

    /**
     * Rebuilds every part of the profile that depends on loaded data. It runs on the UI thread
     * after each load, and can run again on the same screen, so each container is emptied before
     * it is filled.
     */
    protected void initImprintDetail()
	{    
	    if(myImprintRate == null)
	     {
		 myImprintRate = new ImprintRateAndReview(-1, 0, new ImprintRateElementList());
	     }
	    
	    int i;
	    // View size
	    DisplayMetrics mymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(mymetrics);
	    int width = mymetrics.widthPixels;
	    int height = mymetrics.heightPixels;
	    // Width is the shorter screen side minus 20 dp, e.g. 1080 x 1920 at density 3 gives 1080 -
	    // 60 = 1020 px, and two ads get 510 px each.
	    if (width > height)
	    {
	    	width = height;
	    }
	    float density  = mymetrics.density;
	    int paddingSize = 20;
	    
	    width = (int) (width - paddingSize*density);
	     
		// Imprint detail Layout
	
		 mProgressbar.setVisibility(View.VISIBLE);
		 mImprintAccessoryLayout.removeAllViews();
		 mImprintAccessoryLayout2.removeAllViews();
		 
		LinearLayout.LayoutParams accessoryParam;
		ImageView buttonImageview = null;
		int accessoryCount = 0;
		// 6 dp between accessory icons.
		int accessoryIconSpace = (int) (getResources().getDisplayMetrics().density * 6.0f);
		 
		 ArrayList<String> menuList = myImprint.getMenuList();
		 if (menuList != null && menuList.size() > 0)
		 {
		    	buttonImageview = new ImageView(this);
		    	buttonImageview.setImageResource(R.drawable.profile_menu_icon);
		    	buttonImageview.setBackgroundResource(0);
		    	
		    	buttonImageview.setOnClickListener(new View.OnClickListener() {
		    	 	public void onClick(View v) {
		    	 		ImprintAccessory imprintAccessory = new ImprintAccessory();
		    	    	// The accessory is found by its title. When no title matches, the last
		    	    	// accessory is used, and an empty list leaves a blank one.
		    	    	for(int i = 0; i < mAccessoryList.size(); i++)
		    	    	{
		    	    		imprintAccessory = mAccessoryList.get(i);
		    	    		if (imprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Menu)))
		    	    		{
		    	    			break;
		    	    		}
		    	    	}	
		    	        mImprintAccessory = imprintAccessory;
		    	        
		    	        Bundle bundle = new Bundle();
		    	        bundle.putString("business_name", myImprint.getName());
		    	        mFirebaseAnalytics.logEvent("ad_clicks", bundle);
		    	        
						Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundleWebView = imprintAccessory.toBundle();
						bundleWebView.putStringArrayList("WebFileURLList", myImprint.getMenuList());
						passBundleIntent.putExtras(bundleWebView);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "157", Integer.toString(myImprint.getImprintID()), "Menu List");
		    	 	}
		    	});
		    	
		    	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
		    	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
		    	
		    	accessoryCount++;
		    }
		 
		 String videoUrl = myImprint.getVideoUrl();
		 if (videoUrl != null && videoUrl.length() > 0)
		 {
		     	buttonImageview = new ImageView(this);
		     	buttonImageview.setImageResource(R.drawable.profile_video_icon);
	    	
		     	buttonImageview.setBackgroundResource(0);
		     	buttonImageview.setOnClickListener(new View.OnClickListener() {
		     		// init() hands the URL to the listener when it is created.
		     		String imprintVideoUrl;
		     		
			    	public void onClick(View v) {
				    	try 
				    	{
				        	Bundle bundle = new Bundle();
				        	bundle.putString("business_name", myImprint.getName());
				        	bundle.putString("url", imprintVideoUrl);
				        	mFirebaseAnalytics.logEvent("video_clicks", bundle);
				        	
					    	if (myImprint.isYouTube())
					    	{
					    		startVideo(imprintVideoUrl);
					    	}	
					    	else
					    	{
						    	Intent intent = new Intent(Intent.ACTION_VIEW);
						    	intent.setDataAndType(Uri.parse(imprintVideoUrl), "video/*");
						    	startActivity(intent);
					    	}
					    	
					    	LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "21", Integer.toString(myImprint.getImprintID()), imprintVideoUrl);
		    	        	
				    	} catch (Exception e)
				    	{
				    		e.printStackTrace();
				    	}
				 	}
			    	
			    	public View.OnClickListener init(String videoUrl)
			    	{
			    		imprintVideoUrl = videoUrl;
			    		return this;
			    	}
		     	}.init(videoUrl));
		     	
		     	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		     	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
		     	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
		     	
		     	accessoryCount++;
		}
	
		 if (myImprint.getFacebookURL() != null && myImprint.getFacebookURL().length() > 0)
	     {
	     	buttonImageview = new ImageView(this);
	     	buttonImageview.setImageResource(R.drawable.profile_facebook_icon);
	     	buttonImageview.setBackgroundResource(0);
	     	
	     	buttonImageview.setOnClickListener(new View.OnClickListener() {
	     		
		     		public void onClick(View v) {
		     			
	    				Bundle bundle = new Bundle();
	    	        	bundle.putString("business_name", myImprint.getName());
	    	        	bundle.putString("url", myImprint.getFacebookURL());
	    	        	mFirebaseAnalytics.logEvent("web_clicks", bundle);
	    	        	
	    	        	Bundle bundle2 = new Bundle();
						bundle2.putString("business_name", myImprint.getName());
						bundle2.putString("social_network", "Facebook");
						mFirebaseAnalytics.logEvent("social_clicks", bundle2);

				 		ImprintAccessory imprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getFacebookURL());

				 		Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundleWebView = imprintAccessory.toBundle();
						bundleWebView.putStringArrayList("WebFileURLList", null);
						passBundleIntent.putExtras(bundleWebView);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "159", Integer.toString(myImprint.getImprintID()), myImprint.getFacebookURL());
		                	
				 	}
	     	});
	     	
	     	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	     	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	     	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	     	accessoryCount++;
	     }
		 
		 
		 if (myImprint.getTwitterURL() != null && myImprint.getTwitterURL().length() > 0)
	     {
	     	buttonImageview = new ImageView(this);
	     	buttonImageview.setImageResource(R.drawable.profile_twitter_icon);
	     	 
	     	buttonImageview.setBackgroundResource(0);
	     	buttonImageview.setOnClickListener(new View.OnClickListener() {
	     		
		     		public void onClick(View v) {
		     			
	    				Bundle bundle = new Bundle();
	    	        	bundle.putString("business_name", myImprint.getName());
	    	        	bundle.putString("url", myImprint.getTwitterURL());
	    	        	mFirebaseAnalytics.logEvent("web_clicks", bundle);

	    	        	Bundle bundle2 = new Bundle();
	    	        	bundle2.putString("business_name", myImprint.getName());
	    	        	bundle2.putString("social_network", "Twitter");
	    	        	mFirebaseAnalytics.logEvent("social_clicks", bundle2);

	    	        	ImprintAccessory imprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getTwitterURL());

				 		Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundleWebView = imprintAccessory.toBundle();
						bundleWebView.putStringArrayList("WebFileURLList", null);
						passBundleIntent.putExtras(bundleWebView);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "140", Integer.toString(myImprint.getImprintID()), myImprint.getTwitterURL());
		                	
				 	}
	     	});
	     	
	     	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	     	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	     	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	     	accessoryCount++;
	     }
		 
		 
		 if (myImprint.getLinkedURL() != null && myImprint.getLinkedURL().length() > 0)
	     {
	     	buttonImageview = new ImageView(this);
	     	buttonImageview.setImageResource(R.drawable.profile_linkedin_icon);
	     	buttonImageview.setBackgroundResource(0);
	     	
	     	buttonImageview.setOnClickListener(new View.OnClickListener() {
	     		
		     		public void onClick(View v) {
		     			Bundle bundle = new Bundle();
	    	        	bundle.putString("business_name", myImprint.getName());
	    	        	bundle.putString("url", myImprint.getLinkedURL());
	    	        	mFirebaseAnalytics.logEvent("web_clicks", bundle);
	    	        	
	    	        	Bundle bundle2 = new Bundle();
						bundle2.putString("business_name", myImprint.getName());
						bundle2.putString("social_network", "LinkedIn");
						mFirebaseAnalytics.logEvent("social_clicks", bundle2);
	    	        	
				 		ImprintAccessory imprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getLinkedURL());
				 		
				 		Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundleWebView = imprintAccessory.toBundle();
						bundleWebView.putStringArrayList("WebFileURLList", null);
						passBundleIntent.putExtras(bundleWebView);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "142", Integer.toString(myImprint.getImprintID()), myImprint.getLinkedURL());
		                	
				 	}
	     	});
	     	
	     	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	     	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	     	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	     	accessoryCount++;
	     }
		 
		
		 if (myImprint.getInstagramURL() != null && myImprint.getInstagramURL().length() > 0)
	     {
	     	buttonImageview = new ImageView(this);
	     	buttonImageview.setImageResource(R.drawable.profile_instagram_icon);
	     	 
	     	buttonImageview.setBackgroundResource(0);
	     	
	     	buttonImageview.setOnClickListener(new View.OnClickListener() {
	     		
		     		public void onClick(View v) {
		     			
	    				Bundle bundle = new Bundle();
	    	        	bundle.putString("business_name", myImprint.getName());
	    	        	bundle.putString("url", myImprint.getInstagramURL());
	    	        	mFirebaseAnalytics.logEvent("web_clicks", bundle);

	    	        	Bundle bundle2 = new Bundle();
	    	        	bundle2.putString("business_name", myImprint.getName());
	    	        	bundle2.putString("social_network", "Instagram");
	    	        	mFirebaseAnalytics.logEvent("social_clicks", bundle2);
	    	        	
				 		ImprintAccessory imprintAccessory = new ImprintAccessory("Online", myImprint.getName(), 0, "profile_web", "profile_option_bg", myImprint.getInstagramURL());
				 		Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundleWebView = imprintAccessory.toBundle();
						bundleWebView.putStringArrayList("WebFileURLList", null);
						passBundleIntent.putExtras(bundleWebView);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
		    	        		myImprint.getSectionID(), 7, "145", Integer.toString(myImprint.getImprintID()), myImprint.getInstagramURL());
		                	
				 	}
	     	});
	     	
	     	accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	     	accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	     	mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	     	accessoryCount++;
	     }
		
		 if (myImprint.getADImageList() != null && myImprint.getADImageList().size() > 0)
		 {
			 buttonImageview = new ImageView(this);
		     buttonImageview.setImageResource(R.drawable.profile_ad_icon);
	    	 
	    	 buttonImageview.setBackgroundResource(0);
	    	 buttonImageview.setOnClickListener(new View.OnClickListener() {
	    		 
	    	 public void onClick(View v) {
	    	 		
    	    		ImprintAccessory imprintAccessory = new ImprintAccessory();
    	    		for(int i = 0; i < mAccessoryList.size(); i++)
    	    		{
    	    			imprintAccessory = mAccessoryList.get(i);
    	    			if (imprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
    	    				break;
    	    		}
    	    		
					Bundle bundle = new Bundle();
    	        	bundle.putString("business_name", myImprint.getName());
    	        	mFirebaseAnalytics.logEvent("ad_clicks", bundle);

    	        	mImprintAccessory = imprintAccessory;
    	    		Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle bundle2 = imprintAccessory.toBundle();
					bundle2.putStringArrayList("WebFileURLList", myImprint.getADImageList());
					passBundleIntent.putExtras(bundle2);
					
					startActivity(passBundleIntent);
					
					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
	    	        		myImprint.getSectionID(), 7, "161", Integer.toString(myImprint.getImprintID()), "AD List");
	    	 		
	    	 	}
	    	});
	    	 
	    	 accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	 accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	    	 mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	    	 
	    	 accessoryCount++;
		 }
		 
		if (myImprint.getPageserverCouponList() != null && myImprint.getPageserverCouponList().size() > 0)
		{
			buttonImageview = new ImageView(this);
		    buttonImageview.setImageResource(R.drawable.profile_coupon_icon);
	    	 
	    	buttonImageview.setBackgroundResource(0);
	    	buttonImageview.setOnClickListener(new View.OnClickListener() {
    	 		public void onClick(View v) {
    	 		
	    	 		ImprintAccessory imprintAccessory = new ImprintAccessory();
	    	    	for(int i = 0; i < mAccessoryList.size(); i++)
	    	    	{
	    	    		imprintAccessory = mAccessoryList.get(i);
		    	    	if (imprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Coupon)))
	    	    			break;
	    	    		}
	    	    		
	    			mImprintAccessory = imprintAccessory;
	    			Bundle bundle = new Bundle();
	    	        bundle.putString("business_name", myImprint.getName());
	    	        mFirebaseAnalytics.logEvent("ad_clicks", bundle);
	    	        
	    	    	Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
					Bundle bundle2 = imprintAccessory.toBundle();
					bundle2.putStringArrayList("WebFileURLList", myImprint.getPageserverCouponList());
					passBundleIntent.putExtras(bundle2);
					
					startActivity(passBundleIntent);
					
					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
			        	        		myImprint.getSectionID(), 7, "169", Integer.toString(myImprint.getImprintID()), "Coupon List");
	    	 		
	    	 		}
	    	});
	    	 
	    		accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
	    		mImprintAccessoryLayout.addView(buttonImageview, accessoryParam);
	    	 
	    		accessoryCount++;
		}
		
		// With more than five icons the favorite icon goes to the second row
		LinearLayout favoriteLayout;
		if (accessoryCount > 5)
		{
			mImprintAccessoryLayout2.setVisibility(View.VISIBLE);
			favoriteLayout = mImprintAccessoryLayout2;
		}
		else
		{
			mImprintAccessoryLayout2.setVisibility(View.GONE);
			favoriteLayout = mImprintAccessoryLayout;
		}
		mImprintAccessoryLayout.setVisibility(View.GONE);
		mImprintAccessoryLayout2.setVisibility(View.GONE);
		
		buttonImageview = new ImageView(this);
		buttonImageview.setImageResource(R.drawable.profile_favorites_icon);
		buttonImageview.setBackgroundResource(0);
		buttonImageview.setOnClickListener(new View.OnClickListener() {
		 	public void onClick(View v) {
		 		
		 		saveImprintFavorite();
		 		
		 	}
		});
		accessoryParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		accessoryParam.setMargins(accessoryIconSpace, 0, 0, 0);
		favoriteLayout.addView(buttonImageview, accessoryParam);
		 	
		 
		 // Images
		ViewGroup.LayoutParams imageParam, imageParam2;
		String imageUrl, imageUrl2;
		 
		 imageParam = mImprintADImage.getLayoutParams(); 
		 imageParam2 = mImprintADImage2.getLayoutParams(); 
		 ArrayList<String> imprintADImageList = myImprint.getADImageList();
		 if (imprintADImageList != null && imprintADImageList.size() > 0)
		 {
			 // The ad image views start at zero size and get a width only once a URL is loaded, so
			 // a missing ad takes no space.
			 imageParam.width = 0;
			 imageParam.height = 0;
			 imageParam2.width = 0;
			 imageParam2.height = 0;
			 
			 imageUrl = imprintADImageList.get(0);
			 if (imprintADImageList.size() > 1)
			 {
				 imageUrl2 = imprintADImageList.get(1);
			 }
			 else
			 {
				 imageUrl2 = null;
			 }
			 
			 if (imageUrl != null && imageUrl.length() > 0)
			 {
				 mImprintADContainer.setOnClickListener(new View.OnClickListener() {
					 public void onClick(View v) {
						
			    		ImprintAccessory imprintAccessory = new ImprintAccessory();
			    		for(int i = 0; i < mAccessoryList.size(); i++)
			    		{
			    			imprintAccessory = mAccessoryList.get(i);
			    			if (imprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
			    				break;
			    		}
			    		
			    		mImprintAccessory = imprintAccessory;
						Bundle bundle = new Bundle();
			        	bundle.putString("business_name", myImprint.getName());
			        	mFirebaseAnalytics.logEvent("ad_clicks", bundle);
			    		
			        	Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						Bundle bundle2 = imprintAccessory.toBundle();
						bundle2.putStringArrayList("WebFileURLList", myImprint.getADImageList());
						passBundleIntent.putExtras(bundle2);
						
						startActivity(passBundleIntent);
						
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 
				        	        		myImprint.getSectionID(), 7, "161", Integer.toString(myImprint.getImprintID()), "AD List");
				 		
			    		
			 		}
			    });
			    try
				{
					if (imageUrl2 != null)
					{
						Glide.with(this).load(imageUrl).into(mImprintADImage);
						Glide.with(this).load(imageUrl2).into(mImprintADImage2);
						imageParam2.width = width/2;
						imageParam2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						imageParam.width = width/2;
					}
					else
					{
			            Glide.with(this).load(imageUrl).into(mImprintADImage);
			            imageParam.width = width;
					}
					imageParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			        
				}catch(Exception e) {
					e.printStackTrace();				
				}catch (OutOfMemoryError e) {  
					System.gc();
				}
			 }
		 }
		 else
		 {
			 imageParam.width = 0;
			 imageParam.height = 0;
			 imageParam2.width = 0;
			 imageParam2.height = 0;
		 }
			 
		 mImprintADImage.setLayoutParams(imageParam);
		 mImprintADImage2.setLayoutParams(imageParam2);
		 
		 // Imprint Multiple location
		 
		 ViewGroup.LayoutParams layoutParams = mMultipleLocationLayout.getLayoutParams();
		 if (currentImprintElementList != null && currentImprintElementList.size() > 1)
		 {
			// An element counts as a location when it has a street, a city line or a map position.
			int address_count = 0;
			layoutParams.height = 0;
		    for (i=0; i<currentImprintElementList.size(); i++)
		    {
		    	ImprintElement imprintElement = currentImprintElementList.get(i);
		    	
		    	if ((   imprintElement.getStreet() != null &&
		    			imprintElement.getStreet().length() > 0) || 
		    		(   imprintElement.getCityStateZip() != null &&
		    			imprintElement.getCityStateZip().length() > 0 ) ||
		    			imprintElement.getGeoLocationIndex() > -1)
		    	{
		    		address_count ++;
		    	}
		    }
		    String titleMessage;
		    // The label is "Multiple locations (n)" when more than one element has an address and
		    // "More details (n)" otherwise; n is the element count.
		    if (address_count > 1)
		    {
		    	titleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MutipleLocations), currentImprintElementList.size());
		    }	
		    else if (currentImprintElementList.size() > 1)
		    {
		    	titleMessage = String.format("[+] %s (%d)", getApplicationContext().getString(R.string.MoreDetails), currentImprintElementList.size());
		    }
		    else
		    {
		    	titleMessage = "[+] " + "More";
		    }
		    
		    mMultipleLocationText.setText(titleMessage);
		    final String finalMoreTitleMessage = titleMessage;
		    mMultipleLocationLayout.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		try 
			    	{
					    // Toggles between showing one element and showing all of them.
					    if (mShowListNumber == 1) {
				        	mMultipleLocationText.setText("[-] Less");
				        	mShowListNumber = currentImprintElementList.size();
					    }
					    else
					    {
						    mShowListNumber = 1;
				        	mMultipleLocationText.setText(finalMoreTitleMessage);
					    }
	                
			    	}catch(Exception e) {
						e.printStackTrace();				
					}catch (OutOfMemoryError e) {  
						System.gc();
					}
    				
    				if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size())
    				{
    					ImprintElementListAdapter elementAdapter = new ImprintElementListAdapter(mShowListNumber, currentImprintElementList);
    					
    					mImprintElementLayout.removeAllViews();
    					for (int k = 0; k < elementAdapter.getCount(); k++) mImprintElementLayout.addView(elementAdapter.getView(k, null, mImprintElementLayout));
            	    }
    				
		    	}
		    });
			
		 }
		 else
		 {
			 layoutParams.height = 0;
		 }
		 
		 mMultipleLocationLayout.setLayoutParams(layoutParams);
		 
		 // Imprint Element list
		    
		try
		{
			// A new imprint starts with the list collapsed to one element.
			mShowListNumber = 1;
		}catch(Exception e) {
			e.printStackTrace();				
		}catch (OutOfMemoryError e) {  
			System.gc();
		}
		
		if (currentImprintElementList != null && mShowListNumber <= currentImprintElementList.size())
		{
			ImprintElementListAdapter elementAdapter = new ImprintElementListAdapter(mShowListNumber, myImprint.getElementList());
			
			mImprintElementLayout.removeAllViews();
			for (int k = 0; k < elementAdapter.getCount(); k++) mImprintElementLayout.addView(elementAdapter.getView(k, null, mImprintElementLayout));
	    }
	    
	    
		// Imprint Business Recommendation banner
		boolean isSetBusinessRecommendation = false;
		ArrayList<String> imprintCategoryList = myImprint.getCategoryList();
		 if(imprintCategoryList != null)
		 {
			for(i = 0; i < imprintCategoryList.size(); i++)
		    {
		    	String category_index = imprintCategoryList.get(i);
		    	// Any category of two or more characters enables the recommendation banner. The
		    	// banner is shown only below profile level 1 and with a banner URL.
		    	if (category_index != null && category_index.length() >= 2)
		    	{
		    		isSetBusinessRecommendation = true;
		    		break;
		    	}
		    }
		 }
		 ViewGroup.LayoutParams imgviewParam;

		 String imageUrlBanner;
		 imageUrlBanner = myImprint.getProfileBanner();

		imgviewParam = mImprintProfilePageBannerImage.getLayoutParams(); 
		if (isSetBusinessRecommendation && myImprint.getProfileLevel() < 1 && 
			imageUrlBanner != null && imageUrlBanner.length() > 0)
		{
			imgviewParam.height = 0;
			mImprintProfilePageBannerImage.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					
				 }
		    });
			
			try
			{
				Glide.with(this).load(imageUrlBanner).into(mImprintProfilePageBannerImage);
				imgviewParam.width = width;
		        imgviewParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		        
			}catch(Exception e) {
				e.printStackTrace();				
			}catch (OutOfMemoryError e) {  
				System.gc();
			}
		}
		else
		{
			imgviewParam.height = 0;
		}
		
		mImprintProfilePageBannerImage.setLayoutParams(imgviewParam);
		
		
		if (mImprintRecommendedList == null || 
			mImprintRecommendedList.size() == 0)
		{
			mImprintRecommendedLayout.setVisibility(View.GONE);
		}
		else
		{
			mImprintRecommendedLayout.setVisibility(View.VISIBLE);
			ImprintRecommendedListAdapter adapter = new ImprintRecommendedListAdapter(mImprintRecommendedList);
			mImprintRecommendedLayout.removeAllViews();
			
			int businessRecommendationBannerID = R.string.OtherRecommendedBusinesses;
			// Singular heading for one recommended business.
			if (mImprintRecommendedList.size() == 1)
			{
				businessRecommendationBannerID = R.string.OtherRecommendedBusiness;
			}
			
			TextView textView = new TextView(this);
			textView.setText(businessRecommendationBannerID);
			textView.setTextAppearance(this, R.style.TextAppearanceBlack14Bold);
			textView.setPadding(0, 0, 0, 8);
			
			mImprintRecommendedLayout.addView(textView);
			// Add the views to the layout
			for(int n = 0; n < adapter.getCount(); n++){
				mImprintRecommendedLayout.addView(adapter.getView(n, null, mImprintRecommendedLayout));
				
				ImageView divider = new ImageView(this);
				divider.setBackgroundColor(Color.parseColor("#333333"));
				// A 2 px divider follows each row.
				divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				mImprintRecommendedLayout.addView(divider);
	        }
		}
		 
		
		 // The fragments are removed and added again because this runs once for each imprint
		 // shown.
		 if (!isFinishing()) {
			FragmentManager  mFragmentManager = getSupportFragmentManager();
			FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
			
			Fragment myFragmentDetail = mFragmentManager.findFragmentByTag("myFragmentDetail");
			if (myFragmentDetail != null) {
				mFragmentTransaction.remove(myFragmentDetail);
			}
			
			Fragment myFragmentDeal = mFragmentManager.findFragmentByTag("myFragmentDeal");
			if (myFragmentDeal != null) {
				mFragmentTransaction.remove(myFragmentDeal);
			}
			
			Fragment  myFragmentReview = mFragmentManager.findFragmentByTag("myFragmentReview");
			if (myFragmentReview != null) {
				mFragmentTransaction.remove(myFragmentReview);
			}
			 
			// Create a new Fragment to be placed in the activity layout
			Fragment mFragmentDetail = FragmentImprintDetails.newInstance(myImprint);
			mFragmentTransaction.add(R.id.imprintProfileFragment, mFragmentDetail, "myFragmentDetail");
			 
			Fragment mFragmentReview = FragmentImprintReviews.newInstance(myImprint, myImprintRate);
			mFragmentTransaction.add(R.id.imprint_write_review_layout, mFragmentReview, "myFragmentReview");
			
			// This runs from a posted runnable that can arrive after onSaveInstanceState, where
			// commit() would throw IllegalStateException.
			mFragmentTransaction.commitAllowingStateLoss();
			 
		}
		 
		 try
		 {
			 
			mImprintDetailLayout.setVisibility(View.VISIBLE);
		 	String imprintLogoImageURL = myImprint.getImageLogo();
		 	// The logo is drawn in a circle with a 1 dp silver ring.
		 	int logoLineSize = (int) (1.0 * density);
		 	if (imprintLogoImageURL != null && imprintLogoImageURL.length() > 0)
		 	{
		 		mImprintLogoImage.setVisibility(View.VISIBLE);
		 		
		 		String logoColor = "#cccccc";			// Silver
		 		MyGlobalApp.circleImage(mImprintLogoImage, imprintLogoImageURL, logoLineSize, logoColor);
		 		
		 	}
		 	else
		 	{
		 		mImprintLogoImage.setVisibility(View.INVISIBLE);
		 	}
		 	
		 	addControlsInprofileContainer(myImprint);
		 }catch(Exception e) {
			e.printStackTrace();				
		}catch (OutOfMemoryError e) {  
			System.gc();
		}
		 
		// Deal List
		if(myImprintCoupons != null && myImprintCoupons.size() > 0){
			mProfileDealLayout.setVisibility(View.VISIBLE);
			
			mProfileDealLayout.removeAllViews();
		    View row; row = mAppInflater.inflate(R.layout.deal_list_row_item, null);
		    
		    TextView tv; tv = (TextView) row.findViewById(R.id.deal_name_textview);
		    tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		    
		    tv = (TextView) row.findViewById(R.id.coupon_headline);
		    tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		    
		     // Set values in row
	         final ImprintCoupon currentFirstCoupon = myImprintCoupons.get(0);
	         
	         // Only the first deal is shown.
	         tv.setText(currentFirstCoupon.getHeadline());
	         
		     RelativeLayout couponHeadLayout = (RelativeLayout) row.findViewById(R.id.deal_headline_layout);
		     couponHeadLayout.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 
					 if(mEnableGoogleAnalytics) {
					 	mTracker.send(new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Banner").build());					
					 }
					 try {
						 int pubId = MyGlobalApp.PUB_ID;
						 int appId = MyGlobalApp.SEARCH_APP_ID;
						 String searchKey = MyGlobalApp.mDealSearchKey;
						 
						 // Same publisher override as in modifyDealsForCurrentImrpint; the banner
						 // is logged as viewed and clicked under those values.
						 if (1042 == MyGlobalApp.PUB_ID ||
							(1015 == MyGlobalApp.PUB_ID && 
							 (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)))
						 {
							 searchKey = "5a298e4178497";
							 pubId = 1042;
							 appId = 1;
						 }
						 
						 String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
						 BannerEvent.log(searchKey, pubId, currentFirstCoupon.getCouponID(), "log-view", 2, deviceId, MyGlobalApp.mLoginGlobalUser.getUserID(), appId);
						 BannerEvent.logClick(searchKey, pubId, currentFirstCoupon.getCouponID(), 2,  deviceId, MyGlobalApp.mLoginGlobalUser.getUserID(), appId);
					 } catch (Exception e)
					 {
						 e.printStackTrace();
					 }

					 Bundle bundle = new Bundle();
					 bundle.putString("banner_clicks", currentFirstCoupon.getName());
					 mFirebaseAnalytics.logEvent("banner_clicks", bundle);
					 
					 LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
							 myImprint.getSectionID(),
							 7, "191", Integer.toString(myImprint.getImprintID()),
							 currentFirstCoupon.getName());

					 // A "Go to URL" deal with a link opens the link, in the app frame or in the
					 // browser; every other deal opens the redeem screen.
					 if(currentFirstCoupon.getAction() != null && currentFirstCoupon.getAction().equalsIgnoreCase("Go to URL")
							 && currentFirstCoupon.getWeblink() != null && currentFirstCoupon.getWeblink().length() > 0) {
						 

						 Bundle bundle2 = new Bundle();
						 bundle2.putString("business_name", currentFirstCoupon.getName());
						 bundle2.putString("url", currentFirstCoupon.getWeblink());
						 mFirebaseAnalytics.logEvent("web_clicks", bundle2);

						 if (MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME) {
							 
							 ImprintAccessory imprintAccessory = new ImprintAccessory("Online", currentFirstCoupon.getWeblink(), 0, "profile_web", "profile_option_bg", currentFirstCoupon.getWeblink());
							 Intent passBundleIntent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
							 Bundle bundle3 = imprintAccessory.toBundle();
							 bundle3.putStringArrayList("WebFileURLList", null);
							 passBundleIntent.putExtras(bundle3);

							 startActivity(passBundleIntent);

						 } else {
							 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentFirstCoupon.getWeblink()));
							 startActivity(browserIntent);
						 }


						 
					 } else {
					 Intent intent = new Intent(ProfileActivity.this, DealRedeemActivity.class);
				     intent.putExtras(currentFirstCoupon.toBundle());
				     startActivity(intent);
					 }
				  }
			  });
			  mProfileDealLayout.addView(row);
        
		}else{
			mProfileDealLayout.setVisibility(View.GONE);
		}
		
		addControlsInHourContainer(myImprint);
		
		if (myImprint.getPhotoImageList() != null && 
			myImprint.getPhotoImageList().size() > 0)
		{
			mPhotoControLayout.setVisibility(View.VISIBLE);
			
			 try
			 {
				 String mainPhotoUri = myImprint.getPhotoImageList().get(0).getImageUrl();
				 Glide.with(this).load(mainPhotoUri).into(mProfilePhotoView);
		     }catch(Exception e) {
		 		e.printStackTrace();				
		     }catch (OutOfMemoryError e) {  
				System.gc();
			 }
		}
		else
		{
			mPhotoControLayout.setVisibility(View.GONE);
		}
		
		 
		 // End Layout
		 mProgressbar.setVisibility(View.GONE);
	}

    private void startVideo(String video_url)
    {

        Intent intent = null;

        if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW)
        {

            String video_url_mobile = video_url;

            // A bare id is turned into a mobile watch URL.
            if( !video_url_mobile.startsWith("http://") && !video_url_mobile.startsWith("https://") )
            {

                video_url_mobile  = String.format(Locale.getDefault(), "http://m.youtube.com/watch?v=%s", video_url_mobile);

            }

            ArrayList<String> file_list = null;


            //show web content
            ImprintAccessory mResultItem =  new ImprintAccessory(
                    "Online",
                    "youtube.com",
                    0,
                    "profile_web",
                    "profile_option_bg",
                    video_url_mobile);

            intent = new Intent(this, WebsiteViewWithRotationActivity.class);
            Bundle bundle = mResultItem.toBundle();
            bundle.putStringArrayList("WebFileURLList", file_list);
            intent.putExtras(bundle);

            startActivity(intent);
            return;
        }
        else
        {
            //check to see if Youtube is installed
            String browser_url_youtube = "vnd.youtube:" + video_url;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(browser_url_youtube));
            final PackageManager packageManager = this.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,	PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() == 0) {
                //Youtube app is not installed on the device, fall back to IntroVideoActivity
                intent = new Intent(null, Uri.parse("ytv://" + video_url), this, IntroVideoActivity.class);
            }

            intent.putExtra("VIDEO_ID", video_url);
            startActivity(intent);
        }


    }




    /**
     * True when a contact with this display name already has this number, or, when no number is
     * given, has a phone row without one. Matching ignores case and compares numbers as stored, so
     * the same number formatted differently does not match. Any failure returns false.
     */
    protected boolean checkContactEntry(String name, String number)
    {
        try {
            ContentResolver cr = getContentResolver();
            // Single quotes in the name are doubled for the SQL literal, e.g. O'Neil becomes
            // 'O''Neil'. Only contacts that have phone rows are returned.
            Cursor cur1 = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE}, ContactsContract.Contacts.DISPLAY_NAME+" = '"+name.replace("'", "''")+"'", null, null);

            if (cur1 != null) {
                while (cur1.moveToNext()) {
                    //to get the contact names
                    String name_in_contact = cur1.getString(cur1.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String phone_in_contact = cur1.getString(cur1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    if (number!=null && number.length()>0) {
                        if (name.equalsIgnoreCase(name_in_contact) && number.equalsIgnoreCase(phone_in_contact)) {
                            cur1.close();
                            return true;
                        }
                    } else {
                        if (name.equalsIgnoreCase(name_in_contact) && TextUtils.isEmpty(phone_in_contact)) {
                            cur1.close();
                            return true;
                        }
                    }

                }
                cur1.close();
            }

        } catch (Exception e) {

        }

        return false;
    }


    /**
     * Adds the element as a local contact with name, work address, phones, e-mail and web site,
     * unless checkContactEntry finds it already. Needs the contact permissions.
     */
    protected void createContactEntry(ImprintElement selectedElement) {

        try {


            // create the new contact
            String user_name = selectedElement.getName();

            ArrayList<String> phoneList = selectedElement.getPhoneList();
            String phone = null;

            if(phoneList!=null && phoneList.size()>0) {

                phone = phoneList.get(0);


                // Only the first number is used for the duplicate check, and a leading label is
                // removed. For example "Mobile: 555-1234" gives "555 1234" once every character
                // other than +, digits, letters and parentheses becomes a space.
                if (phone.startsWith("Fax:")) {
                    phone = phone.substring(4).trim();
                } else if (phone.startsWith("Mobile:") || phone.startsWith("Mobile ")) {
                    phone = phone.substring(7).trim();
                }

                if (phone.length()>0) {
                    phone = phone.replaceAll("[^+0-9A-Za-z()]", " ").trim();
                }


            }


            if(checkContactEntry(user_name, phone)) {
                if (!isFinishing()) {
                    AlertDialog alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
                    alert.setTitle("Add Contact");
                    alert.setMessage("This contact has already added before. you cannot add duplicated one !");
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                    alert.show();

                    TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                    if (alert_text_view != null) {
                        alert_text_view.setGravity(Gravity.CENTER);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                        params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                        alert_text_view.setLayoutParams(params);
                    }

                    TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                    if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);
                }

                return;
            }


            String user_street = selectedElement.getStreet();
            String user_city_state_zip = selectedElement.getCityStateZip();

            boolean has_website = myImprint.isWebsite();
            String user_email = myImprint.getEmailAddress();

            if (user_street == null) {
                user_street = "";
            }

            String user_address = user_street;

            if (user_city_state_zip != null) {
                user_address = String.format("%s %s", user_street, user_city_state_zip.trim());
            }


            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            // A raw contact with no account type and no account name is a local contact; back
            // reference 0 points every data row at it.
            operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI) .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI) .withValueBackReference( ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, user_name )
                    .build());

            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI) .withValueBackReference( ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, user_address )
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                    .build());


            if(phoneList!=null && phoneList.size()>0) {

                for (int j=0;j<phoneList.size();j++) {

                    String phone_for_create = phoneList.get(j);

                    // The tag list must be at least as long as the phone list.
                    String phone_type = (String)selectedElement.getPhoneTagList().get(j);

                    int user_phone_type = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;

                    if(phone_type!=null) {

                        if (phone_type.equalsIgnoreCase("Fax")) {
                            user_phone_type = ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
                        } else if (phone_type.equalsIgnoreCase("Mobile")) {
                            user_phone_type = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                        } else {
                            user_phone_type = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
                        }

                    }

                    if (phone_for_create.length() > 0) {

                        phone_for_create = phone_for_create.replaceAll("[^+0-9A-Za-z()]", " ").trim();

                        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI) .withValueBackReference( ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone_for_create )
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, user_phone_type).build());

                    }

                }
            }

            if(user_email!=null && user_email.trim().length()>0) {
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI) .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, user_email.trim() )
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
            }

            if(has_website) {
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Website.URL, myImprint.getWebSiteUrl())
                        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK).build());
            }

            // Any failure in building or applying the batch lands in the catch below, which shows
            // the error alert.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);

            if(!isFinishing()) {
                AlertDialog alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
                alert.setTitle("New Contact");
                alert.setMessage("New contact created successfully !");
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                alert.show();

                TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                if (alert_text_view != null) {
                    alert_text_view.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                    params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                    alert_text_view.setLayoutParams(params);
                }

                TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);
            }

        } catch(Exception e)   {

            if(!isFinishing()) {
                AlertDialog alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
                alert.setTitle("New Contact");
                alert.setMessage("Error creating new contact. please try again later");
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
                alert.show();

                TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                if (alert_text_view != null) {
                    alert_text_view.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                    params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                    alert_text_view.setLayoutParams(params);
                }


                TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);
            }

        }

    }





    /**
     * Returns null on any failure; mFavoriteSubmitTask then fails inside its try and shows
     * nothing.
     */
    public JSONObject submitFavoriteData(String urlstring) {
        JSONObject jobj = null;
        try {

            URL url = new URL(urlstring);
            URLConnection conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            InputStream in = conn.getInputStream();
            String strResult = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);
            jobj = new JSONObject(strResult);
        } catch (Exception e) {
        }
        return jobj;
    }



    @Override
    public void restoreViewStates() {

        // Closes the search overlay and shows the profile again; the title goes back to the global
        // search keyword.
        searchInterfaceFragment.goBack();

        mSearchContainerLayout.setVisibility(View.GONE);

        mProfiletScrollView.setVisibility(View.VISIBLE);
        mStickyHeaderLayout.setVisibility(View.VISIBLE);

        mKeywordTitleTextView.setText(MyGlobalApp.mSearchKeyword);

    }


    public void moveScrollTopPosition(int child_num)
    {
        final int mChildNum = child_num;
        // child_num is a y offset in pixels, scrolled to after 500 ms.
        mProfiletScrollView.postDelayed(new Runnable() {
            public void run() {
                mProfiletScrollView.smoothScrollTo(0, mChildNum);
            }
        } , 500);
    }


    /**
     * Returns true only when both permissions are held. Otherwise it asks for the missing ones
     * under code 45 and returns false.
     */
    private boolean checkAndRequestContactPermissions() {
        int writecontacts_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        int readcontacts_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (writecontacts_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_CONTACTS);
        }
        if (readcontacts_permission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 45);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {

            // external storage
            case 42:

                // Storage granted: the ad is downloaded if needed and the share task is posted.
                // mImprintAccessory was set before the request was made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    if (mImprintAccessory.getBitmap() == null) {


                        mProgressbar.setVisibility(View.VISIBLE);
                        (new Thread() {

                            @Override
                            public void run() {

                                try{

                                    // Two entries are one image in full and low size, saved as
                                    // advertisement.png or advertisement.jpg.
                                    if(myImprint.getADImageList().size()==2) {

                                        String file_url_full_size = URLDecoder.decode((String) myImprint.getADImageList().get(0), MyGlobalApp.ENCODING_CHARSET);
                                        String file_url_low_size = URLDecoder.decode((String) myImprint.getADImageList().get(1), MyGlobalApp.ENCODING_CHARSET);

                                        String img_file_name = "advertisement.png";
                                        if(file_url_full_size.toLowerCase(Locale.getDefault()).endsWith(".jpg")) {
                                            img_file_name = "advertisement.jpg";
                                        }

                                        mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + img_file_name);//set image physical path
                                        mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(file_url_full_size, file_url_low_size, img_file_name, MyGlobalApp.mFilePhysicalDir));


                                    } else {

                                        for(int j=0;j<myImprint.getADImageList().size();j++) {

                                            String image_url = URLDecoder.decode((String) myImprint.getADImageList().get(j), MyGlobalApp.ENCODING_CHARSET);

                                            int ss = image_url.lastIndexOf("/");
                                            ss++;
                                            if(ss<0) ss=0;
                                            String img_file_name = image_url.substring(ss);

                                            mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage((String) myImprint.getADImageList().get(j), img_file_name, MyGlobalApp.mFilePhysicalDir));

                                        }

                                    }

                                    mAppDataHandler.post(mSendingEmailUpdateTask);

                                }catch (Exception e) {
                                }

                            }

                        }).start();

                    } else {
                        mAppDataHandler.post(mSendingEmailUpdateTask);
                    }

                } else {

                    if(!isFinishing()) {
                        AlertDialog alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
                        alert.setMessage("You are not allowed to access to external storage");
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        alert.show();

                        TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                        if (alert_text_view != null) {
                            alert_text_view.setGravity(Gravity.CENTER);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                            params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                            alert_text_view.setLayoutParams(params);
                        }

                        TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                        if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);

                    }

                }

                break;

            // contacts
            case 45:

                if (grantResults.length > 0) {

                    Map<String, Integer > perms = new HashMap<>();

                    // Both permissions default to granted, so a permission absent from the results
                    // counts as granted. The actual results then overwrite these defaults.
                    perms.put(Manifest.permission.WRITE_CONTACTS, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);

                    for ( int i = 0; i < permissions.length; i++)   perms.put(permissions[i], grantResults[i]);

                    if( perms.get(Manifest.permission.WRITE_CONTACTS ) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.READ_CONTACTS ) == PackageManager.PERMISSION_GRANTED)
                    {
                        createContactEntry(mTempImprintElement);
                    } else {

                        // When a rationale is due, the user is told why and can request again;
                        // otherwise only a refusal is shown.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
                                Manifest.permission.WRITE_CONTACTS) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
                                        Manifest.permission.READ_CONTACTS)){

                            if(!isFinishing()) {
                                AlertDialog alert = new AlertDialog.Builder(this).create();
                                alert.setMessage("Contact Permissions are required for this app");
                                alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                checkAndRequestContactPermissions();
                                            }
                                        }

                                );
                                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                );

                                alert.show();

                                TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                                if (alert_text_view != null) {
                                    alert_text_view.setGravity(Gravity.CENTER);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                                    params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                    alert_text_view.setLayoutParams(params);
                                }

                                TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);
                            }
                        } else {

                            if(!isFinishing()) {
                                AlertDialog alert = new AlertDialog.Builder(this).create();
                                alert.setMessage("You are not allowed to access to contacts");
                                alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }
                                );
                                alert.show();

                                TextView alert_text_view = (TextView) alert.findViewById(android.R.id.message);
                                if (alert_text_view != null) {
                                    alert_text_view.setGravity(Gravity.CENTER);
                                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)alert_text_view.getLayoutParams();
                                    params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                    alert_text_view.setLayoutParams(params);
                                }

                                TextView alert_title_view  = (TextView) alert.findViewById(getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android"));
                                if (alert_title_view  != null) alert_title_view.setGravity(Gravity.CENTER);
                            }

                        }

                    }

                }

                break;

            default:

                break;
        }

    }


    private void createMap(){

        try{

            googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMapView.clear();
            // setMyLocationEnabled throws SecurityException without location permission, and the
            // catch below then skips the remaining settings.
            googleMapView.setMyLocationEnabled(true);
            googleMapView.getUiSettings().setZoomControlsEnabled(false);
            googleMapView.getUiSettings().setMyLocationButtonEnabled(false);
            googleMapView.getUiSettings().setCompassEnabled(true);
            googleMapView.getUiSettings().setRotateGesturesEnabled(false);
            googleMapView.getUiSettings().setZoomGesturesEnabled(true);

            // The camera starts at the imprint position or the default one, both stored in
            // millionths of a degree.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng((double) mMapcenterLatitudeE6 / 1E6, (double) mMapcenterLongitudeE6 / 1E6)).zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();
            googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            googleMapView.setOnCameraChangeListener(getCameraChangeListener());


            googleMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker mark) {

                    // Returning true consumes the click, so the map neither centres on the marker
                    // nor opens its info window.
                    return true;


                }



            });

            googleMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker mark) {
                }

            });


        }catch (Error e) {
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests the map once; onMapReady sets googleMapView, after which this does nothing.
     */
    private void initilizeMap() {

        try{

            if (googleMapView == null) {

                SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googlemapview);

                if(supportMapFragment!=null) {

                    setMapTransparent((ViewGroup) supportMapFragment.getView());

                    supportMapFragment.getMapAsync(this);

                }

            }

        } catch (Error e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	/**
	 * Puts a pin on each element that has a distance or a map position, and fits the camera to
	 * them. Does nothing until both the map and the element list exist.
	 */
	private void createMapView() {
		if (googleMapView == null || currentImprintElementList == null)
			return;

		try {
			googleMapView.clear();

			LatLngBounds llBounds = null;
			for (int i = 0; i < currentImprintElementList.size(); i++) {
				ImprintElement imprintElement = currentImprintElementList.get(i);				
				int geoLocationIndex = imprintElement.getGeoLocationIndex();
				if (imprintElement != null
						&& (imprintElement.getDistance() > 0 || geoLocationIndex > -1)) {

					String street = imprintElement.getStreet();
					String cityStateZip = imprintElement.getCityStateZip();
					if (street == null || street.length() == 0)
						street = cityStateZip;
					else if (cityStateZip == null || cityStateZip.length() == 0)
						;
					else
						street = String.format("%s\n%s",street, cityStateZip);					

					try {
						MarkerOptions placeMarker = null;
						int drawableId;
						placeMarker =
								new MarkerOptions().position(new LatLng(imprintElement.getLat(), 
								                                        imprintElement.getLng()))
						       						   .title(imprintElement.getName())
						       						   .snippet(street);
						// Premium pins keep the default bottom-centre anchor; free pins are
						// anchored at their centre.
						if (myImprint.getPremiumLevel() > 0) {
							drawableId = R.drawable.map_pin; 
						} else {
							drawableId = R.drawable.map_pin_free;
							placeMarker.anchor((float)0.5,(float)0.5);
						}
						placeMarker.icon(BitmapDescriptorFactory.fromResource(drawableId));
						googleMapView.addMarker(placeMarker);

					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}

					// Collect the bounds of all element locations for the camera
					if (llBounds == null)
						llBounds = new LatLngBounds(new LatLng(
								imprintElement.getLat(), imprintElement
										.getLng()), new LatLng(imprintElement
								.getLat(), imprintElement.getLng()));
					else 
						llBounds = llBounds.including(new LatLng(
								imprintElement.getLat(), imprintElement
										.getLng()));
				}
			}
			
			if (llBounds != null) {
				final LatLngBounds lBounds = llBounds;
				// The camera is moved only after the map has loaded, since newLatLngBounds with
				// padding alone needs a laid-out map.
				googleMapView.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
					
					@Override
					public void onMapLoaded() {
						/*
						 * If both corners are within 1000m then zoom on the centre
						 * instead of fitting the bounds.
						 */
						final float[] distance = new float[1];
						Location.distanceBetween(
								lBounds.northeast.latitude,
								lBounds.northeast.longitude, 
								lBounds.southwest.latitude, 
								lBounds.southwest.longitude, distance);
						CameraUpdate cameraUpdate = null;
						// A single location has zero distance, so it always takes the zoom 15
						// branch.
						if (distance[0] < 1000)
							cameraUpdate = CameraUpdateFactory
									.newLatLngZoom(lBounds.getCenter(), 15);
						else
							cameraUpdate = CameraUpdateFactory
								.newLatLngBounds(lBounds, 50);

						if (cameraUpdate != null)
							googleMapView.moveCamera(cameraUpdate);
					}
				});
			}
		} catch (Error e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives every SurfaceView under the group a transparent background, recursing into nested
	 * groups.
	 */
	private void setMapTransparent(ViewGroup group) {
	    if (group == null)
	    	return;
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	
	public GoogleMap.OnCameraChangeListener getCameraChangeListener() {
		return new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {
				// The listener does nothing when the search location cannot move.
				if (MyGlobalApp.ONE_APP_SETTING) {
					return;
				} else if (MyGlobalApp.mIsSearchLocationFixed) {
					return;
				}

				try {
					// Remember the first camera target as the reference centre
					if (gMapCenterPosition == null) {
						gMapCenterPosition = googleMapView.getCameraPosition().target;
						return;
					}

					Projection projection = googleMapView.getProjection();
					projection.toScreenLocation(googleMapView.getCameraPosition().target);
					projection.toScreenLocation(gMapCenterPosition);
				} catch (Error e) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}	

    /**
     * Fills the header card: name, slogan, address, ratings and social icons.
     */
    void addControlsInprofileContainer(final Imprint imprint) {
        mProfileControLayout.removeAllViews();

        View view = mAppInflater.inflate(R.layout.imprint_content_expand, null);

        // Get all controls
        TextView appNameTextView = (TextView) view.findViewById(R.id.imprintExpandTitle);
        appNameTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        appNameTextView.setText(imprint.getName());

        TextView appSloganTextView = (TextView) view.findViewById(R.id.imprintExpandSlogan);
        appSloganTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
        String slogan = imprint.getSlogan();
        if (slogan != null && slogan.length() > 0) {
            appSloganTextView.setVisibility(View.VISIBLE);
            appSloganTextView.setText(Html.fromHtml(slogan));
        } else {
            appSloganTextView.setVisibility(View.GONE);
        }

        TextView addressTextView = (TextView)view.findViewById(R.id.imprintExpandAddress);
        addressTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        String addressText =  imprint.getStreet();
        String cityStateZip = imprint.getCityStateZip();
        if ( null == addressText || addressText.length() == 0 ) {
            addressText = cityStateZip;
        } else {
            if ( null != cityStateZip && cityStateZip.length() > 0 ) {
                addressText = String.format("%s %s",addressText, cityStateZip);
            }
        }
        addressTextView.setText(addressText);

        // review layout
        LinearLayout rateLayout = (LinearLayout) view.findViewById(R.id.imprint_expand_rate_layout);
        ImageView ratingImage = (ImageView)view.findViewById(R.id.imprint_expand_rate_image);
        TextView reviewText = (TextView)view.findViewById(R.id.imprint_expand_review_text);
        ImageView tripAdvisorImage = (ImageView )view.findViewById(R.id.imprint_expand_tripadvisor_image);
        TextView tripAdvisorReviewText = (TextView)view.findViewById(R.id.imprint_expand_trip_advisor_review_text);

        //rate review
        double avg_rate = imprint.getAverageRating();
        int rate_total = imprint.getRateReviewCount();
        if ( rate_total > 0 )
            reviewText.setText(String.format("(%d)", rate_total));
        else
            reviewText.setText(null);

        int iImgRes = 0;
        // Half-star bands around whole values, e.g. 3.95 shows 4, 3.5 shows 3.5, and 4.9 or more
        // shows 5. Ratings of 0 or below hide the image.
        if ( 0.0 == avg_rate )
            iImgRes = R.drawable.star0;
        else if ( avg_rate > 0 && avg_rate < 0.9 )
            iImgRes = R.drawable.star0_5;
        else if ( avg_rate >= 0.9 && avg_rate < 1.1 )
            iImgRes = R.drawable.star1;
        else if ( avg_rate >= 1.1 && avg_rate < 1.9 )
            iImgRes = R.drawable.star1_5;
        else if ( avg_rate >= 1.9 && avg_rate < 2.1 )
            iImgRes = R.drawable.star2;
        else if ( avg_rate >= 2.1 && avg_rate < 2.9 )
            iImgRes = R.drawable.star2_5;
        else if ( avg_rate >= 2.9 && avg_rate < 3.1 )
            iImgRes = R.drawable.star3;
        else if ( avg_rate >= 3.1 && avg_rate < 3.9 )
            iImgRes = R.drawable.star3_5;
        else if ( avg_rate >= 3.9 && avg_rate < 4.1 )
            iImgRes = R.drawable.star4;
        else if ( avg_rate >= 4.1 && avg_rate < 4.9 )
            iImgRes = R.drawable.star4_5;
        else if ( avg_rate >= 4.9 )
            iImgRes = R.drawable.star5;

        try {
            if ( avg_rate <= 0 ) {
                ratingImage.setVisibility(View.GONE);
            }
            else{
                ratingImage.setVisibility(View.VISIBLE);
                ratingImage.setImageResource(iImgRes);
            }
        }
        catch (Exception e){
            e.printStackTrace ();
        }

        //trip advisor review
        double tripAdvisorAvgRate = imprint.getTripAdvisorAverageRating();
        int tripAdvisorTotal = imprint.getTripAdvisorReviewCount();
        if ( tripAdvisorTotal > 0 )
            tripAdvisorReviewText.setText(String.format("(%d)", tripAdvisorTotal));
        else
            tripAdvisorReviewText.setText(null);

        iImgRes = 0;
        // The second rating rounds to whole steps: 2.4 shows 2 and 2.5 shows 3.
        if ( 0.0 == tripAdvisorAvgRate )
            iImgRes = R.drawable.trip_advisor0;
        else if ( tripAdvisorAvgRate > 0 &&  tripAdvisorAvgRate < 1.5 )
            iImgRes = R.drawable.trip_advisor1;
        else if ( tripAdvisorAvgRate >= 1.5 &&  tripAdvisorAvgRate < 2.5 )
            iImgRes = R.drawable.trip_advisor2;
        else if ( tripAdvisorAvgRate >= 2.5 &&  tripAdvisorAvgRate < 3.5 )
            iImgRes = R.drawable.trip_advisor3;
        else if ( tripAdvisorAvgRate >= 3.5 &&  tripAdvisorAvgRate < 4.5 )
            iImgRes = R.drawable.trip_advisor4;
        else if ( tripAdvisorAvgRate >= 4.5 )
            iImgRes = R.drawable.trip_advisor5;

        try {
            if ( tripAdvisorAvgRate <= 0 ) {
                tripAdvisorImage.setVisibility(View.GONE);
            }
            else{
                tripAdvisorImage.setVisibility(View.VISIBLE);
                tripAdvisorImage.setImageResource(iImgRes);
            }
        }
        catch (Exception e){
            e.printStackTrace ();
        }

        // Shown only when some rating data exists, ratings are enabled, and mPageSearchOptionType
        // is 0 or mShowYellowWhiteOption is 1.
        if ( avg_rate <= 0 && rate_total <= 0 && tripAdvisorAvgRate <= 0 && tripAdvisorTotal <= 0)
            rateLayout.setVisibility(View.GONE);
        else{
            if(MyGlobalApp.SETTING_DISABLE_RATE_REVIEW)
                rateLayout.setVisibility(View.GONE);
            else {
                if (MyGlobalApp.mPageSearchOptionType == 0 || 1 == MyGlobalApp.mShowYellowWhiteOption)
                    rateLayout.setVisibility(View.VISIBLE);
                else
                    rateLayout.setVisibility(View.GONE);
            }
        }

        // social network
        int iConutOfSocialControl = 0;
        LinearLayout socialLayout = (LinearLayout) view.findViewById(R.id.imprint_expand_social_layout);
        final ImageView mFacebookImageView = (ImageView )view.findViewById(R.id.social_media_site_facebook_imageview);
        final ImageView mTwitterImageView = (ImageView )view.findViewById(R.id.social_media_site_twitter_imageview);
        final ImageView mGoogleImageView = (ImageView )view.findViewById(R.id.social_media_site_google_imageview);
        final ImageView mLinkedinImageView = (ImageView )view.findViewById(R.id.social_media_site_linkedin_imageview);
        final ImageView mInstagramImageView = (ImageView )view.findViewById(R.id.social_media_site_instagram_imageview);
        final ImageView mVideoImageView = (ImageView ) view.findViewById(R.id.social_media_site_video_imageview);
        if ( imprint.getFacebookURL() != null && imprint.getFacebookURL().length() > 0){
            iConutOfSocialControl++;
            mFacebookImageView.setVisibility(View.VISIBLE);
            mFacebookImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("business_name", imprint.getName());
                    urlBundle.putString("url", imprint.getFacebookURL());
                    mFirebaseAnalytics.logEvent("web_clicks", urlBundle);

                    Bundle socialBundle = new Bundle();
                    socialBundle.putString("business_name", imprint.getName());
                    socialBundle.putString("social_network", "Facebook");
                    mFirebaseAnalytics.logEvent("social_clicks", socialBundle);


                    ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getFacebookURL());
                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle = accessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "159", Integer.toString(imprint.getImprintID()), imprint.getFacebookURL());
                }
            });
        }
        else {
            mFacebookImageView.setVisibility(View.GONE);
            // A hidden icon also loses its size and margins, so it leaves no gap in the row.
            ViewGroup.LayoutParams layoutParams = mFacebookImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mFacebookImageView.setLayoutParams(layoutParams);
        }

        if ( imprint.getTwitterURL() != null && imprint.getTwitterURL().length() > 0){
            iConutOfSocialControl++;
            mTwitterImageView.setVisibility(View.VISIBLE);
            mTwitterImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("business_name", imprint.getName());
                    urlBundle.putString("url", imprint.getTwitterURL());
                    mFirebaseAnalytics.logEvent("web_clicks", urlBundle);

                    Bundle socialBundle = new Bundle();
                    socialBundle.putString("business_name", imprint.getName());
                    socialBundle.putString("social_network", "Twitter");
                    mFirebaseAnalytics.logEvent("social_clicks", socialBundle);


                    ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getTwitterURL());
                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle = accessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "140", Integer.toString(imprint.getImprintID()), imprint.getTwitterURL());
                }
            });
        }
        else {
            mTwitterImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mTwitterImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mTwitterImageView.setLayoutParams(layoutParams);

        }

        if ( imprint.getGooglePlusURL() != null && imprint.getGooglePlusURL().length() > 0){
            iConutOfSocialControl++;
            mGoogleImageView.setVisibility(View.VISIBLE);
            mGoogleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("business_name", imprint.getName());
                    urlBundle.putString("url", imprint.getGooglePlusURL());
                    mFirebaseAnalytics.logEvent("web_clicks", urlBundle);

                    Bundle socialBundle = new Bundle();
                    socialBundle.putString("business_name", imprint.getName());
                    socialBundle.putString("social_network", "Google Plus");
                    mFirebaseAnalytics.logEvent("social_clicks", socialBundle);


                    ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getGooglePlusURL());
                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle = accessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "143", Integer.toString(imprint.getImprintID()), imprint.getGooglePlusURL());
                }
            });
        }
        else {
            mGoogleImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mGoogleImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mGoogleImageView.setLayoutParams(layoutParams);
        }

        if ( imprint.getLinkedURL() != null && imprint.getLinkedURL().length() > 0){
            iConutOfSocialControl++;
            mLinkedinImageView.setVisibility(View.VISIBLE);
            mLinkedinImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("business_name", imprint.getName());
                    urlBundle.putString("url", imprint.getLinkedURL());
                    mFirebaseAnalytics.logEvent("web_clicks", urlBundle);

                    Bundle socialBundle = new Bundle();
                    socialBundle.putString("business_name", imprint.getName());
                    socialBundle.putString("social_network", "Linkedin");
                    mFirebaseAnalytics.logEvent("social_clicks", socialBundle);


                    ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getLinkedURL());
                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle = accessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "142", Integer.toString(imprint.getImprintID()), imprint.getLinkedURL());
                }
            });
        }
        else {
            mLinkedinImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mLinkedinImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mLinkedinImageView.setLayoutParams(layoutParams);
        }

        if ( imprint.getInstagramURL() != null && imprint.getInstagramURL().length() > 0){
            iConutOfSocialControl++;
            mInstagramImageView.setVisibility(View.VISIBLE);
            mInstagramImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("business_name", imprint.getName());
                    urlBundle.putString("url", imprint.getInstagramURL());
                    mFirebaseAnalytics.logEvent("web_clicks", urlBundle);

                    Bundle socialBundle = new Bundle();
                    socialBundle.putString("business_name", imprint.getName());
                    socialBundle.putString("social_network", "Instagram");
                    mFirebaseAnalytics.logEvent("social_clicks", socialBundle);

                    ImprintAccessory accessory = new ImprintAccessory("Online", imprint.getName(), 0, "profile_web", "profile_option_bg", imprint.getInstagramURL());
                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                    Bundle bundle = accessory.toBundle();
                    bundle.putStringArrayList("WebFileURLList", null);
                    intent.putExtras(bundle);
                    startActivity(intent);

                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "145", Integer.toString(imprint.getImprintID()), imprint.getInstagramURL());
                }
            });
        }
        else {
            mInstagramImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mInstagramImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mInstagramImageView.setLayoutParams(layoutParams);
        }

        if ( imprint.getVideoUrl() != null && imprint.getVideoUrl().length() > 0){
            iConutOfSocialControl++;
            mVideoImageView.setVisibility(View.VISIBLE);
            mVideoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle urlBundle = new Bundle();
                        urlBundle.putString("business_name", imprint.getName());
                        urlBundle.putString("url", imprint.getVideoUrl());
                        mFirebaseAnalytics.logEvent("video_clicks", urlBundle);

                        if (imprint.isYouTube()) {
                            startVideo(imprint.getVideoUrl());
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(imprint.getVideoUrl());
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        }
                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, imprint.getSectionID(), 7, "21", Integer.toString(imprint.getImprintID()), imprint.getVideoUrl());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        else {
            mVideoImageView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mVideoImageView.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            layoutParams.width = 0;
            layoutParams.height = 0;
            mVideoImageView.setLayoutParams(layoutParams);
        }

        if ( iConutOfSocialControl > 0 )
            socialLayout.setVisibility(View.VISIBLE);
        else
            socialLayout.setVisibility(View.GONE);

        mProfileControLayout.addView(view);
    }

    /**
     * Turns profile entries whose title contains "hours" into a heading plus one row per item.
     */
    void addControlsInHourContainer(Imprint imprint){
        mHoursControLayout.removeAllViews();
        ArrayList<String> profileList = imprint.getProfileList();
        boolean hasHours = false;
        boolean bOpenNowTitleFound = true;
        if(null != profileList && profileList.size() > 0)
        {
            for (int profileNum = 0; profileNum < profileList.size(); profileNum++) {
                String item = profileList.get(profileNum);
                String parsedItem;
                String title = "";
                String content = "";
                String SEP = ":";
                // Entries without ":" are skipped. Example: "Business Hours: Mon: 9-5; Tue: 9-5;"
                // gives the title "Business Hours". The trailing ";" is removed, each ";" becomes
                // " | ", and the content splits into rows "Mon" with "9-5" and "Tue" with "9-5".
                int givenSepIndex = item.indexOf(SEP);
                if(givenSepIndex < 0)
                    continue;
                title = item.substring(0,givenSepIndex).trim();
                content = item.substring(givenSepIndex+1).trim();
                if(content.endsWith(";"))
                    content = content.substring(0,content.length()-1).trim();
                String str = content.replaceAll(";", " | ");

                if(null != str && str.length() > 0 && title.toLowerCase().contains("hours"))
                {
                    hasHours = true;
                    View view = mAppInflater.inflate(R.layout.hour_top_heading, null);
                    TextView titleTextView = (TextView) view.findViewById(R.id.hourTitleTextView);
                    titleTextView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                    titleTextView.setText(title.toUpperCase());

                    LinearLayout openNowLayout = (LinearLayout)view.findViewById(R.id.hour_openNow_layout);
                    // only the first hours heading shows the open/closed badge
                    if ( bOpenNowTitleFound ) {
                        openNowLayout.setVisibility(View.VISIBLE);
                        TextView openNowStringTextView = (TextView) view.findViewById(R.id.hour_penCloseButton);
                        openNowStringTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                        ViewGroup.LayoutParams layoutParams = openNowLayout.getLayoutParams();
                        // getOpenNow above 0 shows OPEN NOW, 0 shows CLOSED NOW, and below 0
                        // collapses the badge.
                        int nOpenNow = imprint.getOpenNow();
                        if ( nOpenNow > 0 ){
                            openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
                            openNowStringTextView.setText("OPEN NOW");
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        else if ( 0 == nOpenNow){
                            openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
                            openNowStringTextView.setText("CLOSED NOW");
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        else{
                            layoutParams.width = 0;
                            layoutParams.height = 0;
                        }
                        bOpenNowTitleFound = false;
                        openNowLayout.setLayoutParams(layoutParams);
                    }
                    else
                        openNowLayout.setVisibility(View.GONE);

                    mHoursControLayout.addView(view);

                    String sep = "[|\n]";
                    String[] itemArray = str.split(sep);
                    for (int i = 0; i < itemArray.length; i++) {
                        String itemStr = itemArray[i];

                        itemStr = itemStr.replaceAll("&nbsp;", " ").trim();
                        if(null == itemStr || itemStr.length() == 0)
                            continue;

                        parsedItem = itemStr;

                        View view2 = mAppInflater.inflate(R.layout.hour_content_list_item, null);
                        TextView titleItemTextView = (TextView) view2.findViewById(R.id.hourContentTitleTextView);
                        TextView contentTextView = (TextView) view2.findViewById(R.id.hourContentTextView);
                        titleItemTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                        contentTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                        int sepIndex = parsedItem.indexOf(SEP);

                        if(sepIndex < 0)
                        {
                            titleItemTextView.setText(parsedItem);
                            contentTextView.setText(null);
                        }
                        else
                        {
                            title = parsedItem.substring(0,sepIndex).trim();
                            content = parsedItem.substring(sepIndex + 1).trim();
                            titleItemTextView.setText(title);
                            contentTextView.setText(content);
                        }

                        mHoursControLayout.addView(view2);
                    }
                }
            }
        }
        if ( hasHours )
            mHoursControLayout.setVisibility(View.VISIBLE);
        else
            mHoursControLayout.setVisibility(View.GONE);
    }

	/**
	 * Resets the screen for myImprint and starts loading its category data; called from onCreate
	 * and by the arrows.
	 */
	void updateWithCurrentImprint()
	{
		if(myImprint!=null)
		{
			currentImprintElementList = myImprint.getElementList();

			//Map center
			if(!Double.isNaN(myImprint.getLat()) && !Double.isNaN(myImprint.getLng()) && myImprint.getLat()!=0 && myImprint.getLng()!=0  )
			{
				// Truncates to millionths, e.g. 43.6532 becomes 43653200.
				int mapcenterLatitudeE6 = (int)(myImprint.getLat() * 1E6);
				int mapcenterLongitudeE6 = (int)(myImprint.getLng() * 1E6);
				mMapcenterLatitudeE6 = mapcenterLatitudeE6;
				mMapcenterLongitudeE6 = mapcenterLongitudeE6;
			}

			isImprintDescriptionExapanded = false;
			if(isImprintDescriptionExapanded)
			{
				imprintDescReadMoreTextView.setText("Read less");
				imprintBusinessDescTextView.setMaxLines(Integer.MAX_VALUE);			//This keeps you from having to know all possible lines
				imprintBusinessDescTextView.setEllipsize(null);
			}
			else
			{
				imprintDescReadMoreTextView.setText("Read more");
				imprintBusinessDescTextView.setMaxLines(3);
				imprintBusinessDescTextView.setEllipsize(TextUtils.TruncateAt .END);
			}

			mProfileActionFirstItem.removeAllViews();
			mProfileActionFirstItem.setOnClickListener(null);

			mProfileActionSecondItem.removeAllViews();
			mProfileActionSecondItem.setOnClickListener(null);

			mProfileActionThirdItem.removeAllViews();
			mProfileActionThirdItem.setOnClickListener(null);

			mProfileActionFourthItem.removeAllViews();
			mProfileActionFourthItem.setOnClickListener(null);

			ImageView imprintExpandImageView;

			//Automatic action based on imprint data
			TextView imageDescriptionTextView;
			// Actions take the first free slot in the order phone, directions, e-mail, web; with
			// no phone, directions take the first slot. The final count decides below whether one
			// row or two are shown.
			int calAction = 0;

			//Phone
			final String imprintPhone = myImprint.getPhone();
			if(imprintPhone != null && imprintPhone.length()>0)
			{
				calAction ++;
				LinearLayout aItem = (LinearLayout)mProfileActionFirstItem;

				View actionItemRLayout = mAppInflater.inflate(R.layout.profile_action_item, null);
				imprintExpandImageView = (ImageView) actionItemRLayout.findViewById(R.id.imprint_expand_image);
				imprintExpandImageView.setImageResource(R.drawable.profile_phone);

				imageDescriptionTextView = (TextView) actionItemRLayout.findViewById(R.id.imprintExpandTextView);
				imageDescriptionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

				// The element list must hold at least one element.
				ImprintElement myLocalElement = myImprint.getElementList().get(0);
				if( ( myLocalElement.getPhoneList() != null ) && ( myLocalElement.getPhoneList().size() > 1 ) )
				{
					imageDescriptionTextView.setText("PHONE NUMBERS");
				}
				else
				{
					imageDescriptionTextView.setText(imprintPhone);
				}

				aItem.addView(actionItemRLayout);
				aItem.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						ImprintElement myLocalElement = myImprint.getElementList().get(0);
						if( ( myLocalElement.getPhoneList() != null ) && ( myLocalElement.getPhoneList().size() > 1 ) )
						{
							mOverlayMainLayout.setVisibility(View.VISIBLE);
							mMenuControLayout.setVisibility(View.GONE);
							overlayPhoneControLayout.setVisibility(View.VISIBLE);

							//Set Business Name
							String businessPhoneText = String.format("%s\nPhone Numbers:", myImprint.getName() );
							mBusinessPhoneTitleTextView.setText(businessPhoneText);

							PhoneListAdapter aPhoneAdapter = new PhoneListAdapter();
							aPhoneAdapter.notifyDataSetChanged();
							overlayPhoneListView.setOnItemClickListener(aPhoneAdapter);
							overlayPhoneListView.setAdapter(aPhoneAdapter);
							overlayPhoneListView.requestLayout();

						}
						else
						{
							mProgressbar.setVisibility(View.INVISIBLE);
							try
							{
								if(mEnableGoogleAnalytics)
								{
									// Build and send an Event.
									mTracker.send(new HitBuilders.EventBuilder().setCategory("Button Category")
											.setAction("Click")
											.setLabel("Phone Call")
											.build());
								}

								if( !isFinishing() )
								{
									//Create Alert dialog
									AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
									alertDialog.setTitle("Do you want to call ?");
									alertDialog.setMessage(imprintPhone);

									alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});

									// Publisher 1015 with app 16 offers Local and International
									// dialling instead of a single Call button.
									if((MyGlobalApp.PUB_ID == 1015) && ( MyGlobalApp.APP_ID == 16) )
									{
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();

												Intent localPhoneCallIntent;
												try {

													//Strip out all non alphanumeric characters
													StringBuilder stringBuilder = new StringBuilder();
													stringBuilder.append("tel:");
													String phoneNumberText = imprintPhone;
													// "Mobile" is removed before stripping because the
													// filter keeps letters.
													phoneNumberText = phoneNumberText.replace("Mobile", "");
													phoneNumberText = phoneNumberText.replaceAll("[^a-zA-Z0-9]", "");

													// Local drops a leading country code from a
													// 10-character number, e.g. with code 44,
													// "4412345678" dials "12345678".
													if( ( MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null ) &&
															( MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 ) &&
															( phoneNumberText.length() == 10 ) &&
															( phoneNumberText.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE) ) ) {
														phoneNumberText = phoneNumberText.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
													}

													stringBuilder.append(phoneNumberText);

													localPhoneCallIntent = Intent.parseUri(stringBuilder.toString(), 0);
													startActivityForResult(localPhoneCallIntent, 3456);

													//Firebase add params
													Bundle bundle = new Bundle();
													bundle.putString("business_name", myImprint.getName());
													bundle.putString("phone_number", myImprint.getPhone());
													mFirebaseAnalytics.logEvent("click_to_call", bundle);

													LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone );
												} catch (Exception e) {
												}
											}
										});
										alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener(){
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();

												Intent internationalPhoneCallIntent;
												try {

													//Strip out all non alphanumeric characters
													StringBuilder stringBuilder = new StringBuilder();
													stringBuilder.append("tel:");
													String phoneNumberText = imprintPhone;
													phoneNumberText = phoneNumberText.replace("Mobile", "");
													phoneNumberText = phoneNumberText.replaceAll("[^a-zA-Z0-9]", "");

													// International adds the country code to numbers
													// shorter than 9 characters that lack it, then adds
													// the international prefix. For example, code 44 and
													// prefix 00 turn "1234567" into "tel:00441234567".
													if( ( MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null ) &&
															( MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 ) &&
															( phoneNumberText.length() < 9 ) &&
															( ! phoneNumberText.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE) ) ) {
														phoneNumberText = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phoneNumberText);
													}

													stringBuilder.append(MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX);
													stringBuilder.append(phoneNumberText);

													internationalPhoneCallIntent = Intent.parseUri(stringBuilder.toString(), 0);
													startActivityForResult(internationalPhoneCallIntent, 3456);

													//Firebase add params
													Bundle bundle = new Bundle();
													bundle.putString("business_name", myImprint.getName());
													bundle.putString("phone_number", myImprint.getPhone());
													mFirebaseAnalytics.logEvent("click_to_call", bundle);

													LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone );
												} catch (Exception e) {
												}
											}
										});
									}

									else
									{
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												dialog.dismiss();

												Intent localPhoneCallIntent;

												try
												{
													//Strip out all non alphanumeric characters
													String phoneNumberText = imprintPhone;
													phoneNumberText = phoneNumberText.replace("Mobile", "");
													phoneNumberText = phoneNumberText.replaceAll("[^a-zA-Z0-9]", "");	//extract phone number

													// Except in apps 5, 2, 18 and 19, a 10-digit number
													// gets a leading 1, e.g. "(555) 123-4567" dials
													// "15551234567".
													if( ( MyGlobalApp.APP_ID != 5 ) && ( MyGlobalApp.APP_ID != 2 ) && ( MyGlobalApp.APP_ID != 18 ) && ( MyGlobalApp.APP_ID != 19 ) )
													{
														if ( phoneNumberText.length() == 10 )
														{
															//Prefix 1 to 10-digit numbers
															phoneNumberText = String.format("1%s", phoneNumberText);
														}
													}

													// With international calling on, numbers of 10 or
													// more digits get the international prefix; app 19
													// drops a leading 0 first.
													if( ( MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL ) && ( phoneNumberText.length() >= 10 ) )
													{
														//Strip leading 0
														if ( ( MyGlobalApp.APP_ID == 19 ) && ( phoneNumberText.startsWith("0") ) ) {
															phoneNumberText = phoneNumberText.substring(1);
														}

														phoneNumberText = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneNumberText);
													}

													else
													{
														//Add phone number
														phoneNumberText = String.format("tel:%s", phoneNumberText);
													}

													localPhoneCallIntent = Intent.parseUri(phoneNumberText, 0);
													startActivityForResult(localPhoneCallIntent, 3456);

													//Firebase add params
													Bundle bundle = new Bundle();
													bundle.putString("business_name", myImprint.getName());
													bundle.putString("phone_number", myImprint.getPhone());
													mFirebaseAnalytics.logEvent("click_to_call", bundle);

													LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), imprintPhone );
												}
												catch (Exception e)
												{
												}
											}
										});

									}

									alertDialog.show();
									//get alert message and change alignment
									TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
									if (messageText != null)
									{
										messageText.setGravity(Gravity.CENTER);
										FrameLayout.LayoutParams messageLayoutParams = (FrameLayout.LayoutParams) messageText.getLayoutParams();
										messageLayoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
										messageText.setLayoutParams(messageLayoutParams);
									}

									//get alert title and change title alignment
									final int alertDialogTitleId = ProfileActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
									TextView titleText = (TextView) alertDialog.findViewById(alertDialogTitleId);
									if (titleText != null)
									{
										titleText.setGravity(Gravity.CENTER);
									}
								}

							}
							catch(Exception ex)
							{
							}
						}
					}
				});
			}

			//Direction
			if( ( myImprint.getDistance() > 0) || ( myImprint.getGeoLocationIndex() >= 0 ) || ( (myImprint.getStreet() != null) && (myImprint.getStreet().length() > 0) ) || ( (myImprint.getCityStateZip() != null) && (myImprint.getCityStateZip().length() > 0) ) )
			{
				LinearLayout aItem = mProfileActionSecondItem;
				calAction ++;

				if(1 ==  calAction)
				{
					aItem = (LinearLayout)mProfileActionFirstItem;
				}

				View aRLayout = mAppInflater.inflate(R.layout.profile_action_item, null);
				imprintExpandImageView = (ImageView) aRLayout.findViewById(R.id.imprint_expand_image);
				imprintExpandImageView.setImageResource(R.drawable.profile_direction);

				imageDescriptionTextView = (TextView) aRLayout.findViewById(R.id.imprintExpandTextView);
				imageDescriptionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				imageDescriptionTextView.setText("GET DIRECTIONS");

				aItem.addView(aRLayout);
				aItem.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						if(mEnableGoogleAnalytics)
						{
							mTracker.send(new HitBuilders.EventBuilder().setCategory("Button")
									.setAction("Click")
									.setLabel("Driving Directions")
									.build());

						}

						String myStreet = myImprint.getStreet();
						String myCityStateZip = myImprint.getCityStateZip();
						if (myStreet == null) {
							myStreet = "";
						}
						myStreet = myStreet.trim();
						if (myStreet.length() == 0) {
							if (myCityStateZip == null) {
								myCityStateZip = "";
							}
						}
						else {
							// A trailing comma on the street is dropped before ", city" is
							// appended.
							if (myStreet.contains(",")) {
								int cLoc = myStreet.lastIndexOf(",");
								if (cLoc == (myStreet.length()-1)) {
									myStreet = myStreet.substring(0, cLoc);
								}
							}
							if ((myCityStateZip != null) && (myCityStateZip.length() > 0)) {
								myCityStateZip = myStreet + ", " + myCityStateZip;
							}
							else {
								myCityStateZip = myStreet;
							}
						}

						String currentLocation = MyGlobalApp.mDefaultHomeLocationString;
						if(MyGlobalApp.mDefaultStreetLocationString!=null)
							currentLocation = MyGlobalApp.mDefaultStreetLocationString + ", " + currentLocation;            //Add street to current location


						try {
							currentLocation = URLEncoder.encode(currentLocation, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
							myCityStateZip = URLEncoder.encode(myCityStateZip, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
						}
						catch (Exception ex) {
						}

						// The origin is "Current Location" plus "@lat,lng" of the home position;
						// Locale.US keeps dots as decimal separators.
						String myFullLocation = String.format(Locale.US, "@%f,%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6);

						String geoCode = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", myFullLocation, myCityStateZip);

						// With coordinates, the destination also carries "@lat,lng" after the
						// address.
						if ( (! Double.isNaN(myImprint.getLat())) && (! Double.isNaN(myImprint.getLng())) ) {
							String myFullLocation2 = String.format(Locale.US, "@%f,%f", myImprint.getLat(), myImprint.getLng());
							geoCode = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", myFullLocation, myCityStateZip, myFullLocation2);
						}


						Bundle bundle = new Bundle();
						bundle.putString("business_name", myImprint.getName());
						bundle.putString("url", geoCode);
						mFirebaseAnalytics.logEvent("web_clicks", bundle);

						bundle = new Bundle();
						bundle.putString("business_name", myImprint.getName());
						mFirebaseAnalytics.logEvent("get_directions", bundle);

						if(MyGlobalApp.mShowGoogleDirectionInside)
						{
							// Launching new Activity on selecting single List Item
							ImprintAccessory anAccessory = new ImprintAccessory("Online", "Driving Directions", 0, "profile_web","profile_option_bg", geoCode);
							Intent i = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
							// sending data to new activity
							Bundle startUpParam;
							startUpParam = anAccessory.toBundle();
							startUpParam.putStringArrayList("WebFileURLList", null);
							i.putExtras(startUpParam);
							startActivity(i);
						}
						else
						{
							Intent i;
							try
							{
								i = new Intent(Intent.ACTION_VIEW, Uri.parse(geoCode));
								// The Maps activity is named explicitly; when it is missing,
								// startActivity throws and the alert below is shown.
								i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
								startActivity(i);
							}
							catch (Exception e)
							{
								e.printStackTrace();

								if( !isFinishing() )
								{
									//Show alert as Google Maps is missing
									AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
									alertDialog.setMessage("Google Maps is missing and you have to install it.");

									alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									alertDialog.show();

									//get alert message and change alignment
									TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
									if (messageText != null)
									{
										messageText.setGravity(Gravity.CENTER);
										FrameLayout.LayoutParams messageLayoutParams = (FrameLayout.LayoutParams) messageText.getLayoutParams();
										messageLayoutParams.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
										messageText.setLayoutParams(messageLayoutParams);
									}

									//get alert title and change title alignment
									final int alertDialogTitleId = ProfileActivity.this.getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
									TextView titleText = (TextView) alertDialog.findViewById(alertDialogTitleId);
									if (titleText != null)
									{
										titleText.setGravity(Gravity.CENTER);
									}
								}
							}
						}

						// The address is logged with %20 turned back into spaces.
						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "3", Integer.toString(myImprint.getImprintID()), myCityStateZip.replace("%20", " ") );
					}
				});
			}

			//Email
			if(  ( myImprint.getEmailAddress() != null ) && ( myImprint.getEmailAddress().length() > 0 ) )
			{
				LinearLayout aItem = mProfileActionThirdItem;
				calAction ++;

				if(1 ==  calAction)
				{
					aItem = mProfileActionFirstItem;
				}
				else if( 2 == calAction )
				{
					aItem = mProfileActionSecondItem;
				}

				View aRLayout = mAppInflater.inflate(R.layout.profile_action_item, null);
				imprintExpandImageView = (ImageView) aRLayout.findViewById(R.id.imprint_expand_image);
				imprintExpandImageView.setImageResource(R.drawable.profile_email);

				imageDescriptionTextView = (TextView) aRLayout.findViewById(R.id.imprintExpandTextView);
				imageDescriptionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				imageDescriptionTextView.setText("EMAIL ADDRESS");

				aItem.addView(aRLayout);
				aItem.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						if(mEnableGoogleAnalytics)
						{
							mTracker.send(new HitBuilders.EventBuilder().setCategory("Button")
									.setAction("Click")
									.setLabel("Email")
									.build());

						}

						Bundle bundle = new Bundle();
						bundle.putString("business_name", myImprint.getName());
						bundle.putString("address", myImprint.getEmailAddress());
						mFirebaseAnalytics.logEvent("email_clicks", bundle);

						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {myImprint.getEmailAddress()});
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.emailDefaultSubject));
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n\n\n\nSent from the Yellow Pages App");
						emailIntent.setType("text/html");
						startActivity(Intent.createChooser(emailIntent, getApplicationContext().getString(R.string.emailSend)));

						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "15", Integer.toString(myImprint.getImprintID()), myImprint.getEmailAddress() );
					}
				});
			}

			//Website
			if( (myImprint.getWebSiteUrl() != null) && (myImprint.getWebSiteUrl().length()>0) )
			{
				LinearLayout aItem = mProfileActionFourthItem;
				calAction ++;

				if(1 ==  calAction)
				{
					aItem = mProfileActionFirstItem;
				}
				else if( 2 == calAction )
				{
					aItem = mProfileActionSecondItem;
				}
				else if( 3 == calAction )
				{
					aItem = mProfileActionThirdItem;
				}

				View aRLayout = mAppInflater.inflate(R.layout.profile_action_item, null);
				imprintExpandImageView = (ImageView) aRLayout.findViewById(R.id.imprint_expand_image);
				imprintExpandImageView.setImageResource(R.drawable.profile_web);

				imageDescriptionTextView = (TextView) aRLayout.findViewById(R.id.imprintExpandTextView);
				imageDescriptionTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
				imageDescriptionTextView.setText("WEB");

				aItem.addView(aRLayout);
				aItem.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {

						if(mEnableGoogleAnalytics)
						{
							mTracker.send(new HitBuilders.EventBuilder().setCategory("Button")
									.setAction("Click")
									.setLabel("Web")
									.build());

						}

						Bundle bundle = new Bundle();
						bundle.putString("business_name", myImprint.getName());
						bundle.putString("url", myImprint.getWebSiteUrl());
						mFirebaseAnalytics.logEvent("web_clicks", bundle);

						// Launching new Activity on selecting single List Item
						ImprintAccessory anAccessory = new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web","profile_option_bg", myImprint.getWebSiteUrl());

						Intent i = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
						// sending data to new activity
						Bundle startUpParam;
						startUpParam = anAccessory.toBundle();
						startUpParam.putStringArrayList("WebFileURLList", null);
						i.putExtras(startUpParam);
						startActivity(i);

						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), myImprint.getWebSiteUrl() );
					}
				});
			}

			//Hide icon if no action
			if(calAction == 0)
			{
				// One or two actions fit the first row; three or four use both rows.
				mProfileActionFirstLayout.setVisibility(View.GONE);
				mProfileActionSecondLayout.setVisibility(View.GONE);
			}
			else if(1 == calAction)
			{
				mProfileActionFirstLayout.setVisibility(View.VISIBLE);
				mProfileActionSecondLayout.setVisibility(View.GONE);

				mProfileActionFirstItem.setVisibility(View.VISIBLE);
				mProfileActionSecondItem.setVisibility(View.GONE);
				mProfileActionThirdItem.setVisibility(View.GONE);
				mProfileActionFourthItem.setVisibility(View.GONE);
			}
			else if(2 == calAction)
			{
				mProfileActionFirstLayout.setVisibility(View.VISIBLE);
				mProfileActionSecondLayout.setVisibility(View.GONE);

				mProfileActionFirstItem.setVisibility(View.VISIBLE);
				mProfileActionSecondItem.setVisibility(View.VISIBLE);
				mProfileActionThirdItem.setVisibility(View.GONE);
				mProfileActionFourthItem.setVisibility(View.GONE);
			}
			else if(3 == calAction)
			{
				mProfileActionFirstLayout.setVisibility(View.VISIBLE);
				mProfileActionSecondLayout.setVisibility(View.VISIBLE);

				mProfileActionFirstItem.setVisibility(View.VISIBLE);
				mProfileActionSecondItem.setVisibility(View.VISIBLE);
				mProfileActionThirdItem.setVisibility(View.VISIBLE);
				mProfileActionFourthItem.setVisibility(View.GONE);
			}
			else
			{
				mProfileActionFirstLayout.setVisibility(View.VISIBLE);
				mProfileActionSecondLayout.setVisibility(View.VISIBLE);

				mProfileActionFirstItem.setVisibility(View.VISIBLE);
				mProfileActionSecondItem.setVisibility(View.VISIBLE);
				mProfileActionThirdItem.setVisibility(View.VISIBLE);
				mProfileActionFourthItem.setVisibility(View.VISIBLE);
			}


			//Business Category
			loadingCategoryPageNumber = 0;  //Reset to Load first page for category
			searchImprintCategoryList();
		}

	}

    @Override
    public void onMapReady(GoogleMap mapView)
    {
        googleMapView = mapView;

        if (googleMapView == null)
        {
            Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
        createMap();

        createMapView();
    }

    /**
     * Without a login, offers the login screen under code 7891. If the user's favorites have not
     * been fetched yet, they are fetched first and mFavoriteGetTask then adds this imprint.
     * Otherwise the add request is sent directly.
     */
    void saveImprintFavorite()
    {
        try
        {
            if (MyGlobalApp.mLoginGlobalUser.getUserID() <= 0 && !this.isFinishing())
            {
                AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                alertDialog.setMessage("User Account Required");
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                    }
                });

                alertDialog.setButton (DialogInterface.BUTTON_POSITIVE, "Login", new DialogInterface.OnClickListener ()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        Intent intent = new Intent(ProfileActivity.this, SigninActivity.class);
                        startActivityForResult(intent, 7891);
                    }
                });

                alertDialog.show();

                TextView alertTextView = (TextView)alertDialog.findViewById(android.R.id.message);
                if (alertTextView != null)
                {
                    alertTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)alertTextView.getLayoutParams();
                    param.topMargin =  (int)(10.f * MyGlobalApp.mScreenDensity);
                    alertTextView.setLayoutParams(param);
                }
                int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView alertTitleTextView = (TextView)alertDialog.findViewById(titleId);
                if (alertTitleTextView != null)
                {
                    alertTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
                }

                return;
            }

            if (!MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES)
            {
                MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;

                MyGlobalApp.mFavoriteList = new FavoritesList();
                String QueryFavoriteURL = "https://api.directory-listings.example/ywusers/favorites.php" + "?action=get" + "&pubid="
                        + String.valueOf(MyGlobalApp.PUB_ID) + "&appid="+String.valueOf(MyGlobalApp.APP_ID)
                        + "&userid=" + String.valueOf(MyGlobalApp.mLoginGlobalUser.getUserID());
                new mFavoriteGetTask().execute(QueryFavoriteURL);
                return;
            }

            String QueryImprintListURL = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null);
            String ProfileURL = URLEncoder.encode(QueryImprintListURL, MyGlobalApp.ENCODING_CHARSET);

            if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
            {
                String Address = myImprint.getStreet();
                if (Address == null)
                    Address = "";

                String CityStateZip = myImprint.getCityStateZip();
                if (CityStateZip != null && (CityStateZip.length() > 0))
                {
                    Address = String.format("%s | %s", Address, CityStateZip);
                }
                String Phone = myImprint.getPhone();
                if (Phone == null)
                {
                    Phone = "";
                }
                // the already encoded profile URL is encoded once more as a query parameter
                String QueryFavoriteURL = "https://api.directory-listings.example/ywusers/favorites.php" + "?action=add&userid="
                        + String.valueOf(MyGlobalApp.mLoginGlobalUser.getUserID()) + "&name="
                        + URLEncoder.encode(
                        myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
                        + "&address=" + URLEncoder.encode(Address, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")
                        + "&phone=" + URLEncoder.encode(Phone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")

                        + "&pubid="
                        + String.valueOf(MyGlobalApp.PUB_ID) + "&appid="+String.valueOf(MyGlobalApp.APP_ID)
                        + "&profile=" + URLEncoder.encode(ProfileURL, MyGlobalApp.ENCODING_CHARSET);

                new mFavoriteSubmitTask().execute(QueryFavoriteURL);
            }
            else
            {
                modifyFavoriteList();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void modifyFavoriteList()
    {
        try
        {
            String QueryImprintListURL = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(),null);
            String ProfileURL = URLEncoder.encode(QueryImprintListURL, MyGlobalApp.ENCODING_CHARSET);

            FavoriteItem favoriteItem;
            // Walks backwards so that removing an entry does not skip the next one. Only this
            // user's entries with the same name and phone are removed.
            for (int i = MyGlobalApp.mFavoriteList.size() - 1; i >= 0; i--)
            {
                String Phone = myImprint.getPhone();
                if (Phone == null)
                {
                    Phone = "";
                }
                favoriteItem = MyGlobalApp.mFavoriteList.get(i);
                if (favoriteItem.getName().equalsIgnoreCase(myImprint.getName())
                        && favoriteItem.getPhone().equalsIgnoreCase(Phone))
                {
                    if (favoriteItem.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID())
                    {
                        MyGlobalApp.mFavoriteList.remove(i);
                    }

                }
            }

            Date dateForFavorite = new Date();
            String searchLocation = MyGlobalApp.mSearchHomeLocationString;

            // For one-app builds and publishers 1015 and 1016, the favorite records the start or
            // sub search location instead of the home search location.
            if (MyGlobalApp.ONE_APP_SETTING || 1015 == MyGlobalApp.PUB_ID || 1016 == MyGlobalApp.PUB_ID)
            {
                searchLocation = MyGlobalApp.START_SEARCH_LOCATION;
                if ((MyGlobalApp.SUB_SEARCH_LOCATION != null) && (MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0))
                {
                    searchLocation = MyGlobalApp.SUB_SEARCH_LOCATION;
                }
            }

            String mPhone = null;
            if ((myImprint.getPhone() == null))
            {
                mPhone = "";
            }
            else
            {
                mPhone = myImprint.getPhone();
            }

            FavoriteItem favoriteItemEntry = new FavoriteItem(myImprint.getName(), myImprint.getStreet(),
                    myImprint.getCityStateZip(), mPhone, myImprint.getDistance(), searchLocation,
                    0, null, dateForFavorite.getTime(), MyGlobalApp.mLoginGlobalUser.getUserID(),
                    0, ProfileURL);

            // The new entry goes first, and mFavoriteSubmitTask relies on index 0 to store the
            // server id.
            MyGlobalApp.mFavoriteList.add(0, favoriteItemEntry);
            MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
            if (!this.isFinishing())
            {
                AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                alertDialog.setTitle("Business Favorites");

                alertDialog.setMessage("Inserted successfully!");

                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();

                    }
                });

                alertDialog.show();

                TextView alertTextView = (TextView)alertDialog.findViewById(android.R.id.message);
                if (alertTextView != null)
                {
                    alertTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)alertTextView.getLayoutParams();
                    param.topMargin =  (int)(10.f * MyGlobalApp.mScreenDensity);
                    alertTextView.setLayoutParams(param);
                }
                int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView alertTitleTextView = (TextView)alertDialog.findViewById(titleId);
                if (alertTitleTextView != null)
                {
                    alertTitleTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    void shareImprintFirstElement()
    {
        // The first element must exist.
        mImprintElement = myImprint.getElementList().get(0);
        if (myImprint.getADImageList() != null && (myImprint.getADImageList().size() > 0))
        {
            ImprintAccessory pdfImprintAccessory = new ImprintAccessory();
            int accessorListSize = mAccessoryList.size();

            int i = 0;
            for (i = 0; i < accessorListSize; i++)
            {
                pdfImprintAccessory = mAccessoryList.get(i);
                if (pdfImprintAccessory.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement)))
                {
                    break;
                }
            }
            mImprintAccessory = pdfImprintAccessory;
            // Writing the ad images needs storage permission. Without it, the request under code
            // 42 resumes in onRequestPermissionsResult.
            boolean write_external_storage_granted = (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if (write_external_storage_granted)
            {
                if (mImprintAccessory.getBitmap() == null)
                {
                    mProgressbar.setVisibility(View.VISIBLE);

                    Thread downloadImageThread = new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                if (myImprint.getADImageList().size() == 2)
                                {
                                    String strFirstURL = URLDecoder.decode(myImprint.getADImageList().get(0),
                                            MyGlobalApp.ENCODING_CHARSET);
                                    String strSecondURL = URLDecoder.decode(myImprint.getADImageList().get(1),
                                            MyGlobalApp.ENCODING_CHARSET);
                                    String strImageName = "advertisement.png";
                                    strImageName = strFirstURL.toLowerCase(Locale.getDefault());
                                    if (strImageName.endsWith(".jpg"))
                                    {
                                        strImageName = "advertisement.jpg";
                                    }
                                    else
                                    {
                                        strImageName = "advertisement.png";
                                    }

                                    mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + strImageName);
                                    mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(strFirstURL, strSecondURL,
                                            strImageName, MyGlobalApp.mFilePhysicalDir));
                                }
                                else
                                {
                                    for (int i = 0; i < myImprint.getADImageList().size(); i++)
                                    {
                                        String strPDFPath = URLDecoder.decode(myImprint.getADImageList().get(i),
                                                MyGlobalApp.ENCODING_CHARSET);
                                        int nLastBackSlashIndex = strPDFPath.lastIndexOf("/") + 1;
                                        if (nLastBackSlashIndex < 0)
                                        {
                                            nLastBackSlashIndex = 0;
                                        }
                                        String strPDFName = strPDFPath.substring(nLastBackSlashIndex);
                                        mImprintAccessory.setBitmap(ImprintAccessory.DownloadImage(
                                                myImprint.getADImageList().get(i), strPDFName,
                                                MyGlobalApp.mFilePhysicalDir));
                                    }

                                }
                                mAppDataHandler.post(mSendingEmailUpdateTask);
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    };

                    downloadImageThread.start();
                }
                else
                {
                    mAppDataHandler.post(mSendingEmailUpdateTask);
                }
            }
            else
            {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {

                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            42);

                }
                else
                {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            42);
                }
            }

        }
        else
        {
            mAppDataHandler.post(mSendingEmailUpdateTask);
        }

    }

    /**
     * True when the last laid-out line ends in an ellipsis; false before layout, when getLayout()
     * is null.
     */
    public static boolean isTextEndTruncated(String text, TextView nameTV)
    {
        if (nameTV == null || text == null)
        {
            return false;
        }
        Layout layout = nameTV.getLayout();
        boolean isEndTruncated = false;

        if (layout != null)
        {
            int lines = layout.getLineCount();
            if (lines > 0)
            {
                int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0)
                {
                    isEndTruncated = true;
                }
            }
        }

        return isEndTruncated;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        return false;
    }

    /**
     * The overlay menu. Clicks are dispatched by title, so the titles added in onCreate must match
     * the strings compared here.
     */
    class MenuListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {
        private final LayoutInflater mInflater;
        private final ArrayList<ProfileMenuItem> mItems;

        public MenuListAdapter(ArrayList<ProfileMenuItem> items)
        {
            mInflater = (LayoutInflater) ProfileActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = items;
        }

        @Override
        public int getCount()
        {
            if (mItems == null)
            {
                return 0;
            }

            return mItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            IP_Classes.ShortcutGridHolder holder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.menu_list_row, null);
                holder = new IP_Classes.ShortcutGridHolder();
                holder.gridItemLabel = (TextView) convertView.findViewById(R.id.menuEntryText);
                holder.gridItemImage = (ImageView) convertView.findViewById(R.id.itemImageView);
                convertView.setTag(R.id.tag_shortcut, holder);
            }
            else
            {
                holder = (IP_Classes.ShortcutGridHolder) convertView.getTag(R.id.tag_shortcut);
            }

            if (position >= 0 && position < mItems.size())
            {
                ProfileMenuItem item = mItems.get(position);
                holder.gridItemImage.setImageResource(item.getImageResourceID());
                holder.gridItemLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                holder.gridItemLabel.setText(item.getTitle());
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
        {
            mOverlayMainLayout.setVisibility(View.GONE);
            ProfileMenuItem item = mItems.get(position);

            // Sending event when the item was clicked
            if (mEnableGoogleAnalytics)
            {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Button Category")
                        .setAction("Menu Item Click")
                        .setLabel(item.getTitle())
                        .build());
            }

            if ("ADD CONTACT".equalsIgnoreCase(item.getTitle()))
            {
                mTempImprintElement = myImprint.getElementList().get(0);
                if (checkAndRequestContactPermissions())
                {
                    createContactEntry(mTempImprintElement);
                }
                else
                {
                    ActivityCompat.requestPermissions(ProfileActivity.this,
                            new String[]{android.Manifest.permission.WRITE_CONTACTS, android.Manifest.permission.READ_CONTACTS},
                            45);
                }

            }
            else if ("FAVORITE".equalsIgnoreCase(item.getTitle()))
            {
                saveImprintFavorite();
            }
            else if ("SHARE".equalsIgnoreCase(item.getTitle()))
            {
                shareImprintFirstElement();
            }
            else if ("SMS TEXT".equalsIgnoreCase(item.getTitle()))
            {
                // SMS text uses the same share chooser, whose intents carry "sms_body".
                shareImprintFirstElement();
            }

        }

    }

	/**
	 * Info window content with the marker title and snippet. getInfoWindow returning null keeps
	 * the default frame around this content.
	 */
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

		private View view;

		public CustomInfoWindowAdapter() {
			// One view is reused for every marker.
			view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			String title = marker.getTitle();
			final TextView textViewTitle = ((TextView)view.findViewById(R.id.title));
			textViewTitle.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			if (title != null) {
				textViewTitle.setText(title);
			} else {
				textViewTitle.setText("");
			}
			
			String snippet = marker.getSnippet();
			final TextView textViewSnippet = ((TextView)view.findViewById(R.id.snippet));
			textViewSnippet.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			if (snippet != null) {
				textViewSnippet.setText(snippet);
			} else {
				textViewSnippet.setText("");
			}

			return view;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}
	}

	/**
	 * Sends the add request off the UI thread. On status 0 the first server error is shown;
	 * otherwise the favorite is stored locally with the server's id.
	 */
	private class mFavoriteSubmitTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String...urls){
			return submitFavoriteData(urls[0]);
		}

		@Override
		protected void onPostExecute(JSONObject item){
			try {
				int iStatus = item.getInt("status");
				JSONArray errArr = item.getJSONArray("errors");
				if (iStatus == 0) {
					if (isFinishing() == false) {
						AlertDialog alert = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
						alert.setTitle("Favorite Error");
						alert.setMessage(errArr.getString(0));
						alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								return;
							}
						});
						alert.show();
						TextView textTemp = (TextView)alert.findViewById(android.R.id.message);
						if (textTemp != null) {
							textTemp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)textTemp.getLayoutParams();
							layoutParams.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
							textTemp.setLayoutParams(layoutParams);
						}
						int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
						textTemp = (TextView)alert.findViewById(titleId);
						if (textTemp != null) {
							textTemp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						}
					}
				} else {
					modifyFavoriteList();
					MyGlobalApp.mFavoriteList.get(0).setFavoriteID(item.optInt("favoriteid")); // the server's id, so that it can be removed
					MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
				}
			} catch(Exception e) { }
			mProgressbar.setVisibility(View.INVISIBLE);
			return;
		}
	}

	/**
	 * Fetches the user's saved favorites into the global list. Afterwards this imprint is always
	 * submitted as a new favorite, even when the fetch failed.
	 */
	private class mFavoriteGetTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String...urls){
			try {
				URL sourceUrl = new URL(urls[0]);
				URLConnection urlConnection = (URLConnection)FirebasePerfUrlConnection.instrument(sourceUrl.openConnection());
				urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				InputStream inputStream = urlConnection.getInputStream();
				String JSonString = IP_Methods.convertStreamToString(inputStream, MyGlobalApp.ENCODING_CHARSET);
				JSONObject jsonRet = new JSONObject(JSonString);
		        return jsonRet;
			} catch(Exception e) { }                       
            return null;
		}

		@Override
		protected void onPostExecute(JSONObject item){
			try {
				int iStatus = item != null ? item.getInt("status") : 0;
				if (1 == iStatus) {
					JSONArray sessionResults = item.getJSONArray("favorites");
					if (sessionResults.length() > 0) {
						for (int k = 0; k < sessionResults.length(); k++) {
							JSONObject favData = sessionResults.getJSONObject(k);
							int iFavoriteID = Integer.parseInt(favData.getString("favoriteid"));
							String favName = favData.getString("name");
							favName = favName.replaceAll("&nbsp;","");
							favName = favName.trim();
							String favAddress = favData.getString("address");
							favAddress = favAddress.replaceAll("&nbsp;","");
							favAddress = favAddress.trim();
							String favStreet1 = null;
							String favStreet2 = null;
							if (favAddress != null && favAddress.length() > 0) {
								// Addresses are stored as "street | city line", as built when
								// adding a favorite.
								String splitAddress[] = favAddress.split("\\|");
								if (splitAddress != null && splitAddress.length > 0) {
									if (splitAddress.length == 1) {
										favStreet1 = splitAddress[0].trim();
									} else {
										favStreet1 = splitAddress[0].trim();
										favStreet2 = splitAddress[1].trim();
									}
								}
							}
							String phoneNo = favData.getString("phone");
							String strUserProfile = favData.getString("profile");
							long datestamp = Long.parseLong(favData.getString("datestamp"));
							FavoriteItem oneFavorite = new FavoriteItem(favName, favStreet1, favStreet2, phoneNo, -1.0, null,
																		0, null, datestamp, MyGlobalApp.mLoginGlobalUser.getUserID(),
																		iFavoriteID, strUserProfile);
							MyGlobalApp.mFavoriteList.add(oneFavorite);
						}
					}

				}
				String street = myImprint.getStreet();
				if (street == null)
					street = "";
				String cityStateZip = myImprint.getCityStateZip();
				if (cityStateZip != null && cityStateZip.length() > 0)
					street = String.format("%s | %s", street, myImprint.getCityStateZip());
				String strPhone = myImprint.getPhone();
				if (strPhone == null)
					strPhone = "";

				String imprintCategories = MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null);
				imprintCategories = URLEncoder.encode(imprintCategories, MyGlobalApp.ENCODING_CHARSET);
				String addFavoriteURL = String.format(Locale.US, "%s?action=add&userid=%d&name=%s&address=%s&phone=%s&pubid=%d&appid=%d&profile=%s",
																	"https://api.listings.example/ywusers/favorites.php",
																	MyGlobalApp.mLoginGlobalUser.getUserID(),
																	URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
																	URLEncoder.encode(street, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
																	URLEncoder.encode(strPhone, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
																	MyGlobalApp.PUB_ID,
																	MyGlobalApp.APP_ID,
																	URLEncoder.encode(imprintCategories, MyGlobalApp.ENCODING_CHARSET));
				new mFavoriteSubmitTask().execute(addFavoriteURL);
			} catch(Exception e) { }
			return;
		}
	}

	/**
	 * Phones of the first element, for the phone overlay.
	 */
	class PhoneListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private final LayoutInflater mInflater;

		public PhoneListAdapter() {
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			ArrayList<ImprintElement> elementList = myImprint.getElementList();
			ImprintElement element = elementList.get(0);	// get ... from top section
			ArrayList<String> phoneList = element.getPhoneList();
			if (phoneList == null)
				return 0;
			return phoneList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			IP_Classes.PhoneGridHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.phone_table_cell, null);
				holder = new IP_Classes.PhoneGridHolder();

				holder.phoneTagLabel = (TextView)convertView.findViewById(R.id.phone_tag_textview);
				holder.phoneNumberLabel = (TextView)convertView.findViewById(R.id.phone_number_textview);
				holder.phoneContainer = (RelativeLayout)convertView.findViewById(R.id.phone_cell_layout);
				convertView.setTag(R.id.tag_phone_grid, holder);
			} else {
				holder = (IP_Classes.PhoneGridHolder)convertView.getTag(R.id.tag_phone_grid);
			}
			holder.phoneTagLabel.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			holder.phoneNumberLabel.setTypeface(MyGlobalApp.mSofiaProRegulartf);

			ArrayList<ImprintElement> elementList = myImprint.getElementList();
			ImprintElement element = elementList.get(0);	// get ... from top section
			ArrayList<String> phoneList = element.getPhoneList();
			ArrayList<String> phoneTagList = element.getPhoneTagList();
			if (phoneList != null) {
				if (position < phoneList.size()) {
					String onePhoneNumber = phoneList.get(position);
					String oneTag = phoneTagList.get(position);
					// Untagged numbers are labelled PRIMARY PHONE for the first and OR for the
					// rest.
					if (oneTag == null || oneTag.length() == 0) {
						if (position == 0)
							oneTag = "PRIMARY PHONE";
						else
							oneTag = "OR";
					}
					oneTag = oneTag.toUpperCase();
					holder.phoneTagLabel.setText(oneTag);
					holder.phoneNumberLabel.setText(onePhoneNumber);
					if (position == 0) {
						holder.phoneContainer.setBackgroundResource(R.drawable.yellow_round_corner);
					} else {
						holder.phoneContainer.setBackgroundResource(R.drawable.white_shallow_gray_round_corner);
					}
				}
			}
			return convertView;
		}

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			final FrameLayout.LayoutParams params;
			TextView textTemp;

			mOverlayMainLayout.setVisibility(View.GONE);
			final ArrayList<String> phoneList = myImprint.getElementList().get(0).getPhoneList();
			if (phoneList == null)
				return;
			final String onePhoneNumber = phoneList.get(position);
			try {
				if (mEnableGoogleAnalytics) {
					mTracker.send(new HitBuilders.EventBuilder()
														.setCategory("Button Category")
														.setAction("Click")
														.setLabel("Phone Call")
														.build());
				}
				if (isFinishing() == false) {
					final AlertDialog alert = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
					alert.setTitle("Do you want to call ?");
					alert.setMessage(onePhoneNumber);
					alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					if (MyGlobalApp.PUB_ID == 1015 && MyGlobalApp.APP_ID == 16) {
						alert.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									String strTel = onePhoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
									if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && strTel.length() == 10) {
										if (strTel.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
											strTel = strTel.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
									}
									strTel = String.format("tel:%s", strTel);
									startActivityForResult(Intent.parseUri(strTel, 0), 3456);
									Bundle bundle = new Bundle();
									bundle.putString("business_name", myImprint.getName());
									bundle.putString("phone_number", myImprint.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", bundle);
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);
								} catch(Exception e) { }
							}
						});
						alert.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									String strTel = onePhoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
									if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0 && strTel.length() < 9 && strTel.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE) == false)
										strTel = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, strTel);
									strTel = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, strTel);
									startActivityForResult(Intent.parseUri(strTel, 0), 3456);
									Bundle bundle = new Bundle();
									bundle.putString("business_name", myImprint.getName());
									bundle.putString("phone_number", myImprint.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", bundle);
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);
								} catch(Exception e) { }
							}
						});
					} else {
						alert.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try {
									String strTel = onePhoneNumber.replaceAll("[^a-zA-Z0-9]", "");
									// Here, only publisher 1015 with app 5, 2, 18 or 19 skips the
									// leading 1.
									if (1015 == MyGlobalApp.PUB_ID &&
													(MyGlobalApp.APP_ID == 5 ||
													MyGlobalApp.APP_ID == 2 ||
													MyGlobalApp.APP_ID == 18 ||
													MyGlobalApp.APP_ID == 19)) {
										// these apps dial the number without a leading 1
									} else {
										if (strTel.length() == 10)
											strTel = String.format("1%s", strTel);
									}
									if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL) {
										// International
										if (strTel.length() >= 10) {
											if (MyGlobalApp.APP_ID == 19) {
												if (strTel.startsWith("0"))
													strTel = strTel.substring(1);
											}
											strTel = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, strTel);
										} else {
											strTel = String.format("tel:%s", strTel);
										}
									} else {
										strTel = String.format("tel:%s", strTel);
									}
									startActivity(Intent.parseUri(strTel, 0));
									Bundle bundle = new Bundle();
									bundle.putString("business_name", myImprint.getName());
									bundle.putString("phone_number", myImprint.getPhone());
									mFirebaseAnalytics.logEvent("click_to_call", bundle);
									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), onePhoneNumber);
								} catch(Exception e) { }
							}
						});
					}
					alert.show();

					textTemp = (TextView)alert.findViewById(android.R.id.message);
					if (textTemp != null) {
						textTemp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						params = (FrameLayout.LayoutParams)textTemp.getLayoutParams();
						params.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
						textTemp.setLayoutParams(params);
					}
					int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
					textTemp = (TextView)alert.findViewById(titleId);
					if (textTemp != null) {
						textTemp.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					}
				}
			} catch(Exception e) { }
		}
	}

	/**
	 * Rows for the first iShowNumbers elements.
	 */
	class ImprintElementListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final ImprintElementList mItems;
		private int iShowNumbers = 0;

		public ImprintElementListAdapter(int iNumbers, ImprintElementList items) {
			mItems = items;
			iShowNumbers = iNumbers;
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The count is iShowNumbers, not the list size; callers check that it is no larger than
		 * the list.
		 */
		public int getCount() {
			if (mItems == null)
				return 0;
			return iShowNumbers;
		}

		public Object getItem(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = mInflater.inflate(R.layout.imprint_element_row, null);
			}
			
			final ImprintElement m = mItems.get(position);
			final LinearLayout extraLineLayout = (LinearLayout) row.findViewById(R.id.imprint_element_extraline_layout);
			RelativeLayout.LayoutParams extralineParams = (RelativeLayout.LayoutParams) extraLineLayout.getLayoutParams();
			ArrayList<String> theExtraLineList = m.getExtraLineList();
			extraLineLayout.removeAllViews();
			if (theExtraLineList != null && theExtraLineList.size() > 0) {
				for (int i=0; i<theExtraLineList.size(); i++) {
					TextView tvExtraLine = new TextView(ProfileActivity.this);
					final String extraline = theExtraLineList.get(i);
					tvExtraLine.setText(extraline);
					// Lines that mention "supporter of this directory" are shown in red bold.
					if (extraline.toLowerCase().contains("supporter of this directory"))                            tvExtraLine.setTextAppearance(ProfileActivity.this, R.style.ListRedBoldText14Appearance);
					else                            tvExtraLine.setTextAppearance(ProfileActivity.this, R.style.ListText14Appearance);
					extraLineLayout.addView(tvExtraLine);
				}
				
				extralineParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				extralineParams.height = 0;
			}
			extraLineLayout.setLayoutParams(extralineParams);
			
			
			LinearLayout phoneContainer = (LinearLayout) row.findViewById(R.id.imprint_element_phone_container);
			
			LinearLayout.LayoutParams phoneParams = (LinearLayout.LayoutParams) phoneContainer.getLayoutParams();
			phoneContainer.removeAllViews();
			ArrayList<String> thePhoneList = m.getPhoneList();
			if (thePhoneList != null && thePhoneList.size() > 0) {
                for (int i=0; i<thePhoneList.size(); i++) {
                    View phoneRow = mInflater.inflate(R.layout.phone_element_row, null);
                    TextView phoneTag = (TextView) phoneRow.findViewById(R.id.phone_tag_textview);
                    phoneTag.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                    String tagName = m.getPhoneTagList().get(i);
                    phoneTag.setText(tagName);
                    TextView phoneNumber = (TextView) phoneRow.findViewById(R.id.phone_number_textview);
                    phoneNumber.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                    phoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    phoneNumber.setGravity(Gravity.RIGHT);
                    final String phone = thePhoneList.get(i);
                    phoneNumber.setText(phone);

                    // Fax numbers are grey and not clickable.
                    if (tagName != null && tagName.equalsIgnoreCase("Fax")) {
                        phoneNumber.setTextColor(Color.parseColor("#333333"));
                    } else {
                        phoneNumber.setTextColor(Color.BLUE);
                        phoneNumber.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory("Button Category")
                                                .setAction("Click")
                                                .setLabel("Phone Call")
                                                .build());
                                    }
                                    if (!isFinishing()) {
                                        AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                                        alertDialog.setTitle("Do you want to call ?");
                                        alertDialog.setMessage(phone);
                                       
                                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        
                                        if (1015 == MyGlobalApp.PUB_ID && 16 == MyGlobalApp.APP_ID) {
                                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                
                                                    try {
                                                        String phoneCall = phone.replace("Mobile","").replaceAll("[^a-zA-Z0-9]","");                    
                                                        String dialNumber = null;
                                                        if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()>0 && phoneCall.length()==10 && phoneCall.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                            dialNumber = phoneCall.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
                                                        } else {
                                                            dialNumber = phoneCall;
                                                        }
                                                        String uri = String.format("tel:%s", dialNumber);
                
                                                        Intent intent = Intent.parseUri(uri, 0);
                                                        startActivityForResult(intent, 3456);

                                                        Bundle params = new Bundle();
                                                        params.putString("business_name", myImprint.getName());
                                                        params.putString("phone_number", myImprint.getPhone());
                
                                                        mFirebaseAnalytics.logEvent("click_to_call", params);
                
                                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
                                                                    7, "8",
                                                                    Integer.toString(myImprint.getImprintID()), phone);
                                                    } catch (Exception e) {}
                                                }
                                            });
                                            
                                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                
                                                    try {
                                                        String phoneCall = phone.replace("Mobile","").replaceAll("[^a-zA-Z0-9]","");                        
                                                        String dialNumber = null;
                                                        if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length()>0 && phoneCall.length()<9 && !phoneCall.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                            dialNumber = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phoneCall);
                                                        } else {
                                                            dialNumber = phoneCall;
                                                        }
                                                        
                                                        String uri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, dialNumber);
                
                                                        Intent intent = Intent.parseUri(uri, 0);
                                                        startActivityForResult(intent, 3456);

                                                        Bundle params = new Bundle();
                                                        params.putString("business_name", myImprint.getName());
                                                        params.putString("phone_number", myImprint.getPhone());
                
                                                        mFirebaseAnalytics.logEvent("click_to_call", params);
                
                                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
                                                                    7, "8",
                                                                    Integer.toString(myImprint.getImprintID()), phone);
                                                    } catch (Exception e) {}
                                                }
                                            });
                                        } else {
                                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                
                                                    try {
                                                        String phoneCall = phone.replaceAll("[^a-zA-Z0-9]","");
                                                        if (1015 == MyGlobalApp.PUB_ID && (5 == MyGlobalApp.APP_ID || 2 == MyGlobalApp.APP_ID || 18 == MyGlobalApp.APP_ID || 19 == MyGlobalApp.APP_ID)) {
                                                        } else {                        
                                                            if (phoneCall.length()==10)
                                                                phoneCall = String.format("1%s", phoneCall);
                                                        }
                
                                                        String uri = null;
                                                        if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phoneCall.length()>=10) {
                                                            String dialNumber = phoneCall;
                                                            if (19 == MyGlobalApp.APP_ID) {
                                                                if (dialNumber.startsWith("0")) {
                                                                   dialNumber = dialNumber.substring(1);     
                                                                }                                                            
                                                            }
                                                            
                                                            uri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, dialNumber);
                                                        } else {
                                                            uri = String.format("tel:%s", phoneCall);
                                                        }
                
                                                        Intent intent = Intent.parseUri(uri, 0);
                                                        startActivity(intent);
                
                                                        Bundle params = new Bundle();
                                                        params.putString("business_name", myImprint.getName());
                                                        params.putString("phone_number", myImprint.getPhone());
                
                                                        mFirebaseAnalytics.logEvent("click_to_call", params);
                
                                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
                                                                7, "8",
                                                                Integer.toString(myImprint.getImprintID()), phone);
                                                    } catch (Exception e) {}
                                                }
                                            });
                                        }
                
                                        alertDialog.show();
                
                                        TextView alertMessage = (TextView)alertDialog.findViewById(android.R.id.message);
                                        if (alertMessage!=null) {
                                            alertMessage.setGravity(Gravity.CENTER);
                
                                            FrameLayout.LayoutParams alertMessageLayoutParams = (FrameLayout.LayoutParams) alertMessage.getLayoutParams();
                                            alertMessageLayoutParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
                                            alertMessage.setLayoutParams(alertMessageLayoutParams);
                                        }
                
                                        int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                                        TextView alertTitle = (TextView) alertDialog.findViewById(titleId);
                                        if (alertTitle!=null)                alertTitle.setGravity(Gravity.CENTER);
                                    }
                                } catch (Exception e) {}
                            }
                        });
                    }

                    phoneContainer.addView(phoneRow);
                }
				
				phoneParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;				 
			} else {
				phoneParams.height = 0;
				phoneParams.leftMargin = 0;
			}
			phoneContainer.setLayoutParams(phoneParams);
			phoneContainer.setOnTouchListener(ProfileActivity.this);
			phoneContainer.setTag(R.id.tag_touch, "p"+position);

			
			ImageView annotationbutton = (ImageView) row.findViewById(R.id.imprintelement_annotation_button);
			annotationbutton.setOnTouchListener(ProfileActivity.this);
			annotationbutton.setTag(R.id.tag_touch, "p"+position);

			ViewGroup.LayoutParams annotationparams = annotationbutton.getLayoutParams();
			int index = m.getGeoLocationIndex();
			if (index < 0) {
				annotationparams.width = 0;
				annotationparams.height = 0;
			} else {
				annotationparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				annotationparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				
				// The geo index picks a letter drawable: index mod 26, plus 97, gives 'a' to 'z'.
				// For example 27 becomes 1, then 'b', which loads "noarrow_b".
				if (index > 25) {
					//26 letters from A to Z	
					index = index % 26;
				}
				index += 97;
				char c = (char)index;
				
				try {
					String fileName = String.format("noarrow_%c", c);
					int resId = getResources().getIdentifier(fileName, "drawable", getPackageName());
					
					Bitmap bitmap = BitmapManager.decodeResource(getResources(), resId);
                    annotationbutton.setImageBitmap(bitmap);					
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
                    System.gc();
                }
				
				annotationbutton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {							
					}
				});
			}

			annotationbutton.setLayoutParams(annotationparams);
			
			

			final LinearLayout layout = (LinearLayout) row.findViewById(R.id.imprint_element_address_layout);
			layout.setOnTouchListener(ProfileActivity.this);
			layout.setTag(R.id.tag_touch, "p"+position);
			boolean shouldShowDisclosure = (m.getDistance() > -1);
			if (shouldShowDisclosure) {
				layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			}

			
			
			TextView street = (TextView) row.findViewById(R.id.imprint_element_street);
			street.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			street.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			
			String streetLocation = m.getStreet();
			ViewGroup.LayoutParams streetparams = street.getLayoutParams(); 
			if (streetLocation==null || streetLocation.length()==0) {
				streetparams.height = 0;
			} else {
				street.setText(streetLocation);
				streetparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			street.setLayoutParams(streetparams);

			String cityStateZip = m.getCityStateZip();

			TextView city = (TextView) row.findViewById(R.id.imprint_element_city);
			city.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			city.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			ViewGroup.LayoutParams cityparams = city.getLayoutParams();
			if (cityStateZip==null || cityStateZip.length()==0) {
				cityparams.height = 0;
			} else {
				city.setText(cityStateZip);
				cityparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			city.setLayoutParams(cityparams);
			
			ImageView addContactbutton = (ImageView) row.findViewById(R.id.imprintelement_add_contact);
			addContactbutton.setVisibility(View.VISIBLE);
			addContactbutton.setOnTouchListener(ProfileActivity.this);
			addContactbutton.setTag(R.id.tag_touch, "p"+position);
			addContactbutton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTempImprintElement = m;
					if (checkAndRequestContactPermissions()) {
						createContactEntry(m);
					} else {
						ActivityCompat.requestPermissions(ProfileActivity.this,
						        new String[]{
						                Manifest.permission.WRITE_CONTACTS,
						                Manifest.permission.READ_CONTACTS
						        },
						        45);
					}
				}
			});

			
			// Needs a non-zero home position and a map position for this element.
			boolean hasGeoLocation = ((MyGlobalApp.mDefaultHomeLocationLatitudeE6 != 0 || MyGlobalApp.mDefaultHomeLocationLongitudeE6 != 0) && currentImprintElementList.size() > 0 && currentImprintElementList.get(position).getGeoLocationIndex() > -1);				   
			ImageView navigatonbutton = (ImageView) row.findViewById(R.id.imprintelement_navigation);
			// With location services off, the navigation and driving buttons are hidden; the
			// global flag is rewritten for every row.
			if (!IP_Methods.isLocationEnabled(ProfileActivity.this)) {
 				MyGlobalApp.mHasShownNoLocationAlert = true;
 			} else {
 				MyGlobalApp.mHasShownNoLocationAlert = false;
 			}
			if (MyGlobalApp.mHasShownNoLocationAlert) {
				navigatonbutton.setVisibility(View.GONE);
			} else {
				if (hasGeoLocation) navigatonbutton.setVisibility(View.VISIBLE);
				else                navigatonbutton.setVisibility(View.GONE);

				if (MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON) {
					navigatonbutton.setOnTouchListener(ProfileActivity.this);
					navigatonbutton.setTag(R.id.tag_touch, "p"+position);

					navigatonbutton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String navLocation = null;
							// Navigation prefers coordinates; otherwise the encoded address is
							// used.
							if (!Double.isNaN(m.getLat()) && !Double.isNaN(m.getLng()) && m.getLat() != (double)0 && m.getLng() != (double)0) {
								navLocation = String.format(Locale.US, "%f,%f", m.getLat(), m.getLng());
							} else {
								String streetLocation = m.getStreet();
								if (streetLocation == null) streetLocation = "";
								String cityStateZip = m.getCityStateZip();
								
								if (streetLocation.trim().length()==0)
									navLocation = (cityStateZip==null ? "" : cityStateZip);
								else {
									streetLocation = streetLocation.trim();
									if (streetLocation.contains(",")) {
										int comIndex = streetLocation.lastIndexOf(",");
										if (comIndex == streetLocation.length()-1) {
											streetLocation = streetLocation.substring(0, comIndex);
										}
									}
									navLocation = streetLocation;
									if (cityStateZip != null && cityStateZip.length()>0)
										navLocation += (", " + cityStateZip);
								}
			                    
			                    try {
									navLocation = URLEncoder.encode(navLocation, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
			                    } catch (Exception e) {
			                    }
							}

							String startLocation = MyGlobalApp.mDefaultHomeLocationString;
							if (MyGlobalApp.mDefaultStreetLocationString != null)
								startLocation = MyGlobalApp.mDefaultStreetLocationString + ", " + startLocation;
							
		                    try {
		                		startLocation = URLEncoder.encode(startLocation, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
		                    } catch (Exception e) {
		                    }

		                    
							// "google.navigation:q=" opens turn-by-turn navigation in the maps
							// app.
							String navigateURL = String.format("google.navigation:q=%s", navLocation);
							Intent navigation = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(navigateURL));
							startActivity(navigation);

							LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
									7, "3",
									Integer.toString(myImprint.getImprintID()), navLocation.replace("%20", " ") );
						}
					});
				} else {
					navigatonbutton.setVisibility(View.GONE);
				}
			}

			ImageView drivingdirection = (ImageView) row.findViewById(R.id.imprintelement_drivingdirections);
			if (MyGlobalApp.mHasShownNoLocationAlert) {
				drivingdirection.setVisibility(View.GONE);
			} else {
				if (hasGeoLocation) drivingdirection.setVisibility(View.VISIBLE);
				else                drivingdirection.setVisibility(View.GONE);
				
				
				drivingdirection.setOnTouchListener(ProfileActivity.this);
				drivingdirection.setTag(R.id.tag_touch, "p"+position);
				drivingdirection.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String streetLocation = m.getStreet();
						if (streetLocation == null) streetLocation = "";
						
						String cityStateZip = m.getCityStateZip();
						String endLocation = null;
						if (streetLocation.trim().length()==0)
							endLocation = (cityStateZip==null ? "" : cityStateZip);
						else {
							streetLocation = streetLocation.trim();
							if (streetLocation.contains(",")) {
								int comIndex = streetLocation.lastIndexOf(",");
								if (comIndex == streetLocation.length()-1) {
									streetLocation = streetLocation.substring(0, comIndex);
								}
							}
							endLocation = streetLocation;
							if (cityStateZip != null && cityStateZip.length()>0)
								endLocation += (", " + cityStateZip);
						}

						String startLocation = MyGlobalApp.mDefaultHomeLocationString;
						if (MyGlobalApp.mDefaultStreetLocationString != null)
							startLocation = MyGlobalApp.mDefaultStreetLocationString + ", " + startLocation;
						
	                    try {
	                		startLocation = URLEncoder.encode(startLocation, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
	                		endLocation = URLEncoder.encode(endLocation, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
	                    } catch (Exception e) {
	                    }

						
		                // GOOGLE MAP
						String currentLocation = String.format(Locale.US, "@%f,%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6/((double)1E6), MyGlobalApp.mDefaultHomeLocationLongitudeE6/((double)1E6));
		                String mapURL = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d", currentLocation, endLocation);
		                if (!Double.isNaN(m.getLat()) && !Double.isNaN(m.getLng())) {
		                	String endLocationPos = String.format(Locale.US, "@%f,%f", m.getLat(), m.getLng());
			                mapURL = String.format(Locale.getDefault(), "http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d", currentLocation, endLocation, endLocationPos);
		                }

						Log.e("WebcURL", mapURL);

			            Bundle params = new Bundle();
			            params.putString("business_name", m.getName());
			            params.putString("url", mapURL);

			            mFirebaseAnalytics.logEvent("web_clicks", params);
			            

			            Bundle params1 = new Bundle();
			            params1.putString("business_name", m.getName());
			            mFirebaseAnalytics.logEvent("get_directions", params1);

						if (MyGlobalApp.mShowGoogleDirectionInside) {
							String resType = "profile_web";
							ImprintAccessory ia = new ImprintAccessory("Online", "Driving Directions", 0, resType, "profile_option_bg", mapURL);
							
							Intent myIntent =  new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
							Bundle bundle = ia.toBundle();
							bundle.putStringArrayList("WebFileURLList", null);
							myIntent.putExtras(bundle);
							startActivity(myIntent); 
						} else {
							try {
								// GOOGLE MAP
				                Intent driving = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mapURL));
								driving.setClassName("com.google.android.apps.maps" , "com.google.android.maps.MapsActivity");
								
								startActivity(driving);
							} catch (Exception e) {
								e.printStackTrace();

								if (!isFinishing()) {
									AlertDialog alertDialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
									alertDialog.setMessage("Google Maps is missing and you have to install it.");
									                
									alertDialog.setButton(DialogInterface.BUTTON_POSITIVE , "OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									
									alertDialog.show();

									TextView alertMessage = (TextView)alertDialog.findViewById(android.R.id.message);
									if (alertMessage!=null) {
										alertMessage.setGravity(Gravity.CENTER);
										
										FrameLayout.LayoutParams alertMessageLayoutParams = (FrameLayout.LayoutParams) alertMessage.getLayoutParams();
										alertMessageLayoutParams.topMargin = (int)(10*MyGlobalApp.mScreenDensity);
										alertMessage.setLayoutParams(alertMessageLayoutParams);
									}

									int titleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
									TextView alertTitle = (TextView) alertDialog.findViewById(titleId);
									if (alertTitle!=null)                alertTitle.setGravity(Gravity.CENTER);
								}
							}
						}

						LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 
								7, "3",
								Integer.toString(myImprint.getImprintID()), endLocation.replace("%20", " ") );
					}
				});
			} 

			
			ImageView emailButton = (ImageView) row.findViewById(R.id.imprintelement_share);
			
			emailButton.setVisibility(View.VISIBLE);

			emailButton.setOnTouchListener(ProfileActivity.this);
			emailButton.setTag(R.id.tag_touch, "p"+position);
		        emailButton.setOnClickListener(new OnClickListener() {
		            
		            @Override
		            public void onClick(View v) {
		                mImprintElement = m;
		             
		                if (myImprint.getADImageList()==null || myImprint.getADImageList().size()==0) {
		                    mAppDataHandler.post(mSendingEmailUpdateTask);
		                } else {
		            		ImprintAccessory selfAccessory = new ImprintAccessory();
		            		// falls back to the last accessory when none is titled as advertisement
		            		for (int n=0; n<mAccessoryList.size(); n++) {
		            			ImprintAccessory ia = mAccessoryList.get(n);
		            			selfAccessory = ia;
		            			if (ia.getTitle().equalsIgnoreCase(getApplicationContext().getString(R.string.Advertisement))) {
		            				break;
		            			}
		            		}
		                    
		            		mImprintAccessory = selfAccessory;

		                    if (ContextCompat.checkSelfPermission(ProfileActivity.this,
		                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
		                        if (mImprintAccessory.getBitmap() == null) {
		                            mProgressbar.setVisibility(View.VISIBLE);
		                            
		                            Thread thread = new Thread() {
		                                @Override
		                                public void run() {
		                                    try {
		                                        if (myImprint.getADImageList().size()==2) {
		                                            String imageFile0 = URLDecoder.decode(myImprint.getADImageList().get(0), MyGlobalApp.ENCODING_CHARSET);
		                                            String imageFile1 = URLDecoder.decode(myImprint.getADImageList().get(1), MyGlobalApp.ENCODING_CHARSET);
		                                            String fileNameOnly = "advertisement.png";
		                                            if (imageFile0.toLowerCase(Locale.getDefault()).endsWith(".jpg"))
		                                                fileNameOnly = "advertisement.jpg";
		                                                    
		                                            mImprintAccessory.setPhysicalPath(MyGlobalApp.mFilePhysicalDir + "/" + fileNameOnly);
		                                            
														
		                                            Bitmap bitmap = ImprintAccessory.DownloadImage(imageFile0, imageFile1, fileNameOnly, MyGlobalApp.mFilePhysicalDir);
		                                            mImprintAccessory.setBitmap(bitmap);
		                                        } else {
		                                            for (int n=0; n<myImprint.getADImageList().size(); n++) {
		                                                String imageURL = URLDecoder.decode(myImprint.getADImageList().get(n), MyGlobalApp.ENCODING_CHARSET);
		                                                // A URL without "/" is used whole as the file name.
		                                                int encodedIndex = imageURL.lastIndexOf("/");
		                                                if (encodedIndex<0) encodedIndex = 0;
		                                                else                encodedIndex += 1;
		                                                String fileNameOnly = imageURL.substring(encodedIndex);
		                                                    
														
		                                                Bitmap bitmap = ImprintAccessory.DownloadImage(myImprint.getADImageList().get(n), fileNameOnly, MyGlobalApp.mFilePhysicalDir);
		                                                mImprintAccessory.setBitmap(bitmap);
		                                            }
		                                        }

		                                        mAppDataHandler.post(mSendingEmailUpdateTask);
		                                    } catch (Exception e) {}
		                                }
		                            };
		                            
		                            thread.start();
		                        } else {
		                            mAppDataHandler.post(mSendingEmailUpdateTask);
		                        }
		                    }
		                    else {
		                        // RequestPermissionを表示する
		                        if (!ActivityCompat.shouldShowRequestPermissionRationale(ProfileActivity.this,
		                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		                            //do nothing.
		                        } else {
		                            //do nothing.
		                        }
		                        ActivityCompat.requestPermissions(ProfileActivity.this,
		                                new String[]{
		                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
		                                },
		                                42);
		                    }
		                }
		            }
		        });

			
			return row;
		}

		@Override
		public long getItemId(int position) { return position; }
	}

	/**
	 * Rows for the recommended businesses.
	 */
	class ImprintRecommendedListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final ArrayList<Imprint> mItems;

		@Override
		public int getCount() { return (mItems == null ? 0 : mItems.size()); }

		@Override
		public Object getItem(int position) { return position; }

		public ImprintRecommendedListAdapter(ArrayList<Imprint> importCark) { 
			mItems = importCark;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int finalposition, View convertView, ViewGroup viewGroup) {
            int position = finalposition;
            View view = convertView;
            IP_Classes.ViewRecommListHolder viewholder;
            if (view == null) {
                view = mInflater.inflate(R.layout.imprint_list_row_old, null);

                viewholder = new IP_Classes.ViewRecommListHolder();
                viewholder.rateView = (ImageView)view.findViewById(R.id.imprint_rate);
                viewholder.titleView = (TextView)view.findViewById(R.id.imprint_title);
                viewholder.imprintExtralineView = (TextView)view.findViewById(R.id.imprint_extraline_directory);

                viewholder.imprintListSloganView = (TextView)view.findViewById(R.id.imprint_list_slogan);

                viewholder.imprintStreetView = (TextView)view.findViewById(R.id.imprint_street);
                viewholder.imprintCityView = (TextView)view.findViewById(R.id.imprint_city);
                viewholder.imprintPhoneButton = (Button)view.findViewById(R.id.imprint_phone);
                viewholder.imprintMoreView = (TextView)view.findViewById(R.id.imprint_more);
                viewholder.imprintDistanceView = (TextView)view.findViewById(R.id.imprint_distance);
                viewholder.globeView = (ImageView)view.findViewById(R.id.imprint_globe);
                viewholder.adView = (ImageView)view.findViewById(R.id.imprint_ad);
                viewholder.couponView = (ImageView)view.findViewById(R.id.imprint_coupon);
                viewholder.menuView = (ImageView)view.findViewById(R.id.imprint_menu);
                viewholder.videoView = (ImageView)view.findViewById(R.id.imprint_video);

                viewholder.emailView = (ImageView)view.findViewById(R.id.imprint_email);
                viewholder.iconView = (ImageView)view.findViewById(R.id.imprint_image_logo);

                viewholder.facebookView = (ImageView)view.findViewById(R.id.imprint_facebook);
                viewholder.twitterView = (ImageView)view.findViewById(R.id.imprint_twitter);
                viewholder.linkedView = (ImageView)view.findViewById(R.id.imprint_linkedin);
                viewholder.instagramView = (ImageView)view.findViewById(R.id.imprint_instagram);
                viewholder.googlePlusView = (ImageView)view.findViewById(R.id.imprint_googleplus);
                viewholder.whatsappView = (ImageView)view.findViewById(R.id.imprint_whatsapp);

                viewholder.dailySpecialView = (ImageView)view.findViewById(R.id.imprint_daily_special);
                viewholder.happyHourView = (ImageView)view.findViewById(R.id.imprint_happy_hour);

                viewholder.drvingDirectionView = (ImageView)view.findViewById(R.id.imprint_driving_imageview);

                viewholder.decalView = (TextView)view.findViewById(R.id.imprint_decal_view);

                viewholder.firstLineDescription = (TextView)view.findViewById(R.id.imprint_first_line_description);

                viewholder.mobileLayout = (LinearLayout) view.findViewById(R.id.imprint_mobile_layout);
                viewholder.mobileADView = (TextView)view.findViewById(R.id.imprint_mobile_AD);
                viewholder.mobileSponsoredView = (TextView)view.findViewById(R.id.imprint_mobile_sponsored);

                view.setTag(R.id.tag_recommend, viewholder);
            } else {
                viewholder = (IP_Classes.ViewRecommListHolder)view.getTag(R.id.tag_recommend);
            }
            if (position < 0  || position >= mItems.size()) {
                return view;
            }
            Imprint imprint = mItems.get(position);

            DisplayMetrics metrics = new DisplayMetrics();
            ProfileActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            String imgUrl = imprint.getImageLogo();
            ViewGroup.LayoutParams params = viewholder.iconView.getLayoutParams();
            params.width = 0;
            params.height = 0;
            if (MyGlobalApp.mShowIconInList && null != imgUrl && imgUrl.length() > 0) {
                try {
                    Glide.with(ProfileActivity.this).load(imgUrl).into(viewholder.iconView);
                    viewholder.iconView.setTag(R.id.tag_touch, imgUrl);
                    params.width = (int) (48 * metrics.density);
                    params.height = (int) (48 * metrics.density);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    System.gc();
                }
            }
            viewholder.iconView.setLayoutParams(params);


            // 4. set imprint look based on VIP level
            int vipLevel = imprint.getPremiumLevel();
            // Premium levels above 2 share the level 3 background; the drawables are premium_bg1
            // to premium_bg3.
            if (vipLevel > 2) {
                vipLevel = 3;
            }
            if (vipLevel > 0) {
                String bgName = String.format(Locale.getDefault(), "premium_bg%d", vipLevel);
                int resId = getResources().getIdentifier(bgName, "drawable", getPackageName());
                view.setBackgroundResource(resId);
            } else {
                    view.setBackgroundResource(0);
                    view.setBackgroundColor(Color.WHITE);
            }

            // 1. set font
            viewholder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

            viewholder.imprintExtralineView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

            viewholder.imprintListSloganView.setTypeface(MyGlobalApp.mSofiaProBoldtf);

            if (1020 == MyGlobalApp.PUB_ID) {
                viewholder.imprintStreetView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                viewholder.imprintCityView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            } else {
                viewholder.imprintStreetView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                viewholder.imprintCityView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
            }
            viewholder.imprintPhoneButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            viewholder.imprintDistanceView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            viewholder.imprintMoreView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
            viewholder.firstLineDescription.setTypeface(MyGlobalApp.mSofiaProRegulartf);

            // 2. set font color
            try {
                viewholder.titleView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                viewholder.imprintStreetView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                viewholder.imprintCityView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                viewholder.imprintPhoneButton.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                viewholder.imprintDistanceView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
                viewholder.imprintMoreView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));
                viewholder.firstLineDescription.setTextColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
            } catch (Exception ex) {
            }

            // 4. text
            {
                String titletext = imprint.getName();
                viewholder.titleView.setText(titletext);
                ViewGroup.LayoutParams params_title = viewholder.titleView.getLayoutParams();

                Paint paint = new Paint();
                paint.setTextSize(14 * metrics.density);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setARGB(0xff,0x33,0x33,0x33);
                paint.setAntiAlias(true);
                paint.setFakeBoldText(true);
                float fTextWidth = paint.measureText(titletext, 0, titletext.length());
                // Titles wider than 264 dp, measured at 14 dp bold, are capped at that width;
                // shorter ones wrap their content.
                if(fTextWidth > 264*metrics.density) {
                    params_title.width = (int) (264*metrics.density);
                } else {
                    params_title.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                viewholder.titleView.setLayoutParams(params_title);

                if (imprint.is_verified()) {
                    viewholder.verifiedView.setVisibility(View.VISIBLE);
                    if (ProfileActivity.this.getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
                        viewholder.verifiedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String webURL = "http://search.directory.example/sys/images/1016/verified.htm";
                                    ImprintAccessory acc = new ImprintAccessory("Online", "Verified Listings", 0, "profile_web", "profile_option_bg", webURL);
                                    Intent intent = new Intent(ProfileActivity.this, ImprintWebsiteViewActivity.class);
                                    Bundle extras = acc.toBundle();
                                    extras.putStringArrayList("WebFileURLList", null);
                                    intent.putExtras(extras);
                                    startActivity(intent);
                                    //Log event
                                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "16", Integer.toString(myImprint.getImprintID()), webURL);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else {
                    viewholder.verifiedView.setVisibility(View.GONE);
                }

                viewholder.imprintExtralineView.setVisibility(View.GONE);
                if (imprint.getElementList() != null && imprint.getElementList().size() > 0) {
                    ImprintElement element = imprint.getElementList().get(0);
                    if (element.getExtraLineList() != null && element.getExtraLineList().size() > 0) {
                        String supporter = element.getExtraLineList().get(0);
                        if (supporter != null && supporter.length() > 0) {
                            if (supporter.toLowerCase().contains("supporter of this directory") == true) {
                                viewholder.imprintExtralineView.setVisibility(View.VISIBLE);
                                viewholder.imprintExtralineView.setText(supporter);
                            }
                        }
                    }
                }

                String text = imprint.getListingSlogan();
                ViewGroup.LayoutParams paramsSlogan = viewholder.imprintListSloganView.getLayoutParams();
                if (text == null || text.length() <= 0) {
                    paramsSlogan.width = 0;
                    paramsSlogan.height = 0;
                } else {
                    viewholder.imprintListSloganView.setText(text);
                    // Text columns are 210 dp next to an icon and 258 dp without one.
                    if (MyGlobalApp.mShowIconInList && null != imgUrl && imgUrl.length() > 0) {
                        paramsSlogan.width = (int) (210 * metrics.density);
                    } else {
                        paramsSlogan.width = (int) (258*metrics.density);
                    }
                    paramsSlogan.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                viewholder.imprintListSloganView.setLayoutParams(paramsSlogan);

                text = imprint.getStreet();
                ViewGroup.LayoutParams paramsStreet = viewholder.imprintStreetView.getLayoutParams();
                if (text == null || text.length() <= 0) {
                    paramsStreet.width = 0;
                    paramsStreet.height = 0;
                } else {
                    viewholder.imprintStreetView.setText(text);
                    if (MyGlobalApp.mShowIconInList && null != imgUrl && imgUrl.length() > 0) {
                        paramsStreet.width = (int) (210 * metrics.density);
                    } else {
                        paramsStreet.width = (int) (258*metrics.density);
                    }
                    paramsStreet.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                viewholder.imprintStreetView.setLayoutParams(paramsStreet);

                text = imprint.getCityStateZip();
                ViewGroup.LayoutParams paramsCity = viewholder.imprintCityView.getLayoutParams();
                if (text == null || text.length() <= 0) {
                    paramsCity.height = 0;
                } else {
                    viewholder.imprintCityView.setText(text);
                    paramsCity.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                viewholder.imprintCityView.setLayoutParams(paramsCity);

                text = imprint.getPhone();
                final String phoneNumber = text;
                viewholder.imprintPhoneButton.setOnTouchListener(ProfileActivity.this);
                String _tag_touch = "q"+finalposition;
                viewholder.imprintPhoneButton.setTag(R.id.tag_touch, _tag_touch);

                params = viewholder.imprintPhoneButton.getLayoutParams();
                if (text == null || text.length() <= 0) {
                    params.height = 0;
                } else {
                    viewholder.imprintPhoneButton.setText(text);
                    if (text.startsWith("Fax:")) {
                        viewholder.imprintPhoneButton.setTextColor(Color.BLACK);
                        viewholder.imprintPhoneButton.setTypeface(null, Typeface.NORMAL);
                    } else {
                        viewholder.imprintPhoneButton.setTextColor(Color.BLUE);
                        viewholder.imprintPhoneButton.setTypeface(null, Typeface.BOLD);
                        viewholder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    if (!isFinishing()) {
                                        final AlertDialog dialog = new AlertDialog.Builder(ProfileActivity.this, android.app.AlertDialog.THEME_HOLO_LIGHT).create();
                                        dialog.setTitle("Do you want to call ?");
                                        dialog.setMessage(phoneNumber);

                                        dialog.setButton(dialog.BUTTON_NEGATIVE, "Cancel",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                        //Local, international, cancel
                                        if (1015 == MyGlobalApp.PUB_ID && 16 == MyGlobalApp.APP_ID) {
                                            dialog.setButton(dialog.BUTTON_POSITIVE, "Local",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            try {
                                                                String phoneNumberAlter = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                                                // drop the country code from a 10 digit number
                                                                if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
                                                                        && phoneNumberAlter.length() == 10 && phoneNumberAlter.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                                    phoneNumberAlter = phoneNumberAlter.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
                                                                }
                                                                String uri = String.format("tel:%s", phoneNumberAlter);
                                                                Intent intent = Intent.parseUri(uri, 0);
                                                                startActivityForResult(intent, 3456);
                                                                // Track clicking via Firebase
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("business_name", myImprint.getName());
                                                                bundle.putString("phone_number", myImprint.getPhone());
                                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), phoneNumber);
                                                            } catch (Exception exception) {
                                                            }
                                                        }
                                                    });
                                            dialog.setButton(dialog.BUTTON_NEUTRAL, "International",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            try {
                                                                String phoneNumberAlter = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                                                // add the country code to a short number
                                                                if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
                                                                        && phoneNumberAlter.length() < 9 && !phoneNumberAlter.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                                    phoneNumberAlter = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phoneNumberAlter);
                                                                }
                                                                String uri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneNumberAlter);
                                                                Intent intent = Intent.parseUri(uri, 0);
                                                                startActivityForResult(intent, 3456);
                                                                // Track clicking via Firebase
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("business_name", myImprint.getName());
                                                                bundle.putString("phone_number", myImprint.getPhone());
                                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), phoneNumber);
                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                    });
                                        } else {
                                            dialog.setButton(dialog.BUTTON_POSITIVE, "Call",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            try {
                                                                String phoneNumberAlter = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
                                                                if ((1015 == MyGlobalApp.PUB_ID && (5 == MyGlobalApp.APP_ID || 2 == MyGlobalApp.APP_ID || 18 == MyGlobalApp.APP_ID || 19 == MyGlobalApp.APP_ID)) || (phoneNumberAlter.length() != 10)) {
                                                                } else {
                                                                    phoneNumberAlter = String.format("1%s", phoneNumberAlter);
                                                                }
                                                                String uri;
                                                                if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phoneNumberAlter.length() >= 10) {
                                                                    if (MyGlobalApp.APP_ID == 19 && phoneNumberAlter.startsWith("0")) {
                                                                        phoneNumberAlter = phoneNumberAlter.substring(1);
                                                                    }
                                                                    uri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phoneNumberAlter);
                                                                } else {
                                                                    uri = String.format("tel:%s", phoneNumberAlter);
                                                                }
                                                                Intent intent = Intent.parseUri(uri, 0);
                                                                startActivityForResult(intent, 3456);
                                                                // Track clicking via Firebase
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("business_name", myImprint.getName());
                                                                bundle.putString("phone_number", myImprint.getPhone());
                                                                mFirebaseAnalytics.logEvent("click_to_call", bundle);
                                                                LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "8", Integer.toString(myImprint.getImprintID()), phoneNumber);
                                                            } catch (Exception exception) {
                                                            }
                                                        }
                                                    });
                                        }

                                        dialog.show();

                                        TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
                                        if (dialogMessage != null) {
                                            dialogMessage.setGravity(Gravity.CENTER);
                                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogMessage.getLayoutParams();
                                            params.topMargin = (int) (10 * MyGlobalApp.mScreenDensity);
                                            dialogMessage.setLayoutParams(params);
                                        }

                                        int alertTitleId = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                                        TextView alertTitle = (TextView) dialog.findViewById(alertTitleId);
                                        if (alertTitle != null) {
                                            alertTitle.setGravity(Gravity.CENTER);
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        });// end for call
                    } // end for phone number
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }// end for show phone number
                viewholder.imprintPhoneButton.setLayoutParams(params);

                // more than one element as MUTIPLE LOCATION
                params = viewholder.imprintMoreView.getLayoutParams();
                {
                    String morelabel = "";
                    int numberOfEmLocations=0;
                    for (int i=0; i<imprint.getElementList().size(); i++){
                        ImprintElement element = imprint.getElementList().get(i);
                        if ((element.getStreet() == null || element.getStreet().length() <=0 )
                                && (element.getCityStateZip() == null || element.getCityStateZip().length()<=0)
                                && (element.getGeoLocationIndex()<=-1) ) {

                        } else {
                            numberOfEmLocations++;
                        }
                    }
                    if (numberOfEmLocations>1){
                        morelabel= String.format("[+] %s (%d)", ProfileActivity.this.getApplicationContext().getString(R.string.MutipleLocations), imprint.getElementList().size());
                    } else if (imprint.getElementList().size() > 1){
                        morelabel= String.format("[+] %s (%d)", ProfileActivity.this.getApplicationContext().getString(R.string.MoreDetails), imprint.getElementList().size());
                    } else {
                        morelabel= "[+] More";
                    }
                    viewholder.imprintMoreView.setText(morelabel);
                }
                if (imprint.getElementList().size() > 1){
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else {
                    params.height = 0;
                }
                viewholder.imprintMoreView.setLayoutParams(params);

                // hide the annotation
                params = viewholder.imprintAnnotationView.getLayoutParams();
                params.width = 0;
                viewholder.imprintAnnotationView.setLayoutParams(params);

                String distanceAll = "";
                double distance = imprint.getDistance();
                if (MyGlobalApp.mShowDistanceMile == false) {
                    // 8046.72 km equals 5000 mi, so both units share the same cap. Farther
                    // distances show "8046+ km" or "5000+ mi", and negative ones show nothing.
                    if(distance>=0&&distance<8046.72) {
                        // 0.005 is added before the value is formatted with one decimal.
                        distanceAll = String.format(Locale.getDefault(), "%.1f km", distance+0.005);
                    }
                    else {
                        distanceAll = "8046+ km";
                    }
                } else{
                    if(distance>=0&&distance<5000) {
                        distanceAll = String.format(Locale.getDefault(), "%.1f mi", distance+0.005);
                    }
                    else {
                        distanceAll = "5000+ mi";
                    }
                }

                if (distance < 0) {
                    viewholder.imprintDistanceView.setText("");
                } else {
                    viewholder.imprintDistanceView.setText(distanceAll);
                    viewholder.imprintDistanceView.setTextAppearance(ProfileActivity.this, R.style.Text12Appearance);
                }

                //showRating
                params = viewholder.rateView.getLayoutParams();
                int mId = R.drawable.star0;

                double rating = imprint.getAverageRating();
                if (rating <= 0.0) {
                    params.height = 0;
                    params.width = 0;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (rating < 0.9) {
                        mId = R.drawable.star0_5;
                    } else if (rating >=0.9 && rating < 1.1) {
                        mId = R.drawable.star1;
                    } else if (rating >=1.1 && rating <1.9) {
                        mId = R.drawable.star1_5;
                    } else if (rating >=1.9 && rating <2.1) {
                        mId = R.drawable.star2;
                    } else if (rating >=2.1 && rating <2.9) {
                        mId = R.drawable.star2_5;
                    } else if (rating >=2.9 && rating <3.1) {
                        mId = R.drawable.star3;
                    } else if (rating >=3.1 && rating <3.9) {
                        mId = R.drawable.star3_5;
                    } else if (rating >=3.9 && rating <4.1) {
                        mId = R.drawable.star4;
                    } else if (rating >=4.1 && rating <4.9) {
                        mId = R.drawable.star4_5;
                    } else if (rating >=4.9) {
                        mId = R.drawable.star5;
                    }
                }

                try {
                    viewholder.rateView.setImageResource(mId);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError error) {
                    System.gc();
                }
                viewholder.rateView.setLayoutParams(params);

                //Show icon
                ViewGroup.LayoutParams paramwebsite = viewholder.globeView.getLayoutParams();
                ViewGroup.LayoutParams paramad = viewholder.adView.getLayoutParams();
                ViewGroup.LayoutParams paramcoupon = viewholder.couponView.getLayoutParams();
                ViewGroup.LayoutParams parammenu = viewholder.menuView.getLayoutParams();
                ViewGroup.LayoutParams paramvideo = viewholder.videoView.getLayoutParams();

                ViewGroup.LayoutParams paramemail = viewholder.emailView.getLayoutParams();

                // daily_specials and happy_hour icon in listview
                ViewGroup.LayoutParams paramdaily_specials = viewholder.dailySpecialView.getLayoutParams();
                ViewGroup.LayoutParams paramhappy_hour = viewholder.happyHourView.getLayoutParams();

                // URL
                //WebsiteAccessoryList
                if(imprint.isWebsite()){
                    paramwebsite.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramwebsite.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    paramwebsite.height = 0;
                    paramwebsite.width = 0;
                }

                // Coupon
                //CouponAccessoryList
                if(imprint.hasCoupon()){
                    paramcoupon.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramcoupon.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    paramcoupon.height = 0;
                    paramcoupon.width = 0 ;
                }

                // Menu
                //MenuAccessoryList
                ArrayList<String> menuList = imprint.getMenuList();
                if (menuList != null && menuList.size() > 0) {
                    parammenu.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    parammenu.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    parammenu.height = 0;
                    parammenu.width = 0;
                }

                // Video
                //VideoAccessoryList
                String videoURL = imprint.getVideoUrl();
                if (videoURL != null && videoURL.length() > 0){
                    paramvideo.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramvideo.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    paramvideo.height = 0;
                    paramvideo.width = 0;
                }

                // Advertisement
                //ADList
                ArrayList<String> imprintADList = imprint.getADImageList();
                if(imprintADList==null||imprintADList.size()==0){
                    paramad.height = 0;
                    paramad.width=0;
                }else{
                    paramad.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramad.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // email
                String emailAddress = imprint.getEmailAddress();
                if (emailAddress == null || emailAddress.length() == 0) {
                    paramemail.height = 0;
                    paramemail.width = 0;
                }else{
                    paramemail.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramemail.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }

                // driving
                ViewGroup.LayoutParams paramdrvingDirection = viewholder.drvingDirectionView.getLayoutParams();
                paramdrvingDirection.width = 0;
                paramdrvingDirection.height = 0;
                if (MyGlobalApp.mShowDrivingCarInListView) {
                    String street = imprint.getStreet();
                    String cityStatezip = imprint.getCityStateZip();
                    if ((street != null && street.length() > 0) || (cityStatezip != null && cityStatezip.length() > 0) || (imprint.getGeoLocationIndex() > -1)) {
                        paramdrvingDirection.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        paramdrvingDirection.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }

                viewholder.globeView.setLayoutParams(paramwebsite);
                viewholder.couponView.setLayoutParams(paramcoupon);
                viewholder.menuView.setLayoutParams(parammenu);
                viewholder.videoView.setLayoutParams(paramvideo);
                viewholder.adView.setLayoutParams(paramad);
                viewholder.emailView.setLayoutParams(paramemail);
                viewholder.drvingDirectionView.setLayoutParams(paramdrvingDirection);

                // daily_specials and happy_hour icon in listview
                paramdaily_specials.width = 0;
                paramdaily_specials.height = 0;
                paramhappy_hour.width = 0;
                paramhappy_hour.height = 0;

                ViewGroup.LayoutParams paramFacebook = viewholder.facebookView.getLayoutParams();
                ViewGroup.LayoutParams paramTwitter = viewholder.twitterView.getLayoutParams();
                ViewGroup.LayoutParams paramLinkedIn = viewholder.linkedView.getLayoutParams();
                ViewGroup.LayoutParams paramInstagram = viewholder.instagramView.getLayoutParams();
                ViewGroup.LayoutParams paramGooglePlus = viewholder.googlePlusView.getLayoutParams();
                ViewGroup.LayoutParams paramWhatsApp = viewholder.whatsappView.getLayoutParams();
                paramFacebook.height = 0;
                paramFacebook.width = 0;
                paramTwitter.height = 0;
                paramTwitter.width = 0;
                paramLinkedIn.height = 0;
                paramLinkedIn.width = 0;
                paramInstagram.height = 0;
                paramInstagram.width = 0;
                paramGooglePlus.height = 0;
                paramGooglePlus.width = 0;
                paramWhatsApp.height = 0;
                paramWhatsApp.width = 0;

                ArrayList<String> descriptionLIST = imprint.getProfileList();
                if (descriptionLIST != null && descriptionLIST.size() > 0) {
                    for (int K = 0; K < descriptionLIST.size(); K++) {
                        String strDescription = descriptionLIST.get(K);
                        int nameindex = strDescription.indexOf(":");
                        if (nameindex >= 0) {
                            String name = strDescription.substring(0, nameindex).trim();
                            String content = strDescription.substring(nameindex + 1).trim();

                            if (content.endsWith(";") == true) {
                                content = content.substring(0, content.length()-1).trim();
                            }

                            content = content.replaceAll(";", " | ");

                            if (content != null && content.length() > 0) {
                                // "daily specials" and "happy hour" entries show their icons; the
                                // social media entry shows one icon for each network named in its
                                // text.
                                if (name.equalsIgnoreCase("daily specials")) {
                                    paramdaily_specials.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    paramdaily_specials.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    continue;
                                } else if (name.equalsIgnoreCase("happy hour")) {
                                    paramhappy_hour.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    paramhappy_hour.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    continue;
                                } else if (name.equalsIgnoreCase(ProfileActivity.this.getApplicationContext().getString(R.string.SocialMediaSites))==true) {
                                    String[] Socialset = content.split("[|\n]");
                                    for (int m = 0; m < Socialset.length; m++) {
                                        String tempSocial = Socialset[m].replaceAll("&nbsp;", " ").trim();
                                        if (tempSocial != null && tempSocial.length() > 0) {
                                            if (tempSocial.contains("facebook")) {
                                                paramFacebook.height = (int) (20 * metrics.density);
                                                paramFacebook.width = (int) (20 * metrics.density);
                                            } else if (tempSocial.contains("twitter")) {
                                                paramTwitter.height = (int) (20 * metrics.density);
                                                paramTwitter.width = (int) (20 * metrics.density);
                                            } else if (tempSocial.contains("linkedin")) {
	                                            paramLinkedIn.height = (int)(20*metrics.density);
	                                            paramLinkedIn.width = (int)(20*metrics.density);
                                            } else if (tempSocial.contains("instagram")) {
	                                            paramInstagram.height = (int)(20*metrics.density);
	                                            paramInstagram.width = (int)(20*metrics.density);
                                            } else if (tempSocial.contains("google")) {
	                                            paramGooglePlus.height = (int) (20 * metrics.density);
	                                            paramGooglePlus.width = (int) (20 * metrics.density);
                                            }
                                        }//end for each element
                                    }// end for each line in social
                                }// end for social
                            }// content is not empty
                        }//end for :
                    }//end for KEY
                }//end for profile list

                viewholder.facebookView.setLayoutParams(paramFacebook);
                viewholder.twitterView.setLayoutParams(paramTwitter);
                viewholder.linkedView.setLayoutParams(paramLinkedIn);
                viewholder.instagramView.setLayoutParams(paramInstagram);
                viewholder.googlePlusView.setLayoutParams(paramGooglePlus);
                viewholder.whatsappView.setLayoutParams(paramWhatsApp);

                // daily_specials and happy_hour icon in listview
                viewholder.dailySpecialView.setLayoutParams(paramdaily_specials);
                viewholder.happyHourView.setLayoutParams(paramhappy_hour);

                //MMP-Decal
                ViewGroup.LayoutParams paramMMPDecal = viewholder.decalView.getLayoutParams();

                String text_mmp_decals = imprint.getMMPDecals();
                if (text_mmp_decals != null && text_mmp_decals.length() > 0) {
                    paramMMPDecal.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    paramMMPDecal.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    paramMMPDecal.width = 0;
                    paramMMPDecal.height = 0;
                }
                viewholder.decalView.setLayoutParams(paramMMPDecal);
                // end for MMP-Decal

                // first line of the description
                String fld_desc = imprint.getDescription();
                ViewGroup.LayoutParams paramFLDesc = viewholder.firstLineDescription.getLayoutParams();
				// The first line of the description is shown only for premium listings, and only
				// with the setting on.
				if (MyGlobalApp.mIncludeFirstLineDescriptionInList && vipLevel>0 && null!=fld_desc && fld_desc.length()>0) {
					viewholder.firstLineDescription.setText(fld_desc);
					paramFLDesc.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				} else {
					paramFLDesc.height = 0;
				}
				viewholder.firstLineDescription.setLayoutParams(paramFLDesc);
				// set event
                view.setOnTouchListener(ProfileActivity.this);
                view.setTag(R.id.tag_touch, _tag_touch);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Imprint imp = mItems.get(finalposition);
                    }
                });

                // left padding of the row
                int imprintRefHeight = 0;
                view.setPadding((int) (5 * metrics.density), imprintRefHeight, 0, 0);
            }
            return view;
        }
    } // end for ImprintRecommendedListAdapter

}
