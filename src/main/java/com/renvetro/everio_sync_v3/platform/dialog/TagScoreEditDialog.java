/*
 * A score-correction dialog for two sides, each with a score field and a set field. onPrepare
 * binds the layout views, clamps the incoming values for display, and shows or hides the set
 * fields. It also keeps the unclamped values as fallbacks. The positive button parses all four
 * fields and passes them to the registered OnDecideListener; a field that fails to parse yields
 * its original value. show() posts a message to SoftInputHandler, so the keyboard is requested for
 * the first score field on a later pass of the message loop. onPrepare must run before the
 * positive button or a focus change, since both read the arrays it fills.
 */
package com.renvetro.everio_sync_v3.platform.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;

import java.lang.ref.WeakReference;

public class TagScoreEditDialog extends AlertDialog implements DialogInterface.OnClickListener,
                                                               View.OnFocusChangeListener {
  private static final String TAG = "EVERIO TagScoreEditDialog"; // Debug Tag Name.
  private static final boolean D = false;    // Debug ON/OFF
  /**
   * Message code that SoftInputHandler answers by calling showSoftInput; any other code is
   * ignored.
   */
  private static final int SHOW = 0;  // Soft Input Show

  // ### VIEW PART ####
  private TextView[] mTvTeam;   // Team Name Textview.
  private EditText[] mEtScore;  // Score EditText
  private EditText[] mEtSet;    // Set EditText
  private TextView[] mTvInfo;   // Score, Set
  // ### VIEW PART ####

  private Handler mHandler = new SoftInputHandler(this);
  /**
   * Values as passed to onPrepare, before clamping, used by getInt as defaults: a score passed as
   * 1200 displays as 999, but a field left empty on OK reports 1200.
   */
  private int mOrgSet0, mOrgSet1, mOrgScore0, mOrgScore1;

  // ### Listener ###
  private OnDecideListener mDecideListener;
  // ### Listener ###

  private static class SoftInputHandler extends Handler {
    /**
     * Held weakly so that a pending message does not keep a strong reference to the dialog.
     */
    private WeakReference<TagScoreEditDialog> mParent;

    public SoftInputHandler(TagScoreEditDialog parent) {
      this.mParent = new WeakReference<TagScoreEditDialog>(parent);
    }

    @Override
    public void handleMessage(Message msg) {
      switch(msg.what) {
        case SHOW :
          mParent.get().showSoftInput();
          break;
        default :
          break;
      }
    }
  }

  // コンストラクタ
  public TagScoreEditDialog(Context context) {
    super(context);

    // ### Create View ####
    // レイアウト設定
    View layout = getLayoutInflater().inflate(R.layout.tag_dlg_scoreedit, null);
    setView(layout);

    // title, message
    setIcon(0);       // アイコンなし
    setTitle(R.string.SS311);   // 得点修正

    // ボタン作成
    String strOK = (String)getContext().getText(R.string.SS322);      // OK
    String strCancel = (String)getContext().getText(R.string.SS17);   // キャンセル

    setButton(AlertDialog.BUTTON_POSITIVE, strOK, this);
    // With a null listener the negative button only closes the dialog and never reaches onClick or
    // the OnDecideListener.
    setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, (OnClickListener)null);
    // ### Create View ####

  }

  // 準備 (SetNonVisible)
  public void onPrepare(String nameTeam1, int score1, String nameTeam2, int score2) {
    // Sets are passed as 0 and hidden, so the hidden set fields hold "0" and OnDecide reports 0
    // for both sets.
    onPrepare(false, nameTeam1, 0, score1, nameTeam2, 0, score2);
  }

  // 準備
  public void onPrepare(boolean showSets, String nameTeam1, int set1, int score1,
                        String nameTeam2, int set2, int score2) {
    mTvTeam = new TextView[2];
    mTvTeam[0] = (TextView)findViewById(R.id.TextView_TeamName00);
    mTvTeam[1] = (TextView)findViewById(R.id.TextView_TeamName01);

    mEtScore = new EditText[2];
    mEtScore[0] = (EditText)findViewById(R.id.EditText_Score00);
    mEtScore[1] = (EditText)findViewById(R.id.EditText_Score01);

    mEtSet = new EditText[2];
    mEtSet[0] = (EditText)findViewById(R.id.EditText_Set00);
    mEtSet[1] = (EditText)findViewById(R.id.EditText_Set01);

    mTvInfo = new TextView[2];
    mTvInfo[0] = (TextView)findViewById(R.id.TextView_Score);
    mTvInfo[1] = (TextView)findViewById(R.id.TextView_Set);

    mOrgSet0 = set1;
    mOrgSet1 = set2;
    mOrgScore0 = score1;
    mOrgScore1 = score2;

    // Clamping affects only the displayed text: sets go to 0..99 and scores to 0..999, so a set of
    // -3 shows as 0 and a score of 1500 as 999.
    if(set1 < 0) {
      set1 = 0;
    } else if(99 < set1) {
      set1 = 99;
    }
    if(set2 < 0) {
      set2 = 0;
    } else if(99 < set2) {
      set2 = 99;
    }
    if(score1 < 0) {
      score1 = 0;
    } else if(999 < score1) {
      score1 = 999;
    }
    if(score2 < 0) {
      score2 = 0;
    } else if(999 < score2) {
      score2 = 999;
    }

    mTvTeam[0].setText(nameTeam1);
    mTvTeam[1].setText(nameTeam2);
    mEtScore[0].setText(String.valueOf(score1));
    mEtScore[1].setText(String.valueOf(score2));
    mEtSet[0].setText(String.valueOf(set1));
    mEtSet[1].setText(String.valueOf(set2));

    if(showSets) {
      mEtSet[0].setVisibility(View.VISIBLE);
      mEtSet[1].setVisibility(View.VISIBLE);
      mTvInfo[0].setVisibility(View.VISIBLE);
      mTvInfo[1].setVisibility(View.VISIBLE);
    } else {
      mEtSet[0].setVisibility(View.GONE);
      mEtSet[1].setVisibility(View.GONE);
      mTvInfo[0].setVisibility(View.GONE);
      mTvInfo[1].setVisibility(View.GONE);
    }
    // The first score field starts focused with its text selected, so typing replaces the value
    // instead of appending to it.
    mEtScore[0].requestFocus();
    mEtScore[0].selectAll();

    // These are registered after the initial requestFocus, so that first focus is covered by the
    // selectAll call above instead of onFocusChange.
    mEtScore[0].setOnFocusChangeListener(this);
    mEtScore[1].setOnFocusChangeListener(this);
    mEtSet[0].setOnFocusChangeListener(this);
    mEtSet[1].setOnFocusChangeListener(this);
  } // end onPrepare

  // ダイアログボタン選択時のListenerクラス
  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch(which) {
      case DialogInterface.BUTTON_POSITIVE :
        // The set fields are parsed even when hidden, and the result goes out in the order set,
        // score for side one, then side two. Parsed values are not re-clamped, so a typed "-4" is
        // reported as -4.
        int set0 = getInt(mEtSet[0], mOrgSet0);
        int set1 = getInt(mEtSet[1], mOrgSet1);
        int score0 = getInt(mEtScore[0], mOrgScore0);
        int score1 = getInt(mEtScore[1], mOrgScore1);

        if(mDecideListener != null) {
          mDecideListener.OnDecide(set0, score0, set1, score1);
        }
        break;
      default :
        break;
    }
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    int id = v.getId();
    // Fields are matched by view id, so any of the four fields selects all of its text when it
    // gains focus.
    if(id == mEtScore[0].getId() || id == mEtScore[1].getId()
       || id == mEtSet[0].getId() || id == mEtSet[1].getId()) {
      if(hasFocus == true) {
        EditText et = (EditText) v;
        et.selectAll();
      }
    }
  }

  // イベントリスナー登録
  public void setOnDecideListener(OnDecideListener l) {
    mDecideListener = l;
  }


  // 選択決定イベントリスナーインタフェース
  public static interface OnDecideListener {
    public void OnDecide(int set1, int score1, int set2, int score2);
  }

  // 解析、表示、代入
  private int getInt(EditText editText, int defvalue) {
    int result = defvalue;
    try {
      String str = editText.getText().toString();
      result = Integer.valueOf(str);
    } catch (NullPointerException e) {
      // EditTextが StringNullの場合 Integer.valueOfでNullのエラーになるがここでは読み捨て
    } catch (NumberFormatException e) {
      // 変換できない場合は表示変化なし
    }

    return result;
  }

  @Override
  public void show() {
    super.show();
    // The message is queued after super.show() returns, so showSoftInput runs once the dialog is
    // already showing, on the thread whose looper mHandler was bound to.
    mHandler.obtainMessage(SHOW).sendToTarget();
  }

  public void showSoftInput(){
    InputMethodManager imm =
      (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(mEtScore[0], 0);
  }

} // end class
