/*
 * Holds one event's fields (name, categories, date and time, logo, place and address, phone, web
 * and email contacts, and a creator ID) and converts them to and from an Android Bundle. toBundle
 * writes each field under a fixed string key. fromBundle reads the same keys back and passes them
 * to the full constructor, so the two key sets must stay identical for a round trip to restore
 * every field. The constructor and setters store their arguments as given, with no checks. All
 * values are strings except the category list and the int creator ID.
 */
package com.calletec.android;

import android.os.Bundle;

import java.util.ArrayList;

public class EventItem
{
    private String _name;
    private String _description;
    private String _image_logo;
    private String _street;
    private String _city;
    private String _state;
    private String _zip;
    private String _phone;
    private String _place;
    private String _website_url;
    private String _eventDate;
    private String _eventTime;    
    private String _email_address;
    /**
     * -1 marks a creator ID that was never set, and the no-argument constructor keeps it.
     * fromBundle always overwrites it. If the bundle lacks the key, the result is 0, not -1,
     * because Bundle.getInt defaults to 0.
     */
    private int _create_user_id = -1;
    /**
     * The constructor and setter store the caller's list reference, and the getter returns that
     * same reference, so later changes to the list through any holder show up here too.
     */
    private ArrayList<String> _category_list;
    
    public EventItem()
    {}
    
    /**
     * Parameter order differs from field declaration order: date comes before time, and logo comes
     * after both. fromBundle passes values by position, so any reordering here must be mirrored
     * there.
     */
    public EventItem(String name, ArrayList<String> categoryList, String description, String eventDate, String eventTime, String imageLogo,
            String place, String street, String city, String state, String zip,
            String phone, String ws_url, String emailAddress, int create_user_id)
    {
        this._name = name;
        this._category_list = categoryList;
        this._description = description;
        this._eventTime = eventTime;
        this._eventDate = eventDate;
        this._image_logo = imageLogo;
        this._place = place;
        this._street = street;
        this._city = city;
        this._state = state;
        this._zip = zip;
        this._phone = phone;
        this._website_url = ws_url;
        this._email_address = emailAddress;
        this._create_user_id = create_user_id;
    }
    
    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        this._name = name;
    }
    
    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        this._description = description;
    }

    public String getImageLogo()
    {
        return _image_logo;
    }

    public void setImageLogo(String imageLogo)
    {
        _image_logo = imageLogo;
    }
    
    public void setStreet(String street)
    {
        this._street = street;
    }
    
    public String getStreet()
    {
        return  this._street;
    }
    
    public void setCityStateZip(String cityStateZip)
    {
        this._city = cityStateZip;
    }
    
    public String getCityStateZip()
    {
        return this._city;
    }
    
    public void setPhone(String phone)
    {
        this._phone = phone;
    }
    
    public String getPhone()
    {
        return _phone;
    }
    
    public void setWebSiteUrl(String ws_url)
    {
        this._website_url = ws_url;
    }
    
    public String getWebSiteUrl()
    {
        return _website_url;
    }
    
    public void setEmailAddress(String emailAddress)
    {
        this._email_address = emailAddress;
    }

    public String getEmailAddress()
    {
        return _email_address;
    }
    
    public void setCreateUserID(int userID)
    {
        this._create_user_id = userID;
    }

    public int getCreateUserID()
    {
        return _create_user_id;
    }
    
    public void setCategoryList(ArrayList<String> categoryList)
    {
        this._category_list = categoryList;
    }

    public ArrayList<String> getCategoryList()
    {
        return this._category_list;
    }
    
    public String getEventDate()
    {
        return _eventDate;
    }
    
    public void setEventdate(String date)
    {
        this._eventDate = date;
    }
    
    public String getEventTime()
    {
        return _eventTime;
    }
    
    public void setEventTime(String time)
    {
        this._eventTime = time;
    }
    
    public String getPlace()
    {
        return _place;
    }
    
    public void setPlace(String place)
    {
        this._place = place;
    }
    
    public String getState()
    {
        return _state;
    }
    
    public void setState(String state)
    {
        this._state = state;
    }
    
    public String getZip()
    {
        return _zip;
    }
    
    public void setZip(String zip)
    {
        this._zip = zip;
    }
 
    /**
     * Builds a fresh Bundle with 15 entries, one per field. Null strings and a null category list
     * are stored under their keys as null values, not skipped.
     */
    public Bundle toBundle()
    {
        Bundle state = new Bundle();
        state.putString("eventName", _name);
        state.putStringArrayList("eventCategoryList", _category_list);
        state.putString("eventDescription", _description);
        state.putString("eventLogo", _image_logo);
        state.putString("eventDate", _eventDate);
        state.putString("eventTime", _eventTime);
        state.putString("eventPlace", _place);
        state.putString("eventStreet", _street);
        state.putString("eventCity", _city);
        state.putString("eventState", _state);
        state.putString("eventZipCode", _zip);
        state.putString("eventPhone", _phone);
        state.putString("eventWebsiteUrl", _website_url);
        state.putString("eventEmailAddress", _email_address);
        state.putInt("eventCreateuserID", _create_user_id);
        
        return state;
    }
    
    /**
     * Reads the keys that toBundle writes and hands them to the full constructor in its parameter
     * order. Missing string or list keys come back as null, and a missing creator key comes back
     * as 0. A null bundle throws NullPointerException on the first read.
     */
    public static EventItem fromBundle(Bundle bundle)
    {
        return new EventItem
        (
                bundle.getString("eventName"),
                bundle.getStringArrayList("eventCategoryList"),
                bundle.getString("eventDescription"),
                bundle.getString("eventDate"),
                bundle.getString("eventTime"),
                bundle.getString("eventLogo"),
                bundle.getString("eventPlace"),                
                bundle.getString("eventStreet"),
                bundle.getString("eventCity"),
                bundle.getString("eventState"),
                bundle.getString("eventZipCode"),
                bundle.getString("eventPhone"),
                bundle.getString("eventWebsiteUrl"),
                bundle.getString("eventEmailAddress"),
                bundle.getInt("eventCreateuserID")
        );
    }    
    
}
