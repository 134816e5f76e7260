/*
 * Exposes the app's alarm SQLite database through content URIs. URI_MATCHER turns each incoming
 * URI into a code. query, update, insert and delete switch on that code to pick the alarms or
 * alarm_settings table and, for a single-row URI, the _id taken from the path. The nested
 * DatabaseHelper owns schema creation, upgrade and downgrade; on Android N and later, onCreate
 * builds it over device-protected storage. Inserts are completed with default column values and a
 * computed alarmtime, and enabling a disabled one-shot alarm through update recomputes its time
 * via getNextTimeById. Update and delete notify observers of the URI they were given, and insert
 * notifies the new row's URI, which query registers its cursors against.
 */
package com.talletia.sports.home.alarmsetting.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.Alarms;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.home.alarmsetting.utils.VersionUtils;

import java.util.Objects;

/**
 * AlarmProvider
 */
public class AlarmProvider extends ContentProvider {

    /**
     * Match codes returned by URI_MATCHER; the CRUD methods and getType switch on these values, so
     * each must stay distinct.
     */
    private static final int ALARMS = 1;
    private static final int ALARMS_ID = 2;
    private static final int ALARMS_SETTING = 3;

    // Countdown Shortcuts
    private static final int COUNTDOWN_SHORT = 4;
    /**
     * query, update, insert, delete and getType have no case for either countdown code, so these
     * URIs reach their default branches and throw.
     */
    private static final int COUNTDOWN_SHORT_ID = 5;

    private static final int STOPWATCH_LAP = 6;

    /**
     * Earlier schema versions that onUpgrade migrates while keeping the alarms table; any other
     * old version gets a full rebuild.
     */
    private static final int SQLITEDATABASE_VERSION_11 = 11;
    private static final int SQLITEDATABASE_VERSION_10 = 10;
    private static final int SQLITEDATABASE_VERSION_9 = 9;
    private static final int SQLITEDATABASE_VERSION_8 = 8;

