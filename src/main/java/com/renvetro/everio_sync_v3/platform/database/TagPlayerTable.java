/*
 * Gives the player table's schema and four seed rows; getOnCreateCmd() lists the CREATE TABLE
 * first and the inserts after it, because the inserts need the table to exist.
 */
package com.renvetro.everio_sync_v3.platform.database;

import android.provider.BaseColumns;

public class TagPlayerTable implements BaseTable {
	public static final String TABLE_NAME = "PlayerTable";
	public interface Columns extends BaseColumns {
        public static final String NAME = "player_table_name";
	}

	/**
	 * NAME is NOT NULL, so any insert that gives no name value fails with a constraint error.
	 */
	public static final String CMD_CREATE_TABLE = String.format(
				"CREATE TABLE %s (" +
				"%s %s, " +
				"%s %s);",
				TABLE_NAME,
				Columns._ID,    "INTEGER PRIMARY KEY AUTOINCREMENT",
				Columns.NAME,   "TEXT NOT NULL"
				);

	/**
	 * In a freshly created table AUTOINCREMENT gives the seed rows _ID 1 through 4 in the order
	 * they run.
	 */
	public static final String CMD_INIT_RECORD_0 = String.format(
				"insert into %s ( %s ) values ( '%s' );",
				TABLE_NAME, Columns.NAME, "P01"
				);

	public static final String CMD_INIT_RECORD_1 = String.format(
				"insert into %s ( %s ) values ( '%s' );",
				TABLE_NAME, Columns.NAME, "P02"
				);

	public static final String CMD_INIT_RECORD_2 = String.format(
				"insert into %s ( %s ) values ( '%s' );",
				TABLE_NAME, Columns.NAME, "P03"
				);

	public static final String CMD_INIT_RECORD_3 = String.format(
				"insert into %s ( %s ) values ( '%s' );",
				TABLE_NAME, Columns.NAME, "P04"
				);
	/**
	 * Order matters: the table statement comes first, then the four inserts in _ID order.
	 */
	@Override
	public String[] getOnCreateCmd() {
		return new String[] {
				CMD_CREATE_TABLE,
				CMD_INIT_RECORD_0,
				CMD_INIT_RECORD_1,
				CMD_INIT_RECORD_2,
				CMD_INIT_RECORD_3
				};
	}
}
