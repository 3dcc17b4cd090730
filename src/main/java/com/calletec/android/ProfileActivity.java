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

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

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

	int currentImprintIndex = 0;
	ArrayList<Imprint> mImprintArrayList = null;

	Imprint myImprint = null;

	ArrayList<ProfileMenuItem> mMenuDataArrayList = null;

	ListView overlayPhoneListView;
	TextView mBusinessPhoneTitleTextView;
	LinearLayout overlayPhoneControLayout;
	TextView overlayPhoneCloseView;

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

		ArrayList<String> imageFullPath = new ArrayList<String>();
		try {

			//inserting adImage list
			if (myImprint.getADImageList() != null) {

				if(myImprint.getADImageList().size() == 2){ // two ad images: attach the accessory image only
					imageFullPath.add(mImprintAccessory.getPhysicalPath());
				}else {

					for (int i = 0; i < myImprint.getADImageList().size(); i++) {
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
		sharingIntent.putExtra("sms_body", message);

		//adding the AD image as attachment
		if (imageFullPath.size() == 1) {
			Uri myUri = null;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				myUri = FileProvider.getUriForFile(ProfileActivity.this, getApplicationContext().getPackageName() + ".fileprovider", new File(imageFullPath.get(0)));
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

			Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getApplicationContext().getString(R.string.ShareBusinessProfile));
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[0]));
			startActivity(chooserIntent);

		} else {

			startActivity(Intent.createChooser(sharingIntent, getApplicationContext().getString(R.string.ShareBusinessProfile)));
		}



		// send tracking
		LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, myImprint.getSectionID(), 7, "15", Integer.toString(myImprint.getImprintID()), "Share Email");
		mProgressbar.setVisibility(View.GONE);

	}

};


/**
 * Runs when the imprint category data has been retrieved;
 * rebuilds the profile detail view and scrolls back to the top.
 */
final Runnable mImprintCategoryListFinishUpdateResults = new Runnable() {
	public void run() {

		isRetrievingData = false;

		initImprintDetail();

		// scroll to top
		mProfiletScrollView.fullScroll(ScrollView.FOCUS_UP);

	}
};

}
