/*
 * Defines the operations a PTZ controller offers to the rest of the app, plus the integer codes
 * those operations take. For the ACTION codes, the sign gives the direction and the magnitude
 * gives the speed. Position speeds are plain magnitudes. The COMMAND_ values form one gap-free set
 * of ids from 0 to 28 that execCommand accepts. A caller attaches a monitor and asks available or
 * the has methods which kind of controller backs the adapter. It then issues commands, pan/tilt
 * moves by angle, or an abort.
 */
package com.renvetro.everio_sync_v3.middle.ptz.controller;

import com.renvetro.everio_sync_v3.middle.ptz.monitor.PTZMonitor;

public interface PTZControllerAdapter {

	/**
	 * Zero means no motion, so it sits between the negative and positive speed codes of both axes.
	 */
	public static final int ACTION_COMMAND_STOP = 0;

	/**
	 * Pan left codes are negative, from -1 for the slowest step to -8 for the fastest, and mirror
	 * the pan right codes below.
	 */
	public static final int ACTION_COMMAND_PAN_LEFT_SPEED_1 = -1;
	public static final int ACTION_COMMAND_PAN_LEFT_SPEED_2 = -2;
	public static final int ACTION_COMMAND_PAN_LEFT_SPEED_3 = -3;
	public static final int ACTION_COMMAND_PAN_LEFT_SPEED_4 = -4;
	public static final int ACTION_COMMAND_PAN_LEFT_SPEED_5 = -5;
	public static final int ACTION_COMMAND_PAN_LEFT_SPEED_6 = -6;
	public static final int ACTION_COMMAND_PAN_LEFT_SPEED_7 = -7;
	public static final int ACTION_COMMAND_PAN_LEFT_SPEED_8 = -8;

	public static final int ACTION_COMMAND_PAN_RIGHT_SPEED_1 = 1;
	public static final int ACTION_COMMAND_PAN_RIGHT_SPEED_2 = 2;
	public static final int ACTION_COMMAND_PAN_RIGHT_SPEED_3 = 3;
	public static final int ACTION_COMMAND_PAN_RIGHT_SPEED_4 = 4;
	public static final int ACTION_COMMAND_PAN_RIGHT_SPEED_5 = 5;
	public static final int ACTION_COMMAND_PAN_RIGHT_SPEED_6 = 6;
	public static final int ACTION_COMMAND_PAN_RIGHT_SPEED_7 = 7;
	public static final int ACTION_COMMAND_PAN_RIGHT_SPEED_8 = 8;

	/**
	 * Tilt down reuses -1 to -7, the same numbers as pan left, so a code alone does not tell which
	 * axis it is for. Tilt stops at speed 7 while pan goes to 8.
	 */
	public static final int ACTION_COMMAND_TILT_DOWN_SPEED_1 = -1;
	public static final int ACTION_COMMAND_TILT_DOWN_SPEED_2 = -2;
	public static final int ACTION_COMMAND_TILT_DOWN_SPEED_3 = -3;
	public static final int ACTION_COMMAND_TILT_DOWN_SPEED_4 = -4;
	public static final int ACTION_COMMAND_TILT_DOWN_SPEED_5 = -5;
	public static final int ACTION_COMMAND_TILT_DOWN_SPEED_6 = -6;
	public static final int ACTION_COMMAND_TILT_DOWN_SPEED_7 = -7;

	public static final int ACTION_COMMAND_TILT_UP_SPEED_1 = 1;
	public static final int ACTION_COMMAND_TILT_UP_SPEED_2 = 2;
	public static final int ACTION_COMMAND_TILT_UP_SPEED_3 = 3;
	public static final int ACTION_COMMAND_TILT_UP_SPEED_4 = 4;
	public static final int ACTION_COMMAND_TILT_UP_SPEED_5 = 5;
	public static final int ACTION_COMMAND_TILT_UP_SPEED_6 = 6;
	public static final int ACTION_COMMAND_TILT_UP_SPEED_7 = 7;

	/**
	 * Speeds for setPanTiltPosition run from 1 to 8 on both axes and carry no sign, unlike the
	 * ACTION codes above.
	 */
	public static final int POSITION_PAN_SPEED_1 = 1;
	public static final int POSITION_PAN_SPEED_2 = 2;
	public static final int POSITION_PAN_SPEED_3 = 3;
	public static final int POSITION_PAN_SPEED_4 = 4;
	public static final int POSITION_PAN_SPEED_5 = 5;
	public static final int POSITION_PAN_SPEED_6 = 6;
	public static final int POSITION_PAN_SPEED_7 = 7;
	public static final int POSITION_PAN_SPEED_8 = 8;

