/*
 * Holds the do-not-disturb flags and times as plain getter and setter pairs, storing each value as
 * given with no range check.
 */
package com.yc.nadalsdk.bean;

/**
 * Stand-in for the second watch family's SDK bean (not to be had): do not disturb: all day, or timed
 * from one hour and minute to another.
 */
public class DoNotDisturbInfo {
    private boolean allDayEnable;
    private boolean timingEnable;
    private int fromTimeHour;
    private int fromTimeMinute;
    private int toTimeHour;
    private int toTimeMinute;

    public boolean getAllDayEnable() {
        return allDayEnable;
    }

    public void setAllDayEnable(boolean allDayEnable) {
        this.allDayEnable = allDayEnable;
    }

    public boolean getTimingEnable() {
        return timingEnable;
    }

    public void setTimingEnable(boolean timingEnable) {
        this.timingEnable = timingEnable;
    }

    public int getFromTimeHour() {
        return fromTimeHour;
    }

    public void setFromTimeHour(int fromTimeHour) {
        this.fromTimeHour = fromTimeHour;
    }

    public int getFromTimeMinute() {
        return fromTimeMinute;
    }

    public void setFromTimeMinute(int fromTimeMinute) {
        this.fromTimeMinute = fromTimeMinute;
    }

    public int getToTimeHour() {
        return toTimeHour;
    }

    public void setToTimeHour(int toTimeHour) {
        this.toTimeHour = toTimeHour;
    }

    public int getToTimeMinute() {
        return toTimeMinute;
    }

    public void setToTimeMinute(int toTimeMinute) {
        this.toTimeMinute = toTimeMinute;
    }
}
