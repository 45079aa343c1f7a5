/*
 * Drives a camera monitor stream over HTTP. start() marks the controller busy and asks
 * MonitorControlHttpImpl to start the stream. The inner callback turns each reply into one of
 * three outcomes: stored MJPEG and audio paths with Callback.onStart, a retried request, or a
 * failure report. isIdle is the busy gate that start() checks, and the failure, retry and stop
 * paths set it back to true. The paths are read and written under the object lock, so other
 * threads can query them while replies arrive.
 */
package com.renvetro.everio_sync_v3.middle;

import com.renvetro.everio_sync_v3.middle.webapi.MonitorControlHttpImpl;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class MonitorController {

	private static final String TAG = "EVERIO MonitorController";
	private static final boolean D = false;

	/**
	 * Upper bound on automatic re-requests after a reply without paths; with 20, one start() sends
	 * at most 21 requests before it fails.
	 */
	private static final int RETRY_MAX = 20;

	private final ControlCallbackImpl controlCallback;
	private final MonitorControlHttpImpl controlFunction;

	private final Callback callback;

	private String mjpeg;
	private String audio;
	private boolean isIdle;

	private int retryCount;

	///////////////////////////////////////////////////////////////////////////
	//
	private class ControlCallbackImpl implements MonitorControlHttpImpl.Callback {

		@Override
		public void onStartRequested(String mjpeg, String audio, boolean ack) {
			// Success needs both paths. An acknowledged reply without them is a final failure. An
			// unacknowledged one is retried until retryCount reaches RETRY_MAX.
			if(null != mjpeg && null != audio)
				MonitorController.this.onStart(mjpeg, audio);
			else if(true == ack)
				MonitorController.this.onStartError();
			else if(RETRY_MAX <= retryCount)
				MonitorController.this.onStartError();
			else {
				retryCount ++;
				// A retry that cannot even be sent ends the attempt as a failure, so the listener
				// still hears back.
				if(! MonitorController.this.onStartRetry())
					MonitorController.this.onStartError();
			}
		}

		@Override
		public void onStopRequested(boolean force) {
			MonitorController.this.onStop();
		}

		@Override
		public void onErrorResponsed(int type, int errCode) {
			switch(type) {
			// Only error type 11 resets to the stopped state; other error types leave isIdle
			// unchanged.
			case 11:
				//return to stop state
				MonitorController.this.onStop();
				break;
			default: break;
			}
		}

	};

	///////////////////////////////////////////////////////////////////////////
	//
	public interface Callback {
		public void onStart(String mjpeg, String audio);
		public void onStop();
	}

	///////////////////////////////////////////////////////////////////////////
	//
	public MonitorController(HttpClientString client, Callback callback) {
		// A null client is rejected with IllegalArgumentException. Otherwise the controller starts
		// idle, with no paths and a zero retry count.
		if(null != client) {
			controlCallback = new ControlCallbackImpl();
			controlFunction = new MonitorControlHttpImpl(client, controlCallback);

			this.callback = callback;

			mjpeg = null;
			audio = null;
			isIdle = true;
			retryCount = 0;
		} else {
			controlCallback = null;
			controlFunction = null;
			throw new IllegalArgumentException();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	//
	public boolean start() {
		// Returns false without sending while a start is already in progress. retryCount is reset
		// so each start() gets the full retry budget.
		if(true == isIdle) {
			//switch to busy flag
			isIdle = false;
			retryCount = 0;
			return controlFunction.startRequest();
		} else
			return false;
	}

	/**
	 * Leaves isIdle alone; the flag returns to true only when the stop reply arrives through
	 * onStopRequested or an error of type 11.
	 */
	public boolean stop() {
		return controlFunction.stopRequest();
	}

	///get mjpeg path
	public synchronized String getMjpegPath() {
		// The copy is made under the lock, so the caller never shares the stored string with a
		// concurrent setPath.
		return (null != mjpeg ? new String(mjpeg) : null);
	}

	///get audio path
	public synchronized String getAudioPath() {
		return (null != audio ? new String(audio) : null);
	}

	///get idle flag
	public boolean isIdle() {
		return isIdle;
	}

	///////////////////////////////////////////////////////////////////////////
	//
	private void onStart(String mjpeg, String audio) {
		setPath(mjpeg, audio);
		if(null != callback) this.callback.onStart(mjpeg, audio);
	}

	/**
	 * Failure is reported as onStart with two nulls, so listeners tell success from failure by
	 * checking the paths.
	 */
	private void onStartError() {
		if(null != callback) this.callback.onStart(null, null);
		//return to stop state
		isIdle = true;
	}

	private void onStop() {
		if(null != callback) this.callback.onStop();
		//return to stop state
		isIdle = true;
	}

	/**
	 * isIdle is set back to true before re-sending, so start() is accepted again while a retry is
	 * outstanding.
	 */
	private boolean onStartRetry() {
		//return to stop state
		isIdle = true;
		//retry start
		return controlFunction.startRequest();
	}

	///////////////////////////////////////////////////////////////////////////
	//
	private synchronized void setPath(String mjpeg, String audio) {
		// A null argument keeps the previous path instead of clearing it.
		if(null != mjpeg)
			this.mjpeg = new String(mjpeg);
		if(null != audio)
			this.audio = new String(audio);
	}

	private synchronized void clearPath() {
		mjpeg = null;
		audio = null;
	}

}
