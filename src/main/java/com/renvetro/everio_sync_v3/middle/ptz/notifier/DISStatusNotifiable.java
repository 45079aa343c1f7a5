package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

/**
 * 手ぶれ補正レベル変更通知クラスのインタフェース
 */
public interface DISStatusNotifiable {

    /**
     * リスナーの登録
     * @param listener リスナー
     * @return リスナーの登録の成否
     */
    boolean addListener(PTZManager.OnDISObtainedListener listener);

    /**
     * リスナーの登録解除
     * @param listener リスナー
     * @return リスナーの登録解除の成否
     */
    boolean removeListener(PTZManager.OnDISObtainedListener listener);

    /**
     * 全リスナーの登録解除
     */
    void clearAllListeners();

    /**
     * 通知
     * @param dis 手ブレ補正レベル
     */
    void notify(int dis);
}
