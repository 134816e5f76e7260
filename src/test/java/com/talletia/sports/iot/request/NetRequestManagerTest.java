package com.talletia.sports.iot.request;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.talletia.host.StandIns;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.operator.data.Day;
import com.talletia.sports.watch.operator.data.SleepDataOfDay;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.source.LocalWatchDataSource;
import com.talletia.sports.watch.source.NetworkWatchDataSource;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.network.CloudConstant;
import com.talletia.sports.watch.sync.WatchDataSyncController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.talletia.sports.home.UserFragmentTest.signIn;
import static com.talletia.sports.home.UserFragmentTest.waitFor;
import static com.talletia.sports.watch.sync.WatchDataSyncTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** A sync sends the watch's data up to the cloud and brings the cloud's records down. */
@RunWith(RobolectricTestRunner.class)
public class NetRequestManagerTest {

    @Test
    public void syncUploadsTheWatchStepsAndFetchesTheCloudRecords() throws Exception {
        String phone = "13600004444";
        signIn(phone);
        // A day that the cloud holds from before (another phone of this user).
        LocalDate earlier = LocalDate.now().minusDays(3);
        // The timestamp is the start of that day in the system zone, in milliseconds; the
        // statistics give 4321 steps, the total expected back from loadStepData below.
        JsonObject record = JsonParser.parseString("{\"timestamp\":" + earlier.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                + ",\"record\":{\"date\":\"" + earlier + "\",\"statistics\":{\"cal\":90,\"dis\":2800,\"dur\":40,\"step\":4321},"
                + "\"detail\":[{\"index\":9,\"value\":4321}]}}").getAsJsonObject();
        List<JsonObject> stepRecords = new ArrayList<>();
        stepRecords.add(record);
        StandIns.cloud().account(phone).history.put("deviceInfo/health/stepCount", stepRecords);

        WatchStandIn watch = WatchStandIn.plugIn();
        // Only the values after the first two count as steps: 300 + 420 + 0 + 800 = 1520, the
        // total the upload must carry.
        watch.steps(LocalDate.now(), 480, 15, 300, 420, 0, 800);
        watch.connectFromApp();
        WatchDataSyncController.getInstance().syncWatchData(true);
        WatchStandIn.settle();

        // The second entry is today's upload, after the record put in before the sync.
        waitFor(() -> stepRecords.size() == 2);
        JsonObject today = stepRecords.get(1).getAsJsonObject("record");
        assertEquals(LocalDate.now().toString(), today.get("date").getAsString());
        assertEquals(1520, today.getAsJsonObject("statistics").get("step").getAsInt());
        MutableLiveData<Step> fetched = new MutableLiveData<>();
        // Loading the earlier day is expected to bring the cloud's 4321 steps down through the
        // repository.
        WatchDataRepository.getInstance().loadStepData(fetched, earlier);
        waitFor(() -> fetched.getValue() != null);
        assertEquals(4321, fetched.getValue().getTotalSteps());
    }

    @Test
    public void theSyncedNightGoesUpWithItsAwakeMinutes() throws Exception {
        String phone = "13600006666";
        signIn(phone);
        // A night as the watch's stage summary gives it: no awake minutes (the rest of the 330).
        SleepDataOfDay night = new SleepDataOfDay();
        night.day = new Day(LocalDate.now());
        night.endHour = 7;
        night.totalMinute = 330;
        night.lightSleepMinute = 200;
        night.deepSleepMinute = 100;
        WatchDataRepository.getInstance().saveDailySleepData(night);

        Map<String, List<JsonObject>> history = StandIns.cloud().account(phone).history;
        waitFor(() -> history.containsKey("deviceInfo/health/sleep"));
        // The uploaded awake minutes are the rest of the night: 330 − 200 − 100 = 30.
        assertEquals(30, history.get("deviceInfo/health/sleep").get(0).getAsJsonObject("record")
                .getAsJsonObject("statistics").get("awake_mnt").getAsInt());
    }

