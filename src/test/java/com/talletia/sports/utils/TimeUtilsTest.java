package com.talletia.sports.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;

/** The period arithmetic that the health pagers count their pages and dates with. */
public class TimeUtilsTest {
    private static final LocalDate WEDNESDAY = LocalDate.of(2024, 1, 3);

    @Test
    public void weeksRunMondayToSunday() {
        assertEquals(LocalDate.of(2024, 1, 1), TimeUtils.getMonday(WEDNESDAY));
        assertEquals(LocalDate.of(2024, 1, 7), TimeUtils.getWeekSunday(WEDNESDAY));
        assertEquals(LocalDate.of(2023, 12, 25), TimeUtils.getDayOfWeek(WEDNESDAY, -1, DayOfWeek.MONDAY));
        assertEquals(LocalDate.of(2023, 11, 1), TimeUtils.getFirstDayOfMonth(WEDNESDAY, -2));
    }

    @Test
    public void periodsBetweenCountCalendarPeriodsNotLengths() {
        // Sunday 2023-12-31 and Monday 2024-01-01 are one day, one week, one month and one year apart.
        long start = LocalDate.of(2023, 12, 31).toEpochDay();
        LocalDate monday = LocalDate.of(2024, 1, 1);
        assertEquals(1, TimeUtils.daysBetween(monday, start));
        assertEquals(1, TimeUtils.weeksBetween(monday, start));
        assertEquals(1, TimeUtils.monthsBetween(monday, start));
        assertEquals(1, TimeUtils.yearsBetween(monday, start));
        assertEquals(0, TimeUtils.weeksBetween(LocalDate.of(2024, 1, 7), monday.toEpochDay()));
        // The (date, date) forms are page counts: both ends count, so a start in this week is one page.
        assertEquals(2, TimeUtils.getWeeksBetween(monday, LocalDate.ofEpochDay(start)));
        assertEquals(1, DateUtils.weeksBetween(LocalDate.of(2024, 1, 7), monday));
    }

    @Test
    public void recordTimesAreWallClockSecondsAtUtc() {
        LocalDateTime time = LocalDateTime.of(1970, 1, 2, 1, 2, 5);
        assertEquals(90125, DateUtils.toEpochSecond(time));
        assertEquals(time, DateUtils.toLocalDateTime(90125));
        assertEquals("1970-01-02", DateUtils.formatDay(90125_000L));
        assertEquals("25:02:05", DateUtils.formatDuration(90125));
    }
}
