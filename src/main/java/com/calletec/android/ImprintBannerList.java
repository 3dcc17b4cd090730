/*
 * Lets a list of ImprintBanner objects pass through an Android Parcel or Java serialization.
 * writeToParcel writes a count and then each banner's eight fields, and the Parcel constructor
 * reads them back in that same order.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ImprintBannerList extends ArrayList<ImprintBanner> implements Parcelable, Serializable
{
	private static final long	serialVersionUID	= 663763471239879096L;


	/**
	 * Rebuilds a list from a parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public ImprintBannerList createFromParcel(Parcel in)
		{
			return new ImprintBannerList(in);
		}

		@Override
		public Object[] newArray(int size)
		{
			return null;
		}

	};
	
	public ImprintBannerList()
	{
		super();		
	}
	
	public ImprintBannerList(Parcel in)
	{
		super();
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in)
	{
		// Drops existing entries so the list holds only the parcel's banners.
		clear();
		// A count of zero yields an empty list.
		int size = in.readInt();
		for (int i = 0; i < size; i++)
		{
			ImprintBanner banner = new ImprintBanner();
			banner.setName(in.readString());
			banner.setImprintIndex(in.readInt());
			banner.setImageUrl(in.readString());			
			banner.setWidth(in.readDouble());
			banner.setHeight(in.readDouble());
			banner.setListingid(in.readString());
			banner.setWebLink(in.readString());
			banner.setBannerID(in.readInt());
			add(banner);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1)
	{	
		int size = this.size();
		// The count goes first so the reader knows how many banner records follow.
		out.writeInt(size);		
		for (int i = 0; i < size; i++)
		{
			ImprintBanner banner = this.get(i);
			// This field order must match readFromParcel exactly, or fields are read into the
			// wrong setters.
			out.writeString(banner.getName());
			out.writeInt(banner.getImprintIndex());
			out.writeString(banner.getImageUrl());						
			out.writeDouble(banner.getWidth());
			out.writeDouble(banner.getHeight());
			out.writeString(banner.getListingid());
			out.writeString(banner.getWebLink());
			out.writeInt(banner.getBannerID());
		}
	}
}
