/*
 * Defines the replay video table's column names and the single CREATE TABLE statement that
 * getOnCreateCmd() returns, with no index.
 */
package com.renvetro.everio_sync_v3.platform.database;

import android.provider.BaseColumns;

public class ReplayVideoTable implements BaseTable {

    public static final String TABLE_NAME = "replayvideotable";
    public interface Columns extends BaseColumns {
        public static final String VIDEO_ID       = "replayvideotable_video_id";
        public static final String DATETIME       = "replayvideotable_datetime";
        public static final String DATA           = "replayvideotable_data";
        public static final String DRAW_BLOB      = "replayvideotable_draw_blob";
    }

    /**
     * Returns the same constant as TABLE_NAME.
     */
    public String getTableName() {
        return ReplayVideoTable.TABLE_NAME;
    }

    /**
     * Six placeholders match six column names in order, _ID and _COUNT coming from BaseColumns.
     * DATA is declared INTEGER and DRAW_BLOB as BLOB.
     */
    public static final String CMD_CREATE_TABLE = String.format(
            "CREATE TABLE %s(" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
            "%s INTEGER,"              +
            "%s INTEGER,"              +
            "%s INTEGER,"              +
            "%s TEXT,"                 +
            "%s BLOB" +
            ");",
            ReplayVideoTable.TABLE_NAME,
            Columns._ID,
            Columns._COUNT,
            Columns.VIDEO_ID,
            Columns.DATETIME,
            Columns.DATA,
            Columns.DRAW_BLOB
    );


    @Override
    public String[] getOnCreateCmd() {
        return new String[] { CMD_CREATE_TABLE };
    }

}
