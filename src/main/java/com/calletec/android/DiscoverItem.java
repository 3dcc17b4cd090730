/*
 * Read-only record of a content item. The constructor takes many fields but keeps only the id,
 * name, start and end times, and logo.
 */
package com.calletec.android;

import java.util.ArrayList;

public class DiscoverItem {
	private int _content_id;
	private String _name;
	private String _start_time;
	private String _end_time;
	private String _image_logo;

	/**
	 * Every parameter not assigned below is accepted and then dropped. No getter returns it.
	 */
	public DiscoverItem(int contentID, String name, String title, ArrayList<String> categoryList, String description,
			String startTime, String endTime, String imageLogo, String place, String street, String city, String state,
			String country, String zip, String phone, String ws_url, String emailAddress, int create_user_id) {
		_content_id = contentID;
		_name = name;
		_start_time = startTime;
		_end_time = endTime;
		_image_logo = imageLogo;
	}

	public int getContentID() { return _content_id; }
	public String getName() { return _name; }
	public String getStartTime() { return _start_time; }
	public String getEndTime() { return _end_time; }
	public String getImageLogo() { return _image_logo; }
}
