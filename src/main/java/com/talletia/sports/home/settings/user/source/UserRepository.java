/*
 * Gives callers one shared entry point for user and bound-device data, forwarding every call
 * unchanged to the UserDataSource it was built with. It adds no checks, caching or threading of
 * its own. Behaviour on empty ids, missing rows and callbacks is therefore that of the data
 * source.
 */
package com.talletia.sports.home.settings.user.source;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;

public class UserRepository {

    @Nullable
    private static volatile UserRepository sInstance;
    private UserDataSource mLocalDataSource;
    private UserRepository(UserDataSource userLocalDataSource) {
        mLocalDataSource = userLocalDataSource;
    }
    /**
     * Only the first call's data source is kept; later calls get the same repository whatever they
     * pass. If that first argument is null, every later forward throws NullPointerException.
     */
    public static UserRepository getInstance(UserDataSource userDataSource) {
        if (sInstance == null) {
            synchronized (UserRepository.class) {
                if (sInstance == null) {
                    sInstance = new UserRepository(userDataSource);
                }
            }
        }
        return sInstance;
    }

    public void deleteUserData(String userId) {
        mLocalDataSource.deleteUserData(userId);
    }

    public void updateUserData(UserData userData) {
        mLocalDataSource.updateUserData(userData);
    }

    public void saveUserData(UserData userData) {
        mLocalDataSource.saveUserData(userData);
    }

    public void getUserData(String userId, @NonNull UserDataSource.DataLoadObjectCallback callback) {
        mLocalDataSource.getUserData(userId, callback);
    }

    public void saveDeviceData(DeviceData deviceData) {
        mLocalDataSource.saveDeviceData(deviceData);
    }

    public void getBindDevices(@NonNull String userId, UserDataSource.DataLoadObjectCallback callback) {
        mLocalDataSource.getBindDevices(userId, callback);
    }

    public void removeBindDevice(@NonNull String userId, @NonNull String deviceAddress) {
        mLocalDataSource.removeBindDevice(userId, deviceAddress);
    }
}
