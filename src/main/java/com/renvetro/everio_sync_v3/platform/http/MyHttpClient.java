/*
 * Extends Apache DefaultHttpClient with a 5-second connect timeout, no Expect: 100-continue,
 * username/password credentials for any scope, and per-URL port registration. Two interceptors
 * share the authState field. The request interceptor copies the context's target AuthState once it
 * becomes valid. On later requests whose target state is not valid, it writes the saved scheme,
 * scope and credentials back and adds the authorization header itself, so requests carry
 * credentials without first waiting for a challenge. The response interceptor drops the saved
 * state when a 401 arrives, so the next valid target state is captured again.
 */
package com.renvetro.everio_sync_v3.platform.http;

import java.net.URL;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * Apache版HttpClientのラッパーです。
 * AllowらosoasAndroidの接続に対しての課題に対応したものです。
 * Allow認証に対するAuthScheme、ポート設定の対応を図っています。
 *
 */
public class MyHttpClient extends DefaultHttpClient {
    @SuppressWarnings("unused")
    private static final String TAG = "EVERIO MyHttpClient";			//ﾛｸﾞﾀｸﾞ
    @SuppressWarnings("unused")
    private static final boolean D = false;	//Debug flag
    /** 接続タイムアウト */
    private static final int CONN_TIMEOUT = 5000;
    /** 認証情報 */
    private Credentials credentials = null;
    /** 認証状態 */
    private AuthState authState = null;
    /** 接続マネージャ */
    private final ClientConnectionManager manager = this.getConnectionManager();

    /**
     * 認証/ 認証解除を制御するインターセプター
     *
     */
    private class AuthRequestInterceptor  implements HttpRequestInterceptor {

        @Override
        public void process(final HttpRequest request, final HttpContext context) {
            // This attribute name is where Apache HttpClient 4 keeps the target host's AuthState
            // in the execution context; if it is absent, nothing is done.
            AuthState targetAuthState = (AuthState) context.getAttribute("http.auth.target-scope");
            if (targetAuthState != null) {

                //いまの認証状態
                if (MyHttpClient.this.authState == null) {
                    //Loginを送信
                    //OKを受け取っている

                    if (true == targetAuthState.isValid()) {
                        //コピーして、憶えておく
                        MyHttpClient.this.authState = new AuthState();
                        // A separate AuthState is filled, so later changes to the context's object
                        // do not alter the saved copy.
                        MyHttpClient.this.authState.setAuthScheme(targetAuthState.getAuthScheme());
                        MyHttpClient.this.authState.setAuthScope(targetAuthState.getAuthScope());
                        MyHttpClient.this.authState.setCredentials(targetAuthState.getCredentials());
                    }
                } else {
                    //OKを受け取っている
                    //Logoutを送信

                    //状態を書き戻す
                    if (!targetAuthState.isValid()) {
                        //認証有効ではないので、書き戻し
                        AuthScheme authScheme = MyHttpClient.this.authState.getAuthScheme();
                        // The saved scheme, scope and credentials are written back into the
                        // context so the client treats the target as authenticated.
                        targetAuthState.setAuthScheme(authScheme);
                        targetAuthState.setAuthScope(MyHttpClient.this.authState.getAuthScope());
                        targetAuthState.setCredentials(MyHttpClient.this.authState.getCredentials());

                        // If the scheme is missing or authenticate throws, the exception is
                        // swallowed and the request goes out without the header.
                        try {
                            // リクエストに認証ヘッダを追加
                            request.addHeader(authScheme.authenticate(targetAuthState.getCredentials(), request));
                        } catch (Exception e) {
                            //認証ヘッダを付けられない場合は無視
                        }
                    }
                }
            }
        }
    }

    /**
     * 401を除去するインターセプター
     *
     */
    private class AuthResponseInterceptor  implements HttpResponseInterceptor {
        @Override
        public void process(final HttpResponse response, final HttpContext context) {
            if (response != null) {
                StatusLine statusLine = response.getStatusLine();
                int code = statusLine.getStatusCode();
                // After a 401 the saved state is cleared, so requests are no longer rewritten
                // until a valid target state is seen and copied again.
                if (code == 401) {
                    //ログアウトされたので、認証ほどくこと
                    MyHttpClient.this.authState = null;
                }
            }
        }
    }

    /**
     * クライアントを構築します。
     */
    public MyHttpClient() {
        super();

        //タイムアウトを設定
        HttpParams params = getParams();
        // Applies only to establishing the connection, in milliseconds; the socket read timeout
        // keeps its default.
        HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);

        //100-continue を無効にするために，expect: continueを削除します。
        HttpProtocolParams.setUseExpectContinue(params, false);

        //リクエストインターセプター（認証状態の保持と書き戻し）
        this.addRequestInterceptor(new AuthRequestInterceptor());

        //レスポンス応答を確認
        this.addResponseInterceptor(new AuthResponseInterceptor());
    }

    /**
     * 接続マネージャを停止します。
     *
     * 一応同期処理が必要です。
     */
    public synchronized void shutdown() {
        // Shuts down the connection manager taken at construction, closing its connections; the
        // client should not be used for requests afterwards.
        manager.shutdown();
    }

    /**
     * ユーザー名/パスワードを設定します。
     *
     * @param username ユーザ名
     * @param password パスワード
     */
    public void setUserPass(final String username, final String password) {
        // If either value is null, nothing changes and any earlier credentials stay in place.
        if (username != null && password != null) {

            // サーバーのホスト名を気にしないで認証情報を保持します。
            credentials = new UsernamePasswordCredentials(username, password);
            // AuthScope.ANY matches any host, port and realm, so these credentials are offered to
            // every server.
            getCredentialsProvider().setCredentials(AuthScope.ANY, credentials);
        }
    }

    /**
     * ポート番号を設定します。
     *
     * @param url URL
     */
    public void setPort(final URL url) {
        String scheme = url.getProtocol();
        int port = url.getPort();

        final SchemeRegistry manager = this.manager.getSchemeRegistry();

        Scheme defaultScheme = manager.get(scheme);
        SocketFactory socketFactory = null;
        if (defaultScheme != null) {
            socketFactory = defaultScheme.getSocketFactory();
        }
        // A scheme not yet registered gets a plain, unencrypted socket factory.
        if (socketFactory == null) {
            socketFactory = PlainSocketFactory.getSocketFactory();
        }

        if (-1 == port) {
            port = url.getDefaultPort();
        }

        try {
            // The unregister and register pair replaces the existing entry with one using the new
            // default port. An IllegalArgumentException from the Scheme constructor, such as for
            // an invalid port, is swallowed.
            manager.unregister(scheme);
            manager.register(new Scheme(scheme, socketFactory, port));
        } catch (IllegalArgumentException ex) {
            //あまりやることはない
        }
    }
}
