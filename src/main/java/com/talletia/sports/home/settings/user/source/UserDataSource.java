/*
 * Declares the user and bound-device storage operations that UserRepository forwards to. Loads
 * report back through DataLoadObjectCallback instead of a return value, while saves, updates and
 * deletes return nothing.
 */
package com.talletia.sports.home.settings.user.source;

import androidx.annotation.NonNull;

import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;

public interface UserDataSource {

    void getUserData(String userId, @NonNull DataLoadObjectCallback callback);

    void deleteUserData(@NonNull String userId);

    void updateUserData(UserData userData);

    void saveUserData(UserData userData);

    void saveDeviceData(DeviceData deviceData);

    void getBindDevices(@NonNull String userId, DataLoadObjectCallback callback);

    void removeBindDevice(@NonNull String userId, @NonNull String deviceAddress);

    /**
     * A load hands its result to onDataLoaded. onLoadError carries an int code and a message.
     */
    interface DataLoadObjectCallback<T> {
        void onDataLoaded(T t);

        void onLoadError(int error, String message);
    }
}
