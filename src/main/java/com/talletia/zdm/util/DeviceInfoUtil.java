/*
 * Caches facts about the connected watch in static fields: battery level, firmware version, model
 * and serial id. Each value is fetched from FotaInvocation first, with BluetoothCommand as the
 * fallback when that returns empty. init must run first, because it stores the Context that
 * getDeviceId and getModel hand to UpdateInstall.getInstance, and it primes the caches. While
 * UpdateInstall reports STATUS_INSTALLING, the id and model are not re-read, so the values taken
 * before installation stay in place. Battery and id reads are rate-limited with timestamps.
 */
package com.talletia.zdm.util;

import android.content.Context;
import android.text.TextUtils;

import com.talletia.sports.module.FotaInvocation;
import com.talletia.zdm.watch.BluetoothCommand;
import com.talletia.zdm.watch.UpdateInstall;

public class DeviceInfoUtil {
	
	private static long lastGetBattery = 0;
	private static long lastGetSnTime = 0;
	private static Context context = null;
    private static int battery;
    private static String version = null;
    private static String model = null;
    private static String id = null;
    
    public static void init(Context context) {
		MyLog.d("DeviceInfoUtil init");
		DeviceInfoUtil.context = context;
		BluetoothCommand.init();
        battery = getBattery();
		if (UpdateInstall.STATUS_INSTALLING != UpdateInstall.getInstance(context).getCurrentState()) {
			version = getVersion();
			id = initDeviceId();
			model = initModel();
		}
    	MyLog.d("version=" + version + ",model=" + model + ",id=" + id);
    }
    
    public static int getBattery() {
		// Refreshes at most once every 2 seconds. Example: last read at t=10000 ms and called at
		// t=11500 gives 1500 ≤ 2000, so the cached value is returned. The timestamp only moves
		// while a watch is connected, so each call retries when no watch is connected.
		if (Math.abs(System.currentTimeMillis() - lastGetBattery) > 2 * 1000) {
			if (FotaInvocation.isConnectedWatch()) {
	    		String devicePower = BluetoothCommand.getBattery();
	    		if (!TextUtils.isEmpty(devicePower)) {
	    			// An empty reply keeps the previous battery value instead of parsing.
	    			battery = Integer.parseInt(devicePower);
			    	MyLog.d("BluetoothCommand battery=" + battery);
	    		}
	    		lastGetBattery = System.currentTimeMillis();
			}
		}
    	MyLog.d("battery=" + battery);
        return battery;
    }
    
	public static String getVersionForServer() {
		version = getVersion();
    	// Run mode "1" appends a suffix, e.g. "V1.0" becomes "V1.0_SDCARD"; the cached version
    	// field is overwritten with the suffixed value.
    	if (isNeedSdcardPackage()) {
    		version = version + "_SDCARD";
	    }
    	MyLog.d("getVersion version: " + version);
    	return version;
	}
	
    public static String getVersion() {
    	String version = FotaInvocation.getVersion();
    	if (TextUtils.isEmpty(version)) {//蓝牙协议
    		version = BluetoothCommand.getDeviceVersion();
    	}
    	return version;
    }

    private static String initDeviceId() {
		String id = FotaInvocation.getSerialNumber();
		if (TextUtils.isEmpty(id)) {//蓝牙协议
			id = BluetoothCommand.getDeviceSN();
		}
    	MyLog.d("initDeviceId id: " + id);
        return id;
    }
    
    public static String getDeviceId() {
		if (UpdateInstall.STATUS_INSTALLING != UpdateInstall.getInstance(context).getCurrentState()) {
			// The id is re-read at most every 500 ms, and only while a watch is connected.
			if (Math.abs(System.currentTimeMillis() - lastGetSnTime) > 500) {
				if (FotaInvocation.isConnectedWatch()) {
					id = initDeviceId();
					lastGetSnTime = System.currentTimeMillis();
				}
		    }
		}
		if (id == null) {
			// Last fallback: the watch id with colons removed, e.g. "AA:BB:CC" becomes "AABBCC".
			id = FotaInvocation.getWatchId().replaceAll(":", "");
		}
        MyLog.d("getDeviceId id: " + id);
        return id;
    }
    
    public static String initModel() {
    	String model = FotaInvocation.getModel();
    	if (TextUtils.isEmpty(model)) {//蓝牙协议
    		model = BluetoothCommand.getModel();
    	}
    	MyLog.d("initModel model: " + model);
    	return model;
    }
    
    public static String getModel() {
		if (UpdateInstall.STATUS_INSTALLING != UpdateInstall.getInstance(context).getCurrentState()) {
			model = initModel();
		}
        MyLog.d("getModel model: " + model);
        return model;
    }
        
    public static boolean isDeviceChanged(Context context) {
        String preUpdatingDeviceId = StorageUtil.load(context, DMConstant.KEY_PRE_UPDATING_DEVICE_ID, null);        
        id = getDeviceId();
        MyLog.d("preUpdatingDeviceId=" + preUpdatingDeviceId + ", id=" + id);
    	// A missing stored id (null) never equals the current id, so the first check always
    	// reports a changed device.
    	return !id.equals(preUpdatingDeviceId);
    }
    
    public static int getMtu() {
		int mtu = FotaInvocation.getBleMtu();
    	MyLog.d("mtu=" + mtu);
        return mtu;
    }
    
    public static String getMan() {
    		if (null != context && context.getPackageName().contains("nubia")) {
    			return "NUBIA";
    		} else {
    			return "ZTE";
    		}
    }
    
    public static boolean isNeedSdcardPackage() {
    	return "1".equals(FotaInvocation.getRunMode());
    }
    
    public static byte getResErrorFlag() {
		String flag = FotaInvocation.getResFlag();
    	if (flag != null) {
    		int iFlag = Integer.parseInt(flag);
        	MyLog.d("flag=" + flag + "flag int=" + iFlag);
    		// Keeps only the low 8 bits, e.g. "300" parses to 300 and 300 & 0xFF = 44.
    		return (byte) (iFlag&0xFF);
    	} else {
    		return 0;
    	}
    }
    
    public static int getDeviceRegion() {
    	return FotaInvocation.getFotaArea();
    }
}
