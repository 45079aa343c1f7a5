/*
 * Collects listeners for a visibility flag and forwards each boolean to all of them on the thread
 * that calls notify. Because every method is synchronized on the instance, a listener added or
 * removed from another thread waits until the current notify pass ends.
 */
package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自動再生ボタンの表示状態変更通知クラス.<br/>
 * PTZManagerの<code>OnFFZAreaVisiblityChangedListener</code>の機能を提供する
 */
public class FFZAreaVisiblityNotifier implements FFZAreaVisiblityNotifiable {
    private static final String TAG = FFZAreaVisiblityNotifier.class.getSimpleName();

    private List<PTZManager.OnFFZAreaVisiblityChangedListener> mListeners = new ArrayList<>();

    @Override
    public synchronized boolean addListener(PTZManager.OnFFZAreaVisiblityChangedListener listener) {
        boolean result = false;

        if (listener != null) {
            // Duplicates are detected with equals through contains, so a second add of the same
            // object returns false.
            if (mListeners.contains(listener) == false) {
                mListeners.add(listener);
                result = true;
            }
        }

        return result;
    }

    @Override
    public synchronized boolean removeListener(PTZManager.OnFFZAreaVisiblityChangedListener listener) {
        boolean result = false;

        if (listener != null) {
            // Returns true only when the listener was found and taken out; null returns false.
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
    public synchronized void notify(boolean visible) {
        for (PTZManager.OnFFZAreaVisiblityChangedListener listener : mListeners) {
            listener.onFFZAreaVisiblityChanged(visible);
        }
    }
}
