/*
 * Runs one media transfer from the device as a state machine. start sends the transfer request,
 * and the start response begins status polling while the device transcodes. The resource id from
 * polling triggers the download, and the downloaded file is rebuilt by MediaFileBuilder and handed
 * to the media scanner before the Callback gets the saved path. The public methods and the
 * asynchronous HTTP and scanner callbacks coordinate only through the shared State object, and
 * each callback checks it before acting. stop only marks CANCEL while a request is in flight, and
 * the next callback to arrive sends the cancel request or reports onStopFinished.
 */
package com.renvetro.everio_sync_v3.middle;

import com.renvetro.everio_sync_v3.middle.webapi.CancelTransferHttpImpl;
import com.renvetro.everio_sync_v3.middle.webapi.MediaDownloadHttpImpl;
import com.renvetro.everio_sync_v3.middle.webapi.StartTransferHttpImpl;
import com.renvetro.everio_sync_v3.middle.webapi.TransferStatusHttpImpl;
import com.renvetro.everio_sync_v3.platform.http.HttpClientDownloader;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.media.MediaFileBuilder;
import com.renvetro.everio_sync_v3.platform.media.MediaScanner;
import com.renvetro.everio_sync_v3.platform.storage.ExternalStorage;

import java.io.File;

public class Downloader {
	private static final String TAG = "EVERIO Downloader";
	private static final boolean D = false;

	private final StartTransferHttpImpl startFunc;
	private final CancelTransferHttpImpl cancelFunc;
	private final TransferStatusHttpImpl statusFunc;
	private final MediaDownloadHttpImpl downloadFunc;
	private final MediaScanner mediaScanner;
    /**
     * Shared by the caller's thread and every callback. Each get or set is synchronized on its
     * own, but a check followed by a set is not one atomic step.
     */
    private final State state = new State();
	private final Callback callback;
	private String requestType;
	/**
	 * Last download percentage passed to onProgressDownload. It starts at -1, so the first real
	 * percentage differs from it and is always reported.
	 */
	private int last_progress;
	
    /**
     * The ERROR_ constants are the values passed to onErrorFinished, and each names the stage that
     * failed.
     */
    public interface Callback {
		public static final int ERROR_SIZE = 0;
		public static final int ERROR_START = 1;
		public static final int ERROR_TRANSCODE = 2;
		public static final int ERROR_DOWNLOAD = 3;
		public static final int ERROR_MEDIA = 4;
		
        public abstract void onFinished(String savePath);
	    public abstract void onErrorFinished(int errorType);
	    public abstract void onStopFinished();
	    public abstract void onProgressTranscode(int percentage, int length);
	    public abstract void onProgressDownload(int percentage, int length);
    } 

    /**
     * Holds one int. Synchronized access makes a value set on one callback thread visible to the
     * thread that reads it next.
     */
    public static class State {
    	public static final int ERROR = -1;
    	public static final int INIT = 0;
    	public static final int IDLE = 1;
    	public static final int START = 2;
    	public static final int TRANSCODE = 3;
    	public static final int DOWNLOAD = 4;
    	public static final int FINISH = 5;
    	public static final int CANCEL = 6;

    	private int state = INIT;
    	
 		public State(){
    		state = INIT;
    	}

		synchronized public void set(int state){
			this.state = state;
		}
		
		synchronized public int get(){
			return state;
		}
	}
    
    /**
     * If any client or the scanner is null, every helper and the callback stay null and the state
     * is ERROR. start only acts in IDLE, so it returns false without sending anything.
     */
    public Downloader(HttpClientString strClient, HttpClientDownloader downClient, MediaScanner mediaScanner, Callback callback) throws IllegalArgumentException {
    	if( null == strClient || null == downClient || null == mediaScanner){
    		startFunc = null;
    		cancelFunc = null;
    		statusFunc = null;
    		downloadFunc = null;
    		this.mediaScanner = null;
    		this.callback = null;
    		this.requestType = null;
    		state.set(State.ERROR);
    	}else{    		
    		startFunc = new StartTransferHttpImpl(strClient, new StartCallbackImpl());
    		cancelFunc = new CancelTransferHttpImpl(strClient, new CancelCallbackImpl());
    		statusFunc = new TransferStatusHttpImpl(strClient, new StatusCallbackImpl());
    		downloadFunc = new MediaDownloadHttpImpl(downClient, new DownloadCallbackImpl());
    		this.mediaScanner = mediaScanner;
    		this.callback = callback;
    		this.requestType = null;
    		state.set(State.IDLE);
    	}
    	last_progress = -1;
    }