    /**
     * -1 is the value of UriMatcher.NO_MATCH, returned for the root and for any URI not added
     * below, which the switches send to their default branch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);

    private static final String STRING_ALARMS = "alarms";

    static {
        URI_MATCHER.addURI("com.talletia.sports", "alarm", ALARMS);

        URI_MATCHER.addURI("com.talletia.sports", "alarm/#", ALARMS_ID);

        URI_MATCHER.addURI("com.talletia.sports", "alarm_setting", ALARMS_SETTING);

        // Countdown Shortcuts
        URI_MATCHER.addURI("com.talletia.sports",
                "countdown_shortcuts", COUNTDOWN_SHORT);
        URI_MATCHER.addURI("com.talletia.sports",
                "countdown_shortcuts/#", COUNTDOWN_SHORT_ID);
    }

    /**
     * Created once in onCreate; the database file itself is opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Context that's protected for device-encrypted storage
        Context context = this.getContext();
        // On Android N and later the database lives in device-protected storage, and
        // moveDatabaseFrom moves over any file still left in the default credential-protected
        // location.
        if (VersionUtils.isNOrLater()) {
            context = context.createDeviceProtectedStorageContext();
            // Check if we need to migrate any encrypted data
            if (!context.moveDatabaseFrom(this.getContext(),
                    DatabaseHelper.DATABASE_NAME)) {
                // A failed move is only logged; the helper still opens the device-protected
                // location, where SQLiteOpenHelper creates a new database if none exists.
                Logging.d("Failed to migrate database: " + DatabaseHelper.DATABASE_NAME);
            }
        }
        mOpenHelper = new DatabaseHelper(context);
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri url, String[] projectIn, String selectionIn,
            String[] selectionArgsIn, String sort) {
        SQLiteQueryBuilder sqliteQueryBuilder = new SQLiteQueryBuilder();

        // Generate the body of the query.
        int match = URI_MATCHER.match(url);
        switch (match) {
            case ALARMS:
                sqliteQueryBuilder.setTables(STRING_ALARMS);
                break;

            case ALARMS_ID:
                sqliteQueryBuilder.setTables(STRING_ALARMS);
                sqliteQueryBuilder.appendWhere("_id=");
                // Segment 1 is the digits matched by alarm/#, so the clause becomes, for example,
                // _id=5, which SQLiteQueryBuilder ANDs with any selectionIn.
                sqliteQueryBuilder.appendWhere(url.getPathSegments().get(1));
                break;

            case ALARMS_SETTING:
                sqliteQueryBuilder.setTables("alarm_settings");
                break;

            default: {
                throw new IllegalArgumentException("Unknown URL " + url);
            }
        }
        Cursor cursor = null;
        // Any database error is swallowed and leaves cursor null, so callers such as
        // getNextTimeById must null-check the result.
        try {
            cursor = sqliteQueryBuilder.query(mOpenHelper.getReadableDatabase(),
                    projectIn, selectionIn, selectionArgsIn, null, null, sort);
        } catch (Exception e) {
            Logging.d("Error AlarmProvider query ");
        }
        if (cursor == null) {
            Logging.d("Alarms.query: failed");
        } else {
            // Registering the URI lets this cursor's observers hear the notifyChange calls made by
            // update, insert and delete.
            cursor.setNotificationUri(Objects.requireNonNull(getContext(), "param is null").getContentResolver(), url);
        }
        return cursor;
    }

    @Override
    public String getType(@NonNull Uri url) {
        // MIME types exist only for the two alarm codes and the settings code; every other URI
        // throws.
        switch (URI_MATCHER.match(url)) {
        case ALARMS:
            return "vnd.android.cursor.dir/alarms";
        case ALARMS_ID:
            return "vnd.android.cursor.item/alarms";
        case ALARMS_SETTING:
            return "vnd.android.cursor.dir/alarm_settings";
        default:
            throw new IllegalArgumentException("Unknown URL");
        }
    }

    @Override
    public int update(@NonNull Uri url, ContentValues values, String tag, String[] args) {
        int count = 0;
        // Only single-alarm and settings URIs can be updated; the plain alarm collection URI is
        // rejected by the default branch.
        int id = URI_MATCHER.match(url);
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (id) {
            case ALARMS_ID:
                count = doUpdateAlarmsID(url, values, db);
                break;
            case ALARMS_SETTING:
                count = doUpdateAlarmsSetting(values, db);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        // Observers are notified even when zero rows changed or doUpdateAlarmsID caught an error.
        Logging.v("*** notifyChange() url " + url);
        Objects.requireNonNull(getContext(), "param is null").getContentResolver().notifyChange(url, null);
        return count;
    }

    @SuppressWarnings("PMD.EmptyCatchBlock")
    private int doUpdateAlarmsID(@NonNull Uri url,ContentValues values,SQLiteDatabase db) {
        int count = 0;
        try {
            // The whole body sits in one try, so a parse or database failure returns 0 and shows
            // the nospace toast.
            long rowId = Long.parseLong((String) url.getPathSegments().get(1));
            Logging.d("update.. id =" + rowId);
            Integer enable = values.getAsInteger("enabled");
            // Enabling a row without an explicit alarmtime asks getNextTimeById for a new time.
            // That returns 0 unless the stored row is a disabled one-shot alarm, and setTime
            // ignores 0, so other rows keep their stored alarmtime.
            if ((enable != null) && (enable == 1)
                    && (values.getAsLong("alarmtime") == null)) {
                setTime(values, getNextTimeById(rowId));
            }
            count = db.update(STRING_ALARMS, values, "_id=" + rowId, null);
        } catch (Exception e) {
            Logging.d("Error AlarmProvider update ");
            Toast.makeText(getContext(),
                    Objects.requireNonNull(getContext(), "param is null").getString(R.string.nospace), Toast.LENGTH_LONG).show();
        }
        return count;
    }

    private void setTime(ContentValues values, long time) {
        // Non-positive times, such as the 0 returned when no recompute applies, leave values
        // untouched.
        if (time > 0) {
            final long timestamp = time;
            values.put("alarmtime", timestamp);
            Logging.d("setTime :" + timestamp);
        }
    }

    private int doUpdateAlarmsSetting(ContentValues values, SQLiteDatabase db) {
        int count;
        // The null WHERE clause updates every row of alarm_settings.
        count = db.update("alarm_settings", values, null, null);
        return count;
    }

    @Override
    public Uri insert(@NonNull Uri url, ContentValues initialValues) {
        // Only the collection URI accepts inserts; the new row id is returned as a single-alarm
        // URI.
        if (URI_MATCHER.match(url) != ALARMS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        return insertAlarms(url, initialValues);
    }

    private Uri insertAlarms(@NonNull Uri url, ContentValues initialValues) {
        // Defaults are filled on a copy, so the caller's ContentValues keeps only what it passed.
        ContentValues values = getCompletedContentValues(initialValues);
        long rowId = -1L;
        try {
            // "message" is the null-column hack SQLite needs to insert a row whose values are
            // empty.
            rowId = mOpenHelper.getWritableDatabase().insert(STRING_ALARMS,
                    "message", values);
        } catch (Exception e) {
            Logging.d("Error AlarmProvider insert");
        }
        // insert returns -1 on failure and a caught exception also leaves -1, so both reach the
        // caller as SQLException.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }
        Logging.v("Added alarm rowId =" + rowId + "|values:" + values.toString());
        Uri newUri = ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, rowId);
        Objects.requireNonNull(getContext(), "param is null").getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @NonNull
    private ContentValues getCompletedContentValues(ContentValues initialValues) {
        ContentValues values = getContentValues(initialValues);

        // Each default is applied only when the key is absent, so caller-supplied values win. For
        // example, inserting only hour=7 yields minutes 0, daysofweek 0, enabled 0, vibrate 1,
        // alarm_type 2 and empty message, alert and filepath.
        initIntKeyIfNotContainInValues(values, "hour", 0);
        initIntKeyIfNotContainInValues(values, "minutes", 0);
        initIntKeyIfNotContainInValues(values, "daysofweek",
                0);
        initIntKeyIfNotContainInValues(values, "enabled", 0);

        initIntKeyIfNotContainInValues(values,
                "vibrate", 1);
        initStringKeyIfNotContainInValues(values, "message", "");
        initStringKeyIfNotContainInValues(values, "alert",
                "");

        initIntKeyIfNotContainInValues(values,
                "silent_mode_alarm",
                1);
        initStringKeyIfNotContainInValues(values,
                "filepath", "");
        initIntKeyIfNotContainInValues(values,
                "alarm_type",
                2);

        if (!values.containsKey("flip")) {
            values.put("flip", 0);
        }
        if (!values.containsKey("crescendo")) {
            values.put("crescendo", 0);
        }

        // calculate the alarm_time
        if (!values.containsKey("alarmtime")) {
            // alarmtime is computed last because it reads hour, minutes and daysofweek, which the
            // defaults above make sure are present.
            DaysOfWeek daysOfWeek = new DaysOfWeek(
                    values.getAsInteger("daysofweek"));
            long time = Alarms.calculateAlarm(getContext(),
                    values.getAsInteger("hour"),
                    values.getAsInteger("minutes"), daysOfWeek, false).getTimeInMillis();
            Logging.d("have no alarm_time, calculate..time:" + time);
            values.put("alarmtime", time);
        }
        return values;
    }

    private void initStringKeyIfNotContainInValues(ContentValues values, String name,
            String defaultValue) {
        if (!values.containsKey(name)) {
            values.put(name, defaultValue);
        }
    }

    private void initIntKeyIfNotContainInValues(ContentValues values, String name, int defaultValue) {
        if (!values.containsKey(name)) {
            values.put(name, defaultValue);
        }
    }

    @NonNull
    private ContentValues getContentValues(ContentValues initialValues) {
        // A null argument becomes an empty set that the defaults then fill.
        return (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();
    }

    @Override
    public int delete(@NonNull Uri url, String where, String[] whereArgs) {
        int count = 0;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Plain alarm URIs delete by the caller's where clause alone, so a null where removes
        // every alarm.
        switch (URI_MATCHER.match(url)) {
            case ALARMS:
                count = db.delete(STRING_ALARMS, where, whereArgs);
                break;
            case ALARMS_ID:
                String segment = url.getPathSegments().get(1);
                // The id restriction is prepended so a caller's clause can only narrow it; alarm/5
                // with where "enabled=1" becomes _id=5 AND (enabled=1).
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete(STRING_ALARMS, where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        // Notifies on the request URI even when no row matched.
        Objects.requireNonNull(getContext(), "param is null").getContentResolver().notifyChange(url, null);
        return count;
    }

    @SuppressWarnings("PMD.CloseResource")
    private long getNextTimeById(long id) {
        long result = 0;
        Cursor cursor = null;
        try {
            // Reading through query returns the table's full column set; a null cursor from a
            // failed query leaves result at 0.
            cursor = query(Uri.parse("content://com.talletia.sports/alarm/" + id), null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Indexes follow the column order of createAlarmTable: 0 _id, 1 hour, 2
                    // minutes, 3 daysofweek, 4 alarmtime, 5 enabled.
                    int rowId = cursor.getInt(0);
                    boolean enabled = cursor.getInt(5) == 1;
                    DaysOfWeek daysOfWeek = new DaysOfWeek(cursor.getInt(3));
                    int hour = cursor.getInt(1);
                    int minute = cursor.getInt(2);
                    long oldSetTime = cursor.getLong(4);
                    Logging.d("id = " + rowId + "|enabled =" + enabled + "| daysofweek =" + daysOfWeek.getCoded()
                            + "|hour =" + hour + "| minutes =" + minute + "|oldTime = " + oldSetTime);
                    // Only a disabled alarm with no repeat days gets a new time; for every other
                    // row result stays 0, which setTime treats as "keep the stored alarmtime".
                    if (!enabled && !daysOfWeek.isRepeatSet()) {
                        Logging.d("id = " + rowId + "|is disabled and onceAlarm");
                        result = Alarms.calculateAlarm(getContext(), hour, minute, daysOfWeek, false)
                                .getTimeInMillis();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and 0 is returned; the finally block closes the cursor on
            // every path.
            Logging.d(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "alarms.db";

        /**
         * An on-disk version below this runs onUpgrade, and one above it runs onDowngrade.
         */
        private static final int DATABASE_VERSION = 12;

