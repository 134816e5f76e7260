/*
 * Query result holder for one day's sleep: end time, total minutes, the list of sleep items and
 * four stage averages.
 */
package com.talletia.sports.watch.source.db.result;

import androidx.room.ColumnInfo;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.watch.source.db.converter.HealthDataConverter;
import com.talletia.sports.watch.source.db.entity.daily.SleepData;

import java.util.ArrayList;
import java.util.List;

public class SleepDbStatisticsData {
    @ColumnInfo(name = "idx_date")
    public long mDate;

    @ColumnInfo(name = "daily_sleep_end_time")
    public long mSecondOfDay;

    @ColumnInfo(name = "daily_sleep_total_minutes")
    public int dayTotalMinutes;

    /**
     * The item list is stored in one column and rebuilt by HealthDataConverter.SleepDataConverter;
     * the field starts as an empty list, so it is not null before Room or Gson fills it.
     */
    @SerializedName("item_list")
    @ColumnInfo(name = "item_sleep_data_list")
    @TypeConverters(HealthDataConverter.SleepDataConverter.class)
    public List<SleepData.ItemData> mDailyItemList = new ArrayList<>();

    public float avgEyeMoveMinute;
    public float avgDeepMinute;
    public float avgWakeMinute;
    public float avgLightMinute;

}
