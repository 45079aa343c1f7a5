/*
 * Base state of the motion pan/tilt mode. The sensor lock button toggles the lock in the context,
 * zoom presses defer to a judge state, and a touch on the monitor view starts a flick only while
 * the motion sensor is locked; while unlocked, touches are ignored here.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;

public class MotionPanTiltState extends PTZStateBase {
    @SuppressWarnings("unused")
    private static final String TAG = "MotionPanTiltState";

    private static PTZState sState = new MotionPanTiltState();

    private MotionPanTiltState() {
        super();
    }
    
    public static PTZState getState() {
        return sState;
    }
    
    @Override
    public void onSensorLockButtonClicked(PTZContext ptzc) {
        ptzc.doToggleSensorLockMode();
        ptzc.changeState(getState());
    }

    @Override
    public void onZoomButtonPressed(PTZContext ptzc, int keyCode) {
        ptzc.changeState(MotionPanTiltZoomJudgeState.getState());
    }
    
    @Override
    public void onMonitorViewTouchActionDown(PTZContext ptzc, int x, int y) {
        if (true == ptzc.isMotionSensorLocked()) {
            ptzc.doActionDownCoords(x, y);
            ptzc.changeState(MotionPanTiltFlickState.getState());
        }
    }
    
    @Override
    public void onMotionPTHomeButtonClicked(PTZContext ptzc) {
        // Returns home without a state change, so the mode stays as it is.
        ptzc.doMotionPTHomePosition();
    }
    
    @Override
    public String toString() {
        return "MOTION_PANTILT";
    }

}
