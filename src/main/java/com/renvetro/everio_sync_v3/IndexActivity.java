/*
 * Shows the camera's media index as a list and lets the user act on its entries. It opens a video
 * for selection, sends one i-frame or MP4 clip to download, or checks several still images and
 * sends them to DownloadActivity together. onCreate builds the Remocon, the Database, the
 * MediaIndex and the list adapter. actionServiceConnected reads the service state, may redirect to
 * the download or preview screen, and otherwise points the HTTP clients at the camera and starts
 * MediaIndex, whose callbacks post rows onto the UI handler. Camera broadcasts pass through
 * actionCameraStatus, which restarts the index when the mode changes. Static still_chice/rotate
 * and SaveData carry still-selection mode across a configuration change.
 */
package com.renvetro.everio_sync_v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetro.everio_sync_v3.middle.MediaIndex;
import com.renvetro.everio_sync_v3.middle.Remocon;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.database.Database;
import com.renvetro.everio_sync_v3.platform.database.MediaData;
import com.renvetro.everio_sync_v3.platform.http.ConnectInfo;
import com.renvetro.everio_sync_v3.platform.http.HttpClientInputStream;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.widget.BaseRemoconView;
import com.renvetro.everio_sync_v3.platform.widget.IndexFooterView;
import com.renvetro.everio_sync_v3.platform.widget.IndexHeaderView;
import com.renvetro.everio_sync_v3.platform.widget.IndexTransFooterView;
import com.renvetro.everio_sync_v3.platform.widget.MediaIndexAdapter;
import com.renvetro.everio_sync_v3.platform.widget.MediaSelectHeaderView;

import java.io.IOException;
import java.util.ArrayList;

public class IndexActivity extends CustomListActivity{

	private static final boolean D = false;
	private static final String TAG = "EVERIO IndexActivity";
	private static final String ANONYMOUSE = "Anonymouse";

	public final static String BASE = IndexActivity.class.getName();
	/**
	 * Intent extra read into cam_mode in onCreate; onResume tags the header with the MP4 record
	 * code only when this extra equals "MonitorMP4Rec", and with the plain record code otherwise.
	 */
	public final static String KEY_MONITOR_MODE = BASE + "key_monitor_mode";

	/**
	 * Holds only CameraService1.ACTION; it is registered in actionServiceConnected, and only after
	 * actionFirstCameraStatus accepts the camera mode.
	 */
	private final IntentFilter filter = new IntentFilter();

	/**
	 * httpControl is shared by Remocon and MediaIndex, while httpData goes only to MediaIndex;
	 * both are init'd in onResume, deinit'd in onPause and given their target in
	 * applyHttpSettings.
	 */
	private final HttpClientString httpControl = new HttpClientString();
	private final HttpClientInputStream httpData = new HttpClientInputStream();
	private Remocon remocon;

	private MediaIndex mediaIndex;
	private Database db;
	private MediaIndexAdapter adapter;

	private ProgressBar progressBar;
	private TextView progressText;
	private ProgressBar index_progressBar;
	/**
	 * Keeps setTitleProgress to one call per index run; it is cleared when the run finishes, fails
	 * or the activity pauses.
	 */
	private boolean titleProgressFlag;

	/**
	 * Created during construction on the main thread, so the Runnables posted by the MediaIndex
	 * and Remocon callbacks touch views on the UI thread.
	 */
	private final Handler handler = new Handler();	// UIスレッド用ハンドラ

	private final int REMOCOUNT = 2;
	/**
	 * Slot 0 is the footer and slot 1 the header, or the footer again when the layout has no
	 * header; the array is handed to Remocon as is.
	 */
	private final BaseRemoconView[] remoViews = new BaseRemoconView[REMOCOUNT];
	private IndexFooterView indexfooterView;
	private IndexHeaderView indexhederview;
	private String cam_mode;

	/**
	 * down_date and down_index are stored by onListItemClick for an i-frame/MP4 item and read by
	 * the TRANS_IFRAME dialog's positive button; being static they are shared by every instance.
	 */
	private static String down_date;
	private static int down_index;
	private static int down_duration;

