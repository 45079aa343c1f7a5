/*
 * Manages the camera login session over HTTP. get() asks SessionHttpImpl for a session. On success
 * the reply's cookie store is wrapped, kept here and passed to Callback.onSessionConfirmed.
 * start() begins session updates through SessionUpdateHttpImpl, whose only outcome forwarded to
 * the listener is an update error. abort() stops both helpers.
 */
package com.renvetro.everio_sync_v3.middle;

import com.renvetro.everio_sync_v3.middle.webapi.SessionHttpImpl;
import com.renvetro.everio_sync_v3.middle.webapi.SessionUpdateHttpImpl;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.http.ParcelableCookieStore;

public class Session {

	private static final String TAG = "EVERIO Session";

	private static final boolean D = false;

	private final SessionHttpImpl sessionImpl;
	private final SessionUpdateHttpImpl sessionUpdateImpl;

	private final Callback callback;

	/**
	 * Null until a session is confirmed, and reset to null by each get().
	 */
	private ParcelableCookieStore cookieStore;

///////////////////////////////////////////////////////////////////////////
	private class SessionCallbackImpl implements SessionHttpImpl.Callback {

		@Override
		public void onResponsed(ParcelableCookieStore cookieStore) {
			// The stored instance is the one handed to the listener and later wrapped again by
			// getCookieStore.
			Session.this.cookieStore = new ParcelableCookieStore(cookieStore);
			if (Session.this.callback != null)
				Session.this.callback.onSessionConfirmed(Session.this.cookieStore);
		}

		@Override
		public void onAuthErrorResponsed() {
			if (Session.this.callback != null)
				Session.this.callback.onUserAuthFailed();
		}

		@Override
		public void onErrorResponsed(int type, int code) {
			if (Session.this.callback != null) {
				// Error type 0 maps to onRequestError; every other type is reported as
				// onResponseError with its code.
				switch (type) {
				case 0:
					Session.this.callback.onRequestError();
					break;
				default:
					Session.this.callback.onResponseError(code);
					break;
				}
			}
		}

	}

	private class SessionUpdateCallbackImpl implements SessionUpdateHttpImpl.Callback {

		/**
		 * Stop and update events are ignored; only errors reach the listener.
		 */
		@Override
		public void onStopped() { }

		@Override
		public void onUpdate(ParcelableCookieStore cookieStore) { }

		@Override
		public void onError() {
			if (Session.this.callback != null)
				Session.this.callback.onSessionUpdateError();
		}

	}

///////////////////////////////////////////////////////////////////////////
//
	/**
	 *  Callback Class
	 */
	public interface Callback {

		void onSessionConfirmed(ParcelableCookieStore cookieStore);
		void onUserAuthFailed();
		void onResponseError(int code);
		void onRequestError();
		void onSessionUpdateError();

	}

///////////////////////////////////////////////////////////////////////////
//
	/**
	 * Constructor
	 * @throws IllegalArgumentException
	 */
	public Session(HttpClientString client, Callback callback)
		throws IllegalArgumentException
	{
		sessionImpl = new SessionHttpImpl(client, new SessionCallbackImpl());
		sessionUpdateImpl = new SessionUpdateHttpImpl(client, new SessionUpdateCallbackImpl());

		this.callback = callback;

		cookieStore = null;
	}

///////////////////////////////////////////////////////////////////////////
//
	/**
	 * Request the Session HTTP GET command
	 */
	public boolean get() {
		//reset cookie store
		cookieStore = null;

		// Because the store is cleared first, a failed or pending request leaves no earlier
		// cookies stored here.
		return sessionImpl.get();
	}

	public boolean start(int sessionTimeout, String event) {
		// sessionTimeout and event are passed to the update helper unchanged.
		return sessionUpdateImpl.start(sessionTimeout, event);
	}

	public void session_finish() {
		sessionImpl.session_finish();
	}

	public void abort()	{
		sessionImpl.stop();
		sessionUpdateImpl.stop();
	}

	/**
	 * Parceable data getter
	 */
	public ParcelableCookieStore getCookieStore() {
		// A new ParcelableCookieStore is built around the stored one on every call, including
		// before any session is confirmed.
		ParcelableCookieStore ret = new ParcelableCookieStore(cookieStore);
		return ret;
	}

}
