/*
 * Abstract list-screen base that binds to CameraService1 while resumed and exposes the bound
 * IBindMainService through protected wrapper methods. onResume binds with BIND_AUTO_CREATE, and
 * onPause unbinds and unregisters the shared receiver, so a subclass that calls
 * registerBroadcastReceiver must register again after each resume. Connection, disconnection and
 * broadcast callbacks are all reposted to the activity's Handler, so the subclass hooks run on the
 * thread that created the activity. Each wrapper reads the binder under the instance lock,
 * swallows any exception, and returns -1, false or null when the service is unbound or the call
 * fails.
 */
package com.renvetro.everio_sync_v3;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.ConnectInfo;
import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;

public abstract class CustomListActivity extends ListActivity {
	private static final String TAG="EVERIO CustomListActivity";
	private static final boolean D = false;	

	private TextView titleText;
	private ImageView titleImage;
	private ProgressBar titleProgress;
	private View backgroundView;
	private boolean isPortrait;
	

	/**
	 * A single instance is kept so that unbindService in onPause receives the same connection
	 * object that bindService was given.
	 */
	private final ServiceConnectionImpl serviceConnection = new ServiceConnectionImpl();
	/**
	 * One receiver instance serves every registration, which lets onPause unregister it without
	 * knowing which filter was used.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiverImpl();
	/**
	 * Created during field initialisation, so it is tied to the looper of the thread constructing
	 * the activity; every callback and delayed action is posted here.
	 */
	private final Handler handler = new Handler();
	/**
	 * Written only from Handler runnables and read by the wrappers, always through the
	 * synchronized accessors; null means no usable connection.
	 */
	private IBindMainService serviceBinder;
	

	protected abstract int getContentViewId();

	protected abstract View getBackgroundView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getResources().getConfiguration();
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(getContentViewId());

		// The title helpers below check each of these for null before touching them.
		titleText = null;
		titleImage = null;
		titleProgress = null;
		isPortrait = false;

		// Called after setContentView so the subclass can resolve its view from the inflated
		// layout.
		backgroundView = getBackgroundView();
		
		// Stays null until onServiceConnected posts a non-null binder.
		serviceBinder = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		try {
			// A failed bind is swallowed, leaving serviceBinder null so every wrapper returns its
			// fallback value.
			bindService(new Intent(getApplicationContext(), CameraService1.class),
					serviceConnection, BIND_AUTO_CREATE);
		} catch (Exception e) {
		}

