/*
 * Copies birthday, height, weight and gender from a profile object into a new UserData. It keys
 * that record by the given user id and saves it through the repository when run. Any other
 * UserData fields keep the values a freshly constructed UserData has.
 */
package com.talletia.sports.cloud.task;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.cloud.data.UserInfoData;
import com.talletia.sports.home.settings.user.UserInjection;
import com.talletia.sports.home.settings.user.source.UserRepository;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;

public class UpdateUserDataFromDBTask implements Runnable {
    private UserInfoData mUserInfo;
    private String mUserId;

    @Override
    public void run() {
        UserRepository mRepository = UserInjection.getRepository(SportsApplication.sAppContext);
        UserData mUserData = new UserData();
        // mUserInfo is read without a null check, so it must be non-null when run executes.
        mUserData.birthday = mUserInfo.getBirthday();
        mUserData.height = mUserInfo.getHeight();
        mUserData.weight = mUserInfo.getWeight();
        mUserData.gender = mUserInfo.getGender();
        mUserData.userId = mUserId;
        mRepository.saveUserData(mUserData);
    }

    public UpdateUserDataFromDBTask(String userId, UserInfoData userInfoData) {
        this.mUserId = userId;
        this.mUserInfo = userInfoData;
    }

}
