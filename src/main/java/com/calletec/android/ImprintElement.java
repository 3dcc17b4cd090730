/*
 * Holds one listing entry: a name, street and city line, a list of extra text lines, a phone list,
 * a phone tag list, a distance, coordinates, a logo string and a location index. It has no logic
 * of its own; ImprintElementList parcels its fields one by one through these getters and setters.
 */
package com.calletec.android;

import java.io.Serializable;
import java.util.ArrayList;

public class ImprintElement implements Serializable {
  private String _name;
  private String _street;
  private String _city_state_zip;

  /**
   * The three lists start null, and the constructor, setters and getters pass references through
   * without copying, so changing a returned list changes this element.
   */
  private ArrayList<String> _extra_line_list = null;
  private ArrayList<String> _phone_list = null;
  private ArrayList<String> _phone_tag_list = null;
  /**
   * A distance of -1, NaN coordinates and an index of -1 are the values an instance built with the
   * no-argument constructor keeps until set.
   */
  private double _distance = -1;
  private String _image_logo;
  private double _lat = Double.NaN;
  private double _lng = Double.NaN;
  private int _geoLocation_index = -1;

  public ImprintElement() {
  }

  /**
   * Stores the given list references as they are; a null list stays null.
   */
  public ImprintElement(String name, String street, String city_state_zip, ArrayList<String> extraLineList, ArrayList<String> phoneList, ArrayList<String> phoneTagList, double distance, double lat, double lng
      , String image_logo, int geoLocation_index) {
    _name = name;
    _street = street;
    _city_state_zip = city_state_zip;

    _extra_line_list = extraLineList;
    _phone_list = phoneList;
    _phone_tag_list = phoneTagList;
    _lat = lat;
    _lng = lng;
    _image_logo = image_logo;
    _distance = distance;
    _geoLocation_index = geoLocation_index;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  public String getImageLogo() {
    return _image_logo;
  }

  public void setImageLogo(String logo) {
    _image_logo = logo;
  }

  public double getDistance() {
    return _distance;
  }

  public void setDistance(double distance) {
    _distance = distance;
  }

  public double getLat() {
    return _lat;
  }

  public void setLat(double lat) {
    _lat = lat;
  }

  public double getLng() {
    return _lng;
  }

  public void setLng(double lng) {
    _lng = lng;
  }

  public void setStreet(String address) {
    _street = address;
  }

  public String getStreet() {
    return _street;
  }

  public void setCityStateZip(String city) {
    _city_state_zip = city;
  }

  public String getCityStateZip() {
    return _city_state_zip;
  }

  public void setPhoneList(ArrayList<String> phoneList) {
    _phone_list = phoneList;
  }

  public ArrayList<String> getPhoneList() {
    return _phone_list;
  }

  public void setPhoneTagList(ArrayList<String> phoneTagList) {
    _phone_tag_list = phoneTagList;
  }

  public ArrayList<String> getPhoneTagList() {
    return _phone_tag_list;
  }

  public void setExtraLineList(ArrayList<String> extraList) {
    _extra_line_list = extraList;
  }

  public ArrayList<String> getExtraLineList() {
    return _extra_line_list;
  }

  public void setGeoLocationIndex(int idx) {
    _geoLocation_index = idx;
  }

  public int getGeoLocationIndex() {
    return _geoLocation_index;
  }

}
