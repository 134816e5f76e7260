/*
 * Logging helper that writes to logcat under one fixed tag and, when enabled, prefixes each
 * message with the calling thread and source position. setLogFlag sets DEBUG here and also
 * forwards it to the accountsdk common logger. forceShowLog is true and nothing in the class
 * changes it, so the one-argument e, i and d variants always print with the prefix. w and the
 * two-argument variants print only when DEBUG is set, except two-argument e, which always prints.
 */
package cn.dradaria.nbaccount;

import android.util.Log;

public class SDKLogUtils {
    public static boolean DEBUG;
    private static final String TAG = "NBAccountSDK-mer";
    //对于重要的log使用，为true时确保logcat中一定会打印该log
    private static boolean forceShowLog = true;

    public static void setLogFlag(boolean isDebug){
        DEBUG = isDebug;
        cn.dradaria.accountsdk.common.SDKLogUtils.setLogFlag(isDebug);
    }
    public static void e(String msg) {
        if(DEBUG || forceShowLog){
            Log.e(TAG, createMessage(msg));
        }
        else{
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if(DEBUG || forceShowLog){
            Log.i(TAG, createMessage(msg));
        }
    }

    public static void d(String msg) {
        if(DEBUG || forceShowLog){
            Log.d(TAG, createMessage(msg));
        }
    }

    public static void w(String msg) {
        if(DEBUG){
            Log.w(TAG, createMessage(msg));
        }
    }

    /**
     * Errors always reach logcat; DEBUG only decides whether the thread and file:line prefix is
     * added, which costs a stack walk.
     */
    public static void e(String tagName, String msg) {
        if(DEBUG){
            Log.e(TAG, "[" + tagName + "] "
                    + createMessage(msg));
        }
        else{
            Log.e(TAG, "[" + tagName + "] "+ msg);
        }
    }


    public static void i(String tagName, String msg) {
        if(DEBUG){
            Log.i(TAG, "[" + tagName + "] "
                    + createMessage(msg));
        }
    }

    public static void d(String tagName, String msg) {
        if(DEBUG){
            Log.d(TAG, "[" + tagName + "] "
                    + createMessage(msg));
        }
    }

    public static void w(String tagName, String msg) {
        if(DEBUG){
            Log.w(TAG, "[" + tagName + "] "
                    + createMessage(msg));
        }
    }

    public static void w(String tagName, String msg, final Throwable throwable) {
        if(DEBUG){
            Log.w(TAG, "[" + tagName + "] "
                    + createMessage(msg), throwable);
        }
    }

    /**
     * 获取调用位置 返回格式:[thread_name(thread_id):file_name:line_number]
     */
    private static String getFunctionName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }
            // Skips the frame of Thread.getStackTrace itself, which sits at the top of the
            // returned array.
            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (st.getClassName().equals(SDKLogUtils.class.getName())) {
                continue;
            }
            return "[" + Thread.currentThread().getName() + "("
                    + Thread.currentThread().getId() + "):" + st.getFileName()
                    + ":" + st.getLineNumber() + "]";
        }
        return null;
    }

    private static String createMessage(String msg) {
        String functionName = getFunctionName();
        // When no caller frame was found, the message is logged unchanged.
        return (functionName == null ? msg : (functionName + " - " + msg));
    }
}
