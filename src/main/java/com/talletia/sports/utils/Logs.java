/*
 * Writes android.util.Log lines tagged "[version] WearApp", with a message naming the calling
 * method and source line, taken from the current thread's stack. Every level method, under either
 * name, goes straight to the private Log method. Log drops everything when DEBUG is false and
 * otherwise reads the caller's frame at a fixed depth. The version name is fetched lazily from the
 * package manager through SportsApplication.sAppContext and cached in a static field. longLog and
 * printStackTrace bypass the DEBUG switch.
 */
package com.talletia.sports.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.sports.SportsApplication;

public class Logs {
    /**
     * Global switch: when false, every level method returns without writing anything.
     */
    private static boolean DEBUG = true;
    private static String TAG = "WearApp";
    /**
     * Chunk size, in characters, that longLog cuts long text into.
     */
    private static final int LENGTH = 1000;
    /**
     * Cache for getVersionName. An empty string means not loaded yet, so the lookup repeats on
     * each log call until it yields a non-empty name.
     */
    private static String versionName = "";

    public enum LEVEL {
        i, d, v, w, e
    }

    public static void i(String tag, String msg) {
        Log(LEVEL.i, tag, msg);
    }

    public static void d(String tag, String msg) {
        Log(LEVEL.d, tag, msg);
    }

    public static void v(String tag, String msg) {
        Log(LEVEL.v, tag, msg);
    }

    public static void w(String tag, String msg) {
        Log(LEVEL.w, tag, msg);
    }

    public static void e(String tag, String msg) {
        Log(LEVEL.e, tag, msg);
    }

    // Other names the callers use for the same levels; each calls Log directly so frame 4 stays the caller.
    public static void debug(String tag, String msg) {
        Log(LEVEL.d, tag, msg);
    }

    public static void log(String tag, String msg) {
        Log(LEVEL.d, tag, msg);
    }

    public static void info(String tag, String msg) {
        Log(LEVEL.i, tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log(LEVEL.w, tag, msg);
    }

    public static void error(String tag, String msg) {
        Log(LEVEL.e, tag, msg);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    private static void Log(LEVEL level, String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length < 3) {
            Log.e("[" + getVersionName() + "] " + TAG, "[" + tag + "] stack to shallow");
            return;
        }

        // On Android, index 4 is the method that called a public wrapper. Above it sit the VM's
        // stack-capture frame, Thread.getStackTrace, this method and the wrapper.
        StackTraceElement stackTraceElement = stackTrace[4];
        String method = stackTraceElement.getMethodName();
        int lineNumber = stackTraceElement.getLineNumber();
        switch (level) {
            case i:
                Log.i("[" + getVersionName() + "] " + TAG,
                        "[" + tag + "] " + method + "() Line " + lineNumber + ": " + msg);
                break;

            case d:
                Log.d("[" + getVersionName() + "] " + TAG,
                        "[" + tag + "] " + method + "() Line " + lineNumber + ": " + msg);
                break;

            case v:
                Log.v("[" + getVersionName() + "] " + TAG,
                        "[" + tag + "] " + method + "() Line " + lineNumber + ": " + msg);
                break;

            case w:
                Log.w("[" + getVersionName() + "] " + TAG,
                        "[" + tag + "] " + method + "() Line " + lineNumber + ": " + msg);
                break;

            case e:
                Log.e("[" + getVersionName() + "] " + TAG,
                        "[" + tag + "] " + method + "() Line " + lineNumber + ": " + msg);
                break;
            default:
                Log.d("[" + getVersionName() + "] " + TAG,
                        "[" + tag + "] " + method + "() Line " + lineNumber + ": " + msg);
                break;
        }
    }

    /**
     * stack tracing
     */
    public static void printStackTrace() {
        // The exception is created only to print the current thread's stack to standard error; it
        // is never thrown.
        Exception e = new Exception("StackTrace");
        e.printStackTrace();
    }

    /**
     * Gets the version name of the current program
     *
     * @return version name
     */
    private static String getVersionName() {
        Context context = SportsApplication.sAppContext;
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        } else {
            // With no application context nothing can be looked up, so the empty cache is returned
            // and the next call tries again.
            if (context == null) {
                return versionName;
            }
            try {
                PackageManager manager = context.getPackageManager();
                //Gets information about this app's package
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                //The version name
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Uses the field rather than getVersionName, so a failing lookup cannot call
                // itself again.
                Log.e("[" + versionName + "] " + TAG, "[LogUtils]  " + e.getMessage());
            }
            return versionName;
        }
    }

    /**
     * Logs are printed in segments to prevent the log length from exceeding the length limit
     *
     * @param content contents of the log
     * @param tag     log tag
     */
    public static void longLog(Context context, String tag, String content) {
        // Content must be non-null. Up to 1000 characters, it goes out in one Log.i under the
        // caller's tag alone, without the version prefix. Longer text is cut into 1000-character
        // pieces, each logged with the prefixed tag; 2500 characters become 0–1000, 1000–2000 and
        // 2000–2500.
        if (content.length() > LENGTH) {
            for (int i = 0; i < content.length(); i += LENGTH) {
                if (i + LENGTH < content.length()) {
                    Log.i("[" + getVersionName() + "] " + TAG + "[" + tag + "] ", content.substring(i, i + LENGTH));
                } else {
                    Log.i("[" + getVersionName() + "] " + TAG + "[" + tag + "] ", content.substring(i, content.length()));
                }
            }
        } else {
            Log.i(tag, content);
        }
    }
}
