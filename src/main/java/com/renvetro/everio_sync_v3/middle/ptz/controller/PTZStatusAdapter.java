/*
 * Declares status queries against a mechanical or digital PTZ status source. The listener type
 * passed to request selects both the source and the kind of query.
 */
package com.renvetro.everio_sync_v3.middle.ptz.controller;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZStatus;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZStatus;

public interface PTZStatusAdapter {

	public boolean hasMechaPTZStatus();
	public boolean hasDigitalPTZStatus();
	public boolean request(PTZStatus.OnPTZStatusListener listener);
	public boolean request(DigitalPTZStatus.OnDigitalPTZStatusListener listener);
	public boolean request(PTZStatus.OnPTZStatusDISListener listener);
	public boolean request(DigitalPTZStatus.OnDigitalPTZStatusDISListener listener);
	public void abort();

}
