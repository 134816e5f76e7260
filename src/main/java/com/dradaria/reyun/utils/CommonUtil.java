/*
 * Static helpers of the ReYun analytics code. They cover logging under given tags or
 * ReYunConst.TAG and string checks. They write and prune events in the game table of
 * ReYunDatabaseUtil, opening and closing it on each call. They also check installed packages,
 * network and screen state, read device values, and gzip, Base64 and SHA-1 strings for upload.
 */
package com.dradaria.reyun.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers of the ReYun analytics SDK: logging, checks, device values and the local event store.
 */
public class CommonUtil {

	/**
	 * The limit counts characters, not bytes.
	 */
	private static final int GZIP_THRESHOLD = 1024;

	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logi(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void loge(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void printStackTrace(Throwable e) {
		Log.e(ReYunConst.TAG, Log.getStackTraceString(e));
	}

	public static boolean isNullOrEmpty(String s) {
		// Strings of only whitespace count as empty: "  " is true.
		return s == null || s.trim().length() == 0;
	}

	/** Returns value, or defaultValue (logging message) when value is null or empty. */
	public static String checkStringValue(String value, String defaultValue, String message) {
		if (isNullOrEmpty(value)) {
			logi(ReYunConst.TAG, message);
			return defaultValue;
		}
		return value;
	}

	public static String getMillisSecondsString(long start, long end) {
		// The difference is given as a decimal string: start 1500 and end 2000 give "500".
		return String.valueOf(end - start);
	}

	/** Stores one event (its bytes) in the game table, with the time in seconds as its priority. */
	public static void addRecordToDbase(Context context, String eventName, byte[] value) {
		ContentValues cv = new ContentValues();
		cv.put("what", eventName);
		cv.put("value", value);
		// The priority is the time in seconds, the same unit as expiredSeconds in
		// clearExpiredRecordFromDbase.
		cv.put("priority", System.currentTimeMillis() / 1000);
		ReYunDatabaseUtil db = ReYunDatabaseUtil.getInstance(context);
		// Each call opens and closes the database itself, so callers need no open connection.
		db.open();
		db.insertToGame(cv);
		db.close();
	}

	public static void clearExpiredRecordFromDbase(Context context, int expiredSeconds) {
		ReYunDatabaseUtil db = ReYunDatabaseUtil.getInstance(context);
		db.open();
		// The expiry test itself is done by ReYunDatabaseUtil.
		db.deleteFromGameByExpiredSeconds(expiredSeconds);
		db.close();
	}

	/** 1 when the push app that forwards reports is installed, else 0. */
	public static int canAesToPush(Context context) {
		return isInstalled(context, "cn.dradaria.neopush") ? 1 : 0;
	}

	/** 1 when the traffic-control app that forwards reports is installed, else 0. */
	public static int canAesToTrafficControl(Context context) {
		return isInstalled(context, "cn.dradaria.trafficcontrol") ? 1 : 0;
	}

	/**
	 * A package counts as installed when the package manager finds it; NameNotFoundException means
	 * not installed.
	 */
	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkTypeWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Only a connected Wi-Fi network counts; a connected mobile network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isInteractive();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceID(Context context, String defaultValue) {
		String id = getAndroidId(context);
		// A null or empty Android id gives defaultValue.
		return TextUtils.isEmpty(id) ? defaultValue : id;
	}

	public static String getVersionName(Context context, String defaultValue) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A package without a version name gives defaultValue too.
			return name == null ? defaultValue : name;
		} catch (PackageManager.NameNotFoundException e) {
			return defaultValue;
		}
	}

	/** A random request id. */
	public static String getRid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static boolean isNeedGzip(String data) {
		// A 1024-character string is sent plain and a 1025-character one is gzipped.
		return data != null && data.length() > GZIP_THRESHOLD;
	}

	/** Gzips the UTF-8 bytes of data and returns them in Base64. */
	public static String compress(String data) throws UnsupportedEncodingException, IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data.getBytes("UTF-8"));
		// Closing first writes the gzip trailer, without which the bytes would not decompress.
		gzip.close();
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** SHA-1 of the UTF-8 text, in lower-case hex. */
	public static String checkSum(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure is logged and gives an empty string instead of throwing.
			printStackTrace(e);
			return "";
		}
	}
}
