/*
 * Supplies the preload_cities.db SQLite database by copying a prebuilt file of that name from the
 * app's assets instead of building a schema, which is why onCreate and onUpgrade are empty. A
 * version number kept in the package-named SharedPreferences records which copy is installed.
 * getReadableDatabase checks it first; when it is behind DATABASE_VERSION, the old file is
 * deleted, the asset is copied into the databases folder under the data directory and the new
 * version is saved, and only then does SQLiteOpenHelper open the file.
 */
package com.talletia.mifavor.weather.sdk.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PreloadCitiesDataBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "PreloadCitiesDataBaseHelper";
    private static final String DB_NAME = "preload_cities.db";
    private static final String PREF_PRELOAD_CITIES_DATABASE_VERSION = "preload_cities_database_version";
    private static final int DATABASE_VERSION = 1;

    private SharedPreferences sharedPreferences;
    private SQLiteDatabase myDataBase;
    private final Context myContext;

    public PreloadCitiesDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        myContext = context;
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private boolean isDatabaseOutdated() {
        int preVersion = sharedPreferences.getInt(PREF_PRELOAD_CITIES_DATABASE_VERSION, 0);
        // A missing preference reads as 0, so a first run (0 < 1) always counts as outdated, and
        // raising DATABASE_VERSION forces a fresh copy on the next open.
        return preVersion < DATABASE_VERSION;
    }

    private void saveDatabaseVersion() {
        sharedPreferences.edit().putInt(PREF_PRELOAD_CITIES_DATABASE_VERSION, DATABASE_VERSION).apply();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * The old file is deleted before the copy replaces it, and the version is saved only after the
     * copy returns, so a copy that throws leaves the old version stored and the next open tries
     * again.
     */
    private void installDatabaseIfNeccessary() {
        if (isDatabaseOutdated()) {
            myContext.deleteDatabase(DB_NAME);
            installDatabaseFromAsset();
            saveDatabaseVersion();
        }
    }

    private void installDatabaseFromAsset() {
        try {
            copyDataBase();
        } catch (IOException e) {
            throw new Error("Error copying database");
        }
    }

    private void copyDataBase() throws IOException {
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = getDbPath();
        // The databases folder may not exist yet on a fresh install, and FileOutputStream fails if
        // the parent directory is missing.
        new File(outFileName).getParentFile().mkdirs();
        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Runs before the superclass opens the file; without it the open would create an empty
        // database, since onCreate adds no tables.
        installDatabaseIfNeccessary();
        return super.getReadableDatabase();
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String getDbPath() {
        return myContext.getDataDir().getPath() + File.separator + "databases" + File.separator + DB_NAME;
    }
}
