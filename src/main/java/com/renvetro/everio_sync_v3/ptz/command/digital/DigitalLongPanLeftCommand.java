/*
 * Starts a continuous pan toward the pan minimum. The target comes from getDigitalPanByDeciZoom
 * applied to the minimum and the current zoom. It is sent with tilt and zoom unchanged, at the
 * long-pan speed, with the boolean argument true, and the method waits for the controller's
 * result. The model's pan is not updated afterwards, unlike the short pan commands.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalLongPanLeftCommand extends DigitalCommandBase implements PTZCommand {

    private static final String TAG = DigitalLongPanLeftCommand.class.getSimpleName();
    private static final boolean D = false;

    public DigitalLongPanLeftCommand(PTZModel model,
            DigitalPTZController controller, Object lock,
            DigitalPTZController.OnDigitalPTZControllerListener commandListener) {
        super(model, controller, lock, commandListener);
    }

    @Override
    public boolean execute() {
        // 移動先のPanを求める。
        int pan = mModel.getDigitalPanByDeciZoom( mModel.getPanMin(), mModel.getDeciZoom() );

        // コマンドを実行する。
        if( true != mController.setCtrl( pan, mModel.getTilt(), mModel.getDeciZoom()
                                       , mModel.getDigitalLongPanSpeed(), true, mCommandListener ) ) {
            // The request was not accepted, so no wait takes place.
            return false;
        }

        // The result reports the outcome of the start request; the model's pan is left unchanged.
        return super.waitCommandResponse();
    }
}
