/*
 * Sets up the schema of a Room database holding user, device, watch-setting and daily health
 * records, and hands out its data-access objects. createOpenHelper wraps a RoomOpenHelper delegate
 * whose methods the library calls while opening the file: createAllTables and then onCreate for a
 * new file, onPreMigrate, the migrations or dropAllTables, and then onValidateSchema for an older
 * file, and onOpen on every open. onOpen stores the connection in mDatabase and starts the
 * invalidation tracker, whose table list comes from createInvalidationTracker. clearAllTables
 * empties the tables through the same open helper, and each DAO getter builds its implementation
 * once, on its first call, under this instance's monitor.
 */
package com.talletia.sports.home.settings.user.source.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talletia.sports.watch.source.db.dao.BloodOxygenDao;
import com.talletia.sports.watch.source.db.dao.BloodOxygenDao_Impl;
import com.talletia.sports.watch.source.db.dao.HeartRateDao;
import com.talletia.sports.watch.source.db.dao.HeartRateDao_Impl;
import com.talletia.sports.watch.source.db.dao.SettingsDao;
import com.talletia.sports.watch.source.db.dao.SettingsDao_Impl;
import com.talletia.sports.watch.source.db.dao.SleepDao;
import com.talletia.sports.watch.source.db.dao.SleepDao_Impl;
import com.talletia.sports.watch.source.db.dao.SpeedDao;
import com.talletia.sports.watch.source.db.dao.SpeedDao_Impl;
import com.talletia.sports.watch.source.db.dao.SportRecordDao;
import com.talletia.sports.watch.source.db.dao.MenstrualDao_Impl;
import com.talletia.sports.watch.source.db.dao.MenstrualDao;
import com.talletia.sports.watch.source.db.dao.CalorieDao_Impl;
import com.talletia.sports.watch.source.db.dao.CalorieDao;
import com.talletia.sports.watch.source.db.dao.StressDao_Impl;
import com.talletia.sports.watch.source.db.dao.StressDao;
import com.talletia.sports.watch.source.db.dao.SportRecordDao_Impl;
import com.talletia.sports.watch.source.db.dao.StepDao;
import com.talletia.sports.watch.source.db.dao.StepDao_Impl;
import com.talletia.sports.watch.source.db.dao.UserDao;
import com.talletia.sports.watch.source.db.dao.UserDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete SportsDatabase: fifteen tables at schema version 3, plus eleven DAOs built lazily.
 * createAllTables, dropAllTables, onValidateSchema, the table list in createInvalidationTracker
 * and clearAllTables each name every table separately. A table or column change has to reach all
 * five, together with the identity hash written to room_master_table and passed to RoomOpenHelper.
 */
public final class SportsDatabase_Impl extends SportsDatabase {
  /**
   * Cache for userDataDao. Because it is volatile, the getter's unlocked null check sees a fully
   * built UserDao_Impl once another thread has published it. It is null until the first call, and
   * since it is private, no other code ever clears it.
   */
  private volatile UserDao _userDao;

  /**
   * Filled by stepDataDao. Like every DAO field here, only its own getter writes it, and it goes
   * from null to one instance.
   */
  private volatile StepDao _stepDao;

  private volatile HeartRateDao _heartRateDao;

  private volatile BloodOxygenDao _bloodOxygenDao;

  private volatile SleepDao _sleepDao;

  private volatile SportRecordDao _sportRecordDao;

  private volatile SpeedDao _speedDao;

  private volatile SettingsDao _settingsDao;

  private volatile StressDao _stressDao;

  private volatile CalorieDao _calorieDao;

  private volatile MenstrualDao _menstrualDao;

