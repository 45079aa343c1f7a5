package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

/**
 * ロック状態変更通知クラスのインタフェース
 */
public interface LockStatusNotifiable {

    /**
     * リスナーの登録
     * @param listener リスナー
     * @return リスナーの登録の成否
     */
    boolean addListener(PTZManager.OnLockStatusChangedListener listener);

    /**
     * リスナーの登録解除
     * @param listener リスナー
     * @return リスナーの登録解除の成否
     */
    boolean removeListener(PTZManager.OnLockStatusChangedListener listener);

    /**
     * 全リスナーの登録解除
     */
    void clearAllListeners();

    /**
     * 通知
     * @param locked ロック
     */
    void notify(boolean locked);
}
