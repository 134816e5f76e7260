/*
 * Serves the UserDataSource operations from local storage. User rows are read, inserted, updated
 * and deleted through mUserDao, device rows are saved through WatchDataRepository, and bound
 * devices are read or removed through mUserDao. Each call runs synchronously on the caller's
 * thread, and a loaded result reaches the callback before the method returns. Empty ids are turned
 * away with a log line and no callback. One instance is shared process-wide, built from the DAO
 * passed on the first getInstance call.
 */
package com.talletia.sports.home.settings.user.source;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.dao.StepDao;
import com.talletia.sports.watch.source.db.dao.UserDao;
import com.talletia.sports.watch.source.db.relation.UserWithDevices;

import java.util.List;

public class UserLocalDataSource implements UserDataSource {

    private static final String TAG = "UserLocalDataSource";
    @Nullable
    private static volatile UserLocalDataSource sInstance;
    private UserDao mUserDao;
    private final SportsDatabase mSportsDatabase;

    private UserLocalDataSource(Context context, UserDao userDataDao, StepDao stepDao) {
        mUserDao = userDataDao;
        mSportsDatabase = SportsDatabase.getInstance();
    }

    /**
     * Only the first call's arguments are used. Later calls return the existing instance and
     * ignore the DAOs they pass.
     */
    public static UserLocalDataSource getInstance(Context context, UserDao userDataDao, StepDao stepDao) {
        if (sInstance == null) {
            synchronized (UserLocalDataSource.class) {
                if (sInstance == null) {
                    sInstance = new UserLocalDataSource(context, userDataDao, stepDao);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void getUserData(String userId, @NonNull DataLoadObjectCallback callback) {
        Logs.d(TAG, "getUserData");
        // A null or empty id returns without calling back, so callers must not wait on the
        // callback in that case.
        if (TextUtils.isEmpty(userId)) {
            Logs.d(TAG, "getUserData userData id is null ");
            return;
        }
        UserData userData = mUserDao.getUserDataById(userId);
        callback.onDataLoaded(userData);
    }

    @Override
    public void saveUserData(UserData userData) {
        Logs.d(TAG, "saveUserData");
        if (null == userData) {
            Logs.d(TAG, "saveUserData userData is null ");
            return;
        }
        if (TextUtils.isEmpty(userData.userId)) {
            Logs.d(TAG, "saveUserData userData id is null ");
            return;
        }
        // The lookup decides between insert and update. An id not yet stored goes through
        // saveUserDataFromRemote, and an existing id goes through updateUserData.
        UserData userDataDB = mUserDao.getUserDataById(userData.userId);
        Logs.d(TAG, "saveUserData userDataDB is null to save");
        if (userDataDB == null) {
            mUserDao.saveUserDataFromRemote(userData);
        } else {
            mUserDao.updateUserData(userData);
        }
    }

    @Override
    public void deleteUserData(String userId) {
        Logs.d(TAG, "deletUserData");
        if (TextUtils.isEmpty(userId)) {
            Logs.d(TAG, "deletUserData userData id is null ");
            return;
        }
        // The DAO deletes by entity, so the stored row is fetched first. An unknown id only logs
        // and returns.
        UserData userData = mUserDao.getUserDataById(userId);
        if (userData == null) {
            Logs.d(TAG, "deletUserData userData is null ");
            return;
        }
        mUserDao.deleteUserData(userData);
    }

    @Override
    public void updateUserData(UserData userData) {
        Logs.d(TAG, "updateUserData");
        // Unlike saveUserData, no null or id check is done here; the object goes straight to the
        // DAO.
        mUserDao.updateUserData(userData);
    }

    @Override
    public void saveDeviceData(DeviceData deviceData) {
        Logs.d(TAG, "saveDeviceData to db " + deviceData);
        // Device rows are written through WatchDataRepository rather than mUserDao.
        WatchDataRepository.getInstance().saveWatchData(deviceData);
    }

    @Override
    public void getBindDevices(String userId, @NonNull DataLoadObjectCallback callback) {
        Logs.d(TAG, "getBindDevices");
        if (TextUtils.isEmpty(userId)) {
            Logs.d(TAG, "getUserData userData id is null ");
            return;
        }
        // The user and its devices come back together as one UserWithDevices object, which is
        // passed to the callback as is.
        UserWithDevices devices = mUserDao.getUserAllDevices(userId);
        callback.onDataLoaded(devices);
    }

    @Override
    public void removeBindDevice(String userId, @NonNull String deviceAddress) {
        Logs.d(TAG, "removeBindDevice " + deviceAddress);
        // The row is looked up from both the user id and the address. If nothing matches, only a
        // log line is written.
        DeviceData deviceData = mUserDao.getDeviceByAdress(userId, deviceAddress);
        if (deviceData != null) {
            mUserDao.removeBindDevice(deviceData);
        } else {
            Logs.d(TAG, "removeBindDevice device is null");
        }
    }

}
