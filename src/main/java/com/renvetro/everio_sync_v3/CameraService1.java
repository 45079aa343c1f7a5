/*
 * MainService subclass whose action string is MainService's class name followed by ".ACTION", not
 * this subclass's own name.
 */
package com.renvetro.everio_sync_v3;

public class CameraService1 extends MainService {
	public static final String BASE = MainService.class.getName();
    public static final String ACTION = BASE + ".ACTION";
    @Override
    protected String getAction() {
    	return ACTION;
    }
}
