/*
 * Zooms out by one short step. It subtracts the short zoom step from the current zoom, clamps the
 * result at the model's minimum, and sends it as an absolute zoom position. The clamped value is
 * stored only after the awaited response reports success.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController.OnPTZControllerListener;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaShortWideCommand extends MechaCommandBase implements PTZCommand {
	private final static String TAG = "MechaShortWideCommand";
	private final static boolean D = false;

	public MechaShortWideCommand(
			PTZModel model,
			PTZController controller,
			Object lock,
			OnPTZControllerListener listener
	) {
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute() {
		// For example, zoom 5, step 10 and minimum 0 give max(-5, 0) = 0.
		int deciZoom = Math.max(
				mModel.getDeciZoom() - mModel.getShortZoomStep(),
				mModel.getDeciZoomMin()
		);
		int cameraZoomSpeedParam = mModel.getCameraZoomSpeedParam();
		// Returns false without waiting if the controller does not accept the request.
		if (!mController.setDeciZoomPosition(deciZoom, cameraZoomSpeedParam, mCommandListener)) {
			return false;
		}
		boolean result = super.waitCommandResponse();
		if (result) {
			mModel.setDeciZoom(deciZoom);
		}
		return result;
	}
}
