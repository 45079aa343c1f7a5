/*
 * A picker that assigns names from a fixed list to two slots (singles) or four slots (doubles).
 * onPrepare binds four name buttons and fills them with the given names. A name missing from the
 * list falls back to list positions 0–3. It then sets the singles/doubles controls and the radio
 * state. Tapping a button records its slot in mWhichTeam and opens a single-choice list dialog,
 * built once and backed by the same mAdapter; choosing a row writes that name into the slot.
 * checkDuplicateName runs after each change and enables OK only when the active names are
 * distinct. OK hands all four names and the doubles flag to OnTeamSelectedListener, and dismiss
 * closes both dialogs.
 */
package com.renvetro.everio_sync_v3.platform.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;

public class TagTeamSelectDialog extends AlertDialog implements View.OnClickListener,
                                                                DialogInterface.OnClickListener,
                                                                RadioGroup.OnCheckedChangeListener {
  private static final String TAG = "EVERIO TagTeamSelectDialog"; // Debug Tag Name.
  private static final boolean D = false; // Debug ON/OFF

  /**
   * Built on the first name-button tap and reused for every slot afterwards; dismissed together
   * with this dialog.
   */
  private AlertDialog mDlgTeamList = null;  // TeamName AlertDialog
  /**
   * Slot index 0..3 of the button being edited. onClick(View) sets it before the list opens, and
   * it is read when a row is picked.
   */
  private int mWhichTeam; // TeamNumber

  // ### VIEW PART ####
  private RadioGroup mRgSinglesDoubles; // Select Tag (Singles or Doubles)
  private Button[] mBtTeam; // Team Name Button
  private TextView[] mTvTeamTitle; // TeamName Textview Header (Doubles only)
  // ### VIEW PART ####

  // ### TeamList ArrayAdapter ###
  private TeamListAdapter mAdapter;
  // ### TeamList ArrayAdapter ###

  // ### Listener ###
  private OnTeamSelectedListener mTeamSelectedListener;
  // ### Listener ###

  // ### FLAG ###
  private boolean mIsDoubles = false; // mRgSinglesDoubles状態保持
  // ### FLAG ###

  // コンストラクタ
  public TagTeamSelectDialog(Context context) {
    super(context);

    // ### Create View ####
    // レイアウト設定
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.tag_dlg_teamselect, null);
    setView(layout);

    // title, message
    setIcon(0); // アイコンなし
    setTitle(R.string.SS300); // タグ :選手選択

    // ボタン作成
    String strOK = (String)getContext().getText(R.string.SS16); // OK
    String strCancel = (String)getContext().getText(R.string.SS17); // キャンセル

    setButton(AlertDialog.BUTTON_POSITIVE, strOK, this);
    setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, (OnClickListener)null);
    // ### Create View ####
  }

  // 準備 (SetNonVisible)
  public void onPrepare(String[] listTeam, String nameTeam1, String nameTeam2) {
    // Singles-only form: the radio group and slots 3 and 4 are hidden, and the null names for
    // those slots fall back to list positions 2 and 3.
    onPrepare(listTeam, nameTeam1, nameTeam2, null, null, false, false);
  }

  // 準備
  public void onPrepare(String[] listTeam, String nameTeam1, String nameTeam2,
                        String nameTeam3, String nameTeam4, boolean isVisible,
                        boolean isDoubles) {
    this.mBtTeam = new Button[4];
    this.mBtTeam[0] = (Button)findViewById(R.id.Button_TeamName00);
    this.mBtTeam[1] = (Button)findViewById(R.id.Button_TeamName01);
    this.mBtTeam[2] = (Button)findViewById(R.id.Button_TeamName02);
    this.mBtTeam[3] = (Button)findViewById(R.id.Button_TeamName03);

    this.mTvTeamTitle = new TextView[2];
    this.mTvTeamTitle[0] = (TextView)findViewById(R.id.TextView_TeamName00);
    this.mTvTeamTitle[1] = (TextView)findViewById(R.id.TextView_TeamName01);

    this.mRgSinglesDoubles = (RadioGroup)findViewById(R.id.RadioGroup_SinglesDoubles);

    this.mBtTeam[0].setOnClickListener(this);
    this.mBtTeam[1].setOnClickListener(this);
    this.mBtTeam[2].setOnClickListener(this);
    this.mBtTeam[3].setOnClickListener(this);
    mRgSinglesDoubles.setOnCheckedChangeListener(this);

    // ArrayAdapter.getPosition returns -1 for a name that is not in the list, which the checks
    // below replace with a default position.
    this.mAdapter = new TeamListAdapter(getContext(), listTeam);
    int n1 = mAdapter.getPosition(nameTeam1);
    int n2 = mAdapter.getPosition(nameTeam2);
    int n3 = mAdapter.getPosition(nameTeam3);
    int n4 = mAdapter.getPosition(nameTeam4);

    // ### エラー処理(初期値は１、２、３、４) ####
    if(n1 < 0) {
      n1 = 0;
    }
    if(n2 < 0) {
      n2 = 1;
    }
    if(n3 < 0) {
      n3 = 2;
    }
    if(n4 < 0) {
      n4 = 3;
    }
    // ### エラー処理(初期値は１、２、３、４) ####

    this.mBtTeam[0].setText(mAdapter.getItem(n1));
    this.mBtTeam[1].setText(mAdapter.getItem(n2));
    this.mBtTeam[2].setText(mAdapter.getItem(n3));
    this.mBtTeam[3].setText(mAdapter.getItem(n4));

    // ### ダブルス表示処理 #####
    if(isVisible) {
      this.mRgSinglesDoubles.setVisibility(View.VISIBLE);
      this.mBtTeam[2].setVisibility(View.VISIBLE);
      this.mBtTeam[3].setVisibility(View.VISIBLE);
      this.mTvTeamTitle[0].setVisibility(View.GONE);
      this.mTvTeamTitle[1].setVisibility(View.INVISIBLE);
      setTitle(R.string.SS415); // ペア選択
    } else {
      this.mRgSinglesDoubles.setVisibility(View.GONE);
      this.mBtTeam[2].setVisibility(View.GONE);
      this.mBtTeam[3].setVisibility(View.GONE);
      this.mTvTeamTitle[0].setVisibility(View.VISIBLE);
      this.mTvTeamTitle[1].setVisibility(View.VISIBLE);
      setTitle(R.string.SS300); // 選手選択
    }
    // ### ダブルス表示処理 #####

    // ### ダブルスチェック処理 #####
    int id;
    if(isDoubles) {
      id = R.id.RadioButton_Doubles;
    } else {
      id = R.id.RadioButton_Singles;
    }
    // The change listener is already registered, so when this changes the checked button,
    // onCheckedChanged updates mIsDoubles and enables or disables slots 3 and 4.
    this.mRgSinglesDoubles.check(id);
    // ### ダブルスチェック処理 #####

    // ### ダブルチェック ####
    checkDuplicateName();
    // ### ダブルチェック ####
  } // end onPrepare

  // イベントリスナー登録
  public void setOnTeamSelectedListener(OnTeamSelectedListener l) {
    mTeamSelectedListener = l;
  }

  // ダイアログ閉じる処理
  @Override
  public void dismiss() {
    super.dismiss();
    if(mDlgTeamList != null) {
      mDlgTeamList.dismiss();
    }
  }

  // ダイアログボタン選択時のListenerクラス
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Both the list dialog and this dialog use this listener, so the source is told apart by
    // object identity.
    final Dialog listDlg = (Dialog)dialog;
    if(listDlg == mDlgTeamList) { // TeamListダイアログ
      // A row tap gives its position here (0 or more), while dialog button constants are negative
      // and are skipped.
      if(which >= 0) {
        String strTeam = null;
        if(mAdapter != null) {
          strTeam = mAdapter.getItem(which);
        }
        // Writes the picked name into the slot recorded when the list was opened, then rechecks
        // duplicates before closing the list.
        mBtTeam[mWhichTeam].setText(strTeam);
        checkDuplicateName(); // ### ダブルチェック ####
        dialog.dismiss();
      }
    } else if(listDlg == TagTeamSelectDialog.this) { // 親ダイアログ
      switch(which) {
        case DialogInterface.BUTTON_POSITIVE :
          // All four button texts are sent even in singles mode, where slots 3 and 4 still hold
          // the names set in onPrepare.
          String strTeam1 = (String)mBtTeam[0].getText();
          String strTeam2 = (String)mBtTeam[1].getText();
          String strTeam3 = (String)mBtTeam[2].getText();
          String strTeam4 = (String)mBtTeam[3].getText();
          boolean isDoubles = false;

          if(mRgSinglesDoubles.getCheckedRadioButtonId() == R.id.RadioButton_Doubles) {
            isDoubles = true;
          }
          if(mTeamSelectedListener != null) {
            mTeamSelectedListener.OnTeamSelected(strTeam1,strTeam2,
                                                 strTeam3,strTeam4,isDoubles);
          }
          break;
        default :
          break;
      }
    }
  }

  // ダイアログ各行選択時のListenerクラス
  @Override
  public void onClick(View v) {
    // Maps the tapped button to its slot; an unknown id falls back to slot 0.
    switch(v.getId()) {
      case R.id.Button_TeamName00 :
        mWhichTeam = 0;
        break;
      case R.id.Button_TeamName01 :
        mWhichTeam = 1;
        break;
      case R.id.Button_TeamName02 :
        mWhichTeam = 2;
        break;
      case R.id.Button_TeamName03 :
        mWhichTeam = 3;
        break;
      default :
        mWhichTeam = 0;
        break;
    }

    // The initial checked row is used only when the dialog is first built; later opens set it
    // again below.
    if(mDlgTeamList == null) { // 初期設定
      AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
      ab.setSingleChoiceItems(mAdapter, getPosition(mWhichTeam), this);
      mDlgTeamList = ab.create();
    }

    // Set参照
    ListView lview = mDlgTeamList.getListView();
    lview.setAdapter(mAdapter);

    int idx = getPosition(mWhichTeam);
    lview.setItemChecked(idx,true);
    lview.setSelection(idx);

    mDlgTeamList.show();
  }

  // ダブルスチェック処理
  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    if(checkedId == R.id.RadioButton_Doubles) {
      mIsDoubles = true;
    } else {
      mIsDoubles = false;
    }

    // Slots 3 and 4 can be tapped only in doubles mode.
    this.mBtTeam[2].setEnabled(mIsDoubles); // Doubles Enabled.
    this.mBtTeam[3].setEnabled(mIsDoubles);

    // ### ダブルチェック ####
    checkDuplicateName();
    // ### ダブルチェック ####
  }

  // TeamListID取得
  private int getPosition(int which) {
    // Returns the list position of the name on slot which. A slot index outside 0..3 gives 0, and
    // a name not in the list gives the adapter's -1.
    int result = 0;
    try {
      String strTeam = (String) mBtTeam[which].getText();
      if(mAdapter != null) result = mAdapter.getPosition(strTeam);
    } catch (ArrayIndexOutOfBoundsException e) {
      result = 0;
    }
    return result;
  }

  // 選択決定イベントリスナーインタフェース
  public static interface OnTeamSelectedListener {
    public void OnTeamSelected(String nameTeam1, String nameTeam2,
                               String nameTeam3, String nameTeam4,
                               boolean isDoubles);
  }

  // ### ダブルチェック ####
  private void checkDuplicateName() {
    // In singles mode only slots 1 and 2 must differ. In doubles mode all six pairs must differ.
    // For example, names A, B, A, C disable OK in doubles (slot 1 equals slot 3), but A, B enable
    // it in singles whatever slots 3 and 4 hold.
    String strTeam1 = (String)mBtTeam[0].getText();
    String strTeam2 = (String)mBtTeam[1].getText();
    String strTeam3 = (String)mBtTeam[2].getText();
    String strTeam4 = (String)mBtTeam[3].getText();
    boolean isPositiveEnable = false;

    if(mIsDoubles == false) {
      if(strTeam1 !=null && strTeam2 !=null && strTeam1.equals(strTeam2) == false) {
        isPositiveEnable = true;
      }
    } else {
      if(strTeam1 !=null && strTeam2 !=null && strTeam3 !=null && strTeam4 !=null
          && strTeam1.equals(strTeam2) == false
          && strTeam1.equals(strTeam3) == false
          && strTeam1.equals(strTeam4) == false
          && strTeam2.equals(strTeam3) == false
          && strTeam2.equals(strTeam4) == false
          && strTeam3.equals(strTeam4) == false) {
        isPositiveEnable = true;
      }
    }
    getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isPositiveEnable);
  }
  // ### ダブルチェック ####

  private static class TeamListAdapter extends ArrayAdapter<String> {

    public TeamListAdapter(Context context, String listTeam[]) {
      // Uses the platform's single-choice row layout, so rows show a checkable mark in the list
      // dialog.
      super(context, android.R.layout.select_dialog_singlechoice, listTeam);
    }

    // ダミーでエラー対応処理
    @Override
    public String getItem(int position) {
      // Turns an out-of-range position into null, which lets onPrepare's fixed fallback positions
      // 0–3 work with a list of fewer than four names.
      try {
        return super.getItem(position);
      } catch(IndexOutOfBoundsException e) {
        // 範囲外はnullを返す
      }
      return null;
    }

  } // end class TeamListAdapter

} // end class
