/*
 * Stores and reads user profiles, bound devices and daily sport targets in three SQLite tables
 * (user_info, device_info, sport_target) through a Room database. The constructor builds one
 * insert, delete or update adapter per entity operation, plus two shared UPDATE statements, all
 * tied to the same database. Each write method runs its adapter or shared statement inside a
 * transaction on that database. Each read method binds its arguments into a pooled
 * RoomSQLiteQuery, maps the first cursor row onto a new entity and releases the cursor and query
 * in a finally block. getUserAllDevices first reads the user row and collects its user_id keys,
 * then lets the private device fetch helper fill each key's list from device_info before it builds
 * the UserWithDevices result.
 */
package com.talletia.sports.watch.source.db.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.watch.source.db.entity.settings.SportTarget;
import com.talletia.sports.watch.source.db.relation.UserWithDevices;

import java.util.ArrayList;
import java.util.Set;

/**
 * Every write operation has its own adapter or shared statement, created once in the constructor,
 * so each call only binds values and runs a statement that is already prepared.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // The database that every adapter, shared statement and query uses; its transaction methods wrap
  // each write and the combined user-and-devices read.
  private final RoomDatabase __db;

  // Writes whole user_info rows with INSERT OR REPLACE, so a row that conflicts with an existing
  // one replaces it instead of failing the call.
  private final EntityInsertionAdapter<UserData> __insertionAdapterOfUserData;

  // Writes whole device_info rows with INSERT OR REPLACE; a conflicting existing row is replaced.
  private final EntityInsertionAdapter<DeviceData> __insertionAdapterOfDeviceData;

  // Writes whole sport_target rows with INSERT OR REPLACE, using the same nullif key handling as
  // the user insert.
  private final EntityInsertionAdapter<SportTarget> __insertionAdapterOfSportTarget;

  // Deletes a user_info row by pk_id alone; every other field of the passed UserData is ignored.
  private final EntityDeletionOrUpdateAdapter<UserData> __deletionAdapterOfUserData;

  // Deletes a device_info row by device_id, which is filled from the entity's deviceAddress field.
  private final EntityDeletionOrUpdateAdapter<DeviceData> __deletionAdapterOfDeviceData;

  // Rewrites every user_info column of the row whose pk_id equals mId, with OR ABORT conflict
  // handling.
  private final EntityDeletionOrUpdateAdapter<UserData> __updateAdapterOfUserData;

  // Rewrites every sport_target column of the row whose pk_id equals mId, with OR REPLACE conflict
  // handling.
  private final EntityDeletionOrUpdateAdapter<SportTarget> __updateAdapterOfSportTarget;

  // Shared UPDATE that changes only access_token for rows matching a user_id.
  private final SharedSQLiteStatement __preparedStmtOfSaveUserTokenByUserId;

  // Shared UPDATE that changes only gender, birthday, height and weight for rows matching a
  // user_id.
  private final SharedSQLiteStatement __preparedStmtOfSaveUserPersonalData;

  // No SQL runs here: each adapter and shared statement only records its query text and the
  // database it belongs to, for use when a DAO method first acquires it.
  public UserDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserData = new EntityInsertionAdapter<UserData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an mId of 0 into NULL, so SQLite assigns a fresh pk_id for a user
        // that has never been saved; a non-zero mId such as 7 targets pk_id 7 and replaces that
        // row if it exists.
        return "INSERT OR REPLACE INTO `user_info` (`pk_id`,`user_id`,`nick_name`,`head_icon_url`,`gender`,`birthday`,`height`,`weight`,`user_login_time`,`last_login_time`,`access_token`,`phone`,`account_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserData value) {
        // Bind indexes follow the column list in createQuery one for one: index 1 is pk_id and
        // index 13 is account_id, so adding a column means changing the SQL and these indexes
        // together.
        stmt.bindLong(1, value.mId);
        // Each nullable field is tested first so that a null is written as SQL NULL instead of
        // being handed to bindString.
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.nickName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nickName);
        }
        if (value.headIconUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.headIconUrl);
        }
        // gender is a primitive, so it is bound directly and never written as NULL.
        stmt.bindLong(5, value.gender);
        if (value.birthday == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.birthday);
        }
        if (value.height == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.height);
        }
        if (value.weight == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.weight);
        }
        // userLoginTime is a boxed number stored with bindLong, while lastLoginTime in the next
        // column is stored as text; readers must use the matching getter for each.
        if (value.userLoginTime == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.userLoginTime);
        }
        if (value.lastLoginTime == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.lastLoginTime);
        }
        if (value.accessToken == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.accessToken);
        }
        if (value.phone == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.phone);
        }
        if (value.accountId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.accountId);
        }
      }
    };
    this.__insertionAdapterOfDeviceData = new EntityInsertionAdapter<DeviceData>(__db) {
      @Override
      public String createQuery() {
        // device_id receives the entity's deviceAddress, and it is the column that the delete
        // adapter and getDeviceByAdress match on.
        return "INSERT OR REPLACE INTO `device_info` (`device_id`,`device_name`,`device_alias`,`device_type`,`device_user`,`secret_key`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceData value) {
        // A null deviceAddress is written as NULL in device_id; such a row can then not be found
        // or deleted by the equality lookups elsewhere in this class, since = NULL never matches.
        if (value.deviceAddress == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceAddress);
        }
        if (value.deviceName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceName);
        }
        if (value.deviceAlias == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceAlias);
        }
        if (value.deviceType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.deviceType);
        }
        if (value.deviceUser == null) {
          stmt.bindNull(5);
        } else {
          // deviceUser holds the owning user's id; the device fetch helper groups devices under
          // users by this column.
          stmt.bindString(5, value.deviceUser);
        }
        if (value.mSecretKey == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.mSecretKey);
        }
      }
    };
    this.__insertionAdapterOfSportTarget = new EntityInsertionAdapter<SportTarget>(__db) {
      @Override
      public String createQuery() {
        // Same nullif(?, 0) rule as the user insert: a target with mId 0 gets a new pk_id, a
        // non-zero mId replaces that row.
        return "INSERT OR REPLACE INTO `sport_target` (`pk_id`,`user_id`,`device_id`,`uploaded`,`daily_steps`,`daily_cal`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportTarget value) {
        // Index order matches the column list: pk_id, user_id, device_id, uploaded, daily_steps,
        // daily_cal.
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
        // uploaded, mDailySteps and mDailyCal are primitives and are always bound as numbers,
        // never as NULL.
        stmt.bindLong(4, value.uploaded);
        stmt.bindLong(5, value.mDailySteps);
        stmt.bindLong(6, value.mDailyCal);
      }
    };
    this.__deletionAdapterOfUserData = new EntityDeletionOrUpdateAdapter<UserData>(__db) {
      @Override
      public String createQuery() {
        // Only pk_id identifies the row, so a UserData whose mId is still 0 deletes nothing unless
        // a row really has pk_id 0.
        return "DELETE FROM `user_info` WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserData value) {
        // mId is the only value this adapter reads from the entity.
        stmt.bindLong(1, value.mId);
      }
    };
    this.__deletionAdapterOfDeviceData = new EntityDeletionOrUpdateAdapter<DeviceData>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on device_id alone; device_user plays no part, so a device row is
        // removed whichever user it belongs to.
        return "DELETE FROM `device_info` WHERE `device_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceData value) {
        // With a null deviceAddress the WHERE clause compares with NULL, which matches no row, so
        // the call deletes nothing.
        if (value.deviceAddress == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceAddress);
        }
      }
    };
    this.__updateAdapterOfUserData = new EntityDeletionOrUpdateAdapter<UserData>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict stop the statement and throw; the caller's
        // finally block then ends the transaction without marking it successful, so the whole
        // change is rolled back.
        return "UPDATE OR ABORT `user_info` SET `pk_id` = ?,`user_id` = ?,`nick_name` = ?,`head_icon_url` = ?,`gender` = ?,`birthday` = ?,`height` = ?,`weight` = ?,`user_login_time` = ?,`last_login_time` = ?,`access_token` = ?,`phone` = ?,`account_id` = ? WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserData value) {
        // Indexes 1 to 13 mirror the insert adapter's SET columns; index 14 below is the WHERE
        // key.
        stmt.bindLong(1, value.mId);
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.nickName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.nickName);
        }
        if (value.headIconUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.headIconUrl);
        }
        stmt.bindLong(5, value.gender);
        if (value.birthday == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.birthday);
        }
        if (value.height == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.height);
        }
        if (value.weight == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.weight);
        }
        if (value.userLoginTime == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.userLoginTime);
        }
        if (value.lastLoginTime == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.lastLoginTime);
        }
        if (value.accessToken == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.accessToken);
        }
        if (value.phone == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.phone);
        }
        if (value.accountId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.accountId);
        }
        // The WHERE key uses the same mId as the SET at index 1, so pk_id is rewritten with its
        // own value; a UserData whose mId matches no row updates zero rows without any error.
        stmt.bindLong(14, value.mId);
      }
    };
    this.__updateAdapterOfSportTarget = new EntityDeletionOrUpdateAdapter<SportTarget>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE means a conflict with another sport_target row deletes that other row
        // and lets this update go through, unlike the user update, which aborts.
        return "UPDATE OR REPLACE `sport_target` SET `pk_id` = ?,`user_id` = ?,`device_id` = ?,`uploaded` = ?,`daily_steps` = ?,`daily_cal` = ? WHERE `pk_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportTarget value) {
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
        stmt.bindLong(5, value.mDailySteps);
        stmt.bindLong(6, value.mDailyCal);
        // Index 7 is the WHERE key; binding the same mId as index 1 keeps pk_id unchanged.
        stmt.bindLong(7, value.mId);
      }
    };
    this.__preparedStmtOfSaveUserTokenByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row with the given user_id gets the new token; a null userId matches no row
        // because = NULL is never true.
        final String _query = "UPDATE user_info set access_token= ? where user_id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfSaveUserPersonalData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Columns not listed here, such as nick_name or access_token, keep their stored values.
        final String _query = "UPDATE user_info set gender = ?, birthday = ?, height = ?, weight = ? where user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void saveUserDataFromRemote(final UserData user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Goes through the INSERT OR REPLACE adapter, so saving a user again with the same non-zero
      // mId overwrites the stored row instead of adding a second one.
      __insertionAdapterOfUserData.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveDeviceData(final DeviceData deviceData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceData.insert(deviceData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDailySportTarget(final SportTarget target) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSportTarget.insert(target);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserData(final UserData userData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserData.handle(userData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeBindDevice(final DeviceData deviceData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDeviceData.handle(deviceData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUserData(final UserData user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserData.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDailySportTarget(final SportTarget target) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSportTarget.handle(target);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveUserTokenByUserId(final String userId, final String userToken) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared prepared statement; it must be given back with release in the
    // finally block below, or later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSaveUserTokenByUserId.acquire();
    int _argIndex = 1;
    if (userToken == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userToken);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    // Binding is done before the transaction opens; only the execution itself is inside the
    // transaction.
    __db.beginTransaction();
    try {
      // The count of changed rows is not checked, so an unknown userId quietly changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is returned even when the update throws.
      __preparedStmtOfSaveUserTokenByUserId.release(_stmt);
    }
  }

  @Override
  public void saveUserPersonalData(final String userId, final int gender, final String birthday,
      final String height, final String weight) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSaveUserPersonalData.acquire();
    int _argIndex = 1;
    // gender is a primitive int and is always bound, so this update cannot clear the gender column
    // to NULL.
    _stmt.bindLong(_argIndex, gender);
    _argIndex = 2;
    if (birthday == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, birthday);
    }
    _argIndex = 3;
    if (height == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, height);
    }
    _argIndex = 4;
    if (weight == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, weight);
    }
    _argIndex = 5;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    // Runs in its own transaction so the four columns change together or not at all.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement for reuse even if the update failed.
      __preparedStmtOfSaveUserPersonalData.release(_stmt);
    }
  }

  @Override
  public UserData getUserDataById(final String userId) {
    final String _sql = "SELECT * FROM user_info WHERE user_id IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // The false flag asks for the cursor as it is returned rather than a copied one, and null
    // passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name once, before any row is read; a column missing from
      // user_info throws here instead of giving wrong values later.
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfHeadIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_icon_url");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfUserLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_login_time");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_login_time");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final UserData _result;
      // Only the first row is read: if several rows share the user_id, the others are ignored, and
      // with no row the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new UserData();
        _result.mId = _cursor.getInt(_cursorIndexOfMId);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.nickName = _cursor.getString(_cursorIndexOfNickName);
        _result.headIconUrl = _cursor.getString(_cursorIndexOfHeadIconUrl);
        _result.gender = _cursor.getInt(_cursorIndexOfGender);
        _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _result.height = _cursor.getString(_cursorIndexOfHeight);
        _result.weight = _cursor.getString(_cursorIndexOfWeight);
        // The NULL test keeps userLoginTime as null for a missing login time, which getLong alone
        // could not express.
        if (_cursor.isNull(_cursorIndexOfUserLoginTime)) {
          _result.userLoginTime = null;
        } else {
          _result.userLoginTime = _cursor.getLong(_cursorIndexOfUserLoginTime);
        }
        _result.lastLoginTime = _cursor.getString(_cursorIndexOfLastLoginTime);
        _result.accessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _result.phone = _cursor.getString(_cursorIndexOfPhone);
        _result.accountId = _cursor.getString(_cursorIndexOfAccountId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally returns both even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserData getUserDataByToken(final String accessToken) {
    final String _sql = "SELECT * FROM user_info WHERE access_token IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accessToken == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accessToken);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfHeadIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_icon_url");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfUserLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_login_time");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_login_time");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final UserData _result;
      if(_cursor.moveToFirst()) {
        _result = new UserData();
        _result.mId = _cursor.getInt(_cursorIndexOfMId);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.nickName = _cursor.getString(_cursorIndexOfNickName);
        _result.headIconUrl = _cursor.getString(_cursorIndexOfHeadIconUrl);
        _result.gender = _cursor.getInt(_cursorIndexOfGender);
        _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _result.height = _cursor.getString(_cursorIndexOfHeight);
        _result.weight = _cursor.getString(_cursorIndexOfWeight);
        if (_cursor.isNull(_cursorIndexOfUserLoginTime)) {
          _result.userLoginTime = null;
        } else {
          _result.userLoginTime = _cursor.getLong(_cursorIndexOfUserLoginTime);
        }
        _result.lastLoginTime = _cursor.getString(_cursorIndexOfLastLoginTime);
        _result.accessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _result.phone = _cursor.getString(_cursorIndexOfPhone);
        _result.accountId = _cursor.getString(_cursorIndexOfAccountId);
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
  public UserData getUserInfoData(final String usrId) {
    final String _sql = "select * from user_info where user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (usrId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, usrId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
      final int _cursorIndexOfHeadIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_icon_url");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfUserLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_login_time");
      final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_login_time");
      final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
      final UserData _result;
      if(_cursor.moveToFirst()) {
        _result = new UserData();
        _result.mId = _cursor.getInt(_cursorIndexOfMId);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.nickName = _cursor.getString(_cursorIndexOfNickName);
        _result.headIconUrl = _cursor.getString(_cursorIndexOfHeadIconUrl);
        _result.gender = _cursor.getInt(_cursorIndexOfGender);
        _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _result.height = _cursor.getString(_cursorIndexOfHeight);
        _result.weight = _cursor.getString(_cursorIndexOfWeight);
        if (_cursor.isNull(_cursorIndexOfUserLoginTime)) {
          _result.userLoginTime = null;
        } else {
          _result.userLoginTime = _cursor.getLong(_cursorIndexOfUserLoginTime);
        }
        _result.lastLoginTime = _cursor.getString(_cursorIndexOfLastLoginTime);
        _result.accessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _result.phone = _cursor.getString(_cursorIndexOfPhone);
        _result.accountId = _cursor.getString(_cursorIndexOfAccountId);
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
  public UserWithDevices getUserAllDevices(final String userId) {
    final String _sql = "SELECT * FROM user_info WHERE user_id IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // The user query and the device query both run inside this transaction, so they see the same
    // data even if another writer changes device_info in between.
    __db.beginTransaction();
    try {
      // Here the flag is true, which allows the cursor to be copied, since it is read twice while
      // the transaction is open.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
        final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nick_name");
        final int _cursorIndexOfHeadIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_icon_url");
        final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
        final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
        final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
        final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
        final int _cursorIndexOfUserLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "user_login_time");
        final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_login_time");
        final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
        final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
        final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
        final ArrayMap<String, ArrayList<DeviceData>> _collectionDeviceInfo = new ArrayMap<String, ArrayList<DeviceData>>();
        // First pass over the cursor: each non-null user_id gets one empty list in the map, and a
        // repeated user_id reuses the list already there.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfUserId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfUserId);
            ArrayList<DeviceData> _tmpDeviceList = _collectionDeviceInfo.get(_tmpKey);
            if (_tmpDeviceList == null) {
              _tmpDeviceList = new ArrayList<DeviceData>();
              _collectionDeviceInfo.put(_tmpKey, _tmpDeviceList);
            }
          }
        }
        // Resets the cursor to before the first row so the mapping pass below starts fresh after
        // the key-gathering pass.
        _cursor.moveToPosition(-1);
        // Fills every list in the map with a single IN query on device_user, instead of one query
        // per user.
        __fetchRelationshipdeviceInfoAscomZteSportsHomeSettingsUserSourceDbEntityDeviceData(_collectionDeviceInfo);
        final UserWithDevices _result;
        if(_cursor.moveToFirst()) {
          final UserData _item_1;
          // A row in which every column is NULL yields a null mUser rather than a UserData made of
          // zeros and nulls.
          if (_cursor.isNull(_cursorIndexOfMId) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfNickName) && _cursor.isNull(_cursorIndexOfHeadIconUrl) && _cursor.isNull(_cursorIndexOfGender) && _cursor.isNull(_cursorIndexOfBirthday) && _cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfWeight) && _cursor.isNull(_cursorIndexOfUserLoginTime) && _cursor.isNull(_cursorIndexOfLastLoginTime) && _cursor.isNull(_cursorIndexOfAccessToken) && _cursor.isNull(_cursorIndexOfPhone) && _cursor.isNull(_cursorIndexOfAccountId)) {
            _item_1 = null;
          } else {
            _item_1 = new UserData();
            _item_1.mId = _cursor.getInt(_cursorIndexOfMId);
            _item_1.userId = _cursor.getString(_cursorIndexOfUserId);
            _item_1.nickName = _cursor.getString(_cursorIndexOfNickName);
            _item_1.headIconUrl = _cursor.getString(_cursorIndexOfHeadIconUrl);
            _item_1.gender = _cursor.getInt(_cursorIndexOfGender);
            _item_1.birthday = _cursor.getString(_cursorIndexOfBirthday);
            _item_1.height = _cursor.getString(_cursorIndexOfHeight);
            _item_1.weight = _cursor.getString(_cursorIndexOfWeight);
            if (_cursor.isNull(_cursorIndexOfUserLoginTime)) {
              _item_1.userLoginTime = null;
            } else {
              _item_1.userLoginTime = _cursor.getLong(_cursorIndexOfUserLoginTime);
            }
            _item_1.lastLoginTime = _cursor.getString(_cursorIndexOfLastLoginTime);
            _item_1.accessToken = _cursor.getString(_cursorIndexOfAccessToken);
            _item_1.phone = _cursor.getString(_cursorIndexOfPhone);
            _item_1.accountId = _cursor.getString(_cursorIndexOfAccountId);
          }
          final ArrayList<DeviceData> _tmpDeviceList_1;
          // The device list is looked up by the same user_id key used in the first pass; a NULL
          // user_id has no list.
          if (!_cursor.isNull(_cursorIndexOfUserId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfUserId);
            _tmpDeviceList_1 = _collectionDeviceInfo.get(_tmpKey_1);
          } else {
            _tmpDeviceList_1 = null;
          }
          final ArrayList<DeviceData> _tmpDeviceList_2;
          // A user with no devices, or with a NULL user_id, gets an empty list, so mDeviceDataList
          // is never null when a result is returned.
          if(_tmpDeviceList_1 == null) {
            _tmpDeviceList_2 = new ArrayList<DeviceData>();
          } else {
            _tmpDeviceList_2 = _tmpDeviceList_1;
          }
          _result = new UserWithDevices();
          _result.mUser = _item_1;
          _result.mDeviceDataList = _tmpDeviceList_2;
        } else {
          // No matching user gives null, not an empty UserWithDevices.
          _result = null;
        }
        // Marked successful before returning so endTransaction in the outer finally commits the
        // read-only transaction instead of rolling it back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DeviceData getDeviceByAdress(final String userId, final String deviceAddress) {
    final String _sql = "SELECT * FROM device_info WHERE device_user = ? and device_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (deviceAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceAddress);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfDeviceAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "device_alias");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfDeviceUser = CursorUtil.getColumnIndexOrThrow(_cursor, "device_user");
      final int _cursorIndexOfMSecretKey = CursorUtil.getColumnIndexOrThrow(_cursor, "secret_key");
      final DeviceData _result;
      // Only the first matching row is mapped; with no match the result is null.
      if(_cursor.moveToFirst()) {
        _result = new DeviceData();
        _result.deviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
        _result.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        _result.deviceAlias = _cursor.getString(_cursorIndexOfDeviceAlias);
        _result.deviceType = _cursor.getString(_cursorIndexOfDeviceType);
        _result.deviceUser = _cursor.getString(_cursorIndexOfDeviceUser);
        _result.mSecretKey = _cursor.getString(_cursorIndexOfMSecretKey);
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
  public SportTarget getDailySportTarget(final String usrId) {
    final String _sql = "select * from sport_target where user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (usrId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, usrId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_id");
      final int _cursorIndexOfMUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfMDailySteps = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_steps");
      final int _cursorIndexOfMDailyCal = CursorUtil.getColumnIndexOrThrow(_cursor, "daily_cal");
      final SportTarget _result;
      if(_cursor.moveToFirst()) {
        final String _tmpMUserId;
        _tmpMUserId = _cursor.getString(_cursorIndexOfMUserId);
        // The user id is passed to the SportTarget constructor and the remaining fields are set
        // afterwards from the same row.
        _result = new SportTarget(_tmpMUserId);
        _result.mId = _cursor.getInt(_cursorIndexOfMId);
        _result.mDeviceId = _cursor.getString(_cursorIndexOfMDeviceId);
        // uploaded, mDailySteps and mDailyCal are read with getInt, matching the bindLong writes
        // of these primitive fields.
        _result.uploaded = _cursor.getInt(_cursorIndexOfUploaded);
        _result.mDailySteps = _cursor.getInt(_cursorIndexOfMDailySteps);
        _result.mDailyCal = _cursor.getInt(_cursorIndexOfMDailyCal);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private void __fetchRelationshipdeviceInfoAscomZteSportsHomeSettingsUserSourceDbEntityDeviceData(
      final ArrayMap<String, ArrayList<DeviceData>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set would produce an IN () with no placeholders, so no query runs at all.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that stay within SQLite's bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // If the limit is L and the map holds 2L + 3 keys, this loop issues two recursive calls of L
      // keys each and one of 3 keys, each small enough for a single query.
      ArrayMap<String, ArrayList<DeviceData>> _tmpInnerMap = new ArrayMap<String, ArrayList<DeviceData>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Only the list references are copied into the chunk, so devices added during the
        // recursive call land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipdeviceInfoAscomZteSportsHomeSettingsUserSourceDbEntityDeviceData(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<DeviceData>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last, partly filled chunk; without this a remainder such as the 3 keys above
      // would never be loaded.
      if(_tmpIndex > 0) {
        __fetchRelationshipdeviceInfoAscomZteSportsHomeSettingsUserSourceDbEntityDeviceData(_tmpInnerMap);
      }
      // The chunked calls have already filled every list, so the single-query path below must not
      // run again for the full map.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `device_id`,`device_name`,`device_alias`,`device_type`,`device_user`,`secret_key` FROM `device_info` WHERE `device_user` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one comma-separated placeholder per key, so 3 keys give IN (?,?,?) and a matching
    // argument count of 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order; the order does not matter because result rows are matched
    // back to lists by their device_user value, not by position.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // No transaction is opened here; when called from getUserAllDevices the query runs inside that
    // method's transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "device_user");
      // If the result has no device_user column, no row can be matched to a key, so every list is
      // left as it is.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfDeviceAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "device_alias");
      final int _cursorIndexOfMDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
      final int _cursorIndexOfMDeviceUser = CursorUtil.getColumnIndexOrThrow(_cursor, "device_user");
      final int _cursorIndexOfMSecretKey = CursorUtil.getColumnIndexOrThrow(_cursor, "secret_key");
      while(_cursor.moveToNext()) {
        // Rows with a NULL device_user, or with a key that is not in this map, are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<DeviceData> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final DeviceData _item_1;
            _item_1 = new DeviceData();
            _item_1.deviceAddress = _cursor.getString(_cursorIndexOfMDeviceAddress);
            _item_1.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
            _item_1.deviceAlias = _cursor.getString(_cursorIndexOfDeviceAlias);
            _item_1.deviceType = _cursor.getString(_cursorIndexOfMDeviceType);
            _item_1.deviceUser = _cursor.getString(_cursorIndexOfMDeviceUser);
            _item_1.mSecretKey = _cursor.getString(_cursorIndexOfMSecretKey);
            // Devices are appended in the order the cursor returns them; no ORDER BY is given, so
            // that order is whatever SQLite produces.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
