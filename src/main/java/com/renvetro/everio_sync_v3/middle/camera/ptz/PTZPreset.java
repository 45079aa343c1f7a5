/*
 * Declares numbered PTZ presets: getPTZ returns an array laid out by the INDEX constants with
 * VALID or INVALID first, then pan, tilt and deciZoom; setPTZ stores them.
 */
package com.renvetro.everio_sync_v3.middle.camera.ptz;

public interface PTZPreset {
    public static final int INDEX_VALID     = 0;
    public static final int INDEX_PAN       = 1;
    public static final int INDEX_TILT      = 2;
    public static final int INDEX_DECI_ZOOM = 3;
    public static final int INDEX_MAX       = 4;
    public static final int VALID = 1;
    public static final int INVALID = 0;
    public int[] getPTZ(int preset);
    public boolean setPTZ(int aPreset, int aPan, int aTilt, int aDeciZoom);
}
