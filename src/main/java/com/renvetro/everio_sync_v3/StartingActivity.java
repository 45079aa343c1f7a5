/*
 * Shows connection progress while the camera service starts and connects, turning the service
 * state and its broadcasts into status text, dialogs or an exit. Once the service binds,
 * actionServiceConnected registers for CameraService1.ACTION and acts on serviceGetState once;
 * from then on actionBroadcastReceived follows each message the service sends. Dialogs are built
 * on demand by onCreateDialog, which maps DialogId values to private builder methods. Most error
 * dialogs ask the service to exit and finish. Cancelling credential entry instead sets the service
 * idle and returns to the top screen.
 */
package com.renvetro.everio_sync_v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * 起動中表示Activity
 *
 */
public class StartingActivity extends CustomActivity {

	private static final String TAG = "EVERIO StartingActivity";
	private static final boolean D = false;

	/**
	 * Set in onCreate and used by the dialog builders; when it is null they build their dialog
	 * without a content view.
	 */
	private LayoutInflater inflater;

	/**
	 * Null when the layout view is missing or is not a TextView; the state and broadcast handlers
	 * call setText on it without a check, so the layout must supply a TextView.
	 */
	private TextView infoText;
	/**
	 * Created during field initialisation on the thread that constructs the activity; the
	 * host-name cancel button posts its exit work here.
	 */
	private final Handler handler = new Handler();

	@Override
	public int getContentViewId() {
		return R.layout.starting;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setTitleText(R.string.SS5);

		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final View view = findViewById(R.id.starting_text_info);
		if(view instanceof TextView)	infoText = (TextView)view;
		else													infoText = null;
	}

	@Override
  public void onResume() {
    super.onResume();
  }
	
  @Override
  public void onPause() {
    super.onPause();
  }
  
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

  /**
   * Ids passed to showDialog and switched on in onCreateDialog, one per builder method; managed
   * dialogs are built on first show for an id and then reused.
   */
  private interface DialogId {
    int INPUT_HOST_NAME  = 1;
    int INPUT_USER_PASS  = 2;
    int SESSION_REFUSED  = 3;
    int HELLO_ERROR      = 4;
    int VERSION_ERROR    = 5;
    int CAMERA_ERROR     = 6;
    int MODE_ERROR     = 7;
  }

	@SuppressWarnings("deprecation")
  @Override
	public Dialog onCreateDialog(int id) {
		// An id with no matching case leaves this null, and null is returned.
		Dialog dialog = null;

		switch(id){
		case DialogId.INPUT_HOST_NAME:
			dialog = getDialogInputHostName();
			break;
		case DialogId.INPUT_USER_PASS:
			dialog = getDialogInputUserPass();
			break;
		case DialogId.SESSION_REFUSED:
			dialog = getDialogSessionRefused();
			break;
		case DialogId.HELLO_ERROR:
			dialog = getDialogHelloError();
			break;
		case DialogId.VERSION_ERROR:
			dialog = getDialogVersionError();
			break;
		case DialogId.CAMERA_ERROR:
			dialog = getDialogCameraError();
			break;
		case DialogId.MODE_ERROR:
			dialog = getDialogModeFailed();
			break;
		}

		return dialog;
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed(){
		serviceSetExit();
		super.onBackPressed();
	}


	@Override
	protected void actionServiceConnected() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CameraService1.ACTION);
		registerBroadcastReceiver(filter);

		// The state is read once at bind time; later changes arrive only as broadcasts.
		int state = serviceGetState();

