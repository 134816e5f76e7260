package com.talbeto.sdk;

import android.util.Log;

/** Stand-in for the third watch family's SDK logger (not to be had): to the Android log. */
public final class TGLogger {
    private static final String TAG = "TGSdk";

    private TGLogger() {
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
