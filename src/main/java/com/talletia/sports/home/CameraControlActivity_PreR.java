/*
 * Lets the user turn a watch's camera-control feature on and off with one switch, and ties that
 * switch to the Bluetooth bond and HID host connection with the watch whose address comes from
 * MainViewModel. On create it resolves the remote device and registers a bond-state receiver. On
 * each resume it re-derives bond and HID state and asks for the HID host proxy, which arrives
 * later in a listener and is kept in a static field. A switch tap either starts pairing, connects
 * the HID profile through reflection, or disconnects it. Each path that settles the state sets the
 * switch, the CAMERA_CONTROL_ENABLE preference and the WatchManager call to the same value.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.mifavor.widget.SwitchZTE;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.alarmsetting.utils.Logging;
import com.talletia.sports.home.viewmodel.MainViewModel;
import com.talletia.sports.watch.WatchManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * mBonded and mHidConnected are cached copies of the adapter's state. updateBondAndHidStatus
 * rebuilds them, and otherwise they change only on the paths that act on the device.
 */
public class CameraControlActivity_PreR extends FragmentActivityZTE {

    // Hidden BluetoothProfile id of the HID host profile
    private static final int PROFILE_HID_HOST = 4;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Stays null when the view model's address fails checkBluetoothAddress; most methods below
     * then return early.
     */
    private BluetoothDevice mRemoteDevice;
    private String mBluetoothAddress = "";
    private MainViewModel mMainViewModel;

    private BondStateChangeReceiver mReceiver;
    /**
     * Holds the result of the last getProfileProxy request, or whether a proxy is already known.
     * pairAndConnectHid skips a new request while it is true.
     */
    private boolean profileProxy = false;
    private boolean mBonded = false;
    private boolean mHidConnected = false;

    /**
     * Static, so a proxy delivered to one instance stays visible through getBluetoothHidProfile.
     * It is set only in onServiceConnected and is not cleared here.
     */
    @Nullable
    private static BluetoothProfile mBluetoothHidHost;

    private SharedPreferences mSharedPreferences;
    private static final String CAMERA_CONTROL_ENABLE = "CAMERA_CONTROL_ENABLE";
    private static final String CURRENT_DEVICE_ADDRESS = "CURRENT_DEVICE_ADDRESS";
    private WatchManager mWatchManager;

