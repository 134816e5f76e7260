/*
 * Implements the step DAO on a shared RoomDatabase for the daily_step_info table. Writes go
 * through two statement adapters, each built once in the constructor, and each write runs inside
 * its own transaction. Reads bind their arguments into a pooled RoomSQLiteQuery, run it, copy
 * cursor columns by name onto StepData or StepStatisticsData, and always close the cursor and
 * release the statement in a finally block. One converter instance turns each day's item list into
 * the item_step_data_list string column and back, for both the write adapters and every StepData
 * reader.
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
import com.talletia.sports.watch.source.db.entity.daily.StepData;
import com.talletia.sports.watch.source.db.result.StepStatisticsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no per-call state beyond the database, the two adapters and the converter, so each method
 * builds its own statement and cursor and can be called independently.
 */
@SuppressWarnings("unchecked")
public final class StepDao_Impl implements StepDao {
    /**
     * Database every method runs against; each method first asserts it is not inside a suspending
     * transaction before using it.
     */
    private final RoomDatabase __db;

    /**
     * Adapter behind saveStepDataDay; its SQL and binding are fixed once in the constructor.
     */
    private final EntityInsertionAdapter<StepData> __insertionAdapterOfStepData;

    /**
     * Adapter behind updateStepDataDay; it matches rows by pk_id only.
     */
    private final EntityDeletionOrUpdateAdapter<StepData> __updateAdapterOfStepData;

    /**
     * Shared by both adapters and all StepData readers, so the string written by toDetail must be
     * one that toList can read back.
     */
    private final HealthDataConverter.StepDataConverter __stepDataConverter = new HealthDataConverter.StepDataConverter();

