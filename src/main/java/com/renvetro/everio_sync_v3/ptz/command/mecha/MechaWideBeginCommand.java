/*
 * Starts a continuous zoom out. The model's long wide command type picks one of three controller
 * begin calls. The command then waits for the reply and returns its result. A type matching none
 * of the three fails without sending anything, and no zoom value is stored in the model.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController.OnPTZControllerListener;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZControllerAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaWideBeginCommand extends MechaCommandBase implements PTZCommand {
	private final static String TAG = "MechaWideBeginCommand";
	private final static boolean D = false;

	public MechaWideBeginCommand(
			PTZModel model,
			PTZController controller,
			Object lock,
			OnPTZControllerListener listener
	) {
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute() {
		// This value is matched against three adapter constants to choose which begin variant to
		// send.
		int type = mModel.getLongWideCommand();
		if (type == PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_1) {
			// A refused request returns false without waiting.
			if (!mController.wideBegin1(mCommandListener)) {
				return false;
			}
		}else if (type == PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_2) {
			if (!mController.wideBegin2(mCommandListener)) {
				return false;
			}
		}else if (type == PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_3) {
			if (!mController.wideBegin3(mCommandListener)) {
				return false;
			}
		}else {
			// An unmatched type fails immediately, and the controller is never called.
			return false;
		}
		return super.waitCommandResponse();
	}
}
