/*
 * Describes the camera table, giving its name, its columns and the one CREATE TABLE statement that
 * DatabaseOpenHelper runs when the database is first built.
 */
package com.renvetro.everio_sync_v3.platform.database;

import android.provider.BaseColumns;

/**
 * @file CameraTable.java
 * @brief CameraTable class definition
 */
public class CameraTable implements BaseTable {
    /**
     * @brief テーブル名
     */
    public static final String TABLE_NAME = "CameraTable";
    
    /**
     * @brief カラムの定義
     */
    public interface Columns extends BaseColumns {
        /**
         * Declared UNIQUE, so SQLite rejects a second camera with the same name, and
         * Database.insertCamera then returns the existing row's id.
         */
        public static final String NAME = "camera_table_name";
    }
    
    /**
     * @brief テーブル作成文
     */
    public static final String CMD_CREATE_TABLE = 
    		"CREATE TABLE " + TABLE_NAME + "(" +
    		Columns._ID              + " INTEGER PRIMARY KEY AUTOINCREMENT," +
    		Columns._COUNT           + " INTEGER," +
    		Columns.NAME             + " TEXT UNIQUE" +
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
