/*
 * Waits after a pan/tilt button press to tell a tap from a hold. A long press starts continuous
 * movement in the key's direction and hands off to LongPanTiltState; a release before that sends a
 * short step and returns to Idle.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;
import com.renvetro.everio_sync_v3.middle.ptz.view.ViewConstants;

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
    	// Only the four normal direction keys start a long move; the fast pan keys fall through
    	// with no start call, but the state still becomes LongPanTiltState.
    	switch (keyCode) {
	    	case ViewConstants.BUTTON_PAN_RIGHT: {
	    		ptzc.doStartLongPanRight();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_PAN_LEFT: {
	    		ptzc.doStartLongPanLeft();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_TILT_UP: {
	    		ptzc.doStartLongTiltUp();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_TILT_DOWN: {
	    		ptzc.doStartLongTiltDown();
	    		break;
	    	}
    	}
        ptzc.changeState(LongPanTiltState.getState());
    }
    
    @Override
    public void onPanTiltButtonReleased(PTZContext ptzc, int keyCode) {
    	switch (keyCode) {
	    	case ViewConstants.BUTTON_PAN_RIGHT: {
	    		ptzc.doShortPanRight();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_PAN_LEFT: {
	    		ptzc.doShortPanLeft();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_TILT_UP: {
	    		ptzc.doShortTiltUp();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_TILT_DOWN: {
	    		ptzc.doShortTiltDown();
	    		break;
	    	}
	    	// The fast pan keys already sent their move from IdleState on press, so on release
	    	// they send the long pan stop for that side instead of a short step.
	    	case ViewConstants.BUTTON_PAN_RIGHT_FAST: {
	    		ptzc.doStopLongPanRight();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_PAN_LEFT_FAST: {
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
