/*
 * Pairs an on/off flag with a highest heart rate value. Neither is validated, and the value stays
 * stored even while the flag is false. The no-argument constructor gives false and 0.
 */
package com.yc.nadalsdk.bean;

//最高心率提醒
public class HeartRateHighestRemind {
    private boolean enable;//能力开关

    private int heartRateHighest;//最高心率的值

    public HeartRateHighestRemind(boolean enable, int heartRateHighest) {
        this.enable = enable;
        this.heartRateHighest = heartRateHighest;
    }

    public HeartRateHighestRemind() {
    }


    public boolean getEnable() {
        return enable;
    }

    public int getHeartRateHighest() {
        return heartRateHighest;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHeartRateHighest(int heartRateHighest) {
        this.heartRateHighest = heartRateHighest;
    }
}
