package com.renvetro.everio_sync_v3.platform.media;

import com.renvetro.everio_sync_v3.platform.storage.ExternalStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * moves a downloaded temporary file to its public media folder.
 */
public class MediaFileBuilder {
	@SuppressWarnings("unused")
	private static final String TAG = "EVERIO MediaFileBuilder";
	@SuppressWarnings("unused")
	private static final boolean D = false;

	/** video folder (same as DownloadActivity.MOVIE_DIR). */
	private static final String MOVIE_DIR = "Movies/JVC_VID";
	/** still image folder. */
	private static final String PICTURE_DIR = "Pictures/JVC_VID";

	private static final String MIME_VIDEO = "video/mp4";
	private static final String MIME_IMAGE = "image/jpeg";

	private static final int BUFFER_SIZE = 64 * 1024;

	/**
	 * Static helpers only; no instances.
	 */
	private MediaFileBuilder() {
	}

	/**
	 * move the downloaded file to a new, date-named file.
	 *
	 * @param downloaded temporary file
	 * @param contentType MIME type of the download ("video/mp4", "image/jpeg")
	 * @return the final file, or null on failure
	 */
	public static File update(File downloaded, String contentType) {
		String mime = toMimeType(contentType);
		// A missing file or a type that is neither video nor image moves nothing and returns null.
		if (null == downloaded || null == mime || !downloaded.isFile()) {
			return null;
		}

		boolean isVideo = MIME_VIDEO.equals(mime);
		File dir = ExternalStorage.getDirectory(isVideo ? MOVIE_DIR : PICTURE_DIR);
		if (null == dir || !dir.isDirectory()) {
			return null;
		}

		// Named by the current local time to the second, in US digits whatever the device locale.
		String base = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		String ext = isVideo ? ".mp4" : ".jpg";
		File target = new File(dir, base + ext);
		// The first free name is taken: base.mp4, then base_1.mp4, base_2.mp4 and so on. Two saves
		// in the same second never overwrite each other.
		for (int i = 1; target.exists(); i++) {
			target = new File(dir, base + "_" + i + ext);
		}

		// rename fails across mount points: copy instead
		if (!downloaded.renameTo(target)) {
			// A partial copy is removed so no broken file stays in the media folder. The download
			// itself is kept on failure.
			if (!copy(downloaded, target)) {
				target.delete();
				return null;
			}
			// The temporary file goes only after a full copy. The result of the delete is ignored.
			downloaded.delete();
		}
		return target;
	}

	/**
	 * MIME type of the saved file for the download's MIME type, or null if not a media type.
	 */
	static String toMimeType(String contentType) {
		if (null == contentType) {
			return null;
		}
		String type = contentType.trim().toLowerCase(Locale.US);
		if (type.startsWith("video/")) {
			return MIME_VIDEO;
		} else if (type.startsWith("image/")) {
			return MIME_IMAGE;
		}
		return null;
	}

	private static boolean copy(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[BUFFER_SIZE];
			int len;
			// Copies in 64 KiB pieces until read reports the end.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		} finally {
			try {
				if (null != in) in.close();
			} catch (IOException e) {
				/* no handle */
			}
			try {
				if (null != out) out.close();
			} catch (IOException e) {
				/* no handle */
			}
		}
	}
}
