/*
 * Holds the model, controller, lock and listener that every mechanical command shares. It also
 * provides the blocking wait that follows a controller request, which returns the result a
 * listener stored in the model and resets the completion flag.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaCommandBase
{
	private static final String TAG = "MechaCommandBase";
	private static final boolean D = false;

	protected PTZModel mModel;
	protected PTZController mController;
	/**
	 * Waiters block on this object, and the response listener must notify the same instance.
	 */
	protected Object mLock;
	protected PTZController.OnPTZControllerListener mCommandListener;
	
	public MechaCommandBase(PTZModel model, PTZController controller, Object lock,
			PTZController.OnPTZControllerListener listener)
	{
		mModel = model;
		mController = controller;
		mLock = lock;
		mCommandListener = listener;
	}
	
	/**
	 * Convenience constructor for commands that need no response listener.
	 */
	public MechaCommandBase(PTZModel model, PTZController controller, Object lock)
	{
		this(model, controller, lock, null);
	}
	
	/**
	 * Convenience constructor that leaves both the lock and the listener null.
	 */
	public MechaCommandBase(PTZModel model, PTZController controller)
	{
		this(model, controller, null);
	}
	
	public boolean waitCommandResponse()
	{
		synchronized (mLock)
		{
			// The loop re-checks completion after each wake-up, so spurious or unrelated notifies
			// do not end the wait.
			while (!mModel.isCommandCompleted())
			{
				try
				{
					mLock.wait();
				}
				catch (InterruptedException e1)
				{
					mModel.setCommandResult(true);
					break;
				}
			}
			boolean result = mModel.getCommandResult();
			// Completion is reset so the next command's wait does not return at once with this
			// response's result.
			mModel.setCommandCompletion(false);
			return result;
		}
	}
}
