/*
 * Declares Room access to three tables of sport data per user: sport_record summaries, ordered
 * gps_info points and football_field_gps entries. Each table has a replacing insert and lookups by
 * user_id. The record and GPS tables also have a query for rows whose uploaded flag is not 1.
 */
package com.talletia.sports.watch.source.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.db.entity.sports.FootballFieldGpsData;
import com.talletia.sports.watch.source.db.entity.sports.GpsData;

import java.util.List;

@Dao
public interface SportRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveSportRecordDay(List<SportRecord> sportRecordDayList);

    /**
     * Returns every record of the user, newest time first.
     */
    @Query("select * from sport_record where user_id = :userId ORDER BY time DESC")
    List<SportRecord> getSportRecordData(String userId);

    @Query("SELECT * FROM sport_record WHERE user_id = :userId AND uploaded <> 1")
    List<SportRecord> getUnSyncedData(String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveGpsData(List<GpsData> gpsDataDay);

    /**
     * Returns one session's points, keyed by idx_date, in ascending idx_index order.
     */
    @Query("select * from gps_info where user_id = :userId AND idx_date = :epochSecond ORDER BY idx_index ASC")
    List<GpsData> getGpsData(String userId, long epochSecond);

    @Query("SELECT * FROM gps_info WHERE user_id = :userId AND uploaded <> 1")
    List<GpsData> getUnSyncedGps(String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveFootballFieldGps(FootballFieldGpsData footballFieldGpsData);

    /**
     * Returns one object, or null from Room when no row matches.
     */
    @Query("select * from football_field_gps where user_id = :userId AND idx_date = :epochSecond")
    FootballFieldGpsData getFootballFieldGps(String userId, long epochSecond);
}
