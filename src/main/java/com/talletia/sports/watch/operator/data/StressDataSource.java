package com.talletia.sports.watch.operator.data;

/**
 * Stress values of a period, item by item.
 */
public class StressDataSource {

    public static class StressItem {
        public final int index;
        public final int value;

        public StressItem(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }
}
