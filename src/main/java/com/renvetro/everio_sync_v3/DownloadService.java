/*
 * Runs camera downloads in the background as a started service, driven by Intents whose
 * KEY_MESSAGE asks it to start or stop. Each Intent supplies the connection target for both HTTP
 * clients together with the download parameters, which onStartCommand hands to a Downloader built
 * in onCreate. The Downloader reports back through DownloaderCallbackImpl, which posts each event
 * to the main-thread handler and rebroadcasts it as an ACTION_DOWNLOAD Intent. Completion, error
 * and stop reports also stop the service, and binding is not supported.
 */
package com.renvetro.everio_sync_v3;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.renvetro.everio_sync_v3.middle.Downloader;
import com.renvetro.everio_sync_v3.platform.http.ConnectInfo;
import com.renvetro.everio_sync_v3.platform.http.HttpClientDownloader;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.media.MediaScanner;

/**
 * ダウンロード用サービス
 */
public class DownloadService extends Service {
    
    private static final boolean D = false;
    private static final String TAG = "EVERIO " + DownloadService.class.getSimpleName();
    public static final String BASE = DownloadService.class.getName();

    /**
     * Request codes (start, stop) and reply codes travel in the same KEY_MESSAGE extra; the
     * negative values below are errors.
     */
    public static final int MESSAGE_START = 1;
    public static final int MESSAGE_STOP = 2;
    public static final int MESSAGE_ON_PREPARE = 4;
    public static final int MESSAGE_ON_DOWNLOAD = 5;
    public static final int MESSAGE_ON_COMPLETED = 7;
    public static final int MESSAGE_ON_STOPPED = 8;

    /**
     * MESSAGE_ERROR equals the -1 default used when KEY_MESSAGE is absent, so a receiver reading a
     * missing message sees a general error.
     */
    public static final int MESSAGE_ERROR_SIZE = -2;
    public static final int MESSAGE_ERROR = -1;

    public static final String ACTION_DOWNLOAD = BASE + ".ACTION_DOWNLOAD";

    public static final String KEY_MESSAGE = BASE + ".KEY_MESSAGE";
    public static final String KEY_CONNECT_INFO = BASE + ".KEY_CONNECT_INFO";

    public static final String KEY_INDEX = BASE + ".KEY_INDEX";
    public static final String KEY_START_POINT = BASE + ".KEY_START_POINT";
    public static final String KEY_DURATION = BASE + ".KEY_DURATION";
    public static final String KEY_MIME_TYPE = BASE + ".KEY_MIME_TYPE";
    
    public static final String KEY_URI = BASE + ".KEY_URI";
    public static final String KEY_MAX = BASE + ".KEY_MAX";
    public static final String KEY_PROGRESS = BASE + ".KEY_PROGRESS";
    
    public static final String KEY_TYPE = BASE + ".KEY_TYPE";
    public static final String KEY_REDUCED = BASE + ".KEY_REDUCED";
    
    private final HttpClientString httpClient = new HttpClientString(); // ホスト文字列取得用HTTPクライアント
    private final HttpClientDownloader httpDownloader = new HttpClientDownloader(); // ダウンロード用HTTPクライアント
    /**
     * Created while the service is constructed on the main thread, so every Downloader callback is
     * turned into a broadcast on that thread, in the order posted.
     */
    private final Handler handler = new Handler(); // ハンドラ

    /**
     * Built in onCreate from both clients, a media scanner and the callback, so it exists before
     * any onStartCommand.
     */
    private Downloader downloaderFunc; // ダウンロード用機能
    
