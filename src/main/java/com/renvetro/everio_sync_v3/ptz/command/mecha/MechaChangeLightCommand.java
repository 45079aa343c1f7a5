/*
 * Sends a light mode to the mechanical controller, chosen from the model's current light status.
 * No callback listener is given, and the method reports success as soon as the request is issued.
 */
package com.renvetro.everio_sync_v3.ptz.command.mecha;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class MechaChangeLightCommand extends MechaCommandBase implements PTZCommand
{
	private static final String TAG = "MechaChangeLightCommand";
	private static final boolean D = false;
	
	public MechaChangeLightCommand(PTZModel model, PTZController controller)
	{
		super(model, controller);
	}
	
	@Override
	public boolean execute()
	{
		String cgtype;
		// A status of 2 or more selects AUTO, exactly 0 selects ON, and every other value,
		// including 1 or a negative number, selects OFF.
		if (mModel.getChangeLightStatus() >= 2)
		{
			cgtype = "AUTO";
		}
		else if (mModel.getChangeLightStatus() == 0)
		{
			cgtype = "ON";
		}
		else
		{
			cgtype = "OFF";
		}
		// no response is awaited for the light command
		mController.cangelight(cgtype,null);
		// The return value says only that the request was issued, not that the device accepted it.
		return true;
	}
}
