/*
 * Shows the match settings as preferences and opens the team list screen or the point settings
 * screen when its entry is clicked. Both sub-screens share one request code, and a RESULT_OK from
 * either becomes this screen's own result. The team list entry is disabled while the launching
 * intent marks the game as started.
 */
package com.renvetro.everio_sync_v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;

/**
 * 「試合の設定」画面
 */
public class TagSettingGeneralActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    private static final String TAG = "EVERIO TagSettingGeneralActivity";

    private static final boolean D = false;

    private static final int REQCODE_SUBMENU = 0;   // startActivityForResult()時に使うrequest code

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if(D) Log.d(TAG, "+++ ON CREATE +++");

        super.onCreate(savedInstanceState);

        // 設定内容を画面に配置します
        addPreferencesFromResource(R.xml.tag_pref_settinggeneral);

        // このactivityにおいて使用する配置済みViewのインスタンスを取得します。
        Preference PrefTeamList     =  findPreference( getText( R.string.KEY_PREF_TAG_TEAMLIST      ));
        // Both keys must exist in tag_pref_settinggeneral, since the listeners below are set
        // without null checks.
        Preference PrefPointSetting =  findPreference( getText( R.string.KEY_PREF_TAG_POINT_SETTING ));

        // リスナ設定
        PrefTeamList.setOnPreferenceClickListener    (this);
        PrefPointSetting.setOnPreferenceClickListener(this);

        // 「ゲーム中は選手/チーム編集不可」についての実装
        // ゲーム開始済みのフラグを取得し、開始済みの場合は"選手/チーム設定"の選択を無効にします。
        try{
            final String KEY_IS_GAME_START_FLAG = this.getString( R.string.KEY_EX_TAG_ISGAMESTART );
            // A missing extra counts as not started, so the team list stays enabled.
            Boolean isGameStartFlag = getIntent().getBooleanExtra( KEY_IS_GAME_START_FLAG, false);
            PrefTeamList.setEnabled( !isGameStartFlag );
        }
        catch ( NullPointerException e ) {
            // インテント無い場合は有効にします
            PrefTeamList.setEnabled( true );
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        //スリープしないようにFlag設定
        IgnoreSleepPreference.setKeepScreen(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ( D ) Log.d(TAG, "+++ ON ACTIVITY RESULT +++");

        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are forwarded. A later cancelled visit does not reset a result already
        // set, so one accepted edit keeps this screen's result at OK.
        switch (requestCode) {
        case REQCODE_SUBMENU:
            // サブメニューで「決定」若しくは何らかの編集を行った場合、結果を呼び出し元へ返します
            if (resultCode == Activity.RESULT_OK){
                setResult(resultCode, data);
            }
            break;
        }
    }

    /**
     * 各項目のViewがクリックされたときに呼び出されるメソッド
     */
    public boolean onPreferenceClick(Preference preference) {
        // クリックされたViewを特定してViewに対するIntentを呼び出します
        String KEY = preference.getKey();

        // Returning true marks the click as handled; unknown keys return false, so the default
        // preference handling runs.
        if ( this.getString( R.string.KEY_PREF_TAG_TEAMLIST ).equals(KEY) ) {
            // "選手/チーム編集"画面の画面へ遷移します
            startActivityForResult( new Intent( this, TagSettingTeamListActivity.class ), REQCODE_SUBMENU );
            return true;
        }
        else if ( this.getString( R.string.KEY_PREF_TAG_POINT_SETTING ).equals(KEY) ) {
            // "ポイント設定"画面へ遷移します

            startActivityForResult( new Intent( this, TagSettingPointTypeActivity.class ), REQCODE_SUBMENU );
            return true;
        }
        else
        {
            // それ以外は従来通りの処理
            return false;
        }

    }


}
