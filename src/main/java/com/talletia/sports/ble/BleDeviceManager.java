/*
 * Wraps a bound BluetoothLeService. initialization binds the service, and once it connects the
 * service is initialized with the FeedbackHandler and the outcome is reported as
 * STATUS_INIT_SUCCESSFUL or STATUS_INIT_FAILED. Before that, after an unexpected disconnect or
 * after cleanup, mBluetoothLeService is null and the forwarding methods do nothing, returning
 * false, MTU_NOT_GET or null. Callers should wait for the init feedback before connecting, writing
 * or scanning.
 */
package com.talletia.sports.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.talletia.sports.utils.Logs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleDeviceManager {

	private static final String TAG = "BleDeviceManager";

	/**
	 * getMTU returns this when no service is bound, so callers can tell it apart from a real MTU.
	 */
	private static final int MTU_NOT_GET = -1;

	private Context mContext;

	@Nullable
	private BluetoothLeService mBluetoothLeService;
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	private ExpandableListView mGattServicesList;
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();
	private FeedbackHandler mCallback;

	public BleDeviceManager(Context mContext, FeedbackHandler handler) {
		this.mContext = mContext;
		this.mCallback = handler;
	}

	/**
	 * The message carries the enum ordinal, so the receiver maps numbers back to WHAT, and
	 * reordering the enum changes the values sent.
	 */
	private void feedback(FeedbackHandler.WHAT what) {
		Message msg = mCallback.getMessage();
		msg.what = what.ordinal();
		mCallback.sendMessage(msg);
	}

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The cast relies on the service being bound in-process through its LocalBinder.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize(mCallback)) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				feedback(FeedbackHandler.WHAT.STATUS_INIT_FAILED);
			} else {
				feedback(FeedbackHandler.WHAT.STATUS_INIT_SUCCESSFUL);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Android calls this only when the connection is lost unexpectedly; later calls become
			// no-ops until the service is bound again.
			mBluetoothLeService = null;
		}
	};

	public void initialization() {
		Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
		// Binding is asynchronous; the service is usable only after onServiceConnected runs.
		mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public boolean connect(String mDeviceAddress) {
		boolean result = false;
		if (mBluetoothLeService != null) {
			// Android rejects Bluetooth addresses with lowercase hex digits, hence toUpperCase.
			final boolean ret = mBluetoothLeService.connect(mDeviceAddress.toUpperCase());
			Log.d(TAG, "Connect request result=" + ret);
			result = ret;
		}
		return result;
	}

	public void disconnect(boolean refresh) {
		if (mBluetoothLeService != null)
			mBluetoothLeService.disconnect(refresh);
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
											  boolean enabled) {
		final int charaProp = characteristic.getProperties();
		if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
			// The characteristic is remembered even when no service is bound, and it is forwarded
			// only when one is.
			mNotifyCharacteristic = characteristic;
			if (null != mNotifyCharacteristic && null != mBluetoothLeService) {
				mBluetoothLeService.setCharacteristicNotification(
						mNotifyCharacteristic, enabled);
			}
		}
	}

	public void setCharacteristicNotification(UUID serviceUuid, UUID characterUuid, boolean enabled) {
		if (mBluetoothLeService != null)
			mBluetoothLeService.setCharacteristicNotification(serviceUuid, characterUuid, enabled);
	}

	public interface InitCallBack {

		void onFinish(int status);
	}

	public static void cleanup(BleDeviceManager bleManager) {
		// unbindService throws if the connection is not bound; the exception is caught so cleanup
		// can run more than once. The field is cleared here because a normal unbind does not call
		// onServiceDisconnected.
		try {
			bleManager.mContext.unbindService(bleManager.mServiceConnection);
		} catch (Exception e) {
			Log.e("AppSports", "Error : ", e);
		}
		bleManager.mBluetoothLeService = null;
	}

	public boolean write(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
		boolean result = false;
		if (mBluetoothLeService != null) {
			result = mBluetoothLeService.write(serviceUuid, characteristicUuid, data);
		}
		return result;
	}

	protected boolean changeMTU(int mtu) {
		boolean result = false;
		if (mBluetoothLeService != null) {
			result = mBluetoothLeService.changeMTU(mtu);
		}
		return result;
	}

	public int getMTU() {
		int mtu = MTU_NOT_GET;
		if (mBluetoothLeService != null) {
			mtu = mBluetoothLeService.getMTU();
		}
		return mtu;
	}

	@Nullable
	public String getBtAddress() {
		String result = null;
		if (mBluetoothLeService != null) {
			result = mBluetoothLeService.getBluetoothDeviceAddress();
		}
		return result;
	}

	@Nullable
	public String getBtName() {
		String result = null;
		if (mBluetoothLeService != null) {
			result = mBluetoothLeService.getBluetoothDeviceName();
		}
		return result;
	}

	public void startBleScanner(List<ScanFilter> filters, ScanSettings settings) {
		// Without a bound service the scan is only logged, not queued, so a scan requested before
		// init feedback is lost.
		if (mBluetoothLeService != null)
			mBluetoothLeService.startBleScanner(filters, settings);
		else
			Logs.e("AppSports", "no BluetoothLeService");
	}

	public void stopBleScanner() {
		if (mBluetoothLeService != null)
			mBluetoothLeService.stopBleScanner();
		else
			Logs.e("AppSports", "no BluetoothLeService");
	}
}
