/*
 * Backs a list of scanned devices. getView inflates a row once, stores a BaseViewHolder in the
 * view tag and rebinds that holder when the row is reused. Subclasses change the row by overriding
 * getItemLayout and createViewHolder together. A row tap marks that device as connecting, clears
 * the flag on the previously tapped device and notifies the click listener; onDisconnection clears
 * the flag again. Because DeviceInfo equality is by address, adding and removing match entries by
 * address.
 */
package com.talletia.sports.devices.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.mifavor.widget.ProgressBarZTE;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.devices.Data.DeviceInfo;
import com.talletia.sports.devices.adapter.BaseViewHolder.OnItemClickListener;
import com.talletia.sports.devices.adapter.BaseViewHolder.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    protected List<DeviceInfo> mDeviceList = new ArrayList<>();
    /**
     * The device last marked as connecting by a row tap; through this path at most one device
     * keeps that flag.
     */
    private DeviceInfo mLastClickedDevice;

    public DeviceAdapter(OnItemClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    public DeviceAdapter(OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
        mOnItemClickListener = clickListener;
        mOnItemLongClickListener = longClickListener;
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder baseViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), null);
            baseViewHolder = createViewHolder(convertView);
            convertView.setTag(baseViewHolder);
        } else {
            // Reused rows already carry their holder in the tag, so this cast depends on
            // createViewHolder having set it when the view was first inflated.
            baseViewHolder = (BaseViewHolder) convertView.getTag();
        }
        baseViewHolder.onBindView((DeviceInfo) getItem(position));
        return convertView;
    }

    protected int getItemLayout() {
        return R.layout.searched_device_info_layout;
    }

    protected BaseViewHolder createViewHolder(View convertView) {
        return new DeviceViewHolder(convertView);
    }

    /**
     * An address already in the list is removed and added again, which replaces the stored
     * instance and moves it to the end; for example, adding A, B and then A again gives B, A. An
     * entry with an empty address is never added, but a matching existing entry is still removed.
     */
    public void addNewDevice(DeviceInfo device) {
        if (!mDeviceList.contains(device)) {
            if (!TextUtils.isEmpty(device.mDeviceAddress)) {
                mDeviceList.add(device);
            }
        } else {
            mDeviceList.remove(device);
            if (!TextUtils.isEmpty(device.mDeviceAddress)) {
                mDeviceList.add(device);
            }
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDeviceList.clear();
        notifyDataSetChanged();
    }

    public void removeDevice(DeviceInfo device) {
        mDeviceList.remove(device);
        notifyDataSetChanged();
    }

    /**
     * Runs before the listener is called, so the redraw already shows the new device as connecting
     * and the previous one as idle.
     */
    private void onItemClicked(DeviceInfo device) {
        if (mLastClickedDevice != null) {
            mLastClickedDevice.mIsConnecting = false;
        }
        device.mIsConnecting = true;
        notifyDataSetChanged();
        mLastClickedDevice = device;
    }

    public void onDisconnection() {
        if(mLastClickedDevice != null && mLastClickedDevice.mIsConnecting) {
            mLastClickedDevice.mIsConnecting = false;
            notifyDataSetChanged();
        }
    }

    private class DeviceViewHolder extends BaseViewHolder {
        public ImageView mDeviceIcon;
        public TextView mDeviceTitle;
        public TextView mDeviceSummary;
        public ProgressBarZTE mDeviceConnecting;
        private DeviceInfo mInfo;

        public DeviceViewHolder(View view) {
            mDeviceIcon = view.findViewById(R.id.device_icon);
            mDeviceTitle = view.findViewById(R.id.device_title);
            mDeviceSummary = view.findViewById(R.id.device_summary);
            mDeviceConnecting = view.findViewById(R.id.device_connecting);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on a device that is already connecting are ignored, so repeated taps do
                    // not call the listener again.
                    if (mInfo != null && !mInfo.mIsConnecting) {
                        showConnecting(true);
                        onItemClicked(mInfo);
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClicked(view, mInfo);
                        }
                    }
                }
            });
        }

        @Override
        public void onBindView(DeviceInfo device) {
            mInfo = device;
            mDeviceIcon.setImageResource(mInfo.mIconId);
            if (mInfo.mName != null) {
                mDeviceTitle.setText(mInfo.mName);
            } else {
                mDeviceTitle.setText("");
            }
            showConnecting(device.mIsConnecting);
        }

        private void showConnecting(boolean isConnecting) {
            // The summary line shows the connecting label while a connection is in progress and
            // the device address otherwise; the spinner is shown only in the first case.
            mDeviceSummary.setText(isConnecting ?
                    SportsApplication.sAppContext.getText(R.string.connecting) : mInfo.mDeviceAddress);
            mDeviceConnecting.setVisibility(isConnecting ? View.VISIBLE : View.GONE);
        }
    }
}
