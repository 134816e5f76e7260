/*
 * Stores and reads lists of pace values keyed by user and time in speed_data. insert binds a
 * SpeedDbData inside a transaction, turning its list of longs into text with
 * HealthDataConverter.LongListConverter. getSportSpeed matches the user and the exact time, reads
 * the first row and converts the text back into a list. The same converter instance serves both
 * directions, so the stored format is whatever that converter writes and parses.
 */
package com.talletia.sports.watch.source.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talletia.sports.watch.source.db.converter.HealthDataConverter;
import com.talletia.sports.watch.source.db.entity.daily.SpeedDbData;

public final class SpeedDao_Impl implements SpeedDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SpeedDbData> __insertionAdapterOfSpeedDbData;

  /**
   * One converter instance is shared by the bind and read paths.
   */
  private final HealthDataConverter.LongListConverter __longListConverter = new HealthDataConverter.LongListConverter();

  public SpeedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSpeedDbData = new EntityInsertionAdapter<SpeedDbData>(__db) {
      @Override
      public String createQuery() {
        // The nullif(?, 0) rule applies here too: mId 0 inserts a new row, and a non-zero mId
        // replaces that pk_id.
        return "INSERT OR REPLACE INTO `speed_data` (`pk_id`,`user_id`,`device_id`,`uploaded`,`time`,`pace_list`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpeedDbData value) {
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
        // mEpochSecond goes into column time, which getSportSpeed matches by equality.
        stmt.bindLong(5, value.mEpochSecond);
        final String _tmp;
        // The converter's text may be null, which is then stored as SQL NULL.
        _tmp = __longListConverter.toDetail(value.mPaceList);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
      }
    };
  }

  @Override
  public void insert(final SpeedDbData speedDbData) {
    __db.assertNotSuspendingTransaction();
    // The insert is committed only if it returns normally; otherwise endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpeedDbData.insert(speedDbData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SpeedDbData getSportSpeed(final String userId, final long localTime) {
    // Matching is exact: a stored time of 1000 does not match a localTime of 1001. device_id plays
    // no part in the lookup.
    final String _sql = "select * from speed_data where user_id = ? AND time = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Arguments are positional: userId at 1 and localTime at 2.
    _argIndex = 2;
    _statement.bindLong(_argIndex, localTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfEpochSecond = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfPaceList = CursorUtil.getColumnIndexOrThrow(_cursor, "pace_list");
      final SpeedDbData _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        final long _tmpEpochSecond;
        _tmpEpochSecond = _cursor.getLong(_cursorIndexOfEpochSecond);
        // User, device and time go through the constructor; id, upload flag and pace list are
        // assigned afterwards.
        _result = new SpeedDbData(_tmpUserId,_tmpDeviceId,_tmpEpochSecond);
        _result.mId = _cursor.getInt(_cursorIndexOfId);
        _result.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
        final java.util.List<Long> _tmpMPaceList;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfPaceList);
        // The column text, NULL included, is handed to toList, and its result becomes mPaceList.
        _tmpMPaceList = __longListConverter.toList(_tmp);
        _result.mPaceList = _tmpMPaceList;
      } else {
        // With no matching row the method returns null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
