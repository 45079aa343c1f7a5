/*
 * Exercises the monitor screen after an indoor connection: live picture and sound, status icons,
 * record, snapshot and zoom in both orientations, the light panel, record format switching, the
 * index round trip, refused starts and broken streams. Each test gets its own StandInCamera and
 * the Monitor.of view of it, whose counters (starts, stops, refusals) and camera fields the tests
 * read, most of them under the camera's lock through state. Camera-side changes are made through
 * camera.change and must show up on screen. Picture progress is measured by the frames posted to
 * the MJPEG view's shadow.
 */
package com.renvetro.everio_sync_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import camera.Monitor;
import camera.StandInCamera;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

/** Live view, remote control, light, record format, monitor and index, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final AndroidHost host = new AndroidHost();
	private StandInCamera camera;
	private Monitor monitor;

	@Before
	public void startCamera() throws Exception {
		camera = new StandInCamera().start();
		// Started afresh before each test, so counters such as starts begin at zero per test.
		monitor = Monitor.of(camera);
	}

	@After
	public void stopCamera() {
		camera.stop();
	}

	private Activity connect() {
		return ConnectTest.connect(host, ConnectTest.inside(), MonitorActivity.class);
	}

	private <T> T state(Supplier<T> value) {
		// Holding the camera's lock makes a compound read such as zoomLevel >= 3 && zooming take
		// both values at one moment, as far as writers use the same lock.
		synchronized (camera) {
			return value.get();
		}
	}

	private int posted() {
		// The MJPEG view's shadow is AndroidHost.ShownSurface, whose posted counter grows with
		// each frame the app draws.
		return ((AndroidHost.ShownSurface) Shadow.extract(host.top().findViewById(R.id.monitor_view_mjpeg))).posted.get();
	}

	private boolean pictureMoves(int frames) {
		// The baseline is taken before the wait, so pictureMoves(5) from 12 posted frames needs at
		// least 17 within 10 s.
		int from = posted();
		return host.until(() -> posted() >= from + frames, 10000);
	}

	private int icon(int id) {
		// The resource id the icon's drawable was created from, compared with R.drawable
		// constants.
		return shadowOf(((ImageView) host.top().findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private boolean visible(int id) {
		return host.top().findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void liveViewShowsPictureAndSoundFollowsTheStatusAndWakesTheSensor() {
		// Set before connecting so the monitor is inflated from its landscape layout.
		RuntimeEnvironment.setQualifiers("+land");
		AtomicInteger sound = new AtomicInteger();
		AtomicInteger rate = new AtomicInteger();
		// Counts every byte the app writes to an AudioTrack and keeps the last format's sample
		// rate, which must be 16000.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			rate.set(format.getSampleRate());
			sound.addAndGet(data.length);
		});
		connect();
		assertTrue(pictureMoves(5));
		assertTrue(sound.get() > 0);
		assertEquals(16000, rate.get());
		assertEquals(1, monitor.starts);

		// One change sets three status fields, so one status push carries all of them: recording
		// indicator, lowest battery icon and the bracketed remaining time.
		camera.change(() -> {
			camera.batteryLevel = 1;
			camera.camMotion = "Recording";
			camera.mediaRemains = "0h05m";
		});
		assertTrue(host.until(() -> icon(R.id.monitor_status_view_status_icon) == R.drawable.icon_indi_rec, 10000));
		assertEquals(R.drawable.icon_indi_bat_r1, icon(R.id.monitor_status_view_battery_icon));
		// The AVCHD format icon shows because the camera's mode was not changed from its default.
		assertEquals(R.drawable.icon_format_avchd, icon(R.id.monitor_status_view_format_icon));
		assertTrue(AndroidHost.texts(host.top()).contains("[0h05m]"));
		// Mains power replaces the battery level icon with the AC one.
		camera.change(() -> camera.acExist = true);
		assertTrue(host.until(() -> icon(R.id.monitor_status_view_battery_icon) == R.drawable.icon_indi_bat_ac, 10000));

		// One tap on the picture hides all three overlays and the next tap brings them back.
		host.click(R.id.monitor_view_mjpeg);
		assertFalse(visible(R.id.monitor_view_status) || visible(R.id.monitor_view_rec_control) || visible(R.id.monitor_view_zoom_control));
		host.click(R.id.monitor_view_mjpeg);
		assertTrue(visible(R.id.monitor_view_status) && visible(R.id.monitor_view_rec_control) && visible(R.id.monitor_view_zoom_control));

		// A sleeping sensor shows the wake-up overlay and stops monitoring; "Start monitor" wakes
		// the sensor and the picture moves again.
		camera.change(() -> camera.sleepImageSensor = true);
		assertTrue(host.until(() -> visible(R.id.monitor_view_mjpeg_wakeup) && !state(() -> monitor.monitoring), 10000));
		host.tap("Start monitor");
		assertTrue(pictureMoves(5));
		assertFalse(state(() -> camera.sleepImageSensor));
		assertFalse(visible(R.id.monitor_view_mjpeg_wakeup));
	}

	private void press(int id, int action) {
		// Arguments are down time, event time, action, x, y and meta state, so only the action
		// matters for these buttons.
		host.top().findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Waits until the camera got this code, then a moment for its answer to reach the app. */
	private void sent(String code) {
		// controls lists each code the camera received.
		assertTrue(host.until(() -> camera.controls.contains(code), 10000));
		// A condition that is never true turns the wait into a 300 ms run of the host.
		host.until(() -> false, 300);
	}

	private void recordSnapshotAndZoom() {
		// Starting a recording must show the animated recording image and put the camera in
		// Recording before RecStart is seen.
		host.click(R.id.rec_control_ibtn_rec_start);
		assertTrue(host.until(() -> visible(R.id.rec_control_image_rec_start_recording), 10000));
		assertNotNull(host.top().findViewById(R.id.rec_control_image_rec_start_recording).getAnimation());
		assertEquals("Recording", state(() -> camera.camMotion));
		sent("RecStart");
		host.click(R.id.rec_control_ibtn_rec_stop);
		assertTrue(host.until(() -> !visible(R.id.rec_control_image_rec_start_recording), 10000));
		assertEquals("Normal", state(() -> camera.camMotion));
		sent("RecStop");

		host.click(R.id.rec_control_ibtn_snapshot);
		sent("Snapshot");
		assertEquals(1, (int) state(() -> camera.stills));
		assertEquals("SNAPSHOT", ShadowToast.getTextOfLatestToast());

		// Holding Tele down zooms until the level reaches at least 3 with zooming still on;
		// releasing sends ZoomTeleEnd and zooming stops.
		press(R.id.zoom_control_ibtn_zoom_tele, MotionEvent.ACTION_DOWN);
		assertTrue(host.until(() -> state(() -> camera.zoomLevel >= 3 && camera.zooming), 10000));
		press(R.id.zoom_control_ibtn_zoom_tele, MotionEvent.ACTION_UP);
		sent("ZoomTeleEnd");
		assertFalse(state(() -> camera.zooming));
		// Wide is held until the level is back at 0.
		press(R.id.zoom_control_ibtn_zoom_wide, MotionEvent.ACTION_DOWN);
		assertTrue(host.until(() -> state(() -> camera.zoomLevel == 0), 10000));
		press(R.id.zoom_control_ibtn_zoom_wide, MotionEvent.ACTION_UP);
		sent("ZoomWideEnd");
		assertFalse(state(() -> camera.zooming));
	}

	@Test
	public void portraitControlsRecordSnapAndZoom() {
		connect();
		recordSnapshotAndZoom();
	}

	@Test
	public void landscapeControlsRecordSnapAndZoom() {
		RuntimeEnvironment.setQualifiers("+land");
		connect();
		recordSnapshotAndZoom();
	}

	@Test
	public void lightPanelSetsTheLightAndItsIconFollowsTheCamera() {
		connect();
		// The light panel stays hidden until its button opens it.
		assertFalse(visible(R.id.monitor_light_area));
		host.click(R.id.monitor_light_btn);
		assertTrue(visible(R.id.monitor_light_area));
		host.click(R.id.monitor_light_on_btn);
		assertTrue(host.until(() -> icon(R.id.monitor_light_icon) == R.drawable.icon_light_on, 10000));
		assertEquals("ON", state(() -> camera.light));
		host.click(R.id.monitor_light_auto_btn);
		assertTrue(host.until(() -> icon(R.id.monitor_light_icon) == R.drawable.icon_light_auto, 10000));
		assertEquals("AUTO", state(() -> camera.light));
		host.click(R.id.monitor_light_off_btn);
		assertTrue(host.until(() -> icon(R.id.monitor_light_icon) == R.drawable.icon_light_off, 10000));
		assertEquals("OFF", state(() -> camera.light));

		// Manner mode hides both the light button and its panel.
		camera.change(() -> camera.mannerMode = true);
		assertTrue(host.until(() -> !visible(R.id.monitor_light_btn) && !visible(R.id.monitor_light_area), 10000));
	}

	@Test
	public void recordFormatButtonSwitchesAvchdAndMp4AndRestartsThePicture() {
		connect();
		assertTrue(pictureMoves(3));
		host.tap("Change format");
		// Each format switch restarts the picture, so starts goes from 1 to 2 here and to 3 on the
		// way back.
		assertTrue(host.until(() -> icon(R.id.monitor_status_view_format_icon) == R.drawable.icon_format_mp4 && monitor.starts >= 2, 15000));
		assertEquals("MonitorMP4Rec", state(() -> camera.camMode));
		assertTrue(pictureMoves(3));
		host.tap("Change format");
		assertTrue(host.until(() -> icon(R.id.monitor_status_view_format_icon) == R.drawable.icon_format_avchd && monitor.starts >= 3, 15000));
		assertEquals("Monitor", state(() -> camera.camMode));
		assertTrue(pictureMoves(3));

		camera.change(() -> camera.camMotion = "Recording");
		// While the camera records, the format button is disabled.
		assertTrue(host.until(() -> !host.top().findViewById(R.id.monitor_ibtn_recchange).isEnabled(), 10000));
	}

	@Test
	public void indexButtonOpensTheIndexAndItsMonitorButtonReturns() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		connect();
		host.tap("Index");
		assertTrue(host.until(() -> host.top() instanceof IndexActivity, 10000));
		// The index mode follows the record format: VideoIndex after Monitor, VideoIndexMP4 after
		// MonitorMP4Rec, and the monitor button restores the mode it came from.
		assertEquals("VideoIndex", state(() -> camera.camMode));
		host.click(R.id.header_index_ibtn_monitor);
		assertTrue(host.until(() -> host.top() instanceof MonitorActivity, 10000));
		assertEquals("Monitor", state(() -> camera.camMode));
		assertTrue(pictureMoves(3));

		host.tap("Change format");
		assertTrue(host.until(() -> "MonitorMP4Rec".equals(state(() -> camera.camMode)), 10000));
		assertTrue(pictureMoves(3));
		host.tap("Index");
		assertTrue(host.until(() -> host.top() instanceof IndexActivity, 10000));
		assertEquals("VideoIndexMP4", state(() -> camera.camMode));
		host.click(R.id.header_index_ibtn_monitor);
		assertTrue(host.until(() -> host.top() instanceof MonitorActivity, 10000));
		assertEquals("MonitorMP4Rec", state(() -> camera.camMode));
	}

	@Test
	public void aRefusedMonitorStartIsAskedAgainUntilThePictureComes() {
		// Two refusals are queued, so the first two start requests fail; the app must keep asking
		// until both are used up.
		monitor.refusals.add("ImpossibleError");
		monitor.refusals.add("SequenceError");
		connect();
		assertTrue(pictureMoves(3));
		assertTrue(monitor.refusals.isEmpty());
		// Only the accepted start is counted, so two refusals still leave starts at 1.
		assertEquals(1, monitor.starts);
	}

	@Test
	public void aBrokenStreamStopsTheMonitorOnTheCamera() {
		connect();
		assertTrue(pictureMoves(3));
		// After a broken stream the app must stop monitoring on the camera and freeze the picture,
		// without showing the sleep overlay.
		monitor.breakStreams();
		assertTrue(host.until(() -> monitor.stops > 0, 10000));
		int frames = posted();
		host.run(1000);
		assertEquals(frames, posted());
		assertFalse(visible(R.id.monitor_view_mjpeg_wakeup));
	}
}