    @Override
    public void onCreate() {
        super.onCreate();

        downloaderFunc = new Downloader(httpClient, httpDownloader,
                new MediaScanner(getApplicationContext()), new DownloaderCallbackImpl());
        
        httpClient.init(); // ホスト文字列取得用HTTPクライアントを初期化
        httpDownloader.init(); // ダウンロード用HTTPクライアントを初期化
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        httpClient.deinit(); // ホスト文字列取得用HTTPクライアントを強制切断、終了
        httpDownloader.deinit(); // ダウンロード用HTTPクライアントを強制切断、終了
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        
        // Defaults used when the Intent is null, as when the system restarts a sticky service:
        // message -1 matches no case, so nothing runs.
        int message = -1;
        ConnectInfo info = null;
        int index = -1;
        int start = -1;
        int duration = -1;
        // Reduced or not
        boolean reduced = true;
        String type = null;

        if (intent != null) {
            message = intent.getIntExtra(KEY_MESSAGE, -1);
            info = intent.getParcelableExtra(KEY_CONNECT_INFO);
            index = intent.getIntExtra(KEY_INDEX, -1);
            start = intent.getIntExtra(KEY_START_POINT, -1);
            duration = intent.getIntExtra(KEY_DURATION, -1);
            type = intent.getStringExtra(KEY_TYPE);
            reduced = intent.getBooleanExtra(KEY_REDUCED, true);
            
            // 接続情報をセット
            httpClient.setTarget(info);
            // Both clients are retargeted on every command, including STOP, with whatever
            // ConnectInfo the Intent carries; getParcelableExtra gives null when the extra is
            // missing.
            httpDownloader.setTarget(info);
        }
        
        switch (message) {
        case MESSAGE_START:
            // The transcode resolution falls back to 640x360 when the preference has no value.
            String resolution = "640x360";
            final SharedPreferences preference 
                    = PreferenceManager.getDefaultSharedPreferences(this);
            if (null != preference) {
                resolution = preference.getString(
                        this.getString(R.string.KEY_PREF_TRANS_RESO), resolution);
            }
            // send the transcode resolution along with the request
            boolean result =
                    downloaderFunc.start(
                            index, start, duration, type, resolution, reduced);
            // A refused start is reported at once as MESSAGE_ERROR and the service stops;
            // otherwise results arrive later through the callback.
            if (result == false) {
                final Intent reply = new Intent(ACTION_DOWNLOAD);
                reply.putExtra(DownloadService.KEY_MESSAGE, DownloadService.MESSAGE_ERROR); // エラー
                sendBroadcast(reply);
                
                stopSelf();
            }
            break;
        case MESSAGE_STOP:
            // No stopSelf here; the service stops itself in onStopFinished once the Downloader
            // confirms.
            downloaderFunc.stop();
            break;
        }
       
        // START_STICKY asks the system to recreate the service after it is killed and redeliver a
        // null Intent, which the defaults above turn into no action.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    //---------------------------- private class definition ----------------------------

    private class DownloaderCallbackImpl implements Downloader.Callback {

        @Override
        public void onProgressTranscode(final int progress, final int max) {
            // Transcoding progress is reported as MESSAGE_ON_PREPARE, which the activity shows as
            // the preparing state.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    final Intent reply = new Intent(ACTION_DOWNLOAD);
                    reply.putExtra(DownloadService.KEY_MESSAGE, DownloadService.MESSAGE_ON_PREPARE);
                    reply.putExtra(DownloadService.KEY_MAX, max);
                    reply.putExtra(DownloadService.KEY_PROGRESS, progress);
                    sendBroadcast(reply);
                }
            });
        }

        @Override
        public void onProgressDownload(final int progress, final int max) {
            // Transfer progress is reported as MESSAGE_ON_DOWNLOAD with the same max and progress
            // extras.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    final Intent reply = new Intent(ACTION_DOWNLOAD);
                    reply.putExtra(DownloadService.KEY_MESSAGE, DownloadService.MESSAGE_ON_DOWNLOAD);
                    reply.putExtra(DownloadService.KEY_MAX, max);
                    reply.putExtra(DownloadService.KEY_PROGRESS, progress);
                    sendBroadcast(reply);
                }
            });
        }

        @Override
        public void onFinished(final String uri) {

            // Completion carries the saved file's URI and stops the service, so each further item
            // of a sequence needs a new start command.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    final Intent reply = new Intent(ACTION_DOWNLOAD);
                    reply.putExtra(DownloadService.KEY_MESSAGE, DownloadService.MESSAGE_ON_COMPLETED);
                    reply.putExtra(DownloadService.KEY_URI, uri);
                    sendBroadcast(reply);
                    
                    stopSelf();
                }
            });
        }

        @Override
        public void onErrorFinished(final int code) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    final Intent reply = new Intent(ACTION_DOWNLOAD);

                    // Error code 0 is reported as a file size error; every other code is a general
                    // error.
                    if (code == 0) {
                        reply.putExtra(DownloadService.KEY_MESSAGE, DownloadService.MESSAGE_ERROR_SIZE);
                    } else {
                        reply.putExtra(DownloadService.KEY_MESSAGE, DownloadService.MESSAGE_ERROR); // エラー
                    }
                    sendBroadcast(reply);
                    
                    stopSelf();
                }
            });
        }

        @Override
        public void onStopFinished() {
            
            handler.post(new Runnable() {
                @Override
                public void run() {

                    final Intent reply = new Intent(ACTION_DOWNLOAD);
                    // Confirms a requested stop, then stops the service.
                    reply.putExtra(DownloadService.KEY_MESSAGE, DownloadService.MESSAGE_ON_STOPPED);
                    sendBroadcast(reply);
                    
                    stopSelf();
                }
            });
        }
    };
}
