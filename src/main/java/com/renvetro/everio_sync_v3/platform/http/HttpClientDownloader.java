/*
 * Saves a response body into a temporary file named "download_temp" and returns that file as the
 * result, reporting the running byte total after each chunk. deinit also deletes this temporary
 * file after the base class has shut down.
 */
package com.renvetro.everio_sync_v3.platform.http;

import com.renvetro.everio_sync_v3.platform.storage.TempFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class HttpClientDownloader extends HttpClientTemplate<File> {
	/** debug show flag */ private static final boolean D = false;
	/** debug show tag */ private static final String TAG = "EVERIO HttpClientDownloader";

	private static final int BUFFER_SIZE_MAX = 1024;
	private static final String FILE_NAME = "download_temp";

	@Override
	public void deinit() {
		super.deinit();
		TempFile tempFile = new TempFile(FILE_NAME);
		tempFile.delete();
		return;
	}

	@Override
	protected File readBodyToTemplate(InputStream body, String contentType, long contentLength) {
		File outputFile = null;
		TempFile outputTemp = new TempFile(FILE_NAME);
		if (null != outputTemp) {
			outputTemp.open();
			// The buffer is contentLength when that is between 1 and 1023, otherwise 1024. For
			// example, a 300-byte body uses a 300-byte buffer, and an unknown length (0 or less)
			// uses 1024.
			int bufferSize = ((0 < contentLength) && (contentLength < BUFFER_SIZE_MAX)) ? (int)contentLength : BUFFER_SIZE_MAX;
			byte[] buffer = new byte[bufferSize];
			int wroteSize = 0;
			boolean isSuccess = true;
			do {
				try {
					int readSize = body.read(buffer, 0, bufferSize);
					if (0 < readSize) {
						// A short write counts as failure: the temp file is closed without being
						// returned, and the method yields null.
						int size = (readSize == outputTemp.write(buffer, readSize)) ? readSize : 0;
						if (0 < size) {
							wroteSize += size;
							callOnResponseProgress(wroteSize, null);
						}
						else {
							isSuccess = false;
							outputTemp.close();
							break;
						}
					}
					else if (-1 == readSize) {
						break;
					}
				}
				catch (NegativeArraySizeException e) {
					isSuccess = false;
					outputTemp.delete();
					break;
				}
				catch (IOException e) {
					isSuccess = false;
					outputTemp.delete();
					break;
				}
				catch (IllegalStateException e) {
					isSuccess = false;
					outputTemp.delete();
					break;
				}
			} while (true);
			if (true == isSuccess) {
				// The File returned by close becomes the result.
				outputFile = outputTemp.close();
			}
		}
		return outputFile;
	}
}
