package com.renvetro.everio_sync_v3.middle.webapi;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;

/**
 * Reads the bundle made by CommandParser.getPTPosition().
 */
public class PTZPositionParser implements WebApi {
	private static final String TAG = "EVERIO PTZPositionParser";
	private static final boolean D = false;

	private PTZPositionParser() {
	}

	/**
	 * @return true when the camera answered "Success" with a valid pan position
	 */
	public static boolean isSuccess(final DataBundle data) {
		boolean ret = false;
		if (null != data) {
			if (E_SUCCESS.equals(data.getString(RES)) && (true == data.containsKey(PAN_POSITION))) {
				// PanValid is optional; when present it must be true
				ret = (false == data.containsKey(PANVALID)) || (true == data.getBool(PANVALID));
			}
		}
		return ret;
	}

	/**
	 * @return PanPosition (0 when absent)
	 */
	public static int getPan(final DataBundle data) {
		return (null != data) ? data.getInt(PAN_POSITION) : 0;
	}

	/**
	 * @return TiltPosition (0 when absent)
	 */
	public static int getTilt(final DataBundle data) {
		return (null != data) ? data.getInt(TILT_POSITION) : 0;
	}

}
