package com.calletec.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class CMSSettingsResultReceiver extends ResultReceiver {
	private Receiver mReceiver;

	public CMSSettingsResultReceiver(Handler handler) {
		super(handler);
	}

	public interface Receiver {
		void onReceiveResult(int resultCode, Bundle resultData);
	}

	public void setReceiver(Receiver receiver) {
		mReceiver = receiver;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null) mReceiver.onReceiveResult(resultCode, resultData);
	}
}
