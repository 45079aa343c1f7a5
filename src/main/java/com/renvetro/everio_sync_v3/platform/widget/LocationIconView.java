/*
 * An IndexIconView that shows a GPS state icon from a static three-entry table indexed by INVALID,
 * VALID and OFF.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvetro.everio_sync_v3.R;

public class LocationIconView extends IndexIconView {

	public static final int INVALID = 0;
	public static final int VALID = 1;
	public static final int OFF = 2;
	public static final int COUNT = 3;

	/** アイコンリソース */
	private static final int[] RESOURCES = new int[COUNT];

	/*
	 * クラスロード時にアイコンリソースを準備する
	 */
	static {
		// アイコン設定
		RESOURCES[INVALID] = R.drawable.icon_indi_gps_dis;
		RESOURCES[VALID] = R.drawable.icon_indi_gps;
		RESOURCES[OFF] = R.drawable.icon_indi_gps_off;
	}

	public LocationIconView(Context context, AttributeSet attrs) {
		super(context, attrs, RESOURCES);
		// The superclass constructor has already shown index 0, INVALID; this call replaces it so
		// that a new view starts in OFF.
		setIndex(OFF);
	}
}
