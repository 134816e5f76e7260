/*
 * Room entity holding one day's blood-oxygen summary for a user and device. It also maps to JSON
 * through the Gson names. Callers append per-sample readings with addItemRecord. Room stores the
 * whole list in one column through HealthDataConverter.BloodOxygenConverter. The max, min, average
 * and count fields are plain columns that callers fill. Nothing here recomputes them from the
 * list, so they can disagree with mDailyItemList.
 */
package com.talletia.sports.watch.source.db.entity.daily;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.source.db.converter.HealthDataConverter;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "daily_blood_oxygen_info")
public class BloodOxygenData extends DailyBaseData {
    @ColumnInfo(name = "month_num")
    @SerializedName(value = "month")
    public int mMonthNum;
    @ColumnInfo(name = "daily_max")
    @SerializedName(value = "max")
    public int mDailyMaxBloodOxygen;
    @ColumnInfo(name = "daily_min")
    @SerializedName(value = "min")
    public int mDailyMinBloodOxygen;
    @ColumnInfo(name = "daily_average")
    @SerializedName(value = "avg")
    public int mDailyAverageBloodOxygen;
    @ColumnInfo(name = "daily_count")
    @SerializedName(value = "count")
    public int mDailyBloodOxygenCount;
    /**
     * Starts as an empty list so addItemRecord can append at once, before any load or parse.
     */
    @ColumnInfo(name = "item_blood_oxygen_list")
    @SerializedName(value = "item_list")
    @TypeConverters(HealthDataConverter.BloodOxygenConverter.class)
    public List<ItemData> mDailyItemList = new ArrayList<>();

    public BloodOxygenData(String userId, String deviceId, long date) {
        super(userId, deviceId, date);
    }

    /**
     * Appends in call order with no duplicate check and leaves the summary fields unchanged.
     */
    public void addItemRecord(BloodOxygenData.ItemData data) {
        mDailyItemList.add(data);
    }

    public static class ItemData {
        /**
         * Seconds since the epoch, unlike HeartRateData.ItemData, whose time is serialized as
         * epoch_ms.
         */
        @SerializedName(value = "epoch_second")
        public long epochSecond;
        @SerializedName(value = "oxygen")
        public int oxygenValue;
        @SerializedName(value = "heart_rate")
        public int heartRate;

        public ItemData(long epoch, int value, int heartRate) {
            this.epochSecond = epoch;
            this.oxygenValue = value;
            this.heartRate = heartRate;
        }
    }
}
