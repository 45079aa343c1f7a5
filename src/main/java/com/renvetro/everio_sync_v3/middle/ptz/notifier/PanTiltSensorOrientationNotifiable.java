package com.renvetro.everio_sync_v3.middle.ptz.notifier;

import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;

/**
 * ステータス変更通知クラスのインタフェース
 */
public interface PanTiltSensorOrientationNotifiable {

    /**
     * リスナーの登録
     * @param listener リスナー
     * @return リスナーの登録の成否
     */
    boolean addListener(PTZManager.OnPanTiltSensorOrientationChangedListener listener);

    /**
     * リスナーの登録解除
     * @param listener リスナー
     * @return リスナーの登録解除の成否
     */
    boolean removeListener(PTZManager.OnPanTiltSensorOrientationChangedListener listener);

    /**
     * 全リスナーの登録解除
     */
    void clearAllListeners();

    /**
     * 通知
     * @param pan パン
     * @param tilt チルト
     */
    void notify(int pan, int tilt);
}
