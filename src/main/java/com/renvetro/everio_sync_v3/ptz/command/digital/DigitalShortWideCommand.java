/*
 * Zooms the digital view out by one short step and moves the view so it fits the new zoom. It
 * derives the new zoom, pan and tilt from the shared model and sends them to the controller in a
 * single call. It then blocks on the base class's response wait, and writes the three values back
 * to the model only when that wait reports success.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalShortWideCommand extends DigitalCommandBase implements PTZCommand
{
	private static final String TAG = "DigitalShortWideCommand";
	private static final boolean D = false;

	public DigitalShortWideCommand(PTZModel model, DigitalPTZController controller, Object lock,
			DigitalPTZController.OnDigitalPTZControllerListener listener)
	{
		super(model, controller, lock, listener);
	}

	@Override
	public boolean execute()
	{
		// The zoom is lowered by the short step but never goes below the minimum. For example, 25
		// minus a step of 10 gives 15, while 12 minus 10 gives 2, which max() raises to a minimum
		// of 10.
		int newDeciZoom = Math.max(mModel.getDeciZoom() - mModel.getDigitalShortZoomStep(), mModel.getDeciZoomMin());
		// Pan and tilt come from the model for the new zoom, because a position valid at the old
		// zoom may not fit the wider view.
		int newPan = mModel.getDigitalPanByDeciZoom(mModel.getPan(), newDeciZoom);
		int newTilt = mModel.getDigitalTiltByDeciZoom(mModel.getTilt(), newDeciZoom);
		// The buffer is not cleared. A false return means nothing was sent, so the method returns
		// without waiting.
		if (!mController.setCtrl(newPan, newTilt, newDeciZoom, mModel.getDigitalShortZoomSpeed(), false, mCommandListener))
			return false;
		boolean result = super.waitCommandResponse();
		if (result)
		{
			// The model changes only after a confirmed response, so a failed move leaves the old
			// zoom, pan and tilt in place.
			mModel.setPanTiltZoom(newPan, newTilt, newDeciZoom);
		}
		return result;
	}

}
