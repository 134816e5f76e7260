/*
 * Query result holder for monthly heart rate statistics keyed by month_num and idx_date, with
 * averages and extremes read from columns named exactly like the fields.
 */
package com.talletia.sports.watch.source.db.result;

import androidx.room.ColumnInfo;

public class HeartRateYearStatisticsData {
    @ColumnInfo(name = "idx_date")
    public long epochDay;

    @ColumnInfo(name = "month_num")
    public int mMonthNum;

    public float averageRate;

    public int maxRate;

    public int minRate;

    public float averageSilentRate;

    public int monthlyMinRate;

    public int monthlyMaxRate;
}
