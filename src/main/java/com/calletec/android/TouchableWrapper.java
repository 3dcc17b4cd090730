package com.calletec.android;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

// Wraps the map view: tells the hosting screen when the user lets go of the map
public class TouchableWrapper extends FrameLayout {
	public TouchableWrapper(Context context) {
		super(context);
	}

	public TouchableWrapper(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public interface UpdateMapAfterUserInterection {
		void onUpdateMapAfterUserInterection();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getContext() instanceof UpdateMapAfterUserInterection)
			((UpdateMapAfterUserInterection) getContext()).onUpdateMapAfterUserInterection();
		return super.dispatchTouchEvent(event);
	}
}
