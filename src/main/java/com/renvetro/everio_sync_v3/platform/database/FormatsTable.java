/*
 * Describes the formats table, which holds per-camera mode rows with a media total and last date,
 * and supplies its one CREATE TABLE statement to DatabaseOpenHelper.
 */
package com.renvetro.everio_sync_v3.platform.database;

import android.provider.BaseColumns;

/**
 * @file FormatsTable.java
 * @brief FormatsTable class definition
 */
public class FormatsTable implements BaseTable {
    /**
     * @brief テーブル名
     */
    public static final String TABLE_NAME = "FormatsTable";
    
    /**
     * @brief カラムの定義
     */
    public interface Columns extends BaseColumns {
        /**
         * Holds a CameraTable _id as a plain INTEGER, with no foreign key and no uniqueness on
         * camera and mode, so deleting a camera does not cascade and duplicate pairs can be
         * inserted.
         */
        public static final String CAMERA_ID = "format_table_camera_id";
        public static final String MODE   = "format_table_mode";
        /**
         * TOTAL and LAST_DATE are NULL after Database.insertFormat and are filled only by
         * updateFormatTotalInfo.
         */
        public static final String TOTAL  = "format_table_total";
        public static final String LAST_DATE = "format_table_last_date";
    }
    
    /**
     * @brief テーブル作成文
     */
    public static final String CMD_CREATE_TABLE = 
    		"CREATE TABLE " + TABLE_NAME + "(" +
    		Columns._ID              + " INTEGER PRIMARY KEY AUTOINCREMENT," +
    		Columns._COUNT           + " INTEGER," +
    		Columns.CAMERA_ID        + " INTEGER," +
    		Columns.MODE             + " TEXT," +
    		Columns.TOTAL            + " INTEGER," +
    		Columns.LAST_DATE        + " TEXT" +
    		");";
    
    /**
     * @brief テーブル作成のSQL文取得
     * @return 作成のSQL文
     */
    @Override
    public String[] getOnCreateCmd() {
        return new String[] { CMD_CREATE_TABLE };
    }
    
}
