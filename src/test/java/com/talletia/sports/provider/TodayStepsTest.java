/*
 * Checks the provider call getTodayStepFromSports as other apps make it. setUp resets the app,
 * logs a user in and builds SportsProvider under its authority; one test syncs the watch's steps
 * through the negative-screen broadcast and reads them with the read permission granted, the other
 * reads without the permission.
 */
package com.talletia.sports.provider;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.cloud.UserCenterMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Today's steps for other apps: the launcher's minus-one page asks for a sync, then reads them. */
@RunWith(RobolectricTestRunner.class)
public class TodayStepsTest {
    private Application app;
    private SportsProvider provider;

    @Before
    public void setUp() {
        WatchStandIn.freshApp();
        app = RuntimeEnvironment.getApplication();
        UserCenterMgr.get().onUserLogin("u1");
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.talletia.sports.provider";
        // Built with a ProviderInfo so the provider is attached under the authority callers use.
        provider = Robolectric.buildContentProvider(SportsProvider.class).create(info).get();
    }

    @Test
    public void negativeScreenSyncThenStepsForOtherApps() throws Exception {
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        // Only the values after the first two count as steps: 1000 + 234 = 1234, the string read
        // back below.
        watch.steps(LocalDate.now(), 600, 30, 1000, 234);
        // The package is set, so the broadcast goes to the app's own receivers.
        app.sendBroadcast(new Intent("com.talletia.sports.negativescreen.SYNC_STEPS").setPackage(app.getPackageName()));
        WatchStandIn.settle();

        // The permission is granted only after the sync, so it gates the read alone.
        shadowOf(app).grantPermissions("sports.permission.READ_SPORTS_PROVIDER");
        Bundle steps = callFromOtherApp();
        assertEquals("1234", steps.getString("sports_step"));
    }

    @Test
    public void appsWithoutThePermissionGetNothing() throws Exception {
        shadowOf(app).denyPermissions("sports.permission.READ_SPORTS_PROVIDER");
        // Without the permission the call answers null rather than an empty Bundle.
        assertNull(callFromOtherApp());
    }

    /** Other apps' calls arrive on a binder thread, not the main one. */
    private Bundle callFromOtherApp() throws Exception {
        // The call runs on a new single thread and get blocks until it returns; an exception
        // thrown by the provider comes back wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> provider.call("com.talletia.sports.provider",
                "getTodayStepFromSports", null, null)).get();
    }
}
