package com.renvetro.everio_sync_v3.platform.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;

/**
 * thumbnail of a saved image or video.
 */
public class MediaThumbnail {
	@SuppressWarnings("unused")
	private static final String TAG = "EVERIO MediaThumbnail";
	@SuppressWarnings("unused")
	private static final boolean D = false;

	private static final int WIDTH = 320;
	private static final int HEIGHT = 240;

	private final ContentResolver resolver;

	public MediaThumbnail(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * @param uri content:// uri of an image or a video
	 * @return a small bitmap, or null on failure
	 */
	public Bitmap get(Uri uri) {
		if (null == uri || (null != uri.getScheme() && !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))) {
			return null;
		}
		try {
			if (null == uri.getScheme()) {
				// the file path that MediaScanner reports when the scan gave no uri
				String path = uri.getPath();
				return path.endsWith(".mp4") ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND)
						: ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), WIDTH, HEIGHT);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				return resolver.loadThumbnail(uri, new Size(WIDTH, HEIGHT), null);
			}
			long id = ContentUris.parseId(uri);
			String type = resolver.getType(uri);
			if (null != type && type.startsWith("video/")) {
				return MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
						MediaStore.Video.Thumbnails.MINI_KIND, null);
			}
			return MediaStore.Images.Thumbnails.getThumbnail(resolver, id,
					MediaStore.Images.Thumbnails.MINI_KIND, null);
		} catch (Exception e) {
			// not found, no permission, not a media uri
			return null;
		}
	}
}
