/*
 * Preference screen for GPS settings that binds to CameraService1 while resumed and enables the
 * location-interval and GPS-display items according to camera features the service reports. On
 * connection the service's feature bundle sets the "WiFiDirect" and "LocationDisp" flags; while
 * WiFiDirect is false the dependent items stay disabled. Turning the GPS checkbox on may first
 * request fine-location permission, and the result reaches setGpsDispOnOff. That method updates
 * the checkbox, enables the dependent items and calls the service's setLocationSwitchChanged.
 * Binder callbacks are posted to the activity's handler, so the service-dependent UI work runs
 * after the connection callback returns.
 */
package com.renvetro.everio_sync_v3;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.location.LocationModule;
import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;
import com.renvetro.everio_sync_v3.platform.preference.LocationIntervalPreference;

public class GpsSettingTopActivity extends PreferenceActivity implements
        Preference.OnPreferenceClickListener{

    private final static String TAG = "EVERIO GPSSettingAct";
    private static final boolean D = false;

    /**
     * A single connection object is used both to bind in onResume and to unbind in onPause, so the
     * two calls must refer to the same instance.
     */
    protected final ServiceConnectionImpl serviceConnection = new ServiceConnectionImpl();
    /**
     * Null until onServiceConnected and set back to null on disconnect; every use is null-checked
     * or wrapped in a catch-all.
     */
    private IBindMainService serviceBinder;
    /**
     * Runs the posted service callbacks and is also passed to each LocationModule this screen
     * creates.
     */
    private final Handler handler = new Handler();

    /**
     * Request code for the fine-location permission request; onRequestPermissionsResult only
     * evaluates grants that arrive with this code.
     */
    private static final int REQUEST_GRANT_PERMISSION = 100;
    /**
     * Result code for sub-screens; only their RESULT_OK results are passed on as this activity's
     * result.
     */
    private static final int REQCODE_SUBMENU 		= 0;
    /**
     * Stays false until the service's feature bundle says otherwise; while false, GPS toggles
     * change only the checkbox and never enable the dependent items.
     */
    private boolean wifiDirect = false;
    /**
     * Set from the service's feature bundle; while false the GPS display item stays disabled even
     * when GPS is on.
     */
    private boolean LocationDisp = false;
    private boolean toIndexActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.gps_pref_settingtop);
        CheckBoxPreference ps = (CheckBoxPreference) findPreference(this
                .getText(R.string.KEY_PREF_GPS_ONOFF));
        Preference p1 = findPreference(this
                .getText(R.string.KEY_PREF_LOC_PERIOD));
        Preference p2 = findPreference(this
                .getText(R.string.KEY_PREF_GPS_DISP));
        PreferenceCategory pc = (PreferenceCategory) findPreference("gps");
        // Both dependent items start disabled; they are enabled only once actionServiceConnected
        // or a GPS toggle finds the conditions met.
        if (null != p2) {
            p2.setOnPreferenceClickListener(this);
            p2.setEnabled(false);
        }
        if (null != p1) {
            p1.setOnPreferenceClickListener(this);
            p1.setEnabled(false);
        }
        if (null != ps) {
            ps.setOnPreferenceClickListener(this);
            // On API 23 and later, a missing fine-location grant unchecks the stored GPS setting,
            // so the screen never shows GPS on without permission.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                 ps.setChecked(false);
                }
            }
        }
    }

        @Override
        public void onResume() {
            // Binding again on each resume pairs with the unbind in onPause; a bind failure is
            // ignored, and the screen still works without the service.
            try {
                Context ctx = this.getApplicationContext();
                Intent intent = new Intent(ctx, CameraService1.class);
                this.bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
            } catch (Exception e) {
            }
            super.onResume();
            IgnoreSleepPreference.setKeepScreen(this);
        }

        public void onActivityResult ( int requestCode , int resultCode , Intent data){
            super.onActivityResult(requestCode, resultCode, data);
	        // Non-OK results, and results from other request codes, leave this activity's result
	        // unchanged.
	        if (REQCODE_SUBMENU == requestCode) {
		        if (RESULT_OK == resultCode) {
                    setResult(resultCode, data);
		        }
	        }
        }

        @Override
        public void onPause() {
            // Unbind errors are ignored, for example when the bind in onResume did not succeed.
            try {
                this.unbindService(this.serviceConnection);
            } catch (Exception e) {
            }
            super.onPause();
        }

    /**
     * Turning GPS on asks for permission only on API 23 and later when it is missing, and then
     * applies the change in onRequestPermissionsResult; turning it off always applies at once.
     */
    public void onClickGpsDispOnOff(View view) {
        boolean bStatus = false;
        CheckBox cb = (CheckBox) view;
        bStatus = cb.isChecked();
        if (bStatus) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_GRANT_PERMISSION);
                } else {
                    setGpsDispOnOff(bStatus);
                }
            } else {
                setGpsDispOnOff(bStatus);
            }
        }else {
            setGpsDispOnOff(bStatus);
        }
    }

    /**
     * Sets the checkbox. Then, only for WiFiDirect cameras, it enables the dependent items when
     * bStatus is true and a LocationModule could be built, which on API 23 and later needs the
     * fine-location grant.
     */
    private void setGpsDispOnOff(boolean bStatus) {
        boolean enabled = false;
        CheckBoxPreference ps = (CheckBoxPreference) findPreference(this
                .getText(R.string.KEY_PREF_GPS_ONOFF));
        if(ps != null){
            ps.setChecked(bStatus);
        }
        if(wifiDirect){
            //テザリング端末
            LocationModule locationModule = null;
            Preference p2 = findPreference(this
                    .getText(R.string.KEY_PREF_GPS_DISP));
            Preference p1 = findPreference(this
                    .getText(R.string.KEY_PREF_LOC_PERIOD));
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationModule = new LocationModule(
                            this.getApplicationContext(), handler);
                }
            }else{
                locationModule = new LocationModule(
                        this.getApplicationContext(), handler);
            }
            // Example: bStatus true on API 30 without the grant leaves locationModule null, so
            // enabled becomes false and both dependent items are disabled.
            enabled = locationModule != null ? bStatus : false;

            if (null != p2) {
                if (LocationDisp) {
                    p2.setEnabled(enabled);
                } else {
                    p2.setEnabled(false);
                }
            }
            p1.setEnabled(enabled);
            // The service is notified after the items are updated; a null binder skips the call,
            // and remote failures are ignored.
            if(serviceBinder != null) {
                try {
                    serviceBinder.setLocationSwitchChanged();
                } catch (Exception e) {
                }
            }
        }
    }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            boolean bflg = false;
            if(requestCode == REQUEST_GRANT_PERMISSION) {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if ((grantResults.length == 1 ) &&
                                (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                            bflg = true;
                        } else {
                            bflg = false;
                        }
                    }
                    // On denial the activity restarts itself from its own intent, and
                    // setGpsDispOnOff(false) below still runs on this instance.
                    if(!bflg){
                        Intent intent = getIntent();
                        // The NO_ANIMATION flag and the two overridePendingTransition(0,0) calls
                        // around finish suppress both transitions, so the restart does not visibly
                        // animate.
                        this.overridePendingTransition(0,0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        this.overridePendingTransition(0,0);
                        startActivity(intent);
                    }
                }
            }
            setGpsDispOnOff(bflg);
        }

    // onClick()の代わりに使用
    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The checkbox has already toggled when this listener runs, so isChecked below gives the
        // new value. Unlike setGpsDispOnOff, this path does not check permission or build a
        // LocationModule.
        String key = preference.getKey();

        if (this.getString(R.string.KEY_PREF_GPS_ONOFF).equals(key)){
            if(wifiDirect){
                //テザリング端末
                CheckBoxPreference ps = (CheckBoxPreference) findPreference(this
                        .getText(R.string.KEY_PREF_GPS_ONOFF));
                Preference p2 = findPreference(this
                        .getText(R.string.KEY_PREF_GPS_DISP));
                Preference p1 = findPreference(this
                        .getText(R.string.KEY_PREF_LOC_PERIOD));
                boolean b = ps.isChecked();
                if (null != p2) {
                    if (LocationDisp) {
                        p2.setEnabled(b);
                    } else {
                        p2.setEnabled(false);
                    }
                }
                p1.setEnabled(b);
                if(serviceBinder != null) {
                    try {
                        serviceBinder.setLocationSwitchChanged();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Returning false reports the click as not consumed.
        return false;
    }

        /**
         * Returns false when no service is bound or when the remote call throws.
         */
        private boolean serviceSetLocationSwitchChanged() {
            boolean result = false;
            if (null != this.serviceBinder) {
                try {
                    result = this.serviceBinder.setLocationSwitchChanged();
                } catch (Exception e) {
                }
            }
            return result;
        }

        @SuppressWarnings("deprecation")
        protected void actionServiceConnected () {
		    DataBundle camera = null;
		    try {
			    // The getState result is not used. If the binder is null or a remote call throws,
			    // camera stays null and both flags keep their earlier values.
			    this.serviceBinder.getState();
			    camera = this.serviceBinder.getCameraFeature();
		    } catch (Exception e) {
		    }
            if ( camera != null ) {
                wifiDirect = camera.getBool( "WiFiDirect" );
                LocationDisp = camera.getBool( "LocationDisp" );
            }

		    Preference pp = this.findPreference(this.getString(R.string.KEY_PREF_LOC_PERIOD));
		    // Nothing is changed unless the interval item is a LocationIntervalPreference.
		    if (pp instanceof LocationIntervalPreference) {
			    LocationIntervalPreference pref = (LocationIntervalPreference) pp;
                Preference p2 = findPreference(this
                        .getText(R.string.KEY_PREF_GPS_DISP));
			    // ここでロケーションモジュールのenabledを確認する
			    LocationModule locationModule = null;
                boolean gpsEnabled = false;
                CheckBoxPreference checkBoxPreference =
                        (CheckBoxPreference) findPreference(this.getText(R.string.KEY_PREF_GPS_ONOFF));
                // The interval item is enabled only if all four conditions hold: the camera is
                // WiFiDirect, a LocationModule could be built, the module reports isEnabled, and
                // the GPS checkbox is checked. Otherwise the interval item is disabled.
                if(true == wifiDirect){
                    //テザリング端末
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(this.getApplicationContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            locationModule = new LocationModule(
                                    this.getApplicationContext(), handler);
                        }
                    }else{
                        locationModule = new LocationModule(
                                this.getApplicationContext(), handler);
                    }
                    if(locationModule != null) {
                        if ((true == locationModule.isEnabled()) &&
                                (true == checkBoxPreference.isChecked())) {
                            gpsEnabled = true;
                            pref.setEnabled(gpsEnabled);
                            // The interval callback is registered only in the enabled branch, so
                            // interval changes notify the service only while GPS is usable.
                            pref.setCallback(new LocPrefIntervalCallbackImpl());
                            if (null != p2) {
                                if (LocationDisp) {
                                    p2.setEnabled(true);
                                } else {
                                    p2.setEnabled(false);
                                }
                            }
                        } else {
                            pref.setEnabled(gpsEnabled);
                            if (null != p2) {
                                p2.setEnabled(false);
                            }
                        }
                    }else{
                        pref.setEnabled(gpsEnabled);
                    }
                }else{
                    pref.setEnabled(gpsEnabled);
                    if (null != p2) {
                        p2.setEnabled(false);
                    }
                }
            }
        }

        protected void actionServiceDisconnected () {
        }

    private class LocPrefIntervalCallbackImpl implements
            LocationIntervalPreference.Callback {
        @Override
        public void onLocationIntervalChanged(int min) {
            // The new interval value is not passed on; the service is only told, through the
            // handler, that the location setting changed.
            handler.post(new Runnable() {
                public void run() {
                    serviceSetLocationSwitchChanged();
                }
            });
        }
    }

    //--------------------------------------------------------------------------------
    // ServiceConnectionの実装(内部)クラス
    //--------------------------------------------------------------------------------
    private class ServiceConnectionImpl implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is stored before the callback is posted, so actionServiceConnected
            // already sees it.
            serviceBinder = IBindMainService.Stub.asInterface(service);
            handler.post(new Runnable() {
                public void run() {
                    actionServiceConnected();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Cleared at once so later calls skip the service rather than use a dead binder.
            serviceBinder = null;
            handler.post(new Runnable() {
                public void run() {
                    actionServiceDisconnected();
                }
            });
        }
    }
}
