/*
 * Groups a camera's PTZ parts into one object. It reports mechanical PTZ support and no digital
 * PTZ, plus a fixed monitor area. The mechanical PTZ controller and status share the given HTTP
 * client, and the controller also uses a DataBundle built from helloInfo. The constructor creates
 * every part once. The release methods do nothing, so each getter returns the same instance for
 * the life of the camera.
 */
package com.renvetro.everio_sync_v3.middle.camera;

import com.renvetro.everio_sync_v3.CamState;
import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZCamera;
import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZController;
import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZControllerImpl;
import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZPreset;
import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZPresetImpl;
import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZStatus;
import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZStatusImpl;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZCamera;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZControllerImpl;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZPreset;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZPresetImpl;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZStatus;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZStatusImpl;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class Camera implements PTZCamera, DigitalPTZCamera {
	private static final boolean D = false;
	private static final String TAG = "Camera";

	private PTZController mPTZController;
	private PTZPreset mPTZPreset;
	private PTZStatus mPTZStatus;

	private DigitalPTZController mDigitalPTZController;
	private DigitalPTZPreset mDigitalPTZPreset;
	private DigitalPTZStatus mDigitalPTZStatus;

	private final DataBundle helloInfo;

	/**
	 * The controller gets this camera's own helloInfo bundle, not the caller's.
	 */
	public Camera(HttpClientString http, DataBundle helloInfo) {
		this.helloInfo = new DataBundle(helloInfo);
		mPTZController = new PTZControllerImpl(http, this.helloInfo);
		mPTZPreset = new PTZPresetImpl();

		// The return value is not kept.
		CamState.getStateInstance();

		mPTZStatus = new PTZStatusImpl(http);
		mDigitalPTZController = new DigitalPTZControllerImpl();
		mDigitalPTZPreset = new DigitalPTZPresetImpl();
		mDigitalPTZStatus = new DigitalPTZStatusImpl();
	}

	/**
	 * モニタ設定取得
	 */
	@Override
	public int[] getMonitorInfo() {
		// Fixed values, not read from the device; a new array is built on every call, so callers
		// may change it freely.
		int monitorWidth = 800;
		int monitorHeight = 112;

		return new int[] { 0, 0, monitorWidth, monitorHeight };
	}

	@Override
	public boolean hasDigitalPTZ() {
		// Reports false even though the digital PTZ objects are still created and returned by
		// their getters.
		return false;
	}

	@Override
	public boolean hasMechaPTZ() {
		return true;
	}

	@Override
	public PTZStatus getPTZStatus() {
		return mPTZStatus;
	}

	@Override
	public PTZController getPTZController() {
		return mPTZController;
	}

	/**
	 * Does nothing; the controller stays available for later getPTZController calls.
	 */
	@Override
	public void releasePTZController() {
	}

	@Override
	public PTZPreset getPTZPreset() {
		return mPTZPreset;
	}

	@Override
	public void releasePTZPreset() {
	}

	@Override
	public void releasePTZStatus() {
	}

	@Override
	public DigitalPTZStatus getDigitalPTZStatus() {
		return mDigitalPTZStatus;
	}

	@Override
	public void releaseDigitalPTZStatus() {
	}

	@Override
	public DigitalPTZController getDigitalPTZController() {
		return mDigitalPTZController;
	}

	@Override
	public void releaseDigitalPTZController() {
	}

	@Override
	public DigitalPTZPreset getDigitalPTZPreset() {
		return mDigitalPTZPreset;
	}

	@Override
	public void releaseDigitalPTZPreset() {
	}
}
