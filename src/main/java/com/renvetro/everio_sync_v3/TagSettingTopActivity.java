/*
 * Top tag-settings menu that routes taps on the general board, tennis board and help entries to
 * their screens. The general and tennis screens receive this screen's intent extras, so flags such
 * as game start reach them; help gets no extras. A RESULT_OK from any of them becomes this
 * screen's result, along with its data.
 */
package com.renvetro.everio_sync_v3;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;

/**
 * タグ設定画面（トップ）
 */
public class TagSettingTopActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	/** Log cat tag */ 
	private static final String TAG = "EVERIO TagSettingTopActivity";
	/** debug output */
	private static final boolean D = false;
	
	/** メニューから各設定へ移動するときのリクエストコード */
	private static final int REQCODE_SUBMENU = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.tag_pref_settingtop);
		
		// 項目の参照を取得する
		Preference pkGeneral = findPreference(getText(R.string.KEY_PREF_TAG_GENERAL_BOARD));
		Preference pkTennis = findPreference(getText(R.string.KEY_PREF_TAG_TENNIS_BOARD));
		Preference pkHelp = findPreference(getText(R.string.KEY_PREF_TAG_HELP));

		// リスナー設定
		pkGeneral.setOnPreferenceClickListener(this);
		pkTennis.setOnPreferenceClickListener(this);
		pkHelp.setOnPreferenceClickListener(this);
	}
	
	public void onResume() {
		super.onResume();
		
		// スリープ抑止
		IgnoreSleepPreference.setKeepScreen(this);
	}
	
	/*
	 * 起動先からの戻り
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		if ( requestCode == REQCODE_SUBMENU ){
			if (resultCode == RESULT_OK){
				// 呼び元へ値を引き渡す
				setResult(resultCode, data);
			}
		}
	}
	
	public boolean onPreferenceClick(Preference item) {
		Intent intent = null;
		String key = item.getKey();
		
		if (getString(R.string.KEY_PREF_TAG_GENERAL_BOARD).equals(key)) {
        	intent = new Intent(this, TagSettingGeneralActivity.class);
        	intent.putExtras(getIntent());
        } else if (getString(R.string.KEY_PREF_TAG_TENNIS_BOARD).equals(key)) {
        	intent = new Intent(this, TagSettingTennisActivity.class);
        	intent.putExtras(getIntent());
        } else if (getString(R.string.KEY_PREF_TAG_HELP).equals(key)) {
        	intent = new Intent(this, HelpScoreActivity.class);
        }
		
		if (intent != null) {
        	startActivityForResult(intent, REQCODE_SUBMENU);
        }
		
        // Returns true only when a screen was started, so a click on an unknown key is reported as
        // not handled.
        return (intent != null);
    }
}
