/*
 * Keeps one process-wide record of the camera session: its connection state, monitor mode, camera
 * version, light, pan and manner flags, and a shared HTTP client. Every field is static and the
 * constructor is private, so all callers share the single instance that getStateInstance builds on
 * first use, and the constructor's reset runs once. The state is an int taken from the constants
 * below. Most set methods overwrite it and return true. setSearch, setEulaCheck and setEstablished
 * move only from IDLE, INIT and HELLO respectively, and return false otherwise.
 */
package com.renvetro.everio_sync_v3;

import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

final public class CamState {
	private static final String TAG = "EVERIO State";
	private static final boolean D = false;

	/**
	 * Static, so the client passed to set_httpControl is seen by every caller; it stays null until
	 * that call is made.
	 */
	private static HttpClientString httpControl;
	public HttpClientString get_httpControl() {
		return httpControl;
	}

	/**
	 * The error states are the only negative values. setError, setErrorIllegal and
	 * setErrorDisconnect test getState() >= 0 to tell an error from a normal state, so any new
	 * normal-state constant must stay non-negative.
	 */
	public static final int ERROR = -1;
	public static final int INIT = 0;
	public static final int IDLE = 1;
	public static final int SEARCH = 3;
	public static final int WAIT_URL = 4;
	public static final int WAIT_AUTH = 5;
	public static final int CONNECTING = 6;
	public static final int DEMO = 7;
	public static final int HELLO = 8;
	public static final int ESTABLISHED = 9;
	public static final int EXIT = 10;
	public static final int EULA_CHECK = 2;
	public static final int TOP = 11;
	public static final int ERROR_ILLEGAL = -2;
	public static final int ERROR_DISCONNECT = -3;


	public final int C2R = CamState.IDLE;
	public final int C3R = CamState.SEARCH;

	private static CamState state_instance;
	private static int state;

	private static int monitor_mode;
	public static final int INIT_MONITOR = 0;
	public static final int DIRECT_MONITOR = 1;
	public static final int INSIDE_MONITOR = 2;
	public static final int OUTSIDE_MONITOR = 3;

	private static boolean light_exist;
	public static final int LIGHT_ON	= 0;
	public static final int LIGHT_OFF = 1;
	private static boolean pan_exist;
	public static final int PAN_ON = 0;
	public static final int PAN_OFF = 1;
	private static boolean manner_mode;

	private static int cam_ver;

	private CamState() {
		state = INIT;
		monitor_mode = INIT_MONITOR;
		light_exist = false;
		pan_exist = false;
		manner_mode = false;
	}

	static void set_httpControl(HttpClientString httpCtrl){
		httpControl = httpCtrl;
	}

	/**
	 * Synchronized on the class, so two threads calling at once cannot both see null and build two
	 * instances.
	 */
	synchronized public static CamState getStateInstance(){
		if(CamState.state_instance == null){
			CamState.state_instance = new CamState();
		}
		return CamState.state_instance;
	}

	synchronized public boolean getLight_exist() {
		return light_exist;
	}
	synchronized public void setLight_exist(boolean light) {
		light_exist = light;
	}
	synchronized public boolean getManner_mode() {
		return manner_mode;
	}
	synchronized public void setManner_mode(boolean mode) {
		manner_mode = mode;
	}

	synchronized public boolean getPan_exist() {
		return pan_exist;
	}
	synchronized public void setPan_exist(boolean pan) {
		pan_exist = pan;
	}

	/**
	 * Reads and writes of state lock the single instance, and every is/set helper below goes
	 * through these two methods.
	 */
	synchronized public int getState() {
		return state;
	}

	synchronized public void setState(int val) {
		state = val;
	}

	public boolean setInit() {
		setState(INIT);
		return true;
	}

	public boolean isInit() {
		return getState() == INIT;
	}

	public boolean isIdle() {
		return getState() == IDLE;
	}

	public boolean setIdle() {
		setState(IDLE);
		return true;
	}

	/**
	 * Example: from IDLE (1) this moves to SEARCH (3) and returns true; from any other state, such
	 * as CONNECTING (6), nothing changes and it returns false.
	 */
	public boolean setSearch() {
		if (isIdle()) {
			setState(SEARCH);
			return true;
		} else {
			return false;
		}
	}

	public boolean isSearch() {
		return getState() == SEARCH;
	}

	public boolean setWaitUrl() {
		setState(WAIT_URL);
		return true;
	}

	public boolean isWaitUrl() {
		return getState() == WAIT_URL;
	}

	public boolean setWaitAuth() {
		setState(WAIT_AUTH);
		return true;
	}

	public boolean isWaitAuth() {
		return getState() == WAIT_AUTH;
	}

	public boolean setEstablished() {
		if (isHello()) {
			setState(ESTABLISHED);
			return true;
		}
		return false;
	}

	public boolean isEstablished() {
		return getState() == ESTABLISHED;
	}

	/**
	 * Once the state is negative it is kept, so the first error wins. After setErrorDisconnect
	 * leaves -3, a later setError still leaves -3. The method returns true either way.
	 */
	public boolean setError() {
		if (getState() >= 0) {
			setState(ERROR);
		}
		return true;
	}

	public boolean setErrorIllegal() {
		if (getState() >= 0) {
			setState(ERROR_ILLEGAL);
		}
		return true;
	}

	public boolean setErrorDisconnect() {
		if (getState() >= 0) {
			setState(ERROR_DISCONNECT);
		}
		return true;
	}

	/**
	 * Matches ERROR (-1) only; ERROR_ILLEGAL and ERROR_DISCONNECT give false here.
	 */
	public boolean isError() {
		return getState() == ERROR;
	}

	public boolean setHello() {
		setState(HELLO);
		return true;
	}

	public boolean isHello() {
		return getState() == HELLO;
	}

	public boolean setExit() {
		setState(EXIT);
		return true;
	}

	public boolean isExit() {
		return getState() == EXIT;
	}

	public boolean setDemo() {
		setState(DEMO);
		return true;
	}

	public boolean isDemo() {
		return getState() == DEMO;
	}

	/**
	 * Only INIT (0) can advance to EULA_CHECK (2); from any other state the state is left as it
	 * was and the caller gets false.
	 */
	public boolean setEulaCheck() {
		if (isInit()) {
			setState(EULA_CHECK);
			return true;
		}
		return false;
	}

	public boolean isEulaCheck() {
		return getState() == EULA_CHECK;
	}

	public boolean setConnecting() {
		setState(CONNECTING);
		return true;
	}

	public boolean isConnecting() {
		return getState() == CONNECTING;
	}

	/**
	 * Monitor mode starts at INIT_MONITOR, and no method here sets it back to that value.
	 */
	public void setDirectMonitor(){
		monitor_mode = CamState.DIRECT_MONITOR;
	}

	public void setInsideMonitor(){
		monitor_mode = CamState.INSIDE_MONITOR;
	}

	public void setOutsideMonitor(){
		monitor_mode = CamState.OUTSIDE_MONITOR;
	}

	public int getMonitorMode(){
		return monitor_mode;
	}

	public void setCamver(int ver){
		cam_ver = ver;
	}
	public int getCamver(){
		return cam_ver;
	}

}
