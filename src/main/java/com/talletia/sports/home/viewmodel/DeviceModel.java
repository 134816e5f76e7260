package com.talletia.sports.home.viewmodel;

import android.app.Activity;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.talletia.sports.utils.SingleLiveEventCommon;
import com.talletia.sports.watch.WatchManager;

/**
 * The main screen's model under the names the sport tab (HomeSportFragment) gives it: whether to
 * offer adding a watch, the device views, the account's events.
 */
public class DeviceModel extends MainViewModel {

    public boolean shouldShowAddDevice(WatchManager watchManager) {
        return showsAddDeviceView(watchManager);
    }

    public void setDeviceViewVisible(Activity activity, boolean visible) {
        setAddDeviceVisible(activity, visible);
    }

    public void refreshDeviceInfo() {
        updateDeviceState();
    }

    public void addDevice(Fragment fragment) {
        showAddDevice(fragment);
    }

    public Fragment getCurrentFragment() {
        return getCurrent();
    }

    public SingleLiveEventCommon<SparseArray<Object>> getAccountAuthEvent() {
        return zteAccountEvent();
    }
}
