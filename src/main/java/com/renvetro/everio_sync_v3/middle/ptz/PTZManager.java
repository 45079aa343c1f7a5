package com.renvetro.everio_sync_v3.middle.ptz;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZCamera;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZControllerAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZControllerAdapterImpl;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZPresetAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZPresetAdapterImpl;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZStatusAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZStatusAdapterImpl;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModelImpl;
import com.renvetro.everio_sync_v3.middle.ptz.monitor.PTZMonitor;
import com.renvetro.everio_sync_v3.middle.ptz.monitor.PTZMonitorImpl;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.CameraStatusNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.CameraStatusNotifier;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.DISStatusNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.DISStatusNotifier;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.FFZAreaVisiblityNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.FFZAreaVisiblityNotifier;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.LockStatusNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.LockStatusNotifier;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PTZStatusNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PTZStatusNotifier;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PanTiltSensorOrientationNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PanTiltSensorOrientationNotifier;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PanTiltSpeedNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PanTiltSpeedNotifier;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PresetStatusNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PresetStatusNotifier;
import com.renvetro.everio_sync_v3.middle.ptz.sensor.PTZSensor;
import com.renvetro.everio_sync_v3.middle.ptz.sensor.Sensable;
import com.renvetro.everio_sync_v3.middle.ptz.sensor.SensorAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.state.IdleState;
import com.renvetro.everio_sync_v3.middle.ptz.state.MotionPanTiltState;
import com.renvetro.everio_sync_v3.middle.ptz.state.MotionPanTiltZoomJudgeState;
import com.renvetro.everio_sync_v3.middle.ptz.state.PTZState;
import com.renvetro.everio_sync_v3.middle.ptz.view.ViewConstants;

/***
 * PTZManager provides some functions to control Pan Tilt and Zoom.
 * This creates various controller instance according to a camera PTZ features.
 * Changing configurations and some button operation functions are provided.
 */
public class PTZManager implements PTZContext, UIEventHandler {

    private static final boolean D = false;
    private static final String TAG = "PTZManager";
    private static final String THREAD_TAG = "PTZManagerThread";
    public static int count;
    public static final int PANTILT_SPEED_SLOW = 0;
    public static final int PANTILT_SPEED_MIDDLE = 1;
    public static final int PANTILT_SPEED_FAST = 2;
    public static final int ZOOM_SPEED_SLOW = 0;
    public static final int ZOOM_SPEED_MIDDLE = 1;
    public static final int ZOOM_SPEED_FAST = 2;
    public static final int IMAGE_STABILIZER_MODE_OFF = 0;
    public static final int IMAGE_STABILIZER_MODE_WEAK = 1;
    public static final int IMAGE_STABILIZER_MODE_MEDIUM = 2;
    public static final int IMAGE_STABILIZER_MODE_STRONG = 3;
    /***
     * PTZManager mode to be initialized with camera's main view control mode.
     * The FFZ function is enabled in this mode.
     */
    public static final int INIT_WITH_MAIN_VIEW_MODE = 1;
    /***
     * PTZManager mode to be initialized with motion control mode. In this mode,
     * you can control camera pan tilt just by shaking and/or hand-twisting your device.
     */
    public static final int INIT_WITH_MOTION_PANTILT_MODE = 2;
    /***
     * PTZManager mode to be initialized with camera's main view control mode with
     * the FFZ function disabled.
     */
    public static final int INIT_WITH_MAIN_VIEW_IN_SINGLE_APP_MODE = 3;
    private PTZState mState = IdleState.getState();
    private HandlerThread mManagerThread;
    private Handler mManagerHandler;
    private PTZCamera mCamera;
    private PTZControllerAdapter mControllerAdapter;
    private PTZPresetAdapter mPTZPresetAdapter;
    private PTZStatusAdapter mPTZStatusAdapter;
    private boolean mIsPresetRegistMode;
    private final PanTiltSpeedNotifiable mPanTiltSpeedNotifier;
    private final PresetStatusNotifiable mPresetStatusNotifier;
    private final CameraStatusNotifiable mCameraStatusNotifier;
    private final PTZStatusNotifiable mPTZStatusNotifier;
    private final LockStatusNotifiable mLockStatusNotifier;
    private final PanTiltSensorOrientationNotifiable
            mPanTiltSensorOrientationNotifier;
    private final FFZAreaVisiblityNotifiable mFFZAreaVisiblityNotifier;
    private PTZStatusNotifiable mPTZStatusOneTimeNotifier;
    private PTZMonitor mPTZMonitor;
    private final PTZModel mPTZModel;

    //Sensor implementation
    private Sensable mSensor;
    private SensorAdapter mSensorAdapter;
    /**
     * This is volatile so a lock change made on one thread is seen by the orientation callback
     * without locking. It starts true, so sensor input is ignored until the sensor is explicitly
     * unlocked.
     */
    private volatile boolean mSensorLock = true;
    private final DISStatusNotifiable mDISStatusNotifier;
    private final boolean mIsInitializedWithMotionPanTiltMode;

    private boolean mPanOutOfRange;
    private boolean mTiltOutOfRange;

    /***
     * OnSensorCheckListener is a listener interface to get sensor interface availability.
     */
    public interface OnSensorCheckListener {
        /***
         * A callback listener interface to notify sensor availability of the phone.
         *
         * @param available Sensor availability.
         */
        void onSensorChecked(boolean available);
    }

    /***
     * OnCameraStatusChangedListener is a listener interface to get a camera status.
     * If a controllable camera is connected and ready, onCameraStatusChanged will be called
     * with true parameter.
     */
    public interface OnCameraStatusChangedListener {
        /***
         * A callback to notify camera controllable status to application.
         * This will be called when controllable camera becomes connectable or
         * not connectable by a situation.
         *
         * @param controllable
         *              Controllable status.
         */
        void onCameraStatusChanged(boolean controllable);
    }

    /***
     * OnPresetStatusChangedListener is a listener interface to get whether the preset
     * registration mode status. If a user needs to be indicated the UI is currently
     * in the preset registration mode, such a change of the preset button should be
     * done in response to this callback.
     */
    public interface OnPresetStatusChangedListener {
        /***
         * A callback indication interface to notify a preset special mode to application.
         *
         * @param registering
         *             Preset registering status.
         */
        void onPresetStatusChanged(boolean registering);
    }

    /***
     * OnPanTiltSpeedChangedListener is a listener interface to get whether the pan tilt
     * speed has be changed or not.
     */
    public interface OnPanTiltSpeedChangedListener {
        /***
         * A callback notification interface to notify pan tilt speed change to application.
         *
         * @param speed
         *          Current pan tilt speed. This value will be PANTILT_SPEED_SLOW(0),
         *          PANTILT_SPEED_MIDDLE(1) or PANTILT_SPEED_FAST(2).
         */
        void onPanTiltSpeedChanged(int speed);
    }

    /***
     * OnDISObtainedListener is a listener interface to get a camera's digital image
     * stabilizer setting status.
     */
    public interface OnDISObtainedListener {
        /***
         * A callback notification interface to notify digital image stabilizer settings of
         * a camera.
         *
         * @param mode
         *          Digital image stabilizer mode of a camera.
         */
        void onDISObtained(int mode);
    }

    /***
     * OnPTZStatusChangedListener is a listener interface to get the camera's current
     * pan tilt and zoom value during current PTZManager instance lifetime.
     */
    public interface OnPTZStatusChangedListener {
        /***
         * A callback notification interface to notify PTZ values of a camera.
         *
         * @param pan
         *          Pan value of a camera.
         * @param tilt
         *          Tilt value of a camera.
         * @param deciZoom
         *          DeciZoom value of a camera's zoom lens.
         */
        void onPTZStatusChanged(int pan, int tilt, int deciZoom);
    }

