/*
 * Pans one step right. It adds the short-pan pixel step to the current pan and passes the result
 * through getDigitalPanByDeciZoom with the current zoom. The target is sent with tilt and zoom
 * unchanged, at the short-pan speed, with the boolean argument false. On success the model's pan
 * becomes the value sent, so repeated presses step on from the new position. Example: pan 500 with
 * step 40 asks for 540 before conversion.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalShortPanRightCommand extends DigitalCommandBase implements PTZCommand {

    private static final String TAG = DigitalShortPanRightCommand.class.getSimpleName();
    private static final boolean D = false;

    public DigitalShortPanRightCommand(PTZModel model,
            DigitalPTZController controller, Object lock,
            DigitalPTZController.OnDigitalPTZControllerListener commandListener) {
        super(model, controller, lock, commandListener);
    }

    @Override
    public boolean execute() {
        // 移動先のPanを求める。
        int pan = mModel.getDigitalPanByDeciZoom( mModel.getPan() + mModel.getDigitalShortPanPixels()
                , mModel.getDeciZoom() );

        // コマンドを実行する。
        if( true != mController.setCtrl( pan, mModel.getTilt(), mModel.getDeciZoom()
                                       , mModel.getDigitalShortPanSpeed(), false, mCommandListener ) ) {
            // The request was not accepted, so no wait takes place.
            return false;
        }

        // コマンドの実行結果を待つ。
        boolean ret = super.waitCommandResponse();
        // On failure the pan is kept, so the next press starts from the same place.
        if( ret ) {
            // 実行が成功した場合は、Panをセットする。
            mModel.setPan(pan);
        }
        return ret;
    }
}
