/*
 * Query result holder for blood oxygen figures grouped by month; month_num and idx_date are named
 * columns, and the rest match field names such as monthly_min.
 */
package com.talletia.sports.watch.source.db.result;

import androidx.room.ColumnInfo;

public class BloodOxygenYearlyData {
    @ColumnInfo(name = "idx_date")
    public long epochDay;

    public float avgBloodOxygen;

    public int maxBloodOxygen;

    public int totalCount;

    public int minBloodOxygen;

    public int monthlyMax;

    public int monthly_min;

    @ColumnInfo(name = "month_num")
    public int mMonthNum;
}
