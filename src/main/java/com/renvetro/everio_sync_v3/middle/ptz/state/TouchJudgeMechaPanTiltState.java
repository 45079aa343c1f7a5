/*
 * Sorts a touch on the monitor view under mechanical pan/tilt: a move turns it into a
 * FlickPanTiltState drag, and lifting without moving returns to Idle with no camera command.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;

public class TouchJudgeMechaPanTiltState extends PTZStateBase {
    @SuppressWarnings("unused")
    private static final String TAG = "TouchJudgeMechaPanTiltState";

    private static PTZState sState = new TouchJudgeMechaPanTiltState();

    private TouchJudgeMechaPanTiltState() {
        super();
    }
    
    public static PTZState getState() {
        return sState;
    }

    @Override
    public void onMonitorViewTouchActionMove(PTZContext ptzc, int x, int y) {
        // That first move only switches state; its coordinates are not sent, so panning begins
        // with the next move.
        ptzc.changeState(FlickPanTiltState.getState());
    }
    
    @Override
    public void onMonitorViewTouchActionUp(PTZContext ptzc, int x, int y) {
        ptzc.changeState(IdleState.getState());
    }
    
    @Override
    public String toString() {
        return "TOUCH_JUDGE_MECHA_PAN_TILT";
    }
}
