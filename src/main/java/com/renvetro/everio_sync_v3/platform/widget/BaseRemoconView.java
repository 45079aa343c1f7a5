/*
 * Base for remote-controller panels that turn taps on child views into string codes for a
 * listener. Subclasses pass a layout resource to the four-argument constructor, which inflates it
 * into this frame and hands the result to onInit, where the subclass registers this view as click
 * or touch listener on its buttons. A child's String tag is its code: clicks report onClicked, and
 * touches report onPressed on down and onReleased on up or cancel. The callback field is read and
 * written under the object lock.
 */
package com.renvetro.everio_sync_v3.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * base view of remote controller.
 */
public abstract class BaseRemoconView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

	private static final boolean D = false;
	private static final String TAG = "EVERIO BaseRemoconView";

	/**
	 * callback interface.
	 */
	public interface Callback {
		/**
		 * indicate button was clicked.
		 */
		void onClicked(String code);

		/**
		 * indicate button was pressed.
		 */
		void onPressed(String code);

		/**
		 * indicate button was released.
		 */
		void onReleased(String code);
	}

	/** callback. */
	private Callback callback;

	/**
	 * Constructor.
	 */
	public BaseRemoconView(Context context) {
		this(context, null);
	}

	/**
	 * Constructor.
	 */
	public BaseRemoconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor.
	 */
	public BaseRemoconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initialize members.
		callback = null;
	}

	/**
	 * Constructor.
	 */
	public BaseRemoconView(Context context, AttributeSet attrs, int defStyle, int resource) {
		// onInit runs during construction, before any subclass field initializers or constructor
		// body, so subclass fields it sets keep their values only if they have no initializer; a
		// null view is passed when inflation fails.
		this(context, attrs, defStyle);
		// initialize view.
		View v = initView(context, resource);
		// callback.
		onInit(v);
	}

	/**
	 * initialize view.
	 */
	protected abstract void onInit(View view);

	/**
	 * register callback.
	 */
	public synchronized void setCallback(Callback callback) {
		this.callback = callback;
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		if (null != view) {
			Object tag = view.getTag();
			// Views without a String tag are ignored, so only tagged buttons produce callbacks.
			String code = (tag instanceof String) ? new String((String) tag) : null;
			if (null != code) {
				if (D) {
					Log.d(TAG, "onClicked:" + code + ":" + this);
				}

				// callback.
				callCallbackOnClicked(code);
			}
		}
	}

	/* (非 Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();

		if (null != view) {
			Object tag = view.getTag();
			String code = (tag instanceof String) ? new String((String) tag) : null;
			if (null != code) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (D) {
						Log.d(TAG, "onPressed:" + code + ":" + this);
					}
					// callback.
					callCallbackOnPressed(code);
					break;
				// A cancelled gesture falls through to the release case, so a press reported on
				// down still gets a matching release.
				case MotionEvent.ACTION_CANCEL:
					/*break*/
				case MotionEvent.ACTION_UP:
					if (D) {
						Log.d(TAG, "onReleased:" + code + ":" + this);
					}
					// callback.
					callCallbackOnReleased(code);
					break;
				default:
					// no action.
					break;
				}
			}
		}

		// not consumed.
		return false;
	}

	/**
	 * initialize.
	 */
	private View initView(Context context, int resource) {
		LayoutInflater inflater = (null != context)
				? (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
				: null;
		View view = null;

		if (null != inflater) {
			try {
				// With this as parent and attach set to true, the layout is added as children of
				// this frame, and inflate returns this view itself rather than the layout's root.
				view = inflater.inflate(resource, this, true);
			} catch (Exception e) {
				Log.d(TAG, "initView exception:" + this);
			}
		}

		return view;
	}

	/**
	 * callback.
	 */
	private void callCallbackOnClicked(String code) {
		// The callback is fetched once under the lock, so a concurrent setCallback can't null it
		// between the check and the call.
		Callback callback = getCallback();
		if (null != callback) {
			callback.onClicked(code);
		}
	}

	/**
	 * callback.
	 */
	private void callCallbackOnPressed(String code) {
		Callback callback = getCallback();
		if (null != callback) {
			callback.onPressed(code);
		}
	}

	/**
	 * callback.
	 */
	private void callCallbackOnReleased(String code) {
		Callback callback = getCallback();
		if (null != callback) {
			callback.onReleased(code);
		}
	}

	/**
	 * get callback.
	 */
	private synchronized Callback getCallback() {
		return callback;
	}

}
