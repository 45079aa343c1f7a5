/*
 * Footer with GPS, mark and score image buttons, built on BaseRemoconView from the monitor_footer
 * layout. onInit tags each button it finds with a string resource and makes this view its click
 * listener, with onClick inherited from the base class. setEnabled switches only the mark and GPS
 * buttons.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.renvetro.everio_sync_v3.R;

public class MonitorFooterView extends BaseRemoconView {
	
	private Context context;
	
	private ImageButton gpsButton;
	private ImageButton markButton;
	private ImageButton scoreButton;
	
	public MonitorFooterView(Context context) {
		this(context, null);
	}
	
	public MonitorFooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MonitorFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.layout.monitor_footer);
		this.context = context;
	}

	@Override
	protected void onInit(View view) {
		
		if (view != null) {
			
			this.gpsButton = (ImageButton) view.findViewById(R.id.monitor_footer_ibtn_gps);
			this.markButton = (ImageButton) view.findViewById(R.id.monitor_footer_ibtn_mark);
			this.scoreButton = (ImageButton) view.findViewById(R.id.monitor_footer_ibtn_score);
			
			if (gpsButton != null) {
				// Each button carries its own tag string while all three share this view as
				// listener, so the tag is what tells the clicks apart.
				gpsButton.setTag(getContext().getString(R.string.gps_tag));
				gpsButton.setOnClickListener(this);
			}
			
			if (markButton != null) {
				markButton.setTag(getContext().getString(R.string.mark_tag));
				markButton.setOnClickListener(this);
			}
			
			if (scoreButton != null) {
				scoreButton.setTag(getContext().getString(R.string.score_tag));
				scoreButton.setOnClickListener(this);
			}
		}
	}
	
	@Override
	public void setEnabled(boolean flag) {
		
		if (markButton != null) {
			markButton.setEnabled(flag);
		}
		if (gpsButton != null) {
			gpsButton.setEnabled(flag);
		}
		return;
	}
}
