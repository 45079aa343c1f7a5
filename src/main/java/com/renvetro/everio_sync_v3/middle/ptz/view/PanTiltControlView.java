/*
 * Builds in code a horizontal row of four direction buttons plus a speed button, and wires
 * listeners to them on request. For a direction button the caller passes a ViewConstants id along
 * with a long-click listener and a touch listener, and the id picks the button. The speed button
 * only receives a click listener.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * パン、チルトを制御するコントローラーを実装しています。
 *
 */
public class PanTiltControlView extends LinearLayout {

	static private final String TAG = "PanTiltControlView";
	/** Logging Flag. */
	static private final boolean D = false;
	
	private Button mUpButton;
	private Button mDownButton;
	private Button mLeftButton;
	private Button mRightButton;
	private Button mPanTiltSpeedButton;

	/**
	 * コンストラクタ.
	 * コントローラーを構築する。
	 *
	 * @param context 生成元のContext
	 */
	public PanTiltControlView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		
		// 上ボタンの設定
		mUpButton = new Button(context);
		mUpButton.setText("Up");

		// 下ボタンの設定
		mDownButton = new Button(context);
		mDownButton.setText("Down");

		// 左ボタンの設定
		mLeftButton = new Button(context);
		mLeftButton.setText("Left");

		// 右ボタンの設定
		mRightButton = new Button(context);
		mRightButton.setText("Right");

		// 速度切替ボタンの設定
		mPanTiltSpeedButton = new Button(context);
		mPanTiltSpeedButton.setText(">>>");

		// The addView order sets the on-screen order: Up, Down, Left, Right, then the speed
		// button.
		addView(mUpButton);
		addView(mDownButton);
		addView(mLeftButton);
		addView(mRightButton);
		addView(mPanTiltSpeedButton);
	}

	/**
	 * 引数に指定されたボタンに対し、ハンドラを登録します。
	 *
	 * @param buttonId
	 * @param longClickListener
	 * @param touchListener
	 */
	public void setPTButtonListener(int buttonId,
									OnPTButtonLongClickListener longClickListener,
									OnPTButtonTouchListener touchListener) {

		// Maps the id onto one of the four direction buttons; for example 2 (BUTTON_TILT_UP)
		// selects mUpButton. Any other id, including BUTTON_PAN_RIGHT_FAST, BUTTON_PAN_LEFT_FAST
		// and the zoom ids, returns without touching any button.
		Button button = null;
		if (buttonId == ViewConstants.BUTTON_TILT_UP) {
			button = mUpButton;
		} else if (buttonId == ViewConstants.BUTTON_TILT_DOWN) {
			button = mDownButton;
		} else if (buttonId == ViewConstants.BUTTON_PAN_LEFT) {
			button = mLeftButton;
		} else if (buttonId == ViewConstants.BUTTON_PAN_RIGHT) {
			button = mRightButton;
		} else {
			return;
		}

		// Both listeners go on the same button; because the touch listener returns false, the
		// button's own handling still runs and can fire the long-click listener while the finger
		// stays down.
		button.setOnLongClickListener(longClickListener);
		button.setOnTouchListener(touchListener);
	}

	
	public void setOnPanTiltSpeedButtonClickListener(OnPanTiltSpeedButtonClickListener listener) {
		mPanTiltSpeedButton.setOnClickListener(listener);
	}
}
