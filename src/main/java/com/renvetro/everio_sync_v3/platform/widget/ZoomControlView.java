/*
 * Zoom control built from the zoom_control layout: a tele and a wide image button, both sending
 * their touch events to this view as the touch listener. setEnabled changes only those two
 * buttons.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.renvetro.everio_sync_v3.R;

/**
 * zoom controller view (landscape monitor).
 */
public class ZoomControlView extends BaseRemoconView {

	/**
	 * Set in onInit; null until then, or when the layout has no such button.
	 */
	private ImageButton tele_btn;
	private ImageButton wide_btn;

	/**
	 * Constructor.
	 */
	public ZoomControlView(Context context) {
		this(context, null);
	}

	/**
	 * Constructor.
	 */
	public ZoomControlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor.
	 */
	public ZoomControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.layout.zoom_control);
	}

	/**
	 * initialize view.
	 */
	@Override
	protected void onInit(View view) {
		if (null != view) {
			tele_btn = (ImageButton) view.findViewById(R.id.zoom_control_ibtn_zoom_tele);
			if (null != tele_btn) {
				// Touch rather than click, so both press and release reach this view.
				tele_btn.setOnTouchListener(this);
			}

			wide_btn = (ImageButton) view.findViewById(R.id.zoom_control_ibtn_zoom_wide);
			if (null != wide_btn) {
				wide_btn.setOnTouchListener(this);
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.view.View#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Only the two buttons change; this view's own enabled flag is not set here. Buttons not
		// found in onInit are skipped.
		if (null != tele_btn) {
			tele_btn.setEnabled(enabled);
		}
		if (null != wide_btn) {
			wide_btn.setEnabled(enabled);
		}
	}
}
