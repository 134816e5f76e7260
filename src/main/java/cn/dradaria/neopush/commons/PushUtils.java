package cn.dradaria.neopush.commons;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;

import cn.dradaria.neopush.service.DataUploadService;
import cn.dradaria.neopush.service.NeoPushService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Helpers of the push SDK: which push service to use, device and app values, and small states.
 */
public class PushUtils {

    public static final String SYSTEM_PUSH_PACKAGE = "cn.dradaria.neopush";
    private static final String SDK_VERSION = "206";

    private static final AtomicInteger sConnectErrors = new AtomicInteger();
    private static final ThreadLocal<StrictMode.ThreadPolicy> sSavedPolicy = new ThreadLocal<StrictMode.ThreadPolicy>();

    private static SharedPreferences extra(Context context) {
        return context.getSharedPreferences("nubiapush_extra", Context.MODE_PRIVATE);
    }

    /** True inside the system push app, which connects with its own credentials. */
    public static boolean isServiceProcess(Context context) {
        return SYSTEM_PUSH_PACKAGE.equals(context.getPackageName());
    }

    /** True when the system push app is on the device, so this app's embedded service stands aside. */
    public static boolean isSystemPushInstalled(Context context) {
        if (isServiceProcess(context)) {
            return false;
        }
        Intent intent = new Intent().setClassName(SYSTEM_PUSH_PACKAGE, NeoPushService.class.getName());
        return context.getPackageManager().resolveService(intent, 0) != null;
    }

    /** The push service in use: the system push app's, or this app's own. */
    public static ComponentName getServiceComponent(Context context) {
        String pkg = isSystemPushInstalled(context) ? SYSTEM_PUSH_PACKAGE : context.getPackageName();
        return new ComponentName(pkg, NeoPushService.class.getName());
    }

    /** Whether push may connect: on unless switched off in the push settings. */
    public static boolean isConnectionAllowed(Context context) {
        return extra(context).getBoolean("push_allowed", true);
    }

    public static String getAppId(Context context) {
        return appInfo(context).getString("client_appid", null);
    }

    public static String getAppKey(Context context) {
        return appInfo(context).getString("client_appkey", null);
    }

    public static String getAppPackageName(Context context) {
        return appInfo(context).getString("client_packname", null);
    }

    private static SharedPreferences appInfo(Context context) {
        return context.getSharedPreferences("save_ticket_info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /** Lets the calling thread read preferences from disk under StrictMode, until restoreThreadPolicy. */
    public static void allowDiskReads() {
        sSavedPolicy.set(StrictMode.allowThreadDiskReads());
    }

    public static void restoreThreadPolicy() {
        StrictMode.ThreadPolicy policy = sSavedPolicy.get();
        if (policy != null) {
            StrictMode.setThreadPolicy(policy);
            sSavedPolicy.remove();
        }
    }

    /** A random id of this install, made once. */
    public static String getClientId(Context context) {
        SharedPreferences sp = extra(context);
        String id = sp.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", id).apply();
        }
        return id;
    }

    public static String getDeviceIdFromSettings(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The hardware serial, when the system lets this app read it. */
    public static String getDeviceIdFromSystem(Context context) {
        try {
            String serial = Build.getSerial();
            return Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean hasDeviceId(Context context) {
        return !TextUtils.isEmpty(getDeviceIdFromSystem(context));
    }

    public static String getPrimaryDeviceId(Context context) {
        return hasDeviceId(context) ? getDeviceIdFromSystem(context) : getDeviceIdFromSettings(context);
    }

    /** The system device ids (a list the caller may add to). */
    public static List<String> getDeviceIds(Context context) {
        List<String> ids = new ArrayList<String>();
        if (hasDeviceId(context)) {
            ids.add(getDeviceIdFromSystem(context));
        }
        return ids;
    }

    /** The id that ties this device's push statistics together. */
    public static String getRelateId(Context context) {
        return getPrimaryDeviceId(context);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The push SDK's version. */
    public static String getAppVersion() {
        return SDK_VERSION;
    }

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return (int) info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /** Keeps the CPU awake for the reconnect that follows (at most 10 s). */
    public static void acquireWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "neopush:reconnect").acquire(10000L);
        }
    }

    public static boolean isNetworkFlagSet(Context context) {
        return extra(context).getBoolean("network_flag", false);
    }

    public static void setNetworkFlag(Context context, boolean flag) {
        extra(context).edit().putBoolean("network_flag", flag).apply();
    }

    /** Socket closes on error since the last successful connect. */
    public static int getConnectErrorCount(Context context) {
        return sConnectErrors.get();
    }

    public static void recordCloseError(Context context) {
        sConnectErrors.incrementAndGet();
    }

    public static void onConnectSuccess(Context context) {
        sConnectErrors.set(0);
    }

    /** After a failed ticket request the next one starts with a clean error count. */
    public static void resetTicketState() {
        sConnectErrors.set(0);
    }

    /** The "extra" JSON object of a message as a string map; null when it is not JSON. */
    public static Map<String, String> parseExtra(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(extra);
            Map<String, String> map = new HashMap<String, String>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, o.optString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public static String buildNotifyKey(int messageType, String extraInfo, long messageId) {
        return messageType + "_" + messageId + "_" + (extraInfo == null ? 0 : extraInfo.hashCode());
    }

    /** MD5 of the text, lower-case hex. */
    public static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a push statistics event to DataUploadService (action = the event name). */
    public static void trackEvent(Context context, String eventName, String valueType, String value, Bundle data) {
        Intent intent = new Intent(eventName).setClass(context, DataUploadService.class);
        intent.putExtra("value_type", valueType).putExtra("value", value);
        if (data != null) {
            intent.putExtras(data);
        }
        context.startService(intent);
    }
}
