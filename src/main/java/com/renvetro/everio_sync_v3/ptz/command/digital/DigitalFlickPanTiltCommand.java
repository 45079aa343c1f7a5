/*
 * Sends the model's current pan, tilt and zoom to the controller at speed 3, with the boolean
 * argument false. It then blocks until the result listener signals completion. The model's
 * position is not written back.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalFlickPanTiltCommand extends DigitalCommandBase implements PTZCommand {

    private static final String TAG = DigitalFlickPanTiltCommand.class.getSimpleName();
    private static final boolean D = false;

    public DigitalFlickPanTiltCommand(PTZModel model,
            DigitalPTZController controller, Object lock,
            DigitalPTZController.OnDigitalPTZControllerListener commandListener) {
        super(model, controller, lock, commandListener);
    }

    @Override
    public boolean execute() {
        // コマンドを実行する。
        if( true != mController.setCtrl( mModel.getPan(), mModel.getTilt(), mModel.getDeciZoom()
                                       , 3, false, mCommandListener ) ) {
            // The request was not accepted, so the method returns before waiting.
            return false;
        }

        // Returns whatever result the listener stored for this command.
        return super.waitCommandResponse();
    }
}