  /**
   * The RoomDatabase base class calls this with the builder's configuration. The helper it returns
   * is the one clearAllTables later reaches through super.getOpenHelper().
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 given to the Delegate is the schema version. A file with an older version goes through
    // the migrations in the configuration, or through dropAllTables and createAllTables on the
    // destructive path. onValidateSchema then checks the result. The two strings after this
    // delegate are the identity hash and the legacy hash that RoomOpenHelper accepts in
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Runs on a file with no tables, inside the transaction the framework opens for creation.
      // Every statement uses IF NOT EXISTS, so running it again over tables that already exist
      // adds only what is missing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Among the tables created here, user_info is the only one whose user_id is NOT NULL.
        // pk_id is AUTOINCREMENT, so SQLite records the highest id issued in sqlite_sequence and
        // never reuses an id, even after its row is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `nick_name` TEXT, `head_icon_url` TEXT, `gender` INTEGER NOT NULL, `birthday` TEXT, `height` TEXT, `weight` TEXT, `user_login_time` INTEGER, `last_login_time` TEXT, `access_token` TEXT, `phone` TEXT, `account_id` TEXT)");
        // device_info is keyed by its text device_id through a separate PRIMARY KEY clause instead
        // of a generated number. The validator expects device_id to be NOT NULL and at primary-key
        // position 1 to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_info` (`device_id` TEXT NOT NULL, `device_name` TEXT, `device_alias` TEXT, `device_type` TEXT, `device_user` TEXT, `secret_key` TEXT, PRIMARY KEY(`device_id`))");
        // In watch_settings the six flags after uploaded are NOT NULL, while every dial, screen,
        // weather and heart-rate field can hold NULL. The validator compares column names
        // case-sensitively, so the mixed-case threshold names must match the map in
        // onValidateSchema exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `watch_settings` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `alarm` INTEGER NOT NULL, `notification` INTEGER NOT NULL, `calling` INTEGER NOT NULL, `schedule` INTEGER NOT NULL, `sedentary_reminder` INTEGER NOT NULL, `wearing_habits` INTEGER NOT NULL, `clock_dial_id` INTEGER, `clock_dial_style` INTEGER, `clock_dial_background` INTEGER, `clock_dial_render` INTEGER, `screen_light_enable` INTEGER, `screen_light_start_time` INTEGER, `screen_light_end_time` INTEGER, `weather_enable` INTEGER, `weather_unit` INTEGER, `heart_rate_interval` INTEGER, `heart_rate_highThreshold` INTEGER, `heart_rate_lowThreshold` INTEGER, `heart_rate_burningThreshold` INTEGER, `heart_rate_aerobicThreshold` INTEGER, `heart_rate_XGamesThreshold` INTEGER, `heart_rate_warmUpThreshold` INTEGER, `heart_rate_anaerobicThreshold` INTEGER)");
        // The daily tables share one layout: user_id, device_id, an uploaded flag, an idx_date, a
        // month column, and a TEXT column that holds a whole per-item list in one value. The
        // schema does not fix the format of that text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `daily_heart_rate` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `idx_date` INTEGER NOT NULL, `daily_silent_rate` INTEGER NOT NULL, `daily_max_rate` INTEGER NOT NULL, `daily_min_rate` INTEGER NOT NULL, `daily_average_rate` INTEGER NOT NULL, `month_num` INTEGER NOT NULL, `item_heart_rate_list` TEXT)");
        // Same layout as daily_heart_rate, with daily_max, min, average and count in place of the
        // rate columns. This schema has no DEFAULT clauses, so SQLite rejects any insert that
        // leaves one of these NOT NULL counters out.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `daily_blood_oxygen_info` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `idx_date` INTEGER NOT NULL, `daily_max` INTEGER NOT NULL, `daily_min` INTEGER NOT NULL, `daily_average` INTEGER NOT NULL, `daily_count` INTEGER NOT NULL, `month_num` INTEGER NOT NULL, `item_blood_oxygen_list` TEXT)");
        // daily_sleep_info adds an end time and five minute totals. All of them are NOT NULL, and
        // item_sleep_data_list is the only nullable field after device_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `daily_sleep_info` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `idx_date` INTEGER NOT NULL, `daily_sleep_end_time` INTEGER NOT NULL, `daily_sleep_total_minutes` INTEGER NOT NULL, `daily_deep_minutes` INTEGER NOT NULL, `daily_light_minutes` INTEGER NOT NULL, `daily_awake_minutes` INTEGER NOT NULL, `daily_eye_move_minutes` INTEGER NOT NULL, `month_num` INTEGER NOT NULL, `item_sleep_data_list` TEXT)");
        // daily_step_info names its month column month, where the other daily tables use
        // month_num, and the validator uses the same name. Renaming it on only one side makes
        // onValidateSchema fail on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `daily_step_info` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `idx_date` INTEGER NOT NULL, `daily_step` INTEGER NOT NULL, `daily_duration` INTEGER NOT NULL, `daily_calorie` INTEGER NOT NULL, `daily_distance` INTEGER NOT NULL, `month` INTEGER NOT NULL, `item_step_data_list` TEXT)");
        // sport_target holds two NOT NULL integers per row. pk_id is generated and user_id and
        // device_id are not unique, so nothing in the schema limits the table to one row per user
        // or device.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sport_target` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `daily_steps` INTEGER NOT NULL, `daily_cal` INTEGER NOT NULL)");
        // In sport_record, every one of the 23 columns except user_id and device_id is NOT NULL,
        // and the column map in onValidateSchema is sized 23 to match.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sport_record` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `time` INTEGER NOT NULL, `avg_speed` INTEGER NOT NULL, `type` INTEGER NOT NULL, `step` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `cal` INTEGER NOT NULL, `avg_hr` INTEGER NOT NULL, `min_hr` INTEGER NOT NULL, `max_hr` INTEGER NOT NULL, `warm_up_mnt` INTEGER NOT NULL, `fat_burn_mnt` INTEGER NOT NULL, `aero_mnt` INTEGER NOT NULL, `anaero_mnt` INTEGER NOT NULL, `extreme_mnt` INTEGER NOT NULL, `avg_step_frequency` INTEGER NOT NULL, `avg_stride_length` INTEGER NOT NULL, `max_speed` INTEGER NOT NULL, `min_speed` INTEGER NOT NULL)");
        // gps_info holds one REAL coordinate pair per row. idx_date and idx_index each get their
        // own index on the next two lines.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gps_info` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `idx_date` INTEGER NOT NULL, `idx_index` INTEGER NOT NULL)");
        // An index must be created after its table. These names must equal the TableInfo.Index
        // names in onValidateSchema, because the name, the unique flag and the column list are all
        // compared there.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_gps_info_idx_index` ON `gps_info` (`idx_index`)");
        // This index is non-unique, so any number of points may share one idx_date.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_gps_info_idx_date` ON `gps_info` (`idx_date`)");
        // football_field_gps stores a start coordinate pair and an end coordinate pair per row,
        // and all four REAL values are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `football_field_gps` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `longitude_end` REAL NOT NULL, `latitude_end` REAL NOT NULL, `idx_date` INTEGER NOT NULL)");
        // A non-unique index on idx_date, validated as index_football_field_gps_idx_date with
        // unique set to false.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_football_field_gps_idx_date` ON `football_field_gps` (`idx_date`)");
        // speed_data pairs a NOT NULL time with a nullable pace_list text value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `speed_data` (`pk_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `device_id` TEXT, `uploaded` INTEGER NOT NULL, `time` INTEGER NOT NULL, `pace_list` TEXT)");
        // The extra CREATE statements come from SportsDatabase.HEALTH_TABLES_V3 and run in array
        // order, after the twelve tables above and before room_master_table is written. execSQL
        // runs a single statement, so each array element must hold exactly one.
        for (String _sql : SportsDatabase.HEALTH_TABLES_V3) {
          _db.execSQL(_sql);
        }
        // room_master_table holds the schema identity, which RoomOpenHelper reads on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, so re-creating the schema
        // overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2b8e865fd0e2ba502099d82bdce56636')");
      }

      // Used for destructive migration. IF EXISTS lets it run on a file that lacks some of the
      // fifteen tables, and dropping a table also removes its indexes, so no DROP INDEX is needed.
      // Callbacks hear of the wipe only after every table is gone. mCallbacks is checked for null
      // because no callback may have been registered.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
        _db.execSQL("DROP TABLE IF EXISTS `device_info`");
        _db.execSQL("DROP TABLE IF EXISTS `watch_settings`");
        _db.execSQL("DROP TABLE IF EXISTS `daily_heart_rate`");
        _db.execSQL("DROP TABLE IF EXISTS `daily_blood_oxygen_info`");
        _db.execSQL("DROP TABLE IF EXISTS `daily_sleep_info`");
        _db.execSQL("DROP TABLE IF EXISTS `daily_step_info`");
        _db.execSQL("DROP TABLE IF EXISTS `sport_target`");
        _db.execSQL("DROP TABLE IF EXISTS `sport_record`");
        _db.execSQL("DROP TABLE IF EXISTS `gps_info`");
        _db.execSQL("DROP TABLE IF EXISTS `football_field_gps`");
        _db.execSQL("DROP TABLE IF EXISTS `speed_data`");
        // daily_stress_info, daily_calorie_info and menstrual_info have no CREATE TABLE statement
        // in this class, but they are dropped, tracked and cleared here by name.
        _db.execSQL("DROP TABLE IF EXISTS `daily_stress_info`");
        _db.execSQL("DROP TABLE IF EXISTS `daily_calorie_info`");
        _db.execSQL("DROP TABLE IF EXISTS `menstrual_info`");
        if (mCallbacks != null) {
          // The loop runs in registration order and reads _size once, so a callback added during
          // the loop is not called this time.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // For a brand-new file this runs after createAllTables and only forwards to the registered
      // callbacks in list order. Any rows a callback inserts therefore meet the complete schema.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration has finished. mDatabase is stored first,
      // then the invalidation tracker is set up on this connection, and the callbacks run last, so
      // both are in place by the time any callback runs.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any Migration. DBUtil.dropFtsSyncTriggers removes Room's FTS sync triggers so
      // that migration statements do not fire them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // For each table it builds the expected TableInfo from literals, reads the actual one from
      // the file with TableInfo.read, and compares them with equals. The first mismatch returns
      // false at once, and later tables are not checked. A false result makes RoomOpenHelper
      // refuse the open by throwing with this message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's capacity equals the column count, here 13. Column arguments are name, declared
        // type, notNull, primary-key position and default. For example, pk_id is INTEGER, not
        // null, position 1 of the key, with no default, while user_id is TEXT NOT NULL at position
        // 0, meaning it is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(13);
        _columnsUserInfo.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("head_icon_url", new TableInfo.Column("head_icon_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("height", new TableInfo.Column("height", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("weight", new TableInfo.Column("weight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("user_login_time", new TableInfo.Column("user_login_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("last_login_time", new TableInfo.Column("last_login_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserInfo.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // user_info has no foreign keys and no indexes. The empty sets must still match what is
        // read from the file, so adding an index in createAllTables without adding it here makes
        // validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        // TableInfo.read reads the table's current columns, foreign keys and indexes from the open
        // file. For a missing table the result holds no columns, so equals fails.
        final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions, so the failure shows which column differs.
          return new RoomOpenHelper.ValidationResult(false, "user_info(com.talletia.sports.home.settings.user.source.db.entity.UserData).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        // device_info has device_id as TEXT NOT NULL at key position 1, the only table compared
        // here whose key is not pk_id.
        final HashMap<String, TableInfo.Column> _columnsDeviceInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsDeviceInfo.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("device_name", new TableInfo.Column("device_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("device_alias", new TableInfo.Column("device_alias", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("device_type", new TableInfo.Column("device_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("device_user", new TableInfo.Column("device_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfo.put("secret_key", new TableInfo.Column("secret_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceInfo = new TableInfo("device_info", _columnsDeviceInfo, _foreignKeysDeviceInfo, _indicesDeviceInfo);
        final TableInfo _existingDeviceInfo = TableInfo.read(_db, "device_info");
        if (! _infoDeviceInfo.equals(_existingDeviceInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "device_info(com.talletia.sports.home.settings.user.source.db.entity.DeviceData).\n"
                  + " Expected:\n" + _infoDeviceInfo + "\n"
                  + " Found:\n" + _existingDeviceInfo);
        }
        // There are 27 entries, one per watch_settings column. The six integer flags after
        // uploaded have notNull true, and every later setting has notNull false.
        final HashMap<String, TableInfo.Column> _columnsWatchSettings = new HashMap<String, TableInfo.Column>(27);
        _columnsWatchSettings.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("alarm", new TableInfo.Column("alarm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("notification", new TableInfo.Column("notification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("calling", new TableInfo.Column("calling", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("schedule", new TableInfo.Column("schedule", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("sedentary_reminder", new TableInfo.Column("sedentary_reminder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("wearing_habits", new TableInfo.Column("wearing_habits", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("clock_dial_id", new TableInfo.Column("clock_dial_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("clock_dial_style", new TableInfo.Column("clock_dial_style", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("clock_dial_background", new TableInfo.Column("clock_dial_background", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("clock_dial_render", new TableInfo.Column("clock_dial_render", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("screen_light_enable", new TableInfo.Column("screen_light_enable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("screen_light_start_time", new TableInfo.Column("screen_light_start_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("screen_light_end_time", new TableInfo.Column("screen_light_end_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("weather_enable", new TableInfo.Column("weather_enable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("weather_unit", new TableInfo.Column("weather_unit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("heart_rate_interval", new TableInfo.Column("heart_rate_interval", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("heart_rate_highThreshold", new TableInfo.Column("heart_rate_highThreshold", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("heart_rate_lowThreshold", new TableInfo.Column("heart_rate_lowThreshold", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("heart_rate_burningThreshold", new TableInfo.Column("heart_rate_burningThreshold", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("heart_rate_aerobicThreshold", new TableInfo.Column("heart_rate_aerobicThreshold", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("heart_rate_XGamesThreshold", new TableInfo.Column("heart_rate_XGamesThreshold", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("heart_rate_warmUpThreshold", new TableInfo.Column("heart_rate_warmUpThreshold", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWatchSettings.put("heart_rate_anaerobicThreshold", new TableInfo.Column("heart_rate_anaerobicThreshold", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWatchSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWatchSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWatchSettings = new TableInfo("watch_settings", _columnsWatchSettings, _foreignKeysWatchSettings, _indicesWatchSettings);
        final TableInfo _existingWatchSettings = TableInfo.read(_db, "watch_settings");
        if (! _infoWatchSettings.equals(_existingWatchSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "watch_settings(com.talletia.sports.watch.source.db.entity.settings.Settings).\n"
                  + " Expected:\n" + _infoWatchSettings + "\n"
                  + " Found:\n" + _existingWatchSettings);
        }
        // In daily_heart_rate every INTEGER column has notNull true, while user_id, device_id and
        // item_heart_rate_list are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsDailyHeartRate = new HashMap<String, TableInfo.Column>(11);
        _columnsDailyHeartRate.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyHeartRate.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyHeartRate.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyHeartRate.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyHeartRate.put("idx_date", new TableInfo.Column("idx_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyHeartRate.put("daily_silent_rate", new TableInfo.Column("daily_silent_rate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyHeartRate.put("daily_max_rate", new TableInfo.Column("daily_max_rate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyHeartRate.put("daily_min_rate", new TableInfo.Column("daily_min_rate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyHeartRate.put("daily_average_rate", new TableInfo.Column("daily_average_rate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyHeartRate.put("month_num", new TableInfo.Column("month_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyHeartRate.put("item_heart_rate_list", new TableInfo.Column("item_heart_rate_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailyHeartRate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDailyHeartRate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDailyHeartRate = new TableInfo("daily_heart_rate", _columnsDailyHeartRate, _foreignKeysDailyHeartRate, _indicesDailyHeartRate);
        final TableInfo _existingDailyHeartRate = TableInfo.read(_db, "daily_heart_rate");
        if (! _infoDailyHeartRate.equals(_existingDailyHeartRate)) {
          return new RoomOpenHelper.ValidationResult(false, "daily_heart_rate(com.talletia.sports.watch.source.db.entity.daily.HeartRateData).\n"
                  + " Expected:\n" + _infoDailyHeartRate + "\n"
                  + " Found:\n" + _existingDailyHeartRate);
        }
        // Same pattern for daily_blood_oxygen_info, with daily_count added among the NOT NULL
        // integers.
        final HashMap<String, TableInfo.Column> _columnsDailyBloodOxygenInfo = new HashMap<String, TableInfo.Column>(11);
        _columnsDailyBloodOxygenInfo.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyBloodOxygenInfo.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyBloodOxygenInfo.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyBloodOxygenInfo.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyBloodOxygenInfo.put("idx_date", new TableInfo.Column("idx_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyBloodOxygenInfo.put("daily_max", new TableInfo.Column("daily_max", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyBloodOxygenInfo.put("daily_min", new TableInfo.Column("daily_min", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyBloodOxygenInfo.put("daily_average", new TableInfo.Column("daily_average", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyBloodOxygenInfo.put("daily_count", new TableInfo.Column("daily_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyBloodOxygenInfo.put("month_num", new TableInfo.Column("month_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyBloodOxygenInfo.put("item_blood_oxygen_list", new TableInfo.Column("item_blood_oxygen_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailyBloodOxygenInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDailyBloodOxygenInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDailyBloodOxygenInfo = new TableInfo("daily_blood_oxygen_info", _columnsDailyBloodOxygenInfo, _foreignKeysDailyBloodOxygenInfo, _indicesDailyBloodOxygenInfo);
        final TableInfo _existingDailyBloodOxygenInfo = TableInfo.read(_db, "daily_blood_oxygen_info");
        if (! _infoDailyBloodOxygenInfo.equals(_existingDailyBloodOxygenInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "daily_blood_oxygen_info(com.talletia.sports.watch.source.db.entity.daily.BloodOxygenData).\n"
                  + " Expected:\n" + _infoDailyBloodOxygenInfo + "\n"
                  + " Found:\n" + _existingDailyBloodOxygenInfo);
        }
        // 13 columns: the end time and five minute totals are NOT NULL, and the item list is
        // nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsDailySleepInfo = new HashMap<String, TableInfo.Column>(13);
        _columnsDailySleepInfo.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("idx_date", new TableInfo.Column("idx_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("daily_sleep_end_time", new TableInfo.Column("daily_sleep_end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("daily_sleep_total_minutes", new TableInfo.Column("daily_sleep_total_minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("daily_deep_minutes", new TableInfo.Column("daily_deep_minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("daily_light_minutes", new TableInfo.Column("daily_light_minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("daily_awake_minutes", new TableInfo.Column("daily_awake_minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("daily_eye_move_minutes", new TableInfo.Column("daily_eye_move_minutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("month_num", new TableInfo.Column("month_num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailySleepInfo.put("item_sleep_data_list", new TableInfo.Column("item_sleep_data_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailySleepInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDailySleepInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDailySleepInfo = new TableInfo("daily_sleep_info", _columnsDailySleepInfo, _foreignKeysDailySleepInfo, _indicesDailySleepInfo);
        final TableInfo _existingDailySleepInfo = TableInfo.read(_db, "daily_sleep_info");
        if (! _infoDailySleepInfo.equals(_existingDailySleepInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "daily_sleep_info(com.talletia.sports.watch.source.db.entity.daily.SleepData).\n"
                  + " Expected:\n" + _infoDailySleepInfo + "\n"
                  + " Found:\n" + _existingDailySleepInfo);
        }
        // The key month here has to match the month column in createAllTables, not the month_num
        // used by the other daily tables.
        final HashMap<String, TableInfo.Column> _columnsDailyStepInfo = new HashMap<String, TableInfo.Column>(11);
        _columnsDailyStepInfo.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyStepInfo.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyStepInfo.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyStepInfo.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyStepInfo.put("idx_date", new TableInfo.Column("idx_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyStepInfo.put("daily_step", new TableInfo.Column("daily_step", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyStepInfo.put("daily_duration", new TableInfo.Column("daily_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyStepInfo.put("daily_calorie", new TableInfo.Column("daily_calorie", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyStepInfo.put("daily_distance", new TableInfo.Column("daily_distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyStepInfo.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDailyStepInfo.put("item_step_data_list", new TableInfo.Column("item_step_data_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDailyStepInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDailyStepInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDailyStepInfo = new TableInfo("daily_step_info", _columnsDailyStepInfo, _foreignKeysDailyStepInfo, _indicesDailyStepInfo);
        final TableInfo _existingDailyStepInfo = TableInfo.read(_db, "daily_step_info");
        if (! _infoDailyStepInfo.equals(_existingDailyStepInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "daily_step_info(com.talletia.sports.watch.source.db.entity.daily.StepData).\n"
                  + " Expected:\n" + _infoDailyStepInfo + "\n"
                  + " Found:\n" + _existingDailyStepInfo);
        }
        // sport_target has six columns, and both counters after uploaded are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsSportTarget = new HashMap<String, TableInfo.Column>(6);
        _columnsSportTarget.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportTarget.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportTarget.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportTarget.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportTarget.put("daily_steps", new TableInfo.Column("daily_steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportTarget.put("daily_cal", new TableInfo.Column("daily_cal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSportTarget = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSportTarget = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSportTarget = new TableInfo("sport_target", _columnsSportTarget, _foreignKeysSportTarget, _indicesSportTarget);
        final TableInfo _existingSportTarget = TableInfo.read(_db, "sport_target");
        if (! _infoSportTarget.equals(_existingSportTarget)) {
          return new RoomOpenHelper.ValidationResult(false, "sport_target(com.talletia.sports.watch.source.db.entity.settings.SportTarget).\n"
                  + " Expected:\n" + _infoSportTarget + "\n"
                  + " Found:\n" + _existingSportTarget);
        }
        // 23 columns, all but user_id and device_id with notNull true.
        final HashMap<String, TableInfo.Column> _columnsSportRecord = new HashMap<String, TableInfo.Column>(23);
        _columnsSportRecord.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("avg_speed", new TableInfo.Column("avg_speed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("step", new TableInfo.Column("step", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("cal", new TableInfo.Column("cal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("avg_hr", new TableInfo.Column("avg_hr", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("min_hr", new TableInfo.Column("min_hr", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("max_hr", new TableInfo.Column("max_hr", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("warm_up_mnt", new TableInfo.Column("warm_up_mnt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("fat_burn_mnt", new TableInfo.Column("fat_burn_mnt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("aero_mnt", new TableInfo.Column("aero_mnt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("anaero_mnt", new TableInfo.Column("anaero_mnt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("extreme_mnt", new TableInfo.Column("extreme_mnt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("avg_step_frequency", new TableInfo.Column("avg_step_frequency", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("avg_stride_length", new TableInfo.Column("avg_stride_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("max_speed", new TableInfo.Column("max_speed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportRecord.put("min_speed", new TableInfo.Column("min_speed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSportRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSportRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSportRecord = new TableInfo("sport_record", _columnsSportRecord, _foreignKeysSportRecord, _indicesSportRecord);
        final TableInfo _existingSportRecord = TableInfo.read(_db, "sport_record");
        if (! _infoSportRecord.equals(_existingSportRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "sport_record(com.talletia.sports.watch.source.db.entity.daily.SportRecord).\n"
                  + " Expected:\n" + _infoSportRecord + "\n"
                  + " Found:\n" + _existingSportRecord);
        }
        // gps_info is compared together with its indexes: the index set is sized 2 and holds both
        // non-unique single-column indexes.
        final HashMap<String, TableInfo.Column> _columnsGpsInfo = new HashMap<String, TableInfo.Column>(8);
        _columnsGpsInfo.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsInfo.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsInfo.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsInfo.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsInfo.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsInfo.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsInfo.put("idx_date", new TableInfo.Column("idx_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGpsInfo.put("idx_index", new TableInfo.Column("idx_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGpsInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGpsInfo = new HashSet<TableInfo.Index>(2);
        // Index arguments are name, unique flag and column list. false matches the plain CREATE
        // INDEX in createAllTables, and Arrays.asList keeps the column order that equals compares.
        _indicesGpsInfo.add(new TableInfo.Index("index_gps_info_idx_index", false, Arrays.asList("idx_index")));
        // Order inside the HashSet does not affect equals, so the two indexes may be added in
        // either order.
        _indicesGpsInfo.add(new TableInfo.Index("index_gps_info_idx_date", false, Arrays.asList("idx_date")));
        final TableInfo _infoGpsInfo = new TableInfo("gps_info", _columnsGpsInfo, _foreignKeysGpsInfo, _indicesGpsInfo);
        final TableInfo _existingGpsInfo = TableInfo.read(_db, "gps_info");
        if (! _infoGpsInfo.equals(_existingGpsInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "gps_info(com.talletia.sports.watch.source.db.entity.sports.GpsData).\n"
                  + " Expected:\n" + _infoGpsInfo + "\n"
                  + " Found:\n" + _existingGpsInfo);
        }
        // football_field_gps has four REAL coordinates, each with notNull true.
        final HashMap<String, TableInfo.Column> _columnsFootballFieldGps = new HashMap<String, TableInfo.Column>(9);
        _columnsFootballFieldGps.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFootballFieldGps.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFootballFieldGps.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFootballFieldGps.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFootballFieldGps.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFootballFieldGps.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFootballFieldGps.put("longitude_end", new TableInfo.Column("longitude_end", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFootballFieldGps.put("latitude_end", new TableInfo.Column("latitude_end", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFootballFieldGps.put("idx_date", new TableInfo.Column("idx_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFootballFieldGps = new HashSet<TableInfo.ForeignKey>(0);
        // One non-unique index on idx_date, matching the CREATE INDEX that follows the table in
        // createAllTables.
        final HashSet<TableInfo.Index> _indicesFootballFieldGps = new HashSet<TableInfo.Index>(1);
        _indicesFootballFieldGps.add(new TableInfo.Index("index_football_field_gps_idx_date", false, Arrays.asList("idx_date")));
        final TableInfo _infoFootballFieldGps = new TableInfo("football_field_gps", _columnsFootballFieldGps, _foreignKeysFootballFieldGps, _indicesFootballFieldGps);
        final TableInfo _existingFootballFieldGps = TableInfo.read(_db, "football_field_gps");
        if (! _infoFootballFieldGps.equals(_existingFootballFieldGps)) {
          return new RoomOpenHelper.ValidationResult(false, "football_field_gps(com.talletia.sports.watch.source.db.entity.sports.FootballFieldGpsData).\n"
                  + " Expected:\n" + _infoFootballFieldGps + "\n"
                  + " Found:\n" + _existingFootballFieldGps);
        }
        // speed_data is the last table compared before success is returned.
        final HashMap<String, TableInfo.Column> _columnsSpeedData = new HashMap<String, TableInfo.Column>(6);
        _columnsSpeedData.put("pk_id", new TableInfo.Column("pk_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedData.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedData.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedData.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedData.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeedData.put("pace_list", new TableInfo.Column("pace_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpeedData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpeedData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpeedData = new TableInfo("speed_data", _columnsSpeedData, _foreignKeysSpeedData, _indicesSpeedData);
        final TableInfo _existingSpeedData = TableInfo.read(_db, "speed_data");
        if (! _infoSpeedData.equals(_existingSpeedData)) {
          return new RoomOpenHelper.ValidationResult(false, "speed_data(com.talletia.sports.watch.source.db.entity.daily.SpeedDbData).\n"
                  + " Expected:\n" + _infoSpeedData + "\n"
                  + " Found:\n" + _existingSpeedData);
        }
        // Reached only when every compared table matched; a valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // The body is empty, so no extra step follows the migrations here.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "2b8e865fd0e2ba502099d82bdce56636", "4f5817cd76d896aadf0be5dab1fa26fa");
    // The file name comes from the builder configuration, and a null name gives an in-memory
    // database under SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the helper implementation, and the callback above
    // makes that helper run the Room delegate on create, upgrade and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Both maps are empty because no FTS shadow tables or views need mapping. The fifteen names are
   * the tables observers can watch, so a write to a table left out of this list would not notify
   * anyone. Each name must match the real table name, because the tracker watches tables by name.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_info","device_info","watch_settings","daily_heart_rate","daily_blood_oxygen_info","daily_sleep_info","daily_step_info","sport_target","sport_record","gps_info","football_field_gps","speed_data","daily_stress_info","daily_calorie_info","menstrual_info");
  }

  /**
   * Deletes every row from the fifteen tables in one transaction, then gives back file space.
   * assertNotMainThread throws on the main thread unless the builder allowed main-thread queries.
   * If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls all the
   * deletes back, while the checkpoint and VACUUM in finally still run.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Asking for the writable database may open the file for the first time, which can run
    // createAllTables or migrations before the deletes.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through RoomDatabase rather than on _db, so the invalidation
      // tracker learns of the changes when the transaction ends.
      super.beginTransaction();
      // DELETE without WHERE empties the table but leaves sqlite_sequence untouched, so
      // AUTOINCREMENT ids continue from the old maximum. For example, after rows 1 to 5 are
      // cleared, the next user_info row gets pk_id 6.
      _db.execSQL("DELETE FROM `user_info`");
      _db.execSQL("DELETE FROM `device_info`");
      _db.execSQL("DELETE FROM `watch_settings`");
      _db.execSQL("DELETE FROM `daily_heart_rate`");
      _db.execSQL("DELETE FROM `daily_blood_oxygen_info`");
      _db.execSQL("DELETE FROM `daily_sleep_info`");
      _db.execSQL("DELETE FROM `daily_step_info`");
      _db.execSQL("DELETE FROM `sport_target`");
      _db.execSQL("DELETE FROM `sport_record`");
      _db.execSQL("DELETE FROM `gps_info`");
      _db.execSQL("DELETE FROM `football_field_gps`");
      _db.execSQL("DELETE FROM `speed_data`");
      _db.execSQL("DELETE FROM `daily_stress_info`");
      _db.execSQL("DELETE FROM `daily_calorie_info`");
      _db.execSQL("DELETE FROM `menstrual_info`");
      // The transaction is marked successful only after all fifteen deletes; without this call
      // endTransaction rolls them back.
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction commits or rolls back, and lets the tracker notify observers of the
      // cleared tables.
      super.endTransaction();
      // A FULL WAL checkpoint writes the log back into the main file. The cursor is closed at once
      // because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller already holds an
      // outer one; in that case the freed pages stay in the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The fast path reads the volatile field without locking; on a
   * miss it locks this, checks again so that two racing threads still build only one UserDao_Impl,
   * and returns it. The lock is the database object itself, shared by all eleven getters.
   */
  @Override
  public UserDao userDataDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Same pattern for StepDao. Because the lock is shared, first calls to different getters wait on
   * one another, but later calls take the unlocked path.
   */
  @Override
  public StepDao stepDataDao() {
    if (_stepDao != null) {
      return _stepDao;
    } else {
      synchronized(this) {
        if(_stepDao == null) {
          _stepDao = new StepDao_Impl(this);
        }
        return _stepDao;
      }
    }
  }

