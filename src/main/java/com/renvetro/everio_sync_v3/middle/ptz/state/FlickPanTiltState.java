/*
 * Handles a touch drag that is already panning: each move passes the current point to the
 * context's flick pan/tilt, and lifting the finger hands control back to the idle state.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;

public class FlickPanTiltState extends PTZStateBase {
    @SuppressWarnings("unused")
    private static final String TAG = "FlickPanTiltState";

    private static PTZState sState = new FlickPanTiltState();

    private FlickPanTiltState() {
        super();
    }
    
    public static PTZState getState() {
        return sState;
    }
    
    @Override
    public void onMonitorViewTouchActionMove(PTZContext ptzc, int x, int y) {
        ptzc.doFlickPanTilt(x, y);
    }
    
    @Override
    public void onMonitorViewTouchActionUp(PTZContext ptzc, int x, int y) {
        ptzc.changeState(IdleState.getState());
    }

    @Override
    public String toString() {
        return "FLICK_PANTILT";
    }
}
