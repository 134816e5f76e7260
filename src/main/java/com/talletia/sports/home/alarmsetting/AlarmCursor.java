/*
 * Queries the alarm content provider using the column projection from AlarmColumns, with rows
 * sorted by hour and then minutes. The raw-cursor methods hand ownership of the cursor to the
 * caller, who must close it. The other methods open, read and close the cursor themselves. They
 * turn each row into an AlarmInstance and then pass it to an Alarms.AlarmSettings callback, return
 * it, or just count the rows. Apart from getAlarmsCursor, every method catches and logs
 * exceptions, so a failure shows up as null, zero or no callbacks.
 */
package com.talletia.sports.home.alarmsetting;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.talletia.sports.home.alarmsetting.provider.AlarmColumns;
import com.talletia.sports.home.alarmsetting.provider.AlarmInstance;
import com.talletia.sports.home.alarmsetting.utils.Logging;

public final class AlarmCursor {
    private AlarmCursor() {
    }

    /**
     * Returns every alarm row with no filter, or null if the provider returns null. The caller
     * must close the cursor, and exceptions are not caught here.
     */
    public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
        return contentResolver.query(
                AlarmColumns.CONTENT_URI, AlarmColumns.getAlarmQueryColumns(), null, null,
                "hour,minutes ASC");
    }

    public static Cursor getAlarmCursorForUI(ContentResolver contentResolver) {
        Cursor alarmCursor = null;
        try {
            // SQL AND binds tighter than OR, so this keeps rows whose name is neither excluded
            // value, plus rows with a NULL name. Without the OR clause, NULL names would drop out,
            // because NULL != 'x' is not true in SQL.
            alarmCursor = contentResolver.query(
                    AlarmColumns.CONTENT_URI, AlarmColumns.getAlarmQueryColumns(),
                    "name != 'zte_reminder_getback' and name != 'Start Alarm Test' or name is NULL",
                    null, "hour,minutes ASC");
        } catch (Exception e) {
            Logging.e("Error Alarms getAlarmsCursor ");
        }

        // Null if the query threw; otherwise the caller owns the cursor and must close it.
        return alarmCursor;
    }

    public static int getUserAlarmOnCursorNum(ContentResolver contentResolver) {
        Cursor alarmCursor;
        int alarmOnNumber = 0;

        try {
            // The parentheses make enabled == 1 apply to named and unnamed rows alike. Unlike the
            // UI query, only one name is excluded here.
            alarmCursor = contentResolver.query(
                    AlarmColumns.CONTENT_URI, AlarmColumns.getAlarmQueryColumns(),
                    "(name != 'zte_reminder_getback' or name is NULL) and enabled == 1",
                    null, "hour,minutes ASC");

            if (alarmCursor != null) {
                // Only the row count is needed, so the cursor is closed as soon as it is read. If
                // the query returns null or throws, the result stays 0.
                alarmOnNumber = alarmCursor.getCount();
                alarmCursor.close();
            }
        } catch (Exception e) {
            Logging.d("Error Alarms getAlarmsCursor ");
        }

        return alarmOnNumber;
    }

    public static void getAlarms(
            ContentResolver contentResolver, Alarms.AlarmSettings alarmSettings) {
        // try-with-resources closes the cursor afterwards and skips close() when the query
        // returned null.
        try (Cursor alarmsCursor = getAlarmsCursor(contentResolver)) {
            getAlarms(alarmSettings, alarmsCursor);
        } catch (Exception e) {
            Logging.printStack(e);
        }
    }

    /**
     * Walks every row from the first and reports each one that AlarmInstance can build; rows it
     * returns null for are skipped. A null or empty cursor produces no callbacks.
     */
    private static void getAlarms(Alarms.AlarmSettings alarmSettings, Cursor alarmsCursor) {
        final Cursor c = alarmsCursor;
        if (c != null && c.moveToFirst()) {
            do {
                final AlarmInstance alarm = AlarmInstance.getInstanceByCursor(c);
                if (alarm != null) {
                    alarmSettings.reportAlarm(alarm);
                }
            } while (c.moveToNext());
        }
    }

    public static void getAlarm(ContentResolver contentResolver,
                                Alarms.AlarmSettings alarmSettings, int alarmId) {
        // Queries the item URI formed by appending alarmId to CONTENT_URI and reports each
        // resulting row through the shared row walker.
        try (Cursor c = contentResolver.query(
                ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, alarmId),
                AlarmColumns.getAlarmQueryColumns(), null, null,
                "hour,minutes ASC")) {
            getAlarms(alarmSettings, c);
        } catch (Exception e) {
            Logging.printStack(e);
        }
    }

    @Nullable
    public static AlarmInstance getAlarmInstance(ContentResolver contentResolver, int id) {
        Logging.d("getAlarmInstance(), alarmId = " + id);
        try (Cursor c = contentResolver.query(
                ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id),
                AlarmColumns.getAlarmQueryColumns(), null, null,
                "hour,minutes ASC")) {
            // Only the first row is read. The method returns null when the cursor is null, is
            // empty or the query throws.
            if (c != null && c.moveToFirst()) {
                final AlarmInstance instance = AlarmInstance.getInstanceByCursor(c);
                Logging.d("instance = " + instance);
                return instance;
            }
        } catch (Exception e) {
            Logging.printStack(e);
        }

        return null;
    }
}
