/*
 * Static gate that command senders check. canSendCmd is false while watch data sync, a
 * FileTransferManager transfer or a ZdmUpdateResultUtil install is running. waitMtuChanging blocks
 * the caller while the flag set by BluetoothLeService.changeMTU is up.
 */
package com.talletia.sports.ble;

import android.os.SystemClock;
import android.util.Log;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.watch.sync.WatchDataSyncController;
import com.talletia.sports.watch.watchFileTraManager.FileTransferManager;
import com.talletia.zdm.application.ZdmUpdateResultUtil;

/**
 * this controller use to check whether the watch-phone equipment is in status able transmission
 * ending to post signal or packet.
 */
public class CmdTransmissionController {
    private static final String TAG_DEBUG = "CmdTransmissionController";
    private static final int DELAY_MS = 10 * 1000;//10s for wait recover
    private static final int INTERVAL_MS = 50;//50ms to check again
    /**
     * volatile so that a value written by one thread is seen by a thread polling in
     * waitMtuChanging.
     */
    private static volatile boolean sMtuChanging;

    public static boolean canSendCmd() {
        return !isWatchDataSyncing() && !isFileTransfering();
    }

    private static boolean isWatchDataSyncing() {
        boolean isSyncing = WatchDataSyncController.getInstance().isSyncing();
        if (isSyncing) {
            Log.d(TAG_DEBUG, "isWatchDataSyncing");
        }
        return isSyncing;
    }

    public static boolean isFileTransfering() {
        if (FileTransferManager.isRunning() || isFotaRunning()) {
            Log.d(TAG_DEBUG, "isFileTransfering");
            return true;
        }
        return false;
    }

    public static boolean isFotaRunning() {
        boolean isFotaRunning = false;
        if (ZdmUpdateResultUtil.isUpdateInstalling(SportsApplication.sAppContext)) {
            isFotaRunning = true;
            Log.d(TAG_DEBUG, "fota is running");

        }
        return isFotaRunning;
    }

    public static void setMtuChanging(boolean isChanging){

        sMtuChanging = isChanging;
    }

    /**
     * Returns at once when the flag is clear. Otherwise it checks every 50 ms and returns as soon
     * as the flag clears, or after 10 s (200 checks). Timing out leaves the flag set.
     */
    public static void waitMtuChanging(){
        if (sMtuChanging){
            int elapsedTime = 0;//ms
            while (elapsedTime < DELAY_MS){
                SystemClock.sleep(INTERVAL_MS);
                elapsedTime += INTERVAL_MS;
                if (!sMtuChanging){
                    return;
                }
            }
        }
    }

}
