/*
 * Holds one integer interval with no check and no unit given here; the no-argument constructor
 * leaves it 0.
 */
package com.yc.nadalsdk.bean;

public class AutoBpIntervalInfo {
    private int interval;

    public AutoBpIntervalInfo(int interval) {
        this.interval = interval;
    }

    public AutoBpIntervalInfo() {
    }


    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
