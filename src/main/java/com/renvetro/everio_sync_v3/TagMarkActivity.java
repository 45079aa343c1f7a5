/*
 * Hosts a TagMarkView and shares one HttpClientString with it. The client is initialised in
 * onResume and released in onPause. Its target comes from the service's ConnectInfo once the
 * service binds in the ESTABLISHED state. The view is resumed either in onResume, when the service
 * is already established, or after binding, so it only runs once a target exists. Dialog creation
 * is delegated to the view, and camera broadcasts outside a small tolerated set close the screen.
 * Drawables across the view tree are cleared when the screen is destroyed, or earlier if it loses
 * focus while finishing.
 */
package com.renvetro.everio_sync_v3;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renvetro.everio_sync_v3.platform.http.ConnectInfo;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.widget.TagMarkView;

/**
 * タグ・マークモード画面用ActivitySubclass
 *  
 */
public class TagMarkActivity extends CustomActivity{
	private static final String TAG = "EVERIO TagMarkActivity";
	private static final boolean D = false;

	/**
	 * One instance lives for the whole activity; the view receives it in onCreate and relies on
	 * this activity's init and deinit calls.
	 */
	private final HttpClientString httpControl = new HttpClientString();

	private TagMarkView mMark;

	@Override
	protected int getContentViewId() {
		return R.layout.tag_markactivity;
	}

	@Override
  public void onCreate(Bundle savedInstanceState){
	  super.onCreate(savedInstanceState);
  
	  mMark = (TagMarkView)findViewById(R.id.TagMarkView_Mark);
	  // mMark is used here without a null check, so the layout must contain TagMarkView_Mark.
	  mMark.setHttpClientString(httpControl);
  
  }

  @Override
	protected View getBackgroundView(){
		return null;
	}

	@Override
  public void onResume() {
    super.onResume();
    // The client is initialised before the view resumes, so the view never resumes with an
    // uninitialised client.
    httpControl.init();

    // If the service is not yet established, the view resumes later in actionServiceConnected,
    // after setTarget.
    if( CamState.ESTABLISHED == serviceGetState() ) {
      if(null != mMark) {
        mMark.onResume();
      }
    }
  }
  
  @Override
  public void onPause() {
    super.onPause();
    httpControl.deinit();
    if(null != mMark) {
      mMark.onPause();
    }
  }

  @Override
	public void onDestroy(){
		// The view is torn down before super.onDestroy, and its drawables are cleared afterwards.
		if(null != mMark) {
		  mMark.onDestroy();
		}

		super.onDestroy();
		
		releaseViewResource (findViewById(R.id.TagMarkView_Mark));
		
		//GCを実行
    System.gc();
	}

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    
    // Clears drawables as soon as a finishing window loses focus; onDestroy repeats this on views
    // already cleared.
    if ( false == hasFocus && isFinishing() ) {
      releaseViewResource (findViewById(R.id.TagMarkView_Mark));
    }        
  }

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Dialogs are built by the view; with no view, every id yields null.
		return (null != mMark) ? mMark.onCreateDialog(id, args) : null;
	}

	@Override
	protected void actionServiceConnected() {
		int serviceState = serviceGetState();

		switch(serviceState){
		case CamState.ESTABLISHED:
			// クライアント側からHTTPコネクションの接続先を設定する
			ConnectInfo cInfo = serviceGetConnectInfo();
			// The target is set before mMark.onResume, so the view's first requests have a
			// destination.
			httpControl.setTarget(cInfo);

	    
	    if( null != mMark ) {
	      mMark.onResume();
	    }

			// カメラソケットメッセージを受け取るようにする
			IntentFilter filter = new IntentFilter();
			filter.addAction(CameraService1.ACTION);
			// The receiver is registered only in the ESTABLISHED case; other states finish without
			// listening.
			registerBroadcastReceiver(filter);
			break;
		case CamState.EXIT:
			// 自分が待っている状態と違う。いるべき画面ではないと判断した
			finish();
			break;
		default:
			// 続かず、画面を終了する
			finish();
			break;
		}
	}

	@Override
	protected void actionServiceDisconnected() {
	}

	@Override
	protected void actionBroadcastReceived(Intent intent) {
		final String action = (null != intent) ? intent.getAction() : null;
		if(null == action){
		}else{
			if(true == CameraService1.ACTION.equals(action)){
				actionCamera(intent);
			}else{
				// 発生イベントに自分は関係しない。なにも行わない
			}
		}
	}
  /**
   * カメラ関連メッセージに対して処理を行います。
   * @param intent カメラ関連コードのメッセージを含むインテント
   */
  @SuppressWarnings("unused")
  private void actionCamera(Intent intent) {
    // A missing message extra yields -1 and falls to default, which closes the screen.
    int message = intent.getIntExtra(MainService.KEY_MESSAGE,-1);
    switch(message){
      
    case MainService.MESSAGE_CAMERA_ERROR:
      finish();
      break;
    // These four messages leave the screen open; MESSAGE_CAMERA_ERROR and every unlisted message
    // finish it.
    case MainService.MESSAGE_MONITOR_ERROR_IMPOSSIBLE:
    case MainService.MESSAGE_CAMERA_UPDATED:
    case MainService.MESSAGE_MONITOR_ON_START:
    case MainService.MESSAGE_MONITOR_ON_STOP:
      // 何もしない
      break;
    default:
      finish();
      break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    switch (keyCode) {
    /* 戻るボタンを押したとき */
    case KeyEvent.KEYCODE_BACK:
      // Back finishes with its own zoom and slide animation; other keys return false without
      // calling super.
      finish();
      overridePendingTransition(R.anim.zoom_in, R.anim.slide_out_left);
      return true;
    default:
      return false;
    }
  }
    
  
  /**
   * Walks the tree depth-first from view, clearing image, seek bar and background drawables; view
   * must be non-null, because getBackground is called on it unconditionally.
   */
  public final static void releaseViewResource (View view){

    if (view instanceof ImageButton ) {
      ((ImageButton)view).setImageDrawable(null);
    }else if( view instanceof ImageView){
      ((ImageView)view).setImageDrawable(null);
    }else if ( view instanceof SeekBar ) {
      SeekBar seek = (SeekBar)view;
      seek.setProgressDrawable(null);
      seek.setThumb(null);
    }
    
    if (view.getBackground() != null ) {
      // Clearing the callback first means the old background no longer points back at this view
      // once it is detached.
      view.getBackground().setCallback(null);
    }
    view.setBackgroundDrawable(null);
    
    
    if ( view instanceof android.view.ViewGroup ) {
      ViewGroup viewgroup = ((ViewGroup)view);
      // The child count is read once; children are visited in index order and each is cleared
      // recursively.
      final int num = viewgroup.getChildCount();
      for (int i = 0; i < num; ++i ) {
        releaseViewResource( viewgroup.getChildAt(i) );
      }
    }
  
  }  


}
