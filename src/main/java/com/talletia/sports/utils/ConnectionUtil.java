package com.talletia.sports.utils;

import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.watch.WatchManager;

/** Whether the current watch can be talked to. */
public final class ConnectionUtil {
    private ConnectionUtil() {
    }

    public static boolean isConnected() {
        return WatchManager.get().isWatchConnected();
    }

    /** Whether a firmware update is running, which keeps the update screen reachable. */
    public static boolean isOtaAvailable() {
        return CmdTransmissionController.isFotaRunning();
    }
}
