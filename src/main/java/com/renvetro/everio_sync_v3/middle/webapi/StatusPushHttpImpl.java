/*
 * Listens to a status stream from the camera through a multipart HTTP client and turns each
 * received part into a status bundle for the callback. start needs a non-null path and then starts
 * the periodic base with 0 and 0L. The base calls onRequest to build the GET, then
 * onResponseProgress as data arrives. It calls onResponse only when the response ends, and this
 * class reports that end to the callback as an error.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.HttpClientMultipart;
import com.renvetro.everio_sync_v3.platform.http.HttpPeriodicFunction;

import java.io.ByteArrayInputStream;

public class StatusPushHttpImpl extends HttpPeriodicFunction {
    public static interface Callback {
        public void onStopped();
        public void onUpdate(DataBundle bundle);
        public void onError();
    }
    private final Callback callback;
    private String requestPath = null;

    public StatusPushHttpImpl(HttpClientMultipart client, Callback callback){
        super(client);
        this.callback = callback;
    }

    /**
     * A null path returns false without starting the base, so no request is ever made without a
     * path.
     */
    public boolean start(String path){
        boolean ret = false;
        if(path != null){
            this.requestPath = new String(path);
            ret = super.start(0, 0L);
        }
        return ret;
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
     * The end of the response goes to onError, and false is returned here where
     * SessionUpdateHttpImpl returns true.
     */
    public boolean onResponse(Object result){
        if(this.callback != null){
            this.callback.onError();
        }
        return false;
    }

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

    /**
     * Whenever a callback is set, each progress event produces exactly one onUpdate call. It is
     * null when the progress object is not a ByteArrayInputStream, when reading or parsing throws,
     * or when the reply is for another command.
     */
    public void onResponseProgress(long current, Object progress){
        if(this.callback != null){
            CommandParser parser = null;
            if(progress instanceof ByteArrayInputStream) {
                ByteArrayInputStream bais = (ByteArrayInputStream)progress;
                try{
                    // On a ByteArrayInputStream, available() is the count of remaining bytes, so
                    // this single read takes all of them; the bytes are decoded with the platform
                    // default charset.
                    byte[] buffer = new byte[bais.available()];
                    bais.read(buffer, 0, buffer.length);
                    parser = new CommandParser(new String(buffer));
                }catch(Exception e){
                    parser = null;
                }
            }
            if(parser != null){
                if(parser.isGetCamStatus()){
                    this.callback.onUpdate(parser.getCameraStatus());
                }else{
                    this.callback.onUpdate(null);
                }
            }else{
                this.callback.onUpdate(null);
            }
        }
    }

    private static final String TAG = "EVERIO StatusPushHttpImpl";
    private static final boolean D = false;
}
