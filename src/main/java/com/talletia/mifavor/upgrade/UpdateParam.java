/*
 * Gathers app, device and network details for an update check and attaches them to a request in
 * two forms: `setRequestProperty` writes HTTP headers onto a connection, and `composePostRequest`
 * builds the JSON body. Both read the package info that the constructor looks up once. The headers
 * carry a timestamp and a token, which is the uppercase MD5 hex of several fields joined with that
 * same timestamp. Device identifiers come from the static IMSI and IMEI values when they are set,
 * and from `TelephonyManager` otherwise.
 */
package com.talletia.mifavor.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateParam {

	private static final String TAG = "UpdateParam";
	
	// JSON请求体字段
	private final static String REQ_ATTR_APP_NAME = "appName";
	private final static String REQ_ATTR_PACKAGE_NAME = "pkgName";
	private final static String REQ_ATTR_VERSION = "version";
	private final static String REQ_ATTR_VERSIONCODE = "versionCode";
	private final static String REQ_ATTR_COUNTRY = "country";
	private final static String REQ_ATTR_OPERATOR = "operator";
	private final static String REQ_ATTR_DEVICE_NAME = "device";
	private final static String REQ_ATTR_UPDATE_CHANNEL = "aliveUpdateChannel";
	private final static String REQ_ATTR_EXTRA_ATTRS = "extraAttributes";
	
	// HTTP请求消息头部
	private final static String HEAD_ATTR_TIMESTAMP = "timestamp";
	private final static String HEAD_ATTR_TOKEN = "token";

	private final static String HEAD_ATTR_IMSI = "imsi";
	private final static String HEAD_ATTR_IMEI = "imei";
	private final static String HEAD_ATTR_SYS_VERSION = "systemVersion";
	private final static String HEAD_ATTR_FOTA_VERSION = "fotaVersion";
	private final static String HEAD_ATTR_DEV_NAME = "device";
	private final static String HEAD_ATTR_EXTERNAL_DEV_NAME = "externalDevice";
	private final static String HEAD_ATTR_DPI = "dpi";
	// 客户端当前语言
	private final static String HEAD_ATTR_LOCALE = "clientLocale";
	private final static String HEAD_ATTR_VERSION = "version";
	private final static String HEAD_ATTR_VERSIONCODE = "versioncode";
	private final static String HEAD_ATTR_NETWORK_TYPE = "networkType";

	private final static String HEAD_ATTR_IS_ROOT = "isRoot";

	
	private final Context mContext;
	/**
	 * Set once in the constructor and left null if the package lookup fails; `getVersionCode` and
	 * `getVersionName` read it without a check.
	 */
	private  PackageInfo apkInfo ;

	/**
	 * Fixed identifiers sent whatever the actual hardware is: `PRODUCT_NAME` as the device header
	 * and body field, `MODEL_NAME` as the external device header.
	 */
	private static final String MODEL_NAME = "Vendor A2121";
	private static final String PRODUCT_NAME = "CN_P725A02";

	/**
	 * When non-null, these take precedence over `TelephonyManager` in the IMSI and IMEI getters,
	 * and those getters do not write to them.
	 */
	static String IMSI;
	static String IMEI;

	UpdateParam(Context context) {
		mContext = context;

		try {
			apkInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "UpdateParam--NameNotFoundException");
			e.printStackTrace();
		}

	}

	public void setRequestProperty(HttpURLConnection c) {
		c.setRequestProperty(HEAD_ATTR_IMSI, getIMSIString());
		c.setRequestProperty(HEAD_ATTR_IMEI, getIMEIString());
		c.setRequestProperty(HEAD_ATTR_SYS_VERSION, getSysVersion());
		c.setRequestProperty(HEAD_ATTR_FOTA_VERSION, getFotaVersion());
		c.setRequestProperty(HEAD_ATTR_DEV_NAME, getDeviceName());
		c.setRequestProperty(HEAD_ATTR_EXTERNAL_DEV_NAME, getExternalDevName());
		c.setRequestProperty(HEAD_ATTR_DPI, String.valueOf(getDevDpi()));
		c.setRequestProperty(HEAD_ATTR_LOCALE, getClientLocale());
		c.setRequestProperty(HEAD_ATTR_VERSION, getVersionName());
		c.setRequestProperty(HEAD_ATTR_VERSIONCODE, String.valueOf(getVersionCode()));
		// The timestamp is read once so that the timestamp header and the token are built from the
		// same value, since a second call could land on a different millisecond.
		String timeStamp = getTimeStamp();
		c.setRequestProperty(HEAD_ATTR_TIMESTAMP, timeStamp);
		c.setRequestProperty(HEAD_ATTR_TOKEN, getRequestToken(timeStamp));
		c.setRequestProperty(HEAD_ATTR_NETWORK_TYPE, getNetworkType());

		// `getNetworkType` is queried again here, so the logged value can differ from the header
		// if connectivity changed in between.
		Log.d(TAG, "getNetworkType:" + getNetworkType());

		c.setRequestProperty(HEAD_ATTR_IS_ROOT, isRoot());

	}

	/**
	 * Returns a JSON array holding a single object with the app and device fields, or an empty
	 * string if any put throws `JSONException`.
	 */
	public String composePostRequest() {
		Log.i(TAG, "composePostRequest enter.");
		try {
			JSONObject rel = new JSONObject();
			JSONArray jsonArray = new JSONArray();

			rel.put(REQ_ATTR_APP_NAME, getAppName());
			rel.put(REQ_ATTR_PACKAGE_NAME, getPackageName());
			rel.put(REQ_ATTR_VERSION, getVersionName());
			rel.put(REQ_ATTR_VERSIONCODE, getVersionCode());
			rel.put(REQ_ATTR_COUNTRY, getCountryStr());
			rel.put(REQ_ATTR_OPERATOR, getOperator());
			rel.put(REQ_ATTR_DEVICE_NAME, getDeviceName());
			rel.put(REQ_ATTR_UPDATE_CHANNEL, getAliveUpdateChannel());
			rel.put(REQ_ATTR_EXTRA_ATTRS, getExtraAttrs());

			jsonArray.put(rel);
			Log.v(TAG, getAppName() + getVersionCode() + getAliveUpdateChannel());
			return jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "composePostRequest:" + e.toString());
		}
		return "";
	}

	/**
	 * Operator and extra attributes are sent as empty strings, country as CN and the root flag as
	 * 0, regardless of the device.
	 */
	private String getOperator() {
		return "";
	}

	private String getExtraAttrs() {
		return "";
	}

	private String getCountryStr() {
		return "CN";
	}

	private String isRoot() {
		return "0";
	}

	/**
	 * Reports MOBILE only when Wi-Fi is not connected and mobile data is; every other case,
	 * including no connection at all, reports WIFI.
	 */
	private String getNetworkType() {
		String networkType = "WIFI";
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiInfo != null && wifiInfo.isConnected()) {
			networkType = "WIFI";
		} else if (mobileInfo != null && mobileInfo.isConnected()) {
			networkType = "MOBILE";
		} else {
			networkType = "WIFI";
		}
		return networkType;
	}

	private String getAliveUpdateChannel() {
		return "default";
	}

	public int getVersionCode() {
		return apkInfo.versionCode;
	}

	private String getVersionName() {
		return apkInfo.versionName;
	}

	private String getPackageName() {
		return mContext.getPackageName();
	}

	private String getAppName() {
		return mContext.getApplicationInfo().name;
	}

	@SuppressLint("MissingPermission")
	private String getIMSIString() {
		// A preset static value skips the lookup. Otherwise any exception from `getSubscriberId`,
		// such as a `SecurityException` without phone-state permission, is swallowed and the empty
		// string is returned; the call itself may also return null.
		if (IMSI != null) {
			return IMSI;
		}
		String strIMSI = "";
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				strIMSI = tm.getSubscriberId();
			} catch (Exception excep) {
				excep.printStackTrace();
			}
		}
		return strIMSI;
	}

	@SuppressLint("MissingPermission")
	private String getIMEIString() {
		// Follows the same rules as `getIMSIString`: the preset value first, then `getDeviceId`,
		// with failures yielding an empty string.
		if (IMEI != null) {
			return IMEI;
		}
		String strIMEI = "";
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				strIMEI = tm.getDeviceId();
			} catch (Exception excep) {
				excep.printStackTrace();
			}
		}
		return strIMEI;
	}

	private String getFotaVersion() {
		return Build.DISPLAY;
	}

	private String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	private String getDeviceName() {
		return PRODUCT_NAME;
	}

	private String getExternalDevName() {
		return MODEL_NAME;
	}

	/**
	 * Returns 0 if reading the default display's metrics throws.
	 */
	private int getDevDpi() {
		int result = 0;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		try {
			wm.getDefaultDisplay().getMetrics(dm);
			result = dm.densityDpi;
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}
		return result;
	}

	/**
	 * Only the language code is sent, for example "en" when the default locale is English (US).
	 */
	private String getClientLocale() {
		Locale current = Locale.getDefault();
		return current.getLanguage();
	}

	/**
	 * Joins a fixed prefix, device name, IMEI, version name, version code and timestamp with
	 * underscores, then hashes the result; a blank IMEI leaves an empty segment, giving two
	 * adjacent underscores.
	 */
	private String getRequestToken(String astrTimeStamp) {
		StringBuilder astrBuilder = new StringBuilder();
		astrBuilder.append("TOKEN_SALT_PLACEHOLDER_").append(getDeviceName()).append("_")
				.append(getIMEIString()).append("_").append(getVersionName()).append("_")
				.append(getVersionCode()).append("_").append(astrTimeStamp);
		return genMD5Encode(astrBuilder.toString());
	}

	private String byteToHexString(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i) {
			// Masking with 255 maps a negative byte into 0..255, so byte -1 becomes 255 and
			// formats as "ff". Single digits are zero-padded, so byte 5 gives "05". Each byte
			// therefore takes exactly two characters, and a 16-byte MD5 digest becomes 32.
			String hex = Integer.toHexString(bytes[i] & 255);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}

			buffer.append(hex.toUpperCase());
		}

		return buffer.toString();
	}

	// Returns the input unchanged if hashing fails
	private String genMD5Encode(String encodeStr) {
		String encodedStr = null;
		try {
			encodedStr = new String(encodeStr);
			MessageDigest alstrGenerator = MessageDigest.getInstance("MD5");
			byte[] alarrTemp = alstrGenerator.digest(encodedStr.getBytes("utf-8"));
			return byteToHexString(alarrTemp);
		} catch (Exception ignored) {
		}
		return encodedStr;
	}

	private String getTimeStamp() {
		long lTime = System.currentTimeMillis();
		// Produces 17 digits, from year down to milliseconds, in the default time zone; creating a
		// formatter per call avoids sharing a `SimpleDateFormat`, which is not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
		return df.format(lTime);
	}

}
