/*
 * Sends the phone's location to the device. start sends a control request, and a positive answer
 * starts the LocationModule and the periodic LocSetHttpImpl sender, which are linked by the shared
 * LocationInfo. Module updates are stored in that LocationInfo and forwarded to the Callback as
 * text. stop halts the module and the sender, and the sender's stop callback then sends the
 * control stop. The answer to that control stop returns the state to IDLE and reports onStopped.
 * The states run IDLE, START, SENDING, SEND_STOP, STOP and back to IDLE.
 */
package com.renvetro.everio_sync_v3.middle;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvetro.everio_sync_v3.R;
import com.renvetro.everio_sync_v3.middle.webapi.LocControlHttpImpl;
import com.renvetro.everio_sync_v3.middle.webapi.LocSetHttpImpl;
import com.renvetro.everio_sync_v3.platform.http.HttpClientString;
import com.renvetro.everio_sync_v3.platform.location.LocationInfo;
import com.renvetro.everio_sync_v3.platform.location.LocationModule;

public class LocSender {
	private static final String TAG = "EVERIO LocSender";
	private static final boolean D = false;

	private final LocationInfo info;
	private final LocControlHttpImpl controlFunc;
	private final LocSetHttpImpl setFunc;
	private final LocationModule locModule;
    private final State state = new State();
	private final Callback callback;

	private long periodMillis;
	Context context;

    public LocSender(HttpClientString client, LocationModule locModule, Callback callback, Context context) throws IllegalArgumentException {
		state.set(State.INIT);
		
		info = new LocationInfo();
		controlFunc = new LocControlHttpImpl(client, new ControlCallbackImpl());
		setFunc = new LocSetHttpImpl(client, info, new SetCallbackImpl(), context);
		this.locModule = locModule;
		this.callback = callback;
		this.context = context;
		
		state.set(State.IDLE);
    }

    /**
     * Acts only from IDLE. The period is stored only if the control request is issued. In START it
     * is not yet sent to the sender; ControlCallbackImpl passes it on when the device answers.
     */
    public boolean start(long period){
    	boolean ret = false;
    	if( State.IDLE == state.get() ){
    		state.set(State.START);
    		ret = controlFunc.setStart();
    		if( ret ){
    			setPeriodMillis(period);
    		}else{
        		state.set(State.IDLE);
    		}
    	}
    	return ret;
    }
    
    /**
     * Returns true only from SENDING. A stop during START, for example, returns false and changes
     * nothing.
     */
    public boolean stop(){
    	boolean ret = false;
    	if( State.SENDING == state.get() ){
    		state.set(State.SEND_STOP);
    		locModule.stop();
    		setFunc.stop();
    		ret = true;
    	}
    	return ret;
    }  
    
    /**
     * Re-reports the current validity so the caller can refresh its indicator without waiting for
     * a change.
     */
    public void status_icon_renew(){
    	if(info!=null && callback!=null){
			callback.onValidChanged(info.isValid());
		}
    }
    
    private class ControlCallbackImpl implements LocControlHttpImpl.Callback {
		@Override
		public void onResponsed(boolean start) {
			// A true answer in START begins sending, and a true answer in STOP completes the stop.
			// A false answer in any state ends in IDLE with onErrorStopped.
			if( start ){
				switch( state.get() ){
				case State.START:
					state.set(State.SENDING);
			    	locModule.start(new ModuleCallbackImpl());
					setFunc.start(getPeriodMillis());
					break;
					
				case State.STOP:
					state.set(State.IDLE);
					if( null != callback ) callback.onStopped();
					break;
					
				default: 
					break;
				}
			}else{
				state.set(State.IDLE);
				if( null != callback ) callback.onErrorStopped();
			}
		}

		@Override
		public void onErrorResponsed(int errCode, int comCode) {
			state.set(State.IDLE);
			if( null != callback ) callback.onErrorStopped();
		}
    } 
    
    private class ModuleCallbackImpl implements LocationModule.Callback {
		@Override
		public void onLocationChanged(LocationInfo param) {
			// If the validity of the location has changed,
			// inform the new value to onValidChanged.
			if (info.isValid() != param.isValid() && null != callback) {
				callback.onValidChanged(param.isValid());
			}
			if( null != callback ){
				// The text is latitude, longitude, altitude and speed joined by colons.
				callback.onLocationChanged(param.getLatitude()+":"+param.getLongitude()+":"+param.getAltitude()+":"+param.getSpeed());
			}
			// Read the GPS display setting from the preferences
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// and apply it as the display type of the location
			final String gpsdisp = context.getString(R.string.KEY_PREF_GPS_DISP);
			// A stored display setting is parsed as an integer, and "0" is used when none is
			// stored.
			param.setDisptype(Integer.parseInt(pref.getString(gpsdisp, "0"))); // default
			info.set(param);
		}

		@Override
		public void onDisableStopped() {
			// stop has an effect only in SENDING. onFunctionDisabled is reported in every case.
			stop();
			if( null != callback ) callback.onFunctionDisabled();
		}
    }
    
    /**
     * Either outcome moves to STOP, stops the module and sends the control stop, and that control
     * answer finishes the shutdown.
     */
    private class SetCallbackImpl implements LocSetHttpImpl.Callback {
		@Override
		public void onStopped() {
			if( State.SEND_STOP == state.get() ){
				state.set(State.STOP);
				locModule.stop();
				controlFunc.setStop();
			}else {
				state.set(State.STOP);
				locModule.stop();
				controlFunc.setStop();
			}
		}

		@Override
		public void onErrorStopped() {
			if( State.SENDING == state.get() ){
				state.set(State.STOP);
				locModule.stop();
				controlFunc.setStop();
			}else {
				state.set(State.STOP);
				locModule.stop();
				controlFunc.setStop();
			}
		}
    } 

    private class State {
    	public static final int ERROR = -1;
    	public static final int INIT = 0;
    	public static final int IDLE = 1;
    	public static final int START = 2;
    	public static final int SENDING = 3;
    	public static final int SEND_STOP = 4;
    	public static final int STOP = 5;

		/**
		 * Starts in IDLE. get and set are plain, unsynchronized accesses.
		 */
		private int state = IDLE;
		public State(){
    		state = IDLE;
    	}

		public void set(int state){
			this.state = state;
		}
		
		public int get(){
			return state;
		}
    }

    public interface Callback {
        public abstract void onValidChanged(boolean valid);
        public abstract void onStopped();
        public abstract void onErrorStopped();
        public abstract void onFunctionDisabled();
        public abstract void onLocationChanged(String param);
    } 

	synchronized public void setPeriodMillis(long periodMillis) {
		// Negative periods are clamped, so -500 becomes 0. While SENDING, the new delay is also
		// passed to the sender at once.
		this.periodMillis = (periodMillis < 0)? 0 : periodMillis;
		if( State.SENDING == state.get() ){
			setFunc.setDelayMillis(this.periodMillis);
		}
	}

	synchronized public long getPeriodMillis() {
		return periodMillis;
	}
    
}
