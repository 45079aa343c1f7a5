/*
 * Shows a camera's live MJPEG video and LPCM audio with remote-control overlays, and keeps both in
 * step with camera status broadcasts. onCreate builds the overlays for the current orientation,
 * plus the Remocon, MJpegViewer and PTZManager. onResume initialises the three HTTP clients and
 * onPause tears them down. Once the service connects, actionServiceConnected registers for
 * broadcasts, applies the camera status and HTTP targets, and requests monitoring.
 * MESSAGE_MONITOR_ON_START and MESSAGE_MONITOR_ON_STOP broadcasts then start and stop the viewer,
 * with up to ten error retries. last_status, the static now_visible toggle and cmos_wake_from_btn
 * carry state between these handlers.
 */
package com.renvetro.everio_sync_v3;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvetro.everio_sync_v3.middle.MJpegViewer;
import com.renvetro.everio_sync_v3.middle.Remocon;
import com.renvetro.everio_sync_v3.middle.camera.Camera;
import com.renvetro.everio_sync_v3.middle.ptz.PTZManager;
import com.renvetro.everio_sync_v3.middle.ptz.UIEventHandler;
import com.renvetro.everio_sync_v3.middle.ptz.view.OnLightButtonClickListener;
import com.renvetro.everio_sync_v3.middle.ptz.view.ViewConstants;
import com.renvetro.everio_sync_v3.platform.audio.LPCMPlayer;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.ConnectInfo;
import com.renvetro.everio_sync_v3.platform.http.HttpClientMultipart;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.widget.BaseRemoconView;
import com.renvetro.everio_sync_v3.platform.widget.CamControlView;
import com.renvetro.everio_sync_v3.platform.widget.LightControlView;
import com.renvetro.everio_sync_v3.platform.widget.MonitorFooterView;
import com.renvetro.everio_sync_v3.platform.widget.MonitorRecControlView;
import com.renvetro.everio_sync_v3.platform.widget.MonitorStatusView;
import com.renvetro.everio_sync_v3.platform.widget.SurfaceImageView;
import com.renvetro.everio_sync_v3.platform.widget.ZoomControlView;

/**
 * Subclass of CustomActivity; the service* and registerBroadcastReceiver calls used throughout are
 * inherited from it, and the two overrides below give it the layout and background view.
 */
public class MonitorActivity extends CustomActivity {
	@Override
	public int getContentViewId() {
		return R.layout.monitor;
	}

	@Override
	public View getBackgroundView() {
		return findViewById(R.id.monitor_view);
	}

	/**
	 * Remocon takes a callback, and this one ignores every response, so control commands are sent
	 * without checking their results here.
	 */
	private class RemoconCallbackImpl implements Remocon.Callback {
		@Override
		public void onResponsed(String response, boolean success) {
		}
	}

	/**
	 * On a stream error, errorRetryFlag is set before monitoring is stopped, so monitorOnStop
	 * counts the stop as a retryable failure rather than a normal one.
	 */
	private class MJpegViewerCallbackImpl implements MJpegViewer.Callback {
		@Override
		public void onError() {
            MonitorActivity.this.errorRetryFlag = true;
            MonitorActivity.this.serviceStopMonitor();
		}
	}

	/**
	 * Ids passed to showDialog and resolved in onCreateDialog.
	 */
	private interface DialogId {
		public static final int ERROR_OF_LOCATION = 0;
	}

	/**
	 * Video, audio and control clients all get the same ConnectInfo in applyHttpSettings; they are
	 * initialised in onResume and deinitialised in onPause.
	 */
	private final HttpClientMultipart httpMJpeg = new HttpClientMultipart();
	private final HttpClientMultipart httpAudio = new HttpClientMultipart();
	private final HttpClientString httpControl = new HttpClientString();
	private MJpegViewer mjpegViewer;
	/**
	 * Landscape slots are status, rec control and zoom; portrait slots are status and cam control.
	 * A slot stays null when its view is absent from the layout.
	 */
	private final BaseRemoconView[] remoViews_land = new BaseRemoconView[3];
	private final BaseRemoconView[] remoViews_port = new BaseRemoconView[2];
	private static final int REMOCON_COUNT_PORT = 2;
	private static final int REMOCON_COUNT_LAND = 3;
	private Remocon remocon;

	private static final boolean D = false;
	private static final String TAG = "EVERIO MonitorActivity";

	private String mjpegPath;
	private String audioPath;
	/**
	 * Static toggle for the overlays: 0 means shown, View.GONE (8) means hidden. It is reset to 0
	 * on each service connection and flipped by the surface tap handlers.
	 */
	private static int now_visible;

	private SurfaceImageView mjpegView;

	/**
	 * Set only when the viewer reports an error; it lets monitorOnStop restart monitoring, up to
	 * ERROR_RETRY_MAX times counted in monitorRetryCount.
	 */
	private boolean errorRetryFlag;
	private static final int ERROR_RETRY_MAX = 10;
	private int monitorRetryCount;

	/**
	 * Created in onResume and cleared in onPause; while it is null,
	 * MESSAGE_MONITOR_ERROR_IMPOSSIBLE posts no restart.
	 */
	private Handler monitormHandler;
	/**
	 * When true, onPause opens SettingsActivity; onCreate starts it as false.
	 */
	private boolean settingsFlag;

