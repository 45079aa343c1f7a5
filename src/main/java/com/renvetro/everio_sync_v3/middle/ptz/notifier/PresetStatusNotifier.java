/*
 * Keeps listeners for a preset status flag and calls each with the boolean passed to notify, in
 * registration order and on the caller's thread. Each method holds the instance lock for its whole
 * body, so register, remove, clear and notify run one at a time.
 */
package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

import java.util.ArrayList;
import java.util.List;

/**
 * プリセット発動ボタンの表示状態変更通知クラス.<br/>
 * PTZManagerの<code>OnPresetStatusChangedListener</code>の機能を提供する
 */
public class PresetStatusNotifier implements PresetStatusNotifiable {
    private static final String TAG = PresetStatusNotifier.class.getSimpleName();

    private List<PTZManager.OnPresetStatusChangedListener> mListeners = new ArrayList<>();

    @Override
    public synchronized boolean addListener(PTZManager.OnPresetStatusChangedListener listener) {
        boolean result = false;

        if (listener != null) {
            // Adding a listener that is already present returns false instead of creating a second
            // entry that would be notified twice.
            if (mListeners.contains(listener) == false) {
                mListeners.add(listener);
                result = true;
            }
        }

        return result;
    }

    @Override
    public synchronized boolean removeListener(PTZManager.OnPresetStatusChangedListener listener) {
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
    public synchronized void notify(boolean status) {
        // An empty list makes notify do nothing.
        for (PTZManager.OnPresetStatusChangedListener listener : mListeners) {
            listener.onPresetStatusChanged(status);
        }
    }
}
