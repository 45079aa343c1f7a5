/*
 * Sends the camera's location-control on or off command over HTTP and reports the outcome through
 * a Callback. The isIdle flag allows only one request at a time: setRequest clears it before
 * posting, and each of the three response hooks sets it back after notifying the callback. A
 * completed response is parsed with CommandParser and counts as an answer only if it echoes
 * SetCamCtrlLocation.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.http.HttpBaseFunction;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class LocControlHttpImpl extends HttpBaseFunction {
	private static final String TAG = "EVERIO LocControlHttpImpl";
	private static final boolean D = false;

	/* ==== Interface : Callback ==== */
	public interface Callback extends HttpBaseFunction.Callback {
		public void onResponsed(boolean success);

		/**
		 * Error kind passed to onErrorResponsed when the reply parses but names another command.
		 * Elsewhere, 0 marks a send failure and 1 marks a failed or unparseable response.
		 */
		public static final int ERROR_CMD_FAILED = 10;
	}


	/* ==== implements == */
	private final LocControlHttpImpl.Callback callback;

	private boolean isIdle = false;

	public LocControlHttpImpl(final HttpClientString httpclient, final LocControlHttpImpl.Callback callback) {
		super(httpclient);
		this.callback = callback;
		this.isIdle = true;
	}


	/**
	 * 位置情報制御リクエスト処理.
	 * @return true:リクエスト生成に成功 /false:リクエスト生成に失敗
	 */
	public boolean setStart() {
		return setRequest(CommandBuilder.toStringSetCamCtrlLocation(true));
	}
	public boolean setStop() {
		return setRequest(CommandBuilder.toStringSetCamCtrlLocation(false));
	}

	private boolean setRequest(final String[] parameters) {
		boolean success = false;

		if (null != parameters) {
			if (true == isIdle) {
				// Cleared before posting so that a second start or stop in the meantime is
				// refused. It is restored at once when requestPost reports failure, so the object
				// does not stay busy.
				isIdle = false;
				success = requestPost(parameters, 0L);
				if (false == success) {
					isIdle = true;
				}
			}
		}

		return success;
	}


	/**
	 * リクエスト要求が失敗時に通知される.
	 */
	@Override
	public void onRequestError() {					// リクエスト送信失敗時の処理
		super.onRequestError();

		if (null != callback) {
			callback.onErrorResponsed(0, 0);
		}

		isIdle = true;
	}

	/**
	 * レスポンス取得が失敗時に通知される.
	 * @param statuscode
	 */
	@Override
	public void onResponseError(final int statuscode) {		// レスポンス取得失敗時の処理
		super.onResponseError(statuscode);

		if (null != callback) {
			callback.onErrorResponsed(1, statuscode);
		}

		isIdle = true;
	}

	/**
	 * レスポンス解析結果が通知される.
	 */
	@Override
	public void onResponseCompleted(final Object object) { // レスポンスレシーブ完了時の処理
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
				if (parser.isSetCamCtrlLocation()) {

					// The callback receives only whether Result was "Success"; the Data part is
					// ignored.
					callback.onResponsed(parser.isSuccess());

				} else {
					callback.onErrorResponsed(Callback.ERROR_CMD_FAILED, 200);
				}
			} else {
				callback.onErrorResponsed(1, 200);
			}
		}

		// Reset even when callback is null, so the object accepts the next request either way.
		isIdle = true;
	}

}
