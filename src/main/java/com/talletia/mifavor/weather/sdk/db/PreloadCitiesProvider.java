package com.talletia.mifavor.weather.sdk.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class PreloadCitiesProvider extends ContentProvider {
    private static final String TAG = "PreloadCitiesProvider";

    private PreloadCitiesDataBaseHelper databaseHelper;

    private static final int CITY = 1;

    /**
     * Maps each exposed column name to itself; SQLiteQueryBuilder uses it to reject requested
     * columns outside these ten and to expand a null projection into all of them.
     */
    private static HashMap<String, String> sCitiesProjectionMap;

    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The path must equal the table name exactly, so a URI with an appended row id such as
        // cities/5 does not match.
        sUriMatcher.addURI(PreloadCitiesContract.AUTHORITY, PreloadCitiesContract.CitiesColumns.TABLE_NAME, CITY);

        sCitiesProjectionMap = new HashMap<String, String>();
        sCitiesProjectionMap.put(PreloadCitiesContract.CitiesColumns._ID,
                PreloadCitiesContract.CitiesColumns._ID);
        sCitiesProjectionMap.put(PreloadCitiesContract.CitiesColumns.COLUMN_LOCATION_KEY,
                PreloadCitiesContract.CitiesColumns.COLUMN_LOCATION_KEY);
        sCitiesProjectionMap.put(PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT,
              PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT);
        sCitiesProjectionMap.put(PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT_PINYIN,
                PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT_PINYIN);
        sCitiesProjectionMap.put(PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT_EN,
                PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT_EN);
        sCitiesProjectionMap.put(PreloadCitiesContract.CitiesColumns.COLUMN_CITY,
                PreloadCitiesContract.CitiesColumns.COLUMN_CITY);
        sCitiesProjectionMap.put(PreloadCitiesContract.CitiesColumns.COLUMN_CITY_PINYIN,
                PreloadCitiesContract.CitiesColumns.COLUMN_CITY_PINYIN);
        sCitiesProjectionMap.put(PreloadCitiesContract.CitiesColumns.COLUMN_PROVINCE,
                PreloadCitiesContract.CitiesColumns.COLUMN_PROVINCE);
        sCitiesProjectionMap.put(PreloadCitiesContract.CitiesColumns.COLUMN_COUNTRY,
                PreloadCitiesContract.CitiesColumns.COLUMN_COUNTRY);
        sCitiesProjectionMap.put(PreloadCitiesContract.CitiesColumns.COLUMN_TIMEZONE,
                PreloadCitiesContract.CitiesColumns.COLUMN_TIMEZONE);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is not copied or opened until the first query
        // calls getReadableDatabase.
        databaseHelper = new PreloadCitiesDataBaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.i(TAG, "uri=" + uri+ " selection=" + selection);
        // Fetched before the URI is matched, so even an unsupported URI triggers the install check
        // and opens the database.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setStrict(true);
        switch (sUriMatcher.match(uri)) {
            case CITY:
                qb.setTables(PreloadCitiesContract.CitiesColumns.TABLE_NAME);
                qb.setProjectionMap(sCitiesProjectionMap);
                Log.i(TAG, "query");
                break;
            default:
                Log.i(TAG, "no supported");
                // Unsupported URIs get a null cursor rather than an exception, so callers must
                // check for null.
                return null;
        }

        // The selection is passed through as raw SQL with no arguments bound by this class, so
        // callers embed their own quoted literals; no GROUP BY or HAVING is applied.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Ties the cursor to the request URI so that a change notification on that URI reaches the
        // cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
