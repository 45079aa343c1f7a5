/*
 * Contract for an orientation source that reports integer degree angles through a listener and
 * advises which axis should drive tilt. PTZSensor expects init, activate, deactivate and deinit in
 * that order, each returning false when refused.
 */
package com.renvetro.everio_sync_v3.middle.ptz.sensor;

public interface Sensable {
    
    //  Sensorから得られたAzimuth、Pitch、Roll角度を伝えるためのイベントリスナ
    public interface OnOrientationChangedListener {
       public void onOrientationChanged(int azimuth, int pitch, int roll);
    }
    
    public boolean isAvailable();
    
    public void setOnOrientationChangedListener(
            OnOrientationChangedListener listener);

    public void clearOnOrientationChangedListener();

    public boolean isOnOrientationChangedListenerRegistered();

    public boolean isActive();

    public boolean isInitialized();

    public boolean init();

    public boolean activate();

    public boolean shouldUsePitchAsTilt();

    public boolean deactivate();

    public boolean deinit();
    
    
}
