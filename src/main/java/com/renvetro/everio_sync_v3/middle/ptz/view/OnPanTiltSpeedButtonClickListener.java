/*
 * Forwards a click on the pan/tilt speed button to onPanTiltSpeedButtonClicked without any button
 * id; with a null handler the click does nothing.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.view.View;

import com.renvetro.everio_sync_v3.middle.ptz.UIEventHandler;

public class OnPanTiltSpeedButtonClickListener extends OnButtonListenerBase
		implements View.OnClickListener {

	private static final String TAG = OnPanTiltSpeedButtonClickListener.class
			.getSimpleName();

	public OnPanTiltSpeedButtonClickListener(UIEventHandler handler) {
		super(handler);
	}

	@Override
	public void onClick(View v) {
		if (mEventHandler != null) {
			mEventHandler.onPanTiltSpeedButtonClicked();
		}
	}
}
