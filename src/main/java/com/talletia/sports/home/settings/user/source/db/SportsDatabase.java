/*
 * Defines the app's single Room database file, listing every entity table and exposing one DAO per
 * data area. getInstance builds it lazily with both migrations registered. A database at version 1
 * is brought to 3 by running MIGRATION_1_2 and then MIGRATION_2_3, and one at version 2 runs only
 * the second. The hand-written migration SQL must produce the tables, columns and indexes Room
 * expects from the entity classes at version 3, or Room rejects the database when it opens.
 */
package com.talletia.sports.home.settings.user.source.db;

import androidx.annotation.Nullable;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.watch.source.db.dao.BloodOxygenDao;
import com.talletia.sports.watch.source.db.dao.HeartRateDao;
import com.talletia.sports.watch.source.db.dao.SettingsDao;
import com.talletia.sports.watch.source.db.dao.SleepDao;
import com.talletia.sports.watch.source.db.dao.SpeedDao;
import com.talletia.sports.watch.source.db.dao.SportRecordDao;
import com.talletia.sports.watch.source.db.dao.MenstrualDao;
import com.talletia.sports.watch.source.db.dao.CalorieDao;
import com.talletia.sports.watch.source.db.dao.StressDao;
import com.talletia.sports.watch.source.db.dao.StepDao;
import com.talletia.sports.watch.source.db.dao.UserDao;
import com.talletia.sports.watch.source.db.entity.daily.BloodOxygenData;
import com.talletia.sports.watch.source.db.entity.daily.CalorieData;
import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.db.entity.daily.SleepData;
import com.talletia.sports.watch.source.db.entity.daily.SpeedDbData;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.db.entity.daily.StepData;
import com.talletia.sports.watch.source.db.entity.daily.StressData;
import com.talletia.sports.watch.source.db.entity.health.PeriodData;
import com.talletia.sports.watch.source.db.entity.settings.Settings;
import com.talletia.sports.watch.source.db.entity.settings.SportTarget;
import com.talletia.sports.watch.source.db.entity.sports.FootballFieldGpsData;
import com.talletia.sports.watch.source.db.entity.sports.GpsData;

/**
 * Raising version needs a matching Migration registered in getInstance; without a path from the
 * older schema Room fails at open. exportSchema is false, so no schema file is written and the SQL
 * below is the only record of each step.
 */
@Database(entities = {UserData.class, DeviceData.class, Settings.class, HeartRateData.class,
        BloodOxygenData.class, SleepData.class, StepData.class, SportTarget.class,
        SportRecord.class, GpsData.class, FootballFieldGpsData.class, SpeedDbData.class,
        StressData.class, CalorieData.class, PeriodData.class}, version = 3, exportSchema = false)
public abstract class SportsDatabase extends RoomDatabase {

    @Nullable
    private static volatile SportsDatabase INSTANCE;

    // Changing this name opens a new, empty database file instead of migrating the existing one.
    private static final String DB_NAME = "sports.db";

    public static SportsDatabase getInstance() {
        if (null == INSTANCE) {
            synchronized (SportsDatabase.class) {
                if (null == INSTANCE) {
                    // Relies on SportsApplication.sAppContext being set before the first call.
                    INSTANCE = Room
                            .databaseBuilder(SportsApplication.sAppContext, SportsDatabase.class, DB_NAME)
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    // Room generates the implementations of these DAO accessors, each bound to this database
    // instance.
    public abstract UserDao userDataDao();
    public abstract SettingsDao settingsDao();
    public abstract HeartRateDao heartRateDao();
    public abstract BloodOxygenDao bloodOxygenDao();
    public abstract SpeedDao speedDao();
    public abstract SleepDao sleepDao();
    public abstract StepDao stepDataDao();
    public abstract SportRecordDao sportRecordDao();
    public abstract StressDao stressDao();
    public abstract CalorieDao calorieDao();
    public abstract MenstrualDao menstrualDao();

    // The stress, calorie and period tables of version 3, one row per user and day.
    static final String[] HEALTH_TABLES_V3 = {
            "CREATE TABLE IF NOT EXISTS `daily_stress_info` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `idx_date` INTEGER NOT NULL, `daily_max` INTEGER NOT NULL, `daily_min` INTEGER NOT NULL, `daily_average` INTEGER NOT NULL, `daily_count` INTEGER NOT NULL, `month_num` INTEGER NOT NULL, `item_stress_list` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_daily_stress_info_user_id_idx_date` ON `daily_stress_info` (`user_id`, `idx_date`)",
            "CREATE TABLE IF NOT EXISTS `daily_calorie_info` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `idx_date` INTEGER NOT NULL, `month` INTEGER NOT NULL, `daily_cal` INTEGER NOT NULL, `item_cal` TEXT)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_daily_calorie_info_user_id_idx_date` ON `daily_calorie_info` (`user_id`, `idx_date`)",
            "CREATE TABLE IF NOT EXISTS `menstrual_info` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `idx_date` INTEGER NOT NULL, `in_period` INTEGER NOT NULL, `last_date` TEXT, `duration` INTEGER NOT NULL, `cycles` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_menstrual_info_user_id_idx_date` ON `menstrual_info` (`user_id`, `idx_date`)"};

    // Adds the stress, calorie and period tables, each with a unique (user_id, idx_date) index. IF
    // NOT EXISTS lets it rerun on a database that already has some of them.
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Statements run in array order, so each table is created before the index that refers
            // to it.
            for (String sql : HEALTH_TABLES_V3) {
                database.execSQL(sql);
            }
        }
    };
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Starts with the pk_id, user_id, device_id and uploaded columns that BaseData maps,
            // followed by time and pace_list.
            database.execSQL("CREATE TABLE IF NOT EXISTS `speed_data` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `time` INTEGER NOT NULL, `pace_list` TEXT)");
            // SQLite refuses to add a NOT NULL column to an existing table without a default.
            // DEFAULT 0 also fills the rows already there, here and in the three lines below.
            database.execSQL("ALTER TABLE `sport_record` ADD COLUMN `avg_step_frequency` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `sport_record` ADD COLUMN `avg_stride_length` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `sport_record` ADD COLUMN `max_speed` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE `sport_record` ADD COLUMN `min_speed` INTEGER NOT NULL DEFAULT 0");
        }
    };
}
