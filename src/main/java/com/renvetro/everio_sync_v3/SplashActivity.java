/*
 * Plays a splash video and then opens the top screen, but only after the camera service has
 * connected and reports the idle state. The video path is set in onCreate, while playback and the
 * broadcast registration both wait for actionServiceConnected. In any state other than idle the
 * screen simply finishes. Back press tells the service to exit before the activity closes.
 */
package com.renvetro.everio_sync_v3;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

/**
 * スプラッシュスクリーンActivity
 */
public class SplashActivity extends CustomActivity {

	private static final String TAG = "EVERIO SplashActivity";
	private static final boolean D = false;

	VideoView video;

	@Override
	public int getContentViewId() {
		return R.layout.splash;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setTitleText(R.string.SS5);

    video = (VideoView)findViewById(R.id.video);
    // findViewById returns null when the layout has no such view; the path is then never set, and
    // in the idle state nothing plays and the screen stays open.
    if (video != null ) {
      // 末尾の数値はスプラッシュ動画のリソースID
      String uriPath = "android.resource://" + getPackageName() + "/2131558400";
      video.setVideoPath(uriPath);
    }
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

	/* (非 Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed(){
		// The exit request goes to the service first, because super.onBackPressed finishes the
		// activity.
		serviceSetExit();
		super.onBackPressed();
	}

	@Override
	protected void actionServiceConnected() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CameraService1.ACTION);
		// From here on, CameraService1.ACTION broadcasts reach this screen through the base class.
		registerBroadcastReceiver(filter);

		if(CamState.IDLE == serviceGetState()){
			// 動画を再生し、終了後にトップ画面へ進む
			if(null != video){
				video.start();
			  // The listener is attached right after start(); on completion it opens the top
			  // screen with a fade and finishes, so the splash does not stay on the back stack.
			  video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer player) {
            Intent intent = new Intent(getApplicationContext(),TopScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            finish();
          }
        });
      }
		} else {
			// それ以外の状態ではここは終わり
			finish();
		}
	}

	@Override
	protected void actionServiceDisconnected() {
	}

  @Override
  public View getBackgroundView() {
    // Returns no background view.
    return null;
  }
}
