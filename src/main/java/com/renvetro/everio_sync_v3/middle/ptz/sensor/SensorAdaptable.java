/*
 * Contract for turning orientation angles into pan and tilt values: a settable or latched azimuth
 * reference gives pan, and pitch or roll plus an offset gives tilt.
 */
package com.renvetro.everio_sync_v3.middle.ptz.sensor;

public interface SensorAdaptable {
    
    public abstract void setAzimuthBase(final int orientation);

    public abstract void setTiltOffset(final int tilt);

    public abstract void latchAzimuthBase();

    public abstract void latchAzimuthBaseWithPanOffset(final int panBefore);

    public abstract int getPanFromAzimuth(final int azimuth);
    
    public abstract void setOrientationAxisForTiltControl(
            final boolean usePitchForTilt);

    public abstract int getTilt(final int pitch, final int roll);


}
