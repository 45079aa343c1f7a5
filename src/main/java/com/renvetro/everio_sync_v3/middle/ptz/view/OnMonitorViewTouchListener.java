/*
 * Turns touches on the monitor view into handler callbacks. Each event first goes to a
 * GestureDetector, which reports double taps, long presses, scrolls and confirmed single taps.
 * Events the detector does not consume fall through to separate down, move and up callbacks. All
 * coordinates are truncated to int pixels relative to the touched view.
 */
package com.renvetro.everio_sync_v3.middle.ptz.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.renvetro.everio_sync_v3.middle.ptz.UIEventHandler;

public class OnMonitorViewTouchListener implements View.OnTouchListener {

	private static final boolean D = false;
	private static final String TAG = OnMonitorViewTouchListener.class.getSimpleName();

	private GestureDetector mGestureDetector;
	private UIEventHandler mEventHandler;

	public OnMonitorViewTouchListener(UIEventHandler handler) {
		mEventHandler = handler;
		// Gestureを設定
		mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			public boolean onDoubleTap(MotionEvent e) {
				if (mEventHandler != null) {
					mEventHandler.onMonitorViewDoubleTapped((int)e.getX(), (int)e.getY());
				}

				// Returning true makes the detector report the event as consumed, so onTouch
				// returns early and no raw down, move or up callback fires for it.
				return true;
			}

			public void onLongPress(MotionEvent e) {
				if (mEventHandler != null) {
					mEventHandler.onMonitorViewLongPressed((int)e.getX(), (int)e.getY());
				}
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				if (mEventHandler != null) {
					mEventHandler.onMonitorViewScrolled((int)e2.getX(), (int)e2.getY());
				}

				// Returning false leaves the event unconsumed, so the same move event also reaches
				// onMonitorViewTouchActionMove below; a drag produces both a scroll and a move
				// callback.
				return false;
			}
			
			// シングルタップ発生時
			public boolean onSingleTapConfirmed(MotionEvent event) {
				if (mEventHandler != null) {
					mEventHandler.onMonitorViewSingleTapConfirmed((int)event.getX(), (int)event.getY());
				}

				return true;
			}

		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// ジェスチャーによるイベント発生時その他のイベントを発生させないため、
		// 処理を抜ける
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}

		int x = (int)event.getX();
		int y = (int)event.getY();
		// Masking with 0xff drops the pointer-index bits; secondary-pointer actions such as
		// ACTION_POINTER_DOWN still match no case and are ignored.
		switch (0x000000ff & event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 押下時
			if (mEventHandler != null) {
				mEventHandler.onMonitorViewTouchActionDown(x, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 移動時
			if (mEventHandler != null) {
				mEventHandler.onMonitorViewTouchActionMove(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			// 開放時
			if (mEventHandler != null) {
				mEventHandler.onMonitorViewTouchActionUp(x, y);
			}
			break;
		}

		// Returning true for every event, including ACTION_DOWN, keeps the view receiving the rest
		// of the touch stream.
		return true;
	}
}
