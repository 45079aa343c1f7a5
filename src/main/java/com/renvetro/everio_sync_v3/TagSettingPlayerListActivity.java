/*
 * Shows and edits the list of player names either for one team or, when the team id is the tennis
 * marker, for the shared tennis player list, both read from TagDatabase. loadList() rebuilds the
 * adapter from the database after every change, caps it at a resource-defined maximum and enables
 * the add button only while there is room. The add handler saves a generated name and then
 * reloads. Tapping a name opens TagSettingPlayerInfoActivity, and on RESULT_OK the list is
 * reloaded and scrolled back to where it was.
 */
package com.renvetro.everio_sync_v3;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renvetro.everio_sync_v3.platform.database.TagDatabase;
import com.renvetro.everio_sync_v3.platform.database.TagDatabase.Player;
import com.renvetro.everio_sync_v3.platform.database.TagDatabase.Team;
import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;

import java.io.IOException;

public class TagSettingPlayerListActivity extends ListActivity {
	/// ログ用タグ
	private final static String TAG = "EVERIO " + TagSettingPlayerListActivity.class.getSimpleName();
	/// デバッグ出力フラグ
	private final static boolean D = false;
	
	/// 画面遷移（intent）のリクエストコード
	private final static int REQUEST_CODE = 0;
	
	/// テニスを示す特殊なチームID
	private final static int TENNIS_TEAMID = -1;
	
	/// 選手名の既定の接頭辞
	private final static String DEF_PLAYERNAME_GENERAL = "Player";
	/**
	 * Tennis names become "P01", "P02", … and team names "Player01", "Player02", … through the
	 * "%s%02d" format in onClick_Add.
	 */
	private final static String DEF_PLAYERNAME_TENNIS = "P";
	
	/// ー定数宣言ここまで
	
	/**
	 * @brief 画面管理のためのフィールド
	 */
	private ImageButton mIbAdd;
	/**
	 * Created lazily by loadList(), which onCreate calls, so it is set before any click handler
	 * runs unless the constructor throws.
	 */
	private TagDatabase mDb;
	/// 選手名一覧のアダプタ
	private ArrayAdapter<String> mAdapter;
	private String mTeamName;
	private int mTeamId;
	private boolean mIsTennis;
	private int mMaxNumOfPlayers;
	/**
	 * Index of the first visible row and its pixel offset, saved before opening the detail screen
	 * and restored with setSelectionFromTop on return.
	 */
	private int mListPos;
	private int mListPosY;
	
	/// ー変数宣言ここまで
	
