package cn.dradaria.analytic.sdk;

/**
 * The app identity that NubiaAnalytic.initialize stores and the reports carry.
 */
public class NubiaConfig {
    public static String sAppId;
    public static String sAppKey;
    public static String sChannel;
    public static String sPackageName;
    public static long sServerTimeOffset = 0;
}
