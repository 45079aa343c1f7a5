/*
 * Holds one position snapshot: latitude, longitude, altitude, speed, course, flags for which
 * optional fields the source supplied, and a display-update type. The setters and getters are
 * synchronized, so one thread can refill the object while another reads it. Values come from an
 * Android Location through the constructor or set, or are copied from another instance. clear
 * resets every field to the sentinel constants, and a null Location or null source in set does the
 * same, so an instance is either filled from a fix or fully invalid.
 */
package com.renvetro.everio_sync_v3.platform.location;

import android.location.Location;

/**
 * 位置情報クラス
 *
 */
public class LocationInfo {
	/**
	 * Sentinel values written by clear and by the invalid paths; getters return them unchanged, so
	 * callers compare against these to detect a missing fix.
	 */
	private static final boolean INVALID   = false;
	private static final boolean VALID     = true;
	/**
	 * 360 lies outside both documented degree ranges (±90 and ±180), so it cannot be confused with
	 * a real coordinate.
	 */
	private static final double INVALID_LATITUDE  = 360.0;
	private static final double INVALID_LONGITUDE = 360.0;
	private static final int    INVALID_ALTITUDE = -32768;
	private static final float  INVALID_SPEED    = -1.0f;
	private static final float  INVALID_COURSE   = -1.0f;
	private static final int    INVALID_DISPTYPE = 0;
	
	
	/**
	 * Only valid says whether the numbers below are usable; the has* flags only record which
	 * optional fields the source Location reported.
	 */
	private boolean valid  = INVALID;
	private double latitude  = INVALID_LATITUDE;		// deg[-90.00000 ～ +90.00000]   緯度(north:+, south:-)
	private double longitude = INVALID_LONGITUDE;		// deg[-180.00000 ～ +180.00000]   経度(east:+, west:-)
	private int    altitude  = INVALID_ALTITUDE;		// 海抜(meter)   位置情報が無効の場合は、INVALID_ALTITUDE
	private float  speed     = INVALID_SPEED;			// 速度(m/s)[0.0～]  位置情報が無効の場合は、INVALID_SPEED
	private float  course    = INVALID_COURSE;			// 方向(deg)[0.00000～360.00000]  位置情報が無効の場合は、INVALID_COURSE
	
