package com.renvetro.everio_sync_v3.middle.camera.ptz;

/**
 * Extends the base PTZ queries with paired get and release accessors for the PTZ controller,
 * preset store and status objects.
 */
public interface PTZCamera extends BasePTZCamera {
    public PTZController getPTZController();
    public void releasePTZController();
    public PTZPreset getPTZPreset();
    public void releasePTZPreset();
    public PTZStatus getPTZStatus();
    public void releasePTZStatus();
}
