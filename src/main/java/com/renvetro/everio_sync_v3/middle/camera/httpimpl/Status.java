/*
 * Sends HTTP GET status requests and hands the reply, converted by the subclass's onResponse, to a
 * single response listener. request stores the listener, calls requestGet with the given timeout
 * (0 in the two-argument form), and drops the listener if the request is refused. Each of the
 * three base-class callbacks takes the stored listener, clears it, then calls the matching
 * listener method, so a stored listener is used for one outcome only.
 */
package com.renvetro.everio_sync_v3.middle.camera.httpimpl;

import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public abstract class Status extends HttpBaseFunction{
    @SuppressWarnings("unused")
    private static final boolean D = false;
    @SuppressWarnings("unused")
    private static final String TAG = "Status";
    public static interface State {
        int DEINIT    = -1;
        int BUSY      = 2;
        int ENABLE = 1;
    }
    public Status(HttpClientString aHttpClientString) {
        super(aHttpClientString);
    }


    public static interface OnResponseListener {
        public void onResponsed(Object response);
        public void onResponseError(int code);
        public void onRequestError();
    }
    private OnResponseListener responseListener;
    /**
     * Unlike the Controller variant, this overwrites any listener already held, so a new request
     * replaces one still waiting for an earlier reply.
     */
    private synchronized void setOnResponseListener(OnResponseListener onResponseListener) {
        responseListener = onResponseListener;
    }
    private synchronized void clearOnResponseListener() {
        responseListener = null;
    }
    private synchronized OnResponseListener getOnResponseListener() {
        return responseListener;
    }
    public boolean request(String cmd, OnResponseListener onResponseListener){
        return request(cmd, onResponseListener, 0L);
    }
    public boolean request(String cmd, OnResponseListener onResponseListener, long aTimeout){
        // A null listener leaves any earlier listener in place, and that one then receives this
        // request's outcome.
        if (onResponseListener != null) {
            setOnResponseListener(onResponseListener);
        }

        boolean ret = requestGet(cmd, aTimeout);  //request GET
        if (ret == false) {
            clearOnResponseListener();
        }
        return ret;
    }
    private void callOnResponse(Object aResponse) {
        OnResponseListener onResponseListener = getOnResponseListener();
        clearOnResponseListener();
        if (onResponseListener != null) {
            onResponseListener.onResponsed(aResponse);
        }
    }


    private void callOnResponseError(int aCode) {
    	OnResponseListener onResponseListener = getOnResponseListener();
    	clearOnResponseListener();
    	if(onResponseListener != null) {
    		onResponseListener.onResponseError(aCode);
    	}
    }
    private void callOnRequestError() {
        OnResponseListener onResponseListener = getOnResponseListener();
        clearOnResponseListener();
        if (onResponseListener != null) {
            onResponseListener.onRequestError();
        }
    }
    @Override
    public final void onResponseCompleted(Object aResponse) {
        super.onResponseCompleted(aResponse);
        callOnResponse(onResponse(aResponse));
    }
    @Override
    public final void onResponseError(int aCode) {
    	super.onResponseError(aCode);
    	callOnResponseError(aCode);
    }
    protected abstract Object onResponse(Object aResponse);
    @Override
    public final void onRequestError() {
        super.onRequestError();
        callOnRequestError();
    }
}
