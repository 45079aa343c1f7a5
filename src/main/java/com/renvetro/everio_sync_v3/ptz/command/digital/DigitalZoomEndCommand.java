/*
 * Ends a digital zoom by sending an all-zero control request and waiting for its response on the
 * shared lock. It clears the completion and result flags before sending, so an earlier response
 * cannot satisfy this wait. It then waits in its own loop until a listener marks completion.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalZoomEndCommand extends DigitalCommandBase implements PTZCommand
{
	private static final String TAG = "DigitalZoomEndCommand";
	private static final boolean D = false;

	public DigitalZoomEndCommand(PTZModel model, DigitalPTZController controller, Object lock,
			DigitalPTZController.OnDigitalPTZControllerListener listener)
	{
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute()
	{
		// This reset must come before setCtrl, because a response could arrive and set completion
		// before the wait starts.
		mModel.setCommandCompletion(false);
		mModel.setCommandResult(false);
		if (!mController.setCtrl(0, 0,0,0,false, mCommandListener)) return false;
		synchronized (mLock)
		{
			// The loop re-checks the flag after each wake-up, so a spurious wake-up or a notify
			// meant for another command does not end the wait early.
			while (!mModel.isCommandCompleted())
			{
				try
				{
					mLock.wait();
				}
				catch (InterruptedException e1)
				{
					// An interrupt ends the wait, and the method returns whatever result is stored
					// at that moment.
					break;
				}
			}
			boolean result = mModel.getCommandResult();
			// Completion is cleared again so the next command starts from a not-completed state.
			mModel.setCommandCompletion(false);
			return result;
		}
	}
}
