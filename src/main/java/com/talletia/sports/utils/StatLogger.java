package com.talletia.sports.utils;

import android.util.Log;

/** A usage note of the device tab, written to the log. */
public final class StatLogger {
    private StatLogger() {
    }

    public static void log(String message) {
        Log.i("StatLogger", message);
    }
}
