/*
 * Runnable that wraps the user id and a Watch in a DeviceData entity and hands it to the
 * repository's saveDeviceData, reaching the repository through the application context.
 */
package com.talletia.sports.watch.task;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.settings.user.UserInjection;
import com.talletia.sports.home.settings.user.source.db.entity.DeviceData;
import com.talletia.sports.watch.Watch;

public class SaveBindDeviceToDBTask implements Runnable {
    private String mUserId;
    private Watch mDeviceInfo;

    public SaveBindDeviceToDBTask(String userId, Watch deviceInfo) {
        mUserId = userId;
        mDeviceInfo = deviceInfo;
    }

    @Override
    public void run() {
        // Nothing is returned to the caller.
        UserInjection.getRepository(SportsApplication.sAppContext)
                .saveDeviceData(new DeviceData(mUserId, mDeviceInfo));
    }
}
