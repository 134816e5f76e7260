/*
 * Declares Room access to daily sleep rows in daily_sleep_info: saving or updating a day, fetching
 * one day, fetching rows not yet uploaded, and three statistics queries. Each statistics query
 * pairs per-day or per-month rows (alias lr) with a one-row aggregate subquery. The LEFT JOIN has
 * no ON clause, so every returned row carries the same aggregates. Range filters use user, device
 * and inclusive idx_date bounds.
 */
package com.talletia.sports.watch.source.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.talletia.sports.watch.source.db.entity.daily.SleepData;
import com.talletia.sports.watch.source.db.result.SleepDbStatisticsData;
import com.talletia.sports.watch.source.db.result.SleepStatisticsDataDb;
import com.talletia.sports.watch.source.db.result.YearlySleepStatisticsDataDb;

import java.util.List;

@Dao
public interface SleepDao {


    /**
     * With REPLACE, a row clashing on a key or unique constraint is deleted and the new one
     * inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveDataDay(SleepData sleepDataDay);

    /**
     * The update matches by primary key; when no row matches, nothing changes.
     */
    @Update
    void updateDataDay(SleepData sleepData);

    /**
     * Keeps only days with positive minutes and a non-null detail list, and the aggregate side
     * uses the same filters, so max and averages cover exactly the listed days. For example, days
     * of 400, 420 and 380 minutes each come back with maxMinutes 420 and avgMinutes 400, oldest
     * first.
     */
    @Query("SELECT * FROM (SELECT idx_date, daily_sleep_total_minutes, " +
            "daily_deep_minutes, " +
            "daily_light_minutes, " +
            "daily_awake_minutes, " +
            "daily_eye_move_minutes " +
            "FROM daily_sleep_info " +
            "WHERE user_id = :userId AND device_id = :deviceId AND " +
            "idx_date >= :startDay AND idx_date<= :endDay AND daily_sleep_total_minutes > 0 " +
            "AND item_sleep_data_list IS NOT NULL) " +
            " lr LEFT JOIN (SELECT MAX(daily_sleep_total_minutes) AS maxMinutes, " +
            "AVG(daily_sleep_total_minutes) AS avgMinutes, " +
            "AVG(daily_deep_minutes) AS avgDeepMinute, " +
            "AVG(daily_light_minutes) AS avgLightMinute, " +
            "AVG(daily_awake_minutes) AS avgWakeMinute, " +
            "AVG(daily_eye_move_minutes) AS avgEyeMoveMinute FROM " +
            "daily_sleep_info WHERE user_id = :userId AND device_id = :deviceId " +
            "AND idx_date >= :startDay AND idx_date<= :endDay AND daily_sleep_total_minutes > 0 " +
            "AND item_sleep_data_list IS NOT NULL) " +
            "ORDER BY idx_date ASC")
    List<SleepStatisticsDataDb> getDataMonthOrWeek(String userId ,String deviceId, long startDay, long endDay);

    /**
     * Joins the row for one date with averages over startDay..endDay. Here the average side does
     * not require item_sleep_data_list, and the day side does not require positive minutes. When
     * the date has no row the join yields nothing, and Room returns null.
     */
    @Query("SELECT * FROM (SELECT idx_date, daily_sleep_total_minutes, daily_sleep_end_time, item_sleep_data_list " +
            "FROM daily_sleep_info WHERE user_id = :userId " +
            "AND device_id = :deviceId AND idx_date = :date) lr LEFT JOIN " +
            "(SELECT AVG(daily_deep_minutes) AS avgDeepMinute, " +
            "AVG(daily_light_minutes) AS avgLightMinute, " +
            "AVG(daily_awake_minutes) AS avgWakeMinute, " +
            "AVG(daily_eye_move_minutes) AS avgEyeMoveMinute " +
            "FROM daily_sleep_info WHERE user_id = :userId " +
            "AND device_id = :deviceId AND idx_date >= :startDay " +
            "AND idx_date<= :endDay AND daily_sleep_total_minutes > 0)")
    SleepDbStatisticsData getSleepStatisticsDataList(String userId ,String deviceId, long date, long startDay, long endDay);

    @Query("select * from daily_sleep_info where user_id = :userId AND device_id = :deviceId AND idx_date = :date")
    SleepData getDataDay(String userId ,String deviceId, long date);

    /**
     * Matches any uploaded value other than 1; a NULL uploaded is not matched, because a
     * comparison with NULL is never true.
     */
    @Query("SELECT * FROM daily_sleep_info WHERE user_id = :userId AND uploaded <> 1")
    List<SleepData> getUnSyncedData(String userId);

    /**
     * Sums each month_num group, then attaches averages taken per day over the whole range, and
     * sorts months by total minutes, largest first. idx_date is not aggregated, so SQLite takes it
     * from one row of each month.
     */
    @Query("SELECT * FROM (SELECT idx_date, month_num, SUM(daily_sleep_total_minutes) AS monthlyTotalMinutes, " +
            "SUM(daily_deep_minutes) AS monthlyDeepSleepMinutes, " +
            "SUM(daily_light_minutes) AS monthlyLightSleepMinutes, " +
            "SUM(daily_awake_minutes) AS monthlyAwakeSleepMinutes, " +
            "SUM(daily_eye_move_minutes) AS monthlyEyeMoveMinutes " +
            "FROM daily_sleep_info WHERE user_id = :userId AND device_id = :deviceId " +
            "AND idx_date >= :startDay AND idx_date <= :endDay AND daily_sleep_total_minutes > 0 " +
            "AND item_sleep_data_list IS NOT NULL " +
            "GROUP BY month_num) lr LEFT JOIN (" +
            "SELECT AVG(daily_sleep_total_minutes) AS avgMinutes, AVG(daily_deep_minutes) AS avgDeepMinute, " +
            "AVG(daily_light_minutes) AS avgLightMinute, AVG(daily_awake_minutes) AS avgWakeMinute, " +
            "AVG(daily_eye_move_minutes) AS avgEyeMoveMinute FROM daily_sleep_info WHERE user_id = :userId " +
            "AND device_id = :deviceId AND idx_date >= :startDay AND idx_date <= :endDay " +
            "AND daily_sleep_total_minutes > 0 AND item_sleep_data_list IS NOT NULL ) ORDER BY monthlyTotalMinutes DESC")
    List<YearlySleepStatisticsDataDb> getYearlySleepData(String userId ,String deviceId, long startDay, long endDay);

}