	/**
	 * @brief Activityのライフサイクル
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_teamlist);
		setTitle(R.string.SS416);
		
		mIbAdd = (ImageButton)findViewById(R.id.ImageButton_Add);
		Intent intent = getIntent();
		if (intent != null) {
			mTeamName = intent.getStringExtra(getString(R.string.KEY_EX_TAG_TEAMNAME));
			// A missing team id falls back to the tennis marker, so such a launch shows tennis
			// players. If the intent itself is null, mTeamId keeps its field default of 0 and is
			// treated as a team.
			mTeamId = intent.getIntExtra(getString(R.string.KEY_EX_TAG_TEAMID), TENNIS_TEAMID);
		}
		
		mIsTennis = (mTeamId == TENNIS_TEAMID) ? true : false;
		
		int resId = (mIsTennis) ? R.integer.tag_max_num_of_tennisplayers : R.integer.tag_max_num_of_players_of_a_team;
		// The cap is read once here for naming in onClick_Add. loadList() reads the same resource
		// again.
		mMaxNumOfPlayers = getResources().getInteger(resId);
		
		loadList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// スリープ抑止設定
		IgnoreSleepPreference.setKeepScreen(this);
	}
	
	/**
	 * @brief OnClickリスナ
	 */
	public void onClick_Add(View view) {
		if (mAdapter == null) {
			return;
		}
		
		// 選手名を作成 
		String preName = (mIsTennis) ? DEF_PLAYERNAME_TENNIS : DEF_PLAYERNAME_GENERAL;
		String name = null;
		boolean isExists = false;
		// Picks the lowest unused number. For example, with "P01" and "P02" in the list and "P03"
		// absent, i=3 yields "P03" and the loop stops.
		for (int i = 1; i <= mMaxNumOfPlayers; i++) {
			name = String.format("%s%02d", preName, i);
			isExists = false;
			for (int j = 0; j < mAdapter.getCount(); j++) {
				if (name.equals(mAdapter.getItem(j))) {
					isExists = true;
					break;
				}	
			}
			if (!isExists) {
				break;
			}
			// Clears the candidate so that, if every number up to the cap is taken, name ends as
			// null and nothing is saved.
			name = null;
		}
		
		if ((name != null) && (mDb != null)) {
			// 選手を保存
			if (mIsTennis) {
				Player player = new Player();
				player.name = name;
				try {
					mDb.insertPlayer(player);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// 選手を追加
				try {
					Team team = null;
					String[] newPlayers = null;
					team = mDb.getTeam(mTeamId);
					String[] oldPlayers = team.getPlayersArray();
					// The new name is appended to a copy of the array one longer than before. When
					// the array already holds the cap, newPlayers stays null and the team is left
					// unchanged.
					if (oldPlayers == null || oldPlayers.length == 0) {
						newPlayers = new String[1];
					} else if (oldPlayers.length < mMaxNumOfPlayers) {
						newPlayers = new String[oldPlayers.length + 1];
						for (int i = 0; i < oldPlayers.length; i++) {
							newPlayers[i] = oldPlayers[i];
						}
					}
					if (newPlayers != null) {
						newPlayers[newPlayers.length - 1] = name;
						team.setPlayersArray(newPlayers);
						mDb.updateTeam(team);
					}
				} catch (IOException e) {
					// If getTeam returns null, team.getPlayersArray() throws. That exception is
					// caught here and the list is simply reloaded.
					e.printStackTrace();
				} catch (NullPointerException e) {
					// NOP
				}
			}
		}
		
		// リスト取得・表示
		loadList();
		// Scrolls to the last row, where a newly appended player appears.
		getListView().setSelection(mAdapter.getCount() - 1);
	}
	
	/**
	 * @brief ListViewのListenerと通知されるメソッド
	 */
	@Override
	protected void onListItemClick(android.widget.ListView l, View v, int position, long id) {
		String name = (String) l.getAdapter().getItem(position);
		
		// Team players are always removable. In the tennis list only positions 4 and up are, so
		// the first four entries (positions 0–3) are kept.
		toPlayerInfoActivity(name, position, (!mIsTennis || 4 <= position));
	};
	
	/**
	 * @brief 別のActivityに移動する
	 */
	private void toPlayerInfoActivity(String name, int line, boolean isRemovable) {
		// ListViewの位置を記憶
		if (getListView().getCount() > 0) {
			mListPos = getListView().getFirstVisiblePosition();
			// Top of the first attached child, giving the pixel offset of the first visible row.
			// The count check above keeps getChildAt(0) from being asked of an empty list.
			mListPosY = getListView().getChildAt(0).getTop();
		}
		
		Intent intent = new Intent(this, TagSettingPlayerInfoActivity.class);
		// Copies all extras of this screen's intent, such as the team name and id, so the detail
		// screen sees the same team along with the player fields below.
		intent.putExtras(getIntent());
		intent.putExtra(getString(R.string.KEY_EX_TAG_PLAYERNAME), name);
		intent.putExtra(getString(R.string.KEY_EX_TAG_PLAYERINDEX), line);
		intent.putExtra(getString(R.string.KEY_EX_TAG_ISREMOVABLE), isRemovable);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * @brief 他のActivityから戻った際に呼び出される
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				loadList();
				if (getListView().getCount() > 0) {
					getListView().setSelectionFromTop(mListPos, mListPosY);
				}
			}
		}
	}
	
	/**
	 * @brief 選手名のリストを読み込む
	 */
	private void loadList() {
		String[] players = null;
		try {
			if (mDb == null) {
				mDb = new TagDatabase(getApplicationContext());
			}
			if (mDb != null) {
				if (mIsTennis) {
					players = mDb.getPlayerNames();
				} else {
					Team team = mDb.getTeam(mTeamId);
					if (team != null) {
						players = team.getPlayersArray();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 上限の処理
		// ※アクティビティに渡される競技データ項目数は上限数に合わせて出力してあるため、
		//   上限チェックはいらない気もするが一応必要としておく。
		int resId = (mIsTennis) ? R.integer.tag_max_num_of_tennisplayers : R.integer.tag_max_num_of_players_of_a_team;
		int max = getResources().getInteger(resId);
		
		int count = 0;
		if (players == null) {
			count = 0;
		} else if(players.length <= max) {
			// Clamps the number shown to the cap. For example, with a cap of 10 and 12 stored
			// names, only the first 10 are listed.
			count = players.length;
		} else {
			count = max;
		}
		
		// リスト表示
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (int i = 0; i < count; i++) {
			mAdapter.add(players[i]);
		}
		// With the adapter rebuilt, the add button that follows is disabled once count reaches the
		// cap.
		setListAdapter(mAdapter);
		
		// 選手追加ボタンの処理
		mIbAdd.setEnabled((count < max) ? true : false);
	}

}
