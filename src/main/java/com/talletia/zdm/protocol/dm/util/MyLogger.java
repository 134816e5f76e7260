/*
 * Routes the project's Log output to Android logcat: init registers a new instance with level 3,
 * and logMsg writes every message at debug level under tag ZDMAPP, ignoring its level.
 */
package com.talletia.zdm.protocol.dm.util;

import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.logger.Logger;

public class MyLogger implements Logger {
    public MyLogger() {

    }

    @Override
    public void initLogger() {
    }

    public static void init() {
        Log.initLog(new MyLogger(), 3);
    }

    @Override
    public void logMsg(int level, String msg) {
        android.util.Log.d("ZDMAPP", msg);
    }

    @Override
    public void setLogLevel(int level) {
    }

    @Override
    public void termLogger() {
    }
}
