/*
 * Names the alarm table's columns, its content URI under the provider authority, a default sort
 * order, and a fixed 22-column query projection whose positions the *_INDEX constants mirror.
 * getAlarmQueryColumns hands out copies of that projection. AlarmInstance reads cursor rows by the
 * index constants and writes rows through the column-name constants, so all three must stay in
 * step.
 */
package com.talletia.sports.home.alarmsetting.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AlarmColumns implements BaseColumns {


    private AlarmColumns() {}

    public static final String AUTHORITY = "com.talletia.sports";

    /**
     * Same "_id" text as the inherited BaseColumns._ID; it is private and appears only as the
     * first projection entry.
     */
    private static final String DB_ID = "_id";
    
    public static final String ALARM_TIME  = "alarmtime";
     
    public static final String ALARM_TYPE = "alarm_type";
    
    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/alarm");

    /**
     * HOUR and MINUTES are declared below, but as compile-time constants their values are already
     * available here. The result is "hour,minutes ASC". In SQL the ASC binds only to minutes,
     * while hour uses the default ascending order, so rows sort by time of day.
     */
    public static final String DEFAULT_SORT_ORDER =
        AlarmColumns.HOUR + "," + AlarmColumns.MINUTES + " ASC";

    public static final String VIBRATE_ONLY = "vibrate_only";
    public static final String HOUR = "hour";
    public static final String MINUTES = "minutes";
    public static final String DAYS_OF_WEEK = "daysofweek";
    public static final String ALERT = "alert";
    public static final String ENABLED = "enabled";
    public static final String VIBRATE = "vibrate";
    public static final String MESSAGE = "message";
    public static final String SNOOZE = "snooze";
    public static final String SNOOZE_TIME = "snooze_time";
    public static final String SNOOZE_ENABLE = "snooze_enable";
    public static final String DELAY = "delay";
    public static final String CRESCENDO = "crescendo";
    public static final String FILEPATH = "filepath";
    public static final String NAME = "name";
    /**
     * The constant name and the column name differ: values stored under DISABLEONCE land in the
     * "volume" column, and the projection reads that column at ALARM_DISABLEONCE_INDEX.
     */
    public static final String DISABLEONCE = "volume";
    public static final String FLIP = "flip";
    public static final String DURATION = "duration";
    public static final String SILENT_MODE_ALARM = "silent_mode_alarm";

    public static String[] getAlarmQueryColumns() {
		// Returns a fresh copy on each call, so a caller that edits its array cannot shift the
		// shared projection that the index constants depend on.
		return ALARM_QUERY_COLUMNS.clone();
	}

	/**
	 * This order defines the cursor layout. Each entry's position must match the *_INDEX constants
	 * below, which AlarmInstance.getInstanceByCursor reads by. Inserting or
	 * reordering a column shifts every later index.
	 */
	private static final String[] ALARM_QUERY_COLUMNS = new String[] {
            DB_ID,
            HOUR,
            MINUTES,
            DAYS_OF_WEEK,
            ALARM_TIME,
            ENABLED,
            VIBRATE,
            MESSAGE,
            ALERT,
            SNOOZE,
            SNOOZE_TIME,
            FLIP,
            SNOOZE_ENABLE,
            DURATION,
            DELAY,
            VIBRATE_ONLY,
            DISABLEONCE,
            CRESCENDO,
            SILENT_MODE_ALARM,
            NAME,
            FILEPATH,
            ALARM_TYPE};

    public static final int ALARM_ID_INDEX = 0;
    public static final int ALARM_HOUR_INDEX = 1;
    public static final int ALARM_MINUTES_INDEX = 2;
    public static final int ALARM_DAYS_OF_WEEK_INDEX = 3;
    public static final int ALARM_TIME_INDEX = 4;
    public static final int ALARM_ENABLED_INDEX = 5;
    public static final int ALARM_VIBRATE_INDEX = 6;
    public static final int ALARM_MESSAGE_INDEX = 7;
    public static final int ALARM_ALERT_INDEX = 8;
    public static final int ALARM_SNOOZE_INDEX = 9;
    public static final int ALARM_SNOOZE_TIME_INDEX = 10;
    public static final int ALARM_FLIP_INDEX = 11;
    public static final int ALARM_SNOOZE_ENABLE_INDEX = 12;
    public static final int ALARM_DURATION_INDEX = 13;
    public static final int ALARM_DELAY_INDEX = 14;
    public static final int ALARM_VIBRATE_ONLY_INDEX = 15;
    public static final int ALARM_DISABLEONCE_INDEX = 16;
    public static final int ALARM_CRESCENDO_INDEX = 17;
    public static final int ALARM_SILENT_MODE_INDEX = 18;
    public static final int ALARM_NAME_INDEX = 19;
    public static final int ALARM_FILEPATH_INDEX = 20;
    public static final int ALARM_TYPE_INDEX = 21;

}
