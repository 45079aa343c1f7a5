/*
 * Holds the listeners for camera status changes and passes each boolean status to all of them.
 * Each method locks the same instance, so registration and a notify pass never interleave, and
 * callbacks run on the calling thread in registration order.
 */
package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

import java.util.ArrayList;
import java.util.List;

/**
 * カメラステータス変更通知クラス.<br/>
 * PTZManagerの<code>OnCameraStatusChangedListener</code>の機能を提供する
 */
public class CameraStatusNotifier implements CameraStatusNotifiable {
    private static final String TAG = CameraStatusNotifier.class.getSimpleName();

    private List<PTZManager.OnCameraStatusChangedListener> mListeners = new ArrayList<>();

    @Override
    public synchronized boolean addListener(PTZManager.OnCameraStatusChangedListener listener) {
        boolean result = false;

        if (listener != null) {
            // Null and already-present listeners are refused: adding one listener twice returns
            // true, then false, and leaves a single entry.
            if (mListeners.contains(listener) == false) {
                mListeners.add(listener);
                result = true;
            }
        }

        return result;
    }

    @Override
    public synchronized boolean removeListener(PTZManager.OnCameraStatusChangedListener listener) {
        boolean result = false;

        if (listener != null) {
            // An unknown or null listener leaves the list unchanged and yields false.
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

    @Override
    public synchronized void notify(boolean status) {
        for (PTZManager.OnCameraStatusChangedListener listener : mListeners) {
            listener.onCameraStatusChanged(status);
        }
    }
}
