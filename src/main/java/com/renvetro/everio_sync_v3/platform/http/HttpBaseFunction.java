/*
 * Base for request helpers that keep at most one HTTP request in flight per instance, sent through
 * the HttpClientCommunication given at construction. Each request method checks isIdle, asks the
 * client to queue a GET, HEAD or POST with this object as the callback, and records the returned
 * request as current. The request-error, response-error and completion callbacks clear the current
 * request, which makes the instance idle again. The current request is read and written through
 * synchronized accessors because the callbacks run on the client's worker thread.
 */
package com.renvetro.everio_sync_v3.platform.http;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class HttpBaseFunction implements HttpClientCommunication.Callback {
	/** debug show flag */ private static final boolean D = false;
	/** debug show tag */ private static final String TAG = "EVERIO HttpBaseFunction";
	
	public interface Callback {
		public static final int ERROR_REQUEST	= 0;
		public static final int ERROR_RESPONSE	= 1;
		public void onErrorResponsed(int errType, int errCode);
	}
	
	/**
	 * Positions in the String[] params taken by the array-based request methods. INDEX_MAX (3) is
	 * the minimum array length those methods accept, so the GET and HEAD array forms also need
	 * three elements even though they read only the URL entry.
	 */
	public static final int INDEX_URL = 0;
	public static final int INDEX_DATA = 1;
	public static final int INDEX_TYPE = 2;
	public static final int INDEX_MIN = INDEX_URL;
	public static final int INDEX_MAX = INDEX_TYPE + 1;
	
	private final HttpClientCommunication client;
	private HttpRequestBase currentRequest = null;
	
	@SuppressWarnings("unused")
	protected HttpBaseFunction() {
		this.client = null;
		return;
	}
	
	public HttpBaseFunction(HttpClientCommunication client) throws IllegalArgumentException {
		this.client = client;
		if (null == this.client) {
			throw new IllegalArgumentException();
		}
		return;
	}
	
	/**
	 * Returns true only when the instance is idle, params has at least three elements and the
	 * client queued the POST. If the data or type entry is null, the client builds no body and
	 * returns null, so this returns false.
	 */
	public final boolean requestPost(String[] params, long wait) {
		boolean ret = false;
		if (true == isIdle()) {
			if ((null != params) && (INDEX_MAX <= params.length)) {
				HttpRequestBase current = this.client.requestPostPath(params[INDEX_URL], params[INDEX_DATA], params[INDEX_TYPE], wait, this);
				if (null != current) {
					setCurrentRequest(current);
					ret = true;
				}
			}
		}
		return ret;
	}

	public final boolean requestGet(String[] params, long wait) {
		boolean ret = false;
		if (true == isIdle()) {
			if ((null != params) && (INDEX_MAX <= params.length)) {
				HttpRequestBase current = this.client.requestGetPath(params[INDEX_URL], wait, this);
				if (null != current) {
					setCurrentRequest(current);
					ret = true;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Path form of GET that needs no three-element array; a null path returns false and queues
	 * nothing.
	 */
	public final boolean requestGet(String url, long wait) {
		boolean ret = false;
		if (true == isIdle()) {
			if (null != url) {
				HttpRequestBase current = this.client.requestGetPath(url, wait, this);
				if (null != current) {
					setCurrentRequest(current);
					ret = true;
				}
			}
		}
		return ret;
	}
	
	public final boolean requestHead(String[] params, long wait) {
		boolean ret = false;
		if (true == isIdle()) {
			if ((null != params) && (INDEX_MAX <= params.length)) {
				HttpRequestBase current = this.client.requestHeadPath(params[INDEX_URL], wait, this);
				if (null != current) {
					setCurrentRequest(current);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * The current request is cleared before abort, so isIdle is true at once even though the
	 * worker may still report the aborted request's failure later.
	 */
	protected void abort() {
		HttpRequestBase current = getCurrentRequest();
		clearCurrentRequest();
		if (null != current) {
			current.abort();
		}
		return;
	}
	
	/*** HttpClientCommunication.Callback ***/
	@Override
	public void onRequestError() {
		clearCurrentRequest();
		return;
	}
	@Override
	public void onResponseError(int status) {
		clearCurrentRequest();
		return;
	}
	@Override
	public void onResponseStarted(String contentType, long contentLength) {
		return;
	}
	@Override
	public void onResponseProgress(long progress, Object progressObject) {
		return;
	}
	@Override
	public void onResponseCompleted(Object template) {
		clearCurrentRequest();
		return;
	}
	/**
	 * Returns a new ParcelableCookieStore built from the client's store, or null when the client
	 * or its store is missing.
	 */
	protected ParcelableCookieStore getCookieStore() {
		return (null != this.client) ? this.client.getCookieStore() : null;
	}
	
	private synchronized void setCurrentRequest(HttpRequestBase value) {
		this.currentRequest = value;
		return;
	}
	private synchronized void clearCurrentRequest() {
		this.currentRequest = null;
		return;
	}
	/**
	 * Idle means no request is recorded. A request stays recorded from a successful request call
	 * until a terminal callback or abort.
	 */
	protected final boolean isIdle() {
		return null == getCurrentRequest();
	}
	private synchronized HttpRequestBase getCurrentRequest() {
		return this.currentRequest;
	}
}
