/*
 * Holds the SQL that creates the team table, with an auto-numbered id, a required name, and
 * optional colour and players text. It also seeds the table with two teams. getOnCreateCmd puts
 * the create statement first because both inserts need the table to exist.
 */
package com.renvetro.everio_sync_v3.platform.database;

import android.provider.BaseColumns;

public class TagTeamTable implements BaseTable {
	public static final String TABLE_NAME = "TeamTable";
	public interface Columns extends BaseColumns {
		public static final String NAME = "team_table_name";
		public static final String COLOR = "team_table_color";
		public static final String PLAYERS = "team_table_players";
	}

	public static final String CMD_CREATE_TABLE = String.format(
				"CREATE TABLE %s (" +
				"%s %s, " +
				"%s %s, " +
				"%s %s, " +
				"%s %s);",
				TABLE_NAME,
				Columns._ID,     "INTEGER PRIMARY KEY AUTOINCREMENT",
				Columns.NAME,    "TEXT NOT NULL",
				Columns.COLOR,   "TEXT",
				Columns.PLAYERS, "TEXT"
				);

	// the first two teams cannot be deleted (TagSettingTeamListActivity)
	public static final String CMD_INIT_RECORD_0 = String.format(
				"insert into %s ( %s, %s ) values ( '%s', '%s' );",
				TABLE_NAME, Columns.NAME, Columns.COLOR, "TEAM01", "red"
				);

	/**
	 * Second seed row. On a fresh table with AUTOINCREMENT, the two seeds get ids 1 and 2 in the
	 * order they are inserted.
	 */
	public static final String CMD_INIT_RECORD_1 = String.format(
				"insert into %s ( %s, %s ) values ( '%s', '%s' );",
				TABLE_NAME, Columns.NAME, Columns.COLOR, "TEAM02", "blue"
				);

	@Override
	public String[] getOnCreateCmd() {
		return new String[] {
				CMD_CREATE_TABLE,
				CMD_INIT_RECORD_0,
				CMD_INIT_RECORD_1
				};
	}
}
