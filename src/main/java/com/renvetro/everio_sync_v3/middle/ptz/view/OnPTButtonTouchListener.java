/*
 * Reports press and release of one pan/tilt button to the handler, keyed by the id fixed at
 * construction.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.view.MotionEvent;
import android.view.View;

import com.renvetro.everio_sync_v3.middle.ptz.UIEventHandler;

public class OnPTButtonTouchListener extends OnButtonListenerBase
		implements View.OnTouchListener{
	private static final String TAG = OnPTButtonTouchListener.class.getSimpleName();

	private int mButtonId;
	public OnPTButtonTouchListener(UIEventHandler handler, int buttonId){
		super(handler);
		mButtonId = buttonId;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();

		// ACTION_CANCEL counts as a release, so a gesture cancelled by the framework still ends
		// with onPanTiltButtonReleased after the earlier press.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (mEventHandler != null) {
				mEventHandler.onPanTiltButtonPressed(mButtonId);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mEventHandler != null) {
				mEventHandler.onPanTiltButtonReleased(mButtonId);
			}
			break;

		}
		// Returning false lets the button's own touch handling run as well, which is what still
		// fires a long-click listener set on the same button.
		return false;
	}

}
