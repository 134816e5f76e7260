/*
 * Holds one month's blood-oxygen statistics within a year, copied once from a
 * BloodOxygenYearlyData row, with no setters. The month number, the monthly and overall maximum
 * and minimum, and the count are ints and are returned as stored. The average is kept as a float
 * and returned with its fraction dropped.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.result.BloodOxygenYearlyData;

public class YearlyBloodOxygen {
    private long epochDay;
    private int mMonthNum;
    private int monthlyMax;
    /**
     * Stored under this name but exposed through getMonthlyMin.
     */
    private int monthly_min;
    private int maxBloodOxygen;
    private int minBloodOxygen;
    private float avgBloodOxygen;
    private int totalCount;

    /**
     * The fields of the source row are read directly, so it must not be null. All eight values are
     * copied as they are, with no checks that the minimum is below the maximum.
     */
    public YearlyBloodOxygen(BloodOxygenYearlyData bloodOxygenYearlyData) {
        this.epochDay = bloodOxygenYearlyData.epochDay;
        this.mMonthNum = bloodOxygenYearlyData.mMonthNum;
        this.monthlyMax = bloodOxygenYearlyData.monthlyMax;
        this.monthly_min = bloodOxygenYearlyData.monthly_min;
        this.maxBloodOxygen = bloodOxygenYearlyData.maxBloodOxygen;
        this.minBloodOxygen = bloodOxygenYearlyData.minBloodOxygen;
        this.avgBloodOxygen = bloodOxygenYearlyData.avgBloodOxygen;
        this.totalCount = bloodOxygenYearlyData.totalCount;
    }

    public long getEpochDay() {
        return epochDay;
    }

    public int getMonthNum() {
        return mMonthNum;
    }

    public int getMonthlyMax() {
        return monthlyMax;
    }

    public int getMonthlyMin() {
        return monthly_min;
    }

    public int getMaxBloodOxygen() {
        return maxBloodOxygen;
    }

    public int getMinBloodOxygen() {
        return minBloodOxygen;
    }

    public int getAvgBloodOxygen() {
        // The cast truncates rather than rounds: 97.6 becomes 97.
        return (int)avgBloodOxygen;
    }

    public int getTotalCount() {
        // Returned as stored; a value of 0 would leave the other figures without any readings
        // behind them, and nothing here checks for that.
        return totalCount;
    }
}
