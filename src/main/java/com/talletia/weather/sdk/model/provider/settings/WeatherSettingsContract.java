/*
 * Stores string settings as key/value rows behind a content provider at CONTENT_URI, where each
 * row pairs a "key" column with a "value" column. writeParameter is an upsert: it first updates
 * rows whose key matches, and only if none matched does it hand off to insertParameter.
 * readParameter runs the same key selection and returns the value from the first matching row.
 * setWeatherNoticeAccepted builds on writeParameter to store a boolean flag as the string "1" or
 * "0".
 */
package com.talletia.weather.sdk.model.provider.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class WeatherSettingsContract {
    public static final Uri CONTENT_URI = Uri.parse("content://com.talletia.mifavor.weather.settings/setting");

    public static final String KEY_KEY = "key";
    public static final String KEY_VALUE = "value";

    /**
     * The "?" takes its value from a one-element selection array holding the key, so the key is
     * passed as an argument rather than spliced into the SQL.
     */
    public static final String WHERE_CLAUSE = KEY_KEY + "=?";

    private static final String PRE_KEY_ACCEPT = "hasAccept";
    /**
     * Returns 0 without touching the resolver if the key or value is null. Otherwise it returns
     * the update count, or 1 when the update matched no row and an insert was issued instead.
     */
    public static int writeParameter(ContentResolver resolver,
                                     String key,
                                     String value) {
        if (key == null ||
                value == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_VALUE, value);
        String[] args = {key};
        int count = resolver.update(CONTENT_URI,
                values,
                WHERE_CLAUSE,
                args);
        if (count == 0) {
            insertParameter(resolver,
                    key,
                    value);
            count = 1;
        }
        return count;
    }

    /**
     * Inserts with no check for an existing row; writeParameter calls it only after its update has
     * matched nothing.
     */
    public static void insertParameter(ContentResolver resolver,
                                              String key,
                                              String value) {
        if (key == null ||
                value == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_KEY, key);
        values.put(KEY_VALUE, value);
        resolver.insert(CONTENT_URI,
                values);
    }

    /**
     * Returns null for a null key, a null cursor or no matching row; if several rows match, the
     * first row's value wins. The finally block closes the cursor on every path, including the
     * early returns.
     */
    public static String readParameter(ContentResolver resolver,
                                       String key) {
        String value = null;
        Cursor cursor = null;
        if (key == null) {
            return value;
        }
        String[] args = {key};
        try {
            cursor = resolver.query(CONTENT_URI,
                null,
                WHERE_CLAUSE,
                args,
                null);
            if (null == cursor) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider's result has
            // no "value" column.
            value = cursor.getString(cursor.getColumnIndexOrThrow(KEY_VALUE));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    public static void setWeatherNoticeAccepted(ContentResolver resolver, boolean isAccept) {
        writeParameter(resolver, PRE_KEY_ACCEPT, isAccept ? "1" : "0");
    }
}
