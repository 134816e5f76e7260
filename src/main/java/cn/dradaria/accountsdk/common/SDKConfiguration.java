/*
 * Answers which features the installed account app supports by comparing its versionCode with
 * fixed thresholds. The code is cached in a static field. isNubiaAccountAppSurport always
 * refreshes it, the other checks load it only while it is 0, and isSurportSettingAccount reads the
 * package directly without touching the cache.
 */
package cn.dradaria.accountsdk.common;

import android.content.Context;

public class SDKConfiguration {

    private static final int NEW_ACCOUNT_INTENT = 526;
    private static final String NUBIA_ACCOUNT_PKG_NAME = "cn.dradaria.accounts";
    private static final int SURPORT_WEBSYN_LOGIN = 509;
    private static final int SURPORT_CERTIFICATION = 506;
    private static final int SURPORT_SETTING_ACCOUNT = 604;
    private static final int NUBIA_ACCOUNT_PKG_SURPORT_VERSIONCODE = 36;
    /**
     * 0 means not yet read. A missing package also yields 0, so later checks query the package
     * again.
     */
    private static int mVersionCode;


    /**
     * 判断是否是nubia rom
     */
    public static boolean isInNubiaRom(Context context) {

        return SDKUtils.isAppInstall(context, NUBIA_ACCOUNT_PKG_NAME);
    }

    /**
     * 判断接入的SDK是否支持接入
     */
    public static boolean isNubiaAccountAppSurport(Context context) {

        mVersionCode = SDKUtils.getVersionCode(context, NUBIA_ACCOUNT_PKG_NAME);
        return (mVersionCode >= NUBIA_ACCOUNT_PKG_SURPORT_VERSIONCODE);
    }

    public static boolean isSurportWebSynLogin(Context context) {

        if (0 == mVersionCode) {
            mVersionCode = SDKUtils.getVersionCode(context, NUBIA_ACCOUNT_PKG_NAME);
        }

        // Example: a cached code of 520 passes this check (>= 509) and the certification check (>=
        // 506), but fails isNewAccountIntent (>= 526).
        return (mVersionCode >= SURPORT_WEBSYN_LOGIN);
    }

    public static boolean isSurportCertification(Context context) {

        if (0 == mVersionCode) {
            mVersionCode = SDKUtils.getVersionCode(context, NUBIA_ACCOUNT_PKG_NAME);
        }

        return (mVersionCode >= SURPORT_CERTIFICATION);
    }

    public static boolean isNewAccountIntent(Context context) {

        if (0 == mVersionCode)
            mVersionCode = SDKUtils.getVersionCode(context, NUBIA_ACCOUNT_PKG_NAME);
        return mVersionCode >= NEW_ACCOUNT_INTENT;
    }

    public static boolean isSurportSettingAccount(Context context) {

        return isInNubiaRom(context)
                &&
                SDKUtils.getVersionCode(context, NUBIA_ACCOUNT_PKG_NAME) >= SURPORT_SETTING_ACCOUNT;

    }

}
