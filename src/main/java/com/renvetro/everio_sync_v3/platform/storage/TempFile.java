/*
 * Streams bytes into a named file in a fixed cache directory on external storage. The constructor
 * resolves the file once through ExternalStorage.getFile, which yields null when storage can't be
 * read or the directory can't be made, and each method checks for that null. Callers call open,
 * which replaces any old file and opens a buffered stream, then write and flush, and end with
 * close to keep the file or delete to drop it.
 */
package com.renvetro.everio_sync_v3.platform.storage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * temporary file.
 */
public class TempFile {

	@SuppressWarnings("unused")
	private static final boolean D = false;
	@SuppressWarnings("unused")
	private static final String TAG = "EVERIO TempFile";

	/** storage directory. */
	private static final String DIR = "Android/data/com.renvetro.everio_sync_v3/cache/";
	/** buffered size. */
	private static final int BUFFERED_SIZE = 10 * 1024;

	/** file. */
	private final File file;
	/** output stream. */
	private OutputStream out;

	/**
	 * constructor.
	 */
	public TempFile(String name) {
		file = ExternalStorage.getFile(DIR, name);
		out = null;
	}

	/**
	 * open file.
	 *
	 * @return amount of available space.
	 */
	public long open() {
		// Stays 0 when the file could not be resolved; on success it becomes the free bytes of
		// external storage, and -1 on a security or I/O failure.
		long ret = 0;

		if (null != file) {
			try {
				if (true == file.exists()) {
					file.delete();
				}

				file.createNewFile();

				out = new BufferedOutputStream(new FileOutputStream(file), BUFFERED_SIZE);
				if (null == out) {
					out = new BufferedOutputStream(new FileOutputStream(file));
				}

				if (null != out) {
					ret = ExternalStorage.getSize();
				}
			} catch (SecurityException e) {
				ret = -1;
			} catch (IOException e) {
				ret = -1;
			}
		}

		return ret;
	}

	/**
	 * writing.
	 *
	 * @return written byte size.
	 */
	public int write(byte[] buff, int size) {
		int ret = 0;

		// Returns 0 without writing when storage is not mounted writable or open has not run; -1
		// if the stream throws.
		if ((true == ExternalStorage.isWriteable()) && (null != out)) {
			try {
				out.write(buff, 0, size);
				ret = size;
			} catch (Exception e) {
				ret = -1;
			}
		}

		return ret;
	}

	/**
	 * flush.
	 */
	public void flush() {
		if ((true == ExternalStorage.isWriteable()) && (null != out)) {
			try {
				out.flush();
			} catch (IOException e) {
				/* no handle */
			}
		}
	}

	/**
	 * close file.
	 *
	 * @return saved file location.
	 */
	public synchronized File close() {
		File path = null;

		// Null comes back when the file was never opened, was already closed, or flushing or
		// closing threw.
		if (null != out) {
			try {
				out.flush();
				out.close();
				out = null;
				path = file;
			} catch (IOException e) {
				/* no handle */
			}
		}

		return path;
	}

	/**
	 * delete file.
	 */
	public synchronized void delete() {
		if (null != file) {
			try {
				if (true == file.exists()) {
					file.delete();
				}
			} catch (SecurityException e) {
				/* no handle */
			}
		}
	}

}
