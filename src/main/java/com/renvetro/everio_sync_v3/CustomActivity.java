/*
 * Base activity that binds to CameraService1 on every resume and unbinds on every pause, and gives
 * subclasses protected wrappers over the service's remote interface. The connection callback posts
 * onto the activity's handler, stores the interface and then calls the subclass hook
 * actionServiceConnected; a disconnect calls actionServiceDisconnected before clearing it. Every
 * wrapper reads the shared binder field through synchronized accessors, and the value-returning
 * ones give -1, false or null when no binder is held or the remote call throws. Broadcasts for
 * filters a subclass registers are handed to actionBroadcastReceived on the same handler, and
 * onPause unregisters the receiver.
 */
package com.renvetro.everio_sync_v3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.ConnectInfo;
import com.renvetro.everio_sync_v3.platform.preference.IgnoreSleepPreference;

public abstract class CustomActivity extends Activity  {

	private static final String TAG = "EVERIO CustomActivity";
	private static final boolean D = false;

	/**
	 * Set once in onCreate; undefined or square orientations count as portrait, since only
	 * landscape sets it false.
	 */
	private boolean isPortrait;
	/**
	 * Called in onCreate before setContentView to pick the layout.
	 */
	protected abstract int getContentViewId();
	/**
	 * Called after setContentView, so a subclass can look the view up in the inflated layout.
	 */
	protected abstract View getBackgroundView();

	// use if service is bound
	protected abstract void actionServiceConnected();
	/**
	 * Runs while the old binder is still stored; wrapper calls made here reach a dead service and
	 * return their fallback values.
	 */
	protected abstract void actionServiceDisconnected();
	/**
	 * Default does nothing; receives each intent matching a filter passed to
	 * registerBroadcastReceiver, delivered through the handler.
	 */
	protected void actionBroadcastReceived(Intent intent) {
		// implemented in child class if needed
		return;
	}

	private final ServiceConnectionImpl serviceConnection = new ServiceConnectionImpl();
	private final BroadcastReceiver receiver = new BroadcastReceiverImpl();
	/**
	 * Created during field initialisation, so it posts to the looper of the thread that builds the
	 * activity; every connection and broadcast callback is queued here in order.
	 */
	private final Handler handler = new Handler();
	/**
	 * Null until the posted connection runnable runs; read and written only through the
	 * synchronized accessors at the end of the class.
	 */
	private IBindMainService serviceBinder;