	public static final int POSITION_TILT_SPEED_1 = 1;
	public static final int POSITION_TILT_SPEED_2 = 2;
	public static final int POSITION_TILT_SPEED_3 = 3;
	public static final int POSITION_TILT_SPEED_4 = 4;
	public static final int POSITION_TILT_SPEED_5 = 5;
	public static final int POSITION_TILT_SPEED_6 = 6;
	public static final int POSITION_TILT_SPEED_7 = 7;
	public static final int POSITION_TILT_SPEED_8 = 8;

	/**
	 * Long zoom ids come in begin/end groups: 1 to 3 begin tele and 0 ends it, while 5 to 7 begin
	 * wide and 4 ends it.
	 */
	public static final int COMMAND_LONG_ZOOM_TELE_END = 0;
	public static final int COMMAND_LONG_ZOOM_TELE_BEGIN_1 = 1;
	public static final int COMMAND_LONG_ZOOM_TELE_BEGIN_2 = 2;
	public static final int COMMAND_LONG_ZOOM_TELE_BEGIN_3 = 3;
	public static final int COMMAND_LONG_ZOOM_WIDE_END = 4;
	public static final int COMMAND_LONG_ZOOM_WIDE_BEGIN_1 = 5;
	public static final int COMMAND_LONG_ZOOM_WIDE_BEGIN_2 = 6;
	public static final int COMMAND_LONG_ZOOM_WIDE_BEGIN_3 = 7;
	/**
	 * Ids 8 to 20 cover short single steps, starting continuous pan or tilt, one shared stop id
	 * (18) for both axes, and recalling preset zoom or pan/tilt positions.
	 */
	public static final int COMMAND_SHORT_WIDE = 8;
	public static final int COMMAND_SHORT_TELE = 9;
	public static final int COMMAND_SHORT_PAN_LEFT = 10;
	public static final int COMMAND_SHORT_PAN_RIGHT = 11;
	public static final int COMMAND_SHORT_TILT_UP = 12;
	public static final int COMMAND_SHORT_TILT_DOWN = 13;
	public static final int COMMAND_START_LONG_PAN_LEFT = 14;
	public static final int COMMAND_START_LONG_PAN_RIGHT = 15;
	public static final int COMMAND_START_LONG_TILT_UP = 16;
	public static final int COMMAND_START_LONG_TILT_DOWN = 17;
	public static final int COMMAND_STOP_LONG_PAN_OR_TILT = 18;
	public static final int COMMAND_RECALL_PRESET_ZOOM_POSITION = 19;
	public static final int COMMAND_RECALL_PRESET_PAN_TILT_POSITION = 20;

	/**
	 * Ids continue without gaps from 21 to 28. The shown implementation passes every id unchanged
	 * to its command factory.
	 */
	public static final int COMMAND_RECALL_PRESET = 21;
	public static final int COMMAND_SET_HOME_POSITION = 22;
	public static final int COMMAND_FLICK_PAN_TILT = 23;
	public static final int COMMAND_FREE_FRAMING_ZOOM = 24;
	public static final int COMMAND_MOTION_PAN_TILT = 25;
	public static final int COMMAND_SHORT_PAN_LEFT_FAST = 26;
	public static final int COMMAND_SHORT_PAN_RIGHT_FAST = 27;
	public static final int COMMAND_CHANGE_LIGHT = 28;

	public void setMonitor(PTZMonitor monitor);
	public boolean hasMechaController();
	public boolean hasDigitalController();
	public boolean available();
	/**
	 * Returns true only when the command ran. The shown implementation returns false for an id its
	 * factory rejects, when no controller is present, or after repeated failure.
	 */
	public boolean execCommand(int commandId);
	/**
	 * Takes pan and tilt in degrees, with POSITION_PAN_SPEED_ and POSITION_TILT_SPEED_ values for
	 * the two speeds.
	 */
	public boolean setPanTiltPosition(int panDeg, int tiltDeg, int panSpeed, int tiltSpeed);
	public void abort();
	/**
	 * The shown implementation returns an empty array rather than null when it has no controller.
	 */
	public int[] getCapacity();

}
