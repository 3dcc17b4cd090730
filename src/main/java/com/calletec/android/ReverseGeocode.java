/*
 * Wraps android.location.Geocoder lookups in both directions and fills two static, process-wide
 * caches from their first results: a city label per rounded point and a GeoLocation per normalized
 * search text. The retrieveLocation methods only read these caches, so they return null until a
 * matching getFromLocation call has succeeded. Geocoder failures are printed and replaced with an
 * empty list, so getFromLocation never returns null.
 */
package com.calletec.android;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

// Second try at geocoding for IP_Methods: asks the platform Geocoder and remembers the places it found.
public class ReverseGeocode {
	/**
	 * Hashtable is synchronized and rejects null keys and values, so a put of a null would throw;
	 * the null checks before each put keep that from happening.
	 */
	private static final Hashtable<String, String> mCityByPoint = new Hashtable<String, String>();
	private static final Hashtable<String, GeoLocation> mPointByName = new Hashtable<String, GeoLocation>();

	// City already found for this point (about 100 m), or null when unknown
	public static String retrieveLocation(double latitude, double longitude) {
		return mCityByPoint.get(pointKey(latitude, longitude));
	}

	// Place already found for this search text, or null when unknown
	public static GeoLocation retrieveLocation(String searchString) {
		if (searchString == null) return null;
		return mPointByName.get(searchString.trim().toLowerCase(Locale.US));
	}

	public static List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> list = null;
		try {
			list = new Geocoder(MyGlobalApp.getAppContext(), Locale.getDefault()).getFromLocation(latitude, longitude, maxResults);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null) list = new ArrayList<Address>();
		if (!list.isEmpty() && cityName(list.get(0)) != null)
			mCityByPoint.put(pointKey(latitude, longitude), cityName(list.get(0)));
		return list;
	}

	public static List<Address> getFromLocation(String searchString, int maxResults) {
		List<Address> list = null;
		try {
			list = new Geocoder(MyGlobalApp.getAppContext(), Locale.getDefault()).getFromLocationName(searchString, maxResults);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null) list = new ArrayList<Address>();
		if (!list.isEmpty() && cityName(list.get(0)) != null && list.get(0).hasLatitude())
			mPointByName.put(searchString.trim().toLowerCase(Locale.US),
					new GeoLocation(cityName(list.get(0)), list.get(0).getLatitude(), list.get(0).getLongitude()));
		return list;
	}

	// "City, ST" as IP_Methods writes it
	private static String cityName(Address address) {
		String city = address.getLocality();
		if (city == null) return null;
		String state = address.getAdminArea();
		if (state == null) return city;
		// Values of three letters or fewer pass unchanged, and longer ones are swapped for their
		// STATE_DICTIONARY entry when there is one.
		if (state.length() > 3 && IP_Constants.STATE_DICTIONARY.containsKey(state))
			state = IP_Constants.STATE_DICTIONARY.get(state);
		return city + ", " + state;
	}

	private static String pointKey(double latitude, double longitude) {
		// Three decimals of latitude is about 110 m, so 40.71278,-74.00594 gives "40.713,-74.006"
		// and nearby points share one entry; Locale.US keeps the dot as the decimal separator.
		return String.format(Locale.US, "%.3f,%.3f", latitude, longitude);
	}
}
