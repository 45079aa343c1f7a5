package com.renvetro.everio_sync_v3.middle.ptz;

/**
 * UIのイベントハンドリングを行うインタフェース<br>
 * 各イベントに対するPTZContextのメソッドを呼ぶことで<br>
 * UIのイベントハンドリングの処理を完了させることができる。
 *
 *
 */
public interface UIEventHandler {

	/**
	 * 新型デバイスのズームボタンを長押しした場合に呼ばれる
	 * @param direction ボタンタイプ<br>
				4 : テレボタン<br>
				5 : ワイドボタン
	 */
	public void onZoomButtonLongPressed(int direction);

	/**
	 * 新型デバイスのズームボタンを押した場合に呼ばれる
	 * @param direction ボタンタイプ<br>
				4 : テレボタン<br>
				5 : ワイドボタン
	 */
	public void onZoomButtonPressed(int direction);

	/**
	 * 新型デバイスのズームボタンを離した場合に呼ばれる
	 * @param direction ボタンタイプ<br>
				4 : テレボタン<br>
				5 : ワイドボタン
	 */
	public void onZoomButtonReleased(int direction);

	/**
	 * 新型デバイスのパン・チルトボタンを長押した場合に呼ばれる
	 * @param direction ボタンタイプ<br>
				0 : 右ボタン<br>
				1 : 左ボタン<br>
				2 : ↑ボタン<br>
				3 : ↓ボタン
	 */
	public void onPanTiltButtonLongPressed(int direction);

	/**
	 * 新型デバイスのパン・チルトボタンを押した場合に呼ばれる
	 * @param direction ボタンタイプ<br>
				0 : 右ボタン<br>
				1 : 左ボタン<br>
				2 : ↑ボタン<br>
				3 : ↓ボタン
	 */
	public void onPanTiltButtonPressed(int direction);

	/**
	 * 新型デバイスのパン・チルトボタンを離した場合に呼ばれる
	 * @param direction ボタンタイプ<br>
				0 : 右ボタン<br>
				1 : 左ボタン<br>
				2 : ↑ボタン<br>
				3 : ↓ボタン
	 */
	public void onPanTiltButtonReleased(int direction);

	/**
	 * 新型デバイスのパン・チルトのスピード切替ボタンを押した場合に呼ばれる
	 */
	public void onPanTiltSpeedButtonClicked();

	/**
	 * 新型デバイスのホーム・プリセット・登録ボタンを押した場合に呼ばれる
	 * @param number ボタンタイプ<br>
	 			6 : HOMEボタン<br>
				7 : プリセット1ボタン<br>
				8 : プリセット2ボタン<br>
				9 : プリセット3ボタン<br>
				10 : プリセット4ボタン<br>
				11 : プリセット5ボタン<br>
				12 : プリセット登録ボタン
	 */
	public void onPresetButtonClicked(int number);

	/* タッチ座標イベント */

	/**
	 * 新型デバイスのMonitorViewがタッチされた場合の動作
	 * @param x タッチしたX座標
	 * @param y タッチしたY座標
	 */
	public void onMonitorViewTouchActionDown(int x, int y);

	/**
	 * 新型デバイスのMonitorViewがタッチされた場合に呼ばれる
	 * @param x タッチしたX座標
	 * @param y タッチしたY座標
	 */
	public void onMonitorViewSingleTapConfirmed(int x, int y);

	/**
	 * 新型デバイスのMonitorViewがダブルタッチされた場合に呼ばれる
	 * @param x タッチしたX座標
	 * @param y タッチしたY座標
	 */
	public void onMonitorViewDoubleTapped(int x, int y);

	/**
	 * 新型デバイスのMonitorViewが長押しされた場合に呼ばれる
	 * @param x タッチしたX座標
	 * @param y タッチしたY座標
	 */
	public void onMonitorViewLongPressed(int x, int y);

	/**
	 * 新型デバイスのMonitorViewがスクロールされた場合に呼ばれる
	 * @param x 指定したX座標
	 * @param y 指定したY座標
	 */
	public void onMonitorViewScrolled(int x, int y);

	/**
	 * 新型デバイスのMonitorViewの座標が移動された場合に呼ばれる
	 * @param x タッチしたX座標
	 * @param y タッチしたY座標
	 */
	public void onMonitorViewTouchActionMove(int x, int y);

	/**
	 * 新型デバイスのMonitorViewのタッチが離された場合に呼ばれる
	 * @param x タッチしたX座標
	 * @param y タッチしたY座標
	 */
	public void onMonitorViewTouchActionUp(int x, int y);

	/**
	 * 新型デバイスのセンサーロックボタンが押された場合に呼ばれる
	 */
	public void onSensorLockButtonClicked();

	/**
	 * 新型デバイスのホームポジションボタンが押された場合に呼ばれる
	 */
	public void onMotionPTHomeButtonClicked();

	/**
	 * 新型デバイスのライトボタンが押された場合に呼ばれる
	 * @param color ライトの色
	 */
	public void onLightButtonClicked(int color);
}
