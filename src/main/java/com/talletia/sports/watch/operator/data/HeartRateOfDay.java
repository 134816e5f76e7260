/*
 * Represents one day of heart rate data, either as an empty day with 24 hourly slots or as a day
 * loaded from a stored record whose items become heartRateList. calculateHighAndLowRate folds the
 * item values into the highest, lowest and average rates, starting from the stored daily maximum
 * and minimum.
 */
package com.talletia.sports.watch.operator.data;

import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;

import java.time.LocalDate;
import java.util.ArrayList;

public class HeartRateOfDay {

    public long mFirstHeartRateOfDay = 0;
    public int mHeartRateCountOfDay;
    public int mSilentHeartRateOfDay;
    public Day mDay;
    private int mHighestRate;
    private int mLowestRate;
    private int mAverageRate;
    public HeartRateOfHour[] mHoursHeatRate = new HeartRateOfHour[24];
    public ArrayList<ItemData> heartRateList = new ArrayList<>();

    //for data initialized
    public HeartRateOfDay(Day day) {
        // Only this constructor fills the 24 hourly slots; the loading constructor leaves every
        // slot null.
        mDay = day;
        for (int i = 0; i < mHoursHeatRate.length; i++) {
            mHoursHeatRate[i] = new HeartRateOfHour();
        }
    }

    //for daily data loading
    public HeartRateOfDay(HeartRateData dailyHeartRateData) {
        // mDate is an epoch day, split here into year, month and day.
        LocalDate localDate = LocalDate.ofEpochDay(dailyHeartRateData.mDate);
        mDay = new Day(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth());

        // The stored maximum and minimum seed the running bounds, so items can only widen them. A
        // stored 0 counts as unset and is replaced by the first item.
        mHighestRate = dailyHeartRateData.mDailyMaxHeartRate;
        mLowestRate = dailyHeartRateData.mDailyMinHeartRate;
        mSilentHeartRateOfDay = dailyHeartRateData.mDailySilentHeartRate;

        heartRateList.clear();
        if (dailyHeartRateData.mDailyItemList != null && dailyHeartRateData.mDailyItemList.size() > 0) {
            for (HeartRateData.ItemData itemData : dailyHeartRateData.mDailyItemList) {
                heartRateList.add(new ItemData(itemData.mTime, itemData.mHeartValue));
            }
        }
        calculateHighAndLowRate();
    }

    /**
     * The average uses integer division and is left unchanged on an empty list; 72, 75 and 80 sum
     * to 227, giving 75. A repeat call recomputes the average but starts its bounds from the
     * current ones.
     */
    public void calculateHighAndLowRate() {
        int size = heartRateList.size();
        int sum = 0;
        for (ItemData data : heartRateList) {
            sum = sum + data.mHeartValue;
            if ((mLowestRate == 0) || (data.mHeartValue < mLowestRate)) {
                mLowestRate = data.mHeartValue;
            }
            if ((mHighestRate == 0) || (data.mHeartValue > mHighestRate)) {
                mHighestRate = data.mHeartValue;
            }
        }
        if (size > 0) {
            mAverageRate = sum / size;
        }
    }

    public static class ItemData {

        public long mTime;
        public int mHeartValue;

        public ItemData(long time, int heartValue) {
            this.mTime = time;
            this.mHeartValue = heartValue;
        }
    }

    public static class HeartRate {
        public long offset;
        public int data;

        public HeartRate(long offset, int data) {
            this.offset = offset;
            this.data = data;
        }
    }

    /**
     * Hourly slot holding only its hour and bounds; nothing here fills them.
     */
    public static class HeartRateOfHour {

        public int maxRate;
        public int minRate;
        public int hour;

    }

    public int getHighestRate() {
        return mHighestRate;
    }

    public int getLowestRate() {
        return mLowestRate;
    }

    public int getAverageRate() {
        return mAverageRate;
    }
}
