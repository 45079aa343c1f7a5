/*
 * Contract for one pan-tilt-zoom action, run by a boolean-returning execute call.
 */
package com.renvetro.everio_sync_v3.middle.ptz.command;

/**
 * PTZコマンドインターフェース。
 * 
 */
public interface PTZCommand {
    public boolean execute();
}
