/*
 * Resting state of the pan/tilt/zoom machine, where each input either runs a one-off camera
 * command or picks the next state. Button presses defer to judge states that tell taps from holds,
 * a monitor touch stores its start point and branches on the control type, and preset handling
 * depends on a register-mode flag kept in the context.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;
import com.renvetro.everio_sync_v3.middle.ptz.view.ViewConstants;

public class IdleState extends PTZStateBase {
    @SuppressWarnings("unused")
    private static final String TAG = "IdleState";

    private static PTZState sState = new IdleState();

    private IdleState() {
        super();
    }
    
    public static PTZState getState() {
        return sState;
    }
    
    @Override
    public void onZoomButtonPressed(PTZContext ptzc, int keyCode) {
        ptzc.changeState(ZoomJudgeState.getState());
    }
    
    @Override
    public void onPanTiltButtonPressed(PTZContext ptzc, int keyCode) {
    	// Fires a short move at once for the four pan keys only; a tilt key sends nothing here,
    	// yet every key moves on to PanTiltJudgeState.
    	switch (keyCode) {
	    	case ViewConstants.BUTTON_PAN_RIGHT: {
	    		ptzc.doShortPanRight();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_PAN_LEFT: {
	    		ptzc.doShortPanLeft();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_PAN_RIGHT_FAST: {
	    		ptzc.doShortPanRightFast();
	    		break;
	    	}
	    	case ViewConstants.BUTTON_PAN_LEFT_FAST: {
	    		ptzc.doShortPanLeftFast();
	    		break;
	    	}
    	}
        ptzc.changeState(PanTiltJudgeState.getState());
    }
    
    @Override
    public void onHomeButtonClicked(PTZContext ptzc) {
        ptzc.doHomePosition();
        ptzc.changeState(getState());
    }
    
    @Override
    public void onRegistButtonClicked(PTZContext ptzc) {
        // Register mode is a flag in the context that this button flips, e.g. false becomes true
        // and the listener is told true.
        if (true == ptzc.doGetPresetRegistStatus()) {
            ptzc.doSetPresetRegistStatus(false);
            ptzc.doNotifyPresetStateChange(false);
        }
        else {
            ptzc.doSetPresetRegistStatus(true);
            ptzc.doNotifyPresetStateChange(true);
        }
    }

    @Override
    public void onPresetButtonClicked(PTZContext ptzc, int presetNumber) {
        // In register mode the preset number stores the current position and the mode ends;
        // otherwise that preset is recalled.
        if (true == ptzc.doGetPresetRegistStatus()) {
            ptzc.doRegistPreset(presetNumber);
            ptzc.doSetPresetRegistStatus(false);
            ptzc.doNotifyPresetStateChange(false);
        }
        else {
            ptzc.doRecallPreset(presetNumber);
            ptzc.changeState(getState());
        }
    }

    @Override
    public void onPanTiltSpeedButtonClicked(PTZContext ptzc) {
        ptzc.doChangePanTiltSpeed();
        ptzc.changeState(getState());
    }

    @Override
    public void onMonitorViewTouchActionDown(PTZContext ptzc, int x, int y) {
        ptzc.doActionDownCoords(x, y);
        int ptmode = ptzc.getPanTiltControlType();
        // 1: mechanical pan/tilt, 2: digital pan/tilt
        switch (ptmode) {
	        case 1:
	            ptzc.changeState(TouchJudgeMechaPanTiltState.getState());
	            break;
	        case 2:
	            ptzc.changeState(TouchJudgeDigitalPanTiltState.getState());
	            break;
	        default:
	        	// An unknown control type leaves the touch unhandled and hands back Idle itself.
	        	ptzc.changeState(getState());
	            break;
        }
    }

    @Override
    public String toString() {
        return "IDLE";
    }

}
