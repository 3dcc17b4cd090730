package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Extended ArrayList class to support Parcable.
 */
public class Flight_StatusList extends ArrayList<Flight_Status> implements Parcelable {

	private static final long serialVersionUID = 663598123456821096L;

	/**
	 * Class constructor.
	 */
	public Flight_StatusList(){
		super();
	}

    /**
     * Class constructor.
     */
	public Flight_StatusList(Parcel in) {
	    readFromParcel(in);
	}

	/**
	 * Reads Parcel's content.
	 * @param in
	 */
	private void readFromParcel(Parcel in) {
		this.clear();
		
	    int Size = in.readInt();
		Flight_Status MyObject = null;
		
	    for(int Count = 0; Count < Size; Count++){
	    	MyObject = new Flight_Status();
	    	MyObject.setCarrier(in.readString());
	    	MyObject.setFlight(in.readString());
	    	MyObject.setOriginAirport(in.readString());
	    	MyObject.setDestinationAirport(in.readString());
	    	MyObject.setOriginTime(in.readString());
	    	MyObject.setDestinationTime(in.readString());
	    	MyObject.setType(in.readString());
	    	MyObject.setStatus(in.readString());
	    	MyObject.setDelayed(in.readByte() != 0);
	    	MyObject.setSorteddateTimeStamp(in.readLong());
	    	MyObject.setCodeShares(in.readString());
	    	this.add(MyObject);
	    }
	}

	/**
	 * Describes the kinds of special Parcelable objects that appears in the marshaled data, if a Parcel's marshaled content contains any file descriptors.
	 * @return int
	 */
	@Override
	public int describeContents() {
	    return 0;
	}

	/**
	 * Flattens this Parcelable into the given destination Parcel.
	 * @param out
	 * @param Flags
	 */
	@Override
	public void writeToParcel(Parcel out, int Flags) {
	    int Size = this.size();
	    out.writeInt(Size);
		Flight_Status MyObject = null;
		
		for (int Counter=0; Counter<Size; Counter++){
			MyObject = this.get(Counter);
			out.writeString(MyObject.getCarrier());
			out.writeString(MyObject.getFlight());
			out.writeString(MyObject.getOriginAirport());
			out.writeString(MyObject.getDestinationAirport());
			out.writeString(MyObject.getOriginTime());
			out.writeString(MyObject.getDestinationTime());
			out.writeString(MyObject.getType());
			out.writeString(MyObject.getStatus());
			out.writeByte((byte) (MyObject.isDelayed() ? 1 : 0));
			out.writeLong(MyObject.getSorteddateTimeStamp());
			out.writeString(MyObject.getCodeShares());
		}
	}

	/**
	 * An interface that must be implemented and provided as a public CREATOR field that generates instances of your Parcelable class from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

	    public Flight_StatusList createFromParcel(Parcel in) {
	        return new Flight_StatusList(in); 
	    }

	    public Object[] newArray(int Size) {
	        return null;
	    }
	};
}
