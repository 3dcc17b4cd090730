/*
 * A ViewFlipper that adds nothing except the context-and-attributes constructor that layout
 * inflation needs.
 */
package com.calletec.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class InfoPages_ViewFlipper extends ViewFlipper {
	public InfoPages_ViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
