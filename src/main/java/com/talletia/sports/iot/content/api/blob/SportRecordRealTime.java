/*
 * Collects a sport record's real-time samples for upload. Each addItem call copies heart rate,
 * pace, speed and swolf from a stored row into a RealTimeItem and appends it to the rtDetail list,
 * so list order follows call order.
 */
package com.talletia.sports.iot.content.api.blob;

import com.google.gson.annotations.SerializedName;

import blob.BaseBlobData;

import com.talletia.sports.watch.source.db.entity.sports.RealTimeDbData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportRecordRealTime extends BaseBlobData implements Serializable {

    private static final long serialVersionUID = -6088900104377743135L;

    @SerializedName("rtDetail")
    public List<RealTimeItem> mDataList = new ArrayList<>();

    /**
     * Copies the values at call time, so later changes to rtItem do not reach the list; a null
     * rtItem throws NullPointerException inside the RealTimeItem constructor.
     */
    public void addItem(RealTimeDbData rtItem) {
        mDataList.add(new RealTimeItem(rtItem));
    }

    public static class RealTimeItem implements Serializable {

        @SerializedName("heartRate")
        public int heartRate;

        @SerializedName("pace")
        public int pace;

        @SerializedName("speed")
        public int speed;

        @SerializedName("swolf")
        public int swolf;

        public RealTimeItem(RealTimeDbData rtItem) {
            heartRate = rtItem.mHeartRate;
            pace = rtItem.mPace;
            speed = rtItem.mSpeed;
            swolf = rtItem.mSwolf;
        }
    }

    /**
     * The "rt" prefix keeps this key apart from the GPS blob key for the same timestamp: 1700
     * gives "rt1700" here and "1700" in SportRecordGps.
     */
    public static String createBlobKey(long timestamp) {
        return "rt" + timestamp;
    }
}
