/*
 * Query result holder for sleep grouped by month_num, with monthly stage totals and averages
 * filled from query columns named exactly like these fields.
 */
package com.talletia.sports.watch.source.db.result;

import androidx.room.ColumnInfo;

public class YearlySleepStatisticsDataDb {
    @ColumnInfo(name = "month_num")
    public int mMonthNum;

    @ColumnInfo(name = "idx_date")
    public long epochDay;

    public int monthlyTotalMinutes;
    public int monthlyDeepSleepMinutes;
    public int monthlyLightSleepMinutes;
    public int monthlyAwakeSleepMinutes;
    public int monthlyEyeMoveMinutes;

    public int avgMinutes;
    public float avgEyeMoveMinute;
    public float avgDeepMinute;
    public float avgLightMinute;
    public float avgWakeMinute;
}
