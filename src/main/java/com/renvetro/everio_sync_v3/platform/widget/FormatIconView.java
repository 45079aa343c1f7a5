/*
 * Shows the video format icon by picking one of two drawables through IndexIconView, where AVCHD
 * is index 0 and MP4 index 1, and starts on MP4.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvetro.everio_sync_v3.R;

/**
 * view of format icon.
 */
public class FormatIconView extends IndexIconView {

	/**
	 * image resources.
	 */
	private static final int[] RESOURCES = new int[] {
		R.drawable.icon_format_avchd,
		R.drawable.icon_format_mp4,
	};
	/** video type. */
	public static final int AVCHD = 0;
	/**
	 * These constants must match positions in RESOURCES.
	 */
	public static final int MP4 = 1;
	/** index count. */
	public static final int COUNT = RESOURCES.length;

	/**
	 * Constructor.
	 */
	public FormatIconView(Context context, AttributeSet attrs) {
		super(context, attrs, RESOURCES);
		// default index.
		setIndex(MP4);
	}

}
