/*
 * Result row for yearly stress views: an epoch day, month number, average, minimum and maximum,
 * monthly extremes and a count.
 */
package com.talletia.sports.watch.source.db.result;

public class StressYearlyData {
    public long epochDay;
    public float avgStress;
    public int minStress;
    public int maxStress;
    public int totalCount;
    public int mMonthNum;
    public int monthlyMax;
    public int monthly_min;
}
