/*
 * Carries one news entry: source name and URL, title and its link, description, image URL and a
 * publication date. Fields are filled by the constructor or the setters and read by the getters.
 * As a Parcelable, writeToParcel writes the six strings and then the date as a long, and
 * readFromParcel, reached through CREATOR and the Parcel constructor, reads them back in that same
 * order.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class NewsItem implements Parcelable {
	private String _source = null;
	private String _source_url = null;
	private String _title = null;
	private String _title_link = null;
	private String _description = null; // item description
	private String _imageURL; //URL to the image that goes with this item.	
	private Date _pubDate; // release date

	public NewsItem() {
		
	}

	public NewsItem(String source, String source_url, String title, String title_link, String desc, String image, Date pubDate) {
		_source = source;
		_source_url = source_url;
		_title = title;
		_title_link = title_link;
		_description = desc;
		_imageURL = image;
		_pubDate = pubDate;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String name) {
		_title = name;
	}

	public void setSource(String src) {
		_source = src;
	}

	public String getSource() {
		return _source;
	}

	public void setSourceURL(String url) {
		_source_url = url;
	}

	public String getSourceURL() {
		return _source_url;
	}

	public String getTitleLink() {
		return _title_link;
	}

	public void setTitleLink(String link) {
		_title_link = link;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String desc) {
		_description = desc;
	}

	// implement Parcelable interface and CREATOR field
	public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        // Android calls this through the static CREATOR field to rebuild an item from a Parcel;
        // newArray gives it a typed array of the requested size.
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    public NewsItem(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        _source = in.readString();
        _source_url = in.readString();
        _title = in.readString();
        _title_link = in.readString();
        _description = in.readString();
        _imageURL = in.readString();
        // The date arrives as milliseconds since the epoch, with -1 marking a missing date, so
        // 1000 becomes new Date(1000) while -1 restores a null _pubDate.
        long date = in.readLong();
        _pubDate = date == -1 ? null : new Date(date);
    }

	@Override
	public int describeContents() {
		// Nothing needing special marshalling is written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_source);
        dest.writeString(_source_url);
        dest.writeString(_title);
        dest.writeString(_title_link);
        dest.writeString(_description);
        dest.writeString(_imageURL);
        // Parcel has no Date writer, so the time in milliseconds is written instead, with -1
        // standing for null; a Date whose getTime() is exactly -1 also reads back as null.
        dest.writeLong(_pubDate != null ? _pubDate.getTime() : -1);
	}

	public String getImageURL() {
		return _imageURL;
	}

	public void setImageURL(String imageURL) {
		_imageURL = imageURL;
	}

	public Date getPubDate() {
		return _pubDate;
	}

	public void setPubDate(Date date) {
		_pubDate = date;
	}
}
