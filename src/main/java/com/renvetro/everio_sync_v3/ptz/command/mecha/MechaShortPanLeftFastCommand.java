/*
 * Makes the same clamped short left step as the plain left command, but sends the pan-tilt action
 * with -2 instead of -1 as its first argument. The clamped pan is stored in the model only after a
 * successful response.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController.OnPTZControllerListener;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaShortPanLeftFastCommand extends MechaCommandBase implements PTZCommand {
	private final static String TAG = "MechaShortPanLeftFastCommand";
	private final static boolean D = false;

	public MechaShortPanLeftFastCommand(
			PTZModel model,
			PTZController controller,
			Object lock,
			OnPTZControllerListener listener
	) {
		super(model, controller, lock, listener);
	}

	/**
	 * Passes neither a lock nor a listener to the base class.
	 */
	public MechaShortPanLeftFastCommand(
			PTZModel model,
			PTZController controller
	) {
		super(model, controller);
	}

	@Override
	public boolean execute() {
		int pan = Math.max(
				mModel.getPan() - mModel.getShortPanDegrees(),
				mModel.getPanMin()
		);
		// Returns false without waiting if the controller does not accept the request.
		if (!mController.setPanTiltAction(-2, 0, mCommandListener)) {
			return false;
		}
		boolean status = super.waitCommandResponse();
		if (status) {
			mModel.setPan(pan);
		}
		return status;
	}
}
