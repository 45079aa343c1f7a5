/*
 * Receives the controller's result for a digital command and passes it to the thread blocked in
 * waitCommandResponse. It does this by writing the model's result and completion flag under the
 * shared lock and calling notifyAll. When built without a status adapter, it reports every result
 * directly. When built with one, a failure is reported at once, but a success is not. Instead it
 * waits 600 ms and then requests a status refresh through a DigitalStatusResponseListener built on
 * the same lock and model, retrying on failure.
 */
package com.renvetro.everio_sync_v3.ptz.command.digital;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZStatusAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

public class DigitalCommandResultListener 
        implements DigitalPTZController.OnDigitalPTZControllerListener{
    private Object mLock;
    private PTZModel mModel;
    private PTZStatusAdapter mStatus;
    private DigitalStatusResponseListener mStatusResponseListener;
    
    private final static int RETRY_PERIOD_MS = 100;
    private final static int RETRY_COUNT_MAX = 10;
    private final static int REQUEST_DELAY_MS = 600;

    private static final String TAG = DigitalCommandResultListener.class.getSimpleName();
    private static final boolean D = false;

    
    public DigitalCommandResultListener(Object lock, PTZModel model) {
        mLock = lock;
        mModel = model;
        mStatus = null;
        mStatusResponseListener = null;
    }
    /**
     * Only this constructor creates the status response listener, and its presence picks the
     * status-refresh path in onResponse.
     */
    public DigitalCommandResultListener(Object lock, PTZModel model, PTZStatusAdapter status) {
        mLock = lock;
        mModel = model;
        mStatus = status;
        mStatusResponseListener = new DigitalStatusResponseListener(mLock, mModel);
    }

    @Override
    public void onResponse(boolean result) {
        // A null status listener means the two-argument constructor was used, so the result is
        // passed straight through.
        if( null==mStatusResponseListener ) {
            synchronized( mLock ) {
                mModel.setCommandResult(result);
                mModel.setCommandCompletion(true);
                mLock.notifyAll();
            }
        } else if(result) {
            try {
                // If this pause is interrupted, the command is reported as successful without a
                // status request, so the waiter still wakes.
                Thread.sleep(REQUEST_DELAY_MS);
            }catch(InterruptedException e) {
                synchronized( mLock ) {
                    mModel.setCommandResult(true);
                    mModel.setCommandCompletion(true);
                    mLock.notifyAll();
                }
                return;
            }
            // ステータスを要求する。失敗した場合はリトライする。
            int retryCount=0;
            // Each refused request sleeps 100 ms and counts one retry. Ten refusals (about one
            // second) or an interrupt report false and stop. Once a request is accepted, the loop
            // exits without signalling, so the waiting thread stays blocked until something else
            // sets completion and notifies mLock.
            while( true != mStatus.request(mStatusResponseListener) ) {
                boolean interrupted = false;
                try {
                    Thread.sleep(RETRY_PERIOD_MS);
                }catch(InterruptedException e) {
                    interrupted = true;
                }
                ++retryCount;
                if( interrupted || RETRY_COUNT_MAX <= retryCount ) {
                    synchronized( mLock ) {
                        mModel.setCommandResult(false);
                        mModel.setCommandCompletion(true);
                        mLock.notifyAll();
                    }
                    break;
                }
            }
        } else {
            // A failed command skips the status request.
            synchronized( mLock ) {
                mModel.setCommandResult(false);
                mModel.setCommandCompletion(true);
                mLock.notifyAll();
            }
        }
    }
}
