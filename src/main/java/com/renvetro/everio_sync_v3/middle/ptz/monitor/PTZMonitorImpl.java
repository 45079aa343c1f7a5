/*
 * Polls the camera's pan, tilt and zoom status on a background HandlerThread and hands the results
 * to notifiers and to a PTZModel. startMonitoring creates the thread and issues the first request.
 * Each response, successful or not, posts the next poll five seconds later, while a request the
 * adapter refuses is retried after one second. Successful responses are cached and counted, and
 * updatePTZ copies the cache into the model once two have arrived. stopMonitoring drops the
 * handler, which ends rescheduling because every post checks it for null.
 */
package com.renvetro.everio_sync_v3.middle.ptz.monitor;

import android.os.Handler;
import android.os.HandlerThread;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZStatus;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZStatus;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZStatusAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.DISStatusNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PTZStatusNotifiable;

public class PTZMonitorImpl implements PTZMonitor {
    private static final boolean D = false;
    private static final String TAG = "PTZMonitorImpl";
    private static final String THREAD_TAG = "PTZMonitorThread";
    private HandlerThread mMonitorThread = null;
    private Handler mMonitorHandler = null;
    private PTZStatusAdapter mPTZStatusAdapter = null;
    private PTZStatusNotifiable mPTZStatusNotifier = null;
    private PTZStatusNotifiable mOneTimeNotifier = null;
    private DISStatusNotifiable mDISStatusNotifier = null;
    /**
     * Latest successful values, zeroed on each start, so getLatestPTZ returns zeros until the
     * first successful response of a session.
     */
    private int mLatestPan = 0;
    private int mLatestTilt = 0;
    private int mLatestDeciZoom = 0;
    /**
     * Successful responses since startMonitoring or the last updatePTZ call; both reset it.
     */
    private int mCounter = 0;
    /**
     * Delay from a response to the next poll; RETRY_PERIOD_MS is used instead when the adapter
     * refuses the request itself.
     */
    private static final int POLLING_PERIOD_MS = 5000;
    private static final int RETRY_PERIOD_MS = 1000;

    public PTZMonitorImpl(PTZStatusAdapter adapter) {
        mPTZStatusAdapter = adapter;
    }

    @Override
    synchronized public boolean startMonitoring() {
        // Returns false if already running, so a second start cannot create a second thread or
        // polling chain.
        if (null != mMonitorThread) {
            return false;
        }
        mLatestPan = 0;
        mLatestTilt = 0;
        mLatestDeciZoom = 0;
        clearCounter();

        mMonitorThread = new HandlerThread(THREAD_TAG);
        mMonitorThread.start();
        mMonitorHandler = new Handler(mMonitorThread.getLooper());
        // This first request runs on the caller's thread; later polls run on the monitor thread
        // through posted runnables.
        getPTZStatus();
        return true;
    }

    @Override
    synchronized public boolean stopMonitoring() {
        if (null == mMonitorThread) {
            return false;
        }
        // Quitting the looper drops pending messages, and nulling the handler makes any response
        // arriving afterwards skip rescheduling, which ends the poll loop.
        mMonitorThread.quit();
        mMonitorThread = null;
        mMonitorHandler.removeCallbacks(mMonitorRunnable);
        mMonitorHandler = null;
        return true;
    }

    @Override
    synchronized public boolean isMonitoring() {
        return null == mMonitorThread ? false : true;
    }

    private synchronized int getCounter() {
        return mCounter;
    }

    private synchronized void incrCounter() {
        ++mCounter;
    }

    private synchronized void clearCounter() {
        mCounter = 0;
    }

    // The model is updated only after at least two successful status responses since the last update.
    private synchronized boolean shouldUpdatePTZ() {
        return getCounter() >= 2 ? true : false;
    }

    @Override
    synchronized public boolean updatePTZ(PTZModel model) {
        // The finally block resets the counter on every call, even below the threshold. For
        // example, with the counter at 1, updatePTZ returns false and the next update again needs
        // two more successful responses.
        try {
            if (true != shouldUpdatePTZ()) {
                return false;
            }
            int[] ptz = getLatestPTZ();
            model.setPanTiltZoom(ptz[0], ptz[1], ptz[2]);
        } finally {
            clearCounter();
        }
        return true;
    }

    @Override
    synchronized public boolean request(PTZStatus.OnPTZStatusListener listener) {
        // Returns false without calling the adapter when none is set or it reports no mechanical
        // status; the caller's own listener gets the response, so it does not feed the cache or
        // counter.
        if (null == mPTZStatusAdapter || true != mPTZStatusAdapter.hasMechaPTZStatus()) {
            return false;
        } else return mPTZStatusAdapter.request(listener);
    }

    @Override
    public boolean request(DigitalPTZStatus.OnDigitalPTZStatusListener listener) {
        if (null == mPTZStatusAdapter || true != mPTZStatusAdapter.hasDigitalPTZStatus()) {
            return false;
        } else return mPTZStatusAdapter.request(listener);
    }

    @Override
    synchronized public void setPTZStatusNotifier(PTZStatusNotifiable notifier) {
        mPTZStatusNotifier = notifier;
    }

    @Override
    synchronized public void setOneTimeNotifier(PTZStatusNotifiable notifier) {
        mOneTimeNotifier = notifier;
    }

    @Override
    public void setDISStatusNotifier(DISStatusNotifiable statusNotifier) {
        mDISStatusNotifier = statusNotifier;
    }

