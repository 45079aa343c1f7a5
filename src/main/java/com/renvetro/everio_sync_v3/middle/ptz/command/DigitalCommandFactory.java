package com.renvetro.everio_sync_v3.middle.ptz.command;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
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

    private PTZModel mModel;

    private DigitalPTZController mController;

    private Object mLock;

    private PTZStatusAdapter mStatus;

    private DigitalPTZController.OnDigitalPTZControllerListener mCommandWithStatusListener;

    private DigitalPTZController.OnDigitalPTZControllerListener mCommandWithNoStatusListener;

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

    @Override
    public PTZCommand createCommand(int id) {
        PTZCommand c;
        switch (id) {
            case 0:
            case 4:
                c = new DigitalZoomEndCommand(mModel, mController, mLock, mCommandWithStatusListener);
                break;

            case 1:
            case 2:
            case 3:
                c = new DigitalTeleBeginCommand(mModel, mController, mLock, mCommandWithStatusListener);
                break;

            case 5:
            case 6:
            case 7:
                c = new DigitalWideBeginCommand(mModel, mController, mLock, mCommandWithStatusListener);
                break;

            case 8:
                c = new DigitalShortWideCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 9:
                c = new DigitalShortTeleCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 10:
                c = new DigitalShortPanLeftCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 11:
                c = new DigitalShortPanRightCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 12:
                c = new DigitalShortTiltUpCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 13:
                c = new DigitalShortTiltDownCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 14:
                c = new DigitalLongPanLeftCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 15:
                c = new DigitalLongPanRightCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 16:
                c = new DigitalLongTiltUpCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 17:
                c = new DigitalLongTiltDownCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 18:
                c = new DigitalLongPanTiltStopCommand(mModel, mController, mLock,
                        mCommandWithStatusListener);
                break;

            case 21:
                c = new DigitalRecallPresetCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 22:
                c = new DigitalHomePositionCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            case 23:
                c = new DigitalFlickPanTiltCommand(mModel, mController, mLock, mCommandWithNoStatusListener);
                break;

            case 24:
                c = new DigitalFreeFramingZoomCommand(mModel, mController, mLock,
                        mCommandWithNoStatusListener);
                break;

            default:
                c = null;
                break;
        }
        return c;
    }

}
