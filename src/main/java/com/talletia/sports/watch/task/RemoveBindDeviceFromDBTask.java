/*
 * Runnable that asks the user repository, reached through the application context, to remove the
 * device with the given address from the given user's bound devices.
 */
package com.talletia.sports.watch.task;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.settings.user.UserInjection;

public class RemoveBindDeviceFromDBTask implements Runnable {
    private String mUserId;
    private String mAddress;

    public RemoveBindDeviceFromDBTask(String userId, String address) {
        mUserId = userId;
        mAddress = address;
    }

    @Override
    public void run() {
        // No result or error is passed back to the caller.
        UserInjection.getRepository(SportsApplication.sAppContext)
                .removeBindDevice(mUserId, mAddress);
    }
}
