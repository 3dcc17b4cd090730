/*
 * Describes one movie entry with text fields, a publication date and a list of show locations, and
 * makes it Parcelable so it can be passed between Android components. writeToParcel writes the
 * strings, then the date as a long, then the location list as a typed list. readFromParcel reads
 * them back in the same order, so the two methods must change together. CREATOR rebuilds instances
 * through the Parcel constructor, and its newArray supports typed arrays.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class MovieItem implements Parcelable {
	private String _source;
	private String _source_url;
	private String _title;
	private String _title_link;
	private String _description;
	private String _imageURL;
	private Date _pubDate;
	private String _genrer;
	private String _rating;
	private String _poster_link;
	private String _trailer_link;
	
	/**
	 * Parcelled with writeTypedList, so each entry is written by MovieLocationShow's own
	 * Parcelable code and read back through its CREATOR.
	 */
	private ArrayList<MovieLocationShow> _location_show_list;

	
	public MovieItem(){		
	}
	
	/**
	 * Stores the given list reference as it is, so later changes to the caller's list show up in
	 * this item.
	 */
	public MovieItem(String source,
	String source_url,
	String title,
	String title_link,
	String description,
	String image_url,
	Date pub_date,
	String genrer,
	String rating,
	String poster_link,
	String trailer_link,
	ArrayList<MovieLocationShow> location_show_list){
		
		_source = source;
		_source_url = source_url;
		_title = title;
		_title_link = title_link;
		_description = description;
		_imageURL = image_url;
		_pubDate = pub_date;
		_genrer = genrer;
		_rating = rating;
		_poster_link = poster_link;
		_trailer_link = trailer_link;
		
		_location_show_list = location_show_list;
	}
	
	public String getTitle(){return _title; }	
	public void setTitle(String title){ _title = title; }
	
	public void setSource(String source){ _source = source; }
	public String getSource(){return _source; }
	
	public void setSourceURL(String sourceURL){ _source_url = sourceURL; }
	public String getSourceURL(){return _source_url; }
	
	public String getTitleLink(){return _title_link; }	
	public void setTitleLink(String title_link){ _title_link = title_link; }
	
	public String getDescription(){return _description; }	
	public void setDescription(String description){ _description = description; }
	
	/**
	 * Builds an item from a parcel positioned at data written by writeToParcel.
	 */
	public MovieItem(Parcel in){		
		readFromParcel(in);		
	}	
	
	public void readFromParcel(Parcel in) {
		 _source = in.readString();
		 _source_url = in.readString();

		 _title = in.readString();		 
		 _title_link = in.readString();
		 
		 _description = in.readString();
		 
		 _imageURL = in.readString();		 		 
		 // The value -1 stands for no date; any other value is taken as milliseconds since the
		 // epoch.
		 long date = in.readLong();
         _pubDate = date == -1 ? null : new Date(date);
         
		 _genrer = in.readString();		 
		 _rating = in.readString();
		 _poster_link = in.readString();
		 _trailer_link = in.readString(); 
				 
		 // A new list is created on every read, so after reading this field is non-null even when
		 // the written list was empty.
		 _location_show_list = new ArrayList<MovieLocationShow>();		 
		 in.readTypedList(_location_show_list, MovieLocationShow.CREATOR);	
	}
	
	@Override
	public int describeContents() {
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
		// A null date is written as -1 so that readFromParcel can restore null.
		dest.writeLong(_pubDate != null ? _pubDate.getTime() : -1);		
		
		dest.writeString(_genrer);
		dest.writeString(_rating);
		dest.writeString(_poster_link);
		dest.writeString(_trailer_link);

		// The list is written last, matching its position in readFromParcel.
		dest.writeTypedList(_location_show_list);
	}	
	
	// Parcelable version of a creator
	public static final Parcelable.Creator<MovieItem> CREATOR = new Parcelable.Creator<MovieItem>() {
		public MovieItem createFromParcel(Parcel in) {
			return new MovieItem(in);
		}

		@Override
		public MovieItem[] newArray(int size) {
			// Returns an array of the requested size with every slot null, for the framework to
			// fill.
			return new MovieItem[size];
		}
	};

	public String getGenrer() {
		return _genrer;
	}
	public void setGenrer(String _genrer) {
		this._genrer = _genrer;
	}
	public String getRating() {
		return _rating;
	}
	public void setRating(String _rating) {
		this._rating = _rating;
	}
	public String getPosterLink() {
		return _poster_link;
	}
	public void setPosterLink(String _poster_link) {
		this._poster_link = _poster_link;
	}
	public String getTrailerLink() {
		return _trailer_link;
	}
	public void setTrailerLink(String _trailer_link) {
		this._trailer_link = _trailer_link;
	}
	/**
	 * Returns the stored list itself, so a caller that modifies it changes this item.
	 */
	public ArrayList<MovieLocationShow> getLocationShowList() {
		return _location_show_list;
	}
	public void setLocationShowList(ArrayList<MovieLocationShow> mLocationShowList) {
		this._location_show_list = mLocationShowList;
	}

	public String getImageURL() {
		return _imageURL;
	}

	public void setImageURL(String _imageURL) {
		this._imageURL = _imageURL;
	}

	public Date getPubDate() {
		return _pubDate;
	}

	public void setPubDate(Date pubdate) {
		this._pubDate = pubdate;
	}


}