	private TextView titleText;
	private ImageView titleImage;
	private ProgressBar titleProgress;
	private View backgroundView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Configuration config = getResources().getConfiguration();

		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContentViewId());
		titleText = null;
		titleImage = null;

		titleProgress = null;
		if(config.orientation==Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
		}
		else {
			isPortrait = true;
		}

		backgroundView = getBackgroundView();

		// Starts unbound; a binder only arrives after onResume binds to the service.
		this.serviceBinder = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		try {
			// Binding here and unbinding in onPause re-establishes the connection each time the
			// activity returns to the foreground; BIND_AUTO_CREATE starts the service if it is not
			// running, and any exception is ignored.
			Intent intent = new Intent(this.getApplicationContext(), com.renvetro.everio_sync_v3.CameraService1.class);
			bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
		} catch(Exception e) {}

		IgnoreSleepPreference.setKeepScreen(this);
	}

	@Override
	public void onPause() {

		try {
			// Unbinding an unbound connection throws, which is caught; unbindService does not call
			// onServiceDisconnected, so the stored binder is not cleared here.
			this.unbindService(this.serviceConnection);
		} catch(Exception e) {}


		try {
			// Unregistering a receiver that was never registered throws, so this catch lets
			// pausing work whether or not a subclass registered a filter.
			this.unregisterReceiver(this.receiver);
		} catch(Exception e) {}

		System.gc(); // force collection.

		super.onPause();
	}

	protected Handler getHandler() {
		return this.handler;
	}

	/**
	 * Both title setters check for a null view first, so calling them when no view is held does
	 * nothing.
	 */
	protected void setTitleText(String text) {
		if (this.titleText!=null) {
			this.titleText.setText(text);
		}
	}
	protected void setTitleText(int id) {
		if (this.titleText!=null) {
			this.titleText.setText(id);
		}
	}

	protected void setTitleImage(int id) {
		if (this.titleImage!=null) {
			this.titleImage.setImageResource(id);
			this.titleImage.setVisibility(View.VISIBLE);
		}
	}
	protected void clearTitleImage() {
		if (this.titleImage!=null) {
			this.titleImage.setVisibility(View.GONE);
		}
	}
	protected void setTitleProgress() {
		if (this.titleProgress!=null) {
			this.titleProgress.setVisibility(View.VISIBLE);
		}
	}
	protected void clearTitleProgress() {
		if (this.titleProgress!=null) {
			this.titleProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * The receiver stays registered until onPause removes it, so a subclass that wants broadcasts
	 * after resuming has to register again.
	 */
	protected void registerBroadcastReceiver(IntentFilter filter) {
		try {
			this.registerReceiver(this.receiver, filter);
		} catch(Exception e) {}
	}

	/**
	 * Returns the service's state, or -1 both when not bound and when the remote call fails, so
	 * callers cannot tell those cases apart.
	 */
	protected int serviceGetState() {
		int result = -1;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				result = binder.getState();
			} catch(Exception e) {
				result = -1;
			}
		}
		return result;
	}

	protected void serviceSetEulaOk(){
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				binder.setEulaOk();
			} catch(Exception e) {}
		}
	}
	/**
	 * Same effect as serviceSetState(CamState.IDLE).
	 */
	protected void serviceSetIdle(){
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				binder.setServiceState(CamState.IDLE);
			} catch(Exception e) {}
		}
	}
	protected void serviceSetDemoMode(){
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				binder.setDemoMode();
			} catch(Exception e) {}
		}
	}
	protected void session_finish(){
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				binder.session_close();
			} catch(Exception e) {}
		}
	}
	protected void serviceSetExit(){
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				binder.setExit();
			} catch(Exception e) {}
		}
	}
	/**
	 * False when not bound, when the call throws, or when the service itself reports false.
	 */
	protected boolean serviceStartApplication(){
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				result = binder.start();
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
	}


	protected boolean serviceSetUrl(String url) {
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				result = binder.setUrl(url);
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
	}

	protected boolean serviceSetAuth(String username, String password) {
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				result = binder.setAuth(username, password);
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
	}

	protected ConnectInfo serviceGetConnectInfo() {
		ConnectInfo result = null;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				result = binder.getConnectInfo();
			} catch(Exception e) {
				result = null;
			}
		}
		return result;
	}

	protected DataBundle serviceGetCameraStatus() {
		DataBundle result = null;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				result = binder.getCameraStatus();
			} catch(Exception e) {
				result = null;
			}
		}
		return result;
	}

	protected DataBundle serviceGetCameraFeature() {
		DataBundle result = null;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				result = binder.getCameraFeature();
			} catch(Exception e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * All arguments go to the service unchanged; false covers not bound, a thrown call and a
	 * refused start.
	 */
	protected boolean serviceStartDownload(int mode, int start, int max, String targets, boolean remove) {
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				result = binder.startDownload(mode, start, max, targets, remove);
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
	}
	
	protected boolean serviceStopDownload(boolean flag) {
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {

			try {
				result = binder.stopDownload(flag);
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
	}
	protected boolean serviceClearDownloadFinished(){
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {

			try {
				result = binder.clearDownloadFinished();
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
	}
	protected boolean serviceSetDownloadFinished(){
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {

			try {
				result = binder.setDownloadFinished();
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
	}
	protected boolean serviceClearDownloadError(){
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {

			try {
				result = binder.clearDownloadError();
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
	}
	
	protected boolean serviceClearDownloadErrorSize(){
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				result = binder.clearDownloadErrorSize();
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Same -1 fallback as serviceGetState.
	 */
	protected int serviceGetDownloadState(){
		int result = -1;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				result = binder.getDownloadState();
			} catch(Exception e) {
				result = -1;
			}
		}
		return result;
	}
	
	/**
	 * Null when not bound or the call fails.
	 */
	protected String serviceGetDownloadUri(){
		String result = null;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				result = binder.getDownloadUri();
			} catch(Exception e) {
				result = null;
			}
		}
		return result;
	}

	protected boolean serviceIsLocationValid()
	{
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {

			try {
				result = binder.isLocationValid();
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Calls the service's clearLocationForceOff; serviceIsErrorOfLocation below reads the matching
	 * isLocationForceOff flag.
	 */
	protected boolean serviceClearErrorOfLocation()
	{
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {

			try {
				result = binder.clearLocationForceOff();
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
	}
	
	protected boolean serviceIsErrorOfLocation()
	{
		boolean result = false;
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {

			try {
				result = binder.isLocationForceOff();
			} catch(Exception e) {
				result = false;
			}
		}
		return result;
		
	}
	
	/**
	 * The service call's outcome is not passed on; this method returns false in every case.
	 */
	protected boolean serviceStartMonitor(){
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				binder.startMonitor();
			} catch(Exception e) {}
		}
		return false;
	}

	/**
	 * Unlike serviceStartMonitor, this passes on the service's result, with false when not bound
	 * or the call throws.
	 */
	protected boolean serviceStopMonitor(){
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				return binder.stopMonitor();
			} catch(Exception e) {}
		}
		return false;
	}

	/**
	 * The stop call is queued on the handler, so the binder is read when the runnable runs, not
	 * when this method is called; if it is null by then, nothing happens.
	 */
	protected void serviceStop()
	{
		this.handler.post(new Runnable() {

			@Override
			public void run() {
				IBindMainService binder = getServiceBinder();
				if (binder!=null) {
					try {
						binder.stop();
					} catch(Exception e) {}
				}

			}
		});
	}

	protected void serviceSetState(final int state) {
		IBindMainService binder = this.getServiceBinder();
		if (binder!=null) {
			try {
				binder.setServiceState(state);
			} catch(Exception e) {}
		}
	}

	/**
	 * Calls the hook after the delay without checking for a binder, so the subclass hook may run
	 * while unbound.
	 */
	protected void callActionServiceConnectedDelayed(int delayMillis) {
		this.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				actionServiceConnected();
			}
		}, delayMillis);
	}

	/**
	 * Both callbacks post onto the handler, so the hooks run in order with the other queued work
	 * instead of inside the system callback.
	 */
	private class ServiceConnectionImpl implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, final IBinder binder) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A null binder finishes the activity instead of leaving it without a service.
					if (binder!=null) {
						setServiceBinder(IBindMainService.Stub.asInterface(binder));
						actionServiceConnected();
					}
					else {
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
					actionServiceDisconnected();
					// Cleared only after the hook has run, so wrapper calls made inside the hook
					// still find the old binder.
					clearServiceBinder();
				}
			});
		}
	}

	private class BroadcastReceiverImpl extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {

			try {
			// Posting defers the subclass handling until after onReceive returns; the final intent
			// is captured for the runnable.
			handler.post(new Runnable() {
					@Override
					public void run() {
						actionBroadcastReceived(intent);
						
					}
				});
			}
			catch(Exception e) {
				Log.e(TAG, "onReceive error");
			}
		}
	}

	/**
	 * The lock makes a binder stored by the connection runnable visible to wrapper calls from any
	 * thread.
	 */
	private synchronized void setServiceBinder(IBindMainService binder) {
		this.serviceBinder = binder;
	}
	private synchronized void clearServiceBinder() {
		this.serviceBinder = null;
	}
	private synchronized IBindMainService getServiceBinder() {
		return this.serviceBinder;
	}
}
