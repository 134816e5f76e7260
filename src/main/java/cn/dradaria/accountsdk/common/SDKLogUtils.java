/*
 * Wraps android.util.Log under one fixed tag, with a static DEBUG switch set through setLogFlag.
 * Error messages are logged in every mode; info, debug and warning messages only when DEBUG is on.
 * In debug mode createMessage prefixes each message with the caller's thread and source position,
 * found by walking the current stack.
 */
package cn.dradaria.accountsdk.common;

import android.util.Log;

/**
 * SDK日志管理类
 */
public class SDKLogUtils {

    private static final String TAG = "NBAccountSDK-full";
    public static boolean DEBUG = false;

    public static void setLogFlag(boolean logFlag){
        SDKLogUtils.DEBUG = logFlag;
    }

    public static void e(String msg) {

        // Only the caller prefix depends on DEBUG here; the error itself is always written.
        if (DEBUG) {
            Log.e(TAG, createMessage(msg));
        } else {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, createMessage(msg));
        }
    }

    public static void d(String msg) {

        if (DEBUG) {
            Log.d(TAG, createMessage(msg));
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, createMessage(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(TAG, "[" + tag + "] " + createMessage(msg));
        } else {
            Log.e(TAG, "[" + tag + "] " + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(TAG, "[" + tag + "] " + createMessage(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(TAG, "[" + tag + "] " + createMessage(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(TAG, "[" + tag + "] " + createMessage(msg));
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.w(TAG, "[" + tag + "] " + createMessage(msg), tr);
        }
    }

    /**
     * Skips native frames, Thread frames (Thread.getStackTrace itself) and this class's own
     * frames. The first remaining frame is therefore the code that called the logger.
     */
    private static String getFunctionName() {

        StackTraceElement[] stackTraceElement = Thread.currentThread()
                .getStackTrace();
        if (stackTraceElement == null) {
            return null;
        }

        for (StackTraceElement iterable_element : stackTraceElement) {

            if (iterable_element.isNativeMethod()) {
                continue;
            }
            if (iterable_element.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (iterable_element.getClassName().equals(
                    SDKLogUtils.class.getName())) {
                continue;
            }

            return "[" + Thread.currentThread().getName() + "("
                    + Thread.currentThread().getId() + "):"
                    + iterable_element.getFileName() + ":"
                    + iterable_element.getLineNumber() + "]";

        }

        return null;
    }

    private static String createMessage(String msg) {
        String functionName = getFunctionName();
        // When no usable frame is found, the message is logged unchanged.
        return (functionName == null ? msg : (functionName + " - " + msg));

    }

}
