/*
 * Starts the app from the launcher through AndroidHost and covers the EULA (accept and cancel),
 * the splash video, the top menu, the help pages, the demo, settings and My Pocket. Default shared
 * preferences persist within a test. Because of this, a second AndroidHost launched in the same
 * test shows what a later start of the app would do. toTopMenu is static and takes the host, so
 * the whole path from launch to the top menu can be reused.
 */
package com.renvetro.everio_sync_v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** First start and EULA, splash, top menu, help, demo, settings and My Pocket. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final AndroidHost host = new AndroidHost();

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Launches, accepts the EULA as a user does, and lets the splash video end. */
	static Activity toTopMenu(AndroidHost host) {
		host.launch();
		host.click(R.id.eula_btn_ok);
		VideoView video = host.top().findViewById(R.id.video);
		// The VideoView does not play here, so calling its completion listener, with a null
		// player, is what ends the splash.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		host.run(300);
		return host.top();
	}

	@Test
	public void firstStartShowsEulaAndOkStoresAcceptanceAndDefaults() {
		Activity eula = host.launch();
		// The launch itself already started CameraService1.
		assertTrue(host.isRunning(CameraService1.class));
		assertEquals(EulaActivity.class, eula.getClass());
		assertEquals(View.VISIBLE, eula.findViewById(R.id.eula_btn_ok).getVisibility());

		Activity next = host.click(R.id.eula_btn_ok);
		// OK stores the acceptance together with defaults: the initial URL and monitoring switched
		// on.
		assertTrue(prefs().getBoolean(app.getString(R.string.KEY_PREF_EULA), false));
		assertEquals(app.getString(R.string.pref_init_url), prefs().getString(app.getString(R.string.KEY_PREF_URL), null));
		assertTrue(prefs().getBoolean(app.getString(R.string.KEY_PREF_MONITORING), false));
		assertEquals(SplashActivity.class, next.getClass());
	}

	@Test
	public void cancelExitsStopsTheServiceAndTheNextStartAsksAgain() {
		host.launch();
		host.click(R.id.eula_btn_cancel);
		// Gives the finish and the service stop time to reach AndroidHost, which then removes
		// both.
		host.run(1000);
		assertNull(host.top());
		assertFalse(host.isRunning(CameraService1.class));
		// The second host is not a rule, so it is never closed. Because cancel stored no
		// acceptance, the EULA shows again.
		assertEquals(EulaActivity.class, new AndroidHost().launch().getClass());
	}

	@Test
	public void theNextStartSkipsTheEula() {
		host.launch();
		host.click(R.id.eula_btn_ok);
		// Back from the splash ends the app, while the acceptance stays in preferences.
		host.back();
		host.run(1000);
		assertNull(host.top());

		AndroidHost again = new AndroidHost();
		assertEquals(SplashActivity.class, again.launch().getClass());
		assertFalse(again.screens().contains("EulaActivity"));
	}

	@Test
	public void splashPlaysItsVideoAndOpensTheTopMenuAtItsEnd() {
		host.launch();
		Activity splash = host.click(R.id.eula_btn_ok);
		VideoView video = splash.findViewById(R.id.video);
		ShadowVideoView shadow = shadowOf(video);
		// The path is built from the package name and the raw resource id.
		assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.splash, shadow.getVideoPath());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

		shadow.getOnCompletionListener().onCompletion(null);
		host.run(300);
		assertEquals(TopScreenActivity.class, host.top().getClass());
		// The splash finished itself when it opened the top menu.
		assertTrue(splash.isDestroyed());
	}

	@Test
	public void topMenuOffersTheThreeModesAndOpensHelpPages() {
		Activity top = toTopMenu(host);
		assertTrue(AndroidHost.texts(top).containsAll(java.util.Arrays.asList(
				ConnectTest.direct(), ConnectTest.inside(), ConnectTest.outside())));
		assertEquals(View.INVISIBLE, top.findViewById(R.id.myPocketButton).getVisibility());

		assertEquals(HelpIndexActivity.class, host.tap(app.getString(R.string.SS65)).getClass());
		assertEquals(HelpConnectActivity.class, host.tap(app.getString(R.string.SS71)).getClass());
		assertEquals(HelpIndexActivity.class, host.back().getClass());
		assertEquals(HelpMonitorActivity.class, host.tap(app.getString(R.string.SS325)).getClass());
		assertEquals(HelpIndexActivity.class, host.back().getClass());
		assertEquals(HelpScoreActivity.class, host.tap(app.getString(R.string.SS269)).getClass());
		assertEquals(HelpIndexActivity.class, host.back().getClass());
		assertEquals(TopScreenActivity.class, host.back().getClass());

		assertEquals(SettingsActivity.class, host.tap(app.getString(R.string.SS14)).getClass());
	}

	@Test
	public void demoPictureFollowsTheMonitoringPreferenceAndItsSettingsOpen() {
		toTopMenu(host);
		Activity demo = host.tap("Demo");
		ImageView img = demo.findViewById(R.id.demo_img);
		assertEquals(R.drawable.img_demo, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals(SettingsActivity.class, host.tap(app.getString(R.string.SS14)).getClass());

		// The preference is changed while Settings is in front. Going back resumes the same demo
		// activity, and its picture now follows the new value.
		prefs().edit().putBoolean(app.getString(R.string.KEY_PREF_MONITORING), false).commit();
		demo = host.back();
		img = demo.findViewById(R.id.demo_img);
		assertEquals(R.drawable.parts_monitor_off, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void myPocketScreensOpenTheStoreAndTheRegistrationPage() {
		toTopMenu(host);
		// My Pocket is opened by its intent, because its button on the top menu is invisible.
		host.start(new Intent(app, MyPocketActivity.class));
		host.tap("Install");
		host.answer(DialogInterface.BUTTON_POSITIVE);
		// The store intent has no component, so AndroidHost records it as sent outside the app.
		assertEquals(app.getString(R.string.mp_market_path), host.outside().get(0).getData().toString());

		Activity regist = host.tap("Register");
		regist = host.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(MyPocketRegistrationActivity.class, regist.getClass());
		WebView web = regist.findViewById(R.id.web_content);
		assertEquals(app.getString(R.string.mp_regist_site_url), shadowOf(web).getLastLoadedUrl());
		// After recreation, the new WebView again has a WebViewClient and JavaScript switched on.
		web = host.rotate().findViewById(R.id.web_content);
		assertNotNull(shadowOf(web).getWebViewClient());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(MyPocketActivity.class, host.tap("Back").getClass());
		assertEquals(TopScreenActivity.class, host.tap("Back").getClass());
	}
}
