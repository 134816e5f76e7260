/*
 * Wraps android.util.Log with one fixed tag and prefixes each message with the caller's file name,
 * line number and method, taken from a fresh stack trace. Each level has its own constant switch,
 * all set on here. A null message is dropped rather than logged.
 */
package com.talletia.sports.home.alarmsetting.utils;

import android.util.Log;

/**
 * Easy Logging. Use tag "ZTEAlarmClock".
 */
public final class Logging {

    /**
     * private constructor for static class
     */
    private Logging() {
    }

    /**
     * Control whether log is enable.
     */
    private static final boolean ENABLE_LOG = true;

    public static final String TAG = "ZTEAlarmClock";

    private static final boolean VERBOSE = true;

    private static final boolean INFO = true;

    private static final boolean DEBUG = true;

    private static final boolean WARNING = true;

    private static final boolean ERROR = true;

    private static String getMethodInfo() {
        // Index 0 is this method and index 1 the Logging method that called it, so index 2 is the
        // code that called Logging. Calling getMethodInfo through any extra layer would shift this
        // by a frame. The output looks like "Foo.java[42](bar): ".
        StackTraceElement traceElement = ((new Throwable()).getStackTrace())[2];
        StringBuilder tag = new StringBuilder();
        tag.append(traceElement.getFileName());
        tag.append("[").append(traceElement.getLineNumber()).append("]");
        tag.append("(").append(traceElement.getMethodName()).append("): ");
        return tag.toString();
    }

    public static void printStack(Throwable e) {
        Log.e(TAG, getMethodInfo() + Log.getStackTraceString(e));
    }


    public static void i(String msg) {
        if (INFO && null != msg) {
            Log.i(TAG, getMethodInfo() + msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG && null != msg) {
            Log.d(TAG, getMethodInfo() + msg);
        }
    }

    public static void v(String msg) {
        if (VERBOSE && null != msg) {
            Log.v(TAG, getMethodInfo() + msg);
        }
    }

    public static void w(String msg) {
        if (WARNING && null != msg) {
            Log.w(TAG, getMethodInfo() + msg);
        }
    }

    public static void e(String msg) {
        if (ERROR && null != msg) {
            Log.e(TAG, getMethodInfo() + msg);
        }
    }

    /**
     * Unlike the other levels, this goes through printStackTrace to standard error, without the
     * tag or the caller prefix.
     */
    public static void e(Exception e) {
        if (ERROR && e != null) {
            e.printStackTrace();
        }
    }
}
