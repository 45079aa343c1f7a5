/*
 * Moves the mechanical head to the model's preset pan and tilt at fixed speeds and waits for the
 * response. Each preset value is first clamped to the model's limits. On success the clamped
 * values, not the raw preset, are written back as the new pan and tilt.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaPresetPanTiltPositionCommand extends MechaCommandBase implements PTZCommand
{
	private static final String TAG = "MechaPresetPanTiltPositionCommand";
	private static final boolean D = false;

	public MechaPresetPanTiltPositionCommand(PTZModel model, PTZController controller, Object lock,
			PTZController.OnPTZControllerListener listener)
	{
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute()
	{
		// The value is clamped to the range from min to max. For example, a preset of 200 with a
		// range of -170 to 170 gives min(200, 170) = 170, then max(170, -170) = 170, and a preset
		// of -300 gives -170.
		int presetPan = Math.max(Math.min(mModel.getPresetPan(), mModel.getPanMax()), mModel.getPanMin());
		int presetTilt = Math.max(Math.min(mModel.getPresetTilt(), mModel.getTiltMax()), mModel.getTiltMin());
		
		// The speeds 7 and 6 are fixed here, the same as in the home command.
		if (!mController.setPanTiltPosition(presetPan, presetTilt, 7, 6, mCommandListener))
			return false;
		boolean result = super.waitCommandResponse();
		// The model stores the position that was actually sent, so it matches the device even when
		// the preset was out of range.
		if (result)
			mModel.setPanTilt(presetPan, presetTilt);
		return result;
	}

}
