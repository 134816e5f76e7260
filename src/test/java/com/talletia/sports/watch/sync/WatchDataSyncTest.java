package com.talletia.sports.watch.sync;

import android.os.Looper;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.ble.GTDeviceDataAdapter;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.devices.Data.DeviceInfo;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.utils.taskscheduler.SchedulerTask;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.adapter.WatchAdapter;
import com.talletia.sports.watch.source.db.entity.daily.BloodOxygenData;
import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.db.entity.daily.SleepData;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.db.entity.daily.StepData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WatchDataSyncTest {

    @Test
    public void bindingAWatchSyncsItsDayIntoTheDatabase() throws Exception {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("u1");
        WatchStandIn watch = WatchStandIn.plugIn();
        LocalDate today = LocalDate.now();
        // Worked totals for the checks below. The step values after the first two arguments give
        // 300+420+0+800 = 1520. Heart rates 62, 75 and 90 give three items with maximum 90. The
        // sleep pairs (2,120), (3,90), (4,30), (1,10) sum to 250 minutes, with the 90 paired with
        // 3 counted as deep. Blood oxygen peaks at 98, and the sport record carries 3000 steps.
        watch.steps(today, 480, 15, 300, 420, 0, 800)
                .heartRates(today, 480, 10, 62, 75, 90)
                .sleep(today, 7, 30, 2, 120, 3, 90, 4, 30, 1, 10)
                .bloodOxygen(today, 480, 60, 97, 98)
                .sportRecord(today.atTime(6, 0), 0x30, 3000, 1800, 150, 2400, 130, 160);
        WatchStandIn.settle();

        // Connecting and binding are separate steps, each settled before the next. The bind then
        // runs on an established connection, and its sync has written the database before the
        // queries.
        WatchManager.get().connectNewWatch(new DeviceInfo(watch.address()), false, false);
        WatchStandIn.settle();
        WatchManager.get().bindWatch(false);
        WatchStandIn.settle();

        assertTrue(watch.isBound());
        SportsDatabase db = SportsDatabase.getInstance();
        // Rows are keyed by user and epoch day, and by device address for every kind except steps.
        long day = today.toEpochDay();
        String id = watch.address();
        StepData steps = query(() -> db.stepDataDao().getStepDataDay("u1", day));
        assertEquals(1520, steps.mDailyStep);
        HeartRateData heart = query(() -> db.heartRateDao().getDataDay("u1", id, day));
        assertEquals(90, heart.mDailyMaxHeartRate);
        assertEquals(3, heart.mDailyItemList.size());
        SleepData sleep = query(() -> db.sleepDao().getDataDay("u1", id, day));
        assertEquals(250, sleep.mDailyTotalMinutes);
        assertEquals(90, sleep.mDailyDeepSleepMinutes);
        BloodOxygenData oxygen = query(() -> db.bloodOxygenDao().getDataDay("u1", id, day));
        assertEquals(98, oxygen.mDailyMaxBloodOxygen);
        List<SportRecord> sports = query(() -> db.sportRecordDao().getSportRecordData("u1"));
        assertEquals(3000, sports.get(0).mStep);
    }

    @Test
    public void aReplyGoesToTheKeyOfItsOwnCommand() {
        WatchStandIn.freshApp();
        List<String> got = new ArrayList<>();
        // The health-data end key holds "02" in its middle; the GPS status reply "02A5..." is the GPS key's.
        for (String key : new String[]{"0802$abcdefgh", "02A5$abcdefgh"}) {
            // Each callback records its own key together with the reply it got, so the list shows
            // both which key fired and the data it received.
            WatchAdapter.getInstance().addCallBack(key, new WatchAdapter.Reply(key) {
                @Override
                public void reply(String replyData) {
                    got.add(key + " " + replyData);
                }
            });
        }
        WatchAdapter.getInstance().receiveReplyData("02A5000000A0");
        // A single entry means the reply went once to the GPS key and never to the health-data
        // key.
        assertEquals(Collections.singletonList("02A5$abcdefgh 02A5000000A0"), got);
    }

    @Test
    public void theFileTransfersRepliesAreReadByteByByte() throws Exception {
        WatchStandIn.freshApp();
        // Three bytes are written under the app's files directory, and the adapter is given only
        // the file name.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.watch").toPath(), new byte[]{1, 2, 3});
        GTDeviceDataAdapter adapter = GTDeviceDataAdapter.getInstance();
        adapter.writeFileToTarget("face.watch");
        // Read as the watch sends them, hex without spaces: a data packet refused (code 01), the offset, the end.
        adapter.handleFileTransfer("D10201");
        adapter.handleFileTransfer("D1060000");
        // No assertion follows, so the test passes as long as handling these three replies throws
        // nothing.
        adapter.handleFileTransfer("D10300");
    }

    @Test
    public void aBackgroundTaskStoppedWhileItRunsRunsNoMore() throws Exception {
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch stopped = new CountDownLatch(1);
        AtomicInteger runs = new AtomicInteger();
        // A one-slot array lets the anonymous task hand its looper back, since a captured local
        // must be effectively final.
        Looper[] looper = new Looper[1];
        SchedulerTask task = new SchedulerTask(1000, false) {
            @Override
            public void onSchedule() {
                runs.incrementAndGet();
                // Records the looper the task runs on, so the test can later idle that same looper
                // to run whatever the scheduler posts after the run.
                looper[0] = Looper.myLooper();
                running.countDown();
                try {
                    // Blocks inside the run, so the stop below happens while the task is still
                    // executing.
                    stopped.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching InterruptedException clears.
                    Thread.currentThread().interrupt();
                }
            }
        };
        TaskScheduler.scheduleTask(task);
        // Advancing the shadow clock by one second makes the first run due. The latch then waits
        // up to five real seconds for that run to start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(running.await(5, TimeUnit.SECONDS));
        // Stop is called while onSchedule is blocked, and the run is released only afterwards.
        TaskScheduler.stopScheduleTask(task);
        stopped.countDown();
        shadowOf(looper[0]).idle();
        // Three more seconds of clock time and another idle give any rescheduled run its chance,
        // and the count must still be one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        shadowOf(looper[0]).idle();
        assertEquals(1, runs.get());
    }

    /** Room refuses the main thread. */
    public static <T> T query(Callable<T> q) throws Exception {
        // Creates a new single-thread executor per call. get() blocks until the query finishes and
        // rethrows any failure wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(q).get();
    }
}
