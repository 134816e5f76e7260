/*
 * Lets the user switch camera control on or off by bonding with the remote Bluetooth device whose
 * address MainViewModel supplies and linking it over the HID host profile. In onCreate that
 * address is resolved once; if it is invalid, mRemoteDevice stays null and the pairing, connect
 * and unpair methods return at once. Taps go through onClickSwitch, which pairs, requests a
 * profile proxy, or disconnects and unpairs; the HID connect itself happens later in the
 * asynchronous ServiceListener once the proxy arrives. onResume and BondStateChangeReceiver feed
 * bond results back through updateBondAndHidStatus, which keeps the switch, the persisted
 * CAMERA_CONTROL_ENABLE preference and WatchManager in step.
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

import androidx.annotation.NonNull;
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

public class CameraControlActivity extends FragmentActivityZTE {
    private SwitchZTE mSwitch;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothProfile mBluetoothHidHost;
    private MainViewModel mMainViewModel;
    private BluetoothDevice mRemoteDevice;
    /**
     * Preference key holding the user's last choice; it is written true only when bonded or a bond
     * completes, and forced false whenever the device is found unbonded.
     */
    private static final String CAMERA_CONTROL_ENABLE = "CAMERA_CONTROL_ENABLE";
    private SharedPreferences mSharedPreferences;
    private WatchManager mWatchManager;
    /**
     * True once getProfileProxy has been requested successfully and not yet released, so
     * connectHid and pairAndConnectHid ask for a proxy at most once; updateBondAndHidStatus and
     * disconnectHidAndUnPair reset it.
     */
    private boolean profileProxy = false;
    /**
     * Cached results of the last bond and HID check; onClickSwitch branches on them, so they are
     * only as fresh as the last updateBondAndHidStatus or bond broadcast.
     */
    private boolean mBonded = false;
    private boolean mHidConnected = false;
    private BondStateChangeReceiver mReceiver;

    /**
     * Runs after getProfileProxy binds; the proxy is kept in mBluetoothHidHost so
     * disconnectHidAndUnPair can later disconnect and close it.
     */
    private BluetoothProfile.ServiceListener connect = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            Logging.d("onServiceConnected.");
            // The device is looked up again from the view model rather than taken from
            // mRemoteDevice; getRemoteDevice throws on an invalid address rather than returning
            // null.
            String address = mMainViewModel.getBtDeviceAddress();
            BluetoothDevice mDevice = BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(address);
            if (mDevice == null) {
                return;
            }
            // Fetches VMRuntime and calls setHiddenApiExemptions through reflection on Class
            // itself, passing a one-entry prefix array, so the reflective connect call below can
            // resolve; any failure is only logged and the connect is still tried.
            try {
                Method forNameMethod = Class.class.getDeclaredMethod("forName",
                    String.class);
                Method getDeclaredMethodMethod = Class.class.getDeclaredMethod(
                    "getDeclaredMethod", String.class, Class[].class);
                Class vmRuntimeClass = (Class)forNameMethod.invoke(null,
                    "dalvik.system.VMRuntime");
                Method getRuntimeMethod = (Method)getDeclaredMethodMethod.invoke(
                    vmRuntimeClass, "getRuntime", new Class[0]);
                Method setHiddenApiExemptionsMethod = (Method)getDeclaredMethodMethod
                    .invoke(vmRuntimeClass, "setHiddenApiExemptions", new Class[] {String[].class});
                String[] methodParameters = new String[1];
                methodParameters[0] = "L";
                setHiddenApiExemptionsMethod.invoke(getRuntimeMethod.invoke(null),
                        new Object[] {methodParameters});
            } catch (Throwable t) {
                Logging.e("reflect bootstrap failed:" + t);
            }
            mBluetoothHidHost = proxy;
            // connect is looked up on the proxy's runtime class and invoked reflectively; each
            // reflection failure is printed and swallowed, so the success log below runs either
            // way.
            try {
                Method method = proxy.getClass().getMethod("connect",
                    new Class[] {BluetoothDevice.class});
                method.invoke(proxy, new Object[] {mDevice});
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
            Logging.d("successfully connected hid profile");
        }
        @Override
        public void onServiceDisconnected(int profile) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
        Logging.d("onCreate(), Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        setContentView(R.layout.activity_camera_control);
        mSwitch = findViewById(R.id.zteSwitch);
        RelativeLayout switchContainer = findViewById(R.id.switchContainer);
        // NewInstanceFactory builds a MainViewModel scoped to this activity, which is the source
        // of the device address.
        mMainViewModel = new ViewModelProvider(this,
            new ViewModelProvider.NewInstanceFactory()).get(MainViewModel.class);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String address = mMainViewModel.getBtDeviceAddress();
        // An invalid address disables the switch container and leaves mRemoteDevice null.
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            mRemoteDevice = mBluetoothAdapter.getRemoteDevice(address);
        } else {
            switchContainer.setEnabled(false);
        }
        mWatchManager = UserCenterMgr.get().getWatchManager();
        mSharedPreferences = PreferenceController.getPreferenceController()
                .getSharedPreference();
        // Registered here so bond changes are seen for the whole activity lifetime; onDestroy
        // unregisters this same instance.
        registerBondReceiver();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Logging.d("onResume().");
        updateBondAndHidStatus();
        // After the refresh, a bonded device gets a proxy request, and a saved true preference
        // re-checks the switch and re-enables watch control even when HID is not reported
        // connected.
        if (mBonded) {
            connectHid(this);
            boolean cameraControlEnable = mSharedPreferences.getBoolean(CAMERA_CONTROL_ENABLE, false);
            if (cameraControlEnable) {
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
    private void updateBondAndHidStatus() {
        if(mRemoteDevice == null){
            return;
        }
        // The HID check uses the adapter-wide connection state for the HID host profile, not the
        // state of this one device.
        if (BluetoothDevice.BOND_BONDED == mRemoteDevice.getBondState()) {
            mBonded = true;
            // 4 is the HID host (input device) profile
            if (BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter
                .getProfileConnectionState(BluetoothProfile.HID_HOST)) {
                mHidConnected = true;
            } else {
                mHidConnected = false;
                // Clearing the flag lets the next connectHid request a fresh proxy.
                profileProxy = false;
            }
            boolean cameraControlEnable = mSharedPreferences
                    .getBoolean(CAMERA_CONTROL_ENABLE, false);
            // mBonded is already true on this branch, so the outcome rests on the preference and
            // the HID state; for example, preference true with HID disconnected unchecks the
            // switch and sends false to the watch.
            if (cameraControlEnable && mBonded && mHidConnected) {
                mSwitch.setChecked(true);
                setCameraControl(true);
            } else {
                mSwitch.setChecked(false);
                setCameraControl(false);
            }
        } else {
            // Losing the bond wipes the saved choice, so the switch stays off on later resumes
            // until the user turns it on again.
            mBonded = false;
            mHidConnected = false;
            setCameraControl(false);
            mSharedPreferences.edit().putBoolean(CAMERA_CONTROL_ENABLE, false).apply();
            mSwitch.setChecked(false);
        }
        Logging.d("updateBondAndHidStatus(), mBonded = " + mBonded +
            ", mHidConnected = " + mHidConnected);
    }
    /**
     * Skipped silently when UserCenterMgr returned no WatchManager.
     */
    private void setCameraControl(boolean status) {
        if (mWatchManager != null) {
            mWatchManager.setCameraControl(status);
        }
    }
    public void onClickSwitch(View view) {
        Logging.d("checked = " + mSwitch.isChecked() + ", mBonded = " + mBonded
            + ", mHidConnected = " + mHidConnected);
        // Branches on the switch's current state: unchecked means turn on, checked means
        // disconnect, unpair and persist false. An unbonded device only starts pairing; the
        // preference is written once the bond broadcast reports BONDED.
        if (! mSwitch.isChecked()) {
            if (!mBonded) {
                pairAndConnectHid(this);
            } else {
                if (!mHidConnected) {
                    connectHid(this);
                }
                mSwitch.setChecked(true);
                mSharedPreferences.edit().putBoolean(CAMERA_CONTROL_ENABLE, true).apply();
            }
        } else {
            disconnectHidAndUnPair();
            mSwitch.setChecked(false);
            mSharedPreferences.edit().putBoolean(CAMERA_CONTROL_ENABLE, false).apply();
        }
    }
    /**
     * pair reports true when createBond was invoked without throwing, not when bonding finished;
     * completion arrives through BondStateChangeReceiver.
     */
    public void pairAndConnectHid(Context context) {
        if(mRemoteDevice == null){
            return;
        }
        Logging.d("connectHid, profileProxy = " + profileProxy);
        if (pair(mRemoteDevice)) {
            if (!profileProxy) {
                profileProxy = mBluetoothAdapter.getProfileProxy(context, connect, BluetoothProfile.HID_HOST);
                Logging.i("pairAndConnectHid(), fetchResult = " + mRemoteDevice.fetchUuidsWithSdp());
            }
            mSwitch.setChecked(true);
        }
    }
    public void connectHid(Context context) {
        if(mRemoteDevice == null){
            return;
        }
        Logging.d("connectHid, profileProxy = " + profileProxy);
        if (!profileProxy) {
            profileProxy = mBluetoothAdapter.getProfileProxy(context, connect, BluetoothProfile.HID_HOST);
        }
        // fetchUuidsWithSdp only starts service discovery; its boolean is logged, not acted on.
        Logging.i("connectHid(), fetchResult = " + mRemoteDevice.fetchUuidsWithSdp());
    }
    public void disconnectHidAndUnPair() {
        if(mRemoteDevice == null){
            return;
        }
        Logging.d("disconnectHid, profileProxy = " + profileProxy);
        // Does nothing unless a proxy was requested, so pressing it while no proxy is held leaves
        // the bond in place.
        if (profileProxy) {
            profileProxy = false;
            try {
                Method forNameMethod = Class.class.getDeclaredMethod("forName",
                    String.class);
                Method getDeclaredMethodMethod = Class.class.getDeclaredMethod(
                    "getDeclaredMethod", String.class, Class[].class);
                Class vmRuntimeClass = (Class)forNameMethod.invoke(null,
                    "dalvik.system.VMRuntime");
                Method getRuntimeMethod = (Method)getDeclaredMethodMethod.invoke(
                    vmRuntimeClass, "getRuntime", new Class[0]);
                Method setHiddenApiExemptionsMethod = (Method)
                    getDeclaredMethodMethod.invoke(vmRuntimeClass,
                        "setHiddenApiExemptions", new Class[] {String[].class});
                String[] methodParameters = new String[1];
                methodParameters[0] = "L";
                setHiddenApiExemptionsMethod.invoke(getRuntimeMethod.invoke(null),
                        new Object[] {methodParameters});
            } catch (Throwable t) {
                Logging.e("reflect bootstrap failed:" + t);
            }
            // Disconnect is skipped when the listener never delivered a proxy.
            try {
                if (mBluetoothHidHost != null) {
                    Method method = mBluetoothHidHost.getClass().getMethod("disconnect",
                        new Class[] {BluetoothDevice.class});
                    method.invoke(mBluetoothHidHost, new Object[] {mRemoteDevice});
                }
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
            // The proxy is closed and dropped before unpairing so a later connectHid binds a new
            // one.
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(4, mBluetoothHidHost);
            mBluetoothHidHost = null;
            unPair(mRemoteDevice);
        }
    }
    public boolean pair(BluetoothDevice device) {
        try {
            Logging.d("call pair().");
            Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
            createBondMethod.invoke(device);
            // A no-op when the receiver from onCreate is still registered.
            registerBondReceiver();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * The check is on mRemoteDevice, though removeBond is invoked on the device argument.
     */
    public void unPair(BluetoothDevice device) {
        if(mRemoteDevice == null){
            return;
        }
        try {
            Logging.d("call unPair().");
            Method removeBondMethod = BluetoothDevice.class.getMethod("removeBond");
            removeBondMethod.invoke(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Handler is created on the calling thread's looper; 500 ms after removeBond the view
        // model is asked to connect to the same address, and the runnable runs even if removeBond
        // threw.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                mMainViewModel.connectBleDevice(mRemoteDevice.getAddress());
            }
        }, 500);
    }
    private void registerBondReceiver() {
        // only one receiver is kept, so that onDestroy can unregister it
        if (mReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mReceiver = new BondStateChangeReceiver();
        registerReceiver(mReceiver, filter);
    }
    /**
     * Reacts to bond changes of any device, since the device extra in the intent is not checked.
     */
    public class BondStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                    BluetoothDevice.ERROR);
            int preBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                    BluetoothDevice.ERROR);
            Logging.d("bondStateChangeReceiver receive, bondState = " + bondState
                + ", preBondState = " + preBondState);
            // A missing extra falls back to BluetoothDevice.ERROR, which matches none of the
            // handled transitions, so such broadcasts are only logged.
            if (BluetoothDevice.BOND_NONE == preBondState &&
                BluetoothDevice.BOND_BONDING == bondState) {
                Logging.d("BOND_NONE to BOND_BONDING.");
            } else if (BluetoothDevice.BOND_BONDING == preBondState &&
                BluetoothDevice.BOND_NONE == bondState) {
                // A failed or cancelled pairing and a removed bond both refresh status, whose
                // unbonded branch unchecks the switch and clears the preference.
                Logging.d("BOND_BONDING to BOND_NONE.");
                updateBondAndHidStatus();
            } else if (BluetoothDevice.BOND_BONDED == preBondState &&
                BluetoothDevice.BOND_NONE == bondState) {
                Logging.d("BOND_BONDED to BOND_NONE.");
                updateBondAndHidStatus();
            } else if (BluetoothDevice.BOND_BONDING == preBondState &&
                BluetoothDevice.BOND_BONDED == bondState) {
                // Bond completion turns everything on and marks HID connected directly, without
                // querying the profile state.
                Logging.d("BOND_BONDING to BOND_BONDED.");
                mSwitch.setChecked(true);
                mSharedPreferences.edit().putBoolean(CAMERA_CONTROL_ENABLE, true).apply();
                setCameraControl(true);
                mHidConnected = true;
                mBonded = true;
            }
        }
    }
}
