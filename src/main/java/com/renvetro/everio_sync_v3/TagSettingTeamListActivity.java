/*
 * Lists the team names stored in the tag database, adds teams under generated names, and opens
 * TagSettingTeamInfoActivity for a tapped team. Each loadList call creates a new TagDatabase and
 * adapter from a fresh read, and enables the add button only while the count is below the resource
 * limit. Before the info screen is opened the scroll position is saved; when that screen returns
 * RESULT_OK, the list is reloaded and scrolled back.
 */
package com.renvetro.everio_sync_v3;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvetro.everio_sync_v3.platform.database.TagDatabase;
import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;

import java.io.IOException;

/**
 * タグ設定チーム画面
 */
public class TagSettingTeamListActivity extends ListActivity {
	/** Log cat tag */ 
	private static final String TAG = "EVERIO TagSettingTeamListActivity";
	/** debug output */
	private static final boolean D = false;
	
	/** チーム画面への遷移時に格納する値を定義する */
	private int mListPos;
	/**
	 * mListPos is the first visible row and mListPosY the pixel offset of its top;
	 * setSelectionFromTop uses both to restore the scroll.
	 */
	private int mListPosY;
	
	/** 起動先からの戻り値を通知する */
	private static final int REQUEST_CODE = 0;
	
	/** 新規チーム名の接頭辞 */
	private static final String DEF_TEAMNAME = "TEAM";
	
	/** 最大チーム登録数 */
	private int mMaxNumOfTeams;
	/** ＋ボタンの参照保持 */
	private ImageButton mIbAdd;
	/** リスト更新に使用するアダプタ */
	private ArrayAdapter<String> mAdapter;
	/** タグＤＢの参照保持 */
	private TagDatabase mDb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tag_teamlist);
		
		setTitle(R.string.SS302);
		
		// 作成ボタン設定
		mIbAdd = (ImageButton)findViewById(R.id.ImageButton_Add);
		mIbAdd.setVisibility(View.VISIBLE);
		
		// 最大登録数を取得する
		mMaxNumOfTeams = getResources().getInteger(R.integer.tag_max_num_of_teams);
		
		// リストを読み込み表示する
		loadList();
	}
	
	
	public void onResume() {
		super.onResume();
		
		// スリープ抑止
		IgnoreSleepPreference.setKeepScreen(this);
	}
	
	public void onClick_Add(View view) {
		if (mAdapter != null){
			String newName = null;
			// 新規登録名を生成する
			for (int idx = 1; idx <= mMaxNumOfTeams; idx++){
				// Example: with TEAM01, TEAM02 and TEAM04 stored, TEAM03 is the first free name;
				// if every name up to mMaxNumOfTeams is taken, newName stays null and nothing is
				// inserted.
				String createName = String.format(DEF_TEAMNAME + "%02d", idx);
				boolean contains = false;
				
				// 既存チーム名と比較する
				for (int idx_tn = 0; idx_tn < mAdapter.getCount(); idx_tn++){
					if (createName.equals(mAdapter.getItem(idx_tn))) {
						contains = true;
						break;
					}
				}
				
				// 既存チーム名とマッチしない場合決定・ループ抜け
				if (!contains){
					newName = createName;
					break;
				}
			}
			
			if (newName != null){
				// 新規チーム名をＤＢに登録する
				if (mDb != null){
					TagDatabase.Team team = new TagDatabase.Team();
					team.name = newName;
					
					try {
						mDb.insertTeam(team);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// リストへ反映する
			loadList();
			
			// 追加要素へフォーカス移動する
			getListView().setSelection(mAdapter.getCount()-1);
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ListAdapter adapter = l.getAdapter();
		// Rows 0 and 1 are passed as not removable, which disables Delete on the info screen.
		String item = (String)adapter.getItem(position);
		
		// チーム設定画面を表示する（先頭2件のローカルチームは削除不可）
		toTeamInfoActivity(item, (position >= 2));
	}
	
	private void toTeamInfoActivity(String pTeamName, boolean isRemovable){
		mListPos = getListView().getFirstVisiblePosition();
		// Child 0 is the top visible row; its top is negative when that row is partly scrolled
		// off.
		mListPosY = getListView().getChildAt(0).getTop();

		Intent intent = new Intent(this, TagSettingTeamInfoActivity.class);
		intent.putExtra(getString(R.string.KEY_EX_TAG_TEAMNAME), pTeamName);
		intent.putExtra(getString(R.string.KEY_EX_TAG_ISREMOVABLE), isRemovable);
		
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	/*
	 * 起動先からの戻り
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// The info screen sets RESULT_OK only after a successful save or delete, so other returns
		// leave the list untouched.
		if ( requestCode == REQUEST_CODE ){
			// 遷移先で画面変更があった場合のみ画面をリロード
			if ( resultCode == RESULT_OK ){
				// リストを読み込み表示する
				loadList();
				// 位置を設定する
				getListView().setSelectionFromTop(mListPos, mListPosY);
			}
		}
	}
	
	private void loadList(){
		// 汎用チーム登録リストの読み込み
		loadGeneralTeamList();
	}
	
	private void loadGeneralTeamList(){
		String[] result = null;
		
		try {
			// チームの登録リストをＤＢより取得し表示する
			mDb = new TagDatabase(getApplicationContext());
			if (mDb != null){
				result = mDb.getTeamNames();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When the read throws, result stays null and the previous adapter and button state
		// remain.
		if (result != null){
			mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, result);
			setListAdapter(mAdapter);
			
			// 追加ボタンの有効/無効制御
			mIbAdd.setEnabled((mAdapter.getCount() < mMaxNumOfTeams));
		}
	}
}
