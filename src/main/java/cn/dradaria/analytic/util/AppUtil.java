/*
 * Static helpers that read device, locale and network values for analytics reports from Build,
 * system services and resources. They also probe which installed package hosts the traffic-control
 * service. The network helpers share activeNetwork and return an empty string or "none" when a
 * service or connection is missing. timeAlignment shifts device times by the offset kept in
 * NubiaConfig.
 */
package cn.dradaria.analytic.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.dradaria.analytic.sdk.NubiaConfig;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device values carried by analytics reports, and which app forwards the reports.
 */
public class AppUtil {

    private static final String TRAFFIC_SERVICE = "cn.dradaria.trafficcontrol.service.TrafficControlService";

    /**
     * Which installed app hosts the traffic-control service: 1 the traffic-control app, 2 the
     * system push app, 4 the talletia push app; 0 when none does and the SDK sends by itself.
     */
    public static int getSendBy(Context context) {
        // Packages are probed in a fixed order, so when several host the service the
        // traffic-control app wins over either push app.
        if (hostsTrafficService(context, "cn.dradaria.trafficcontrol")) {
            return 1;
        }
        if (hostsTrafficService(context, "cn.dradaria.neopush")) {
            return 2;
        }
        if (hostsTrafficService(context, "com.talletia.neopush")) {
            return 4;
        }
        return 0;
    }

    /**
     * True when the package manager resolves at least one service for the action inside that one
     * package; a null list counts as not hosted.
     */
    private static boolean hostsTrafficService(Context context, String packageName) {
        Intent intent = new Intent(TRAFFIC_SERVICE).setPackage(packageName);
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        return list != null && !list.isEmpty();
    }

    /** A device time in ms moved onto the server's clock. */
    public static long timeAlignment(long timeMs) {
        // The offset starts at 0 in NubiaConfig; with an offset of 1500, a device time of 1000000
        // becomes 1001500.
        return timeMs + NubiaConfig.sServerTimeOffset;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceInternal() {
        return Build.DEVICE;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getUiVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getDeviceManutime() {
        // Build.TIME is the build timestamp in ms, sent as its decimal string.
        return String.valueOf(Build.TIME);
    }

    public static String getOs() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpu() {
        // Takes the first entry, the most preferred ABI; an empty array gives an empty string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getDeviceBoard() {
        return Build.BOARD;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getCountry(Context context) {
        // Uses the first locale of the resource configuration, which can differ from the default
        // locale that getLanguage reads.
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static String getMacAddress(Context context) {
        // A missing Wi-Fi service or missing connection info gives an empty string.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null || wifi.getConnectionInfo() == null ? "" : wifi.getConnectionInfo().getMacAddress();
    }

    public static String getIp(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return "";
        }
        // getIpAddress packs the first octet into the low byte, so the bytes are read from low to
        // high: 0x0101A8C0 becomes 192.168.1.1. Each shifted part is masked with 0xff, so a
        // negative int still gives 0 to 255 per octet.
        int ip = wifi.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String getAccessType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // With no active network the access type is "none", while getSubAccessType gives an empty
        // string.
        return info == null ? "none" : info.getTypeName();
    }

    public static String getSubAccessType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "" : info.getSubtypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static int[] getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The array holds width then height, in pixels, from the resources' display metrics.
        return new int[] {dm.widthPixels, dm.heightPixels};
    }
}