    /**
     * Acts only from IDLE and returns false otherwise. It moves to START before the request is
     * sent, so a stop that arrives during the request marks CANCEL and the start response performs
     * the cancel.
     */
    public boolean start(final int playmode, int range_sec, int range_count, String index_id, String qulity, boolean trans_type){
    	boolean ret = false;
    	if( State.IDLE == state.get() ){
    		state.set(State.START);
    		
    		// A negative range_sec selects a still image, and both range values are then sent as
    		// 0. For example, range_sec -1 and range_count 5 are sent as 0 and 0. index_id is only
    		// read in the video branch.
    		if(range_sec < 0){
    			// still image: no range is requested
    			requestType = "\"image\\/jpeg\"";
    			range_sec = 0;
    			range_count = 0;
    		}else{
    			if(index_id.equals("VideoIndexIframe")){
    				requestType = "\"video\\/mp4_iframe\"";
    			}else{
    				requestType = "\"video\\/mp4\"";
    			}
    		}
    		
	    	if( null != requestType ){
		    	// The size from ExternalStorage is sent along with the request. If the request is
		    	// not issued, the state returns to IDLE below so start can be tried again.
		    	ret = startFunc.start(playmode, range_sec, range_count, ExternalStorage.getSize(), requestType, qulity, trans_type);
	    	}
	    	if( !ret ){
	    		state.set(State.IDLE);
	    	}
    	}
    	return ret;
    }
    
    /**
     * For START, TRANSCODE, DOWNLOAD and FINISH it only marks CANCEL, and the pending callback
     * completes the stop. A second stop while in CANCEL does nothing, so onStopFinished is not
     * reported twice. In any other state the stop completes at once.
     */
    public void stop(){
		switch( state.get() ){
		case State.START:
		case State.TRANSCODE:
		case State.DOWNLOAD:
		case State.FINISH:
			state.set(State.CANCEL);
			break;

		case State.CANCEL:
			break;
			
		default:
			state.set(State.IDLE);
			if( null != callback ) callback.onStopFinished();
			break;
		}
    }

    /**
     * A null requestType means the device did not accept the transfer. Only in START does the
     * transfer advance to TRANSCODE. In CANCEL the cancel request is sent, and CancelCallbackImpl
     * then reports the stop.
     */
    private class StartCallbackImpl implements StartTransferHttpImpl.Callback {
		@Override
		public void onResponsed(String requestType) {
			if( null == requestType ){
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_START);
				state.set(State.IDLE);
			}else{
		    	switch( state.get() ){
		    	case State.START:
		    		state.set(State.TRANSCODE);
		    		// The type returned by the device replaces the one that was requested.
		    		Downloader.this.requestType = new String(requestType);
		        	statusFunc.start();
		    		break;
		    		
		    	case State.CANCEL:
		    		cancelFunc.cancel();
		    		break;
		    		
		    	case State.IDLE: 
		    		break;
		    		
		    	default: 
					if( null != callback ) callback.onErrorFinished(Callback.ERROR_START);
					state.set(State.IDLE);
		    		break;
		    	}
			}
		}

