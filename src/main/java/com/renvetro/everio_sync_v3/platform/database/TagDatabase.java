/*
 * Stores teams and players in an SQLite database file named by DB_NAME and maps rows to the nested
 * Team and Player classes. Every public operation follows the same cycle: it asks mHelper for a
 * readable or writable database, runs one insert, update, delete or query, then closes the
 * database and helper in finally and resets mDb and mCursor to null, so no connection stays open
 * between calls. SQLiteException is rewrapped as IOException, the only checked failure callers
 * see. Teams keep their players as one newline-separated string converted by
 * Team.setPlayersArray() and getPlayersArray().
 */
package com.renvetro.everio_sync_v3.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TagDatabase {
	private static final String TAG = "EVERIO TagDatabase";
	private static final boolean D = false;

	/**
	 * Mirrors one TeamTable row; teamId holds the row's _id and stays -1 for an object not read
	 * from the database. gid is never filled from a cursor nor written to ContentValues, so it
	 * lives only in memory and through copy().
	 */
	public static class Team {
		public int     gid     = -1;
		public int     teamId  = -1;
        public String    name = null;
        public String   color = null;
        public String players = null;

        public Team() {
        }
		/**
		 * Reads by column name, so the cursor must include _id and the three team_table columns;
		 * getColumnIndex returns -1 for a missing column and the following get call then fails. A
		 * null cursor leaves every default in place.
		 */
		public Team( Cursor cursor ) {
			this();
			if ( cursor != null ) {
				teamId    = cursor.getInt   (cursor.getColumnIndex("_id"));
				name      = cursor.getString(cursor.getColumnIndex("team_table_name"));
		        color     = cursor.getString(cursor.getColumnIndex("team_table_color"));
				players   = cursor.getString(cursor.getColumnIndex("team_table_players"));
			}
		}

		/**
		 * Newlines in players become commas for one-line logging, e.g. "A\nB\n" prints as "A,B,".
		 */
		@Override
        public String toString() {
            return String.format(
                "gid=%d teamId=%d name=%s color=%s players=%s",
                gid, teamId, name, color, (players == null ? "null" : players.replace("\n", ","))
            );
		}

		/**
		 * A null name is left out rather than set to NULL, so an update keeps the stored name.
		 * Color and players are always written, with explicit NULLs when absent, so an update
		 * clears them. _id is never put, so insert assigns it and update reaches a row only
		 * through its where clause.
		 */
		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();

			if ( name != null ) {
				values.put("team_table_name", name);
			}
			if ( color == null ) {
				values.putNull("team_table_color");
			} else {
				values.put("team_table_color", color);
			}
			if ( players == null ) {
				values.putNull("team_table_players");
			}
			else {
				values.put("team_table_players", players);
			}

			return values;
		}

        /**
         * teamId is copied, so the copy updates or deletes the same row as the original.
         */
        public Team copy() {
            Team dst = new Team();

            dst.gid      = gid;
            dst.teamId   = teamId;

            if ( name != null ) {
                dst.name = new String(name);
            } else {
                dst.name = null;
            }

            if ( color != null ) {
                dst.color = new String(color);
            } else {
                dst.color = null;
            }

            if ( players != null ) {
                dst.players = new String(players);
            }

            return dst;
        }

		// Players are stored as one newline-separated string
		public void setPlayersArray( String[] playersArray ) {
			// Every entry, including the last, is followed by "\n" and a null entry becomes an
			// empty line: {"A", null, "B"} gives "A\n\nB\n". An empty array gives "", which
			// getPlayersArray() reports as null.
			if ( playersArray != null ) {
				StringBuilder builder = new StringBuilder();
				for ( int i=0; i<playersArray.length; i++ ) {
					if ( playersArray[i] != null ) {
						builder.append( playersArray[i] );
					}
					builder.append( "\n" );
				}
				players = builder.toString();
			} else {
				players = null;
			}
		}

		/**
		 * String.split drops trailing empty strings, so "A\n\nB\n" returns {"A", "", "B"}, while
		 * {"A", null}, stored as "A\n\n", comes back as {"A"}: interior empty entries survive,
		 * trailing ones do not.
		 */
		public String[] getPlayersArray() {
			if ( players != null && !players.equals("") ) {
				return players.split( "\n" );
			} else {
				return null;
			}
		}
	}

	/**
	 * Mirrors one PlayerTable row; playerId is its _ID and stays -1 until read from the database.
	 */
	public static class Player {
		public int     playerId = -1;
        public String      name = null;

        public Player() {
        }

        /**
         * Columns are looked up through TagPlayerTable constants, so the cursor must include _ID
         * and NAME.
         */
        public Player( Cursor cursor ) {
			this();
			if ( cursor != null ) {
                playerId  = cursor.getInt   (cursor.getColumnIndex(TagPlayerTable.Columns._ID));
                name      = cursor.getString(cursor.getColumnIndex(TagPlayerTable.Columns.NAME));
			}
		}

        /**
         * A null name is omitted; because NAME is NOT NULL, inserting such a player makes
         * insertOrThrow fail with a constraint error, which insertPlayer reports as IOException.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();

            if ( name != null ) {
                values.put(TagPlayerTable.Columns.NAME, name);
            }

            return values;
        }

        public Player copy() {
            Player dst = new Player();

            if ( name != null ) {
                dst.name = new String(name);
            } else {
                dst.name = null;
            }

            dst.playerId   = playerId;

            return dst;
        }
	}

	public static final String DB_NAME = "teamsDB";

    /**
     * Set only for the length of one call and nulled in every catch and finally block; all methods
     * of the instance share these two fields.
     */
    private final DatabaseOpenHelper mHelper;
    private SQLiteDatabase           mDb;
    private Cursor                   mCursor;

    /**
     * getDatabasePath resolves DB_NAME to a full path in the app's database directory. Only the
     * helper is built here; nothing is opened until a method runs.
     */
    public TagDatabase(Context context) {
        File db = context.getDatabasePath(DB_NAME);
        mHelper = new DatabaseOpenHelper(context, db.toString());
        mDb     = null;
        mCursor = null;
    }

    /**
     * A null team is ignored. insertOrThrow raises an exception instead of returning -1 on
     * failure, and as an SQLiteException it is rethrown as IOException carrying e.toString(). The
     * catch releases resources before throwing and finally runs again afterwards; mDb is already
     * null then, so only mHelper.close() repeats.
     */
    public void insertTeam( Team team ) throws IOException {
        if ( team != null ) {
            try {
                mDb = mHelper.getWritableDatabase();
                if (mDb != null) {
                    mDb.insertOrThrow("TeamTable", null, team.toContentValues());
                }
            }
            catch (SQLiteException e) {
                if (mDb != null) mDb.close();
                mHelper.close();
                mDb = null;
                throw new IOException(e.toString());
            }
            finally {
                if (mDb != null) mDb.close();
                mHelper.close();
                mDb = null;
            }
        }
    }

    //---------------------------------------------------------------------
    // チーム更新メソッド.
    //---------------------------------------------------------------------
    public void updateTeam( Team team ) throws IOException {
        // The row is chosen by "_id = " plus teamId, e.g. teamId 7 gives "_id = 7". The
        // affected-row count is not checked, so a teamId matching no row, such as the default -1,
        // updates nothing and raises nothing.
        if ( team != null ) {
            try {
                String query = "_id" + " = " + team.teamId;
                mDb = mHelper.getWritableDatabase();
                if ( mDb != null ) {
                    mDb.update( "TeamTable", team.toContentValues(), query, null );
                }
            }
            catch(SQLiteException e){
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb = null;
                throw new IOException( e.toString() );
            }
            finally{
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb = null;
            }
        }
    }

    //---------------------------------------------------------------------
    // チーム削除メソッド.
    //---------------------------------------------------------------------
    public void deleteTeam( Team team ) throws IOException {
        // Uses the same id match as updateTeam; deleting an id that no longer exists removes
        // nothing and raises nothing.
        if ( team != null ) {
            try {
                String query = "_id" + " = " + team.teamId;
                mDb = mHelper.getWritableDatabase();
                if ( mDb != null ) {
                    mDb.delete( "TeamTable", query, null );
                }
            }
            catch(SQLiteException e){
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb = null;
                throw new IOException( e.toString() );
            }
            finally{
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb = null;
            }
        }
    }

    //---------------------------------------------------------------------
    // チーム取得(チーム名で検索メソッド).
    //---------------------------------------------------------------------
    public Team getTeam(String name) throws IOException {
    	// The name is embedded as an SQL literal through quote(), so O'Neil becomes 'O''Neil'.
    	// With several rows of one name, ordering by _id returns the lowest id. A null name
    	// returns null without opening the database, and no match also returns null.
    	Team team = null;
        if ( name != null ) {
            try {
                String query = "team_table_name" + " = " + quote( name );
                mDb = mHelper.getReadableDatabase();
                if ( mDb != null ) {
                    mCursor = mDb.query( "TeamTable", null, query, null, null, null, "_id" );
                    if ( mCursor != null ) {
                    	if ( mCursor.moveToFirst() ) {
                    		team = new Team( mCursor );
                    	}
                    	// The Team has already copied its values, so the cursor can be closed
                    	// before finally closes the database.
                    	mCursor.close();
                    }
                }
            }
            catch(SQLiteException e){
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb     = null;
                mCursor = null;
                throw new IOException( e.toString() );
            }
            finally{
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb     = null;
                mCursor = null;
            }
        }

        return team;
    }

    //---------------------------------------------------------------------
    // チーム取得(チームIDで検索メソッド).
    //---------------------------------------------------------------------
    public Team getTeam(int teamId) throws IOException {
    	// Returns null when no row has this id; there is no argument guard, so the database is
    	// always opened.
    	Team team = null;
        try {
            String query = "_id" + " = " + teamId;
            mDb = mHelper.getReadableDatabase();
            if ( mDb != null ) {
                mCursor = mDb.query( "TeamTable", null, query, null, null, null, "_id" );
                if ( mCursor != null ) {
                	if ( mCursor.moveToFirst() ) {
                		team = new Team( mCursor );
                	}
                	mCursor.close();
                }
            }
        }
        catch(SQLiteException e){
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb     = null;
            mCursor = null;
            throw new IOException( e.toString() );
        }
        finally{
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb     = null;
            mCursor = null;
        }

        return team;
    }

    //---------------------------------------------------------------------
    // チーム取得全件メソッド.
    //---------------------------------------------------------------------
    public ArrayList<Team> getTeams() throws IOException {
    	// Returns null, not an empty list, when the table has no rows, so callers must check for
    	// null. Rows come in ascending _id order.
    	ArrayList<Team> teamsArray = null;
        try {
            mDb = mHelper.getReadableDatabase();
            if ( mDb != null ) {
                mCursor = mDb.query( "TeamTable", null, null, null, null, null, "_id" );
                if ( mCursor != null ) {
                	// moveToFirst returns false on an empty result, which skips creating the list.
                	if ( mCursor.moveToFirst() ) {
                		teamsArray = new ArrayList<Team>();
                		do {
                			teamsArray.add( new Team(mCursor) );
                		} while ( mCursor.moveToNext() );
                	}
                	mCursor.close();
                }
            }
        }
        catch(SQLiteException e){
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb     = null;
            mCursor = null;
            throw new IOException( e.toString() );
        }
        finally{
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb     = null;
            mCursor = null;
        }

        return teamsArray;
    }

    //---------------------------------------------------------------------
    // チーム名全件取得メソッド.
    //---------------------------------------------------------------------
    public String[] getTeamNames() throws IOException {
    	// Selects only the name column and yields one entry per row in _id order; an entry is null
    	// where the stored name is NULL, and the whole array is null when there are no rows.
    	String[] namesArray = null;
        try {
            mDb = mHelper.getReadableDatabase();
            if ( mDb != null ) {
                mCursor = mDb.query( "TeamTable", new String[]{"team_table_name"}, null, null, null, null, "_id" );
                if ( mCursor != null ) {
                	if ( mCursor.moveToFirst() ) {
                		ArrayList<String> namesList = new ArrayList<String>();
                		do {
                			namesList.add( mCursor.getString( mCursor.getColumnIndex("team_table_name") ) );
                		} while ( mCursor.moveToNext() );
                		namesArray = namesList.toArray( new String[0] );
                	}
                	mCursor.close();
                }
            }
        }
        catch(SQLiteException e){
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb = null;
            mCursor = null;
            throw new IOException( e.toString() );
        }
        finally{
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb= null;
            mCursor = null;
        }

        return namesArray;
    }


    //---------------------------------------------------------------------
    // 選手登録メソッド.
    //---------------------------------------------------------------------
    public void insertPlayer( Player player ) throws IOException {
        // The database assigns a fresh _ID, but the argument's playerId is neither sent nor
        // updated, so the caller must read the player back, e.g. with getPlayer(name), to learn
        // it.
        if ( player != null ) {
            try {
                mDb = mHelper.getWritableDatabase();
                if ( mDb != null ) {
                    mDb.insertOrThrow( TagPlayerTable.TABLE_NAME, null, player.toContentValues() );
                }
            }
            catch(SQLiteException e){
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb = null;
                throw new IOException( e.toString() );
            }
            finally{
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb = null;
            }
        }
    }

    //---------------------------------------------------------------------
    // 選手更新メソッド.
    //---------------------------------------------------------------------
    public void updatePlayer( Player player ) throws IOException {
        // Matches on playerId exactly as updateTeam matches teamId, so a playerId of -1 changes
        // nothing. toContentValues omits a null name, and an empty ContentValues makes
        // SQLiteDatabase.update throw IllegalArgumentException, which is not an SQLiteException
        // and passes the catch unchanged.
        if ( player != null ) {
            try {
                String query = TagPlayerTable.Columns._ID + " = " + player.playerId;
                mDb = mHelper.getWritableDatabase();
                if ( mDb != null ) {
                    mDb.update( TagPlayerTable.TABLE_NAME, player.toContentValues(), query, null );
                }
            }
            catch(SQLiteException e){
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb = null;
                throw new IOException( e.toString() );
            }
            finally{
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb = null;
            }
        }
    }

    //---------------------------------------------------------------------
    // 選手削除メソッド.
    //---------------------------------------------------------------------
    public void deletePlayer( Player Player ) throws IOException {
        // Deletes by playerId only; the name plays no part.
        if ( Player != null ) {
            try {
                String query = TagPlayerTable.Columns._ID + " = " + Player.playerId;
                mDb = mHelper.getWritableDatabase();
                if ( mDb != null ) {
                    mDb.delete( TagPlayerTable.TABLE_NAME, query, null );
                }
            }
            catch(SQLiteException e){
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb = null;
                throw new IOException( e.toString() );
            }
            finally{
                if ( mDb != null ) mDb.close();
                mHelper.close();
                mDb = null;
            }
        }
    }

    //---------------------------------------------------------------------
    // 選手取得(選手名で検索メソッド).
    //---------------------------------------------------------------------
    public Player getPlayer(String name ) throws IOException {
    	// The null check sits inside the try, so a null name still runs the finally cleanup on a
    	// database that was never opened, and the method returns null. The first match is taken by
    	// ascending _ID.
    	Player Player = null;
        try {
            if ( name != null ) {
                String query = TagPlayerTable.Columns.NAME + " = " + quote( name );
                mDb = mHelper.getReadableDatabase();
                if ( mDb != null ) {
                    mCursor = mDb.query( TagPlayerTable.TABLE_NAME, null, query, null, null, null, TagPlayerTable.Columns._ID );
                    if ( mCursor != null ) {
                    	if ( mCursor.moveToFirst() ) {
                    		Player = new Player( mCursor );
                    	}
                    	mCursor.close();
                    }
                }
            }
        }
        catch(SQLiteException e){
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb     = null;
            mCursor = null;
            throw new IOException( e.toString() );
        }
        finally{
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb     = null;
            mCursor = null;
        }

        return Player;
    }

    //---------------------------------------------------------------------
    // 選手取得全件メソッド.
    //---------------------------------------------------------------------
    public ArrayList<Player> getPlayers() throws IOException {
    	// Returns null when the table is empty; on a new database the four seed rows come first
    	// because ordering is by _ID.
    	ArrayList<Player> PlayersArray = null;
        try {
            mDb = mHelper.getReadableDatabase();
            if ( mDb != null ) {
                mCursor = mDb.query( TagPlayerTable.TABLE_NAME, null, null, null, null, null, TagPlayerTable.Columns._ID );
                if ( mCursor != null ) {
                	if ( mCursor.moveToFirst() ) {
                		PlayersArray = new ArrayList<Player>();
                		do {
                			PlayersArray.add( new Player(mCursor) );
                		} while ( mCursor.moveToNext() );
                	}
                	mCursor.close();
                }
            }
        }
        catch(SQLiteException e){
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb     = null;
            mCursor = null;
            throw new IOException( e.toString() );
        }
        finally{
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb     = null;
            mCursor = null;
        }

        return PlayersArray;
    }

    //---------------------------------------------------------------------
    // 選手名全件取得メソッド.
    //---------------------------------------------------------------------
    public String[] getPlayerNames() throws IOException {
    	// Only the NAME column is selected and it is NOT NULL, so entries are never null; the
    	// array itself is null when no rows exist.
    	String[] namesArray = null;
        try {
            mDb = mHelper.getReadableDatabase();
            if ( mDb != null ) {
                mCursor = mDb.query( TagPlayerTable.TABLE_NAME, new String[]{TagPlayerTable.Columns.NAME}, null, null, null, null, TagPlayerTable.Columns._ID );
                if ( mCursor != null ) {
                	if ( mCursor.moveToFirst() ) {
                		ArrayList<String> namesList = new ArrayList<String>();
                		do {
                			namesList.add( mCursor.getString( mCursor.getColumnIndex(TagPlayerTable.Columns.NAME) ) );
                		} while ( mCursor.moveToNext() );
                		namesArray = namesList.toArray( new String[0] );
                	}
                	mCursor.close();
                }
            }
        }
        catch(SQLiteException e){
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb = null;
            mCursor = null;
            throw new IOException( e.toString() );
        }
        finally{
            if ( mDb != null ) mDb.close();
            mHelper.close();
            mDb= null;
            mCursor = null;
        }

        return namesArray;
    }
    
    //---------------------------------------------------------------------
    // シングルクォートをペア付けするメソッド.
    //---------------------------------------------------------------------
    private String quote(String s) {
        // Doubles each single quote and wraps the result in single quotes, the SQL form of a
        // string literal: ab'c becomes 'ab''c'. A null argument throws NullPointerException, so
        // callers check for null first.
        return "'" + s.replace("'", "''") + "'";
    }
}
