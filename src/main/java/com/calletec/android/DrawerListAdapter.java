/*
 * Supplies the rows of a side menu drawer and handles taps on them, all driven by the static
 * arrays MyGlobalApp.mDrawerItems (entry texts) and MyGlobalApp.mDrawerImageIcons (icon
 * resources), which are read in parallel by position. getItemViewType sorts each entry by its text
 * into one of four row kinds. getView inflates the matching layout and fills it from global app
 * state: weather, login, the notification flag and location status. onItemClick closes the drawer
 * and then dispatches on the entry text to switch tabs, start activities, open web pages, log
 * events, minimize or exit. The adapter shares state with the rest of the app only through
 * MyGlobalApp static fields, so mDrawerImageIcons needs an entry for every position of
 * mDrawerItems, and the entry texts must match the literals compared here.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Acts both as the drawer list's data source and as its click listener, so the same position
 * indexes the same global entry in rendering and in dispatch.
 */
public class DrawerListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	/**
	 * Host context used for inflation, intents and dialogs; several click branches cast it to
	 * Activity, so it must be an Activity when those branches run.
	 */
	Context mContext;
	/**
	 * Drawer that owns this list; closed before most clicks are handled and reopened after the
	 * notification toggle.
	 */
	MenuDrawer mDrawer;
	
    /**
     * Row kind constants; their values 0 to 3 must stay below getViewTypeCount, because ListView
     * keeps one recycle bin per type index.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_WEATHER = 2;
    private static final int TYPE_NOTIFICATION = 3;
    
    /**
     * Posts delayed work on the looper of the thread that built the adapter; only the
     * Notifications entry uses it.
     */
    private Handler mAppDataHandler;
    
    private final LayoutInflater mInflater;

	/**
	 * Must run on a thread with a Looper, since new Handler() binds to the current thread's looper
	 * and throws without one.
	 */
	public DrawerListAdapter(Context context, MenuDrawer drawer) {
		mContext = context;
		mDrawer = drawer;
		mAppDataHandler = new Handler();
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    /**
     * Maps each drawer entry to the row layout type used for it.
     */
    public int getItemViewType(int position){
    	
    	// Matching is exact and case-sensitive, and "Weather" and "Notifications:" are tested
    	// before the empty check; an empty string marks a separator, and a null entry would throw
    	// here.
    	String item_str = MyGlobalApp.mDrawerItems[position];
    	
    	if(item_str.equals("Weather")) 	
    		return TYPE_WEATHER;
    	else if(item_str.equals("Notifications:"))
    		return TYPE_NOTIFICATION;
    	else if(item_str.length() == 0)
    		return TYPE_SEPARATOR;
    	else
    		return TYPE_ITEM;
    }

	@Override
	public int getCount() {
		// Row count follows mDrawerItems, so replacing that array needs notifyDataSetChanged for
		// the list to see the new length.
		return MyGlobalApp.mDrawerItems.length;
	}

	@Override
	public Object getItem(int position) {
		// No model object exists, so the boxed position stands in as the item; callers read the
		// text from MyGlobalApp.mDrawerItems themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, which is four.
        return 4;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // The holder is a fresh local filled on each call and never attached as a view tag, so
        // every row is inflated anew and convertView is ignored.
        int type = getItemViewType(position);
        IP_Classes.DrawerMenuHolder holder = new IP_Classes.DrawerMenuHolder();
        View view;
                
        switch (type) {
	        case TYPE_ITEM:
	            
	        	// Inflating with a null parent means the root element's layout_* attributes are
	        	// not applied; the ListView supplies its own params.
	        	view = mInflater.inflate(R.layout.drawer_list_item, null);
	
	            holder.ItemLabel = (TextView)view.findViewById(R.id.iDrawerItemLabel);
	            holder.ItemImage = (ImageView)view.findViewById(R.id.iDrawerItemImage);
	            holder.ItemDividorImage = (ImageView)view.findViewById(R.id.iDrawerItemDividor);
	            holder.ItemExtraImage = (ImageView)view.findViewById(R.id.iDrawerItemNotificationImage);
	            break;
	        // Separator rows leave ItemExtraImage null, so nothing in the fill stage below may
	        // touch that field for TYPE_SEPARATOR.
	        case TYPE_SEPARATOR:
	            
	        	view = mInflater.inflate(R.layout.drawer_list_item2, null);
	
	        	holder.ItemLabel = (TextView)view.findViewById(R.id.iDrawerItemLabel);
	            holder.ItemImage = (ImageView)view.findViewById(R.id.iDrawerItemImage);
	            holder.ItemDividorImage = (ImageView)view.findViewById(R.id.iDrawerItemDividor);
	            break;
	        // Only the weather layout provides ItemCityLabel, which the TYPE_WEATHER fill branch
	        // relies on.
	        case TYPE_WEATHER:
	        	view = mInflater.inflate(R.layout.drawer_list_item3, null);
	    		
	    		holder.ItemCityLabel = (TextView)view.findViewById(R.id.iDrawerItemCityLabel);
	    		holder.ItemLabel = (TextView)view.findViewById(R.id.iDrawerItemLabel);
	            holder.ItemImage = (ImageView)view.findViewById(R.id.iDrawerItemImage);
	            holder.ItemDividorImage = (ImageView)view.findViewById(R.id.iDrawerItemDividor);
	            break;
	        default:
	        	//TYPE_NOTIFICATION uses the regular item layout
	        	view = mInflater.inflate(R.layout.drawer_list_item, null);
	            holder.ItemLabel = (TextView)view.findViewById(R.id.iDrawerItemLabel);
	            holder.ItemImage = (ImageView)view.findViewById(R.id.iDrawerItemImage);
	            holder.ItemDividorImage = (ImageView)view.findViewById(R.id.iDrawerItemDividor);
	            holder.ItemExtraImage = (ImageView)view.findViewById(R.id.iDrawerItemNotificationImage);
	            break;
        }

        // Default label and icon for every row kind; the weather branch may replace both before
        // the shared label block uses them.
        String item_text_str = MyGlobalApp.mDrawerItems[position];
        int item_image_int = MyGlobalApp.mDrawerImageIcons[position];
		
        switch(type){
        case TYPE_ITEM:
        	
    		int nextPosition = position + 1;
    		String item_subtitle_str = "";
    		if(nextPosition < MyGlobalApp.mDrawerItems.length){
    			item_subtitle_str = MyGlobalApp.mDrawerItems[nextPosition];
    			if(item_subtitle_str != null && item_subtitle_str.length() > 0){
    			}
    		}
    		// Plain items always hide the extra image; only the notification row shows it.
    		holder.ItemExtraImage.setVisibility(View.GONE);
    		
        	break;
		case TYPE_SEPARATOR:
			break;
		case TYPE_WEATHER:
			
			holder.ItemCityLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			
			// City label color
			if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0){
				// Color.parseColor throws IllegalArgumentException on a malformed value such as
				// "red1"; the exception is swallowed so the city label keeps its layout color.
				try{
					int textColor = Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR);
					holder.ItemCityLabel.setTextColor(textColor);
				}
				catch(Exception e){
				}
			}
			
			if(MyGlobalApp.HOME_WEATHER_ITEM != null){
				// The same reading supplies both halves of the "low/high" pair; one half is
				// converted so that both units are shown.
				holder.ItemCityLabel.setText(MyGlobalApp.HOME_WEATHER_ITEM.getCity());
				
				int lowTemperature = MyGlobalApp.HOME_WEATHER_ITEM.getTemperature();
				String lowUnit = MyGlobalApp.HOME_WEATHER_ITEM.getUnit();
				int highTemperature = MyGlobalApp.HOME_WEATHER_ITEM.getTemperature();
				String highUnit = MyGlobalApp.HOME_WEATHER_ITEM.getUnit();
				
				// The first value is shown in the preferred unit, the second in the other one
				if(MyGlobalApp.mShowDistanceMile){
					
					// Celsius reading with the preference on: 20 becomes 20*9/5+32 = 68, and the
					// row shows the first half in F and the second in C.
					if(lowUnit.equalsIgnoreCase("C")){
						lowTemperature = lowTemperature*9/5 + 32;
						lowUnit = "F";
					}
					else{
						// Fahrenheit reading with the preference on: the second half becomes C,
						// e.g. 70 gives (70-32)*5/9 = 190/9 = 21 after integer truncation.
						highTemperature = (lowTemperature-32)*5/9;
						highUnit = "C";
					}
				}
				else{
					
					// Fahrenheit reading with the preference off: the first half becomes C, so
					// 70°F yields "21°C/70°F".
					if(lowUnit.equalsIgnoreCase("F")){
						lowTemperature = (lowTemperature-32)*5/9;
						lowUnit = "C";
					}
					else{
						// Celsius reading with the preference off: the second half becomes F, so
						// 20°C yields "20°C/68°F".
						highTemperature = lowTemperature*9/5 + 32;
						highUnit = "F";
					}
				}
				
				item_text_str = String.format("%d\u00b0%s/%d\u00b0%s", lowTemperature, lowUnit,
									highTemperature, highUnit);
				
				// The sun drawable is the fallback for any non-negative code that no branch below
				// matches.
				item_image_int = R.drawable.weather_sun;
				int itemCodeInt = MyGlobalApp.HOME_WEATHER_ITEM.getCode(); // Weather Code - Icon
				// Traced through the branches, codes 32, 34, 36 and anything above 47 match
				// nothing and keep the sun icon; a negative code sets the icon to 0, which the
				// image step below treats as a request to load the item's web link.
				if(itemCodeInt >= 0){
					if(itemCodeInt <= 4 || itemCodeInt == 45 || itemCodeInt == 47){		//hurricane, thunderstorms
						item_image_int = R.drawable.weather_storm;
					}
					else if(itemCodeInt > 4 && itemCodeInt <= 10){		//snow
						item_image_int = R.drawable.weather_snowflake;
					}
					else if(itemCodeInt >= 11 && itemCodeInt <= 12){ //rainny
						item_image_int = R.drawable.weather_rainny;
					}
					else if(itemCodeInt > 12 && itemCodeInt <= 18){ 	//Medium snow
						item_image_int = R.drawable.weather_snowflake;
					}
					else if(itemCodeInt > 18 && itemCodeInt <= 24){ 		//cloud
						item_image_int = R.drawable.weather_cloud;
					}
					else if(itemCodeInt == 25 || itemCodeInt == 46){ 	//cold, snow showers
						item_image_int = R.drawable.weather_snowflake;
					}
					else if(itemCodeInt > 25 && itemCodeInt <= 28){ 		//cloud
						item_image_int = R.drawable.weather_cloud;
					}
					else if(itemCodeInt == 29){ 		//night partly cloudy
						item_image_int = R.drawable.weather_night_partly_cloudy;
					}
					else if(itemCodeInt == 30){ 		//day partly cloudy
						item_image_int = R.drawable.weather_day_partly_cloudy;
					}
					else if(itemCodeInt == 31 || itemCodeInt == 33 ){	//clear night
						item_image_int = R.drawable.weather_moon;
					}
					else if(itemCodeInt == 35){	 	//stormy
						item_image_int = R.drawable.weather_storm;
					}
					else if(itemCodeInt > 36 && itemCodeInt <= 40){	 	//stormy
						item_image_int = R.drawable.weather_storm;
					}
					else if(itemCodeInt > 40 && itemCodeInt <= 43){  	//snow
						item_image_int = R.drawable.weather_snowflake;
					}
					else if(itemCodeInt == 44){	 						//cloud
						item_image_int = R.drawable.weather_cloud;
					}
				}
				else{
					// No local icon; the weather item's web icon is loaded below
					item_image_int = 0;
				}
			}
			else{
				
				// With no weather data the label shows a city: the first comma-separated part of
				// the default home location, e.g. "Springfield, IL" gives "Springfield"; the catch
				// covers a null location string.
				String city = "";
				try{
					String[] locationArray = MyGlobalApp.mDefaultHomeLocationString.split(",");
					if(locationArray != null && locationArray.length > 0){
						city = locationArray[0].trim();
					}
				}
				catch(Exception e){
				}
				// When no city comes from the home location, SUB_SEARCH_LOCATION wins if it is
				// non-empty, otherwise START_SEARCH_LOCATION is used.
				if(city == null || city.length() == 0){
					city = MyGlobalApp.START_SEARCH_LOCATION;
					if(MyGlobalApp.SUB_SEARCH_LOCATION != null && MyGlobalApp.SUB_SEARCH_LOCATION.length() > 0){
						city = MyGlobalApp.SUB_SEARCH_LOCATION;
					}
				}
					
				holder.ItemCityLabel.setText(city);
				
				// Clearing the text makes the shared label block below skip this row, so the
				// temperature label and icon keep their layout defaults.
				item_text_str = "";
			}
			break;
		case TYPE_NOTIFICATION:

    		// The bell icon mirrors mHasNotificationPermission; onItemClick flips that flag and
    		// calls notifyDataSetChanged, which redraws this row.
    		holder.ItemExtraImage.setVisibility(View.VISIBLE);
    		if(MyGlobalApp.mHasNotificationPermission)
    			holder.ItemExtraImage.setImageResource(R.drawable.notifications_on);
    		else
    			holder.ItemExtraImage.setImageResource(R.drawable.notifications_off);
    		
			break;
		}
	
		// Skipped for separators and for the weather row without data, both of which have empty
		// text at this point.
		if(item_text_str != null && item_text_str.length() > 0){
			
			holder.ItemLabel.setTypeface(MyGlobalApp.mSofiaProBoldtf);
			
			// The "Log In" entry shows "Log Out" with a logout icon while a user ID above 0 is
			// stored; onItemClick applies the same test.
			if (item_text_str.equals("Log In")){
				if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
					holder.ItemLabel.setText("Log Out");
					item_image_int = R.drawable.slide_menu_logout;
				}
				else
					holder.ItemLabel.setText(item_text_str);
			}
			else if (item_text_str.equals("Exit")){
				// "Exit" reads "Minimize" while notifications are on, matching onItemClick, which
				// then calls minimizeApp instead of exiting.
				if (MyGlobalApp.mHasNotificationPermission)
					holder.ItemLabel.setText("Minimize");
				else
					holder.ItemLabel.setText(item_text_str);
			}
			else
				holder.ItemLabel.setText(item_text_str);
			
			if (item_text_str.equals("Exit") && MyGlobalApp.mHasNotificationPermission){
				item_image_int = R.drawable.slide_menu_minimize;
			}
			
			// An icon of 0 from the weather branch means a negative weather code; the web icon is
			// loaded only when a link exists, otherwise the layout's image stays.
			if(item_image_int == 0 && type == TYPE_WEATHER && MyGlobalApp.HOME_WEATHER_ITEM != null){
				if(MyGlobalApp.HOME_WEATHER_ITEM.getWebLink() != null && MyGlobalApp.HOME_WEATHER_ITEM.getWebLink().length() > 0){
					// Glide loads the image asynchronously and sets it on ItemImage when it
					// arrives.
					Glide.with(mContext).load(MyGlobalApp.HOME_WEATHER_ITEM.getWebLink())
								 		.into(holder.ItemImage);
				}
			}
			else{
				// For every other row the resource id is set directly; an id of 0 from
				// mDrawerImageIcons clears the image.
				holder.ItemImage.setImageResource(item_image_int);
			}
			
			// Rendering also updates global state: if location is off, the flag is set to true
			// here and this code never resets it.
			if(!IP_Methods.isLocationEnabled(mContext))
				MyGlobalApp.mHasShownNoLocationAlert = true;
			
			// When the flag is set, "Around Me" is drawn greyed out with alpha 128 of 255;
			// onItemClick then shows an alert for that entry instead of opening the screen.
			if(MyGlobalApp.mHasShownNoLocationAlert){
				if(item_text_str.equals("Around Me")){
					holder.ItemLabel.setTextColor(Color.parseColor("#787878"));
					// setImageAlpha exists from API 16 (JELLY_BEAN); older devices use the
					// ImageView.setAlpha(int) form.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						holder.ItemImage.setImageAlpha(128);
					} else {
						holder.ItemImage.setAlpha(128);
					}
				}
			}
		}
        
        return view;
	}
	
	/**
	 * Posted through mAppDataHandler with a 50 ms delay by the "Notifications" entry, then starts
	 * DealListActivity from the host context.
	 */
	final Runnable mDealListFinishUpdateResults = new Runnable() {
		public void run() {
			Intent intent = new Intent(mContext, DealListActivity.class);
			mContext.startActivity(intent);
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Dispatch compares texts with equalsIgnoreCase, while getItemViewType compares exactly;
		// "Notifications" and "Notifications:" are separate entries with separate branches.
		String item = MyGlobalApp.mDrawerItems[position];
		
		// The notification toggle keeps the drawer open because its branch re-renders the list and
		// calls openMenu; every other entry closes it first.
		if(mDrawer != null && !item.equalsIgnoreCase("Notifications:"))
			mDrawer.closeMenu();
		
		if(item.equalsIgnoreCase("Home")){
			
			// tabHost is a static field that may be null when the tab activity does not exist; in
			// that case these tab entries do nothing.
			if(TabActivityMy.tabHost != null){				
				TabActivityMy.tabHost.setCurrentTab(0);
			}
		}
		else if(item.equalsIgnoreCase("Log In")){

			// Logout replaces the global user with a new one whose ID is 0 and persists it, so
			// getView shows "Log In" again on the next render.
			if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0){
				GlobalLoginUser loginGlobalUser = new GlobalLoginUser();
				loginGlobalUser.setUserID(0);
				MyGlobalApp.mLoginGlobalUser = loginGlobalUser;
				MyGlobalApp.setGlobalUser(MyGlobalApp.mLoginGlobalUser);
				Toast.makeText(mContext.getApplicationContext(), "Logout successful!", Toast.LENGTH_LONG).show();
				
				// After logout the admin screen returns to MainActivity with CLEAR_TOP, and the
				// redeem screen finishes itself; other hosts stay where they are.
				if(mContext instanceof AdminPanelActivity){
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
				else if(mContext instanceof DealRedeemActivity){
					DealRedeemActivity dealRedeemActivity = (DealRedeemActivity) mContext;
					dealRedeemActivity.finish();
				}
			}
			else{
				// When nobody is logged in, the container activity opens in its "Log In" fragment
				// mode through the DefaultFragmentMode extra.
				Intent intent = new Intent(mContext, MainContainerActivity.class);
				intent.putExtra("DefaultFragmentMode", "Log In");
				mContext.startActivity(intent);
			}
		}
		else if(item.equalsIgnoreCase("Settings")){
			
			if(TabActivityMy.tabHost != null){				
				TabActivityMy.tabHost.setCurrentTab(4);
			}
		}
		else if(item.equalsIgnoreCase("About")){
			Intent intent = new Intent(mContext, AboutAppActivity.class);
			mContext.startActivity(intent);
		}
		else if(item.equalsIgnoreCase("Notifications")){
        	// The runnable runs on the constructor thread's looper about 50 ms after the tap;
        	// removeCallbacks is never called for it here.
        	mAppDataHandler.postDelayed(mDealListFinishUpdateResults, 50);
		}
		else if(item.equalsIgnoreCase("Deals")){			
			if(TabActivityMy.tabHost != null){				
				TabActivityMy.tabHost.setCurrentTab(3);
			}
		}
		else if(item.equalsIgnoreCase("Around Me")){			
			
			// The offline alert appears only when there is no connection and the offline-feature
			// flag is set; the early return keeps Around Me from opening.
			if(!checkInternetConnection() && MyGlobalApp.mShowOfflineFeature){
				// Casts mContext to Activity to skip the dialog while the host is finishing, since
				// showing a dialog on a finishing activity can fail with a window error.
				if(!((Activity)mContext).isFinishing()){
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
					final AlertDialog dialog = alert.create();
					dialog.setMessage("This feature has been turned off in offline mode. Check the status of network connection.");
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlgInterface, int whichbutton) {
							dlgInterface.dismiss();
						}
					});
					// The dialog's views exist only after it is shown, so the message and title
					// lookups below come after show().
					dialog.show();
					
                    TextView msgTxt = (TextView) dialog.findViewById(android.R.id.message);
                    if(msgTxt != null){
                    	msgTxt.setGravity(Gravity.CENTER);
                    	// The cast requires the message view's parent to be a FrameLayout in the
                    	// dialog theme in use, otherwise it throws ClassCastException.
                    	FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
                    	// Converts 10 dp to pixels using the stored density, e.g. density 2.0
                    	// gives a 20 px top margin.
                    	lparams.topMargin = (int) (10*MyGlobalApp.mScreenDensity);
                    	msgTxt.setLayoutParams(lparams);
                    }
                    
                    // getIdentifier looks up the framework's title id by name and returns 0 if it
                    // is absent; the null check covers a missing title view.
                    int titleAlertId = mContext.getResources().getIdentifier("alertTitle", "id", "android");
                    msgTxt = (TextView) dialog.findViewById(titleAlertId);
                    if(msgTxt != null)
                    	msgTxt.setGravity(Gravity.CENTER);
				}
				return;
			}
			
			// Uses the same sticky flag as getView, so once location has been seen off, Around Me
			// keeps showing this alert until other code clears the flag.
			if(!IP_Methods.isLocationEnabled(mContext))
			{
				MyGlobalApp.mHasShownNoLocationAlert = true;
			}
			
			if(MyGlobalApp.mHasShownNoLocationAlert){
				if(!((Activity)mContext).isFinishing()){
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
					final AlertDialog dialog = alert.create();
					dialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dlgInterface, int whichbutton) {
							dlgInterface.dismiss();
						}
					});
					dialog.show();
					
                    TextView msgTxt = (TextView) dialog.findViewById(android.R.id.message);
                    if(msgTxt != null){
                    	msgTxt.setGravity(Gravity.CENTER);
                    	FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) msgTxt.getLayoutParams();
                    	lparams.topMargin = (int) (10*MyGlobalApp.mScreenDensity);
                    	msgTxt.setLayoutParams(lparams);
                    }
                    
                    int titleAlertId = mContext.getResources().getIdentifier("alertTitle", "id", "android");
                    msgTxt = (TextView) dialog.findViewById(titleAlertId);
                    if(msgTxt != null)
                    	msgTxt.setGravity(Gravity.CENTER);
				}
			}
			else{
				
				// Around Me opens only when the device is online (or the offline flag is off) and
				// the location flag is clear.
				Intent intent = new Intent(mContext, AroundmeListActivity.class);
				mContext.startActivity(intent);
			}
		}
		else if(item.equalsIgnoreCase("Ratings & Reviews")){			
			
			Intent intent = new Intent(mContext, RateReviewListActivity.class);
			mContext.startActivity(intent);
		}
		else if(item.equalsIgnoreCase("Lists")){
			
			Intent intent = new Intent(mContext, BusinessListsActivity.class);
			mContext.startActivity(intent);
		}
		else if(item.equalsIgnoreCase("Favourites")){			
			if(TabActivityMy.tabHost != null){
				TabActivityMy.tabHost.setCurrentTab(2);
			}
		}
		else if(item.equalsIgnoreCase("Discover")){
			Intent intent = new Intent(mContext, DiscoverListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);			
		}
		else if(item.equalsIgnoreCase("Quick Links")){			
			if(TabActivityMy.tabHost != null){
				TabActivityMy.tabHost.setCurrentTab(1);
			}
		}
		else if(item.equalsIgnoreCase("Facebook")){
			
			// Each web entry first finishes a current web viewer, so a new viewer does not pile up
			// on top of an existing one.
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			String url = "https://www.facebook.com/ExampleGuide";
			// Web entries build an ImprintAccessory holding a label and link, pass its bundle to
			// the viewer, and then log the link through LogEvent.
			ImprintAccessory sAccessory = new ImprintAccessory("Online", url, 0, "profile_web", "profile_option_bg", url);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			// Each web launch puts a null WebFileURLList into the bundle before adding it to the
			// intent.
			extras.putStringArrayList("WebFileURLList", null);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "159", "0", url);
		}
		else if(item.equalsIgnoreCase("Twitter")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			String url = "https://twitter.com/ExampleGuide";
			ImprintAccessory sAccessory = new ImprintAccessory("Online", url, 0, "profile_web", "profile_option_bg", url);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "140", "0", url);
		}
		else if(item.equalsIgnoreCase("YouTube")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			// This entry passes a short name as the label and the full link as the last argument,
			// unlike the entries above, which pass the link twice.
			String url = "ExampleGuide";
			String url2 = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
			ImprintAccessory sAccessory = new ImprintAccessory("Online", url, 0, "profile_web", "profile_option_bg", url2);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "21", "0", url2);
		}
		else if(item.equalsIgnoreCase("Pinterest")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			String url = "https://www.pinterest.com/ExampleGuide/";
			ImprintAccessory sAccessory = new ImprintAccessory("Online", url, 0, "profile_web", "profile_option_bg", url);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "144", "0", url);
		}
		else if(item.equalsIgnoreCase("Instagram")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			String url = "https://www.instagram.com/ExampleGuide/";
			ImprintAccessory sAccessory = new ImprintAccessory("Online", url, 0, "profile_web", "profile_option_bg", url);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "145", "0", url);
		}
		else if(item.equalsIgnoreCase("Hot Guys!")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			// From here on, entries pass a readable title as the label and the link as the last
			// argument.
			String sText = "ExampleGuide Hot Guys!";
			String sURL = "https://www.pinterest.com/ExampleGuide/sexy-guys/";
			ImprintAccessory sAccessory = new ImprintAccessory("Online", sText, 0, "profile_web", "profile_option_bg", sURL);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", sURL);
		}
		else if(item.equalsIgnoreCase("Pet Forum")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			String sText = "ExampleGuide Pet Forum";
			String sURL = "http://community.exampleguide.example/welcometothepetforum";
			ImprintAccessory sAccessory = new ImprintAccessory("Online", sText, 0, "profile_web", "profile_option_bg", sURL);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", sURL);
			
		}
		else if(item.equalsIgnoreCase("Wedding Forum")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			String sText = "ExampleGuide Wedding Forum";
			String sURL = "http://community.exampleguide.example/shareyourweddingphotos2";
			ImprintAccessory sAccessory = new ImprintAccessory("Online", sText, 0, "profile_web", "profile_option_bg", sURL);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", sURL);
		}
		else if(item.equalsIgnoreCase("GLPages Things To Do")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			String sText = "ExampleGuide Things To Do";
			String sURL = "http://community.exampleguide.example/thingstodo";
			ImprintAccessory sAccessory = new ImprintAccessory("Online", sText, 0, "profile_web", "profile_option_bg", sURL);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", sURL);
		}
		else if(item.equalsIgnoreCase("Gay Events")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			String sText = "ExampleGuide Gay Events";
			String sURL = "http://www.exampleguide.example/gay-events?app=1";
			ImprintAccessory sAccessory = new ImprintAccessory("Online", sText, 0, "profile_web", "profile_option_bg", sURL);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", sURL);
		}
		else if(item.equalsIgnoreCase("Privacy Policy")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			String sText = "ExampleGuide Privacy Policy";
			String sURL = "http://www.exampleguide.example/privacy-policy?app=1";
			ImprintAccessory sAccessory = new ImprintAccessory("Online", sText, 0, "profile_web", "profile_option_bg", sURL);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", sURL);
		}
		else if(item.equalsIgnoreCase("About Us")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			
			// An empty setting is replaced by the entry title and written back to the global
			// field, so later taps see the same text.
			if(MyGlobalApp.SETTING_ABOUT_TEXT == null || MyGlobalApp.SETTING_ABOUT_TEXT.length() == 0){
				MyGlobalApp.SETTING_ABOUT_TEXT = "About Us";
			}
			String sText = MyGlobalApp.SETTING_ABOUT_TEXT;
			
			// Plain text is wrapped in an HTML page with a viewport and a margin; the check tests
			// only "<html>" and "<HTML>", so mixed-case tags such as "<Html>" get wrapped again.
			if(!sText.contains("<html>") && !sText.contains("<HTML>")){
				sText = String.format("<!DOCTYPE html><html>" + 
		                  "<meta name=\"viewport\" content=\"width=device-width\">" + 
		                  "<body style=\"font-size:medium; " + 
		                  "font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", " +
		                  "\"Helvetica Neue\", Helvetica, Arial, " + 
		                  "\"Lucida Grande\", sans-serif; \" width:100%%25;\">" +
		                  "<div style=\"margin:10px; text-align:justify;\">%s</div>" +
		                  "</body>" + "</html>", sText);
			}
			// The screen width in pixels is passed to the accessory together with the HTML; the
			// link argument is null for content pages.
			DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
			int screenWidth = displayMetrics.widthPixels;
			ImprintAccessory sAccessory = new ImprintAccessory("About Us", null, screenWidth, "profile_web", "profile_option_bg", sText);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			// CLEAR_TOP removes activities above an existing viewer instance in the task instead
			// of stacking a new one over them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "About Content");
		}
		else if(item.equalsIgnoreCase("Contact Us")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}

			// A configured contact address opens an email chooser; without one, the contact text
			// is shown as an HTML page in the same way as About Us.
			if(MyGlobalApp.SETTING_CONTACT_EMAIL != null && MyGlobalApp.SETTING_CONTACT_EMAIL.length() > 0){
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	             
				// EXTRA_EMAIL must be a String array; a single String is ignored by email apps.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{MyGlobalApp.SETTING_CONTACT_EMAIL});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "About Mobile App");
				emailIntent.setType("text/html");
				mContext.startActivity(Intent.createChooser(emailIntent, mContext.getApplicationContext().getString(R.string.emailSend)));
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "15", "0", MyGlobalApp.SETTING_CONTACT_EMAIL);
			}
			else{
				if(MyGlobalApp.SETTING_CONTACT_TEXT == null || MyGlobalApp.SETTING_CONTACT_TEXT.length() == 0){
					MyGlobalApp.SETTING_CONTACT_TEXT = "Contact Us";
				}
				String sText = MyGlobalApp.SETTING_CONTACT_TEXT;
				
				if(!sText.contains("<html>") && !sText.contains("<HTML>")){
					sText = String.format("<!DOCTYPE html><html>" + 
			                  "<meta name=\"viewport\" content=\"width=device-width\">" + 
			                  "<body style=\"font-size:medium; " + 
			                  "font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", " +
			                  "\"Helvetica Neue\", Helvetica, Arial, " + 
			                  "\"Lucida Grande\", sans-serif; \" width:100%%25;\">" +
			                  "<div style=\"margin:10px; text-align:justify;\">%s</div>" +
			                  "</body>" + "</html>", sText);
				}				
				DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
				int screenWidth = displayMetrics.widthPixels;
				ImprintAccessory sAccessory = new ImprintAccessory("Contact Us", null, screenWidth, "profile_web", "profile_option_bg", sText);
				Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
				Bundle extras = sAccessory.toBundle();
				extras.putStringArrayList("WebFileURLList", null);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(extras);
				mContext.startActivity(intent);
				LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "Contact Content");
			}
		}
		else if(item.equalsIgnoreCase("Legal")){
			
			if(mContext instanceof ImprintWebsiteViewActivity){
				ImprintWebsiteViewActivity activity = (ImprintWebsiteViewActivity) mContext;
				activity.finish();
			}
			// Legal content follows the About Us steps: default text, HTML wrapping, then the
			// viewer with CLEAR_TOP.
			if(MyGlobalApp.SETTING_TERMS_AND_CONDITIONS == null || MyGlobalApp.SETTING_TERMS_AND_CONDITIONS.length() == 0){
				MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = "Legal";
			}
			String sText = MyGlobalApp.SETTING_TERMS_AND_CONDITIONS;
			
			if(!sText.contains("<html>") && !sText.contains("<HTML>")){
				sText = String.format("<!DOCTYPE html><html>" + 
		                  "<meta name=\"viewport\" content=\"width=device-width\">" + 
		                  "<body style=\"font-size:medium; " + 
		                  "font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", " +
		                  "\"Helvetica Neue\", Helvetica, Arial, " + 
		                  "\"Lucida Grande\", sans-serif; \" width:100%%25;\">" +
		                  "<div style=\"margin:10px; text-align:justify;\">%s</div>" +
		                  "</body>" + "</html>", sText);
			}
			DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
			int screenWidth = displayMetrics.widthPixels;
			ImprintAccessory sAccessory = new ImprintAccessory("Legal", null, screenWidth, "profile_web", "profile_option_bg", sText);
			Intent intent = new Intent(mContext, ImprintWebsiteViewActivity.class);
			Bundle extras = sAccessory.toBundle();
			extras.putStringArrayList("WebFileURLList", null);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(extras);
			mContext.startActivity(intent);
			LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", "Legal Content");
		}
		else if(item.equalsIgnoreCase("Exit")){
			
			// With notifications on, the app goes to the home screen; otherwise it clears and
			// persists the airport selection and exits.
			if (MyGlobalApp.mHasNotificationPermission)
				minimizeApp();
			else{
				MyGlobalApp.APP_SELECTED_AIRPORT_CODE = "";
				MyGlobalApp.APP_SELECTED_AIRPORT_NAME = "";
				MyGlobalApp.setSelectedAirport();
				
				// Only MainActivity kills the process; any other screen sets
				// APPLICATION_FORCE_CLOSE and brings MainActivity forward with CLEAR_TOP.
				if(mContext instanceof MainActivity){
				
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
				else{
					MyGlobalApp.APPLICATION_FORCE_CLOSE = true;
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
			}
		}
		else if(item.equalsIgnoreCase("Notifications:")){
			// Flips the notification setting, persists it through setDealNotification and sets
			// mProfileNeedLocationLooped; the rebuild then updates the bell icon and the
			// Exit/Minimize label.
			MyGlobalApp.mHasNotificationPermission = !MyGlobalApp.mHasNotificationPermission;
			MyGlobalApp.setDealNotification();
			MyGlobalApp.mProfileNeedLocationLooped = true;
			notifyDataSetChanged();
			// mDrawer must be non-null here, since unlike the close step above this call has no
			// null check.
			mDrawer.openMenu(true);
		}
		else if(item.equalsIgnoreCase("Admin")){
			
			// Opens the admin panel; logging out from there returns to MainActivity through the
			// Log In branch.
			Intent intent = new Intent(mContext, AdminPanelActivity.class);
			mContext.startActivity(intent);
		}
			
	}
	
    /**
     * Sends the app to the background by starting the launcher's home intent; NEW_TASK is needed
     * because home lives in another task, and mContext must be an Activity for the cast.
     */
    public void minimizeApp() {  
        Intent startMain = new Intent(Intent.ACTION_MAIN);  
        startMain.addCategory(Intent.CATEGORY_HOME);  
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        ((Activity) mContext).startActivity(startMain);  
    }
	
	/**
	 * Returns true only when an active network exists, is available and is connected; a
	 * NullPointerException, such as from a null ConnectivityManager, counts as offline.
	 */
	private boolean checkInternetConnection() {
		
		ConnectivityManager connec = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		try{
			// getActiveNetworkInfo is called three times, so the network state can change between
			// the checks.
			if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isAvailable()
			        && connec.getActiveNetworkInfo().isConnected())
			    return true;
				else return false;
		}catch(NullPointerException e){
			return false;
		}
	}
	
}
