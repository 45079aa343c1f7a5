package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;

public class PanTiltJudgeState extends PTZStateBase {
    @SuppressWarnings("unused")
    private static final String TAG = "PanTiltJudgeState";
    @SuppressWarnings("unused")
    private static final boolean D = false;

    private static PTZState sState = new PanTiltJudgeState();

    private PanTiltJudgeState() {
        super();
    }
    
    public static PTZState getState() {
        return sState;
    }
    
    @Override
    public void onPanTiltButtonLongPressed(PTZContext ptzc, int keyCode) {
    	switch (keyCode) {
	    	case 0: {
	    		ptzc.doStartLongPanRight();
	    		break;
	    	}
	    	case 1: {
	    		ptzc.doStartLongPanLeft();
	    		break;
	    	}
	    	case 2: {
	    		ptzc.doStartLongTiltUp();
	    		break;
	    	}
	    	case 3: {
	    		ptzc.doStartLongTiltDown();
	    		break;
	    	}
    	}
        ptzc.changeState(LongPanTiltState.getState());
    }
    
    @Override
    public void onPanTiltButtonReleased(PTZContext ptzc, int keyCode) {
    	switch (keyCode) {
	    	case 0: {
	    		ptzc.doShortPanRight();
	    		break;
	    	}
	    	case 1: {
	    		ptzc.doShortPanLeft();
	    		break;
	    	}
	    	case 2: {
	    		ptzc.doShortTiltUp();
	    		break;
	    	}
	    	case 3: {
	    		ptzc.doShortTiltDown();
	    		break;
	    	}
	    	case 13: {
	    		ptzc.doStopLongPanRight();
	    		break;
	    	}
	    	case 14: {
	    		ptzc.doStopLongPanLeft();
	    		break;
	    	}
    	}
        ptzc.changeState(IdleState.getState());
    }

    @Override
    public String toString() {
        return "PANTILT_JUDGE";
    }

}
