/*
 * Turns a DownloadNet setting string into a bitmask of allowed networks, with each network type in
 * its own hexadecimal digit. The mask answers whether downloading is allowed and whether only
 * Wi-Fi is. The constructor scans the string case-insensitively for each network in a fixed order:
 * Wi-Fi, 2G, 3G, 4G, 5G, then Mobile.
 */
package com.talletia.zdm.protocol.dm.util.ddparser;

import android.content.Context;

import com.talletia.zdm.util.logger.Log;

public class UserDownloadNetController {

	public static final int wifi = 0x1;
	public static final int G2 = 0x10;
	public static final int G3 = 0x100;
	public static final int G4 = 0x1000;
	public static final int G5 = 0x10000;
	public static final int Mobile = 0x100000;
	/**
	 * Union of all six flags, 0x1 | 0x10 | 0x100 | 0x1000 | 0x10000 | 0x100000.
	 */
	public static final int all = 0x111111;

	public static String KEY = "DownloadNet";
	public static String Wifi = "wifi";
	public static String mobile = "Mobile";

	public static String noWifi = "NoWifi";
	public static String notwoG = "No2G";
	public static String twoG = "2G";
	public static String nothreeG = "No3G";
	public static String threeG = "3G";
	public static String nofourG = "No4G";
	public static String fourG = "4G";
	public static String nofiveG = "No5G";
	public static String fiveG = "5G";
	public static String nomobile = "NoMobile";
	
	private int value = all;
	
	public UserDownloadNetController() {

	}

	public UserDownloadNetController(String str) {
		boolean hasIf = false;
		// The first network found, in this fixed check order rather than string order, sets the
		// starting mask: an exclusion starts from all and clears its bit, while an inclusion
		// starts from 0 and sets its bit. Later matches only clear or set their own bit. Each "No"
		// test comes first because "nowifi" also contains "wifi". Example: "wifi;4G" gives 0x1001,
		// and "NoWifi" gives 0x111110. A null str throws NullPointerException.
		if (str.toLowerCase().contains(noWifi.toLowerCase())) {
			hasIf = true;
			value = all;
			value &= (~wifi & all);
		}else if (str.toLowerCase().contains(Wifi.toLowerCase())){
			hasIf = true;
			value = 0;
			value|=wifi;
		}

		if(str.toLowerCase().contains(notwoG.toLowerCase())){
			if (!hasIf) {
				hasIf = true;
				value = all;
			}
			value &= ~G2& all;
		}else if (str.toLowerCase().contains(twoG.toLowerCase())) {
			if (!hasIf) {
				hasIf = true;
				value = 0;
			}
			value|=G2;
		}

		if(str.toLowerCase().contains(nothreeG.toLowerCase())){
			if (!hasIf) {
				hasIf = true;
				value = all;
			}
			value&=~G3& all;
		}else if(str.toLowerCase().contains(threeG.toLowerCase())){
			if (!hasIf) {
				hasIf = true;
				value = 0;
			}
			value|=G3;
		}

		if(str.toLowerCase().contains(nofourG.toLowerCase())){
			if (!hasIf) {
				hasIf = true;
				value = all;
			}
			value &= ~G4& all;
		}else if(str.toLowerCase().contains(fourG.toLowerCase())){
			if (!hasIf) {
				hasIf = true;
				value = 0;
			}
			value|=G4;
		}

		if(str.toLowerCase().contains(nofiveG.toLowerCase())){
			if (!hasIf) {
				hasIf = true;
				value = all;
			}
			value &= ~G5& all;
		}else if(str.toLowerCase().contains(fiveG.toLowerCase())){
			if (!hasIf) {
				hasIf = true;
				value = 0;
			}
			value |= G5;
		}

		if(str.toLowerCase().contains(nomobile.toLowerCase())){
			if (!hasIf) {
				hasIf = true;
				value = all;
			}
			value &= ~Mobile& all;
		}else if(str.toLowerCase().contains(mobile.toLowerCase())){
			if (!hasIf) {
				hasIf = true;
				value = 0;
			}
			value |= Mobile;
		}

		if (str.equalsIgnoreCase("all")) {
			value |= all;
		}

		//如果有参数是错的
		if (value == 0) {
			value = all;
		}
	}

	/**
	 * 判断网络是否可以开始下载
	 * @param context Android Context
	 * @return true为可以下载
	 */
	public boolean isNetAllowed(Context context) {
		Log.debug("netvalue:"+value);
		Log.debug("nettype:"+all);
		// True when value shares a bit with all; the constructors never leave value at 0, and the
		// context is not read.
		boolean result = (value & all)>0;

		return result;
	}

	public boolean isWifiOnly(){
		boolean hasWifi = (value & wifi) > 0;
		// Requires the Wi-Fi bit set and every other bit clear: "wifi" gives true, "wifi;4G" gives
		// false.
		boolean noOtherNetwork = (value & ~wifi)==0;
		return hasWifi&&noOtherNetwork;
	}
}
