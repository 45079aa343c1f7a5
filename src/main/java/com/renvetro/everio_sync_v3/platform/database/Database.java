/*
 * Wraps one SQLite file holding camera, format and media tables, with one synchronized method for
 * each lookup, insert, update or delete. Each call opens the database through openHelper and runs
 * its statement; inserts add a follow-up query to read back the row id. It then closes the cursor,
 * the database and the helper, and the finally block clears the shared fields. Because
 * sqliteDatabase, cursor and contentValues are instance fields reused by every method,
 * synchronized keeps two calls on one instance from interleaving. SQLiteException is rethrown as
 * IOException, and lookups report a missing row as -1 or null.
 */
package com.renvetro.everio_sync_v3.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import com.renvetro.everio_sync_v3.platform.storage.ExternalStorage;

import java.io.File;
import java.io.IOException;

/**
 * @file Database.java
 * @brief Database class definition
 */
public class Database {
    private static final String TAG = "EVERIO Database";
    private static final boolean D = false;
    
    /**
     * Relative directory passed to ExternalStorage.getFile together with DB_NAME on API levels
     * above 7; the resulting file's path becomes the database path.
     */
    private static final String DIR = "Android/data/com.renvetro.everio_sync_v3/cache/";
    /**
     * Serves as the file name inside DIR on newer platforms, and as the plain database name on
     * older ones, where SQLiteOpenHelper places it in the app's own database directory.
     */
    public  static final String DB_NAME = "mediaDB";
    
    /**
     * These fields hold the open handle and result set only while one synchronized method runs;
     * each method resets them to null in finally, so nothing carries over between calls.
     */
    private SQLiteDatabase           sqliteDatabase;
    private Cursor                   cursor;
    /**
     * The helper is not kept open; each method closes it in finally, which releases the database
     * even when a statement throws.
     */
    private final DatabaseOpenHelper openHelper;
    /**
     * A single buffer reused for insert and update values; writers clear it before filling it and
     * again in finally, so keys left from an earlier call never reach the next statement.
     */
    private final ContentValues      contentValues;
    
    /**
     * @brief コンストラクタ
     * @param context アプリケーションのコンテキスト
     * @throws IOException DB生成エラー
     */
    public Database(final Context context) throws IOException {
    	// No database is opened here; opening happens lazily inside each method. A null file from
    	// ExternalStorage.getFile aborts construction with IOException, so a constructed instance
    	// always has a helper bound to a non-null path.
    	if (Build.VERSION.SDK_INT > 7) {
    	    // Android 2.2 or later
			File file = ExternalStorage.getFile(DIR, DB_NAME);
    		if (null == file ) {
    			throw new IOException("file open error");
    		}
    		contentValues    = new ContentValues();
    		// file.toString() gives the full path, which SQLiteOpenHelper opens directly as the
    		// database file.
    		openHelper       = new DatabaseOpenHelper(context, file.toString());
    		sqliteDatabase   = null;
    		cursor           = null;
    	} else {
    		// Android 2.2未満
    	    contentValues    = new ContentValues();
    	    openHelper       = new DatabaseOpenHelper(context, DB_NAME);
    		sqliteDatabase   = null;
    		cursor           = null;
    	}
    }
    
