/*
 * Polls the device for the status of an AV transfer and turns each reply into callbacks. It
 * extends HttpPeriodicFunction: start() begins periodic requests built by onRequest(), and each
 * reply goes to onResponse(), whose boolean result decides whether polling goes on. Progress is
 * scaled to a 0–100 value and reported only when it changes, which prevProgress tracks. A ready
 * reply yields the transfer path. A size error has its own callback, and the other failures, stops
 * and error stops end with onResponsed(null).
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpClientCommunication;
import com.renvetro.everio_sync_v3.platform.http.HttpPeriodicFunction;

public class TransferStatusHttpImpl extends HttpPeriodicFunction {

    private static final String TAG = "EVERIO TransferStatusHttpImpl";
    private static final boolean D = false;

    /**
     * Receives the results. onResponsed gets the transfer path on success and null when polling
     * ends any other way.
     */
    public interface Callback {
        void onResponsed(String path);
        void onResponseProgress(int numerator, int denominator);
        void onResponsedErrorSize();
    }

    private final Callback callback;
    private static final int MAX = 100;
    private static final int MIN = 0;
    private static final int DEFAULT_DELAY = 500;
    private static final int DEFAULT_RETRY = 0;
    /**
     * Last percentage sent to onResponseProgress, so the same value is not reported twice in a
     * row.
     */
    private int prevProgress;

    public TransferStatusHttpImpl(HttpClientCommunication httpClientCommunication, Callback callback) {
        super(httpClientCommunication);
        this.callback = callback;
    }

    public boolean start() {
        // Polls with DEFAULT_RETRY retries and DEFAULT_DELAY between requests, then resets the
        // stored progress so a new run reports again from zero.
        boolean ret = super.start(DEFAULT_RETRY, DEFAULT_DELAY);
        prevProgress = MIN;
        return ret;
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void onStopped() {
        if (null != callback) {
            callback.onResponsed(null);
        }
    }

    @Override
    public String[] onRequest() {
        return CommandBuilder.toStringGetAvTransferStatus();
    }

    @Override
    public boolean onResponse(Object obj) {
        if (null != callback) {
            CommandParser parser = null;
            if (obj instanceof String) {
                try {
                    parser = new CommandParser((String) obj);
                } catch (IllegalArgumentException e) {
                    // nop
                }
            }
            if (null != parser && parser.isGetAvTransferStatus()) {
                if (parser.isSuccess()) {
                    if (parser.isGetAvTransferStatus()) {
                        if (!parser.isTransferReady()) {
                            /*
                             * continuation
                             */
                            int max = parser.getTransferProgressMax();
                            int progress = parser.getTransferProgress();
                            int current = MIN;
                            if (max > MIN) {
                                // Integer percent, e.g. progress 37 of max 148 gives 3700 / 148 =
                                // 25. A max of zero or less leaves current at 0, so there is no
                                // division.
                                current = progress * MAX / max;
                            }

                            if (current != prevProgress) {
                                callback.onResponseProgress(current, MAX);
                                prevProgress = current;
                            }

                            return true;

                        } else {
                            /*
                             * transfer ready, end
                             */
                            callback.onResponseProgress(MAX, MAX);
                            callback.onResponsed(parser.getTransferPath());
                            return false;
                        }
                    }
                } else {
                    // A session error keeps polling. A size error gets its own callback, and every
                    // other failure reports a null path and ends polling.
                    if(parser.isErrorSession()) {
                      // not error
                      return true;
                    } else if (parser.isErrorSize()) {
                        callback.onResponsedErrorSize();
                    } else {
                        callback.onResponsed(null);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onResponseErrorStopped(int error) {
        // Error and retry stops report a null path, as onStopped does.
        if (null != callback) {
            callback.onResponsed(null);
        }
    }

    @Override
    public void onRetryErrorStopped() {
        if (null != callback) {
            callback.onResponsed(null);
        }
    }
}
