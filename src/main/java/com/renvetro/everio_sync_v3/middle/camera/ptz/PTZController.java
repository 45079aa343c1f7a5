/*
 * Declares PTZ camera control. It covers pan/tilt moves, zoom, tele and wide steps and cangelight.
 * Each takes a listener for a boolean result and returns a boolean; getCapacity gives the ranges,
 * plus abort.
 */
package com.renvetro.everio_sync_v3.middle.camera.ptz;

public interface PTZController {
    /**
     * Slots of the capacity array, stored as max then min for pan, tilt and zoom;
     * PTZControllerImpl sizes the array with INDEX_MAX.
     */
    public static final int INDEX_PAN_MAX    = 0;
    public static final int INDEX_PAN_MIN    = 1;
    public static final int INDEX_TILT_MAX   = 2;
    public static final int INDEX_TILT_MIN   = 3;
    public static final int INDEX_ZOOM_MAX   = 4;
    public static final int INDEX_ZOOM_MIN   = 5;
    public static final int INDEX_MAX        = 6;
    /**
     * Receives the command's success flag; PTZControllerImpl calls it at most once per stored
     * listener and clears the listener first.
     */
    public static interface OnPTZControllerListener {
        public void onResponse(boolean result);
    }
    public boolean setPanTilt(int pan, int tilt, int speed, OnPTZControllerListener listener);
    public boolean setDeciZoomPosition(int deciZoom, int speed, OnPTZControllerListener listener);
    public boolean setRelativeZoom(int zoom, OnPTZControllerListener listener);
    public boolean setPanTiltAction(int panAction, int tiltAction, OnPTZControllerListener listener);
    public boolean setPanTiltPosition(int pan, int tilt, int panSpeed, int tiltSpeed, OnPTZControllerListener listener);
    public boolean teleBegin1(OnPTZControllerListener listener);
    public boolean teleBegin2(OnPTZControllerListener listener);
    public boolean teleBegin3(OnPTZControllerListener listener);
    public boolean teleEnd(OnPTZControllerListener listener);
    public boolean wideBegin1(OnPTZControllerListener listener);
    public boolean wideBegin2(OnPTZControllerListener listener);
    public boolean wideBegin3(OnPTZControllerListener listener);
    public boolean wideEnd(OnPTZControllerListener listener);
	public boolean cangelight(String anExposureMode, OnPTZControllerListener listener);

    public int[] getCapacity();
    public void abort();
}
