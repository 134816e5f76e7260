/*
 * Answers platform questions for the alarm code: SDK level checks and chipset vendor checks. Each
 * level check compares SDK_INT with the release just before the named one, which is the same as at
 * least that release. The vendor is worked out once, when the class loads, from Build.HARDWARE.
 */
package com.talletia.sports.home.alarmsetting.utils;

import android.os.Build;

import androidx.core.os.BuildCompat;

/** Version utils. */
public final class VersionUtils {

    /**
     * Set during class loading; the QCOM, MTK and SPREADTRUM constants it returns are compile-time
     * strings, so their later declaration does not leave them null here.
     */
    private static final String MVENDOR = getHardVendorString();

    private VersionUtils() {}

    public static boolean isAndroidQorLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static boolean isAndroidPOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

    public static boolean isAndroidOOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1;
    }

    public static boolean isNOrLater() {
        return BuildCompat.isAtLeastN();
    }

    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isAndroidKOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isAndroidLOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    public static boolean isMtkAndVersionO() {
        Logging.d("SDK_INT: " + Build.VERSION.SDK_INT);
        return VersionUtils.isMtkPlatform() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isMtkPlatform() {
        // Always returns false, so isMtkAndVersionO is false as well.
        return false;
    }

    public static boolean isQualcommAndVersionO() {
        // Compares only the vendor string that was captured when the class loaded.
        return QCOM.equals(MVENDOR);
    }

    public static boolean isSprdAndVersionO() {
        return SPREADTRUM.equals(MVENDOR);
    }

    private static final String MTK = "MTK";
    private static final String QCOM = "QCOM";
    private static final String SPREADTRUM = "SPREADTRUM";

    private static String getHardVendorString() {
        String hardWare = Build.HARDWARE;
        Logging.d("hardware = " + hardWare);
        // matches needs the whole string to match, so only exactly "qcom" gives QCOM, while "mt"
        // followed only by digits, for example "mt6765", gives MTK; every other value gives
        // SPREADTRUM.
        if (hardWare.matches("qcom")) {
            return QCOM;
        } else if (hardWare.matches("mt[0-9]*")) {
            return MTK;
        } else {
            return SPREADTRUM;
        }
    }

}
