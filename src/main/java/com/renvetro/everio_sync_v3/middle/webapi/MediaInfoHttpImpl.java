package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class MediaInfoHttpImpl extends HttpBaseFunction {
	private static final String TAG = "EVERIO MediaInfoHttpImpl";
	private static final boolean D = false;

	/* ==== Interface : Callback ==== */

	public interface Callback extends HttpBaseFunction.Callback {
		/**
		 * @param mediaInfo entries of Data.MediaList; null when the camera gave none (error result or empty list)
		 */
		public void onResponsed(DataBundle[] mediaInfo);

		/** the answer is not a GetMediaInfo answer */
		public static final int ERROR_CMD_FAILED = 10;
	}

	/* ==== implements ==== */
	private final MediaInfoHttpImpl.Callback callback;

	public MediaInfoHttpImpl(final HttpClientString httpclient, final MediaInfoHttpImpl.Callback callback) {
		super(httpclient);
		this.callback = callback;
	}

	/**
	 * GetMediaInfo request.
	 * @param index StartIndexNum
	 * @param num ReqCount
	 * @return true:request issued / false:not issued
	 */
	public boolean get(final int index, final int num) {
		return requestPost(CommandBuilder.toStringGetMediaInfo(index, num), 0L);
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
				if (true == parser.isGetMediaInfo()) {
					DataBundle[] info = parser.getMediaInfo();
					// callers read element 0 without a length check
					if ((null != info) && (0 == info.length)) {
						info = null;
					}
					callback.onResponsed(info);
				} else {
					callback.onErrorResponsed(Callback.ERROR_CMD_FAILED, 200);
				}
			} else {
				callback.onErrorResponsed(Callback.ERROR_RESPONSE, 200);
			}
		}
	}

}
