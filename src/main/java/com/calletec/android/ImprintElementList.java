/*
 * Keeps listing entries in an ArrayList that can cross a Parcel as a single value. For each entry,
 * writeToParcel writes three strings, then each of the three string lists as a count followed by
 * its items, then distance, coordinates, logo and location index, all after a leading entry count.
 * readFromParcel walks the same sequence and builds a fresh ImprintElement per entry through its
 * setters, so both methods must change together.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ImprintElementList extends ArrayList<ImprintElement> implements Parcelable, Serializable {

  private static final long serialVersionUID = 663585476779879096L;

  public ImprintElementList() {
    super();
  }

  public ImprintElementList(Parcel in) {
    readFromParcel(in);
  }

  /**
   * Android finds this field by the name CREATOR; createFromParcel goes through the Parcel
   * constructor, which reads the whole list.
   */
  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public ImprintElementList createFromParcel(Parcel source) {
      return new ImprintElementList(source);
    }

    @Override
    public Object[] newArray(int size) {
      return null;
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  private void readFromParcel(Parcel in) {
    // Clearing first means the list holds only the parceled entries.
    this.clear();
    int count = in.readInt();
    for (int i = 0; i < count; i++) {
      ImprintElement element = new ImprintElement();

      element.setName(in.readString());
      element.setStreet(in.readString());
      element.setCityStateZip(in.readString());

      // Each list is written as a count followed by its items; an empty list reads back as null
      ArrayList<String> list1 = null;

      int count1 = in.readInt();

      // Only a positive count creates a list, and the loop below reads exactly that many strings,
      // so the next read starts at the next list's count.
      if (count1 > 0) {
        list1 = new ArrayList<String>();
      }

      for (int i1 = 0; i1 < count1; i1++) {
        list1.add(in.readString());
      }

      element.setExtraLineList(list1);

      ArrayList<String> list2 = null;

      count1 = in.readInt();

      if (count1 > 0) {
        list2 = new ArrayList<String>();
      }

      for (int i1 = 0; i1 < count1; i1++) {
        list2.add(in.readString());
      }

      element.setPhoneList(list2);

      ArrayList<String> list3 = null;

      count1 = in.readInt();

      if (count1 > 0) {
        list3 = new ArrayList<String>();
      }

      for (int i1 = 0; i1 < count1; i1++) {
        list3.add(in.readString());
      }

      element.setPhoneTagList(list3);

      element.setDistance(in.readDouble());
      element.setLat(in.readDouble());
      element.setLng(in.readDouble());
      element.setImageLogo(in.readString());
      element.setGeoLocationIndex(in.readInt());
      this.add(element);
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    int count = this.size();
    dest.writeInt(count);
    for (int i = 0; i < count; i++) {
      ImprintElement element = this.get(i);
      dest.writeString(element.getName());
      dest.writeString(element.getStreet());
      dest.writeString(element.getCityStateZip());

      // A null list is written with count 0, the same as an empty list, so the reader cannot tell
      // the two apart.
      int count1 = 0;
      ArrayList<String> elements1 = null;
      elements1 = element.getExtraLineList();
      if (elements1 != null) {
        count1 = elements1.size();
      }
      dest.writeInt(count1);
      for (int i1 = 0; i1 < count1; i1++) {
        dest.writeString(elements1.get(i1));
      }

      count1 = 0;
      elements1 = element.getPhoneList();
      if (elements1 != null) {
        count1 = elements1.size();
      }
      dest.writeInt(count1);
      for (int i2 = 0; i2 < count1; i2++) {
        dest.writeString(elements1.get(i2));
      }

      count1 = 0;
      elements1 = element.getPhoneTagList();
      if (elements1 != null) {
        count1 = elements1.size();
      }
      dest.writeInt(count1);
      for (int i3 = 0; i3 < count1; i3++) {
        dest.writeString(elements1.get(i3));
      }

      // Doubles pass through unchanged, so an element whose coordinates were never set is written
      // with NaN and reads back with NaN.
      dest.writeDouble(element.getDistance());
      dest.writeDouble(element.getLat());
      dest.writeDouble(element.getLng());
      dest.writeString(element.getImageLogo());
      dest.writeInt(element.getGeoLocationIndex());
    }
  }

}