	private boolean hasAltitude = false;
	private boolean hasSpeed    = false;
	private boolean hasCourse   = false;
	private int     disptype    = INVALID_DISPTYPE;		// 表示更新タイミング
	
	
	/**
	 * コンストラクタ
	 */
	public LocationInfo() {
		// Field initializers already hold the sentinels; clear() also resets disptype and the has*
		// flags to the same state.
		clear();
		return;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param location		新しい位置情報
	 * @param valid			新しい位置情報の有効/無効(true:有効)
	 * @param disptype		新しい位置情報の表示更新タイミング
	 */
	public LocationInfo(Location location, boolean valid, int disptype) {
		this.valid = valid;
		if (null != location) {
			// When the caller marks the fix invalid, every numeric field gets its sentinel and
			// disptype becomes INVALID_DISPTYPE, yet the has* flags are still copied from the
			// Location.
			if (VALID == valid) {
				latitude  = location.getLatitude();
				longitude = location.getLongitude();
				// The int cast truncates toward zero, e.g. 12.9 m becomes 12 and -0.5 m becomes 0.
				altitude  = (int)location.getAltitude();
				speed  = location.getSpeed();
				course = location.getBearing();
				
				hasAltitude = location.hasAltitude();
				hasSpeed    = location.hasSpeed();
				hasCourse   = location.hasBearing();

				this.disptype = disptype;
			} else {
				this.valid = INVALID;
				latitude  = INVALID_LATITUDE;
				longitude = INVALID_LONGITUDE;
				altitude  = INVALID_ALTITUDE;
				speed = INVALID_SPEED;
				course = INVALID_COURSE;

				hasAltitude = location.hasAltitude();
				hasSpeed    = location.hasSpeed();
				hasCourse   = location.hasBearing();
				
				this.disptype = INVALID_DISPTYPE;
			}
		} else {
			clear();
		}
		return;
	}

	/**
	 * コンストラクタ
	 * @param li		複製元の位置情報
	 */
	public LocationInfo(LocationInfo li) {
		// A null source leaves the field-initializer sentinels, the same state clear() produces.
		if (null != li) {
			this.valid     = li.valid;
			this.latitude  = li.latitude;
			this.longitude = li.longitude;
			this.altitude  = li.altitude;
			this.speed     = li.speed;
			this.course    = li.course;
			
			this.hasAltitude = li.hasAltitude;
			this.hasSpeed    = li.hasSpeed;
			this.hasCourse   = li.hasCourse;
			
			this.disptype = li.disptype;
		}
	}
	
	/**
	 * 位置情報の無効化
	 */
	public synchronized void clear() {
		valid = INVALID;
		latitude  = INVALID_LATITUDE;
		longitude = INVALID_LONGITUDE;
		altitude  = INVALID_ALTITUDE;
		speed  = INVALID_SPEED;
		course = INVALID_COURSE;
		
		disptype = INVALID_DISPTYPE;
		
		hasAltitude = INVALID;
		hasSpeed    = INVALID;
		hasCourse   = INVALID;

		valid = INVALID;
		return;
	}
	
	/**
	 * 位置情報の設定
	 * 
	 * @param location		新しい位置情報
	 * @param valid			新しい位置情報の有効/無効(true:有効)
	 * @param disptype		新しい位置情報の表示更新タイミング
	 */
	public synchronized void set(Location location, boolean valid, int disptype) {
		// Unlike the Location constructor, set copies the coordinates even when valid is false, so
		// readers must check isValid() before trusting them.
		if (null != location) {
			this.valid = valid;
			latitude  = location.getLatitude();
			longitude = location.getLongitude();
			altitude  = (int)location.getAltitude();
			speed  = location.getSpeed();
			course = location.getBearing();
			
			hasAltitude = location.hasAltitude();
			hasSpeed    = location.hasSpeed();
			hasCourse   = location.hasBearing();

			this.disptype = disptype;

		} else {
			clear();
		}
		return;
	}
	
	/**
	 * 位置情報の設定
	 * 
	 * @param li		設定する位置情報
	 */
	public synchronized void set(LocationInfo li) {
		if (null!=li) {
			valid     = li.valid;
			latitude  = li.latitude;
			longitude = li.longitude;
			altitude  = li.altitude;
			speed     = li.speed;
			course    = li.course;
			
			hasAltitude = li.hasAltitude;
			hasSpeed    = li.hasSpeed;
			hasCourse   = li.hasCourse;

			disptype = li.disptype;

		} else {
			clear();
		}
		return;
	}
	
	/**
	 * 有効/無効判定
	 */
	public synchronized boolean isValid() {
		return valid;
	}
	
	/**
	 * 緯度を返す
	 * 
	 * @return	x.xxxxxx
	 */
	public synchronized double getLatitude() {
		return latitude;
	}
	
	/**
	 * 経度を返す
	 *   
	 * @return	x.xxxxxx
	 */
	public synchronized double getLongitude() {
		return longitude;
	}

	/**
	 * 海抜を返す
	 * 
	 * @return		海抜(meter)   位置情報が無効の場合は、INVALID_ALTITUDE
	 */
	public synchronized int getAltitude() {
		return altitude;
	}

	/**
	 * 速度を返す
	 * 
	 * @return		速度(m/s)[0.0～]  位置情報が無効の場合は、INVALID_SPEED
	 */
	public synchronized float getSpeed() {
		return speed;
	}
	
	/**
	 * 方向を返す
	 * 
	 * @return		方向(deg)[0.00000～360.00000]  位置情報が無効の場合は、INVALID_COURSE
	 */
	public synchronized float getCourse() {
		return course;
	}
	
	
	/**
	 * Location.getAltitude returns 0.0 when no altitude is present, so this flag, not the stored
	 * value, tells whether altitude was measured.
	 */
	public synchronized boolean hasAltitude() {
		return hasAltitude;
	}
	
	public synchronized boolean hasSpeed() {
		return hasSpeed;
	}
	
	public synchronized boolean hasCourse() {
		return hasCourse;
	}
	
	/**
	 * ＧＰＳ表示更新タイミングの取得
	 * 
	 * @return		０：実測のみ, １：補完, ２：移動
	 */
	public synchronized int getDisptype() {
		return disptype;
	}
	/**
	 * ＧＰＳ表示更新タイミングの設定
	 * 
	 * @param disptype		０：実測のみ, １：補完, ２：移動
	 */
	public synchronized void setDisptype(int disptype) {
		this.disptype = disptype;
	}

	@Override
	public String toString() {
		// Reads the fields without taking the lock and omits the has* flags and disptype.
		return new StringBuilder(getClass().getName()).
							append(" [").append(valid).append("]").
							append(" lat:").append(latitude).
							append(" lon:").append(longitude).
							append(" alt:").append(altitude).
							append(" spd:").append(speed).
							append(" crs:").append(course).
							toString();
	}
}
