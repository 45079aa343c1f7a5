package com.renvetro.everio_sync_v3.middle;

import com.renvetro.everio_sync_v3.middle.webapi.MultipartDataHttpImpl;
import com.renvetro.everio_sync_v3.platform.audio.LPCMPlayer;
import com.renvetro.everio_sync_v3.platform.http.HttpClientMultipart;
import com.renvetro.everio_sync_v3.platform.widget.SurfaceImageView;

import java.io.InputStream;
import java.util.LinkedList;

public class MJpegViewer {
    private static final String TAG = "EVERIO MJpegViewer";
    private static final boolean D = false;

    private static final int JPEG_BUFFERING_COUNT = 30;
    private static final int AUDIO_BUFFERING_SIZE = 8 * 1024;
    
    public interface Callback {
        /** Called when the stream has stopped in error. */
        public void onError();
    }
    
    private final MultipartDataHttpImpl mjpegFunc;
    private final MultipartDataHttpImpl audioFunc;
    private final MJpegCallbackImpl mjpegCallback;
    private final AudioCallbackImpl audioCallback;
    private final SurfaceImageView view;
    private final LPCMPlayer audio;
    private final LinkedList<InputStream> jpegQueue;
    private final Callback callback;
    
    /** Current state of the viewer. */
    private final State state;

    public MJpegViewer(final HttpClientMultipart httpMjpeg,
                       final HttpClientMultipart httpAudio,
                       final SurfaceImageView view, 
                       final LPCMPlayer audioTrack,
                       final Callback callback) {
        if (httpMjpeg != null) {
            this.mjpegCallback = new MJpegCallbackImpl();
            this.mjpegFunc = new MultipartDataHttpImpl(httpMjpeg, mjpegCallback);
        } else {
            this.mjpegCallback = null;
            this.mjpegFunc = null;
        } // httpMjpeg
        
        if (httpAudio != null) {
            this.audioCallback = new AudioCallbackImpl();
            this.audioFunc = new MultipartDataHttpImpl(httpAudio, audioCallback);
        } else {
            this.audioCallback = null;
            this.audioFunc = null;
        } // httpAudio
        
        this.view = view;
        this.audio = audioTrack;
        this.jpegQueue = new LinkedList<InputStream>();
        this.callback = callback;
        
        this.state = new State();
    }
    
    /**
     * Start to get data from server. isAudio is whether if audio is needed.
     * @param url MJPEG URL.
     * @param audioUrl LPCM URL
     * @param isAudio isAudio is whether if audio is needed.
     * @return True if the stream has been started successfully. Or it returns false.
     */
    public boolean start(final String url, final String audioUrl, final boolean isAudio) {
        int currentState = state.get();

        /* mjpeg setting. */
        boolean ret = false;
        // Only an idle viewer can start. In any other state false is returned and nothing changes.
        if (State.IDLE == currentState) {
            state.set(State.STARTING);
            this.jpegQueue.clear();

            if (mjpegFunc != null) {
                ret = mjpegFunc.start(url);
            }

            // Audio runs only when isAudio is true and audioUrl, audioFunc and audio are all
            // present. Otherwise the viewer goes straight to MJPEG_STARTED and frames are shown at
            // once.
            if (true == ret) {
                /* audio setting. */
                if ((true == isAudio)
                    && (audioUrl != null) && (audioFunc != null) && (audio != null)) {
                    audio.start();
                    audioFunc.start(audioUrl);
                    /* Stays STARTING until the first audio data arrives. */
                } else {
                    /* Not audio mode: display MJPEG right away. */
                    state.set(State.MJPEG_STARTED);
                } // audio
            } else {
                // The MJPEG start failed or there is no MJPEG client, so the state returns to IDLE
                // and start can be called again.
                state.set(State.IDLE);
            }// mjpeg 
        } else {
            // invalid mode.
        } // state.get()

        return ret;
    }

