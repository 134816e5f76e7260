package com.yc.nadalsdk.log;

import android.util.Log;

/**
 * Stand-in for the second watch family's SDK log helper (not to be had): called members only.
 */
public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
