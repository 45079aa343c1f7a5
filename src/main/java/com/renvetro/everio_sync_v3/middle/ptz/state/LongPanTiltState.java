package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;

public class LongPanTiltState extends PTZStateBase {
    @SuppressWarnings("unused")
    private static final String TAG = "LongPanTiltState";
    @SuppressWarnings("unused")
    private static final boolean D = false;

    private static PTZState sState = new LongPanTiltState();

    private LongPanTiltState() {
        super();
    }
    
    public static PTZState getState() {
        return sState;
    }

    @Override
    public void onPanTiltButtonReleased(PTZContext ptzc, int keyCode) {
    	switch (keyCode) {
	    	case 0: {
	    		ptzc.doStopLongPanRight();
	    		break;
	    	}
	    	case 1: {
	    		ptzc.doStopLongPanLeft();
	    		break;
	    	}
	    	case 2: {
	    		ptzc.doStopLongTiltUp();
	    		break;
	    	}
	    	case 3: {
	    		ptzc.doStopLongTiltDown();
	    		break;
	    	}
    	}
        ptzc.changeState(IdleState.getState());
    }

    @Override
    public String toString() {
        return "LONG_PANTILT";
    }

}
