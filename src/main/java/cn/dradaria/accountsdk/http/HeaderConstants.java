/*
 * Supplies account request header values: a process-wide unique id that stays empty until
 * setUniqueId is called, the device id from PhoneInfo, and a ROM string.
 */
package cn.dradaria.accountsdk.http;

import android.content.Context;
import android.os.Build;

import cn.dradaria.accountsdk.common.PhoneInfo;

/**
 * Values the account SDK sends in its request headers.
 */
public class HeaderConstants {

    private static String sUniqueId = "";

    public static void setUniqueId(String uniqueId) {
        sUniqueId = uniqueId;
    }

    public static String getUniqueId() {
        return sUniqueId;
    }

    public static String getIMEI(Context context) {
        return PhoneInfo.getDeviceId(context);
    }

    /**
     * Joins the build display id and the Android release with an underscore.
     */
    public static String getRomVersion() {
        return Build.DISPLAY + "_" + Build.VERSION.RELEASE;
    }
}
