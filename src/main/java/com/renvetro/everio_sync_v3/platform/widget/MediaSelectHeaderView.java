/*
 * Header view built on BaseRemoconView with the media_select_header layout; onInit wires nothing,
 * so the back button and title fields stay unset.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.R;

public class MediaSelectHeaderView extends BaseRemoconView {
	
	@SuppressWarnings("unused")
	private ImageButton backButton;
	
	@SuppressWarnings("unused")
	private TextView titleText;
	
	@SuppressWarnings("unused")
	private Context context;

	public MediaSelectHeaderView(Context context) {
		this(context, null);
	}

	public MediaSelectHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MediaSelectHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle, R.layout.media_select_header);
		
		this.context = context;
		
	}

	/**
	 * Empty: no listeners are attached to the header's children here.
	 */
	@Override
	protected void onInit(View view) {
	}

}
