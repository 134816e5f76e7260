/*
 * Query result holder for daily heart rate statistics; idx_date, daily_max_rate and daily_min_rate
 * are renamed columns, while the averages and extremes match field names.
 */
package com.talletia.sports.watch.source.db.result;

import androidx.room.ColumnInfo;

public class HeartRateStatisticsData {
    @ColumnInfo(name = "idx_date")
    public long epochDay;

    @ColumnInfo(name = "daily_max_rate")
    public int dailyMaxRate;

    @ColumnInfo(name = "daily_min_rate")
    public int dailyMinRate;

    public float averageRate;

    public int maxRate;

    public int minRate;

    public float averageSilentRate;
}
