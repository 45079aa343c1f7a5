/*
 * Keeps a session alive by sending a GET to one path again and again through the periodic HTTP
 * base class. After each response it passes the store from getCookieStore to an optional callback.
 * start records the path and then starts the base. The base then calls onRequest to build each
 * request, and onResponse, onStopped or one of the two error hooks to report what happened. Each
 * of these hooks forwards to the callback when one was given.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.http.HttpPeriodicFunction;
import com.renvetro.everio_sync_v3.platform.http.ParcelableCookieStore;

public class SessionUpdateHttpImpl extends HttpPeriodicFunction {
    public static interface Callback {
        public void onStopped();
        public void onUpdate(ParcelableCookieStore cookie);
        public void onError();
    }
    private final Callback callback;
    private String requestPath = null;

    public SessionUpdateHttpImpl(HttpClientString client, Callback callback){
        super(client);
        this.callback = callback;
    }

    /**
     * A null path falls back to /start.php; any other path is copied. The path must be set here
     * before the base calls onRequest.
     */
    public boolean start(int interval, String path){
        if(path == null){
            this.requestPath = "/start.php";
        }else{
            this.requestPath = new String(path);
        }
        return super.start(0, interval);
    }

    public void stop(){
        super.stop();
    }

    public void onStopped(){
        if(this.callback != null){
            this.callback.onStopped();
        }
    }

    public String[] onRequest(){
        return CommandBuilder.toStringGet(this.requestPath);
    }

    /**
     * The result is never examined, so every response counts as an update and simply republishes
     * the current cookie store.
     */
    public boolean onResponse(Object result){
        if(this.callback != null){
            this.callback.onUpdate(this.getCookieStore());
        }

        return true;
    }

    /**
     * Retry exhaustion here and a status-code stop below both map to the same onError, so the
     * callback cannot tell them apart.
     */
    public void onRetryErrorStopped(){
        if(this.callback != null){
            this.callback.onError();
        }
    }

    public void onResponseErrorStopped(int statusCode){
        if(this.callback != null){
            this.callback.onError();
        }
    }

    private static final String TAG = "EVERIO SessionUpdateHttpImpl";
    private static final boolean D = false;
}