    /**
     * @brief メディア情報の取得
     * @param id    DB index
     * @param range 経過時間を有するか
     * @param data  メディア情報
     * @throws IOException DBアクセスエラー
     */
    public synchronized void getMediaData(final int id, final boolean range, final MediaData data)
            throws IOException {
        // Fills the caller's MediaData from the row whose _id equals id; when no such row exists,
        // data is left untouched and no error is raised.
        try {
            // On first use getReadableDatabase may create the file and run
            // DatabaseOpenHelper.onCreate, so even a read can build the schema.
            sqliteDatabase = openHelper.getReadableDatabase();
            if (null != sqliteDatabase) {
                // Selection arguments must be strings, so the int id is converted with
                // String.valueOf.
                cursor = sqliteDatabase.query("MediaTable",
                        new String[] {
                        "media_table_index",
                        "media_table_duration",
                        "media_table_datetime",
                        "media_table_digest_count",
                        "media_table_thumbnail_data"
                        },
                        "_id = ?",
                        new String[] { String.valueOf(id) },
                        null,
                        null,
                        null,
                        String.valueOf(1));  // limit by 1
    
                if (null != cursor) {
                    // The limit of 1 caps the count at one, so this check only separates found
                    // from not found.
                    if (1 == cursor.getCount()) {
                        cursor.moveToFirst();
                        final String time = cursor.getString(cursor.getColumnIndex("media_table_datetime"));
                        // Columns are looked up by name, so their order in the projection above
                        // does not matter.
                        data.set(
                                cursor.getInt(cursor.getColumnIndex("media_table_index")),
                                time,
                                cursor.getInt(cursor.getColumnIndex("media_table_duration")),
                                cursor.getInt(cursor.getColumnIndex("media_table_digest_count")),
                                cursor.getBlob(cursor.getColumnIndex("media_table_thumbnail_data")),
                                true);
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            // Only the exception text is carried over; the original SQLiteException is not
            // attached as the cause.
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
            cursor           = null;
        }
    }

    /**
     * @brief CameraIdの取得
     * @param cameraName CameraName
     * @return _id
     * <pre>
     * -1は取得失敗
     * </pre>
     * @throws IOException DBアクセスエラー
     */
    public synchronized int getCameraId(final String cameraName) throws IOException {
        // NAME is UNIQUE in CameraTable, so at most one row can match; -1 means no camera of that
        // name is stored.
        int id = -1;
        try {
            sqliteDatabase = openHelper.getReadableDatabase();
            if (null != sqliteDatabase) {
                cursor = sqliteDatabase.query(CameraTable.TABLE_NAME,
                        new String[] { CameraTable.Columns._ID },
                        CameraTable.Columns.NAME  + " = ?",
                        new String[] { cameraName },
                        null,
                        null,
                        null,
                        String.valueOf(1));  // limit by 1

                if (null != cursor) {
                    if (1 == cursor.getCount()) {
                        cursor.moveToFirst();
                        id = cursor.getInt(cursor.getColumnIndex(CameraTable.Columns._ID));
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return id;
    }
    
    /**
     * @brief Camera情報の登録
     * @param modelName CameraName
     * @return _id
     * <pre>
     * -1は登録失敗
     * </pre>
     * @throws IOException DBアクセスエラー
     */
    public synchronized int insertCamera(final String modelName) throws IOException {
        // Returns the _id for modelName whether or not the insert succeeds. SQLiteDatabase.insert
        // returns -1 instead of throwing on a constraint error, so a name already present leaves
        // the table unchanged and the query below finds the existing row. For example, calling
        // this twice with the same name yields the same id both times.
        int id = -1;
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                contentValues.clear();
                contentValues.put(CameraTable.Columns.NAME, modelName);
                sqliteDatabase.insert(CameraTable.TABLE_NAME, null, contentValues);
                // The id is read back by name instead of taken from insert's return value, which
                // lets the duplicate case above still return a valid id.
                cursor = sqliteDatabase.query(CameraTable.TABLE_NAME,
                        new String[] { CameraTable.Columns._ID },
                        CameraTable.Columns.NAME  + " = ?",
                        new String[] { modelName },
                        null,
                        null,
                        null,
                        String.valueOf(1));  // limit by 1
                
                if (null != cursor) {
                    if (1 == cursor.getCount()) {
                        cursor.moveToFirst();
                        id = cursor.getInt(cursor.getColumnIndex(CameraTable.Columns._ID));
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            // The buffer is also cleared in finally, so an exception during the insert leaves no
            // stale values in it.
            contentValues.clear();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return id;
    }

    /**
     * @brief Camera情報の削除
     * @param cameraId CameraID
     * @throws IOException DBアクセスエラー
     */
    public synchronized void deleteCamera(final int cameraId) throws IOException {
        // Removes only the CameraTable row; formats holding this camera id stay until
        // deleteFormatFromCamera removes them, since no foreign keys link the tables. An absent id
        // deletes nothing and raises no error.
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                sqliteDatabase.delete(CameraTable.TABLE_NAME,
                        CameraTable.Columns._ID + " = ?",
                        new String[] { String.valueOf(cameraId) });
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
        }
    }
    
    /**
     * @brief format modeの一覧取得
     * @param formatId formatID
     * @return formats mode
     * @throws IOException DBアクセスエラー
     */
    public synchronized String[] getFormatNames(final int formatId) throws IOException {
        // Matches on the primary key _ID, so the cursor holds zero or one row: the result is null
        // when none matches, otherwise a one-element array with that row's MODE.
        String[] formats = null;
        try {
            sqliteDatabase = openHelper.getReadableDatabase();
            if (null != sqliteDatabase) {
                cursor = sqliteDatabase.query(FormatsTable.TABLE_NAME,
                        new String[] { FormatsTable.Columns.MODE },
                        FormatsTable.Columns._ID + " = ?",
                        new String[] { String.valueOf(formatId) },
                        null,
                        null,
                        null);

                if (null != cursor) {
                    // A count of 0 leaves formats null, and the method then returns null.
                    int count = cursor.getCount();
    
                    // formatの作成と初期化
                    if (0 < count) {
                        formats = new String[count];
                        for (String str : formats) { str = null; }
                    }
                    
                    // 内容の読み込み
                    if (null != formats) {
                        cursor.moveToFirst();
                        for (int i = 0;i < count; ++i) {
                            formats[i] = cursor.getString(cursor.getColumnIndex(FormatsTable.Columns.MODE));
                            // Stops early if the cursor runs out before count rows are read,
                            // leaving any remaining slots null.
                            if (!cursor.moveToNext()) break;
                        }
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return formats;
    }

    /**
     * @brief FormatsIdの取得
     * @param cameraId CameraID
     * @param mode Modeの文字列
     * @return _id
     * <pre>
     * -1は取得失敗
     * </pre>
     * @throws IOException DBアクセスエラー
     */
    public synchronized int getFormatId(final int cameraId, final String mode) throws IOException {
        // Looks up a format by the pair of camera id and mode text; -1 when no row has both
        // values.
        int id = -1;
        try {
            sqliteDatabase = openHelper.getReadableDatabase();
            if (null != sqliteDatabase) {
                cursor = sqliteDatabase.query(FormatsTable.TABLE_NAME,
                        new String[] { FormatsTable.Columns._ID },
                        FormatsTable.Columns.CAMERA_ID + " = ? AND " + FormatsTable.Columns.MODE + " = ?",
                        new String[] { String.valueOf(cameraId), mode },
                        null,
                        null,
                        null,
                        String.valueOf(1));  // limit by 1

                if (1 == cursor.getCount()) {
                    cursor.moveToFirst();
                    id = cursor.getInt(cursor.getColumnIndex(FormatsTable.Columns._ID));
                }
                cursor.close();
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return id;
    }
 
    /**
     * @brief Formats情報の登録
     * @param cameraId CameraID
     * @param modeName Mode名
     * @return _id
     * <pre>
     * -1は登録失敗
     * </pre>
     * @throws IOException DBアクセスエラー
     */
    public synchronized int insertFormat(final int cameraId, final String modeName) throws IOException {
        // Inserts a row for the camera and mode, then reads an _id back by the same pair.
        // FormatsTable puts no uniqueness constraint on that pair, so calling this twice with the
        // same values adds a second row. The limited query then returns whichever matching row
        // SQLite yields first.
        int id = -1;
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                contentValues.clear();
                // TOTAL and LAST_DATE are not set here and stay NULL until updateFormatTotalInfo
                // writes them.
                contentValues.put(FormatsTable.Columns.CAMERA_ID,  cameraId);
                contentValues.put(FormatsTable.Columns.MODE,       modeName);
                sqliteDatabase.insert(FormatsTable.TABLE_NAME, null, contentValues);
                cursor = sqliteDatabase.query(FormatsTable.TABLE_NAME,
                        new String[] { FormatsTable.Columns._ID },
                        FormatsTable.Columns.CAMERA_ID + " = ? AND " + FormatsTable.Columns.MODE + " = ?",
                        new String[] { String.valueOf(cameraId), modeName },
                        null,
                        null,
                        null,
                        String.valueOf(1));
                
                if (null != cursor) {
                    if (1 == cursor.getCount()) {
                        cursor.moveToFirst();
                        id = cursor.getInt(cursor.getColumnIndex(FormatsTable.Columns._ID));
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            contentValues.clear();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return id;
    }

    /**
     * @brief Formats数と最終更新日の登録
     * @param formatId _id
     * @param total Mediaファイル数
     * @param lastDate 最終Mediaの更新日
     * @throws IOException DBアクセスエラー
     */
    public synchronized void updateFormatTotalInfo(final int formatId, final int total, final String lastDate) throws IOException {
        // Overwrites both TOTAL and LAST_DATE on the row with _id formatId; an absent id updates
        // zero rows without error, and a null lastDate stores SQL NULL.
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                contentValues.clear();
                contentValues.put(FormatsTable.Columns.TOTAL,     total);
                contentValues.put(FormatsTable.Columns.LAST_DATE, lastDate);
                sqliteDatabase.update(FormatsTable.TABLE_NAME, contentValues,
                        FormatsTable.Columns._ID + " = ?",
                        new String[] { String.valueOf(formatId) });
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            contentValues.clear();
            sqliteDatabase   = null;
        }
    }

    /**
     * @brief Formatの最終更新日の取得
     * @param formatId Format Id
     * @return 最終更新日
     * <pre>
     * nullは取得失敗
     * </pre>
     * @throws IOException DBアクセスエラー
     */
    public synchronized String getFormatLastDate(final int formatId) throws IOException {
        // Returns the LAST_DATE text stored by updateFormatTotalInfo, or null when no row has that
        // _id.
        String result = null;
        try {
            sqliteDatabase = openHelper.getReadableDatabase();
            if (null != sqliteDatabase) {
                cursor = sqliteDatabase.query(FormatsTable.TABLE_NAME,
                        new String[] { FormatsTable.Columns.LAST_DATE },
                        FormatsTable.Columns._ID + " = ?",
                        new String[] { String.valueOf(formatId) },
                        null,
                        null,
                        null,
                        String.valueOf(1));  // limit 1

                if (null != cursor) {
                    if (1 == cursor.getCount()) {
                        cursor.moveToFirst();
                        result = cursor.getString(cursor.getColumnIndex(FormatsTable.Columns.LAST_DATE));
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return result;
    }

    /**
     * @brief Formats内のTotal数の取得
     * @param formatId Format ID
     * @return Total数
     * <pre>
     * -1は取得失敗
     * </pre>
     * @throws IOException DBアクセスエラー
     */
    public synchronized int getFormatMediaCount(final int formatId) throws IOException {
        // Returns the TOTAL stored by updateFormatTotalInfo; -1 means no row has that _id, which
        // differs from a stored total of 0.
        int count = -1;
        try {
            sqliteDatabase = openHelper.getReadableDatabase();
            if (null != sqliteDatabase) {
                cursor = sqliteDatabase.query(FormatsTable.TABLE_NAME,
                        new String[] { FormatsTable.Columns.TOTAL },
                        FormatsTable.Columns._ID + " = ?",
                        new String[] { String.valueOf(formatId) },
                        null,
                        null,
                        null,
                        String.valueOf(1));

                if (null != cursor) {
                    if (1 == cursor.getCount()) {
                        cursor.moveToFirst();
                        count = cursor.getInt(cursor.getColumnIndex(FormatsTable.Columns.TOTAL));
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return count;
    }
    
    /**
     * @brief Formats情報の削除
     * @param formatId FormatID
     * @throws IOException DBアクセスエラー
     */
    public synchronized void deleteFormat(final int formatId) throws IOException {
        // Deletes one format row by _id; media rows with that format id remain until
        // deleteMediaInfoFromFormatId removes them.
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                sqliteDatabase.delete(FormatsTable.TABLE_NAME,
                        FormatsTable.Columns._ID + " = ?",
                        new String[] { String.valueOf(formatId) });
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
        }
    }

    /**
     * @brief Formats情報の削除
     * @param cameraId CameraID
     * @throws IOException DBアクセスエラー
     */
    public synchronized void deleteFormatFromCamera(final int cameraId) throws IOException {
        // Deletes every format row of one camera in a single statement, unlike deleteFormat, which
        // targets one _id; media rows of those formats remain.
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                sqliteDatabase.delete(FormatsTable.TABLE_NAME,
                        FormatsTable.Columns.CAMERA_ID + " = ?",
                        new String[] { String.valueOf(cameraId) });
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
        }
    }
    
    /**
     * @brief MediaInfoIdの取得
     * @param formatId formatID
     * @param index INDEX
     * @return _id
     * <pre>
     * -1は取得失敗
     * </pre>
     * @throws IOException DBアクセスエラー
     */
    public synchronized int getMediaInfoId(final int formatId, final int index) throws IOException {
        // Finds the media row holding a given index within one format, returning -1 when none
        // matches. After initMediaInfoIndex, every row of the format holds index -1, so a lookup
        // with -1 returns just one of them.
        int id = -1;
        try {
            sqliteDatabase = openHelper.getReadableDatabase();
            if (null != sqliteDatabase) {
                cursor = sqliteDatabase.query("MediaTable",
                        new String[] { "_id" },
                        "media_table_format_id = ? AND media_table_index = ?",
                        new String[] { String.valueOf(formatId), String.valueOf(index) },
                        null,
                        null,
                        null,
                        String.valueOf(1));  // limit by 1

                if (null != cursor) {
                    if (1 == cursor.getCount()) {
                        cursor.moveToFirst();
                        id = cursor.getInt(cursor.getColumnIndex("_id"));
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return id;
    }
    
    /**
     * @brief MediaInfo情報の登録
     * @param formatId FormatID
     * @param time Date
     * @param index INDEX
     * @param duration duration
     * <pre>
     * -1は登録失敗
     * </pre>
     * @throws IOException DBアクセスエラー
     */
    public synchronized int insertMediaInfo(final int formatId, final String time, final int index, final int duration) throws IOException {
        // Inserts a media row with no thumbnail, then reads back the _id of a row matching the
        // same format and index. The read-back uses that pair instead of insert's return value, so
        // a failed insert can still return the id of an older row that already holds the pair.
        int id = -1;
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                contentValues.clear();
                contentValues.put("media_table_format_id",  formatId);
                contentValues.put("media_table_datetime",   time);
                contentValues.put("media_table_index",      index);
                contentValues.put("media_table_duration",   duration);
                sqliteDatabase.insert("MediaTable", null, contentValues);
                cursor = sqliteDatabase.query("MediaTable",
                        new String[] { "_id", "media_table_index" },
                        "media_table_format_id = ? AND media_table_index = ?",
                        new String[] { String.valueOf(formatId), String.valueOf(index) },
                        null,
                        null,
                        null,
                        String.valueOf(1));  // limit by 1

                if (null != cursor) {
                    if (1 == cursor.getCount()) {
                        cursor.moveToFirst();
                        id = cursor.getInt(cursor.getColumnIndex("_id"));
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            contentValues.clear();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return id;
    }

    /**
     * @brief MediaInfo INDEX項目を-1にする
     * @param formatId Format ID
     * @param index UNUSED
     * @throws IOException DBアクセスエラー
     */
    public synchronized void initMediaInfoIndex(final int formatId, final int index) throws IOException {
        // Sets the index to -1 on every media row of the format in one update. Rows later given a
        // value by updateMediaInfoIndex leave that state. Any still at -1 sort after non-negative
        // indexes in getMediaInfoIdArray, and deleteMediaInfoFromIndex(-1) can remove them.
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                contentValues.clear();
                contentValues.put("media_table_index",  -1);
                sqliteDatabase.update("MediaTable", contentValues,
                        "media_table_format_id = ?",
                        new String[] { String.valueOf(formatId) });
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            contentValues.clear();
            sqliteDatabase   = null;
        }
    }
    
    /**
     * @brief MediaInfo Media Indexの更新
     * @param id _id
     * @param index Media Index
     * @throws IOException DBアクセスエラー
     */
    public synchronized void updateMediaInfoIndex(final int id, final int index) throws IOException {
        // Addresses the row by _id, so it works even while several rows of a format share -1 after
        // initMediaInfoIndex.
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                contentValues.clear();
                contentValues.put("media_table_index",  index);
                sqliteDatabase.update("MediaTable", contentValues,
                        "_id = ?",
                        new String[] { String.valueOf(id) });
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            contentValues.clear();
            sqliteDatabase   = null;
        }
    }

    /**
     * @brief Media Indexの降順に並べたMediaIdの一覧を取得
     * @param formatId formatId
     * @return int[] dataLastUpdateIdx
     * <pre>
     * nullは取得失敗
     * </pre>
     * @throws IOException DBアクセスエラー
     */
    public synchronized int[] getMediaInfoIdArray(final int formatId) throws IOException {
        // Returns the format's media row ids ordered by index from highest to lowest. For example,
        // rows with ids 7, 8 and 9 holding indexes 2, 5 and -1 give {8, 7, 9}. No matching rows
        // gives an empty array, not null; null comes back only when the database or cursor is not
        // obtained.
        int[] dataLastUpdateIdx = null;
        try {
            sqliteDatabase = openHelper.getReadableDatabase();
            if (null != sqliteDatabase) {
                cursor = sqliteDatabase.query("MediaTable",
                        new String[] { "_id" },
                        "media_table_format_id = ?",
                        new String[] { String.valueOf(formatId) },
                        null,
                        null,
                        "media_table_index DESC",
                        null);

                if (null != cursor) {
                    final int count = cursor.getCount();
                    dataLastUpdateIdx = new int[count];
                    
                    // 内容の読み込み
                    cursor.moveToFirst();
                    // With an empty cursor, count is 0, so the loop body never runs even though
                    // moveToFirst found no row.
                    for (int i = 0;i < count; ++i) {
                        dataLastUpdateIdx[i] = cursor.getInt(cursor.getColumnIndex("_id"));
                        if (!cursor.moveToNext()) break;
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return dataLastUpdateIdx;
    }
    
    /**
     * @brief Media Indexの取得
     * @param id _id
     * @return 動画のIndex
     * <pre>
     * -1は取得失敗
     * </pre>
     * @throws IOException DBアクセスエラー
     */
    public synchronized int getMediaInfoIndex(final int id) throws IOException {
        // Returns the stored index for one _id, or -1 when the id is absent. A row reset by
        // initMediaInfoIndex also returns -1, so the value alone does not show which case applies.
        int index = -1;
        try {
            sqliteDatabase = openHelper.getReadableDatabase();
            if (null != sqliteDatabase) {
                cursor = sqliteDatabase.query("MediaTable",
                        new String[] { "media_table_index" },
                        "_id = ?",
                        new String[] { String.valueOf(id) },
                        null,
                        null,
                        null,
                        String.valueOf(1));  // limit by 1

                if (null != cursor) {
                    if (1 == cursor.getCount()) {
                        cursor.moveToFirst();
                        index = cursor.getInt(cursor.getColumnIndex("media_table_index"));
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return index;
    }
    
    /**
     * @brief MediaInfoのサムネイル有無の取得
     * @param id _id
     * @return サムネイルがあればtrue
     * @throws IOException DBアクセスエラー
     */
    public synchronized boolean hasMediaInfoThumbnail(final int id) throws IOException {
        // The NOT NULL test sits in the WHERE clause, so the answer depends only on whether a row
        // matches; no column values are read, which is why the projection is empty.
        boolean hasThumbnail = false;
        try {
            sqliteDatabase = openHelper.getReadableDatabase();
            if (null != sqliteDatabase) {
                cursor = sqliteDatabase.query("MediaTable",
                        new String[] { },
                        "_id = ? AND media_table_thumbnail_data IS NOT NULL",
                        new String[] { String.valueOf(id) },
                        null,
                        null,
                        null,
                        String.valueOf(1));  // limit by 1
                if (null != cursor) {
                    if (1 == cursor.getCount()) {
                        hasThumbnail = true;
                    }
                    cursor.close();
                }
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
            cursor           = null;
        }
        return hasThumbnail;
    }
    
    /**
     * @brief MediaInfoのサムネイル更新
     * @param id _id
     * @param thumbnail サムネイル
     * @throws IOException DBアクセスエラー
     */
    public synchronized void updateMediaInfoThumbnail(final int id, final byte[] thumbnail) throws IOException {
        // Replaces the thumbnail blob of one row; passing null stores SQL NULL, after which
        // hasMediaInfoThumbnail reports false for that id.
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                contentValues.clear();
                contentValues.put("media_table_thumbnail_data",  thumbnail);
                sqliteDatabase.update("MediaTable", contentValues,
                        "_id = ?",
                        new String[] { String.valueOf(id) });
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            contentValues.clear();
            sqliteDatabase   = null;
        }
    }
    
    /**
     * @brief MediaInfo削除
     * @param id _id
     * @throws IOException DBアクセスエラー
     */
    public synchronized void deleteMediaInfo(final int id) throws IOException {
        // Deletes a single media row by _id; an absent id deletes nothing and raises no error.
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                sqliteDatabase.delete("MediaTable",
                        "_id = ?",
                        new String[] { String.valueOf(id) });
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
        }
    }

    /**
     * @brief MediaInfo削除
     * @param formatId formatId
     * @throws IOException DBアクセスエラー
     */
    public synchronized void deleteMediaInfoFromFormatId(final int formatId) throws IOException {
        // Deletes all media rows of one format in one statement, which clears what deleteFormat
        // leaves behind for that format.
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                sqliteDatabase.delete("MediaTable",
                        "media_table_format_id = ?",
                        new String[] { String.valueOf(formatId) });
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
        }
    }
    
    /**
     * @brief MediaInfo削除
     * @param index index
     * @throws IOException DBアクセスエラー
     */
    public synchronized void deleteMediaInfoFromIndex(final int index) throws IOException {
        // The filter is the index alone, with no format condition, so matching rows are removed
        // across every format; with -1 it clears all rows left at -1 by initMediaInfoIndex in any
        // format.
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            if (null != sqliteDatabase) {
                sqliteDatabase.delete("MediaTable",
                        "media_table_index = ?",
                        new String[] { String.valueOf(index) });
                sqliteDatabase.close();
            }
        } catch (SQLiteException e) {
            throw new IOException(e.toString());
        } finally {
            openHelper.close();
            sqliteDatabase   = null;
        }
    }
}
