/*
 * Runs HTTP requests one at a time on a dedicated HandlerThread through MyHttpClient and reports
 * each outcome through a Callback. Callers must call init before any request, and must call
 * setTarget before the path-based methods, which build full URIs from the stored target host.
 * deinit shuts the client down, drops the handler and quits the thread, after which init can run
 * again. Each request is wrapped in a RequestImpl posted to the handler. While it runs, that
 * RequestImpl publishes itself in the shared CurrentRequest, so the call* helpers reach the
 * callback of the running request. A ResponseHandler supplied by the subclass turns each response
 * into its result.
 */
package com.renvetro.everio_sync_v3.platform.http;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public abstract class HttpClientCommunication {
	/** debug show flag */ private static final boolean D = false;
	/** debug show tag */ private static final String TAG = "EVERIO HttpClientCommnication";

	private static final int DEFAULT_HTTP_PORT = 80;
	private static final int DEFAULT_HTTPS_PORT = 443;
	
	public interface Callback {
		public void onRequestError();
		public void onResponseStarted(String contentType, long contentLength);
		public void onResponseProgress(long progress, Object output);
		public void onResponseCompleted(Object template);
		public void onResponseError(int status);
	}
	/**
	 * Shared by this object and every RequestImpl it creates. It holds the request running on the
	 * worker thread, or null between requests, so callbacks can be found from code that only has
	 * the communication object.
	 */
	private static class CurrentRequest {
		private RequestImpl requestImpl;
		
		public synchronized void set(RequestImpl runnable) {
			requestImpl = runnable;
		}
		public synchronized Callback getCallback() {
			return (requestImpl == null) ? null : requestImpl.getCallback();
		}
		public synchronized void abort() {
			requestImpl.abort();
		}
	};
	/**
	 * Guards the lifecycle: init succeeds only from START (once per deinit cycle), and requests
	 * are accepted only in WORK.
	 */
	private static class State {
		private static final int STATE_START	= 0;
		private static final int STATE_INIT		= 1;
		private static final int STATE_WORK		= 2;
		private static final int STATE_DEINIT	= 3;
		private int state;
		public State() {
			state = STATE_START;
		}
		/**
		 * @return true = STATE_DEINIT -> STATE_START
		 */
		public synchronized boolean setStart() {
			boolean ret = false;
			if (STATE_DEINIT == state) {
				state = STATE_START;
				ret = true;
			}
			return ret;
		}
		/**
		 * @return true = STATE_START -> STATE_INIT
		 */
		public synchronized boolean setInit() {
			boolean ret = false;
			if (STATE_START == state) {
				state = STATE_INIT;
				ret = true;
			}
			return ret;
		}
		/**
		 * @return true = STATE_INIT -> STATE_WORK
		 */
		public synchronized boolean setWork() {
			boolean ret = false;
			if (STATE_INIT == state) {
				state = STATE_WORK;
				ret = true;
			}
			return ret;
		}
		/**
		 * Moves to STATE_DEINIT from any state.
		 * @return always false
		 */
		public synchronized boolean setDeinit() {
			state = STATE_DEINIT;
			return false;
		}
		/**
		 * @return true = STATE_WORK
		 */
		public synchronized boolean isWork() {
			return (STATE_WORK == state);
		}
	};
	
	private final State state = new State();
	private final CurrentRequest currentRequest = new CurrentRequest();
	private HttpHost defaultTarget = null;
	private HandlerThread thread = null;
	private Handler handler = null;
	private MyHttpClient httpClient = null;
	private boolean isConnectionClose = false;
	
	public boolean init() {
		boolean ret = false;
		// The state moves to INIT before any resource is created, so a repeated or concurrent init
		// returns false. The do/while(false) body runs once.
		if (true == this.state.setInit()) {
			do {
				this.thread = new HandlerThread(TAG);
				setHttpClient(new MyHttpClient());
				if (null != this.thread) {
					this.thread.start();
					this.handler = new Handler(this.thread.getLooper());
					if (null != this.handler) {
						this.state.setWork();
						ret = true;
					}
				}
				// On this failure path, deinit releases whatever was created and returns the state
				// to START.
				if (false == ret) {
					deinit();
				}
			} while (false);
		}
		return ret;
	}
	
	public void deinit() {
		// The state goes to DEINIT first so request() refuses new work. The client reference is
		// cleared before shutdown so other threads read null rather than a closing client. The
		// state returns to START last so init can run again.
		this.state.setDeinit();
		MyHttpClient client = getHttpClient();
		clearHttpClient();
		if (null != client) {
			client.shutdown();
		}
		/*** Handler.post(Runnable)が実行されないようHandlerを初期値(null)に戻す必要がある ***/
		this.handler = null;
		if (null != this.thread) {
			this.thread.quit();
			this.thread = null;
		}
		this.state.setStart();
		return;
	}
	
	public void setTarget(ConnectInfo info) {
		if ((true == this.state.isWork()) && (null != info) && (null != info.url)) {
			URL url = null;
			try {
				url = new URL(info.url);
			}
			catch (MalformedURLException e) {
				/*** NOP ***/
			}
			if (null != url) {
				this.defaultTarget = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
				MyHttpClient client = getHttpClient();
				if (null != client) {
					client.setPort(url);
					client.setUserPass(info.user, info.pass);
					client.setCookieStore(info.cookieStore);
				}
			}
		}
		return;
	}
	
	/**
	 * Without a prior setTarget, toUriWithTarget returns null, so this returns null and queues
	 * nothing.
	 */
	public HttpRequestBase requestGetPath(String path, long wait, Callback callback) {
		return requestGetURI(toUriWithTarget(path), wait, callback);
	}
	
	public HttpRequestBase requestGetURI(String uri, long wait, Callback callback) {
		HttpRequestBase currentRequest = null;
		HttpGet request = (null != uri) ? new HttpGet(uri) : null;
		if (null != request) {
			// Once setConnectionClose has been called, a "Connection: Close" header is added to
			// every request built.
			if (true == this.isConnectionClose) {
				request.addHeader("Connection", "Close");
			}
			currentRequest = request(request, wait, callback);
		}
		return currentRequest;
	}
	
	public HttpRequestBase requestHeadPath(String path, long wait, Callback callback) {
		return requestHeadURI(toUriWithTarget(path), wait, callback);
	}

	public HttpRequestBase requestHeadURI(String uri, long wait, Callback callback) {
		HttpRequestBase currentRequest = null;
		HttpHead request = (null != uri) ? new HttpHead(uri) : null;
		if (null != request) {
			if (true == this.isConnectionClose) {
				request.addHeader("Connection", "Close");
			}
			currentRequest = request(request, wait, callback);
		}
		return currentRequest;
	}

	public HttpRequestBase requestPostPath(String path, String param, String mimetype, long wait, Callback callback) {
		return requestPostURI(toUriWithTarget(path), param, mimetype, wait, callback);
	}
	
	public HttpRequestBase requestPostURI(String uri, String param, String mimetype, long wait, Callback callback) {
		HttpRequestBase currentRequest = null;
		StringEntity body = null;
		// A body is built only when uri, param and mimetype are all non-null. StringEntity(String)
		// encodes with its default charset. If any input is null or encoding fails, no HttpPost is
		// made and null is returned.
		if ((null != uri) && (null != param) && (null != mimetype)) {
			try {
				body = new StringEntity(param);
				body.setContentType(mimetype);
			}
			catch (UnsupportedEncodingException e) {
				/*** NOP ***/
			}
		}
		HttpPost request = (null != body) ? new HttpPost(uri) : null;
		if (null != request) {
			if (null != body) {
				request.setEntity(body);
			}
			if (true == this.isConnectionClose) {
				request.addHeader("Connection", "Close");
			}
			currentRequest = request(request, wait, callback);
		}
		return currentRequest;
	}
	
	/**
	 * A negative wait is treated as a delay of 0 ms. The RequestImpl captures the current client
	 * and response handler when the request is queued. The request is returned as the caller's
	 * abort handle only if posting succeeded and the request was not already aborted.
	 */
	public HttpRequestBase request(HttpRequestBase request, long wait, Callback callback) {
		HttpRequestBase currentRequest = null;
		if ((null != request) && (true == this.state.isWork())) {
			long delay = (0 > wait) ? 0 : wait;
			Handler handler = this.handler;
			if (null != handler) {
				RequestImpl item = new RequestImpl(callback, request, this.currentRequest, getHttpClient(), getResponseHandler());
				if (true == handler.postDelayed(item, delay)) {
					if (false == request.isAborted()) {
						currentRequest = request;
					}
				}
			}
		}
		return currentRequest;
	}
	
	/**
	 * Runnable executed on the worker thread for one request.
	 */
	public static class RequestImpl implements Runnable {
		private final Callback callback;
		private final HttpRequestBase request;
		private final CurrentRequest currentRef;
		private final ResponseHandler<?> responseHandler;
		private final MyHttpClient httpClient;
		
		public RequestImpl(Callback callback, HttpRequestBase request, CurrentRequest currentRef, MyHttpClient httpClient, ResponseHandler responseHandler) {
			this.callback = callback;
			this.request = request;
			this.currentRef = currentRef;
			this.responseHandler = responseHandler;
			this.httpClient = httpClient;
		}
		
		public Callback getCallback() {
			return this.callback;
		}
		public HttpRequestBase getRequest() {
			return this.request;
		}
		public void abort() {
			this.request.abort();
		}

		@Override
		public void run() {
			// Published before execute so that call* helpers invoked while the response is read
			// find this request's callback; it is cleared only after the final callback.
			currentRef.set(this);
			boolean completed = false;
			Object template = null;
			int status = 0;
			if ((null != this.request) && (null != this.httpClient)) {
				try {
					// A normal return leads to onResponseCompleted with the handler's result. An
					// HttpResponseException leads to onResponseError with its status; for example,
					// status 404 gives onResponseError(404). Any other exception, or a missing
					// request or client, leads to onRequestError.
					Object object = this.httpClient.execute(request, responseHandler);
					template = object;
					completed = true;
				}
				catch (HttpResponseException e) {
					status = e.getStatusCode();
				}
				catch (Exception e) {
					/*** NOP ***/
				}
				finally {
					// Aborting in finally releases the underlying connection whether or not the
					// body was fully read.
					this.request.abort();
				}
			}
			if (null != this.callback) {
				if (true == completed) {
					this.callback.onResponseCompleted(template);
				}
				else if (0 != status) {
					this.callback.onResponseError(status);
				}
				else {
					this.callback.onRequestError();
				}
			}
			currentRef.set(null);
			return;
		}
	}

	/**
	 * Returns null before init, after deinit, or when the client has no cookie store.
	 */
	public ParcelableCookieStore getCookieStore() {
		ParcelableCookieStore cookieStore = null;
		MyHttpClient client = getHttpClient();
		if (null != client) {
			CookieStore rawCookieStore = client.getCookieStore();
			if (null != rawCookieStore) {
				cookieStore = new ParcelableCookieStore(rawCookieStore);
			}
		}
		return cookieStore;
	}
	
	protected abstract ResponseHandler getResponseHandler();
	
	public String toUriWithTarget(String path) {
		String uri = null;
		StringBuilder sb = (null != this.defaultTarget) ? new StringBuilder(this.defaultTarget.toURI()) : null;
		if (null != sb) {
			if (null != path) {
				sb.append(path);
			}
			uri = sb.toString();
		}
		return uri;
	}
	
	/**
	 * Once set, the flag stays set for the life of this object, across deinit and init, and
	 * applies to every GET, HEAD and POST built afterwards.
	 */
	public void setConnectionClose() {
		this.isConnectionClose = true;
	}
	
	private synchronized void setHttpClient(MyHttpClient value) {
		this.httpClient = value;
	}
	private synchronized MyHttpClient getHttpClient() {
		return this.httpClient;
	}
	private synchronized void clearHttpClient() {
		this.httpClient = null;
	}
	
	/**
	 * Returns null when no request is running, and in that case each call* helper below does
	 * nothing.
	 */
	protected Callback getCurrentCallback() {
		return this.currentRequest.getCallback();
	}
	protected void callOnRequestError() {
		Callback callback = getCurrentCallback();
		if (null != callback) {
			callback.onRequestError();
		}
	}
	protected void callOnResponseCompleted(Object template) {
		Callback callback = getCurrentCallback();
		if (null != callback) {
			callback.onResponseCompleted(template);
		}
	}
	protected void callOnResponseStarted(String contentType, long contentLength) {
		Callback callback = getCurrentCallback();
		if (null != callback) {
			callback.onResponseStarted(contentType, contentLength);
		}
	}
	protected void callOnResponseProgress(long progress, Object progressObject) {
		Callback callback = getCurrentCallback();
		if (null != callback) {
			callback.onResponseProgress(progress, progressObject);
		}
	}
}
