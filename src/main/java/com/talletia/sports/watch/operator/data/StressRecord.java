package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.result.StressStatisticsData;

/**
 * One day of a week or month of stress: that day's lowest and highest value, and the lowest and
 * highest of the whole period as the chart's range.
 */
public class StressRecord {
    private final long epochDay;
    private final int min;
    private final int max;
    private final int rangeMin;
    private final int rangeMax;

    public StressRecord(StressStatisticsData data) {
        epochDay = data.epochDay;
        min = data.dailyMinRate;
        max = data.dailyMaxRate;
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

    /** The middle of the day's range, which the screens band as the day's stress. */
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
