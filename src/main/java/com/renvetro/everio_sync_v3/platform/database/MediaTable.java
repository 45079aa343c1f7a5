/*
 * Defines the SQL schema for the media table: its column names, a CREATE TABLE statement and an
 * index on the media index column, which getOnCreateCmd() hands out in the order they must run.
 */
package com.renvetro.everio_sync_v3.platform.database;

import android.provider.BaseColumns;

public class MediaTable implements BaseTable {

	public static final String TABLE_NAME = "MediaTable";
	public static final String INDEX_NAME = "MediaIndex";
	public interface Columns extends BaseColumns {
		public static final String FORMAT_ID = "media_table_format_id";
		public static final String DATETIME  = "media_table_datetime";
		public static final String INDEX         = "media_table_index";
		public static final String DURATION  = "media_table_duration";
		public static final String DIGEST_COUNT   = "media_table_digest_count";
		public static final String THUMBNAIL_DATA = "media_table_thumbnail_data";
	}
	
	/**
	 * _ID and _COUNT come from BaseColumns. The eight %s placeholders take the eight column names
	 * in this exact order, so adding a column means adding both a placeholder and an argument at
	 * the same position.
	 */
	public static final String CMD_CREATE_TABLE = String.format(
            "CREATE TABLE %s(" +
            "%s INTEGER PRIMARY KEY AUTOINCREMENT," +
            "%s INTEGER,"              +
            "%s INTEGER,"              +
            "%s TEXT,"                 +
            "%s INTEGER,"              +
            "%s INTEGER,"              +
            "%s INTEGER,"              +
            "%s BLOB" +
            ");",
            TABLE_NAME,
            Columns._ID,
            Columns._COUNT,
            Columns.FORMAT_ID,
            Columns.DATETIME,
            Columns.INDEX,
            Columns.DURATION,
            Columns.DIGEST_COUNT,
            Columns.THUMBNAIL_DATA
    );

    /**
     * Indexes the media index column so lookups by that value need no full table scan.
     */
    public static final String CMD_CREATE_INDEX = String.format(
            "CREATE INDEX %s ON %s(%s);",
            INDEX_NAME, TABLE_NAME, Columns.INDEX
    );

    /**
     * The index statement must run after the table one, since CREATE INDEX fails on a table that
     * does not exist yet.
     */
    @Override
	public String[] getOnCreateCmd() {
		return new String[] { CMD_CREATE_TABLE, CMD_CREATE_INDEX };
	}

}
