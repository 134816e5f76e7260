/*
 * Carries heart rate statistics for one epoch day: the day's maximum and minimum, the overall
 * maximum and minimum, and an average and a silent average kept as floats. It can be built from
 * explicit values or copied from a statistics query result, and every field except dailyMinRate
 * has a setter.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.result.HeartRateStatisticsData;

import org.jetbrains.annotations.NotNull;

public class HeartRateStatistics {

    private int dailyMaxRate;
    private int dailyMinRate;
    private long epochDay;
    private int maxRate;
    private int minRate;
    private float averageRate;
    private float averageSilentRate;

    /**
     * Parameters follow field order: the two daily bounds, the epoch day, the overall bounds, then
     * the two float averages.
     */
    public HeartRateStatistics(int dailyMaxRate, int dailyMinRate, long epochDay
            , int maxRate, int minRate, float averageRate, float averageSilentRate) {
        this.dailyMaxRate = dailyMaxRate;
        this.dailyMinRate = dailyMinRate;
        this.epochDay = epochDay;
        this.maxRate = maxRate;
        this.minRate = minRate;
        this.averageRate = averageRate;
        this.averageSilentRate = averageSilentRate;
    }

    /**
     * Copies each field of the query result as is.
     */
    public HeartRateStatistics(HeartRateStatisticsData statisticsData) {
        dailyMaxRate =  statisticsData.dailyMaxRate;
        dailyMinRate =  statisticsData.dailyMinRate;
        epochDay = statisticsData.epochDay;
        maxRate = statisticsData.maxRate;
        minRate = statisticsData.minRate;
        averageRate = statisticsData.averageRate;
        averageSilentRate = statisticsData.averageSilentRate;
    }

    public int getDailyMaxRate() {
        return dailyMaxRate;
    }

    public void setDailyMaxRate(int dailyMaxRate) {
        this.dailyMaxRate = dailyMaxRate;
    }

    public int getDailyMinRate() {
        return dailyMinRate;
    }


    public long getEpochDay() {
        return epochDay;
    }

    public void setEpochDay(long epochDay) {
        this.epochDay = epochDay;
    }

    public int getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(int maxRate) {
        this.maxRate = maxRate;
    }

    public int getMinRate() {
        return minRate;
    }

    public void setMinRate(int minRate) {
        this.minRate = minRate;
    }

    /**
     * Averages are truncated on read, so 71.9 gives 71, while the setters and toString keep the
     * float value.
     */
    public int getAverageRate() {
        return (int)averageRate;
    }

    public void setAverageRate(float averageRate) {
        this.averageRate = averageRate;
    }

    /**
     * Truncated in the same way as getAverageRate.
     */
    public int getAverageSilentRate() {
        return (int)averageSilentRate;
    }

    public void setAverageSilentRate(float averageSilentRate) {
        this.averageSilentRate = averageSilentRate;
    }

    @NotNull
    @Override
    public String toString() {
        // Prints both averages as untruncated floats, unlike their getters.
        return "HeartRateStatistics{" +
                "dailyMaxRate=" + dailyMaxRate +
                ", dailyMinRate=" + dailyMinRate +
                ", epochDay=" + epochDay +
                ", maxRate=" + maxRate +
                ", minRate=" + minRate +
                ", averageRate=" + averageRate +
                ", averageSilentRate=" + averageSilentRate +
                '}';
    }
}
