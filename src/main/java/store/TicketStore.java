package store;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dradaria.neopush.commons.BuildConfig;

/**
 * Keeps the push ticket and when it was asked for, the debug mode it was asked in, and the app's
 * registration (reg id, and the app id and key saved at connect).
 */
public class TicketStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("save_ticket_info", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static void saveTicket(Context context, String ticket) {
        prefs(context).edit().putString("ticket", ticket).commit();
    }

    public static String getTicketString(Context context) {
        return prefs(context).getString("ticket", null);
    }

    public static void saveTicketTime(Context context, long time) {
        prefs(context).edit().putLong("ticket_time", time).commit();
    }

    public static long getTicketTime(Context context) {
        return prefs(context).getLong("ticket_time", 0);
    }

    public static void clearTicket(Context context) {
        prefs(context).edit().remove("ticket").remove("ticket_time").commit();
    }

    /** Stores the current debug mode ("yes" or "no"), the one the next ticket belongs to. */
    public static void saveTicket(Context context) {
        prefs(context).edit().putString("ticket_debug", BuildConfig.isDebug() ? "yes" : "no").commit();
    }

    public static String getTicket(Context context) {
        return prefs(context).getString("ticket_debug", "");
    }

    public static void saveRegId(Context context, String regId) {
        prefs(context).edit().putString("reg_id", regId).commit();
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", "");
    }

    public static String getAppId(Context context) {
        return prefs(context).getString("client_appid", "");
    }

    public static String getAppKey(Context context) {
        return prefs(context).getString("client_appkey", "");
    }
}
