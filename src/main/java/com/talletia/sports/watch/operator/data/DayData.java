/*
 * Holds a day's samples in insertion order; getMaxValue scans them from 0, so an empty list gives
 * 0.
 */
package com.talletia.sports.watch.operator.data;

import java.util.ArrayList;

/** A day of timed samples (BrokenLineChartView.setDayData draws them over the day). */
public class DayData {
    public ArrayList<DataSample> samples = new ArrayList<>();

    public int getMaxValue() {
        int max = 0;
        for (DataSample sample : samples) {
            max = Math.max(max, sample.value);
        }
        return max;
    }

    public static class DataSample {
        public long timeMillis;
        public int value;

        public DataSample(long timeMillis, int value) {
            this.timeMillis = timeMillis;
            this.value = value;
        }
    }
}
