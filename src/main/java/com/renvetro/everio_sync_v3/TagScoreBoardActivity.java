/*
 * Shows a live scoreboard for a connected camera and keeps its status icons in step with the
 * camera service. onCreate hands the shared HttpClientString to the TagScoreBoardView, and
 * onResume and onPause init and deinit that client around the board's own resume and pause. When
 * the service reports the ESTABLISHED state, actionServiceConnected points the client at the
 * service's ConnectInfo and registers for CameraService1.ACTION broadcasts. It then calls
 * updateStatus, which pushes recording, battery and media values into the board. Camera errors,
 * unlisted messages and the EXIT state finish the activity, as does any other state outside demo
 * mode.
 */
package com.renvetro.everio_sync_v3;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.ConnectInfo;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.widget.TagScoreBoardView;

/**
 * スコアボード
 */
public class TagScoreBoardActivity extends CustomActivity
{
    private static final String TAG = "EVERIO TagScoreBoardActivity";

    /**
     * Debug switch; while it is false, every Log.d call in this class is skipped.
     */
    private static final boolean D = false;

    //□□□ライフサイクル□□□
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if(D) Log.d(TAG, "+++ ON CREATE +++");
        super.onCreate(savedInstanceState);

        // The lookup follows super.onCreate, so the layout from getContentViewId must already be
        // set. The board gets httpControl, the same client this activity inits in onResume,
        // targets in actionServiceConnected and deinits in onPause.
        mScoreBoard             = (TagScoreBoardView)findViewById(R.id.TagScoreBoardView_Main);
        mScoreBoard.setHttpClientString( httpControl );

