/*
 * Turns mechanical controller callbacks into results that waiting commands can read. Each callback
 * stores the result and completion flag in the model under the shared lock and wakes the waiters.
 * When a status adapter is supplied, a successful callback is held back for a fixed delay before
 * completion is published. Failures are always published at once.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZStatusAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaCommandResultListener implements PTZController.OnPTZControllerListener
{
	private static final String TAG = "MechaCommandResultListener";
	private static final boolean D = false;

	/**
	 * Delay in milliseconds applied to a successful response when the status-aware constructor was
	 * used.
	 */
	private static final int REQUEST_DELAY_MS = 600;
	private static final int RETRY_COUNT_MAX = 10;
	private static final int RETRY_PERIOD_MS = 100;
	
	private Object mLock;
	private PTZModel mModel;
	private PTZStatusAdapter mStatus;
	/**
	 * Serves here as the mode switch: it is set only by the constructor that takes a status
	 * adapter.
	 */
	private MechaStatusResponseListener mStatusResponseListener;
	
	public MechaCommandResultListener(Object lock, PTZModel model)
	{
		mLock = lock;
		mModel = model;
		mStatus = null;
		mStatusResponseListener = null;
	}
	
	public MechaCommandResultListener(Object lock, PTZModel model, PTZStatusAdapter status)
	{
		mLock = lock;
		mModel = model;
		mStatus = status;
		mStatusResponseListener = new MechaStatusResponseListener(mLock, mModel);
	}
	
	@Override
	public void onResponse(boolean result)
	{
		// In this mode no delay is applied, and the result is published with the same ordering as
		// the other paths.
		if (mStatusResponseListener == null) //when completed callback, just set result
		{
			synchronized (mLock)
			{
				mModel.setCommandResult(result);
				mModel.setCommandCompletion(true);
				mLock.notifyAll();
			}
			return;
		}
		if (result) //when success callback, wait before completing
		{
			try
			{
				// The sleep runs on the callback thread before the lock is taken, so waiters stay
				// blocked for at least 600 ms after a success.
				Thread.sleep(REQUEST_DELAY_MS);
			}
			catch (InterruptedException e)
			{
				// An interrupted delay still completes the command as a success, so the waiting
				// command is never left blocked.
				synchronized (mLock)
				{
					mModel.setCommandResult(true);
					mModel.setCommandCompletion(true);
					mLock.notifyAll();
				}
				return;
			}
			synchronized (mLock)
			{
				mModel.setCommandResult(true);
				mModel.setCommandCompletion(true);
				mLock.notifyAll();
			}
		}
		else //when failure! completion notify immediately.
		{
			// A failure skips the delay, so the caller learns of it straight away.
			synchronized (mLock)
			{
				mModel.setCommandResult(result);
				mModel.setCommandCompletion(true);
				mLock.notifyAll();
			}
		}
	}
}
