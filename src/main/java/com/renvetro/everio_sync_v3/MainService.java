/*
 * Runs as a foreground Android service that finds a camera on the network, opens an HTTP session
 * with it, and then keeps its status, location tracking, live monitor and clip downloads going
 * while activities talk to it through a binder. A client calls start() through the binder.
 * Discovery results, session replies, the Hello feature check and status updates arrive as
 * callbacks, and most of them post their work to one Handler, so connectInfo and cameraFeature are
 * changed on that one thread. The three state holders are synchronized because binder threads also
 * read and set them. Progress and errors go out as broadcasts whose action comes from the subclass
 * and whose KEY_MESSAGE holds a message code. LocationService and DownloadService are driven with
 * start intents and report back through broadcasts that this service receives.
 */
package com.renvetro.everio_sync_v3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.renvetro.everio_sync_v3.middle.Hello;
import com.renvetro.everio_sync_v3.middle.MonitorController;
import com.renvetro.everio_sync_v3.middle.ServiceDiscovery;
import com.renvetro.everio_sync_v3.middle.Session;
import com.renvetro.everio_sync_v3.middle.StatusMonitor;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.ConnectInfo;
import com.renvetro.everio_sync_v3.platform.http.HttpClientMultipart;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.http.ParcelableCookie;
import com.renvetro.everio_sync_v3.platform.http.ParcelableCookieStore;
import com.renvetro.everio_sync_v3.platform.location.LocationModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

//--------------------------------
// サービス
//--------------------------------
public abstract class MainService extends Service {
    static private final boolean D = false;
    static private final String TAG = "EVERIO MainService";

    /**
     * BASE is the fully qualified name of MainService itself, not of a subclass, so every subclass
     * shares these extra keys. Receivers read KEY_MESSAGE for the message code and KEY_DATA for
     * the HTTP code on session errors. The two monitor keys carry the stream URIs sent with
     * MESSAGE_MONITOR_ON_START.
     */
    static public final String BASE = MainService.class.getName();
    static public final String KEY_MESSAGE = BASE + ".KEY_MESSAGE";
    static public final String KEY_DATA = BASE + ".KEY_DATA";
    static public final String KEY_MONITOR_MJPEG = BASE + ".KEY_MONITOR_MJPEG";
    static public final String KEY_MONITOR_LPCM = BASE + ".KEY_MONITOR_LPCM";

    static private final int SEARCH_TIME = 3 * 1000;
    /**
     * callStopSelf waits this many milliseconds on the handler before calling stopSelf.
     */
    static private final int STOP_SELF_DELAY = 500;

    //--------------------------------
    // ステート
    //--------------------------------
    static public class State {
        static public final int INIT       =  0; // 初期状態(起動直後など)
        static public final int IDLE       =  1; // ネットワークは接続されていない
        static public final int EULA_CHECK =  2; // EULA未チェック状態
        static public final int SEARCH     =  3; // WiFi-Direct接続中状態
        static public final int WAIT_URL   =  4; // URL未指定状態
        static public final int WAIT_AUTH  =  5; // 認証情報(ユーザ・パスワード)未指定状態
        static public final int CONNECTING =  6; // WiFi接続試行状態
        static public final int DEMO       =  7; // デモ状態
        static public final int HELLO      =  8; // Hello確認済状態
        static public final int ESTABLISHED=  9; // 通信開始状態
        static public final int EXIT       = 10; // 終了状態
        static public final int TOP        = 11; // モード異常状態
        static public final int ERROR      = -1; // 未定義エラー状態
        static public final int ERROR_ILLEGAL      = -2; // 非合法クライアントエラー状態
        static public final int ERROR_DISCONNECT   = -3; // 切断エラー状態

        private int state = 0;
        public synchronized int getState() { return state; }
        public synchronized void setState(int state) { this.state = state; }

        public boolean setInit() { setState(INIT); return true; }
        public boolean isInit() { return getState() == INIT; }
        public boolean setIdle() { setState(IDLE); return true; }
        public boolean isIdle() { return getState() == IDLE; }
        public boolean setSearch() {
            boolean success = false;
            if (isIdle()) {
                setState(SEARCH);
                success = true;
            }
            return success;
        }
        public boolean isSearch() { return getState() == SEARCH; }
        public boolean setWaitUrl() { setState(WAIT_URL); return true; }
        public boolean isWaitUrl() { return getState() == WAIT_URL; }
        public boolean setWaitAuth() { setState(WAIT_AUTH); return true; }
        public boolean isWaitAuth() { return getState() == WAIT_AUTH; }
        public boolean setEstablished() {
            boolean success = false;
            if (isHello()) {
                setState(ESTABLISHED);
                success = true;
            }
            return success;
        }
        public boolean isEstablished() { return getState() == ESTABLISHED; }
        public boolean setError() { if (getState() >= 0) { setState(ERROR); } return true; }
        public boolean setErrorIllegal() { if (getState() >= 0) { setState(ERROR_ILLEGAL); } return true; }
        public boolean setErrorDisconnect() { if (getState() >= 0) { setState(ERROR_DISCONNECT); } return true; }
        public boolean isError() { return getState() == ERROR; }
        public boolean setHello() { setState(HELLO); return true; }
        public boolean isHello() { return getState() == HELLO; }
        public boolean setExit() { setState(EXIT); return true; }
        public boolean isExit() { return getState() == EXIT; }
        public boolean setDemo() { setState(DEMO); return true; }
        public boolean isDemo() { return getState() == DEMO; }
        public boolean setEulaCheck() {
            boolean success = false;
            if (isInit()) {
                setState(EULA_CHECK);
                success = true;
            }
            return success;
        }
        public boolean isEulaCheck() { return getState() == EULA_CHECK; }
        public boolean setConnecting() { setState(CONNECTING); return true; }
        public boolean isConnecting() { return getState() == CONNECTING; }
        public boolean setTop() { setState(TOP); return true; }
        public boolean isTop() { return getState() == TOP; }
    }
    private final State state = new State();

    //--------------------------------
    // ロケーションステート
    //--------------------------------
    private class LocationState {
        static public final int STOPPED = 0; // ロケーション処理を行っていない
        static public final int VALID   = 1; // ロケーション処理中、かつ有効
        static public final int INVALID = 2; // ロケーション処理中、かつ無効

        private int state = 0;
        private boolean forceOff = false;
        public synchronized void set(int state) { this.state = state; }
        public synchronized int get() { return state; }
        public synchronized void setForceOff() { this.forceOff = true; }
        public synchronized boolean isForceOff() { return this.forceOff; }
        public synchronized void clearForceOff() { this.forceOff = false; }
    }
    private final LocationState locationState = new LocationState();

    //--------------------------------
    // ダウンロードステート
    //--------------------------------
    public class DownloadState {
        static public final int IDLE      =  0; // ダウンロードしていない
        static public final int START     =  1; // ダウンロード準備中
        static public final int PREPARE   =  2; // ダウンロード準備完了
        static public final int DOWNLOAD  =  3; // ダウンロード中
        static public final int COMPLETED =  4; // ダウンロード完了
        static public final int FINISHED  =  5; // メディアスキャナ完了
        static public final int STOP      =  6; // ダウンロード停止
        static public final int ERROR     = -1; // ダウンロードエラー
        static public final int ERROR_SIZE= -2; // 容量不足エラー

