/*
 * Static helpers that read the device's own connectivity state from Android system services. They
 * answer whether there is a connected active network and whether it is Wi-Fi, mobile, metered or
 * roaming, and which mobile generation its subtype falls into. They also report whether airplane
 * mode is set and whether a SIM is ready. Each call queries ConnectivityManager, TelephonyManager,
 * WifiManager or Settings.System afresh, and nothing is kept between calls. Several answers build
 * on others: isWifiConnected delegates to getWifiEnable, isMobileConnected combines
 * isNetworkConnected with isWifiConnected, and isWifiMetered runs the metered check only once
 * Wi-Fi is confirmed.
 */
package com.talletia.zdm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AndroidNetwork {

    /**
     * If the android device is connected to the Internet
     *
     */
    public static boolean isNetworkConnected(Context context) {
        MyLog.d("AndroidNetwork.isNetworkConnected()");
        // Starts false, so both a missing ConnectivityManager and the absence of any active
        // network report "not connected".
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (null != ni) {
                result = ni.isConnected();
            }
        }
        MyLog.d("isNetworkConnected=" + result);
        return result;
    }

    /**
     * If current metered networking is connected.
     */
    public static boolean isActiveNetworkMetered(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager this reports unmetered rather than throwing; otherwise it
        // asks about whichever network is currently active, of any type.
        return (connManager != null) ? connManager.isActiveNetworkMetered() : false;
    }

    private static boolean getWifiEnable(Context context){
        boolean connected = false, isWifi = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm){
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if(null != ni){
                connected = ni.isConnected();
                // Only the active default network is inspected, so a Wi-Fi link that exists but is
                // not the active one still yields false.
                isWifi = (ni.getType()==ConnectivityManager.TYPE_WIFI);
            }
        }

        // The non-short-circuit & gives the same result as && here because both flags are already
        // computed; true only when the active network is both connected and of Wi-Fi type.
        boolean wifiConnected = connected & isWifi;

        MyLog.d("isWifiConnected=" + wifiConnected);
        return wifiConnected;
    }

    /**
     * If the Wi-Fi network in restricted mode
     */
    public static boolean isWifiMetered(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The metered flag is consulted only while Wi-Fi is the connected active network, so a
        // metered mobile link returns false here, while isActiveNetworkMetered would return true
        // for it.
        boolean result = ((connManager != null) && isWifiConnected(context)) ? connManager.isActiveNetworkMetered() : false;
        MyLog.d("isWifiMetered=" + result);
        return result;
    }

    /**
     * If the android device is connected to the WIFI
     */
    public static boolean isWifiConnected(Context context) {
        return getWifiEnable(context);
    }

    /**
     * If the android device is connected to the mobile network
     */
    public static boolean isMobileConnected(Context context) {
        // "Mobile" is derived as connected and not Wi-Fi, so any other active type that is
        // connected, such as Ethernet, also returns true; the two checks are separate queries and
        // can see different network states.
        return isNetworkConnected(context) && !isWifiConnected(context);
    }

    /**
     * if in Roaming
     *
     */
    public static boolean isRoaming(Context context) {
        boolean roaming = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean telephonyRoaming = manager.isNetworkRoaming(); //是否漫游
        // Roaming needs an active network, and either NetworkInfo or TelephonyManager may report
        // it; with no active network the result stays false even if telephony reports roaming.
        if (networkInfo != null && (networkInfo.isRoaming() || telephonyRoaming)) {
            roaming = true;
        }
        MyLog.d("getRoaming roaming : " + roaming);
        return roaming;
    }

    /**
     * if the mobile is in 2G Network
     */
    public static boolean is2GNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean result = false;
        if ((null != ni) && ni.isConnected()) {
            // Non-mobile active networks leave early, so the subtype switch below only ever sees
            // cellular subtypes.
            if (ni.getType() != ConnectivityManager.TYPE_MOBILE) {//当前是其它类型的网络(例如wifi等)
                return false;
            }

            MyLog.d("Network getSubtypeName : " + ni.getSubtypeName());
            // The named CDMA, EDGE and GPRS subtypes and the raw codes 7 and 11 count as 2G; every
            // other subtype leaves result false.
            switch (ni.getSubtype()) {

                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    result = true;
                    break;
                case 7:
                    result = true;
                    break;
                case 11:
                    result = true;
                    break;
                default:
                    break;
            }
        }
        // A missing or disconnected active network skips the switch and returns false.
        return result;
    }

    /**
     * if the mobile is in 3G Network
     *
     */
    public static boolean is3GNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean result = false;
        if ((null != ni) && ni.isConnected()) {
            if (ni.getType() != ConnectivityManager.TYPE_MOBILE) {//当前是其它类型的网络(例如wifi等)
                return false;
            }

            String subTypeName = ni.getSubtypeName();
            MyLog.d("Network getSubtypeName : " + subTypeName);
            // The named EVDO, HSPA-family and UMTS subtypes plus the raw codes 12 and 14 count as
            // 3G.
            switch (ni.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    result = true;
                    break;
                case 12:
                    result = true;
                    break;
                case 14:
                    result = true;
                    break;
                default:
                    // Unlisted subtype codes fall back to the subtype name, compared
                    // case-insensitively, so a name of "wcdma" also counts as 3G.
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        result = true;
                    }
                    break;
            }
        }
        return result;
    }

    /*******************************************************
     * Whether airplane mode is on
     *******************************************************/
    public static boolean getAirPlaneMode(Context context) {
        boolean enabled = false;
        // The setting is read with a default of 0, so an absent value counts as off, and only the
        // exact value 1 counts as on.
        int mode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        if (mode == 1) {
            enabled = true;
        }
        if (enabled) {
            MyLog.d("getAirPlaneMode AirPlane");

        } else {
            MyLog.d("getAirPlaneMode none AirPlane");
        }
        return enabled;
    }


    /*******************************************************
     * Determine whether the SIM card is ready
     *******************************************************/
    public static boolean isSimCardAvailable(Context context) {
        TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == teleManager) {
            return false;
        }
        boolean isHaveSim = false;
        // Only SIM_STATE_READY counts; absent, locked or unknown SIM states all give false.
        if (teleManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            isHaveSim = true;
        }
        MyLog.d("isSimCardAvailable = " + isHaveSim);
        MyLog.d("teleManager.getSimState() = " + teleManager.getSimState());
        return isHaveSim;
    }

    /*
    * 判断飞行模式是否开启
    */
    public static boolean isAirModeOn(Context context) {
        int status = 0;
        // Same rule as getAirPlaneMode (only the value 1 means on), without the logging.
        status = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        if (status == 1) {
            return true;
        }
        return false;
    }

    public static boolean isWifiSurpported(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        MyLog.d("wifiManager=" + wm);
        // Checks only that the Wi-Fi service exists, not whether Wi-Fi is switched on or
        // connected.
        return (wm != null) ? true : false;
    }
}
