/*
 * Shows tennis tag settings from an XML preference screen: a player-list entry and four rule
 * pickers fed with enum values. When the intent marks a game as started, all five entries are
 * disabled. Choosing a one-set match narrows the tiebreak choices to No and AllSet7Point and moves
 * any other tiebreak value to AllSet7Point. Other set counts restore the full list. A RESULT_OK
 * from the player list is passed on as this screen's result.
 */
package com.renvetro.everio_sync_v3;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.renvetro.everio_sync_v3.platform.data.TagTypes;
import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;
import com.renvetro.everio_sync_v3.platform.preference.TagTennisRulePreference;

/**
 * タグ設定テニス詳細画面
 */
public class TagSettingTennisActivity extends PreferenceActivity {
	/** Log cat tag */ 
	private static final String TAG = "EVERIO TagSettingTennisActivity";
	/** debug output */
	private static final boolean D = false;

	/** サブメニュー起動時のリクエストコード */
	private static final int REQCODE_SUBMENU = 0;
    
	/** 通常のタイブレークルール */
	private final TagTypes.TiebreakType[] mListTbType = TagTypes.TiebreakType.values();
	/** １セットマッチ用タイブレークルール */
	private final TagTypes.TiebreakType[] mListTbType_SingleSet = 
	{ TagTypes.TiebreakType.No, TagTypes.TiebreakType.AllSet7Point };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.tag_pref_settingtennis);
		
		// プリファレンス参照の取得
		Preference	pkPlayer = findPreference(getText(R.string.KEY_PREF_TAG_PLAYERLIST));
		TagTennisRulePreference	pkNumOfSets = (TagTennisRulePreference) findPreference(getText(R.string.KEY_PREF_TAG_NUM_OF_SETS));
		TagTennisRulePreference	pkNumOfGames = (TagTennisRulePreference) findPreference(getText(R.string.KEY_PREF_TAG_NUM_OF_GAMES));
		TagTennisRulePreference	pkAdvType = (TagTennisRulePreference) findPreference(getText(R.string.KEY_PREF_TAG_ADVANTAGE_TYPE));
		TagTennisRulePreference	pkTbType = (TagTennisRulePreference) findPreference(getText(R.string.KEY_PREF_TAG_TIEBREAK_TYPE));

		// リスンナーの設定
		// 選手リスト
		pkPlayer.setOnPreferenceClickListener( 
			new Preference.OnPreferenceClickListener() {
			    @Override
			    public boolean onPreferenceClick(Preference preference) {

			    	Intent intent = new Intent(TagSettingTennisActivity.this, TagSettingPlayerListActivity.class);

			    	// The player list gets all of this screen's extras, with the team name then
			    	// set to null.
			    	intent.putExtras(getIntent());
			    	intent.putExtra(getString(R.string.KEY_EX_TAG_TEAMNAME), (String)null);
			    	startActivityForResult(intent, REQCODE_SUBMENU);

			        return true;
			    }
			}
		);
		
		// If reading the flag throws NullPointerException, only the player entry is enabled here
		// and the rule entries keep their state from the XML.
		try{
			String KEY_EX_TAG_ISGAMESTART = getString(R.string.KEY_EX_TAG_ISGAMESTART);
			boolean isGameStart = getIntent().getBooleanExtra(KEY_EX_TAG_ISGAMESTART, false);
			
			pkPlayer.setEnabled(!isGameStart);
			pkNumOfSets.setEnabled(!isGameStart);
			pkNumOfGames.setEnabled(!isGameStart);
			pkAdvType.setEnabled(!isGameStart);
			pkTbType.setEnabled(!isGameStart);
		}
		catch(NullPointerException npe){
			pkPlayer.setEnabled(true);
		}
			    
	    // データを渡す
	    pkNumOfSets.setData(TagTypes.NumOfSets.values());

	    pkNumOfGames.setData(TagTypes.NumOfGames.values());

	    pkAdvType.setData(TagTypes.AdvantageType.values());

	    // The full tiebreak list is set first; the call below may narrow it right away if the
	    // stored set count is one set.
	    pkTbType.setData(TagTypes.TiebreakType.values());
	    
	    // １セットマッチの依存関係を設定する
	    applySingleSetDependency(pkNumOfSets.getValue());

		// 試合・セット数のリスンナー設定
		pkNumOfSets.setOnPreferenceChangeListener(
			new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// １セットマッチ用に依存関係を設定する
					String	setsval = (String)newValue;
					// The listener sees the new value before it is stored, so the tiebreak list is
					// narrowed in step with the choice; returning true lets the change be saved.
					applySingleSetDependency(setsval);
					return true;
				}
			}
		);
	}
	
	public void onResume() {
		super.onResume();
		
		// スリープを抑止する
		IgnoreSleepPreference.setKeepScreen(this);
	}
	
	/*
	 * 起動先からの戻り
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		if ( requestCode == REQCODE_SUBMENU ){
			// Other result codes are ignored, so this screen's result stays as it was.
			if ( resultCode == RESULT_OK){
				// 呼び元へ値を引き渡す
				setResult(resultCode, data);
			}
		}
	}
	
    /**
     * １セットマッチの依存関係を設定する
     * @param setsval
     */
    private void applySingleSetDependency(String setsval){
    	// タイブレーク設定を変更する
    	TagTennisRulePreference	pkTbType = (TagTennisRulePreference) findPreference(getText(R.string.KEY_PREF_TAG_TIEBREAK_TYPE));

    	// Example: with one set and a stored tiebreak other than No, the value becomes
    	// AllSet7Point; No is kept, and any other set count restores every TiebreakType value.
    	if ( TagTypes.NumOfSets.Set1.toString().equals(setsval) ){
    		pkTbType.setData(mListTbType_SingleSet);
			if ( ! TagTypes.TiebreakType.No.toString().equals(pkTbType.getValue()) ){
    			pkTbType.setValue(TagTypes.TiebreakType.AllSet7Point.toString());
    		}
    	} else {
    		pkTbType.setData(mListTbType);
    	}
    }
}
