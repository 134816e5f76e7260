/*
 * Stores and reads daily sleep summaries in the `daily_sleep_info` table through Room.
 * `saveDataDay` and `updateDataDay` write one `SleepData` row each, inside their own transaction,
 * using the two statement adapters built in the constructor. The read methods run SQL with bound
 * parameters and copy cursor columns into `SleepData` or into statistics result objects. The
 * per-night item list is turned into one text column by the shared `SleepDataConverter` on write
 * and turned back into a list on read. Every query filters on exact `user_id` and `device_id`
 * equality, and most also filter on an inclusive `idx_date` range.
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
import com.talletia.sports.watch.source.db.entity.daily.SleepData;
import com.talletia.sports.watch.source.db.result.SleepDbStatisticsData;
import com.talletia.sports.watch.source.db.result.SleepStatisticsDataDb;
import com.talletia.sports.watch.source.db.result.YearlySleepStatisticsDataDb;

import java.util.ArrayList;
import java.util.List;

public final class SleepDao_Impl implements SleepDao {
    /**
     * Database that every query, cursor and transaction in this class runs against; it is supplied
     * by the caller and never replaced.
     */
    private final RoomDatabase __db;

    /**
     * Writes one row with INSERT OR REPLACE; `saveDataDay` is its only user.
     */
    private final EntityInsertionAdapter<SleepData> __insertionAdapterOfSleepData;

    /**
     * Shared by the write binders and every read path, so the text stored in
     * `item_sleep_data_list` and the list read back from it use the same format.
     */
    private final HealthDataConverter.SleepDataConverter __sleepDataConverter = new HealthDataConverter.SleepDataConverter();

    /**
     * Writes one row with UPDATE OR ABORT, matched on `pk_id`; `updateDataDay` is its only user.
     */
    private final EntityDeletionOrUpdateAdapter<SleepData> __updateAdapterOfSleepData;

    public SleepDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // The placeholder positions in `createQuery` must line up one-to-one with the bind indexes
        // below, so adding or reordering a column means changing both together.
        this.__insertionAdapterOfSleepData = new EntityInsertionAdapter<SleepData>(__db) {
            public String createQuery() {
                // `nullif(?, 0)` turns an id of 0 into NULL, so a new `SleepData` is stored as a
                // new row rather than under key 0. A nonzero id that already exists in `pk_id`
                // makes OR REPLACE delete that row and write this one in its place.
                return "INSERT OR REPLACE INTO `daily_sleep_info` (`pk_id`,`user_id`,`device_id`,`uploaded`,`idx_date`,`daily_sleep_end_time`,`daily_sleep_total_minutes`,`daily_deep_minutes`,`daily_light_minutes`,`daily_awake_minutes`,`daily_eye_move_minutes`,`month_num`,`item_sleep_data_list`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills placeholders 1 to 13 in the column order of the INSERT. Strings may be null
            // and are bound as SQL NULL, while the numeric fields are always bound as integers.
            public void bind(SupportSQLiteStatement stmt, SleepData value) {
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
                stmt.bindLong(6, value.mSecondOfDay);
                stmt.bindLong(7, value.mDailyTotalMinutes);
                stmt.bindLong(8, value.mDailyDeepSleepMinutes);
                stmt.bindLong(9, value.mDailyLightSleepMinutes);
                stmt.bindLong(10, value.mDailyAwakeSleepMinutes);
                stmt.bindLong(11, value.mDailyEyeMoveMinutes);
                stmt.bindLong(12, value.mMonthNum);
                // The item list is serialized to one string here; a null result from the converter
                // is stored as NULL. Rows with that NULL are later left out of the week, month and
                // year statistics queries.
                String _tmp = SleepDao_Impl.this.__sleepDataConverter.toDetail(value.mDailyItemList);
                if (_tmp == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp);
                }
            }
        };
        this.__updateAdapterOfSleepData = new EntityDeletionOrUpdateAdapter<SleepData>(__db) {
            public String createQuery() {
                // Every column is rewritten, including `pk_id` itself, from the object's fields.
                // If no row has that `pk_id`, the statement changes nothing and raises no error.
                return "UPDATE OR ABORT `daily_sleep_info` SET `pk_id` = ?,`user_id` = ?,`device_id` = ?,`uploaded` = ?,`idx_date` = ?,`daily_sleep_end_time` = ?,`daily_sleep_total_minutes` = ?,`daily_deep_minutes` = ?,`daily_light_minutes` = ?,`daily_awake_minutes` = ?,`daily_eye_move_minutes` = ?,`month_num` = ?,`item_sleep_data_list` = ? WHERE `pk_id` = ?";
            }

            // Binds the same thirteen values as the insert binder, then binds placeholder 14 for
            // the WHERE clause.
            public void bind(SupportSQLiteStatement stmt, SleepData value) {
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
                stmt.bindLong(6, value.mSecondOfDay);
                stmt.bindLong(7, value.mDailyTotalMinutes);
                stmt.bindLong(8, value.mDailyDeepSleepMinutes);
                stmt.bindLong(9, value.mDailyLightSleepMinutes);
                stmt.bindLong(10, value.mDailyAwakeSleepMinutes);
                stmt.bindLong(11, value.mDailyEyeMoveMinutes);
                stmt.bindLong(12, value.mMonthNum);
                String _tmp = SleepDao_Impl.this.__sleepDataConverter.toDetail(value.mDailyItemList);
                if (_tmp == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp);
                }
                // Placeholder 14 feeds `WHERE pk_id = ?`; it uses the same `mId` as placeholder 1,
                // so the key value itself is never changed by this update.
                stmt.bindLong(14, value.mId);
            }
        };
    }

    /**
     * Inserts or replaces one day's row inside its own transaction.
     */
    public void saveDataDay(SleepData sleepData) {
        // Room check that fails fast when called from a suspending transaction on another thread.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfSleepData.insert(sleepData);
            // Marks success only after the insert returns. If the insert throws, `endTransaction`
            // in the finally block rolls the write back and the exception reaches the caller.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Updates one day's row by its `pk_id` inside its own transaction. An ABORT from a constraint
     * conflict throws before success is marked, so the transaction is rolled back.
     */
    public void updateDataDay(SleepData sleepData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfSleepData.handle(sleepData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Looks up the row for one user, device and day. It reads only the first match and returns
     * null when nothing matches. A null `userId` or `deviceId` is bound as NULL, and `= NULL` is
     * never true in SQL, so such calls always return null.
     */
    public SleepData getDataDay(String userId, String deviceId, long idxDate) {
        // The pooled query object taken here must go back through `release()`; the finally block
        // below handles that on every path.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from daily_sleep_info where user_id = ? AND device_id = ? AND idx_date = ?", 3);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        if (deviceId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, deviceId);
        }
        _statement.bindLong(3, idxDate);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before reading rows. A missing column
            // throws here instead of returning wrong data.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            int _cursorIndexOfMSecondOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_sleep_end_time");
            int _cursorIndexOfMDailyTotalMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_sleep_total_minutes");
            int _cursorIndexOfMDailyDeepSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_deep_minutes");
            int _cursorIndexOfMDailyLightSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_light_minutes");
            int _cursorIndexOfMDailyAwakeSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_awake_minutes");
            int _cursorIndexOfMDailyEyeMoveMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_eye_move_minutes");
            int _cursorIndexOfMMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month_num");
            int _cursorIndexOfMDailyItemList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_sleep_data_list");
            SleepData _result = null;
            // Only the first row is read. If several rows share this user, device and date, which
            // one comes back depends on the database's row order.
            if (_cursor.moveToFirst()) {
                String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                String _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                long _tmpMDate = _cursor.getLong(_cursorIndexOfMDate);
                // The constructor receives user, device and date, and the other fields are
                // assigned afterwards. `pk_id` is copied into `mId`, so the object can later be
                // passed to `updateDataDay`.
                _result = new SleepData(_tmpUserId, _tmpDeviceId, _tmpMDate);
                _result.mId = _cursor.getInt(_cursorIndexOfId);
                _result.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
                _result.mSecondOfDay = _cursor.getLong(_cursorIndexOfMSecondOfDay);
                _result.mDailyTotalMinutes = _cursor.getInt(_cursorIndexOfMDailyTotalMinutes);
                _result.mDailyDeepSleepMinutes = _cursor.getInt(_cursorIndexOfMDailyDeepSleepMinutes);
                _result.mDailyLightSleepMinutes = _cursor.getInt(_cursorIndexOfMDailyLightSleepMinutes);
                _result.mDailyAwakeSleepMinutes = _cursor.getInt(_cursorIndexOfMDailyAwakeSleepMinutes);
                _result.mDailyEyeMoveMinutes = _cursor.getInt(_cursorIndexOfMDailyEyeMoveMinutes);
                _result.mMonthNum = _cursor.getInt(_cursorIndexOfMMonthNum);
                String _tmp = _cursor.getString(_cursorIndexOfMDailyItemList);
                // Rebuilds the item list from the stored text; the result for a NULL column
                // depends on `toList`.
                _result.mDailyItemList = this.__sleepDataConverter.toList(_tmp);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns all of one user's rows on any device whose `uploaded` value is not 1. For example,
     * values 0 and 2 are both returned. A NULL `uploaded` would not match, but the binders here
     * always write an integer.
     */
    public List<SleepData> getUnSyncedData(String userId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM daily_sleep_info WHERE user_id = ? AND uploaded <> 1", 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            int _cursorIndexOfMSecondOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_sleep_end_time");
            int _cursorIndexOfMDailyTotalMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_sleep_total_minutes");
            int _cursorIndexOfMDailyDeepSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_deep_minutes");
            int _cursorIndexOfMDailyLightSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_light_minutes");
            int _cursorIndexOfMDailyAwakeSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_awake_minutes");
            int _cursorIndexOfMDailyEyeMoveMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_eye_move_minutes");
            int _cursorIndexOfMMonthNum = CursorUtil.getColumnIndexOrThrow(_cursor, "month_num");
            int _cursorIndexOfMDailyItemList = CursorUtil.getColumnIndexOrThrow(_cursor, "item_sleep_data_list");
            // The list is sized to the row count up front. It is empty, not null, when no rows
            // match.
            List<SleepData> _result = new ArrayList<>(_cursor.getCount());
            // `moveToNext` starts from before the first row, so this loop visits every row exactly
            // once.
            while (_cursor.moveToNext()) {
                String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                String _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                long _tmpMDate = _cursor.getLong(_cursorIndexOfMDate);
                SleepData _item = new SleepData(_tmpUserId, _tmpDeviceId, _tmpMDate);
                _item.mId = _cursor.getInt(_cursorIndexOfId);
                _item.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
                _item.mSecondOfDay = _cursor.getLong(_cursorIndexOfMSecondOfDay);
                _item.mDailyTotalMinutes = _cursor.getInt(_cursorIndexOfMDailyTotalMinutes);
                _item.mDailyDeepSleepMinutes = _cursor.getInt(_cursorIndexOfMDailyDeepSleepMinutes);
                _item.mDailyLightSleepMinutes = _cursor.getInt(_cursorIndexOfMDailyLightSleepMinutes);
                _item.mDailyAwakeSleepMinutes = _cursor.getInt(_cursorIndexOfMDailyAwakeSleepMinutes);
                _item.mDailyEyeMoveMinutes = _cursor.getInt(_cursorIndexOfMDailyEyeMoveMinutes);
                _item.mMonthNum = _cursor.getInt(_cursorIndexOfMMonthNum);
                String _tmp = _cursor.getString(_cursorIndexOfMDailyItemList);
                _item.mDailyItemList = this.__sleepDataConverter.toList(_tmp);
                // Each row becomes a fresh `SleepData` built the same way as in `getDataDay`.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Combines one day's detail with stage averages over a date range. The left subquery picks the
     * row for `dateTime`. The right subquery averages the four stage columns over
     * `startIdxDate`..`endIdxDate` (inclusive), counting only days with total sleep above 0.
     * Returns null when the chosen day has no row.
     */
    public SleepDbStatisticsData getSleepStatisticsDataList(String userID, String deviceId, long dateTime, long startIdxDate, long endIdxDate) {
        // The join has no ON clause. An aggregate without GROUP BY always yields exactly one row,
        // so the day's row simply gets the four averages attached. For example, deep minutes of
        // 60, 0-total (excluded), and 90 give `avgDeepMinute` 75.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM (SELECT idx_date, daily_sleep_total_minutes, daily_sleep_end_time, item_sleep_data_list FROM daily_sleep_info WHERE user_id = ? AND device_id = ? AND idx_date = ?) "
                +" lr LEFT JOIN (SELECT AVG(daily_deep_minutes) AS avgDeepMinute, AVG(daily_light_minutes) AS avgLightMinute, AVG(daily_awake_minutes) AS avgWakeMinute, AVG(daily_eye_move_minutes) AS avgEyeMoveMinute FROM daily_sleep_info WHERE user_id = ? AND device_id = ? AND idx_date >= ? AND idx_date<= ? AND daily_sleep_total_minutes > 0)", 7);
        if (userID == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userID);
        }
        if (deviceId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, deviceId);
        }
        // Placeholders 1 to 3 serve the single-day subquery and 4 to 7 the averages subquery. The
        // user and device are bound twice because each subquery has its own placeholders.
        _statement.bindLong(3, dateTime);
        if (userID == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, userID);
        }
        if (deviceId == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, deviceId);
        }
        // The averaging range is independent of `dateTime`. The chosen day counts toward the
        // averages only if it lies in the range and its total is above 0.
        _statement.bindLong(6, startIdxDate);
        _statement.bindLong(7, endIdxDate);
        __db.assertNotSuspendingTransaction();
        SleepDbStatisticsData result = null;
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int mDateIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            int dayTotalMinutesIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_sleep_total_minutes");
            int mSecondOfDayIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_sleep_end_time");
            int mDailyItemListIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "item_sleep_data_list");
            int avgDeepMinuteIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "avgDeepMinute");
            int avgLightMinuteIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLightMinute");
            int avgWakeMinuteIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "avgWakeMinute");
            int avgEyeMoveMinuteIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "avgEyeMoveMinute");
            // Only the first row is read; any further rows for the same day are ignored.
            if (_cursor.moveToFirst()) {
                result = new SleepDbStatisticsData();
                result.mDate = _cursor.getLong(mDateIndex);
                result.dayTotalMinutes = _cursor.getInt(dayTotalMinutesIndex);
                result.mSecondOfDay = _cursor.getLong(mSecondOfDayIndex);
                String mDailyItemListStr = _cursor.getString(mDailyItemListIndex);
                result.mDailyItemList = __sleepDataConverter.toList(mDailyItemListStr);
                // The averages are read as floats, so fractional minutes such as 75.5 are kept.
                result.avgDeepMinute = _cursor.getFloat(avgDeepMinuteIndex);
                result.avgLightMinute = _cursor.getFloat(avgLightMinuteIndex);
                result.avgWakeMinute = _cursor.getFloat(avgWakeMinuteIndex);
                result.avgEyeMoveMinute = _cursor.getFloat(avgEyeMoveMinuteIndex);
            }
            return result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every day in `startDate`..`endDate` (inclusive) that has total sleep above 0 and a
     * stored item list, in ascending date order. Each row also carries the maximum and the
     * averages over that same filtered set.
     */
    public List<SleepStatisticsDataDb> getDataMonthOrWeek(String userID, String deviceId,
                                                          long startDate, long endDate) {
        // Both subqueries use the same filters, so the maximum and averages cover exactly the days
        // returned. For example, totals of 420, 0 and 480 give two rows, each with `maxMinutes`
        // 480 and `avgMinutes` 450.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM (SELECT idx_date, daily_sleep_total_minutes, daily_deep_minutes, daily_light_minutes, daily_awake_minutes, daily_eye_move_minutes FROM daily_sleep_info WHERE user_id = ? AND device_id = ? AND idx_date >= ? AND idx_date<= ?"
                +" AND daily_sleep_total_minutes > 0 AND item_sleep_data_list IS NOT NULL)  lr LEFT JOIN (SELECT MAX(daily_sleep_total_minutes) AS maxMinutes, AVG(daily_sleep_total_minutes) AS avgMinutes, AVG(daily_deep_minutes) AS avgDeepMinute, AVG(daily_light_minutes) AS avgLightMinute, AVG(daily_awake_minutes) AS avgWakeMinute, AVG(daily_eye_move_minutes) AS avgEyeMoveMinute FROM daily_sleep_info WHERE user_id = ? AND device_id = ? AND idx_date >= ? AND idx_date<= ?"
                +" AND daily_sleep_total_minutes > 0 AND item_sleep_data_list IS NOT NULL) ORDER BY idx_date ASC", 8);
        if (userID == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userID);
        }
        if (deviceId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, deviceId);
        }
        // Placeholders 3 to 4 and 7 to 8 take the same range, once for the detail rows and once
        // for the aggregate row.
        _statement.bindLong(3, startDate);
        _statement.bindLong(4, endDate);
        if (userID == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, userID);
        }
        if (deviceId == null) {
            _statement.bindNull(6);
        } else {
            _statement.bindString(6, deviceId);
        }
        _statement.bindLong(7, startDate);
        _statement.bindLong(8, endDate);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int mDateIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            int dailyTotalMinutesIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_sleep_total_minutes");
            int dailyDeepSleepMinutesIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_deep_minutes");
            int dailyLightSleepMinutesIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_light_minutes");
            int dailyAwakeSleepMinutesIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_awake_minutes");
            int dailyEyeMoveMinutesIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_eye_move_minutes");
            int maxMinutesIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "maxMinutes");
            int avgMinutesIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "avgMinutes");
            int avgDeepMinuteIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "avgDeepMinute");
            int avgLightMinuteIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "avgLightMinute");
            int avgWakeMinuteIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "avgWakeMinute");
            int avgEyeMoveMinuteIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "avgEyeMoveMinute");
            // Stays empty when no day passes the filters, because the joined aggregate row is only
            // attached to existing detail rows.
            List<SleepStatisticsDataDb> list = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                SleepStatisticsDataDb item = new SleepStatisticsDataDb();
                // `idx_date` is stored into a field named `epochDay`; its value is copied
                // unchanged.
                item.epochDay = _cursor.getLong(mDateIndex);
                item.mDailyTotalMinutes = _cursor.getInt(dailyTotalMinutesIndex);
                item.mDailyDeepSleepMinutes = _cursor.getInt(dailyDeepSleepMinutesIndex);
                item.mDailyLightSleepMinutes = _cursor.getInt(dailyLightSleepMinutesIndex);
                item.mDailyAwakeSleepMinutes = _cursor.getInt(dailyAwakeSleepMinutesIndex);
                item.mDailyEyeMoveMinutes = _cursor.getInt(dailyEyeMoveMinutesIndex);
                item.maxMinutes = _cursor.getInt(maxMinutesIndex);
                // `avgMinutes` is read with `getInt`, which drops the fraction of the SQL average.
                // For example, 427.5 becomes 427, while the stage averages below keep theirs as
                // floats.
                item.avgMinutes = _cursor.getInt(avgMinutesIndex);
                item.avgDeepMinute = _cursor.getFloat(avgDeepMinuteIndex);
                item.avgLightMinute = _cursor.getFloat(avgLightMinuteIndex);
                item.avgWakeMinute = _cursor.getFloat(avgWakeMinuteIndex);
                item.avgEyeMoveMinute = _cursor.getFloat(avgEyeMoveMinuteIndex);
                list.add(item);
            }
            return list;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one row per `month_num` in the inclusive date range, holding that month's summed
     * minutes per stage. Only days with total above 0 and a stored item list are counted. Each row
     * also carries averages per day (not per month) across the whole range.
     */
    public List<YearlySleepStatisticsDataDb> getYearlySleepData(String userID, String deviceId, long startIdxDate, long endIdxDate) {
        // Inside a GROUP BY, `idx_date` is not aggregated, so SQLite takes it from one row of that
        // month's group. Grouping is on `month_num` alone, so days with the same `month_num` in
        // different years would be summed together if the range spans them.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM (SELECT idx_date, month_num, SUM(daily_sleep_total_minutes) AS monthlyTotalMinutes, SUM(daily_deep_minutes) AS monthlyDeepSleepMinutes, SUM(daily_light_minutes) AS monthlyLightSleepMinutes, SUM(daily_awake_minutes) AS monthlyAwakeSleepMinutes, SUM(daily_eye_move_minutes) AS monthlyEyeMoveMinutes"
                +" FROM daily_sleep_info WHERE user_id = ? AND device_id = ? AND idx_date >= ? AND idx_date<= ? AND daily_sleep_total_minutes > 0 AND item_sleep_data_list IS NOT NULL GROUP BY month_num)  lr"
                +" LEFT JOIN (SELECT AVG(daily_sleep_total_minutes) AS avgMinutes, AVG(daily_deep_minutes) AS avgDeepMinute, AVG(daily_light_minutes) AS avgLightMinute, AVG(daily_awake_minutes) AS avgWakeMinute, AVG(daily_eye_move_minutes) AS avgEyeMoveMinute FROM daily_sleep_info WHERE user_id = ? AND device_id = ? AND idx_date >= ? AND idx_date<= ? AND daily_sleep_total_minutes > 0 AND item_sleep_data_list IS NOT NULL) ORDER BY monthlyTotalMinutes DESC", 8);
        if (userID == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userID);
        }
        if (deviceId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, deviceId);
        }
        // As in the other statistics queries, the range is bound twice, once for the grouped sums
        // and once for the overall averages.
        _statement.bindLong(3, startIdxDate);
        _statement.bindLong(4, endIdxDate);
        if (userID == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, userID);
        }
        if (deviceId == null) {
            _statement.bindNull(6);
        } else {
            _statement.bindString(6, deviceId);
        }
        _statement.bindLong(7, startIdxDate);
        _statement.bindLong(8, endIdxDate);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int mDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "idx_date");
            int mMonthNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "month_num");
            int monthlyTotalMinutesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monthlyTotalMinutes");
            int monthlyDeepSleepMinutesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monthlyDeepSleepMinutes");
            int monthlyLightSleepMinutesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monthlyLightSleepMinutes");
            int monthlyAwakeSleepMinutesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monthlyAwakeSleepMinutes");
            int monthlyEyeMoveMinutesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monthlyEyeMoveMinutes");
            int avgMinutesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avgMinutes");
            int avgDeepMinuteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avgDeepMinute");
            int avgLightMinuteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avgLightMinute");
            int avgWakeMinuteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avgWakeMinute");
            int avgEyeMoveMinuteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avgEyeMoveMinute");
            // Empty when no day in the range passes the filters.
            List<YearlySleepStatisticsDataDb> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                YearlySleepStatisticsDataDb item = new YearlySleepStatisticsDataDb();
                item.epochDay = cursor.getLong(mDateIndex);
                item.mMonthNum = cursor.getInt(mMonthNumIndex);
                // The SUM results are read as ints, so each monthly total must fit in an int.
                item.monthlyTotalMinutes = cursor.getInt(monthlyTotalMinutesIndex);
                item.monthlyDeepSleepMinutes = cursor.getInt(monthlyDeepSleepMinutesIndex);
                item.monthlyLightSleepMinutes = cursor.getInt(monthlyLightSleepMinutesIndex);
                item.monthlyAwakeSleepMinutes = cursor.getInt(monthlyAwakeSleepMinutesIndex);
                item.monthlyEyeMoveMinutes = cursor.getInt(monthlyEyeMoveMinutesIndex);
                // Read with `getInt`, so the fraction of the per-day average is dropped, as in
                // `getDataMonthOrWeek`.
                item.avgMinutes = cursor.getInt(avgMinutesIndex);
                item.avgDeepMinute = cursor.getFloat(avgDeepMinuteIndex);
                item.avgLightMinute = cursor.getFloat(avgLightMinuteIndex);
                item.avgWakeMinute = cursor.getFloat(avgWakeMinuteIndex);
                item.avgEyeMoveMinute = cursor.getFloat(avgEyeMoveMinuteIndex);
                list.add(item);
            }
            return list;
        } finally {
            // The cursor is closed and the pooled query released even if a column lookup throws,
            // matching the cleanup in every other read method.
            cursor.close();
            _statement.release();
        }
    }
}
