/*
 * Record/pause indicator: an IndexIconView over two drawables, where PAUSE (0) and REC (1) are
 * positions in RESOURCES; MonitorStatusView switches between them with setIndex.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvetro.everio_sync_v3.R;

///
/// モニター画面・ステータス・インディケータ View
///
public class StatusIconView extends IndexIconView
{
	//---------------------------------------------------------------------------
	// ＜Consts＞
	//---------------------------------------------------------------------------
	/** 個数 */
	public  static final int COUNT		= 2;

	/** リソース・インデックス */
	public  static final int PAUSE		= 0;
	/**
	 * The index constants are positions in RESOURCES, so reordering the array changes which icon
	 * each constant shows.
	 */
	public  static final int REC		= 1;

	/** リソース */
	private static final int[] RESOURCES =
	{
		R.drawable.icon_indi_pause,
		R.drawable.icon_indi_rec
	};


	///
	/// コンストラクタ
	///
	public StatusIconView(Context context, AttributeSet attrs)
	{
		super(context, attrs, RESOURCES);
	}
}
