/*
 * Runs a BLE scan through the shared GTDeviceDataAdapter and publishes discovered devices as a
 * LiveData map keyed by device address. Single and batched scan callbacks both pass through
 * onDeviceScanned. That method keeps only advertisers with a discoverable flag and posts the map
 * when an address not yet in it appears. Connection requests are forwarded to WatchManager, and
 * clearing the view model stops the scan.
 */
package com.talletia.sports.devices;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.ble.GTDeviceDataAdapter;
import com.talletia.sports.devices.Data.DeviceInfo;
import com.talletia.sports.watch.WatchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchDeviceViewModel extends ViewModel {
    /**
     * The same HashMap instance serves for the whole life of the view model; it is cleared and
     * refilled in place and re-posted, never replaced.
     */
    private MutableLiveData<HashMap<String, DeviceInfo>> mScanResultList = new MutableLiveData<>(new HashMap<>());
    
    private final GTDeviceDataAdapter mGTDeviceDataAdapter;

    public SearchDeviceViewModel() {
        mGTDeviceDataAdapter = GTDeviceDataAdapter.getInstance();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        stopBleScanner();
    }

    public void startBleScanner() {
        // Clearing before each scan means observers see only devices from the current scan once
        // the next update is posted.
        HashMap<String, DeviceInfo> scanResultData = mScanResultList.getValue();
        if (scanResultData != null) {
            scanResultData.clear();
        }
        mGTDeviceDataAdapter.startBleScanner(new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult scanResult) {
                if (scanResult != null) {
                    onDeviceScanned(scanResult);
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                if (results != null) {
                    // Iterates over a copy of the batch list, so changes to the platform's list
                    // during the loop do not disturb it.
                    for (ScanResult result : new ArrayList<>(results)) {
                        if (result != null) {
                            onDeviceScanned(result);
                        }
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                Log.d("AppSports", "onScanFailed " + errorCode);
            }
        });
    }

    private void onDeviceScanned(ScanResult result) {
        if (isDeviceDiscoverable(result)) {
            DeviceInfo deviceInfo = new DeviceInfo(result);
            HashMap<String, DeviceInfo> scanResultData = mScanResultList.getValue();
            // Because DeviceInfo equality compares addresses, an address already present is
            // skipped even if its name changed. A missing entry gives null, which never equals, so
            // the device is added. postValue lets this run on the scan callback thread.
            if (!deviceInfo.equals(scanResultData.get(deviceInfo.mDeviceAddress))) {
                scanResultData.put(deviceInfo.mDeviceAddress, deviceInfo);
                mScanResultList.postValue(scanResultData);
            }
        }
    }

    private boolean isDeviceDiscoverable(ScanResult scanResult) {
        // Limited or general discoverable mode advertising flags
        return (scanResult.getScanRecord().getAdvertiseFlags() & 3) != 0;
    }

    public void stopBleScanner() {
        mGTDeviceDataAdapter.stopBleScanner();
    }

    public void observeBleScannerData(LifecycleOwner owner, Observer observer) {
        mScanResultList.observe(owner, observer);
    }

    public boolean isDevicePaired() {
        return false;
    }

    public void connectBleDevice(DeviceInfo deviceInfo, boolean reconnect) {
        WatchManager.get().connectNewWatch(deviceInfo, reconnect, false);
    }

    public boolean connectBleDeviceByQrCode(String qrCode) {
        if (!TextUtils.isEmpty(qrCode)) {
            return WatchManager.get().connectByQrCode(qrCode);
        }
        return false;
    }
}
