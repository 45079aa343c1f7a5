/*
 * Lets callers subscribe to speed changes and delivers each int passed as paotiltSpeed to all
 * subscribers in the order they subscribed. Every method is synchronized on the same instance, so
 * list updates and delivery cannot overlap.
 */
package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

import java.util.ArrayList;
import java.util.List;

/**
 * パン/チルトスピード変更通知クラス.<br/>
 * PTZManagerの<code>OnPanTiltSpeedChangedListener</code>の機能を提供する
 */
public class PanTiltSpeedNotifier implements PanTiltSpeedNotifiable {
    private static final String TAG = PanTiltSpeedNotifier.class.getSimpleName();

    /**
     * Holds no null and no duplicate entries, since addListener is the only method that adds to it
     * and it checks both.
     */
    private List<PTZManager.OnPanTiltSpeedChangedListener> mListeners = new ArrayList<>();

    @Override
    public synchronized boolean addListener(PTZManager.OnPanTiltSpeedChangedListener listener) {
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
    public synchronized boolean removeListener(PTZManager.OnPanTiltSpeedChangedListener listener) {
        boolean result = false;

        if (listener != null) {
            // Removing a listener that is not registered returns false and changes nothing.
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
    public synchronized void notify(int paotiltSpeed) {
        for (PTZManager.OnPanTiltSpeedChangedListener listener : mListeners) {
            listener.onPanTiltSpeedChanged(paotiltSpeed);
        }
    }
}
