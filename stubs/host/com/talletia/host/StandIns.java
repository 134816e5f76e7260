package com.talletia.host;

/**
 * The stand-ins of stubs/host that the program needs when it starts: each starts on this machine and sets
 * the setting (a system property) through which the app reaches it.
 */
public final class StandIns {
    private static boolean started;
    private static CloudServer cloud;
    private static PushServer push;

    private StandIns() {
    }

    public static synchronized void startAll() throws Exception {
        if (started) {
            return;
        }
        started = true;
        // The parts' stand-ins are started here as they land.
        cloud = new CloudServer(new java.io.File(System.getProperty("cloud.data", "stubs/host/cloud")));
        cloud.start();
        new UpgradeServer(new java.io.File(System.getProperty("upgrade.data", "stubs/host/upgrade"))).start();
        cloud.serveDials(new java.io.File(System.getProperty("dial.data", "stubs/host/dialstore")));
        // The device-management server; -Dzdm.package=<version>.zip offers that firmware package to
        // watches on another version. The phone has free storage for it.
        DmServer dm = new DmServer("dmserver", "dmserver-secret").start();
        String pkg = System.getProperty("zdm.package");
        if (pkg != null) {
            java.io.File file = new java.io.File(pkg);
            dm.offer(file.getName().replaceFirst("\\.zip$", ""), file, System.getProperty("zdm.notes", ""));
        }
        org.robolectric.shadows.ShadowStatFs.registerStats(androidx.test.core.app.ApplicationProvider
                .getApplicationContext().getExternalFilesDir(null), 100000, 100000, 100000);
        // And for the app's data folder (the alarm list checks it before adding an alarm).
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000);
        // The push servers (push.url); -Dpush.app=<appId>:<appKey> makes the app known to them with the
        // credentials it registers with.
        push = new PushServer();
        String[] pushApp = System.getProperty("push.app", "").split(":", 2);
        if (pushApp.length == 2) {
            push.addApp(androidx.test.core.app.ApplicationProvider.getApplicationContext().getPackageName(),
                    pushApp[0], pushApp[1]);
        }
        push.start();
        WeatherServer.start(new java.io.File(System.getProperty("weather.data", "stubs/host/weather")));
    }

    /** The cloud stand-in that startAll started. */
    public static CloudServer cloud() {
        return cloud;
    }

    /** The push server that startAll started. */
    public static PushServer push() {
        return push;
    }
}
