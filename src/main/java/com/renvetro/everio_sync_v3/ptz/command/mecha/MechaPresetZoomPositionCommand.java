/*
 * Moves the mechanical zoom to the model's preset zoom at a fixed speed and waits for the
 * response. The preset is first clamped to the model's zoom range, and the clamped value is stored
 * in the model only after the response reports success.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaPresetZoomPositionCommand extends MechaCommandBase implements PTZCommand
{
	private static final String TAG = "MechaPresetZoomPositionCommand";
	private static final boolean D = false;

	public MechaPresetZoomPositionCommand(PTZModel model, PTZController controller, Object lock,
			PTZController.OnPTZControllerListener listener)
	{
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute()
	{
		// The value is clamped to the range from min to max. For example, a preset of 500 with a
		// range of 10 to 300 gives min(500, 300) = 300, then max(300, 10) = 300, and a preset of 0
		// gives 10.
		int presetZoom = Math.max(Math.min(mModel.getPresetDeciZoom(), mModel.getDeciZoomMax()), mModel.getDeciZoomMin());
		// The speed 3 is fixed here rather than read from the model. A false return means nothing
		// was sent, so the method returns without waiting.
		if (!mController.setDeciZoomPosition(presetZoom, 3, mCommandListener))
			return false;
		boolean result = super.waitCommandResponse();
		// Writing the model only after success keeps the stored zoom unchanged when the move
		// fails.
		if (result)
			mModel.setDeciZoom(presetZoom);
		return result;
	}

}
