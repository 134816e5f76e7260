/*
 * Query result holder pairing a date and daily step count with average steps, distance and
 * calories.
 */
package com.talletia.sports.watch.source.db.result;

import androidx.room.ColumnInfo;

public class StepStatisticsData {

    @ColumnInfo(name = "idx_date")
    public long mDate;

    public float stepsAvg;

    public float disAvg;

    public float calAvg;

    @ColumnInfo(name = "daily_step")
    public int mDailyStep;

}
