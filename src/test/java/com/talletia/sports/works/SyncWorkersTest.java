package com.talletia.sports.works;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talletia.host.StandIns;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.services.MainService;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.source.WatchDataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.talletia.sports.home.UserFragmentTest.signIn;
import static com.talletia.sports.home.UserFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncWorkersTest {

    @Test
    public void mainServiceSchedulesOneWorkOfEachKindCancelsThemWhenItStopsAndSchedulesThemAgain() throws Exception {
        signIn("13600006666");
        // Today's steps that the cloud holds for this user (sent from another phone), whose data starts yesterday.
        List<JsonObject> steps = new ArrayList<>();
        // One record, dated today and stamped with the current time, whose statistics and single
        // detail entry both hold 4321 steps, the total the poll below waits for.
        steps.add(JsonParser.parseString("{\"timestamp\":" + System.currentTimeMillis() + ",\"record\":{\"date\":\""
                + LocalDate.now() + "\",\"statistics\":{\"cal\":90,\"dis\":2800,\"dur\":40,\"step\":4321},"
                + "\"detail\":[{\"index\":9,\"value\":4321}]}}").getAsJsonObject());
        StandIns.cloud().account("13600006666").history.put("deviceInfo/health/stepCount", steps);
        WatchDataRepository.getInstance().setFirstHealthDataDay(UserCenterMgr.get().getUserId(), LocalDate.now().minusDays(1).toEpochDay());
        Application app = RuntimeEnvironment.getApplication();
        // Makes the activity manager shadow report MainService as running, for code that asks the
        // system which services are up; the shadow lists only what is set here.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MainService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        WatchStandIn.settle();
        // A second start command on the same instance must not add works, so each count below
        // stays at one.
        service.startCommand(0, 2);
        WatchStandIn.settle();
        assertEquals(1, pending("sync_step", true));
        assertEquals(1, pending(WeeklySyncWorker.class.getName(), false));
        assertEquals(1, pending(WeatherSyncWorker.class.getName(), false));
        // The weekly work brought the signed-in user's steps down from the cloud.
        MutableLiveData<Step> fetched = new MutableLiveData<>();
        // Each pass reloads today's steps into the LiveData and checks them. The loop ends once
        // the weekly work's download has been stored and totals 4321.
        waitFor(() -> {
            WatchDataRepository.getInstance().loadStepData(fetched, LocalDate.now());
            return fetched.getValue() != null && fetched.getValue().getTotalSteps() == 4321;
        });

        service.destroy();
        WatchStandIn.settle();
        // After destroy and settle, none of the three works is still to run.
        assertEquals(0, pending("sync_step", true));
        assertEquals(0, pending(WeeklySyncWorker.class.getName(), false));
        assertEquals(0, pending(WeatherSyncWorker.class.getName(), false));

        // Incoming call alerts on again: the service schedules the weekly work anew.
        Robolectric.buildService(MainService.class).create().startCommand(0, 3);
        WatchStandIn.settle();
        assertEquals(1, pending(WeeklySyncWorker.class.getName(), false));
    }

    /** The works of this tag or unique name that are still to run (enqueued, running or blocked). */
    private static long pending(String name, boolean unique) throws Exception {
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // Unique works are looked up by name and the others by tag; get() blocks on the
        // WorkManager future.
        List<WorkInfo> infos = unique ? work.getWorkInfosForUniqueWork(name).get() : work.getWorkInfosByTag(name).get();
        // Cancelled works count as finished, which is how the zero counts after destroy register
        // the cancellation.
        return infos.stream().filter(info -> !info.getState().isFinished()).count();
    }
}
