/*
 * Runs one HTTP command at a time for a camera and reports its result to listeners. A StateMachine
 * holds DISABLE, ENABLE or BUSY. setEnable and setDisable switch the controller on and off and
 * notify the registered status listeners. execPost and execGet move it from ENABLE to BUSY, send
 * the request through the HttpBaseFunction base and park one response listener. When the base
 * class reports completion, a response error or a request error, that listener is taken and
 * cleared, the state returns to ENABLE, and only then is it called with the subclass's onResponse
 * verdict.
 */
package com.renvetro.everio_sync_v3.middle.camera.httpimpl;

import com.renvetro.everio_sync_v3.middle.camera.StateMachine;
import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

import java.util.ArrayList;

public abstract class Controller extends HttpBaseFunction {
    public static final boolean D = false;
    public static final String TAG = "C2N Controller";
    public static interface State {
        int DEINIT    = -1;
        int INIT      = 0;
        int BUSY      = 2;
        int ENABLE = 1;
        int DISABLE = 3;
    }
    public Controller(HttpClientString aHttpClientString) {
        super(aHttpClientString);
        // The state field already exists here because field initializers run after super returns.
        // Starting in DISABLE means isReady stays false until setEnable succeeds.
        state.set(Controller.State.DISABLE);
        cmd = null;
    }

    public static interface OnStatusChangedListener {
        public static final int MAX = 8;
        public void onStatusChanged(boolean hasResponse);
    }
    /**
     * Adds the listener only when fewer than MAX (8) are held and it is not already listed, so a
     * ninth or duplicate registration is silently dropped. The method returns false in every case.
     */
    public synchronized boolean setOnUpdateListener(OnStatusChangedListener onStatusChangedListener) {
        if (listenerList.size() < OnStatusChangedListener.MAX) {
            if (listenerList.contains(onStatusChangedListener) == false){
                listenerList.add(onStatusChangedListener);
            }
        }
        return false;
    }
    /**
     * indexOf gives -1 for a listener that is not registered, and remove(-1) throws
     * IndexOutOfBoundsException, which is caught, so that case does nothing.
     */
    public synchronized void clearOnStatusChangedListener(OnStatusChangedListener onStatusChangedListener) {
        try {
            listenerList.remove(listenerList.indexOf(onStatusChangedListener));
        } catch (IndexOutOfBoundsException e) {
        }
    }
    /**
     * Returns a shallow copy, so callOnStatusChanged iterates a snapshot that listeners adding or
     * removing themselves inside the callback cannot disturb.
     */
    public synchronized ArrayList<OnStatusChangedListener> getOnStatusChangedListener() {
        @SuppressWarnings("unchecked")
        ArrayList<OnStatusChangedListener> ret = (ArrayList<Controller.OnStatusChangedListener>) listenerList.clone();
        return ret;
    }
    private final StateMachine state = new StateMachine(State.INIT);
    private final ArrayList<OnStatusChangedListener> listenerList = new ArrayList<OnStatusChangedListener>(1);
    public boolean setEnable() {
        boolean ret = state.set(State.ENABLE, State.DISABLE);
        if (true == ret) {
            callOnStatusChanged(ret);
        }
        return ret;
    }
    /**
     * Disabling is tried from ENABLE first and then from BUSY, so a controller with a request in
     * flight can still be switched off. Listeners are told only when one of the two steps reports
     * true.
     */
    public boolean setDisable() {
        boolean ret = state.set(State.DISABLE, State.ENABLE);
        if (false == ret){
            ret = state.set(State.DISABLE, State.BUSY);
        }
        if (true == ret) {
            callOnStatusChanged(ret);
        }
        return ret;
    }
    public boolean isReady() {
        return state.isThisState(State.ENABLE);
    }
    private void callOnStatusChanged(boolean hasResponse) {
        for (Controller.OnStatusChangedListener l : this.getOnStatusChangedListener()) {
            if (l != null) {
                l.onStatusChanged(hasResponse);
            }
        }
    }
    public static interface OnResponseListener {
        public void onResponse(boolean hasResponse);
        public void onRequestError();
    }
    private OnResponseListener responseListener;
    private synchronized void setOnResponseListener(OnResponseListener onResponseListener) {
        if (responseListener == null) {
            responseListener = onResponseListener;
        }
    }
    public synchronized void clearOnResponseListener() {
        responseListener = null;
    }
    public synchronized OnResponseListener getOnResponseListener() {
        return responseListener;
    }
    /**
     * Proceeds only when state.set(BUSY, ENABLE) reports true. If requestPost refuses the command,
     * the state is set back to ENABLE and the listener is dropped, so the next call is not
     * blocked.
     */
    protected boolean execPost(String[] cmd, OnResponseListener onResponseListener) {
        boolean ret = false;
        if (state.set(State.BUSY, State.ENABLE)) {
            if (onResponseListener != null) {
                setOnResponseListener(onResponseListener);
            }
            this.cmd = cmd;
            ret = requestPost(this.cmd, 0);
            if (ret == false) {
                state.set(State.ENABLE, State.BUSY);
                clearOnResponseListener();
            }
        }
        return ret;
    }
    protected boolean execGet(String cmd, OnResponseListener onResponseListener) {
        boolean ret = false;
        if (state.set(State.BUSY, State.ENABLE)) {
            if (onResponseListener != null) {
                setOnResponseListener(onResponseListener);
            }
            ret = requestGet(cmd, 0);
            if (ret == false) {
                state.set(State.ENABLE, State.BUSY);
                clearOnResponseListener();
            }
        }
        return ret;
    }
    /**
     * The listener is cleared and the state returned to ENABLE before the callback runs, so the
     * callback may start the next request from inside itself.
     */
    private void callOnResponse(boolean hasResponse) {
        OnResponseListener onResponseListener = getOnResponseListener();
        clearOnResponseListener();
        state.set(State.ENABLE, State.BUSY);
        if (onResponseListener != null) {
            onResponseListener.onResponse(hasResponse);
        }
    }
    private void callOnRequestError() {
        OnResponseListener onResponseListener = getOnResponseListener();
        clearOnResponseListener();
        state.set(State.ENABLE, State.BUSY);
        if (onResponseListener != null) {
            onResponseListener.onRequestError();
        }
    }
    @Override
    public final void onResponseCompleted(Object aResponse) {
        super.onResponseCompleted(aResponse);
        callOnResponse(onResponse(aResponse));
    }
    private String cmd[];
    protected abstract boolean onResponse(Object aResponse);
    @Override
    public final void onRequestError() {
        super.onRequestError();
        callOnRequestError();
    }
    @Override
    public final void onResponseError(int code) {
        super.onResponseError(code);
        // A response error is reported as a response, not as a request error. The subclass's
        // onResponse receives null and decides the success flag, which then flows through
        // callOnResponse.
        callOnResponse(onResponse(null));
    }
}
