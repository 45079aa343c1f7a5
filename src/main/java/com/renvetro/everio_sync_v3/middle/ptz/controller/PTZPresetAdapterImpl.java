/*
 * Routes preset reads and writes to the camera's mechanical preset store or, failing that, its
 * digital one, with the choice made once in the constructor. The layout getters describe a fixed
 * four-element array whichever store is used.
 */
package com.renvetro.everio_sync_v3.middle.ptz.controller;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZCamera;
import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZPreset;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZCamera;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZPreset;

public class PTZPresetAdapterImpl implements PTZPresetAdapter {

	private PTZPreset mPTZPreset = null;
	private DigitalPTZPreset mDigitalPTZPreset = null;

	/**
	 * Unlike the controller and status adapters, a camera reporting no PTZ gets no preset store
	 * here, so both fields stay null.
	 */
	public PTZPresetAdapterImpl(PTZCamera camera) {
		if (true == camera.hasMechaPTZ()) {
			mPTZPreset = camera.getPTZPreset();
		} else if (true == camera.hasDigitalPTZ()) {
			mDigitalPTZPreset = ((DigitalPTZCamera) camera)
					.getDigitalPTZPreset();
		}
	}

	@Override
	public int[] getPTZ(int id) {
		// With no store, this returns an empty array. Callers that index it using the layout
		// getters must check its length first.
		if (null != mPTZPreset) {
			return mPTZPreset.getPTZ(id);
		} else if (null != mDigitalPTZPreset) {
			return mDigitalPTZPreset.get(id);
		}
		return new int[0];
	}

	@Override
	public boolean setPTZ(int id, int pan, int tilt, int deciZoom) {
		if (null != mPTZPreset) {
			return mPTZPreset.setPTZ(id, pan, tilt, deciZoom);
		} else if (null != mDigitalPTZPreset) {
			return mDigitalPTZPreset.set(id, pan, tilt, deciZoom);
		}
		// With no store, the write is reported as failed.
		return false;
	}

	@Override
	public int getValidConstant() {
		// Every branch returns 1, so the value does not depend on which store is present.
		if (null != mPTZPreset) {
			return 1;
		} else if (null != mDigitalPTZPreset) {
			return 1;
		}
		return 1;
	}

	@Override
	public int getValuesLength() {
		// The layout is fixed at four slots: valid at index 0, pan at 1, tilt at 2 and deciZoom at
		// 3. For example, values[getPanIndexInValues()] always reads element 1.
		if (null != mPTZPreset) {
			return 4;
		} else if (null != mDigitalPTZPreset) {
			return 4;
		}
		return 4;
	}

	@Override
	public int getValidIndexInValues() {
		if (null != mPTZPreset) {
			return 0;
		} else if (null != mDigitalPTZPreset) {
			return 0;
		}
		return 0;
	}

	@Override
	public int getPanIndexInValues() {
		if (null != mPTZPreset) {
			return 1;
		} else if (null != mDigitalPTZPreset) {
			return 1;
		}
		return 1;
	}

	@Override
	public int getTiltIndexInValues() {
		if (null != mPTZPreset) {
			return 2;
		} else if (null != mDigitalPTZPreset) {
			return 2;
		}
		return 2;
	}

	@Override
	public int getDeciZoomIndexInValues() {
		if (null != mPTZPreset) {
			return 3;
		} else if (null != mDigitalPTZPreset) {
			return 3;
		}
		return 3;
	}

}
