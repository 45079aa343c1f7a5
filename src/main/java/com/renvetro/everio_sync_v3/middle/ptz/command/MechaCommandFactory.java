/*
 * Maps integer command ids from PTZControllerAdapter to mechanical pan-tilt-zoom command objects
 * that all drive one PTZController. Like the digital factory, its constructor creates two result
 * listeners, one with the PTZStatusAdapter and one without. Each new command receives the shared
 * model, controller, lock and one of those listeners. Only the tele-end and wide-end zoom commands
 * get the status-aware listener, and the light-change command gets just the model and controller.
 * Separate preset recalls, motion pan/tilt and fast short pans are handled here, and unknown ids
 * return null.
 */
package com.renvetro.everio_sync_v3.middle.ptz.command;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZControllerAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.controller.PTZStatusAdapter;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaChangeLightCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaCommandResultListener;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaFlickPanTiltCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaHomePositionCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaLongPanLeftCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaLongPanRightCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaLongPanTiltStopCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaLongTiltDownCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaLongTiltUpCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaMotionPanTiltCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaPresetPanTiltPositionCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaPresetZoomPositionCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaShortPanLeftCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaShortPanLeftFastCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaShortPanRightCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaShortPanRightFastCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaShortTeleCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaShortTiltDownCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaShortTiltUpCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaShortWideCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaTeleBeginCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaTeleEndCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaWideBeginCommand;
import com.renvetro.everio_sync_v3.ptz.command.mecha.MechaWideEndCommand;

/**
 * メカ版 PTZコマンドファクトリー
 *
 */
public class MechaCommandFactory implements PTZCommandFactory {

    /**
     * Model shared by every created command and by both listeners.
     */
    private PTZModel mModel;

    /**
     * Mechanical controller; its listener type is PTZController.OnPTZControllerListener, not the
     * digital listener type, so listeners cannot be swapped between the two factories.
     */
    private PTZController mController;

    /**
     * Synchronization object from the caller, passed unchanged to both listeners and to every
     * command except the light change; the factory never locks on it.
     */
    private Object mLock;

    /**
     * Reaches only the status-aware listener; no command receives it directly.
     */
    private PTZStatusAdapter mStatus;

    /**
     * Shared by the tele-end and wide-end commands only.
     */
    private PTZController.OnPTZControllerListener mCommandWithStatusListener;
    /**
     * Shared by every other command except the light change, which takes no listener.
     */
    private PTZController.OnPTZControllerListener mCommandWithNoStatusListener;

    /**
     * Arguments are stored as given, with no null checks; the listeners built here capture these
     * exact lock, model and status references.
     */
    public MechaCommandFactory(PTZModel model, PTZController controller,
            Object lock, PTZStatusAdapter status) {
        mModel = model;
        mController = controller;
        mLock = lock;
        mStatus = status;
        mCommandWithStatusListener =
                new MechaCommandResultListener(mLock, mModel, mStatus);
        mCommandWithNoStatusListener =
                new MechaCommandResultListener(mLock, mModel);
    }

    /**
     * A new command object is built on every call; only the two listeners are reused across
     * commands.
     */
    @Override
    public PTZCommand createCommand(int id) {
        PTZCommand c;
        switch (id) {
            // Ending a long zoom is split by direction here, with one class for each direction,
            // and both end commands report through the status-aware listener.
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_END:
                c = new MechaTeleEndCommand(mModel, mController, mLock, mCommandWithStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_END:
                c = new MechaWideEndCommand(mModel, mController, mLock, mCommandWithStatusListener);
                break;

            // Begin variants 1 to 3 collapse to one class and the id is not passed on; unlike the
            // digital factory, the begin step uses the listener without status.
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_BEGIN_1:
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_BEGIN_2:
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_TELE_BEGIN_3:
                c = new MechaTeleBeginCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_1:
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_2:
            case PTZControllerAdapter.COMMAND_LONG_ZOOM_WIDE_BEGIN_3:
                c = new MechaWideBeginCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_WIDE:
                c = new MechaShortWideCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_TELE:
                c = new MechaShortTeleCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_PAN_LEFT:
                c = new MechaShortPanLeftCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_PAN_RIGHT:
                c = new MechaShortPanRightCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_TILT_UP:
                c = new MechaShortTiltUpCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_TILT_DOWN:
                c = new MechaShortTiltDownCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_START_LONG_PAN_LEFT:
                c = new MechaLongPanLeftCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_START_LONG_PAN_RIGHT:
                c = new MechaLongPanRightCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_START_LONG_TILT_UP:
                c = new MechaLongTiltUpCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_START_LONG_TILT_DOWN:
                c = new MechaLongTiltDownCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            // Stop takes the no-status listener, whereas the digital factory's stop uses the
            // status-aware one.
            case PTZControllerAdapter.COMMAND_STOP_LONG_PAN_OR_TILT:
                c = new MechaLongPanTiltStopCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            // Preset recall is split into zoom and pan-tilt ids; the digital factory's
            // COMMAND_RECALL_PRESET is not listed here, so it falls to default and returns null.
            case PTZControllerAdapter.COMMAND_RECALL_PRESET_ZOOM_POSITION:
                c = new MechaPresetZoomPositionCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_RECALL_PRESET_PAN_TILT_POSITION:
                c = new MechaPresetPanTiltPositionCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            // Home position is matched by the literal 22, as in the digital factory, not by a
            // named constant.
            case 22:
                c = new MechaHomePositionCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_FLICK_PAN_TILT:
                c = new MechaFlickPanTiltCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            // Motion pan/tilt, the fast short pans and the light change below are handled only by
            // this factory.
            case PTZControllerAdapter.COMMAND_MOTION_PAN_TILT:
                c = new MechaMotionPanTiltCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            // Fast variants exist for short pans only; there is no fast tilt case in this switch.
            case PTZControllerAdapter.COMMAND_SHORT_PAN_LEFT_FAST:
                c = new MechaShortPanLeftFastCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case PTZControllerAdapter.COMMAND_SHORT_PAN_RIGHT_FAST:
                c = new MechaShortPanRightFastCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            // Built with only the model and controller, so neither the shared lock nor either
            // shared listener is passed to it.
            case PTZControllerAdapter.COMMAND_CHANGE_LIGHT:
                c = new MechaChangeLightCommand(mModel, mController);
                break;

            // Any unlisted id yields null, and callers must check for it before executing.
            default:
                c = null;
                break;
        }

        return c;
    }

}