	private PTZManager mManager;
	private UIEventHandler mHandler;
	private OnLightButtonClickListener mOnLightButtonClickListener;
	private ImageButton lightOnButton;
	private ImageButton lightOffButton;
	private ImageButton lightAutoButton;

	private ImageButton btn_recchange;
	private ImageView img_recchange;

	/**
	 * Static copy of the last setEnableButton flag; monitorOnStop shows the wake-up button only
	 * while it is true.
	 */
	private static boolean wakeupButtonFlag;

	private Button wakeupButton;

	/**
	 * True between onResume and onPause; actionServiceConnected initialises the audio player and
	 * PTZ camera only while it is set.
	 */
	private boolean thread_creaet = false;
	/**
	 * True when the current monitor start came from the start button or from returning with
	 * retained data. monitorOnStart then waits one second, and the next sensor-wake transition in
	 * actionCamera is absorbed instead of starting monitoring again.
	 */
	private boolean cmos_wake_from_btn = false;
	private LPCMPlayer lpcmPlayer;

	/**
	 * Retained object from the last configuration change, or Boolean.TRUE after onClickSetting;
	 * onResume reads only whether it is null.
	 */
	private Object data;

	private static String[] PERMISSIONS_STORAGE = {
			android.Manifest.permission.READ_EXTERNAL_STORAGE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Set when storage permission is granted; the next service connection consumes it by replaying
	 * onClickIndex.
	 */
	private boolean toIndexActivity = false;
	private static final int REQUEST_EXTERNAL_STORAGE_INDEX = 101;
	/**
	 * "Monitor" or "MonitorMP4Rec", as recorded by updateChangeRecbtn; it is handed to
	 * IndexActivity when the camera switches to an index mode.
	 */
	private String last_monitor_type;

	@Override
	protected void actionServiceConnected() {

		DataBundle camera_info;

		// Only ESTABLISHED proceeds; EXIT and every other state close the activity.
		int state = this.serviceGetState();
		switch (state)
		{
		case CamState.EXIT:
			this.finish();
			return;
		case CamState.ESTABLISHED:

			// Overlays start in the shown state on each connection, so the first surface tap hides
			// them.
			now_visible = 0;
			// Baseline for the sleep-sensor and CamMode change checks in actionCamera.
			this.last_status = this.serviceGetCameraStatus();
			camera_info = this.serviceGetCameraFeature();
			// The player is initialised with 1 when CamVer equals camera_version, otherwise with
			// 2.
			if(this.thread_creaet){
				if(camera_info.getInt("CamVer") == this.getResources().getInteger(R.integer.camera_version))
                    lpcmPlayer.init(1);
				else
                    lpcmPlayer.init(2);
			}

			// Registers for the three actions that actionBroadcastReceived dispatches; a failure
			// is only logged, and setup continues without broadcasts.
			try {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(CameraService1.ACTION);
				intentFilter.addAction(LocationService.ACTION_LOCATION);
				intentFilter.addAction(LocationService.ACTION_LOCATION_INFO);
				this.registerBroadcastReceiver(intentFilter);
			} catch (Exception e){
				Log.e(TAG, "actionServiceConnected:IntentFilter error");
			}

			if(this.thread_creaet){
				// Uses the control client stored in CamState by onCreate, so PTZ commands share a
				// connection with Remocon.
				Camera mCamera = new Camera(CamState.getStateInstance().get_httpControl(), camera_info);
				mManager.setCamera(mCamera);
			}
			this.setEnableButton(true);

			// Footer and score view appear only for a C6 camera in DIRECT_MONITOR mode; every
			// other combination hides them.
			if(this.footrView != null) {
				if (camera_info.getInt("CamVer") == this.getResources().getInteger(R.integer.camera_version_C6)
						&& CamState.getStateInstance().getMonitorMode() == CamState.DIRECT_MONITOR) {
					this.footrView.setVisibility(View.VISIBLE);
				} else {
					this.footrView.setVisibility(View.INVISIBLE);
				}
			}
			if(this.camControllView != null) {
				if (camera_info.getInt("CamVer") == this.getResources().getInteger(R.integer.camera_version_C6)
						&& CamState.getStateInstance().getMonitorMode() == CamState.DIRECT_MONITOR) {
					this.camControllView.setScoreView(View.VISIBLE);
				} else {
					this.camControllView.setScoreView(View.INVISIBLE);
				}
			}

			this.updateLightButton();
			this.updateWakeupButton();
			// applyCameraStatus is true only in a monitor mode; otherwise it has already opened
			// IndexActivity or finished. HTTP targets are set here, before serviceStartMonitor, so
			// the clients point at the camera when the stream begins.
			if(true == this.applyCameraStatus()) {
				this.applyHttpSettings();
				this.updateLocationIcon();
				if(true == this.isMonitorOn()) {
					this.errorRetryFlag = false;
					this.serviceStartMonitor();
				}
			}
			// Replays the index click deferred by the permission request, now that the service and
			// status are ready.
			if(this.toIndexActivity) {
				this.toIndexActivity = false;
				onClickIndex(this.findViewById(R.id.monitor_ibtn_index));
			}
			break;
		default:
			this.finish();
			return;
		}
	}

	@Override
	public void actionServiceDisconnected() {
	}

	@Override
	protected void actionBroadcastReceived(Intent intent) {

		// A null intent or action skips dispatch, but last_status is still refreshed below.
		String action = (null != intent) ? intent.getAction() : null;
		if(null != action) {
			if (CameraService1.ACTION.equals(action)){
				this.actionCamera(intent);
			} else if (LocationService.ACTION_LOCATION.equals(action)) {
				this.actionLocation(intent);
			} else if (LocationService.ACTION_LOCATION_INFO.equals(action)) {
				String location_info = intent.getStringExtra(LocationService.KEY_MESSAGE);
				if (null != location_info) {
					// Expects at least four colon-separated fields, passed in order to setloc_val,
					// so "a:b:c:d" gives a, b, c, d; fewer fields throw
					// ArrayIndexOutOfBoundsException.
					String[] items = location_info.split(":");
					statusView.setloc_val(items[0], items[1], items[2], items[3]);
				}
			}
		}
		// Runs after dispatch, so actionCamera compares the new status against the status from the
		// previous broadcast.
		this.last_status = this.serviceGetCameraStatus();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitleText(R.string.SS1);
		this.clearTitleImage();

		monitor_progress = (ProgressBar)this.findViewById(R.id.Monitor_progressBar);

		this.statusView = (MonitorStatusView) this.findViewById(R.id.monitor_view_status);
		if(this.statusView != null) {
			this.statusView.setModeRec();
			this.remoViews_land[0] = statusView;
			this.remoViews_port[0] = statusView;
			this.statusView.setVisibility(View.INVISIBLE);
		}
		this.mjpegView = (SurfaceImageView) this.findViewById(R.id.monitor_view_mjpeg);
		if(this.mjpegView != null) {
			this.mjpegView.setVisibility(View.VISIBLE);
		}

		// Orientation decides which overlays exist and which array Remocon drives; views of the
		// other orientation stay null.
		if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
			this.recView = (MonitorRecControlView) this.findViewById(R.id.monitor_view_rec_control);
			if(this.recView != null) {
				this.recView.setVisibility(View.INVISIBLE);
				this.remoViews_land[1] = this.recView;
			}
			this.zoomView = (ZoomControlView) this.findViewById(R.id.monitor_view_zoom_control);
			if(this.zoomView != null) {
				this.zoomView.setVisibility(View.INVISIBLE);
				this.remoViews_land[2] = this.zoomView;
			}
			this.remocon = new Remocon(this.httpControl, remoViews_land, new RemoconCallbackImpl());
		} else {
			this.camControllView = (CamControlView) this.findViewById(R.id.monitor_view_cam_control);
			if(this.camControllView != null) {
				this.camControllView.setVisibility(View.INVISIBLE);
				this.remoViews_port[1] = this.camControllView;
			}
			this.remocon = new Remocon(this.httpControl, remoViews_port, new RemoconCallbackImpl());
		}

		// One player is shared with MJpegViewer; actionServiceConnected initialises it and onPause
		// deinitialises it.
		lpcmPlayer = new LPCMPlayer();
		mjpegViewer = new MJpegViewer(this.httpMJpeg, this.httpAudio, this.mjpegView, lpcmPlayer, new MJpegViewerCallbackImpl());
		// Publishes the control client statically for the Camera built in actionServiceConnected.
		CamState.set_httpControl(this.httpControl);
		mManager = new PTZManager(this.getApplicationContext(), 1);
		mHandler = mManager.getUIEventHandler();

		this.lightControlArea = (LightControlView) this.findViewById(R.id.monitor_light_control);
		if(this.lightControlArea != null) {
			this.lightControlArea.setVisibility(View.INVISIBLE);
			this.lightControlArea.light_area_visible();
		}
		this.lightOnButton = (ImageButton) this.findViewById(R.id.monitor_light_on_btn);
		// Each light button gets its own listener sending its constant to the PTZ UI handler; the
		// field ends up holding only the last one created.
		mOnLightButtonClickListener =  new OnLightButtonClickListener(mHandler, ViewConstants.BUTTON_LIGHT_ON);
		if(this.lightOnButton != null && mOnLightButtonClickListener != null) {
			this.lightOnButton.setOnClickListener(mOnLightButtonClickListener);
		}

		this.lightOffButton = (ImageButton) this.findViewById(R.id.monitor_light_off_btn);
		mOnLightButtonClickListener =  new OnLightButtonClickListener(mHandler, ViewConstants.BUTTON_LIGHT_OFF);
		if(this.lightOffButton != null && mOnLightButtonClickListener != null) {
			this.lightOffButton.setOnClickListener(mOnLightButtonClickListener);
		}

		this.lightAutoButton = (ImageButton) this.findViewById(R.id.monitor_light_auto_btn);
		mOnLightButtonClickListener =  new OnLightButtonClickListener(mHandler, ViewConstants.BUTTON_LIGHT_AUTO);
		if(this.lightAutoButton != null && mOnLightButtonClickListener != null) {
			this.lightAutoButton.setOnClickListener(mOnLightButtonClickListener);
		}

		footrView = (MonitorFooterView) this.findViewById(R.id.monitor_view_footer_monitor);
		if(footrView != null){
			footrView.setVisibility(View.INVISIBLE);
			// Codes are matched against string resources: score and mark open their tag screens
			// with slide animations, gps opens the GPS settings, and other codes are ignored.
			footrView.setCallback(new BaseRemoconView.Callback() {
				@Override
				public void onClicked(String code) {
					if(MonitorActivity.this.getString(R.string.score_tag).equals(code)){
						Intent intent = new Intent(MonitorActivity.this, TagScoreBoardActivity.class);
						MonitorActivity.this.startActivity(intent);
						MonitorActivity.this.overridePendingTransition(com.renvetro.everio_sync_v3.R.anim.slide_in_left, com.renvetro.everio_sync_v3.R.anim.zoom_out);
					} else if (MonitorActivity.this.getString(R.string.mark_tag).equals(code)){
						Intent intent = new Intent(MonitorActivity.this, TagMarkActivity.class);
						MonitorActivity.this.startActivity(intent);
						MonitorActivity.this.overridePendingTransition(com.renvetro.everio_sync_v3.R.anim.slide_in_right, com.renvetro.everio_sync_v3.R.anim.zoom_out);
					} else if (MonitorActivity.this.getString(R.string.gps_tag).equals(code)) {
						Intent intent = new Intent(MonitorActivity.this, GpsSettingTopActivity.class);
						startActivity(intent);
					}
				}
				@Override
				public void onPressed(String code) {}
				@Override
				public void onReleased(String code) {}
			});
		}

		this.btn_recchange = (ImageButton) this.findViewById(R.id.monitor_ibtn_recchange);
		this.img_recchange = (ImageView) this.findViewById(R.id.monitor_img_recchange);
		this.wakeupButton = (Button) this.findViewById(R.id.monitor_view_mjpeg_wakeup);

		this.monitorRetryCount = 0;
		this.errorRetryFlag = false;
		this.settingsFlag = false;

		// Non-null when onRetainNonConfigurationInstance returned true before recreation, meaning
		// the image sensor was asleep.
		this.data = this.getLastNonConfigurationInstance();
	}

