/*
 * Static helpers for connectivity, installed-package lookups, main-thread detection and device
 * classification. Package queries go through getPackageInfo, which turns a missing package into
 * null. isAppInstall then yields false, getVersionCode 0 and getVersionName an empty string.
 * isVipDevice decides first from Build.DEVICE and otherwise from the first line of a sysfs config
 * file read by readLine.
 */
package cn.dradaria.accountsdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class SDKUtils {

    private static final String ZTEMT_HW_VERSION_VIP_DEVICE = "HC";
    private static final String ZTEMT_HW_VERSION_CONFIG = "/sys/ztemt_hw_version/config";

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports false when there is no ConnectivityManager, no active network, or an active
        // network that is not connected.
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * 判断指定包名的应用是否已经安装
     */
    public static boolean isAppInstall(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * 获得指定应用的VersionCode
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName);
        return pi != null ? pi.versionCode : 0;
    }


    /**
     * 获得指定应用的VersionName
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo pi = getPackageInfo(context, packageName);
        return pi != null ? pi.versionName : "";
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Only NameNotFoundException is caught; it leaves pi null, which callers treat as not
            // installed.
            pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // nothing to do
        }
        return pi;
    }


    public static boolean isInMainthread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isVipDevice() {

        boolean isVipDevice = false;

        // Check by product name first, then by hardware version config
        if (!(Build.DEVICE.contains("NX531J") || Build.DEVICE.contains("NX527J"))) {
            try {
                // If the file is absent or unreadable, the IOException is caught and the result
                // stays false. An empty file gives a null line, which equalsIgnoreCase also treats
                // as no match.
                isVipDevice = ZTEMT_HW_VERSION_VIP_DEVICE.equalsIgnoreCase(readLine(ZTEMT_HW_VERSION_CONFIG));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            isVipDevice = true;
        }

        return isVipDevice;
    }

    private static String readLine(String filename) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(filename), 256);
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }

}
