/*
 * Reads a whole response body into memory and returns it as a ByteArrayInputStream, or null if
 * reading fails part way. Unlike the string and download readers, it reports no progress.
 */
package com.renvetro.everio_sync_v3.platform.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpClientInputStream extends HttpClientTemplate<InputStream> {
	private static final int BUFFER_SIZE_MAX = 1024;
	
	@Override
	protected InputStream readBodyToTemplate(InputStream body, String contentType, long contentLength) {
		InputStream resource = null;
		ByteArrayOutputStream output = null;
		// The chunk size is contentLength when that is between 1 and 1023, otherwise 1024.
		int bufferSize = ((0 < contentLength) && (contentLength < BUFFER_SIZE_MAX)) ? (int)contentLength : BUFFER_SIZE_MAX;
		byte[] buffer = new byte[bufferSize];
		// The do/while(false) runs once, so each catch can break out with output set to null.
		do {
			try {
				output = new ByteArrayOutputStream();
				int readSize = 0;
				do {
					readSize = body.read(buffer, 0, bufferSize);
					if (0 < readSize) {
						output.write(buffer, 0, readSize);
					}
					else if (-1 == readSize) {
						break;
					}
				} while (true);
			}
			catch (NegativeArraySizeException e) {
				output = null;
				break;
			}
			catch (IOException e) {
				output = null;
				break;
			}
			catch (IllegalStateException e) {
				output = null;
				break;
			}
		} while (false);
		if (null != output) {
			resource = new ByteArrayInputStream(output.toByteArray());
		}
		return resource;
	}

}
