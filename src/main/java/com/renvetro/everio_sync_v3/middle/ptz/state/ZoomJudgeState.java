/*
 * Decides whether a zoom button press from IdleState is a tap or a hold. A long press starts
 * continuous tele or wide zoom and moves to LongZoomState, whose release stops it; a release that
 * comes first sends one short zoom step and returns to Idle.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;
import com.renvetro.everio_sync_v3.middle.ptz.view.ViewConstants;

public class ZoomJudgeState extends PTZStateBase {
    @SuppressWarnings("unused")
    private static final String TAG = "ZoomJudgeState";
    @SuppressWarnings("unused")
    private static final boolean D = false;

    private static PTZState sState = new ZoomJudgeState();

    private ZoomJudgeState() {
        super();
    }
    
    public static PTZState getState() {
        return sState;
    }

    @Override
    public void onZoomButtonLongPressed(PTZContext ptzc, int keyCode) {
        // Key codes other than tele and wide start no zoom but still move to LongZoomState, where
        // the release brings the machine back to Idle.
        switch (keyCode) {
            case ViewConstants.BUTTON_ZOOM_TELE:
                ptzc.doStartLongTele();
                break;
            case ViewConstants.BUTTON_ZOOM_WIDE:
                ptzc.doStartLongWide();
                break;
        }
        ptzc.changeState(LongZoomState.getState());
    }
    
    @Override
    public void onZoomButtonReleased(PTZContext ptzc, int keyCode) {
        switch (keyCode) {
            case ViewConstants.BUTTON_ZOOM_TELE:
                ptzc.doShortTele();
                break;
            case ViewConstants.BUTTON_ZOOM_WIDE:
                ptzc.doShortWide();
                break;
        }
        ptzc.changeState(IdleState.getState());
    }

    @Override
    public String toString() {
        return "ZOOM_JUDGE";
    }
}
