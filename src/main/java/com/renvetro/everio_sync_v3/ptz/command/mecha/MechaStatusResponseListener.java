/*
 * Receives status replies and hands them to threads waiting on a shared lock. On success it copies
 * the reported pan, tilt and zoom into the model. It then always records the result and completion
 * under the lock and wakes every waiter.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZStatus;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaStatusResponseListener implements PTZStatus.OnPTZStatusListener {
	private Object mLock;
	private PTZModel mModel;

	public MechaStatusResponseListener(
			Object lock, PTZModel model
	) {
		super();
		this.mLock = lock;
		this.mModel = model;
	}

	@Override
	public void onResponse(boolean result, int pan, int tilt, int zoom) {
		// A failed reply leaves the model's position as it was.
		if (result) {
			mModel.setPanTiltZoom(pan, tilt, zoom);
		}
		// The result and completion flag are set together inside the lock, so any thread woken by
		// notifyAll sees both.
		synchronized(mLock){
			mModel.setCommandResult(result);
			mModel.setCommandCompletion(true);
			mLock.notifyAll();
		}
	}
}
