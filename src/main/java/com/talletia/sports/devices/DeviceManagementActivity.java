/*
 * Lists the bound watches and lets the user connect or disconnect one by tapping it, unbind one
 * through a long-press context menu, or add one through NewDeviceActivity. The list adapter is
 * seeded with the current watch and then filled from an observer of all bound watches. Battery and
 * connection observers on the current watch update its row by address. The Bluetooth adapter found
 * in checkBluetoothEnable decides, through isNeedOpenBle, whether the connect and add paths first
 * ask the system to turn Bluetooth on. A successful add closes this screen as well.
 */
package com.talletia.sports.devices;

import android.app.ActionBar;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.talletia.mifavor.widget.AlertDialog;
import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.devices.Data.DeviceInfo;
import com.talletia.sports.devices.adapter.BaseViewHolder;
import com.talletia.sports.devices.adapter.DeviceManagementAdapter;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.Watch;
import com.talletia.sports.watch.WatchManager;

import java.util.Map;

public class DeviceManagementActivity extends FragmentActivityZTE {

    private WatchManager mWatchManager;
    DeviceManagementAdapter mDeviceAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    private ListView mListView;
    private DeviceInfo mLongPressDevice;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mWatchManager = UserCenterMgr.get().getWatchManager();
        setContentView(R.layout.activity_device_management);
        initView();
        initData();
        checkBluetoothFunction();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
        mDeviceAdapter = new DeviceManagementAdapter(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, DeviceInfo deviceInfo) {
                // A connected row is disconnected only when CmdTransmissionController reports the
                // command channel free. A disconnected row is connected after any device that is
                // connecting or connected has been dropped. A row in neither state is ignored.
                if (deviceInfo.mIsConnected) {
                    if (CmdTransmissionController.canSendCmd()) {
                        disconnectDevice(deviceInfo, false);
                    } else {
                        Utils.showWatchBusyToast();
                    }
                } else if (deviceInfo.isDisconnected()) {
                    // The enable request does not block: the disconnect and connect calls below
                    // run at once, whatever the user answers.
                    if (isNeedOpenBle()) {
                        goToOpenBle();
                    }
                    // 如果当前正在连接设备，或者已经连接其他设备，则需要断开当前连接的状态
                    DeviceInfo curConnectedDevice = mDeviceAdapter.getConnectingOrConnectedDeviceInfo();
                    if (curConnectedDevice != null) {
                        disconnectDevice(curConnectedDevice, true);
                    }
                    connectDevice(deviceInfo);
                }
            }
        }, new BaseViewHolder.OnItemLongClickListener() {
            @Override
            public void onItemLongClicked(View v, DeviceInfo deviceInfo) {
                // The pressed device is kept so the unbind dialog knows which row to act on. The
                // pressed view is registered so the system can open the context menu built in
                // onCreateContextMenu.
                mLongPressDevice = deviceInfo;
                registerForContextMenu(v);
            }
        });
        setCurWatch();
        mListView = findViewById(R.id.device_list);
        mListView.setAdapter(mDeviceAdapter);
    }

    private void setCurWatch() {
        Watch curWatch = mWatchManager.getCurWatch();
        // An empty current watch adds no row, leaving the list to the bound-watch observer.
        if (!curWatch.isEmpty()) {
            mDeviceAdapter.addNewDevice(new DeviceInfo(curWatch));
        }
    }

    private void connectDevice(DeviceInfo info) {
        mWatchManager.connectNewWatch(info, true, false);
    }

    /**
     * 断开设备连接，传入isConnecting是为了传给手表断开是否是断开连接中的设备
     */
    private void disconnectDevice(DeviceInfo info, boolean isConnecting) {
        // The flags are cleared on the row's own DeviceInfo object, and the manager's
        // last-connected watch is forgotten before the disconnect is requested.
        info.mIsConnecting = false;
        info.mIsConnected = false;
        mWatchManager.setLastConnectWatchToNull();
        // 断开连接，要区分用户手动断开，和连接新设备时触发的断开
        mWatchManager.disconnectCurWatch(isConnecting);

        // 断开连接后，断开该设备的HID连接或解除配对
        if (BluetoothAdapter.checkBluetoothAddress(info.mDeviceAddress)) {
            Utils.disconnectHidOrUnPair(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(info.mDeviceAddress));
        }
    }

    private void initData() {
        observeBindWatches();
        observeWatchInfo();
    }

    private void observeWatchInfo() {
        Watch watch = mWatchManager.getCurWatch();
        // Both observers are tied to this activity's lifecycle and capture the watch that is
        // current at registration. They keep following that watch even if the manager's current
        // watch changes later. The status observer ignores the Boolean it receives and reads
        // isConnecting and isConnected from the watch instead.
        if (watch != null) {
            watch.observeBattery(this, new Observer<String>() {
                @Override
                public void onChanged(String battery) {
                    mDeviceAdapter.setBattery(watch.mAddress, battery);
                }
            });

            watch.observeConnectStatus(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    mDeviceAdapter.setConnectStatus(watch.mAddress, watch.isConnecting(), watch.isConnected());
                }
            });
        }
    }

    /**
     * 监听绑定设备信息的变动
     */
    private void observeBindWatches() {
        mWatchManager.observeAllBindWatches(this, new Observer<Map<String, Watch>>() {
            @Override
            public void onChanged(Map<String, Watch> watchList) {
                // A null or empty map adds nothing, and nothing in this observer removes rows. For
                // example, given entries for addresses A and B and a current watch at A, row A is
                // built from the current watch and row B from the map's entry.
                if (watchList != null && watchList.size() > 0) {
                    // The map holds copies made at bind time; the current watch's row shows its own state.
                    Watch curWatch = mWatchManager.getCurWatch();
                    watchList.forEach((key, value) -> {
                        mDeviceAdapter.addNewDevice(new DeviceInfo(key.equals(curWatch.mAddress) ? curWatch : value));
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // new device 添加成功，后需要返回
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            finish();
        }
    }

    public void addNewDevice(View v) {
        // With Bluetooth off the tap only brings up the enable prompt; the user has to tap again
        // to reach NewDeviceActivity.
        if (isNeedOpenBle()) {
            goToOpenBle();
        } else {
            Intent intent = new Intent(this, NewDeviceActivity.class);
            // 需要获取绑定设备请求的结果
            startActivityForResult(intent, 2001);
        }
    }

    private void checkBluetoothFunction() {
        checkBleEnable();
        checkBluetoothEnable();
    }

    private void checkBleEnable() {
        if (!SportsApplication.isBleEnable()) {
            Utils.showToast(this, R.string.ble_not_supported);
        }
    }

    private void checkBluetoothEnable() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A null adapter means the device has no Bluetooth; isNeedOpenBle then stays false, so no
        // enable prompt is ever shown.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Utils.showToast(this, R.string.error_bluetooth_not_supported);
        }
    }

    private boolean isNeedOpenBle() {
        // True only when an adapter exists and is switched off.
        return mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled();
    }

    private void goToOpenBle() {
        if (isNeedOpenBle()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2003);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 1 is the one onContextItemSelected turns into the unbind dialog; id 0 is
        // consumed there without any action.
        menu.add(0, 1, 0, R.string.unbind_wear);
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 0:
                return true;
            case 1:
                showUnbindDialog();
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    private void showUnbindDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.unbind_wear);
        builder.setMessage(R.string.unbind_wear_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unbinding is refused with a toast when the current watch is disconnected or the
                // command channel is busy. Otherwise the manager is asked to unbind the
                // long-pressed device's address, and its row is removed at once without waiting
                // for the watch to confirm.
                if (mLongPressDevice != null) {
                    if (Utils.isCurWatchDisConnected()) {
                        Utils.showBleNotConnectedToast();
                        return;
                    }
                    if (CmdTransmissionController.canSendCmd()) {
                        UserCenterMgr.get().getWatchManager().onUnbindWatch(true, mLongPressDevice.mDeviceAddress, false);
                        mDeviceAdapter.removeDevice(mLongPressDevice);
                    } else {
                        Utils.showWatchBusyToast();
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
}
