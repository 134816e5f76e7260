/*
 * Writes messages to Android's log under one fixed tag, each prefixed with the calling file name,
 * line number and method name taken from the stack. Each level method returns early when its flag
 * is off or the message is null. All the flags here are compile-time true and are derived from
 * ENABLE_LOG.
 */
package com.talletia.zdm.util;

import android.util.Log;

public class MyLog {
    private static final String TAG = "zdmForApp";
    private static final boolean ENABLE_LOG = true;
    private static final boolean DEBUG = ENABLE_LOG && true;
    private static final boolean INFO = ENABLE_LOG && true;
    private static final boolean VERBOSE = ENABLE_LOG && true;
    private static final boolean WARNING = ENABLE_LOG && true;
    private static final boolean ERROR = ENABLE_LOG && true;

    private MyLog(){
    }

    private static String getMethodInfo() {
        // Index 0 is this method and index 1 is the MyLog method that called it, so index 2 is the
        // code that called MyLog; calling this from any deeper helper would report the wrong
        // location.
        final StackTraceElement ste = new Throwable().getStackTrace()[2];
        return "" + ste.getFileName() + "[" + ste.getLineNumber() + "](" + ste.getMethodName() + "): ";
    }

    public static void printStack(Throwable t) {
        Log.e(TAG, getMethodInfo() + Log.getStackTraceString(t));
    }

    public static void i(String msg) {
        if (!INFO || msg == null) {
            return;
        }
        Log.i(TAG, getMethodInfo() + msg);
    }

    public static void d(String msg) {
        if (!DEBUG || msg == null) {
            return;
        }
        Log.d(TAG, getMethodInfo() + msg);
    }

    public static void v(String msg) {
        if (!VERBOSE || msg == null) {
            return;
        }
        Log.v(TAG, getMethodInfo() + msg);
    }

    public static void w(String msg) {
        if (!WARNING || msg == null) {
            return;
        }
        Log.w(TAG, getMethodInfo() + msg);
    }

    public static void e(String msg) {
        if (!ERROR || msg == null) {
            return;
        }
        Log.e(TAG, getMethodInfo() + msg);
    }

    public static void e(Exception e) {
        if (!ERROR || e == null) {
            return;
        }

        // Unlike the other methods, this goes to standard error through printStackTrace rather
        // than through Log with the tag.
        e.printStackTrace();
    }
}