        // 起動Intentの取得
        Intent  intent  = getIntent();
        // Demo mode keeps the screen open when the service is in neither the EXIT nor the
        // ESTABLISHED state; without the extra it is false.
        mIsDemo         = intent.getBooleanExtra("demo", false);
    }
    @Override
    public void onResume()
    {

        if( D )Log.d(TAG, "+++ ON RESUME +++");

        super.onResume();

        //初期化
        httpControl.init();

        // The board is resumed here only when the camera is already connected.
        // actionServiceConnected also resumes it in the ESTABLISHED state, so the board can
        // receive onResume from both paths.
        int state = serviceGetState();
        // 9: カメラ接続中
        if ( state == CamState.ESTABLISHED )
        {
            if ( mScoreBoard != null )
                mScoreBoard.onResume();
        }
    }
    @Override
    public void onPause()
    {
        if(D) Log.d(TAG, "+++ ON PAUSE +++");
        super.onPause();

        //後始末
        httpControl.deinit();

        if ( mScoreBoard != null )
            mScoreBoard.onPause();
    }
    @Override
    public void onDestroy()
    {
        if(D) Log.d(TAG, "+++ ON DESTROY +++");

        // The board is destroyed and the field cleared before super.onDestroy, so the dialog
        // forwards below then see null and do nothing.
        if ( mScoreBoard != null ) {
            mScoreBoard.onDestroy();
        }
        mScoreBoard = null;
        super.onDestroy();

        // The view is looked up again because mScoreBoard is already null. Its drawables and those
        // of all its descendants are detached, so the view tree no longer holds them.
        View view = findViewById(R.id.TagScoreBoardView_Main);
        releaseViewResource(view);

        System.gc();
    }
    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged (hasFocus);
        if(!hasFocus)
        {
            // Only a focus loss while finishing releases drawables early; a plain focus loss, such
            // as when a dialog opens, leaves the view intact. onDestroy runs the release again on
            // the same tree.
            if ( this.isFinishing() )
            {
                if(D) Log.d(TAG, "+++ ON FINISH +++");

                View view = findViewById(R.id.TagScoreBoardView_Main);
                releaseViewResource(view);
            }
            else
            {
                if(D) Log.d(TAG, "+++ ON +++");
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if(D) Log.d(TAG, "+++ ON SAVE INSTANCE STATE +++");

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if(D) Log.d(TAG, "+++ ON RESTORE INSTANCE STATE +++");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ( D ) Log.d(TAG, "+++ ON ACTIVITY RESULT +++");
        super.onActivityResult(requestCode, resultCode, data);

        // mScoreBoard is null after onDestroy, so this forward and the dialog forwards below check
        // it before delegating.
        if ( mScoreBoard != null )
            mScoreBoard.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Dialog onCreateDialog( int id, Bundle args )
    {
        if(D) Log.d(TAG, "+++ ON CREATE DIALOG +++");
        // Dialog ids belong to the board; with no board there is no dialog, and null is returned.
        if ( mScoreBoard != null )
            return mScoreBoard.onCreateDialog( id, args );
        else
            return null;
    }

    @Override
    protected void onPrepareDialog( int id, Dialog dialog, Bundle args )
    {
        if(D) Log.d(TAG, "+++ ON PREPARE DIALOG +++");
        if ( mScoreBoard != null )
            mScoreBoard.onPrepareDialog( id, dialog, args );
    }

    /**
     * Detaches drawables from view and, recursing depth first through ViewGroup children, from
     * every descendant. view must be non-null, since getBackground is called on it whatever its
     * type. Example: a FrameLayout holding a SeekBar first has its own background cleared; then
     * the SeekBar loses its progress drawable, its thumb and its background.
     */
    public static final void releaseViewResource( View view )
    {
        if ( view instanceof ImageButton )
        {
            ImageButton ib = (ImageButton)view;
            ib.setImageDrawable( null );
        }
        else if ( view instanceof ImageView )
        {
            ImageView iv = (ImageView)view;
            iv.setImageDrawable( null );
        } else if (view instanceof SeekBar) {
            SeekBar seekBar = (SeekBar)view;
            seekBar.setProgressDrawable(null);
            seekBar.setThumb(null);
        }

        // The old background's callback is cleared before the background is dropped, which unhooks
        // the drawable from this view.
        if ( view.getBackground() != null )
            view.getBackground().setCallback(null);
        view.setBackgroundDrawable( null );

        if ( view instanceof ViewGroup )
        {
            final ViewGroup vg = (ViewGroup)view;
            // The child count is read once; the loop only clears drawables and never adds or
            // removes children.
            for ( int i = 0, cnt = vg.getChildCount() ; i < cnt ; ++i )
                releaseViewResource( vg.getChildAt(i) );
        }
    }

    private boolean             mIsDemo             = false;

    private TagScoreBoardView   mScoreBoard;

    private final HttpClientString    httpControl = new HttpClientString();

    //□□□アクティビティの基底クラス対応関数□□□
    @Override
    protected int getContentViewId(){
        return R.layout.tag_scoreboardactivity;
    }
    @Override
    protected View getBackgroundView(){
        return null;
    }
    @Override
    protected void actionServiceConnected(){
        int nState = serviceGetState();
        switch( nState )
        {
        case CamState.EXIT:
            finish();
            break;
        case CamState.ESTABLISHED:
            {
                // httpControl gets its target here, before the board is resumed and before the
                // first updateStatus.
                ConnectInfo info = serviceGetConnectInfo();
                httpControl.setTarget( info );

                if ( mScoreBoard != null )
                    mScoreBoard.onResume();

                // Camera broadcasts are listened for only once a connection is established; they
                // arrive in actionBroadcastReceived.
                IntentFilter filter = new IntentFilter();
                filter.addAction(CameraService1.ACTION);
                registerBroadcastReceiver(filter);
                updateStatus();
            }
            break;
        default:
            if (!mIsDemo) {
                finish();
            }
            break;
        }
    }
    @Override
    protected void actionServiceDisconnected(){}
    @Override
    protected void actionBroadcastReceived( Intent intent ){
        String strAction;
        if( intent != null ){
            strAction = intent.getAction();
        }
        else
            strAction = null;

        // A null intent or an intent without an action is ignored; only CameraService1.ACTION is
        // handled.
        if( strAction != null ){
            if( CameraService1.ACTION.equals( strAction )) {
                actionCamera( intent );
            }
        }
    }

    //□□□キーイベント□□□
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back finishes the screen with the zoom_in and slide_out_right transition. Other keys
        // return false without calling super, so this method reports them as unhandled.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            finish();

            overridePendingTransition( R.anim.zoom_in,
                                       R.anim.slide_out_right );

            return true;
        }
        return false;
    }

    private void actionCamera( Intent intent )
    {
        // The three monitor messages are ignored. Any unlisted message falls to default and
        // finishes the screen, like a camera error. A missing extra reads as -1, which does the
        // same unless -1 matches a listed constant.
        switch( intent.getIntExtra( MainService.KEY_MESSAGE, -1 )){
        case MainService.MESSAGE_MONITOR_ERROR_IMPOSSIBLE:
        case MainService.MESSAGE_MONITOR_ON_START:
        case MainService.MESSAGE_MONITOR_ON_STOP:
            // 何もしない
            break;
        case MainService.MESSAGE_CAMERA_UPDATED:
            {
                updateStatus();
            }
            break;
        case MainService.MESSAGE_CAMERA_ERROR:
        default:
            {
                finish();
            }
            break;
        }
    }

    /**
     * Reads the latest camera status from the service and pushes it to the board; when no status
     * is available, nothing changes.
     */
    private void updateStatus() {
        DataBundle status = serviceGetCameraStatus();
        if ( status != null ) {
            // 録画状態
            String strCamMotion = status.getString( "CamMotion" );
            boolean bRecFlag = false;
            // Only the exact text Recording turns the record icon on; any other value, or a
            // missing key, turns it off.
            if ( strCamMotion != null && "Recording".equals( strCamMotion ) ) {
                bRecFlag = true;
            }
            if (mScoreBoard != null) {
                mScoreBoard.setRecIcon(bRecFlag);
            }

            // バッテリー
            final boolean   b = status.getBool(   "AcExist"      );
            // On external power the board gets true with level 0, and BatteryLevel is not read.
            // Otherwise it gets false and the reported level; for example, AcExist false and
            // BatteryLevel 3 give setBatteryLevel(false, 3).
            if ( b )
            {
                if (mScoreBoard != null) {
                    mScoreBoard.setBatteryLevel(true, 0);
                }
            }
            else {
                final int       n = status.getInt(    "BatteryLevel" );
                if (mScoreBoard != null) {
                    mScoreBoard.setBatteryLevel(false, n);
                }
            }

            // 残時間
            String strFreeSpace = status.getString( "MediaRemains" );
            // A missing MediaRemains value skips the call, so the board is not told anything about
            // remaining media.
            if ( strFreeSpace != null && mScoreBoard != null ) {
                mScoreBoard.setMediaRemaining( strFreeSpace );
            }
        }
    }
}
