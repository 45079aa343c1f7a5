/*
 * Implements every PTZState callback as an empty method, so a concrete state overrides just the
 * events it handles and any other event in that state is dropped without a state change.
 */
package com.renvetro.everio_sync_v3.middle.ptz.state;

import com.renvetro.everio_sync_v3.middle.ptz.PTZContext;

/**
 * Not abstract, yet it holds no fields; each state in this package keeps a single static instance
 * of its own subclass.
 */
public class PTZStateBase implements PTZState {
	public void onPanTiltButtonPressed(PTZContext ptzc, int keyCode){};
	public void onPanTiltButtonLongPressed(PTZContext ptzc, int keyCode){};
    public void onPanTiltButtonReleased(PTZContext ptzc, int keyCode){};
    public void onZoomButtonPressed(PTZContext ptzc, int keyCode){};
    public void onZoomButtonLongPressed(PTZContext ptzc, int keyCode){};
    public void onZoomButtonReleased(PTZContext ptzc, int keyCode){};
    public void onHomeButtonClicked(PTZContext ptzc){};
    public void onRegistButtonClicked(PTZContext ptzc){};
    public void onPresetButtonClicked(PTZContext ptzc, int presetNumber){};
    public void onPanTiltSpeedButtonClicked(PTZContext ptzc){};
    public void onSensorLockButtonClicked(PTZContext ptzc){};
    public void onMonitorViewTouchActionDown(PTZContext ptzc, int x, int y){};
    public void onMonitorViewTouchActionUp(PTZContext ptzc, int x, int y){};
    public void onMonitorViewTouchActionMove(PTZContext ptzc, int x, int y){};
    public void onMonitorViewLongPressed(PTZContext ptzc, int x, int y){};
    public void onMonitorViewScrolled(PTZContext ptzc, int x, int y){};
    public void onMonitorViewSingleTapConfirmed(PTZContext ptzc, int x, int y){};
    public void onMonitorViewDoubleTapped(PTZContext ptzc, int x, int y){};
    public void onStatusResponseObtained(PTZContext ptzc){};
    public void onMotionPTHomeButtonClicked(PTZContext ptzc){};
}
