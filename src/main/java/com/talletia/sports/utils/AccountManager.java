package com.talletia.sports.utils;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.iot.request.IotTokenManager;
import com.talletia.sports.iot.request.data.UserInfoBody;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.weekly.SportsDataManager;

/** The signed-in account as the newer screens reach it: UserCenterMgr under their names. */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private static UserCenterMgr center() {
        return UserCenterMgr.get();
    }

    public WatchManager getWatchManager() {
        return center().getWatchManager();
    }

    /** The weekly reports, built from the daily step data. */
    public SportsDataManager getSportsDataManager() {
        return SportsDataManager.getInstance();
    }

    public WatchDataRepository getDataRepository() {
        return center().getWatchDataRepository();
    }

    public String getUserId() {
        return center().getUserId();
    }

    public UserData getUserData() {
        return center().getUserData();
    }

    /** The cloud token of the signed-in user: the data service's, as the sync's cloud requests take it. */
    public String getToken() {
        return IotTokenManager.getInstance().getIotToken(false);
    }

    public MutableLiveData<Drawable> getAvatarLiveData() {
        return center().getDrawableLiveData();
    }

    public MutableLiveData<Drawable> getUserHead() {
        return getAvatarLiveData();
    }

    public void setAvatar(Drawable avatar) {
        center().setUserHeadImg(avatar);
        getAvatarLiveData().postValue(avatar);
    }

    /** The user's nick name, updated with each sign-in or sign-out. */
    public LiveData<String> getNameLiveData() {
        return Transformations.map(center().getLoginUserLiveData(), login -> {
            UserData data = center().getUserData();
            return data == null ? null : data.nickName;
        });
    }

    public LiveData<String> getUserName() {
        return getNameLiveData();
    }

    /** The profile of the signed-in user, or null before one is loaded. */
    public UserInfoBody.UserInfo getCurrentUser() {
        UserData data = center().getUserData();
        return data == null ? null
                : new UserInfoBody.UserInfo(data.phone, data.phone, data.gender, data.birthday, data.height, data.weight);
    }
}
