/*
 * Shows the stored URL on the connect_failed_outdoor layout, scrolled to the top, with buttons to
 * confirm, go back, open help or run a demo. OK hands the label's current text to the service
 * through serviceSetUrl and closes the screen. An ESTABLISHED state seen in actionServiceConnected
 * opens MonitorActivity and finishes this screen. The back key asks the service to exit.
 */
package com.renvetro.everio_sync_v3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

public class ConnectFailedOutdoorActivity extends CustomActivity {
	private static final String TAG = "EVERIO ConnectFailedOutsideActivity";
	private static final boolean D = false;

	/** Views */
	private TextView urlTextView;
	private ScrollView scroolView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setTitleText(R.string.SS12);

		clearTitleImage();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String url = null;
		if(sp != null)
		{
			url = sp.getString(getString(R.string.KEY_PREF_URL), null);
		}

		/**URL設定*/
		urlTextView = (TextView) findViewById(R.id.connect_failed_url_text);
		if(urlTextView != null && url != null)
		{
			urlTextView.setText(url);
		}
		// Scrolls the content back to its start; this step is skipped when the layout has no such
		// scroll view.
		scroolView = (ScrollView)findViewById(R.id.connect_failed_outdoor_scroll);
		if(scroolView != null){
			scroolView.smoothScrollTo(0, 0);
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.connect_failed_outdoor;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		serviceSetExit();
		super.onBackPressed();
	}

	/** OKの押下*/
	public void onClickOk(View view)
	{
		// With no label view, url stays null, and null is what serviceSetUrl receives.
		String url = null;
		if(urlTextView != null)
		{
			url = urlTextView.getText().toString();
		}
		serviceSetUrl(url);
		finish();
	}

	/** 戻るの押下*/
	public void onClickBack(View view)
	{
		serviceSetState(CamState.IDLE);
		Intent intent = new Intent(getApplicationContext(), TopScreenActivity.class);
		startActivity(intent);
		finish();
	}

	/** ヘルプの押下*/
	public void onClickHelp(View view)
	{
		Intent intent = new Intent(getApplicationContext(), HelpIndexActivity.class);
		startActivity(intent);
	}

	/** デモの押下*/
	public void onClickDemo(View view)
	{
		Intent intent = new Intent(getApplicationContext(), DemoActivity.class);
		startActivity(intent);
	}
	@Override
	protected void actionServiceConnected()
	{
		int state = serviceGetState();
		// Any state but ESTABLISHED keeps this screen open.
		if(state == CamState.ESTABLISHED)
		{
			Intent intent = new Intent(getApplicationContext(), MonitorActivity.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void actionServiceDisconnected()
	{

	}

	/** ActivityResult*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen for any request and result code.
		finish();
	}

	@Override
	public View getBackgroundView() {
		return null;
	}
}
