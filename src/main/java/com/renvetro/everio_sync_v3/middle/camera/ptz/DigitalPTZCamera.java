package com.renvetro.everio_sync_v3.middle.camera.ptz;

/**
 * Extends the base PTZ queries with paired get and release accessors for the digital PTZ
 * controller, preset store and status objects.
 */
public interface DigitalPTZCamera extends BasePTZCamera {
    public DigitalPTZController getDigitalPTZController();
    public void releaseDigitalPTZController();
    public DigitalPTZPreset getDigitalPTZPreset();
    public void releaseDigitalPTZPreset();
    public DigitalPTZStatus getDigitalPTZStatus();
    public void releaseDigitalPTZStatus();
}
