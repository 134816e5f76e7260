/*
 * Gson model of the light-screen setting: a switch plus a start and an end time of day, each given
 * as an hour and a minute.
 */
package com.talletia.sports.Data.account;

import com.google.gson.annotations.SerializedName;

public class LightScreen {
    @SerializedName("enable")
    public boolean mEnable;
    @SerializedName("startTime")
    public Time mStartTime = Time.EMPTY;
    @SerializedName("endTime")
    public Time mEndTime = Time.EMPTY;

    private static class Time {
        static final Time EMPTY = new Time();
        @SerializedName("hour")
        public int mHour;
        @SerializedName("minute")
        public int mMinute;
    }

}
