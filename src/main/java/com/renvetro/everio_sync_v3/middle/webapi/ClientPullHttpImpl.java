/*
 * Polls the camera's JPEG endpoint through the periodic HTTP base class and hands each response
 * body to the callback as an InputStream. The base class drives each round: it takes the GET
 * descriptor from onRequest, passes the result to onResponse, and reports stops through onStopped
 * or one of two error hooks, both of which map to Callback.onErrorStopped.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpClientInputStream;
import com.renvetro.everio_sync_v3.platform.http.HttpPeriodicFunction;

import java.io.InputStream;

public class ClientPullHttpImpl extends HttpPeriodicFunction {
    private static final String TAG = "EVERIO ClientPullHttpImpl";
    private static final boolean D = false;

    // コンストラクタ定義

    public ClientPullHttpImpl(HttpClientInputStream httpClientInputStream,
                              Callback callback) {
        super(httpClientInputStream);
        this.callback = callback;
        this.cmdPath = null;
    }

    public boolean start(int interval) {
        // The first argument is fixed at -1; only the polling interval comes from the caller.
        return super.start(
                -1,
                interval);
    }

    @Override
    public void stop() {

        super.stop();

    }

    // 親から継承して実装したメソッド定義

    @Override
    public void onStopped() {
        if (callback != null) callback.onStopped();
    }

    @Override
    public void onResponseProgress(long bytes, Object response) {
    }

    @Override
    public String[] onRequest() {
        return CommandBuilder.toStringGet(CommandBuilder.API_GET_JPEG);
    }

    @Override
    public boolean onResponse(Object response) {
        // A response that is not an InputStream reaches onUpdate as null, so callbacks must handle
        // null; the method returns true whatever the body was.
        if (callback != null) {
            InputStream in = response instanceof InputStream
                    ? (InputStream) response
                    : null;
            callback.onUpdate(in);
        }
        return true;
    }

    @Override
    public void onRetryErrorStopped() {
        if (callback != null) callback.onErrorStopped();
    }

    @Override
    public void onResponseErrorStopped(int httpStatus) {
        // The HTTP status is dropped, so the callback cannot tell this stop from the one in
        // onRetryErrorStopped.
        if (callback != null) callback.onErrorStopped();
    }

    // 変数定義

    private final Callback callback;//コールバック
    private String cmdPath;

    // サブクラス定義

    public static interface Callback {
        public void onUpdate(InputStream in);
        public void onStopped();
        public void onErrorStopped();
    }

}
