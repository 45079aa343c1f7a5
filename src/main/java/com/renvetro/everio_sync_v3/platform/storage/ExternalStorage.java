package com.renvetro.everio_sync_v3.platform.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

/**
 * external storage interface.
 */
public class ExternalStorage {

	/**
	 * constructor.
	 */
	private ExternalStorage() {
	}

	/**
	 * whether external storage is writeable.
	 */
	public static boolean isWriteable() {
		// writeable or not.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * whether external storage is readable.
	 */
	public static boolean isReadable() {
		// readable or not.
		return (true == isWriteable() || Environment.MEDIA_MOUNTED_READ_ONLY
				.equals(Environment.getExternalStorageState()));
	}

	/**
	 * get root directory.
	 */
	public static File getRootDirectory() {
		// Null unless the media is mounted read-write, even when it is mounted read-only.
		return (true == isWriteable()) ? Environment.getExternalStorageDirectory() : null;
	}

	/**
	 * get avairable size.
	 */
	public static long getSize() {
		// Returns 0 when storage is not writeable or StatFs cannot be built, so 0 means "no usable
		// space" as well as "full".
		long ret = 0;

		if (true == isWriteable()) {
			File root = Environment.getExternalStorageDirectory();
			StatFs fs = null;

			if (null != root) {
				try {
					fs = new StatFs(root.getCanonicalPath());
				} catch (IOException e) {
					// indicate file not found.
					fs = null;
				}

				if (null != fs) {
					// calculate available size.
					long bs = (long) fs.getBlockSize();
					long ab = (long) fs.getAvailableBlocks();
					// Both factors are widened to long before multiplying, so large volumes do not
					// overflow int; e.g. 4096 bytes × 1,000,000 blocks = 4,096,000,000 bytes.
					ret = bs * ab;
				}
			}
		}

		return ret;
	}

	/**
	 * get available size in KB, capped at Integer.MAX_VALUE.
	 */
	public static long getSizeKB() {
		// Example: 4,096,000,000 / 1024 = 4,000,000 KB. The cap keeps the result in int range, so
		// callers may narrow it to int.
		long calc = getSize() / (1024);

		if (calc >= Integer.MAX_VALUE) {
			calc = Integer.MAX_VALUE;
		}

		return calc;
	}

	/**
	 * get directory.
	 */
	private static final String SLASH = "/";
	public static File getDirectory(String dir) {
		File path = null;

		if (true == isReadable()) {
			File root = getRootDirectory();

			String rootPath = null;
			if (null != root) {
				try {
					rootPath = root.getCanonicalPath();
				} catch (IOException e) {
					// indicate cannot get canonical path.
					rootPath = null;
				}
			}

			if (null != rootPath) {
				// add slash to end of path.
				if (false == SLASH.equals(rootPath.substring(rootPath.length() - 1))) {
					rootPath = rootPath.concat(SLASH);
				}

				File cameraDir = new File(rootPath.concat(dir));

				// A missing directory is created only with write access; on a read-only mount it
				// yields null.
				if (false == cameraDir.exists()) {
					if (true == isWriteable()) {
						boolean isSuccess = false;
						try {
							cameraDir.mkdirs();
							isSuccess = true;
						} catch (SecurityException e) {
							// indicate cannot create directory.
							isSuccess = false;
						}

						if (true == isSuccess) {
							// update path.
							path = cameraDir;
						}
					}
				} else {
					// update path.
					path = cameraDir;
				}
			}
		}

		return path;
	}

	/**
	 * get file.
	 */
	public static File getFile(String dir, String name) {
		File file = null;
		// Null when storage is unavailable or the directory cannot be made.
		File directory = getDirectory(dir);

		if (null != directory) {
			// get file.
			file = new File(directory, name);
		}

		return file;
	}
}
