/*
 * Declares the Room queries on daily_blood_oxygen_info, where each row holds one user's readings
 * from one device for one day index. Writers store or replace a day's row or update it in place.
 * Readers fetch one day, fetch the rows not yet marked uploaded, or summarise a day range. In each
 * summary, every day or month row also carries the totals for the whole range.
 */
package com.talletia.sports.watch.source.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.talletia.sports.watch.source.db.entity.daily.BloodOxygenData;
import com.talletia.sports.watch.source.db.result.BloodOxygenStatisticsData;
import com.talletia.sports.watch.source.db.result.BloodOxygenYearlyData;

import java.util.List;

@Dao
public interface BloodOxygenDao {

    /**
     * A row that clashes on a primary or unique key replaces the stored row instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveDataDay(BloodOxygenData bloodOxygenData);

    @Update
    void updateDataDay(BloodOxygenData bloodOxygenData);

    /**
     * Returns null when no row matches; date must be the same day index the row was saved with.
     */
    @Query("select * from daily_blood_oxygen_info where user_id = :userId AND device_id = :deviceId AND idx_date = :date")
    BloodOxygenData getDataDay(String userId, String deviceId, long date);

    /**
     * Device is not filtered, so rows from every device of the user come back; any uploaded value
     * other than 1 counts as unsynced.
     */
    @Query("SELECT * FROM daily_blood_oxygen_info WHERE user_id = :userId AND uploaded <> 1")
    List<BloodOxygenData> getUnSyncedData(String userId);

    /**
     * Only days inside the inclusive range [startDay, endDay] that have a positive count and a
     * stored item list are used; each day row repeats the range-wide max, min, average and total.
     */
    @Query("SELECT * FROM (SELECT idx_date, daily_max, daily_min FROM daily_blood_oxygen_info WHERE user_id = :userId " +
            "AND device_id = :deviceId AND idx_date >= :startDay AND idx_date<= :endDay AND daily_count > 0 AND " +
            "item_blood_oxygen_list IS NOT NULL) lr LEFT JOIN (SELECT MAX(daily_max) AS maxBloodOxygen, MIN(daily_min) " +
            "AS minBloodOxygen, AVG(daily_average) AS averageBloodOxygen, SUM(daily_count) AS totalCount " +
            "FROM daily_blood_oxygen_info WHERE user_id = :userId AND device_id = :deviceId " +
            "AND idx_date >= :startDay AND idx_date<= :endDay AND daily_count > 0 " +
            "AND item_blood_oxygen_list IS NOT NULL) ORDER BY idx_date ASC")
    List<BloodOxygenStatisticsData> getBloodOxygenDataStatistics(String userId, String deviceId, long startDay, long endDay);

    /**
     * One row per month_num in the range, each with that month's own max and min plus the same
     * range-wide totals.
     */
    @Query("SELECT * FROM (SELECT idx_date, month_num, MAX(daily_max) AS monthlyMax, MIN(daily_min) " +
            "AS monthly_min FROM daily_blood_oxygen_info WHERE user_id = :userId " +
            "AND device_id = :deviceId AND idx_date >= :startDay AND idx_date<= :endDay AND daily_count > 0 AND " +
            "item_blood_oxygen_list IS NOT NULL GROUP BY month_num) lr LEFT JOIN " +
            "(SELECT MAX(daily_max) AS maxBloodOxygen, MIN(daily_min) " +
            "AS minBloodOxygen, AVG(daily_average) AS avgBloodOxygen, SUM(daily_count) AS totalCount " +
            "FROM daily_blood_oxygen_info WHERE user_id = :userId AND device_id = :deviceId " +
            "AND idx_date >= :startDay AND idx_date<= :endDay AND daily_count > 0 " +
            "AND item_blood_oxygen_list IS NOT NULL) ORDER BY idx_date ASC")
    List<BloodOxygenYearlyData> getYearlyBloodOxygenData(String userId, String deviceId, long startDay, long endDay);
}
