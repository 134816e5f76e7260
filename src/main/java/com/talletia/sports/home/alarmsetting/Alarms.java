/*
 * Static helper around the alarm content provider: it inserts default rows and deletes, enables,
 * disables or marks alarms as disabled once, addressing each row by appending its id to
 * AlarmColumns.CONTENT_URI. Trigger times come from calculateAlarm, which first moves to the next
 * hour:minute strictly after a base time and then adds the day offset that DaysOfWeek.getNextAlarm
 * returns. Table-wide work either walks a Cursor directly or passes an AlarmSettings callback to
 * AlarmCursor, and AlarmCalculator keeps the earliest enabled trigger it is given. Many
 * row-changing methods are static synchronized and so share the Alarms.class monitor, and where
 * setNextAlert is called, it comes after the database write. Static fields remember the last id
 * and time seen by enableAlert and by the status-bar code, and a few process-wide flags are
 * exposed through plain getters and setters.
 */
package com.talletia.sports.home.alarmsetting;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.provider.AlarmColumns;
import com.talletia.sports.home.alarmsetting.provider.AlarmInstance;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;
import com.talletia.sports.home.alarmsetting.utils.ConstantUtils;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.home.alarmsetting.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 主要用于完成各类闹钟的相关处理是 Alarms 框架,主要包括以下功能 : 1.
 * <h5>提供各类闹钟控制相关方法,如新增、删除、修改、计算、更新等</h5>
 *
 */
public class Alarms {

    public static final String ID = "alarm_id";
    public static final String TIME = "alarm_time";
    /**
     * Package-visible pair that enableAlert compares against, together with beDisabled, to decide
     * whether to return early; clearLastTime resets lastAlarmTime to -1 but leaves lastAlarmId
     * unchanged.
     */
    static long lastAlarmTime = -1;
    static int lastAlarmId = -1;
    /**
     * Scratch value that enableAlarm fills from column index 4 of the queried row. Because it is
     * static, an empty query passes on whatever value an earlier call left here.
     */
    private static long alarmTime = -1;
    /**
     * Time and id of the last AlarmClockInfo registered by setStatusBarIconOnAndroidLOrLater. Both
     * go back to -1 when that registration is cancelled and in clearLastTime.
     */
    private static long lastAlarmTimeStatus = -1;
    private static int lastAlarmIdStatus = -1;
    /**
     * enableAlert can return early only while this is false; it starts as true.
     */
    private static boolean beDisabled = true;
    private static long snoozeTime = -1;
    /**
     * The snooze, powerOn, powerOnStk, deleteAfterUse and lastSetAlarmID fields are read and
     * written only through the unsynchronized static accessors at the end of the class.
     */
    private static boolean snooze;
    private static boolean powerOn;
    private static boolean powerOnStk;
    private static boolean deleteAfterUse;
    private static int lastSetAlarmID = -1;
    private static final int CALCULATE_NUMS = 8;

    private Alarms() {
    } // 构造方法,禁止初始化

    /**
     * <h5>用于设置默认闹钟</h5>
     */
    public static synchronized Uri addAlarm(ContentResolver contentResolver, Context context) {
        // Builds a new row from fixed values and from the "Alarming" preferences. Hour is fixed at
        // 8 and alarmtime is stored as 1 rather than a computed trigger. The preference fallbacks
        // are snooze 10, flip 0, duration 1, delay 0, crescendo 0, repeat 0 and alert null.
        // Minutes and enabled are not put here.
        ContentValues values = new ContentValues();
        values.put("hour", 8);
        values.put("alarmtime", 1);
        SharedPreferences settings = Utils.getSharedPreferences(context, "Alarming");
        values.put("snooze", settings.getInt("default_snooze", 10));
        values.put("snooze_time", 3);
        values.put("flip", settings.getInt("default_flip", 0));
        values.put("snooze_enable", 0);
        values.put("duration", settings.getInt("default_duration", 1));
        values.put("delay", settings.getInt("default_delay", 0));
        values.put("volume", 0);
        values.put("crescendo", settings.getInt("default_crescendo", 0));
        values.put("daysofweek", settings.getInt("default_repeat", 0));
        values.put("alert", settings.getString("default_alarm", null));
        Logging.d("addAlarm() [" + values.toString());
        // ContentResolver.insert returns the new row's Uri, or null if the provider does not
        // create one, so callers must handle a null result.
        return contentResolver.insert(AlarmColumns.CONTENT_URI, values);
    }

