/*
 * Tilts one step down. It adds the short-tilt pixel step to the current tilt and passes the result
 * through getDigitalTiltByDeciZoom with the current zoom. The target is sent with pan and zoom
 * unchanged, at the short-tilt speed, with the boolean argument false. On success the model's tilt
 * becomes the value sent, so repeated presses step on from there. Example: tilt 300 with step 20
 * asks for 320 before conversion.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalShortTiltDownCommand extends DigitalCommandBase implements PTZCommand {

    private static final String TAG = DigitalShortTiltDownCommand.class.getSimpleName();
    private static final boolean D = false;

    public DigitalShortTiltDownCommand(PTZModel model,
            DigitalPTZController controller, Object lock,
            DigitalPTZController.OnDigitalPTZControllerListener commandListener) {
        super(model, controller, lock, commandListener);
    }

    @Override
    public boolean execute() {
        // 移動先のTiltを求める。
        int tilt = mModel.getDigitalTiltByDeciZoom( mModel.getTilt() + mModel.getDigitalShortTiltPixels()
                , mModel.getDeciZoom() );

        // コマンドを実行する。
        if( true != mController.setCtrl( mModel.getPan(), tilt, mModel.getDeciZoom()
                                       , mModel.getDigitalShortTiltSpeed(), false, mCommandListener ) ) {
            // The request was not accepted, so no wait takes place.
            return false;
        }

        // コマンドの実行結果を待つ。
        boolean ret = super.waitCommandResponse();
        // On failure the tilt is kept, so the next press starts from the same place.
        if( ret ) {
            // 実行が成功した場合は、Tiltをセットする。
            mModel.setTilt(tilt);
        }
        return ret;
    }
}
