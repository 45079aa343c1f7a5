/*
 * Shows battery state by picking one of seven drawables through IndexIconView; AC is the last
 * index (6), COUNT is 7, and the view starts at index 5.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvetro.everio_sync_v3.R;

/**
 * view of battery icon.
 */
public class BatteryIconView extends IndexIconView {

	/**
	 * image resources.
	 */
	private static final int[] RESOURCES = new int[] {
		R.drawable.icon_indi_bat_r0,
		R.drawable.icon_indi_bat_r1,
		R.drawable.icon_indi_bat_y1,
		R.drawable.icon_indi_bat_y2,
		R.drawable.icon_indi_bat_g2,
		R.drawable.icon_indi_bat_g3,
		R.drawable.icon_indi_bat_ac,
	};
	/** ac. */
	public static final int AC = RESOURCES.length - 1;
	/** index count. */
	public static final int COUNT = RESOURCES.length;

	/**
	 * Constructor.
	 */
	public BatteryIconView(Context context, AttributeSet attrs) {
		// The order of RESOURCES defines the index values callers pass.
		super(context, attrs, RESOURCES);
		// default index.
		setIndex(5);
	}

}
