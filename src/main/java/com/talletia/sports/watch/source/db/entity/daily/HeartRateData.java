/*
 * Room entity holding one day's heart-rate summary for a user and device, with the same JSON names
 * as the other daily entities. Timed samples go into mDailyItemList through addItemRecord. Room
 * persists them as one column through HealthDataConverter.HeartRateDataConverter. The max, min,
 * silent and average values are separate columns set by callers and are never derived from the
 * samples here.
 */
package com.talletia.sports.watch.source.db.entity.daily;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.source.db.converter.HealthDataConverter;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "daily_heart_rate")
public class HeartRateData extends DailyBaseData {
    @ColumnInfo(name = "month_num")
    @SerializedName(value = "month")
    public int mMonthNum;
    @ColumnInfo(name = "daily_max_rate")
    @SerializedName(value = "max")
    public int mDailyMaxHeartRate;
    @ColumnInfo(name = "daily_min_rate")
    @SerializedName(value = "min")
    public int mDailyMinHeartRate;
    @ColumnInfo(name = "daily_silent_rate")
    @SerializedName(value = "silent")
    public int mDailySilentHeartRate;
    @ColumnInfo(name = "daily_average_rate")
    @SerializedName(value = "avg")
    public int mDailyAverageHeartRate;
    /**
     * Initialised empty so addItemRecord works on a freshly built object. Room's converter
     * replaces this list when a row is read.
     */
    @ColumnInfo(name = "item_heart_rate_list")
    @SerializedName(value = "item_list")
    @TypeConverters(HealthDataConverter.HeartRateDataConverter.class)
    public List<ItemData> mDailyItemList = new ArrayList<>();

    public HeartRateData(String userId, String deviceId, long date) {
        super(userId, deviceId, date);
    }

    /**
     * Appends without sorting or duplicate checks, so the list keeps the order in which samples
     * arrive.
     */
    public void addItemRecord(ItemData data) {
        mDailyItemList.add(data);
    }

    public static class ItemData {
        /**
         * Serialized as epoch_ms, so this time is in milliseconds, not the seconds used by
         * BloodOxygenData items.
         */
        @SerializedName(value = "epoch_ms")
        public long mTime;
        @SerializedName(value = "rate")
        public int mHeartValue;

        public ItemData(long time, int heartValue) {
            mTime = time;
            mHeartValue = heartValue;
        }
    }
}
