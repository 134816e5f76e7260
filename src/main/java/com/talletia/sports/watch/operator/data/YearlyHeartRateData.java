/*
 * Holds one month's heart-rate statistics within a year. It can be built from explicit values or
 * from a HeartRateYearStatisticsData row. Unlike the other yearly holders here, it has a setter
 * for every field, so any value can be changed after it is built. The two averages are stored as
 * floats and their setters take floats, but their getters return ints with the fraction dropped.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.result.HeartRateYearStatisticsData;

public class YearlyHeartRateData {
    private int mMonthNum;
    private long epochDay;
    private int monthlyMaxRate;
    private int monthlyMinRate;
    private int maxRate;
    private int minRate;
    private float averageRate;
    private float averageSilentRate;

    /**
     * The six number parameters after monthNum and epochDay include four ints in a row and two
     * floats in a row, so swapping neighbours still compiles and silently mislabels the values.
     */
    public YearlyHeartRateData(int monthNum, long epochDay, int monthlyMaxRate, int monthlyMinRate, int maxRate,
                               int minRate, float averageRate, float averageSilentRate) {
        this.mMonthNum = monthNum;
        this.epochDay = epochDay;
        this.monthlyMaxRate = monthlyMaxRate;
        this.monthlyMinRate = monthlyMinRate;
        this.maxRate = maxRate;
        this.minRate = minRate;
        this.averageRate = averageRate;
        this.averageSilentRate = averageSilentRate;
    }

    /**
     * Copies the row field for field with no checks; the row must not be null.
     */
    public YearlyHeartRateData(HeartRateYearStatisticsData heartRateYearStatisticsData) {
        this.mMonthNum = heartRateYearStatisticsData.mMonthNum;
        this.epochDay = heartRateYearStatisticsData.epochDay;
        this.monthlyMaxRate = heartRateYearStatisticsData.monthlyMaxRate;
        this.monthlyMinRate = heartRateYearStatisticsData.monthlyMinRate;
        this.maxRate = heartRateYearStatisticsData.maxRate;
        this.minRate = heartRateYearStatisticsData.minRate;
        this.averageRate = heartRateYearStatisticsData.averageRate;
        this.averageSilentRate = heartRateYearStatisticsData.averageSilentRate;
    }

    public int getMonthNum() {
        return mMonthNum;
    }

    /**
     * The setters store values as passed, with no range checks and no link between related fields
     * such as the maximum and the minimum.
     */
    public void setMonthNum(int monthNum) {
        this.mMonthNum = monthNum;
    }

    public long getEpochDay() {
        return epochDay;
    }

    public void setEpochDay(long epochDay) {
        this.epochDay = epochDay;
    }

    public int getMonthlyMaxRate() {
        return monthlyMaxRate;
    }

    public void setMonthlyMaxRate(int monthlyMaxRate) {
        this.monthlyMaxRate = monthlyMaxRate;
    }

    public int getMonthlyMinRate() {
        return monthlyMinRate;
    }

    public void setMonthlyMinRate(int monthlyMinRate) {
        this.monthlyMinRate = monthlyMinRate;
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

    public int getAverageRate() {
        // Truncates toward zero: a stored 72.9 reads as 72.
        return (int)averageRate;
    }

    public void setAverageRate(float averageRate) {
        // Keeps full float precision; only the getter drops the fraction.
        this.averageRate = averageRate;
    }

    public int getAverageSilentRate() {
        // Same truncation as getAverageRate: 58.5 reads as 58.
        return (int)averageSilentRate;
    }

    public void setAverageSilentRate(float averageSilentRate) {
        // Stored as a float, like averageRate, so a later get still truncates.
        this.averageSilentRate = averageSilentRate;
    }
}
