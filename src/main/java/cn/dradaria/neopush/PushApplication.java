package cn.dradaria.neopush;

import android.util.Log;

import java.util.ArrayList;

/**
 * The packages whose push the system push app hosts (delivers through itself). An app with the
 * embedded SDK hosts none, so the hosted-package branches of the SDK only run in that app.
 */
public class PushApplication {

    private static final ArrayList<String> sHostedPackages = new ArrayList<String>();

    public static synchronized ArrayList<String> getHostedPackages() {
        return new ArrayList<String>(sHostedPackages);
    }

    public static synchronized boolean isHostedPackage(String packageName) {
        return packageName != null && sHostedPackages.contains(packageName);
    }

    public static void onUserPresent() {
        Log.i("PushApplication", "user present, hosted packages: " + getHostedPackages());
    }

    public static void notifyNetConnected(String packageName, boolean isDebug) {
        Log.i("PushApplication", "network connected for " + packageName + (isDebug ? " (debug)" : ""));
    }
}
