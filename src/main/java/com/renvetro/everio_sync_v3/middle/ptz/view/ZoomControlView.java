/*
 * Builds in code a horizontal row with a Tele and a Wide button and attaches listeners to one of
 * them chosen by a ViewConstants id. Each call sets both a long-click and a touch listener on the
 * chosen button.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * ズームを制御するコントローラーを実装しています。
 *
 */
public class ZoomControlView extends LinearLayout {

	static private final String TAG = "ZoomControlView";
	/** Logging Flag. */
	static private final boolean D = false;

	private Button mTeleButton;
	private Button mWideButton;

	/**
	 * コンストラクタ.
	 * コントローラーを構築する。
	 *
	 * @param context 生成元のContext
	 */
	public ZoomControlView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		
		// Teleボタンの設定
		mTeleButton = new Button(context);
		mTeleButton.setText("Tele");

		// Wideボタンの設定
		mWideButton = new Button(context);
		mWideButton.setText("Wide");

		// The addView order places Tele to the left of Wide.
		addView(mTeleButton);
		addView(mWideButton);
	}

	/**
	 * 引数に指定されたボタンに対し、ハンドラを登録します。
	 *
	 * @param buttonId
	 * @param longClickListener
	 * @param touchListener
	 */
	public void setZoomButtonListener(int buttonId,
									OnZoomButtonLongClickListener longClickListener,
									OnZoomButtonTouchListener touchListener) {

		// BUTTON_ZOOM_TELE (4) selects the Tele button and BUTTON_ZOOM_WIDE (5) selects Wide; any
		// other id returns without changing either button.
		Button button = null;
		if (buttonId == ViewConstants.BUTTON_ZOOM_TELE) {
			button = mTeleButton;
		} else if (buttonId == ViewConstants.BUTTON_ZOOM_WIDE) {
			button = mWideButton;
		} else {
			return;
		}

		// The touch listener returns false, so the button's own handling still runs and can fire
		// the long-click listener set just before it.
		button.setOnLongClickListener(longClickListener);
		button.setOnTouchListener(touchListener);
	}
}