		@Override
		public void onErrorResponsed(int errCode, int comCode) {
			switch( state.get() ){
			case State.START:
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_START);
				break;
			case State.IDLE: 
				break;
			case State.CANCEL:
				if( null != callback ) callback.onStopFinished();
				state.set(State.IDLE);
				break;
			default: 
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_START);
				break;
			}
			state.set(State.IDLE);
		}
    }

    /**
     * Both success and error report onStopFinished and return to IDLE, so a cancellation completes
     * for the caller even if the device rejects it.
     */
    private class CancelCallbackImpl implements CancelTransferHttpImpl.Callback {
		@Override
		public void onResponsed() {
			if( null != callback ) callback.onStopFinished();
			state.set(State.IDLE);
		}

		@Override
		public void onErrorResponsed(int errCode, int comCode) {
			if( null != callback ) callback.onStopFinished();
			state.set(State.IDLE);
		}
    }
    
    private class StatusCallbackImpl implements TransferStatusHttpImpl.Callback {
		@Override
		public void onResponsed(String resourceId) {
	    	switch( state.get() ){
	    	case State.TRANSCODE:
			if( null != resourceId ){
				state.set(State.DOWNLOAD);
				downloadFunc.get(resourceId);
			}else {
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_TRANSCODE);
				state.set(State.IDLE);
			}
	    		break;
	    		
	    	case State.CANCEL:
	    		cancelFunc.cancel();
	    		break;
	    		
	    	case State.IDLE:
	    		break;
	    		
	    	default: 
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_TRANSCODE);
				state.set(State.IDLE);
	    		break;
	    	}
		}

		@Override
		public void onResponseProgress(int percentage, int length) {
	    	switch( state.get() ){
	    	case State.TRANSCODE:
				if( null != callback ) callback.onProgressTranscode(percentage, length);
				break;
				
	    	case State.IDLE:
	    		statusFunc.stop();
	    		break;

	    	case State.CANCEL:
	    		statusFunc.stop();
	    		cancelFunc.cancel();
	    		break;

	    	default: 
	    		statusFunc.stop();
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_TRANSCODE);
				state.set(State.IDLE);
				break;
	    	}
		}
		
		@Override
		public void onResponsedErrorSize() {
			switch( state.get() ){
			case State.CANCEL:
				if( null != callback ) callback.onStopFinished();
				break;
			case State.IDLE:
				break;
			case State.TRANSCODE:
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_SIZE);
				break;
			default: 
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_TRANSCODE);
				break;
			}
			state.set(State.IDLE);
		}
    }

    private class DownloadCallbackImpl implements MediaDownloadHttpImpl.Callback {
		@Override
		public void onResponsed(File file, String contentType) {
	    	switch( state.get() ){
	    	case State.DOWNLOAD:
		    	state.set(State.FINISH);
		    	File target = MediaFileBuilder.update(file, contentType);
		    	if( null != target ){
		    		mediaScanner.scan(target.getAbsolutePath(), contentType, new ScannerCallbackImpl());
		    	}else{
					if( null != callback ) callback.onErrorFinished(Callback.ERROR_DOWNLOAD);
					state.set(State.IDLE);
		    	}
	    		break;
	    		
	    	case State.CANCEL:
	    		cancelFunc.cancel();
	    		break;
	    		
	    	case State.IDLE: 
	    		break;
	    		
	    	default: 
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_DOWNLOAD);
				state.set(State.IDLE);
	    		break;
	    	}
		}

		@Override
		public void onResponseProgress(int percentage, int length) {
	    	switch( state.get() ){
	    	case State.DOWNLOAD:
				// Repeated percentages are reported once. For example, updates of 42, 42 and 43
				// produce two calls, for 42 and 43.
				if( last_progress != percentage){
					if( null != callback ) callback.onProgressDownload(percentage, length);
					last_progress = percentage;
				}
				break;
				
	    	case State.CANCEL:
	    		cancelFunc.cancel();
	    		break;
	    		
	    	case State.IDLE:
	    		break;
	    		
	    	default: 
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_DOWNLOAD);
				state.set(State.IDLE);
	    		break;
	    	}
		}

		@Override
		public void onErrorResponsed(int errCode, int comCode) {
	    	switch( state.get() ){
	    	case State.IDLE: 
	    		break;
	    		
	    	case State.CANCEL:
				if( null != callback ) callback.onStopFinished();
	    		break;
	    		
	    	case State.DOWNLOAD:
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_DOWNLOAD);
	    		break;
	    		
	    	default: 
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_DOWNLOAD);
				break;
	    	}
	    	state.set(State.IDLE);
		}
    }

    public class ScannerCallbackImpl implements MediaScanner.Callback {
		@Override
		public void onCompleted(String path) {
	    	switch( state.get() ){
	    	case State.FINISH:
				if( null != callback ) callback.onFinished(path);
				break;
				
	    	case State.CANCEL:
				if( null != callback ) callback.onStopFinished();
	    		break;
	    		
	    	case State.IDLE:
	    		break;
	    		
	    	default: 
				if( null != callback ) callback.onErrorFinished(Callback.ERROR_MEDIA);
				break;
	    	}
			state.set(State.IDLE);
		}
    }
}
