/*
 * Classifies a touch on the monitor view when digital pan/tilt is active. A single tap just
 * returns to Idle, a double tap applies free framing zoom at the tapped point when the context has
 * it enabled, and a long press or scroll switches to FlickPanTiltState so later moves pan the
 * view.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;

public class TouchJudgeDigitalPanTiltState extends PTZStateBase {
    @SuppressWarnings("unused")
    private static final String TAG = "TouchJudgeDigitalPanTiltState";
    @SuppressWarnings("unused")
    private static final boolean D = false;

    private static PTZState sState = new TouchJudgeDigitalPanTiltState();

    private TouchJudgeDigitalPanTiltState() {
        super();
    }
    
    public static PTZState getState() {
        return sState;
    }

    @Override
    public void onMonitorViewSingleTapConfirmed(PTZContext ptzc, int x, int y) {
        ptzc.changeState(IdleState.getState());
    }
    
    @Override
    public void onMonitorViewDoubleTapped(PTZContext ptzc, int x, int y) {
        // With the feature off, the double tap is consumed and only the return to Idle happens.
        if (true == ptzc.isFFZEnabled()) {
            ptzc.doFreeFramingZoom(x, y);
        }
        ptzc.changeState(IdleState.getState());
    }

    @Override
    public void onMonitorViewLongPressed(PTZContext ptzc, int x, int y) {
        ptzc.changeState(FlickPanTiltState.getState());
    }
    
    @Override
    public void onMonitorViewScrolled(PTZContext ptzc, int x, int y) {
        ptzc.changeState(FlickPanTiltState.getState());
    }
    
    @Override
    public String toString() {
        return "TOUCH_JUDGE_DIGITAL_PAN_TILT";
    }
}