    /**
     * Missing extras default to ERROR, which matches no branch, so such a broadcast only gets
     * logged.
     */
    public class BondStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                    BluetoothDevice.ERROR);
            final int preBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                    BluetoothDevice.ERROR);
            Logging.d("bondStateChangeReceiver receive, bondState = " + bondState
                    + ", preBondState = " + preBondState);
            // NONE to BONDING only logs. A fall back to NONE re-derives state, which clears the
            // switch and preference. BONDING to BONDED turns the feature on and sets both flags
            // without asking for the HID connection state.
            if ((BluetoothDevice.BOND_NONE == preBondState)
                    && (BluetoothDevice.BOND_BONDING == bondState)) {
                Logging.d("BOND_NONE to BOND_BONDING.");
            } else if ((BluetoothDevice.BOND_BONDING == preBondState)
                    && (BluetoothDevice.BOND_NONE == bondState)) {
                Logging.d("BOND_BONDING to BOND_NONE.");
                updateBondAndHidStatus();
            } else if ((BluetoothDevice.BOND_BONDED == preBondState)
                    && (BluetoothDevice.BOND_NONE == bondState)) {
                Logging.d("BOND_BONDED to BOND_NONE.");
                updateBondAndHidStatus();
            } else if ((BluetoothDevice.BOND_BONDING == preBondState)
                    && (BluetoothDevice.BOND_BONDED == bondState)) {
                Logging.d("BOND_BONDING to BOND_BONDED.");
                mSwitch.setChecked(true);
                mSharedPreferences.edit().putBoolean(CAMERA_CONTROL_ENABLE, true).apply();
                setCameraControl(true);
                mHidConnected = true;
                mBonded = true;
            }
        }
    }

    /**
     * The proxy comes back through this callback after getProfileProxy returns, so
     * mBluetoothHidHost can still be null right after initHidProxy.
     */
    private BluetoothProfile.ServiceListener connect = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Logging.d("onServiceConnected, proxy = " + proxy);
            mBluetoothHidHost = proxy;
        }

        @Override
        public void onServiceDisconnected(int profile) {

        }
    };

    private SwitchZTE mSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        ActionBar actionbar = getActionBar();
        if (null != actionbar) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        Logging.d("onCreate(), Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        setContentView(R.layout.activity_camera_control);

        mSwitch = (SwitchZTE) findViewById(R.id.zteSwitch);
        RelativeLayout switchContainer = (RelativeLayout) findViewById(R.id.switchContainer);

        ViewModelProvider viewModelProvider = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory());
        mMainViewModel = viewModelProvider.get(MainViewModel.class);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothAddress = mMainViewModel.getBtDeviceAddress();
        // An empty address fails this check, so mRemoteDevice stays null and the switch container
        // is disabled.
        if (BluetoothAdapter.checkBluetoothAddress(mBluetoothAddress)) {
            mRemoteDevice = mBluetoothAdapter.getRemoteDevice(mBluetoothAddress);
        } else {
            switchContainer.setEnabled(false);
        }
        mWatchManager = UserCenterMgr.get().getWatchManager();

        mSharedPreferences = PreferenceController.getPreferenceController().getSharedPreference();
        // Registered here and unregistered in onDestroy; pair may swap in a new receiver in
        // between.
        registerBondReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logging.d("onResume().");
        // Status is read before the proxy is requested, so the profileProxy value logged there
        // reflects a proxy received earlier, if any.
        updateBondAndHidStatus();
        initHidProxy(getApplicationContext());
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
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (android.R.id.home == itemId) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the device's bond state and maps each case to switch, preference and watch settings.
     * While bonding it changes nothing, so the bond receiver finishes the job.
     */
    private void updateBondAndHidStatus() {
        Logging.d("updateBondAndHidStatus.");
        if (null == mRemoteDevice) {
            return;
        }

        if (BluetoothDevice.BOND_BONDED == mRemoteDevice.getBondState()) {
            mBonded = true;
            // getProfileConnectionState takes no device, so this is the adapter's overall HID host
            // state, not the state of mRemoteDevice alone.
            mHidConnected = BluetoothAdapter.STATE_CONNECTED ==
                    mBluetoothAdapter.getProfileConnectionState(PROFILE_HID_HOST);
            profileProxy = (null != mBluetoothHidHost);
            Logging.d("updateBondAndHidStatus(), BOND_BONDED, mHidConnected = " + mHidConnected
                    + ", profileProxy = " + profileProxy);

            // Example: preference true, bonded and HID connected turns the switch on. Preference
            // true but HID disconnected turns it off and writes false, so it stays off after HID
            // reconnects later.
            if (mSharedPreferences.getBoolean(CAMERA_CONTROL_ENABLE, false) && mBonded && mHidConnected) {
                mSwitch.setChecked(true);
                setCameraControl(true);
            } else {
                mSwitch.setChecked(false);
                setCameraControl(false);
                mSharedPreferences.edit().putBoolean(CAMERA_CONTROL_ENABLE, false).apply();
            }
        } else if (BluetoothDevice.BOND_BONDING == mRemoteDevice.getBondState()) {
            Logging.d("bonding, do nothing.");
        } else {
            // Any state other than bonded or bonding, such as BOND_NONE, counts as unpaired and
            // forces everything off.
            mBonded = false;
            mHidConnected = false;
            setCameraControl(false);
            mSharedPreferences.edit().putBoolean(CAMERA_CONTROL_ENABLE, false).apply();
            mSwitch.setChecked(false);
        }
        Logging.d("updateBondAndHidStatus(), mBonded = " + mBonded + ", mHidConnected = " + mHidConnected);
    }

    /**
     * WatchManager from UserCenterMgr may be null, and then the call is skipped.
     */
    private void setCameraControl(boolean enable) {
        if (null != mWatchManager) {
            mWatchManager.setCameraControl(enable);
        }
    }

    /**
     * Reads the switch's current checked state and treats an unchecked switch as a request to
     * enable. It assumes mRemoteDevice was resolved in onCreate.
     */
    public void onClickSwitch(View view) {
        boolean checked = mSwitch.isChecked();
        // If in bonding state, do nothing
        if (mRemoteDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
            Logging.d("onClickSwitch() but in bonding state, just return.");
            return;
        }

        Logging.d("checked = " + checked + ", mBonded = " + mBonded + ", mHidConnected = " + mHidConnected);
        if (!mSwitch.isChecked()) {
            // Example: unchecked and not bonded starts pairing, and the preference is written
            // later by the receiver. Unchecked, bonded but HID down connects HID first and then
            // enables right away.
            if (!mBonded) {
                pairAndConnectHid(this);
            } else {
                if (!mHidConnected) {
                    connectHidProfile();
                }

                mSwitch.setChecked(true);
                mSharedPreferences.edit().putBoolean(CAMERA_CONTROL_ENABLE, true).apply();
                setCameraControl(true);
            }
        } else {
            // The checked case turns everything off, whether or not the disconnect reached the
            // device.
            disconnectHidProfile();
            mSwitch.setChecked(false);
            mSharedPreferences.edit().putBoolean(CAMERA_CONTROL_ENABLE, false).apply();
            setCameraControl(false);
        }
    }

    /**
     * Starts bonding and, if no proxy is known yet, requests one and starts an SDP UUID fetch. The
     * device address is stored under CURRENT_DEVICE_ADDRESS.
     */
    public void pairAndConnectHid(Context context) {
        if (null == mRemoteDevice) {
            return;
        }

        Logging.d("connectHid, profileProxy = " + profileProxy);
        // True only means the createBond call did not throw, not that bonding has completed.
        boolean pairResult = pair(mRemoteDevice);
        if (pairResult) {
            if (!profileProxy) {
                profileProxy = mBluetoothAdapter
                        .getProfileProxy(context, connect, PROFILE_HID_HOST);
                boolean fetchResult = mRemoteDevice.fetchUuidsWithSdp();
                Logging.i("pairAndConnectHid(), fetchResult = " + fetchResult);

                mSharedPreferences.edit().putString(CURRENT_DEVICE_ADDRESS, mBluetoothAddress).apply();
            }

            String string = this.getString(R.string.pair_toast);
            Toast.makeText(this, string, Toast.LENGTH_LONG).show();

            // The switch is checked here, but the preference is written only when the receiver
            // sees BONDING to BONDED. A failed bond goes through updateBondAndHidStatus and
            // unchecks it again.
            mSwitch.setChecked(true);
        }
    }

    /**
     * Called on every resume. profileProxy takes the request's return value, not proof that the
     * proxy has arrived.
     */
    public void initHidProxy(Context context) {
        if (null == mRemoteDevice) {
            return;
        }

        Logging.d("initHidProxy, profileProxy = " + profileProxy);
        profileProxy = mBluetoothAdapter.getProfileProxy(context, connect, PROFILE_HID_HOST);
    }

    /**
     * Does nothing until the proxy listener has delivered a proxy.
     */
    public void disconnectHidProfile() {
        if (null == mRemoteDevice) {
            return;
        }

        Logging.d("disconnectHidProfile, mBluetoothHidHost = " + mBluetoothHidHost);
        if (null != mBluetoothHidHost) {
            // Reflectively obtains VMRuntime and calls setHiddenApiExemptions with a one-element
            // array. Any Throwable is logged and execution carries on to the disconnect.
            try {
                Method forName = Class.class.getDeclaredMethod("forName", String.class);
                Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod",
                        String.class, Class[].class);
                Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
                Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
                Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                        "setHiddenApiExemptions", new Class[]{String[].class});
                Object runtime = getRuntime.invoke(null);
                setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            } catch (Throwable e) {
                Logging.e("reflect bootstrap failed:" + e);
            }

            // getMethod finds only public methods on the proxy's runtime class. Every reflection
            // failure is printed, and mHidConnected is cleared anyway.
            Class<? extends BluetoothProfile> bluetoothHidServerClass = mBluetoothHidHost.getClass();
            Method disconnect;
            try {
                disconnect = bluetoothHidServerClass.getMethod("disconnect",
                        BluetoothDevice.class);
                disconnect.invoke(mBluetoothHidHost, mRemoteDevice);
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
            mHidConnected = false;
        }
    }

    //配对
    public boolean pair(BluetoothDevice bluetoothDevice) {
        // Invokes createBond by reflection and discards its boolean result. Any exception makes it
        // return false, so pairAndConnectHid then does nothing further.
        try {
            Method method;
            Logging.d("call pair().");
            method = BluetoothDevice.class.getMethod("createBond");
            method.invoke(bluetoothDevice);

            // Replaces the receiver registered in onCreate rather than adding a second one.
            registerBondReceiver();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * mReceiver always points at the live registration, so onDestroy unregisters the right object.
     */
    private void registerBondReceiver() {
        // Drop the previous receiver so only one stays registered
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mReceiver = new BondStateChangeReceiver();
        registerReceiver(mReceiver, filter);
    }

    private void connectHidProfile() {
        // Re-reads the address from the view model instead of using mRemoteDevice. It is only
        // reached when bonded, and that requires the address to have passed the check in onCreate.
        String bluetoothAddress = mMainViewModel.getBtDeviceAddress();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(bluetoothAddress);
        if (btDevice != null) {
            try {
                Method forName = Class.class.getDeclaredMethod("forName", String.class);
                Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod",
                        String.class, Class[].class);
                Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
                Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
                Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
                        "setHiddenApiExemptions", new Class[]{String[].class});
                Object runtime = getRuntime.invoke(null);
                setHiddenApiExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            } catch (Throwable e) {
                Logging.e("reflect bootstrap failed:" + e);
            }

            // Returns without touching the flags when the proxy has not arrived yet; onClickSwitch
            // still turns the switch and preference on.
            if (null == mBluetoothHidHost) {
                Logging.d("connectHidProfile, mBluetoothHidHost is null.");
                return;
            }

            Class<? extends BluetoothProfile> bluetoothHidServerClass = mBluetoothHidHost.getClass();
            Method method;
            try {
                method = bluetoothHidServerClass.getMethod("connect",
                        BluetoothDevice.class);
                method.invoke(mBluetoothHidHost, btDevice);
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
            // Set to true after the reflective connect whether or not it threw.
            mHidConnected = true;
            // Uses mRemoteDevice and mBluetoothAddress from onCreate, not the btDevice and address
            // fetched above.
            boolean fetchResult = mRemoteDevice.fetchUuidsWithSdp();
            Logging.i("connectHid(), fetchResult = " + fetchResult);
            mSharedPreferences.edit().putString(CURRENT_DEVICE_ADDRESS, mBluetoothAddress).apply();
            Logging.d("successfully connected hid profile");
        }
    }

    /**
     * Exposes the static proxy to other code; it returns null until a service connection has
     * happened.
     */
    @Nullable
    public static BluetoothProfile getBluetoothHidProfile() {
        return mBluetoothHidHost;
    }

}
