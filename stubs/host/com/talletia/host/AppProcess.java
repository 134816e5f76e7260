package com.talletia.host;

import android.app.Application;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

/**
 * Part of the host (Android's process start under Robolectric): what Android does when the app's process
 * starts and Robolectric leaves out, the process name and the manifest's androidx.startup InitializationProvider
 * (the ProcessLifecycleOwner and WorkManager initializers). Robolectric keeps static state from one test to the
 * next, so androidx.startup's record and WorkManager's instance of an earlier test's Application are
 * dropped first, as a new process would start without them. TestSportsApplication calls it, before the
 * application's onCreate as Android creates providers; once per Application.
 */
public final class AppProcess {
    private static Application startedFor;

    private AppProcess() {
    }

    public static synchronized void start() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == startedFor) {
            return;
        }
        startedFor = app;
        try {
            // androidx.startup's record of what it initialized, and WorkManager's instances.
            clear("androidx.startup.AppInitializer", "sInstance");
            clear("androidx.work.impl.WorkManagerImpl", "sDelegatedInstance");
            clear("androidx.work.impl.WorkManagerImpl", "sDefaultInstance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The process runs under the application's process name, the package name as the manifest names no
        // other (WorkManager runs work only in that process).
        app.getApplicationInfo().processName = app.getPackageName();
        ShadowApplication.setProcessName(app.getPackageName());
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
    }

    private static void clear(String className, String fieldName) throws ReflectiveOperationException {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }
}
