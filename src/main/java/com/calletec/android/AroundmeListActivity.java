/*
 * Shows nearby businesses around the stored home location as a scrolling list, a map of pins and a
 * strip of ad banners. A sort choice, the first resume or a refresh request calls
 * searchImprintResult, which builds a paged search URL. updateResponseSearchResultDataAsyn then
 * parses the listings and collects the banners on a worker thread and posts
 * mImprintListFinishUpdateResults, which rebuilds banners, markers and the adapter on the UI
 * thread. When the list nears its end, the "&p=N" value in mDataRetrievedURL is raised to fetch
 * the next page. When scrolling stops, the pins are redrawn around the first visible row.
 */
package com.calletec.android;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;
import java.io.InputStream;
import android.net.ConnectivityManager;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import android.location.Location;
import android.view.SurfaceView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import android.net.Uri;
import android.text.Html;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;
import java.util.List;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The activity is its own touch listener, map-interaction callback, back-restore listener and
 * map-ready callback. onTouch returns false, so rows and the list keep their normal touch
 * handling. restoreViewStates is the shared way to close the search panel and show the results
 * again. Almost all state lives in package-private fields that the worker thread, the UI runnables
 * and the inner adapters all read and write directly.
 */
public class AroundmeListActivity extends FragmentActivity implements
	android.view.View.OnTouchListener,
	TouchableWrapper.UpdateMapAfterUserInterection,
	OnBackRestoreListener, OnMapReadyCallback {

	/**
	 * Created in onCreate and used for the screen-view event in onResume, the search event in
	 * searchImprintResult, and the click events in the profile overlay and list rows.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Becomes true in onStart only when a usable tracker ID is set for the start location.
	 * mTracker is assigned only in that same branch, so every mTracker call in this class is
	 * guarded by this flag.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;

	/**
	 * The system inflater, fetched once in onCreate. It inflates the map fragment layout, the
	 * banner layout that getADBannerHight measures, and the content of the hours and profile
	 * overlays.
	 */
	LayoutInflater mAppInflater = null;

	/**
	 * Activity-private preferences opened in onCreate, kept on the activity for reuse.
	 */
	SharedPreferences mAppPrefs; //General Persistent prefs
	ProgressBar mProgressbar;

	/**
	 * The full search URL of the current query, set by searchImprintResult with "&p=0". The scroll
	 * listener rewrites the page value in place each time it asks for another page, so this string
	 * always holds the page last requested.
	 */
	String mDataRetrievedURL;
	String mBannerDataRetrievedURL;

	/**
	 * Set from IP_Methods.isTablet in onCreate. Tablets may rotate freely while phones are locked
	 * to portrait. Tablets also size wide banners to 300dp instead of the screen width.
	 */
	private boolean mIsTabletApp = false;

	/**
	 * The height of the collapsed map in dp. The expand button multiplies it by the screen density
	 * when it shrinks the map again.
	 */
	private static final int MAP_HEIGHT_DPI = 180;
	/**
	 * A status bar height in dp, kept next to the map height constant.
	 */
	private static final int STATUS_BAR_HEIGHT_DPI = 24;

	/**
	 * The top strip inflated from its stub in onCreate. The scroll listener slides it away when
	 * the list scrolls down and brings it back when the list scrolls up or returns to the first
	 * row.
	 */
	RelativeLayout subTopBannerMenuView;

	/**
	 * The banners for the current search. The worker thread refills this list from feed banners,
	 * single-ad lookups and CMS ads. The flipper, the stacked banner views and the banner click
	 * handlers then read it by index through the "bN" view tags.
	 */
	ArrayList<ImprintCoupon> mImprintADBannerList;
	/**
	 * The banners parsed from the search feed. It is cleared and refilled on every response and
	 * then turned into coupons in updateResponseSearchResultDataAsyn.
	 */
	ImprintBannerList mImprintBannerList;

	/**
	 * A flipper holding exactly three image views. mBannerUpdateResults cycles through them and
	 * reloads the view that is off screen, so any number of banners can rotate through only three
	 * views.
	 */
	private InfoPages_ViewFlipper bannerViewFlipper;
	private ImageView bannerImgView1;
	private ImageView bannerImgView2;
	private ImageView bannerImgView3;

	/**
	 * Holds the search fragment. It is visible only while the user is typing a search and is
	 * swapped with the results container and the sticky header.
	 */
	LinearLayout mSearchContainerLayout;
	FragmentSearchKeyword searchInterfaceFragment;	

	/**
	 * The vertical container that holds the stacked banner views in the list header mode. It is
	 * emptied at the start of every result update.
	 */
	private LinearLayout mBannerLayoutContainer;
	LinearLayout mMapviewFragmentContainer;


	RelativeLayout mStickyHeaderLayout;

	LinearLayout mOneRowImprintContainer;
	LinearLayout mProfileControLayout;
	LinearLayout mHoursControLayout;

	RelativeLayout mMapviewContainer;
	RelativeLayout mListviewContainer;


	/**
	 * Screen metrics captured once in onCreate. They size the expanded map, the collapsed map, the
	 * social icons and the row position in toggleExpandToDisplayRow.
	 */
	DisplayMetrics mScreenMetrics;
	/**
	 * True while the map fills most of the screen. The back button and the toggle both check it,
	 * and the one-row preview is shown only in this state.
	 */
	boolean isGooglemapFullyExpand = false;
	ImageView mMapToggleExpandButton;

	/**
	 * Null until onMapReady delivers the map. createMapView and onUpdateMapAfterUserInterection
	 * return at once while it is null, so they are safe to call before the map exists.
	 */
	GoogleMap googleMapView = null;
	/**
	 * Maps each marker back to the index of its listing in mImprintList. Extra address markers of
	 * a listing map to the same index, so tapping any of them selects the same row.
	 */
	HashMap<Marker, Integer> marker2ImprintMap;
	/**
	 * Maps a listing index to its main marker. It is cleared every time the markers are redrawn,
	 * so it only covers the listings in the current marker window.
	 */
	SparseArray<Marker> imprintIndexMarkerMap; 

	/**
	 * The last camera target seen after the user moved the map or after a camera change. It is set
	 * but not used to start a new search.
	 */
	LatLng gMapCenterPosition = null;

	ListView imprintSearchListView;
	ImprintSearchListAdapter islAdapter;

	/**
	 * The parsed listings of every page fetched so far. Page 0 replaces it and later pages append
	 * to it. The worker thread writes it while the adapter shows a separate copy.
	 */
	ArrayList<Imprint> mImprintList;
	/**
	 * The copy of mImprintList given to the adapter. The worker thread can rebuild mImprintList on
	 * the next page while the list keeps showing this snapshot until the finish runnable swaps it.
	 */
	ArrayList<Imprint> mAdapterImprintList;

	/**
	 * The map centre in microdegrees, that is degrees times one million. It starts at the home
	 * location and may move to the centre of the response's bounding box. It is divided by 1E6
	 * wherever a LatLng is built.
	 */
	int mMapcenterLatitudeE6;
	int mMapcenterLongitudeE6;

	/**
	 * The corners of the bounding box from the last response, stored in microdegrees.
	 */
	int mTopRightLatitudeE6;
	int mTopRightLongitudeE6;

	int mBottomLeftLatitudeE6;
	int mBottomLeftLongitudeE6;

	/**
	 * The search location in microdegrees. It is set together with the map centre whenever a
	 * bounding box is adopted.
	 */
	int mSearchLocationLatitudeE6;
	int mSearchLocationLongitudeE6;

	/**
	 * The total listing count reported by the server under "lct". A new page is requested only
	 * while mImprintList holds fewer listings than this. An empty page caps the value at the
	 * current list size.
	 */
	int mMaxTotalImprintCount;

	/**
	 * A one-shot flag. When it is false, the next onScroll call only sets it back to true and does
	 * nothing else.
	 */
	boolean mIsSearchListScrollable=true;	

	/**
	 * Row heights keyed by list position, filled as each row becomes the first visible one.
	 * getScroll adds them up to estimate the scroll offset in pixels.
	 */
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

	/**
	 * A 20-pixel threshold constant. The scroll listener instead computes its own 20dp offset from
	 * the screen density.
	 */
	final int OFFSET_Y_DELTA = 20;
	/**
	 * The estimated scroll offset at the last decision to hide or show the strip. onScroll
	 * compares the current offset with it to tell which way the list moved.
	 */
	int mScrollTopPosition = 0;
	/**
	 * The listing chosen by a row tap, a marker tap or the list selection. It is -1 until
	 * something is chosen, and toggleExpandToDisplayRow treats any negative value as 0. The
	 * adapter highlights the row at this index.
	 */
	int mSelectedImprintIndex = -1;
	/**
	 * The first visible row from the last scroll. Idle scrolling and the finish runnable centre
	 * the marker window on it, and the finish runnable restores the list to it.
	 */
	int mPrevScrolledImprintIndex = 0;
	/**
	 * The selected annotation. Scrolling, marker info clicks and row clicks all reset it to -1.
	 */
	int mSelectAnnotationIndex=-1;

	int mFlingImprintListIndex = -1;
	int mFlingBannerListIndex = -1;

	/**
	 * A counter that gives the next geo-location index to listings and ad banners that have
	 * coordinates. It is reset for a new search but keeps counting across pages, so indices stay
	 * unique within one search.
	 */
	int dataAnnotationNumber = 0;
	/**
	 * The zero-based page number currently written in mDataRetrievedURL. While it is 0, a parsed
	 * response replaces the list instead of appending to it.
	 */
	int currentPageNumber = 0;

	/**
	 * Counters for the page being fetched. They restart at each page request, and the parser
	 * raises fetchedAnnotationNumber for every listing that has coordinates.
	 */
	int fetchedAnnotationNumber = 0;
	int fetchedPageNumber = 0;

	/**
	 * The index in mImprintADBannerList of the banner the flipper shows now. It is reset to 0 when
	 * new banners arrive and wraps modulo the banner count as the flipper rotates.
	 */
	int mBannerIndex = -1;
	/**
	 * True from the moment a fetch starts until the finish runnable runs on the UI thread. While
	 * it is true, new searches and page requests are blocked, so only one fetch writes the shared
	 * lists at a time.
	 */
	boolean isRetrievingData=false;

	TextView mAroundmeTitleTextView;

	/**
	 * A handler on the UI thread. It runs the banner timer and receives the finish runnable that
	 * the worker thread posts.
	 */
	private Handler mAppDataHandler;

	/**
	 * The four sort options in the sort overlay. Their backgrounds are repainted to mark whichever
	 * option MyGlobalApp.mAroundmeSortOptionIndex holds.
	 */
	TextView mNearbySortButton;
	TextView mATMSortButton;
	TextView mGasSortButton;
	TextView mRestaurantsSortButton;

	/**
	 * The hours overlay. It is filled by addControlsInHourContainer when a row's open or closed
	 * tag is tapped.
	 */
	RelativeLayout mOverlayHourContainerLayout;
	TextView		 mAroundMeNOResulttextView;
	ImageView mHourClose;
	LinearLayout mOverlayHourAlphaContainerLayout;


	/**
	 * The profile overlay. It is filled by addControlsInprofileContainer when a row's expand icon
	 * is tapped.
	 */
	RelativeLayout mOverlayProfileContainerLayout;

	ImageView mOverlayProfileClose;
	ImageView mOverlayImprintLogoView;
	ImageView mProfilePhotoView;


	LinearLayout mOverlayProfileAlphaContainerLayout;
	RelativeLayout mOverlaySortContainerLayout;
	LinearLayout mOverlaySortAlphaContainerLayout;
	ImageView mSkickyLogoImageView;
	ImageView mHomeBgImagView;

	//for Sticky header

	ImageView mStickySearchSort;
	ImageView mStickyHeaderSearch;

	/**
	 * A flag that is declared here and not read in the code shown.
	 */
	boolean mInputAnimationTop = false;

	/**
	 * The height in pixels of the banners placed above the list. It becomes the top padding of row
	 * 0 and is subtracted from the expanded map height.
	 */
	int mHeaderHeight = 0;
	int mHeaderbannerheight = 0;
	/**
	 * The flipper banner height in pixels: the tallest height any banner would take at full screen
	 * width, capped at 60dp. It is reset to 0 on each result update.
	 */
	int mMaxBannerHeight=0;

	/**
	 * Blocks a new slide of the top strip while one is still running. It is set before each
	 * animation starts and cleared in that animation's end callback, so hide and show never run at
	 * the same time.
	 */
	boolean mIsListAnimating=false;

	ImageView  mStickyBackButton;
	RelativeLayout mViewContainerLayout;

	/**
	 * Dialogs for location problems, declared and built in other parts of the code. Only the
	 * connection dialog is created in onCreate.
	 */
	AlertDialog locationAlertDialog;
	AlertDialog locationNoResultAlertDialog;
	AlertDialog internetConnectionAlertDialog;

	/**
	 * Stays true until the first onResume has run a search. Later resumes search only when another
	 * screen asks for a refresh.
	 */
	private boolean mIsFistTabResultNeedUpdate = true;
	/**
	 * The marker whose tap was handled last. Tapping the same marker again hides its info window
	 * and clears this field.
	 */
	Marker lastOpened = null;
	/**
	 * The last zoom level recorded after a user gesture or a camera change.
	 */
	private float previousZoomLevel = -1.0f;
	private boolean isZooming = false;


	/**
	 * Rotates the flipper every 4.5 seconds while there are at least two banners, and posts itself
	 * again at the end of each run. With more than three banners it reloads the view that will be
	 * shown two steps later before advancing. Example with five banners, child 1 showing banner 1:
	 * child (1+2)%3 = 0 gets banner (1+2)%5 = 3, then showNext shows child 2 with banner 2, and
	 * the index becomes 2.
	 */
	final Runnable mBannerUpdateResults = new Runnable() {
		public void run() {
			if (mImprintADBannerList != null && mImprintADBannerList.size() > 1) {
				int aBannerSize = mImprintADBannerList.size();
				// With two banners the flipper toggles between views 0 and 1. Going back to the
				// first banner instead of forward means the third view, which never gets an image
				// in this case, is never shown.
				if (aBannerSize == 2 && mBannerIndex>0) {
					bannerViewFlipper.showPrevious();
					mBannerIndex = 0;
				} else {
					// the flipper has three views; reload the one that comes two steps ahead
					if(aBannerSize > 3) {
						DisplayMetrics displayMetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );

						int childIndex = (bannerViewFlipper.getDisplayedChild()+2)%3;
						int bannerIndex = (mBannerIndex + 2)%(aBannerSize);
						// The loader receives 0 as the width unless scale-to-fit is set, in which
						// case it receives the full screen width in pixels. The height is always
						// the capped flipper height.
						int mImgScaleFit=0;
						if(MyGlobalApp.mBannerImageScaleToFit) {
							mImgScaleFit = displayMetrics.widthPixels;

						}
						int mBHeight = mMaxBannerHeight;

						try{
							if(childIndex==0) {
								//banner
								bannerImgView1.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView1, mImgScaleFit, mBHeight,true,null);
							}else if(childIndex==1){
								//banner
								bannerImgView2.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView2, mImgScaleFit, mBHeight,true,null);
							}else{
								bannerImgView3.setTag(R.id.tag_banner_touch, "b" + bannerIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView3, mImgScaleFit, mBHeight,true,null);
							}
						}catch(Exception e){
							e.printStackTrace();
						}catch(OutOfMemoryError e){
							// An out-of-memory error while decoding is caught so the rotation
							// keeps going. The reloaded view then simply keeps whatever image it
							// had.
							System.gc(); //GC memory when OOM
						}

					}
					bannerViewFlipper.showNext();
					mBannerIndex++;
					mBannerIndex = mBannerIndex %(aBannerSize);
				}
				// Rescheduling happens only inside the size check above. Once the list holds one
				// banner or none, the cycle stops by itself. HideBannerCircularPost removes a run
				// that is already waiting.
				mAppDataHandler.postDelayed(this, 4500);
			}

		}
	};

	/**
	 * Runs on the UI thread after the worker thread has filled mImprintList and
	 * mImprintADBannerList. It recentres the camera, clears the fetching flag, rebuilds the banner
	 * area in one of the two layouts, redraws the markers, and installs a new adapter over a copy
	 * of the listings. Because the list is enabled again here, a page request must reach this
	 * runnable, or the list stays disabled.
	 */
	final Runnable mImprintListFinishUpdateResults = new Runnable() {
		public void run() {
			if (googleMapView != null) {
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(mMapcenterLatitudeE6 / 1E6, mMapcenterLongitudeE6 / 1E6))
						.zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();
				googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
			// The flag is cleared here on the UI thread and not on the worker thread. That way a
			// scroll event cannot start the next page before the current results are shown.
			isRetrievingData = false;
			// Both heights are computed again below for the layout chosen now. Keeping old values
			// would pad row 0 and size the expanded map for the previous banners.
			mHeaderbannerheight = 0;
			mMaxBannerHeight = 0;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics( displayMetrics );
			// Stacked banner views from the previous response are removed first, so banners do not
			// pile up across searches or pages.
			mBannerLayoutContainer.removeAllViews();
			// A banner position of 2 or more with the horizontal top mode off stacks every banner
			// as its own view above the list. Any other combination uses the three-view flipper.
			if (MyGlobalApp.mShowBannerPosition >= 2 && !MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
				// banners stacked vertically in the list header
				SearchBannerListAdapter bannerAdapter = new SearchBannerListAdapter(mImprintADBannerList);
				for (int position = 0; position < bannerAdapter.getCount(); position++) {
					final ImprintCoupon cImprintADBanner = (ImprintCoupon) bannerAdapter.getItem(position);
					// Each stacked banner adds its estimated height. The total becomes the top
					// padding of the first list row, so that row starts below the banners.
					mHeaderbannerheight += getADBannerHight(cImprintADBanner);
					View bannerView = bannerAdapter.getView(position, null, mBannerLayoutContainer);
					bannerView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								int pubId = MyGlobalApp.PUB_ID;
								int appId = MyGlobalApp.SEARCH_APP_ID;
								String dealSearchKey = MyGlobalApp.mDealSearchKey;
								// The click is logged with the coupon ID, the view mode plus 2,
								// the device ID, the user ID and the app ID. For certain publisher
								// and app values the log uses a fixed publisher ID, app ID and key
								// instead.
								if (1042 == MyGlobalApp.PUB_ID || 1015 == MyGlobalApp.PUB_ID
										&& (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID)) {
									dealSearchKey = "DEAL_SEARCH_KEY_PLACEHOLDER";
									pubId = 1042;
									appId = 1;
								}
								String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
								BannerEvent.logClick(dealSearchKey, pubId, cImprintADBanner.getCouponID(),
										MyGlobalApp.mImprintViewModeType + 2, androidId,
										MyGlobalApp.mLoginGlobalUser.getUserID(), appId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The rotation is stopped only in the flipper layouts, because only
							// they start it.
							if(MyGlobalApp.mShowBannerPosition<2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
								HideBannerCircularPost();
							}
							MyGlobalApp.searchImprintBanner(cImprintADBanner, AroundmeListActivity.this);
						}
					});
					mBannerLayoutContainer.addView(bannerView);
				}
			} else {
				RelativeLayout.LayoutParams flipperParams = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
				// The flipper starts again from the first banner with all three views cleared, so
				// an image from the previous response cannot show under a new tag.
				mBannerIndex = 0;
				bannerImgView1.setImageBitmap(null);
				bannerImgView2.setImageBitmap(null);
				bannerImgView3.setImageBitmap(null);
				if (mImprintADBannerList != null && mImprintADBannerList.size() > 0) {
					int mImgScaleFit = 0;
					if(MyGlobalApp.mBannerImageScaleToFit) {
						mImgScaleFit = displayMetrics.widthPixels;
					}
					// 60dp converted to pixels, the upper limit for the flipper banner height.
					int mBHeight = (int) (displayMetrics.density * 60.0f);
					for (int bannerIndex = 0; bannerIndex < mImprintADBannerList.size(); bannerIndex++) {
						ImprintCoupon cImprintADBanner = mImprintADBannerList.get(bannerIndex);
						// For each banner with a known size, this computes the height it would
						// take at the full screen width. Example: a 320x50 banner on a 1080-pixel
						// screen has ratio 6.4, giving 1080/6.4 = 168 pixels. Banners without a
						// width or height are left out.
						if (cImprintADBanner.getWidth() > 0 && cImprintADBanner.getHeight() > 0) {
							double aspectRatio = (double) cImprintADBanner.getWidth() * 1.0 / (double) cImprintADBanner.getHeight();
							int scaledHeight = (int) (displayMetrics.widthPixels / aspectRatio);
							if (scaledHeight > mMaxBannerHeight) {
								mMaxBannerHeight = scaledHeight;
							}
						}
					}
					// banner height is capped at 60dp
					if (mMaxBannerHeight < mBHeight) {
						mBHeight = mMaxBannerHeight;
					}
					// Example: at density 3 the cap is 180 pixels, so a tallest value of 168 stays
					// 168, while a 300x250 banner (900 pixels at full width) is cut to 180. The
					// result is kept both as the loading height and as mMaxBannerHeight for the
					// rotation.
					mMaxBannerHeight = mBHeight;
					// The flipper height counts as header banner height only in the top horizontal
					// mode. Only then does it pad row 0 and shrink the expanded map.
					if (MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
						mHeaderbannerheight = mBHeight;
					}
					// only the first three banners are loaded into the flipper views here
					for (int bannerIndex = 0; bannerIndex < mImprintADBannerList.size(); bannerIndex++) {
						try {
							if (bannerIndex == 0) {
								bannerImgView1.setTag(R.id.tag_banner_touch, "b0");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView1, mImgScaleFit, mBHeight,true,null);
							} else if (bannerIndex == 1) {
								bannerImgView2.setTag(R.id.tag_banner_touch, "b1");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView2, mImgScaleFit, mBHeight,true,null);
							} else if (bannerIndex == 2) {
								bannerImgView3.setTag(R.id.tag_banner_touch, "b2");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView3, mImgScaleFit, mBHeight,true,null);
							} else {
								break;
							}
						}catch(Exception e){
							e.printStackTrace();
						}catch(OutOfMemoryError e){
							System.gc(); //GC memory when OOM
						}
					}
					// The flipper becomes wrap-content again, after onCreate created it with zero
					// height.
					flipperParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					bannerViewFlipper.setLayoutParams(flipperParams);
					// Animations are removed before jumping to the first child, so the reset
					// happens without an animation. They are set again right after for the
					// rotation.
					bannerViewFlipper.setInAnimation(null);
					bannerViewFlipper.setOutAnimation(null);
					bannerViewFlipper.setDisplayedChild(mBannerIndex);
					// Animation option 2 fades, option 1 slides right, and any other value slides
					// left.
					if (2 == MyGlobalApp.mShowBannerAnimationOption) {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.fade_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.fade_out));
					} else if (1 == MyGlobalApp.mShowBannerAnimationOption) {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_right_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_right_out));
					} else {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_left_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(AroundmeListActivity.this, R.anim.slide_left_out));
					}
					// The rotation timer starts here. ShowBannerCircularPost itself returns when
					// there are fewer than two banners.
					ShowBannerCircularPost();
				} else {
					// With no banners the flipper collapses to zero height, so it takes no space.
					flipperParams.height = 0;
					bannerViewFlipper.setLayoutParams(flipperParams);
				}
			}
			// The markers are drawn around the row that was first visible before the fetch.
			// Appending a page therefore keeps the map on the part of the list the user was
			// reading.
			createMapView(mImprintList, mPrevScrolledImprintIndex);

			// Checks for at least one listing with a logo, but only when icons are turned on for
			// lists. The result is passed to the adapter.
			boolean hasBusinessIcon = false;
			if (MyGlobalApp.mShowIconInList) {
				for (Imprint cImprint : mImprintList) {
					if (cImprint.getImageLogo() != null && cImprint.getImageLogo().length() > 0) {
						hasBusinessIcon = true;
						break;
					}
				}
			}
			mAdapterImprintList.clear();
			// A new list object is built, so later changes the worker thread makes to mImprintList
			// cannot change the data the adapter is showing.
			mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
			islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, hasBusinessIcon);
			islAdapter.notifyDataSetChanged();
			// The adapter also handles row taps, so it is set as the item click listener before it
			// is set as the adapter.
			imprintSearchListView.setOnItemClickListener(islAdapter);
			imprintSearchListView.setAdapter(islAdapter);
			imprintSearchListView.setOnTouchListener(AroundmeListActivity.this);
			imprintSearchListView.requestLayout();
			imprintSearchListView.setEnabled(true);
			// An empty result hides the list and shows the no-result text instead.
			if (mImprintList.size() > 0) {
				imprintSearchListView.setVisibility(View.VISIBLE);
				mAroundMeNOResulttextView.setVisibility(View.GONE);
			} else {
				imprintSearchListView.setVisibility(View.GONE);
				mAroundMeNOResulttextView.setVisibility(View.VISIBLE);
			}
			// Restores the first visible row, so adding a page does not jump the list back to the
			// top.
			imprintSearchListView.setSelection(mPrevScrolledImprintIndex);
			if (MyGlobalApp.mImprintViewModeType == 0 && (mImprintList == null || mImprintList.size() == 0)) {
				mImprintList = new ArrayList<Imprint>();
			}
			// The progress bar shown by the search or the page request is hidden only here, once
			// the list is on screen.
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};




	/**
	 * Builds every view and listener once but starts no search. mIsFistTabResultNeedUpdate is set
	 * at the end so the first onResume runs the search. The map fragment layout is added here,
	 * while the map object is requested in onResume through initilizeMap. Calls that depend on
	 * optional views sit in try blocks, so a missing map or a bad colour does not stop the screen
	 * from opening.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView below, because window features
		// cannot be requested once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Landscape runs full screen and portrait keeps the status bar. onConfigurationChanged
		// applies the same rule after a rotation.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The metrics are read once and reused for the map and row sizes. They are not read again
		// after a rotation.
		mScreenMetrics = new DisplayMetrics();
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		window.getDefaultDisplay().getMetrics(mScreenMetrics);
		mAppInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		mAppPrefs = this.getPreferences(MODE_PRIVATE);
		mAppDataHandler = new Handler();
		// Every collection exists before any view or listener is set up, so the scroll listener,
		// the adapters and the finish runnable never find them null.
		marker2ImprintMap = new HashMap<Marker, Integer>();
		imprintIndexMarkerMap = new SparseArray<Marker>();
		mImprintList = new ArrayList<Imprint>();
		mAdapterImprintList = new ArrayList<Imprint>();
		mImprintADBannerList = new ArrayList<ImprintCoupon>();
		this.setContentView(R.layout.activity_aroundme);
		
		if (Build.VERSION.SDK_INT > 9) {
			// With permitAll, StrictMode no longer reports disk or network access on the UI
			// thread. The listing and banner downloads still run on the worker thread started in
			// updateResponseSearchResultDataAsyn.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		mIsTabletApp = IP_Methods.isTablet(AroundmeListActivity.this);
		mProgressbar = (ProgressBar) this.findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.VISIBLE);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// The connection dialog is built once and reused. updateResponseSearchResultDataAsyn shows
		// it only when it is not already on screen and the activity is not finishing.
		internetConnectionAlertDialog = new AlertDialog.Builder(this, ProgressDialog.THEME_HOLO_DARK)
				.setTitle(R.string.NetworkConnectionRequired)
				.setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
				.setIcon(R.drawable.ic_bullet_key_permission)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						}).create();

		ViewStub layoutStub = (ViewStub) this.findViewById(R.id.vsTopBannerMenuView);
		// The top strip is inflated before any flipper is looked up, because the stub for the top
		// flipper lives inside it.
		subTopBannerMenuView = (RelativeLayout) layoutStub.inflate();
		mBannerLayoutContainer = (LinearLayout) subTopBannerMenuView.findViewById(R.id.banner_layout_container);
		
		mOverlaySortContainerLayout = (RelativeLayout) this.findViewById(R.id.overlaySortLayout);
		mOverlaySortContainerLayout.setVisibility(View.GONE);
		mOverlaySortAlphaContainerLayout = (LinearLayout) this
				.findViewById(R.id.overlayAlphaSortLayout);
		mATMSortButton = (TextView) this.findViewById(R.id.iSortATMButton);
		mNearbySortButton = (TextView) this.findViewById(R.id.iSortNearbyButton);
		mGasSortButton = (TextView) this.findViewById(R.id.iSortGasButton);
		mRestaurantsSortButton = (TextView) this.findViewById(R.id.iSortRestaurantsButton);

		mATMSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mNearbySortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mGasSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		mRestaurantsSortButton.setTypeface(MyGlobalApp.mSofiaProBoldtf);

		// An empty click listener makes the dimmed backdrop clickable. Taps on it are then
		// consumed instead of reaching the list or map underneath the overlay.
		mOverlaySortAlphaContainerLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
        });
		
		// Sort indices: 0 is nearby, 1 is ATM, 2 is gas stations and 3 is restaurants.
		// searchImprintResult turns the index into the search term. Tapping the option that is
		// already active only closes the overlay, without a new search.
		mATMSortButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
							mOverlaySortContainerLayout.setVisibility(View.GONE);
							return;
						}
						MyGlobalApp.mAroundmeSortOptionIndex = 1;
						// The two round-corner drawables mark the top and bottom options, and the
						// flat colour marks the middle ones. The chosen option gets the
						// highlighted version and the others get white.
						try {
							mATMSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
							mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
						} catch (Exception e) {
						}
						mOverlaySortContainerLayout.setVisibility(View.GONE);
						// Choosing a different option starts the search again from page 0 with the
						// new term.
						searchImprintResult();
					}
				});
		// Selects option 0, the general nearby search. It highlights the second option and reruns
		// the search.
		mNearbySortButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (0 == MyGlobalApp.mAroundmeSortOptionIndex) {
							mOverlaySortContainerLayout.setVisibility(View.GONE);
							return;
						}
						MyGlobalApp.mAroundmeSortOptionIndex = 0;
						try {
							mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
							mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
							mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
						} catch (Exception e) {
						}
						mOverlaySortContainerLayout.setVisibility(View.GONE);
						searchImprintResult();
					}
				});
		// Selects option 2 and reruns the search. It does nothing but close the overlay if option
		// 2 is already active.
		mGasSortButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (2 == MyGlobalApp.mAroundmeSortOptionIndex) {
							mOverlaySortContainerLayout.setVisibility(View.GONE);
							return;
						}
						MyGlobalApp.mAroundmeSortOptionIndex = 2;
						try {
							mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
							mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mGasSortButton.setBackgroundColor(Color.parseColor("#0098a9"));
							mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
						} catch (Exception e) {
						}
						mOverlaySortContainerLayout.setVisibility(View.GONE);
						searchImprintResult();
					}
				});
		// Selects option 3 and reruns the search. It does nothing but close the overlay if option
		// 3 is already active.
		mRestaurantsSortButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (3 == MyGlobalApp.mAroundmeSortOptionIndex) {
							mOverlaySortContainerLayout.setVisibility(View.GONE);
							return;
						}
						MyGlobalApp.mAroundmeSortOptionIndex = 3;
						try {
							mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
							mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
							mRestaurantsSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
						} catch (Exception e) {
						}
						mOverlaySortContainerLayout.setVisibility(View.GONE);
						searchImprintResult();
					}
				});

		// google map hours layout
		mOverlayHourContainerLayout = (RelativeLayout) this
				.findViewById(R.id.overlayHoursLayout);
		// The overlay stays hidden until a row's open or closed tag is tapped. Its backdrop
		// consumes taps the same way as the sort overlay.
		mOverlayHourContainerLayout.setVisibility(View.GONE);
		mOverlayHourAlphaContainerLayout = (LinearLayout) this
				.findViewById(R.id.overlayAlphaHoursLayout);
		mOverlayHourAlphaContainerLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
        });
		mHoursControLayout = (LinearLayout) findViewById(R.id.hoursControLayout);
		mHourClose = (ImageView) findViewById(R.id.hours_close_button);
		// Only hides the overlay. Its rows are rebuilt from scratch the next time it opens.
		mHourClose.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mOverlayHourContainerLayout.setVisibility(View.GONE);
					}
				});

		// google map profile
		mOverlayProfileContainerLayout = (RelativeLayout) this
				.findViewById(R.id.overlayProfileLayout);
		// The overlay stays hidden until a row's expand icon is tapped.
		// addControlsInprofileContainer rebuilds its content each time it opens.
		mOverlayProfileContainerLayout.setVisibility(View.GONE);
		mOverlayProfileAlphaContainerLayout = (LinearLayout) this
				.findViewById(R.id.overlayAlphaProfileLayout);
		mOverlayProfileAlphaContainerLayout
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					}
                });
		mProfilePhotoView = (ImageView) this.findViewById(R.id.profile_photo_view);
		mOverlayImprintLogoView = (ImageView) this.findViewById(R.id.imprint_logo_view);
		mOverlayProfileClose = (ImageView) findViewById(R.id.profile_close_button);
		mOverlayProfileClose.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mOverlayProfileContainerLayout.setVisibility(View.GONE);
					}
				});
		mProfileControLayout = (LinearLayout) findViewById(R.id.profileControLayout);

		// A flipper is created only for the bottom position (value below 2) or for the top
		// horizontal mode. In the stacked mode no flipper is inflated, and the banners become
		// separate views in the list header instead.
		if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
			if (MyGlobalApp.mShowBannerPosition < 2) {
				ViewStub bannerViewStub;
				bannerViewStub = (ViewStub) this.findViewById(R.id.vsBannerViewFlipperBottom);
				bannerViewFlipper = (InfoPages_ViewFlipper) bannerViewStub.inflate();
			} else {
				ViewStub bannerViewStub;
				bannerViewStub = (ViewStub) subTopBannerMenuView.findViewById(R.id.vsBannerViewFlipperTop);
				bannerViewFlipper = (InfoPages_ViewFlipper) bannerViewStub.inflate();
			}
			bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
			bannerViewFlipper.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                }
            });
			bannerImgView1 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView1);
			bannerImgView2 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView2);
			bannerImgView3 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView3);
			RelativeLayout.LayoutParams bottomlayoutParams;
			bottomlayoutParams = ((RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams());
			// The flipper starts at zero height. The finish runnable sets it to wrap-content once
			// banners arrive, or keeps it at zero when there are none.
			bottomlayoutParams.height = 0;
			bannerViewFlipper.setLayoutParams(bottomlayoutParams);
			// Each image view finds its banner through the "bN" tag set when its image was loaded.
			// If the tag does not parse as a number, it falls back to its own slot: 0, 1 or 2.
			// Example: view 1 tagged "b4" opens banner 4 of the list.
			bannerImgView1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int int_touch_points = 0;
                    try {
                        String tag_banner_touch = bannerImgView1.getTag(
                                R.id.tag_banner_touch).toString();
                        if (tag_banner_touch.startsWith("b"))
                            int_touch_points = Integer.parseInt(tag_banner_touch
                                    .substring(1));
                    } catch (NumberFormatException e) {
                    }
                    ImprintCoupon bannerItem = mImprintADBannerList
                            .get(int_touch_points);
                    try {
                        int final_pub_id = MyGlobalApp.PUB_ID;
                        int final_search_app_id = MyGlobalApp.SEARCH_APP_ID;
                        String final_search_key = MyGlobalApp.mDealSearchKey;
                        // Certain publisher and app values log under a fixed publisher, app ID and
                        // key. A logging failure is only printed, so opening the banner still
                        // happens.
                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {
                            final_search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
                            final_pub_id = 1042;
                            final_search_app_id = 1;
                        }
                        String ANDROID_ID = Settings.Secure.getString(
                                getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        BannerEvent.logClick(final_search_key,
                                final_pub_id,
                                bannerItem.getCouponID(),
                                MyGlobalApp.mImprintViewModeType + 2,
                                ANDROID_ID,
                                MyGlobalApp.mLoginGlobalUser.getUserID(),
                                final_search_app_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The rotation is stopped before the banner's target opens, so the timer does
                    // not flip the strip while the user is away.
                    if (MyGlobalApp.mShowBannerPosition < 2
                            || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                        HideBannerCircularPost();
                    }
                    MyGlobalApp.searchImprintBanner(bannerItem,
                            AroundmeListActivity.this);

                }
            });

			// Works like the first banner view, except that slot 1 is the fallback index when the
			// tag does not parse.
			bannerImgView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int int_touch_points = 1;
                    try {
                        String tag_banner_touch = bannerImgView2
                                .getTag(R.id.tag_banner_touch).toString();
                        if (tag_banner_touch.startsWith("b"))
                            int_touch_points = Integer.parseInt(tag_banner_touch
                                    .substring(1));
                    } catch (NumberFormatException e) {
                    }
                    ImprintCoupon bannerItem = mImprintADBannerList
                            .get(int_touch_points);
                    try {
                        int final_pub_id = MyGlobalApp.PUB_ID;
                        int final_search_app_id = MyGlobalApp.SEARCH_APP_ID;
                        String final_search_key = MyGlobalApp.mDealSearchKey;
                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {
                            final_search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
                            final_pub_id = 1042;
                            final_search_app_id = 1;
                        }
                        String ANDROID_ID = Settings.Secure.getString(
                                getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        BannerEvent.logClick(final_search_key,
                                final_pub_id,
                                bannerItem.getCouponID(),
                                MyGlobalApp.mImprintViewModeType + 2,
                                ANDROID_ID,
                                MyGlobalApp.mLoginGlobalUser.getUserID(),
                                final_search_app_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MyGlobalApp.mShowBannerPosition < 2
                            || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                        HideBannerCircularPost();
                    }
                    MyGlobalApp.searchImprintBanner(bannerItem,
                            AroundmeListActivity.this);

                }
            });

			// Works like the first banner view, except that slot 2 is the fallback index when the
			// tag does not parse.
			bannerImgView3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int int_touch_points = 2;
                    try {
                        String tag_banner_touch = bannerImgView3
                                .getTag(R.id.tag_banner_touch).toString();
                        if (tag_banner_touch.startsWith("b"))
                            int_touch_points = Integer.parseInt(tag_banner_touch
                                    .substring(1));
                    } catch (NumberFormatException e) {
                    }
                    ImprintCoupon bannerItem = mImprintADBannerList
                            .get(int_touch_points);
                    try {
                        int final_pub_id = MyGlobalApp.PUB_ID;
                        int final_search_app_id = MyGlobalApp.SEARCH_APP_ID;
                        String final_search_key = MyGlobalApp.mDealSearchKey;
                        if (1042 == MyGlobalApp.PUB_ID
                                || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))) {
                            final_search_key = "DEAL_SEARCH_KEY_PLACEHOLDER";
                            final_pub_id = 1042;
                            final_search_app_id = 1;
                        }
                        String ANDROID_ID = Settings.Secure.getString(
                                getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        BannerEvent.logClick(final_search_key,
                                final_pub_id,
                                bannerItem.getCouponID(),
                                MyGlobalApp.mImprintViewModeType + 2,
                                ANDROID_ID,
                                MyGlobalApp.mLoginGlobalUser.getUserID(),
                                final_search_app_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MyGlobalApp.mShowBannerPosition < 2
                            || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                        HideBannerCircularPost();
                    }
                    MyGlobalApp.searchImprintBanner(bannerItem,
                            AroundmeListActivity.this);

                }
            });
		}
		mSearchContainerLayout = (LinearLayout) this.findViewById(R.id.search_container_layout);
		mViewContainerLayout = (RelativeLayout) this.findViewById(R.id.imprintSearchView);
		mMapviewContainer = (RelativeLayout) this.findViewById(R.id.mapviewcontainer);
		mMapToggleExpandButton = (ImageView) this.findViewById(R.id.mapToggleExpandButton);
		mMapviewFragmentContainer = (LinearLayout) this.findViewById(R.id.mapviewFragmentContainer);
		mOneRowImprintContainer = (LinearLayout) this.findViewById(R.id.oneRowImprintContainer);
		// The map starts collapsed with the one-row preview hidden. That matches the expand icon
		// set on the next lines.
		isGooglemapFullyExpand = false;
		mOneRowImprintContainer.setVisibility(View.GONE);
		mMapToggleExpandButton.setImageResource(R.drawable.map_expand);
		// The map layout is added inside a try that also catches Errors. If the map cannot be
		// inflated, the screen keeps running without a map, and initilizeMap later finds no
		// fragment.
		try{
		final View mapFragmentView = mAppInflater.inflate(R.layout.fragment_googlemap, null);
		
			mMapviewFragmentContainer.addView(mapFragmentView);
			
	}catch (Error e) {
	} catch (Exception e) {
		e.printStackTrace();

	}
		// Switches the map between the collapsed 180dp height and almost the full screen. In
		// expanded mode the selected listing is shown as a single row under the map.
		mMapToggleExpandButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
							RelativeLayout.LayoutParams mapviewcontainerParams = (RelativeLayout.LayoutParams) mMapviewContainer
									.getLayoutParams();
							isGooglemapFullyExpand = !isGooglemapFullyExpand;
							if (isGooglemapFullyExpand) {
								// Example: a 1920-pixel screen with a 168-pixel header, 180 pixels
								// of banners and density 3 gives 1920 - 168 - 180 - 48 = 1524
								// pixels of map.
								mapviewcontainerParams.height = mScreenMetrics.heightPixels
										- mStickyHeaderLayout.getHeight()
										-  mHeaderbannerheight
										- (int) (16 * mScreenMetrics.density);
								mMapToggleExpandButton.setImageResource(R.drawable.map_shrink);
								mOneRowImprintContainer.setVisibility(View.VISIBLE);
							} else {
								mapviewcontainerParams.height = (int) (MAP_HEIGHT_DPI * mScreenMetrics.density);
								mMapToggleExpandButton.setImageResource(R.drawable.map_expand);
								mOneRowImprintContainer.setVisibility(View.GONE);
							}
							mMapviewContainer.setLayoutParams(mapviewcontainerParams);
							// Selecting the row again after the resize keeps the chosen listing in
							// view. In expanded mode it also fills the one-row preview with that
							// listing.
							toggleExpandToDisplayRow();
					}
				});

		searchInterfaceFragment = (FragmentSearchKeyword) this
				.getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		mListviewContainer = (RelativeLayout) this.findViewById(R.id.listviewContainer);
        mAroundMeNOResulttextView = (TextView) this.findViewById(R.id.aroundme_no_result);
        mAroundMeNOResulttextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
        imprintSearchListView = (ListView) this.findViewById(R.id.imprint_listView);

        // This screen always uses view mode 0. Banner clicks and ad queries send it as mode plus
        // 2.
        MyGlobalApp.mImprintViewModeType = 0;
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		// With no configured background image, the packaged image is blurred here. A configured
		// image is loaded and blurred in rebrandAppLogo on each resume instead.
		if (MyGlobalApp.SETTING_HOME_BG_IMAGE == null || MyGlobalApp.SETTING_HOME_BG_IMAGE.length() == 0) {
			try {
				Bitmap bitmap_bg = BitmapFactory.decodeResource(
						getResources(),R.drawable.home_background);
				bitmap_bg = BlurBuilder.fastblur(bitmap_bg);
				mHomeBgImagView.setImageBitmap(bitmap_bg);

			} catch (Exception e) {
				e.printStackTrace();
			}catch (OutOfMemoryError i) {
				System.gc();
			}
		}
		mStickyHeaderLayout = (RelativeLayout) this.findViewById(R.id.StickyheaderLayout);
		// An invalid colour string is ignored, and the header keeps the colour from its layout.
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
            try {
                mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
            } catch (Exception e) {
            }
        }
		mAroundmeTitleTextView = (TextView) this.findViewById(R.id.aroundmeTitleTextView);
		mAroundmeTitleTextView.setTypeface(MyGlobalApp.mSquareSerifDemitf);
		mStickyHeaderSearch = (ImageView) this.findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView) this.findViewById(R.id.StickyimageViewLogo);
		mStickySearchSort = (ImageView) this.findViewById(R.id.StickyimageViewSort);
		// Opening the sort overlay repaints the highlight from the shared static option index, so
		// it shows the option actually in use even if that index changed elsewhere.
		mStickySearchSort.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mOverlaySortContainerLayout.setVisibility(View.VISIBLE);
						try {
							if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
								mATMSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
								mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
							} else if (2 == MyGlobalApp.mAroundmeSortOptionIndex) {
								mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
								mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mGasSortButton.setBackgroundColor(Color.parseColor("#0098a9"));
								mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
							} else if (3 == MyGlobalApp.mAroundmeSortOptionIndex) {
								mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
								mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mRestaurantsSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
							} else {
								mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
								mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
								mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
								mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
							}
						} catch (Exception e) {
						}
					}
				});

		mStickyBackButton = (ImageView) this.findViewById(R.id.StickybackButton);
		// While the map is expanded, back collapses it through the toggle button. Only a collapsed
		// map lets back close the activity.
		mStickyBackButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (isGooglemapFullyExpand) {
							mMapToggleExpandButton.performClick();
						} else
							AroundmeListActivity.this.finish();
					}
				});
		mIsListAnimating = false;
        imprintSearchListView.setOnScrollListener(new OnScrollListener() {
            // The first visible row of the last page request. Another request is made only after
            // the first visible row changes, so one position at the end of the list cannot ask for
            // the next page twice.
            private int priorFirst = -1;
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                int previousImprintIndex = 0;
                // A one-shot skip: a single scroll event is ignored after the flag has been
                // cleared, and the flag is set back to true.
                if (!mIsSearchListScrollable) {
                    mIsSearchListScrollable = true;
                    return;
                }
                // Ignores calls made before rows are laid out or while the item count is changing.
                // It also means getScroll below always finds a first child.
                if (visibleItemCount < 1
                        || visibleItemCount > totalItemCount) return;
                try {
                    view.getChildAt(0).getTop();
                } catch (Exception e) {
                }
                try {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager()
                            .getDefaultDisplay().getMetrics(metrics);
                    final float scale_density = metrics.density;
                    // Stores the first visible row. Idle scrolling and the finish runnable use it
                    // to place the markers and to restore the list position.
                    previousImprintIndex = mPrevScrolledImprintIndex = firstVisibleItem;
                    Log.e("Scroll ....first ", " : "
                            + mPrevScrolledImprintIndex);
                    // When sticky banners are configured, the top strip never moves and none of
                    // the hide or show logic below runs.
                    if (!MyGlobalApp.mStickyHeadbanners) {
                        // A positive delta means the content moved up since the last decision,
                        // that is, the user scrolled down.
                        int new_pos = getScroll();
                        int delta = new_pos - mScrollTopPosition;
                        // Scrolling back must exceed 20dp before the strip returns, so small
                        // movements do not keep toggling it.
                        int offset = (int) (-20f * scale_density);

                        // Below the first row, scrolling down hides the strip and scrolling back
                        // up past the threshold shows it again. At the first row the strip is
                        // always brought back, whatever the direction.
                        if (previousImprintIndex > 0) {
                            if (delta > 0) {
                                mScrollTopPosition = new_pos;
                                if (subTopBannerMenuView
                                        .getVisibility() != View.GONE) {
                                    if (!mIsListAnimating) {

                                        // The flag is set before the animation starts, so further
                                        // scroll events during the slide cannot start a second
                                        // animation.
                                        mIsListAnimating = true;
                                        Animation animation_top_bottom_in = AnimationUtils
                                                .loadAnimation(
                                                        AroundmeListActivity.this,
                                                        R.anim.slide_bottom_top);
                                        animation_top_bottom_in
                                                .setAnimationListener(new AnimationListener() {

                                                    public void onAnimationStart(
                                                            Animation animation_top_bottom_out) {

                                                    }

                                                    public void onAnimationRepeat(
                                                            Animation animation) {

                                                    }

                                                    public void onAnimationEnd(
                                                            Animation animation) {
                                                        AroundmeListActivity.this
                                                                .runOnUiThread(new Runnable() {

                                                                    public void run() {

                                                                        // Visibility changes only after the slide ends, so
                                                                        // the strip animates out before it collapses. Any
                                                                        // open sort overlay closes with it.
                                                                        subTopBannerMenuView
                                                                                .setVisibility(View.GONE);
                                                                        mOverlaySortContainerLayout
                                                                                .setVisibility(View.GONE);
                                                                        mIsListAnimating = false;
                                                                    }
                                                                });
                                                    }
                                                });

                                        subTopBannerMenuView
                                                .startAnimation(animation_top_bottom_in);

                                    }

                                }
                            } else if (delta <= offset) {
                                // handle banner display
                                mScrollTopPosition = new_pos;
                                // Shows the strip only if it is hidden, again with one slide at a
                                // time.
                                if (subTopBannerMenuView
                                        .getVisibility() != View.VISIBLE) {
                                    if (!mIsListAnimating) {
                                        mIsListAnimating = true;
                                        Animation animation_bottom_top_out = AnimationUtils
                                                .loadAnimation(
                                                        AroundmeListActivity.this,
                                                        R.anim.slide_top_bottom);
                                        animation_bottom_top_out
                                                .setAnimationListener(new AnimationListener() {

                                                    public void onAnimationStart(
                                                            Animation animation_top_bottom_out) {

                                                    }

                                                    public void onAnimationRepeat(
                                                            Animation animation) {

                                                    }

                                                    public void onAnimationEnd(
                                                            Animation animation) {
                                                        AroundmeListActivity.this
                                                                .runOnUiThread(new Runnable() {

                                                                    public void run() {
                                                                        subTopBannerMenuView
                                                                                .setVisibility(View.VISIBLE);
                                                                        mOverlaySortContainerLayout
                                                                                .setVisibility(View.GONE);
                                                                        mIsListAnimating = false;
                                                                    }
                                                                });

                                                    }
                                                });
                                        subTopBannerMenuView
                                                .startAnimation(animation_bottom_top_out);

                                    }

                                }

                            }

                        } else {
                            // handle banner display
                            mScrollTopPosition = new_pos;
                            // At the first row the strip is shown whenever it is hidden. If it is
                            // already visible, any remaining animation is cleared so a slide still
                            // running cannot hide it.
                            if (subTopBannerMenuView
                                    .getVisibility() != View.VISIBLE) {
                                if (!mIsListAnimating) {
                                    mIsListAnimating = true;
                                    Animation animation_bottom_top_out = AnimationUtils
                                            .loadAnimation(
                                                    AroundmeListActivity.this,
                                                    R.anim.slide_top_bottom);
                                    animation_bottom_top_out
                                            .setAnimationListener(new AnimationListener() {

                                                public void onAnimationStart(
                                                        Animation animation_top_bottom_out) {

                                                }

                                                public void onAnimationRepeat(
                                                        Animation animation) {

                                                }

                                                public void onAnimationEnd(
                                                        Animation animation) {
                                                    AroundmeListActivity.this
                                                            .runOnUiThread(new Runnable() {

                                                                public void run() {
                                                                    subTopBannerMenuView
                                                                            .setVisibility(View.VISIBLE);
                                                                    mOverlaySortContainerLayout
                                                                            .setVisibility(View.GONE);
                                                                    mIsListAnimating = false;
                                                                }
                                                            });

                                                }
                                            });
                                    subTopBannerMenuView
                                            .startAnimation(animation_bottom_top_out);
                                }

                            } else {
                                // Clears a leftover animation on the visible strip, so it stays in
                                // place at the top of the list.
                                subTopBannerMenuView.clearAnimation();
                            }
                        }
                    }
                    // Scrolling drops any annotation selection.
                    mSelectAnnotationIndex = -1;

                    mMapviewContainer.setVisibility(View.VISIBLE);
                    // 防止重复拉取同一页的数据
                    if (mMaxTotalImprintCount > mImprintList
                            .size()
                            && visibleItemCount + firstVisibleItem >= totalItemCount
                            && firstVisibleItem != priorFirst
                            && !isRetrievingData) {
                        // Example: with 20 of 45 listings loaded and the last row in view, "&p=0"
                        // becomes "&p=1" and the next page is fetched. priorFirst then blocks a
                        // second request until the first visible row changes.
                        priorFirst = firstVisibleItem;
                        mProgressbar.setVisibility(View.VISIBLE);

                        String increment_fetch = "&p="
                                + (currentPageNumber);
                        currentPageNumber++;
                        // The per-page counters restart for the new page. dataAnnotationNumber
                        // keeps counting, so marker indices stay unique across pages.
                        fetchedAnnotationNumber = 0;
                        fetchedPageNumber = 0;
                        String updated_fetch = "&p=" + (currentPageNumber);
                        mDataRetrievedURL = mDataRetrievedURL.replaceAll(
                                increment_fetch, updated_fetch);
                        // The list is disabled until the finish runnable turns it back on, or
                        // until the offline branch returns.
                        imprintSearchListView.setEnabled(false);
                        updateResponseSearchResultDataAsyn(mDataRetrievedURL);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // Markers are rebuilt only when scrolling stops, around the first visible
                        // row, never during a fling or a drag.
                        createMapView(mImprintList,
                                mPrevScrolledImprintIndex);
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    default:
                        break;
                }
            }
        });

		try{
			// Paints the sort highlight once at start, from the shared option index, using the
			// same scheme as the sort buttons.
			if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
				mATMSortButton.setBackgroundResource(R.drawable.blue_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
			} else if(2 == MyGlobalApp.mAroundmeSortOptionIndex){
				mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#0098a9"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
			}else if(3 == MyGlobalApp.mAroundmeSortOptionIndex){
				mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.blue_bottom_round_corner);
			} else {
				mATMSortButton.setBackgroundResource(R.drawable.white_top_round_corner);
				mNearbySortButton.setBackgroundColor(Color.parseColor("#0098a9"));
				mGasSortButton.setBackgroundColor(Color.parseColor("#ffffff"));
				mRestaurantsSortButton.setBackgroundResource(R.drawable.white_bottom_round_corner);
			}
		}catch(Exception e){	
		}
		// The screen starts with the results visible and the search panel hidden. The header
		// search icon swaps them, and back or restoreViewStates swaps them back.
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);

		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						mSearchContainerLayout.setVisibility(View.VISIBLE);
						mViewContainerLayout.setVisibility(View.INVISIBLE);
						mStickyHeaderLayout.setVisibility(View.INVISIBLE);
						searchInterfaceFragment.AddFocus();
					}
				});

			// The search location and the map centre start at the stored home location in
			// microdegrees. A response's bounding box may move both later.
			mMapcenterLatitudeE6 = mSearchLocationLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
			mMapcenterLongitudeE6 = mSearchLocationLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
			// Makes sure the first onResume runs a search, since onCreate itself never does.
			mIsFistTabResultNeedUpdate = true;
		
		// Phones are held in portrait. Tablets follow the sensor, and onConfigurationChanged
		// repeats the portrait lock on phones.
		if(mIsTabletApp){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		MyGlobalApp.retrievePopupAds();
	}

		
	/**
	 * Turns analytics on only if the tracker ID for the start location is non-empty and differs
	 * from the one value that is excluded. mTracker is assigned in that case only, which is why
	 * every tracker call checks mEnableGoogleAnalytics first.
	 */
	@Override
    protected void onStart() 
	{
        super.onStart();
        String trackerID = MyGlobalApp.GLOBAL_TRACKER_UA_IDs.get(MyGlobalApp.START_SEARCH_LOCATION);
        
        if(trackerID != null && trackerID.length() > 0 && !trackerID.equalsIgnoreCase("UA-00000000-0"))
        {
        	 mEnableGoogleAnalytics = true;
        	 mTracker = ((MyGlobalApp)getApplication()).getTracker(MyGlobalApp.START_SEARCH_LOCATION);
        }
        
        if(mEnableGoogleAnalytics)
        {
        	// Reports the activity start. The matching stop report is sent in onStop under the
        	// same flag.
        	GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

    
    @Override
    protected void onStop() 
    {
        super.onStop();
        if(mEnableGoogleAnalytics)
        {
        	GoogleAnalytics.getInstance(this).reportActivityStop(this);  
        }
    }

    
    /**
     * Called when activity resumed after pause
     */
    @Override
    protected void onResume() 
    {
        super.onResume();
        
        // When offline, the map area is hidden. A search started below will show the connection
        // dialog instead of fetching.
        if (checkInternetConnection() == false)
		{
			mMapviewContainer.setVisibility(View.GONE);
		}
		else
		{
			mMapviewContainer.setVisibility(View.VISIBLE);
		}
		
		// initilizeMap asks for the map only while googleMapView is still null, so later resumes
		// do not request it again.
		initilizeMap();
		
		rebrandAppLogo();
		
		// The first resume always searches. Later resumes search only when
		// MyGlobalApp.mRefreshSearch has been set. Otherwise they just restart the banner rotation
		// that onPause stopped.
		if(mIsFistTabResultNeedUpdate)
		{
			MyGlobalApp.mRefreshSearch = false;
			
			searchImprintResult();
			
			mIsFistTabResultNeedUpdate = false;
		}
		else
		{
			if(MyGlobalApp.mRefreshSearch)
			{
				MyGlobalApp.mRefreshSearch = false;
			
				searchImprintResult();
			}
			else
			{
				ShowBannerCircularPost();
			}
		}
		
		// The screen-view logging is wrapped in a try, so an analytics failure cannot interrupt
		// the resume.
		try
		{
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AroundmeActivity");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
       	
	        if(mEnableGoogleAnalytics)
	        {
		        // Send the screenname to Google Analytics
		        mTracker.setScreenName("AroundmeActivity");
		        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	        }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

    
    
    @Override
    protected void onDestroy() 
    {
    	System.gc();
        super.onDestroy();
    }


    
    public void onWindowFocusChanged (boolean hasFocus)
    {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause()
	{
		// Stops the banner timer while the activity is not in front. onResume restarts it, or a
		// new search does.
		HideBannerCircularPost();
		super.onPause();
	}


	
	/**
	 * Called after orientation screen size changed
	 * Hard code the portrait mode for small screen device
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		if(!mIsTabletApp)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Reads the orientation now in effect and applies the same full-screen rule as onCreate.
		int screenOrientation = getResources().getConfiguration().orientation;

        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) 
        {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } 
        else 
        {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
		super.onConfigurationChanged(newConfig);
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	     
		 // Back first closes the search panel, hiding the keyboard if a view has focus, and
		 // returns true without leaving. Only when the panel is already closed does back finish
		 // the activity.
		 if(keyCode == KeyEvent.KEYCODE_BACK) 
	     {
	    	 if (mSearchContainerLayout.getVisibility() == View.VISIBLE)
	    	 {
	    		 InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	 			 if (getCurrentFocus() != null)
	 			 	inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				 
				 searchInterfaceFragment.goBack();
				 
	    		// Update search view
				 mSearchContainerLayout.setVisibility(View.INVISIBLE);
				 mViewContainerLayout.setVisibility(View.VISIBLE);
				 mStickyHeaderLayout.setVisibility(View.VISIBLE);
	    	 }
	    	 else
	    	 {
	    		 finish();
	    	 }
	    	 
	         return true;            
	     }
	     else if (keyCode == KeyEvent.KEYCODE_SEARCH)
         {
			 // The search key runs the current sort search again. The event is still passed on to
			 // the default key handling afterwards.
			 searchImprintResult();        	 
         }
	     
	     return super.onKeyDown(keyCode, event);
	}

	
	//get the Status bar height
	 public int getStatusBarHeight() 
	 {
	        // Looks up the platform's status bar height resource. It returns 0 when the resource
	        // does not exist.
	        int result = 0;
	        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	        if (resourceId > 0) {
	            result = getResources().getDimensionPixelSize(resourceId);
	        } 

	        return result;
	    }


	/**
	 * Starts one fetch of reponseUrl. Offline, it shows the connection dialog, re-enables the
	 * list, hides the progress bar and returns without touching isRetrievingData. Online, it sets
	 * isRetrievingData, stops the banner rotation and starts a thread. That thread parses the
	 * listings, rebuilds mImprintADBannerList and posts mImprintListFinishUpdateResults to the UI
	 * handler.
	 */
	public void updateResponseSearchResultDataAsyn(final String reponseUrl)
	{
		if (checkInternetConnection() == false)
		{
			try
			{
			    // show alert dialog
			    if(!internetConnectionAlertDialog.isShowing() && !isFinishing())
			    {
			    	internetConnectionAlertDialog.show();
			    	
			    	// The dialog's message and title views exist only after show, so they are
			    	// centred afterwards. Either lookup may return null, hence the checks.
			    	TextView tv = (TextView)internetConnectionAlertDialog.findViewById(android.R.id.message);
			    	if(tv != null)
			    	{
			    		tv.setGravity(Gravity.CENTER);
			    		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) tv.getLayoutParams();
				    	params.topMargin = (int) (MyGlobalApp.mScreenDensity * 10);
				    	tv.setLayoutParams(params );
			    	}
			    	
			    	int resourceIdTitleTight = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
			        TextView titleIDText = (TextView) internetConnectionAlertDialog.findViewById(resourceIdTitleTight);
			        if(titleIDText != null)
			        {
			        	titleIDText.setGravity(Gravity.CENTER);
			        }
			    }
			}
			catch(Exception e)
			{}
			
			mProgressbar.setVisibility(View.INVISIBLE);
			imprintSearchListView.setEnabled(true);
			
			return;
		}
		
		// The flag is set on the calling UI thread before the worker starts, so a second scroll
		// event in the same frame already sees the fetch as running.
		isRetrievingData = true;
		
		Thread getRequestServer = new Thread()
		 {
	            @Override
	            public void run() 
	            {        	
	                try 
	                { 
	                	int startPage = currentPageNumber;
						int pageSize = MyGlobalApp.MY_PAGE_SIZE;

	                	// Fills mImprintList, mMaxTotalImprintCount and mImprintBannerList from
	                	// the feed. When the feed reports "notfound", the previous values stay.
	                	getResponseSearchResultData(reponseUrl);
	                	
	                	if(mImprintADBannerList != null)
	            		{
	            			mImprintADBannerList.clear();
	            		}
	            		// The banner list is replaced with a new object, not just cleared.
	            		mImprintADBannerList = new ArrayList<ImprintCoupon>();
	            		
	            		int adBannerNumber = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
	            		
	                	if(mImprintBannerList != null)
	                	{
	                		// Decides how many feed banners to use. Example: a setting of 3 with 5
	                		// feed banners uses 3. A setting of 0, or 7 with only 5 feed banners,
	                		// uses all 5.
	                		if(adBannerNumber > 0 && adBannerNumber <= mImprintBannerList.size())
	                		{
	                			adBannerNumber = adBannerNumber;
	                		}
	                		else
	                		{
	                			adBannerNumber = mImprintBannerList.size();
	                		}
	                	}
	                	else
	                	{
	                		adBannerNumber = 0;
	                	}
	                		                	
	                	// first setting the on-the-spot ad coupon, and then showing the ad from CMS
	                	for(int i = 0; i < adBannerNumber; i++)
	                	{
	                		ImprintBanner myImprintBanner = mImprintBannerList.get(i);
	                		
	                		// A feed banner with a positive ID is fetched from the ad service one
	                		// request at a time. Any other banner becomes a local coupon built
	                		// from the feed's name, size, image and link.
	                		if(myImprintBanner.getBannerID() > 0)
	                		{
	                			getADBannerForID(myImprintBanner.getBannerID());
	                		}    		
	                		else
	                		{
	                			// The local coupon carries the "Go to URL" action text and the
	                			// feed's web link. Most other fields are empty, -1 or NaN, and its
	                			// own ID is the banner's non-positive ID.
	                			ImprintCoupon spotAdCoupon = new ImprintCoupon(	myImprintBanner.getName(),
	                															null,
	                															null,
	                																null,
	                															null, 
	                															null,
	                															myImprintBanner.getBannerID(), 
	                															-1, 
	                															null,
	                															null,
	                															null,
	                															null, 
	                															(int)myImprintBanner.getWidth(), 
	                															(int)myImprintBanner.getHeight(),
	                															myImprintBanner.getImageUrl(), 
	                															null, false, null, null, false, -1.0, -1, false, -1, -1, -1, -1, 
	            																Double.NaN, Double.NaN, -1, "Go to URL", myImprintBanner.getWebLink(), 0, 0);
	                			mImprintADBannerList.add(spotAdCoupon);
	                		}
	                	}
	                	
	                	// The CMS request is the setting minus the number of feed banners.
	                	// Example: a setting of 3 with 1 feed banner asks the CMS for 2. A
	                	// negative result makes getADBannerFromCMS return at once, while zero is
	                	// still sent.
	                	adBannerNumber = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
	                	
	                	if(mImprintBannerList != null)
	                	{
	                		adBannerNumber = adBannerNumber - mImprintBannerList.size();
	                	}
	                	
	                	getADBannerFromCMS(adBannerNumber);
	                    
	                	// All shared lists are complete before the post, so the UI runnable never
	                	// sees a half-built result.
	                	mAppDataHandler.post(mImprintListFinishUpdateResults);
	                }
	                catch (Exception e) 
	                {
	                	mProgressbar.setVisibility(View.INVISIBLE);
	                }		            
	            }
	      };
	      
	      // The rotation stops before the worker replaces the banner list, so the timer cannot
	      // read a list that is being rebuilt.
	      HideBannerCircularPost();
	      getRequestServer.start();
				
   }



    /**
     * Downloads one page of search results and parses it synchronously, so it must run off the UI
     * thread. It sets the total count, refills the feed banners, may adopt the response's bounding
     * box as the map and search centre, and appends listings to mImprintList, which it replaces on
     * page 0. Any exception, including one in the middle of the listings, is printed, and the
     * listings added up to that point remain.
     */
    public void getResponseSearchResultData(String data_string) {
        try {
            URL url = new URL(data_string);
            /* Open a connection to that URL. */
            URLConnection ucon = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            ucon.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            ucon.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            HttpURLConnection httpConn = (HttpURLConnection)ucon;
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            String responseString = IP_Methods.convertStreamToString(ucon.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
            Log.e(data_string, responseString);
            String tempString, splitTagStrings[];
            JSONObject tempJsonObject1, tempJsonObject2, rootObject = new JSONObject(responseString);
            // A "notfound" response returns before any state changes, so the previous list and
            // count remain in place.
            if(!rootObject.isNull("notfound")) {
                return;
            }

            // "lct" is required. If it is missing, getInt throws, and no banners or listings from
            // this response are parsed.
            mMaxTotalImprintCount = rootObject.getInt("lct");
            // With page type 1, option 1 and a true "nowhite" flag, the results and counters are
            // emptied and parsing stops.
            if (MyGlobalApp.mPageSearchOptionType == 1 &&
                    MyGlobalApp.mShowYellowWhiteOption == 1 && rootObject.has("nowhite") && !rootObject.isNull("nowhite") && rootObject.getBoolean("nowhite")) {
                mMaxTotalImprintCount = 0;
                dataAnnotationNumber = 0;
                fetchedAnnotationNumber = 0;
                fetchedPageNumber = 0;
                mSelectedImprintIndex = -1;
                mImprintList = new ArrayList<Imprint>();
                return;
            }
            int index, index2, index3;

            if(mImprintBannerList != null) {
                mImprintBannerList.clear();
            } else {
                mImprintBannerList = new ImprintBannerList();
            }

            // The key of the banner array is read from a string resource, not written inline.
            String bannerNameString = this.getApplicationContext().getString(R.string.bannerNameInFeed);
            if(rootObject.has(bannerNameString)) {
                JSONArray bannersJSONArray = rootObject.getJSONArray(bannerNameString);
                for(int i = 0; i < bannersJSONArray.length(); ++i) {
                    tempJsonObject1 = bannersJSONArray.getJSONObject(i);
                    String bannerString, linkString, bannerNameTagString = null;
                    if(tempJsonObject1.has("name")) {
                        bannerNameTagString = tempJsonObject1.getString("name");
                        if (bannerNameTagString != null) {
                            bannerNameTagString = bannerNameTagString.replaceAll("&nbsp;", " ").trim();
                        }
                    }
                    int pid = -1;
                    if(tempJsonObject1.has("id")) {
                        pid = tempJsonObject1.getInt("id");
                    }
                    if (tempJsonObject1.has("ban")) {
                        // The path is URL-encoded and each "+" that URLEncoder produces for a
                        // space becomes "%20". Example: "top banner.png" becomes
                        // "top%20banner.png" under the image server's /sys/ path.
                        bannerString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempJsonObject1.getString("ban"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                    } else {
                        bannerString = null;
                    }
                    // Feed banners without an image are skipped entirely.
                    if (bannerString != null && bannerString.length() != 0) {
                        double w = -1, h = -1;
                        if(tempJsonObject1.has("w")) {
                            w = tempJsonObject1.getDouble("w");
                        }
                        if(tempJsonObject1.has("h")) {
                            h = tempJsonObject1.getDouble("h");
                        }

                        if(tempJsonObject1.has("link")) {
                            linkString = tempJsonObject1.getString("link");
                            // A link without http or https is treated as a path on the image
                            // server and encoded the same way as the image.
                            if (!linkString.startsWith("http://") && !linkString.startsWith("https://")) {
                                linkString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(linkString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            }
                        } else {
                            linkString = null;
                        }
                        String listingidString = null;
                        if(tempJsonObject1.has("listingid")) {
                            listingidString = tempJsonObject1.getString("listingid");
                        }
                        mImprintBannerList.add(new ImprintBanner(pid, bannerNameTagString, -1, bannerString, w, h, linkString, listingidString));
                    }
                }
            }
            if(rootObject.has("city")) {
                rootObject.getJSONArray("city");
            }

            // Page 0 replaces the list and resets the counters, the selection and the scroll
            // position. Any later page appends to what is there.
            if(currentPageNumber == 0) {
                if(mImprintList != null) {
                    mImprintList.clear();
                }
                mImprintList = new ArrayList<Imprint>();
                dataAnnotationNumber = 0;
                fetchedAnnotationNumber = 0;
                fetchedPageNumber = 0;
                mSelectedImprintIndex = -1;
                mPrevScrolledImprintIndex = 0;
            }

            if(mMaxTotalImprintCount > 0) {
                // The response's box moves the map and search centre unless the search location is
                // fixed.
                if(!MyGlobalApp.mIsSearchLocationFixed) {
                    if(rootObject.has("box")) {
                        JSONArray boxArray = rootObject.getJSONArray("box");
                        int bottomLatitudeE6 = boxArray.getInt(0), bottomLongitudeE6 = boxArray.getInt(1),
                                topLatitudeE6 = boxArray.getInt(2), topLongitudeE6 = boxArray.getInt(3);
                        // Example: the box [18000000, -77000000, 18500000, -76500000] gives the
                        // centre 18250000, -76750000. This becomes both the map centre and the
                        // search location.
                        int latitudeCenterE6 = (bottomLatitudeE6 + topLatitudeE6) / 2,
                                longitudeCenterE6 = (bottomLongitudeE6 + topLongitudeE6) / 2;
                        mBottomLeftLatitudeE6 = bottomLatitudeE6;
                        mBottomLeftLongitudeE6 = bottomLongitudeE6;
                        mTopRightLatitudeE6 = topLatitudeE6;
                        mTopRightLongitudeE6 = topLongitudeE6;
                        mMapcenterLatitudeE6 = latitudeCenterE6;
                        mMapcenterLongitudeE6 = longitudeCenterE6;
                        mSearchLocationLatitudeE6 = latitudeCenterE6;
                        mSearchLocationLongitudeE6 = longitudeCenterE6;
                    }
                }

                JSONArray listingsJSONArray = rootObject.getJSONArray("l");
                if(listingsJSONArray == null || listingsJSONArray.length() == 0) {
                    // An empty "l" array sets the total to the number already loaded, which stops
                    // further page requests.
                    mMaxTotalImprintCount = mImprintList.size();
                }
                // carried from one listing to the next: whether the last head read was a one-letter city head
                boolean isCityHead = false;
                for(index = 0; index < listingsJSONArray.length(); ++index) {
                    tempJsonObject1 = listingsJSONArray.getJSONObject(index);
                    String name = tempJsonObject1.getString("n").replaceAll("&nbsp;", " ").trim(),
                            headString = null;
                    boolean replaceImprint = false, isNationwide, isVerified;

                    // Handles consecutive listings with the same name, compared without case. If
                    // the last head was not a single letter, this listing is only marked. If it
                    // was a single letter, the previous entry is removed, handing back its
                    // annotation number when it had coordinates, so this listing takes its place.
                    if(mImprintList.size() > 0) {
                        Imprint previousImprint = mImprintList.get(mImprintList.size() - 1);
                        if(previousImprint.getName().equalsIgnoreCase(name)) {
                            if(!isCityHead) {
                                replaceImprint = true;
                            } else {
                                if(previousImprint.getGeoLocationIndex() >= 0) {
                                    --dataAnnotationNumber;
                                }
                                mImprintList.remove(mImprintList.size() - 1);
                            }
                        }
                    }

                    if(tempJsonObject1.has("h")) {
                        headString = tempJsonObject1.getString("h").replaceAll("&nbsp;", " ").trim();
                        // A single-letter head on a marked duplicate skips the listing completely.
                        // Otherwise a single-letter head sets isCityHead for the next listing, and
                        // any longer head clears it.
                        if(headString.length() == 1) {
                            if(replaceImprint) {
                                isCityHead = false;
                                continue;
                            }
                            isCityHead = true;
                        } else {
                            isCityHead = false;
                        }
                    }

                    isVerified = false;
                    if(tempJsonObject1.has("verified")) {
                        tempString = tempJsonObject1.getString("verified");
                        // Only the exact text "1" counts as verified.
                        if(tempString != null && tempString.equals("1")) {
                            isVerified = true;
                        }
                    }

                    String listingidString = null;
                    if(tempJsonObject1.has("listingid")) {
                        listingidString = tempJsonObject1.getString("listingid");
                    }

                    int expiredDateInMinutes = -1;
                    if(tempJsonObject1.has("e")) {
                        // Expiry in minutes, -1 when absent. The same value is passed twice to the
                        // Imprint constructor.
                        expiredDateInMinutes = tempJsonObject1.getInt("e");
                    }

                    int rank = 0;
                    if(tempJsonObject1.has("s")) {
                        rank = tempJsonObject1.getInt("s");
                    }
                    int eid = 0;
                    if(tempJsonObject1.has("id")) {
                        eid = tempJsonObject1.getInt("id");
                    }

                    boolean noReviews = false;
                    if(tempJsonObject1.has("noreviews")) {
                        noReviews = tempJsonObject1.getInt("noreviews") > 0;
                    }

                    double ratings = -1;
                    if(tempJsonObject1.has("rating")) {
                        ratings = tempJsonObject1.getDouble("rating");
                    }

                    int reviews = 0;
                    if(tempJsonObject1.has("reviews")) {
                        reviews = tempJsonObject1.getInt("reviews");
                    }

                    int open = -1;
                    if(tempJsonObject1.has("open")) {
                        open = tempJsonObject1.getInt("open");
                    }

                    String tripAdvisorId = null;
                    if(tempJsonObject1.has("tripadvisor")) {
                        tripAdvisorId = tempJsonObject1.getString("tripadvisor");
                        if(tripAdvisorId.startsWith("d")) {
                            tripAdvisorId = tripAdvisorId.substring(1);
                        }
                    }

                    double distance = -1;
                    if(tempJsonObject1.has("d")) {
                        tempString = tempJsonObject1.getString("d");
                        // A distance such as "25+" loses its trailing plus. If the text still does
                        // not parse, the distance stays -1. Otherwise it is multiplied by
                        // mLengthFactor into the app's length unit.
                        if(tempString.endsWith("+")) {
                            tempString = tempString.substring(0, tempString.length() - 1);
                        }
                        try {
                            distance = Double.parseDouble(tempString) * MyGlobalApp.mLengthFactor;
                        } catch (Exception exception) {
                        }
                    }

                    ImprintCouponList couponList = new ImprintCouponList();
                    String logoString = null;
                    if(tempJsonObject1.has("logo")) {
                        String logoTempString = tempJsonObject1.getString("logo");
                        // A leading slash is removed, so the path joined after "/sys/" does not
                        // start with a second slash.
                        if(logoTempString.startsWith("/")) {
                            logoTempString = logoTempString.substring(1);
                        }
                        if (!logoTempString.startsWith("http://") && !logoTempString.startsWith("https://")) {
                            // Relative logos come from a separate profile-image host for certain
                            // publishers or for one package name. All others come from the image
                            // server. A logo that is already an absolute URL leaves logoString
                            // null.
                            if (3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID || this.getPackageName().equalsIgnoreCase("com.myyp.www")) {
                                logoString = String.format("http://www.profile-images.example/profileimages/%s", URLEncoder.encode(logoTempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            } else {
                                logoString = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(logoTempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            }
                        }
                    }

                    JSONArray tempJsonArray;
                    ArrayList<String> logoList = new ArrayList<String>();
                    // Coupon images come from the "cpns" array, or from a single "cpn" when the
                    // array is absent. A relative path is joined to the image server. An absolute
                    // URL is URL-encoded as a whole.
                    if(tempJsonObject1.has("cpns")) {
                        tempJsonArray = tempJsonObject1.getJSONArray("cpns");
                        for(index2 = 0; index2 < tempJsonArray.length(); ++index2) {
                            tempString = tempJsonArray.getString(index2);
                            if(tempString != null) {
                                if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                    tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                } else {
                                    tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                }

                                logoList.add(tempString);
                            }
                        }
                    } else if(tempJsonObject1.has("cpn")) {
                        tempString = tempJsonObject1.getString("cpn");
                        if(tempString != null) {
                            if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            } else {
                                tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            }
                            logoList.add(tempString);
                        }
                    }
                    // The listing is flagged nationwide exactly when at least one coupon image was
                    // found.
                    isNationwide = logoList.size() > 0;

                    ArrayList<String> menuList = null;
                    // Menu images are read the same way: the "menus" array, or a single "menu".
                    // menuList stays null when neither key exists.
                    if(tempJsonObject1.has("menus")) {
                        tempJsonArray = tempJsonObject1.getJSONArray("menus");
                        menuList = new ArrayList<String>();
                        for(index2 = 0; index2 < tempJsonArray.length(); ++index2) {
                            tempString = tempJsonArray.getString(index2);
                            if(tempString != null) {
                                if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                    tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                } else {
                                    tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                }
                                menuList.add(tempString);
                            }
                        }
                    } else if(tempJsonObject1.has("menu")) {
                        tempString = tempJsonObject1.getString("menu");
                        if(tempString != null) {
                            menuList = new ArrayList<String>();
                            if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            } else {
                                tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            }
                            menuList.add(tempString);
                        }
                    }

                    // A "youtube" value is kept as an encoded ID with isYoutubeVideo true. A
                    // "video" value is a URL or a server path and sets it to false, which later
                    // decides between the video player and a plain view intent.
                    Boolean isYoutubeVideo = true;
                    String youtubeString;
                    if(tempJsonObject1.has("youtube")) {
                        youtubeString = URLEncoder.encode(tempJsonObject1.getString("youtube"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                    } else if(tempJsonObject1.has("video")) {
                        isYoutubeVideo = false;
                        youtubeString = tempJsonObject1.getString("video");
                        if(!youtubeString.startsWith("http://") && !youtubeString.startsWith("https://")) {
                            youtubeString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(youtubeString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        }
                    } else {
                        youtubeString = null;
                    }

                    String adInFeedName = getApplicationContext().getString(R.string.adInFeed);
                    ArrayList<String> adImageList = null;
                    // Ad images come from the "ads" array. Otherwise they come from the key named
                    // in a string resource, plus an optional second image under "a2".
                    if(tempJsonObject1.has("ads")) {
                        tempJsonArray = tempJsonObject1.getJSONArray("ads");
                        adImageList = new ArrayList<String>();
                        for(index2 = 0; index2 < tempJsonArray.length(); ++index2) {
                            tempString = tempJsonArray.getString(index2);
                            if(tempString != null) {
                                if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                    tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                } else {
                                    tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                }
                                adImageList.add(tempString);
                            }
                        }
                    } else if(tempJsonObject1.has(adInFeedName)) {
                        tempString = tempJsonObject1.getString(adInFeedName);
                        if(tempString != null) {
                            adImageList = new ArrayList<String>();
                            if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                            } else {
                                tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            }
                            adImageList.add(tempString);
                        }

                        if(tempJsonObject1.has("a2")) {
                            tempString = tempJsonObject1.getString("a2");
                            if (tempString != null) {
                                if(adImageList == null) {
                                    adImageList = new ArrayList<String>();
                                }
                                if (!tempString.startsWith("http://") && !tempString.startsWith("https://")) {
                                    tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                } else {
                                    tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                }

                                adImageList.add(tempString);
                            }
                        }
                    }

                    String descriptionString = null, detailString, slogan;
                    if(tempJsonObject1.has("desc")) {
                        // Non-breaking-space entities become spaces and newlines become <br>,
                        // since the description is shown as HTML.
                        descriptionString = tempJsonObject1.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                    }
                    if(tempJsonObject1.has("slogan")) {
                        slogan = tempJsonObject1.getString("slogan").replaceAll("&nbsp;", " ");
                    } else {
                        slogan = null;
                    }

                    String mmpString = null;
                    if(tempJsonObject1.has("mmp")) {
                        tempString = tempJsonObject1.getString("mmp");
                        if (tempString.startsWith("http://") || tempString.startsWith("https://")) {
                            tempString = URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        } else {
                            tempString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        }
                        mmpString = tempString;
                    }
                    // The detail text starts as the description. An element of type 153 later
                    // replaces both.
                    detailString = descriptionString;

                    // all social media links of the listing, joined with '|'
                    String socialMediaString = null;
                    if(tempJsonObject1.has("facebook")) {
                        socialMediaString = tempJsonObject1.getString("facebook");
                        if(socialMediaString != null) {
                            if(socialMediaString.startsWith("http://") || socialMediaString.startsWith("https://")) {
                            } else {
                                if(!socialMediaString.contains("facebook.com")) {
                                    socialMediaString = String.format(Locale.getDefault(), "http://www.facebook.com/%s", socialMediaString);
                                } else {
                                    socialMediaString = String.format(Locale.getDefault(), "http://%s", socialMediaString);
                                }
                            }
                        }
                    }

                    if(tempJsonObject1.has("twitter")) {
                        tempString = tempJsonObject1.getString("twitter");
                        if(tempString != null) {
                            if(tempString.startsWith("http://") || tempString.startsWith("https://")) {
                            } else {
                                if(!tempString.contains("twitter.com")) {
                                    tempString = String.format(Locale.getDefault(), "http://www.twitter.com/%s", tempString);
                                } else {
                                    tempString = String.format(Locale.getDefault(), "http://%s", tempString);
                                }
                            }

                            if(socialMediaString == null) {
                                socialMediaString = tempString;
                            } else {
                                socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, tempString);
                            }
                        }
                    }

                    if(tempJsonObject1.has("linkedin")) {
                        tempString = tempJsonObject1.getString("linkedin");
                        if(tempString != null) {
                            if(tempString.startsWith("http://") || tempString.startsWith("https://")) {
                            } else {
                                if(!tempString.contains("linkedin.com")) {
                                    tempString = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", tempString);
                                } else {
                                    tempString = String.format(Locale.getDefault(), "http://%s", tempString);
                                }
                            }
                            if(socialMediaString == null) {
                                socialMediaString = tempString;
                            } else {
                                socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, tempString);
                            }
                        }
                    }

                    if(tempJsonObject1.has("instagram")) {
                        tempString = tempJsonObject1.getString("instagram");
                        if(tempString != null) {
                            if(tempString.startsWith("http://") || tempString.startsWith("https://")) {
                            } else {
                                if(!tempString.contains("instagram.com")) {
                                    tempString = String.format(Locale.getDefault(), "http://www.instagram.com/%s", tempString);
                                } else {
                                    tempString = String.format(Locale.getDefault(), "http://%s", tempString);
                                }
                            }
                            if(socialMediaString == null) {
                                socialMediaString = tempString;
                            } else {
                                socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, tempString);
                            }
                        }
                    }

                    if(tempJsonObject1.has("myspace")) {
                        tempString = tempJsonObject1.getString("myspace");
                        if(tempString != null) {
                            if(tempString.startsWith("http://") || tempString.startsWith("https://")) {
                            } else {
                                if(!tempString.contains("myspace.com")) {
                                    tempString = String.format(Locale.getDefault(), "http://www.myspace.com/%s", tempString);
                                } else {
                                    tempString = String.format(Locale.getDefault(), "http://%s", tempString);
                                }
                            }
                            if(socialMediaString == null) {
                                socialMediaString = tempString;
                            } else {
                                socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, tempString);
                            }
                        }
                    }

                    // An empty string is used instead of null, so the element cases below can call
                    // contains and length on it.
                    if(socialMediaString == null) {
                        socialMediaString = "";
                    }

                    ArrayList<String> extraLineList = new ArrayList<String>(), phoneNumberList = new ArrayList<String>(),
                            phoneTagList = new ArrayList<String>();
                    ImprintElementList elementList = new ImprintElementList();
                    ArrayList<String> specialtyList = new ArrayList<String>();
                    ImprintBannerList inFeedBannerList = new ImprintBannerList(), coverBannerList = new ImprintBannerList(),
                            footerBannerList = new ImprintBannerList();
                    String emailString = null, emailAddress = null, webAddress = null, webAddressString = null,
                            keywordString = null, summaryString = null, facebookString = null, twitterString = null,
                            linkedinString = null, instagramString = null, googleplusString = null, whatsappString = null;
                    boolean hasWebLinkText = false, hasSocialMedia = false, hasReview = false;
                    ImprintElement tmpImprintElement;

                    // Groups the "el" entries, in order, into location elements. The entry that
                    // reads street, city and coordinates (type 3) closes the open element if that
                    // element already has an address or if a phone line was read after an address.
                    // An extra line (type 12) closes it only after such a phone line. Type 2 gives
                    // the tag for the next phone entry, and type 8 carries phone text.
                    if(tempJsonObject1.has("el")) {
                        JSONArray tempJsonArray2 = tempJsonObject1.getJSONArray("el");
                        String _t = null, _c = null, phoneTag = null, t, elt, elText;
                        double lat = Double.NaN, lng = Double.NaN, dis = -1, eleCopy;
                        int lastElementIndex = -1, indexCopy;
                        boolean hasAddress = false, hasExtraLine = false, isNewLine = false, parsePhoneText;
                        for (index2 = 0; index2 < tempJsonArray2.length(); ++index2) {
                            // the last entry is not read, it only closes the element being built
                            if (index2 == tempJsonArray2.length() - 1) {
                                // Final flush: an element with a street, a city or phones is
                                // inserted by distance.
                                if (_t != null && _t.trim().length() != 0 ||
                                        _c != null && _c.trim().length() != 0 ||
                                        phoneNumberList.size() != 0) {
                                    tmpImprintElement = new ImprintElement(name, _t, _c, extraLineList, phoneNumberList, phoneTagList, dis, lat, lng, logoString, -1);
                                    lastElementIndex = elementList.size();
                                    // An element with a distance goes before the first existing
                                    // element that has no distance or a larger one. Example: with
                                    // distances [1.2, 3.5, -1], a new element at 2.0 goes to index
                                    // 1. An element without a distance is appended.
                                    if(dis > -1) {
                                        for(indexCopy = 0; indexCopy < elementList.size(); ++indexCopy) {
                                            eleCopy = elementList.get(indexCopy).getDistance();
                                            if (eleCopy == -1 || eleCopy > dis) {
                                                lastElementIndex = indexCopy;
                                                break;
                                            }
                                        }
                                    }
                                    elementList.add(lastElementIndex, tmpImprintElement);
                                } else if (extraLineList.size() > 0) {
                                    // Extra lines that come last, with no address or phone, are
                                    // merged into the element inserted last, after that element's
                                    // own lines.
                                    if (lastElementIndex > -1) {
                                        tmpImprintElement = elementList.get(lastElementIndex);
                                        ArrayList previousExtraLineList = tmpImprintElement.getExtraLineList();
                                        if (previousExtraLineList != null) {
                                            for (index3 = previousExtraLineList.size() - 1; index3 >= 0; --index3) {
                                                extraLineList.add(0, (String) previousExtraLineList.get(index3));
                                            }
                                        }
                                        tmpImprintElement.setExtraLineList(extraLineList);
                                    }
                                } else if (index2 > 0) {
                                    // With nothing else to close, an element is still added as
                                    // long as the array held more than the single closing entry.
                                    elementList.add(new ImprintElement(name, _t, _c, extraLineList, phoneNumberList, phoneTagList, dis, lat, lng, logoString, -1));
                                }
                                continue;
                            }

                            tempJsonObject2 = tempJsonArray2.getJSONObject(index2);
                            // Every element must have a "d" type. If one does not, the exception
                            // ends the parse of this response.
                            int eType = tempJsonObject2.getInt("d");
                            parsePhoneText = false;
                            switch (eType) {
                                case 2:
                                    phoneTag = tempJsonObject2.getString("t");
                                    break;
                                case 3:
                                    // A second address, or an address after a new phone line,
                                    // closes the element being built before this address starts a
                                    // new one.
                                    if (hasAddress || isNewLine) {
                                        tmpImprintElement = new ImprintElement(name, _t, _c, extraLineList, phoneNumberList, phoneTagList, dis, lat, lng, logoString, -1);
                                        lastElementIndex = elementList.size();
                                        if(dis > -1) {
                                            for(indexCopy = 0; indexCopy < elementList.size(); ++indexCopy) {
                                                eleCopy = elementList.get(indexCopy).getDistance();
                                                if (eleCopy == -1 || eleCopy > dis) {
                                                    lastElementIndex = indexCopy;
                                                    break;
                                                }
                                            }
                                        }
                                        elementList.add(lastElementIndex, tmpImprintElement);
                                        // New lists are created for the next element, so the lists
                                        // handed to the closed element are not reused.
                                        extraLineList = new ArrayList<String>();
                                        phoneNumberList = new ArrayList<String>();
                                        phoneTagList = new ArrayList<String>();
                                        lat = Double.NaN;
                                        lng = Double.NaN;
                                        _c = null;
                                        hasExtraLine = false;
                                        isNewLine = false;
                                        dis = -1;
                                    }
                                    _t = tempJsonObject2.getString("t");
                                    if (_t != null) {
                                        // The street and the city line have <br> turned into
                                        // spaces and non-breaking spaces removed before trimming.
                                        _t = _t.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
                                    }
                                    if (tempJsonObject2.has("c")) {
                                        _c = tempJsonObject2.getString("c").replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
                                    }
                                    if (tempJsonObject2.has("g")) {
                                        // Coordinates can be "lat,lng" or "lat lng". Example:
                                        // "18.01 -76.79" becomes "18.01,-76.79". The distance from
                                        // the home location is computed with the app's length
                                        // factor. If the coordinates do not parse, dis stays -1.
                                        tempString = tempJsonObject2.getString("g").trim();
                                        if(tempString.indexOf(",") > -1) {
                                            tempString = tempString.replaceAll(" ", "");
                                        } else if(tempString.indexOf(" ") > -1) {
                                            tempString = tempString.replaceFirst(" ", ",").replaceAll(" ", "");
                                        }
                                        try {
                                            String[] coordinates = tempString.split(",");
                                            if (coordinates.length > 1) {
                                                lat = Double.parseDouble(coordinates[0]);
                                                lng = Double.parseDouble(coordinates[1]);
                                                dis = IP_Methods.calculateDistance(MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6,
                                                        MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6, lat, lng, MyGlobalApp.mLengthFactor);
                                            }
                                        } catch (Exception exception) {
                                        }
                                    }
                                    hasAddress = true;
                                    break;
                                case 12:
                                    // An extra line after a new phone line closes the element, and
                                    // this line then starts a fresh element with no address.
                                    if (isNewLine) {
                                        tmpImprintElement = new ImprintElement(name, _t, _c, extraLineList, phoneNumberList, phoneTagList, dis, lat, lng, logoString, -1);
                                        lastElementIndex = elementList.size();
                                        if(dis > -1) {
                                            for(indexCopy = 0; indexCopy < elementList.size(); ++indexCopy) {
                                                eleCopy = elementList.get(indexCopy).getDistance();
                                                if (eleCopy == -1 || eleCopy > dis) {
                                                    lastElementIndex = indexCopy;
                                                    break;
                                                }
                                            }
                                        }
                                        elementList.add(lastElementIndex, tmpImprintElement);
                                        extraLineList = new ArrayList<String>();
                                        phoneNumberList = new ArrayList<String>();
                                        phoneTagList = new ArrayList<String>();
                                        lat = Double.NaN;
                                        lng = Double.NaN;
                                        _t = null;
                                        _c = null;
                                        hasAddress = false;
                                        isNewLine = false;
                                        dis = -1;
                                    }
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null) {
                                        elText = elText.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
                                        if(elText.length() > 0) {
                                            extraLineList.add(elText);
                                        }
                                    }
                                    hasExtraLine = true;
                                    break;
                                case 8:
                                    // The phone text is parsed after the switch, so the phone tag
                                    // set by an earlier entry still applies to it.
                                    parsePhoneText = true;
                                    break;
                                case 147:
                                    // Removes a "whatsapp:" prefix, turns a bare number into a
                                    // messaging link, and adds the link to the social string
                                    // unless one of that kind is already there. The early break
                                    // leaves the switch after whatsappString has been set.
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("whatsapp:")) {
                                            elText = elText.substring(9).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (!elText.contains("wa.me") && !elText.contains("whatsapp.com")) {
                                                elText = String.format("http://wa.me/%s", elText);
                                            } else {
                                                elText = String.format("http://%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("wa.me") && !socialMediaString.contains("whatsapp.com")) {
                                            if (socialMediaString.length() == 0) {
                                                whatsappString = elText;
                                                socialMediaString = elText;
                                                break;
                                            }
                                            socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                        }
                                    }
                                    whatsappString = elText;
                                    break;
                                case 145:
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("instagram:")) {
                                            elText = elText.substring(10).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (elText.contains("instagram.com")) {
                                                elText = String.format("http://%s", elText);
                                            } else {
                                                elText = String.format("http://www.instagram.com/%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("instagram.com")) {
                                            if (socialMediaString.length() == 0) {
                                                instagramString = elText;
                                                socialMediaString = elText;
                                                break;
                                            }
                                            socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                        }
                                    }
                                    instagramString = elText;
                                    break;
                                case 138:
                                case 140:
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("twitter:")) {
                                            elText = elText.substring(8).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (!elText.startsWith("www.") && !elText.startsWith("twitter.com")) {
                                                elText = String.format("http://www.twitter.com/%s", elText);
                                            } else {
                                                elText = String.format("http://%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("twitter.com")) {
                                            if (socialMediaString.length() == 0) {
                                                twitterString = elText;
                                                socialMediaString = elText;
                                                break;
                                            }
                                            socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                        }
                                    }
                                    twitterString = elText;
                                    break;
                                case 137:
                                case 159:
                                    // Two element types share this case and work like the branch
                                    // above, with the "facebook:" prefix and domain.
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("facebook:")) {
                                            elText = elText.substring(9).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (!elText.startsWith("www.") && !elText.startsWith("facebook.com")) {
                                                elText = String.format("http://www.facebook.com/%s", elText);
                                            } else {
                                                elText = String.format("http://%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("facebook.com")) {
                                            if (socialMediaString.length() == 0) {
                                                facebookString = elText;
                                                socialMediaString = elText;
                                                break;
                                            }
                                            socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                        }
                                    }
                                    facebookString = elText;
                                    break;
                                case 142:
                                    // Removes a "linkedin:" prefix and normalises the link in the
                                    // same way. It is joined to the social string once.
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("linkedin:")) {
                                            elText = elText.substring(9).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (elText.contains("linkedin.com")) {
                                                elText = String.format("http://%s", elText);
                                            } else {
                                                elText = String.format("http://www.linkedin.com/%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("linkedin.com")) {
                                            if (socialMediaString.length() == 0) {
                                                linkedinString = elText;
                                                socialMediaString = elText;
                                                break;
                                            }
                                            socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                        }
                                    }
                                    linkedinString = elText;
                                    break;
                                case 143:
                                    // Removes a "googleplus:" prefix. Either spelling of the
                                    // domain counts as already present, so the link is joined to
                                    // the social string only once. This branch never breaks early,
                                    // so googleplusString is always set below.
                                    elText = tempJsonObject2.getString("t");
                                    if (elText != null && elText.length() > 0) {
                                        if (elText.startsWith("googleplus:")) {
                                            elText = elText.substring(11).trim();
                                        }
                                        if (!elText.startsWith("http://") && !elText.startsWith("https://")) {
                                            if (!elText.contains("plus.google.com") && !elText.contains("google.plus.com")) {
                                                elText = String.format("http://www.plus.google.com/%s", elText);
                                            } else {
                                                elText = String.format("http://%s", elText);
                                            }
                                        }
                                        if (!socialMediaString.contains("plus.google.com") && !socialMediaString.contains("google.plus.com")) {
                                            if (socialMediaString.length() == 0) {
                                                socialMediaString = elText;
                                            } else {
                                                socialMediaString = String.format(Locale.getDefault(), "%s|%s", socialMediaString, elText);
                                            }
                                        }
                                    }
                                    googleplusString = elText;
                                    break;
                                case 15:
                                    // The first email address is kept for the contact action.
                                    // Every address is also collected, one per line, for the Email
                                    // specialty line.
                                    if (emailAddress == null) {
                                        emailAddress = tempJsonObject2.getString("t");
                                    }
                                    if (emailString != null) {
                                        emailString = String.format(Locale.getDefault(), "%s\n%s", emailString, tempJsonObject2.getString("t"));
                                    } else {
                                        emailString = emailAddress;
                                    }
                                    break;
                                case 16:
                                    if (tempJsonObject2.has("t")) {
                                        elText = tempJsonObject2.getString("t");
                                        if (elText != null && elText.length() > 0) {
                                            if (elText.contains("facebook.com")) {
                                                facebookString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else if (elText.contains("twitter.com")) {
                                                twitterString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else if (elText.contains("linkedin.com")) {
                                                linkedinString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else if (elText.contains("instagram.com")) {
                                                instagramString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else if (elText.contains("whatsapp.com") || elText.contains("wa.me")) {
                                                whatsappString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else if (elText.contains("plus.google.com")) {
                                                googleplusString = !elText.startsWith("http://") && !elText.startsWith("https://") ? String.format("http://%s", elText) : elText;
                                            } else {
                                                if (webAddress == null) {
                                                    webAddress = tempJsonObject2.getString("t");
                                                    hasWebLinkText = true;
                                                }
                                                if (webAddressString == null) {
                                                    webAddressString = webAddress;
                                                } else {
                                                    webAddressString = String.format("%s\n%s", webAddressString, tempJsonObject2.getString("t"));
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case 30:
                                    // Keywords are joined with "; ". A keyword whose text already
                                    // appears in the string is skipped.
                                    elText = tempJsonObject2.getString("t");
                                    if(keywordString == null) {
                                        keywordString = elText;
                                    } else if(!keywordString.contains(elText)) {
                                        keywordString = String.format(Locale.getDefault(), "%s; %s", keywordString, elText);
                                    }
                                    break;
                                case 31:
                                    // A value starting with "Slogan:" replaces the slogan, without
                                    // its label and without a trailing semicolon. Any other value
                                    // is kept as a specialty line with its label renamed to
                                    // "Specialties:".
                                    String uniqueSellingPropositionString = tempJsonObject2.getString("t").trim();
                                    if(uniqueSellingPropositionString.startsWith("Slogan:")) {
                                        slogan = uniqueSellingPropositionString.substring(uniqueSellingPropositionString.indexOf(":") + 1).trim();
                                        if(slogan.endsWith(";")) {
                                            slogan = slogan.substring(0, slogan.length() - 1).trim();
                                        }
                                    } else {
                                        specialtyList.add(uniqueSellingPropositionString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:"));
                                    }
                                    break;
                                case 153:
                                    if (tempJsonObject2.has("t")) {
                                        // This element replaces both the detail and the
                                        // description text, using the same HTML conversion as
                                        // "desc".
                                        detailString = tempJsonObject2.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                                        descriptionString = detailString;
                                    }
                                    break;
                                case 13:
                                case 154:
                                case 228:
                                case 157: {
                                    // These four element types are all collected as in-feed
                                    // banners. "s", "w" and "h" are required, while "t" is
                                    // optional text.
                                    String bannerTextString = tempJsonObject2.has("t") ? tempJsonObject2.getString("t") : null;
                                    String bannerString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempJsonObject2.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    double bannerWidth = tempJsonObject2.getDouble("w");
                                    double bannerHeight = tempJsonObject2.getDouble("h");
                                    inFeedBannerList.add(new ImprintBanner(-1, bannerTextString, -1, bannerString, bannerWidth, bannerHeight, null, null));
                                    break;
                                }
                                case 203:
                                    // This flag keeps the rich profile fields for the listing and
                                    // adds the social and keyword specialty lines.
                                    hasSocialMedia = true;
                                    break;
                                case 204:
                                    hasReview = true;
                                    break;
                                case 214:
                                    if (tempJsonObject2.has("t")) {
                                        summaryString = tempJsonObject2.getString("t").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                                    }
                                    break;
                                case 229: {
                                    String bannerTextString = tempJsonObject2.has("t") ? tempJsonObject2.getString("t") : null;
                                    String bannerString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempJsonObject2.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    double bannerWidth = tempJsonObject2.getDouble("w");
                                    double bannerHeight = tempJsonObject2.getDouble("h");
                                    coverBannerList.add(new ImprintBanner(-1, bannerTextString, -1, bannerString, bannerWidth, bannerHeight, null, null));
                                    break;
                                }
                                case 230: {
                                    String bannerTextString = tempJsonObject2.has("t") ? tempJsonObject2.getString("t") : null;
                                    String bannerString = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(tempJsonObject2.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    double bannerWidth = tempJsonObject2.getDouble("w");
                                    double bannerHeight = tempJsonObject2.getDouble("h");
                                    footerBannerList.add(new ImprintBanner(-1, bannerTextString, -1, bannerString, bannerWidth, bannerHeight, null, null));
                                    break;
                                }
                                default:
                                    break;
                            }

                            if (parsePhoneText) {
                                // A phone line after an address or an extra line marks a new line,
                                // so the next address or extra line starts a separate element.
                                if (hasAddress || hasExtraLine) {
                                    isNewLine = true;
                                }
                                tempString = tempJsonObject2.getString("t");
                                if (tempString != null) {
                                    tempString = tempString.trim();
                                    if (tempString.length() > 0) {
                                        // Example: "Office: 1-555-0100; Fax: 555-0101" gives the
                                        // numbers "555-0100" and "555-0101" with the tags "Office"
                                        // and "Fax". A part without ":" uses the tag from the
                                        // preceding type-2 entry. A leading "1-" or "1 " is
                                        // removed.
                                        splitTagStrings = tempString.split("[,;]");
                                        // -1 reads the whole text when splitting leaves nothing
                                        for (index3 = splitTagStrings.length > 0 ? 0 : -1; index3 < splitTagStrings.length; ++index3) {
                                            if (index3 == -1) {
                                                t = tempString;
                                            } else {
                                                t = splitTagStrings[index3].trim();
                                            }

                                            indexCopy = t.indexOf(":");
                                            if (indexCopy > -1) {
                                                elt = t.substring(0, indexCopy);
                                                t = t.substring(indexCopy + 1).trim();
                                            } else {
                                                elt = phoneTag;
                                            }

                                            if (t.length() > 0) {
                                                if (t.startsWith("1-") || t.startsWith("1 ")) {
                                                    t = t.substring(2).trim();
                                                }

                                                phoneNumberList.add(t);
                                                phoneTagList.add(elt);
                                            }
                                        }
                                    }
                                }
                                // The tag from a type-2 entry applies only to the phone entry that
                                // directly follows it.
                                phoneTag = null;
                            }
                        }
                    }

                    // Specialty lines: the web line goes first and the email line last. The social
                    // and keyword lines are added only when the social-media flag is set.
                    if(webAddressString != null && webAddressString.length() > 0) {
                        specialtyList.add(0, String.format(Locale.getDefault(), "Web: %s", webAddressString));
                    }
                    if(emailString != null && emailString.length() > 0) {
                        specialtyList.add(String.format(Locale.getDefault(), "Email: %s", emailString));
                    }
                    if(hasSocialMedia) {
                        if(socialMediaString != null && socialMediaString.length() > 0) {
                            specialtyList.add(String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), socialMediaString));
                        }
                        if(keywordString != null && keywordString.length() > 0) {
                            // "Keywords" is used when the string contains more than one entry
                            // joined with ";", and "Keyword" otherwise.
                            specialtyList.add(keywordString.contains(";")
                                    ? String.format(Locale.getDefault(), "Keywords: %s", keywordString)
                                    : String.format(Locale.getDefault(), "Keyword: %s", keywordString));
                        }
                    }

                    // Top-level social keys override links taken from the elements. They get the
                    // same prefix removal and normalisation to full URLs.
                    if(tempJsonObject1.has("facebook")) {
                        facebookString = tempJsonObject1.getString("facebook");
                        if(facebookString != null && facebookString.length() > 0) {
                            if(facebookString.startsWith("facebook:")) {
                                facebookString = facebookString.substring(9).trim();
                            }
                            if(!facebookString.startsWith("http://") && !facebookString.startsWith("https://")) {
                                if(!facebookString.startsWith("www.") && !facebookString.startsWith("facebook.com")) {
                                    facebookString = String.format("http://www.facebook.com/%s", facebookString);
                                } else {
                                    facebookString = String.format("http://%s", facebookString);
                                }
                            }
                        }
                    }
                    if(tempJsonObject1.has("twitter")) {
                        twitterString = tempJsonObject1.getString("twitter");
                        if(twitterString != null && twitterString.length() > 0) {
                            if(twitterString.startsWith("twitter:")) {
                                twitterString = twitterString.substring(8).trim();
                            }
                            if(!twitterString.startsWith("http://") && !twitterString.startsWith("https://")) {
                                if(!twitterString.startsWith("www.") && !twitterString.startsWith("twitter.com")) {
                                    twitterString = String.format("http://www.twitter.com/%s", twitterString);
                                } else {
                                    twitterString = String.format("http://%s", twitterString);
                                }
                            }
                        }
                    }
                    if(tempJsonObject1.has("linkedin")) {
                        linkedinString = tempJsonObject1.getString("linkedin");
                        if(linkedinString != null && linkedinString.length() > 0) {
                            if(linkedinString.startsWith("linkedin:")) {
                                linkedinString = linkedinString.substring(9).trim();
                            }
                            if(!linkedinString.startsWith("http://") && !linkedinString.startsWith("https://")) {
                                if(!linkedinString.startsWith("www.") && !linkedinString.startsWith("linkedin.com")) {
                                    linkedinString = String.format("http://www.linkedin.com/%s", linkedinString);
                                } else {
                                    linkedinString = String.format("http://%s", linkedinString);
                                }
                            }
                        }
                    }
                    if(tempJsonObject1.has("instagram")) {
                        instagramString = tempJsonObject1.getString("instagram");
                        if(instagramString != null && instagramString.length() > 0) {
                            if(instagramString.startsWith("instagram:")) {
                                instagramString = instagramString.substring(10).trim();
                            }
                            if(!instagramString.startsWith("http://") && !instagramString.startsWith("https://")) {
                                if(!instagramString.startsWith("www.") && !instagramString.startsWith("instagram.com")) {
                                    instagramString = String.format("http://www.instagram.com/%s", instagramString);
                                } else {
                                    instagramString = String.format("http://%s", instagramString);
                                }
                            }
                        }
                    }
                    if(tempJsonObject1.has("whatsapp")) {
                        whatsappString = tempJsonObject1.getString("whatsapp");
                        if(whatsappString != null && whatsappString.length() > 0) {
                            if(whatsappString.startsWith("whatsapp:")) {
                                whatsappString = whatsappString.substring(9).trim();
                            }
                            if(!whatsappString.startsWith("http://") && !whatsappString.startsWith("https://")) {
                                if(!whatsappString.startsWith("api.whatsapp.com") && !whatsappString.startsWith("wa.me")) {
                                    whatsappString = String.format("http://wa.me/%s", whatsappString);
                                } else {
                                    whatsappString = String.format("http://%s", whatsappString);
                                }
                            }
                        }
                    }
                    if(tempJsonObject1.has("googleplus")) {
                        googleplusString = tempJsonObject1.getString("googleplus");
                        if(googleplusString != null && googleplusString.length() > 0) {
                            if(googleplusString.startsWith("googleplus:")) {
                                googleplusString = googleplusString.substring(11).trim();
                            }
                            if(!googleplusString.startsWith("http://") && !googleplusString.startsWith("https://")) {
                                if(!googleplusString.startsWith("www.") && !googleplusString.startsWith("plus.google.com")
                                        && !googleplusString.startsWith("google.plus.com")) {
                                    googleplusString = String.format("http://www.plus.google.com/%s", googleplusString);
                                } else {
                                    googleplusString = String.format("http://%s", googleplusString);
                                }
                            }
                        }
                    }

                    // Geo indices are numbered among the elements with a positive distance.
                    // Example: distances [0.8, -1, 2.1] get 0, no index, and 1.
                    int geoLocationItemIndex = 0;
                    for(index2 = 0; index2 < elementList.size(); ++index2) {
                        tmpImprintElement = elementList.get(index2);
                        if(tmpImprintElement.getDistance() > 0) {
                            tmpImprintElement.setGeoLocationIndex(geoLocationItemIndex);
                            ++geoLocationItemIndex;
                        }
                    }

                    // The listing's address, phone and coordinates come from its first element,
                    // which is the nearest one when distances are known.
                    String addressString, cityStateZipString, phoneString = null;
                    int geoLocationIndex = -1;
                    double latitude = Double.NaN, longitude = Double.NaN;
                    if(elementList.size() > 0) {
                        tmpImprintElement = elementList.get(0);
                        addressString = tmpImprintElement.getStreet();
                        cityStateZipString = tmpImprintElement.getCityStateZip();
                        ArrayList<String> elementPhoneList = tmpImprintElement.getPhoneList();
                        if(elementPhoneList != null && elementPhoneList.size() > 0) {
                            tempString = null;
                            // The first phone not tagged "Fax" is chosen. Example: tags ["Fax",
                            // "Office"] pick the second number. If every phone is a fax, the last
                            // one is used, with "Fax: " in front.
                            for(index3 = 0; index3 < elementPhoneList.size(); ++index3) {
                                phoneString = elementPhoneList.get(index3);
                                tempString = (String) tmpImprintElement.getPhoneTagList().get(index3);
                                if(tempString == null || !tempString.equalsIgnoreCase("Fax")) {
                                    break;
                                }
                            }
                            if(tempString != null && tempString.equalsIgnoreCase("Fax")) {
                                phoneString = String.format("Fax: %s", phoneString);
                            }
                        }
                        // The listing gets a map position and the next annotation number only when
                        // its first element has a distance.
                        if(tmpImprintElement.getDistance() > -1) {
                            latitude = tmpImprintElement.getLat();
                            longitude = tmpImprintElement.getLng();
                            geoLocationIndex = dataAnnotationNumber++;
                            ++fetchedAnnotationNumber;
                        }
                    } else {
                        addressString = null;
                        cityStateZipString = null;
                    }
                    // A listing without any location element is dropped entirely.
                    if(elementList.size() > 0) {
                        ArrayList<String> headTagList = new ArrayList<String>();
                        boolean haveSameTagString;
                        // The listing head comes first. Entries from "ha" and "heads" follow,
                        // skipping any text already present, compared without case.
                        if(headString != null && headString.length() > 0) {
                            headTagList.add(headString);
                        }

                        if(tempJsonObject1.has("ha")) {
                            tempJsonArray = tempJsonObject1.getJSONArray("ha");
                            for (index2 = 0; index2 < tempJsonArray.length(); ++index2) {
                                tempString = tempJsonArray.getString(index2).replaceAll("&nbsp;", " ").trim();

                                haveSameTagString = false;
                                for(index3 = 0; index3 < headTagList.size(); ++index3) {
                                    if(tempString.equalsIgnoreCase(headTagList.get(index3))) {
                                        haveSameTagString = true;
                                        break;
                                    }
                                }
                                if(!haveSameTagString) {
                                    headTagList.add(tempString);
                                }
                            }
                        }
                        if(tempJsonObject1.has("heads")) {
                            tempJsonArray = tempJsonObject1.getJSONArray("heads");
                            for (index2 = 0; index2 < tempJsonArray.length(); ++index2) {
                                tempString = tempJsonArray.getString(index2).replaceAll("&nbsp;", " ").trim();
                                haveSameTagString = false;
                                for(index3 = 0; index3 < headTagList.size(); ++index3) {
                                    if(tempString.equalsIgnoreCase(headTagList.get(index3))) {
                                        haveSameTagString = true;
                                        break;
                                    }
                                }
                                if(!haveSameTagString) {
                                    headTagList.add(tempString);
                                }
                            }
                        }
                        // Without the social-media flag, the logo, banners, video, detail text and
                        // every social link are removed from the listing.
                        if(!hasSocialMedia) {
                            logoList = new ArrayList<String>();
                            inFeedBannerList = new ImprintBannerList();
                            coverBannerList = new ImprintBannerList();
                            footerBannerList = new ImprintBannerList();
                            detailString = null;
                            logoString = null;
                            youtubeString = null;
                            facebookString = null;
                            twitterString = null;
                            linkedinString = null;
                            instagramString = null;
                            googleplusString = null;
                            whatsappString = null;
                        }

                        // When there is no summary, the slogan is used as the summary.
                        if(summaryString == null || summaryString.length() == 0) {
                            summaryString = slogan;
                        }

                        Imprint tmpImprint = new Imprint(name, headTagList, slogan, detailString, logoString, distance,
                                expiredDateInMinutes, expiredDateInMinutes, addressString, cityStateZipString, phoneString,
                                latitude, longitude, hasWebLinkText, isNationwide, false, false, couponList, logoList,
                                descriptionString, adImageList, webAddress, emailAddress, menuList, youtubeString,
                                isYoutubeVideo.booleanValue(), geoLocationIndex, elementList, specialtyList, inFeedBannerList,
                                coverBannerList, footerBannerList, null, listingidString, mmpString, isVerified, null,
                                facebookString, twitterString, linkedinString, instagramString, googleplusString,
                                whatsappString, rank, eid, noReviews, ratings, reviews, open, tripAdvisorId,
                                hasSocialMedia, hasReview, summaryString);
                        mImprintList.add(tmpImprint);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

	
	
	/**
	 * Fetches a single ad by ID from the ad service and adds it to mImprintADBannerList as a
	 * coupon. It runs on the worker thread inside updateResponseSearchResultDataAsyn. Only the
	 * first entry of "ads" is used. If "adid", "adtype" or "lastmodified" is missing, the
	 * exception is printed and no banner is added.
	 */
	public void getADBannerForID(int adID
								){
		
		try{
			String mURL;
			String lADBannerDataURL;
			
			// This is to identify the mobile device.
			String droidID =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String userIDParam;
			
			mURL = "https://api.adservice.example/api/ads/index.php";
			
			// The user ID is sent only for a logged-in user, meaning a positive ID.
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
				
				userIDParam = String.format(Locale.US, "&userid=%d", 
										MyGlobalApp.mLoginGlobalUser.getUserID());
			}else{
				
				userIDParam = "";
			}
			
			
			int tPubID = MyGlobalApp.PUB_ID;
			int tSearchAppID = MyGlobalApp.SEARCH_APP_ID;
	    	String tDealKey = MyGlobalApp.mDealSearchKey;
	    	
	    	// Some publisher/app combinations query the ads with a fixed publisher, app and key.
	    	if ( (1042 == tPubID) || (1015 == tPubID && (14 == tSearchAppID || 17 == tSearchAppID)) ) {

	    		tDealKey = "YOUR_DEAL_SEARCH_KEY";
	    		tSearchAppID = 1;
	    		tPubID = 1042;
			}
			
			// The view parameter is the view mode plus 2, and the device type is fixed at 21.
			mURL += String.format(Locale.US, "?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d",
					 								tPubID, 
					 								tSearchAppID, 
					 								adID,
					 								tDealKey,
			                                        droidID,
					 								userIDParam,
					 						        MyGlobalApp.mImprintViewModeType + 2);
			
	    	
			//----------------------------------------------------------------------------------------------------------------
			// Two-way communications with Web Server
	    	// Connect to attain JSON object
			//----------------------------------------------------------------------------------------------------------------
			URL url = new URL(mURL);
			HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

			// Set HTTP method to GET.
			connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestMethod("GET");

			// Open communication link (network traffic occurs here).
			connection.connect();

			// Retrieve the response from server
			InputStream is = connection.getInputStream();
			
			lADBannerDataURL = IP_Methods.convertStreamToString(is,MyGlobalApp.ENCODING_CHARSET);
			
					JSONObject lADBannerDataURLJSON = new JSONObject(lADBannerDataURL);
					
					JSONArray arrayADBanner = lADBannerDataURLJSON.getJSONArray("ads");

					if (arrayADBanner != null && arrayADBanner.length() > 0){
						
						JSONObject placeObj = arrayADBanner.getJSONObject(0);
											
						// ID
						int adBannerID = ( placeObj.has("id")) ? placeObj.getInt("id") : 0;

						// Headingid
						int headingID = (placeObj.has("headingid")) ? placeObj.getInt("headingid") : 0;

						// Bookid
						int bookID = (placeObj.has("bookid")) ? placeObj.getInt("bookid") : 0;
						
						// Name
						String adSpaceName = (placeObj.has("name")) ? placeObj.getString("name").replaceAll("&nbsp;","").trim() 
									                                : null;

						
						// Heading
						String heading = (placeObj.has("heading")) ? placeObj.getString("heading").replaceAll("&nbsp;","").trim() 
									                                : null;
						
						// Phone
						String phone = (placeObj.has("phone")) ? placeObj.getString("phone") 
								                               : null;
						
						// Headline
						String headline = (placeObj.has("headline")) ? placeObj.getString("headline") 
								                               : null;
						
						
						// Copytext
						String copytext = (placeObj.has("copytext")) ? placeObj.getString("copytext") 
								                               : null;
						
						// A literal "null" string is treated as no copy text at all.
						if ( copytext != null && copytext.equalsIgnoreCase("null") )
							copytext = null;
						
						// Start Date
						String startDate = (placeObj.has("startdate")) ? placeObj.getString("startdate") 
								                               : null;
						
						// End Date
						String endDate = (placeObj.has("enddate")) ? placeObj.getString("enddate") 
								                               : null;
						
						// adID
						int adBannerAdID = placeObj.getInt("adid");
												
						// adtypeid
						int adBannerAdTypeID = (placeObj.has("adtypeid")) ? placeObj.getInt("adtypeid") 
								                                     : -1;
                        
						// AdType
						String adType = placeObj.getString("adtype");
						
						// hasqr
						boolean bannerHasQR = (placeObj.has("hasqr")) ? (placeObj.getInt("hasqr") > 0) 
								                                       : false;
						
						// sponsored
						boolean bannerSponsored = (placeObj.has("sponsored")) ? (placeObj.getInt("sponsored") > 0) 
								                                               : false;
						
						// Searchcities
						String searchCities = (placeObj.has("searchcities")) ? placeObj.getString("searchcities") 
								                                             : null;
						
						// Without search cities, fall back to the book; "NONE" stands for no book
						if ( (null == searchCities || searchCities.length() == 0) && placeObj.has("book")) {
							
							// With no search cities, the ad's book is used instead. The book value
							// "NONE" means no cities.
							searchCities = placeObj.getString("book");
							if ( null != searchCities && searchCities.equalsIgnoreCase("NONE") ) {
								
								searchCities = null;
							}
						}
						
						// Lastmodified
						String lastmodified = placeObj.getString("lastmodified");
						
						// Distance
						double bannerDistance = (placeObj.has("distance")) ? placeObj.getDouble("distance") 
								                                           : -1;
												
						// Address
						String bannerAddress = (placeObj.has("address")) ? placeObj.getString("address") 
								                               : null;
												
						// Banner City
						String bannerCity = (placeObj.has("city")) ? placeObj.getString("city") 
								                               : null;
						
						// Banner State
						String bannerState = (placeObj.has("state")) ? placeObj.getString("state") 
								                               : null;
						
						String bannerCityState = null;
						// Example: city "Kingston" with an empty state gives "Kingston". An empty
						// city with state "ST" gives "ST". Both present are joined with a space.
						if ( bannerCity == null || bannerCity.length() == 0) {
							
							bannerCityState = bannerState;
							
						} else {
							
							bannerCityState = bannerCity;
							
							if (bannerState != null && bannerState.length() > 0) {
								
								bannerCityState = String.format("%s %s", bannerCity,
																		 bannerState);
							} 
						}
						
						// Banner Latitude
						double latitude = ( placeObj.has("lat")) ? placeObj.getDouble("lat") 
												                           : Double.NaN;
						
						// Banner Longitude
						double longitude = ( placeObj.has("lng")) ? placeObj.getDouble("lng") 
				                           : Double.NaN;
						
						String latLongString = null;
						int dataAnnotationID = -1;
						
						// Only an ad with a non-negative distance and both coordinates gets a
						// "lat,lng" string and the next annotation number. That counter is shared
						// with the listings.
						if (bannerDistance >= 0 && !Double.isNaN(latitude) && !Double.isNaN(longitude)){
							
							latLongString = String.format(Locale.US, "%f,%f",
								                      latitude, 
								                      longitude);
							dataAnnotationID = dataAnnotationNumber++;
						}
						
						// Login Required
						boolean loginrequired = (placeObj.has("loginrequired")) ? placeObj.getInt("loginrequired") > 0 
								                                                : false;
						
						// Banner Level
						int adBannerLevel = (placeObj.has("level")) ? placeObj.getInt("level") 
								                                   : 1;
						
						// Banner Level for search
						int adBannerLevelForSearch = (placeObj.has("level")) ? placeObj.getInt("level") 
								                                                   : 0;						
						
                         // IMAGE LINK
						String imageHREF = ( placeObj.has("imagehref") ) ? placeObj.getString("imagehref") : null;
						
						//Check Whether Http or https...
						if (null != imageHREF && !(imageHREF.startsWith("https://") || imageHREF.startsWith("http://"))) {
							
							imageHREF = String.format("https://api.adservice.example/%s", imageHREF);
						} else {
						
							if (null != imageHREF) {
								
								imageHREF = imageHREF.replace("http://www.nearbyguide.example", "https://api.adservice.example");
								imageHREF = imageHREF.replace("https://www.nearbyguide.example", "https://api.adservice.example");
								imageHREF = imageHREF.replace("http://nearbyguide.example", "https://api.adservice.example");
							}
						}
						
						// WIDTH
						int Width = ( placeObj.has("width") ) ? placeObj.getInt("width") : -1;
						
						// HEIGHT
						int Height = ( placeObj.has("height") ) ? placeObj.getInt("height") : -1;
						
						// ACTION
						String bannerAction = ( placeObj.has("action") ) ? placeObj.getString("action") : null;
						
						// URL
						String bannerURL = ( placeObj.has("url") ) ? placeObj.getString("url") : null;
						
						// POSITION
						int bannerPosition = ( placeObj.has("position") ) ? placeObj.getInt("position") : 0;
						
						// APPID
						int bannerAppID = ( placeObj.has("appid") ) ? placeObj.getInt("appid") : 0;
						
						ImprintCoupon myCoupon = new ImprintCoupon( adSpaceName,
								                                      heading,
								                                      phone,
								                                      bannerAddress,
								                                      bannerCityState,
								                                      latLongString,
								                                      
								                                      adBannerAdID,
								                                      
								                                      adBannerAdTypeID,
								                                      
								                                      headline,
								                                      copytext,
								                                      startDate,
								                                      endDate,								                                      
								                                      Width,
								                                      Height,
								                                      imageHREF,
								                                      adType,
								                                      bannerHasQR,
								                                      searchCities,
								                                      lastmodified,
								                                      bannerSponsored,
								                                      bannerDistance,
	                                                                  adBannerLevel,
	                                                                  loginrequired,
	                                                                  adBannerLevelForSearch,
	                                                                  adBannerID,
	                                                                  headingID,
	                                                                  bookID,
	                                                                  latitude,
	                                                                  longitude,
	                                                                  dataAnnotationID,
                                                                      bannerAction,
                                                                      bannerURL,
                                                                      bannerPosition,
                                                                      bannerAppID
																      );
						
						mImprintADBannerList.add(myCoupon);
					}
		}catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Asks the ad service for up to numberOfItemsForCMSSearch banner ads of one fixed ad type and
	 * adds every ad returned. Each ad is parsed like getADBannerForID. It does nothing when the
	 * CMS option is off or the count is negative. A count of 0 is still sent to the server.
	 */
	public void getADBannerFromCMS(int numberOfItemsForCMSSearch
			                       )
	{
        if (MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS == false){
			
			return;
		}
		
		if (numberOfItemsForCMSSearch < 0)
			return;
		
		try{
			String mURL;
			String lADBannerDataURL;
			
			// This is to identify the mobile device.
			String droidID =  Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String userIDParam;
			
			mURL = "https://api.adservice.example/api/ads/index.php";
			
			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
				
				userIDParam = String.format(Locale.US, "&userid=%d", 
										MyGlobalApp.mLoginGlobalUser.getUserID());
			}else{
				
				userIDParam = "";
			}
			
			// The book ID is added only when the publisher has a positive one.
			String bookIDParam = "";
			if (MyGlobalApp.PUB_BOOK_ID > 0){
				
				bookIDParam = String.format(Locale.US, "&bookid=%d", MyGlobalApp.PUB_BOOK_ID);
			}
				
			int tPubID = MyGlobalApp.PUB_ID;
			int tSearchAppID = MyGlobalApp.SEARCH_APP_ID;
	    	String tDealKey = MyGlobalApp.mDealSearchKey;
	    	
	    	// Some publisher/app combinations query the ads with a fixed publisher, app and key.
	    	if ( (1042 == tPubID) || (1015 == tPubID && (14 == tSearchAppID || 17 == tSearchAppID)) ) {

	    		tDealKey = "YOUR_DEAL_SEARCH_KEY";
	    		tPubID = 1042;
	    		tSearchAppID = 1;
			}
			
			mURL += String.format(Locale.US, "?action=get&pubid=%d&appid=%d&adtypeid=15&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d%s",
					 								tPubID, 
					 								tSearchAppID, 
					 								tDealKey,
			                                        droidID,
					 								userIDParam,
					 						        numberOfItemsForCMSSearch,
					 						        bookIDParam);
					 						        
			
	    	// The key is masked in the log output.
	    	Log.e("getADBannerFromCMS", mURL.replace("key=" + tDealKey, "key=***"));
			//----------------------------------------------------------------------------------------------------------------
			// Two-way communications with Web Server
	    	// Connect to attain JSON object
			//----------------------------------------------------------------------------------------------------------------
			URL url = new URL(mURL);
			HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

			// Set HTTP method to GET.
			connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestMethod("GET");

			// Open communication link (network traffic occurs here).
			connection.connect();

			// Retrieve the response from server
			InputStream is = connection.getInputStream();
			
			lADBannerDataURL = IP_Methods.convertStreamToString(is,MyGlobalApp.ENCODING_CHARSET);
			
					JSONObject lADBannerDataURLJSON = new JSONObject(lADBannerDataURL);
					
					
					JSONArray arrayADBanner = lADBannerDataURLJSON.getJSONArray("ads");
                    
					// Every entry of "ads" is parsed. An entry missing a required field throws,
					// which also drops the entries after it.
					if (arrayADBanner != null){
						
						for (int i = 0; i < arrayADBanner.length(); i++) {

							JSONObject placeObj = arrayADBanner.getJSONObject(i);
												
							// ID
							int adBannerID = ( placeObj.has("id")) ? placeObj.getInt("id") : 0;
	
							// Headingid
							int headingID = (placeObj.has("headingid")) ? placeObj.getInt("headingid") : 0;
	
							// Bookid
							int bookID = (placeObj.has("bookid")) ? placeObj.getInt("bookid") : 0;
							
							// Name
							String adSpaceName = (placeObj.has("name")) ? placeObj.getString("name").replaceAll("&nbsp;","").trim() 
										                                : null;
	
							
							// Heading
							String heading = (placeObj.has("heading")) ? placeObj.getString("heading").replaceAll("&nbsp;","").trim() 
										                                : null;
							
							// Phone
							String phone = (placeObj.has("phone")) ? placeObj.getString("phone") 
									                               : null;
							
							// Headline
							String headline = (placeObj.has("headline")) ? placeObj.getString("headline") 
									                               : null;
							
							
							// Copytext
							String copytext = (placeObj.has("copytext")) ? placeObj.getString("copytext") 
									                               : null;
							
							if ( copytext != null && copytext.equalsIgnoreCase("null") )
								copytext = null;
							
							// Start Date
							String startDate = (placeObj.has("startdate")) ? placeObj.getString("startdate") 
									                               : null;
							
							// End Date
							String endDate = (placeObj.has("enddate")) ? placeObj.getString("enddate") 
									                               : null;
							
							// adID
							int adBannerAdID = placeObj.getInt("adid");
													
							// adtypeid
							int adBannerAdTypeID = (placeObj.has("adtypeid")) ? placeObj.getInt("adtypeid") 
									                                     : -1;
	                        
							// AdType
							String adType = placeObj.getString("adtype");
							
							// hasqr
							boolean bannerHasQR = (placeObj.has("hasqr")) ? (placeObj.getInt("hasqr") > 0) 
									                                       : false;
							
							// sponsored
							boolean bannerSponsored = (placeObj.has("sponsored")) ? (placeObj.getInt("sponsored") > 0) 
									                                               : false;
							
							// Searchcities
							String searchCities = (placeObj.has("searchcities")) ? placeObj.getString("searchcities") 
									                                             : null;
							
							// Without search cities, fall back to the book; "NONE" stands for no book
							if ( (null == searchCities || searchCities.length() == 0) && placeObj.has("book")) {
								
								searchCities = placeObj.getString("book");
								if ( null != searchCities && searchCities.equalsIgnoreCase("NONE") ) {
									
									searchCities = null;
								}
							}
							
							// Lastmodified
							String lastmodified = placeObj.getString("lastmodified");
							
							// Distance
							double bannerDistance = (placeObj.has("distance")) ? placeObj.getDouble("distance") 
									                                           : -1;
													
							// Address
							String bannerAddress = (placeObj.has("address")) ? placeObj.getString("address") 
									                               : null;
													
							// Banner City
							String bannerCity = (placeObj.has("city")) ? placeObj.getString("city") 
									                               : null;
							
							// Banner State
							String bannerState = (placeObj.has("state")) ? placeObj.getString("state") 
									                               : null;
							
							String bannerCityState = null;
							if ( bannerCity == null || bannerCity.length() == 0) {
								
								bannerCityState = bannerState;
								
							} else {
								
								bannerCityState = bannerCity;
								
								if (bannerState != null && bannerState.length() > 0) {
									
									bannerCityState = String.format("%s %s", bannerCity,
																			 bannerState);
								} 
							}
							
							// Banner Latitude
							double latitude = ( placeObj.has("lat")) ? placeObj.getDouble("lat") 
													                           : Double.NaN;
							
							// Banner Longitude
							double longitude = ( placeObj.has("lng")) ? placeObj.getDouble("lng") 
					                           : Double.NaN;
							
							String latLongString = null;
							int dataAnnotationID = -1;
							
							if (bannerDistance >= 0 && !Double.isNaN(latitude) && !Double.isNaN(longitude)){
								
								latLongString = String.format(Locale.US, "%f,%f",
									                      latitude, 
									                      longitude);
								// An ad with a position takes the next annotation number from the
								// same counter the listings use.
								dataAnnotationID = dataAnnotationNumber++;
							}
							
							// Login Required
							boolean loginrequired = (placeObj.has("loginrequired")) ? placeObj.getInt("loginrequired") > 0 
									                                                : false;
							
							// Banner Level
							int adBannerLevel = (placeObj.has("level")) ? placeObj.getInt("level") 
									                                   : 1;
							
							// Banner Level for search
							int adBannerLevelForSearch = (placeObj.has("level")) ? placeObj.getInt("level") 
									                                                   : 0;						
							
	                         // IMAGE LINK
							String imageHREF = ( placeObj.has("imagehref") ) ? placeObj.getString("imagehref") : null;
							
							//Check Whether Http or https...
							if (null != imageHREF && !(imageHREF.startsWith("https://") || imageHREF.startsWith("http://"))) {
								
								// Relative images are placed under the ad service host, and links
								// to the older site are rewritten, as in getADBannerForID.
								imageHREF = String.format("https://api.adservice.example/%s", imageHREF);
							} else {
							
								if (null != imageHREF) {
									
									imageHREF = imageHREF.replace("http://www.nearbyguide.example", "https://api.adservice.example");
									imageHREF = imageHREF.replace("https://www.nearbyguide.example", "https://api.adservice.example");
									imageHREF = imageHREF.replace("http://nearbyguide.example", "https://api.adservice.example");
								}
							}
							
							// WIDTH
							int Width = ( placeObj.has("width") ) ? placeObj.getInt("width") : -1;
							
							// HEIGHT
							int Height = ( placeObj.has("height") ) ? placeObj.getInt("height") : -1;
							
							// ACTION
							String bannerAction = ( placeObj.has("action") ) ? placeObj.getString("action") : null;
							
							// URL
							String bannerURL = ( placeObj.has("url") ) ? placeObj.getString("url") : null;
							
							// POSITION
							int bannerPosition = ( placeObj.has("position") ) ? placeObj.getInt("position") : 0;
							
							// APPID
							int bannerAppID = ( placeObj.has("appid") ) ? placeObj.getInt("appid") : 0;
	
							ImprintCoupon myCoupon = new ImprintCoupon( adSpaceName,
									                                      heading,
									                                      phone,
									                                      bannerAddress,
									                                      bannerCityState,
									                                      latLongString,
									                                      
									                                      adBannerAdID,
									                                      
									                                      adBannerAdTypeID,
									                                      
									                                      headline,
									                                      copytext,
									                                      startDate,
									                                      endDate,								                                      
									                                      Width,
									                                      Height,
									                                      imageHREF,
									                                      adType,
									                                      bannerHasQR,
									                                      searchCities,
									                                      lastmodified,
									                                      bannerSponsored,
									                                      bannerDistance,
		                                                                  adBannerLevel,
		                                                                  loginrequired,
		                                                                  adBannerLevelForSearch,
		                                                                  adBannerID,
		                                                                  headingID,
		                                                                  bookID,
		                                                                  latitude,
		                                                                  longitude,
		                                                                  dataAnnotationID,
	                                                                      bannerAction,
	                                                                      bannerURL,
	                                                                      bannerPosition,
	                                                                      bannerAppID
																	      );
							
							mImprintADBannerList.add(myCoupon);
						}
					
					}
		}catch (Exception e) {
			
			e.printStackTrace();
		}
	}




	/**
	 * Posts the names of the listings from startIndex onward to the listing ad service and
	 * attaches the coupons it returns. The "result" array is read as one coupon array per name, in
	 * the same order, so result i belongs to listOfImprints[startIndex + i]. Every listing covered
	 * gets a new coupon list, but only one with a non-empty list is marked as having a coupon.
	 */
	public void modifyDealsImrpintList(ArrayList<Imprint> listOfImprints, int startIndex) {
		try {

			String strDeals = "";
			for (int i = startIndex; i < listOfImprints.size(); i++) {

				Imprint imprint = listOfImprints.get(i);
				if (strDeals.length() == 0) {
					// Each name is URL-encoded with spaces as "%20", and the names are joined with
					// ";". Example: "Joe's Diner" and "Ace Hardware" become
					// "Joe%27s%20Diner;Ace%20Hardware".
					strDeals = URLEncoder.encode(imprint.getName(),MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
				} else {
					strDeals = String.format("%s;%s", strDeals, URLEncoder.encode(imprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				}
			}

			String data = String.format("names=%s", strDeals);// encode each name
 
 			int publisherId = MyGlobalApp.PUB_ID;
			int searchApId = MyGlobalApp.SEARCH_APP_ID;
			String key = MyGlobalApp.mDealSearchKey;

			// For certain publisher and app values the request uses a fixed publisher, app ID and
			// key. The two checks below give the same result.
			if ( ( 1042 == MyGlobalApp.PUB_ID )   )
			{
				publisherId = 1042;
				searchApId = 1;
				key = "YOUR_DEAL_SEARCH_KEY";
			}
			
			if( (1015 == MyGlobalApp.PUB_ID ) &&  ( (14 == MyGlobalApp.SEARCH_APP_ID ) || (17 == MyGlobalApp.SEARCH_APP_ID) ) )
			{
				publisherId = 1042;
				searchApId = 1;
				key = "YOUR_DEAL_SEARCH_KEY";
			}
			
			// The home location is converted from microdegrees to degrees, and the request asks
			// for up to 100000 items.
			String searchURL = String.format(
					Locale.US,
					"%s?action=get&adtypeid=2&pubid=%d&appid=%d&userid=%d&lat=%f&lng=%f&key=%s&n=%d",
					"https://api.listings.example/api/ads/index.php",
					publisherId,
					searchApId,
					MyGlobalApp.mLoginGlobalUser.getUserID(),
					MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1E6,
					MyGlobalApp.mDefaultHomeLocationLongitudeE6 / 1E6, 
					 key, 
					 100000
					);
			
			new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
			
			// POST
			URL url = new URL(searchURL);
			HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			urlConnection
					.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection
					.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			// Output is enabled so the names can be written as the form-encoded POST body.
			urlConnection.setDoOutput(true);

			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			urlConnection.setRequestMethod("POST");
			// send the POST out
			OutputStreamWriter out;

			out = new OutputStreamWriter(urlConnection.getOutputStream());
			out.write(data);

			out.flush();
			out.close();

			String responseData = IP_Methods.convertStreamToString(
					urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

			JSONObject jsonObject = new JSONObject(responseData);
			String status = jsonObject.getString("status");

			// Only a "success" status is read. Any other status leaves the listings unchanged.
			if (status.equalsIgnoreCase("success")) {
				JSONArray result = jsonObject.getJSONArray("result");
				// parse the json
				if (result.length() > 0) {
					for (int i = 0; i < result.length(); i++)
					{
						Imprint imprint = listOfImprints.get(i + startIndex);
						ImprintCouponList couponList = new ImprintCouponList();
						JSONArray couponDataArray = result.getJSONArray(i);
						for (int n = 0; n < couponDataArray.length(); n++) {

							JSONObject couponJSONObject = couponDataArray.getJSONObject(n);

							int couponId = 0;
							if (couponJSONObject.has("id")) {
								couponId = couponJSONObject.getInt("id");
							}

							int headingid = 0;
							if (couponJSONObject.has("headingid")) {
								headingid = couponJSONObject.getInt("headingid");
							}

							int bookid = 0;
							if (couponJSONObject.has("bookid")) {
								bookid = couponJSONObject.getInt("bookid");
							}

							String name = null;
							if (couponJSONObject.has("name")) {
								name = couponJSONObject.getString("name");
								name = name.replaceAll("&nbsp;", "").trim();
							}

							String heading = null;
							if (couponJSONObject.has("heading")) {
								heading = couponJSONObject.getString("heading");
								heading = heading.replaceAll("&nbsp;", "").trim();
							}

							String phone = null;
							if (couponJSONObject.has("phone")) {
								phone = couponJSONObject.getString("phone");
							}

							String headline = null;
							if (couponJSONObject.has("headline")) {
								headline = couponJSONObject.getString("headline");
							}

							String copyText = null;
							if (couponJSONObject.has("copytext")) {
								copyText = couponJSONObject
										.getString("copytext");
								if (copyText != null) { 
									if (copyText.equalsIgnoreCase("null")) {
										copyText = null;
									}
								}
							}

							String startDate = null;
							if (couponJSONObject.has("startdate")) {
								startDate = couponJSONObject.getString("startdate");
							}

							String endDate = null;
							if (couponJSONObject.has("enddate")) {
								endDate = couponJSONObject.getString("enddate");
							}

							int adId = couponJSONObject.getInt("adid");
							int adTypeId = -1;
							if (couponJSONObject.has("adtypeid")) {
								adTypeId = couponJSONObject.getInt("adtypeid");
							}

							String adType = couponJSONObject.getString("adtype");
							boolean hasQR = false;
							if (couponJSONObject.has("hasqr")) {
								hasQR = (couponJSONObject.getInt("hasqr") > 0) ? true
										: false;
							}

							boolean sponsored = false;
							if (couponJSONObject.has("sponsored")) {
								sponsored = (couponJSONObject.getInt("sponsored") > 0) ? true
										: false;
							}

							String searchCities = null;
							if (couponJSONObject.has("searchcities")) {
								searchCities = couponJSONObject
										.getString("searchcities");
							}

							if (searchCities == null || searchCities.length() == 0) {
								if (couponJSONObject.has("book")) {
									searchCities = couponJSONObject.getString("book");
									if (searchCities != null) {
										if (searchCities.equalsIgnoreCase("NONE")) {
											searchCities = null;
										}
									}
								}

							}

							String lastModified = couponJSONObject.getString("lastmodified");

							double distance = -1.0;
							if (couponJSONObject.has("distance")) {
								distance = couponJSONObject.getDouble("distance");
							}

							String address = null;
							if (couponJSONObject.has("address")) {
								address = couponJSONObject.getString("address");
							}

							String city = null;
							if (couponJSONObject.has("city")) {
								city = couponJSONObject.getString("city");
							}

							String state = null;
							if (couponJSONObject.has("state")) {
								state = couponJSONObject.getString("state");
							}

							if ((city == null) || (city.length() == 0)) {
								city = state;
							} else {
								if (state != null && state.length() > 0) {
									city = String.format("%s %s", city, state);
								}
							}

							double coord_lat = Double.NaN;
							if (couponJSONObject.has("lat")) {
								coord_lat = couponJSONObject.getDouble("lat");
							}

							double coord_lng = Double.NaN;
							if (couponJSONObject.has("lng")) {
								coord_lng = couponJSONObject.getDouble("lng");
							}

							int dataAnnotationId = -1;
							String productLocation = null;
							// As with banners, only a coupon with a non-negative distance and both
							// coordinates gets a position and the next annotation number.
							if (distance >= 0.0 && !Double.isNaN(coord_lat) && !Double.isNaN(coord_lng)) {
								productLocation = String.format(Locale.US,"%f,%f",coord_lat, coord_lng);
								dataAnnotationId = dataAnnotationNumber++;
							}

							// Is  login required?
							boolean loginRequired = false;
							if (couponJSONObject.has("loginrequired")) {
								loginRequired = (couponJSONObject.getInt("loginrequired") > 0) ? true: false;
							}
							int mAdlevel = 1;
							if (couponJSONObject.has("level")) {
								mAdlevel = couponJSONObject.getInt("level");
							}
							else
							{ 
								mAdlevel = 1;
							}
							int mCouponlevel = 0;
							if (couponJSONObject.has("level")) {
								mCouponlevel = couponJSONObject.getInt("level");
							}

							else
							{ 
								mCouponlevel = 0;
							}
							String imageURLString = null;
							if (couponJSONObject.has("imagehref")) {
								imageURLString = couponJSONObject.getString("imagehref");
								// A relative image path is placed under the listing host. Absolute
								// links to the older directory site are rewritten to that host.
								if (!imageURLString.startsWith("https://")
										&& !imageURLString.startsWith("http://")) {
									imageURLString = String.format("https://api.listings.example/%s",imageURLString);

								} else {
									imageURLString = imageURLString.replace(
											"http://www.legacy-directory.example",
											"https://api.listings.example");
									imageURLString = imageURLString.replace(
											"https://www.legacy-directory.example",
											"https://api.listings.example");
									imageURLString = imageURLString.replace(
											"http://legacy-directory.example",
											"https://api.listings.example");
								}
							}

							int width = -1;
							if (couponJSONObject.has("width")) {
								width = couponJSONObject.getInt("width");
							}

							int height = -1;
							if (couponJSONObject.has("height")) {
								height = couponJSONObject.getInt("height");
							}

							String adAction = null;
							if (couponJSONObject.has("action")) {
								adAction = couponJSONObject.getString("action");
							}

							String defalutURL = null;
							if (couponJSONObject.has("url")) {
								defalutURL = couponJSONObject.getString("url");
							}

							int adPosition = 0;
							if (couponJSONObject.has("position")) {
								adPosition = couponJSONObject.getInt("position");
							}

							int appId = 0;
							if (couponJSONObject.has("appid")) {
								appId = couponJSONObject.getInt("appid");
							}
							ImprintCoupon imprintCoupon = new ImprintCoupon(
									name, heading, phone, address, city,
									productLocation, adId, adTypeId, headline,
									copyText, startDate, endDate, width, height,
									imageURLString, adType, hasQR, searchCities,
									lastModified, sponsored, distance, mAdlevel,
									loginRequired, mCouponlevel, couponId,
									headingid, bookid, coord_lat, coord_lng,
									dataAnnotationId, adAction, defalutURL,
									adPosition, appId);
							couponList.add(imprintCoupon);
						}
						if (couponList.size() > 0) {
							imprint.setHasCoupon(true);
						}
						imprint.setCouponList(couponList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Starts a new search from page 0 for the current sort option around the default home
	 * location. It resets paging, the annotation counter and the list, builds mDataRetrievedURL
	 * containing "&p=0" for the scroll listener to rewrite later, logs the search term, and
	 * fetches only when no fetch is running. Any exception hides the progress bar and leaves the
	 * previous results.
	 */
	public void searchImprintResult() {
		try {
			mProgressbar.setVisibility(View.VISIBLE);

			// The search panel is closed first, so the results area is the one on screen.
			restoreViewStates();

			currentPageNumber = 0;
			dataAnnotationNumber = 0;
			mIsListAnimating = false;

			if (mImprintList != null)
				mImprintList.clear();

			mImprintList = new ArrayList<Imprint>();

			String sectionString = "";
			if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION
					.length() > 0)
				sectionString = String.format("/%s",
						MyGlobalApp.APP_SEARCH_SECTION);

			// Option 0 searches nearby businesses in general, while options 1 to 3 search for
			// ATMs, gas stations or restaurants by name.
			String searchContent = "findnearbybusinesses";

			if (1 == MyGlobalApp.mAroundmeSortOptionIndex) {
				searchContent = "ATM";
			} else if (2 == MyGlobalApp.mAroundmeSortOptionIndex) {
				searchContent = "Gas Stations";
			} else if (3 == MyGlobalApp.mAroundmeSortOptionIndex) {
				searchContent = "Restaurants";
			}

			mMapviewContainer.setVisibility(View.VISIBLE);
			imprintSearchListView.setVisibility(View.INVISIBLE);

			int tmpMapLat = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
			int tmpMapLon = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

			// In the one-app setting the location name is the sub location if set, otherwise the
			// start location. Spaces become hyphens, and "Cayman" becomes "Cayman-Islands".
			// Without a start location, a fixed location name and group are used.
			if (MyGlobalApp.ONE_APP_SETTING) {

				if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {
					String locationString = MyGlobalApp.START_SEARCH_LOCATION;
					locationString = MyGlobalApp.START_SEARCH_LOCATION;
					if (MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0)
						locationString = MyGlobalApp.SUB_SEARCH_LOCATION;

					if (locationString.equals("Cayman")) {
						locationString = "Cayman-Islands";
					}
					// The "k" parameter carries the home latitude and longitude in microdegrees
					// and the search radius. The page size goes into the "f" parameter.
					mDataRetrievedURL = String.format(Locale.US,"%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:6;", 
						MyGlobalApp.SearchServerURL,
						MyGlobalApp.DomainDeviceID,
						MyGlobalApp.MY_PAGE_SIZE,
						locationString.replace(" ", "-"), 
						sectionString,
						URLEncoder.encode(searchContent,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
						MyGlobalApp.mDefaultHomeLocationLatitudeE6,
						MyGlobalApp.mDefaultHomeLocationLongitudeE6,
						MyGlobalApp.aroundmesearchradius);

				} else {
					mDataRetrievedURL = String.format(Locale.US,"%s/callback?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:6;",
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.MY_PAGE_SIZE,
									sectionString, 
									URLEncoder.encode(searchContent,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
									MyGlobalApp.mDefaultHomeLocationLatitudeE6,
									MyGlobalApp.mDefaultHomeLocationLongitudeE6,
									MyGlobalApp.aroundmesearchradius);
				}

			} else {
				String searchLocation = MyGlobalApp.mDefaultHomeLocationString;
				// Outside the one-app setting, the home location name is URL-encoded with spaces
				// as "%20" and used as the location.
				mDataRetrievedURL = String.format(Locale.US,"%s/callback?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;rad:%f;ver:6;",
								MyGlobalApp.SearchServerURL,
								MyGlobalApp.DomainDeviceID,
								MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mDefaultHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), 
								sectionString, URLEncoder.encode(searchContent,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								MyGlobalApp.mDefaultHomeLocationLatitudeE6,
								MyGlobalApp.mDefaultHomeLocationLongitudeE6,
								MyGlobalApp.aroundmesearchradius);
			}
			if(searchContent.length() > 0)
			{
				Bundle params = new Bundle();
				params.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchContent);
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, params);
			}

			Log.e("Find URl", mDataRetrievedURL);
			// If a fetch is already running, this search is not started and only the progress bar
			// is hidden. mDataRetrievedURL still holds the URL built above.
			if (isRetrievingData == false) {

				// The list and the no-result text stay hidden until the finish runnable decides
				// which of them to show.
				imprintSearchListView.setVisibility(View.GONE);
				mAroundMeNOResulttextView.setVisibility(View.GONE);
				imprintSearchListView.setEnabled(false);

				updateResponseSearchResultDataAsyn(mDataRetrievedURL);

			} else {
				mProgressbar.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}

	private boolean checkInternetConnection() {
		// Reports a connection only when there is an active network that is both available and
		// connected. A null network, or a null pointer while asking, counts as offline.
		ConnectivityManager lCManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		try {
			if (lCManager.getActiveNetworkInfo() != null && lCManager.getActiveNetworkInfo().isAvailable()
					&& lCManager.getActiveNetworkInfo().isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (NullPointerException e) {
			return false;
		}
	}


	/**
	 * Configures the map once it is ready. It clears the markers and both marker maps, turns on
	 * the my-location layer without its button, turns off the zoom controls and rotation, and
	 * centres on mMapcenter. It then sets the camera, marker and info-window listeners. Errors and
	 * exceptions are swallowed, so a map problem does not stop the screen.
	 */
	private void createMap() {
		try {
			googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMapView.clear();
			marker2ImprintMap.clear();
			imprintIndexMarkerMap.clear();
			// The my-location layer needs location permission. Without it the call throws, the
			// catch below ends this method, and the listeners after this line are not set.
			googleMapView.setMyLocationEnabled(true);
			googleMapView.getUiSettings().setZoomControlsEnabled(false);
			googleMapView.getUiSettings().setMyLocationButtonEnabled(false);
			googleMapView.getUiSettings().setCompassEnabled(true);
			googleMapView.getUiSettings().setRotateGesturesEnabled(false);
			googleMapView.getUiSettings().setZoomGesturesEnabled(true);
			
			CameraPosition.Builder builder = new CameraPosition.Builder();
			CameraPosition cameraPosition = builder.target(new LatLng(mMapcenterLatitudeE6 / 1E6, mMapcenterLongitudeE6 / 1E6))
					.zoom(MyGlobalApp.Map_ZOoom_Default_Level).build();
			googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			googleMapView.setOnCameraChangeListener(getCameraChangeListener());
			// A tap on the marker already open hides its info window and forgets it. Any other
			// marker selects its listing and moves the list to that row.
			googleMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					if (lastOpened != null) {
						// Close the info window
						lastOpened.hideInfoWindow();

						// Is the marker the same marker that was already open
						if (lastOpened.equals(marker)) {
							// Nullify the lastOpened object
							lastOpened = null;
							// Return so that the info window isn't opened again
							return true;
						}
					}

					// Extra address markers map to the same listing index, so a tap on any marker
					// of a listing selects the same row.
					if (marker2ImprintMap.get(marker) != null) {
						mSelectedImprintIndex = marker2ImprintMap.get(marker);
					}
					Log.e("googleMapView OnMarker","mSelectedImprintIndex: "+mSelectedImprintIndex);

					toggleExpandToDisplayRow();

					lastOpened = marker;
					// Returning true tells the map the tap was handled, so the map does not open
					// an info window or move the camera on its own.
					return true;
				}
			});

			googleMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					// In page type 1 with option 0, info-window taps do nothing, the same rule as
					// for row taps.
					if (1 == MyGlobalApp.mPageSearchOptionType
							&& MyGlobalApp.mShowYellowWhiteOption == 0)
						return;

					mSelectedImprintIndex = marker2ImprintMap.get(marker);
					Imprint imprint = mImprintList.get(mSelectedImprintIndex);
					mSelectAnnotationIndex = -1;

					if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
						HideBannerCircularPost();
					}

					Intent intent = new Intent(AroundmeListActivity.this, ProfileActivity.class);
					Bundle extras = new Bundle();

					extras.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(imprint.getName(), null));
					// The profile screen receives the whole listing list and the chosen index, not
					// just the one listing.
					extras.putParcelableArrayList("LSImprintArrayList",
							mImprintList);
					extras.putInt("LSImprintListCurrentIndex",
							mSelectedImprintIndex);

					intent.putExtras(extras);
					startActivity(intent);
				}
			});
		} catch (Error e) {

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Asks for the map only while googleMapView is still null. The map fragment's surface is made
	 * transparent first, and getMapAsync later calls onMapReady, which keeps the map and
	 * configures it.
	 */
	private void initilizeMap() {
        try {
            if (googleMapView == null) {

                SupportMapFragment f = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googlemapview));
                if (f != null) {
                    ViewGroup v = (ViewGroup) f.getView();
                    // The fragment's surface views get a transparent background, which
                    // setMapTransparent does recursively.
                    setMapTransparent(v);
                    f.getMapAsync(this);
                }
            }
        } catch (Error ex) {
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Redraws the markers for a window of listings around scrollToIndex: at most 20 listings with
	 * coordinates, starting 10 rows before it and shifted back near the end of the list. Example:
	 * with 25 listings and index 20, the start is 10 and the end 30, so the start moves back to 5.
	 * After the map loads, the camera fits the main markers. It returns at once while the map is
	 * not ready.
	 */
	private void createMapView(ArrayList<Imprint> imprintSearchList, int scrollToIndex) {
		if (googleMapView == null) {
			return;
		}

		try {
			int firstItemIndex = scrollToIndex - 10;
			if (firstItemIndex < 0) {
				firstItemIndex = 0;
			}

			int endItemIndex = firstItemIndex + 20;
			if (endItemIndex > imprintSearchList.size()) {
				firstItemIndex -= (endItemIndex-imprintSearchList.size());
				if (firstItemIndex < 0) {
					firstItemIndex = 0;
				}
			}

			googleMapView.clear();
			marker2ImprintMap.clear();
			imprintIndexMarkerMap.clear();

			LatLngBounds bounds = null;

			int markerCount = 0;
			// Only listings with a geo index count toward the 20. Listings without coordinates are
			// passed over without ending the loop.
			for (int i = firstItemIndex; markerCount < 20 && i < imprintSearchList.size(); i++) {
				Imprint currentImprint = imprintSearchList.get(i);
				int geoLocationIndex = currentImprint.getGeoLocationIndex();
				if (currentImprint != null && geoLocationIndex > -1) {
					++markerCount;
					String title;
					String address1 = currentImprint.getStreet();
					String cityStateZipStr = currentImprint.getCityStateZip();
					if (address1 == null || address1.length() == 0) {
						address1 = cityStateZipStr;
					} else if (!(cityStateZipStr == null || cityStateZipStr.length() == 0)) {
						address1 = String.format("%s\n%s", address1, cityStateZipStr);
					}

					try {

						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.position(new LatLng(currentImprint.getLat(), currentImprint.getLng())).
										title(currentImprint.getName()).snippet(address1);
						int defaultMarkerResourceId;
						// Premium listings use the standard pin with its default anchor. Free
						// listings use a different pin centred on the point.
						if (currentImprint.getPremiumLevel() > 0) {
							defaultMarkerResourceId = R.drawable.map_pin;
						} else {
							defaultMarkerResourceId = R.drawable.map_pin_free;
							markerOptions.anchor(0.5f, 0.5f);
						}
						markerOptions.icon(BitmapDescriptorFactory.fromResource(defaultMarkerResourceId));

						Marker marker = googleMapView.addMarker(markerOptions);
						marker2ImprintMap.put(marker, i);
						imprintIndexMarkerMap.put(i, marker);
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						System.gc();
					}

					// grow the bounds to include this imprint
					if (bounds == null) {
						LatLng coArea = new LatLng(currentImprint.getLat(), currentImprint.getLng());
						bounds = new LatLngBounds(coArea, coArea);
					} else {
                        bounds = bounds.including(new LatLng(currentImprint.getLat(), currentImprint.getLng()));
                    }

					ImprintElementList imprintDetailList = currentImprint.getElementList();
					// The loop stops before index 0, because the first element is the listing's
					// own main marker. Each other element with a distance gets a small centred
					// pin.
					for (int j = imprintDetailList.size() - 1; j > 0; j--) {
						ImprintElement imprintDetailElement = imprintDetailList.get(j);
						if (imprintDetailElement.getDistance() > -1) {
							title = imprintDetailElement.getStreet();
							String cityStateZip = imprintDetailElement.getCityStateZip();
							if (title == null || title.length() == 0) {
								title = cityStateZip;
							} else if (!(cityStateZip == null || cityStateZip.length() == 0)) {
                                title = String.format("%s\n%s", title, cityStateZip);
                            }

                            try {
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(new LatLng(imprintDetailElement.getLat(),
                                        imprintDetailElement.getLng())).title(imprintDetailElement.getName()).snippet(title).anchor(0.5f, 0.5f);
								markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_free));

                                Marker marker = googleMapView.addMarker(markerOptions);
                                marker2ImprintMap.put(marker, i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                System.gc();
                            }
                        } // if (imprintDetailElement.getDistance() > -1)
                    } // for (int j = ...
                } // if (currentImprint != null...)
            } // for (int i = ...

			if (bounds != null) {
				// Bounds for Google Map
				final LatLngBounds cameraBounds = bounds;
				// The camera is moved when the map reports it has loaded, so the view size needed
				// for fitting bounds is known by then.
				googleMapView.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback () {
					@Override
					public void onMapLoaded() {
						float[] results = new float[1];
						Location.distanceBetween(cameraBounds.northeast.latitude, cameraBounds.northeast.longitude,
								cameraBounds.southwest.latitude, cameraBounds.southwest.longitude, results);

						CameraUpdate cameraUpdate = null;
						// Example: markers 600 m apart, or a single marker at 0 m, get zoom 15
						// around the centre. Markers 5 km apart are fitted to their bounds with 50
						// pixels of padding.
						if (results[0] < 1000) {
							cameraUpdate = CameraUpdateFactory.newLatLngZoom(cameraBounds.getCenter(), 15);
						} else {
							cameraUpdate = CameraUpdateFactory.newLatLngBounds(cameraBounds, 50);
						}
						if (cameraUpdate != null) {
							googleMapView.moveCamera(cameraUpdate);
						}

					}
				});
			}
		} catch (Error ex) {
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Walks the view tree recursively and gives every SurfaceView a transparent background. Other
	 * views are left as they are.
	 */
	private void setMapTransparent(ViewGroup group) {
		if (group == null) {
			return;
		}
		int wCount = group.getChildCount();
		for (int i = 0; i < wCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				setMapTransparent((ViewGroup) child);
			} else if (child instanceof SurfaceView) {
				child.setBackgroundColor(0x00000000);
			}
		}
	}


	/**
	 * Called through TouchableWrapper after the user moves the map. It records the zoom and centre
	 * and logs the visible region, but starts no new search.
	 */
	@Override
	public void onUpdateMapAfterUserInterection() {
		if (googleMapView == null) {
			return;
		}
		try {
		    isZooming = false;
			previousZoomLevel = googleMapView.getCameraPosition().zoom;

			gMapCenterPosition = googleMapView.getCameraPosition().target;

			VisibleRegion region = googleMapView.getProjection().getVisibleRegion();
			double leftLatitude = region.latLngBounds.southwest.longitude;
			double topLatitude = region.latLngBounds.northeast.latitude;
			double rightLatitude = region.latLngBounds.northeast.longitude;
			double bottomLatitude = region.latLngBounds.southwest.latitude;
			Log.e("Map Moving", String.format(Locale.US, "mapcenter: %f,  %f", gMapCenterPosition.latitude, gMapCenterPosition.longitude));
			Log.e("Map Moving", String.format(Locale.US, "map bottom left: %f,  %f", bottomLatitude, leftLatitude));
			Log.e("Map Moving", String.format(Locale.US, "map top rigth: %f,  %f", topLatitude, rightLatitude));
		} catch (Error ex) {
		}
			catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Returns a listener that records the camera centre and zoom on each camera change. It does
	 * nothing in the one-app setting or when the search location is fixed. Both branches of its
	 * check store the same values.
	 */
	public GoogleMap.OnCameraChangeListener getCameraChangeListener()
	{
        return new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition arg0) {
                if (MyGlobalApp.ONE_APP_SETTING || MyGlobalApp.mIsSearchLocationFixed) {
                    return;
                }

                try {
                    if (gMapCenterPosition == null) {
                        gMapCenterPosition = googleMapView.getCameraPosition().target;
                        previousZoomLevel = googleMapView.getCameraPosition().zoom;
                    } else {
                        gMapCenterPosition = googleMapView.getCameraPosition().target;
                        previousZoomLevel = googleMapView.getCameraPosition().zoom;
                    }
                } catch (Error ex) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
	}


	/**
	 * Sets the header logo and the background. A company image is used only when this app is the
	 * search app. The built-in image table is checked first, and a remote image is loaded with
	 * Glide. Otherwise the default logo for the start location is used. A configured background
	 * image is loaded and blurred on every call.
	 */
	public void rebrandAppLogo() {
		try {
			if (MyGlobalApp.APP_ID == MyGlobalApp.SEARCH_APP_ID) {

				final String imageUrl = MyGlobalApp.SETTING_COMPANY_IMAGE;

				if (imageUrl != null && imageUrl.length() > 0) {
					if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(imageUrl)) {
						mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(imageUrl));
					} else {
						// Glide delivers the bitmap later on the UI thread, and the header keeps
						// its current logo until it arrives.
						Glide.with(this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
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

			if (MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0) {
				// The blurred copy replaces the background image. An out-of-memory error while
				// blurring is caught, and the current background stays.
				Glide.with(this).asBitmap().load(MyGlobalApp.SETTING_HOME_BG_IMAGE).into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						try {
							Bitmap newImage = BlurBuilder.fastblur(resource);
							mHomeBgImagView.setImageBitmap(newImage);
						} catch (Exception e) {
							e.printStackTrace();
						}catch (OutOfMemoryError e) {
							System.gc();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Estimates how far the list has scrolled in pixels: the hidden part of the first visible row
	 * plus the cached heights of every row above it. Example: cached rows 100, 120 and 100, with
	 * row 3 first visible and its top at -40, give 40 + 320 = 360. Rows never cached add nothing.
	 */
	private int getScroll() {
		View c = imprintSearchListView.getChildAt(0); // this is the first visible row
		int scrollY = -c.getTop();

		// The first visible row's height is cached on every call, so rows passed while scrolling
		// down are counted later.
		listViewItemHeights.put(imprintSearchListView.getFirstVisiblePosition(), c.getHeight());
		for (int i = 0; i < imprintSearchListView.getFirstVisiblePosition(); ++i) {
			if (listViewItemHeights.get(i) != null)
				scrollY += listViewItemHeights.get(i);
		}
		return scrollY;
	}


	/**
	 * Starts the banner timer only when there are at least two banners. Any pending run is removed
	 * first, so two timers never run at once.
	 */
	private void ShowBannerCircularPost() {
		if (!(mImprintADBannerList != null && mImprintADBannerList.size() > 1)) {
			return;
		}

		this.HideBannerCircularPost();
		mAppDataHandler.postDelayed(mBannerUpdateResults, 4500);
	}


	/**
	 * Removes any pending run of the rotation. A run that is already executing reposts itself only
	 * if it is not removed afterwards.
	 */
	private void HideBannerCircularPost() {
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}


	/**
	 * Estimates a stacked banner's height without adding it to the screen. Wide banners, with a
	 * ratio above 2, are scaled to the screen width, or 300dp on tablets, or the shorter side in
	 * landscape, and the text heights are added on top. Other banners are at most 60dp high, and
	 * the total is the larger of image and text. Example: 600x100 on a 1080-pixel portrait phone
	 * gives 180 plus text.
	 */
	public int getADBannerHight(ImprintCoupon banner) {
		int totalHeight = 0;
		int bannerImageHight = 0;
		boolean needTextHight = true;
		

		View layout = mAppInflater.inflate(R.layout.ad_banner_view_layout, null);
		TextView bannerHeadlineTV = (TextView) layout.findViewById(R.id.coupon_headline);
		TextView bannerDescriptionTV = (TextView) layout.findViewById(R.id.coupon_description);		
		bannerHeadlineTV.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		bannerDescriptionTV.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		String bannerImageUrl = banner.getCouponURL();
		if (bannerImageUrl == null || banner.getCouponURL().length() == 0) {
			bannerImageHight = 0;
			needTextHight = true;
		} else {
			double imageWidth = banner.getWidth();
			double imageHeight = banner.getHeight();
			
			double whRatio = (imageWidth*1.0)/imageHeight;
			float f = metrics.density;
			if (whRatio > 2) {

				double scrrenWidth = metrics.widthPixels;
				if (mIsTabletApp) {
					scrrenWidth = metrics.density*300;
				} else {
					if (metrics.widthPixels > metrics.heightPixels) {
						scrrenWidth = metrics.heightPixels;
					}
				}
				// Example: a ratio of 6 at 1080 pixels wide gives 1080/6 = 180 pixels of image.
				bannerImageHight = (int) (scrrenWidth/whRatio);
			} else {
				needTextHight = false;
				int maxImageHeight = (int) (metrics.density * 60);

				// Example at density 3: a 200x200 banner gives 180/1 = 180, which is within the
				// 180 cap. A 100x300 banner would give 540 and is cut to 180.
				bannerImageHight = (int)(maxImageHeight/whRatio);

				if (bannerImageHight > maxImageHeight) {
					bannerImageHight = maxImageHeight;
				}
			}
		}
		totalHeight += bannerImageHight;

		bannerHeadlineTV.setText(banner.getHeadline());
		bannerDescriptionTV.setText(banner.getDescription());
		
		// measure banner take height
		int widthSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST); 
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
		
		bannerHeadlineTV.measure(widthSpec, heightSpec);  
		bannerDescriptionTV.measure(widthSpec, heightSpec); 
		int hHeight = bannerHeadlineTV.getMeasuredHeight();
		// A measured width of 0 means the text is empty, so its height counts as 0.
		if (bannerHeadlineTV.getMeasuredWidth() == 0) {
			hHeight = 0;
		}
		
		int dwidth = bannerDescriptionTV.getMeasuredWidth() ;
		int dHeight = bannerDescriptionTV.getMeasuredHeight();
		
		if (dwidth == 0) {
			dHeight = 0;
		}
		if (needTextHight) {
			totalHeight += hHeight + dHeight;
		} else {
			int textHight = hHeight + dHeight;
			if (totalHeight < textHight) {
				totalHeight = textHight;
			}
		}
		
		return totalHeight;
	}


	@Override
	public void restoreViewStates() {
		searchInterfaceFragment.goBack();
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		mViewContainerLayout.setVisibility(View.VISIBLE);
		mStickyHeaderLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the hours overlay from the listing's profile entries, each shaped "title: content".
	 * Only titles containing "hours" are used. Semicolons in the content become " | ", and the
	 * pieces become rows split at their first colon. Example: "Business Hours: Mon: 9-5; Tue:
	 * 9-5;" gives the heading "BUSINESS HOURS" with the rows Mon/9-5 and Tue/9-5.
	 */
	void addControlsInHourContainer(Imprint imprint) {
		mHoursControLayout.removeAllViews();
		ArrayList<String> profilesHoursList = imprint.getProfileList();
		String hourTitle = null;
		String hourContent = null;

		if (profilesHoursList != null && profilesHoursList.size() > 0) {
			boolean needShowOpenNow = true;
			for (int j = 0; j < profilesHoursList.size(); j++) {

				String hourDataSet = profilesHoursList.get(j);			

				// each entry is "title: content"
				int sPos = hourDataSet.indexOf(":");

				// Entries without a colon are skipped.
				if (sPos < 0) {
					continue;
				}

				hourTitle = hourDataSet.substring(0, sPos).trim();
				hourContent = hourDataSet.substring(sPos+1).trim();

				if  (hourContent.endsWith(";")) {
					hourContent = hourContent.substring(0, hourContent.length()-1).trim();
				}

				hourContent = hourContent.replaceAll(";", " | ");
				// Titles that do not mention hours, and empty contents, are skipped.
				if (hourContent == null || hourContent.length() <= 0 || !hourTitle.toLowerCase().contains("hours")) {
					continue;
				}
				
				// Add hour heading view
				View hourTopheadingView = mAppInflater.inflate(R.layout.hour_top_heading, null);
				TextView hourTitletv = (TextView) hourTopheadingView.findViewById(R.id.hourTitleTextView);
				hourTitletv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				hourTitletv.setText(hourTitle.toUpperCase());
					
				// show the open/closed tag only on the first hours heading
				LinearLayout hourOpenNowLayout = (LinearLayout) hourTopheadingView.findViewById(R.id.hour_openNow_layout);
				// The open or closed tag appears only under the first hours heading. Any later
				// heading hides it.
				if (needShowOpenNow) {
					hourOpenNowLayout.setVisibility(View.VISIBLE);
					needShowOpenNow = false;
					TextView whatTimeTextView = (TextView) hourTopheadingView.findViewById(R.id.hour_penCloseButton);
					whatTimeTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
					ViewGroup.LayoutParams layoutParams = hourOpenNowLayout.getLayoutParams();

					int openNow = imprint.getOpenNow();
						if (openNow > 0) {
							hourOpenNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
							whatTimeTextView.setText("OPEN NOW");
							layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						} else if (openNow == 0){
							hourOpenNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
							whatTimeTextView.setText("CLOSED NOW");
							layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
							layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						} else {
							// An unknown open state shrinks the tag to zero size instead of
							// showing either text.
							layoutParams.width = 0;
							layoutParams.height = 0;
						}

						hourOpenNowLayout.setLayoutParams(layoutParams);
				} else {
					hourOpenNowLayout.setVisibility(View.GONE);
				}
				
				mHoursControLayout.addView(hourTopheadingView);

				// The content is split at "|" or a newline into one row per piece.
				String[] hourContents = hourContent.split("[|\n]");
				for (int k = 0; k < hourContents.length; k++) {

					hourContent = hourContents[k].replaceAll("&nbsp;", " ").trim();

					if (hourContent != null && hourContent.length() > 0) {						
						View hourContentListItemView = mAppInflater.inflate(R.layout.hour_content_list_item, null);
						TextView hourContentTitleTextView = (TextView) hourContentListItemView.findViewById(R.id.hourContentTitleTextView);
						TextView hourContentTextView = (TextView) hourContentListItemView.findViewById(R.id.hourContentTextView);
						
						hourContentTitleTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
						hourContentTextView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

						sPos = hourContent.indexOf(":");
						// A piece without a colon fills the title column only. Otherwise it splits
						// at the first colon, so "Mon: 9:00-5:00" gives "Mon" and "9:00-5:00".
						if (sPos < 0) {
							hourContentTitleTextView.setText(hourContent);
							hourContentTextView.setText(null);
						} else {
							hourContentTitleTextView.setText(hourContent.substring(0, sPos).trim());
							hourContentTextView.setText(hourContent.substring(sPos+1).trim());
						}
						

						mHoursControLayout.addView(hourContentListItemView);
					}
				}

			}
		}
	} // end addControlsInHourContainer


	/**
	 * Rebuilds the profile overlay for one listing. It shows the name, the slogan (as HTML), the
	 * address, the two ratings, and icons for the social links and the video that exist. Below
	 * that come phone, directions and view-business actions, each with click logging.
	 * finalImprintIndex is the row position passed to the profile screen.
	 */
	void addControlsInprofileContainer(final Imprint bImprint, int finalImprintIndex)
	{
		
		mProfileControLayout.removeAllViews();
		
		String name;
		String slogan;
		String addrStreet;
		String addrCity; // (City, State ZIP)
		String fullAddr = "";
		
		View v = mAppInflater.inflate(R.layout.imprint_content_expand, null);

		TextView tv;
		tv = (TextView) v.findViewById(R.id.imprintExpandTitle);
		tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		name = bImprint.getName();
		tv.setText(name);

		tv = (TextView) v.findViewById(R.id.imprintExpandSlogan);
		tv.setTypeface(MyGlobalApp.mSofiaProBoldtf);
		slogan = bImprint.getSlogan();
		if (slogan != null && slogan.length() > 0)
		{
			tv.setVisibility(View.VISIBLE);
			tv.setText(Html.fromHtml(slogan));
		} // eif
		else
		{
			tv.setVisibility(View.GONE);
		}

		tv = (TextView) v.findViewById(R.id.imprintExpandAddress);
		tv.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		addrStreet = bImprint.getStreet();
		addrCity = bImprint.getCityStateZip();
		// Street and city are joined with a space. If only one is present, it is used alone, and
		// with neither the address is empty.
		if (addrStreet == null || addrStreet.length() == 0)
		{
			if (addrCity != null && addrCity.length() > 0)
				fullAddr = addrCity;
		} // eif
		else
		{
			if (addrCity != null && addrCity.length() > 0)
				fullAddr = String.format("%s %s", addrStreet, addrCity);
			else
				fullAddr = addrStreet;
		} // eif
		tv.setText(fullAddr);
		
		LinearLayout mRateLayout = (LinearLayout) v.findViewById(R.id.imprint_expand_rate_layout);
		ImageView mRateImage = (ImageView) v.findViewById(R.id.imprint_expand_rate_image);
		TextView mReviewTextView = (TextView) v.findViewById(R.id.imprint_expand_review_text);
		ImageView mTripAdvisorImage = (ImageView) v.findViewById(R.id.imprint_expand_tripadvisor_image);
		TextView mTripAdvisorReviewTextView = (TextView) v.findViewById(R.id.imprint_expand_trip_advisor_review_text);
		double rate = bImprint.getAverageRating();
		int ratersCount = bImprint.getRateReviewCount();
		int resid = 0;
		if(ratersCount > 0) {
			mReviewTextView.setText(String.format("(%d)", ratersCount));
		} else {
			mReviewTextView.setText(null);
		}
		
		// Star buckets centre on whole numbers. Example: 3.5 gives star3_5, 3.95 gives star4, and
		// 0.5 gives star0_5. Any rating of 0 or below hides the image.
		if(0.0 == rate) resid = R.drawable.star0;
		else if(rate > 0.0 && rate < 0.9) resid = R.drawable.star0_5;
		else if(rate >= 0.9 && rate < 1.1) resid = R.drawable.star1;
		else if(rate >= 1.1 && rate < 1.9) resid = R.drawable.star1_5;
		else if(rate >= 1.9 && rate < 2.1) resid = R.drawable.star2;
		else if(rate >= 2.1 && rate < 2.9) resid = R.drawable.star2_5;
		else if(rate >= 2.9 && rate < 3.1) resid = R.drawable.star3;
		else if(rate >= 3.1 && rate < 3.9) resid = R.drawable.star3_5;
		else if(rate >= 3.9 && rate < 4.1) resid = R.drawable.star4;
		else if(rate >= 4.1 && rate < 4.9) resid = R.drawable.star4_5;
		else if(rate >= 4.9) resid = R.drawable.star5;
		
		try
		{
			if(rate <= 0.0) mRateImage.setVisibility(View.GONE);
			else {
				mRateImage.setVisibility(View.VISIBLE);
				mRateImage.setImageResource(resid);
			} // fi
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		} // edn
		
		// The trip rating is loaded onto the listing before it is read below.
		MyGlobalApp.modifyTripAdvisorRateForImprint(bImprint);
		double tripRate = bImprint.getTripAdvisorAverageRating();
		int tripRatersCount = bImprint.getTripAdvisorReviewCount();
		resid = 0;
		if(tripRatersCount > 0) {
			mTripAdvisorReviewTextView.setText(String.format("(%d)", tripRatersCount));
		} else {
			mTripAdvisorReviewTextView.setText(null);
		}
		// Trip buckets round to the nearest whole number. Example: 3.5 gives trip_advisor4 and 1.4
		// gives trip_advisor1.
		if(0.0 == tripRate) resid = R.drawable.trip_advisor0;
		else if(tripRate > 0.0 && tripRate < 1.5) resid = R.drawable.trip_advisor1;
		else if(tripRate >= 1.5 && tripRate < 2.5) resid = R.drawable.trip_advisor2;
		else if(tripRate >= 2.5 && tripRate < 3.5) resid = R.drawable.trip_advisor3;
		else if(tripRate >= 3.5 && tripRate < 4.5) resid = R.drawable.trip_advisor4;
		else if(tripRate >= 4.5) resid = R.drawable.trip_advisor5;
		
		try
		{
			if(tripRate <= 0.0) mTripAdvisorImage.setVisibility(View.GONE);
			else {
				mTripAdvisorImage.setVisibility(View.VISIBLE);
				mTripAdvisorImage.setImageResource(resid);
			} // fi
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		} // edn

		// The rating row appears only when there is something to show. It also stays hidden when
		// reviews are disabled, or in page type 1 unless option 1 is set.
		if((rate > 0.0 || ratersCount > 0) ||
				(tripRate > 0.0 || tripRatersCount > 0)) {
			if(MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
				mRateLayout.setVisibility(View.GONE);
			} else if(MyGlobalApp.mPageSearchOptionType == 0 || 
					1 == MyGlobalApp.mShowYellowWhiteOption) {
				mRateLayout.setVisibility(View.VISIBLE);
			} else {
				mRateLayout.setVisibility(View.GONE);
			}
			
		} else {
			mRateLayout.setVisibility(View.GONE);
		}
		
		
		
		LinearLayout mSocialLayout = (LinearLayout) v.findViewById(R.id.imprint_expand_social_layout);
		ImageView mFacebookIV = (ImageView) v.findViewById(R.id.social_media_site_facebook_imageview);
		ImageView mTwitterIV = (ImageView) v.findViewById(R.id.social_media_site_twitter_imageview);
		ImageView mGoogleIV = (ImageView) v.findViewById(R.id.social_media_site_google_imageview);
		ImageView mLinkedInIV = (ImageView) v.findViewById(R.id.social_media_site_linkedin_imageview);
		ImageView mInstagramIV = (ImageView) v.findViewById(R.id.social_media_site_instagram_imageview);
		ImageView mVideoIV = (ImageView) v.findViewById(R.id.social_media_site_video_imageview);
		// Counts the visible icons, so the whole social row can be hidden when there are none.
		int icon_counter = 0;
		/////////////////////////////////////////////////////////////////
		if(bImprint.getFacebookURL() != null && bImprint.getFacebookURL().length() > 0)
		{
			icon_counter ++;
			mFacebookIV.setVisibility(View.VISIBLE);
			// A tap logs a web click and a social click, opens the link in the in-app web view,
			// and logs the visit with the listing's section and ID.
			mFacebookIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Bundle param2 = new Bundle();
					param2.putString("business_name", bImprint.getName());
					param2.putString("url", bImprint.getFacebookURL());
					mFirebaseAnalytics.logEvent("web_clicks", param2);
					Bundle param3 = new Bundle();
					param3.putString("business_name", bImprint.getName());
					param3.putString("social_network", "Facebook");
					mFirebaseAnalytics.logEvent("social_clicks", param3);
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getFacebookURL());

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);

					LogEvent.log(MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							bImprint.getSectionID(),
							7,
							"159", // For facebook
							Integer.toString(bImprint.getImprintID()),
							bImprint.getFacebookURL());
				}
				
			}
			
			
			);
		}
		else
		{
			// A missing link gets zero size and margins as well as GONE, so the remaining icons
			// close up without gaps.
			mFacebookIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFacebookIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mFacebookIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(bImprint.getTwitterURL() != null && bImprint.getTwitterURL().length() > 0)
		{
			icon_counter ++;
			mTwitterIV.setVisibility(View.VISIBLE);
			// Works like the first social icon, for its own link and event code.
			mTwitterIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Bundle param2 = new Bundle();
					param2.putString("business_name", bImprint.getName());
					param2.putString("url", bImprint.getTwitterURL());
					mFirebaseAnalytics.logEvent("web_clicks", param2);
					Bundle param3 = new Bundle();
					param3.putString("business_name", bImprint.getName());
					param3.putString("social_network", "Twitter");
					mFirebaseAnalytics.logEvent("social_clicks", param3);
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getTwitterURL());

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);
					LogEvent.log(MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							bImprint.getSectionID(),
							7,
							"140",
							Integer.toString(bImprint.getImprintID()),
							bImprint.getTwitterURL());
				}
			}
			
			
			);
		}
		else
		{
			mTwitterIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTwitterIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mTwitterIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(bImprint.getGooglePlusURL() != null && bImprint.getGooglePlusURL().length() > 0)
		{
			icon_counter ++;
			mGoogleIV.setVisibility(View.VISIBLE);
			// Works like the first social icon, for its own link and event code.
			mGoogleIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Bundle param2 = new Bundle();
					param2.putString("business_name", bImprint.getName());
					param2.putString("url", bImprint.getGooglePlusURL());
					mFirebaseAnalytics.logEvent("web_clicks", param2);
					Bundle param3 = new Bundle();
					param3.putString("business_name", bImprint.getName());
					param3.putString("social_network", "Google Plus");
					mFirebaseAnalytics.logEvent("social_clicks", param3);
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getGooglePlusURL());

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);
					LogEvent.log(MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							bImprint.getSectionID(),
							7,
							"143",
							Integer.toString(bImprint.getImprintID()),
							bImprint.getGooglePlusURL());
				}				
			}
			);
		}
		else
		{
			mGoogleIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGoogleIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mGoogleIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(bImprint.getLinkedURL() != null && bImprint.getLinkedURL().length() > 0) 
		{
			icon_counter ++;
			mLinkedInIV.setVisibility(View.VISIBLE);
			// Works like the first social icon, for its own link and event code.
			mLinkedInIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Bundle param2 = new Bundle();
					param2.putString("business_name", bImprint.getName());
					param2.putString("url", bImprint.getLinkedURL());
					mFirebaseAnalytics.logEvent("web_clicks", param2);
					Bundle param3 = new Bundle();
					param3.putString("business_name", bImprint.getName());
					param3.putString("social_network", "Linkedin");
					mFirebaseAnalytics.logEvent("social_clicks", param3);
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getLinkedURL());

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);
					LogEvent.log(MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							bImprint.getSectionID(),
							7,
							"142",
							Integer.toString(bImprint.getImprintID()),
							bImprint.getLinkedURL());
				}
			}
			);
		}
		else
		{
			mLinkedInIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLinkedInIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mLinkedInIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(bImprint.getInstagramURL() != null && bImprint.getInstagramURL().length() > 0) 
		{
			icon_counter ++;
			mInstagramIV.setVisibility(View.VISIBLE);
			// Works like the first social icon, for its own link and event code.
			mInstagramIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Bundle param2 = new Bundle();
					param2.putString("business_name", bImprint.getName());
					param2.putString("url", bImprint.getInstagramURL());
					mFirebaseAnalytics.logEvent("web_clicks", param2);
					Bundle param3 = new Bundle();
					param3.putString("business_name", bImprint.getName());
					param3.putString("social_network", "Instagram");
					mFirebaseAnalytics.logEvent("social_clicks", param3);
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							bImprint.getName(),
							0,
							"profile_web",
							"profile_option_bg",
							bImprint.getInstagramURL());

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);
					LogEvent.log(MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							bImprint.getSectionID(),
							7,
							"145",
							Integer.toString(bImprint.getImprintID()),
							bImprint.getInstagramURL());
				}
			}
			);
		}
		else
		{
			mInstagramIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInstagramIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mInstagramIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(bImprint.getVideoUrl() != null && bImprint.getVideoUrl().length() > 0) 
		{
			icon_counter ++;
			mVideoIV.setVisibility(View.VISIBLE);
			// An ID-style video goes to startVideo. Any other URL opens through a plain view
			// intent with a video MIME type. Failures are caught and printed.
			mVideoIV.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					try
					{
						Bundle param2 = new Bundle();
						param2.putString("business_name", bImprint.getName());
						param2.putString("url", bImprint.getVideoUrl());
						mFirebaseAnalytics.logEvent("video_clicks", param2);
			            if(bImprint.isYouTube())
			            {
			            	startVideo(bImprint.getVideoUrl());
			            }
			            else
			            {			            
				            Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW);
				            mIntent.setDataAndType( Uri.parse( bImprint.getVideoUrl() ), "video/*" );
				            startActivity( mIntent );
			            }
			            
						LogEvent.log(MyGlobalApp.SearchServerURL,
								MyGlobalApp.DomainDeviceID,
								bImprint.getSectionID(),
								7,
								"21",
								Integer.toString(bImprint.getImprintID()),
								bImprint.getVideoUrl());
				
						
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
			);
		}
		else
		{
			mVideoIV.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVideoIV.getLayoutParams();
			lp.width = 0;
			lp.height = 0;
			lp.setMargins(0, 0, 0, 0);
			mVideoIV.setLayoutParams(lp);
		}
			
		/////////////////////////////////////////////////////////////////
		if(0 < icon_counter)
		{
			mSocialLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mSocialLayout.setVisibility(View.GONE);
		}
		
		mProfileControLayout.addView(v);

		v = mAppInflater.inflate(R.layout.imprint_content_expand_bottom, null);

		LinearLayout phoneLayout = (LinearLayout) v.findViewById(R.id.imprintPhoneExpandLayout);
		// Asks for confirmation before calling. One publisher and app pair gets separate Local and
		// International buttons, and every other app gets a single Call button. Each button cleans
		// the number, dials it through an intent and logs the call.
		phoneLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				try
				{
					if(mEnableGoogleAnalytics)
					{
						mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Button Category")
						.setAction("Click")
						.setLabel("Phone Call")
						.build());
					}
    				if (!isFinishing()) {
    		            AlertDialog dialog = new AlertDialog.Builder(AroundmeListActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
    		            dialog.setTitle("Do you want to call ?");
    		            dialog.setMessage(bImprint.getPhone());
    		            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
    		                public void onClick(DialogInterface dialog, int which) {
    		                	dialog.dismiss();
    		                }
    		            });
            			if (1015 == MyGlobalApp.PUB_ID  && MyGlobalApp.APP_ID == 16) {
    	    	            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Local", new DialogInterface.OnClickListener() {
    	    	                public void onClick(DialogInterface dialog, int which) {
    	    	                	dialog.dismiss();
    	    	            		try
    	    	            		{
    	    		            		String phone = bImprint.getPhone();
    	    		            		// The number loses its "Mobile" label and every character
    	    		            		// that is not a letter or digit. Example: "Mobile (555)
    	    		            		// 010-0199" becomes "5550100199".
    	    		            		phone = phone.replace("Mobile", "");
    	    		            		phone = phone.replaceAll("[^a-zA-Z0-9]", "");
    	    	            			// For a local call, a 10-character number starting with
    	    	            			// the country code loses the code.
    	    	            			if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
    	    	            					&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
    	    	            					&& phone.length() == 10 && phone.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
    	    	            				phone = phone.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
    	    	            			} // fi

    	    	            			String mUri = String.format("tel:%s", phone);
    		            				Intent mCallApp = Intent.parseUri(mUri, 0);
    		            				startActivityForResult(mCallApp, 3456);
    		            	
    		            				Bundle param2 = new Bundle();
    		            				param2.putString("business_name", bImprint.getName());
    		            				param2.putString("phone_number", bImprint.getPhone());
    		            				mFirebaseAnalytics.logEvent("click_to_call", param2);
    		            				LogEvent.log(MyGlobalApp.SearchServerURL,
    		        									MyGlobalApp.DomainDeviceID,
    		        									bImprint.getSectionID(),
    		        									7,
    		        									"8",
    		        									Integer.toString(bImprint.getImprintID()),
    		        									bImprint.getPhone());
    	    	            		}
    	    	            		catch(Exception ex)
    	    	            		{
    	    	            			
    	    	            		}
    	    	                }
    	    	            });
    	    	            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "International", new DialogInterface.OnClickListener() {
    	    	                public void onClick(DialogInterface dialog, int which) {
    	    	                	dialog.dismiss();
    	    	            		try
    	    	            		{
    	    		            		String phone = bImprint.getPhone();
    	    		            		phone = phone.replace("Mobile", "");
    	    		            		phone = phone.replaceAll("[^a-zA-Z0-9]", "");
    	    		            		
    	    	            			// For an international call, a number shorter than 9
    	    	            			// characters gets the country code in front. The
    	    	            			// international prefix then goes before the whole number.
    	    	            			if(MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
    	    	            					&& MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0
    	    	            					&& phone.length() < 9 && !phone.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
    	    	            				phone = String.format("%s%s", MyGlobalApp.SETTING_CALL_COUNTRY_CODE, phone);
    	    	            			} // fi

    	    	            			String mUri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phone);
    		            				Intent mCallApp = Intent.parseUri(mUri, 0);
    		            				startActivityForResult(mCallApp, 3456);
    		            	
    		            				Bundle param2 = new Bundle();
    		            				param2.putString("business_name", bImprint.getName());
    		            				param2.putString("phone_number", bImprint.getPhone());
    		            				mFirebaseAnalytics.logEvent("click_to_call", param2);
    		            				LogEvent.log(MyGlobalApp.SearchServerURL,
    		        									MyGlobalApp.DomainDeviceID,
    		        									bImprint.getSectionID(),
    		        									7,
    		        									"8",
    		        									Integer.toString(bImprint.getImprintID()),
    		        									bImprint.getPhone());
    	    	            		}
    	    	            		catch(Exception ex)
    	    	            		{
    	    	            			
    	    	            		}
    	    	                }
    	    	            });
            			
            			} // fi
            			else {
    	    	            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
    	    	                public void onClick(DialogInterface dialog, int which) {
    	    	                	dialog.dismiss();
    	        	        		try
    	    	            		{
    	    		            		String phone = bImprint.getPhone();
    	    		            		phone = phone.replace("Mobile", "");
    	    		            		phone = phone.replaceAll("[^a-zA-Z0-9]", "");
    	    		            		// Prefix 10-digit numbers with "1" except for these apps
    	    		            		if(MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18 && MyGlobalApp.APP_ID != 19) {
    	    		            			if(10 == phone.length())
    	    		            				phone = String.format("1%s", phone);
    	    		            		} // fi
    	    	            			String mUri = String.format("tel:%s", phone);
    	    	            			// With international calling enabled, a number of 10 or
    	    	            			// more digits is dialled with the international prefix.
    	    	            			// For app ID 19, a leading zero is removed first.
    	    	            			if(MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && phone.length() >= 10) {
    	    		            			if(MyGlobalApp.APP_ID == 19 && phone.startsWith("0"))
    	    		            				phone = phone.substring(1);
    	    	            				mUri = String.format("tel:%s%s", MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, phone);
    	    	            			} // fi
    	    	        				
    	    	            			Intent mCallApp = Intent.parseUri(mUri, 0);
    	    	        				startActivityForResult(mCallApp, 3456);
    	    	        	
    	    	        				Bundle param2 = new Bundle();
    	    	        				param2.putString("business_name", bImprint.getName());
    	    	        				param2.putString("phone_number", bImprint.getPhone());
    	    	        				mFirebaseAnalytics.logEvent("click_to_call", param2);
    	    	        				LogEvent.log(MyGlobalApp.SearchServerURL,
    	    	        									MyGlobalApp.DomainDeviceID,
    	    	        									bImprint.getSectionID(),
    	    	        									7,
    	    	        									"8",
    	    	        									Integer.toString(bImprint.getImprintID()),
    	    	        									bImprint.getPhone());
    	    	        				
    	    	            		}
    	    	            		catch(Exception ex)
    	    	            		{
    	    	            			
    	    	            		}
    	    	                }
    	    	            });
            			}
    		                       
    		            dialog.show();
			            // The message and title are centred once the dialog exists. Either view
			            // may be missing, hence the null checks.
			            TextView msgTxt = (TextView) dialog.findViewById(android.R.id.message);
			            
			            if(msgTxt != null)
			            {
			            	msgTxt.setGravity(Gravity.CENTER);
							
				            FrameLayout.LayoutParams mLP = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
							mLP.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
							
							msgTxt.setLayoutParams(mLP);
			            }
			            
			            int identifier = getApplicationContext().getResources().
			            		getIdentifier("alertTitle", "id", "android");
			            
			            TextView ttlTxt = (TextView) dialog.findViewById(identifier);
			            
			            if(ttlTxt != null)
			            {
			            	ttlTxt.setGravity(Gravity.CENTER);
			            }
    				}
				}
				catch(Exception ex)
				{

				}
			}

		});

		TextView tv3 = (TextView) v
				.findViewById(R.id.imprintExpandPhoneNumber);
		tv3.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		String phone = bImprint.getPhone();

		// The visible phone text drops the "Mobile" label, and the phone row is hidden when there
		// is no number.
		if (phone != null && phone.length() > 0) {
			phone = phone.replace("Mobile", "");
			phoneLayout.setVisibility(View.VISIBLE);
			tv3.setText(phone);
		} // eif
		else
		{
			phoneLayout.setVisibility(View.GONE);
		}
		
		LinearLayout directionLayout = (LinearLayout) v
				.findViewById(R.id.imprintDirectionExpandLayout);
		// Builds a driving-directions request from the home location to the listing's address. The
		// listing's coordinates are added when known. It opens in the in-app web view or in the
		// maps app, and shows an alert if the maps app cannot be started.
		directionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {

				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button")
					.setAction("Click")
					.setLabel("Driving Directions")
					.build());
				}
				
				String mdstAddr;
				String mdstAddr2;
				mdstAddr = bImprint.getStreet();
				mdstAddr2 = bImprint.getCityStateZip();
				mdstAddr = (mdstAddr == null ? "" : mdstAddr);
				if (mdstAddr.trim().length() == 0) {
					mdstAddr = (mdstAddr2 == null ? "" : mdstAddr2);
				} // eif
				else {
					// A trailing comma on the street is dropped before the city is added. Example:
					// "12 Main St," and "Town" become "12 Main St, Town".
					mdstAddr = mdstAddr.trim();
					if (mdstAddr.contains(",")) {
						int idx = mdstAddr.lastIndexOf(",");
						if (idx == mdstAddr.length() - 1) {
							mdstAddr = mdstAddr.substring(0, idx);
						} // fi
					} // fi
					if (mdstAddr2 != null && mdstAddr2.length() > 0) {
						mdstAddr += ", " + mdstAddr2;
					} // eif
				} // else

				// The starting address is the home location string, with the default street in
				// front when one is set.
				String srcAddr = MyGlobalApp.mDefaultHomeLocationString;
				String newString = srcAddr;
				if(MyGlobalApp.mDefaultStreetLocationString != null) {
					newString = MyGlobalApp.mDefaultStreetLocationString + ", " + srcAddr;
				} // fi

				try {
					newString = URLEncoder.encode(newString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
					mdstAddr = URLEncoder.encode(mdstAddr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
				} catch (Exception e) {
				} // edn

				// Example: a home latitude of 18250000 microdegrees is written as 18.250000 in the
				// "@lat,lng" suffix.
				String postFix = String.format(Locale.US, "@%f,%f",
						((double) MyGlobalApp.mDefaultHomeLocationLatitudeE6)/(1000000),
						((double) MyGlobalApp.mDefaultHomeLocationLongitudeE6)/(1000000));

				String url = String.format(Locale.getDefault(),
						"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s&dirflg=d",
						postFix, mdstAddr);
				
				// Known destination coordinates are added after the encoded address, so the route
				// does not depend on geocoding the text alone.
				if(!Double.isNaN(bImprint.getLat()) && !Double.isNaN(bImprint.getLng()))
				{
					String dstPostFix = String.format(Locale.US, "@%f,%f", 
							bImprint.getLat(), bImprint.getLng());
					url = String.format(Locale.getDefault(),
							"http://maps.google.com/maps?saddr=Current%%20Location%s&daddr=%s%s&dirflg=d",
							postFix, mdstAddr, dstPostFix);
				}
				
				Bundle param2 = new Bundle();
				param2.putString("business_name", bImprint.getName());
				param2.putString("url", url);
				mFirebaseAnalytics.logEvent("web_clicks", param2);
				Bundle param3 = new Bundle();
				param3.putString("business_name", bImprint.getName());
				mFirebaseAnalytics.logEvent("get_directions", param3);
				if(MyGlobalApp.mShowGoogleDirectionInside)
				{
					ImprintAccessory imprintAccessory = new ImprintAccessory(
							"Online",
							"Driving Directions",
							0,
							"profile_web",
							"profile_option_bg",
							url);

					Intent intent = new Intent(AroundmeListActivity.this,
							ImprintWebsiteViewActivity.class);
					Bundle mBundle = imprintAccessory.toBundle();
					mBundle.putStringArrayList("WebFileURLList", null);
					
					intent.putExtras(mBundle);
					startActivity(intent);
				}
				else
				{
					try {
	
						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW, Uri
										.parse(url));
	
						// Naming the maps app's own activity makes startActivity throw when that
						// app is missing, which leads to the alert below.
						intent.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
						startActivity(intent);
	
					} catch (Exception ex) {
						ex.printStackTrace();
						if (!isFinishing()) {
				            AlertDialog dialog = new AlertDialog.Builder(AroundmeListActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
				            dialog.setMessage("Google Maps is missing and you have to install it.");
				            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	dialog.dismiss();
				                }
				            });
				            dialog.show();
				            TextView msgTxt = (TextView) dialog.findViewById(android.R.id.message);
				            
				            if(msgTxt != null)
				            {
				            	msgTxt.setGravity(Gravity.CENTER);
								
					            FrameLayout.LayoutParams mLP = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
								mLP.topMargin = (int)(10 * MyGlobalApp.mScreenDensity);
								
								msgTxt.setLayoutParams(mLP);
				            }
				            
				            int identifier = getApplicationContext().getResources().
				            		getIdentifier("alertTitle", "id", "android");
				            
				            TextView ttlTxt = (TextView) dialog.findViewById(identifier);
				            
				            if(ttlTxt != null)
				            {
				            	ttlTxt.setGravity(Gravity.CENTER);
				            }
						}
					} // edn
				}
				// The logged destination turns "%20" back into spaces.
				LogEvent.log(MyGlobalApp.SearchServerURL,
						MyGlobalApp.DomainDeviceID,
						bImprint.getSectionID(),
						7,
						"3",
						Integer.toString(bImprint.getImprintID()),
						mdstAddr.replace("%20", " ")
					);
			}

		});

		TextView tv2 = (TextView) v
				.findViewById(R.id.imprintExpandDrivingDirection);
		tv2.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		tv2 = (TextView) v.findViewById(R.id.iViewBusinessActionButton);
		tv2.setTypeface(MyGlobalApp.mSofiaProRegulartf);
		// Opens the profile screen with the whole listing list and this row's index.
		tv2.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				if(mEnableGoogleAnalytics)
				{
					mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("Button")
					.setAction("Click")
					.setLabel("View Business")
					.build());
				}
				Intent intent = new Intent(AroundmeListActivity.this, ProfileActivity.class);
				Bundle bundle = new Bundle();
				String profileURL = MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(), null);
				bundle.putString("LoadingImprintCategoryList", profileURL);
				bundle.putParcelableArrayList("LSImprintArrayList", mImprintList);
				bundle.putInt("LSImprintListCurrentIndex",finalImprintIndex);
				
				intent.putExtras(bundle);
				startActivity(intent);

			}
			

		});

		mProfileControLayout.addView(v);

	}



	@Override
	public void onMapReady(GoogleMap googleMap) {

		googleMapView= googleMap;

		if (googleMapView == null) {
			Toast.makeText(getApplicationContext(),
					"Sorry! unable to create maps", Toast.LENGTH_SHORT)
					.show();
		}
		createMap();

	}



	/**
	 * Refreshes the list highlight and scrolls the selected row into place, defaulting to the
	 * first row. In expanded mode it also shows that row alone under the map. The row is measured
	 * to find the offset from the top that places it just above the bottom part of the screen.
	 */
	private void toggleExpandToDisplayRow(){
		try{
			islAdapter.notifyDataSetChanged();
			if(mSelectedImprintIndex<0){
				mSelectedImprintIndex = 0;
			}
			if(isGooglemapFullyExpand){
				ImprintSearchListAdapter adpter=new ImprintSearchListAdapter(mAdapterImprintList,false);
				View v=adpter.getView(mSelectedImprintIndex, null, mOneRowImprintContainer);
				mOneRowImprintContainer.removeAllViews();
				mOneRowImprintContainer.addView(v);
			}
			View v1 = islAdapter.getView(mSelectedImprintIndex,null, imprintSearchListView);
			// Example: a 1920-pixel screen at density 3 gives 1920 - 822 = 1098. A measured row of
			// 300 leaves 798 pixels as the top offset.
			int totalHeight=(int) (mScreenMetrics.heightPixels - ( mScreenMetrics.density * 274.0F));
			v1.measure(View.MeasureSpec.makeMeasureSpec((int) (mScreenMetrics.widthPixels - ( mScreenMetrics.density * 16.0F)),View.MeasureSpec.AT_MOST),0);
			totalHeight = totalHeight - v1.getMeasuredHeight();
			Log.e("Height === ", totalHeight+" :"+imprintSearchListView.getHeight() +" >> "+v1.getMeasuredHeight()+":"+v1.getHeight());

			imprintSearchListView.setSelectionFromTop(mSelectedImprintIndex, totalHeight);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}



    /**
     * Adapter for the listing rows, which is also the row tap handler. Each row shows its texts
     * and the icons for what the listing offers, and hides the rest by giving them zero size. Taps
     * open the profile screen, the profile overlay or the hours overlay.
     */
    class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final LayoutInflater mInflater;
        private final ArrayList<Imprint> mItems;
		private boolean isImageLogoBefore;


		/**
		 * The second flag is stored but not read by getView.
		 */
		public ImprintSearchListAdapter(
				ArrayList<Imprint> items,boolean isImageLogoBefore)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.isImageLogoBefore = isImageLogoBefore;
		}

        ImprintSearchListAdapter(ArrayList<Imprint> items) {
            mItems = items;
            mInflater = (LayoutInflater) AroundmeListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // In page type 1 with option 0, row taps do nothing.
            if ((MyGlobalApp.mPageSearchOptionType == 1) &&
                    (MyGlobalApp.mShowYellowWhiteOption == 0)) {
                return;
            }
            // The banner rotation is stopped unless banners are stacked in the list header, where
            // no rotation runs.
            if ((MyGlobalApp.mShowBannerPosition >= 2) &&
                    (!MyGlobalApp.mShowTopBannerHorizontalOrVertical)) {
            } else {
                HideBannerCircularPost();
            }
            if (mEnableGoogleAnalytics) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AdapterView Category")
                        .setAction("onItemClick")
                        .setLabel("SearchListView")
                        .build());
            }
            Imprint tempImprint = mItems.get(position);
            mSelectedImprintIndex = position;
            mSelectAnnotationIndex = -1;
            Intent intent = new Intent(AroundmeListActivity.this, ProfileActivity.class);

            Bundle bundle = new Bundle();
            String url = MyGlobalApp.CreateImprintCategoryListURL(tempImprint.getName(), null);
            bundle.putString("LoadingImprintCategoryList", url);

            // The profile screen receives the adapter's whole list and the tapped position.
            bundle.putParcelableArrayList("LSImprintArrayList", mItems);  //Transfer Current Search List
            bundle.putInt("LSImprintListCurrentIndex", position);

            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public int getCount() {
            if (mItems != null) return mItems.size();
            else return 0;
        }

        @Override
        public Object getItem(final int pos) {
            return mItems.get(pos);
        }

        @Override
        public long getItemId(final int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            View holder = convertView;
            IP_Classes.ViewListViewHolder viewHolder;

            // Looks up the row's views once and keeps them in a holder on the tag_listview tag.
            // Recycled rows reuse the holder without searching again.
            if (holder == null) {
                holder = mInflater.inflate(R.layout.imprint_list_row, null);

                viewHolder = new IP_Classes.ViewListViewHolder();

                viewHolder.listCellContainer = (LinearLayout) holder.findViewById(R.id.iListCellContainer);
                viewHolder.listEnhancedLayout = (LinearLayout) holder.findViewById(R.id.iListEnhancedLayout);

                viewHolder.logoView = (ImageView) holder.findViewById(R.id.imprint_image_logo);
                viewHolder.titleView = (TextView) holder.findViewById(R.id.imprint_title);
                viewHolder.imprintListSloganView = (TextView) holder.findViewById(R.id.imprint_list_slogan);
                viewHolder.addressView = (TextView) holder.findViewById(R.id.imprint_address);
                viewHolder.distanceView = (TextView) holder.findViewById(R.id.imprint_distance);

                viewHolder.expandView = (ImageView) holder.findViewById(R.id.imprint_expand);

                viewHolder.rateLayout = (LinearLayout) holder.findViewById(R.id.imprint_rate_layout);
                viewHolder.rateView = (ImageView) holder.findViewById(R.id.imprint_rate_image);
                viewHolder.reviewView = (TextView) holder.findViewById(R.id.imprint_review_text);

                viewHolder.phoneView = (ImageView) holder.findViewById(R.id.imprint_phone);
                viewHolder.drvingDirectionView = (ImageView) holder.findViewById(R.id.imprint_driving_imageview);
                viewHolder.ADView = (ImageView) holder.findViewById(R.id.imprint_ads);
                viewHolder.dealView = (ImageView) holder.findViewById(R.id.imprint_deal);
                viewHolder.globeView = (ImageView) holder.findViewById(R.id.imprint_globe);
                viewHolder.emailView = (ImageView) holder.findViewById(R.id.imprint_email);
                viewHolder.menuView = (ImageView) holder.findViewById(R.id.imprint_menu);
                viewHolder.videoView = (ImageView) holder.findViewById(R.id.imprint_video);

                viewHolder.facebookView = (ImageView) holder.findViewById(R.id.imprint_facebook);
                viewHolder.twitterView = (ImageView) holder.findViewById(R.id.imprint_twitter);
                viewHolder.linkedView = (ImageView) holder.findViewById(R.id.imprint_linkedin);
                viewHolder.googlePlusView = (ImageView) holder.findViewById(R.id.imprint_googleplus);
                viewHolder.instagramView = (ImageView) holder.findViewById(R.id.imprint_instagram);
                viewHolder.whatsappView = (ImageView) holder.findViewById(R.id.imprint_whatsapp);

                viewHolder.openNowLayout = (LinearLayout) (LinearLayout) holder.findViewById(R.id.openNow_layout);
                viewHolder.openNowView = (TextView) holder.findViewById(R.id.iOpenCloseButton);

                viewHolder.mobileLayout = (LinearLayout) holder.findViewById(R.id.imprint_mobile_layout);
                viewHolder.mobileADView = (TextView) holder.findViewById(R.id.imprint_mobile_AD);
                viewHolder.mobileSponsoredView = (TextView) holder.findViewById(R.id.imprint_mobile_sponsored);

                holder.setTag(R.id.tag_listview, viewHolder);

            } else {
                viewHolder = (IP_Classes.ViewListViewHolder) convertView.getTag(R.id.tag_listview);
            }

            // Positions outside the list return the row unfilled.
            if (position >= 0 && position < mItems.size()) {



                final Imprint cImprint = mItems.get(position);


                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                String imageLogo = cImprint.getImageLogo();
                if (imageLogo != null && imageLogo.length() > 0) {
                    viewHolder.logoView.setVisibility(View.VISIBLE);

                    try {
                        final int borderwidth = (int) (1.0f * metrics.density);
                        MyGlobalApp.circleImage(viewHolder.logoView, imageLogo, borderwidth, "#cccccc");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }

                } else {
                    viewHolder.logoView.setVisibility(View.GONE);
                }

                // The expand icon opens the profile overlay. It shows the first photo with rounded
                // corners and the circular logo, then rebuilds the overlay's controls for this
                // row.
                viewHolder.expandView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        Bundle bundle  = new Bundle();
                        bundle.putString("business_name",cImprint.getName());
                        mFirebaseAnalytics.logEvent("profile_views",bundle);
                        mOverlayProfileContainerLayout.setVisibility(View.VISIBLE);

                        ImprintBannerList photoImageList = cImprint.getPhotoImageList();
                        if (photoImageList != null && photoImageList.size() > 0) {
                            try {
                                String photoURL = photoImageList.get(0).getImageUrl();

                                Glide.with(AroundmeListActivity.this)
                                        .load(photoURL)
                                        .apply(new RequestOptions()
                                                .transform(
                                                new RoundedCorners((int)(metrics.density*4.0f)))
                                        )
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(mProfilePhotoView);



                                mProfilePhotoView.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                mProfilePhotoView.setVisibility(View.INVISIBLE);
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                mProfilePhotoView.setVisibility(View.INVISIBLE);
                                System.gc();
                            }
                        } else {
                            mProfilePhotoView.setVisibility(View.INVISIBLE);
                        }

                        String profileLogo = cImprint.getImageLogo();
                        if (profileLogo != null && profileLogo.length() > 0) {
                            mOverlayImprintLogoView.setVisibility(View.VISIBLE);

                            try {
                                final int borderwidth = (int) (1.0f * metrics.density);
                                MyGlobalApp.circleImage(mOverlayImprintLogoView, profileLogo, borderwidth, "#cccccc");
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                System.gc();
                            }

                        } else {
                            mOverlayImprintLogoView.setVisibility(View.INVISIBLE);
                        }

                        addControlsInprofileContainer(cImprint, position);
                    }
                });

                // Premium levels above 2 are capped at 3. Any premium row gets the tinted
                // background and the enhanced section, and the selected row is highlighted either
                // way.
                int premiumTag = cImprint.getPremiumLevel();
                if (premiumTag > 2) premiumTag = 3;

                if (premiumTag > 0) {
                    if (position == mSelectedImprintIndex) {
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
                    } else {
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.yellow_shallow_round_corner);
                    }

                    viewHolder.listEnhancedLayout.setVisibility(View.VISIBLE);
                } else {
                    if (position == mSelectedImprintIndex) {
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.yellow_select_round_corner);
                    } else {
                        viewHolder.listCellContainer.setBackgroundResource(R.drawable.white_round_corner);
                    }

                    viewHolder.listEnhancedLayout.setVisibility(View.GONE);
                }


                viewHolder.titleView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                viewHolder.imprintListSloganView.setTypeface(MyGlobalApp.mSofiaProBoldtf);
                viewHolder.addressView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                viewHolder.distanceView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                viewHolder.reviewView.setTypeface(MyGlobalApp.mSofiaProRegulartf);
                viewHolder.openNowView.setTypeface(MyGlobalApp.mSofiaProRegulartf);

                String contents = cImprint.getName();
                viewHolder.titleView.setText(contents);

                viewHolder.imprintListSloganView.setVisibility(View.GONE);
                contents = cImprint.getListingSlogan();
                if (contents != null && contents.length() > 0) {
                    viewHolder.imprintListSloganView.setVisibility(View.VISIBLE);
                    viewHolder.imprintListSloganView.setText(contents);
                }

                contents = cImprint.getStreet();
                if (contents == null || contents.length() == 0) {
                    contents = cImprint.getCityStateZip();
                } else {
                    if (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0) {
                        contents = String.format("%s %s", contents, cImprint.getCityStateZip());
                    }
                }

                viewHolder.addressView.setText(contents);

                final double distance = cImprint.getDistance();
                if (distance >= 0) {
                    // Half a tenth is added before formatting to one decimal. Example: 2.34 miles
                    // shows "2.4 MI". Distances of 5000 miles or 8046.72 km and above show a fixed
                    // "+" label.
                    if (MyGlobalApp.mShowDistanceMile) {
                        if (distance < 5000.0)
                            contents = String.format("%.1f MI", 0.05 + distance);
                        else
                            contents = "5000+ MI";
                    } else {
                        if (distance < 8046.72)
                            contents = String.format("%.1f KM", 0.05 + distance);
                        else
                            contents = "8046+ KM";
                    }

                    viewHolder.distanceView.setText(contents);
                    viewHolder.distanceView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.distanceView.setVisibility(View.GONE);
                }

                ViewGroup.LayoutParams lp = null;

                contents = cImprint.getPhone();
                // The phone icon takes no space when there is no phone number.
                lp = viewHolder.phoneView.getLayoutParams();
                if (contents != null && contents.length() > 0) {
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.height = 0;
                    lp.width = 0;
                }

                viewHolder.phoneView.setLayoutParams(lp);


                final double rating = cImprint.getAverageRating();
                final int review = cImprint.getRateReviewCount();


                if (review > 0) {
                    if (!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW) {
                        final String reviewText = String.format("(%d)", review);
                        viewHolder.reviewView.setText(reviewText);
                    } else {
                        viewHolder.reviewView.setText(null);
                    }
                } else {
                    viewHolder.reviewView.setText(null);
                }

                // The star buckets match those of the profile overlay, and reviews disabled or a
                // zero rating hides the stars.
                int ratingImageId = R.drawable.star0;
                if (rating > 0) {
                    if (rating < 0.9) {
                        ratingImageId = R.drawable.star0_5;
                    } else if (rating >= 0.9 && rating < 1.1) {
                        ratingImageId = R.drawable.star1;
                    } else if (rating >= 1.1 && rating < 1.9) {
                        ratingImageId = R.drawable.star1_5;
                    } else if (rating >= 1.9 && rating < 2.1) {
                        ratingImageId = R.drawable.star2;
                    } else if (rating >= 2.1 && rating < 2.9) {
                        ratingImageId = R.drawable.star2_5;
                    } else if (rating >= 2.9 && rating < 3.1) {
                        ratingImageId = R.drawable.star3;
                    } else if (rating >= 3.1 && rating < 3.9) {
                        ratingImageId = R.drawable.star3_5;
                    } else if (rating >= 3.9 && rating < 4.1) {
                        ratingImageId = R.drawable.star4;
                    } else if (rating >= 4.1 && rating < 4.9) {
                        ratingImageId = R.drawable.star4_5;
                    } else if (rating >= 4.9) {
                        ratingImageId = R.drawable.star5;
                    }
                }
                try {
                    if (!MyGlobalApp.SETTING_DISABLE_RATE_REVIEW && rating > 0) {
                        viewHolder.rateView.setVisibility(View.VISIBLE);
                        viewHolder.rateView.setImageResource(ratingImageId);
                    } else {
                        viewHolder.rateView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The rating row is hidden only when there is no distance and nothing to rate, or
                // when reviews are disabled.
                if (distance < 0 && (MyGlobalApp.SETTING_DISABLE_RATE_REVIEW || (rating <= 0 && review <= 0))) {
                    viewHolder.rateLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.rateLayout.setVisibility(View.VISIBLE);
                }

                // dynamically adjust icon size which depends on the availibility of icons
                lp = viewHolder.drvingDirectionView.getLayoutParams();

                ViewGroup.LayoutParams lpADView = viewHolder.ADView.getLayoutParams();
                ViewGroup.LayoutParams lpDealView = viewHolder.dealView.getLayoutParams();
                ViewGroup.LayoutParams lpGlobeView = viewHolder.globeView.getLayoutParams();
                ViewGroup.LayoutParams lpEmailView = viewHolder.emailView.getLayoutParams();
                ViewGroup.LayoutParams lpMenuView = viewHolder.menuView.getLayoutParams();
                ViewGroup.LayoutParams lpVideoView = viewHolder.videoView.getLayoutParams();

                // Each feature icon is wrap-content when the listing has that feature and
                // zero-sized otherwise, so the remaining icons sit side by side.
                if (cImprint.isWebsite()) {
                    lpGlobeView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpGlobeView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpGlobeView.height = 0;
                    lpGlobeView.width = 0;
                }


                if (cImprint.getADImageList() != null && cImprint.getADImageList().size() > 0) {
                    lpADView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpADView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpADView.height = 0;
                    lpADView.width = 0;
                }

                if (cImprint.hasCoupon()) {
                    lpDealView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpDealView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpDealView.height = 0;
                    lpDealView.width = 0;
                }

                ArrayList<String> menuUrlList = cImprint.getMenuList();
                if (menuUrlList != null && menuUrlList.size() > 0) {
                    lpMenuView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpMenuView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpMenuView.height = 0;
                    lpMenuView.width = 0;
                }

                final String videoUrl = cImprint.getVideoUrl();
                if (videoUrl != null && videoUrl.length() > 0) {

                    lpVideoView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpVideoView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpVideoView.height = 0;
                    lpVideoView.width = 0;
                }

                final String emailAddress = cImprint.getEmailAddress();
                if (emailAddress != null && emailAddress.length() != 0) {
                    lpEmailView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpEmailView.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpEmailView.height = 0;
                    lpEmailView.width = 0;
                }

                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                // The driving icon stays visible when there is a distance, a street, a city line
                // or a geo index. Without any of these it is zero-sized.
                if (distance >= 0 || (cImprint.getStreet() != null && cImprint.getStreet().length() > 0) ||
                        (cImprint.getCityStateZip() != null && cImprint.getCityStateZip().length() > 0) ||
                        (cImprint.getGeoLocationIndex() > -1)) {
                } else {
                    lp.height = 0;
                    lp.width = 0;
                }

                viewHolder.globeView.setLayoutParams(lpGlobeView);
                viewHolder.ADView.setLayoutParams(lpADView);
                viewHolder.dealView.setLayoutParams(lpDealView);
                viewHolder.menuView.setLayoutParams(lpMenuView);
                viewHolder.videoView.setLayoutParams(lpVideoView);
                viewHolder.emailView.setLayoutParams(lpEmailView);
                viewHolder.drvingDirectionView.setLayoutParams(lp);

                ViewGroup.LayoutParams lpFacebook = viewHolder.facebookView.getLayoutParams();
                ViewGroup.LayoutParams lpTwitter = viewHolder.twitterView.getLayoutParams();
                ViewGroup.LayoutParams lpLinkedin = viewHolder.linkedView.getLayoutParams();
                ViewGroup.LayoutParams lpInstargam = viewHolder.instagramView.getLayoutParams();
                ViewGroup.LayoutParams lpGoogle = viewHolder.googlePlusView.getLayoutParams();
                ViewGroup.LayoutParams lpWhatsapp = viewHolder.whatsappView.getLayoutParams();

                // All social icons start at zero size and become 20dp only for sites named in the
                // listing's social-media profile entry.
                lpFacebook.height = 0;
                lpFacebook.width = 0;
                lpTwitter.height = 0;
                lpTwitter.width = 0;
                lpLinkedin.height = 0;
                lpLinkedin.width = 0;
                lpInstargam.height = 0;
                lpInstargam.width = 0;
                lpGoogle.height = 0;
                lpGoogle.width = 0;
                lpWhatsapp.height = 0;
                lpWhatsapp.width = 0;

                ArrayList<String> socialMediaList = cImprint.getProfileList();
                if (socialMediaList != null && socialMediaList.size() > 0) {
                    for (int i = 0; i < socialMediaList.size(); i++) {
                        String curText = socialMediaList.get(i);

                        int colIndex = curText.indexOf(":");
                        if (colIndex >= 0) {

                            String leftText = curText.substring(0, colIndex).trim();
                            String rightText = curText.substring(colIndex + 1).trim();
                            if (rightText.endsWith(";"))
                                rightText = rightText.substring(0, rightText.length() - 1).trim();

                            rightText = rightText.replaceAll(";", " | ");

                            if (rightText != null && rightText.length() > 0) {


                                String[] contentsArray = rightText.split("[|\n]");

                                // Only the profile entry titled with the SocialMediaSites string
                                // is scanned. Its "|"-separated fragments are matched by site
                                // name.
                                if (leftText.equalsIgnoreCase(getApplicationContext().getString(R.string.SocialMediaSites))) {

                                    for (int j = 0; j < contentsArray.length; j++) {
                                        String fragment = contentsArray[j].replaceAll("&nbsp;", " ").trim();
                                        if (fragment != null && fragment.length() > 0) {
                                            if (fragment.contains("facebook")) {
                                                lpFacebook.height = (int) (20 * mScreenMetrics.density);
                                                lpFacebook.width = (int) (20 * mScreenMetrics.density);
                                            } else if (fragment.contains("twitter")) {
                                                lpTwitter.height = (int) (20 * mScreenMetrics.density);
                                                lpTwitter.width = (int) (20 * mScreenMetrics.density);
                                            } else if (fragment.contains("linkedin")) {
                                                lpLinkedin.height = (int) (20 * mScreenMetrics.density);
                                                lpLinkedin.width = (int) (20 * mScreenMetrics.density);
                                            } else if (fragment.contains("instagram")) {
                                                lpInstargam.height = (int) (20 * mScreenMetrics.density);
                                                lpInstargam.width = (int) (20 * mScreenMetrics.density);
                                            } else if (fragment.contains("google")) {
                                                lpGoogle.height = (int) (20 * mScreenMetrics.density);
                                                lpGoogle.width = (int) (20 * mScreenMetrics.density);
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }


                viewHolder.facebookView.setLayoutParams(lpFacebook);
                viewHolder.twitterView.setLayoutParams(lpTwitter);
                viewHolder.linkedView.setLayoutParams(lpLinkedin);
                viewHolder.instagramView.setLayoutParams(lpInstargam);
                viewHolder.googlePlusView.setLayoutParams(lpGoogle);
                viewHolder.whatsappView.setLayoutParams(lpWhatsapp);

                ViewGroup.LayoutParams lpHour = viewHolder.openNowLayout.getLayoutParams();
                int openNow = cImprint.getOpenNow();

                // Open shows a tinted "OPEN NOW", zero shows "CLOSED NOW", and an unknown state
                // collapses the tag.
                if (openNow > 0) {
                    viewHolder.openNowLayout.setBackgroundResource(R.drawable.yellow_round_corner);
                    viewHolder.openNowView.setText("OPEN NOW");
                    lpHour.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpHour.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (openNow == 0) {
                    viewHolder.openNowLayout.setBackgroundResource(R.drawable.white_gray_round_corner);
                    viewHolder.openNowView.setText("CLOSED NOW");
                    lpHour.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lpHour.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lpHour.width = 0;
                    lpHour.height = 0;
                }

                viewHolder.openNowLayout.setLayoutParams(lpHour);


                // Tapping the tag opens the hours overlay, filled with this listing's hours.
                viewHolder.openNowLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        mOverlayHourContainerLayout.setVisibility(View.VISIBLE);

                        addControlsInHourContainer(cImprint);
                    }
                });

                int topPadding = 0;
                // Only row 0 is padded, by the height of the stacked banners, so it starts below
                // them.
                if (position == 0) {
                    topPadding += mHeaderbannerheight;
                }

                holder.setPadding(0, topPadding, 0, 0);

                holder.setOnTouchListener(AroundmeListActivity.this);
                // The "q" tag records the row position on the view for touch handling.
                holder.setTag(R.id.tag_touch, "q" + position);

            }

            return holder;
        }
    }    /////////////////////// End class ImprintSearchListAdapter //////////////////////


	/**
	 * An info-window adapter that fills one reused layout with the marker's title and snippet,
	 * showing empty text when either is null.
	 */
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter
	{
		private View view;

		public CustomInfoWindowAdapter()
		{
			view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			String title = marker.getTitle();
			TextView titleUi = ((TextView) view.findViewById(R.id.title));
			titleUi.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			if (title != null)
			{
				titleUi.setText(title);
			} else
			{
				titleUi.setText("");
			}

			String snippet = marker.getSnippet();
			TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
			snippetUi.setTypeface(MyGlobalApp.mSofiaProRegulartf);
			if (snippet != null)
			{
				snippetUi.setText(snippet);
			} else
			{
				snippetUi.setText("");
			}

			return view;
		}
		@Override
		public View getInfoWindow(Marker marker) {
			// Returning null here tells the map to use its default window frame, filled by
			// getInfoContents.
			return null;
		}

	}


	/**
	 * Empty in this activity.
	 */
	public void refreshContent(boolean isRevert) {
	}


	/**
	 * Plays a video given its ID or URL. With in-app playback turned on, a bare ID becomes a
	 * mobile watch URL shown in a rotating web view. Otherwise it tries the video app's URI
	 * scheme, and the ID is passed as the VIDEO_ID extra either way.
	 */
	private void startVideo(String videoId) {
		if (MyGlobalApp.PLAY_YOUTUBE_IN_WEBVIEW) {
			if (!videoId.startsWith("http://")
					&& !videoId.startsWith("https://")) {
				videoId = String.format(Locale.getDefault(),
						"http://m.youtube.com/watch?v=%s", videoId);
			}
			ImprintAccessory accessory = new ImprintAccessory("Online",
					"youtube.com", 0, "profile_web",
					"profile_option_bg", videoId);
			Intent intent = new Intent(this,
					WebsiteViewWithRotationActivity.class);
			Bundle mbundle = accessory.toBundle();
			mbundle.putStringArrayList("WebFileURLList", null);
			intent.putExtras(mbundle);
			startActivity(intent);
		} else {
			String vID=videoId;
			videoId = "vnd.youtube:" + videoId;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoId));
			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> resList = packageManager.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			// No YouTube app installed: fall back to the in-app player
			if (resList.size() == 0) {
				// The fallback targets the in-app video activity with its own scheme, built from
				// the original ID.
				videoId = "ytv://" + vID;
				intent = new Intent(null, Uri.parse(videoId), this,
						IntroVideoActivity.class);
			}
			intent.putExtra("VIDEO_ID", vID);
			startActivity(intent);
		}
	}



	/**
	 * Builds the stacked banner rows used when banners sit in the list header. Wide banners fill
	 * the row width, and others appear as a small image beside the text. The headline and
	 * description heights are fixed to their measured size.
	 */
	class SearchBannerListAdapter extends BaseAdapter{

		private final ArrayList<ImprintCoupon> mItems;
		private final LayoutInflater mInflater;

		public SearchBannerListAdapter(ArrayList<ImprintCoupon> items)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return (mItems == null) ? 0 : mItems.size();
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
		public View getView(int position, View view, ViewGroup parent) {

			View listItem = view;
			if (view == null) {
				listItem = mInflater.inflate(R.layout.ad_banner_view_layout, null);
			}
			if(position>=0 && position<mItems.size()){
				ImprintCoupon item= (ImprintCoupon) getItem(position);
				ImageView mAdBImageView=(ImageView)listItem.findViewById(R.id.ADBannerImageView);
				ImageView mAdHBImageView=(ImageView)listItem.findViewById(R.id.ADHBannerImageView);
				TextView mPagerHeadlineText=(TextView)listItem.findViewById(R.id.coupon_headline);
				TextView mPagerDescText=(TextView)listItem.findViewById(R.id.coupon_description);
				mPagerHeadlineText.setTypeface(MyGlobalApp.mSofiaProBoldtf);
				mPagerDescText.setTypeface(MyGlobalApp.mSofiaProRegulartf);

				int iWidth=0,iHeight=0;
				DisplayMetrics metrics=new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				// Without an image, both image views are hidden and only the text remains.
				if(item.getCouponURL()==null || item.getCouponURL().length()==0){
					mAdBImageView.setVisibility(View.GONE);
					mAdHBImageView.setVisibility(View.GONE);
				}else{

					double ratio= (item.getWidth() * 1.0) / item.getHeight();
					float byDencity = metrics.density;
					LinearLayout.LayoutParams layoutParams;
					// Wide banners fill the row width, others are shown as a small header image
					if(ratio > 2.0){
						mAdBImageView.setVisibility(View.VISIBLE);
						mAdHBImageView.setVisibility(View.GONE);
						double mWidth=metrics.widthPixels;
						// Tablets use 300dp as the width, and landscape phones use the shorter
						// side of the screen.
						if(mIsTabletApp) mWidth = metrics.density * 300;
						else if(metrics.widthPixels>metrics.heightPixels ) mWidth = metrics.heightPixels;
						iHeight=(int) (mWidth/ratio);
						layoutParams=(LinearLayout.LayoutParams) mAdBImageView.getLayoutParams();
						layoutParams.height=iHeight;
						layoutParams.topMargin=0;
						mAdBImageView.setLayoutParams(layoutParams);
						Glide.with(AroundmeListActivity.this).load(item.getCouponURL()).into(mAdBImageView);
					}else{

						// Example at density 3: a 300x250 banner gives a height of 180 and a width
						// of 150. Since 150 is not more than 180, the height becomes 150.
						iHeight=  (int) (byDencity*60);
						iWidth = (int) (iHeight/ratio);
						if(iWidth <= iHeight)
							iHeight=iWidth;

						mAdBImageView.setVisibility(View.GONE);
						mAdHBImageView.setVisibility(View.VISIBLE);
						layoutParams=(LinearLayout.LayoutParams) mAdHBImageView.getLayoutParams();
						layoutParams.height=iHeight;
						mAdHBImageView.setLayoutParams(layoutParams);
						Glide.with(AroundmeListActivity.this).load(item.getCouponURL()).into(mAdHBImageView);
					}
				}

				mPagerHeadlineText.setText(item.getHeadline());
				mPagerDescText.setText(item.getDescription());


				//Measure headline and desc View
				int widthSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels,View.MeasureSpec.AT_MOST);
				int heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
				mPagerHeadlineText.measure(widthSpec, heightSpec);
				mPagerDescText.measure(widthSpec, heightSpec);

				int mHeadlineHeight = mPagerHeadlineText.getMeasuredHeight();
				if(mPagerHeadlineText.getMeasuredWidth()==0){
					mHeadlineHeight=0;
				}
				int mDescHeight = mPagerDescText.getMeasuredHeight();
				if(mPagerDescText.getMeasuredWidth()==0){
					mDescHeight=0;
				}

				//Make cell visually adjustable
				LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) mPagerHeadlineText.getLayoutParams();
				// Fixing the text heights to their measured values makes empty text take no space.
				// The same measure is used in getADBannerHight.
				layoutParams.height=mHeadlineHeight;
				mPagerHeadlineText.setLayoutParams(layoutParams);
				layoutParams=(LinearLayout.LayoutParams) mPagerDescText.getLayoutParams();
				layoutParams.height=mDescHeight;
				mPagerDescText.setLayoutParams(layoutParams);
			}
			return listItem;
		}
	}



	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