    /***
     * OnLockStatusChangedListener is a listener interface to get whether the sensor lock
     * status has been changed or not.
     */
    public interface OnLockStatusChangedListener {
        /***
         * A callback notification interface to notify sensor lock change to application.
         *
         * @param locked
         *          Current sensor lock status. If a sensor is controlling a camera, this
         *          value will be false.
         *          If this value is true, it means that a sensor input is being ignored.
         */
        void onLockStatusChanged(boolean locked);
    }

    /***
     * OnPanTiltSensorOrientationChangedListener is a listener interface to get the current
     * Pan Tilt values from a sensor. This is useful for some View implementation which
     * requires current pan tilt status.
     */
    public interface OnPanTiltSensorOrientationChangedListener {
        /***
         * A callback notification interface to get current pan tilt values from a sensor
         * value. If the home position is invoked, this callback will be called with
         * both values 0.
         *
         * @param pan
         *          Pan value calculated from a sensor.
         * @param tilt
         *          Tilt value calculated from a sensor.
         */
        void onPanTiltSensorOrientationChanged(int pan, int tilt);
    }

    /***
     * OnFFZAreaVisiblityChangedListener is a listener interface to get whether the FFZ area
     * visibility has been changed or not.
     */
    public interface OnFFZAreaVisiblityChangedListener {
        /***
         * A callback notification interface to notify FFZ status change to application.
         *
         * @param appearance
         *          Current FFZ area visibility status.
         */
        void onFFZAreaVisiblityChanged(boolean appearance);
    }

    private final OnPTZStatusChangedListener mPTZStatusOneTimeListener
            = new OnPTZStatusChangedListener() {
        @Override
        public void onPTZStatusChanged(int pan, int tilt, int deciZoom) {
            /***
             * In order to keep our data accurate, this will update PTZModel's pan tilt zoom,
             * if the PTZManager is in the motion pan tilt mode, the sensor orientation
             * listeners are also notified of these values.
             */
            mPTZModel.setPanTiltZoom(pan, tilt, deciZoom);
            // In motion mode the sensor orientation view is moved to the camera's real position,
            // so it does not keep showing a stale position.
            if (mIsInitializedWithMotionPanTiltMode) {
                mPanTiltSensorOrientationNotifier.notify(pan, tilt);
            }
            printCurrentPanTiltZoom();
        }
    };

    private final OnPTZStatusChangedListener mPTZStatusForFFZListener
            = new OnPTZStatusChangedListener() {
        @Override
        public void onPTZStatusChanged(int pan, int tilt, int deciZoom) {
            /***
             * FFZ area visibility handling code. The FFZ area is shown only while
             * DeciZoom is not above the minimum DeciZoom value; otherwise it is hidden.
             */
            if (mPTZModel != null && true == mPTZModel.isFFZExectable()) {
                // The FFZ area is shown only at the minimum zoom. With a minimum of 10, a deciZoom
                // of 10 shows it and 11 hides it. When FFZ is not executable, visibility is left
                // as it was.
                if (deciZoom > mPTZModel.getDeciZoomMin()) {
                    mPTZModel.setFFZAreaVisiblity(false);
                } else {
                    mPTZModel.setFFZAreaVisiblity(true);
                }
            }
        }
    };

    private OnSensorCheckListener mOnSensorCheckListener;
    private OnDISObtainedListener mDISListener = new OnDISObtainedListener() {
        @Override
        public void onDISObtained(int mode) {
            if (mPTZModel != null) {
                // This must run before setDIS, because it reads the previous mode through getDIS.
                // If the order were swapped, the old and new modes would always be equal and the
                // zoom limit would never change.
                updateZoomByDISStatusChange(mode, mPTZModel.getDIS());
                mPTZModel.setDIS(mode);
            }
        }
    };

    /**
     * This adjusts the zoom limit only for a mechanical controller whose reported maximum is 160.
     * Entering mode 3 lowers the maximum to 100, and leaving mode 3 restores 160. A change between
     * two other modes does nothing.
     */
    private void updateZoomByDISStatusChange(int mode_new, int mode_old) {
        if (true == mPTZModel.isMechaControllerEnabled() && 160 == mPTZModel.getDeciZoomMaxByHello()) {
            // Others to DIS mode 3
            if (mode_new == 3 && mode_old != 3) {
                mPTZModel.setDeciZoomMax(100);
                if (mPTZMonitor!=null) {
                    int[] newPtz = mPTZMonitor.getLatestPTZ();
                    // The latest camera values are written back after the limit changes, so the
                    // model's zoom is re-set against the new maximum.
                    mPTZModel.setPanTiltZoom(newPtz[0], newPtz[1], newPtz[2]);
                }
            } else if (mode_old == 3 && mode_new != 3) {
                mPTZModel.setDeciZoomMax(160);
                if (mPTZMonitor!=null) {
                    int[] newPtz = mPTZMonitor.getLatestPTZ();
                    mPTZModel.setPanTiltZoom(newPtz[0], newPtz[1], newPtz[2]);
                }
            }
        }

    }

