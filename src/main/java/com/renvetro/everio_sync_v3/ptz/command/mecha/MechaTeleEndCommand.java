/*
 * Stops a continuous zoom in. It clears the model's completion and result flags, sends the end
 * request, and returns the outcome of the base class wait. No position value is written to the
 * model.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController.OnPTZControllerListener;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaTeleEndCommand extends MechaCommandBase implements PTZCommand {
	private final static String TAG = "MechaTeleEndCommand";
	private final static boolean D = false;

	public MechaTeleEndCommand(
			PTZModel model,
			PTZController controller,
			Object lock,
			OnPTZControllerListener listener
	) {
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute() {
		// Resetting both flags first keeps a completion or result left by an earlier command from
		// being carried into this one.
		mModel.setCommandCompletion(false);
		mModel.setCommandResult(false);
		// Returns false at once when the controller will not take the end request.
		if (!mController.teleEnd(mCommandListener)) {
			return false;
		}
		boolean result = super.waitCommandResponse();
		return result;
	}
}
