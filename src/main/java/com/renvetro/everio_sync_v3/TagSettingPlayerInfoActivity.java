/*
 * Edits or deletes one player in one of two modes chosen by the team id extra. In tennis mode (id
 * -1, also the default) players are stored by name as database player records; in team mode they
 * are entries at a given index of a team's players array. onCreate loads or builds the player and
 * keeps an unmodified copy in mPlayer_Original, which save and delete use to find the old name.
 * The single list row shows the name; tapping it opens a text input dialog whose result updates
 * the player, the row and the save button. Save and delete write to TagDatabase, also update
 * tennis names chosen in local preferences, and return RESULT_OK.
 */
package com.renvetro.everio_sync_v3;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.platform.database.TagDatabase;
import com.renvetro.everio_sync_v3.platform.dialog.TagTextInputDialog;
import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;
import com.renvetro.everio_sync_v3.platform.preference.TagPreferenceManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * プレイヤー詳細情報画面の実装
 */
public class TagSettingPlayerInfoActivity extends ListActivity {

    private static final String TAG = "EVERIO TagSettingPlayerInfoActivity";

    private static final boolean D = false;

    /**
     * Team id that selects tennis mode; it is also the default when the team id extra is absent.
     */
    private static final int TENNIS_TEAMID = -1;

    private Button mBtDel;
    private Button mBtSave;

    private int                         mTeamId;

    /**
     * Position of the player inside the team's players array; used only in team mode, and 0 when
     * the extra is absent.
     */
    private int                         mPlayerIndex;

    private TagDatabase                 mDb;

    // データベースから取得したデータのキャッシュ
    private TagDatabase.Player          mPlayer;
    /**
     * Snapshot taken in onCreate before any edit. Its name is the one matched in preferences and
     * allowed by the save check, while mPlayer carries the edits.
     */
    private TagDatabase.Player          mPlayer_Original;

    /**
     * All player names in the database, loaded only in tennis mode; used to block a rename to a
     * name that already exists.
     */
    private String[]                    mTennisPlayerList;

    private PlayerInfoAdapter   mPlayerInfoAdapter;

    private boolean mIsTennis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(D) Log.d(TAG, "+++ ON CREATE +++");

        super.onCreate(savedInstanceState);

        // xmlとの紐付け
        setContentView( R.layout.tag_teaminfo );
        setTitle( R.string.SS416 );

        //画面との紐付け
        mBtDel      = (Button)findViewById( R.id.Button_Delete             );
        mBtSave     = (Button)findViewById( R.id.Button_Save             );

        // "選手/チーム設定画面"から選択された選手(編集を含む)のインデックスとその選手のチームIDを取得します
        String playerName = null;
        boolean isRemovable = false;

        Intent intent = getIntent();
        if (intent != null) {
            playerName = intent.getStringExtra(getString(R.string.KEY_EX_TAG_PLAYERNAME));
            mPlayerIndex  = intent.getIntExtra(getString(R.string.KEY_EX_TAG_PLAYERINDEX), 0 );
            mTeamId       = intent.getIntExtra(getString(R.string.KEY_EX_TAG_TEAMID), TENNIS_TEAMID);
            isRemovable     = intent.getBooleanExtra(getString(R.string.KEY_EX_TAG_ISREMOVABLE), false);
        }

        // 選択された選手のINDEXとチームIDから選択された選手の基本情報を取得します
        mIsTennis = (mTeamId == TENNIS_TEAMID);
        if (mIsTennis) {
            // テニスかつNEWPLAYERの場合は"null"
            mPlayer = getPlayer(playerName);
        }

        if (mPlayer == null) {
            mPlayer = new TagDatabase.Player();
            mPlayer.name = playerName;
        }

        // The copy is taken before any edit, so it keeps the name as first shown.
        mPlayer_Original = mPlayer.copy();

        if (mIsTennis) {
            mTennisPlayerList = getTennisPlayerList();
        }

        // 削除可能かどうかの設定。
        mBtDel.setEnabled(isRemovable);
        // Save starts disabled for an empty name, or for a tennis name already held by another
        // player.
        mBtSave.setEnabled(isSaveButtonEnabled());

        // 一覧用アダプタの生成
        mPlayerInfoAdapter = new PlayerInfoAdapter(this);
        String p = getString(R.string.SS448);
        // The adapter holds exactly one row, position 0, which onListItemClick and the dialog
        // listener address directly.
        mPlayerInfoAdapter.add(new Info(p, mPlayer.name));
        setListAdapter(mPlayerInfoAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        //スリープしないようにFlag設定
        IgnoreSleepPreference.setKeepScreen( this );

    }

