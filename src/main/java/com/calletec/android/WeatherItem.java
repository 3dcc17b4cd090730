package com.calletec.android;

import android.os.Bundle;

public class WeatherItem {
	private String _unit;
	private int _code;
	private int _temperature;
	private String _city;
	private String _state;
	private double _lat=Double.NaN;
	private double _long=Double.NaN;
	private String _decription;
	private String _web_link;
	
	public WeatherItem() {
		
	}
	
	public WeatherItem(String unit, int code, String city, String state, double lat, double lon, int temp, String link, String desc) {
		_unit = unit;
		_code = code;
		
		_city = city;
		_state = state;
		_lat = lat;
		_long = lon;
		
		_temperature = temp;
		_web_link = link;
		
		_decription = desc;
		
		
	}

	public String getUnit() {
		return _unit;
	}

	public void setUnit(String unit) {
		this._unit = unit;
	}

	/**
	 * @return the _decription
	 */
	public String getDescription() {
		return _decription;
	}

	/**
	 * @param desc the _decription to set
	 */
	public void setDescription(String desc) {
		this._decription = desc;
	}

	/**
	 * @return the temperature
	 */
	public int getTemperature() {
		return _temperature;
	}

	/**
	 * @param temperature the temperature to set
	 */
	public void setTemperature(int temperature) {
		this._temperature = temperature;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(int code) {
		this._code = code;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return _code;
	}

	/**
	 * @param city the _city to set
	 */
	public void setCity(String city) {
		this._city = city;
	}

	/**
	 * @return the _city
	 */
	public String getCity() {
		return _city;
	}

	/**
	 * @return the _state
	 */
	public String getState() {
		return _state;
	}

	/**
	 * @param state the _state to set
	 */
	public void setState(String state) {
		this._state = state;
	}

	/**
	 * @return the _lat
	 */
	public double getLatitude() {
		return _lat;
	}

	/**
	 * @param lat the _lat to set
	 */
	public void setLatitude(double lat) {
		this._lat = lat;
	}

	/**
	 * @return the _long
	 */
	public double getLongitude() {
		return _long;
	}

	/**
	 * @param lon the lon to set
	 */
	public void setLongitude(double lon) {
		this._long = lon;
	}

	/**
	 * @param link the _web_link to set
	 */
	public void setWebLink(String link) {
		this._web_link = link;
	}

	/**
	 * @return the _web_link
	 */
	public String getWebLink() {
		return _web_link;
	}
	
	public Bundle toBundle() {
		Bundle out = new Bundle();
		out.putString("TemperatureUnit", this._unit);
		out.putInt("weatherCode", this._code);
		
		out.putDouble("cityLatitude", this._lat);
		out.putDouble("cityLongitude", this._long);
		
		out.putInt("temperaturevalue", this._temperature);
		out.putString("weatherCity", this._city);
		out.putString("weatherState", this._state);
		out.putString("weatherDescription", this._decription);
		out.putString("weatherWebLink", this._web_link);

		return out;

	}

	public void toBundle(Bundle out) {
		out.putString("TemperatureUnit", this._unit);
		out.putInt("weatherCode", this._code);
		
		out.putDouble("cityLatitude", this._lat);
		out.putDouble("cityLongitude", this._long);
		
		out.putInt("temperaturevalue", this._temperature);
		out.putString("weatherCity", this._city);
		out.putString("weatherState", this._state);
		out.putString("weatherDescription", this._decription);
		out.putString("weatherWebLink", this._web_link);

	}

	public static WeatherItem fromBundle(Bundle bundle) {
		return new WeatherItem(bundle.getString("TemperatureUnit"),
		                       bundle.getInt("weatherCode"), 
		                       bundle.getString("weatherCity"), 
		                       bundle.getString("weatherState"), 
		                       bundle.getDouble("cityLatitude"), 
		                       bundle.getDouble("cityLongitude"), 
		                       bundle.getInt("temperaturevalue"), 
		                       bundle.getString("weatherWebLink"), 
		                       bundle.getString("weatherDescription"));
	}
}
