package com.talletia.sports.home.viewmodel;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.devices.NewDeviceActivity;
import com.talletia.sports.utils.SingleLiveEventCommon;
import com.talletia.sports.watch.WatchManager;

import android.util.SparseArray;

/**
 * The main screen's model under the names the sport tab (HomeSportFragment) gives it: whether to
 * offer adding a watch, the device views, the account's events.
 */
public class DeviceModel extends MainViewModel {

    /** Signed out, or no watch bound: as the device tab decides (BaseFragment.shouldShowAddDeviceView). */
    public boolean shouldShowAddDevice(WatchManager watchManager) {
        UserCenterMgr.LoginData login = (UserCenterMgr.LoginData) UserCenterMgr.get().getLoginUserLiveData().getValue();
        return login == null || !login.isUserLogined() || watchManager.noBindWatchInSp();
    }

    public void setDeviceViewVisible(Activity activity, boolean visible) {
        setActionBarVisibility(activity, visible);
    }

    /** Asks the watch for its battery, the device's state the tab shows. */
    public void refreshDeviceInfo() {
        getBleBatteryInfo();
    }

    /** As the device tab's add button: a signed-in user scans for a watch, anyone else signs in. */
    public void addDevice(Fragment fragment) {
        UserCenterMgr.LoginData login = (UserCenterMgr.LoginData) UserCenterMgr.get().getLoginUserLiveData().getValue();
        if (login != null && login.isUserLogined()) {
            fragment.startActivityForResult(new Intent(fragment.getContext(), NewDeviceActivity.class), 2001);
        } else {
            auth(fragment.requireActivity(), new ZteAccountAuthListener());
        }
    }

    public Fragment getCurrentFragment() {
        return getShowingFragment();
    }

    /** The account's events after sign-in (1037: the server's data is in). */
    public SingleLiveEventCommon<SparseArray<Object>> getAccountAuthEvent() {
        return getLoginSuccessRefreshDeviceFragmentEvent();
    }
}
