/*
 * Implements HeartRateDao on a RoomDatabase: each query becomes a pooled RoomSQLiteQuery with
 * positional bindings, and each write runs in a transaction around a reusable insert or update
 * adapter. The adapters and the read paths share one HeartRateDataConverter, which turns
 * mDailyItemList into the text stored in item_heart_rate_list and back. Reads map cursor columns
 * by name into HeartRateData or the statistics result objects. Each read closes its cursor and
 * releases its statement in a finally block, so the pooled statement is returned even when mapping
 * throws.
 */
package com.talletia.sports.watch.source.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talletia.sports.watch.source.db.converter.HealthDataConverter;
import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.db.result.HeartRateStatisticsData;
import com.talletia.sports.watch.source.db.result.HeartRateYearStatisticsData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HeartRateDao_Impl implements HeartRateDao {
  // The database that all adapters and queries run against; it is also used to open and close
  // transactions.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every saveDataDay call, so its SQL is prepared
  // against the same column order each time.
  private final EntityInsertionAdapter<HeartRateData> __insertionAdapterOfHeartRateData;

  // Serializes mDailyItemList on writes and parses it on reads; a null result here leaves
  // item_heart_rate_list NULL, which drops that day from the statistics queries.
  private final HealthDataConverter.HeartRateDataConverter __heartRateDataConverter = new HealthDataConverter.HeartRateDataConverter();

  // Reused by updateDataDay; its handle call applies the UPDATE to the row whose pk_id equals the
  // record's mId.
  private final EntityDeletionOrUpdateAdapter<HeartRateData> __updateAdapterOfHeartRateData;

  public HeartRateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter's bind positions 1 to 11 must stay in the same order as the column list
    // in createQuery, or values land in the wrong columns.
    this.__insertionAdapterOfHeartRateData = new EntityInsertionAdapter<HeartRateData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an mId of 0 as NULL instead of 0, leaving the key choice to the
        // pk_id column, while a nonzero mId is written as given and replaces any row that already
        // holds it.
        return "INSERT OR REPLACE INTO `daily_heart_rate` (`pk_id`,`user_id`,`device_id`,`uploaded`,`idx_date`,`daily_silent_rate`,`daily_max_rate`,`daily_min_rate`,`daily_average_rate`,`month_num`,`item_heart_rate_list`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeartRateData value) {
        // mId is bound as a long for position 1, which nullif then checks against 0.
        stmt.bindLong(1, value.mId);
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
        stmt.bindLong(5, value.mDate);
        stmt.bindLong(6, value.mDailySilentHeartRate);
        stmt.bindLong(7, value.mDailyMaxHeartRate);
        stmt.bindLong(8, value.mDailyMinHeartRate);
        stmt.bindLong(9, value.mDailyAverageHeartRate);
        stmt.bindLong(10, value.mMonthNum);
        // The item list goes in last, matching position 11; a converter result of null is bound as
        // NULL rather than as text.
        final String _tmp = __heartRateDataConverter.toDetail(value.mDailyItemList);
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
      }
    };
    this.__updateAdapterOfHeartRateData = new EntityDeletionOrUpdateAdapter<HeartRateData>(__db) {
      @Override
      public String createQuery() {
        // mId is bound twice: once as the new pk_id value and once in the WHERE clause, so the key
        // itself stays unchanged.
        return "UPDATE OR ABORT `daily_heart_rate` SET `pk_id` = ?,`user_id` = ?,`device_id` = ?,`uploaded` = ?,`idx_date` = ?,`daily_silent_rate` = ?,`daily_max_rate` = ?,`daily_min_rate` = ?,`daily_average_rate` = ?,`month_num` = ?,`item_heart_rate_list` = ? WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeartRateData value) {
        // Positions 1 to 11 mirror the insert adapter's binding, so both writes store the same
        // columns in the same way.
        stmt.bindLong(1, value.mId);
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
        stmt.bindLong(5, value.mDate);
        stmt.bindLong(6, value.mDailySilentHeartRate);
        stmt.bindLong(7, value.mDailyMaxHeartRate);
        stmt.bindLong(8, value.mDailyMinHeartRate);
        stmt.bindLong(9, value.mDailyAverageHeartRate);
        stmt.bindLong(10, value.mMonthNum);
        final String _tmp = __heartRateDataConverter.toDetail(value.mDailyItemList);
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        // The twelfth parameter is the WHERE pk_id value; if no row has that key, the update
        // touches zero rows and handle still returns normally.
        stmt.bindLong(12, value.mId);
      }
    };
  }

  @Override
  public void saveDataDay(HeartRateData data) {
    // Runs Room's thread check before opening a blocking transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHeartRateData.insert(data);
      // Marking success before endTransaction commits the insert; if insert throws, this line is
      // skipped and endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDataDay(HeartRateData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows returned by handle is discarded, so callers cannot tell a missed
      // update from a successful one.
      __updateAdapterOfHeartRateData.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public HeartRateData getDataDay(String userId, String deviceId, long date) {
    final String _sql = "select * from daily_heart_rate where user_id = ? AND device_id = ? AND idx_date = ?";
    // The statement comes from Room's pool sized for three arguments, and it is released in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null userId binds NULL, and user_id = NULL never matches, so the method then returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    // The query runs outside a transaction, and the cursor is closed in the finally block together
    // with the statement release.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before reading, so a missing column throws
      // before any row is mapped.
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfMUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
      final int _cursorIndexOfMDailySilentHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_silent_rate");
      final int _cursorIndexOfMDailyMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_max_rate");
      final int _cursorIndexOfMDailyMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_min_rate");
      final int _cursorIndexOfMDailyAverageHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_average_rate");
      final int _cursorIndexOfMMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month_num");
      final int _cursorIndexOfMDailyItemList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_heart_rate_list");
      final HeartRateData _result;
      // Only the first row is read; if several rows share the same user, device and date, the rest
      // are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpMUserId;
        _tmpMUserId = _cursor.getString(_cursorIndexOfMUserId);
        final String _tmpMDeviceId;
        _tmpMDeviceId = _cursor.getString(_cursorIndexOfMDeviceId);
        final long _tmpMDate;
        _tmpMDate = _cursor.getLong(_cursorIndexOfMDate);
        // The constructor takes only user, device and date; the remaining columns are assigned as
        // fields afterwards.
        _result = new HeartRateData(_tmpMUserId,_tmpMDeviceId,_tmpMDate);
        _result.mId = _cursor.getInt(_cursorIndexOfMId);
        _result.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
        _result.mDailySilentHeartRate = _cursor.getInt(_cursorIndexOfMDailySilentHeartRate);
        _result.mDailyMaxHeartRate = _cursor.getInt(_cursorIndexOfMDailyMaxHeartRate);
        _result.mDailyMinHeartRate = _cursor.getInt(_cursorIndexOfMDailyMinHeartRate);
        _result.mDailyAverageHeartRate = _cursor.getInt(_cursorIndexOfMDailyAverageHeartRate);
        _result.mMonthNum = _cursor.getInt(_cursorIndexOfMMonthNum);
        final String _tmpMDailyItemList;
        _tmpMDailyItemList = _cursor.getString(_cursorIndexOfMDailyItemList);
        // The stored text is passed back through the same converter that wrote it, rebuilding
        // mDailyItemList.
        _result.mDailyItemList = __heartRateDataConverter.toList(_tmpMDailyItemList);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HeartRateData> getUnSyncedData(String userId) {
    // Rows whose uploaded value is anything other than 1, such as 0 or 2, are selected, while a
    // NULL uploaded fails the comparison and is skipped.
    final String _sql = "SELECT * FROM daily_heart_rate WHERE user_id = ? AND uploaded <> 1";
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
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfMUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
      final int _cursorIndexOfMDailySilentHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_silent_rate");
      final int _cursorIndexOfMDailyMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_max_rate");
      final int _cursorIndexOfMDailyMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_min_rate");
      final int _cursorIndexOfMDailyAverageHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_average_rate");
      final int _cursorIndexOfMMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month_num");
      final int _cursorIndexOfMDailyItemList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_heart_rate_list");
      // Presizing from getCount avoids list growth; with no matching rows, the result is an empty
      // list, not null.
      final List<HeartRateData> _result = new ArrayList<HeartRateData>(_cursor.getCount());
      // Each row is mapped the same way as in getDataDay, including parsing the item list through
      // the converter.
      while(_cursor.moveToNext()) {
        final HeartRateData _item;
        final String _tmpMUserId;
        _tmpMUserId = _cursor.getString(_cursorIndexOfMUserId);
        final String _tmpMDeviceId;
        _tmpMDeviceId = _cursor.getString(_cursorIndexOfMDeviceId);
        final long _tmpMDate;
        _tmpMDate = _cursor.getLong(_cursorIndexOfMDate);
        _item = new HeartRateData(_tmpMUserId,_tmpMDeviceId,_tmpMDate);
        _item.mId = _cursor.getInt(_cursorIndexOfMId);
        _item.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
        _item.mDailySilentHeartRate = _cursor.getInt(_cursorIndexOfMDailySilentHeartRate);
        _item.mDailyMaxHeartRate = _cursor.getInt(_cursorIndexOfMDailyMaxHeartRate);
        _item.mDailyMinHeartRate = _cursor.getInt(_cursorIndexOfMDailyMinHeartRate);
        _item.mDailyAverageHeartRate = _cursor.getInt(_cursorIndexOfMDailyAverageHeartRate);
        _item.mMonthNum = _cursor.getInt(_cursorIndexOfMMonthNum);
        final String _tmpMDailyItemList;
        _tmpMDailyItemList = _cursor.getString(_cursorIndexOfMDailyItemList);
        _item.mDailyItemList = __heartRateDataConverter.toList(_tmpMDailyItemList);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HeartRateStatisticsData> getDataMonthAndWeek(String userId, String deviceId,
      long startDay, long endDay) {
    // The left side yields one row per qualifying day, and each LEFT JOIN adds one aggregate row
    // with no join condition, so every day row receives the same totals. If no day qualifies, the
    // left side is empty and the result is an empty list, so no totals come back at all.
    final String _sql = "SELECT * from (SELECT daily_min_rate, daily_max_rate, idx_date FROM daily_heart_rate where user_id = ? AND device_id = ? AND idx_date >= ? AND idx_date<= ? and item_heart_rate_list IS NOT NULL) lr LEFT JOIN (SELECT MAX(daily_max_rate) AS maxRate, MIN(daily_min_rate) AS minRate FROM daily_heart_rate where user_id = ? AND device_id = ? and idx_date >= ? and idx_date<= ? and item_heart_rate_list IS NOT NULL) lr LEFT JOIN (SELECT AVG(daily_average_rate) AS averageRate  FROM daily_heart_rate where user_id = ? AND device_id = ? AND idx_date >= ? and idx_date<= ? AND daily_average_rate > 0 AND daily_average_rate IS NOT NULL) lr LEFT JOIN (SELECT AVG(daily_silent_rate) AS averageSilentRate  FROM daily_heart_rate where user_id = ? AND device_id = ? AND idx_date >= ? and idx_date<= ? AND daily_silent_rate > 0 AND daily_average_rate IS NOT NULL) lr  ORDER BY idx_date ASC";
    // Sixteen parameters are needed because each of the four subqueries takes its own user,
    // device, start and end values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 16);
    // Positions 1 to 4, 5 to 8, 9 to 12 and 13 to 16 each repeat userId, deviceId, startDay and
    // endDay, in the order the subqueries appear in the SQL.
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, startDay);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endDay);
    _argIndex = 5;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 6;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 7;
    _statement.bindLong(_argIndex, startDay);
    _argIndex = 8;
    _statement.bindLong(_argIndex, endDay);
    _argIndex = 9;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 10;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 11;
    _statement.bindLong(_argIndex, startDay);
    _argIndex = 12;
    _statement.bindLong(_argIndex, endDay);
    _argIndex = 13;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 14;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 15;
    _statement.bindLong(_argIndex, startDay);
    _argIndex = 16;
    _statement.bindLong(_argIndex, endDay);
    __db.assertNotSuspendingTransaction();
    // Reading the result runs outside a transaction; the finally block below always returns the
    // cursor and the pooled statement.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDailyMinRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_min_rate");
      final int _cursorIndexOfDailyMaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_max_rate");
      final int _cursorIndexOfEpochDay = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
      // These aggregate columns come from the joined single-row subqueries, so their values are
      // identical on every row.
      final int _cursorIndexOfMaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "maxRate");
      final int _cursorIndexOfMinRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minRate");
      final int _cursorIndexOfAverageRate = CursorUtil.getColumnIndexOrThrow(_cursor, "averageRate");
      final int _cursorIndexOfAverageSilentRate = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSilentRate");
      final List<HeartRateStatisticsData> _result = new ArrayList<HeartRateStatisticsData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HeartRateStatisticsData _item;
        _item = new HeartRateStatisticsData();
        _item.dailyMinRate = _cursor.getInt(_cursorIndexOfDailyMinRate);
        _item.dailyMaxRate = _cursor.getInt(_cursorIndexOfDailyMaxRate);
        _item.epochDay = _cursor.getLong(_cursorIndexOfEpochDay);
        // When an aggregate subquery finds no rows it yields NULL, which Android's cursor reads as
        // 0 here, so a 0 can also mean no data.
        _item.maxRate = _cursor.getInt(_cursorIndexOfMaxRate);
        _item.minRate = _cursor.getInt(_cursorIndexOfMinRate);
        // An AVG over days that passed the positive-value filter can be fractional, e.g. daily
        // averages 70, 71 and 0 average to 70.5, because the 0 is excluded.
        _item.averageRate = _cursor.getFloat(_cursorIndexOfAverageRate);
        _item.averageSilentRate = _cursor.getFloat(_cursorIndexOfAverageSilentRate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HeartRateYearStatisticsData> getYearlyHeartRateData(String userId, String deviceId,
      long startDay, long endDay) {
    // The GROUP BY month_num subquery makes one row per month present in the range. idx_date is
    // not aggregated, so each month's idx_date is one of that month's dates rather than a fixed
    // first or last day. The other joins work as in getDataMonthAndWeek.
    final String _sql = "SELECT * from (SELECT idx_date, month_num, MAX(daily_max_rate) AS monthlyMaxRate, MIN(daily_min_rate) AS monthlyMinRate FROM daily_heart_rate where user_id = ? AND device_id = ? and idx_date >= ? and idx_date<= ? and item_heart_rate_list IS NOT NULL GROUP BY month_num) lr LEFT JOIN (SELECT MAX(daily_max_rate) AS maxRate, MIN(daily_min_rate) AS minRate FROM daily_heart_rate where user_id = ? AND device_id = ? and idx_date >= ? and idx_date<= ? and item_heart_rate_list IS NOT NULL) lr LEFT JOIN (SELECT AVG(daily_average_rate) AS averageRate  FROM daily_heart_rate where user_id = ? AND device_id = ? AND idx_date >= ? and idx_date<= ? AND daily_average_rate > 0 AND daily_average_rate IS NOT NULL) lr LEFT JOIN (SELECT AVG(daily_silent_rate) AS averageSilentRate  FROM daily_heart_rate where user_id = ? AND device_id = ? AND idx_date >= ? and idx_date<= ? AND daily_silent_rate > 0 AND daily_average_rate IS NOT NULL) lr ORDER BY month_num ASC";
    // The same sixteen-parameter layout is used as for the weekly and monthly query, with four
    // groups of user, device, start and end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 16);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, startDay);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endDay);
    _argIndex = 5;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 6;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 7;
    _statement.bindLong(_argIndex, startDay);
    _argIndex = 8;
    _statement.bindLong(_argIndex, endDay);
    _argIndex = 9;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 10;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 11;
    _statement.bindLong(_argIndex, startDay);
    _argIndex = 12;
    _statement.bindLong(_argIndex, endDay);
    _argIndex = 13;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 14;
    if (deviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceId);
    }
    _argIndex = 15;
    _statement.bindLong(_argIndex, startDay);
    _argIndex = 16;
    _statement.bindLong(_argIndex, endDay);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // idx_date is read into epochDay here, while month_num identifies the grouped month.
      final int _cursorIndexOfEpochDay = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
      final int _cursorIndexOfMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month_num");
      final int _cursorIndexOfMonthlyMaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "monthlyMaxRate");
      final int _cursorIndexOfMonthlyMinRate = CursorUtil.getColumnIndexOrThrow(_cursor, "monthlyMinRate");
      final int _cursorIndexOfMaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "maxRate");
      final int _cursorIndexOfMinRate = CursorUtil.getColumnIndexOrThrow(_cursor, "minRate");
      final int _cursorIndexOfAverageRate = CursorUtil.getColumnIndexOrThrow(_cursor, "averageRate");
      final int _cursorIndexOfAverageSilentRate = CursorUtil.getColumnIndexOrThrow(_cursor, "averageSilentRate");
      final List<HeartRateYearStatisticsData> _result = new ArrayList<HeartRateYearStatisticsData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HeartRateYearStatisticsData _item;
        _item = new HeartRateYearStatisticsData();
        _item.epochDay = _cursor.getLong(_cursorIndexOfEpochDay);
        _item.mMonthNum = _cursor.getInt(_cursorIndexOfMonthNum);
        // These per-month extremes come from the grouped subquery, whereas maxRate and minRate
        // below span the whole range.
        _item.monthlyMaxRate = _cursor.getInt(_cursorIndexOfMonthlyMaxRate);
        _item.monthlyMinRate = _cursor.getInt(_cursorIndexOfMonthlyMinRate);
        _item.maxRate = _cursor.getInt(_cursorIndexOfMaxRate);
        _item.minRate = _cursor.getInt(_cursorIndexOfMinRate);
        // As in the weekly and monthly mapping, a NULL average, meaning no qualifying days, reads
        // as 0.
        _item.averageRate = _cursor.getFloat(_cursorIndexOfAverageRate);
        _item.averageSilentRate = _cursor.getFloat(_cursorIndexOfAverageSilentRate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released back to Room's pool, on both normal
      // return and exceptions.
      _cursor.close();
      _statement.release();
    }
  }
}
