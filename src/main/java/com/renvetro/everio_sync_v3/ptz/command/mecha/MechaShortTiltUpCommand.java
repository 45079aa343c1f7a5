/*
 * Tilts the camera up by one short step. It sends an absolute pan-tilt position with the current
 * pan, a tilt raised by the short tilt step and clamped at the tilt maximum, and the model's short
 * speeds. The new tilt is stored in the model only when the awaited response succeeds.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController.OnPTZControllerListener;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaShortTiltUpCommand extends MechaCommandBase implements PTZCommand {
	private final static String TAG = "MechaShortTiltUpCommand";
	private final static boolean D = false;

	public MechaShortTiltUpCommand(
			PTZModel model,
			PTZController controller,
			Object lock,
			OnPTZControllerListener listener
	) {
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute() {
		int pan = mModel.getPan();
		// For example, tilt 80, step 15 and maximum 90 give min(95, 90) = 90.
		int tilt = Math.min(
				mModel.getTilt() + mModel.getShortTiltDegrees(),
				mModel.getTiltMax()
		);
		int panSpeed = mModel.getShortPanSpeed();
		int tiltSpeed = mModel.getShortTiltSpeed();
		// If the controller refuses the request, the method fails immediately and leaves the model
		// unchanged.
		if (!mController.setPanTiltPosition(pan, tilt, panSpeed, tiltSpeed, mCommandListener)) {
			return false;
		}
		boolean result = super.waitCommandResponse();
		if (result) {
			mModel.setTilt(tilt);
		}
		return result;
	}
}
