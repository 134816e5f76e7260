/*
 * Room entity holding one day's step totals per user, device and date. It adds indexed step
 * buckets that addItem copies over from a Step reply. The buckets are stored as one column through
 * HealthDataConverter.StepDataConverter. The step, distance, calorie and duration totals are
 * separate columns that callers set. addItem does not touch them.
 */
package com.talletia.sports.watch.source.db.entity.daily;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.source.db.converter.HealthDataConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@Entity(tableName = "daily_step_info")
public class StepData extends DailyBaseData {
    /**
     * Unlike the other daily entities, this month column is named month rather than month_num.
     */
    @ColumnInfo(name = "month")
    @SerializedName(value = "month")
    public int mMonthNum;
    @ColumnInfo(name = "daily_step")
    @SerializedName(value = "step")
    public int mDailyStep;
    @ColumnInfo(name = "daily_distance")
    @SerializedName(value = "dis")
    public int mDailyDistance;
    @ColumnInfo(name = "daily_calorie")
    @SerializedName(value = "cal")
    public int mDailyCalorie;
    @ColumnInfo(name = "daily_duration")
    @SerializedName(value = "dur")
    public int mDailyDuration;
    @ColumnInfo(name = "item_step_data_list")
    @SerializedName(value = "item_list")
    @TypeConverters(HealthDataConverter.StepDataConverter.class)
    public List<ItemData> mDailyItemList = new ArrayList<>();

    public StepData(String userId, String deviceId, long date) {
        super(userId, deviceId, date);
    }

    /**
     * Appends only. A null list is ignored, while an empty list adds nothing. Each Step.ItemData
     * is copied into a new local ItemData with the same index and step value. For example, passing
     * a two-item list grows mDailyItemList by two, and passing the same list again adds two
     * duplicate entries, because nothing checks existing indexes.
     */
    public void addItem(List<Step.ItemData> itemDataList) {
        if (itemDataList != null) {
            itemDataList.forEach(new Consumer<Step.ItemData>() {
                @Override
                public void accept(Step.ItemData itemData) {
                    mDailyItemList.add(new ItemData(itemData.mIndex, itemData.mStepValue));
                }
            });
        }
    }

    /**
     * One step bucket, placed by an integer index rather than a timestamp, with the step count for
     * that bucket.
     */
    public static class ItemData {
        @SerializedName(value = "index")
        public int mIndex;
        @SerializedName(value = "step")
        public int mStepValue;

        public ItemData(int index, int value) {
            mIndex = index;
            mStepValue = value;
        }
    }
}
