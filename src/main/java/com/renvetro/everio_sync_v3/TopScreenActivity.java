/*
 * Shows the app's top screen and moves the user on to the next screen, either the one picked from
 * here or the one matching the camera service's current state. onCreate fills the three
 * monitor-mode labels. When the service connects, actionServiceConnected routes by its state. The
 * three mode buttons record a target monitor mode in CamState and start StartingActivity for a
 * result. When that screen returns, onActivityResult closes this one. mIsClickable is re-armed on
 * every resume and cleared by the first mode tap, so a second tap before leaving is ignored.
 */
package com.renvetro.everio_sync_v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * トップ画面
 */
public class TopScreenActivity extends CustomActivity
{
  /** デバッグログ用 */
  private static final String TAG = "EVERIO TopScreenActivity";
  /** ログレベル(true:Log出力、false:Log非出力) */
  private static final boolean D = false;
  
  /**
   * Labels for the three monitor-mode buttons; onCreate builds each text by joining two string
   * resources with a single space.
   */
  private TextView direct_text = null;
  private TextView inside_text = null;
  private TextView outside_text = null;
  /**
   * Looked up once in onCreate so that onResume can hide it each time the screen returns.
   */
  private ImageButton mIbMyPocket = null;
  /**
   * Tap latch for the mode buttons: set true in onResume and cleared by the first of
   * onClickDirect, onClickOutside or onClickInside; onClickMyPocket only reads it and never clears
   * it.
   */
  private boolean mIsClickable;
  
  /**
   * Ids passed to showDialog; onCreateDialog builds a dialog only for TO_START_MYPOCKET and
   * returns null for every other id.
   */
  private interface DialogId
  {
    int ERROR_EXIT = 1;
    int ERROR_ILLEGAL_EXIT = 2;
    int ERROR_DISCONNECT_EXIT = 3;
    int TO_START_MYPOCKET = 4;
  }

  @Override
  protected int getContentViewId()
  {
    return R.layout.top_screen;
  }

  @Override
  protected View getBackgroundView()
  {
    return null;
  }
  
  /********************************************************
   *　 Activity Interface  Override Function
   ********************************************************/
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  
    direct_text = (TextView) findViewById(R.id.topDirectText);
    if (direct_text != null) 
    {        
        String str = getText(R.string.SS249) + " " + getText(R.string.SS272);
        if(str != null){
        	direct_text.setText(str);
        }
    }
    inside_text = (TextView) findViewById(R.id.topInsideText);
    if (inside_text != null) 
    {        
        String str = getText(R.string.SS239) + " " + getText(R.string.SS236);
        if(str != null){
        	inside_text.setText(str);
        }
    }
    
    outside_text = (TextView) findViewById(R.id.topOutsideText);
    if (outside_text != null) 
    {        
        String str = getText(R.string.SS245) + " " + getText(R.string.SS235);
        if(str != null){
        	outside_text.setText(str);
        }
    }
    mIbMyPocket = (ImageButton) findViewById(R.id.myPocketButton);
  
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Re-arms the tap latch each time the screen comes back to the foreground, including after a
    // started screen is closed.
    mIsClickable = true;

