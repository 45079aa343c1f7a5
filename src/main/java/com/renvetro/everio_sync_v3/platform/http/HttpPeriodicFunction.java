/*
 * Runs a repeating request loop on top of HttpBaseFunction. start moves the state from stopped to
 * started and issues the first request through requestDelayed, which asks the subclass's onRequest
 * for parameters and sends a GET or POST after the configured delay. Each successful response
 * resets the retry counter and, when the subclass's onResponse returns true, issues the next
 * request. Failed requests are retried until the count runs out, while an HTTP error response
 * stops at once. stop only marks the state as stopping and aborts; the next request-error or
 * completion callback then sees it is not started, sets it stopped and calls onStopped.
 */
package com.renvetro.everio_sync_v3.platform.http;

/**
 * 
 * リクエスト発行間隔を制御する機能です。
 *
 */
public abstract class HttpPeriodicFunction extends HttpBaseFunction {
	/** ログタグ */
	private static final String TAG = "EVERIO HttpPeriodicFunction";
	private static final boolean D = false;

	/** 状態 */
	private final State state = new State();
	/** リトライ情報 */
	private final RetryInfo retryInfo = new RetryInfo();

	/**
	 * コンストラクタ
	 */
	protected HttpPeriodicFunction() {
	}

	/**
	 * コンストラクタ
	 * @param comm Apache版HttpClientのラッパー
	 * @throws IllegalArgumentException 例外通知
	 */
	public HttpPeriodicFunction(final HttpClientCommunication comm) throws IllegalArgumentException {
		super(comm);
	}

	/**
	 * 動作開始
	 * @param max 最大試行回数（負数:無限回）
	 * @param delayMillis 遅延時間（ミリ秒）
	 * @return 処理成否
	 */
	protected boolean start(final int max, final long delayMillis) {
		// Returns false without changing anything when the function is already started or still
		// stopping. For a negative delay, or when no first request can be issued, the state is
		// reset to stopped so start can be called again.
		boolean ret = false;
		if (true == state.setStarted()) {
			if (delayMillis >= 0) {
				retryInfo.set(max, delayMillis);
				
				if ( requestDelayed() ) {
					ret = true;
				} else {
					state.setStopped();
				}
			} else {
				state.setStopped();
			}
		}
		return ret;
	}

	/**
	 * 動作停止
	 */
	protected void stop() {
		if (true == state.setStopping()) {
			// Only a started function is aborted; calling stop again, or while already stopped,
			// does nothing.
			abort();
		}
	}

	/**
	 * 遅延時間設定
	 * @param delayMillis 遅延時間（ミリ秒）
	 */
	public synchronized void setDelayMillis(final long delayMillis) {
		retryInfo.setDelayMillis(delayMillis);
	}

	/**
	 * 動作中確認
	 * @return true:動作中 / false:停止中
	 */
	protected synchronized boolean isStarted() {
		return state.isStarted();
	}

	/**
	 * 異常系応答を受信
	 * ＜補足＞
	 * サブクラスでの処理へ移行します。
	 * HttpClientCommunicationの仕組みにより、二度と転送要求が戻らないという状態を回避
	 */
	@Override
	public void onRequestError() {
		super.onRequestError();
		
		boolean request = false;
		if (true == state.isStarted()) {
			// Trace with max 3: errorCount goes 3→2 (retry), 2→1 (retry), 1→0 (stop), so three
			// failures in a row end the loop. With max 0 or 1 the first failure stops it, and a
			// negative max retries without end.
			if ( retryInfo.countUp() ) {
				//リトライしてみる
				if ( requestDelayed() ) {
					request = true;
				}
			}
			
			if ( request == false ) {
				// clear also resets the delay to 0, so the next start must pass a delay again.
				retryInfo.clear();
				state.setStopped();
				onRetryErrorStopped();
			}
		} else {
			state.setStopped();
			onStopped();
		}
	}
	
	/**
	 * 異常系応答を受信
	 * ＜補足＞
	 * サブクラスでの処理へ移行します。
	 * HttpClientCommunicationの仕組みにより、二度と転送要求が戻らないという状態を回避
	 */
	@Override
	public void onResponseError(int code) {
		super.onResponseError(code);
		
		// Error responses are not retried, and the state becomes stopped whatever it was before.
		state.setStopped();
		onResponseErrorStopped(code);
	}

	/**
	 * 正常系応答を受信
	 * ＜補足＞
	 * サブクラスでの処理へ移行します。
	 * HttpClientCommunicationの仕組みにより、二度と転送要求が戻らないという状態を回避
	 * @param response HTTPレスポンス
	 */
	@Override
	public void onResponseCompleted(Object response) {
		super.onResponseCompleted(response);
		
		if (true == state.isStarted()) {
			// A success restores the full retry budget, so only consecutive failures use it up.
			retryInfo.resetCount();
			// If onResponse returns false, no further request is issued here while the state stays
			// started.
			if ( onResponse(response) == true ) {
				// 次のリクエストを発行できなければ停止
				if ( requestDelayed() == false ) {
					state.setStopped();
				}
			}
		} else {
			state.setStopped();
			onStopped();
		}
	}
	
