/*
 * Opens and closes a camera session with GET requests, one at a time, since request() only sends
 * when isIdle(). reqType records which kind is in flight. Each outcome handler first lets the base
 * class finish, then takeSessionAnswer clears reqType and lets only a session-start answer
 * through. A successful start hands the cookie store from getCookieStore to the callback, a 401
 * becomes onAuthErrorResponsed, and other failures become onErrorResponsed. Finish answers and
 * requests aborted by stop() are dropped.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.http.ParcelableCookieStore;

public class SessionHttpImpl extends HttpBaseFunction {
	private static final String TAG = "EVERIO SessionHttpImpl";
	private static final boolean D = false;

	private static final int HTTP_UNAUTHORIZED = 401;

	/* ==== Interface : Callback ==== */

	public interface Callback extends HttpBaseFunction.Callback {
		public void onResponsed(ParcelableCookieStore cookieStore);
		public void onAuthErrorResponsed();
	}

	/* ==== implements ==== */
	private static final int REQ_NONE = 0;
	private static final int REQ_SESSION = 1;
	private static final int REQ_FINISH = 2;

	private final SessionHttpImpl.Callback callback;

	// kind of the outstanding request; only REQ_SESSION answers reach the callback
	private volatile int reqType = REQ_NONE;

	public SessionHttpImpl(final HttpClientString httpclient, final SessionHttpImpl.Callback callback) {
		super(httpclient);
		this.callback = callback;
	}

	/**
	 * Session start request (GET /start.php).
	 * @return true:request issued / false:not issued
	 */
	public boolean get() {
		return request(REQ_SESSION, CommandBuilder.toStringGetCookie());
	}

	/**
	 * Session finish request. Its answer is not reported to the callback.
	 * @return true:request issued / false:not issued
	 */
	public boolean session_finish() {
		return request(REQ_FINISH, CommandBuilder.toStringSessionFinish());
	}

	/**
	 * Aborts the outstanding request without reporting it.
	 */
	public void stop() {
		// Cleared before abort(), so any handler that still runs for the aborted request finds
		// REQ_NONE and stays silent.
		reqType = REQ_NONE;
		abort();
	}

	private boolean request(final int type, final String[] params) {
		boolean success = false;
		if (true == isIdle()) {
			reqType = type;
			success = requestGet(params, 0L);
			// Reset when the send fails, so a later stray outcome is not taken for a session
			// answer.
			if (false == success) {
				reqType = REQ_NONE;
			}
		}
		return success;
	}

	private boolean takeSessionAnswer() {
		// Reads and clears in one step, so an answer is reported at most once. The callback null
		// check is folded in, so callers can use callback directly.
		boolean ret = (REQ_SESSION == reqType);
		reqType = REQ_NONE;
		return ret && (null != callback);
	}

	@Override
	public void onRequestError() {
		super.onRequestError();

		if (true == takeSessionAnswer()) {
			callback.onErrorResponsed(Callback.ERROR_REQUEST, 0);
		}
	}

	@Override
	public void onResponseError(final int statuscode) {
		super.onResponseError(statuscode);

		if (true == takeSessionAnswer()) {
			if (HTTP_UNAUTHORIZED == statuscode) {
				callback.onAuthErrorResponsed();
			} else {
				callback.onErrorResponsed(Callback.ERROR_RESPONSE, statuscode);
			}
		}
	}

	@Override
	public void onResponseCompleted(final Object object) {
		super.onResponseCompleted(object);

		if (true == takeSessionAnswer()) {
			callback.onResponsed(getCookieStore());
		}
	}

}
