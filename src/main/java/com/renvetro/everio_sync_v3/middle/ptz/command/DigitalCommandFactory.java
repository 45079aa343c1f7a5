/*
 * Maps integer command ids from PTZControllerAdapter to digital pan-tilt-zoom command objects that
 * all drive one DigitalPTZController. The constructor builds two result listeners once, one that
 * also receives the PTZStatusAdapter and one without it. Each call to createCommand then hands the
 * new command the shared model, controller, lock object and one of those two listeners. Zoom begin
 * and end commands and the long pan/tilt stop get the status-aware listener, and the other
 * commands get the plain one. Ids the switch does not list yield null, so callers must check the
 * result before calling execute.
 */
package com.renvetro.everio_sync_v3.middle.ptz.command;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZControllerAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZStatusAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalCommandResultListener;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalFlickPanTiltCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalFreeFramingZoomCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalHomePositionCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalLongPanLeftCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalLongPanRightCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalLongPanTiltStopCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalLongTiltDownCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalLongTiltUpCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalRecallPresetCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalShortPanLeftCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalShortPanRightCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalShortTeleCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalShortTiltDownCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalShortTiltUpCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalShortWideCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalTeleBeginCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalWideBeginCommand;
import com.renvetro.everio_sync_v3.ptz.command.digital.DigitalZoomEndCommand;

/**
 * デジタル版 PTZコマンドファクトリー
 *
 */
public class DigitalCommandFactory implements PTZCommandFactory {

    /**
     * Model shared by every created command and by both listeners; it is set once in the
     * constructor and never reassigned in this class.
     */
    private PTZModel mModel;

    /**
     * Controller that every created command drives; each call to createCommand passes this same
     * instance.
     */
    private DigitalPTZController mController;

    /**
     * Synchronization object supplied by the caller and passed unchanged to both listeners and
     * every command, so they all hold one common object; the factory itself never locks on it.
     */
    private Object mLock;

    /**
     * Reaches only the status-aware listener; no command receives it directly.
     */
    private PTZStatusAdapter mStatus;

    /**
     * Single listener instance shared by every zoom begin, zoom end and long pan/tilt stop command
     * this factory creates; it is built with the status adapter.
     */
    private DigitalPTZController.OnDigitalPTZControllerListener mCommandWithStatusListener;

    /**
     * Single listener instance shared by all remaining commands; it is built without the status
     * adapter.
     */
    private DigitalPTZController.OnDigitalPTZControllerListener mCommandWithNoStatusListener;

    /**
     * All four arguments are stored as given, with no null checks; the listeners are created here,
     * so they capture exactly these lock, model and status references.
     */
    public DigitalCommandFactory(PTZModel model, DigitalPTZController controller,
            Object lock, PTZStatusAdapter status) {
        mModel = model;
        mController = controller;
        mLock = lock;
        mStatus = status;
        mCommandWithStatusListener =
                new DigitalCommandResultListener(mLock, mModel, mStatus);
        mCommandWithNoStatusListener =
                new DigitalCommandResultListener(mLock, mModel);
    }

    /**
     * Builds a new command object on every call, even when the same id is repeated; only the two
     * listeners are reused across commands.
     */
    @Override
    public PTZCommand createCommand(int id) {
        PTZCommand c;
        switch (id) {
            // On the digital path tele end and wide end share one class, so both ids produce a
            // DigitalZoomEndCommand.
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_END:
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_END:
                c = new DigitalZoomEndCommand(mModel, mController, mLock, mCommandWithStatusListener);
                break;

            // The three begin variants collapse to one class, and the id is not passed on, so
            // variants 1, 2 and 3 are built identically.
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_BEGIN_1:
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_BEGIN_2:
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_BEGIN_3:
                c = new DigitalTeleBeginCommand(mModel, mController, mLock, mCommandWithStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_1:
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_2:
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_3:
                c = new DigitalWideBeginCommand(mModel, mController, mLock, mCommandWithStatusListener);
                break;

            // The short zoom, short pan/tilt and long pan/tilt start commands below all take the
            // listener without status.
            case PTZControllerAdapter.COMMAND_SHORT_WIDE:
                c = new DigitalShortWideCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_TELE:
                c = new DigitalShortTeleCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_PAN_LEFT:
                c = new DigitalShortPanLeftCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_PAN_RIGHT:
                c = new DigitalShortPanRightCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_TILT_UP:
                c = new DigitalShortTiltUpCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_TILT_DOWN:
                c = new DigitalShortTiltDownCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_START_LONG_PAN_LEFT:
                c = new DigitalLongPanLeftCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_START_LONG_PAN_RIGHT:
                c = new DigitalLongPanRightCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_START_LONG_TILT_UP:
                c = new DigitalLongTiltUpCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_START_LONG_TILT_DOWN:
                c = new DigitalLongTiltDownCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            // Stopping a long pan or tilt reports through the status-aware listener, unlike the
            // start commands above it.
            case PTZControllerAdapter.COMMAND_STOP_LONG_PAN_OR_TILT:
                c = new DigitalLongPanTiltStopCommand(mModel, mController, mLock,
                        mCommandWithStatusListener);
                break;

            // The digital path has a single recall-preset id; the mechanical factory has separate
            // zoom and pan-tilt recall ids instead.
            case PTZControllerAdapter.COMMAND_RECALL_PRESET:
                c = new DigitalRecallPresetCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            // Home position is matched by the literal 22, not by a named constant of
            // PTZControllerAdapter.
            case 22:
                c = new DigitalHomePositionCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_FLICK_PAN_TILT:
                c = new DigitalFlickPanTiltCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_FREE_FRAMING_ZOOM:
                c = new DigitalFreeFramingZoomCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            // Any id not listed, including ones only the mechanical factory handles such as
            // COMMAND_MOTION_PAN_TILT or COMMAND_CHANGE_LIGHT, returns null.
            default:
                c = null;
                break;
        }
        return c;
    }

}
