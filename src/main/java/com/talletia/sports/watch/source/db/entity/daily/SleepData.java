/*
 * Room entity holding one night's sleep summary per user, device and date. Per-stage minute totals
 * and a total-minutes value are stored as independent columns. Segments are appended through
 * addItemRecord and persisted as a single column by HealthDataConverter.SleepDataConverter.
 * Nothing here checks that the stage minutes add up to mDailyTotalMinutes or to the segment
 * durations.
 */
package com.talletia.sports.watch.source.db.entity.daily;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.source.db.converter.HealthDataConverter;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "daily_sleep_info")
public class SleepData extends DailyBaseData {
    @ColumnInfo(name = "month_num")
    @SerializedName(value = "month")
    public int mMonthNum;
    /**
     * Holds a second count under the end-time column and JSON key, not a millisecond value.
     */
    @ColumnInfo(name = "daily_sleep_end_time")
    @SerializedName(value = "end_time_second")
    public long mSecondOfDay;
    /**
     * Stored as given. It is not recomputed from the deep, light, eye-move and awake fields below.
     */
    @ColumnInfo(name = "daily_sleep_total_minutes")
    @SerializedName(value = "total_mnt")
    public int mDailyTotalMinutes;
    @ColumnInfo(name = "daily_deep_minutes")
    @SerializedName(value = "deep_mnt")
    public int mDailyDeepSleepMinutes;
    @ColumnInfo(name = "daily_light_minutes")
    @SerializedName(value = "light_mnt")
    public int mDailyLightSleepMinutes;
    @ColumnInfo(name = "daily_eye_move_minutes")
    @SerializedName(value = "eye_move_mnt")
    public int mDailyEyeMoveMinutes;
    @ColumnInfo(name = "daily_awake_minutes")
    @SerializedName(value = "awake_mnt")
    public int mDailyAwakeSleepMinutes;
    @ColumnInfo(name = "item_sleep_data_list")
    @SerializedName(value = "item_list")
    @TypeConverters(HealthDataConverter.SleepDataConverter.class)
    public List<ItemData> mDailyItemList = new ArrayList<>();

    public SleepData(String userId, String deviceId, long date) {
        super(userId, deviceId, date);
    }

    /**
     * Segments carry no timestamp, so the order of these calls is the only record of their
     * sequence within the night.
     */
    public void addItemRecord(ItemData data) {
        mDailyItemList.add(data);
    }

    /**
     * One sleep segment: an integer status code and its length in minutes. Neither value is
     * range-checked.
     */
    public static class ItemData {
        @SerializedName(value = "sleep_status")
        public int sleepStatus;
        @SerializedName(value = "duration_minutes")
        public int durationMinutes;

        public ItemData(int status, int minutes) {
            sleepStatus = status;
            durationMinutes = minutes;
        }
    }
}
