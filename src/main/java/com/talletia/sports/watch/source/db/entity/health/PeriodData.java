/*
 * Carries a per-day record of a duration, an in-period flag, a cycle count and a last date kept as
 * text, keyed by user and epoch day through the base class.
 */
package com.talletia.sports.watch.source.db.entity.health;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.watch.source.db.entity.daily.DailyBaseData;

public class PeriodData extends DailyBaseData {
    @SerializedName("duration")
    public int mDuration;
    @SerializedName("inPeriod")
    public int mInPeriod;
    @SerializedName("cycles")
    public int mCycles;
    @SerializedName("lastDate")
    public String mLastDate;

    public PeriodData(String type, String user, long epochDay) {
        super(type, user, epochDay);
    }

}
