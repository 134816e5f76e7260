/*
 * Holds one speed reading, taken as an int and kept as a long.
 */
package com.talletia.sports.watch.source.data;

public class Speed {
    private long mSpeedValue;

    public Speed(int speedValue) {
        mSpeedValue = speedValue;
    }

    public long getSpeedValue() {
        return mSpeedValue;
    }
}
