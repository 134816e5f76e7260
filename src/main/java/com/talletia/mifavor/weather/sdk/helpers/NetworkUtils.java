/*
 * Reports whether the active network is connected, via ConnectivityManager; it returns false when
 * the service or an active network is missing.
 */
package com.talletia.mifavor.weather.sdk.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Whether the phone has a connected network for the weather requests.
     */
    public static boolean isDataAccessEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as false.
        return info != null && info.isConnected();
    }
}