    /**
     * 根据传入的id来删除指定id的闹钟
     *
     * @param context 当前上下文
     * @param alarmId 闹钟ID
     */
    public static synchronized void deleteAlarm(Context context, int alarmId) {
        // Removes the row and then calls setNextAlert, so that step sees the table without this
        // alarm.
        Logging.d("deleteAlarm, alarmId=" + alarmId);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, alarmId);
        deleteAlarm(contentResolver, uri);
        setNextAlert(context);
    }

    private static synchronized void deleteAlarm(ContentResolver contentResolver, Uri uri) {
        // The row is chosen by the id in the Uri; the selection is an empty string with no
        // arguments.
        contentResolver.delete(uri, "", null);
    }

    /**
     * <h5>设置指定的闹钟</h5>
     *
     * @param context 当前上下文
     * @param alarm 指定要设置的闹钟对象
     * @param mode 操作模式
     */
    public static synchronized void setAlarm(Context context, AlarmInstance alarm, boolean mode) {
        // The next trigger is computed from the current time before the instance is serialized, so
        // the stored alarmtime matches hour, minutes and repeat days. The update has to land
        // before setNextAlert runs, because that step works from the stored rows. The mode
        // argument is not read.
        long time = calculateAlarm(context, alarm.getHour(), alarm.getMinutes(), alarm.getDaysOfWeek(),
                false).getTimeInMillis();
        alarm.setTime(time);
        Logging.d("Blake: setAlarm(), set new alarm info[" + alarm.toString());
        ContentValues updateValues = AlarmInstance.getContentValuesByInstance(alarm);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, alarm.getIdx());
        resolver.update(uri, updateValues, null, null);
        // A disabled alarm is passed to disableAlert with the freshly computed time, not with the
        // time it held before.
        if (!alarm.isEnabled()) {
            disableAlert(context, alarm.getIdx(), time);
        }
        setNextAlert(context);
    }

    /**
     * <h5>更新每周循环一次的闹钟时间</h5>
     */
    public static synchronized void updateAlarmForWeeklySet(Context context, AlarmInstance alarmInstance) {
        // Recomputes and stores the next trigger in the same way as setAlarm, but it neither calls
        // disableAlert nor setNextAlert, so the caller decides when to reschedule.
        long nextTime = calculateAlarm(context, alarmInstance.getHour(), alarmInstance.getMinutes(),
                alarmInstance.getDaysOfWeek(), false).getTimeInMillis();
        alarmInstance.setTime(nextTime);
        Logging.d("update alarm info for weeklySet [" + alarmInstance.toString());
        ContentValues updateValues = AlarmInstance.getContentValuesByInstance(alarmInstance);
        context.getContentResolver().update(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI,
                alarmInstance.getIdx()), updateValues, null, null);
    }

    /**
     * <h5>将指定id的闹钟标记为禁用一次,并更新其下次响铃时间</h5>
     */
    static synchronized void disableRepeatAlarmOnce(Context context, int id) {
        // Writes DISABLEONCE_ENABLE into the volume column, which carries the disable-once marker
        // here and in resetDisableOnceAlarm. It also stores the next trigger computed from now. If
        // the id has no row nothing happens, and any exception is only logged.
        Logging.d("disableRepeatAlarmOnce..id:" + id);
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cursor = contentResolver.query(
                ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id), null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                AlarmInstance instance = AlarmInstance.getInstanceByCursor(cursor);
                long atTimeInMillis = calculateAlarm(context, instance.getHour(), instance.getMinutes(),
                        instance.getDaysOfWeek(), false).getTimeInMillis();
                ContentValues values = new ContentValues(2);
                values.put("volume", ConstantUtils.DISABLEONCE_ENABLE);
                values.put("alarmtime", atTimeInMillis);
                Logging.d("disable once: id=" + id + "{" + values.toString());
                contentResolver.update(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id), values, null, null);
                // cancelAlert gets the time the instance held before this update, not the newly
                // stored time.
                cancelAlert(context, id, instance.getTime());
                setNextAlert(context);
            }
        } catch (Exception e) {
            Logging.printStack(e);
        }
    }

    /**
     * <h5>开启或关闭指定id的闹钟</h5>
     */
    public static synchronized void enableAlarm(Context context, int id, boolean enabled) {
        // Reads column index 4 by position. The do-while keeps the value from the last row,
        // although an id-specific Uri is expected to return at most one. enableAlarmInternal runs
        // even when no row was found, using the static alarmTime.
        Logging.d("enableAlarm : id =" + id + "|enabled =" + enabled);
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cursor = contentResolver.query(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id),
                null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    alarmTime = cursor.getLong(4);
                } while (cursor.moveToNext());
            }
            enableAlarmInternal(context, id, enabled, alarmTime);
        } catch (Exception e) {
            Logging.printStack(e);
        }
    }

    /**
     * Always writes enabled as 1 or 0 and clears the disable-once marker. When enabling, it also
     * stores a fresh trigger time, and it returns without writing anything if the row could not be
     * loaded. When disabling, it calls cancelAlert with the time passed in and leaves alarmtime as
     * it is.
     */
    private static synchronized void enableAlarmInternal(Context context, int alarmId, boolean enabled,
            long alltime) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues(3);
        values.put("enabled", enabled ? 1 : 0);
        values.put("volume", ConstantUtils.DISABLEONCE_DISABLE);
        if (enabled) {
            // Local AlarmSettings callback that copies fields out of the reported instance. Only
            // hour, minutes and days of week are used afterwards; crescendo and flip are copied
            // but not read.
            class EnableAlarm implements AlarmSettings {

                private int mHour;
                private int mMinutes;
                private DaysOfWeek mDaysOfWeek;
                private int mCrescendo;
                private int flip;

                @Override
                public void reportAlarm(AlarmInstance instance) {
                    // Locks the same monitor as the static synchronized methods. Because
                    // enableAlarmInternal already holds it when the callback runs on the same
                    // thread, the lock is taken again re-entrantly.
                    synchronized (Alarms.class) {
                        mHour = instance.getHour();
                        mMinutes = instance.getMinutes();
                        mDaysOfWeek = instance.getDaysOfWeek();
                        flip = instance.getFlip();
                        mCrescendo = instance.getCrescendo();
                    }
                }
            }
            EnableAlarm enableAlarm = new EnableAlarm();
            AlarmCursor.getAlarm(contentResolver, enableAlarm, alarmId);
            // mDaysOfWeek stays null unless reportAlarm was called, so null here means
            // AlarmCursor.getAlarm reported no row for this id.
            if (enableAlarm.mDaysOfWeek == null) {
                Logging.d("** enableAlarmInternal failed " + alarmId + " h "
                        + enableAlarm.mHour + " m " + enableAlarm.mMinutes);
                return;
            }
            long next = calculateAlarm(context, enableAlarm.mHour,
                    enableAlarm.mMinutes, enableAlarm.mDaysOfWeek,
                    false).getTimeInMillis();
            values.put("alarmtime", next);
        } else {
            cancelAlert(context, alarmId, alltime);
        }
        updateValues(context, contentResolver, values, alarmId);
    }

    /**
     * Any exception from the update is treated as a storage failure and shown as the nospace
     * toast. ActivityManager.isUserAMonkey reports whether the UI is being driven by the monkey
     * test tool, and in that case the application context is used for the toast.
     */
    private static void updateValues(Context context, ContentResolver contentResolver, ContentValues values,
            int alarmId) {
        try {
            Logging.d("enable or disable:[id =" + alarmId + values.toString());
            Uri uri = AlarmColumns.CONTENT_URI;
            contentResolver.update(ContentUris.withAppendedId(uri, alarmId), values, null, null);
        } catch (Exception error) {
            Logging.d("Error Alarms getAlarmsCursor ");
            if (ActivityManager.isUserAMonkey()) {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.nospace),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getString(R.string.nospace), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * <h5>计算下一个即将到来的闹钟</h5>
     */
    public static AlarmCalculator calculateNextAlert(Context context) {
        // Passes an AlarmCalculator to AlarmCursor.getAlarms as its AlarmSettings callback and
        // returns it with the earliest trigger it was given. If no enabled alarm is reported,
        // getAlert stays Long.MAX_VALUE, getIndex stays -1 and hasNextAlarm is false.
        Logging.d("****calculateNextAlert****");
        ContentResolver contentResolver = context.getContentResolver();
        AlarmCalculator alarmCalculator = new AlarmCalculator(context);
        AlarmCursor.getAlarms(contentResolver, alarmCalculator);
        Logging.d("*calculateNextAlert ..end* has nextAlarm:" + (
                alarmCalculator.hasNextAlarm()
                        ? "[id:" + alarmCalculator.getIndex() + "|time:" + alarmCalculator.getAlert()
                        : "[no]"));
        return alarmCalculator;
    }

    /**
     * <h5>禁用已过期且不重复的闹钟</h5>
     */
    public static void disableExpiredAndNoRepeatAlarms(Context context) {
        // Scans every row and disables alarms that are enabled, have no repeat days, and whose
        // stored alarmtime is already past. Each match goes through the synchronized
        // enableAlarmInternal, so the cursor stays open while rows are updated. Any exception ends
        // the scan and is only logged.
        Logging.d("disableExpiredAndNoRepeatAlarms");
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cursor = AlarmCursor.getAlarmsCursor(contentResolver)) {
            final long now = System.currentTimeMillis();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(AlarmColumns.ALARM_ID_INDEX);
                    boolean isEnabled = cursor.getInt(AlarmColumns.ALARM_ENABLED_INDEX) == 1;
                    int daysOfWeek = cursor.getInt(AlarmColumns.ALARM_DAYS_OF_WEEK_INDEX);
                    DaysOfWeek week = new DaysOfWeek(daysOfWeek);
                    long atTime = cursor.getLong(AlarmColumns.ALARM_TIME_INDEX);
                    Logging.d("id = " + id + "|enabled = " + isEnabled + "|time =" + atTime + "|now =" + now);
                    // The comparison is strict: with now = 1000, a stored time of 999 is disabled
                    // and a stored time of 1000 is kept.
                    if (isEnabled && !week.isRepeatSet() && atTime < now) {
                        Logging.d("** DISABLE " + id + " now " + now + " set " + atTime);
                        enableAlarmInternal(context, id, false, atTime);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logging.printStack(e);
        }
    }

    /**
     * <h5>禁用已过期且不重复的闹钟, 提供给时间更改的广播方法调用 </h5>
     */
    public static synchronized void disableExpiredAlarmsTorTimeChanged(Context context) {
        // Same scan as disableExpiredAndNoRepeatAlarms, but with a 30000 ms grace period, and one
        // DaysOfWeek instance is reused through setCoded for every row. Example: with an alarm at
        // 10:00:00 and the clock changed to 10:00:20, 10:00:30 is not before now and the alarm
        // stays on; at 10:00:31 it is disabled.
        Logging.d("disableExpiredAlarmsTorTimeChanged");
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = AlarmCursor.getAlarmsCursor(resolver)) {
            final long now = System.currentTimeMillis();
            DaysOfWeek week = new DaysOfWeek();
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            do {
                int id = cursor.getInt(AlarmColumns.ALARM_ID_INDEX);
                boolean isEnabled = cursor.getInt(AlarmColumns.ALARM_ENABLED_INDEX) == 1;
                week.setCoded(cursor.getInt(AlarmColumns.ALARM_DAYS_OF_WEEK_INDEX));
                long atTime = cursor.getLong(AlarmColumns.ALARM_TIME_INDEX);
                Logging.d("disableExpiredAlarmsTorTimeChanged,id = " + id + "|enable = " + isEnabled + " |now =  " + now +
                        "|time = " + atTime);
                if (isEnabled && !week.isRepeatSet() && (atTime + 30000L) < now) {
                    Logging.d("**overtime, DISABLE :" + id);
                    enableAlarmInternal(context, id, false, atTime);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            Logging.printStack(e);
        }
    }

    public static void setNextAlert(Context context) {}

    /**
     * Asks calculateNextAlert for the earliest enabled trigger. Any value below Long.MAX_VALUE
     * means an alarm was found, and it goes to enableAlert with the status icon on. Otherwise
     * disableAlert runs with id -1 and Long.MAX_VALUE, and the icon is turned off.
     */
    private static void setNextNonSnoozeAlert(Context context) {
        AlarmCalculator alarmCalculator = calculateNextAlert(context);
        int id = alarmCalculator.getIndex();
        long atTimeInMillis = alarmCalculator.getAlert();
        Logging.d("setNextNonSnoozeAlert, id = " + id + ", atTime = " + atTimeInMillis + ", alarmName = "
                + alarmCalculator.getName());
        if (atTimeInMillis < Long.MAX_VALUE) {
            Logging.d("setNextNonSnoozeAlert , atTime < Long.MAX_VALUE, enableAlert");
            enableAlert(context, id, atTimeInMillis);
            setStatusBarIcon(context, id, true, atTimeInMillis);
        } else {
            disableAlert(context, id, atTimeInMillis);
            setStatusBarIcon(context, id, false, atTimeInMillis);
        }
    }

    /**
     * <h5>清除最近一次闹钟</h5>
     */
    public static void clearLastTime() {
        // Resets lastAlarmTime and the status-bar pair but not lastAlarmId.
        Logging.d("clear lastTime......");
        lastAlarmTime = -1l;
        lastAlarmIdStatus = -1;
        lastAlarmTimeStatus = -1;
    }

    public static void enableAlert(Context context, int id, long atTimeInMillis) {
        // Returns early only when the same id and time were seen last and beDisabled is false.
        if (lastAlarmTime == atTimeInMillis && lastAlarmId == id && !beDisabled) {
            Logging.d("return | lastAlarmTime = " + lastAlarmTime + ", atTimeInMillis = " + atTimeInMillis
                    + ", lastAlarmId = " + lastAlarmId + ", id = " + id);
            return;
        }
    }

    private static void activityAlarm(Context context, long timeInMillis, PendingIntent newPendingIntent,
            PendingIntent oldPendingIntent) {
    }

    public static void disableAlert(Context context, int id, long atTimeInMillis) {
        Logging.d("disableAlert ID = " + id + ", atTimeInMillis = " + atTimeInMillis);
    }

    private static void cancelAlert(Context context, int id, long atTimeInMillis) {
    }

    /**
     * cancelPoweroffAlarm(String) is not part of the public AlarmManager API, so it is looked up
     * by reflection and called with this app's package name. Where the method does not exist, the
     * NoSuchMethodException is only logged.
     */
    private static void disablePowerOffAlarmOfMTK(Context context) {
        Logging.d("disablePowerOffAlarmOfMtk..");
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            Class<?> alarmManager = Class.forName("android.app.AlarmManager");
            Method method = alarmManager.getMethod("cancelPoweroffAlarm", String.class);
            method.invoke(manager, "com.talletia.sports");
        } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException |
                 IllegalAccessException e) {
            Logging.printStack(e);
        }
    }

    private static Intent createIndicatorIntent(Context context) {
        return null;
    }

    /**
     * <h5>删除指定id的不重复且用后删除的闹钟</h5>
     */
    public static void deleteOnceAlarm(Context context, int id) {
        // Deletes the row only when it has no repeat days and column index 14, read by position,
        // equals 1. The deletion goes through the public deleteAlarm, so setNextAlert runs as
        // well. The cursor is closed by hand at the end instead of with try-with-resources.
        Logging.d("deleteOnceAlarm , id = " + id);
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id),
                AlarmColumns.getAlarmQueryColumns(), null, null, "hour,minutes ASC");
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            int daysOfWeek = cursor.getInt(AlarmColumns.ALARM_DAYS_OF_WEEK_INDEX);
            int deleteAfterUse = cursor.getInt(14);
            if (daysOfWeek == 0 && deleteAfterUse == 1) {
                deleteAlarm(context, id);
            }
        }
        try {
            cursor.close();
        } catch (Exception ex) {
            Logging.d("close cursor error");
        }
    }

    /**
     * Counts the enabled user alarms through AlarmCursor and passes the count to initEnabled
     * together with the requested state.
     */
    private static void setStatusBarIcon(Context context, int id, boolean enabledIn, long atTimeInMillis) {
        int onAlarmCount = AlarmCursor.getUserAlarmOnCursorNum(context.getContentResolver());
        initEnabled(id, enabledIn, onAlarmCount);
    }

    // android版本在L或以上，设置状态栏图标
    private static void setStatusBarIconOnAndroidLOrLater(Context context, int id, long atTimeInMillis,
            boolean enabled) {
        // Work is skipped only when the id and time equal the last registered pair and the icon is
        // being turned on. A request to turn it off always goes ahead. Example: a second call with
        // id 3 and the same time T while enabled only logs and returns.
        if (!(lastAlarmTimeStatus == atTimeInMillis && lastAlarmIdStatus == id) || !enabled) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // When turning off, FLAG_NO_CREATE makes getBroadcast return null if no matching
            // PendingIntent exists, which the else-if below checks before cancelling.
            int cancelFlag = enabled ? 0 : PendingIntent.FLAG_NO_CREATE;
            PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                    createIndicatorIntent(context),
                    cancelFlag);
            if (enabled) {
                Intent viewIntent = new Intent("set.nextalarm");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                        viewIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // AlarmClockInfo takes the trigger time and the PendingIntent used to show the
                // alarm (here a broadcast with action "set.nextalarm"). setAlarmClock then
                // schedules sender as the operation that fires at that time.
                AlarmManager.AlarmClockInfo info =
                        new AlarmManager.AlarmClockInfo(atTimeInMillis, pendingIntent);
                Objects.requireNonNull(am, "param is null").
                        setAlarmClock(info, sender);
                lastAlarmTimeStatus = atTimeInMillis;
                lastAlarmIdStatus = id;
            } else if (sender != null) {
                Objects.requireNonNull(am, "param is null").cancel(sender);
                lastAlarmTimeStatus = -1;
                lastAlarmIdStatus = -1;
            }
        } else {
            Logging.d("setStatusBarIcon  return");
        }
    }

    // android版本在L以下，设置状态栏图标
    private static void setStatusBarIconOnPreviousAndroidL(Context context, boolean enabled) {
    }

    /**
     * Forces the result to false when a non-zero id is asked to be enabled but no alarm is
     * enabled. Example: id 5, count 0, true gives false; id 0 with count 0 keeps true.
     */
    private static boolean initEnabled(int id, boolean enabledIn, int onAlarmCount) {
        boolean enabled = enabledIn;
        Logging.d("setStatusBarIcon  enabled = " + enabled + " ,id = " + id + ", enabledAlarmNum = " + onAlarmCount);
        if (id != 0 && onAlarmCount == 0 && enabled) {
            enabled = false;
        }
        return enabled;
    }

    /**
     * <h5>基于当前系统时间计算闹钟即将到来的时间</h5>
     */
    public static Calendar calculateAlarm(Context context, int hour, int minutes, DaysOfWeek daysOfWeek,
            boolean dayOfToday) {
        // Uses the current wall-clock time as the base. The dayOfToday flag and context are passed
        // through but never read.
        return calculateAlarm(context, hour, minutes, daysOfWeek, dayOfToday, System.currentTimeMillis());
    }

    /**
     * daysOfWeek must not be null, because the first log line already calls getCoded on it. The
     * result is the next hour:minute after currentTime, moved forward by the repeat-day offset.
     */
    private static Calendar calculateAlarm(Context context, int hour, int minutes, DaysOfWeek daysOfWeek,
            boolean dayOfToday, long currentTime) {
        Logging.d("calculateAlarm : hour =" + hour + "|minute = " + minutes + "| daysOfWeek =" + daysOfWeek.getCoded()
                + "|time = " + currentTime);
        Calendar originAlarm = initOriginCalendar(hour, minutes, currentTime);
        Logging.d("origin: nextTime : " + originAlarm.getTimeInMillis());
        printDate(originAlarm);
        // 处理日期
        Logging.d("process normal day");
        setCalendarInNormalState(originAlarm, daysOfWeek);
        Logging.d("actual:nextTime : " + originAlarm.getTimeInMillis());
        printDate(originAlarm);
        return originAlarm;
    }

    private static void printDate(Calendar origin) {
        java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat("EEEE, MMMM d H:mm", Locale.getDefault());
        String formattedDate = sf.format(origin.getTimeInMillis());
        Logging.d("Blake: printDate(), date = " + formattedDate);
    }

    /**
     * Calendar.add on DAY_OF_WEEK adds whole days and carries into the month and year. Example: if
     * getNextAlarm returns 3 for Friday 08:00, the result is Monday 08:00; zero or negative
     * offsets leave the date unchanged.
     */
    private static void setCalendarInNormalState(Calendar origin, DaysOfWeek daysOfWeek) {
        // 处理正常的情况
        int addDay = daysOfWeek.getNextAlarm(origin);
        if (addDay > 0) {
            origin.add(Calendar.DAY_OF_WEEK, addDay);
        }
    }

    /**
     * Works in the default time zone and ignores the base's seconds. Examples with base 07:30:40:
     * an alarm at 08:00 stays today; 07:30 moves to tomorrow because equal minutes count as
     * passed; 07:00 also moves to tomorrow. A base of 07:29:59 with an alarm at 07:30 gives today
     * 07:30:00.
     */
    private static Calendar initOriginCalendar(int hour, int minutes, long currentTime) {
        Calendar origin = Calendar.getInstance();
        origin.setTimeInMillis(currentTime);
        int hourOfDay = origin.get(Calendar.HOUR_OF_DAY);
        int minute = origin.get(Calendar.MINUTE);
        // The day is added before the hour and minute fields are set, and DAY_OF_YEAR carries
        // across month and year ends.
        if (hour < hourOfDay || (hour == hourOfDay && minutes <= minute)) {
            origin.add(Calendar.DAY_OF_YEAR, 1);
        }
        origin.set(Calendar.HOUR_OF_DAY, hour);
        origin.set(Calendar.MINUTE, minutes);
        origin.set(Calendar.SECOND, 0);
        origin.set(Calendar.MILLISECOND, 0);
        return origin;
    }

    /**
     * Matches only the exact code 0x1f; any other bit combination, including one with extra bits
     * set, gives false.
     */
    private static boolean isWeekdayCode(int daysOfWeekCode) {
        return daysOfWeekCode == 0x1f;
    }

    private static boolean isWeekEnd(Calendar origin) {
        int week = origin.get(Calendar.DAY_OF_WEEK);
        boolean weekEnd = false;
        // Returns true only for Saturday or Sunday.
        if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
            weekEnd = true;
        }
        Logging.d("week == " + week + "| isWeekEnd ==" + weekEnd);
        return weekEnd;
    }

    /**
     * Writes the formatted string to the platform's NEXT_ALARM_FORMATTED setting. Only
     * IllegalStateException is caught here; any other failure reaches the caller.
     */
    private static void saveNextAlarmInfoToSettings(Context context, String nextAlarm) {
        try {
            Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, nextAlarm);
        } catch (IllegalStateException illegalState) {
            illegalState.printStackTrace();
        }
    }

    /**
     * Stores the raw trigger time as a long under a key that is not a platform Settings constant.
     * As with the string overload, only IllegalStateException is caught.
     */
    private static void saveNextAlarmInfoToSettings(Context context, long nextAlarm) {
        try {
            Settings.System.putLong(context.getContentResolver(), "zte_next_alarm_time", nextAlarm);
        } catch (IllegalStateException illegalState) {
            illegalState.printStackTrace();
        }
    }

    /**
     * <h5>闹钟的定义类,这里的功能点解释如下:</h5>
     * <h5>1.获取当前闹钟是否存在</h5>
     * <h5>2.获取当前闹钟的ID</h5>
     * <h5>3.获取当前闹钟的到来时间</h5>
     * <h5>4.获取当前闹钟的名称</h5>
     * <h5>5.更新闹钟状态</h5>
     */
    public static class AlarmCalculator implements AlarmSettings {

        /**
         * Running minimum: the trigger starts at Long.MAX_VALUE, the index at -1 and the name at
         * null. nextAlarmExist becomes true the first time a smaller trigger is reported.
         */
        long mMinAlert = Long.MAX_VALUE;
        int mMinIdx = -1;
        String mMinName = null;
        private final Context context;
        boolean nextAlarmExist = false;

        AlarmCalculator(Context context) {
            // Keeps the application context, so the calculator does not keep an Activity
            // reachable.
            this.context = context.getApplicationContext();
        }

        boolean hasNextAlarm() {
            return nextAlarmExist;
        }

        int getIndex() {
            return mMinIdx;
        }

        public long getAlert() {
            return mMinAlert;
        }

        String getName() {
            return mMinName;
        }

        /**
         * Disabled instances are ignored. For an instance marked disabled-once whose stored time
         * is still ahead, the base is that stored time, so the skipped occurrence is passed over.
         * Example: an 08:00 alarm marked at 07:00 stores 08:00 today; reported at 07:30 with base
         * 08:00, it becomes 08:00 tomorrow if DaysOfWeek adds no days. The strict comparison keeps
         * the first-reported alarm when two triggers are equal.
         */
        @Override
        public void reportAlarm(AlarmInstance instance) {
            long newTime;
            Logging.d(instance.toString());
            if (instance.isEnabled()) {
                if (instance.getDisableOnce() == ConstantUtils.DISABLEONCE_ENABLE && System.currentTimeMillis() < instance.getTime()) {
                    Logging.d("instance.getDisableOnce() == 1");
                    newTime = calculateAlarm(context,
                            instance.getHour(), instance.getMinutes(), instance.getDaysOfWeek(), false,
                            instance.getTime()).getTimeInMillis();
                } else {
                    newTime = calculateAlarm(context,
                            instance.getHour(), instance.getMinutes(), instance.getDaysOfWeek(), false).
                            getTimeInMillis();
                }
                Logging.d("AlarmCalculator atTime = " + newTime + "|mMinAlert = " + mMinAlert + "|idx = " +
                        instance.getIdx());
                Logging.d("Blake: reportAlarm(), newTime = " + newTime + ", old instance time = " + instance.getTime());
                if (newTime < mMinAlert) {
                    nextAlarmExist = true;
                    mMinIdx = instance.getIdx();
                    mMinAlert = newTime;
                    mMinName = instance.getName();
                }
            }
        }
    }

    /**
     * Callback that receives each alarm instance; AlarmCalculator and the local EnableAlarm class
     * implement it.
     */
    @FunctionalInterface
    public interface AlarmSettings {
        void reportAlarm(AlarmInstance instance);
    }

    private static int calculateValidAlert(Context context) {
        int ret = -1;
        Logging.d("ret ValidAlert ID: " + ret);
        return ret;
    }

    // 重置已过期闹钟的禁用一次标记
    private static void resetDisableOnceAlarm(Context context) {
        // Selects rows whose volume column equals 1 and whose alarmtime is earlier than now, and
        // writes DISABLEONCE_DISABLE into each one. A single ContentValues object is reused for
        // every row. Query and update failures are not caught here and reach the caller.
        Logging.d("resetDisableOnceAlarm");
        ContentResolver contentResolver = context.getContentResolver();
        long curTime = System.currentTimeMillis();
        String selection = "volume" + " == 1" + " and " +
                "alarmtime" +
                " < " + curTime;
        try (Cursor localCursor = contentResolver.query(AlarmColumns.CONTENT_URI,
                AlarmColumns.getAlarmQueryColumns(), selection, null, "hour,minutes ASC")) {
            if (localCursor != null && localCursor.moveToFirst()) {
                Logging.d("disableOnce count =" + localCursor.getCount());
                ContentValues values = new ContentValues(1);
                values.put("volume", ConstantUtils.DISABLEONCE_DISABLE);
                do {
                    int id = localCursor.getInt(AlarmColumns.ALARM_ID_INDEX);
                    Logging.d("reset disableonce to 0, id =" + id);
                    Uri uri = AlarmColumns.CONTENT_URI;
                    contentResolver.update(ContentUris.withAppendedId(uri, id), values, null, null);
                } while (localCursor.moveToNext());
            }
        }
    }

    /**
     * <h5>统计关机期间本应响起的已开启闹钟数量</h5>
     */
    public static int getAlarmsForInShutdown(Context context) {
        // The stored shutdown time is read and reset to 0 before any other work, so only the first
        // call after it was recorded can count anything. A value of 0 means nothing was recorded,
        // and the result is 0. Query errors are logged and also give 0.
        int alarmsInTime = 0;
        SharedPreferences preferences = Utils.getSharedPreferences(context,
                "Shutdown_reminder");
        long shutdownTime = preferences.getLong("Shutdown_time", 0l);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("Shutdown_time", 0l);
        editor.apply();
        Logging.d("shutdownTime = " + shutdownTime);
        if (shutdownTime != 0l) {
            ContentResolver resolver = context.getContentResolver();
            long curTime = System.currentTimeMillis();
            Logging.d("curTime = " + curTime);
            String where = "enabled" + " == 1";
            try (Cursor cursor = resolver.query(AlarmColumns.CONTENT_URI,
                    AlarmColumns.getAlarmQueryColumns(), where, null, "hour,minutes ASC")) {
                alarmsInTime =
                        addAlarmsCountFromCursor(cursor, context, shutdownTime, curTime);
            } catch (Exception ex) {
                Logging.d("Error Alarms getAlarmCursorForEnable ");
            }

        }
        return alarmsInTime;
    }

    /**
     * Computes each enabled alarm's next trigger from the shutdown time and counts it if that
     * trigger is before the current time. Example: shutdown at 07:00, an alarm at 07:30 and a boot
     * at 08:00 are counted once, however many occurrences were missed. A null cursor returns 0,
     * and crescendo and flip are read only for the log.
     */
    private static int addAlarmsCountFromCursor(Cursor cursor, Context context, long shutdownTime, long curTime) {
        int count = 0;
        DaysOfWeek daysOfWeek = new DaysOfWeek();
        // The cursor starts before the first row, so moveToNext alone visits every row.
        while (null != cursor && cursor.moveToNext()) {
            int id = cursor.getInt(AlarmColumns.ALARM_ID_INDEX);
            int hour = cursor.getInt(AlarmColumns.ALARM_HOUR_INDEX);
            int minutes = cursor.getInt(AlarmColumns.ALARM_MINUTES_INDEX);
            int weekCoded = cursor.getInt(AlarmColumns.ALARM_DAYS_OF_WEEK_INDEX);
            int crescendo = cursor.getInt(AlarmColumns.ALARM_CRESCENDO_INDEX);
            int flip = cursor.getInt(AlarmColumns.ALARM_FLIP_INDEX);
            daysOfWeek.setCoded(weekCoded);
            Logging.d(
                    "[id=" + id + "|hour=" + hour + "|minutes=" + minutes + "|days=" + weekCoded + "|crescendo=" +
                            crescendo +
                            "|flip=" + flip + "]");
            long time =
                    calculateAlarm(context, hour, minutes, daysOfWeek, false, shutdownTime).getTimeInMillis();
            Logging.d("time = " + time + "|time < curTime :" +
                    (time < curTime ? "true" : "false"));
            if (time < curTime) {
                count++;
            }
        }
        return count;
    }

    /**
     * <h5>关闭所有闹钟</h5>
     */
    public static void closeAllAlarm(Context context) {
        // Gathers every id from the UI cursor first and then writes enabled = 0 to each row, so
        // the updates run against a list rather than the open cursor. Only the enabled column is
        // written. An exception stops the loop partway and is logged, and the finally block always
        // closes the cursor.
        Logging.d("AlarmClockActivity closeAllAlarm");
        Cursor cursor = null;
        try {
            List<Integer> idList = new ArrayList<>();
            cursor = AlarmCursor.getAlarmCursorForUI(context.getContentResolver());
            addListIdFromCursor(cursor, idList);
            ContentResolver resolver = context.getContentResolver();
            for (int id : idList) {
                ContentValues values = new ContentValues(1);
                values.put("enabled", 0);
                resolver.update(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id),
                        values, null, null);
            }
        } catch (Exception e) {
            Logging.d("Error |" + e.getMessage());
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * A null or empty cursor leaves the list unchanged.
     */
    private static void addListIdFromCursor(Cursor cursor, List<Integer> idList) {
        if (cursor != null) {
            Logging.d("Alarms Count = " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    idList.add(cursor.getInt(AlarmColumns.ALARM_ID_INDEX));
                } while (cursor.moveToNext());
            }
        }
    }

    /**
     * <h5>关闭游标</h5>
     */
    public static void closeCursor(Cursor cursor) {
        // Accepts null, and any exception from close is logged instead of thrown.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                Logging.printStack(ex);
            }
        }
    }

    // 为工作日重复的闹钟开启渐强
    private static void updateData(Cursor cursor, ContentResolver contentResolver) {
        // Reads id, days-of-week code and crescendo by position at indices 0, 3 and 17, so the
        // cursor's column order must match these. The cursor is left open; the caller owns it.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                int oldCrescendo = cursor.getInt(17);
                int daysOfWeekCode = cursor.getInt(3);
                Logging.d("id = " + id + "| oldCrescendo = " + oldCrescendo + "|daysOfWeekCode =" +
                        daysOfWeekCode);
                if (isWeekdayCode(daysOfWeekCode)) {
                    ContentValues values = new ContentValues();
                    values.put("crescendo", 1);
                    contentResolver.update(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id),
                            values, null, null);
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Plain static flag accessors without the class lock, so a value set on one thread is not
     * guaranteed to be visible on another.
     */
    public static boolean isPowerOn() {
        return powerOn;
    }

    public static void setPowerOn(boolean powerOn) {
        Alarms.powerOn = powerOn;
    }

    public static boolean isPowerOnStk() {
        return powerOnStk;
    }

    public static void setPowerOnStk(boolean powerOnStk) {
        Alarms.powerOnStk = powerOnStk;
    }

    public static boolean isDeleteAfterUse() {
        return deleteAfterUse;
    }

    public static void setDeleteAfterUse(boolean deleteAfterUse) {
        Alarms.deleteAfterUse = deleteAfterUse;
    }

    public static int getLastSetAlarmID() {
        return lastSetAlarmID;
    }

    public static void setLastSetAlarmID(int lastSetAlarmID) {
        Alarms.lastSetAlarmID = lastSetAlarmID;
    }

    public static boolean isSnooze() {
        return snooze;
    }

    public static void setSnooze(boolean snooze) {
        Alarms.snooze = snooze;
    }
}
