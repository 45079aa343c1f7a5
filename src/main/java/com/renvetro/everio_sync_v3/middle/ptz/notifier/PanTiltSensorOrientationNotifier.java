/*
 * Forwards pan and tilt values to registered listeners, one call per listener with both ints
 * unchanged. Listeners are kept once each in registration order, and all access to that list goes
 * through synchronized methods on this instance.
 */
package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ステータス変更通知クラス.<br/>
 * PTZManagerの<code>OnPanTiltSensorOrientationChangedListener</code>の機能を提供する
 */
public class PanTiltSensorOrientationNotifier implements PanTiltSensorOrientationNotifiable {
    private static final String TAG = PanTiltSensorOrientationNotifier.class.getSimpleName();

    private List<PTZManager.OnPanTiltSensorOrientationChangedListener> mListeners = new ArrayList<>();

    @Override
    public synchronized boolean addListener(PTZManager.OnPanTiltSensorOrientationChangedListener listener) {
        boolean result = false;

        // Example: adding A, then B, then A again yields true, true, false, and notify then calls
        // A before B.
        if (listener != null) {
            if (mListeners.contains(listener) == false) {
                mListeners.add(listener);
                result = true;
            }
        }

        return result;
    }

    @Override
    public synchronized boolean removeListener(PTZManager.OnPanTiltSensorOrientationChangedListener listener) {
        boolean result = false;

        if (listener != null) {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
                result = true;
            }
        }

        return result;
    }

    @Override
    public synchronized void clearAllListeners() {
        mListeners.clear();
    }

    /**
     * The lock is held while every listener runs, so a slow callback delays other threads that
     * register or notify.
     */
    @Override
    public synchronized void notify(int pan, int tilt) {
        for (PTZManager.OnPanTiltSensorOrientationChangedListener listener : mListeners) {
            listener.onPanTiltSensorOrientationChanged(pan, tilt);
        }
    }
}
