package cn.dradaria.analytic.util;

import android.content.Context;

import cn.dradaria.analytic.sdk.NubiaConfig;

public class SharedPreferEditor {
    private static final String PREFS = "nubia_analytic";

    /** Stores the offset between server and device clocks (ms) and makes it the current one. */
    public static void setServerTimeOffset(Context context, long offset) {
        NubiaConfig.sServerTimeOffset = offset;
        context.getSharedPreferences(PREFS, 0).edit().putLong("server_time_offset", offset).apply();
    }
}
