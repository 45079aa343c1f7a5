/*
 * Wraps Android's LocationManager: the constructor looks up the GPS and network providers once,
 * start registers a listener for each one found, and stop removes them, both through Runnables
 * posted to the caller's Handler. Each listener writes fixes into one shared LocationInfo work
 * object and hands it to the Callback given to start; network fixes are forwarded only while the
 * GPS flag is unset. NewLocation tracks which providers count as valid and the last forwarded
 * position, which the coordinate getters return. State orders the lifecycle: constructed to
 * STOPPED, start to STARTED, stop through STOPPING back to STOPPED.
 */
package com.renvetro.everio_sync_v3.platform.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.renvetro.everio_sync_v3.R;

/**
 * 位置情報の有効/無効の判定基準
 *  
 *
 */
public class LocationModule {
	private static final String TAG = "EVERIO LocationModule";
	
	private static final boolean DEBUG = false;
	
	/**
	 * Zero interval and zero distance ask each provider for updates as often as it produces them.
	 */
	private static final long MIN_TIME = 0;
	private static final float MIN_DISTANCE = 0;
	
	/**
	 * Every transition is checked under the lock, so a second start without a stop, or a stop
	 * without a start, returns false and changes nothing. INIT_ERROR has no outgoing transition,
	 * so a module that failed to initialise can never start.
	 */
	private class State {
		private static final int INIT_ERROR = -1;
		private static final int INIT = 0;
		private static final int STOPPED = 1;
		private static final int STARTED = 2;
		private static final int STOPPING = 3;
		
		private int state = INIT;
		synchronized boolean setStart() {
			boolean ret = false;
			if (STOPPED == state) {
				state = STARTED;
				ret = true;
			}
			return ret;
		}
		
		synchronized boolean setStopping() {
			boolean ret = false;
			if (STARTED == state) {
				state = STOPPING;
				ret = true;
			}
			return ret;
		}
		
		/**
		 * Accepts INIT so the constructor's final setStopped succeeds; after that only stop()
		 * reaches this from STOPPING.
		 */
		synchronized boolean setStopped() {
			boolean ret = false;
			if ((STOPPING == state) || 
				(INIT     == state)) {
				state = STOPPED;
				ret = true;
			}
			return ret;
		}
		
		synchronized void setInitError() {
			state = INIT_ERROR;
		}
		
		synchronized boolean isStarted() {
			return (STARTED == state);
		}

		synchronized boolean isError() {
			return (INIT_ERROR == state);
		}
	}
	
	private final State state = new State();
	
