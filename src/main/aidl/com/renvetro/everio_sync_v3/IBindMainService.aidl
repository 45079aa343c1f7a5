package com.renvetro.everio_sync_v3;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.ConnectInfo;

interface IBindMainService {
	int getState();
	boolean setExit();
	boolean setEulaOk();
	boolean setDemoMode();
	boolean isLocationValid();
	boolean isLocationForceOff();
	boolean clearLocationForceOff();
	boolean isMonitorImpossible();
	int getDownloadState();
	String getDownloadUri();
	boolean startDownload(int index, int startPoint, int duration, String path, boolean res);
	boolean stopDownload(boolean waitService);
	boolean setDownloadFinished();
	boolean clearDownloadError();
	boolean clearDownloadErrorSize();
	boolean clearDownloadFinished();
	boolean start();
	boolean setUrl(String url);
	boolean setAuth(String user, String pass);
	boolean setLocationSwitchChanged();
	ConnectInfo getConnectInfo();
	DataBundle getCameraStatus();
	DataBundle getCameraFeature();
	boolean startMonitor();
	boolean stopMonitor();
	void setServiceState(int state);
	boolean stop();
	void session_close();
}
