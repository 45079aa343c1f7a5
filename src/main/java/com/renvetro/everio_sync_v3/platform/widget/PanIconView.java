/*
 * Pan direction indicator: an IndexIconView over three drawables whose array order matches the
 * RIGHTLEFT, LEFT and RIGHT indices. It starts at RIGHTLEFT, and set_pan_angle picks an index from
 * the sign of the angle.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvetro.everio_sync_v3.R;

///
/// モニター画面・Pan・インディケータ View
///
public class PanIconView extends IndexIconView
{
	//---------------------------------------------------------------------------
	// ＜Consts＞
	//---------------------------------------------------------------------------
	/** 個数 */
	public  static final int COUNT		= 3;

	/** リソース・インデックス */
	public  static final int RIGHTLEFT	= 0;
	public  static final int LEFT		= 1;
	public  static final int RIGHT		= 2;

	/** リソース */
	private static final int[] RESOURCES =
	{
		R.drawable.icon_indi_rightleft0,
		R.drawable.icon_indi_pan_left,
		R.drawable.icon_indi_pan_right
	};


	///
	/// コンストラクタ
	///
	public PanIconView(Context context, AttributeSet attrs)
	{
		super(context, attrs, RESOURCES);
		setIndex(RIGHTLEFT);
	}
	public void set_pan_angle(int pan_angle)
	{
		// Only the sign matters: 0 gives RIGHTLEFT, -15 gives LEFT and 15 gives RIGHT.
		if(pan_angle == 0)				setIndex(RIGHTLEFT);
		else if(0 > pan_angle)	setIndex(LEFT);
		else if(0 < pan_angle)	setIndex(RIGHT);
	}
}
