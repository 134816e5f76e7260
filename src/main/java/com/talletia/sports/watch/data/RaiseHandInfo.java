/*
 * Immutable holder of a raise-to-wake setting: an int status and a start and stop time kept as
 * boxed Integers, handed back unchanged by the getters.
 */
package com.talletia.sports.watch.data;

/** Raise to wake: status 1 is on; the hours and minutes in which it works. */
public class RaiseHandInfo {
    private final int status;
    /**
     * Boxed so a time can be null; the getters pass null through, and toString prints it as
     * "null".
     */
    private final Integer startHour;
    private final Integer startMinute;
    private final Integer stopHour;
    private final Integer stopMinute;

    public RaiseHandInfo(int status, Integer startHour, Integer startMinute, Integer stopHour, Integer stopMinute) {
        this.status = status;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.stopHour = stopHour;
        this.stopMinute = stopMinute;
    }

    public int getStatus() {
        return status;
    }

    public Integer getStartHour() {
        return startHour;
    }

    public Integer getStartMinute() {
        return startMinute;
    }

    public Integer getStopHour() {
        return stopHour;
    }

    public Integer getStopMinute() {
        return stopMinute;
    }

    @Override
    public String toString() {
        // Minutes are not zero-padded: status 1 from 22:0 to 7:30 prints RaiseHandInfo{status=1,
        // 22:0-7:30}.
        return "RaiseHandInfo{status=" + status + ", " + startHour + ":" + startMinute + "-" + stopHour + ":" + stopMinute + "}";
    }
}
