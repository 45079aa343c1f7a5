/*
 * Handles a click on a light button by reporting its id to the handler and then hiding the light
 * area.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.view.View;

import com.renvetro.everio_sync_v3.R;
import com.renvetro.everio_sync_v3.middle.ptz.UIEventHandler;

public class OnLightButtonClickListener extends OnButtonListenerBase
		implements View.OnClickListener {

	private static final String TAG = OnPresetButtonClickListener.class.getSimpleName();

	private int mButtonId;

	public OnLightButtonClickListener(UIEventHandler handler, int buttonId) {
		super(handler);
		mButtonId = buttonId;
	}

	@Override
	public void onClick(View v) {
		if (mEventHandler != null) {
			mEventHandler.onLightButtonClicked(mButtonId);
		}

		// The area is found under the clicked view's great-grandparent, so the button must sit
		// three levels below that ancestor; the hiding runs even when no handler is set.
		View lightview = ((View)v.getParent().getParent().getParent()).findViewById(R.id.monitor_light_area);
		if (lightview != null) {
			lightview.setVisibility(View.GONE);
		}
	}
}
