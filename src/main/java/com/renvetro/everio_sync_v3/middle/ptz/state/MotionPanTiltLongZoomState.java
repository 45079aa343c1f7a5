/*
 * Continuous zoom inside the motion pan/tilt mode, entered from MotionPanTiltZoomJudgeState on a
 * long press. Releasing the button stops the tele or wide zoom and returns to MotionPanTiltState
 * instead of Idle.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;
import com.renvetro.everio_sync_v3.middle.ptz.view.ViewConstants;

public class MotionPanTiltLongZoomState extends PTZStateBase {
    @SuppressWarnings("unused")
    private static final String TAG = "MotionPanTiltLongZoomState";
    @SuppressWarnings("unused")
    private static final boolean D = false;

    private static PTZState sState = new MotionPanTiltLongZoomState();

    private MotionPanTiltLongZoomState() {
        super();
    }
    
    public static PTZState getState() {
        return sState;
    }

    @Override
    public void onZoomButtonReleased(PTZContext ptzc, int keyCode) {
        // A key other than tele or wide stops nothing, but the release still ends the long zoom
        // state.
        switch (keyCode) {
            case ViewConstants.BUTTON_ZOOM_TELE:
                ptzc.doStopLongTele();
                break;
            case ViewConstants.BUTTON_ZOOM_WIDE:
                ptzc.doStopLongWide();
                break;
        }
        ptzc.changeState(MotionPanTiltState.getState());
    }

    @Override
    public String toString() {
        return "MOTION_PANTILT_LONG_ZOOM";
    }
}
