/*
 * Holds one stress sample as three ints: a timestamp, the collection interval and the stress
 * value. None of them is checked for unit or range.
 */
package com.yc.nadalsdk.bean;

public class StressDataInfo {

    /**
     * The timestamp is a plain int. The no-arg constructor leaves it and the other two fields at
     * 0.
     */
    private int timestamp;
    private int interval;// 采集间隔
    private int stress; // 压力值

    public StressDataInfo(int timestamp, int interval, int stress) {
        this.timestamp = timestamp;
        this.interval = interval;
        this.stress = stress;
    }

    public StressDataInfo() {
    }

    public int getInterval() {
        return interval;
    }

    public int getStress() {
        return stress;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setStress(int stress) {
        this.stress = stress;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
