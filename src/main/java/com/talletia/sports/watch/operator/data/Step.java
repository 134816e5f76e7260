/*
 * Holds one day's step summary: the date as a Day, totals for steps, calories, duration and
 * distance, and a list of indexed step items. It can be built from an epoch day (date only), from
 * a StepData row (date, totals and items copied), or empty and then filled through setters that
 * return this for chaining. isEmpty treats a missing day or a year of 0 as no data.
 */
package com.talletia.sports.watch.operator.data;

import androidx.annotation.NonNull;

import com.talletia.sports.watch.source.db.entity.daily.StepData;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class Step {
    /**
     * Public and set directly by the constructors or setDay; it may be null after the no-argument
     * constructor.
     */
    public Day mDay;
    private int mTotalSteps;
    private int mTotalCalorie;
    private int mTotalDuration;
    private int mTotalDistance;
    private int mStepInfoCount;
    private int mFirstStepMinute;
    /**
     * Starts empty and is changed in place by addItemData and clearHourDataList.
     */
    private List<ItemData> mItemDataList = new ArrayList<>();


    public Step() {
    }

    /**
     * Only the date is set and the totals stay 0; for example, epoch day 0 gives Day(1970, 1, 1).
     */
    public Step(long epochDay) {
        LocalDate date = LocalDate.ofEpochDay(epochDay);
        mDay = new Day(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    public Step(StepData stepData) {
        LocalDate date = LocalDate.ofEpochDay(stepData.mDate);
        mDay = new Day(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
        mTotalSteps = stepData.mDailyStep;
        mTotalCalorie = stepData.mDailyCalorie;
        mTotalDuration = stepData.mDailyDuration;
        mTotalDistance = stepData.mDailyDistance;

        // Iterates without a null check, so stepData.mDailyItemList must be non-null. Each item is
        // copied into a new ItemData, so later changes to the source entries are not seen here.
        for (StepData.ItemData itemData : stepData.mDailyItemList) {
            mItemDataList.add(new ItemData(itemData.mIndex, itemData.mStepValue));
        }
    }

    /**
     * Each setter returns this, so calls can be chained on one object; setDay replaces the Day
     * object instead of changing it.
     */
    public Step setDay(int year, int month, int day) {
        this.mDay = new Day(year, month, day);
        return this;
    }

    public Step setCalorie(int calorie) {
        this.mTotalCalorie = calorie;
        return this;
    }

    public Step setTotalSteps(int mTotalSteps) {
        this.mTotalSteps = mTotalSteps;
        return this;
    }

    public Step setTotalDuration(int duration) {
        this.mTotalDuration = duration;
        return this;
    }

    public Step setTotalDistance(int distance) {
        this.mTotalDistance = distance;
        return this;
    }

    public int getTotalSteps() {
        return mTotalSteps;
    }

    public int getTotalCalorie() {
        return mTotalCalorie;
    }

    public int getTotalDuration() {
        return mTotalDuration;
    }

    public boolean isEmpty() {
        // A fresh Step() has a null day and counts as empty; a Day with year 0 also counts as
        // empty, whatever the totals are.
        return mDay == null || mDay.year == 0;
    }

    public List<ItemData> getItemDataList() {
        // Returns the live list, not a copy, so changes made by the caller change this Step.
        return mItemDataList;
    }

    public int getTotalDistance() {
        return mTotalDistance;
    }

    public void clearHourDataList() {
        // Empties only the item list; the totals and the day are left as they are.
        this.mItemDataList.clear();
    }

    public void addItemData(ItemData itemData) {
        mItemDataList.add(itemData);
    }

    @NonNull
    @Override
    public String toString() {
        // The parts are joined without separators, and a missing day is printed as "null".
        return super.toString() + (mDay != null ? mDay.toString() : null) + "cal" + mTotalCalorie + "steps " + mTotalSteps;
    }

    /**
     * One step bucket: mIndex places it within the day and mStepValue is its count, both stored
     * exactly as passed in.
     */
    public static class ItemData {
        public int mIndex;
        public int mStepValue;

        public ItemData(int index, int value) {
            this.mIndex = index;
            this.mStepValue = value;
        }
    }
}
