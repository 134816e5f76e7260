package com.talletia.sports.receiver;

import com.talletia.sports.ble.GTDeviceFunProxy;

/**
 * The incoming call shown on the watch.
 */
public class CallHelper {

    /**
     * The call is over: the watch stops showing it.
     */
    public static void dismissCallNotification() {
        GTDeviceFunProxy.hangUpCalling();
    }
}
