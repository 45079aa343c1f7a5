package com.renvetro.everio_sync_v3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.VideoView;

import camera.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The app's start (README): MainActivity with the launcher intent, run by Robolectric as the host,
 * against the stand-in camera, printing each screen it reaches and the texts on it. -Dtap=text,text...
 * taps what a user would tap, in order. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		// the camera: a stand-in on this machine, found by discovery; started here unless -Dcamera.running=true
		// says one runs alone already (-Dwifidirect=true for a Direct connection)
		StandInCamera camera = null;
		if (!Boolean.getBoolean("camera.running")) {
			camera = new StandInCamera().start();
			camera.wifiDirect = Boolean.getBoolean("wifidirect");
			System.out.println("stand-in camera at " + camera.url());
		}
		AndroidHost host = new AndroidHost().onScreen(Launch::print);
		host.launch();
		// An empty or absent "tap" splits to one empty string. The loop then only ends the video
		// and taps nothing.
		for (String text : System.getProperty("tap", "").split(",")) {
			// Ended before every tap, so the splash never keeps the next screen from coming up.
			endVideo(host);
			if (!text.isEmpty() && host.top() != null) {
				System.out.println("-- tap " + text);
				host.tap(text);
			}
		}
		endVideo(host);
		// Lets the app run on, 3000 ms unless run.millis says otherwise.
		host.run(Long.getLong("run.millis", 3000));
		if (camera != null) {
			camera.stop();
		}
	}

	// the splash video is a blank placeholder: its playback ends at once, as it would on a device
	private static void endVideo(AndroidHost host) {
		VideoView video = host.top() == null ? null : host.top().findViewById(R.id.video);
		// Only a video still in its START state is ended, so a finished one is not completed
		// twice.
		if (video != null && shadowOf(video).getCurrentVideoState() == ShadowVideoView.START) {
			shadowOf(video).getOnCompletionListener().onCompletion(null);
			host.run(300);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		for (String text : AndroidHost.texts(activity)) {
			System.out.println("   " + text);
		}
	}
}
