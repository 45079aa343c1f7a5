/*
 * Shows the progress of one download, or of a sequence of downloads, that a running service
 * performs, and opens the preview screen when the last one completes. onCreate reads the request
 * from the launching Intent and prepares the views. Once the camera service connects,
 * actionServiceConnected registers for download and camera broadcasts and either starts the first
 * download or resumes from the service's stored download state. actionBroadcastReceived then
 * updates progress, chains the next item of a multi-item request after a short delay, or shows an
 * error dialog. The dialogs end the flow by stopping the download or by clearing the error and
 * finishing.
 */
package com.renvetro.everio_sync_v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * ダウンロード用画面
 */
public class DownloadActivity extends CustomActivity {

    private static final boolean D = false;
    private static final String TAG = "EVERIO " + DownloadActivity.class.getSimpleName();
    public static final String BASE = DownloadActivity.class.getName();

    /**
     * Authority used to build CONTENT_URI and CONTENT_ID_URI_BASE; the two URIs differ only by the
     * trailing slash on the base, which lets a row id be appended directly.
     */
    public static final String AUTHORITY = "com.renvetro.cam_coach_v2.ReplayVideoProvider";
    
    /**
     * Each extra key is the class name with a suffix appended without a separator, so callers must
     * use these constants rather than literal strings.
     */
    public static final String KEY_URI = BASE + "key_uri";
    public static final String KEY_DATE = BASE + "key_date";
    public static final String KEY_INDEX  = BASE + "key_index";
    public static final String KEY_DURATION = BASE + "key_duration";
    public static final String KEY_START_POINT = BASE + "key_start_point";
    public static final String KEY_TYPE = BASE + "key_type";
    /**
     * Selects how KEY_MULTI_INDEX is read: 1 is a single download, 2 puts each array entry into
     * the file index, and any other value puts it into the start point.
     */
    public static final String KEY_MULTI_INDEX_KIND = BASE + "key_multi_index_onoff";
    public static final String KEY_MULTI_INDEX_NUM = BASE + "key_multi_num";
    public static final String KEY_MULTI_INDEX = BASE + "key_multi_index";
    public static final String KEY_MULTI_DATA = BASE + "key_multi_data";
    public static final String KEY_REDUCED = BASE + "key_reduced";

    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/" + "replayvideotable");
    public static final Uri CONTENT_ID_URI_BASE
            = Uri.parse("content://" + AUTHORITY + "/" + "replayvideotable/");
    
    private static final String MOVIE_DIR = "Movies/JVC_VID";
    
    
    /**
     * Public constants for download kinds; nothing in this class reads them.
     */
    public interface DownKind {
        int SOLO = 1;
        int STILL = 2;
        int VIDEO = 3;
    }
    
    /**
     * Ids passed to showDialog and dispatched in onCreateDialog and onPrepareDialog.
     */
    private interface DialogId {
        int CANCEL = 1;
        int ERROR = 2;
        int ERROR_SIZE = 3;
    }

    /**
     * Milliseconds between a completed item and the start of the next item in a multi-item
     * sequence.
     */
    private static final int DOWNLOAD_DELAY_TIME = 250;
    
    /**
     * Created while the activity is constructed, so it runs posted tasks on the main thread; used
     * to re-enable dialog buttons after a delay.
     */
    private final Handler handler = new Handler();
    private final IntentFilter filter = new IntentFilter();
    private final NumberFormat numberFormat = NumberFormat.getPercentInstance();
    
    private String date;
    
    /**
     * Start parameters passed to serviceStartDownload; -1 means the extra was absent. In multi
     * mode either index or startPoint is overwritten for each item.
     */
    private int index;
    private int duration;
    private int startPoint;
    private String type;
    /**
     * Number of items in a multi-item request; 0 means a single download and keeps the counter
     * text hidden.
     */
    private int multi_num;
    private int[] multi_index;
    private int index_kind;
    /**
     * How many items have been started so far, and also the next position to read in multi_index;
     * it is static, so every instance of this activity shares it, and it is reset in onCreate and
     * when the sequence ends.
     */
    private static int multi_count = 0; 
    
