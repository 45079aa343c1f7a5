/*
 * Turns the device's magnetometer and accelerometer readings into azimuth, pitch and roll angles
 * in degrees and pushes them to a registered listener. Callers must run init, which picks the two
 * sensors, before activate registers one shared event listener for both; deactivate unregisters it
 * and deinit drops the sensors, model and listener. Magnetic events only store the latest vector,
 * while each accelerometer event stores its vector, recomputes orientation from both and may
 * notify. SensorChecker reads the stored acceleration to advise whether pitch or roll should drive
 * tilt.
 */
package com.renvetro.everio_sync_v3.middle.ptz.sensor;

import java.util.List;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class PTZSensor implements Sensable{
    
    //  debug
    private static final String TAG = PTZSensor.class.getSimpleName();
    private static final boolean D = false;
    
    
    private Context mContext;
    private Sensor mMagSensor;
    private Sensor mAccSensor;
    private SensorManager mSensorManager;
    private boolean mIsActive;
    private boolean mInitialized;
    private SensorModel mSensorModel;
    private SensorChecker mSensorChecker;
    private OnOrientationChangedListener mOnOrientationChangedListener;
    /**
     * One listener instance is registered for both sensors, so the single unregisterListener call
     * in deactivate and deinit removes both registrations. Callbacks before both vectors exist
     * produce no notification, because getOrientation returns null until a magnetic and an
     * accelerometer reading have both been stored.
     */
    private final SensorEventListener mSensorEventListener =
            new SensorEventListener() {
                public void onSensorChanged(SensorEvent event) {
                    switch (event.sensor.getType()) {
                        case Sensor.TYPE_MAGNETIC_FIELD:
                            if (mSensorModel != null) {
                                mSensorModel.setMag(event.values[0],
                                        event.values[1], event.values[2]);
                            }
                            break;
                        case Sensor.TYPE_ACCELEROMETER:
                            if (mSensorModel != null) {
                                mSensorModel.setAccel(event.values[0],
                                        event.values[1], event.values[2]);

                                // Orientation is only recomputed on accelerometer events, using
                                // whatever magnetic vector was stored last.
                                Orientation orientation = mSensorModel
                                        .getOrientation();
                                if (orientation != null) {
                                    if (mOnOrientationChangedListener != null) {
                                        // Notifications are suppressed unless the accelerometer z
                                        // value exceeds 0.2; the angles are still computed and the
                                        // filter history in the model still advances.
                                        if (event.values[2] > 0.2f) {
                                            // The int casts truncate toward zero, so azimuth 331.9
                                            // becomes 331 and pitch -12.7 becomes -12.
                                            mOnOrientationChangedListener
                                                    .onOrientationChanged(
                                                            (int) orientation.azimuth,
                                                            (int) orientation.pitch,
                                                            (int) orientation.roll);
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }

                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    /* none */
                }
            };
    private int mDebugCount = 0;
    
    /**
     * Only stores the context; nothing touches the sensor service until isAvailable or init is
     * called.
     */
    public PTZSensor(Context context) {
        mContext = context;
        mMagSensor = null;
        mAccSensor = null;
        mOnOrientationChangedListener = null;
        mSensorManager = null;
        mIsActive = false;
        mInitialized = false;
        mSensorModel = null;
        mSensorChecker = null;
    }
    
    
    public boolean isAvailable() {
        return isOrientationSensorMounted();
    }

    /**
     * Looks only for an orientation-type sensor, not the magnetometer and accelerometer that init
     * requires, and changes no state.
     */
    private boolean isOrientationSensorMounted() {
        SensorManager sensor = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
        final List<Sensor> sensorList = sensor.getSensorList(Sensor.TYPE_ORIENTATION);
        for (Sensor single : sensorList) {
            if (single.getType() == Sensor.TYPE_ORIENTATION) {
                return true;
            }
        }
        return false;
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener listener) {
        mOnOrientationChangedListener = listener;
    }

    public void clearOnOrientationChangedListener() {
        mOnOrientationChangedListener = null;
    }

    public boolean isOnOrientationChangedListenerRegistered() {
        return mOnOrientationChangedListener != null;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Returns false when already initialized, which is detected by a non-null mSensorManager. The
     * model and checker survive a failed call and are reused on the next attempt.
     */
    public boolean init() {
        if (mSensorManager != null) {
            return false;
        }

        // create SensorModel and Check object
        if (mSensorModel == null) {
            mSensorModel = new SensorModel();
        }
        if (mSensorChecker == null) {
            mSensorChecker = new SensorChecker();
        }

        final SensorManager tmpSensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);

        final List<Sensor> sl = tmpSensorManager
                .getSensorList(Sensor.TYPE_ALL);
        // If several sensors share a type, the last one in the list is kept.
        for (Sensor s : sl) {
            if (s.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mMagSensor = s;
            } else if (s.getType() == Sensor.TYPE_ACCELEROMETER) {
                mAccSensor = s;
            }
        }

        // Both sensors are required; on failure the partial choice is cleared and mSensorManager
        // stays null, so a later init can retry.
        if (mAccSensor == null || mMagSensor == null) {
            mAccSensor = null;
            mMagSensor = null;
            return false;
        }

        mSensorManager = tmpSensorManager;
        mInitialized = true;

        return true;
    }

    /**
     * Fails when not initialized or already active. Both registrations use the UI delay rate, and
     * the active flag is set only after both succeed.
     */
    public boolean activate() {
        if (!mInitialized || (mAccSensor == null) || (mMagSensor == null)) {
            return false;
        }

        if (mIsActive) {
            return false;
        }

        boolean ret;

        ret = mSensorManager.registerListener(mSensorEventListener,
                mMagSensor, SensorManager.SENSOR_DELAY_UI);
        if (ret == false) {
            return false;
        }

        ret = mSensorManager.registerListener(mSensorEventListener,
                mAccSensor, SensorManager.SENSOR_DELAY_UI);
        if (ret == false) {
            return false;
        }

        mIsActive = true;

        return true;
    }

    /**
     * Defaults to true (use pitch) until an accelerometer reading has been stored, which only
     * happens once activate is delivering events. With a reading present the decision comes from
     * the latest x and y values.
     */
    public boolean shouldUsePitchAsTilt() {
        boolean ret = true;
        if (mSensorModel != null
                && true == mSensorModel.hasAvailableAccels()) {
            if (mSensorChecker != null) {
                final float[] accels = mSensorModel.getAccelValues();
                // getAccelValues returns an empty array when no reading exists, so this length
                // check guards the indexing.
                if (accels.length == 3) {
                    ret = mSensorChecker.shouldUsePitchAsTilt(accels[0],
                            accels[1]);
                }
            }
        }
        return ret;
    }

    /**
     * Fails unless initialized and currently active; the sensors and model are kept, so a later
     * activate resumes with the previous readings.
     */
    public boolean deactivate() {
        if (!mInitialized || (mMagSensor == null) || (mAccSensor == null)) {
            return false;
        }

        if (mIsActive == false) {
            return false;
        }

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        } else {
            return false;
        }

        mIsActive = false;

        return true;
    }

    /**
     * Unregisters even when not active, then discards the model and checker, so a following init
     * starts with no stored vectors or filter history.
     */
    public boolean deinit() {
        if (!mInitialized) {
            return false;
        }

        mSensorManager.unregisterListener(mSensorEventListener);
        mSensorManager = null;
        clearOnOrientationChangedListener();
        mSensorModel = null;
        mSensorChecker = null;
        mAccSensor = null;
        mMagSensor = null;
        mIsActive = false;

        mInitialized = false;

        return true;
    }
    
    
    /**
     * Holds the latest acceleration and magnetic vectors and derives orientation angles from them.
     * Each vector array is allocated on its first write, which is how the null checks detect
     * missing data.
     */
    private class SensorModel {
        /**
         * Converts radians to degrees, about 57.2958.
         */
        private final float RAD2DEG = (float) (180.0f / Math.PI);

        private final float MIX_RATIO = 0.80f;

        private float[] mAccel = null;
        private float[] mMag = null;
        private float[] mRotationMatrix = null;
        private float[] mOutRotationMatrix = null;
        private float[] mAttitudeMixed = null;
        private float[] mAttitudeCur = null;
        private float[] mAttitudeOld = null;

        public SensorModel() {
            initSensorModel();
        }

        public void initSensorModel() {
            mRotationMatrix = new float[9];
            mOutRotationMatrix = new float[9];
            mAttitudeCur = new float[3];
            mAttitudeMixed = new float[3];
        }

        public void setAccel(float x, float y, float z) {
            if (mAccel == null) {
                mAccel = new float[3];
            }
            mAccel[0] = x;
            mAccel[1] = y;
            mAccel[2] = z;
        }

        public boolean hasAvailableAccels() {
            boolean ret = false;
            if (mAccel != null) {
                ret = true;
            }
            return ret;
        }

        /**
         * Hands back the live array rather than a copy, so later setAccel calls change what the
         * caller holds.
         */
        public float[] getAccelValues() {
            float[] ret;
            if (mAccel == null) {
                ret = new float[0];
            } else {
                ret = mAccel;
            }
            return ret;
        }

        public void setMag(float x, float y, float z) {
            if (mMag == null) {
                mMag = new float[3];
            }
            mMag[0] = x;
            mMag[1] = y;
            mMag[2] = z;
        }

        /**
         * Returns null until both vectors are stored. The angles come from mAttitudeCur; when
         * getRotationMatrix fails, the angles from the last successful computation, or zeros
         * before any, are returned.
         */
        public Orientation getOrientation() {
            Orientation ret = null;

            if ((mAccel != null) && (mMag != null)) {
                if (true == SensorManager.getRotationMatrix(mRotationMatrix,
                        null, mAccel, mMag)) {
                    // Remapping X onto X and Y onto Y leaves the matrix unchanged, copied into
                    // mOutRotationMatrix.
                    SensorManager.remapCoordinateSystem(mRotationMatrix,
                            SensorManager.AXIS_X, SensorManager.AXIS_Y,
                            mOutRotationMatrix);
                    SensorManager.getOrientation(mOutRotationMatrix,
                            mAttitudeCur);
                    // ローパスフィルター処理
                    if (mAttitudeOld == null) {
                        // The first computation seeds the history with the current angles, so the
                        // blend starts from them.
                        mAttitudeOld = new float[3];
                        mAttitudeOld = mAttitudeCur.clone();
                    }

                    // Each angle is blended 80 percent previous and 20 percent new, e.g. old 1.0
                    // rad and new 0.5 rad give 0.9 rad.
                    mAttitudeMixed[0] = mAttitudeOld[0] * MIX_RATIO
                            + mAttitudeCur[0] * (1.0f - MIX_RATIO);
                    mAttitudeMixed[1] = mAttitudeOld[1] * MIX_RATIO
                            + mAttitudeCur[1] * (1.0f - MIX_RATIO);
                    mAttitudeMixed[2] = mAttitudeOld[2] * MIX_RATIO
                            + mAttitudeCur[2] * (1.0f - MIX_RATIO);
                    mAttitudeOld = mAttitudeMixed.clone();
                }

                // Azimuth from getOrientation lies in -π..π radians; negative values get 360 added
                // so the result lies in 0..360 degrees, e.g. -0.5 rad is -28.6 and becomes 331.4.
                // Pitch and roll stay signed.
                float tmp_azimuth = (mAttitudeCur[0] < 0.0f ? mAttitudeCur[0]
                        * RAD2DEG + 360.0f : mAttitudeCur[0] * RAD2DEG);
                float tmp_pitch = mAttitudeCur[1] * RAD2DEG;
                float tmp_roll = mAttitudeCur[2] * RAD2DEG;

                ret = new Orientation(tmp_azimuth, tmp_pitch, tmp_roll);
            }
            return ret;
        }
    }

    /**
     * Decides the tilt axis from how gravity splits between the x and y axes, using a threshold
     * angle in degrees.
     */
    private class SensorChecker {
        private static final String TAG = "SensorCheck";
        private final float mThreshDegree;
        private final double mThreshAccelX;
        private final double mThreshAccelY;

        public SensorChecker() {
            this(45.0f);
        }

        /**
         * With the default 45 degrees both thresholds equal 9.80665 × 0.7071, about 6.93 m/s².
         */
        public SensorChecker(float thrs) {
            mThreshDegree = thrs;
            mThreshAccelX = (SensorManager.STANDARD_GRAVITY * Math
                    .sin(mThreshDegree * Math.PI / 180.0f));
            mThreshAccelY = (SensorManager.STANDARD_GRAVITY * Math
                    .cos(mThreshDegree * Math.PI / 180.0f));
        }

        /**
         * Returns false only when |x| exceeds its threshold and |y| does not: x 9.0, y 2.0 gives
         * false (roll), while x 1.0, y 9.0 or x 7.0, y 7.0 give true (pitch).
         */
        public boolean shouldUsePitchAsTilt(float x, float y) {
            float fx = 0, fy = 0;

            fx = (Math.abs(x) > mThreshAccelX ? Math.abs(x) : 0.0f);
            fy = (Math.abs(y) > mThreshAccelY ? Math.abs(y) : 0.0f);

            if ((fx > 0.0f) && (fy == 0.0f)) {
                return false;
            }

            return true;
        }
    }
    
    /**
     * Plain holder for angles in degrees, with azimuth in 0..360.
     */
    private class Orientation {
        public float azimuth;
        public float pitch;
        public float roll;

        public Orientation(float azimuth, float pitch, float roll) {
            this.azimuth = azimuth;
            this.pitch = pitch;
            this.roll = roll;
        }
    }
}
