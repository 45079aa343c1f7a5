package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class MonitorControlHttpImpl extends HttpBaseFunction {
	private static final String TAG = "EVERIO MonitorControlHttpImpl";
	private static final boolean D = false;

	/* ==== Interface : Callback ==== */

	public interface Callback extends HttpBaseFunction.Callback {
		/**
		 * MonitorStart answer.
		 * @param mjpeg Data.Video.Path (null unless Success)
		 * @param audio Data.Audio.Path (null unless Success)
		 * @param ack true when the camera refused for good ("ImpossibleError"): do not retry
		 */
		public void onStartRequested(String mjpeg, String audio, boolean ack);
		/**
		 * MonitorStop answer.
		 * @param force true when the camera did not confirm the stop ("Result" other than "Success")
		 */
		public void onStopRequested(boolean force);

		/** answer of the start request is not a MonitorStart answer */
		public static final int ERROR_CMD_FAILED = 10;
		/** the stop request failed (network, HTTP, body); the monitor is to be taken as stopped */
		public static final int ERROR_STOP_FAILED = 11;
	}

	/* ==== implements ==== */
	private static final int REQ_NONE = 0;
	private static final int REQ_START = 1;
	private static final int REQ_STOP = 2;

	private final MonitorControlHttpImpl.Callback callback;

	private volatile int reqType = REQ_NONE;

	public MonitorControlHttpImpl(final HttpClientString httpclient, final MonitorControlHttpImpl.Callback callback) {
		super(httpclient);
		this.callback = callback;
	}

	/**
	 * MonitorStart request.
	 * @return true:request issued / false:not issued
	 */
	public boolean startRequest() {
		return post(REQ_START, CommandBuilder.toStringStartMonitor());
	}

	/**
	 * MonitorStop request.
	 * @return true:request issued / false:not issued (another request is outstanding)
	 */
	public boolean stopRequest() {
		return post(REQ_STOP, CommandBuilder.toStringStopMonitor());
	}

	private boolean post(final int type, final String[] params) {
		boolean success = false;
		if (true == isIdle()) {
			reqType = type;
			success = requestPost(params, 0L);
			if (false == success) {
				reqType = REQ_NONE;
			}
		}
		return success;
	}

	private void notifyError(final int errType, final int code) {
		if (null != callback) {
			callback.onErrorResponsed(errType, code);
		}
	}

	@Override
	public void onRequestError() {
		final int type = reqType;
		reqType = REQ_NONE;
		super.onRequestError();

		notifyError((REQ_STOP == type) ? Callback.ERROR_STOP_FAILED : Callback.ERROR_REQUEST, 0);
	}

	@Override
	public void onResponseError(final int statuscode) {
		final int type = reqType;
		reqType = REQ_NONE;
		super.onResponseError(statuscode);

		notifyError((REQ_STOP == type) ? Callback.ERROR_STOP_FAILED : Callback.ERROR_RESPONSE, statuscode);
	}

	@Override
	public void onResponseCompleted(final Object object) {
		final int type = reqType;
		reqType = REQ_NONE;
		super.onResponseCompleted(object);

		CommandParser parser = null;
		if (object instanceof String) {
			try {
				parser = new CommandParser((String) object);
			} catch (IllegalArgumentException e) {
			}
		}

		if (REQ_STOP == type) {
			if ((null != parser) && (true == parser.isMonitorStop())) {
				if (null != callback) {
					callback.onStopRequested(false == parser.isSuccess());
				}
			} else {
				notifyError(Callback.ERROR_STOP_FAILED, 200);
			}
		} else {
			if (null == parser) {
				notifyError(Callback.ERROR_RESPONSE, 200);
			} else if (true == parser.isMonitorStart()) {
				if (null != callback) {
					callback.onStartRequested(parser.getMonitorVideoPath(), parser.getMonitorAudioPath(), parser.isImpossible());
				}
			} else {
				notifyError(Callback.ERROR_CMD_FAILED, 200);
			}
		}
	}

}
