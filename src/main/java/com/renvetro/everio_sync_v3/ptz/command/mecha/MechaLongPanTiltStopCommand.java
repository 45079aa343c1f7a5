/*
 * Stops continuous mechanical pan and tilt by sending the stop command on both axes, then waits
 * for the response. It clears the completion and result flags before sending, so the wait cannot
 * pick up a leftover completion from the earlier begin command.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaLongPanTiltStopCommand extends MechaCommandBase implements PTZCommand
{
	private static final String TAG = "MechaLongPanTiltStopCommand";
	private static final boolean D = false;

	public MechaLongPanTiltStopCommand(PTZModel model, PTZController controller, Object lock,
			PTZController.OnPTZControllerListener listener)
	{
		super(model, controller, lock, listener);
	}
	
	public MechaLongPanTiltStopCommand(PTZModel model, PTZController controller)
	{
		super(model, controller);
	}

	@Override
	public boolean execute()
	{
		// The same stop value is used for both axes, so both motions halt together.
		int cmdX = mModel.getLongPanTiltStopCommand();
		int cmdY = mModel.getLongPanTiltStopCommand();
		// The reset must come before setPanTiltAction, because the response may arrive before the
		// wait starts.
		mModel.setCommandCompletion(false);
		mModel.setCommandResult(false);
		if (!mController.setPanTiltAction(cmdX, cmdY, mCommandListener))
			return false;
		// The result comes from the listener through the model's completion flags.
		boolean result = super.waitCommandResponse();
		if (result)
			mModel.setPan(cmdX);
		return result;
	}
}
