/*
 * Turns an Apache HttpClient response into a typed result. handleResponse throws
 * HttpResponseException for any status of 300 or above; otherwise onResponse opens the entity
 * stream, reports content type and length through callOnResponseStarted, and hands the stream to
 * the subclass's readBodyToTemplate. Afterwards the stream is closed and the entity consumed.
 * getResponseHandler returns this object, so the communication base uses the template itself as
 * the response handler.
 */
package com.renvetro.everio_sync_v3.platform.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;

/**
 * クールなApache版テンプレートパターンです。
 * ResponseHandlerを実装した。
 *
 * @param <T> 戻り値のデータ型
 */
public abstract class HttpClientTemplate<T> extends HttpClientCommunication implements ResponseHandler<T> {
	private static final String TAG = "EVERIO HttpClientTemplate";				//ﾛｸﾞﾀｸﾞ
	private static final boolean D = false;							//Debug flag

	/**
	 * 受信処理
	 * 
	 * @param response  受信データ
	 */
	public T handleResponse(HttpResponse response) throws HttpResponseException {
		StatusLine statusLine = response.getStatusLine();
		// Redirect codes also count as failures: a 304, for example, throws with its reason
		// phrase, and readBodyToTemplate is never called.
		if (statusLine.getStatusCode() >= 300) {
			throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
		}
		return onResponse(response);
	}

	/**
	 * 受信処理コア
	 * 
	 * @param response  受信データ
	 */
	private T onResponse(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		
		InputStream content = null;
		if (entity != null) {
			// If getContent fails, content stays null, the body step is skipped and the method
			// returns null.
			try {
				content = entity.getContent();
			} catch (IOException ex) {
				//ignore
			}
		}

		T returnValue = null;
		if (content != null) {
			Header contentTypeHeader = entity.getContentType();
			String contentType = null;
			if (contentTypeHeader != null) {
				contentType = contentTypeHeader.getValue();
				returnValue = (T) contentType;
			}

			// Chunked bodies have no length known in advance, so -1 is reported for them.
			long contentLength = entity.isChunked() ? -1 : entity.getContentLength();
			callOnResponseStarted(contentType, contentLength);

			returnValue = readBodyToTemplate(content, contentType, contentLength);
			try {
				content.close();
			} catch (IOException ex) {
			}
		}
		if (entity != null) {
			try {
				// Consuming the entity reads any unread remainder so the underlying connection can
				// be released, even when the subclass stopped reading early.
				entity.consumeContent();
			} catch (IOException e) {
			}
		}
		return returnValue;
	}

	/**
	 * レスポンス処理部のテンプレート
	 * @param responseBody レスポンス処理部
	 * @param contentType mime-type
	 * @param contentLength データサイズ
	 * @return パースした結果の情報
	 */
	protected abstract T readBodyToTemplate(final InputStream responseBody, final String contentType, final long contentLength);

	/**
	 * リスナーを取得します。
	 * @return リスナ
	 */
	@Override
	public ResponseHandler getResponseHandler() {
		return this;
	}
}
