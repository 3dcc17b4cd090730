/*
 * Mutable holder for a titled latitude and longitude. The no-argument constructor leaves the title
 * null and both coordinates at 0.
 */
package com.calletec.android;

public class GeoLocation {
	private String _title;
	private double _lat;
	private double _lng;

	public GeoLocation() {
	}

	public GeoLocation(String title, double lat, double lng) {
		_title = title;
		_lat = lat;
		_lng = lng;
	}

	public String getTitle() { return _title; }
	public void setTitle(String title) { _title = title; }
	public double getLat() { return _lat; }
	public void setLat(double lat) { _lat = lat; }
	public double getLng() { return _lng; }
	public void setLng(double lng) { _lng = lng; }
}
