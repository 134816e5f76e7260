/*
 * Specializes DeviceAdapter for the device management list, with a card layout and a holder that
 * has a connect/disconnect button, battery text and long-click support. Callers push state in by
 * address: setConnectStatus updates the flags and moves a connected device to the top, and
 * setBattery updates the level. Both then redraw the list. The holder picks one of three looks
 * from the flags, and connected takes precedence over connecting.
 */
package com.talletia.sports.devices.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talletia.mifavor.widget.ProgressBarZTE;
import com.talletia.sports.R;
import com.talletia.sports.devices.Data.DeviceInfo;
import com.talletia.sports.devices.adapter.BaseViewHolder.OnItemClickListener;
import com.talletia.sports.devices.adapter.BaseViewHolder.OnItemLongClickListener;

public class DeviceManagementAdapter extends DeviceAdapter {
    public DeviceManagementAdapter(OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
        super(clickListener, longClickListener);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.management_device_info_layout;
    }

    @Override
    protected BaseViewHolder createViewHolder(View convertView) {
        // The listeners are passed in explicitly because this holder is a static nested class and
        // cannot reach the adapter's fields.
        return new DeviceManagementViewHolder(convertView, mOnItemClickListener, mOnItemLongClickListener);
    }

    public void setBattery(String deviceAddress, String batteryLevel) {
        DeviceInfo deviceInfo = getDeviceInfo(deviceAddress);
        if (deviceInfo != null) {
            deviceInfo.mBattery = batteryLevel;
            notifyDataSetChanged();
        }
    }

