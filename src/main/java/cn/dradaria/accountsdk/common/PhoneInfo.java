/*
 * Produces device identifiers: the Wi-Fi MAC, the Android ID with a random fallback, and a
 * per-install unique ID. On Android O and later getUniqueId returns the Android ID directly. On
 * older releases it reads an ID from a SharedPreferences file; when none is stored, it generates
 * one with getUUID and saves it on a background thread.
 */
package cn.dradaria.accountsdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.Executors;

public class PhoneInfo {

    private static final String KEY_DEVICE = "nubia_device";
    private static final String KEY_NUBIA_UNIQUEID = "uniqueid";


    /**
     * Returns an empty string when no address is available or any exception is thrown, so callers
     * never receive null.
     */
    public static String getMac(Context context) {
        String myMac = "";
        WifiInfo wifiInfo;
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifi.getConnectionInfo();
            if (wifiInfo.getMacAddress() != null) {
                myMac = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            SDKLogUtils.e("getMac() exception!");
        }
        return myMac;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {

        String androidId = getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {

            return getUUID();
        }
        return androidId;
    }

    public static String getUUID() {
        String uuid = UUID.randomUUID().toString();
        // A 36-character UUID has hyphens at indices 8, 13, 18 and 23. These substrings drop the
        // hyphens and also indices 24 and 25, giving 8+4+4+4+10 = 30 hex digits.
        return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(26);
    }

    public static String getUniqueId(Context context) {

        SharedPreferencesUtil util = new SharedPreferencesUtil(context, KEY_DEVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getAndroidId(context);
        } else {
            String uniqueId = getUniqueId(util, KEY_NUBIA_UNIQUEID);
            if (TextUtils.isEmpty(uniqueId)) {
                // generate a new uniqueId
                uniqueId = getUUID();
                putUniqueId(util, KEY_NUBIA_UNIQUEID, uniqueId);
            }
            return uniqueId;
        }

    }

    private static String getUniqueId(SharedPreferencesUtil util, String key) {
        return util.getString(key);
    }

    private static void putUniqueId(final SharedPreferencesUtil pShareprefense, final String pKey, final String pValue) {
        // The write runs off the calling thread, so the returned ID may not be stored yet when
        // getUniqueId returns.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                pShareprefense.put(pKey, pValue);
            }
        });
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // This one fixed value is reported as an empty string, which makes getDeviceId fall back
        // to a random ID.
        if (androidId != null && androidId.equals("9774d56d682e549c")) {
            return "";
        }
        return androidId;
    }

}
