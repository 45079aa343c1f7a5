/*
 * Sends a hello request to the device and keeps the feature DataBundle from its answer for later
 * reads. Only a session error calls onSessionError. Any other error clears the stored features and
 * still calls onHelloConfirmed.
 */
package com.renvetro.everio_sync_v3.middle;

import com.renvetro.everio_sync_v3.middle.webapi.HelloHttpImpl;
import com.renvetro.everio_sync_v3.platform.data.DataBundle;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;

public class Hello {
	private static final String TAG = "EVERIO Hello";
	private static final boolean D = false;

    private final HelloHttpImpl httpFunction;
    private final Callback callback;
    private DataBundle currentFeature;
    
    public interface Callback {
        public abstract void onHelloConfirmed();
        public abstract void onSessionError();
    } 

    public Hello(HttpClientString client, Callback callback) throws IllegalArgumentException {
		httpFunction = new HelloHttpImpl(client, new HelloCallbackImpl());
		this.callback = callback;
    }

    public boolean get(){
    	return httpFunction.get();
    }
    
    /**
     * Returns a new DataBundle built from the stored one, or null if none is stored.
     */
    synchronized public DataBundle getCurrentFeature(){
    	return currentFeature!=null?new DataBundle(currentFeature):null;
    }
    
    synchronized private void setCurrentFeature(DataBundle feature){
    	currentFeature = new DataBundle(feature);
    }

    private class HelloCallbackImpl implements HelloHttpImpl.Callback {
		@Override
		public void onResponsed(DataBundle feature) {
			setCurrentFeature(feature);
			callback.onHelloConfirmed();
		}

		@Override
		public void onSessionError() {
			setCurrentFeature(null);
			callback.onSessionError();
		}

		/**
		 * A failed hello is treated as confirmed, but with no stored features.
		 */
		@Override
		public void onErrorResponsed(int errCode, int comCode) {
			setCurrentFeature(null);
			callback.onHelloConfirmed();
		}
    }
}
