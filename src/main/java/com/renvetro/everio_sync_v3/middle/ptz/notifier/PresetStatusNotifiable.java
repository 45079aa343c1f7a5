package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

/**
 * プリセット発動ボタンの表示状態変更通知クラスのインタフェース
 */
public interface PresetStatusNotifiable {

    /**
     * リスナーの登録
     * @param listener リスナー
     * @return リスナーの登録の成否
     */
    boolean addListener(PTZManager.OnPresetStatusChangedListener listener);

    /**
     * リスナーの登録解除
     * @param listener リスナー
     * @return リスナーの登録解除の成否
     */
    boolean removeListener(PTZManager.OnPresetStatusChangedListener listener);

    /**
     * 全リスナーの登録解除
     */
    void clearAllListeners();

    /**
     * 通知
     * @param status プリセット発動ボタンの表示状態
     */
    void notify(boolean status);
}
