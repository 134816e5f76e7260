/*
 * Gson model of heart-rate data for one date: a minute offset, a resting rate, time totals under
 * each named zone, an overall total and a list of samples. The nested types are private, so only
 * this class and reflection-based parsing such as Gson can create them.
 */
package com.talletia.sports.Data.account;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HeartRateData {
    @SerializedName("date")
    public Date mDate = Date.EMPTY;
    @SerializedName("minuteOffset")
    public int mMinuteOffset;
    @SerializedName("restingRate")
    public int mRestingRate;
    @SerializedName("burning")
    public int mBurningTime;
    @SerializedName("aerobicExercise")
    public int mAerobicExerciseTime;
    @SerializedName("anaerobicExercise")
    public int mAnaerobicExerciseTime;
    @SerializedName("warmUp")
    public int mWarmUpTime;
    @SerializedName("XGames")
    public int mXGamesTime;
    @SerializedName("total")
    public int mTotal;
    /**
     * Starts as an empty list, so a reply without "heartRateList" still gives a non-null list.
     */
    @SerializedName("heartRateList")
    public List<HeartRate> mHeartRateList = new ArrayList<>();

    private static class Date {
        static final Date EMPTY = new Date();

        @SerializedName("year")
        public int mYear;
        @SerializedName("month")
        public int mMonth;
        @SerializedName("day")
        public int mDay;
    }

    private static class HeartRate {
        @SerializedName("value")
        public int mValue;
        @SerializedName("interval")
        public int mIntervalTime;
    }
}
