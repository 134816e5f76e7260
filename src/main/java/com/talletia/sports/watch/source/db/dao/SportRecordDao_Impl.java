/*
 * Stores and reads a watch's sport data in three SQLite tables through Room: per-session sport
 * records (`sport_record`), GPS track points (`gps_info`) and a start/end coordinate pair
 * (`football_field_gps`). Writes go through one reusable insertion adapter per table, and each
 * save method runs its adapter inside its own transaction, so a batch is committed whole or not at
 * all. Reads bind the user id (and a date key where given) to a pooled query, map every cursor row
 * onto a new entity, then close the cursor and return the query to the pool. The unsynced queries
 * return rows whose `uploaded` flag is not 1.
 */
package com.talletia.sports.watch.source.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.db.entity.sports.FootballFieldGpsData;
import com.talletia.sports.watch.source.db.entity.sports.GpsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements `SportRecordDao` against one `RoomDatabase`; every method uses the same database
 * handle, and the write methods use the three adapters built in the constructor.
 */
@SuppressWarnings("unchecked")
public final class SportRecordDao_Impl implements SportRecordDao {
  /**
   * Database used for every transaction and query here; the adapters below are bound to it too.
   */
  private final RoomDatabase __db;

  /**
   * Writes `SportRecord` rows to `sport_record`; used only by `saveSportRecordDay`.
   */
  private final EntityInsertionAdapter<SportRecord> __insertionAdapterOfSportRecord;

  /**
   * Writes `GpsData` rows to `gps_info`; used only by `saveGpsData`.
   */
  private final EntityInsertionAdapter<GpsData> __insertionAdapterOfGpsData;

  /**
   * Writes `FootballFieldGpsData` rows to `football_field_gps`; used only by
   * `saveFootballFieldGps`.
   */
  private final EntityInsertionAdapter<FootballFieldGpsData> __insertionAdapterOfFootballFieldGpsData;

