/*
 * A CookieStore that keeps ParcelableCookie copies in a list so the whole store can pass through a
 * Parcel. Cookies taken from another store, or given to addCookie, are converted into copies.
 * addCookie first removes a stored cookie with the same identity and then adds the new one only if
 * it is not yet expired, so adding an expired cookie deletes the stored one. getCookies returns a
 * new list on each call.
 */
package com.renvetro.everio_sync_v3.platform.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieIdentityComparator;

/**
 * Parcelable対応のクッキーストアです。
 */
public class ParcelableCookieStore implements CookieStore, Parcelable {
    private ArrayList<ParcelableCookie> cookies = new ArrayList<ParcelableCookie>();			//クッキー一覧
    /**
     * Two cookies count as the same when this comparator returns 0 for their name, domain and
     * path, regardless of their values.
     */
    private Comparator<Cookie> cookieComparator = new CookieIdentityComparator();	//クッキー同一判定

    /**
     * Parcelable化のための作成
     */
    public static final Parcelable.Creator<ParcelableCookieStore> CREATOR = new Parcelable.Creator<ParcelableCookieStore>() {
        @Override
        public ParcelableCookieStore createFromParcel(final Parcel in) {
            //Parcelから生成を実行
            return new ParcelableCookieStore(in);
        }

        @Override
        public ParcelableCookieStore[] newArray(final int size) {
            //配列を作成してあげる
            return new ParcelableCookieStore[size];
        }
    };


    public ParcelableCookieStore() {

    }

    public ParcelableCookieStore(final Parcel parcel) {
        // Pairs with writeTypedList in writeToParcel; each element is rebuilt through
        // ParcelableCookie.CREATOR, and the list replaces the empty initial one.
        this.cookies = parcel.createTypedArrayList(ParcelableCookie.CREATOR);
    }

    public ParcelableCookieStore(final CookieStore cookieStore) {
        List<Cookie> cookies = null;
        // A null store, or one returning a null list, leaves this store empty.
        if (cookieStore != null) {
            cookies = cookieStore.getCookies();
        }
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // ParcelableCookieに変換して保持する
                this.cookies.add(new ParcelableCookie(cookie));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Listを渡す
        dest.writeTypedList(this.cookies);
    }

    public int size() {
        return this.cookies.size();
    }

    /**
     * クッキーを追加します。
     *
     * @param cookie クッキー
     */
    public void addCookie(final Cookie cookie) {
        if (cookie != null) {
            //オブジェクトに対する変換
            ParcelableCookie parcelableCookie = new ParcelableCookie(cookie);
            //一覧にあるとき、削除
            Iterator<ParcelableCookie> iterator = this.cookies.iterator();
            while (iterator.hasNext()) {
                // Only the first match is removed; since every add removes any match first, at
                // most one can exist.
                if (cookieComparator.compare(parcelableCookie, iterator.next()) == 0) {
                    iterator.remove();
                    break;
                }
            }

            // Expiry is checked on the cookie as passed in, against the current time.
            if (!cookie.isExpired(new Date())) {
                // 満了していないものだけ追加
                this.cookies.add(parcelableCookie);
            }
        }
    }

    /**
     * すべてのクッキーをクリアします。
     */
    public void clear() {
        this.cookies.clear();
    }

    /**
     * 満了したクッキーをクリアします。
     *
     * @param date 現在日付
     * @return 満了クッキーが1つでもあった場合は、正です。
     */
    public boolean clearExpired(final Date date) {
        boolean ret = false;

        // A null date removes nothing and returns false.
        if (date != null) {
            Iterator<ParcelableCookie> iterator = this.cookies.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                if (cookie.isExpired(date)) {
                    iterator.remove();
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public List<Cookie> getCookies() {
        List<Cookie> ret = null;
        // A copy of the list, so adding or removing entries in the result does not change the
        // store; the cookie objects themselves are shared.
        ret = new ArrayList<Cookie>(this.cookies);
        return ret;
    }

    @Override
    public String toString() {
        return this.cookies.toString();
    }
}
