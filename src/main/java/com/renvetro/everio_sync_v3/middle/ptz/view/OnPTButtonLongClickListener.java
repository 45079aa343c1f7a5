/*
 * Reports a long press on a pan/tilt button to the handler, together with the button id fixed at
 * construction.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.view.View;

import com.renvetro.everio_sync_v3.middle.ptz.UIEventHandler;

public class OnPTButtonLongClickListener extends OnButtonListenerBase
		implements View.OnLongClickListener{
	private static final String TAG = OnPTButtonLongClickListener.class.getSimpleName();

	private int mButtonId;
	
	public OnPTButtonLongClickListener(UIEventHandler handler, int buttonId){
		super(handler);
		mButtonId = buttonId;
	}

	@Override
	public boolean onLongClick(View v) {
		if(mEventHandler != null){
			mEventHandler.onPanTiltButtonLongPressed(mButtonId);
		}

		// Returning false marks the long click as not consumed by this listener.
		return false;
	}
	
}