        private int state = 0;
        public synchronized void set(int state) { this.state = state; }
        public synchronized int get() { return state; }
    }
    private final DownloadState downloadState = new DownloadState();

    //--------------------------------
    // メンバオブジェクト
    //--------------------------------
    private final Handler handler = new Handler();
    /**
     * Counts bind and rebind calls since onCreate reset it to zero.
     */
    private int bindCount;
    /**
     * Built once in onCreate and handed to startForeground so the service runs in the foreground.
     */
    private Notification foregroundNotification;

    //--------------------------------
    // 各種実装部オブジェクト
    //--------------------------------
    private final IBindMainService.Stub binder = new IBindStubImpl();
    /**
     * Binder entry points called by clients; they run on binder threads, not on the handler's
     * thread. Calls that only read or set the synchronized state holders act at once. Calls that
     * touch the network objects or connectInfo (start, setUrl, setAuth, startMonitor) post their
     * work to the handler, which new Handler() bound to the thread that created the service. Their
     * boolean result only says whether the request was accepted.
     */
    private class IBindStubImpl extends IBindMainService.Stub {
        public int getState() {
            return state.getState();
        }
        public boolean setExit() {
            return state.setExit();
        }
        /**
         * Moves EULA_CHECK to IDLE, the state start() needs; in any other state it returns false
         * and changes nothing.
         */
        public boolean setEulaOk() {
            boolean success = false;
            if (state.isEulaCheck()) {
                success = state.setIdle();
            }
            return success;
        }
        public boolean setDemoMode() {
            return state.setDemo();
        }
        public boolean isLocationValid() {
            boolean b = false;
            if (locationState.get() == LocationState.VALID) { b = true; }
            return b;
        }
        public boolean isLocationForceOff() {
            return locationState.isForceOff();
        }
        public boolean clearLocationForceOff() {
            locationState.clearForceOff();
            return true;
        }
        public boolean isMonitorImpossible() {
            return isMonitorImpossible;
        }
        public int getDownloadState() {
            return downloadState.get();
        }
        /**
         * Returns a new string with the URI reported with MESSAGE_ON_COMPLETED, or null if none
         * has been reported yet.
         */
        public String getDownloadUri() {
            return null != downloadedMediaUri ? new String(downloadedMediaUri) : null;
        }
        public boolean startDownload(int index, int startPoint, int duration, String path, boolean res) {
            return startDownloadService(index, startPoint, duration, path, res);
        }
        /**
         * With waitService false, the stop request is sent only while the download state is not
         * IDLE; true sends it even from IDLE.
         */
        public boolean stopDownload(boolean waitService) {
            stopDownloadService(waitService);
            return true;
        }
        /**
         * Acknowledges a completed download. Only COMPLETED becomes FINISHED, so a second call
         * returns false.
         */
        public boolean setDownloadFinished() {
            boolean success = false;
            if (downloadState.get() == DownloadState.COMPLETED) {
                downloadState.set(DownloadState.FINISHED);
                success = true;
            }
            return success;
        }
        /**
         * Each of the three clear calls returns to IDLE only from its own state. Calling
         * clearDownloadError while the state is ERROR_SIZE returns false and leaves the state as
         * it is.
         */
        public boolean clearDownloadError() {
            boolean b = false;
            if (downloadState.get() == DownloadState.ERROR) {
                downloadState.set(DownloadState.IDLE);
                b = true;
            }
            return b;
        }
        public boolean clearDownloadErrorSize() {
            boolean b = false;
            if (downloadState.get() == DownloadState.ERROR_SIZE) {
                downloadState.set(DownloadState.IDLE);
                b = true;
            }
            return b;
        }
        public boolean clearDownloadFinished() {
            boolean b = false;
            if (downloadState.get() == DownloadState.FINISHED) {
                downloadState.set(DownloadState.IDLE);
                b = true;
            }
            return b;
        }
        /**
         * Accepted in IDLE or TOP. setSearch only changes IDLE, so from TOP the state stays TOP
         * while discovery is still posted. ServiceDiscovery runs with a 3000 ms value and reports
         * to a new ServiceDiscoveryCallbackImpl, whose onFinished picks the camera URL and starts
         * the session.
         */
        public boolean start() {
            boolean success = false;
            if (state.isIdle() || state.isTop()) {
                state.setSearch();
                handler.post(new Runnable() {
                    public void run() {
                        discoveryFunc = new ServiceDiscovery(3000,
                                new ServiceDiscoveryCallbackImpl());
                        discoveryFunc.start();
                    }
                });
                success = true;
            }
            return success;
        }
        /**
         * Accepted only with a non-null URL while in WAIT_URL. The state becomes CONNECTING at
         * once, so a second call is refused until the posted work fails. The posted run copies the
         * URL into connectInfo, pushes connectInfo to both HTTP clients and calls
         * sessionFunc.get(). If that returns false, the state returns to WAIT_URL and a broadcast
         * with message 2 goes out; otherwise the outcome arrives through SessionCallbackImpl.
         */
        public boolean setUrl(String url) {
            boolean success = false;
            if (null != url && state.isWaitUrl()) {
                state.setConnecting();
                success = true;
                handler.post(new Runnable() {
                    public void run() {
                        connectInfo.url = new String(url);
                        httpString.setTarget(connectInfo);
                        httpMultipart.setTarget(connectInfo);
                        if (true != sessionFunc.get()) {
                            state.setWaitUrl();
                            Intent intent = new Intent(getAction());
                            intent.putExtra(KEY_MESSAGE, 2);
                            sendBroadcast(intent);
                        }
                    }
                });
            }
            return success;
        }
        /**
         * Needs a URL already in connectInfo and the WAIT_AUTH state. The user and password
         * replace those in connectInfo on the handler thread, and the session is tried again with
         * them. If sessionFunc.get() returns false, the state falls back to WAIT_URL, not
         * WAIT_AUTH, and message 3 is broadcast. Both user and pass must be non-null, since new
         * String(null) throws a NullPointerException inside the posted run.
         */
        public boolean setAuth(String user, String pass) {
            boolean success = false;
            if (null != connectInfo.url && state.isWaitAuth()) {
                success = true;
                state.setConnecting();
                handler.post(new Runnable() {
                    public void run() {
                        connectInfo.user = new String(user);
                        connectInfo.pass = new String(pass);
                        httpString.setTarget(connectInfo);
                        httpMultipart.setTarget(connectInfo);
                        if (true != sessionFunc.get()) {
                            state.setWaitUrl();
                            Intent intent = new Intent(getAction());
                            intent.putExtra(KEY_MESSAGE, 3);
                            sendBroadcast(intent);
                        }
                    }
                });
            }
            return success;
        }
        /**
         * Applies the location switch against the latest camera status. With the preference on,
         * location starts only in Monitor or MonitorMP4Rec mode; with it off, location stops in
         * any mode. Nothing happens when no status has arrived yet, and the result is false in
         * every case.
         */
        public boolean setLocationSwitchChanged() {
            DataBundle data = statusMonitor.getCurrentStatus();
            if (null != data) {
                String mode = data.getString("CamMode");
                if (true == isLocOnFromPreference()) {
                    if ("Monitor".equals(mode) || "MonitorMP4Rec".equals(mode)) {
                        startLocationService();
                    }
                }
                else {
                    stopLocationService();
                }
            }
            return false;
        }
        /**
         * Returns a new ConnectInfo constructed from the current one rather than the shared
         * instance that this service keeps changing.
         */
        public ConnectInfo getConnectInfo() {
            return new ConnectInfo(connectInfo);
        }
        public DataBundle getCameraStatus() {
            return statusMonitor.getCurrentStatus();
        }
        public DataBundle getCameraFeature() {
            // Null until a Hello reply has set the feature bundle; otherwise a new DataBundle
            // built from it is returned.
            return null != cameraFeature ? new DataBundle(cameraFeature) : null;
        }
        /**
         * Delays the monitor start by MONITOR_START_DELAY, 1000 ms. The true result only means the
         * start was scheduled.
         */
        public boolean startMonitor() {
            handler.postDelayed(new Runnable() {
                public void run() { startMonitorProcess(); }
            }, MONITOR_START_DELAY);
            return true;
        }
        public boolean stopMonitor() {
            stopMonitorProcess();
            return true;
        }
        /**
         * Lets a client write any raw state value, bypassing the transition checks in State.
         */
        public void setServiceState(int state) {
            MainService.this.state.setState(state);
        }
        /**
         * Schedules stopSelf through callStopSelf and returns false whether or not a stop was
         * already pending.
         */
        public boolean stop() {
            callStopSelf();
            return false;
        }
        /**
         * Calls Session.session_finish directly on the binder thread, not through the handler.
         */
        public void session_close() throws RemoteException {
            sessionFunc.session_finish();
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiverImpl();
    /**
     * Receives the LocationService and DownloadService broadcasts registered in
     * setBroadcastIntentFilter and moves their handling onto the handler. State changes they cause
     * are then ordered with the other posted callbacks.
     */
    private class BroadcastReceiverImpl extends BroadcastReceiver {
        public void onReceive(Context context, final Intent intent) {
            handler.post(new Runnable() {
                public void run() { actionBroadcastReceived(intent); }
            });
        }
    }
    /**
     * Routes by action to the location or download handler. Any other action, a null intent or a
     * null action is ignored.
     */
    private void actionBroadcastReceived(Intent intent) {
        String action = null;
        if (null != intent) {
            action = intent.getAction();
        }
        if (null != action) {
            if (true == LocationService.ACTION_LOCATION.equals(action)) {
                //ロケーションアクション
                actionLocation(intent);
            }
            else if (true == DownloadService.ACTION_DOWNLOAD.equals(action)) {
                // ダウンロードアクション
                actionDownload(intent);
            }
        }
    }
    /**
     * Runs on each status change. The first update after Hello moves HELLO to ESTABLISHED, which
     * the monitor retry loop requires. In Monitor or MonitorMP4Rec mode, location starts only if
     * it is stopped, the GPS preference is on and the location module is enabled. A feature bundle
     * that reports WiFiDirect false, or a disabled module, instead turns the preference off and
     * sets forceOff. In any other mode a running location service is stopped. Every call ends with
     * MESSAGE_CAMERA_UPDATED, even when no status is available.
     */
    private boolean actionCameraStatus() {
        if (state.isHello()) { state.setEstablished(); }
        DataBundle data = statusMonitor.getCurrentStatus();
        if (null != data) {
            // ロケーションサービスの起動・停止を行う
            String mode = data.getString("CamMode");
            if ("Monitor".equals(mode) || "MonitorMP4Rec".equals(mode)) {
                // モニタモード
                if (locationState.get() == LocationState.STOPPED) {
                    if (true == isLocOnFromPreference()) {
                        if (true == isLocModuleEnabled()) {// 有効な場合のみ
                            //ロケーション開始
                            if (null != cameraFeature) {
                                if (false == cameraFeature.getBool("WiFiDirect")) {
                                    // WiFi-Direct非対応ならロケーション無し
                                    setLocOffToPreference();
                                    locationState.setForceOff();
                                }
                                else {
                                    startLocationService();
                                }
                            }
                            else {
                                startLocationService();
                            }
                        }
                        else {
                            setLocOffToPreference();
                            locationState.setForceOff();
                        }
                    }
                }
            }
            else {
                // 非モニタモード
                if (locationState.get() != LocationState.STOPPED) {
                    //ロケーション停止
                    stopLocationService();
                }
            }
        }
        // ActivityにCAMERA UPDATED通知を送る
        Intent intent = new Intent(getAction());
        intent.putExtra(KEY_MESSAGE, MESSAGE_CAMERA_UPDATED);
        sendBroadcast(intent);
        return false;
    }
    /**
     * Maps LocationService reports onto locationState. MESSAGE_ERROR and codes outside the switch
     * leave it unchanged. MESSAGE_ON_DISABLED also writes the location-period preference and sets
     * forceOff.
     */
    private void actionLocation(Intent intent) {
        int mess = intent.getIntExtra(LocationService.KEY_MESSAGE, -1);
        switch (mess) {
            case LocationService.MESSAGE_ERROR:    // ステータス未取得 ＝＝＝＝＝＞　なにもしない！
                break;
            case LocationService.MESSAGE_ON_VALID:
                locationState.set(LocationState.VALID);
                break;
            case LocationService.MESSAGE_ON_INVALID:
                locationState.set(LocationState.INVALID);
                break;
            case LocationService.MESSAGE_ON_DISABLED:
                setLocOffToPreference();
                locationState.setForceOff();
                break;
        }
    }
    /**
     * Maps DownloadService reports onto downloadState. COMPLETED also stores the media URI from
     * KEY_URI, and new String throws if that extra is missing. ON_STOPPED goes straight to
     * FINISHED and is the only download report passed on to the activity, as
     * MESSAGE_DOWNLOAD_ON_STOPPED.
     */
    private void actionDownload(Intent intent) {
        int mess = intent.getIntExtra(DownloadService.KEY_MESSAGE, -1);
        switch (mess) {
            case DownloadService.MESSAGE_ERROR:
                downloadState.set(DownloadState.ERROR);
                break;
            case DownloadService.MESSAGE_ERROR_SIZE:
                downloadState.set(DownloadState.ERROR_SIZE);
                break;
            case DownloadService.MESSAGE_ON_PREPARE:
                downloadState.set(DownloadState.PREPARE);
                break;
            case DownloadService.MESSAGE_ON_DOWNLOAD:
                downloadState.set(DownloadState.DOWNLOAD);
                break;
            case DownloadService.MESSAGE_ON_COMPLETED:
                downloadState.set(DownloadState.COMPLETED);
                downloadedMediaUri = new String(intent.getStringExtra(DownloadService.KEY_URI));
                break;
            case DownloadService.MESSAGE_ON_STOPPED:
                downloadState.set(DownloadState.FINISHED);
                Intent stopIntent = new Intent(getAction());
                stopIntent.putExtra(KEY_MESSAGE, MESSAGE_DOWNLOAD_ON_STOPPED);
                sendBroadcast(stopIntent);
                break;
        }
    }
    /**
     * Starts a download only from IDLE or COMPLETED, so a request while another one is under way
     * returns false. START marks the request as pending until DownloadService reports PREPARE. The
     * intent carries the clip index, start point, duration, type path, the reduced flag and the
     * current connectInfo, so DownloadService can reach the camera itself.
     */
    private boolean startDownloadService(int index, int startPoint, int duration, String path, boolean res) {
        boolean success = false;
        if (downloadState.get() == DownloadState.IDLE || downloadState.get() == DownloadState.COMPLETED) {
            downloadState.set(DownloadState.START);
            Intent intent = new Intent(getApplicationContext(), DownloadService.class);
            intent.putExtra(DownloadService.KEY_INDEX, index);
            intent.putExtra(DownloadService.KEY_START_POINT, startPoint);
            intent.putExtra(DownloadService.KEY_DURATION, duration);
            intent.putExtra(DownloadService.KEY_CONNECT_INFO, connectInfo);
            intent.putExtra(DownloadService.KEY_MESSAGE, DownloadService.MESSAGE_START);
            intent.putExtra(DownloadService.KEY_TYPE, path);
            intent.putExtra(DownloadService.KEY_REDUCED, res);
            startService(intent);
            success = true;
        }
        return success;
    }
    /**
     * Sets STOP before sending MESSAGE_STOP; the later MESSAGE_ON_STOPPED report moves the state
     * on to FINISHED.
     */
    private void stopDownloadService(boolean waitService) {
        if (downloadState.get() != DownloadState.IDLE || waitService) {
            downloadState.set(DownloadState.STOP);
            Intent intent = new Intent(getApplicationContext(), DownloadService.class);
            intent.putExtra(DownloadService.KEY_CONNECT_INFO, connectInfo);
            intent.putExtra(DownloadService.KEY_MESSAGE, DownloadService.MESSAGE_STOP);
            startService(intent);
        }
    }

    /**
     * Collects discovery results for one search, with all list access on the handler thread.
     * onStart clears the list. onDiscovered keeps each bundle and aborts discovery after the
     * first, so the search can end early. onFinished decides how connectInfo is filled before the
     * session starts.
     */
    private class ServiceDiscoveryCallbackImpl implements ServiceDiscovery.Callback {
        private ArrayList<DataBundle> list = new ArrayList<DataBundle>();

        public void onDiscovered(final DataBundle data) {
            handler.post(new Runnable() {
                public void run() {
                    // A null result is ignored and does not end the search.
                    if (null != data) {
                        list.add(data);
                        if (null != discoveryFunc) {
                            discoveryFunc.abort();
                            discoveryFunc = null;
                        }
                    }
                }
            });
        }

        public void onStart() {
            handler.post(new Runnable() {
                public void run() {
                    list.clear();
                    Intent intent = new Intent(getAction());
                    intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_SEARCHING);
                    sendBroadcast(intent);
                }
            });
        }

        /**
         * Sets CONNECTING on the calling thread before the posted work runs. With no camera found,
         * OUTSIDE_MONITOR mode falls back to the saved URL and saved "user:password" text, and
         * clears searchData so the URL is saved again after the session is confirmed. Any other
         * mode asks for a host name and stops there. With a camera found, its first bundle
         * supplies the URL and only the saved credentials are reused.
         */
        public void onFinished() {
            state.setConnecting();
            handler.post(new Runnable() {
                public void run() {
                    if (null != discoveryFunc) {
                        discoveryFunc.abort();
                        discoveryFunc = null;
                    }
                    if (list.size() == 0) {
                        // エミュレーターモードとしてSharedPreferenceからURLと認証情報を読み出す
                        if (CamState.getStateInstance().getMonitorMode() == CamState.OUTSIDE_MONITOR) {
                            searchData = null;
                            String url = getUrlFromPreferences();
                            String auth = getHttpAuthFromPreferences();
                            connectInfo.url = url;
                            if (null != auth) { //"ユーザ:パスワード"の構成を前提とする
                                    // String.split gives pairs here: "admin:1234" gives user admin
                                    // and pass 1234. "admin" alone gives one element and leaves
                                    // the previous user and pass in place, and text after a second
                                    // colon is dropped.
                                    String[] ss = auth.split(":");
                                if (ss.length >= 2) {
                                    connectInfo.user = ss[0];
                                    connectInfo.pass = ss[1];
                                }
                            }
                        }
                        else {
                            state.setWaitUrl();
                            Intent intent = new Intent(getAction());
                            intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_HOST_NAME_REQ);
                            sendBroadcast(intent);
                            return;
                        }
                    } else {
                        // 直接接続に伴うdata情報を取得する
                        searchData = new DataBundle(list.get(0));
                        String url;
                        url = searchData.getString("Scheme") + "://"
                                + searchData.getString("Host") + ":"
                                + searchData.getInt("Port") + "/";
                        connectInfo.url = new String(url);

                        // preferenceから認証情報を取得し設定
                        String auth = getHttpAuthFromPreferences();
                        // Unlike the fallback branch, a lone user name is accepted here with an
                        // empty password. "admin" and "admin:" both split into one element, since
                        // split drops trailing empty strings, so pass becomes the empty string.
                        if (null != auth) {
                            String[] ss = auth.split(":");
                            if (ss.length >= 1) {
                                connectInfo.user = ss[0];
                            }
                            if (ss.length >= 2) {
                                connectInfo.pass = ss[1];
                            }
                            else {
                                connectInfo.pass = "";
                            }
                        }
                    }
                    // Both clients get the chosen target before the session call so every later
                    // request goes to the same URL and credentials.
                    httpString.setTarget(connectInfo);
                    httpMultipart.setTarget(connectInfo);
                    // On true the activity gets MESSAGE_CONNECT_CONNECTING and the outcome is left
                    // to SessionCallbackImpl. On false the state returns to WAIT_URL and a host
                    // name is requested.
                    if (true == sessionFunc.get()) {
                        Intent intent = new Intent(getAction());
                        intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_CONNECTING);
                        sendBroadcast(intent);
                    } else {
                        state.setWaitUrl();
                        Intent intent = new Intent(getAction());
                        intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_HOST_NAME_REQ);
                        sendBroadcast(intent);
                    }
                }
            });
        }
    }

    /**
     * Handles Session's outcomes. A confirmed session leads on to Hello. Request and response
     * errors return to WAIT_URL and a rejected login to WAIT_AUTH or TOP, so the activity can ask
     * again. A failure after the session is running becomes ERROR_DISCONNECT.
     */
    private class SessionCallbackImpl implements Session.Callback {
        public void onSessionConfirmed(final ParcelableCookieStore cookieStore) {
            handler.post(new Runnable() {
                public void run() {
                    // A null cookie store counts as refusal and resets to IDLE. When the store has
                    // cookies, only the first is saved to preferences and a new store built from
                    // it goes into connectInfo. With an empty store the cookie saved earlier is
                    // reused, which leaves cookieStore null if none was saved.
                    if (null != cookieStore) {
                        if (cookieStore.size() > 0) {
                            List<Cookie> list = cookieStore.getCookies();
                            Cookie cookie = null;
                            if (null != list) {
                                cookie = list.get(0);
                            }
                            if (null != cookie) {
                                setCookieStoreToPreference(cookie.getName(), cookie.getValue(), cookie.getDomain(), cookie.getPath());
                            }
                            connectInfo.cookieStore = new ParcelableCookieStore(cookieStore);
                            httpString.setTarget(connectInfo);
                            httpMultipart.setTarget(connectInfo);
                        } else {
                            connectInfo.cookieStore = getCookieStoreFromPreference();
                            httpString.setTarget(connectInfo);
                            httpMultipart.setTarget(connectInfo);
                        }
                        // The URL is saved only when it did not come from discovery, so a
                        // discovered address never replaces the saved one; the credentials are
                        // always saved as "user:pass".
                        if (null == searchData) {
                            setUrlToPreference(connectInfo.url);
                        }
                        setAuthToPreference(connectInfo.user, connectInfo.pass);
                        // HELLO must be set here, because setEstablished only works from HELLO
                        // when the first status update arrives.
                        state.setHello();
                        helloFunc = new Hello(httpString, new HelloCallbackImpl());
                        if (true == helloFunc.get()) {
                            Intent intent = new Intent(getAction());
                            intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_SESSION_SUCCESS);
                            sendBroadcast(intent);
                        } else {
                            state.setWaitUrl();
                            Intent intent = new Intent(getAction());
                            intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_HOST_NAME_REQ);
                            sendBroadcast(intent);
                        }
                    } else {
                        state.setIdle();
                        Intent intent = new Intent(getAction());
                        intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_SESSION_REFUSED);
                        sendBroadcast(intent);
                    }
                }
            });
        }

        /**
         * In DIRECT_MONITOR mode a credential failure is reported as a mode error, and the state
         * goes to TOP, from which start() is accepted again. In other modes the user is asked for
         * a user name and password under WAIT_AUTH, which setAuth requires.
         */
        public void onUserAuthFailed() {
            handler.post(new Runnable() {
                public void run() {
                    Intent intent = new Intent(getAction());
                    if (CamState.getStateInstance().getMonitorMode() == CamState.DIRECT_MONITOR) {
                        state.setTop();
                        intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_MODE_ERROR);
                    }
                    else {
                        state.setWaitAuth();
                        intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_USER_PASS_REQ);
                    }
                    sendBroadcast(intent);
                }
            });
        }

        /**
         * A request that could not be sent and a bad HTTP reply share
         * MESSAGE_CONNECT_SESSION_ERROR. KEY_DATA holds 0 here and the HTTP response code in
         * onResponseError, for example 404.
         */
        public void onRequestError() {
            handler.post(new Runnable() {
                public void run() {
                    state.setWaitUrl();
                    Intent intent = new Intent(getAction());
                    intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_SESSION_ERROR);
                    intent.putExtra(KEY_DATA, 0);
                    sendBroadcast(intent);
                }
            });
        }

        public void onResponseError(final int code) {
            handler.post(new Runnable() {
                public void run() {
                    state.setWaitUrl();
                    Intent intent = new Intent(getAction());
                    intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_SESSION_ERROR);
                    intent.putExtra(KEY_DATA, code);
                    sendBroadcast(intent);
                }
            });
        }

        /**
         * setErrorDisconnect is ignored if an error state is already set, but the broadcast still
         * goes out.
         */
        public void onSessionUpdateError() {
            handler.post(new Runnable() {
                public void run() {
                    state.setErrorDisconnect();
                    Intent intent = new Intent(getAction());
                    intent.putExtra(KEY_MESSAGE, MESSAGE_CAMERA_ERROR_DISCONNECT);
                    sendBroadcast(intent);
                }
            });
        }

    }

    private class HelloCallbackImpl implements Hello.Callback {
        /**
         * Takes the feature bundle from helloFunc and drops the Hello object. A null bundle is a
         * Hello error, and a CamVer that checkVersion rejects is a version error. If the
         * WiFiDirect flag does not match the monitor mode, the state moves to TOP with a mode
         * error: direct mode needs true and other modes need false. Otherwise the camera version
         * is recorded, the status monitor starts on StatusPath, and on success the session refresh
         * starts. A failed monitor start returns to WAIT_URL with message -4.
         */
        public void onHelloConfirmed() {
            handler.post(new Runnable() {
                public void run() {
                    if (null != helloFunc) {
                        cameraFeature = helloFunc.getCurrentFeature();
                    }
                    helloFunc = null;
                    if (null != cameraFeature) {
                        boolean camVer = checkVersion(cameraFeature.getInt("CamVer"));
                        if (true == camVer) {
                            if ((CamState.getStateInstance().getMonitorMode() == CamState.DIRECT_MONITOR &&
                                    false == cameraFeature.getBool("WiFiDirect")) ||
                                    (CamState.getStateInstance().getMonitorMode() != CamState.DIRECT_MONITOR &&
                                            true == cameraFeature.getBool("WiFiDirect"))) {
                                state.setTop();
                                Intent intent = new Intent(getAction());
                                intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_MODE_ERROR);
                                sendBroadcast(intent);
                            }
                            else {
                                CamState.getStateInstance().setCamver(cameraFeature.getInt("CamVer"));
                                boolean b = statusMonitor.start(cameraFeature.getString("StatusPath"));
                                if (true == b) {
                                    // SessionInterval is in seconds; 30 gives 30000 ms. A negative
                                    // value skips sessionFunc.start.
                                    int sessionInterval = cameraFeature.getInt("SessionInterval") * 1000;
                                    String sessionRequest = cameraFeature.getString("SessionPath");
                                    if (sessionInterval >= 0) {
                                        sessionFunc.start(cameraFeature.getInt("SessionInterval") * 1000,
                                                sessionRequest);
                                    }
                                } else {
                                    state.setWaitUrl();
                                    Intent intent = new Intent(getAction());
                                    intent.putExtra(KEY_MESSAGE, -4);
                                    sendBroadcast(intent);
                                }
                            }
                        } else {
                            Intent intent = new Intent(getAction());
                            intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_VERSION_ERROR);
                            sendBroadcast(intent);
                        }
                    } else {
                        Intent intent = new Intent(getAction());
                        intent.putExtra(KEY_MESSAGE, MESSAGE_CONNECT_HELLO_ERROR);
                        sendBroadcast(intent);
                    }
                }
            });
        }
        /**
         * Unlike the other callbacks, this one broadcasts message -3 directly on the calling
         * thread instead of posting to the handler.
         */
        public void onSessionError() {
            Intent intent = new Intent(getAction());
            intent.putExtra(KEY_MESSAGE, -3);   //セッションエラー
            sendBroadcast(intent);
        }
    }

    //application lifecycle
    public void onCreate() {
        // Sets the state to INIT and clears discovery, Hello, features and search data. It then
        // prepares both HTTP clients, with connection close on the string client, and clears the
        // monitor-impossible flag. The receiver is registered before the service goes to the
        // foreground with the notification built below.
        super.onCreate();

        // start()以外で非モード状態へ
        state.setInit();
        bindCount = 0;

        discoveryFunc = null;
        helloFunc = null;
        cameraFeature = null;
        searchData = null;

        httpString.init();
        httpString.setConnectionClose();
        httpMultipart.init();

        isMonitorImpossible = false;

        setBroadcastIntentFilter();

        //Notificationの準備（Foreground Serviceのため）
        String NOTIFICATION_CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; below that the builder gets an empty channel id,
            // which NotificationCompat ignores there.
            NOTIFICATION_CHANNEL_ID = createNotificationChannel("MainChannel",getString(R.string.SS12));
        }
        foregroundNotification = new NotificationCompat.Builder(
                this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.icon_statusbar)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentTitle(getString(R.string.SS12))
                .build();

        monitorRetryCount = 0;
        monitorRetryLock = new MonitorRetryLock();

        // The notification gets id 1, and stopForeground(true) in onDestroy removes it.
        startForeground(1, foregroundNotification);     //Foreground Service実施

        // Clears the guard so callStopSelf can schedule a stop again.
        stopFlag = false;
    }

    /**
     * Registers a channel with IMPORTANCE_NONE, so notifications posted to it are not shown to the
     * user, and returns the given id for the builder.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName){
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    /**
     * Removes the foreground state, aborts discovery if it is running, and stops the session and
     * status monitor before deinitializing the HTTP clients they use. Location is stopped only if
     * it was started. The receiver is unregistered, and any exception there, such as one for a
     * receiver that was never registered, is swallowed.
     */
    public void onDestroy() {
        super.onDestroy();

        stopForeground(true);       //Foreground Service停止

        if (null != discoveryFunc) {
            discoveryFunc.abort();
            discoveryFunc = null;
        }
        sessionFunc.abort();
        statusMonitor.stop();

        httpString.deinit();
        httpMultipart.deinit();

        if (locationState.get() != LocationState.STOPPED) {
            //ロケーション停止
            stopLocationService();
        }

        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {}
    }

    /**
     * Subclasses supply the action string used for every broadcast this service sends to its
     * activity.
     */
    abstract protected String getAction();

    /**
     * Without EULA consent the state goes to EULA_CHECK, which only works from INIT. Once consent
     * is saved, INIT becomes IDLE so start() is accepted. Other states are left alone, so a
     * repeated start command does not disturb a connection in progress.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (false == isEulaOkFromPreference()) {
            state.setEulaCheck();
        }
        else {
            if (true == state.isInit()) {
                // start()以外で初期モード状態へ
                state.setIdle();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Counts binds and returns the same binder instance to every client.
     */
    public IBinder onBind(Intent intent) {
        bindCount++;
        return binder;
    }

    public void onRebind(Intent intent) {
        super.onRebind(intent);
        onBind(intent);
    }
    /**
     * Returning true makes Android call onRebind, not onBind, when a client binds again, and
     * onRebind counts that bind by calling onBind.
     */
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        return true;
    }
    /**
     * False when no consent has been stored under KEY_PREF_EULA.
     */
    private boolean isEulaOkFromPreference() {
        boolean b = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (null != sp) {
            b = sp.getBoolean(getString(R.string.KEY_PREF_EULA), false);
        }
        return b;
    }
    /**
     * True only when the GPS switch preference is true and the stored period plus one is above
     * zero. Period 0 gives 1 and counts as on; -1 gives 0 and counts as off. A missing period
     * reads as 0 and a missing switch as false.
     */
    protected boolean isLocOnFromPreference() {
        // 位置情報のオン・オフは、ロケーション有効無効状態もしくはロケーションオンオフ状態のチェ
        // ックとなる。
        boolean b = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (null != sp) {
            // "KEY_PREF_LOC_PERIOD"の値はプリファレンスの値＋１が取得される。よって
            // プリファレンスの値が０の場合、KEY_PREF_LOC_PERIODの値は１となる。これはONを意味す
            // る。
            int t = sp.getInt(getString(R.string.KEY_PREF_LOC_PERIOD), 0);
            boolean b2 = sp.getBoolean(getString(R.string.KEY_PREF_GPS_ONOFF), false);
            if (t + 1 > 0 && true == b2) { b = true; }
        }
        return b;
    }
    /**
     * Null when no URL is saved. onFinished then stores null as connectInfo.url, and a later
     * setAuth is refused.
     */
    private String getUrlFromPreferences() {
        String url = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (null != sp) {
            url = sp.getString(getString(R.string.KEY_PREF_URL), null);
        }
        return url;
    }
    /**
     * Returns the "user:password" text written by setAuthToPreference, or null.
     */
    private String getHttpAuthFromPreferences() {
        String httpAuth = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (null != sp) {
            httpAuth = sp.getString(getString(R.string.KEY_PREF_HTTP_AUTH), null);
        }
        return httpAuth;
    }
    private int getHostPortFromPreferences() {
        return 80;
    }
    /**
     * Writes 0 under the location-period key with a synchronous commit.
     */
    private void setLocOffToPreference() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor ed = null;
        if (null != sp) {
            ed = sp.edit();
        }
        if (null != ed) {
            ed.putInt(getString(R.string.KEY_PREF_LOC_PERIOD), 0).commit();
        }
    }
    /**
     * Rebuilds a one-cookie store from the fields saved by setCookieStoreToPreference. Domain and
     * path may be null, but without both name and value the result is null.
     */
    private ParcelableCookieStore getCookieStoreFromPreference() {
        ParcelableCookieStore cookieStore = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (null != sp) {
            String name = sp.getString(getString(R.string.KEY_PREF_COOKIE_NAME), null);
            String value = sp.getString(getString(R.string.KEY_PREF_COOKIE_VALUE), null);
            String domain = sp.getString(getString(R.string.KEY_PREF_COOKIE_DOMAIN), null);
            String path = sp.getString(getString(R.string.KEY_PREF_COOKIE_PATH), null);
            if (null != name && null != value) {
                ParcelableCookie cookie = new ParcelableCookie(name, value, domain, path);
                cookieStore = new ParcelableCookieStore();
                cookieStore.addCookie(cookie);
            }
        }
        return cookieStore;
    }
    /**
     * Only one cookie is kept: each call overwrites all four fields in one synchronous commit.
     */
    private void setCookieStoreToPreference(String name, String value, String domain, String path) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor ed = null;
        if (null != sp) {
            ed = sp.edit();
        }
        if (null != ed) {
            ed.putString(getString(R.string.KEY_PREF_COOKIE_NAME), name).putString(getString(R.string.KEY_PREF_COOKIE_VALUE), value).putString(getString(R.string.KEY_PREF_COOKIE_DOMAIN), domain).putString(getString(R.string.KEY_PREF_COOKIE_PATH), path).commit();
        }
    }
    private void setUrlToPreference(String url) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor ed = null;
        if (null != sp) {
            ed = sp.edit();
        }
        if (null != ed) {
            ed.putString(getString(R.string.KEY_PREF_URL), url).commit();
        }
    }
    /**
     * Joins user and password with a colon. For example, admin with an empty password gives
     * "admin:", which onFinished later splits back into user admin and an empty password. String
     * concatenation writes a null part as the text null.
     */
    private void setAuthToPreference(String user, String pass) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String httpAuth = new String(user + ":" + pass);
        SharedPreferences.Editor ed = null;
        if (null != sp) {
            ed = sp.edit();
        }
        if (null != ed) {
            ed.putString(getString(R.string.KEY_PREF_HTTP_AUTH), httpAuth).commit();
        }
    }
    /**
     * INVALID is set before the start intent so the state is no longer STOPPED, which keeps
     * actionCameraStatus from starting the service again; VALID comes only from its report. The
     * current connectInfo travels with the intent.
     */
    private void startLocationService() {
        locationState.set(LocationState.INVALID);
        Intent intent = new Intent(getApplicationContext(), LocationService.class);
        intent.putExtra(LocationService.KEY_CONNECT_INFO, connectInfo);
        intent.putExtra(LocationService.KEY_MESSAGE, LocationService.MESSAGE_START);
        startService(intent);
    }
    /**
     * STOPPED is set at once, without waiting for LocationService to confirm, so the next status
     * update in monitor mode may start it again.
     */
    private void stopLocationService() {
        locationState.set(LocationState.STOPPED);
        Intent intent = new Intent(getApplicationContext(), LocationService.class);
        intent.putExtra(LocationService.KEY_CONNECT_INFO, connectInfo);
        intent.putExtra(LocationService.KEY_MESSAGE, LocationService.MESSAGE_STOP);
        startService(intent);
    }
    /**
     * A new LocationModule is built on each check, and an IllegalArgumentException from it counts
     * as disabled.
     */
    private boolean isLocModuleEnabled() {
        boolean b = false;
        try {
            if (true == new LocationModule(getApplicationContext(), handler).isEnabled()) { b = true; }
        } catch (IllegalArgumentException iae) {
            // 無効として扱う
        }
        return b;
    }
    /**
     * Accepts a camera only when its CamVer equals the camera_version_C6 integer resource. If any
     * of the three resources is missing, NotFoundException makes every version fail.
     */
    private boolean checkVersion(int version) {
        boolean b = false;
        try {
            int v1 = getResources().getInteger(R.integer.camera_version);
            int v3 = getResources().getInteger(R.integer.camera_version_C3);
            int v6 = getResources().getInteger(R.integer.camera_version_C6);

            if (version == v6) {
                b = true;
            }
        } catch (Resources.NotFoundException nfe) {
            b = false;
        }
        return b;
    }
    private void setNotifyIntent(CharSequence ticker) {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,0);
    }
    /**
     * Listens only for the location and download actions. A registration failure is swallowed and
     * leaves the service without those reports.
     */
    private void setBroadcastIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationService.ACTION_LOCATION);	// for location status
        filter.addAction(DownloadService.ACTION_DOWNLOAD);	// for download status
        try {
            registerReceiver(receiver, filter);
        } catch (Exception e) {}
    }

    /**
     * Codes sent under KEY_MESSAGE. Connection progress is positive and connection errors are
     * negative single digits. Camera updates and errors use 101 and -101 to -103, monitor events
     * use 201, 202 and -201, and download events use 301.
     */
    public static final int MESSAGE_CONNECT_SEARCHING           =  1; // WiFi-Directへの接続試行中
    public static final int MESSAGE_CONNECT_CONNECTING          =  2; // Cookieを取得するために、ログ
                                                         //    インフォーカス状態にする
    public static final int MESSAGE_CONNECT_AUTH                =  3; // ユーザ・パスワードが要求された
    public static final int MESSAGE_CONNECT_SESSION             =  4; // ユーザ・パスワードの認証に成功
    public static final int MESSAGE_CONNECT_SESSION_SUCCESS     =  5; // Session更新完了状態
    public static final int MESSAGE_CONNECT_HOST_NAME_REQ       =  6; // ホスト名が要求された

    public static final int MESSAGE_CONNECT_USER_PASS_REQ       =  7; // ユーザパスワードが要求された

    public static final int MESSAGE_CONNECT_ERROR               = -1; // ネットワークが接続されていない
    public static final int MESSAGE_CONNECT_SESSION_ERROR       = -2; // Session接続エラー

    public static final int MESSAGE_CONNECT_SESSION_REFUSED     = -3; // Session拒否状態
    public static final int MESSAGE_CONNECT_HELLO_ERROR         = -4; // Hello失敗状態
    public static final int MESSAGE_CONNECT_VERSION_ERROR       = -5; // バージョン違い状態
    public static final int MESSAGE_CONNECT_CAMERA_ERROR        = -6; // カメラステータス取得失敗状態
    public static final int MESSAGE_CONNECT_MODE_ERROR          = -7; // モード異常エラー

    public static final int MESSAGE_CAMERA_UPDATED              = 101; // カメラ情報が更新された
    public static final int MESSAGE_MONITOR_ON_START            = 201; // モニタ開始
    public static final int MESSAGE_MONITOR_ON_STOP             = 202; // モニタ停止
    public static final int MESSAGE_MONITOR_ERROR_IMPOSSIBLE    =-201; // モニタ開始不能
    public static final int MESSAGE_DOWNLOAD_ON_STOPPED         = 301;

    public static final int MESSAGE_CAMERA_ERROR                =-101;

    public static final int MESSAGE_CAMERA_ERROR_ILLEGAL        =-102;
    public static final int MESSAGE_CAMERA_ERROR_DISCONNECT     =-103;

    /**
     * Non-null only while a search is running; onDiscovered, onFinished and onDestroy abort it and
     * set it back to null.
     */
    private ServiceDiscovery discoveryFunc;
    /**
     * Shared by Session, StatusMonitor, MonitorController and Hello. Each connectInfo change is
     * pushed to it and to httpMultipart with setTarget, so they all use the same URL, credentials
     * and cookies.
     */
    private final HttpClientString httpString = new HttpClientString();
    private final HttpClientMultipart httpMultipart = new HttpClientMultipart();
    /**
     * Built with httpString, so it uses whatever target the last setTarget call set.
     */
    private final Session sessionFunc = new Session(httpString, new SessionCallbackImpl());
    /**
     * Started after an accepted Hello with the StatusPath feature; it reports through
     * StatusMonitorCallbackImpl.
     */
    private final StatusMonitor statusMonitor = new StatusMonitor(httpString, httpMultipart, new StatusMonitorCallbackImpl());
    private final MonitorController monitorController = new MonitorController(httpString, new MonitorControllerCallbackImpl());
    /**
     * Set when a session is confirmed and cleared as soon as its feature bundle is read.
     */
    private Hello helloFunc;
    /**
     * The one connection description for this service. URL, user, password and cookies are written
     * only in runs posted to the handler, while binder calls read it and attach it to intents for
     * LocationService and DownloadService.
     */
    private final ConnectInfo connectInfo = new ConnectInfo();
    /**
     * Feature bundle from the latest Hello reply; its WiFiDirect, CamVer, StatusPath, SessionPath
     * and SessionInterval entries drive the steps after Hello.
     */
    private DataBundle cameraFeature;
    /**
     * Bundle built from the first discovery result, or null when the URL came from preferences or
     * from the user; null makes onSessionConfirmed save the URL.
     */
    private DataBundle searchData;
    private String downloadedMediaUri;
    /**
     * Becomes true when the monitor starts without an MJPEG URI; only onCreate resets it.
     */
    private boolean isMonitorImpossible;
    
    private class MonitorControllerCallbackImpl implements MonitorController.Callback {
        /**
         * A null MJPEG URI means monitoring can't run. The activity gets
         * MESSAGE_MONITOR_ERROR_IMPOSSIBLE, and the flag stays set for isMonitorImpossible.
         * Otherwise both URIs are passed on as received.
         */
        public void onStart(final String mjpegUri, final String wavUri) {
            handler.post(new Runnable() {
                public void run() {
                    Intent intent;
                    if (mjpegUri != null) {
                        intent = new Intent(getAction());
                        intent.putExtra(KEY_MESSAGE, MESSAGE_MONITOR_ON_START);
                        intent.putExtra(KEY_MONITOR_MJPEG, mjpegUri);
                        intent.putExtra(KEY_MONITOR_LPCM, wavUri);
                        sendBroadcast(intent);
                    } else {
                        // KEY_MONITOR_MJPEGがnullの場合、モニタリング出来ない事を伝える
                        intent = new Intent(getAction());
                        intent.putExtra(KEY_MESSAGE, MESSAGE_MONITOR_ERROR_IMPOSSIBLE);
                        isMonitorImpossible = true;
                        sendBroadcast(intent);
                    }
                }
            });
        }

        /**
         * After the stop is reported, an EXIT state set earlier by a client makes the service stop
         * itself, so a shutdown can wait for the monitor to close first.
         */
        public void onStop() {
            handler.post(new Runnable() {
                public void run() {
                    Intent intent = new Intent(getAction());
                    intent.putExtra(KEY_MESSAGE, MESSAGE_MONITOR_ON_STOP);
                    sendBroadcast(intent);
                    if (true == state.isExit()) {
                        callStopSelf();
                    }
                }
            });
        }
    }
    
    //--------------------------------
    // ステータスモニタコールバック
    //--------------------------------
    private class StatusMonitorCallbackImpl implements StatusMonitor.Callback {
        /**
         * A status change runs actionCameraStatus on the handler thread, which also moves HELLO on
         * to ESTABLISHED.
         */
        @Override
        public void onStatusChanged() {
            handler.post(new Runnable() {
                public void run() { actionCameraStatus(); }
            });
        }
    
        /**
         * A failed status request sets ERROR, unless an error state is already set, and tells the
         * activity.
         */
        @Override
        public void onStatusFailed() {
            handler.post(new Runnable() {
                public void run() {
                    state.setError();
                    Intent intent = new Intent(getAction());
                    intent.putExtra(KEY_MESSAGE, MESSAGE_CAMERA_ERROR);
                    sendBroadcast(intent);
                }
            });
        }

        /**
         * Same as onStatusFailed, but with the ERROR_ILLEGAL state and message.
         */
        @Override
        public void onStatusFailedIllegal() {
            handler.post(new Runnable() {
                public void run() {
                    state.setErrorIllegal();
                    Intent intent = new Intent(getAction());
                    intent.putExtra(KEY_MESSAGE, MESSAGE_CAMERA_ERROR_ILLEGAL);
                    sendBroadcast(intent);
                }
            });
        }
    
        /**
         * A normal stop returns to IDLE, which replaces any error state.
         */
        @Override
        public void onStopped() {
            handler.post(new Runnable() {
                public void run() { state.setIdle(); }
            });
        }

        /**
         * An abnormal stop becomes ERROR_DISCONNECT, unless an error state is already set, and the
         * matching message is sent.
         */
        @Override
        public void onErrorStopped() {
            handler.post(new Runnable() {
                public void run() {
                    state.setErrorDisconnect();
                    Intent intent = new Intent(getAction());
                    intent.putExtra(KEY_MESSAGE, MESSAGE_CAMERA_ERROR_DISCONNECT);
                    sendBroadcast(intent);
                }
            });
        }
    }

    //--------------------------------
    // モニタリングリトライ
    //--------------------------------
    private static final int MONITOR_START_DELAY = 1000;    //RUN->MDEの遷移後、リクエスト送信までの待ち時間
    private static final int MONITOR_RETRY_DELAY = 1000;    // リトライの間隔
    /**
     * With 1000 ms between attempts, retryMonitorProcess makes at most 59 start or stop attempts,
     * about one minute. The count reaches 60 on the 60th call, and then the monitor is stopped.
     */
    private static final int MONITOR_RETRY_MAX   = 60 ;      // リトライの最大回数
    /**
     * Reset to 0 only when startMonitorProcess schedules a new retry run.
     */
    private int monitorRetryCount;
    private MonitorRetryLock monitorRetryLock;
    /**
     * A test-and-set flag: lock() succeeds only when the flag is free, so at most one delayed
     * retry is pending at a time. Each posted run unlocks before it retries.
     */
    private static class MonitorRetryLock {
        private boolean lock;
        public MonitorRetryLock() { lock = false; }
        public synchronized boolean lock() {
            boolean success = false;
            if (lock == false) {
                lock = true;
                success = true;
            }
            return success;
        }
        public synchronized void unlock() { lock = false; }
    }
    /**
     * Starts the monitor at once if the controller is idle. Otherwise it schedules one retry after
     * MONITOR_RETRY_DELAY with a fresh count, and a call made while a retry is already pending is
     * dropped.
     */
    private void startMonitorProcess() {
        if (monitorController.isIdle()) {
            monitorController.start();
        } else {
            if (true == monitorRetryLock.lock()) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        monitorRetryCount = 0;
                        monitorRetryLock.unlock();
                        retryMonitorProcess();
                    }
                }, MONITOR_RETRY_DELAY);
            }
        }
    }
    private void stopMonitorProcess() {
        monitorController.stop();
    }
    /**
     * Retries only while ESTABLISHED, and any other state ends the loop with nothing scheduled.
     * When the controller is busy it is stopped and the check repeats after MONITOR_RETRY_DELAY,
     * so each round is stop, wait, check for idle, then start.
     */
    private void retryMonitorProcess() {
        if (true == state.isEstablished()) {
            monitorRetryCount++;
            if (monitorRetryCount < MONITOR_RETRY_MAX) {
                if (true == monitorController.isIdle()) {
                    monitorController.start();
                } else {
                    if (true == monitorRetryLock.lock()) {
                        monitorController.stop();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                monitorRetryLock.unlock();
                                retryMonitorProcess();
                            }
                        }, MONITOR_RETRY_DELAY);
                    }
                }
            }
            else {
                // Once the limit is reached, the controller is stopped and no further retry is
                // scheduled.
                monitorController.stop();
            }
        }
    }
    /**
     * Synchronized because it is called both from binder threads through stop() and from the
     * handler thread through the monitor's onStop. stopFlag lets only the first call schedule
     * stopSelf, 500 ms later, and onCreate clears the flag.
     */
    private synchronized void callStopSelf() {
        if (stopFlag == false) {
            stopFlag = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, STOP_SELF_DELAY);
        }
    }
    private boolean stopFlag = false;

}
