package com.talletia.sports.watch.source.db.entity.sports;

import serialize.JsonKey;

import dbdata.BaseDbData;

/**
 * One real-time sample, with the same heart rate, pace, speed and swolf values as
 * TimeDataReplyData items.
 */
public class RealTimeDbData extends BaseDbData {

    @JsonKey("heart_rate")
    public int mHeartRate;

    @JsonKey("index")
    public int mIndex;

    @JsonKey("pace")
    public int mPace;

    @JsonKey("swolf")
    public int mSwolf;

    @JsonKey("speed")
    public int mSpeed;

    @JsonKey("date_offset")
    public int mDataStartOffset;

    @JsonKey("date")
    public long mDateSecond;

    public RealTimeDbData(String type, String userId) {
        super(type, userId);
    }
}
