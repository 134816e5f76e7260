/*
 * Stores and reads one row per user per day of stress summaries in the daily_stress_info table
 * through a Room database. The constructor prepares an insert adapter and an update adapter that
 * bind a StressData entity's fields to the same eleven columns, and the shared converter turns the
 * entity's item list into one text column and back. The write methods run each adapter inside a
 * transaction. The read methods bind their arguments to a pooled query, walk the cursor into
 * result objects, then close the cursor and release the query.
 */
package com.talletia.sports.watch.source.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.talletia.sports.watch.source.db.converter.HealthDataConverter;
import com.talletia.sports.watch.source.db.entity.daily.StressData;
import com.talletia.sports.watch.source.db.result.StressStatisticsData;
import com.talletia.sports.watch.source.db.result.StressYearlyData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class StressDao_Impl implements StressDao {
  /**
   * Database that every query, transaction check and adapter in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole StressData row and replaces any existing row it conflicts with. Used only by
   * saveDataDay.
   */
  private final EntityInsertionAdapter<StressData> __insertionAdapterOfStressData;

  /**
   * Rewrites every column of the row whose pk_id equals the entity's id. Used only by
   * updateDataDay.
   */
  private final EntityDeletionOrUpdateAdapter<StressData> __updateAdapterOfStressData;

  /**
   * Shared by both adapters and both entity readers, so a list written by toDetail is read back
   * through toList with the same format.
   */
  private final HealthDataConverter.StressConverter __stressConverter = new HealthDataConverter.StressConverter();

  /**
   * Both adapters are built once here and reused for every write, so the SQL text and bind order
   * are fixed for the DAO's lifetime.
   */
  public StressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStressData = new EntityInsertionAdapter<StressData>(__db) {
      @Override
      public String createQuery() {
        // The nullif on the key writes an id of 0 as NULL rather than 0. An entity whose id is
        // still 0 therefore does not take key 0.
        return "INSERT OR REPLACE INTO `daily_stress_info` (`daily_max`,`daily_min`,`daily_average`,`daily_count`,`month_num`,`item_stress_list`,`idx_date`,`pk_id`,`user_id`,`device_id`,`uploaded`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
      }

      // Bind positions must match the column order in createQuery. Column 8 is the id that nullif
      // receives, and nullable strings are bound as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement statement, StressData entity) {
        statement.bindLong(1, entity.mDailyMaxStress);
        statement.bindLong(2, entity.mDailyMinStress);
        statement.bindLong(3, entity.mDailyAverageStress);
        statement.bindLong(4, entity.mDailyStressCount);
        statement.bindLong(5, entity.mMonthNum);
        // A null result from the converter is stored as NULL in item_stress_list. The read queries
        // skip such rows because they filter on IS NOT NULL.
        final String _tmp = __stressConverter.toDetail(entity.mDailyItemList);
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        statement.bindLong(7, entity.mDate);
        statement.bindLong(8, entity.mId);
        if (entity.mUserId == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.mUserId);
        }
        if (entity.mDeviceId == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.mDeviceId);
        }
        statement.bindLong(11, entity.uploaded);
      }
    };
    this.__updateAdapterOfStressData = new EntityDeletionOrUpdateAdapter<StressData>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT undoes this statement if it breaks a constraint. If no row has the given
        // pk_id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `daily_stress_info` SET `daily_max` = ?,`daily_min` = ?,`daily_average` = ?,`daily_count` = ?,`month_num` = ?,`item_stress_list` = ?,`idx_date` = ?,`pk_id` = ?,`user_id` = ?,`device_id` = ?,`uploaded` = ? WHERE `pk_id` = ?";
      }

      // Positions 1 to 11 follow the insert adapter's order. Position 12 binds the id again for
      // the WHERE clause, so the row's key is written back unchanged.
      @Override
      public void bind(SupportSQLiteStatement statement, StressData entity) {
        statement.bindLong(1, entity.mDailyMaxStress);
        statement.bindLong(2, entity.mDailyMinStress);
        statement.bindLong(3, entity.mDailyAverageStress);
        statement.bindLong(4, entity.mDailyStressCount);
        statement.bindLong(5, entity.mMonthNum);
        final String _tmp = __stressConverter.toDetail(entity.mDailyItemList);
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
        statement.bindLong(7, entity.mDate);
        statement.bindLong(8, entity.mId);
        if (entity.mUserId == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.mUserId);
        }
        if (entity.mDeviceId == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.mDeviceId);
        }
        statement.bindLong(11, entity.uploaded);
        statement.bindLong(12, entity.mId);
      }
    };
  }

  /**
   * Returns no converter classes, because the stress converter is created directly in the field
   * above rather than supplied by the database.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write back.
   */
  @Override
  public void saveDataDay(StressData stressData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStressData.insert(stressData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The number of rows that handle changed is not returned, so a caller cannot tell whether a row
   * with that id existed.
   */
  @Override
  public void updateDataDay(StressData stressData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfStressData.handle(stressData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Both ends of the date range are inclusive and compared against idx_date. Only days with
   * daily_count > 0 and a non-null item list count. A null userId is bound as NULL, and user_id =
   * NULL is never true, so the result is then an empty list.
   */
  @Override
  public List<StressYearlyData> getYearlyStressData(String userId, final long start, final long end) {
    // The left subquery gives one row per month_num with that month's highest max and lowest min.
    // Months are grouped by month_num alone, so days sharing a month_num fall into one group
    // whatever their year. idx_date is a bare column that SQLite takes from one row of the group,
    // and it sets the sort order. The join has no condition and the right subquery always yields
    // exactly one aggregate row, so every month row carries the same range-wide totals.
    final String _sql = "SELECT * FROM (SELECT idx_date, month_num, MAX(daily_max) AS monthlyMax, MIN(daily_min) AS monthly_min FROM daily_stress_info WHERE user_id = ? AND idx_date >= ? AND idx_date<= ? AND daily_count > 0 AND item_stress_list IS NOT NULL GROUP BY month_num) lr LEFT JOIN (SELECT MAX(daily_max) AS maxStress, MIN(daily_min) AS minStress, AVG(daily_average) AS avgStress, SUM(daily_count) AS totalCount FROM daily_stress_info WHERE user_id = ? AND idx_date >= ? AND idx_date<= ? AND daily_count > 0 AND item_stress_list IS NOT NULL) ORDER BY idx_date ASC";
    // There are six placeholders because each subquery needs its own user, start and end. They are
    // bound in the order they appear in the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    _argIndex = 4;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, start);
    _argIndex = 6;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    // The cursor is opened outside any transaction the caller has not started, with no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEpochDay = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
      final int _cursorIndexOfMMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month_num");
      final int _cursorIndexOfMonthlyMax = CursorUtil.getColumnIndexOrThrow(_cursor, "monthlyMax");
      final int _cursorIndexOfMonthlyMin = CursorUtil.getColumnIndexOrThrow(_cursor, "monthly_min");
      final int _cursorIndexOfMaxStress = CursorUtil.getColumnIndexOrThrow(_cursor, "maxStress");
      final int _cursorIndexOfMinStress = CursorUtil.getColumnIndexOrThrow(_cursor, "minStress");
      // avgStress is the plain mean of the daily averages, not weighted by readings. For example,
      // a day averaging 40 over 10 readings and a day averaging 60 over 30 readings give 50, while
      // totalCount is 40.
      final int _cursorIndexOfAvgStress = CursorUtil.getColumnIndexOrThrow(_cursor, "avgStress");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
      // getCount sizes the list up front to the number of month rows.
      final List<StressYearlyData> _result = new ArrayList<StressYearlyData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StressYearlyData _item;
        _item = new StressYearlyData();
        _item.epochDay = _cursor.getLong(_cursorIndexOfEpochDay);
        _item.mMonthNum = _cursor.getInt(_cursorIndexOfMMonthNum);
        _item.monthlyMax = _cursor.getInt(_cursorIndexOfMonthlyMax);
        _item.monthly_min = _cursor.getInt(_cursorIndexOfMonthlyMin);
        _item.maxStress = _cursor.getInt(_cursorIndexOfMaxStress);
        _item.minStress = _cursor.getInt(_cursorIndexOfMinStress);
        _item.avgStress = _cursor.getFloat(_cursorIndexOfAvgStress);
        _item.totalCount = _cursor.getInt(_cursorIndexOfTotalCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The filters, inclusive range and null-user handling match getYearlyStressData. Each qualifying
   * day becomes its own row instead of a month group.
   */
  @Override
  public List<StressStatisticsData> getStressDataStatistics(String userId, final long start,
      final long end) {
    // Each day row from lr is paired with the single row of range-wide totals. For example, three
    // qualifying days give three rows that all share the same maxStress, minStress, averageStress
    // and totalCount.
    final String _sql = "SELECT * FROM (SELECT idx_date, daily_max, daily_min FROM daily_stress_info WHERE user_id = ? AND idx_date >= ? AND idx_date<= ? AND daily_count > 0 AND item_stress_list IS NOT NULL) lr LEFT JOIN (SELECT MAX(daily_max) AS maxStress, MIN(daily_min) AS minStress, AVG(daily_average) AS averageStress, SUM(daily_count) AS totalCount FROM daily_stress_info WHERE user_id = ? AND idx_date >= ? AND idx_date<= ? AND daily_count > 0 AND item_stress_list IS NOT NULL) ORDER BY idx_date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    _argIndex = 4;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 5;
    _statement.bindLong(_argIndex, start);
    _argIndex = 6;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEpochDay = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
      final int _cursorIndexOfDailyMaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_max");
      final int _cursorIndexOfDailyMinRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_min");
      final int _cursorIndexOfMaxStress = CursorUtil.getColumnIndexOrThrow(_cursor, "maxStress");
      final int _cursorIndexOfMinStress = CursorUtil.getColumnIndexOrThrow(_cursor, "minStress");
      final int _cursorIndexOfAverageStress = CursorUtil.getColumnIndexOrThrow(_cursor, "averageStress");
      final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
      // The list is empty when no day in the range qualifies, because lr then has no rows to join.
      final List<StressStatisticsData> _result = new ArrayList<StressStatisticsData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StressStatisticsData _item;
        _item = new StressStatisticsData();
        _item.epochDay = _cursor.getLong(_cursorIndexOfEpochDay);
        _item.dailyMaxRate = _cursor.getInt(_cursorIndexOfDailyMaxRate);
        _item.dailyMinRate = _cursor.getInt(_cursorIndexOfDailyMinRate);
        _item.maxStress = _cursor.getInt(_cursorIndexOfMaxStress);
        _item.minStress = _cursor.getInt(_cursorIndexOfMinStress);
        _item.averageStress = _cursor.getFloat(_cursorIndexOfAverageStress);
        _item.totalCount = _cursor.getInt(_cursorIndexOfTotalCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches an exact idx_date for the user. Returns null when there is no match, including when
   * userId is null.
   */
  @Override
  public StressData getDataDay(final String userId, final long date) {
    final String _sql = "select * from daily_stress_info where user_id = ? AND idx_date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_max");
      final int _cursorIndexOfMinRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_min");
      final int _cursorIndexOfAvgRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_average");
      final int _cursorIndexOfStressCount = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_count");
      final int _cursorIndexOfMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month_num");
      final int _cursorIndexOfStressList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_stress_list");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfUploadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final StressData _result;
      // Only the first matching row is read. Any further rows for the same user and date are
      // ignored.
      if (_cursor.moveToFirst()) {
        final long _tmpMDate;
        _tmpMDate = _cursor.getLong(_cursorIndexOfDate);
        final String _tmpMUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpMUserId = null;
        } else {
          _tmpMUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpMDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpMDeviceId = null;
        } else {
          _tmpMDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        // The constructor takes the date, user and device, and the other fields are assigned
        // afterwards from the same row. The text column is passed to toList even when it is NULL.
        _result = new StressData(_tmpMUserId, _tmpMDeviceId, _tmpMDate);
        _result.mDailyMaxStress = _cursor.getInt(_cursorIndexOfMaxRate);
        _result.mDailyMinStress = _cursor.getInt(_cursorIndexOfMinRate);
        _result.mDailyAverageStress = _cursor.getInt(_cursorIndexOfAvgRate);
        _result.mDailyStressCount = _cursor.getInt(_cursorIndexOfStressCount);
        _result.mMonthNum = _cursor.getInt(_cursorIndexOfMonthNum);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStressList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStressList);
        }
        _result.mDailyItemList = __stressConverter.toList(_tmp);
        // pk_id is read with getInt, so the id has the same int range in both directions, matching
        // the bindLong of mId on write.
        _result.mId = _cursor.getInt(_cursorIndexOfId);
        _result.uploaded = _cursor.getInt(_cursorIndexOfUploadFlag);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Selects rows whose uploaded value is anything but 1. For example, 0 and 2 are both returned,
   * while a NULL value is not, because NULL <> 1 is not true in SQL. There is no date filter or
   * ordering, so every pending row for the user comes back in the order the database returns them.
   */
  @Override
  public List<StressData> getUnSyncedData(String userId) {
    final String _sql = "SELECT * FROM daily_stress_info WHERE user_id = ? AND uploaded <> 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMMaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_max");
      final int _cursorIndexOfMMinRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_min");
      final int _cursorIndexOfMAvgRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_average");
      final int _cursorIndexOfMStressCount = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_count");
      final int _cursorIndexOfMMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month_num");
      final int _cursorIndexOfMStressList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_stress_list");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfUploadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      // Each row is rebuilt exactly as in getDataDay, so both readers must be changed together if
      // the column set changes.
      final List<StressData> _result = new ArrayList<StressData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StressData _item;
        final long _tmpMDate;
        _tmpMDate = _cursor.getLong(_cursorIndexOfDate);
        final String _tmpMUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpMUserId = null;
        } else {
          _tmpMUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpMDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpMDeviceId = null;
        } else {
          _tmpMDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        _item = new StressData(_tmpMUserId, _tmpMDeviceId, _tmpMDate);
        _item.mDailyMaxStress = _cursor.getInt(_cursorIndexOfMMaxRate);
        _item.mDailyMinStress = _cursor.getInt(_cursorIndexOfMMinRate);
        _item.mDailyAverageStress = _cursor.getInt(_cursorIndexOfMAvgRate);
        _item.mDailyStressCount = _cursor.getInt(_cursorIndexOfMStressCount);
        _item.mMonthNum = _cursor.getInt(_cursorIndexOfMMonthNum);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMStressList)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMStressList);
        }
        // Each item's list is rebuilt through the same converter that wrote it, so a row saved by
        // saveDataDay comes back with an equivalent list.
        _item.mDailyItemList = __stressConverter.toList(_tmp);
        _item.mId = _cursor.getInt(_cursorIndexOfId);
        _item.uploaded = _cursor.getInt(_cursorIndexOfUploadFlag);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