  /**
   * HeartRateDao_Impl is built with this database and reused for every later call.
   */
  @Override
  public HeartRateDao heartRateDao() {
    if (_heartRateDao != null) {
      return _heartRateDao;
    } else {
      synchronized(this) {
        if(_heartRateDao == null) {
          _heartRateDao = new HeartRateDao_Impl(this);
        }
        return _heartRateDao;
      }
    }
  }

  /**
   * Once built, the same BloodOxygenDao instance is returned to every caller.
   */
  @Override
  public BloodOxygenDao bloodOxygenDao() {
    if (_bloodOxygenDao != null) {
      return _bloodOxygenDao;
    } else {
      synchronized(this) {
        if(_bloodOxygenDao == null) {
          _bloodOxygenDao = new BloodOxygenDao_Impl(this);
        }
        return _bloodOxygenDao;
      }
    }
  }

  /**
   * The second check inside the lock matters: a thread that waited here finds _sleepDao already
   * set and returns it instead of replacing it.
   */
  @Override
  public SleepDao sleepDao() {
    if (_sleepDao != null) {
      return _sleepDao;
    } else {
      synchronized(this) {
        if(_sleepDao == null) {
          _sleepDao = new SleepDao_Impl(this);
        }
        return _sleepDao;
      }
    }
  }

