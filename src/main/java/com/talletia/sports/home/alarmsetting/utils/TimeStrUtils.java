/*
 * Builds localized text for the time left until an alarm, and computes alarm dates. Both text
 * builders follow one path. They split the remaining time into whole days, hours and minutes and
 * round the minutes up. Each part becomes a phrase through the helpers, and the combiner string is
 * filled with days, a joiner, hours, an optional "and" and minutes, with the subminute string used
 * when every part is zero.
 */
package com.talletia.sports.home.alarmsetting.utils;

import android.content.Context;

import com.talletia.sports.R;
import com.talletia.sports.home.alarmsetting.Alarms;
import com.talletia.sports.home.alarmsetting.provider.DaysOfWeek;

import java.util.Calendar;
import java.util.Locale;

public final class TimeStrUtils {

    private TimeStrUtils() {
    }
    /**
     * Uses alarm_set as the outer template.
     */
    public static String formatToast(Context context, int hour, int minute, DaysOfWeek daysOfWeek, boolean isWorkingDay) {
        return formatToastByStringId(R.string.alarm_set, context, hour, minute, daysOfWeek, isWorkingDay);
    }

    public static String formatToastByStringId(int idString, Context context, int hour, int minute, DaysOfWeek daysOfWeek, boolean isWorkingDay) {
        Logging.e("formatToast : daysofweek:" + daysOfWeek.getCoded() + "|hour =" + hour +
                "|minute = " + minute + "|isWorkingDay =" + isWorkingDay);

        // The target is whatever Alarms.calculateAlarm returns for these arguments.
        long alarmTime = Alarms.calculateAlarm(context, hour, minute, daysOfWeek, isWorkingDay).getTimeInMillis();
        long delta = alarmTime - System.currentTimeMillis();
        // Integer division truncates. A delta of 95415000 ms (1 d 2 h 30 min 15 s) gives hours 26
        // and minutes 1590 % 60 = 30, then days 1 and hours 2.
        long hours = delta / (1000 * 60 * 60);
        long minutes = delta / (1000 * 60) % 60;
        long days = hours / 24;
        hours = hours % 24;
        String daySeq;
        String hourSeq;
        String minSeq;

        // Adding one minute covers the dropped seconds, so 30 min 15 s reads as 31 minutes. A
        // value of 0 stays 0, and 59 is not raised, so minutes never reaches 60.
        if (minutes > 0 && minutes < 59) {
            minutes++;
        }
        boolean dayExists = days > 0;
        boolean hourExists = hours > 0;
        boolean minuteExists = minutes > 0;

        String space = getMiddleStringOfDaysAndHour(context, dayExists, hourExists, minuteExists);

        daySeq = getDaysSeq(context, days);
        hourSeq = getHourSeq(context, hours, hourExists);
        minSeq = getMinuteSeq(context, minutes, minuteExists);

        // A negative delta gives parts of zero or less, none of which counts as existing, so a
        // time already passed also shows the subminute text. For 1 day 0 h 31 min, combiner
        // receives the one-day phrase, "and", "", "" and the minutes phrase.
        return context.getString(idString, (!dayExists && (!hourExists) && (!minuteExists)) ?
                context.getString(R.string.subminute) :
                context.getString(R.string.combiner, (Object[]) new String[]{
                        daySeq,
                        space,
                        hourSeq,
                        (hourExists && minuteExists) ? context.getString(R.string.and) : "",
                        minSeq
                }));
    }

