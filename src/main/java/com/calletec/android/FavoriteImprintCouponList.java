/*
 * Parcelable list of FavoriteImprintCoupon records, so a whole set can be written to and rebuilt
 * from an Android Parcel. writeToParcel writes the element count, then 36 values per coupon in a
 * fixed order. The Parcel constructor, reached through CREATOR, clears the list and reads the
 * count and values back in exactly that order. Reads and writes are positional with no field tags,
 * so a change to one sequence must be made identically in the other, or every later value will be
 * read into the wrong field.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FavoriteImprintCouponList extends ArrayList<FavoriteImprintCoupon> implements Parcelable
{
    private static final long serialVersionUID = 663598776779821096L;
    
    public FavoriteImprintCouponList()
    {
    }
    
    public FavoriteImprintCouponList(Parcel in)
    {
        readFromParcel(in);
    }
    
    /**
     * Android looks up this static field by name to rebuild the list from a Parcel.
     * createFromParcel delegates to the Parcel constructor.
     */
    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
       
        public FavoriteImprintCouponList createFromParcel(Parcel in)
        {
            return new FavoriteImprintCouponList(in);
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
        
        // The leading count bounds the loop. With 0, nothing else is read and the list stays
        // empty.
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            FavoriteImprintCoupon item = new FavoriteImprintCoupon();
            
            item.setName(in.readString());
            item.setHeading(in.readString());
            item.setPhone(in.readString());
            item.setStreet(in.readString());
            item.setCityState(in.readString());
            item.setGeoLocation(in.readString());
            item.setHeadline(in.readString());
            item.setDescription(in.readString());
            item.setCouponURL(in.readString());
            item.setStartDate(in.readString());
            item.setExpireDate(in.readString());
            item.setWidth(in.readInt());
            item.setHeight(in.readInt());
            item.setCouponID(in.readInt());
            item.setCoupontypeID(in.readInt());
            item.setCouponType(in.readString());
            // Any non-zero byte reads as true, mirroring the 1/0 bytes that writeToParcel writes
            // for the three flags.
            item.setHasQR(in.readByte() != 0);
            item.setSearchcity(in.readString());
            item.setLastmodified(in.readString());
            item.setSponsored(in.readByte() != 0);
            item.setDistance(in.readDouble());
            item.setSubLevel(in.readInt());
            item.setLoginRequired(in.readByte() != 0);
            item.setRedeemedLevel(in.readInt());
            item.setLatitude(in.readDouble());
            item.setLongitude(in.readDouble());
            item.setGeoLocationIndex(in.readInt());
            item.setAction(in.readString());
            item.setWeblink(in.readString());
            item.setAppID(in.readInt());
            item.setUserID(in.readInt());
            item.setAverage(in.readDouble());
            item.setTotal(in.readInt());
            item.setBusinessID(in.readInt());
            item.setHeadingID(in.readInt());
            item.setBookID(in.readInt());
            
            this.add(item);
        }
        
    }

    /**
     * 0 reports that the written contents include no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    /**
     * The flags argument is not consulted, so the output is the same for any flags.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        int count = this.size();
        
        dest.writeInt(count);
        
        // For a list of two coupons, the parcel holds the int 2, then coupon 0's values from name
        // through bookID, then coupon 1's values in the same order.
        for (int i = 0; i < count; i++)
        {
            FavoriteImprintCoupon item = this.get(i);
            dest.writeString(item.getName());
            dest.writeString(item.getHeading());
            dest.writeString(item.getPhone());
            dest.writeString(item.getStreet());
            dest.writeString(item.getCityState());
            dest.writeString(item.getGeoLocation());
            dest.writeString(item.getHeadline());
            dest.writeString(item.getDescription());
            dest.writeString(item.getCouponURL());
            dest.writeString(item.getStartDate());
            dest.writeString(item.getExpireDate());
            dest.writeInt(item.getWidth());
            dest.writeInt(item.getHeight());
            dest.writeInt(item.getCouponID());
            dest.writeInt(item.getCoupontypeID());
            dest.writeString(item.getCouponType());
            dest.writeByte((byte) (item.isHasQR() ? 1 : 0));
            dest.writeString(item.getSearchcity());
            dest.writeString(item.getLastmodified());
            dest.writeByte((byte) (item.isSponsored() ? 1 : 0));
            dest.writeDouble(item.getDistance());
            dest.writeInt(item.getSubLevel());
            dest.writeByte((byte) (item.isLoginRequired() ? 1 : 0));
            dest.writeInt(item.getRedeemedLevel());
            dest.writeDouble(item.getLatitude());
            dest.writeDouble(item.getLongitude());
            dest.writeInt(item.getGeoLocationIndex());
            dest.writeString(item.getAction());
            dest.writeString(item.getWeblink());
            dest.writeInt(item.getAppID());
            dest.writeInt(item.getUserID());
            dest.writeDouble(item.getAverage());
            dest.writeInt(item.getTotal());
            dest.writeInt(item.getBusinessID());
            dest.writeInt(item.getHeadingID());
            dest.writeInt(item.getBookID());
            
        }
    }

}
