/*
 * Edits one stored team's name and color, deletes the team, or opens that team's player list.
 * onCreate loads the team named in the launching intent into mTeamOriginal and makes a working
 * copy in mTeamCurrent. It then fills a two-row list: row 0 is the name and row 1 is the color.
 * The name and color dialogs write into both the working copy and those rows. Save starts from the
 * original team, overlays only name and color, updates the database and renames any matching
 * local-team slot; Delete removes the team and clears such slots. Both report RESULT_OK and
 * finish, but an IOException leaves the screen open.
 */
package com.renvetro.everio_sync_v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.platform.data.CssColor;
import com.renvetro.everio_sync_v3.platform.database.TagDatabase;
import com.renvetro.everio_sync_v3.platform.dialog.TagTextInputDialog;
import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;
import com.renvetro.everio_sync_v3.platform.preference.TagPreferenceManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * タグ設定チーム/チーム情報画面
 */
public class TagSettingTeamInfoActivity extends ListActivity {
	/** Log cat tag */ 
	private static final String TAG = "EVERIO TagSettingTeamInfoActivity";
	/** debug output */
	private static final boolean D = false;
	
	/** 選手リスト設定画面起動時のリクエストコード */
	private static final int REQUEST_CODE = 0;
	
	/**
	 * Kept as fields so the grid's click listener can read the tapped cell and dismiss the dialog
	 * that holds the grid.
	 */
	private GridView mDlg_GvColor;
	private AlertDialog mDlg_Color;
	
	private TeamInfoAdapter mTeamInfoAdapter;
	