	/**
	 * 遅延リクエストの生成
	 * ＜補足＞
	 * onRequestによる判定の結果、サブクラスによるリクエスト（onRequest）を実行
	 * @return true:リクエスト中 / false:非リクエスト中
	 */
	private boolean requestDelayed() {
		String[] params = null;
		
		// onRequest is only asked while started; a null result means nothing to send, and the
		// method then returns false.
		if (true == state.isStarted()) {
			params = onRequest();
		}
		
		if (params != null) {
			// A null second element selects GET and any non-null one selects POST, so the array
			// must have at least two elements.
			if (params[1] == null) {
				// GETリクエスト
				return requestGet(params, retryInfo.getDelayMillis());
			} else {
				// POSTリクエスト
				return requestPost(params, retryInfo.getDelayMillis());
			}
		}
		
		return false;
	}

	/**
	 * 正常系応答が来とき
	 * ＜補足＞
	 * サブクラスで処理する
	 */
	protected abstract boolean onResponse(Object response);

	/**
	 * 異常系応答が来とき
	 * ＜補足＞
	 * サブクラスで処理する
	 */
	protected abstract void onResponseErrorStopped(int code);
	
	/**
	 * リクエスト要求の受信
	 * ＜補足＞
	 * サブクラスで処理する
	 */
	protected abstract String[] onRequest();

	/**
	 * リトライ失敗して終了
	 * ＜補足＞
	 * サブクラスで処理する
	 */
	protected abstract void onRetryErrorStopped();
	
	/**
	 * 終了
	 * ＜補足＞
	 * サブクラスで処理する
	 */
	protected abstract void onStopped();
	
	/**
	 * 実行状態
	 */
	private class State {
		/**
		 * Transitions: STOPPED→STARTED only through setStarted, STARTED→STOPPING only through
		 * setStopping, and any state→STOPPED through setStopped. The initial state is STOPPED.
		 */
		private static final int STARTED = 0;
		private static final int STOPPING = 1;
		private static final int STOPPED = 2;
		private int state = STOPPED;
		
		public State() {	}

		/**
		 * 開始
		 * 
		 * @return 1回のみtrue
		 */
		public synchronized boolean setStarted() {
			boolean ret = false;
			if (STOPPED == state) {
				state = STARTED;
				ret = true;
			}
			return ret;
		}
		
		/**
		 * 終了調整
		 * 
		 * @return 1回のみtrue
		 */
		public synchronized boolean setStopping() {
			boolean ret = false;
			if (state == STARTED) {
				state = STOPPING;
				ret = true;
			}
			return ret;
		}

		/**
		 * 終了
		 * 
		 * @return 常にtrue
		 */
		public synchronized boolean setStopped() {
			state = STOPPED;
			return true;
		}

		/**
		 * 開始確認
		 * 
		 * @return 開始中はtrue
		 */
		public synchronized boolean isStarted() {
			boolean ret = state == STARTED;
			return ret;
		}
	}

	/**
	 * リトライ情報
	 */
	private class RetryInfo {
		/** リトライ回数 */
		private int count;
		/** リトライカウンタ */
		private int errorCount;
		/** リトライ無限数 */
		private boolean isEndless;
		/** 遅延時間 */
		private long delayMillis;

		/**
		 * コンストラクタ
		 */
		public RetryInfo() {
			// clear leaves count untouched, so before the first set it keeps Java's default of 0.
			clear();
		}
		
		/**
		 * カウントアップ
		 */
		public synchronized boolean countUp() {
			boolean ret = true;
			// In endless mode errorCount is never decremented, so countUp always returns true.
			if ( isEndless == false ) {
				errorCount--;
				if ( errorCount <= 0 ) {
					ret = false;
				}
			}
			return ret;
		}
		
		/**
		 * 設定
		 * @param max 最大数
		 * @param delayMillis 遅延時間 （ミリ秒)
		 */
		public synchronized void set(final int max, final long delayMillis) {
			count = max;
			errorCount = max;
			
			// A negative maximum switches to endless retry.
			if ( errorCount < 0 ) {
				isEndless = true;
			} else {
				isEndless = false;
			}
			
			this.delayMillis = delayMillis;
		}
		
		/**
		 * カウンタの初期化
		 */
		public synchronized void resetCount() {
			// Restores the remaining attempts to the maximum given in the last set call.
			errorCount = count;
		}

		/**
		 * 遅延時間の設定
		 * @param delayMillis 遅延時間 （ミリ秒)
		 */
		public synchronized void setDelayMillis(long delayMillis) {
			this.delayMillis = delayMillis;
		}
		
		/**
		 * 遅延時間の取得
		 * @return 遅延時間（ミリ秒）
		 */
		public synchronized long getDelayMillis() {
			return delayMillis;
		}

		/**
		 * 初期化
		 */
		public synchronized void clear() {
			errorCount = 0;
			isEndless = false;
			delayMillis = 0;
		}
	}
}
