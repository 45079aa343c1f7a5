/*
 * Downloads one media resource to a temporary file and turns the base class's response events into
 * Callback calls. get() issues a request only while the base function is idle. onResponseStarted
 * keeps the header's content type and length, progress is scaled against that length, and
 * completion hands over the file with the kept content type. Each callback call is skipped when
 * callback is null.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientDownloader;

import java.io.File;

public class MediaDownloadHttpImpl extends HttpBaseFunction {
	private static final String TAG = "EVERIO MediaDownloadHttpImpl";
	private static final boolean D = false;

	private static final int PROGRESS_MAX = 100;

	/* ==== Interface : Callback ==== */

	public interface Callback extends HttpBaseFunction.Callback {
		/**
		 * Download finished.
		 * @param file downloaded temporary file
		 * @param contentType the answer's Content-Type ("video/mp4", "image/jpeg", ...); null if it had none
		 */
		public void onResponsed(File file, String contentType);
		/**
		 * @param percentage downloaded part, 0 to length
		 * @param length maximum of percentage (always 100)
		 */
		public void onResponseProgress(int percentage, int length);
	}

	/* ==== implements ==== */
	private final MediaDownloadHttpImpl.Callback callback;

	private volatile String contentType = null;
	/**
	 * Stays -1 until onResponseStarted; a length of 0 or less makes every progress report 0.
	 */
	private volatile long contentLength = -1;

	public MediaDownloadHttpImpl(final HttpClientDownloader httpclient, final MediaDownloadHttpImpl.Callback callback) {
		super(httpclient);
		this.callback = callback;
	}

	/**
	 * Download request.
	 * @param path server path of the transfer resource
	 * @return true:request issued / false:not issued
	 */
	public boolean get(final String path) {
		boolean success = false;
		if (true == isIdle()) {
			// Cleared before each request so header values of the previous download are not
			// reported with this one.
			contentType = null;
			contentLength = -1;
			success = requestGet(path, 0L);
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
	public void onResponseStarted(final String contentType, final long contentLength) {
		super.onResponseStarted(contentType, contentLength);

		this.contentType = contentType;
		this.contentLength = contentLength;
	}

	@Override
	public void onResponseProgress(final long progress, final Object progressObject) {
		super.onResponseProgress(progress, progressObject);

		if (null != callback) {
			// Read once, so the check and the division use the same value of the volatile field.
			final long length = contentLength;
			int percentage = 0;
			if (0 < length) {
				// Example: 5,000 bytes of 20,000 gives 500,000 / 20,000 = 25; min caps it at 100
				// if more bytes arrive than announced.
				percentage = (int) Math.min(PROGRESS_MAX, (progress * PROGRESS_MAX) / length);
			}
			callback.onResponseProgress(percentage, PROGRESS_MAX);
		}
	}

	@Override
	public void onResponseCompleted(final Object object) {
		super.onResponseCompleted(object);

		if (null != callback) {
			if (object instanceof File) {
				final File file = (File) object;
				callback.onResponsed(file, contentType);
			} else {
				// The transfer finished but gave no File, so it is reported as a bad answer with
				// status 200.
				callback.onErrorResponsed(Callback.ERROR_RESPONSE, 200);
			}
		}
	}

}
