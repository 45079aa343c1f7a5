/*
 * Monitor pan control: onInit finds the left and right pan buttons in the view it is given, and
 * setEnabled toggles both together, skipping any that were not found.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.renvetro.everio_sync_v3.R;

///
/// モニター画面・パン・コントロール View
///
public class PanControlView extends BaseRemoconView
{
	//---------------------------------------------------------------------------
	// ＜Members＞
	//---------------------------------------------------------------------------
	private ImageButton				panLeftButton;
	private ImageButton				panRightButton;


	///
	/// コンストラクタ
	///
	public PanControlView(Context context)
	{
		this(context, null);
	}

	///
	/// コンストラクタ
	///
	public PanControlView(Context context, AttributeSet attrs)
	{
		// Both shorter constructors end in the three-argument one, which hands the pan_control
		// layout to the base class.
		this(context, attrs, 0);
	}

	///
	/// コンストラクタ
	///
	public PanControlView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle, R.layout.pan_control);
	}

	///
	/// 初期化 ※オーバーライド
	///
	@Override
	protected void onInit(View view)
	{
		if ( null != view )
		{
			// パン・コントロール
			this.panLeftButton = (ImageButton) view.findViewById(R.id.monitor_pan_left_btn);
			this.panRightButton = (ImageButton) view.findViewById(R.id.monitor_pan_right_btn);
		}
	}

	///
	/// Enabled セット
	///
	@Override
	public void setEnabled(boolean enabled)
	{
		// Overrides without calling the base View.setEnabled, so only the two buttons change state
		// and this view's own enabled flag does not.
		if ( null != panLeftButton )
		{
			panLeftButton.setEnabled( enabled );
		}
		if ( null != panRightButton )
		{
			panRightButton.setEnabled( enabled );
		}
	}
}
