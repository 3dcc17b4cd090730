/*
 * Fetches ads from a remote ad service and shows the first one as a banner on whichever of three
 * registered screens (home, listing, profile) is current, optionally also posting a system
 * notification for it. Static setters register the activities, banner layouts, image buttons and
 * text views, and the static screen flags pick the target. loadAds builds the request from
 * constructor values and the current screen, then HttpGetter downloads and parses the JSON off the
 * UI thread into the shared static ads array and calls displayAds from onPostExecute. showAds
 * fills the texts, takes the image from the static bitmap cache or DownloadImageTask, wires a
 * click handler and starts an auto-hide timer. IxsaTroManager records when type-2 ads were seen so
 * that later requests exclude them during the refresh window.
 */
package ixsatro;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.calletec.android.BackgroundLocationService;
import com.calletec.android.BannerEvent;
import com.calletec.android.DealListActivity;
import com.calletec.android.DealRedeemActivity;
import com.calletec.android.ImprintCoupon;
import com.calletec.android.MyGlobalApp;
import com.calletec.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxsaTro {
	/**
	 * Request template whose placeholders loadAds fills in order; it formats with Locale.US so the
	 * three %f values always use a dot as the decimal separator.
	 */
	private static String ixsaTroAPI = "https://apiv2.ads-service.example/api/ads/index.php?action=get&adtypeid=%s&pubid=%s&appid=%s&key=%s&sort=random&app=1&lat=%f&lng=%f&radius=%f&userid=%d&deviceid=%s&devicetype=%d&view=%d&noads=%s";

	// Caching our requested bannerUrls
	private static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	// Ads currently retrieved from the server
	private static YwAd[] ads = null;

	// UI objects
	private static Activity sMainActivity = null;
	private static Activity sListingActivity = null;
	private static Activity sProfileActivity = null;

	/**
	 * Each screen has an image button, a banner container and two text views, registered through
	 * the static setters below.
	 */
	private static ImageButton sMainImageButton = null;
	private static ImageButton sListingsImageButton = null;
	private static ImageButton sProfileImageButton = null;

	/**
	 * The visibility of these containers decides whether displayAds fills a screen: it only fills
	 * a banner that is GONE or INVISIBLE.
	 */
	private static LinearLayout sMainBottomBanner = null;
	private static LinearLayout sListingBottomBanner = null;
	private static LinearLayout sProfileBottomBanner = null;

	private static TextView sMainCopyText = null;
	private static TextView sMainHeadlineText = null;

	private static TextView sListingCopyText = null;
	private static TextView sListingHeadlineText = null;

	private static TextView sProfileCopyText = null;
	private static TextView sProfileHeadlineText = null;

	/**
	 * Copied from the current ad by adjustLinearLayout and read by both banner animations,
	 * including the static hide, so they always describe the ad laid out last.
	 */
	private static int sAdTypeId = 0;
	private static int sPosition = 0;
	/**
	 * The setters below keep at most one of these true; the true one sets the request's view type
	 * and the banner displayAds fills.
	 */
	private static boolean isHomeScreen = false;
	private static boolean isListingScreen = false;
	private static boolean isProfileScreen = false;

	/**
	 * In seconds; zero or less turns off the automatic hide in showAds.
	 */
	private int mBannerDisplayTimeLimit;

	/**
	 * Joined with ';' into the adtypeid request parameter.
	 */
	private int mAdTypeIds[];
	private int mPubId;
	private int mAppId;
	private String mApiKey;
	private double mLat;
	private double mLng;
	private double mRadius;
	private int mUserId;
	private String mDeviceId;

	/**
	 * Reset to 0 in displayAds, so every lookup reads the first ad of the current array.
	 */
	private int adIndex = 0;

	/**
	 * Created by the first constructor and kept across instances, so the seen-ad history survives
	 * new IxsaTro objects.
	 */
	private static IxsaTroManager sAdsManager = null;

	private static boolean sDoShowNotifications = true;
	private NotificationManager mNM;


	/**
	 * Device and user ids are read only if the main activity, button and banner were registered
	 * before construction; otherwise mDeviceId stays null and mUserId 0, and String.format writes
	 * null as "null" in the request.
	 */
	public IxsaTro(int[] adTypeIds,
			int pubId,
			int appId,
			String apiKey,
			double lat,
			double lng,
			double radius,
			int bannerDisplayTimeLimit,
			int deviceType) {
		this.mAdTypeIds = adTypeIds;
		this.mPubId = pubId;
		this.mAppId = appId;
		this.mApiKey = apiKey;
		this.mLat = lat;
		this.mLng = lng;
		this.mRadius = radius;
		this.mBannerDisplayTimeLimit = bannerDisplayTimeLimit;

		if(sAdsManager == null){
			sAdsManager = new IxsaTroManager();
		}

		if(sMainActivity != null && sMainImageButton != null && sMainBottomBanner != null){
			mDeviceId = Settings.Secure.getString(sMainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			mUserId = MyGlobalApp.mLoginGlobalUser.getUserID();
		}
	}

	public static void setDoShowNotifications(boolean showNotifications){
		sDoShowNotifications = showNotifications;
	}

	/**
	 * True once any of the three screen setters has run.
	 */
	public static boolean hasScreenSet(){
		return isHomeScreen || isListingScreen || isProfileScreen;
	}

	/**
	 * Each screen setter clears the other two flags, so switching screens needs only one call.
	 */
	public static void setIsOnHomeScreen(){
		isHomeScreen = true;
		isListingScreen = false;
		isProfileScreen = false;
	}

	public static void setIsOnListingScreen(){
		isHomeScreen = false;
		isListingScreen = true;
		isProfileScreen = false;
	}

	public static void setIsOnProfileScreen(){
		isHomeScreen = false;
		isListingScreen = false;
		isProfileScreen = true;
	}

	/**
	 * Applies the global colour setting when it is non-empty; Color.parseColor throws on a
	 * malformed value, which is swallowed so the background simply stays as it was.
	 */
	private static void setBackGroundColor(LinearLayout linearLayout) {
		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length() > 0){
			try{
				linearLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
			}catch(Exception e){

			}
		}
	}

	public static void setMainActivity(Activity mainActivity){
		sMainActivity = mainActivity;
	}

	public static void setListingActivity(Activity listingActivity){
		sListingActivity = listingActivity;
	}

	public static void setProfileActivity(Activity profileActivity){
		sProfileActivity = profileActivity;
	}

	/**
	 * Registering a banner also applies the configured background colour to it.
	 */
	public static void setMainBannerBottom(LinearLayout bottomBanner){
		sMainBottomBanner = bottomBanner;
		setBackGroundColor(sMainBottomBanner);
	}

	public static void setListingsBannerBottom(LinearLayout bottomBanner){
		sListingBottomBanner = bottomBanner;
		setBackGroundColor(sListingBottomBanner);
	}

	public static void setProfileBannerBottom(LinearLayout bottomBanner){
		sProfileBottomBanner = bottomBanner;
		setBackGroundColor(sProfileBottomBanner);
	}

	public static void setMainImageButton(ImageButton main){
		sMainImageButton = main;
	}

	public static void setListingImageButton(ImageButton listing){
		sListingsImageButton = listing;
	}

	public static void setProfileImageButton(ImageButton profile){
		sProfileImageButton = profile;
	}

	public static void setMainCopyText(TextView text){
		sMainCopyText = text;
	}

	public static void setMainHeadlineText(TextView textView){
		sMainHeadlineText = textView;
	}

	public static void setListingCopyText(TextView text){
		sListingCopyText = text;
	}

	public static void setListingHeadlineText(TextView textView){
		sListingHeadlineText = textView;
	}

	public static void setProfileCopyText(TextView text){
		sProfileCopyText = text;
	}

	public static void setProfileHeadlineText(TextView textView){
		sProfileHeadlineText = textView;
	}

	/**
	 * Builds the short notification text and the ad's last-modified time, then posts through
	 * displayNotification. Example: name plus headline of 40 characters is cut to the first 32 and
	 * given " ..." for 36 characters.
	 */
	private void doNotification() {
		String adName = ads[adIndex].getName();
		String bannerHeadline = ads[adIndex].getHeadline();
		String adText = adName;
		if(bannerHeadline != null && bannerHeadline.length() != 0){
			adText = String.format("%s: %s", adName, bannerHeadline);
		}
		if( adText.length() > 32){
			adText = adText.substring(0, 32);
			adText = String.format("%s ...", adText);
		}

		SimpleDateFormat formatter = null;
		long sBannerLastSendDate = 0;
		String dateString = "";
		String end_datetime = "";
		// Pattern output is always 19 characters long, which the length check below relies on.
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // "2014-01-01 00:00:00"

		end_datetime = ads[adIndex].getLastModified();
		// Only a value of exactly 19 characters is parsed; a parse failure is logged and the
		// timestamp stays 0.
		if(end_datetime != "" && end_datetime != null && end_datetime.length() == 19){
			try {
				dateString = end_datetime;
				Date date = formatter.parse(dateString);
				sBannerLastSendDate = date.getTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		int newNotiCount = 1;
		String addtitle = "1 Notification Nearby";
		// The millisecond value is narrowed to int and then incremented; 0 is passed when no date
		// was parsed.
		displayNotification(newNotiCount, adText, addtitle, sBannerLastSendDate > 0 ? (int)sBannerLastSendDate + 1 : 0, 0);
	}

	/**
	 * Makes sure the notification channel exists, stamps the global last-notification time, then
	 * replaces any existing notifications according to the counts.
	 */
	private void displayNotification(int newNotiCount, String innerHtml, String addtitle, int newdealNotificationLastTimeStamp, int builtNotiCount) {

		mNM = (NotificationManager) MyGlobalApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is created only when absent, so repeated calls reuse it.
			if (mNM.getNotificationChannel(BackgroundLocationService.NOTIFICATION_CHANNEL_ID) == null) {
				NotificationChannel notificationChannel = new NotificationChannel(BackgroundLocationService.NOTIFICATION_CHANNEL_ID,
						BackgroundLocationService.Service_Channel_Name, NotificationManager.IMPORTANCE_DEFAULT);
				notificationChannel.setLightColor(Color.BLUE);
				notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
				notificationChannel.enableLights(true);
				mNM.createNotificationChannel(notificationChannel);
			}
		}

		MyGlobalApp.NOTIFICATION_LAST_DATE = System.currentTimeMillis();

		//--- Create Notification ---------------------------
		if(ads.length > 0){
			//--- Already have new noti
			if(newNotiCount > 0){
				// Example: a count of 1 gives "1 New Notification!", a count of 3 gives "3 New
				// Notifications!". doNotification always passes 1, so it takes this branch.
				String plural = (newNotiCount > 1) ?  "s" : "";
				String title =  String.format("%d New Notification%s!",newNotiCount, plural);
				String innerhtml =  String.format("%s\n%s", addtitle, innerHtml);
				MyGlobalApp.dealNotificationLastTimeStamp = newdealNotificationLastTimeStamp;
				mNM.cancelAll();
				showNotification(title, addtitle, innerhtml);
			}else{
				// Reached only with a count of 0: re-posts when notifications were built or the
				// last one was not tapped, which showNotification resets to false.
				if(builtNotiCount > 0 || MyGlobalApp.mDealNotificationClicked == false){
					mNM.cancelAll();
					showNotification(addtitle, "", "");
				}
			}
		}else{
			mNM.cancelAll();
		}

	}

	/**
	 * Posts one notification that opens the deal list when tapped.
	 */
	private void showNotification(String title, String msgbox11, String msgbox12) {
		// The current time narrowed to int serves as both the notification id and the
		// PendingIntent request code, so each notification keeps its own intent.
		int msgId = (int) System.currentTimeMillis();
		NotificationCompat.Builder mBuilder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mBuilder = new NotificationCompat.Builder(MyGlobalApp.getAppContext()) // support 25 has no channel argument: set below
					.setSmallIcon(R.mipmap.icon)
					.setAutoCancel(true)
					.setContentTitle(title)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msgbox12))
					.setContentText(msgbox11);
		}else{
			mBuilder = new NotificationCompat.Builder(MyGlobalApp.getAppContext())
					.setSmallIcon(R.mipmap.icon)
					.setAutoCancel(true)
					.setContentTitle(title)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msgbox12))
					.setContentText(msgbox11);
		}

		// Opens the deal list with sort option index 1; SINGLE_TOP reuses that activity if it is
		// already on top.
		Intent showTaskIntent = new Intent(MyGlobalApp.getAppContext(), DealListActivity.class);
		showTaskIntent.putExtra("CouponSortOptionIndex", 1);
		showTaskIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(MyGlobalApp.getAppContext(), msgId, showTaskIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);

		Notification notification = mBuilder.build();
		// Android O and later do not show a notification without a channel, so the built
		// notification is rebuilt with the channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notification = Notification.Builder.recoverBuilder(MyGlobalApp.getAppContext(), notification).setChannelId(BackgroundLocationService.NOTIFICATION_CHANNEL_ID).build();
		}
		mNM.notify(msgId, notification);
		// The stored id and the reset clicked flag are global state read elsewhere, including the
		// else branch of displayNotification.
		MyGlobalApp.NOTIFICATION_LAST_ID = msgId;
		MyGlobalApp.mDealNotificationClicked = false;
	}

	/**
	 * Does nothing without ads. Posts a notification for a type-2 first ad when enabled, then
	 * fills the current screen's banner only if it is registered and not already visible, so a
	 * showing banner is never replaced. All three screens are gated on the main screen's views
	 * being registered.
	 */
	public void displayAds(){
		if(ads != null && ads.length > 0){
			Activity activity = null;
			ImageButton imageButton = null;
			LinearLayout bottomBanner = null;
			int viewType = 0;
			adIndex = 0;
			if(sDoShowNotifications && ads[adIndex].getAdTypeId() == 2){
				doNotification();
			}

			if(sMainActivity != null && sMainImageButton != null && sMainBottomBanner != null){
				activity = sMainActivity;
				imageButton = sMainImageButton;
				bottomBanner = sMainBottomBanner;
				// View types 1, 2 and 4 match the values loadAds sends for the same screens.
				viewType = 1;
				if(isHomeScreen && bottomBanner != null&& imageButton != null && activity != null && (bottomBanner.getVisibility() == View.GONE || sMainBottomBanner.getVisibility() == View.INVISIBLE)){
					adjustLinearLayout(sMainBottomBanner);
					showAds(sMainCopyText, sMainHeadlineText, sMainActivity, sMainImageButton, sMainBottomBanner, viewType, mBannerDisplayTimeLimit);
				}
				if(isListingScreen && sListingBottomBanner != null && sListingsImageButton != null && sListingActivity != null && ( sListingBottomBanner.getVisibility() == View.GONE || sListingBottomBanner.getVisibility() == View.INVISIBLE)){
					adjustLinearLayout(sListingBottomBanner);
					showAds(sListingCopyText, sListingHeadlineText, sListingActivity, sListingsImageButton, sListingBottomBanner, 2, mBannerDisplayTimeLimit);
				}
				if(isProfileScreen && sProfileBottomBanner != null && sProfileImageButton != null && sProfileActivity != null && (sProfileBottomBanner.getVisibility() == View.GONE || sProfileBottomBanner.getVisibility() == View.INVISIBLE)){
					adjustLinearLayout(sProfileBottomBanner);
					showAds(sProfileCopyText, sProfileHeadlineText, sProfileActivity, sProfileImageButton, sProfileBottomBanner, 4, mBannerDisplayTimeLimit);
				}
			}
		}
	}

	/**
	 * Positions the banner inside its parent using the current ad's type and position. The cast
	 * requires the banner's parent to be a RelativeLayout. Margins are in pixels and change only
	 * for types 3 and 13.
	 */
	private void adjustLinearLayout(LinearLayout linearLayout){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
		sAdTypeId = ads[adIndex].getAdTypeId();
		sPosition = ads[adIndex].getPosition();
		if(sAdTypeId == 3){
			params.setMargins(8, 8, 8, 8);
		}else if(sAdTypeId == 13){
			params.setMargins(0, 0, 0, 0);
		}

		// Position 1 aligns to the top, 2 right, 3 bottom, 4 left, 5 centres vertically. Each case
		// resets the other four rules because the params object persists across ads; other values
		// keep the previous rules.
		switch(sPosition){
		case 1:
			// A subject of 0 turns a rule off, a non-zero subject turns it on.
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			break;
		case 2:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			break;
		case 3:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			break;
		case 4:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			break;
		case 5:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			break;
		default:
			break;
		}

	}

	/**
	 * Everything runs on the activity's UI thread. Empty texts hide their views; the image shows
	 * at once from the cache, or the banner stays hidden until DownloadImageTask finishes. A new
	 * click listener and, when enabled, an auto-hide timer are set up on each call.
	 */
	private void showAds(final TextView copyTextView, final TextView headlineTextView, final Activity activity, final ImageButton imageButton, final LinearLayout linearLayout, final int viewType, final int bannerDisplayTimeLimit){
		if(activity != null && imageButton != null && linearLayout != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(copyTextView != null){
						String copyText = ads[adIndex].getCopyText();
						if(copyText != null && copyText.length() > 0){
							copyTextView.setVisibility(View.VISIBLE);
							copyTextView.setText(copyText);
						}else{
							copyTextView.setVisibility(View.GONE);
						}
					}
					if(headlineTextView != null){
						String headlineText = ads[adIndex].getHeadline();
						if(headlineText != null && headlineText.length() > 0){
							headlineTextView.setVisibility(View.VISIBLE);
							headlineTextView.setText(headlineText);
						}else{
							headlineTextView.setVisibility(View.GONE);
						}
					}
					String imageHref = ads[adIndex].getImageHref();
					if( imageButton != null && imageHref != ""){
						if(cache.containsKey(imageHref)){
							Bitmap bitmap = (Bitmap) cache.get(imageHref);
							imageButton.setImageBitmap(bitmap);
							linearLayout.setVisibility(View.VISIBLE);
							adjustUI(bitmap, imageButton, linearLayout, copyTextView, headlineTextView);
							showBannerAnimation(activity, linearLayout);
						} else {
							// Hidden while downloading; DownloadImageTask's onPostExecute makes it
							// visible, or leaves it hidden if the download fails.
							linearLayout.setVisibility(View.GONE);
							DownloadImageTask task = new DownloadImageTask(imageButton, linearLayout, copyTextView, headlineTextView, activity);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								// The thread-pool executor keeps the download from queuing behind
								// other AsyncTasks such as HttpGetter.
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageHref);
							}else{
								task.execute(imageHref);
							}
						}
					} else {
						// Without an image the banner is only animated in.
						showBannerAnimation(activity, linearLayout);
					}
					if(imageButton != null){
						// The handler reads ads[adIndex] when tapped, so after a later load it
						// refers to the first ad of the new array. Any exception is swallowed, so
						// a failed tap does nothing.
						imageButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									int userID = MyGlobalApp.mLoginGlobalUser.getUserID();
									int pubId = MyGlobalApp.PUB_ID;
									int appId = MyGlobalApp.SEARCH_APP_ID;
									String searchKey = MyGlobalApp.mDealSearchKey;

									// For the listed publisher and app ids the click is logged
									// with a fixed search key, publisher 1042 and app 1.
									if(1042 == MyGlobalApp.PUB_ID  || 1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)){
										searchKey = "YOUR_DEAL_SEARCH_KEY";
										pubId = 1042;
										appId = 1;
									}

									BannerEvent.logClick(searchKey,
											pubId,
											ads[adIndex].getAdId(),
											viewType,
											mDeviceId,
											userID,
											appId);

									YwAd imprint = ads[adIndex];
									int adTypeId = imprint.getAdTypeId();
									int actionId = imprint.getActionId();

									// Zeros and empty strings fill the coupon fields that an ad
									// does not supply.
									ImprintCoupon onClickedBanner = new ImprintCoupon(imprint.getName(), imprint.getHeading(), "", "", "", "", imprint.getAdId(), adTypeId,
											imprint.getHeadline(), imprint.getCopyText(), imprint.getStartDate(), imprint.getEndDate(), 0, 0, imprint.getImageHref(),
											imprint.getAdType(), imprint.getHasQR(), imprint.getSearchCities(), imprint.getLastModified(), imprint.getIsSponsored(),
											imprint.getDistance(), 0, imprint.getDoesRequireLogin(), 0, imprint.getId(), imprint.getHeadingId(), imprint.getBookId(),
											imprint.getLat(), imprint.getLng(), 0, imprint.getAction(), imprint.getOnClickURL(), 0, 0);

									// Type-2 ads open the redeem screen with the coupon as extras;
									// every other type goes through the global banner search.
									if(adTypeId == 2){
										Intent intent = new Intent(activity, DealRedeemActivity.class);
										intent.putExtras(onClickedBanner.toBundle());
										activity.startActivity(intent);
									}else {
										MyGlobalApp.searchImprintBanner(onClickedBanner, activity);
									}
								} catch (Exception e) {
								}
							}
						});
					}
					// Armed only if the app is in the foreground when the banner is shown.
					// Example: a limit of 10 checks after 10000 ms and then every 10000 ms while
					// the banner is not yet visible, for instance during a download.
					if(bannerDisplayTimeLimit > 0){
						if(MyGlobalApp.isAppInForeground(MyGlobalApp.getAppContext())){
							final Timer myTimer = new Timer();
							TimerTask doAsyncTask = new TimerTask() {
								public void run() {
									// The Timer thread may not touch views, so the hide is posted
									// to the UI thread; the timer cancels itself after the first
									// hide.
									if(linearLayout.getVisibility() == View.VISIBLE){
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												hideBannerAnimation(activity, linearLayout);
											}
										});
										myTimer.cancel();
									}
								}
							};
							myTimer.schedule(doAsyncTask, bannerDisplayTimeLimit * 1000, bannerDisplayTimeLimit * 1000);
						}
					}
				}
			});
		}
	}

	/**
	 * Static and driven by sAdTypeId and sPosition of the ad laid out last. Type 13 slides out in
	 * the direction set by position 3 versus any other position and becomes GONE when the
	 * animation ends; other types fade out over 250 ms while the view is set GONE at once.
	 */
	public static void hideBannerAnimation(final Activity activity, final LinearLayout linearLayout) {
		if( sAdTypeId == 13){
			Animation anim = null;
			if(sPosition == 3){
				anim = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_banner_top_bottom);
			}else{
				anim = AnimationUtils.loadAnimation(activity, R.anim.slide_top_banner_bottom_top);
			}
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					activity.runOnUiThread(new Runnable(){
						public void run(){
							linearLayout.clearAnimation();
							linearLayout.setVisibility(View.GONE);
						}
					});
				}
			});
			linearLayout.startAnimation(anim);
		} else {
			AlphaAnimation anim = new AlphaAnimation( 1.0f, 0.0f);
			anim.setDuration(250);
			linearLayout.startAnimation(anim);
			linearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirrors hideBannerAnimation: type 13 slides in and becomes VISIBLE at the end, other types
	 * are made visible first and then fade in over 250 ms.
	 */
	private void showBannerAnimation(final Activity activity, final LinearLayout linearLayout) {
		if( sAdTypeId == 13){
			Animation anim = null;
			if( sPosition == 3){
				anim = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_banner_bottom_top);
			}else{
				anim = AnimationUtils.loadAnimation(activity, R.anim.slide_top_banner_top_bottom);
			}
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					activity.runOnUiThread(new Runnable(){
						public void run(){
							linearLayout.clearAnimation();
							linearLayout.setVisibility(View.VISIBLE);
						}
					});
				}
			});
			linearLayout.startAnimation(anim);
		} else {
			AlphaAnimation anim = new AlphaAnimation( 0.0f, 1.0f);
			linearLayout.setVisibility(View.VISIBLE);
			anim.setDuration(250);
			linearLayout.startAnimation(anim);
		}
	}

	/**
	 * A height-to-width ratio above 0.80 lays the image beside the text, otherwise above it.
	 * Example: 100x90 gives 0.9, horizontal; 320x50 gives about 0.16, vertical. Switching happens
	 * only when the orientation differs, so repeated calls change nothing. Both text views must be
	 * non-null when a switch happens, and zero-sized images are skipped.
	 */
	private void adjustUI(Bitmap result, ImageButton imageButton, LinearLayout linearLayout, TextView copyTextView, TextView headlineTextView) {
		// Tall images sit beside the text, wide images above it
		if(result != null && result.getWidth() != 0 && result.getHeight() != 0){
			if((double) result.getHeight()/result.getWidth() > 0.80 ){
				if(linearLayout.getOrientation() == LinearLayout.VERTICAL){
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					copyTextView.setGravity(Gravity.LEFT);
					headlineTextView.setGravity(Gravity.LEFT);
					imageButton.setPadding(0,0,14,0);
					// The params object is changed in place.
					ViewGroup.LayoutParams  layoutParams = imageButton.getLayoutParams();
					layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
			}else{
				if(linearLayout.getOrientation() == LinearLayout.HORIZONTAL){
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					copyTextView.setGravity(Gravity.CENTER);
					headlineTextView.setGravity(Gravity.CENTER);
					imageButton.setPadding(0,0,0,0);
					ViewGroup.LayoutParams  layoutParams = imageButton.getLayoutParams();
					layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				}
			}
		}
	}

	/**
	 * Downloads one banner image and, on success, shows it in the views captured at creation; a
	 * null result leaves the banner hidden.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageButton bmImage;
		LinearLayout layout;
		TextView mCopyTextView;
		TextView mHeadlineTextView;
		Activity mActivity;

		public DownloadImageTask(ImageButton imageButton, LinearLayout linearLayout, TextView copyTextView, TextView headlineTextView, Activity activity) {
			this.bmImage = imageButton;
			this.layout = linearLayout;
			this.mCopyTextView = copyTextView;
			this.mHeadlineTextView = headlineTextView;
			this.mActivity = activity;
		}

		/**
		 * Runs on a background thread; any failure is logged and yields null.
		 */
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = FirebasePerfUrlConnection.openStream(new URL(urldisplay));
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}

			// Stores the result under its URL even when it is null.
			cache.put(urldisplay, mIcon11);
			return mIcon11;

		}

		protected void onPostExecute(Bitmap result) {
			if(result == null){
				return;
			}
			bmImage.setImageBitmap(result);
			layout.setVisibility(View.VISIBLE);
			adjustUI(result, bmImage, layout, mCopyTextView, mHeadlineTextView);
			showBannerAnimation(mActivity, layout);
		}
	}

	/**
	 * Builds the request for the current screen and starts HttpGetter; display happens later in
	 * its onPostExecute.
	 */
	public void loadAds (){

		// 1, 2 or 4 for home, listing or profile; 0 when no screen flag is set.
		int viewType = 0;
		if(isHomeScreen){
			viewType = 1;
		}else if(isListingScreen){
			viewType = 2;
		}else if(isProfileScreen){
			viewType = 4;
		}


		// Example: ids {2, 13} give "2;13"; an empty array gives "".
		String adtypeids = "";
		for(int ii = 0; ii < mAdTypeIds.length; ii++){
			adtypeids += mAdTypeIds[ii];
			if(ii < mAdTypeIds.length - 1) {
				adtypeids += ";";
			}
		}

		// Type-2 ads seen within the refresh window, joined the same way so the server can leave
		// them out.
		ArrayList<Integer> noAds = sAdsManager.getAdsThatShouldNotBeRetrieved();
		String noAdsString = "";
		for(int ii = 0; ii < noAds.size(); ii++){
			noAdsString += noAds.get(ii);
			if(ii < noAds.size() - 1) {
				noAdsString += ";";
			}
		}

		String urlDeviceID = mDeviceId;

		String url = String.format(Locale.US,
				IxsaTro.ixsaTroAPI,
				adtypeids,
				mPubId,
				mAppId,
				mApiKey,
				mLat,
				mLng,
				mRadius,
				mUserId,
				urlDeviceID,
				21,
				viewType,
				noAdsString
				);

		HttpGetter getter = new HttpGetter();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		}else{
			getter.execute(url);
		}
	}

	/**
	 * Downloads the ad JSON and parses it on the background thread. onPostExecute always calls
	 * displayAds, so after a failed request the previously loaded ads are shown again.
	 */
	private class HttpGetter extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			try {
				StringBuilder builder = new StringBuilder();
				HttpResponse response = FirebasePerfHttpClient.execute(new DefaultHttpClient(), new HttpGet(urls[0]));
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Any status other than 200 is only logged; the response lines are joined without
				// their line breaks.
				if(statusCode == 200){
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while((line = reader.readLine()) != null){
						builder.append(line);
					}
					// Parse errors are caught by the handlers below and only logged.
					parseAds(builder.toString());
				} else{
					Log.e("Getter", "Failed to download file");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}

		/**
		 * Expects an object with an integer "numads" and an "ads" array. Each ad's id and type are
		 * reported to the manager before its YwAd is built, so seen times are recorded as soon as
		 * ads arrive.
		 */
		private void parseAds(String response) throws JSONException {

			JSONObject jObj = new JSONObject(response);
			int numAds = jObj.getInt("numads");
			JSONArray JSONads = jObj.getJSONArray("ads");
			ads = new YwAd[numAds];
			for(int ii = 0; ii < JSONads.length(); ii++){
				JSONObject jAd = JSONads.getJSONObject(ii);
				sAdsManager.thisAdHasBeenSeen(jAd.getInt("adid"), jAd.getInt("adtypeid"));
				ads[ii] = new YwAd(jAd);
			}
		}

		@Override
		protected void onPostExecute(String results) {
			try{
				displayAds();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tracks when type-2 ads were last received so loadAds can exclude them; lookups are a linear
	 * scan and entries are only ever refreshed, not removed.
	 */
	protected class IxsaTroManager {
		private ArrayList<IxsaTroManagerElement> mAds = new ArrayList<>();

		public IxsaTroManager(){};

		/**
		 * Example: with a refresh frequency of 30 minutes, an ad seen at time t is excluded until
		 * t + 1,800,000 ms.
		 */
		public ArrayList<Integer> getAdsThatShouldNotBeRetrieved(){
			long currentTime = System.currentTimeMillis();
			ArrayList<Integer> noAds = new ArrayList<>();
			for(int ii = 0; ii < this.mAds.size(); ii++){
				if(this.mAds.get(ii).getAdTypeId() != 2){
					continue;
				}
				if(this.mAds.get(ii).getTimeStamp() + MyGlobalApp.dealrefreshfrequency * 60 * 1000 > currentTime){
					noAds.add(this.mAds.get(ii).getAdId());
				}
			}
			return noAds;
		}

		/**
		 * Other types are ignored; a known id gets its time refreshed, a new id is appended, so
		 * each id appears at most once.
		 */
		public void thisAdHasBeenSeen(int adId, int adTypeId){
			if(adTypeId == 2){
				int ii = inList(adId);
				if(ii >= 0){
					this.mAds.get(ii).setTimeStamp();
				}else{
					this.mAds.add(new IxsaTroManagerElement(adId, adTypeId));
				}
			}
		}

		/**
		 * Index of the first entry with this id, or -1 when absent.
		 */
		private int inList(int adId){
			for(int ii = 0; ii < this.mAds.size(); ii++){
				if(this.mAds.get(ii).getAdId() == adId){
					return ii;
				}
			}
			return -1;
		}

	}

	/**
	 * One seen ad; its timestamp is set on creation and again by setTimeStamp.
	 */
	protected class IxsaTroManagerElement {
		private int mAdId;
		private int mAdTypeId;
		private long mTimeStamp;

		public IxsaTroManagerElement(int adId, int adTypeId){
			this.mAdId = adId;
			this.mAdTypeId = adTypeId;
			this.mTimeStamp = System.currentTimeMillis();
		}

		public int getAdTypeId(){
			return this.mAdTypeId;
		}

		public int getAdId(){
			return this.mAdId;
		}

		public long getTimeStamp(){
			return this.mTimeStamp;
		}

		public void setTimeStamp(){
			this.mTimeStamp = System.currentTimeMillis();
		}
	}

}
