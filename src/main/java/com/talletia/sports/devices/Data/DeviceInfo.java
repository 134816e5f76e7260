/*
 * Holds one device's display and connection state for the device lists. An instance is built from
 * a BLE scan result, from a Watch, or from a bare address. Equality and hashing use only the
 * address, so instances built from different sources for the same device count as the same list or
 * map entry.
 */
package com.talletia.sports.devices.Data;

import android.bluetooth.le.ScanResult;

import androidx.annotation.Nullable;

import com.talletia.sports.R;
import com.talletia.sports.watch.Watch;

public class DeviceInfo {
    public String mName = "";
    public String mDeviceAddress = "";
    public int mIconId = R.drawable.ic_watch_default;

    public boolean mIsConnecting;
    public boolean mIsConnected;
    public String mBattery = "";

    public DeviceInfo(ScanResult result) {
        mName = result.getDevice().getName();
        mDeviceAddress = result.getDevice().getAddress();

        // Scanned names are upper-cased, and null names or addresses become empty strings, so this
        // constructor never hands null to equals, hashCode or text binding.
        if (mName == null) {
            mName = "";
        } else {
            mName = mName.toUpperCase();
        }
        if (mDeviceAddress == null) {
            mDeviceAddress = "";
        }
    }

    public DeviceInfo(Watch watch) {
        mDeviceAddress = watch.mAddress;
        mIsConnecting = watch.isConnecting();
        mIsConnected = watch.isConnected();
        mBattery = watch.getBattery();
        mName = watch.getNameString(mDeviceAddress);
    }

    public DeviceInfo(String deviceAddress) {
        mDeviceAddress = deviceAddress;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if(other == null || !(other instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo another = (DeviceInfo) other;
        // super.equals is the identity check; otherwise two instances are equal when their
        // addresses match, whatever their names or flags.
        return super.equals(another) || this.mDeviceAddress.equals(another.mDeviceAddress);
    }

    @Override
    public int hashCode() {
        return mDeviceAddress.hashCode();
    }

    public boolean isDisconnected() {
        return !mIsConnected && !mIsConnecting;
    }
}
