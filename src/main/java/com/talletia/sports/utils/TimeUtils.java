package com.talletia.sports.utils;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

/**
 * Date arithmetic of the health screens. Weeks run from Monday to Sunday. The "between" counts are
 * the number of whole periods (days, Monday-weeks, calendar months or years) from the start date to
 * the given date, so a date in the same period as the start gives 0.
 */
public class TimeUtils {
    /** A record's date and time, as the sport lists show it. */
    public static final DateTimeFormatter DATE_FORMAT2 = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    /** A day as the cloud stores it. */
    public static final DateTimeFormatter DATE_FORMAT5 = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** A day as a chart's axis labels it. */
    public static final DateTimeFormatter DATE_FORMAT12 = DateTimeFormatter.ofPattern("MM/dd");
    public static final DateTimeFormatter HMS_FMT = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm");

    protected TimeUtils() {
    }

    /** Milliseconds since the epoch, in this device's zone, as DATE_FORMAT2. */
    public static String formatDate2(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(DATE_FORMAT2);
    }

    /** Milliseconds since the epoch, in this device's zone, as hours and minutes. */
    public static String formatHourTime(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(HOUR_MINUTE);
    }

    /** Whole minutes in a number of seconds. */
    public static int secondToMnt(long seconds) {
        return (int) (seconds / 60);
    }

    public static boolean isToday(long epochDay) {
        return LocalDate.now().toEpochDay() == epochDay;
    }

    public static boolean isTodayLocalDate(long epochDay) {
        return isToday(epochDay);
    }

    /** Milliseconds since the epoch of a time in this device's zone. */
    public static long getEpochMilli(LocalDateTime dateTime) {
        return dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * The number of days, weeks, months or years from start's to date's, both counted: the pages
     * of a chart from its first data to today (a start in this week gives one week).
     */
    public static long getDaysBetween(LocalDate date, LocalDate start) {
        return daysBetween(date, start.toEpochDay()) + 1;
    }

    public static long getWeeksBetween(LocalDate date, LocalDate start) {
        return weeksBetween(date, start.toEpochDay()) + 1;
    }

    public static long getMonthsBetween(LocalDate date, LocalDate start) {
        return monthsBetween(date, start.toEpochDay()) + 1;
    }

    public static long getYearsBetween(LocalDate date, LocalDate start) {
        return yearsBetween(date, start.toEpochDay()) + 1;
    }

    public static long daysBetween(LocalDate date, long startEpochDay) {
        return ChronoUnit.DAYS.between(LocalDate.ofEpochDay(startEpochDay), date);
    }

    public static long weeksBetween(LocalDate date, long startEpochDay) {
        return ChronoUnit.WEEKS.between(getMonday(LocalDate.ofEpochDay(startEpochDay)), getMonday(date));
    }

    public static long monthsBetween(LocalDate date, long startEpochDay) {
        LocalDate start = LocalDate.ofEpochDay(startEpochDay);
        return (date.getYear() - start.getYear()) * 12L + date.getMonthValue() - start.getMonthValue();
    }

    public static long yearsBetween(LocalDate date, long startEpochDay) {
        return date.getYear() - LocalDate.ofEpochDay(startEpochDay).getYear();
    }

    public static LocalDate addDay(LocalDate date, long days) {
        return date.plusDays(days);
    }

    public static LocalDate addWeek(LocalDate date, long weeks) {
        return date.plusWeeks(weeks);
    }

    public static LocalDate addMonth(LocalDate date, long months) {
        return date.plusMonths(months);
    }

    public static LocalDate addYear(LocalDate date, long years) {
        return date.plusYears(years);
    }

    /** The given day of the week that is weekOffset weeks from the week holding date. */
    public static LocalDate getDayOfWeek(LocalDate date, long weekOffset, DayOfWeek dayOfWeek) {
        return getMonday(date).plusWeeks(weekOffset).plusDays(dayOfWeek.getValue() - 1);
    }

    public static LocalDate getMonday(LocalDate date) {
        return date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    }

    public static LocalDate getWeekSunday(LocalDate date) {
        return getMonday(date).plusDays(6);
    }

    public static LocalDate getSundayOfWeek(LocalDate date) {
        return getWeekSunday(date);
    }

    /** The first day of the month that is monthOffset months from the month holding date. */
    public static LocalDate getFirstDayOfMonth(LocalDate date, long monthOffset) {
        return date.withDayOfMonth(1).plusMonths(monthOffset);
    }

    /** The first day of the year that is yearOffset years from the year holding date. */
    public static LocalDate getFirstDayOfYear(LocalDate date, long yearOffset) {
        return date.withDayOfYear(1).plusYears(yearOffset);
    }

    public static LocalDate getLastDayOfMonth(LocalDate date) {
        return date.with(TemporalAdjusters.lastDayOfMonth());
    }
}