    /**
     * Linear search by exact address that returns the first match or null; on null, setBattery and
     * setConnectStatus do nothing.
     */
    @Nullable
    private DeviceInfo getDeviceInfo(String deviceAddress) {
        if (mDeviceList != null) {
            for (DeviceInfo deviceInfo : mDeviceList) {
                if (deviceAddress.equals(deviceInfo.mDeviceAddress)) {
                    return deviceInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first entry in list order that is connected or connecting. A device that
     * setConnectStatus marks connected sits at index 0, so it is returned before any other entry
     * until the list is reordered.
     */
    public DeviceInfo getConnectingOrConnectedDeviceInfo() {
        if (mDeviceList != null) {
            for (DeviceInfo deviceInfo : mDeviceList) {
                if (deviceInfo.mIsConnected || deviceInfo.mIsConnecting) {
                    return deviceInfo;
                }
            }
        }
        return null;
    }

    public void setConnectStatus(String deviceAddress, boolean connecting, boolean connected) {
        DeviceInfo deviceInfo = getDeviceInfo(deviceAddress);
        if (deviceInfo != null) {
            deviceInfo.mIsConnected = connected;
            deviceInfo.mIsConnecting = connecting;
            // A connected device moves to index 0; for example, with list A, B, C and C becoming
            // connected, the order becomes C, A, B. Connecting-only or disconnected updates keep
            // the device's position.
            if (deviceInfo.mIsConnected) {
                mDeviceList.remove(deviceInfo);
                mDeviceList.add(0, deviceInfo);
            }
            notifyDataSetChanged();
        }
    }

    static class DeviceManagementViewHolder extends BaseViewHolder {
        private final View mWatchCard;
        private ImageView mDeviceIcon;
        private TextView mDeviceTitle;
        private TextView mDeviceSummary;
        private TextView mBatteryStatus;
        private ProgressBarZTE mDeviceConnecting;
        private Button mConnectButton;
        private final View mDivider;
        private OnItemClickListener mOnItemClickListener;
        private OnItemLongClickListener mOnItemLongClickListener;
        @Nullable
        private DeviceInfo mInfo;

        public DeviceManagementViewHolder(View view, OnItemClickListener clickListener, OnItemLongClickListener longClickListener) {
            mOnItemClickListener = clickListener;
            mOnItemLongClickListener = longClickListener;
            mWatchCard = view.findViewById(R.id.watch_info_group);
            mDeviceIcon = view.findViewById(R.id.device_icon);
            mDeviceTitle = view.findViewById(R.id.device_title);
            mDeviceSummary = view.findViewById(R.id.device_summary);
            mBatteryStatus = view.findViewById(R.id.battery_status);
            mDeviceConnecting = view.findViewById(R.id.device_connecting);
            mConnectButton = view.findViewById(R.id.connect);
            mDivider = view.findViewById(R.id.divider);
            // Only the button triggers the click listener. The same handler serves both connect
            // and disconnect taps, because the button's label changes with the state but its
            // handler does not.
            mConnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null && mInfo != null) {
                        mOnItemClickListener.onItemClicked(view, mInfo);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener != null && mInfo != null){
                        mOnItemLongClickListener.onItemLongClicked(v, mInfo);
                    }
                    // Returning false leaves the long press unconsumed, so the view can go on to
                    // its other long-press handling.
                    return  false;
                }
            });
        }

        @Override
        public void onBindView(DeviceInfo info) {
            mInfo = info;
            mDeviceIcon.setImageResource(mInfo.mIconId);
            if (mInfo.mName != null) {
                mDeviceTitle.setText(mInfo.mName);
            } else {
                mDeviceTitle.setText("");
            }
            // Connected wins over connecting, so a device flagged as both is drawn as connected.
            if (info.mIsConnected) {
                showDisconnected(false, info);
            } else if (info.mIsConnecting) {
                showConnecting();
            } else {
                showDisconnected(true, info);
            }
        }

        /**
         * While connecting, the button, battery text and divider are hidden, and only the spinner
         * and connecting label show on the default dark-text card.
         */
        private void showConnecting() {
            mDeviceSummary.setText(R.string.connecting);
            mDeviceConnecting.setVisibility(View.VISIBLE);

            mDivider.setVisibility(View.GONE);
            mBatteryStatus.setVisibility(View.GONE);
            mConnectButton.setVisibility(View.GONE);

            mDeviceSummary.setTextColor(Color.argb(230, 0, 0, 0));
            mDeviceTitle.setTextColor(Color.BLACK);
            mWatchCard.setBackgroundResource(R.drawable.rounded_drawable);
        }

        /**
         * false draws the connected look: white text on the watch background, with the battery
         * line filled from mBattery. true draws the unconnected look with a connect button. Both
         * looks keep the button visible and hide the spinner.
         */
        private void showDisconnected(boolean showNotConnected, DeviceInfo info) {
            if (showNotConnected) {
                mConnectButton.setText(R.string.connect);
                mDeviceSummary.setText(R.string.home_frag_status_unconnect);
                mDivider.setVisibility(View.GONE);
                mBatteryStatus.setVisibility(View.GONE);

                mDeviceSummary.setTextColor(Color.argb(230, 0, 0, 0));
                mDeviceTitle.setTextColor(Color.BLACK);
                mWatchCard.setBackgroundResource(R.drawable.rounded_drawable);
            } else {
                mConnectButton.setText(R.string.disconnect);
                mDeviceSummary.setText(R.string.connected);
                mDivider.setVisibility(View.VISIBLE);
                // mBattery is passed as the single format argument of the battery_level string
                // resource.
                mBatteryStatus.setText(mBatteryStatus.getResources().getString(R.string.battery_level, info.mBattery));
                mBatteryStatus.setVisibility(View.VISIBLE);

                mBatteryStatus.setTextColor(Color.argb(230, 255, 255, 255));
                mDeviceSummary.setTextColor(Color.argb(230, 255, 255, 255));
                mDeviceTitle.setTextColor(Color.WHITE);
                mWatchCard.setBackgroundResource(R.drawable.watch_bg);
            }
            mConnectButton.setVisibility(View.VISIBLE);
            mDeviceConnecting.setVisibility(View.GONE);
        }
    }
}
