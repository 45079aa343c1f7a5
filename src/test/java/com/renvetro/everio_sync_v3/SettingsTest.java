/*
 * Drives the settings screens and the sending of the phone's position to the camera under
 * Robolectric against a StandInCamera. Each test starts its own camera, and the @After stops it
 * only if one was started. Preference rows are found and tapped by their shown titles, and stored
 * values are read back from the default shared preferences by their resource keys. For GPS,
 * Location records what the camera received: whether sending is on, how many positions were set,
 * the fixes, and refusals. fix feeds positions to the phone's location manager, and period
 * measures the spacing of the positions the camera took.
 */
package com.renvetro.everio_sync_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.util.Arrays;

import camera.Location;
import camera.StandInCamera;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings, sending the phone's position to the camera, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final AndroidHost host = new AndroidHost();
	private StandInCamera camera;

	@After
	public void stopCamera() {
		if (camera != null) {
			camera.stop();
		}
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private String key(int id) {
		return app.getString(id);
	}

	/** The preference row showing this title on the preference screen in front. */
	private Preference pref(String title) {
		ListView list = ((PreferenceActivity) host.top()).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			Preference p = (Preference) list.getItemAtPosition(i);
			// String.valueOf turns a null title into "null", so rows without a title never match a
			// real title.
			if (title.equals(String.valueOf(p.getTitle()))) {
				return p;
			}
		}
		throw new AssertionError("no preference " + title + " on " + host.top());
	}

	/** Taps the preference row showing this title, as a user does. */
	private Activity tapPref(String title) {
		ListView list = ((PreferenceActivity) host.top()).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (title.equals(String.valueOf(((Preference) list.getItemAtPosition(i)).getTitle()))) {
				// Child i is used directly, so the row must be laid out from the top of the list.
				list.performItemClick(list.getChildAt(i), i, i);
				host.run(300);
				return host.top();
			}
		}
		throw new AssertionError("no preference " + title + " on " + host.top());
	}

	/** The phone's location manager gets a position from its GPS. */
	private void fix(double lat, double lon, double alt, float speed) {
		android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAltitude(alt);
		l.setSpeed(speed);
		// The position goes to the phone's shadowed LocationManager, and host.run(100) lets
		// listeners receive it.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
		host.run(100);
	}

	/** App time between two positions the camera takes. */
	private long period(Location loc) {
		int n = loc.sets;
		// Waits for the next set first, so the timing starts on a set and measures one whole
		// interval rather than a partial one. Neither wait's result is checked, so a timeout still
		// yields an elapsed time.
		host.until(() -> loc.sets > n, 10000);
		long t = SystemClock.uptimeMillis();
		host.until(() -> loc.sets > n + 1, 10000);
		return SystemClock.uptimeMillis() - t;
	}

	/** Connects with GPS left on by an earlier session and the location permission granted. */
	private Location connectWithGps(boolean direct) throws Exception {
		camera = new StandInCamera().start();
		camera.wifiDirect = direct;
		StartTest.toTopMenu(host);
		// The GPS setting is stored before the connection starts, so the connection begins with
		// GPS on, as after an earlier session.
		prefs().edit().putBoolean(key(R.string.KEY_PREF_GPS_ONOFF), true).commit();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		host.tap(direct ? ConnectTest.direct() : ConnectTest.inside());
		assertTrue(host.until(() -> host.top() instanceof MonitorActivity, 15000));
		return Location.of(camera);
	}

	/** Ticks the GPS screen's "Send location to camera" box. */
	private void tickGps() {
		// The GPS screen's check box has the platform's checkbox id; each tap flips it.
		host.top().findViewById(android.R.id.checkbox).performClick();
		host.run(300);
	}

	/** The monitor's location icon. */
	private int icon() {
		return shadowOf(((ImageView) host.top().findViewById(R.id.monitor_status_view_location_icon)).getDrawable()).getCreatedFromResId();
	}

	private AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void settingsKeepTheirValuesAndTheNextConnectionTakesUrlAndUser() throws Exception {
		camera = new StandInCamera().start();
		StartTest.toTopMenu(host);
		host.tap(app.getString(R.string.SS14));
		// Before a connection, the SS37 row is disabled.
		assertFalse(pref(app.getString(R.string.SS37)).isEnabled());
		assertEquals(HelpIndexActivity.class, tapPref(app.getString(R.string.SS65)).getClass());
		host.back();
		host.back();

		host.tap(ConnectTest.inside());
		assertTrue(host.until(() -> host.top() instanceof MonitorActivity, 15000));
		host.tap(app.getString(R.string.SS14));
		// Over the home network (inside) the GPS row is disabled while Scoring is enabled.
		assertFalse(pref("GPS").isEnabled());
		assertTrue(pref("Scoring").isEnabled());

		tapPref("Clip length (s)");
		((SeekBar) dialog().findViewById(R.id.movie_interval_dialog_seekbar)).setProgress(3);
		host.answer(DialogInterface.BUTTON_POSITIVE);
		// The dialog's seek bar progress is stored as is: progress 3 saves 3.
		assertEquals(3, prefs().getInt(key(R.string.KEY_PREF_MOV_DURATION), -1));

		tapPref("Transfer resolution");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		host.run(300);
		// List item 1 of the resolution dialog is stored as "1280x720".
		assertEquals("1280x720", prefs().getString(key(R.string.KEY_PREF_TRANS_RESO), null));

		Activity settings = tapPref("Keep screen on");
		// After the tap the settings window lacks FLAG_KEEP_SCREEN_ON, and so does the monitor
		// later.
		assertEquals(0, settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		tapPref("Live view");
		assertFalse(prefs().getBoolean(key(R.string.KEY_PREF_MONITORING), true));

		tapPref(app.getString(R.string.SS37));
		((EditText) dialog().findViewById(R.id.input_url_text)).setText(camera.url());
		host.answer(DialogInterface.BUTTON_POSITIVE);
		tapPref(app.getString(R.string.SS22));
		((EditText) dialog().findViewById(R.id.input_user_pass_text_user)).setText("everio");
		((EditText) dialog().findViewById(R.id.input_user_pass_text_pass)).setText("secret");
		host.answer(DialogInterface.BUTTON_POSITIVE);
		// User and password are stored as one "user:password" string.
		assertEquals("everio:secret", prefs().getString(key(R.string.KEY_PREF_HTTP_AUTH), null));

		assertEquals(TagSettingTopActivity.class, tapPref("Scoring").getClass());
		host.back();
		Activity monitor = host.back();
		assertEquals(MonitorActivity.class, monitor.getClass());
		assertEquals(0, monitor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		host.click(R.id.monitor_ibtn_index);
		assertTrue(host.until(() -> host.top() instanceof IndexActivity, 10000));
		assertEquals(SettingsActivity.class, host.tap(app.getString(R.string.SS14)).getClass());
		host.back();
		host.back();
		// Backing out of settings and then the index and monitor closes every activity and stops
		// CameraService1; the second run depends on that.
		assertTrue(host.until(() -> host.top() == null && !host.isRunning(CameraService1.class), 10000));

		// outdoors no camera answers the search: the connection takes the URL and user set above
		camera.requireAuth("everio", "secret", false);
		// The camera now wants the saved user and password and ignores searches, so only the
		// stored URL and credentials can reach it.
		camera.answersSearch = false;
		AndroidHost again = new AndroidHost();
		again.launch();
		// Completing the launch screen's video moves the new host on to its next screen.
		shadowOf((VideoView) again.top().findViewById(R.id.video)).getOnCompletionListener().onCompletion(null);
		again.run(300);
		again.tap(ConnectTest.outside());
		// A second session opening proves the stored URL and credentials were used.
		assertTrue(again.until(() -> camera.sessions == 2 && camera.isSessionOpen(), 15000));
		again.close();
	}

	@Test
	public void gpsSendsThePhonesPositionsToTheCameraAtTheChosenInterval() throws Exception {
		camera = new StandInCamera().start();
		camera.wifiDirect = true;
		Location loc = Location.of(camera);
		ConnectTest.connect(host, ConnectTest.direct(), MonitorActivity.class);
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		assertEquals(GpsSettingTopActivity.class, host.click(R.id.monitor_footer_ibtn_gps).getClass());
		tickGps();
		assertTrue(host.until(() -> loc.on && loc.sets > 0, 10000));
		fix(35.6895, 139.6917, 40, 1.5f);
		// A fix reaches the camera as "lat,lon,alt,speed", with the values as the phone gave them.
		assertTrue(host.until(() -> loc.fixes.contains("35.6895,139.6917,40,1.5"), 10000));
		// The first interval measured is under 1.5 s.
		assertTrue(period(loc) < 1500);

		host.back();
		fix(35.7, 139.7, 41, 2f);
		assertEquals(R.drawable.icon_indi_gps, icon());
		// Back on the monitor, the latest fix appears as lat, lon, alt and speed, with the GPS
		// icon on.
		assertTrue(AndroidHost.texts(host.top()).containsAll(Arrays.asList("lat=35.7", "lon=139.7", "alt=41", "speed=2.0")));

		host.tap(app.getString(R.string.SS14));
		tapPref("Location interval (s)");
		((SeekBar) dialog().findViewById(R.id.location_interval_dialog_seekbar)).setProgress(2);
		host.answer(DialogInterface.BUTTON_POSITIVE);
		period(loc);
		// The first period call lets an interval that spans the change pass; with seek bar
		// progress 2 the next interval is at least 2.5 s.
		assertTrue(period(loc) >= 2500);

		tapPref("GPS");
		tickGps();
		assertTrue(host.until(() -> !loc.on && !host.isRunning(LocationService.class), 10000));
		int sets = loc.sets;
		host.back();
		host.back();
		host.run(4000);
		// Over 4 s of app time after GPS was switched off, the camera takes no more positions.
		assertEquals(sets, loc.sets);
		assertEquals(R.drawable.icon_indi_gps_off, icon());
	}

	@Test
	public void withoutAFixTheCameraGetsNoPositionAndTheIconSaysSo() throws Exception {
		Location loc = connectWithGps(true);
		assertTrue(host.until(() -> loc.on && loc.sets >= 2, 10000));
		// The camera keeps taking sets while the phone has no fix, but none of them carries a
		// position.
		assertTrue(loc.fixes.isEmpty());
		assertEquals(R.drawable.icon_indi_gps_dis, icon());
	}

	@Test
	public void turningTheLocationOffOnThePhoneStopsTheSendingAndTheAppSaysSo() throws Exception {
		Location loc = connectWithGps(true);
		assertTrue(host.until(() -> loc.sets > 0, 10000));
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Both providers are turned off, so the phone has no location source; the app then stops
		// sending and marks location as forced off.
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertTrue(host.until(() -> !loc.on && !host.isRunning(LocationService.class), 10000));
		assertTrue(host.mainService().isLocationForceOff());

		host.click(R.id.monitor_footer_ibtn_gps);
		assertFalse(pref("Location interval (s)").isEnabled());
		tickGps();
		host.back();
		assertEquals(R.drawable.icon_indi_gps_off, icon());
		// With location forced off, the interval row is disabled and ticking GPS gives the SS54
		// message with the icon left off.
		assertEquals(app.getString(R.string.SS54), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aCameraThatRefusesPositionsEndsTheSending() throws Exception {
		Location loc = connectWithGps(true);
		assertTrue(host.until(() -> loc.sets > 0, 10000));
		loc.available = false;
		// One refusal turns sending off and stops LocationService.
		assertTrue(host.until(() -> loc.refused == 1 && !loc.on && !host.isRunning(LocationService.class), 10000));
		int sets = loc.sets;

		host.click(R.id.monitor_footer_ibtn_gps);
		tickGps();
		// The box is ticked off and on again, and the restarted sending meets a second refusal
		// without the camera getting any new set.
		tickGps();
		assertTrue(host.until(() -> loc.refused == 2 && !host.isRunning(LocationService.class), 10000));
		assertFalse(loc.on);
		assertEquals(sets, loc.sets);
	}

	@Test
	public void aCameraThatIsNotWifiDirectGetsNoPositions() throws Exception {
		Location loc = connectWithGps(false);
		// Three seconds of app time pass with no position set, since the camera is not Wi-Fi
		// Direct; location counts as forced off.
		host.run(3000);
		assertFalse(loc.on);
		assertEquals(0, loc.sets);
		assertTrue(host.mainService().isLocationForceOff());
	}
}
