package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

/**
 * 自動再生ボタンの表示状態変更通知クラスのインタフェース
 */
public interface FFZAreaVisiblityNotifiable {

    /**
     * リスナーの登録
     * @param listener リスナー
     * @return リスナーの登録の成否
     */
    boolean addListener(PTZManager.OnFFZAreaVisiblityChangedListener listener);

    /**
     * リスナーの登録解除
     * @param listener リスナー
     * @return リスナーの登録解除の成否
     */
    boolean removeListener(PTZManager.OnFFZAreaVisiblityChangedListener listener);

    /**
     * 全リスナーの登録解除
     */
    void clearAllListeners();

    /**
     * 通知
     * @param visible 自動再生ボタンの表示状態
     */
    void notify(boolean visible);
}
