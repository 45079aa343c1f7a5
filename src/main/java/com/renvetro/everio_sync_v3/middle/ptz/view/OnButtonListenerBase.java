/*
 * Stores the UIEventHandler that each listener subclass forwards to; subclasses skip forwarding
 * while it is null.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import com.renvetro.everio_sync_v3.middle.ptz.UIEventHandler;

public class OnButtonListenerBase {
	protected UIEventHandler mEventHandler;
	public OnButtonListenerBase(UIEventHandler handler){
		mEventHandler = handler;
	}
	public void setHandler(UIEventHandler handler){
		mEventHandler = handler;
	}
}
