package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * モニター画像及びコントロールを実装しているView.
 *
 */
public class MonitorView extends LinearLayout {

	static private final String TAG = "MonitorView";
	/** Logging Flag. */
	static private final boolean D = false;

	/**
	 * コンストラクタ.
	 * 画像表示部を構築します。
	 *
	 * @param context 生成元のContext
	 */
	public MonitorView(Context context) {
		super(context);
	}

	/**
	 * OnMonitorViewTouchListenerを登録します。
	 *
	 * @param l 登録するOnMonitorViewTouchListener
	 */
	public void setOnMonitorViewTouchListener(OnMonitorViewTouchListener l) {
		// This replaces any touch listener set earlier. Only the last one registered receives
		// touches.
		setOnTouchListener(l);
	}
}
