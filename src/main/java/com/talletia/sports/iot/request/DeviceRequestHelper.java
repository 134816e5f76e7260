package com.talletia.sports.iot.request;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.watch.WatchManager;

/** The app server's answers about the watch that the newer device tab acts on. */
public final class DeviceRequestHelper {
    private static final DeviceRequestHelper INSTANCE = new DeviceRequestHelper();

    private DeviceRequestHelper() {
    }

    public static DeviceRequestHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The server no longer has the current watch bound to this account (code 491): the app unbinds
     * it too, without telling the watch, and reports it to the callback.
     */
    public void clearBinding(@Nullable BaseCallBack<String> callback) {
        String address = WatchManager.getInstance().getCurWatch().mAddress;
        if (!TextUtils.isEmpty(address)) {
            WatchManager.getInstance().onUnbindWatch(false, address, false);
        }
        if (callback != null) {
            callback.onSuccess(address);
        }
    }
}
