/*
 * Record/pause control holding one image button from the tag_recpause_control layout; setRec only
 * swaps its background between the recording and paused images.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.renvetro.everio_sync_v3.R;

public class TagRecPauseControlView extends BaseRemoconView
{
	private ImageButton button;

	
	public TagRecPauseControlView(Context context) {
		this(context, null);
	}
	public TagRecPauseControlView(Context context, AttributeSet attrs) {
		this(context, attrs,	0);
	}
	public TagRecPauseControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.layout.tag_recpause_control);
	}

	@Override
	protected void onInit(View view)
	{
		if(view != null){
			button = (ImageButton)view.findViewById(R.id.ImageButton_RecPause);
			if(button != null){
				button.setOnClickListener(this);
			}
		}
	}
	
	public void setRec(boolean isRec)
	{
		if(isRec){
   			button.setBackgroundResource(0);
   			button.setBackgroundResource(R.drawable.btn_base_score_rec);
    	} else {
    		button.setBackgroundResource(0);
    		button.setBackgroundResource(R.drawable.btn_base_score_recpause);
    	}
	}
	
	/**
	 * Forwards clicks made in code to the inner button, whose listener is this view as set in
	 * onInit; button stays null until onInit has found it.
	 */
	@Override
	public boolean performClick()
	{
		return button.performClick();
	}
}
