package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renvetro.everio_sync_v3.R;

/**
 * Header view of video select: back, select all and manual.
 */
public class VideoSelectHeaderView extends BaseRemoconView {

	/** manual area (holds the manual button). */
	private View manualArea;

	public VideoSelectHeaderView(Context context) {
		this(context, null);
	}

	public VideoSelectHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoSelectHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.layout.video_select_header);
	}

	@Override
	protected void onInit(View view) {
		if (null != view) {
			manualArea = view.findViewById(R.id.header_index_area_manual);
		}
	}

	/**
	 * Enable or disable the manual button
	 * (the buttons directly in the manual area; the nested select-all button stays enabled).
	 */
	public void setEnable(boolean isEnable, int orientation) {
		if (manualArea instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) manualArea;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (!(child instanceof ViewGroup)) {
					child.setEnabled(isEnable);
				}
			}
		}
	}
}
