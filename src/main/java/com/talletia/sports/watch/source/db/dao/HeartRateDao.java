/*
 * Defines the Room access for the daily_heart_rate table: writing a day record, reading one day
 * back, listing records not yet uploaded, and two range-statistics queries. Both statistics
 * queries join per-day or per-month rows with single-row aggregate subqueries. Every returned row
 * therefore repeats the same range-wide maxRate, minRate, averageRate and averageSilentRate.
 */
package com.talletia.sports.watch.source.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.db.result.HeartRateStatisticsData;
import com.talletia.sports.watch.source.db.result.HeartRateYearStatisticsData;

import java.util.List;

@Dao
public interface HeartRateDao {

    /**
     * With REPLACE, a row that clashes with this one on a unique key is deleted and this record is
     * inserted in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveDataDay(HeartRateData data);

    /**
     * Rows are matched by primary key alone, so a record with no stored counterpart changes
     * nothing and raises no error.
     */
    @Update
    void updateDataDay(HeartRateData data);

    /**
     * Returns null when no row matches; a null userId or deviceId never matches, because SQL
     * equality with NULL is never true.
     */
    @Query("select * from daily_heart_rate where user_id = :userId AND device_id = :deviceId AND idx_date = :date")
    HeartRateData getDataDay(String userId,String deviceId, long date);

    /**
     * This is not filtered by device, so it covers the user's records on all devices.
     */
    @Query("SELECT * FROM daily_heart_rate WHERE user_id = :userId AND uploaded <> 1")
    List<HeartRateData> getUnSyncedData(String userId);

    /**
     * Day rows and the range max and min count only days with a non-null item list, while the
     * averages ignore that column and skip zero values. For a range of 1 to 7 with four such days,
     * the result is four rows ordered by idx_date that share one set of totals.
     */
    @Query("SELECT * from (SELECT daily_min_rate, daily_max_rate, idx_date FROM daily_heart_rate "
            + "where user_id = :userId AND device_id = :deviceId AND idx_date >= :startDay AND idx_date<= :endDay and item_heart_rate_list IS NOT NULL) "
            + "lr LEFT JOIN (SELECT MAX(daily_max_rate) AS maxRate, MIN(daily_min_rate) AS minRate FROM daily_heart_rate "
            + "where user_id = :userId AND device_id = :deviceId and idx_date >= :startDay and idx_date<= :endDay and item_heart_rate_list IS NOT NULL) "
            + "lr LEFT JOIN (SELECT AVG(daily_average_rate) AS averageRate  FROM daily_heart_rate "
            + "where user_id = :userId AND device_id = :deviceId AND idx_date >= :startDay and idx_date<= :endDay AND daily_average_rate > 0 AND daily_average_rate IS NOT NULL) "
            + "lr LEFT JOIN (SELECT AVG(daily_silent_rate) AS averageSilentRate  FROM daily_heart_rate "
            + "where user_id = :userId AND device_id = :deviceId AND idx_date >= :startDay and idx_date<= :endDay AND daily_silent_rate > 0 AND daily_average_rate IS NOT NULL) "
            + "lr  ORDER BY idx_date ASC")
    List<HeartRateStatisticsData> getDataMonthAndWeek(String userId,String deviceId, long startDay, long endDay);

    /**
     * Qualifying days are grouped by month_num, so there is one row per month present, ordered by
     * month number, each carrying that month's max and min and the same range-wide totals.
     */
    @Query("SELECT * from (SELECT idx_date, month_num, MAX(daily_max_rate) AS monthlyMaxRate, MIN(daily_min_rate) AS monthlyMinRate FROM daily_heart_rate "
            + "where user_id = :userId AND device_id = :deviceId and idx_date >= :startDay and idx_date<= :endDay and item_heart_rate_list IS NOT NULL "
            + "GROUP BY month_num) lr LEFT JOIN (SELECT MAX(daily_max_rate) AS maxRate, MIN(daily_min_rate) AS minRate FROM daily_heart_rate "
            + "where user_id = :userId AND device_id = :deviceId and idx_date >= :startDay and idx_date<= :endDay and item_heart_rate_list IS NOT NULL) "
            + "lr LEFT JOIN (SELECT AVG(daily_average_rate) AS averageRate  FROM daily_heart_rate "
            + "where user_id = :userId AND device_id = :deviceId AND idx_date >= :startDay and idx_date<= :endDay AND daily_average_rate > 0 AND daily_average_rate IS NOT NULL) "
            + "lr LEFT JOIN (SELECT AVG(daily_silent_rate) AS averageSilentRate  FROM daily_heart_rate "
            + "where user_id = :userId AND device_id = :deviceId AND idx_date >= :startDay and idx_date<= :endDay AND daily_silent_rate > 0 AND daily_average_rate IS NOT NULL) "
            + "lr ORDER BY month_num ASC")
    List<HeartRateYearStatisticsData> getYearlyHeartRateData(String userId,String deviceId, long startDay, long endDay);
}