        private final Context context;

        /**
         * DatabaseHelper Constructor
         *
         * @param context context
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context.getApplicationContext();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logging.d("onCreate() of provider.");
            createAlarmTable(db);
            createAlarmSettings(db);
        }

        /**
         * createAlarmTable
         *
         * @param db db
         */
        void createAlarmTable(SQLiteDatabase db) {
            // getNextTimeById reads columns 0 to 5 by position, so the order from _id through
            // enabled must be kept.
            db.execSQL("CREATE TABLE " + STRING_ALARMS + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "hour INTEGER, "
                    + "minutes INTEGER, "
                    + "daysofweek INTEGER, "
                    + "alarmtime INTEGER, "
                    + "enabled INTEGER, "
                    + "vibrate INTEGER, "
                    + "message TEXT, "
                    + "alert TEXT, "
                    + "snooze INTEGER, "
                    + "snooze_time INTEGER, "
                    + "flip INTEGER, "
                    + "snooze_enable INTEGER, "
                    + "duration INTEGER, "
                    + "delay INTEGER, "
                    + "vibrate_only INTEGER, "
                    + "volume INTEGER, "
                    + "crescendo INTEGER, "
                    + "silent_mode_alarm INTEGER, "
                    + "name TEXT, "
                    + "filepath TEXT, "
                    + "alarm_type INTEGER"
                    + ");");

        }

