/*
 * Searches for nearby watches and starts binding the one the user picks. SearchDeviceViewModel
 * runs the scan and feeds its results into the list. Tapping a row stops the scan and connects to
 * that device, and a QR code read by ScannerActivity can supply a MAC address instead. When the
 * watch manager reports STATE_DISCOVERED, DeviceBindActivity is started; its RESULT_OK is passed
 * back to the caller, and any other result clears the list for another try. Scanning starts on
 * each resume after a location check and stops on each stop.
 */
package com.talletia.sports.devices;

import android.app.ActionBar;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.mifavor.widget.AlertDialog;
import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.SocketUtils;
import com.talletia.sports.devices.Data.DeviceInfo;
import com.talletia.sports.devices.adapter.BaseViewHolder;
import com.talletia.sports.devices.adapter.DeviceAdapter;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.WatchManager;

import java.util.HashMap;
import java.util.function.BiConsumer;

public class NewDeviceActivity extends FragmentActivityZTE {
    private BluetoothAdapter mBluetoothAdapter;
    private DeviceAdapter mDeviceAdapter;
    private SearchDeviceViewModel mSearchDeviceViewModel;
    private ListView mListView;
    private AlertDialog mAlertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before initView and initData, because their click listener and
        // observer use it. NewInstanceFactory builds it with its no-argument constructor, and the
        // provider keeps it in this activity's store.
        initViewModel();
        setContentView(R.layout.activity_new_device);
        initView();
        initData();
        checkBluetoothFunction();
        // This runs after checkBluetoothFunction because isNeedOpenBle reads mBluetoothAdapter,
        // which checkBluetoothEnable sets. Before that the adapter is null and no prompt would
        // appear.
        goToOpenBle();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again after returning from the location settings, the Bluetooth prompt,
        // the QR scanner or DeviceBindActivity, so the location check and the scan repeat each
        // time. Scanning starts even while the location dialog is up.
        checkGPSOpen();
        startBleScanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qr_scan_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.qr_scan:
                // With Bluetooth off the QR item only shows the enable prompt.
                if (isNeedOpenBle()) {
                    goToOpenBle();
                } else {
                    handleScanClick();
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        // Other items return false without reaching the superclass.
        return false;
    }

