/*
 * Holds one showing of a movie at a location as six nullable strings: city, show date and four
 * time strings. Values come in through the six-argument constructor or the setters and go out
 * through getters. As a Parcelable, writeToParcel flattens the fields and CREATOR rebuilds an
 * instance through the Parcel constructor and readFromParcel, so those two methods must visit the
 * fields in the same order.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

public class MovieLocationShow implements Parcelable {
	private String _city = null;
	private String _show_date = null;
	private String _normal_time = null; // time string for normal movie show
	private String _early_time = null; // time string for early movie show
	private String _custom_time = null; // time string for custom time
	private String _late_time = null; // time string for late movie show

	public MovieLocationShow() {
		
	}

	/**
	 * Arguments come in the order normal, custom, early, late, which differs from the field and
	 * parcel order of normal, early, custom, late, so callers must pass them by position exactly
	 * as declared here.
	 */
	public MovieLocationShow(String city, String date, String normal, String custom, String early, String late) {
		_city = city;
		_show_date = date;
		_normal_time = normal;
		_early_time = early;
		_custom_time = custom;
		_late_time = late;
	}

	public void setLocation(String city) {
		_city = city;
	}

	public String getLocation() {
		return _city;
	}

	public String getEarlyTime() {
		return _early_time;
	}

	public void setEarlyTime(String times) {
		_early_time = times;
	}

	public void setNormalTime(String times) {
		_normal_time = times;
	}

	public String getNormalTime() {
		return _normal_time;
	}

	public String getCustomTime() {
		return _custom_time;
	}

	public void setCustomTime(String times) {
		_custom_time = times;
	}

	public String getLateTime() {
		return _late_time;
	}

	public void setLateTimen(String times) {
		_late_time = times;
	}

	// implement Parcelable interface and CREATOR field
	public static final Creator<MovieLocationShow> CREATOR = new Creator<MovieLocationShow>() {
        // Android finds this static CREATOR field by name when it rebuilds instances from a
        // Parcel.
        public MovieLocationShow createFromParcel(Parcel in) {
            return new MovieLocationShow(in);
        }

        public MovieLocationShow[] newArray(int size) {
            return new MovieLocationShow[size];
        }
    };

    public MovieLocationShow(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would shift every later value into the wrong field. A null written with writeString reads
     * back as null.
     */
    public void readFromParcel(Parcel in) {
        _city = in.readString();
        _show_date = in.readString();
        _normal_time = in.readString();
        _early_time = in.readString();
        _custom_time = in.readString();
        _late_time = in.readString();
    }

	@Override
	public int describeContents() {
		// No file descriptors or other special objects are written, so no content flags are
		// reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_city);
        dest.writeString(_show_date);
        dest.writeString(_normal_time);
        dest.writeString(_early_time);
        dest.writeString(_custom_time);
        dest.writeString(_late_time);
	}

	public String getShowDate() {
		return _show_date;
	}

	public void setShowDate(String date) {
		_show_date = date;
	}
}
