/*
 * Makes the same clamped short right step as the plain right command, but passes 2 instead of 1 as
 * the first argument of the pan-tilt action. On a successful response, the pan stored in the model
 * becomes the clamped sum.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController.OnPTZControllerListener;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaShortPanRightFastCommand extends MechaCommandBase implements PTZCommand {
	private final static String TAG = "MechaShortPanRightFastCommand";
	private final static boolean D = false;

	public MechaShortPanRightFastCommand(
			PTZModel model,
			PTZController controller,
			Object lock,
			OnPTZControllerListener listener
	) {
		super(model, controller, lock, listener);
	}

	public MechaShortPanRightFastCommand(
			PTZModel model,
			PTZController controller
	) {
		// Passes neither a lock nor a listener to the base class.
		super(model, controller);
	}

	@Override
	public boolean execute() {
		int pan = Math.min(
				mModel.getPan() + mModel.getShortPanDegrees(),
				mModel.getPanMax()
		);
		// Returns false without waiting if the controller does not take the request.
		if (!mController.setPanTiltAction(2, 0, mCommandListener)) {
			return false;
		}
		boolean status = super.waitCommandResponse();
		if (status) {
			mModel.setPan(pan);
		}
		return status;
	}
}
