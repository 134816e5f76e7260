package com.talletia.zdm.util;

import android.content.Context;

/**
 * Handle battery info.
 *
 */
public class BatteryUtil {

    /**
     * Minimum battery percentage, inclusive. Because the field is public and not final, it can be
     * changed at runtime.
     */
    public static int NEED_POWER = 40;

	/**
	 * Check if battery is enough to continue.
	 * @param context
	 * @return true if is battery enough; false if not.
	 */
	public static boolean isBattertyEnough(Context context) {
		// The reading may be cached for up to 2 seconds; see DeviceInfoUtil.getBattery.
		return NEED_POWER <= getPresentDevicePower(context);
	}
	
	/**
	 * Get device battery.
	 * @param context
	 */
	private static int getPresentDevicePower(Context context) {	
		return DeviceInfoUtil.getBattery();
	}
	
}
