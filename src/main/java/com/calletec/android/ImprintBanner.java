/*
 * Holds the data for one banner: a name, an image address, a web link, a listing id, a position
 * index, a size and a numeric id, each read and written through plain getters and setters.
 * Instances are Serializable so they can travel inside ImprintBannerList, which copies the fields
 * into and out of a Parcel one by one.
 */
package com.calletec.android;

import java.io.Serializable;

public class ImprintBanner implements Serializable
{

	private String _name, _image_url, _web_link, _listingid;
	private int _imprint_index;
	/**
	 * Width and height start as NaN, so a banner built with the no-argument constructor reports
	 * NaN until a size is set. Test for this with Double.isNaN, since NaN never equals itself.
	 */
	private double _width = Double.NaN, _height = Double.NaN;
	private int _bannerID;
	
	public ImprintBanner()
	{
		super();
	}
	
	public ImprintBanner(int bannerID, String name, int index, String image_url, double width, double height, String weblink, String listingid)
	{
		super();
		_bannerID = bannerID;
		_name = name;
		_imprint_index = index;
		_width = width;
		_height = height;
		_image_url = image_url;
		_web_link = weblink;
		_listingid = listingid;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getListingid()
	{
		return _listingid;
	}

	public void setListingid(String listingid)
	{
		_listingid = listingid;
	}
	
	public void setImprintIndex(int index)
	{
		_imprint_index = index;
	}

	public int getImprintIndex()
	{
		return _imprint_index;
	}
	
	public String getImageUrl()
	{
		return _image_url;
	}
	
	public void setImageUrl(String url)
	{
		_image_url = url;
	}

	public double getWidth()
	{
		return _width;
	}

	public void setWidth(double width)
	{
		_width = width;
	}

	public double getHeight()
	{
		return _height;
	}

	public void setHeight(double height)
	{
		_height = height;
	}
	
	public void setWebLink(String weblink)
	{
		_web_link = weblink;
	}

	public String getWebLink()
	{
		return _web_link;
	}

	public int getBannerID()
	{
		return _bannerID;
	}

	public void setBannerID(int bannerID)
	{
		this._bannerID = bannerID;
	}
}
