/*
 * Keeps five in-memory pan/tilt/zoom presets in parallel arrays indexed by preset number and hands
 * them out or overwrites them on request, without contacting a camera.
 */
package com.renvetro.everio_sync_v3.middle.camera.ptz;

public class PTZPresetImpl implements PTZPreset {
    @SuppressWarnings("unused")
    private static final boolean D = false;
    @SuppressWarnings("unused")
    private static final String TAG = PTZPresetImpl.class.getSimpleName();

    /**
     * Array length for every field below, so valid preset numbers are 0 to 4; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int NUM_PRESET = 5;

    private int[] mValids = new int[NUM_PRESET];
    private int[] mPans = new int[NUM_PRESET];
    private int[] mTilts = new int[NUM_PRESET];
    private int[] mDeciZooms = new int[NUM_PRESET];

    @SuppressWarnings("unused")
    public PTZPresetImpl() {
    	// Seeds every slot as valid with fixed sample positions.
    	mValids[0] = 1; mPans[0] = 10; mTilts[0] = 10; mDeciZooms[0] = 10;
    	mValids[1] = 1; mPans[1] = 20; mTilts[1] = 20; mDeciZooms[1] = 20;
    	mValids[2] = 1; mPans[2] = 30; mTilts[2] = 30; mDeciZooms[2] = 30;
    	mValids[3] = 1; mPans[3] = 40; mTilts[3] =-10; mDeciZooms[3] = 40;
    	mValids[4] = 1; mPans[4] = 50; mTilts[4] =-20; mDeciZooms[4] = 50;
    }

    @Override
    public int[] getPTZ(int presetNo) {
        return new int[] {
        		mValids[presetNo], mPans[presetNo], mTilts[presetNo], mDeciZooms[presetNo]
        };
    }

    @Override
    public boolean setPTZ(int presetNo, int pan, int tilt, int deciZoom) {
    	mValids[presetNo] = 1;
    	mPans[presetNo] = pan;
    	mTilts[presetNo] = tilt;
    	mDeciZooms[presetNo] = deciZoom;
        return true;
    }
}
