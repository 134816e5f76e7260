package com.talletia.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part of the phone's Bluetooth pairing and input-device profile (Robolectric's shadow of BluetoothDevice
 * does the rest). A bond that the app starts (createBond) goes BONDING, then BONDED as when the user confirms
 * Android's pairing dialog; removeBond undoes it. Android's broadcast ACTION_BOND_STATE_CHANGED tells of each change
 * (EXTRA_DEVICE, EXTRA_BOND_STATE, EXTRA_PREVIOUS_BOND_STATE), and getBondState and the adapter's bonded devices say
 * so. The input-device profile (HID_HOST, through getProfileProxy) connects the devices that the app asks it to,
 * which getProfileConnectionState(HID_HOST) then tells. Each change is printed as a Phone: line.
 */
@Implements(BluetoothDevice.class)
public class PhoneBluetooth extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    /** The phone serves its input-device profile to getProfileProxy. */
    public static void serve() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HID_HOST, new InputDevices());
    }

    @Implementation
    @Override
    protected boolean createBond() {
        if (getBondState() != BluetoothDevice.BOND_NONE) {
            return false;
        }
        // Android bonds after the call returns, and the user confirms its pairing dialog.
        Handler android = new Handler(Looper.getMainLooper());
        android.post(() -> bond(BluetoothDevice.BOND_BONDING));
        android.post(() -> bond(BluetoothDevice.BOND_BONDED));
        return true;
    }

    @Implementation
    @Override
    protected boolean removeBond() {
        if (getBondState() != BluetoothDevice.BOND_BONDED) {
            return false;
        }
        bond(BluetoothDevice.BOND_NONE);
        return true;
    }

    private void bond(int state) {
        int previous = getBondState();
        setBondState(state);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        if (state == BluetoothDevice.BOND_BONDED) {
            bonded.add(device);
        } else {
            bonded.remove(device);
        }
        shadowOf(adapter).setBondedDevices(bonded);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
        System.out.println("Phone: Bluetooth bond with " + device.getName() + " (" + device.getAddress() + ") "
                + (state == BluetoothDevice.BOND_BONDED ? "bonded" : state == BluetoothDevice.BOND_BONDING
                ? "bonding" : "removed"));
    }

    /** The phone's input-device profile (HID_HOST) as getProfileProxy hands it out, with its connect and disconnect. */
    public static final class InputDevices implements BluetoothProfile {
        private final List<BluetoothDevice> connected = new ArrayList<>();

        public boolean connect(BluetoothDevice device) {
            return change(device, STATE_CONNECTED);
        }

        public boolean disconnect(BluetoothDevice device) {
            return change(device, STATE_DISCONNECTED);
        }

        private boolean change(BluetoothDevice device, int state) {
            connected.remove(device);
            if (state == STATE_CONNECTED) {
                connected.add(device);
            }
            shadowOf(getAdapter()).setProfileConnectionState(HID_HOST,
                    connected.isEmpty() ? STATE_DISCONNECTED : STATE_CONNECTED);
            System.out.println("Phone: input device " + device.getName() + " (" + device.getAddress() + ") "
                    + (state == STATE_CONNECTED ? "connected" : "disconnected"));
            return true;
        }

        @Override
        public List<BluetoothDevice> getConnectedDevices() {
            return new ArrayList<>(connected);
        }

        @Override
        public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
            List<BluetoothDevice> matching = new ArrayList<>();
            for (int state : states) {
                matching.addAll(state == STATE_CONNECTED ? connected : List.of());
            }
            return matching;
        }

        @Override
        public int getConnectionState(BluetoothDevice device) {
            return connected.contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
        }

        @Override
        public void onServiceConnected(IBinder service) {
        }

        @Override
        public void onServiceDisconnected() {
        }

        @Override
        public BluetoothAdapter getAdapter() {
            return BluetoothAdapter.getDefaultAdapter();
        }
    }
}
