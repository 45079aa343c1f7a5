/*
 * Camera remote panel: zoom tele and wide buttons report press and release by touch, while record
 * start, stop and snapshot buttons report clicks, all through the codes handled in
 * BaseRemoconView. On top of that click path it shows a toast for the snapshot code and blocks
 * repeats until a task posted on its handler hides it two seconds later. startRecStartAnimation
 * shows the recording indicators and starts the blink, stopRecStartAnimation hides them, and
 * animFlag keeps a running blink from being restarted.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvetro.everio_sync_v3.R;

/**
 * camera controller view.
 */
public class CamControlView extends BaseRemoconView {

	/** resource. */
	private ImageButton recStartbuton;
	private ImageButton recStopButton;
	private ImageButton snapShotButton;
	private ImageButton recordingButtton;
	private FrameLayout scoreButtton;

	private ImageView recStartAnimView;
	private ImageView recStartView;
	/** animation. */
	private Animation blinkAnimation;

	/** remote controller code. */
	private String snapshot;

	private ImageButton tele_btn;
	private ImageButton wide_btn;

	/** snapshot toast. */
	private Toast toast;
	private boolean toastFlag;

	/** animation status flag. */
	private boolean animFlag;

	/** handler. */
	private final Handler handler = new Handler();

	/**
	 * Constructor.
	 */
	public CamControlView(Context context) {
		this(context, null);
	}

	/**
	 * Constructor.
	 */
	public CamControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor.
	 */
	public CamControlView(Context context, AttributeSet attrs, int defStyle) {
		// When super returns, the layout is inflated and onInit has already run; the fields below
		// are set only afterwards.
		super(context, attrs, defStyle, R.layout.cam_control);

		// recording animation.
		blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.blink);

		// snapshot code and toast.
		snapshot = context.getString(R.string.remocon_code_snapshot);
		// One toast is built here and reused for every snapshot click, placed at the top-left
		// corner with no offset.
		toast = Toast.makeText(context, "SNAPSHOT", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
		toastFlag = false;
		animFlag = false;

	}

	/**
	 * Start animation.
	 */
	public void startRecStartAnimation() {
		if (null != recStartView) {
			recStartView.setVisibility(View.VISIBLE);
		}

		if (null != recordingButtton) {
			recordingButtton.setVisibility(View.VISIBLE);
		}

		// Only the first call after a stop starts the blink, so repeated calls don't restart it;
		// the indicator views are made visible every time.
		if (true != animFlag) {
			animFlag = true;

			if (null != recStartAnimView) {
				recStartAnimView.setVisibility(View.VISIBLE);
				recStartAnimView.startAnimation(blinkAnimation);
			}
		}
	}

	/**
	 * Stop animation.
	 */
	public void stopRecStartAnimation() {

		if (null != recStartView) {
			recStartView.setVisibility(View.INVISIBLE);
		}

		if (null != recordingButtton) {
			recordingButtton.setVisibility(View.INVISIBLE);
		}

		if (null != recStartAnimView) {
			recStartAnimView.setVisibility(View.INVISIBLE);
			// Clearing the animation stops the blink, and resetting animFlag lets the next start
			// call run it again.
			recStartAnimView.clearAnimation();
		}

		animFlag = false;
	}


	/**
	 * Disable rec stop button.
	 */
	public void disableRecStopButton(){
	}

	/**
	 * Enable rec stop button.
	 */
	public void enableRecStopButton() {
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (null != view) {
			Object tag = view.getTag();
			String code = (tag instanceof String) ? new String((String) tag) : null;

			// toastFlag blocks another toast while one is pending; e.g., two snapshot clicks
			// within two seconds show one toast and post one hide task.
			if ((null != code) && (true == code.equals(snapshot)) && (false == toastFlag)) {
				toastFlag = true;
				toast.show();

				// After 2000 ms the task hides the toast and clears the flag, so the next snapshot
				// click can show it again.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						toast.cancel();
						toastFlag = false;
					}
				}, 2000);
			}
		}
	}

	/**
	 * initialize view.
	 */
	@Override
	protected void onInit(View view) {
		if (null != view) {
			// top side.
			tele_btn = (ImageButton) view.findViewById(R.id.zoom_control_ibtn_zoom_tele);
			if (null != tele_btn) {
				// Zoom buttons use touch, so the base view reports separate press and release
				// codes for them.
				tele_btn.setOnTouchListener(this);
			}

			wide_btn = (ImageButton) view.findViewById(R.id.zoom_control_ibtn_zoom_wide);
			if (null != wide_btn) {
				wide_btn.setOnTouchListener(this);
			}

			recStartbuton = (ImageButton)view.findViewById(R.id.rec_control_ibtn_rec_start);
			if (null != recStartbuton) {
				recStartbuton.setOnClickListener(this);
			}

			recStopButton = (ImageButton)view.findViewById(R.id.rec_control_ibtn_rec_stop);
			if(null != recStopButton){
				recStopButton.setOnClickListener(this);
			}

			snapShotButton = (ImageButton)view.findViewById(R.id.rec_control_ibtn_snapshot);
			if(null != snapShotButton){
				snapShotButton.setOnClickListener(this);
			}

			//rec start.
			recStartAnimView = (ImageView) view.findViewById(R.id.rec_control_image_rec_start_recording);
			recStartView = (ImageView) view.findViewById(R.id.rec_control_image_rec_start_recording);
			// These indicator views get no listener; only their visibility, and for the animated
			// one the blink, are driven here.
			recordingButtton = (ImageButton) view.findViewById(R.id.rec_control_ibtn_rec_start_recording);
			scoreButtton = (FrameLayout) view.findViewById(R.id.rec_control_score);
		}
	}

	/* (非 Javadoc)
	 * @see android.view.View#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Enables or disables each found button and the score frame, but not the recording
		// indicators; super.setEnabled is not called, so this view's own enabled state stays as it
		// was.
		if ((null != tele_btn) ) {
			tele_btn.setEnabled(enabled);
		}
		if ((null != wide_btn) ) {
			wide_btn.setEnabled(enabled);
		}
		if ((null != recStartbuton) ) {
			recStartbuton.setEnabled(enabled);
		}
		if ((null != recStopButton) ) {
			recStopButton.setEnabled(enabled);
		}
		if(null != snapShotButton){
			snapShotButton.setEnabled(enabled);
		}

		if ((null != scoreButtton) ) {
			scoreButtton.setEnabled(enabled);
		}
	}

	/**
	 * Set view of score.
	 */
	public void setScoreView(int visibility) {
		if(null != scoreButtton){
			scoreButtton.setVisibility(visibility);
		}
	}

}
