/*
 * Keeps the user's body profile (height, weight, gender, birthday, wear hand) in one mutable
 * UserInfoData for a settings screen and writes it through UserCenterMgr. getAccountFromDB fills
 * the profile from storage and falls back to setDefaultUserInfo when the read fails. Each
 * setXToCloud method builds a full copy with one field replaced and passes it to setUserInfo.
 * setUserInfo copies only that field into mUserInfoData and then persists the whole object. Every
 * write path ends in updateUserToDB, keyed by UserCenterMgr's current user id.
 */
package com.talletia.sports.home.settings.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.cloud.data.UserInfoData;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.utils.Logs;

public class AccountManagementViewModel extends AndroidViewModel {

    /**
     * Item codes tell setUserInfo which field to copy. Only 2 to 6 (wear hand, gender, birthday,
     * height, weight) change anything there; any other code still triggers a save of the unchanged
     * data.
     */
    public static final int ITEM_SETTING_ID = 1;
    public static final int ITEM_SETTING_WEAR_HAND = 2;
    public static final int ITEM_SETTING_GENDER = 3;
    public static final int ITEM_SETTING_BIRTHDAY = 4;
    public static final int ITEM_SETTING_HEIGHT = 5;
    public static final int ITEM_SETTING_WEIGHT = 6;
    public static final int ITEM_SETTING_BIND = 7;
    public static final int ITEM_SETTING_CHANGE_PASSWORD = 8;

    /**
     * Public, and replaced as a whole object by getAccountFromDB and setDefaultUserInfo, so a
     * caller holding the old reference keeps seeing the old values.
     */
    public UserInfoData mUserInfoData = new UserInfoData();

    /**
     * Takes the application from the static SportsApplication.sAppContext instead of an injected
     * Application.
     */
    public AccountManagementViewModel() {
        super(SportsApplication.sAppContext);
    }

    public AccountManagementViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * get account info from DB.
     */
    public void getAccountFromDB() {
        UserCenterMgr.getUserDataFromDB(new BaseCallBack() {
            @Override
            public void onSuccess(Object obj) {
                Logs.d("AppSports", "getAccountFromDB onSuccess " + obj);
                // Only height, gender, birthday and weight are copied from the stored row, so wear
                // hand keeps whatever a fresh UserInfoData holds.
                UserData accountDbData = (UserData) obj;
                UserInfoData data = new UserInfoData();
                data.setHeight(accountDbData.height);
                data.setGender(accountDbData.gender);
                data.setBirthday(accountDbData.birthday);
                data.setWeight(accountDbData.weight);
                mUserInfoData = data;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed read resets the whole profile to defaults, and setDefaultUserInfo then
                // writes those defaults back to storage.
                setDefaultUserInfo();
                Logs.d("AppSports", "getAccountFromDB onError " + errorMessage + " " + errorCode);
            }
        });
    }

    /**
     * Replaces every field, not only missing ones, and persists the result at once through
     * updateUserToDB.
     */
    public void setDefaultUserInfo() {
        UserInfoData data = new UserInfoData();
        data.setHeight("170");
        data.setGender(1);
        data.setBirthday("1990-01-01");
        data.setWeight("70");
        data.setWearHand(1);
        mUserInfoData = data;
        updateUserToDB();
    }

    private void updateUserToDB() {
        Logs.d("AppSports", "updateUserToDB()");
        // Saves the entire current mUserInfoData under UserCenterMgr.get().getUserId(), so editing
        // one field rewrites all of them.
        UserCenterMgr.updateUserDataFromDB(UserCenterMgr.get().getUserId(), mUserInfoData);
    }

    /**
     * Copies every other field from mUserInfoData so the object passed on is complete, although
     * setUserInfo reads only the birthday from it; the gender, height and weight setters follow
     * the same pattern.
     */
    public void setBirthdayToCloud(String mBirthday) {
        Logs.d("AppSports", "enter setBirthdayToCloud()");
        UserInfoData data = new UserInfoData();
        data.setBirthday(mBirthday);
        data.setWeight(mUserInfoData.getWeight());
        data.setHeight(mUserInfoData.getHeight());
        data.setGender(mUserInfoData.getGender());
        data.setWearHand(mUserInfoData.getWearHand());
        setUserInfo(data, ITEM_SETTING_BIRTHDAY);
    }

    public void setGenderToCloud(int gender) {
        Logs.d("AppSports", "enter setGenderToCloud()");
        UserInfoData data = new UserInfoData();
        data.setBirthday(mUserInfoData.getBirthday());
        data.setWeight(mUserInfoData.getWeight());
        data.setHeight(mUserInfoData.getHeight());
        data.setGender(gender);
        data.setWearHand(mUserInfoData.getWearHand());
        setUserInfo(data, ITEM_SETTING_GENDER);
    }

    /**
     * Height is stored as text, e.g. 175 becomes "175"; setWeightToCloud converts weight the same
     * way.
     */
    public void setHeightToCloud(int height) {
        Logs.d("AppSports", "enter setHeightToCloud()");
        UserInfoData data = new UserInfoData();
        data.setHeight(String.valueOf(height));
        data.setWeight(mUserInfoData.getWeight());
        data.setGender(mUserInfoData.getGender());
        data.setBirthday(mUserInfoData.getBirthday());
        data.setWearHand(mUserInfoData.getWearHand());
        setUserInfo(data, ITEM_SETTING_HEIGHT);
    }

    public void setWeightToCloud(int weight) {
        Logs.d("AppSports", "enter setWeightToCloud()");
        UserInfoData data = new UserInfoData();
        data.setWeight(String.valueOf(weight));
        data.setHeight(mUserInfoData.getHeight());
        data.setGender(mUserInfoData.getGender());
        data.setBirthday(mUserInfoData.getBirthday());
        data.setWearHand(mUserInfoData.getWearHand());
        setUserInfo(data, ITEM_SETTING_WEIGHT);
    }

    /**
     * Takes only the field named by type from data. For example, type ITEM_SETTING_HEIGHT with
     * data height "175" and weight "80" changes just the height, and the save that follows stores
     * the merged profile. Types with no branch here change nothing but still save.
     */
    public void setUserInfo(UserInfoData data, int type) {
        Logs.d("AppSports", "enter setUserInfo()");
        if (type == ITEM_SETTING_BIRTHDAY) {
            mUserInfoData.setBirthday(data.getBirthday());
        } else if (type == ITEM_SETTING_WEAR_HAND) {
            mUserInfoData.setWearHand(data.getWearHand());
        } else if (type == ITEM_SETTING_GENDER) {
            mUserInfoData.setGender(data.getGender());
        } else if (type == ITEM_SETTING_HEIGHT) {
            mUserInfoData.setHeight(data.getHeight());
        } else if (type == ITEM_SETTING_WEIGHT) {
            mUserInfoData.setWeight(data.getWeight());
        }
        updateUserToDB();
    }
}
