/*
 * Reports a long press on a zoom button to the handler with the button id fixed at construction.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.view.View;

import com.renvetro.everio_sync_v3.middle.ptz.UIEventHandler;

public class OnZoomButtonLongClickListener extends OnButtonListenerBase
		implements View.OnLongClickListener{
	private static final String TAG = OnZoomButtonLongClickListener.class.getSimpleName();

	private final int mButtonId;
	
	public OnZoomButtonLongClickListener(UIEventHandler handler, int buttonId){
		super(handler);
		mButtonId = buttonId;
	}

	@Override
	public boolean onLongClick(View v) {
		if(mEventHandler != null){
			mEventHandler.onZoomButtonLongPressed(mButtonId);
		}
		// Returning false marks the long click as not consumed by this listener.
		return false;
	}
	
}
