/*
 * Path strings naming the device info root and the calorie nodes below it, used by the upload
 * overwrite rules.
 */
package com.talletia.sports.watch.source.network;

public class Config {
    public static final String WATCH_INFO_PATH = "deviceInfo";
    public static final String CALORIE_EXIST_PATH = WATCH_INFO_PATH + "/health/calorie";
    public static final String CALORIE_EQUAL_PATH = WATCH_INFO_PATH + "/health/calorie/date";
}
