/*
 * Converts sensor angles in degrees into pan and tilt values, keeping a reference azimuth, a
 * pending latch request and the tilt axis choice between calls.
 */
package com.renvetro.everio_sync_v3.middle.ptz.sensor;

public class SensorAdapter implements SensorAdaptable {

    //  debug
    private static final String TAG = SensorAdapter.class.getSimpleName();
    private static final boolean D = false;
    
    
    private int mAzimuthBase;
    private int mTiltOffset;
    private boolean mLatchAzimuthBase;
    private int mAzimuthBasePanOffset;
    private boolean mUsePitchForTilt;
    
    public SensorAdapter() {
        mAzimuthBase = 0;
        mTiltOffset = 0;
        mLatchAzimuthBase = false;
        mAzimuthBasePanOffset = 0;
        mUsePitchForTilt = true;
    }
    
    public void setAzimuthBase(int azimuth) {
        mAzimuthBase = azimuth;
    }

    /**
     * Latching is deferred: the next getPanFromAzimuth call takes its azimuth as the new
     * reference.
     */
    public void latchAzimuthBase() {
        mLatchAzimuthBase = true;
        mAzimuthBasePanOffset = 0;
    }

    public void latchAzimuthBaseWithPanOffset(final int pan) {
        mLatchAzimuthBase = true;
        mAzimuthBasePanOffset = pan;
    }

    public void setTiltOffset(int tilt) {
        mTiltOffset = tilt;
    }

    /**
     * A pending latch sets the base so this call returns the offset: latching with 30 at azimuth
     * 100 gives base 70 and pan 30. The difference is wrapped once, so base 350 and azimuth 10
     * give -340, returned as 20.
     */
    public int getPanFromAzimuth(final int azimuth) {
        int pan;

        if (mLatchAzimuthBase) {
            mAzimuthBase = azimuth - mAzimuthBasePanOffset;
            mLatchAzimuthBase = false;
            mAzimuthBasePanOffset = 0;
        }
        pan = azimuth - mAzimuthBase;
        if (pan > 180) {
            pan -= 360;
        } else if (pan < -180) {
            pan += 360;
        }
        return pan;
    }

    public void setOrientationAxisForTiltControl(
            final boolean usePitchForTilt) {
        mUsePitchForTilt = usePitchForTilt;
    }

    /**
     * Tilt is -(angle + 90 + offset): pitch -90 with offset 0 gives 0, and pitch -60 with offset 5
     * gives -35.
     */
    public int getTilt(final int pitch, final int roll) {
        int pan = 0;
        int tilt;

        if (mUsePitchForTilt) {
            pan = pitch;
        } else {
            pan = roll;
        }

        tilt = pan + 90;
        tilt = -(tilt + mTiltOffset);

        return tilt;
    }

}
