/*
 * Holds a title and an image resource ID, both fixed at construction because there are no setters.
 */
package com.calletec.android;

public class ProfileMenuItem {
	private String _title;
	private int _image_resource_id;

	public ProfileMenuItem(String title, int imageResourceID) {
		_title = title;
		_image_resource_id = imageResourceID;
	}

	public String getTitle() { return _title; }
	public int getImageResourceID() { return _image_resource_id; }
}
