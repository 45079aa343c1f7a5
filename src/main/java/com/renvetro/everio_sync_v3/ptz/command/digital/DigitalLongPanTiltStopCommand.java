/*
 * Sends all-zero pan, tilt, zoom and speed with the boolean argument false, and waits for the
 * result. Unlike the other commands, it resets the model's completion and result flags before
 * sending. It also waits inline instead of through waitCommandResponse, so an interrupt does not
 * turn the result into true.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalLongPanTiltStopCommand extends DigitalCommandBase implements PTZCommand {

    private static final String TAG = DigitalLongPanTiltStopCommand.class.getSimpleName();
    private static final boolean D = false;

    public DigitalLongPanTiltStopCommand(PTZModel model,
            DigitalPTZController controller, Object lock,
            DigitalPTZController.OnDigitalPTZControllerListener commandListener) {
        super(model, controller, lock, commandListener);
    }

    @Override
    public boolean execute() {
        // Resetting before setCtrl matters. If the reset came after, a response arriving quickly
        // could be erased, and the wait below would never end.
        mModel.setCommandCompletion(false);
        mModel.setCommandResult(false);

        // コマンドを実行する。
        if( true != mController.setCtrl(0, 0, 0, 0, false, mCommandListener) ) {
            return false;
        }

        // コマンドの実行結果を待つ。
        boolean ret = false;
        synchronized (mLock) {
            while(true != mModel.isCommandCompleted()) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    // On interrupt the method returns the stored result, which stays false unless
                    // the listener has already written one.
                    break;
                }
            }
            ret = mModel.getCommandResult();
            // Clearing the flag under the lock keeps this completion from satisfying the next
            // command's wait.
            mModel.setCommandCompletion(false);
        }
        return ret;
    }
}
