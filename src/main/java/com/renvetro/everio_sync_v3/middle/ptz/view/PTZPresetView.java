/*
 * Builds in code a horizontal row of seven buttons, Home, presets 1 to 5 and Regist., and lets
 * callers attach an OnPresetButtonClickListener to each one. The view assigns no ids itself: the
 * id reported to the handler is whatever the attached listener was built with. A listener built
 * with BUTTON_PRESET_3 but passed to setOnPreset1ButtonClickListener therefore makes button "1"
 * report preset 3.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * ホーム、プリセット、登録ボタンを実装しています。
 *
 */
public class PTZPresetView extends LinearLayout {

	static private final String TAG = "PTZPresetView";
	static private final boolean D = false;

	private Button mHomeButton;
	private Button mPreset1Button;
	private Button mPreset2Button;
	private Button mPreset3Button;
	private Button mPreset4Button;
	private Button mPreset5Button;
	private Button mRegistButton;

	public PTZPresetView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);

		// ホームボタンの設定
		mHomeButton = new Button(context);
		mHomeButton.setText("Home");

		// プリセットボタンの設定
		mPreset1Button = new Button(context);
		mPreset1Button.setText("1");
		mPreset2Button = new Button(context);
		mPreset2Button.setText("2");
		mPreset3Button = new Button(context);
		mPreset3Button.setText("3");
		mPreset4Button = new Button(context);
		mPreset4Button.setText("4");
		mPreset5Button = new Button(context);
		mPreset5Button.setText("5");

		// 登録ボタンの設定
		mRegistButton = new Button(context);
		mRegistButton.setText("Regist.");

		// The addView order sets the left-to-right order: Home first, then presets 1 to 5, then
		// Regist. last.
		addView(mHomeButton);
		
		addView(mPreset1Button);
		addView(mPreset2Button);
		addView(mPreset3Button);
		addView(mPreset4Button);
		addView(mPreset5Button);

		addView(mRegistButton);
	}

	/**
	 * Each setter replaces any listener set earlier on that button; passing null clears it.
	 */
	public void setOnHomeButtonClickListener(OnPresetButtonClickListener listener) {
		mHomeButton.setOnClickListener(listener);
	}

	public void setOnPreset1ButtonClickListener(OnPresetButtonClickListener listener) {
		mPreset1Button.setOnClickListener(listener);
	}

	public void setOnPreset2ButtonClickListener(OnPresetButtonClickListener listener) {
		mPreset2Button.setOnClickListener(listener);
	}

	public void setOnPreset3ButtonClickListener(OnPresetButtonClickListener listener) {
		mPreset3Button.setOnClickListener(listener);
	}

	public void setOnPreset4ButtonClickListener(OnPresetButtonClickListener listener) {
		mPreset4Button.setOnClickListener(listener);
	}

	public void setOnPreset5ButtonClickListener(OnPresetButtonClickListener listener) {
		mPreset5Button.setOnClickListener(listener);
	}

	/**
	 * The register button takes the same listener type as the presets and is told apart only by
	 * the id its listener carries.
	 */
	public void setOnRegistButtonClickListener(OnPresetButtonClickListener listener) {
		mRegistButton.setOnClickListener(listener);
	}

}
