/*
 * Holds ShortcutItem entries as a list that Android can pass inside a Parcel. writeToParcel writes
 * the item count, then each item's fields in a fixed order, and CREATOR rebuilds the list by
 * reading them back in that same order. Any field added or reordered must change in both places.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShortcutItemList extends ArrayList<ShortcutItem> implements Parcelable {
	private static final long serialVersionUID = 6635854546779821096L;

    public ShortcutItemList() {
    	
    }

	public ShortcutItemList(Parcel in) {
		readFromParcel(in);
	}

	
	/**
	 * Android calls createFromParcel on the receiving side to rebuild the list from the written
	 * data.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ShortcutItemList createFromParcel(Parcel in) {
            return new ShortcutItemList(in);
        }

        public Object[] newArray(int size) {
            return null;
        }
    };

	
	private void readFromParcel(Parcel parcel) {
		// Clearing first means the parcel's items replace any existing contents instead of being
		// appended.
		clear();
		
		int idx = 0;
		// The count comes first, so a count of 0 or less leaves the list empty.
		int count = parcel.readInt();
		
		while(idx<count) {
			//construct each item from parcel
			ShortcutItem si = new ShortcutItem();
			
			si.setLabel(parcel.readString());
			si.setAlias(parcel.readString());
			si.setImageUrl(parcel.readString());
			si.setFocusImageUrl(parcel.readString());
			si.setBackground(parcel.readString());
			si.setActionCategory(parcel.readInt());
			
			// Any nonzero byte reads as true, matching the 1 written for true.
			byte value = parcel.readByte();
			si.setHideBackground((value != 0));
			value = parcel.readByte();
			si.setShowTitleLabel((value != 0));

			
			si.setIconScale(parcel.readFloat());
			si.setBgScale(parcel.readFloat());
			
			si.setResourceID(parcel.readInt());
			si.setFocusResourceID(parcel.readInt());
			
			add(si);
			idx++;
		}
		
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		int idx = 0;
		int count = size();
		
		//Write item count at first
		parcel.writeInt(count);

		// If this order drifted from readFromParcel, values would load into the wrong fields, for
		// example label and alias could swap.
		while(idx<count) {
			ShortcutItem si = get(idx);
			
			parcel.writeString(si.getLabel());
			parcel.writeString(si.getAlias());
			parcel.writeString(si.getImageUrl());
			parcel.writeString(si.getFocusImageUrl());
			parcel.writeString(si.getBackground());
			parcel.writeInt(si.getActionCategory());
			parcel.writeByte((byte) (si.isHideBackground() ? 1 : 0)); // true is written as 1
			parcel.writeByte((byte) (si.isShowTitleLabel() ? 1 : 0)); // true is written as 1
			parcel.writeFloat(si.getIconScale());
			parcel.writeFloat(si.getBgScale());
			parcel.writeInt(si.getRourceID());
			parcel.writeInt(si.getFocusResourceID());
			
			idx++;
		}
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel carries no file descriptors.
		return 0;
	}

}
