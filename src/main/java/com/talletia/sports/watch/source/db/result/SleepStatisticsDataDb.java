/*
 * Query result holder for daily sleep minutes by stage, with Gson keys such as total_mnt for JSON
 * exchange, plus averages and a maximum.
 */
package com.talletia.sports.watch.source.db.result;

import androidx.room.ColumnInfo;

import com.google.gson.annotations.SerializedName;

public class SleepStatisticsDataDb {
    @ColumnInfo(name = "idx_date")
    public long epochDay;

    @ColumnInfo(name = "daily_sleep_total_minutes")
    @SerializedName("total_mnt")
    public int mDailyTotalMinutes;

    @ColumnInfo(name = "daily_deep_minutes")
    @SerializedName("deep_mnt")
    public int mDailyDeepSleepMinutes;

    @ColumnInfo(name = "daily_light_minutes")
    @SerializedName("light_mnt")
    public int mDailyLightSleepMinutes;

    @ColumnInfo(name = "daily_awake_minutes")
    @SerializedName("awake_mnt")
    public int mDailyAwakeSleepMinutes;

    @ColumnInfo(name = "daily_eye_move_minutes")
    @SerializedName("eye_move_mnt")
    public int mDailyEyeMoveMinutes;

   /**
    * These six fields have no ColumnInfo, so the query must alias its aggregates to exactly these
    * names, for example avgDeepMinute.
    */
   public int avgMinutes;
   public float avgEyeMoveMinute;
   public float avgDeepMinute;
   public float avgLightMinute;
   public float avgWakeMinute;
   public int maxMinutes;

}
