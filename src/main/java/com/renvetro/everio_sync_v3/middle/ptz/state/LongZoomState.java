/*
 * Active while a zoom button is held for a continuous tele or wide zoom; release stops that zoom
 * and returns to the idle state.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;
import com.renvetro.everio_sync_v3.middle.ptz.view.ViewConstants;

public class LongZoomState extends PTZStateBase {
    @SuppressWarnings("unused")
    private static final String TAG = "LongZoomState";
    @SuppressWarnings("unused")
    private static final boolean D = false;

    private static PTZState sState = new LongZoomState();

    private LongZoomState() {
        super();
    }
    
    public static PTZState getState() {
        return sState;
    }

    @Override
    public void onZoomButtonReleased(PTZContext ptzc, int keyCode) {
        // Only the tele and wide keys send a stop; any other code still leads back to Idle, so any
        // release ends this state.
        switch (keyCode) {
            case ViewConstants.BUTTON_ZOOM_TELE:
                ptzc.doStopLongTele();
                break;
            case ViewConstants.BUTTON_ZOOM_WIDE:
                ptzc.doStopLongWide();
                break;
        }
        ptzc.changeState(IdleState.getState());
    }

    @Override
    public String toString() {
        return "LONG_ZOOM";
    }
}
