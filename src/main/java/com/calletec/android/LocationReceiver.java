/*
 * Handles location broadcasts from the Google Play services location API. It extracts the last
 * fix, drops missing or too-inaccurate fixes, and builds an IxsaTro ad loader for that position.
 * When IxsaTro.hasScreenSet() is true, it compares the fix with the stored home position in
 * MyGlobalApp and then overwrites that position with the new fix. It calls loadAds only if speed,
 * search radius and the polling delay since NOTIFICATION_LAST_DATE all allow it. State lives in
 * static MyGlobalApp fields, so each broadcast reads what the previous one wrote.
 */
package com.calletec.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;

import ixsatro.IxsaTro;

public class LocationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (!LocationResult.hasResult(intent)) {//make sure valid intent is provided
			return;
		}

		LocationResult locationResult = LocationResult.extractResult(intent);	
		
		Location newLocation = locationResult.getLastLocation();			

		if(null == newLocation){
			return;
		}
		
		// getAccuracy is a radius in meters where a larger value means a worse fix, so fixes above
		// the threshold are ignored.
		if (newLocation.getAccuracy() > MyGlobalApp.locationMaxCoarseAccuracy) {
			// the accuracy is not good enough
			return;
		}
		
		double curLat = newLocation.getLatitude();
		double curLon = newLocation.getLongitude();
		// Degrees are scaled by one million and truncated to int, the same E6 form as the stored
		// home fields; for example 40.7128 becomes 40712800.
		int curlatE6 = (int) (curLat * 1E6);
		int curlngE6 = (int) (curLon * 1E6);
		
		// A usable fix has arrived, so the no-location alert flag is reset.
		MyGlobalApp.mHasShownNoLocationAlert = false;
		int[] adTypes = new int[] { 3, 13, 2 };
		int itemp_pub_id = MyGlobalApp.PUB_ID;
		int itemp_app_id = MyGlobalApp.SEARCH_APP_ID;
		String itemp_search_key = MyGlobalApp.mDealSearchKey;		
		// For these publisher and app combinations the ad request uses pub id 1042, app id 1 and a
		// fixed search key instead of the app's own values; both inner branches set the same ids.
		if(1042 == MyGlobalApp.PUB_ID || (1015 == MyGlobalApp.PUB_ID && (14 == MyGlobalApp.SEARCH_APP_ID || 17 == MyGlobalApp.SEARCH_APP_ID))){
			if(1042 == MyGlobalApp.PUB_ID){
				itemp_pub_id = 1042;
				itemp_app_id = 1;
			}else if(1015 == MyGlobalApp.PUB_ID){
				itemp_pub_id = 1042;
				itemp_app_id = 1;					
			}
			itemp_search_key = "YOUR_DEAL_SEARCH_KEY";
			
		}

		IxsaTro imprintAds = new IxsaTro(adTypes, itemp_pub_id, itemp_app_id,
				itemp_search_key,
				newLocation.getLatitude(), newLocation.getLongitude(),
				MyGlobalApp.dealssearchradius, MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT, MyGlobalApp.SETTING_BANNER_MAPVIEW_POSITION);
		
		// Notification display is a static IxsaTro setting, mirrored from the app's permission
		// flag on every broadcast.
		if(!MyGlobalApp.mHasNotificationPermission){
			IxsaTro.setDoShowNotifications(false);
		}else{
			IxsaTro.setDoShowNotifications(true);
		}

		if(IxsaTro.hasScreenSet()){
			Log.e("Location Receiver:", "BackgroundLocationService" + newLocation);
			long nowTime = System.currentTimeMillis();
				
			boolean isAtHomeLocation = false;
			// On the first fix no home position is stored yet, so isAtHomeLocation stays false and
			// the flag is set; later fixes measure their distance to the previously stored one.
			if (MyGlobalApp.mRetriveHomeLovcationBefore) {				
				double defaultHomelat = newLocation.getLatitude();
				double defaultHomelon = newLocation.getLongitude();
				double distanceToDefaultHome = IP_Methods.calculateDistance(defaultHomelat, defaultHomelon, MyGlobalApp.mDefaultHomeLocationLatitudeE6/ 1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/ 1E6, 1.0);
				isAtHomeLocation = distanceToDefaultHome < MyGlobalApp.dealsdistanceminthreshold;					
			} else {
				MyGlobalApp.mRetriveHomeLovcationBefore = true;
			}

			// The stored home is replaced by every fix that reaches here, so home means the last
			// accepted position rather than a fixed place.
			MyGlobalApp.mDefaultHomeLocationLatitudeE6 = curlatE6;
			MyGlobalApp.mDefaultHomeLocationLongitudeE6 = curlngE6;
			MyGlobalApp.setCurrentHomeLocation();
				
			MyGlobalApp.mCurrentDefaultBestLocation = newLocation;

			//If speed is too high (dealsspeedmaxthreshold), don't refresh ad. 
			if (newLocation.getSpeed() > MyGlobalApp.dealsspeedmaxthreshold) {
				return;
			}
			
			if (MyGlobalApp.dealssearchradius < 0) {
				return;
			}

			// polling delay in minutes, longer when near the last known location
			int nextTime = Math.min(MyGlobalApp.dealspollingmindelay, MyGlobalApp.dealrefreshfrequency);
			
			if(isAtHomeLocation){
				nextTime = Math.min(MyGlobalApp.dealspollingmaxdelay, MyGlobalApp.dealrefreshfrequency);
			}

			// Minutes are converted to milliseconds; with nextTime 5 and a last notification at T,
			// loading is skipped until the current time passes T + 300000.
			if((MyGlobalApp.NOTIFICATION_LAST_DATE + nextTime * 60 * 1000) > nowTime){
				return;
			}
			
			// The timestamp is recorded before loading, so the next broadcast measures its delay
			// from this attempt.
			MyGlobalApp.NOTIFICATION_LAST_DATE = nowTime;			
			imprintAds.loadAds();			
		}
	}
}
