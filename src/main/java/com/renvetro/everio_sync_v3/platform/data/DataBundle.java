/*
 * Wraps an Android Bundle so typed values can be stored under string keys and passed through a
 * Parcel as one object. Each getter and setter forwards straight to the single mBundle, which
 * writeToParcel writes and the private Parcel constructor reads back through CREATOR. Equality
 * compares the key sets and then each value with Arrays.deepEquals, while hashCode uses only the
 * key set, so equal bundles always hash alike.
 */
package com.renvetro.everio_sync_v3.platform.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class DataBundle implements Parcelable {
	private final Bundle mBundle;
	
	/**
	 * Lets the platform rebuild a DataBundle from a Parcel written by writeToParcel; newArray only
	 * allocates, leaving every slot null.
	 */
	public static final Creator<DataBundle> CREATOR = new Creator<DataBundle>() {
        @Override
        public DataBundle createFromParcel(final Parcel source) {
            return new DataBundle(source);
        }
        
        @Override
        public DataBundle[] newArray(final int size) {
            return new DataBundle[size];
        }
    };

    // Default constructor
	public DataBundle() {
		mBundle = new Bundle();
	}

	// Copy constractor
	public DataBundle(final DataBundle src) {
		// A null source gives an empty bundle instead of throwing.
		if (null!=src) {
			mBundle = new Bundle(src.mBundle);
		} else {
			mBundle = new Bundle();
		}
	}
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeBundle(mBundle);
    }
	
	/**
	 * Reached only through CREATOR; it reads the one Bundle that writeToParcel wrote, so the two
	 * must stay symmetric.
	 */
	private DataBundle(final Parcel src) {
		if(null!=src){
			this.mBundle=src.readBundle();
		} else {
			mBundle = new Bundle();
		}
	}

	public boolean containsKey(final String key) {
		return mBundle.containsKey(key);
	}

	/**
	 * A missing key returns Bundle's default: false here, 0 for getInt, 0.0 for getDouble and null
	 * for the getters that return objects.
	 */
	public boolean getBool(final String key) {
		return mBundle.getBoolean(key);
	}

	public void putBool(final String key, final boolean value) {
		mBundle.putBoolean(key, value);
	}
	
	public int getInt(final String key) {
	    return this.mBundle.getInt(key);
	}
	
	public void putInt(final String key, final int value) {
		this.mBundle.putInt(key, value);
	}
	
	public int[] getIntArray(final String key) {
	    return this.mBundle.getIntArray(key);
	}
	
	public void putIntArray(final String key, final int[] value) {
		this.mBundle.putIntArray(key, value);
	}

	public String getString(final String key) {
	    return this.mBundle.getString(key);
	}
	
	public void putString(final String key, final String value) {
		this.mBundle.putString(key, value);
	}

	public String[] getStringArray(final String key) {
	    return this.mBundle.getStringArray(key);
	}
	
	public void putStringArray(final String key, final String[] value) {
		this.mBundle.putStringArray(key, value);
	}
	
	public double getDouble(final String key){
		return this.mBundle.getDouble(key);
	}
	
	/**
	 * The boxed Double is unboxed for Bundle.putDouble, so passing null throws
	 * NullPointerException.
	 */
	public void putDouble(final String key, final Double value){
		this.mBundle.putDouble(key, value);
	}

	@Override
	public boolean equals(final Object src) {
		if (this == src) {
			return true;
		}
		if (!(src instanceof DataBundle)) {
			return false;
		}
		final Bundle other = ((DataBundle) src).mBundle;
		if (!mBundle.keySet().equals(other.keySet())) {
			return false;
		}
		for (final String key : mBundle.keySet()) {
			// Wrapping each value in a one-element array lets deepEquals compare arrays by content
			// and handle nulls; for example, two int[]{1, 2} values match here, where plain equals
			// would compare references.
			if (!Arrays.deepEquals(new Object[]{mBundle.get(key)}, new Object[]{other.get(key)})) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		return mBundle.keySet().hashCode();
	}
	
	@Override
	public String toString() {
		return this.getClass().getName() + ":" + this.mBundle.toString();
	}
}