  /**
   * SportRecordDao gets the same once-only creation; the instance is built on the first call, not
   * when the database is created.
   */
  @Override
  public SportRecordDao sportRecordDao() {
    if (_sportRecordDao != null) {
      return _sportRecordDao;
    } else {
      synchronized(this) {
        if(_sportRecordDao == null) {
          _sportRecordDao = new SportRecordDao_Impl(this);
        }
        return _sportRecordDao;
      }
    }
  }

  /**
   * If the SpeedDao_Impl constructor throws, the field stays null and the next call tries again.
   */
  @Override
  public SpeedDao speedDao() {
    if (_speedDao != null) {
      return _speedDao;
    } else {
      synchronized(this) {
        if(_speedDao == null) {
          _speedDao = new SpeedDao_Impl(this);
        }
        return _speedDao;
      }
    }
  }

  /**
   * SettingsDao follows the shared pattern: an unlocked read first, then a locked
   * check-and-create.
   */
  @Override
  public SettingsDao settingsDao() {
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if(_settingsDao == null) {
          _settingsDao = new SettingsDao_Impl(this);
        }
        return _settingsDao;
      }
    }
  }

  /**
   * StressDao is built on demand, and no other member of this class reads _stressDao.
   */
  @Override
  public StressDao stressDao() {
    if (_stressDao != null) {
      return _stressDao;
    } else {
      synchronized(this) {
        if(_stressDao == null) {
          _stressDao = new StressDao_Impl(this);
        }
        return _stressDao;
      }
    }
  }

  /**
   * Returns a non-null CalorieDao whenever its construction succeeds.
   */
  @Override
  public CalorieDao calorieDao() {
    if (_calorieDao != null) {
      return _calorieDao;
    } else {
      synchronized(this) {
        if(_calorieDao == null) {
          _calorieDao = new CalorieDao_Impl(this);
        }
        return _calorieDao;
      }
    }
  }

  /**
   * The last of the eleven getters, with the same double-checked lazy creation for MenstrualDao.
   */
  @Override
  public MenstrualDao menstrualDao() {
    if (_menstrualDao != null) {
      return _menstrualDao;
    } else {
      synchronized(this) {
        if(_menstrualDao == null) {
          _menstrualDao = new MenstrualDao_Impl(this);
        }
        return _menstrualDao;
      }
    }
  }
}
