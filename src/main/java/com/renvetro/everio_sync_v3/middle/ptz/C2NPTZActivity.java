/*
 * Builds a pan/tilt/zoom control screen in code and connects it to a camera reached through a
 * bound service. onCreate creates the PTZManager and takes its UIEventHandler. Every button and
 * the monitor view get listener objects that wrap that one handler, so all UI input flows into the
 * manager. onResume registers status listeners with the manager, initialises the HTTP client and
 * binds CameraService1. When the service connects, the client is pointed at the service's
 * connection info and a Camera built on it is handed to the manager. onPause saves the manager's
 * speeds and mode, then releases the camera, the binding and the client in turn.
 */
package com.renvetro.everio_sync_v3.middle.ptz;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvetro.everio_sync_v3.CameraService1;
import com.renvetro.everio_sync_v3.IBindMainService;
import com.renvetro.everio_sync_v3.middle.camera.Camera;
import com.renvetro.everio_sync_v3.middle.ptz.view.MonitorView;
import com.renvetro.everio_sync_v3.middle.ptz.view.MotionPanTiltControlView;
import com.renvetro.everio_sync_v3.middle.ptz.view.OnMonitorViewTouchListener;
import com.renvetro.everio_sync_v3.middle.ptz.view.OnMotionPTHomeButtonClickListener;
import com.renvetro.everio_sync_v3.middle.ptz.view.OnPTButtonLongClickListener;
import com.renvetro.everio_sync_v3.middle.ptz.view.OnPTButtonTouchListener;
import com.renvetro.everio_sync_v3.middle.ptz.view.OnPanTiltSpeedButtonClickListener;
import com.renvetro.everio_sync_v3.middle.ptz.view.OnPresetButtonClickListener;
import com.renvetro.everio_sync_v3.middle.ptz.view.OnSensorLockButtonListener;
import com.renvetro.everio_sync_v3.middle.ptz.view.OnZoomButtonLongClickListener;
import com.renvetro.everio_sync_v3.middle.ptz.view.OnZoomButtonTouchListener;
import com.renvetro.everio_sync_v3.middle.ptz.view.PTZPresetView;
import com.renvetro.everio_sync_v3.middle.ptz.view.PanTiltControlView;
import com.renvetro.everio_sync_v3.middle.ptz.view.ViewConstants;
import com.renvetro.everio_sync_v3.middle.ptz.view.ZoomControlView;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class C2NPTZActivity extends Activity {

    @SuppressWarnings("unused")
    private static final boolean D = false;
	@SuppressWarnings("unused")
	private static final String TAG = C2NPTZActivity.class.getSimpleName();

	/**
	 * FILL_PARENT and WRAP_CONTENT are the platform's size flags, used below to build layout
	 * params; FILL_PARENT is the older name of MATCH_PARENT.
	 */
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
    private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * Created in onCreate; onResume, onPause and the service callback all dereference it, which
	 * relies on onCreate having run first.
	 */
	private PTZManager mManager;
    private UIEventHandler mHandler;

    private ZoomControlView mZoomControlView;
    private PanTiltControlView mPanTiltControlView;
    private PTZPresetView mPresetControlView;
    private MotionPanTiltControlView mMotionPanTiltControlView;
    private MonitorView mMonitorView;

    private OnZoomButtonLongClickListener mOnTeleButtonLongClickListener;
    private OnZoomButtonTouchListener mOnTeleButtonTouchListener;
    private OnZoomButtonLongClickListener mOnWideButtonLongClickListener;
    private OnZoomButtonTouchListener mOnWideButtonTouchListener;
    private OnPTButtonLongClickListener mOnPTUpButtonLongClickListener;
    private OnPTButtonTouchListener mOnPTUpButtonTouchListener;
    private OnPTButtonLongClickListener mOnPTDownButtonLongClickListener;
    private OnPTButtonTouchListener mOnPTDownButtonTouchListener;
    private OnPTButtonLongClickListener mOnPTLeftButtonLongClickListener;
    private OnPTButtonTouchListener mOnPTLeftButtonTouchListener;
    private OnPTButtonLongClickListener mOnPTRightButtonLongClickListener;
    private OnPTButtonTouchListener mOnPTRightButtonTouchListener;
    private OnPanTiltSpeedButtonClickListener mPanTiltSpeedButtonClickListener;
    private OnPresetButtonClickListener mHomeButtonClickListener;
    private OnPresetButtonClickListener mPreset1ButtonClickListener;
    private OnPresetButtonClickListener mPreset2ButtonClickListener;
    private OnPresetButtonClickListener mPreset3ButtonClickListener;
    private OnPresetButtonClickListener mPreset4ButtonClickListener;
    private OnPresetButtonClickListener mPreset5ButtonClickListener;
    private OnPresetButtonClickListener mRegistButtonClickListener;
    private OnSensorLockButtonListener mSensorLockButtonClickListener;
    private OnMotionPTHomeButtonClickListener mMotionPTHomeButtonClickListener;
    private OnMonitorViewTouchListener mMonitorViewTouchListener;

    /**
     * Snapshot of the manager's pan/tilt speed, zoom speed and motion mode, taken in onPause just
     * before the camera is cleared.
     */
    private int mSavedPanTiltSpeed;
    private int mSavedZoomSpeed;
    private boolean mSavedMotionPanTiltMode;

    /**
     * Lives as long as the activity; it is initialised in onResume, given a target when the
     * service connects, and deinitialised in onPause.
     */
    private final HttpClientString mHttpControl = new HttpClientString();
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Converts the raw binder into the AIDL interface so the two remote getters below
				// can be called.
				IBindMainService binder = IBindMainService.Stub.asInterface(service);
				try {
					// The target is set before the Camera is built, so the client passed into
					// Camera already points at the connection the service reports. If either
					// remote call throws, the exception is dropped and the manager is left without
					// a camera.
					mHttpControl.setTarget(binder.getConnectInfo());
					mManager.setCamera(new Camera(mHttpControl, binder.getCameraFeature()));
				} catch (RemoteException e) {
				}
			}
			// Nothing is undone here; the manager keeps its camera until onPause calls
			// clearCamera.
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};

    private final PTZManager.OnSensorCheckListener mSensorCheckListener
    			= new PTZManager.OnSensorCheckListener() {
			@Override
			public void onSensorChecked(boolean hasSensors) {
			}
		};
	/**
	 * This listener and the five after it are handed to the manager in onResume; their bodies are
	 * empty, so the notifications arrive but change nothing on screen.
	 */
	private final PTZManager.OnCameraStatusChangedListener mCameraStatusListener
					= new PTZManager.OnCameraStatusChangedListener() {
			@Override
			public void onCameraStatusChanged(boolean status) {
			}
		};
	private final PTZManager.OnPTZStatusChangedListener mPTZStatusListener
					= new PTZManager.OnPTZStatusChangedListener() {
			@Override
			public void onPTZStatusChanged(int pan, int tilt, int zoom) {
			}
		};
	private final PTZManager.OnPanTiltSpeedChangedListener mSpeedChangedListener
					= new PTZManager.OnPanTiltSpeedChangedListener() {
			@Override
			public void onPanTiltSpeedChanged(int speed) {
			}
		};
	private final PTZManager.OnPresetStatusChangedListener mPresetStateListener
					= new PTZManager.OnPresetStatusChangedListener() {
			@Override
			public void onPresetStatusChanged(boolean hasPresets) {
			}
		};
	private final PTZManager.OnLockStatusChangedListener mLockStatusListener
					= new PTZManager.OnLockStatusChangedListener() {
			@Override
			public void onLockStatusChanged(boolean locked) {
			}
		};
	private final PTZManager.OnPanTiltSensorOrientationChangedListener mPanTiltSensorOrientationListener
					= new PTZManager.OnPanTiltSensorOrientationChangedListener() {
			@Override
			public void onPanTiltSensorOrientationChanged(int pan, int tilt) {
			}
		};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Root container; every control view is stacked in it top to bottom in the order it is
		// added below.
		LinearLayout baseLayer = new LinearLayout(this.getApplicationContext());
		baseLayer.setLayoutParams(new ViewGroup.LayoutParams(FP, FP));
		baseLayer.setOrientation(LinearLayout.VERTICAL);

		// Must exist before any listener is built, because each listener takes the handler
		// obtained from it on the next line.
		mManager = new PTZManager(getApplicationContext(), 2);
		mHandler = mManager.getUIEventHandler();

        // The zoom control is wrapped in its own vertical container, which is what gets added to
        // the root.
        LinearLayout zoomParent = new LinearLayout(getApplicationContext());
        zoomParent.setLayoutParams(new ViewGroup.LayoutParams(WC, WC));
        zoomParent.setOrientation(LinearLayout.VERTICAL);

        // Each zoom button gets a long-click and a touch listener built with the same handler and
        // button constant, so press, long press and release all reach the manager tagged with that
        // button.
        mZoomControlView = new ZoomControlView(getApplicationContext());
        // ズームボタンリスナーの登録 (4: テレ, 5: ワイド)
        mOnTeleButtonLongClickListener = new OnZoomButtonLongClickListener(mHandler, ViewConstants.BUTTON_ZOOM_TELE);
        mOnTeleButtonTouchListener = new OnZoomButtonTouchListener(mHandler, ViewConstants.BUTTON_ZOOM_TELE);
        mZoomControlView.setZoomButtonListener(ViewConstants.BUTTON_ZOOM_TELE, mOnTeleButtonLongClickListener, mOnTeleButtonTouchListener);
        mOnWideButtonLongClickListener = new OnZoomButtonLongClickListener(mHandler, ViewConstants.BUTTON_ZOOM_WIDE);
        mOnWideButtonTouchListener = new OnZoomButtonTouchListener(mHandler, ViewConstants.BUTTON_ZOOM_WIDE);
        mZoomControlView.setZoomButtonListener(ViewConstants.BUTTON_ZOOM_WIDE, mOnWideButtonLongClickListener, mOnWideButtonTouchListener);

        zoomParent.addView(mZoomControlView, createParam(WC, WC));

        baseLayer.addView(zoomParent, createParam(WC, WC));

        // The four direction buttons are wired the same way as zoom: one long-click and one touch
        // listener per button, sharing the handler and the button's constant.
        mPanTiltControlView = new PanTiltControlView(getApplicationContext());
        // パンチルトボタンリスナーの登録 (0: 右, 1: 左, 2: 上, 3: 下)
        mOnPTUpButtonLongClickListener = new OnPTButtonLongClickListener(mHandler, ViewConstants.BUTTON_TILT_UP);
        mOnPTUpButtonTouchListener = new OnPTButtonTouchListener(mHandler, ViewConstants.BUTTON_TILT_UP);
        mPanTiltControlView.setPTButtonListener(ViewConstants.BUTTON_TILT_UP, mOnPTUpButtonLongClickListener, mOnPTUpButtonTouchListener);
        mOnPTDownButtonLongClickListener = new OnPTButtonLongClickListener(mHandler, ViewConstants.BUTTON_TILT_DOWN);
        mOnPTDownButtonTouchListener = new OnPTButtonTouchListener(mHandler, ViewConstants.BUTTON_TILT_DOWN);
        mPanTiltControlView.setPTButtonListener(ViewConstants.BUTTON_TILT_DOWN, mOnPTDownButtonLongClickListener, mOnPTDownButtonTouchListener);
        mOnPTLeftButtonLongClickListener = new OnPTButtonLongClickListener(mHandler, ViewConstants.BUTTON_PAN_LEFT);
        mOnPTLeftButtonTouchListener = new OnPTButtonTouchListener(mHandler, ViewConstants.BUTTON_PAN_LEFT);
        mPanTiltControlView.setPTButtonListener(ViewConstants.BUTTON_PAN_LEFT, mOnPTLeftButtonLongClickListener, mOnPTLeftButtonTouchListener);
        mOnPTRightButtonLongClickListener = new OnPTButtonLongClickListener(mHandler, ViewConstants.BUTTON_PAN_RIGHT);
        mOnPTRightButtonTouchListener = new OnPTButtonTouchListener(mHandler, ViewConstants.BUTTON_PAN_RIGHT);
        mPanTiltControlView.setPTButtonListener(ViewConstants.BUTTON_PAN_RIGHT, mOnPTRightButtonLongClickListener, mOnPTRightButtonTouchListener);
        // スピードボタンリスナーの登録
        mPanTiltSpeedButtonClickListener = new OnPanTiltSpeedButtonClickListener(mHandler);
        mPanTiltControlView.setOnPanTiltSpeedButtonClickListener(mPanTiltSpeedButtonClickListener);

        baseLayer.addView(mPanTiltControlView, createParam(WC, WC));

        // Home, the five presets and the register button all use OnPresetButtonClickListener; only
        // the ViewConstants value passed in tells them apart.
        mPresetControlView = new PTZPresetView(getApplicationContext());
        // ホームボタンクリックリスナーの登録
        mHomeButtonClickListener = new OnPresetButtonClickListener(mHandler, ViewConstants.BUTTON_HOME);
        mPresetControlView.setOnHomeButtonClickListener(mHomeButtonClickListener);
        // プリセット1ボタンクリックリスナーの登録
        mPreset1ButtonClickListener = new OnPresetButtonClickListener(mHandler, ViewConstants.BUTTON_PRESET_1);
        mPresetControlView.setOnPreset1ButtonClickListener(mPreset1ButtonClickListener);
        // プリセット2ボタンクリックリスナーの登録
        mPreset2ButtonClickListener = new OnPresetButtonClickListener(mHandler, ViewConstants.BUTTON_PRESET_2);
        mPresetControlView.setOnPreset2ButtonClickListener(mPreset2ButtonClickListener);
        // プリセット3ボタンクリックリスナーの登録
        mPreset3ButtonClickListener = new OnPresetButtonClickListener(mHandler, ViewConstants.BUTTON_PRESET_3);
        mPresetControlView.setOnPreset3ButtonClickListener(mPreset3ButtonClickListener);
        // プリセット4ボタンクリックリスナーの登録
        mPreset4ButtonClickListener = new OnPresetButtonClickListener(mHandler, ViewConstants.BUTTON_PRESET_4);
        mPresetControlView.setOnPreset4ButtonClickListener(mPreset4ButtonClickListener);
        // プリセット5ボタンクリックリスナーの登録
        mPreset5ButtonClickListener = new OnPresetButtonClickListener(mHandler, ViewConstants.BUTTON_PRESET_5);
        mPresetControlView.setOnPreset5ButtonClickListener(mPreset5ButtonClickListener);
        // 登録ボタンクリックリスナーの登録
        mRegistButtonClickListener = new OnPresetButtonClickListener(mHandler, ViewConstants.BUTTON_REGIST);
        mPresetControlView.setOnRegistButtonClickListener(mRegistButtonClickListener);

        baseLayer.addView(mPresetControlView, createParam(WC, WC));

        // Sensor lock and the motion home button each have their own listener type, with no button
        // constant.
        mMotionPanTiltControlView = new MotionPanTiltControlView(getApplicationContext());
        // センサーロックボタンクリックリスナーの登録
        mSensorLockButtonClickListener = new OnSensorLockButtonListener(mHandler);
        mMotionPanTiltControlView.setOnSensorLockButtonListener(mSensorLockButtonClickListener);
        // モーションパンチルトホームボタンクリックリスナーの登録
        mMotionPTHomeButtonClickListener = new OnMotionPTHomeButtonClickListener(mHandler);
        mMotionPanTiltControlView.setOnMotionPTHomeButtonListener(mMotionPTHomeButtonClickListener);

        baseLayer.addView(mMotionPanTiltControlView, createParam(WC, WC));

        // Added last with fill-parent size, so it fills the space the controls above leave.
        mMonitorView = new MonitorView(getApplicationContext());
        // タッチリスナーの登録
        mMonitorViewTouchListener = new OnMonitorViewTouchListener(mHandler);
        mMonitorView.setOnMonitorViewTouchListener(mMonitorViewTouchListener);

        baseLayer.addView(mMonitorView, createParam(FP, FP));

        // The root becomes the whole screen only here, after every child and listener is in place.
        this.setContentView(baseLayer);
	}

	/**
	 * LinearLayout params are used because every parent in this screen is a LinearLayout.
	 */
	private LinearLayout.LayoutParams createParam(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}

	@Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    	// Manager listeners are added each time the activity resumes, before the camera connection
    	// is requested.
    	mManager.addOnCameraStatusChangedListener(mCameraStatusListener);
    	mManager.addOnPanTiltSpeedChangedListener(mSpeedChangedListener);
    	mManager.addOnPTZStatusChangedListener(mPTZStatusListener);
    	mManager.addOnPresetStatusChangedListener(mPresetStateListener);
    	mManager.addOnLockStatusChangedListener(mLockStatusListener);
    	mManager.addOnPanTiltSensorOrientationChangedListener(mPanTiltSensorOrientationListener);
        // The client is initialised before bindService, so it is ready when onServiceConnected
        // later calls setTarget on it.
        mHttpControl.init();
        // BIND_AUTO_CREATE starts the service if it is not already running; onServiceConnected
        // runs once the binding is made.
        bindService(new Intent(getApplicationContext(), CameraService1.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The manager's values are read while it still holds the camera, before clearCamera below.
        mSavedPanTiltSpeed = mManager.getPanTiltSpeed();
        mSavedZoomSpeed = mManager.getZoomSpeed();
        mSavedMotionPanTiltMode = mManager.getMotionPanTiltMode();
        // The manager drops its Camera first, then the binding made in onResume is released, and
        // the HTTP client behind the camera is deinitialised last.
        mManager.clearCamera();
        unbindService(mServiceConnection);
        mHttpControl.deinit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Only the default view state is written to outState; the values saved in onPause stay in
     * fields and are not kept in the Bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
