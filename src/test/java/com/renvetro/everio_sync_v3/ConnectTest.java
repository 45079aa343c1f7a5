/*
 * Drives the app through Robolectric from its top menu into each connection mode against a
 * StandInCamera on this machine, then checks which screen it lands on and what the camera counted.
 * The static connect helper taps a mode's button and polls the host until the wanted activity is
 * on top; MonitorTest and PtzTest reuse it along with inside(). A test that starts a camera keeps
 * it in the camera field so stopCamera ends it after the test. The AndroidHost rule owns the
 * screens, taps and timed waits.
 */
package com.renvetro.everio_sync_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.widget.EditText;
import android.widget.TextView;

import camera.StandInCamera;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

/** Connect, connect failed, exit, keep-alive and status push, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	/**
	 * Resolves the string resources that dialog messages and button labels are compared against.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final AndroidHost host = new AndroidHost();
	/**
	 * Stays null in tests that start no camera; stopCamera skips it then.
	 */
	private StandInCamera camera;

	@After
	public void stopCamera() {
		if (camera != null) {
			camera.stop();
		}
	}

	/** The text of a connection mode's button on the top menu. */
	private static String mode(int first, int second) {
		// Builds the label from two resources joined by one space, so direct() is the text of
		// SS249, a space, then the text of SS272.
		Application app = RuntimeEnvironment.getApplication();
		return app.getString(first) + " " + app.getString(second);
	}

	static String direct() {
		return mode(R.string.SS249, R.string.SS272);
	}

	static String inside() {
		return mode(R.string.SS239, R.string.SS236);
	}

	static String outside() {
		return mode(R.string.SS245, R.string.SS235);
	}

	/** From the top menu, taps a connection mode and waits until the app lands somewhere. */
	static Activity connect(AndroidHost host, String mode, Class<? extends Activity> target) {
		// The mode buttons are only tappable from the top menu, so the helper goes there first.
		StartTest.toTopMenu(host);
		host.tap(mode);
		// The wait's result is ignored, so after 15 s without the target this returns whatever is
		// on top and the caller's class check fails.
		host.until(() -> target.isInstance(host.top()), 15000);
		return host.top();
	}

	/** Waits until the dialog in front shows this message. */
	private boolean dialogShows(int message) {
		// String.valueOf turns a null message into "null", so a dialog without a message just
		// fails the match and the poll goes on.
		return host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(message)
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 15000);
	}

	private int serviceState() throws RemoteException {
		return host.mainService().getState();
	}

	@Test
	public void directFindsTheCameraTakesTheSessionAndReachesTheMonitor() throws Exception {
		camera = new StandInCamera().start();
		// Sets the Direct flag to fit the mode; the mode-dialog test below leaves it unset and
		// gets SS261 instead.
		camera.wifiDirect = true;
		Activity monitor = connect(host, direct(), MonitorActivity.class);
		assertEquals(MonitorActivity.class, monitor.getClass());
		assertTrue(camera.searches > 0);
		assertEquals(1, camera.sessions);
		assertEquals(9, serviceState());
		assertEquals(camera.url(), host.mainService().getConnectInfo().url);
	}

	@Test
	public void aCameraWithAPasswordIsReachedOnlyWithTheRightOne() throws Exception {
		camera = new StandInCamera().requireAuth("everio", "secret", true).start();
		Activity starting = connect(host, inside(), StartingActivity.class);
		// Waits for the user and password dialog that the authenticating camera brings up.
		host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.input_user_pass_text_user)).setText("everio");
		((EditText) dialog.findViewById(R.id.input_user_pass_text_pass)).setText("wrong");
		host.answer(DialogInterface.BUTTON_POSITIVE);
		// With the wrong password the same dialog comes back, no session opens and the app stays
		// on StartingActivity.
		assertTrue(host.until(() -> dialog.isShowing(), 10000));
		assertEquals(0, camera.sessions);
		assertEquals(StartingActivity.class, host.top().getClass());

		((EditText) dialog.findViewById(R.id.input_user_pass_text_pass)).setText("secret");
		host.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.until(() -> host.top() instanceof MonitorActivity, 15000));
		assertEquals(1, camera.sessions);
		// Reaching the monitor finishes the starting screen rather than leaving it in the back
		// stack.
		assertTrue(starting.isDestroyed());
	}

	@Test
	public void aCameraOfAnotherVersionGivesTheVersionDialog() throws Exception {
		camera = new StandInCamera().start();
		// A camera version other than the one the app expects, so it answers with the SS36 dialog.
		camera.camVer = 3;
		connect(host, inside(), StartingActivity.class);
		assertTrue(dialogShows(R.string.SS36));
		assertFalse(camera.isSessionOpen() && host.top() instanceof MonitorActivity);
	}

	@Test
	public void aWifiDirectFlagThatDoesNotFitTheModeGivesTheModeDialog() throws Exception {
		camera = new StandInCamera().start();
		// wifiDirect stays false while the Direct mode is chosen, so the flag and mode do not fit.
		connect(host, direct(), StartingActivity.class);
		assertTrue(dialogShows(R.string.SS261));
	}

	@Test
	public void withNoCameraEachModeShowsItsConnectFailedScreen() throws Exception {
		// No camera is running yet, so the search finds nothing and the failed screen shows.
		assertEquals(ConnectFailedDirectActivity.class, connect(host, direct(), ConnectFailedDirectActivity.class).getClass());
		// The SS65 button opens help; back returns to the failed screen, whose "Back" leads to the
		// top screen.
		assertEquals(HelpIndexActivity.class, host.tap(app.getString(R.string.SS65)).getClass());
		host.back();
		assertEquals(TopScreenActivity.class, host.tap("Back").getClass());

		host.tap(inside());
		assertTrue(host.until(() -> host.top() instanceof ConnectFailedIndoorActivity, 15000));
		// The camera starts only once the indoor failed screen is up, so "Search again" runs a
		// fresh search that finds it.
		camera = new StandInCamera().start();
		host.tap("Search again");
		assertTrue(host.until(() -> host.top() instanceof MonitorActivity, 15000));
	}

	@Test
	public void launchedAgainWhileConnectingTheAppShowsTheConnectingScreenOnce() throws Exception {
		// A loopback socket on a free port with a backlog of one that never accepts: a connect can
		// queue but gets no reply, so the service stays connecting.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			connect(host, outside(), ConnectFailedOutdoorActivity.class);
			((EditText) host.top().findViewById(R.id.connect_failed_url_text)).setText("http://127.0.0.1:" + silent.getLocalPort());
			host.tap(app.getString(R.string.SS16));
			// Checked right after the tap, while the attempt on the silent socket is still
			// pending.
			assertEquals(CamState.CONNECTING, serviceState());
			// Screens shown so far; the sublist below then holds only what the relaunch shows.
			int shown = host.screens().size();
			host.launch();
			assertEquals(Arrays.asList("MainActivity", "StartingActivity"), host.screens().subList(shown, host.screens().size()));
		}
	}

	@Test
	public void outsideWithNoAnswerTakesTheTypedUrl() throws Exception {
		connect(host, outside(), ConnectFailedOutdoorActivity.class);
		assertEquals(ConnectFailedOutdoorActivity.class, host.top().getClass());
		// Started after the outdoor failed screen, so only the URL typed next can reach it.
		camera = new StandInCamera().start();
		((EditText) host.top().findViewById(R.id.connect_failed_url_text)).setText(camera.url());
		host.tap(app.getString(R.string.SS16));
		assertTrue(host.until(() -> host.top() instanceof MonitorActivity, 15000));
		assertEquals(1, camera.sessions);
	}

	@Test
	public void backFromTheMonitorEndsTheSessionStopsTheServiceAndCloses() throws Exception {
		camera = new StandInCamera().start();
		connect(host, inside(), MonitorActivity.class);
		host.back();
		// Both the closed top screen and the stopped CameraService1 are needed before the session
		// counters are read.
		assertTrue(host.until(() -> host.top() == null && !host.isRunning(CameraService1.class), 10000));
		assertEquals(1, camera.sessionFinishes);
		assertFalse(camera.isSessionOpen());
	}

	@Test
	public void whileConnectedTheSessionIsKeptAliveAndStatusReachesTheScreen() throws Exception {
		camera = new StandInCamera().start();
		// A short session interval makes keep-alives arrive quickly enough to count two within the
		// wait.
		camera.sessionInterval = 1;
		connect(host, inside(), MonitorActivity.class);
		assertTrue(host.until(() -> camera.keepAlives >= 2, 10000));

		camera.change(() -> camera.mediaRemains = "0h42m");
		TextView remains = host.top().findViewById(R.id.monitor_status_view_media_remains_text);
		assertTrue(host.until(() -> remains.getText().toString().contains("0h42m"), 10000));

		// Stopping the camera mid-session must bring up the SS62 dialog and take the app back to
		// MainActivity.
		camera.stop();
		assertTrue(dialogShows(R.string.SS62));
		assertEquals(MainActivity.class, host.top().getClass());
		// Already stopped here, so the field is cleared and stopCamera does not stop it again.
		camera = null;
	}
}
