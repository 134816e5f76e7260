package com.talletia.sports.watch.source.db.entity.health;

import serialize.JsonKey;

import com.talletia.sports.watch.source.db.entity.daily.DailyBaseData;

/**
 * Period data keyed by epoch day; mLastDate is kept as text, not a number.
 */
public class PeriodData extends DailyBaseData {
    @JsonKey("duration")
    public int mDuration;
    @JsonKey("inPeriod")
    public int mInPeriod;
    @JsonKey("cycles")
    public int mCycles;
    @JsonKey("lastDate")
    public String mLastDate;

    public PeriodData(String type, String user, long epochDay) {
        super(type, user, epochDay);
    }

}
