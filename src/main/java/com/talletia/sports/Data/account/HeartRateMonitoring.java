package com.talletia.sports.Data.account;

import com.google.gson.annotations.SerializedName;

/**
 * Heart-rate monitoring thresholds and interval; the "lowThreshold" key maps to mlowThreshold.
 */
public class HeartRateMonitoring {
    @SerializedName("highThreshold")
    public int mHighThreshold;
    @SerializedName("lowThreshold")
    public int mlowThreshold;
    @SerializedName("interval")
    public int mTimeInterval;
}
