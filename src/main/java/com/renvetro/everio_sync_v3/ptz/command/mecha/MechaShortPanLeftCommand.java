/*
 * Moves the camera one short step left and keeps the model's pan in step with it. execute computes
 * a clamped target pan, sends a pan-tilt action through the controller with the base class
 * listener, waits for the reply, and writes the target into the model only when the reply reports
 * success.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController.OnPTZControllerListener;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaShortPanLeftCommand extends MechaCommandBase implements PTZCommand {
	private final static String TAG = "MechaShortPanLeftCommand";
	private final static boolean D = false;

	public MechaShortPanLeftCommand(
			PTZModel model,
			PTZController controller,
			Object lock,
			OnPTZControllerListener listener
	) {
		super(model, controller, lock, listener);
	}

	public MechaShortPanLeftCommand(
			PTZModel model,
			PTZController controller,
			OnPTZControllerListener listener
	) {
		super(model, controller, listener);
	}

	@Override
	public boolean execute() {
		// The target is clamped at the minimum. For example, pan 10, step 15 and minimum 0 give
		// max(-5, 0) = 0.
		int pan = Math.max(
				mModel.getPan() - mModel.getShortPanDegrees(),
				mModel.getPanMin()
		);
		int tilt = mModel.getTilt();
		int panSpeed = mModel.getShortPanSpeed();
		int tiltSpeed = mModel.getShortTiltSpeed();
		// When the controller refuses the request, the method returns false before waiting and
		// leaves the model unchanged.
		if (!mController.setPanTiltAction(-1, 0, mCommandListener)) {
			return false;
		}
		boolean result = super.waitCommandResponse();
		if (result) {
			mModel.setPan(pan);
		}
		return result;
	}
}
