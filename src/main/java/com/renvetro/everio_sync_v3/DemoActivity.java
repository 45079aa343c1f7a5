/*
 * Demo screen showing a static image instead of live content. onResume reads the monitoring
 * preference, defaulting to true, and picks a stretched demo image or a centred monitor-off image
 * before calling super.onResume. onCreate makes the light control view visible but hides its light
 * area. The service hooks and most click handlers do nothing, the settings button opens
 * SettingsActivity, and back just finishes.
 */
package com.renvetro.everio_sync_v3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.renvetro.everio_sync_v3.platform.widget.LightControlView;

public class DemoActivity extends CustomActivity {
	private boolean isPortrait;
	private LightControlView lightControlArea;

	private ImageView img;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.lightControlArea = (LightControlView) findViewById(R.id.monitor_light_control);
		// Guarded because findViewById returns null when the layout has no view with this id.
		if (this.lightControlArea != null) {
			lightControlArea.setVisibility(View.VISIBLE);
			lightControlArea.light_area_invisible();
		}
	}

	@Override
	public void onResume() {
		boolean isMoniter = false;
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if(pref != null){
			isMoniter = pref.getBoolean(this.getString(R.string.KEY_PREF_MONITORING), true);
		}
		
		// Looked up on every resume so a monitoring change made in settings shows when the user
		// returns.
		img = (ImageView)findViewById(R.id.demo_img);
		if(img != null){
			if(isMoniter){
				img.setImageResource(R.drawable.img_demo);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
			}else{
				img.setImageResource(R.drawable.parts_monitor_off);
				img.setScaleType(ImageView.ScaleType.CENTER);
			}
		}
		
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public int getContentViewId() {
		return R.layout.demo;
	}

	@Override
	public View getBackgroundView() {
		return findViewById(R.id.demo_view);
	}

	@Override
	protected void actionServiceConnected() {
	}

	@Override
	protected void actionServiceDisconnected() {
	}

	public void onClickIndex(View view) {
	}

	public void onClickGamescore(View view) {
	}

	public void onClickRecchange(View view) {
	}

	public void onClickLight(View view) {
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	public void onClickSetting(View view) {
		Intent intent;

		intent = new Intent(getApplicationContext(), SettingsActivity.class);
		startActivity(intent);
	}

}
