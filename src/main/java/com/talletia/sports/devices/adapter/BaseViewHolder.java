/*
 * Defines the per-row binding contract that the device adapters keep in each row view's tag, plus
 * the click and long-click callbacks that hand a row's DeviceInfo to listeners.
 */
package com.talletia.sports.devices.adapter;

import android.view.View;

import com.talletia.sports.devices.Data.DeviceInfo;

public abstract class BaseViewHolder {
    public interface OnItemClickListener {
        void onItemClicked(View view, DeviceInfo info);
    }
    public interface OnItemLongClickListener {
        void onItemLongClicked(View view, DeviceInfo info);
    }
    public abstract void onBindView(DeviceInfo deviceInfo);
}
