/*
 * Plays raw 16-bit mono PCM at 8 or 16 kHz from input streams through an AudioTrack in streaming
 * mode. init() builds the track and a HandlerThread, and start() and stop() move the state between
 * READY and PLAYING. writeStream() queues each stream on the handler thread, where write() copies
 * it to the track in 1024-byte chunks. The nested Info object keeps the state and byte counters
 * under its own lock, read by both the caller's thread and the handler thread. deinit() releases
 * the track and quits the thread from that same handler thread.
 */
package com.renvetro.everio_sync_v3.platform.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class LPCMPlayer {
    private static final String TAG = "EVERIO LPCMPlayer";
    private static final boolean D = false;

    public final static int FORMAT_16BIT_8K_MONO   = 0x01;
    public final static int FORMAT_16BIT_16K_MONO  = 0x02;
    private final static int WRITE_BUFFER_SIZE = 1024;

    /**
     * Shared read buffer used only by write() on the single handler thread, so queued streams are
     * copied one after another in posting order.
     */
    private final byte[] buffer = new byte[WRITE_BUFFER_SIZE];
    private final Info info = new Info();
    private int FrameSize = 0;

    private AudioTrack audioTrack = null;
    private HandlerThread thread = null;
    private Handler handler = null;

    /**
     * Player state and byte counters. Every accessor is synchronized on the Info object, a lock
     * separate from the player's own lock used by getAudioTrack().
     */
    private class Info{
        public final static int IDLE     = 0;
        public final static int INIT     = 1;
        public final static int READY    = 2;
        public final static int PLAYING  = 3;
        public final static int STOPPING = 4;
        public final static int DEINIT   = 5;

        private int state = IDLE;
        private int totalWriteSize = 0;
        private int totalPlayedSize = 0;

        public synchronized void setState(int state){
            this.state = state;
        }

        public synchronized int getState(){
            return state;
        }

        public synchronized void resetSize() {
            totalWriteSize = 0;
            totalPlayedSize = 0;
        }

        public synchronized void addWriteSize(int write) {
            totalWriteSize += write;
        }

        public synchronized void addPlayedSize(int played) {
            totalPlayedSize += played;
        }

        /**
         * Bytes counted in by writeStream minus bytes the track accepted. E.g. after queuing a
         * 3000-byte stream and writing chunks of 1024, 1024 and 952, it goes 3000, 1976, 952, 0.
         */
        public synchronized int getBufferedSize() {
            return totalWriteSize - totalPlayedSize;
        }
    }

    public LPCMPlayer() {
        info.setState(Info.IDLE);
    }

    public boolean init(int format) {
        // Despite its name, error counts matched formats. It becomes 1 only for one of the two
        // known formats, the single case that builds a track.
        int error = 0;
        // Works only from IDLE, so a second init without deinit returns false and keeps the
        // current track.
        if (Info.IDLE == info.getState()) {
            info.setState(Info.IDLE);

            int sampleRate = 0;
            int channelConfig = 0;
            int audioFormat = 0;

            switch (format) {
                case FORMAT_16BIT_8K_MONO:
                    FrameSize = 2;
                    ++error;
                    sampleRate = 8000;
                    channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                    audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    break;

                case FORMAT_16BIT_16K_MONO:
                    FrameSize = 2;
                    ++error;
                    sampleRate = 16000;
                    channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                    audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    break;

                default:
                    break;
            }

            if (1 == error) {
                // The minimum buffer size AudioTrack reports for these parameters is used directly
                // as the track's buffer size.
                int bufferSize = AudioTrack.getMinBufferSize(
                    sampleRate,
                    channelConfig,
                    audioFormat);

                audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    channelConfig,
                    audioFormat,
                    bufferSize,
                    AudioTrack.MODE_STREAM);

                if (null != thread) {
                    thread.quit();
                    thread = null;
                }

                // audio data is written on a dedicated handler thread
                thread = new HandlerThread(TAG);
                thread.start();
                handler = new Handler(thread.getLooper());

                info.setState(Info.READY);
                return true;
            }
        }
        return false;
    }

    public void deinit() {

        // DEINIT is set first, so writeStream no longer sees PLAYING and queues nothing new.
        info.setState(Info.DEINIT);

        stop();

        if (null != handler) {
            // Release runs on the handler thread after any writes already queued there. Only then
            // does the state return to IDLE, which lets init run again. The handler field is
            // cleared at once, so no more work is posted.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != audioTrack) {
                        audioTrack.release();
                        audioTrack = null;
                    }
                    info.setState(Info.IDLE);

                    if (null != thread) {
                        thread.quit();
                        thread = null;
                    }
                }
            });
            handler = null;
        }
    }

    public int writeStream(final InputStream in) {
        int size = -1;

        try{
            // The size from available() is what gets added to the buffered total. It stays -1 if
            // available() throws, and it is returned whether or not the stream was queued.
            size = in.available();
        }catch (IOException e) {}

        if (0 < size
            && Info.PLAYING == info.getState()
            && null != handler) {

            info.addWriteSize(size);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    write(in);
                }
            });
        }
        return size;
    }

    public int getBufferedSize() {
        return info.getBufferedSize();
    }

    private void write(InputStream in) {
        try{
            in.available();
        }catch (IOException e) {
            return;
        }

        for (;;) {
            // fill buffer from InputStream
            int read = 0;
            try{
               // Reads up to 1024 bytes. A zero-length read loops again, and only -1 ends the
               // loop.
               read = in.read(buffer, 0, WRITE_BUFFER_SIZE);
            }catch (IOException e) {
                return;
            }
            
            if (0 < read) {
                // write to audio track
                AudioTrack localAudioTrack = null;
                try {
                    localAudioTrack = getAudioTrack();
                    if (localAudioTrack != null) {
                        int written = localAudioTrack.write(buffer, 0, read);

                        // On these error codes the chunk is dropped and nothing is added to the
                        // played count, so getBufferedSize() stays higher by that chunk until
                        // stop() resets the counters.
                        if(AudioTrack.ERROR_BAD_VALUE == written 
                                || AudioTrack.ERROR_INVALID_OPERATION == written) {
                            continue;
                        }
                        
                        info.addPlayedSize(written);
                    }
                }catch(Exception e) {
                    Log.e(TAG, e.toString());
                }
            }else if (read == -1) {
                // end of stream
                try {
                    // The stream is closed at its end, so the caller must not reuse a stream after
                    // writeStream has queued it.
                    in.close();
                }catch(IOException e) {
                }
                break;
            }
        }
    }

    public void stop() {
        if (Info.PLAYING == info.getState()) {
            info.setState(Info.STOPPING);

            AudioTrack localAudioTrack = getAudioTrack();
            if (null != localAudioTrack) {
                // Counters restart from zero and the state returns to READY, so start() can play
                // again without calling init().
                localAudioTrack.stop();
            }
            info.resetSize();
            info.setState(Info.READY);
        }
    }

    public void start() {
        AudioTrack localAudioTrack = getAudioTrack();
        // Plays only from READY with an initialized track. If the AudioTrack failed to initialize,
        // getAudioTrack() returns null and start() does nothing.
        if (Info.READY == info.getState()
            && null != localAudioTrack) {
            info.setState(Info.PLAYING);
            localAudioTrack.play();
        }
    }

    /**
     * Returns the track only when its state is STATE_INITIALIZED, so callers get null before init,
     * after release, and when construction failed.
     */
    synchronized private AudioTrack getAudioTrack() {
        if (null != audioTrack
            &&  AudioTrack.STATE_INITIALIZED == audioTrack.getState()) {
            return audioTrack;
        } else {
            return null;
        }
    }

}
