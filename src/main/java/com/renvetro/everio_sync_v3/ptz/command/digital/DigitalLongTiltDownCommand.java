/*
 * Starts a continuous tilt toward the tilt maximum. The target comes from getDigitalTiltByDeciZoom
 * applied to the maximum and the current zoom. It is sent with pan and zoom unchanged, at the
 * long-tilt speed, with the boolean argument true, and the method waits for the controller's
 * result. The model's tilt is not updated afterwards, unlike the short tilt commands.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalLongTiltDownCommand extends DigitalCommandBase implements PTZCommand {

    private static final String TAG = DigitalLongTiltDownCommand.class.getSimpleName();
    private static final boolean D = false;

    public DigitalLongTiltDownCommand(PTZModel model,
            DigitalPTZController controller, Object lock,
            DigitalPTZController.OnDigitalPTZControllerListener commandListener) {
        super(model, controller, lock, commandListener);
    }

    @Override
    public boolean execute() {
        // 移動先のTiltを取得する。
        int tilt = mModel.getDigitalTiltByDeciZoom( mModel.getTiltMax(), mModel.getDeciZoom() );

        // コマンドを実行する。
        if( true != mController.setCtrl( mModel.getPan(), tilt, mModel.getDeciZoom()
                                       , mModel.getDigitalLongTiltSpeed(), true, mCommandListener ) ) {
            // The request was not accepted, so no wait takes place.
            return false;
        }

        // The result reports the outcome of the start request; the model's tilt is left unchanged.
        return super.waitCommandResponse();
    }
}
