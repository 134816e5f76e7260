/*
 * Static logging front end: each error, info and debug call builds a message, optionally prefixed
 * with a tag or with the caller's simple class name, method and line, and passes it to
 * writeLogMessage with its numeric level. writeLogMessage drops messages above the current level
 * and hands the rest to the Logger installed by initLog. When no Logger is installed, it prints
 * them to standard out with a timestamp. The level and logger are shared static state, so
 * setLogLevel and initLog affect every caller.
 */
package com.talletia.zdm.util.logger;

import java.util.Date;

public class Log {
    /**
     * Starts at DEBUG, so every message prints until initLog or setLogLevel lowers it.
     */
    private static int level = LogLevel.DEBUG;
    private static Logger out;

    private Log() {}

    private static Log instance = null;

    public static Log getInstance() {
        if (instance == null) {
            instance = new Log();
        }
        return instance;
    }

    /**
     * Calls initLogger on the new sink before it is used; a null aOut sends later output to
     * standard out. Unlike setLogLevel, this does not forward the level to the logger.
     */
    public static void initLog(Logger aOut, int aLevel) {
        out = aOut;
        if (out != null) {
            out.initLogger();
        }
        level = aLevel;
    }

    /**
     * Defaults to INFO, not the DEBUG start value, so debug messages are dropped after this call.
     */
    public static void initLog(Logger aOut) {
        initLog(aOut, LogLevel.INFO);
    }

    public static Logger getLogger() {
        return out;
    }

    public static void setLogLevel(int aLevel) {
        Log.level = aLevel;
        if (out != null) {
            out.setLogLevel(Log.level);
        }
    }

    public static int getLogLevel() {
        return Log.level;
    }

    public static void error(String msg) {
        writeLogMessage(0, "ERROR", msg);
    }

    public static void error(Object owner, String msg) {
        writeLogMessage(0, "ERROR",
                new StringBuffer().append("[")
                        .append(owner.getClass().getSimpleName())
                        .append(getTraceInfo())
                        .append("] ")
                        .append(msg).toString());
    }

    public static void error(String tag, String msg) {
        writeLogMessage(0, "ERROR",
                new StringBuffer().append("[")
                        .append(tag)
                        .append("] ")
                        .append(msg).toString());
    }

    private static String getTraceInfo() {
        StringBuffer sb=new StringBuffer();
        StackTraceElement[] stacks=new Throwable().getStackTrace();
        sb.append(" : ").append(stacks[2].getMethodName()).append(" : ").append(stacks[2].getLineNumber());
        return sb.toString();
    }

    public static void error(Object owner, String msg, Throwable t) {
        writeLogMessage(0, "ERROR",
                new StringBuffer().append("[")
                        .append(owner.getClass().getSimpleName())
                        .append(getTraceInfo())
                        .append("] ")
                        .append(msg).toString());
        // The stack trace goes out as a separate ERROR message after the header line.
        writeLogMessage(0, "ERROR", StackTracePrinter.getStackTrace(t));
    }

    public static void error(String tag, String msg, Throwable t) {
        writeLogMessage(0, "ERROR",
                new StringBuffer().append("[")
                        .append(tag)
                        .append("] ")
                        .append(msg)
                        .append("(").append(t.toString()).append(")")
                        .toString());
        writeLogMessage(0, "ERROR", StackTracePrinter.getStackTrace(t));
    }

    public static void info(String msg) {
        writeLogMessage(2, "INFO ", msg);
    }

    public static void info(Object owner, String msg) {
        writeLogMessage(2, "INFO ",
                new StringBuffer().append("[")
                        .append(owner.getClass().getSimpleName())
                        .append(getTraceInfo())
                        .append("] ")
                        .append(msg).append("\n")
                        .toString());
    }

    public static void info(String tag, String msg) {
        writeLogMessage(LogLevel.INFO, "INFO ",
                new StringBuffer().append("[")
                        .append(tag)
                        .append("] ")
                        .append(msg).append("\n")
                        .toString());
    }

    public static void debug(String msg) {
        writeLogMessage(3, "DEBUG", msg);
    }

    public static void debug(String tag, String msg) {
        writeLogMessage(3, "DEBUG",
                new StringBuffer().append("[")
                        .append(tag)
                        .append("] ")
                        .append(msg).toString());
    }

    public static void debug(Object owner, String msg) {
        writeLogMessage(3, "DEBUG",
                new StringBuffer().append("[")
                        .append(owner.getClass().getSimpleName())
                        .append(getTraceInfo())
                        .append("] ")
                        .append(msg).toString());
    }

    /**
     * Uses the same comparison as writeLogMessage: with level INFO (2), ERROR (0) and INFO (2) are
     * loggable, but DEBUG (3) is not.
     */
    public static boolean isLoggable(int aLevel) {
        return aLevel <= level;
    }

    private static void writeLogMessage(int aLevel, String pre, String msg) {
        // A message passes when its level is at or below the current one; DISABLED (-1) therefore
        // drops even ERROR (0).
        if (level >= aLevel)
            try {
                if (out != null) {
                    StringBuffer buffer = new StringBuffer()
                            .append("[").append(pre).append("] ").append(msg);
                    out.logMsg(aLevel, buffer.toString());
                } else {
                    Date dateobj = new Date();
                    System.out.print(dateobj.toString());
                    System.out.print(" [" + pre + "] ");
                    System.out.println(msg);
                }
            } catch (Exception ex) {
                // An Exception thrown by the sink or while printing is reported here and does not
                // reach the caller of error, info or debug.
                ex.printStackTrace();
            }
    }
}
