/*
 * Reports a lookup by user id: the stored record, or its identifying details when absent.
 */
package com.talletia.sports.user;

import com.talletia.sports.home.settings.user.source.db.entity.UserData;

public interface SearchFromDbByIdCallBack {
    void onUserExist(UserData data);

    void onUserNotExist(String userId, String userName, String userImgUrl);
}
