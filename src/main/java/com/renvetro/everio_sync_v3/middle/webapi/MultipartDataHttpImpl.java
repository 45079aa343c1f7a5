package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpClientMultipart;
import com.renvetro.everio_sync_v3.platform.http.HttpPeriodicFunction;

import java.io.InputStream;

public class MultipartDataHttpImpl extends HttpPeriodicFunction {
	private static final String TAG = "EVERIO MultipartDataHttpImpl";
	private static final boolean D = false;

	/* ==== Interface : Callback ==== */

	public interface Callback {
		/** one part of the multipart/x-mixed-replace stream */
		public void onUpdate(InputStream stream);
		/** the stream ended after stop() */
		public void onStopped();
		/** the stream could not be opened, failed or ended while started */
		public void onErrorStopped();
	}

	/* ==== implements ==== */
	private final MultipartDataHttpImpl.Callback callback;
	private String requestPath = null;
	// set when the server ended the stream while it was still wanted
	private volatile boolean isStreamEnded = false;

	public MultipartDataHttpImpl(final HttpClientMultipart httpclient, final MultipartDataHttpImpl.Callback callback) {
		super(httpclient);
		this.callback = callback;
	}

	/**
	 * Opens the stream (GET path) and keeps receiving until stop() or an error.
	 * @param path server path of the stream
	 * @return true:request issued / false:not issued
	 */
	public boolean start(final String path) {
		boolean ret = false;
		if (null != path) {
			this.requestPath = new String(path);
			this.isStreamEnded = false;
			ret = super.start(0, 0L);
		}
		return ret;
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	protected String[] onRequest() {
		return (true == isStreamEnded) ? null : CommandBuilder.toStringGet(this.requestPath);
	}

	@Override
	public void onResponseProgress(final long length, final Object part) {
		if ((null != callback) && (part instanceof InputStream) && (true == isStarted())) {
			callback.onUpdate((InputStream) part);
		}
	}

	@Override
	protected boolean onResponse(final Object response) {
		// the server closed the stream: returning true with no next request (onRequest)
		// lets the base class return to its stopped state, so start() works again
		isStreamEnded = true;
		return true;
	}

	@Override
	public void onResponseCompleted(final Object response) {
		super.onResponseCompleted(response);

		// reported after the base class has stopped
		if (true == isStreamEnded) {
			isStreamEnded = false;
			if (null != callback) {
				callback.onErrorStopped();
			}
		}
	}

	@Override
	protected void onStopped() {
		if (null != callback) {
			callback.onStopped();
		}
	}

	@Override
	protected void onRetryErrorStopped() {
		if (null != callback) {
			callback.onErrorStopped();
		}
	}

	@Override
	protected void onResponseErrorStopped(final int statuscode) {
		if (null != callback) {
			callback.onErrorStopped();
		}
	}

}
