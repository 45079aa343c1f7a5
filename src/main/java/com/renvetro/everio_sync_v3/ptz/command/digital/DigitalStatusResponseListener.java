/*
 * Receives the digital status callback and publishes its outcome to threads that wait on the
 * shared lock. On success it first stores the reported x, y and z in the model. It then sets the
 * result and completion flags and wakes every waiter.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZStatus;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalStatusResponseListener implements DigitalPTZStatus.OnDigitalPTZStatusListener
{
	private Object mLock;
	private PTZModel mModel;
	
	public DigitalStatusResponseListener(Object lock, PTZModel model)
	{
		mLock = lock;
		mModel = model;
	}
	
	@Override
	public void onResponse(boolean result, int x, int y, int z)
	{
		// Failed responses leave the stored position unchanged.
		if (result)
			mModel.setPanTiltZoom(x, y, z);
		// Result and completion are written under the same lock the waiters hold, and notifyAll
		// wakes them, so a waiter sees both flags together when its completion check passes.
		synchronized (mLock)
		{	
			mModel.setCommandResult(result);
			mModel.setCommandCompletion(true);
			mLock.notifyAll();
		}
	}
}
