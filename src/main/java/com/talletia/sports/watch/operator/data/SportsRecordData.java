/*
 * Holds one workout record that can come from two sources: the parsed watch response, or the
 * stored SportRecord entity. The two constructors fill different subsets. The parser path sets the
 * basics and builds a UTC LocalDateTime from the epoch seconds. The entity path also fills the
 * heart-rate zone minutes, step frequency, stride, speed range and minimum heart rate, but leaves
 * mDateTime null. Everything else is a plain getter or setter pair. The football checks compare a
 * sport type with one fixed id.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.iot.request.fetched.data.SportsRecordResponse;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class SportsRecordData implements Serializable {
    /**
     * Serialization compares this fixed value when reading objects back, so it must stay the same
     * for already serialized records to remain readable.
     */
    private static final long serialVersionUID = -6803242892054874529L;
    private static final int FOOTBALL_ID = 76;
    /**
     * Only set by the parser constructor or by setDateTime, so getDateTime returns null for
     * records built from a SportRecord or from the empty constructor.
     */
    private LocalDateTime mDateTime;
    private int mStep;
    private int mDuration;
    private int mCalories;
    private int mAvgHeartRate;
    private int mMaxHeartRate;
    private int mHeartDataPackageCount;
    private long mEpochSecond;
    private int mSportType;
    private int mAvgSpeed;
    private int mDistance;
    List<HeartRate> mHeartRateList = new ArrayList<>();
    /**
     * mHeartCount and mHeartDataPackageCount are set by neither constructor; they stay 0 until
     * their setters are called.
     */
    private int mHeartCount;
    private int mWarmUpMin;
    private int mFatBurningMin;
    private int mAerobicMin;
    private int mAnaerobicMin;
    private int mExtremeMin;
    private int mAvgStepFrequency;
    private int mAvgStrideLength;
    private int mMaxSpeed;
    private int mMinSpeed;
    private int mMinHeartRate;

    /**
     * Leaves every number at 0 and the date at null; callers fill the fields through the setters.
     */
    public SportsRecordData() {
    }

    /**
     * Copies the parsed values straight across, with no scaling or range checks. The zone minutes,
     * step frequency, stride, speed range and minimum heart rate stay 0 on this path.
     */
    public SportsRecordData(SportsRecordResponse.SportsRecordParser sportsRecordParser) {
        this.mStep = sportsRecordParser.getStep();
        this.mCalories = sportsRecordParser.getCal();
        this.mDuration = sportsRecordParser.getDur();
        this.mAvgHeartRate = sportsRecordParser.getAvgHeartRate();
        this.mEpochSecond = sportsRecordParser.getDate();
        this.mSportType= sportsRecordParser.getType();
        this.setMaxHeartRate(sportsRecordParser.getMaxHeartRate());
        this.setAvgSpeed(sportsRecordParser.getAvgSpeed());
        this.setDistance(sportsRecordParser.getDis());
        // Must run after mEpochSecond is set. The seconds are read as UTC with no zone shift, so 0
        // becomes 1970-01-01T00:00.
        this.setDateTime(LocalDateTime.ofEpochSecond(mEpochSecond, 0, ZoneOffset.UTC));
    }

    /**
     * Copies the stored entity field for field, including the zone minutes and the speed and
     * heart-rate ranges. mDateTime is not derived here, unlike in the parser constructor.
     */
    public SportsRecordData(SportRecord sportRecord) {
        this.mStep = sportRecord.mStep;
        this.mCalories = sportRecord.mCalories;
        this.mDuration = sportRecord.mDuration;
        this.mEpochSecond = sportRecord.mEpochSecond;
        this.mSportType = sportRecord.mType;
        this.mAvgSpeed = sportRecord.mAvgSpeed;
        this.mDistance = sportRecord.mDistance;
        this.mAvgHeartRate = sportRecord.mAvgHeartRate;
        this.mMaxHeartRate = sportRecord.mMaxHeartRate;
        this.mWarmUpMin = sportRecord.mWarmUpMnt;
        this.mFatBurningMin = sportRecord.mFatBurningMnt;
        this.mAerobicMin = sportRecord.mAerobicMnt;
        this.mAnaerobicMin = sportRecord.mAnaerobicMnt;
        this.mExtremeMin = sportRecord.mExtremeMnt;
        this.mAvgStepFrequency  = sportRecord.mAvgStepFrequency;
        this.mAvgStrideLength = sportRecord.mAvgStrideLength;
        this.mMaxSpeed = sportRecord.mMaxSpeed;
        this.mMinSpeed = sportRecord.mMinSpeed;
        this.mMinHeartRate = sportRecord.mMinHeartRate;
    }

    /**
     * Does not touch mEpochSecond, so the date-time and the epoch seconds can drift apart if only
     * one of them is set.
     */
    public void setDateTime(LocalDateTime dateTime) {
        this.mDateTime = dateTime;
    }

    public void setAvgSpeed(int speed) {
        this.mAvgSpeed = speed;
    }

    public void setHeartCount(int count) {
        this.mHeartCount = count;
    }

    public void setSportType(int sportType) {
        this.mSportType = sportType;
    }

    public void setStep(int step) {
        this.mStep = step;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setCalories(int calories) {
        this.mCalories = calories;
    }

    public void setDistance(int dis) {
        this.mDistance = dis;
    }

    public void setAvgHeartRate(int avgHeart) {
        this.mAvgHeartRate = avgHeart;
    }

    public void setMaxHeartRate(int maxHeart) {
        this.mMaxHeartRate = maxHeart;
    }

    public void setHeartDataPkgCount(int packageCount) {
        this.mHeartDataPackageCount = packageCount;
    }

    public LocalDateTime getDateTime() {
        return this.mDateTime;
    }

    public int getAvgSpeed() {
        return this.mAvgSpeed;
    }

    public int getHeartCount() {
        return this.mHeartCount;
    }

    public int getHeartDataPackageCount() {
        return this.mHeartDataPackageCount;
    }

    public int getSportType() {
        return this.mSportType;
    }

    public int getStep() {
        return this.mStep;
    }

    public int getDuration() {
        return this.mDuration;
    }

    public int getCalories() {
        return this.mCalories;
    }

    public int getDistance() {
        return this.mDistance;
    }

    public int getAvgHeartRate() {
        return this.mAvgHeartRate;
    }

    public int getMaxHeartRate() {
        return this.mMaxHeartRate;
    }

    public int getWarmUpMin() {
        return mWarmUpMin;
    }

    public void setWarmUpMin(int warmUpMin) {
        this.mWarmUpMin = warmUpMin;
    }

    public int getFatBurningMin() {
        return mFatBurningMin;
    }

    public void setFatBurningMin(int fatBurningMin) {
        this.mFatBurningMin = fatBurningMin;
    }

    public int getAerobicMin() {
        return mAerobicMin;
    }

    public void setAerobicMin(int aerobicMin) {
        this.mAerobicMin = aerobicMin;
    }

    public int getAnaerobicMin() {
        return mAnaerobicMin;
    }

    public void setAnaerobicMin(int anaerobicMin) {
        this.mAnaerobicMin = anaerobicMin;
    }

    public int getExtremeMin() {
        return mExtremeMin;
    }

    public void setExtremeMin(int extremeMin) {
        this.mExtremeMin = extremeMin;
    }

    public long getEpochSecond() {
        return mEpochSecond;
    }

    /**
     * Does not recompute mDateTime; call setDateTime as well if both must agree.
     */
    public void setEpochSecond(long epochSecond) {
        this.mEpochSecond = epochSecond;
    }

    public int getAvgStepFrequency() {
        return mAvgStepFrequency;
    }

    public void setAvgStepFrequency(int avgStepFrequency) {
        this.mAvgStepFrequency = avgStepFrequency;
    }

    public int getAvgStrideLength() {
        return mAvgStrideLength;
    }

    public void setAvgStrideLength(int avgStrideLength) {
        this.mAvgStrideLength = avgStrideLength;
    }

    public int getMaxSpeed() {
        return mMaxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.mMaxSpeed = maxSpeed;
    }

    public int getMinSpeed() {
        return mMinSpeed;
    }

    public void setMinSpeed(int minSpeed) {
        this.mMinSpeed = minSpeed;
    }

    public boolean isFootball() {
        // The same comparison as isFootballType, applied to this record's own type.
        return mSportType == FOOTBALL_ID;
    }

    /**
     * Static, so a raw type code can be checked without building a record.
     */
    public static boolean isFootballType(int type) {
        return type == FOOTBALL_ID;
    }

    /**
     * A single heart-rate sample with public mutable fields, a time and a value, and no conversion
     * applied.
     */
    public static class HeartRate {
        public int mTime;
        public int mValue;
    }

    // Under the names the record detail (BaseRecordActivity, SportRecordActivity) reads them.

    /** The watch's average speed is a pace, in seconds a kilometre (as FootballDetailsActivity shows it). */
    public int getAvgPace() {
        // Reads the same field as getAvgSpeed, so setAvgSpeed changes both results together.
        return mAvgSpeed;
    }

    /**
     * Only the SportRecord constructor fills this field and there is no setter, so records built
     * from the parser or the empty constructor return 0.
     */
    public int getMinHeartRate() {
        return mMinHeartRate;
    }

    /** Minutes in the rest zone: the watch reports five zones from warm-up up, none below. */
    public int getRelaxMin() {
        // A constant that does not depend on any stored field or on either constructor.
        return 0;
    }
}