    @Override
    synchronized public void clearNotifiers() {
        mOneTimeNotifier = null;
        mPTZStatusNotifier = null;
        mDISStatusNotifier = null;
    }

    @Override
    synchronized public int[] getLatestPTZ() {
        // A fresh array in pan, tilt, deci zoom order is built on each call, so callers can keep
        // or change it without touching the cached fields.
        int[] ptz = {mLatestPan, mLatestTilt, mLatestDeciZoom};
        return ptz;
    }

    private final Runnable mMonitorRunnable = new Runnable() {
        @Override
        public void run() {
            getPTZStatus();
        }
    };
    private final Runnable mMonitorDISRunnable = new Runnable() {
        @Override
        public void run() {
            getDISStatus();
        }
    };

    /**
     * The mechanical and digital listeners both route into doResponse, so caching and counting
     * work the same for either kind of status.
     */
    private final PTZStatus.OnPTZStatusListener mStatusListener =
            new PTZStatus.OnPTZStatusListener() {
                @Override
                public void onResponse(boolean result, int pan, int tilt, int deciZoom) {
                    doResponse(result, pan, tilt, deciZoom);
                }
            };
    private final DigitalPTZStatus.OnDigitalPTZStatusListener mDigitalStatusListener =
            new DigitalPTZStatus.OnDigitalPTZStatusListener() {
                @Override
                public void onResponse(boolean result, int pan, int tilt, int deciZoom) {
                    doResponse(result, pan, tilt, deciZoom);
                }
            };

    private final PTZStatus.OnPTZStatusDISListener mDISStatusListener =
            new PTZStatus.OnPTZStatusDISListener() {
                @Override
                public void onResponse(boolean result, int dis) {
                    doResponseDIS(result, dis);
                }
            };
    private final DigitalPTZStatus.OnDigitalPTZStatusDISListener mDigitalDISStatusListener =
            new DigitalPTZStatus.OnDigitalPTZStatusDISListener() {
                @Override
                public void onResponse(boolean result, int dis) {
                    doResponseDIS(result, dis);
                }
            };

    private synchronized void doResponseDIS(boolean result, int dis) {
        // The DIS notifier hears only successful responses, but the next DIS poll is scheduled
        // either way.
        if (true == result && null != mDISStatusNotifier) {
            mDISStatusNotifier.notify(dis);
        }
        if (null != mMonitorHandler) {
            mMonitorHandler.postDelayed(mMonitorDISRunnable, POLLING_PERIOD_MS);
        }
    }

    synchronized void getDISStatus() {
        if (null == mPTZStatusAdapter) {
            return;
        }
        // Same request-or-retry scheme as getPTZStatus, using the DIS runnable and listeners.
        if (true == mPTZStatusAdapter.hasMechaPTZStatus() &&
                true != mPTZStatusAdapter.request(mDISStatusListener)) {
            if (null != mMonitorHandler) {
                mMonitorHandler.postDelayed(mMonitorDISRunnable, RETRY_PERIOD_MS);
            }
        } else if (true == mPTZStatusAdapter.hasDigitalPTZStatus() &&
                true != mPTZStatusAdapter.request(mDigitalDISStatusListener)) {
            if (null != mMonitorHandler) {
                mMonitorHandler.postDelayed(mMonitorDISRunnable, RETRY_PERIOD_MS);
            }
        }
    }

    synchronized void getPTZStatus() {
        if (null == mPTZStatusAdapter) {
            return;
        }
        // When the adapter returns false for the request, the runnable is reposted after
        // RETRY_PERIOD_MS; when it returns true, scheduling the next poll is left to doResponse.
        if (true == mPTZStatusAdapter.hasMechaPTZStatus() &&
                true != mPTZStatusAdapter.request(mStatusListener)) {
            if (null != mMonitorHandler) {
                mMonitorHandler.postDelayed(mMonitorRunnable, RETRY_PERIOD_MS);
            }
        } else if (true == mPTZStatusAdapter.hasDigitalPTZStatus() &&
                true != mPTZStatusAdapter.request(mDigitalStatusListener)) {
            if (null != mMonitorHandler) {
                mMonitorHandler.postDelayed(mMonitorRunnable, RETRY_PERIOD_MS);
            }
        }
    }

    /**
     * The one-time notifier is cleared after its first successful response, so setOneTimeNotifier
     * must be called again for each further one-shot.
     */
    private synchronized void doResponse(boolean result, int pan, int tilt, int deciZoom) {
        if (true == result && null != mPTZStatusNotifier) {
            mPTZStatusNotifier.notify(pan, tilt, deciZoom);
        }
        if (true == result && null != mOneTimeNotifier) {
            mOneTimeNotifier.notify(pan, tilt, deciZoom);
            mOneTimeNotifier = null;
        }
        // Failed responses leave the cache and counter unchanged, so updatePTZ only pushes values
        // from successful polls.
        if (true == result) {
            storeLatestPTZ(pan, tilt, deciZoom);
            incrCounter();
        }
        // The next poll is timed from this response rather than by a fixed timer, so the gap
        // between polls grows with response time.
        if (null != mMonitorHandler) {
            mMonitorHandler.postDelayed(mMonitorRunnable, POLLING_PERIOD_MS);
        }
    }

    private synchronized void storeLatestPTZ(int pan, int tilt, int deciZoom) {
        mLatestPan = pan;
        mLatestTilt = tilt;
        mLatestDeciZoom = deciZoom;
    }

}
