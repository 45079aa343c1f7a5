/*
 * Starts a continuous digital zoom-out toward the minimum zoom, aimed at the digital home
 * position. The home x, y and the zoom minimum are sent with the wide-begin speed and a cleared
 * buffer. The method then returns the base class's wait result and leaves the model unchanged.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalWideBeginCommand extends DigitalCommandBase implements PTZCommand
{
	private static final String TAG = "DigitalWideBeginCommand";
	private static final boolean D = false;

	public DigitalWideBeginCommand(PTZModel model, DigitalPTZController controller, Object lock,
			DigitalPTZController.OnDigitalPTZControllerListener listener)
	{
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute()
	{
		// Pan and tilt go to the digital home point instead of the current position, unlike the
		// tele start, which keeps the current pan and tilt.
		int posPan = mModel.getDigitalHomeX();
		int posTilt = mModel.getDigitalHomeY();
		// The minimum zoom is the end point of the widening motion.
		int posZ = mModel.getDeciZoomMin();
		int spdZ = mModel.getDigitalWideBeginSpeed();
		// Clearing the buffer lets this start take the place of any pending digital motion.
		boolean clearBuffer = true;
		if (!mController.setCtrl(posPan, posTilt, posZ, spdZ, clearBuffer, mCommandListener))
			return false;
		return super.waitCommandResponse();
	}

}