	private TagDatabase mDb;
	/**
	 * mTeamOriginal stays as loaded and is the base for saving and the name that local-team slots
	 * are matched against; mTeamCurrent collects the unsaved edits.
	 */
	private TagDatabase.Team mTeamOriginal;
	private TagDatabase.Team mTeamCurrent;
	/**
	 * Read once here; isSaveButtonEnabled uses it to reject a name already taken by another team.
	 */
	private String[] mTeamList;
	private Button mBtDel;
	private Button mBtSave;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tag_teaminfo);
		
		setTitle(R.string.SS302);
		
		mBtDel = (Button)findViewById(R.id.Button_Delete);
		mBtSave = (Button)findViewById(R.id.Button_Save);
		
		// 起動インテントからパラメータを取得する
		String teamOriginName = null;
		boolean isEnableDelete = false;
		Intent getIntent = getIntent();
		if (getIntent != null){
			// Without this extra the name stays null, and getTeam then returns an empty Team for
			// the screen to edit.
			teamOriginName = getIntent.getStringExtra(getString(R.string.KEY_EX_TAG_TEAMNAME));
			isEnableDelete = getIntent.getBooleanExtra(getString(R.string.KEY_EX_TAG_ISREMOVABLE), false);
		}
		
		// 変数初期化
		mTeamOriginal = getTeam(teamOriginName);
		// The dialogs change only the working copy, so the original is still available for the
		// duplicate-name check and as the base on save.
		mTeamCurrent = mTeamOriginal.copy();
		mTeamList = getTeamList();
		
		// ウィジット設定
		mBtDel.setEnabled(isEnableDelete);
		// A name the team already had passes the duplicate check, so an unchanged nonblank name
		// starts with Save enabled.
		mBtSave.setEnabled(isSaveButtonEnabled());
		
		// 画面更新
		mTeamInfoAdapter = new TeamInfoAdapter(this);
		// Row indices matter: onListItemClick, onPrepareDialog and both dialog listeners address
		// the name as item 0 and the color as item 1.
		mTeamInfoAdapter.add(new Info(getString(R.string.SS301), mTeamCurrent.name, getString(R.string.SS364)));
		mTeamInfoAdapter.add(new Info(getString(R.string.SS299), mTeamCurrent.color, getString(R.string.SS365)));
		setListAdapter(mTeamInfoAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// スリープ抑止
		IgnoreSleepPreference.setKeepScreen(this);
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// 選手リスト設定画面から戻った場合
		// 選手リスト更新を反映するためDBからチーム情報を取得する
		mTeamOriginal = getTeam(mTeamOriginal.name);
		// Only the player list is taken from the reloaded team, so unsaved name and color edits in
		// mTeamCurrent survive the return; this runs for every request and result code.
		mTeamCurrent.players = mTeamOriginal.players;
	}
	
	public void onClick_Delete(View view) {
		// DB接続
		if (mDb == null) {
			mDb = new TagDatabase(getApplicationContext());
		}
		if (mDb != null){
			try {
				mDb.deleteTeam(mTeamOriginal);
				
				// 対象チームがローカルチームの場合ローカルチーム設定を削除する
				if (mTeamOriginal.name != null){
					// Two local-team preference slots exist, indices 0 and 1; each is checked
					// because the same name could be stored in either.
					for (int idx_team = 0; idx_team < 2; idx_team++){
						if ( mTeamOriginal.name.equals(TagPreferenceManager.getLocalTeamName(this, idx_team)) ){
							TagPreferenceManager.setLocalTeamName(this, idx_team, null);
						}
					}
				}
				
				// 結果通知
				setResult(RESULT_OK);
				
				// 画面終了
				finish();
			}
			catch (IOException ioe){
			}
		}
	}
	
	public void onClick_Save(View view) {
		// DB接続
		if (mDb == null) {
			mDb = new TagDatabase(getApplicationContext());
		}
		if (mDb != null){
			try {
				// チーム名と色以外はオリジナルのDB値を引き継ぐ
				TagDatabase.Team teamNew = mTeamOriginal.copy();
				teamNew.name = mTeamCurrent.name;
				teamNew.color = mTeamCurrent.color;
				
				mDb.updateTeam(teamNew);
				
				// 対象チームがローカルチームの場合ローカルチーム設定を更新する
				if (mTeamOriginal.name != null){
					for (int idx_team = 0; idx_team < 2; idx_team++){
						// Slots are matched on the old name, which is what the preference still
						// holds, and rewritten to the new name so a renamed local team stays
						// selected.
						if ( mTeamOriginal.name.equals(TagPreferenceManager.getLocalTeamName(this, idx_team)) ){
							TagPreferenceManager.setLocalTeamName(this, idx_team, mTeamCurrent.name);
						}
					}
				}
				
				// 結果通知
				setResult(RESULT_OK);
				
				// 画面終了
				finish();
			}
			catch (IOException ioe){
			}
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (position == 0){
			// チーム名編集ダイアログ表示
			showDialog(DialogId.EDIT);
		}
		else if (position == 1){
			// チーム色設定ダイアログ表示
			showDialog(DialogId.COLOR);
		}
		else if (position == 2){
			// 選手リスト設定画面を表示
			Intent intent_ps = new Intent(this, TagSettingPlayerListActivity.class);
			intent_ps.putExtra(getString(R.string.KEY_EX_TAG_TEAMNAME), mTeamOriginal.name);
			intent_ps.putExtra(getString(R.string.KEY_EX_TAG_TEAMID), mTeamOriginal.teamId);
			
			// On return, onActivityResult reloads the team to pick up player changes.
			startActivityForResult(intent_ps, REQUEST_CODE);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		
		// With managed dialogs this runs once per id; later showDialog calls reuse the same
		// Dialog, which is why onPrepareDialog refreshes its contents.
		switch (id) {
		case DialogId.EDIT:
			dlg = createDialogEdit();
			break;
			
		case DialogId.COLOR:
			dlg = createDialogColor();
			break;
		}
		
		return dlg;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DialogId.EDIT:
			// The edit field is prefilled from row 0 each time it opens, so it shows the latest
			// unsaved name rather than the stored one.
			Info pnInfo = mTeamInfoAdapter.getItem(0);
			((TagTextInputDialog)dialog).onPrepare(pnInfo.text2,null);
			break;
		}
	}
	
	
	private Dialog createDialogEdit() {
		TagTextInputDialog.OnDecideListener listener = new TagTextInputDialog.OnDecideListener() {
			@Override
			public void OnDecide(TagTextInputDialog thiz, String text, String description) {
				// チーム名を更新
				mTeamCurrent.name = text;
				// Row 0 is changed along with mTeamCurrent so the list and the next prefill both
				// show the entered name.
				Info teamNameInfo = mTeamInfoAdapter.getItem(0);
				teamNameInfo.text2 = text;
				
				// リスト表示更新
				mTeamInfoAdapter.notifyDataSetChanged();
				
				// 保存ボタンの表示制御
				mBtSave.setEnabled(isSaveButtonEnabled());
			}
		};
		
		// Upper limit on team name length, read from resources and enforced by the input dialog.
		int maxLength = getResources().getInteger(R.integer.tag_max_length_teamname);
		final TagTextInputDialog dlg_edit = new TagTextInputDialog(TagSettingTeamInfoActivity.this,maxLength);
		dlg_edit.setTitle(R.string.SS301);
		dlg_edit.setOnDecideListener(listener);

		return dlg_edit;
	}

	private Dialog createDialogColor() {
		// クリックリスナー
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Cells hold the ColorUnit entries built by getColorList.
				ColorUnit unit = (ColorUnit) mDlg_GvColor.getItemAtPosition(position);

				// リスト内容更新
				mTeamCurrent.color = unit.cssName;
				// Save is not rechecked here because isSaveButtonEnabled depends only on the name.
				Info colorInfo = mTeamInfoAdapter.getItem(1);
				colorInfo.text2 = unit.cssName;
				mTeamInfoAdapter.notifyDataSetChanged();
				
				// ダイアログ消去
				mDlg_Color.dismiss();
			}
		};
		
		// カラーセル
		mDlg_GvColor = new GridView(this);
		mDlg_GvColor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Four colors per row with 10 pixels between cells.
		mDlg_GvColor.setNumColumns(4);
		mDlg_GvColor.setVerticalSpacing(10);
		mDlg_GvColor.setHorizontalSpacing(10);
		mDlg_GvColor.setAdapter( new ColorAdapter(this, 0, getColorList()) );
		mDlg_GvColor.setOnItemClickListener(listener);
		
		// テーマカラー選択ダイアログ
		mDlg_Color = new AlertDialog.Builder(this)
						.setTitle(R.string.SS299)
						.setView(mDlg_GvColor)
						.create();
		
		return mDlg_Color;
	}
	
	/** DB情報取得をする */
	private TagDatabase.Team getTeam(String pTeamName){
		// This empty Team is what callers get when the name is null or the lookup throws
		// IOException.
		TagDatabase.Team result = new TagDatabase.Team();
		
		// DB接続
		if (mDb == null) {
			mDb = new TagDatabase(getApplicationContext());
		}
		
		// チームを取得する
		if (pTeamName != null && mDb != null){
			try {
				result = mDb.getTeam(pTeamName);
			}
			catch (IOException ioe){
			}
		}
		
		return result;
	}
	
	/** DB情報取得をする */
	private String[] getTeamList(){
		// Stays null if getTeamNames throws; isContainsTeamName then treats the list as empty.
		String[] result = null;
		
		// DB接続
		if (mDb == null) {
			mDb = new TagDatabase(getApplicationContext());
		}
		
		// 既存チームのリストを取得する
		if (mDb != null){
			try {
				result = mDb.getTeamNames();
			}
			catch (IOException ioe){
			}
		}
		
		return result;
	}
	
	/** 引数に渡された名前がリストに含まれているかチェックする */
	private boolean isContainsTeamName(String pName){
		boolean result = false; 
		
		if (mTeamList != null){
			for (String name : mTeamList){
				// Exact, case-sensitive comparison, so "team01" does not clash with "TEAM01".
				if (name.equals(pName)){
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	/** 保存ボタンを有効にするかIsEnabledを返す */
	private boolean isSaveButtonEnabled(){
		// Example with stored teams TEAM01 and TEAM02 while editing TEAM01: "TEAM02" disables Save
		// because it belongs to another team, "TEAM01" enables it as the team's own name, and ""
		// or null disables it.
		return ( mTeamCurrent.name != null
				&& !mTeamCurrent.name.equals("")
				&& (!isContainsTeamName(mTeamCurrent.name)
					|| mTeamCurrent.name.equals(mTeamOriginal.name)
						));
	}
	

	/**
	 * カラー選択部
	 */
	
	/** カラーコード取得・リスト値チェック済の色名リストを返す */
	private ColorUnit[] getColorList(){
		ArrayList<ColorUnit> resultList = new ArrayList<ColorUnit>();
		// Each recommended name is parsed; names that parse to Color.TRANSPARENT or throw
		// IllegalArgumentException are left out of the grid.
		String[] stringArray = CssColor.getRecommendColorNames();
		for ( String name : stringArray ){
			try {
				int color = CssColor.parseColor(name);
				if (color != Color.TRANSPARENT){
					ColorUnit unit = new ColorUnit();
					unit.cssName = name;
					unit.drawable = CssColor.getTeamBoardBgDrawable(color, 4.0F);
					// Text color is picked for contrast: white on a dark background, black on a
					// light one.
					unit.textColor = (CssColor.isDark(color) ? Color.WHITE : Color.BLACK);
					resultList.add(unit);
				}
			}
			catch (IllegalArgumentException iae){
				continue;
			}
		}

		return resultList.toArray(new ColorUnit[0]);
	}	
	
	/**
	 * チーム情報表示アダプター
	 */
	private static class TeamInfoAdapter extends ArrayAdapter<Info> {
		private LayoutInflater mInflater;
		
		public TeamInfoAdapter(Context context) {
			super(context, 0, new ArrayList<Info>());
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows arrive as convertView, so inflation happens only for new rows.
				convertView = mInflater.inflate(android.R.layout.simple_list_item_2, null);
			}
			
			TextView lrTextView1 = (TextView)convertView.findViewById(android.R.id.text1);
			TextView lrTextView2 = (TextView)convertView.findViewById(android.R.id.text2);
			
			Info item = getItem(position);
			
			lrTextView1.setText(item.text1);
			lrTextView2.setText(item.text2);
			// The hint shows only while text2 is empty, for example when a team has no color set.
			lrTextView2.setHint(item.hint);
			
			return convertView;
		}
	}
	/**
	 * チーム情報項目クラス
	 */
	private static class Info {
		String text1;
		String text2;
		String hint;
		
		Info(String text1, String text2, String hint){
			this.text1 = text1;
			this.text2 = text2;
			this.hint = hint;
		}
	}
	
	/**
	 * カラー選択アダプター
	 */
	private static class ColorAdapter extends ArrayAdapter<ColorUnit> {
		private LayoutInflater mInflater;
		
		public ColorAdapter(Context context, int textViewResourceId, ColorUnit[] objects) {
			// The textViewResourceId argument is not used; getView inflates its own layout.
			super(context, 0, objects);
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			
			if (convertView == null) {
			    view = mInflater.inflate(R.layout.tag_colorselect_item, null);
			    
			    holder = new ViewHolder();
			    holder.background = (LinearLayout)view.findViewById(R.id.LinearLayout_Background);
			    holder.text = (TextView)view.findViewById(R.id.TextView_Text);
			    
			    // The holder is stored in the view's tag so recycled cells skip the findViewById
			    // lookups.
			    view.setTag(holder);
			}
			else {
				view = convertView;
				holder = (ViewHolder)view.getTag();
			}
			
			ColorUnit item = getItem(position);
			if (item != null){
				holder.background.setBackgroundDrawable(null);
				holder.background.setBackgroundDrawable(item.drawable);
				holder.text.setTextColor(item.textColor);
				holder.text.setText(item.cssName);
			}
			
			return view;
		}
		
		private static class ViewHolder {
			public LinearLayout background;
			public TextView text;
		}
	}
	
	private static class ColorUnit {
		public String cssName;
		public Drawable drawable;
		public int textColor;
	}
	
	/**
	 * Ids passed to showDialog and dispatched in onCreateDialog and onPrepareDialog.
	 */
	private interface DialogId {
		public static final int EDIT = 0;
		public static final int COLOR = 1;
	}
}