    private void handleScanClick() {
        Intent intent = new Intent();
        intent.setClass(NewDeviceActivity.this, ScannerActivity.class);
        startActivityForResult(intent, 2002);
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
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Utils.showToast(this, R.string.error_bluetooth_not_supported);
        }
    }

    private boolean isNeedOpenBle() {
        return mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled();
    }

    private void goToOpenBle() {
        if (isNeedOpenBle()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2003);
        }
    }

    private void checkGPSOpen() {
        // Applies on Android M and later when location is off. The dialog is built once and
        // reused, and it is shown only if not already showing, so repeated resumes do not stack
        // copies. Outside taps cannot close it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Utils.isGPSOpen(this)) {
            if (mAlertDialog == null) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final NewDeviceActivity activity = this;
                builder.setTitle(getResources().getString(R.string.gps_open_for_search_devices_title))
                        .setMessage(getResources().getString(R.string.gps_open_for_search_devices_message))
                        .setPositiveButton(getResources().getString(R.string.settings), (dialog, which) -> {
                            // Request code 2005 is only logged in onActivityResult; the location
                            // state is checked again on the following onResume.
                            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                    2005);
                        }).setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
                            Utils.showToast(activity, activity.getResources().getString(R.string.bind_device_need_open_gps));
                            activity.dismissDialog();
                        });
                mAlertDialog = builder.create();
                mAlertDialog.setCanceledOnTouchOutside(false);
            }
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logs.d("AppSports", "MIBDU: onStop()");
        // Stopping here means the scan halts whenever another activity covers this one, such as
        // DeviceBindActivity or the QR scanner, and onResume starts it again.
        mSearchDeviceViewModel.stopBleScanner();
    }

    private void startBleScanner() {
        mSearchDeviceViewModel.startBleScanner();
    }

    private void initViewModel() {
        mSearchDeviceViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(SearchDeviceViewModel.class);
    }

    private void initView() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        mDeviceAdapter = new DeviceAdapter(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, DeviceInfo device) {
                mSearchDeviceViewModel.stopBleScanner();
                startConnection(device);
            }
        });
        mListView = findViewById(R.id.device_list);
        mListView.setAdapter(mDeviceAdapter);
    }

    private void initData() {
        observeBleScannerData();
        observeSocketStateData();
    }

    private void observeSocketStateData() {
        WatchManager.get().observeConnectionData(this, new WatchManager.BaseStatusObserver() {

            @Override
            public void onStatusChanged(SocketUtils.ConnectStatus connectStatus) {
                // Each STATE_DISCOVERED status starts DeviceBindActivity with request code 2001.
                // Any status ordered below STATE_CONNECTING by isLess tells the adapter the
                // connection was lost. Other statuses are ignored.
                if (connectStatus == SocketUtils.ConnectStatus.STATE_DISCOVERED) {
                    Intent intent = new Intent(NewDeviceActivity.this, DeviceBindActivity.class);
                    startActivityForResult(intent, 2001);
                } else if (connectStatus.isLess(SocketUtils.ConnectStatus.STATE_CONNECTING) && mDeviceAdapter != null) {
                    mDeviceAdapter.onDisconnection();
                }
            }
        });
    }

    private void observeBleScannerData() {
        mSearchDeviceViewModel.observeBleScannerData(this, new Observer<HashMap<String, DeviceInfo>>() {
            @Override
            public void onChanged(HashMap<String, DeviceInfo> scannerMap) {
                if (scannerMap != null) {
                    // A null or empty map adds nothing, and earlier rows are never cleared here.
                    // The entries are walked from a copy rather than from the map the view model
                    // delivered, and each one is passed to addNewDevice.
                    HashMap<String, DeviceInfo> copyBeforeUpdate = new HashMap<>(scannerMap);
                    if (!copyBeforeUpdate.isEmpty()) {
                        copyBeforeUpdate.forEach(new BiConsumer<String, DeviceInfo>() {
                            @Override
                            public void accept(String key, DeviceInfo deviceInfo) {
                                mDeviceAdapter.addNewDevice(deviceInfo);
                            }
                        });
                    }
                }
            }
        });
    }

    private void startConnection(DeviceInfo info) {
        mSearchDeviceViewModel.connectBleDevice(info, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 2001, RESULT_OK is passed on so the caller can close too. Any other result,
        // including the default from a back press without a connected watch, shows a toast and
        // empties the list. For 2002, the MAC comes from the qr_scan_result extra, and the toast
        // reflects whether connectBleDeviceByQrCode reports that a connection started. For 2003, a
        // cancelled result means Bluetooth stayed off, so the screen closes.
        if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                Utils.showToast(this, R.string.please_reconnection);
                reset();
            }
        } else if (requestCode == 2002) {
            if (resultCode == RESULT_OK && data != null) {
                String deviceMac = data.getStringExtra("qr_scan_result");
                boolean isConnecting = mSearchDeviceViewModel.connectBleDeviceByQrCode(deviceMac);
                if (isConnecting) {
                    Utils.showToast(this, R.string.scan_qr_success);
                } else {
                    Utils.showToast(this, R.string.no_qr_value);
                }
            }
        } else if (requestCode == 2005) {
            Logs.d("AppSports", "MIBDU: requestCode = " + requestCode);
        } else if (requestCode == 2003) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    /**
     * Public so the location dialog's cancel handler can call it through the captured activity. It
     * does nothing when no dialog exists or the dialog is already hidden.
     */
    public void dismissDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    private void reset() {
        mDeviceAdapter.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a location dialog that is still showing as the activity is destroyed.
        dismissDialog();
    }
}
