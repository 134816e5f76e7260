/*
 * Query result holder for daily blood oxygen statistics; query columns must be named daily_max,
 * daily_min, idx_date or exactly like the remaining fields.
 */
package com.talletia.sports.watch.source.db.result;

import androidx.room.ColumnInfo;

public class BloodOxygenStatisticsData {
    @ColumnInfo(name = "idx_date")
    public long epochDay;

    @ColumnInfo(name = "daily_max")
    public int dailyMaxRate;

    @ColumnInfo(name = "daily_min")
    public int dailyMinRate;

    public int totalCount;

    public float averageBloodOxygen;

    public int maxBloodOxygen;

    public int minBloodOxygen;
}
