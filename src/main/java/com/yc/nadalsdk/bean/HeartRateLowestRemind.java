/*
 * Pairs an on/off flag with a lowest heart rate value. Neither is validated, and the value stays
 * stored even while the flag is false. The no-argument constructor gives false and 0.
 */
package com.yc.nadalsdk.bean;

//最低心率提醒
public class HeartRateLowestRemind {
    private boolean enable;//能力开关

    private int heartRateLowest;//最低心率的值

    public HeartRateLowestRemind(boolean enable, int heartRateLowest) {
        this.enable = enable;
        this.heartRateLowest = heartRateLowest;
    }

    public HeartRateLowestRemind() {
    }


    public boolean getEnable() {
        return enable;
    }

    public int getHeartRateLowest() {
        return heartRateLowest;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHeartRateLowest(int heartRateLowest) {
        this.heartRateLowest = heartRateLowest;
    }
}
