/*
 * Asks the camera for its media total with a GetMediaTotal POST and turns the outcome into one
 * callback call. A reply that parses and is a successful GetMediaTotal gives onResponsed with the
 * count and last date. A network failure gives ERROR_REQUEST with code 0, and an HTTP failure
 * gives ERROR_RESPONSE with its status. An unparsable or non-String body gives ERROR_RESPONSE with
 * 200, and any other parsed reply gives ERROR_CMD_FAILED with 200. Each handler lets the base
 * class finish before the callback hears of it.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class MediaTotalHttpImpl extends HttpBaseFunction {
	private static final String TAG = "EVERIO MediaTotalHttpImpl";
	private static final boolean D = false;

	/* ==== Interface : Callback ==== */

	public interface Callback extends HttpBaseFunction.Callback {
		/**
		 * @param total Data.TotalCount
		 * @param dateTime Data.LastDate
		 */
		public void onResponsed(int total, String dateTime);

		/** the answer is not a successful GetMediaTotal answer */
		public static final int ERROR_CMD_FAILED = 10;
	}

	/* ==== implements ==== */
	private final MediaTotalHttpImpl.Callback callback;

	public MediaTotalHttpImpl(final HttpClientString httpclient, final MediaTotalHttpImpl.Callback callback) {
		super(httpclient);
		this.callback = callback;
	}

	/**
	 * GetMediaTotal request.
	 * @return true:request issued / false:not issued
	 */
	public boolean get() {
		return requestPost(CommandBuilder.toStringGetMediaTotal(), 0L);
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

		// With no callback, the response is still handled by the base class and then dropped.
		if (null != callback) {
			CommandParser parser = null;

			if (object instanceof String) {
				try {
					// If the constructor throws IllegalArgumentException, parser stays null, which
					// is reported like a non-String body.
					parser = new CommandParser((String) object);
				} catch (IllegalArgumentException e) {
				}
			}

			if (null != parser) {
				// an error answer carries no total: report it, do not claim an empty index
				if ((true == parser.isGetMediaTotal()) && (true == parser.isSuccess())) {
					callback.onResponsed(parser.getMediaTotalCount(), parser.getMediaTotalDate());
				} else {
					callback.onErrorResponsed(Callback.ERROR_CMD_FAILED, 200);
				}
			} else {
				callback.onErrorResponsed(Callback.ERROR_RESPONSE, 200);
			}
		}
	}

}
