/*
 * Result row of stress statistics for one epoch day: average, minimum and maximum values and
 * rates, plus a total sample count.
 */
package com.talletia.sports.watch.source.db.result;

public class StressStatisticsData {

    public long epochDay;
    public float averageStress;
    public int dailyMinRate;
    public int dailyMaxRate;
    public int minStress;
    public int maxStress;
    public int totalCount;
}
