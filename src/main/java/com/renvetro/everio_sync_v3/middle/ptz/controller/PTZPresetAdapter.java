/*
 * Declares reading and writing pan, tilt and deciZoom presets by id, and where each field sits in
 * the array that getPTZ returns.
 */
package com.renvetro.everio_sync_v3.middle.ptz.controller;

public interface PTZPresetAdapter {

	public int[] getPTZ(int id);
	public boolean setPTZ(int id, int pan, int tilt, int deciZoom);
	public int getValidConstant();
	public int getValuesLength();
	public int getValidIndexInValues();
	public int getPanIndexInValues();
	public int getTiltIndexInValues();
	public int getDeciZoomIndexInValues();

}