    /**
     * Acts only in STARTING or MJPEG_STARTED. From IDLE or STOPPING it does nothing, so a repeated
     * call, or one from an error callback after a user stop, has no effect.
     */
    public void stop() {
        int currentState = state.get();
        
        if ((State.STARTING == currentState)
            || (State.MJPEG_STARTED == currentState)) {
            // STOPPING is set before the streams are stopped. Callbacks that arrive meanwhile then
            // take the no-op branch and queue nothing.
            state.set(State.STOPPING);
            this.jpegQueue.clear();

            mjpegFunc.stop();
            if (audioFunc != null) {
                audioFunc.stop();
            }

            if (audio != null) {
                audio.stop();        
            }
            state.set(State.IDLE);
        } else {
            // invalid state.
        }
    }

    private class MJpegCallbackImpl implements MultipartDataHttpImpl.Callback {
        public void onUpdate(final InputStream stream) {
            switch(state.get()) {
            // Each new frame first shows the oldest queued frame, then falls through to queue
            // itself, so the display runs behind by the queue depth. Frames queued while STARTING
            // build that lead. When the queue already holds JPEG_BUFFERING_COUNT (30), the
            // incoming frame is dropped and the queued ones stay.
            case State.MJPEG_STARTED:
                /* Displays the oldest MJPEG in the queue. */
                if ((jpegQueue.size() > 0) && (view != null)) {                    
                    view.setStream(jpegQueue.poll());
                }
                // fall through

            case State.STARTING:
                /* Queue an MJPEG stream; it is dropped when the queue is full. */
                if (JPEG_BUFFERING_COUNT > jpegQueue.size()) {
                    jpegQueue.offer(stream);
                } // 
                break;
                
            case State.STOPPING:
            default:
                break;
            }
        }
        
        public void onStopped() {
            /**
             * @note Unless all Multipart data are stopped in error,
             *       it will be receiving forever from the server.
             */
        }

        /**
         * stop() runs before onError, so the viewer is already IDLE when the caller is told. If
         * both streams stop in error, the second stop() does nothing but onError runs again.
         */
        public void onErrorStopped() {
            /**
             * @note Post process after getting stopped in error. 
             */

            stop();
            if (callback != null) {
                callback.onError();
            }
        }
    }
    
    private class AudioCallbackImpl implements MultipartDataHttpImpl.Callback {
        public void onUpdate(final InputStream stream) {
            if (audio != null) {
                switch(state.get()) {
                // The first audio chunk releases video display and falls through, so that same
                // chunk is also written.
                case State.STARTING:
                    state.set(State.MJPEG_STARTED);
                    // fall.

                case State.MJPEG_STARTED:
                    /**
                     * @note This is using the write with InputStream as an argument.
                     *       Blocking method is used, when reading and writing.
                     *       Therefore, the audio.write() does not call in a large
                     *       number of loops.
                    */
                    if (AUDIO_BUFFERING_SIZE >= audio.getBufferedSize()) {
                        audio.writeStream(stream);
                    } else {
                        /* not to put data in full queue. */
                    }
                    break;

                case State.STOPPING:
                default:
                    break;
                }
            }
        }

        
        public void onStopped() {
            /**
             * @note Unless all Multipart data are stopped in error,
             *       it will be receiving forever from the server.
             */
        }

        public void onErrorStopped() {
            /**
             * @note Post process after getting stopped in error. 
             */

            stop();
            if (callback != null) {
                callback.onError();
            }
        }

    }


    /**
     * Writes two lowercase hex digits per byte and keeps the leading zero. For example {0x0A,
     * 0xFF} gives "0aff".
     */
    private String asHex(final byte[] data) {
        int size = data.length;
        StringBuffer buf = new StringBuffer(size * 2);
        int i = 0;
        while(i < size) {
            int b = data[i] & 0xff;
            if(b < 0x10) buf.append("0");
            buf.append(Integer.toHexString(b));
            i++;
        }
        
        return buf.toString();
    }
    
    /**
     * Each get and set is synchronized, but a get followed by a set in the callers is two separate
     * steps.
     */
    private class State {
        public final static int IDLE = 0;
        public final static int STARTING = 1;
        public final static int MJPEG_STARTED = 2;
        public final static int STOPPING = 3;

        private int state;

        public State() {
            this.state = IDLE;
        }
        
        public synchronized void set(final int state) {
            this.state = state;
        }

        public synchronized int get() {
            return this.state;
        }
    }
}
