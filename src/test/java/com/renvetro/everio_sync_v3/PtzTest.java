/*
 * Runs C2NPTZActivity through AndroidHost against a StandInCamera whose Monitor head holds the pan
 * and tilt the camera reports and the values the app's commands set. Each test starts the head at
 * pan 40, tilt 10. open() connects, starts the PTZ screen and waits until the app's PTZ model
 * shows pan 40, so every later move starts from the reported position. The head fields are read
 * and written only while holding the camera's lock.
 */
package com.renvetro.everio_sync_v3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.renvetro.everio_sync_v3.middle.ptz.C2NPTZActivity;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;

import camera.Monitor;
import camera.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** PTZ: C2NPTZActivity started by its intent while connected, against the stand-in camera's pan/tilt head. */
@RunWith(RobolectricTestRunner.class)
public class PtzTest {
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final AndroidHost host = new AndroidHost();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private StandInCamera camera;
	private Monitor head;

	@Before
	public void startCamera() throws Exception {
		camera = new StandInCamera().start();
		head = Monitor.of(camera);
		// Sets the start position under the camera's lock, so that the expected positions in the
		// tests differ from it.
		synchronized (camera) {
			head.pan = 40;
			head.tilt = 10;
		}
	}

	@After
	public void stopCamera() {
		camera.stop();
	}

	/** Connects, starts the PTZ screen and waits until the head's reported position reached its PTZ model. */
	private void open() {
		ConnectTest.connect(host, ConnectTest.inside(), MonitorActivity.class);
		host.start(new Intent(app, C2NPTZActivity.class));
		// Reaches the private fields mManager and then mPTZModel by reflection, so renaming either
		// of them breaks every test here.
		PTZModel model = getField(getField(host.top(), "mManager"), "mPTZModel");
		assertTrue(host.until(() -> model.getPan() == 40, 10000));
	}

	private boolean headAt(int pan, int tilt) {
		synchronized (camera) {
			return head.pan == pan && head.tilt == tilt;
		}
	}

	/**
	 * Down time and event time are both 0, with no meta state; only the action and the coordinates
	 * matter to the views.
	 */
	private static void touch(View v, int action, int x, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * A tap on Tele leaves the head free; dragging the picture 200 px left and 100 px up then turns it 20 degrees
	 * in pan and 10 in tilt from where the camera reported it, within its limits.
	 */
	@Test
	public void aFlickAfterAZoomTapTurnsTheHead() {
		open();
		View tele = getField(getField(host.top(), "mZoomControlView"), "mTeleButton");
		touch(tele, MotionEvent.ACTION_DOWN, 0, 100);
		touch(tele, MotionEvent.ACTION_UP, 0, 100);
		host.run(300);
		View picture = getField(host.top(), "mMonitorView");
		// The drag runs from (300, 100) to (100, 0), which is 200 px left and 100 px up, so the
		// head should reach 40 + 20 = 60 in pan and 10 + 10 = 20 in tilt.
		touch(picture, MotionEvent.ACTION_DOWN, 300, 100);
		// Gives the app 100 ms of app time between the down and the move.
		host.run(100);
		touch(picture, MotionEvent.ACTION_MOVE, 100, 0);
		touch(picture, MotionEvent.ACTION_UP, 100, 0);
		assertTrue(host.until(() -> headAt(60, 20), 10000));
	}

	private void send(Sensor sensor, double x, double y, double z) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {(float) x, (float) y, (float) z}).build());
	}

	/** The phone tilted 45.5 degrees up from flat, turned to this heading. */
	private void turn(Sensor acc, Sensor mag, double degrees) {
		// Pitch is 45.5 degrees. Gravity goes on y and z, for example 9.81 × sin(45.5°) ≈ 7.00 and
		// 9.81 × cos(45.5°) ≈ 6.88. The field is 40 units, turned by the heading around that tilt.
		double p = Math.toRadians(45.5);
		double a = Math.toRadians(degrees);
		send(mag, 40 * Math.sin(a), 40 * Math.cos(p) * Math.cos(a), -40 * Math.sin(p) * Math.cos(a));
		send(acc, 0, 9.81 * Math.sin(p), 9.81 * Math.cos(p));
	}

	@Test
	public void turningTheUnlockedPhonePansTheHeadAndMotionHomeReturnsIt() {
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors).addSensor(acc);
		shadowOf(sensors).addSensor(mag);
		open();
		// The first tap unlocks the head, so headings now move it. A heading of 10.5 gives pan 40,
		// and 30 degrees more, at 40.5, gives pan 10. Tilt is 0 both times.
		host.tap("Lock");
		assertTrue(host.until(() -> {
			turn(acc, mag, 10.5);
			return headAt(40, 0);
		}, 10000));
		assertTrue(host.until(() -> {
			turn(acc, mag, 40.5);
			return headAt(10, 0);
		}, 10000));
		host.tap("Lock");
		// The condition is always false, so this keeps sending heading 70.5 for 500 real ms, and
		// its false result is ignored. The head must stay at pan 10, because the second tap on
		// Lock locked it again.
		host.until(() -> {
			turn(acc, mag, 70.5);
			return false;
		}, 500);
		assertTrue(headAt(10, 0));
		host.tap("-> <-");
		assertTrue(host.until(() -> headAt(0, 0), 10000));
	}
}
