/*
 * Converts one SportRecord into the upload form under deviceInfo.sports, copying its heart rates,
 * speed, calories, distance, duration, steps and type. The record's start time in epoch seconds
 * fills both date and, as text, the sport index. The request header carries the current time,
 * while getTimestamp reports the sport's start in milliseconds.
 */
package com.talletia.sports.iot.request.data;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.Instant;
import java.util.Map;

public class DeviceSportsBody extends BaseBodyData implements Serializable {
    @SerializedName(value = "deviceInfo")
    private SportSegment sportSegment;

    /**
     * Plain field holder with chained setters, so SportSegment can fill it in one expression.
     */
    static public class SportDetail implements Serializable {
        @SerializedName(value = "avgHeartRate")
        private int avgHeartRate;

        @SerializedName(value = "avgSpeed")
        private int avgSpeed;

        @SerializedName(value = "cal")
        private int cal;

        @SerializedName(value = "dis")
        private int dis;

        @SerializedName(value = "dur")
        private int dur;

        @SerializedName(value = "maxHeartRate")
        private int maxHeartRate;

        @SerializedName(value = "step")
        private int step;

        @SerializedName(value = "type")
        private int type;

        /**
         * Serialized under the literal key "mSportIndex", so renaming the field does not change
         * the JSON.
         */
        @SerializedName(value = "mSportIndex")
        private String mSportIndex;

        /**
         * Start time in epoch seconds, copied from the record's mEpochSecond.
         */
        @SerializedName(value = "date")
        private long date;


        public SportDetail setAvgHeartRate(int avgHeartRate) {
            this.avgHeartRate = avgHeartRate;
            return this;
        }

        public SportDetail setAvgSpeed(int avgSpeed) {
            this.avgSpeed = avgSpeed;
            return this;
        }

        public SportDetail setCal(int cal) {
            this.cal = cal;
            return this;
        }

        public SportDetail setDis(int dis) {
            this.dis = dis;
            return this;
        }

        public SportDetail setDur(int dur) {
            this.dur = dur;
            return this;
        }

        public SportDetail setMaxHeartRate(int maxHeartRate) {
            this.maxHeartRate = maxHeartRate;
            return this;
        }

        public SportDetail setStep(int step) {
            this.step = step;
            return this;
        }

        public SportDetail setType(int type) {
            this.type = type;
            return this;
        }

        public SportDetail setDate(long date) {
            this.date = date;
            return this;
        }

        public SportDetail setSportIndex(String mSportIndex) {
            this.mSportIndex = mSportIndex;
            return this;
        }

        public int getAvgHeartRate() {
            return avgHeartRate;
        }

        public int getAvgSpeed() {
            return avgSpeed;
        }

        public int getCal() {
            return cal;
        }

        public int getDis() {
            return dis;
        }

        public int getDur() {
            return dur;
        }

        public int getMaxHeartRate() {
            return maxHeartRate;
        }

        public int getStep() {
            return step;
        }

        public int getType() {
            return type;
        }

        public String getSportIndex() {
            return mSportIndex;
        }

        public long getDate() {
            return date;
        }
    }

    static public class SportSegment implements Serializable {
        @SerializedName(value = "sports")
        private SportDetail sportDetail;


        /**
         * Copies fields one to one with no unit conversion; a start second of 1000 gives date 1000
         * and sport index "1000".
         */
        public SportSegment(SportRecord record) {
            sportDetail = new SportDetail()
                    .setAvgHeartRate(record.mAvgHeartRate)
                    .setAvgSpeed(record.mAvgSpeed)
                    .setCal(record.mCalories)
                    .setDis(record.mDistance)
                    .setDur(record.mDuration)
                    .setMaxHeartRate(record.mMaxHeartRate)
                    .setStep(record.mStep)
                    .setType(record.mType)
                    .setDate(record.mEpochSecond)
                    .setSportIndex(String.valueOf(record.mEpochSecond));
        }

        /**
         * Converts seconds to milliseconds, so 1000 becomes 1000000.
         */
        public long getStartTime() {
            return Instant.ofEpochSecond(sportDetail.date).toEpochMilli();
        }
    }


    public DeviceSportsBody(SportRecord record) {
        sportSegment = new SportSegment(record);
    }

    /**
     * Sends only timestamp and historyType=1. Unlike DeviceHealthBody, it adds no
     * historyOverwriteRule and ignores the map argument.
     */
    @Override
    public String getCommonHeader(@Nullable Map<String, Object> historyOverwriteRuleMap) {
        return "timestamp=" + Instant.now().toEpochMilli() + "&historyType=1";
    }

    /**
     * Reports the sport's start, not the send time used in the header.
     */
    @Override
    public long getTimestamp() {
        return sportSegment.getStartTime();
    }
}
