/*
 * Zooms in one step. The current deci-zoom plus the short zoom step is capped at the model's
 * maximum. Pan and tilt are sent unchanged, at the short-zoom speed, with the boolean argument
 * false. On success the model's zoom becomes the capped value. Example: zoom 95, step 10, max 100
 * gives min(105, 100) = 100. At the maximum, the same value is sent again.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalShortTeleCommand extends DigitalCommandBase implements PTZCommand {

    private static final String TAG = DigitalShortTeleCommand.class.getSimpleName();
    private static final boolean D = false;

    public DigitalShortTeleCommand(PTZModel model,
            DigitalPTZController controller, Object lock,
            DigitalPTZController.OnDigitalPTZControllerListener commandListener) {
        super(model, controller, lock, commandListener);
    }

    @Override
    public boolean execute() {
        // ズーム値を計算する。
        int deciZoom = Math.min( mModel.getDeciZoom()+mModel.getDigitalShortZoomStep()
                , mModel.getDeciZoomMax() );

        // コマンドを実行する。
        if( true != mController.setCtrl( mModel.getPan(), mModel.getTilt(), deciZoom
                                       , mModel.getDigitalShortZoomSpeed(), false, mCommandListener ) ) {
            // The request was not accepted, so no wait takes place.
            return false;
        }

        // コマンドの実行結果を待つ。
        boolean ret = super.waitCommandResponse();
        // Only the zoom is stored; pan and tilt were sent as they were.
        if( ret ) {
            // 実行が成功した場合は、ズーム値をセットする。
            mModel.setDeciZoom(deciZoom);
        }
        return ret;
    }
}
