/*
 * Drives a network camera's pan and tilt by posting CommandBuilder commands through the inherited
 * execPost, with at most one caller listener pending at a time. A command method stores the
 * caller's listener only after execPost accepts the request. The shared OnResponseListenerImpl
 * later takes that listener, clears it and forwards the outcome. Zoom, tele and wide requests post
 * nothing and answer their listener at once with success.
 */
package com.renvetro.everio_sync_v3.middle.camera.ptz;

import android.util.Log;

import com.renvetro.everio_sync_v3.middle.Remocon;
import com.renvetro.everio_sync_v3.middle.camera.httpimpl.Controller;
import com.renvetro.everio_sync_v3.middle.webapi.CommandBuilder;
import com.renvetro.everio_sync_v3.middle.webapi.CommandParser;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class PTZControllerImpl extends Controller implements PTZController{
    private static final String TAG = "PTZControllerImpl";
    private static final boolean D = false;
	/**
	 * Pan and tilt limits, indexed by PTZController's INDEX_ constants and sized by INDEX_MAX;
	 * filled only in the constructor.
	 */
	private int[] capacity;
	private HttpClientString httpControl;
	public PTZControllerImpl(HttpClientString aHttpControl, DataBundle aPTZBundle) {
		super(aHttpControl);
		httpControl = aHttpControl;
		capacity = new int[PTZController.INDEX_MAX];
		capacity[INDEX_PAN_MAX] = aPTZBundle.getInt("PanMax");
		capacity[INDEX_PAN_MIN] = aPTZBundle.getInt("PanMin");
		capacity[INDEX_TILT_MAX] = aPTZBundle.getInt("TiltMax");
		capacity[INDEX_TILT_MIN] = aPTZBundle.getInt("TiltMin");
        // One handler instance is shared by every command this object posts, and it routes each
        // result to whichever listener is pending.
        onResponseListenerImpl = new OnResponseListenerImpl();
		setEnable();
	}
    @Override
    public boolean setPanTilt(int pan, int tilt, int panSpeed, OnPTZControllerListener listener) {
        boolean ret = false;
        // The pan speed is passed for both axes, so panSpeed 5 moves pan and tilt at speed 5;
        // setPanTiltPosition takes separate speeds.
        String[] cmd = CommandBuilder.toStringSetPTPosition(pan, tilt, panSpeed, panSpeed);
        ret = execPost(cmd, onResponseListenerImpl);
        // The listener is stored only after the post is accepted, so a rejected post returns false
        // and leaves no listener pending.
        if (ret) {
            // If a listener from an earlier command is still pending, setListener keeps that one,
            // and this listener is never called.
            setListener(listener);
        }
        return ret;
    }
    @Override
    public boolean setDeciZoomPosition(int deciZoom, int zoomSpeed, OnPTZControllerListener listener) {
        Log.d(TAG, "setZoomPosition() : deciZoom=" + deciZoom + " speed=" + zoomSpeed);
        boolean ret = false;
        // The listener gets success synchronously, before this method returns, and no command is
        // posted.
        if (listener != null) {
            listener.onResponse(true);
        }
        ret = true;
        return ret;
    }
    @Override
    public boolean setRelativeZoom(int relativeZoom, OnPTZControllerListener listener) {
        Log.d(TAG, "setRelativeZoom() : relativeZoom=" + relativeZoom);
        boolean ret = false;
        if (listener != null) {
            listener.onResponse(true);
        }
        ret = true;
        return ret;
    }
    @Override
    public boolean setPanTiltAction(int pan, int tilt, OnPTZControllerListener listener) {
        boolean ret = false;
        // While a listener is pending, this returns false without posting, so a second action
        // waits until a response or request error has cleared the slot.
        if (!hasListener()) {
            // 処理中でないならパン・チルトコマンド送信してみる.
            // コマンド送信に成功したらコールバックをセット、という作法のようだ.
            String[] cmd = CommandBuilder.toStringSetPTAction(pan, tilt);
            ret = execPost(cmd, onResponseListenerImpl);
            if (ret) {
                setListener(listener);
            }
        }
        return ret;
    }
    @Override
    public boolean setPanTiltPosition(int pan, int tilt, int panSpeed, int tiltSpeed, OnPTZControllerListener listener) {
        boolean ret = false;
        ret = execPost(CommandBuilder.toStringSetPTPosition(pan, tilt, panSpeed, tiltSpeed), onResponseListenerImpl);
        // With a null listener the slot stays empty, and the response handler drops this command's
        // result.
        if (ret && listener != null) {
            setListener(listener);
        }
        return ret;
    }
    @Override
    public void abort() {
    }
    private synchronized boolean hasListener() { return onPTZControllerListener != null; }
    /**
     * A non-null slot is not overwritten, so the first listener wins until the response handler
     * clears it.
     */
    private synchronized void setListener(OnPTZControllerListener onPTZControllerListener) {
        if (this.onPTZControllerListener == null) {
            this.onPTZControllerListener = onPTZControllerListener;
        }
    }
    private synchronized void clearListener() {
        onPTZControllerListener = null;
    }
    private synchronized OnPTZControllerListener getListener() {
        return onPTZControllerListener;
    }
    /**
     * Pending listener for the command in flight; it is read and written only through the
     * synchronized helpers, which lock this object.
     */
    private PTZController.OnPTZControllerListener onPTZControllerListener;
    private class OnResponseListenerImpl implements OnResponseListener {
        @Override
        public void onResponse(boolean hasResponse) {
            PTZController.OnPTZControllerListener l = getListener();
            if (l != null) {
                // The slot is cleared before the call so the callback itself can start another
                // command, which setPanTiltAction would otherwise refuse.
                clearListener();
                l.onResponse(hasResponse);
            }
        }
        @Override
        public void onRequestError() {
            PTZController.OnPTZControllerListener l = getListener();
            if (l != null) {
                clearListener();
                // A request error reaches the listener as a failed response, the same as
                // onResponse(false).
                l.onResponse(false);
            }
        }
    }
    private OnResponseListenerImpl onResponseListenerImpl;
    @Override
    public int[] getCapacity() { return capacity; }
    @Override
    public boolean teleBegin1(PTZController.OnPTZControllerListener listener) {
        // Like the zoom methods, the tele and wide steps post nothing and report success at once.
        if (listener != null) {
            listener.onResponse(true);
        }
        return true;
    }
    @Override
    public boolean teleBegin2(PTZController.OnPTZControllerListener listener) {
        if (listener != null) {
            listener.onResponse(true);
        }
        return true;
    }
    @Override
    public boolean teleBegin3(PTZController.OnPTZControllerListener listener) {
        if (listener != null) {
            listener.onResponse(true);
        }
        return true;
    }
    @Override
    public boolean teleEnd(PTZController.OnPTZControllerListener listener) {
        if (listener != null) {
            listener.onResponse(true);
        }
        return true;
    }
    @Override
    public boolean wideBegin1(PTZController.OnPTZControllerListener listener) {
        if (listener != null) {
            listener.onResponse(true);
        }
        return true;
    }
    @Override
    public boolean wideBegin2(PTZController.OnPTZControllerListener listener) {
        if (listener != null) {
            listener.onResponse(true);
        }
        return true;
    }
    @Override
    public boolean wideBegin3(PTZController.OnPTZControllerListener listener) {
        if (listener != null) {
            listener.onResponse(true);
        }
        return true;
    }
    @Override
    public boolean wideEnd(PTZController.OnPTZControllerListener listener) {
        if (listener != null) {
            listener.onResponse(true);
        }
        return true;
    }
    /*
     * (non-Javadoc)
     * @see com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController#cangelight(java.lang.String, com.renvetro.everio_sync_v3.middle.camera.ptz.PTZController.OnPTZControllerListener)
     */
    @Override
    public boolean cangelight(String anExposureMode, OnPTZControllerListener listener) {
		Remocon remocon = new Remocon(httpControl, null, null);
		// The exposure mode string goes unchanged into the auto-control command; the listener is
		// then handled as in setPanTilt.
		String[] cmd = CommandBuilder.toStringSetCamAutoCtrl(anExposureMode);
		boolean ret = execPost(cmd, onResponseListenerImpl);
		if (ret) {
			setListener(listener);
		}
        return ret;
	}

	/**
	 * Turns a raw reply into success or failure: a non-String reply, or text that CommandParser
	 * rejects with IllegalArgumentException, gives false; otherwise the parser's isSuccess
	 * decides.
	 */
	@Override
    public boolean onResponse(Object aResponse) {
        boolean ret = false;
        CommandParser theCommandParser = null;
        if (aResponse instanceof String) {
            try {
                theCommandParser = new CommandParser((String) aResponse);
            } catch (IllegalArgumentException e) {
            }
        }
        if (theCommandParser != null) {
            ret = theCommandParser.isSuccess();
        }
        return ret;
    }}
