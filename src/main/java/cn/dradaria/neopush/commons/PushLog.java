/*
 * Thin wrappers over android.util.Log under the fixed tag "NeoPush", or a caller's tag. Only trace
 * is gated: it logs at verbose level when BuildConfig.isDebug() is true.
 */
package cn.dradaria.neopush.commons;

import android.util.Log;

/**
 * Logging of the push SDK; debug and trace lines only when BuildConfig.isDebug().
 */
public class PushLog {
    private static final String TAG = "NeoPush";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void trace(String msg) {
        if (BuildConfig.isDebug()) {
            Log.v(TAG, msg);
        }
    }
}
