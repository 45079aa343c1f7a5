package com.renvetro.everio_sync_v3.middle.camera.ptz;

/**
 * Declares capability queries for a PTZ camera: hasMechaPTZ, hasDigitalPTZ, and a monitor info
 * array whose top, left, right and bottom slots the INDEX_MONITOR constants name.
 */
public interface BasePTZCamera {
    public static final int INDEX_MONITOR_TOP    = 0;
    public static final int INDEX_MONITOR_LEFT   = 1;
    public static final int INDEX_MONITOR_RIGHT  = 2;
    public static final int INDEX_MONITOR_BOTTOM = 3;
    public static final int INDEX_MONITOR_INFO_MAX = 4;
    public boolean hasMechaPTZ();
    public boolean hasDigitalPTZ();
    public int[] getMonitorInfo();
}