    private final Sensable.OnOrientationChangedListener mOrientationChangedListener
            = new Sensable.OnOrientationChangedListener() {
        @Override
        public void onOrientationChanged(int azimuth, int pitch, int roll) {
            /***
             * When an orientation change callback is called and a sensor has not been
             * locked, the sensor values should be converted into Pan Tilt, then if
             * a camera is not busy, a PTZ command should be sent to the camera.
             * In order to prevent over run range, checking delivered azimuth and
             * calculated tilt should be done before sending the PTZ command.
             */
            if (true == isMotionSensorLocked()
                    || mControllerAdapter == null
                    || mSensorAdapter == null) {
                return;
            }
            // Sensor input is ignored completely while the judge state is active, so it cannot
            // compete with the pan, tilt and zoom handling of that state.
            if (mState == MotionPanTiltZoomJudgeState.getState()) {
                return;
            }

            boolean isPanInRange = false;
            boolean isTiltInRange = false;

            int pan = mSensorAdapter.getPanFromAzimuth(azimuth);
            // Pan handling has three cases. A reading inside the motion range is applied and
            // clears the latch. The first reading outside the range clamps pan to the nearer bound
            // and sets the latch. Later out-of-range readings are ignored until pan comes back
            // inside. For example, with a range of -170 to 170, a reading of 180 sets pan to 170
            // and sends it once. A following 185 changes nothing, and 160 is applied again.
            if (mPTZModel.getMotionPanMin() <= pan && pan <= mPTZModel.getMotionPanMax()) {
                mPTZModel.setPan(pan);
                mPanOutOfRange = false;
                isPanInRange = true;
            } else if (true == mPanOutOfRange) {
                // DO NOTHING
            } else {
                // Only one of these branches can match, because the outer check has already ruled
                // out the in-range case.
                if (pan < mPTZModel.getMotionPanMin()) {
                    mPTZModel.setPan(mPTZModel.getMotionPanMin());
                } else if (mPTZModel.getMotionPanMax() < pan) {
                    mPTZModel.setPan(mPTZModel.getMotionPanMax());
                }
                mPanOutOfRange = true;
                // The first clamped reading counts as in range, so the camera is driven to the
                // bound once. Readings after that leave isPanInRange false, which suppresses the
                // command.
                isPanInRange = true;
            }

            int tilt = mSensorAdapter.getTilt(pitch, roll);
            // Tilt follows the same three-case rule as pan, with its own latch, so the two axes
            // are clamped independently.
            if (mPTZModel.getMotionTiltMin() <= tilt && tilt <= mPTZModel.getMotionTiltMax()) {
                mPTZModel.setTilt(tilt);
                mTiltOutOfRange = false;
                isTiltInRange = true;
            } else if (true == mTiltOutOfRange) {
                // DO NOTHING
            } else {
                if (tilt < mPTZModel.getMotionTiltMin()) {
                    mPTZModel.setTilt(mPTZModel.getMotionTiltMin());
                } else if (mPTZModel.getMotionTiltMax() < tilt) {
                    mPTZModel.setTilt(mPTZModel.getMotionTiltMax());
                }
                mTiltOutOfRange = true;
                isTiltInRange = true;
            }

            // A command goes out only when both axes produced a usable value this time. While
            // either axis stays latched out of range, the camera is not moved at all, even if the
            // other axis changed.
            if (true == isPanInRange && true == isTiltInRange) {
                // When the camera is busy this reading is not sent, but the model keeps the new
                // value. The next reading sent after the camera is free carries the latest pan and
                // tilt.
                if (!mPTZModel.isBusy()) {
                    mManagerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_MOTION_PAN_TILT);
                        }
                    });
                }
                // Listeners are told the model's pan and tilt even when no command was posted
                // because the camera was busy.
                int[] ptrel = mPTZModel.getPanTilt();
                mPanTiltSensorOrientationNotifier.notify(ptrel[0], ptrel[1]);
            }
        }
    };

    /***
     * Constructor of PTZManager, with default INIT_WITH_MAIN_VIEW_MODE value.
     *
     * @param context
     *     A context instance to be used to get an phone usable sensor.
     */
    public PTZManager(Context context) {
        this(context, INIT_WITH_MAIN_VIEW_MODE);
    }

    /***
     * Constructor of PTZManager with mode specification.
     *
     * @param context
     *      A context instance to be used to get an phone usable sensor.
     * @param mode
     *      PTZManager mode to be one of following values.
     *       INIT_WITH_MAIN_VIEW_MODE, INIT_WITH_MOTION_PANTILT_MODE or
     *       INIT_WITH_MAIN_VIEW_IN_SINGLE_APP_MODE.
     */
    public PTZManager(Context context, int mode) {
        this(context, mode, null);
    }

    /***
     * Constructor of PTZManager with mode specification, using OnSensorCheckListener
     * callback interface.
     *
     * @param context
     *      A context instance to be used to get an phone usable sensor.
     * @param mode
     *      PTZManager mode to be one of following values.
     *       INIT_WITH_MAIN_VIEW_MODE, INIT_WITH_MOTION_PANTILT_MODE or
     *       INIT_WITH_MAIN_VIEW_IN_SINGLE_APP_MODE.
     * @param listener
     *      An OnSensorCheckListener instance to be notified whether the device can
     *      be used as sensor view controller.
     */
    public PTZManager(Context context, int mode, OnSensorCheckListener listener) {
        // This counts every construction. Nothing in this class decrements it.
        count++;
        mIsPresetRegistMode = false;

        mPanTiltSpeedNotifier = new PanTiltSpeedNotifier();
        mPresetStatusNotifier = new PresetStatusNotifier();
        mCameraStatusNotifier = new CameraStatusNotifier();
        mPTZStatusNotifier = new PTZStatusNotifier();
        // The FFZ visibility listener is registered here, so it belongs to the notifier for the
        // whole life of this manager, independent of application listeners.
        mPTZStatusNotifier.addListener(mPTZStatusForFFZListener);
        mLockStatusNotifier = new LockStatusNotifier();
        mPanTiltSensorOrientationNotifier = new PanTiltSensorOrientationNotifier();
        mFFZAreaVisiblityNotifier = new FFZAreaVisiblityNotifier();
        // A second PTZ notifier is kept apart from the public one, so the model update and
        // motion-mode sync are not mixed with application listeners.
        mPTZStatusOneTimeNotifier = new PTZStatusNotifier();
        mPTZStatusOneTimeNotifier.addListener(mPTZStatusOneTimeListener);
        mPTZModel = new PTZModelImpl();
        mPTZModel.setPanTiltSpeedNotifier(mPanTiltSpeedNotifier);
        mPTZModel.setFFZAreaVisiblityNotifier(mFFZAreaVisiblityNotifier);
        mPTZModel.setCameraStatusNotifier(mCameraStatusNotifier);
        mDISStatusNotifier = new DISStatusNotifier();
        mDISStatusNotifier.addListener(mDISListener);

        mSensor = new PTZSensor(context);
        // The sensor is initialised and released only to test it. Because of short-circuiting,
        // init is skipped when the sensor is unavailable, and deinit is skipped when init fails.
        // Any of those outcomes reports false.
        boolean avail = mSensor.isAvailable()
                && mSensor.init()
                && true == mSensor.deinit();

        // The listener is called synchronously, before the mode is applied, and the reference is
        // then dropped so this manager does not keep it.
        if (listener != null) {
            mOnSensorCheckListener = listener;
            mOnSensorCheckListener.onSensorChecked(avail);
            mOnSensorCheckListener = null;
        }

        if (INIT_WITH_MAIN_VIEW_MODE == mode) {
            mIsInitializedWithMotionPanTiltMode = false;
            mPTZModel.setFFZEnabled(true);
            changeState(IdleState.getState());
        } else if (INIT_WITH_MAIN_VIEW_IN_SINGLE_APP_MODE == mode) {
            mIsInitializedWithMotionPanTiltMode = false;
            mPTZModel.setFFZEnabled(false);
            changeState(IdleState.getState());
        } else if (INIT_WITH_MOTION_PANTILT_MODE == mode) {
            mIsInitializedWithMotionPanTiltMode = true;
            // The sensor is initialised again because the availability check above released it.
            if (true == mSensor.init()) {
                // The sensor starts locked, so the camera does not move until the user unlocks it.
                // No listener can be registered yet, so setCamera repeats this notification.
                lockSensor();
                mSensor.setOnOrientationChangedListener(mOrientationChangedListener);

                // The adapter is created before activate, so callbacks that arrive right after
                // activation already see it.
                mSensorAdapter = new SensorAdapter();
                mSensorAdapter.setTiltOffset(-45);
                mSensor.activate();
            }
            // This does nothing if init succeeded above. If init failed, it retries init and
            // activation without creating a SensorAdapter, so orientation callbacks then return
            // early.
            doEnterMotionPanTiltMode();
            changeState(MotionPanTiltState.getState());
        } else {
            mIsInitializedWithMotionPanTiltMode = false;
            changeState(IdleState.getState());
        }

        mPanOutOfRange = false;
        mTiltOutOfRange = false;
    }

    /***
     * Gets controller capability of the camera.
     *
     * @return Camera's controller capability: 0 none, 1 mechanical, 2 digital.
     */
    @Override
    public int getPanTiltControlType() {
        if (null == mControllerAdapter) {
            return 0;
        }

        // Mechanical is checked first, so a camera with both controller types reports 1.
        if (true == mControllerAdapter.hasMechaController()) {
            return 1;
        }

        if (true == mControllerAdapter.hasDigitalController()) {
            return 2;
        }

        return 0;
    }

    /***
     * Changes PTZState. PTZ status in this class is default to IdleState.
     */
    @Override
    public void changeState(PTZState state) {
        // States are shared singletons, so switching only swaps the reference, and no per-manager
        // state is kept in them.
        mState = state;
    }

    /***
     * Sends HOME Pan-Tilt-Zoom command to a connected camera.
     * Check to make sure a camera is ready, isPanTiltControllable method of
     * this manager should be called before calling this method.
     */
    @Override
    public void doHomePosition() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no controller, only the motion-mode orientation reset is sent.
                if (null != mControllerAdapter) {
                    mControllerAdapter.execCommand(22);
                }
                if (mIsInitializedWithMotionPanTiltMode) {
                    mPanTiltSensorOrientationNotifier.notify(0, 0);
                }
            }
        });
    }

    /***
     * Sends Preset Invocation command for a specified index of camera internal
     * preset.
     * Check to make sure a camera is ready, isPanTiltControllable method of
     * this manager should be called before calling this method.
     *
     * @param index
     *     Preset index value whose range should be 0 to 3.
     */
    @Override
    public void doRecallPreset(final int index) {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                int[] ptz = mPTZPresetAdapter.getPTZ(index);

                // A preset array shorter than the adapter's expected length is ignored, and
                // nothing is sent.
                if (ptz.length < mPTZPresetAdapter.getValuesLength()) {
                    return;
                }

                // Only slots whose validity entry equals the adapter's valid constant are
                // recalled. Empty or unregistered slots do nothing.
                if (ptz[mPTZPresetAdapter.getValidIndexInValues()]
                        == mPTZPresetAdapter.getValidConstant()) {
                    int pan = ptz[mPTZPresetAdapter.getPanIndexInValues()];
                    int tilt = ptz[mPTZPresetAdapter.getTiltIndexInValues()];
                    int deciZoom = ptz[mPTZPresetAdapter.getDeciZoomIndexInValues()];
                    mPTZModel.setPresetPanTiltZoom(pan, tilt, deciZoom);

                    if (null != mControllerAdapter) {
                        // A mechanical controller gets pan and tilt, then zoom, as two commands in
                        // that order. A digital controller gets one combined command. Mechanical
                        // is checked first.
                        if (true == mControllerAdapter.hasMechaController()) {
                            mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_RECALL_PRESET_PAN_TILT_POSITION);
                            mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_RECALL_PRESET_ZOOM_POSITION);
                        } else if (true == mControllerAdapter.hasDigitalController()) {
                            mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_RECALL_PRESET);
                        }
                    }
                }
            }
        });
    }

    /***
     * Regists Pan-Tilt-Zoom position to specified preset-index.
     * Check to make sure a camera is ready, isPanTiltControllable method of
     * this manager should be called before calling this method.
     *
     * @param index
     *     Preset index to be registered.
     */
    @Override
    public void doRegistPreset(final int index) {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                int[] latest;
                // The monitor's latest camera values are preferred over the model, because the
                // model may lag behind the camera.
                if (null != mPTZMonitor) {
                    latest = mPTZMonitor.getLatestPTZ();
                } else {
                    latest = mPTZModel.getPanTiltZoom();
                }
                // The model is updated only when the adapter accepts the preset. On failure, both
                // the preset and the model stay unchanged.
                if (true == mPTZPresetAdapter.setPTZ(index, latest[0], latest[1], latest[2])) {
                    mPTZModel.setPanTiltZoom(latest[0], latest[1], latest[2]);
                }
            }
        });
    }

    /***
     * Notifies preset mode status to application.
     */
    @Override
    public void doNotifyPresetStateChange(final boolean registStatus) {
        // Before setCamera, or after clearCamera, the notification is dropped without error.
        if (null != mManagerHandler) {
            mManagerHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPresetStatusNotifier.notify(registStatus);
                }
            });
        }
    }

    /***
     * Gets preset registration status to recognize the mode is under preset
     * registering.
     *
     * @return True, if preset registration status. False, otherwise.
     */
    @Override
    public boolean doGetPresetRegistStatus() {
        return isPresetRegistStatus();
    }

    /***
     * Sets preset registration status to inform application its status.
     */
    @Override
    public void doSetPresetRegistStatus(boolean registStatus) {
        setPresetRegistStatus(registStatus);
    }

    /***
     * Short Pan Right. 1 step shift of horizontal direction.
     */
    @Override
    public void doShortPanRight() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The model is refreshed from the monitor before each start or step command, so
                // the move is computed from the camera's current position. Stop and fast commands
                // skip this.
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_SHORT_PAN_RIGHT);
            }
        });
    }

    /***
     * Short Pan Left. 1 step shift of horizontal direction.
     */
    @Override
    public void doShortPanLeft() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_SHORT_PAN_LEFT);
            }
        });
    }

    /***
     * Short Tilt Up. 1 step shift of vertical direction.
     */
    @Override
    public void doShortTiltUp() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_SHORT_TILT_UP);
            }
        });
    }

    /***
     * Short Tilt Down. 1 step shift of vertical direction.
     */
    @Override
    public void doShortTiltDown() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_SHORT_TILT_DOWN);
            }
        });
    }

    /***
     * Long Pan Right. continuous shift of horizontal direction.
     */
    @Override
    public void doStartLongPanRight() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_START_LONG_PAN_RIGHT);
            }
        });
    }

    /***
     * Long Pan Right end. Stop continuous shift of horizontal direction.
     */
    @Override
    public void doStopLongPanRight() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_STOP_LONG_PAN_OR_TILT);
            }
        });
    }

    /***
     * Long Pan Left. continuous shift of horizontal direction.
     */
    @Override
    public void doStartLongPanLeft() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_START_LONG_PAN_LEFT);
            }
        });
    }

    /***
     * Long Pan Left end. Stop continuous shift of horizontal direction.
     */
    @Override
    public void doStopLongPanLeft() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_STOP_LONG_PAN_OR_TILT);
            }
        });
    }

    /***
     * Long Tilt Up. continuous shift of vertical direction.
     */
    @Override
    public void doStartLongTiltUp() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_START_LONG_TILT_UP);
            }
        });
    }

    /***
     * Long Tilt Up end. Stop continuous shift of vertical direction.
     */
    @Override
    public void doStopLongTiltUp() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_STOP_LONG_PAN_OR_TILT);
            }
        });
    }

    /***
     * Long Tilt Down. continuous shift of vertical direction.
     */
    @Override
    public void doStartLongTiltDown() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_START_LONG_TILT_DOWN);
            }
        });
    }

    /***
     * Long Tilt Down end. Stop continuous shift of vertical direction.
     */
    @Override
    public void doStopLongTiltDown() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_STOP_LONG_PAN_OR_TILT);
            }
        });
    }

    /***
     * Short Pan Right Fast. 1 step shift of horizontal direction, with higher speed
     * than normal short shift operation.
     */
    @Override
    public void doShortPanRightFast() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_SHORT_PAN_RIGHT_FAST);
            }
        });
    }

    /***
     * Short Pan Left Fast. 1 step shift of horizontal direction, with higher speed
     * than normal short shift operation.
     */
    @Override
    public void doShortPanLeftFast() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_SHORT_PAN_LEFT_FAST);
            }
        });
    }

    /***
     * Short Tele. 1 step shift of zoom direction toward a side of telephoto end.
     */
    @Override
    public void doShortTele() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_SHORT_TELE);
            }
        });
    }

    /***
     * Short Wide. 1 step shift of zoom direction toward a side of wide-angle end.
     */
    @Override
    public void doShortWide() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_SHORT_WIDE);
            }
        });
    }

    private synchronized void printCurrentPanTiltZoom() {
        int[] ptrel = mPTZModel.getPanTiltZoom();
    }

    /***
     * Long Tele. continuous shift of zoom direction toward a side of telephoto end.
     */
    @Override
    public void doStartLongTele() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                int command = mPTZModel.getLongTeleCommand();
                // The digital speed is set from the chosen command before the command runs,
                // because execution reads it.
                mPTZModel.setDigitalTeleBeginSpeedByTeleBeginCommand(command);
                mControllerAdapter.execCommand(command);
            }
        });
    }

    /***
     * Long Tele end. Stop continuous shift of zoom direction toward a side of telephoto end.
     */
    @Override
    public void doStopLongTele() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_END);
            }
        });
    }

    /***
     * Long Wide. continuous shift of zoom direction toward a side of wide-angle end.
     */
    @Override
    public void doStartLongWide() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }
                int command = mPTZModel.getLongWideCommand();
                mPTZModel.setDigitalWideBeginSpeedByWideBeginCommand(command);
                mControllerAdapter.execCommand(command);
            }
        });
    }

    /***
     * Long Wide end. Stop continuous shift of zoom direction toward a side of wide-angle end.
     */
    @Override
    public void doStopLongWide() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_END);
            }
        });
    }

    /***
     * Pauses or resumes changing the camera's pan tilt in response
     * to a device's sensor change.
     * A sensor should be initialized before this method can be called.
     */
    @Override
    public void doToggleSensorLockMode() {
        // The toggle does nothing until the sensor has been initialised.
        if (!mSensor.isInitialized()) {
            return;
        }
        // When unlocking, the adapter is given the model's current pan along with the new azimuth
        // base. Locking only sets the flag.
        if (true == isMotionSensorLocked()) {
            if (mSensorAdapter!= null) {
                mSensorAdapter.latchAzimuthBaseWithPanOffset(mPTZModel.getPan());
            }
            unlockSensor();
        } else {
            lockSensor();
        }
    }

    @Override
    public void doEnterMotionPanTiltMode() {
        // Initialisation happens only once. The result of init is not checked, so activation is
        // attempted even if init fails.
        if (!mSensor.isInitialized()) {
            mSensor.init();
            mSensor.setOnOrientationChangedListener(mOrientationChangedListener);
            mSensor.activate();
        }
    }

    @Override
    public void doExitMotionPanTiltMode() {
        // Deactivation happens only when the sensor is active, but deinit runs every time.
        if (mSensor.isActive()) {
            mSensor.deactivate();
        }
        mSensor.deinit();
    }

    private void lockSensor() {
        mSensorLock = true;
        mLockStatusNotifier.notify(true);
    }

    private void unlockSensor() {
        mSensorLock = false;
        mLockStatusNotifier.notify(false);
    }

    /***
     * Gets sensor orientation translation lock status.
     * @return True, if a sensor is locked now.
     *         False, otherwise.
     */
    @Override
    public boolean isMotionSensorLocked() {
        return mSensorLock;
    }

    /***
     * Motion pan tilt home position. This latches current device's attitude as
     * the new home position. If the sensor is locked, the camera is also moved
     * to the new pan tilt position.
     */
    @Override
    public void doMotionPTHomePosition() {
        if (null != mSensorAdapter && null != mSensor) {
            // The tilt axis is chosen again before the new base is latched, so a change in how the
            // device is held is taken into account.
            mSensorAdapter.setOrientationAxisForTiltControl(mSensor.shouldUsePitchAsTilt());
        }

        if (null != mSensorAdapter) {
            mSensorAdapter.latchAzimuthBase();
            // The camera is moved to pan 0 only while the sensor is locked. When unlocked, the
            // next orientation reading drives it from the new base.
            if (true == isMotionSensorLocked()) {
                mManagerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPTZModel.setPan(0);

                        int[] ptrel = mPTZModel.getPanTilt();
                        mControllerAdapter.setPanTiltPosition(ptrel[0], ptrel[1], 6, 4);
                        mPanTiltSensorOrientationNotifier.notify(ptrel[0], ptrel[1]);
                    }
                });
            }
        }
    }

    /***
     * Changes current pan tilt speed to the next value.
     * onPanTiltSpeedChanged method of listener instances will be called
     * as switching the speed to next value.
     */
    @Override
    public void doChangePanTiltSpeed() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                mPTZModel.changeToNextPanTiltSpeed();
            }
        });
    }

    /***
     * Notifies current touch down position to PTZ model in order to store the
     * base status.
     *
     */
    @Override
    public void doActionDownCoords(final int x, final int y) {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                mPTZModel.setTouchBase(x, y);
            }
        });
    }

    /***
     * Notifies touch-moved information to a PTZ model in order to detect whether
     * the touch-move variation is large enough for a camera to respond pan tilt
     * movement or not.
     * If pan or tilt has been changed and the camera is not busy, a digital pan
     * tilt command is sent to the camera.
     *
     */
    @Override
    public void doFlickPanTilt(int x, int y) {
        // The model is updated on the caller's thread, and only the command is posted. With no
        // controller, the touch is ignored completely.
        if (null == mControllerAdapter) {
            return;
        }

        if (null != mPTZMonitor) {
            mPTZMonitor.updatePTZ(mPTZModel);
        }

        boolean isFlicked = false;
        // pan
        int panDeg = mPTZModel.getPanRotationDegreesByTouchX(x);
        // Pan changes only when the touch has moved far enough to give a non-zero degree value.
        // The touch base is reset only then, so small moves add up. For example, pan 170 plus 20
        // with a maximum of 175 gives 190, which is clamped to 175.
        if (0 != panDeg) {
            mPTZModel.setPan(mPTZModel.getPan() + panDeg);
            mPTZModel.setPan(Math.max(mPTZModel.getPan(), mPTZModel.getPanMin()));
            mPTZModel.setPan(Math.min(mPTZModel.getPan(), mPTZModel.getPanMax()));
            mPTZModel.setTouchXBase(x);
            isFlicked = true;
        }
        // tilt
        int tiltDeg = mPTZModel.getTiltRotationDegreesByTouchY(y);
        // Tilt is clamped to the model's full tilt range the same way. Its touch base is likewise
        // reset only when tilt changed.
        if (0 != tiltDeg) {
            mPTZModel.setTilt(mPTZModel.getTilt() + tiltDeg);
            mPTZModel.setTilt(Math.max(mPTZModel.getTilt(), mPTZModel.getTiltMin()));
            mPTZModel.setTilt(Math.min(mPTZModel.getTilt(), mPTZModel.getTiltMax()));
            mPTZModel.setTouchYBase(y);
            isFlicked = true;
        }

        // Some values have been changed, execute command
        if (isFlicked == true && (!mPTZModel.isBusy())) {
            mManagerHandler.post(new Runnable() {
                @Override
                public void run() {
                    mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_FLICK_PAN_TILT);
                    if (mIsInitializedWithMotionPanTiltMode) {
                        mPanTiltSensorOrientationNotifier.notify(mPTZModel.getPan(), mPTZModel.getTilt());
                    }
                }
            });
        }
    }

    /***
     * Free framing zoom. If FFZ is executable and the touched point is inside
     * the FFZ area, a free framing zoom command is sent to the camera.
     *
     */
    @Override
    public void doFreeFramingZoom(final int x, final int y) {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mPTZModel.isFFZExectable()) {
                    return;
                }

                if (null != mPTZMonitor) {
                    mPTZMonitor.updatePTZ(mPTZModel);
                }

                // The tap point replaces the touch base. If it cannot be normalised, or falls
                // outside the FFZ area, no zoom is sent.
                mPTZModel.setTouchBase(x, y);
                if (!mPTZModel.calculateNormalizedTouchBase()) {
                    return;
                }

                if (true == mPTZModel.isTouchPointsInFFZArea()) {
                    mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_FREE_FRAMING_ZOOM);
                }
            }
        });
    }

    /***
     * Notifies a command to notify current light param
     * to adapter.
     */
    @Override
    public void doChangeLight() {
        mManagerHandler.post(new Runnable() {
            @Override
            public void run() {
                mControllerAdapter.execCommand(PTZControllerAdapter.COMMAND_CHANGE_LIGHT);
            }
        });
    }

    /**
     * Check if FFZ function enabled
     */

    @Override
    public boolean isFFZEnabled() {
        return mPTZModel.isFFZEnabled();
    }

    /***
     * Sets camera instance to be controlled.
     * This method must be called before using this manager to control camera's
     * PTZ values.
     *
     * @param camera
     *     PTZCamera to be controlled.
     */
    public synchronized void setCamera(PTZCamera camera) {
        // A second call is ignored while a handler exists. To switch cameras, clearCamera must be
        // called first.
        if (null != mManagerHandler) {
            return;
        }

        // The lock state is re-notified here because the constructor notified it before any
        // listener could be added.
        if (mIsInitializedWithMotionPanTiltMode) {

            doEnterMotionPanTiltMode();
            mLockStatusNotifier.notify(isMotionSensorLocked());
            changeState(MotionPanTiltState.getState());
        } else {
            changeState(IdleState.getState());
        }
        // The handler thread is created before anything below that may post work. Every do* method
        // that posts without a null check depends on this having run.
        mManagerThread = new HandlerThread(THREAD_TAG);
        mManagerThread.start();
        mManagerHandler = new Handler(mManagerThread.getLooper());
        mPTZModel.setTouchBase(0, 0);

        mTiltOutOfRange = false;
        mPanOutOfRange = false;

        setPresetRegistStatus(false);
        mPresetStatusNotifier.notify(false);

        mCamera = camera;
        int[] monitor = mCamera.getMonitorInfo();
        // Monitor geometry is used only when exactly four values come back. Otherwise the model
        // keeps its earlier rectangle.
        if (monitor.length == 4) {
            mPTZModel.setMonitorRect(monitor[0], monitor[1], monitor[2], monitor[3]);
        }

        mPTZStatusAdapter = new PTZStatusAdapterImpl(mCamera);
        mPTZPresetAdapter = new PTZPresetAdapterImpl(mCamera);
        mControllerAdapter = new PTZControllerAdapterImpl(mCamera, mPTZModel, mPTZStatusAdapter);
        int[] capacity = {};

        // If the controller is not available, no limits are set, no monitor is started and no
        // camera status is sent.
        if (null != mControllerAdapter && true == mControllerAdapter.available()) {
            capacity = mControllerAdapter.getCapacity();
            // Capacity order is pan max, pan min, tilt max, tilt min, deciZoom max, deciZoom min.
            // With fewer than six values, pan and tilt ranges collapse to 0 and zoom is fixed at
            // 10, with minimum equal to maximum.
            if (capacity.length >= 6) {
                mPTZModel.setPanMax(capacity[0]);
                mPTZModel.setPanMin(capacity[1]);
                mPTZModel.setTiltMax(capacity[2]);
                mPTZModel.setTiltMin(capacity[3]);
                mPTZModel.setDeciZoomMax(capacity[4]);
                // The reported maximum is kept separately, so the zoom limit can be restored after
                // a stabilizer mode change has lowered it.
                mPTZModel.setDeciZoomMaxByHello(capacity[4]);
                mPTZModel.setDeciZoomMin(capacity[5]);
            } else {
                mPTZModel.setPanMax(0);
                mPTZModel.setPanMin(0);
                mPTZModel.setTiltMax(0);
                mPTZModel.setTiltMin(0);
                mPTZModel.setDeciZoomMax(10);
                mPTZModel.setDeciZoomMaxByHello(10);
                mPTZModel.setDeciZoomMin(10);
            }

            if (true == mControllerAdapter.hasDigitalController()) {
                mPTZModel.createLimitRectTable();
            }

            if (mPTZStatusAdapter != null) {
                // An earlier monitor is stopped and cut off from its notifiers first, so two
                // monitors never report into the same notifiers.
                if (mPTZMonitor != null) {
                    mPTZMonitor.stopMonitoring();
                    mPTZMonitor.clearNotifiers();
                    mPTZMonitor = null;
                }

                mPTZMonitor = new PTZMonitorImpl(mPTZStatusAdapter);
                // All notifiers are attached before startMonitoring, so the first reported status
                // is not lost.
                mPTZMonitor.setPTZStatusNotifier(mPTZStatusNotifier);
                mPTZMonitor.setOneTimeNotifier(mPTZStatusOneTimeNotifier);
                mPTZMonitor.setDISStatusNotifier(mDISStatusNotifier);
                mPTZMonitor.startMonitoring();
                mControllerAdapter.setMonitor(mPTZMonitor);
            }
            mPTZModel.notifyPanTiltSpeed();
            // Controllable status is pushed here only for mechanical controllers.
            if (true == mControllerAdapter.hasMechaController()) {
                boolean controllable = mPTZModel.isPanTiltControllable();
                mCameraStatusNotifier.notify(controllable);
            }
        }
    }

    /***
     * Clears camera instance after using it.
     * This method must be called after using a camera to let a manager finish internal
     * monitoring operation.
     */
    public synchronized void clearCamera() {
        // Motion mode is exited on every call, even when no camera was set.
        if (mIsInitializedWithMotionPanTiltMode) {
            doExitMotionPanTiltMode();
        }

        if (null != mManagerHandler || null != mManagerThread) {
            // Queued commands are discarded before the looper quits, so none of them run against
            // the adapters cleared below.
            mManagerHandler.removeCallbacksAndMessages(null);
            mManagerThread.quit();
            mManagerHandler.getLooper().getThread().interrupt();
            mManagerHandler = null;
            mManagerThread = null;

            // The monitor is stopped only after the handler is gone, so no posted work can still
            // reach it.
            if (null != mPTZMonitor) {
                mPTZMonitor.stopMonitoring();
                mPTZMonitor.clearNotifiers();
                mPTZMonitor = null;
            }

            setPresetRegistStatus(false);
            mPresetStatusNotifier.notify(false);

            // Listeners are told the camera is no longer controllable before the adapters and
            // model are cleared.
            mCameraStatusNotifier.notify(false);

            mCamera = null;
            mPTZPresetAdapter = null;
            mPTZStatusAdapter = null;
            mControllerAdapter = null;
            // The model is cleared, so limits and positions from this camera do not carry over to
            // the next setCamera.
            mPTZModel.clear();
        }

    }

    /***
     * Gets whether a camera is ready to receive pan/tilt operation commands.
     * To be sure a way to control a camera is enabled,
     * isPanTiltControllable method should be called before sending any control command.
     *
     * @return True if it is now completed a way to control a camera.
     *         False, if no controllable camera is connected.
     */
    public boolean isPanTiltControllable() {
        return mPTZModel.isPanTiltControllable();
    }

    /***
     * Sets pan tilt speed configuration. To get current
     * pan tilt configuration, getPanTiltSpeed method should be called.
     *
     * @param speed
     *      PTZManager.PANTILT_SPEED_SLOW,
     *      PTZManager.PANTILT_SPEED_MIDDLE, or
     *      PTZManager.PANTILT_SPEED_FAST.
     */
    public void setPanTiltSpeed(int speed) {
        mPTZModel.setPanTiltSpeedConfig(speed);
    }

    /***
     * Sets zoom speed configuration. To get current zoom
     * speed configuration, getZoomSpeed method should be called.
     *
     * @param speed
     *      PTZManager.ZOOM_SPEED_SLOW,
     *      PTZManager.ZOOM_SPEED_MIDDLE, or
     *      PTZManager.ZOOM_SPEED_FAST.
     */
    public void setZoomSpeed(int speed) {
        mPTZModel.setZoomSpeedConfig(speed);
    }

    /***
     * Gets whether this manager has been initialized with motion pan tilt mode.
     *
     * @return True, if a pan tilt controller is initialized with motion control.
     *         False, otherwise.
     */
    public boolean getMotionPanTiltMode() {
        return mIsInitializedWithMotionPanTiltMode;
    }

    /***
     * Sets preset registration status and notifies it to the preset status listeners.
     *
     * @param registstatus
     *      True, if the mode is under preset registering. False, otherwise.
     */
    public void setPresetRegistStatus(boolean registstatus) {
        // This notifies synchronously on the caller's thread. doNotifyPresetStateChange instead
        // posts to the manager thread.
        mIsPresetRegistMode = registstatus;
        mPresetStatusNotifier.notify(registstatus);
    }

    /***
     * Gets preset registration status which indicates the mode is under preset
     * registering at present. If the mode is under preset registering, this will
     * be true, otherwise return false.
     *
     * @return True, if preset registration status. False, otherwise.
     */
    public boolean isPresetRegistStatus() {
        return mIsPresetRegistMode;
    }

    /***
     * Gets currently configured zoom speed.
     */
    public int getZoomSpeed() {
        return mPTZModel.getZoomSpeedConfig();
    }

    /***
     * Gets currently configured pan tilt speed.
     */
    public int getPanTiltSpeed() {
        return mPTZModel.getPanTiltSpeedConfig();
    }

    /***
     * Sets image stabilizer mode.
     */
    public void setImageStabilizerMode(int mode) {
        mPTZModel.setImageStabilizerMode(mode);
    }

    /***
     * Gets image stabilizer mode.
     */
    public int getImageStabilizerMode() {
        return mPTZModel.getImageStabilizerMode();
    }

    /***
     * Pan Tilt Button Pressed event trigger implementation.
     */
    @Override
    public void onPanTiltButtonPressed(int btnId) {
        // Every UI event is handed to the current state, which decides which do* method, if any,
        // runs.
        mState.onPanTiltButtonPressed(this, btnId);
    }

    /***
     * Pan Tilt Button Long Pressed event trigger implementation.
     */
    @Override
    public void onPanTiltButtonLongPressed(int btnId) {
        mState.onPanTiltButtonLongPressed(this, btnId);
    }

    /***
     * Pan Tilt Button Released event trigger implementation.
     */
    @Override
    public void onPanTiltButtonReleased(int btnId) {
        mState.onPanTiltButtonReleased(this, btnId);
    }

    /***
     * Zoom Button Pressed event trigger implementation.
     */
    @Override
    public void onZoomButtonPressed(int btnId) {
        mState.onZoomButtonPressed(this, btnId);
    }

    /***
     * Zoom Button Long Pressed event trigger implementation.
     */
    @Override
    public void onZoomButtonLongPressed(int btnId) {
        mState.onZoomButtonLongPressed(this, btnId);
    }

    /***
     * Zoom Button Released event trigger implementation.
     */
    @Override
    public void onZoomButtonReleased(int btnId) {
        mState.onZoomButtonReleased(this, btnId);
    }

    /***
     * Pan Tilt Speed Changes event trigger implementation.
     */
    @Override
    public void onPanTiltSpeedButtonClicked() {
        mState.onPanTiltSpeedButtonClicked(this);
    }

    /***
     * Sensor lock/unlock event trigger implementation.
     */
    @Override
    public void onSensorLockButtonClicked() {
        mState.onSensorLockButtonClicked(this);
    }

    /***
     * Motion pan tilt home on motion pan tilt mode event trigger implementation.
     */
    @Override
    public void onMotionPTHomeButtonClicked() {
        mState.onMotionPTHomeButtonClicked(this);
    }

    /***
     * To cover all PTZ events such as preset and home invocation single click,
     * a universal method onPresetButtonClicked is used in this class.
     * Defined mapping is as follows.
     *
     *         Event       ID
     *         ============+==
     *         Home Button 6
     *         Preset 1    7
     *         Preset 2    8
     *         Preset 3    9
     *         Preset 4   10
     *         Regist     12
     */
    @Override
    public void onPresetButtonClicked(int btnId) {
        // Preset buttons 1 to 4 map to preset indexes 0 to 3. Unrecognised ids are ignored.
        if (btnId == ViewConstants.BUTTON_HOME) {
            mState.onHomeButtonClicked(this);
        } else if (btnId == ViewConstants.BUTTON_PRESET_1) {
            mState.onPresetButtonClicked(this, 0);
        } else if (btnId == ViewConstants.BUTTON_PRESET_2) {
            mState.onPresetButtonClicked(this, 1);
        } else if (btnId == ViewConstants.BUTTON_PRESET_3) {
            mState.onPresetButtonClicked(this, 2);
        } else if (btnId == ViewConstants.BUTTON_PRESET_4) {
            mState.onPresetButtonClicked(this, 3);
        } else if (btnId == ViewConstants.BUTTON_REGIST) {
            mState.onRegistButtonClicked(this);
        }
    }

    /***
     * MonitorView's ActionDown event trigger implementation to be
     * notified of monitor select on the UI view.
     */
    @Override
    public void onMonitorViewTouchActionDown(int x, int y) {
        mState.onMonitorViewTouchActionDown(this, x, y);
    }

    /***
     * MonitorView's ActionMove event trigger implementation to be
     * notified of monitor moved on the UI view.
     */
    @Override
    public void onMonitorViewTouchActionMove(int x, int y) {
        mState.onMonitorViewTouchActionMove(this, x, y);
    }

    /***
     * MonitorView's ActionUp event trigger implementation to be
     * notified of monitor touch-up on the UI view.
     */
    @Override
    public void onMonitorViewTouchActionUp(int x, int y) {
        mState.onMonitorViewTouchActionUp(this, x, y);
    }

    /***
     * MonitorView's DoubleTap event trigger implementation to be
     * notified of double tapped the UI view.
     */
    @Override
    public void onMonitorViewDoubleTapped(int x, int y) {
        mState.onMonitorViewDoubleTapped(this, x, y);
    }

    /***
     * MonitorView's LongPress event trigger implementation to be
     * notified of long pressed the UI view.
     */
    @Override
    public void onMonitorViewLongPressed(int x, int y) {
        mState.onMonitorViewLongPressed(this, x, y);
    }

    /***
     * MonitorView's Scroll event trigger implementation to be
     * notified of scrolled the UI view.
     */
    @Override
    public void onMonitorViewScrolled(int x, int y) {
        mState.onMonitorViewScrolled(this, x, y);
    }

    /***
     * MonitorView's SingleTabCorfirmed event trigger implementation to be
     * notified of SingleTabConfirmed at the UI view.
     */
    @Override
    public void onMonitorViewSingleTapConfirmed(int x, int y) {
        mState.onMonitorViewSingleTapConfirmed(this, x, y);
    }

    /**
     * Light button click event trigger implementation.
     * Button 16 selects status 2, 15 selects status 0 and 17 selects status 1.
     */
    @Override
    public void onLightButtonClicked(int type) {
        Log.d(TAG, "onLightButtonClicked()");
        // The light status is stored before doChangeLight posts the command, which reads it. An
        // unrecognised type still sends the command with the previous status.
        if (type == ViewConstants.BUTTON_LIGHT_AUTO){
            mPTZModel.setChangeLightStatus(2);
        } else if (type == ViewConstants.BUTTON_LIGHT_ON) {
            mPTZModel.setChangeLightStatus(0);
        } else if (type == ViewConstants.BUTTON_LIGHT_OFF){
            mPTZModel.setChangeLightStatus(1);
        }
        doChangeLight();
    }

    /***
     * Adds camera status change listener, which is used to for controllable status
     * notification.
     *
     * @param listener
     *          OnCameraStatusChangedListener implementation.
     * @return True if new listener has been added successfully. False otherwise.
     */
    public synchronized boolean addOnCameraStatusChangedListener(OnCameraStatusChangedListener listener) {
        return (mCameraStatusNotifier.addListener(listener));
    }

    /***
     * Removes previously registered camera status change listener.
     *
     * @param listener
     *          Listener instance to be removed from this manager.
     * @return True if the listener has successfully been removed from this manager.
     *          False, otherwise.
     */
    public synchronized boolean removeOnCameraStatusChangedListener(OnCameraStatusChangedListener listener) {
        return (mCameraStatusNotifier.removeListener(listener));
    }

    /***
     * Clears all listeners which are registered to this class's internal list.
     */
    public synchronized void clearOnCameraStatusChangedListener() {
        mCameraStatusNotifier.clearAllListeners();
    }

    /***
     * Adds new PresetStatusChanged callback listener.
     *
     * @param listener
     *          Listener to be registered.
     * @return True if the listener has successfully added. False otherwise.
     */
    public synchronized boolean addOnPresetStatusChangedListener(OnPresetStatusChangedListener listener) {
        return (mPresetStatusNotifier.addListener(listener));
    }

    /***
     * Removes PresetStatusChanged callback listener.
     *
     * @return True if the listener has successfully removed. False otherwise.
     */
    public synchronized boolean removeOnPresetStatusChangedListener(OnPresetStatusChangedListener listener) {
        return (mPresetStatusNotifier.removeListener(listener));
    }

    /***
     * Clears all listeners which is registered to internal preset status listener list.
     */
    public synchronized void clearOnPresetStatusChangedListener() {
        mPresetStatusNotifier.clearAllListeners();
    }

    /***
     * Adds new PanTiltSpeedChanged callback listener.
     *
     * @param listener
     *          Listener to be registered.
     * @return True if the listener has successfully added. False otherwise.
     */
    public synchronized boolean addOnPanTiltSpeedChangedListener(OnPanTiltSpeedChangedListener listener) {
        return (mPanTiltSpeedNotifier.addListener(listener));
    }

    /***
     * Removes PanTiltSpeedChanged callback listener.
     *
     * @return True if the listener has successfully removed. False otherwise.
     */
    public synchronized boolean removeOnPanTiltSpeedChangedListener(OnPanTiltSpeedChangedListener listener) {
        return (mPanTiltSpeedNotifier.removeListener(listener));
    }

    /***
     * Clears all listeners which is registered to internal pan tilt speed listener list.
     */
    public synchronized void clearOnPanTiltSpeedChangedListener() {
        mPanTiltSpeedNotifier.clearAllListeners();
    }

    /***
     * Adds new PTZStatusChanged callback listener.
     *
     * @param listener
     *          Listener to be registered.
     * @return True if the listener has successfully added. False otherwise.
     */
    public boolean addOnPTZStatusChangedListener(OnPTZStatusChangedListener listener) {
        return (mPTZStatusNotifier.addListener(listener));
    }

    /***
     * Removes PTZStatusChanged callback listener.
     *
     * @return True if the listener has successfully removed. False otherwise.
     */
    public boolean removeOnPTZStatusChangedListener(OnPTZStatusChangedListener listener) {
        return (mPTZStatusNotifier.removeListener(listener));
    }

    /***
     * Clears all listeners which is registered to internal PTZ status listener list.
     */
    public void clearOnPTZStatusChangedListener() {
        mPTZStatusNotifier.clearAllListeners();
    }

    /***
     * Adds new sensor lock status change callback listener.
     *
     * @param listener
     *      Listener to be registered.
     * @return True if the listener has successfully added. False otherwise.
     */
    public boolean addOnLockStatusChangedListener(OnLockStatusChangedListener listener) {
        return (mLockStatusNotifier.addListener(listener));
    }

    /***
     * Removes sensor lock status change callback listener.
     *
     * @return True if the listener has successfully removed. False otherwise.
     */
    public boolean removeOnLockStatusChangedListener(OnLockStatusChangedListener listener) {
        return (mLockStatusNotifier.removeListener(listener));
    }

    /***
     * Clears all listeners registered to the internal sensor lock status list.
     */
    public void clearOnLockStatusChangedListener() {
        mLockStatusNotifier.clearAllListeners();
    }

    /***
     * Adds new sensor's orientation change callback listener.
     *
     * @param listener
     *      Listener to be registered.
     * @return True if the listener has successfully added. False otherwise.
     */
    public boolean addOnPanTiltSensorOrientationChangedListener(OnPanTiltSensorOrientationChangedListener listener) {
        return (mPanTiltSensorOrientationNotifier.addListener(listener));
    }

    /***
     * Removes sensor's orientation change callback listener.
     *
     * @return True if the listener has successfully removed. False otherwise.
     */
    public boolean removeOnPanTiltSensorOrientationChangedListener(OnPanTiltSensorOrientationChangedListener listener) {
        return (mPanTiltSensorOrientationNotifier.removeListener(listener));
    }

    /***
     * Clears all listeners registered to the internal sensor's orientation list.
     */
    public void clearOnPanTiltSensorOrientationChangedListener() {
        mPanTiltSensorOrientationNotifier.clearAllListeners();
    }

    /***
     * Adds new FFZAreaVisiblityChanged callback listener.
     *
     * @param listener
     *          Listener to be registered.
     * @return True if the listener has successfully added. False otherwise.
     */
    public boolean addOnFFZAreaVisiblityChangedListener(OnFFZAreaVisiblityChangedListener listener) {
        return (mFFZAreaVisiblityNotifier.addListener(listener));
    }

    /***
     * Removes FFZAreaVisiblityChanged callback listener.
     *
     * @return True if the listener has successfully removed. False otherwise.
     */
    public boolean removeOnFFZAreaVisiblityChangedListener(OnFFZAreaVisiblityChangedListener listener) {
        return (mFFZAreaVisiblityNotifier.removeListener(listener));
    }

    /***
     * Clears all listeners which is registered to internal FFZ area visibility listener list.
     */
    public void clearOnFFZAreaVisiblityChangedListener(OnFFZAreaVisiblityChangedListener listener) {
        mFFZAreaVisiblityNotifier.clearAllListeners();
    }

    /***
     *   Gets FFZ area visibility status.
     *   @return True  visible.
     *           False invisible.
     */
    public boolean isFFZAreaVisible() {
        return mPTZModel.isFFZAreaVisible();
    }

    private String buttonIdToString(int buttonId) {
        switch (buttonId) {
            case ViewConstants.BUTTON_PAN_RIGHT:
                return "Right";
            case ViewConstants.BUTTON_PAN_LEFT:
                return "Left";
            case ViewConstants.BUTTON_TILT_UP:
                return "Up";
            case ViewConstants.BUTTON_TILT_DOWN:
                return "Down";
            case ViewConstants.BUTTON_ZOOM_TELE:
                return "Tele";
            case ViewConstants.BUTTON_ZOOM_WIDE:
                return "Wide";
            default:
                break;
        }
        return "??";
    }

    /**
     * The manager itself is the UI event handler, so UI events go through the current state.
     */
    public UIEventHandler getUIEventHandler() {
        return this;
    }
}