    /**
     * Same computation as formatToastByStringId, but it measures to an absolute timeDue in
     * milliseconds instead of a calculated alarm, and uses idString as the outer template.
     */
    public static String getNextAlarmTextByTime(Context context, int idString, long timeDue) {
        long delta = timeDue - System.currentTimeMillis();
        long hours = delta / (1000 * 60 * 60);
        long minutes = delta / (1000 * 60) % 60;
        long days = hours / 24;
        hours = hours % 24;
        String daySeq;
        String hourSeq;
        String minSeq;

        if (minutes > 0 && minutes < 59) {
            minutes++;
        }
        boolean dayExists = days > 0;
        boolean hourExists = hours > 0;
        boolean minuteExists = minutes > 0;

        String space = getMiddleStringOfDaysAndHour(context, dayExists, hourExists, minuteExists);

        daySeq = getDaysSeq(context, days);
        hourSeq = getHourSeq(context, hours, hourExists);
        minSeq = getMinuteSeq(context, minutes, minuteExists);

        return context.getString(idString, (!dayExists && (!hourExists) && (!minuteExists)) ?
                context.getString(R.string.subminute) :
                context.getString(R.string.combiner, (Object[]) new String[]{
                        daySeq,
                        space,
                        hourSeq,
                        (hourExists && minuteExists) ? context.getString(R.string.and) : "",
                        minSeq
                }));
    }

    private static String getDaysSeq(Context context, long days) {
        String daysSeq;
        // Under ar_AE the count goes through String.format with the default locale, which can
        // render locale digits; other locales use the ASCII digits of Long.toString. A count of
        // exactly one uses its own singular string.
        if("ar_AE".equalsIgnoreCase(Locale.getDefault().toString())){
            daysSeq = days == 0 ? "" :
                    days == 1 ? context.getString(R.string.oneday) :
                            context.getString(R.string.moredays, String.format(Locale.getDefault(),"%1d", days));
        } else {
            daysSeq = days == 0 ? "" :
                    days == 1 ? context.getString(R.string.oneday) :
                            context.getString(R.string.moredays, Long.toString(days));
        }
        return daysSeq;
    }

    private static String getHourSeq(Context context, long hours, boolean hourExists) {
        String hoursSeq;
        if("ar_AE".equalsIgnoreCase(Locale.getDefault().toString())) {
            // "%2d" pads counts 2 to 9 with a leading space, giving " 5", while larger counts
            // print unchanged.
            hoursSeq = hours == 0 ? "" :
                    hours == 1 ? context.getString(R.string.onehour) :
                            context.getString(R.string.morehours, String.format(Locale.getDefault(),"%2d", hours));
        } else {
            hoursSeq = hours == 0 ? "" :
                    hours == 1 ? context.getString(R.string.onehour) :
                            context.getString(R.string.morehours, Long.toString(hours));
        }

        return !hourExists ? "" : hoursSeq;
    }

    private static String getMinuteSeq(Context context, long minutes, boolean minuteExists) {
        String minutesSeq;
        if("ar_AE".equalsIgnoreCase(Locale.getDefault().toString())) {
            minutesSeq = minutes == 0 ? "" :
                    minutes == 1 ? context.getString(R.string.oneminute) :
                            context.getString(R.string.moreminutes, String.format(Locale.getDefault(),"%2d", minutes));
        } else {
            minutesSeq = minutes == 0 ? "" :
                    minutes == 1 ? context.getString(R.string.oneminute) :
                            context.getString(R.string.moreminutes, Long.toString(minutes));
        }

        return !minuteExists ? "" : minutesSeq;
    }

    private static String getMiddleStringOfDaysAndHour(Context context, boolean dayExists, boolean hourExists, boolean minuteExists) {
        String space = "";
        // With no days, nothing separates days from the rest. With days, the space string goes
        // before a pair of hours and minutes, and "and" goes before a lone hours or minutes part.
        if (!dayExists) {
        } else if (hourExists && minuteExists) {
            space = context.getString(R.string.space);
        } else if (hourExists || minuteExists) {
            space = context.getString(R.string.and);
        }
        return space;
    }

    /**
     * Sets today's date to hour:minute:00.000 in the default time zone and moves it forward by the
     * number of days daysOfWeek.getDaysOfWeek returns. An offset of zero or less keeps today, and
     * no comparison with the current time is made here.
     */
    public static Calendar calculateValidTime(int hour, int minute, DaysOfWeek daysOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        int daysFromNow = daysOfWeek.getDaysOfWeek(calendar);
        if (daysFromNow > 0) {
            calendar.add(Calendar.DAY_OF_WEEK, daysFromNow);
        }
        Logging.e("calculateValidTime Calendar: " + calendar);
        return calendar;
    }
}
