package com.renvetro.everio_sync_v3.middle.camera.ptz;

/**
 * Two status queries, each answered through its own callback. Per the request docs, both report
 * false while another request is in progress, so a caller must wait for onResponse or call abort
 * before sending the next one.
 */
public interface PTZStatus {

    /**
     * Return information on current status in the camera CGI interface:
     * <code>auto_status.cgi</code>.
     *
     * @param callback
     * @return <code>true</code> if request sent.<br>
     * <code>false</code> if other request in progress.
     */
	public boolean requestDIS(OnPTZStatusDISListener callback);

    /**
     * Return information on current status in the camera CGI interface:
     * <code>pt_position.cgi</code>.
     *
     * @param callback
     * @return <code>true</code> if request sent.<br>
     * <code>false</code> if other request in progress.
     */
	public boolean request(OnPTZStatusListener callback);

    /**
     * Interrupt requesting PTZ status.
     */
	public void abort();

	/**
	 * Return same named response parameters in the CGI interface:
	 * <code>pt_position.cgi</code>.
	 *
	 */
	public static interface OnPTZStatusListener {

    	/**
    	 * Return same named response parameters.
    	 *
    	 * @param success <code>false</code> on failure of the request or communication error.
    	 * @param pan pan position.
    	 * @param tilt tilt position.
    	 * @param deciZoom zoom position.
    	 */
    	public void onResponse(boolean success, int pan, int tilt, int deciZoom);
    }

	/**
	 * Return same named response parameters in the CGI interface:
	 * <code>auto_status.cgi</code>.
	 *
	 */
	public static interface OnPTZStatusDISListener {

    	/**
    	 * Return same named response parameters.
    	 *
    	 * @param success <code>false</code> on failure of the request or communication error.
    	 * @param disStatus DIS status, one of the DIS_* values.
    	 */
    	public void onResponse(boolean success, int disStatus);
	}

    /**
     * disStatus codes for OnPTZStatusDISListener.onResponse, ordered from off (0) to strongest
     * (3). Failed requests report 0, which reads the same as DIS_OFF, so check success first.
     */
    public static final int DIS_OFF = 0;
    public static final int DIS_SOFT = 1;
    public static final int DIS_MEDIUM = 2;
    public static final int DIS_STRONG = 3;
}
