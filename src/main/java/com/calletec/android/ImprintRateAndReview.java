/*
 * Holds a rating summary, made of an average and a count, together with a list of rate entries.
 * toBundle stores the three under fixed keys and fromBundle reads those same keys back.
 */
package com.calletec.android;

import android.os.Bundle;

public class ImprintRateAndReview {
  private double _avgrate = -1;
  private int _count = 0;
  private ImprintRateElementList _element_list = null;

  public ImprintRateAndReview() {
  }

  public ImprintRateAndReview(double avgrate, int count, ImprintRateElementList elementList) {
    _avgrate = avgrate;
    _count = count;

    _element_list = elementList;
  }

  public double getAverage() {
    return _avgrate;
  }

  public void setAverage(double rate) {
    _avgrate = rate;
  }

  public void setTotal(int rate) {
    _count = rate;
  }

  public int getTotal() {
    return _count;
  }

  public void setElementList(ImprintRateElementList list) {
    _element_list = list;
  }

  public ImprintRateElementList getElementList() {
    return _element_list;
  }

  /**
   * Uses the same three keys as the toBundle overload that takes a Bundle; the element list is
   * stored as a Parcelable.
   */
  public Bundle toBundle() {
    Bundle bundle = new Bundle();

    bundle.putDouble("imprintAvarageRate", _avgrate);
    bundle.putInt("imprintTotalRate", _count);
    bundle.putParcelable("imprintRateElementList", _element_list);

    return bundle;
  }

  /**
   * Writes into the caller's Bundle, so the summary can sit beside other keys there; values
   * already stored under these three keys are replaced.
   */
  public void toBundle(Bundle bundle1) {
    bundle1.putDouble("imprintAvarageRate", _avgrate);
    bundle1.putInt("imprintTotalRate", _count);
    bundle1.putParcelable("imprintRateElementList", _element_list);
  }

  /**
   * A missing key yields an average of 0.0, a count of 0 and a null list, not the -1 average that
   * the no-argument constructor gives.
   */
  public static ImprintRateAndReview fromBundle(Bundle bundle) {
    return new ImprintRateAndReview(bundle.getDouble("imprintAvarageRate"), bundle.getInt("imprintTotalRate")
        , (ImprintRateElementList) bundle.getParcelable("imprintRateElementList"));
  }
}
