/*
 * Shows the help menu, where each button starts one help page and the back button acts like the
 * system back key. It supplies no background view and ignores service connection events.
 */
package com.renvetro.everio_sync_v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Help index: opens the connect, monitor and score help pages.
 */
public class HelpIndexActivity extends CustomActivity {

	@Override
	public int getContentViewId() {
		return R.layout.help_index;
	}

	@Override
	public View getBackgroundView() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set only after super.onCreate has run, and then the title image is cleared.
		setTitleText(R.string.SS65);
		this.clearTitleImage();
	}

	public void onClickBack(View view) {
		this.onBackPressed();
	}

	public void onClickHelpConnect(View view) {
		startActivity(new Intent(this, HelpConnectActivity.class));
	}

	public void onClickHelpMonitor(View view) {
		startActivity(new Intent(this, HelpMonitorActivity.class));
	}

	public void onClickHelpScore(View view) {
		startActivity(new Intent(this, HelpScoreActivity.class));
	}

	/**
	 * The help pages need nothing from the service, so both connection events are ignored.
	 */
	@Override
	protected void actionServiceConnected() {
	}

	@Override
	protected void actionServiceDisconnected() {
	}

}