    /**
     * 「削除」ボタンが押下された際の処理
     * @param view
     *  押下されたView
     */
    public void onClick_Delete(View view){
        if ( mDb == null )      mDb = new TagDatabase( getApplicationContext() );
        if ( mDb == null )      return;

        try {
            if (mIsTennis) {
                // テニスの場合は"Players"テーブルから削除します
                mDb.deletePlayer(mPlayer_Original);

                // ローカル設定で選択されている場合はそれを未選択に戻します
                if( mPlayer_Original.name != null )
                {
                    if( TagPreferenceManager.getIsTennisDoubles( this ) == false )
                    {
                        // シングルス（チーム名）
                        for ( int i = 0 ; i < 2 ; ++i )
                        {
                            if ( mPlayer_Original.name.equals( TagPreferenceManager.getLocalTeamName( this, i ) ) )
                            {
                                TagPreferenceManager.setLocalTeamName( this, i, null );
                            }
                        }
                    }
                    else
                    {
                        // ダブルス（プレイヤー名）
                        for ( int i = 0 ; i < 4 ; ++i )
                        {
                            if ( mPlayer_Original.name.equals( TagPreferenceManager.getLocalTennisPlayer( this, i ) ) )
                            {
                                TagPreferenceManager.setLocalTennisPlayer( this, i, null );
                            }
                        }
                    }
                }
            } else {
                // テニス以外の場合は該当のPlayers配列から削除します
                TagDatabase.Team team = mDb.getTeam(mTeamId);
                if (team != null) {
                    String[] players = team.getPlayersArray();
                    // An index at or past the end leaves the team unchanged, but the screen still
                    // closes with RESULT_OK.
                    if (players != null && mPlayerIndex < players.length) {
                        String[] players2 = null;

                        // 選択されたプレイヤーを削除します
                        if (players.length > 1) {
                            // Entries before the index are copied as they are, and later ones
                            // shift down one place. For {A, B, C} and index 1, the first loop
                            // copies A and the second copies C into slot 1, giving {A, C}.
                            players2 = new String[players.length - 1];

                            for (int i = 0; i < mPlayerIndex; i++){
                                players2[i] = players[i];
                            }

                            for (int i = mPlayerIndex; i < players2.length; i++){
                                players2[i] = players[i + 1];
                            }
                        } else {
                            // 選択されたプレイヤーが最後の一人の場合はリストを空にします
                            players2 = null;
                        }
                        // Removing the last player stores null rather than an empty array.
                        team.setPlayersArray(players2);

                        // データベース内の"チーム-プレイヤー"情報(Teamsテーブル内のPlayers列)を更新します
                        mDb.updateTeam(team);
                    }
                }
            }

            setResult(Activity.RESULT_OK);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 「保存」ボタンが押下された際の処理
     * @param view
     *  押下されたView
     */
    public void onClick_Save(View view){

        //保存ボタンが押されたのでデータベースへ保存する。
        if ( mDb == null )      mDb = new TagDatabase( getApplicationContext() );
        if ( mDb == null )      return;
        if ( mPlayer == null )  return;

        try {
            if (mIsTennis) {
                // テニス選手とチーム名は同じテーブル(Players)に同じ文字列として保存されます

                // 1.選手情報を更新します
                mDb.updatePlayer(mPlayer);

                // 2.ローカル設定で選択されている名前も変更後の名前に更新します
                if( mPlayer_Original.name != null )
                {
                    // Each preference slot that still holds the old name gets the new one, so the
                    // chosen names follow the rename. A new player has no original name and
                    // changes no slots.
                    if( TagPreferenceManager.getIsTennisDoubles( this ) == false )
                    {
                        // シングルス（チーム名）
                        for ( int i = 0 ; i < 2 ; ++i )
                        {
                            if ( mPlayer_Original.name.equals( TagPreferenceManager.getLocalTeamName( this, i ) ) )
                            {
                                TagPreferenceManager.setLocalTeamName( this, i, mPlayer.name );
                            }
                        }
                    }
                    else
                    {
                        // ダブルス（プレイヤー名）
                        for ( int i = 0 ; i < 4 ; ++i )
                        {
                            if ( mPlayer_Original.name.equals( TagPreferenceManager.getLocalTennisPlayer( this, i ) ) )
                            {
                                TagPreferenceManager.setLocalTennisPlayer( this, i, mPlayer.name );
                            }
                        }
                    }
                }
            } else {
                // テニス以外の場合は該当のPlayers配列のデータを更新します
                TagDatabase.Team team = mDb.getTeam(mTeamId);
                if (team != null) {
                    String[] players = team.getPlayersArray();
                    if (players != null && mPlayerIndex < players.length) {
                        // The array from getTeam is changed in place at mPlayerIndex and written
                        // back, replacing only that entry.
                        players[mPlayerIndex] = mPlayer.name;
                        team.setPlayersArray(players);

                        // データベース内の"チーム-プレイヤー"情報(Teamsテーブル内のPlayers列)を更新します
                        mDb.updateTeam(team);
                    }
                }
            }

            // A failed write throws before this point, so an IOException leaves the screen open
            // with no result and no message.
            setResult(Activity.RESULT_OK);
            finish();
        } catch (IOException e) {
        }
    }

    // 一覧選択時の反応
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Only row 0, the name, exists, so any other position does nothing.
        switch (position) {
        case 0:
            showDialog(DialogId.EDIT);
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
        case DialogId.EDIT:
            dialog = createDialogEdit();
            break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case DialogId.EDIT:
            TagTextInputDialog dlg = (TagTextInputDialog)dialog;
            // Runs before each showing, so the input starts from the current, possibly already
            // edited, name.
            dlg.onPrepare(mPlayer.name, null);
            break;
        }
    }

    /**
     * 一覧の項目情報
     */
    private static class Info {
        String  text1;
        String  text2;
        Info(String text1, String text2) {
            this.text1 = text1;
            this.text2 = text2;
        }
    }

    /**
     * 一覧用のアダプタ
     */
    private static class PlayerInfoAdapter extends ArrayAdapter<Info> {
        private LayoutInflater mInflater;

        public PlayerInfoAdapter(Context context) {
            super(context, 0, new ArrayList<Info>());

            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated from the platform two-line layout only when no recycled view
                // is given.
                convertView = mInflater.inflate(android.R.layout.simple_list_item_2, null);
            }

            TextView tv1 = (TextView)convertView.findViewById(android.R.id.text1);
            TextView tv2 = (TextView)convertView.findViewById(android.R.id.text2);
            // The hint shows in the second line while the name is null or empty.
            tv2.setHint(R.string.SS364);

            Info info = getItem(position);
            tv1.setText(info.text1);
            tv2.setText(info.text2);

            return convertView;
        }
    }