    @Test
    public void eachWorkoutReachesTheCloudOnce() throws Exception {
        String phone = "13600005555";
        signIn(phone);
        WatchStandIn watch = WatchStandIn.plugIn();
        LocalDateTime start = LocalDate.now().atTime(6, 0);
        watch.sportRecord(start, 0x30, 3000, 1800, 150, 2400, 130, 160);
        watch.connectFromApp();
        Map<String, List<JsonObject>> history = StandIns.cloud().account(phone).history;
        // Waiting here puts the first workout in the cloud before the token is expired, so it
        // cannot be taken for the new one.
        waitFor(() -> history.containsKey("deviceInfo/sports"));

        // The next sync sends the new workout only; its IoT token has expired there (491): the app gets
        // a new one and sends the workout again.
        StandIns.cloud().expireIotTokenAt("setHistoryBatch");
        watch.sportRecord(start.plusHours(3), 0x30, 1000, 600, 50, 800, 120, 140);
        WatchDataSyncController.getInstance().syncWatchData(true);
        WatchStandIn.settle();
        List<JsonObject> sports = history.get("deviceInfo/sports");
        // With at least two entries, the first two must carry different mSportIndex values, so the
        // retried batch did not send the first workout again.
        waitFor(() -> sports.size() >= 2);
        assertNotEquals(sports.get(0).getAsJsonObject("record").get("mSportIndex"),
                sports.get(1).getAsJsonObject("record").get("mSportIndex"));
    }

    @Test
    public void aWorkoutWhoseUploadFailsIsSentAgain() throws Exception {
        String phone = "13600008888";
        // Resets the app; this test logs in to the user center without signIn, so the first upload
        // has no cloud session.
        WatchStandIn.freshApp();
        // Not signed in to the cloud: the upload gets no data-service token and fails.
        UserCenterMgr.get().onUserLogin(phone);
        SportRecord workout = new SportRecord(phone, "C0:FF:EE:00:00:01");
        // Epoch seconds of six in the morning today in the system zone.
        workout.mEpochSecond = LocalDate.now().atTime(6, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        workout.mStep = 3000;
        query(() -> {
            SportsDatabase.getInstance().sportRecordDao().saveSportRecordDay(Collections.singletonList(workout));
            return null;
        });
        MutableLiveData<List<SportRecord>> sent = new MutableLiveData<>();
        // The test relies on this load also sending the unsynced workouts; sent receives the list
        // once the load ends.
        new LocalWatchDataSource().loadUnSyncedSportRecord(phone, sent);
        waitFor(() -> sent.getValue() != null);
        // Still one unsynced workout: the failed upload must leave its record unsynced.
        assertEquals(1, unsynced(phone).size());

        signIn(phone);
        // A second load after signing in sends the workout again; the cloud then holds it and the
        // database has no unsynced workout left.
        new LocalWatchDataSource().loadUnSyncedSportRecord(phone, new MutableLiveData<>());
        waitFor(() -> StandIns.cloud().account(phone).history.containsKey("deviceInfo/sports"));
        waitFor(() -> unsynced(phone).isEmpty());
    }

    /** The workouts not yet uploaded, read once the loader's transaction is over. */
    private static List<SportRecord> unsynced(String phone) {
        SportsDatabase db = SportsDatabase.getInstance();
        try {
            // Checked exceptions from query are wrapped, so the helper can be used inside
            // waitFor's lambdas.
            return query(() -> db.runInTransaction(() -> db.sportRecordDao().getUnSyncedData(phone)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aRefusedFetchAnswersItsCaller() throws Exception {
        signIn("13600007777");
        // The data service refuses the IoT token at the fetch (491), as at sign-in: the caller, waiting, hears of it.
        StandIns.cloud().expireIotTokenAt("getProp");
        // An array so the lambda can write the answer; it starts non-null, so null shows that
        // fetchDataResult returned and returned null.
        String[] answer = {"none yet"};
        // Runs on TaskScheduler because the fetch makes its caller wait; the test thread stays
        // free to poll.
        TaskScheduler.execute(() -> answer[0] = NetRequestManager.getInstance().fetchDataResult(FetchType.USER_INFO));
        waitFor(() -> answer[0] == null);
    }

    @Test
    public void aHeartRateSampleSavedBeforeTheTokenCameGoesUpWithIt() throws Exception {
        // A data service that gives the token "t1" and takes what comes.
        List<String> calls = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request is logged as its path and Authorization header, so /setProp t1 means
            // the save carried the token.
            calls.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            // Every request, token or save, gets the same answer: code 0 with token t1.
            byte[] answer = "{\"code\":0,\"data\":{\"token\":\"t1\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        String cloud = CloudConstant.TEST_HTTP_BASE_URL;
        // Points the app's cloud calls at this server; the finally block restores the old URL and
        // stops the server even if the wait fails.
        CloudConstant.TEST_HTTP_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            new NetworkWatchDataSource().saveHeartRateData(new HeartRateData("u1", "C0:FF:EE:00:00:01", LocalDate.now().toEpochDay()));
            waitFor(() -> calls.contains("/setProp t1"));
        } finally {
            CloudConstant.TEST_HTTP_BASE_URL = cloud;
            server.stop(0);
        }
    }
}