  /**
   * Builds the three adapters once, so each save call reuses the same SQL text and bind logic
   * instead of rebuilding it.
   */
  public SportRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSportRecord = new EntityInsertionAdapter<SportRecord>(__db) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL, so a new entity with `mId` 0 is inserted
        // without a key of its own; a nonzero id is kept, and `OR REPLACE` then deletes any row
        // that conflicts on a unique or primary key before inserting this one.
        return "INSERT OR REPLACE INTO `sport_record` (`pk_id`,`user_id`,`device_id`,`uploaded`,`time`,`avg_speed`,`type`,`step`,`distance`,`duration`,`cal`,`avg_hr`,`min_hr`,`max_hr`,`warm_up_mnt`,`fat_burn_mnt`,`aero_mnt`,`anaero_mnt`,`extreme_mnt`,`avg_step_frequency`,`avg_stride_length`,`max_speed`,`min_speed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportRecord value) {
        // Bind positions follow the column list in `createQuery` one for one: position 1 is
        // `pk_id`, 2 is `user_id`, and so on up to 23 for `min_speed`; reordering either side
        // silently puts values in the wrong columns.
        stmt.bindLong(1, value.mId);
        // `bindString` does not accept null, so a missing user or device id is written as SQL NULL
        // instead.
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
        // The flag is stored as a number; the unsynced queries later select rows where it is
        // anything other than 1.
        stmt.bindLong(4, value.uploaded);
        // `mEpochSecond` goes into the `time` column, the column `getSportRecordData` sorts by.
        stmt.bindLong(5, value.mEpochSecond);
        stmt.bindLong(6, value.mAvgSpeed);
        stmt.bindLong(7, value.mType);
        stmt.bindLong(8, value.mStep);
        stmt.bindLong(9, value.mDistance);
        stmt.bindLong(10, value.mDuration);
        stmt.bindLong(11, value.mCalories);
        stmt.bindLong(12, value.mAvgHeartRate);
        stmt.bindLong(13, value.mMinHeartRate);
        stmt.bindLong(14, value.mMaxHeartRate);
        stmt.bindLong(15, value.mWarmUpMnt);
        stmt.bindLong(16, value.mFatBurningMnt);
        stmt.bindLong(17, value.mAerobicMnt);
        stmt.bindLong(18, value.mAnaerobicMnt);
        stmt.bindLong(19, value.mExtremeMnt);
        stmt.bindLong(20, value.mAvgStepFrequency);
        stmt.bindLong(21, value.mAvgStrideLength);
        stmt.bindLong(22, value.mMaxSpeed);
        stmt.bindLong(23, value.mMinSpeed);
      }
    };
    this.__insertionAdapterOfGpsData = new EntityInsertionAdapter<GpsData>(__db) {
      @Override
      public String createQuery() {
        // Same id handling as `sport_record`: an id of 0 becomes NULL, and a conflicting row is
        // replaced. Eight placeholders match the eight columns listed.
        return "INSERT OR REPLACE INTO `gps_info` (`pk_id`,`user_id`,`device_id`,`uploaded`,`longitude`,`latitude`,`idx_date`,`idx_index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GpsData value) {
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
        // Coordinates are bound as doubles, so they keep their fractional part; the integer
        // columns of the other tables use `bindLong`.
        stmt.bindDouble(5, value.mLongitude);
        stmt.bindDouble(6, value.mLatitude);
        // `mEpochSecond` goes into `idx_date`, the key `getGpsData` filters on; `mSportIndex` goes
        // into `idx_index`, which sets the order of the returned points.
        stmt.bindLong(7, value.mEpochSecond);
        stmt.bindLong(8, value.mSportIndex);
      }
    };
    this.__insertionAdapterOfFootballFieldGpsData = new EntityInsertionAdapter<FootballFieldGpsData>(__db) {
      @Override
      public String createQuery() {
        // One row holds a start coordinate (`longitude`, `latitude`) and an end coordinate
        // (`longitude_end`, `latitude_end`) for one `idx_date`; unlike `gps_info`, it has no point
        // index.
        return "INSERT OR REPLACE INTO `football_field_gps` (`pk_id`,`user_id`,`device_id`,`uploaded`,`longitude`,`latitude`,`longitude_end`,`latitude_end`,`idx_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FootballFieldGpsData value) {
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
        stmt.bindDouble(5, value.mLongitude);
        stmt.bindDouble(6, value.mLatitude);
        // Positions 7 and 8 take the end coordinate, in the same longitude-then-latitude order as
        // positions 5 and 6.
        stmt.bindDouble(7, value.mLongitudeEnd);
        stmt.bindDouble(8, value.mLatitudeEnd);
        // The date key is last here, at position 9, matching `idx_date` at the end of the column
        // list.
        stmt.bindLong(9, value.mEpochSecond);
      }
    };
  }

  @Override
  public void saveSportRecordDay(final List<SportRecord> data) {
    // Room check that fails fast when this blocking call is made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // Wrapping the whole list in one transaction means every row is written or, if any insert
    // throws, none are; it also avoids a separate commit per row.
    __db.beginTransaction();
    try {
      // Binds and executes the shared insert statement once per element; an empty list inserts
      // nothing and commits an empty transaction.
      __insertionAdapterOfSportRecord.insert(data);
      // Marks the work for commit; if an exception skips this line, `endTransaction` rolls
      // everything back.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, so the transaction is closed even when an insert throws; the exception still
      // reaches the caller.
      __db.endTransaction();
    }
  }

  @Override
  public void saveGpsData(final List<GpsData> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing batch as `saveSportRecordDay`, for GPS points.
      __insertionAdapterOfGpsData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveFootballFieldGps(final FootballFieldGpsData date) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the single entity passed as `date`, inside its own transaction like the list
      // methods.
      __insertionAdapterOfFootballFieldGpsData.insert(date);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SportRecord> getSportRecordData(final String userId) {
    // Newest sessions come first. A null `userId` binds NULL, and `user_id = NULL` is never true
    // in SQL, so the result is then an empty list rather than the rows with no user.
    final String _sql = "select * from sport_record where user_id = ? ORDER BY time DESC";
    // Borrows a pooled query object sized for one argument; it must be handed back with
    // `release()` when done, as the `finally` block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the database; `false` asks for no copy of the cursor and `null`
    // means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop, by name; a missing column throws here
      // instead of reading the wrong field later.
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfMUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfMEpochSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfMAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_speed");
      final int _cursorIndexOfMType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
      final int _cursorIndexOfMDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfMDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "cal");
      final int _cursorIndexOfMAvgHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_hr");
      final int _cursorIndexOfMMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "min_hr");
      final int _cursorIndexOfMMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_hr");
      final int _cursorIndexOfMWarmUpMnt = CursorUtil.getColumnIndexOrThrow(_cursor, "warm_up_mnt");
      final int _cursorIndexOfMFatBurningMnt = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_burn_mnt");
      final int _cursorIndexOfMAerobicMnt = CursorUtil.getColumnIndexOrThrow(_cursor, "aero_mnt");
      final int _cursorIndexOfMAnaerobicMnt = CursorUtil.getColumnIndexOrThrow(_cursor, "anaero_mnt");
      final int _cursorIndexOfMExtremeMnt = CursorUtil.getColumnIndexOrThrow(_cursor, "extreme_mnt");
      final int _cursorIndexOfMAvgStepFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_step_frequency");
      final int _cursorIndexOfMAvgStrideLength = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_stride_length");
      final int _cursorIndexOfMMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
      final int _cursorIndexOfMMinSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "min_speed");
      // Presized to the row count, so the list does not grow while rows are added.
      final List<SportRecord> _result = new ArrayList<SportRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpMUserId;
        _tmpMUserId = _cursor.getString(_cursorIndexOfMUserId);
        final String _tmpMDeviceId;
        _tmpMDeviceId = _cursor.getString(_cursorIndexOfMDeviceId);
        // Only user and device id go through the constructor; every other field, including the
        // key, is set directly afterwards.
        final SportRecord _item = new SportRecord(_tmpMUserId,_tmpMDeviceId);
        _item.mId = _cursor.getInt(_cursorIndexOfMId);
        _item.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
        // `time` is read as a long, while the remaining numeric columns are read with `getInt`.
        _item.mEpochSecond = _cursor.getLong(_cursorIndexOfMEpochSecond);
        _item.mAvgSpeed = _cursor.getInt(_cursorIndexOfMAvgSpeed);
        _item.mType = _cursor.getInt(_cursorIndexOfMType);
        _item.mStep = _cursor.getInt(_cursorIndexOfMStep);
        _item.mDistance = _cursor.getInt(_cursorIndexOfMDistance);
        _item.mDuration = _cursor.getInt(_cursorIndexOfMDuration);
        _item.mCalories = _cursor.getInt(_cursorIndexOfMCalories);
        _item.mAvgHeartRate = _cursor.getInt(_cursorIndexOfMAvgHeartRate);
        _item.mMinHeartRate = _cursor.getInt(_cursorIndexOfMMinHeartRate);
        _item.mMaxHeartRate = _cursor.getInt(_cursorIndexOfMMaxHeartRate);
        _item.mWarmUpMnt = _cursor.getInt(_cursorIndexOfMWarmUpMnt);
        _item.mFatBurningMnt = _cursor.getInt(_cursorIndexOfMFatBurningMnt);
        _item.mAerobicMnt = _cursor.getInt(_cursorIndexOfMAerobicMnt);
        _item.mAnaerobicMnt = _cursor.getInt(_cursorIndexOfMAnaerobicMnt);
        _item.mExtremeMnt = _cursor.getInt(_cursorIndexOfMExtremeMnt);
        _item.mAvgStepFrequency = _cursor.getInt(_cursorIndexOfMAvgStepFrequency);
        _item.mAvgStrideLength = _cursor.getInt(_cursorIndexOfMAvgStrideLength);
        _item.mMaxSpeed = _cursor.getInt(_cursorIndexOfMMaxSpeed);
        _item.mMinSpeed = _cursor.getInt(_cursorIndexOfMMinSpeed);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on failure: the cursor is closed and the query returns to the pool, so
      // neither may be used after this.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GpsData> getGpsData(final String userId, final long date) {
    // Returns one user's points for one `idx_date` key, ordered by `idx_index` from low to high,
    // for example indexes 0, 1, 2 in that order whatever order they were inserted. As above, a
    // null `userId` matches no rows.
    final String _sql = "select * from gps_info where user_id = ? AND idx_date = ? ORDER BY idx_index ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The date key is the second placeholder, bound as a long.
    _argIndex = 2;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfMUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfMLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      // The `idx_date` column fills `mEpochSecond`, mirroring how the adapter wrote it.
      final int _cursorIndexOfMEpochSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
      final int _cursorIndexOfMSportIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_index");
      final List<GpsData> _result = new ArrayList<GpsData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpMUserId;
        _tmpMUserId = _cursor.getString(_cursorIndexOfMUserId);
        final String _tmpMDeviceId;
        _tmpMDeviceId = _cursor.getString(_cursorIndexOfMDeviceId);
        final long _tmpMEpochSecond;
        _tmpMEpochSecond = _cursor.getLong(_cursorIndexOfMEpochSecond);
        final int _tmpMSportIndex;
        _tmpMSportIndex = _cursor.getInt(_cursorIndexOfMSportIndex);
        // Date key and point index go through the constructor; the key, upload flag and
        // coordinates are assigned afterwards.
        final GpsData _item = new GpsData(_tmpMUserId,_tmpMDeviceId,_tmpMEpochSecond,_tmpMSportIndex);
        _item.mId = _cursor.getInt(_cursorIndexOfMId);
        _item.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
        _item.mLongitude = _cursor.getDouble(_cursorIndexOfMLongitude);
        _item.mLatitude = _cursor.getDouble(_cursorIndexOfMLatitude);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SportRecord> getUnSyncedData(final String userId) {
    // `uploaded <> 1` selects rows flagged 0 or any other value except 1; a NULL flag would also
    // be left out, since the comparison is then unknown. No `ORDER BY`, so row order is whatever
    // SQLite returns.
    final String _sql = "SELECT * FROM sport_record WHERE user_id = ? AND uploaded <> 1";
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
      final int _cursorIndexOfMEpochSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfMAvgSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_speed");
      final int _cursorIndexOfMType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
      final int _cursorIndexOfMDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfMDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMCalories = CursorUtil.getColumnIndexOrThrow(_cursor, "cal");
      final int _cursorIndexOfMAvgHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_hr");
      final int _cursorIndexOfMMinHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "min_hr");
      final int _cursorIndexOfMMaxHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "max_hr");
      final int _cursorIndexOfMWarmUpMnt = CursorUtil.getColumnIndexOrThrow(_cursor, "warm_up_mnt");
      final int _cursorIndexOfMFatBurningMnt = CursorUtil.getColumnIndexOrThrow(_cursor, "fat_burn_mnt");
      final int _cursorIndexOfMAerobicMnt = CursorUtil.getColumnIndexOrThrow(_cursor, "aero_mnt");
      final int _cursorIndexOfMAnaerobicMnt = CursorUtil.getColumnIndexOrThrow(_cursor, "anaero_mnt");
      final int _cursorIndexOfMExtremeMnt = CursorUtil.getColumnIndexOrThrow(_cursor, "extreme_mnt");
      final int _cursorIndexOfMAvgStepFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_step_frequency");
      final int _cursorIndexOfMAvgStrideLength = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_stride_length");
      final int _cursorIndexOfMMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "max_speed");
      final int _cursorIndexOfMMinSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "min_speed");
      // Same row mapping as `getSportRecordData`; only the filter and the ordering differ.
      final List<SportRecord> _result = new ArrayList<SportRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpMUserId;
        _tmpMUserId = _cursor.getString(_cursorIndexOfMUserId);
        final String _tmpMDeviceId;
        _tmpMDeviceId = _cursor.getString(_cursorIndexOfMDeviceId);
        final SportRecord _item = new SportRecord(_tmpMUserId,_tmpMDeviceId);
        _item.mId = _cursor.getInt(_cursorIndexOfMId);
        _item.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
        _item.mEpochSecond = _cursor.getLong(_cursorIndexOfMEpochSecond);
        _item.mAvgSpeed = _cursor.getInt(_cursorIndexOfMAvgSpeed);
        _item.mType = _cursor.getInt(_cursorIndexOfMType);
        _item.mStep = _cursor.getInt(_cursorIndexOfMStep);
        _item.mDistance = _cursor.getInt(_cursorIndexOfMDistance);
        _item.mDuration = _cursor.getInt(_cursorIndexOfMDuration);
        _item.mCalories = _cursor.getInt(_cursorIndexOfMCalories);
        _item.mAvgHeartRate = _cursor.getInt(_cursorIndexOfMAvgHeartRate);
        _item.mMinHeartRate = _cursor.getInt(_cursorIndexOfMMinHeartRate);
        _item.mMaxHeartRate = _cursor.getInt(_cursorIndexOfMMaxHeartRate);
        _item.mWarmUpMnt = _cursor.getInt(_cursorIndexOfMWarmUpMnt);
        _item.mFatBurningMnt = _cursor.getInt(_cursorIndexOfMFatBurningMnt);
        _item.mAerobicMnt = _cursor.getInt(_cursorIndexOfMAerobicMnt);
        _item.mAnaerobicMnt = _cursor.getInt(_cursorIndexOfMAnaerobicMnt);
        _item.mExtremeMnt = _cursor.getInt(_cursorIndexOfMExtremeMnt);
        _item.mAvgStepFrequency = _cursor.getInt(_cursorIndexOfMAvgStepFrequency);
        _item.mAvgStrideLength = _cursor.getInt(_cursorIndexOfMAvgStrideLength);
        _item.mMaxSpeed = _cursor.getInt(_cursorIndexOfMMaxSpeed);
        _item.mMinSpeed = _cursor.getInt(_cursorIndexOfMMinSpeed);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GpsData> getUnSyncedGps(final String userId) {
    // GPS points of one user whose `uploaded` is not 1, across all dates, in no guaranteed order.
    final String _sql = "SELECT * FROM gps_info WHERE user_id = ? AND uploaded <> 1";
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
      final int _cursorIndexOfMLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfMEpochSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
      final int _cursorIndexOfMSportIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_index");
      final List<GpsData> _result = new ArrayList<GpsData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpMUserId;
        _tmpMUserId = _cursor.getString(_cursorIndexOfMUserId);
        final String _tmpMDeviceId;
        _tmpMDeviceId = _cursor.getString(_cursorIndexOfMDeviceId);
        final long _tmpMEpochSecond;
        _tmpMEpochSecond = _cursor.getLong(_cursorIndexOfMEpochSecond);
        final int _tmpMSportIndex;
        _tmpMSportIndex = _cursor.getInt(_cursorIndexOfMSportIndex);
        final GpsData _item = new GpsData(_tmpMUserId,_tmpMDeviceId,_tmpMEpochSecond,_tmpMSportIndex);
        _item.mId = _cursor.getInt(_cursorIndexOfMId);
        _item.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
        _item.mLongitude = _cursor.getDouble(_cursorIndexOfMLongitude);
        _item.mLatitude = _cursor.getDouble(_cursorIndexOfMLatitude);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FootballFieldGpsData getFootballFieldGps(final String userId, final long date) {
    // Filters by user and date key but does not limit the count; only the first matching row is
    // used below.
    final String _sql = "select * from football_field_gps where user_id = ? AND idx_date = ?";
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
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfMUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfMLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfMLongitudeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude_end");
      final int _cursorIndexOfMLatitudeEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude_end");
      final int _cursorIndexOfMEpochSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
      final FootballFieldGpsData _result;
      // `moveToFirst` reads a single row; if several rows share this user and date, the rest are
      // ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpMUserId;
        _tmpMUserId = _cursor.getString(_cursorIndexOfMUserId);
        final String _tmpMDeviceId;
        _tmpMDeviceId = _cursor.getString(_cursorIndexOfMDeviceId);
        final double _tmpMLongitude;
        _tmpMLongitude = _cursor.getDouble(_cursorIndexOfMLongitude);
        final double _tmpMLatitude;
        _tmpMLatitude = _cursor.getDouble(_cursorIndexOfMLatitude);
        final double _tmpMLongitudeEnd;
        _tmpMLongitudeEnd = _cursor.getDouble(_cursorIndexOfMLongitudeEnd);
        final double _tmpMLatitudeEnd;
        _tmpMLatitudeEnd = _cursor.getDouble(_cursorIndexOfMLatitudeEnd);
        final long _tmpMEpochSecond;
        _tmpMEpochSecond = _cursor.getLong(_cursorIndexOfMEpochSecond);
        // The arguments go latitude before longitude for both the start and end points, the
        // reverse of the column order, so any change here must follow the constructor's parameter
        // order.
        _result = new FootballFieldGpsData(_tmpMUserId,_tmpMDeviceId,_tmpMEpochSecond,_tmpMLatitude,_tmpMLongitude,_tmpMLatitudeEnd,_tmpMLongitudeEnd);
        _result.mId = _cursor.getInt(_cursorIndexOfMId);
        _result.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
      } else {
        // No matching row gives null, not an empty object, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query on every path, including the null result.
      _cursor.close();
      _statement.release();
    }
  }
}
