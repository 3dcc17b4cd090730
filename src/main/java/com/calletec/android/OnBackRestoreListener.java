/*
 * Declares a single callback, restoreViewStates, which takes no arguments and returns nothing.
 */
package com.calletec.android;

public interface OnBackRestoreListener {
	void restoreViewStates();
}
