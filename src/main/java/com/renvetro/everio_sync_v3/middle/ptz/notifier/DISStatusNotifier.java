/*
 * Keeps the listeners that receive a level value and hands each int passed to notify, unchanged,
 * to every one of them. All methods synchronize on this instance, so the list cannot change while
 * a notify loop is running.
 */
package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手ぶれ補正レベル変更通知クラス.<br/>
 * PTZManagerの<code>OnDISObtainedListener</code>の機能を提供する
 */
public class DISStatusNotifier implements DISStatusNotifiable {
    private static final String TAG = DISStatusNotifier.class.getSimpleName();

    /**
     * Each listener appears at most once, kept in the order it was added, which is the order
     * notify calls them.
     */
    private List<PTZManager.OnDISObtainedListener> mListeners = new ArrayList<>();

    @Override
    public synchronized boolean addListener(PTZManager.OnDISObtainedListener listener) {
        boolean result = false;

        if (listener != null) {
            if (mListeners.contains(listener) == false) {
                mListeners.add(listener);
                result = true;
            }
        }

        return result;
    }

    @Override
    public synchronized boolean removeListener(PTZManager.OnDISObtainedListener listener) {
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

    @Override
    public synchronized void notify(int dis) {
        // With an empty list nothing happens; otherwise the same dis value goes to every listener.
        for (PTZManager.OnDISObtainedListener listener : mListeners) {
            listener.onDISObtained(dis);
        }
    }
}