	@Override
	public void onResume() {

		// Reinitialised on every resume because onPause deinitialises all three.
		this.httpControl.init();
		this.httpMJpeg.init();
		this.httpAudio.init();

		if(this.mjpegView != null) {
			if (false == isMonitorOn()) {
				// The first argument follows the monitoring preference.
				this.mjpegView.setDefault(false, 2);
			} else {
				this.mjpegView.setDefault(true, 2);
			}

			if (this.monitormHandler == null) {
				this.monitormHandler = new Handler();
			}

			boolean debug_enable = isMonitorInfo();
			if (true == debug_enable)
				this.mjpegView.setDebug(true);
			else
				this.mjpegView.setDebug(false);

			this.mjpegView.setZOrderOnTop(false);
		}

		// Every overlay is hidden and enabled here; updateStatusIcon reveals them once a
		// monitor-mode status is applied.
		if(this.statusView != null) {
			this.statusView.setVisibility(View.INVISIBLE);
			this.statusView.setEnabled(true);
		}
		if(this.recView != null) {
			this.recView.setVisibility(View.INVISIBLE);
			this.recView.setEnabled(true);
		}
		if(this.zoomView != null) {
			this.zoomView.setVisibility(View.INVISIBLE);
			this.zoomView.setEnabled(true);
		}
		if(this.camControllView != null) {
			this.camControllView.setVisibility(View.INVISIBLE);
			this.camControllView.setEnabled(true);
		}
		if(this.lightControlArea != null) {
			this.lightControlArea.setVisibility(View.GONE);
			this.lightControlArea.light_area_invisible();
			this.lightControlArea.setEnabled(true);
		}
		if(this.footrView != null) {
			this.footrView.setVisibility(View.INVISIBLE);
			this.footrView.setEnabled(true);
		}
		if(wakeupButton != null) {
			this.wakeupButton.setVisibility(View.GONE);
			this.wakeupButton.setEnabled(true);
			MonitorActivity.wakeupButtonFlag = true;
		}
		if(this.monitor_progress != null)
			this.monitor_progress.setVisibility(View.GONE);

		// Set before super.onResume, so a service connection handled from there already sees it.
		this.thread_creaet = true;
		// Retained or settings-return data marks this start as button-driven, for example after
		// onClickSetting stored Boolean.TRUE.
		if(this.data == null){
			cmos_wake_from_btn = false;
		} else {
			cmos_wake_from_btn = true;
		}

		super.onResume();
	}

