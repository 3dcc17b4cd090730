/*
 * Declares only a callback interface that delivers an int result code together with a Bundle.
 */
package com.calletec.android;

import android.os.Bundle;

public class CMSSettingsResultReceiver {
	public interface Receiver {
		void onReceiveResult(int resultCode, Bundle resultData);
	}
}
