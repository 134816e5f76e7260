/*
 * Lets the user switch the watch's camera control on or off by pairing the phone with the watch's
 * Bluetooth address, connecting the HID host profile and telling the watch manager to enable or
 * disable the feature. The on/off flag and the address it was written for are kept in shared
 * preferences. The preference listener forwards each change of the flag for this screen's address
 * to the watch manager, so the writes made by the switch handler, the bond receiver and the status
 * refresh take effect through it. onResume and the bond-state receiver re-derive mBonded and
 * mHidConnected from the adapter and keep the switch in step. HID connect and disconnect are made
 * by reflection on the proxy delivered to the connect service listener.
 */
package com.talletia.sports.home;

import android.app.ActionBar;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.mifavor.widget.SwitchZTE;
import com.talletia.sports.R;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.home.viewmodel.MainViewModel;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.WatchManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CameraControlActivity_R extends FragmentActivityZTE {
    /**
     * Preference keys: each write of the enable flag in this class also writes
     * CURRENT_DEVICE_ADDRESS, so the listener can tell which watch the flag belongs to.
     */
    private static final String CAMERA_CONTROL_ENABLE = "CAMERA_CONTROL_ENABLE";
    private static final String CURRENT_DEVICE_ADDRESS = "CURRENT_DEVICE_ADDRESS";
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Filled in onCreate from the view model; mRemoteDevice is created only when this is a valid
     * Bluetooth address, otherwise it stays null and the Bluetooth methods below return early.
     */
    private String mBluetoothAddress = "";
    private MainViewModel mMainViewModel;
    private BluetoothDevice mRemoteDevice;
    private BluetoothProfile mBluetoothHidHost;
    /**
     * True once getProfileProxy has been requested, so connectHid and pairAndConnectHid do not
     * request a second proxy; reset when HID is found disconnected or in disconnectHidAndUnPair.
     */
    private boolean profileProxy = false;
    /**
     * Cached bond and HID state, recomputed by updateBondAndHidStatus and set directly when the
     * bond receiver sees bonding succeed.
     */
    private boolean mBonded = false;
    private boolean mHidConnected = false;
    private BondStateChangeReceiver mReceiver;
    private SharedPreferences mSharedPreferences;
    private SwitchZTE mSwitch;
    private WatchManager mWatchManager;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly, so an
     * unreferenced listener could be garbage collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mPreferenceListener = new PreferenceListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Logging.d("onCreate(), Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        setContentView(R.layout.activity_camera_control);
        mSwitch = findViewById(R.id.zteSwitch);
        RelativeLayout switchContainer = findViewById(R.id.switchContainer);
        mMainViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(MainViewModel.class);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //check bluetooth address
        mBluetoothAddress = mMainViewModel.getBtDeviceAddress();
        // With an invalid address the switch row is disabled and mRemoteDevice remains null.
        if (BluetoothAdapter.checkBluetoothAddress(mBluetoothAddress)) {
            mRemoteDevice = mBluetoothAdapter.getRemoteDevice(mBluetoothAddress);
        } else {
            switchContainer.setEnabled(false);
        }
        mWatchManager = UserCenterMgr.get().getWatchManager();
        //register sharedPreference listener
        mSharedPreferences = PreferenceController.getPreferenceController().getSharedPreference();
        mSharedPreferences.registerOnSharedPreferenceChangeListener(mPreferenceListener);
        // Listens for bond state broadcasts so the switch follows pairing done here or in system
        // settings.
        registerBondReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logging.d("onResume().");
        updateBondAndHidStatus();
        // When bonded, a stored true flag re-enables camera control here even if HID is not
        // connected yet, whereas updateBondAndHidStatus only does so with a live HID connection.
        if (mBonded) {
            connectHid(this);
            boolean cameraControl = mSharedPreferences.getBoolean(CAMERA_CONTROL_ENABLE, false);
            if (cameraControl) {
                mSwitch.setChecked(true);
                setCameraControl(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logging.d("onPause().");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logging.d("onDestroy().");
        // Releases whichever bond receiver registerBondReceiver last registered.
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the bond state of mRemoteDevice and the adapter's HID host connection state, then sets
     * the switch and the watch's camera control to match. Bonding in progress leaves everything
     * untouched. Example: bonded with the flag stored true but HID disconnected gives switch off
     * and setCameraControl(false), while the stored flag stays true.
     */
    private void updateBondAndHidStatus() {
        Logging.d("updateBondAndHidStatus.");
        if (null == mRemoteDevice) {
            return;
        }
        int bondState = mRemoteDevice.getBondState();
        if (BluetoothDevice.BOND_BONDED == bondState) {
            mBonded = true;
            int profileState = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HID_HOST);
            if (BluetoothProfile.STATE_CONNECTED == profileState) {
                mHidConnected = true;
            } else {
                mHidConnected = false;
                // Forces the next connectHid to request a fresh profile proxy, since the current
                // one is not connected.
                profileProxy = false;
            }
            boolean cameraControl = mSharedPreferences.getBoolean(CAMERA_CONTROL_ENABLE, false);
            // mBonded is always true on this branch, so the test reduces to stored flag and HID
            // connected.
            if ((cameraControl && mBonded && mHidConnected)) {
                mSwitch.setChecked(true);
                setCameraControl(true);
            } else {
                mSwitch.setChecked(false);
                setCameraControl(false);
            }
        } else if (BluetoothDevice.BOND_BONDING == bondState) {
            Logging.d("bonding, do nothing.");
        } else { // BOND_NONE == bondState
            // Not bonded: the stored flag is cleared for this address, which makes the preference
            // listener turn camera control off on the watch.
            mBonded = false;
            mHidConnected = false;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(CAMERA_CONTROL_ENABLE, false);
            editor.putString(CURRENT_DEVICE_ADDRESS, mBluetoothAddress);
            editor.apply();
            mSwitch.setChecked(false);
        }
        Logging.d("updateBondAndHidStatus(), mBonded = " + mBonded
                + ", mHidConnected = " + mHidConnected);
    }

    private void setCameraControl(boolean cameraControlEnable) {
        if (null != mWatchManager) {
            mWatchManager.setCameraControl(cameraControlEnable);
        }
    }

    public void onClickSwitch(View view) {
        // The watch must be connected and able to accept a command; otherwise a toast is shown and
        // nothing changes.
        if (mWatchManager != null && mWatchManager.getCurWatch().isNotConnected()) {
            Utils.showBleNotConnectedToast();
            return;
        }
        if (CmdTransmissionController.canSendCmd()) {
            boolean checked = mSwitch.isChecked();
            // A click during pairing is ignored so that a second bond request is not started.
            if (mRemoteDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
                //in bonding state, just return
                Logging.d("onClickSwitch() but in bonding state, just return.");
                return;
            }
            Logging.d("onClickSwitch(), checked = " + checked + ", mBonded = "
                    + mBonded + ", mHidConnected = " + mHidConnected);
            // The switch state read here decides the direction: unchecked means the user asks to
            // turn camera control on.
            if (!mSwitch.isChecked()) {
                if (!mBonded) {
                    // Unbonded: starts pairing and shows the switch on; the preference is written
                    // later by the bond receiver once bonding reaches BOND_BONDED.
                    pairAndConnectHid(this);
                } else {
                    if (!mHidConnected) {
                        connectHid(this);
                    }
                    mSwitch.setChecked(true);
                    // Writing true with this address fires the preference listener, which enables
                    // camera control on the watch.
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean(CAMERA_CONTROL_ENABLE, true);
                    editor.putString(CURRENT_DEVICE_ADDRESS, mBluetoothAddress);
                    editor.apply();
                }
            } else {
                mSwitch.setChecked(false);
                // Turning off only clears the preference; the bond and HID connection are left in
                // place.
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putBoolean(CAMERA_CONTROL_ENABLE, false);
                editor.putString(CURRENT_DEVICE_ADDRESS, mBluetoothAddress);
                editor.apply();
            }
        } else {
            Utils.showWatchBusyToast();
        }
    }

    /**
     * Starts bonding, and if the createBond call went through, requests the HID host proxy once
     * and triggers an SDP UUID fetch before showing the pairing toast and setting the switch on.
     */
    public void pairAndConnectHid(Context context) {
        if (null == mRemoteDevice) {
            return;
        }
        Logging.d("connectHid, profileProxy = " + profileProxy);
        // True only means the createBond call did not throw, not that bonding has finished.
        boolean isPaired = pair(mRemoteDevice);
        if (isPaired) {
            if (!profileProxy) {
                profileProxy = mBluetoothAdapter.getProfileProxy(context, connect, BluetoothProfile.HID_HOST);
                boolean fetchResult = mRemoteDevice.fetchUuidsWithSdp();
                Logging.i("pairAndConnectHid(), fetchResult = " + fetchResult);
            }
            Toast.makeText(this, getString(R.string.pair_toast),
                    Toast.LENGTH_LONG).show();
            mSwitch.setChecked(true);
        }
    }

    /**
     * Requests the HID host proxy at most once; the actual connect is made asynchronously in the
     * connect listener's onServiceConnected. The SDP UUID fetch is started on every call.
     */
    public void connectHid(Context context) {
        if (null == mRemoteDevice) {
            return;
        }
        Logging.d("connectHid, profileProxy = " + profileProxy);
        if (!profileProxy) {
            profileProxy = mBluetoothAdapter.getProfileProxy(context, connect, BluetoothProfile.HID_HOST);
        }
        boolean fetchResult = mRemoteDevice.fetchUuidsWithSdp();
        Logging.i("connectHid(), fetchResult = " + fetchResult);
    }

    /**
     * Runs only when a proxy was requested and onServiceConnected has stored it. Order: clear the
     * flag, request hidden API exemptions, reflectively disconnect the device, close the proxy and
     * drop the reference, then remove the bond.
     */
    public void disconnectHidAndUnPair() {
        if (null == mRemoteDevice) {
            return;
        }
        Logging.d("disconnectHid, profileProxy = " + profileProxy);
        if (profileProxy && (null != mBluetoothHidHost)) {
            profileProxy = false;
            try {
                // Failures here are only logged and the disconnect is still attempted.
                final Method forName = Class.class.getDeclaredMethod("forName", String.class);
                final Method getDeclaredMethod =
                        Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);

                final Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
                final Method getRuntime = (Method) getDeclaredMethod
                        .invoke(vmRuntimeClass, "getRuntime", new Class[0]);
                final Method setHiddenApiExemptions = (Method) getDeclaredMethod
                        .invoke(vmRuntimeClass, "setHiddenApiExemptions", new Class[]{String[].class});

                final Object vmRuntime = getRuntime.invoke(null);
                setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
            } catch (Throwable e) {
                Logging.e("reflect bootstrap failed:" + e);
            }
            try {
                // Any reflection failure is printed and the proxy is still closed and the bond
                // removed afterwards.
                Method method = mBluetoothHidHost.getClass().getMethod("disconnect", BluetoothDevice.class);
                method.invoke(mBluetoothHidHost, mRemoteDevice);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HID_HOST, mBluetoothHidHost);
            mBluetoothHidHost = null;
            unPair(mRemoteDevice);
        }
    }

    public boolean pair(BluetoothDevice device) {
        try {
            Logging.d("call pair().");
            // The bond request is made by reflection on BluetoothDevice; any exception is printed
            // and gives false.
            Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
            createBondMethod.invoke(device);
            // Replaces the current bond receiver with a new one so only one stays registered.
            registerBondReceiver();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void unPair(BluetoothDevice device) {
        // The null check is on the field, while the bond removal uses the passed device.
        if (null == mRemoteDevice) {
            return;
        }
        try {
            Logging.d("call unPair().");
            Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
            removeBondMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Half a second after the bond removal, the BLE link to the watch is reopened through the
        // view model; the Handler posts on the calling thread's looper.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMainViewModel.connectBleDevice(mRemoteDevice.getAddress());
            }
        }, 500);
    }

    private void registerBondReceiver() {
        // only one bond receiver is kept registered at a time
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        // The filter matches bond changes of every device; onReceive reads only the state extras.
        IntentFilter filter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
        mReceiver = new BondStateChangeReceiver();
        registerReceiver(mReceiver, filter);
    }

    /**
     * Reacts to bond transitions: losing or failing a bond re-runs updateBondAndHidStatus, and
     * completing a bond turns the switch and stored flag on.
     */
    public class BondStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields ERROR, which matches none of the branches below, so such a
            // broadcast is only logged.
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            int preBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                    BluetoothDevice.ERROR);
            Logging.d("bondStateChangeReceiver receive, bondState = " + bondState
                    + ", preBondState = " + preBondState);
            if (BluetoothDevice.BOND_NONE == preBondState && BluetoothDevice.BOND_BONDING == bondState) {
                //bonding, do nothing
                Logging.d("BOND_NONE to BOND_BONDING.");
            } else if (BluetoothDevice.BOND_BONDING == preBondState && BluetoothDevice.BOND_NONE == bondState) {
                Logging.d("BOND_BONDING to BOND_NONE.");
                updateBondAndHidStatus();
            } else if (BluetoothDevice.BOND_BONDED == preBondState && BluetoothDevice.BOND_NONE == bondState) {
                Logging.d("BOND_BONDED to BOND_NONE.");
                updateBondAndHidStatus();
            } else if (BluetoothDevice.BOND_BONDING == preBondState && BluetoothDevice.BOND_BONDED == bondState) {
                //pair successfully, update switch status
                Logging.d("BOND_BONDING to BOND_BONDED.");
                // The stored flag becomes true for this address, so the preference listener
                // enables camera control on the watch; HID is marked connected without checking
                // the adapter.
                mSwitch.setChecked(true);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putBoolean(CAMERA_CONTROL_ENABLE, true);
                editor.putString(CURRENT_DEVICE_ADDRESS, mBluetoothAddress);
                editor.apply();
                mHidConnected = true;
                mBonded = true;
            }
        }
    }

    /**
     * Receives the HID host proxy requested by connectHid or pairAndConnectHid and connects it to
     * the device whose address the view model currently reports, not to mRemoteDevice.
     */
    private BluetoothProfile.ServiceListener connect = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Logging.d("onServiceConnected.");
            String btAddress = mMainViewModel.getBtDeviceAddress();
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(btAddress);
            if (device != null) {
                try {
                    // Same hidden API exemption request as in disconnectHidAndUnPair; a failure is
                    // logged and the connect is still tried.
                    final Method forName = Class.class.getDeclaredMethod("forName", String.class);
                    final Method getDeclaredMethod =
                            Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);

                    final Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
                    final Method getRuntime = (Method) getDeclaredMethod
                            .invoke(vmRuntimeClass, "getRuntime", new Class[0]);
                    final Method setHiddenApiExemptions = (Method) getDeclaredMethod
                            .invoke(vmRuntimeClass, "setHiddenApiExemptions", new Class[]{String[].class});

                    final Object vmRuntime = getRuntime.invoke(null);
                    setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
                } catch (Throwable e) {
                    Logging.e("reflect bootstrap failed:" + e);
                }
                // Stored so disconnectHidAndUnPair can later disconnect and close this proxy.
                mBluetoothHidHost = proxy;
                try {
                    Method method = proxy.getClass().getMethod("connect", BluetoothDevice.class);
                    method.invoke(proxy, device);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // This line runs after the try block whatever its outcome.
                Logging.d("successfully connected hid profile");
            }
        }

        // No state is reset here, so profileProxy and mBluetoothHidHost keep their values after
        // the service goes away.
        @Override
        public void onServiceDisconnected(int profile) {
        }
    };

    /**
     * Forwards changes of the camera control flag to the watch manager, but only when the stored
     * address matches this screen's address ignoring case, e.g. a flag written for a different
     * watch address is ignored.
     */
    private final class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Logging.d("onSharedPreferenceChanged, key = " + key);
            if (CAMERA_CONTROL_ENABLE.equalsIgnoreCase(key)) {
                String deviceAddress = sharedPreferences.getString(CURRENT_DEVICE_ADDRESS, "");
                if (mBluetoothAddress.equalsIgnoreCase(deviceAddress)) {
                    // Reads through mSharedPreferences, which is the instance the listener is
                    // registered on.
                    boolean newValue = mSharedPreferences.getBoolean(CAMERA_CONTROL_ENABLE, false);
                    Logging.d("onSharedPreferenceChanged, newValue = " + newValue);
                    setCameraControl(newValue);
                }
            }
        }
    }
}
