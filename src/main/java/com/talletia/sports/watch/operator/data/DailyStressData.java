/*
 * Builds one day's stress view from a stored StressData row: the constructor copies the date and
 * the stored daily max and min, and turns each item into a StressSample in list order.
 * getMaxStress and getMinStress return the stored extremes, while getRangeMax and getRangeMin
 * recompute them from the samples, so the two pairs can differ.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.entity.daily.StressData;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of stress samples, as the stress screens show it.
 */
public class DailyStressData {
    public final long epochDay;
    /**
     * Public and mutable, so samples added later count in the range getters.
     */
    public final List<StressSample> samples = new ArrayList<>();
    private final int maxStress;
    private final int minStress;

    public DailyStressData(StressData data) {
        epochDay = data.mDate;
        maxStress = data.mDailyMaxStress;
        minStress = data.mDailyMinStress;
        // A null item list leaves the day with no samples rather than failing.
        if (data.mDailyItemList != null) {
            for (StressData.ItemData item : data.mDailyItemList) {
                samples.add(new StressSample(item.epochSecond, item.stressValue));
            }
        }
    }

    public List<StressSample> getSamples() {
        return samples;
    }

    public int getMaxStress() {
        return maxStress;
    }

    public int getMinStress() {
        return minStress;
    }

    /** Highest sample, the top of the chart's range. */
    public int getRangeMax() {
        // Starting at 0 means an empty day, or one with only negative values, gives 0.
        int max = 0;
        for (StressSample sample : samples) {
            max = Math.max(max, sample.value);
        }
        return max;
    }

    /** Lowest sample, the bottom of the chart's range. */
    public int getRangeMin() {
        // An empty day returns 0 instead of Integer.MAX_VALUE; samples 40, 25 and 60 give 25.
        int min = samples.isEmpty() ? 0 : Integer.MAX_VALUE;
        for (StressSample sample : samples) {
            min = Math.min(min, sample.value);
        }
        return min;
    }

    public static class StressSample {
        /** Epoch second of the measurement. */
        public final long timestamp;
        public final int value;

        public StressSample(long timestamp, int value) {
            this.timestamp = timestamp;
            this.value = value;
        }
    }
}
