/*
 * Moves the view to the model's home X and Y, keeping the current zoom, at speed 4 with the
 * boolean argument false. After the result listener signals, only pan and tilt are written back on
 * success; zoom needs no update because it was sent unchanged.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalHomePositionCommand extends DigitalCommandBase implements PTZCommand {

    private static final String TAG = DigitalHomePositionCommand.class.getSimpleName();
    private static final boolean D = false;

    public DigitalHomePositionCommand(PTZModel model,
            DigitalPTZController controller, Object lock,
            DigitalPTZController.OnDigitalPTZControllerListener commandListener) {
        super(model, controller, lock, commandListener);
    }

    @Override
    public boolean execute() {
        // コマンドを実行する。
        if( true != mController.setCtrl( mModel.getHomeX(), mModel.getHomeY(), mModel.getDeciZoom()
                                       , 4, false, mCommandListener ) ) {
            // The request was not accepted, so no wait takes place.
            return false;
        }

        // コマンドの実行結果を待つ。
        boolean ret = super.waitCommandResponse();
        // A failed move leaves the model's pan and tilt as they were.
        if( ret ) {
            // 実行が成功した場合は、Pan,Tiltをセットする。
            mModel.setPanTilt( mModel.getHomeX(), mModel.getHomeY() );
        }
        return ret;
    }
}
