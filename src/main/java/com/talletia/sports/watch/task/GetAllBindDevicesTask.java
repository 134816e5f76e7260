/*
 * Loads one user's record together with its bound devices through the user repository and relays
 * the outcome to a BaseCallBack. When the user id is non-empty, the caller receives either the
 * loaded data or an error code and message.
 */
package com.talletia.sports.watch.task;

import android.text.TextUtils;

import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.home.settings.user.UserInjection;
import com.talletia.sports.home.settings.user.source.UserDataSource;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.source.db.relation.UserWithDevices;

public class GetAllBindDevicesTask implements Runnable {
    private static final String TAG = "GetAllBindDevicesTask";
    private final String mUserId;
    private final BaseCallBack<UserWithDevices> mCallback;

    public GetAllBindDevicesTask(String userId, BaseCallBack<UserWithDevices> callback) {
        mUserId = userId;
        mCallback = callback;
    }

    @Override
    public void run() {
        // An empty or null id stops here after logging, and neither callback method is called.
        if (TextUtils.isEmpty(mUserId)) {
            Logs.e(TAG, "syncUserData userId is empty");
            return;
        }
        UserInjection.get().getBindDevices(mUserId, new UserDataSource.DataLoadObjectCallback<UserWithDevices>() {
            @Override
            public void onDataLoaded(UserWithDevices userData) {
                // A null result is reported through onError with code 1000 rather than as a
                // success.
                if (userData == null) {
                    mCallback.onError(1000, "no bind watches");
                } else {
                    mCallback.onSuccess(userData);
                }
            }

            @Override
            public void onLoadError(int code, String message) {
                mCallback.onError(code, message);
            }
        });
    }

}
