/*
 * Holds one blood oxygen reading, the heart rate taken with it, and its measurement time.
 */
package com.talletia.sports.watch.operator.data;

public class BloodOxygen {

    public long measureTime;
    public int bloodOxygen;
    public int heartRate;

    public BloodOxygen(long measureTime, int bloodOxygen, int heartRate) {
        this.measureTime = measureTime;
        this.bloodOxygen = bloodOxygen;
        this.heartRate = heartRate;
    }

}
