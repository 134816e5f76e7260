/*
 * Copies one row of blood oxygen statistics for an epoch day into a read-only object: the day's
 * highest and lowest heart rate, the oxygen bounds and average, and the number of readings.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.result.BloodOxygenStatisticsData;

public class BloodOxygenStatistics {

    private int dailyMaxRate;
    private int dailyMinRate;
    private long epochDay;
    private int maxBloodOxygen;
    private int minBloodOxygen;
    private float averageBloodOxygen;
    private int totalCount;

    /**
     * Every value is copied as is, with no checks or conversion.
     */
    public BloodOxygenStatistics(BloodOxygenStatisticsData statisticsData) {
        epochDay = statisticsData.epochDay;
        dailyMaxRate =  statisticsData.dailyMaxRate;
        dailyMinRate =  statisticsData.dailyMinRate;
        maxBloodOxygen = statisticsData.maxBloodOxygen;
        minBloodOxygen = statisticsData.minBloodOxygen;
        averageBloodOxygen = statisticsData.averageBloodOxygen;
        totalCount = statisticsData.totalCount;
    }

    public long getEpochDay() {
        return epochDay;
    }

    public int getDailyMaxRate() {
        return dailyMaxRate;
    }

    public int getDailyMinRate() {
        return dailyMinRate;
    }

    public int getMaxBloodOxygen() {
        return maxBloodOxygen;
    }

    public int getMinBloodOxygen() {
        return minBloodOxygen;
    }

    /**
     * The float average is truncated toward zero on read, so 96.8 reads as 96.
     */
    public int getAverageBloodOxygen() {
        return (int)averageBloodOxygen;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
