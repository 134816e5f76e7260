package cn.dradaria.neopush.commons;

/**
 * Build values of the push SDK. appId and appKey are the system push app's own credentials,
 * used only when running inside that app (cn.dradaria.neopush); they are not part of this app.
 */
public class BuildConfig {
    public static final String appId = "";
    public static final String appKey = "";

    private static boolean sDebug = false;

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
