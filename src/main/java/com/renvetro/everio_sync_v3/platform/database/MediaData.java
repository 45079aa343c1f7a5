/*
 * Holds one media entry's index, date-time text, duration, digest count and an optional thumbnail
 * bitmap decoded from raw bytes. set() fills every field at once and recycles any previous bitmap
 * before decoding a new one. The copy constructor and copy() share the same Bitmap instance with
 * their source, so recycling one copy leaves the others holding a recycled bitmap.
 */
package com.renvetro.everio_sync_v3.platform.database;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class MediaData {
    private static final String   TAG                      = "EVERIO MediaData";
    private static final boolean  D                        = false;

    private int                   index                    = 0;
    private int                   duration    = 0;
    private int                   digestCount       = 0;
    private String                dateTime                 = null;
    private Bitmap                bmp                      = null;
    private byte[]                thumbnailData;

    public MediaData() {
    }

    /**
     * Copies field by field, so bmp is the same object as in src; thumbnailData stays null in the
     * new object.
     */
    public MediaData( MediaData src) {
        index         = src.index;
        duration      = src.duration;
        digestCount         = src.digestCount;
        dateTime      = src.dateTime;
        bmp           = src.bmp;
    }

    public void recycle() {
        if ( null != bmp ) {
            bmp.recycle();
            bmp = null;
        }
    }

    /**
     * Unlike recycle(), this drops the bitmap reference without recycling it, so whoever still
     * holds that bitmap must release it.
     */
    public void reset() {
        index         = 0;
        duration      = 0;
        digestCount         = 0;
        dateTime      = null;
        bmp           = null;
    }

    public Bitmap getImageBitmap() {
        return bmp;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getDigestCount() {
        return digestCount;
    }

    public int getIndex() {
        return index;
    }

    /**
     * size is stored as the digest count. With bDecode false the old bitmap is still recycled and
     * bmp stays null; with bDecode true bmp is never null afterwards.
     */
    public void set( int index, String dateTime, int duration, int size, byte[] data, boolean bDecode ) {
        this.index         = index;
        this.duration      = duration;
        this.digestCount   = size;
        this.dateTime      = dateTime;
        thumbnailData      = data;

        if ( null != bmp ) {
            bmp.recycle();
            bmp = null;
        }
        if ( true == bDecode ) {
            if ( null != thumbnailData ) {
                bmp = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length);
            }
            // Fall back to a 1x1 black bitmap when decoding is not possible
            if ( null == bmp ) {
                bmp = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                canvas.drawRGB(0, 0, 0);
            }
        }
    }

    /**
     * A null array returns null and an empty array returns an empty array; a null element throws
     * NullPointerException inside the copy constructor.
     */
    public static MediaData[] copy( MediaData[] src ) {
        MediaData[] dst = null;

        if ( src != null ) {
            dst = new MediaData[src.length];

            for ( int i=0; i<dst.length; i++ ) {
                dst[i] = new MediaData( src[i] );
            }
        }

        return dst;
    }
}
