/*
 * Callback reporting whether a user record exists, receiving the UserData either way.
 */
package com.talletia.sports.user;

import com.talletia.sports.home.settings.user.source.db.entity.UserData;

public interface ICheckUserExistCallBack {
    void onUserExist(UserData data);

    void onUserNotExist(UserData data);
}
