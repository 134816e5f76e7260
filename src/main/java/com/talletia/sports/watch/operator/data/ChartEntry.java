package com.talletia.sports.watch.operator.data;

/**
 * One bar of a histogram: its slot (a hour, a day or a month of the period) and its value.
 */
public class ChartEntry {
    public final int position;
    public final int index;
    public final long value;

    public ChartEntry(int x, long value) {
        this.position = x;
        this.index = x;
        this.value = value;
    }
}
