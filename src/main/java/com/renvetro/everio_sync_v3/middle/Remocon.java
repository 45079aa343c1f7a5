/*
 * Sends remote-control commands to the camera over HTTP and tracks a press, hold and release
 * gesture in RemoconState, so that click and press are accepted only from IDLE. Each
 * BaseRemoconView given to the constructor gets a callback that forwards clicks, presses and
 * releases to click(), press() and release(). A press sends its command, and each follow-up reply
 * makes RemoconCallbackImpl send it again for as long as the state stays PRESS. release() only
 * swaps the stored command for its "End" form; the next reply sends that form and the state moves
 * to RELEASE_WAIT. Error replies and replies with no follow-up return the state to IDLE.
 */
package com.renvetro.everio_sync_v3.middle;

import com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController;
import com.renvetro.everio_sync_v3.middle.webapi.RemoconHttpImpl;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.widget.BaseRemoconView;

public class Remocon {

	private static final String TAG = "EVERIO Remocon";
	private static final boolean D = false;

	private final RemoconHttpImpl httpFunction;
	private final BaseRemoconView[] views;
	private final Callback callback;
	private final RemoconState state = new RemoconState();

	///////////////////////////////////////////////////////////////////////////
	//
	private class RemoconCallbackImpl implements RemoconHttpImpl.Callback {

		@Override
		public void onResponsed(boolean isEndCommand) {
			boolean ret_req = false;
			// Captured before the state changes below, so the outer callback gets the command this
			// reply belongs to even after setIdle clears it.
			String cmd = state.getCmd();

			if(true == isEndCommand) {
				int st = state.get();
				// PRESS repeats the held command. RELEASE sends the end command and moves to
				// RELEASE_WAIT. CLICK, RELEASE_WAIT and IDLE are finished and go to IDLE.
				switch(st) {
				case RemoconState.PRESS:
					ret_req = httpFunction.request(state.getCmd());
					break;
				case RemoconState.RELEASE:
					ret_req = httpFunction.request(state.getCmd());
					state.setReleaseWait();
					break;
				case RemoconState.IDLE:
				default:
					state.setIdle();
					break;
				}
			}

			// Falls back to IDLE whenever no follow-up request went out, so a failed repeat or a
			// reply in RELEASE_WAIT does not leave the gesture stuck.
			if((! ret_req) || (! isEndCommand)) {
				//return to IDLE
				state.setIdle();
			}

			if(null != callback)
				Remocon.this.callback.onResponsed(cmd, isEndCommand);
		}

		@Override
		public void onErrorResponsed(int type, int errCode) {
			//return to IDLE
			state.setIdle();
		}

	};

	///////////////////////////////////////////////////////////////////////////
	//
	public interface Callback {
		void onResponsed(String cmd, boolean ack);
	}

	///////////////////////////////////////////////////////////////////////////
	//
	public Remocon(HttpClientString client, BaseRemoconView[] views, Callback callback) {
		httpFunction = new RemoconHttpImpl(client, new RemoconCallbackImpl());
		this.views = views;
		// A null views array is allowed; commands then come only from direct calls.
		if(null != this.views) {
			for(BaseRemoconView v : this.views) {
				class ViewCallbackImpl implements BaseRemoconView.Callback {

					@Override
					public void onClicked(String cmd) {
						Remocon.this.click(cmd);
					}

					@Override
					public void onPressed(String cmd) {
						Remocon.this.press(cmd);
					}

					@Override
					public void onReleased(String cmd) {
						Remocon.this.release(cmd);
					}

				}
				v.setCallback(new ViewCallbackImpl());
			}
		}
		this.callback = callback;
	}

	///////////////////////////////////////////////////////////////////////////
	//
	public boolean press(String cmd) {
		boolean ret = false;
		// A false result resets the state to IDLE. That covers a null command, a state that
		// refuses the press and a request that cannot be sent.
		if(null != cmd)
			if(state.setPress(cmd))
				ret = httpFunction.request(cmd);

		if(! ret)
			state.setIdle();

		return	ret;
	}

	public boolean click(String cmd) {
		boolean ret = false;
		// Same rule as press(): only from IDLE, and any false result ends in IDLE.
		if(null != cmd)
			if(state.setClick(cmd))
				ret = httpFunction.request(cmd);

		if(! ret)
			state.setIdle();

		return ret;
	}

	public boolean release(String cmd) {
		final String END_MARK = "End";

		// Nothing is sent here. For "Up" the stored command becomes "UpEnd", and this succeeds
		// only from PRESS; the end command goes out with the next reply.
		String stop_cmd = cmd + END_MARK;

		return state.setRelease(stop_cmd);
	}

	public boolean execPost(String[] postCmds, PTZController.OnPTZControllerListener callback) {
		boolean ret_req = false;		
		// Sends the commands through request_direct without checking or changing RemoconState.
		ret_req = httpFunction.request_direct(postCmds);

		return ret_req;
	}
	///////////////////////////////////////////////////////////////////////////
	//
	public static class RemoconState {

		/**
		 * The setters below allow only IDLE to PRESS or CLICK, PRESS to RELEASE, and RELEASE to
		 * RELEASE_WAIT. setIdle works from any state.
		 */
		public static final int IDLE = 0;
		public static final int PRESS = 1;
		public static final int RELEASE = 2;
		public static final int RELEASE_WAIT = 4;
		public static final int CLICK = 256;

		private int state;
		private String cmd;

		public RemoconState() {
			state = IDLE;
		}

		public synchronized int get() {
			return state;
		}

		public synchronized String getCmd() {
			// Returns a copy made under the lock, or null when no command is held.
			return (null != cmd ? new String(cmd) : null);
		}

		public synchronized boolean setPress(String cmd) {
			boolean ret = false;
			if(IDLE == state) {
				state = PRESS;
				this.cmd = new String(cmd);
				ret = true;
			}
			return ret;
		}

		public synchronized boolean setRelease(String cmd) {
			boolean ret = false;
			if(PRESS == state) {
				state = RELEASE;
				this.cmd = new String(cmd);
				ret = true;
			}
			return ret;
		}

		public synchronized boolean setReleaseWait() {
			boolean ret = false;
			if(RELEASE == state) {
				state = RELEASE_WAIT;
				this.cmd = null;
				ret = true;
			}
			return ret;
		}

		public synchronized boolean setClick(String cmd) {
			boolean ret = false;
			if(IDLE == state) {
				state = CLICK;
				this.cmd = new String(cmd);
				ret = true;
			}
			return ret;
		}

		public synchronized boolean setIdle() {
			state = IDLE;
			cmd = null;
			return (CLICK == state || RELEASE_WAIT == state);
		}

	}

}
