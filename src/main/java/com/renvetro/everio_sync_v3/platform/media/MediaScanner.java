package com.renvetro.everio_sync_v3.platform.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * registers a saved media file with the media store.
 */
public class MediaScanner {
	@SuppressWarnings("unused")
	private static final String TAG = "EVERIO MediaScanner";
	@SuppressWarnings("unused")
	private static final boolean D = false;

	/** the scan result is given up after this time. */
	private static final long TIMEOUT_MILLIS = 10 * 1000;

	public interface Callback {
		/**
		 * @param path content:// uri string of the scanned file,
		 *        or the file path itself when the scan failed (never null)
		 */
		void onCompleted(String path);
	}

	private final Context context;
	/**
	 * Bound to the main looper, so the timeout always runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MediaScanner(Context context) {
		this.context = context;
	}

	/**
	 * scan a file. cb.onCompleted is called exactly once.
	 *
	 * @param path absolute path of the file
	 * @param contentType MIME type of the file
	 */
	public void scan(final String path, String contentType, final Callback cb) {
		// Shared by the timeout and the scanner's listener, which may run on another thread.
		// Whichever sets it first is the only one to call onCompleted.
		final AtomicBoolean done = new AtomicBoolean(false);

		// no answer from the scanner: report the path
		final Runnable timeout = new Runnable() {
			@Override
			public void run() {
				if (done.compareAndSet(false, true) && null != cb) {
					cb.onCompleted(path);
				}
			}
		};
		// Posted before scanFile, so a scanner answer that comes at once can still remove it.
		handler.postDelayed(timeout, TIMEOUT_MILLIS);

		String mime = MediaFileBuilder.toMimeType(contentType);
		MediaScannerConnection.scanFile(context, new String[] { path },
				(null != mime) ? new String[] { mime } : null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String scannedPath, Uri uri) {
						if (done.compareAndSet(false, true)) {
							// After a timeout has already reported, a late scanner answer is
							// dropped by the check above.
							handler.removeCallbacks(timeout);
							if (null != cb) {
								cb.onCompleted((null != uri) ? uri.toString() : path);
							}
						}
					}
				});
	}
}