    /**
     * ダイアログIDの一覧
     */
    private interface DialogId {
        /**
         * 編集ダイアログ用のID
         */
        int EDIT = 0;
    }

    /**
     * 編集ダイアログを生成します
     *
     * @return
     *  編集ダイアログ
     */
    private Dialog createDialogEdit() {
        TagTextInputDialog.OnDecideListener listener = new TagTextInputDialog.OnDecideListener() {
            @Override
            public void OnDecide(TagTextInputDialog dialog, String text, String text2) {
                // Only the in-memory player changes here; the database is written when Save is
                // pressed.
                mPlayer.name = text;

                // Row 0 is edited in place and the adapter is notified, so the list redraws with
                // the new name.
                mPlayerInfoAdapter.getItem(0).text2 = text;
                mPlayerInfoAdapter.notifyDataSetChanged();
                mBtSave.setEnabled(isSaveButtonEnabled());
            }
        };
        int length = TagSettingPlayerInfoActivity.this.getResources().getInteger(R.integer.tag_max_length_playername);
        Dialog dialog = new TagTextInputDialog(this, length);
        ((TagTextInputDialog)dialog).setTitle( R.string.SS448 );
        ((TagTextInputDialog)dialog).setOnDecideListener(listener);
        return dialog;
    }

    /**
     * DBのplayersテーブルから該当プレイヤーの情報を取得します
     * @param name 選手名
     * @return データベース内に名前に該当するプレイヤーが存在すればPlayerインスタンスを返します。
     * 存在しなければnullが返ります。
     */
    private TagDatabase.Player getPlayer(String name) {
        // The database helper is created on first use and then shared by the lookups and both
        // button handlers.
        if ( mDb == null ) {
            mDb = new TagDatabase(getApplicationContext());
        }
        TagDatabase.Player player = null;
        if ( mDb != null ) {
            try {
                // An IOException is swallowed and gives null, the same as an unknown name, so
                // onCreate then treats the player as new.
                player = mDb.getPlayer(name);
            } catch (IOException e) {
            }
        }

        return player;
    }

    /**
     * DBのplayersテーブルから全選手リストを取得します
     * @return String 選手名/チーム名の配列
     */
    private String[] getTennisPlayerList() {
        if ( mDb == null ) {
            mDb = new TagDatabase(getApplicationContext());
        }

        String[] list = null;
        if ( mDb != null ) {
            try {
                // On IOException the list stays null, and the duplicate-name check then finds no
                // match.
                list = mDb.getPlayerNames();
            } catch (IOException e) {
            }
        }

        return list;
    }

    /**
     * 共通テーブルに同じ名前の選手がいるかどうかを判定します。
     * @param name 選手名
     * @return boolean 共通テーブル内かどうか
     */
    private boolean isContainsPlayerName(String name) {

        // テニスかつ選手リスト（すべての共通選手データ）内に含まれる選手の場合
        if (mIsTennis && mTennisPlayerList != null) {
            // The comparison is exact and case-sensitive, so names that differ only in case count
            // as different.
            for (String s : mTennisPlayerList) {
                if (s.equals(name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Save needs a non-empty name that no other tennis player holds, though keeping the original
     * name is allowed. Example: with original A and list {A, B}, renaming to B disables save,
     * while A or C enables it. In team mode the list is null, so only the empty-name check
     * applies.
     */
    private boolean isSaveButtonEnabled() {
        if (mPlayer == null) {
            return false;
        } else if (mPlayer.name == null || mPlayer.name.equals("")) {
            return false;
        } else if (isContainsPlayerName(mPlayer.name)) {
            if (mPlayer.name.equals(mPlayer_Original.name)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }
}
