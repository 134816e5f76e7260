/*
 * Extends TimeUtils with extra formatters, conversions between epoch seconds and LocalDateTime,
 * and methods that pass straight through to TimeUtils' date arithmetic. The conversions fix the
 * offset at UTC instead of using the device zone, so a stored value gives the same wall-clock time
 * wherever the phone is. TimeUtils' formatDate2 and getEpochMilli use the device zone, so the two
 * families can't be mixed on one value.
 */
package com.talletia.sports.utils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * TimeUtils under the names the newer screens use. Epoch seconds here are the watch's wall-clock
 * time counted at UTC, as the records store them.
 */
public class DateUtils extends TimeUtils {
    public static final DateTimeFormatter DATE_FORMATTER = DATE_FORMAT5;
    public static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm");
    public static final DateTimeFormatter DEFAULT_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DateUtils() {
    }

    public static LocalDateTime toLocalDateTime(long epochSecond) {
        // Nanoseconds are 0, so the result is in whole seconds and toEpochSecond reverses it
        // exactly.
        return LocalDateTime.ofEpochSecond(epochSecond, 0, ZoneOffset.UTC);
    }

    public static LocalDateTime toDateTime(long epochSecond) {
        return toLocalDateTime(epochSecond);
    }

    public static LocalDateTime toCalendar(long epochSecond) {
        return toLocalDateTime(epochSecond);
    }

    public static long toEpochSecond(LocalDateTime dateTime) {
        return dateTime.toEpochSecond(ZoneOffset.UTC);
    }

    public static long toEpochMillis(LocalDateTime dateTime) {
        // Any fraction of a second in dateTime is dropped before the multiplication.
        return toEpochSecond(dateTime) * 1000L;
    }

    public static String formatEpochSecond(long epochSecond) {
        return toLocalDateTime(epochSecond).format(DEFAULT_FORMATTER);
    }

    public static String formatDateTime(long epochSecond) {
        return toLocalDateTime(epochSecond).format(DATE_FORMAT2);
    }

    /** The day of a record's time in milliseconds, as DATE_FORMATTER. */
    public static String formatDay(long millis) {
        // floorDiv rounds down, so -1 ms maps to second -1, the last second before the epoch,
        // where plain division would give second 0.
        return toLocalDateTime(Math.floorDiv(millis, 1000L)).format(DATE_FORMATTER);
    }

    /** A number of seconds as hours, minutes and seconds, e.g. 3725 as 01:02:05. */
    public static String formatDuration(long seconds) {
        // Hours are not wrapped at 24: 90000 seconds gives 25:00:00.
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Whether a chart's data id (an epoch day) is today. */
    public static boolean checkDataId(long epochDay) {
        // Compares with today's epoch day in the device's zone, unlike the UTC conversions above.
        return isToday(epochDay);
    }

    public static long daysBetween(LocalDate date, LocalDate start) {
        // These take two dates and count both ends through TimeUtils' get…Between: the same day
        // gives 1 and a week later gives 8, where the inherited daysBetween(LocalDate, long)
        // overload gives 0 and 7.
        return getDaysBetween(date, start);
    }

    public static long weeksBetween(LocalDate date, LocalDate start) {
        return getWeeksBetween(date, start);
    }

    public static long monthsBetween(LocalDate date, LocalDate start) {
        return getMonthsBetween(date, start);
    }

    public static long yearsBetween(LocalDate date, LocalDate start) {
        return getYearsBetween(date, start);
    }

    public static LocalDate addDays(LocalDate date, long days) {
        return addDay(date, days);
    }

    public static LocalDate addWeeks(LocalDate date, long weeks) {
        return addWeek(date, weeks);
    }

    public static LocalDate addMonths(LocalDate date, long months) {
        return addMonth(date, months);
    }

    public static LocalDate addYears(LocalDate date, long years) {
        return addYear(date, years);
    }

    /**
     * All four return dayOfWeek in the week weekOffset weeks from date's week. For example, offset
     * -1 with SUNDAY gives the Sunday just before date's Monday. The result is a Monday only when
     * dayOfWeek is MONDAY.
     */
    public static LocalDate getWeekStart(LocalDate date, long weekOffset, DayOfWeek dayOfWeek) {
        return getDayOfWeek(date, weekOffset, dayOfWeek);
    }

    public static LocalDate withDayOfWeek(LocalDate date, long weekOffset, DayOfWeek dayOfWeek) {
        return getDayOfWeek(date, weekOffset, dayOfWeek);
    }

    public static LocalDate getDayInWeek(LocalDate date, long weekOffset, DayOfWeek dayOfWeek) {
        return getDayOfWeek(date, weekOffset, dayOfWeek);
    }

    public static LocalDate shiftWeeks(LocalDate date, long weekOffset, DayOfWeek dayOfWeek) {
        return getDayOfWeek(date, weekOffset, dayOfWeek);
    }

    /**
     * Weeks start on Monday, so a Sunday date maps to the Monday six days earlier.
     */
    public static LocalDate getWeekStart(LocalDate date) {
        return getMonday(date);
    }

    public static LocalDate getFirstDayOfWeek(LocalDate date) {
        return getMonday(date);
    }

    public static LocalDate getWeekEnd(LocalDate date) {
        return getWeekSunday(date);
    }

    public static LocalDate getLastDayOfWeek(LocalDate date) {
        return getWeekSunday(date);
    }

    public static LocalDate getMonthEnd(LocalDate date) {
        return getLastDayOfMonth(date);
    }

    /**
     * Returns the first of the shifted month, not the same day of the month: the 15th shifted by 1
     * gives the 1st of the next month.
     */
    public static LocalDate shiftMonths(LocalDate date, long monthOffset) {
        return getFirstDayOfMonth(date, monthOffset);
    }

    public static LocalDate offsetMonths(LocalDate date, long monthOffset) {
        return getFirstDayOfMonth(date, monthOffset);
    }

    /**
     * Likewise gives the first day of the shifted year.
     */
    public static LocalDate shiftYears(LocalDate date, long yearOffset) {
        return getFirstDayOfYear(date, yearOffset);
    }

    public static LocalDate offsetYears(LocalDate date, long yearOffset) {
        return getFirstDayOfYear(date, yearOffset);
    }
}
