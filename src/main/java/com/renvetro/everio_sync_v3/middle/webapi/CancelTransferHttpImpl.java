/*
 * Sends the camera a CancelAvTransfer command as one HTTP POST and reports back through a single
 * callback whether the request failed or completed, so the caller learns only that the exchange
 * ended, not its outcome or content.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientCommunication;

public class CancelTransferHttpImpl extends HttpBaseFunction {
    private static final String TAG = "EVERIO CancelTransferHttpImpl";
    private static final boolean D = false;

    // コンストラクタ定義

    public CancelTransferHttpImpl(HttpClientCommunication httpClientCommunication,
                           Callback callback) {
        super(httpClientCommunication);
        this.callback = callback;
    }

    // パブリックメソッド定義

    public boolean cancel() {
        // Posts to /cgi-bin/cmd.cgi with the JSON body from CommandBuilder; the boolean is
        // whatever requestPost returns.
        return requestPost(
                CommandBuilder.toStringCancelAvTransfer(),
                0L);
    }

    // 親から継承して実装したメソッド定義

    @Override
    public void onRequestError() {
        super.onRequestError();
        if (callback != null) callback.onResponsed();
    }

    @Override
    public void onResponseCompleted(Object response) {
        super.onResponseCompleted(response);
        if (callback != null) callback.onResponsed();
    }

    // 変数定義

    private final Callback callback;

    // サブクラス定義

    public static interface Callback extends HttpBaseFunction.Callback {
        public void onResponsed();
    }

}
