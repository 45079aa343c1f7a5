/*
 * Shows a live MJPEG feed on a SurfaceImageView, with optional LPCM audio. ClientPullHttpImpl
 * delivers JPEG frames, which are queued and shown, and MultipartDataHttpImpl delivers audio
 * chunks, which are written to the player. When audio is requested, frames are only queued until
 * the first audio chunk sets isMJpegStart. This way the video begins with the sound, with up to 30
 * frames held back. An error in either stream stops both and calls onError.
 */
package com.renvetro.everio_sync_v3.middle;

import com.renvetro.everio_sync_v3.middle.webapi.ClientPullHttpImpl;
import com.renvetro.everio_sync_v3.middle.webapi.MultipartDataHttpImpl;
import com.renvetro.everio_sync_v3.platform.audio.LPCMPlayer;
import com.renvetro.everio_sync_v3.platform.http.HttpClientInputStream;
import com.renvetro.everio_sync_v3.platform.http.HttpClientMultipart;
import com.renvetro.everio_sync_v3.platform.widget.SurfaceImageView;

import java.io.InputStream;
import java.util.LinkedList;

public class MJpegClientPull
{
    private static final String TAG = "EVERIO MJpegClientPull";
    private static final boolean D = false;

    /**
     * Upper limit of the frame queue. A frame that arrives when the queue is full is dropped.
     */
    private static final int JPEG_BUFFERING_COUNT = 30;
    /**
     * Audio is written only while the player holds at most this many buffered units. Otherwise the
     * chunk is dropped.
     */
    private static final int AUDIO_BUFFERING_SIZE = 8192;

    private final SurfaceImageView view;
    private final LPCMPlayer audio;
    private final LinkedList<InputStream> jpegQueue;
    private final ClientPullHttpImpl mjpegFunc;
    private final MultipartDataHttpImpl audioFunc;
    private final Callback callback;
    private final MJpegCallbackImpl mjpegCallback;
    private final AudioCallbackImpl audioCallback;
    private boolean isMJpegStart;

    public interface Callback
    {
        public abstract void onError();
    }

    /**
     * A null client leaves that stream absent. Without the MJPEG client, start returns false.
     */
    public MJpegClientPull(HttpClientInputStream streamClient, HttpClientMultipart multipartClient, SurfaceImageView view, LPCMPlayer audio,
                           Callback callback)
    {
        if( null != streamClient ){
            mjpegCallback = new MJpegCallbackImpl();
            mjpegFunc = new ClientPullHttpImpl(streamClient, mjpegCallback);
        }else{
            mjpegCallback = null;
            mjpegFunc = null;
        }

        if( null != multipartClient ){
            audioCallback = new AudioCallbackImpl();
            audioFunc = new MultipartDataHttpImpl(multipartClient, audioCallback);
        }else{
            audioCallback = null;
            audioFunc = null;
        }

        this.view = view;
        this.audio = audio;
        this.jpegQueue = new LinkedList<InputStream>();
        this.callback = callback;
        this.isMJpegStart = false;
    }

    /**
     * The delay between frames is 1000/frameRate in whole milliseconds, so 15 fps gives 66 ms, and
     * 0 or a negative rate gives 0.
     */
    public boolean start(String content, boolean audioOn, int frameRate)
    {
        boolean ret = false;
        int delay;

        // Reset so that a restart with audio waits again for the first audio chunk.
        this.isMJpegStart = false;
        
        if(null != mjpegFunc){
            delay = (frameRate > 0)? 1000/frameRate : 0;
        	mjpegFunc.start(delay);
            ret = true;
        }

        if( ret ){
            // Audio is used only if it was asked for and content, the audio client and the player
            // are all present. Otherwise display starts at once.
            if( true == audioOn && null != content && null != audioFunc && null != audio ){
            	// video display starts with the first audio data
                this.audio.start();
                audioFunc.start(content);
            }else{
            	isMJpegStart = true;
            }
        }
        return ret;
    }
    
    public void stop()
    {
        if( null != mjpegFunc ){
            mjpegFunc.stop();
        }

        /**
         * for Audio
         */
        if( null != audioFunc ){
            audioFunc.stop();
        }
        if( null != this.audio ){
            this.audio.stop();
        }

        // Cleared so that frames from this session are not shown after the next start.
        this.jpegQueue.clear();
    }

    public void setFrameRate(int frameRate)
    {
        int delay = (frameRate > 0)? 1000/frameRate : 0;

        // change the value of ClientPullHttpImpl delay
        mjpegFunc.setDelayMillis(delay);
    }

    private class MJpegCallbackImpl implements ClientPullHttpImpl.Callback
    {
        @Override
        public void onUpdate(InputStream param)
        {
            // Once display has started, each update offers one frame and shows the oldest one. The
            // queue length therefore stays near the backlog built up before display began, which
            // at most is 29 frames behind.
            if( JPEG_BUFFERING_COUNT > jpegQueue.size() ){
                jpegQueue.offer(param);
            }
            
            if( true == isMJpegStart ){
            	if( null != view ){
            		view.setStream(jpegQueue.poll());
            	}
            }
        }

        @Override
        public void onStopped()
        {
        }
        
        @Override
        public void onErrorStopped()
        {
            // Stops both streams and the player, not only the one that failed.
            stop();
            if( null != callback ){
                callback.onError();
            }
        }
    }

    private class AudioCallbackImpl implements MultipartDataHttpImpl.Callback
    {
        @Override
        public void onUpdate(InputStream param)
        {
            if( null != audio ){
            	// The first audio chunk also enables video display, even if it is dropped below.
            	isMJpegStart = true;
                if( AUDIO_BUFFERING_SIZE >= audio.getBufferedSize() ){
                    audio.writeStream(param);
                }
            }
        }

        @Override
        public void onStopped()
        {
        }
        
        @Override
        public void onErrorStopped()
        {
            stop();
            if( null != callback ){
                callback.onError();
            }
        }   
    }
    
    /**
     * Formats each byte as two lowercase hex digits, so bytes 0x0a and 0xff give "0aff".
     */
    private String asHex(byte buf[])
    {
        StringBuffer strbuf = new StringBuffer(buf.length * 2);
        int i;

        for( i = 0; i < buf.length; i++ ){
            if( ((int) buf[i] & 0xff) < 0x10 ) strbuf.append("0");

            strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
        }
        return strbuf.toString();
    }
}
