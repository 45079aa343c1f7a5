/*
 * A text-entry dialog whose input is limited by a filter chain: a printable-ASCII filter plus,
 * when maxLength is positive, a length cap. The constructor builds the chain, and onPrepare binds
 * the EditText and applies text, hint, input type and filters. setInputType and setFilters store
 * their value and apply it at once if onPrepare has already bound the field. Otherwise the stored
 * value is applied by the next onPrepare. The positive button passes the dialog itself, the text
 * and the hint to OnDecideListener.
 */
package com.renvetro.everio_sync_v3.platform.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.renvetro.everio_sync_v3.R;

public class TagTextInputDialog extends AlertDialog implements DialogInterface.OnClickListener {
  private static final String TAG = "EVERIO TagTextInputDialog"; // Debug Tag Name.
  private static final boolean D = false;    // Debug ON/OFF

  /**
   * The default is plain text with the visible-password variation; setInputType can replace it
   * before or after onPrepare.
   */
  private int mInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

  private InputFilter[] mFilters;

  // ### VIEW PART ####
  private EditText mEtInput; // View Input Text.
  // ### VIEW PART ####

  // ### Listener ###
  private OnDecideListener mDecideListener;
  // ### Listener ###

  // コンストラクタ
  public TagTextInputDialog(Context context, int maxLength) {
    super(context);

    // A maxLength of zero or less means no length cap; with 8, the LengthFilter stops input at 8
    // characters after the ASCII filter has run.
    if (maxLength > 0) {
      mFilters = new InputFilter[2];
      mFilters[0] = new AsciiFilter();
      mFilters[1] = new InputFilter.LengthFilter(maxLength);
    } else {
      mFilters = new InputFilter[1];
      mFilters[0] = new AsciiFilter();
    }

    // ### Create View ####
    // レイアウト設定
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.tag_dlg_textinput, null);
    setView(layout);

    // title, message
    setIcon(0); // アイコンなし

    // ボタン作成
    String strOK = (String)getContext().getText(R.string.SS16); // OK
    String strCancel = (String)getContext().getText(R.string.SS17); // キャンセル

    setButton(AlertDialog.BUTTON_POSITIVE, strOK, this);
    setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, (OnClickListener)null);
    // ### Create View ####
  }

  // 準備
  public void onPrepare(String input, String hint) {
    this.mEtInput = (EditText)this.findViewById(R.id.EditText_InputText);
    this.mEtInput.setText(input);
    this.mEtInput.setHint(hint);

    //inputType & filter
    mEtInput.setInputType(mInputType);
    mEtInput.setFilters(mFilters);
  }

  // ダイアログボタン選択時の処理
  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch(which) {
      case DialogInterface.BUTTON_POSITIVE :
        String strInput = null;
        String strHint = null;
        // Text and hint are null-checked separately, so the listener may receive null for either
        // one.
        if(mEtInput.getText() != null) { strInput =  mEtInput.getText().toString(); }
        if(mEtInput.getHint() != null) { strHint = mEtInput.getHint().toString(); }
        if(mDecideListener != null) {
          // Passing the dialog lets one listener serve several input dialogs and tell them apart.
          mDecideListener.OnDecide(this, strInput, strHint);
        }
        break;
      default :
        break;
    }
  }

  // イベントリスナー登録
  public void setOnDecideListener(OnDecideListener l) {
    mDecideListener = l;
  }

  // 選択決定イベントリスナーインタフェース
  public static interface OnDecideListener {
    public void OnDecide(TagTextInputDialog dialog, String input, String hint);
  }

  public void setInputType(int inputType) {
    mInputType = inputType;
    if (mEtInput != null) mEtInput.setInputType(mInputType);
  }

  public void setFilters(InputFilter[] filters) {
    if (filters == null) {
      // A null argument becomes an empty array, which also removes the ASCII filter installed by
      // the constructor.
      mFilters = new InputFilter[0];
    } else {
      mFilters = filters;
    }
    if (mEtInput != null) mEtInput.setFilters(mFilters);
  }

  // 印字可能なASCII文字のみ受け付ける
  private static class AsciiFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      // The inserted chunk is accepted whole only if every character is in the range 0x20–0x7E.
      // Otherwise the whole chunk is dropped, so pasting "ab" followed by an accented letter
      // inserts nothing at all.
      if (source.toString().matches("^[\\x20-\\x7E]+$")) {
        return source;
      }
      return "";
    }
  }
}

// end class
