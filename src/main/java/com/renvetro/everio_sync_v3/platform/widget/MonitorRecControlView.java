/*
 * Recording controls built on BaseRemoconView from the rec_control layout: the start, stop and
 * snapshot buttons send their clicks to this view, and a set of images shows that recording is
 * under way. startRecStartAnimation and stopRecStartAnimation show or hide those images, with
 * animFlag keeping the blink from restarting while it runs. onClick lets the base class handle the
 * click first. For the snapshot button it then shows a "SNAPSHOT" toast, using toastFlag and a
 * delayed Runnable to allow one toast per two seconds.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvetro.everio_sync_v3.R;

public class MonitorRecControlView extends BaseRemoconView {
    
    /** 録画開始ボタン */
    private ImageButton recStartbuton;

    /** 撮影ボタン */
    private ImageView recStartView;

    /** 撮影アニメーション */
    private ImageView recStartAnimView;

    /** 撮影中ボタン */
    private ImageButton recordingButtton;

    /** スナップショットボタン */
    private ImageButton snapShotButton;

    /** 録画停止ボタン */
    private ImageButton recStopButton;

    private Animation blinkAnimation;

    /** スナップショット送信用リモコンコマンド */
    private String snapshot;
    
    /** スナップショット受信を知らせるToast */
    private Toast toast;
    /**
     * Created with the view, so delayed Runnables run on the Looper of the thread that built it.
     */
    private final Handler handler = new Handler();
    
    /** スナップショットトースト表示中フラグ */
    private boolean toastFlag;
    
    /** 撮影アニメーション実行中フラグ */
    private boolean animFlag;
    
    public MonitorRecControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.layout.rec_control);
		
		this.blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.blink);
		// Snapshot remote-control code read from resources; onClick compares button tags with it.
		this.snapshot = context.getString(R.string.remocon_code_snapshot);
		this.toast = Toast.makeText(context, "SNAPSHOT", Toast.LENGTH_SHORT);
		// Pinned to the top-left corner with no offset.
		this.toast.setGravity(Gravity.TOP|Gravity.LEFT, 0, 0);
		this.toastFlag = false;
		this.animFlag = false;
	}
    
    
    public MonitorRecControlView(Context context) {
		this(context, null);
	}
    
    public MonitorRecControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
    
	@Override
	protected void onInit(View view) {
		
		if (view != null) {
			
			recStartbuton = (ImageButton) view.findViewById(R.id.rec_control_ibtn_rec_start);
			if (recStartbuton != null) {
				recStartbuton.setOnClickListener(this);
			}
			
			recStopButton = (ImageButton) view.findViewById(R.id.rec_control_ibtn_rec_stop);
			if (recStopButton != null) {
				recStopButton.setOnClickListener(this);
			}
			
			snapShotButton = (ImageButton) view.findViewById(R.id.rec_control_ibtn_snapshot);
			if (snapShotButton != null) {
				snapShotButton.setOnClickListener(this);
			}
			
			recStartAnimView = (ImageView) view.findViewById(R.id.rec_control_image_rec_start_recording);
			// Both fields look up the same id, so they refer to one ImageView; the show, hide and
			// animation calls below act on that view.
			recStartView = (ImageView) view.findViewById(R.id.rec_control_image_rec_start_recording);
			// Found here but given no listener.
			recordingButtton = (ImageButton) view.findViewById(R.id.rec_control_ibtn_rec_start_recording);
			
		}
	}
	
	@Override
	public void setEnabled(boolean flag) {
		
		if (recStartbuton != null) {
			recStartbuton.setEnabled(flag);
		}
		
		if (recStopButton != null) {
			recStopButton.setEnabled(flag);
		}
		
		if (snapShotButton != null) {
			snapShotButton.setEnabled(flag);
		}
		return;
	}
	
	/**
	 * 撮影状態を示すアニメーションを開始する。
	 */
	public void startRecStartAnimation() {
		
		if (recStartView != null) {
			recStartView.setVisibility(View.VISIBLE);
		}
		
		if (recordingButtton != null) {
			recordingButtton.setVisibility(View.VISIBLE);
		}
		
		// Visibility is set on each call, but the blink starts only on the first call after a
		// stop, so repeated calls do not restart it.
		if (!animFlag) {
			animFlag = true;
			
			if (recStartAnimView != null) {
				recStartAnimView.setVisibility(View.VISIBLE);
				recStartAnimView.startAnimation(blinkAnimation);
			}
		}
	}
	
	/**
	 * 撮影状態のアニメーションを停止する。
	 */
	public void stopRecStartAnimation() {
		
		if (recStartView != null) {
			recStartView.setVisibility(View.INVISIBLE);
		}
		
		if (recordingButtton != null) {
			recordingButtton.setVisibility(View.INVISIBLE);
		}
	
		if (recStartAnimView != null) {
			recStartAnimView.setVisibility(View.INVISIBLE);
			// clearAnimation stops the blink; the animFlag reset below lets the next start run it
			// again.
			recStartAnimView.clearAnimation();
		}
		
		animFlag = false;
		
	}

	/**
	 * 停止ボタンが無効化された時の対応
	 * 
	 */
	public void disableRecStopButton() {
		
	}
	
	/**
	 * 停止ボタンが有効化された時の対応
	 * 
	 */
	public void enableRecStopButton() {
		
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * スナップショットの場合、toastが表示されていなければ表示する。
	 */
	@Override
	public void onClick(View view) {
		
		// The base class handles every click first; the toast logic below only adds feedback.
		super.onClick(view);
		
		if (view != null) {
			final Object rawTag = view.getTag();
			String tag = null;
			
			if(rawTag instanceof String)
			{
				// Only String tags are compared; other tag types and null leave tag null and skip
				// the toast.
				tag = new String((String)rawTag);
			}

			if ((tag != null) && (tag.equals(snapshot) == true)) {
				
				// While a toast is up, further snapshot clicks neither show another nor queue a
				// second cancel.
				if (!toastFlag) {
					toastFlag = true;
					
					toast.show();
					
					// After 2000 ms the toast is cancelled and the flag cleared, so the next
					// snapshot click can show it again.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							toast.cancel();
							toastFlag = false;
						}
					}, 2000L);
				}
			}
		}
	
	}
}
