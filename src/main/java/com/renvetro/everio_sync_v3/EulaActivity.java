/*
 * Shows the licence agreement screen and passes the user's answer to the service through
 * CustomActivity's service helpers. When the service connects, the screen closes unless the
 * service reports CamState.EULA_CHECK; in that state the OK and cancel buttons are made visible.
 * Accepting first writes the EULA flag and initial preference values, then reports acceptance to
 * the service and finishes. Cancelling or pressing back tells the service to exit.
 */
package com.renvetro.everio_sync_v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class EulaActivity extends CustomActivity {

	private static final String TAG = "EVERIO EulaActivity";
    private static final boolean D = false;

	@Override
	public int getContentViewId() {
		return R.layout.eula;
	}

	@Override
	public View getBackgroundView() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.SS24);
		this.clearTitleImage();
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
		// Back is handled like cancel: the service is told to exit before the normal back handling
		// closes the screen.
		this.serviceSetExit();
		super.onBackPressed();
	}

	public void onClickOk(View view) {
		// Preferences are written before acceptance is reported, and commit() is synchronous, so
		// the defaults are already stored when serviceSetEulaOk runs.
		this.initPreferences();
		this.serviceSetEulaOk();
		this.finish();
	}

	public void onClickCancel(View view) {
		this.serviceSetExit();
		this.finish();
	}

	@Override
	protected void actionServiceConnected() {
		// Any state other than EULA_CHECK, for example after the agreement was already accepted,
		// closes the screen without showing the buttons.
		if (this.serviceGetState() != CamState.EULA_CHECK) {
			this.finish();
		} else {
			View ok = this.findViewById(R.id.eula_btn_ok);
			if (null != ok) {
				ok.setVisibility(View.VISIBLE);
			}
			View cancel = this.findViewById(R.id.eula_btn_cancel);
			if (null != cancel) {
				cancel.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void actionServiceDisconnected() {
	}

	/**
	 * Sets the EULA flag to true and sets each listed key to its resource default, replacing any
	 * earlier user value, in one synchronous commit. If either the preferences or the editor is
	 * null, nothing is written and no error is raised.
	 */
	private void initPreferences() {
		Context context = this.getApplicationContext();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = null;
		if (null != prefs) {
			editor = prefs.edit();
		}
		if (null != editor) {
			Resources resources = this.getResources();
			editor.putBoolean(this.getString(R.string.KEY_PREF_EULA), true)
					.putInt(this.getString(R.string.KEY_PREF_BACKGROUND),
							resources
									.getInteger(R.integer.pref_init_background))
					.putString(this.getString(R.string.KEY_PREF_URL),
							resources.getString(R.string.pref_init_url))
					.putString(this.getString(R.string.KEY_PREF_HTTP_AUTH),
							resources.getString(R.string.pref_init_http_auth))
					.putBoolean(this.getString(R.string.KEY_PREF_MONITORING),
							resources.getBoolean(R.bool.pref_init_monitoring))
					.putInt(this.getString(R.string.KEY_PREF_LOC_PERIOD),
							resources.getInteger(R.integer.pref_init_loc_period))
					.putInt(this.getString(R.string.KEY_PREF_MOV_DURATION),
							resources
									.getInteger(R.integer.pref_init_mov_duration))
					.putBoolean(this.getString(R.string.KEY_PREF_IGNORE_SLEEP),
							resources.getBoolean(R.bool.pref_init_ignore_sleep))
					.commit();
		}
	}
}
