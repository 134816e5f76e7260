/*
 * Writes LibLog messages to the platform android.util.Log, with one platform call for each level.
 * ASSERT is written at debug level, and only ERROR passes the throwable on; the other levels drop
 * it.
 */
package com.talletia.mifavor.weather.sdk.logger;

import android.util.Log;

public class DefaultLibLog extends LibLog {
    @Override
    public void log(Level level, String tag, String msg, Throwable tp) {
        switch (level) {
            case WTF:
                Log.wtf(tag, msg);
                break;
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case DEBUG:
            case ASSERT:
                Log.d(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARNING:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg, tp);
                break;
            default:
                break;
        }
    }
}
