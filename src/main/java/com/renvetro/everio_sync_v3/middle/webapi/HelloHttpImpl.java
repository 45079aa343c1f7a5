/*
 * Asks the camera for its feature description with one GET request and reports the parsed result
 * through its Callback. get() sends the GetCamFeature command. The base class then calls one of
 * the three overridden hooks, and each hook forwards to the callback if one was given.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class HelloHttpImpl extends HttpBaseFunction {
	private static final String TAG = "EVERIO HelloHttpImpl";
	private static final boolean D = false;

	/* ==== Interface : Callback ==== */

	public interface Callback extends HttpBaseFunction.Callback {
		public void onResponsed(DataBundle result);
		public void onSessionError();

		/**
		 * Code passed to onErrorResponsed when a reply parses but is not a GetCamFeature reply.
		 */
		public static final int ERROR_CMD_FAILED = 10;
	}

	/* ==== implements ==== */
	private final HelloHttpImpl.Callback callback;

	public HelloHttpImpl(final HttpClientString httpclient, final HelloHttpImpl.Callback callback) {
		super(httpclient);
		this.callback = callback;
	}

	/**
	 * カメラ情報要求処理.
	 * @return true:リクエスト生成に成功 /false:リクエスト生成に失敗
	 */
	public boolean get() {
		return requestGet(CommandBuilder.toStringGetCamFeature(), 0L);
	}

	/**
	 * Request failures report code 0 and status 0. Response failures below pass the real HTTP
	 * status code.
	 */
	@Override
	public void onRequestError() {
		super.onRequestError();

		if (null != callback) {
			callback.onErrorResponsed(0, 0);
		}
	}

	@Override
	public void onResponseError(final int statuscode) {		// レスポンス取得失敗時の処理
		super.onResponseError(statuscode);

		if (null != callback) {
			callback.onErrorResponsed(0, statuscode);
		}
	}

	@Override
	public void onResponseCompleted(final Object object) {	// レスポンスレシーブ完了時の処理
		super.onResponseCompleted(object);

		if (null != callback) {
			CommandParser parser = null;

			if (object instanceof String) {
				try {
					parser = new CommandParser((String)object);
				} catch (IllegalArgumentException e) {
				}
			}

			// A session error is checked first, so it wins over the command-name check. A
			// GetCamFeature reply with a non-success result still goes to onResponsed, carrying a
			// null bundle.
			if (null != parser) {
				if (true == parser.isErrorSession()) {
					callback.onSessionError();
				} else if (true == parser.isGetCamFeature()) {
					callback.onResponsed(parser.getCameraFeature());
				} else {
					callback.onErrorResponsed(Callback.ERROR_CMD_FAILED, 200);
				}
			} else {
				// Code 1 with status 200 marks a reply that arrived but could not be parsed as a
				// JSON object.
				callback.onErrorResponsed(1, 200);
			}
		}
	}

}
