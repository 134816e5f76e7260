/*
 * Opens the SQLite database that records download progress, creating the filedownlog table with a
 * path, a thread id and a length per row.
 */
package com.talletia.zdm.protocol.dm.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Download progress of the package, one row per download thread.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "zdm_download.db";
    private static final int VERSION = 1;

    private static DBOpenHelper instance;

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper. It keeps the application
     * context rather than the caller's context.
     */
    public static synchronized DBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " downpath TEXT, threadid INTEGER, downlength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and its rows before recreating it, so saved download
        // progress is lost.
        db.execSQL("DROP TABLE IF EXISTS filedownlog");
        onCreate(db);
    }
}
