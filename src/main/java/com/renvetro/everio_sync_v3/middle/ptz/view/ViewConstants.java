/*
 * Holds the int ids that name each PTZ control button, numbered 0 to 17 with no gaps or repeats.
 * Listeners built with one of these pass it to the UIEventHandler, and PanTiltControlView and
 * ZoomControlView compare against them to choose which button receives listeners. Because every
 * value is distinct, an id alone is enough to tell which button an event came from.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

public final class ViewConstants {
	/**
	 * The private constructor stops instantiation, since the class only carries constants.
	 */
	private ViewConstants(){}
	
	/** パンライトボタンを識別するためのID。 */
	public static final int BUTTON_PAN_RIGHT = 0;

	/** パンレフトボタンを識別するためのID。 */
	public static final int BUTTON_PAN_LEFT = 1;

	/** チルトアップボタンを識別するためのID。 */
	public static final int BUTTON_TILT_UP = 2;

	/** チルトダウンボタンを識別するためのID。 */
	public static final int BUTTON_TILT_DOWN = 3;

	/** レンズズームTeleボタンを識別するためのID。 */
	public static final int BUTTON_ZOOM_TELE = 4;

	/** レンズズームWideボタンを識別するためのID。 */
	public static final int BUTTON_ZOOM_WIDE = 5;
	
	/** ホームポジションボタンを識別するためのID。 */
	public static final int BUTTON_HOME = 6;

	/** プリセットボタンを識別するためのID。(1) */
	public static final int BUTTON_PRESET_1 = 7;
	
	/** プリセットボタンを識別するためのID。(2) */
	public static final int BUTTON_PRESET_2 = 8;
	
	/** プリセットボタンを識別するためのID。(3) */
	public static final int BUTTON_PRESET_3 = 9;
	
	/** プリセットボタンを識別するためのID。(4) */
	public static final int BUTTON_PRESET_4 = 10;
	
	/** プリセットボタンを識別するためのID。(5) */
	public static final int BUTTON_PRESET_5 = 11;

	/** プリセットボタンを識別するためのID。(レジストボタン) */
	public static final int BUTTON_REGIST = 12;

	/** パン高速右ボタンを識別するためのID。 */
	public static final int BUTTON_PAN_RIGHT_FAST = 13;

	/** パン高速左ボタンを識別するためのID。 */
	public static final int BUTTON_PAN_LEFT_FAST = 14;
	

	/** ライトオンボタンを識別するためのID */
	public static final int BUTTON_LIGHT_ON = 15;

	/** ライトオートボタンを識別するためのID */
	public static final int BUTTON_LIGHT_AUTO = 16;

	/** ライトオフボタンを識別するためのID */
	public static final int BUTTON_LIGHT_OFF = 17;

}
