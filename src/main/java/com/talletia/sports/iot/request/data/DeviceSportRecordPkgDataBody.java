/*
 * Wraps one stored sport record package as an upload body whose JSON nests a sports object under
 * deviceInfo. The constructor hands the package to SportSegment, which copies the record's summary
 * values, swimming content and pace list into a SportDetail through chained setters. The record's
 * epoch second becomes the date, the sport index and, with an "rt" prefix, the real-time index;
 * getTimestamp converts it to milliseconds. getHistoryOverWriteRule names parts of this payload by
 * JSON paths built from the same key constants the serialized names use.
 */
package com.talletia.sports.iot.request.data;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.iot.content.api.blob.SportRecordRealTime;
import com.talletia.sports.iot.request.OverWriteRule;
import com.talletia.sports.watch.source.db.entity.daily.SportRecordPkgData;
import com.talletia.sports.watch.source.db.entity.sports.SwimmingContentDb;
import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceSportRecordPkgDataBody extends BaseBodyData implements Serializable {

    private static final String KEY_DEVICE_INFO = "deviceInfo";
    private static final String KEY_SPORTS = "sports";
    private static final String KEY_SWIMMING = "swimming";
    @SerializedName(KEY_DEVICE_INFO)
    private SportSegment sportSegment;

    /**
     * A null package, or one without mSportRecord, still builds a body: every numeric field stays
     * 0, the indexes stay null and the pace list is empty.
     */
    public DeviceSportRecordPkgDataBody(SportRecordPkgData pkgData) {
        sportSegment = new SportSegment(pkgData);
    }

    /**
     * Returns null and adds no common header string, unlike the fetch bodies, which return a
     * timestamp.
     */
    @Override
    public String getCommonHeader(Map<String, Object> body) {
        return null;
    }

    @Override
    public List<OverWriteRule.RuleItem> getHistoryOverWriteRule() {
        // Builds a fresh list on each call, so callers may modify it without affecting later
        // calls.
        List<OverWriteRule.RuleItem> rules = new ArrayList<>();
        // The path "deviceInfo/sports" follows the JSON nesting of sportSegment and then
        // mSportDetail, and is paired with the rule word "Exist".
        rules.add(new OverWriteRule.RuleItem(
                KEY_DEVICE_INFO + "/" + KEY_SPORTS,
                "Exist"));
        // This path points at the serialized sport index, which is the record's epoch second as a
        // string, and is paired with "Equal". Renaming mSportIndex's @SerializedName would leave
        // the path naming a key that no longer exists.
        rules.add(new OverWriteRule.RuleItem(
                KEY_DEVICE_INFO + "/" + KEY_SPORTS + "/mSportIndex",
                "Equal"));
        return rules;
    }

    /**
     * Returns milliseconds derived from the record's epoch second, e.g. 1700 seconds gives
     * 1700000. It is 0 when the constructor had no sport record.
     */
    @Override
    public long getTimestamp() {
        return sportSegment.getStartTime();
    }

    /**
     * Flat summary of one sport session. Several field names differ from their JSON keys
     * (mAerobicMnt is sent as "aeroMnt"), so the annotations, not the field names, define the
     * payload.
     */
    public static class SportDetail implements Serializable {

        @SerializedName("date")
        private long date;

        @SerializedName("cal")
        private int cal;

        @SerializedName("dis")
        private int dis;

        @SerializedName("dur")
        private int dur;

        @SerializedName("avgHeartRate")
        private int avgHeartRate;

        @SerializedName("minHeartRate")
        private int minHeartRate;

        @SerializedName("maxHeartRate")
        private int maxHeartRate;

        @SerializedName("avgSpeed")
        private int avgSpeed;

        @SerializedName("maxSpeed")
        private int mMaxSpeed;

        @SerializedName("minSpeed")
        private int mMinSpeed;

        @SerializedName("aeroMnt")
        private int mAerobicMnt;

        @SerializedName("anaeroMnt")
        private int mAnaerobicMnt;

        @SerializedName("type")
        private int type;

        @SerializedName("step")
        private int step;

        /**
         * Its JSON key "mSportIndex" is the last segment of the "Equal" overwrite rule path, so
         * the two must change together.
         */
        @SerializedName("mSportIndex")
        private String mSportIndex;

        @SerializedName("rtIndex")
        private String mRtIndex;

        @SerializedName("warmUpMnt")
        private int mWarmUpMnt;

        @SerializedName("relaxMnt")
        private int mRelaxMnt;

        @SerializedName("fatBurnMnt")
        private int mFatBurningMnt;

        @SerializedName("extremeMnt")
        private int mExtremeMnt;

        @SerializedName("avgStepFrequency")
        private int mAvgStepFrequency;

        @SerializedName("avgStrideLength")
        private int mAvgStrideLength;

        /**
         * Taken as is from the package, so it may be null.
         */
        @SerializedName("swimming")
        private SwimmingContentDb mSwimmingContentDb;

        /**
         * Starts as an empty list, so a record without paces yields an empty array rather than a
         * missing list.
         */
        @SerializedName("paceList")
        private List<AvgPace> mPaceList = new ArrayList<>();

        public int getAerobicMnt() {
            return mAerobicMnt;
        }

        public int getAnaerobicMnt() {
            return mAnaerobicMnt;
        }

        public int getAvgHeartRate() {
            return avgHeartRate;
        }

        public int getAvgSpeed() {
            return avgSpeed;
        }

        public int getAvgStepFrequency() {
            return mAvgStepFrequency;
        }

        public int getAvgStrideLength() {
            return mAvgStrideLength;
        }

        public int getCal() {
            return cal;
        }

        public long getDate() {
            return date;
        }

        public int getDis() {
            return dis;
        }

        public int getDur() {
            return dur;
        }

        public int getExtremeMnt() {
            return mExtremeMnt;
        }

        public int getFatBurningMnt() {
            return mFatBurningMnt;
        }

        public int getMaxHeartRate() {
            return maxHeartRate;
        }

        public int getMaxSpeed() {
            return mMaxSpeed;
        }

        public int getMinHeartRate() {
            return minHeartRate;
        }

        public int getMinSpeed() {
            return mMinSpeed;
        }

        public List<AvgPace> getPaceList() {
            return mPaceList;
        }

        public int getRelaxMnt() {
            return mRelaxMnt;
        }

        public String getRtIndex() {
            return mRtIndex;
        }

        public String getSportIndex() {
            return mSportIndex;
        }

        public int getStep() {
            return step;
        }

        public SwimmingContentDb getSwimmingContentDb() {
            return mSwimmingContentDb;
        }

        public int getType() {
            return type;
        }

        public int getWarmUpMnt() {
            return mWarmUpMnt;
        }

        /**
         * Setters that return this let SportSegment chain every assignment in one expression. The
         * two void setters, setPaceList and setSwimmingContentDb, end any chain they appear in.
         */
        public SportDetail setAerobicMnt(int mAerobicMnt) {
            this.mAerobicMnt = mAerobicMnt;
            return this;
        }

        public SportDetail setAnaerobicMnt(int mAnaerobicMnt) {
            this.mAnaerobicMnt = mAnaerobicMnt;
            return this;
        }

        public SportDetail setAvgHeartRate(int avgHeartRate) {
            this.avgHeartRate = avgHeartRate;
            return this;
        }

        public SportDetail setAvgSpeed(int avgSpeed) {
            this.avgSpeed = avgSpeed;
            return this;
        }

        public SportDetail setAvgStepFrequency(int mAvgStepFrequency) {
            this.mAvgStepFrequency = mAvgStepFrequency;
            return this;
        }

        public SportDetail setAvgStrideLength(int mAvgStrideLength) {
            this.mAvgStrideLength = mAvgStrideLength;
            return this;
        }

        public SportDetail setCal(int cal) {
            this.cal = cal;
            return this;
        }

        public SportDetail setDate(long date) {
            this.date = date;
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

        public SportDetail setExtremeMnt(int mExtremeMnt) {
            this.mExtremeMnt = mExtremeMnt;
            return this;
        }

        public SportDetail setFatBurningMnt(int mFatBurningMnt) {
            this.mFatBurningMnt = mFatBurningMnt;
            return this;
        }

        public SportDetail setMaxHeartRate(int maxHeartRate) {
            this.maxHeartRate = maxHeartRate;
            return this;
        }

        public SportDetail setMaxSpeed(int mMaxSpeed) {
            this.mMaxSpeed = mMaxSpeed;
            return this;
        }

        public SportDetail setMinHeartRate(int minHeartRate) {
            this.minHeartRate = minHeartRate;
            return this;
        }

        public SportDetail setMinSpeed(int mMinSpeed) {
            this.mMinSpeed = mMinSpeed;
            return this;
        }

        /**
         * Appends one AvgPace per value and keeps their order. Null or empty input leaves the list
         * unchanged, and a second call adds duplicate entries because nothing is cleared. E.g.
         * [300, 320] adds two items serialized as {"avgPace":300} and {"avgPace":320}.
         */
        public void setPaceList(List<Long> avgPaces) {
            if (avgPaces != null && avgPaces.size() > 0) {
                for (Long pace : avgPaces) {
                    this.mPaceList.add(new AvgPace(pace));
                }
            }
        }

        public SportDetail setRtIndex(String mRtIndex) {
            this.mRtIndex = mRtIndex;
            return this;
        }

        public SportDetail setSportIndex(String mSportIndex) {
            this.mSportIndex = mSportIndex;
            return this;
        }

        public SportDetail setStep(int step) {
            this.step = step;
            return this;
        }

        public void setSwimmingContentDb(SwimmingContentDb mSwimmingContentDb) {
            this.mSwimmingContentDb = mSwimmingContentDb;
        }

        public SportDetail setType(int type) {
            this.type = type;
            return this;
        }

        public SportDetail setWarmUpMnt(int mWarmUpMnt) {
            this.mWarmUpMnt = mWarmUpMnt;
            return this;
        }

        public SportDetail setmRelaxMnt(int mRelaxMnt) {
            this.mRelaxMnt = mRelaxMnt;
            return this;
        }

        /**
         * Reads the raw epoch-second date for SportSegment.getStartTime.
         */
        static long dateOf(SportDetail sportDetail) {
            return sportDetail.date;
        }
    }

    /**
     * Wraps each pace so the list serializes as objects with an avgPace key instead of bare
     * numbers.
     */
    public static class AvgPace implements Serializable {
        @SerializedName("avgPace")
        Long mAvgPace;

        public AvgPace(Long avgPace) {
            mAvgPace = avgPace;
        }

        public Long getAvgPace() {
            return mAvgPace;
        }
    }

    /**
     * Serialized under deviceInfo. It holds a single SportDetail under the sports key, created
     * when the field is initialised, so the detail exists even when the package is empty.
     */
    public static class SportSegment implements Serializable {
        @SerializedName(KEY_SPORTS)
        private SportDetail mSportDetail = new SportDetail();

        public SportSegment(SportRecordPkgData pkgData) {
            // Both checks guard the field reads below; if either is missing, the detail keeps its
            // defaults.
            if (pkgData != null && pkgData.mSportRecord != null) {
                // The record's mEpochSecond feeds three fields: 1700 gives date 1700, sport index
                // "1700" and real-time index "rt1700" through SportRecordRealTime.createBlobKey,
                // which ties this body to the real-time blob key. setSwimmingContentDb returns
                // void, so it must stay last in the chain.
                mSportDetail.setAvgHeartRate(pkgData.mSportRecord.mAvgHeartRate)
                        .setAvgSpeed(pkgData.mSportRecord.mAvgSpeed)
                        .setCal(pkgData.mSportRecord.mCalories)
                        .setDis(pkgData.mSportRecord.mDistance)
                        .setDur(pkgData.mSportRecord.mDuration)
                        .setMaxHeartRate(pkgData.mSportRecord.mMaxHeartRate)
                        .setMinHeartRate(pkgData.mSportRecord.mMinHeartRate)
                        .setStep(pkgData.mSportRecord.mStep)
                        .setType(pkgData.mSportRecord.mType)
                        .setDate(pkgData.mSportRecord.mEpochSecond)
                        .setSportIndex(String.valueOf(pkgData.mSportRecord.mEpochSecond))
                        .setRtIndex(SportRecordRealTime.createBlobKey(pkgData.mSportRecord.mEpochSecond))
                        .setWarmUpMnt(pkgData.mSportRecord.mWarmUpMnt)
                        .setmRelaxMnt(pkgData.mSportRecord.mRelaxMnt)
                        .setFatBurningMnt(pkgData.mSportRecord.mFatBurningMnt)
                        .setAerobicMnt(pkgData.mSportRecord.mAerobicMnt)
                        .setAnaerobicMnt(pkgData.mSportRecord.mAnaerobicMnt)
                        .setExtremeMnt(pkgData.mSportRecord.mExtremeMnt)
                        .setAvgStepFrequency(pkgData.mSportRecord.mAvgStepFrequency)
                        .setAvgStrideLength(pkgData.mSportRecord.mAvgStrideLength)
                        .setMaxSpeed(pkgData.mSportRecord.mMaxSpeed)
                        .setMinSpeed(pkgData.mSportRecord.mMinSpeed)
                        .setSwimmingContentDb(pkgData.mSwimmingContent);
                // A separate statement because setPaceList returns void; a null mPaceList adds
                // nothing.
                mSportDetail.setPaceList(pkgData.mPaceList);
            }
        }

        /**
         * Instant.ofEpochSecond followed by toEpochMilli multiplies by 1000 and throws
         * ArithmeticException only if the result overflows a long.
         */
        public long getStartTime() {
            return Instant.ofEpochSecond(SportDetail.dateOf(mSportDetail)).toEpochMilli();
        }
    }
}
