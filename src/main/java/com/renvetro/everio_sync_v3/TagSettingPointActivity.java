/*
 * Lets the user set the score value of each of up to four point buttons and saves them. The button
 * count comes from the launching intent and is clamped to 1–4, and the buttons start at 1, 2, 3
 * and 4. Tapping a button records it as the pressed one and shows a managed dialog. That dialog is
 * built once in createDialogPoint and refilled with the pressed button's value in
 * prepareDialogPoint each time it opens. OK writes the count and the first that-many points to
 * TagPreferenceManager and finishes with RESULT_OK.
 */
package com.renvetro.everio_sync_v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;
import com.renvetro.everio_sync_v3.platform.preference.TagPreferenceManager;
import com.renvetro.everio_sync_v3.platform.widget.TagPointButton;
import com.renvetro.everio_sync_v3.platform.widget.TagPointButtonsView;

public class TagSettingPointActivity extends Activity implements TagPointButtonsView.OnPointButtonClickListener {
	/// ログ用タグ
	private final static String TAG = "EVERIO " + TagSettingPointActivity.class.getSimpleName();
	/// デバッグ出力フラグ
	private final static boolean D = false;
	
	/// 得点ボタン数を受け取るintentのキー
	public static final String EXTRAKEY_NUMOFBUTTONS = "TagSettingPointActivity.NumOfButtons";
	
	/**
	 * @brief ダイアログID
	 */
	private interface DialogId {
		/// 得点設定ダイアログ
		int POINT = 0;
	}
	
	/// ー定数宣言ここまで
	
	/**
	 * @brief 画面管理のためのフィールド
	 */
	/// 得点ボタン
	private TagPointButtonsView mPvPoints;
	
	/// ダイアログ内の得点入力Box
	private EditText mDlg_EtPoint;
	/// ダイアログ表示時に押下状態の得点ボタン
	private TagPointButton mDlg_PbPressed;
	
	/// ー変数宣言ここまで

	
	/**
	 * @brief Activity・ダイアログ
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_pointbuttonssetting);
		setTitle(R.string.SS312);
		
		int numOfButtons = getIntent().getIntExtra(EXTRAKEY_NUMOFBUTTONS, 4);
		
		// Clamps the requested count into 1–4. For example, 0 becomes 1 and 6 becomes 4.
		numOfButtons = (numOfButtons < 1) ? 1 : numOfButtons;
		int maxNum = 4;
		numOfButtons = (maxNum < numOfButtons) ? maxNum : numOfButtons;
		
		mPvPoints = (TagPointButtonsView)findViewById(R.id.TagPointButtonsView_Point);
		mPvPoints.setOnPointButtonClickListener(this);
		mPvPoints.setNumOfButtons(numOfButtons);
		// All four indices get values even when fewer buttons are shown. These fixed starting
		// values are used rather than any saved ones.
		mPvPoints.setPoint(0, 1);
		mPvPoints.setPoint(1, 2);
		mPvPoints.setPoint(2, 3);
		mPvPoints.setPoint(3, 4);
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
	public void onClick_Ok(View view) {
		int numOfPb = mPvPoints.getNumOfButtons();
		TagPreferenceManager.setNumOfPointButtons(this, numOfPb);
		// Saves only the points of visible buttons. For example, with two buttons, indices 0 and 1
		// are stored and indices 2 and 3 are left as they were.
		if (1 <= numOfPb) {
			TagPreferenceManager.setPoint(this, 0, mPvPoints.getPoint(0));
		}
		if (2 <= numOfPb) {
			TagPreferenceManager.setPoint(this, 1, mPvPoints.getPoint(1));
		}
		if (3 <= numOfPb) {
			TagPreferenceManager.setPoint(this, 2, mPvPoints.getPoint(2));
		}
		if (4 <= numOfPb) {
			TagPreferenceManager.setPoint(this, 3, mPvPoints.getPoint(3));
		}
		
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * @brief OnPointButtonClickリスナ
	 */
	@Override
	public void onPointButtonClick(View view, int pos_x, int pos_y) {
		// ダイアログの初期化
		mDlg_PbPressed = (TagPointButton) view;
		
		// ダイアログの表示
		showDialog(DialogId.POINT);
	}
	
	/**
	 * @brief ダイアログを作成する
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case DialogId.POINT:
			dialog = createDialogPoint();
			break;
		}
		
		return dialog;
	}
	
	/**
	 * @brief ダイアログを表示する前に呼ばれる
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DialogId.POINT:
			prepareDialogPoint(dialog);
			break;
		}
	}
	
	/**
	 * @brief 得点設定ダイアログの生成
	 */
	private Dialog createDialogPoint() {
		
		// Viewの生成
		mDlg_EtPoint = new EditText(this);
		// Limits input to two characters, which together with numeric input keeps typed values at
		// most 99.
		InputFilter[] filters = { new InputFilter.LengthFilter(2) };
		mDlg_EtPoint.setFilters(filters);
		mDlg_EtPoint.setInputType(InputType.TYPE_CLASS_NUMBER);
		mDlg_EtPoint.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// OnShowイベントの定義
		DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				// ダイアログ表示時にキーボードを表示させる
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mDlg_EtPoint, 0);
			}
		};
		
		// ボタン押下時のイベントの定義
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				int point = 0;
				try {
					// Empty or unparsable text throws, leaving point at 0, which the clamp below
					// raises to 1.
					point = Integer.valueOf(mDlg_EtPoint.getText().toString());
				} catch (NumberFormatException e) {
					// NOP
				}
				// 設定範囲外は範囲内に丸める
				point = (point < 1) ? 1 : point;
				// Final range is 1–99. For example, "0" is stored as 1 and "45" as 45.
				point = (99 < point) ? 99 : point;
				
				// 得点設定
				mDlg_PbPressed.setPoint(point);
			}
		};
		
		// ダイアログ生成
		Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.SS308).setView(mDlg_EtPoint)
				.setPositiveButton(R.string.SS322, clickListener).setNeutralButton(R.string.SS17, null).create();
		
		// Runs on every show, so the soft keyboard opens each time the reused dialog appears, not
		// only the first time.
		dialog.setOnShowListener(showListener);
		return dialog;
	}
	
	/**
	 * @brief ダイアログを表示する前にView変更する
	 */
	private void prepareDialogPoint(Dialog dialog) {
		// Relies on onPointButtonClick having set mDlg_PbPressed before showDialog, so the box
		// shows the tapped button's current value.
		int point = mDlg_PbPressed.getPoint();
		mDlg_EtPoint.setText(String.valueOf(point));
		
		// EditTextに入っている文字を全選択状態にする
		mDlg_EtPoint.requestFocus();
		// Selects the whole value so the first keystroke replaces it.
		mDlg_EtPoint.selectAll();
		
		// ※ダイアログ表示時のキーボード表示は起動時ではなく
		//   表示する度に行いたいためここでは行わない
	}

}
