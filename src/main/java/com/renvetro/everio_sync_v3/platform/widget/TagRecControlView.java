/*
 * Record control with one image button and a blinking indicator, built on BaseRemoconView with the
 * tag_rec_control layout. onInit routes the button's clicks to this view and hides the indicator.
 * setRec then swaps the button background between recording and paused images and starts or stops
 * the blink.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvetro.everio_sync_v3.R;

public class TagRecControlView extends BaseRemoconView {
	
	/**
	 * Tracks whether the blink animation is running, so repeated setRec(true) calls don't restart
	 * it and setRec(false) clears it only once.
	 */
	private boolean mIsMovingAnim = false;
	private ImageButton button;
	private ImageView indicator;
	

	public TagRecControlView(Context context) {
		this(context, null);
	}
	public TagRecControlView(Context context, AttributeSet attrs) {
		this(context, attrs,	0);
	}
	public TagRecControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.layout.tag_rec_control);
	}

	@Override
	protected void onInit(View view) {
		if(view != null){
			button = (ImageButton)view.findViewById(R.id.ImageButton_Rec);
			if(button != null){
				button.setOnClickListener(this);
			}

			indicator = (ImageView)view.findViewById(R.id.ImageView_RecIndi);
			indicator.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setRec(boolean isRec){
		if(isRec){
			button.setBackgroundResource(0);
			button.setBackgroundResource(R.drawable.btn_base_score_rec);
    		if(!mIsMovingAnim){
    			indicator.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.blink));
    			mIsMovingAnim = true;
    		}
    	} else {
    		button.setBackgroundResource(0);
    		button.setBackgroundResource(R.drawable.btn_base_score_recpause);
    		if(mIsMovingAnim){
    			indicator.clearAnimation();
    			mIsMovingAnim = false;
    		}
    	}
	}
}
