/*
 * Declares a monitor that polls pan, tilt and zoom status in the background, copies the latest
 * values into a PTZModel through updatePTZ, forwards one-off status requests and holds notifier
 * callbacks.
 */
package com.renvetro.everio_sync_v3.middle.ptz.monitor;

import com.renvetro.everio_sync_v3.middle.camera.ptz.DigitalPTZStatus;
import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZStatus;
import com.renvetro.everio_sync_v3.middle.ptz.model.PTZModel;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.DISStatusNotifiable;
import com.renvetro.everio_sync_v3.middle.ptz.notifier.PTZStatusNotifiable;

public interface PTZMonitor {
    boolean startMonitoring();

    boolean stopMonitoring();

    boolean isMonitoring();

    boolean updatePTZ(PTZModel model);

    boolean request(PTZStatus.OnPTZStatusListener listener);

    boolean request(DigitalPTZStatus.OnDigitalPTZStatusListener listener);

    void setPTZStatusNotifier(PTZStatusNotifiable notifier);

    /**
     * In PTZMonitorImpl this notifier fires on the next successful response only and is then
     * dropped.
     */
    void setOneTimeNotifier(PTZStatusNotifiable notifier);

    void clearNotifiers();

    int[] getLatestPTZ();
    void setDISStatusNotifier(DISStatusNotifiable statusNotifier);
}
