/*
 * Active while a pan/tilt button is held long enough to start continuous movement; releasing it
 * stops the motion in that direction and returns to the idle state.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;
import com.renvetro.everio_sync_v3.middle.ptz.view.ViewConstants;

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
    	// Each stop call matches the direction started in PanTiltJudgeState; a key code outside
    	// the four directions stops nothing, yet the state still goes back to Idle.
    	switch (keyCode) {
	    	case ViewConstants.BUTTON_PAN_RIGHT: {
	    		ptzc.doStopLongPanRight();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_PAN_LEFT: {
	    		ptzc.doStopLongPanLeft();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_TILT_UP: {
	    		ptzc.doStopLongTiltUp();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_TILT_DOWN: {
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