	/**
	 * コンストラクタ
	 * @param con			コンテキスト
	 * @param upperHandler	位置情報付き通知の送り先Handler
	 * @throws IllegalArgumentException	（引数不正／ＧＰＳモジュールエラー）
	 */
	public LocationModule(Context con, Handler upperHandler) 
							throws IllegalArgumentException {
		// Both error kinds end in the same IllegalArgumentException; the flags only choose the
		// branch. Every path assigns manager, gps and network because they are final.
		boolean illegalArg = false;
		boolean illegalState = false;
		
		this.con = con;
		this.upperHandler = upperHandler;

		if (null == this.upperHandler) {
			illegalArg = true;
			state.setInitError();
		}
		
		if (false == illegalArg) {
			if (null != con) {
				manager = (LocationManager)con.getSystemService(Context.LOCATION_SERVICE);
				if (null == manager) {
					illegalState = true; 
					state.setInitError();
				}
			} else {
				illegalArg = true;
				manager = null;
				state.setInitError();
			}
		} else {
			illegalState = true;
			manager = null;
			state.setInitError();
		}
		
		// Succeeds only if LocationManager returned a non-null service and at least one of the two
		// providers exists, e.g. a device with only a network provider still initialises.
		if (true != state.isError()) {
			gps = getGpsProvider();
			network = getNetworkProvider();
			if (false == isReady()) {
				illegalState = true;
				state.setInitError();
			}
		} else {
			gps = null;
			network = null;
			illegalState = true;
			state.setInitError();
		}
		
		// upperCallback is non-null here even though it is declared further down, because Java
		// runs field initializers before the constructor body.
		upperCallback.clear();
		
		if (true == illegalArg) {
			throw new IllegalArgumentException();
			
		} else if (true == illegalState) {
			throw new IllegalArgumentException();
			
		} else {
			state.setStopped();
		}
	}
	
	
	/**
	 * ＧＰＳの動作開始
	 * @return	true:成功,	false:失敗
	 */
	public boolean start(Callback cb) {
		boolean succeeded = false;
		// setStart succeeds only from STOPPED, so this rejects a second start and any start after
		// a failed initialisation.
		boolean retStart = state.setStart();
		if (true == retStart) {
			
			boolean enable;
			enable = isEnabled();
			if (true == enable) {
				if (null != gps) {
					newLocation.setGpsValid(false);
					// requestLocationUpdates without an explicit Looper delivers callbacks on the
					// calling thread's Looper, so posting makes the listeners run on the Handler's
					// thread. The GPS flag is reset first so no earlier fix counts as current.
					upperHandler.post(new Runnable() {
					    public void run() {
					        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
								    	                   MIN_TIME, MIN_DISTANCE, gpsListener);
					    }
					});
				}
				
				if (null != network) {
					newLocation.setNetValid(false);
					upperHandler.post(new Runnable() {
					    public void run() {
					        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 
					        							   MIN_TIME, MIN_DISTANCE, netListener);
					    	
					    }
					});
				}
				
				succeeded = true;
				// The callback is stored after the registrations are posted; any fix delivered
				// while it is still null is dropped by the listeners.
				upperCallback.set(cb);
				
			} else {		// !isEnabled()
				// State is already STARTED here, so stop() can pass through STOPPING and posts
				// removeUpdates for both listeners, which were never registered. The module ends
				// STOPPED with no callback and returns false.
				stop();
				succeeded = false;
			}
		}
		return succeeded;
	}
	/**
	 * ＧＰＳの動作停止
	 * @return	true:成功,	false:失敗
	 */
	public boolean stop() {
		boolean succeeded = false;
		// Only a STARTED module is stopped; otherwise nothing is posted, but the callback is still
		// cleared below.
		boolean retStopping = state.setStopping();
		if (true == retStopping) {
			if (null != gps) {
				newLocation.setGpsValid(false);		// 停止時にコールバック発行なし
				upperHandler.post(new Runnable() {
				    public void run() {
				        manager.removeUpdates(gpsListener);
				    }
				});
			}
			if (null != network) {
				newLocation.setNetValid(false);		// 停止時にコールバック発行なし
				upperHandler.post(new Runnable() {
				    public void run() {
				        manager.removeUpdates(netListener);
				    }
				});
			}
			
			state.setStopped();
			succeeded = true;
		} else {
			succeeded = false;
		}
		// Clearing the callback immediately means listener calls already queued on the Handler
		// find no receiver and forward nothing.
		upperCallback.clear();
		return succeeded;
	}
	
	/**
	 * 準備完了判定
	 * 	・何れかのＰｒｏｖｉｄｅｒが設定されていることを判定
	 * @return	true:設定済み
	 */
	public boolean isReady() {
		return ((null!=gps) || (null!=network)) ;
	}
	
	public boolean isEnabled() {
		boolean ret = false;
		boolean gpsEnabled = false;
		boolean netEnabled = false;
		// Needs a provider object from construction and either provider switched on in system
		// settings; both providers are queried whichever objects exist.
		if (true == isReady()) {
			gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			netEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if ((true == gpsEnabled) || (true == netEnabled)) {
				ret = true;
			}
		}
		return ret;
	}
	
	public boolean isValid() {
		return newLocation.isValid();
	}

	public boolean isStarted() {
		return state.isStarted();
	}
	public double getLatitude() {
		return newLocation.getLat();
	};
	public double getLongitude() {
		return newLocation.getLon();
	};
	/**
	 * Returns the raw double from the last forwarded fix, unlike LocationInfo.getAltitude, which
	 * truncates to int; before any fix, or after NewLocation.clear(), all three getters return
	 * 0.0.
	 */
	public double getAltitude() {
		return newLocation.getAlt();
	};
	public interface Callback {
		/**
		 * 位置情報付き通知
		 * 
		 * @param loc		位置情報
		 */
		void onLocationChanged(LocationInfo loc);
		/**
		 * ＧＰＳ禁止による停止通知
		 */
		void onDisableStopped();
	}
	
	/**
	 * ＧＰＳプロバイダの取得。
	 * @return	null:未設定
	 */
	private LocationProvider getGpsProvider() {
		LocationProvider pvd = null;
		
		if(null != manager ) {
			try {
				// Lookup failures caused by a missing provider or missing permission are turned
				// into null, which isReady treats as that provider being absent.
				pvd = manager.getProvider(LocationManager.GPS_PROVIDER);
				
			} catch(IllegalArgumentException e) {
				pvd = null;
				
			} catch(SecurityException e) {
				pvd = null;
			}
		}
		return pvd;
	}
	/**
	 * ネットワークプロバイダの取得。
	 * @return	null:未設定
	 */
	private LocationProvider getNetworkProvider() {
		LocationProvider pvd = null;
		if(null != manager ) {
			try {
				pvd = manager.getProvider(LocationManager.NETWORK_PROVIDER);

			} catch(IllegalArgumentException e) {
				pvd = null;
				
			} catch(SecurityException e) {
				pvd = null;
			}
		}
		return pvd;
	}
	

	
	/**
	 * Guards the callback reference so listener threads and start/stop see a consistent value; a
	 * null callback means no notifications are sent.
	 */
	private class UpperCallback {
		private Callback callback = null;
		
		public UpperCallback() {
			this.callback = null;
			return;
		}
		
		synchronized void set(Callback cb) {
			this.callback = cb;
			return;
		}
		
		synchronized Callback get() {
			return this.callback;
		}
		synchronized void clear() {
			this.callback = null;
			return;
		}
	}
	private UpperCallback upperCallback = new UpperCallback();
	
	private final Context con;
	private final Handler upperHandler;
	
	/**
	 *　・ＧＰＳの有効/無効	・Provider状態の変化
	 */
	private final LocationManager manager;
	/**
	 * ＧＰＳプロバイダ
	 */
	private final LocationProvider gps;
	/**
	 * ネットワークプロバイダ
	 */
	private final LocationProvider network;
	
	
	/**
	 * 位置情報
	 */
	private final LocationInfo locationInfo = new LocationInfo();			// 通知用ワーク
	
	
	/**
	 * ＧＰＳのリスナー
	 */
	private final GpsListener gpsListener = new GpsListener();
	
	
	/**
	 * ネットワークのリスナー
	 */
	private final NetListener netListener = new NetListener();

	/**
	 * Shared by both listeners. The two flags record which provider currently counts as valid; the
	 * module is valid if either is set.
	 */
	private class NewLocation {
		private Location loc = null;
		private double lat = 0.0;
		private double lon = 0.0;
		private double alt = 0.0;
		private boolean gpsValid = false;
		private boolean netValid = false;
		
		public NewLocation() {
			this.loc = null;
			lat = 0.0;
			lon = 0.0;
			alt = 0.0;
			gpsValid = false;
			netValid = false;
			return;
		}
		
		/**
		 * Drops the stored position but leaves gpsValid and netValid untouched; the listeners
		 * reset those separately.
		 */
		public synchronized void clear() {
			loc = null;
			lat = 0.0;
			lon = 0.0;
			alt = 0.0;
			return;
		}
		
		public synchronized void set(Location newLoc) {
			if (null != newLoc) {
				// Copies the fix, and get() copies again on the way out, so callers never share
				// this Location object.
				loc = new Location(newLoc);
				lat = loc.getLatitude();
				lon = loc.getLongitude();
				alt = loc.getAltitude();
			} else {
				loc = null;
				lat = 0.0;
				lon = 0.0;
				alt = 0.0;
			}
			return;
		}
		
		public synchronized Location get() {
			Location l;
			if (null != loc) {
				l = new Location(loc);
			} else {
				l = null;
			}
			return l;
		}
		
		public synchronized double getLat() {
			return lat;
		}
		public synchronized double getLon() {
			return lon;
		}
		public synchronized double getAlt() {
			return alt;
		}
		
		public synchronized void setGpsValid(boolean valid) {
			gpsValid = valid;
			return;
		}
		public synchronized boolean isGpsValid() {
			return gpsValid;
		}
		
		public synchronized void setNetValid(boolean valid) {
			netValid = valid;
			return;
		}
		public synchronized boolean isNetValid() {
			return netValid;
		}
		public synchronized boolean isValid() {
			boolean ret = false;
			if ((false == gpsValid) && (false == netValid)) {
				ret = false;
			} else {
				ret = true;
			}
			return ret;
		}
	}
	private final NewLocation newLocation = new NewLocation();
	
	/**
	 * ＧＰＳのリスナー
	 */
	private class GpsListener implements LocationListener {
		/**
		 * 位置情報変化時
		 * 
		 * @param location	位置情報
		 */
		@Override
		public void onLocationChanged(Location location) {
			// 現在値が無効の場合のみ、ＧＰＳを有効にする
			if (false == isValid()) {
				// A GPS fix sets the GPS flag only when neither flag is set. If the network flag
				// was set first, the GPS flag stays unset and network fixes keep being forwarded.
				newLocation.setGpsValid(true);
			}
			
			int disptype = 0;
			String type = null;
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(con);
			if (null != sharedPreferences) {
				// Reads the display-update setting as a string (default "0"); parseInt throws
				// NumberFormatException if the stored text is not a decimal integer.
				type = sharedPreferences.getString(con.getString(R.string.KEY_PREF_GPS_DISP), "0");
				disptype = Integer.parseInt(type);
			}
			
			// 位置情報付き通知
			locationInfo.set(location, isValid(), disptype);
			
			Callback cb = upperCallback.get();
			if (null != cb) {
				cb.onLocationChanged(locationInfo);
				// The last position is recorded only after a callback has received it, so the
				// coordinate getters reflect what was forwarded.
				newLocation.set(location);
			}
			return;
		}

		/**
		 * プロバイダ無効時（廃止時）
		 * 
		 * @param provider	プロバイダ名
		 */
		@Override
		public void onProviderDisabled(String provider) {
			//	・全ての位置情報が無くなった場合には、無効変化発行（＝有効無効判定処理）
			if (false == isEnabled()) {
				// ＧＰＳ禁止による停止通知
				Callback cb;
				
				// With both providers switched off, the receiver is told first, then stop()
				// unregisters both listeners and clears the callback.
				cb = upperCallback.get();
				if (null != cb) {
					cb.onDisableStopped();
				}
				stop();
			
			}  else if (true == newLocation.isGpsValid()) {
				// ＧＰＳのみ有効だった場合
				if (false == newLocation.isNetValid()) {
					// 位置情報付き通知
					Callback cb = upperCallback.get();
					// Reached when the network provider is still enabled but only GPS was valid:
					// an empty LocationInfo (valid false) tells the receiver there is no current
					// fix.
					locationInfo.clear();
	
					if (null != cb) {
						// 無効を通知する
						cb.onLocationChanged(locationInfo);
						newLocation.clear();
					}
				}
			}
			// Runs on every path, so a disabled GPS provider never stays marked valid.
			newLocation.setGpsValid(false);
		}
		/**
		 * Providerの状態変化
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			//	・ＧＰＳが無効状態になった場合には、無効変化発行（＝有効無効判定処理）
			if (status == LocationProvider.OUT_OF_SERVICE) {
				// An out-of-service GPS only produces an empty notification when the network flag
				// is also unset; otherwise the network position stands.
				newLocation.setGpsValid(false);
				if (false == isValid()) {
					Callback cb;
					cb = upperCallback.get();
	
					if (null != cb) {
						// 位置情報付き通知（空）
						locationInfo.clear();
						cb.onLocationChanged(locationInfo);
						newLocation.clear();
					}
				}
			}
			return;
		}
		
		/**
		 * プロバイダ有効時（展開時）
		 * 
		 * @param provider	プロバイダ名
		 */
		@Override
		public void onProviderEnabled(String provider) {
		}
	}
	
	/**
	 * ネットワークのリスナー
	 */
	private class NetListener implements LocationListener {
		/**
		 * 位置情報変化時
		 * 
		 * @param location	位置情報
		 */
		@Override
		public void onLocationChanged(Location location) {
			// 現在値が無効の場合のみ、ネットワークを有効にする
			if (false == isValid()) {
				// Mirrors the GPS rule: the network flag is set only when no provider is currently
				// valid.
				newLocation.setNetValid(true);
			}
	
			// ＧＰＳが有効な間は、ネットワークの位置情報は通知しない
			if (false == newLocation.isGpsValid()) {
				// Unlike the GPS listener, the callback is read before the work object is filled.
				Callback cb;
				cb = upperCallback.get();

				// ＧＰＳ位置更新タイミング
				int disptype = 0;
				String type = null;
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(con);
				if (null != sharedPreferences) {
					type = sharedPreferences.getString(con.getString(R.string.KEY_PREF_GPS_DISP), "0");
					disptype = Integer.parseInt(type);
				}

				// 位置情報付き通知
				locationInfo.set(location, isValid(), disptype);
	
				// Without a callback the work object is still overwritten, but the stored position
				// is not updated.
				if (null != cb) {
					cb.onLocationChanged(locationInfo);
					newLocation.set(location);
				}
			}
			return;
		}

		/**
		 * プロバイダ無効時（廃止時）
		 * 
		 * @param provider	プロバイダ名
		 */
		@Override
		public void onProviderDisabled(String provider) {
			//	・全ての位置情報が無くなった場合には、無効変化発行（＝有効無効判定処理）
			if (false == isEnabled()) {
				// ＧＰＳ禁止による停止通知
				Callback cb;
				
				cb = upperCallback.get();
				if (null != cb) {
					cb.onDisableStopped();
				}
				// stop() is a no-op unless the module is STARTED, so if both listeners report
				// disable, the second stop() returns false.
				stop();
				
			} else if (true == newLocation.isNetValid()) {
				// ネットワークのみ有効だった場合
				if (false == newLocation.isGpsValid()) {
					// 位置情報付き通知
					Callback cb;
					cb = upperCallback.get();
	
					if (null != cb) {
						// ネットワーク情報を破棄して、無効を通知する
						locationInfo.clear();
						cb.onLocationChanged(locationInfo);
						newLocation.clear();
					}
				}
			}
			// Cleared on every path, mirroring the GPS listener.
			newLocation.setNetValid(false);
			return;
		}
		/**
		 * Providerの状態変化
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			//	・ＮＥＴが無効状態になった場合には、無効変化発行（＝有効無効判定処理）
			if (status == LocationProvider.OUT_OF_SERVICE) {
				// Dropping the network flag yields an empty notification only when the GPS flag is
				// also unset.
				newLocation.setNetValid(false);
				if (false == isValid()) {
					Callback cb;
					cb = upperCallback.get();
	
					if (null != cb) {
						// 位置情報付き通知（空）
						locationInfo.clear();
						cb.onLocationChanged(locationInfo);
						newLocation.clear();
					}
				}
			}
			return;
		}
		
		/**
		 * プロバイダ有効時（展開時）
		 * 
		 * @param provider	プロバイダ名
		 */
		@Override
		public void onProviderEnabled(String provider) {
		}
	}
}