    private TextView stateTextView;
    private TextView multiTextView;
    private TextView progressTextView;
    private ProgressBar progressBar;
    /**
     * Passed to the service with every start; read from KEY_REDUCED with a default of true.
     */
    boolean reduced = true;  // reduced download or not

    /**
     * Pending delayed start of the next item, kept so the cancel dialog can remove it before it
     * runs.
     */
    private Runnable downloadRunnable;
    private Handler downloadHandler;

    @Override
    public View getBackgroundView() {
        return null;
    }

    @Override
    public int getContentViewId() {
        return R.layout.download;
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        
        clearTitleImage();   // タイトルの星マークを無表示にする
        
        // 画面を初期化
        stateTextView = (TextView) findViewById(R.id.download_text_state);
        if (stateTextView != null) {
            stateTextView.setText(R.string.SS50);
        }
        
        progressTextView = (TextView) findViewById(R.id.download_text_progress);
        if (progressTextView != null) {
            // Starts at 0% until the service reports progress.
            progressTextView.setText(numberFormat.format(0.0));
        }
        progressBar = (ProgressBar) findViewById(R.id.download_view_progress);
        if (progressBar != null) {
            // Fixed scale of 100 until a broadcast supplies its own maximum.
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }
        
        // リシーバ設定
        filter.addAction(DownloadService.ACTION_DOWNLOAD);
        // The filter is registered only in actionServiceConnected, so this screen receives none of
        // these broadcasts before the camera service connects.
        filter.addAction(CameraService1.ACTION);
        
        // Intentを解析
        final Intent intent = getIntent();
                
        // Missing extras default to -1 for index, duration and start point, to 0 items and to kind
        // 1, which gives a plain single download.
        index = intent.getIntExtra(KEY_INDEX, -1);
        duration = intent.getIntExtra(KEY_DURATION, -1);
        startPoint = intent.getIntExtra(KEY_START_POINT, -1);
        date = intent.getStringExtra(KEY_DATE);
        type = intent.getStringExtra(KEY_TYPE);
        multi_num = intent.getIntExtra(KEY_MULTI_INDEX_NUM, 0);
        // Can be null when no multi-item request is made; it is only read when index_kind is not 1
        // or when multi_count is below multi_num.
        multi_index = intent.getIntArrayExtra(KEY_MULTI_INDEX);
        index_kind = intent.getIntExtra(KEY_MULTI_INDEX_KIND, 1);

        // Resets the shared static counter so progress from an earlier instance does not carry
        // over.
        multi_count = 0; // ダウンロード数初期化
        
        multiTextView = (TextView) findViewById(R.id.download_text_multi);
        multiTextView.setVisibility(View.INVISIBLE);
        // Shows the first position before anything starts, for example 1/3 for three items.
        if (multiTextView != null && multi_num > 0) {
            multiTextView.setVisibility(View.VISIBLE);
            multiTextView.setText(Integer.toString(multi_count + 1) +
                    "/" + Integer.toString(multi_num));
        }
        
        // reduced or not
        reduced = intent.getBooleanExtra(KEY_REDUCED, true);
        
        // 画面を更新
        if (date != null) {
            setTitleText(date);   // 選択した日時をセット
        } else {
            setTitleText(R.string.SS12); // 動画と静止画　　日時が指定されていない場合
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
        case DialogId.CANCEL:
            dialog = getDialogCancel();
            break;
        case DialogId.ERROR:
            dialog = getDialogError();
            break;
        case DialogId.ERROR_SIZE:
            dialog = getDialogErrorSize();
            break;
        default:
            dialog = null;
        }
        
        return dialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // 画面表示後、5秒間「ＯＫ」ボタンを無効にします。
        Button btn = null;
        // Only the two error dialogs have their positive button disabled; for the cancel dialog
        // btn stays null, so the delayed task below does nothing.
        switch (id) {
        case DialogId.ERROR:
        case DialogId.ERROR_SIZE:
            if (dialog instanceof AlertDialog) {
                btn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                if (btn != null) {
                    btn.setEnabled(false);
                }
            }
            break;
        }
        
        final Button btf = btn;
        // Re-enables the button about 5.1 seconds later; this runs on every prepare, so each new
        // showing of the dialog gets the same wait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (btf != null) {
                    btf.setEnabled(true);
                }
            }
        }, 5100);
    }
    
    /* (非 Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        
        // 本体のBackキーを押下した場合、テンキーのBackキーが押下された場合と同様の動作をします。
        onClickCancel(null);
    }

    // キャンセル
    public void onClickCancel(View view) {
        // Only asks for confirmation; the download stops only if the positive button is chosen.
        showDialog(DialogId.CANCEL);
    }

    // カメラサービスが接続した
    @Override
    protected void actionServiceConnected() {
        
        // レシーバ登録
        registerBroadcastReceiver(filter);
        
        // ダウンロード中か？
        final int state = serviceGetState();
        // Closes the screen when the camera connection is not established, since no download can
        // proceed.
        if (state != CamState.ESTABLISHED) {
            finish();
            return;
        }
        // ダウンロードエラーか？
        final int down = serviceGetDownloadState();
        // Acts on the download state stored in the service, so an activity that reconnects
        // mid-flow resumes where the service is instead of starting over.
        switch (down) {
        case MainService.DownloadState.ERROR_SIZE: // ファイルサイズエラー
            actionErrorSize();
            break;
        case MainService.DownloadState.ERROR: // エラー
            actionError();
            break;
        case MainService.DownloadState.IDLE: // ダウンロード開始
            // For a multi request, loads the current array entry before starting; for example kind
            // 2 with multi_index {10,20,30} sets index to 10 on the first start.
            if (index_kind != 1) {
                switch (index_kind) {
                case 2:
                    index = multi_index[multi_count];
                    break;
                default:
                    startPoint = multi_index[multi_count];
                    break;
                }
            }
            // Counts the item as started, so later completions compare multi_count against
            // multi_num.
            multi_count++;
            serviceStartDownload(index, startPoint, duration, type, reduced);
            break;
        // A download is already under way: progress arrives by broadcast, so nothing new is
        // started.
        case MainService.DownloadState.PREPARE:
        case MainService.DownloadState.DOWNLOAD:
            break;
        case MainService.DownloadState.COMPLETED: // ダウンロード完了
            // Handles a completion found on connect rather than by broadcast; the next item is
            // started at once, without the DOWNLOAD_DELAY_TIME pause used in
            // actionBroadcastReceived.
            if (index_kind != 1 
                    && multi_count < multi_num) {

                switch (index_kind) {
                case 2:
                    index = multi_index[multi_count];
                    break;
                default:
                    startPoint = multi_index[multi_count];
                    break;
                }
                
                serviceStartDownload(index, startPoint, duration, type, reduced);
                
                // The counter is shown before the increment, so starting the second of three items
                // reads 2/3.
                if (multiTextView != null && multi_num > 0) {
                    multiTextView.setText(Integer.toString(multi_count + 1) +
                            "/" + Integer.toString(multi_num));
                }

                multi_count++;
                break;
            }
            
            // 再生画面へ繊維
            multi_count = 0;
            
            // Opens the preview without a URI or date extra, unlike actionCompleted.
            final Intent intentPreview = new Intent(this, PreviewActivity.class);
            startActivity(intentPreview);
            finish();
            break;
        case MainService.DownloadState.FINISHED:
            // The service already reports the download as finished, so its flag is cleared and the
            // screen closes.
            serviceClearDownloadFinished();
            finish();
            break;
        }
    }

    // (非 Javadoc)
    // ブロードキャストが受信された
    @Override
    public void actionBroadcastReceived(Intent intent) {

        super.actionBroadcastReceived(intent);
        
        // Null intents and intents without an action are ignored.
        final String action = (intent != null) ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        
        if (true == DownloadService.ACTION_DOWNLOAD.equals(action)) {
            // A missing message extra yields -1, which equals MESSAGE_ERROR and is therefore
            // handled as a general error.
            final int message = intent.getIntExtra(DownloadService.KEY_MESSAGE, -1);
            switch (message) {
            case DownloadService.MESSAGE_ERROR_SIZE: // ファイルサイスエラー発生
                actionErrorSize();
                break;
            case DownloadService.MESSAGE_ERROR: // エラー発生
                actionError();
                break;
            case DownloadService.MESSAGE_ON_PREPARE: // 準備中
                actionPrepare(intent);
                break;
            case DownloadService.MESSAGE_ON_DOWNLOAD: // ダウンロード中
                actionDownload(intent);
                break;
            case DownloadService.MESSAGE_ON_COMPLETED: // ダウンロード完了

                // For a single download multi_num is 0, so this branch is skipped. With three
                // items the first completion arrives with multi_count 1, loads multi_index[1] and
                // posts the next start after DOWNLOAD_DELAY_TIME.
                if (multi_count < multi_num) {
                    // シンクロナイズ処理必要
                    serviceSetDownloadFinished();
                    serviceClearDownloadFinished();
                    
                    switch (index_kind) {
                    case 2:
                        index = multi_index[multi_count];
                        break;
                    default:
                        startPoint = multi_index[multi_count];
                        break;
                    }
                    
                    setDB(intent);
                    
                    // The counter is incremented only when the delayed start actually runs, so a
                    // start removed by the cancel dialog is never counted.
                    downloadRunnable = new Runnable() {
                        @Override
                        public void run() {

                            serviceStartDownload(index, startPoint, duration, type, reduced);
                            multi_count++;
                        }
                    };
                    downloadHandler = new Handler();
                    downloadHandler.postDelayed(downloadRunnable, DOWNLOAD_DELAY_TIME);
                    break;
                }
                // Last item done: resets the shared counter and opens the preview with the URI of
                // the final file.
                multi_count = 0;
                setDB(intent);
                actionCompleted(intent.getStringExtra(DownloadService.KEY_URI));
                break;
            } 
        } else if (true == CameraService1.ACTION.equals(action)) {
            final int message = intent.getIntExtra(CameraService1.KEY_MESSAGE, -1);
            switch (message) {
            // Each camera error closes the screen; a stopped download also clears the service's
            // finished state first.
            case MainService.MESSAGE_CAMERA_ERROR_DISCONNECT:
                finish();
                break;
            case MainService.MESSAGE_CAMERA_ERROR_ILLEGAL:
                finish();
                break;
            case MainService.MESSAGE_CAMERA_ERROR:
                finish();
                break;
            case MainService.MESSAGE_DOWNLOAD_ON_STOPPED:
                serviceClearDownloadFinished();
                finish();
                break;
            } 
        }
    }
    
    // ファイルサイズエラー発生
    private void actionErrorSize() {
        showDialog(DialogId.ERROR_SIZE);
    }
    
    // エラー発生
    private void actionError() {
        showDialog(DialogId.ERROR);
    }

    // 準備中
    private void actionPrepare(Intent intent) {
        if (stateTextView != null) {
            stateTextView.setText(R.string.SS50);
        }
        
        // Defaults when intent is null: max 1 and progress 1, so the text shows 100% while the bar
        // is left unchanged; missing extras instead give max 100 and progress 0.
        int max = 1;
        int progress = 1; 
        if (intent != null) {
            max = intent.getIntExtra(DownloadService.KEY_MAX, 100);
            progress = intent.getIntExtra(DownloadService.KEY_PROGRESS, 0);
        }

        // Shows multi_count without adding 1, because the current item was counted when its start
        // ran; preparing the second of three items reads 2/3.
        if (multiTextView != null && multi_num > 0) {
            multiTextView.setText(Integer.toString(multi_count) +
                    "/" + Integer.toString(multi_num));
        }
        
        if (progressBar != null && intent != null) {
            // A non-positive max keeps the bar's previous scale, and the text then shows 0%.
            if (max > 0) {
                progressBar.setMax(max);
            }
            progressBar.setProgress(progress);
        }
        
        if (progressTextView != null) {
            // Example: progress 30 of max 120 gives 0.25, shown as 25%.
            final double value = (max > 0) ? progress / (double) max : 0;
            progressTextView.setText(numberFormat.format(value));
        }
    }
    
    // ダウンロード中
    private void actionDownload(Intent intent) {
        // Same progress handling as actionPrepare, but with the downloading label and without
        // touching the item counter.
        if (stateTextView != null) {
            stateTextView.setText(R.string.SS38);
        }
        int max = 1;
        int progress = 1; 
        if (intent != null) {
            max = intent.getIntExtra(DownloadService.KEY_MAX, 100);
            progress = intent.getIntExtra(DownloadService.KEY_PROGRESS, 0);
        }
        
        if (progressBar != null && intent != null) {
            if (max > 0) {
                progressBar.setMax(max);
            }
            progressBar.setProgress(progress);
        }
        
        if (progressTextView != null) {
            final double value = (max > 0) ? progress / (double) max : 0;
            progressTextView.setText(numberFormat.format(value));
        }
    }
    
    // ダウンロード完了
    private void actionCompleted(String uri) {
        // 再生画面へ
        final Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
        // The preview receives the final file's URI, the selected date and the item count.
        intent.putExtra(PreviewActivity.KEY_URI, uri);
        intent.putExtra(PreviewActivity.KEY_DATE, date);
        intent.putExtra(PreviewActivity.KEY_MULTI_NUM, multi_num);
        startActivity(intent);
        finish();
    }

    
    // キャンセルダイアログ
    private Dialog getDialogCancel() {
        // Not cancelable, so the back key cannot dismiss it; only its buttons close it.
        return new AlertDialog.Builder(this)
        .setCancelable(false)
        .setMessage(R.string.SS60) // メッセージ
        .setPositiveButton(R.string.SS16, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // サーバ切断
                if (downloadHandler != null) {
                    // Removes a pending next-item start first, so no new download begins after the
                    // stop request.
                    downloadHandler.removeCallbacks(downloadRunnable);
                }
                
                // The activity does not finish here; it finishes when a
                // MESSAGE_DOWNLOAD_ON_STOPPED camera broadcast arrives.
                serviceStopDownload(true);
            }
        })
        .setNegativeButton(R.string.SS17, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
        .create();
    }

    // エラーダイアログ
    private Dialog getDialogError() {
        return new AlertDialog.Builder(this)
        .setCancelable(false)
        .setMessage(R.string.SS45) // メッセージ
        .setPositiveButton(R.string.SS16, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the general error state before closing; actionServiceConnected shows this
                // dialog again whenever it reads ERROR.
                serviceClearDownloadError();
                finish();
            }
        })
        .create();
    }

    // ファイルサイズエラー発生
    private Dialog getDialogErrorSize() {
        return new AlertDialog.Builder(this)
        .setCancelable(false)
        .setMessage(R.string.SS44) // メッセージ
        .setPositiveButton(R.string.SS16, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the size error state before closing; actionServiceConnected shows this
                // dialog again whenever it reads ERROR_SIZE.
                serviceClearDownloadErrorSize();
                finish();
            }
        })
        .create();
    }

    @Override
    public void actionServiceDisconnected() {
    }

    /**
     * Called with each completion broadcast; its body is empty, so nothing is stored.
     */
    private void setDB(Intent intent){
    }

}
