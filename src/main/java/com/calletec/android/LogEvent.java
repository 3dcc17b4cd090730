/*
 * Sends one event to a server's callback endpoint as an HTTP GET on its own background thread.
 * Each static log overload fills missing data arguments with empty strings, creates a LogEvent and
 * calls start, so the caller returns at once. run joins up to three data strings with pipes, picks
 * a query form by section, sends the request and ignores the response. Failures are printed, not
 * reported to the caller.
 */
package com.calletec.android;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class LogEvent extends Thread {

	private String _server = "";
	private String _id = "";
	private String _location = "";
	/**
	 * Stays 0 when the location constructor is used, which makes run choose the location form of
	 * the URL.
	 */
	private int _section = 0;
	private int _logType = 0;
	private String _data1 = "";
	private String _data2 = "";
	private String _data3 = "";


	public LogEvent() {
	}

	public LogEvent(String server, String id, int section, int logType, String data1, String data2,
			String data3) {
		this._server = server;
		this._id = id;
		this._section = section;
		this._logType = logType;
		this._data1 = data1;
		this._data2 = data2;
		this._data3 = data3;		
	}
	
	public LogEvent(String server, String id, String location, int logType, String data1, String data2,
			String data3) {
		this._server = server;
		this._id = id;
		this._location = location;
		this._logType = logType;
		this._data1 = data1;
		this._data2 = data2;
		this._data3 = data3;		
	}		
	
	public static void log(String server, String id, String location, int logType, String data1, String data2,
			String data3){
		(new LogEvent(server, id, location, logType, data1, data2, data3)).start();
	}
	
	public static void log(String server, String id, String location, int logType, String data1, String data2){
		(new LogEvent(server, id, location, logType, data1, data2, "")).start();
	}
	
	public static void log(String server, String id, String location, int logType, String data1){
		(new LogEvent(server, id, location, logType, data1, "", "")).start();
	}
	
	public static void log(String server, String id, String location, int logType){
		(new LogEvent(server, id, location, logType, "", "", "")).start();
	}		
	
	public static void log(String server, String id, int section, int logType, String data1, String data2,
			String data3){
		(new LogEvent(server, id, section, logType, data1, data2, data3)).start();
	}
	
	public static void log(String server, String id, int section, int logType, String data1, String data2){
		(new LogEvent(server, id, section, logType, data1, data2, "")).start();
	}
	
	public static void log(String server, String id, int section, int logType, String data1){
		(new LogEvent(server, id, section, logType, data1, "", "")).start();
	}
	
	public static void log(String server, String id, int section, int logType){
		(new LogEvent(server, id, section, logType, "", "", "")).start();
	}	
	
	@Override
	public void run() {
		try {
			StringBuilder data = new StringBuilder();
			String url = "";		
					
			// Pipes are removed because the pipe separates the values. A null value throws here
			// and is caught below, so no request is sent.
			_data1 = _data1.replace("|", "");
			_data2 = _data2.replace("|", "");
			_data3 = _data3.replace("|", "");			
			
			data.append(_data1);			
			
			// The data2 slot is kept whenever data3 is present, so positions stay fixed:
			// ("a","","c") gives "a||c", ("a","b","") gives "a|b", and ("a","","") gives "a".
			if(!_data2.isEmpty() || !_data3.isEmpty()){
				data.append("|");
				data.append(_data2);
			}
			
			if(!_data3.isEmpty()){
				data.append("|");
				data.append(_data3);
			}
			// A section of 0 sends the location as pa; any other section is sent as b, and the
			// location is left out.
			if(_section == 0){						
				// URLEncoder form-encodes a space as "+", so "+" is replaced with %20. A literal
				// "+" in the input is already encoded as %2B and is not touched.
				url = String.format(Locale.US, "%s/callback?s=-20&gp=%s&pa=%s&f=e%d&go=%s", _server, _id, URLEncoder.encode(_location, "UTF-8").replaceAll("\\+", "%20"), _logType, URLEncoder.encode(data.toString(), "UTF-8").replaceAll("\\+", "%20"));
			}else{						
				url = String.format(Locale.US, "%s/callback?s=-20&gp=%s&b=%d&f=e%d&go=%s", _server, _id, _section, _logType, URLEncoder.encode(data.toString(), "UTF-8").replaceAll("\\+", "%20"));
			}
			
			HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
			// Only the connect timeout is set, to 2000 ms; reading the response uses the
			// connection's default read timeout.
			c.setConnectTimeout(2000);			
			c.setRequestMethod("GET");
	        c.addRequestProperty("Cache-Control", "no-cache");
	        c.connect();
	        
	        // Calling getResponseCode sends the request and waits for the status line; the
	        // returned code is not checked.
	        c.getResponseCode();
			
			c.disconnect();
		} catch (Exception e) {
			// Any failure, such as a malformed URL or a network error, is only printed, and the
			// thread then ends.
			e.printStackTrace();
		}
	}
}
