/*
 * Sends the current location to the camera periodically, on top of HttpPeriodicFunction. start
 * passes the interval to the base class together with DEFAULT_RETRY. The base class calls
 * onRequest for each SetLocation request and onResponse with each reply, and the remaining hooks
 * relay stop and error events to the Callback.
 */
package com.renvetro.everio_sync_v3.middle.webapi;

import android.content.Context;

import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.http.HttpPeriodicFunction;
import com.renvetro.everio_sync_v3.platform.location.LocationInfo;

public class LocSetHttpImpl extends HttpPeriodicFunction {
	private static final String TAG = "EVERIO LocSetHttpImpl";
	private static final boolean D = false;

	/* ==== Interface : Callback ==== */

	public interface Callback {
		public void onStopped();
		public void onErrorStopped();
	}


	/* ==== model value ==== */
	private static final int DEFAULT_RETRY = 0;


	/* ==== implements == */
	private final LocationInfo locationInfo;
	private final LocSetHttpImpl.Callback callback;
	private Context context;

	public LocSetHttpImpl(final HttpClientString httpclient, final LocationInfo locationInfo, final LocSetHttpImpl.Callback callback, Context context) {
		super(httpclient);
		this.locationInfo = locationInfo;
		this.callback = callback;
		this.context = context;
	}

	/**
	 * 位置情報設定の定期送信開始.
	 * @param interval
	 * @return true:リクエスト生成に成功 /false:リクエスト生成に失敗
	 */
	public boolean start(final long interval) {
		// Refuses to start without a LocationInfo, because onRequest reads it for every request.
		// The retry count passed is always DEFAULT_RETRY, which is 0.
		boolean success = false;

		if (null != locationInfo) {
			success = super.start(DEFAULT_RETRY, interval);
		}

		return success;
	}

	/**
	 * 停止処理.
	 */
	@Override
	public void stop() {
		super.stop();
	}

	/**
	 * 停止処理が呼び出されたことを認識.
	 */
	@Override
	public void onStopped() {
		if (null != callback) {
			callback.onStopped();
		}
	}

	/**
	 * 位置情報設定リクエスト生成コールバック.
	 */
	@Override
	public String[] onRequest() {
		// Called for each request, and builds fresh parameters from locationInfo and context every
		// time.
		return CommandBuilder.toStringSetLocation(locationInfo, context);
	}

	/**
	 * 
	 * @param object
	 * @return true:成功 /false:失敗
	 */

	@Override
	public boolean onResponse(final Object object) {
		// Only a reply that parses as SetLocation with Result "Success" counts as success. An
		// unparseable reply, a reply for another command or any other Result calls onErrorStopped
		// and returns false to the base class.
		boolean is_success = false;
		CommandParser parser = null;

		if (object instanceof String) {
			try {
				parser = new CommandParser((String) object);
			} catch (IllegalArgumentException e) {
			}
		}
		if (null != parser) {
			if (true == parser.isSetLocation()) {
				if (true == parser.isSuccess()) {

					is_success = true;
				}
			}
		}

		if (false == is_success) {
			if (null != callback) {
				callback.onErrorStopped();
			}
		}

		return is_success;
	}


	/**
	 * レスポンスエラー通知コールバック.
	 */
	@Override
	public void onResponseErrorStopped(final int statuscode) {
		// Response errors, exhausted retries and failed replies all reach the same onErrorStopped
		// callback, so the callback cannot tell which one occurred.
		if (null != callback) {
			callback.onErrorStopped();
		}
	}

	/**
	 * リトライ上限に達したことを通知.
	 */
	@Override
	public void onRetryErrorStopped() {
		if (null != callback) {
			callback.onErrorStopped();
		}
	}

}
