/*
 * Moves to the stored preset. The preset zoom is first clamped into the model's deci-zoom range,
 * and then the preset pan and tilt are converted for that clamped zoom. The command is sent at
 * speed 4 with the boolean argument false. On success the model stores exactly the values sent.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalRecallPresetCommand extends DigitalCommandBase implements PTZCommand {

    private static final String TAG = DigitalRecallPresetCommand.class.getSimpleName();
    private static final boolean D = false;

    public DigitalRecallPresetCommand(PTZModel model,
            DigitalPTZController controller, Object lock,
            DigitalPTZController.OnDigitalPTZControllerListener commandListener) {
        super(model, controller, lock, commandListener);
    }

    /**
     * The zoom is clamped before pan and tilt are computed, so they match the zoom actually sent.
     * Example: preset 120, min 10, max 100 gives min(120, 100) = 100, then max(100, 10) = 100. A
     * preset of 5 would become 10.
     */
    @Override
    public boolean execute() {
        // ズーム値を算出する。
        int deciZoom = Math.max(
                Math.min(mModel.getPresetDeciZoom(), mModel.getDeciZoomMax()), mModel.getDeciZoomMin());

        // Panを算出する。
        int pan = mModel.getDigitalPanByDeciZoom(mModel.getPresetPan(), deciZoom);

        // Tiltを算出する。
        int tilt = mModel.getDigitalTiltByDeciZoom(mModel.getPresetTilt(), deciZoom);

        // コマンドを実行する。
        if( true != mController.setCtrl( pan, tilt, deciZoom
                                       , 4, false, mCommandListener ) ) {
            // The request was not accepted, so no wait takes place and the model is untouched.
            return false;
        }

        // コマンドの実行結果を待つ。
        boolean ret = super.waitCommandResponse();
        // A failure leaves the model's previous pan, tilt and zoom in place.
        if( ret ) {
            // 実行が成功した場合は、Pan,Tilt,ズーム値をセットする。
            mModel.setPanTiltZoom( pan, tilt, deciZoom ); 
        }
        return ret;
    }
}
