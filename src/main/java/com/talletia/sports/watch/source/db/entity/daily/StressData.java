package com.talletia.sports.watch.source.db.entity.daily;

import serialize.JsonKey;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of stress data: summary values plus time-stamped samples.
 */
public class StressData extends DailyBaseData {
    @JsonKey("month")
    public int mMonthNum;
    @JsonKey("avg")
    public int mDailyAverageStress;
    @JsonKey("max")
    public int mDailyMaxStress;
    @JsonKey("min")
    public int mDailyMinStress;
    @JsonKey("count")
    public int mDailyStressCount;

    @JsonKey("item_list")
    public List<ItemData> mDailyItemList = new ArrayList<>();

    /**
     * Unlike CalorieData, this leaves mMonthNum at 0; the caller must set it.
     */
    public StressData(String type, String userId, long date) {
        super(type, userId, date);
    }

    /**
     * Appends without checks, so null or duplicate entries are kept.
     */
    public void addItemRecord(ItemData data) {
        mDailyItemList.add(data);
    }

    public static class ItemData {
        @JsonKey("epoch_second")
        public long epochSecond;
        @JsonKey("stress")
        public int stressValue;

        public ItemData(long second, int stress) {
            this.epochSecond = second;
            this.stressValue = stress;
        }
    }
}