    if (mIbMyPocket != null) 
    {
      // Hidden on every resume, so the button is never visible while this screen is showing.
      mIbMyPocket.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  protected void actionServiceConnected() 
  {
    // Routes by the state the service reports: DEMO opens the demo, EULA_CHECK the licence screen
    // and ESTABLISHED the monitor; IDLE and TOP stay here, and any other state closes this screen.
    switch(serviceGetState())
    {
      case CamState.DEMO:
        /** デモモード起動 */
          Intent intent_demo = new Intent(getApplicationContext(), DemoActivity.class);
          startActivity(intent_demo);
        break;
        
      case CamState.IDLE:
      case CamState.TOP:
        break;
        
      case CamState.EULA_CHECK:
        Intent intent = new Intent(getApplicationContext(), EulaActivity.class);
        startActivity(intent);
        break;
        
      case CamState.ESTABLISHED:
        Intent intent2 = new Intent(getApplicationContext(), MonitorActivity.class);
        startActivity(intent2);
        break;
        
      default:
        finish();
        break;
    }
  }

  @Override
  protected void actionServiceDisconnected()
  {

  }
  
  @Override
  protected void actionBroadcastReceived(Intent intent)
  {
    super.actionBroadcastReceived(intent);
    
    String action = null;
    if (intent != null)
    {
      action = intent.getAction();
    }
    if (action != null)
    {
      if (true == CameraService1.ACTION.equals(action))
      {
        // The message code defaults to -1 when the extra is missing, which falls to the default
        // branch and leaves the screen open.
        int type = intent.getIntExtra(MainService.KEY_MESSAGE, -1);
        switch(type)
        {
          case MainService.MESSAGE_CONNECT_SESSION_ERROR:
          case MainService.MESSAGE_CONNECT_HOST_NAME_REQ:
          case MainService.MESSAGE_CAMERA_UPDATED:
            finish();
            break;
          default:
            break;
        }
      }
      else
      {
        // 不正なActivity終了
    	serviceSetExit();
        finish();
      }
    }
  }

  /********************************************************
   *　 Activity Interface  Override Function
   ********************************************************/
  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog = null;
    switch(id)
    {
      case DialogId.TO_START_MYPOCKET :
        // The positive button first tries to launch the external app through startMyPocketApp;
        // only if that returns false does it fall back to the in-app MyPocketActivity.
        dialog = createOuterSiteDialog(R.string.outerapp_message, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            if (! MyPocketActivity.startMyPocketApp(getApplicationContext()))
            {
              Intent intent = new Intent(getApplicationContext(), MyPocketActivity.class);
              startActivity(intent);
            }
          }
        });
        break;
      default :
        break;
    }
    return dialog;
  }

  @Override
  public void onBackPressed()
  {
      // The exit flag is set on the service before the base class handles Back and closes this
      // screen.
      serviceSetExit();
      super.onBackPressed();
  }
  
  /********************************************************
   *　 UI Interface Function
   ********************************************************/
  
  /** [状態名」ボタン押下 */
  public void onClickDirect(View view)
  {
	// Ignores a repeat tap until onResume re-arms the latch, so StartingActivity is started only
	// once.
	if (!mIsClickable)
	{
	    return;
	}
	mIsClickable = false;
	  
    // 動作状態情報に次の遷移先状態を設定
    CamState.getStateInstance().setDirectMonitor();
    // スタート画面起動
    Intent intent = new Intent(new Intent(getApplicationContext(), StartingActivity.class));
    // Request code 999 routes the return to onActivityResult, which closes this screen whatever
    // the result.
    startActivityForResult(intent, 999);
  }
  
  /** [状態名」ボタン押下 */
  public void onClickOutside(View view)
  {
	if (!mIsClickable)
	{
	    return;
	}
	mIsClickable = false;
	  
    // 動作状態情報に次の遷移先状態を設定
    CamState.getStateInstance().setOutsideMonitor();
    // スタート画面起動
    Intent intent = new Intent(new Intent(getApplicationContext(), StartingActivity.class));
    // Same flow as onClickDirect, but with the outside monitor mode set as the next state.
    startActivityForResult(intent, 999);
   }

  /** [状態名」ボタン押下 */
  public void onClickInside(View view)
  {
	if (!mIsClickable)
	{
	    return;
	}
	mIsClickable = false;
	  
	// 動作状態情報に次の遷移先状態を設定
    CamState.getStateInstance().setInsideMonitor();
    // スタート画面起動
    Intent intent = new Intent(new Intent(getApplicationContext(), StartingActivity.class));
    // Same flow again, with the inside monitor mode set as the next state.
    startActivityForResult(intent, 999);
   }
  
  public void onClickHelp(View view)
  {
    Intent intent = new Intent(getApplicationContext(), HelpIndexActivity.class);
    startActivity(intent);
  }
  
  public void onClickDemo(View view)
  {
    Intent intent = new Intent(getApplicationContext(), DemoActivity.class);
    startActivity(intent);
  }
  
  public void onClickMyPocket(View view)
  {
    if (!mIsClickable) 
    {
      return;
    }
    
    // When the external app is installed, a confirmation dialog is shown before leaving; otherwise
    // the in-app MyPocketActivity opens directly.
    if (MyPocketActivity.isMyPocketInstalled(getApplicationContext())) 
    {
      showDialog(DialogId.TO_START_MYPOCKET);
    } 
    else 
    {
      final Intent intent = new Intent(getApplicationContext(), MyPocketActivity.class);
      startActivity(intent);
    }
  }

  public void onClickSetting(View view)
  {
    Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
    startActivity(intent);
  }
  
  /********************************************************
   *　 private Function
   ********************************************************/
  /** 
   * 起動した画面から戻った時は本画面を終了する
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // The code and result are not checked; the only calls that expect a result are the three mode
    // buttons, so returning from StartingActivity always closes the top screen.
    finish();
  }
  
  /** 
   * 外部アプリ起動確認ダイアログの生成
   */
  private Dialog createOuterSiteDialog(int message_id, DialogInterface.OnClickListener listener)
  {
    // Builds the confirmation dialog; the negative button has no listener, so it only dismisses.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message_id)
           .setPositiveButton(R.string.SS16, listener)
           .setNegativeButton(R.string.deny, null);
    AlertDialog dialog = builder.create();
    return dialog;
  }
  
}
