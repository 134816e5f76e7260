/*
 * Declares Room access to speed_data: a replacing insert of one SpeedDbData and a lookup of one
 * row by user and exact time.
 */
package com.talletia.sports.watch.source.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.talletia.sports.watch.source.db.entity.daily.SpeedDbData;

@Dao
public interface SpeedDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SpeedDbData speedDbData);

    @Query("select * from speed_data where user_id = :userId AND time = :localTime")
    SpeedDbData getSportSpeed(String userId, long localTime);

}
