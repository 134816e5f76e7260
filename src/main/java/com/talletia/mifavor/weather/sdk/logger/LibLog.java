package com.talletia.mifavor.weather.sdk.logger;

import org.jetbrains.annotations.Nullable;

/**
 * Pluggable log sink used by LibLogger.
 */
public abstract class LibLog {
    public static final boolean DEBUG = true;

    /**
     * the level of log
     * */
    public enum Level {
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR,
        ASSERT,
        WTF
    }

    /**
     * Writes one log message at the given level; the Log API provider handles the tag name
     * */
    public abstract void log(Level level, String tag, String msg, @Nullable Throwable tp);
}
