package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.result.StressStatisticsData;

/**
 * One day of a week or month of stress: that day's lowest and highest value, the whole period's
 * average, and the lowest and highest of the whole period as the chart's range.
 */
public class StressRecord {
    private final long epochDay;
    private final int min;
    private final int max;
    private final float average;
    private final int rangeMin;
    private final int rangeMax;

    public StressRecord(StressStatisticsData data) {
        epochDay = data.epochDay;
        min = data.dailyMinRate;
        max = data.dailyMaxRate;
        average = data.averageStress;
        rangeMin = data.minStress;
        rangeMax = data.maxStress;
    }

    public long getEpochDay() {
        return epochDay;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /** The period's average, which the DAO gives with each of its days and the screens band. */
    public int getAverage() {
        return (int) average;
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
