/*
 * Holds one user's stress summary for one day (average, maximum, minimum, sample count) plus a
 * list of timed stress samples, each field keyed for JSON by Gson annotations. Unlike the calorie
 * record, the constructor leaves mMonthNum at 0 unless a caller sets it.
 */
package com.talletia.sports.watch.source.db.entity.daily;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StressData extends DailyBaseData {
    @SerializedName("month")
    public int mMonthNum;
    @SerializedName("avg")
    public int mDailyAverageStress;
    @SerializedName("max")
    public int mDailyMaxStress;
    @SerializedName("min")
    public int mDailyMinStress;
    @SerializedName("count")
    public int mDailyStressCount;

    @SerializedName("item_list")
    public List<ItemData> mDailyItemList = new ArrayList<>();

    public StressData(String type, String userId, long date) {
        super(type, userId, date);
    }

    /**
     * Appends without any check for duplicates or order, so samples stay in the order callers add
     * them.
     */
    public void addItemRecord(ItemData data) {
        mDailyItemList.add(data);
    }

    /**
     * A single sample: a time in epoch seconds and a stress value.
     */
    public static class ItemData {
        @SerializedName("epoch_second")
        public long epochSecond;
        @SerializedName("stress")
        public int stressValue;

        public ItemData(long second, int stress) {
            this.epochSecond = second;
            this.stressValue = stress;
        }
    }
}
