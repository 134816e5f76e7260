package com.talletia.sports.utils;

import androidx.annotation.Nullable;

import com.talletia.sports.home.RaiseHandFragment;

import java.util.Locale;

/** An hour and minute of a time setting, stored as "H:mm" (RaiseHandFragment.SimpleTime's rules). */
public class TimeUtil {
    private final int hour;
    private final int minute;

    private TimeUtil(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /** The stored time, or null when it does not parse; divider null means ":". */
    @Nullable
    public static TimeUtil parse(String value, @Nullable String divider) {
        RaiseHandFragment.SimpleTime time = RaiseHandFragment.SimpleTime.parseSimpleTime(value, divider);
        return time == null ? null : new TimeUtil(time.getHour(), time.getMinute());
    }

    /** The stored form of a time, as RaiseHandFragment stores it: 7:05 as "7:05". */
    public static String formatTime(int hour, int minute) {
        return String.format(Locale.ROOT, "%d:%02d", hour, minute);
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }
}
