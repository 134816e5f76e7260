/*
 * Room access for the watch_settings table, which saves one Settings object and reads the settings
 * stored for a user.
 */
package com.talletia.sports.watch.source.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.talletia.sports.watch.source.db.entity.settings.Settings;

@Dao
public interface SettingsDao {

    /**
     * REPLACE removes any stored row that clashes on a unique key before inserting this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveSettings(Settings pt);

    /**
     * Returns null when the user has no stored settings.
     */
    @Query("select * from watch_settings where user_id = :userId")
    Settings getDataDay(String userId);

}
