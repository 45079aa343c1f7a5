/*
 * Starts a continuous mechanical pan to the right and waits for the response. The x axis gets the
 * model's right-speed command and the y axis gets the stop command, so tilt holds still. The
 * model's position is not updated.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaLongPanRightCommand extends MechaCommandBase implements PTZCommand
{
	private static final String TAG = "MechaLongPanRightCommand";
	private static final boolean D = false;

	public MechaLongPanRightCommand(PTZModel model, PTZController controller, Object lock,
			PTZController.OnPTZControllerListener listener)
	{
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute()
	{
		int cmdX = mModel.getLongPanRightSpeedCommand();
		// Sending the stop value on the tilt axis holds tilt still while pan moves.
		int cmdY = mModel.getLongPanTiltStopCommand();
		
		if (!mController.setPanTiltAction(cmdX, cmdY, mCommandListener))
			return false;
		// This returns once the request is acknowledged, not when the motion ends.
		return super.waitCommandResponse();
	}
}
