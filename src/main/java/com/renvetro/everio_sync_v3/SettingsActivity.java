/*
 * Preferences screen that binds to CameraService1 while in the foreground and enables settings
 * according to the service's state and camera feature data. It binds in onResume and unbinds in
 * onPause; the connection callbacks store the binder and post the actual work to the handler
 * created with the activity. In the ESTABLISHED state it enables the monitoring-related items,
 * enables GPS only with the WiFiDirect feature, and sets two items by camera version. Changing the
 * location interval then notifies the service through setLocationSwitchChanged.
 */
package com.renvetro.everio_sync_v3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.preference.GpsPreference;
import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;
import com.renvetro.everio_sync_v3.platform.preference.LocationIntervalPreference;

public class SettingsActivity extends PreferenceActivity {
	private static final boolean D = false;
	private static final String TAG = "EVERIO SettingsActivity";
	/**
	 * A single connection object, so bindService and unbindService receive the same instance.
	 */
	protected final ServiceConnectionImpl serviceConnection = new ServiceConnectionImpl();
	private final Handler handler = new Handler();
	
	/**
	 * Set on connect and cleared on disconnect. Every call through it checks for null and swallows
	 * exceptions.
	 */
	private IBindMainService serviceBinder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before any content is set, so this comes before
		// super.onCreate and addPreferencesFromResource.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		try{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
			
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.settings);

			View titleText = findViewById(R.id.custom_title_text);
			if (titleText instanceof TextView) {
				((TextView)titleText).setText(R.string.SS14);
			}
			View titleImage = findViewById(R.id.custom_title_image);
			if (titleImage instanceof ImageView) {
				((ImageView)titleImage).setVisibility(View.GONE);
			}
		}
		catch(Exception e){
			// Any failure during setup is only logged; the screen keeps whatever was set up before
			// the failure.
			Log.e(TAG, e.toString());
		}
	}
	
	@Override
	public void onResume() {
		try {
			// BIND_AUTO_CREATE creates the service if it is not running. If binding fails, the
			// error is ignored, serviceBinder stays null and actionServiceConnected never runs.
			bindService(new Intent(getApplicationContext(), CameraService1.class), serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {}
		IgnoreSleepPreference.setKeepScreen(this);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		try {
			// Unbinding a connection that was never bound throws, and that exception is ignored
			// here.
			unbindService(serviceConnection);
		} catch (Exception e) {}
		
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private boolean serviceSetLocationSwitchChanged() {
		if (serviceBinder != null) {
			try {
				// Returns the service's answer, or false when there is no binder or the call
				// throws.
				return serviceBinder.setLocationSwitchChanged();
			} catch (Exception e) {}
		}
		return false;
	}
	
	protected void actionServiceConnected() {
		// If the binder is missing or a call throws, state keeps -1 and feature stays null, so GPS
		// is treated as unsupported.
		int state = -1;
		DataBundle feature = null;
		if (serviceBinder != null) {
			try {
				state = serviceBinder.getState();
				feature = serviceBinder.getCameraFeature();
				serviceBinder.isMonitorImpossible();
			} catch (Exception e) { }
		}
		
		// GPS設定項目の表示切替
		boolean bGpsInfo = false;
		if (feature != null) {
			// The GPS item can be enabled only when the feature bundle's WiFiDirect flag is true.
			bGpsInfo = feature.getBool("WiFiDirect");
		} else {
			bGpsInfo = false;
		}

		// モニタリング中のみ項目を有効化する
		if (CamState.ESTABLISHED == state) { 
			Preference pref = findPreference(getString(R.string.KEY_PREF_MONITORING));
			if (pref != null) {
				pref.setEnabled(true);
			}
						
			pref = findPreference(getString(R.string.KEY_PREF_MOV_DURATION));
			if (pref != null) {
				pref.setEnabled(true);
			}
			
			pref = findPreference(getString(R.string.KEY_PREF_URL));
			if(pref != null) {
				pref.setEnabled(true);
			}
			
			pref = findPreference(getString(R.string.KEY_PREF_HTTP_AUTH));
			if (pref != null) {
				pref.setEnabled(true);
			}
			
			pref = findPreference(getString(R.string.KEY_PREF_GPS_SETTING));
			if ( pref instanceof GpsPreference){
				GpsPreference gsp_pref = (GpsPreference)pref;
				if( bGpsInfo == true ){
					gsp_pref.setEnabled(true);
				}else{
					gsp_pref.setEnabled(false);
				}
			}
			
			pref = findPreference(getString(R.string.KEY_PREF_LOC_PERIOD));
			// The callback is attached only in the ESTABLISHED state, so interval changes made in
			// other states are not forwarded to the service.
			if (pref instanceof LocationIntervalPreference) {
				((LocationIntervalPreference)pref).setCallback(new LocPrefIntervalCallbackImpl());
			}
			
			if(feature != null)	{
				boolean visible = false;
				// Example: a CamVer equal to camera_version_C6 enables the resolution and scoring
				// items, while camera_version or any other value disables them.
				if(feature.getInt("CamVer")	== this.getResources().getInteger(R.integer.camera_version_C6)) {
					visible = true;
				} else if (feature.getInt("CamVer") == this.getResources().getInteger(R.integer.camera_version)) {
					visible = false;
				}else {
					visible = false;
				}
				
				// C6のみ有効
				pref = findPreference(getString(R.string.KEY_PREF_TRANS_RESO));
				if (pref != null) {
					pref.setEnabled(visible);
				}
				pref = findPreference(getString(R.string.KEY_PREF_SCORING));
				if (pref != null) {
					pref.setEnabled(visible);
				}
			}
		}
	}
	
	protected void actionServiceDisconnected() {
	}
	
	private class LocPrefIntervalCallbackImpl implements LocationIntervalPreference.Callback {
		public void onLocationIntervalChanged(int value) {
			// Posting runs the binder call on the handler's thread after this preference callback
			// has returned.
			handler.post(new Runnable() {
				public void run() {
					serviceSetLocationSwitchChanged();
				}
			});
		}
	}
	
	private class ServiceConnectionImpl implements ServiceConnection {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface wraps the raw IBinder in the AIDL interface. The UI work is posted, so
			// it runs after this callback returns.
			serviceBinder = IBindMainService.Stub.asInterface(service);
			handler.post(new Runnable() {
				public void run() {
					actionServiceConnected();
				}
			});
		}
	
		public void onServiceDisconnected(ComponentName name) {
			// The binder is cleared before the post, so later calls return their defaults instead
			// of using the lost connection.
			serviceBinder = null;
			handler.post(new Runnable() {
				public void run() {
					actionServiceDisconnected();
				}
			});
		}
	}
}
