/*
 * Saves and reads the watch settings for a user in the watch_settings table through a
 * RoomDatabase. saveSettings runs an insertion adapter inside a transaction. That adapter flattens
 * a Settings object and its four nested groups (clock dial, screen light, weather, heart rate)
 * into 27 positional parameters. getDataDay queries by user_id and finds each column index by
 * name. It rebuilds Settings from the first row, recreating a nested group only when at least one
 * of its columns holds a value. The column order in the insert text must match the bind indexes
 * used in bind.
 */
package com.talletia.sports.watch.source.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talletia.sports.watch.source.db.entity.settings.ClockDialSetting;
import com.talletia.sports.watch.source.db.entity.settings.HeartRateSetting;
import com.talletia.sports.watch.source.db.entity.settings.ScreenLightSetting;
import com.talletia.sports.watch.source.db.entity.settings.Settings;
import com.talletia.sports.watch.source.db.entity.settings.WeatherSetting;

public final class SettingsDao_Impl implements SettingsDao {
  /**
   * Database whose connection and transactions both methods and the insertion adapter use.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every save; it pairs the INSERT OR REPLACE text
   * with the bind logic below.
   */
  private final EntityInsertionAdapter<Settings> __insertionAdapterOfSettings;

  public SettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSettings = new EntityInsertionAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an mId of 0 into NULL, so SQLite assigns a new pk_id; a non-zero mId
        // targets that row, and OR REPLACE overwrites any row it clashes with. Parameters are
        // positional, so adding a column means editing this list and shifting every later bind
        // index.
        return "INSERT OR REPLACE INTO `watch_settings` (`pk_id`,`user_id`,`device_id`,`uploaded`,`alarm`,`notification`,`calling`,`schedule`,`sedentary_reminder`,`wearing_habits`,`clock_dial_id`,`clock_dial_style`,`clock_dial_background`,`clock_dial_render`,`screen_light_enable`,`screen_light_start_time`,`screen_light_end_time`,`weather_enable`,`weather_unit`,`heart_rate_interval`,`heart_rate_highThreshold`,`heart_rate_lowThreshold`,`heart_rate_burningThreshold`,`heart_rate_aerobicThreshold`,`heart_rate_XGamesThreshold`,`heart_rate_warmUpThreshold`,`heart_rate_anaerobicThreshold`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        // Feeds the nullif placeholder: mId 0 inserts a fresh row, while mId 5 binds 5 and
        // replaces row 5.
        stmt.bindLong(1, value.mId);
        // A null string is bound as SQL NULL instead of being passed to bindString.
        if (value.mUserId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mUserId);
        }
        if (value.mDeviceId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mDeviceId);
        }
        stmt.bindLong(4, value.uploaded);
        final int _tmp;
        // Flags are stored as 0 or 1; getDataDay reads any non-zero value back as true.
        _tmp = value.mAlarmEnable ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.mNotificationEnable ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.mCallingEnable ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.mScheduleEnable ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.mSedentaryReminderEnable ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        stmt.bindLong(10, value.mWearingHabits);
        final ClockDialSetting _tmpMClockDial = value.mClockDial;
        // A null nested group writes NULL into every one of its columns, and getDataDay turns
        // all-NULL columns back into a null group, so null survives a round trip; e.g. a null
        // mClockDial leaves parameters 11 to 14 NULL.
        if (_tmpMClockDial != null) {
          stmt.bindLong(11, _tmpMClockDial.id);
          stmt.bindLong(12, _tmpMClockDial.style);
          stmt.bindLong(13, _tmpMClockDial.background);
          stmt.bindLong(14, _tmpMClockDial.render);
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
        final ScreenLightSetting _tmpMScreenLight = value.mScreenLight;
        if (_tmpMScreenLight != null) {
          final int _tmp_5;
          // The nested enable flag uses the same 0/1 encoding as the top-level flags.
          _tmp_5 = _tmpMScreenLight.enable ? 1 : 0;
          stmt.bindLong(15, _tmp_5);
          stmt.bindLong(16, _tmpMScreenLight.start_time);
          stmt.bindLong(17, _tmpMScreenLight.end_time);
        } else {
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
        final WeatherSetting _tmpMWeather = value.mWeather;
        if (_tmpMWeather != null) {
          final int _tmp_6;
          _tmp_6 = _tmpMWeather.enable ? 1 : 0;
          stmt.bindLong(18, _tmp_6);
          stmt.bindLong(19, _tmpMWeather.unit);
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
        final HeartRateSetting _tmpMHeartRateSetting = value.mHeartRateSetting;
        // All eight heart-rate values are written together; a missing HeartRateSetting leaves
        // parameters 20 to 27 NULL.
        if (_tmpMHeartRateSetting != null) {
          stmt.bindLong(20, _tmpMHeartRateSetting.interval);
          stmt.bindLong(21, _tmpMHeartRateSetting.highThreshold);
          stmt.bindLong(22, _tmpMHeartRateSetting.lowThreshold);
          stmt.bindLong(23, _tmpMHeartRateSetting.burningThreshold);
          stmt.bindLong(24, _tmpMHeartRateSetting.aerobicThreshold);
          stmt.bindLong(25, _tmpMHeartRateSetting.XGamesThreshold);
          stmt.bindLong(26, _tmpMHeartRateSetting.warmUpThreshold);
          stmt.bindLong(27, _tmpMHeartRateSetting.anaerobicThreshold);
        } else {
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
        }
      }
    };
  }

  @Override
  public void saveSettings(final Settings settings) {
    // Room's check that this blocking call is not made while a suspending transaction is open on
    // the database; it throws instead of running.
    __db.assertNotSuspendingTransaction();
    // The single insert runs in a transaction; setTransactionSuccessful is reached only when
    // insert returns normally, so a thrown exception leaves the transaction unmarked and it is
    // rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSettings.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, committing only if the transaction was marked
      // successful.
      __db.endTransaction();
    }
  }

  /**
   * Looks the settings up by user id alone; it returns the first matching row, or null when none
   * exists.
   */
  @Override
  public Settings getDataDay(final String userId) {
    // There is no ORDER BY or LIMIT, so if several rows share a user_id, SQLite decides which one
    // comes first.
    final String _sql = "select * from watch_settings where user_id = ?";
    // Takes a query object sized for one argument; it is given back with release in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, and user_id = NULL is never true in SQL, so the method then
    // returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Opens the cursor; the finally block closes it even when reading a column fails.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so the order of SELECT * does not matter; a renamed or
      // missing column makes getColumnIndexOrThrow throw here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfMAlarmEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm");
      final int _cursorIndexOfMNotificationEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "notification");
      final int _cursorIndexOfMCallingEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "calling");
      final int _cursorIndexOfMScheduleEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "schedule");
      final int _cursorIndexOfMSedentaryReminderEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "sedentary_reminder");
      final int _cursorIndexOfMWearingHabits = CursorUtil.getColumnIndexOrThrow(_cursor, "wearing_habits");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_dial_id");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_dial_style");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_dial_background");
      final int _cursorIndexOfRender = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_dial_render");
      final int _cursorIndexOfEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_enable");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_light_end_time");
      final int _cursorIndexOfEnable_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "weather_enable");
      final int _cursorIndexOfUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "weather_unit");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate_interval");
      final int _cursorIndexOfHighThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate_highThreshold");
      final int _cursorIndexOfLowThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate_lowThreshold");
      final int _cursorIndexOfBurningThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate_burningThreshold");
      final int _cursorIndexOfAerobicThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate_aerobicThreshold");
      final int _cursorIndexOfXGamesThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate_XGamesThreshold");
      final int _cursorIndexOfWarmUpThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate_warmUpThreshold");
      final int _cursorIndexOfAnaerobicThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, "heart_rate_anaerobicThreshold");
      final Settings _result;
      // Only the first row is read, and an empty result gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        // User and device ids go through the constructor, and every other field is assigned
        // afterwards.
        _result = new Settings(_tmpUserId,_tmpDeviceId);
        _result.mId = _cursor.getInt(_cursorIndexOfId);
        _result.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
        final boolean _tmpMAlarmEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMAlarmEnable);
        // Any non-zero integer counts as enabled: a stored 1 gives true, and 0 gives false.
        _tmpMAlarmEnable = _tmp != 0;
        _result.mAlarmEnable = _tmpMAlarmEnable;
        final boolean _tmpMNotificationEnable;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMNotificationEnable);
        _tmpMNotificationEnable = _tmp_1 != 0;
        _result.mNotificationEnable = _tmpMNotificationEnable;
        final boolean _tmpMCallingEnable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMCallingEnable);
        _tmpMCallingEnable = _tmp_2 != 0;
        _result.mCallingEnable = _tmpMCallingEnable;
        final boolean _tmpMScheduleEnable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMScheduleEnable);
        _tmpMScheduleEnable = _tmp_3 != 0;
        _result.mScheduleEnable = _tmpMScheduleEnable;
        final boolean _tmpMSedentaryReminderEnable;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMSedentaryReminderEnable);
        _tmpMSedentaryReminderEnable = _tmp_4 != 0;
        _result.mSedentaryReminderEnable = _tmpMSedentaryReminderEnable;
        _result.mWearingHabits = _cursor.getInt(_cursorIndexOfMWearingHabits);
        final ClockDialSetting _tmpMClockDial;
        // The dial is rebuilt if any of its four columns holds a value, and only when all four are
        // NULL is it null. For example, id NULL with style 2 still creates a ClockDialSetting.
        if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfStyle) && _cursor.isNull(_cursorIndexOfBackground) && _cursor.isNull(_cursorIndexOfRender))) {
          _tmpMClockDial = new ClockDialSetting();
          _tmpMClockDial.id = _cursor.getInt(_cursorIndexOfId_1);
          _tmpMClockDial.style = _cursor.getInt(_cursorIndexOfStyle);
          _tmpMClockDial.background = _cursor.getInt(_cursorIndexOfBackground);
          _tmpMClockDial.render = _cursor.getInt(_cursorIndexOfRender);
        }  else  {
          _tmpMClockDial = null;
        }
        _result.mClockDial = _tmpMClockDial;
        final ScreenLightSetting _tmpMScreenLight;
        // The same rule applies to the three screen-light columns.
        if (! (_cursor.isNull(_cursorIndexOfEnable) && _cursor.isNull(_cursorIndexOfStartTime) && _cursor.isNull(_cursorIndexOfEndTime))) {
          _tmpMScreenLight = new ScreenLightSetting();
          final boolean _tmpEnable;
          final int _tmp_5;
          _tmp_5 = _cursor.getInt(_cursorIndexOfEnable);
          _tmpEnable = _tmp_5 != 0;
          _tmpMScreenLight.enable = _tmpEnable;
          _tmpMScreenLight.start_time = _cursor.getInt(_cursorIndexOfStartTime);
          _tmpMScreenLight.end_time = _cursor.getInt(_cursorIndexOfEndTime);
        }  else  {
          _tmpMScreenLight = null;
        }
        _result.mScreenLight = _tmpMScreenLight;
        final WeatherSetting _tmpMWeather;
        // Weather is rebuilt unless both of its columns are NULL.
        if (! (_cursor.isNull(_cursorIndexOfEnable_1) && _cursor.isNull(_cursorIndexOfUnit))) {
          _tmpMWeather = new WeatherSetting();
          final boolean _tmpEnable_1;
          final int _tmp_6;
          _tmp_6 = _cursor.getInt(_cursorIndexOfEnable_1);
          _tmpEnable_1 = _tmp_6 != 0;
          _tmpMWeather.enable = _tmpEnable_1;
          _tmpMWeather.unit = _cursor.getInt(_cursorIndexOfUnit);
        }  else  {
          _tmpMWeather = null;
        }
        _result.mWeather = _tmpMWeather;
        final HeartRateSetting _tmpMHeartRateSetting;
        // All eight heart-rate columns must be NULL for the group to stay null.
        if (! (_cursor.isNull(_cursorIndexOfInterval) && _cursor.isNull(_cursorIndexOfHighThreshold) && _cursor.isNull(_cursorIndexOfLowThreshold) && _cursor.isNull(_cursorIndexOfBurningThreshold) && _cursor.isNull(_cursorIndexOfAerobicThreshold) && _cursor.isNull(_cursorIndexOfXGamesThreshold) && _cursor.isNull(_cursorIndexOfWarmUpThreshold) && _cursor.isNull(_cursorIndexOfAnaerobicThreshold))) {
          _tmpMHeartRateSetting = new HeartRateSetting();
          _tmpMHeartRateSetting.interval = _cursor.getInt(_cursorIndexOfInterval);
          _tmpMHeartRateSetting.highThreshold = _cursor.getInt(_cursorIndexOfHighThreshold);
          _tmpMHeartRateSetting.lowThreshold = _cursor.getInt(_cursorIndexOfLowThreshold);
          _tmpMHeartRateSetting.burningThreshold = _cursor.getInt(_cursorIndexOfBurningThreshold);
          _tmpMHeartRateSetting.aerobicThreshold = _cursor.getInt(_cursorIndexOfAerobicThreshold);
          _tmpMHeartRateSetting.XGamesThreshold = _cursor.getInt(_cursorIndexOfXGamesThreshold);
          _tmpMHeartRateSetting.warmUpThreshold = _cursor.getInt(_cursorIndexOfWarmUpThreshold);
          _tmpMHeartRateSetting.anaerobicThreshold = _cursor.getInt(_cursorIndexOfAnaerobicThreshold);
        }  else  {
          _tmpMHeartRateSetting = null;
        }
        _result.mHeartRateSetting = _tmpMHeartRateSetting;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement happen on both return and exception;
      // the statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }
}
