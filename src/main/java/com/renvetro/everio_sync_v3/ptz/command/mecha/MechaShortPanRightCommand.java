/*
 * Moves the camera one short step right, mirroring the left command. execute adds the model's
 * short pan step to the current pan and clamps the sum at the pan maximum. It then sends a
 * pan-tilt action with 1 as its first argument, waits for the reply, and stores the clamped pan
 * only on success.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController.OnPTZControllerListener;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaShortPanRightCommand extends MechaCommandBase implements PTZCommand {
	private final static String TAG = "MechaShortPanRightCommand";
	private final static boolean D = false;

	public MechaShortPanRightCommand(
			PTZModel model,
			PTZController controller,
			Object lock,
			OnPTZControllerListener listener
	) {
		super(model, controller, lock, listener);
	}

	public MechaShortPanRightCommand(
			PTZModel model,
			PTZController controller,
			OnPTZControllerListener listener
	) {
		super(model, controller, listener);
	}

	@Override
	public boolean execute() {
		// The target is clamped at the maximum. For example, pan 170, step 15 and maximum 180 give
		// min(185, 180) = 180.
		int pan = Math.min(
				mModel.getPan() + mModel.getShortPanDegrees(),
				mModel.getPanMax()
		);
		int tilt = mModel.getTilt();
		int panSpeed = mModel.getShortPanSpeed();
		int tiltSpeed = mModel.getShortTiltSpeed();
		// A refused request ends the command at once, with no wait and no change to the model.
		if (!mController.setPanTiltAction(1, 0, mCommandListener)) {
			return false;
		}
		boolean result = super.waitCommandResponse();
		if (result) {
			mModel.setPan(pan);
		}
		return result;
	}
}
