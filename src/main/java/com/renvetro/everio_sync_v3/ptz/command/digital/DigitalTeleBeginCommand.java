/*
 * Starts a continuous digital zoom-in toward the maximum zoom. Pan and tilt stay at the model's
 * current values. The target is sent with the tele-begin speed and a cleared buffer, and the
 * method returns whatever the base class's response wait reports. This method does not write the
 * model itself.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalTeleBeginCommand extends DigitalCommandBase implements PTZCommand
{
	private static final String TAG = "DigitalTeleBeginCommand";
	private static final boolean D = false;

	public DigitalTeleBeginCommand(PTZModel model, DigitalPTZController controller, Object lock,
			DigitalPTZController.OnDigitalPTZControllerListener listener)
	{
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute()
	{
		int posPan = mModel.getPan();
		int posTilt = mModel.getTilt();
		// The target is the zoom limit rather than a step, so the controller zooms at the given
		// speed until it is told otherwise.
		int posZ = mModel.getDeciZoomMax();
		int spdZ = mModel.getDigitalTeleBeginSpeed();
		// Clearing the buffer lets this start take the place of any pending digital motion.
		boolean clearBuffer = true;
		if (!mController.setCtrl(posPan, posTilt, posZ, spdZ, clearBuffer, mCommandListener))
			return false;
		// The model is left as it is, because the zoom reached at the end depends on when the
		// motion stops.
		return super.waitCommandResponse();
	}

}
