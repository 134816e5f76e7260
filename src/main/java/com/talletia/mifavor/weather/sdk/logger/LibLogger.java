/*
 * Static logging facade: each level method forwards to the LibLog held in _log, and the
 * two-argument overloads pass a null throwable. Nothing is written until _log is assigned; while
 * it is null, calls are silently dropped. The flags are computed once, when the class loads.
 */
package com.talletia.mifavor.weather.sdk.logger;

import android.os.Build;
import android.util.Log;

import org.jetbrains.annotations.Nullable;

public class LibLogger {
    /**
     * Backend for the static level methods; it must be set before logging, for example to a
     * DefaultLibLog.
     */
    public static LibLog _log;
    /**
     * True only on eng or userdebug builds.
     */
    public static final boolean DEBUG =
            "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    public static final String TAG = "LibLogger";
    /**
     * Read once at class load, so a later change to the log property for tag LibLogger has no
     * effect on this flag.
     */
    public static final boolean LOGGABLE_DBG = Log.isLoggable(TAG, Log.DEBUG);
    /**
     * Requires both the debug log property and an eng or userdebug build.
     */
    public static final boolean LOGGABLE_RESTCORE = Log.isLoggable(TAG, Log.DEBUG) && DEBUG;

    /**
     * Delegates to the static three-argument w with no throwable.
     */
    public void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, @Nullable Throwable tp) {
        if (_log != null) {
            _log.log(LibLog.Level.VERBOSE, tag, msg, tp);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, @Nullable Throwable tp) {
        if (_log != null) {
            _log.log(LibLog.Level.ERROR, tag, msg, tp);
        }
    }

    public static void a(String tag, String msg) {
        a(tag, msg, null);
    }

    public static void a(String tag, String msg, @Nullable Throwable tp) {
        if (_log != null) {
            _log.log(LibLog.Level.ASSERT, tag, msg, tp);
        }
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, @Nullable Throwable tp) {
        if (_log != null) {
            _log.log(LibLog.Level.DEBUG, tag, msg, tp);
        }
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, @Nullable Throwable tp) {
        if (_log != null) {
            _log.log(LibLog.Level.INFO, tag, msg, tp);
        }
    }

    public static void w(String tag, String msg, @Nullable Throwable tp) {
        if (_log != null) {
            _log.log(LibLog.Level.WARNING, tag, msg,tp);
        }
    }

    public static void wtf(String tag, String msg) {
        wtf(tag, msg, null);
    }

    public static void wtf(String tag, String msg, @Nullable Throwable tp) {
        if (_log != null) {
            _log.log(LibLog.Level.WTF, tag, msg,tp);
        }
    }
}
