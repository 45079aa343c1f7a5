/*
 * Acts as the launch screen: it starts CameraService1 and, each time actionServiceConnected runs,
 * sends the user to another activity or an error dialog according to the service's CamState. While
 * the service is still in INIT or HELLO, it re-checks up to START_RETRY_COUNT_MAX times through
 * callActionServiceConnectedDelayed and then gives up with the ERROR_EXIT dialog. Each error
 * dialog calls serviceSetExit before finishing, and onPause stops the service when the state reads
 * EXIT.
 */
package com.renvetro.everio_sync_v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends CustomActivity {
	private static final boolean D = false;
	private static final String TAG = "EVERIO MainActivity";
	
	/**
	 * Delay passed to callActionServiceConnectedDelayed between state re-checks. With the maximum
	 * of 10, the screen waits through at most 10 delayed re-checks before it shows ERROR_EXIT.
	 */
	private int START_RETRY_DELAY = 100;
	private int START_RETRY_COUNT_MAX = 10;
	/**
	 * Counts the delayed re-checks done so far. It is reset in onCreate, so each new instance of
	 * this screen gets the full retry allowance.
	 */
	private int startRetryCount;
	
	// 生成/破棄処理
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitleText(R.string.SS12);
		clearTitleImage();
		
		// サービスリトライ
		startRetryCount = 0;
		
		// Service開始
		try {
			// The service is started, not only bound, so it can keep running after this activity
			// leaves. A SecurityException is ignored and the activity stays open.
			startService(new Intent(getApplicationContext(), CameraService1.class));
		} catch (SecurityException e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// アクティビティの状態変化処理
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 終了状態ならサービスを停止する
		if (serviceGetState() == CamState.EXIT) {
			serviceStop();
		}
	}

	@Override
	public View getBackgroundView() {
		return null;
	}

	@Override
	public int getContentViewId() {
		return R.layout.main;
	}

	// ダイアログ処理
	@Override
	public Dialog onCreateDialog(int id) {
		// Maps each DialogId value to its builder. An unknown id returns null.
		Dialog dialog = null;
		
		switch (id) {
		case DialogId.ERROR_EXIT:
			dialog = getDialogErrorExit();
			break;
		case DialogId.ERROR_ILLEGAL_EXIT:
			dialog = getDialogErrorIllegalExit();
			break;
		case DialogId.ERROR_DISCONNECT_EXIT:
			dialog = getDialogErrorDisconnectExit();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	// サービスコールバック
	@Override
	protected void actionServiceConnected() {
		// Routes on the state as read at the moment of this call. Each branch either starts an
		// activity, finishes, shows a dialog, or schedules another check.
		switch (serviceGetState()) {
		case CamState.INIT:
		case CamState.HELLO:
			// Example: the first call in INIT has count 0, so the counter becomes 1 and a re-check
			// is scheduled. After ten such calls count equals 10, and the eleventh call in INIT or
			// HELLO shows ERROR_EXIT.
			int count = startRetryCount;
			if (count < START_RETRY_COUNT_MAX) {
				startRetryCount = count + 1;
				// 状態更新待ちリトライ
				callActionServiceConnectedDelayed(START_RETRY_DELAY);
			} else {
				showDialog(DialogId.ERROR_EXIT);
			}
			break;
		case CamState.WAIT_URL:
			// WAIT_URL ends the session first, then opens the connect-failed screen chosen by
			// monitor mode. Any mode other than DIRECT_MONITOR or OUTSIDE_MONITOR falls through to
			// the indoor screen.
			session_finish();
			if(CamState.getStateInstance().getMonitorMode() == CamState.DIRECT_MONITOR){
				startActivity(new Intent(getApplicationContext(), ConnectFailedDirectActivity.class));
			}
			else if (CamState.getStateInstance().getMonitorMode() == CamState.OUTSIDE_MONITOR) {
				startActivity(new Intent(getApplicationContext(), ConnectFailedOutdoorActivity.class));
			}
			else{
				startActivity(new Intent(getApplicationContext(), ConnectFailedIndoorActivity.class));
			}
			break;
		case CamState.CONNECTING:
			startActivity(new Intent(getApplicationContext(), StartingActivity.class));
			break;
		case CamState.WAIT_AUTH:
			// 再接続待ち(ワイヤレスマネージャと同じ状態に遷移)
			startActivity(new Intent(getApplicationContext(), StartingActivity.class));
			break;
		case CamState.SEARCH:
			startActivity(new Intent(getApplicationContext(), StartingActivity.class));
			break;
		case CamState.TOP:
			startActivity(new Intent(getApplicationContext(), TopScreenActivity.class));
			break;
		case CamState.ESTABLISHED:
			// モニタリング
			startActivity(new Intent(getApplicationContext(), MonitorActivity.class));		// モニタリング
			break;
		case CamState.EXIT:
			// EXIT finishes without starting anything; onPause then stops the service.
			finish();
			break;
		case CamState.EULA_CHECK:
			startActivity(new Intent(getApplicationContext(), EulaActivity.class));			// EULA
			break;
		case CamState.IDLE:
			startActivity(new Intent(getApplicationContext(), SplashActivity.class));		// スプラッシュ
			break;
		case CamState.ERROR:
			showDialog(DialogId.ERROR_EXIT);
			break;
		case CamState.ERROR_ILLEGAL:
			showDialog(DialogId.ERROR_ILLEGAL_EXIT);
			break;
		case CamState.ERROR_DISCONNECT:
			showDialog(DialogId.ERROR_DISCONNECT_EXIT);
			break;
		case CamState.DEMO:
			startActivity(new Intent(getApplicationContext(), DemoActivity.class));
			break;
		default:
			// Any state not listed is handled like ERROR.
			showDialog(DialogId.ERROR_EXIT);
			break;
		}
	}

	@Override
	protected void actionServiceDisconnected() {
	}
	
	// private定義
	private boolean isNetworkEnable() {
		ConnectivityManager con = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = null;
		if(con != null){
			 ni = con.getActiveNetworkInfo();
		}
		if(ni == null || ! ni.isAvailable()){
			 return false;
		}
		return true;
	}
	
	//　エラーダイアログ1(例外処理)
	private Dialog getDialogErrorExit() {
		// Not cancelable, so the button is the only way out. The button marks the service as
		// exiting before closing the screen.
		return new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.SS58)
				.setPositiveButton(R.string.SS16, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						serviceSetExit();
						finish();
					}
				}).create();
	}
	
	//　エラーダイアログ2（不正な処理）
	private Dialog getDialogErrorIllegalExit() {
		// Same flow as getDialogErrorExit; only the message resource differs.
		return new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.SS59)
				.setPositiveButton(R.string.SS16, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						serviceSetExit();
						finish();
					}
				}).create();
	}
	
	//　エラーダイアログ3（切断エラー）
	private Dialog getDialogErrorDisconnectExit() {
		return new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.SS62)
				.setPositiveButton(R.string.SS16, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						serviceSetExit();
						finish();
					}
				}).create();
	}
	
	// enum定義
	private interface DialogId {
		/**
		 * Ids passed to showDialog and matched in onCreateDialog; they must stay distinct.
		 */
		int ERROR_EXIT = 1;
		int ERROR_ILLEGAL_EXIT = 2;
		int ERROR_DISCONNECT_EXIT = 3;
	}
}
