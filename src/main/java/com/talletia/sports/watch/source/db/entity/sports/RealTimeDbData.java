/*
 * Stores one real-time sport sample (heart rate, pace, speed, swolf, an index, a data start offset
 * and a date in seconds), each serialized under its listed JSON key.
 */
package com.talletia.sports.watch.source.db.entity.sports;

import com.google.gson.annotations.SerializedName;

public class RealTimeDbData extends BaseDbData {

    @SerializedName("heart_rate")
    public int mHeartRate;

    @SerializedName("index")
    public int mIndex;

    @SerializedName("pace")
    public int mPace;

    @SerializedName("swolf")
    public int mSwolf;

    @SerializedName("speed")
    public int mSpeed;

    @SerializedName("date_offset")
    public int mDataStartOffset;

    @SerializedName("date")
    public long mDateSecond;

    public RealTimeDbData(String type, String userId) {
        super(type, userId);
    }
}
