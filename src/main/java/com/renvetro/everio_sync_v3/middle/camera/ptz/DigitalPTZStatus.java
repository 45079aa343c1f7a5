/*
 * Declares digital PTZ status queries: request reports success, x, y and deciZoom to a listener;
 * requestDIS reports one of the levels DIS_OFF through DIS_STRONG.
 */
package com.renvetro.everio_sync_v3.middle.camera.ptz;

public interface DigitalPTZStatus {
    public static final int DIS_OFF = 0;
    public static final int DIS_SOFT = 1;
    public static final int DIS_MEDIUM = 2;
    public static final int DIS_STRONG = 3;
    public static interface OnDigitalPTZStatusListener {
        public void onResponse(boolean res, int x, int y, int deciZoom);
     }
    public static interface OnDigitalPTZStatusDISListener {
        public void onResponse(boolean res, int dis);
    }
    public boolean request(OnDigitalPTZStatusListener listener);
    public boolean requestDIS(OnDigitalPTZStatusDISListener listener);
    public void abort();
}
