/*
 * Fetches the camera status with a single POST and passes the parsed status bundle to an optional
 * callback. get sends the request, and the base class then calls one of the three hooks. Request
 * failures reach the callback as error kind 0 and response failures as kind 1, the same numbers
 * StartTransferHttpImpl names ERROR_REQUEST and ERROR_RESPONSE.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class StatusHttpImpl extends HttpBaseFunction {
    public static interface Callback extends HttpBaseFunction.Callback{
        public void onResponsed(DataBundle bundle);
    }
    private final Callback callback;

    public StatusHttpImpl(HttpClientString client, Callback callback){
        super(client);
        this.callback = callback;
    }

    public boolean get(){
        return super.requestPost(CommandBuilder.toStringGetCamStatus(), 0L);
    }

    public void onRequestError(){
        super.onRequestError();

        if(this.callback != null){
            this.callback.onErrorResponsed(0, 0);
        }
    }

    public void onResponseError(int statusCode){
        super.onRequestError();

        if(this.callback != null){
            this.callback.onErrorResponsed(1, statusCode);
        }
    }

    public void onResponseCompleted(Object response){
        super.onResponseCompleted(response);

        if(this.callback != null){
            CommandParser parser = null;
            // Only a String response is parsed; anything else, or text that CommandParser rejects,
            // leaves parser null.
            if(response instanceof String){
                try{
                    parser = new CommandParser((String)response);
                }catch(IllegalArgumentException e){
                    parser = null;
                }
            }
            // An unparseable reply becomes error 1 with status 200, and a reply to a different
            // command gives onResponsed(null), so callers must handle a null bundle.
            if(parser != null){
                if(parser.isGetCamStatus()){
                    this.callback.onResponsed(parser.getCameraStatus());
                }else{
                    this.callback.onResponsed(null);
                }
            }else{
                this.callback.onErrorResponsed(1, 200);
            }
        }
    }

    private static final String TAG = "EVERIO StatusHttpImpl";
    private static final boolean D = false;
}
