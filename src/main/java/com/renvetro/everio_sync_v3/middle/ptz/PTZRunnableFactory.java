package com.renvetro.everio_sync_v3.middle.ptz;

/**
 * 各ステートに応じたRunableを返す。
 *
 *
 */
public interface PTZRunnableFactory {

	/**
	 * 各ステートに応じたRunableを返す。
	 * @return runable タスク
	 */
	public Runnable makeRunnable();
}
