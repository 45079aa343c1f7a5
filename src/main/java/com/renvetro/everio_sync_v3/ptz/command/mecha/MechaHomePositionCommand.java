/*
 * Moves the mechanical head to the model's home pan and tilt at fixed speeds and waits for the
 * response. The stored pan and tilt are changed to the home values only when the response reports
 * success. If the move fails, the model keeps its previous position.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaHomePositionCommand extends MechaCommandBase implements PTZCommand
{
	private static final String TAG = "MechaHomePositionCommand";
	private static final boolean D = false;

	public MechaHomePositionCommand(PTZModel model, PTZController controller, Object lock,
			PTZController.OnPTZControllerListener listener)
	{
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute()
	{
		int homePan = mModel.getHomeX();
		int homeTilt = mModel.getHomeY();
		// The speeds 7 and 6 are fixed here rather than read from the model.
		if (!mController.setPanTiltPosition(homePan, homeTilt, 7, 6, mCommandListener))
			return false;
		boolean result = super.waitCommandResponse();
		// The model is written only after a confirmed move, so it never shows home for a move that
		// failed.
		if (result)
			mModel.setPanTilt(homePan, homeTilt);
		return result;
	}

}
