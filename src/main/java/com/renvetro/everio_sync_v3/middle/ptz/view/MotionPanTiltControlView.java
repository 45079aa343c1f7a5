/*
 * Builds a horizontal row of two buttons in code, lock then home, and exposes one setter per
 * button to attach its click listener. The listeners forward clicks to a UIEventHandler, so this
 * view keeps no state beyond the two button references.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

public class MotionPanTiltControlView extends LinearLayout {

	static private final String TAG = "MotionPanTiltControlView";
	static private final boolean D = false;

	private Button mLockButton;
	private Button mHomeButton;

	public MotionPanTiltControlView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);

		// ロックボタンの設定
		mLockButton = new Button(context);
		mLockButton.setText("Lock");

		// ホームボタンの設定
		mHomeButton = new Button(context);
		mHomeButton.setText("-> <-");
		
		// The addView order fixes the layout order, so the lock button sits left of the home
		// button.
		addView(mLockButton);
		addView(mHomeButton);
	}

	public void setOnSensorLockButtonListener(OnSensorLockButtonListener listener) {
		mLockButton.setOnClickListener(listener);
	}

	public void setOnMotionPTHomeButtonListener(OnMotionPTHomeButtonClickListener listener) {
		mHomeButton.setOnClickListener(listener);
	}

}
