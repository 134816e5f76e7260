/*
 * Turns one database sleep-statistics row into a view object. The constructor copies the day, the
 * total and the four float stage averages, and splits the end time (given as seconds of the day)
 * into an hour and a minute. It also rebuilds the per-stage items as SleepDataOfDay.SleepItem
 * entries of status and duration. The int getters cut the stored averages down to whole minutes.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.entity.daily.SleepData;
import com.talletia.sports.watch.source.db.result.SleepDbStatisticsData;

import java.util.ArrayList;
import java.util.List;

public class SleepStatisticsData {
    public long epochDay;
    public int dayTotalMinutes;
    public float avgDeepMinute;
    public float avgLightMinute;
    public float avgWakeMinute;
    public float avgEyeMoveMinute;
    public int endHour;
    public int endMinute;
    /**
     * Unit factors for the time split below; SECONDS_OF_HOUR works out to 3600.
     */
    private static final int MINUTES_OF_HOUR = 60;
    private static final int SECONDS_OF_MINUTE = 60;
    private static final int SECONDS_OF_HOUR = SECONDS_OF_MINUTE * MINUTES_OF_HOUR;
    /**
     * Starts empty and is only filled by the constructor, so it is never null even when the source
     * has no items.
     */
    public List<SleepDataOfDay.SleepItem> mDailyItemList = new ArrayList<>();

    public SleepStatisticsData(SleepDbStatisticsData sleepDbStatisticsData) {
        this.epochDay = sleepDbStatisticsData.mDate;
        this.dayTotalMinutes = sleepDbStatisticsData.dayTotalMinutes;
        this.avgDeepMinute = sleepDbStatisticsData.avgDeepMinute;
        this.avgLightMinute = sleepDbStatisticsData.avgLightMinute;
        this.avgWakeMinute = sleepDbStatisticsData.avgWakeMinute;
        this.avgEyeMoveMinute = sleepDbStatisticsData.avgEyeMoveMinute;
        // Hour and minute come from the same seconds value; for example, 27000 seconds gives 450
        // minutes, so endHour is 7 and endMinute is 30.
        this.endHour = getHourFromSecondOfDay(sleepDbStatisticsData.mSecondOfDay);
        this.endMinute = getMinutesFromSeconds(sleepDbStatisticsData.mSecondOfDay);
        // A null or empty source list is skipped, which leaves mDailyItemList as an empty list.
        if (sleepDbStatisticsData.mDailyItemList != null && sleepDbStatisticsData.mDailyItemList.size() > 0) {
            for (SleepData.ItemData itemData : sleepDbStatisticsData.mDailyItemList) {
                mDailyItemList.add(new SleepDataOfDay.SleepItem(itemData.sleepStatus, itemData.durationMinutes));
            }
        }
    }

    public int getAvgDeepMinute() {
        // The cast drops the fraction, toward zero: 6.9 gives 6.
        return (int)avgDeepMinute;
    }

    public int getAvgLightMinute() {
        return (int)avgLightMinute;
    }

    public int getAvgWakeMinute() {
        return (int)avgWakeMinute;
    }

    public int getAvgEyeMoveMinute() {
        return (int)avgEyeMoveMinute;
    }

    private int getHourFromSecondOfDay(long secondOfDay) {
        // Works in whole minutes first, then whole hours, with no wrap at 24, so a value of 86400
        // or more gives an hour of 24 or higher.
        return ((int) (secondOfDay / SECONDS_OF_MINUTE)) / MINUTES_OF_HOUR;
    }

    private int getMinutesFromSeconds(long seconds) {
        // The % keeps the result in 0..59; for example, 3725 seconds gives 62 minutes, and 62 % 60
        // is 2.
        return ((int) (seconds / SECONDS_OF_MINUTE)) % MINUTES_OF_HOUR;
    }
}
