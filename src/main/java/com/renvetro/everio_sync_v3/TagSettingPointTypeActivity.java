/*
 * Offers a choice of one to four point buttons and opens TagSettingPointActivity with that count.
 * When that screen returns RESULT_OK, this screen passes the same result and data back to its own
 * caller and closes. Any other result leaves it open for another choice.
 */
package com.renvetro.everio_sync_v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;

/**
 * @brief スコアに反映するボタン設定選択のためのActivity
 */
public class TagSettingPointTypeActivity extends Activity {
	/// ログ用タグ
	private final static String TAG = "EVERIO " + TagSettingPointTypeActivity.class.getSimpleName();
	/// デバッグ出力フラグ
	private final static boolean D = false;
	
	/// 画面遷移（intent）のリクエストコード
	private final static int REQCODE_SUBMENU = 0;
	
	/// ー定数宣言ここまで

	
	/**
	 * @brief Activity／ダイアログ
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_pointtype);
		setTitle(R.string.SS312);
	}

	@Override
	public void onResume() {
		super.onResume();
		// スリープ抑止設定
		IgnoreSleepPreference.setKeepScreen(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQCODE_SUBMENU) {
			if (resultCode == RESULT_OK) {
				// Forwards the sub-screen's result so the caller is told the points were saved.
				setResult(resultCode, data);
				finish();
			}

		}
	}

	/**
	 * @brief 設定ボタンの押下処理
	 */
	public void onClick(View view) {
		// ボタン個数の判定
		int numOfButtons = 0;
		switch (view.getId()) {
		case R.id.Button_Nob01: numOfButtons = 1; break;
		case R.id.Button_Nob02: numOfButtons = 2; break;
		case R.id.Button_Nob03: numOfButtons = 3; break;
		case R.id.Button_Nob04: numOfButtons = 4; break;
		// An unknown view id leaves the count at 0, and nothing is launched.
		default: numOfButtons = 0; break;
		}

		// 次画面に遷移
		if (numOfButtons != 0) {
			Intent intent = new Intent(this, TagSettingPointActivity.class);
			intent.putExtra(TagSettingPointActivity.EXTRAKEY_NUMOFBUTTONS, numOfButtons);
			startActivityForResult(intent, REQCODE_SUBMENU);
		}
	}
	
}
