/*
 * Holds a list of rating elements that can travel through an Android Parcel. writeToParcel writes
 * the item count, then each element's fields in a fixed order: strings, one double, four boolean
 * bytes, four ints and one more boolean byte. The Parcel constructor reads them back in exactly
 * that order through readFromParcel. The read and write sequences must stay in lockstep, because
 * adding, removing or reordering a field on one side only shifts every later value. CREATOR lets
 * the framework rebuild the list from a Parcel.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ImprintRateElementList extends ArrayList<ImprintRateElement> implements Parcelable {
	/**
	 * Imprint Rate Element List
	 */
	private static final long serialVersionUID = 663685476769879196L;

	public ImprintRateElementList() {
	}

	/**
	 * Rebuilds a list written by writeToParcel; the parcel's read position must sit at the count
	 * integer written first.
	 */
	public ImprintRateElementList(Parcel source) {
		readFromParcel(source);
	}

	private void readFromParcel(Parcel source) {
		// Clearing first makes the list hold only the parcel's items. The count is read once as
		// the loop bound, so a count of 0 yields an empty list.
		this.clear();
		for (int i = 0, count = source.readInt(); i < count; ++i) {
			ImprintRateElement item = new ImprintRateElement();
			item.setText(source.readString());
			item.setRate(source.readDouble());
			item.setSubmitDate(source.readString());
			item.setReviewer(source.readString());
			item.setSummary(source.readString());
			item.setCity(source.readString());
			item.setBusinessName(source.readString());
			item.setPhone(source.readString());
			item.setProfileImageURL(source.readString());
			item.setFacebookUserID(source.readString());
			item.setGoogleUserID(source.readString());
			item.setTwitterUserID(source.readString());
			item.setOwnerResponseDate(source.readString());
			item.setOwnerResponseText(source.readString());
			item.setOwnerResponseEmail(source.readString());
			item.setOwnerImageURL(source.readString());
			// Booleans travel as bytes, and any nonzero byte reads as true, which matches the 1 or
			// 0 written in writeToParcel.
			item.setAdvertiser(source.readByte() != 0);
			item.setTopReview(source.readByte() != 0);
			item.setPromoted(source.readByte() != 0);
			item.setApproved(source.readByte() != 0);
			item.setReviewID(source.readInt());
			item.setThumbUps(source.readInt());
			item.setThumbDowns(source.readInt());
			item.setStateID(source.readInt());			
			item.setExpanded(source.readByte() != 0);
			this.add(item);
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// write the number of items
		final int len = this.size();
		// The count goes ahead of the items so the reader knows how many records to consume.
		dest.writeInt(len);
		for (int i = 0; i < len; i++) {
			ImprintRateElement item = this.get(i);
			dest.writeString(item.getText());
			dest.writeDouble(item.getRate());
			dest.writeString(item.getSubmitDate());
			dest.writeString(item.getReviewer());
			dest.writeString(item.getSummary());
			dest.writeString(item.getCity());
			dest.writeString(item.getBusinessName());
			dest.writeString(item.getPhone());
			dest.writeString(item.getProfileImageURL());			
			dest.writeString(item.getFacebookUserID());
			dest.writeString(item.getGoogleUserID());
			dest.writeString(item.getTwitterUserID());			
			dest.writeString(item.getOwnerResponseDate());
			dest.writeString(item.getOwnerResponseText());
			dest.writeString(item.getOwnerResponseEmail());			
			dest.writeString(item.getOwnerImageURL());			
			dest.writeByte((byte) (item.isAdvertiser()?1:0));
			dest.writeByte((byte) (item.isTopReview()?1:0));
			dest.writeByte((byte) (item.isPromoted()?1:0));
			dest.writeByte((byte) (item.isApproved()?1:0));
			dest.writeInt(item.getReviewID());
			dest.writeInt(item.getThumbUps());
			dest.writeInt(item.getThumbDowns());
			dest.writeInt(item.getStateID());			
			dest.writeByte((byte) (item.isExpanded()?1:0));						
		}
	}

	// Parcelable version of a creator
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		// Delegates to the Parcel constructor, so reading follows the field order in
		// readFromParcel.
		public ImprintRateElementList createFromParcel(Parcel in) {
			return new ImprintRateElementList(in);
		}

		@Override
		public Object[] newArray(int size) {
			return null;
		}
	};
	
}
