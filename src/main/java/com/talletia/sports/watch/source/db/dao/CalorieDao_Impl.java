/*
 * Reads and writes daily calorie rows in daily_calorie_info through Room. The constructor builds
 * one insertion adapter that maps a CalorieData onto the table's columns. Each read method binds
 * its arguments into a pooled RoomSQLiteQuery, runs it with DBUtil.query, copies the cursor rows
 * into result objects, then closes the cursor and releases the query. A day's item list is stored
 * as text: the shared converter turns it into a string on write and back into a list on read.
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
import com.talletia.sports.watch.source.db.entity.daily.CalorieData;
import com.talletia.sports.watch.source.db.result.CalorieStatisticsData;
import com.talletia.sports.watch.source.db.result.CalorieYearStatisticsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CalorieDao_Impl implements CalorieDao {
    private final RoomDatabase __db;

    /**
     * Binds one CalorieData into the INSERT OR REPLACE statement below; insert() drives it inside
     * its own transaction.
     */
    private final EntityInsertionAdapter<CalorieData> __insertionAdapterOfCalorieData;

    /**
     * Shared by the writer and both full-row readers, so text written to item_cal is parsed back
     * by the same converter's toList.
     */
    private final HealthDataConverter.CalorieDataConverter __calorieDataConverter = new HealthDataConverter.CalorieDataConverter();

    /**
     * Names no converter classes to be supplied from outside; the calorie converter is built
     * directly in the field above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public CalorieDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfCalorieData = new EntityInsertionAdapter<CalorieData>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, CalorieData value) {
                // Placeholder indexes 1 to 8 follow the column order in createQuery, so reordering
                // columns there means renumbering every bind here.
                statement.bindLong(1, value.mMonthNum);
                statement.bindLong(2, value.mDailyCalorie);
                // The day's item list is stored as a single string in item_cal; a null string from
                // the converter is stored as SQL NULL.
                String _tmp = CalorieDao_Impl.this.__calorieDataConverter.toDetail(value.mDailyItemList);
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                statement.bindLong(4, value.mDate);
                // Paired with nullif(?, 0): an mId of 0 is written as NULL instead of 0, while a
                // nonzero mId such as 12 is written as pk_id 12 exactly.
                statement.bindLong(5, value.mId);
                if (value.mUserId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.mUserId);
                }
                if (value.mDeviceId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.mDeviceId);
                }
                statement.bindLong(8, value.uploaded);
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a write that hits a uniqueness conflict deletes the conflicting
                // row and inserts this one, instead of failing.
                return "INSERT OR REPLACE INTO `daily_calorie_info` (`month`,`daily_cal`,`item_cal`,`idx_date`,`pk_id`,`user_id`,`device_id`,`uploaded`) VALUES (?,?,?,?,nullif(?, 0),?,?,?)";
            }
        };
    }

    @Override
    public void insert(CalorieData calorieData) {
        // Refuses to run on a thread holding a suspending transaction; the check comes before any
        // blocking work starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCalorieData.insert(calorieData);
            // Only marking success before endTransaction commits; if insert throws, the finally
            // block ends the transaction without it and the write is rolled back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<CalorieYearStatisticsData> loadCalorieYearData(String userId, long from, long to) {
        // Groups a user's nonzero days by month, with both idx_date bounds inclusive. Three days
        // in month 5 with 200, 0 and 300 give one row with cal_sum 500 and day_month_count 2,
        // because the zero day is filtered out before counting.
        String _sql = "select month, SUM(daily_cal)  as cal_sum , count(month) as day_month_count from daily_calorie_info where user_id = ? and idx_date >=? and idx_date <=? and daily_cal > 0 group by month";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // Binding NULL leaves user_id = NULL in the WHERE clause, which SQL never treats as true,
        // so a null userId yields an empty list.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        _statement.bindLong(2, from);
        _statement.bindLong(3, to);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Sized from the cursor's row count; no matching rows gives an empty list, not null.
            List<CalorieYearStatisticsData> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CalorieYearStatisticsData _item = new CalorieYearStatisticsData();
                // Read by position, so these indexes must follow the select list: month, cal_sum,
                // day_month_count.
                _item.mMonthNum = _cursor.getInt(0);
                _item.mCalSum = _cursor.getInt(1);
                _item.mDayMonthCount = _cursor.getInt(2);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and returning the query to Room's pool happen even if reading a
            // row throws; the statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CalorieStatisticsData> loadCalorieData(String userId, long from, long to) {
        // Each matching day is joined to a one-row subquery holding the average over the same
        // filter, so every returned row repeats that average. Days with 200 and 300 calories give
        // two rows, each with calorieAvg 250.0. A range with no nonzero day gives no rows at all.
        String _sql = "select * from(select daily_cal, idx_date from daily_calorie_info where user_id = ? and idx_date >=? and idx_date <=? and daily_cal > 0) left JOIN (select AVG(daily_cal) as calorieAvg from daily_calorie_info where user_id = ? and idx_date >=? and idx_date <=? and daily_cal > 0)";
        // Six placeholders: the user and range are bound twice, once for the day rows and once for
        // the average, and both copies must stay equal.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        _statement.bindLong(2, from);
        _statement.bindLong(3, to);
        if (userId == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, userId);
        }
        _statement.bindLong(5, from);
        _statement.bindLong(6, to);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Columns are looked up by name here, so getColumnIndexOrThrow fails if the select
            // stops returning any of them.
            int _cursorIndexOfDailyCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_cal");
            int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            int _cursorIndexOfCalorieAvg = CursorUtil.getColumnIndexOrThrow(_cursor, "calorieAvg");
            List<CalorieStatisticsData> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CalorieStatisticsData _item = new CalorieStatisticsData();
                _item.mDailyCalorie = _cursor.getInt(_cursorIndexOfDailyCalorie);
                _item.mDate = _cursor.getLong(_cursorIndexOfMDate);
                // AVG can be fractional, so it is read with getFloat rather than getInt.
                _item.calorieAvg = _cursor.getFloat(_cursorIndexOfCalorieAvg);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public CalorieData getDataDay(String userId, long dateIdx) {
        // There is no ORDER BY, so if several rows share the user and date, SQLite decides which
        // one comes first.
        String _sql = "select * from daily_calorie_info where user_id = ? AND idx_date = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        _statement.bindLong(2, dateIdx);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDailyCal = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_cal");
            final int _cursorIndexOfDailyItemList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_cal");
            final int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            // Stays null when no row matches; only the first row is read.
            CalorieData _result = null;
            if (_cursor.moveToFirst()) {
                final long _tmpMDate;
                _tmpMDate = _cursor.getLong(_cursorIndexOfMDate);
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpDeviceId;
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
                // User, device and date go through the constructor; the remaining columns are set
                // on the object's fields afterwards.
                _result = new CalorieData(_tmpUserId, _tmpDeviceId, _tmpMDate);
                _result.mMonthNum = _cursor.getInt(_cursorIndexOfMonth);
                _result.mDailyCalorie = _cursor.getInt(_cursorIndexOfDailyCal);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDailyItemList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDailyItemList);
                }
                // The item_cal text, or null when the column is NULL, goes back through the
                // converter that produced it on insert.
                _result.mDailyItemList = __calorieDataConverter.toList(_tmp);
                _result.mId = _cursor.getInt(_cursorIndexOfMId);
                _result.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CalorieData> getUnSyncedData(String userId) {
        // A row counts as unsynced when uploaded is anything but 1, so 0 and 2 both qualify; a
        // NULL uploaded would not match, but insert always binds a number.
        String _sql = "SELECT *  FROM daily_calorie_info WHERE user_id = ? AND uploaded <> 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            final int _cursorIndexOfDailyCal = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_cal");
            final int _cursorIndexOfDailyItemList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_cal");
            final int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            // Rows are mapped the same way as in getDataDay, but every match is kept; an empty
            // list means nothing is pending for that user.
            final List<CalorieData> _result = new ArrayList<CalorieData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CalorieData _item;
                final long _tmpMDate;
                _tmpMDate = _cursor.getLong(_cursorIndexOfMDate);
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final String _tmpDeviceId;
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
                _item = new CalorieData(_tmpUserId, _tmpDeviceId, _tmpMDate);
                _item.mMonthNum = _cursor.getInt(_cursorIndexOfMonth);
                _item.mDailyCalorie = _cursor.getInt(_cursorIndexOfDailyCal);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfDailyItemList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDailyItemList);
                }
                _item.mDailyItemList = __calorieDataConverter.toList(_tmp);
                _item.mId = _cursor.getInt(_cursorIndexOfMId);
                _item.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
