package com.talletia.sports.utils;

/** Logs under the name some newer screens use. */
public class LogUtils2 extends Logs {

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }
}
