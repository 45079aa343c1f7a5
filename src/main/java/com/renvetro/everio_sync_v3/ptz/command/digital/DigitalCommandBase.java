/*
 * Holds what every digital PTZ command shares (model, controller, lock object, completion
 * listener) and a blocking wait for the command's asynchronous result. A command asks the
 * controller to move and then calls waitCommandResponse. That call sleeps on mLock until another
 * thread marks the model's command as completed and calls notifyAll on the same lock object.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalCommandBase {
    protected PTZModel mModel;
    protected DigitalPTZController mController;
    protected Object mLock;
    protected DigitalPTZController.OnDigitalPTZControllerListener mCommandListener;
    
    private static final String TAG = DigitalCommandBase.class.getSimpleName();
    private static final boolean D = false;
    
    public DigitalCommandBase(PTZModel model, DigitalPTZController controller) {
        this(model, controller, null);
    }

    public DigitalCommandBase(PTZModel model, DigitalPTZController controller,
            Object lock) {
        this(model, controller, lock, null);
    }

    public DigitalCommandBase(PTZModel model, DigitalPTZController controller,
            Object lock, DigitalPTZController.OnDigitalPTZControllerListener commandListener) {
        mModel = model;
        mController = controller;
        mLock = lock;
        mCommandListener = commandListener;
    }

    /**
     * Waits on mLock until the model reports completion, reads the result, then clears the
     * completion flag so the next command waits afresh. An interrupt ends the wait and records
     * true as the result. mLock must be non-null: synchronizing on null throws
     * NullPointerException, and the two shorter constructors leave it null.
     */
    public boolean waitCommandResponse() {
        boolean ret = false;
        synchronized (mLock) {
            // コマンドの実行結果を待つ。
            while( true != mModel.isCommandCompleted() ) {
                try {
                    mLock.wait();
                } catch(InterruptedException e) {
                    mModel.setCommandResult(true);
                    break;
                }
            }
            ret = mModel.getCommandResult();
            // Clearing the flag here, still under the lock, stops a later command from seeing this
            // completion as its own.
            mModel.setCommandCompletion(false);
        }
        return ret;
    }
}
