/*
 * A Spinner that adds no behaviour and is built only through the XML-inflation constructor.
 */
package com.calletec.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MyDefaultSpinner extends Spinner {
	public MyDefaultSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
