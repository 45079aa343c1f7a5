/*
 * Started, unbindable service that runs a LocSender, which uses the HTTP client aimed at the
 * ConnectInfo from the start intent. Each start command carries a start or stop message; the send
 * period comes from the stored location-period preference. LocSender callbacks are posted to the
 * service's handler and become broadcasts under ACTION_LOCATION or ACTION_LOCATION_INFO. The stop
 * callbacks also clear locSender and stop the service. A null locSender means no sender is
 * running.
 */
package com.renvetro.everio_sync_v3;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.renvetro.everio_sync_v3.middle.LocSender;
import com.renvetro.everio_sync_v3.platform.http.ConnectInfo;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.location.LocationModule;

public class LocationService extends Service {
	private static final String TAG = "EVERIO LocationService";
	private static final boolean D = false;

	/**
	 * The values overlap: START and ON_VALID are both 1, and STOP and ON_INVALID are both 2.
	 * Commands arrive in start intents under KEY_MESSAGE, and notifications leave in broadcasts
	 * under the same key, so the action decides the meaning.
	 */
	public static final int MESSAGE_ERROR = -1;
	public static final int MESSAGE_START = 1;
	public static final int MESSAGE_STOP = 2;
	public static final int MESSAGE_ON_VALID = 1;
	public static final int MESSAGE_ON_INVALID = 2;
	public static final int MESSAGE_ON_DISABLED = 3;

	/**
	 * Prefixing actions and keys with the class name keeps them distinct from other apps' intent
	 * strings.
	 */
	public static final String BASE = LocationService.class.getName();

	public static final String ACTION_LOCATION = BASE + ".ACTION_LOCATION";
	public static final String ACTION_LOCATION_INFO = BASE + ".ACTION_LOCATION_INFO";
	public static final String KEY_MESSAGE = BASE + ".KEY_MESSAGE";
	public static final String KEY_CONNECT_INFO = BASE + ".KEY_CONNECT_INFO";

	private final HttpClientString httpClient = new HttpClientString();
	private final Handler handler = new Handler();
	/**
	 * Set in start and cleared by onStopped or onErrorStopped; null means the next start builds a
	 * new sender.
	 */
	private LocSender locSender;

	@Override
	public void onCreate() {
		super.onCreate();
		// Paired with deinit in onDestroy, which first stops any running sender.
		this.httpClient.init();
		this.locSender = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != this.locSender) {
			this.locSender.stop();
		}
		this.httpClient.deinit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		int message = MESSAGE_ERROR;
		if (null != intent) {
			message = intent.getIntExtra(KEY_MESSAGE, MESSAGE_ERROR);
			// connInfo is null when the intent has no KEY_CONNECT_INFO extra, and it is passed to
			// setTarget as is.
			ConnectInfo connInfo = intent
					.getParcelableExtra(KEY_CONNECT_INFO);
			this.httpClient.setTarget(connInfo);
		}
		int periodMillis = 0;
		Context context = this.getApplicationContext();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (null != prefs) {
			int period = prefs.getInt(this
					.getString(R.string.KEY_PREF_LOC_PERIOD), -1);
			// The stored value is one less than the period in seconds. For example, 4 gives 5000
			// ms and 0 gives 1000 ms, while a missing key gives -1 and then 0.
			periodMillis = (period + 1) * 1000;
		}
		// A non-positive period always stops, whatever the message. With a valid period, any other
		// message, such as MESSAGE_ERROR from a null intent after a sticky restart, changes
		// nothing.
		if (periodMillis > 0) {
			switch (message) {
			case MESSAGE_START :
				this.start(periodMillis);
				break;
			case MESSAGE_STOP :
				this.stop();
				break;
			}
		} else {
			this.stop();
		}
		// START_STICKY asks the system to recreate the service after it is killed; the restart
		// delivers a null intent.
		return START_STICKY;
	}

	/**
	 * The first start builds and starts a sender; later starts keep it and only refresh its status
	 * icon and period. An IllegalArgumentException is swallowed, and if a constructor threw it,
	 * locSender stays null so the next start tries again.
	 */
	private void start(int periodMillis) {
		if (null == this.locSender) {
			try {
				LocationModule locationModule = new LocationModule(
						this.getApplicationContext(), this.handler);
				this.locSender = new LocSender(this.httpClient,
						locationModule, new LocSenderCallbackImpl(),
						this.getApplicationContext());
				this.locSender.start(periodMillis);
			} catch (IllegalArgumentException e) {
			}
		} else {
			this.locSender.status_icon_renew();
			this.locSender.setPeriodMillis(periodMillis);
		}
	}

	/**
	 * With a running sender the service waits for onStopped or onErrorStopped to call stopSelf;
	 * with no sender it stops at once.
	 */
	private void stop() {
		if (null != this.locSender) {
			this.locSender.stop();
		} else {
			this.stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind and must use start intents.
		return null;
	}

	/**
	 * Each callback is posted to the handler created with the service, so locSender and the
	 * broadcasts change only on that thread.
	 */
	private class LocSenderCallbackImpl implements LocSender.Callback {
		@Override
		public void onValidChanged(final boolean valid) {
			LocationService.this.handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(ACTION_LOCATION);
					if (true == valid) {
						intent.putExtra(KEY_MESSAGE, MESSAGE_ON_VALID);
					} else {
						intent.putExtra(KEY_MESSAGE, MESSAGE_ON_INVALID);
					}
					LocationService.this.sendBroadcast(intent);
				}
			});
		}
		@Override
		public void onStopped() {
			LocationService.this.handler.post(new Runnable() {
				@Override
				public void run() {
					// Clearing the sender before stopSelf means a start that arrives before
					// destruction builds a new sender instead of reusing a stopped one.
					LocationService.this.locSender = null;
					LocationService.this.stopSelf();
				}
			});
		}
		@Override
		public void onFunctionDisabled() {
			LocationService.this.handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(ACTION_LOCATION);
					intent.putExtra(KEY_MESSAGE, MESSAGE_ON_DISABLED);
					LocationService.this.sendBroadcast(intent);
				}
			});
		}
		@Override
		public void onErrorStopped() {
			LocationService.this.handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(ACTION_LOCATION);
					// Receivers get the error broadcast before the sender is dropped and the
					// service stops.
					intent.putExtra(KEY_MESSAGE, MESSAGE_ERROR);
					LocationService.this.sendBroadcast(intent);
					LocationService.this.locSender = null;
					LocationService.this.stopSelf();
				}
			});
		}
		@Override
		public void onLocationChanged(final String loc) {
			LocationService.this.handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(ACTION_LOCATION_INFO);
					// Here KEY_MESSAGE carries a String, not an int, so receivers must check the
					// action before reading it.
					intent.putExtra(KEY_MESSAGE, loc);
					LocationService.this.sendBroadcast(intent);
				}
			});
		}
	}
}
