package com.calletec.android;

public class HttpUtil {
	// One text field of a multipart/form-data body
	public static String getRequestParameter(String boundary, String name, String value) {
		return "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + name + "\"\r\n"
				+ "\r\n"
				+ value + "\r\n";
	}
}
