/*
 * Sends one start-transfer POST to the camera and reports the outcome to an optional callback.
 * start picks the command form from the camera version in the CamState singleton and posts it. The
 * base class then calls onRequestError, onResponseError or onResponseCompleted. Each of these runs
 * the base handling first and then notifies the callback. A completed response is parsed with
 * CommandParser, and only a successful start-transfer reply yields a non-null transfer type.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.CamState;
import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class StartTransferHttpImpl extends HttpBaseFunction {
    public static interface Callback extends HttpBaseFunction.Callback{
        /**
         * These values are passed as the first argument of onErrorResponsed; the second argument
         * is the HTTP status, or 0 for a request error.
         */
        public static int ERROR_REQUEST = 0;
        public static int ERROR_RESPONSE = 1;
        public void onResponsed(String hardwareRequest);
    }
    private final Callback callback;

    public StartTransferHttpImpl(HttpClientString client, Callback callback){
        super(client);

        this.callback = callback;
    }

    /**
     * Only camera version 1 uses the short form; every other version gets the C3 form, which also
     * carries paramRemoveFile and paramLargeThumbnail. The result is whatever requestPost reports.
     */
    public boolean start(int compType, int pageFirst, int pageCount, long seed, String hardwareRequest, String paramRemoveFile, boolean paramLargeThumbnail){
        String[] request = null;
        // camera version 1 uses the older transfer command
        if(CamState.getStateInstance().getCamver() == 1){
            request = CommandBuilder.toStringStartAvTransfer(compType, pageFirst, pageCount, seed, hardwareRequest);
        }else{
            request = CommandBuilder.toStringStartAvTransferC3(compType, pageFirst, pageCount, seed, hardwareRequest, paramRemoveFile, paramLargeThumbnail);
        }
        return super.requestPost(request, 0L);
    }

    public void onRequestError(){
        super.onRequestError();

        if(this.callback != null){
            this.callback.onErrorResponsed(Callback.ERROR_REQUEST, 0);
        }
    }

    public void onResponseError(int statusCode){
        super.onResponseError(statusCode);

        if(this.callback != null){
            this.callback.onErrorResponsed(Callback.ERROR_RESPONSE, statusCode);
        }
    }

    public void onResponseCompleted(Object response){
        super.onResponseCompleted(response);

        if(this.callback != null){
            CommandParser parser = null;
            // A response that is not a String, or that CommandParser rejects with
            // IllegalArgumentException, leaves parser null.
            if(response instanceof String){
                try{
                    parser = new CommandParser((String)response);
                }catch(IllegalArgumentException e){
                    parser = null;
                }
            }
            // A null parser is reported as ERROR_RESPONSE with status 200. A parsed reply to
            // another command, or a failed start-transfer reply, gives onResponsed(null), so the
            // callback must accept null.
            if(parser != null){
                if(parser.isStartAvTransfer()){
                    if(parser.isSuccess()){
                        this.callback.onResponsed(parser.getStartTransferType());
                    }else{
                        this.callback.onResponsed(null);
                    }
                }else{
                    this.callback.onResponsed(null);
                }
            }else{
                this.callback.onErrorResponsed(Callback.ERROR_RESPONSE, 200);
            }
        }
    }

    private static final String TAG = "EVERIO StartTransferHttpImpl";
    private static final boolean D = false;
}
