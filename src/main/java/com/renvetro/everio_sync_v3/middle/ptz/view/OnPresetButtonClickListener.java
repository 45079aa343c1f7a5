/*
 * Forwards a click to onPresetButtonClicked with the id fixed at construction, so one class serves
 * all seven buttons of PTZPresetView, each instance carrying its own id.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.view.View;

import com.renvetro.everio_sync_v3.middle.ptz.UIEventHandler;

public class OnPresetButtonClickListener extends OnButtonListenerBase
		implements View.OnClickListener {

	private static final String TAG = OnPresetButtonClickListener.class.getSimpleName();

	private int mButtonId;

	public OnPresetButtonClickListener(UIEventHandler handler, int buttonId) {
		super(handler);
		mButtonId = buttonId;
	}

	@Override
	public void onClick(View v) {
		if (mEventHandler != null) {
			mEventHandler.onPresetButtonClicked(mButtonId);
		}
	}
}
