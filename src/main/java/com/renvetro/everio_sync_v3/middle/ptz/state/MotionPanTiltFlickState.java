/*
 * Flick drag inside the motion pan/tilt mode: each touch move is passed to the context's flick
 * pan/tilt, and lifting the finger returns to MotionPanTiltState rather than Idle, so the motion
 * mode stays active.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;

public class MotionPanTiltFlickState extends PTZStateBase {
    @SuppressWarnings("unused")
    private static final String TAG = "MotionPanTiltFlickState";

    private static PTZState sState = new MotionPanTiltFlickState();

    private MotionPanTiltFlickState() {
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
        ptzc.changeState(MotionPanTiltState.getState());
    }

    @Override
    public String toString() {
        return "MOTION_PANTILT_FLICK";
    }

}
