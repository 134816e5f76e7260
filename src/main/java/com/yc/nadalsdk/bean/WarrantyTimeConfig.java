/*
 * Holds two int durations, activation time and warranty time. Neither is checked for unit or
 * range, and nothing requires one to be larger than the other.
 */
package com.yc.nadalsdk.bean;

public class WarrantyTimeConfig {

    private int activationTime;// 激活时长
    private int warrantyTime;// 保修时长

    public WarrantyTimeConfig(int activationTime, int warrantyTime) {
        this.activationTime = activationTime;
        this.warrantyTime = warrantyTime;
    }

    /**
     * With this constructor both durations default to 0 until their setters are called.
     */
    public WarrantyTimeConfig() {
    }

    public int getActivationTime() {
        return activationTime;
    }

    public int getWarrantyTime() {
        return warrantyTime;
    }

    public void setActivationTime(int activationTime) {
        this.activationTime = activationTime;
    }

    public void setWarrantyTime(int warrantyTime) {
        this.warrantyTime = warrantyTime;
    }
}