	private IndexTransFooterView indexTransfooterView;
	private MediaSelectHeaderView indexselectView;
	private SaveData data;
	/**
	 * Snapshot returned from onRetainNonConfigurationInstance: the selection flag and the
	 * adapter's per-row check list, replayed by onCreate and onIndexProgress after a recreate.
	 */
	public class SaveData {
		public boolean still_chice;
		public ArrayList<Boolean> chk_list;
		public SaveData(boolean _still_chice, ArrayList<Boolean> _chk_list ) {
				still_chice = _still_chice;
				chk_list = _chk_list;
			}
	};
	private TextView trans_num_text_numerator;
	private TextView trans_num_text_denominato;
	/**
	 * Both stay null until the service reports a camera status; actionFirstCameraStatus rejects a
	 * null in either.
	 */
	private String currentMode;
	private String currentFormat;
	/**
	 * still_chice is true while still-image checkbox mode is active; rotate tells onResume to
	 * rebuild that mode. Each navigation away from the screen clears both.
	 */
	private static boolean still_chice = false;
	private static boolean rotate = false;
	@Override
	public void onCreate( Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Non-null only when the previous instance retained a SaveData; on a fresh launch rotate
		// keeps its static value.
		data = (SaveData)getLastNonConfigurationInstance();
		if( data != null ){
			rotate = data.still_chice;
		}

		//CameraServiceのブロードキャストのみを登録
		filter.addAction(CameraService1.ACTION);

		// フッター用ビューを保存
		indexfooterView = (IndexFooterView)findViewById(R.id.media_index_view_footer);
		// remoViews用ビュー登録
		if(indexfooterView != null) {
			remoViews[0] = indexfooterView;
		}

		// ヘッダー用ビューを保存
		indexhederview = (IndexHeaderView)findViewById(R.id.media_index_header);
		// remoViews用ビュー登録
		if(indexhederview != null) {
			// With no header the footer fills both slots, so slot 1 is null only when the footer
			// is missing too.
			remoViews[1] = indexhederview;
		} else {
			//ヘッダーがない場合はフッターを登録
			remoViews[1] = indexfooterView;
		}

		cam_mode = getIntent().getStringExtra(KEY_MONITOR_MODE);

		indexTransfooterView = (IndexTransFooterView)findViewById(R.id.media_index_select_view_footer);
		trans_num_text_numerator = (TextView)findViewById(R.id.index_trans_footer_trans_num_text_numerator);
		trans_num_text_denominato = (TextView)findViewById(R.id.index_trans_footer_trans_num_text_denominato);
		indexselectView = (MediaSelectHeaderView)findViewById(R.id.media_index_select_header);

		progressBar = (ProgressBar)findViewById(R.id.media_index_empty_progress);
		index_progressBar = (ProgressBar)findViewById(R.id.index_progressBar);
		progressText = (TextView)findViewById(R.id.media_index_empty_text);
		titleProgressFlag = false;

		currentMode = null;
		currentFormat = null;

		// リモコン設定
		remocon = new Remocon(
			httpControl,
			remoViews,
			new RemoconCallbackImpl()
		);

		// An IOException from Database or MediaIndex leaves db, mediaIndex and adapter null;
		// onResume then shows the SS44 text instead of a spinner, and the later null checks skip
		// indexing.
		try {
			// DBを生成
			db = new Database(this.getApplicationContext());
			mediaIndex = new MediaIndex(
				httpControl,
				httpData,
				db,
				new MediaIndexCallbackImpl()
			);

			// アダプター設定
			if(progressBar != null) {
				// Hidden here because onResume shows the spinner again whenever an adapter exists.
				progressBar.setVisibility(View.GONE);
			}
			if(progressText != null) {
				progressText.setVisibility(View.GONE);
			}
			adapter = new MediaIndexAdapter(this.getApplicationContext(), db);
			setListAdapter(adapter);
		} catch(IOException e) {
			db = null;
			mediaIndex = null;
			adapter = null;
	 		Toast.makeText(getApplicationContext(), R.string.SS44, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onResume() {

		// Reopened on each resume, matching the deinit calls in onPause.
		httpControl.init();
		httpData.init();

		// インデックス表示をクリアしておく
		if(adapter != null) {
			// Emptied because actionServiceConnected starts a fresh MediaIndex run that adds every
			// row again.
			adapter.clear();
			if(progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			if(progressText != null) {
				progressText.setVisibility(View.GONE);
			}

			// クリックを有効に戻す
			adapter.setEnabled(true);

		} else {
			if(progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			if(progressText != null) {
				progressText.setText(R.string.SS44);
				progressText.setVisibility(View.VISIBLE);
			}
		}
		// rotate false gives the normal layout: header and footer shown, transfer footer hidden
		// with its button off, and the count reset to "  0". Otherwise checkbox mode is rebuilt
		// from the retained check state.
		if(rotate == false){
			if(indexhederview != null){
				indexhederview.setVisibility(View.VISIBLE);
				indexhederview.setEnabled(true);
			}
			if(indexfooterView != null){
				indexfooterView.setVisibility(View.VISIBLE);
				indexfooterView.setEnabled(true);
			}
			if(indexTransfooterView != null){
				indexTransfooterView.setVisibility(View.GONE);
				Configuration objConf = getResources().getConfiguration();
				indexTransfooterView.setTransButton(false, objConf.orientation);
			}
			if(indexselectView != null){
				indexselectView.setVisibility( View.GONE);
			}
			if(trans_num_text_numerator != null){
				trans_num_text_numerator.setText("  0");
			}
		}else{
			if(adapter != null){
				adapter.set_cb_view_visible(View.VISIBLE);
			}
			if(indexfooterView != null){
				indexfooterView.setVisibility(View.GONE);
			}
			if(indexTransfooterView != null){
				indexTransfooterView.setVisibility(View.VISIBLE);
				Configuration objConf = getResources().getConfiguration();
				// The transfer button is enabled only when at least one row is checked; for
				// example, 0 checked disables it and 2 checked enables it.
				if((adapter != null) && (adapter.checked_num() < 1)){
					indexTransfooterView.setTransButton(false, objConf.orientation);
				}else{
					indexTransfooterView.setTransButton(true, objConf.orientation);
				}
			}
			if(indexhederview != null){
				indexhederview.setVisibility( View.GONE);
			}
			if(indexselectView != null){
				indexselectView.setVisibility( View.VISIBLE);
			}
			if(trans_num_text_numerator != null) {
				if( adapter != null){
					String trans_num_string = "  " + Integer.toString(adapter.checked_num());
					trans_num_text_numerator.setText(trans_num_string );
				}
			}
		}

		if(indexhederview != null) {
			// The double negation is true only when cam_mode is non-null and equals
			// "MonitorMP4Rec".
			if( !((cam_mode == null) || (cam_mode.equals("MonitorMP4Rec") == false))){
				indexhederview.setTag(getString(R.string.remocon_code_mode_mp4_rec));
			}else{
				//それ以外はrecを選択させる
				indexhederview.setTag(getString(R.string.remocon_code_mode_rec));
			}
		}

		if(index_progressBar != null) {
			index_progressBar.setVisibility(View.INVISIBLE);
		}

		//スレッドの作成をtrueにする
		thread_creaet = true;

		super.onResume();
	}

	@Override
	public Dialog onCreateDialog( int id) {
		// Maps DialogId values to builders; any other id returns null.
		switch(id) {
		case DialogId.TRANS_PHOTO:
			return getDialogTransPhoto();
		case DialogId.TRANS_IFRAME:
			return getDialogTransIframe();
		case DialogId.GOP_ERROR:
			return getDialogGopError();
		}
		return null;
	}

	/**
	 * Leaves checkbox mode: clears the statics, restores header and footer, hides the checkboxes
	 * and unchecks every row.
	 */
	public void onClickBack( View v ){
		still_chice = false;
		rotate = false;
		if(indexfooterView != null){
			indexfooterView.setVisibility(View.VISIBLE);
		}
		if(indexTransfooterView != null){
			indexTransfooterView.setVisibility(View.GONE);
		}
		if(indexhederview != null){
			indexhederview.setVisibility(View.VISIBLE);
		}
		if(indexselectView != null){
			indexselectView.setVisibility( View.GONE);
		}
		adapter.set_cb_view_visible(View.GONE);
		adapter.notifyDataSetChanged();
		adapter.set_uncheck_all();
	}

	/**
	 * Locks the buttons and shows the index spinner before the header sends its code. A failed
	 * response unlocks them through RemoconCallbackImpl. A switch to "Monitor" makes
	 * actionCameraStatus return false, and the broadcast handler then finishes the activity.
	 */
	public void onClickMonitor( View v ){

		still_chice = false;
		rotate = false;

		// クリック無効化
		setEnableButton(false);

		if(indexhederview != null) {
			indexhederview.onClick(v);
		}
	}

	/**
	 * Returns early when the camera is already in video mode, so no request is sent and the
	 * buttons stay enabled; the three handlers below follow the same pattern.
	 */
	public void onClickAvchd( View v ) {
		if("VideoIndex".equals(currentMode) == true){
			return;
		}

		setEnableButton(false);
		if(indexfooterView != null) {
			indexfooterView.onClick(v);
		}
	}

	public void onClickIframe( View v ) {
		if("VideoIndexIframe".equals(currentMode) == true){
			return;
		}
		setEnableButton(false);
		if(indexfooterView != null) {
			indexfooterView.onClick(v);
		}
	}

	public void onClickMP4( View v ){
		if("VideoIndexMP4".equals(currentMode) == true){
			return;
		}
		setEnableButton(false);
		if(indexfooterView != null) {
			indexfooterView.onClick(v);
		}
	}

	public void onClickStillImage( View v ){
		if("StillImageIndex".equals(currentMode) == true){
			return;
		}
		setEnableButton(false);
		if(indexfooterView != null) {
			indexfooterView.onClick(v);
		}
	}


	@Override
	public void onPause() {

		// The index run is stopped and both clients are closed; onResume reopens the clients and
		// actionServiceConnected restarts the run.
		if(mediaIndex != null) {
			mediaIndex.stop();
		}
		httpControl.deinit();
		httpData.deinit();

		clearTitleProgress();
		titleProgressFlag = false;

		super.onPause();
	}

	@Override
	public void onDestroy() {

		//スレッドの作成をfalseにする
		thread_creaet = false;
		// Clearing thread_creaet stops any later service connection from starting the index.
		if(adapter != null) {
			adapter.deinit();
		}
		adapter = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Ends the camera session and exits the service before finishing, unlike the default back
		// behaviour.
		session_finish();
		serviceSetExit();
		finish();
	}

	public void onClickSetting( View v ){
		Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
		still_chice = false;
		rotate = false;
		startActivity(intent);
	}

	@Override
	public View getBackgroundView() {
		return null;
	}

	/**
	 * Toggles between all checked and none checked. The transfer button takes the new
	 * is_all_select value, so after unchecking everything it is disabled, and the checked count is
	 * shown again.
	 */
	public void onClickAll( View v ){

		// *
		// * OnClick >リスト選択チェックボックス表示中
		// * OnClick >リスト選択チェックボックス表示中 >呼び出し
		// *

		if(adapter.is_all_select()) {
			adapter.set_uncheck_all();
		} else {
			adapter.set_check_all();
		}

		if(indexTransfooterView != null){
			Configuration objConf = getResources().getConfiguration();
			indexTransfooterView.setTransButton(adapter.is_all_select(), objConf.orientation);
		}

		adapter.notifyDataSetChanged();
		// *
		// * OnClick <リスト選択チェックボックス表示中 <呼び出し
		// * OnClick <リスト選択チェックボックス表示中
		// *

		if(trans_num_text_numerator != null) {
			String trans_num_string = "  " + Integer.toString(adapter.checked_num());
			trans_num_text_numerator.setText(trans_num_string );
		}
	}

	/**
	 * Only asks for confirmation; the positive button runs multiTransefar.
	 */
	public void onClickTrans( View v ){
		showDialog(DialogId.TRANS_PHOTO);
	}

	/**
	 * Scans the check list twice: first to count checked rows, then to fill the index and date
	 * arrays. For checks [true,false,true], _num is 2 and the arrays hold the items at rows 0 and
	 * 2. A checked row with no item leaves its slot as 0/null.
	 */
	protected void multiTransefar(View v, int p) {
		int i;
		int _k;
		int[] multi_index;
		String[] multi_date;
		ListView lv = (ListView)findViewById(android.R.id.list);
		// This local adapter, taken from the list view, hides the field of the same name.
		MediaIndexAdapter adapter = ((MediaIndexAdapter)(lv.getAdapter()));

		Boolean multiple_index_list[] = adapter.get_chk_list_bool_array().toArray(new Boolean[0]);

		int _num=0;
		for(i = 0; i < adapter.get_chk_list_bool_array().size(); i++){
			if( multiple_index_list[i] == true ){
				_num++;
			}
		}
		multi_index = new int[_num];
		multi_date = new String[_num];

		MediaData mediaData = null;
		int index = -1;
		String date = null;

		for(i = 0, _k=0; i < adapter.get_chk_list_bool_array().size(); i++ ){
			if(multiple_index_list[i] == true ){
				mediaData = adapter.getItem(i);
				if(mediaData != null) {
					//次はindex
					index = mediaData.getIndex();
					multi_index[_k] = index;
					multi_date[_k] = adapter.getDate(i);
					_k++;
				}else {
					continue;
				}
			}
		}

		// mediaData is the last item fetched in the loop, so KEY_INDEX carries that item's index,
		// while KEY_DATE comes from row p.
		if( mediaData != null ){
			mediaData.getDuration();
			//次はindex
			index = mediaData.getIndex();
			date = adapter.getDate(p);
		}else {
			index = -1;
			date = null;
		}

		Intent intent = new Intent( getApplicationContext(), DownloadActivity.class);

		// 作業対象のインデックス
		intent.putExtra( DownloadActivity.KEY_INDEX, index);
		// Duration and start point are -1 and kind is 2 for a multi-item transfer; the single-clip
		// dialog sends 0, 0 and kind 1.
		intent.putExtra( DownloadActivity.KEY_DURATION, -1);
		intent.putExtra( DownloadActivity.KEY_START_POINT, -1);
		// 作業対象の日付
		intent.putExtra( DownloadActivity.KEY_DATE, date);
		// 複数処理ソース種別
		intent.putExtra( DownloadActivity.KEY_MULTI_INDEX_KIND, 2);
		intent.putExtra( DownloadActivity.KEY_MULTI_INDEX, multi_index);
		intent.putExtra( DownloadActivity.KEY_MULTI_INDEX_NUM, multi_index.length);
		intent.putExtra( DownloadActivity.KEY_MULTI_DATA, multi_date);
		//mp4なら縮小しない
		if(( currentMode == null ) || !currentMode.equals("VideoIndexMP4")){
			intent.putExtra( DownloadActivity.KEY_REDUCED, true);
		}else{
			intent.putExtra( DownloadActivity.KEY_REDUCED, false);
		}

		still_chice = false;
		rotate = false;
		startActivity(intent);
	}

	@Override
	protected void onListItemClick( ListView l, View v, int position, long id) {

		MediaIndexAdapter adapter = (MediaIndexAdapter)l.getAdapter();

		MediaData mediaData = adapter.getItem(position);

		int duration = -1;
		int index = -1;
		String date = null;
		String time = null;
		if(mediaData != null) {
			duration = mediaData.getDuration();
			index = mediaData.getIndex();
			date = adapter.getDate(position);
			time = adapter.getTime(position);
		}

		if( duration < 0) {
			still_chice = true;
			// The tap that reveals the checkboxes swaps the header and footer but does not check
			// the tapped row.
			if((adapter.get_cb_view_visible() != View.VISIBLE)){
				adapter.set_cb_view_visible(View.VISIBLE);
				adapter.notifyDataSetChanged();
				if(indexfooterView != null){
					indexfooterView.setVisibility(View.GONE);
				}
				if(indexTransfooterView != null){
					indexTransfooterView.setVisibility(View.VISIBLE);
				}
				if(indexhederview != null){
					indexhederview.setVisibility( View.GONE);
				}
				if(indexselectView != null){
					indexselectView.setVisibility( View.VISIBLE);
				}
			}else{
				if( adapter != null)adapter.set_checkbox(position,v);
			}
		} else if( duration == 0 || duration == 1){
			showDialog(DialogId.GOP_ERROR);
		} else {
		       still_chice = false;

			//サービスへリクエスト
			DataBundle cameraStatus = serviceGetCameraStatus();
			// VideoIndex opens VideoSelectActivity with date and time joined by "/". I-frame and
			// MP4 save the item in the statics for the confirm dialog. Any other mode does
			// nothing.
			currentMode = cameraStatus.getString("CamMode");
			if(currentMode.equals("VideoIndex")) {
				Intent intent = new Intent( getApplicationContext(), VideoSelectActivity.class);
				intent.putExtra( VideoSelectActivity.KEY_INDEX, index);
				intent.putExtra( VideoSelectActivity.KEY_DURATION, duration);
				intent.putExtra( VideoSelectActivity.KEY_DATE, date+"/"+time);
				intent.putExtra( VideoSelectActivity.KEY_TYPE, currentMode);
				startActivity(intent);
			} else if( (currentMode.equals("VideoIndexIframe")) ||
					(currentMode.equals("VideoIndexMP4"))) {
				//iframeはトリムアクティビティを通さない
				down_index = index;
				down_duration = duration;
				down_date = date+"/"+time;
				showDialog(DialogId.TRANS_IFRAME);
			}
		}

		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void actionServiceConnected() {

		// Only ESTABLISHED continues; any other service state finishes the activity.
		int svcState = serviceGetState();
		switch(svcState) {
		case CamState.ESTABLISHED:
			// 正常

			// ダウンロード状態で挙動が変わる
			int downloadState = serviceGetDownloadState();
			// Pending, running, failed or completed downloads redirect to DownloadActivity or
			// PreviewActivity and skip indexing. FINISHED is cleared and then indexing proceeds.
			// An unknown state returns without starting anything.
			switch(downloadState) {
				case MainService.DownloadState.IDLE:
					break;

				case MainService.DownloadState.ERROR_SIZE:
				case MainService.DownloadState.ERROR:
					still_chice = false;
					rotate = false;
					startActivity(new Intent(this, DownloadActivity.class));
					return;
	
				case MainService.DownloadState.PREPARE:
					still_chice = false;
					rotate = false;
					startActivity(new Intent(this, DownloadActivity.class));
					return;
	
				case MainService.DownloadState.DOWNLOAD:
					still_chice = false;
					rotate = false;
					startActivity(new Intent(this, DownloadActivity.class));
					return;
	
				case MainService.DownloadState.COMPLETED:
					still_chice = false;
					rotate = false;
					startActivity(new Intent(this, PreviewActivity.class));
					return;
	
				case MainService.DownloadState.FINISHED:
					serviceClearDownloadFinished();
					break;
	
				default:
					return;
			}

			// カメラ状態チェック
			DataBundle cameraFeature = serviceGetCameraFeature();
			DataBundle cameraStatus = serviceGetCameraStatus();
			currentMode = cameraStatus.getString("CamMode");
			currentFormat = cameraStatus.getString("CamIndexVideoFormat");

			// The receiver is registered only after the mode check passes, so actionCameraStatus
			// always finds currentMode and currentFormat already set.
			if( true == actionFirstCameraStatus() ) {
				registerBroadcastReceiver(filter);

				// Set in onResume and cleared in onDestroy; applyHttpSettings must run before
				// start so both clients already target the camera.
				if( thread_creaet ){
					applyHttpSettings();
					if(mediaIndex != null) {
						mediaIndex.start( cameraFeature, currentMode, currentFormat);
					}
					this.setTitleText(currentMode);
				}
				if(indexfooterView != null) {
					//カメラがC6の場合、i-frameを無効化
					if( cameraFeature.getInt("CamVer") == this.getResources().getInteger(R.integer.camera_version_C6)){
						indexfooterView.set_enable_iframe(false);
					}else{
						indexfooterView.set_enable_iframe(true);
					}
					Configuration objConf = getResources().getConfiguration();
					indexfooterView.setIndex( currentMode, objConf.orientation);
				}
			} else {
				finish();
			}
			break;

		default:
			finish();
			break;
		}
	}
	@Override
	protected void actionServiceDisconnected() {
	}

	@Override
	protected void actionBroadcastReceived(Intent intent) {

		String action = null;

		if( intent != null) {
			action = intent.getAction();
		}
		// Only CameraService1.ACTION is handled; a missing message extra reads as -1 and falls to
		// the default case.
		if( action != null && true == CameraService1.ACTION.equals(action)) {

			int message = intent.getIntExtra( MainService.KEY_MESSAGE, -1);
			DataBundle cameraStatus;
			switch(message) {
			case MainService.MESSAGE_CAMERA_UPDATED:
				cameraStatus = serviceGetCameraStatus();
				String camMode = cameraStatus.getString("CamMode");
				String camMode2 = cameraStatus.getString("CamIndexVideoFormat");
				// A false result finishes the activity, even when actionCameraStatus has already
				// called finish itself.
				if(!actionCameraStatus( camMode, camMode2)) {
					finish();
				}
				break;

			case MainService.MESSAGE_CAMERA_ERROR_DISCONNECT:
				finish();
				break;

			case MainService.MESSAGE_CAMERA_ERROR_ILLEGAL:
				finish();
				break;

			case MainService.MESSAGE_CAMERA_ERROR:
				finish();
				break;

			default:
				break;
			}
		}
	}

	// *
	// * 最初のカメラ状態取得
	// *

	protected boolean actionFirstCameraStatus() {

		// Accepts only a non-null mode and format with the mode being one of the four index modes;
		// for example, "Monitor" returns false and the caller finishes.
		if(( currentMode == null ) ||
		   ( currentFormat == null )) {
			return false;
		}

		if(( currentMode.equals("StillImageIndex")) ||
		   ( currentMode.equals("VideoIndex")) ||
		   ( currentMode.equals("VideoIndexIframe")) ||
		   ( currentMode.equals("VideoIndexMP4"))
		) {
			// 正常取得
			return true;
		}

		// その他状態は場合は終了
		return false;
	}

	// *
	// * カメラ状態が変化した場合設定内容を適用
	// *

	private boolean thread_creaet = false;
	/**
	 * Null values finish the activity and an unchanged pair returns true. "Monitor" returns false.
	 * An index mode applies the change, for example "VideoIndex" to "VideoIndexMP4": it updates
	 * title and footer, unlocks the buttons, empties the list and restarts the index. Any other
	 * mode finishes the activity.
	 */
	protected boolean actionCameraStatus(String m, String m2) {

		if(( m != null && m2 != null ) == false) {
			finish();
			return false;
		}

		// 状態に変化なしなら動作なし
		if((currentMode.equals(m)) &&
			(currentFormat.equals(m2))) {
			return true;
		}

		if(m.equals("Monitor") == true) {
			return false;
		}

		if(m.equals("StillImageIndex")) {

			// Both values are stored as new String copies.
			currentMode = new String(m);
			currentFormat = new String(m2);

			// タイトル更新
			this.setTitleText(currentMode);

			Configuration objConf = getResources().getConfiguration();
			indexfooterView.setIndex( currentMode, objConf.orientation);

			// ボタンを再度有効化
			setEnableButton(true);

			// リスト内容を消去
			if(adapter != null) {
				adapter.clear();
				if(progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				if(progressText != null) {
					progressText.setVisibility(View.GONE);
				}
			} else {
				if(progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if(progressText != null) {
					progressText.setText(R.string.SS44);
					progressText.setVisibility(View.VISIBLE);
				}
			}

			// 再度取得を開始
			if(mediaIndex != null) {
				mediaIndex.restart(currentMode, currentFormat);
			}
			return true;

		} else if(m.equals("VideoIndex") ||
				  m.equals("VideoIndexMP4") ||
				  m.equals("VideoIndexIframe")) {

			currentMode = new String(m);
			currentFormat = new String(m2);

			// タイトル更新
			this.setTitleText(currentMode);

			Configuration objConf = getResources().getConfiguration();
			indexfooterView.setIndex(  currentMode, objConf.orientation);

			// ボタンを再度有効化
			setEnableButton(true);

			// リスト内容を消去
			if(adapter != null) {
				adapter.clear();
				if(progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				if(progressText != null) {
					progressText.setVisibility(View.GONE);
				}
			} else {
				if(progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if(progressText != null) {
					progressText.setText(R.string.SS44);
					progressText.setVisibility(View.VISIBLE);
				}
			}

			// 再度取得を開始
			if(mediaIndex != null) {
				mediaIndex.restart(currentMode, currentFormat);
			}
			return true;

		} else {

			// その他状態は場合は終了
			finish();
			return false;
		}
	}

	/**
	 * Both clients are pointed at the same connection info from the service.
	 */
	private void applyHttpSettings() {
		// サービスから接続情報を取得してhttpControl, httpDataに設定
		ConnectInfo ci = serviceGetConnectInfo();
		httpControl.setTarget(ci);
		httpData.setTarget(ci);
	}

	private Dialog getDialogTransPhoto() {
		return new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage(R.string.SS344)
					.setPositiveButton( R.string.SS49,new DialogInterface.OnClickListener()
										{	public void onClick(DialogInterface dialog, int whichButton)
											{
												// multiTransefar must read the check list before
												// set_uncheck_all clears it. It is given p = 0, so
												// KEY_DATE is the first row's date.
												adapter.set_cb_view_visible(View.GONE);
												adapter.notifyDataSetChanged();
												multiTransefar(findViewById(getContentViewId()), 0);
												adapter.set_uncheck_all();
												adapter.clear();
											}
										}
					).setNegativeButton( R.string.SS17,new DialogInterface.OnClickListener()
										{	public void onClick(DialogInterface dialog, int whichButton)
											{
											}
										}
					).create();
	}

	/**
	 * Sends a single clip to DownloadActivity using the item that onListItemClick stored in the
	 * static fields, with duration and start 0, kind 1, and the current mode as the type.
	 */
	private Dialog getDialogTransIframe() {
		return new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage(R.string.SS344)
					.setPositiveButton( R.string.SS49,new DialogInterface.OnClickListener()
										{	public void onClick(DialogInterface dialog, int whichButton)
											{
											// IN:初期アクティビティのクラス
											Intent intent = new Intent( getApplicationContext(), DownloadActivity.class);

											// 作業対象のインデックス
											intent.putExtra( DownloadActivity.KEY_INDEX, down_index);
											intent.putExtra( DownloadActivity.KEY_DURATION, 0);
											intent.putExtra( DownloadActivity.KEY_START_POINT, 0);
											// 作業対象の日付
											intent.putExtra( DownloadActivity.KEY_DATE, down_date);
											// 複数処理ソース種別
											intent.putExtra( DownloadActivity.KEY_MULTI_INDEX_KIND, 1);
											//Iframe 又はMP4
											intent.putExtra( DownloadActivity.KEY_TYPE, currentMode);
											//mp4なら縮小しない
											if(( currentMode == null ) || !currentMode.equals("VideoIndexMP4")){
												intent.putExtra( DownloadActivity.KEY_REDUCED, true);
											}else{
												intent.putExtra( DownloadActivity.KEY_REDUCED, false);
											}

											startActivity(intent);

											}
										}
					).setNegativeButton( R.string.SS17,new DialogInterface.OnClickListener()
										{	public void onClick(DialogInterface dialog, int whichButton)
											{
											}
										}
					).create();
	}

	/**
	 * Acknowledgement-only dialog shown for items whose duration is 0 or 1.
	 */
	private Dialog getDialogGopError() {
		return new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage(R.string.SS59)
					.setPositiveButton( R.string.SS16,new DialogInterface.OnClickListener()
										{	public void onClick(DialogInterface dialog, int whichButton)
											{
											}
										}
					).create();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Returns null when there is no adapter, so the next onCreate leaves rotate unchanged.
		data = null;
		if(adapter != null){
			data = new SaveData(still_chice ,adapter.get_chk_list_bool_array());
		}else{
			data = null;
		}
		return data;
	}
	
	/**
	 * false disables the list, header and footer and shows the index spinner; true does the
	 * reverse.
	 */
	private void setEnableButton( boolean isClickable) {
		if(adapter != null) {
			adapter.setEnabled(isClickable);
		}
		if(index_progressBar != null) {
			if(isClickable) {
				index_progressBar.setVisibility(View.INVISIBLE);
			} else {
				index_progressBar.setVisibility(View.VISIBLE);
			}
		}
		if(indexhederview != null) {
			indexhederview.setEnabled(isClickable);
		}
		if(indexfooterView != null) {
			indexfooterView.setEnabled(isClickable);
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.media_index;
	}

	/**
	 * Each callback only posts a Runnable to handler, so every adapter and view change happens on
	 * the UI thread.
	 */
	private class MediaIndexCallbackImpl implements MediaIndex.Callback {

		private static final int MAX = 5;

		int updateCount = 0;

		@Override
		public void onIndexProgress( int id, int num, int total) {

			handler.post(new Runnable() {
				
				@Override
				public void run() {
					
					updateCount++;
					if(trans_num_text_denominato != null) {
						trans_num_text_denominato.setText(Integer.toString(num));
					}
					if(updateCount <= MAX) {
						// クリックしてはいけないタイミングでもid, idxの対応は保証する
						if(adapter != null) {
							// 途中停止から再開した場合、adapterは前回の状態を保持しているか否かでアイテムのcheck状態を復元
							if(currentMode != null && currentMode.equals("StillImageIndex") && (data != null) && (data.chk_list != null)){
								if(data.chk_list.size() != 0){
									int cnt = adapter.getCount();
									if(data.chk_list.size() > cnt){
										adapter.add(id, true, data.chk_list.get(cnt));
									}else{
										adapter.add(id, true);
									}
								}else{
									adapter.add(id, true);
								}

							}else{
								adapter.add(id, true);
							}
						}
						updateCount = 0;
						if(titleProgressFlag == false) {
							titleProgressFlag = true;
							setTitleProgress();
						}
					} else {
						// クリックしてはいけないタイミングでもid, idxの対応は保証する
						if(adapter != null) {
							adapter.add(id, false);
						}
					}
				}
			});
		}

		@Override
		public void onIndexFinished() {
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
		
					titleProgressFlag = false;
					if(adapter != null) {
						adapter.update();
					}
					if(progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					if(progressText != null) {
						progressText.setText(R.string.SS55);
						progressText.setVisibility(View.VISIBLE);
					}
					clearTitleProgress(); 
				}
			});
		}

		@Override
		public void onIndexErrorFinished() {
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {

					titleProgressFlag = false;
					if(adapter != null) {
						adapter.clear();
					}
					if(progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					if(progressText != null) {
						progressText.setText(R.string.SS58);
						progressText.setVisibility(View.VISIBLE);
					}
					clearTitleProgress(); 
				}
			});
		}

		@Override
		public void onIndexErrorDB() {
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {

					titleProgressFlag = false;
					if(progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}

					Toast.makeText(getApplicationContext(), R.string.SS44, Toast.LENGTH_SHORT).show();
					clearTitleProgress(); 
				}
			});
		}
	}

	private class RemoconCallbackImpl implements Remocon.Callback {
	
		public RemoconCallbackImpl() {
		}

		@Override
		public void onResponsed( String code, boolean success) {

			if(success == false) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {

						// ロック解除
						setEnableButton(true);
					}
				});
			}
		}
	}

	
	/**
	 * Ids passed to showDialog and resolved by onCreateDialog.
	 */
	private interface DialogId  {

		public static final int TRANS_PHOTO = 1;
		public static final int TRANS_IFRAME = 2;
		public static final int GOP_ERROR = 3;
	}
}
