/*
 * Holds one day's sleep statistics for display, copied once from a SleepStatisticsDataDb row and
 * never changed afterwards, since the class has no setters. The day, the per-stage daily minutes,
 * the maximum and the average are ints and are returned as stored. The four per-stage averages are
 * kept as floats and are returned as ints with the fraction dropped.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.result.SleepStatisticsDataDb;

public class SleepStatisticsDataUI {
    private long epochDay;
    private int mDailyTotalMinutes;
    private int mDailyDeepSleepMinutes;
    private int mDailyLightSleepMinutes;
    private int mDailyAwakeSleepMinutes;
    private int mDailyEyeMoveMinutes;
    /**
     * maxMinutes and avgMinutes are already whole numbers in the source row, unlike the per-stage
     * averages further down.
     */
    private int maxMinutes;
    private int avgMinutes;
    private float avgDeepMinute;
    private float avgLightMinute;
    private float avgWakeMinute;
    private float avgEyeMoveMinute;

    /**
     * The fields of db are read directly, so db must not be null. The copy is taken once, and
     * later changes to db are not seen here.
     */
    public SleepStatisticsDataUI(SleepStatisticsDataDb db) {
        this.epochDay = db.epochDay;
        this.mDailyTotalMinutes = db.mDailyTotalMinutes;
        this.mDailyDeepSleepMinutes = db.mDailyDeepSleepMinutes;
        this.mDailyLightSleepMinutes = db.mDailyLightSleepMinutes;
        this.mDailyAwakeSleepMinutes = db.mDailyAwakeSleepMinutes;
        this.mDailyEyeMoveMinutes = db.mDailyEyeMoveMinutes;
        this.maxMinutes = db.maxMinutes;
        this.avgMinutes = db.avgMinutes;
        this.avgDeepMinute = db.avgDeepMinute;
        this.avgLightMinute = db.avgLightMinute;
        this.avgWakeMinute = db.avgWakeMinute;
        this.avgEyeMoveMinute = db.avgEyeMoveMinute;
    }

    public long getEpochDay() {
        return epochDay;
    }

    public int getDailyTotalMinutes() {
        return mDailyTotalMinutes;
    }

    public int getDailyDeepSleepMinutes() {
        return mDailyDeepSleepMinutes;
    }

    public int getDailyLightSleepMinutes() {
        return mDailyLightSleepMinutes;
    }

    public int getDailyAwakeSleepMinutes() {
        return mDailyAwakeSleepMinutes;
    }

    public int getDailyEyeMoveMinutes() {
        return mDailyEyeMoveMinutes;
    }

    public int getMaxMinutes() {
        return maxMinutes;
    }

    public int getAvgMinutes() {
        return avgMinutes;
    }

    public int getAvgDeepMinute() {
        // The cast truncates toward zero rather than rounding: 412.8 becomes 412.
        return (int)avgDeepMinute;
    }

    public int getAvgLightMinute() {
        // Same truncation as getAvgDeepMinute; a stored 0.99 reads as 0.
        return (int)avgLightMinute;
    }

    public int getAvgWakeMinute() {
        return (int)avgWakeMinute;
    }

    public int getAvgEyeMoveMinute() {
        // The float is kept at full precision inside the object, so only this getter loses the
        // fraction.
        return (int)avgEyeMoveMinute;
    }
}
