/*
 * Holds at most one status source taken from the camera, mechanical or digital, and forwards
 * status requests and aborts to it. Each request overload checks that its own source exists and
 * returns false otherwise, so a listener meant for the other kind of source reaches nothing.
 */
package com.renvetro.everio_sync_v3.middle.ptz.controller;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZCamera;
import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZStatus;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZCamera;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZStatus;

public class PTZStatusAdapterImpl implements PTZStatusAdapter {

	private static final String TAG = PTZStatusAdapterImpl.class.getSimpleName();
	private static final boolean D = false;
	private PTZStatus mPTZStatus = null;
	private DigitalPTZStatus mDigitalPTZStatus = null;

	/**
	 * Uses the same selection as the controller adapter: mechanical first, then digital. A camera
	 * reporting neither still falls back to its mechanical status, whose result is null-checked at
	 * each use.
	 */
	public PTZStatusAdapterImpl(PTZCamera camera) {
		if (true == camera.hasMechaPTZ()) {
			mPTZStatus = camera.getPTZStatus();
		} else if (true == camera.hasDigitalPTZ()) {
			mDigitalPTZStatus = ((DigitalPTZCamera) camera)
					.getDigitalPTZStatus();
		} else {
			mPTZStatus = camera.getPTZStatus();
		}
	}

	@Override
	public boolean hasMechaPTZStatus() {
		if ( null == mPTZStatus ) {
			return false;
		}
		return true;
	}

	@Override
	public boolean hasDigitalPTZStatus() {
		if ( null == mDigitalPTZStatus ) {
			return false;
		}
		return true;
	}

	@Override
	public boolean request(PTZStatus.OnPTZStatusListener listener) {
		if (null == mPTZStatus) {
			return false;
		}
		return mPTZStatus.request(listener);
	}

	@Override
	public boolean request(DigitalPTZStatus.OnDigitalPTZStatusListener listener) {
		if (null == mDigitalPTZStatus) {
			return false;
		}
		return mDigitalPTZStatus.request(listener);
	}

	/**
	 * The DIS listener overloads go to requestDIS rather than request on the same source.
	 */
	@Override
	public boolean request(PTZStatus.OnPTZStatusDISListener listener) {
		if (null == mPTZStatus) {
			return false;
		}
		return mPTZStatus.requestDIS(listener);
	}

	@Override
	public boolean request(DigitalPTZStatus.OnDigitalPTZStatusDISListener listener) {
		if (null == mDigitalPTZStatus) {
			return false;
		}
		return mDigitalPTZStatus.requestDIS(listener);
	}

	@Override
	public void abort() {
		// The constructor sets at most one field, so the else-if reaches whichever source exists.
		// With neither, nothing happens.
		if (null != mPTZStatus) {
			mPTZStatus.abort();
		} else if (null != mDigitalPTZStatus){
			mDigitalPTZStatus.abort();
		}
	}

}
