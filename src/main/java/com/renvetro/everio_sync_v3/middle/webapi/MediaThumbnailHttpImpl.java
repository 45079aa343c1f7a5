package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientInputStream;

import java.io.InputStream;

public class MediaThumbnailHttpImpl extends HttpBaseFunction {
	private static final String TAG = "EVERIO MediaThumbnailHttpImpl";
	private static final boolean D = false;

	/* ==== Interface : Callback ==== */

	public interface Callback extends HttpBaseFunction.Callback {
		/**
		 * @param mediaInfoId id given to get()
		 * @param stream thumbnail bytes (never null)
		 */
		public void onResponsed(int mediaInfoId, InputStream stream);
		/** error of the request made for mediaInfoId (errType: ERROR_REQUEST / ERROR_RESPONSE) */
		public void onErrorResponsed(int mediaInfoId, int errType, int errCode);
	}

	/* ==== implements ==== */
	private final MediaThumbnailHttpImpl.Callback callback;

	private volatile int mediaInfoId = -1;

	public MediaThumbnailHttpImpl(final HttpClientInputStream httpclient, final MediaThumbnailHttpImpl.Callback callback) {
		super(httpclient);
		this.callback = callback;
	}

	/**
	 * Thumbnail request (GET thumbnailPath?index=indexNum&pos=pos).
	 * @param thumbnailPath ThumbnailPath of the camera feature
	 * @param mediaInfoId id handed back with the answer
	 * @return true:request issued / false:not issued
	 */
	public boolean get(final String thumbnailPath, final int mediaInfoId, final int indexNum, final int pos) {
		boolean success = false;
		if ((null != thumbnailPath) && (true == isIdle())) {
			this.mediaInfoId = mediaInfoId;
			success = requestGet(CommandBuilder.toStringGetThumbnail(thumbnailPath, indexNum, pos), 0L);
		}
		return success;
	}

	@Override
	public void onRequestError() {
		super.onRequestError();

		if (null != callback) {
			callback.onErrorResponsed(mediaInfoId, Callback.ERROR_REQUEST, 0);
		}
	}

	@Override
	public void onResponseError(final int statuscode) {
		super.onResponseError(statuscode);

		if (null != callback) {
			callback.onErrorResponsed(mediaInfoId, Callback.ERROR_RESPONSE, statuscode);
		}
	}

	@Override
	public void onResponseCompleted(final Object object) {
		final int id = mediaInfoId;
		super.onResponseCompleted(object);

		if (null != callback) {
			if (object instanceof InputStream) {
				callback.onResponsed(id, (InputStream) object);
			} else {
				callback.onErrorResponsed(id, Callback.ERROR_RESPONSE, 200);
			}
		}
	}

}
