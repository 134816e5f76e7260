/*
 * Prints messages to standard output, and only while the static debug flag is true.
 */
package com.talletia.dlreport;

public class LogUtil {
    public static boolean debug = false;

    /**
     * Logcat,替换项目中Log的打印
     */
    public static void log(String msg) {
        if (debug) {
            System.out.println(msg);
        }
    }
}
