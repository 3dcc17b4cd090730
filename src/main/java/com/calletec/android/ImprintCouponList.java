/*
 * Keeps coupons in an ArrayList that can cross a Parcel as a single value. writeToParcel writes
 * the size and then each coupon's own field sequence, and readFromParcel reads the size and
 * rebuilds that many coupons in the same order.
 */
package com.calletec.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ImprintCouponList extends ArrayList<ImprintCoupon> implements Parcelable, Serializable {

  private static final long serialVersionUID = 663585476779821096L;

  public ImprintCouponList() {
    super();
  }

  public ImprintCouponList(Parcel in) {
    readFromParcel(in);
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public ImprintCouponList createFromParcel(Parcel source) {
      return new ImprintCouponList(source);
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
    // Clearing first means the list holds only the parceled coupons, even if it already had
    // entries.
    this.clear();
    int count = in.readInt();
    for (int i = 0; i < count; i++) {
      ImprintCoupon coupon = new ImprintCoupon();
      coupon.readFromParcel(in);
      this.add(coupon);
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    int count = this.size();
    dest.writeInt(count);
    for (int i = 0; i < count; i++) {
      ImprintCoupon coupon = this.get(i);
      coupon.writeToParcel(dest, flags);
    }
  }

}
