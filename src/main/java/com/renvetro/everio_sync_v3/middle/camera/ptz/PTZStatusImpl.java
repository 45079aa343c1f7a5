/*
 * Asks a camera for its pan/tilt position over HTTP and reports the outcome to one waiting
 * callback. Each request method sends its CGI path through the inherited Status request only when
 * no callback of either kind is pending, and stores the caller's callback only once the send is
 * accepted. onResponse turns a String reply into a position result. The inner listener, given a
 * DataBundle, reads pan and tilt for a "GetPTPosition" reply, then reports failure to any callback
 * still set. abort cancels the request and drops both callbacks without calling them.
 */
package com.renvetro.everio_sync_v3.middle.camera.ptz;

import com.renvetro.everio_sync_v3.middle.camera.httpimpl.Status;
import com.renvetro.everio_sync_v3.middle.webapi.CommandParser;
import com.renvetro.everio_sync_v3.middle.webapi.PTZPositionParser;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class PTZStatusImpl extends Status implements PTZStatus {

	@SuppressWarnings(value = { "unused" })
	private static final boolean D = false;
	@SuppressWarnings(value = { "unused" })
	private static final String TAG = PTZStatusImpl.class.getSimpleName();

	private final OnResponseListenerImpl onResponseListenerImpl =
			new OnResponseListenerImpl();

	private OnPTZStatusListener onPTZStatusListener = null;

	private OnPTZStatusDISListener onPTZStatusDISListener = null;

	public PTZStatusImpl(HttpClientString httpClient) {
		super(httpClient);
	}

	@Override
	public boolean request(OnPTZStatusListener callback) {
		boolean ret = false;
		// One request at a time: while either callback is pending, no request is sent and false is
		// returned.
		if (!hasListener())
			ret = super.request("/cgi-bin/pt_position.cgi", onResponseListenerImpl);
		// The callback is stored only after the send succeeds, so a refused request leaves no
		// stale callback behind.
		if (ret)
			setPTZListener(callback);
		return ret;
	}

	@Override
	public boolean requestDIS(OnPTZStatusDISListener callback) {
		boolean ret = false;
		if (!hasListener())
			ret = super.request("/cgi-bin/auto_status.cgi", onResponseListenerImpl);
		if (ret)
			setDISListener(callback);
		return ret;
	}

	@Override
	public void abort() {
		super.abort();
		clearPTZListener();
		clearDISListener();
	}

	@Override
	public Object onResponse(Object obj) {
		if (obj instanceof String) {
			CommandParser parser = new CommandParser((String) obj);
			// Input that is not a String, or whose parsed command is anything else, yields null.
			if ("GetPTPosition".equals(parser.getRequested()))
				return parser.getPTPosition();
		}
		return null;
	}

	private synchronized boolean hasListener() {
		return (onPTZStatusListener != null) || (onPTZStatusDISListener != null);
	}

	private synchronized void setPTZListener(OnPTZStatusListener callback) {
		// An already stored callback is kept, not replaced.
		if (null == this.onPTZStatusListener)
			this.onPTZStatusListener = callback;
	}

	private synchronized void clearPTZListener() {
		this.onPTZStatusListener = null;
	}

	private synchronized OnPTZStatusListener getPTZListener() {
		return this.onPTZStatusListener;
	}

	private synchronized void setDISListener(OnPTZStatusDISListener callback) {
		if (null == this.onPTZStatusDISListener)
			this.onPTZStatusDISListener = callback;
	}

	private synchronized void clearDISListener() {
		this.onPTZStatusDISListener = null;
	}

	private synchronized OnPTZStatusDISListener getDISListener() {
		return this.onPTZStatusDISListener;
	}

	private class OnResponseListenerImpl implements OnResponseListener {

		@Override
		public void onResponsed(Object obj) {
			DataBundle data = (obj instanceof DataBundle) ? (DataBundle) obj : null;
			if (data != null) {
				String requested = data.getString("Requested");
				if ("GetPTPosition".equals(requested))
					responsedGetPTZPosition(data);
			}
			// Notifies failure to any listener not answered above
			callErrorCallback();
		}

		@Override
		public void onResponseError(int status) {
			callErrorCallback();
		}

		@Override
		public void onRequestError() {
			callErrorCallback();
		}

		private void responsedGetPTZPosition(DataBundle data) {
			boolean result = false;
			// Pan and tilt stay 0 unless the parser reports success.
			int pan = 0;
			int tilt = 0;
			if (data != null) {
				result = PTZPositionParser.isSuccess(data);
				if (result) {
					pan = PTZPositionParser.getPan(data);
					tilt = PTZPositionParser.getTilt(data);
				}
			}
			OnPTZStatusListener callback = getPTZListener();
			if (callback != null) {
				// Clearing before the call lets the callback start a new request from inside
				// onResponse, and stops the final callErrorCallback from calling it a second time.
				clearPTZListener();
				callback.onResponse(result, pan, tilt, 0);
			}
		}

		private void responsedGetCamAutoStatus(DataBundle data) {
			return;
		}

		/**
		 * Each callback is read and cleared before it is called, so it fires at most once per
		 * request.
		 */
		private void callErrorCallback() {
			OnPTZStatusListener callback = getPTZListener();
			if (callback != null) {
				clearPTZListener();
				callback.onResponse(false, 0, 0, 0);
			}
			OnPTZStatusDISListener callback2 = getDISListener();
			if (callback2 != null) {
				clearDISListener();
				callback2.onResponse(false, 0);
			}
		}
	}

}
