/*
 * Forwards a click on the sensor lock button to onSensorLockButtonClicked, with no id; with a null
 * handler the click does nothing.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.view.View;

import com.renvetro.everio_sync_v3.middle.ptz.UIEventHandler;

public class OnSensorLockButtonListener extends OnButtonListenerBase
		implements View.OnClickListener {

	private static final String TAG = OnSensorLockButtonListener.class.getSimpleName();

	public OnSensorLockButtonListener(UIEventHandler handler) {
		super(handler);
	}

	@Override
	public void onClick(View v) {
		if (mEventHandler != null) {
			mEventHandler.onSensorLockButtonClicked();
		}
	}
}
