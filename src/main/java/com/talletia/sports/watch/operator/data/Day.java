package com.talletia.sports.watch.operator.data;

import com.talletia.sports.utils.TimeUtils;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * A calendar day as the watch reports it (month 1-based). millisecond is local midnight of that
 * day in epoch milliseconds; 0 for an empty day.
 */
public class Day {
    public int year;
    public int month;
    public int day;
    public long millisecond;

    public Day(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        if (!isEmpty()) {
            millisecond = LocalDate.of(year, month, day).atStartOfDay(ZoneId.systemDefault())
                    .toInstant().toEpochMilli();
        }
    }

    public Day(LocalDate date) {
        this(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isEmpty() {
        return year == 0 || month == 0 || day == 0;
    }

    /**
     * The date as the cloud stores it, in TimeUtils.DATE_FORMAT5.
     */
    public String toNetSaveString() {
        return LocalDate.of(year, month, day).format(TimeUtils.DATE_FORMAT5);
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
