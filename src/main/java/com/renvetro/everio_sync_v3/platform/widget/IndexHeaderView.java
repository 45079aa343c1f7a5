/*
 * A header view whose monitor and setting buttons come from the index_header layout in onInit. It
 * enables, disables or tags those buttons together, skipping any button whose id was not found.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.renvetro.everio_sync_v3.R;

public class IndexHeaderView extends BaseRemoconView{
	private ImageButton monitorButton;
	private ImageButton settingButton;
	private Context context;

	public IndexHeaderView(Context context) {
		this(context, null);
	}
	public IndexHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public IndexHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.layout.index_header);
		this.context = context;
	}

	@Override
	protected void onInit(View view) {
		// R.layout.index_header の要素をインスタンス化する
		if(null != view){
			monitorButton = (ImageButton) view.findViewById(R.id.header_index_ibtn_monitor);
			settingButton = (ImageButton) view.findViewById(R.id.header_index_ibtn_setting);
		}
	}

	/**
	 * monitor button と setting button の状態を制御する
	 *
	 * @param isEnable
	 */
	@Override
	public void setEnabled(boolean isEnable)
	{
		// Enabling acts on the two buttons only, not on this view itself.
		if (null != monitorButton) {
			monitorButton.setEnabled(isEnable);
		}
		if (null != settingButton) {
			settingButton.setEnabled(isEnable);
		}
	}

	/**
	 * Because it takes a String, this overloads View.setTag(Object) rather than overriding it, so
	 * the tag goes on the monitor button and not on this view.
	 */
	public void setTag(String tag) {
		if(null != monitorButton)
		{
			monitorButton.setTag(tag);
		}
	}
}
