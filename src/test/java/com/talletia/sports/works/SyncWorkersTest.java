package com.talletia.sports.works;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.services.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncWorkersTest {

    @Test
    public void mainServiceSchedulesOneWorkOfEachKindAndCancelsThemWhenItStops() throws Exception {
        WatchStandIn.freshApp();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MainService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        WatchStandIn.settle();
        service.startCommand(0, 2);
        WatchStandIn.settle();
        assertEquals(1, pending("sync_step", true));
        assertEquals(1, pending(WeeklySyncWorker.class.getName(), false));
        assertEquals(1, pending(WeatherSyncWorker.class.getName(), false));

        service.destroy();
        WatchStandIn.settle();
        assertEquals(0, pending("sync_step", true));
        assertEquals(0, pending(WeeklySyncWorker.class.getName(), false));
        assertEquals(0, pending(WeatherSyncWorker.class.getName(), false));
    }

    /** The works of this tag or unique name that are still to run (enqueued, running or blocked). */
    private static long pending(String name, boolean unique) throws Exception {
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        List<WorkInfo> infos = unique ? work.getWorkInfosForUniqueWork(name).get() : work.getWorkInfosByTag(name).get();
        return infos.stream().filter(info -> !info.getState().isFinished()).count();
    }
}
