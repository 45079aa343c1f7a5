package com.renvetro.everio_sync_v3.middle.ptz;

import com.renvetro.everio_sync_v3.middle.ptz.state.PTZState;

/**
 * PTZ操作の context.
 *
 * 実装は PTZState から行う。
 *
 *
 */
public interface PTZContext {

	/** パンチルトの操作方法(無し) */
	public static final int PAN_TILT_CONTROL_TYPE_NONE = 0;
	/** パンチルトの操作方法(光学) */
	public static final int PAN_TILT_CONTROL_TYPE_MECHA = 1;
	/** パンチルトの操作方法(デジタル) */
	public static final int PAN_TILT_CONTROL_TYPE_DIGITAL = 2;

	/**
	 * 状態を変更する。
	 * @param ptzState 遷移先
	 */
	public void changeState(PTZState ptzState);

	/* UIEventHandler からのイベントの通知を受け取る処理 */

	/**
	 * FreeFraming Zoom が有効か?
	 * @return FreeFraming Zoom が有効かの結果
	 */
	public boolean isFFZEnabled();

	/**
	 * ライトの点灯状態を切り替える。
	 */
	public void doChangeLight();

	/**
	 * パンチルトの速度を切り替える。
	 */
	public void doChangePanTiltSpeed();

	/**
	 * テレボタンを長押ししている動作を開始している。
	 */
	public void doStartLongTele();

	/**
	 * テレボタンを長押ししている動作を終了している。
	 */
	public void doStopLongTele();

	/**
	 * ワイドボタンを長押ししている動作を開始している。
	 */
	public void doStartLongWide();

	/**
	 * ワイドボタンを長押ししている動作を終了している。
	 */
	public void doStopLongWide();

	/**
	 * パンチルトの上ボタンを長押ししている動作を開始している。
	 */
	public void doStartLongTiltUp();

	/**
	 * パンチルトの上ボタンを長押ししている動作を終了している。
	 */
	public void doStopLongTiltUp();

	/**
	 * パンチルトの下ボタンを長押ししている動作を開始している。
	 */
	public void doStartLongTiltDown();

	/**
	 * パンチルトの下ボタンを長押ししている動作を終了している。
	 */
	public void doStopLongTiltDown();

	/**
	 * パンチルトの左ボタンを長押ししている動作を開始している。
	 */
	public void doStartLongPanLeft();

	/**
	 * パンチルトの左ボタンを長押ししている動作を終了している。
	 */
	public void doStopLongPanLeft();

	/**
	 * パンチルトの右ボタンを長押ししている動作を開始している。
	 */
	public void doStartLongPanRight();

	/**
	 * パンチルトの右ボタンを長押ししている動作を終了している。
	 */
	public void doStopLongPanRight();

	/**
	 * テレボタンを押している動作をしている。
	 */
	public void doShortTele();

	/**
	 * ワイドを押している動作をしている。
	 */
	public void doShortWide();

	/**
	 * パンチルトの上ボタンを押している動作をしている。
	 */
	public void doShortTiltUp();

	/**
	 * パンチルトの下ボタンを押している動作をしている。
	 */
	public void doShortTiltDown();

	/**
	 * パンチルトの左ボタンを押している動作をしている。
	 */
	public void doShortPanLeft();

	/**
	 * パンチルトの左ボタンを速く(遅いのと2つ存在する)押している動作をしている。
	 */
	public void doShortPanLeftFast();

	/**
	 * パンチルトの右ボタンを押している動作をしている。
	 */
	public void doShortPanRight();

	/**
	 * パンチルトの右ボタンを速く(遅いのと2つ存在する)押している動作をしている。
	 */
	public void doShortPanRightFast();

	/**
	 * ダブルタップされている場合の動作をしている。
	 * @param x タッチされた画面のx座標
	 * @param y タッチされた画面のy座標
	 */
	public void doFreeFramingZoom(int x, int y);

	/**
	 * フリックされている場合の動作をしている。
	 * @param xSpeed フリックによるx軸の移動量
	 * @param ySpeed フリックによるy軸の移動量
	 */
	public void doFlickPanTilt(int xSpeed, int ySpeed);

	/**
	 * モーションモードのホームポジションへのボタンがタッチされている。
	 */
	public void doMotionPTHomePosition();

	/**
	 * モーションモードへの変更がリクエストされている。
	 */
	public void doEnterMotionPanTiltMode();

	/**
	 * モーションモードからの開放がリクエストされている。
	 */
	public void doExitMotionPanTiltMode();

	/**
	 * ホームポジションへのボタンがタッチされている。
	 */
	public void doHomePosition();

	/**
	 * プリセット記録ボタンがタッチされている。
	 */
	public void doRegistPreset(int preset);

	/**
	 * プリセット呼び出しボタンがタッチされている。
	 */
	public void doRecallPreset(int preset);

	/**
	 * プリセットが有効な場合に、プリセットの設定状況を通知している。
	 * 1つでも設定されていれば true、無ければ false。
	 * @param enabled プリセットの設定があるか?
	 */
	public void doNotifyPresetStateChange(boolean enabled);

	/**
	 * 慣性モード／静止モードのトグルリクエストされている状態。
	 */
	public void doToggleSensorLockMode();

	/**
	 * プリセット登録のトグルリクエスト状態を取得する。
	 * @return プリセット登録のトグルリクエストが可能な状態か?
	 */
	public boolean doGetPresetRegistStatus();

	/**
	 * プリセット登録のトグルリクエストを設定する。
	 * @param isRegistState プリセット登録トグルリクエスト状態にする場合は true、しない場合は false
	 */
	public void doSetPresetRegistStatus(boolean isRegistState);

	/**
	 * 現在のパンチルトの操作方法を返す。
	 * どれでもない場合は 0
	 * @return 現在のパンチルトの操作方法
	 */
	public int getPanTiltControlType();

	/**
	 * モーションモードのロック/非ロックトグルリクエストされている状態か取得する。
	 * @return ロック状態の場合は true、そうでない場合は false
	 */
	public boolean isMotionSensorLocked();

	/**
	 * タッチダウンされた座標を通知する。
	 * @param x タッチされた画面のx座標
	 * @param y タッチされた画面のy座標
	 */
	public void doActionDownCoords(int x, int y);
}
