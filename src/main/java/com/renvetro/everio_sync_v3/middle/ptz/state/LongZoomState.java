package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;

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
        switch (keyCode) {
            case 4:
                ptzc.doStopLongTele();
                break;
            case 5:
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
