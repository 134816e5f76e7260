/*
 * Stores period records in menstrual_info through Room. The constructor prepares four reusable
 * pieces: an insert-or-replace adapter, a delete-by-key adapter, an update-by-key adapter and a
 * shared DELETE by date. Each write method runs one of them in its own transaction and commits
 * only if it returns normally. Read methods bind a user id, plus a date for one-day lookups, into
 * a pooled query, map every column onto a PeriodData, and close the cursor and release the query
 * in finally. Delete and update match on pk_id, so a PeriodData passed to them must carry the mId
 * of its stored row.
 */
package com.talletia.sports.watch.source.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talletia.sports.watch.source.db.entity.health.PeriodData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MenstrualDao_Impl implements MenstrualDao {
    private final RoomDatabase __db;

    /**
     * Used by saveData; inserts a new row, or replaces one on a uniqueness conflict.
     */
    private final EntityInsertionAdapter<PeriodData> __insertionAdapterOfPeriodData;

    /**
     * Used by deleteData; only the record's mId is bound, and every other field is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<PeriodData> __deletionAdapterOfPeriodData;

    /**
     * Used by updateData; rewrites all nine columns of the row whose pk_id equals mId.
     */
    private final EntityDeletionOrUpdateAdapter<PeriodData> __updateAdapterOfPeriodData;

    /**
     * Used by deleteDataAfterDate; Room reuses this one compiled statement, so it must be released
     * after each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteDataAfterDate;

    /**
     * Names no converter classes to be supplied from outside, since every column here is a plain
     * number or string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public MenstrualDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfPeriodData = new EntityInsertionAdapter<PeriodData>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PeriodData value) {
                // Indexes 1 to 9 follow the column list in createQuery below.
                statement.bindLong(1, value.mInPeriod);
                if (value.mLastDate == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.mLastDate);
                }
                statement.bindLong(3, value.mDuration);
                statement.bindLong(4, value.mCycles);
                statement.bindLong(5, value.mDate);
                // Through nullif in the insert, an mId of 0 is written as NULL and any other mId
                // is written as given.
                statement.bindLong(6, value.mId);
                if (value.mUserId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.mUserId);
                }
                if (value.mDeviceId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.mDeviceId);
                }
                statement.bindLong(9, value.uploaded);
            }

            @Override
            public String createQuery() {
                // On a uniqueness conflict the existing row is deleted and this one inserted, so
                // saveData can overwrite as well as add.
                return "INSERT OR REPLACE INTO `menstrual_info` (`in_period`,`last_date`,`duration`,`cycles`,`idx_date`,`pk_id`,`user_id`,`device_id`,`uploaded`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?)";
            }
        };
        this.__deletionAdapterOfPeriodData = new EntityDeletionOrUpdateAdapter<PeriodData>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PeriodData value) {
                statement.bindLong(1, value.mId);
            }

            @Override
            public String createQuery() {
                // Matches on pk_id alone, so a record whose mId is 0, or has no stored row,
                // deletes nothing.
                return "DELETE FROM `menstrual_info` WHERE `pk_id` = ?";
            }
        };
        this.__updateAdapterOfPeriodData = new EntityDeletionOrUpdateAdapter<PeriodData>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, PeriodData value) {
                statement.bindLong(1, value.mInPeriod);
                if (value.mLastDate == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.mLastDate);
                }
                statement.bindLong(3, value.mDuration);
                statement.bindLong(4, value.mCycles);
                statement.bindLong(5, value.mDate);
                statement.bindLong(6, value.mId);
                if (value.mUserId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.mUserId);
                }
                if (value.mDeviceId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.mDeviceId);
                }
                statement.bindLong(9, value.uploaded);
                // Index 10 feeds the WHERE clause. Because it holds the same mId as index 6, pk_id
                // is set to its own value and the key never changes on this path.
                statement.bindLong(10, value.mId);
            }

            @Override
            public String createQuery() {
                // OR ABORT undoes just this statement on a constraint violation and throws, which
                // makes updateData skip setTransactionSuccessful.
                return "UPDATE OR ABORT `menstrual_info` SET `in_period` = ?,`last_date` = ?,`duration` = ?,`cycles` = ?,`idx_date` = ?,`pk_id` = ?,`user_id` = ?,`device_id` = ?,`uploaded` = ? WHERE `pk_id` = ?";
            }
        };
        this.__preparedStmtOfDeleteDataAfterDate = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no user_id filter, so every user's rows from date onward, date
                // included, are removed. For date 100, rows at 99 stay and rows at 100 and 101 go.
                return "DELETE FROM menstrual_info WHERE idx_date >= ?";
            }
        };
    }

    @Override
    public void deleteData(PeriodData periodData) {
        // The delete only sticks if handle returns without throwing; otherwise endTransaction
        // rolls it back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfPeriodData.handle(periodData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteDataAfterDate(long date) {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction opens and released in finally after it ends, so the
        // shared statement goes back to Room even when the delete fails.
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDataAfterDate.acquire();
        _stmt.bindLong(1, date);
        __db.beginTransaction();
        try {
            // The returned row count is dropped; deleting nothing is not treated as an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteDataAfterDate.release(_stmt);
        }
    }

    @Override
    public List<PeriodData> getAllData(String userId) {
        // There is no ORDER BY, so the list follows whatever order SQLite returns; a null userId
        // matches nothing and yields an empty list.
        String _sql = "SELECT * FROM menstrual_info WHERE user_id = ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _cursorIndexOfInPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "in_period");
            int _cursorIndexOfLastDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_date");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfCycles = CursorUtil.getColumnIndexOrThrow(_cursor, "cycles");
            int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            List<PeriodData> _result = new ArrayList<>(_cursor.getCount());
            // The constructor takes user, device and date; the other six columns are copied onto
            // public fields afterwards.
            while (_cursor.moveToNext()) {
                long _tmpMDate = _cursor.getLong(_cursorIndexOfMDate);
                String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                String _tmpDeviceId = _cursor.isNull(_cursorIndexOfDeviceId) ? null : _cursor.getString(_cursorIndexOfDeviceId);
                PeriodData _item = new PeriodData(_tmpUserId, _tmpDeviceId, _tmpMDate);
                _item.mInPeriod = _cursor.getInt(_cursorIndexOfInPeriod);
                // last_date is text and may be NULL, and that is kept as a null string rather than
                // an empty one.
                if (_cursor.isNull(_cursorIndexOfLastDate)) {
                    _item.mLastDate = null;
                } else {
                    _item.mLastDate = _cursor.getString(_cursorIndexOfLastDate);
                }
                _item.mDuration = _cursor.getInt(_cursorIndexOfDuration);
                _item.mCycles = _cursor.getInt(_cursorIndexOfCycles);
                // mId is filled in here so that deleteData and updateData can find this row later.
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

    @Override
    public PeriodData getDataDay(String userId, long dateIdx) {
        // Only the first matching row is read; without ORDER BY, SQLite decides which one that is,
        // and no match returns null.
        String _sql = "select * from menstrual_info where user_id = ? AND idx_date = ?";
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
            int _cursorIndexOfInPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "in_period");
            int _cursorIndexOfLastDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_date");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfCycles = CursorUtil.getColumnIndexOrThrow(_cursor, "cycles");
            int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            PeriodData _result = null;
            if (_cursor.moveToFirst()) {
                long _tmpMDate = _cursor.getLong(_cursorIndexOfMDate);
                String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                String _tmpDeviceId = _cursor.isNull(_cursorIndexOfDeviceId) ? null : _cursor.getString(_cursorIndexOfDeviceId);
                _result = new PeriodData(_tmpUserId, _tmpDeviceId, _tmpMDate);
                _result.mInPeriod = _cursor.getInt(_cursorIndexOfInPeriod);
                if (_cursor.isNull(_cursorIndexOfLastDate)) {
                    _result.mLastDate = null;
                } else {
                    _result.mLastDate = _cursor.getString(_cursorIndexOfLastDate);
                }
                _result.mDuration = _cursor.getInt(_cursorIndexOfDuration);
                _result.mCycles = _cursor.getInt(_cursorIndexOfCycles);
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
    public List<PeriodData> getUnSyncedData(String userId) {
        // Any uploaded value other than 1 counts as pending; rows are mapped exactly as in
        // getAllData.
        String _sql = "SELECT * FROM menstrual_info WHERE user_id = ? AND uploaded <> 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _cursorIndexOfInPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "in_period");
            int _cursorIndexOfLastDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_date");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfCycles = CursorUtil.getColumnIndexOrThrow(_cursor, "cycles");
            int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "idx_date");
            int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            List<PeriodData> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                long _tmpMDate = _cursor.getLong(_cursorIndexOfMDate);
                String _tmpUserId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                String _tmpDeviceId = _cursor.isNull(_cursorIndexOfDeviceId) ? null : _cursor.getString(_cursorIndexOfDeviceId);
                PeriodData _item = new PeriodData(_tmpUserId, _tmpDeviceId, _tmpMDate);
                _item.mInPeriod = _cursor.getInt(_cursorIndexOfInPeriod);
                if (_cursor.isNull(_cursorIndexOfLastDate)) {
                    _item.mLastDate = null;
                } else {
                    _item.mLastDate = _cursor.getString(_cursorIndexOfLastDate);
                }
                _item.mDuration = _cursor.getInt(_cursorIndexOfDuration);
                _item.mCycles = _cursor.getInt(_cursorIndexOfCycles);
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

    @Override
    public void saveData(PeriodData data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The commit happens only after insert returns; an exception rolls the row back in the
            // finally block.
            __insertionAdapterOfPeriodData.insert(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateData(PeriodData data) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, which is ignored here, so updating a
            // record with no stored row does nothing and raises no error.
            __updateAdapterOfPeriodData.handle(data);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
