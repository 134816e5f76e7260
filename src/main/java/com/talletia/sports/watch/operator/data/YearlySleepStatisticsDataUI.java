/*
 * Holds one month's sleep statistics within a year for display, copied once from a
 * YearlySleepStatisticsDataDb row, with no setters. The month number, the per-stage monthly
 * minutes and the overall average are ints and are returned as stored. The four per-stage averages
 * are floats, and their getters return whole minutes with the fraction dropped.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.result.YearlySleepStatisticsDataDb;

public class YearlySleepStatisticsDataUI {
    private long epochDay;
    private int mMonthNum;
    private int monthlyTotalMinutes;
    private int monthlyDeepSleepMinutes;
    private int monthlyLightSleepMinutes;
    private int monthlyAwakeSleepMinutes;
    private int monthlyEyeMoveMinutes;
    /**
     * avgMinutes is already an int in the source row, while the per-stage averages below arrive as
     * floats.
     */
    private int avgMinutes;
    private float avgDeepMinute;
    private float avgLightMinute;
    private float avgWakeMinute;
    private float avgEyeMoveMinute;

    /**
     * Reads the fields of db directly, so db must be non-null. Values are copied once; later
     * changes to db are not seen here.
     */
    public YearlySleepStatisticsDataUI(YearlySleepStatisticsDataDb db) {
        this.epochDay = db.epochDay;
        this.mMonthNum = db.mMonthNum;
        this.monthlyTotalMinutes = db.monthlyTotalMinutes;
        this.monthlyDeepSleepMinutes = db.monthlyDeepSleepMinutes;
        this.monthlyLightSleepMinutes = db.monthlyLightSleepMinutes;
        this.monthlyAwakeSleepMinutes = db.monthlyAwakeSleepMinutes;
        this.monthlyEyeMoveMinutes = db.monthlyEyeMoveMinutes;
        this.avgMinutes = db.avgMinutes;
        this.avgDeepMinute = db.avgDeepMinute;
        this.avgLightMinute = db.avgLightMinute;
        this.avgWakeMinute = db.avgWakeMinute;
        this.avgEyeMoveMinute = db.avgEyeMoveMinute;
    }

    public long getEpochDay() {
        return epochDay;
    }

    public int getMonthNum() {
        return mMonthNum;
    }

    public int getMonthlyTotalMinutes() {
        return monthlyTotalMinutes;
    }

    public int getMonthlyDeepSleepMinutes() {
        return monthlyDeepSleepMinutes;
    }

    public int getMonthlyLightSleepMinutes() {
        return monthlyLightSleepMinutes;
    }

    public int getMonthlyAwakeSleepMinutes() {
        return monthlyAwakeSleepMinutes;
    }

    public int getMonthlyEyeMoveMinutes() {
        return monthlyEyeMoveMinutes;
    }

    public int getAvgMinutes() {
        return avgMinutes;
    }

    public int getAvgDeepMinute() {
        // The cast truncates: 95.7 becomes 95, and a value below 1 becomes 0.
        return (int)avgDeepMinute;
    }

    public int getAvgLightMinute() {
        // Same truncation as getAvgDeepMinute.
        return (int)avgLightMinute;
    }

    public int getAvgWakeMinute() {
        // Same truncation; small wake averages such as 0.4 read as 0.
        return (int)avgWakeMinute;
    }

    public int getAvgEyeMoveMinute() {
        // The stored float keeps its fraction; only this returned value drops it.
        return (int)avgEyeMoveMinute;
    }
}
