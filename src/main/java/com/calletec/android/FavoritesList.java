/*
 * Parcelable list of FavoriteItem records. writeToParcel emits the item count, then 12 values per
 * item. The Parcel constructor, reached through CREATOR, clears the list and reads them back in
 * the same positional order.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FavoritesList extends ArrayList<FavoriteItem> implements Parcelable
{
    private static final long serialVersionUID = 663585476779821096L;
    
    public FavoritesList()
    {
    }
    
    public FavoritesList(Parcel in)
    {
        readFromParcel(in);
    }
    
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
       
        public FavoritesList createFromParcel(Parcel in)
        {
            return new FavoritesList(in);
        }

        public Object[] newArray(int size)
        {
            return null;
        }
    };
    
    private void readFromParcel (Parcel in)
    {
        // Clearing first makes the list hold only what this parcel carries.
        this.clear();
        
        // Order after the count is: name, phone, street, city/state/zip, search type, headline,
        // submit time, search city, distance, user ID, favorite ID, search URL. This differs from
        // FavoriteItem's constructor order, so keep it matched to writeToParcel.
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            FavoriteItem item = new FavoriteItem();
            
            item.setName(in.readString());
            item.setPhone(in.readString());
            item.setStreet(in.readString());
            item.setCityStateZip(in.readString());
            item.setSearchType(in.readInt());
            item.setHeadline(in.readString());
            item.setSubmitDate(in.readLong());
            item.setSearchCity(in.readString());
            item.setDistance(in.readDouble());
            item.setUserID(in.readInt());
            item.setFavoriteID(in.readInt());
            item.setSearchUrl(in.readString());
            
            this.add(item);
        }
        
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // An empty list writes just the int 0, which the reader turns back into an empty list.
        int count = this.size();
        
        dest.writeInt(count);
        
        for (int i = 0; i < count; i++)
        {
            FavoriteItem item = this.get(i);
            dest.writeString(item.getName());
            dest.writeString(item.getPhone());
            dest.writeString(item.getStreet());
            dest.writeString(item.getCityStateZip());
            dest.writeInt(item.getSearchType());
            dest.writeString(item.getHeadline());
            dest.writeLong(item.getSubmitDate());
            dest.writeString(item.getSearchCity());
            dest.writeDouble(item.getDistance());
            dest.writeInt(item.getUserID());
            dest.writeInt(item.getFavoriteID());
            dest.writeString(item.getSearchUrl());
        }
    }

}
