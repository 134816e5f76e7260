/*
 * Preference fragment base with two checks: whether the user center reports a logged-in user, and
 * whether the add-device view should show.
 */
package com.talletia.sports;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.watch.WatchManager;

public class DeviceBaseFragment extends PreferenceFragmentCompat {

    public boolean isAccountSigned() {
        return UserCenterMgr.get().getLoginUserLiveData().getValue().isUserLogined();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    public boolean shouldShowAddDeviceView(WatchManager manager) {
        // The sign-in check runs first, so manager.noBindWatchInSp() is consulted only for a
        // signed-in user.
        return  !(isAccountSigned()) || manager.noBindWatchInSp();
    }
}
