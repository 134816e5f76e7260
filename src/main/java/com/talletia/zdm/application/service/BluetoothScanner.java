/*
 * Runs a BLE scan for one device address and reports the result through ScanCallback. It calls
 * onFound when a result with that address arrives. It calls onFailed when no LE scanner is
 * available, or on the timeout tick at about 30 seconds. startScan stops any earlier scan and
 * timer first, so each instance runs one search at a time. The scan callback and the one-second
 * timer both stop the scan and set mLeScanner to null. getInstance lazily creates one shared
 * instance.
 */
package com.talletia.zdm.application.service;

import ota.sdk.common.log.LogUtils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

public class BluetoothScanner {
	public Context context;
	/**
	 * Created by getInstance on its first call; the context passed on later calls is ignored.
	 */
	public static BluetoothScanner instance;
	public ScanCallback scanCallback;

	/**
	 * Counts the one-second timer ticks since the current scan started.
	 */
	public int timerOverNum = 0;
	public BluetoothAdapter mBluetoothAdapter;
	public Timer timer;
	public BluetoothLeScanner mLeScanner;
	/**
	 * Matched against scan results with exact, case-sensitive String.equals.
	 */
	public String scanAddress;

	public BluetoothScanner(Context mContext) {

		this.context = mContext;
		this.mBluetoothAdapter = BtHelper.getBluetoothAdapter(mContext);
	}

	public void setScanCallback(ScanCallback callback) {
		this.scanCallback = callback;
	}

	public static BluetoothScanner getInstance(Context mContext) {
		if (instance == null) {
			instance = new BluetoothScanner(mContext);
		}
		return instance;
	}

	/**
	 * A single final callback object is kept so that the same instance can be passed to stopScan,
	 * which identifies the scan by its callback.
	 */
	public final android.bluetooth.le.ScanCallback mCallback = new android.bluetooth.le.ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			LogUtils.log("result name: " + result.getDevice().getName());
			LogUtils.log("result addr: " + result.getDevice().getAddress());
			// An empty or null target address never matches, so such a scan ends only by timeout.
			if (!TextUtils.isEmpty(scanAddress) && result.getDevice().getAddress().equals(scanAddress)) {
				LogUtils.log("BES_OTA_ADDRESS mLeScanner: " + mLeScanner);
				// Because mLeScanner is set to null here, later results carrying the same address
				// skip onFound, so a match is reported once.
				if (mLeScanner != null) {
					mLeScanner.stopScan(mCallback);
					mLeScanner = null;
					// setScanCallback must have been called before startScan, since scanCallback
					// is not checked for null.
					scanCallback.onFound();
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);
		}
	};

	public void startScan(Context mContext, String addr) {
		scanAddress = addr;
		if (mLeScanner != null) {
			mLeScanner.stopScan(mCallback);
			mLeScanner = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// getBluetoothLeScanner returns null while Bluetooth is off, which leads to an immediate
		// onFailed.
		mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
		if (mLeScanner == null) {
			scanCallback.onFailed();
			return;
		}
		// With no filter list, every advertiser is reported, and onScanResult does the address
		// matching.
		mLeScanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mCallback);
		timerOverNum = 0;
		timer = new Timer();
		// Gives up after about 30 seconds without finding the address
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				timerOverNum++;
				// The first tick runs at 0 ms and sets the count to 1, so the count reaches 31 on
				// the tick at about 30 seconds.
				if (timerOverNum > 30) {
					// Cancelling from inside the task stops any further ticks.
					timer.cancel();
					if (mLeScanner != null) {
						LogUtils.log("BES_OTA_ADDRESS mLeScanner.stopScan" + timerOverNum);

						mLeScanner.stopScan(mCallback);
						mLeScanner = null;
					}
					scanCallback.onFailed();
				}
				LogUtils.log("BES_OTA_ADDRESS timerOverNum ++++" + timerOverNum);
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
}
