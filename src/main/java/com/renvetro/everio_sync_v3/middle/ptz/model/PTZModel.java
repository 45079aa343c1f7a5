/*
 * Declares the shared state for pan, tilt and zoom control. It covers limits and current values
 * for pan, tilt and deci zoom, preset values, command completion flags, speed settings, touch and
 * monitor geometry, and mode flags, plus setters that register notifier callbacks. In this
 * document, only PTZMonitorImpl uses it, pushing polled positions in through setPanTiltZoom.
 */
package com.renvetro.everio_sync_v3.middle.ptz.model;

import com.renvetro.everio_sync_v3.middle.ptz.notifier.CameraStatusNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.FFZAreaVisiblityNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PanTiltSpeedNotifiable;

/**
 * Many members come in get/set pairs over a single int or boolean; the int-array getters and the
 * multi-argument setters read or write several values in one call.
 */
public interface PTZModel {
    /** Deci zoom */
    int getDeciZoomMin();
    void setDeciZoomMin(int deciZoomMin);

    int getDeciZoomMax();
    void setDeciZoomMax(int deciZoomMax);

    /**
     * A second upper zoom limit with its own setter, separate from getDeciZoomMax; nothing
     * declared here links the two values.
     */
    int getDeciZoomMaxByHello();
    void setDeciZoomMaxByHello(int deciZoomMax);

    int getDeciZoom();
    void setDeciZoom(int deciZoom);

    int getDigitalShortZoomSpeed();
    /**
     * Each digital conversion takes the zoom level as an argument alongside one touch axis, X for
     * pan and Y for tilt, instead of reading the stored deci zoom.
     */
    int getDigitalPanByDeciZoom(int deciZoom, int touchX);
    int getDigitalTiltByDeciZoom(int deciZoom, int touchY);
    int getCameraZoomSpeedParam();

    /** Pan/Tilt */
    int getPanMin();
    void setPanMin(int panMin);

    int getPanMax();
    void setPanMax(int panMax);

    int getTiltMin();
    void setTiltMin(int tiltMin);

    int getTiltMax();
    void setTiltMax(int tiltMax);

    int getPan();
    void setPan(int pan);

    int getTilt();
    void setTilt(int tilt);

    int[] getPanTilt();
    void setPanTilt(int pan, int tilt);

    int[] getPanTiltZoom();
    /**
     * PTZMonitorImpl.updatePTZ calls this with its cached pan, tilt and deci zoom, in that order,
     * once at least two successful status polls have arrived since its previous call.
     */
    void setPanTiltZoom(int pan, int tilt, int deciZoom);
    /**
     * Preset values are written together in one call and read back one at a time by the three
     * getters below, which are distinct from getPan, getTilt and getDeciZoom.
     */
    void setPresetPanTiltZoom(int pan, int tilt, int deciZoom);
    int getPresetPan();
    int getPresetTilt();
    int getPresetDeciZoom();

    /**
     * Completion and result are two separate flags: setCommandCompletion pairs with
     * isCommandCompleted, and setCommandResult with getCommandResult, so finishing and succeeding
     * are recorded independently.
     */
    void setCommandCompletion(boolean result);

    boolean isCommandCompleted();
    void setCommandResult(boolean commandResult);

    boolean getCommandResult();

    int getZoomSpeedConfig();
    void setZoomSpeedConfig(int speedConfig);

    int getDigitalTeleBeginSpeed();
    int getDigitalWideBeginSpeed();

    void setDigitalTeleBeginSpeedByTeleBeginCommand(int speed);
    void setDigitalWideBeginSpeedByWideBeginCommand(int speed);

    /**
     * The touch base can be written as one x,y pair or one axis at a time through the setters
     * below.
     */
    int[] getTouchBase();

    void setTouchBase(int x, int y);

    int getTouchXBase();

    void setTouchXBase(int x);

    int getTouchYBase();

    void setTouchYBase(int y);

    //--------- Pan/Tilt control section
    int getPanTiltSpeedConfig();

    void setPanTiltSpeedConfig(int config);

    void notifyPanTiltSpeed();

    boolean isBusy();

    /**
     * The busy flag is raised and lowered by two argument-free calls and read through isBusy, so
     * code that calls setBusy must call clearBusy for isBusy to report false again.
     */
    void setBusy();

    void clearBusy();

    boolean isPanTiltControllable();

    void setPanTiltControllable(boolean b);

    boolean isMechaControllerEnabled();

    void setMechaControllerEnable(boolean b);

    boolean isDigitalControllerEnabled();

    void setDigitalControllerEnable(boolean b);

    int getDIS();
    void setDIS(int dis);

    int getShortPanSpeed();

    int getShortPanDegrees();

    int getShortTiltDegrees();

    int getShortTiltSpeed();

    int getShortZoomStep();

    int getLongWideCommand();

    int getLongTeleCommand();

    int getLongPanLeftSpeedCommand();

    int getLongPanRightSpeedCommand();

    int getLongTiltUpSpeedCommand();

    int getLongTiltDownSpeedCommand();

    int getLongPanTiltStopCommand();

    void setCameraStatusNotifier(CameraStatusNotifiable notifier);

    // ---------- utilities for long flick
    int getFlickPanSpeed();

    int getFlickTiltSpeed();

    //---------- Touch Control section
    int getNormalizedMonitorWidth();

    int getNormalizedMonitorHeight();

    int getNormalizedTouchX();

    int getNormalizedTouchY();

    void setNormalizedTouchBase(int x, int y);

    int getPanRotationDegreesByTouchX(int x);
    int getTiltRotationDegreesByTouchY(int y);

    int getHomeX();

    int getHomeY();

    /** Digital PTZ*/
    boolean isDISEnabled();

    void setPanTiltSpeedNotifier(PanTiltSpeedNotifiable notifier);

    int getDigitalShortPanPixels();
    int getDigitalShortTiltPixels();
    int getDigitalHomeX();
    int getDigitalHomeY();
    int getDigitalShortPanSpeed();
    int getDigitalShortTiltSpeed();
    int getDigitalLongPanSpeed();
    int getDigitalLongTiltSpeed();
    boolean calculateNormalizedTouchBase();
    void changeToNextPanTiltSpeed();
    boolean setMonitorRect(int l, int t, int r, int b);
    int getMonitorLeft();
    int getMonitorTop();
    int getMonitorWidth();
    int getMonitorHeight();
    int getMonitorRight();
    int getMonitorBottom();
    boolean isFFZAreaVisible();
    void setFFZAreaVisiblity(boolean visiblity);
    void setFFZAreaVisiblityNotifier(FFZAreaVisiblityNotifiable notifier);
    boolean createLimitRectTable();
    int getDigitalShortZoomStep();
    int getMotionPanMin();
    int getMotionPanMax();
    int getMotionTiltMin();
    int getMotionTiltMax();
    int getMotionPanSpeed();
    int getMotionTiltSpeed();
    void clear();
    void setImageStabilizerMode(int mode);
    int getImageStabilizerMode();
    boolean isFFZEnabled();
    void setFFZEnabled(boolean b);
    boolean isTouchPointsInFFZArea();
    boolean isFFZExectable();
    /**
     * Four limits read edge by edge (left, right, top and bottom), with no setters declared for
     * them here.
     */
    int getFFZLeftLimit();
    int getFFZRightLimit();
    int getFFZTopLimit();
    int getFFZBottomLimit();
    void setChangeLightStatus(int status);
    int getChangeLightStatus();
}