        /**
         * createAlarmSettings
         *
         * @param db db
         */
        void createAlarmSettings(SQLiteDatabase db) {
            Logging.d("createAlarmSettings");
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + "alarm_settings" + " ("
                    + "_id INTEGER PRIMARY KEY,"
                    + "Volume_up INTEGER, "
                    + "Volume_silence_ring INTEGER, "
                    + "Duration INTEGER, "
                    + "keypress_setting INTEGER, "
                    + "first_startup INTEGER,"
                    + "countdown_vibrator INTEGER"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logging.d("Upgrading alarms database from version " + oldVersion + " to "
                    + newVersion);
            // Each case handles only its own old version, with no fall-through. Versions 8 to 11
            // keep the alarm rows and drop or rebuild side tables, and version 10 needs no change.
            // Any other version loses all data, because every table is dropped and recreated. For
            // example, from version 8, alarm_settings is rebuilt empty and countdown_shortcuts is
            // removed.
            switch (oldVersion) {
                case SQLITEDATABASE_VERSION_11:
                    db.execSQL("DROP TABLE IF EXISTS countdown_shortcuts");
                    break;
                case SQLITEDATABASE_VERSION_10:
                    break;
                case SQLITEDATABASE_VERSION_9:
                    db.execSQL("DROP TABLE IF EXISTS countdown_shortcuts");
                    break;
                case SQLITEDATABASE_VERSION_8:
                    db.execSQL("DROP TABLE IF EXISTS alarm_settings");
                    db.execSQL(
                            "DROP TABLE IF EXISTS countdown_shortcuts");
                    createAlarmSettings(db);
                    break;
                default:
                    db.execSQL("DROP TABLE IF EXISTS " + STRING_ALARMS);
                    db.execSQL("DROP TABLE IF EXISTS alarm_settings");
                    db.execSQL("DROP TABLE IF EXISTS countdown_shortcuts");
                    createAlarmTable(db);
                    createAlarmSettings(db);
                    break;
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any downgrade discards all alarms and settings and recreates the current schema
            // through onCreate.
            Logging.d("onDowngrade: oldVersion:" + oldVersion + "| newVersion: " + newVersion);
            // reinitialize alarm database when db downgrade
            db.execSQL("DROP TABLE IF EXISTS " + STRING_ALARMS);
            db.execSQL("DROP TABLE IF EXISTS alarm_settings");
            onCreate(db);

        }
    }
}
