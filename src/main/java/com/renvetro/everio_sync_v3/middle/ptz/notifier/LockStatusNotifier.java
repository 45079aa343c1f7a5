/*
 * Stores listeners for the lock state and reports each boolean locked value to them in the order
 * they registered. Registration, removal, clearing and dispatch share the instance lock, so they
 * run one at a time.
 */
package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

import java.util.ArrayList;
import java.util.List;

/**
 * ロック状態変更通知クラス.<br/>
 * PTZManagerの<code>OnLockStatusChangedListener</code>の機能を提供する
 */
public class LockStatusNotifier implements LockStatusNotifiable {
    private static final String TAG = LockStatusNotifier.class.getSimpleName();

    private List<PTZManager.OnLockStatusChangedListener> mListeners = new ArrayList<>();

    @Override
    public synchronized boolean addListener(PTZManager.OnLockStatusChangedListener listener) {
        boolean result = false;

        // A null listener is rejected here, so notify never calls through a null entry.
        if (listener != null) {
            if (mListeners.contains(listener) == false) {
                mListeners.add(listener);
                result = true;
            }
        }

        return result;
    }

    @Override
    public synchronized boolean removeListener(PTZManager.OnLockStatusChangedListener listener) {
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
        // After clearing, notify reaches no one until listeners are added again, and adding a
        // previously registered listener succeeds once more.
        mListeners.clear();
    }

    @Override
    public synchronized void notify(boolean locked) {
        for (PTZManager.OnLockStatusChangedListener listener : mListeners) {
            listener.onLockStatusChanged(locked);
        }
    }
}
