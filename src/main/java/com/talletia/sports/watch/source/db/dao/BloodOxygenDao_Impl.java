/*
 * Carries out the blood oxygen queries of BloodOxygenDao against a RoomDatabase. The constructor
 * builds an insert adapter and an update adapter that bind each BloodOxygenData field to a fixed
 * column position, turning the item list into one string through
 * HealthDataConverter.BloodOxygenConverter. Writes run inside their own transaction. Reads acquire
 * a pooled RoomSQLiteQuery, bind arguments in placeholder order, and map cursor columns by name
 * into result objects. The cursor is closed and the query released in finally.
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
import com.talletia.sports.watch.source.db.entity.daily.BloodOxygenData;
import com.talletia.sports.watch.source.db.result.BloodOxygenStatisticsData;
import com.talletia.sports.watch.source.db.result.BloodOxygenYearlyData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BloodOxygenDao_Impl implements BloodOxygenDao {
    /**
     * Shared by both adapters and every query; the adapters compile their statements against it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<BloodOxygenData> __insertionAdapterOfBloodOxygenData;
    private final EntityDeletionOrUpdateAdapter<BloodOxygenData> __updateAdapterOfBloodOxygenData;
    /**
     * One converter serves both directions, toDetail when binding and toList when reading, so the
     * stored string format rests on it alone.
     */
    private final HealthDataConverter.BloodOxygenConverter __bloodOxygenConverter = new HealthDataConverter.BloodOxygenConverter();

    public BloodOxygenDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter compiles the createQuery text and calls bind once per object before running
        // the insert.
        this.__insertionAdapterOfBloodOxygenData = new EntityInsertionAdapter<BloodOxygenData>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an object whose mId was never set
                // does not claim or overwrite a row stored under pk_id 0; OR REPLACE makes any key
                // clash overwrite the stored row.
                return "INSERT OR REPLACE INTO `daily_blood_oxygen_info` (`pk_id`,`user_id`,`device_id`,`uploaded`,`idx_date`,`daily_max`,`daily_min`,`daily_average`,`daily_count`,`month_num`,`item_blood_oxygen_list`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BloodOxygenData value) {
                // Positions 1 to 11 must follow the column order in createQuery; moving one field
                // shifts every later column.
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
                stmt.bindLong(6, value.mDailyMaxBloodOxygen);
                stmt.bindLong(7, value.mDailyMinBloodOxygen);
                stmt.bindLong(8, value.mDailyAverageBloodOxygen);
                stmt.bindLong(9, value.mDailyBloodOxygenCount);
                stmt.bindLong(10, value.mMonthNum);
                // An item list that the converter turns into null is stored as NULL, and both
                // range queries skip such rows because they require item_blood_oxygen_list IS NOT
                // NULL.
                final String _tmp = __bloodOxygenConverter.toDetail(value.mDailyItemList);
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }
            }
        };
        // The update adapter binds the same eleven columns as the insert adapter, plus a twelfth
        // value for the WHERE clause.
        this.__updateAdapterOfBloodOxygenData = new EntityDeletionOrUpdateAdapter<BloodOxygenData>(__db) {
            @Override
            public String createQuery() {
                // Every column, pk_id included, is rewritten on the row whose pk_id equals mId; if
                // no row has that id nothing changes, and OR ABORT stops the statement on a
                // constraint clash.
                return "UPDATE OR ABORT `daily_blood_oxygen_info` SET `pk_id` = ?,`user_id` = ?,`device_id` = ?,`uploaded` = ?,`idx_date` = ?,`daily_max` = ?,`daily_min` = ?,`daily_average` = ?,`daily_count` = ?,`month_num` = ?,`item_blood_oxygen_list` = ? WHERE `pk_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BloodOxygenData value) {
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
                stmt.bindLong(6, value.mDailyMaxBloodOxygen);
                stmt.bindLong(7, value.mDailyMinBloodOxygen);
                stmt.bindLong(8, value.mDailyAverageBloodOxygen);
                stmt.bindLong(9, value.mDailyBloodOxygenCount);
                stmt.bindLong(10, value.mMonthNum);
                final String _tmp = __bloodOxygenConverter.toDetail(value.mDailyItemList);
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }
                // Position 12 feeds the WHERE clause, so the row is found by its current mId,
                // which position 1 also writes back into pk_id.
                stmt.bindLong(12, value.mId);
            }
        };
    }

    @Override
    public void saveDataDay(BloodOxygenData bloodOxygenData) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfBloodOxygenData.insert(bloodOxygenData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateDataDay(BloodOxygenData bloodOxygenData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the object and runs the UPDATE; the count of changed rows is not passed
            // back to the caller.
            __updateAdapterOfBloodOxygenData.handle(bloodOxygenData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public BloodOxygenData getDataDay(String userId, String deviceId, long date) {
        final String _sql = "select * from daily_blood_oxygen_info where user_id = ? AND device_id = ? AND idx_date = ?";
        // acquire hands out a pooled query with 3 argument slots; it must be released after use,
        // which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null userId binds NULL, and user_id = NULL is never true in SQL, so a null id matches
        // no row; deviceId behaves the same.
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
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before any row is read; a missing column
            // throws here rather than while mapping a row.
            final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
            final int _cursorIndexOfMUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            final int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            final int _cursorIndexOfMDailyMaxBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_max");
            final int _cursorIndexOfMDailyMinBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_min");
            final int _cursorIndexOfMDailyAverageBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_average");
            final int _cursorIndexOfMDailyBloodOxygenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_count");
            final int _cursorIndexOfMMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month_num");
            final int _cursorIndexOfMDailyItemList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_blood_oxygen_list");
            final BloodOxygenData _result;
            // Only the first matching row is read; if several rows share user, device and day,
            // SQLite decides which comes first. No match returns null.
            if (_cursor.moveToFirst()) {
                final String _tmpMUserId;
                _tmpMUserId = _cursor.getString(_cursorIndexOfMUserId);
                final String _tmpMDeviceId;
                _tmpMDeviceId = _cursor.getString(_cursorIndexOfMDeviceId);
                final long _tmpMDate;
                _tmpMDate = _cursor.getLong(_cursorIndexOfMDate);
                // The constructor takes user, device and day; every other field is assigned from
                // the cursor afterwards.
                _result = new BloodOxygenData(_tmpMUserId,_tmpMDeviceId,_tmpMDate);
                _result.mId = _cursor.getInt(_cursorIndexOfMId);
                _result.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
                _result.mDailyMaxBloodOxygen = _cursor.getInt(_cursorIndexOfMDailyMaxBloodOxygen);
                _result.mDailyMinBloodOxygen = _cursor.getInt(_cursorIndexOfMDailyMinBloodOxygen);
                _result.mDailyAverageBloodOxygen = _cursor.getInt(_cursorIndexOfMDailyAverageBloodOxygen);
                _result.mDailyBloodOxygenCount = _cursor.getInt(_cursorIndexOfMDailyBloodOxygenCount);
                _result.mMonthNum = _cursor.getInt(_cursorIndexOfMMonthNum);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfMDailyItemList);
                // toList rebuilds the item list from the stored string; a NULL column reaches the
                // converter as null.
                _result.mDailyItemList = __bloodOxygenConverter.toList(_tmp);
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
    public List<BloodOxygenData> getUnSyncedData(String userId) {
        // A row stays in this result until its uploaded value is 1, for example after
        // updateDataDay writes uploaded = 1.
        final String _sql = "SELECT * FROM daily_blood_oxygen_info WHERE user_id = ? AND uploaded <> 1";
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
            final int _cursorIndexOfMDailyMaxBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_max");
            final int _cursorIndexOfMDailyMinBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_min");
            final int _cursorIndexOfMDailyAverageBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_average");
            final int _cursorIndexOfMDailyBloodOxygenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_count");
            final int _cursorIndexOfMMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month_num");
            final int _cursorIndexOfMDailyItemList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_blood_oxygen_list");
            // getCount presizes the list; no matching rows give an empty list, not null.
            final List<BloodOxygenData> _result = new ArrayList<BloodOxygenData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final BloodOxygenData _item;
                final String _tmpMUserId;
                _tmpMUserId = _cursor.getString(_cursorIndexOfMUserId);
                final String _tmpMDeviceId;
                _tmpMDeviceId = _cursor.getString(_cursorIndexOfMDeviceId);
                final long _tmpMDate;
                _tmpMDate = _cursor.getLong(_cursorIndexOfMDate);
                // Each row is mapped exactly as in getDataDay: constructor fields first, then the
                // remaining columns.
                _item = new BloodOxygenData(_tmpMUserId,_tmpMDeviceId,_tmpMDate);
                _item.mId = _cursor.getInt(_cursorIndexOfMId);
                _item.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
                _item.mDailyMaxBloodOxygen = _cursor.getInt(_cursorIndexOfMDailyMaxBloodOxygen);
                _item.mDailyMinBloodOxygen = _cursor.getInt(_cursorIndexOfMDailyMinBloodOxygen);
                _item.mDailyAverageBloodOxygen = _cursor.getInt(_cursorIndexOfMDailyAverageBloodOxygen);
                _item.mDailyBloodOxygenCount = _cursor.getInt(_cursorIndexOfMDailyBloodOxygenCount);
                _item.mMonthNum = _cursor.getInt(_cursorIndexOfMMonthNum);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfMDailyItemList);
                _item.mDailyItemList = __bloodOxygenConverter.toList(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<BloodOxygenStatisticsData> getBloodOxygenDataStatistics(String userId, String deviceId,
                                                                        long startDay, long endDay) {
        // The LEFT JOIN has no ON clause, and the right subquery is an aggregate without GROUP BY,
        // so it yields exactly one row that is attached to every day row. Example: three days with
        // daily_max 97, 99 and 98 give three rows, each carrying maxBloodOxygen 99. With no
        // qualifying day the left side is empty and so is the list.
        final String _sql = "SELECT * FROM (SELECT idx_date, daily_max, daily_min FROM daily_blood_oxygen_info WHERE user_id = ? AND device_id = ? AND idx_date >= ? AND idx_date<= ? AND daily_count > 0 AND item_blood_oxygen_list IS NOT NULL) lr LEFT JOIN (SELECT MAX(daily_max) AS maxBloodOxygen, MIN(daily_min) AS minBloodOxygen, AVG(daily_average) AS averageBloodOxygen, SUM(daily_count) AS totalCount FROM daily_blood_oxygen_info WHERE user_id = ? AND device_id = ? AND idx_date >= ? AND idx_date<= ? AND daily_count > 0 AND item_blood_oxygen_list IS NOT NULL) ORDER BY idx_date ASC";
        // 8 slots because both subqueries repeat the same four filters; positions 5 to 8 must
        // mirror 1 to 4, or the totals would cover a different set of days than the day rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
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
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The lookups must match the SQL spellings: the day columns come through unaliased,
            // the totals through the aliases maxBloodOxygen, minBloodOxygen, averageBloodOxygen
            // and totalCount.
            final int _cursorIndexOfEpochDay = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            final int _cursorIndexOfDailyMaxRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_max");
            final int _cursorIndexOfDailyMinRate = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_min");
            final int _cursorIndexOfMaxBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxBloodOxygen");
            final int _cursorIndexOfMinBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "minBloodOxygen");
            final int _cursorIndexOfAverageBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "averageBloodOxygen");
            final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
            final List<BloodOxygenStatisticsData> _result = new ArrayList<BloodOxygenStatisticsData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final BloodOxygenStatisticsData _item;
                _item = new BloodOxygenStatisticsData();
                _item.epochDay = _cursor.getLong(_cursorIndexOfEpochDay);
                _item.dailyMaxRate = _cursor.getInt(_cursorIndexOfDailyMaxRate);
                _item.dailyMinRate = _cursor.getInt(_cursorIndexOfDailyMinRate);
                _item.maxBloodOxygen = _cursor.getInt(_cursorIndexOfMaxBloodOxygen);
                _item.minBloodOxygen = _cursor.getInt(_cursorIndexOfMinBloodOxygen);
                // AVG averages the per-day averages without weighting them by count, and it
                // returns a real, hence getFloat. Example: days averaging 96 over 10 readings and
                // 98 over 2 give 97.
                _item.averageBloodOxygen = _cursor.getFloat(_cursorIndexOfAverageBloodOxygen);
                // Sum of daily_count over every qualifying day in the range, the same value on
                // every row.
                _item.totalCount = _cursor.getInt(_cursorIndexOfTotalCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Releasing returns the query to the pool only after the cursor is closed.
            _statement.release();
        }
    }

    @Override
    public List<BloodOxygenYearlyData> getYearlyBloodOxygenData(String userId, String deviceId,
                                                                long startDay, long endDay) {
        // GROUP BY month_num yields one left row per month, with monthlyMax and monthly_min taken
        // over that month's days. idx_date is not aggregated, so SQLite takes it from one row of
        // the group, and ORDER BY sorts the months by that value. The range totals are attached to
        // every month row as in getBloodOxygenDataStatistics.
        final String _sql = "SELECT * FROM (SELECT idx_date, month_num, MAX(daily_max) AS monthlyMax, MIN(daily_min) AS monthly_min FROM daily_blood_oxygen_info WHERE user_id = ? AND device_id = ? AND idx_date >= ? AND idx_date<= ? AND daily_count > 0 AND item_blood_oxygen_list IS NOT NULL GROUP BY month_num) lr LEFT JOIN (SELECT MAX(daily_max) AS maxBloodOxygen, MIN(daily_min) AS minBloodOxygen, AVG(daily_average) AS avgBloodOxygen, SUM(daily_count) AS totalCount FROM daily_blood_oxygen_info WHERE user_id = ? AND device_id = ? AND idx_date >= ? AND idx_date<= ? AND daily_count > 0 AND item_blood_oxygen_list IS NOT NULL) ORDER BY idx_date ASC";
        // Bound in the same order as getBloodOxygenDataStatistics: four filters for the month
        // rows, then the same four for the totals.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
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
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfEpochDay = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            final int _cursorIndexOfMMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month_num");
            final int _cursorIndexOfMonthlyMax = CursorUtil.getColumnIndexOrThrow(_cursor, "monthlyMax");
            // The alias monthly_min is in snake case while monthlyMax is not; the lookup must use
            // the exact spelling from the SQL.
            final int _cursorIndexOfMonthlyMin = CursorUtil.getColumnIndexOrThrow(_cursor, "monthly_min");
            final int _cursorIndexOfMaxBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "maxBloodOxygen");
            final int _cursorIndexOfMinBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "minBloodOxygen");
            final int _cursorIndexOfAvgBloodOxygen = CursorUtil.getColumnIndexOrThrow(_cursor, "avgBloodOxygen");
            final int _cursorIndexOfTotalCount = CursorUtil.getColumnIndexOrThrow(_cursor, "totalCount");
            final List<BloodOxygenYearlyData> _result = new ArrayList<BloodOxygenYearlyData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final BloodOxygenYearlyData _item;
                _item = new BloodOxygenYearlyData();
                _item.epochDay = _cursor.getLong(_cursorIndexOfEpochDay);
                _item.mMonthNum = _cursor.getInt(_cursorIndexOfMMonthNum);
                _item.monthlyMax = _cursor.getInt(_cursorIndexOfMonthlyMax);
                _item.monthly_min = _cursor.getInt(_cursorIndexOfMonthlyMin);
                _item.maxBloodOxygen = _cursor.getInt(_cursorIndexOfMaxBloodOxygen);
                _item.minBloodOxygen = _cursor.getInt(_cursorIndexOfMinBloodOxygen);
                // avgBloodOxygen is the unweighted mean of daily averages over the whole range,
                // not per month.
                _item.avgBloodOxygen = _cursor.getFloat(_cursorIndexOfAvgBloodOxygen);
                _item.totalCount = _cursor.getInt(_cursorIndexOfTotalCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Runs even when mapping throws, so the pooled query is always handed back.
            _statement.release();
        }
    }
}
