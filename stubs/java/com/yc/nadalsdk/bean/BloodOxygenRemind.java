package com.yc.nadalsdk.bean;

/**
 * Stand-in for the second watch family's SDK bean (not to be had): the low blood oxygen alert: on or
 * off, and its limit in percent.
 */
public class BloodOxygenRemind {
    private boolean enable;
    private int limit;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
