/*
 * Severity levels, with smaller meaning more severe; Log prints messages whose level is at most
 * the current one.
 */
package com.talletia.zdm.util.logger;

public interface LogLevel {
    public static final int DISABLED= -1; 
    public static final int ERROR= 0;
    public static final int WARN= 1; 
    public static final int INFO= 2; 
    public static final int DEBUG= 3; 
}
