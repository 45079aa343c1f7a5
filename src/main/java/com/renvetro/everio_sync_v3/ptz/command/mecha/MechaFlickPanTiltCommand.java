/*
 * Sends a mechanical pan-tilt move to the model's current pan and tilt, using the flick speeds,
 * and waits for the response. The target comes from the model, and the model is not updated
 * afterwards. The command therefore relies on the model already holding the wanted position before
 * execute is called.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaFlickPanTiltCommand extends MechaCommandBase implements PTZCommand
{
	private static final String TAG = "MechaFlickPanTiltCommand";
	private static final boolean D = false;

	public MechaFlickPanTiltCommand(PTZModel model, PTZController controller, Object lock,
			PTZController.OnPTZControllerListener listener)
	{
		super(model, controller, lock, listener);
	}
	
	@Override
	public boolean execute()
	{
		int panPos = mModel.getPan();
		int tiltPos = mModel.getTilt();
		int panSpeed = mModel.getFlickPanSpeed();
		int tiltSpeed = mModel.getFlickTiltSpeed();

		// A false return means nothing was sent, so the method returns false without waiting on
		// the lock.
		if (!mController.setPanTiltPosition(panPos, tiltPos, panSpeed, tiltSpeed, mCommandListener))
			return false;
		// The result comes from the listener through the model's completion flags.
		return super.waitCommandResponse();
	}
}
