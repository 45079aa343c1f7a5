/*
 * Declares numbered digital presets: get returns an array laid out by the INDEX constants with
 * VALID or INVALID first; set stores x, y and deciZoom.
 */
package com.renvetro.everio_sync_v3.middle.camera.ptz;

public interface DigitalPTZPreset {
    public static final int INDEX_VALID = 0;
    public static final int INDEX_X = 1;
    public static final int INDEX_Y = 2;
    public static final int INDEX_DECI_ZOOM = 3;
    public static final int INDEX_MAX = 4;
    public static final int VALID = 1;
    public static final int INVALID = 0;
    public int[] get(int preset);
    public boolean set(int preset, int x, int y, int deciZoom);
}
