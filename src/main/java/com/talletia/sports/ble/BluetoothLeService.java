/*
 * Runs one Bluetooth LE GATT connection and one LE scan for clients bound in-process through
 * LocalBinder. Call initialize with a FeedbackHandler first, then connect, wait for discovery,
 * enable notifications and write. Every event goes back as a Message whose what is a
 * FeedbackHandler.WHAT ordinal: connection state, discovered services, incoming data, MTU results
 * and scan results. mBluetoothGatt is shared by caller threads and the GATT callback, and those
 * methods take mBluetoothGattLock before using it. close nulls it, and unbinding closes it.
 */
package com.talletia.sports.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import com.talletia.sports.home.PreferenceController;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;

import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address given to the last connect that built a new GATT client. It is kept after close so a
     * repeat connect can compare against it, and the connection callback checks it against the
     * camera-control preference.
     */
    private String mBluetoothDeviceAddress;
    @Nullable
    private volatile BluetoothGatt mBluetoothGatt;
    private FeedbackHandler mCallback;
    /**
     * Blocks startBleScanner from starting a second scan. It is set only after startScan returns
     * without throwing.
     */
    private boolean mScanning;
    @Nullable
    private String mBluetoothDeviceName = null;
    /**
     * Last MTU requested through changeMTU or reported by onMtuChanged; it stays 0 until one of
     * them runs.
     */
    private int mMTU;

    private Object mBluetoothGattLock = new Object();

    /**
     * getService is package-private, so only classes in this package can reach the service
     * instance through the binder.
     */
    public class LocalBinder extends Binder {
        BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // When the client unbinds, the GATT client is released so it does not stay open with no
        // one to receive its events.
        close();
        return super.onUnbind(intent);
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Must run before any other call, because every feedback overload dereferences mCallback. The
     * manager is fetched once and cached, but the adapter is re-read on each call.
     */
    public boolean initialize(FeedbackHandler callback) {
        this.mCallback = callback;
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Logs.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Logs.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * A true result means an attempt has started, not that the link is up. The actual connection
     * is reported later as STATUS_CONNECTED from onConnectionStateChange.
     */
    public boolean connect(final String address) {
        Log.d(TAG, "start connect");
        if (mBluetoothAdapter == null || address == null) {
            Logs.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Logs.w(TAG, "local Bluetooth adapter is turned off");
            return false;
        }
        synchronized (mBluetoothGattLock) {
            // Previously connected device.  Try to reconnect.
            if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
                Logs.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
                if (mBluetoothGatt.connect()) {
                    feedback(FeedbackHandler.WHAT.STATUS_CONNECTING);
                    return true;
                } else {
                    return false;
                }
            }
            // For a malformed address, Android's getRemoteDevice throws IllegalArgumentException
            // rather than returning null.
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            if (device == null) {
                Logs.w(TAG, "Device not found.  Unable to connect.");
                return false;
            }
            Logs.d(TAG, "Trying to create a new connection.");
            // From API 23 the LE transport is forced, so a dual-mode device is not reached over
            // classic Bluetooth. autoConnect is false, so the stack makes one direct attempt.
            if (Build.VERSION.SDK_INT >= 23) {
                mBluetoothGatt = device.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
            }
            // Address and name are recorded only when a new client is created. The reuse branch
            // keeps the earlier values.
            mBluetoothDeviceAddress = address;
            mBluetoothDeviceName = device.getName();
            feedback(FeedbackHandler.WHAT.STATUS_CONNECTING);
            return true;
        }
    }

    /**
     * When isNewDevice is true, no STATUS_DISCONNECTED is sent from here. The client is then
     * closed and nulled right away, so a later connect builds a new one.
     */
    public void disconnect(boolean isNewDevice) {
        Log.d(TAG, "start disconnect");
        synchronized (mBluetoothGattLock) {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                Logs.w(TAG, "BluetoothAdapter not initialized");
                return;
            }
            Log.d(TAG, "disconnect for new device " + isNewDevice);
            if (!isNewDevice) {
                feedback(FeedbackHandler.WHAT.STATUS_DISCONNECTED);
            }
            mBluetoothGatt.disconnect();
            close();
        }
    }

    /**
     * Does nothing when nothing is open, so close can be called from disconnect, onUnbind and the
     * disconnect callback in any order.
     */
    public void close() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null) {
                return;
            }
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * The value comes back only on success, through onCharacteristicRead as NEW_DATA_AVAILABLE.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                Logs.w(TAG, "BluetoothAdapter not initialized");
                return;
            }
            mBluetoothGatt.readCharacteristic(characteristic);
        }
    }

    /**
     * Enables notification only on the local side and writes no descriptor. The UUID overload
     * below also writes the descriptors.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
            boolean enabled) {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                Logs.w(TAG, "BluetoothAdapter not initialized");
                return;
            }
            mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        }
    }

    /**
     * Looks the characteristic up among discovered services, so it returns false until
     * STATUS_SERVICES_DISCOVERED has arrived. The value is stored on the characteristic, logged in
     * hex, and then written with retries.
     */
    public boolean write(UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        BluetoothGattService service = getGattService(serviceUUID);
        if (service == null) {
            return false;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUUID);
        if (characteristic == null) {
            return false;
        }
        EndianUtil.isLE();
        characteristic.setValue(value);
        print(characteristic);
        boolean isWriteSuccess;
        // The lock is held for the whole retry loop. Other methods that take mBluetoothGattLock,
        // the GATT callback among them, wait until the loop ends, which takes up to about one
        // second.
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt != null)
                isWriteSuccess = writeBluetoothLoop(
                        () -> mBluetoothGatt.writeCharacteristic(characteristic));
            else {
                isWriteSuccess = false;
                Logs.e("AppSports", "write : mBluetoothGatt is null");
            }
            Logs.e("AppSports", "mBluetoothGatt.writeCharacteristic " + isWriteSuccess);
        }
        return isWriteSuccess;
    }

    /**
     * Logs each byte as two uppercase hex digits and a space. For example {0x01, (byte)0xAB} gives
     * "01 AB ", because Formatter treats a negative Byte as unsigned. A null or empty value is not
     * logged.
     */
    private void print(BluetoothGattCharacteristic characteristic) {
        UUID characteristicUUID = characteristic.getUuid();
        byte[] value = characteristic.getValue();
        if (value != null && value.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(value.length);
            for (byte byteChar : value)
                stringBuilder.append(String.format("%02X ", byteChar));
            Logs.e(TAG, String.format("Send to watch : %s -> %s", characteristicUUID,
                        stringBuilder.toString()));
        }
    }

    /**
     * Returns null when no client is open. The list is meaningful only after service discovery.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null) return null;
            return mBluetoothGatt.getServices();
        }
    }

    @Nullable
    private BluetoothGattService getGattService(UUID serviceUuid) {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothGatt == null) {
                Logs.d("AppSports", "getGattService mBluetoothGatt is null");
                return null;
            }
            return mBluetoothGatt.getService(serviceUuid);
        }
    }

    /**
     * Enables notification locally, then writes ENABLE_NOTIFICATION_VALUE to every descriptor of
     * the characteristic. It returns true once local enabling succeeds and at least one descriptor
     * exists, whatever the descriptor writes return. A missing service or characteristic, a null
     * client, a refused local enable or no descriptors all give false.
     */
    public boolean setCharacteristicNotification(UUID serviceUuid, final UUID characteristicUUID,
            boolean isEnableNotification) {
        final BluetoothGattService service = getGattService(serviceUuid);
        if (service == null) {
            return false;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(
                characteristicUUID);
        synchronized (mBluetoothGattLock) {
            if (characteristic != null && mBluetoothGatt != null) {
                boolean success =
                        mBluetoothGatt.setCharacteristicNotification(characteristic,
                                isEnableNotification);
                Log.d(TAG, "characteristicUUID " + characteristicUUID + " isEnableNotification "
                        + success);
                if (success) {
                    List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                    if (descriptors != null && descriptors.size() > 0) {
                        for (final BluetoothGattDescriptor descriptor : descriptors) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            // BluetoothGatt refuses a new request (returns false) while an earlier
                            // one is still pending. Each descriptor write is therefore retried
                            // until the stack takes it.
                            boolean isWriteSuccess = writeBluetoothLoop(new WriteRunnable() {
                                @Override
                                public boolean run() {
                                    return mBluetoothGatt.writeDescriptor(descriptor);
                                }
                            });
                            Log.d(TAG, "writeDescriptor " + isWriteSuccess);
                        }
                        return true;
                    }
                }
            }
        }
        // Reached on every false path. It logs which of the service or the client was missing.
        Logs.d("AppSports", "setCharacteristicNotification service is null " + (service
                == null) + " mBluetoothGatt is null : " + (mBluetoothGatt == null));
        return false;
    }

    /**
     * A boolean task, so writeBluetoothLoop can retry any GATT write that reports whether the
     * stack accepted it.
     */
    private interface WriteRunnable {
        boolean run();
    }

    /**
     * Tries up to 50 times and sleeps 20 ms after each refusal, so it gives up after about 50 × 20
     * = 1000 ms. It stops at once if mBluetoothGatt is null.
     */
    private boolean writeBluetoothLoop(WriteRunnable runnable) {
        int count = 50;
        while (count-- > 0 && mBluetoothGatt != null) {
            if (runnable.run()) return true;
            SystemClock.sleep(20);
        }
        return false;
    }

    /**
     * Variant with no retries; each descriptor write result is ignored. It returns true whenever a
     * client and an adapter exist, even if local enabling was refused.
     */
    public boolean setCharacteristicNotificationToBliutooth2(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        synchronized (mBluetoothGattLock) {
            if (mBluetoothAdapter == null || mBluetoothGatt == null) {
                Logs.w(TAG, "BluetoothAdapter not initialized");
                return false;
            }
            boolean success = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
            if (success) {
                List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                if (descriptors != null && descriptors.size() > 0) {
                    for (BluetoothGattDescriptor descriptor : descriptors) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mBluetoothGatt.writeDescriptor(descriptor);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Results arrive only through mScanCallback as SCAN_RESULT, SCAN_RESULT_LIST or SCAN_FAILED
     * messages. The boolean result is false on every path.
     */
    public boolean startBleScanner(List<ScanFilter> filters, ScanSettings settings) {
        if (!mScanning) {
            if (mBluetoothAdapter == null) {
                Logs.w(TAG, "startBleScanner BluetoothAdapter not initialized");
                return false;
            }
            BluetoothLeScanner bleScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (bleScanner == null) {
                Log.e(TAG, "startBleScanner bleScanner is null ");
                return false;
            }

            try {
                // startScan can throw, for example when the adapter is off. The exception is
                // caught, and mScanning then stays false so a later call may try again.
                bleScanner.startScan(filters, settings, mScanCallback);
                mScanning = true;
                return false;
            } catch (Exception e) {
                Log.e(TAG, "startBleScanner Error ", e);
                return false;
            }
        } else {
            Logs.d(TAG, "is mScanning");
        }
        return false;
    }

    public boolean stopBleScanner() {
        // The flag is cleared before the checks, so a later startBleScanner is allowed even when
        // stopping could not reach a scanner.
        mScanning = false;
        if (mBluetoothAdapter == null) {
            Logs.w(TAG, "stopBleScanner BluetoothAdapter not initialized");
            return false;
        }
        BluetoothLeScanner bleScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (bleScanner == null) {
            Log.e(TAG, "stopBleScanner bleScanner is null ");
            return false;
        }
        bleScanner.stopScan(mScanCallback);
        return false;
    }

    /**
     * Turns GATT events into feedback messages. It runs on a Bluetooth binder thread, not on the
     * caller's thread.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Connection is reported first. Service discovery then starts, and its outcome arrives
            // in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                feedback(FeedbackHandler.WHAT.STATUS_CONNECTED);
                synchronized (mBluetoothGattLock) {
                    if (mBluetoothGatt != null) {
                        Logs.i(TAG, "start service discovery status : " + status);
                        mBluetoothGatt.discoverServices();
                    }
                }
                // When the CAMERA_CONTROL_ENABLE preference is on and the connected address
                // matches CURRENT_DEVICE_ADDRESS (ignoring case), the HID profile is also
                // connected, but only below Android R.
                SharedPreferences sp =
                        PreferenceController.getPreferenceController().getSharedPreference();
                boolean isCameraConEnable = sp.getBoolean("CAMERA_CONTROL_ENABLE", false);
                if (isCameraConEnable && mBluetoothDeviceAddress.equalsIgnoreCase(sp.getString("CURRENT_DEVICE_ADDRESS", ""))) {
                    if (BluetoothAdapter.checkBluetoothAddress(mBluetoothDeviceAddress)) {
                        BluetoothAdapter localAdapter = BluetoothAdapter.getDefaultAdapter();
                        BluetoothDevice bluetoothDevice =
                                localAdapter.getRemoteDevice(mBluetoothDeviceAddress);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            Utils.connectHidProfile(bluetoothDevice);
                        }
                    }
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Logs.i(TAG, "Disconnected from GATT server.");
                feedback(FeedbackHandler.WHAT.STATUS_DISCONNECTED);
                close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is only logged. Callers get no message and go on waiting.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                feedback(FeedbackHandler.WHAT.STATUS_SERVICES_DISCOVERED);
            } else {
                Logs.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                final BluetoothGattCharacteristic characteristic,
                int status) {
            // Failed reads are dropped, with no message.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logs.d(TAG, "onCharacteristicRead");
                feedback(FeedbackHandler.WHAT.NEW_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                final BluetoothGattCharacteristic characteristic) {
            // Notifications use the same NEW_DATA_AVAILABLE code as reads, so the receiver cannot
            // tell the two apart by what.
            feedback(FeedbackHandler.WHAT.NEW_DATA_AVAILABLE, characteristic);
            Logs.d(TAG, "onCharacteristicChanged");
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            // mMTU takes the reported value even when status is a failure, and CHANGE_MTU_FAILED
            // is sent in that case.
            mMTU = mtu;
            feedback(
                    status == BluetoothGatt.GATT_SUCCESS ? FeedbackHandler.WHAT.CHANGE_MTU_SUCCESSFUL
                            : FeedbackHandler.WHAT.CHANGE_MTU_FAILED);
            Logs.i(TAG, "Now mtu is : " + mtu);
        }
    };

    /**
     * Accepts only 24 to 511. For example, 23 and 512 both return false. mMTU is set before the
     * result arrives, and onMtuChanged then overwrites it. The changing flag in
     * CmdTransmissionController makes waitMtuChanging callers block.
     */
    protected boolean changeMTU(int mtu) {
        synchronized (mBluetoothGattLock){
            if (mBluetoothGatt == null || mtu <= 23 || mtu >= 512 || mBluetoothGatt == null) {
                return false;
            }

            mMTU = mtu;
            CmdTransmissionController.setMtuChanging(
                    true);//mark that mtu is changing, and during doing that, do not talk to ble.
            return mBluetoothGatt.requestMtu(mtu);
        }
    }

    public int getMTU() {
        return mMTU;
    }

    public String getBluetoothDeviceAddress() {
        return mBluetoothDeviceAddress;
    }

    @Nullable
    public String getBluetoothDeviceName() {
        return mBluetoothDeviceName;
    }

    /**
     * Takes the caller's Message so extra fields set earlier, such as arg1 for scan results, are
     * kept. what is the enum ordinal, so the receiver must decode it in WHAT declaration order.
     */
    private void feedback(FeedbackHandler.WHAT what, Message message, Object obj) {
        message.what = what.ordinal();
        message.obj = obj;
        mCallback.sendMessage(message);
    }

    /**
     * Takes a fresh Message from the handler and places obj in message.obj.
     */
    private void feedback(FeedbackHandler.WHAT what, Object obj) {
        Message message = mCallback.getMessage();
        message.what = what.ordinal();
        message.obj = obj;
        mCallback.sendMessage(message);
    }

    private void feedback(FeedbackHandler.WHAT what) {
        Log.d(TAG, "feedback " + what);
        Message message = mCallback.getMessage();
        message.what = what.ordinal();
        mCallback.sendMessage(message);
    }

    /**
     * A single result carries callbackType in arg1 and the ScanResult in obj. A batch carries the
     * whole list. A failure carries the error code boxed as Integer in obj.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            Message message = mCallback.getMessage();
            message.arg1 = callbackType;
            feedback(FeedbackHandler.WHAT.SCAN_RESULT, message, result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            feedback(FeedbackHandler.WHAT.SCAN_RESULT_LIST, results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            feedback(FeedbackHandler.WHAT.SCAN_FAILED, errorCode);
            Logs.i(TAG, "onScanFailed.");
        }
    };
}
