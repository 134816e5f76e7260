package com.talletia.sports;

import com.talletia.host.StandIns;

/**
 * The application under Robolectric (which takes "Test" + the manifest's application class when there is one):
 * the app itself, with the stand-ins started first, as on the program's start, because the app reads the
 * settings that point at them (cloud.url ...) while it starts. Robolectric keeps static state from one test's
 * application to the next; what the app and its libraries keep of the last one is dropped, as in a new process.
 */
public class TestSportsApplication extends SportsApplication {
    @Override
    public void onCreate() {
        try {
            StandIns.startAll();
            // FileProvider's roots, by authority, lie in the folders of the application that first asked.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            synchronized (roots.get(null)) {
                ((java.util.Map<?, ?>) roots.get(null)).clear();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A new process: no singletons kept from the last test; the manifest's providers start before the
        // application's onCreate, as Android starts them (ProcessLifecycleOwner, WorkManager).
        com.talletia.host.watch.WatchStandIn.newProcess(this);
        com.talletia.host.AppProcess.start();
        super.onCreate();
    }
}
