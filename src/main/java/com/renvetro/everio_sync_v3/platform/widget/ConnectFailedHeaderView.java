package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renvetro.everio_sync_v3.R;

/**
 * Header view of failed connect info.
 */
public class ConnectFailedHeaderView extends BaseRemoconView {

	private Context context;
	/** Constructor.
	 * @param context
	 */
	public ConnectFailedHeaderView(Context context) {
		this(context, null);
	}

	/** Constructor.
	 * @param context
	 * @param attrs
	 */
	public ConnectFailedHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** Constructor.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ConnectFailedHeaderView(Context context, AttributeSet attrs, int defStyle) {
		// super inflates the layout and calls onInit, which adds no listeners here, so this header
		// sends no callbacks.
		super(context, attrs, defStyle, R.layout.connect_failed_header);
		this.context = context;
	}

	/* (非 Javadoc)
	 * @see com.renvetro.everio_sync_v3.platform.widget.BaseRemoconView#onInit(android.view.View)
	 */
	@Override
	protected void onInit(View view) {
	}
}
