/*
 * Keeps the latest camera status and tells a listener when it changes. Status arrives two ways:
 * get() makes one request through StatusHttpImpl, and start() opens a push stream through
 * StatusPushHttpImpl over the multipart client. Both feed actionStatusUpdated. That method checks
 * the Result field, compares the new bundle with the stored one and calls onStatusChanged only on
 * a difference. The isStarted flag is read and written under the object lock, is cleared when the
 * stream stops or fails, and makes start() refuse while it is set.
 */
package com.renvetro.everio_sync_v3.middle;

import com.renvetro.everio_sync_v3.middle.webapi.StatusHttpImpl;
import com.renvetro.everio_sync_v3.middle.webapi.StatusPushHttpImpl;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.HttpClientMultipart;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class StatusMonitor {

	private static final String TAG = "EVERIO StatusMonitor";
	private static final boolean D = false;

	private DataBundle currentStatus;
	private boolean isStarted = false;

	private final StatusHttpImpl httpFunction;
	private final StatusPushHttpImpl httpPushFunction;

	private final Callback callback;

	///////////////////////////////////////////////////////////////////////////
	//
	private class GetCallbackImpl implements StatusHttpImpl.Callback {

		@Override
		public void onResponsed(DataBundle hwstatus) {
			actionStatusUpdated(hwstatus);
		}

		@Override
		public void onErrorResponsed(int type, int errCode) {
			// An error reply is treated like a missing status, so the listener gets
			// onStatusFailed.
			actionStatusUpdated(null);
		}

	};

	private class PushCallbackImpl implements StatusPushHttpImpl.Callback {

		@Override
		public void onUpdate(DataBundle hwstatus) {
			actionStatusUpdated(hwstatus);
		}

		@Override
		public void onStopped() {
			// The listener is told before the flag is cleared, so a start() called from inside
			// onStopped or onErrorStopped returns false.
			if(null != callback)
				callback.onStopped();

			setStarted(false);
		}

		@Override
		public void onError() {
			if(null != callback)
				callback.onErrorStopped();

			setStarted(false);
		}

	}

	///////////////////////////////////////////////////////////////////////////
	//
	public interface Callback {
		public void onStatusChanged();
		public void onStatusFailed();
		public void onStatusFailedIllegal();
		public void onStopped();
		public void onErrorStopped();
	}

	///////////////////////////////////////////////////////////////////////////
	//
	public StatusMonitor(HttpClientString client, HttpClientMultipart multipartClient,
			Callback callback) throws IllegalArgumentException
	{
		// All three arguments are required; any null throws IllegalArgumentException.
		if(null != client && null != multipartClient && null != callback) {
			httpFunction = new StatusHttpImpl(client, new GetCallbackImpl());
			httpPushFunction = new StatusPushHttpImpl(multipartClient, new PushCallbackImpl());

			this.callback = callback;
		} else {
			httpPushFunction = null;
			this.callback = null;
			throw new IllegalArgumentException();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//
	public boolean get() {
		return httpFunction.get();
	}

	public boolean start(String path) {
		boolean ret;

		// The flag is set before the request and rolled back if the stream could not be started,
		// so a failed start leaves the monitor startable again.
		if(! isStarted()) {
			setStarted(true);
			ret = httpPushFunction.start(path);
			if(! ret)
				setStarted(false);
		} else
			ret = false;

		return ret;
	}

	public void stop() {
		// isStarted is cleared only when the push helper later reports onStopped or onError.
		httpPushFunction.stop();
	}

	public synchronized DataBundle getCurrentStatus() {
		// Returns a new DataBundle built from the stored one, or null before the first successful
		// status.
		return (null != currentStatus ? new DataBundle(currentStatus) : null);
	}

	private synchronized boolean isStarted() {
		return isStarted;
	}

	private synchronized void setStarted(boolean flag) {
		isStarted = flag;
	}

	private synchronized void setCurrentStatus(DataBundle hwstatus) {
		currentStatus = new DataBundle(hwstatus);
	}

	private synchronized boolean equalsStatus(DataBundle newStatus) {
		// Returns true when either bundle is null, and otherwise false if any watched field
		// differs. For example, a stored BatteryLevel of 80 and a new 60 give false. For string
		// fields, a null in the new bundle counts as a difference even when the stored value is
		// also null.
		boolean ret = true;
		if(null != currentStatus && null != newStatus) {
			if(newStatus.getBool("AcExist") != currentStatus.getBool("AcExist"))
				ret = false;
			if(newStatus.getInt("ZoomLevel") != currentStatus.getInt("ZoomLevel"))
				ret = false;
			if(newStatus.getInt("BatteryLevel") != currentStatus.getInt("BatteryLevel"))
				ret = false;
			String tmpA = newStatus.getString("CamMode");
			if(null == tmpA || ! tmpA.equals(currentStatus.getString("CamMode")))
				ret = false;
			String tmpB = newStatus.getString("CamMotion");
			if(null == tmpB || ! tmpB.equals(currentStatus.getString("CamMotion")))
				ret = false;
			String tmpC = newStatus.getString("CamIndexVideoFormat");
			if(null == tmpC || ! tmpC.equals(currentStatus.getString("CamIndexVideoFormat")))
				ret = false;
			if(newStatus.getBool("PanExist") != currentStatus.getBool("PanExist"))
				ret = false;
			String tmpD = newStatus.getString("Light");
			if(null == tmpD || ! tmpD.equals(currentStatus.getString("Light")))
				ret = false;
			if(newStatus.getBool("IsSleepImageSensor") != currentStatus.getBool("IsSleepImageSensor"))
				ret = false;
			if(newStatus.getBool("IsMannerMode") != currentStatus.getBool("IsMannerMode"))
				ret = false;
			String tmpE = newStatus.getString("MediaRemains");
			if(null == tmpE || ! tmpE.equals(currentStatus.getString("MediaRemains")))
				ret = false;
			String tmpF = newStatus.getString("PowerType");
			if(null == tmpF || ! tmpF.equals(currentStatus.getString("PowerType")))
				ret = false;

			String tmpG = newStatus.getString("MediaType");
			if(null == tmpG || ! tmpG.equals(currentStatus.getString("MediaType")))
				ret = false;
		}

		return ret;
	}

	private void actionStatusUpdated(DataBundle newStatus) {
		// "Success" may update and notify. "IllegalError" gives onStatusFailedIllegal. Any other
		// Result, a missing Result or a null bundle gives onStatusFailed. No failure case touches
		// the stored status.
		if(null != newStatus) {
			String response = newStatus.getString("Result");
			if("Success".equals(response)) {
				boolean changed = false;
				// The first successful status always counts as a change, so the listener hears
				// onStatusChanged once after the first get() or push. getCurrentStatus builds a
				// copy here only to test for null.
				if(null == getCurrentStatus()) {
					changed = true;
					setCurrentStatus(newStatus);
				} else if(! equalsStatus(newStatus)) {
					changed = true;
					setCurrentStatus(newStatus);
				}

				// An identical status produces no callback at all.
				if(true == changed)
					if(null != callback)
						callback.onStatusChanged();
			} else if("IllegalError".equals(response)) {
				if(null != callback)
					callback.onStatusFailedIllegal();
			} else {
				if(null != callback)
					callback.onStatusFailed();
			}
		} else
			if(null != callback)
				callback.onStatusFailed();
	}

}
