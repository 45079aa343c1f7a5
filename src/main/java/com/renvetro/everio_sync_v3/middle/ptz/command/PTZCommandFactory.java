/*
 * Turns an integer command id into a PTZCommand; both factories return null for unknown ids.
 */
package com.renvetro.everio_sync_v3.middle.ptz.command;

/**
 * コマンドクラスの具象ファクトリーが実装するインターフェース。
 * 
 */
public interface PTZCommandFactory {
    public PTZCommand createCommand(int id);
}
