/*
 * Holds the user name, password, base URL and cookie store for one connection, and passes them
 * between Android components as a Parcelable. The copy constructor builds new String objects and a
 * new ParcelableCookieStore from the source, so reassigning a field on the source later does not
 * change the copy. The parcel order is user, pass, url, cookieStore, and the Parcel constructor
 * must read the fields back in that same order.
 */
package com.renvetro.everio_sync_v3.platform.http;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectInfo implements Parcelable {
	/**
	 * Android's Parcel machinery looks up this static CREATOR field to rebuild instances; it
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<ConnectInfo> CREATOR = new Parcelable.Creator<ConnectInfo>() {
		public ConnectInfo createFromParcel(Parcel in) {return new ConnectInfo(in);}
		public ConnectInfo[] newArray(int size) {return new ConnectInfo[size];}
	};
	
	public String user = null;
	public String pass = null;
	public String url = null;
	public ParcelableCookieStore cookieStore = null;
	
	public ConnectInfo() {
		return;
	}

	public ConnectInfo(ConnectInfo value) {
		if (null != value.user) {
			this.user = new String(value.user);
		}
		else {
			this.user = null;
		}
		if (null != value.pass) {
			this.pass = new String(value.pass);
		}
		else {
			this.pass = null;
		}
		if (null != value.url) {
			this.url = new String(value.url);
		}
		else {
			this.url = null;
		}
		if (null != value.cookieStore) {
			this.cookieStore = new ParcelableCookieStore(value.cookieStore);
		}
		else {
			this.cookieStore = null;
		}
	}
	
	/**
	 * A null Parcel gives an instance with all four fields null instead of throwing.
	 */
	public ConnectInfo(Parcel in) {
		if (null != in) {
			this.user = in.readString();
			this.pass = in.readString();
			this.url = in.readString();
			// The class loader of ParcelableCookieStore is passed so unparceling can resolve that
			// application class.
			this.cookieStore = in.readParcelable(ParcelableCookieStore.class.getClassLoader());
		}
		else {
			this.user = null;
			this.pass = null;
			this.url = null;
			this.cookieStore = null;
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.user);
		dest.writeString(this.pass);
		dest.writeString(this.url);
		// The cookie store is written last, with flags 0, to match the read order in the Parcel
		// constructor.
		dest.writeParcelable(cookieStore, 0);
		return;
	}

	@Override
	public String toString() {
		String str = this.getClass().getName() + 
				"[" + 
				"user=" + user + "," +
				"pass=" + pass + "," +
				"url=" + url + "," +
				"cookieStore=" + cookieStore + 
				"]";
		return str;
	}
}
