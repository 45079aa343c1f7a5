/*
 * Gives fixed digital PTZ values without any request: the capacity array is filled once in the
 * constructor, and setCtrl ignores its arguments and reports success.
 */
package com.renvetro.everio_sync_v3.middle.camera.ptz;

public class DigitalPTZControllerImpl implements DigitalPTZController {
    private static final boolean D = false;
    private static final String TAG = "DigitalPTZControllerImpl";
    private int[] mCapacity = new int[INDEX_MAX];
    public DigitalPTZControllerImpl() {
        // Ranges set here: X from 0 to 960, Y from 0 to 540, zoom from 10 to 40, speed from 1 to
        // 4.
        mCapacity[INDEX_X_MAX] = 960;
        mCapacity[INDEX_X_MIN] = 0;
        mCapacity[INDEX_Y_MAX] = 540;
        mCapacity[INDEX_Y_MIN] = 0;
        mCapacity[INDEX_ZOOM_MAX] = 40;
        mCapacity[INDEX_ZOOM_MIN] = 10;
        mCapacity[INDEX_SPEED_MAX] = 4;
        mCapacity[INDEX_SPEED_MIN] = 1;
    }
   @Override
   public boolean setCtrl(int x, int y, int zoom, int speed, boolean relative, OnDigitalPTZControllerListener listener) {
       if (listener != null) {
           listener.onResponse(true);
       }
       return true;
   }
   /**
    * (non-Javadoc)
    * @see com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController#getCapacity()
    */
   @Override
   public int[] getCapacity() {
       // Returns the internal array itself, so a caller that writes into it changes the ranges
       // every later caller sees.
       return mCapacity;
   }
   @Override
   public void abort() {
   }
}