		switch(state){
		case CamState.IDLE:
		// IDLE and TOP share one branch: both ask the service to start the application.
		case CamState.TOP:
			// アプリケーションを開始する
			serviceStartApplication(); 
			break;
		case CamState.SEARCH:
			// メッセージに従って表示
			infoText.setText(getString(R.string.SS7));
			break;
		// WAIT_URL sets the text but finishes at once, so the message is barely visible.
		case CamState.WAIT_URL:
			// メッセージを表示して終了
			infoText.setText(getString(R.string.SS8));
			finish();
			break;
		case CamState.WAIT_AUTH:
			// ユーザ名／パスワード入力を要求する
			infoText.setText(getString(R.string.SS9));
			// WAIT_AUTH shows the credential dialog directly rather than waiting for a
			// USER_PASS_REQ broadcast.
			showDialog(DialogId.INPUT_USER_PASS);
			break;
		case CamState.CONNECTING:
			// メッセージに従って表示
			infoText.setText(getString(R.string.SS8));
			break;
		default:
			// それ以外の状態ではここは終わり
			finish();
			return;
		}
	}

	@Override
	protected void actionServiceDisconnected() {
	}

	@Override
	protected void actionBroadcastReceived(Intent intent) {
		super.actionBroadcastReceived(intent);

		// A null intent or an intent without an action is ignored.
		final String action = (null != intent) ? intent.getAction() : null;
		if(null == action){
		}else{
			if(true == CameraService1.ACTION.equals(action)){
				// A broadcast without this extra yields -1, which matches no case and reaches
				// default, so it shows the camera error dialog.
				int MessageId = intent.getIntExtra(MainService.KEY_MESSAGE, -1);
				switch(MessageId){
				// A camera update means the connection phase is over, so this screen closes.
				case MainService.MESSAGE_CAMERA_UPDATED:
					finish();
					break;
				case MainService.MESSAGE_CONNECT_SEARCHING:
					infoText.setText(getString(R.string.SS7));
					break;
				case MainService.MESSAGE_CONNECT_CONNECTING:
					infoText.setText(getString(R.string.SS8));
					break;
				case MainService.MESSAGE_CONNECT_AUTH:
					infoText.setText(getString(R.string.SS9));
					break;
				case MainService.MESSAGE_CONNECT_SESSION:
					infoText.setText(getString(R.string.SS10));
					break;
				case MainService.MESSAGE_CONNECT_SESSION_SUCCESS:
					infoText.setText(getString(R.string.SS11));
					break;
				case MainService.MESSAGE_CONNECT_HOST_NAME_REQ:
					// A host name request, like a session error below, closes this screen instead
					// of showing the host name dialog.
					finish();
					break;
				case MainService.MESSAGE_CONNECT_USER_PASS_REQ:
					infoText.setText(getString(R.string.SS9));
					showDialog(DialogId.INPUT_USER_PASS);
					break;
				case MainService.MESSAGE_CONNECT_SESSION_ERROR:
					finish();
					break;
				case MainService.MESSAGE_CONNECT_SESSION_REFUSED:
					// Refused, hello, version, camera and mode errors each show their own modal
					// dialog; the button in that dialog decides whether the service exits.
					showDialog(DialogId.SESSION_REFUSED);
					break;
				case MainService.MESSAGE_CONNECT_HELLO_ERROR:
					showDialog(DialogId.HELLO_ERROR);
					break;
				case MainService.MESSAGE_CONNECT_VERSION_ERROR:
					showDialog(DialogId.VERSION_ERROR);
					break;
				case MainService.MESSAGE_CONNECT_CAMERA_ERROR:
					showDialog(DialogId.CAMERA_ERROR);
					break;
				case MainService.MESSAGE_CONNECT_MODE_ERROR:
					showDialog(DialogId.MODE_ERROR);
					break;
        default:
					showDialog(DialogId.CAMERA_ERROR);
					break;
				}
			} else {
				// 終了だ！ 戻りなさい！
				serviceSetExit();
				// Reached for any non-null action other than CameraService1.ACTION; the service is
				// told to exit before this screen closes.
				finish();
			}
		}
	}

	/**
	 * URL入力ダイアログを生成し、取得します。
	 * 
	 * 「OK」は、サービス側にURL文字列を送信します。
	 * 
	 * 「キャンセル」は、UIスレッドに処理を投げ、
	 * 終了要求をサービスに送って終了します。
	 * 
	 * @return ダイアログ
	 */
	private Dialog getDialogInputHostName(){
		Dialog dialog = null;

		SharedPreferences sharedPreferencesDef = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The last URL saved under KEY_PREF_URL in the default preferences is offered as the
		// starting text; when none is stored, the field starts empty.
		String suggest = (null != sharedPreferencesDef ) ?  sharedPreferencesDef.getString(getString(R.string.KEY_PREF_URL),null) : null;

		// Inflated with no parent because AlertDialog hosts the view; with no inflater both view
		// and text stay null and OK sends a null URL.
		View view = (null != inflater ) ? inflater.inflate(R.layout.input_url, null):null;
		final TextView text = (null != view) ? (TextView)view.findViewById(R.id.input_url_text): null;
		if(null != text){
			text.setText(suggest);
		}
		dialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setView(view)
		.setTitle(R.string.SS37)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(R.string.SS16,
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final String urlstr = (null != text) ? text.getText().toString() : null;
					serviceSetUrl(urlstr);
				}
			}
		)
		.setNegativeButton(R.string.SS17,
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Exit and finish are posted to the handler, so they run on a later turn of
					// the message loop rather than inside the click callback.
					handler.post(new Runnable() {
						@Override
						public void run() {
							serviceSetExit();
							finish();
						}
					});
				}
			}
		)
		.create();
		return dialog;
	}

	/**
	 * Shows or hides the password typed in the TextView stored as the clicked CheckBox's tag;
	 * clicks from anything else are ignored.
	 */
	private class CheckBoxClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final CheckBox checkBox = (v instanceof CheckBox)
					? (CheckBox)v
					: null;
			// A click from a non-CheckBox counts as unchecked, but with no tag TextView nothing
			// changes.
			final boolean state = (null != checkBox)? checkBox.isChecked() : false;
			final Object tag = (null != checkBox) ? checkBox.getTag() :null;
			final TextView textView = (tag instanceof TextView) ? (TextView)tag : null;
			if(null != textView) {
				// Checked selects TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which shows the
				// characters; unchecked selects TYPE_TEXT_VARIATION_PASSWORD, which masks them
				// again.
				textView.setInputType(
						true == state ?
							InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
							InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
				);
			}
		}
	}

	/**
	 * ユーザ名／パスワード入力ダイアログを生成し、取得します。
	 * 
	 * 「OK」は、入力されたユーザ名とパスワードをサービス側に送信します。
	 * 
	 * 「キャンセル」は、サービスを待ち受け状態にしてトップ画面へ戻ります。
	 * 
	 * @return ダイアログ
	 */
	private Dialog getDialogInputUserPass(){
		Dialog dialog = null;
		View view = (null != inflater ) ? inflater.inflate(R.layout.input_user_pass, null):null;
		final TextView user = (null != view) ? (TextView)view.findViewById(R.id.input_user_pass_text_user): null;
		final TextView pass = (null != view) ? (TextView)view.findViewById(R.id.input_user_pass_text_pass): null;
		final CheckBox checkBox = (null != view) ? (CheckBox)view.findViewById(R.id.input_user_pass_checkbox): null;
		if( null != checkBox) {
			checkBox.setOnClickListener(new CheckBoxClickListenerImpl());
			if( null != pass) {
				// The tag ties the checkbox to the password field, so the listener needs no
				// reference to this dialog.
				checkBox.setTag(pass);
			}
		}
		dialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setView(view)
		.setTitle(R.string.SS22)
		.setPositiveButton(R.string.SS16,
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both fields are read without null checks, so the input_user_pass layout must
				// contain both text views.
				final String strUser = user.getText().toString();
				final String strPass = pass.getText().toString();
				serviceSetAuth(strUser, strPass);
			}
		}
				)
				.setNegativeButton(R.string.SS17,
						new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The service is set idle before the top screen starts, and finish removes
						// this screen from the back stack.
						serviceSetIdle();
						// 待ち受け中に行きます。
						startActivity(new Intent(getApplicationContext(),TopScreenActivity.class));
						finish();
					}
				}
						)
		.create();
		return dialog;
	}

	private Dialog getDialogSessionRefused(){
		// Session refused: OK asks the service to exit and closes this screen.
		Dialog dialog = null;
		dialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage(R.string.SS35) 
		.setPositiveButton(R.string.SS16,
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// サービスに終了を送り、終了する
					serviceSetExit();
					finish();
				}
			}
		)
		.create();
		return dialog;
	}

	/**
   * モードの切り替えに失敗した場合に表示するダイアログ。
   * 
   * @return ダイアログ
   */
  private Dialog getDialogModeFailed(){
    // Unlike the other error dialogs, OK here only finishes and does not ask the service to exit.
    Dialog dialog = null;
   dialog = new AlertDialog.Builder(this)
    .setCancelable(false)
    .setMessage(R.string.SS261) 
    .setPositiveButton(R.string.SS16,
      new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface arg0, int arg1) {
          finish();
        }
      }
    )
    .create();
   return dialog;
  }

	private Dialog getDialogHelloError(){
		Dialog dialog = null;
		// Uses message SS58, the same text as the camera error dialog.
		dialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage(R.string.SS58)
		.setPositiveButton(R.string.SS16,
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					serviceSetExit();
					// サービスに終了を送り、終了する
					finish();
				}
			}
		)
		.create();
		return dialog;
	}

	private Dialog getDialogVersionError(){
		Dialog dialog = null;
		dialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage(R.string.SS36)
		.setPositiveButton(R.string.SS16,
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					serviceSetExit();
					// サービスに終了を送り、終了する
					finish();
				}
			}
		)
		.create();
		return dialog;
	}

	/**
	 * Camera errors and unknown broadcast messages both end here: OK sends exit and closes.
	 */
	private Dialog getDialogCameraError(){
		Dialog dialog = null;
		dialog = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setMessage(R.string.SS58)
		.setPositiveButton(R.string.SS16,
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					serviceSetExit();
					// サービスに終了を送り、終了する
					finish();
				}
			}
		)
		.create();
		return dialog;
	}

  @Override
  public View getBackgroundView() {
    // Returns no background view.
    return null;
  }
}
