/*
 * Opens the SQLite file used by Database and, when the file is first created, builds the schema by
 * running each table's creation statements in list order.
 */
package com.renvetro.everio_sync_v3.platform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @file DatabaseOpenHelper.java
 * @brief SQLiteOpenHelper class definition
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    
    private static final String    TAG = "DatabaseOpenHelper";
    private static final boolean   D = false;
    
    public static final int VERSION = 1;
    
    /**
     * @brief コンストラクタ
     * @param context アプリケーションのコンテキスト
     * @param name DBの名前
     */
    public DatabaseOpenHelper(final Context context, final String name) {
        // The null factory selects the default cursor factory; name may be a plain database name
        // or a full file path.
        super(context, name, null, VERSION);
    }
    
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // A new table has to be listed here to be created, and a table whose getOnCreateCmd
        // returns null is skipped.
        final BaseTable table[] = {
                new CameraTable(),
                new FormatsTable(),
                new MediaTable(),
                new TagTeamTable(),
                new TagPlayerTable()
        };
        for (BaseTable bt : table) {
            final String[] cmd = bt.getOnCreateCmd();
            if (null != cmd) {
                for (String s : cmd) {
                    db.execSQL(s);
                }
            }
        }
    }
            
    /**
     * This method is empty, so if VERSION is raised, an existing file keeps its old schema and
     * onCreate does not run again.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }
    
}
