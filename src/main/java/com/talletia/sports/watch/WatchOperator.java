/*
 * Static helpers that send single commands to the watch: each one builds a short command object
 * and writes its bytes through the GTDeviceDataAdapter singleton. Connection, disconnection and
 * QR-code address lookup go through the same adapter. Connection-state observers attach to the
 * socket state LiveData from SocketUtils. One periodic sync-time task is kept in a static field,
 * and starting a new one stops the old one first.
 */
package com.talletia.sports.watch;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.ble.GTDeviceDataAdapter;
import com.talletia.sports.ble.SocketUtils;
import com.talletia.sports.ble.tellavio.shortConmand.CameraControl;
import com.talletia.sports.ble.tellavio.shortConmand.DialPlateOperation;
import com.talletia.sports.ble.tellavio.shortConmand.DialPlateSetting;
import com.talletia.sports.ble.tellavio.shortConmand.MusicControl;
import com.talletia.sports.ble.tellavio.shortConmand.SetFindPhone;
import com.talletia.sports.watch.task.SyncTimeSchedulerTask;

public class WatchOperator {

    /**
     * Holds at most one running task. It is null when none has been started or after
     * stopSyncTimeSchedulerTask.
     */
    @Nullable
    private static SyncTimeSchedulerTask sSyncTimeSchedulerTask;

    /**
     * An empty or null id is only logged; no connection is attempted.
     */
    public static void connectBleDevice(String macId) {
        if (TextUtils.isEmpty(macId)) {
            Log.e("AppSports", "no mac id in qr code");
        } else {
            GTDeviceDataAdapter.getInstance().connect(macId);
        }
    }

    public static void startPeriodicUpdateSyncTime(MutableLiveData<Integer> dayToSync, int offsetDay) {
        // Stopping first means repeated calls replace the running task instead of leaving two
        // running.
        stopSyncTimeSchedulerTask();
        sSyncTimeSchedulerTask = SyncTimeSchedulerTask.create(dayToSync, offsetDay);
        sSyncTimeSchedulerTask.start();
    }

    public static void stopSyncTimeSchedulerTask() {
        // The field is cleared after stop, so a second call does nothing.
        if (sSyncTimeSchedulerTask != null) {
            sSyncTimeSchedulerTask.stop();
            sSyncTimeSchedulerTask = null;
        }
    }

    public static void setCameraControl(boolean on) {
        // true sends 0x01 and false sends 0.
        GTDeviceDataAdapter.getInstance().write(new CameraControl(on ? 0x01 : 00)
                .createCommand());
    }

    public static void setMusicControl(boolean canControl) {
        GTDeviceDataAdapter.getInstance().write(new MusicControl(canControl ? 0xAA : 0x55)
                .createCommand());
    }

    public static void setDialPlateId(int dialPlateId) {
        GTDeviceDataAdapter.getInstance().write(new DialPlateSetting(dialPlateId)
                .createCommand());
    }

    public static void setDialPlateOperation(int operation, int id) {
        GTDeviceDataAdapter.getInstance().write(new DialPlateOperation(operation, id)
                .createCommand());
    }

    public static void setFindPhone(boolean find, int finding) {
        GTDeviceDataAdapter.getInstance().write(new SetFindPhone(find, finding).createCommand());
    }

    /**
     * 断开手表的连接。
     */
    public static void disconnect(boolean notify) {
        GTDeviceDataAdapter.getInstance().disconnect(notify);
    }


    public static String getDeviceAddressByQrCode(String data) {
        return GTDeviceDataAdapter.getInstance().getQrCodeMacId(data);
    }

    public static void observeConnectionStatusForever(WatchManager.BaseStatusObserver baseStatusObserver) {
        // observeForever is not tied to a lifecycle, so the same observer must later be passed to
        // removeConnectionStatus to detach it.
        SocketUtils.getSocketStateObserver().observeForever(baseStatusObserver);
    }
    public static void removeConnectionStatus(WatchManager.BaseStatusObserver baseStatusObserver){
        SocketUtils.getSocketStateObserver().removeObserver(baseStatusObserver);
    }

}
