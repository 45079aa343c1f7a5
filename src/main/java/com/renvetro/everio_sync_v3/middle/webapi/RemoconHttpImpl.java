package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class RemoconHttpImpl extends HttpBaseFunction {
	private static final String TAG = "EVERIO RemoconHttpImpl";
	private static final boolean D = false;

	/* ==== Interface : Callback ==== */

	public interface Callback extends HttpBaseFunction.Callback {
		/** @param isEndCommand true when the camera acknowledged the command ("Result":"Success") */
		public void onResponsed(boolean isEndCommand);

		public static final int ERROR_CMD_FAILED = 10;
	}

	/* ==== implements ==== */
	private final RemoconHttpImpl.Callback callback;

	// true while the outstanding request was given as raw parameters (any command name)
	private volatile boolean isDirect = false;

	public RemoconHttpImpl(final HttpClientString httpclient, final RemoconHttpImpl.Callback callback) {
		super(httpclient);
		this.callback = callback;
	}

	/**
	 * SetCamCtrl request.
	 * @param cmd Ctrl code
	 * @return true:request issued / false:not issued
	 */
	public boolean request(final String cmd) {
		return post(CommandBuilder.toStringSetCamCtrl(cmd), false);
	}

	/**
	 * POST request with already built parameters {path, body, content type}.
	 * @return true:request issued / false:not issued
	 */
	public boolean request_direct(final String[] postCmds) {
		return post(postCmds, true);
	}

	private boolean post(final String[] params, final boolean direct) {
		boolean success = false;
		if ((null != params) && (true == isIdle())) {
			isDirect = direct;
			success = requestPost(params, 0L);
		}
		return success;
	}

	@Override
	public void onRequestError() {
		super.onRequestError();

		if (null != callback) {
			callback.onErrorResponsed(Callback.ERROR_REQUEST, 0);
		}
	}

	@Override
	public void onResponseError(final int statuscode) {
		super.onResponseError(statuscode);

		if (null != callback) {
			callback.onErrorResponsed(Callback.ERROR_RESPONSE, statuscode);
		}
	}

	@Override
	public void onResponseCompleted(final Object object) {
		super.onResponseCompleted(object);

		if (null != callback) {
			CommandParser parser = null;

			if (object instanceof String) {
				try {
					parser = new CommandParser((String) object);
				} catch (IllegalArgumentException e) {
				}
			}

			if (null != parser) {
				if ((true == isDirect) || (true == parser.isSetCamCtrl())) {
					callback.onResponsed(parser.isSuccess());
				} else {
					callback.onErrorResponsed(Callback.ERROR_CMD_FAILED, 200);
				}
			} else {
				callback.onErrorResponsed(Callback.ERROR_RESPONSE, 200);
			}
		}
	}

}
