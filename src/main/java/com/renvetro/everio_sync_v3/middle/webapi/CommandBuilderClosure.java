/*
 * Runs a debug loop that reads starting altitude, longitude, speed and latitude from preferences,
 * then every three seconds steps each value and stores it in CommandBuilder's static test_*
 * fields. It loops only while CommandBuilder.test_flg is true, so that flag must be set before run
 * starts and cleared to stop it.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvetro.everio_sync_v3.R;

final class CommandBuilderClosure implements Runnable {

    final Context context;

    CommandBuilderClosure(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        int flg = 5000;

        // Altitude comes from a private preferences file named by the altitude key itself; the
        // other three come from default preferences, and a non-numeric stored string makes the
        // parses below throw NumberFormatException.
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.KEY_PREF_GPS_DEBUG_ALT), Activity.MODE_PRIVATE);
        SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(context);

        String stralt = sp.getString(context.getString(R.string.KEY_PREF_GPS_DEBUG_ALT), "0");
        String strlon = mPref.getString(context.getString(R.string.KEY_PREF_GPS_DEBUG_LON), "0");
        String strspeed = mPref.getString(context.getString(R.string.KEY_PREF_GPS_DEBUG_SPEED), "0");
        String strlat = mPref.getString(context.getString(R.string.KEY_PREF_GPS_DEBUG_LAT), "0");

        int alt = Integer.parseInt(stralt);
        double lon = Double.parseDouble(strlon);
        float speed = Float.parseFloat(strspeed);
        double lat = Double.parseDouble(strlat);

        while (CommandBuilder.test_flg) {
            try {
                Thread.sleep(3000);
                // Each value wraps instead of growing without bound: latitude 89.95 steps to
                // 90.05, then on the next cycle is at least 90 and resets to -90.0; altitude
                // counts up to 5000, then restarts at 0.
                if (alt >= flg) {
                    alt = 0;
                } else {
                    alt += 1;
                }
                CommandBuilder.test_alt = alt;

                if (lon >= 180) {
                    lon = -180.0;
                } else {
                    lon += 0.1;
                }
                CommandBuilder.test_lon = lon;

                if (lat >= 90) {
                    lat = -90.0;
                } else {
                    lat += 0.1;
                }
                CommandBuilder.test_lat = lat;

                if (speed >= 999) {
                    speed = (float) 0.0;
                } else {
                    speed += 0.1;
                }
                CommandBuilder.test_speed = speed;

            } catch (InterruptedException e) {
                // 割り込まれた場合はそのまま次の周回へ
            }
        }
    }
}
