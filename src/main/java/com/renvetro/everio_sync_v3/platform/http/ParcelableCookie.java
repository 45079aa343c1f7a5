/*
 * Implements a cookie that holds its fields in plain members so cookies can pass through an
 * Android Parcel. A cookie can be built empty, from name, value, domain and path, from any Cookie,
 * or from a Parcel. writeToParcel and the Parcel constructor use the same field order: comment,
 * commentURL, domain, expiry date as a Serializable, name, path, value, version. Expiry checks and
 * persistence depend only on expiryDate.
 */
package com.renvetro.everio_sync_v3.platform.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * Parcelable対応のクッキー
 */
public class ParcelableCookie implements Cookie, Parcelable {
    private String comment = null;
    private String commentURL = null;
    private String domain = null;
    private Date expiryDate = null;
    private String name = null;
    private String path = null;
    private String value = null;
    private int version = 0;
    private boolean secure = false;

    /**
     * Parcelable化のための作成
     */
    public static final Parcelable.Creator<ParcelableCookie> CREATOR = new Parcelable.Creator<ParcelableCookie>() {
        @Override
        public ParcelableCookie createFromParcel(final Parcel in) {
            //Parcelから生成を実行
            return new ParcelableCookie(in);
        }

        @Override
        public ParcelableCookie[] newArray(final int size) {
            //配列を作成してあげる
            return new ParcelableCookie[size];
        }
    };

    public ParcelableCookie() {

    }

    /**
     * new String throws NullPointerException if any argument is null. Comment and expiry stay
     * null, so this cookie is never persistent and never expires.
     */
    public ParcelableCookie(final String name, final String value, final String domain, final String path) {
        this.domain = new String(domain);
        this.name = new String(name);
        this.path = new String(path);
        this.value = new String(value);
    }

    /**
     * A null cookie leaves every field at its default.
     */
    public ParcelableCookie(final Cookie cookie) {
        if (cookie != null) {
            this.comment = cookie.getComment();
            this.commentURL = cookie.getCommentURL();
            this.domain = cookie.getDomain();
            this.expiryDate = cookie.getExpiryDate();
            this.name = cookie.getName();
            this.path = cookie.getPath();
            this.value = cookie.getValue();
            this.version = cookie.getVersion();
            this.secure = cookie.isSecure();
        }

    }

    /**
     * Fields must be read in exactly the order writeToParcel wrote them, or values land in the
     * wrong members.
     */
    public ParcelableCookie(final Parcel parcel) {
        if (parcel != null) {
            this.comment = parcel.readString();
            this.commentURL = parcel.readString();
            this.domain = parcel.readString();
            // readSerializable yields null when a null expiry date was written.
            this.expiryDate = (Date) parcel.readSerializable();
            this.name = parcel.readString();
            this.path = parcel.readString();
            this.value = parcel.readString();
            this.version = parcel.readInt();
        }

    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // nullを入れることができる
        dest.writeString(this.comment);
        dest.writeString(this.commentURL);
        dest.writeString(this.domain);
        // Date is Serializable, which lets a null or non-null expiry go into the parcel as one
        // value.
        dest.writeSerializable(expiryDate);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.value);
        dest.writeInt(this.version);
    }

    public String getComment() {
        return this.comment;
    }

    public String getCommentURL() {
        return this.commentURL;
    }

    public String getDomain() {
        return this.domain;
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public int[] getPorts() {
        // A null port list puts no port restriction on the cookie.
        return null;
    }

    public String getValue() {
        return this.value;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isExpired(final Date date) {
        boolean ret = false;
        // A null date, or a cookie without an expiry date, is never expired. Otherwise expiry at
        // or before the given time counts, e.g. an expiry of 1000 ms is expired at date 1000.
        if (date != null) {
            if (this.expiryDate != null) {
                long expireDate = this.expiryDate.getTime();
                if (expireDate <= date.getTime()) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public boolean isPersistent() {
        boolean ret = false;
        // Only a cookie with an expiry date is persistent; one without it is a session cookie.
        if (this.expiryDate != null) {
            ret = true;
        }
        return ret;
    }

    public boolean isSecure() {
        return this.secure;
    }

    @Override
    public String toString() {
        //クラス名
        StringBuffer ret = new StringBuffer("");
        ret.append(getClass().getName());
        ret.append("[");
        ret.append("comment:");
        ret.append(this.comment);
        ret.append(",");
        ret.append("commentURL:");
        ret.append(this.commentURL);
        ret.append(",");
        ret.append("domain:");
        ret.append(this.domain);
        ret.append(",");
        ret.append("expiryDate:");
        ret.append(this.expiryDate);
        ret.append(",");
        ret.append("name:");
        ret.append(this.name);
        ret.append(",");
        ret.append("path:");
        ret.append(this.path);
        ret.append(",");
        ret.append("value:");
        ret.append(this.value);
        ret.append(",");
        ret.append("version:");
        ret.append(this.version);
        ret.append("]");
        return ret.toString();
    }
}
