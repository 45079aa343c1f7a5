/*
 * Keeps five digital presets in memory in four parallel arrays indexed by preset number, seeded in
 * the constructor.
 */
package com.renvetro.everio_sync_v3.middle.camera.ptz;

public class DigitalPTZPresetImpl implements DigitalPTZPreset {
    private static final String TAG = "DigitalPTZPresetImpl";
    private static final boolean D = false;
    private static final int NUM_PRESET = 5;
    private int[] mValids = new int[NUM_PRESET];
    private int[] mXs = new int[NUM_PRESET];
    private int[] mYs = new int[NUM_PRESET];
    private int[] mDeciZooms = new int[NUM_PRESET];
    public DigitalPTZPresetImpl() {
        // Every preset starts VALID; preset 3, for example, holds x 40, y -10, deciZoom 40.
        mValids[0] = VALID;
        mXs[0] = 10;
        mYs[0] = 10;
        mDeciZooms[0] = 10;
        mValids[1] = VALID;
        mXs[1] = 20;
        mYs[1] = 20;
        mDeciZooms[1] = 20;
        mValids[2] = VALID;
        mXs[2] = 30;
        mYs[2] = 30;
        mDeciZooms[2] = 30;
        mValids[3] = VALID;
        mXs[3] = 40;
        mYs[3] = -10;
        mDeciZooms[3] = 40;
        mValids[4] = VALID;
        mXs[4] = 50;
        mYs[4] = -20;
        mDeciZooms[4] = 50;
    }
   @Override
   public int[] get(int preset) {
       // Builds a new array on each call in the order valid, x, y, deciZoom. A preset outside 0 to
       // 4 throws ArrayIndexOutOfBoundsException.
       return new int[] { mValids[preset], mXs[preset], mYs[preset], mDeciZooms[preset] };
   }
   @Override
   public boolean set(int preset, int x, int y, int deciZoom) {
       // Storing always marks the slot VALID and returns true; the same 0 to 4 bounds apply.
       mValids[preset] = VALID;
       mXs[preset] = x;
       mYs[preset] = y;
       mDeciZooms[preset] = deciZoom;
       return true;
   }
}
