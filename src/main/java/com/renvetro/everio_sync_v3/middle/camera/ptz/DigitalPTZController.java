/*
 * Declares digital PTZ control: setCtrl takes x, y, zoom, speed and a relative flag with a
 * listener for the boolean result, getCapacity gives the ranges, plus abort.
 */
package com.renvetro.everio_sync_v3.middle.camera.ptz;

public interface DigitalPTZController {
    /**
     * Slots of the capacity array, each range stored as a max then a min; DigitalPTZControllerImpl
     * sizes the array with INDEX_MAX.
     */
    public static final int INDEX_X_MAX      = 0;
    public static final int INDEX_X_MIN      = 1;
    public static final int INDEX_Y_MAX      = 2;
    public static final int INDEX_Y_MIN      = 3;
    public static final int INDEX_ZOOM_MAX   = 4;
    public static final int INDEX_ZOOM_MIN   = 5;
    public static final int INDEX_SPEED_MAX  = 6;
    public static final int INDEX_SPEED_MIN  = 7;
    public static final int INDEX_MAX        = 8;

    public static interface OnDigitalPTZControllerListener {
        public void onResponse(boolean result);
    }
   public boolean setCtrl(int x, int y, int zoom, int speed, boolean relative, OnDigitalPTZControllerListener listener);
   /**
    * デジタルズーム能力取得.
    */
    public int[] getCapacity();
    public void abort();
}
