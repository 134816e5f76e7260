package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.result.StressYearlyData;

/**
 * One month of a year of stress: that month's lowest and highest value, and the lowest and
 * highest of the year as the chart's range.
 */
public class StressYearData {
    private final long epochDay;
    private final int month;
    private final int min;
    private final int max;
    private final int rangeMin;
    private final int rangeMax;

    public StressYearData(StressYearlyData data) {
        epochDay = data.epochDay;
        month = data.mMonthNum;
        min = data.monthly_min;
        max = data.monthlyMax;
        rangeMin = data.minStress;
        rangeMax = data.maxStress;
    }

    public long getEpochDay() {
        return epochDay;
    }

    public int getMonth() {
        return month;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /** The middle of the month's range, which the screens band as the month's stress. */
    public int getAverage() {
        return (min + max) / 2;
    }

    public int getStress() {
        return getAverage();
    }

    public int getRangeMin() {
        return rangeMin;
    }

    public int getRangeMax() {
        return rangeMax;
    }
}
