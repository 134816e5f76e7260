package com.talletia.sports.watch.operator.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Calories of a period, slot by slot: the hours of a day, the days of a week or month, or the
 * months of a year.
 */
public class CalorieDataSource {
    private final List<CalorieItem> mItems;

    public CalorieDataSource(List<CalorieItem> items) {
        mItems = items;
    }

    public List<CalorieItem> getItems() {
        return mItems;
    }

    public float getTotal() {
        float total = 0;
        for (CalorieItem item : mItems) {
            total += item.value;
        }
        return total;
    }

    public List<ChartEntry> getChartData() {
        List<ChartEntry> entries = new ArrayList<>();
        for (CalorieItem item : mItems) {
            entries.add(new ChartEntry(item.index, item.value));
        }
        return entries;
    }

    public static class CalorieItem {
        public final int index;
        public final int value;

        public CalorieItem(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }
}