    /**
     * Both adapters capture the given database, so they must be built here before any save or
     * update call can use them.
     */
    public StepDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStepData = new EntityInsertionAdapter<StepData>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an mId of 0 into SQL NULL instead of storing 0 as the key; an
                // mId of 7 is passed through as 7. OR REPLACE means that a row clashing with the
                // new one on a unique constraint is removed before the insert.
                return "INSERT OR REPLACE INTO `daily_step_info` (`pk_id`,`user_id`,`device_id`,`uploaded`,`idx_date`,`daily_step`,`daily_duration`,`daily_calorie`,`daily_distance`,`month`,`item_step_data_list`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StepData value) {
                // Binding positions 1 to 11 must follow the column order in the INSERT list
                // exactly; moving a column in one place without the other shifts every value after
                // it.
                stmt.bindLong(1, value.mId);
                // Nullable strings need an explicit bindNull, because bindString does not take a
                // null value.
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
                // Int fields are widened to long for binding; the value is unchanged.
                stmt.bindLong(4, value.uploaded);
                stmt.bindLong(5, value.mDate);
                stmt.bindLong(6, value.mDailyStep);
                stmt.bindLong(7, value.mDailyDuration);
                stmt.bindLong(8, value.mDailyCalorie);
                stmt.bindLong(9, value.mDailyDistance);
                stmt.bindLong(10, value.mMonthNum);
                // The item list is stored as one string; when the converter returns null the
                // column holds SQL NULL.
                final String _tmp = __stepDataConverter.toDetail(value.mDailyItemList);
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }
            }
        };
        this.__updateAdapterOfStepData = new EntityDeletionOrUpdateAdapter<StepData>(__db) {
            @Override
            public String createQuery() {
                // Twelve parameters: eleven SET values and the pk_id in WHERE. If no row has that
                // pk_id nothing is changed. OR REPLACE lets the update remove another row that
                // would clash on a unique constraint.
                return "UPDATE OR REPLACE `daily_step_info` SET `pk_id` = ?,`user_id` = ?,`device_id` = ?,`uploaded` = ?,`idx_date` = ?,`daily_step` = ?,`daily_duration` = ?,`daily_calorie` = ?,`daily_distance` = ?,`month` = ?,`item_step_data_list` = ? WHERE `pk_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StepData value) {
                // pk_id is set to the same value it is matched on at position 12, so the key
                // itself never changes.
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
                stmt.bindLong(6, value.mDailyStep);
                stmt.bindLong(7, value.mDailyDuration);
                stmt.bindLong(8, value.mDailyCalorie);
                stmt.bindLong(9, value.mDailyDistance);
                stmt.bindLong(10, value.mMonthNum);
                final String _tmp = __stepDataConverter.toDetail(value.mDailyItemList);
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }
                // Twelfth parameter is the WHERE key; it must stay the last bind to match the SQL.
                stmt.bindLong(12, value.mId);
            }
        };
    }

    @Override
    public void saveStepDataDay(StepData stepData) {
        // Blocking call; the assertion fails if the caller is inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert returns normally; endTransaction
        // in finally then commits, or rolls back if the insert threw.
        __db.beginTransaction();
        try {
            __insertionAdapterOfStepData.insert(stepData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateStepDataDay(StepData stepData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the UPDATE for this one object; the number of changed rows it reports is
            // not used.
            __updateAdapterOfStepData.handle(stepData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public StepData getStepDataDay(String userId, long date) {
        // Only the user id and date select the row; device_id plays no part.
        final String _sql = "select * from daily_step_info where user_id = ? AND idx_date = ?";
        // Statement taken from a pool with room for two arguments; it is handed back by release in
        // the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null userId is bound as NULL, and user_id = NULL is never true in SQL, so a null id
        // always yields a null result.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, date);
        __db.assertNotSuspendingTransaction();
        // Runs the query with no cancellation signal; the cursor must be closed by this method.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so a renamed column in the table makes this throw at once
            // instead of reading the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            final int _cursorIndexOfDailyStep = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_step");
            final int _cursorIndexOfDailyDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_duration");
            final int _cursorIndexOfDailyCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_calorie");
            final int _cursorIndexOfDailyDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_distance");
            final int _cursorIndexOfMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDailyItemList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_step_data_list");
            final StepData _result;
            // Only the first row is read; if several rows share the user and date, which one is
            // returned is up to SQLite. No row gives null.
            if(_cursor.moveToFirst()) {
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpDeviceId;
                _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                // User, device and date go through the constructor; every other field is set
                // afterwards from its own column.
                _result = new StepData(_tmpUserId,_tmpDeviceId,_tmpDate);
                // The key is read as an int into mId.
                _result.mId = _cursor.getInt(_cursorIndexOfId);
                _result.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
                _result.mDailyStep = _cursor.getInt(_cursorIndexOfDailyStep);
                _result.mDailyDuration = _cursor.getInt(_cursorIndexOfDailyDuration);
                _result.mDailyCalorie = _cursor.getInt(_cursorIndexOfDailyCalorie);
                _result.mDailyDistance = _cursor.getInt(_cursorIndexOfDailyDistance);
                _result.mMonthNum = _cursor.getInt(_cursorIndexOfMonthNum);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfDailyItemList);
                // Rebuilds the per-day item list from the stored string, which may be NULL in the
                // column.
                _result.mDailyItemList = __stepDataConverter.toList(_tmp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Close and release run even if mapping throws, so no cursor stays open and the pooled
            // statement is handed back.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<StepData> getAllStepData() {
        // Reads rows of every user with no ORDER BY, so the order of the list is whatever SQLite
        // returns.
        final String _sql = "select * from daily_step_info";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            final int _cursorIndexOfDailyStep = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_step");
            final int _cursorIndexOfDailyDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_duration");
            final int _cursorIndexOfDailyCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_calorie");
            final int _cursorIndexOfDailyDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_distance");
            final int _cursorIndexOfMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDailyItemList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_step_data_list");
            // List sized from the row count; an empty table gives an empty list, never null.
            final List<StepData> _result = new ArrayList<StepData>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row once and stops
            // after the last.
            while(_cursor.moveToNext()) {
                final StepData _item;
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpDeviceId;
                _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                _item = new StepData(_tmpUserId,_tmpDeviceId,_tmpDate);
                _item.mId = _cursor.getInt(_cursorIndexOfId);
                _item.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
                _item.mDailyStep = _cursor.getInt(_cursorIndexOfDailyStep);
                _item.mDailyDuration = _cursor.getInt(_cursorIndexOfDailyDuration);
                _item.mDailyCalorie = _cursor.getInt(_cursorIndexOfDailyCalorie);
                _item.mDailyDistance = _cursor.getInt(_cursorIndexOfDailyDistance);
                _item.mMonthNum = _cursor.getInt(_cursorIndexOfMonthNum);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfDailyItemList);
                _item.mDailyItemList = __stepDataConverter.toList(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<StepData> getUnSyncedData(String userId) {
        // uploaded <> 1 matches any value other than 1, such as 0 or 2; the adapters always bind
        // uploaded as a number, so rows they write never hold NULL there.
        final String _sql = "SELECT *  FROM daily_step_info WHERE user_id = ? AND uploaded <> 1";
        // One argument: the user id, which with = matches nothing when it is null.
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
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            final int _cursorIndexOfDailyStep = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_step");
            final int _cursorIndexOfDailyDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_duration");
            final int _cursorIndexOfDailyCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_calorie");
            final int _cursorIndexOfDailyDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_distance");
            final int _cursorIndexOfMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDailyItemList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_step_data_list");
            final List<StepData> _result = new ArrayList<StepData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final StepData _item;
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpDeviceId;
                _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                _item = new StepData(_tmpUserId,_tmpDeviceId,_tmpDate);
                _item.mId = _cursor.getInt(_cursorIndexOfId);
                _item.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
                _item.mDailyStep = _cursor.getInt(_cursorIndexOfDailyStep);
                _item.mDailyDuration = _cursor.getInt(_cursorIndexOfDailyDuration);
                _item.mDailyCalorie = _cursor.getInt(_cursorIndexOfDailyCalorie);
                _item.mDailyDistance = _cursor.getInt(_cursorIndexOfDailyDistance);
                _item.mMonthNum = _cursor.getInt(_cursorIndexOfMonthNum);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfDailyItemList);
                _item.mDailyItemList = __stepDataConverter.toList(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getMinDay(String userId) {
        // MIN over the user's rows returns a single value, the smallest idx_date, not a whole row.
        final String _sql = "select MIN(idx_date) from daily_step_info where user_id = ?";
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
            final long _result;
            // Reads column 0 of the single result row.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                // Fallback of 0 for a cursor with no row at all.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<StepStatisticsData> loadWeekOrMonthStepData(String userId, long startDay, long endDay) {
        // lr holds one row per day in the inclusive range with daily_step > 0; it is joined with
        // no ON clause to a single-row subquery of averages, so every day row carries the same
        // three averages. Example: days with 4000, 0 and 6000 steps give two rows, 4000 and 6000,
        // each with stepsAvg 5000, since the zero day is left out of both the rows and the
        // average. There is no ORDER BY, so row order is up to SQLite.
        final String _sql = "select *         from (SELECT daily_step, idx_date FROM daily_step_info where user_id = ? and idx_date >=? and idx_date <=? and daily_step > 0) lr         left JOIN (SELECT  AVG(daily_step) AS stepsAvg, AVG(daily_calorie) AS calAvg, AVG(daily_distance) AS disAvg        FROM daily_step_info where user_id = ? and idx_date >=? and idx_date <=? and daily_step > 0) ";
        // Six arguments, because the user id, start and end appear once in each subquery; both
        // sets must match or the averages would cover other days than the listed ones.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Positions 2 and 3 are the day-row range; positions 5 and 6 repeat it for the averages.
        _argIndex = 2;
        _statement.bindLong(_argIndex, startDay);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endDay);
        _argIndex = 4;
        // Null userId is bound as NULL in the averages subquery too, so it matches no rows and the
        // list comes back empty.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 5;
        _statement.bindLong(_argIndex, startDay);
        _argIndex = 6;
        _statement.bindLong(_argIndex, endDay);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Names come from the joined result: daily_step and idx_date from lr, and the three
            // aliases from the averages subquery.
            final int _cursorIndexOfDailyStep = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_step");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            final int _cursorIndexOfStepsAvg = CursorUtil.getColumnIndexOrThrow(_cursor, "stepsAvg");
            final int _cursorIndexOfCalAvg = CursorUtil.getColumnIndexOrThrow(_cursor, "calAvg");
            final int _cursorIndexOfDisAvg = CursorUtil.getColumnIndexOrThrow(_cursor, "disAvg");
            // An empty range, or one where every day has zero steps, gives an empty list rather
            // than a single row of averages.
            final List<StepStatisticsData> _result = new ArrayList<StepStatisticsData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final StepStatisticsData _item;
                _item = new StepStatisticsData();
                _item.mDailyStep = _cursor.getInt(_cursorIndexOfDailyStep);
                _item.mDate = _cursor.getLong(_cursorIndexOfDate);
                // AVG yields a real value, so the averages are read as floats; 4000 and 6001 steps
                // give 5000.5.
                _item.stepsAvg = _cursor.getFloat(_cursorIndexOfStepsAvg);
                _item.calAvg = _cursor.getFloat(_cursorIndexOfCalAvg);
                _item.disAvg = _cursor.getFloat(_cursorIndexOfDisAvg);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<StepStatisticsData> loadStepYearData(String userId, long startDay, long endDay) {
        // Same join as the week or month query, but lr sorts its rows by idx_date ascending before
        // the join, and the range is again inclusive on both ends.
        final String _sql = "select * from (select idx_date, daily_step FROM daily_step_info where user_id = ? and idx_date >= ? and idx_date <= ? and daily_step > 0 ORDER BY idx_date ASC) lr left JOIN (SELECT AVG(daily_step) AS stepsAvg, AVG(daily_calorie) AS calAvg, AVG(daily_distance) AS disAvg FROM daily_step_info where user_id = ? and idx_date >= ? and idx_date <= ? and daily_step > 0)";
        // Six arguments, bound in the same order as the week or month query: user id, start, end,
        // then all three again for the averages.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, startDay);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endDay);
        _argIndex = 4;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Start and end must equal positions 2 and 3, or the averages would not describe the
        // listed days.
        _argIndex = 5;
        _statement.bindLong(_argIndex, startDay);
        _argIndex = 6;
        _statement.bindLong(_argIndex, endDay);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Here idx_date is the first column of lr, but since columns are looked up by name the
            // order does not matter.
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            final int _cursorIndexOfDailyStep = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_step");
            final int _cursorIndexOfStepsAvg = CursorUtil.getColumnIndexOrThrow(_cursor, "stepsAvg");
            final int _cursorIndexOfCalAvg = CursorUtil.getColumnIndexOrThrow(_cursor, "calAvg");
            final int _cursorIndexOfDisAvg = CursorUtil.getColumnIndexOrThrow(_cursor, "disAvg");
            final List<StepStatisticsData> _result = new ArrayList<StepStatisticsData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final StepStatisticsData _item;
                _item = new StepStatisticsData();
                // Each row gives one day's date and steps together with the averages over the
                // whole range, repeated on every row.
                _item.mDate = _cursor.getLong(_cursorIndexOfDate);
                _item.mDailyStep = _cursor.getInt(_cursorIndexOfDailyStep);
                _item.stepsAvg = _cursor.getFloat(_cursorIndexOfStepsAvg);
                _item.calAvg = _cursor.getFloat(_cursorIndexOfCalAvg);
                _item.disAvg = _cursor.getFloat(_cursorIndexOfDisAvg);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
