package com.renvetro.everio_sync_v3.middle.ptz.command;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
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

    private PTZModel mModel;

    private PTZController mController;

    private Object mLock;

    private PTZStatusAdapter mStatus;

    private PTZController.OnPTZControllerListener mCommandWithStatusListener;
    private PTZController.OnPTZControllerListener mCommandWithNoStatusListener;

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

    @Override
    public PTZCommand createCommand(int id) {
        PTZCommand c;
        switch (id) {
            case 0:
                c = new MechaTeleEndCommand(mModel, mController, mLock, mCommandWithStatusListener);
                break;

            case 4:
                c = new MechaWideEndCommand(mModel, mController, mLock, mCommandWithStatusListener);
                break;

            case 1:
            case 2:
            case 3:
                c = new MechaTeleBeginCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 5:
            case 6:
            case 7:
                c = new MechaWideBeginCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 8:
                c = new MechaShortWideCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 9:
                c = new MechaShortTeleCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 10:
                c = new MechaShortPanLeftCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 11:
                c = new MechaShortPanRightCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 12:
                c = new MechaShortTiltUpCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 13:
                c = new MechaShortTiltDownCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 14:
                c = new MechaLongPanLeftCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 15:
                c = new MechaLongPanRightCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 16:
                c = new MechaLongTiltUpCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 17:
                c = new MechaLongTiltDownCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 18:
                c = new MechaLongPanTiltStopCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 19:
                c = new MechaPresetZoomPositionCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 20:
                c = new MechaPresetPanTiltPositionCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 22:
                c = new MechaHomePositionCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 23:
                c = new MechaFlickPanTiltCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 25:
                c = new MechaMotionPanTiltCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 26:
                c = new MechaShortPanLeftFastCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 27:
                c = new MechaShortPanRightFastCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 28:
                c = new MechaChangeLightCommand(mModel, mController);
                break;

            default:
                c = null;
                break;
        }

        return c;
    }

}
