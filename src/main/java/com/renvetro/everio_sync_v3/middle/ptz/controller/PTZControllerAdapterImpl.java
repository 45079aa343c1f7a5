/*
 * Wraps whichever pan/tilt controller a camera provides, mechanical or digital, behind the adapter
 * interface. The constructor picks the controller and records in the shared model which kind is
 * enabled and whether pan/tilt can be driven. It also builds the matching command factory around
 * one lock object and the status adapter. execCommand turns an id into a command through that
 * factory and runs it, keeping the model busy for the whole call. The other methods forward to the
 * chosen controller.
 */
package com.renvetro.everio_sync_v3.middle.ptz.controller;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZCamera;
import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZCamera;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.ptz.command.DigitalCommandFactory;
import com.renvetro.everio_sync_v3.middle.ptz.command.MechaCommandFactory;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommand;
import com.renvetro.everio_sync_v3.middle.ptz.command.PTZCommandFactory;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;
import com.renvetro.everio_sync_v3.middle.ptz.monitor.PTZMonitor;

public class PTZControllerAdapterImpl implements PTZControllerAdapter {

	private static final String TAG = PTZControllerAdapterImpl.class
			.getSimpleName();
	private static final boolean D = false;
	private PTZModel mModel = null;
	private PTZStatusAdapter mStatus = null;
	private DigitalPTZController mDigitalController = null;
	private PTZController mMechaController = null;
	private PTZMonitor mMonitor = null;
	private PTZCommandFactory mFactory = null;
	private final int RETRY_COUNT = 3;
	private final int RETRY_PERIOD_MS = 50;
	/**
	 * A single lock object per adapter, handed to whichever command factory is built, so every
	 * command from that factory shares it.
	 */
	private Object mLock;

	public PTZControllerAdapterImpl(PTZCamera camera, PTZModel model,
			PTZStatusAdapter status) {
		mModel = model;
		mStatus = status;
		mLock = new Object();

		// Mechanical support wins when a camera reports both kinds. If the chosen controller comes
		// back null, the model flags stay untouched and mFactory stays null, so execCommand later
		// returns false.
		if (true == camera.hasMechaPTZ()) {
			mMechaController = camera.getPTZController();
			if (null != mMechaController) {
				mModel.setMechaControllerEnable(true);
				mModel.setPanTiltControllable(true);
				mFactory = new MechaCommandFactory(model, mMechaController,
						mLock, status);
			}
		} else if (true == camera.hasDigitalPTZ()) {
			// The cast assumes that any camera reporting digital PTZ is a DigitalPTZCamera. If it
			// is not, a ClassCastException is thrown.
			mDigitalController = ((DigitalPTZCamera) camera)
					.getDigitalPTZController();
			if (null != mDigitalController) {
				mModel.setDigitalControllerEnable(true);
				mModel.setPanTiltControllable(true);
				mFactory = new DigitalCommandFactory(model,
						mDigitalController, mLock, status);
			}
		} else {
			// With no PTZ reported, a mechanical controller is still used if the camera returns
			// one, so execCommand can run. The model, however, marks pan/tilt as not controllable.
			mMechaController = camera.getPTZController();
			if (null != mMechaController) {
				mFactory = new MechaCommandFactory(model, mMechaController,
						mLock, status);
				mModel.setMechaControllerEnable(true);
				mModel.setPanTiltControllable(false);
			} else {
				mModel.setMechaControllerEnable(false);
				mModel.setPanTiltControllable(false);
			}
		}
	}

	@Override
	public void setMonitor(PTZMonitor monitor) {
		mMonitor = monitor;
	}

	@Override
	public boolean hasMechaController() {
		if (null == mMechaController) {
			return false;
		}
		return true;
	}

	@Override
	public boolean hasDigitalController() {
		if (null == mDigitalController) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean available() {
		if ( null == mMechaController && null == mDigitalController ) {
			return false;
		}
		return true;
	}

	@Override
	public boolean execCommand(int commandId) {
		if (null == mModel) {
			return false;
		}
		// Busy is set before the factory and command checks. The finally block clears it on every
		// return path, including the early false returns and an interrupted wait.
		mModel.setBusy();
		try {
			if ( null == mFactory ) {
				return false;
			}
			PTZCommand command = mFactory.createCommand(commandId);
			if ( null == command ) {
				return false;
			}
			// Retry a failed command a few times, pausing between attempts
			int retryCount = 0;
			// execute runs at most three times. Each failure increments the count and sleeps 50
			// ms, and after the third failure the count reaches RETRY_COUNT. The method then gives
			// up, having waited about 150 ms in total.
			while ( false == command.execute() ) {
				retryCount++;
				try {
					Thread.sleep(RETRY_PERIOD_MS);
				} catch (InterruptedException e) {
					// An interrupt during the pause abandons the command and reports failure.
					return false;
				}
				if ( RETRY_COUNT <= retryCount) {
					return false;
				}
			}
			return true;
		} finally {
			mModel.clearBusy();
		}
	}

	@Override
	public boolean setPanTiltPosition(int panDeg, int tiltDeg, int panSpeed,
			int tiltSpeed) {
		// Forwards to the mechanical controller only, with null as the last argument. The digital
		// controller is not consulted here.
		return mMechaController.setPanTiltPosition(panDeg, tiltDeg, panSpeed,
				tiltSpeed, null);
	}

	@Override
	public void abort() {
		// Only a mechanical controller is aborted. With a digital controller, this call does
		// nothing.
		if (null != mMechaController) {
			mMechaController.abort();
		}
	}

	@Override
	public int[] getCapacity() {
		// Mechanical capacity takes precedence. With no controller at all, an empty array is
		// returned rather than null.
		if (null != mMechaController) {
			return mMechaController.getCapacity();

		} else if (null != mDigitalController) {
			return mDigitalController.getCapacity();
		}
		return new int[0];
	}

}