		IgnoreSleepPreference.setKeepScreen(this);
	}

	@Override
	public void onPause() {
		try {
			// Throws if the connection was never bound, which is swallowed. An explicit unbind
			// does not trigger onServiceDisconnected, so serviceBinder keeps its previous
			// reference after pausing.
			unbindService(serviceConnection);
		}
		catch (Exception e) {
		}
		
		try {
			// Throws if registerBroadcastReceiver was never called since the last pause; the
			// exception is swallowed.
			unregisterReceiver(receiver);
		}
		catch (Exception e) {
		}
		System.gc();
		super.onPause();
	}

	protected Handler getHandler() {
		return handler;
	}

	protected void setTitleText(String s) {
		if (titleText != null) {
			titleText.setText(s);
		}
	}

	protected void setTitleText(int id) {
		if (titleText != null) {
			titleText.setText(id);
		}
	}

	protected void setTitleImage(int id) {
		if (titleImage != null) {
			titleImage.setImageResource(id);
			titleImage.setVisibility(View.VISIBLE);
		}
	}

	protected void clearTitleImage() {
		if (titleImage != null) {
			titleImage.setVisibility(View.GONE);
		}
	}

	protected void setTitleProgress() {
		if (titleProgress != null) {
			titleProgress.setVisibility(View.VISIBLE);
		}
	}

	protected void clearTitleProgress() {
		if (titleProgress != null) {
			titleProgress.setVisibility(View.GONE);
		}
	}

	
	/**
	 * The registration lasts only until the next onPause, and any registration failure is silent.
	 */
	protected void registerBroadcastReceiver(IntentFilter filter) {
		try {
			registerReceiver(receiver, filter);
		} catch (Exception e) {
		}
	}

	private class BroadcastReceiverImpl extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			// Reposted so actionBroadcastReceived runs on the handler's thread rather than inside
			// onReceive; the intent is captured as a final parameter for the runnable.
			handler.post(new Runnable() {
				@Override
				public void run() {
					actionBroadcastReceived(intent);
				}
			});
		}
	}

	/**
	 * Ignores broadcasts by default; subclasses override it to react to the filters they
	 * registered.
	 */
	protected void actionBroadcastReceived(Intent intent) {
	}

	private class ServiceConnectionImpl implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, final IBinder binder) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A null binder finishes the activity instead of calling the connected hook.
					if (binder != null) {
						// Stub.asInterface wraps the raw binder in the IBindMainService interface
						// before it is stored and the hook is notified.
						setServiceBinder(IBindMainService.Stub.asInterface(binder));
						actionServiceConnected();
					} else {
						finish();
					}
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The hook runs before the binder is cleared, so the subclass can still reach
					// the stored reference while handling the disconnect.
					actionServiceDisconnected();
					clearServiceBinder();
				}
			});
		}
	}

	/**
	 * The three accessors share the instance lock so the binder reference is seen consistently
	 * across threads.
	 */
	private synchronized void setServiceBinder(IBindMainService serviceBinder) {
		this.serviceBinder = serviceBinder;
	}

	private synchronized void clearServiceBinder() {
		this.serviceBinder = null;
	}

	private synchronized IBindMainService getServiceBinder() {
		return this.serviceBinder;
	}

	protected abstract void actionServiceConnected();

	protected abstract void actionServiceDisconnected();
	
	/**
	 * Returns -1 both when unbound and when the remote call throws, so for example a call made
	 * before the connection runnable has run yields -1.
	 */
	protected int serviceGetState() {
		IBindMainService service = getServiceBinder();
		int result = -1;

		if (service != null) {
			try {
				result = service.getState();
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected void serviceSetEulaOk() {

		IBindMainService service = getServiceBinder();

		if (service != null) {
			try {
				service.setEulaOk();
			} catch (Exception e) {
			}
		}
	}
	
	protected void serviceSetDemoMode() {
		IBindMainService service = getServiceBinder();

		if (service != null) {
			try {
				service.setDemoMode();
			} catch (Exception e) {
			}
		}
	}

	protected void session_finish() {
		IBindMainService service = getServiceBinder();

		if (service != null) {
			try {
				service.session_close();
			} catch (Exception e) {
			}
		}
	}
	
	protected void serviceSetExit() {
		IBindMainService service = getServiceBinder();

		if (service != null) {
			try {
				service.setExit();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * false covers an unbound service, a failed start and a thrown exception alike.
	 */
	protected boolean serviceStartApplication() {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				result = service.start();
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected boolean serviceSetUrl(String url) {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				result = service.setUrl(url);
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected boolean serviceSetAuth(String userid, String password) {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				result = service.setAuth(userid, password);
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected ConnectInfo serviceGetConnectInfo() {
		IBindMainService service = getServiceBinder();
		ConnectInfo result = null;

		if (service != null) {
			try {
				result = service.getConnectInfo();
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected DataBundle serviceGetCameraStatus() {
		IBindMainService service = getServiceBinder();
		DataBundle result = null;

		if (service != null) {
			try {
				result = service.getCameraStatus();
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected DataBundle serviceGetCameraFeature() {
		IBindMainService service = getServiceBinder();
		DataBundle result = null;

		if (service != null) {
			try {
				result = service.getCameraFeature();
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected boolean serviceStartDownload(int listtype, int first, int last,
			String targets, boolean spare) {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				// Arguments are forwarded unchanged; no range check is made on first and last
				// here.
				result = service.startDownload(listtype, first, last, targets, spare);
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected boolean serviceStopDownload() {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				// The service is always asked to stop with a false argument.
				result = service.stopDownload(false);
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected boolean serviceClearDownloadFinished() {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				result = service.clearDownloadFinished();
			} catch (Exception e) {
			}
		}

		return result;
	}
	
	protected boolean serviceSetDownloadFinished() {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				result = service.setDownloadFinished();
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected boolean serviceClearDownloadError() {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				result = service.clearDownloadError();
			} catch (Exception e) {
			}
		}

		return result;
	}
	
	protected boolean serviceClearDownloadErrorSize() {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				result = service.clearDownloadErrorSize();
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected int serviceGetDownloadState() {
		IBindMainService service = getServiceBinder();
		int result = -1;

		if (service != null) {
			try {
				result = service.getDownloadState();
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected String serviceGetDownloadUri() {
		IBindMainService service = getServiceBinder();
		String result = null;

		if (service != null) {
			try {
				result = service.getDownloadUri();
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected boolean serviceIsLocationValid() {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				result = service.isLocationValid();
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * Delegates to clearLocationForceOff on the service.
	 */
	protected boolean serviceClearErrorOfLocation() {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				result = service.clearLocationForceOff();
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * Delegates to isLocationForceOff on the service.
	 */
	protected boolean serviceIsErrorOfLocation() {
		IBindMainService service = getServiceBinder();
		boolean result = false;

		if (service != null) {
			try {
				result = service.isLocationForceOff();
			} catch (Exception e) {
			}
		}

		return result;
	}

	protected boolean serviceStartMonitor() {
		IBindMainService service = getServiceBinder();

		if (service != null) {
			try {
				service.startMonitor();
			} catch (Exception e) {
			}
		}		
		return false;
	}
	
	protected boolean serviceStopMonitor() {
		IBindMainService service = getServiceBinder();

		if (service != null) {
			try {
				// Returns the service's own result; false if unbound or the call throws.
				return service.stopMonitor();
			} catch (Exception e) {
			}
		}		
		return false;
	}
	
	protected void serviceStop() {
		// Unlike the other wrappers, the call is deferred to the handler and the binder is read
		// only when the runnable runs, so nothing is sent if it has been cleared by then.
		handler.post(new Runnable() {
			public void run() {
				IBindMainService service = getServiceBinder();
				if (service != null) {
					try {
						service.stop();
					} catch (Exception e) {
					}
				}
			}
		});
		
	}
	
	/**
	 * time is in milliseconds. The hook is rerun without checking the binder, so it must cope with
	 * the wrappers returning fallback values.
	 */
	protected void callActionServiceConnectedDelayed(int time) {
		handler.postDelayed(new Runnable() {
			public void run() {
				actionServiceConnected();
			}
		}, time);
	}
	
}
