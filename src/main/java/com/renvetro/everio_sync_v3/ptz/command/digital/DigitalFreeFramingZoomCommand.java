/*
 * Toggles between a zoomed-in view at the touched point and the digital home view, both sent at
 * speed 4. At deci-zoom 10 or below, it sends the normalized touch X and Y with zoom 40. Otherwise
 * it sends the digital home X and Y with zoom 10. On success the model takes exactly the values
 * sent, so the next call takes the other branch. Example: zoom 10 becomes 40 at the touch point,
 * and the next call sees 40 > 10 and returns home at 10.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalFreeFramingZoomCommand extends DigitalCommandBase implements PTZCommand {

    private static final String TAG = DigitalFreeFramingZoomCommand.class.getSimpleName();
    private static final boolean D = false;

    public DigitalFreeFramingZoomCommand(PTZModel model,
            DigitalPTZController controller, Object lock,
            DigitalPTZController.OnDigitalPTZControllerListener commandListener) {
        super(model, controller, lock, commandListener);
    }

    @Override
    public boolean execute() {
        boolean ret = false;

        // Any value at or below 10 counts as zoomed out, including values below 10.
        if( 10 >= mModel.getDeciZoom() ) {
            // ズーム値が最小の場合はズームインする。
            int pan = mModel.getNormalizedTouchX();
            // Touch coordinates are held in locals so the same values are sent and later stored.
            int tilt = mModel.getNormalizedTouchY();
            
            // コマンドを実行する。
            if( true != mController.setCtrl( pan, tilt, 40
                                           , 4, false, mCommandListener ) ) {
                return false;
            }

            // コマンドの実行結果を待つ。
            ret = super.waitCommandResponse();
            // On failure the model keeps its old zoom, so the next call repeats this branch.
            if( ret ) {
                // 実行が成功した場合は、Pan,Tilt,ズーム値をセットする。
                mModel.setPanTiltZoom( pan, tilt, 40 );
            }
        }
        else {
            // ズーム値が最小以外の場合はホーム位置にする。
            // コマンドを実行する。
            if( true != mController.setCtrl( mModel.getDigitalHomeX(), mModel.getDigitalHomeY(), 10
                                           , 4, false, mCommandListener ) ) {
                return false;
            }

            // コマンドの実行結果を待つ。
            ret = super.waitCommandResponse();
            // On failure the zoom stays above 10, so the next call tries the home move again.
            if( ret ) {
                // 実行が成功した場合は、Pan,Tilt,ズーム値をセットする。
                mModel.setPanTiltZoom( mModel.getDigitalHomeX(), mModel.getDigitalHomeY(), 10 );
            }
        }

        return ret;
    }
}
