/*
 * Parses a multipart/x-mixed-replace response one part at a time and hands each part to the
 * running request's callback as it arrives, rather than collecting the body. The boundary comes
 * from the response content type. In a loop, lines are skipped up to a boundary line, the part's
 * header lines are parsed for Content-type and Content-length, and exactly that many bytes are
 * read into a BasicHttpEntity. Each entity's length and content stream go to
 * callOnResponseProgress. The loop stops when no further boundary line is found or a part cannot
 * be built.
 */
package com.renvetro.everio_sync_v3.platform.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;

public class HttpClientMultipart extends HttpClientTemplate<String> {
	/** debug show flag */ private static final boolean D = false;
	/** debug show tag */ private static final String TAG = "EVERIO HttpClientMultipart";

	private static final Pattern PTN_MULTIPART = Pattern.compile("multipart/x-mixed-replace; *boundary *= *");
	private static final Pattern PTN_CONTENT_TYPE = Pattern.compile("Content-type *: *.*", Pattern.CASE_INSENSITIVE);
	private static final Pattern PTN_CONTENT_LENGTH = Pattern.compile("Content-length *: *.*", Pattern.CASE_INSENSITIVE);
	private static final Pattern PTN_NUMBERS = Pattern.compile("[0-9]+");
	
	private static final String RESPONSE = "OK";
	private static final int BUFFER_SIZE_MAX = 1024;

	@Override
	protected String readBodyToTemplate(InputStream body, String contentType, long contentLength) {
		String response = null;
		// Example: "multipart/x-mixed-replace; boundary=frame" splits at the first "=" and gives
		// "frame". Everything after that "=" is kept, including any leading space.
		String boundary = getBoundaryFromType(contentType);
		if (null != boundary) {
			// The boundary text is compiled as a regular expression and matched with find, so a
			// line that contains it anywhere counts.
			Pattern ptnBoundary = Pattern.compile(boundary);
			Pattern ptnBoundaryEnd = Pattern.compile(boundary + "--");
			try {
				DataInputStream input = new DataInputStream(body);
				if (null != input) {
					do {
						// Each iteration handles one part. The stream position carries over
						// between calls, so the boundary must be read before the part's headers.
						if (true == readBoundaryFromBody(ptnBoundary, ptnBoundaryEnd, input)) {
							HttpEntity entity = makeHttpEntityFromBody(input);
							if (null != entity) {
								callOnResponseProgress(entity.getContentLength(), entity.getContent());
							}
							else {
								break;
							}
						}
						else {
							break;
						}
					} while (true);
				}
			}
			catch (IOException e) {
				/*** NOP ***/
			}
		}
		return response;
	}
	
	private String getBoundaryFromHeader(HttpEntity entity) {
		String boundary = null;
		if (null != entity) {
			String contentType = entity.getContentType().getValue();
			if (null != contentType) {
				if (true == PTN_MULTIPART.matcher(contentType).find()) {
					String[] words = contentType.split("=", 2);
					if ((null != words) && (2 <= words.length)) {
						boundary = new String(words[1]);
					}
				}
			}
		}
		return boundary;
	}
	
	private String getBoundaryFromType(String responseType) {
		String boundary = null;
		if (null != responseType) {
			if (true == PTN_MULTIPART.matcher(responseType).find()) {
				String[] words = responseType.split("=", 2);
				if ((null != words) && (2 <= words.length)) {
					boundary = new String(words[1]);
				}
			}
		}
		return boundary;
	}
	
	/**
	 * Skips lines until one contains the start boundary (returns true), or the stream ends or a
	 * read fails (returns false). DataInputStream.readLine widens each byte to a char and strips
	 * the line terminator.
	 */
	private boolean readBoundaryFromBody(Pattern startBoundary, Pattern endBoundary, DataInputStream body) {
		boolean isStart = false;
		boolean isEnd = false;
		do {
			String line;
			try {
				line = body.readLine();
			}
			catch (IOException e) {
				line = null;
			}
			if (null != line) {
				if (true == startBoundary.matcher(line).find()) {
					isStart = true;
					break;
				}
				if (true == endBoundary.matcher(line).find()) {
					isEnd = true;
				}
			}
			else {
				break;
			}
		} while (true != isEnd);
		return isStart;
	}

	/**
	 * Reads header lines up to the first empty line or the end of the stream. For example,
	 * "Content-Type: image/jpeg" and "Content-Length: 5120" give type "image/jpeg" and size 5120.
	 * A part is built only when both values were found and the size is positive; otherwise the
	 * null result stops the caller's loop.
	 */
	private HttpEntity makeHttpEntityFromBody(DataInputStream body) {
		HttpEntity entity = null;
		String contentType = null;
		int contentSize = 0;
		try {
			while (true) {
				String line = body.readLine();
				if ((null != line) && (0 != line.length())) {
					Matcher mchContentType = PTN_CONTENT_TYPE.matcher(line);
					if (true == mchContentType.find()) {
						// Splitting on ":" keeps only the second piece, so in "Content-type: a:b"
						// the value becomes "a".
						contentType = mchContentType.group().split(":")[1].trim();
					}
					else {
						mchContentType = null;
					}
					if (null == mchContentType) {
						Matcher mchContentSize = PTN_CONTENT_LENGTH.matcher(line);
						if (true == mchContentSize.find()) {
							// Uses the first run of digits in the line. A number too large for int
							// falls to 0 in the catch, and the part is then skipped.
							Matcher mchNumbers = PTN_NUMBERS.matcher(line);
							if (true == mchNumbers.find()) {
								try {
									contentSize = Integer.parseInt(mchNumbers.group());
								}
								catch (NumberFormatException e) {
									contentSize = 0;
								}
							}
						}
					}
				}
				else {
					// an empty line ends the part header
					break;
				}
			}
			if ((null != contentType) && (0 < contentSize)) {
				byte[] contentBody = readContentFromBody(body, contentSize);
				if (null != contentBody) {
					ByteArrayInputStream input = new ByteArrayInputStream(contentBody);
					if (null != input) {
						BasicHttpEntity bodyHttpEntity = new BasicHttpEntity();
						bodyHttpEntity.setContentLength(contentSize);
						bodyHttpEntity.setContentType(contentType);
						bodyHttpEntity.setContent(input);
						entity = bodyHttpEntity;
					}
				}
			}
		}
		catch (IOException e) {
			/*** NOP ***/
		}
		return entity;
	}

	/**
	 * Reads exactly contentSize bytes in chunks of at most 1024, looping because read may return
	 * fewer bytes than requested. If the stream ends first it throws EOFException, which
	 * makeHttpEntityFromBody catches and turns into a null entity.
	 */
	private static byte[] readContentFromBody(DataInputStream body, int contentSize) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[Math.min(contentSize, BUFFER_SIZE_MAX)];
		int remaining = contentSize;
		while (0 < remaining) {
			int readSize = body.read(buffer, 0, Math.min(remaining, buffer.length));
			if (0 > readSize) {
				throw new EOFException();
			}
			output.write(buffer, 0, readSize);
			remaining -= readSize;
		}
		return output.toByteArray();
	}
}
