/*
 * Loads the stored profile of the current user and passes it to a callback. run reads the user id
 * from UserCenterMgr and gets a repository from the application context. It asks the repository
 * for that user's data and maps the answer onto the callback. A UserData object goes to onSuccess.
 * Any other non-null object gives onSuccess with an empty string. A null result or a load error
 * goes to onError.
 */
package com.talletia.sports.cloud.task;

import android.text.TextUtils;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.cloud.constans.CloudKeyConstans;
import com.talletia.sports.home.settings.user.UserInjection;
import com.talletia.sports.home.settings.user.source.UserDataSource;
import com.talletia.sports.home.settings.user.source.UserRepository;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.utils.Logs;

public class GetUserDataFromDBTask implements Runnable {
    private static final String TAG = "GetUserDataFromDBTask";
    private BaseCallBack mBack;

    @Override
    public void run() {
        String userId = UserCenterMgr.get().getUserId();
        // With no user id the task returns without calling the callback at all, so a caller
        // waiting for a reply gets none.
        if (TextUtils.isEmpty(userId)) {
            Logs.e(TAG, "syncUserData userId is empty");
            return;
        }
        UserRepository mRepository = UserInjection.getRepository(SportsApplication.sAppContext);
        mRepository.getUserData(userId, new UserDataSource.DataLoadObjectCallback() {
            @Override
            public void onDataLoaded(Object object) {
                if (object == null) {
                    // A null load result is reported with the shared internal error code and an
                    // empty message.
                    mBack.onError(CloudKeyConstans.CLOUD_INTERNAL_ERROR, "");
                    return;
                }
                if (object instanceof UserData) {
                    UserData mUserData = (UserData) object;
                    mBack.onSuccess(mUserData);
                } else {
                    // The onSuccess argument is therefore either a UserData or an empty String,
                    // and receivers must check its type before casting.
                    mBack.onSuccess("");
                }
            }

            @Override
            public void onLoadError(int errorCode, String errorMsg) {
                // Repository errors are passed through unchanged, code and message alike.
                mBack.onError(errorCode, errorMsg);
            }
        });
    }

    public GetUserDataFromDBTask(BaseCallBack base) {
        this.mBack = base;
    }

}
