package com.talletia.sports.watch;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.task.RemoveBindDeviceFromDBTask;
import com.talletia.sports.watch.task.SaveBindDeviceToDBTask;

import java.util.Map;

/**
 * The watch is looked up in watchMap by its address, not by userId; a null map, an empty address
 * or an address already present skips the save.
 */
class WatchManagerHelper {

    public static void saveBindWatchToDB(String userId, Watch watch, Map<String, Watch> watchMap) {
        if (watchMap == null || TextUtils.isEmpty(watch.mAddress) ||
                watchMap.get(watch.mAddress) != null) {
            return;
        }
        // With no cached name, the Bluetooth device name is used; a null or empty name is posted
        // but not stored in the name map.
        if (TextUtils.isEmpty(watch.getNameString())) {
            watch.setName(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(watch.mAddress.toUpperCase()).getName());
        }

        // The database write runs through TaskScheduler, not inline in the caller.
        TaskScheduler.execute(new SaveBindDeviceToDBTask(userId, watch));
    }

    public static void removeBindWatchFromDB(String userId, String mac) {
        TaskScheduler.execute(new RemoveBindDeviceFromDBTask(userId, mac));
    }
}