	@Override
	public void onPause() {

		// The viewer is stopped before the clients it reads from are deinitialised.
		this.mjpegViewer.stop();
		this.httpControl.deinit();
		this.httpMJpeg.deinit();
		this.httpAudio.deinit();
		this.lpcmPlayer.deinit();

        this.serviceStopMonitor();
        this.errorRetryFlag = false;
        // Clearing the flag and maxing the counter stops a late MESSAGE_MONITOR_ON_STOP from
        // restarting monitoring while paused.
        this.monitorRetryCount = ERROR_RETRY_MAX;

        if(true == this.settingsFlag) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }

		if(this.monitormHandler != null) {
			this.monitormHandler = null;
		}
		this.thread_creaet = false;
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Ends the session and marks the service for exit before the default back handling
		// finishes the activity.
		this.session_finish();
		this.serviceSetExit();
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onClickSetting(View view) {
		// Makes onResume treat the return from settings as a button wake.
		this.data = Boolean.valueOf(true);
        Intent intent = new Intent(this.getApplicationContext(), SettingsActivity.class);
        this.startActivity(intent);
	}

	/**
	 * Forwards the click to the status view, then disables the controls and shows progress until
	 * the next MESSAGE_CAMERA_UPDATED calls setEnableButton(true).
	 */
	public void onClickRecchange(View view) {
		if(this.statusView != null) {
			this.statusView.onClick(view);
		}
		this.setEnableButton(false);
	}
	public void onClickIndex(View view) {
		if(this.statusView != null) {
			// On API 23 and above the index needs WRITE_EXTERNAL_STORAGE; without it the click
			// becomes a permission request answered in onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE_INDEX);
				} else {
					statusView.onClick(view);
				}
			} else {
				statusView.onClick(view);
			}
		}
		this.setEnableButton(false);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array, as when the request is interrupted, is ignored. If the
		// permission is still denied the activity restarts itself without animation; if granted,
		// the index is opened on the next service connection.
		if(requestCode == REQUEST_EXTERNAL_STORAGE_INDEX && grantResults.length > 0){
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// リロード
				final Intent intent = getIntent();
				overridePendingTransition(0, 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				overridePendingTransition(0, 0);
				startActivity(intent);
			} else {
				toIndexActivity = true;
			}
		}
	}

	/**
	 * Toggles the light panel between its open and closed states.
	 */
	public void onClickLight(View view) {
		if(view != null) {
			if(this.lightControlArea != null) {
				if(this.lightControlArea.get_light_area_visible() == View.VISIBLE) {
					this.lightControlArea.light_area_invisible();
				} else {
					this.lightControlArea.light_area_visible();
				}
			}
		}
	}
	public void onClickSurfacePort(View view) {
		DataBundle die = serviceGetCameraFeature();
		int vis = View.VISIBLE;

		// Flips now_visible: from 0 it becomes View.GONE and hides, otherwise it becomes
		// View.VISIBLE and shows.
		if(now_visible == 0) {
			now_visible = View.GONE;
			vis = View.GONE;
		} else {
			now_visible = View.VISIBLE;
		}

		if(view != null) {
			// In portrait only the light area follows the toggle, and only for a camera with a
			// light; manner mode forces it GONE.
			if ((this.lightControlArea != null) && (true == die.getBool("LightExist"))) {
				if(false == this.serviceGetCameraStatus().getBool("IsMannerMode"))
					this.lightControlArea.setVisibility(vis);
				else
					this.lightControlArea.setVisibility(View.GONE);
			}
		}
	}

	public void onClickSurface(View view) {
		DataBundle die = serviceGetCameraFeature();
		int vis = View.VISIBLE;

		if(now_visible == 0) {
			now_visible = View.GONE;
			vis = View.GONE;
		} else {
			now_visible = View.VISIBLE;
		}

		if(view != null) {

			if ((this.lightControlArea != null) && (true == die.getBool("LightExist"))) {

				if(false == this.serviceGetCameraStatus().getBool("IsMannerMode"))
					this.lightControlArea.setVisibility(vis);
				else
					this.lightControlArea.setVisibility(View.GONE);
			}
			// In landscape the rec, status and zoom overlays all follow the toggle.
			if (this.recView != null) {
				this.recView.setVisibility(vis);
			}
			if (this.statusView != null) {
				this.statusView.setVisibility(vis);
			}
			if (this.zoomView != null) {
				this.zoomView.setVisibility(vis);
			}

			if (this.footrView != null) {
				// The footer follows the toggle only for a C6 in direct monitor mode; otherwise it
				// keeps its current visibility.
				if (die.getInt("CamVer") == this.getResources().getInteger(R.integer.camera_version_C6)
						&& CamState.getStateInstance().getMonitorMode() == CamState.DIRECT_MONITOR) {
					this.footrView.setVisibility(vis);
				}
			}
		}
	}

	public void onClickMonitorStart(View view) {
				
		DataBundle die = serviceGetCameraFeature();
		
		// Manual start applies only to C6 cameras with monitoring enabled in preferences.
		if(die.getInt("CamVer") == this.getResources().getInteger(R.integer.camera_version_C6)) {
			if((true == this.isMonitorOn()) )
			{	
				this.errorRetryFlag = false;
				// Marks the start as button-driven, so monitorOnStart waits and the next wake
				// transition in actionCamera does not start again.
				this.cmos_wake_from_btn = true;
				this.serviceStartMonitor();
			}
		}
	}
	
	public void onClickGamescore(View view) {
        Intent intent = new Intent(this,TagScoreBoardActivity.class);
        startActivity(intent);
        this.overridePendingTransition(com.renvetro.everio_sync_v3.R.anim.slide_in_left, com.renvetro.everio_sync_v3.R.anim.zoom_out);
	}

	// ------------------------------------------------------------------------
	// protected

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only ERROR_OF_LOCATION builds a dialog; any other id returns null.
		switch (id) {
		case DialogId.ERROR_OF_LOCATION:
			dialog = this.getDialogErrorOfLocation();
			break;
		default:
			break;
		}
		return dialog;
	}

	// ------------------------------------------------------------------------
	// private

	private ProgressBar monitor_progress;
	private MonitorStatusView statusView;
	private MonitorRecControlView recView;
	private MonitorFooterView footrView;
	private CamControlView camControllView;
	private ZoomControlView zoomView;
    private LightControlView lightControlArea;
    
   	private DataBundle last_status;

	/**
	 * false shows the progress bar and disables every overlay and the wake-up button; true hides
	 * the progress bar and re-enables them. The flag is also kept statically for monitorOnStop.
	 */
	private void setEnableButton(boolean flag) {

		if(monitor_progress != null) {
			if (false == flag) {
				this.monitor_progress.setVisibility(View.VISIBLE);
			} else {
				this.monitor_progress.setVisibility(View.GONE);
			}
		}

		if(this.statusView != null) {
			this.statusView.setEnabled(flag);
		}
		if(this.recView != null) {
			this.recView.setEnabled(flag);
		}
		if(this.zoomView != null) {
			this.zoomView.setEnabled(flag);
		}
		if(this.camControllView != null) {
			this.camControllView.setEnabled(flag);
		}
		if(this.lightControlArea != null) {
			this.lightControlArea.setEnabled(flag);
		}
		if(this.footrView != null) {
			this.footrView.setEnabled(flag);
		}
		if(this.wakeupButton != null) {
			this.wakeupButton.setEnabled(flag);
		}
		MonitorActivity.wakeupButtonFlag = flag;
	}

	private boolean updateStatusIcon(DataBundle client) {

		// A null status finishes the activity and returns false.
		if (null == client) {
			this.finish();
			return false;
		}

		boolean is_recording = false;
		String motion = client.getString("CamMotion");
		// Only the exact CamMotion "Recording" counts as recording; null or any other value counts
		// as paused.
		if (null != motion && "Recording".equals(motion)) {
			is_recording = true;
		}

		if(this.statusView != null) {
			client.getString("PowerType");
			if (true == client.getBool("AcExist")) {
				this.statusView.setBatteryLevelAc();
			} else {
				this.statusView.setBatteryLevel(client.getInt("BatteryLevel"));
			}
			if (true == is_recording){
				this.statusView.setStatusRec();
			} else {
				this.statusView.setStatusPause();
			}
			String CamMode = client.getString("CamMode");
			// CamMode is non-null here, because applyCameraStatus calls this only after matching
			// it to a monitor mode.
			if (CamMode.equals("MonitorMP4Rec")){
				this.statusView.setFormatMP4();
			} else {
				this.statusView.setFormatAVCHD();
			}
			String media = client.getString("MediaRemains");
			if(null != media) {
				this.statusView.set_media_remains(media);
			}

			// Only INVISIBLE overlays are revealed, so ones hidden as GONE by a surface tap stay
			// hidden.
			if (View.INVISIBLE == this.statusView.getVisibility()) {
				this.statusView.setVisibility(View.VISIBLE);
			}
		}
		if(this.recView != null) {
            if (is_recording){
                this.recView.startRecStartAnimation();
            } else {
                this.recView.stopRecStartAnimation();
            }
			if (View.INVISIBLE == this.recView.getVisibility()) {
				this.recView.setVisibility(View.VISIBLE);
			}
		}

		if(this.zoomView != null) {
			if (View.INVISIBLE == this.zoomView.getVisibility()) {
				this.zoomView.setVisibility(View.VISIBLE);
			}
		}

		if(this.camControllView != null) {
			if (is_recording){
				this.camControllView.startRecStartAnimation();
			} else {
		        this.camControllView.stopRecStartAnimation();
			}
			if (View.INVISIBLE == this.camControllView.getVisibility()) {
				this.camControllView.setVisibility(View.VISIBLE);
			}

		}
		if(this.lightControlArea != null) {
			// Outside manner mode, the light icon is shown only for a camera with a light while
			// overlays are shown. In manner mode the icon and panel are hidden and disabled.
			if(false == this.serviceGetCameraStatus().getBool("IsMannerMode")) {
				if((true == this.serviceGetCameraFeature().getBool("LightExist")) && (now_visible ==0)) {
					this.lightControlArea.light_icon_visible();
					this.lightControlArea.setEnabled(true);
					if(this.lightControlArea.get_light_area_visible() == View.VISIBLE) {
						this.lightControlArea.light_area_visible();
					}
				}
			}
			else
			{
				this.lightControlArea.light_icon_invisible();
				this.lightControlArea.setEnabled(false);
				this.lightControlArea.light_area_invisible();
			}
		}
		return true;
	}

	private void updateChangeRecbtn(DataBundle status)
	{
		// Null CamMode leaves the button untouched. While recording, the format button is disabled
		// and greyed.
		String CamMode = status.getString("CamMode");

		if((this.btn_recchange != null) && (CamMode != null)) {
			String motion = status.getString("CamMotion");
			boolean is_recording = (null != motion && "Recording".equals(motion));
			if (is_recording) {
				this.btn_recchange.setEnabled(false);
				if(this.img_recchange != null) {
					this.img_recchange.setImageResource(R.drawable.icon_format_dis);
				}
			} else {
				this.btn_recchange.setEnabled(true);
				if(this.img_recchange != null) {
					this.img_recchange.setImageResource(R.drawable.icon_format);
				}
			}

			// Tags are set to the code of the other format: MP4 mode tags the button with
			// mode_rec, and the status view with the MP4 index code. last_monitor_type records the
			// current mode for IndexActivity.
			if (CamMode.equals("MonitorMP4Rec")){
				this.btn_recchange.setTag(getString(R.string.remocon_code_mode_rec));
				if(this.statusView != null) {
					this.statusView.setTag(getString(R.string.remocon_code_mode_video_mp4_index));
				}
				this.last_monitor_type = "MonitorMP4Rec";
			} else {
				this.btn_recchange.setTag(getString(R.string.remocon_code_mode_mp4_rec));
				if(this.statusView != null) {
					this.statusView.setTag(getString(R.string.remocon_code_mode_video_index));
				}
				this.last_monitor_type = "Monitor";
			}
			this.btn_recchange.setVisibility(View.VISIBLE);
		}
	}

	private void updateLocationIcon() {
		if(this.statusView != null) {
			// With location on, the icon shows valid or invalid; with it off, the icon shows off
			// and a pending location error raises the dialog.
			if (true == this.isLocationOn()) {
				if (true == this.serviceIsLocationValid()) {
					this.statusView.setLocationValid();
				} else {
					this.statusView.setLocationInvalid();
				}
			} else {
				this.statusView.setLocationOff();
				if (true == this.serviceIsErrorOfLocation())
					this.showDialog(DialogId.ERROR_OF_LOCATION);
			}
		}
	}

	protected boolean isFastPanOn() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		if (null != preferences) {
			// A missing preference counts as fast; any value other than "fast" is slow.
			String value = preferences.getString(this.getString(R.string.KEY_PREF_PAN_SPEED), "fast");
			if (value.equals("fast")) {
				return true;
			}
		}
		return false;
	}

	protected boolean isMonitorOn() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		if (null != preferences) {
			// Monitoring defaults to on when the preference is unset.
			boolean monitor = preferences.getBoolean(this.getString(R.string.KEY_PREF_MONITORING), true);
			return monitor;
		}
		return false;
	}

	protected boolean isLocationOn() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		if (null != preferences) {
			// The stored period is offset by one, so the default 0 gives 1 and passes. Only a
			// stored value of -1 or lower fails, so the result mostly follows the GPS flag.
			int interval = 1 + preferences.getInt(this.getString(R.string.KEY_PREF_LOC_PERIOD), 0);
			boolean gps = preferences.getBoolean(this.getString(R.string.KEY_PREF_GPS_ONOFF), false);
			if ((0 < interval) &&  (true == gps)) {
				return true;
			}
		}
		return false;
	}

	protected boolean isMonitorInfo() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		if (null != preferences) {
			boolean info = preferences.getBoolean(this.getString(R.string.KEY_PREF_MONITOR_INFO), false);
			return info;
		}
		return false;
	}

	private boolean actionCamera(Intent intent) {

		
		DataBundle camera_info;

		// -1 matches no case and ends in finish below.
		int message = intent.getIntExtra(MainService.KEY_MESSAGE, -1);

		switch (message) {
		case MainService.MESSAGE_CAMERA_UPDATED:

			boolean applied = this.applyCameraStatus();
			setEnableButton(true);

			camera_info = serviceGetCameraStatus();
			// Detects the sensor waking: asleep in last_status, awake now. A button-driven start
			// has already asked for monitoring, so the flag is cleared instead of starting again.
			if( (false == camera_info.getBool("IsSleepImageSensor"))  && (true == last_status.getBool("IsSleepImageSensor")) ) {
				if(true == this.isMonitorOn()) {
					if(false == cmos_wake_from_btn) {
						this.serviceStartMonitor();
					} else {
						cmos_wake_from_btn = false;
					}
				}
			}

			// A mode change, for example Monitor to MonitorMP4Rec, restarts the stream while
			// monitoring is on.
			if((null != camera_info.getString("CamMode")) && !camera_info.getString("CamMode").equals(last_status.getString("CamMode"))) {
				if(true == this.isMonitorOn()) {
					this.serviceStartMonitor();
				}
			}

			this.updateLightButton();
			this.updateWakeupButton();
			return applied;

		case MainService.MESSAGE_CAMERA_ERROR:
			this.finish();
			return false;
			
		case MainService.MESSAGE_CAMERA_ERROR_ILLEGAL:
			this.finish();
			return false;
			
		case MainService.MESSAGE_MONITOR_ON_START:
            // The wake-up button is hidden once a stream starts.
            this.monitorOnStart(intent);
            if(wakeupButton != null) {
            	wakeupButton.setVisibility(View.GONE);
            }
			return false;
			
		case MainService.MESSAGE_MONITOR_ON_STOP:
			this.monitorOnStop();
			return false;
			
		case MainService.MESSAGE_MONITOR_ERROR_IMPOSSIBLE:
			if(this.monitormHandler != null) {
				// The restart is posted rather than called directly, so it runs after this
				// broadcast is handled; after onPause the handler is null and nothing is posted.
				this.monitormHandler.post(new Runnable() {
					@Override
					public void run() {
						MonitorActivity.this.serviceStartMonitor();
					}
				});
			}
			return false;			
		}
		// Unrecognised messages close the activity.
		this.finish();
		return false;
	}

	private void actionLocation(Intent intent) {

		// All three location messages just refresh the icon; other values are ignored.
		int message = intent.getIntExtra(LocationService.KEY_MESSAGE, -1);

		switch (message) {
		case LocationService.MESSAGE_ON_VALID:
			this.updateLocationIcon();
			return;
		case LocationService.MESSAGE_ON_INVALID:
			this.updateLocationIcon();
			return;
		case LocationService.MESSAGE_ON_DISABLED:
			this.updateLocationIcon();
			return;
		}
	}

	private boolean applyCameraStatus() {
		DataBundle client = this.serviceGetCameraStatus();
		String mode = client.getString("CamMode");

		// 内部モードの確認
		if (null != mode) {
            // Monitor modes update the overlays and return true. Index modes open IndexActivity
            // with the last monitor type, and any other mode exits the service and finishes.
            if ("Monitor".equals(mode) || "MonitorMP4Rec".equals(mode)) {
                this.updateStatusIcon(client);
                this.updateChangeRecbtn(client);
                return true;
            } else if ("VideoIndex".equals(mode) || "StillImageIndex".equals(mode) || "VideoIndexIframe".equals(mode) || "VideoIndexMP4".equals(mode)) {
                final Intent intent = new Intent(this.getApplicationContext(), IndexActivity.class);
                intent.putExtra(IndexActivity.KEY_MONITOR_MODE, this.last_monitor_type);
                this.startActivity(intent);
            } else {
                this.serviceSetExit();
                this.finish();
            }
		} else {
			// カメラの状態が取得出来ない場合は、カメラの切断とみなし終了する
			this.serviceSetExit();
            this.finish();
		}
		return false;
	}

	private void applyHttpSettings() {
		// サービスから接続情報を取得してhttpControl, httpMJpeg, httpAudioに設定
		ConnectInfo ci = serviceGetConnectInfo();
		httpControl.setTarget(ci);
		httpMJpeg.setTarget(ci);
		httpAudio.setTarget(ci);
	}

	/**
	 * In manner mode nothing is changed here; updateStatusIcon handles that case.
	 */
	private void updateLightButton() {
		if(this.lightControlArea != null) {
			if(false == this.serviceGetCameraStatus().getBool("IsMannerMode")) {
				if((true == this.serviceGetCameraFeature().getBool("LightExist")) && (now_visible == 0)) {
					// With a light and overlays shown, the icon follows the status "Light" value;
					// otherwise the panel is hidden and closed.
					this.lightControlArea.set_light_icon(this.serviceGetCameraStatus().getString("Light"));
					this.lightControlArea.setVisibility(View.VISIBLE);
				}
				else
				{
					this.lightControlArea.setVisibility(View.INVISIBLE);
					this.lightControlArea.light_area_invisible();

				}
			}
		}
	}
	
	private void updateWakeupButton() {
		if(this.wakeupButton != null) {
			// The wake-up button shows only when the sensor sleeps and monitoring is enabled.
			if(	(true == this.serviceGetCameraStatus().getBool("IsSleepImageSensor")) &&
				(true == this.isMonitorOn()) )
			{
				this.wakeupButton.setVisibility(View.VISIBLE);
			} else {
				this.wakeupButton.setVisibility(View.GONE);
			}
		}
	}
	
	private void monitorOnStart(Intent intent) {
        // Stream paths come from the start broadcast; a fresh start clears the error retry state.
        this.mjpegPath = intent.getStringExtra(MainService.KEY_MONITOR_MJPEG);
        this.audioPath = intent.getStringExtra(MainService.KEY_MONITOR_LPCM);
        this.errorRetryFlag = false;
        this.monitorRetryCount = 0;
        // A button-driven start waits one second on the calling thread before the viewer connects.
        if(this.cmos_wake_from_btn){
        	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        this.mjpegViewer.start(this.mjpegPath, this.audioPath, true);
}

	private void monitorOnStop() {
        this.mjpegViewer.stop();
        // Cameras matching camera_version retry after an error. With count 0 to 9 the count rises
        // and monitoring restarts; at 10 the flag is cleared and retries stop.
        if(this.serviceGetCameraFeature().getInt("CamVer") == this.getResources().getInteger(R.integer.camera_version)) {
	        if(true == this.errorRetryFlag) {
	            if(MonitorActivity.ERROR_RETRY_MAX > this.monitorRetryCount) {
	            	this.monitorRetryCount += 1;
	                this.serviceStartMonitor();
	            } else {
	            	this.errorRetryFlag = false;
	            }
	        }
  		} else {
        	// Other cameras show the wake-up button after a stop only while the sensor sleeps and
        	// the controls are enabled.
        	DataBundle camera_status = this.serviceGetCameraStatus();
			if(true == camera_status.getBool("IsSleepImageSensor")){
  				if(this.wakeupButton != null) {
  					if(true == MonitorActivity.wakeupButtonFlag) {
  						this.wakeupButton.setVisibility(View.VISIBLE);
  					}
  				}

  			}
        }
    }
	
	private Dialog getDialogErrorOfLocation() {
		// The dialog cannot be cancelled; its only button clears the stored location error in the
		// service.
		Dialog dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.SS54).setPositiveButton(R.string.SS16, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				MonitorActivity.this.serviceClearErrorOfLocation();
			}
		}).create();
		return dialog;
	}

	@Override
	public Object onRetainNonConfigurationInstance(){
		DataBundle client = this.serviceGetCameraStatus();

		// Returns Boolean true when the sensor sleeps, otherwise null; onCreate stores this in
		// data, and onResume turns it into cmos_wake_from_btn.
		if(true == client.getBool("IsSleepImageSensor")){
			return true;
		}else{
			return null;
		}
	}	
	
}
